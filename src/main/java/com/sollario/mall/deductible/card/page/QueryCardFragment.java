/*
 * Provides one tab of the card query screen: type 0 shows card number and password inputs, type 1
 * shows a single code input. Text watchers keep the submit button enabled only while the visible
 * form's inputs are non-empty, hide the error tip when input really changes, and regroup the
 * number and the code into blocks of four. Submitting strips spaces and calls CardQueryPresenter,
 * which answers through openCardDetail or onFailure. openCardDetail launches CardDetailActivity
 * with the detail and the entered credentials and finishes the host; onFailure either sends the
 * user to login or shows the message in the tip.
 */
package com.sollario.mall.deductible.card.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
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
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import app.util.StringUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.base.InputValidator;
import com.sollario.mall.deductible.card.contract.CardQueryContract;
import com.sollario.mall.deductible.card.activity.CardDetailActivity;
import com.sollario.mall.deductible.card.presenter.CardQueryPresenter;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import app.navigation.address.UserProvider;

/**
 * 卡券 0是实体券 1是电子券
 */
public class QueryCardFragment extends MvpMallBaseFragment implements View.OnClickListener, CardQueryContract.View {
    private int type;//卡券类型
    private EditText cardNumEdit;
    private EditText passwordEdit;
    private EditText dianzimaEdit;
    private Button submitButton;
    private CheckBox showPasswordCheckBox;
    private TextView tipText;
    @Override
    public BasePresenter createPresenter2() {
        // submit later casts the inherited presenter to CardQueryPresenter, which matches the type
        // built by createPresenter.
        return createPresenter();
    }
    public static QueryCardFragment newInstance(int type){
        QueryCardFragment qf = new QueryCardFragment();
        Bundle arg = new Bundle();
        // The type is kept in the arguments bundle so it is available again when the fragment is
        // recreated; initViews reads it back.
        arg.putInt("type",type);
        qf.setArguments(arg);
        return qf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView must be assigned before initViews, which finds every view through it.
        rootView = inflater.inflate(R.layout.fragment_querycard, null);
        initView2();
        return rootView;
    }

    public CardQueryPresenter createPresenter() {
        return new CardQueryPresenter(context);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_submit://验证券
                submit();
                break;
            case R.id.iv_close:
                getActivity().finish();
                break;
            // A tap on the fragment's root layout dismisses the keyboard.
            case R.id.fragment_query_card:
                hideKeyboard(getActivity());
                break;
        }
    }

    @Override
    public void initView2() {
        type = getArguments().getInt("type");
        cardNumEdit = (EditText) rootView.findViewById(R.id.et_num);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        dianzimaEdit = (EditText) rootView.findViewById(R.id.et_dianzima);
        showPasswordCheckBox = (CheckBox) rootView.findViewById(R.id.cb_reg_show_or_hide_pwd);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        submitButton = (Button)rootView.findViewById(R.id.btn_submit);
        // Any type other than 0 or 1 leaves both input rows as the layout sets them.
        if (type == 0) {
            rootView.findViewById(R.id.ll_cardnum_password).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_dianzima).setVisibility(View.GONE);
        } else if (1 == type){
            rootView.findViewById(R.id.ll_cardnum_password).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_dianzima).setVisibility(View.VISIBLE);
        }
        bindListeners();
    }

    private void bindListeners() {
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_query_card).setOnClickListener(this);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Checked masks the password and unchecked reveals it; after each swap of the
                // transformation method the cursor is put back at the end of the text.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });
        cardNumEdit.addTextChangedListener(new SpacingTextWatcher(cardNumEdit){
            String currentText;
            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A snapshot taken before the edit, compared in afterTextChanged to tell a real
                // change from a rewrite of the same text.
                previousText = s.toString();
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Submit is enabled only while both the card number and the password are
                // non-empty; the same check runs on every change to either field.
                submitButton.setEnabled(InputValidator.areNotEmpty(cardNumEdit, passwordEdit));
                super.onTextChanged(text, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();

                // 若文本内容有变，且旧内容不为空，说明是手动改变内容了。
                // 则完全替换上一次的错误信息
                if (previousText != null && currentText != null
                        && !currentText.equals(previousText)) {
                    hideTipIfShown();
                }
                // formatting, text, separator, cursorPosition, previousSeparatorCount and
                // previousLength are inherited from SimpleTextWatcher; the regrouping runs only
                // while formatting is set and clears it at the end.
                if (this.selfChanging) {
                    this.cursorPosition = editText.getSelectionEnd();
                    // The first pass removes every separator; index does not advance after a
                    // deletion because the next character has shifted into the same slot.
                    int index = 0;
                    while (index < rawText.length()) {
                        if (rawText.charAt(index) == separator) {
                            rawText.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    int addedPosition = 0;
                    boolean addedSpace = false;
                    // 遍历,所有间距键都改为分隔符
                    for (int i = 0; i < rawText.length(); i++) {
                        // A separator goes in at index 4 and every fifth index after (9, 14, ...),
                        // and the loop bound grows with each insert. Example: "123456789" becomes
                        // "1234 56789" at i=4, then "1234 5678 9" at i=9; "12345678" stops after
                        // the first insert because i=9 reaches the new length, so there is never a
                        // trailing separator.
                        if ((i == 4) || (i - 4) % 5 == 0) {
                            // addedSpace marks an insertion directly in front of the cursor
                            // position taken from the selection end.
                            if (i + 1 == this.cursorPosition) {
                                addedSpace = true;
                            }
                            rawText.insert(i, this.separator);
                            addedPosition++;
                        }
                    }
                    // 光标是否需要移动
                    if (addedPosition > separatorCount) {
                        if (addedSpace) {
                            this.cursorPosition = this.cursorPosition + addedPosition - separatorCount;
                        }
                    } else {
                        if (addedSpace && previousLength < rawText.length()) {
                            this.cursorPosition++;
                        }
                    }

                    // 获取字符数组
                    this.formattedChars = new char[rawText.length()];
                    rawText.getChars(0, rawText.length(), this.formattedChars, 0);
                    String newString = rawText.toString();
                    // The cursor is clamped to the range 0 to the new length so that setSelection
                    // gets a valid index.
                    if (this.cursorPosition > newString.length()) {
                        this.cursorPosition = newString.length();
                    } else if (this.cursorPosition < 0) {
                        this.cursorPosition = 0;
                    }

                    // Writing the text back fires this watcher again; formatting is cleared only
                    // after the selection has been placed.
                    editText.setText(newString);
                    Selection.setSelection(editText.getText(), this.cursorPosition);
                    selfChanging = false;
                }
            }
        });
        // A plain watcher with no regrouping, so the password keeps exactly what was typed.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            String currentText;
            String previousText;



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Applies the same rule as the card number field: both fields must be non-empty.
                submitButton.setEnabled(InputValidator.areNotEmpty(cardNumEdit, passwordEdit));
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                // 若文本内容有变，且旧内容不为空，说明是手动改变内容了。则完全替换上一次的错误信息
                if (previousText != null && currentText != null && !currentText.equals(previousText)) {
                    hideTipIfShown();
                }
            }
        });
        // The code field uses the same strip-and-regroup logic as the card number field.
        dianzimaEdit.addTextChangedListener(new SpacingTextWatcher(dianzimaEdit){
            String currentText;
            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Submit depends on this field alone, since type 1 shows only the code row.
                submitButton.setEnabled(InputValidator.isNotEmpty(dianzimaEdit));
                super.onTextChanged(text, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();

                // 若文本内容有变，且旧内容不为空，说明是手动改变内容了。
                // 则完全替换上一次的错误信息
                if (previousText != null && currentText != null
                        && !currentText.equals(previousText)) {
                    hideTipIfShown();
                }
                if (this.selfChanging) {
                    this.cursorPosition = editText.getSelectionEnd();
                    int index = 0;
                    // Separators are stripped first, without advancing the index after a deletion,
                    // exactly as in the card number watcher.
                    while (index < rawText.length()) {
                        if (rawText.charAt(index) == separator) {
                            rawText.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    int addedPosition = 0;
                    boolean addedSpace = false;
                    for (int i = 0; i < rawText.length(); i++) {
                        // The same groups of four are used: separators at index 4, 9, 14 and so on
                        // while the text grows.
                        if ((i == 4) || (i - 4) % 5 == 0) {
                            if (i + 1 == this.cursorPosition) {
                                addedSpace = true;
                            }
                            rawText.insert(i, this.separator);
                            addedPosition++;
                        }
                    }
                    // The cursor follows the same adjustment rule as the card number field, then
                    // is clamped below.
                    if (addedPosition > separatorCount) {
                        if (addedSpace) {
                            this.cursorPosition = this.cursorPosition + addedPosition - separatorCount;
                        }
                    } else {
                        if (addedSpace && previousLength < rawText.length()) {
                            this.cursorPosition++;
                        }
                    }

                    // 获取字符数组
                    this.formattedChars = new char[rawText.length()];
                    rawText.getChars(0, rawText.length(), this.formattedChars, 0);
                    String newString = rawText.toString();
                    if (this.cursorPosition > newString.length()) {
                        this.cursorPosition = newString.length();
                    } else if (this.cursorPosition < 0) {
                        this.cursorPosition = 0;
                    }

                    editText.setText(newString);
                    Selection.setSelection(editText.getText(), this.cursorPosition);
                    selfChanging = false;
                }
            }
        });
    }
    private void submit() {
        // The keyboard is hidden, any stale tip is cleared and loading is shown before the
        // presenter call; both result callbacks dismiss that loading.
        hideKeyboard(getActivity());
        hideTip();
        showActionLoading();
        if (type == 0) {
            CardQueryPresenter queryPresenter = ((CardQueryPresenter) presenter);
            // Every space is removed before the query, e.g. "1234 5678 9" is sent as "123456789";
            // the password is sent unchanged.
            String cardNum = cardNumEdit.getText().toString().replaceAll(" ", "");
            String password = passwordEdit.getText().toString();
            queryPresenter.queryByCardNumber(cardNum,password);
        }else if(1 == type){
            CardQueryPresenter queryPresenter = ((CardQueryPresenter) presenter);
            // The electronic code is stripped of spaces the same way before queryByCode.
            String code = dianzimaEdit.getText().toString().replaceAll(" ","");
            queryPresenter.queryByCode(code);
        }
    }

    @Override
    public void openCardDetail(CardDetail info) {
        dismissActionLoading();
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra("card_carddetail", info);
        // The credentials are read from the fields again and stripped of spaces as in submit; any
        // type other than 0 sends only the code.
        if (type == 0) {
            intent.putExtra("card_cardnum", cardNumEdit.getText().toString().replaceAll(" ", "") );
            intent.putExtra("card_pass",passwordEdit.getText().toString());
        } else {
            intent.putExtra("card_dianzima",dianzimaEdit.getText().toString().replaceAll(" ","") );
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing the host activity keeps the query screen from staying behind the detail
        // screen.
        getActivity().finish();
    }

    @Override
    public void onFailure(String code, String msg) {
        dismissActionLoading();
        // Code "6666" shows the message as a toast and starts login instead of using the tip;
        // every other code shows the message in the tip below the form.
        if("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            UserProvider.getInstance().toLogin(context);
        }else {
            showTip(msg);
        }
    }

    /**
     * 隐藏提示
     */
    private void hideTipIfShown() {
        // Called from every watcher on a real text change; it hides the tip only when it is
        // visible.
        if (tipText.getVisibility() == View.VISIBLE) {
            hideTip();
        }
    }

    private void hideTip() {
        tipText.setVisibility(View.GONE);
    }

    private void showTip(String msg) {
        // An empty message clears the text and hides the tip, so an empty box is never shown.
        if (!StringUtils.isEmpty(msg)) {
            tipText.setText(msg);
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setText("");
            tipText.setVisibility(View.GONE);
        }
    }
    public InputMethodManager inputManager;
    public void hideKeyboard(Activity mActivity) {
        // Mirrors the host activity's helper: the manager is cached on first use, and nothing is
        // hidden when the soft input mode is STATE_HIDDEN or no view has focus.
        if (inputManager == null) inputManager = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (mActivity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
