/*
 * Draws one price per stage, spread evenly across the view width along its bottom edge. Stages up
 * to the selected stage number get one colour and the rest another. PriceFormatter formats each
 * price into a string with per-part sizes, and StagePriceUtils splits it into measured pieces. The
 * pieces are drawn with a 4 px gap, centred on the stage position and kept inside the drawable
 * width. The view's height is fixed to the larger of the two configured text sizes, and
 * setSelectedStages or setActiveStageList supply the data and trigger a redraw.
 */
package com.sollario.mall.colleague.view.LabberView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;

import java.util.List;

import app.location.service.DensityUtils;

public class StagePriceView extends View {

    private int selectedColor;
    private int unselectedColor;
    /**
     * Compared against each stage's getStage() value, not its list position. The value -1 leaves
     * stages unselected unless their stage number is -1 or lower.
     */
    private int selectedIndex = -1;
    private float integerTextSize;
    private float decimalTextSize;
    private Paint paint;

    private List<CommunityActiveStage> stages;
    private StagePriceUtils priceUtils;
    public StagePriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public StagePriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private Context context;

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        setWillNotDraw(false);
        initPaint();
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StagePriceView);
            // Styleable attributes are read by index. Indexes 3 and 2 give the two text sizes (10
            // dp and 15 dp by default), 1 gives the unselected colour (white by default), and 0
            // gives the selected colour, which falls back to the unselected one.
            integerTextSize = typedArray.getDimension(3, DensityUtils.dpToPx(context, 10));
            decimalTextSize = typedArray.getDimension(2, DensityUtils.dpToPx(context, 15));
            //文本大小不同，设置view 响应的高度
            unselectedColor = typedArray.getColor(1, Color.WHITE);
            selectedColor = typedArray.getColor(0, unselectedColor);
            // The height is the larger text size in pixels; with the defaults at density 2 that is
            // 30 px.
            viewHeight = (int) (integerTextSize > decimalTextSize ? integerTextSize : decimalTextSize);
            typedArray.recycle();
        } catch (Exception exception) {
            Logger.e("StagePriceView", "init  : " + exception.getMessage());
        }
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true); //消除锯齿
            paint.setColor(Color.WHITE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 计算宽度
     *
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = 10;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.max(10, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    private int viewHeight = 0;

    /**
     * 计算高度
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Every mode ends in viewHeight, because that is what is returned.
        int result = viewHeight;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = viewHeight;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.max(60, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return viewHeight;
    }

    /**
     * 修改当前选中的位置
     *
     * @param selectedIndex
     */
    public void setSelectedStages(List<CommunityActiveStage> stages, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.stages = stages;
        invalidate();
    }

    public int getMWidth() {
        return getWidth() - 4;
    }


    private int stageSpacing = 0;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.i("StagePriceView", "onDraw  : ");
        try {
            if (stages != null && stages.size() > 0) {
                initPaint();
                int totalSteps = stages.size() - 1;
                // A single stage gets spacing 0, so it is drawn at x = 0 before clamping.
                if (totalSteps <= 0) {
                    stageSpacing = 0;
                } else {
                    // This is computed the same way as stepWidth in ColleagueLabberView. Prices
                    // therefore line up with that view's labels when both views have the same
                    // width and stage list.
                    stageSpacing = getMWidth() / totalSteps;
                }
                Logger.i("StagePriceView", "onDraw  : " + getMWidth() + "   " + stageSpacing);
                //绘制
                for (int i = 0; i < stages.size(); i++) {
                    CommunityActiveStage stage = stages.get(i);
                    drawStage(canvas, stage, i);
                }
            } else {
                Logger.i("StagePriceView", "activeStageList is null ");
            }

        } catch (Exception exception) {
            Logger.e("StagePriceView", "onDraw  : " + exception.getMessage());
        }

    }

    private void drawStage(Canvas canvas, CommunityActiveStage stage, int stageIndex) {
        if (stage == null || canvas == null) {
            return;
        }

        // A stage is shown as selected when its stage number is at most selectedIndex. With
        // selectedIndex 2, stages numbered 1 and 2 use selectedColor and stage 3 does not.
        if(selectedIndex>=stage.getStage()){
            //选中
            paint.setColor(selectedColor);
        }else {
            //未选中
            paint.setColor(unselectedColor);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = stageIndex * stageSpacing;

        Logger.i("StagePriceView", "drawStage  : ProductPrice   " + stage.getProductPrice());
        // A non-positive price draws nothing for that stage.
        if (stage.getProductPrice() > 0) {
            SpannableString ss = PriceFormatter.getInstance()
                    .formatPrice(stage.getProductPrice(), (int) integerTextSize, (int) decimalTextSize);

            List<StagePriceUtils.PriceSegment> priceSegments =getStagePriceUtils()
                    .getSpanSegments(ss, paint);
            drawPriceSpans(canvas,priceSegments,x);
        }

    }

    /**
     * 绘制每个片段
     *
     * @param canvas
     * @param priceSegments
     * @param x
     */
    private void drawPriceSpans(Canvas canvas, List<StagePriceUtils.PriceSegment> priceSegments, float x) {
        // Width counts each piece plus a 4 px gap between neighbours, matching the step used in
        // the drawing loop. Pieces 30 and 20 px wide give 54.
        int textWidth = getStagePriceUtils().totalWidth(priceSegments) + (priceSegments.size() - 1) * 4;
        // Uses the same centring and clamping as the bar view's labels: a stage at 150 px with
        // width 54 starts at 150 - 27 = 123.
        if (x < textWidth / 2) {
            x = 0;
        } else {
            x = x - textWidth / 2;
        }
        if (x + textWidth > getMWidth()) {
            x = getMWidth() - textWidth;
        }
        float y = getHeight();

        for (StagePriceUtils.PriceSegment segment : priceSegments) {
            // Each piece sets its own size on the shared paint, so afterward the paint keeps the
            // last piece's size.
            paint.setTextSize(segment.textSize);
            canvas.drawText(segment.text, x, y, paint);
            if(segment.bounds!=null) {
                // Advances by the measured ink width, not the font advance, plus the same 4 px
                // gap.
                x = x + segment.bounds.width() + 4;
            }

        }

    }

    private Rect textBounds=null;


    public void setActiveStageList(List<CommunityActiveStage> stages) {
        // Replaces the list but keeps the current selectedIndex.
        this.stages = stages;
        invalidate();
    }

    private StagePriceUtils getStagePriceUtils(){
        if(priceUtils==null){
            priceUtils=new StagePriceUtils();
        }
        return priceUtils;
    }

}
