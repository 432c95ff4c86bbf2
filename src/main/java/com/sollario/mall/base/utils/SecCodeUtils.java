/*
 * Runs the payment-password step. From a server status code it decides whether to show the
 * password keypad dialog, prompt the user to set a password, or do nothing. State lives on the
 * instance: hasPayPwd caches whether the user has a password, and secDialog is created once and
 * reused. showPayCodeNomal is the entry point. It loads user info when the cache is not 1, then
 * calls showPayCodeDialogWithValidity, which hands recognised statuses to ValiditySecCode.
 * setSecCodeListener must be called before the first dialog is shown.
 */
package com.sollario.mall.base.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.util.UserUtils;
import com.sollario.mall.webview.WebNavigator;
import app.colleague.share.DialogUtils;
import app.colleague.share.SecCodeInputDialog;
import app.config.ConfigUtils;
import app.user.callback.ResultCallback;
import app.util.StringUtils;

public class SecCodeUtils {
    public static final String TAG = "SecCodeUtils";
    //输入密码错误
    public static final String Status_Secode_error = "6803007";
    //密码已冻结
    public static final String Status_Secode_Frozen = "6803010";
    //首次设置密码
    public static final String Status_No_Secode = "6803008";
    //未设置密码弹密码键盘
    public static final String Status_null_Secode = "6803009";
    //未设置支付密码
    public static final String Tips_No_Secode = "为保证资金安全，请先设置支付密码";

    /**
     * -1 until user info loads; only the value 1 lets showPayCodeNomal skip the reload.
     */
    private int hasPayPwd = -1;

    private SecCodeInputDialog secDialog;
    /**
     * Passed to the dialog only when it is first created, so later changes do not reach an
     * existing dialog.
     */
    private SecCodeInputDialog.SecCodeCompleteListener secCodeListener;


    /**
     * Reuses one dialog per instance and clears earlier input on each show; a null or empty title
     * becomes "". Exceptions are swallowed, so the returned dialog may be null if construction
     * failed.
     */
    private SecCodeInputDialog showSecCodeDialog(final Context context, String title) {
        try {
            if (secDialog == null) {
                secDialog = new SecCodeInputDialog(context);
                secDialog.setListener(secCodeListener);
            }
            secDialog.clearInput();

            if (StringUtils.isEmpty(title)) {
                secDialog.setTitle("");
            } else {
                secDialog.setTitle(title);
            }
            secDialog.show();
        } catch (Exception e) {
        }

        return secDialog;
    }

    /**
     * 密码校验是否通过
     *
     * @param context
     * @param status
     * @param msg
     * @return
     */
    public boolean ValiditySecCode(final MallBaseActivity context, String status, String msg) {
        // Returns true only for a status matching none of the four codes. Each recognised code
        // gets its UI here and returns false, so the caller shows no second dialog.
        if (Status_null_Secode.equals(status)) {
            //弹出密码框
            showSecCodeDialog(context, null);
            return false;
        } else if (Status_Secode_error.equals(status)) {
            //输入密码错误
            showSecCodeDialog(context, msg);
            return false;
        } else if (Status_Secode_Frozen.equals(status)) {
            //密码已冻结
            showSecCodeDialog(context, msg);
            return false;
        } else if (Status_No_Secode.equals(status)) {
            //首次设置密码
            DialogUtils.showConfirmDialog(context, "您未设置支付密码", msg, "取消", null,
                    "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Opens the password setup page at the config's URL; the cancel button
                            // has no listener and only closes the dialog.
                            WebNavigator.getInstance().startWebView(context, TAG, "设置支付密码", ConfigUtils.getInstance()
                                    .getConfig(context).getSecPwdUrl());
                        }
                    }, true);
            return false;
        }
        return true;
    }

    public void setSecCodeListener(SecCodeInputDialog.SecCodeCompleteListener secCodeListener) {
        this.secCodeListener = secCodeListener;
    }

    /**
     * An empty status shows the keypad with msg as title. Otherwise the keypad shows here only
     * when ValiditySecCode returns true; e.g. status "6803007" gets one dialog, from
     * ValiditySecCode.
     */
    public void showPayCodeDialogWithValidity(MallBaseActivity context, String status, String msg) {
        if (StringUtils.isEmpty(status)) {
            showSecCodeDialog(context, msg);
        } else if (ValiditySecCode(context, status, msg)) {
            showSecCodeDialog(context, msg);
        }
    }

    /**
     * 通用打开支付密码流程
     **/
    public void showPayCodeNomal(final MallBaseActivity context, final String status, final String msg) {
        //走一遍密码校验流程，弹密码键盘，设置密码
        if (hasPayPwd != 1) {
            //重新获取用户信息，判断用户是否设置过密码
            context.showActionLoading();
            // The loading indicator is dismissed in both callbacks; a null entity or a failure
            // shows nothing else.
            new UserUtils().loadUserInfo(new ResultCallback<RespUserInfo>() {
                @Override
                public void onSuccess(String code, String respMsg, RespUserInfo entity) {
                    context.dismissActionLoading();
                    if (entity != null) {
                        hasPayPwd = entity.getHasPayPwd();
                        //接口返回值：1-已设置
                        if (hasPayPwd == 1) {
                            showPayCodeDialogWithValidity(context, status, msg);
                        } else {
                            // Any value other than 1 goes to the set-password prompt by passing
                            // Status_No_Secode and its tip in place of the caller's status.
                            SecCodeUtils.this.showPayCodeDialogWithValidity(context, SecCodeUtils.Status_No_Secode,
                                    SecCodeUtils.Tips_No_Secode);
                        }
                    }
                }

                @Override
                public void onFailure(String s, String s1, RespUserInfo entity) {
                    context.dismissActionLoading();
                }
            });

        } else {
            // A cached 1 skips the network call.
            showPayCodeDialogWithValidity(context, status, msg);
        }
    }
}
