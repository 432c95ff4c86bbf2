/*
 * Draws a stage progress bar along the bottom of the view. The bar is split into one segment per
 * gap between consecutive stages, and only the bar's two outer ends have rounded corners. Above
 * the bar, each stage with a positive product count gets a label centred on that stage's position.
 * onDraw draws the segments first, which leaves barRect holding the bar's vertical position, and
 * then computes stepWidth; the labels read both values, so that order must hold. Sizes are
 * converted from dp once, when the view is built, and one Paint is shared by every drawing step.
 */
package com.sollario.mall.colleague.view.LabberView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;

import java.util.List;

import app.location.service.DensityUtils;

public class ColleagueLabberView extends View {

    /**
     * These are placeholder values; initAttributes replaces each of them with a dp-based pixel
     * size before any drawing happens.
     */
    private float barHeight=5;
    private float cornerRadius=3;
    private float labelOffset=4;
    private float barGap=2;
    private float priceTextSize;
    private float labelTextSize;
    private int fillColor;
    private Paint paint;

    private List<CommunityActiveStage> stages;
    private StagePriceUtils priceUtils;
    public ColleagueLabberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public ColleagueLabberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private Context context;

    private void initAttributes(Context context, AttributeSet attrs){
        this.context=context;
       // A plain View with no background skips onDraw unless this flag is cleared.
       setWillNotDraw(false);
        initPaint();
        barHeight=DensityUtils.dpToPx(context,3);
        cornerRadius=DensityUtils.dpToPx(context,1.5f);
        labelOffset=DensityUtils.dpToPx(context,5);
        barGap=DensityUtils.dpToPx(context,1.5f);
        priceTextSize=DensityUtils.dpToPx(context,10);
        labelTextSize=DensityUtils.dpToPx(context,14);
        fillColor=Color.WHITE;
    }


    private void initPaint(){
        if(paint==null){
       paint=new Paint();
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
        // Width falls back to 10 px when unspecified. Under AT_MOST it takes the whole offered
        // size, but never less than 10.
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

    /**
     * 计算高度
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Same scheme as the width, with 60 px as both the floor and the fallback.
        int result = 60;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.max(60, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    public int getMWidth() {
        // Drawable width is the view width minus 4 px, so the bar and labels are laid out over [0,
        // getWidth()-4].
        return getWidth()-4;
    }


    private int stepWidth=0;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.i("ColleagueLabberPriceView","onDraw  : ");
        try{
            // With fewer than two stages there is no segment to draw, so nothing is drawn.
            if(stages!=null&&stages.size()>1){
                initPaint();
                int totalSteps = stages.size() - 1;
                //绘制 多段 矩形
                drawBarSegments(canvas, totalSteps);
                // Integer division: with a drawable width of 304 and 3 steps, each stage sits 101
                // px further right, so stage 3 is at 303.
                stepWidth = getMWidth() / totalSteps;
                Logger.i("ColleagueLabberPriceView","onDraw  : "+getMWidth()+"   "+stepWidth);
                //绘制 标签 文本
                for (int i = 0; i < stages.size(); i++) {
                    CommunityActiveStage stage = stages.get(i);
                    drawPriceLabel(canvas, stage, i);
                }
            }else {
                Logger.i("ColleagueLabberPriceView", "activeStageList is null ");
            }

        }catch (Exception exception){
            Logger.e("ColleagueLabberPriceView","onDraw  : "+exception.getMessage());
        }

    }

    /**
     * Reused for every segment. After drawBarSegments it keeps the last segment's bounds, and
     * drawPriceLabel places labels relative to its top.
     */
    private RectF barRect;

    /**
     * 绘制 矩形
     * @param canvas
     * @param totalSteps
     */
    private void drawBarSegments(Canvas canvas, int totalSteps) {
        if (totalSteps <= 0) return;
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        if(barRect==null){
            barRect = new RectF();
        }
        //每一小段的宽
        float segWidth = (getMWidth()-((totalSteps - 1) * barGap)) / totalSteps;
        for (int i = 0; i < totalSteps; i++) {
            if(i==0){
                barRect.left=(i*segWidth);
            }else {
                // The left edge is i*segWidth plus one barGap for each preceding segment.
                barRect.left = (i * segWidth) + (i * barGap);
            }
            barRect.right=barRect.left + segWidth ;
            barRect.top=getHeight() - barHeight;

            barRect.bottom=barRect.top +barHeight;
            Logger.i("ColleagueLabberPriceView","drawRadioRect  : "+barRect.left+"   "+barRect.right );

            Path path = new Path();
            if(i==0) {
                if (i == (totalSteps - 1)) {
                    path.addRoundRect(barRect, cornerRadius, cornerRadius, Path.Direction.CW);
                } else {
                    // Radii go clockwise from top-left as x/y pairs. The first segment rounds only
                    // its left corners, the last only its right ones, and a lone segment all four.
                    path.addRoundRect(barRect, new float[]{this.cornerRadius, this.cornerRadius, 0, 0, 0, 0,
                            this.cornerRadius, this.cornerRadius}, Path.Direction.CW);
                }
            }else {
                if (i == (totalSteps - 1)) {
                    path.addRoundRect(barRect, new float[]{
                            0, 0,this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius,
                            0,0}, Path.Direction.CW);
                } else {
                    path.addRect(barRect, Path.Direction.CW);
                }
            }
            canvas.drawPath(path,paint);
        }
    }

    private void drawPriceLabel(Canvas canvas, CommunityActiveStage stage, int stageIndex) {
        if (stage == null || canvas == null) {
            return;
        }
        paint.setColor(fillColor);

        if (stage.getProductNum() > 0) {
            String priceText = stage.getProductNum() + "份价";
            Rect rect= measureText(priceText, priceTextSize);
            // The label is centred on its stage position, then clamped so it starts no earlier
            // than 0 and ends no later than getMWidth(). For example, a 40 px label at 303 px
            // becomes 283, then 264 on a 304 px drawable width.
            float x = stageIndex * stepWidth;
            if(x<(rect.width()/2)){
                x=0;
            }else {
                x = stageIndex * stepWidth-(rect.width()/2);
            }
            if (x + rect.width() > getMWidth()) {
                x = getMWidth() - rect.width();
            }
            canvas.drawText(priceText, x, barRect.top - labelOffset, paint);

        }

    }


    private Rect textBounds=null;

    /**
     * Sets size, style and alignment on the shared paint, so the label is then drawn at
     * priceTextSize. The returned Rect is reused and overwritten on each call.
     */
    private Rect measureText(String text, float size) {
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        if(textBounds==null){
            textBounds=new Rect();
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds;
    }


    /**
     * Keeps the caller's list itself, so later changes to it show on the next redraw.
     */
    public void setActiveStageList(List<CommunityActiveStage> stages) {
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
