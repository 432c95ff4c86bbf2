/*
 * Feeds a ViewPager that shows a product header: an optional video page, one page per image URL
 * and a closing "show more" page. setData builds the list of tagged pairs ("2" video, "1" image,
 * "3" show more) that getCount and instantiateItem read, and records which image page gets the
 * after-sales label overlay. One video view, supplied from outside, is shared across
 * instantiations: instantiateItem adds it only when it has no parent, and destroyItem leaves it
 * attached. Clicks on image pages report their position to the registered
 * HeaderImageClickListener, and the getters expose the show-more page's views once that page is
 * built.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.customplayer.MyExoPlayerView;
import com.sollario.mall.base.customplayer.VideoModelInfo;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.model.entity.RapidAfterSalesLabel;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.image.ImageLoadingListener;
import app.image.ImageHelper;

public class GoodDetialHeaderPagerAdapter extends PagerAdapter {

    /**
     * Each pair's first is a type tag: "1" pairs an image URL string, "2" a VideoModelInfo, and
     * "3" is the trailing show-more page with a null second.
     */
    private List<Pair> items;
    private Context context;
    private HeaderImageClickListener listener;
    /**
     * Supplied through setVideoView; the same instance is returned for the video page every time,
     * so it is never inflated here.
     */
    private View videoView;
    private ViewGroup container;

    /**
     * Null until the show-more page has been instantiated; each later instantiation of that page
     * replaces it, along with textView.
     */
    public ImageView getImageView() {
        return this.imageView;
    }

    private ImageView imageView;


    public List<Pair> getItems() {
        return this.items;
    }

    public TextView getTextView() {
        return this.textView;
    }

    private TextView textView;

    public GoodDetialHeaderPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The shared videoView is never removed here, so it stays attached and
     * instantiateItem can reuse it. With no items, every page is removed.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (items != null) {
            if (!"2".equals(items.get(position).first) || object != videoView) {
                container.removeView((View) object);
            }
        } else {
            container.removeView((View) object);
        }
    }

    /**
     * Rebuilds the list in place, so the reference returned by getItems stays the same. When the
     * video is null and imgs is null or empty, the previous contents stay unchanged. It does not
     * call notifyDataSetChanged. Example: a video plus two images gives [video, image, image, show
     * more] with labelIndex 1; two images alone give [image, image, show more] with labelIndex 0.
     */
    public void setData(VideoModelInfo videoModelInfo, List<String> imgs) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (videoModelInfo != null || (imgs != null && imgs.size() > 0)) {
            items.clear();
            // Points at the first image page, which comes after the video page when there is one.
            labelIndex = 0;
            if (videoModelInfo != null) {
                labelIndex = 1;
                items.add(Pair.create("2", videoModelInfo));
            }
            if (ListUtils.isNotEmpty(imgs)) {
                for (String img : imgs) {
                    items.add(Pair.create("1", img));
                }
            }
            // The show-more page is appended last whenever the list is rebuilt, even when only a
            // video is given.
            items.add(Pair.create("3", null));
        }
    }

    public interface HeaderImageClickListener {
        void onPageClick(int index);
    }

    public void setOnPageClickListener(HeaderImageClickListener listener) {
        this.listener = listener;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    @Override
    public int getCount() {
        if (items != null) return items.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own keys, because instantiateItem returns the view it added.
        return view.equals(object);
    }

    /**
     * Position of the only page that may show the label; set by setData.
     */
    private int labelIndex = 0;
    private RapidAfterSalesLabel label;

    public void setLabel(RapidAfterSalesLabel label) {
        this.label = label;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // instantiateItem is only called with a position below getCount, so items is non-null
        // here.
        Pair pair = items.get(position);
        if ("1".equals(pair.first)) {
            View inflate = LayoutInflater.from(context).inflate(2131427717, container, false);
            ImageView iv = inflate.findViewById(R.id.iv);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(layoutParams);
            String url = (String) pair.second;
            ImageHelper.getImageLoader().displaySquare(iv, url, 2131165825);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The captured position is the page index, and it counts the video page when
                    // one is present, so the first image reports 1 in that case.
                    if (listener != null)
                        listener.onPageClick(position);
                }
            });
            ImageView iv_rapid_label = inflate.findViewById(R.id.iv_rapid_label);
            // Hidden first, so a page built without a label never shows one.
            iv_rapid_label.setVisibility(View.GONE);
            // Shown only on labelIndex, and only when the label has a non-empty image URL.
            if (labelIndex == position && label != null && !StringUtils.isEmpty(label.getImage())) {
                iv_rapid_label.setVisibility(View.VISIBLE);
                // Cleared before the async load. The listener sets the bitmap on success and
                // leaves the view empty on failure.
                iv_rapid_label.setImageBitmap(null);
                ImageHelper.getImageLoader().displayImage(iv_rapid_label, label.getImage(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                        iv_rapid_label.setImageBitmap(loadedBitmap);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Exception e) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            container.addView(inflate);
            return inflate;
        } else if ("2".equals(pair.first)) {
            this.container = container;
            if (this.videoView != null) {
                // Already attached, for example because destroyItem kept it, so it is returned as
                // it is, without being re-added or reloading the preview.
                if (this.videoView.getParent() != null) {
                    Logger.i("GoodDetialHeaderPagerAdapter", "instantiateItem  : " + this.videoView.getParent().equals(container));
                } else {
                    MyExoPlayerView playerView = this.videoView.findViewById(R.id.exoplayer_detail);
                    // Loads the preview image into the player's preview view before the view is
                    // attached.
                    ImageHelper.getImageLoader().displaySquare(playerView.getPreView(), ((VideoModelInfo) pair.second).getPreviewUrl(), 2131165825);
                    container.addView(this.videoView);
                }
                return videoView;
            } else {
                // Without a shared video view, the video page falls back to a static preview image
                // that has no click listener.
                PhotoView inflate = (PhotoView) LayoutInflater.from(context).inflate(2131427797, container, false);
                ImageHelper.getImageLoader().displayDefault(inflate, ((VideoModelInfo) pair.second).getPreviewUrl());
                container.addView(inflate);

                return inflate;
            }
        } else if ("3".equals(pair.first)) {
            View inflate = LayoutInflater.from(context).inflate(2131427669, container, false);
            // Overwritten on each instantiation, so the getters return the views of the most
            // recently built show-more page.
            imageView = inflate.findViewById(R.id.iv_show_more);
            textView = (TextView) inflate.findViewById(R.id.tv_show_more);
            container.addView(inflate);
            return inflate;
        } else {
            // Any other tag is shown as a zoomable photo view with the same click behaviour as
            // image pages.
            String url = (String) pair.second;
            PhotoView inflate = (PhotoView) LayoutInflater.from(context).inflate(2131427797, container, false);
            ImageHelper.getImageLoader().displayDefault(inflate, url);
            container.addView(inflate);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null)
                        listener.onPageClick(position);
                }
            });
            return inflate;
        }

    }
}
