/*
 * Shows a full-screen dialog with a title, a message, an optional icon and up to two text buttons,
 * all in one view tree that the constructor inflates. The setters edit that tree directly, so they
 * can be called before show(). onCreate only removes the title bar and attaches the tree. Each
 * button calls its listener and then dismisses the dialog.
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImageDialog extends Dialog {
    private View contentView;

    public ImageDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        contentView = View.inflate(context, R.layout.setting_notice_template2, null);
    }


    /**
     * Looks up the message view by a raw id and passes the text straight to setText.
     */
    public void setMessageText(@Nullable CharSequence text) {
        TextView message = (TextView) contentView.findViewById(2131232771);
        message.setText(text);
    }


    /**
     * Sets the label and shows the confirm view. A click calls the listener with which = 0 before
     * dismissing, so the listener runs while the dialog is still on screen.
     */
    public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
        TextView okTextView = (TextView) contentView.findViewById(R.id.text_view_know);
        okTextView.setText(text);
        okTextView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(okTextView, View.VISIBLE);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clickListener.onClick(ImageDialog.this, 0);
                dismiss();
            }
        });
    }


    /**
     * A positive resId shows the logo with that image. A value of 0 or below hides the logo with
     * GONE.
     */
    public void setIconResource(int resId) {
        if (resId > 0) {
            ImageView logo = (ImageView) contentView.findViewById(R.id.image_view_logo);
            logo.setVisibility(View.VISIBLE);
            logo.setImageResource(resId);
        } else {
            View logoView = contentView.findViewById(R.id.image_view_logo);
            logoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(logoView, View.GONE);
        }


    }


    /**
     * Follows the same steps as setPositiveButton on the cancel view. Its listener also receives
     * which = 0, so a listener shared by both buttons cannot tell them apart by that argument.
     */
    public void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
        TextView cancelTextView = (TextView) contentView.findViewById(2131232954);
        cancelTextView.setText(text);
        cancelTextView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(cancelTextView, View.VISIBLE);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clickListener.onClick(ImageDialog.this, 0);
                dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
    }

    @Override
    public void setTitle(@Nullable CharSequence text) {

        // Writes straight into the layout's own title view; the Dialog window title is not used.
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText(text);
    }
}
