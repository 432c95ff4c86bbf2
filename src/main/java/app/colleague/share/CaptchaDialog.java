package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图形验证码弹框: the captcha image, a field for the answer and two buttons. The buttons do not
 * close the dialog: the callers dismiss it when the answer has been accepted. A tap on the image
 * or on "换一张" runs the refresh listener, which loads a new image.
 */
public class CaptchaDialog extends Dialog {

    private final View contentView;
    private final EditText input;
    private final ImageView image;
    private DialogInterface.OnClickListener refreshListener;
    private int imageType;

    public CaptchaDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        contentView = View.inflate(context, R.layout.dialog_captcha, null);
        setContentView(contentView);
        input = contentView.findViewById(R.id.captcha_dialog_input);
        image = contentView.findViewById(R.id.captcha_dialog_image);
        View.OnClickListener refresh = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onClick(CaptchaDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        };
        image.setOnClickListener(refresh);
        contentView.findViewById(R.id.captcha_dialog_refresh).setOnClickListener(refresh);
    }

    public void setTitleText(String title) {
        ((TextView) contentView.findViewById(R.id.captcha_dialog_title)).setText(title);
    }

    /**
     * The kind of captcha the server sent with the image; an answer typed for another kind is
     * cleared.
     */
    public void setImageType(int promptType) {
        if (promptType != imageType) {
            clearInput();
        }
        imageType = promptType;
    }

    public ImageView getImageView() {
        return image;
    }

    public ImageView getCodeImageView() {
        return image;
    }

    public String getInputCode() {
        return input.getText().toString().trim();
    }

    public String getInputText() {
        return getInputCode();
    }

    /** Clears the typed answer before a new image is shown. */
    public void clearInput() {
        input.setText("");
    }

    public void reset() {
        clearInput();
    }

    public void refresh() {
        clearInput();
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(R.id.captcha_dialog_ok, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(R.id.captcha_dialog_cancel, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setOnRefreshListener(DialogInterface.OnClickListener listener) {
        refreshListener = listener;
    }

    public void setRefreshListener(DialogInterface.OnClickListener listener) {
        refreshListener = listener;
    }

    private void setButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        TextView button = contentView.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CaptchaDialog.this, which);
                }
            }
        });
    }
}
