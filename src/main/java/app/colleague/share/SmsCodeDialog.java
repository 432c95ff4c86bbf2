/*
 * Shows a verification-code dialog with an input field, a send button that runs a 60-second
 * countdown, and left and right action buttons whose handlers the caller supplies. The handler
 * that drives the countdown is created in onCreate, so startCountdown() needs the dialog to have
 * been shown first. dismiss() and resetState() both remove any pending tick.
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ToastUtils;
import app.util.StringUtils;

public class SmsCodeDialog extends Dialog {
    private EditText inputField;
    private Button sendButton;
    private Context context;
    private Handler handler;
    private Runnable countdownTask;
    private View rootView;
    /**
     * Seconds left in the send countdown; 0 means the send button is idle.
     */
    private int countdownSeconds = 0;

    public SmsCodeDialog(@NonNull Context context) {
        super(context, 2131689676);
        this.context = context;
        this.rootView = View.inflate(context, 2131427509, null);
        this.inputField = (EditText)this.rootView.findViewById(2131231085);
        this.sendButton = (Button)this.rootView.findViewById(2131230884);
    }

    @Override
    public void dismiss() {
        // Removing the pending tick stops the countdown from updating a dialog that is gone.
        // Unlike resetState(), this keeps the remaining seconds and the button label.
        super.dismiss();
        if (this.countdownTask != null) {
            this.handler.removeCallbacks(this.countdownTask);
        }

    }

    public void clearInput() {
        this.inputField.setText("");
    }

    public Button getSendButton() {
        return this.sendButton;
    }

    public String getInputText() {
        return this.inputField.getText().toString();
    }

    /**
     * Returns the dialog to its first state: empty input, no pending tick, a countdown of 0, and a
     * send button that is enabled, unselected and showing its initial label.
     */
    public void resetState() {
        ((EditText)this.rootView.findViewById(2131231085)).setText("");
        if (this.countdownTask != null) {
            this.handler.removeCallbacks(this.countdownTask);
        }

        this.countdownSeconds = 0;
        this.sendButton.setEnabled(true);
        this.sendButton.setSelected(false);
        this.sendButton.setText("获取验证码");
    }

    /**
     * The left button reports index 0 to its listener, hides the keyboard and always dismisses the
     * dialog.
     */
    public void setLeftButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView button = (TextView)this.rootView.findViewById(2131230859);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onClick(SmsCodeDialog.this, 0);
                }

                KeyboardUtils.hideKeyboard(context, view);
                dismiss();
            }
        });
    }

    public void setRightButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView button = (TextView)this.rootView.findViewById(2131230882);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The listener is called only when the input is non-blank and at least six
                // characters long; otherwise a toast is shown. The right button never dismisses
                // the dialog itself and leaves that to the listener.
                if (!StringUtils.isEmpty(SmsCodeDialog.this.getInputText().trim()) && SmsCodeDialog.this.getInputText().length() >= 6) {
                    if (listener != null) {
                        listener.onClick(SmsCodeDialog.this, 0);
                    }
                } else {
                    ToastUtils.showShortToast(context, "请输入正确的验证码");
                }

                KeyboardUtils.hideKeyboard(context, view);
            }
        });
    }

    /**
     * The send button only forwards the click; starting the countdown is left to the listener.
     */
    public void setSendListener(final DialogInterface.OnClickListener listener) {
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onClick(SmsCodeDialog.this, 0);
                }

                KeyboardUtils.hideKeyboard(getContext(), view);
            }
        });
    }

    public void showTip(String tip) {
        // An empty tip leaves the tip view as it was, so an earlier tip stays visible.
        if (!StringUtils.isEmpty(tip)) {
            TextView tipView = (TextView)this.rootView.findViewById(2131233068);
            tipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
            tipView.setText(tip);
        }

    }

    public void startCountdown() {
        // Cancels a countdown that is already running, so two tick chains never run at once.
        this.handler.removeCallbacks(this.countdownTask);
        // Ticks once a second until the count reaches zero
        this.countdownTask = new Runnable() {
            @Override
            public void run() {
                Logger.i("SMSDialog", "GetDynamicCode==timecount:" + countdownSeconds);
                if (countdownSeconds > 0) {
                    --countdownSeconds;
                } else {
                    countdownSeconds = 0;
                }

                // Trace: the first tick comes one second after the start, shows 59秒 and disables
                // and selects the button. The sixtieth tick reaches 0, re-enables the button with
                // the resend label and posts no further tick.
                sendButton.setText("" + countdownSeconds + "秒");
                if (countdownSeconds == 0) {
                    sendButton.setEnabled(true);
                    sendButton.setSelected(false);
                    sendButton.setText("重发");
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setSelected(true);
                }

                if (countdownSeconds != 0) {
                    handler.postDelayed(this, 1000L);
                }

            }
        };
        // The count is set before the first tick is posted. That tick runs only after a second, so
        // 60 itself is never shown on the button.
        this.countdownSeconds = 60;
        this.handler.postDelayed(this.countdownTask, 1000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(this.rootView);
        // The handler is bound to the thread that runs onCreate, so countdown ticks run on that
        // thread and can update the views.
        this.handler = new Handler();
    }
}
