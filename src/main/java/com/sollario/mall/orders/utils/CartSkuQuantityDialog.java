/*
 * Shows a dialog for choosing the quantity of one cart SKU. The constructor inflates the layout at
 * once and hands the minus and plus buttons and the input to a SkuNumStepper, whose change
 * callback keeps selectedCount current. Callers set the button texts and listeners, then call
 * showForItem, which stores the item, binds it with the buy limit to the stepper and shows the
 * dialog. Confirm passes the stored item and the last selected count to ConfirmListener. The
 * inflated view is attached as content only in onCreate, which runs on first show.
 */
package com.sollario.mall.orders.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import app.goods.popup.SkuNumStepper;
import app.util.StringUtils;

/**
 * 购物车中sku的数量调整
 *
 */
public class CartSkuQuantityDialog extends Dialog {
    private Context context;
    private View view;
    private CartSkuItem cartItem;

    /**
     * Starts at 1 and changes only through the stepper callback; confirm reports whatever value it
     * last held.
     */
    private int selectedCount = 1;
    /**
     * While true, both buttons dismiss the dialog after their listener runs.
     */
    private boolean dismissOnClick = true;   // 其它按钮点击后是否关闭弹窗
    SkuNumStepper quantityController;

    private View rootView;
    private View contentView;
    private ImageView decreaseButton;
    private ImageView increaseButton;
    private EditText countInput;

    public CartSkuQuantityDialog(@NonNull Context context) {
        super(context, R.style.base_alert_dialog);
        this.context = context;
        // The layout is inflated here rather than in onCreate, so setLeftButton, setRightButton
        // and setTipText can find their views before the dialog is first shown.
        view = View.inflate(context, R.layout.dialog_choosesku_quality, null);
        initViews();
    }

    private void initViews() {
        rootView = view.findViewById(R.id.dialog_rootview);
        contentView = view.findViewById(R.id.dialog_content_view);
        decreaseButton = view.findViewById(R.id.btnDecrease);
        increaseButton = view.findViewById(R.id.btnIncrease);
        countInput = view.findViewById(R.id.inputCount);


        quantityController = new SkuNumStepper(context, new SkuNumStepper.OnSkuNumChangeListener() {
            @Override
            public void onNumberChanged(int number) {
                // Keeps the count that confirm will report in step with the minus and plus buttons
                // and the typed input.
                selectedCount = number;
            }

            @Override
            public void onHint(String hint) {
                StringUtils.isEmpty(hint);
            }
        });

        // The views are passed in the order root, minus, content, plus, input.
        quantityController.bindViews(rootView, decreaseButton, contentView, increaseButton, countInput);

    }

    /**
     * 取消按钮
     *
     * @param text
     * @param onCancelClickListener
     */
    public void setLeftButton(CharSequence text, final DialogInterface.OnClickListener onCancelClickListener) {
        TextView leftBtn = (TextView) view.findViewById(R.id.txtCancel);
        leftBtn.setText(text);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogInterface.OnClickListener listener = onCancelClickListener;
                if (listener != null) {
                    // The cancel listener gets this dialog and 0 as its which argument.
                    listener.onClick(CartSkuQuantityDialog.this, 0);
                }
                if (dismissOnClick) {
                    dismiss();
                }
            }
        });
    }

    /**
     * 事件的监听
     * @param text
     * @param confirmListener
     */
    public void setRightButton(CharSequence text, final ConfirmListener confirmListener) {
        TextView rightBtn = (TextView) view.findViewById(R.id.txtConfirm);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With an empty input the click is ignored: no listener call and no dismiss.
                if(StringUtils.isEmpty(countInput.getText().toString()))
                    return;

                if (confirmListener != null) {
                    // Reports the item stored by showForItem together with the stepper's last
                    // count.
                    confirmListener.onConfirm(cartItem, selectedCount);
                }
                if (dismissOnClick) {
                    dismiss();
                }
            }
        });

    }

    /**
     * 弹出数量窗口
     *
     */

    public void showForItem(CartSkuItem cartItem,int maxBuyCount) {
        // A null item means the dialog is not shown at all.
        if (cartItem == null) {
            return;
        }
        // The item is stored before binding, so a later confirm reports this item and not one from
        // an earlier show.
        this.cartItem =cartItem;
        if (quantityController != null) {
            // The stepper gets the item together with the maximum buy count passed by the caller.
            quantityController.bindCartItemWithLimit(cartItem, maxBuyCount);
        }
        show();
        VdsAgent.showDialog(this);
    }

    /**
     * 标题内容
     *
     * @param title
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        // The title goes to the tip text view, so a null or empty title hides that view.
        setTipText(title);
    }

    /**
     * 标题内容
     *
     * @param title
     */
    public void setTipText(@Nullable CharSequence title) {
        // Non-empty text is set and shown; null or empty text collapses the view with GONE.
        if (null!=title&&title.length() > 0) {
            ((TextView) view.findViewById(R.id.tip_txt)).setText(title);
            View tipView = view.findViewById(R.id.tip_txt);
            tipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
        } else {
            View tipView = view.findViewById(R.id.tip_txt);
            tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipView, View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //如果用No title 风格
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The same flag is used as both value and mask, so only the fullscreen bit is set.
        getWindow().setFlags(flag, flag);


        setContentView(view);

    }

    /**
     * 确定后的接口
     */
    public interface ConfirmListener {
        /**
         * Receives the item shown and the chosen count; the dialog itself does not save it.
         */
        void onConfirm(CartSkuItem cartSkuItem, int count);
    }
}
