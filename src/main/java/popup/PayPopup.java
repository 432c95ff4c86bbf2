/*
 * Shows a full-screen bottom popup that wraps a PayFragment, found by id payFragment in the host
 * activity's fragment manager, and displays the amount to pay. Callers set it up in order.
 * setAnchorView stores the anchor and calls startPay with this popup, and setOrderInfo or
 * setParams passes the order to the fragment and sets the amount text. setPayCallback forwards the
 * listener, and show displays the popup over the stored anchor. dismiss goes to a DismissListener
 * when one is set, while dismissWindow does the actual hiding.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.page.PayFragment;
import com.sollario.mall.orders.utils.PayUtils;

import app.util.StringUtils;

public class PayPopup extends PopupWindow {
    private View contentView;
    private LinearLayout contentLayout;
    private ValueAnimatorHelper backgroundAnimator;

    private MallBaseActivity activity;
    private PayFragment payFragment;
    private View anchorView;
    private PayUtils.PayCallback payCallback;

    private Context context;
    private DismissListener dismissListener;
    private boolean cancelable = true;

    /**
     * Looks the fragment up lazily and caches it. A null result is looked up again on the next
     * call. An exception, such as a failed cast, is logged and leaves the field unchanged,
     * possibly null.
     */
    private PayFragment getPayFragment() {
        try {
            if (payFragment == null) {
                payFragment = (PayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.payFragment);
            }
        }catch (Exception e) {
            Logger.e("PayPopup", "getPayFragment  : " + e.getMessage());
        }
        return payFragment;
    }

    public PayPopup(MallBaseActivity activity) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        initView();
    }

    private void initView() {
        backgroundAnimator = new ValueAnimatorHelper();
        contentView = View.inflate(context, R.layout.pay_popup, null);
        contentLayout = contentView.findViewById(R.id.contentLayout);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popupwin_anim_style);
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        backgroundAnimator.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float fraction) {
                // Fraction f becomes window alpha 1 - f, so 0.4 gives 0.6. Updates are ignored
                // once the popup is hidden.
                if (isShowing()) {
                    setWindowAlpha(1f - fraction);
                }
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an ACTION_UP above the top of contentLayout counts as an outside tap. It
                // goes through dismiss, so a DismissListener can intercept it.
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
                // Back-key presses also go through dismiss, and every key is consumed.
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

        contentView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A null fragment or a failure inside submitPay is logged here, and the popup
                // stays open.
                try {
                    getPayFragment().submitPay();
                }catch (Exception e) {
                    Logger.e("PayPopup", "onClick  : " + e.getMessage());
                }
            }
        });

    }

    public void show() {
        if (!isShowing()) {
            // Uses the anchor stored by setAnchorView, which must be called first. show does
            // nothing while the popup is already up.
            View view = anchorView;
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
            VdsAgent.showAtLocation(this, view, Gravity.BOTTOM, 0, 0);
            backgroundAnimator.startRangeAnimation();
        }
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
//        alpha vary from 0(complete transparent) to 1(complete opaque)
        lp.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }


    @Override
    public void dismiss() {
        // With a listener set, none of the close paths hide the popup. The listener has to call
        // dismissWindow to close it.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        } else {
            dismissWindow();
        }
    }

    public void dismissWindow() {
        // Acts only while showing, so a second call does nothing. Alpha goes back to 1 after the
        // window is gone.
        if (isShowing()) {
            super.dismiss();
            setWindowAlpha(1f);
        }
    }


    public void setParams(String orderCode, int paySumAmount, int regionLevel, ReqOrderActive reqOrderActive) {
        try {
            // Both calls share one try block, so if the fragment call throws, the amount text
            // keeps its previous value.
            getPayFragment().setPayParams(activity, orderCode, paySumAmount, regionLevel, reqOrderActive);
            setAmountText(paySumAmount);
        }catch (Exception e) {
            Logger.e("PayPopup", "setParams  : " + e.getMessage());
        }
    }

    public void setOrderInfo(String orderCode, int paySumAmount, int regionLevel, String activeCode, String groupCode) {
        ReqOrderActive reqOrderActive = null;
        // The active request is built when either code is non-empty. For example, activeCode "A1"
        // with a null groupCode gives an object holding both values as passed. With both codes
        // empty, null goes on to setParams.
        if (!StringUtils.isEmpty(activeCode) || !StringUtils.isEmpty(groupCode)) {
            reqOrderActive = new ReqOrderActive();
            reqOrderActive.setActiveCode(activeCode);
            reqOrderActive.setGroupCode(groupCode);
        }
        setParams(orderCode, paySumAmount, regionLevel, reqOrderActive);
    }

    public void setPayCallback(PayUtils.PayCallback payCallback) {
        this.payCallback = payCallback;
        try {
            getPayFragment().setPayListener(payCallback);
        }catch (Exception e) {
            Logger.e("PayPopup", "setPayCallBackListener  : " + e.getMessage());
        }
    }

    public void setAmountText(int amount) {
        // Negative amounts are shown as 0, so -50 is formatted as 0. The text view is looked up
        // again on each call.
        if (amount < 0) {
            amount = 0;
        }
        ((TextView) contentView.findViewById(R.id.tv_pay_amount)).setText(PriceFormatter.getInstance().getPrice(amount, 10, 15));
    }

    public void setDismissListener(boolean cancelable, DismissListener dismissListener) {
        this.cancelable = cancelable;
        this.dismissListener = dismissListener;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        // startPay receives this popup. The call is outside any try block, so an exception from
        // the lookup or from startPay reaches the caller.
        getPayFragment().startPay(this);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
