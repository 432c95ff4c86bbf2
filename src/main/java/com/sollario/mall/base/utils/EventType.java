/*
 * Defines int constants named as event and scene codes. They fall into five-digit codes starting
 * 100 and 200, plus a few six-digit codes starting 1000. The class holds only static constants, so
 * an instance carries no data and Serializable adds no state. Receivers tell codes apart by value
 * alone, and the values are not declared in order. Check a new number against every constant here
 * before using it.
 */
package com.sollario.mall.base.utils;

import java.io.Serializable;

/**
 * Each constant's meaning comes from the code that posts and matches it; nothing here links a
 * value to a payload.
 */
public class EventType implements Serializable {
    /**
     * 事件类型-登陆成功
     */
    public static final int EventType_Login = 10001;

    /** 事件类型-登出 */
    public static final int EventType_LoginOut = 10002;

    /** 事件类型-添加至购物车 */
    public static final int EventType_AddCart = 10003;

    /** 事件类型-刷新订单列表 */
    public static final int EventType_RefreshOrderList = 10004;
    /** 事件类型-刷新团队计划列表 */
    public static final int EventType_Group_refesh = 20031;

    /** 事件类型-删除购物车 */
    public static final int EventType_deleteCart = 10005;

    /** 事件 类型 更新购物车 */
    public static final int EventType_updateCart = 10006;

    /** 事件类型-下单成功 */
    public static final int EventType_PaySuccess = 10007;

    /**
     * 事件类型-礼品卡支付
     */
    public static final int EventType_PayWithCard = 10008;

    /**
     * 事件类型-红点状态变更
     */
    public static final int EventType_UnRed_Msg_Changed = 10009;

    /**
     * 事件类型-优惠券领取成功
     */
    public static final int EventType_getCoupon_Success = 10010;

    /**
     * 事件类型-优惠券支付
     */
    public static final int EventType_PayWithCoupon = 10011;

    /**
     * Value 10011; before choosing a nearby number, compare with the constants above as well as
     * below.
     */
    public static final int EventType_Order_Update_Address = 10011;
    /**
     * 10012, followed by 10013 and 10014 further down rather than here.
     */
    public static final int EventType_Change_Business_City = 10012;

    /**
     * 事件类型-订单列表更新
     */
    public static final int EventType_Order_Update_Status = 10015;


    /**
     * 事件类型-已阅读提示信息
     */
    public static final int EventType_read_film_hint = 10016;
    /**
     * 事件类型-订单列表更新观影身份证录入
     */
    public static final int EventType_Order_Update_IDENTITY = 10017;
    /**
     * 事件类型-订单列表更新h5状态
     */
    public static final int EventType_Order_Update_Status_H5 = 10020;
    /**
     * 事件类型-更新地址
     */
    public static final int EventType_Choose_Addr_CallBack = 100023;
    /**
     * Six-digit 100020, like its neighbours 100023 to 100025, so it is distinct from the
     * five-digit 10020 declared above.
     */
    public static final int EventType_OrderConfirm_Update_Sku = 100020;
    /**
     * 100024, between the address callback 100023 and the recharge code 100025.
     */
    public static final int EventType_Select_FilmAudienceIdentity = 100024;
    /**
     * 事件类型-充值订单更新兑换码状态
     */
    public static final int EventType_Recharget_Order_ExchangeCode_Mark_Update = 100025;

    /**
     * 事件类型 - 修改手机号完成
     */
    public static final int EventType_ModifyMobile_Complate = 10022;


    /**
     * 电影票改变城市重置位置信息
     */
    public static final int EventType_Movie_Change_City_GPS = 10017;

    /**
     * 10013, declared well after 10022.
     */
    public static final int EventType_Movie_Referen_Seat = 10013;

    /**
     * 10018 and 10019 fill the gap between 10017 and 10020 used above.
     */
    public static final int EventType_Order_Confrim_INVOICE = 10018;
    public static final int EventType_Order_INVOICE = 10019;
    /**
     * 10021, between 10020 and the 10022 declared earlier.
     */
    public static final int EventType_colleagueMyGroup_Refrsh = 10021;

    /**
     * 事件类型-提交客服成功后，刷新客服返回表
     */
    public static final int EventType_Submit_Custom_Service = 10014;

    /**
     * 电影票，切换城市
     */
    public static final int EventType_FitCinema_Change_City = 20019;

    /**
     * 20012 and 20013 continue from 20011 declared further down.
     */
    public static final int EventType_BindCard = 20012;

    public static final int EventType_Photo_TransformOut = 20013;

    /**
     * 绑定优惠券
     */
    public static final int Scene_BindCoupon =20014;

    /**
     * 扫描身份证，返回
     */
    public static final int Scene_scan_identity =20030;


    /**
     * 刷新拼团成员信息
     */
    public static final int Scene_updateGroupUserInfo = 20015;

    /**
     * 扫描快递面单，返回
     */
    public static final int Scene_Scan_Express = 20016;

    /**
     * 刷新退款数量
     */
    public static final int Scene_Refund_Count =20017;
    /**
     * 获取到联系人权限，刷新监听联系人
     */
    public static final int Scene_ContactsPermissionGranted = 20011;
    /**
     *  控制角标
     */
    public static final int Scene_updatemenuBadge = 20006;
    /**
     * Consecutive codes 20007 to 20010, following 20006 just above.
     */
    public static final int Scene_updateOrderAll = 20007;
    public static final int Scene_updateOrderNoPay = 20008;
    public static final int Scene_updateOrderNoDelivery = 20009;
    public static final int Scene_updateOrderNoConfirm = 20010;

    /**
     * 20018, just below the 20019 used twice in this class.
     */
    public static final int Scene_UnionPay_CallBack = 20018;
    /**
     * 首页加载推荐位失败，刷新首页推荐位view
     */
    public static final int Scene_Index_RECOMMOND_LOADFAILED = 20019;

    /**
     * 控制控制   订单列表  去晒单角标
     */
    public static final int Scene_updateOrderNoShare =20020;
    /**
     * 20021 follows 20020 just above.
     */
    public static final int Scene_H5Pay_CallBack = 20021;
    /**
     * 20034 is declared before 20032 and 20033, one of several places where the order of values
     * differs from the source order.
     */
    public static final int EventType_User_Refrsh = 20034;
    /**
     * 分享微信返回成功，调用接口
     */
    public static final int EventType_SHARE_WX_RETURN = 20032;
    /**
     * 申请权限返回结果处理
     */
    public static final int EventType_Permission_Result = 20033;


    /**
     * 选择地址，添加地址
     */
    public static final int EventType_selectAddress_clickItem_toAddAddress = 20035;

    /**
     * 选择地址，前往蛋糕定制页
     */
    public static final int EventType_selectAddress_clickItem_toCakePage = 20036;

    /**
     * 添加地址页面，切换城市
     */
    public static final int EventType_selectAddress_change_city = 20037;

    /**
     * 添加地址页面，切换城市(不更新本地城市)
     */
    public static final int EventType_addAddress_changCity_noUpdateBc = 20038;



    /**
     * 点击网点点，店铺地址点，加载店铺服务点信息
     */
    public static final int EventType_clickStoreItem = 20039;


    /**
     * 蛋糕定制流程，获取地址页面，加载购物车数据
     */
    public static final int Scene_cakeGetAddress = 20040;


    /**
     * 点击品牌入驻或物流代理提交后,刷新是否申请
     */
    public static final int EventType_clickAgencyItem = 20041;


    /**
     * 审核名单刷新
     */
    public static final int EventType_refesh_examineList = 20043;


    /**
     * 刷新gbcode,联系商家
     */
    public static final int Scene_updateGbCode = 20044;

    //选择审核人
    public static final int EVENTTYPE_CHOOSE_EXAMINER = 20045;

    //新增审批人
    public static final int EVENTTYPE_ADD_ECAMINER = 20046;

    /**
     * 20047; the next values appear as 20051, 20049 and 20050 in that source order.
     */
    public static final int EventType_refresh_giftList = 20047;

    //电子卡延期成功刷新
    public static final int EventType_Card_Delay_Sucess = 20051;

    //电子卡代付完成
    public static final int EventType_Card_PAY_Code_Sucess = 20049;
    /**
     * 20050 sits between 20049 above and the 20051 declared before them.
     */
    public static final int EventType_Card_PAY_Code_Select_Brand = 20050;
}
