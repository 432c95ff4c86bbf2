/*
 * Shows a full-screen drop-down window with a grid of categories over a black backdrop whose
 * opacity is animated from transparent. Each grid item is a pair whose first value is passed to
 * the listener as the category code, and the window then closes. Tapping below the list container,
 * or any dismissal, also closes it, resets the backdrop to transparent and calls the listener's
 * onDismiss. The adapter is built once while the view is set up, and later category lists only
 * replace its items.
 */
package app.sift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.ValueAnimatorHelper;

import java.util.List;

import adapters.PairListAdapter;

public class CategoryPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private PairListAdapter adapter;
    private Animation enterAnimation=null;
    private ValueAnimatorHelper alphaAnimator;
    /**
     * One drawable is reused for the backdrop, and only its alpha changes between frames.
     */
    private ColorDrawable backgroundDrawable;
    private View listContainer;
    private CategorySelectListener callback;

    public CategoryPopup(Context context){
        super(context);
        this.context = context;

        initView();
    }

    /**
     * The order matters: contentView must be inflated before applyCategories looks up the grid
     * inside it.
     */
    private void initView(){
        alphaAnimator=new ValueAnimatorHelper();
        enterAnimation=AnimationUtils.loadAnimation(context,R.anim.popup_window_anim_alpha_in);

        contentView=View.inflate(context,R.layout.pos_popup_select_dimen,null);
        listContainer=contentView.findViewById(R.id.rly_list_container);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundDrawable=new ColorDrawable(Color.argb(255, 0, 0, 0));
        // Starts fully transparent so the backdrop can fade in when the window is shown.
        setBackgroundAlpha(0);
        // 设置弹出窗体显示时的动画effect
        setAnimationStyle(R.style.pos_pop_show_anim_third);

        setFocusable(true);
        setOutsideTouchable(true);
        // Creates the adapter and grid click listener now, with no items, so setCategories only
        // has to swap the data later.
        applyCategories(null);

        alphaAnimator.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float rate) {
                // Each rate from the animator becomes the backdrop opacity on the 0 to 1 scale
                // used by setBackgroundAlpha.
                setBackgroundAlpha(rate);
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The list's bottom edge, in the content view's coordinates, is the same space
                // that getY reports.
                int listBottom= listContainer.getTop()+ listContainer.getHeight();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int y=(int)motionEvent.getY();
                        if(y>listBottom){
                            dismiss();
                        }
                        break;
                }
                // Returning true consumes every touch on the backdrop, so a tap inside the list
                // area but outside its children does nothing.
                return true;
            }
        });
    }

    /**
     * On the first call it builds the adapter and wires the item clicks. On later calls it only
     * replaces the items and notifies the grid. Any exception is logged and swallowed.
     */
    private void applyCategories(List<Pair<String,String>> categories){
        try {
            if(adapter==null) {
                adapter = new PairListAdapter(context);
                adapter.setItems(categories);
                GridView gv = contentView.findViewById(R.id.gv_category);
                gv.setAdapter(adapter);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        try {
                            Pair<String, String> item=(Pair<String, String>)parent.getItemAtPosition(position);
                            if(item!=null&&callback!=null){
                                callback.onCategorySelected(item.first);
                            }
                        }catch (Exception e){
                            Logger.e("SelectCategoryPopup","onItemClick  : "+e.getMessage());
                        }
                        // Runs after every click, so the window closes even when the item is null,
                        // no listener is set or the cast fails.
                        dismiss();
                    }
                });
            }else{
                adapter.setItems(categories);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            Logger.e("SelectCategoryPopup","setParams  : "+e.getMessage());
        }
    }

    public void setBackgroundAlpha(float alpha){
        // Maps 0 to 1 onto 0 to 255, for example 0.5 gives 127. The drawable is set again so the
        // window picks up the new alpha.
        backgroundDrawable.setAlpha((int)(alpha*255));
        setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting here means the next show starts again from a transparent backdrop.
        setBackgroundAlpha(0f);
        if(callback!=null){
            callback.onDismiss();
        }
    }

    public void setSelectedCategory(String categoryCode){
        // The adapter is normally present, since initView already created it, unless that step
        // threw.
        if(adapter!=null){
            adapter.setSelectedKey(categoryCode);
        }
    }

    public void setCallback(CategorySelectListener callback) {
        this.callback = callback;
    }

    public void setCategories(List<Pair<String,String>> categories) {
        applyCategories(categories);
    }

    public void showDropDown(View anchor) {
        // A second call while the window is showing is ignored, so the fade animation does not
        // restart.
        if(isShowing()){
            return;
        }
        showAsDropDown(anchor);
        if(alphaAnimator!=null) {
            alphaAnimator.startRangeAnimation();
        }
    }

    public interface CategorySelectListener{
        void onCategorySelected(String categoryCode);
        void onDismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 将window视图显示在anchor的下方
        // 设置弹窗出现的位置
        if    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);

            // On API 24 and later the height is limited to the space below the anchor. For
            // example, a 1920-pixel-high screen and an anchor whose visible bottom is at 400 give
            // a height of 1520.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }

        super.showAsDropDown(anchor);
        VdsAgent.showAsDropDown(this, anchor);
    }
}
