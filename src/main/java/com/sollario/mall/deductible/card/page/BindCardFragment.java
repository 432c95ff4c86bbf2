/*
 * Lets the user bind a card either by card number plus password or by a single card pass,
 * depending on the "type" argument, and can be prefilled from a card code and CardDetail passed
 * in. onCreateView finds the views, applies the arguments and only then attaches listeners. Text
 * watchers keep the submit button, clear icons and error text in step with the inputs, and drop
 * the prefilled card code as soon as the user edits. Submitting checks the agreement box, builds a
 * validity request and looks up the card detail, or reuses the prefilled one. If the card is valid
 * and unbound, CardBindPresenter binds it and reports back through onBindCardSuccess,
 * onBindCardError and onPassChangeFlagLoaded.
 */
package com.sollario.mall.deductible.card.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.card.activity.BindCardActivity;
import com.sollario.mall.deductible.card.activity.BindResultActivity;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.model.enity.response.RespCardBind;
import com.sollario.mall.deductible.card.model.enity.response.RespCardPassChangeFlag;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.webview.WebNavigator;

import app.card.CardProvider;
import app.card.view.CardBindView;
import app.config.ConfigUtils;
import app.goods.navigation.GoodsNavigator;
import app.location.service.InputUtils;
import app.util.StringUtils;
import card.presenter.CardBindPresenter;

public class BindCardFragment extends MvpMallBaseFragment<CardBindView, CardBindPresenter> implements CardBindView, View.OnClickListener, BindCardActivity.OnDianClickListener {

    private static final String TAG = "BindCardFragment";

    /**
     * Views are looked up in initView2 and stay null until it runs, so initArguments and
     * bindListeners must be called after it.
     */
    private EditText cardNumEdit,passwordEdit,cardPassEdit;
    private CheckBox showPasswordCheck, agreeCheck;
    private Button submitButton;
    private TextView errorText;

    /**
     * Card code from the arguments; clearCardCode empties it after any edit, so submitBind then
     * sends an empty code and only the typed values.
     */
    private String cardCode;
    /**
     * Prefilled detail from the arguments; submitBind reuses it instead of querying, but only when
     * the built request has type 1.
     */
    private CardDetail cardDetail;
    /**
     * lastCardNum holds the last card number sent for a pass-change-flag request, so leaving the
     * field again with the same number sends no new request.
     */
    private String cardNum, password, lastCardNum;
    /**
     * Type and content of the last built ReqValidity, kept so handleCardDetail can pass them to
     * bindCard after an asynchronous detail query.
     */
    private int bindType;
    private String validContent;
    private String cardPass;
    /**
     * True while the fields still hold prefilled values; the first focus on the card number or
     * password field clears both fields and resets it.
     */
    private boolean autoFilled;
    private ImageView clearCardNumView, clearPasswordView, clearCardPassView;
    /**
     * Last value from onPassChangeFlagLoaded, forwarded to the result screen; it stays 0 if no
     * flag has loaded.
     */
    private int passChangeFlag;

    public InputMethodManager inputMethodManager;
    //键盘任意地方隐藏
    public void hideKeyboard(Activity activity) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    public CardBindPresenter createPresenter2() {
        return new CardBindPresenter(context);
    }


    private void clearCardCode(){
        cardCode = "";
    }

    private void clearInputs() {
        cardNumEdit.setText("");
        passwordEdit.setText("");
    }


    /**
     * Returns at once, with a toast, unless the agreement box is checked. If buildReqValidity
     * returns null, nothing is sent and no loading is shown. The loading shown here is dismissed
     * on every path of handleCardDetail except a successful bind request, where onBindCardSuccess
     * or onBindCardError dismisses it.
     */
    private void submitBind() {
        if (!agreeCheck.isChecked()) {
            ToastUtils.showShortToast(getContext(), "请勾选我已阅读并同意《券章程》《使用指南》《消费提示》");
            return ;
        }

        cardNum = getTrimmedText(cardNumEdit);
        password = passwordEdit.getText().toString();
        cardPass = getTrimmedText(cardPassEdit);

        // The fourth argument is always passed as empty here.
        ReqValidity data = CardUtils.buildReqValidity(cardCode, cardNum, password, "", cardPass);
        if (data != null) {
            bindType = data.getType();
            validContent = data.getContent();

            if (cardDetail != null && bindType == 1) {
                handleCardDetail(cardDetail);
            } else {
                showActionLoading();
                CardUtils cardUtils = new CardUtils();
                cardUtils.queryCardDetail(bindType, validContent, new CardUtils.CardDetailCallback() {
                    @Override
                    public void querySuccess(CardDetail cardDetail) {
                        handleCardDetail(cardDetail);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        dismissActionLoading();
                        showError(msg);
                        // Only the failure path unsubscribes the query helper.
                        cardUtils.unSubScribe();
                    }
                });
            }
        }

    }

    /**
     * Strips every space, not only the edges, so a formatted card number such as "1234 5678"
     * becomes "12345678" before it is sent.
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().replaceAll(" ", "").trim();
    }

    private void hideError() {
        errorText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(errorText, View.GONE);
    }

    /**
     * Reads the keys written by newInstance. The card number and password are prefilled before
     * bindListeners attaches the text watchers, so this prefill does not clear cardCode.
     */
    private void initArguments() {
        Bundle args = getArguments();
        int type = args.getInt("type");
        cardCode = args.getString("card_code");
        cardDetail = (CardDetail) args.getSerializable("card_cardDetail");
        if (cardCode != null && cardDetail != null) {
            autoFilled = true;
            cardNum = cardDetail.getCardNum();
            if (!StringUtils.isEmpty(cardNum)){
                // Spaces are removed so the flag lookup gets the bare card number.
                getPresenter2().requestCardPassChangeFlag(cardNum.replaceAll(" ",""));
            }
            cardNumEdit.setText(cardNum);
            cardNumEdit.setSelection(cardNumEdit.length());
            // Fills the password with a fixed string so both fields are non-empty and the submit
            // button can be enabled.
            passwordEdit.setText("123456");
            findView(R.id.layout_bind_card).setFocusable(true);
            findView(R.id.layout_bind_card).setFocusableInTouchMode(true);
            // The watchers are not attached yet, so the button state has to be set by hand here.
            submitButton.setEnabled(InputUtils.allNotEmpty(cardNumEdit, passwordEdit) && agreeCheck.isChecked());
        }
        Logger.d(TAG, "queryType:" + type);
        // Type 0 shows the number-and-password layout and type 1 shows the card-pass layout; any
        // other value leaves both as the layout file defines them.
        if (type == 0) {
            View numPassLayout = rootView.findViewById(R.id.layout_bind_card_numpass);
            numPassLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(numPassLayout, View.VISIBLE);
            View passLayout = rootView.findViewById(R.id.layout_bind_card_pass);
            passLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(passLayout, View.GONE);
        } else if (1 == type) {
            View numPassLayout = rootView.findViewById(R.id.layout_bind_card_numpass);
            numPassLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(numPassLayout, View.GONE);
            View passLayout = rootView.findViewById(R.id.layout_bind_card_pass);
            passLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(passLayout, View.VISIBLE);
        }
    }



    /**
     * The host activity is cast to BindCardActivity, so this fragment only works inside that
     * activity.
     */
    private void bindListeners() {
        clearCardNumView.setOnClickListener(this);
        clearPasswordView.setOnClickListener(this);
        clearCardPassView.setOnClickListener(this);

        rootView.findViewById(R.id.tv_bindcard_scanbarcode).setOnClickListener(this);

        rootView.findViewById(R.id.tvCardProgram).setOnClickListener(this);

        rootView.findViewById(R.id.tvCardGuide).setOnClickListener(this);

        findView(R.id.tvCardTips).setOnClickListener(this);

        ((BindCardActivity) context).setOnDianClickListener(this);

        rootView.findViewById(R.id.btnBindSubmit).setOnClickListener(this);
        rootView.findViewById(R.id.layout_bind_card).setOnClickListener(this);

        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked) {
                    // 隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    // 显示密码
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });

        // The card number watcher hides a shown error only when the text really changed, by
        // comparing it with the text saved in beforeTextChanged. Reformatting runs only while the
        // inherited selfChanging flag is set.
        cardNumEdit.addTextChangedListener(new SpacingTextWatcher(cardNumEdit) {
            String lastText, currentText;
            @Override
            public void afterTextChanged(Editable s) {
                Logger.i(TAG, "selfChanging:" + selfChanging);
                currentText = s.toString();
                if (lastText != null && currentText != null && !currentText.equals(lastText)) {
                    hideErrorIfShown();
                }
                if (selfChanging) {
                    cursorPosition = editText.getSelectionEnd();
                    // 先去掉所有分隔符
                    int index = 0;
                    // The loop does not advance after a deletion, because the next character has
                    // moved into the same index.
                    while (index < rawText.length()) {
                        if (rawText.charAt(index) == separator) {
                            rawText.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    // 每四位插入一个分隔符
                    int separatorCount = 0;
                    boolean cursorAtSeparator = false;
                    for (int i = 0; i < rawText.length(); i++) {
                        // Positions 4, 9, 14 and so on are checked against the growing buffer, so
                        // each insert lands after every four digits. For example, "123456789"
                        // becomes "1234 5678 9" with inserts at 4 and then 9.
                        if (i == 4 || (i - 4) % 5 == 0) {
                            if (i + 1 == cursorPosition) {
                                cursorAtSeparator = true;
                            }
                            rawText.insert(i, separator);
                            separatorCount++;
                        }
                    }
                    int countBefore = separatorCount;
                    if (separatorCount > countBefore) {
                        if (cursorAtSeparator) {
                            cursorPosition += separatorCount - countBefore;
                        }
                    } else if (cursorAtSeparator && previousLength < rawText.length()) {
                        cursorPosition++;
                    }
                    formattedChars = new char[rawText.length()];
                    rawText.getChars(0, rawText.length(), formattedChars, 0);
                    String formatted = rawText.toString();
                    // Clamps the cursor into 0..length so setSelection never gets an index outside
                    // the new text.
                    if (cursorPosition > formatted.length()) {
                        cursorPosition = formatted.length();
                    } else if (cursorPosition < 0) {
                        cursorPosition = 0;
                    }
                    // setText re-enters this watcher; selfChanging is reset right after so the nested
                    // pass does no reformatting.
                    editText.setText(formatted);
                    Selection.setSelection(editText.getText(), cursorPosition);
                    selfChanging = false;
                    // Any edit of the card number drops the prefilled card code.
                    clearCardCode();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit needs a non-empty card number and password and a checked agreement box.
                // The check runs on every keystroke.
                submitButton.setEnabled(InputUtils.allNotEmpty(cardNumEdit, passwordEdit) && agreeCheck.isChecked());
                super.onTextChanged(s, start, before, count);
                if (cardNumEdit.length() > 0) {
                    clearCardNumView.setVisibility(View.VISIBLE);
                } else {
                    clearCardNumView.setVisibility(View.GONE);
                }
            }
        });
        // Like the card number watcher, but without formatting: it hides the error on a real
        // change and drops the card code on every change.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            String beforeText,afterText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(InputUtils.allNotEmpty(cardNumEdit, passwordEdit) && agreeCheck.isChecked());
                if (passwordEdit.length() > 0) {
                    clearPasswordView.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                afterText = s.toString();
                if (beforeText != null && afterText != null && !afterText.equals(beforeText)) {
                    hideErrorIfShown();
                }
                clearCardCode();
            }
        });

        // Same formatting as the card number watcher, but it leaves cardCode unchanged.
        cardPassEdit.addTextChangedListener(new SpacingTextWatcher(cardPassEdit) {
            String lastText, currentText;
            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                if (lastText != null && currentText != null && !currentText.equals(lastText)) {
                    hideErrorIfShown();
                }
                if (selfChanging) {
                    cursorPosition = editText.getSelectionEnd();
                    // 先去掉所有分隔符
                    int index = 0;
                    while (index < rawText.length()) {
                        if (rawText.charAt(index) == separator) {
                            rawText.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    // 每四位插入一个分隔符
                    int separatorCount = 0;
                    boolean cursorAtSeparator = false;
                    for (int i = 0; i < rawText.length(); i++) {
                        if (i == 4 || (i - 4) % 5 == 0) {
                            if (i + 1 == cursorPosition) {
                                cursorAtSeparator = true;
                            }
                            rawText.insert(i, separator);
                            separatorCount++;
                        }
                    }
                    int countBefore = separatorCount;
                    if (separatorCount > countBefore) {
                        if (cursorAtSeparator) {
                            cursorPosition += separatorCount - countBefore;
                        }
                    } else if (cursorAtSeparator && previousLength < rawText.length()) {
                        cursorPosition++;
                    }
                    formattedChars = new char[rawText.length()];
                    rawText.getChars(0, rawText.length(), formattedChars, 0);
                    String formatted = rawText.toString();
                    if (cursorPosition > formatted.length()) {
                        cursorPosition = formatted.length();
                    } else if (cursorPosition < 0) {
                        cursorPosition = 0;
                    }
                    editText.setText(formatted);
                    Selection.setSelection(editText.getText(), cursorPosition);
                    selfChanging = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d(TAG,"onTextChanged");
                // In card-pass mode, submit depends only on the card pass field and the agreement
                // box.
                submitButton.setEnabled(InputUtils.allNotEmpty(cardPassEdit) && agreeCheck.isChecked());
                super.onTextChanged(s, start, before, count);
                if (cardPassEdit.length() > 0) {
                    clearCardPassView.setVisibility(View.VISIBLE);
                } else {
                    clearCardPassView.setVisibility(View.GONE);
                }
            }
        });

        // Checking or unchecking the box only reports the event to tracking. Submit enablement is
        // re-evaluated on the next text change, and submitBind checks the box again itself.
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
            }
        });

        // Leaving the field with a non-empty card number that differs from the last one requested
        // asks the presenter for that card's pass-change flag.
        cardNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (autoFilled) {
                    clearInputs();
                    autoFilled = false;
                }
                String currentCardNum = getTrimmedText(cardNumEdit);
                if (!hasFocus && !StringUtils.isEmpty(currentCardNum) && !currentCardNum.equals(lastCardNum)){
                    lastCardNum = getTrimmedText(cardNumEdit);
                    getPresenter2().requestCardPassChangeFlag(lastCardNum);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                Logger.d(TAG,"eTPass----hasFocus:" + hasFocus);
                if (autoFilled){
                    clearInputs();
                    autoFilled = false;
                }
            }
        });

    }

    /**
     * The card detail goes into the Bundle as a Serializable, so CardDetail must implement
     * Serializable.
     */
    public static BindCardFragment newInstance(int type, String cardCode, CardDetail cardDetail) {
        BindCardFragment fragment = new BindCardFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("card_code", cardCode);
        args.putSerializable("card_cardDetail", cardDetail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * validFlag 1 with bindFlag 0 starts the bind. bindFlag 1 opens the card detail and finishes
     * the host. Any other bindFlag shows a toast saying the card is bound by another user. A
     * validFlag other than 1 shows the server's check message, or a default one if that is empty.
     * Exceptions are only logged.
     */
    private void handleCardDetail(CardDetail cardDetail) {
        if (cardDetail == null) {
            dismissActionLoading();
            return;
        }
        try {
            if (cardDetail.getValidFlag() == 1) {
                if (cardDetail.getBindFlag() == 0) {
                    // can bind
                    getPresenter2().bindCard(bindType,validContent);
                } else if (cardDetail.getBindFlag() == 1) {
                    dismissActionLoading();
                    // already had, show card detail
                    new CardProvider().toCardDetailWithParams(getActivity(), cardDetail, cardCode, cardNum, password, "", cardPass);
                    getHostActivity().finish();
                } else {
                    dismissActionLoading();
                    ToastUtils.showShortToast(getContext(), "券已被其他用户绑定");
                }
            }else{
                dismissActionLoading();
                String checkMsg = cardDetail.getCheckMsg();
                showError(StringUtils.isEmpty(checkMsg)?"该卡不可用":checkMsg);
            }
        } catch (Exception ex) {
            Logger.e(TAG, "bindAction  : " + ex.getMessage());
        }
    }

    /**
     * An empty or null message clears and hides the error instead of showing a blank one.
     */
    private void showError(String msg){
        if (!StringUtils.isEmpty(msg)){
            errorText.setText(msg);
            errorText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorText, View.VISIBLE);
        }else{
            errorText.setText("");
            errorText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorText, View.GONE);
        }
    }


    /**
     * Checks visibility first, so the tracking call in hideError fires only when the error really
     * was shown.
     */
    private void hideErrorIfShown() {
        if (errorText.getVisibility() == View.VISIBLE) {
            hideError();
        }
    }


    @Override
    public void onBindCardSuccess(RespCardBind respCardBind) {
        dismissActionLoading();
        // Finishes the host before starting the result screen, so going back from the result does
        // not return to this form.
        activity.finish();
        Intent intent = new Intent(getActivity(), BindResultActivity.class);
        intent.putExtra("Key_Uniqecode", respCardBind.getUniqueCardId());
        intent.putExtra("Key_passChangeFlag", passChangeFlag);
        startActivity(intent);
    }

    @Override
    public void initView2() {
        clearCardNumView = rootView.findViewById(R.id.clear_card_num);
        clearPasswordView = rootView.findViewById(R.id.clear_card_password);
        clearCardPassView = rootView.findViewById(R.id.clear_card_pass);

        agreeCheck = rootView.findViewById(R.id.cb_bindcard_agree);
        // Starts checked, so submit can be enabled as soon as the inputs are filled.
        agreeCheck.setChecked(true);
        cardNumEdit = rootView.findViewById(R.id.et_cardnum);
        passwordEdit = rootView.findViewById(R.id.et_cardpassword);
        cardPassEdit = rootView.findViewById(R.id.et_bindcard_pass);
        showPasswordCheck = rootView.findViewById(R.id.cb_bindcard_showpass);
        errorText = rootView.findViewById(R.id.tv_bingcard_error);
        submitButton = rootView.findViewById(R.id.btnBindSubmit);

    }


    @Override
    public void onDianClick() {
        if (!StringUtils.isEmpty(cardCode)){
            clearCardCode();
        }
        if (!StringUtils.isEmpty(cardNumEdit.getText().toString())){
            cardNumEdit.setText("");
        }
        if (!StringUtils.isEmpty(passwordEdit.getText().toString())){
            passwordEdit.setText("");
        }
    }




    @Override
    public void onBindCardError(String respCode, String msg) {
        dismissActionLoading();
        showError(msg);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.clear_card_num:
                cardNumEdit.setText("");
                break;
            case R.id.clear_card_password:
                passwordEdit.setText("");
                break;
            case R.id.clear_card_pass:
                cardPassEdit.setText("");
                break;
            // No listener for this id is registered in bindListeners.
            case R.id.img_back://关闭
                getActivity().finish();
                break;
            case R.id.tvCardProgram:
                WebNavigator.getInstance().startWebView(context, "BindCardFragment", "", ConfigUtils.getInstance().getConfig(getActivity()).getCardRegulations());
                break;
            case R.id.tvCardTips:
                WebNavigator.getInstance().startWebView(context, "BindCardFragment", "", ConfigUtils.getInstance().getConfig(getActivity()).getCardConsumeTips());
                break;
            case R.id.tvCardGuide:
                WebNavigator.getInstance().startWebView(context, "BindCardFragment", "", ConfigUtils.getInstance().getConfig(getActivity()).getCardUserGuide());
                break;
            case R.id.btnBindSubmit:
                submitBind();
                break;
            case R.id.tv_bindcard_scanbarcode:
                // The bind screen closes before the scanner opens, so this form is not kept behind
                // the scanner.
                activity.finish();
                GoodsNavigator.getInstance().startScanWithEnterprise(context,true, true, false);
                break;
            // A tap on the background layout hides the keyboard; initArguments makes that layout
            // focusable when prefilling.
            case R.id.layout_bind_card:
                hideKeyboard(getActivity());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout's root layout parameters are dropped.
        rootView = inflater.inflate(R.layout.fragment_bind_card, null);
        initView2();
        initArguments();
        bindListeners();
        return rootView;
    }

    @Override
    public void onPassChangeFlagLoaded(RespCardPassChangeFlag respCardPassChangeFlag) {
        if (respCardPassChangeFlag == null){
            return;
        }
        // The flag is stored for onBindCardSuccess and also passed to the activity's prompt; a
        // null response changes nothing.
        passChangeFlag = respCardPassChangeFlag.getChangePassNotify();
        if (getActivity() !=null){
            ((BindCardActivity)getActivity()).showPrompt(respCardPassChangeFlag.getChangePassNotify());
        }

    }
}
