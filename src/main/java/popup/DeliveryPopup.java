/*
 * Shows a full-screen popup at the bottom of the host activity, listing SelectItemModel choices
 * through a SelectItemAdapter under a fixed hint text. Opening it starts backgroundAnimator, whose
 * updates lower the activity window's alpha to dim the page behind, and closing it sets alpha back
 * to 1. Callers construct it, call setItems, then call show with an anchor view. A tap above the
 * content area, the back key or the cancel icon each close it.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.base.widget.SelectItemAdapter;
import com.sollario.mall.base.widget.model.SelectItemModel;

import java.util.List;

public class DeliveryPopup extends PopupWindow {
    private View contentView;
    private LinearLayout contentLayout;
    private ValueAnimatorHelper backgroundAnimator;

    private MallBaseActivity activity;

    private SelectItemAdapter adapter;
    private List<SelectItemModel> items;
    private SelectItemAdapter.ItemClickListener itemListener;

    /**
     * Same object as activity. setWindowAlpha casts it to Activity, which holds because only the
     * constructor sets it.
     */
    private Context context;

    public DeliveryPopup(MallBaseActivity activity) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        initView();
    }

    private void initView() {
        backgroundAnimator = new ValueAnimatorHelper();
        contentView = View.inflate(context, R.layout.delivery_popup, null);
        contentLayout = contentView.findViewById(R.id.delivery_content_layout);
        TextView hint = contentView.findViewById(R.id.tv_hint);
        hint.setText("\u6682\u4e0d\u652f\u6301\u5230\u4ed8\u548c\u987a\u4e30\u5feb\u9012");
        RecyclerView rvData = contentView.findViewById(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(context));
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popupwin_anim_style);
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        // Fraction f becomes alpha 1 - f, so 0.3 gives 0.7. The isShowing check stops a late
        // update from dimming the page after dismiss.
        backgroundAnimator.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float fraction) {
                if (isShowing()) {
                    setWindowAlpha(1f - fraction);
                }
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // clickY is 0 for every action except ACTION_UP, and the test also requires
                // ACTION_UP, so only a finger lift counts. With contentTop 400, a lift at y 120
                // closes the popup and a lift at 450 does not. Returning true consumes every touch
                // the root receives.
                int clickY = event.getAction() == MotionEvent.ACTION_UP ? (int) event.getY() : 0;
                int contentTop = contentLayout.getTop();
                if (clickY < contentTop && event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a press of the back key closes the popup, but returning true consumes every
                // key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        contentView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        adapter = new SelectItemAdapter(context);
        rvData.setAdapter(adapter);

    }

    public void setWindowAlpha(float alpha) {
        // Changes the host activity's own window attributes, not the popup's, and adds
        // FLAG_DIM_BEHIND again on every call before applying them.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
//        alpha vary from 0(complete transparent) to 1(complete opaque)
        lp.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setItems(List<SelectItemModel> items, SelectItemAdapter.ItemClickListener itemListener) {
        this.items = items;
        this.itemListener = itemListener;

        adapter.setData(items);
        adapter.setOnItemClickListener(itemListener);
    }

    @Override
    public void dismiss() {
        // Acting only while showing makes repeated calls do nothing. Restoring alpha after
        // super.dismiss undoes the dimming left by the animator.
        if (isShowing()) {
            super.dismiss();
            setWindowAlpha(1f);
        }
    }

    public void show(View view) {
        if (!isShowing()) {
            // VdsAgent.showAtLocation gets the same arguments as the real call. The dimming
            // animation starts only when the popup was not already showing.
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
            VdsAgent.showAtLocation(this, view, Gravity.BOTTOM, 0, 0);
            backgroundAnimator.startRangeAnimation();
        }
    }
}
