/*
 * Turns an action type code plus optional ActionObject data into a page launch. Every public entry
 * point, whatever its name, ends in the five-argument handleAction. That method checks its input,
 * sends login-only types to the login flow, then switches on the type to call the matching
 * navigator or provider singleton. String-data overloads first parse JSON into an ActionObject,
 * and entity overloads unpack an ActionEntity. The router keeps no state between calls, so its
 * methods can be called in any order.
 */
package action;

import android.content.Context;
import android.content.Intent;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.webview.WebNavigator;

import app.card.CardProvider;
import app.goods.navigation.GoodsNavigator;
import app.location.service.UserManager;
import app.navigation.NavigationHelper;
import app.navigation.address.UserProvider;
import app.order.OrderProvider;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 公共跳转路由：actionType + actionData(ActionObject json) 转为页面跳转
 * (banner、推送、扫码、口令、H5 等)。
 * ActionObject: businessId(b) 业务ID，childId(c) 子ID，param(p) 参数，txt(t) 标题，url(u) 链接。
 */
public class ActionRouter {
    private static final String TAG = "ActionRouter";
    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance always
     * returns this same object.
     */
    private static final ActionRouter instance = new ActionRouter();

    /**
     * Type codes are matched by String equality in the switch, so only the exact text counts: "1"
     * opens the home page, while "01" or " 1" falls to the unknown-type branch. The letters after
     * each code name the ActionObject fields that case reads.
     */
    public static final String Type_Main = "1";                     //首页
    public static final String Type_Web = "2";                      //H5 页面 url(u) 标题 txt(t)
    public static final String Type_GoodsDetail = "3";              //商品详情 b 商品ID c skuId
    public static final String Type_GiftIndex = "4";                //礼包首页
    public static final String Type_HealthLife = "5";               //健康生活
    public static final String Type_Popular = "6";                  //人气推荐
    public static final String Type_GroupGoodsDetail = "7";         //商品详情(分享) b 商品ID c skuId
    public static final String Type_Recharge = "8";                 //充值中心 b 类型 c vip类型
    public static final String Type_Scan = "9";                     //扫一扫
    public static final String Type_SecondaryCategory = "10";       //二级类目 b 类目ID
    public static final String Type_SecondaryCategoryPage = "11";   //二级类目-样式1
    public static final String Type_SecondaryCategoryCompany = "12";//二级类目(企业专区)
    public static final String Type_SecondaryCategoryType2 = "13";  //二级类目-样式2
    public static final String Type_SiftGroup = "14";               //精品拼购
    public static final String Type_Topic = "15";                   //专题 b 内容ID
    public static final String Type_OtherCategory = "16";           //其他类目首页 b 类目ID
    public static final String Type_OtherCategoryType2 = "17";      //其他类目首页-样式2
    public static final String Type_BuyerIndex = "18";              //买手首页 b 经销商ID c 买手ID
    public static final String Type_CakeHome = "19";                //蛋糕首页 b 内容ID
    public static final String Type_CakeGeneral = "20";             //蛋糕类目列表 b 内容ID p "1" 判断地址
    public static final String Type_DeliveryVoucher = "21";         //购物提货券 b 业务ID
    public static final String Type_DeliveryVoucherType2 = "22";    //购物提货券-样式2
    /**
     * Unlike the others this code is an instance field, but its constant initializer still lets it
     * serve as a case label; outside code reaches it through getInstance().
     */
    public final String fetDeliveryVoucherGoods = "23";             //提货券商品详情 b 商品ID c skuId p 业务ID
    public static final String Type_UUGoodsDetail = "24";           //UU 商品详情 b 活动码 c 团ID
    public static final String Type_ExamineGoodsDetail = "25";      //体检商品详情 b 商品ID c 机构ID
    public static final String Type_FilterCategory = "26";          //筛选类目 b 类目ID
    public static final String Type_FindAgency = "27";              //找机构 b scope
    public static final String Type_FindPackage = "28";             //找套餐
    public static final String Type_GearsList = "29";               //档位列表 b 类目ID
    public static final String Type_Message = "30";                 //消息中心（需登录）
    public static final String Type_UserDetail = "31";              //个人资料（需登录）
    public static final String Type_CardCertification = "32";      //实名认证（需登录）
    public static final String Type_CardByCode = "33";              //卡号查卡 b 卡号（需登录）
    public static final String Type_CardListEnterprise = "34";      //企业卡列表 p "1" 企业（需登录）
    public static final String Type_ColleagueGoodsDetail = "35";    //同事购商品详情 b 活动码 c 团码
    public static final String Type_ColleagueMain = "36";           //同事购首页 p "1" 第二个标签
    public static final String Type_AfterSalesOrderList = "37";     //售后订单列表 b 类型（需登录）
    public static final String Type_ColleagueGroupDetail = "38";    //同事团详情 b 团码
    public static final String Type_CollectOrder = "39";            //凑单 b 供应商ID c 快递规则ID p 差额

    private ActionRouter() {
    }

    public static ActionRouter getInstance() {
        return instance;
    }

    /**
     * 执行跳转；需登录的页面在未登录时先去登录，登录完成后由 UserUtils.finishWithAction 经 jumpTo 再次跳转
     *
     * @param view 发起方页面（未使用，可为 null）
     */
    public void handleAction(Context context, MvpView view, String type, ActionObject obj, String tag) {
        // Logged before validation, so rejected calls with a null context or empty type still
        // leave a trace.
        Logger.i(TAG, "handleAction  : " + type + " from " + tag);
        if (context == null || StringUtils.isEmpty(type)) {
            return;
        }
        // A missing data object is replaced by an empty one so the getters below can be called
        // without null checks.
        ActionObject o = obj != null ? obj : new ActionObject();
        String b = o.getBusinessId(), c = o.getChildId(), p = o.getParam();
        // Only the six types listed in needLogin are gated here; the requested type and its data
        // go to the login flow, and nothing opens now.
        if (needLogin(type) && !UserManager.getInstance().isLogin(context)) {
            UserProvider.getInstance().toLoginWithAction(context, type, o);
            return;
        }
        GoodsNavigator goods = GoodsNavigator.getInstance();
        try {
            switch (type) {
                case Type_Main:
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("pageIndex", 1);
                    // NEW_TASK lets the start work from a non-Activity context such as the
                    // application; CLEAR_TOP with SINGLE_TOP removes screens above an existing
                    // MainActivity and hands this intent to it instead of creating a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    break;
                case Type_Web:
                    WebNavigator.getInstance().startWebView(context, tag, o.getTxt(), o.getUrl());
                    break;
                case Type_GoodsDetail:
                    // Both ids go through toLong, so bad text becomes 0 rather than an error: b
                    // "1024" with c "" gives goods 1024 with sku 0.
                    goods.startGoodsDetailByIds(context, toLong(b), toLong(c));
                    break;
                case Type_GiftIndex:
                    goods.startGiftIndex(context);
                    break;
                case Type_HealthLife:
                    goods.startHealthLife(context);
                    break;
                case Type_Popular:
                    goods.startPopular(context);
                    break;
                case Type_GroupGoodsDetail:
                    goods.startGroupGoodsDetailByIds(context, b, c);
                    break;
                case Type_Recharge:
                    // Empty fields fall back to defaults: no b means type "1" and no c means VIP
                    // type "0", so b "2" with empty c becomes ("2", "0").
                    goods.startRecharge(context, StringUtils.isEmpty(b) ? "1" : b, StringUtils.isEmpty(c) ? "0" : c);
                    break;
                case Type_Scan:
                    goods.startScan(context);
                    break;
                case Type_SecondaryCategory:
                    goods.startSecondaryCategory(context, b);
                    break;
                case Type_SecondaryCategoryPage:
                    goods.startSecondaryCategoryByPage(context, b);
                    break;
                case Type_SecondaryCategoryCompany:
                    goods.startSecondaryCategoryCompany(context, b);
                    break;
                case Type_SecondaryCategoryType2:
                    goods.startSecondaryCategoryType2(context, b);
                    break;
                case Type_SiftGroup:
                    goods.startSiftGroup(context);
                    break;
                case Type_Topic:
                    goods.startTopic(context, b);
                    break;
                case Type_OtherCategory:
                    goods.startOtherCategory(context, b);
                    break;
                case Type_OtherCategoryType2:
                    goods.startOtherCategoryType2(context, b);
                    break;
                case Type_BuyerIndex:
                    goods.startBuyerIndex(context, b, c);
                    break;
                case Type_CakeHome:
                    goods.startGoodsCakeHome(context, b);
                    break;
                case Type_CakeGeneral:
                    // The address check flag is true only when p is exactly "1"; null or any other
                    // text gives false.
                    goods.startGoodsCakeGeneral(context, b, "1".equals(p));
                    break;
                case Type_DeliveryVoucher:
                    goods.startDeliveryVoucher(context, b);
                    break;
                case Type_DeliveryVoucherType2:
                    goods.startDeliveryVoucherType2(context, b);
                    break;
                case fetDeliveryVoucherGoods:
                    goods.startDeliveryVoucherGoods(context, b, c, p);
                    break;
                case Type_UUGoodsDetail:
                    goods.startUUGoodsDetailWithGroup(context, b, c);
                    break;
                case Type_ExamineGoodsDetail:
                    goods.startExamineGoodsDetail(context, b, c);
                    break;
                case Type_FilterCategory:
                    goods.startFilterCategory(context, b);
                    break;
                case Type_FindAgency:
                    goods.startFindAgency(context, b);
                    break;
                case Type_FindPackage:
                    goods.startFindPackage(context);
                    break;
                case Type_GearsList:
                    goods.startGearsList(context, b);
                    break;
                case Type_Message:
                    UserProvider.getInstance().toMessage(context);
                    break;
                case Type_UserDetail:
                    UserProvider.getInstance().toUserDetail(context);
                    break;
                case Type_CardCertification:
                    UserProvider.getInstance().toCardCertification(context);
                    break;
                case Type_CardByCode:
                    CardProvider.getInstance().toCardDetailByCodeSimple(context, b);
                    break;
                case Type_CardListEnterprise:
                    CardProvider.getInstance().toCardListForEnterprise(context, "1".equals(p));
                    break;
                case Type_ColleagueGoodsDetail:
                    goods.startColleagueGoodsDetail(context, b, c);
                    break;
                case Type_ColleagueMain:
                    // p "1" opens the second tab page; any other value, including none, opens the
                    // first.
                    if ("1".equals(p)) {
                        NavigationHelper.getInstance().openMainPageSecond(context);
                    } else {
                        NavigationHelper.getInstance().openMainPageFirst(context);
                    }
                    break;
                case Type_AfterSalesOrderList:
                    OrderProvider.getInstance().openAfterSalesOrderList(context, b);
                    break;
                case Type_ColleagueGroupDetail:
                    // Without a group code nothing opens and nothing is logged.
                    if (!StringUtils.isEmpty(b)) {
                        NavigationHelper.getInstance().openColleagueGroupDetail(context, b);
                    }
                    break;
                case Type_CollectOrder:
                    // Each value is parsed as a long and cast to int, so non-numbers and decimals
                    // such as "12.5" give 0, and "4294967297" wraps to 1. The child id goes into a
                    // one-element mutable list, so b "5", c "7", p "30" gives supplier 5, rules
                    // [7] and difference 30.
                    goods.startCollectOrder(context, (int) toLong(b), new ArrayList<>(Collections.singletonList((int) toLong(c))), (int) toLong(p));
                    break;
                default:
                    // Unknown codes are only logged; the caller gets no sign that nothing opened.
                    Logger.i(TAG, "handleAction  unknown type : " + type);
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown while navigating is caught and logged here, so a failed jump
            // never reaches the caller.
            Logger.e(TAG, "handleAction  : " + e.getMessage());
        }
    }

    private boolean needLogin(String type) {
        // Must list exactly the types whose pages need a signed-in user. A type added here goes to
        // login before its case runs, and a type left out opens without any check.
        return Type_Message.equals(type) || Type_UserDetail.equals(type) || Type_CardCertification.equals(type)
                || Type_CardByCode.equals(type) || Type_CardListEnterprise.equals(type) || Type_AfterSalesOrderList.equals(type);
    }

    private long toLong(String s) {
        try {
            // Long.parseLong throws on null, empty, decimal or out-of-range text, so all of these
            // come back as 0; "-3" parses to -3.
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * actionData 为 ActionObject 的 json，空串或解析失败时按无数据处理
     */
    private ActionObject parse(String actionData) {
        // Empty data yields null, which handleAction replaces with an empty ActionObject, so a
        // type with no data still routes.
        if (StringUtils.isEmpty(actionData)) {
            return null;
        }
        try {
            // Malformed JSON is logged and also returns null, so the jump still runs without data.
            return JsonUtils.fromJson(actionData, ActionObject.class);
        } catch (Exception e) {
            Logger.e(TAG, "parse  : " + e.getMessage());
            return null;
        }
    }

    /**
     * The doAction, route, navigate and jumpTo overloads add nothing: each forwards to
     * handleAction, and those without a view pass null.
     */
    public void doAction(Context context, MvpView view, String type, ActionObject obj, String tag) {
        handleAction(context, view, type, obj, tag);
    }

    public void route(Context context, MvpView view, String type, ActionObject obj, String tag) {
        handleAction(context, view, type, obj, tag);
    }

    public void handleAction(Context context, String type, ActionObject obj, String tag) {
        handleAction(context, null, type, obj, tag);
    }

    public void doAction(Context context, String type, ActionObject obj, String tag) {
        handleAction(context, null, type, obj, tag);
    }

    public void route(Context context, String type, ActionObject obj, String tag) {
        handleAction(context, null, type, obj, tag);
    }

    public void navigate(Context context, String type, ActionObject obj, String tag) {
        handleAction(context, null, type, obj, tag);
    }

    /**
     * 登录完成后继续登录前的跳转
     */
    public void jumpTo(Context context, String type, ActionObject obj, String tag) {
        // This goes through the same path as the other overloads, so the login check runs again
        // and a still signed-out user is sent to login once more.
        handleAction(context, null, type, obj, tag);
    }

    public void handleAction(Context context, String type, String actionData, String tag) {
        // The JSON is parsed here, before the login check, so the object handed to the login flow
        // is already parsed.
        handleAction(context, null, type, parse(actionData), tag);
    }

    public void doAction(Context context, String type, String actionData, String tag) {
        // The string-data aliases below all go through the parsing overload above.
        handleAction(context, type, actionData, tag);
    }

    public void route(Context context, String type, String actionData, String tag) {
        handleAction(context, type, actionData, tag);
    }

    public void navigate(Context context, String type, String actionData, String tag) {
        handleAction(context, type, actionData, tag);
    }

    public void execute(Context context, String type, String actionData, String tag) {
        handleAction(context, type, actionData, tag);
    }

    public void execute(Context context, String type, String tag) {
        // Passes an empty string, which parse turns into null, for types that need no data.
        handleAction(context, type, "", tag);
    }

    public void handleActionData(Context context, String type, String actionData, String tag) {
        handleAction(context, type, actionData, tag);
    }

    public void openPage(Context context, String type, String actionData, String tag) {
        handleAction(context, type, actionData, tag);
    }

    public void handleAction(Context context, ActionEntity entity, String tag) {
        // A null entity is ignored without logging, unlike an empty type, which is logged first.
        if (entity != null) {
            handleAction(context, null, entity.getActionType(), entity.getActionObject(), tag);
        }
    }

    public void route(Context context, ActionEntity entity, String tag) {
        handleAction(context, entity, tag);
    }
}
