/*
 * Draws a row of bars whose heights follow a decibel reading, centred in the view. setDecibel
 * rebuilds 25 bars from the reading and schedules a redraw. onDraw then steps through a cycle
 * driven by the expanding, collapsing and repeating flags, drawing all bars at their start height,
 * their end height, or one third of the way from one toward the other. Headset mode raises the
 * quiet threshold from 60 to 70, so a louder reading is needed before the bars grow.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:  语音波
 */
public class VoiceWave extends View {
    /**
     * Shared by every bar: 7px stroke, antialiased, in the error notice colour.
     */
    private Paint paint;
    private boolean expanding, collapsing,repeating;
    /**
     * Multiplies every bar height; init replaces the 1.0 default with 0.5.
     */
    private float scale = 1.0f;//波.动画系数
    private List<WaveBar> bars;//波条
    private boolean headSetOn;// true 耳机模式

    public VoiceWave(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWave(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.setWillNotDraw(false);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(7f);
        paint.setColor(getContext().getResources().getColor(R.color.color_notice_error));
        paint.setStyle(Paint.Style.FILL);
        scale = 0.5f;
        bars = new ArrayList<>();
    }


    /**
     * Below the threshold, isError is set and the bars keep their base heights, except bars 3 and
     * 23, whose start height becomes 30. Otherwise the offset is (decibel - threshold)/30*100 -
     * 30, floored at 0. In speaker mode a reading of 75 gives 15/30*100-30 = 20, and 66 gives
     * 20-30 = -10, which becomes 0.
     */
    private void buildBars(int decibel){
        int isError = 0;
        int random = 0;

        int initScale = headSetOn?70:60;
        if(decibel<initScale){
            isError = 1;
        }
        random = (int) ( (float)(decibel - initScale) /30*100)-30;
        random =random<0?0:random;
        Logger.i("VoiceWave","分贝:"+decibel);
        // Reuses the list when it has entries and creates a new one otherwise, so a never-filled
        // list is handled.
        if(ListUtils.isNotEmpty(bars)){
            bars.clear();
        }else{
            bars = new ArrayList<>();
        }
        // The two outer bars at each end stay at 20/30 whatever the reading. The middle bars add
        // the offset, some with an extra 30 or 50, so the wave peaks near bar 13.
        bars.add(new WaveBar(1, 20,30));
        bars.add(new WaveBar(2, 20,30));
        bars.add(new WaveBar(3, 15+(isError==1?15:random), 20));
        bars.add(new WaveBar(4, 20,30));
        bars.add(new WaveBar(5, 30, 20+(isError==1?0:random)));
        bars.add(new WaveBar(6, 20+(isError==1?0:random), 30));
        bars.add(new WaveBar(7, 30, 20+(isError==1?0:random)));
        bars.add(new WaveBar(8, 20+(isError==1?0:random+30), 30));
        bars.add(new WaveBar(9, 20, 30+(isError==1?0:random)));
        bars.add(new WaveBar(10, 20+(isError==1?0:random), 30));
        bars.add(new WaveBar(11, 30, 20+(isError==1?0:random+30)));
        bars.add(new WaveBar(12, 20+(isError==1?0:random+30), 30));
        bars.add(new WaveBar(13, 30, 20+(isError==1?0:random+50)));
        bars.add(new WaveBar(14, 20+(isError==1?0:random+30), 30));
        bars.add(new WaveBar(15, 30, 20+(isError==1?0:random+30)));
        bars.add(new WaveBar(16, 20+(isError==1?0:random), 30));
        bars.add(new WaveBar(17, 20, 30+(isError==1?0:random)));
        bars.add(new WaveBar(18, 20+(isError==1?0:random+30), 30));
        bars.add(new WaveBar(19, 30, 20+(isError==1?0:random)));
        bars.add(new WaveBar(20, 20+(isError==1?0:random), 30));
        bars.add(new WaveBar(21, 30, 20+(isError==1?0:random)));
        bars.add(new WaveBar(22, 20,30));
        bars.add(new WaveBar(23, 15+(isError==1?15:random), 20));
        bars.add(new WaveBar(24, 20,30));
        bars.add(new WaveBar(25, 20,30));

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // scaledDensity turns the abstract heights into pixels. Each line runs from +h/4 to -h/4
        // times density around the centre, with h/2 integer-divided first.
        float textSize = getContext().getResources().getDisplayMetrics().scaledDensity;//缩放系数
        int lineWidth = 10;
        int totalSpace = 250;
        // Bars are spaced 10px apart starting 125px left of the horizontal centre, so 25 bars span
        // 240px.
        int left = (getMeasuredWidth()/2) - (totalSpace/2);
        // Moving the origin to the vertical midpoint lets each bar be drawn symmetrically from +y
        // to -y.
        canvas.translate(0,getMeasuredHeight()/2f);
        for(int i=0;i<bars.size();i++){
            WaveBar waveBar = bars.get(i);
            // Each draw applies one branch to all bars, and flags change only at the last bar, so
            // they take effect on the next draw. From all-false the cycle is end heights,
            // expanding, collapsing, start heights, collapsing again, and then expanding.
            if(expanding){
                // With start 20, end 50 and scale 0.5: 25 + (10-25)/3 = 20, one third of the way
                // from end toward start.
                int tempLineHeight = (int) (waveBar.getEndHeight()*scale + (waveBar.getStartHeight()*scale - waveBar.getEndHeight()*scale) / 3);
                canvas.drawLine(left+i*lineWidth, (tempLineHeight/2)/2f*textSize, left + i * lineWidth,(-tempLineHeight/2)/2f*textSize, paint);
                if(i== (bars.size()-1)){
                    expanding = false;//伸展完毕，开始收缩
                }
            }else if(collapsing){
                if(i== (bars.size()-1)) {
                    collapsing = false;//收缩完毕，重新开始展开
                    if (!repeating) {
                        expanding = true;
                    }
                }
                // With start 20, end 50 and scale 0.5: 10 - (10-25)/3 = 15, one third of the way
                // from start toward end.
                int tempLineHeight = (int) (waveBar.getStartHeight()*scale - (waveBar.getStartHeight()*scale - waveBar.getEndHeight()*scale) / 3);
                canvas.drawLine(left+lineWidth*i, (tempLineHeight/2)/2f*textSize, left + lineWidth * i,(-tempLineHeight/2)/2f*textSize, paint);
            } else if(repeating){
                if(i== (bars.size()-1)){
                    repeating = false;
                    collapsing = true;
                }
                canvas.drawLine(left+lineWidth*i, (waveBar.getStartHeight()*scale/2)/2*textSize, left + lineWidth * i,(-waveBar.getStartHeight()*scale/2)/2*textSize, paint);
            } else {
                canvas.drawLine(left+i*lineWidth, (waveBar.getEndHeight()*scale/2)/2*textSize, left + i * lineWidth,(-waveBar.getEndHeight()*scale/2)/2*textSize, paint);
                if(i == (bars.size()-1)){
                    repeating=true;
                    collapsing = true;
                    expanding = true;
                }
            }

        }
    }

    public void setDecibel(int decibel) {
        buildBars(decibel);
        // postInvalidate can be called off the UI thread. Each reading redraws once, and every
        // draw moves the flag cycle one step.
        postInvalidate();//重绘
    }

    /**
     * Only affects the next buildBars call; bars already built keep their heights until setDecibel
     * runs again.
     */
    public void setHeadSetOn(boolean headSetOn) {
        this.headSetOn = headSetOn;
        if(headSetOn){
            Logger.i("VoiceWave","耳机模式:");
        }else{
            Logger.i("VoiceWave","外放模式:");
        }
    }

    /**
     * Heights are abstract units that onDraw multiplies by scale and scaledDensity.
     */
    private static class WaveBar implements Serializable {
        int id;
        int startHeight;
        int endHeight;

        public WaveBar(int id, int startHeight, int endHeight) {
            this.id = id;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        public int getStartHeight() {
            return startHeight;
        }

        public int getEndHeight() {
            return endHeight;
        }
    }
}
