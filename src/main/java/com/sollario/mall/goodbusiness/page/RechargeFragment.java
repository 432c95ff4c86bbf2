/*
 * Drives a recharge screen for either an oil card (type 0) or a phone number (any other type),
 * chosen by the "type" argument set in newInstance. The user types into etInput. When the field
 * fills up or loses focus, validateInput checks the format and asks the presenter for the goods of
 * that number. showRechargeGoods then fills the SKU grid, works out whether everything is sold
 * out, and either starts a countdown or sets up the submit button. Tab clicks switch rechargeMode
 * and restore the SKU saved for it, and submitRecharge turns the selected SKU into product items
 * for checkout.
 */
package com.sollario.mall.goodbusiness.page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.config.entity.Notice;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.SpaceItemDecoration;
import com.sollario.mall.goodbusiness.activity.GoodsRechargeActivity;
import com.sollario.mall.goodbusiness.adapter.RechargeAdapter;
import com.sollario.mall.goodbusiness.adapter.RechargeRecommendAdapter;
import com.sollario.mall.goodbusiness.model.entity.RechargeGoods;
import com.sollario.mall.goodbusiness.model.entity.RechargeRecommendGoods;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.utils.CartUtils;

import app.order.CartProvider;
import app.order.OrderProvider;
import app.view.RechargeView;
import app.presenter.RechargePresenter;
import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;
import app.config.NoticeUtils;
import app.util.StringUtils;
import app.location.service.SpUtils;
import app.colleague.share.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeFragment extends MvpMallBaseFragment<RechargeView, RechargePresenter> implements RechargeView, View.OnClickListener {

    /**
     * Only one timer is kept: startCountDown cancels the previous one before replacing it, and
     * onDestroy cancels the last one.
     */
    CustomCountDownTimer countDownTimer;
    private int rechargeType;
    /**
     * Maps field text to the text passed to showCouponResult; showTip appends the cached value in
     * brackets to a successful phone tip.
     */
    private Map<String, String> operatorCache = new HashMap<>();
    private EditText etInput;
    private ImageView ivClear;
    private TextView tvError;
    private TextView btnSubmit;
    private RecyclerView rvSkus;
    private View viewFocusHolder;
    /**
     * Character limit of the oil-card field, with room for spaces, set in initView2. The text
     * watcher uses it to detect a full entry; phone entries use 13 instead.
     */
    private int maxLength;
    /**
     * Active tab, 1 or 2. The presenter saves and resolves the selected SKU per type and mode, so
     * each tab keeps its own choice.
     */
    private int rechargeMode = 1;
    /**
     * Lazily filled [min, max] digit count for oil cards; see getDigitsRange.
     */
    private int[] digitsRange;
    private RechargeAdapter adapter;
    /**
     * Id of the chosen SKU, or -1 before any choice; submitRecharge looks it up through
     * presenter.findSku.
     */
    private int selectedSkuId = -1;

    /**
     * Mirrors the last setUserVisibleHint value so focusInputDelayed only raises the keyboard on
     * the page the user sees.
     */
    private boolean isVisibleToUser = false;
    private RechargeGoods rechargeGoods;
    private LinearLayout layoutRecommend;
    private TextView tvTabOne;
    private TextView tvTabTwo;
    private ImageView ivIndicatorOne;
    private ImageView ivIndicatorTwo;
    /**
     * Starts true, so no keyboard focus is scheduled before the first goods load;
     * showRechargeGoods recomputes it on each successful load.
     */
    private boolean soldOut = true;
    private TextView tvRemind;
    /**
     * Counts reloads after a countdown ends. It is only ever incremented, so at most three such
     * reloads happen for this fragment instance.
     */
    private int retryCount = 0;
    /**
     * Posted with a delay by focusInputDelayed and removed in setUserVisibleHint, so a pending
     * keyboard pop is dropped when visibility changes.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            etInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    /**
     * The type goes into the arguments bundle so initView2 can read it back as "type", also after
     * the system recreates the fragment.
     */
    public static RechargeFragment newInstance(int rechargeType) {
        RechargeFragment fragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", rechargeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the oil-card length range once from the notice config as a "min|max" string and caches
     * it, e.g. "16|19" gives {16, 19}. When the notice is missing or the string has no "|", the
     * array stays {0, 0}. Later calls return that cached array without rereading the notice.
     */
    private int[] getDigitsRange() {
        if (digitsRange != null) {
            return digitsRange;
        }


        Notice notice = NoticeUtils.getInstance().getNotice(context);
        digitsRange = new int[2];
        if (notice != null) {
            String oilCardDigitsRange = notice.getOilCardDigitsRange();
            if (!StringUtils.isEmpty(oilCardDigitsRange) && oilCardDigitsRange.contains("|")) {
                // split takes a regular expression, so the pipe is escaped; only the first two
                // parts are read.
                String[] split = oilCardDigitsRange.split("\\|");
                digitsRange[0] = Integer.parseInt(split[0]);
                digitsRange[1] = Integer.parseInt(split[1]);
            }
        }
        return digitsRange;
    }


    /**
     * Wires the clear icon, submit button, text watcher, focus listener, focus-holder touch and
     * error-view retry. It is called once from onCreateView, after initView2 has found the views.
     */
    private void initListeners() {
        ivClear.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        etInput.addTextChangedListener(new SpacingTextWatcher(etInput) {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etInput.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                    ivClear.setImageResource(R.drawable.clear);
                    etInput.setTextSize(20);
                    // Oil input counts as full at maxLength and phone input at 13 characters.
                    // Reaching that length clears focus, which fires the focus listener below and
                    // so runs validateInput without the user leaving the field.
                    boolean full = rechargeType == 0 ? etInput.length() == maxLength : etInput.length() == 13;
                    if (full) {
                        clearFocus();
                        // For phones the icon becomes the add-contact picture, because a tap while
                        // the field is unfocused opens the picker instead of clearing (see
                        // onClick).
                        if (rechargeType != 0) {
                            ivClear.setImageResource(R.drawable.clear_add);
                        } else {
                            ivClear.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Empty input keeps submit disabled. The phone field still shows the contact
                    // icon so a number can be picked.
                    if (rechargeType == 0) {
                        ivClear.setVisibility(View.GONE);
                        etInput.setTextSize(15);
                        btnSubmit.setEnabled(false);
                    } else {
                        ivClear.setVisibility(View.VISIBLE);
                        ivClear.setImageResource(R.drawable.clear_add);
                        etInput.setTextSize(15);
                        btnSubmit.setEnabled(false);
                    }
                }
                Logger.d("RechargeFragment", "onTextChanged:" + s);
                super.onTextChanged(s, start, before, count);
            }
        });

        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus is the point at which the entry is checked and the goods are
                // reloaded.
                if (!hasFocus) {
                    validateInput();
                    if (rechargeType == 0) {
                        ivClear.setVisibility(View.GONE);
                    } else {
                        ivClear.setVisibility(View.VISIBLE);
                        ivClear.setImageResource(R.drawable.clear_add);
                    }
                } else {
                    // Gaining focus means the number may change, so submit and SKU taps are
                    // disabled and the old message is hidden until the next result.
                    if (etInput.length() > 0) {
                        ivClear.setVisibility(View.VISIBLE);
                        ivClear.setImageResource(R.drawable.clear);
                    }
                    btnSubmit.setEnabled(false);
                    if (adapter != null) adapter.setEnabled(false);
                    tvError.setVisibility(View.GONE);
                }
            }
        });

        viewFocusHolder.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching outside the field takes focus from it and so triggers validation;
                // returning false leaves the touch to other handlers.
                clearFocus();
                return false;
            }
        });

        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry from the error view reloads goods for the current number with spaces
                // removed, as validateInput does, but without its format checks.
                String input = etInput.getText().toString().trim().replaceAll(" ", "");
                showLoading();
                presenter.loadRechargeGoods(input, rechargeType, ((GoodsRechargeActivity) getActivity()).getVipType());
            }
        });
    }

    /**
     * Strips spaces and checks the entry; on success it requests goods for that number and returns
     * true. It first disables submit and hides the message, so the button stays off until a load
     * result turns it back on. Empty input returns false with no message and no load. Oil cards
     * need a length within getDigitsRange: for {16, 19}, 18 digits pass and 15 fail. Phones must
     * pass StringUtils.isMobile.
     */
    private boolean validateInput() {
        String input = etInput.getText().toString().trim().replaceAll(" ", "");
        Logger.d("RechargeFragment", input);
        btnSubmit.setEnabled(false);
        tvError.setVisibility(View.GONE);
        if (StringUtils.isEmpty(input)) {
            return false;
        }
        if (rechargeType == 0) {
            int[] digitsRange = getDigitsRange();
            if (input.length() < digitsRange[0] || input.length() > digitsRange[1]) {
                tvError.setTextColor(getResources().getColor(R.color.color_FF6060));
                tvError.setText("请输入正确的加油卡号");
                tvError.setVisibility(View.VISIBLE);
                // Closes the action loading that callers such as showCouponResult and
                // setUserVisibleHint show before calling this method.
                dismissActionLoading();
                return false;
            }
            presenter.loadRechargeGoods(input, rechargeType, ((GoodsRechargeActivity) getActivity()).getVipType());
            return true;
        } else {
            if (!StringUtils.isMobile(input)) {
                tvError.setTextColor(getResources().getColor(R.color.color_FF6060));
                tvError.setText("手机格式有误");
                tvError.setVisibility(View.VISIBLE);
                dismissActionLoading();
                return false;
            } else {
                presenter.loadRechargeGoods(input, rechargeType, ((GoodsRechargeActivity) getActivity()).getVipType());
                tvError.setVisibility(View.GONE);
                return true;
            }
        }
    }

    /**
     * Checks login, loaded goods and a selected SKU in that order, and stops at the first failure,
     * with a toast for the last two. It then hands the product items to the cart for payment.
     */
    private void submitRecharge() {
        if (!ValidityLogin()) {
            return;
        }

        if (rechargeGoods == null) {
            ToastUtils.showShortToast(context, "数据错误,请刷新重试!");
            return;
        }

        RechargeGoods.SkuInfo sku = presenter.findSku(selectedSkuId);
        if (sku == null) {
            ToastUtils.showShortToast(context, "请选择充值面额!");
            return;
        }
        String input = etInput.getText().toString().trim().replaceAll(" ", "");
        // The number is passed without spaces, and rechargeMode is passed along so the items
        // reflect the active tab.
        List<ProductItem> productItems = presenter.buildProductItems(sku, rechargeType, input, rechargeMode);
        CartProvider.getInstance().toPayWithoutActive(context, null, null, productItems, new CartUtils.VerifyCallback() {
            @Override
            public void onResult(String error_code, String error_msg) {
                // An error code of "0" opens order confirmation. Any other code shows the returned
                // message, or a generic failure text when it is empty.
                if ("0".equals(error_code)) {
                    OrderProvider.getInstance().openOrderConfirm(getActivityContext(), null);
                } else {
                    ToastUtils.showShortToast(getActivityContext(), StringUtils.isEmpty(error_msg) ? "操作失败" : error_msg);
                }
            }
        }, 0);
    }

    private void switchRechargeMode(int mode) {
        // showTab(0) puts the plain label back first, unless a countdown or the sold-out state
        // owns it. Mode 1 then highlights tab one and shows its indicator, and mode 2 does the
        // reverse.
        showTab(0);
        rechargeMode = mode;
        tvTabOne.setTextColor(getResources().getColor(mode == 1 ? R.color.color_d6031b : R.color.color_FF6060));
        ivIndicatorOne.setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);
        tvTabTwo.setTextColor(getResources().getColor(mode == 1 ? R.color.color_FF6060 : R.color.color_d6031b));
        ivIndicatorTwo.setVisibility(mode == 1 ? View.INVISIBLE : View.VISIBLE);
        clearFocus();
        if (adapter != null) {
            // The adapter exists only after the first goods load, so before that there is no SKU
            // to restore.
            selectedSkuId = presenter.resolveIndex(context, rechargeType, rechargeMode);
        }
        refreshSubmitState();

    }

    /**
     * With the permission held, Android M and later open the picker at once. Below M, the stored
     * "isPermission" flag decides: once it is set the picker opens directly; otherwise permission
     * is requested first and the flag is written before opening. Without the permission a request
     * is made, and only a refusal gets a toast. The registration in onCreateView calls this method
     * again when the contacts-permission event arrives.
     */
    private void checkContactsPermission() {
        if (PermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS, getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                openContactPicker();
            } else {
                final SpUtils spUtils = new SpUtils(context);
                boolean isPermission = spUtils.getBoolean("isPermission", Boolean.FALSE);
                if (isPermission) {
                    openContactPicker();
                } else {
                    PermissionUtils.requestPermission(getActivityContext(), Manifest.permission.READ_CONTACTS, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onResult(boolean hasPermission) {
                            spUtils.putBoolean("isPermission", true);
                            spUtils.apply();
                            openContactPicker();
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        } else {
            PermissionUtils.requestPermission(getActivityContext(), Manifest.permission.READ_CONTACTS, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (!hasPermission) {
                        ToastUtils.showShortToast(context, "未能获联系人权限，请前往设置授权");
                    }
                }

                @Override
                public void onDenied() {
                }
            });

        }
    }

    /**
     * Shows a load result under the field and does nothing when the field is empty. A failure
     * shows red text, falling back to a format message for the type when msg is empty. A success
     * shows green text. For a phone with 11 digits, the value cached for the exact field text
     * (trimmed, spaces kept) is appended in brackets.
     */
    private void showTip(boolean isSuccess, String msg) {
        String input = etInput.getText().toString().trim();
        String temp = input.replaceAll(" ", "");
        if (StringUtils.isEmpty(temp)) return;
        tvError.setVisibility(View.VISIBLE);
        if (!isSuccess) {
            tvError.setTextColor(getResources().getColor(R.color.color_FF6060));
            if (StringUtils.isEmpty(msg)) {
                msg = rechargeType == 0 ? "格式有误" : "手机格式有误";
            }
            tvError.setText(msg);
        } else {

            if (rechargeType != 0 && temp.length() == 11) {
                String operator = operatorCache.get(input);
                if (!StringUtils.isEmpty(operator)) {
                    msg += "(" + operator + ")";
                }
            }

            tvError.setTextColor(getResources().getColor(R.color.color_36D232));
            tvError.setText(msg);
        }

    }

    private void setSubmitText(String text) {
        // Empty or null text falls back to the default recharge label, so callers can pass server
        // text that may be missing.
        if (!StringUtils.isEmpty(text))
            btnSubmit.setText(text);
        else
            btnSubmit.setText("充值");
    }


    /**
     * Re-selects the SKU saved for the current type and mode, then sets submit: off while sold out
     * or while a countdown is pending, otherwise on only when that SKU is found. The adapter is
     * created only after showRechargeGoods has stored rechargeGoods, so rechargeGoods is set
     * whenever this branch runs. Before the first load the method does nothing.
     */
    private void refreshSubmitState() {
        if (adapter != null) {
            selectedSkuId = presenter.resolveIndex(context, rechargeType, rechargeMode);
            adapter.setSelectedSkuId(selectedSkuId);
            RechargeGoods.SkuInfo sku = presenter.findSku(selectedSkuId);
            if (soldOut || rechargeGoods.getCountDown() > 0) btnSubmit.setEnabled(false);
            else btnSubmit.setEnabled(sku == null ? false : true);
        }

    }

    /**
     * 开启倒计时
     */
    private void startCountDown(long countDown) {
        // Cancelling first keeps a single running timer when loads repeat.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = CustomCountDownTimer.createFromTimestampSeconds(countDown, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTextUpdate(String text) {
                // Ticks can arrive after the activity has started finishing, so the label is not
                // updated then.
                if (!getActivity().isFinishing())
                    setSubmitText("即将开抢（" + text + "）");
            }

            @Override
            public void onFinish() {
                setSubmitText("即将开抢");
                // When the countdown ends, goods are reloaded with an empty number at most three
                // times, with an action loading shown and the button enabled meanwhile.
                if (retryCount < 3) {
                    retryCount++;
                    showActionLoading();
                    btnSubmit.setEnabled(true);
                    presenter.loadRechargeGoods("", rechargeType, ((GoodsRechargeActivity) getActivity()).getVipType());
                }
            }
        }).setFormatType(7);
        // Until the first tick the label shows no remaining time, and submit stays off.
        setSubmitText("即将开抢");
        btnSubmit.setEnabled(false);
        countDownTimer.start();
    }

    private void focusInputDelayed() {
        // Focus is scheduled 500 ms later only on the visible page, once the views exist, while
        // stock is available and the field is empty.
        if (!isVisibleToUser || etInput == null) {
            return;
        }

        if (!soldOut && StringUtils.isEmpty(etInput.getText().toString().trim())) {
            etInput.postDelayed(focusRunnable, 500);
        }
    }

    /**
     * Finds the views, sets up the grid and tabs, configures the field for the type, then restores
     * the saved number and starts the first goods load. Exactly one load starts: from
     * validateInput when the saved number is valid, or with an empty number otherwise.
     */
    @Override
    public void initView2() {
        rechargeType = getArguments().getInt("type");
        etInput = rootView.findViewById(R.id.etInput);
        ivClear = rootView.findViewById(R.id.ivClear);
        tvError = rootView.findViewById(R.id.tvError);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        rvSkus = rootView.findViewById(R.id.rvSkus);
        viewFocusHolder = rootView.findViewById(R.id.viewFocusHolder);
        layoutRecommend = (LinearLayout) findViewById(R.id.layoutRecommend);
        // Three SKU columns; the item decoration is given the same column count.
        rvSkus.setLayoutManager(new GridLayoutManager(context, 3));
        int space = (int) getResources().getDimension(R.dimen.common_space_c);
        rvSkus.addItemDecoration(new SpaceItemDecoration(3, space, false));
        tvTabTwo = rootView.findViewById(R.id.tvTabTwo);
        tvTabOne = rootView.findViewById(R.id.tvTabOne);
        tvRemind = rootView.findViewById(R.id.tvRemind);
        ivIndicatorTwo = rootView.findViewById(R.id.ivIndicatorTwo);
        ivIndicatorOne = rootView.findViewById(R.id.ivIndicatorOne);
        View layoutTabTwo = rootView.findViewById(R.id.layoutTabTwo);
        View layoutTabOne = rootView.findViewById(R.id.layoutTabOne);
        layoutTabOne.setOnClickListener(this);
        layoutTabTwo.setOnClickListener(this);

        if (rechargeType == 0) {
            ivClear.setVisibility(View.GONE);
            etInput.setHint("加油卡号（仅限中石化加油卡）");
            String oilDigits = getResources().getString(R.string.oil_digits);
            // Limits typed characters to those in the oil_digits string resource.
            DigitsKeyListener keyListener = DigitsKeyListener.getInstance(oilDigits);
            etInput.setKeyListener(keyListener);

            int[] digitsRange = getDigitsRange();
            int range = digitsRange[1];

            // Leaves room for spaces: a maximum of 19 digits gives 19 + ceil(16 / 4) = 23
            // characters, and 16 digits gives 16 + ceil(13 / 4) = 20.
            maxLength = range + (int) Math.ceil((range - 3) / 4f);
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            // 13 characters fit an 11-digit number with two spaces, which matches the 11-digit
            // check in showTip.
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            etInput.setInputType(InputType.TYPE_CLASS_PHONE);
            ivClear.setVisibility(View.VISIBLE);
            etInput.setHint("手机号");
        }
        // The full-page loading stays until showRechargeGoods or showOrderError dismisses it.
        showLoading();
        // Listeners are attached only after initView2 returns, so this setText fires no text
        // watcher. The restored text therefore gets its cursor, size and icon set by hand below.
        etInput.setText(presenter.getSavedCardNumber(context, rechargeType));
        if (etInput.length() > 0) {
            etInput.setSelection(etInput.length());
            etInput.setTextSize(20);
            if (rechargeType != 0) {
                ivClear.setImageResource(R.drawable.clear_add);
                ivClear.setVisibility(View.VISIBLE);
            }

            // An invalid saved number is dropped, and goods load for no number instead.
            boolean inputSuccess = validateInput();
            if (!inputSuccess) {
                etInput.setText("");
                tvError.setVisibility(View.GONE);
                presenter.loadRechargeGoods("", rechargeType, ((GoodsRechargeActivity) getActivity()).getVipType());
            }
        } else {
            presenter.loadRechargeGoods("", rechargeType, ((GoodsRechargeActivity) getActivity()).getVipType());
        }
    }

    /**
     * 显示商品
     */
    @Override
    public void showRechargeGoods(RechargeGoods rechargeGoods, boolean isSuccess) {
        // All three loading states are closed first, whichever of them started the load. A failed
        // load only shows the tip; a success without data shows the retry error view.
        dismissLoading();
        dismissErrorView();
        dismissActionLoading();
        if (!isSuccess) {
            showTip(isSuccess, null);
            return;
        }
        showTip(isSuccess, rechargeGoods == null ? null : rechargeGoods.getOperator());
        if (rechargeGoods == null) {
            showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }
        this.rechargeGoods = rechargeGoods;
        // soldOut is recomputed on every load, so it reflects only the current SKU list.
        soldOut = true;
        // Any SKU with inventory above zero means stock is available: inventories {0, 0, 5} set
        // soldOut to false at the third item.
        for (int i = 0; i < rechargeGoods.getSkuList().size(); i++) {
            if (rechargeGoods.getSkuList().get(i).getInventory() > 0) {
                soldOut = false;
                break;
            }
        }
        if (!StringUtils.isEmpty(rechargeGoods.getRemindText())) {
            tvRemind.setText(rechargeGoods.getRemindText());
        }
        // A positive countdown takes over the button. Otherwise stock decides the label, with the
        // server's inventory text shown when everything is sold out.
        if (rechargeGoods.getCountDown() > 0) {
            btnSubmit.setEnabled(false);
            startCountDown(rechargeGoods.getCountDown());
        } else {
            if (!soldOut) {
                setSubmitText("充值");
                btnSubmit.setEnabled(true);
                layoutRecommend.setVisibility(View.GONE);
            } else {

                setSubmitText(rechargeGoods.getInventoryText());
                btnSubmit.setEnabled(false);

                // Recommendations are fetched once and kept on the activity for later loads. The
                // fetch starts only when VipTypeCompare("0") is true.
                if (((GoodsRechargeActivity) getActivity()).getRecommendGoods() == null) {
                    if (((GoodsRechargeActivity) getActivity()).VipTypeCompare("0"))
                        presenter.loadRecommendGoods();
                } else {
                    showRecommendGoods(((GoodsRechargeActivity) getActivity()).getRecommendGoods(), true);
                }

            }
        }
        // The adapter is built on the first successful load, and its listener saves each chosen
        // SKU under the current type and mode. Later loads only replace the list and restore the
        // saved choice.
        if (adapter == null) {
            adapter = new RechargeAdapter(rechargeGoods.getSkuList(), presenter, rechargeType);
            rvSkus.setAdapter(adapter);
            adapter.setOnSkuSelectListener(new RechargeAdapter.OnSkuSelectListener() {
                @Override
                public void onSkuSelect(int position, RechargeGoods.SkuInfo sku) {
                    selectedSkuId = sku.getSkuId();
                    presenter.saveIndex(context, sku.getSkuId(), rechargeType, rechargeMode);
                }
            });
        } else {
            selectedSkuId = presenter.resolveIndex(context, rechargeType, rechargeMode);
            adapter.setSkus(rechargeGoods.getSkuList(), selectedSkuId);
        }

        // SKU taps are allowed only while a number is entered.
        adapter.setEnabled(etInput.length() > 0);
        if (etInput.length() > 0) {
            presenter.saveAccount(context, etInput.getText().toString().trim(), rechargeType);
        }
        // Runs after the branches above and can override the state they set, e.g. it disables
        // submit when no saved SKU is found.
        refreshSubmitState();
        focusInputDelayed();
    }

    @Override
    public void showOrderError(String code, String error) {
        // Three codes map to fixed error views, "-10001" shows the network error view, and "-1"
        // shows the message itself. Any other code only toasts and leaves the page as it is.
        if (StringUtils.isEmpty(error)) error = "网络异常，请检查网络或重新加载";
        dismissLoading();
        dismissActionLoading();
        if ("6802001".equals(code)) {
            showErrorView("商品的SKU为空");
        } else if ("6802002".equals(code)) {
            showErrorView("商品不存在");
        } else if ("6802005".equals(code)) {
            showErrorView("商品属性信息不存在");
        } else if ("-10001".equals(code)) {
            showNetWorkErrorView(error);
        } else if ("-1".equals(code)) {
            showErrorView(error);
        } else {
            ToastUtils.showShortToast(context, error);
        }
    }

    @Override
    public void showRechargeError(String error_code, String error_msg) {
        // Only the recommendation block is hidden; nothing else on the page changes.
        layoutRecommend.setVisibility(View.GONE);
    }


    @Override
    public RechargePresenter createPresenter2() {
        return new RechargePresenter();
    }

    @Override
    public void clearFocus() {
        // Making the empty holder focusable lets it take focus from the field, which triggers
        // validation through the field's focus listener.
        viewFocusHolder.setFocusable(true);
        viewFocusHolder.setFocusableInTouchMode(true);
        viewFocusHolder.requestFocus();
        KeyboardUtils.hideSoftInput(context, etInput);
    }

    @Override
    public void showRecommendGoods(RechargeRecommendGoods rechargeRecommendGoods, boolean isSuccess) {
        // An empty or missing list hides the block and leaves the activity's stored
        // recommendations unchanged. A non-empty list is stored on the activity, so a later
        // sold-out load shows it without another request.
        if (rechargeRecommendGoods.getList() == null || rechargeRecommendGoods.getList().size() <= 0) {
            layoutRecommend.setVisibility(View.GONE);
            return;
        }
        ((GoodsRechargeActivity) getActivity()).setRecommendGoods(rechargeRecommendGoods);
        layoutRecommend.setVisibility(View.VISIBLE);
        RecyclerView goodsRv = (RecyclerView) findViewById(R.id.goodsRecycler);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        goodsRv.setLayoutManager(layoutManager);
        goodsRv.setHasFixedSize(true);
        goodsRv.setNestedScrollingEnabled(false);
        RechargeRecommendAdapter adapter = new RechargeRecommendAdapter(context);
        adapter.setGoodsList(rechargeRecommendGoods.getList());
        // A fresh adapter is built on every call. If the RecyclerView already has one, it is
        // swapped for the new adapter so the new list is shown.
        if (goodsRv.getAdapter() != null) goodsRv.swapAdapter(adapter, false);
        else goodsRv.setAdapter(adapter);
    }

    @Override
    public void showTab(int price) {
        // rechargeGoods may still be null before the first load. While a countdown is running, the
        // countdown text keeps control of the button.
        if (rechargeGoods != null && rechargeGoods.getCountDown() > 0) return;
        // A zero price restores the plain label only while stock is available. A non-zero price
        // shows the formatted price and enables submit.
        if (price == 0) {
            if (!soldOut) {
                setSubmitText("充值");
            }
        } else {
            setSubmitText(PriceFormatter.getInstance().format(price) + "元 充值");
            btnSubmit.setEnabled(true);
        }
    }

    private void openContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 100 is the one onActivityResult matches to read the picked contact.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 100 is handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                Cursor cursor = null;
                try {
                    // Any exception while getting the contact row, such as missing data or no
                    // cursor, reaches the outer catch and shows a dialog that leads to system
                    // settings. A failure inside readContactPhone only toasts. Once the cursor is
                    // opened, the finally block closes it in every case.
                    Uri contactData = data.getData();
                    cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts
                            .HAS_PHONE_NUMBER));
                    try {
                        presenter.readContactPhone(cursor, getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(context, "读取联系人失败，请重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showDialog(getActivityContext(), "未获取读取联系人权限，请前往设置", "取消", null,
                            "去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent in = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                    startActivity(in);
                                }
                            }, false);
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        }
    }


    @Override
    public void showCouponResult(String input, String couponResult) {
        // Caches the text for this number so showTip can append it, then puts the number into the
        // field. Setting the text fires the text watcher too. The text is shown in green, then
        // validation starts a goods load for that number.
        operatorCache.put(input, couponResult);
        etInput.setText(input);
        tvError.setText(couponResult);
        tvError.setTextColor(getResources().getColor(R.color.color_36D232));
        tvError.setVisibility(View.VISIBLE);
        ivClear.setImageResource(R.drawable.clear_add);
        showActionLoading();
        validateInput();
    }

    @Override
    public void onClick(View v) {
        // The clear icon has two roles. With focus and text it empties the field and disables
        // submit; otherwise, for phones only, it starts the permission check that leads to the
        // contact picker.
        switch (v.getId()) {
            case R.id.btnSubmit:
                submitRecharge();
                break;
            case R.id.ivClear:
                if (etInput.hasFocus() && etInput.length() > 0) {
                    etInput.setText("");
                    tvError.setVisibility(View.GONE);
                    btnSubmit.setEnabled(false);
                } else {
                    if (rechargeType != 0) {
                        checkContactsPermission();
                    }
                }
                break;
            case R.id.layoutTabTwo:
                switchRechargeMode(2);
                break;
            case R.id.layoutTabOne:
                switchRechargeMode(1);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views, listeners and the event registration
        // are set up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recharge, null);
            // initView2 must run before initListeners, which uses the views it finds.
            initView2();
            initListeners();
            // This callback is removed in onDestroy, which matches the single registration
            // made here.
            ImmediateNotifier.getInstance().registerCallback(EventType.Scene_ContactsPermissionGranted, new ImmediateCallback() {
                @Override
                public void onImmediate(Object data) {
                    checkContactsPermission();
                }
            });
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal by event type undoes the registration made in onCreateView, and cancelling the
        // timer stops further ticks and reloads.
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_ContactsPermissionGranted);
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view exists, and it does nothing while the error view is
        // shown. For phones, becoming visible with an empty field refills the saved number and
        // validates it. Any pending focus is then dropped and the keyboard hidden; focus is
        // scheduled again only if this page is visible.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (etInput == null || isShowErrorView()) {
            return;
        }
        if (isVisibleToUser && rechargeType != 0) {
            String input = etInput.getText().toString().trim();
            String savedCardNumber = presenter.getSavedCardNumber(context, rechargeType);
            if (!StringUtils.isEmpty(savedCardNumber) && StringUtils.isEmpty(input)) {
                etInput.setText(savedCardNumber);
                showActionLoading();
                validateInput();
            }
        }
        etInput.removeCallbacks(focusRunnable);
        KeyboardUtils.hideSoftInput(context, etInput);
        focusInputDelayed();
    }

}
