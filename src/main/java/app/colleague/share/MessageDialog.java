/*
 * Shows a message dialog with an optional title and one confirm button, using a view tree the
 * constructor inflates, so setters can run before show(). The title starts hidden and appears only
 * after setTitle receives non-empty text. onCreate chooses window flags by platform version and
 * then attaches the tree.
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MessageDialog extends Dialog {
    private View contentView;
    /**
     * The confirm handler reads this at click time; while it is true, the dialog closes after the
     * listener runs.
     */
    private boolean autoDismiss = true;


    public MessageDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        contentView = View.inflate(context, R.layout.message_template, null);
        // Hidden at the start, so a dialog that never gets setTitle shows only its message.
        View title = contentView.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(title, View.GONE);
    }

    /**
     * A null listener is allowed. The listener receives which = 0 and runs before any dismissal.
     */
    public void setConfirmButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
        TextView ok = (TextView) contentView.findViewById(R.id.button_ok);
        ok.setText(text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(MessageDialog.this, 0);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Gravity is applied only when positive, so 0 keeps the layout's alignment. For example,
     * Gravity.CENTER (17) centres the text.
     */
    public void setContent(@Nullable CharSequence text, int gravity) {
        TextView title = (TextView) contentView.findViewById(R.id.message);
        if (gravity > 0) {
            title.setGravity(gravity);
        }
        title.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Below API 19 the window goes fullscreen. From API 19 on, the status bar and navigation
        // bar are made translucent instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // set a transparent notify bar style
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(contentView);
    }

    /**
     * Non-empty text fills and shows the title. Null or empty text hides it again with GONE.
     */
    @Override
    public void setTitle(@Nullable CharSequence text) {
        if (text != null && text.length() > 0) {
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText(text);
            View titleView = contentView.findViewById(R.id.title);
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
        } else {
            View titleView = contentView.findViewById(R.id.title);
            titleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleView, View.GONE);
        }

    }
}
