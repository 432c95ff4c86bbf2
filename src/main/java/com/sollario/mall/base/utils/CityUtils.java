/*
 * Resolves and stores the user's business city as an id and a name in its own preferences, falling
 * back to the GPS city kept in the base library's preferences when nothing is stored.
 * getBusinessCity with a callback drives the main path: getBusinessCityWithGPS picks the values, a
 * GPS-derived or missing city is saved through setBusinessCity, and then the callback fires. Each
 * write through setBusinessCity, and each mismatch found by getCityId, also copies the id into the
 * base library and re-initialises HeaderClientInfoUtils so the stores stay in step.
 * checkCityGps_Select offers a switch when the GPS city differs from the current one.
 */
package com.sollario.mall.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.BaseConstants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.rensarix.baselibrary.base.city.CityOb;
import com.rensarix.baselibrary.http.httpHead.HeaderClientInfoUtils;
import com.sollario.mall.base.model.SelectBusinessCity;
import com.sollario.mall.user.model.entity.AddressCode;

import app.colleague.share.DialogUtils;
import app.location.service.SpUtils;
import app.util.StringUtils;

public class CityUtils extends com.rensarix.baselibrary.base.city.CityUtils {

    public static final String TAG = "CityUtils";
    private static CityUtils instance;
    private static final String Business_City_ID = "Business_City_ID";//主营城市id
    private static final String Business_City_Name = "Business_City_Name";//主营城市Name
    /**
     * Built from whichever Context reaches getSPUtils first, then reused for every later call,
     * whatever Context is passed.
     */
    private SpUtils spUtils;

    public static CityUtils getInstance() {
        if (instance == null) {
            instance = new CityUtils();
        }
        return instance;
    }

    private SpUtils getSPUtils(Context activity) {
        if (spUtils == null) {
            spUtils = new SpUtils(activity);
        }
        return spUtils;
    }

    /**
     * Builds an AddressCode from an area code and its parent. Example: for code "300", a parent
     * with id 20 and parent_id 1 gives province 1, city 20 and district 300, while a parent with
     * id 1 and parent_id 0 gives province 1 and 300 for both city and district. An empty code, no
     * parent or a non-numeric code gives null.
     */
    public AddressCode TranAdCode(Context activity, String areaCode) {//区code 转 AddrdssCode
        if (StringUtils.isEmpty(areaCode))
            return null;
        try {
            CityOb cityOb = CityUtils.getInstance().getParant(activity, areaCode);
            if (cityOb != null) {
                AddressCode addressCode = new AddressCode();
                if (cityOb.getParent_id() == 0) {// 上级为省级

                    addressCode.setProvinceId(cityOb.getId());//省级code
                    addressCode.setCityId(Integer.valueOf(areaCode));
                    addressCode.setDistrictId(Integer.valueOf(areaCode));
                } else {
                    addressCode.setProvinceId(cityOb.getParent_id());//省级code
                    addressCode.setCityId(cityOb.getId());
                    addressCode.setDistrictId(Integer.valueOf(areaCode));
                }
                return addressCode;
            }
        } catch (Exception e) {
            Logger.e(TAG, "TranAdCode  : " + e.getMessage());
        }
        return null;

    }

    /**
     * onSuccess only receives a nonzero id and a non-empty name; any other outcome goes to onFail.
     */
    public interface CityCallback {
        void onSuccess(int cityId, String cityName);

        void onFail();
    }

    /**
     * Picks a city with getBusinessCityWithGPS, saves it when needed, then calls back. Any
     * exception that reaches the catch ends in onFail, and a null callback is allowed.
     */
    public void getBusinessCity(Context activity, CityCallback cityCallback) {
        try {
            Logger.i(TAG, "initCity  : ");
            int cityId = 0;
            String cityName = "";
            SelectBusinessCity selectBusinessCity = CityUtils.getInstance().getBusinessCityWithGPS(activity);
            if (selectBusinessCity != null) {
                cityId = selectBusinessCity.getCityId();
                cityName = selectBusinessCity.getCityName();
            }
            Logger.i(TAG, "initCity  :" + cityId + "|" + cityName + "|");
            //无效地址，回调失败
            if (StringUtils.isEmpty(cityName) || cityId == 0) {
                if (cityCallback != null)
                    cityCallback.onFail();
                return;
            }

            if (selectBusinessCity != null)
                Logger.i(TAG, "initCity  is Gps: " + selectBusinessCity.isGps());
            else
                Logger.i(TAG, "businessCity  is null: ");
            // A city that came from the GPS fallback is stored, so later calls find it as the
            // saved business city.
            if (selectBusinessCity != null && selectBusinessCity.isGps()) {
                Logger.i(TAG, "initCity save Gps cityId : " + cityId);
                CityUtils.getInstance().setBusinessCity(activity, cityId, cityName);
                Logger.i(TAG, "initCity  get busCityId: " + CityUtils.getInstance().getCityId(activity));
            } else {
                Logger.i(TAG, "initCity  : not gps city");
                SelectBusinessCity businessCity = CityUtils.getInstance().getBusinessCity(activity);
                //暂无主营城市
                if (businessCity == null || StringUtils.isEmpty(businessCity.getCityName()) || businessCity.getCityId() == 0) {
                    Logger.i(TAG, "initCity  : save business city");
                    CityUtils.getInstance().setBusinessCity(activity, cityId, cityName);
                }
            }
            if (cityCallback != null) {
                cityCallback.onSuccess(cityId, cityName);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getBusinessCity  : " + e.getMessage());
            if (cityCallback != null) {
                cityCallback.onFail();
            }
        }
    }

    /**
     * Never returns null. The id is the saved business id, or the GPS id when the saved one is not
     * positive. The name is the saved name, or the name looked up for the chosen id when the saved
     * name is empty. isGps becomes true if either fallback is used. Example: saved id 0 with no
     * saved name and GPS id 5 gives id 5, the name found for 5, and isGps true.
     */
    public SelectBusinessCity getBusinessCityWithGPS(Context context) {
        SelectBusinessCity selectBusinessCity = new SelectBusinessCity();
        try {
            selectBusinessCity.setGps(false);
            int cityId = getCityId(context);
            Logger.i(TAG, "getBusinessCityWithGPS  : " + cityId);
            //无主营城市id时取定位城市id
            if (cityId <= 0) {
                int gpsCityId = getGpsCityId(context);
                if (gpsCityId > 0) {
                    Logger.i(TAG, "getBusinessCityWithGPS  gpsCityId : " + gpsCityId);
                    selectBusinessCity.setGps(true);
                    cityId = gpsCityId;
                }
            }
            selectBusinessCity.setCityId(cityId);
            String cityName = getCityName(context);
            Logger.i(TAG, "getBusinessCityWithGPS  : " + cityName);
            //无主营城市名时按城市id取城市名
            if (StringUtils.isEmpty(cityName)) {
                String gpsCityName = getGpsCityName(context, cityId);
                if (!StringUtils.isEmpty(gpsCityName)) {
                    Logger.i(TAG, "getBusinessCityWithGPS  gpsCityName : " + gpsCityName);
                    selectBusinessCity.setGps(true);
                    cityName = gpsCityName;
                }
            }
            selectBusinessCity.setCityName(cityName);
        } catch (Exception e) {
            Logger.e(TAG, "getBusinessCity  : " + e.getMessage());
        }
        return selectBusinessCity;
    }

    /**
     * Returns a fixed fallback id when none is saved, whereas getCityId returns 0.
     */
    public int getCityIdDefault(Context activity) {//获取业务id,
        return getSPUtils(activity).getInt(Business_City_ID, 440300);
    }

    /**
     * Reads the saved id and the base library's copy. When they differ and the saved id is
     * positive, it pushes the saved id into the base library and refreshes the header client info.
     * Example: saved 7 with base 0 triggers that sync and returns 7, while saved 0 skips the sync
     * and returns 0.
     */
    public int getCityId(Context activity) {//获取业务id,
        int res = 0;
        try {
            res = getSPUtils(activity).getInt(Business_City_ID, 0);
            int base = (getBaseSpUtil(activity).getInt(BaseConstants.Base_Business_CityId, 0));
            Logger.i(TAG, "getbusinesscityId  :" + res + "|" + base);
            if (res != base && res > 0) {
                updateBussinessCityId(activity, res);
                HeaderClientInfoUtils.getInstance().initClientInfoValue(activity);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getbusinesscityId  : " + e.getMessage());
        }
        return res;
    }

    public String getCityNameDefault(Context activity) {
        return getSPUtils(activity).getString(Business_City_Name, "深圳");
    }

    /**
     * Returns null when no name is saved; callers test the result with StringUtils.isEmpty.
     */
    public String getCityName(Context activity) {
        return getSPUtils(activity).getString(Business_City_Name, null);
    }

    /**
     * Drops a "市" only when it is the last character; one elsewhere in the name is kept. Example:
     * for a three-character name ending in it, lastIndex is 2, which equals length - 1, so
     * substring(0, 2) is returned. Null or empty input comes back unchanged.
     */
    public String getName(String cityName) {
        if (!StringUtils.isEmpty(cityName)) {
            int lastIndex = cityName.lastIndexOf("市");
            if (lastIndex == cityName.length() - 1) {
                cityName = cityName.substring(0, lastIndex);
            }
        }
        return cityName;
    }

    /**
     * Commits the id and name together before copying the id to the base library and
     * re-initialising the header client info, so both stores and the headers match. Failures are
     * logged, not thrown.
     */
    public void setBusinessCity(Context activity, int businessId, String businessName) {//设置businessId
        try {
            Logger.i(TAG, "setBusinessCity  : " + businessId);
            getSPUtils(activity).putInt(Business_City_ID, businessId);
            getSPUtils(activity).putString(Business_City_Name, businessName);
            getSPUtils(activity).commit();
            updateBussinessCityId(activity, businessId);
            HeaderClientInfoUtils.getInstance().initClientInfoValue(activity);
        } catch (Exception e) {
            Logger.e(TAG, "setBusinessCity  : " + e.getMessage());
        }

    }

    public SelectBusinessCity getBusinessCity(Context context) {
        SelectBusinessCity selectBusinessCity = new SelectBusinessCity();
        try {
            selectBusinessCity.setGps(false);
            selectBusinessCity.setCityId(getCityId(context));
            selectBusinessCity.setCityName(getCityName(context));
        } catch (Exception e) {
            Logger.e(TAG, "getBusinessCity  : " + e.getMessage());
        }
        return selectBusinessCity;
    }

    /**
     * Passes 0 as the current city, so the saved business id is used for the comparison.
     */
    public boolean checkCityGps_Select(final Activity activity, final DialogInterface.OnClickListener onDismisClickListener, final DialogInterface.OnClickListener onCommitClickListener) {
        return checkCityGps_Select(activity, 0, onDismisClickListener, onCommitClickListener);
    }

    /**
     * Returns false only when it shows the switch dialog. It returns true for a null activity, no
     * GPS city, a GPS city equal to the current one, or a GPS city with no name. Cancel goes
     * straight to onDismisClickListener.
     */
    public boolean checkCityGps_Select(final Activity activity, int currentCityId, final DialogInterface.OnClickListener onDismisClickListener, final DialogInterface.OnClickListener onCommitClickListener) {
        if (activity == null)
            return true;
        final int gpsCityId = getGpsCityId(activity);
        Logger.i(TAG, "checkCityGps_Select  : " + gpsCityId);
        if (currentCityId <= 0)
            currentCityId = getCityId(activity);
        if (gpsCityId != 0 && gpsCityId != currentCityId) {
            final String gpsCityName = getGpsCityName(activity, gpsCityId);
            if (!StringUtils.isEmpty(gpsCityName)) {

                DialogUtils.showDialog(activity, "系统检测到你在"
                                + gpsCityName + ",是否切换到"
                                + gpsCityName,
                        "取消", onDismisClickListener,

                        "切换", new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VdsAgent.onClick(this, dialog, which);
                                try {
                                    // Saves the GPS city before forwarding to
                                    // onCommitClickListener, so that listener already sees the new
                                    // business city.
                                    setBusinessCity(
                                            activity, gpsCityId,
                                            gpsCityName
                                    );
                                    if (onCommitClickListener != null) {
                                        onCommitClickListener.onClick(dialog, which);
                                    }
                                } catch (Exception e) {
                                    Logger.e(TAG, "onClick  : " + e.getMessage());
                                }
                            }
                        }, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the GPS city id from the base library's shared preferences; gives 0 for a null
     * context, nothing stored or any exception.
     */
    private int getGpsCityId(Context context) {
        if (context == null)
            return 0;
        try {
            getBaseSpUtil(context);
            int gpsValue = PreferenceEditor.getInt(getBaseSharedPreferences(context), BaseConstants.MAIZUO_gps_cur_CityId, 0);
            return gpsValue;
        } catch (Exception e) {
            Logger.e(TAG, "getGpsCityId  : " + e.getMessage());
        }
        return 0;
    }

    /**
     * Looks up the name for the id through the inherited lookup and strips a trailing "市" with
     * getName.
     */
    private String getGpsCityName(Context context, int cityId) {
        return getName(getCityName(context, cityId + ""));
    }

}
