/*
 * Records microphone audio to a file and plays it back. Recorder and player setup and stop steps
 * run in submit order on one single-thread executor. startRecording and stopRecording coordinate
 * through the volatile recording and cancelled flags under a lock on this object. A Handler polls
 * the input level every 200 ms and reports it in decibels. Playback goes through PlayTask and its
 * listeners, which use the package-private player, playing and outputFile fields. release shuts
 * the executor down, after which the instance accepts no more work.
 */
package app.goods.popup;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import app.colleague.share.ImageDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.goodbusiness.activity.GiftIndexActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceRecorder {
    private MediaRecorder recorder;
    File outputFile;
    boolean playing = false;
    private volatile boolean recording = false;
    private volatile boolean cancelled = false;
    MediaPlayer player;
    private AmplitudeListener amplitudeListener;
    private ImageDialog permissionDialog;
    private Activity activity;
    private ExecutorService executor;
    /**
     * Bound to the Looper of the thread that builds this object, which must have one. Amplitude
     * polling after the first sample runs there.
     */
    private final Handler handler = new Handler();
    private long recordStartTime;
    private long recordEndTime;
    public interface RecordCallback {
        void onProgress(int durationSeconds);

        void onFailed();
    }

    /**
     * The activity must be a GiftIndexActivity, because stopPlayer casts it to stop the voice
     * animation.
     */
    public VoiceRecorder(Activity context) {
        this.activity = context;
        executor = Executors.newSingleThreadExecutor();
    }


    public interface AmplitudeListener {
        void onAmplitude(double amplitude);
    }

    /**
     * Called on completion and on playback errors, and when submitting or stopping playback fails.
     */
    final void stopPlayer() {
        playing = false;
        if (player != null) {
            player.release();
        }
        ((GiftIndexActivity) activity).stopVoiceAnim();
    }

    /**
     * Computed once when the class loads; each recording gets a new timestamp-named file in this
     * directory.
     */
    public static final String audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mall/audio/";

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
        }
    }


    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            pollAmplitude();
        }
    };

    private void pollAmplitude() {
        try {
            if (recorder != null && recording) {

                int level = recorder.getMaxAmplitude();
                // Converts the peak since the last read into decibels: 1000 gives 20 × 3 = 60, and
                // 0 or 1 give 0. getMaxAmplitude resets its peak on each call.
                if (level > 1) {
                    level = (int) (20.0D * Math.log10(level));
                } else {
                    level = 0;
                }
                Logger.i("RecordUtils", "分贝值：" + level);

                double decibel = (double) level;
                if (amplitudeListener != null){
                    amplitudeListener.onAmplitude(decibel);
                }
                // Reschedules itself only while recording, so clearing recording or the recorder
                // ends the loop at the next tick.
                handler.postDelayed(amplitudeRunnable, 200);
            }
        } catch (IllegalStateException el) {
            // Thrown if the recorder is released between the check and the read; the loop then
            // stops.
            el.printStackTrace();
        }

    }

    private void prepareRecorder() {
        // MediaRecorder needs this call order: source, then output format, then encoder, with the
        // output file set before prepare. Recording stops itself after 60 s. The audio is AAC at 8
        // kHz and 96 kbps in an MPEG-4 container, written to a file named with .mp3.
        recorder = new MediaRecorder();
        recorder.setMaxDuration(60000);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(96000);
        outputFile = new File(audioDir + System.currentTimeMillis() + ".mp3");
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        try {
            outputFile.createNewFile();
        } catch (IOException ee) {
            ee.printStackTrace();
        }
        recorder.setOutputFile(outputFile.getAbsolutePath());
    }

    public void setAmplitudeListener(AmplitudeListener amplitudeListener) {
        this.amplitudeListener = amplitudeListener;
    }

    public void setOutputFile(File outputFile){
        this.outputFile = outputFile;
    }

    /**
     * 请求录音权限
     */
    public void requestPermissions(String title, String content, final String permission) {
        if (permissionDialog == null) {
            // The dialog and its callback are built on the first call only, so later calls reuse
            // the first title, content and permission. All three permissions are requested every
            // time. The permission argument only chooses the reaction to a denial: a toast for
            // RECORD_AUDIO, otherwise closing the dialog.
            permissionDialog = PermissionUtils.createPermissionDialog(activity, title, content, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted) {
                        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                            ToastUtils.showShortToast(activity, "未能获取麦克风权限，请前往设置授权");
                        } else {
                            permissionDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onDenied() {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        ToastUtils.showShortToast(activity, "未能获取麦克风权限，请前往设置授权");
                    } else {
                        permissionDialog.dismiss();
                    }
                }
            });
        }
        if (permissionDialog != null) {
            permissionDialog.show();
            VdsAgent.showDialog(permissionDialog);
        }
    }

    /**
     * 开始录音
     *
     * @param callback 回调
     */
    public void startRecording(final RecordCallback callback) {
        // Cleared before queueing, so a stop made after this call can cancel the new start.
        cancelled = false;
        // Queues a stop of any playback ahead of the recording task on the same executor.
        stopPlayback();
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {

                    releaseRecorder();
                    try {
                        prepareRecorder();
                        if (cancelled) return;
                        recorder.prepare();
                        recorder.start();
                        // stopRecording takes the same lock. Either it sees recording true and
                        // queues recorder.stop, or this task sees cancelled and releases the
                        // recorder it just started.
                        synchronized (VoiceRecorder.this) {
                            if (cancelled) {
                                releaseRecorder();
                                return;
                            }
                            recording = true;
                        }

                        // The first sample runs on the executor thread; later samples run on the
                        // Handler's thread.
                        pollAmplitude();
                        recordStartTime= System.currentTimeMillis();
                        // onProgress(0) signals that recording has started; the callbacks run on
                        // the executor thread.
                        if (callback != null) callback.onProgress(0);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        outputFile = null;
                        if (callback != null) callback.onFailed();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 开始播放
     *
     * @param listener 播放出错监听
     */
    public void startPlayback(MediaPlayer.OnErrorListener listener) {
        if (playing) {
            return;
        }
        try {
            executor.submit(new PlayTask(this, listener));
        } catch (Exception ex) {
            ex.printStackTrace();
            stopPlayer();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (!playing) {
            return;
        }
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.i("GiftIndexActivity", "停止播放:");
                    // Clearing playing first lets startPlayback accept a new request.
                    playing = false;
                    try {
                        if (player != null) {
                            player.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopPlayer();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 结束录音
     *
     * @param callback 回调
     */
    public void stopRecording(final RecordCallback callback) {
        // Setting cancelled under the lock stops a start task that has not yet begun recording; in
        // that case no callback fires.
        synchronized (this) {
            cancelled = true;
            if (!recording) {
                return;
            }
            recording = false;
        }
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.i("GiftIndexActivity", "停止录音:");
                    try {
                        // stop() throws when no valid audio was captured, for example when stopped
                        // right after starting. The file is then deleted and onFailed is reported.
                        recorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        releaseRecorder();
                        if (outputFile != null) outputFile.delete();
                        outputFile = null;
                        if (callback != null) callback.onFailed();
                        return;
                    }
                    if (callback != null) {
                        recordEndTime = System.currentTimeMillis();
                        // The result is in whole seconds, truncated: starting at 1000 ms and
                        // stopping at 4500 ms gives 3500 / 1000 = 3.
                        int durationSeconds = (int) (recordEndTime - recordStartTime) / 1000;
                        callback.onProgress(durationSeconds);
                    }
                    releaseRecorder();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            outputFile = null;
            if (callback != null) callback.onFailed();
        }
    }

    /**
     * 释放
     */
    public void release() {
        if (executor != null) {
            // shutdownNow interrupts the running task and drops queued ones; the releases below
            // then run on the caller's thread.
            executor.shutdownNow();
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public File getOutputFile() {
        return outputFile;
    }

    public boolean isPlaying() {
        return playing;
    }
}
