/*
 * Draws a row of coloured, rounded label badges followed by a title that wraps to at most maxLines
 * lines, painting both directly on the canvas. setData stores the labels and title and
 * invalidates. onDraw then reloads the text style and sets lineHeight from the title. drawItem
 * paints each badge and advances drawnWidth, and drawWrappedText splits the title into lines that
 * begin after the last badge, which drawLines then paints. lineHeight, drawnWidth, contentHeight
 * and the shared textPaint pass state between these steps, so their order in onDraw matters.
 * onDraw requests a layout whenever the drawn contentHeight differs from the current height, and
 * resolveHeight feeds contentHeight back into measurement.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.goodbusiness.model.entity.CommonLabel;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.location.service.DensityUtils;

public class LablesViewTitle extends AppCompatTextView {
    /**
     * Badges are drawn left to right, in list order, before the title.
     */
    private List<CommonLabel>  labels;
    private Context context;
    private String title;
    private Paint.FontMetrics fontMetrics;
    private float padding;
    private float spacing;
    /**
     * Right edge x of the last drawn badge. A value of 0 or less means no badge, so the title
     * starts at x = 0.
     */
    private float drawnWidth;
    /**
     * Height reached by the last draw. resolveHeight uses it for any spec other than EXACTLY.
     */
    private int contentHeight;
    private TextPaint textPaint;
    private float textSize;
    private int textColor;
    /**
     * Row height shared by badges and text. measureLineHeight sets it from the title, and drawItem
     * can raise it to fit a taller badge.
     */
    private int lineHeight;
    /**
     * Read from android:maxLines (default 1) or set through setMaxLines. If attrs is null it stays
     * 0, and drawWrappedText then breaks at once and draws no title line.
     */
    private int maxLines;
    public LablesViewTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    /**
     * Applies the title style to textPaint and sets lineHeight to the title's bounds height plus 4
     * px. Empty text leaves both untouched.
     */
    private void measureLineHeight(String text){
        if (StringUtils.isEmpty(text)) return;
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        lineHeight = rect.height()+4;
    }
    /**
     * Paints one badge. The text is measured at 10dp, the box is as wide as the text plus padding
     * on each side and as tall as the text plus 12 px, and it is centred vertically in lineHeight.
     * For example, text 40 px wide with 16 px padding gives a 72 px box.
     */
    private void  drawItem(Canvas canvas,String text,String bg){
        Rect rect = new Rect();
        textPaint.setTextSize(DensityUtils.dpToPx(context,10));
        textPaint.getTextBounds(text, 0, text.length(), rect);
        int txtWidth = rect.width();
        int txtHeight = rect.height()+12;

        // Raising lineHeight here also makes the title lines use the taller row.
        lineHeight = Math.max(lineHeight,txtHeight);
        float allWidth = txtWidth+(padding*2);

        // The first badge sits at x = 0. Each later badge starts one spacing after the previous
        // badge's right edge.
        float startX = drawnWidth<=0?0:drawnWidth+spacing;

        textPaint.setColor(Color.parseColor(bg));
        textPaint.setStyle(Paint.Style.FILL);
        float endX = startX + allWidth;
        canvas.drawRoundRect(new RectF(startX, (lineHeight-txtHeight)/2,
                        endX,(lineHeight-txtHeight)/2 + txtHeight),
                        5, 5, textPaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;// 基线到字体上边框的距离
        float bottom = fontMetrics.bottom;// 基线到字体下边框的距离

        // Align CENTER makes x the box centre. Subtracting (top + bottom) / 2 from half the row
        // height centres the glyphs vertically.
        canvas.drawText(text, startX+(allWidth/2),lineHeight/2 - top/2 - bottom/2, textPaint);
        // Recorded so the next badge, and then the title, start after this box.
        drawnWidth = endX;

        Logger.i("LablesViewTitle","drawItem  : "+drawnWidth);

        contentHeight = lineHeight;
    }

    /**
     * The first line goes at startX, and every later line at x = 0, each lower by lineHeight + 8.
     * All baselines are derived from the centred baseline of the first row.
     */
    private void  drawLines(Canvas canvas,List<String> lines,float startX,float textHeight){
        Logger.i("LablesViewTitle","drawTxt  : "+"===============================");
        if (lines==null||lines.size()<=0) return;
        float offsety = 0;
        // 根据基线确定文字baseline
        fontMetrics = textPaint.getFontMetrics();
        // Centres the first baseline in a lineHeight-tall row. The ascent (top) is negative, so
        // subtracting it moves the baseline down.
        offsety += (lineHeight + 0 - fontMetrics.bottom - fontMetrics.top) / 2;
        int offset = 0;

        for (int i = 0; i < lines.size(); i++) {
            String text=lines.get(i);
            Logger.i("LablesViewTitle","drawTxt  : "+text);
            float x = 0;
            //第一行单独处理
            if (i == 0) {
                x = startX;
            } else {
                // offset accumulates lineHeight + 8 per line. With lineHeight 30, line 1 is at +38 and
                // line 2 is at +38 + 38 = +76.
                offset += lineHeight + 8;
            }

            canvas.drawText(text, x, offsety + offset, textPaint);
        }

        // With lineHeight 30 and three lines, offset is 76, so contentHeight is 106.
        contentHeight = offset + lineHeight;
    }

    /**
     * Greedy wrap: for each line, the substring grows one character at a time until measureText
     * exceeds the available width. The first line's width is the view width minus (drawnWidth +
     * spacing) when badges were drawn, and later lines use the full width.
     */
    private void drawWrappedText(Canvas canvas, String text) {
        Logger.i("LablesViewTitle","drawTxtBefore  : "+text);
        if (StringUtils.isEmpty(text)) return;
        this.textPaint.setTextSize(textSize);
        this.textPaint.setColor(textColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        int w = getWidth();

        Rect rect = new Rect();

        String measuringText;
        List<String> lines = new ArrayList<>();
        boolean noLeftover = false;
        this.textPaint.getTextBounds(text, 0, text.length(), rect);
        Logger.i("LablesViewTitle","drawTxtBefore  : "+spacing+" | "+drawnWidth);
        int start = 0;
        int textIndex = 0;
        // 按可用宽度逐行截取文字，最后一行放不下时以"..."结尾
        do {
            float allWidth;
            // Leaves the do-while once maxLines lines have been attempted.
            if (textIndex >= maxLines) {
                break;
            }
            if (textIndex == 0){
                if (drawnWidth<=0){
                    allWidth = getWidth();
                }else {
                    allWidth = getWidth() - (drawnWidth+spacing);
                }
            }else {
                allWidth = getWidth();
            }

            // Marks the final allowed line. If it overflows, it is cut and ends with "...".
            boolean isLast = textIndex + 1 >= maxLines;
            textIndex++;
            boolean withinWidth = true;

            measuringText = "";
            String text1 = measuringText;
            int numberOfCharactersRead = 1;
            int size = text.length() - start;
            int i;
            // On overflow, i is stepped back to the count of characters that still fit.
            for(i = 1; i <= size; ++i) {
                if (this.textPaint.measureText(text.substring(start, start + i)) > allWidth - 0) {
                    withinWidth = false;
                    i -= 1;
                    break;
                }

                text1 = text.substring(start, start + i);
            }

            measuringText = text1;
            // When the rest fits, noLeftover stays false. Later passes then see an empty
            // remainder, which is not added, until textIndex reaches maxLines.
            if (withinWidth) {
                numberOfCharactersRead = text.length() - start;
                measuringText = text.substring(start);
            } else {
                // At least one character is consumed, so start always advances, even when a single
                // character is wider than allWidth.
                numberOfCharactersRead = Math.max(i, 1);
                if (i == 0) {
                    measuringText = text.substring(start, start + 1);
                } else {
                    measuringText = text.substring(start, start + i);
                }
            }

            if (isLast && !withinWidth) {
                i = Math.max(i, 1);
                // Drops the last fitting character to make room for "...". If 10 characters fit,
                // the line is the first 9 plus "...". If none fit, i becomes 1 and the line is
                // just "...".
                measuringText = text.substring(start, start + i - 1) + "...";
                noLeftover = true;
            }

            start += numberOfCharactersRead;
            if (!StringUtils.isEmpty(measuringText)) {
                lines.add(measuringText);
            }
        } while(!noLeftover);
        // Matches the offset that the first line's available width was computed from.
        float startX;
        if (drawnWidth<=0){
            startX = 0;
        }else {
            startX = drawnWidth+spacing;
        }
        drawLines(canvas,lines,  startX, rect.height());

    }

    /**
     * setWillNotDraw(false) makes onDraw run for this view. Padding (8dp) and spacing (5dp) are
     * converted to px once.
     */
    private void init(Context context, AttributeSet attrs){
        this.context = context;
        setWillNotDraw(false);

        drawnWidth = 0;
        padding = DensityUtils.dpToPx(context,8);
        spacing = DensityUtils.dpToPx(context,5);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);

        if (attrs != null) {
            maxLines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 1);
        }
        loadTextStyle();
    }
    /**
     * Reads the TextView's current text size and its colour for the current drawable state, with
     * black as the fallback. onDraw calls it on every draw so that style changes take effect.
     */
    private void loadTextStyle() {
        textSize = getTextSize();
        textColor = getTextColors().getColorForState(getDrawableState(), Color.BLACK);
    }
    /**
     * EXACTLY uses the given size. Otherwise the height is contentHeight from the last draw, or 10
     * px before any draw. AT_MOST takes the smaller of that and the limit.
     */
    private int resolveHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int heightResult;
        if (mode == MeasureSpec.EXACTLY) {
            heightResult = size;
        } else {
            // set the height
            int defaultHeight = contentHeight > 0 ? contentHeight : 10;
            if (mode == MeasureSpec.AT_MOST) {
                heightResult = Math.min(defaultHeight, size);
            } else {
                heightResult = defaultHeight;
            }
        }

        return heightResult;
    }

    /**
     * EXACTLY returns the given size, AT_MOST returns the larger of 10 px and the limit, and
     * UNSPECIFIED returns 10 px.
     */
    private int resolveWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int widthResult;
        if (mode == MeasureSpec.EXACTLY) {
            widthResult = size;
        } else {

            int defaultWidth = 10;
            if (mode == MeasureSpec.AT_MOST) {
                widthResult = Math.max(defaultWidth, size);
            } else {
                widthResult = defaultWidth;
            }
        }
        return widthResult;
    }
    /**
     * Stores the references as given, and invalidate leads to onDraw with the new content.
     */
    public void setData(List<CommonLabel> labels,String text){
        this.labels = labels;
        this.title = text;
        this.invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadTextStyle();
        measureLineHeight(this.title);
        if (labels!=null && labels.size()>0){
            // Restarting at 0 makes the badges begin at the left edge on every draw that has
            // labels.
            drawnWidth = 0;
            for (CommonLabel labelBean:labels) {
                drawItem(canvas,labelBean.getTitle(),labelBean.getLabelColor());
            }
        }
        Logger.i("LablesViewTitle","onDraw  : "+getWidth());
        if (!StringUtils.isEmpty(this.title)){
            drawWrappedText(canvas,this.title);
        }
        // The new layout pass runs onMeasure with the updated contentHeight. Once the height
        // matches, no further layout is requested.
        if (getHeight() != contentHeight){
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs TextView's own measuring, and its result is then replaced through
        // setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightResult = resolveHeight(heightMeasureSpec);
        int widthResult = resolveWidth(widthMeasureSpec);
        setMeasuredDimension(widthResult, heightResult);
    }


    /**
     * Keeps a local copy, because drawWrappedText reads this field rather than TextView's own
     * setting.
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }


    public LablesViewTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
}
