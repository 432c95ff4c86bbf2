/*
 * Inflates the media grid layout and, on the first measure that sees a width, sizes itself to that
 * width by width / 1.78. At that point it also adds one square item cell to the first row, sized
 * to a sixth of the width left after two qb_px_10 gaps.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;

public class MyView extends LinearLayout {
    Context context;
    private ViewGroup container;
    /**
     * Stays 0 until a measure pass is handled. After that, every later onMeasure keeps super's
     * result and adds no more cells.
     */
    private int allWidth;
    private int itemWidth;


    public MyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    private void init(){
        View convertView = LayoutInflater.from(context).inflate(R.layout.customview_media_grid_layout, this, false);
        addView(convertView);
        container = findViewById(R.id.first_row);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logger.i("developer@mail.example","onMeasure allWidth:"+allWidth);
        if (allWidth <= 0){
            allWidth = MeasureSpec.getSize(widthMeasureSpec);
            // With a 1080 px width and a 30 px gap, itemWidth is (1080 − 60) / 6 = 170.
            itemWidth = (int) ((allWidth - context.getResources().getDimension(R.dimen.qb_px_10) * 2.0F) / 6.0F);
            // A 1080 px width gives a height of 606 px.
            setMeasuredDimension(allWidth, (int) (allWidth/1.78*1));
            if (allWidth > 0){//最后在这里去绘制

                Logger.i("developer@mail.example","refreshdata:");
                View convertView = LayoutInflater.from(context).inflate(R.layout.customview_media_grid_item_layout, null);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth;
                container.addView(convertView, layoutParams);

            }
        }
    }
}
