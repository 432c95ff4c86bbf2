/*
 * Lets the user pan and pinch-zoom a photo behind a fixed clip area as wide as the screen, then
 * saves the framed region as a JPEG and returns its path to the caller. onCreate reads the path
 * and flags from the intent. initView then sizes the clip area and starts DecodeBitmapTask, which
 * loads the photo off the main thread, applies any EXIF rotation and scales it to cover the clip
 * area. ZoomTouchListener edits the image view's matrix and keeps the image over the clip area,
 * using mTopOffset and the bitmap size stored when decoding finishes. On confirm, SaveClipTask
 * reads that matrix back, maps the clip area to bitmap pixels, crops, writes the file and finishes
 * with the result.
 */
package com.sollario.mall.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.user.R;

import app.colleague.share.DialogUtils;
import app.image.ImageHelper;
import app.statusbar.StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片
 */
public class ClipImgActivity extends MallBaseActivity {

    public static final String TAG = "ClipImgActivity";

    private ImageView mImageView = null;

    /**
     * Only tested for null: when the extra is absent the clip area becomes square.
     */
    private String fromActivity;
    private String mPhotoPath;

    private Bitmap mBitmap = null;

    /**
     * Y position of the clip area's top inside the content view, read once the bitmap is shown;
     * the image's top may not be dragged below it, and the crop is measured from it.
     */
    private int mTopOffset = 0;
    /**
     * Never changed here, so the crop's left edge is always the view's left edge.
     */
    private int mLeftOffset = 0;
    /**
     * Size of the decoded, rotated and scaled bitmap in its own pixels, before any zoom from the
     * view matrix.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * Clip area size in screen pixels, set in initView and used for the drag bounds and the saved
     * image size.
     */
    private int mClipWidth;
    private int mClipHeight;

    private final int mScaleImageWidth = 192;
    private final int mScaleImageHeight = 132;
    /**
     * Width-to-height ratio of the clip area; onCreate changes it to 1 before initView reads it
     * when no fromActivity extra is given.
     */
    private float RATIO = 1.4545455f;
    private boolean isLocalPhoto;
    private TextView tvCancel;
    private TextView tvOk;

    /**
     * Only a null path shows the alert; an empty path passes, and the dialog's button closes the
     * activity.
     */
    private void checkPath() {
        if (mPhotoPath == null) {
            DialogUtils.showAlert(this, null, "图片路径错误", "知道了", new DialogInterface
                    .OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    finish();
                }
            });
        }
    }

    /**
     * Works on a copy of the view's matrix and writes it back after every event. A one-finger drag
     * is clamped on each move, while a pinch zoom is clamped only when a finger lifts.
     */
    private class ZoomTouchListener implements View.OnTouchListener {
        private Matrix matrix = new Matrix();
        private Matrix savedMatrix = new Matrix();
        private PointF startPoint = new PointF();
        private PointF midPoint = new PointF();
        private float startDistance;

        /**
         * Scratch array for Matrix.getValues: index 0 is the x scale, 2 the x translation and 5
         * the y translation.
         */
        private float[] matrixValues = new float[9];
        /**
         * Lowest allowed x and y translation, so the image's right and bottom edges stay at or
         * beyond the clip area's edges; the upper limits are 0 for x and mTopOffset for y.
         */
        private float[] boundValues = new float[2];

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;

        private int touchMode = NONE;

        /**
         * Reads only the first two pointers; it is called from ACTION_POINTER_DOWN, where at least
         * two are down.
         */
        private void computeMidPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Starts from the matrix the view already holds, so a new gesture continues
                    // from the last position and zoom.
                    matrix.set(mImageView.getImageMatrix());
                    savedMatrix.set(matrix);

                    matrix.getValues(matrixValues);
                    float scaleX = matrixValues[0];
                    // The x scale is used for both axes because the matrix is only scaled
                    // uniformly here. Example: clip 1080, bitmap 1080 wide at scale 1.5 gives 1080
                    // - 1620 = -540, so x may range from -540 to 0.
                    boundValues[0] = mClipWidth - mBitmapWidth * scaleX;
                    if (boundValues[0] > 0) {
                        boundValues[0] = 0;
                    }
                    // Example: clip height 742, mTopOffset 200, bitmap 742 high at scale 1.5 gives
                    // 942 - 1113 = -171.
                    boundValues[1] = mClipHeight + mTopOffset - mBitmapHeight * scaleX;

                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    // Pointers closer than 10 px do not start a zoom, which keeps the later
                    // division by startDistance away from tiny values.
                    if (startDistance > 10f) {
                        savedMatrix.set(matrix);
                        computeMidPoint(midPoint, event);
                        touchMode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Reads the matrix the view holds after the pinch, so the bounds below reflect
                    // the new scale.
                    mImageView.getImageMatrix().getValues(matrixValues);

                    // if the scale is below 1, reset the size as 1
                    if (matrixValues[0] < 1) {
                        matrix.setScale(1f, 1f);
                        // Returns to the decoded size, with the left edge at 0 and the top on the
                        // clip area's top.
                        matrix.postTranslate(0, mTopOffset);
                    } else {
                        float currentScaleX = matrixValues[0];
                        float currentTranslateX = matrixValues[2];
                        float currentTranslateY = matrixValues[5];
                        boundValues[0] = mClipWidth - mBitmapWidth * currentScaleX;
                        if (boundValues[0] > 0) {
                            boundValues[0] = 0;
                        }
                        boundValues[1] = mClipHeight + mTopOffset - mBitmapHeight * currentScaleX;
                        boolean needChange = false;
                        float x = 0, y = 0;
                        // A translation past either limit snaps to that limit, e.g. x = 30 becomes
                        // 0 and x = -600 with a bound of -540 becomes -540; values within the
                        // limits are kept.
                        if (currentTranslateX > 0 || currentTranslateX < boundValues[0]) {
                            needChange = true;
                            x = currentTranslateX > 0 ? 0 : boundValues[0];
                        } else {
                            x = currentTranslateX;
                        }
                        if (currentTranslateY > mTopOffset || currentTranslateY < boundValues[1]) {
                            needChange = true;
                            y = currentTranslateY > mTopOffset ? mTopOffset : boundValues[1];
                        } else {
                            y = currentTranslateY;
                        }
                        if (needChange) {
                            // Rebuilds the matrix from the current scale and the clamped
                            // translation only.
                            matrix.setScale(matrixValues[0], matrixValues[0]);
                            matrix.postTranslate(x, y);
                        }
                    }

                    // A remaining finger no longer drags, since DRAG is set only on ACTION_DOWN.
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        // The offset is measured from the gesture's start and applied to
                        // savedMatrix, so each move replaces the previous one instead of adding to
                        // it.
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint
                                .y);

                        matrix.getValues(matrixValues);
                        float currentTranslateX = matrixValues[2];
                        float currentTranslateY = matrixValues[5];
                        boolean needChange = false;
                        float x = 0, y = 0;
                        // Uses the bounds computed on ACTION_DOWN for the scale that was current
                        // then.
                        if (currentTranslateX > 0 || currentTranslateX < boundValues[0]) {
                            needChange = true;
                            x = currentTranslateX > 0 ? 0 : boundValues[0];
                        } else {
                            x = currentTranslateX;
                        }
                        if (currentTranslateY > mTopOffset || currentTranslateY < boundValues[1]) {
                            needChange = true;
                            y = currentTranslateY > mTopOffset ? mTopOffset : boundValues[1];
                        } else {
                            y = currentTranslateY;
                        }
                        if (needChange) {
                            matrix.setScale(matrixValues[0], matrixValues[0]);
                            matrix.postTranslate(x, y);
                        }
                    } else if (touchMode == ZOOM) {
                        float endDistance = spacing(event);
                        if (endDistance > 10f) {
                            matrix.set(savedMatrix);
                            // The zoom is relative to the matrix saved when the second finger went
                            // down, about the midpoint saved then; fingers 100 px apart that
                            // spread to 150 px give a scale of 1.5.
                            float scale = endDistance / startDistance;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Runs for every event, including ones that changed nothing. Returning true keeps the
            // rest of the gesture coming to this listener.
            mImageView.setImageMatrix(matrix);

            return true;
        }
    }

    @Override
    public void initView() {
        mImageView = (ImageView) findViewById(R.id.iv_photo_clip);
        mImageView.setOnTouchListener(new ZoomTouchListener());
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The clip area spans the full screen width; e.g. 1080 / 1.4545455 gives a height of 742,
        // or 1080 with a ratio of 1.
        mClipWidth = metrics.widthPixels;
        mClipHeight = (int) (metrics.widthPixels / RATIO);

        View clipView = findViewById(R.id.v_clip_area);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (mClipWidth, mClipHeight);
        clipView.setLayoutParams(params);

        // The clip size is passed as the target, so the decoded image is scaled to cover the clip
        // area.
        new DecodeBitmapTask(mClipWidth, mClipHeight).executeOnExecutor(AsyncTask
                .THREAD_POOL_EXECUTOR, mPhotoPath);
    }

    private class DecodeBitmapTask extends AsyncTask<String, Void, Bitmap> {

        private float targetWidth;
        private float targetHeight;

        public DecodeBitmapTask(int targetWidth, int targetHeight) {
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        @Override
        protected void onPreExecute() {
            showActionLoading();
        }

        /**
         * Keeps retrying local decodes after out-of-memory errors, raising the sample size by one
         * each time (1, 2, 3 ...). Any other exception, or a null result, ends the loop with null.
         */
        private Bitmap decodeSampled(String filename, int inSampleSize) {
            if (inSampleSize < 1)
                inSampleSize = 1;

            Bitmap bitmap = null;
            while (bitmap == null) {
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = inSampleSize;
                    // Local files are decoded with the sample size; other paths go through the
                    // image loader without it.
                    if (isLocalPhoto) {
                        bitmap = BitmapFactory.decodeFile(filename, opt);
                    } else {
                        bitmap = ImageHelper.getImageLoader().loadBitmapSync(filename);
                    }
                    // only an out-of-memory error is retried
                    break;
                } catch (OutOfMemoryError e) {
                    // Out of memory: retry with a larger sample size. Remote loads ignore the
                    // sample size, so they are not retried.
                    if (!isLocalPhoto) {
                        break;
                    }
                    inSampleSize += 1;
                } catch (Exception ex) {
                    dismissActionLoading();
                    break;
                }
            }

            return bitmap;
        }

        private int readExifRotation(String path) {
            // EXIF data is read only from local files; remote images are treated as unrotated.
            if (!isLocalPhoto) {
                return 0;
            }
            ExifInterface exif;
            try {
                exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                Logger.i(TAG, "IOException happends");
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            Bitmap scaledBitmap = null;
            String photoPath = params[0];

            Logger.i(TAG, "PATH:" + photoPath);

            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            int maxDecodeWidth = 480;
            int maxDecodeHeight = 800;

            int size = 1;
            if (options.outWidth > maxDecodeWidth || options.outHeight > maxDecodeHeight) {
                int size0 = options.outWidth / maxDecodeWidth;
                int size1 = options.outHeight / maxDecodeHeight;
                // Takes the smaller of the two ratios, e.g. 1920x1080 gives 4 and 1, so 1 is used.
                size = size0 < size1 ? size0 : size1;
            }

            //now bind bitmap with size options
            bitmap = decodeSampled(photoPath, size);

            // A failed decode returns null, which onPostExecute handles by only hiding the loading
            // indicator.
            if (bitmap == null) return null;

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int rotation = readExifRotation(photoPath);

            Matrix M = new Matrix();
            // Any EXIF rotation is applied. For 90 and 270 degrees the width and height are then
            // swapped to the rotated image's dimensions before the scale is chosen.
            if (rotation != 0) {
                M.postRotate(rotation);
            }
            // The rotation is only recorded in the matrix here, so the original bitmap still has
            // its unrotated width and height.
            if (rotation == 90 || rotation == 270) {
                width = bitmap.getHeight();
                height = bitmap.getWidth();
            }

            float scale = 0f;
            // Portrait or square images fit the target width; landscape images fit the target
            // height unless that leaves them narrower than the target. Example: target 1080x742
            // and image 800x600 gives 742/600 = 1.237, a width of 989 < 1080, so the scale becomes
            // 1080/800 = 1.35.
            if (width <= height) {
                scale = targetWidth / width;
            } else {
                scale = targetHeight / height;
                if (scale * width < targetWidth) {
                    scale = targetWidth / width;
                }
            }
            M.postScale(scale, scale);

            try {
                // Rotation and scale are applied in one pass over the whole source bitmap; a
                // failure leaves scaledBitmap null.
                scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        M, true);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }

            return scaledBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // Stores the bitmap and its size for the touch bounds and for SaveClipTask.
                mBitmap = bitmap;
                mBitmapWidth = bitmap.getWidth();
                mBitmapHeight = bitmap.getHeight();
                mImageView.setImageBitmap(bitmap);

                View view = findViewById(R.id.v_clip_area);
                // Read here rather than in initView, by which point the layout has placed the clip
                // area.
                mTopOffset = view.getTop();

                // Only landscape or square images are moved down onto the clip area; portrait
                // images keep the view's initial placement.
                if(mBitmapWidth >= mBitmapHeight) {
                    Matrix matrix = mImageView.getImageMatrix();
                    matrix.postTranslate(0, mTopOffset);
                    mImageView.setImageMatrix(matrix);
                }
            }

            dismissActionLoading();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.activity_photo_clip, null);
        setContentView(view);
        StatusBarUtils.setLightStatusBar(this, true);
        // Pads the content below the status bar on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        context = this;
        Intent intent = getIntent();
        mPhotoPath = intent.getStringExtra("path");
        // A missing flag counts as a local file.
        isLocalPhoto = intent.getBooleanExtra("isLocalPhoto", true);

        fromActivity = getIntent().getStringExtra("fromActivity");

        // Must run before initView, which sizes the clip area from RATIO.
        if (fromActivity == null) {
            RATIO = 1.0f;
        }

        // The steps continue after checkPath even when it shows its alert.
        checkPath();
        initView();
        initData();
        initAction();
    }

    private void initData() {
    }

    private void initAction() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Saving runs off the main thread; the task ends the activity when done.
                new SaveClipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private String resultPath;

    private class SaveClipTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showActionLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without a decoded bitmap nothing is written and resultPath stays null, so the caller
            // gets RESULT_CANCELED.
            if (mBitmap == null) {
                return null;
            }
            try {
                Matrix matrix = mImageView.getImageMatrix();

                float[] values = new float[9];
                matrix.getValues(values);

                // The x and y scales are equal, since ZoomTouchListener only scales uniformly.
                float scale = values[Matrix.MSCALE_X];
                float tx = values[Matrix.MTRANS_X];
                float sy = values[Matrix.MSCALE_Y];
                float ty = values[Matrix.MTRANS_Y];

                // Maps the clip area back to bitmap pixels. Example: tx = -540, scale 1.5 gives x
                // = 360 and width = 1080 / 1.5 = 720; ty = -100 with mTopOffset 200 gives y = 200.
                int x = (int) ((mLeftOffset - tx) / scale);
                int y = (int) ((mTopOffset - ty) / sy);
                int width = (int) (mClipWidth / scale);
                int height = (int) (mClipHeight / sy);

                Bitmap clipBitmap = null;
                Bitmap clipScaleBitmap = null;

                // Trims the width so the crop does not pass the bitmap's right edge.
                if (x + width > mBitmapWidth) {
                    width = mBitmapWidth - x;
                }

                // Crops only when the clip area is smaller than the bitmap in some direction;
                // otherwise the whole bitmap is saved as it is. The crop is scaled back to the
                // clip area's screen size.
                if (y + height < mBitmap.getHeight() || x + width < mBitmap.getWidth()) {
                    clipBitmap = Bitmap.createBitmap(mBitmap, x, y, width, height);
                    clipScaleBitmap = Bitmap.createScaledBitmap(clipBitmap, mClipWidth,
                            mClipHeight, true);
                }

                String tempName;
                // The file name is the current millisecond count followed by the part of
                // mPhotoPath after its last slash, e.g. ".../a.jpg" gives "<millis>a.jpg".
                int index = mPhotoPath.lastIndexOf("/");
                tempName = mPhotoPath.substring(++index, mPhotoPath.length());

                tempName = System.currentTimeMillis() + tempName;

                try {
                    File file = FileUtil.getImgTmpFilePath(ClipImgActivity.this);
                    // Creates the temp directory when it is missing.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String path = file.getAbsolutePath() + "/" + tempName;
                    // Set before the file is written and cleared again if the write fails. It
                    // stays null if the failure happens earlier.
                    resultPath = path;
                    File photo = new File(path);
                    photo.createNewFile();

                    FileOutputStream out = new FileOutputStream(photo);
                    if (clipScaleBitmap != null) {
                        Logger.i(TAG, "正规图");
                        // Both branches write JPEG at quality 20.
                        clipScaleBitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
                    } else {
                        Logger.i(TAG, "小图");
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
                    }
                    out.close();
                    Logger.i(TAG, "save Bitmap:" + path);

                } catch (Exception ex) {
                    Logger.e(TAG, "Exception:" + ex.getMessage());
                    resultPath = null;
                }

                // The intermediate bitmaps are released once written; mBitmap is kept because the
                // view still shows it.
                if (clipBitmap != null) {
                    clipBitmap.recycle();
                }
                if (clipScaleBitmap != null) {
                    clipScaleBitmap.recycle();
                }
            } catch (OutOfMemoryError e) {
                Logger.e(TAG, "OutOfMemoryError:" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Intent intent = new Intent();
            intent.putExtra("path", resultPath);
            // Reports RESULT_OK only when a saved path is available.
            setResult(resultPath != null ? RESULT_OK : RESULT_CANCELED, intent);

            dismissActionLoading();
            // The result is set before finish so the caller receives it.
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Drops the reference to the shown bitmap; it is not recycled here.
        if (mBitmap != null)
            mBitmap = null;

        super.onDestroy();
    }

}
