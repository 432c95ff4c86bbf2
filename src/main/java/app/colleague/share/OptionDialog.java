/*
 * Shows a two-button option dialog with a title, a message and an image, all in a tree the
 * constructor inflates, so setters can run before show(). The hide methods collapse the image,
 * either button, or the separator between the buttons. autoDismiss, set through setAutoDismiss,
 * decides whether each button closes the dialog after its listener runs. setTitle goes through
 * setTitleText, which also changes the message's text size.
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OptionDialog extends Dialog {

    private View contentView;
    /**
     * Used to read the message text-size dimension in setTitleText.
     */
    private Context context;
    /**
     * Both button handlers share this value and read it at click time, so changing it after the
     * buttons are set still takes effect.
     */
    private boolean autoDismiss = true;

    public OptionDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        contentView = View.inflate(context, R.layout.option_dialog_template, null);
    }

    /**
     * Returns the message view so callers can style it beyond what setMessage does.
     */
    public TextView getMessageView() {

        if (contentView != null) {

            return (TextView) contentView.findViewById(R.id.message);
        }


        return null;

    }

    /**
     * Collapses the view with a raw id using GONE, so the layout closes up around it.
     */
    public void hideImage() {

        View imageView = contentView.findViewById(2131231545);
        imageView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(imageView, View.GONE);

    }


    /**
     * 隐藏左侧按钮
     */


    public void hideLeftButton() {

        // The left button is the confirm view. The separator is shared with the right button, so
        // hiding either button also removes the separator.
        View buttonView = contentView.findViewById(R.id.text_view_ok);
        buttonView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(buttonView, View.GONE);
        View lineView = contentView.findViewById(R.id.vertical_separator_line);
        lineView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(lineView, View.GONE);

    }


    /**
     * 隐藏右侧按钮
     */


    public void hideRightButton() {

        // Does what hideLeftButton does, but for the cancel view, and also hides the shared
        // separator.
        View buttonView = contentView.findViewById(R.id.text_view_cancel);
        buttonView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(buttonView, View.GONE);
        View lineView = contentView.findViewById(R.id.vertical_separator_line);
        lineView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(lineView, View.GONE);

    }


    public void setAutoDismiss(boolean auto) {
        autoDismiss = auto;
    }

    /**
     * The listener may be null. It receives which = 0, and the dialog then closes only while
     * autoDismiss is true.
     */
    public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
        TextView okTextView = (TextView) contentView.findViewById(R.id.text_view_ok);
        okTextView.setText(text);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(OptionDialog.this, 0);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public void setMessage(@Nullable CharSequence text) {
        TextView message = (TextView) contentView.findViewById(R.id.message);
        message.setText(text);
    }

    /**
     * Gravity is applied only when positive; 0 keeps the current alignment.
     */
    public void setMessageWithGravity(@Nullable CharSequence text, int gravity) {
        TextView message = (TextView) contentView.findViewById(R.id.message);
        if (gravity > 0) {
            message.setGravity(gravity);
        }
        message.setText(text);
    }


    /**
     * Mirrors setPositiveButton on the cancel view and also passes which = 0, so one listener used
     * for both buttons cannot tell them apart by that argument.
     */
    public void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
        TextView cancelTextView = (TextView) contentView.findViewById(R.id.text_view_cancel);
        cancelTextView.setText(text);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(OptionDialog.this, 0);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Non-empty text fills and shows the title. After that, the message text size is set to the
     * roman_f28 dimension. getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps
     * that size from being scaled a second time.
     */
    public void setTitleText(@Nullable CharSequence text) {
        if (text != null && text.length() > 0) {
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText(text);
            View titleView = contentView.findViewById(R.id.title);
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
        } else {
            View titleView = contentView.findViewById(R.id.title);
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
        }
        ((TextView) contentView.findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.roman_f28));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
    }

    /**
     * Sends Dialog.setTitle callers through setTitleText, so both paths behave the same way.
     */
    @Override
    public void setTitle(@Nullable CharSequence text) {
        setTitleText(text);
    }
}
