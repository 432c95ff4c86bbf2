/*
 * Pager adapter over a list of image URLs with two modes chosen by the mode string. In mode "1"
 * each URL becomes a clickable banner image and one extra trailing page holds a swipe indicator
 * and tip; any other mode shows each URL in a zoomable PhotoView. getCount and instantiateItem
 * branch on the same mode check, so the extra index exists only in mode "1". Page clicks report
 * the page position to the OnPageClickListener passed to the constructor, and destroyItem removes
 * whatever view instantiateItem added.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import app.image.ImageHelper;

import java.util.List;

/**
 * @ClassName：com.sollario.mall.goodbusiness.adapter
 * @Description：Banner的适配器
 */

public class SimplePagerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;
    /**
     * Views of the trailing page, assigned each time that page is created and null before then.
     */
    private ImageView swipeIndicator;
    private TextView swipeTip;
    private OnPageClickListener listener;
    /**
     * "1" selects the banner layout with a trailing page; null or any other value selects photo
     * preview.
     */
    private String mode;

    public SimplePagerAdapter(Context context, List<String> imageUrls, String mode, OnPageClickListener listener) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With 4 URLs, mode "1" gives 5 pages, index 4 being the trailing page; any other mode
        // gives 4.
        return "1".equals(mode) ? imageUrls.size() + 1 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View pageView;
        if ("1".equals(mode)) {
            // Positions below the list size map to URLs; the only other position in mode "1" is
            // the trailing page.
            if (position < imageUrls.size()) {
                pageView = LayoutInflater.from(context).inflate(R.layout.item_banner_container, container, false);

                ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_banner);
                // Makes the image fill the page in both directions, whatever size the layout gave
                // it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                ImageHelper.getImageLoader().displaySquare(imageView, imageUrls.get(position), R.drawable.img_default_5);

                // The final position captured here is what the listener receives for this page.
                pageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onPageClick(position);
                        }
                    }
                });
                container.addView(pageView);
            } else {
                pageView = LayoutInflater.from(context).inflate(R.layout.item_banner_container_last, container, false);

                // No click listener is set on the trailing page, so taps there are not reported.
                swipeIndicator = (ImageView) pageView.findViewById(R.id.iv_swipe_indicator);
                swipeTip = (TextView) pageView.findViewById(R.id.tv_swipe_tip);
                container.addView(pageView);
            }
        } else {
            PhotoView photoView = (PhotoView) LayoutInflater.from(context).inflate(R.layout.item_sku_photos_preview,
                    container, false);

            pageView = photoView;

            ImageHelper.getImageLoader().displayDefault(photoView, imageUrls.get(position));
            container.addView(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onPageClick(position);
                    }
                }
            });
        }
        // The returned view is the key that the pager later hands to isViewFromObject and
        // destroyItem.
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the page view in both modes.
        container.removeView((View) object);
    }

    /**
     * 定义点击接口
     */
    public interface OnPageClickListener {
        void onPageClick(int position);
    }
}
