/*
 * Draws its image clipped to rounded corners, using either one radius for all corners or a radius
 * per corner read from the RoundImageView attributes. Each image setter and each size change calls
 * updateShader, which turns the drawable into a bitmap and wraps it in a BitmapShader on paint,
 * scaled to cover the view. onDraw then fills rounded rectangles with that paint. Nine-patch
 * drawables take another path: the bitmap is scaled, redrawn, rounded by CornerBitmapUtils and
 * drawn directly. The corner checks in onDraw need viewWidth and viewHeight, which are set in
 * onLayout.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.sollario.mall.R;

import app.location.service.CornerBitmapUtils;

public class RoundCornerImageView extends AppCompatImageView {

    private RectF bounds;

    private Bitmap bitmap;

    private final Paint paint = new Paint();

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Radius for all corners when positive; setRadius also copies it into any corner left at
     * defaultRadius.
     */
    private int radius;

    private int defaultRadius = 0;

    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;

    /**
     * 视图宽度
     */
    private float viewWidth;

    /**
     * 视图高度
     */
    private float viewHeight;

    /**
     * Paint color used when the drawable gives no bitmap.
     */
    @ColorInt
    private int fallbackColor;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    /**
     * A BitmapDrawable's own bitmap is returned, not a copy; a ColorDrawable becomes a 2x2 bitmap;
     * other drawables are rendered at their intrinsic size. A drawable with no intrinsic size
     * makes createBitmap throw, which is caught and yields null, so the fallback color is used. It
     * draws getDrawable(), which the one caller passes in.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            getDrawable().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            getDrawable().draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Get the appropriate Matrix, based on the size of the Bitmap for sizing.
    private Matrix getScaleMatrix(Bitmap bitmap) {
        if (bitmap != null) {
            float scaleX = 1;
            float scaleY = 1;
            // Before layout getWidth is zero, so the scale is zero and the check below returns
            // null, leaving the bitmap unscaled until onSizeChanged rebuilds the shader.
            if (getWidth() != bitmap.getWidth()
                    || getHeight() != bitmap.getHeight()) {
                scaleX = (float) getWidth() / bitmap.getWidth();
                scaleY = (float) getHeight() / bitmap.getHeight();
                // Taking the larger ratio makes the bitmap cover both sides, with the excess past
                // the right or bottom edge cut off, since the shader is anchored at the origin;
                // nine-patches keep separate ratios and stretch. Example: a 100x100 bitmap in a
                // 200x100 view gives ratios 2 and 1 and scale 2, so it becomes a 200x200 image
                // whose lower half is clipped.
                float scale = Math.max(scaleX, scaleY);
                if (!isNinePatch()) {
                    scaleX = scale;
                    scaleY = scale;
                }
            }

            // If the bitmap needed to be scaled and hasn't been already.
            if ((scaleX != 1 && scaleX > 0) || (scaleY != 1 && scaleY > 0)) {
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY);
                return matrix;
            }
        }
        return null;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        // Styleable entries are read by index, so these numbers must match the attribute order of
        // RoundImageView: 5 is the uniform radius, 1, 3, 2 and 0 are the corners, and 4 is the
        // fallback color.
        radius = typedArray.getDimensionPixelOffset(5, defaultRadius);
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultRadius);
        topRightRadius = typedArray.getDimensionPixelOffset(3, defaultRadius);
        bottomRightRadius = typedArray.getDimensionPixelOffset(2, defaultRadius);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, defaultRadius);
        fallbackColor = typedArray.getColor(4, Color.TRANSPARENT);

        // Runs after the corners are read so that the uniform radius fills only the corners left
        // unset.
        setRadius(radius);

        updateShader();

        typedArray.recycle();
    }

    private void updateShader() {
        // ImageView's constructor sets a layout's src before paint is built; initAttributes then
        // builds the shader.
        if (paint == null) return;
        // Rebuilt from the current drawable each time, so the image setters need no other state.
        bitmap = toBitmap(getDrawable());

        paint.setAntiAlias(true);

        // Set up the bitmap/shader
        if (bitmap != null) {
            Matrix matrix = getScaleMatrix(bitmap);
            // For a nine-patch that needs no scaling, bitmap stays the intrinsic-size rendering
            // and is drawn without rounding.
            if (isNinePatch()) {
                if (matrix != null) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);

                    // nine patch
                    Canvas canvas = new Canvas(bitmap);
                    // The drawable is drawn again over the scaled copy at the new size, so the
                    // result shows the nine-patch stretched to that size.
                    getDrawable().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    getDrawable().draw(canvas);

                    bitmap = CornerBitmapUtils.roundCorners(bitmap, radius, getBitmapFilletType());
                }
            } else {

                // CLAMP repeats edge pixels beyond the bitmap, which only shows where an unscaled
                // bitmap is smaller than the view.
                BitmapShader shader = new BitmapShader(bitmap,
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                if (matrix != null) {
                    shader.setLocalMatrix(matrix);
                }

                paint.setShader(shader);
            }
        } else {
            // With no bitmap the shader is cleared, so onDraw fills the same shapes with
            // fallbackColor.
            paint.setShader(null);
            paint.setColor(fallbackColor);
        }
    }

    private boolean isNinePatch() {
        return getDrawable() instanceof NinePatchDrawable;
    }

    /**
     * 获取bitmap类型
     */
    private int getBitmapFilletType() {
        // Returns 15 for a uniform radius or when no corner is rounded, 3 when a top corner is,
        // and 12 when only bottom corners are; the value is passed to
        // CornerBitmapUtils.roundCorners.
        if (radius > 0) {
            return 15;
        } else if (topLeftRadius > 0 || topRightRadius > 0) {
            return 3;
        } else if (bottomLeftRadius > 0 || bottomRightRadius > 0) {
            return 12;
        }
        return 15;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (isNinePatch()) {
            // Nine-patch bitmaps were already rounded in updateShader, so they are drawn as they
            // are.
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return;
        }

        // 确定 4 个角上有无圆角
        int maxRadius = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int vRadius = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);

        if (viewWidth < maxRadius || viewHeight < vRadius) {
            return;
        }

        if (radius > 0) {
            canvas.drawRoundRect(bounds, radius, radius, paint);
        } else {
            // Per-corner radii: the whole area is filled rounded by the largest radius, then each
            // corner's square of side 2r is drawn again, rounded by its own radius or square to
            // fill the corner back in. Example: largest radius 20 with topLeft 0 redraws a 40x40
            // square at the top left, making that corner sharp.
            int cornerRadius = Math.max(Math.max(Math.max(topLeftRadius, topRightRadius), bottomLeftRadius), bottomRightRadius);

            if (cornerRadius > 0) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                // 左上角
                // 尺寸 2 * cornerRadius
                RectF rectF01 = new RectF(0, 0, cornerRadius * 2, cornerRadius * 2);
                if (topLeftRadius > 0) {
                    canvas.drawRoundRect(rectF01, topLeftRadius, topLeftRadius, paint);
                } else {
                    canvas.drawRect(rectF01, paint);
                }

                // 右上角
                RectF rectF02 = new RectF(canvas.getWidth() - cornerRadius * 2, 0, canvas.getWidth(), cornerRadius * 2);
                if (topRightRadius > 0) {
                    canvas.drawRoundRect(rectF02, topRightRadius, topRightRadius, paint);
                } else {
                    canvas.drawRect(rectF02, paint);
                }

                // 左下角
                RectF rectF03 = new RectF(0, canvas.getHeight() - cornerRadius * 2, cornerRadius * 2, canvas.getHeight());
                if (bottomLeftRadius > 0) {
                    canvas.drawRoundRect(rectF03, bottomLeftRadius, bottomLeftRadius, paint);
                } else {
                    canvas.drawRect(rectF03, paint);
                }

                // 右下角
                RectF rectF04 = new RectF(canvas.getWidth() - cornerRadius * 2, canvas.getHeight() - cornerRadius * 2, canvas.getWidth(), canvas.getHeight());
                if (bottomRightRadius > 0) {
                    canvas.drawRoundRect(rectF04, bottomRightRadius, bottomRightRadius, paint);
                } else {
                    canvas.drawRect(rectF04, paint);
                }
            } else {
                // No corner has a radius, so a plain rectangle is drawn.
                canvas.drawRect(bounds, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 每次布局调整后，更新
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds: 绘制区域
        bounds = new RectF(0, 0, w, h);

        // The scale matrix depends on the view size, so the shader is rebuilt whenever the size
        // changes.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateShader();

    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateShader();

    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateShader();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void setRadius(int radius) {
        // Copies a positive radius into each corner still equal to defaultRadius. Example: radius
        // 12 with topLeft 0 and topRight 4 sets topLeft to 12 and keeps topRight at 4. A corner
        // filled by an earlier call is no longer at default, so a later call changes only radius,
        // which onDraw prefers whenever it is positive.
        this.radius = radius;
        if (radius > defaultRadius) {
            // 只要属性 radius 存在，且其值大于 0 时，就把此值赋值给未设置的各角半径
            if (defaultRadius == topLeftRadius) {
                topLeftRadius = radius;
            }
            if (defaultRadius == topRightRadius) {
                topRightRadius = radius;
            }
            if (defaultRadius == bottomRightRadius) {
                bottomRightRadius = radius;
            }
            if (defaultRadius == bottomLeftRadius) {
                bottomLeftRadius = radius;
            }
        }
    }
}
