/*
 * Drives a barcode scan screen. It opens the camera on a SurfaceView once the surface exists and
 * builds a ScanDecodeHandler to decode frames. On each decoded result it beeps, vibrates and
 * forwards the result to the caller's DecodeCallback. The host must call onResume, onPause and
 * onDestroy from its own lifecycle, and onResume either opens the camera at once or waits for
 * surfaceCreated. Camera start-up outcomes reach ScanInitListener as result codes.
 */
package app.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.R;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;

import java.io.IOException;
import java.util.Vector;

import app.camera.CameraManager;
import app.decode.ActivityTimer;
import app.decode.ScanDecodeHandler;

public class ScanController  implements SurfaceHolder.Callback, ScanDecodeHandler.DecodeCallback  {

    private Activity activity;
    private SurfaceView surfaceView;
    private BaseScanView scanView;
    private ScanInitListener initCallback;
    private ScanDecodeHandler.DecodeCallback resultCallback;
    public ScanController(Activity activity, SurfaceView surfaceView, BaseScanView scanView, ScanInitListener initCallback, ScanDecodeHandler.DecodeCallback resultCallback) {
        // Missing required views are only logged. Construction continues, and initState uses the
        // activity right away.
        if (activity == null || surfaceView == null || scanView == null) {
            Logger.e(TAG, "ScanUtil Required parameter missing");
        }

        this.activity = activity;
        this.surfaceView = surfaceView;
        this.scanView = scanView;
        this.initCallback = initCallback;
        this.resultCallback = resultCallback;

        initState();
    }

    private boolean hasCamera(Context context) {
        boolean hasCam = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasCam) {
            return true;
        } else {
            return false;
        }
    }

    public interface ScanInitListener {
        /**
         * Codes from openCamera: 0 started, -1 no camera, -2 camera permission not granted or the
         * camera already released, -3 opening the camera or creating the decode handler failed.
         */
        void initResult(int result);
    }

    private static boolean hasPermission(String permission, Context context) {
        // Asks the PackageManager whether this app's own package holds the permission.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private static final String TAG = "ScanUtil";

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. It decides whether onResume can open
     * the camera at once.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private ActivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    //声音播放开关
    private boolean playBeep = true;
    //振动开关
    private boolean vibrate = true;

    private boolean continuousScan = false;
    /**
     * Delay in milliseconds before the next round when continuousScan is on.
     */
    private int restartDelay = 2000;

    private void initState() {
        hasSurface = false;
        inactivityTimer = new ActivityTimer(activity);
        CameraManager.init(activity);
    }

    /**
     * 声音初始化
     */
    private void initBeep() {

        // Builds the player only once. onDestroy releases it and clears the field, so a later
        // onResume builds a new one.
        if (playBeep && beepPlayer == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            beepPlayer = new MediaPlayer();

            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.a);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());

                file.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // If reading or preparing fails, the player is dropped, so playBeepAndVibrate
                // skips the sound and only vibrates.
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {

        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    /**
     * 蜂鸣声播放完后回到开头
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the same prepared player start again for the next
            // result.
            mediaPlayer.seekTo(0);
        }
    };


    /**
     * 截取图片的回调函数
     *
     * @param bitmap 截取到的图片
     */
    @Override
    public void captureFrame(Bitmap bitmap) {
        if (resultCallback != null) resultCallback.captureFrame(bitmap);
    }

    /**
     * 检查相机与权限后打开相机，结果通过 initResult 回调
     */
    public void openCamera(SurfaceHolder holder) {

        if (!hasCamera(activity)) {
            if (initCallback != null) initCallback.initResult(-1);
            return;
        }
        if (!hasPermission(Manifest.permission.CAMERA, activity)) {
            if (initCallback != null) initCallback.initResult(-2);
            return;
        }

        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException ioe) {
            if (initCallback != null) initCallback.initResult(-3);
            return;
        } catch (RuntimeException e) {
            Logger.i(TAG, e.getMessage());
            // This one RuntimeException message is reported as -2, the same code as a missing
            // permission. Any other runtime failure becomes -3.
            if ("Method called after release()".equals(e.getMessage())) {
                if (initCallback != null) initCallback.initResult(-2);
                return;
            } else {
                if (initCallback != null) initCallback.initResult(-3);
                return;
            }
        }

        try {
            // The handler is created when missing; onPause and onDestroy clear it so the next open
            // builds a new one.
            if (decodeHandler == null) {
                decodeHandler = new ScanDecodeHandler(activity, scanView, this, decodeFormats, characterSet);
            }
        } catch (Exception e) {
            if (initCallback != null) initCallback.initResult(-3);
            return;
        }

        if (initCallback != null) initCallback.initResult(0);

    }


    /**
     * 生命周期部分
     */
    public void onPause() {
        // Pausing closes the handler and the camera; onResume opens them again.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }
        CameraManager.get().closeDriver();
        // Unlike onDestroy, a pause also shuts down the inactivity timer but keeps the beep
        // player.
        inactivityTimer.shutdown();
    }

    public void onDestroy() {
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }
        CameraManager.get().closeDriver();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
    }


    public void onResume() {
        Logger.d(TAG, "onResume() " + hasSurface);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // surfaceCreated does not fire again for a surface that still exists, so the camera has to
        // be opened here.
        if (hasSurface) {
            // 当前surface已经创建，直接打开相机
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            openCamera(surfaceHolder);
        } else {
            // 等待surface的创建~
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A silent or vibrate ringer mode turns the beep off. Only this line assigns playBeep, and
        // it always sets false, so the beep stays off for the rest of this controller's life.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated creation callback from opening the camera twice while the
        // surface is marked present.
        if (!hasSurface) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            hasSurface = true;
            openCamera(holder);
        }

    }

    /**
     * Handle scan result
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Each decoded result is handled in this order: timer activity, then beep and vibration,
        // then the caller's callback.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        if (resultCallback != null) resultCallback.handleDecode(result, barcode);

        if (continuousScan) {
            // continue
            decodeHandler.sendEmptyMessageDelayed(R.id.p, restartDelay);
        }
    }
    /**
     * 有时候需要重复扫描，手动开始新一轮的扫描
     */
    public void restartPreview() {
        if (decodeHandler != null) {
            Message msg = decodeHandler.obtainMessage();
            msg.what = R.id.p;
            // Calls handleMessage directly on the current thread instead of sending the message,
            // so it runs at once rather than from the handler's queue.
            decodeHandler.handleMessage(msg);
        }
    }

    /**
     * 设置缩放
     */
    public void setZoom(int zoom) {
        CameraManager.get().setZoom(zoom);
    }

    public void setFramingSize(int framingWidth, int framingHeight) {
        CameraManager.get().setFramingSize(framingWidth, framingHeight);
    }

    private ScanDecodeHandler decodeHandler;
}
