/*
 * Opens the mall's user-related screens from other modules and forwards user data requests to
 * helper classes. UserProvider is one eager singleton whose only state lives elsewhere, in
 * AddressCache and UserManager. The data methods each build a fresh UserUtils or UserIdentityUtils
 * and hand the caller's callback straight to it. The navigation methods build an Intent, fill in
 * screen-specific extras, start the activity and usually catch and log any failure. Entry points
 * that need a signed-in user check UserManager first and send the user to the login screen
 * instead.
 */
package app.navigation.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.user.activity.AddressAddOrUpdateActivity;
import com.sollario.mall.user.activity.AddressManageActivity;
import com.sollario.mall.user.activity.CardCertificationActivity;
import com.sollario.mall.user.activity.EnterpriseWelfareActivity;
import com.sollario.mall.user.activity.IntegralDetailActivity;
import com.sollario.mall.user.activity.IntegralPeriodActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.MessageActivity;
import com.sollario.mall.user.activity.ModifyInfoHeadActivity;
import com.sollario.mall.user.activity.PreferentialActivity;
import com.sollario.mall.user.activity.SelectAddressActivity;
import com.sollario.mall.user.activity.UserDetailActivity;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.model.entity.response.RespBalance;
import com.sollario.mall.user.util.AddressCache;
import com.sollario.mall.user.util.UserIdentityUtils;
import com.sollario.mall.user.util.UserUtils;

import app.location.service.UserManager;
import app.navigation.NavigationHelper;
import app.user.callback.BalanceCallback;
import app.user.callback.CompletionCallback;
import app.user.callback.StatusCallback;
import app.user.callback.SimpleCallback;
import app.user.callback.UserIdentityCallback;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class UserProvider {
    /**
     * Returns the single shared instance; static initialisation creates it when the class loads,
     * so the field declared below is already set when this runs.
     */
    public static UserProvider getInstance(){
        return instance;
    }
    private static final UserProvider instance = new UserProvider();

    /**
     * Empties the shared AddressCache by setting the cached address to null and the address source
     * back to 0, so getDefaultAddress returns null until the cache is filled again.
     */
    public void clearAddressCache(){
        AddressCache.getInstance().setAddress(null);
        AddressCache.getInstance().setAddressSource(0);
    }
    public void requestAddressInfo(final UserIdentityCallback callback){
        // A new UserIdentityUtils is made per call, so concurrent requests keep separate helpers
        // and the result reaches the caller only through the callback.
        UserIdentityUtils utils = new UserIdentityUtils();
        utils.fetchIdentity(callback);
    }

    /**
     * Reads the address held in AddressCache; nothing is loaded here, so it returns null after
     * clearAddressCache or before any load.
     */
    public RespAddress getDefaultAddress(){
        return AddressCache.getInstance().getAddress();
    }


    /**
     * Delegates to UserUtils.loadBalance; the result arrives only through the callback.
     */
    public void requestCoupons(final BalanceCallback callback){
        new UserUtils().loadBalance(callback);
    }
    /**
     * Delegates to UserUtils.loadDefaultAddress with the caller's context; the result arrives only
     * through the callback.
     */
    public void requestAddressList(final Context context,final CompletionCallback callback){
        new UserUtils().loadDefaultAddress(context,callback);
    }
    /**
     * Passes addressId to UserUtils.loadAddressById unchecked, so any range rule on the id is left
     * to that helper.
     */
    public void requestAddressById(final Context context,int addressId,final CompletionCallback callback){
        new UserUtils().loadAddressById(context,addressId,callback);
    }


    /**
     * Opens the add-or-update address screen; tittle, the address to edit (may be null for a new
     * one) and callBackType go in as extras. autoClose chooses the launch: true uses
     * startActivityForResult with requestCode so the result returns to act, false starts it with
     * no result and ignores requestCode.
     */
    public void toAddAddress(MallBaseActivity act, String tittle, RespAddress addressManage, int callBackType, boolean autoClose, int requestCode) {
        try {
            Intent intent = new Intent(act, AddressAddOrUpdateActivity.class);
            intent.putExtra("Key_ShowType", tittle);
            intent.putExtra("Key_Modift_Address", addressManage);
            intent.putExtra("Key_CallBack_Type", callBackType);
            if (autoClose) {
                act.startActivityForResult(intent, requestCode);
            } else {
                act.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.e("UserProvider", "toAddAddress  : " + e.getMessage());
        }
    }

    public void toAddressManage(final Context context){
        // Only a signed-in user reaches the address manager with both flags false; otherwise the
        // login screen opens.
        boolean login = UserManager.getInstance().isLogin(context);
        if (login)
            toAddressManageWithFlags(context, false,false);
        else
            toLogin(context);
    }


    public void toAddressManageWithFlags(Context context, boolean NeedCallback_flag,boolean NeedDefault_Select_flag) {
        // Uses business type 0 as the default.
        startAddressManage(context,NeedCallback_flag,NeedDefault_Select_flag, 0);
    }

    public void startAddressManage(Context context, boolean NeedCallback_flag,boolean NeedDefault_Select_flag, int bussinessType) {
        try {
            // No FLAG_ACTIVITY_NEW_TASK is added here, so a non-Activity context makes
            // startActivity throw; the catch only logs it at info level.
            Intent intent = new Intent(context, AddressManageActivity.class);
            intent.putExtra("NeedCallback_flag", NeedCallback_flag);
            intent.putExtra("NeedDefault_Select", NeedDefault_Select_flag);
            intent.putExtra("BussinessType_Flag", bussinessType);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i("UserProvider", "ToUserLogin  : " + e.getMessage());
        }
    }

    public void requestUserInfo(StatusCallback callback) {
        // Calls UserUtils.loadCaptcha with the callback; nothing else is done with the response
        // here.
        UserUtils userUtils = new UserUtils();
        userUtils.loadCaptcha(callback);
    }

    public String isLogin(Context context) {
        // Returns the stored mobile string from UserManager rather than a boolean, so callers test
        // it for emptiness themselves.
        return UserManager.getInstance().getMobile(context);
    }

    public void requestBindAccount(String captcha, String accountId, String newPass, String tag, SimpleCallback callback) {
        // An empty captcha or accountId returns early without calling the callback, so the caller
        // gets no reply at all; newPass and tag are not checked.
        if (StringUtils.isEmpty(captcha) || StringUtils.isEmpty(accountId)) {
            return;
        }
        UserUtils userUtils = new UserUtils();
        userUtils.sendSmsCode(captcha, accountId, newPass, tag, callback);
    }

    public void toCardCertification(final Context context) {
        try {
            Intent intent = new Intent(context, CardCertificationActivity.class);
            // NEW_TASK is always set so any context, even a non-Activity one, can start the
            // screen; failures are dropped silently.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void toIntegralDetail(final Context context, final String tradeSeq) {
        // An empty tradeSeq opens nothing.
        if (StringUtils.isEmpty(tradeSeq)) {
            return;
        }
        try {
            Intent intent = new Intent(context, IntegralDetailActivity.class);
            intent.putExtra("tradeSeq", tradeSeq);
            // NEW_TASK is added only for a non-Activity context; an Activity keeps the new screen
            // in its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("UserProvider", "toIntegralDetail  : " + e.getMessage());
        }
    }

    public void toIntegralPeriod(final Context context, List<RespBalance.BatchList> list) {
        // Null context or list, or an empty list, opens nothing, so the period screen always gets
        // at least one batch.
        if (context == null || list == null){
            return;
        }
        if (ListUtils.isEmpty(list)) {
            return;
        }
        try {
            Intent intent = new Intent(context, IntegralPeriodActivity.class);
            // The list must be Serializable at runtime to go into the Intent; otherwise the cast
            // throws and the catch logs it.
            intent.putExtra("batchList", (Serializable) list);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("UserProvider", "toIntegralPeriod  : " + e.getMessage());
        }
    }

    public void toMessage(final Context context) {
        try {
            Intent intent = new Intent(context, MessageActivity.class);
            // Always starts in a new task; any exception is swallowed without logging.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }


    public void toPreferentialList(final Context context, final int msgType) {
        try {
            Intent intent = new Intent(context, PreferentialActivity.class);
            // The message type is passed through unchanged under "msg_type".
            intent.putExtra("msg_type", msgType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("UserProvider", "toMessageList  : " + e.getMessage());
        }
    }

    public void toModifyInfoHead(final Context context, final int isNicknameModify, final int isImgModify) {
        // No try/catch here, so a null context or start failure reaches the caller; the two ints
        // are passed as they are under "isnick" and "ishead".
        Intent intent = new Intent(context, ModifyInfoHeadActivity.class);
        intent.putExtra("isnick", isNicknameModify);
        intent.putExtra("ishead", isImgModify);
        context.startActivity(intent);
    }


    public void toSelectAddress(Context context, int addressType) {
        // Delegates with a null address id, so the selector gets only the type.
        toSelectAddressWithType(context, addressType,null);
    }

    public void toSelectAddressWithType(Context context, int type,String id) {
        try {
            Intent intent = new Intent(context, SelectAddressActivity.class);
            // The extra keys come from SelectAddressActivity's constants, so both sides share the
            // same names.
            intent.putExtra(SelectAddressActivity.PARMS_TYPE, type);
            intent.putExtra(SelectAddressActivity.PARMS_ADDRESS,id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("UserProvider", "toSelectAddress  : " + e.getMessage());
        }
    }


    public void toUserDetail(final Context context) {
        // Signed-in users get the detail screen tagged with this class's name under "fromtologin";
        // others are sent to login.
        boolean login = UserManager.getInstance().isLogin(context);
        if (login) {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("fromtologin", "UserProvider");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            toLogin(context);
        }
    }

    public void toLogin(final Context context) {
        // A null context returns at once, so no Intent is built.
        if (context==null){
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(context,LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(com.sollario.mall.R.anim.push_bottom_in, 0);
        } catch (Exception e) {
            Logger.i("UserProvider", "ToUserLogin  : " + e.getMessage());
        }
    }

    public void toLoginWithAction(final Context context, String flag, ActionObject action) {
        if (context==null){
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(context,LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The action and flag travel together in one Bundle under "provider", so the login
            // screen can read them back as a unit; action must be Serializable to be stored this
            // way.
            Bundle bundle = new Bundle();
            bundle.putSerializable("action", action);
            bundle.putString("type", flag);
            intent.putExtra("provider", bundle);

            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(com.sollario.mall.R.anim.push_bottom_in, 0);
        } catch (Exception e) {
            Logger.i("UserProvider", "ToUserLogin  : " + e.getMessage());
        }
    }

    public void toEnterpriseWelfare(Context context) {
        // Unlike most navigation here, there is no try/catch, so start failures propagate to the
        // caller.
        Intent intent = new Intent(context, EnterpriseWelfareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 我的社区：首页的同事团页签
     */
    public void toMyCommunity(Context context) {
        // Delegates entirely to NavigationHelper, which opens the first page of the main screen.
        NavigationHelper.getInstance().openMainPageFirst(context);
    }
}
