/*
 * Holds the X-Token header value. A single token is stored as given, while a user id plus token
 * pair is wrapped in an HttpTocken, serialized to JSON and encrypted with AESEncryption. Empty
 * inputs store the placeholder "LoginOut", which getXToken reports as "". The init and update
 * methods overwrite the value; the Resume methods write only when nothing is stored.
 */
package com.rensarix.baselibrary.http.httpHead;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseSpHelper;
import com.rensarix.baselibrary.base.encryption.AESEncryption;

import app.util.JsonUtils;
import app.util.StringUtils;

/**
 * TODO 中台、 服务端通用 Json信息头 包含Token
 */
public class HeaderTockenUtils extends BaseSpHelper {
    private static final String TAG = "HeaderTockenUtils";
    private static HeaderTockenUtils instance;

    public static HeaderTockenUtils getInstance() {
        if (instance == null)
            instance = new HeaderTockenUtils();
        return instance;
    }

    public HeaderTockenUtils() {

    }
    /**
     * The placeholder is not empty, so once stored it also keeps ResumeTockenValue from replacing
     * it.
     */
    private final String TockenTemp = "LoginOut"; //默认使用的
    private String XToken_Value = null;
    private HttpTocken TockenObject = null;

    /**
     * TODO 设置 联合Token
     *
     * @param UserOrRongCloudUser 联合Token = 用户Id或者融联用户Id
     * @param UserTockenValue     联合Token
     */
    private void TransTockenJson(String UserOrRongCloudUser, String UserTockenValue) {
        // Returns without changing the stored value if either part is empty.
        if (StringUtils.isEmpty(UserOrRongCloudUser) || StringUtils.isEmpty(UserTockenValue)) return;
        try {
            //生成Json
            TockenObject = new HttpTocken(UserOrRongCloudUser, UserTockenValue);
            String XTocken_Temp = JsonUtils.toJson(TockenObject);
            Logger.i(TAG, "TransTockenJson_Josn");

            // The value is replaced only if encryption succeeds; if it throws, the previous token
            // stays.
            XToken_Value = AESEncryption.AESencrypt(XTocken_Temp, null);

            Logger.i(TAG, "TransTockenJson");
        } catch (Exception ex) {
            Logger.e(TAG, "TransTockenJson:" + ex.getMessage());
        }

    }

    /**
     * TODO 恢复 Token信息
     * @param Token
     */
    public void ResumeTockenValue(String Token){
        // Writes only when the value is null or empty; the placeholder counts as present.
        if(StringUtils.isEmpty(XToken_Value)){
            Logger.i(TAG,"checkTockenValue  tocken");
            initTockenValue(Token);
        }
    }
    /**
     * TODO 恢复 Token信息
     * @param UserID
     * @param Token
     */
    public void ResumeTockenValue(String UserID,String Token){
        if(StringUtils.isEmpty(XToken_Value)){
            Logger.i(TAG,"checkTockenValue");
            initTockenValue(UserID,Token);
        }
    }

    /**
     * TODO 得到XToken 值
     */
    public String getXToken() {
        // Example: a stored "LoginOut" and a stored null both give "".
        if (StringUtils.isEmpty(XToken_Value) || TockenTemp.equals(XToken_Value)) {
            Logger.i(TAG,"XToken_Value is null  "+XToken_Value);
            return "";
        }
        return XToken_Value;
    }

    /**
     * TODO 初始化注册便生成的TockenValue，为空时使用默认值
     *
     * @param TockenValue
     */
    public void initTockenValue(String TockenValue){
        // A non-empty token is stored verbatim, without JSON wrapping or encryption.
        XToken_Value = StringUtils.isEmpty(TockenValue)?TockenTemp:TockenValue;
    }
    /**
     * TODO 初始化
     *
     * @param UserOrRongCloudUser 联合Token = 用户Id或者融联用户Id
     * @param UserTockenValue     联合Token
     */
    public void initTockenValue(String UserOrRongCloudUser, String UserTockenValue) {
        Logger.i(TAG, "initTockenValue \n\n");

        try {
            // Example: ("", "abc") stores the placeholder; ("u1", "abc") stores the encrypted
            // pair.
            if (StringUtils.isEmpty(UserOrRongCloudUser) || StringUtils.isEmpty(UserTockenValue))
                XToken_Value = TockenTemp;
            else
                TransTockenJson(UserOrRongCloudUser, UserTockenValue);

            Logger.i(TAG, "initTockenValue");
        } catch (Exception ex) {
            Logger.e(TAG, "initTockenValue:" + ex.getMessage());
        }

    }

    /**
     * TODO 更新Token
     *
     * @param TockenValue
     */
    public void updateTockenValue(String TockenValue){
        // Same as initTockenValue: empty input stores the placeholder.
        Logger.i(TAG, "updateTockenValue tocken\n\n");
        initTockenValue(TockenValue);
    }

    /**
     * TODO 更新Token
     *
     * @param UserOrRongCloudUser
     * @param UserTockenValue
     */
    public void updateTockenValue(String UserOrRongCloudUser, String UserTockenValue) {
        // Same logic as the two-argument init, without a try block; TransTockenJson catches its
        // own exceptions.
        Logger.i(TAG, "updateTockenValue \n\n");
        if (StringUtils.isEmpty(UserOrRongCloudUser) || StringUtils.isEmpty(UserTockenValue))
            XToken_Value = TockenTemp;
        else
            TransTockenJson(UserOrRongCloudUser, UserTockenValue);

        return;
    }

}
