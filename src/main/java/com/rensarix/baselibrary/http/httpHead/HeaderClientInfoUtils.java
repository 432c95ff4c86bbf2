/*
 * Builds the X-Client-Info header value. An HttpHeader is filled with app id, version, client
 * type, channel and device id from AppContext, plus city, business ids, coordinates, location type
 * and operator from shared preferences, and is then serialized to JSON. The JSON string is cached:
 * initClientInfoValue always rebuilds it, updateClientInfoValue only when it is empty, and
 * getXClientInfo returns "" while nothing is cached. The context given to initClientInfoValue is
 * kept and used for every later preference read.
 */
package com.rensarix.baselibrary.http.httpHead;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.BaseConstants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseSpHelper;
import com.rensarix.baselibrary.base.PreferenceEditor;

import app.context.AppContext;
import app.util.JsonUtils;
import app.util.StringUtils;

/**
 *
 * TODO 客户端版本信息 http 信息头信息
 * 使用Json格式
 */
public class HeaderClientInfoUtils extends BaseSpHelper{

    private static final String TAG = "HeaderClientInfoUtils";
    private String XClientInfo_Value = null;
    private HttpHeader headerObject = null;
    private static HeaderClientInfoUtils instance;
    private Context context;


    public static HeaderClientInfoUtils getInstance() {
        if (instance == null)
            instance = new HeaderClientInfoUtils();
        return instance;
    }

    /**
     * The HttpHeader object is reused and its fields are overwritten on each build; any failure
     * midway sets it to null rather than keeping a partly filled header.
     */
    private void InitHeaderObject(Context context) {

        try {
            if (headerObject == null)
                headerObject = new HttpHeader();

            headerObject.setA(AppContext.getInstance().getAppId(context));
            headerObject.setV(AppContext.getInstance().getVersion(context));
            headerObject.setC(AppContext.getInstance().getClientType(context));
            headerObject.setCh(AppContext.getInstance().getChannel(context));
            headerObject.setE(AppContext.getInstance().getDeviceId(context));
            // Falls back to "0" when no city code has been stored.
            headerObject.setCi(PreferenceEditor.getString(getSharedPreferences(), BaseConstants.MAIZUO_gps_cur_code, "0"));

            // The city id is stored as an int and sent as text, so an unset value becomes "0".
            headerObject.setBc(PreferenceEditor.getInt(getSharedPreferences(), BaseConstants.Base_Business_CityId,0)+"");
            // Read through the stored context; gives "0" when the id is unset or the read fails.
            headerObject.setBl(""+getHeaderBusinessAddrId());

            headerObject.setLo(PreferenceEditor.getString(getSharedPreferences(), BaseConstants.MAIZUO_gps_cur_lng, ""));
            headerObject.setLa(PreferenceEditor.getString(getSharedPreferences(), BaseConstants.MAIZUO_gps_cur_lat, ""));
            headerObject.setL(PreferenceEditor.getString(getSharedPreferences(), BaseConstants.MAIZUO_gps_locationType, ""));
            headerObject.setCa(PreferenceEditor.getString(getSharedPreferences(), BaseConstants.MAIZUO_gps_Operators, ""));

        } catch (Exception ex) {
            Logger.i(TAG,"InitHeaderObject  : "+ex.getMessage());
            headerObject = null;
        }
    }

    /**
     * Uses the context field, which is set only by initClientInfoValue, so calls before that use a
     * null context.
     */
    private SharedPreferences getSharedPreferences() {
        return getBaseSharedPreferences(context);
    }

    /**
     * TODO 设置当前用户的业务信息地址
     * @param machId
     */
    public void setHeaderBusinessAddrId(Context context,int machId) throws Exception {
        try{
            //TODO 保存到本地
            getBaseSpUtil(context).putInt(BaseConstants.Base_Business_AddressId, machId);
            getBaseSpUtil(context).apply();
        }catch(Exception ex){
            Logger.e(TAG,"setHeaderBusinessAddrId  : "+ex.getMessage());
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * TODO 获取当前用户的业务信息地址
     */
    public int  getHeaderBusinessAddrId(){
        try{
            return PreferenceEditor.getInt(getSharedPreferences(), BaseConstants.Base_Business_AddressId, 0);
        }catch(Exception ex){
            Logger.e(TAG,"getHeaderBusinessAddrId  : "+ex.getMessage());
            return 0;
        }

    }

    /**
     * TODO 得到XClientInfo
     */
    public String getXClientInfo() {

        if (StringUtils.isEmpty(XClientInfo_Value)) {
            Logger.i(TAG,"XClientInfo_Value is null  "+XClientInfo_Value);
            return "";
        }
        return XClientInfo_Value;
    }

    /**
     * TODO 初始化XClientInfo 信息
     *
     * @param context
     */
    public void initClientInfoValue(Context context) {

        Logger.i(TAG,"initClientInfoValue");
        // A null context returns without touching the cache or the stored context.
        if (context == null) return;
        this.context = context;
        try {
            InitHeaderObject(context);
            XClientInfo_Value = JsonUtils.toJson(headerObject);
            if (!StringUtils.isEmpty(XClientInfo_Value))
                XClientInfo_Value = new String(XClientInfo_Value.getBytes("UTF-8"));

            Logger.i(TAG,"initClientInfoValue:"+XClientInfo_Value);
        } catch (Exception ex) {
            Logger.e(TAG,"initClientInfoValue:"+ex.getMessage());

        }

    }
    /**
     *
     * TODO 恢复ClientInfo 如果XClientInfo_Value 为 null
     * @param context
     */
    public void updateClientInfoValue(Context context){
        // Rebuilds only when nothing is cached, so preference changes since the last build are not
        // picked up here.
        if(StringUtils.isEmpty(XClientInfo_Value)){
            Logger.i(TAG,"OnResumeHeader  initClientInfoValue");
            initClientInfoValue(context);
        }
    }
}
