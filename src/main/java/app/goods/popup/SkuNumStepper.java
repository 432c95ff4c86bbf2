/*
 * Keeps a purchase quantity in sync with a minus button, a plus button and a number field, clamped
 * by the purchase-limit and stock rules from GoodPurChaseLimitUtils. bindViews must run first,
 * then bindCartItem or bindCartItemWithLimit, because setNumber and the limit check use the bound
 * views and the limit helper. Every change goes through the field's text: buttons and binding call
 * setNumber, the text watcher parses the text, and applyLimitState corrects it and restyles the
 * controls. A corrected value is written back, which fires the watcher again. Settled values and
 * hint texts go out through OnSkuNumChangeListener.
 */
package app.goods.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.goodbusiness.utils.GoodPurChaseLimitUtils;
import com.sollario.mall.orders.model.cart.CartSkuItem;

import app.config.NoticeUtils;
import app.util.StringUtils;

/**
 * 此处加件数统计
 */
public class SkuNumStepper {
    private Context context;
    /**
     * Last accepted quantity; the buttons step from it and the watcher rewrites it on each text
     * change.
     */
    private int currentNum;
    /**
     * Upper bound, 100 until a cart item is bound; the plus button allows a step while currentNum
     * is at most this.
     */
    private int maxNum = 100;
    /**
     * When true, an emptied field is reported as the minimum without rewriting the text; when
     * false the field is refilled.
     */
    private boolean syncText;// 是否是同步TExt
    private OnSkuNumChangeListener listener;
    private View decreaseButton;
    private View increaseButton;
    private EditText numberInput;
    private ImageView decreaseIcon;
    private ImageView increaseIcon;
    private GoodPurChaseLimitUtils limitUtils;

    public SkuNumStepper(Context context, OnSkuNumChangeListener listener) {
        this.currentNum = 1;
        this.syncText = true;
        this.context = context;
        this.listener = listener;
        this.setSyncText(true);
    }

    public void setNumber(int number) {
        // Setting the text fires the watcher, which applies the limits and notifies the listener;
        // the cursor then moves to the end.
        numberInput.setText("" + number);
        numberInput.requestFocus();
        numberInput.setSelection(numberInput.getText().length());
    }

    public void bindCartItem(CartSkuItem purchaseItem) {
        // 取配置文件中的限购数量
        if (purchaseItem == null) {
            return;
        }
        // Per-SKU maximum from the app's notice config, used only when the item carries no
        // purchase limit.
        int maxbuySkuCount = NoticeUtils.getInstance().getNotice(context).getMaxbuySkuCount();
        bindCartItemWithLimit(purchaseItem, maxbuySkuCount);
    }

    public void bindCartItemWithLimit(CartSkuItem purchaseItem, int maxbuySkuCount) {
        if (purchaseItem == null) {
            return;
        }
        if (limitUtils == null) {
            limitUtils = new GoodPurChaseLimitUtils();
        }
        // The helper's state is reset from the item's limit and inventory on each bind, while the
        // instance itself is created once and reused.
        limitUtils.initData(purchaseItem.getPurchaseLimit(), purchaseItem.getInventory());
        if (purchaseItem.getPurchaseLimit() == null) {
            // With no purchase limit, the cap is the smaller of the configured maximum and the
            // inventory, e.g. 99 and 5 give 5.
            int maxNum = maxbuySkuCount > purchaseItem.getInventory() ? purchaseItem.getInventory() : maxbuySkuCount;
            this.maxNum = maxNum;
            limitUtils.setMaxSkuNum(maxNum);
        }
        // Whichever branch ran, maxNum now mirrors the helper's maximum, so the plus button and
        // case 5 in applyLimitState agree with it.
        this.maxNum = limitUtils.getMaxSkuNum();
        //数据赋值
        setNumber(purchaseItem.getCount());
    }

    public void bindViews(View decreaseButton, ImageView decreaseIcon, View increaseButton, ImageView increaseIcon, EditText numberInput) {
        this.decreaseButton = decreaseButton;
        this.increaseButton = increaseButton;
        this.decreaseIcon = decreaseIcon;
        this.increaseIcon = increaseIcon;
        this.numberInput = numberInput;

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This check lets the button ask for currentNum - 1 down to 0; the watcher's limit
                // check decides what is kept.
                if (currentNum >= 1) {
                    setNumber(currentNum - 1);
                }
            }
        });

        this.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Likewise this allows asking for up to maxNum + 1, leaving the final bound to the
                // watcher.
                if (currentNum <= maxNum) {
                    setNumber(currentNum + 1);
                }
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String mSkuNum = s.toString();
                    // Empty text counts as the helper's minimum, or 1 before any item is bound,
                    // and never below 1; e.g. a minimum of 3 gives 3.
                    if (StringUtils.isEmpty(mSkuNum)) {
                        currentNum = (limitUtils != null) ? limitUtils.getMinSkuNum() : 1;
                        currentNum = currentNum > 0 ? currentNum : 1;
                        // With syncText true the field stays empty so the user can type a new
                        // number, and only the listener learns the minimum.
                        if (!syncText) { // 为空时还原成最小数量
                            setNumber(currentNum);
                        } else {
                            if (listener != null) {
                                listener.onNumberChanged(currentNum);
                            }
                        }
                        // Stops here so the empty text is not parsed.
                        return;
                    }
                    // Text too large for an int throws here; the catch logs it and currentNum
                    // keeps its last value.
                    int fromText = Integer.parseInt(mSkuNum);
                    Logger.i("SkuNumPlus_ReduceUtils", "onTextChanged == : " + fromText);
                    //根据limitUtils.getChekcResult的判断结果来进行输入框的控制
                    currentNum = applyLimitState(fromText);
                    // A corrected value is written back, and the re-entered watcher then sees
                    // equal values and notifies the listener once, e.g. 12 clamped to 10 shows 10
                    // and reports 10.
                    if (fromText != currentNum) {
                        Logger.i("SkuNumPlus_ReduceUtils", "default  : " + currentNum);
                        setNumber(currentNum);
                    } else {
                        if (listener != null) {
                            listener.onNumberChanged(currentNum);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Logger.e("SkuNumPlus_ReduceUtils", "onTextChanged  : " + e1.getMessage());
                }
            }
        });

        numberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the field still receives the touch and handles focus and cursor
                // placement itself.
                numberInput.setCursorVisible(true);
                return false;
            }
        });

    }

    /**
     * 设置数量是否要同步Text
     */
    public void setSyncText(boolean syncText) {
        this.syncText = syncText;
    }

    /**
     * 根据限购校验结果调整输入框和加减按钮的状态，返回修正后的数量
     */
    private int applyLimitState(int fromText) {
        // Clears any hint and restores the enabled look of the field and both buttons first, so
        // each case only overrides what it restricts.
        showHint(null);
        setInputEnabled(numberInput, true);
        decreaseButton.setBackgroundDrawable(context.getResources().getDrawable(2131166194));
        decreaseIcon.setImageDrawable(context.getResources().getDrawable(2131165478));
        increaseButton.setBackgroundDrawable(context.getResources().getDrawable(2131166196));
        increaseIcon.setImageDrawable(context.getResources().getDrawable(2131165481));
        // The helper's result code picks the case; codes not listed keep the typed value with
        // everything enabled.
        int checkResult = limitUtils.getChekcResult(fromText);
        switch (checkResult) {
            //输入框不可输入 不可减 不可加, 取最大数量
            case 2:
                // Locks all controls and forces the helper's maximum. The hint names the purchase
                // limit when one is set, and otherwise reports the stock shortage.
                setInputEnabled(numberInput, false);
                decreaseButton.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
                decreaseIcon.setImageDrawable(context.getResources().getDrawable(2131165479));
                increaseButton.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
                increaseIcon.setImageDrawable(context.getResources().getDrawable(2131165482));
                fromText = limitUtils.getMaxSkuNum();
                if (limitUtils.getPurchaseLimitMax() > 0) {
                    showHint("已超过限购数");
                } else {
                    showHint("库存不足");
                }
                break;
            //输入框不可输入 不可减 不可加, 取最小数量
            case 3:
                // Locks all controls at the minimum. The hint shows a minimum order above 1, or
                // otherwise the limit when one exists.
                if (limitUtils.getMinSkuNum() > 1) {
                    showHint(limitUtils.getMinSkuNum() + "件起购");
                } else if (limitUtils.getPurchaseLimitMax() > 0) {
                    showHint("限购" + maxNum + "件");
                }
                setInputEnabled(numberInput, false);
                decreaseButton.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
                decreaseIcon.setImageDrawable(context.getResources().getDrawable(2131165479));
                increaseButton.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
                increaseIcon.setImageDrawable(context.getResources().getDrawable(2131165482));
                fromText = limitUtils.getMinSkuNum();
                break;
            //不可减, 取最小数量
            case 4:
                // Only minus is disabled and the value is raised to the minimum; the limit hint
                // appears only when the typed value already equals the minimum.
                if (limitUtils.getMinSkuNum() > 1) {
                    showHint(limitUtils.getMinSkuNum() + "件起购");
                } else if (limitUtils.getMinSkuNum() == fromText && limitUtils.getPurchaseLimitMax() > 0) {
                    showHint("限购" + limitUtils.getMaxSkuNum() + "件");
                }
                fromText = limitUtils.getMinSkuNum();
                decreaseButton.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
                decreaseIcon.setImageDrawable(context.getResources().getDrawable(2131165479));
                break;
            //不可加, 取最大数量
            case 5:
                // Only plus is disabled and the value is capped at maxNum, e.g. 12 with maxNum 10
                // returns 10.
                if (limitUtils.getPurchaseLimitMax() > 0) {
                    showHint("限购" + maxNum + "件");
                }
                fromText = maxNum;
                increaseButton.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
                increaseIcon.setImageDrawable(context.getResources().getDrawable(2131165482));
                break;
            //只提示限购信息
            case 6:
                // Hint only: the typed value is returned unchanged and the controls keep the
                // enabled look.
                if (limitUtils.getPurchaseLimitMax() > 0) {
                    showHint("限购" + maxNum + "件");
                } else if (limitUtils.getMinSkuNum() > 1) {
                    showHint(limitUtils.getMinSkuNum() + "件起购");
                }
                break;
            default:
                break;
        }
        return fromText;
    }

    private void setInputEnabled(EditText et, boolean isEnable) {
        // Disabling removes the cursor, focus and touch focus as well as the enabled state, so the
        // field cannot be typed in; the background and text colour switch with it.
        et.setCursorVisible(isEnable);
        et.setFocusable(isEnable);
        et.setFocusableInTouchMode(isEnable);
        et.setEnabled(isEnable);
        if (isEnable) {
            et.setBackgroundDrawable(context.getResources().getDrawable(2131166177));
            et.setTextColor(context.getResources().getColor(2131034149));
        } else {
            et.setBackgroundDrawable(context.getResources().getDrawable(2131166180));
            et.setTextColor(context.getResources().getColor(2131034287));
        }
    }

    private void showHint(String hint) {
        // A null hint tells the listener to clear its hint; applyLimitState sends null at the
        // start of every check.
        if (listener != null) {
            listener.onHint(hint);
        }
    }

    /**
     * 增减监听
     */
    public interface OnSkuNumChangeListener {

        /**
         * Called with each settled quantity, and with the minimum when the field is emptied.
         */
        void onNumberChanged(int number);

        void onHint(String hint);
    }

}
