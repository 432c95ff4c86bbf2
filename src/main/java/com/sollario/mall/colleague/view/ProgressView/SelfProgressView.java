/*
 * Stacks a bar view and a marker view in one FrameLayout, both full width and centered, and feeds
 * them the same progress from a list of stages. setStages takes the largest product count among
 * the stages, or the current stage value if that is larger, and passes it as the maximum to both
 * children. The bar also gets the stage count, from which it derives its dividers. Child heights
 * come from the children's own fixed measurements.
 */
package com.sollario.mall.colleague.view.ProgressView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;

import java.util.List;

public class SelfProgressView extends FrameLayout {
    private Context context;

    private CommunityProgressView communityView;
    private BgProgressView bgView;

    public SelfProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
        // Width matches the parent and height wraps the children.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addChildViews();
    }

    /**
     * The bar is added first, so the marker, added second, draws above it. Both are centered
     * vertically, so the 7 dp bar sits in the middle of the 17 dp marker row.
     */
    private void addChildViews() {
        bgView = new BgProgressView(context);
        addView(bgView);
        // addView without params gave the child default FrameLayout params, so the cast holds.
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) bgView.getLayoutParams();
        mLayoutParams.width = LayoutParams.MATCH_PARENT;
        mLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;
        bgView.setLayoutParams(mLayoutParams);

        communityView = new CommunityProgressView(context);
        addView(communityView);
        FrameLayout.LayoutParams communityViewLayoutParams = (FrameLayout.LayoutParams) communityView.getLayoutParams();
        communityViewLayoutParams.width = LayoutParams.MATCH_PARENT;
        communityViewLayoutParams.height = LayoutParams.WRAP_CONTENT;
        communityViewLayoutParams.gravity = Gravity.CENTER;
        communityView.setLayoutParams(communityViewLayoutParams);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }


    /**
     * Runs after super.onMeasure, so result starts from the height the FrameLayout already
     * measured. EXACTLY takes the spec size, and AT_MOST caps the height at it.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = getMeasuredHeight();
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 10;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.max(result, specSize);
        }
        return result;
    }

    /**
     * A null or empty list changes nothing, and null entries are skipped. For example, product
     * counts 3, 6 and 10 with stageNum 7 give max 10 and progress 7, and three stages give the bar
     * one divider.
     */
    public void setStages(List<CommunityActiveStage> stages, int stageNum) {
        if (stages != null && stages.size() > 0) {
            int maxNum = stageNum;
            for (CommunityActiveStage communityActiveStage : stages) {
                if (communityActiveStage!=null&&communityActiveStage.getProductNum() > maxNum) {
                    maxNum = communityActiveStage.getProductNum();
                }
            }
            if(maxNum<stageNum){
                maxNum = stageNum;
            }
            if (this.bgView != null) {
                this.bgView.setProgress(maxNum, stageNum, stages.size());
            }
            if (this.communityView != null) {
                this.communityView.setProgress(maxNum, stageNum);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each pass through this method requests a redraw of both children.
        super.onDraw(canvas);
        Logger.i("SelfProgressView", "onDraw  : W " + getWidth() + "   H" + getHeight());
        if (this.bgView != null) {
            this.bgView.invalidate();
        }
        if (this.communityView != null) {
            this.communityView.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);

        // Each child is measured again with this layout's own incoming specs, after the layout's
        // size is set.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
