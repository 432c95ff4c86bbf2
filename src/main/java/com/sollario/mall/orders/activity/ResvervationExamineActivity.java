/*
 * Books, shows, reschedules or cancels a medical examination appointment tied to an order and SKU.
 * The intent's type picks the mode: the default shows an empty form, while TYPE_MODIFY and
 * TYPE_FIAL load an existing record through the presenter, which calls back into showExanimeDetail
 * to fill the rows as locked or editable. Agency choice comes back through the agency item event,
 * the date through AgencyLoader's calendar, the birthday through a TimePickerView and the card
 * type through a bottom popup, and each change re-runs isEditAll. The fields agencyId, idType,
 * hadDate, lastdate and disabled carry state between these callbacks and later decide validation
 * and whether rescheduling is allowed. The cancel and modify outcomes return through the
 * show*Success callbacks, which close this screen and open a result page through OrderProvider.
 */
package com.sollario.mall.orders.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import app.order.presenter.ExamineOrderPresenter;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateTimeUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.goodbusiness.adapter.CalendarAdapter;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.goodbusiness.model.entity.ScheduleItem;
import com.sollario.mall.orders.model.entity.OrderExamineDetail;
import com.sollario.mall.orders.view.CombinationView;
import com.sollario.mall.user.view.picktimeview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import app.util.StringUtils;

import app.photopicker.BottomPopupWindow;

import app.statusbar.StatusBarUtils;

import app.location.service.InputUtils;

import orders.ui.AfterSaleExamineView;

import app.colleague.share.DialogUtils;

import app.event.EventNotifier;

import app.order.OrderProvider;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.AgencyLoader;

public class ResvervationExamineActivity extends MvpMallBaseActivity<AfterSaleExamineView, ExamineOrderPresenter> implements AfterSaleExamineView, View.OnClickListener, CombinationView.SelectClickListener, CombinationView.EditingListener {
    private static final String TAG = "ResvervationExamine";
    /**
     * Intent extra keys read in initView; orderId and skuId are required, and examineOrderId is
     * read only in the TYPE_MODIFY and TYPE_FIAL modes.
     */
    public static final String PARAMS_ORDER = "orderId";
    public static final String PARAMS_SKU = "skuId";
    public static final String PARAMS_TYPE = "type";
    public static final String PARAMS_TITLE = "title";

    public static final String PARAMS_EXAMINE_ID = "examineOrderId";
    public static final String PARAMS_APPOINTMENT = "appointmentType";
    /**
     * Values of the type extra: 0 shows a blank form, 1 shows an existing appointment with most
     * rows locked, and 2 reloads an existing appointment with editable rows and the order button.
     */
    public static final int TYPE_Default = 0;
    public static final int TYPE_MODIFY = 1;
    public static final int TYPE_FIAL = 2;
    private CombinationView mComTitle;
    private CombinationView mCompany;
    private CombinationView mDate;
    private CombinationView mName;
    private CombinationView mBirthday;
    private CombinationView mIdType;
    private CombinationView mCard;
    private CombinationView mSex;
    private CombinationView mMarry;
    private CombinationView mPhone;
    private CombinationView mStatus;
    private Button mBtnOrder;
    private Button mBtnCancle;
    private Button mBtnModify;
    private TextView mHint;
    private String orderId;
    private String skuId;
    private int type;
    /**
     * Chosen card type: 0 means none yet, and 1 to 3 match the labels in getCardText; commit
     * refuses to proceed while it is 0.
     */
    private int idType;
    private String title;
    /**
     * Birthday as a yyyy-MM-dd string, set by the time picker and used to preselect it the next
     * time it opens; commit reads the row text through a local variable instead.
     */
    private String birthday;
    /**
     * Selected agency, set from the detail record, from the agency item event or from a one-item
     * agency list; both the calendar and commit require it.
     */
    private String agencyId;
    private String examineOrderId;
    /**
     * Appointment date handed to the calendar as its starting point; the detail record supplies it
     * in seconds, and a calendar pick replaces it with ScheduleItem.getDate().
     */
    private long hadDate = 0;
    private TimePickerView pvTime;
    /**
     * Taken from the detail record; a nonzero value locks the date row and makes the modify button
     * show a limit toast instead of the confirm dialog.
     */
    private int disabled;
    /**
     * Date string loaded from the record; the modify button is enabled only when a newly picked
     * date differs from it.
     */
    private String lastdate;
    private LinearLayout mllBottom;
    /**
     * When 2 in TYPE_MODIFY mode, the hint and action buttons are hidden, a call row is shown, and
     * the date row stays locked.
     */
    private int appointmentType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resvervation_examine);
        // Registered before initView so that an agency picked on the agency list screen reaches
        // onEvent; the subscription is removed in onDestroy.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_clickAgencyItem}, this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        StatusBarUtils.setLightStatusBar(this, true);
        // From API 19 onward, the title bar gets top padding equal to the status bar height so
        // that it sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View titleBar = findViewById(R.id.title_bar);
            titleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        findViewById(R.id.right_img).setVisibility(View.GONE);
        // This local variable shadows the title field, which is why the intent title is stored
        // through this.title.
        TextView title = (TextView) findViewById(R.id.page_title);
        title.setText("预约体检");

        View backView = findViewById(R.id.back_view);
        backView.setOnClickListener(this);

        orderId = getIntent().getStringExtra(PARAMS_ORDER);
        skuId = getIntent().getStringExtra(PARAMS_SKU);
        type = getIntent().getIntExtra(PARAMS_TYPE, 0);
        this.title = getIntent().getStringExtra(PARAMS_TITLE);
        appointmentType = getIntent().getIntExtra(PARAMS_APPOINTMENT, 0);
        // Without both ids the screen finishes and returns before any row is looked up or any
        // request is sent.
        if (StringUtils.isEmpty(orderId) || StringUtils.isEmpty(skuId)) {
            finish();
            return;
        }

        mComTitle = (CombinationView) findViewById(R.id.com_title);
        mCompany = (CombinationView) findViewById(R.id.company);
        mDate = (CombinationView) findViewById(R.id.date);

        mName = (CombinationView) findViewById(R.id.name);
        mBirthday = (CombinationView) findViewById(R.id.birthday);
        mIdType = (CombinationView) findViewById(R.id.id_type);
        mCard = (CombinationView) findViewById(R.id.card);
        mSex = (CombinationView) findViewById(R.id.sex);
        mMarry = (CombinationView) findViewById(R.id.marry);
        mPhone = (CombinationView) findViewById(R.id.phone);
        mStatus = (CombinationView) findViewById(R.id.com_status);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
        mBtnCancle = (Button) findViewById(R.id.btn_cancle);
        mBtnModify = (Button) findViewById(R.id.btn_modify);
        mHint = (TextView) findViewById(R.id.tv_hint);
        mllBottom = (LinearLayout) findViewById(R.id.ll_bottom);

        mCompany.setRightClick(this);
        mDate.setRightClick(this);
        mIdType.setRightClick(this);
        mBirthday.setRightClick(this);
        mBtnOrder.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
        mName.setOnEditing(this);
        mCard.setOnEditing(this);
        mPhone.setOnEditing(this);
        mMarry.setOnEditing(this);
        mSex.setOnEditing(this);

        // The modify button starts grey and disabled; only onScheduleSelect enables it, once a
        // different valid date is picked.
        mBtnModify.setTextColor(context.getResources().getColor(R.color.bgColor888));
        mBtnModify.setEnabled(false);
        mBtnModify.setClickable(false);

        // Modify mode loads the record and hides the content and bottom areas until
        // showExanimeDetail makes them visible again.
        if (type == TYPE_MODIFY) {
            examineOrderId = getIntent().getStringExtra(PARAMS_EXAMINE_ID);
            title.setText("预约详情");
            mStatus.setVisibility(View.VISIBLE);
            showLoading();
            getPresenter().loadExamineDetail(examineOrderId);

            View bottomView = findViewById(R.id.content);
            bottomView.setVisibility(View.GONE);
            View bottom = findViewById(com.taobao.accs.R.id.bottom);
            bottom.setVisibility(View.GONE);
            // With appointmentType 2 the normal buttons are replaced by a row whose click opens
            // the phone dialer.
            if (appointmentType == 2) {
                mHint.setVisibility(View.GONE);
                mllBottom.setVisibility(View.GONE);
                View callRow = findViewById(R.id.rl_bootom);
                callRow.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoTel();
                    }
                });
            } else {
                mllBottom.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                View callRow = findViewById(R.id.rl_bootom);
                callRow.setVisibility(View.GONE);
            }
            // Tapping the error view repeats the same detail request with a loading indicator.
            setOnErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    getPresenter().loadExamineDetail(examineOrderId);
                }
            });

        } else if (type == TYPE_FIAL) {
            examineOrderId = getIntent().getStringExtra(PARAMS_EXAMINE_ID);
            title.setText("体检预约");
            mStatus.setVisibility(View.VISIBLE);
            showLoading();
            getPresenter().loadExamineDetail(examineOrderId);
            mBtnOrder.setVisibility(View.VISIBLE);
        } else {
            // A new booking shows the title passed in the intent as an editable value.
            mBtnOrder.setVisibility(View.VISIBLE);
            mComTitle.setCenterTextValue(this.title, true);
        }
        // Runs in every mode; if the SKU has exactly one agency, that agency is filled in
        // automatically.
        getCompanylist();
    }


    @Override
    public void onEvent(int eventCode, Object data) {
        super.onEvent(eventCode, data);
        // The agency item event carries the AgencyItem picked in the agency list; a null item or an
        // empty name leaves the current choice in place.
        if (eventCode == EventType.EventType_clickAgencyItem) {
            AgencyItem item = (AgencyItem) data;
            if (item != null && !StringUtils.isEmpty(item.getAgencyName())) {
                mCompany.setEditText(item.getAgencyName());
                agencyId = item.getAgencyId();
                isEditAll();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public ExamineOrderPresenter createPresenter() {
        return new ExamineOrderPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_order:
                commit();
                break;
            case R.id.btn_cancle:
                showCancleDialog();
                break;
            case R.id.btn_modify:
                // A nonzero disabled value from the record blocks rescheduling and shows a limit
                // toast instead.
                if (disabled == 0)
                    showDialog();
                else
                    ToastUtils.showShortToast(context, "已到修改上限次数");
                break;
        }
    }

    /**
     * Reads every row and validates the values in a fixed order, so the first failing check shows
     * its toast and stops; for example, an invalid phone number is reported even when the agency
     * is also missing. For the sex and marital radio rows, 0 means nothing is selected.
     */
    private void commit() {
        String date = mDate.getCenter();
        String name = mName.getCenter();
        String birthday = mBirthday.getCenter();
        String card = mCard.getCenter();
        int sex = mSex.getRadioValue();
        int marry = mMarry.getRadioValue();

        String phone = mPhone.getCenter();
        if (!StringUtils.isMobile(phone)) {
            dismissActionLoading();
            ToastUtils.showShortToast(context, "请输入正确的手机号！");
            return;
        }
        if (StringUtils.isEmpty(agencyId)) {
            ToastUtils.showShortToast(this, "请选择体检机构");
            return;
        }
        if (StringUtils.isEmpty(date)) {
            ToastUtils.showShortToast(this, "请选择体检日期");
            return;
        }

        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入体检人姓名");
            return;
        }
        if (StringUtils.isEmpty(birthday)) {
            ToastUtils.showShortToast(this, "请选择出生日期");
            return;
        }
        if (idType == 0) {
            ToastUtils.showShortToast(this, "请选择证件类型");
            return;
        }

        if (StringUtils.isEmpty(card)) {
            ToastUtils.showShortToast(this, "请输入证件号码");
            return;
        }
        // The card number may contain letters and digits only, as InputUtils decides.
        if (!InputUtils.isAlphanumeric(card)) {
            ToastUtils.showShortToast(this, "证件号码不支持输入特殊字符");
            return;
        }

        if (sex == 0) {
            ToastUtils.showShortToast(this, "请选择性别");
            return;
        }
        if (marry == 0) {
            ToastUtils.showShortToast(this, "请选择婚姻类型");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "请输入电话号码");
            return;
        }

        // Once every check passes, the action loading indicator is shown and the collected values
        // are logged.
        showActionLoading();
        Logger.d(TAG, "name:" + name);
        Logger.d(TAG, "card:" + card);
        Logger.d(TAG, "sex:" + sex);
        Logger.d(TAG, "birthday:" + birthday);
        Logger.d(TAG, "marry:" + marry);
        Logger.d(TAG, "skuId:" + skuId);
        Logger.d(TAG, "date:" + date);
        Logger.d(TAG, "orderId:" + orderId);
        Logger.d(TAG, "agencyId:" + agencyId);
    }

    /**
     * Sends the new date as epoch seconds from getTime(String); a row that cannot be parsed is
     * sent as 0.
     */
    private void modify() {
        String date = mDate.getCenter();
        showActionLoading();
        getPresenter().editAppointment(examineOrderId, getTime(date));
    }

    private void cancle() {
        showActionLoading();
        getPresenter().cancelExamine(examineOrderId);
    }

    private void showDialog() {
        // The negative button has no listener, so it only closes the dialog; the positive button
        // starts the change of date.
        DialogUtils.showConfirmDialog(this, "请确认是否改期", "再想想", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                modify();
            }
        }, false);
    }

    private void showCancleDialog() {
        DialogUtils.showConfirmDialog(this, "请确认是否取消", "再想想", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancle();
            }
        }, false);
    }

    @Override
    public void showExanimeDetail(OrderExamineDetail item) {
        Logger.d(TAG, "showExanimeDetail:");
        dismissLoading();
        if (item != null) {
            View contentView = findViewById(R.id.content);
            contentView.setVisibility(View.VISIBLE);
            View bottom = findViewById(com.taobao.accs.R.id.bottom);
            bottom.setVisibility(View.VISIBLE);
            showContent(item);
        }
    }

    public void showReserverSuccess(String code, String message) {
        dismissActionLoading();
        // On code "0" this screen closes and the result page opens with mode 0 and the chosen date
        // and agency; any other code shows the message and a simple result page with mode 1. The
        // examine list refresh is queued in both cases.
        if (code.equals("0")) {
            finish();
            OrderProvider.getInstance().openExamineResult(context, 0, examineOrderId, mDate.getCenter(), orderId, mCompany.getCenter());
        } else {
            ToastUtils.showShortToast(context, message);
            OrderProvider.getInstance().openReservationResultSimple(context, 1, orderId, message);
        }
        EventNotifier.getInstance().enqueue(EventType.EventType_refesh_examineList);
    }

    @Override
    public void showCancleSuccess(String code) {
        Logger.d(TAG, "showCancleSuccess");
        Logger.d(TAG, "examineOrderId:" + examineOrderId);
        Logger.d(TAG, "mDate.getCenter():" + mDate.getCenter());
        dismissActionLoading();
        // Only code "0" leads anywhere, closing this screen and opening the result page with mode
        // 2; other codes just dismiss the loader.
        if (code.equals("0")) {
            finish();
            OrderProvider.getInstance().openExamineResult(context, 2, examineOrderId, mDate.getCenter(), orderId, null);
        }

    }

    @Override
    public void showModifySuccess(String code, String message) {
        Logger.d(TAG, "showModifySuccess");
        Logger.d(TAG, "examineOrderId:" + examineOrderId);
        Logger.d(TAG, "mDate.getCenter():" + mDate.getCenter());
        dismissActionLoading();
        // Success opens the result page with mode 3 and the new date; failure shows the message
        // and a simple result page with mode 4.
        if (code.equals("0")) {
            finish();
            OrderProvider.getInstance().openExamineResult(context, 3, examineOrderId, mDate.getCenter(), orderId, mCompany.getCenter());
        } else {
            ToastUtils.showShortToast(context, message);
            OrderProvider.getInstance().openReservationResultSimple(context, 4, orderId, message);
        }

    }

    /**
     * Fills each row from the record; TYPE_MODIFY passes false to lock rows and hides their
     * arrows, while the other modes pass true so the user can edit.
     */
    private void showContent(OrderExamineDetail item) {

        if (item.getSkuInfo() != null) {
            String title = item.getSkuInfo().getMasterTitle();
            if (!StringUtils.isEmpty(title)) {
                if (type == TYPE_MODIFY) {
                    mComTitle.setCenterTextValue(title, false);
                } else {
                    mComTitle.setCenterTextValue(title, true);
                }

            }
        }

        if (item.getAgencyInfo() != null) {
            String title = item.getAgencyInfo().getAgencyName();
            if (!StringUtils.isEmpty(title)) {
                if (type == TYPE_MODIFY) {
                    mCompany.setEditTextValue(title, false);
                    mCompany.hideArrow();
                } else {
                    mCompany.setEditTextValue(title, true);
                }
            }
        }

        // agencyId is taken from the record even when the agency name is empty, so the calendar
        // can still open.
        if (item.getAgencyInfo() != null) {
            agencyId = item.getAgencyInfo().getAgencyId();
        }

        // The record stores the date in seconds, so it is multiplied by 1000 for formatting, while
        // hadDate keeps the value in seconds.
        long date = item.getAppointmentDate();
        hadDate = date;
        String apportDate = DateUtils.formatTime(date * 1000, "yyyy-MM-dd");
        Logger.d(TAG, "apportDate:" + apportDate);
        disabled = item.getDisabled();
        // The date row is locked for appointmentType 2, editable when disabled is 0, and locked
        // otherwise.
        if (!StringUtils.isEmpty(apportDate)) {
            lastdate = apportDate;
            if (appointmentType == 2) {
                mDate.setEditTextValue(apportDate, false);
                mDate.hideArrow();
            } else if (disabled == 0) {
                mDate.setEditTextValue(apportDate, true);
            } else {
                mDate.setEditTextValue(apportDate, false);
                mDate.hideArrow();
            }
        }

        String name = item.getName();
        if (!StringUtils.isEmpty(name)) {
            if (type == TYPE_MODIFY) {
                mName.setEditTextValue(name, false);
            } else {
                mName.setEditTextValue(name, true);
            }
        }

        int cardType = item.getCardType();
        // A card type outside 1 to 3 shows an empty label, and copying it into idType means that
        // commit rejects a record of type 0.
        if (type == TYPE_MODIFY) {
            mIdType.setEditTextValue(getCardText(cardType), false);
            mIdType.hideArrow();
        } else {
            mIdType.setEditTextValue(getCardText(cardType), true);
        }
        idType = cardType;
        // The long literal makes the seconds-to-milliseconds multiplication long arithmetic.
        long birthday = item.getBirthday() * 1000l;
        String birthdayS = DateUtils.formatTime(birthday, "yyyy-MM-dd");
        if (!StringUtils.isEmpty(birthdayS)) {
            if (type == TYPE_MODIFY) {
                mBirthday.setEditTextValue(birthdayS, false);
                mBirthday.hideArrow();
            } else {
                mBirthday.setEditTextValue(birthdayS, true);
            }
        }

        String card = item.getIdCard();
        if (!StringUtils.isEmpty(card)) {
            if (type == TYPE_MODIFY) {
                mCard.setEditTextValue(card, false);
            } else {
                mCard.setEditTextValue(card, true);
            }
        }

        // Modify mode turns the numeric values into text labels, where 1 means male or married and
        // any other value means female or unmarried; the other modes pass the raw values to
        // setRadioValue.
        if (type == TYPE_MODIFY) {
            int ss = item.getSex();
            String sex = ss == 1 ? "男" : "女";
            mSex.setIsShowCenter("2");
            mSex.setEditTextValue(sex, false);

            ss = item.getMaritalStatus();
            String marry = ss == 1 ? "已婚" : "未婚";
            mMarry.setIsShowCenter("2");
            mMarry.setEditTextValue(marry, false);

        } else {
            int sex = item.getSex();
            mSex.setIsShowCenter("3");
            mSex.setRadioValue(sex);
            int marry = item.getMaritalStatus();
            mMarry.setIsShowCenter("3");
            mMarry.setRadioValue(marry);
        }

        String phone = item.getMobile();
        if (!StringUtils.isEmpty(phone)) {
            if (type == TYPE_MODIFY) {
                mPhone.setEditTextValue(phone, false);
            } else {
                mPhone.setEditTextValue(phone, true);
            }
        }
        int status = item.getExamineStatus();
        setStatus(status);
    }


    @Override
    public void showSelectClick(int type) {
        switch (type) {
            case R.id.company:
                Logger.d(TAG, "company");
                // Opens the agency list with the current agencyId; the user's choice returns
                // through the agency item event.
                GoodsNavigator.getInstance().startAgencyList(this, "1", skuId, agencyId);
                break;
            case R.id.date:
                Logger.d(TAG, "date");
                Logger.d(TAG, "agencyId:" + agencyId);
                final AgencyLoader loader = new AgencyLoader();
                // The calendar needs an agency, so without one only a toast is shown.
                if (!StringUtils.isEmpty(agencyId)) {
                    loader.showCalendar(ResvervationExamineActivity.this, agencyId, skuId, hadDate, true, new AgencyLoader.OnScheduleListener() {
                        @Override
                        public void onLoading() {
                            showActionLoading();
                        }

                        @Override
                        public void onComplete() {
                            Logger.d(TAG, "onComplete:");
                            dismissActionLoading();
                        }

                        @Override
                        public void onError(String errcode, String msg) {
                            Logger.d(TAG, "msg:" + msg);
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtils.showShortToast(ResvervationExamineActivity.this, msg);
                            }
                            dismissActionLoading();
                        }
                    }, new CalendarAdapter.OnScheduleSelectListener() {
                        @Override
                        public void onSelect(ScheduleItem item) {

                            // The dialog is dismissed first, so a null pick simply closes it.
                            loader.getCalendarDialog().dismiss();
                            if (item == null) {
                                return;
                            }
                            // Saving the picked date lets the calendar start from it when opened
                            // again.
                            hadDate = item.getDate();
                            mDate.setEditText(DateTimeUtils.formatDate(item.getDate()));
                            isEditAll();
                            // In modify mode the button is enabled only for a date that differs
                            // from lastdate and parses to positive seconds; choosing the loaded
                            // date again turns it grey.
                            if (ResvervationExamineActivity.this.type == TYPE_MODIFY) {
                                String newdate = mDate.getCenter();
                                Logger.d(TAG, "newdate:" + newdate);
                                Logger.d(TAG, "lastdate:" + lastdate);
                                if (!newdate.equals(lastdate) && getTime(newdate) > 0) {
                                    mBtnModify.setTextColor(context.getResources().getColor(R.color.white));
                                    mBtnModify.setClickable(true);
                                    mBtnModify.setEnabled(true);
                                } else {
                                    mBtnModify.setTextColor(context.getResources().getColor(R.color.bgColor888));
                                    mBtnModify.setEnabled(false);
                                    mBtnModify.setClickable(false);
                                }
                            }
                        }
                    });
                } else {
                    ToastUtils.showShortToast(context, "请先选择体检机构");
                }
                break;
            case R.id.id_type:
                Logger.d(TAG, "birthday");
                // Any open keyboard is hidden before the popup or picker is shown.
                if (isSHowKeyboard(mIdType)) {
                    closeKeybord();
                }
                chooseCardType();
                break;
            case R.id.birthday:
                Logger.d(TAG, "birthday");
                if (isSHowKeyboard(mBirthday)) {
                    closeKeybord();
                }
                // The picker is rebuilt on every tap so that its starting selection follows the
                // current birthday.
                initTimePicker();
                if (pvTime != null)
                    pvTime.show(mBirthday);
                break;
        }

    }

    private void getCompanylist() {
        AgencyLoader loader = new AgencyLoader();
        // Requests the first page of 20 agencies for this SKU, and only a result with a total of
        // exactly 1 and a one-item list fills and locks the company row; otherwise the user must
        // pick an agency.
        loader.requestAgencyList(skuId, 20, 1, new AgencyLoader.AgencyCallback<CommonPageData<AgencyItem>>() {
            @Override
            public void onResult(String code, CommonPageData<AgencyItem> data, String message) {
                if (data != null) {
                    int total = data.getPage().getTotal();
                    Logger.d(TAG, " total:" + total);
                    if (total == 1 && data.getList() != null && data.getList().size() == 1) {
                        AgencyItem agencyItem = data.getList().get(0);
                        mCompany.setEditTextValue(agencyItem.getAgencyName(), false);
                        agencyId = agencyItem.getAgencyId();
                    }
                }
            }
        });
    }

    /**
     * Maps status codes 0 to 5 to their labels; any other code passes a null label to the status
     * row.
     */
    private void setStatus(int type) {
        String status = null;
        switch (type) {
            case 0:
                status = "未预约";
                break;
            case 1:
                status = "待审核";
                break;
            case 2:
                status = "已预约";
                break;
            case 3:
                status = "已到检";
                break;
            case 4:
                status = "已取消";
                break;
            case 5:
                status = "预约失败";
                break;
        }
        mStatus.setCenterTextValue(status, false);
    }

    /**
     * 时间选择
     */
    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = DateUtils.getCalendar();
        // The picker starts on 1990-01-01 unless the user has already picked a birthday.
        selectedDate.setTime(getDate("1990-01-01"));

        Calendar startDate = DateUtils.getCalendar();
        if (!StringUtils.isEmpty(birthday) && !"0000-00-00".equals(birthday)) {
            selectedDate.setTime(getDate(birthday));
        }
        // Calendar months are zero-based, so the allowed range runs from January 1, 1700 to
        // December 31 of the current year.
        startDate.set(1700, 0, 1);
        //结束时间
        Calendar endDate = DateUtils.getCalendar();
        endDate.set(DateTimeUtils.getCurrentYear(), 11, 31);

        pvTime = new TimePickerView.TimePickerBuilder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Logger.d(TAG, "date:" + date);
                // The picked Date is stored as a yyyy-MM-dd string and shown in the row, and then
                // the fill state is rechecked.
                birthday = getTime(date);
                mBirthday.setEditText(birthday);
                Logger.d(TAG, "birthday:" + birthday);
                isEditAll();
            }
        }).isDialog(true)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                //年月日时分秒
                .setLabel("年", "月", "日", "", "", "")
                .isCyclic(false)
                .setSubmitColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.textColor666))
                .setTitleColor(getResources().getColor(R.color.textColor666))
                .setContentTextColor(getResources().getColor(R.color.textColor666))
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .isCenterLabel(true)
                .build();
    }


    private void chooseCardType() {
        // Builds one row for each of the three card types; row index i sets idType to i + 1, so it
        // matches getCardText.
        final BottomPopupWindow popup = new BottomPopupWindow(this);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 设置标题
        popup.setTitleText("请选择证件类型");
        popup.dimBackground(this, 0.7f, 1f);
        // 设置内容
        LinearLayout content = popup.getContentLayout();
        String[] str = new String[]{"身份证", "港澳台证件", "护照"};
        for (int i = 0; i < 3; i++) {
            View item = LayoutInflater.from(context).inflate(R.layout.layout_invoice_order, null);
            TextView itemName = (TextView) item.findViewById(R.id.value);
            itemName.setText(str[i]);
            itemName.setTextColor(context.getResources().getColor(R.color.textColor666));
            if (i == 0) {
                item.findViewById(R.id.check_view).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        idType = 1;
                        mIdType.setEditText(getCardText(idType));
                        isEditAll();
                    }

                });
            } else if (i == 1) {
                item.findViewById(R.id.check_view).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        idType = 2;
                        mIdType.setEditText(getCardText(idType));
                        isEditAll();
                    }

                });
            } else if (i == 2) {
                item.findViewById(R.id.check_view).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        idType = 3;
                        mIdType.setEditText(getCardText(idType));
                        isEditAll();
                    }

                });
            }

            content.addView(item);
        }
        View parent = findViewById(R.id.id_type);
        // The popup is shown centred, anchored to the card type row.
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns labels for 1 to 3 and an empty string for any other value.
     */
    private String getCardText(int idType) {
        String text = "";
        switch (idType) {
            case 1:
                text = "身份证";
                break;
            case 2:
                text = "港澳台证件";
                break;
            case 3:
                text = "护照";
                break;
        }
        return text;
    }


    @Override
    public void EditIng() {
        Logger.d(TAG, "EditIng");
        isEditAll();
    }

    /**
     * When all eight rows report that they are filled, the order button text turns white; the
     * method never reverts the color, never changes the enabled state, and does not check idType.
     */
    private void isEditAll() {
        if (mCompany.isInputValid()
                && mDate.isInputValid()
                && mName.isInputValid()
                && mBirthday.isInputValid()
                && mCard.isInputValid()
                && mSex.isInputValid()
                && mMarry.isInputValid()
                && mPhone.isInputValid()) {
            mBtnOrder.setTextColor(context.getResources().getColor(R.color.white));
        }
    }


    public boolean isSHowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only if a keyboard was hidden; the keyboard is then
        // shown again and true is returned, so the caller closes it itself.
        if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            imm.showSoftInput(v, 0);
            return true;
        }
        return false;
    }


    public void closeKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so the keyboard is hidden whichever field has focus.
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
    }

    private String getTime(Date date) {
        return DateUtils.formatTime(date.getTime(), "yyyy-MM-dd");
    }

    /**
     * 日期中文处理
     */
    public String reformatDate(String source) {
        // Splits the string at its first and last dash, so "a-b-c" becomes "a年b月c日"; a string with
        // no dash makes substring throw.
        int index0 = source.indexOf("-");
        int index1 = source.lastIndexOf("-");

        source = source.substring(0, index0) + "年" + source.substring(index0 + 1, index1) + "月" + source.substring(index1 + 1, source.length()) + "日";
        return source;
    }

    private Date getDate(String time) {
        try {
            // Returns null when parsing fails.
            return DateUtils.parseDate(time, "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses yyyy-MM-dd in the default time zone and returns epoch seconds; a ParseException
     * leaves the value at 0, which the modify check treats as invalid.
     */
    private Long getTime(String time) {
        Long value = 0l;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            value = format.parse(time).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value / 1000;

    }

    protected void gotoTel() {
        // ACTION_DIAL only fills in the number in the dialer, and the user must still start the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
