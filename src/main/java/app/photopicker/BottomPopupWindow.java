/*
 * Shows a full-screen popup whose sheet carries a title and an options container that callers fill
 * through getContentLayout(). Taps on the mask view, or a released touch above the sheet, close
 * it. dimBackground() changes the host activity's window alpha and installs the dismiss listener,
 * which restores that alpha and then calls the onDismissed() hook for subclasses.
 */
package app.photopicker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;

public class BottomPopupWindow extends PopupWindow {

    private Context context;
    /**
     * Inflated with a null parent, so the popup's size comes from setWidth and setHeight rather
     * than from the layout's root parameters.
     */
    private View rootView;
    private LinearLayout contentLayout;

    public BottomPopupWindow(Context context) {
        // Inflation must come before initViews(), which looks up every child view through
        // rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_bottom_greyhead_style, null);
        this.context = context;
        initViews();
        setContentView(rootView);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public void initViews() {
        rootView.findViewById(R.id.maskView).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        // Subclasses and callers add option rows to this container; it is cleared and refilled by
        // whoever populates it.
        contentLayout = (LinearLayout) rootView.findViewById(R.id.optionsContainer);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: if the sheet's top is 600 px, releasing a touch at y = 400 dismisses
                // the popup, while a release at y = 700 leaves it open.
                int height = rootView.findViewById(R.id.popLayout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, keeps the gesture on this
                // view, so its ACTION_UP reaches this listener.
                return true;
            }
        });
        setAnimationStyle(R.style.PopupBottom_Animation);
        // Filling the whole window lets the area above the sheet receive the taps that dismiss it.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    /**
     * 让背景渐变暗
     */
    public void dimBackground(final Activity activity, float final_dim, final float initial_dim) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The alpha is applied at once; initial_dim is the value the dismiss listener writes back
        // later.
        params.alpha = final_dim;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        // This replaces any earlier dismiss listener, so onDismissed() runs only after
        // dimBackground() has been called.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = initial_dim;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
                onDismissed();
            }
        });
    }

    /**
     * The layout must contain a TextView with id topTitle.
     */
    public void setTitleText(CharSequence text) {
        ((TextView) rootView.findViewById(R.id.topTitle)).setText(text);
    }

    /** 在popup被关闭之后发生 */
    protected void onDismissed() {}
}
