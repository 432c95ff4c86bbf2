/*
 * Shows a list of banner images as ViewPager pages. setData copies the caller's list into the
 * adapter's own list and notifies the pager. getCount reports that list's size, or 100 times it
 * when looping with two or more banners, and instantiateItem folds any page position back onto a
 * banner index with the remainder. Because getItemPosition always answers POSITION_NONE, each
 * notify makes the pager drop and recreate its pages, which is how new data and a new loop setting
 * reach views already on screen.
 */
package com.sollario.mall.base.widget.ultraviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.sollario.mall.base.banner.model.CommonBanner;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageHelper;

/**
 * 通用轮播图适配器: one image page per banner, a tap reports the banner's index. With setLoop the
 * pages repeat, so a swipe past the last banner shows the first again.
 */
public class CommonBannerPagerAdapter extends PagerAdapter {

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    /**
     * Looping multiplies the page count by this, so 3 banners give 300 pages.
     */
    private static final int LOOP_ROUNDS = 100;

    private final Context context;
    private final List<CommonBanner> banners = new ArrayList<>();
    private OnBannerClickListener listener;
    private boolean loop;
    private int borderWidth;
    private int imageHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public CommonBannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommonBanner> data) {
        banners.clear();
        // A null list leaves the adapter empty instead of failing; the earlier banners are cleared
        // either way.
        if (data != null) {
            banners.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setBannerList(List<CommonBanner> data) {
        setData(data);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        notifyDataSetChanged();
    }

    /** Padding around each image, in pixels. */
    public void setBorderWidth(int borderWidth) {
        // Neither this nor setImageHeight notifies the pager, so the new value only reaches pages
        // built afterwards, for example after the next setData or setLoop.
        this.borderWidth = borderWidth;
    }

    public void setImageHeight(int height) {
        this.imageHeight = height;
    }

    public void setBannerHeight(int height) {
        setImageHeight(height);
    }

    /** The number of banners; with setLoop the pages repeat them, so getCount is larger. */
    public int getRealCount() {
        return banners.size();
    }

    @Override
    public int getCount() {
        // A single banner never loops even with setLoop, so its one page can't be swiped past.
        return loop && banners.size() > 1 ? banners.size() * LOOP_ROUNDS : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 7 with 3 banners maps to banner 1, and the click listener is handed that banner
        // index, not the page position.
        final int index = position % banners.size();
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(index);
                }
            }
        });
        ImageHelper.getImageLoader().displayDefault(image, banners.get(index).getImgUrl());
        // The height defaults to MATCH_PARENT unless setImageHeight or setBannerHeight ran before
        // this page was built.
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
