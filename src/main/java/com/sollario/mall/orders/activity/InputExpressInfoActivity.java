/*
 * Collects the return-shipment details for one after-sales service: the courier company, the
 * tracking number and, when compensation applies, a freight amount with its payout mode and proof
 * images. initView reads serviceId and compenFlag from the Intent, wires the views and listeners,
 * and asks ExpressPresenter for the voucher rule. The presenter answers through
 * okUploadVoucherRule, okExpressCompanyList, okUploadPic and okCommit. setCommitState re-runs
 * after every edit to recolor the submit button. clickSubmit repeats the same checks with toasts
 * before calling commitExpress. Picked images go through onActivityResult, a media check,
 * uploadImg and okUploadPic, and end up in imgList.
 */
package com.sollario.mall.orders.activity;

import popup.DeliveryPopup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.ExpressPresenter;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.SelectItemAdapter;
import com.sollario.mall.base.widget.model.ItemModel;
import com.sollario.mall.base.widget.model.SelectItemModel;
import com.sollario.mall.orders.adapter.UploadImgAdapter;
import com.sollario.mall.orders.model.CompenInfo;
import com.sollario.mall.orders.model.RespUploadVoucherRule;
import com.sollario.mall.orders.model.UploadOb;
import com.sollario.mall.orders.model.entity.ExpressCompany;

import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.StringUtils;

import app.photopicker.ImagePickerPopup;

import app.location.service.ImageUtils;

import app.upload.MediaCheckHelper;

import app.goods.navigation.GoodsNavigator;

import orders.ui.UploadVoucherView;

public class InputExpressInfoActivity extends MvpMallBaseActivity<UploadVoucherView, ExpressPresenter> implements UploadVoucherView, View.OnClickListener {
    public static final String PARMAS_SERVICEID = "serviceId";
    public static final String PARAMS_COMPENFLAG = "compenFlag";
    /**
     * Read once from the Intent in initView and passed unchanged to loadExpressFeeRule and
     * commitExpress.
     */
    private String serviceId;   //售后编号
    /**
     * Defaults to 0 when the extra is absent; 0 hides the compensation section, and the amount,
     * payout and voucher checks run only when it equals 1.
     */
    private int compenFlag; //是否补偿
    private EditText etNum, etAccount, etName, etExpressId;
    private RadioGroup mRgExpress;
    private LinearLayout mLinearZhi;
    private TextView tvSubmit, tvExpressCompany, tvChooseExpressCompany;
    private DeliveryPopup selectExpressPopup;
    /**
     * Stays null until the first okExpressCompanyList; the company row uses null to decide between
     * fetching the list and reopening the popup.
     */
    private List<ExpressCompany> expressCompanyList;
    /**
     * Holds each successful upload result in upload order; the adapter is given this same list,
     * and its URLs are sent on commit.
     */
    private List<UploadOb> imgList= new ArrayList<>();
    private UploadImgAdapter imgAdapter;//图片展示adapter
    private ImagePickerPopup photoPop; //图片
    /**
     * True only while rbZhi is checked; it switches the payout type to 2 and makes name and
     * account mandatory.
     */
    private boolean isZhi;
    /**
     * Set only by a click in the company popup; clickSubmit refuses to continue while it is null.
     */
    private ExpressCompany selectedCompany;
    /**
     * Null until the rule response arrives; while null, isNeedUploadVoucher returns false, so no
     * voucher is required.
     */
    private RespUploadVoucherRule rule;
    private static final String TAG = "InputExpressInfoActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_express_info);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scan callback refers to this activity's views.
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_Scan_Express);
    }

    @Override
    public void initView() {
        super.initView();
        serviceId = getIntent().getStringExtra(PARMAS_SERVICEID);
        compenFlag = getIntent().getIntExtra(PARAMS_COMPENFLAG, 0);
        setBaseInfo("填写寄回物流信息");

        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);

        etNum = findViewById(R.id.etNum); //补偿运费数量
        etAccount = findViewById(R.id.etAccount);
        etName = findViewById(R.id.etName);
        mRgExpress = findViewById(R.id.rg_express);
        mLinearZhi = findViewById(R.id.layoutZhi);

        findViewById(R.id.ivBack).setOnClickListener(this);

        findViewById(R.id.imgScanExpressId).setOnClickListener(this);
        findViewById(R.id.layoutExpressCompany).setOnClickListener(this);
        tvExpressCompany = findViewById(R.id.tvExpressCompany);
        tvChooseExpressCompany = findViewById(R.id.tvChooseExpressCompany);
        etExpressId = findViewById(R.id.etExpressId);
        etExpressId.setOnClickListener(this);

        // The spacing watcher edits the displayed tracking number, which is why clickSubmit strips
        // spaces with StringUtils.removeSpaces before committing.
        SpacingTextWatcher spacingTextWatcher = new SpacingTextWatcher(etExpressId);
        spacingTextWatcher.setLeadingGroupThree(false);
        etExpressId.addTextChangedListener(spacingTextWatcher);
        ((TextView) findViewById(R.id.tv_express_tip)).setText("(暂不支持到付和顺丰快递)");

        RecyclerView rvImgs = findViewById(R.id.rv_imgs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImgs.setLayoutManager(layoutManager);
        // The adapter shares imgList with this activity, so okUploadPic appends here and then
        // calls setData with the same list.
        imgAdapter = new UploadImgAdapter(imgList, true);
        rvImgs.setAdapter(imgAdapter);
        imgAdapter.setAddListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                choosePicture();
                clearFocus();
            }
        });

        imgAdapter.setDeleteListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setCommitState();
                clearFocus();
            }
        });

       // 监听 扫码成功后回调
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_Scan_Express, new ImmediateCallback() {
            @Override
            public void onImmediate(Object data) {
                // String.valueOf turns a null payload into the text "null" rather than throwing;
                // the cursor is moved to the end so further typing appends.
                etExpressId.setText(String.valueOf(data));
                etExpressId.setSelection(etExpressId.length());
                setCommitState();
            }
        });

        // Only the value 0 hides the compensation layout; any other value leaves it visible,
        // although the checks apply only for 1.
        if (compenFlag == 0) {
            findViewById(R.id.layoutFreightCompensation).setVisibility(View.GONE);
        }
        // lineSecond is shown here because points mode is the default; the radio listener hides it
        // again in cash mode.
        findViewById(R.id.lineSecond).setVisibility(View.VISIBLE);
        initData();
        // initEvent must run before check(rbWechat) so that the check fires the listener and sets
        // the points hint and unit; setCommitState then paints the initial disabled look.
        initEvent();
        mRgExpress.check(R.id.rbWechat);
        setCommitState();
    }

    private void initData() {
        // The rule arrives later through okUploadVoucherRule, which shows or hides the voucher
        // upload section.
        getPresenter().loadExpressFeeRule(serviceId);
    }

    private void initEvent() {
        mRgExpress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Points mode hides the payout account fields and leaves the type at 1 in
                // clickSubmit. Cash mode shows them, switches the unit, and makes clickSubmit send
                // type 2.
                if (checkedId == R.id.rbWechat) {
                    mLinearZhi.setVisibility(View.GONE);
                    isZhi = false;
                    etNum.setHint("请输入积分数量");
                    ((TextView) findViewById(R.id.tv_unit)).setText("积分");
                    findViewById(R.id.lineSecond).setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rbZhi) {
                    mLinearZhi.setVisibility(View.VISIBLE);
                    isZhi = true;
                    etNum.setHint("请输入金额");
                    ((TextView) findViewById(R.id.tv_unit)).setText("元");
                    findViewById(R.id.lineSecond).setVisibility(View.GONE);
                }
            }
        });

        etExpressId.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                setCommitState();
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                setCommitState();
            }
        });

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                setCommitState();
            }
        });

        // Besides limiting decimals, this watcher calls setCommitState, so amount edits refresh
        // the button like the other fields.
        etNum.addTextChangedListener(new DecimalInputWatcher(etNum));

    }

    private void choosePicture() {
        // The popup receives this activity, and the captured file comes back through
        // onActivityResult, which reads photoPop's image file name.
        photoPop = new ImagePickerPopup(context, true, this);
        photoPop.configure();
        photoPop.showAtLocation((View) findViewById(R.id.tvSubmit), Gravity.CENTER, 0, 0);
        clearFocus();
    }
    /**
     * Hides the soft keyboard for each of the four input fields in turn; it does not move focus.
     */
    public void clearFocus() {
        KeyboardUtils.hideKeyboard(context, etExpressId);
        KeyboardUtils.hideKeyboard(context, etName);
        KeyboardUtils.hideKeyboard(context, etAccount);
        KeyboardUtils.hideKeyboard(context, etNum);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSubmit:
                clickSubmit();
                break;
            case R.id.imgScanExpressId:
                GoodsNavigator.getInstance().startScanOptions(context, false, false, false, true);

                break;
            case R.id.layoutExpressCompany:
                // Company data is loaded lazily on the first tap; the response lands in
                // okExpressCompanyList, which opens the popup itself.
                if (expressCompanyList == null) {
                    getPresenter().loadExpressCompanies();
                } else {
                    showExpressCompanyPop();
                }
                break;

        }
    }

    /**
     * The order of checks sets which toast is shown: company and tracking number first, then the
     * payout account in cash mode, then the amount, then the voucher images. Only the first
     * failing check shows its toast, and the method returns.
     */
    private void clickSubmit() {
        String expressId = etExpressId.getText().toString().trim();
        if (selectedCompany == null || StringUtils.isEmpty(expressId)) {
            ToastUtils.showShortToast(context, "请输入物流公司信息");
            return;
        }
        CompenInfo compenInfo = new CompenInfo();
        // Type 1 is the points payout and 2 the account payout; with compenFlag 0 an empty
        // CompenInfo is still sent.
        if (compenFlag == 1) {
            int type = 1;
            if (isZhi) {
                type = 2;
                String name = etName.getText().toString();
                String account = etAccount.getText().toString();
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(account)) {
                    ToastUtils.showShortToast(context, "请输入支付宝相关信息");
                    return;
                }
                compenInfo.setName(name);
                compenInfo.setAccount(account);
            }
            compenInfo.setType(type);
            String compenStr = etNum.getText().toString();
            if (StringUtils.isEmpty(compenStr)) {
                ToastUtils.showShortToast(context, "请输入运费");
                return;
            }

            // With the rule active, a limit of 1000 and toFen of the input reaching 1000, an empty
            // imgList blocks submission.
            if (isNeedUploadVoucher() && ListUtils.isEmpty(imgList)) {
                ToastUtils.showShortToast(context, "请上传运费凭证");
                return;
            }

            int compenNum = 0;
            // If toFen throws, the exception is printed and the fee stays 0; the commit still goes
            // ahead with that value.
            try {
                compenNum = PriceFormatter.getInstance().toFen(compenStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "balance:" + compenNum);
            compenInfo.setUserExpressFee(compenNum);
        }

        // The loading indicator stays up until okCommit dismisses it. Image URLs are collected
        // even when compenFlag is 0.
        showActionLoading();
        List<String> imgUrlList = new ArrayList<>();
        if (!ListUtils.isEmpty(imgList)) {
            for (UploadOb ob : imgList) {
                imgUrlList.add(ob.getImgUrl());
            }
        }
        getPresenter().commitExpress(serviceId, StringUtils.removeSpaces(expressId), selectedCompany.getExpressCompanyId(), selectedCompany.getExpressCompanyName(), compenInfo, imgUrlList);
    }

    /**
     * The button is first painted disabled and then returns early at the first missing item. It is
     * repainted enabled only when every check passes. The same checks as clickSubmit apply, but
     * the company check uses the label text, not selectedCompany. Only colors change; clicks still
     * reach clickSubmit, which validates again.
     */
    private void setCommitState() {
        tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorDCDCDC));
        tvSubmit.setTextColor(getResources().getColor(R.color.color968F8F));
        //物流公司
        String expressCompany = tvExpressCompany.getText().toString();
        if (StringUtils.isEmpty(expressCompany)) {
            return;
        }
        //物流运单号
        String expressId = etExpressId.getText().toString();
        if (StringUtils.isEmpty(expressId)) {
            return;
        }
        if (compenFlag == 1) {
            //运费补偿金额
            String compenStr = etNum.getText().toString();
            if (StringUtils.isEmpty(compenStr)) {
                return;
            }

            if (isZhi) {
                String name = etName.getText().toString();
                String account = etAccount.getText().toString();
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(account)) {
                    return;
                }
            }

            if (isNeedUploadVoucher() && ListUtils.isEmpty(imgList)) {
                return;
            }
        }
        tvSubmit.setBackgroundResource(R.drawable.base_btn_ffa);
        tvSubmit.setTextColor(getResources().getColorStateList(R.color.color_white_ffa_white));
    }

    /**
     * A code of "0" means success: RESULT_OK is returned to the caller and the screen closes. Any
     * other code shows the server message and keeps the input.
     */
    @Override
    public void okCommit(String code, String message) {
        dismissActionLoading();
        if ("0".equals(code)) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showShortToast(context, message);
        }
    }

    @Override
    public void okExpressCompanyList(List<ExpressCompany> list) {
        this.expressCompanyList = list;
        showExpressCompanyPop();
    }

    /**
     * Companies are grouped by the upper-cased first pinyin letter, and hot ones go under the key
     * "#1" instead of their letter. For example, a hot company plus pinyin "xyz" and "abc" gives
     * keys "#1", "X" and "A". After sorting and prepending the hot group, the popup order is the
     * hot group, A, X. An empty list opens nothing.
     */
    private void showExpressCompanyPop() {
        if (expressCompanyList != null && expressCompanyList.size() > 0) {
            // The popup is created once and reused; setItems replaces its content on every open.
            if (selectExpressPopup == null) {
                selectExpressPopup = new DeliveryPopup(this);
            }
            // list is reused across iterations: it is fetched from the map, or created when the
            // key is new, and then put back.
            List<ItemModel> list = null;
            SelectItemModel hot = null;
            Map<String, List<ItemModel>> map = new HashMap<>();
            String first = "";
            for (ExpressCompany expressCompany : expressCompanyList) {
                if (expressCompany.getIsHot() == 1) {
                    first = "#1";
                } else {
                    first = String.valueOf(expressCompany.getPinyin().charAt(0)).toUpperCase();
                }
                if (!StringUtils.isEmpty(first)) {
                    list = map.get(first);
                    if (list == null) { // 默认热门的字母是#1
                        list = new ArrayList<>();
                    }
                    list.add(new ItemModel(expressCompany.getExpressCompanyName(), expressCompany));
                    map.put(first, list);
                }
            }

            List<SelectItemModel> values = new ArrayList<>();
            // HashMap key order is unspecified, so the letter groups are sorted below and the hot
            // group is kept aside.
            Set<String> keys = map.keySet();
            SelectItemModel selectItemModel = null;
            for (String key : keys) {
                if (!"#1".equals(key)) {
                    selectItemModel = new SelectItemModel(key, 2, map.get(key));
                    values.add(selectItemModel);
                } else {
                    hot = new SelectItemModel("热门", 1, map.get(key));
                }
            }

            // Sorts by plain String compareTo on the letter, so upper-case letters come out in A–Z
            // order.
            Collections.sort(values, new Comparator<SelectItemModel>() {
                @Override
                public int compare(SelectItemModel o1, SelectItemModel o2) {
                    return o1.getLetter().compareTo(o2.getLetter());
                }
            });

            if (hot != null) {
                values.add(0, hot);
            }
            selectExpressPopup.setItems(values, new SelectItemAdapter.ItemClickListener() {
                @Override
                public void onItemClick(Object o) {
                    // Clicks whose payload is not an ExpressCompany are ignored. A real pick
                    // updates the label, clears the placeholder text, closes the popup and
                    // re-evaluates the button.
                    if (o != null && o instanceof ExpressCompany) {
                        selectedCompany = (ExpressCompany) o;
                        tvExpressCompany.setText(selectedCompany.getExpressCompanyName());
                        tvChooseExpressCompany.setText("");
                        selectExpressPopup.dismiss();
                        setCommitState();
                    }
                }
            });
            selectExpressPopup.show(findViewById(R.id.tvSubmit));
        }
    }

    /**
     * 上传文件
     */
    private void uploadImg(String originPicPath, String imgSuffix) {
        if (StringUtils.isEmpty(originPicPath)) {
            return;
        }
        // qualityCompress works on the file at this path before the name is derived and the upload
        // starts.
        ImageUtils.qualityCompress(originPicPath, 1024);

        // The name is everything after the last '/': "/a/b/c.jpg" gives "c.jpg", and a path
        // without '/' gives lastIndexOf -1, so the whole string is used.
        int lastDot = originPicPath.lastIndexOf("/");
        String fileName = originPicPath.substring(lastDot + 1);

        FormFile formFile = new FormFile(fileName, "file", originPicPath, null);
        getPresenter().uploadPic(formFile, imgSuffix);
        // The loading indicator is dismissed in okUploadPic, whatever the result code.
        showActionLoading();
        Logger.i("uploadImg", "fileName = " + formFile.getFilname() + ", path = " + formFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoPop may still be null if the picker was never opened, so a null file name is passed
        // in that case.
        String path = FileUtil.getChooseFileWithActivityResult(this, photoPop == null ? null : photoPop.getImageFileName(), requestCode, resultCode, data);
        if (!StringUtils.isEmpty(path)) {
            // The chosen file goes through MediaCheckHelper with an 80 MB cap. Only its complete
            // callback continues, and it passes the checked path and suffix on to uploadImg.
            // onFailure only logs.
            new MediaCheckHelper().setContext(this).setMaxSizeMb(80).setFilePath(path).setListener(new MediaCheckHelper.MediaCheckCallback() {
                @Override public void onError() {
                    Logger.i(TAG, "MediaCheckHelper error !!!!");

                }

                @Override public void onStart() {
                    showActionLoading();

                }

                @Override public void onProgress(float progress) {
                    Logger.i(TAG, "compress_video onProgress  : " + progress);

                }

                @Override public void complete(String path, String imgSuffix) {
                    dismissActionLoading();
                    uploadImg(path, imgSuffix);
                }
            }).upload();
        }
    }

    /**
     * On code "0" with a non-null result, the image is appended, the adapter refreshed and the
     * button rechecked. Any other outcome shows a toast and leaves imgList unchanged.
     */
    @Override
    public void okUploadPic(String code, UploadOb result, String message) {
        dismissActionLoading();
        if ("0".equals(code)) {
            if (result != null) {
                Logger.d(TAG, "respUserPicPath.getImgUrl():" + result.getImgUrl());
                imgList.add(result);
                imgAdapter.setData(imgList);
                setCommitState();
            } else {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            }
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(message) ? "系统异常，请重试" : message);
        }
    }

    @Override
    public void okUploadVoucherRule(RespUploadVoucherRule model) {
        if (model == null) {
            return;
        }
        this.rule = model;
        if (model.getRuleStatus() == 0) {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutUploadImg).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.tvTip);
            textView.setText("运费补偿金额大于等于" + PriceFormatter.getInstance().formatPrice(model.getExpressFeeLimit()) + "元/积分时，请上传运费凭证");
        } else {
            findViewById(R.id.line).setVisibility(View.GONE);
            findViewById(R.id.layoutUploadImg).setVisibility(View.GONE);
        }
    }

    /**
     * 判断 是否需要上传运费凭证
     */
    private boolean isNeedUploadVoucher() {
        if (rule != null && rule.getRuleStatus() == 0) {
            String balance = etNum.getText().toString();
            if (PriceFormatter.getInstance().toFen(balance) >= rule.getExpressFeeLimit()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A non-static inner class, so it can call the activity's setCommitState after each edit.
     */
    public class DecimalInputWatcher implements TextWatcher {

        private EditText editText;
        // 允许小数点后有2位小数
        private int decimalDigits = 2;

        public DecimalInputWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cuts anything past two decimals: "3.456" becomes "3.45", and the cursor moves to the
            // end.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > decimalDigits) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + decimalDigits + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }

            // A lone "." becomes "0.", with the cursor placed after the dot at index 2.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            // A leading zero not followed by a dot is collapsed: "05" becomes "0", while "0.5" is
            // kept.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            setCommitState();
        }
    }

    @Override
    public ExpressPresenter createPresenter() {
        return new ExpressPresenter();
    }

}
