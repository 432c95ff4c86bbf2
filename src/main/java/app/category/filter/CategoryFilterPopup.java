/*
 * Full-screen popup that lays a tinted mask over the screen and slides in a panel holding a
 * RecyclerView of filter options. setFilters must run first to attach a
 * CategoryFiltersOptionAdapter; until then reset, confirm and applyCondition find no adapter and
 * do nothing. show displays the window, fades the mask in, slides the panel in and pushes an
 * existing condition into the adapter. Confirm, a release on the mask and the back key all go
 * through hidePanel. The window is dismissed only when the panel's hide animation ends.
 */
package app.category.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseActivity;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.goodbusiness.model.entity.CategoryFilters;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.widget.categoryfilter.CategoryCondition;
import com.sollario.mall.goodbusiness.widget.categoryfilter.CategoryFiltersOptionAdapter;
import com.sollario.mall.goodbusiness.widget.categoryfilter.PriceRange;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryFilterPopup extends PopupWindow {

    private Context context;
    private LinearLayout maskLayout;
    private LinearLayout panelLayout;
    private View contentView;

    private Animation showAnimation;
    private Animation hideAnimation;

    private OnConfirmListener confirmListener;

    private RecyclerView optionList;

    /**
     * Holds the last set passed to setFilters. It stays null until then and is returned as is by
     * getFilters.
     */
    private CategoryFilters filters = null;

    private View anchorView;

    /**
     * Shared by showPanel and hidePanel. Each replaces the update listener before starting, so the
     * same rate either raises or lowers the mask alpha.
     */
    private ValueAnimatorHelper slideHelper;

    private BaseActivity activity;

    public CategoryFilterPopup(BaseActivity activity){
        super(activity);
        context = activity;
        this.activity = activity;
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        slideHelper = new ValueAnimatorHelper(300,0f,1f);

        contentView = View.inflate(context,R.layout.purchase_option_popup, null);
        panelLayout = (LinearLayout) contentView.findViewById(R.id.collect_out_panel);
        maskLayout = (LinearLayout)contentView.findViewById(R.id.collect_out_mask);
        optionList = (RecyclerView) contentView.findViewById(R.id.categoryfilter_option_list);


        // Focus lets the content view receive the Back key handled by the key listener below.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);


        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.collect_option_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.collect_option_out);
        // 添加淡出动画
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing here, and not in dismissPopup, keeps the window on screen until the
                // panel has finished its slide-out animation.
                dismiss();
            }
        });


        // 透明度渐变动画
        maskLayout.setBackgroundResource(R.color.bg_color_bebebe);
        this.setBackgroundDrawable(new BitmapDrawable());

        // 点击事件
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holds the panel's left edge, not a height, so a release left of it lands on the
                // mask. Example: with the left edge at 200, releasing at x=150 closes the popup
                // and releasing at x=250 does nothing. Every touch that reaches this listener is
                // consumed.
                int panelHeight = panelLayout.getLeft();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((int) event.getX()<panelHeight) {
                        dismissPopup();
                    }
                }
                return true;
            }
        });

        // 返回键监听
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of Back closes the popup. True is returned for every key, so
                // other keys are consumed too.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissPopup();
                    }
                }
                return true;
            }
        });

        //重置
        contentView.findViewById(R.id.categoryfiltercondition_recall).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reset();
            }
        });

        // 确定按钮事件
        contentView.findViewById(R.id.categoryfiltercondition_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    confirm();
                } catch (Exception e) {
                    Logger.e("CategoryFilterPopup","onClick  : "+e.getMessage());
                }
            }
        });


    }

    /**
     * 重置
     */
    private void reset() {
        try {
            if (optionList!=null){
                // clearInputs empties the adapter's entered values, and notifyDataSetChanged then
                // rebinds the rows so the cleared state shows.
                final CategoryFiltersOptionAdapter adapter = (CategoryFiltersOptionAdapter) optionList.getAdapter();
                if (adapter!=null){
                    adapter.clearInputs();
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            Logger.e("CategoryFilterPopup","reset  : "+e.getMessage());
        }
    }

    /**
     * 确定
     */
    private void confirm() {
        try {
            if (optionList!=null){
                final CategoryFiltersOptionAdapter adapter = (CategoryFiltersOptionAdapter) optionList.getAdapter();
                // Without an adapter the method returns without notifying the listener or closing
                // the popup.
                if (adapter ==null) return;

                final String minPrice = adapter.getMinPrice();
                final String maxPrice = adapter.getMaxPrice();
                final Map<String,List<String>> selectedAttributes = adapter.getSelectedAttributes();
                CategoryCondition condition = null;
                // The condition stays null when no price bound is entered and no attribute is
                // selected, so the listener receives null to mean no filter.
                if (!StringUtils.isEmpty(minPrice) || !StringUtils.isEmpty(maxPrice)||(selectedAttributes!=null&&selectedAttributes.size()>0)){
                    condition = new CategoryCondition();
                    if (!StringUtils.isEmpty(minPrice) || !StringUtils.isEmpty(maxPrice)){
                        // One bound is enough: a min of "10" with an empty max still yields
                        // PriceRange("10", "").
                        final PriceRange range = new PriceRange(minPrice,maxPrice);
                        range.tranObject();
                        condition.setPriceRange(range);
                    }

                    if (selectedAttributes!=null&&selectedAttributes.size()>0){
                        List<FilterCondition> filterConditions = new ArrayList<>();
                        for(String key : selectedAttributes.keySet()) {
                            // Keys that are empty, or that map to a null or empty list, are
                            // dropped. Example: {"color":["red"], "size":[]} yields only the color
                            // filter. {"size":[]} alone with no price gives a non-null condition
                            // with neither a price nor attributes set.
                            if (!StringUtils.isEmpty(key) && selectedAttributes.get(key) != null && selectedAttributes.get(key).size() > 0) {
                                // The values are copied into a new list, so the condition does not
                                // share the list returned by the adapter.
                                final List<String> values = new ArrayList<>();
                                values.addAll(selectedAttributes.get(key));
                                filterConditions.add(new FilterCondition(key,values));
                            }
                        }
                        if (filterConditions.size()>0)
                            condition.setAttributes(filterConditions);
                    }
                }
                if (confirmListener!=null)
                    confirmListener.onConfirm(condition);

                // Runs even when no listener is set. An exception thrown earlier is logged and
                // leaves the popup open.
                dismissPopup();
            }
        } catch (Exception e) {
            Logger.e("CategoryFilterPopup","confirm  : "+e.getMessage());
        }
    }


    /**
     * 滑入动画
     */
    private void showPanel() {
        slideHelper.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float rate) {
                // The rate is passed straight through, so the mask grows more opaque as the rate
                // rises.
                setMaskAlpha(rate);
            }
        });
        slideHelper.startRangeAnimation();

        if (null != panelLayout) {
            panelLayout.startAnimation(showAnimation);
        }
    }

    /**
     * 滑出动画
     */
    private void hidePanel() {
        slideHelper.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float rate) {
                // 1-rate reverses the fade: a rate of 0.25 gives a mask alpha of 0.75.
                setMaskAlpha(1-rate);
            }
        });
        slideHelper.startRangeAnimation();

        if (null != panelLayout) {
            panelLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * 设置背景色渐变
     *
     * @param alpha
     */
    public void setMaskAlpha(float alpha) {
        // Scales a 0–1 fraction to 0–255 and truncates it: 0.5 gives 127.
        maskLayout.getBackground().setAlpha((int) (255 * alpha));
    }

    public void hideIfShowing() {
        // The window still reports showing while the hide animation runs, so a repeated call
        // starts the hide animation again.
        if (isShowing()) {
            hidePanel();
        }
    }

    public void dismissPopup() {
        hideIfShowing();
    }

    public CategoryFilters getFilters() {
        return filters;
    }

    public void setConfirmListener(CategoryFilterPopup.OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setFilters(CategoryFilters filters) {
        // A null argument is ignored and the previous filters and adapter stay in place. Each
        // non-null call builds a fresh adapter and layout manager, so earlier selections are lost.
        if (filters==null) return;
        this.filters = filters;
        optionList.setLayoutManager(new LinearLayoutManager(context));
        CategoryFiltersOptionAdapter adapter = new CategoryFiltersOptionAdapter(context, filters);
        optionList.setAdapter(adapter);
    }

    public void show(View view,CategoryCondition condition) {
        anchorView = view;
        // If the window is already showing, only the condition is reapplied. setFocusable comes
        // before showAtLocation because PopupWindow applies focusability when the window is shown.
        if(!isShowing()){
            setFocusable(true);
            showAtLocation(view, Gravity.TOP, 0, 0);
            VdsAgent.showAtLocation(this, view, Gravity.TOP, 0, 0);
            showPanel();
        }
        // Runs on every call, including when the window was already visible.
        applyCondition(condition);
    }

    /**
     * 更新已选择的筛选条件
     *
     * @param condition
     */
    private void applyCondition(CategoryCondition condition) {
        try {
            if (optionList!=null){
                final CategoryFiltersOptionAdapter adapter = (CategoryFiltersOptionAdapter) optionList.getAdapter();
                if (adapter!=null){
                    // The adapter takes its selections from the condition, and
                    // notifyDataSetChanged makes the rows display them.
                    adapter.applyCondition(condition);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Logger.e("CategoryFilterPopup","setSelectCondition  : "+e.getMessage());
        }
    }

    /**
     * 确定事件监听
     */
    public interface OnConfirmListener{
        /**
         * The condition is null when nothing was entered or selected at confirm time.
         */
        void onConfirm(CategoryCondition condition);
    }


}
