/*
 * Tracks which privacy-policy version the user has accepted and builds the Chinese texts, with
 * tappable links, used in the privacy, login and account-cancellation prompts. Three preference
 * ints hold the state: the accepted version (default 1), the newest announced version, and its
 * notice type, where 1 means a forced dialog and 2 a red dot. savePrivacyUpdate records
 * announcements, and IsPrivacyShowForce and IsPrivacyShowRedDot compare the stored versions. The
 * sync methods copy the announced version into the accepted one, after which both checks return
 * false. The text builders attach ClickableSpans at fixed character offsets; the spans open web
 * pages or the dialer.
 */
package com.sollario.mall.base.utils.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.sollario.mall.base.R;
import com.sollario.mall.webview.WebNavigator;

import app.location.service.SpUtils;
import app.config.ConfigUtils;

public class PrivacyUtils {
    public static final String TAG = "PrivacyUtils";
    //隐私政策SP的标准KEY
    public static final String SP_User_Privace_Flag = "SP_User_Privace_Flag";
    //SP key
    private static final String SP_KEY_Update_Type = "privacy_KEY_UpdateType";
    /**
     * Accepted version, read with default PrivacyVerison_Default, so a fresh install counts as
     * having accepted version 1.
     */
    private static final String SP_KEY_CurrentVerion = "privacy_KEY_CurrentVerion";
    /**
     * Newest announced version; its default of 0 never exceeds the accepted default of 1, so no
     * prompt shows before any update is saved.
     */
    private static final String SP_KEY_UpdateVersion = "privacy_KEY_UpdateVersion";

    //系统内配置的私用政策版本
    private static final int PrivacyVerison_Default = 1;
    public static final String Server_NAME = "mall.cfg.privacy-policy-update";
    /**
     * 同系统内当前隐私政策版本进行比较
     * 需要更新  更新类型是强制的  返回值改成true
     *
     * @return 有新隐私并且需要弹窗
     */
    public static boolean IsPrivacyShowForce(Context context) {
        try {
            PreferenceEditor sp = new SpUtils(context);
            int systemV = sp.getInt(SP_KEY_CurrentVerion, PrivacyVerison_Default);
            int currentT = sp.getInt(SP_KEY_Update_Type, 0);
            int newV = sp.getInt(SP_KEY_UpdateVersion, 0);
            // Example: accepted 1, announced 2 and type 1 gives true; the same values with type 2
            // give false here but true in IsPrivacyShowRedDot.
            if (systemV < newV && currentT == 1) {
                return true;
            }
        } catch (Exception e) {
            // A failure while reading preferences counts as no forced update.
            Logger.e(TAG, "IsPrivacyShowForce  : " + e.getMessage());
        }
        return false;
    }

    /**
     * 同系统内当前隐私政策版本进行比较
     * 需要更新  更新类型是红点的  返回值改成true
     *
     * @return 有新隐私并且需要显示红点
     */
    public static boolean IsPrivacyShowRedDot(Context context) {
        try {
            PreferenceEditor sp = new SpUtils(context);
            int systemV = sp.getInt(SP_KEY_CurrentVerion, PrivacyVerison_Default);
            int currentT = sp.getInt(SP_KEY_Update_Type, 0);
            int newV = sp.getInt(SP_KEY_UpdateVersion, 0);
            // Differs from IsPrivacyShowForce only in requiring type 2, so at most one of the two
            // checks is true at a time.
            if (systemV < newV && currentT == 2) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "IsPrivacyShowRedHot  : " + e.getMessage());
        }
        return false;
    }

    /**
     * 根据sp中的隐私政策阅读标志位初始化
     * 判断是否需要显示隐私政策对话框
     */
    public static boolean getInitPrivacyFlag(Context context) {
        try {
            PreferenceEditor sp = new SpUtils(context);
            // Returns false only when no forced update is pending and the stored read flag is
            // true. A first launch (flag absent, so false) or a pending forced update gives true,
            // meaning the dialog should show.
            if (!IsPrivacyShowForce(context) && sp.getBoolean(SP_User_Privace_Flag, Boolean.FALSE)) {
                return false;
            }
        } catch (Exception e) {
            Logger.e(TAG, "getInitPrivacyFlag  : " + e.getMessage());
            // An error skips the dialog rather than showing it.
            return false;
        }
        return true;
    }

    /**
     * 格式化对话框内容
     */
    public static SpannableStringBuilder getPrivacyTxt(Context context) {
        // The link offsets below count characters in this exact string, so any edit to the text
        // means recounting them.
        String message = "感谢您使用晨光好日子！我们非常重视您的个人信息和隐私保护。为了更好地保护您的个人权益，在您使用我们的产品前"
                + "，请您认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。"
                + "我们会严格按照政策内容使用和保护您的个人信息，感谢您的信任，在使用APP的过程中，我们会基于您的授权获取以下权限，您有权拒绝或取消授权：";
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        try {
            //设置高亮（需要具体的内容就行计算）
            Integer[] UserServiceStart = {60, 60 + 6};
            Integer[] PrivacyStart = {67, 67 + 6};

            //自定义输入样式（超链接的样式）
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    // Opens the service URL from ConfigUtils's config in the web view. The context
                    // is captured, so the span keeps it reachable for as long as the text is held.
                    WebNavigator.getInstance().startWebView(context, TAG, null, ConfigUtils.getInstance().getConfig(context).getServiceUrl());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link look with the primary color and no underline.
                    ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }
            };
            ssb.setSpan(clickableSpan1, UserServiceStart[0], UserServiceStart[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    // Styled like the first span, but opens the configured privacy URL.
                    WebNavigator.getInstance().startWebView(context, TAG, null, ConfigUtils.getInstance().getConfig(context).getPrivacyUrl());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }
            };
            ssb.setSpan(clickableSpan2, PrivacyStart[0], PrivacyStart[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            Logger.e(TAG, "getPrivacyTxt  : " + e.getMessage());
        }
        return ssb;
    }

    //获取隐私政策权限view
    public static View getPrivacyView(Context context) {
        try {
            View view = View.inflate(context, R.layout.view_dialog_privacy_tips, null);
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(PrivacyUtils.getPrivacyTxt(context));
            // LinkMovementMethod is what lets the ClickableSpans from getPrivacyTxt receive taps;
            // without it the links render but do nothing.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops a tapped link from being painted with a selection
            // background.
            tvContent.setHighlightColor(Color.TRANSPARENT);

            TextView tvT1 = view.findViewById(R.id.txt_t1);
            TextView tvT2 = view.findViewById(R.id.txt_t2);
            TextView tvT3 = view.findViewById(R.id.txt_t3);
            tvT1.setText("1.位置信息：优化配送和商品推荐；");
            tvT2.setText("2.通知：及时通知订单信息；");
            tvT3.setText("3.设备信息：使用设备ID(IMEI、MAC地址)保障账号安全和服务推送");

            return view;
        }catch (Exception e) {
            Logger.e(TAG, "getPrivacyView  : " + e.getMessage());
        }
        // Reached only when inflation or a view lookup failed, so callers must handle a null view.
        return null;
    }

    public static SpannableStringBuilder getcancellationTxt(Activity activity) {
        String message = "若您需要注销账号，请联系在线客服或拨打人工客服(400-555-0100),并自愿放弃您账号内的所有虚拟资产，收到申请后，客服将会在15个工作日内完成注销。";
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        try {
            //设置高亮（需要具体的内容就行计算）
            Integer[] HelloStart = {24, 24 + 12};

            //自定义输入样式（超链接的样式）
            ClickableSpan clickableSpanHello = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    // ACTION_DIAL only fills in the dialer and places no call; NEW_TASK lets the
                    // dial screen start in its own task.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4005550100"));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(dialIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(activity.getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }
            };
            ssb.setSpan(clickableSpanHello, HelloStart[0], HelloStart[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            Logger.e(TAG, "getcancellationTxt  : " + e.getMessage());
        }
        return ssb;
    }


    /**
     * 保存更新记录
     * 同步当前最新版本号用户启动APP的时候提醒用户阅读对应的版本更新后的条款
     */
    public static void savePrivacyUpdate(Context context, PrivacyUpdate update) {
        try {
            // A null update, or a version of 0 or less, changes nothing.
            if (update == null || update.getVersion() <= 0)
                return;
            PreferenceEditor sp = new SpUtils(context);
            int systemV = sp.getInt(SP_KEY_CurrentVerion, PrivacyVerison_Default);
            // A version newer than the accepted one is recorded as announced, together with its
            // notice type. For example, accepted 2 and update 3 with type 1 makes
            // IsPrivacyShowForce true.
            if (systemV < update.getVersion()) {
                sp.putInt(SP_KEY_UpdateVersion, update.getVersion());
                //更新时候同步最新的更新类型
                sp.putInt(SP_KEY_Update_Type, update.getForcedNotice());
                sp.apply();

                PrivacyNotification(update);
            } else if (systemV == update.getVersion()) {
                int currentT = sp.getInt(SP_KEY_Update_Type, 0);
                if (currentT > 0 && update.getForcedNotice() != currentT) {
                    //如果更新的同版本的不同提醒方式，就要提示一下，可能对应的更新条款会不同
                    sp.putInt(SP_KEY_CurrentVerion, PrivacyVerison_Default);
                    sp.putInt(SP_KEY_UpdateVersion, update.getVersion());
                    //更新时候同步最新的更新类型
                    sp.putInt(SP_KEY_Update_Type, update.getForcedNotice());
                    sp.apply();

                    PrivacyNotification(update);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 同步版本
     */
    public static void syncPrivacyVersionForce(Context context) {
        // Only acts while a forced update is pending. Copying the announced version into the
        // accepted one makes IsPrivacyShowForce false until a newer version is saved.
        if (!IsPrivacyShowForce(context)) return;
        try {
            PreferenceEditor sp = new SpUtils(context);
            int newV = sp.getInt(SP_KEY_UpdateVersion, 0);
            if (newV > 0) {
                sp.putInt(SP_KEY_CurrentVerion, newV);
                sp.apply();
            }
        } catch (Exception e) {
        }
    }

    public static void syncPrivacyVersionRedDot(Context context) {
        // Red-dot counterpart of syncPrivacyVersionForce. The stored notice type is kept, so a
        // later save of the same version with a different type can re-arm a prompt.
        if (!IsPrivacyShowRedDot(context)) return;
        try {
            PreferenceEditor sp = new SpUtils(context);
            int newV = sp.getInt(SP_KEY_UpdateVersion, 0);
            if (newV > 0) {
                sp.putInt(SP_KEY_CurrentVerion, newV);
                sp.apply();
            }
        } catch (Exception e) {
        }
    }

    private static void PrivacyNotification(PrivacyUpdate update) {
    }

    /**
     *登录页面注册隐私文字处理
     */
    public SpannableStringBuilder getLoginPrivacyTxt(Context context) {
        // Unlike the other builders this is an instance method, so callers need a PrivacyUtils
        // object. The link offsets count characters in this exact string.
        String message = "已阅读并同意《晨光好日子隐私政策》和《晨光好日子服务协议》，并已清晰理解上述文件中免除或限制责任、法律适用和争议解决等粗体或下划线条款";
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        try {
            //设置高亮（需要具体的内容就行计算）
            Integer[] PrivacyStart = {6, 6 + 11};
            Integer[] ServiceStart = {18, 18 + 11};


            //自定义输入样式（超链接的样式）
            ClickableSpan privacyClickableSpan = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    // The first span opens the privacy URL and the second the service URL, which
                    // follows this text's order and is the reverse of getPrivacyTxt.
                    WebNavigator.getInstance().startWebView(context, TAG, null, ConfigUtils.getInstance().getConfig(context).getPrivacyUrl());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }
            };
            ssb.setSpan(privacyClickableSpan, PrivacyStart[0], PrivacyStart[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan serviceClickableSpan = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    WebNavigator.getInstance().startWebView(context, TAG, null, ConfigUtils.getInstance().getConfig(context).getServiceUrl());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }
            };
            ssb.setSpan(serviceClickableSpan, ServiceStart[0], ServiceStart[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // The log uses the getPrivacyTxt label; a failure keeps whichever link was already
            // set.
            Logger.e(TAG, "getPrivacyTxt  : " + e.getMessage());
        }
        return ssb;
    }

}
