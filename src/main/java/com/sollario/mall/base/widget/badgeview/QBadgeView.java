/*
 * Draws a number, a short text or a dot as a rounded, filled badge over another view. bindTarget
 * attaches the badge in one of two ways: as a full-size child of a ViewGroup target, or, for a
 * plain view, by swapping the target for a FrameLayout that holds the target and then the badge.
 * The setters store values into fields and paints and call invalidate. onDraw then works out the
 * text, size and position from that state on every pass. Number and text share one slot, so
 * whichever setter ran last decides what is shown.
 */
package com.sollario.mall.base.widget.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 角标: a number or a short text in a filled round badge drawn over a target view. bindTarget
 * puts the badge over the target (inside it when the target is a ViewGroup, otherwise in a frame
 * that takes the target's place). A number of 0 hides the badge, a negative one shows a dot;
 * numbers over 99 show "99+" unless exact mode is on. The setters return the badge so calls can
 * be chained.
 */
public class QBadgeView extends View {

    private int badgeNumber;
    private String badgeText;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private int backgroundColor = Color.WHITE;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private boolean showShadow = true;
    private boolean exactMode;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    /** The target that bindTarget put in a frame with the badge. */
    private View framed;

    public QBadgeView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        strokePaint.setStyle(Paint.Style.STROKE);
        // Filling the parent by default means the gravity and offsets in onDraw are measured
        // against the whole target area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public QBadgeView bindTarget(View target) {
        // Leaving any earlier parent first lets bindTarget be called again to move the badge, so a
        // null target just removes it.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return this;
        }
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (target.getParent() instanceof ViewGroup) {
            // A plain view cannot hold children, so it is taken out of its parent and replaced at
            // the same index, with the same layout params, by a frame that holds the target first
            // and the badge on top. A target with no parent gets no badge attached.
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target);
            frame.addView(this);
            parent.addView(frame, index, params);
            framed = target;
        }
        return this;
    }

    /** In its frame the badge takes the target's size, so the frame keeps the target's place. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures its children in the order they were added, so the target is already
        // measured here. The parent check confirms both still share the frame that bindTarget
        // made.
        if (framed != null && framed.getParent() == getParent()) {
            setMeasuredDimension(framed.getMeasuredWidth(), framed.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public QBadgeView setBadgeNumber(int number) {
        badgeNumber = number;
        // Clearing the text here, just as setBadgeText clears the number, means the setter called
        // last decides what is drawn.
        badgeText = null;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeText(String text) {
        badgeText = text;
        badgeNumber = 0;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidate();
        return this;
    }

    public QBadgeView setGravityOffset(float x, float y, boolean isDpValue) {
        // Offsets push the badge inward from the edge that the gravity chose; isDpValue converts
        // them from dp to pixels.
        offsetX = isDpValue ? dp(x) : x;
        offsetY = isDpValue ? dp(y) : y;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        // scaledDensity also includes the user's font scale, so sp sizes grow with the system text
        // size.
        textPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    public QBadgeView stroke(int color, float width, boolean isDpValue) {
        strokeColor = color;
        strokeWidth = isDpValue ? dp(width) : width;
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    /** With exact mode numbers over 99 are shown as they are, otherwise as "99+". */
    public QBadgeView setExactMode(boolean exactMode) {
        this.exactMode = exactMode;
        invalidate();
        return this;
    }

    /** Hides the badge (number 0). */
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    /** Draws the badge again after it was dragged away or burst. */
    public void reset() {
        invalidate();
    }

    private String shownText() {
        // Text wins over the number. For example, 150 gives "99+", or "150" in exact mode; 7 gives
        // "7"; a negative number gives the empty string, which onDraw draws as a dot.
        if (!TextUtils.isEmpty(badgeText)) return badgeText;
        if (badgeNumber > 99 && !exactMode) return "99+";
        if (badgeNumber > 0) return String.valueOf(badgeNumber);
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Number 0 with no text draws nothing, which is how hide works.
        if (badgeNumber == 0 && TextUtils.isEmpty(badgeText)) {
            return;
        }
        String text = shownText();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // An empty text gives an 8dp dot. Otherwise the height is the font's line height plus 2dp,
        // and the width is at least that height, so one digit makes a circle and longer text a
        // pill. With a 25px line, 2px per dp and a 12px-wide digit, height is 29 and width is
        // max(29, 12+16) = 29.
        float height = text.isEmpty() ? dp(8) : textHeight + dp(2);
        float width = text.isEmpty() ? height : Math.max(height, textPaint.measureText(text) + dp(8));

        // getAbsoluteGravity turns START/END into LEFT/RIGHT for the current layout direction, so
        // the default END|TOP sits top right in left-to-right layouts and top left in
        // right-to-left ones.
        int horizontal = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = badgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Any horizontal value other than LEFT or CENTER_HORIZONTAL places the badge at the right
        // edge, and any vertical value other than TOP or CENTER_VERTICAL places it at the bottom.
        // Centred placement ignores the offset.
        float left = horizontal == Gravity.LEFT ? offsetX
                : horizontal == Gravity.CENTER_HORIZONTAL ? (getWidth() - width) / 2 : getWidth() - width - offsetX;
        float top = vertical == Gravity.TOP ? offsetY
                : vertical == Gravity.CENTER_VERTICAL ? (getHeight() - height) / 2 : getHeight() - height - offsetY;
        badgeRect.set(left, top, left + width, top + height);

        backgroundPaint.setColor(backgroundColor);
        if (showShadow) {
            // The shadow is set or cleared on every draw because the paint keeps it between draws.
            backgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        float radius = height / 2;
        canvas.drawRoundRect(badgeRect, radius, radius, backgroundPaint);
        // The stroke is drawn over the fill on the same rectangle, and only when a positive width
        // was set.
        if (strokeWidth > 0) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(badgeRect, radius, radius, strokePaint);
        }
        if (!text.isEmpty()) {
            // Shifting the centre by half of ascent plus descent centres the glyphs vertically.
            // The horizontal centre relies on the CENTER text alignment set in the constructor.
            canvas.drawText(text, badgeRect.centerX(), badgeRect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
