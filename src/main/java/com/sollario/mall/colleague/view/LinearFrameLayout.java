/*
 * Lays out a price-tier chart: a background drawable draws the stepped outline, and child views
 * place the tier labels over it. setData stores the stages and rebuilds everything in
 * updateLayout, which picks LineChartDrawable for three stages or LineTwoChartDrawable otherwise.
 * It then adds plain price labels for the earlier tiers and an inflated card for the last.
 * Children here and LineTwoChartDrawable both compute columns as width minus 15 dp gaps divided by
 * the stage count. The measure, layout and draw overrides only log and defer to FrameLayout.
 */
package com.sollario.mall.colleague.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;

import java.util.List;

import com.sollario.mall.base.utils.base.ScreenUtils;

import app.location.service.DensityUtils;

public class LinearFrameLayout extends FrameLayout {

    private float viewWidth;
    private int viewHeight;
    private int gapWidth;
    private int itemWidth;

    private LineChartDrawable lineChartDrawable;
    private LineTwoChartDrawable lineTwoChartDrawable;

    private List<CommunityActiveStage> stages;

    private Context context;

    public LinearFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Log.d("LinearFrameLayout", "context:" + context);
        Log.d("LinearFrameLayout", "LinearFrameLayout");
        // Both drawables are built up front from the same attributes, so switching between two and
        // three stages only swaps the background.
        lineChartDrawable = new LineChartDrawable(context, attrs, defStyleAttr);
        lineTwoChartDrawable = new LineTwoChartDrawable(context, attrs, defStyleAttr);
    }

    /**
     * Width is fixed at 200 dp when smallWidth is set, and otherwise is the screen width minus 180
     * dp; the view's own measured width is not used.
     */
    private void updateLayout(boolean smallWidth) {

        if (smallWidth) {
            viewWidth = DensityUtils.dp2px(context, 200);
        } else {
            viewWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 180);
        }

        viewHeight = DensityUtils.dp2px(context, 49);

        gapWidth = DensityUtils.dp2px(context, 15);

        Logger.d("LinearFrameLayout", "mViewWidth:" + viewWidth);
        Logger.d("LinearFrameLayout", "getMeasuredWidth():" + getMeasuredWidth());
        Logger.d("LinearFrameLayout", "getWidth():" + getWidth());
        Logger.d("LinearFrameLayout", "mViewHeight:" + viewHeight);
        Logger.d("LinearFrameLayout", "mGapWidth:" + gapWidth);

        // Clearing the background and children first makes repeated setData calls replace the
        // previous labels rather than stack on them. It also leaves the view empty when fewer than
        // two stages remain.
        setBackground(null);
        removeAllViews();
        if (stages == null || stages.size() < 2) {
            return;
        }
        // Example with 15 dp = 45 px and viewWidth 600 px: three stages give (600 - 90) / 3 = 170,
        // and two give (600 - 45) / 2 = 277 after the int cast truncates 277.5. Sizes above three
        // skip both branches and keep the previous itemWidth.
        if (stages.size() == 3) {
            itemWidth = (int) ((viewWidth - 2 * DensityUtils.dp2px(context, 15)) / 3);  //平均宽度。
        } else if (stages.size() == 2) {
            itemWidth = (int) ((viewWidth - DensityUtils.dp2px(context, 15)) / 2);  //平均宽度。
        }

        //绘制背景和添加下面机构体
        if (stages.size() == 3) {
            lineChartDrawable.setStages(stages);
            this.setBackground(lineChartDrawable);
            addPriceLabels(2, stages);
            addStageView(3, stages.get(2));
        } else {
            lineTwoChartDrawable.setStages(stages);
            this.setBackground(lineTwoChartDrawable);
            addPriceLabels(1, stages);
            addStageView(2, stages.get(1));
        }
    }


    /**
     * index is the 1-based column of the card, and index 2 inflates a different layout from every
     * other index. Both paths fill a title with the tier count, a formatted price, and a badge
     * background chosen by the digit count of price / 100. For example, 12345 gives 123, which has
     * three digits and selects the middle drawable.
     */
    private void addStageView(int index, CommunityActiveStage stage) {

        if (index == 2) {
            // Inflating with a null parent drops the layout's root params, so the FrameLayout
            // params below are set explicitly.
            View stageView = LayoutInflater.from(context).inflate(2131427918, null);

            TextView title = (TextView) stageView.findViewById(R.id.title);
            TextView priceTextView = (TextView) stageView.findViewById(R.id.tv_prompt);
            RelativeLayout currentStage = (RelativeLayout) stageView.findViewById(R.id.rl_stage);

            LinearLayout today_bargain_icon = (LinearLayout) stageView.findViewById(R.id.today_bargain_icon);

            title.setTextSize(10f);
            title.setText(stage.getProductNum() + "份价");

            int price = stage.getProductPrice();
            CharSequence text = PriceFormatter.getInstance().formatPrice(price, 7, 12);
            priceTextView.setText(text);

            int legth = String.valueOf(price / 100).length();
            Logger.d("LinearFrameLayout", "legth:" + legth);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (legth == 3) {
                today_bargain_icon.setBackground(getResources().getDrawable(2131165697));
            } else if (legth > 3) {
                today_bargain_icon.setBackground(getResources().getDrawable(2131165698));
            } else {
                today_bargain_icon.setBackground(getResources().getDrawable(2131165696));
            }

            // Places the card in the second column: one column wide, offset by one column plus one
            // gap, e.g. 277 + 45 = 322 px.
            layoutParams.width = itemWidth;
            layoutParams.leftMargin = itemWidth + gapWidth;

            layoutParams.gravity = Gravity.TOP;
            stageView.setLayoutParams(layoutParams);
            this.addView(stageView);
        } else {
            View stageView = LayoutInflater.from(context).inflate(2131427915, null);

            TextView title = (TextView) stageView.findViewById(2131232409);
            TextView priceTextView = (TextView) stageView.findViewById(2131232410);

            RelativeLayout currentStage = (RelativeLayout) stageView.findViewById(R.id.rl_stage);
            LinearLayout today_bargain_icon = (LinearLayout) stageView.findViewById(R.id.today_bargain_icon);

            title.setTextSize(10f);
            title.setText(stage.getProductNum() + "份价");

            int price = stage.getProductPrice();
            CharSequence text = PriceFormatter.getInstance().formatPrice(price, 7, 12);
            priceTextView.setText(text);

            int legth = String.valueOf(price / 100).length();
            Logger.d("LinearFrameLayout", "legth:" + legth);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (legth == 3) {
                today_bargain_icon.setBackground(getResources().getDrawable(2131165697));
            } else if (legth > 3) {
                today_bargain_icon.setBackground(getResources().getDrawable(2131165698));
            } else {
                today_bargain_icon.setBackground(getResources().getDrawable(2131165696));
            }

            // Horizontal gravity LEFT lets leftMargin act as an absolute x offset.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

            layoutParams.bottomMargin = 3;
            layoutParams.topMargin = 12;

            // For index 3 with itemWidth 170 and a gap of 45: 170*2 + 45*2 + 5 = 435 px from the
            // left edge.
            layoutParams.leftMargin = itemWidth * (index - 1) + gapWidth * (index - 1) + 5;  //每项的左间距+ 每项左边的间距

            stageView.setLayoutParams(layoutParams);
            this.addView(stageView);
        }


    }

    /**
     * Adds one TextView for each of the first count stages, showing the tier count and formatted
     * price. Callers pass a count below stages.size(), so get(i) stays in range, and itemWidth
     * must already be computed.
     */
    private void addPriceLabels(int count, List<CommunityActiveStage> stages) {
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(10f);
            tv.setTextColor(context.getResources().getColor(2131034275));
            String text = stages.get(i).getProductNum() + "份价";
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(text);
            spannableString.append(PriceFormatter.getInstance().formatPrice(stages.get(i).getProductPrice(), 7, 10));

            tv.setText(spannableString);
            int measuredWidthtext = measureTextWidth(tv);
            Logger.d("LinearFrameLayout", "measuredWidthtext" + measuredWidthtext);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Each label drops by one gap per index, mirroring the step descent: i = 0 gives -5
            // and i = 1 gives gapWidth - 5.
            layoutParams.topMargin = gapWidth * i - 5;
            // With two labels, each starts 5 px into its own column. A single label is centred in
            // the first column using its text width; e.g. itemWidth 277 and a text width of 120
            // give 138 - 60 = 78.
            if (count == 2) {
                layoutParams.leftMargin = itemWidth * i + gapWidth * i + 5;
            } else {
                layoutParams.leftMargin = itemWidth / 2 - measuredWidthtext / 2;
            }

            tv.setLayoutParams(layoutParams);
            this.addView(tv);
        }
    }

    /**
     * 测量文本框的长度
     */
    private int measureTextWidth(TextView v) {
        // Converting to String drops the spans, so the bounds come from the TextView's own paint
        // for the plain characters. getTextBounds measures glyph ink bounds, which can be narrower
        // than the advance width.
        String text = v.getText().toString();
        Rect rect = new Rect();
        v.getPaint().getTextBounds(text, 0, text.length(), rect);
        int measuredWidth = rect.width();

        return measuredWidth;
    }

    /**
     * Keeps a reference to the list and rebuilds the children and background at once, so it can
     * run before the view has been measured.
     */
    public void setData(List<CommunityActiveStage> list, boolean smallWidth) {
        this.stages = list;
        updateLayout(smallWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d("LinearFrameLayout", "onDraw");

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Log.d("LinearFrameLayout", "onLayout");

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.d("LinearFrameLayout", "onMeasure");
    }
}
