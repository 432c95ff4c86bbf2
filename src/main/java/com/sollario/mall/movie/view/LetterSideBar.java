/*
 * Draws a vertical list of strings split evenly over the view's height, and turns a touch's y
 * position into an index into that list. On any touch action other than up or cancel, the matching
 * entry is shown in the optional overlay TextView and reported to the optional listener; up or
 * cancel hides the overlay and reports nothing.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters; touching one reports its position and letter, and shows the letter
 * in the overlay text view while the finger is down.
 */
public class LetterSideBar extends View {

    public interface OnTouchLetterListener {
        void onTouchLetter(int position, String letter);
    }

    private List<String> letters = new ArrayList<>();
    private TextView overlay;
    private OnTouchLetterListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterSideBar(Context context) {
        super(context);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverLayTextView(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        this.listener = listener;
    }

    public void setLetterList(List<String> letters) {
        // A null list becomes empty, so onTouchEvent and onDraw can call isEmpty without a null
        // check.
        this.letters = letters == null ? new ArrayList<String>() : letters;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() <= 0) {
            return true;
        }
        // Scales y into the list: with height 500 and 25 letters, y 130 gives 130 / 500 * 25 =
        // 6.5, truncated to 6.
        int position = (int) (event.getY() / getHeight() * letters.size());
        // Clamps to the list, since touches above or below the view give negative or too-large
        // positions.
        position = Math.max(0, Math.min(letters.size() - 1, position));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (overlay != null) {
                overlay.setVisibility(GONE);
            }
            return true;
        }
        if (overlay != null) {
            overlay.setText(letters.get(position));
            overlay.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onTouchLetter(position, letters.get(position));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / letters.size();
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.7f));
        for (int i = 0; i < letters.size(); i++) {
            // The baseline sits three quarters down each slot so the glyph lands inside it; with
            // slot height 20, letter 2 is drawn at 20 * 2.75 = 55.
            canvas.drawText(letters.get(i), getWidth() / 2f, itemHeight * (i + 0.75f), paint);
        }
    }
}
