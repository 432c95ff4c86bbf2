/*
 * Form screen that either adds a new examiner or edits an existing one, chosen by the "type"
 * extra. TYPE_ADD is the default, and any other value is treated as an update. initView binds
 * seven CombinationView fields and, for updates, fills them from the serialized Examiner extra;
 * the date and the ID type are picked through a time picker and a bottom popup rather than typed.
 * commit validates the fields in a fixed order, builds a ReqExaminer and hands it to
 * ExaminerEditPresenter, whose result comes back through showAddStatus. isEditAll runs after every
 * edit or pick and turns the submit text white once all fields report valid input.
 */
package com.sollario.mall.orders.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.order.presenter.ExaminerEditPresenter;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.TimeUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.model.ExaminerEntity;
import com.sollario.mall.orders.model.ReqExaminer;
import com.sollario.mall.orders.view.CombinationView;
import com.sollario.mall.user.view.picktimeview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.photopicker.BottomPopupWindow;

import app.statusbar.StatusBarUtils;

import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import app.util.StringUtils;

import app.event.EventNotifier;

import app.location.service.InputUtils;

import orders.ui.AddStatusView;

public class InputExaminerInfoActivity
        extends MvpMallBaseActivity<AddStatusView, ExaminerEditPresenter>
        implements AddStatusView,
        View.OnClickListener,
        CombinationView.SelectClickListener,
        CombinationView.EditingListener {
    private static final String TAG = "InputExaminerInfoActivity";
    public static final String PARAMS_TYPE = "type";
    public static final String PARAMS_EXAMINER = "examiner";
    private CombinationView mName;
    private CombinationView mIdType;
    private CombinationView mCardNum;
    private CombinationView mBirthday;
    private CombinationView mSex;
    private CombinationView mMarry;
    private CombinationView mPhone;
    private Button mBtnOrder;
    /**
     * Holds the last date picked in the time picker, as yyyy-MM-dd. Only initTimePicker reads it,
     * to preselect the date; commit reads the date from mBirthday instead.
     */
    private String birthday;

    public static final int TYPE_ADD = 1;
    public static final int TYPE_UPDATE = 2;

    /**
     * Holds TYPE_ADD or any other value. It decides whether commit calls addExaminer or
     * updateExaminer.
     */
    private int type;
    /**
     * Set only when prefilled from an Examiner, so it stays 0 for an add.
     */
    private int examinerId;
    private TimePickerView pvTime;
    /**
     * Certificate type 1, 2 or 3, labelled by getCardText. It stays 0 until one is chosen, and
     * commit refuses to submit while it is 0.
     */
    private int idType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_examiner_info);
        initView();
    }

    @Override
    public void showAddStatus(String statue, String msg) {
        Logger.d(TAG, "showAddStatus");
        // The loading indicator started in commit is dismissed on every result.
        dismissActionLoading();
        // "0" is the success status: the screen closes and the added examiner event is queued
        // through EventNotifier. Any other status shows the returned message as a toast and keeps
        // the form open for another try.
        if (statue.equals("0")) {
            finish();
            EventNotifier.getInstance().enqueue(EventType.EVENTTYPE_ADD_ECAMINER);
        } else {
            ToastUtils.showShortToast(this, msg);
        }
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBar = findViewById(R.id.base_status_bar);
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("体检人");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Defaults to TYPE_ADD, so a missing extra opens an empty add form.
        type = getIntent().getIntExtra(PARAMS_TYPE, 1);
        mName = findViewById(R.id.cv_name);
        mIdType = (CombinationView) findViewById(R.id.cv_id_type);
        mCardNum = (CombinationView) findViewById(R.id.cv_card_num);
        mBirthday = (CombinationView) findViewById(R.id.cv_birthday);
        mSex = (CombinationView) findViewById(R.id.cv_sex);
        mMarry = (CombinationView) findViewById(R.id.cv_marry);
        mPhone = (CombinationView) findViewById(R.id.cv_phone);
        mBtnOrder = (Button) findViewById(R.id.btn_order);

        // ID type and birthday are chosen through showSelectClick, while the other fields report
        // typing through EditIng. Both paths end in isEditAll.
        mIdType.setRightClick(this);
        mBirthday.setRightClick(this);
        mBtnOrder.setOnClickListener(this);

        mName.setOnEditing(this);
        mCardNum.setOnEditing(this);
        mSex.setOnEditing(this);
        mMarry.setOnEditing(this);
        mPhone.setOnEditing(this);

        if (type != TYPE_ADD) {
            //update 初始化参数
            ExaminerEntity.Examiner examiner = (ExaminerEntity.Examiner) getIntent().getSerializableExtra(PARAMS_EXAMINER);
            // A missing Examiner leaves the form empty, yet commit still takes the update path
            // with examinerId 0.
            if (examiner != null) {
                examinerId = examiner.getExaminerId();
                String name = examiner.getName();
                if (!StringUtils.isEmpty(name)) {
                    mName.setEditTextValue(name, true);
                }

                int certificateType = examiner.getCertificateType();
                mIdType.setEditText(getCardText(certificateType));
                // idType is copied into the field because commit checks the field, not the text
                // shown in mIdType.
                idType = certificateType;

                // Only the view is filled here, not the birthday field, so the picker still
                // preselects 1990-01-01 when editing until a date is picked.
                mBirthday.setEditText(TimeUtils.formatDate(examiner.getBirthday()));

                String mobile = examiner.getMobile();
                if (!StringUtils.isEmpty(mobile)) {
                    mPhone.setEditTextValue(mobile, true);
                }

                String idNumber = examiner.getIdNumber();
                if (!StringUtils.isEmpty(idNumber)) {
                    mCardNum.setEditTextValue(idNumber, true);
                }

                int sex = examiner.getSex();
                mSex.setIsShowCenter("3");
                mSex.setRadioValue(sex);

                int maritalStatus = examiner.getMaritalStatus();
                mMarry.setIsShowCenter("3");
                mMarry.setRadioValue(maritalStatus);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_order:
                commit();
                break;
        }
    }

    private void commit() {
        // Values are read from the views at submit time, so whatever was edited after the prefill
        // is what gets sent.
        String name = mName.getCenter();
        String cardNum = mCardNum.getCenter();
        String birthday = mBirthday.getCenter();
        int sex = mSex.getRadioValue();
        int marry = mMarry.getRadioValue();
        String phone = mPhone.getCenter();

        Logger.d(TAG, "name:" + name);
        Logger.d(TAG, "idType:" + idType);
        Logger.d(TAG, "sex:" + sex);
        Logger.d(TAG, "getTime(birthday):" + getTime(birthday));
        Logger.d(TAG, "marry:" + marry);
        Logger.d(TAG, "phone:" + phone);
        Logger.d(TAG, "cardnum:" + cardNum);

        // Checks run in on-screen order and stop at the first failure with a toast, so only one
        // problem is reported per tap.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入姓名");
            return;
        }
        if (idType == 0) {
            ToastUtils.showShortToast(this, "请选择证件类型");
            return;
        }

        if (StringUtils.isEmpty(cardNum)) {
            ToastUtils.showShortToast(this, "请输入证件号码");
            return;
        }
        // Empty input was already rejected above, so this check only refuses numbers containing
        // characters that InputUtils.isAlphanumeric rejects.
        if(!InputUtils.isAlphanumeric(cardNum)){
            ToastUtils.showShortToast(this, "证件号码不支持输入特殊字符");
            return;
        }
        // The birthday view holds the yyyy-MM-dd text set by the picker or by the prefill.
        if (StringUtils.isEmpty(birthday)) {
            ToastUtils.showShortToast(this, "请选择出生日期");
            return;
        }

        // A radio value of 0 means no option is selected, for sex here and for marital status
        // below.
        if (sex == 0) {
            ToastUtils.showShortToast(this, "请选择性别");
            return;
        }
        if (marry == 0) {
            ToastUtils.showShortToast(this, "请选择婚姻类型");
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtils.showShortToast(this, "请输入正确的手机号");
            return;
        }

        // The loading indicator stays up until showAddStatus dismisses it.
        showActionLoading();

        ReqExaminer req = new ReqExaminer();
        req.setName(name);
        req.setIdNumber(cardNum);
        req.setMobile(phone);
        req.setSex(sex);
        req.setMaritalStatus(marry);
        req.setCertificateType(idType);
        // The birthday is sent as seconds since the epoch. For example, 1990-01-01 parsed in UTC
        // gives 631152000000 ms, which is sent as 631152000; text that does not parse is sent as
        // 0.
        req.setBirthday(getTime(birthday));

        if (type == TYPE_ADD) {
            getPresenter().addExaminer(req);
        } else {
            getPresenter().updateExaminer(examinerId, req);
        }

    }

    @Override
    public ExaminerEditPresenter createPresenter() {
        return new ExaminerEditPresenter();
    }

    @Override
    public void showSelectClick(int viewId) {
        switch (viewId) {
            case R.id.cv_birthday:
                //出生日期
                Logger.d(TAG, "birthday");
                // The keyboard is hidden first so the picker does not open under it.
                if (isSHowKeyboard(mBirthday)) closeKeybord();
                // A new picker is built on every tap, so it reflects the latest picked date and
                // the current year.
                initTimePicker();
                if (pvTime != null) {
                    pvTime.show(mBirthday);
                }
                break;
            case R.id.cv_id_type:
                //证件类型
                Logger.d(TAG, "birthday");
                // The same keyboard check is used before the ID type popup.
                if (isSHowKeyboard(mIdType)) closeKeybord();
                chooseCardType();

                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public void closeKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard for the whole window via the decor view's token, whichever field
            // has focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
        }
    }

    /**
     * Detects an open keyboard by trying to hide it: hideSoftInputFromWindow returns true only
     * when it actually hid something. In that case the keyboard is shown again, leaving it as it
     * was, and true tells the caller to close it through closeKeybord.
     */
    public boolean isSHowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
        if (isOpen) {
            imm.showSoftInput(v, 0);//强制显示键盘
            return true;
        } else {
            return false;
        }
    }

    private void initTimePicker() {
        // Preselects 1990-01-01 unless a date was already picked on this screen. "0000-00-00"
        // counts as no date.
        Calendar selectedDate = DateUtils.getCalendar();
        selectedDate.setTime(getDate("1990-01-01"));
        Calendar startDate = DateUtils.getCalendar();
        if (!StringUtils.isEmpty(birthday) && !"0000-00-00".equals(birthday)) {
            selectedDate.setTime(getDate(birthday));
        }
        // The allowed range runs from 1 January 1700 to 31 December of the current year. Calendar
        // months are zero-based, so 0 is January and 11 is December.
        startDate.set(1700, 0, 1);
        Calendar endDate = DateUtils.getCalendar();
        endDate.set(TimeUtils.getCurrentYear(), 11, 31);
        pvTime = new TimePickerView.TimePickerBuilder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Logger.d(TAG, "date:" + date);
                // Stores the pick in yyyy-MM-dd, the same pattern commit parses, shows it in the
                // field and rechecks whether the form is complete.
                birthday = getTime(date);
                mBirthday.setEditText(birthday);
                Logger.d(TAG, "birthday:" + birthday);
                isEditAll();
            }
        })
                .setCyclic(true)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setOutSideCancelable(false)
                .setBgColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.main_text_color))
                .setCancelColor(getResources().getColor(R.color.main_text_color))
                .setTitleColor(getResources().getColor(R.color.main_text_color))
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .setCenterLabel(true)
                .build();
    }

    /**
     * Returns null when the text does not parse as yyyy-MM-dd. Callers always pass a non-empty
     * value, either a literal or a previously formatted pick.
     */
    private Date getDate(String birthday) {
        try {
            Date date = DateUtils.parseDate(birthday, "yyyy-MM-dd");
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses with the device's default time zone, so the same date gives different second counts
     * in different zones. A parse failure returns 0 instead of throwing.
     */
    private Long getTime(String birthday) {

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(birthday);
            long tm = date.getTime();
            return tm / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    private String getTime(Date date) {
        // Formats with the same yyyy-MM-dd pattern that getTime(String) and getDate parse, so a
        // picked date round-trips through the form.
        return DateUtils.formatTime(date.getTime(), "yyyy-MM-dd");
    }

    /**
     * Builds the three choices each time the popup opens. Rows map in order to idType 1, 2 and 3;
     * each tap closes the popup, stores the type, shows its label and rechecks the form.
     */
    private void chooseCardType() {
        final BottomPopupWindow popupWindow = new BottomPopupWindow(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTitleText("请选择证件类型");
        popupWindow.dimBackground(this, 0.7f, 1.0f);
        LinearLayout layout = popupWindow.getContentLayout();

        String[] str = new String[]{"身份证", "港澳台证件", "护照"};
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.ui_comment_list, null);
            TextView textView = view.findViewById(R.id.tv_content);
            textView.setText(str[i]);
            textView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            if (i == 0) {
                view.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        popupWindow.dismiss();
                        idType = 1;
                        mIdType.setEditText(getCardText(idType));
                        isEditAll();
                    }
                });
            } else if (i == 1) {
                view.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        popupWindow.dismiss();
                        idType = 2;
                        mIdType.setEditText(getCardText(idType));
                        isEditAll();
                    }
                });
            } else if (i == 2) {
                view.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        popupWindow.dismiss();
                        idType = 3;
                        mIdType.setEditText(getCardText(idType));
                        isEditAll();
                    }
                });
            }
            layout.addView(view);
        }
        View v = findViewById(R.id.cv_id_type);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // This second call only reports the popup display to the analytics agent; the call above
        // is the one that shows it.
        VdsAgent.showAtLocation(popupWindow, v, Gravity.CENTER, 0, 0);
    }

    /**
     * 证件类型(1.身份证, 2.港澳台证件, 3.护照)
     */
    private String getCardText(int idType) {
        // Any code other than 1, 2 or 3, including the unset 0, yields an empty label.
        String str="";
        switch (idType){
            case 1:
                str="身份证";
                break;
            case 2:
                str="港澳台证件";
                break;
            case 3:
                str="护照";
                break;
        }
        return str;
    }

    @Override
    public void EditIng() {
        Logger.d(TAG, "EditIng");
        isEditAll();
    }

    private void isEditAll() {
        // Only the text color changes here. The button can be tapped in every state, and commit
        // does its own validation.
        if (mName.isInputValid() && mIdType.isInputValid() && mCardNum.isInputValid() && mBirthday.isInputValid() && mSex.isInputValid() && mMarry.isInputValid() && mPhone.isInputValid()) {
            mBtnOrder.setTextColor(context.getResources().getColor(R.color.white));
        }
    }
}
