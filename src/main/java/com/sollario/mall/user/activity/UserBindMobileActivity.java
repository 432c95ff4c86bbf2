/*
 * Drives a screen that binds a mobile number to the current account using a number, an SMS code
 * and, when the server asks for it, an image challenge. The presenter does the network work and
 * reports back through getSmsCodeSuccess, showImgCode and bindResult. The text watchers keep the
 * cached input strings and the enabled state of the two buttons in step with the fields. A shared
 * Handler runs a 60-second resend countdown. Image challenges can appear in two places, beside the
 * SMS code or above the bind button, and getPicCodeType records which one a pending image request
 * is for.
 */
package com.sollario.mall.user.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.util.UserUtils;

import app.location.service.UserManager;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.user.presenter.BindMobilePresenter;

import app.user.view.UserBindView;

/**
 * Acts as both the view the presenter calls back and the click listener for every tappable control
 * on the screen.
 */
public class UserBindMobileActivity extends MvpMallBaseActivity<UserBindView,BindMobilePresenter> implements View.OnClickListener, UserBindView {
    public static final String TAG = "UserBindMobileActivity";
    public static final String BindKeyTAG = "bindKey";
    /**
     * The two request types that onClick and the result handlers pass to getImgCode.
     */
    public static final int PIC_CODE_SMS = 1;
    public static final int PIC_CODE_Bind = 2;
    private EditText etBindPhone,etGetSmsCodePicCode,etbindPicCode;
    //绑定
    private String bindPhone = "", bindSmsCode = "",bindSmsPicCode = "",bindPicCode = "";
    //倒计时
    private Handler handler;
    private TextWatcher mTextWatcher;
    /**
     * Seconds left on the resend countdown. startCountDown sets it to 60 and each tick lowers it
     * by one. When it reaches 0, or reSet runs, the resend button is enabled again.
     */
    private int timeCount =60;

    private Button btnbind;
    private TextView btnbindGetDynamicCode;
    private EditText etbindSmscode;

    /**
     * Comes from the launching intent and is passed unchanged to every bindMobile call.
     */
    private String bindKey;//绑定时使用
    private String fromSource;
    private ActionObject actionObject;
    private String actionType;
    private CheckBox ckPrivacyView;

    /**
     * Set by getImgCode before the image request goes out and read by showImgCode when the reply
     * arrives. A value of 1 targets the SMS-side challenge and anything else targets the bind-side
     * one.
     */
    private int getPicCodeType=0;//获取图片验证码的来源 动态验证码右边或者者绑定按钮
    private String imgUrl,imgKey,imgCode;
    /**
     * Starts at 0 and is replaced by the length from each successful image response. The SMS-side
     * watcher sends the request automatically once the typed code reaches exactly this many
     * characters.
     */
    private int picCodeLength;//图片验证码的位数 取决于服务器返回的值

    /**
     * The bind button needs a non-empty number that is a valid mobile once spaces are removed,
     * plus a non-empty SMS code. The bind-side image code is also required, but only while its
     * layout is visible. Both text watchers call this, so the button follows every keystroke.
     */
    private void checkBindButtonEnable() {
        if (findViewById(R.id.url_ll_pic_code_layout_bindbottom).getVisibility() != View.VISIBLE) {
            // 未显示图形验证码布局时
            if(StringUtils.isEmpty(bindPhone)||!StringUtils.isMobile(getBindPhone(bindPhone))||StringUtils.isEmpty(bindSmsCode)){
                btnbind.setEnabled(false);
            }else{
                btnbind.setEnabled(true);
            }
        } else {
            // 显示图形验证码布局时
            if(StringUtils.isEmpty(bindPhone)||!StringUtils.isMobile(getBindPhone(bindPhone))||StringUtils.isEmpty(bindSmsCode)||StringUtils.isEmpty(bindPicCode)){
                btnbind.setEnabled(false);
            }else{
                btnbind.setEnabled(true);
            }
        }
    }

    //去除号码中的空格
    private String getBindPhone(String bindPhones) {
        // Empty or null input is returned as it is, so callers can pass the raw cached value
        // without checking it first.
        if(StringUtils.isEmpty(bindPhones)){
            return bindPhones;
        }
        return bindPhones.replaceAll(" ", "");
    }

    /**
     * Reads the field directly rather than the cached bindPhone, so it reflects the text even
     * before a watcher has run.
     */
    private String getBindPhone(){
        String bindPhone = etBindPhone.getText().toString().trim();
        return bindPhone.replaceAll(" ", "");
    }

    //获取图片验证码  1 sms验证码右边   2 绑定按钮
    private void getImgCode(int getPicCodeType){
        // The type has to be stored before loadImgCode runs, because showImgCode relies on it to
        // decide which layout receives the image.
        this.getPicCodeType = getPicCodeType;
        getPresenter().loadImgCode();
    }



    /**
     * Must run after initView, because it attaches listeners to btnbind, btnbindGetDynamicCode and
     * the EditTexts that initView assigns.
     */
    private void initEvent() {
        setTextWatchEvent();
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivPhoneDelete).setOnClickListener(this);
        findViewById(R.id.ivPicCodeDelete).setOnClickListener(this);
        findViewById(R.id.ivSmsDelete).setOnClickListener(this);
        findViewById(R.id.url_iv_new_sms_code).setOnClickListener(this);
        findViewById(R.id.url_iv_new_bind_code).setOnClickListener(this);
        findViewById(R.id.llPrivacyView).setOnClickListener(this);
        btnbind.setOnClickListener(this);
        btnbindGetDynamicCode.setOnClickListener(this);
        findViewById(R.id.sl_user_bind_mobile_keyboard).setOnClickListener(this);

        // Auto-submit for the SMS-side image code: nothing is sent until the trimmed input has
        // exactly picCodeLength characters.
        etGetSmsCodePicCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field returns early. This covers the setText("") calls in
                // clearInputSmsPicCode, so clearing the field never sends a request.
                String input = etGetSmsCodePicCode.getText().toString().trim();
                if(StringUtils.isEmpty(input)){
                    return;
                }
                // With a 4-character challenge, typing 3 characters hides the spinner and the
                // result icon. The 4th character reaches showGetSmsCodeProgress and the request.
                if(input.length() != picCodeLength){
                    View progressView = findViewById(R.id.url_progress_new_sms_code);
                    progressView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(progressView, View.GONE);
                    View stateView = findViewById(R.id.url_iv_sms_code_state);
                    stateView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(stateView, View.GONE);
                    return;
                }
                // Sends the image key from the latest showImgCode together with the typed answer.
                // The reply comes back through getSmsCodeSuccess, which hides the spinner again.
                if(!StringUtils.isEmpty(input)){
                    showGetSmsCodeProgress(true);
                    getPresenter().getSmsCode("1", getBindPhone(),imgKey,input);
                }

            }
        });
        // Checks the format only when focus leaves the field, which catches a partial number the
        // live watcher would not flag.
        etBindPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if(!hasFocus){
                    String phone = etBindPhone.getText().toString().trim();
                    if(!StringUtils.isEmpty(phone)&&!StringUtils.isMobile(getBindPhone(phone))){
                        showPhoneTip(true,"手机号格式错误");
                    }else{
                        showPhoneTip(false,"");
                    }
                }
            }
        });
    }

    /**
     * desc   : 初始化服务协议及隐私政策
     */
    private void initPolicy() {
        // Keeps a reference to the checkbox because isCheckPrivacy and the llPrivacyView click
        // both use it later.
        ckPrivacyView =  findViewById(R.id.ckPrivacyView);
        PrivacyUtils privacyUtils = new PrivacyUtils();
        ((TextView) findViewById(R.id.tvPrivacyTxtView)).setText(privacyUtils.getLoginPrivacyTxt(this));
        ((TextView) findViewById(R.id.tvPrivacyTxtView)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.tvPrivacyTxtView)).setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * desc   : 登录前勾选隐私协议
     */
    private boolean isCheckPrivacy(){
        // Stops the bind when the agreement box is not ticked. It scrolls the NestedScrollView to
        // the bottom, shows a toast and returns false, and doBind is never reached.
        if(!ckPrivacyView.isChecked()) {
            if(findViewById(R.id.scrollView)!=null) {
                ((NestedScrollView) findViewById(R.id.scrollView)).fullScroll(View.FOCUS_DOWN);
            }
            ToastUtils.showShortToast(this, "请先阅读并同意下方服务条款");
            return false;
        }

        return true;
    }

    @Override
    public void initView() {
        // Status-bar padding is added only on API 19 and above. There the top bar is shifted down
        // by the status-bar height so its content is not drawn under it.
        super.initView();
        StatusBarUtils.setLightStatusBar(this,true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View llTopBar =  findViewById(R.id.ll_top_bg);
            llTopBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // All launch extras are optional. A missing "provider" bundle leaves actionObject and
        // actionType null, and they are passed to finishWithAction as they are after a successful
        // bind.
        bindKey =  getIntent().getStringExtra(BindKeyTAG);
        fromSource = getIntent().getStringExtra("fromtologin");
        Bundle infoBundle = getIntent().getBundleExtra("provider");
        if(infoBundle != null) {
            actionObject = (ActionObject) infoBundle.getSerializable("action");
            actionType = infoBundle.getString("type");
        }
        //顶部
        TextView mTitleTV =  findViewById(R.id.tvTitle);
        mTitleTV.setText("绑定手机号");
        ((ImageView)findViewById(R.id.ivBack)).setImageResource(R.drawable.sd_user_title_back_red);
        View userLogo = findViewById(R.id.tvUserLogo);
        userLogo.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(userLogo, View.GONE);
        handler = new Handler();

        etBindPhone=findViewById(R.id.etBindPhone);
        // Limits the phone field through UserUtils using 13. The space-aware watcher added in
        // setTextWatchEvent handles the spacing.
        UserUtils.setNoSpaceLengthFilter(etBindPhone,13);
        btnbind= (Button) findViewById(R.id.btnbind);
        btnbindGetDynamicCode= (TextView) findViewById(R.id.btnbindGetDynamicCode);
        etbindSmscode=(EditText) findViewById(R.id.etbindSmscode);
        etGetSmsCodePicCode=(EditText) findViewById(R.id.etGetSmsCodePicCode);
        etbindPicCode=(EditText) findViewById(R.id.etbindPicCode);
        // The bind button starts disabled. Only checkBindButtonEnable turns it on, once the inputs
        // meet its rules.
        btnbind.setPressed(false);
        btnbind.setEnabled(false);
        initPolicy();
    }

    /**
     * Called on every phone edit with the space-stripped number. When the given string is shorter
     * than 13 characters, it hides the SMS-side image challenge, clears it and hides its error
     * tip.
     */
    public void judgePhoneToChangeStatus(String bindPhone){
        if(bindPhone.length()<13){
            // dynamicCodeRunnable is assigned by startCountDown and never set back to null, so
            // this branch applies whenever a countdown has run before. It calls reSet, which stops
            // the timer and re-enables the resend button.
            if(dynamicCodeRunnable!=null){
                reSet();
                showSmsPicCodeInput(false);
                clearInputSmsPicCode();
                showGetSmsCodePicCodeTip(false,"");
            }else if(findViewById(R.id.url_ll_pic_code_layout).getVisibility() == View.VISIBLE){
                showSmsPicCodeInput(false);
                clearInputSmsPicCode();
                showGetSmsCodePicCodeTip(false,"");
                btnbindGetDynamicCode.setEnabled(false);
                btnbindGetDynamicCode.setText("获取验证码");
            }
        }
    }

    //显示/隐藏获取Sms的图形验证码输入框
    public void showSmsPicCodeInput(boolean isShow){
        // Hiding the layout also clears the typed code and the spinner and result icons, so a
        // later show starts empty.
        if(isShow){
            View layout = findViewById(R.id.url_ll_pic_code_layout);
            layout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layout, View.VISIBLE);
        }else{
            View layout = findViewById(R.id.url_ll_pic_code_layout);
            layout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(layout, View.GONE);
            clearInputSmsPicCode();
        }
    }
    //显示绑定的图形验证码错误提示
    public void showbindPicCodeTip(boolean isShow,String errorTip){
        // The tip text is reset to "" when hidden, so a stale message never shows when the view
        // becomes visible again.
        if(isShow){
            View tipView = findViewById(R.id.url_tv_error_tip_bindbottom);
            tipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
            ((TextView)findViewById(R.id.url_tv_error_tip_bindbottom)).setText(errorTip);
        }else{
            View tipView = findViewById(R.id.url_tv_error_tip_bindbottom);
            tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipView, View.GONE);
            ((TextView)findViewById(R.id.url_tv_error_tip_bindbottom)).setText("");
        }
    }

    //显示输入手机号错误提示
    public void showPhoneTip(boolean isShow,String tip){
        if(isShow){
            View tipView = findViewById(R.id.user_tv_lock_tip);
            tipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
            ((TextView)findViewById(R.id.user_tv_lock_tip)).setText(tip);
        }else{
            View tipView = findViewById(R.id.user_tv_lock_tip);
            tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipView, View.GONE);
            ((TextView)findViewById(R.id.user_tv_lock_tip)).setText("");
        }
    }
    //显示输入短信验证码错误提示
    public void showSmsCodeTip(boolean isShow,String tip){
        if(isShow){
            View tipView = findViewById(R.id.tv_sms_code_tip);
            tipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
            ((TextView)findViewById(R.id.tv_sms_code_tip)).setText(tip);
        }else{
            View tipView = findViewById(R.id.tv_sms_code_tip);
            tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipView, View.GONE);
            ((TextView)findViewById(R.id.tv_sms_code_tip)).setText("");
        }
    }
    //显示获取短信的图形验证码错误提示
    public void showGetSmsCodePicCodeTip(boolean isShow,String tip){
        if(isShow){
            View tipView = findViewById(R.id.url_tv_error_tip);
            tipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
            ((TextView)findViewById(R.id.url_tv_error_tip)).setText(tip);
        }else{
            View tipView = findViewById(R.id.url_tv_error_tip);
            tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipView, View.GONE);
            ((TextView)findViewById(R.id.url_tv_error_tip)).setText("");
        }
    }

    /**
     * Progress and the result icon are never shown together. Loading shows the spinner, and
     * finishing swaps it for the icon.
     */
    public void showGetSmsCodeProgress(boolean isLoading){
        if(isLoading){
            View progressView = findViewById(R.id.url_progress_new_sms_code);
            progressView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressView, View.VISIBLE);
            View stateView = findViewById(R.id.url_iv_sms_code_state);
            stateView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(stateView, View.GONE);
        }else{
            View progressView = findViewById(R.id.url_progress_new_sms_code);
            progressView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressView, View.GONE);
            View stateView = findViewById(R.id.url_iv_sms_code_state);
            stateView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(stateView, View.VISIBLE);
        }
    }

    /**
     * Holds the current countdown tick. It is kept so the Handler callback can be cancelled by a
     * restart or by reSet.
     */
    private Runnable dynamicCodeRunnable;


    /**
     * Uses the main-thread Handler, so the ticks run on the UI thread and may touch views
     * directly.
     */
    public void startCountDown() {
        // Cancels any tick still pending before a new Runnable replaces the field. Without this,
        // two countdowns would run together and lower timeCount twice per second.
        handler.removeCallbacks(dynamicCodeRunnable);
        dynamicCodeRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG,"GetDynamicCode==timecount:"+timeCount);
                // Clamped at 0 so a tick that runs after reSet has set timeCount to 0 cannot make
                // it negative.
                if (timeCount > 0){
                    timeCount--;
                }else{
                    timeCount = 0;
                }
                btnbindGetDynamicCode.setText(
                        (timeCount + " 秒").toLowerCase()
                );
                // At 0 the button becomes clickable again with a resend label, and the SMS-side
                // image field and image, locked after a successful send, are enabled again.
                if (timeCount == 0) {
                    btnbindGetDynamicCode.setEnabled(true);
                    btnbindGetDynamicCode.setSelected(false);
                    btnbindGetDynamicCode.setText("重发验证码");
                    findViewById(R.id.etGetSmsCodePicCode).setEnabled(true);
                    findViewById(R.id.url_iv_new_sms_code).setEnabled(true);
                } else {
                    btnbindGetDynamicCode.setEnabled(false);
                    btnbindGetDynamicCode.setSelected(true);
                }
                // The Runnable posts itself again only while time is left. Starting from 60, the
                // label goes 59, 58 and so on, one per second, and about 60 seconds after the
                // start it reaches 0 and stops rescheduling.
                if (timeCount != 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // Reset after the Runnable is built but before the first post, so the first tick, one
        // second later, displays 59.
        timeCount = 60;
        handler.postDelayed(dynamicCodeRunnable, 1000);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every case hides the soft keyboard before acting where it matters, so toasts and tips
        // are not hidden behind it.
        switch (v.getId()) {
            case R.id.ivBack:
                KeyboardUtils.hideSoftInput(this,etBindPhone);
                finish();
                break;
            // The loading indicator is shown before the number is validated. The invalid branch
            // dismisses it at once, and a valid request is dismissed in getSmsCodeSuccess.
            case R.id.btnbindGetDynamicCode:
                KeyboardUtils.hideSoftInput(this,etBindPhone);
                showActionLoading();
                // Empty image key and code mean a plain SMS request. The server can answer with an
                // image challenge, which getSmsCodeSuccess handles.
                if(!StringUtils.isEmpty(getBindPhone())&&StringUtils.isMobile(getBindPhone())){
                    getPresenter().getSmsCode("1", getBindPhone(),"","");
                }else{
                    showPhoneTip(true,"请输入11位正确的手机号码");
                    dismissActionLoading();
                }
                break;
            case R.id.ivPhoneDelete:
                etBindPhone.setText("");
                break;
            case R.id.ivSmsDelete:
                etbindSmscode.setText("");
                break;
            // The privacy check gates every bind attempt, including retries after an image
            // challenge.
            case R.id.btnbind:
                KeyboardUtils.hideSoftInput(this,etBindPhone);
                if (isCheckPrivacy()) {
                    doBind();
                }
                break;
                //获取动态验证码    以及 绑定的轮换输入框
            case R.id.url_iv_new_sms_code:
                // Tapping the SMS-side image asks for a fresh challenge of type 1.
                getImgCode(PIC_CODE_SMS);
                break;
            // Asks for a fresh challenge of type 2, shown above the bind button.
            case R.id.url_iv_new_bind_code:
                getImgCode(PIC_CODE_Bind);
                break;
            // The whole privacy row toggles the checkbox, so the user does not have to hit the
            // small box.
            case R.id.llPrivacyView:
                ckPrivacyView.setChecked(!ckPrivacyView.isChecked());
                break;
            case R.id.sl_user_bind_mobile_keyboard:
                KeyboardUtils.hideSoftInput(this,findViewById(R.id.sl_user_bind_mobile_keyboard));
                break;
        }
    }



    /**
     * Uses the cached bindPhone kept by the phone watcher, with spaces removed. The image key and
     * code are sent only while the bind-side challenge is visible, and empty strings are sent
     * otherwise.
     */
    public void doBind() {
        showActionLoading();
        // Visibility of the bind-side layout is the only sign that the server asked for an image
        // challenge at bind time. showImgCode and bindResult switch it on and off.
        if (findViewById(R.id.url_ll_pic_code_layout_bindbottom).getVisibility() == View.VISIBLE) {
            getPresenter().bindMobile(getBindPhone(bindPhone),bindSmsCode,bindKey,imgKey,bindPicCode);
        } else {
            getPresenter().bindMobile(getBindPhone(bindPhone),bindSmsCode,bindKey,"","");
        }

    }

    @Override
    public void getSmsCodeSuccess(String code, String msg) {
        // Result codes other than "0" and "-1" are handled by their literal values here. Anything
        // not listed falls through to a toast of the server message.
        if("0".equals(code)){
            // If the request came from the image challenge, the spinner becomes the result icon,
            // and the field and image are disabled until the countdown ends.
            if(findViewById(R.id.url_ll_pic_code_layout).getVisibility() == View.VISIBLE) {
                showGetSmsCodeProgress(false);
                findViewById(R.id.etGetSmsCodePicCode).setEnabled(false);
                findViewById(R.id.url_iv_new_sms_code).setEnabled(false);
            }
            // The button is disabled before the countdown starts, because the first tick only runs
            // a second later.
            btnbindGetDynamicCode.setEnabled(false);
            startCountDown();
            showGetSmsCodePicCodeTip(false,"");
            showPhoneTip(false,"");
            showSmsPicCodeInput(false);

        }else if("-1".equals(code)){
            if(StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this,"系统异常，请重试");
            }else {
                ToastUtils.showShortToast(this,msg);
            }
        }else if("6006".equals(code)||"6007".equals(code)){
            // The server wants an image challenge. The get-code button is put in a waiting state,
            // and a type-1 image is requested and shown beside the SMS field.
            btnbindGetDynamicCode.setText("等待中");
            btnbindGetDynamicCode.setEnabled(false);
            clearInputSmsPicCode();
            getImgCode(PIC_CODE_SMS);
            showSmsPicCodeInput(true);
            showGetSmsCodePicCodeTip(true, msg);

        }else if ("1014".equals(code)){
            showPhoneTip(true,msg);
        } else if ("2002".equals(code)){
            // Shows the server message under the number and drops any image challenge in progress.
            // The get-code button is re-enabled only when the raw field text, spaces included, is
            // 13 characters long.
            showPhoneTip(true,msg);
            clearInputSmsPicCode();
            showSmsPicCodeInput(false);
            showGetSmsCodePicCodeTip(false,"");
            if (etBindPhone.getText().toString().length()==13){
                btnbindGetDynamicCode.setText("获取验证码");
                btnbindGetDynamicCode.setEnabled(true);
            }else{
                btnbindGetDynamicCode.setText("获取验证码");
                btnbindGetDynamicCode.setEnabled(false);
            }
        }else {
            ToastUtils.showShortToast(this,msg);
        }
        // Runs on every branch, so the loading indicator shown by onClick is always cleared once a
        // reply arrives.
        dismissActionLoading();
    }

    @Override
    public void bindResult(String code, RespUserInfo obj, String msg) {
        // The loading indicator from doBind is dismissed first, on every result.
        dismissActionLoading();
        // On success the returned user info is saved through UserManager before finishWithAction
        // runs with the values from the intent. A success code with a null body does nothing.
        if("0".equals(code)){
            if(obj!=null){
                UserManager.getInstance().saveUserInfo(this,obj);
                UserUtils userUtils = new UserUtils();
                userUtils.finishWithAction(this,fromSource,actionType,actionObject);
            }
        }else if ("6006".equals(code)||"6007".equals(code)){
            // A bind-time image challenge clears the old answer and requests a type-2 image.
            // doBind will include imgKey and bindPicCode on the next attempt, because this layout
            // is now visible.
            clearInputBindPicCode();
            getImgCode(PIC_CODE_Bind);
            showBindPicCodeInput(true);
            showbindPicCodeTip(true, msg);
        } else {
            // Any other failure resets every tip and both image challenges before the toast, so
            // the next attempt starts from plain SMS binding.
            showPhoneTip(false,"");
            showGetSmsCodePicCodeTip(false,"");
            showSmsPicCodeInput(false);
            showSmsCodeTip(false,"");
            showbindPicCodeTip(false,"");
            showBindPicCodeInput(false);
            if(StringUtils.isEmpty(msg)){
                ToastUtils.showShortToast(this,"系统异常，请重试");
            }else{
                ToastUtils.showShortToast(this,msg);
            }
        }

    }

    /**
     * One watcher is shared by the SMS field and both image-code fields, and the phone field gets
     * its own space-formatting watcher.
     */
    public void setTextWatchEvent() {
        mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-reads all three fields on every change, whichever field fired, so the cached
                // strings are always current when checkBindButtonEnable runs.
                bindSmsCode = etbindSmscode.getText().toString().trim();
                bindSmsPicCode = etGetSmsCodePicCode.getText().toString().trim();
                bindPicCode = etbindPicCode.getText().toString().trim();
                checkBindButtonEnable();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A tip is hidden only for the field that has focus and has just been emptied.
                // Tips on other fields stay up.
                if(etbindSmscode.hasFocus()
                        && bindSmsCode.length()==0){
                    showSmsCodeTip(false, "");
                }
                if(etGetSmsCodePicCode.hasFocus()
                        && bindSmsPicCode.length()==0){
                    showGetSmsCodePicCodeTip(false, "");
                }
                if(etbindPicCode.hasFocus()
                        && bindPicCode.length()<=0){
                    showbindPicCodeTip(false,"");
                }
            }
        };
        //对于手机号码增加空格控制
        etBindPhone.addTextChangedListener(new SpacingTextWatcher(etBindPhone) {
            @Override
            public void onTextChanged(CharSequence s, int before, int start, int count) {
                // The super call must run first so SpacingTextWatcher can apply its spacing. The
                // cached number is then re-read and stripped of spaces.
                super.onTextChanged(s, before, start, count);
                bindPhone = etBindPhone.getText().toString().trim();
                bindPhone = getBindPhone(bindPhone);
                Logger.i(TAG,"bindPhone  : "+bindPhone);
                checkBindButtonEnable();
                // Runs on every edit, whatever the focus, so a shortened number tears down any
                // countdown or image challenge in progress.
                judgePhoneToChangeStatus(bindPhone);//判断输入过程中当小于13位的时候 清空验证码输入框和图形验证码和获取短信按钮
                // Format tips and the get-code button react only while the user is typing in the
                // field. Text set from code without focus leaves them as they are.
                if(etBindPhone.hasFocus()){
                    if (bindPhone.length()>0 && bindPhone.length()<=1 && !bindPhone.startsWith("1")){
                        showPhoneTip(true,"手机号格式错误");
                    } else if (bindPhone.length()==13&&!bindPhone.startsWith("1")){
                        showPhoneTip(true,"手机号格式错误");
                    } else if (bindPhone.length()>=1 && bindPhone.length()<=13 && bindPhone.startsWith("1")){
                        showPhoneTip(false,"");
                    }else if (bindPhone.length()<=0){
                        showPhoneTip(false,"");
                    }
                    // The get-code button is enabled only for a number that StringUtils.isMobile
                    // accepts, so partial input keeps it disabled.
                    if(!StringUtils.isEmpty(bindPhone)){
                        if(StringUtils.isMobile(getBindPhone(bindPhone))){
                            btnbindGetDynamicCode.setEnabled(true);
                        }else{
                            btnbindGetDynamicCode.setEnabled(false);
                        }
                    }else{
                        btnbindGetDynamicCode.setEnabled(false);
                    }
                }
                // The clear icon is shown only while the field has text. Tapping it triggers this
                // watcher again with an empty value, which hides the icon.
                if (bindPhone.length()>0){
                    View deleteView = findViewById(R.id.ivPhoneDelete);
                    deleteView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(deleteView, View.VISIBLE);
                }else {
                    View deleteView = findViewById(R.id.ivPhoneDelete);
                    deleteView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(deleteView, View.GONE);
                }
            }
        });

        // All three code fields share mTextWatcher, so the bind button is re-evaluated whichever
        // one changes.
        etbindSmscode.addTextChangedListener(mTextWatcher);
        etGetSmsCodePicCode.addTextChangedListener(mTextWatcher);
        etbindPicCode.addTextChangedListener(mTextWatcher);
    }

    /**
     * Restores the SMS-side challenge to its idle state: empty text, field and image enabled, and
     * spinner and icon hidden.
     */
    public void clearInputSmsPicCode(){
        // Setting empty text fires the auto-submit watcher, which returns early on empty input, so
        // no request is sent.
        etGetSmsCodePicCode.setText("");
        findViewById(R.id.etGetSmsCodePicCode).setEnabled(true);
        findViewById(R.id.url_iv_new_sms_code).setEnabled(true);
        View progressView = findViewById(R.id.url_progress_new_sms_code);
        progressView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressView, View.GONE);
        View stateView = findViewById(R.id.url_iv_sms_code_state);
        stateView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(stateView, View.GONE);
    }


    //显示/隐藏绑定的图形验证码输入框
    public void showBindPicCodeInput(boolean isShow){
        // Hiding also clears the bind-side answer, so a hidden layout never leaves a stale code
        // behind for checkBindButtonEnable or doBind.
        if(isShow){
            View layout = findViewById(R.id.url_ll_pic_code_layout_bindbottom);
            layout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layout, View.VISIBLE);
        }else{
            View layout = findViewById(R.id.url_ll_pic_code_layout_bindbottom);
            layout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(layout, View.GONE);
            clearInputBindPicCode();
        }
    }

    /**
     * Only the text and enabled state are reset. The bind-side challenge has no spinner or result
     * icon to clear.
     */
    public void clearInputBindPicCode(){
        etbindPicCode.setText("");
        findViewById(R.id.etbindPicCode).setEnabled(true);
        findViewById(R.id.url_iv_new_bind_code).setEnabled(true);
    }

    /**
     * Stops the pending tick and sets timeCount to 0. The Runnable stays assigned, so later checks
     * against null still see it.
     */
    public void reSet() {
        if (dynamicCodeRunnable != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
        timeCount = 0;
        btnbindGetDynamicCode.setEnabled(true);
        btnbindGetDynamicCode.setSelected(false);
        btnbindGetDynamicCode.setText("获取验证码");
    }

    /**
     * Presenter callback for an image challenge. Its target is chosen by the getPicCodeType stored
     * when the request was made.
     */
    @Override
    public void showImgCode(String code, RespImgCode obj, String msg) {
        // Only "0" and "-1" are handled, and any other code just clears the loading indicator.
        if("0".equals(code)){
            if(obj!=null){
                imgUrl = obj.getImgUrl();
                imgKey = obj.getImgKey();
                // The new length feeds both the input filter and the auto-submit check. A
                // challenge of length 6 caps the field at 6 and sends the request on the 6th
                // character.
                picCodeLength = obj.getLength();
                // The length cap is applied only to the SMS-side field, and the bind-side field
                // keeps its original filters.
                etGetSmsCodePicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});
                // Both answers are cleared, because any earlier answer belongs to the old image
                // and imgKey has just been replaced.
                clearInputBindPicCode();
                clearInputSmsPicCode();
                // Type 1 fills the image beside the SMS field, and any other stored type fills the
                // one above the bind button.
                if(getPicCodeType==PIC_CODE_SMS){
                    showSmsPicCodeInput(true);
                    // An empty URL gets a solid default-colour drawable, so the earlier challenge
                    // image is not left on screen.
                    if (!StringUtils.isEmpty(imgUrl)) {
                        ImageHelper.getImageLoader().displayImage(
                                (ImageView)findViewById(R.id.url_iv_new_sms_code),
                                imgUrl,
                                new ImageLoadOptions()
                        );
                    }else{
                        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.color_default_bg));
                        ((ImageView)findViewById(R.id.url_iv_new_sms_code)).setImageDrawable(drawable);
                    }
                }else{
                    showBindPicCodeInput(true);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        ImageHelper.getImageLoader().displayImage(
                                (ImageView)findViewById(R.id.url_iv_new_bind_code),
                                imgUrl,
                                new ImageLoadOptions()
                        );
                    }else{
                        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.color_default_bg));
                        ((ImageView)findViewById(R.id.url_iv_new_bind_code)).setImageDrawable(drawable);
                    }
                }

            }else{
                // A success code with no body resets the key and URL. Later requests then send an
                // empty image key instead of a stale one.
                imgKey = "";
                imgUrl = "";
            }
        }else if("-1".equals(code)){
            if(StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this,"系统异常，请重试");
            }else {
                ToastUtils.showShortToast(this,msg);
            }
        }
        // Runs on every branch, so a loading indicator left over from an SMS or bind request is
        // dismissed too.
        dismissActionLoading();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView has to run before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sd_user_activity_bind_mobile);
        subTAG = TAG;
        // Field setup must come before listener setup, because initEvent and setTextWatchEvent use
        // the views assigned here.
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
        super.onDestroy();
    }

    @Override
    public BindMobilePresenter createPresenter() {
        // The presenter gets this activity as its UserBindView, so its callbacks land in the
        // methods above.
        return new BindMobilePresenter(this);
    }
}
