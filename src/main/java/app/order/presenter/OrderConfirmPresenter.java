/*
 * Drives the order confirmation screen. It loads per-SKU extension data for the cart, then starts
 * the address, identity, tied-product, community activity, pay-limit and deductible loads that
 * data calls for, and finally builds and submits the create-order request. Each asynchronous load
 * raises pendingLoadCount before it starts and reports through onLoadStepDone when it ends, so the
 * screen is finished only when the last outstanding step returns. Third-party orders first fetch
 * the order and hand it to the cart provider for payment. The normal load then runs with an
 * existing pay order id, which skips the pay-limit step and routes to payment or to the order
 * detail screen. Requests are RxJava subscriptions kept in the inherited compositeDisposable, and
 * every view call is guarded by isViewAttached.
 */
package app.order.presenter;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.Md5;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayPostponeInfo;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.Community.CommunityActiveInfo;
import com.sollario.mall.goodbusiness.model.entity.UserCommunityExtInfo;
import com.sollario.mall.orders.activity.orderConfirm.OrderConfirmActivity;
import com.sollario.mall.orders.model.OrderAgencyItemResp;
import com.sollario.mall.orders.model.OrderDelivery;
import com.sollario.mall.orders.model.RespOrderRemindMsg;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryExtInfoV2;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypes;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.OrderSkuList;
import com.sollario.mall.orders.model.entity.ProductInfo;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ProductSku;
import com.sollario.mall.orders.model.entity.ReqCheckAddr;
import com.sollario.mall.orders.model.entity.ReqCreateOrder;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.model.entity.ReqThirdOrder;
import com.sollario.mall.orders.model.entity.ReqThirdOrderInfo;
import com.sollario.mall.orders.model.entity.RespAddrCheck;
import com.sollario.mall.orders.model.entity.RespCreateOrder;
import com.sollario.mall.orders.model.entity.RespOrderTied;
import com.sollario.mall.orders.model.entity.RespPayLimit;
import com.sollario.mall.orders.model.entity.SkuDelivery;
import com.sollario.mall.orders.model.entity.SkuExtendDelivery;
import com.sollario.mall.orders.model.entity.SkuExtendInfo;
import com.sollario.mall.orders.model.entity.SkuExtendList;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.ExpressOrder;
import com.sollario.mall.orders.model.entity.paysolution.ReqPayDetails;
import com.sollario.mall.orders.model.entity.thirdorder.MovieGoodInfo;
import com.sollario.mall.orders.model.entity.thirdorder.ThirdOrder;
import com.sollario.mall.orders.model.entity.thirdorder.ThirdSku;
import com.sollario.mall.orders.utils.OrderDistributionUtils;
import com.sollario.mall.orders.utils.OrderExamineResverUtils;
import com.sollario.mall.user.model.entity.request.ReqUserIdentity;
import com.sollario.mall.user.model.entity.response.RespAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdCallback;
import app.deductible.DeductibleOutProvider;
import app.goods.popup.ColleagueGroupUtils;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import app.navigation.address.UserProvider;
import app.order.CartProvider;
import app.order.OrderCacheProvider;
import app.order.OrderProvider;
import app.user.callback.CompletionCallback;
import app.user.callback.UserIdentityCallback;
import app.util.StringUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.orders.utils.DeductibleManager;
import com.sollario.mall.orders.utils.DeductibleUtils;
import com.sollario.mall.orders.utils.OrderCacheUtils;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.user.util.AddressCache;
import orders.ui.CreateOrderView;

public class OrderConfirmPresenter extends BasePresenter<CreateOrderView> {
    private final String logTag = "OrderConfirmPresenter";
    /**
     * Stage used when none is given, or when the current stage is zero or negative. It is public,
     * static and not final, so a change here is seen by every instance.
     */
    public static int defaultStage = 1;
    /**
     * Starts at 1. prepareCheckoutFlow lowers it to 0 as soon as one cart SKU reports it is not
     * virtual, and it is sent to the view with productType when loading ends.
     */
    protected int virtualProductFlag = 1;           //虚拟商品标志，0为非虚拟商品
    protected String thirdOrderId;                  //第三方订单ID
    protected int thirdOrderType;                   //第三方订单类型
    private ThirdOrder thirdOrder = null;            //第三方订单
    public OrderDetail orderDetail = null;
    /**
     * Common product type of all SKU extension entries. It is 0 when the entries differ, when
     * handling the response failed, or after a reset.
     */
    private int productType = 0;
    private SkuExtendInfo skuExtendInfo = null;
    private RespPayLimit payLimit = null;
    private ReqUserIdentity userIdentity = null;    //用户身份证
    /**
     * Count of outstanding load steps. Each loader increments it before starting and calls
     * onLoadStepDone when it ends; a value of 1 or less at that call means the reporting step is
     * the last.
     */
    private int pendingLoadCount = 0;               //要等待加载的次数
    /**
     * Stage passed to startLoading. Stage 2 lets prepareCheckoutFlow skip address loading when an
     * address is already at hand.
     */
    private int orderStage = defaultStage;
    /**
     * Per-SKU delivery attributes keyed by skuId. matchExtendDeliveryInfo fills it, and they are
     * copied onto the cart SKUs when the create-order request is built.
     */
    Map<Integer, List<SkuDelivery>> skuDeliveryAttrs = new HashMap<>();             //配送额外信息
    /**
     * Delivery type mapped to its distinct values across all SKUs. It stays null until
     * buildDeliveryMaps finds at least one delivery entry.
     */
    private Map<Integer, List<Integer>> deliveryTypeValues;
    /**
     * Delivery type mapped to hint text. When several SKUs list the same type, the last entry read
     * wins.
     */
    private Map<Integer, String> deliveryHints;
    private ColleagueGroupUtils communityRepo;
    /**
     * Address from the community group lookup. Only loadCommunityAddr sets it, and
     * initWithThirdOrder clears it.
     */
    private RespAddress address = null;
    public String colleagueName = null;             //益同街负责人姓名
    /**
     * Non-negative difference between the first cart SKU price and the lowest community activity
     * stage price.
     */
    private int activeDiscount = 0;
    private RespOrderTied tiedOrder;
    private CardDelayPostponeInfo cardPostponeInfo = null;  //卡延期信息
    protected Context context;

    /**
     * compositeDisposable is inherited from BasePresenter and gets a fresh container here, so
     * every request this presenter makes can be cleared together.
     */
    public OrderConfirmPresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Handles the SKU extension response and starts every follow-up load. Order matters: the tied
     * flags are copied onto the cart SKUs and the delivery maps are built before
     * prepareCheckoutFlow reads them. This step counts itself done only after the follow-up loads
     * have raised pendingLoadCount, so completion cannot fire early. A null info or an empty list
     * shows the error view instead of reporting the step.
     */
    private void onSkuExtendInfoLoaded(SkuExtendInfo info) {
        try {
            Logger.i(logTag, "loadSkuExtendInfoComplete  : " + (info == null));
            if (null != info) {
                skuExtendInfo = info;
                // The express-fee SKU is handed to the deductible manager, and
                // buildCreateOrderRequest reads it back from there as an extra SKU entry.
                getOrderUtils().setExpressSku(info.getExpressSku());
                List<SkuExtendList> list = info.getList();
                if (null != list && list.size() > 0) {//不为空
                    // The local productType starts at -1 to mark that no entry has been read yet.
                    // Example: types 3 and 3 give 3; types 3 and 4 give 0 and stop the loop. Null
                    // entries are skipped in both loops.
                    int productType = -1;
                    for (SkuExtendList temExtend : list) {
                        if (null != temExtend) {
                            updateCacheSkuAttr(temExtend);
                        } else {
                            Logger.i(logTag, "loadSkuExtendInfoComplete  : extend is null");
                        }
                    }
                    for (SkuExtendList temExtend : list) {
                        if (null != temExtend) {
                            if (productType < 0) {
                                productType = temExtend.getProductType();
                                this.productType = productType;
                            } else {
                                if (productType == temExtend.getProductType()) {
                                    this.productType = temExtend.getProductType();
                                } else {
                                    this.productType = 0;
                                    break;
                                }
                            }
                        } else {
                            Logger.i(logTag, "loadSkuExtendInfoComplete2  : extend is null");
                        }
                    }

                    //构造配送方式
                    buildDeliveryMaps();
                    //是否需要提交身份添加信息
                    if (needIdentityInfo()) {
                        // needIdentityInfo reads the delivery maps just built, so this check must
                        // come after buildDeliveryMaps.
                        loadIdentityInfo();
                    }

                    //结算流程
                    prepareCheckoutFlow();

                    // Counts the SKU extension load itself. By now prepareCheckoutFlow has raised
                    // the counter for every load it started, so the final completion waits for
                    // them.
                    onLoadStepDone("loadSkuExtendInfoComplete");
                } else {
                    showError(null);
                }
            } else {
                showError(null);
            }
        } catch (Exception ex) {
            // On any exception the type and the extension info are dropped so later readers see no
            // partial state. The error view is shown and the step is not reported.
            this.productType = 0;
            this.skuExtendInfo = null;
            showError(null);
            Logger.e(logTag, "loadSkuExtendInfoComplete  : " + ex.getMessage());
        }
    }

    /**
     * Sets activeDiscount from the activity stages, comparing only the first cart SKU's price.
     * Example: a SKU priced 1000 with stages priced 900 and 800 gives a minimum of 800 and a
     * discount of 200. A minimum of 1200 would give -200, which is clamped to 0. A null or empty
     * stage list leaves the previous discount.
     */
    private void applyActiveStages(List<CommunityActiveStage> communityActiveStages, int stage) {
        if (null != communityActiveStages && communityActiveStages.size() > 0) {
            List<CreateOrderSku> skuList = getCreateOrderSkus(); //从缓存中得到购物车信息
            int productPrice = 0;
            if (null != skuList) {
                CreateOrderSku sku = getCreateOrderSkus().get(0);
                if (null != sku) {
                    productPrice = sku.getPrice();
                }
            }

            int miniPrice = 0;
            int maxPrice = 0;
            for (CommunityActiveStage temStage : communityActiveStages) {
                // Zero serves as the not-yet-set marker for the running minimum and maximum, so
                // the first stage seeds both.
                if (miniPrice == 0) {
                    miniPrice = temStage.getProductPrice();
                }

                if (maxPrice == 0) {
                    maxPrice = temStage.getProductPrice();
                }

                if (maxPrice < temStage.getProductPrice()) {
                    maxPrice = temStage.getProductPrice();
                }

                if (miniPrice > temStage.getProductPrice()) {
                    miniPrice = temStage.getProductPrice();
                }
            }

            activeDiscount = productPrice - miniPrice;
            this.activeDiscount = activeDiscount > 0 ? activeDiscount : 0;
        }
    }

    /**
     * Copies the tied-product flag from one extension entry onto the first cart SKU with the same
     * skuId. With no match the cart list is left unchanged, and exceptions are only logged.
     */
    private void updateCacheSkuAttr(SkuExtendList extend) {
        if (null == extend) {
            return;
        }

        try {
            List<CreateOrderSku> skuList = getCreateOrderSkus();
            if (null != skuList && skuList.size() > 0) {
                for (CreateOrderSku sku : skuList) {
                    if (null == sku) {
                        continue;
                    }

                    if (sku.getSkuId() == extend.getSkuId()) {
                        Logger.i(logTag, "updateCacheSkuAttr  : " + sku.getSkuId());
                        sku.setIsTiedProduct(extend.getIsTiedProduct()); //设置tied-product属性
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(logTag, "updateCacheSkuAttr  : " + ex.getMessage());
        }
    }

    /**
     * Forwards an address-check result to the callback when there is one. Every exit of checkAddr
     * goes through here, with nulls for status, message and data on failure.
     */
    private void notifyAddrCheck(AddressCheckCallback callback, String status, String msg, RespAddrCheck object) {
        if (null != callback) {
            Logger.i(logTag, "checkAddrCallback  : " + status + "  " + msg);
            callback.onResult(status, msg, object);
        } else {
            Logger.i(logTag, "checkAddrCallback  :  null");
        }
    }

    /**
     * Only the status string "0" counts as success. On success the view shows the chosen delivery
     * type, and the counter is reset to 0 before loadPayLimit raises it to 1, so the pay-limit
     * chain alone decides when loading completes again. On failure only the action loading
     * indicator is dismissed.
     */
    private void onOrderAttrUpdated(String response, int event) {
        Logger.i(logTag, "updateOrderAttrComplate  : " + response);
        if ("0".equals(response)) { //判断返回的字符串是否是0
            if (isViewAttached()) {
                getView().showDeliveryDistributionType(event);
            }
            pendingLoadCount = 0;
            loadPayLimit();
        } else {
            if (isViewAttached()) {
                getView().dismissActionLoading();
            }
        }
    }

    /**
     * Rebuilds deliveryTypeValues and deliveryHints from scratch out of every SKU's delivery
     * types. Example: entries (type 1, value 2), (type 1, value 3) and (type 1, value 2) give {1:
     * [2, 3]}. Both maps stay null when no entry exists.
     */
    private void buildDeliveryMaps() {
        SkuExtendInfo info = getSkuExtendInfo();
        deliveryTypeValues = null;
        deliveryHints = null;

        if (null == info || null == info.getList()) {
            return;
        }

        for (SkuExtendList extend : info.getList()) {
            if (null == extend) {
                continue;
            } else {
                if (null == extend.getDeliveryTypes() || extend.getDeliveryTypes().size() <= 0) {
                    continue;
                } else {
                    for (SkuExtendDelivery item : extend.getDeliveryTypes()) {
                        if (null == item) {
                            continue;
                        }

                        if (null == deliveryHints) {
                            deliveryHints = new HashMap<>();
                        }

                        deliveryHints.put(item.getType(), item.getHintText());
                        //同一配送类型可有多个值
                        if (null == deliveryTypeValues) {
                            deliveryTypeValues = new HashMap<>();
                        }
                        List<Integer> list = deliveryTypeValues.get(item.getType());
                        if (null == list) {
                            list = new ArrayList<>();
                        }

                        if (!list.contains(item.getValue())) {
                            list.add(item.getValue());
                        }

                        deliveryTypeValues.put(item.getType(), list);
                    }
                }
            }
        }

        // Delivery type 8 needs the agency list. The load starts here, while the SKU extension
        // step is still open, so it is counted before completion can fire.
        if (null != deliveryTypeValues && null != deliveryTypeValues.get(8)) {
            loadAgencyList();
        }
    }

    /**
     * Falls back to defaultStage, storing it, when the stage is zero or negative.
     */
    private int getOrderStage() {
        if (orderStage <= 0) {
            orderStage = defaultStage;
        }
        return orderStage;
    }

    //加载等待
    private void onLoadStepDone(String action) {
        Logger.i(logTag, "LoadComplete  : " + action + "  : " + pendingLoadCount);
        if (pendingLoadCount <= 1) { //最后一个等待加载的调用完成就结束

            //订单状态处理
            handleOrderStatus();
            getOrderUtils().DisposableClear(); //清除RXJAVA
            getCommunityRepo().DisposableClear();
            DisposableClear();

            if (isViewAttached()) {
                getView().showTypeOrder(productType, virtualProductFlag);
            }
        } else {
            pendingLoadCount--;
        }
    }

    /**
     * Decides from the cart and the SKU extension data which extra loads are needed and starts
     * them; each loader raises pendingLoadCount itself. An empty cart shows the error view, but
     * the remaining checks still run. The pay-limit load is skipped when a pay order id already
     * exists.
     */
    private void prepareCheckoutFlow() {
        List<CreateOrderSku> skuList = getCreateOrderSkus();
        if (null != skuList && skuList.size() > 0) {
            for (CreateOrderSku sku : skuList) {
                if (null == sku) {
                    continue;
                }

                //有非虚拟商品时标志设为0
                if (sku.getIsVirtualProduct() == 0) {
                    virtualProductFlag = sku.getIsVirtualProduct();
                    break;
                }
            }
        } else {
            showError(null);
        }

        //是否需要加载tied信息
        boolean tiedFlags = false;
        SkuExtendInfo info = getSkuExtendInfo();
        if (null != info) {
            List<SkuExtendList> skus = info.getList();
            if (null != skus && skus.size() > 0) {
                for (SkuExtendList item : skus) {
                    if (null == item) {
                        continue;
                    }

                    if (item.getContainTiedProduct() == 1 || item.getIsTiedProduct() == 1) {
                        tiedFlags = true;
                        break;
                    }
                }
            }
        }

        if (tiedFlags) {
            loadTiedInfo();
        }

        //是否需要配送地址才继续
        if (needsDeliveryAddress()) {
            //有无益同街 ，
            if (hasColleagueGroup()) //有益同街，
            {
                //没有地址， 加载
                if (getOrderStage() != 2 || getAddress() == null) {
                    // With a community group, the group address is loaded unless this is stage 2
                    // and an address is already held.
                    loadCommunityAddr(null);
                }
            } else {
                //社区活动商品且活动没有可用地址时不加载
                boolean needsLoadAddr = (getOrderStage() != 2 || (UserProvider.getInstance().getDefaultAddress() == null))
                        && (getOrderType() != 5 || ColleagueGroupUtils.getColleagueGroupAddrLimit(context) > 0);

                // Without a group, the default address is loaded when this is not stage 2 or no
                // default address exists. Order type 5 is the exception: it loads only when the
                // community address limit is above 0.
                if (needsLoadAddr) {
                    loadDefaultAddr();
                }
            }
        } else if (productType == 0) {
            //不需要地址
        }

        //活动商品
        loadActiveStage();
        //社区配送员
        loadColleagueDeliverer();

        //订单处理
        if (!isPayOrderReady()) {
            //支付限制
            loadPayLimit();
        }
    }

    /**
     * Maps a loaded third-party order to the single product item the cart provider expects. The
     * cinema name becomes the SKU's only option, and the film name becomes the product name.
     * Returns null when no third-party order is held or on an exception, and an empty list when
     * the order has no SKU.
     */
    private List<ProductItem> buildProductItems() {
        try {
            if (null == thirdOrder) {
                return null;
            }

            String name = (null != thirdOrder.getCinemaInfo() ? thirdOrder.getCinemaInfo().getName() : "");
            //从商品和座位上拿到影片名称
            String EvdCinemaName = "";
            // The first goods entry of type 1 supplies its goods name, and the first of type 2
            // supplies the film name from its seat info; either stops the search. Example: goods
            // typed [3, 2, 1] take the name from the type 2 entry.
            List<MovieGoodInfo> list = thirdOrder.getGoodsInfo();
            if (null == list || list.size() <= 0) {
                EvdCinemaName = "";
            } else {
                for (MovieGoodInfo mgi : list) {
                    if (null == mgi) {
                        continue;
                    }

                    if (mgi.getGoodsType() == 1) {
                        EvdCinemaName = mgi.getGoodsName();
                        break;
                    }

                    if (mgi.getGoodsType() == 2) {
                        EvdCinemaName = (null != mgi.getSeatExtInfo() ? mgi.getSeatExtInfo().getFilmName() : "");
                        break;
                    }
                }
            }

            if (StringUtils.isEmpty(EvdCinemaName)) {
                EvdCinemaName = "";
            }

            // Empty names become empty strings so the option list and the product name never hold
            // null.
            name = StringUtils.isEmpty(name) ? "" : name;
            ThirdSku thirdSku = thirdOrder.getSku();
            List<ProductItem> items = new ArrayList<ProductItem>();
            if (null != thirdSku) {
                //映射上传的skuList信息
                ProductSku orderSku = new ProductSku();
                orderSku.setSkuId(thirdSku.getSkuId());
                orderSku.setPrice(thirdSku.getPrice());
                orderSku.setCount(thirdSku.getCount());
                orderSku.setImgUrl(thirdSku.getImgUrl());
                List<String> options = new ArrayList<>();
                options.add(name);
                orderSku.setOptions(options);

                //映射上传的productList信息
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(thirdSku.getProductId());
                productInfo.setProductName(EvdCinemaName);
                productInfo.setIsVirtualProduct(thirdSku.getIsVirtualProduct());

                //映射上传的productItem信息
                ProductItem item = new ProductItem();
                item.setSku(orderSku);
                item.setProductBaseInfo(productInfo);
                items.add(item);
            }

            return items;
        } catch (Exception ex) {
            Logger.e(logTag, "OrderToSku  : " + ex.getMessage());
            return null;
        }
    }

    /**
     * Runs at the end of loading and acts only when a pay order id exists. Status 0 sends the view
     * to payment with the amount, pay order id and pay deadline from the loaded detail. Status 1
     * or above opens the order detail screen and closes this one. A negative status, a missing
     * order id or a missing detail shows the error view.
     */
    private void handleOrderStatus() {
        if (isPayOrderReady()) {
            if (null != orderDetail) {
                if (orderDetail.getOrderStatus() == 0) {
                    RespCreateOrder respCreateOrder = new RespCreateOrder();
                    respCreateOrder.setPayAmount(orderDetail.getExternalPayAmount());
                    respCreateOrder.setPayOrderId(orderDetail.getPayOrderId());
                    respCreateOrder.setEndPayTime(orderDetail.getEndPayTime());
                    if (isViewAttached()) {
                        getView().ToPay(respCreateOrder);
                    }
                } else {
                    if (orderDetail.getOrderStatus() >= 1) //打开订单详情
                    {
                        if (!StringUtils.isEmpty(orderDetail.getOrderId())) {
                            OrderProvider.getInstance().openOrderDetailDefault(context, orderDetail.getOrderId());
                            if (isViewAttached()) {
                                getView().getActivity().finish();
                            }
                        } else {
                            showError("订单信息异常");
                        }
                    } else {
                        showError("订单信息异常");
                    }
                }
            } else {
                showError("订单信息异常");
            }
        }
    }

    /**
     * Counts one step that ends on either outcome of the identity prompt, or on an exception.
     * getIdentityInfo stores the identity itself.
     */
    private void loadIdentityInfo() {
        Logger.i(logTag, "initIdentityInfo  : ");
        try {
            pendingLoadCount++;
            getIdentityInfo(new IdentityCallback() {
                @Override
                public void onSuccess(Object object) {
                    onLoadStepDone("initIdentityInfo callback");
                }

                @Override
                public void onFailure(Object object) {
                    onLoadStepDone("initIdentityInfo failed");
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "initIdentityInfo  : " + ex.getMessage());
            onLoadStepDone("initIdentityInfo error");
        }
    }

    //检查默认地址的配送区域
    private void loadCheckedAddress() {
        Logger.i(logTag, "initcheckAddr  : ");
        try {
            RespAddress temAddr = UserProvider.getInstance().getDefaultAddress();
            if (null != temAddr && temAddr.getAddressId() != 0) {
                AddressCache.getInstance().setAddressSource(temAddr.getAddressId());
            }
            // Raised before checkAddr is called, because checkAddr reports back at once when there
            // is no default address.
            pendingLoadCount++;
            checkAddr(new AddressCheckCallback() {
                @Override
                public void onResult(String status, String msg, RespAddrCheck object) {
                    if (isViewAttached()) {
                        getView().checkAddrCallBack(status, msg, object);
                    }
                    onLoadStepDone("initcheckAddr");
                }
            });
        } catch (Exception ex) {
            onLoadStepDone("initcheckAddr error");
        }
    }

    //加载 活动商品
    private void loadActiveStage() {
        Logger.i(logTag, "loadActiveStage  : ");
        if (getOrderType() == 5) {
            pendingLoadCount++;
            try {
                if (!StringUtils.isEmpty(OrderCacheProvider.getInstance().getGroupCode())) { //如果有益同街号
                    getCommunityRepo().fetchGroupInfo(OrderCacheProvider.getInstance().getGroupCode(), new ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo>() {
                        @Override
                        public void onResult(String ret, ColleagueGroupInfo object) {
                            if (null != object) {
                                applyActiveStages(object.getActiveStageInfo(), object.getStage());
                            }

                            onLoadStepDone("loadActiveStage groupcode");
                        }
                    });
                } else {
                    getCommunityRepo().fetchActiveDetail(OrderCacheProvider.getInstance().getActiveCode(), new ColleagueGroupUtils.ResultCallback<CommunityActiveInfo>() {
                        @Override
                        public void onResult(String ret, CommunityActiveInfo object) {
                            if (null != object) {
                                applyActiveStages(object.getActiveStageInfo(), 0);
                            }
                            onLoadStepDone("loadActiveStage groupcode null ");
                        }
                    });
                }
            } catch (Exception ex) {
                Logger.e(logTag, "loadActiveStage  : " + ex.getMessage());
                onLoadStepDone("loadActiveStage error");
            }
        }
    }

    //加载 益同街负责人
    private void loadColleagueDeliverer() {
        Logger.i(logTag, "loadColleagueGroupDeliveryer  : ");
        if (hasColleagueGroup()) {
            pendingLoadCount++;
            try {
                getCommunityRepo().fetchUserCommunityExtInfo(new ColleagueGroupUtils.ResultCallback<UserCommunityExtInfo>() {
                    @Override
                    public void onResult(String ret, UserCommunityExtInfo object) {
                        if (null != object) {
                            colleagueName = object.getName();
                        }
                        onLoadStepDone("loadColleagueGroupDeliveryer");
                    }
                });
            } catch (Exception ex) {
                Logger.e(logTag, "loadColleagueGroupDeliveryer  : " + ex.getMessage());
                onLoadStepDone("loadColleagueGroupDeliveryer error");
            }
        }
    }

    //设置卡延期信息
    public void setCardPostponeInfo(CardDelayPostponeInfo info) {
        cardPostponeInfo = info;
    }

    //取消订单
    public void cancelOrder(final String thirdOrderId) {
        if (StringUtils.isEmpty(thirdOrderId)) {
            return;
        }

        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ReqThirdOrder reqThirdOrder = new ReqThirdOrder();
                    reqThirdOrder.setOrderId(thirdOrderId);
                    HttpUtils.getInstance().Post(reqThirdOrder, "mall.ticket.order.cancel");
                }
            });

            thread.start();
        } catch (Exception ex) {
            Logger.e(logTag, "cancelOrder  : " + ex.getMessage());
        }
    }

    //弹出错误信息界面
    protected void showError(String msg) {
        if (isViewAttached()) {
            getView().showErrorView(StringUtils.isEmpty(msg) ? "网络异常，请检查网络或重新加载" : msg, true);
        }
    }

    //检查配送区域支持状态
    public void checkAddr(final AddressCheckCallback callback) {
        Logger.i(logTag, "checkAddr");
        final RespAddress addr = UserProvider.getInstance().getDefaultAddress();
        if (null == addr || addr.getAddressId() == 0) {
            Logger.i(logTag, "checkAddr  : addr is null");
            notifyAddrCheck(callback, null, null, null);
            return;
        }

        try {
            ReqCheckAddr reqCheckAddr = new ReqCheckAddr(OrderCacheProvider.getInstance().getSkuCount(), OrderCacheProvider.getInstance().getOrderCacheString());
            reqCheckAddr.setAddressId(addr.getAddressId());
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqCheckAddr, "mall.order.logistics-check", new ResponseParser<ResponEntity<RespAddrCheck>>() {
                @Override
                public ResponEntity<RespAddrCheck> parse(String s) throws Exception {
                    return HttpUtils.getInstance().<RespAddrCheck>getResponseOb(s, RespAddrCheck.class, true);
                }
            }).compose(RxUtils.<ResponEntity<RespAddrCheck>>observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<RespAddrCheck>>() {
                        @Override
                        public void onNext(ResponEntity<RespAddrCheck> responEntity) {
                            Logger.i(logTag, "checkAddr onNext ");
                            if (null != responEntity) {
                                notifyAddrCheck(callback, responEntity.getStatus(), responEntity.getMsg(), responEntity.getObject());
                            } else {
                                notifyAddrCheck(callback, null, null, null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.i(logTag, "checkAddr onComplete ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(logTag, "checkAddr onError  : " + e.getMessage());
                            notifyAddrCheck(callback, null, null, null);
                        }
                    }));
        } catch (Exception ex) {
            Logger.e(logTag, "checkAddr  : " + ex.getMessage());
            notifyAddrCheck(callback, null, null, null);
        }
    }

    //更新订单配送类型
    public void updateOrderAttr(final int eventType) {
        try {
            Logger.i(logTag, "updateOrderAttr  ");
            Map<String, Object> map = new HashMap<>();
            map.put("preOrderId", OrderCacheProvider.getInstance().getOrderCacheString());
            map.put("eventType", 1);
            map.put("eventValue", (eventType == 1 ? "1" : eventType == 2 ? "2" : "1"));

            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(map, "mall.order.event", new ResponseParser<ResponEntity<RespPayLimit>>() {
                @Override
                public ResponEntity<RespPayLimit> parse(String s) throws Exception {
                    return HttpUtils.getInstance().<RespPayLimit>getResponseOb(s, RespPayLimit.class);
                }
            }).compose(RxUtils.<ResponEntity<RespPayLimit>>observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<RespPayLimit>>() {
                        @Override
                        public void onNext(ResponEntity<RespPayLimit> responEntity) {
                            Logger.i(logTag, "updateOrderAttr onNext ");
                            if (null != responEntity) {
                                onOrderAttrUpdated(responEntity.getStatus(), eventType);
                            } else {
                                onOrderAttrUpdated("-1", eventType);
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.i(logTag, "updateOrderAttr onComplete ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(logTag, "updateOrderAttr onError  : " + e.getMessage());
                            onOrderAttrUpdated("-1", eventType);
                        }
                    }));
        } catch (Exception ex) {
            Logger.e(logTag, "updateOrderAttr  : " + ex.getMessage());
            onOrderAttrUpdated("-1", eventType);
        }
    }

    //创建订单
    public void createOrder(final ReqCreateOrder reqCreateOrder) {
        if (null == reqCreateOrder) {
            if (isViewAttached()) {
                getView().createOrderCallBack(null);
            }
            return;
        }

        try {
            Logger.i(logTag, "createOrder  ");
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqCreateOrder,
                    "mall.order.create.v2", new ResponseParser<ResponEntity<RespCreateOrder>>() {
                        @Override
                        public ResponEntity<RespCreateOrder> parse(String s) throws Exception {
                            return HttpUtils.getInstance().<RespCreateOrder>getResponseOb(s, RespCreateOrder.class);
                        }
                    }).compose(RxUtils.<ResponEntity<RespCreateOrder>>observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RespCreateOrder>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e(logTag, "createOrder onError  : " + e.getMessage());
                            if (isViewAttached()) {
                                getView().createOrderCallBack(null);
                            }

                            DisposableClear();
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            Logger.e(logTag, "createOrder onError  : " + msg);
                            if (isViewAttached()) {
                                ResponEntity<RespCreateOrder> temResp = new ResponEntity<RespCreateOrder>();
                                temResp.setMsg(msg);
                                getView().createOrderCallBack(temResp);
                            }

                            DisposableClear();
                        }

                        @Override
                        public void onNext(ResponEntity<RespCreateOrder> responEntity) {
                            Logger.i(logTag, "createOrder onNext ");
                            if (isViewAttached()) {
                                getView().createOrderCallBack(responEntity);
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.e(logTag, "createOrder onComplete ");
                            DisposableClear();
                        }
                    }));
        } catch (Exception ex) {
            Logger.e(logTag, "createOrder  : " + ex.getMessage());
            if (isViewAttached()) {
                getView().createOrderCallBack(null);
            }
        }
    }

    /**
     * Returns getBalance of the shared deductible manager.
     */
    public int getSelectedPayCount() {
        return getOrderUtils().getBalance();
    }

    /**
     * Counts one step that ends when the deductible manager has loaded balance data. The number
     * passed to the callback is not used here.
     */
    public void loadBalanceMatches() {
        Logger.i(logTag, "getBalanceValue");
        try {
            pendingLoadCount++;
            getOrderUtils().loadBalance(new DeductibleManager.CountCallback() {
                @Override
                public void onResult(int matches) {
                    onLoadStepDone("getBalanceValue");
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "getBalanceValue  : " + ex.getMessage());
            onLoadStepDone("getBalanceValue error");
        }
    }

    /**
     * Counts one step for the card match load; as with the other match loads, only the callback's
     * arrival matters here.
     */
    public void loadCardMatches() {
        Logger.i(logTag, "getCardMatchNum");
        try {
            pendingLoadCount++;
            getOrderUtils().loadCardCount(new DeductibleManager.CountCallback() {
                @Override
                public void onResult(int matches) {
                    onLoadStepDone("getCardMatchNum");
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "getCardMatchNum  : " + ex.getMessage());
            onLoadStepDone("getCardMatchNum error");
        }
    }

    //取得益同街工具，如果为空，自动创建
    public ColleagueGroupUtils getCommunityRepo() {
        if (null == communityRepo) {
            communityRepo = new ColleagueGroupUtils();
        }
        return communityRepo;
    }

    //取得配送地址
    public RespAddress getAddress() {
        return address;
    }

    /**
     * Counts one step for the coupon match load; an exception still reports the step so the
     * counter cannot stall.
     */
    public void loadCouponMatches() {
        Logger.i(logTag, "getCouponMatchNum");
        try {
            pendingLoadCount++;
            getOrderUtils().loadCouponCount(new DeductibleManager.CountCallback() {
                @Override
                public void onResult(int matches) {
                    onLoadStepDone("getCouponMatchNum");
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "getCouponMatchNum  : " + ex.getMessage());
            onLoadStepDone("getCouponMatchNum error");
        }
    }

    //创建订单请求
    public ReqCreateOrder buildCreateOrderRequest(String secPsw, int externalAmount, String mobile, Invoice invoiceInfo, OrderDelivery orderDelivery, Map<Integer, DeliveryTypes> deliveryTypes, String remark) {
        ReqCreateOrder reqCreateOrder = new ReqCreateOrder();
        reqCreateOrder.setPreOrderId(OrderCacheProvider.getInstance().getOrderCacheString());
        // The order type field gets the same cached value that getOrderType returns.
        reqCreateOrder.setOrderType(OrderCacheProvider.getInstance().getSkuCount());
        // The third-party order id is read from OrderConfirmActivity's static field, not from this
        // presenter's thirdOrderId.
        reqCreateOrder.setThirdOrderId(OrderConfirmActivity.thirdOrderId); //第三方订单参数
        reqCreateOrder.setThirdOrderType(thirdOrderType);
        reqCreateOrder.setSecPassword(Md5.getVal_UTF8(secPsw));
        reqCreateOrder.setMobile(mobile);
        reqCreateOrder.setIsFromCart(OrderCacheUtils.getInstance().getPayType());
        reqCreateOrder.setRemark(remark);
        reqCreateOrder.setInvoiceInfo(invoiceInfo);     //发票信息
        // When set, the card postpone info is stamped with the current user id and converted
        // before it is attached.
        if (null != cardPostponeInfo) {
            int userId = UserManager.getInstance().getUserIdAsInt(context);
            cardPostponeInfo.setMemberId(userId);
            cardPostponeInfo.TranOrderObject();
        }

        reqCreateOrder.setCardPostponeInfo(cardPostponeInfo);
        reqCreateOrder.setBusinessInfo(OrderCacheUtils.getInstance().getBusinessInfo());

        reqCreateOrder.setDelivery(orderDelivery);
        reqCreateOrder.setExternalPayAmount(externalAmount);

        Map<Integer, List<DeliveryExtInfoV2>> deliveryInfo = null;
        if (null != deliveryTypes && deliveryTypes.size() > 0) {
            SkuExtendInfo skuExtendInfos = getSkuExtendInfo();
            if (null != skuExtendInfos) {
                List<SkuExtendList> skuExtendLists = skuExtendInfos.getList();
                if (null != skuExtendLists) {
                    deliveryInfo = new HashMap<>();
                    for (SkuExtendList item : skuExtendLists) {
                        if (null == item) {
                            continue;
                        }

                        if (null == item.getDeliveryTypes() || item.getDeliveryTypes().size() <= 0) {
                            continue;
                        } else {
                            List<DeliveryExtInfoV2> dexi = deliveryInfo.get(item.getSkuId());
                            if (null == dexi) {
                                dexi = new ArrayList<>();
                            }

                            for (SkuExtendDelivery delivery : item.getDeliveryTypes()) {
                                if (null == delivery) {
                                    continue;
                                }
                                DeliveryExtInfoV2 extItem = new DeliveryExtInfoV2(delivery.getType(), deliveryTypes.get(delivery.getType()));
                                dexi.add(extItem);
                            }

                            deliveryInfo.put(item.getSkuId(), dexi);
                        }
                    }
                }
            }
        }

        List<CreateOrderSku> skuList = getCreateOrderSkus();
        List<OrderSkuList> orderSku = new ArrayList<>();
        if (null != skuList && skuList.size() > 0) {
            for (CreateOrderSku item : skuList) {
                if (null == item) {
                    continue;
                }

                // Attributes saved by matchExtendDeliveryInfo overwrite the SKU's own delivery ext
                // info; SKUs with no saved attributes keep theirs.
                if (null != skuDeliveryAttrs.get(item.getSkuId())) {
                    item.setDeliveryExtInfo(skuDeliveryAttrs.get(item.getSkuId()));
                }

                List<DeliveryExtInfoV2> dexi = null;
                if (deliveryInfo != null) {
                    dexi = deliveryInfo.get(item.getSkuId());
                }

                orderSku.add(new OrderSkuList(item.getSkuId(), item.getCount(), item.getPrice(), item.getDeliveryExtInfo(), dexi));
            }
        }

        //快递费作为附加sku上传
        ExpressOrder expressOrder = getOrderUtils().getExpressSku();
        // When present, the express-fee SKU is added as one more SKU entry with its own id, count
        // and price.
        if (null != expressOrder) {
            OrderSkuList item = new OrderSkuList();
            item.setSkuId(expressOrder.getSkuId());
            item.setCount(expressOrder.getCount());
            item.setPrice(expressOrder.getPrice());
            orderSku.add(item);
        }

        reqCreateOrder.setSkuList(orderSku);
        new ReqOrderActive();
        reqCreateOrder.setActiveInfo(OrderCacheUtils.getInstance().getActiveInfo());

        ReqPayDetails ePayDetails = new ReqPayDetails();
        // Deductible item kinds: 2 is cards, 1 coupons, 3 balances, 4 lucky money.
        ePayDetails.setCards(getOrderUtils().getPayDeductibleItems(2));
        ePayDetails.setCoupons(getOrderUtils().getPayDeductibleItems(1));
        ePayDetails.setBalances(getOrderUtils().getPayDeductibleItems(3));
        ePayDetails.setLuckyMoneys(getOrderUtils().getPayDeductibleItems(4));
        reqCreateOrder.setePayDetails(ePayDetails);
        reqCreateOrder.setePaySign(getOrderUtils().getPaySignList());
        return reqCreateOrder;
    }

    //取得默认地址
    public void loadDefaultAddr() {
        Logger.i(logTag, "getDefaultAddr");
        try {
            pendingLoadCount++;
            CompletionCallback callback = new CompletionCallback() {
                @Override
                public void onStart() {
                    loadCheckedAddress();
                    onLoadStepDone("getDefaultAddr error1");
                }

                @Override
                public void complete() {
                    loadCheckedAddress();
                    onLoadStepDone("getDefaultAddr complete");
                }
            };

            //如果有指定的地址Id
            if (OrderCacheProvider.getInstance().getOrderCacheInt() > 0) {
                UserProvider.getInstance().requestAddressById(context, OrderCacheProvider.getInstance().getOrderCacheInt(), callback);
            } else {
                UserProvider.getInstance().requestAddressList(context, callback);
            }
        } catch (Exception ex) {
            Logger.e(logTag, "getDefaultAddr  : " + ex.getMessage());
            onLoadStepDone("getDefaultAddr error2");
        }
    }

    /**
     * Loads the agency list that delivery type 8 needs. On status "0" with data, the helper picks
     * the default agency; the step is reported on any outcome.
     */
    public void loadAgencyList() {
        Logger.i(logTag, "getExamineAgencyList  : ");
        try {
            pendingLoadCount++;
            OrderExamineResverUtils.getInstance().requestOrderAgencyList(OrderCacheProvider.getInstance().getOrderCacheString(), new AdCallback<OrderAgencyItemResp>() {
                @Override
                public void onResult(String errCode, String errMsg, OrderAgencyItemResp orderAgencyItemResp) {
                    if ("0".equals(errCode) && null != orderAgencyItemResp) {
                        OrderExamineResverUtils.getInstance().FilterDefultAgencyItem(orderAgencyItemResp);
                    }
                    onLoadStepDone("getExamineAgencyList");
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "getExamineAgencyList  : " + ex.getMessage());
            onLoadStepDone("getExamineAgencyList error");
        }
    }

    public Map<Integer, List<Integer>> getDeliveryTypeValues() {
        return deliveryTypeValues;
    }

    /**
     * Zero or negative types, and a missing or empty hint map, give null.
     */
    public String getDeliveryHint(int value) {
        if (value <= 0) {
            return null;
        }

        if (null != deliveryHints && deliveryHints.size() > 0) {
            return deliveryHints.get(value);
        }

        return null;
    }

    public int getActiveDiscount() {
        return activeDiscount;
    }

    //得到身份证相关信息
    public void getIdentityInfo(final IdentityCallback callback) {
        try {
            UserProvider.getInstance().requestAddressInfo(new UserIdentityCallback() {
                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onFailure(null);
                    }
                }

                @Override
                public void submitIdentity(ReqUserIdentity reqUserIdentity) {
                    userIdentity = reqUserIdentity;
                    if (null != callback)
                        callback.onSuccess(reqUserIdentity);
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "getIdentityInfo  : " + ex.getMessage());
            if (null != callback) {
                callback.onFailure(null);
            }
        }
    }

    //第三方订单
    public ThirdOrder getThirdOrder() {
        return thirdOrder;
    }

    /**
     * Counts one step that ends only on onComplete; item and failure reports are ignored here.
     */
    public void loadOptimalPay() {
        Logger.i(logTag, "getOptimalPay");
        try {
            pendingLoadCount++;
            getOrderUtils().loadOptimalPaySolution(new DeductibleManager.CheckCallback() {
                @Override
                public void onItem(DeductibleItem item) {

                }

                @Override
                public void onFail(int errorCode, String msg, DeductibleItem item) {

                }

                @Override
                public void onComplete() {
                    onLoadStepDone("getOptimalPay complete");
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "getOptimalPay  : " + ex.getMessage());
            onLoadStepDone("getOptimalPay error");
        }
    }

    //得到订单详情
    protected void loadOrderDetail(String orderId) {
        Logger.i(logTag, "getOrderDetial  : ");
        try {
            pendingLoadCount++;
            OrderUtils.getInstance().loadOrderDetail(orderId, 2, new OrderUtils.OrderDetailCallback() {
                @Override
                public void onDetailLoaded(ResponEntity<OrderDetail> responEntity) {
                    if (null != responEntity && "0".equals(responEntity.getStatus())) {
                        orderDetail = responEntity.getObject();
                    }

                    onLoadStepDone("getOrderDetial");
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "getOrderDetial  : " + ex.getMessage());
            onLoadStepDone("getOrderDetial error");
        }
    }

    //加载订单提醒信息
    public void loadOrderRemindMsg(final ReqCreateOrder reqCreateOrder) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("preOrderId", OrderCacheProvider.getInstance().getOrderCacheString());
            RespAddress addr = UserProvider.getInstance().getDefaultAddress();
            if (null != addr) {
                map.put("addressId", addr.getAddressId());
            }

            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(map, "mall.order.remind-msg", new ResponseParser<ResponEntity<RespOrderRemindMsg>>() {
                @Override
                public ResponEntity<RespOrderRemindMsg> parse(String s) throws Exception {
                    return HttpUtils.getInstance().<RespOrderRemindMsg>getResponseOb(s, RespOrderRemindMsg.class, true);
                }
            }).compose(RxUtils.<ResponEntity<RespOrderRemindMsg>>observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<RespOrderRemindMsg>>() {
                        @Override
                        public void onNext(ResponEntity<RespOrderRemindMsg> responEntity) {
                            Logger.i(logTag, "getOrderRemindMsg onNext ");
                            if (null != responEntity && null != responEntity.getObject() && "0".equals(responEntity.getStatus())) {
                                if (isViewAttached()) {
                                    getView().getOrderRemindMsg(responEntity.getObject(), reqCreateOrder);
                                }
                            } else {
                                if (isViewAttached()) {
                                    getView().getOrderRemindMsg(null, reqCreateOrder);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.i(logTag, "getOrderRemindMsg onComplete ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(logTag, "getOrderRemindMsg onError  : " + e.getMessage());
                            if (isViewAttached()) {
                                getView().getOrderRemindMsg(null, reqCreateOrder);
                            }
                        }
                    }));
        } catch (Exception ex) {
            Logger.e(logTag, "getOrderRemindMsg  : " + ex.getMessage());
            if (isViewAttached()) {
                getView().getOrderRemindMsg(null, reqCreateOrder);
            }
        }
    }

    /**
     * True only when a third-party order is loaded and carries a non-empty pay order id.
     */
    public boolean hasPayOrderId() {
        if (null != thirdOrder && !StringUtils.isEmpty(thirdOrder.getPayOrderId())) {
            return true;
        }
        return false;
    }

    public RespOrderTied getTiedOrder() {
        return tiedOrder;
    }

    //加载益同街地址，传入回调时由回调处理结果
    public void loadCommunityAddr(final ColleagueGroupUtils.ResultCallback<RespAddress> callback) {
        pendingLoadCount++;
        try {
            Logger.i(logTag, "LoadCommunityAddr  ");
            ColleagueGroupUtils temUtil = new ColleagueGroupUtils();
            temUtil.fetchGroupAddress(OrderCacheProvider.getInstance().getGroupCode(), new ColleagueGroupUtils.ResultCallback<RespAddress>() {
                @Override
                public void onResult(String ret, RespAddress object) {
                    if (null != object) {
                        address = object;
                    }

                    if (null != callback) {
                        callback.onResult(ret, object);
                    } else {
                        onLoadStepDone("LoadCommunityAddr");
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(logTag, "LoadCommunityAddr  : " + e.getMessage());
            onLoadStepDone("LoadCommunityAddr error");
        }
    }

    /**
     * Reads the cached value named getSkuCount. Type 5 is the value that turns on the community
     * group and activity logic throughout this class.
     */
    public int getOrderType() {
        return OrderCacheProvider.getInstance().getSkuCount();
    }

    public RespPayLimit getPayLimit() {
        return payLimit;
    }

    public int getProductType()
    {
        return productType;
    }

    //获得配送信息，返回缺少的必须项
    public Map<Integer, SkuDelivery> matchExtendDeliveryInfo(Map<Integer, String> extendInfos) {
        Map<Integer, SkuDelivery> requireDelivery = new HashMap<>();
        try {
            if (null == extendInfos) {
                extendInfos = new HashMap<>();
            }

            SkuExtendInfo info = getSkuExtendInfo();
            if (null != info) {
                List<SkuExtendList> list = info.getList();
                if (null != list && list.size() > 0) {
                    for (SkuExtendList temItem : list) {
                        if (null == temItem) {
                            continue;
                        }

                        int skuId = temItem.getSkuId();
                        if (skuId == 0) {
                            continue;
                        }

                        List<SkuDelivery> deliveryAttr = temItem.getDeliveryAttr();
                        if (null != deliveryAttr && deliveryAttr.size() > 0) {
                            List<SkuDelivery> skuDeliveries = new ArrayList<>();
                            for (SkuDelivery temAttr : deliveryAttr) {
                                if (null == temAttr) {
                                    continue;
                                }

                                String attrValue = extendInfos.get(temAttr.getAttrId());
                                if (StringUtils.isEmpty(attrValue)) {
                                    if (temAttr.getIsRequired() == 1) //如果是必须项
                                    {
                                        requireDelivery.put(temAttr.getAttrId(), temAttr);
                                    } else {
                                        skuDeliveries.add(new SkuDelivery(temAttr.getAttrId(), attrValue));
                                    }
                                } else {
                                    skuDeliveries.add(new SkuDelivery(temAttr.getAttrId(), attrValue));
                                }
                            }

                            if (null == skuDeliveryAttrs) {
                                skuDeliveryAttrs = new HashMap<>();
                            }

                            skuDeliveryAttrs.put(temItem.getSkuId(), skuDeliveries);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(logTag, "MatchExtendDeliveryInfo  : " + ex.getMessage());
        }

        //如果有必须项，
        if (requireDelivery.size() > 0) {
            skuDeliveryAttrs.clear();
        }

        return requireDelivery;
    }

    /**
     * Counts one step for the lucky-money match load; like the other match loads, it is started by
     * applyPayLimit only when that kind is restricted.
     */
    public void loadRedPackageMatches() {
        Logger.i(logTag, "getRedPackageMatchNum");
        try {
            pendingLoadCount++;
            getOrderUtils().loadLuckyMoneyCount(new DeductibleManager.CountCallback() {
                @Override
                public void onResult(int matches) {
                    onLoadStepDone("getRedPackageMatchNum");
                }
            });
        } catch (Exception ex) {
            Logger.e(logTag, "getRedPackageMatchNum  : " + ex.getMessage());
            onLoadStepDone("getRedPackageMatchNum error");
        }
    }

    //支付抵扣工具单例
    public DeductibleManager getOrderUtils() {
        return DeductibleManager.getInstance();
    }

    /**
     * Hands the third-party order to the cart provider for payment. On code "0" the normal load
     * restarts at the default stage. startLoading runs first because it resets pendingLoadCount to
     * 0, which would otherwise drop the order detail step counted next. Any other code shows the
     * error view.
     */
    public void submitThirdOrder(String payOrderId, List<ProductItem> items) {
        ReqThirdOrderInfo reqThirdOrderInfo = new ReqThirdOrderInfo(payOrderId, thirdOrderType);
        CartProvider.getInstance().toPayWithoutActive(context, reqThirdOrderInfo, null, items, new CartUtils.VerifyCallback() {
            @Override
            public void onResult(String code, String msg) {
                if ("0".equals(code)) {
                    startLoading(defaultStage);
                    if (null != thirdOrder && !StringUtils.isEmpty(thirdOrder.getPayOrderId())) {
                        loadOrderDetail(thirdOrder.getPayOrderId());
                    }
                } else {
                    showError(null);
                }
            }
        }, 0);
    }

    public SkuExtendInfo getSkuExtendInfo() {
        return skuExtendInfo;
    }

    public List<CreateOrderSku> getCreateOrderSkus() {
        return OrderCacheUtils.getInstance().getPayCartList();
    }

    /**
     * Checks the balance deductible, kind 3. A matching item makes the manager restore its saved
     * selection, failures other than code -1 are shown as a toast, and the view is told when the
     * check ends.
     */
    public void validateBalance(boolean silent) {
        Logger.i(logTag, "ValidityBalance");
        try {
            getOrderUtils().checkPay(new DeductibleManager.CheckCallback() {

                @Override
                public void onItem(DeductibleItem item) {
                    getOrderUtils().restoreSaved();
                }

                @Override
                public void onFail(int code, String msg, DeductibleItem item)
                {
                    if (code != -1) {
                        ToastUtils.showShortToast(context, msg);
                    }
                }

                @Override
                public void onComplete() {
                    if (isViewAttached()) {
                        getView().ValidityBalanceResult();
                    }
                }
            }, null, 3);
        } catch (Exception ex) {
            Logger.e(logTag, "getBalanceValue  : " + ex.getMessage());
        }
    }

    //通过第三方订单加载订单信息
    public void loadThirdOrderById(final String orderId) {
        try {
            Logger.i(logTag, "getThirdOrderById  ");
            String temP = "orderId=" + orderId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(temP, "mall.ticket.order.detail", new ResponseParser<ResponEntity<ThirdOrder>>() {
                @Override
                public ResponEntity<ThirdOrder> parse(String s) throws Exception {
                    return HttpUtils.getInstance().<ThirdOrder>getResponseOb(s, ThirdOrder.class);
                }
            }).compose(RxUtils.<ResponEntity<ThirdOrder>>observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<ThirdOrder>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e(logTag, "getThirdOrderById onDefaultError  : " + e.getMessage());
                            showError(null);
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            Logger.e(logTag, "getThirdOrderById onNetWorkError  : " + msg);
                            showError(null);
                        }

                        @Override
                        public void onNext(ResponEntity<ThirdOrder> responEntity) {
                            Logger.i(logTag, "getThirdOrderById onNext ");
                            if (null != responEntity) {
                                if ("0".equals(responEntity.getStatus())) {
                                    thirdOrder = responEntity.getObject();
                                    submitThirdOrder(orderId, buildProductItems());
                                } else {
                                    showError(null);
                                }
                            } else {
                                showError(null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.i(logTag, "getThirdOrderById onComplete ");
                        }
                    }));
        } catch (

        Exception ex)

        {
            Logger.e(logTag, "getThirdOrderById  : " + ex.getMessage());
            showError(null);
        }
    }

    //加载tied信息
    public void loadTiedInfo() {
        pendingLoadCount++;
        try {
            Logger.i(logTag, "getTiedInfo  ");
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(getOrderUtils().createBaseRequest(),
                    "mall.order.tied-product", new ResponseParser<ResponEntity<RespOrderTied>>() {
                        @Override
                        public ResponEntity<RespOrderTied> parse(String s) throws Exception {
                            return HttpUtils.getInstance().<RespOrderTied>getResponseOb(s, RespOrderTied.class);
                        }
                    }).compose(RxUtils.<ResponEntity<RespOrderTied>>observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<RespOrderTied>>() {
                        @Override
                        public void onNext(ResponEntity<RespOrderTied> responEntity) {
                            Logger.i(logTag, "getThirdOrderById onNext ");
                            if (null != responEntity) {
                                if ("0".equals(responEntity.getStatus())) {
                                    tiedOrder = responEntity.getObject();
                                }
                            }

                            onLoadStepDone("getTiedInfo onNext");
                        }

                        @Override
                        public void onComplete() {
                            Logger.i(logTag, "getTiedInfo onComplete ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (null != e) {
                                Logger.e(logTag, "getTiedInfo onError  : " + e.getMessage());
                            } else {
                                Logger.e(logTag, "getTiedInfo onError  : ");
                            }
                            onLoadStepDone("getTiedInfo onError");
                        }
                    }));
        } catch (Exception ex) {
            Logger.e(logTag, "getTiedInfo  : " + ex.getMessage());
            onLoadStepDone("getTiedInfo Error");
        }
    }

    //用户身份信息
    public ReqUserIdentity getUserIdentity() {
        return userIdentity;
    }

    /**
     * Being protected, a subclass can override when an existing pay order makes
     * prepareCheckoutFlow skip the pay limit and lets handleOrderStatus act.
     */
    protected boolean isPayOrderReady() {
        if (hasPayOrderId()) {
            return true;
        }
        return false;
    }

    //第三方订单
    public void initWithThirdOrder(String thirdOrderId, int thirdOrderType) {
        this.thirdOrderId = thirdOrderId;
        this.thirdOrderType = thirdOrderType;
        this.address = null;
        this.colleagueName = null;
        this.activeDiscount = 0;
        this.thirdOrder = null;
        this.skuExtendInfo = null;
        this.productType = 0;
        this.virtualProductFlag = 1;
        this.pendingLoadCount = 0;
        this.deliveryTypeValues = null;
        this.deliveryHints = null;
        this.tiedOrder = null;
        this.orderStage = defaultStage;

        OrderDistributionUtils.getInstance().cleanCacheData();
        OrderExamineResverUtils.getInstance().clearCache();
        DeductibleManager.newInstance().reset();
        DeductibleUtils.createInstance().reset();
        DeductibleOutProvider.getInstance().refresh();
        UserProvider.getInstance().clearAddressCache();
        loadOrderStart();
    }

    /**
     * With a third-party order id, the cart cache is reset and its pay type set to 0 before the
     * order is fetched. Otherwise loading starts at the default stage.
     */
    protected void loadOrderStart() {
        if (StringUtils.isEmpty(thirdOrderId)) {
            startLoading(defaultStage);
        } else {
            OrderCacheUtils.getInstance().setPayType(0);
            OrderCacheUtils.getInstance().reset();
            loadThirdOrderById(thirdOrderId);
        }
    }

    //初始化
    public void startLoading(int orderStage) {
        pendingLoadCount = 0;
        this.orderStage = orderStage;
        loadSkuExtendInfo(); //加载sku信息
    }

    /**
     * True for order type 5 without a group code.
     */
    public boolean isNoColleagueGroup() {
        return (getOrderType() == 5 && StringUtils.isEmpty(OrderCacheProvider.getInstance().getGroupCode()));
    }

    /**
     * True for order type 5 with a group code. This turns off the identity step and switches
     * address loading to the group address.
     */
    public boolean hasColleagueGroup() {
        return (getOrderType() == 5 && !StringUtils.isEmpty(OrderCacheProvider.getInstance().getGroupCode()));
    }

    /**
     * A null info means no address is needed; only a flag of 0 means one is.
     */
    public boolean needsDeliveryAddress() {
        SkuExtendInfo info = getSkuExtendInfo();
        if (null != info) {
            if (info.getNotNeedDeliveryAddress() == 0) { //需要配送地址
                return true;
            }
        }

        return false;
    }

    //配送方式包含类型6时需要身份信息，有益同街时不需要
    public boolean needIdentityInfo() {
        boolean isNeedShowIdentity = false;
        try {
            if (null != deliveryTypeValues && deliveryTypeValues.size() > 0 && deliveryTypeValues.containsKey(6)) {
                isNeedShowIdentity = true;
            }

            if (hasColleagueGroup()) //有益同街的时候，需要去掉
            {
                return false;
            }

            return isNeedShowIdentity;
        } catch (Exception ex) {
            Logger.e(logTag, "isNeedShowIdentity  : " + ex.getMessage());
        }
        return isNeedShowIdentity;
    }

    //加载支付限制
    public void loadPayLimit() {
        pendingLoadCount++;
        try {
            Logger.i(logTag, "loadPayLimit  ");
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(getOrderUtils().createBaseRequest(),
                    "mall.order.pay-limit.v2", new ResponseParser<ResponEntity<RespPayLimit>>() {
                        @Override
                        public ResponEntity<RespPayLimit> parse(String s) throws Exception {
                            return HttpUtils.getInstance().<RespPayLimit>getResponseOb(s, RespPayLimit.class);
                        }
                    }).compose(RxUtils.<ResponEntity<RespPayLimit>>observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<RespPayLimit>>() {
                        @Override
                        public void onNext(ResponEntity<RespPayLimit> responEntity) {
                            Logger.i(logTag, "loadPayLimit onNext ");
                            if (null != responEntity) {
                                if ("0".equals(responEntity.getStatus())) {
                                    applyPayLimit(responEntity.getObject());
                                } else {
                                    applyPayLimit(null);
                                }
                            } else {
                                applyPayLimit(null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.i(logTag, "loadPayLimit onComplete ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(logTag, "loadPayLimit onError  : " + e.getMessage());
                            applyPayLimit(null);
                        }
                    }));
        } catch (Exception ex) {
            Logger.e(logTag, "loadPayLimit  : " + ex.getMessage());
            applyPayLimit(null);
        }
    }

    //处理支付限制
    protected void applyPayLimit(RespPayLimit limit) {
        Logger.i(logTag, "loadPayLimitComplete  : ");
        if (null != limit) {
            payLimit = limit;
            //有任一支付方式受限时
            if (payLimit.getIsCardPay() != 1 || payLimit.getIsCouponPay() != 1 || payLimit.getIsBalancePay() != 1 || payLimit.getIsLuckyMoneyPay() != 1) {
                //加载卡、券、余额、红包的匹配信息
                if (payLimit.getIsCardPay() != 1) {
                    loadCardMatches();
                }
                if (payLimit.getIsCouponPay() != 1) {
                    loadCouponMatches();
                }
                if (payLimit.getIsBalancePay() != 1) {
                    loadBalanceMatches();
                }
                if (payLimit.getIsLuckyMoneyPay() != 1) {
                    loadRedPackageMatches();
                }
                loadOptimalPay();
            }
        }

        onLoadStepDone("loadPayLimitComplete");
    }


    //加载sku扩展信息
    public void loadSkuExtendInfo() {
        List<CreateOrderSku> skuList = getCreateOrderSkus();
        if (null != skuList && skuList.size() > 0) {
            pendingLoadCount++;
            try {
                Logger.i(logTag, "loadSkuExtendInfo  ");
                compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(getOrderUtils().createBaseRequest(),
                        "mall.order.sku-extend.v2", new ResponseParser<ResponEntity<SkuExtendInfo>>() {
                            @Override
                            public ResponEntity<SkuExtendInfo> parse(String s) throws Exception {
                                return HttpUtils.getInstance().<SkuExtendInfo>getResponseOb(s, SkuExtendInfo.class);
                            }
                        }).compose(RxUtils.<ResponEntity<SkuExtendInfo>>observableIoMain())
                        .subscribeWith(new NetSubscriber<ResponEntity<SkuExtendInfo>>() {
                            @Override
                            public void onOtherError(Throwable e) {
                                Logger.e(logTag, "loadSkuExtendInfo onDefaultError  : " + e.getMessage());
                                showError(null);
                            }

                            @Override
                            public void onErrorCode(String code, String msg) {
                                Logger.e(logTag, "loadSkuExtendInfo onNetWorkError  : " + msg);
                                showError(null);
                            }

                            @Override
                            public void onNext(ResponEntity<SkuExtendInfo> responEntity) {
                                Logger.i(logTag, "loadSkuExtendInfo onNext ");
                                if (null != responEntity) {
                                    if ("0".equals(responEntity.getStatus())) {
                                        onSkuExtendInfoLoaded(responEntity.getObject());
                                    } else {
                                        showError(null);
                                    }
                                } else {
                                    showError(null);
                                }
                            }

                            @Override
                            public void onComplete() {
                                Logger.i(logTag, "loadSkuExtendInfo onComplete ");
                            }
                        }));
            } catch (Exception ex) {
                Logger.e(logTag, "loadSkuExtendInfo  : " + ex.getMessage());
                showError(null);
            }
        }
    }



    /**
     * Result of checkAddr. All arguments are null when no check could be made.
     */
    public interface AddressCheckCallback {
        void onResult(String ret, String msg, RespAddrCheck object);
    }

    /**
     * Result of the identity prompt. Failure is always reported with null, and success with the
     * submitted identity.
     */
    public interface IdentityCallback {
        void onSuccess(Object respAddr);
        void onFailure(Object respAddr);
    }
}
