/*
 * Shows a full-screen, untitled dialog that lists tip messages, one inflated row per string, under
 * an optional title. The constructor inflates the layout once into contentView, so setMessages and
 * setTitle can fill it before show(). onCreate later attaches that same tree and makes two
 * controls close the dialog. Errors while filling views are logged, not thrown.
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;

import java.util.List;

import app.location.service.DensityUtils;

/**
 * 醒目提示的单项提示
 *
 */
public class ExplainDialog extends Dialog {
    /**
     * Kept for inflating row views and for converting dp to pixels in setMessages.
     */
    private Context context;
    /**
     * Inflated once and reused, so every setter edits this tree whether or not onCreate has run
     * yet.
     */
    private View contentView;

    public ExplainDialog(Context context) {
        super(context, 2131689678);
        this.context = context;
        contentView = View.inflate(context, R.layout.explain_template, null);
    }


    /**
     * Replaces the listed tips with one row per string. A null or empty list returns early and
     * leaves any rows already shown in place.
     */
    public void setMessages(List<String> messages) {
        if (messages != null && messages.size() > 0) {

            try {

                LinearLayout container = (LinearLayout) contentView.findViewById(R.id.linear_layout_messages);
                // The container is cleared first, so a repeated call replaces the rows instead of
                // appending to them.
                container.removeAllViews();
                // One params object is shared by every row after the first, which gives each of
                // them a 10dp top gap. The first row keeps default params and sits flush. With
                // three messages, rows 2 and 3 get the gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, (int) DensityUtils.dpToPx(context, 10.0f), 0, 0);

                for (int i = 0; i < messages.size(); i++) {

                    View itemView = LayoutInflater.from(context).inflate(R.layout.explain_template_item, null, false);
                    LinearLayout _item_root = (LinearLayout) itemView.findViewById(R.id.linear_layout_item);

                    if (i > 0) {

                        itemView.setLayoutParams(params);
                    }


                    TextView textView = (TextView) itemView.findViewById(R.id.text_view_tip);
                    textView.setText(messages.get(i));

                    container.addView(itemView);

                }

            } catch (Exception e) {

                // Any failure, such as a missing view or a wrong cast, ends the loop and keeps
                // only the rows added so far.
                Logger.e("ExplainDialog", "setMsg  : " + e.getMessage());

            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
        // A value of 0 does not override the window animations the theme supplies.
        getWindow().setWindowAnimations(0);
        // Lets the back key cancel the dialog.
        setCancelable(true);

        contentView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        // A second control, looked up by raw id, closes the dialog the same way.
        contentView.findViewById(2131231791).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

    }

    /**
     * Non-empty text fills and shows the title view. Null or empty text hides it with GONE, so it
     * takes no space. The Dialog window title is not set, because the window has no title feature.
     */
    @Override
    public void setTitle(@Nullable CharSequence text) {

        try {

            if (text != null && text.length() > 0) {
                TextView title = (TextView) contentView.findViewById(R.id.text_title);
                title.setText(text);
                View titleView = contentView.findViewById(R.id.text_title);
                titleView.setVisibility(View.VISIBLE);
                // VdsAgent is told of each visibility change along with the real one.
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);

            } else {

                View titleView = contentView.findViewById(R.id.text_title);
                titleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView, View.GONE);

            }

        } catch (Exception e) {

            Logger.e("ExplainDialog", "setTitle  : " + e.getMessage());

        }

    }
}
