/*
 * Runs the phone-number registration screen: it collects a phone number, an SMS code, a password
 * and, when the server asks for one, an image captcha, checks them locally and sends requests
 * through RegisterPresenter. Results come back through the RegisterView callbacks showSmsCode,
 * showImgCode, registerSuccess and registerFail, which update tips, buttons and captcha rows. Text
 * watchers copy field contents into cached strings and recompute whether submit is enabled. A
 * Handler-driven 60-second countdown controls the resend button. A layout listener slides the form
 * up and hides the logo while the soft keyboard covers enough of the window.
 */
package com.sollario.mall.user.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserID;
import com.sollario.mall.user.util.UserUtils;

import app.colleague.share.CaptchaDialog;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.UserManager;
import app.statusbar.StatusBarUtils;
import app.user.presenter.RegisterPresenter;
import app.user.view.RegisterView;
import app.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 用户注册
 */
public class RegisterActivity extends MvpMallBaseActivity<RegisterView, RegisterPresenter> implements View.OnClickListener, RegisterView {

    /**
     * Also copied into subTAG in onCreate and used as the log tag of the countdown runnable.
     */
    public final String TAG = "RegisterActivity";
    private EditText etRegPhone;
    private EditText etRegSmsCode;
    private EditText etRegPicCode;
    private ImageView ivPicCodeShow;
    private ImageView ivClearPhone;
    private ImageView ivClearDynamicCode;
    private ImageView ivClearPassword;
    private ImageView ivRegBack;
    private Button btnGetDynamicCode;
    private Button btnSubmit;
    private TextWatcher mTextWatch;
    private EditText etRegPassword;
    private CheckBox cbShowOrHidePwd;  //是否显示密码预览
    private TextView tvGotoLogin;
    //是否同意服务协议，默认为同意
    private boolean isAgree = true;
    /**
     * Cached field contents written by the text watchers; checkRegisterBtnEnable reads these
     * copies rather than the EditTexts, so they are only as fresh as the last watcher call.
     */
    private String regPhone;
    private String regPwd;
    private String regSmsCode;
    /**
     * Starts as an empty string so the isEmpty checks and the register call work before the inline
     * captcha field has ever been edited.
     */
    private String imgCode = "";
    /**
     * Filled by showImgCode; imgKey is sent with every sendSmsCode and register call and stays
     * empty until a captcha response has arrived.
     */
    private String imgKey = "", imgUrl = "";
    /**
     * Created in initView on the UI thread; it only runs the countdown runnable.
     */
    private Handler handler;
    /**
     * Seconds left on the resend countdown: startCountDown sets it to 60, each tick lowers it by
     * one, and reSet forces it to 0.
     */
    private int timeCount = 60;
    /**
     * Null until the first countdown starts and never cleared afterwards, so
     * judgePhoneToChangeStatus treats non-null as "a code has been requested at least once".
     */
    private Runnable dynamicCodeRunnable;
    /**
     * Created lazily by showDialog and reused, so its listeners are replaced on each showing.
     */
    private CaptchaDialog captchadialog;

    /**
     * Captcha length reported by the server; it is 0 until showImgCode runs and sets both the
     * captcha input filters and the length that triggers the automatic SMS request.
     */
    private int picCodeLength;

    private LinearLayout llPicCode;

    private EditText etGetSmsCodePicCode;
    private ImageView ivGetSmsCodePicCodeShow;
    private TextView tvGetSmsCodePicCodeTip;

    /**
     * Registration modes passed to the presenter; this screen only ever sends REG_TYPE_SMS_CODE.
     */
    public static final int REG_TYPE_THIRD = 0;
    public static final int REG_TYPE_SMS_CODE = 1;//验证码注册
    public static final int REG_TYPE_PWD = 2;//密码注册


    private TextView tvRegProtocol;

    private CheckBox ckPrivacyView;

    /**
     * Values for getPicCodeType, which tells showImgCode which captcha view to fill; the default 0
     * matches neither, so a response then only stores the url, key and length.
     */
    public static final int PIC_CODE_LL = 1;
    public static final int PIC_CODE_DIALOG = 2;
    private int getPicCodeType;

    /**
     * State for keyboard detection: usableHeightPrevious starts at 0, so the first layout pass
     * always runs the show or hide branch, and logoBottomHeight is measured once after the first
     * layout.
     */
    private View mChildOfContent;
    private int usableHeightPrevious;
    private float logoBottomHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view lookup there depends on it.
        setContentView(R.layout.activity_register);
        subTAG = TAG;
        initView();
    }

    @Override
    public void initView() {
        //调整系统状态栏颜色 为 深色字体模式
        StatusBarUtils.setLightStatusBar(this, true);
        //顶部留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View rlBg= findViewById(R.id.rlBg);
            // The root background extends under the status bar, so its top padding pushes content
            // below it.
            rlBg.setPadding(0, StatusBarUtils.getStatusBarHeight(RegisterActivity.this), 0, 0);
        }
        handler = new Handler();
        etRegPhone = (EditText) findViewById(R.id.etPhone);
        etRegSmsCode = (EditText) findViewById(R.id.etSmsCode);
        etRegPassword = (EditText) findViewById(R.id.etPassword);
        // Caps the phone field at 13; the later length checks against 13 rely on this same limit.
        UserUtils.setNoSpaceLengthFilter(etRegPhone, 13);

        tvGotoLogin = (TextView) this.findViewById(R.id.tvGotoLogin);
        // The login link is hidden here but still gets a click listener below, so showing it in
        // the layout is enough to enable the jump to LoginActivity.
        tvGotoLogin.setVisibility(View.GONE);
        tvGotoLogin.setText("登录");
        tvGotoLogin.setTextColor(getResources().getColor(R.color.common_color_4981FE));
        this.findViewById(R.id.top_divide).setVisibility(View.GONE);

        ivClearPhone = (ImageView) findViewById(R.id.ivClearPhone);
        ivClearDynamicCode = (ImageView) findViewById(R.id.ivClearDynamicCode);
        ivClearPassword = (ImageView) findViewById(R.id.ivClearPassword);
        ivRegBack = (ImageView) findViewById(R.id.ivBack);
        btnGetDynamicCode = (Button) findViewById(R.id.btnGetDynamicCode);
        cbShowOrHidePwd = (CheckBox) findViewById(R.id.cb_show_or_hide_pwd);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // The check listener is not attached yet, so this call does not fire it; in the listener
        // unchecked means plain text and checked means masked text.
        cbShowOrHidePwd.setChecked(false);
        etRegPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        ((TextView) findViewById(R.id.title_tv)).setText("");

        llPicCode = (LinearLayout) findViewById(R.id.llPicCode);
        etRegPicCode = (EditText) findViewById(R.id.etPicCode);
        ivPicCodeShow = (ImageView) findViewById(R.id.ivPicCodeShow);

        tvGetSmsCodePicCodeTip = (TextView) findViewById(R.id.tvGetSmsCodePicCodeTip);
        etGetSmsCodePicCode = (EditText) findViewById(R.id.etGetSmsCodePicCode);
        ivGetSmsCodePicCodeShow = (ImageView) findViewById(R.id.ivGetSmsCodePicCodeShow);
        //获取logo的高
        final View logoView = findViewById(R.id.iv_logo);
        // The listener removes itself on its first call, so the logo bottom, taken relative to its
        // parent, is read once after the first layout and reused by hideLogo.
        logoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                logoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                logoBottomHeight = findViewById(R.id.iv_logo).getBottom();
            }
        });
        ivGetSmsCodePicCodeShow.setOnClickListener(this);
        ivClearPassword.setOnClickListener(this);
        ivClearDynamicCode.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
        ivRegBack.setOnClickListener(this);
        btnGetDynamicCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivPicCodeShow.setOnClickListener(this);
        tvGotoLogin.setOnClickListener(this);
        findViewById(R.id.llPrivacyCheck).setOnClickListener(this);

        cbShowOrHidePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 如果选中，隐藏密码
                if (isChecked) {
                    etRegPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text in both branches.
                    etRegPassword.setSelection(etRegPassword.getText().length());
                } else {
                    // 否则显示密码
                    etRegPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etRegPassword.setSelection(etRegPassword.getText().length());
                }
            }
        });

        // Must run after all EditTexts above are looked up, because it attaches watchers to them.
        setTextWatch();
        //当键盘隐藏时logo显示，键盘弹出时logo隐藏
        mChildOfContent = ((LinearLayout) findViewById(R.id.login_root_view)).getChildAt(0);
        // Called on every layout pass; possiblyResizeChildOfContent returns at once unless the
        // visible height has changed.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        findViewById(R.id.login_root_view).setOnClickListener(this);

        // The captcha row under the SMS button sends the code by itself as soon as the typed
        // length equals picCodeLength; for example, with length 4, typing the fourth character
        // calls sendSmsCode.
        etGetSmsCodePicCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String picCode = etGetSmsCodePicCode.getText().toString().trim();
                // Before any captcha has loaded picCodeLength is 0, so an empty field matches the
                // length, and the isEmpty check below is what stops a request.
                if (etGetSmsCodePicCode.getText().toString().trim().length() == picCodeLength) {
                    if (!StringUtils.isEmpty(picCode)) {
                        //获取验证码中......
                        showGetSmsCodeProgress(true);
                        // Spaces are stripped from the phone number everywhere it leaves the
                        // field, since the field's text may contain spaces.
                        String phone = etRegPhone.getText().toString().trim().replaceAll(" ", "");
                        getPresenter().sendSmsCode("2", phone, imgKey, picCode);
                    }
                } else {
                    // Restores the weighted width that showGetSmsCodeProgress replaces with a
                    // fixed width, and hides the progress and send icons whenever the input is not
                    // complete.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.width = 0;
                    layoutParams.weight = 1;
                    etGetSmsCodePicCode.setLayoutParams(layoutParams);
                    findViewById(R.id.pbGetSmsCodePicCode).setVisibility(View.GONE);
                    findViewById(R.id.ivGetSmsCodePicCodeSend).setVisibility(View.GONE);
                }
            }
        });
        // setFilters replaces any earlier filters: passwords are capped at 20 characters and SMS
        // codes at 6.
        etRegPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etRegSmsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // The full mobile-number check runs only when the phone field loses focus; while typing,
        // the watcher in setTextWatch only checks the first character.
        etRegPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = etRegPhone.getText().toString().trim();
                    if (!StringUtils.isEmpty(phone) && !StringUtils.isMobile(phone.replaceAll(" ", ""))) {
                        showPhoneTip(true, "手机号格式错误");
                    } else {
                        showPhoneTip(false, "");
                    }
                }
            }
        });
        initPolicy();
    }

    /**
     * 隐私政策
     */
    private void initPolicy() {
        // PrivacyUtils builds the agreement text; LinkMovementMethod lets its clickable spans
        // respond to taps, and highlight color 0 removes the tint shown on tap.
        ckPrivacyView = (CheckBox) findViewById(R.id.ckPrivacyView);
        PrivacyUtils privacyUtils = new PrivacyUtils();
        //通用隐私政策协议
        ((TextView) findViewById(R.id.tvLoginPrivacy)).setText(privacyUtils.getLoginPrivacyTxt(this));
        //设置Textview可以点击
        ((TextView) findViewById(R.id.tvLoginPrivacy)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.tvLoginPrivacy)).setHighlightColor(0);
    }

    /**
     * 判断隐私协议是否勾选了
     */
    private boolean isCheckPrivacy() {
        // Returns false when the privacy box is unchecked, and as side effects scrolls the form to
        // the bottom, where the box is, and shows a toast.
        if (ckPrivacyView.isChecked())  //判断对象对应的 控件 是否被选中
        {
            return true;
        } else {
            if (findViewById(R.id.sv_regist) != null) {
                //NestedScrollView滑动到最底部
                ((NestedScrollView) findViewById(R.id.sv_regist)).fullScroll(View.FOCUS_DOWN);
            }
            ToastUtils.showShortToast(RegisterActivity.this, "请先阅读并同意下方服务条款");
            return false;
        }
    }

    //获取当前屏幕的可视高度
    private int computeUsableHeight() {
        // The visible display frame shrinks when the soft keyboard covers the window, so its
        // height is used to detect the keyboard.
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        //返回当前窗口的可见大小
        return (r.bottom - r.top);
    }

    //解决软键盘弹出时遮盖键登录/注册键问题，键盘弹出时收起logo
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Acts only when the visible height changes, so repeated layout passes do not restart the
        // logo animations.
        if (usableHeightNow != usableHeightPrevious) {
            //mChildOfContent.getRootView().getHeight()为状态栏+标题栏+控件可见高度
            int heightDifference = mChildOfContent.getRootView().getHeight() - usableHeightNow;
            // The keyboard counts as open when more than a quarter of the root height is hidden;
            // for example, root 2000 and visible 1400 give 600 > 500, so the logo hides, while
            // visible 1900 gives 100 and the logo returns.
            if (heightDifference > (mChildOfContent.getRootView().getHeight() / 4)) {
                //弹出键盘，显示标题并隐藏logo
                ((TextView) findViewById(R.id.title_tv)).setText("注册");
                hideLogo();
            } else {
                ((TextView) findViewById(R.id.title_tv)).setText("");
                //收起键盘，收起键盘时logo恢复原位置并显现
                showLogo();
            }
            // Asks for a new layout after the title text changes; the stored height is updated
            // afterwards so the next pass compares against this one.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 检查注册按钮是否可用
     */
    private void checkRegisterBtnEnable() {
        // Submit needs a phone, an SMS code and a password of at least 6 characters; when the
        // inline captcha row is visible, a captcha entry is also required. isAgree is never
        // changed in this class and stays true.
        boolean enableLogin;
        //图片验证码输入框可见
        if (llPicCode.getVisibility() == View.VISIBLE) {
            enableLogin = !StringUtils.isEmpty(regPhone) && !StringUtils.isEmpty(regSmsCode) && !StringUtils.isEmpty(regPwd) && !StringUtils.isEmpty(imgCode) && regPwd.length() >= 6 && isAgree;
        } else {
            enableLogin = !StringUtils.isEmpty(regPhone) && !StringUtils.isEmpty(regSmsCode) && !StringUtils.isEmpty(regPwd) && regPwd.length() >= 6 && isAgree;
        }

        if (enableLogin) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    public void setTextWatch() {
        // One watcher is shared by the password, SMS and inline captcha fields; whichever field
        // fires, all three values are read again.
        mTextWatch = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                regPwd = etRegPassword.getText().toString().trim();
                regSmsCode = etRegSmsCode.getText().toString().trim();
                imgCode = etRegPicCode.getText().toString().trim();
                checkRegisterBtnEnable();
            }

            public void afterTextChanged(Editable s) {
                // Only clears a tip when the focused field has just been emptied; a non-empty edit
                // leaves any tip on screen until submit checks again.
                if (etRegSmsCode.hasFocus()) {
                    if (regSmsCode.length() == 0) {
                        showSmsCodeTip(false, "");
                    }
                }
                if (etRegPassword.hasFocus()) {
                    if (regPwd.length() == 0) {
                        showPwdTip(false, "");
                    }
                }
            }
        };
        //设置手机输入框输入格式
        etRegPhone.addTextChangedListener(new SpacingTextWatcher(etRegPhone) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cached phone still contains any spaces; judgePhoneToChangeStatus and the
                // 13-character checks count them.
                regPhone = etRegPhone.getText().toString().trim();
                checkRegisterBtnEnable();
                judgePhoneToChangeStatus(regPhone);
                if (etRegPhone.hasFocus()) {
                    // Checks only the first character: "2" shows the error, "1" clears it, and a
                    // full 13-character entry not starting with 1 shows it again. Lengths 2 to 12
                    // not starting with 1 match no branch, so the tip stays as it was.
                    if (regPhone.length() > 0 && regPhone.length() <= 1 && !regPhone.startsWith("1")) {
                        //如果第一位不为1，即认为手机号格式错误
                        showPhoneTip(true, "手机号格式错误");
                    } else if (regPhone.length() == 13 && !regPhone.startsWith("1")) {
                        //手机号长度为13，如果第一位不为1，即认为手机号格式错误
                        showPhoneTip(true, "手机号格式错误");
                    } else if (regPhone.length() >= 1 && regPhone.length() <= 13 && regPhone.startsWith("1")) {
                        //手机号长度在1~13之间，如果第一位为1，即成功
                        showPhoneTip(false, "");
                    } else if (regPhone.length() <= 0) {
                        //手机号长度为空时，成功
                        showPhoneTip(false, "");
                    }
                    // The get-code button is enabled only while the field has focus and the number
                    // without spaces passes isMobile.
                    if (StringUtils.isEmpty(regPhone) || !StringUtils.isMobile(regPhone.replaceAll(" ", ""))) {
                        //手机号为空或者格式不对获取验证码按钮不可用
                        btnGetDynamicCode.setEnabled(false);
                    } else {
                        btnGetDynamicCode.setEnabled(true);
                    }
                }
                super.onTextChanged(s, start, before, count);
            }
        });
        etRegPassword.addTextChangedListener(mTextWatch);
        etRegSmsCode.addTextChangedListener(mTextWatch);
        etRegPicCode.addTextChangedListener(mTextWatch);
    }

    public void reSet() {
        // Stops the countdown and frees the button for a new request; dynamicCodeRunnable stays
        // non-null, so judgePhoneToChangeStatus still sees that a code was requested.
        if (dynamicCodeRunnable != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
        timeCount = 0;
        btnGetDynamicCode.setEnabled(true);
        btnGetDynamicCode.setSelected(false);
        btnGetDynamicCode.setText("获取验证码");
    }

    @Override
    public void onClick(View v) {
        // A single handler serves every clickable view registered in initView and routes by view
        // id.
        switch (v.getId()) {
            case R.id.llPrivacyCheck:
                ckPrivacyView.setChecked(!ckPrivacyView.isChecked());
                break;
            case R.id.tvGotoLogin:
                //点击登录按钮，跳转至登录页
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                // CLEAR_TOP reuses a LoginActivity already in the back stack and drops the screens
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.ivBack:
                KeyboardUtils.hideKeyboard(RegisterActivity.this, ivRegBack);
                finish();
                break;

            case R.id.login_root_view:
                KeyboardUtils.hideKeyboard(RegisterActivity.this, findViewById(R.id.login_root_view));
                break;

            case R.id.ivClearPhone:
                etRegPhone.setText("");
                break;

            case R.id.btnGetDynamicCode:
                KeyboardUtils.hideKeyboard(RegisterActivity.this, btnGetDynamicCode);
                // Loading is shown before validation and dismissed only on an invalid number;
                // after a request, showSmsCode dismisses it in every branch.
                showActionLoading();
                //点击获取验证码,先检查手机号是否合法
                if (StringUtils.isEmpty(etRegPhone.getText().toString().trim().replaceAll(" ", "")) || !StringUtils.isMobile(etRegPhone.getText().toString().trim().replaceAll(" ", ""))) {
                    ToastUtils.showShortToast(RegisterActivity.this, "请输入11位正确的手机号码");
                    dismissActionLoading();
                    return;
                }
                // Sends the inline captcha entry and the current imgKey; both may be empty when no
                // captcha has been asked for.
                getPresenter().sendSmsCode("2", etRegPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, imgCode);
                break;

            case R.id.ivClearDynamicCode:
                etRegSmsCode.setText("");
                break;

            case R.id.ivClearPassword:
                etRegPassword.setText("");
                break;

            case R.id.ivGetSmsCodePicCodeShow:
            // Both captcha images reload through the presenter without changing getPicCodeType, so
            // the new image goes to whichever path last set it.
            case R.id.ivPicCodeShow:
                showActionLoading();
                getPresenter().loadImgCode();
                break;

            case R.id.btnSubmit:
                //点击提交按钮
                KeyboardUtils.hideKeyboard(RegisterActivity.this, btnSubmit);
                // The phone number is passed without spaces, while the SMS code and password are
                // only trimmed.
                checkRegister(etRegPhone.getText().toString().trim().replaceAll(" ", ""), etRegSmsCode.getText().toString().trim(), etRegPassword.getText().toString().trim(), isAgree);
                break;

            default:
                break;
        }
    }

    /**
     * 图片验证码dialog
     */
    public void showDialog() {
        // The dialog is reused; its input is cleared and the last loaded imgUrl is shown before
        // the buttons and refresh listener are set again.
        if (captchadialog == null) {
            captchadialog = new CaptchaDialog(this);
        }
        captchadialog.clearInput();
        ImageView ivImgCode = captchadialog.getCodeImageView();
        if (!StringUtils.isEmpty(imgUrl)) {
            ImageHelper.getImageLoader().displayDefault(ivImgCode, imgUrl);
        }
        captchadialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String picCode = ((CaptchaDialog) dialog).getInputCode();
                showActionLoading();
                String phone = etRegPhone.getText().toString().trim().replaceAll(" ", "");
                // An empty entry shows a toast and removes the loading indicator; otherwise the
                // presenter sends the code together with imgKey.
                if (!StringUtils.isEmpty(picCode)) {
                    getPresenter().sendSmsCode("2", phone, imgKey, picCode);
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
            }
        });

        captchadialog.setOnRefreshListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().loadImgCode();
            }
        });
        captchadialog.show();
    }

    @Override
    public void onDestroy() {
        // The pending tick is removed so it cannot update views after destruction; the presenter
        // is then detached and unsubscribed.
        super.onDestroy();
        if (dynamicCodeRunnable != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
        getPresenter().detachView();
        getPresenter().unSubScribe();
    }


    public void startCountDown() {
        // Drops any earlier tick so two countdowns never run at once.
        handler.removeCallbacks(dynamicCodeRunnable);
        dynamicCodeRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "GetDynamicCode==" + "timeCount:" + timeCount);
                // The button shows the remaining seconds after each one-second tick: the first
                // tick shows "59 秒", and at 0 it shows "重发验证码", is enabled again, and the captcha
                // inputs become editable.
                if (timeCount > 0) {
                    --timeCount;
                } else {
                    timeCount = 0;
                }
                btnGetDynamicCode.setText((timeCount + " 秒").toLowerCase());
                if (timeCount == 0) {
                    btnGetDynamicCode.setEnabled(true);
                    btnGetDynamicCode.setSelected(false);
                    btnGetDynamicCode.setText("重发验证码");
                    //图片验证码输入框和图片可修改
                    findViewById(R.id.etGetSmsCodePicCode).setEnabled(true);
                    findViewById(R.id.ivGetSmsCodePicCodeShow).setEnabled(true);
                } else {
                    btnGetDynamicCode.setEnabled(false);
                    btnGetDynamicCode.setSelected(true);
                }
                // The runnable posts itself again only while time remains, so the chain stops by
                // itself at 0.
                if (timeCount != 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The counter is reset after the runnable is built, and the first tick comes one second
        // later.
        timeCount = 60;
        handler.postDelayed(dynamicCodeRunnable, 1000);
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void registerSuccess(RespUserID respUserID) {
        // Stores the returned user id as a string, then opens LoginActivity with the phone number
        // without spaces as "mobileFromReg" and closes this screen.
        dismissActionLoading();
        //保存userId
        UserManager.getInstance().saveUserId(RegisterActivity.this, respUserID.getUserId() + "");
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        intent.putExtra("mobileFromReg", etRegPhone.getText().toString().trim().replaceAll(" ", ""));
        startActivity(intent);
        finish();
    }

    @Override
    public void registerFail(String resultCode, String message) {
        dismissActionLoading();
        // Groups of result codes are sent to different tips: SMS code, inline captcha, phone, or a
        // toast; "-1" falls back to a default message when none is given.
        if ("6101".equals(resultCode) || "6103".equals(resultCode)) {
            //显示短信验证码错误提示
            showSmsCodeTip(true, message);
        } else if ("6102".equals(resultCode)) {
            showSmsCodeTip(true, message);
            //reSet会停止计时器
            reSet();
        } else if ("6007".equals(resultCode) || "6006".equals(resultCode)) {
            //显示图片验证码，同时显示错误提示
            showPicCodeByLL();
            showPicCodeTip(true, message);
        } else if ("6801002".equals(resultCode) || "6801003".equals(resultCode) || "6801008".equals(resultCode) || "2002".equals(resultCode)) {
            //手机号错误提示
            showPhoneTip(true, message);

        } else if ("-1".equals(resultCode)) {
            //系统异常，不用显示，直接吐司
            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(RegisterActivity.this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(RegisterActivity.this, message);
            }
        } else {
            //toast注册失败提示
            ToastUtils.showShortToast(RegisterActivity.this, message);
        }
    }

    @Override
    public void showSmsCode(String resultCode, String message) {
        // "0" means the code was sent: the captcha row is locked if shown, the button is disabled,
        // and the countdown starts.
        if ("0".equals(resultCode)) {
            if (findViewById(R.id.llGetSmsCodePicCode).getVisibility() == View.VISIBLE) {
                showGetSmsCodeProgress(false);
                //图片验证码输入框和图片禁止修改
                findViewById(R.id.etGetSmsCodePicCode).setEnabled(false);
                findViewById(R.id.ivGetSmsCodePicCodeShow).setEnabled(false);
            }
            btnGetDynamicCode.setEnabled(false);
            //开启发送验证码等待，其中包含了60秒内再次点击获取验证码的提示
            startCountDown();
            //隐藏图片验证码错误提示
            showGetSmsCodePicCodeTip(false, "");
            //隐藏手机号错误提示
            showPhoneTip(false, "");
        } else if ("-1".equals(resultCode)) {
            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(RegisterActivity.this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(RegisterActivity.this, message);
            }
        } else if ("6006".equals(resultCode) || "6007".equals(resultCode)) {
            //显示图片验证码错误提示
            //验证码获取按钮显示等待中，禁止点击
            btnGetDynamicCode.setText("等待中");
            btnGetDynamicCode.setEnabled(false);
            clearInputPicCode();
            showPicCodeByDialog();
            showPicCodeInput(true);
            showGetSmsCodePicCodeTip(true, message);
        } else if ("1014".equals(resultCode)) {
            showPhoneTip(true, message);
        } else if ("2002".equals(resultCode)) {
            showPhoneTip(true, message);
            //恢复验证码获取按钮,需要根据手机号是否合法来决定显示内容
            //清空图片验证码
            clearInputPicCode();
            //隐藏图片验证码输入框
            showPicCodeInput(false);
            //隐藏错误消息
            showGetSmsCodePicCodeTip(false, "");
            //这里判断，手机号合法可以用来获取验证码时
            if (etRegPhone.getText().toString().length() == 13) {
                btnGetDynamicCode.setText("获取验证码");
                btnGetDynamicCode.setEnabled(true);
            } else {
                btnGetDynamicCode.setText("获取验证码");
                btnGetDynamicCode.setEnabled(false);
            }

        } else {
            ToastUtils.showShortToast(RegisterActivity.this, message);
        }
        // Runs after every branch, pairing with showActionLoading from the click handler or
        // captcha input.
        dismissActionLoading();
    }


    @Override
    public void showImgCode(String resultCode, RespImgCode respImgCode, String message) {
        // A successful response stores the url, key and length; the length becomes the max-length
        // filter of both captcha inputs.
        if ("0".equals(resultCode)) {
            if (respImgCode != null) {
                imgUrl = respImgCode.getImgUrl();
                imgKey = respImgCode.getImgKey();
                picCodeLength = respImgCode.getLength();
                etGetSmsCodePicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});
                etRegPicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});
                if (PIC_CODE_LL == getPicCodeType) {
                    if (!StringUtils.isEmpty(imgUrl)) {
                        ImageHelper.getImageLoader().displayImage(ivPicCodeShow, imgUrl, new ImageLoadOptions());
                    } else {
                        // With no image url, a plain color fills the image slot instead of a
                        // picture.
                        ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.white40));
                        ivPicCodeShow.setImageDrawable(color);
                    }
                    llPicCode.setVisibility(View.VISIBLE);

                } else if (PIC_CODE_DIALOG == getPicCodeType) {
                    clearInputPicCode();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        ImageHelper.getImageLoader().displayImage(ivGetSmsCodePicCodeShow, imgUrl, new ImageLoadOptions());
                    } else {
                        ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.white40));
                        ivGetSmsCodePicCodeShow.setImageDrawable(color);
                    }
                }
            } else {
                // A missing body clears the key and url but leaves picCodeLength and the filters
                // as they were.
                imgKey = "";
                imgUrl = "";
            }
        } else if ("-1".equals(resultCode)) {
            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(RegisterActivity.this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(RegisterActivity.this, message);
            }
        }
        dismissActionLoading();
    }

    public void clearInputPicCode() {
        // Setting empty text triggers the captcha row's watcher, whose else branch also restores
        // the input width.
        etGetSmsCodePicCode.setText("");
        findViewById(R.id.pbGetSmsCodePicCode).setVisibility(View.GONE);
        findViewById(R.id.ivGetSmsCodePicCodeSend).setVisibility(View.GONE);

        // Unlocks the inputs that a successful send in showSmsCode disabled.
        findViewById(R.id.etGetSmsCodePicCode).setEnabled(true);
        findViewById(R.id.ivGetSmsCodePicCodeShow).setEnabled(true);
    }

    /**
     * Shows the message under the phone field or hides it and clears its text; the pwd, SMS and
     * captcha tip methods below follow the same pattern.
     */
    public void showPhoneTip(boolean isShow, String tip) {
        if (isShow) {
            findViewById(R.id.tvPhoneTip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvPhoneTip)).setText(tip);
        } else {
            findViewById(R.id.tvPhoneTip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvPhoneTip)).setText("");
        }
    }

    public void showPwdTip(boolean isShow, String tip) {
        if (isShow) {
            findViewById(R.id.tvPwdTip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvPwdTip)).setText(tip);
        } else {
            findViewById(R.id.tvPwdTip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvPwdTip)).setText("");
        }
    }

    public void showSmsCodeTip(boolean isShow, String tip) {
        if (isShow) {
            findViewById(R.id.tvSmsCodeTip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvSmsCodeTip)).setText(tip);
        } else {
            findViewById(R.id.tvSmsCodeTip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvSmsCodeTip)).setText("");
        }
    }

    public void showPicCodeByLL() {
        etRegPicCode.setText("");
        // Submit is disabled at once, because the cleared captcha will be required once the row
        // appears.
        btnSubmit.setEnabled(false);
        getPresenter().loadImgCode();
        getPicCodeType = PIC_CODE_LL;
    }

    public void showPicCodeByDialog() {
        // The type is set right after the request is made; showImgCode reads it when the response
        // arrives.
        getPresenter().loadImgCode();
        getPicCodeType = PIC_CODE_DIALOG;
    }

    public void showPicCodeTip(boolean isShow, String tip) {
        if (isShow) {
            findViewById(R.id.tvPicCodeTip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvPicCodeTip)).setText(tip);
        } else {
            findViewById(R.id.tvPicCodeTip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvPicCodeTip)).setText("");
        }
    }

    public void showGetSmsCodePicCodeTip(boolean isShow, String tip) {
        if (isShow) {
            tvGetSmsCodePicCodeTip.setVisibility(View.VISIBLE);
            tvGetSmsCodePicCodeTip.setText(tip);
        } else {
            tvGetSmsCodePicCodeTip.setVisibility(View.GONE);
            tvGetSmsCodePicCodeTip.setText("");
        }
    }

    public void showPicCodeInput(boolean isShow) {
        if (isShow) {
            findViewById(R.id.llGetSmsCodePicCode).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llGetSmsCodePicCode).setVisibility(View.GONE);
            // Hiding the row always clears its input, and with it the progress and send icons.
            clearInputPicCode();
        }
    }

    public void showGetSmsCodeProgress(boolean isShow) {
        // Gives the captcha input a fixed width with no weight so there is room for the progress
        // or send icon; the row's watcher restores the weight when the input changes.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) etGetSmsCodePicCode.getLayoutParams();
        //图片验证码输入框宽度相应调整
        if (layoutParams != null) {
            layoutParams.width = (int) getResources().getDimension(R.dimen.common_content_width_56);
            layoutParams.weight = 0;
            etGetSmsCodePicCode.setLayoutParams(layoutParams);
        }

        if (isShow) {
            //显示进度条
            findViewById(R.id.pbGetSmsCodePicCode).setVisibility(View.VISIBLE);
            //点击发送的图标隐藏
            findViewById(R.id.ivGetSmsCodePicCodeSend).setVisibility(View.GONE);
        } else {
            //隐藏进度条
            findViewById(R.id.pbGetSmsCodePicCode).setVisibility(View.GONE);
            //显示点击发送图标
            findViewById(R.id.ivGetSmsCodePicCodeSend).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监控手机号的输入框
     *
     * @param phone
     */
    public void judgePhoneToChangeStatus(String phone) {
        // Only acts when the phone text, spaces included, is shorter than 13 characters;
        // full-length entries leave the countdown and captcha row as they are.
        View v_etGetSmsCodePicCode = findViewById(R.id.llGetSmsCodePicCode);
        if (phone.length() < 13) {
            // Once any countdown has run, every shortening of the number stops it and hides the
            // captcha row, so a changed number needs a new request.
            if (dynamicCodeRunnable != null) {
                reSet();
                showPicCodeInput(false);
                clearInputPicCode();
                showGetSmsCodePicCodeTip(false, "");
            } else {
                //图片验证码处于打开的状态，隐藏，清空输入，重置获取验证码按钮
                if (v_etGetSmsCodePicCode.getVisibility() == View.VISIBLE) {
                    showPicCodeInput(false);
                    clearInputPicCode();
                    showGetSmsCodePicCodeTip(false, "");
                    btnGetDynamicCode.setEnabled(false);
                    btnGetDynamicCode.setText("获取验证码");
                }
            }
        }
    }

    public boolean isPassword(String password) {
        // Allows one or more letters, digits or underscores; the 6-character minimum is checked
        // separately in checkRegister.
        Pattern p = Pattern.compile("^[0-9a-zA-Z_]{1,}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * 注册校验
     */
    public void checkRegister(String phone, String smsCode, String pwd, boolean isAgree) {
        //先校验手机号
        if (!StringUtils.isMobile(phone.replaceAll(" ", "")) || phone.replaceAll(" ", "").length() < 11) {
            showPhoneTip(true, "手机号格式错误");
            return;
        } else {
            showPhoneTip(false, "");
        }
        //再效验密码
        if (!isPassword(pwd)) {
            showPwdTip(true, "密码只能由英文、数字以及下划线组成");
            return;
        } else {
            showPwdTip(false, "");
        }

        if (!isAgree) {
            ToastUtils.showShortToast(RegisterActivity.this, "注册需同意卖座商城服务协议");
            return;
        } else if (pwd.length() < 6) {
            showPwdTip(true, "请输入6至20位密码");
            return;
        } else {
            // 检测隐私协议勾选
            if (isCheckPrivacy()) {
                showActionLoading();
                // Register uses SMS-code mode and sends imgKey and imgCode, which stay empty
                // unless a captcha was requested.
                getPresenter().register(REG_TYPE_SMS_CODE, phone, smsCode, pwd, imgKey, imgCode);
            }

            return;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 执行隐藏动画
     */
    public void hideLogo() {
        // Moves the whole form up by the logo's bottom offset over 300 ms; the logo becomes
        // invisible when the animation starts, so it is never seen while moving.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.login_root_view), "translationY", -logoBottomHeight);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                findViewById(R.id.iv_logo).setVisibility(View.INVISIBLE);
            }
        });

        objectAnimator.setDuration(300).start();
    }

    /**
     * 执行显示动画,恢复原位置
     */
    public void showLogo() {
        // Returns the form to its place, and the logo reappears only when the animation ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.login_root_view), "translationY", 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.setDuration(300).start();
    }
}
