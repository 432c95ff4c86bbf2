/*
 * Collects or shows invoice details for an order, with the screen's layout and behaviour chosen by
 * the integer extra that initdata reads. When fromFlag is From_OrderConfirm, the entered invoice
 * is validated and posted as an event, and the screen closes. When it is From_OrderDetial, the
 * invoice is validated and sent through the presenter's commitInvoice, and the answer arrives in
 * supplementResult. When it is From_InvoiceDetial, the presenter's loadInvoiceInfo result is
 * rendered and can be opened as a web page or emailed. The presenter's callbacks fill companyList
 * and invoicedetial, which the click handlers and the company adapter later read. BuyerType, set
 * by the two buyer-type clicks, decides whether the tax-number row and the company list appear and
 * which checks apply.
 */
package com.sollario.mall.orders.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.InvoicePresenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.InvoiceDetial;
import com.sollario.mall.orders.model.entity.InvoiceHistoryCompany;
import com.sollario.mall.webview.WebNavigator;

import app.event.EventNotifier;
import app.statusbar.StatusBarUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import app.util.StringUtils;
import app.location.service.UserManager;
import app.colleague.share.InputDialog;
import app.colleague.share.InvoiceDialog;

import java.util.List;
import java.util.regex.Pattern;

import orders.ui.InvoiceView;

/**
 * Serves both as the InvoiceView the presenter reports back to and as the click listener for its
 * own buttons, so onClick dispatches on the clicked view's id.
 */
public class InvoiceActivity extends MvpMallBaseActivity<InvoiceView, InvoicePresenter> implements InvoiceView, View.OnClickListener {
    public static final String TAG = "InvoiceActivity";
    /**
     * Holds From_OrderConfirm, From_OrderDetial or From_InvoiceDetial. If the extra is absent it
     * stays 0, no branch in initView matches, and inputComplate neither posts nor commits.
     */
    private int fromFlag = 0;//来自那个页面
    private String orderId;//订单id
    /**
     * Intent extra keys that initdata reads; a caller starting this screen must put its values
     * under these names.
     */
    public static final String From_Key = "fromkey";
    public static final String OrderId_Key = "OrderIdKey";
    public static final String Invoice_Key = "Invoice_Key";

    /**
     * Read only when fromFlag is From_OrderConfirm, to prefill the form through showInitData.
     */
    private Invoice initParamObject;//初始化的参数
    public static final int From_OrderConfirm = 1;//订单确认页面
    public static final int From_OrderDetial = 2;//订单详情
    public static final int From_InvoiceDetial = 3;//发票详情
    /**
     * Stays 0 only until initView's performClick on the personal button sets it to 1;
     * inputComplate copies it into the Invoice it builds.
     */
    private int BuyerType = 0;//类型(1个人，2公司)

    private InputDialog inputDialog;//邮箱确认
    private EditText ed_title_name, ed_invoice_taxnum, ed_invoice_phone, ed_invoice_email;
    private InvoiceDialog promtdialog;   // 右上角dialog
    private RecyclerView rv_invoice_name_popup;
    /**
     * Set by the getCompanyList callback. Until the presenter answers it is null, so
     * showNamePopupWindow keeps the list hidden.
     */
    private List<InvoiceHistoryCompany> companyList;
    /**
     * Set only by getInvoiceInfo with a non-null result; the view-invoice click and sendEmail read
     * it.
     */
    private InvoiceDetial invoicedetial;
    private CustomCountDownTimer customCountDownTimer;//提交发票成功后的自动返回倒计时

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427415);
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up, pads view 2131231508 by the status bar height so its content
            // starts below the bar.
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // ADJUST_PAN pans the window to keep the focused field visible, instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initdata must run first, because initView branches on fromFlag and reads orderId and
        // initParamObject.
        initdata();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the auto-return countdown, so its onFinish cannot call back() after the activity
        // is destroyed.
        if (customCountDownTimer != null) {
            customCountDownTimer.cancel();
            customCountDownTimer = null;
        }
        super.onDestroy();
    }

    private void initdata() {
        // A missing extra yields 0 for the flag and null for the order id and the Invoice.
        fromFlag = getIntent().getIntExtra(From_Key, 0);
        orderId = getIntent().getStringExtra(OrderId_Key);
        initParamObject = (Invoice) getIntent().getSerializableExtra(Invoice_Key);
    }


    @Override
    public void initView() {
        super.initView();
        findViewById(2131230825).setOnClickListener(this);
        // The order-confirm and order-detail branches differ only in view 2131231850: the
        // order-detail branch shows it and writes orderId into view 2131232883.
        if (fromFlag == From_OrderConfirm) {
            ((TextView) findViewById(2131232421)).setText("发票信息");
            findViewById(2131231851).setVisibility(View.VISIBLE);
            findViewById(2131231848).setVisibility(View.VISIBLE);
            findViewById(2131232015).setVisibility(View.GONE);
            findViewById(2131231847).setVisibility(View.GONE);
            findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
            findViewById(2131231850).setVisibility(View.GONE);
            // The company list loads asynchronously; the result arrives in getCompanyList.
            getPresenter().loadCompanyList();
        } else if (fromFlag == From_OrderDetial) {
            ((TextView) findViewById(2131232421)).setText("发票信息");
            findViewById(2131231851).setVisibility(View.VISIBLE);
            findViewById(2131231848).setVisibility(View.VISIBLE);
            findViewById(2131232015).setVisibility(View.GONE);
            findViewById(2131231847).setVisibility(View.GONE);
            findViewById(2131231850).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131232883)).setText(orderId);
            findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
            getPresenter().loadCompanyList();
        } else if (fromFlag == From_InvoiceDetial) {
            ((TextView) findViewById(2131232421)).setText("发票详情");
            findViewById(2131231851).setVisibility(View.GONE);
            findViewById(2131231847).setVisibility(View.VISIBLE);
            findViewById(R.id.right_icon).setVisibility(View.GONE);
            // The detail view needs an order id. Without one an error view is shown and no request
            // is made.
            if (StringUtils.isEmpty(orderId)) {
                showErrorView("系统异常");
            } else {
                // This loading indicator is dismissed in getInvoiceInfo, whatever its result.
                showLoading();
                getPresenter().loadInvoiceInfo(orderId);
            }
        }
        ((ImageView) findViewById(R.id.right_icon)).setImageResource(2131165501);
        findViewById(R.id.right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused, and is not shown while the activity is
                // finishing.
                if (promtdialog == null) {
                    promtdialog = new InvoiceDialog(InvoiceActivity.this);
                }
                if (!isFinishing()) {
                    promtdialog.show();
                }
            }
        });
        ed_title_name = (EditText) findViewById(2131233140);
        ed_invoice_taxnum = (EditText) findViewById(2131232888);
        ed_invoice_phone = (EditText) findViewById(2131232884);
        ed_invoice_email = (EditText) findViewById(2131232882);
        rv_invoice_name_popup = (RecyclerView) findViewById(2131232305);
        ((TextView) findViewById(2131232884)).setText(UserManager.getInstance().getMobile(this));

        findViewById(2131230905).setOnClickListener(this);
        findViewById(2131230904).setOnClickListener(this);
        findViewById(2131230842).setOnClickListener(this);
        // Runs the personal case of onClick, which sets BuyerType to 1, hides the tax row and
        // calls setHint on ed_title_name. It must therefore come after ed_title_name is assigned.
        findViewById(2131230905).performClick();//默认个人
        //输入框获得焦点 公司popupwindow显示
        ed_title_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the company list and losing focus hides it;
                // showNamePopupWindow still applies its buyer-type and empty-list checks.
                showNamePopupWindow(hasFocus);
            }
        });
        //输入框内容改变监听
        ed_title_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框内容发生改变
                if (s != null) {
                    // This fires on programmatic setText as well. A company-row click sets the
                    // text, which shows the list here, and then hides it again afterwards.
                    filterCompany(s.toString());
                    showNamePopupWindow(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //补开发票及发票详情页面的点击事件
        findViewById(2131230826).setOnClickListener(this);
        findViewById(2131230856).setOnClickListener(this);
        findViewById(2131230885).setOnClickListener(this);
        // Prefilling comes after the default personal click, so the saved buyer type overrides it,
        // and after the listeners are attached.
        if (fromFlag == From_OrderConfirm) {
            showInitData(initParamObject);
        }

    }

    //显示并刷新或者隐藏公司列表popupwindow
    private void showNamePopupWindow(boolean show) {
        // Personal buyers never see the company list.
        if (BuyerType == 1) {
            findViewById(2131231849).setVisibility(View.GONE);
            return;
        }
        // A null or empty companyList keeps the list hidden.
        if (companyList == null || companyList.size() <= 0) {
            findViewById(2131231849).setVisibility(View.GONE);
            return;
        }
        if (show) {
            // A new layout manager is set on every show. The adapter is created only once, with
            // the list reference current at that moment.
            rv_invoice_name_popup.setLayoutManager(new LinearLayoutManager(this));
            if (rv_invoice_name_popup.getAdapter() == null) {
                rv_invoice_name_popup.setAdapter(new CompanyAdapter(this, companyList));
            }
            findViewById(2131231849).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131231849).setVisibility(View.GONE);
        }
    }

    private void filterCompany(String value) {

    }


    /**
     * Builds an Invoice from the fields and validates it; the first failing check shows a toast
     * and stops. For example, with name "A", BuyerType 2 and an empty tax number, the toast asks
     * for the tax number and nothing is sent. The email is optional: an empty email passes, while
     * a non-empty one must pass isEmail.
     */
    private void inputComplate() {
        try {
            final Invoice invoice = new Invoice();
            // The invoice type is always 1 here.
            invoice.setInvoiceType(1);
            invoice.setBuyerType(BuyerType);
            invoice.setBuyerName(ed_title_name.getText() == null ? "" : ed_title_name.getText().toString());
            // The tax number is read only when the tax-number row (2131231852) is visible;
            // when it is skipped, getTaxNum() keeps whatever Invoice
            // defaults to, and for BuyerType 2 an empty value blocks submission below.
            if (findViewById(2131231852).getVisibility() == View.VISIBLE) {
                invoice.setTaxNum(ed_invoice_taxnum.getText() == null ? "" : ed_invoice_taxnum.getText().toString());
            }
            invoice.setPhone(ed_invoice_phone.getText() == null ? "" : ed_invoice_phone.getText().toString());
            invoice.setEmail(ed_invoice_email.getText() == null ? "" : ed_invoice_email.getText().toString());
            // Stays null when every check passes; the checks are chained, so only the first
            // failure is reported.
            String errorMsg = null;
            if (StringUtils.isEmpty(invoice.getBuyerName())) {
                errorMsg = "请输入个人/单位名称";
            } else if (invoice.getBuyerType() == 2) {//公司
                if (StringUtils.isEmpty(invoice.getTaxNum())) {
                    errorMsg = "请输入纳税人识别号";
                }
            }
            if (StringUtils.isEmpty(errorMsg)) {
                // Phone checks run only when the name and tax checks have passed. The phone is
                // trimmed for isMobile but stored untrimmed.
                if (StringUtils.isEmpty(invoice.getPhone())) {
                    errorMsg = "请输入开票人的手机号码";
                } else if (!StringUtils.isEmpty(invoice.getPhone()) && !StringUtils.isMobile(invoice.getPhone().trim())) {
                    errorMsg = "手机号格式错误";
                } else if (!StringUtils.isEmpty(invoice.getEmail()) && !isEmail(invoice.getEmail().trim())) {
                    errorMsg = "邮箱格式错误";
                }
            }
            if (!StringUtils.isEmpty(errorMsg)) {
                ToastUtils.showLongToast(this, errorMsg);
                return;
            }
            //return result
            if (fromFlag == From_OrderConfirm) {
                EventNotifier.getInstance().enqueueWithData(EventType.EventType_Order_Confrim_INVOICE, invoice);
                back();
            } else if (fromFlag == From_OrderDetial) {
                // The action loading shown here is dismissed in supplementResult.
                showActionLoading();
                getPresenter().commitInvoice(orderId, invoice);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onClick  : " + e.getMessage());
        }
    }

    public boolean isEmail(String source) {
        if (StringUtils.isEmpty(source)) {
            return false;
        }
        try {
            return Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$", source);
        } catch (Exception e) {
            Logger.e(TAG, "isEmail  : " + e.getMessage());
        }
        return true;

    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored.
        switch (v.getId()) {
            case 2131230825:
                back();
                break;
            case 2131230842://确认完成
                inputComplate();
                break;
            case 2131230905://个人
                // Hiding the tax row makes inputComplate skip reading the tax number.
                BuyerType = 1;
                findViewById(2131230962).setSelected(true);
                findViewById(2131230961).setSelected(false);
                findViewById(2131231852).setVisibility(View.GONE);
                ed_title_name.setHint("请输入开票人姓名");
                showNamePopupWindow(false);
                break;
            case 2131230904://企业
                // BuyerType is set before the list is shown, because showNamePopupWindow hides it
                // for type 1. The list opens here only if the name field already has focus, since
                // no focus change will fire.
                BuyerType = 2;
                if (ed_title_name != null && ed_title_name.hasFocus()) {
                    showNamePopupWindow(true);
                }
                findViewById(2131230962).setSelected(false);
                findViewById(2131230961).setSelected(true);
                findViewById(2131231852).setVisibility(View.VISIBLE);
                ed_title_name.setHint("请输入单位名称");
                break;
            case 2131230826://稍候再拆
                back();
                break;
            case 2131230856://查看发票
                // Opens only after details are loaded with a non-empty URL.
                if (invoicedetial != null && !StringUtils.isEmpty(invoicedetial.getUrl())) {
                    WebNavigator.getInstance().startWebView(this, TAG, null, invoicedetial.getUrl());
                }
                break;
            case 2131230885://发送到邮箱
                sendEmail();
                break;
        }
    }

    private void back() {
        try {
            // Hides the soft keyboard from the focused view before finishing, so it is not left
            // open after this screen closes.
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
        } catch (Exception e) {
            Logger.e(TAG, "back  : " + e.getMessage());
        }
    }

    @Override
    public void supplementResult(String code, String msg) {
        // Dismisses the action loading that inputComplate showed, whatever the outcome.
        dismissActionLoading();
        // Only code "0" counts as success; the order invoice event is posted before the success
        // view and the auto-return countdown are shown.
        if ("0".equals(code)) {
            EventNotifier.getInstance().enqueue(EventType.EventType_Order_INVOICE);
            showSupplementSuccess();
        } else {
            // An empty server message falls back to a generic error text.
            ToastUtils.showLongToast(this, StringUtils.isEmpty(msg) ? "系统异常" : msg);
        }
    }

    /**
     * 邮箱发送结果
     */
    @Override
    public void sendEmailResult(String code, String msg) {
        // Dismisses the action loading that the send button in sendEmail showed.
        dismissActionLoading();
        if ("0".equals(code)) {
            ToastUtils.showLongToast(this, "已成功发送，请查收邮件");
        } else {
            ToastUtils.showLongToast(this, StringUtils.isEmpty(msg) ? "系统异常" : msg);
        }
    }

    /**
     * 获取公司列表回调
     *
     * @param list
     */
    @Override
    public void getCompanyList(List<InvoiceHistoryCompany> list) {
        // Stores the reference; the list is read the next time showNamePopupWindow shows it.
        this.companyList = list;
    }

    @Override
    public InvoicePresenter createPresenter() {
        // The presenter receives this activity as its view for the callbacks below.
        return new InvoicePresenter(this);
    }

    @Override
    public void getInvoiceInfo(String msg, InvoiceDetial info) {
        // Pairs with the showLoading in initView. A null result shows the error view and leaves
        // invoicedetial unchanged.
        dismissLoading();
        if (info != null) {
            invoicedetial = info;
            showInvoiceDetial(info);
        } else {
            showErrorView("系统异常");
        }
    }


    private void showInvoiceDetial(InvoiceDetial info) {
        if (info == null) {
            showErrorView("系统异常");
            return;
        }
        // Both action buttons are hidden first and shown again only for status 2.
        findViewById(2131230856).setVisibility(View.GONE);
        findViewById(2131230885).setVisibility(View.GONE);

        String invoiceStatus = null;
        // Statuses 1 to 4 map to labels. Any other value leaves invoiceStatus null, which hides
        // the status row.
        switch (info.getInvoiceStatus()) {
            case 1:
                invoiceStatus = "开票中";
                break;
            case 2:
                findViewById(2131230856).setVisibility(View.VISIBLE);
                findViewById(2131230885).setVisibility(View.VISIBLE);
                invoiceStatus = "已开票";
                break;
            case 3:
                invoiceStatus = "开票失败";
                break;
            case 4:
                invoiceStatus = "财务作废或冲红";
                break;
            default:
                break;
        }
        if (!StringUtils.isEmpty(invoiceStatus)) {
            ((TextView) findViewById(2131232887)).setText("发票状态：" + invoiceStatus);
            findViewById(2131232887).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131232887).setVisibility(View.GONE);
        }
        ((TextView) findViewById(2131232889)).setText("发票抬头：" + info.getBuyerName());
        // The tax number is shown only for company buyers with a non-empty value.
        if (info.getBuyerType() == 2 && !StringUtils.isEmpty(info.getTaxNum())) {
            findViewById(2131232891).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131232891)).setText("发票税号：" + info.getTaxNum());
        } else {
            findViewById(2131232891).setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(info.getInvoiceSeq())) {
            findViewById(2131232886).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131232886)).setText("开票流水号：" + info.getInvoiceSeq());
        } else {
            findViewById(2131232886).setVisibility(View.GONE);
        }

        if (info.getCreatedAt() > 0) {
            findViewById(2131232881).setVisibility(View.VISIBLE);
            // createdAt is in seconds and is scaled to milliseconds; for example, 60 becomes
            // 60000. If getCreatedAt returns an int, the long literal makes the product long, so
            // it cannot overflow.
            String time = DateUtils.formatTime(info.getCreatedAt() * 1000L, "yyyy-MM-dd HH:mm:ss");
            ((TextView) findViewById(2131232881)).setText("开票时间：" + time);
        } else {
            findViewById(2131232881).setVisibility(View.GONE);
        }
    }

    private void sendEmail() {
        // The dialog is built once. Its email is prefilled from invoicedetial only on first open,
        // and later opens reuse the dialog as it was left.
        if (inputDialog == null) {
            inputDialog = new InputDialog(this);
            inputDialog.setTitleText("请确认邮箱地址");
            // Expects invoicedetial to be loaded; showInvoiceDetial makes the send button visible
            // only for status 2.
            inputDialog.setInput(invoicedetial.getEmail(), "请输入开票人邮箱");
            inputDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // The button labelled 发送 is registered through setNegativeButton and performs the
            // send; dismiss is called only after a valid address is submitted.
            inputDialog.setNegativeButton("发送", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String email = inputDialog.getInputView().getText().toString();
                    if (!isEmail(email)) {
                        ToastUtils.showLongToast(InvoiceActivity.this, "邮箱格式错误");
                    } else {
                        showActionLoading();
                        getPresenter().sendInvoiceEmail(orderId, email);
                        inputDialog.dismiss();
                    }
                }
            });
        }
        if (!isFinishing()) {
            inputDialog.show();
        }
    }


    private void showSupplementSuccess() {
        // Shows the success area in place of the form and hides the top-right icon.
        findViewById(2131231851).setVisibility(View.VISIBLE);
        findViewById(2131231848).setVisibility(View.GONE);
        findViewById(2131232015).setVisibility(View.VISIBLE);
        findViewById(R.id.right_icon).setVisibility(View.GONE);
        ((TextView) findViewById(2131233112)).setText("发票信息提交，\n预计一个工作日内开具成功！");
        // Cancels any earlier countdown, so only one timer can call back().
        if (customCountDownTimer != null) {
            customCountDownTimer.cancel();
        }
        // Counts down from 5. Each tick writes its text onto button 2131230826, which also calls
        // back() when clicked, so the user can leave early; onFinish leaves automatically.
        customCountDownTimer = CustomCountDownTimer.createFromSeconds(5, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTextUpdate(final String text) {
                ((TextView) findViewById(2131230826)).setText(text + "秒后自动返回");
            }

            @Override
            public void onFinish() {
                back();
            }
        });
        customCountDownTimer.setFormatType(8);
        customCountDownTimer.start();
    }

    /**
     * 历史开票公司列表适配器
     */
    class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

        /**
         * Holds the list reference passed in, which is the activity's companyList at construction
         * time.
         */
        private List<InvoiceHistoryCompany> companies;

        public CompanyAdapter(Context context, List<InvoiceHistoryCompany> companies) {
            this.companies = companies;
            filter(null);
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but without attaching, since RecyclerView
            // attaches item views itself.
            return new CompanyViewHolder(LayoutInflater.from(InvoiceActivity.this).inflate(2131427725, parent, false));
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            InvoiceHistoryCompany company = companies.get(position);
            // The holder keeps the bound company for its click handler.
            holder.setCompany(company);
            holder.nameView.setText(company.getBuyerName());
        }

        @Override
        public int getItemCount() {
            // Shows at most 3 rows: a list of 5 shows its first 3, and a null list shows none.
            int count = companies == null ? 0 : companies.size();
            if (count > 3) {
                count = 3;
            }
            return count;
        }

        public void filter(String filter) {
        }

        class CompanyViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private InvoiceHistoryCompany company;

            public CompanyViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(2131232941);
                // The listener is attached once per holder and reads the company field, which
                // onBindViewHolder updates on every bind, so a recycled holder fills in the row it
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ed_title_name != null && company != null) {
                            // Fills the name and tax number and moves the cursor to the end. The
                            // setText triggers the text watcher, which shows the list, so the hide
                            // call must come last.
                            ed_title_name.setText(company.getBuyerName());
                            ed_title_name.setSelection(ed_title_name.getText().length());
                            ed_invoice_taxnum.setText(company.getTaxNum());
                            showNamePopupWindow(false);
                        }
                    }
                });

            }

            public void setCompany(InvoiceHistoryCompany company) {
                this.company = company;
            }
        }
    }

    /**
     * A null object leaves the defaults. The buyer-type click runs first so the tax row is visible
     * before the tax number is written. Only non-empty values overwrite fields, so the stored
     * mobile number stays when the phone is empty, and a type other than 1 or 2 keeps the personal
     * default.
     */
    private void showInitData(Invoice initObject) {
        if (initObject == null) {
            return;
        }

        if (initObject.getBuyerType() == 1) {
            findViewById(2131230905).performClick();
        } else if (initObject.getBuyerType() == 2) {
            findViewById(2131230904).performClick();
        }

        if (!StringUtils.isEmpty(initObject.getBuyerName())) {
            ((EditText) findViewById(2131233140)).setText(initObject.getBuyerName());
        }
        if (!StringUtils.isEmpty(initObject.getTaxNum())) {
            ((EditText) findViewById(2131232888)).setText(initObject.getTaxNum());
        }
        if (!StringUtils.isEmpty(initObject.getPhone())) {
            ((EditText) findViewById(2131232884)).setText(initObject.getPhone());
        }
        if (!StringUtils.isEmpty(initObject.getEmail())) {
            ((EditText) findViewById(2131232882)).setText(initObject.getEmail());
        }
    }

}
