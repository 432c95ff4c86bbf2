/*
 * Turns screen-opening requests from across the goods area into Android Intents, adding the ids
 * and options each target activity reads as extras. It then starts that activity from the supplied
 * Context. One shared instance holds no state, so calls can come in any order. Many public methods
 * are thin overloads that fill in fixed defaults and pass through to one worker method, such as
 * the goods detail, group detail, recharge, scan, search and secondary category chains. Most
 * methods return quietly on a null Context or a missing required id, so the caller gets no error
 * and no screen opens.
 */
package app.goods.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.activity.AgencyDetailActivity;
import com.sollario.mall.goodbusiness.activity.AgencyListActivity;
import com.sollario.mall.goodbusiness.activity.BuyerIndexActivity;
import com.sollario.mall.goodbusiness.activity.ColleagueGoodsDetailActivity;
import com.sollario.mall.goodbusiness.activity.CollectOrderActivity;
import com.sollario.mall.goodbusiness.activity.DeliveryVoucherActivity;
import com.sollario.mall.goodbusiness.activity.DeliveryVoucherGoodActivity;
import com.sollario.mall.goodbusiness.activity.ExamineGoodsDetailActivity;
import com.sollario.mall.goodbusiness.activity.FilterCategoryActivity;
import com.sollario.mall.goodbusiness.activity.FindAgencyActivity;
import com.sollario.mall.goodbusiness.activity.FindPackageActivity;
import com.sollario.mall.goodbusiness.activity.GearsListActivity;
import com.sollario.mall.goodbusiness.activity.GiftIndexActivity;
import com.sollario.mall.goodbusiness.activity.GoodsCakeGeneralActivity;
import com.sollario.mall.goodbusiness.activity.GoodsCakeHomeActivity;
import com.sollario.mall.goodbusiness.activity.GoodsDetailActivity;
import com.sollario.mall.goodbusiness.activity.GoodsListActivity;
import com.sollario.mall.goodbusiness.activity.GoodsRechargeActivity;
import com.sollario.mall.goodbusiness.activity.GroupGoodsDetailActivity;
import com.sollario.mall.goodbusiness.activity.HealthLifeActivity;
import com.sollario.mall.goodbusiness.activity.OtherCategoryActivity;
import com.sollario.mall.goodbusiness.activity.PopularActivity;
import com.sollario.mall.goodbusiness.activity.ScanActivity;
import com.sollario.mall.goodbusiness.activity.SearchActivity;
import com.sollario.mall.goodbusiness.activity.SecondaryCategoryActivity;
import com.sollario.mall.goodbusiness.activity.SiftGroupActivity;
import com.sollario.mall.goodbusiness.activity.StoreDetailActivity;
import com.sollario.mall.goodbusiness.activity.StoreListActivity;
import com.sollario.mall.goodbusiness.activity.TopicActivity;
import com.sollario.mall.goodbusiness.activity.UUGoodsDetailActivity;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;
import com.sollario.mall.orders.model.cart.CartSkuItem;

import action.ActionRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

/**
 * 商品界面 页面跳转 路由
 */
public class GoodsNavigator {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock;
     * the router keeps no fields, so sharing one instance across threads changes nothing.
     */
    private static GoodsNavigator instance = new GoodsNavigator();

    /**
     * The private constructor means the static field above is the only instance there can be.
     */
    private GoodsNavigator() {

    }

    public static GoodsNavigator getInstance() {
        return instance;
    }

    /**
     * 跳转：公用的页面跳转
     *
     * @param context     Context
     * @param productId   商品ID
     * @param productSkuId 商品SKU
     * @param giftFlag    是否礼包标示
     */
    private void startGoodsDetailWithFlag(Context context, String productId, String productSkuId, int giftFlag) {
        // Shared worker for the plain and gift goods detail overloads. It stops before building
        // the Intent when there is no Context or product id, so callers may pass unchecked data.
        if (context == null || StringUtils.isEmpty(productId)) return;
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("product_id", productId);
        // The sku id is put as given, even null or empty, so the detail screen must cope with
        // having no sku.
        intent.putExtra("sku_id", productSkuId);
        // The flag tells the detail screen which kind it is: 1 when called from
        // startGiftGoodsDetail, 0 from startGoodsDetail and startGoodsDetailByIds.
        intent.putExtra("GiftFlag", giftFlag);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context such as the
        // application Context, which most methods here rely on.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：礼包商品详情
     *
     * @param context     Context
     * @param productId   商品ID
     * @param productSkuId 商品SKU
     */
    public void startGiftGoodsDetail(Context context, String productId, String productSkuId) {
        // The same detail screen as startGoodsDetail, told apart only by the gift flag value 1.
        startGoodsDetailWithFlag(context, productId, productSkuId, 1);
    }

    /**
     * 跳转：礼包首页
     *
     * @param context Context
     */
    public void startGiftIndex(Context context) {
        if (context == null) {
            return;
        }
        // A failure in startActivity, for example an activity the system cannot resolve, is logged
        // and swallowed so the caller keeps running.
        try {
            Intent intent = new Intent(context, GiftIndexActivity.class);
            // setFlags replaces the flag set, which on a new Intent only adds the new-task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("GoodsProvider", "toGiftIndex  : " + e.getMessage());
        }
    }

    /**
     * 跳转：GroupGoods商品详情
     *
     * @param context   Context
     * @param productId 商品ID
     */
    public void startGroupGoodsDetail(Context context, long productId) {
        // A sku of 0 falls below the check in the sku overload, so no sku_id extra is sent and the
        // screen gets only the product.
        startGroupGoodsDetailWithSku(context, productId, 0);
    }

    /**
     * 跳转：GroupGoods商品详情
     *
     * @param context     Context
     * @param productId   商品ID
     * @param productSkuId 商品SKU
     */
    public void startGroupGoodsDetailWithSku(Context context, long productId, long productSkuId) {
        // Only 0 counts as no product; a negative id still opens the screen.
        if (context == null || productId == 0) return;
        Intent intent = new Intent(context, GroupGoodsDetailActivity.class);
        // Concatenating with an empty string turns the long into its decimal text, for example
        // 1024 becomes "1024", because the screen reads the id as a String.
        intent.putExtra("product_id", "" + productId);
        // Only a positive sku is sent; with 0 or below the sku_id extra is absent rather than "0".
        if (productSkuId > 0) {
            intent.putExtra("sku_id", "" + productSkuId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：GroupGoods商品详情
     *
     * @param context      Context
     * @param productId   商品ID
     * @param productSkuId 商品SKU
     */
    public void startGroupGoodsDetailByIds(Context context, String productId, String productSkuId) {
        // The String version of the group detail launch; unlike the long version it always puts
        // sku_id, even when null.
        if (context == null || StringUtils.isEmpty(productId)) return;
        Intent intent = new Intent(context, GroupGoodsDetailActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("sku_id", productSkuId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：商品列表页
     *
     * @param context Context
     * @param skuStr  sku
     */
    public void startGoodsList(Context context, String skuStr) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GoodsListActivity.class);
        // The sku text is passed as one string under "skuList"; any splitting of it happens in the
        // list screen.
        intent.putExtra("skuList", skuStr);
        // No new-task flag is added here, so the new screen joins the caller's task like an
        // ordinary launch.
        context.startActivity(intent);
    }

    /**
     * 跳转：健康生活
     *
     * @param context Context
     */
    public void startHealthLife(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HealthLifeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：凑单页面
     *
     * @param context Context
     */
    public void startCollectOrder(Context context, int supplierId, ArrayList<Integer> expressRuleIds, int maxPrice) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CollectOrderActivity.class);
        intent.putExtra("supplierId", supplierId);
        // The rule ids travel as an Integer ArrayList extra, which the receiver must read with the
        // matching integer-list getter.
        intent.putIntegerArrayListExtra("expressRuleIds", expressRuleIds);
        intent.putExtra("maxPrice", maxPrice);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：门店列表
     *
     * @param context      Context
     * @param preOrderId  预订单id
     * @param businessType 业务类型
     * @param showType     展示类型
     */
    public void startStoreList(Context context, String preOrderId, int businessType, String showType) {
        if (context == null) return;
        // Both a pre-order id and a positive business type are needed; for example businessType 0
        // returns without opening the list.
        if (StringUtils.isEmpty(preOrderId) || businessType <= 0) return;
        Intent intent = new Intent(context, StoreListActivity.class);
        // The extra keys are constants on StoreListActivity, so sender and receiver share one
        // spelling.
        intent.putExtra(StoreListActivity.Key_preOrderId, preOrderId);
        intent.putExtra(StoreListActivity.Key_businessType, businessType);
        intent.putExtra(StoreListActivity.Key_ShowType, showType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：人气推荐
     *
     * @param context Context
     */
    public void startPopular(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PopularActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 充值中心
     *
     * @param context Context
     */
    public void startRechargeDefault(Context context) {
        if (context == null) {
            return;
        }
        // Default type "1"; startRechargeWithType then adds vip type "0", so this opens recharge
        // with type "1" and vip_type "0".
        startRechargeWithType(context, "1");
    }

    /**
     * 充值中心
     *
     * @param context Context
     */
    public void startRechargeWithType(Context context, String type) {
        // Fills the vip type with "0" and passes on; the null Context check is done in
        // startRecharge.
        startRecharge(context, type, "0");
    }

    /**
     * 充值中心
     *
     * @param context      Context
     * @param type        类型
     * @param viptType     vip类型
     */
    public void startRecharge(Context context, String type, String viptType) {
        // All recharge overloads end here, so this is the one place the extras are written.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GoodsRechargeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("vip_type", viptType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：扫描
     *
     * @param context Context
     */
    public void startScan(Context context) {
        if (context == null) {
            return;
        }
        // A bare scan launch with no extras, so the scan screen falls back on its own defaults for
        // every option the longer overloads set.
        Intent intent = new Intent(context, ScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转扫描
     *
     * @param context     Context
     * @param from        来源
     */
    public void startScanToCard(Context context, boolean from, boolean isShowToCard) {
        // Sets enterprise to false and then, by way of startScanWithEnterprise, scanning of
        // express numbers to false.
        startScanWithEnterprise(context, from, isShowToCard, false);
    }

    /**
     * 跳转扫描
     *
     * @param context      Context
     * @param from        来源
     * @param isShowToCard isShowToCard
     * @param type        是否企业版
     */
    public void startScanWithEnterprise(Context context, boolean from, boolean isShowToCard, boolean type) {
        // Passes false for express number scanning; startScanOptions does the launch.
        startScanOptions(context, from, isShowToCard, type, false);
    }

    /**
     * 跳转扫描
     *
     * @param context      Context
     * @param from        来源
     * @param isShowToCard isShowToCard
     * @param type        是否企业版
     * @param scanExpressId 是否扫描快递单号
     */
    public void startScanOptions(Context context, boolean from, boolean isShowToCard, boolean type, boolean scanExpressId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ScanActivity.class);
        // The from argument goes into extra_show_to_card, while isShowToCard goes into
        // extra_direct_to_card on the next line; changing one key means checking the scan screen's
        // reader.
        intent.putExtra("extra_show_to_card", from);
        intent.putExtra("extra_direct_to_card", isShowToCard);
        intent.putExtra("extra_scan_express_id", scanExpressId);
        intent.putExtra("type_enterprise", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：搜索
     *
     * @param context   Context
     * @param searchTxt 被搜索内容
     */
    public void startSearch(Context context, String searchTxt) {
        // Plain search sends a null category id and search type "v1".
        startSearchWithCategory(context, searchTxt, null, "v1");
    }

    /**
     * 跳转：搜索
     *
     * @param context          Context
     * @param searchTxt        被搜索内容
     * @param searchCategoryId 搜索类目ID
     * @param searchType       搜索类型V1 V2
     */
    public void startSearchWithCategory(Context context, String searchTxt, String searchCategoryId, String searchType) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchTxt", searchTxt);
        // A null category id is put as a null extra, which the search screen receives as absent or
        // null.
        intent.putExtra("searchCategoryId", searchCategoryId);
        intent.putExtra("searchType", searchType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：二级类目
     *
     * @param context    Context
     * @param categoryId 类目ID
     */
    public void startSecondaryCategory(Context context, String categoryId) {
        // Page type 0 with the company area flag off; the other secondary category overloads
        // differ only in these two values.
        startSecondaryCategoryPage(context, categoryId, 0, false);
    }

    /**
     * 跳转：精品拼购
     *
     * @param context Context
     */
    public void startSiftGroup(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SiftGroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 门店详情
     *
     * @param context  Context
     * @param storeId id
     */
    public void startStoreDetail(Context context, int storeId) {
        // A store id of 0 or below is treated as missing and nothing opens.
        if (context == null || storeId <= 0) return;
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra(StoreDetailActivity.Key_storeId, storeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 门店列表
     *
     * @param context  Context
     * @param data     传递数据
     * @param showType ShowType
     */
    public void startStoreListWithData(Context context, List<StoreItem> data, String showType) {
        if (context == null) return;
        Intent intent = new Intent(context, StoreListActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs the list's runtime class to implement Serializable; a list that does not
        // throws ClassCastException here, before any screen opens.
        bundle.putSerializable(StoreListActivity.Key_data, (Serializable) data);
        // The show type is a top-level extra while the store list sits inside a nested Bundle
        // under "bundle", so the receiver reads them from two places.
        intent.putExtra(StoreListActivity.Key_ShowType, showType);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：专题
     *
     * @param context   Context
     * @param contentId id
     */
    public void startTopic(Context context, String contentId) {
        if (context == null || TextUtils.isEmpty(contentId)) return;
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("content_id", contentId);
        // The topic screen is always opened with show type 1 from this method.
        intent.putExtra("Show_Type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：UU商品详情
     *
     * @param context Context
     * @param uuid     商品记录ID
     */
    public void startUUGoodsDetail(Context context, String uuid) {
        // An empty group id stands for no group, which the detail screen receives as an empty
        // string.
        startUUGoodsDetailWithGroup(context, uuid, "");
    }

    /**
     * 跳转：UU商品详情
     *
     * @param context  Context
     * @param uuid      商品记录ID
     * @param group_id group_id
     */
    public void startUUGoodsDetailWithGroup(Context context, String uuid, String group_id) {
        // The uuid is required; group_id is passed through unchecked, null included.
        if (context == null || StringUtils.isEmpty(uuid)) return;
        Intent intent = new Intent(context, UUGoodsDetailActivity.class);
        intent.putExtra("uu_active_id", uuid);
        intent.putExtra("uu_group_id", group_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：礼包首页
     *
     * @param context Context
     */
    public void startGiftIndexWithCartItem(Context context, CartSkuItem mGiftData) {
        if (context == null) return;
        // Exceptions from building or starting the launch are logged under the same tag and
        // message prefix as startGiftIndex.
        try {
            Intent intent = new Intent(context, GiftIndexActivity.class);
            // CLEAR_TOP with SINGLE_TOP: if a GiftIndexActivity already sits in the task, the
            // screens above it are closed and that instance gets the new Intent through
            // onNewIntent instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            // The cart item goes inside a nested Bundle, so the gift screen must first read
            // "Key_good_data_bundle" and then "Key_good_data" from it.
            bundle.putSerializable("Key_good_data", mGiftData);
            intent.putExtra("Key_good_data_bundle", bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("GoodsProvider", "toGiftIndex  : " + e.getMessage());
        }
    }

    /**
     * 跳转：其他类目首页
     *
     * @param context Context
     */
    public void startOtherCategory(Context context, String categoryId) {
        if (context == null || StringUtils.isEmpty(categoryId)) {
            return;
        }
        Intent intent = new Intent(context, OtherCategoryActivity.class);
        intent.putExtra("category_id", categoryId);
        // Category type 1 marks the first page style; startOtherCategoryType2 opens the same
        // screen with 2.
        intent.putExtra("category_type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：列表点击
     *
     * @param context   Context
     * @param listItem 被点击的数据结构
     */
    public void handleListItemClick(Context context, GoodsData listItem) {
        if (context == null || listItem == null) return;
        // Any exception thrown while routing, including from the item's getters, is caught below
        // and logged, so a bad list item never crashes the click handler.
        try {
            // An attached action wins over the sku and product fields and is handed to
            // ActionRouter with this class's log tag as the source.
            if (listItem.getAction() != null) {
                ActionRouter.getInstance().handleAction(context, listItem.getAction().getActionType(),
                        listItem.getAction().getActionData(), "GoodsProvider");
            } else if ("1".equals(listItem.getIsSku())) {
                startGroupGoodsDetailByIds(context, listItem.getProductId(), listItem.getSku().getSkuId());
            } else {
                // Long parsing accepts ids in the long range; an id that fails to parse
                // stays 0, so nothing opens.
                long productId = 0;
                try {
                    productId = Long.parseLong(listItem.getProductId());
                } catch (Exception e) {
                    // a non-numeric id leaves productId at 0, which opens nothing
                }
                // For example "2048" parses to 2048 and opens group detail without a sku extra,
                // while "abc" leaves 0 and the sku-less overload returns early.
                startGroupGoodsDetail(context, productId);
            }
        } catch (Exception e) {
            Logger.e("GoodsProvider", "ListItemClick  : " + e.getMessage());
        }
    }

    /**
     * 跳转：经销商详情
     *
     * @param context  Context
     * @param agencyId agencyId
     */
    public void startAgencyDetail(Context context, String agencyId) {
        if (context == null) return;
        Intent intent = new Intent(context, AgencyDetailActivity.class);
        // The agency id is sent as given; with a null id the detail screen still opens.
        intent.putExtra("Key_agencyId", agencyId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：经销商列表
     *
     * @param context         Context
     * @param fromType        来源Type
     * @param goodsSkuId     skuId
     * @param agencyId       经销商ID
     */
    public void startAgencyList(Context context, String fromType, String goodsSkuId, String agencyId) {
        // No pre-order id: null is passed on and put as a null extra.
        startAgencyListWithParams(context, fromType, goodsSkuId, null, agencyId);
    }

    /**
     * 跳转：经销商列表
     *
     * @param context         Context
     * @param fromType        来源Type
     * @param goodsSkuId     skuId
     * @param preOrderId     预订单id
     * @param agencyId       经销商ID
     */
    public void startAgencyListWithParams(Context context, String fromType, String goodsSkuId, String preOrderId, String agencyId) {
        if (context == null) return;
        Intent intent = new Intent(context, AgencyListActivity.class);
        intent.putExtra("Key_fromType", fromType);
        intent.putExtra("Key_skuId", goodsSkuId);
        // The pre-order id extra is written even when null, so the receiver must handle a null
        // value.
        intent.putExtra("Key_preOrderId", preOrderId);
        intent.putExtra("Key_agencyId", agencyId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：二级类目-样式1
     *
     * @param context    Context
     * @param categoryId categoryId
     */
    public void startSecondaryCategoryByPage(Context context, String categoryId) {
        // Page style 1 with the company area flag off.
        startSecondaryCategoryPage(context, categoryId,1,false);
    }

    /**
     *
     * 跳转：买手首页
     * @param context Context
     * @param agencyId agencyId
     * @param buyerId 买手ID
     */
    public void startBuyerIndex(Context context, String agencyId, String buyerId){
        // Both ids are required; TextUtils.isEmpty treats null and "" alike, so either missing
        // returns.
        if(context==null || TextUtils.isEmpty(agencyId) || TextUtils.isEmpty(buyerId)) {
            return;
        }
        Intent intent = new Intent(context, BuyerIndexActivity.class);
        // The agency id is stored under the key "Key_productId"; the buyer screen reads it by that
        // key, so renaming one side breaks the handoff.
        intent.putExtra("Key_productId", agencyId);
        intent.putExtra("Key_buyId", buyerId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：蛋糕首页
     *
     * @param context Context
     * @param contentId id
     */
    public void startGoodsCakeHome(Context context, String contentId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GoodsCakeHomeActivity.class);
        // The content id is not checked, so a null or empty id still opens the cake home screen.
        intent.putExtra("content_id", contentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：蛋糕-类目列表页面
     *
     * @param context Context
     * @param contentId id
     * @param judeAddrNull judeAddrNull
     */
    public void startGoodsCakeGeneral(Context context, String contentId, boolean judeAddrNull) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GoodsCakeGeneralActivity.class);
        intent.putExtra("content_id", contentId);
        // The flag is passed through untouched for the cake category screen to act on.
        intent.putExtra("judeAddrNull", judeAddrNull);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：商品详情
     *
     * @param context     Context
     * @param productId   商品ID
     * @param productSkuId 商品SKU
     */
    public void startGoodsDetailByIds(Context context, long productId, long productSkuId) {
        // The long overload rejects id 0 itself, because once converted, "0" would pass the
        // worker's empty check.
        if (context == null || productId == 0) return;
        // Unlike the group detail long overload, the sku is always sent; sku 0 becomes the text
        // "0", not an absent extra.
        startGoodsDetailWithFlag(context, "" + productId, "" + productSkuId, 0);
    }

    /**
     * 跳转：商品详情
     *
     * @param context      Context
     * @param productId   商品ID
     * @param productSkuId 商品SKU
     */
    public void startGoodsDetail(Context context, String productId, String productSkuId) {
        // Normal, non-gift detail: flag 0, with id checks left to the worker.
        startGoodsDetailWithFlag(context, productId, productSkuId, 0);
    }

    /**
     * 跳转：二级类目
     *
     * @param context           Context
     * @param categoryId        categoryId
     * @param pageType          页面样式
     * @param isCompanyRegional 是否企业专区
     */
    public void startSecondaryCategoryPage(Context context, String categoryId, int pageType, boolean isCompanyRegional) {
        // Worker for all four secondary category overloads; a missing category id stops them all
        // here.
        if (context == null || TextUtils.isEmpty(categoryId)) {
            return;
        }
        Intent intent = new Intent(context, SecondaryCategoryActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("pageType", pageType);
        // The parameter is isCompanyRegional but the extra key is "isCompanyArea"; the receiver
        // reads that key.
        intent.putExtra("isCompanyArea", isCompanyRegional);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 跳转：同事商品详情
     *
     * @param context Context
     * @param uuid     商品记录ID
     */
    public void startColleagueGoodsDetail(Context context, String uuid, String group_id) {
        // Same extras and keys as the UU detail launch but a different target screen, so both
        // screens read uu_active_id and uu_group_id.
        if (context == null || StringUtils.isEmpty(uuid)) return;
        Intent intent = new Intent(context, ColleagueGoodsDetailActivity.class);
        intent.putExtra("uu_active_id", uuid);
        intent.putExtra("uu_group_id", group_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：二级类目（企业专区）
     *
     * @param context    Context
     * @param categoryId categoryId
     */
    public void startSecondaryCategoryCompany(Context context, String categoryId) {
        // Company area flag on with page style 0.
        startSecondaryCategoryPage(context, categoryId, 0, true);
    }

    /**
     * 跳转：二级类目-样式2
     *
     * @param context    Context
     * @param categoryId categoryId
     */
    public void startSecondaryCategoryType2(Context context, String categoryId) {
        // Page style 2 with the company area flag off.
        startSecondaryCategoryPage(context, categoryId, 2, false);
    }

    /**
     * 跳转：购物提货券
     *
     * @param context    Context
     * @param businessId businessId
     */
    public void startDeliveryVoucher(Context context, String businessId) {
        if (context == null || TextUtils.isEmpty(businessId)) {
            return;
        }
        Intent intent = new Intent(context, DeliveryVoucherActivity.class);
        // The key is spelled "BuinessID", and the voucher screen must use the same spelling to
        // find the id.
        intent.putExtra("BuinessID", businessId);
        // Page type 1 picks the first voucher style; startDeliveryVoucherType2 differs only in
        // sending 2.
        intent.putExtra("Page_Type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 跳转：购物提货券--样式2
     *
     * @param context    Context
     * @param businessId businessId
     */
    public void startDeliveryVoucherType2(Context context, String businessId) {
        if (context == null || TextUtils.isEmpty(businessId)) {
            return;
        }
        Intent intent = new Intent(context, DeliveryVoucherActivity.class);
        intent.putExtra("BuinessID", businessId);
        // Page type 2 selects the second voucher style on the same screen.
        intent.putExtra("Page_Type", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 跳转：考核商品详情
     *
     * @param context   Context
     * @param productId 商品ID
     * @param agencyId  agencyId
     */
    public void startExamineGoodsDetail(Context context, String productId, String agencyId) {
        if (context == null || StringUtils.isEmpty(productId)) return;
        // Launch failures are caught and logged rather than passed to the caller, as in
        // startGiftIndex.
        try {
            Intent intent = new Intent(context, ExamineGoodsDetailActivity.class);
            // Concatenating a String with an empty string gives back the same text, so the id is
            // sent as passed.
            intent.putExtra("product_id", "" + productId);
            intent.putExtra("agency_id", agencyId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("GoodsProvider", "toExamineGoodsDetail  : " + e.getMessage());
        }
    }

    /**
     * 跳转：筛选类目
     *
     * @param context     Context
     * @param category_id category_id
     */
    public void startFilterCategory(Context context, String category_id) {
        if (context == null || StringUtils.isEmpty(category_id)) {
            return;
        }
        // Launch failures are caught and logged with the target's name in the message.
        try {
            Intent intent = new Intent(context, FilterCategoryActivity.class);
            intent.putExtra("category_id", category_id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("GoodsProvider", "toFilterCategoryActivity  : " + e.getMessage());
        }
    }

    /**
     * 跳转：找经销商
     *
     * @param context Context
     * @param scope   scope
     */
    public void startFindAgency(Context context, String scope) {
        // Only the Context is checked; a null scope is sent as a null extra.
        if (context == null)
            return;
        Intent intent = new Intent(context, FindAgencyActivity.class);
        intent.putExtra("Key_scope", scope);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：找套餐
     *
     * @param context Context
     */
    public void startFindPackage(Context context) {
        if (context == null) {
            return;
        }
        // No extras; the package finder starts with its own defaults.
        Intent intent = new Intent(context, FindPackageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：其他类目首页-样式2
     *
     * @param context    Context
     * @param categoryId categoryId
     */
    public void startOtherCategoryType2(Context context, String categoryId) {
        if (context == null || TextUtils.isEmpty(categoryId)) {
            return;
        }
        Intent intent = new Intent(context, OtherCategoryActivity.class);
        intent.putExtra("category_id", categoryId);
        // Category type 2 picks the second page style of the same screen as startOtherCategory.
        intent.putExtra("category_type", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：购物提货券-商品详情
     *
     * @param context     Context
     * @param productId   商品ID
     * @param productSkuId skuId
     * @param businessId   businessId
     */
    public void startDeliveryVoucherGoods(Context context, String productId, String productSkuId, String businessId) {
        if (context == null || StringUtils.isEmpty(productId)) return;
        Intent intent = new Intent(context, DeliveryVoucherGoodActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("sku_id", productSkuId);
        // The business extra is only written when an id is present, so the receiver sees it as
        // absent rather than empty; note the key "BuinessParam" differs from the "BuinessID" used
        // by the voucher pages.
        if (!StringUtils.isEmpty(businessId))
            intent.putExtra("BuinessParam", businessId);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转：档位列表
     *
     * @param context    Context
     * @param categoryId categoryId
     */
    public void startGearsList(Context context, String categoryId) {
        // A missing category id stops the launch, matching the other category-based routes.
        if (context==null || TextUtils.isEmpty(categoryId)){
            return;
        }
        Intent intent = new Intent(context, GearsListActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
