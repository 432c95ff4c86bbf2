/*
 * A process-wide singleton that keeps the logged-in user's data in the SpUtils preference file.
 * Being logged in means a non-empty stored token. saveUserInfo and logout keep the request-header
 * token in HeadUtils in step with storage. Each drops the opposite pending event in EventNotifier
 * before queueing its own, so a queued logout is discarded when a login follows, and the reverse.
 * The storage methods do nothing, or return null or 0, when Context is null.
 */
package app.location.service;

import android.content.Context;

import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import app.event.EventNotifier;
import app.util.StringUtils;

/**
 * 登录用户信息（用户 Id、Token、资料）保存在 SharedPreferences 中；登录发出 EventType_Login，退出发出 EventType_LoginOut
 */
public class UserManager {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_MOBILE = "user_mobile";
    private static final String KEY_NICK_NAME = "user_nick_name";
    private static final String KEY_AVATAR = "user_avatar";
    private static final String KEY_GENDER = "user_gender";
    private static final String KEY_BIRTHDAY = "user_birthday";

    private static UserManager instance;

    /**
     * synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Each call builds a new SpUtils over the same named file; the writers put through that object
     * and then call its commit.
     */
    private SpUtils sp(Context context) {
        return new SpUtils(context);
    }

    private String get(Context context, String key) {
        // A null Context yields null, the same as a missing key.
        return context == null ? null : sp(context).getString(key, null);
    }

    private void save(Context context, String key, String value) {
        if (context == null) return;
        SpUtils sp = sp(context);
        sp.putString(key, value);
        sp.commit();
    }

    /**
     * 登录成功：保存 Token 与资料，并更新请求头中的 Token，通知登录
     */
    public void saveUserInfo(Context context, RespUserInfo info) {
        if (context == null || info == null) return;
        // The token and profile are stored and the header updated before the events are queued, so
        // anything reacting to the login event already finds isLogin true.
        save(context, KEY_TOKEN, info.getToken());
        saveProfile(context, info);
        HeadUtils.getInstance().updateTockenValue(info.getToken());
        EventNotifier.getInstance().clearPending(EventType.EventType_LoginOut);
        EventNotifier.getInstance().enqueue(EventType.EventType_Login);
    }

    /**
     * 保存资料（不含 Token）
     */
    public void saveProfile(Context context, RespUserInfo info) {
        if (context == null || info == null) return;
        SpUtils sp = sp(context);
        // The user id is stored as text, so getUserIdAsInt has to parse it back; gender is the
        // only int entry.
        sp.putString(KEY_USER_ID, String.valueOf(info.getUserId()));
        sp.putString(KEY_MOBILE, info.getMobile());
        sp.putString(KEY_NICK_NAME, info.getNickName());
        sp.putString(KEY_AVATAR, info.getHeadIcon());
        sp.putInt(KEY_GENDER, info.getGender());
        sp.putString(KEY_BIRTHDAY, info.getBirthday());
        sp.commit();
    }

    public boolean isLogin(Context context) {
        return !StringUtils.isEmpty(getToken(context));
    }

    public String getToken(Context context) {
        return get(context, KEY_TOKEN);
    }

    public String getUserId(Context context) {
        return get(context, KEY_USER_ID);
    }

    public int getUserIdAsInt(Context context) {
        try {
            // A missing id (null) or non-numeric text makes parseInt throw, and the method then
            // returns 0.
            return Integer.parseInt(getUserId(context));
        } catch (Exception e) {
            return 0;
        }
    }

    public void saveUserId(Context context, String userId) {
        save(context, KEY_USER_ID, userId);
    }

    public String getMobile(Context context) {
        return get(context, KEY_MOBILE);
    }

    public void saveMobile(Context context, String mobile) {
        save(context, KEY_MOBILE, mobile);
    }

    /**
     * 联系方式即绑定的手机号
     */
    public String getContactWay(Context context) {
        return getMobile(context);
    }

    public String getNickName(Context context) {
        return get(context, KEY_NICK_NAME);
    }

    public void saveNickName(Context context, String nickName) {
        save(context, KEY_NICK_NAME, nickName);
    }

    public String getAvatar(Context context) {
        return get(context, KEY_AVATAR);
    }

    public void saveAvatar(Context context, String avatar) {
        save(context, KEY_AVATAR, avatar);
    }

    public int getGender(Context context) {
        return context == null ? 0 : sp(context).getInt(KEY_GENDER, 0);
    }

    public void saveGender(Context context, int gender) {
        if (context == null) return;
        SpUtils sp = sp(context);
        sp.putInt(KEY_GENDER, gender);
        sp.commit();
    }

    public String getBirthday(Context context) {
        return get(context, KEY_BIRTHDAY);
    }

    public void saveBirthday(Context context, String birthday) {
        save(context, KEY_BIRTHDAY, birthday);
    }

    /**
     * 清除本地登录数据
     */
    public void clearLoginData(Context context) {
        if (context == null) return;
        SpUtils sp = sp(context);
        // Removes all seven keys in one chain and writes once with commit; other entries in the
        // file stay.
        sp.remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_MOBILE).remove(KEY_NICK_NAME)
                .remove(KEY_AVATAR).remove(KEY_GENDER).remove(KEY_BIRTHDAY);
        sp.commit();
    }

    /**
     * 退出登录：清除登录数据，请求头不再带 Token，通知退出
     */
    public void logout(Context context) {
        // Storage is cleared first. The header is set to an empty string and the events are
        // swapped even when context is null.
        clearLoginData(context);
        HeadUtils.getInstance().updateTockenValue("");
        EventNotifier.getInstance().clearPending(EventType.EventType_Login);
        EventNotifier.getInstance().enqueue(EventType.EventType_LoginOut);
    }
}
