/*
 * Shared base for the report controllers: it keeps the Context, lazily builds one ReportRequest
 * bound to it, and gathers device data for the start-up request. requestInitData sends that data
 * on a background thread, and isWifiEnabled lets subclasses pick Wi-Fi or cellular settings.
 * context must be set before the first getRequest or getEquipmentParam call.
 */
package com.rensarix.datareport.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.model.EquipmentParam;

import java.io.Serializable;

import app.context.AppContext;

public class  BaseReportImpl implements Serializable {

    public static  final String TAG="BaseReportImpl";
    /** 上下文 */
    protected Context context;



   /**
    * Passed as the second argument of requestStartUpData, while Host_Report_Event goes with
    * requestEvent in ReportImpl.
    */
   protected final  String Host_Report="mall.report.start-up";
   protected final  String Host_Report_Event="mall.report.event-v2";


    private ReportRequest request;


    /**
     * 获取请求地址
     */
    public String getUrl()
    {
        return null;
    }




    /**
     * Builds the ReportRequest on first use and inits it with whatever context holds at that
     * moment; later calls return the same object.
     */
    protected ReportRequest getRequest() {
        if(request==null) {
            request = new ReportRequest();
            request.init(context);
        }
        return request;
    }

    /**
     * 设备参数
     */
    private EquipmentParam getEquipmentParam() {
        // Null comes back only if the EquipmentParam constructor throws; a failure in a later step
        // returns the object with the fields set so far.
        EquipmentParam param=null;
              try {
                  param=new EquipmentParam();
                  param.setOsVer(AppContext.getInstance().getOsVersion());
                  param.setMemTotal((int) AppContext.getInstance().getMemTotal(context));
                  param.setMemFree((int) AppContext.getInstance().getMemFree(context));
                  param.setDiskTotal((int) AppContext.getInstance().getDiskTotal());
                  param.setDiskFree((int) AppContext.getInstance().getDiskFree());
                  param.setPhoneModel(AppContext.getInstance().getPhoneModel());

                  DisplayMetrics dm = new DisplayMetrics();
                  dm = context.getResources().getDisplayMetrics();

                  param.setxPixel( dm.widthPixels);
                  param.setyPixel(dm.heightPixels);

              } catch (Exception e) {
                  Logger.e(TAG, "getEquipmentParam  : " + e.getMessage());
              }
        return param;
    }



    /**
    *@describe 判断WIFI是否连接
    **/
    public boolean isWifiEnabled(){
        // True only for an active, connected Wi-Fi network; no network, another type or any
        // exception gives false.
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }catch (Exception ex)
        {
            Logger.e(TAG, "isWifiEnabled  : " + ex.getMessage());
        }

        return false;
    }


    /**
     * 当前时间
     */
    public  long getCurrentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    /**
    *@describe 请求初始化数据
    **/
    public void requestInitData()
    {


        try {


            // The catch below only covers starting the thread; exceptions inside run are not
            // caught here.
            new Thread(new Runnable() {
                public void run() {
                    getRequest().requestStartUpData(getUrl(),Host_Report,getEquipmentParam());
                }
            }).start();





        }
        catch (Exception ex)
        {
            Logger.e(TAG,"requestInitData  : "+ex.getMessage());
        }


    }

}
