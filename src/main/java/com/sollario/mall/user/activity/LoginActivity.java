/*
 * Runs a phone-number login screen with two modes, SMS code and password, that swap in place on
 * one form. Text watchers copy the user's input into cached fields, and those fields decide
 * whether the login button is enabled. Clicks call LoginPresenter, and its results come back
 * through the LoginView callbacks (loginSuccess, loginFail, showSmsCode, showImgCode,
 * toBindMobile), which update tips, the SMS countdown and the image-code widgets. When the server
 * asks for an image code, one is fetched, and its imgKey is sent with later SMS and login
 * requests. A layout listener tracks the visible window height and slides the logo out of the way
 * while the keyboard is open.
 */
package com.sollario.mall.user.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.Md5;
import com.sollario.mall.base.DebugConfig;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserExtInfo;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.util.UserUtils;
import com.sollario.mall.webview.WebNavigator;

import app.config.ConfigUtils;
import app.config.NoticeUtils;
import app.colleague.share.CaptchaDialog;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.user.callback.ResultCallback;
import app.user.presenter.LoginPresenter;
import app.location.service.UserManager;
import app.user.view.LoginView;
import app.pay.WxUtils;

import java.util.regex.Pattern;

/**
 * Serves as both the view for LoginPresenter and the single click listener for every tappable
 * widget on the screen, so onClick dispatches on view id.
 */
public class LoginActivity extends MvpMallBaseActivity<LoginView, LoginPresenter> implements View.OnClickListener, LoginView {

    public static final String TAG = "LoginActivity";

    private static final int Goto_register = 10;

    public static final String LOGIN_TYPE_PWD = "1";    //登录方式： PWD
    public static final String LOGIN_TYPE_CODE = "2";   //登录方式： CODE

    /**
     * Values for getPicCodeType. PIC_CODE_LL makes showImgCode draw into ivPicCodeShow, beside
     * etPicCode on the login form. PIC_CODE_DIALOG makes it draw into the refresh_new view in the
     * SMS image-code row.
     */
    public static final int PIC_CODE_LL = 1;          //图形验证码
    public static final int PIC_CODE_DIALOG = 2;      //图形验证码

    private EditText etLoginPhone, etLoginPassword, etPicCode, etGetSmsCodePicCode;
    private Button btnLogin;
    private TextView tvLoginByDynamicCode, tvPasswordForget, tvGotoRegister, btnLoginGetDynamicCode;
    private CheckBox ckPrivacyView;
    private ImageView ivClearPhone, ivClearPassword, ivClearPicCode, ivPicCodeShow, ivPicCodeRefresh, ivLoginClose;
    private RelativeLayout rlLoginBottom;
    private LinearLayout llPicCode;

    /**
     * Trimmed copies of the field texts, written only by the text watchers. They stay null until
     * the first text change in their fields.
     */
    private String loginPhone, loginPwdOrCode, loginPicCode;
    /**
     * Starts in SMS-code mode; initView configures the password field to match this default.
     */
    private String loginType = LOGIN_TYPE_CODE;     //当前的登录方式

    /**
     * Set by showPicCodeByLL or showPicCodeByDialog just before the image request. It stays 0
     * until one of them runs, and while it is 0 showImgCode stores the key but draws no image.
     */
    private int getPicCodeType;          //图片验证码显示的位置：1-内嵌  2-弹出框

    /**
     * imgKey comes from the last successful showImgCode and is sent with every sendSmsCode,
     * loginByCode and login call. A null image response resets it to empty.
     */
    private String imgKey = "", imgUrl = "", imgCode = "";  //图形验证码生成码、图片链接、输入验证码
    private int timeCount = 60;          //重发倒计时时间
    private Handler handler;                 // 创建一个handler对象
    /**
     * Once assigned by startCountDown, this stays non-null; reSet only removes its pending posts.
     */
    private Runnable dynamicCodeRunnable;            // 创建一个Runnable对象
    private TextWatcher mTextWatcher;
    private String fromSource;               //来源

    /**
     * Comes from the image-code response and is used both as the input length limit and as the
     * trigger length for auto-sending. It is 0 before any image arrives.
     */
    private int picCodeLength;           //图片验证码的长度

    private ActionObject actionObject;
    private String actionType;
    /**
     * Created on first use in showDialog and reused afterwards.
     */
    private CaptchaDialog captchadialog;

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);

    }

    private void initData() {
        // A number passed back from registration pre-fills the phone field. This runs before
        // initEvent attaches the watchers, so the pre-fill does not update loginPhone or the
        // button state.
        String phoneFromRegister = getIntent().getStringExtra("mobileFromReg");
        if (!StringUtils.isEmpty(phoneFromRegister)) {
            etLoginPhone.setText(phoneFromRegister);
        }
        //相当于bundle.putSerializable("action", actionObject); bundle.putString("type",type);
        Bundle bundle = getIntent().getBundleExtra("provider");
        if (bundle != null) {
            actionObject = (ActionObject) bundle.getSerializable("action");
            actionType = bundle.getString("type");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        subTAG = TAG;
        // Clears any stored user session before the screen is built, so it always starts logged
        // out.
        UserManager.getInstance().logout(context);
        // initView must run first because initData writes into etLoginPhone, and initEvent
        // attaches listeners to the views found there.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);

        // 防止有虚拟返回键的手机有些覆盖界面看不到title
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View title = findViewById(R.id.ll_title);
            title.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // Created on the main thread in onCreate, so countdown ticks run on the UI thread and can
        // touch views directly.
        handler = new Handler();
        etLoginPhone = findViewById(R.id.et_login_phone);
        etLoginPassword = findViewById(R.id.et_login_password);
        etPicCode = findViewById(R.id.et_pic_code);
        //设置手机号不超过13位
        UserUtils.setNoSpaceLengthFilter(etLoginPhone, 13);
        // Matches the default SMS-code mode: digits only, shown in plain text. loginTypeChange
        // switches this to masked text for password mode.
        etLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        etLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        tvLoginByDynamicCode = findViewById(R.id.tv_login_by_dynamic_code);
        tvPasswordForget = findViewById(R.id.tv_password_forget);
        tvGotoRegister = findViewById(R.id.tv_top_right);
        tvGotoRegister.setVisibility(View.VISIBLE);
        tvGotoRegister.setText("注册");
        tvGotoRegister.setTextColor(getResources().getColor(R.color.color_2B3547));
        findViewById(R.id.iv_top).setVisibility(View.GONE);
        ivClearPhone = findViewById(R.id.iv_clear_phone);
        ivClearPassword = findViewById(R.id.iv_clear_password);
        ivClearPicCode = findViewById(R.id.iv_clear_pic_code);
        ivPicCodeShow = findViewById(R.id.iv_get_sms_code_pic_code_show_pic);
        ivPicCodeRefresh = findViewById(R.id.iv_get_sms_code_pic_code_show_refresh);
        ivLoginClose = findViewById(R.id.iv_login_close);
        ((TextView) findViewById(R.id.tv_login_title)).setText("");
        ivLoginClose.setImageResource(R.drawable.ic_cvs_close_nor);
        btnLogin = findViewById(R.id.btn_login);
        btnLoginGetDynamicCode = findViewById(R.id.btn_login_get_dynamic_code);
        llPicCode = findViewById(R.id.ll_get_sms_code_piccode);
        rlLoginBottom = findViewById(R.id.rl_login_bottom);
        etGetSmsCodePicCode = findViewById(R.id.et_get_sms_code_pic_code_input);
        ckPrivacyView = findViewById(R.id.ck_login_privacy);

        final View refresh = findViewById(R.id.iv_get_sms_code_pic_code_show_refresh_new);
        refresh.setOnClickListener(this);

        // The login button stays disabled until checkLoginButtonEnable finds valid input.
        btnLogin.setPressed(false);
        btnLogin.setEnabled(false);

        //获取logo底部的位置
        final View logo = findViewById(R.id.rl_logo);
        // Measures the logo's bottom edge once, after the first layout, and then removes the
        // listener. hideLogo uses that value as the upward slide distance.
        logo.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        logo.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        logoBottomHeight = findViewById(R.id.rl_logo).getBottom();
                    }
                });

        fromSource = getIntent().getStringExtra("fromtologin");

        // This listener stays attached and fires on every layout pass, including the one caused by
        // the soft keyboard opening or closing.
        mChildOfContent = ((LinearLayout) findViewById(R.id.ll_login)).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });

        // loginType always equals LOGIN_TYPE_CODE at this point, so the field starts with a
        // 6-character limit. The 20-character branch applies after loginTypeChange.
        if (LOGIN_TYPE_PWD.equals(loginType)) {
            etLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (LOGIN_TYPE_CODE.equals(loginType)) {
            etLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }

        // The "forgot password / switch mode" link shows only when the notice config returns "0"
        // for getIsShowAccountLogin, or in debug builds.
        if ("0".equals(NoticeUtils.getInstance().getNotice(context).getIsShowAccountLogin()) || DebugConfig.DEBUG) {
            tvPasswordForget.setVisibility(View.VISIBLE);
        } else {
            tvPasswordForget.setVisibility(View.GONE);
        }

        initPolicy();
    }

    private void initPolicy() {
        PrivacyUtils privacyUtils = new PrivacyUtils();
        TextView policy = findViewById(R.id.tv_user_privacy_content);
        // The privacy text contains clickable spans. LinkMovementMethod makes them respond to
        // taps, and the transparent highlight removes the colored flash on press.
        policy.setText(privacyUtils.getLoginPrivacyTxt(this));
        policy.setMovementMethod(LinkMovementMethod.getInstance());
        policy.setHighlightColor(Color.TRANSPARENT);
    }


    private boolean isCheckPrivacy() {
        // When the box is unchecked, the method scrolls the form to the bottom so the checkbox and
        // terms are on screen, shows a toast, and returns false to block the action.
        if (ckPrivacyView.isChecked()) {
            return true;
        } else {
            if (findViewById(R.id.sv_login) != null) {
                ((NestedScrollView) findViewById(R.id.sv_login)).fullScroll(View.FOCUS_DOWN);
            }
            ToastUtils.showShortToast(this, "请先阅读并同意下方服务条款");
            return false;
        }
    }

    //上一次可见区域的高度
    private int usableHeightPrevious;
    private View mChildOfContent;
    private float logoBottomHeight;

    /**
     * Treats the keyboard as open when the visible frame is more than a quarter shorter than the
     * root view. Example: root 2000 px and visible 1100 px gives a difference of 900 px, which is
     * above 500, so the logo hides and the title shows. Visible 1900 px gives a difference of 100
     * px, so the logo returns and the title clears.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = (usableHeightSansKeyboard - usableHeightNow);
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (LOGIN_TYPE_CODE.equals(loginType)) {
                    ((TextView) findViewById(R.id.tv_login_title)).setText("短信登录");
                } else if (LOGIN_TYPE_PWD.equals(loginType)) {
                    ((TextView) findViewById(R.id.tv_login_title)).setText("登录");
                }
                hideLogo();

            } else {
                ((TextView) findViewById(R.id.tv_login_title)).setText("");

                showLogo();

            }
            // Work happens only when the height actually changed, which keeps the requestLayout
            // calls from looping.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect rect = new Rect();
        // The window's visible display frame shrinks by the keyboard's height, so its bottom minus
        // top is the height left for content.
        mChildOfContent.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }


    //显示logo
    public void showLogo() {
        // Animates the whole form back to translationY 0 over 300 ms. The logo becomes visible
        // only after the animation ends, so it does not overlap the moving form.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.ll_login),
                "translationY", 0).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.rl_logo).setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    //隐藏logo
    public void hideLogo() {
        // Slides the form up by logoBottomHeight, for example 400 px if the logo ends 400 px from
        // the top. The logo is made invisible as the animation starts, and INVISIBLE keeps its
        // space in the layout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.ll_login),
                "translationY", -logoBottomHeight).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                findViewById(R.id.rl_logo).setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    public void setTextWatchEvent() {

        // One watcher instance serves both the password/code field and etPicCode, so each text
        // change refreshes both cached values.
        mTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Error tips for a field clear only when that focused field has been emptied.
                // Editing to any non-empty value leaves the tip in place.
                if (etLoginPassword.hasFocus()) {
                    if (loginPwdOrCode.length() == 0) {
                        showSmsCodeOrPwdTip(false, "");
                    }
                }
                if (etPicCode.hasFocus()) {
                    if (loginPicCode.length() == 0) {
                        showPicCodeTip(false, "");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Both cached values are re-read from their fields whichever one changed, and then
                // the login button state is recomputed.
                loginPwdOrCode = etLoginPassword.getText().toString().trim();
                loginPicCode = etPicCode.getText().toString().trim();
                checkLoginButtonEnable();
            }
        };

        // The phone field uses a SpacingTextWatcher subclass. Later validation always removes
        // spaces before calling isMobile.
        etLoginPhone.addTextChangedListener(new SpacingTextWatcher(etLoginPhone) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                loginPhone = etLoginPhone.getText().toString().trim();
                checkLoginButtonEnable();
                // Runs on every change, so shortening the number below 13 characters cancels any
                // countdown or open image-code row.
                judgePhoneToChangeStatus(loginPhone);
                if (etLoginPhone.hasFocus()) {
                    // Tip rules: a single character that is not "1" shows the format error.
                    // Exactly 13 characters not starting with "1" also show it. Any text starting
                    // with "1" clears it, and so does empty text. Other lengths match no branch
                    // and leave the tip unchanged; for example, "2" shows the error and typing "3"
                    // after it keeps it.
                    if (loginPhone.length() > 0 && loginPhone.length() <= 1 && !loginPhone.startsWith("1")) {
                        showPhoneTip(true, "手机号格式错误");
                    } else if (loginPhone.length() == 13 && !loginPhone.startsWith("1")) {
                        showPhoneTip(true, "手机号格式错误");
                    } else if (loginPhone.length() >= 1 && loginPhone.length() <= 13 && loginPhone.startsWith("1")) {
                        showPhoneTip(false, "");
                    } else if (loginPhone.length() <= 0) {
                        showPhoneTip(false, "");
                    }
                    // The get-code button is enabled only for a valid mobile number, and only
                    // while the phone field has focus.
                    if (StringUtils.isEmpty(loginPhone) || !StringUtils.isMobile(loginPhone.replaceAll(" ", ""))) {
                        btnLoginGetDynamicCode.setEnabled(false);
                    } else {
                        btnLoginGetDynamicCode.setEnabled(true);
                    }
                }
                if (loginPhone.length() > 0) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });

        // The same watcher is attached to both fields, so its afterTextChanged checks focus to
        // tell which field the user is editing.
        etLoginPassword.addTextChangedListener(mTextWatcher);
        etPicCode.addTextChangedListener(mTextWatcher);
    }

    //清空短信图形验证码输入并恢复其状态
    public void clearInputPicCode() {
        // Re-enables the input and its refresh image, which showSmsCode disables after an SMS is
        // sent, and hides the loading and success indicators.
        etGetSmsCodePicCode.setText("");
        findViewById(R.id.ll_load).setVisibility(View.GONE);
        findViewById(R.id.iv_get_sms_code_pic_code_show_success).setVisibility(View.GONE);
        etGetSmsCodePicCode.setEnabled(true);
        findViewById(R.id.iv_get_sms_code_pic_code_show_refresh_new).setEnabled(true);
    }


    public void judgePhoneToChangeStatus(String phoneStr) {
        // 13 is the phone field's length limit set in initView; anything shorter counts as an
        // incomplete number.
        if (phoneStr.length() < 13) {
            // Because dynamicCodeRunnable stays set after the first countdown, from then on this
            // branch always runs for short input: it stops the countdown, resets the button and
            // hides the image-code row.
            if (dynamicCodeRunnable != null) { //停止发送验证码倒计时
                reSet();
                showPicCodeInput(false); //隐藏图片验证码输入
                clearInputPicCode();
                showGetSmsCodePicCodeTip(false, "");   //隐藏验证码错误提示
            } else {
                // With no countdown ever started, cleanup happens only if the SMS image-code row
                // is showing. The get-code button is then disabled with its default text.
                if (findViewById(R.id.ll_get_sms_code_piccode_layout).getVisibility() == View.VISIBLE) {//短信登录验证码form框是否可见
                    showPicCodeInput(false); //隐藏图片验证码输入
                    clearInputPicCode();
                    showGetSmsCodePicCodeTip(false, "");   //隐藏验证码错误提示
                    btnLoginGetDynamicCode.setEnabled(false);
                    btnLoginGetDynamicCode.setText("获取验证码");
                }
            }
        }
    }

    /**
     * Enables login only when the phone passes isMobile after space removal and the code/password
     * is non-empty. Password mode also needs at least 6 characters, and a visible image-code row
     * needs a non-empty image code. Example: password mode, valid phone, "12345" stays disabled;
     * "123456" enables.
     */
    private void checkLoginButtonEnable() {
        if (LOGIN_TYPE_PWD.equals(loginType)) {
            if (llPicCode.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(loginPhone) ||
                        !StringUtils.isMobile(loginPhone.replaceAll(" ", ""))
                        || StringUtils.isEmpty(loginPwdOrCode)
                        || StringUtils.isEmpty(loginPicCode)
                        || loginPwdOrCode.length() < 6) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            } else {
                if (StringUtils.isEmpty(loginPhone)
                        || !StringUtils.isMobile(loginPhone.replaceAll(" ", ""))
                        || StringUtils.isEmpty(loginPwdOrCode)
                        || loginPwdOrCode.length() < 6) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        } else if (LOGIN_TYPE_CODE.equals(loginType)) {
            if (llPicCode.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(loginPhone) ||
                        !StringUtils.isMobile(
                                loginPhone.replaceAll(" ", ""))
                        || StringUtils.isEmpty(loginPwdOrCode)
                        || StringUtils.isEmpty(loginPicCode)) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            } else {
                if (StringUtils.isEmpty(loginPhone)
                        || !StringUtils.isMobile(loginPhone.replaceAll(" ", ""))
                        || StringUtils.isEmpty(loginPwdOrCode)) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        }
    }

    public boolean isPassword(String pwdStr) {
        // Matches one or more ASCII letters, digits or underscores; an empty string does not
        // match.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]{1,}$");
        return pattern.matcher(pwdStr).matches();
    }

    //停止获取验证码计时器
    public void reSet() {
        // Stops pending ticks and puts the button back in its clickable, unselected state. Setting
        // timeCount to 0 means a tick that was already running would end the countdown.
        if (dynamicCodeRunnable != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
        timeCount = 0;
        btnLoginGetDynamicCode.setEnabled(true);
        btnLoginGetDynamicCode.setSelected(false);
        btnLoginGetDynamicCode.setText("获取验证码");
    }


    @Override
    public void onClick(View v) {
        // Every listener registered in initEvent and initView routes here, keyed by view id.
        switch (v.getId()) {
            case R.id.ll_login:
                KeyboardUtils.hideKeyboard(LoginActivity.this, findViewById(R.id.ll_login));
                break;
            case R.id.tv_top_right:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_change_phone:
                WebNavigator.getInstance().startWebView(this, TAG, "更换手机号码", ConfigUtils.getInstance().getConfig(this).getChangePhoneUrl());
                break;
            case R.id.iv_clear_password:
                etLoginPassword.setText("");
                break;
            case R.id.iv_clear_phone:
                etLoginPhone.setText("");
                break;
            case R.id.iv_clear_pic_code:
                etPicCode.setText("");
                break;
            case R.id.iv_login_close:
                KeyboardUtils.hideKeyboard(this, ivLoginClose);
                this.finish();
                break;
            case R.id.btn_login_get_dynamic_code:
                KeyboardUtils.hideKeyboard(this, btnLoginGetDynamicCode);
                // The loading indicator is shown before validation, so the failure path must
                // dismiss it again before returning.
                showActionLoading();
                if (StringUtils.isEmpty(etLoginPhone.getText().toString().trim().replaceAll(" ", ""))
                        || !StringUtils.isMobile(etLoginPhone.getText().toString().trim().replaceAll(" ", ""))) {
                    ToastUtils.showShortToast(this, "请输入11位正确的手机号码");
                    dismissActionLoading();
                    return;
                }
                // Sends the spaceless number together with the current imgKey and imgCode. The
                // result arrives in showSmsCode.
                getPresenter().sendSmsCode("1", etLoginPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, imgCode);
                break;
            case R.id.btn_login:
                KeyboardUtils.hideKeyboard(this, btnLogin);
                // Login and third-party login both require the privacy checkbox first;
                // isCheckPrivacy shows the prompt when it is unchecked.
                if (isCheckPrivacy())
                    gotoLogin();
                break;
            case R.id.tv_login_by_dynamic_code:
                loginTypeChange();
                break;
            case R.id.tv_password_forget:
                // In password mode this view opens the set-password web page. In SMS mode its text
                // reads as a switch, so it toggles the login mode instead.
                if (LOGIN_TYPE_PWD.equals(loginType)) {
                    WebNavigator.getInstance().startWebView(this,
                            TAG, "忘记密码", ConfigUtils.getInstance().getConfig(this).getSetPwdUrl());
                } else {
                    loginTypeChange();
                }
                break;

            case R.id.iv_get_sms_code_pic_code_show_pic:
                showActionLoading();
                getPresenter().loadImgCode();
                break;
            case R.id.iv_login_weixin:
                // Passes mHandler so that the login result can be delivered back to this screen as
                // a message.
                if (isCheckPrivacy())
                    WxUtils.login(this, mHandler, 2);
                break;
            case R.id.iv_get_sms_code_pic_code_show_refresh_new:
                showActionLoading();
                getPresenter().loadImgCode();
                break;
            case R.id.tv_check_clause:
                // Tapping the terms text toggles the same checkbox that isCheckPrivacy reads.
                CheckBox ckPrivacyView = findViewById(R.id.ck_login_privacy);
                ckPrivacyView.setChecked(!ckPrivacyView.isChecked());
                break;
        }
    }

    private void initEvent() {
        // The watchers must be attached before the listeners, because clearing fields in other
        // handlers relies on them to refresh the cached values.
        setTextWatchEvent();
        ivLoginClose.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
        ivClearPicCode.setOnClickListener(this);
        ivClearPassword.setOnClickListener(this);
        ivPicCodeRefresh.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLoginGetDynamicCode.setOnClickListener(this);
        tvGotoRegister.setOnClickListener(this);
        tvLoginByDynamicCode.setOnClickListener(this);
        tvPasswordForget.setOnClickListener(this);
        ivPicCodeShow.setOnClickListener(this);
        findViewById(R.id.tv_change_phone).setOnClickListener(this);
        findViewById(R.id.ll_login).setOnClickListener(this);
        findViewById(R.id.tv_check_clause).setOnClickListener(this);
        findViewById(R.id.iv_login_weixin).setOnClickListener(this);
        // Watches the SMS-flow image-code input, which acts only in SMS-code mode.
        etGetSmsCodePicCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (LOGIN_TYPE_CODE.equals(loginType)) {
                    final String picCode = etGetSmsCodePicCode.getText().toString().trim();
                    // Reaching the required length sends the SMS request automatically with the
                    // typed code. Example: with picCodeLength 4, typing the fourth character fires
                    // sendSmsCode. While picCodeLength is 0, an empty field matches the length,
                    // but the isEmpty check stops the request.
                    if (etGetSmsCodePicCode.getText().toString().trim().length() == picCodeLength) {
                        if (!StringUtils.isEmpty(picCode)) {
                            showGetSmsCodeProgress(true);
                            getPresenter().sendSmsCode("1", etLoginPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, picCode);
                        }
                    } else {
                        // Below full length, the input gets back its flexible width (width 0,
                        // weight 1), which showGetSmsCodeProgress replaced with a fixed width, and
                        // the status icons are hidden.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.width = 0;
                        layoutParams.weight = 1;
                        etGetSmsCodePicCode.setLayoutParams(layoutParams);
                        findViewById(R.id.ll_load).setVisibility(View.GONE);
                        findViewById(R.id.iv_get_sms_code_pic_code_show_success).setVisibility(View.GONE);
                    }
                }
            }
        });

        etLoginPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates the number when focus leaves the field. Empty input clears the tip
                // rather than showing an error.
                if (!hasFocus) {
                    String phoneStr = etLoginPhone.getText().toString().trim();
                    if (StringUtils.isEmpty(phoneStr) || StringUtils.isMobile(phoneStr.replaceAll(" ", ""))) {
                        showPhoneTip(false, "");
                    } else {
                        showPhoneTip(true, "手机号格式错误");
                    }
                }
            }
        });
    }


    private void afterLogin() {
        // Closes the loading state and hands off to UserUtils.finishWithAction with the source and
        // pending action received in the intent.
        UserUtils userUtils = new UserUtils();
        dismissActionLoading();
        userUtils.finishWithAction(LoginActivity.this, fromSource, actionType, actionObject);
    }

    //登录方式的切换
    private void loginTypeChange() {
        // Clearing both fields fires their watchers, which refresh the cached values, disable the
        // login button and run judgePhoneToChangeStatus on the empty phone.
        KeyboardUtils.hideKeyboard(this, tvLoginByDynamicCode);
        etLoginPhone.setText("");
        etLoginPassword.setText("");
        // Each branch swaps hint, input type, visibility of the get-code button and switch link,
        // and the length limit (20 for passwords, 6 for codes). Both branches hide the inline
        // image-code row.
        if (LOGIN_TYPE_CODE.equals(loginType)) {
            loginType = LOGIN_TYPE_PWD;
            btnLogin.setText("登录");
            etLoginPassword.setHint("密码");
            etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            btnLoginGetDynamicCode.setVisibility(View.GONE);
            tvLoginByDynamicCode.setVisibility(View.VISIBLE);
            tvPasswordForget.setText("忘记密码");
            llPicCode.setVisibility(View.GONE);
            etLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            loginType = LOGIN_TYPE_CODE;
            btnLogin.setText("短信登录");
            etLoginPassword.setHint("验证码");
            btnLoginGetDynamicCode.setVisibility(View.VISIBLE);
            tvLoginByDynamicCode.setVisibility(View.GONE);
            etLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            etLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvPasswordForget.setText("账号密码登录");
            llPicCode.setVisibility(View.GONE);
            etLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        // All tips and the SMS image-code row are reset so that errors from the old mode do not
        // carry over.
        showSmsCodeOrPwdTip(false, "");
        showPicCodeTip(false, "");
        showPhoneTip(false, "");
        showGetSmsCodePicCodeTip(false, "");
        showPicCodeInput(false);
        clearInputPicCode();
    }

    public void gotoLogin() {
        String rePassWord = etLoginPassword.getText().toString();
        // The check repeats the button-enable rule with an explicit 11-digit minimum, which is the
        // last gate before the request is sent.
        if (!StringUtils.isMobile(loginPhone.replaceAll(" ", "")) || loginPhone.replaceAll(" ", "").length() < 11) {
            showPhoneTip(true, "手机号格式错误");
            return;
        }
        showPhoneTip(false, "");
        showActionLoading();
        // SMS mode sends the code as typed. Password mode sends Md5.getVal_UTF8 of the password,
        // never the plain text. Both include imgKey and the inline image code.
        if (LOGIN_TYPE_CODE.equals(loginType)) {
            getPresenter().loginByCode(loginPhone.replaceAll(" ", ""),
                    rePassWord, imgKey, etPicCode.getText().toString().trim());
        } else {
            getPresenter().login(loginPhone.replaceAll(" ", "")
                    , Md5.getVal_UTF8(rePassWord), imgKey, etPicCode.getText().toString().trim());
        }
    }

    //登录返回来
    @Override
    public void loginSuccess(RespUserInfo respUserInfo) {
        try {
            // A null user info only ends the loading state, and the screen stays open.
            if (respUserInfo != null) {
                UserManager.getInstance().saveUserInfo(this, respUserInfo);
                // Extended info loads after the user is saved. Success and failure both call
                // afterLogin, so a failed extra fetch never blocks leaving the screen.
                new UserUtils().loadUserExtInfo(this, new ResultCallback<RespUserExtInfo>() {
                    @Override
                    public void onSuccess(String resultCode, String resultMsg, RespUserExtInfo t) {
                        afterLogin();
                    }

                    @Override
                    public void onFailure(String resultCode, String resultMsg, RespUserExtInfo t) {
                        afterLogin();
                    }
                });
            } else {
                dismissActionLoading();
            }
        } catch (Exception e) {
            Logger.e(TAG, "loginSuccess  : " + e.getMessage());
            dismissActionLoading();
        }
    }

    @Override
    public void showLoginErrorToast(String code, String error) {
        dismissActionLoading();
        // An empty error text falls back to a generic retry message.
        ToastUtils.showShortToast(this, StringUtils.isEmpty(error) ? "系统异常，请重试" : error);
    }

    public void showPicCodeByLL() {
        // Clears the old inline image code and disables login until a new one is typed, because a
        // visible llPicCode makes checkLoginButtonEnable require it.
        etPicCode.setText("");
        btnLogin.setEnabled(false);
        llPicCode.setVisibility(View.VISIBLE);
        getPresenter().loadImgCode();
        getPicCodeType = PIC_CODE_LL;
    }

    public void showPicCodeByDialog() {
        // Only sets the target. showImgCode then draws into the SMS row's refresh_new view, not
        // into CaptchaDialog.
        getPresenter().loadImgCode();
        getPicCodeType = PIC_CODE_DIALOG;
    }


    @Override
    public void loginFail(String code, String errordesc) {
        dismissActionLoading();
        if ("6101".equals(code) || "6103".equals(code)) {
            showSmsCodeOrPwdTip(true, errordesc);
        } else if ("6102".equals(code)) {
            showSmsCodeOrPwdTip(true, errordesc);
            reSet();
        } else if ("6006".equals(code) || "6007".equals(code)) {
            showPicCodeByLL();
            showPicCodeTip(true, errordesc);
        } else if ("-1".equals(code)) {
            if (StringUtils.isEmpty(errordesc)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, errordesc);
            }
        } else if ("6801000".equals(code) || "6801001".equals(code)) {
            showPhoneTip(true, errordesc);
        } else if ("6801011".equals(code)) {
            // With the inline image code already showing, code 6801011 also fetches a fresh image
            // and clears the typed value.
            if (llPicCode.getVisibility() == View.VISIBLE) {
                showPicCodeByLL();
                showSmsCodeOrPwdTip(true, errordesc);
            } else {
                showSmsCodeOrPwdTip(true, errordesc);
            }
        } else {
            ToastUtils.showShortToast(this, errordesc);
        }
    }


    //获取验证码倒计时
    public void startCountDown() {
        // Removing any earlier runnable first keeps two countdowns from ticking at the same time
        // after a resend.
        if (dynamicCodeRunnable != null)
            handler.removeCallbacks(dynamicCodeRunnable);
        // Each tick lowers timeCount and shows it. Example: 60 becomes 59 on the first tick, one
        // second after the start. After 60 ticks it reaches 0, and the button returns as "resend"
        // with the image-code input unlocked.
        dynamicCodeRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "GetDynamicCode==timecount:" + timeCount);//一秒钟走一次
                if (timeCount > 0) {
                    timeCount--;
                } else {
                    timeCount = 0;
                }
                btnLoginGetDynamicCode.setText((timeCount + " 秒").toLowerCase());
                if (timeCount == 0) {
                    btnLoginGetDynamicCode.setEnabled(true);
                    btnLoginGetDynamicCode.setSelected(false);
                    btnLoginGetDynamicCode.setText("重发验证码");
                    findViewById(R.id.et_get_sms_code_pic_code_input).setEnabled(true);
                    findViewById(R.id.iv_get_sms_code_pic_code_show_refresh_new).setEnabled(true);
                } else {
                    btnLoginGetDynamicCode.setEnabled(false);
                    btnLoginGetDynamicCode.setSelected(true);
                }
                // The runnable reposts itself only while time remains, so the loop stops on its
                // own at 0.
                if (timeCount != 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // timeCount is set before the first post so the first tick counts down from 60.
        timeCount = 60;
        handler.postDelayed(dynamicCodeRunnable, 1000);
    }


    /**
     * Expects a message with what 11 whose obj is a String code. That code is passed to
     * thirdLogin, and every other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                String code = (String) msg.obj;
                showActionLoading();
                getPresenter().thirdLogin(code);
            }
        }
    };


    @Override
    public void showImgCode(String code, RespImgCode imgCodeRep, String msg) {
        // Code "0" with a body stores url, key and length, then applies the length limit to the
        // image-code inputs (to the SMS-row input only in SMS mode).
        if ("0".equals(code)) {
            if (imgCodeRep != null) {
                imgUrl = imgCodeRep.getImgUrl();
                imgKey = imgCodeRep.getImgKey();
                picCodeLength = imgCodeRep.getLength();
                if (LOGIN_TYPE_CODE.equals(loginType)) {
                    etGetSmsCodePicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});
                }
                etPicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});
                // getPicCodeType picks where the image is drawn. A missing URL shows a grey
                // placeholder instead of keeping a stale image.
                if (PIC_CODE_LL == getPicCodeType) {
                    if (!StringUtils.isEmpty(imgUrl)) {
                        ImageHelper.getImageLoader().displayImage(ivPicCodeShow, imgUrl, new ImageLoadOptions());
                    } else {
                        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.grey_background));
                        ivPicCodeShow.setImageDrawable(colorDrawable);
                    }
                } else if (PIC_CODE_DIALOG == getPicCodeType) {
                    // In dialog mode, any text typed for the previous image is cleared, so
                    // auto-send cannot fire against the new key.
                    clearInputPicCode();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        ImageHelper.getImageLoader().displayImage(
                                ((ImageView) findViewById(R.id.iv_get_sms_code_pic_code_show_refresh_new)),
                                imgUrl, new ImageLoadOptions());
                    } else {
                        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.grey_background));
                        ((ImageView) findViewById(R.id.iv_get_sms_code_pic_code_show_refresh_new)).setImageDrawable(colorDrawable);
                    }
                }

            } else {
                // A successful response without a body drops the old key and url, so stale values
                // are not sent again.
                imgKey = "";
                imgUrl = "";
            }
        } else if ("-1".equals(code)) {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, msg);
            }
        }

        // Runs for every response code, closing the loading state opened by the caller.
        dismissActionLoading();
    }


    @Override
    public void showSmsCode(String code, String msg) {
        if ("0".equals(code)) {
            // When the SMS image-code row is visible, a successful send shows the success icon and
            // locks the input and refresh image until the countdown ends.
            if (findViewById(R.id.ll_get_sms_code_piccode_layout).getVisibility() == View.VISIBLE) { //短信登录验证码form框是否可见
                showGetSmsCodeProgress(false);
                findViewById(R.id.et_get_sms_code_pic_code_input).setEnabled(false);
                findViewById(R.id.iv_get_sms_code_pic_code_show_refresh_new).setEnabled(false);
            }
            btnLoginGetDynamicCode.setEnabled(false);
            startCountDown();
            showGetSmsCodePicCodeTip(false, "");
            showPhoneTip(false, "");
        } else if ("-1".equals(code)) {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, msg);
            }
        } else if ("6006".equals(code) || "6007".equals(code)) {
            // Codes 6006 and 6007 mean an image code is needed. The button stays locked and reads
            // "waiting", a new image is requested into the SMS row, and the row opens with the
            // server message.
            btnLoginGetDynamicCode.setText("等待中");
            btnLoginGetDynamicCode.setEnabled(false);

            clearInputPicCode();
            showPicCodeByDialog();
            showPicCodeInput(true);
            showGetSmsCodePicCodeTip(true, msg);
        } else if ("1014".equals(code)) {
            showPhoneTip(true, msg);
        } else if ("2002".equals(code)) {
            showPhoneTip(true, msg);
            clearInputPicCode();
            showPicCodeInput(false);
            showGetSmsCodePicCodeTip(false, "");
            // A 13-character phone field counts as complete, so the get-code button is enabled
            // again only in that case.
            if (etLoginPhone.getText().toString().length() == 13) {
                btnLoginGetDynamicCode.setText("获取验证码");
                btnLoginGetDynamicCode.setEnabled(true);
            } else {
                btnLoginGetDynamicCode.setText("获取验证码");
                btnLoginGetDynamicCode.setEnabled(false);
            }
        } else {
            ToastUtils.showShortToast(this, msg);
        }

        dismissActionLoading();
    }

    @Override
    public void toBindMobile(String wechatcode) {
        Intent intent = new Intent(LoginActivity.this, UserBindMobileActivity.class);
        intent.putExtra("bindKey", wechatcode);
        intent.putExtra("fromtologin", fromSource);
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", actionObject);
        bundle.putString("type", actionType);
        intent.putExtra("provider", bundle);
        startActivity(intent);
        finish();
    }

    //*****************  自定义图形验证码弹框/**************************///
    public void showDialog() {
        // The dialog is reused across calls, and reset() clears it before it is shown again.
        if (captchadialog == null) {
            captchadialog = new CaptchaDialog(this);
        }
        captchadialog.reset();
        ImageView imageView = captchadialog.getImageView();
        if (!StringUtils.isEmpty(imgUrl)) {
            ImageHelper.getImageLoader().displayDefault(imageView, imgUrl);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.grey_background));
            imageView.setImageDrawable(colorDrawable);
        }
        // Tapping the image asks for a new code. The response goes to showImgCode, which does not
        // draw into this dialog's image view.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().loadImgCode();
            }
        });
        // Sending needs a non-empty input. Otherwise a toast appears and the loading state is
        // dismissed at once.
        captchadialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputCode = ((CaptchaDialog) dialog).getInputCode();
                showActionLoading();
                if (!StringUtils.isEmpty(inputCode)) {
                    getPresenter().sendSmsCode("1", etLoginPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, inputCode);
                } else {
                    ToastUtils.showShortToast(context, "请输入图片验证码");
                    dismissActionLoading();
                }
            }
        });
        captchadialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                captchadialog.dismiss();
                KeyboardUtils.hideKeyboard(LoginActivity.this);
            }
        });
        captchadialog.show();
    }

    //*****************  自定义图形验证码弹框/**************************///


    public void showPicCodeInput(boolean isShow) {
        // Hiding the row also clears its input and indicators, so a later reopen starts blank.
        if (isShow) {
            findViewById(R.id.ll_get_sms_code_piccode_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_get_sms_code_piccode_layout).setVisibility(View.GONE);
            clearInputPicCode();
        }
    }

    public void showGetSmsCodePicCodeTip(boolean isShow, String msg) {
        // Shows or hides the SMS-row error tip and always clears its text when hidden.
        if (isShow) {
            findViewById(R.id.tv_get_sms_code_pic_code_show_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_get_sms_code_pic_code_show_tip)).setText(msg);
        } else {
            findViewById(R.id.tv_get_sms_code_pic_code_show_tip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_get_sms_code_pic_code_show_tip)).setText("");
        }
    }

    public void showGetSmsCodeProgress(boolean isShow) {
        // Gives the input a fixed width with weight 0, which leaves room for the loading or
        // success icon. The afterTextChanged handler restores the flexible width when the text is
        // shortened.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) etGetSmsCodePicCode.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = (int) getResources().getDimension(R.dimen.dp_183);
            layoutParams.weight = 0;
            etGetSmsCodePicCode.setLayoutParams(layoutParams);
        }
        if (isShow) {
            findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_get_sms_code_pic_code_show_success).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_load).setVisibility(View.GONE);
            findViewById(R.id.iv_get_sms_code_pic_code_show_success).setVisibility(View.VISIBLE);
        }
    }

    public void showPhoneTip(boolean isShow, String msg) {
        // Phone error tip; it is emptied as well as hidden, so a stale message never reappears.
        if (isShow) {
            findViewById(R.id.tv_phone_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_phone_tip)).setText(msg);
        } else {
            findViewById(R.id.tv_phone_tip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_phone_tip)).setText("");
        }
    }

    public void showSmsCodeOrPwdTip(boolean isShow, String msg) {
        // Tip under the code/password field, used for server login errors.
        if (isShow) {
            findViewById(R.id.tv_login_phone_code_pwd_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_login_phone_code_pwd_tip)).setText(msg);
        } else {
            findViewById(R.id.tv_login_phone_code_pwd_tip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_login_phone_code_pwd_tip)).setText("");
        }
    }

    public void showPicCodeTip(boolean isShow, String msg) {
        // Tip under the inline login image-code field.
        if (isShow) {
            findViewById(R.id.tv_pic_code).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_pic_code)).setText(msg);
        } else {
            findViewById(R.id.tv_pic_code).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_pic_code)).setText("");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close of this screen plays the slide-out-right exit animation, including the close
        // button and finishes after login.
        overridePendingTransition(0, R.anim.silide_out_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so the runnable does not touch views after destruction,
        // then detaches the presenter and cancels its subscriptions.
        if (dynamicCodeRunnable != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
        getPresenter().detachView();
        getPresenter().unSubScribe();
    }
}
