/*
 * Runs as an Activity that works out a delivery location and reports it as event 20040 carrying a
 * CallBackGetAddress, then finishes itself. Callers start it through getAddress. onCreate reads
 * the isNeedUserAddress flag and checks the location permission; once it is granted, the Activity
 * takes a device fix. The fix's adCode is mapped to a city and checked against the business city
 * held by CityUtils, then submitted through UserUtils to get an address id. If permission is
 * refused or location fails while the user is logged in or a user address was asked for, the
 * user's default saved address goes through the same checks instead. Results leave only through
 * sendResult, the one place that calls finish.
 */
package com.sollario.mall.user.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.httpHead.HeaderClientInfoUtils;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.base.model.SelectBusinessCity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.goodbusiness.model.entity.CallBackGetAddress;
import com.sollario.mall.user.model.entity.AddressCode;
import com.sollario.mall.user.model.entity.response.RespAddress;

import app.location.service.LocationUtils;
import app.location.service.SpUtils;
import app.location.service.UserManager;
import app.event.EventNotifier;
import app.event.ImmediateNotifier;
import app.cinema.DistanceUtils;
import app.location.request.BaseLocationUtils;
import app.util.StringUtils;
import app.user.callback.AddressListener;
import app.user.callback.SuccessListener;

import java.util.List;

public class AddressUtils extends Activity {
    public static final String TAG = "AddressUtils";
    public static final String SpKey_adCode = "SpKey_adCode";    //缓存中的adCode
    public static final String Key_isNeedUserAddress = "Key_isNeedUserAddress"; //是否需要获取用户地址

    /**
     * These are the status codes carried in CallBackGetAddress. Status_success comes with an
     * address and city id. Status_error_CityNotEquaul keeps the AOI name and the located city id.
     * Every other error is sent with an empty address and city id -1.
     */
    public static final int Status_success = 0; //获取成功
    public static final int Status_error_locationFail = 1; //定位失败
    public static final int Status_error_refusePermission = 2; //拒绝定位权限
    public static final int Status_error_requestAddressIdFail = 3;//获取addressId 失败  或者本地获取addressId失败
    public static final int Status_error_noDefaultAddress = 4;//没有默认的地址
    public static final int Status_error_CityNotEquaul = 5;//定位或者默认地址不属于当前业务城市

    private SpUtils spUtils;
    private UserUtils userUtils;
    /**
     * Read once in onCreate from the launching Intent. When true, a failed or refused location
     * falls back to the default user address even if the user is not logged in.
     */
    private boolean isNeedUserAddress;  //是否需要回调到用户地址

    public static final String AddressLog="AddressLog";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent, so without it only a login turns on the
        // default-address fallback.
        isNeedUserAddress = getIntent().getBooleanExtra(Key_isNeedUserAddress, false);
        judgeLocation();
    }

    private void judgeLocation() {
        // Request code 103 must match the check in onRequestPermissionsResult. A false return is
        // taken to mean the permission is already held, so location starts at once. Otherwise the
        // outcome arrives through onDenied or onRequestPermissionsResult.
        boolean requesting = PermissionUtils.getInstance().requestPermissions(this, 103,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean result) {

                    }

                    @Override
                    public void onDenied() {
                        sendResult(Status_error_refusePermission,"",-1);
                    }
                }, true);
        if (!requesting) { //已经有了
            Logger.i(AddressLog, "有权限:");
            requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 103) {
            // Only the first grant entry decides. An empty array is reported as a refusal.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    sendResult(Status_error_refusePermission,"",-1);
                }
            } else {
                sendResult(Status_error_refusePermission,"",-1);
            }
        }
    }

    /**
     * 发送结果
     */
    private void sendResult(int status, String address, int cityId) {
        //定位失败或拒绝权限，并且用户已登录或者需要用户地址时，改为获取默认地址
        if ((status == Status_error_refusePermission || status == Status_error_locationFail)
                && (UserManager.getInstance().isLogin(this) || isNeedUserAddress)) {
            // Example: location fails (status 1) for a logged-in user, so nothing is dispatched
            // yet and the default address is loaded instead. That path can only produce statuses
            // other than 1 and 2, so this fallback runs at most once per launch.
            requestUserAddress();
        } else {  //其余情况直接发送结果
            Logger.i(AddressLog, "发送事件，状态:"+status+" address:"+address+" cityId :"+cityId);
            // Every status that reaches this branch, successes included, is dispatched under the
            // same event id 20040. Receivers tell the outcomes apart by the status field.
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_cakeGetAddress, new CallBackGetAddress(status, address, cityId));
            finish();
        }
    }

    private void requestLocation() {
        Logger.i(AddressLog, "请求定位: ");
        // A null fix counts as location failure. A non-null fix is first passed through
        // DistanceUtils.convertLocationModel, and the converted model is the one matched to a
        // city.
        LocationUtils.newInstance().startClient(this, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocation(LocationModel model) {
                if (model != null) {
                    model = DistanceUtils.getInstance().convertLocationModel(AddressUtils.this, model);
                    dealAfterGetAddress(model);
                } else {
                    sendResult(Status_error_locationFail,"",-1);
                }
            }
        }, AddressUtils.class.getSimpleName());
    }

    /**
     * 拿到定位/选择地址信息之后的操作，
     * 获取是否当前业务地址
     * 判断是否又addressId,以及addressId是否有效
     * 如果对应则直接成功，不对应则获取
     * 如果addressId不存在，则获取
     */
    private void dealAfterGetAddress(LocationModel model) {
        // An adCode with no AddressCode mapping gives cityId 0, which matches the business city
        // only if that city's id is also 0.
        AddressCode addressCode = CityUtils.getInstance().TranAdCode(this, model.getAdCode() + "");
        int cityId = addressCode != null ? addressCode.getCityId() : 0;
        //是否是当前业务地址
        if (isEqualBusinessCity(this, cityId)) {
            //判断spAdCode和当前定位id 是否相等
            if (model.getAdCode().equals(getSpUtils().getString(SpKey_adCode, ""))) {// 和缓存对应上
                if (isHasAddressCache()) {
                    sendResult(Status_success, model.getAoiName(), cityId); //成功了
                } else {
                    //请求地址id,去请求地址id
                    requestAddressId(model);
                }
            } else {
                requestAddressId(model);
            }
        } else {  //不是当前业务城市
            // When no business city is set yet (id 0 or less), the located city becomes the
            // business city before the address is submitted. Otherwise a different city is
            // reported as Status_error_CityNotEquaul and nothing is submitted.
            if (CityUtils.getInstance().getBusinessCity(this).getCityId() <= 0) {
                //当前地址更新为当前城市
                updateBusinessCity(this, cityId, CityUtils.getInstance().getCityName(this, String.valueOf(cityId)));
                requestAddressId(model);
            } else {
                sendResult(Status_error_CityNotEquaul, model.getAoiName(), cityId);
            }
        }
    }

    private void requestAddressId(LocationModel model) {
        Logger.i(AddressLog, "请求地址id:");
        // Both guards report Status_error_requestAddressIdFail. sendResult dispatches it directly
        // because it is not one of the fallback statuses.
        if (model == null) {
            sendResult(Status_error_requestAddressIdFail,"",-1);
            return;
        }
        AddressCode addressCode = CityUtils.getInstance().TranAdCode(this, model.getAdCode());
        if (addressCode == null) {
            sendResult(Status_error_requestAddressIdFail,"",-1);
            return;
        }

        final int cityId = addressCode.getCityId();
        // The ids are sent as decimal strings, and model.getAddress() fills two argument
        // positions. On success the server's addressName, not the local AOI name, is reported
        // together with the cityId captured before the call.
        getUserUtils().submitGpsAddress(this, addressCode.getProvinceId() + "", cityId + "", addressCode.getDistrictId() + "",
                model.getLongitude(), model.getLatitude(), model.getAddress(), model.getAoiName(), model.getAddress(), new SuccessListener() {
                    @Override
                    public void onSuccess(String addressName) {
                        Logger.i(AddressLog, "请求地址id成功，addressName为:" + addressName);
                        sendResult(Status_success, addressName, cityId);
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        Logger.i(AddressLog, "请求地址id失败  : " + errCode + "     " + errMsg);
                        sendResult(Status_error_requestAddressIdFail,"",-1);
                    }
                });
    }


    public static boolean isEqualBusinessCity(Context context, int cityId) {
        // False when no business city is stored; otherwise this is a plain id comparison. For
        // example, a business city 110100 and a located city 110100 give true.
        SelectBusinessCity selectBusinessCity = CityUtils.getInstance().getBusinessCity(context);
        return selectBusinessCity != null && selectBusinessCity.getCityId() == cityId;
    }

    private UserUtils getUserUtils() {
        // Created on first use and reused for both the address submit and the address-list load.
        if (userUtils == null) {
            userUtils = new UserUtils();
        }
        return userUtils;
    }

    /**
     * 请求用户地址列表
     */
    private void requestUserAddress() {
        Logger.i(AddressLog, "请求用户地址:");
        // The list call counts as successful only with code "0". Any other code, an empty list, or
        // a list with no entry whose isDefault is 1 ends as Status_error_noDefaultAddress.
        getUserUtils().loadAddressList(new AddressListener() {
            @Override
            public void onAddressesLoaded(String code, List<RespAddress> list, String msg) {
                if ("0".equals(code)) {
                    RespAddress defaultAddress = null;
                    // Takes the first entry with isDefault == 1 and ignores any later defaults.
                    for (RespAddress respAddress : list) {
                        if (respAddress.getIsDefault() == 1) {
                            defaultAddress = respAddress;
                            break;
                        }
                    }
                    if (defaultAddress != null) {
                        Logger.i(AddressLog, "有默认地址:");
                        // The saved address is reshaped into a LocationModel so it can reuse
                        // dealAfterGetAddress. Its district id becomes the adCode, the street
                        // address becomes the AOI name, and the house number goes into address.
                        LocationModel model = new LocationModel();
                        model.setAdCode("" + defaultAddress.getDistrictId());
                        model.setAoiName(defaultAddress.getAddress());
                        model.setLongitude(defaultAddress.getLo());
                        model.setLatitude(defaultAddress.getLa());
                        model.setAddress(defaultAddress.getHouseNum());
                        dealAfterGetAddress(model);
                    } else {
                        sendResult(Status_error_noDefaultAddress,"",-1);
                    }
                } else {
                    sendResult(Status_error_noDefaultAddress,"",-1);
                }
            }
        });
    }

    /**
     * Static entry point. The flag travels on the Intent and is read back in onCreate. Results
     * come back only as the 20040 event, never as a return value.
     */
    public static void getAddress(Context context, boolean isNeedUserAddress) {
        Intent intent = new Intent(context, AddressUtils.class);
        intent.putExtra(Key_isNeedUserAddress, isNeedUserAddress);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //context可能不是Activity，需要新的任务栈
        context.startActivity(intent);
    }

    //判断addressId是否存在
    public static boolean isHasAddressCache() {
        // True only for a strictly positive address id in the request header info; zero or a
        // negative id means no address id is held.
        return HeaderClientInfoUtils.getInstance().getHeaderBusinessAddrId() > 0;
    }

    private SpUtils getSpUtils() {
        // Created lazily on first use, with this Activity as its Context.
        if (spUtils == null) {
            spUtils = new SpUtils(this);
        }
        return spUtils;
    }

    /**
     * 更新当前城市
     */
    public static void updateBusinessCity(Context context, int cityId, String cityName) {
        // A zero id or an empty name is ignored. The city is written, and event 10012 queued, only
        // when the id differs from CityUtils.getCityId, so setting the same city again sends no
        // event.
        if (cityId == 0 || StringUtils.isEmpty(cityName)) {
            return;
        }
        if (CityUtils.getInstance().getCityId(context) != cityId) {
            CityUtils.getInstance().setBusinessCity(context, cityId, CityUtils.getInstance().getName(cityName));
            EventNotifier.getInstance().enqueue(EventType.EventType_Change_Business_City);
        }
    }
}
