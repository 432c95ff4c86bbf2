/*
 * Shows a full-screen loading dialog that swaps its progress bar for a result image and then
 * closes itself. show() always resets to the progress state, and playResultAnimation() schedules
 * both the swap and the dismissal on the result image's message queue.
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class ResultLoadingDialog extends Dialog {
    private View rootView;
    private ProgressBar progressBar;
    private ImageView resultImage;

    public ResultLoadingDialog(@NonNull Context context) {
        super(context, 2131689681);
        this.rootView = View.inflate(context, 2131427505, null);
        this.progressBar = (ProgressBar)this.rootView.findViewById(2131232139);
        this.resultImage = (ImageView)this.rootView.findViewById(2131231407);
    }

    public void playResultAnimation() {
        // Both delays count from this call. After 1 s the progress bar is hidden and the result
        // image shown; after 2 s the dialog is dismissed, so the result stays visible for about
        // one second.
        this.resultImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressBar bar = progressBar;
                bar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bar, View.GONE);
                resultImage.setVisibility(View.VISIBLE);
            }
        }, 1000L);
        this.resultImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(this.rootView);
    }

    @Override
    public void show() {
        // Resets both views, so a dialog reused after a finished animation starts with the
        // progress bar again.
        ProgressBar bar = this.progressBar;
        bar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bar, View.VISIBLE);
        this.resultImage.setVisibility(View.GONE);
        super.show();
        VdsAgent.showDialog(this);
    }
}
