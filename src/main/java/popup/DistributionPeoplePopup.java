/*
 * Builds a bottom popup in code with a name field, a phone field and a confirm button, and hands
 * the trimmed entries to a listener on confirm. setInputType decides whether the phone field
 * shows. That visibility also decides whether a phone value is reported at all. Set the type,
 * listener and initial values before showAt.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 填写提货人/配送人信息的弹窗：inputType 1 只填姓名，2 填姓名和手机号。
 */
public class DistributionPeoplePopup extends PopupWindow {

    public interface OnInputConfirmedListener {
        void onInputConfirmed(String name, String phone);
    }

    private final EditText nameInput;
    private final EditText phoneInput;
    private OnInputConfirmedListener listener;

    public DistributionPeoplePopup(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        nameInput = new EditText(activity);
        nameInput.setHint("请输入姓名");
        nameInput.setSingleLine(true);
        phoneInput = new EditText(activity);
        phoneInput.setHint("请输入手机号");
        phoneInput.setSingleLine(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(pad, pad / 2, pad, pad / 2);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to VdsAgent before the popup's own handling.
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // With the phone field hidden (type 1), phone arrives as null rather than an
                    // empty string; a field left blank gives an empty string after trim. The popup
                    // dismisses afterwards even when no listener is set.
                    listener.onInputConfirmed(nameInput.getText().toString().trim(),
                            phoneInput.getVisibility() == View.VISIBLE ? phoneInput.getText().toString().trim() : null);
                }
                dismiss();
            }
        });
        content.addView(nameInput);
        content.addView(phoneInput);
        content.addView(confirm);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the text fields can take keyboard input; outside touches together with a
        // non-null background let a tap outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 1: name only; 2: name and phone. */
    public void setInputType(int inputType) {
        // Any value but 2 hides the phone field; until this is called, the field is visible.
        phoneInput.setVisibility(inputType == 2 ? View.VISIBLE : View.GONE);
    }

    public void setOnConfirmListener(OnInputConfirmedListener listener) {
        this.listener = listener;
    }

    public void setInitialValues(String name, String phone) {
        nameInput.setText(name == null ? "" : name);
        phoneInput.setText(phone == null ? "" : phone);
    }

    public void showAt(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Tells VdsAgent the popup was shown, with the same anchor, gravity and offsets.
        VdsAgent.showAtLocation(this, anchor, Gravity.BOTTOM, 0, 0);
    }
}
