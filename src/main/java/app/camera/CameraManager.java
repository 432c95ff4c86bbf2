package app.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: one back camera showing its preview on the scan surface and handing single
 * preview frames to the decoder.
 */
public final class CameraManager {
    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int framingWidth;
    private int framingHeight;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /** Zooms to the given level where the camera supports zoom (capped at its maximum). */
    public void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        if (p.isZoomSupported()) {
            p.setZoom(Math.max(0, Math.min(zoom, p.getMaxZoom())));
            camera.setParameters(p);
        }
    }

    public void setFramingSize(int width, int height) {
        this.framingWidth = width;
        this.framingHeight = height;
    }

    /** Asks for one preview frame; it arrives at the handler as message what (arg1 width, arg2 height, obj data). */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /** The centred scan box within a frame of the given size (the whole frame when no size is set). */
    public Rect getFramingRect(int frameWidth, int frameHeight) {
        int w = framingWidth <= 0 ? frameWidth : Math.min(framingWidth, frameWidth);
        int h = framingHeight <= 0 ? frameHeight : Math.min(framingHeight, frameHeight);
        int left = (frameWidth - w) / 2;
        int top = (frameHeight - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
