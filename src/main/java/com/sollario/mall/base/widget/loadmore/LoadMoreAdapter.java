/*
 * Abstract RecyclerView adapter base that keeps a list of items and a layout inflater for
 * subclasses, plus an inner pager adapter that turns each item into a banner image page.
 * BannerAdapter reads the outer items and layoutInflater fields directly, so a subclass must
 * assign layoutInflater before a pager built on it creates pages; a null items list gives zero
 * pages.
 */
package com.sollario.mall.base.widget.loadmore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollario.mall.R;
import com.sollario.mall.base.banner.model.CommonBanner;
import app.image.ImageHelper;

import java.util.List;

/**
 * 几种类型的adapter的基类
 */
public abstract class LoadMoreAdapter<T1,T2> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T2> items;//banner集合信息
    protected LayoutInflater layoutInflater;

    /**
     * 轮播图对应的adapter
     */
    protected class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 :items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.item_banner_container, container, false);
            if (items != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
                // Each element is cast to CommonBanner, so T2 must hold CommonBanner instances or
                // this cast throws ClassCastException.
                ImageHelper.getImageLoader().displayDefault(imageView, ((CommonBanner) items.get(position)).getImgUrl());
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
