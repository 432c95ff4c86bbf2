/*
 * Shows a bottom-sheet dialog for entering a security code through an on-screen keypad instead of
 * the system keyboard. The input field is disabled, so its text changes only through setInputText
 * and clearInput. KeypadAdapter binds digit and delete keys whose holders append or drop one
 * character. The text watcher then calls SecCodeCompleteListener once the text reaches six
 * characters, and GridSpacingDecoration spaces the three key columns with a gap computed in
 * onCreate from the screen width.
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.webview.WebNavigator;
import app.config.ConfigUtils;
import app.location.service.DensityUtils;
import app.util.StringUtils;

public class SecCodeInputDialog extends Dialog {
    private final String tag = "SecCodeInputDialog";
    private View rootView;
    private Context context;
    /**
     * Receives the dialog and the text whenever a change leaves six or more characters; while it
     * is null, completed codes are ignored.
     */
    private SecCodeCompleteListener listener;

    public SecCodeInputDialog(@NonNull Context context) {
        super(context, 2131690015);
        this.rootView = View.inflate(context, 2131427507, (ViewGroup)null);
        this.context = context;
    }

    /**
     * Null or empty text becomes an empty string, so the field never receives null.
     */
    private void setInputText(String text) {
        ((EditText)this.rootView.findViewById(2131233189)).setText(StringUtils.isEmpty(text) ? "" : text);
    }

    public void clearInput() {
        ((EditText)this.rootView.findViewById(2131233189)).setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String getInputText() {
        return ((EditText)this.rootView.findViewById(2131233189)).getText().toString();
    }

    public void setListener(SecCodeCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the error tip visible; nothing in this class hides it again.
     */
    public void showErrorTip(String tip) {
        TextView tipView = (TextView)this.rootView.findViewById(2131232793);
        tipView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
        tipView.setText(tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setWindowAnimations(2131689480);
        this.setContentView(this.rootView);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width at the bottom of the screen and not cancelable by back or an outside touch,
        // so the close view and the password link are the exits handled here.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        this.setCancelable(false);
        this.rootView.findViewById(2131231309).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                SecCodeInputDialog.this.dismiss();
            }
        });
        this.rootView.findViewById(2131233015).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // Opens the password-change page at the configured URL and then dismisses. If
                // anything throws, the error is swallowed and the dialog stays open.
                try {
                    WebNavigator.getInstance().startWebView(SecCodeInputDialog.this.context, null, "修改支付密码", ConfigUtils.getInstance().getConfig(SecCodeInputDialog.this.context).getSecPwdUrl());
                    SecCodeInputDialog.this.dismiss();
                } catch (Exception e) {
                }

            }
        });
        // The sheet gets a white background rounded at the top with a 12dp radius. The input field
        // gets a stroked shape built from 4dp and 2dp measures and a color resource.
        this.findViewById(2131231977).setBackground(ShapeUtils.getShapeTopRadius(this.context.getResources().getColor(R.color.white), DensityUtils.dip2px(this.context, 12.0F)));
        this.findViewById(2131233189).setBackground(ShapeUtils.getShapeDrawableStroke(DensityUtils.dip2px(this.context, 4.0F), this.context.getResources().getColor(2131034192), DensityUtils.dip2px(this.context, 2.0F)));
        // Disabling the field keeps the system keyboard away, so only the keypad can change the
        // text.
        this.findViewById(2131233189).setFocusable(false);
        this.findViewById(2131233189).setEnabled(false);
        ((EditText)this.rootView.findViewById(2131233189)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                Logger.i("SecCodeInputDialog", "onTextChanged  : " + text.length() + "   " + count);
                // Fires when a change leaves six characters. Keypad input is capped at six, so
                // this happens once each time the code is completed.
                if (text.length() >= 6 && listener != null) {
                    listener.onCodeComplete(SecCodeInputDialog.this, SecCodeInputDialog.this.getInputText());
                }

            }
        });
        // Fit three keys per row; if they don't fit, use a fixed gap and shrink the keys
        int availableWidth = DensityUtils.getScreenWidth(this.context) - DensityUtils.dip2px(this.context, 30.0F);
        // Worked example at one pixel per dp: a 411-wide screen gives 381 available and 381 − 339
        // = 42 remaining, so keys stay 113 and spacing is 42. A 360-wide screen gives 330 and −9,
        // so spacing becomes 10 and keys (330 − 10) / 3 = 106.
        int defaultKeyWidth = DensityUtils.dip2px(this.context, 113.0F);
        int remaining = availableWidth - defaultKeyWidth * 3;
        int spacing = remaining;
        int keyWidth = defaultKeyWidth;
        if (remaining <= 0) {
            spacing = DensityUtils.dip2px(this.context, 10.0F);
            keyWidth = (availableWidth - spacing) / 3;
        }

        RecyclerView keypad = (RecyclerView)this.findViewById(2131232174);
        // Three columns match the decoration's spanCount and the keys array, which is laid out in
        // rows of three.
        keypad.setLayoutManager(new GridLayoutManager(this.context, 3));
        keypad.setAdapter(new SecCodeInputDialog.KeypadAdapter(keyWidth));
        keypad.addItemDecoration(new SecCodeInputDialog.GridSpacingDecoration(3, spacing));
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
    }

    public interface SecCodeCompleteListener {
        void onCodeComplete(Dialog dialog, String code);
    }

    /**
     * Derives each key's left offset from its column and the gap passed in; no right or bottom
     * offset is set.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private int topSpacing = DensityUtils.dip2px(SecCodeInputDialog.this.context, 7.5F);

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            int gap = this.spacing;
            // Offset = column × (gap/(spanCount−1) − gap/spanCount), using integer division. With
            // spanCount 3 and gap 42 that is 21 − 14 = 7, giving offsets 0, 7 and 14 for columns
            // 0, 1 and 2.
            outRect.left = column * (gap / (this.spanCount - 1) - gap / this.spanCount);
            // Every row but the first gets a top gap
            if (position > 2) {
                outRect.top = this.topSpacing;
            } else {
                outRect.top = 0;
            }

        }
    }

    /**
     * Binds the twelve keys in rows of three. Each item layout holds a digit view and a delete
     * view, and binding decides which of them is shown.
     */
    class KeypadAdapter extends RecyclerView.Adapter<SecCodeInputDialog.KeypadAdapter.KeyViewHolder> {
        private int keyWidth;
        // -1 marks a key without a digit
        private int[] keys = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, -1};

        public KeypadAdapter(int keyWidth) {
            this.keyWidth = keyWidth;
        }

        @Override
        public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
            // The width is reapplied on every bind because holders are recycled; the cast requires
            // the digit view's parent to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.itemView.findViewById(2131232952).getLayoutParams();
            params.width = this.keyWidth;
            holder.itemView.findViewById(2131232952).setLayoutParams(params);
            int key = this.keys[position];
            View keyView;
            // Digits get their number as text. -1 entries hide the digit view, so positions 9 and
            // 11 have no digit.
            if (key >= 0) {
                keyView = holder.itemView.findViewById(2131232952);
                keyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(keyView, View.VISIBLE);
                ((TextView)holder.itemView.findViewById(2131232952)).setText("" + this.keys[position]);
            } else {
                keyView = holder.itemView.findViewById(2131232952);
                keyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(keyView, View.GONE);
            }

            // The last key is the delete key
            if (position == this.getItemCount() - 1) {
                keyView = holder.itemView.findViewById(2131230851);
                keyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(keyView, View.VISIBLE);
                params = (FrameLayout.LayoutParams)holder.itemView.findViewById(2131230851).getLayoutParams();
                params.width = this.keyWidth;
                holder.itemView.findViewById(2131230851).setLayoutParams(params);
            } else {
                keyView = holder.itemView.findViewById(2131230851);
                keyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(keyView, View.GONE);
            }

        }

        @Override
        @NonNull
        public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so the layout parameters declared on the
            // item's root are not applied.
            View itemView = LayoutInflater.from(SecCodeInputDialog.this.context).inflate(2131427508, (ViewGroup)null);
            return new KeyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return this.keys.length;
        }

        class KeyViewHolder extends RecyclerView.ViewHolder {
            public KeyViewHolder(@NonNull View itemView) {
                super(itemView);
                // Listeners are set once per holder and read the view's current text on each
                // click, so rebinding a holder to another key needs no new listener.
                itemView.findViewById(2131232952).setOnClickListener((v) -> {
                    this.onDigitClick(v);
                });
                itemView.findViewById(2131230851).setOnClickListener((v) -> {
                    this.onDeleteClick(v);
                });
            }

            private void onDeleteClick(View view) {
                VdsAgent.lambdaOnClick(view);
                // Drops the last character of the current text; an empty field is left alone.
                String input = getInputText();
                if (!StringUtils.isEmpty(input)) {
                    setInputText(input.substring(0, input.length() - 1));
                }

            }

            private void onDigitClick(View view) {
                VdsAgent.lambdaOnClick(view);
                // Appends the tapped key's digit; a view with empty text or a full six-character
                // field adds nothing, and hidden blank keys receive no taps.
                String digit = ((TextView) view).getText().toString();
                if (!StringUtils.isEmpty(digit) && getInputText().length() < 6) {
                    String input = getInputText() + digit;
                    setInputText(input);
                }

            }
        }
    }
}
