/*
 * Pages a list of goods groups in a ViewPager, with each page a three-column vlayout grid built
 * from one inner list. Pages are created on demand in instantiateItem and removed in destroyItem,
 * and the page view itself serves as the pager's key object. The first page built also measures
 * itself once laid out. It reports its sizes through OnPageSizeListener, first from the grid and
 * then from a second view inside the page.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.R;

import java.util.List;

import app.location.service.DensityUtils;

public class GoodDetailRecommondPageAdapter extends PagerAdapter {
    /**
     * One inner list per page; null counts as zero pages.
     */
    private List<List<GoodsData>> pageGroups;
    private Context context;
    /**
     * True until the first page is instantiated. Only that page registers the measuring listeners,
     * so later pages report no sizes.
     */
    private boolean firstLayout;
    private OnPageSizeListener sizeListener;

    public interface OnPageSizeListener {
        void onSizeChanged(int width, int height);
    }

    public GoodDetailRecommondPageAdapter(List<List<GoodsData>> pageGroups, Context context, OnPageSizeListener listener) {
        this.pageGroups = pageGroups;
        this.context = context;
        firstLayout = true;
        sizeListener = listener;
    }

    @Override
    public int getCount() {
        if (pageGroups == null) {
            return 0;
        }
        return pageGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view as the key, so identity comparison
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Runs only for positions below getCount, which is 0 when pageGroups is null, so the pager
        // never asks for a page in that case.
        List<GoodsData> goodsData = pageGroups.get(position);
        View view = View.inflate(context, R.layout.item_recommond_page, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rc_recommond);
        final View forview = view.findViewById(R.id.viewfor);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        int hargin = (int) DensityUtils.dipToPx(context,15);
        int vargin = (int) DensityUtils.dipToPx(context, 15);
        // Grid cells have no padding, and rows are separated by a 15 dp vertical gap. The
        // horizontal value goes to setRowParams instead.
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setVGap(vargin);
        GridSkuRecyclerViewAdapter adapter = new GridSkuRecyclerViewAdapter(context, gridLayoutHelper, goodsData.size(), 54);
        adapter.setGoodsList(goodsData, null);
        adapter.setRowParams(0, 3, hargin);
        adapter.setPriceStyle(2);
        adapter.setHasFooter(false);
        adapter.setItemListener(new GridSkuRecyclerViewAdapter.ItemListener() {
            @Override
            public void onItemClick(HomeContainerAdapter.HomeViewHolder holder, GoodsData data, int pos) {

            }

            @Override
            public void onItemBind(HomeContainerAdapter.HomeViewHolder holder, GoodsData data, int pos) {

            }
        });
        VirtualLayoutManager viewLayoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(viewLayoutManager);
        // Each page gets its own pool holding up to 20 recycled views of view type 0, so pages do
        // not share recycled views.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 20);
        recyclerView.setRecycledViewPool(pool);
        com.alibaba.android.vlayout.DelegateAdapter delegateAdapter = new com.alibaba.android.vlayout.DelegateAdapter(viewLayoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        delegateAdapter.addAdapter(adapter);
        delegateAdapter.notifyDataSetChanged();
        if (firstLayout) {
            firstLayout = false;
            // The listener removes itself on its first callback, so the size is reported once.
            // removeOnGlobalLayoutListener exists from Jelly Bean on; older systems use the
            // deprecated name.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (sizeListener != null) {
                        // Height is scaled by 1.3 and truncated, so a 400-pixel grid reports 520.
                        sizeListener.onSizeChanged(recyclerView.getWidth(), (int) (recyclerView.getHeight() * 1.3));
                    }
                    // After the first report, waits for the inner view's layout and reports its
                    // width and height unscaled as a second measurement, also only once.
                    forview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                forview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                forview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            if (sizeListener != null) {
                                sizeListener.onSizeChanged(forview.getWidth(), forview.getHeight());
                            }
                        }
                    });
                }
            });
        }
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as this page's key.
        container.removeView((View)object );
    }
}
