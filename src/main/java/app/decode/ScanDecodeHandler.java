/*
 * Frames travel in a loop. requestPreviewFrame hands the next preview frame to the decoder handler
 * on the scan-decode thread, decode posts MSG_DECODED or MSG_FAILED back to this main-thread
 * handler, and a failure requests the next frame. After a found code no frame is asked for until
 * R.id.p arrives. The running flag, cleared by quit, makes the main side ignore anything still
 * queued or arriving from an unfinished decode.
 */
package app.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rensarix.baselibrary.R;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import app.camera.CameraManager;

/**
 * Drives the scan loop on the main thread: asks the camera for a preview frame, decodes it on a
 * worker thread (QR and bar codes within the scan box) and hands a found code to the callback;
 * an unreadable frame asks for the next one. Message R.id.p restarts the loop after a result.
 */
public final class ScanDecodeHandler extends Handler {
    public interface DecodeCallback {
        void handleDecode(Result result, Bitmap barcode);

        void captureFrame(Bitmap bitmap);
    }

    private static final int MSG_FRAME = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_FAILED = 3;

    private final DecodeCallback callback;
    private final HandlerThread decodeThread;
    private final Handler decoder;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running;

    public ScanDecodeHandler(Activity activity, BaseScanView scanView, DecodeCallback callback,
                             Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.callback = callback;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list adds no POSSIBLE_FORMATS hint, which leaves the choice of
        // formats to MultiFormatReader.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decoder = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FRAME) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        running = true;
        // The frame callback posts to decoder with MSG_FRAME, the width in arg1 and the height in
        // arg2, which decoder unpacks. If the camera is not open or not previewing,
        // requestPreviewFrame does nothing and the loop never starts.
        CameraManager.get().requestPreviewFrame(decoder, MSG_FRAME);
    }

    private void decode(byte[] data, int width, int height) {
        // For example, a 640x480 frame with a framing size of 300x300 gives the box 170,90 to
        // 470,390; with no framing size set, the box is the whole frame.
        Rect box = CameraManager.get().getFramingRect(width, height);
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    box.left, box.top, box.width(), box.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // The reset runs after every attempt, found or failed, before the next frame reaches
            // the reader.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(MSG_DECODED, result).sendToTarget();
        } else {
            obtainMessage(MSG_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == MSG_DECODED) {
            // The bitmap argument is always null here; only the decoded result is passed.
            callback.handleDecode((Result) msg.obj, null);
        } else if (msg.what == MSG_FAILED || msg.what == R.id.p) {
            CameraManager.get().requestPreviewFrame(decoder, MSG_FRAME);
        }
    }

    public void quit() {
        // The flag is cleared first, so handleMessage drops any result that is already posted.
        running = false;
        decodeThread.quit();
        removeCallbacksAndMessages(null);
    }
}
