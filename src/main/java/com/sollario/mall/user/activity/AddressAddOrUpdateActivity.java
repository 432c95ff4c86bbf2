/*
 * Lets a logged-in user create a new delivery address or edit an existing one, with fields for
 * name, phone, region, detail address, ID number and a default flag. The text fields, the region
 * picker dialog, map picks delivered through EventNotifier and server parsing of pasted text all
 * write into the working copy inputInfo. saveEtInputInfo refreshes inputInfo from the fields
 * before every check or request. In edit mode the save button is enabled only while checkCanSave
 * finds a change against the untouched preAddress. Requests go through AddressEditPresenter, and
 * the add, update and delete results come back through the AddressView callbacks, which dismiss
 * the loading indicator.
 */
package com.sollario.mall.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.addresspickview.address.City;
import com.sollario.mall.base.addresspickview.address.Province;
import com.sollario.mall.base.addresspickview.address.Regions;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.model.entity.ClickMapAddressParam;
import com.sollario.mall.user.model.entity.request.ReqAddressAdd;
import com.sollario.mall.user.model.entity.request.ReqAddressModify;
import com.sollario.mall.user.model.entity.request.ReqResolveAddress;
import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.AddressUtils;
import com.sollario.mall.user.util.AddressCache;
import com.sollario.mall.user.util.UserUtils;

import app.user.view.AddressView;

import app.goods.popup.AddressDataProvider;

import app.event.EventNotifier;

import app.util.StringUtils;

import app.location.service.DensityUtils;

import app.location.service.UserManager;

import app.colleague.share.DialogUtils;

import app.navigation.address.UserProvider;

import app.user.callback.SuccessListener;

import app.statusbar.StatusBarUtils;

import address.AddressPickerDialog;

import address.AddressSelectListener;

import app.user.presenter.AddressEditPresenter;

/**
 * Serves as the presenter's view and as the click listener for the buttons wired in initEvent;
 * callers choose add or modify through the Key_ extras declared below.
 */
public class AddressAddOrUpdateActivity extends MvpMallBaseActivity<AddressView, AddressEditPresenter> implements AddressView, View.OnClickListener {

    public static final String TAG ="AddressAddOrUpdateActivity";

    /**
     * 请求添加地址
     */
    public static final String TYPE_ADD = "ADD";
    /**
     * 请求修改地址
     */
    public static final String TYPE_MODIFY = "MODIFY";
    /**
     * 传递需要修改修改的地址
     */
    public static final String Key_Modift_Address = "Key_Modift_Address";

    /**
     * 用于区分是新增还是修改信息的key
     */
    public static final String Key_ShowType = "Key_ShowType";
    /**
     * 用于区分回调的类型的key
     */
    public static final String Key_CallBack_Type = "Key_CallBack_Type";

    /**
     * 普通回调
     */
    public static final int CallBack_TYPE_Nomal = 1;
    /**
     * 订单来源回调
     */
    public static final int CallBack_TYPE_Order = 2;
    /**
     * 新增地址后需提交地址定位的回调
     */
    public static final int CallBack_TYPE_Add_Address_Bl = 3;

    /**
     * These limits are weights, not character counts: setInputFilter counts an ASCII char as 1 and
     * any other char as 2, so a name allows 20 ASCII or 10 Chinese characters, and an address
     * allows 102 or 51.
     */
    private final int NICK_NAME_LENGTH_LIMIT = 20, LONG_ADDRESS_LIMIT = 102;
    /**
     * Same weighting for the paste box: 302 ASCII or 151 non-ASCII characters.
     */
    private final int LONG_paste_limit = 302;
    private EditText etName, etPaste, etPhone, etAddress, etIdNumber;
    private TextView tvPcd, tvParse;
    // 国家ID
    private int countryId = 86;
    // 地址选择控件
    private AddressPickerDialog addressDialog;
    /**
     * The phone and ID tips show validation messages under their fields; tvDefaultIs is enabled
     * only while the default checkbox is checked.
     */
    private TextView tvAddressPhoneTip, tvIdNumberTip, tvDefaultIs;
    private CheckBox cbIsDefault;
    private TextView tvPromptLocation;
    // 地址备份数据用于checkCanSave
    private RespAddress preAddress;

    /**
     * Last map pick from onEvent; toMapAddressActivity passes it back so the map reopens at that
     * point.
     */
    private ClickMapAddressParam locationInfo;
    // 待执行的操作
    private String todoType = "ADD";

    // 用户输入的地址信息
    private RespAddress inputInfo = null;

    /**
     * One of the CallBack_TYPE_ values, read from the Intent; it decides the order-cache updates
     * and the extra location submit after an add.
     */
    private int callbacktype;//回调类型

    private UserUtils userUtils;
    /**
     * tempPcd and tempRegionId hold the picker's pending choice; onSubmit copies them into
     * addressCity and selectRegionId, so cancelling the dialog leaves the committed values
     * unchanged.
     */
    private String tempPcd;//临时省市区信息
    private int tempRegionId;// 临时地区编码
    private int selectRegionId; // 选中的地区编码
    private String addressCity;// 城市列表选择的数据

    /**
     * initView must run before initData, because showPreInfo sets text that fires the watchers
     * registered in initView, and those watchers read cbIsDefault and the tip views through
     * setSaveBtnStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_new_add_update);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view and drops the presenter's subscriptions so late network results do not
        // call back into a destroyed activity.
        getPresenter().detachView();
        getPresenter().unSubScribe();
    }

    @Override
    public AddressEditPresenter createPresenter() {
        return new AddressEditPresenter(this);
    }

    /**
     * 新增地址后是否需要提交地址定位
     * @return
     */
    private boolean isFromSelectAddress(){
        // Only type 3 triggers the GPS address submit in okAddAddress.
        return CallBack_TYPE_Add_Address_Bl == callbacktype;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 主要用来接收地图选点信息
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void initView() {
        subTAG = TAG;

        // finish() does not stop this method, so the rest of setup still runs before the activity
        // closes.
        if(!UserManager.getInstance().isLogin(this)){
            UserProvider.getInstance().toLogin(context);
            finish();
        }
        StatusBarUtils.setLightStatusBar(this,true);
        // Pads the title bar by the status bar height so the light status bar does not cover it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View title = findViewById(R.id.title);
            title.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // An absent or empty show type falls back to add mode; the callback type defaults to
        // normal.
        todoType = StringUtils.isEmpty(getIntent().getStringExtra(Key_ShowType)) ? TYPE_ADD : getIntent().getStringExtra(Key_ShowType);
        callbacktype= getIntent().getIntExtra(Key_CallBack_Type, CallBack_TYPE_Nomal);
        // Delete stays hidden unless the page edits an address and was opened with the normal
        // callback type.
        findViewById(R.id.tv_delete).setVisibility(View.GONE);
        tvPromptLocation = (TextView) findViewById(R.id.address_new_tv_locationprompt);
        if (TYPE_MODIFY.equals(todoType)) {
            ((TextView) findViewById(R.id.tv_page_name)).setText("修改地址");
            if(CallBack_TYPE_Nomal == callbacktype) {
                findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_delete)).setText("删除");
                ((TextView) findViewById(R.id.tv_delete)).setTextColor(getResources().getColorStateList(R.color.red5));
            }
        } else if (TYPE_ADD.equals(todoType)) {
            ((TextView) findViewById(R.id.tv_page_name)).setText("新建地址");
            // 显示定位提示，3秒后隐藏
            tvPromptLocation.setVisibility(View.VISIBLE);
            // Hides the location prompt after 3000 ms; the Runnable posts to a new Handler on the
            // main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvPromptLocation.setVisibility(View.GONE);
                }
            }, 3000);
            findViewById(R.id.ll_add_map).setVisibility(View.VISIBLE);
        }
        etName = (EditText) findViewById(R.id.et_name);
        etPaste = (EditText) findViewById(R.id.et_paste);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvPcd = (TextView) findViewById(R.id.tv_pcd);
        tvParse = (TextView) findViewById(R.id.tv_parse);
        etAddress = (EditText) findViewById(R.id.et_address);
        etIdNumber = (EditText) findViewById(R.id.et_id_number);
        // A visible-password text variation keeps the ID field on a text keyboard and shows the
        // characters in plain text.
        etIdNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // 地址选择控件
        addressDialog = new AddressPickerDialog(this);
        // Lets a tap outside the panel cancel the picker without committing a region.
        addressDialog.setCanceledOnTouchOutside(true);

        // Sets a fixed panel height converted from 457.5 dp to pixels for this screen's density.
        addressDialog.setPanelHeight((int) DensityUtils.dpToPx(context, 457.5f));
        // etPhone和etIdNumber都要限制最大位数
        UserUtils.setNoSpaceLengthFilter(etPhone, 13);
        // setInputFilter is not applied to phone or ID, so the length filters set here stay in
        // place; setFilters on the other three fields replaces any earlier filters.
        UserUtils.setNoSpaceLengthFilter(etIdNumber, 22);

        setInputFilter(etAddress, LONG_ADDRESS_LIMIT);
        setInputFilter(etName, NICK_NAME_LENGTH_LIMIT);
        setInputFilter(etPaste, LONG_paste_limit);

        // Watchers are registered before the tip views below are looked up; they first fire on
        // text changes, after initView has finished.
        initInputEvent();

        //初始化消息提醒
        tvAddressPhoneTip = (TextView) findViewById(R.id.tv_address_phone_tip);
        tvIdNumberTip = (TextView) findViewById(R.id.tv_id_number_tip);
        tvDefaultIs=(TextView) findViewById(R.id.tv_works);
        // saveEtInputInfo reads this checkbox, so it must exist before any watcher or initData
        // runs.
        cbIsDefault=(CheckBox) findViewById(R.id.cb_is_default);

    }

    /**
     * Pre-fills the form from the Intent's address in modify mode, or clears the fields in add
     * mode, then sets the initial save button state.
     */
    private void initData() {
        // 获取传递过来的数据
        preAddress = (RespAddress) getIntent().getSerializableExtra(Key_Modift_Address);

        // A modify request with no address in the Intent fills nothing and leaves inputInfo to be
        // built empty later.
        if (preAddress != null && TYPE_MODIFY.equals(todoType)) {
            showPreInfo(preAddress);
        } else if(TYPE_ADD.equals(todoType)){
            showPreInfo(null);
        }

        // 设置保存按钮的状态
        setSaveBtnStatus();
    }

    /**
     * Wires the buttons, the default checkbox, the map-pick subscription and the region picker's
     * two-step select/submit callbacks.
     */
    private void initEvent() {
        // 返回按钮
        findViewById(R.id.back).setOnClickListener(this);
        // 保存按钮
        findViewById(R.id.tv_save).setOnClickListener(this);
        // 删除按钮
        findViewById(R.id.tv_delete).setOnClickListener(this);
        // 提交身份证号码
        findViewById(R.id.id_number_submint).setOnClickListener(this);
        // 地图定位图标
        findViewById(R.id.address_rl_add_map).setOnClickListener(this);

        // Toggling the default flag updates its label and re-runs the change check, since
        // isDefault is one of the fields checkCanSave compares.
        cbIsDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbIsDefault.setChecked(isChecked);
                tvDefaultIs.setEnabled(isChecked);
                setSaveBtnStatus();
            }
        });

        // 接收地图选点结果
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_selectAddress_clickItem_toAddAddress, this);

        addressDialog.setAddressSelectListener(new AddressSelectListener() {

            // Kept across the two callbacks: onAddressSelected records the district before and
            // after a pick, and onSubmit compares them.
            String selectedDistrictName,previousRegionName ;

            @Override
            public void onAddressSelected(Province province, City city, Regions regions) {
                //用户输入过的内容需要保存的
                saveEtInputInfo();
                // saveEtInputInfo just ran, so inputInfo is not null and still holds the previous
                // district name at this point.
                previousRegionName = inputInfo.getDistrictName();  //原地区名，确定时用来判断是否清空详细地址
                if (province != null) {
                    // Picker ids are strings and are parsed to int; a null level keeps the old
                    // value for that level.
                    inputInfo.setProvinceId(Integer.parseInt(province.getId()));
                    inputInfo.setProvinceName(StringUtils.isEmpty(province.getName()) ? "" : province.getName());
                }
                if (city != null) {
                    inputInfo.setCityId(Integer.parseInt(city.getId()));
                    inputInfo.setCityName(StringUtils.isEmpty(city.getName()) ? "" : city.getName());
                }
                if (regions != null) {
                    inputInfo.setDistrictId(Integer.parseInt(regions.getId()));
                    inputInfo.setDistrictName(StringUtils.isEmpty(regions.getName()) ? "" : regions.getName());
                }
                selectedDistrictName = inputInfo.getDistrictName();

                // A new region makes old map coordinates meaningless, so they are zeroed; the
                // blanked address is refilled from etAddress by the next saveEtInputInfo, and
                // onSubmit clears that field only when the district changed.
                inputInfo.setLa(0);
                inputInfo.setLo(0);
                inputInfo.setAddress("");

                // With no district picked, tempRegionId is 0, and clickPcd then opens the picker
                // without a preselected region.
                tempRegionId = regions == null ? 0 : Integer.parseInt(regions.getId());
                // Builds the label shown in tvPcd once the user confirms.
                tempPcd = UserUtils.joinRegionNames(province == null ? "" : province.getName(), city == null ? "" : city.getName(), regions == null ? "" : regions.getName());
            }

            @Override
            public void onSubmit() {
                // Commits the pending picker choice only on confirm.
                selectRegionId=tempRegionId;
                addressCity=tempPcd;
                //所选地区与保存的地区名不同时，清空详细地址
                if (!TextUtils.equals(previousRegionName, selectedDistrictName)) {
                    // Example: a previous district and a different new district clears the detail
                    // address, while picking the same district again keeps it.
                    etAddress.setText("");
                }
                // Setting tvPcd fires its text watcher, which refreshes the save button.
                tvPcd.setText(addressCity);
                addressDialog.dismiss();
            }
        });
    }

    /**
     * 显示待修改地址信息
     */
    private void showPreInfo(RespAddress preAddress) {
        // A null argument clears the fields in add mode; a non-null one fills each field that has
        // a value.
        if (preAddress == null) {
            if (TYPE_ADD.equals(todoType)) {//增加时如果上次输入过内容，数据要清空
                etName.setText("");
                etPaste.setText("");
                etAddress.setText("");
                etPhone.setText("");
                tvPcd.setText("");
            }
        } else {
            // Each setText below fires the field watchers, which call saveEtInputInfo; callers
            // pass a clone so those mid-fill syncs of inputInfo cannot change the values still
            // being read here.
            if (!StringUtils.isEmpty(preAddress.getName())) {
                etName.setText(preAddress.getName());
                etName.setSelection(etName.length());
            }

            if (!StringUtils.isEmpty(preAddress.getPhone())) {
                etPhone.setText(preAddress.getPhone());
            }
            // Makes the region picker open at this address's district.
            selectRegionId = preAddress.getDistrictId();//设置所选的regionId为默认地址的地址编码
            showPcd(preAddress);
            showAddress(preAddress);

            if (!StringUtils.isEmpty(preAddress.getIdCard())) {
                etIdNumber.setText(preAddress.getIdCard());
            }
            // isDefault is 0 or 1; only the non-default case shows the ll_workstips hint.
            if (preAddress.getIsDefault() == 0) {
                cbIsDefault.setChecked(false);
                tvDefaultIs.setEnabled(false);
                findViewById(R.id.ll_workstips).setVisibility(View.VISIBLE);
            } else if (preAddress.getIsDefault() == 1) {
                cbIsDefault.setChecked(true);
                tvDefaultIs.setEnabled(true);
                findViewById(R.id.ll_workstips).setVisibility(View.GONE);

            }
        }

    }

    /**
     * Dispatches by view id; ids without a matching case are ignored.
     */
    @Override
    public void onClick(View v) {
        // The Hello-style id constants here must match the layout views that have this activity as
        // their click listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_pcd:
                clickPcd();
                break;
            case R.id.address_rl_add_map:
                clickLocation();
                break;
            case R.id.tv_parse://智能填充
                clickResolve();
                break;
            case R.id.tv_save:
                clickSave();
                break;
            case R.id.tv_delete:
                deleteAddress();
                break;
            case R.id.iv_clear_paste:
            case R.id.tv_btnclearpaste:
                etPaste.setText("");
                break;
            case R.id.id_number_submint:
                // 点击提交身份证号码的按钮
                // 首先是要隐藏软件盘
                KeyboardUtils.hideKeyboard(this);
                // Validates the ID number after the keyboard is hidden, so the tip is shown
                // without the keyboard covering it.
                checkIdNumber();
                break;
            default:
                break;
        }
    }

    /**
     * 点击确定按钮
     */
    public void clickSave() {
        // Refreshes inputInfo first, so the emptiness check and the confirm dialog see what is on
        // screen.
        saveEtInputInfo();
        // 第一步，检测是否为空
        if (checkEmpty()) {
            return;
        }
        // The dialog shows region plus detail address for the user to confirm; the request is sent
        // only from its confirm button.
        DialogUtils.showConfirmDialog(this, "请核对收货地址", getLocationAddrStr(inputInfo), 3, "取消", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // requestAdd and requestModify each call saveEtInputInfo again before building the
                // request.
                if (TYPE_ADD.equals(todoType)) {
                    requestAdd();
                } else if(TYPE_MODIFY.equals(todoType)){
                    requestModify();
                }
            }
        }, true);
    }

    /**
     * 保存按钮，是否可用，也就是看看有没有变更
     */
    private void setSaveBtnStatus(){
        // Add mode keeps save enabled and leaves checks to checkEmpty at click time; modify mode
        // enables save only when checkCanSave reports a change.
        if (todoType.equals(TYPE_ADD)){
            findViewById(R.id.tv_save).setEnabled(true);
        }else{

            // checkCanSave also syncs inputInfo from the fields, so every button refresh keeps
            // inputInfo current.
            if (checkCanSave()){
                findViewById(R.id.tv_save).setEnabled(true);
            }else{
                findViewById(R.id.tv_save).setEnabled(false);
            }
        }
    }

    /**
     * 校验身份证号码
     */
    private void checkIdNumber() {
        // Spaces from the 3-3-4-4-4 grouping are removed before validation; an empty field counts
        // as no error.
        String inputText = etIdNumber.getText().toString().trim().replaceAll(" ", "");
        if (!StringUtils.isEmpty(inputText)) {
            if (UserUtils.isIdCardValid(inputText)) {
                showIdNumberTip(false, "");
            } else {
                showIdNumberTip(true, "身份证格式有误");
            }
        } else {
            showIdNumberTip(false, "");
        }
    }

    /**
     * Builds a new data provider each time before showing the picker, and preselects the committed
     * district when there is one.
     */
    private void clickPcd() {
        // 第一步：设置数据源
        addressDialog.setDataProvider(new AddressDataProvider(context, null));
        //有选中的地区时显示该地区，否则不选中
        if (selectRegionId > 0) {
            // A positive id selects that district; zero or a negative id falls to selectRegion(0),
            // which opens with nothing selected.
            addressDialog.selectRegion(selectRegionId);
        } else {
            addressDialog.selectRegion(0);
        }
        // Skips show() while the activity is finishing, since a dialog cannot be attached to a
        // window that is going away.
        if (!isFinishing()) {
            addressDialog.show();
        }
    }

    /**
     * Opens the map page for picking a location, tied to permission request code 103.
     */
    private void clickLocation() {
        // When requestPermission returns false the map opens at once; the other path to the map is
        // onRequestPermissionsResult with the same code 103.
        if (!PermissionUtils.getInstance().requestPermission(this, 103,
                                new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onResult(boolean hasPermission) {

                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                }, true)) {
            // 跳转地图界面
            toMapAddressActivity();
        }
    }

    /**
     * 点击解析
     */
    private void clickResolve() {
        // Nothing is sent for a blank paste box; a non-empty one is parsed by the presenter, and
        // the result arrives in okResolveAddress or failResolveAddress.
        if (StringUtils.isEmpty(etPaste.getText().toString().trim())) {
            // 粘贴框中是空的是不可以解析的
            return;
        }
        showActionLoading();
        getPresenter().resolveAddress(etPaste.getText().toString().trim());
    }

    private void requestModify() {
        // Builds the update request from the synced inputInfo; the address id comes from the
        // preAddress clone that saveEtInputInfo used to create inputInfo.
        saveEtInputInfo();
        if (inputInfo == null) {
            return;
        }
        ReqAddressModify reqAddressModify = new ReqAddressModify();
        // Coordinates here are whatever the last map pick, parse or region pick left, and zero
        // after a region pick.
        reqAddressModify.setAddressId(inputInfo.getAddressId());
        reqAddressModify.setName(inputInfo.getName());
        reqAddressModify.setCountryId(countryId);
        reqAddressModify.setProvinceId(inputInfo.getProvinceId());
        reqAddressModify.setCityId(inputInfo.getCityId());
        reqAddressModify.setDistrictId(inputInfo.getDistrictId());
        reqAddressModify.setLo(inputInfo.getLo());
        reqAddressModify.setLa(inputInfo.getLa());
        reqAddressModify.setAddress(inputInfo.getAddress());
        reqAddressModify.setPostCode(inputInfo.getPostCode());
        reqAddressModify.setPhone(inputInfo.getPhone());
        reqAddressModify.setIsDefault(inputInfo.getIsDefault());
        reqAddressModify.setIdCard(inputInfo.getIdCard());
        // The loading indicator is dismissed in okUpdateAddress or failAddUpdateAddress.
        getPresenter().updateAddress(reqAddressModify);
        showActionLoading();
    }

    private void requestAdd() {

        // Same field mapping as requestModify but without an address id; countryId is always 86.
        saveEtInputInfo();
        if (inputInfo == null) {
            return;
        }
        ReqAddressAdd request = new ReqAddressAdd();
        request.setName(inputInfo.getName());
        request.setCountryId(countryId);
        request.setProvinceId(inputInfo.getProvinceId());
        request.setCityId(inputInfo.getCityId());
        request.setDistrictId(inputInfo.getDistrictId());
        request.setLo(inputInfo.getLo());
        request.setLa(inputInfo.getLa());
        request.setAddress(inputInfo.getAddress());
        request.setPostCode(inputInfo.getPostCode());
        request.setPhone(inputInfo.getPhone());
        request.setIsDefault(inputInfo.getIsDefault());
        request.setIdCard(inputInfo.getIdCard());
        // Dismissed in okAddAddress or failAddUpdateAddress.
        showActionLoading();
        getPresenter().addAddress(request);
    }

    /**
     * 确认是否删除
     */
    private void deleteAddress() {
        // Asks before deleting; the request uses the id of the address passed in through the
        // Intent.
        DialogUtils.showConfirmDialog(this, null, "是否确认删除", 3, "取消", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without preAddress the confirm button does nothing and no loading indicator is
                // shown.
                if (preAddress != null) {
                    showActionLoading();
                    getPresenter().deleteAddress(preAddress.getAddressId());
                }
            }
        }, true);
    }

    /**
     * 删除地址回调
     */
    @Override
    public void deleteAddressCallback(String code, String msg) {
        // Code "0" closes the page with RESULT_OK; any other code stays on the page and shows the
        // message or a fallback text.
        dismissActionLoading();
        if ("0".equals(code)) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "系统异常，请重试" : msg);
        }
    }

    /**
     * 新增地址回调
     */
    @Override
    public void okAddAddress(String code, String msg,int addressId) {
        // Success is judged by a non-zero addressId; code is not read here.
        dismissActionLoading();
        if (addressId != 0) {
            //保存地址来源
            if (callbacktype == CallBack_TYPE_Order){
                // For order-sourced adds, the new id is recorded in AddressCache for the order
                // flow.
                AddressCache.getInstance().setAddressSource(addressId);
            }
            // The result is set before the optional GPS submit, so the caller sees RESULT_OK even
            // if that submit fails and the page stays open.
            setResult(RESULT_OK);

            // Type 3 keeps the loading indicator up and submits the new address's ids, coordinates
            // and detail text before finishing.
            if(isFromSelectAddress()){ //新增地址后需提交地址定位
                showActionLoading();
                // 提交地址经纬度
                if (inputInfo != null) {
                    // Ids are sent as strings; the empty-string arguments are left blank by this
                    // call.
                    getUserUtils().submitGpsAddress(this, inputInfo.getProvinceId() + "", inputInfo.getCityId() + "", inputInfo.getDistrictId() + "",
                            inputInfo.getLo(), inputInfo.getLa(), "", inputInfo.getAddress(), "", new SuccessListener() {
                                @Override
                                public void onFail(String code, String errorMessage) {
                                    // On failure the page stays open with a long toast, so the
                                    // user can retry.
                                    dismissActionLoading();
                                    ToastUtils.showLongToast(context, StringUtils.isEmpty(errorMessage) ? "网络异常，请检查网络或重新加载" : errorMessage);
                                }

                                @Override
                                public void onSuccess(String backInfo) {
                                    Logger.i("AddressLog", "新建地址成功:" + backInfo);
                                    // On success the business city is switched to the new
                                    // address's city before the event with the server reply is
                                    // posted and the page closes.
                                    AddressUtils.updateBusinessCity(context, inputInfo.getCityId(), CityUtils.getInstance().getCityName(context, inputInfo.getCityId() + ""));
                                    dismissActionLoading();
                                    EventNotifier.getInstance().enqueueWithData(EventType.EventType_selectAddress_clickItem_toCakePage, backInfo);
                                    finish();
                                }
                            });
                }else{
                    // With no inputInfo there is nothing to submit, so the page just closes.
                    finish();
                }
            }else {
                finish();
            }

        } else {
            ToastUtils.showShortToast(this, msg);
        }
    }

    /**
     * 修改地址回调
     */
    @Override
    public void okUpdateAddress(String code, String msg) {
        // Always closes with RESULT_OK; code and msg are not read here.
        dismissActionLoading();
        // For order-sourced edits, the cached order address is replaced only if it is the one
        // being edited, then order screens are notified.
        if (CallBack_TYPE_Order == callbacktype) {
            if (AddressCache.getInstance().getAddress() != null && preAddress != null) {
                // Matches by address id, so edits to another address leave the cached one
                // untouched.
                if (AddressCache.getInstance().getAddress().getAddressId() == preAddress.getAddressId()) {
                    AddressCache.getInstance().saveAddress(inputInfo);
                }
            }
            // 发送订单方面地址变化消息
            EventNotifier.getInstance().enqueue(EventType.EventType_Order_Update_Address);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 地址解析回调
     *
     * @param data
     */
    @Override
    public void okResolveAddress(ReqResolveAddress data) {
        // A null parse result shows a generic error and changes nothing.
        if (data == null) {
            ToastUtils.showShortToast(this, "系统异常，请重试");
            return;
        }
        // Parsed values are merged into inputInfo: only non-empty strings and positive ids
        // overwrite, so gaps in the parse keep what the user had.
        if (inputInfo == null) {
            inputInfo = new RespAddress();
        }
        if (!StringUtils.isEmpty(data.getName())) {
            inputInfo.setName(data.getName());
        }

        if (!StringUtils.isEmpty(data.getPhone())) {
            inputInfo.setPhone(data.getPhone());
        }

        // A region level is taken only when both its name and a positive id are present; a name
        // without an id is dropped.
        if (!StringUtils.isEmpty(data.getProvinceName())) {
            if (data.getProvinceId() > 0) {
                inputInfo.setProvinceId(data.getProvinceId());
                inputInfo.setProvinceName(data.getProvinceName());
            }
        }
        if (!StringUtils.isEmpty(data.getCityName())) {
            if (data.getCityId() > 0) {
                inputInfo.setCityId(data.getCityId());
                inputInfo.setCityName(data.getCityName());
            }
        }
        if (!StringUtils.isEmpty(data.getDistrictName())) {
            if (data.getDistrictId() > 0) {
                inputInfo.setDistrictId(data.getDistrictId());
                inputInfo.setDistrictName(data.getDistrictName());
            }
        }
        if (!StringUtils.isEmpty(data.getAddress())) {
            inputInfo.setAddress(data.getAddress());
        }
        // 经纬度
        if (Math.abs(data.getLo()) > 0 && Math.abs(data.getLa()) > 0) {
            // Coordinates are taken only when both are non-zero; one zero component leaves the old
            // pair as it was.
            inputInfo.setLo(data.getLo());
            inputInfo.setLa(data.getLa());
        }

        if (!StringUtils.isEmpty(data.getPostCode())) {
            inputInfo.setPostCode(data.getPostCode());
        }
        // The default flag follows the checkbox, not the parse result.
        inputInfo.setIsDefault(cbIsDefault.isChecked() ? 1 : 0);
        // Fills the fields from a clone, because the watchers fired by setText run saveEtInputInfo
        // and would otherwise overwrite the parsed values with old field text.
        showPreInfo((RespAddress)inputInfo.clone());
        // Syncs inputInfo with the fields just filled, including any field the fill skipped.
        saveEtInputInfo();
    }

    /**
     * 地址解析失败
     *
     * @param msg
     */
    @Override
    public void failResolveAddress(String msg) {
        // Shows the presenter's message, or a generic retry text when it is empty.
        ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "系统异常，请重试" : msg);
    }

    /**
     * 新增或修改地址失败回调
     */
    @Override
    public void failAddUpdateAddress(String code, String msg) {
        // Hides any earlier ID tip first, so only the current failure is shown.
        tvIdNumberTip.setVisibility(View.GONE);
        // "-1" and unlisted codes toast the message, "6666" sends the user to login, and the two
        // listed pairs put their text in the ID tip under the form.
        if ("-1".equals(code)) {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "系统异常，请重试" : msg);
        } else if ("6666".equals(code)) {
            // The loading indicator is still dismissed after the login redirect, at the end of
            // this method.
            UserProvider.getInstance().toLogin(context);
        } else if ("2003".equals(code) || "1010".equals(code)) {// 个人身份信息验证失败
            tvIdNumberTip.setText(msg);
            tvIdNumberTip.setVisibility(View.VISIBLE);
        } else if("1007".equals(code) || "1008".equals(code)){//姓名填写不正确
            tvIdNumberTip.setText("姓名与身份证信息不正确");
            tvIdNumberTip.setVisibility(View.VISIBLE);
        }else {
            ToastUtils.showShortToast(this, msg);
        }
        // Runs last so every branch, including the login redirect, ends the loading state.
        dismissActionLoading();
    }

    /**
     * 消息回调
     *
     * @param msg
     * @param data
     */
    @Override
    public void onEvent(int msg, final Object data) {
        // Only the map-pick event is handled; other event types go to the base class.
        super.onEvent(msg, data);
        // The pick replaces region, coordinates and detail address in inputInfo, while name, phone
        // and ID keep the values just synced from the fields.
        if (EventType.EventType_selectAddress_clickItem_toAddAddress == msg) {
            if (data != null) {
                saveEtInputInfo();
                // Kept so toMapAddressActivity can reopen the map at this point.
                locationInfo = (ClickMapAddressParam) data;
                // The pick carries ids as strings; they are parsed to int for inputInfo.
                inputInfo.setProvinceId(Integer.parseInt(locationInfo.getProvinceId()));
                inputInfo.setCityId(Integer.parseInt(locationInfo.getCityId()));

                // Makes the region picker open at the picked district next time.
                selectRegionId=Integer.parseInt(locationInfo.getDistrictId());//设置选中地址的地址编码
                inputInfo.setDistrictId(selectRegionId);

                // Region names are looked up locally by id through CityUtils; a missing name
                // becomes an empty string.
                String provinceName = CityUtils.getInstance().getCityName(this, locationInfo.getProvinceId());
                inputInfo.setProvinceName(StringUtils.isEmpty(provinceName) ? "" : provinceName);
                String cityName = CityUtils.getInstance().getCityName(this, locationInfo.getCityId());
                inputInfo.setCityName(StringUtils.isEmpty(cityName) ? "" : cityName);
                String districtName = CityUtils.getInstance().getCityName(this, locationInfo.getDistrictId());
                inputInfo.setDistrictName(StringUtils.isEmpty(districtName) ? "" : districtName);
                inputInfo.setLo(locationInfo.getLo());
                inputInfo.setLa(locationInfo.getLa());
                // The detail address is the landmark number followed by the landmark text, joined
                // with no separator.
                inputInfo.setAddress(locationInfo.getLandmarkNum() + locationInfo.getLandmark());

                // 这个是用来重新显示编辑框上的数据
                RespAddress moAddress = (RespAddress) inputInfo.clone();
                // A clone is shown because setting tvPcd fires watchers that run saveEtInputInfo,
                // which copies the old etAddress text into inputInfo before showAddress runs; the
                // clone keeps the picked address.
                showPcd(moAddress);
                showAddress(moAddress);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the map only when code 103 comes back with its first permission granted; a denial
        // does nothing here.
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toMapAddressActivity();
        }
    }

    /**
     * 检查地址是否有变更、是否能保存
     */
    public boolean checkCanSave(){

        // Syncs inputInfo from the fields first, so every comparison below uses current input.
        saveEtInputInfo();
        // Modify mode with an original address returns true at the first field that changed in a
        // way worth saving; add mode, or modify without preAddress, needs name, phone and address
        // filled instead.
        if (TYPE_MODIFY.equals(todoType) && preAddress != null) {//当是修改操作时
            String name = inputInfo.getName();
            // Clearing a name does not enable save, because only a non-empty new name counts as a
            // change.
            if (preAddress != null && !StringUtils.isEmpty(preAddress.getName())){              //当之前有填写内容时，才比较
                if (!preAddress.getName().equals(name) && !StringUtils.isEmpty(name)){          //值不相等且非空---那相当于是修改了值，那为可保存的变量值
                    return true;
                }
            } else {    //当之前为空值时
                if (!StringUtils.isEmpty(name)) {
                    return true;
                }
            }

            // The phone counts only when it is a valid mobile number that differs from the old
            // one, or when there was none before.
            String phoneStr = inputInfo.getPhone();
            if(null != phoneStr){

                phoneStr = phoneStr.replaceAll(" ","");
                if (preAddress != null && !StringUtils.isEmpty(preAddress.getPhone())){
                    // phoneStr has no spaces here, so the extra replaceAll calls leave it
                    // unchanged.
                    if (!preAddress.getPhone().equals(phoneStr.replaceAll(" ","")) && StringUtils.isMobile(phoneStr) && !StringUtils.isEmpty(phoneStr.replaceAll(" ",""))){
                        return true;
                    }
                }else{
                    if (!StringUtils.isEmpty(phoneStr) && StringUtils.isMobile(phoneStr)) return true;
                }
            }
            // Region changes are detected by district name alone; a different district with the
            // same name is not seen as a change.
            String pcdName = inputInfo.getDistrictName();
            if(!StringUtils.isEmpty(preAddress.getDistrictName())){
                if(!(preAddress.getDistrictName().equals(pcdName))){
                    return true;
                }
            }else{
                if(!StringUtils.isEmpty(pcdName)){
                    return true;
                }
            }
            String addressStr = inputInfo.getAddress();
            if(!StringUtils.isEmpty(preAddress.getAddress())){
                if(!(preAddress.getAddress().equals(addressStr))){
                    return true;
                }
            }else{
                if(!StringUtils.isEmpty(addressStr)){
                    return true;
                }
            }

            // Exact comparison: a region pick zeroes both values, so an address that had
            // coordinates counts as changed after any region pick.
            double lo = inputInfo.getLo();
            double la = inputInfo.getLa();
            // Example: original 120.1/30.2 and a map pick giving 120.3/30.2 returns true here.
            if (preAddress.getLo() != lo || preAddress.getLa() != la){
                return true;
            }

            String detailAddress = inputInfo.getAddress();

            if(!StringUtils.isEmpty(preAddress.getAddress())){
                if(!(preAddress.getAddress().equals(detailAddress))){
                    return true;
                }
            }else{
                if(!StringUtils.isEmpty(detailAddress)){
                    return true;
                }
            }
            {
                // An ID counts when it is valid and new or changed; clearing an existing ID also
                // counts as a change, even though an invalid new one does not.
                String inputText = inputInfo.getIdCard();

                if(!StringUtils.isEmpty(inputText)){ // 非空
                    inputText = inputText.replaceAll(" ","");
                    //之前存的数据非空时，与之比较
                    if (!StringUtils.isEmpty(preAddress.getIdCard())){
                        if (!preAddress.getIdCard().equals(inputText) && UserUtils.isIdCardValid(inputText) && !StringUtils.isEmpty(inputText)) return true;
                    }else{
                        if (!StringUtils.isEmpty(inputText) && UserUtils.isIdCardValid(inputText)){
                            return true;
                        }
                    }
                }else{  //为空---此时要根据原先是否有身份证号决定
                    // Removing a stored ID number is a change that can be saved.
                    if (!StringUtils.isEmpty(preAddress.getIdCard())) return true;
                }

            }

            // Example: original isDefault 1 with the box now unchecked gives 0 != 1, so save is
            // enabled.
            if (preAddress!=null && cbIsDefault!=null){
                int isDefault = cbIsDefault.isChecked() ? 1 : 0;
                if (preAddress.getIsDefault() != isDefault)return true;
            }

        } else {// 是新增地址
            // A filled ID must also be valid; an empty ID is allowed.
            if (inputInfo != null && !StringUtils.isEmpty(inputInfo.getName())
                    && !StringUtils.isEmpty(inputInfo.getPhone())
                    && !StringUtils.isEmpty(inputInfo.getAddress())) {
                if (!StringUtils.isEmpty(inputInfo.getIdCard())) {
                    return UserUtils.isIdCardValid(inputInfo.getIdCard());
                }
                return true;
            }
        }

        // No saveable change was found, or the required fields are missing.
        return false;
    }

    /**
     * 检测是否为空
     */
    private boolean checkEmpty() {
        // Returns true when a field is missing or invalid, after telling the user which one; false
        // lets the save go on.
        saveEtInputInfo();
        // With inputInfo null the check passes; saveEtInputInfo just ran and creates it when it is
        // missing.
        if (inputInfo == null)
            return false;
        if (StringUtils.isEmpty(inputInfo.getName())) {
            ToastUtils.showShortToast(this, "请填写收货人姓名");
            return true;
        }
        if (StringUtils.isEmpty(inputInfo.getPhone())) {
            ToastUtils.showShortToast(this, "请填写手机号码");
            return true;
        }
        // The phone is already stripped of spaces, so it must pass isMobile and have at least 11
        // digits; failure shows the inline tip, not a toast.
        if (!StringUtils.isMobile(inputInfo.getPhone()) || inputInfo.getPhone().length() < 11) {
            showPhoneTip(true);
            return true;
        }
        // A region is missing only when all three ids are 0; a partly set region passes.
        if (inputInfo.getProvinceId() == 0 && inputInfo.getCityId() == 0 && inputInfo.getDistrictId() == 0) {
            ToastUtils.showShortToast(this, "请选择收货地区");
            return true;
        }
        if (StringUtils.isEmpty(inputInfo.getAddress())) {
            ToastUtils.showShortToast(this, "请填写详细地址");
            return true;
        }

        return false;
    }

    /**
     * 保存用户输入信息
     * 点击保存后先调用此方法保存用户输入内容，然后根据保存的内容判断所有的信息是否填写完整
     */
    private void saveEtInputInfo() {
        // Created once, as a clone of the original address in modify mode so ids, coordinates and
        // the address id carry over, or as an empty address otherwise.
        if (inputInfo == null) {
            // Cloning keeps preAddress unchanged, so checkCanSave can compare against it.
            if (preAddress != null) {
                inputInfo = (RespAddress) preAddress.clone();
            } else {
                inputInfo = new RespAddress();
            }
        }

        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // Removes the grouping spaces from the phone number before storing it.
        if (!StringUtils.isEmpty(phone)) {
            phone = phone.replaceAll(" ", "");
        }
        String address = etAddress.getText().toString().trim();
        // Every sync hides the tv_remindbigaddress view.
        findViewById(R.id.tv_remindbigaddress).setVisibility(View.GONE);
        String idCard = etIdNumber.getText().toString().trim();
        // The ID is stored without spaces and uppercased, so a trailing x is sent as X.
        if (!StringUtils.isEmpty(idCard)) {
            idCard = idCard.replaceAll(" ", "").toUpperCase();
        }

        inputInfo.setName(name);
        inputInfo.setPhone(phone);
        inputInfo.setAddress(address);
        inputInfo.setIdCard(idCard);
        // Only the fields taken from the screen are overwritten; region ids, names and coordinates
        // set by the picker, map or parser stay as they are.
        inputInfo.setCountryId(countryId);

        // The default flag is always taken from the checkbox as 1 or 0.
        inputInfo.setIsDefault(cbIsDefault.isChecked()?1:0);
    }

    /**
     * 拼接省市区和详细地址
     */
    private String getLocationAddrStr(RespAddress address) {
        // Returns an empty string for a null address; otherwise the formatted region followed by
        // the detail address, or the region alone when the detail is empty.
        String text = "";
        if (address != null) {
            text = UserUtils.formatRegion(address) + (StringUtils.isEmpty(address.getAddress()) ? "" : address.getAddress());
        }
        return text;
    }

    /**
     * 显示省市区
     */
    private void showPcd(RespAddress address) {
        // Clears the detail address when the shown district differs from the one in inputInfo,
        // then updates the region label, which refreshes the save button through its watcher.
        if (address == null) {
            return;
        }
        if (!StringUtils.isEmpty(address.getDistrictName())) {
            if (!address.getDistrictName().equals(inputInfo.getDistrictName())) {
                etAddress.setText("");
            }
        }

        // UserUtils.formatRegion builds the text from the address's region fields.
        tvPcd.setText(UserUtils.formatRegion(address));
    }

    /**
     * Writes the detail address into its field, or clears the field when the address has none; a
     * null argument changes nothing.
     */
    private void showAddress(RespAddress address) {
        if (address == null) {
            return;
        }

        String text = StringUtils.isEmpty(address.getAddress()) ? "" : address.getAddress();
        etAddress.setText(text);
    }

    private void toMapAddressActivity(){
        Intent it=new Intent(this, MapAddressActivity.class);
        // Only the last map pick is forwarded, so the first visit opens the map with no preset
        // point.
        ClickMapAddressParam tempLocation=locationInfo;

        // The pick is copied into a RespGaoDeAddress, which is what MapAddressActivity reads under
        // Key_preAddress.
        if(tempLocation != null){
            RespGaoDeAddress respGaoDeAddress =new RespGaoDeAddress();
            respGaoDeAddress.setLandmarkNum(tempLocation.getLandmarkNum());
            respGaoDeAddress.setLandmark(tempLocation.getLandmark());
            respGaoDeAddress.setPcdLandmarkNum(tempLocation.getPcdLandmarkNum());
            respGaoDeAddress.setDistrictId(tempLocation.getDistrictId());
            respGaoDeAddress.setLa(tempLocation.getLa());
            respGaoDeAddress.setLo(tempLocation.getLo());

            Bundle bundle=new Bundle();
            bundle.putSerializable(MapAddressActivity.Key_preAddress,respGaoDeAddress);
            // The Bundle is nested under the "bundle" extra, not put directly on the Intent.
            it.putExtra("bundle",bundle);
        }
        // No result is requested; the pick comes back as the event handled in onEvent.
        startActivity(it);
    }

    /**
     * 展示电话号码提示信息
     */
    public void showPhoneTip(boolean isShow) {
        // true shows the fixed format error text; false clears and hides the tip.
        if (isShow) {
            tvAddressPhoneTip.setText("手机号格式错误");
            tvAddressPhoneTip.setVisibility(View.VISIBLE);
        } else {
            tvAddressPhoneTip.setText("");
            tvAddressPhoneTip.setVisibility(View.GONE);
        }
    }

    /**
     * 展示id提示信息
     */
    public void showIdNumberTip(boolean isShow, String informaton) {
        // true shows the given text; false clears and hides the tip, ignoring the text argument.
        if (isShow) {
            tvIdNumberTip.setText(informaton);
            tvIdNumberTip.setVisibility(View.VISIBLE);
        } else {
            tvIdNumberTip.setText("");
            tvIdNumberTip.setVisibility(View.GONE);
        }
    }

    /**
     * 根据取到的手机号展示提示信息
     */
    private void showMobileTips(String mobile) {
        // Updates the phone tip while typing, but only while the phone field has focus, so filling
        // the field from code leaves the tip alone.
        try {
            if (etPhone.hasFocus()) {
                // A first digit other than 1 is flagged at once, on the first character typed.
                if ((mobile.length() > 0 && mobile.length() <= 1 && !mobile.startsWith("1"))) {
                    // 首位不是1，提示格式错误
                    showPhoneTip(true);
                } else if (mobile.length() == 13 && !mobile.startsWith("1")) {// 输入完11位号码
                    // At 13 characters, the full number with its separators, a number not starting
                    // with 1 is flagged again; lengths over 13 leave the tip as it was.
                    showPhoneTip(true);
                } else if (mobile.length() >= 1 && mobile.length() <= 13 && mobile.startsWith("1")) {
                    showPhoneTip(false);
                } else if (mobile.length() <= 0) {
                    showPhoneTip(false);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 初始化输入框事件，手机号和身份证号输入时自动插入空格
     */
    public void initInputEvent() {

        // SpacingTextWatcher does the phone grouping; this subclass only adds the tip update and
        // the save button refresh.
        EditText phoneEditText = etPhone;
        phoneEditText.addTextChangedListener(new SpacingTextWatcher(phoneEditText) {
            @Override
            public void afterTextChanged(Editable editable) {
                // The base class formats the text first, so the tip and save state see the grouped
                // number.
                super.afterTextChanged(editable);
                String phone = etPhone.getText().toString().trim();
                try {
                    showMobileTips(phone);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                }
                // Refreshes the save state on every phone edit.
                setSaveBtnStatus();
            }

        });


        // The ID watcher replaces the base class's afterTextChanged with its own 3-3-4-4-4
        // grouping, which fits an 18-character ID into 22 characters.
        EditText idEditText = etIdNumber;
        idEditText.addTextChangedListener(new SpacingTextWatcher(idEditText) {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any earlier ID error is cleared as soon as the user edits the field.
                if (tvIdNumberTip.getVisibility() == View.VISIBLE) {
                    showIdNumberTip(false, "");
                }
                // 22 characters is a full grouped 18-character ID, so it is checked as soon as it
                // is complete.
                if (editText.length() == 22) {
                    checkIdNumber();
                }

                // Formatting runs only when the inherited selfChanging flag is set, and the flag
                // is cleared at the end; the setText below fires this watcher again, and that
                // second run does not reformat.
                if (selfChanging) {
                    // The cursor position is taken before the rebuild and then shifted by the
                    // number of spaces added.
                    cursorPosition = editText.getSelectionEnd();

                    // Removes every space; i advances only when no char was deleted, so runs of
                    // spaces are all removed.
                    for (int i = 0; i < rawText.length(); ) {
                        if (rawText.charAt(i) == ' ') {
                            rawText.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    // Spaces go at index 3 and then at 7, 12, 17; each insert grows the string, so
                    // an 18-char ID becomes 3 chars, space, 3, space, 4, space, 4, space, 4, which
                    // is 22 characters.
                    int spacesInserted = 0;
                    // The loop bound grows with each insert; at length 22 no space is added at
                    // index 22, so there is never a trailing space.
                    for (int i = 0; i < rawText.length(); i++) {
                        if (i < 7) {
                            if (i != 3) {
                                continue;
                            }
                        } else if ((i - 7) % 5 != 0) {
                            continue;
                        }
                        rawText.insert(i, ' ');
                        spacesInserted++;
                    }
                    // Compares with the inherited separatorCount and moves the cursor right by the
                    // extra spaces, so it stays after the character just typed.
                    if (spacesInserted > separatorCount) {
                        cursorPosition += (spacesInserted - separatorCount);
                    }
                    // Keeps the inherited formattedChars in step with the new text.
                    this.formattedChars = new char[rawText.length()];
                    rawText.getChars(0, rawText.length(), formattedChars, 0);
                    String result = rawText.toString();
                    // Clamps the cursor to the range 0 to the text length, so setSelection gets a
                    // valid index.
                    if (cursorPosition > result.length()) {
                        cursorPosition = result.length();
                    } else if (cursorPosition < 0) {
                        cursorPosition = 0;
                    }
                    // setText fires this watcher again; the cursor is restored afterwards through
                    // Selection.
                    editText.setText(result);
                    Editable e = editText.getText();
                    try {
                        Selection.setSelection(e, cursorPosition);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // Clears the flag so the next user edit can be formatted again.
                    selfChanging = false;
                } 
                // Refreshes the save state on every ID edit, including the re-entrant call.
                setSaveBtnStatus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below 22 characters any X or x is removed and the cursor moved to the end, so
                // the letter can only stay once the field is full.
                if (idEditText.length() < 22) {
                    if (s.toString().contains("X") || s.toString().contains("x")) {
                        s = s.toString().replaceAll("X", "").replaceAll("x", "");
                        idEditText.setText(s);
                        idEditText.setSelection(s.length());
                    }
                }
                // The base handling runs with the possibly changed text, after the X check.
                super.onTextChanged(s, start, before, count);
            }
        });


        //名字、地区、详细地址输入框变化时刷新保存按钮状态
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setSaveBtnStatus();
            }
        };
        // One shared watcher refreshes the save button for name, region label and detail address.
        etName.addTextChangedListener(textWatcher);
        tvPcd.addTextChangedListener(textWatcher);
        etAddress.addTextChangedListener(textWatcher);

        // 身份证输入
        etIdNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates the ID when the field loses focus, so the error shows without pressing
                // the submit button.
                if (!hasFocus) {
                    checkIdNumber();
                }
            }
        });

        // 智能填充方面的事件
        etPaste.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The parse button and both clear controls are active only while the paste box
                // holds non-blank text.
                if (!StringUtils.isEmpty(etPaste.getText().toString().trim())) {
                    // 不为空的话是可以进行点击的，
                    tvParse.setTextColor(getResources().getColor(R.color.white));
                    // setClickable alone does not remove a click listener; clickResolve also
                    // returns early on blank text.
                    tvParse.setClickable(true);
                    findViewById(R.id.iv_clear_paste).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_btnclearpaste).setVisibility(View.VISIBLE);
                } else {
                    tvParse.setTextColor(getResources().getColor(R.color.gray8));
                    tvParse.setClickable(false);
                    findViewById(R.id.iv_clear_paste).setVisibility(View.GONE);
                    findViewById(R.id.tv_btnclearpaste).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置EditText允许输入的内容长度
     *
     * @param editText
     * @param maxLines
     */
    public void setInputFilter(EditText editText, final int maxLines) {
        // The one filter set here replaces any filters the field had, using weights of 1 for chars
        // below 128 and 2 for all others.
        InputFilter[] filters = new InputFilter[1];
        // Returning "" rejects the input; returning a prefix of source keeps only what fits.
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //获取之前已输入的长度
                int dateLength = 0;
                // Weighs the text already in the field, leaving out the range [dstart, dend) that
                // this edit replaces, and stops after maxLines + 1 chars since that already proves
                // an overflow.
                int i = 0;
                // i is incremented before the range test, so the test checks the char at index i -
                // 1.
                while (i <= maxLines && i < dest.length()) {
                    char c = dest.charAt(i++);
                    // Example: replacing index 2 to 4 gives dstart 2 and dend 4, so the chars at i
                    // 3 and 4, which are indices 2 and 3, are skipped.
                    if (i > dstart && i <= dend) {//被替换的部分不计
                        continue;
                    }
                    // Any char outside ASCII, such as a Chinese character, counts 2.
                    if (c < 128) {
                        dateLength = dateLength + 1;
                    } else {
                        dateLength = dateLength + 2;
                    }
                }
                // A field already over the limit takes no new input.
                if (dateLength > maxLines) {//如果之前 字数已加满
                    return "";
                } else {//如果只前字数未加满
                    //需要计算原段授受字符后的长度
                    int sourceLength = 0;
                    // Adds source chars while the total stays within maxLines; the loop stops one
                    // char past the limit, so that char is dropped.
                    int j = 0;
                    // Example: limit 20, field holds 18 ASCII chars, pasting "ab中" gives a=19,
                    // b=20, 中=22, so only "ab" is kept.
                    while (dateLength + sourceLength <= maxLines && j < source.length()) {
                        char c = source.charAt(j++);
                        if (c < 128) {
                            sourceLength = sourceLength + 1;
                        } else {
                            sourceLength = sourceLength + 2;
                        }
                    }
                    // j - 1 drops the char that crossed the limit; when the whole source fits, all
                    // of it is returned.
                    return source.subSequence(0, dateLength + sourceLength > maxLines ? j - 1 : j);
                }

            }
        };
        // Applied after the phone and ID length filters are set, and only to the three fields
        // passed in.
        editText.setFilters(filters);
    }

    /**
     * Creates the UserUtils instance on first use, for the GPS submit after an add.
     */
    private UserUtils getUserUtils() {
        if (userUtils == null) {
            userUtils = new UserUtils();
        }
        return userUtils;
    }
}
