/*
 * Shows a course listing on top of SecondCategoryFragment, using a CurriculumSkuListAdapter grid
 * with 10dp spacing, no item listener, and its own empty view reading "no new courses".
 * refreshData sends one list request without calling the parent's refreshData. showGoodsPage
 * checks for missing page data first and shows the empty page for load types "0" and "2", or for
 * "3" when no goods are held yet; every other response goes to the parent. A tap on the empty view
 * reloads with type "3" unless the load type is "4" or a filter condition is selected.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.goodbusiness.adapter.CurriculumSkuListAdapter;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.util.StringUtils;

import app.location.service.DensityUtils;

public class CurriculumCategoryFragment extends SecondCategoryFragment {

    public static CurriculumCategoryFragment newCurriculumCategoryInstance(RecyclerViewTemp temp) {
        CurriculumCategoryFragment fragment = new CurriculumCategoryFragment();
        Bundle b = RecyclerViewFragment.createArgs(temp);
        fragment.setArguments(b);
        return fragment;
    }
    /**
     * 刷新
     */
    @Override
    protected void refreshData() {
        // The parent's refreshData is skipped; one pending request matches the single list call.
        getPresenter2().setPendingRequests(1);
        //刷新列表
        refreshList();
    }
    /**
     * 无数据
     */
    @Override
    protected void showNoMatchEmpty() {
        // The empty area's height is the list height minus a dimension resource; the empty adapter
        // is built and onComplete then renders it.
        measuredHeight = (int) (recyclerView.getMeasuredHeight() - getResources().getDimension(2131100063));
        createEmptyAdapter("暂时没有新的课程啦");
        onComplete();
    }

    @Override
    protected GridSkuRecyclerViewAdapter.ItemListener createSkuCallback() {
        // The grid gets no item listener.
        return null;
    }
    @Override
    protected GridSkuRecyclerViewAdapter createGridAdapter(int showType) {
        // 设置商品列表样式布局
        int padding = DensityUtils.dp2px(getActivity(), 10);
        GridLayoutHelper gridLayout = createGridLayoutHelper();
        gridLayout.setPadding(0, padding, 0, 0);
        gridLayout.setVGap(padding);
        CurriculumSkuListAdapter gridSkuListAdapter = new CurriculumSkuListAdapter(context, gridLayout, showType, 35);
        gridSkuListAdapter.setRowParams(0, 2, padding);
        return gridSkuListAdapter;
    }
    /**
     * 创建空视图
     */
    @Override
    protected View createEmptyView(String message) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View emptyView = inflater.inflate(2131427552, null, false);
        emptyView.findViewById(R.id.tv_view).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.tv_view).setBackgroundResource(2131034349);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(2131165563);
        TextView tv_empty_msg = emptyView.findViewById(R.id.tv_empty_msg);
        // A null or empty message leaves the text blank.
        tv_empty_msg.setText(StringUtils.isEmpty(message) ? "" : message);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only when the load type is not "4" and no filter condition is selected.
                if (!"4".equals(loadType) && selectedCondition == null) {
                    reloadData("3");
                }
            }
        });
        return emptyView;
    }




    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> respEntity) {
        GoodsPageData pageData = null;
        if (respEntity != null) {
            pageData = respEntity.getObject();
        }
        if (pageData == null || pageData.getList() == null) {
            // For type "3" the empty page appears only when no goods are held, so a later page
            // with no data leaves the existing items on screen.
            if ("3".equals(loadType) && (goodsList == null || goodsList.size() <= 0)) {
                showEmptyPage("暂时没有新的课程啦");
                return;
            } else if ("0".equals(loadType) || "2".equals(loadType)) {
                showEmptyPage("暂时没有新的课程啦");
                return;
            }
        }

        // Responses with data, and null data for any other load type, go to the parent's
        // rendering.
        super.showGoodsPage(respEntity);
    }
    /**
     * 创建顶部父布局
     */
    @Override
    protected void createStickyAdapter() {
        super.createStickyAdapter();
        if (stickyAdapter != null) {
            // The sticky header built by the parent also shows its sub items here.
            stickyAdapter.setShowSubItems(true);
        }
    }
}
