/*
 * Singleton that hands out the links and ids the app opens. The customer-service link comes from
 * the cached config; the rest are fixed strings.
 */
package app.config;

import android.content.Context;

public class AppLinks {

    private AppLinks(){}

    private static final AppLinks instance = new AppLinks();

    public static AppLinks getInstance(){
        return instance;
    }

    /**
     * 获取客服
     * @param context contex
     * @return String
     */
    public String getCustomServiceUrl(Context context) {
        // Goes through the ConfigUtils cache, so the first call loads the config, and a null
        // config here raises a NullPointerException.
        return ConfigUtils.getInstance().getConfig(context).getCustomServiceUrl();
    }

    public String getIcpUrl() {
        return "https://beian.miit.gov.cn/#/home";
    }

    public String getWebChatUrl() {
        return "https://im.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID";
    }

    public String getWechatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
