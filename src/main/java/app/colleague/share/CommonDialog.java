package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用提示弹框: a title, a message (or a view in its place) and up to two buttons. DialogUtils
 * builds it. A button whose text is empty is hidden. After a button's callback has run the dialog
 * dismisses itself, unless setAutoDismiss(false) was called.
 */
public class CommonDialog extends Dialog {

    public interface ButtonCallback {
        void callback(View v, CommonDialog dialog);
    }

    private final View contentView;
    private boolean autoDismiss = true;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        contentView = View.inflate(context, R.layout.dialog_common, null);
        setContentView(contentView);
    }

    public void setTitleText(CharSequence title) {
        TextView tv = contentView.findViewById(R.id.common_dialog_title);
        tv.setText(title);
        tv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * A gravity of 0 or below keeps the layout's own gravity.
     */
    public void setMessage(CharSequence message, int gravity) {
        TextView tv = contentView.findViewById(R.id.common_dialog_message);
        if (gravity > 0) {
            tv.setGravity(gravity);
        }
        tv.setText(message);
    }

    /**
     * Puts the given view in place of the message; null keeps the message.
     */
    public void setBody(View body) {
        if (body == null) return;
        ViewGroup box = contentView.findViewById(R.id.common_dialog_content);
        if (body.getParent() instanceof ViewGroup) {
            ((ViewGroup) body.getParent()).removeView(body);
        }
        box.removeAllViews();
        box.addView(body);
    }

    public void setLeftButton(CharSequence text, ButtonCallback callback) {
        setButton(R.id.common_dialog_left, text, callback);
        updateDivider();
    }

    public void setRightButton(CharSequence text, ButtonCallback callback) {
        setButton(R.id.common_dialog_right, text, callback);
        updateDivider();
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    private void setButton(int id, CharSequence text, final ButtonCallback callback) {
        TextView button = contentView.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(v, CommonDialog.this);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    private void updateDivider() {
        boolean both = contentView.findViewById(R.id.common_dialog_left).getVisibility() == View.VISIBLE
                && contentView.findViewById(R.id.common_dialog_right).getVisibility() == View.VISIBLE;
        contentView.findViewById(R.id.common_dialog_divider).setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
