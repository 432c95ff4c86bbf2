/*
 * Facade for HTTP header names and values: User-Agent, X-Token and X-Client-Info, delegating token
 * work to HeaderTockenUtils and client info to HeaderClientInfoUtils. init is called when a token
 * is first obtained and always overwrites both values, while OnResumeHeader and
 * OnResumeHeaderSession store the context in BaseConfig, set the user agent and rebuild token and
 * client info only when they are empty. Getters catch exceptions and return "" so a header goes
 * out empty rather than failing the request.
 */
package com.rensarix.baselibrary.http.httpHead;

import android.content.Context;

import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseSpHelper;

/**
 * TODO 网络访问的头信息 统一带在后面
 * 外部 只引用这个类即可
 *
 */
public class HeadUtils extends BaseSpHelper {
    private static final String TAG = "HeadUtils";
    private static HeadUtils instance;

    /**
     * Created on first call; later calls return the same instance, so the user agent set here
     * persists across callers.
     */
    public static HeadUtils getInstance() {
        if (instance == null)
            instance = new HeadUtils();
        return instance;
    }

    /**
     * TODO 提供给其他库使用
     * 原理 将 根据Config Class 具体的Context 配置类 写入到当前类中
     * @param context
     */
    public void OnResumeHeader(Context context ,String Token,String aUserAgent){
        Logger.i(TAG, "OnResumeHeader \n\n");
        try {
            //TODO 配置Config 类
            BaseConfig.context = context;

            //userAgent
            setUserAgent(aUserAgent);
            //初始化Token值
            HeaderTockenUtils.getInstance().ResumeTockenValue(Token);
            //恢复 clientInfo
            HeaderClientInfoUtils.getInstance().updateClientInfoValue(context);

        } catch (Exception ex) {
            Logger.e(TAG, "OnResumeHeader:" + ex.getMessage());
        }
    }

    /**
     * TODO 提供给其他库使用
     * 原理 将 根据Config Class 具体的Context 配置类 写入到当前类中
     * @param context
     */
    public void OnResumeHeaderSession(Context context ,String SessionID,String Token,String aUserAgent){
        Logger.i(TAG, "OnResumeHeader \n\n");
        try {
            //TODO 配置Config 类
            BaseConfig.context = context;

            //userAgent
            setUserAgent(aUserAgent);
            //初始化Token值
            HeaderTockenUtils.getInstance().ResumeTockenValue(SessionID,Token);
            //恢复 clientInfo
            HeaderClientInfoUtils.getInstance().updateClientInfoValue(context);

        } catch (Exception ex) {
            Logger.e(TAG, "OnResumeHeader:" + ex.getMessage());
        }
    }
    /**
     * 重新初始化 ClientInfo
     */
    public void ReSetTockenValue(Context context){
        try{
            HeaderClientInfoUtils.getInstance().initClientInfoValue(context);
        }catch(Exception ex){
            Logger.e(TAG, "init:" + ex.getMessage());
        }
    }


    /**
     * 用户代理
     */
    public static final String User_Agent = "User-Agent";
    /**
     * Stays null until setUserAgent or one of the resume methods runs.
     */
    private String Cus_UserAgent = null;
    public String getUserAgent() {
        return Cus_UserAgent;
    }
    public void setUserAgent(String userAgent) {
        this.Cus_UserAgent = userAgent;
    }

    /**
     * 主机
     */
    public static final String XHost = "X-Host";

    /**
     * 令牌
     */
    public static final String XToken = "X-Token";
    /**
     * Returns "" when no token is stored, when the "LoginOut" placeholder is stored, or when the
     * lookup throws.
     */
    public  String getXToken(){
        try{
            return HeaderTockenUtils.getInstance().getXToken();
        }catch(Exception ex){
            return "";
        }

    }

    /**
     * 业务内容
     */
    public static final String XClientInfo = "X-Client-Info";
    public  String getXClientInfo(){
        try{
            return HeaderClientInfoUtils.getInstance().getXClientInfo();
        }catch(Exception ex){
            return "";
        }
    }

    /**
     * 第一次 注册了Token值
     * @param context
     * @param TockenValue
     */
    public void  init(Context context,String TockenValue){
        Logger.i(TAG, "init tocken \n\n");
        if (context == null) return;
        try{
            HeaderTockenUtils.getInstance().initTockenValue(TockenValue);

            HeaderClientInfoUtils.getInstance().initClientInfoValue(context);
        }catch(Exception ex){
            Logger.e(TAG, "init:" + ex.getMessage());
        }
    }

    /**
     * 解密Token值  或者 联合Token
     * @param context
     * @param UserID  用户登陆ID ，RongCloud 中 userId 对应
     * @param TockenValue
     */
    public void  init(Context context,String UserID,String TockenValue){
        Logger.i(TAG, "init \n\n");
        if (context == null) return;
        try{
            HeaderTockenUtils.getInstance().initTockenValue(UserID,TockenValue);

            HeaderClientInfoUtils.getInstance().initClientInfoValue(context);
        }catch(Exception ex){
            Logger.e(TAG, "init:" + ex.getMessage());
        }
    }

    /**
     * 更新 Token值
     * @param TockenValue
     */
    public void updateTockenValue(String TockenValue){
        HeaderTockenUtils.getInstance().updateTockenValue(TockenValue);
    }

    /**
     * 更新 Token值
     * @param UserID
     * @param TockenValue
     */
    public void updateTockenValue(String UserID,String TockenValue){
        HeaderTockenUtils.getInstance().updateTockenValue(UserID,TockenValue);
    }

    /**
     * 更新 ClientInfo
     */
    public void updateClientInfo(Context context){
        HeaderClientInfoUtils.getInstance().initClientInfoValue(context);
    }
}
