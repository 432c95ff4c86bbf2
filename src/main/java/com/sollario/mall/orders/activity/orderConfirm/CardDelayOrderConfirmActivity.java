/*
 * Renders the order confirmation screen for postponing a card. It reads a CardDelayPostponeInfo
 * from the launching intent, passes it to the presenter and overrides the parent's display hooks.
 * Those overrides hide the shopping-card and exchange rows and fill three ViewStub sections: card
 * number with its original validity dates, postponement days with the new end date, and an
 * optional card deduction toggle. When getIsCardPay() is 1, a validation request goes through
 * checkPay on load with toasts, and again on each toggle without toasts. Its onComplete calls
 * updatePrice, which this class extends so the deduction amount and checkbox match the order
 * utils. After payment the info is stored in OrderCacheUtils.
 */
package com.sollario.mall.orders.activity.orderConfirm;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayPostponeInfo;
import com.sollario.mall.orders.model.SkuExtendInfoGroup;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.orders.utils.DeductibleManager;
import com.sollario.mall.orders.utils.OrderCacheUtils;

import app.order.DeductibleProvider;
import app.order.presenter.DefaultPresenter;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

/**
 * Description :订单确认（延期）
 */

public class CardDelayOrderConfirmActivity extends OrderConfirmActivity {
    /**
     * Intent extra key whose value initView casts to CardDelayPostponeInfo, so any caller must put
     * that type under this key or the cast fails.
     */
    public final static String KEY_DelayPostInfo = "Key_DelayPostInfo";
    /**
     * Each ViewStub field is looked up once and then kept, because after inflate() the stub leaves
     * the hierarchy and its id can no longer be found.
     */
    private ViewStub view_stub_extend_promt;//延期天数提示view
    private ViewStub view_stub_delay_card_pay;//延期苏打卡抵扣提示view
    /**
     * Stays null when the extra is absent; every display method checks for null and blanks or
     * hides its section instead of failing.
     */
    private CardDelayPostponeInfo cardDelayPostponeInfo = null;
    private ViewStub card_delay_Num_stub;

    @Override
    public void initView() {
        // Read before super.initView() so the field is already set if the parent's setup calls any
        // of the overridden hooks below that read it.
        cardDelayPostponeInfo = (CardDelayPostponeInfo) getIntent().
                getSerializableExtra(KEY_DelayPostInfo);
        super.initView();
        // Given to the presenter only after the parent's setup; the value may be null.
        getPresenter().setCardPostponeInfo(cardDelayPostponeInfo);
    }

    @Override
    protected void showSkuWithProduct(int productType) {
        // Parent renders first. The shopping-card rows are hidden afterwards, and validation
        // starts last so the deduction row already exists when onComplete refreshes it.
        super.showSkuWithProduct(productType);
        findViewById(R.id.cb_shopping_card).setVisibility(View.GONE);
        findViewById(R.id.rl_shopping_card_use_limit).setVisibility(View.GONE);
        showDelayCardNum();
        showCardPay();
        initReqCardPay();
    }

    @Override
    protected void showSingleSku(List<CreateOrderSku> skus) {
        super.showSingleSku(skus);
        // Runs after the parent's single-SKU rendering and overwrites its title, image, size and
        // price.
        showDelaySku();
    }

    @Override
    public void doPayLimit() {
        super.doPayLimit();
        findViewById(R.id.seperator_anchor).setVisibility(View.GONE);
    }

    /**
     * 配送方式提示
     *
     * @param extendInfoGroup
     * @param viewShowBtn
     * @param tvTag
     * @param text
     */
    @Override
    protected void showExpressPromt(SkuExtendInfoGroup extendInfoGroup, View viewShowBtn, TextView tvTag, TextView text) {
        // Only hides the button, and only when a group is given; the tag and text views are left
        // as they are and the parent's prompt logic is not run.
        if (extendInfoGroup != null) {
            viewShowBtn.setVisibility(View.GONE);
        }
    }

    /**
     *显示苏打卡信息（延期）
     */
    private void showDelayCardNum() {
        if (card_delay_Num_stub == null) {
            card_delay_Num_stub = (ViewStub) findViewById(R.id.card_delay_Num_stub);
        }
        try {
            if (card_delay_Num_stub != null) {
                // A stub that still has a parent has not been inflated yet. After inflate() it
                // detaches, so a second call only makes it visible again.
                if (card_delay_Num_stub.getParent() != null) {
                    card_delay_Num_stub.inflate();
                } else {
                    card_delay_Num_stub.setVisibility(View.VISIBLE);
                }
            }
            // Any exception from a missing view is caught below and logged, and the section is
            // left as it was.
            findViewById(R.id.rl_delay_card_num).setVisibility(View.VISIBLE);
            // Unlike the extend prompt, a null info keeps this row visible and only empties its
            // two texts.
            if (cardDelayPostponeInfo != null) {
                ((TextView) findViewById(R.id.tv_card_top_num)).setText(cardDelayPostponeInfo.getCardNum());
                ((TextView) findViewById(R.id.tv_delay_date)).setText("原有效期 " + DateUtils.formatDate(cardDelayPostponeInfo.getOriginStartDate()) + " 至 " + DateUtils.formatDate(cardDelayPostponeInfo.getOriginEndDate()));
            } else {
                ((TextView) findViewById(R.id.tv_card_top_num)).setText("");
                ((TextView) findViewById(R.id.tv_delay_date)).setText("");
            }
        } catch (Exception e) {
            Logger.e("OrderConfirmActivity", "showDelayCardNum  : " + e.getMessage());
        }
    }

    /**
     * 显示延期天数提示
     */
    @Override
    protected void showSkuExtendPromt() {
        // The parent prompt is shown first, then the postponement section is added.
        super.showSkuExtendPromt();
        if (view_stub_extend_promt == null) {
            view_stub_extend_promt = (ViewStub) findViewById(R.id.view_stub_extend_promt);

        }
        try {
            if (view_stub_extend_promt != null) {
                if (view_stub_extend_promt.getParent() != null) {
                    view_stub_extend_promt.inflate();
                } else {
                    view_stub_extend_promt.setVisibility(View.VISIBLE);
                }
            }
            findViewById(R.id.extend_date_promt_view).setVisibility(View.VISIBLE);
            if (cardDelayPostponeInfo != null) {
                ((TextView) findViewById(R.id.tv_extend_date_promt_title)).setText("延期天数（延期至" + DateUtils.formatDate(cardDelayPostponeInfo.getNewEndDate()) + "）");
                ((TextView)
                        findViewById(R.id.tv_extend_date_promt_num)).setText(cardDelayPostponeInfo.getPostponeDay() + "天");
            } else {
                // With no info the whole prompt view is hidden again right after being shown, and
                // its texts are cleared.
                findViewById(R.id.extend_date_promt_view).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_extend_date_promt_title)).setText("");
                ((TextView)
                        findViewById(R.id.tv_extend_date_promt_num)).setText("");
            }
        } catch (Exception e) {
            Logger.e("OrderConfirmActivity", "showSkuExtendPromt  : " + e.getMessage());
        }
    }

    /**
     * 显示可用苏打卡提示
     */
    private void showCardPay() {
        // Only the value 1 shows the deduction section; any other value, or a null info, goes to
        // the hide branch.
        if (cardDelayPostponeInfo != null && cardDelayPostponeInfo.getIsCardPay() == 1) {
            if (view_stub_delay_card_pay == null) {
                view_stub_delay_card_pay = (ViewStub) findViewById(R.id.view_stub_delay_card_pay);
            }
            try {
                if (view_stub_delay_card_pay != null) {
                    if (view_stub_delay_card_pay.getParent() != null) {
                        view_stub_delay_card_pay.inflate();
                    } else {
                        view_stub_delay_card_pay.setVisibility(View.VISIBLE);
                    }
                }
                findViewById(R.id.delay_shopping_card).setVisibility(View.VISIBLE);
                // Toggle: if a deduction is applied it is cancelled locally and the price
                // recomputed with no request; otherwise validation is re-run with toasts off.
                findViewById(R.id.cb_delay_shopping_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getPresenter().getOrderUtils().getCardDeductionValue() > 0) {
                            DeductibleProvider.getInstance().cancelDeductibleCard();
                            updatePrice();
                        } else {
                            ValidityCard(false);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e("OrderConfirmActivity", "showCardPay  : " + e.getMessage());
            }
        } else {
            // Hides the stub only if an earlier call already looked it up; on a first call without
            // card pay the stub keeps its layout state.
            try {
                if (view_stub_delay_card_pay != null) {
                    view_stub_delay_card_pay.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.e("OrderConfirmActivity", "showCardPay  : " + e.getMessage());
            }
        }
    }

    /**
     *  执行修改手机号操作
     *
     * @param phone
     * @param phoneType
     * @param msg
     */
    @Override
    public void showEditPhone(String phone, boolean phoneType, String msg) {
        super.showEditPhone(phone, phoneType, msg);
        findViewById(R.id.rl_exchange_use).setVisibility(View.GONE);
    }

    /**
     * 显示单品
     */
    private void showDelaySku() {
        // Replaces the parent's single-SKU look with a fixed service image in an 85x117 dp frame;
        // the cast assumes a LinearLayout parent.
        findViewById(R.id.seperator_good_num).setVisibility(View.GONE);
        findViewById(R.id.delivery_warning).setVisibility(View.GONE);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.good_pic_show);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = (int) DensityUtils.dpToPx(this, 117.0F);// 控件的高强制设成
        linearParams.width = (int) DensityUtils.dpToPx(this, 85.0F);// 控件的宽强制设成
        frameLayout.setLayoutParams(linearParams);
        // Only the first SKU is read; an empty list throws here and nothing in this method catches
        // it.
        CreateOrderSku sku = getPresenter().getCreateOrderSkus().get(0);
        ((TextView) findViewById(R.id.title)).setText("苏打券延期服务");
        ImageView imgSkuPic = (ImageView) findViewById(R.id.sku_img);
        ImageHelper.getImageLoader().displayResource(imgSkuPic, R.drawable.ic_delay_service);
        TextView tv_delay_days = (TextView) findViewById(R.id.tv_delay_days);
        // Example: expiredDays 40, unit 30, count 2 gives "过期时长  40天 (按60天计算)". Without a positive
        // unit or count the bracket part is left out.
        if (cardDelayPostponeInfo != null && cardDelayPostponeInfo.getExpiredDays() > 0) {
            String delay_days = "过期时长  " + cardDelayPostponeInfo.getExpiredDays() + "天";
            if (cardDelayPostponeInfo.getUnit() > 0 && sku.getCount() > 0)
                delay_days = delay_days + " (按" + (sku.getCount() * cardDelayPostponeInfo.getUnit()) + "天计算)";
            tv_delay_days.setText(delay_days);
        } else {
            tv_delay_days.setText("");
        }
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The formatted price comes first, then "/<unit>天" is appended at 15 dip (the true flag
        // makes the size density-independent), for example "/30天".
        ssb.append(PriceUtils.getInstance().formatPrice(sku.getPrice(), 10, 15));
        if (cardDelayPostponeInfo != null && cardDelayPostponeInfo.getUnit() > 0) {
            String priceTime = "/" + cardDelayPostponeInfo.getUnit() + "天";
            if (!StringUtils.isEmpty(priceTime)) {
                SpannableString span = new SpannableString(priceTime);
                AbsoluteSizeSpan ss = new AbsoluteSizeSpan(15, true);
                span.setSpan(ss, 0, priceTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(span);
            }
        }
        tv_price.setText(ssb);
        findViewById(R.id.tv_good_count).setVisibility(View.GONE);
    }

    /**
     * 显示苏打卡抵扣金额
     */
    private void showCardchecked() {
        // A positive value from the order utils means a deduction is applied, and it drives both
        // the amount text and the checkbox state.
        int cardValue = getPresenter().getOrderUtils().getCardDeductionValue();
        //苏打卡抵扣金额展示
        TextView tvCardUseValue = (TextView) findViewById(R.id.tv_delay_use_card_value);
        if (cardValue > 0) {
            if (tvCardUseValue != null) {
                tvCardUseValue.setText(PriceUtils.getInstance().formatDeduction(cardValue, 8, 13));
            }
            // The checkbox selection mirrors whether the deduction is applied, not the user's last
            // tap.
            findViewById(R.id.cb_delay_shopping_card).setSelected(true);
        } else {
            if (tvCardUseValue != null) {
                tvCardUseValue.setText("");
            }
            findViewById(R.id.cb_delay_shopping_card).setSelected(false);
        }
    }

    /**
     * 刷新金额及抵扣提示
     */
    @Override
    public void updatePrice() {
        // Parent totals are recomputed first so showCardchecked reads the current deduction value.
        super.updatePrice();
        showCardchecked();
    }

    /**
     * 是否抵扣探商
     */
    private void initReqCardPay() {
        // Runs once from showSkuWithProduct with toasts on, so a failed initial check is reported
        // to the user.
        if (cardDelayPostponeInfo != null && cardDelayPostponeInfo.getIsCardPay() == 1) {
            ValidityCard(true);
        }
    }

    /**
     * 验证苏打卡
     */
    private void ValidityCard(final boolean needToast) {
        Logger.i("OrderConfirmActivity", "ValidityCard");
        try {
            // Needs non-empty content and a positive type; otherwise no request is sent and no
            // loading indicator appears.
            if (cardDelayPostponeInfo != null && !StringUtils.isEmpty(cardDelayPostponeInfo.getContent())
                    && cardDelayPostponeInfo.getType() > 0) {
                showActionLoading();
                final List<ReqValidity> reqValidities = new ArrayList<>();
                ReqValidity reqValidity = new ReqValidity(cardDelayPostponeInfo.getType(),
                        cardDelayPostponeInfo.getContent());

                // A single request flagged with isLastChange 1 is sent, with 2 passed as
                // checkPay's last argument.
                reqValidity.setIsLastChange(1);
                reqValidities.add(reqValidity);
                getPresenter().getOrderUtils().checkPay(new DeductibleManager.CheckCallback() {
                    @Override
                    public void onItem(DeductibleItem item) {
                        // A returned item makes the order utils restore their saved state.
                        getPresenter().getOrderUtils().restoreSaved();
                    }

                    @Override
                    public void onFail(int typeStatus, String msg, DeductibleItem item) {
                        // Failures are toasted only when toasts are requested and the status is
                        // not -1.
                        if (!needToast || typeStatus == -1) return;
                        ToastUtils.showShortToast(context, msg);
                    }

                    @Override
                    public void onComplete() {
                        // Hides the loading indicator and recomputes the price, which also
                        // refreshes the deduction row through showCardchecked.
                        dismissActionLoading();
                        updatePrice();
                    }
                }, reqValidities, 2);
            }
        } catch (Exception e) {
            Logger.e("OrderConfirmActivity", "ValidityCard  : " + e.getMessage());
        }

    }

    @Override
    protected void paySuccessFunc(String orderSn) {
        // The parent's success handling runs first, then this order's postponement info is cached,
        // even when it is null.
        super.paySuccessFunc(orderSn);
        //保存当前订单的延期数据
        OrderCacheUtils.getInstance().setDelayInfo(cardDelayPostponeInfo);
    }

    @Override
    protected DefaultPresenter getPresenter() {
        // The cast matches the presenter type built in createPresenter.
        return (DefaultPresenter) super.getPresenter();
    }

    @Override
    public DefaultPresenter createPresenter() {
        return new DefaultPresenter(this);
    }
}
