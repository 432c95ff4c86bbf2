/*
 * Runs the shopping cart in two stores: the server cart when UserManager reports a login, and a
 * local database through CartDBUtils when it does not. The asynchronous methods build a request or
 * a database task, add its subscription to the inherited compositeDisposable, and report through
 * one of four callback interfaces with string status codes: "0" for success and "-1" for failures
 * found on the client. A cart kept only locally is shown by sending its SKU ids, counts and
 * selection flags to a visitor cart-list endpoint. Two static fields, pendingCallback and
 * skipFetch, link uploadDBList, initCartList and fetchCartListWithCallback. Because of them, a
 * cart list requested during an upload is delivered only after the upload has finished.
 */
package com.sollario.mall.orders.utils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import android.content.Context;

import app.order.presenter.ShoppingCartPresenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.cart.ReqCartItemWithIds;
import com.sollario.mall.orders.model.cart.ReqCartItemWithIdsList;
import com.sollario.mall.orders.model.cart.RespCartItem;
import com.sollario.mall.orders.model.entity.OrderSkuList;
import com.sollario.mall.orders.model.entity.ProductInfo;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ProductSku;
import com.sollario.mall.orders.model.entity.ReqAddUpdateCart;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;
import com.sollario.mall.orders.model.entity.ReqOrderverify;
import com.sollario.mall.orders.model.entity.ReqThirdOrderInfo;
import com.sollario.mall.orders.model.entity.RespCartNum;
import com.sollario.mall.orders.model.entity.Respverify;

import app.event.EventNotifier;
import app.event.ImmediateNotifier;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import app.navigation.address.UserProvider;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.sollario.mall.base.utils.EventType;

/**
 * Extends RxBasePresenter so it can use the inherited compositeDisposable and DisposableClear.
 * Both static fields are shared by every instance, so two CartUtils objects still take part in the
 * same upload and fetch handshake.
 */
public class CartUtils extends RxBasePresenter {
    /**
     * Gets the cart and a status. The data is null on every failure path and on the empty local
     * cart path ("6003"). When data is non-null, msg is null.
     */
    public interface CartListCallback {
        void onResult(RespCartItem data, String code, String msg);
    }

    /**
     * Gets a total item count. Every failure in getCartNum, and a null context, gives this
     * callback 0 instead of an error.
     */
    public interface CartNumCallback {
        void onCount(int count);
    }

    /**
     * Gets the status of an add or upload. The code is the server status, the database result
     * code, or "-1" when the client itself could not complete the call.
     */
    public interface CartOpCallback {
        void onResult(String code, String msg);
    }

    /**
     * Gets the status of an order check. A login-required status reaches the caller as "-1"
     * together with the server message.
     */
    public interface VerifyCallback {
        void onResult(String code, String msg);
    }

    public static int MODE_MERGE = 1; //数据整合
    public static int MODE_REPLACE = 2; //数据替换

    public static int SELECT_MODE_ITEMS = 1; //选中指定商品
    public static int SELECT_MODE_ALL = 2; //选中所有商品

    public static int MAX_CART_COUNT = 100;
    /**
     * Holds the caller of the most recent fetchCartListWithCallback until any cart-list result is
     * delivered. It is static, so a newer request replaces an older waiting one.
     */
    private static CartListCallback pendingCallback;
    /**
     * Is set to true while uploadDBList runs. The next fetchCartList then returns without fetching
     * and clears the flag, so only one fetch is dropped.
     */
    private static boolean skipFetch;

    /**
     * Each request below adds its subscription to this container, so every instance needs its own
     * container before any call is made.
     */
    public CartUtils() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Clears pendingCallback after any non-null callback is notified, not only the one stored
     * there. Any finished cart-list request therefore ends the wait. A null callback leaves
     * pendingCallback untouched.
     */
    private void notifyCartListResult(CartListCallback callback, RespCartItem data, String code, String msg) {
        if (callback != null) {
            callback.onResult(data, code, msg);
            pendingCallback = null;
        }
    }

    /**
     * Reloads the cart after an upload attempt. If a caller is still waiting in pendingCallback,
     * the result goes to that caller. Otherwise it is stored in ShoppingCartPresenter.cachedCart
     * for later use. The count event is sent only for a non-empty SKU list, so an empty cart does
     * not dispatch a zero count from here.
     */
    private void initCartList(Context context) {
        // Must be cleared before the fetch: while uploadDBList has it set, fetchCartList would
        // return at once and this reload would never run.
        skipFetch = false;
        fetchCartList(context, new CartListCallback() {
            @Override
            public void onResult(RespCartItem data, String code, String msg) {
                Logger.i("CartUtils", "InitCartList  :  callback ");
                // A caller that asked for the list during the upload had its fetch skipped. This
                // branch hands that caller the reloaded data instead.
                if (pendingCallback != null) {
                    notifyCartListResult(pendingCallback, data, code, msg);
                } else {
                    ShoppingCartPresenter.cachedCart = data;
                }

                if (data != null && data.getSkuList() != null && data.getSkuList().size() > 0) {
                    int total = sumCartCount(data.getSkuList());
                    //刷新购物车数量
                    ImmediateNotifier.getInstance().dispatch(EventType.Scene_updatemenuBadge, total);
                }
                // Runs after the callback and the badge dispatch, so both see the data before the
                // subscriptions are cleared.
                DisposableClear();
            }
        });
    }

    /**
     * Null-safe like the other notifiers. Unlike the cart-list notifier, it does not change
     * pendingCallback.
     */
    private void notifyOpResult(CartOpCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onResult(code, msg);
        }
    }

    /**
     * Turns cart items into batch-add entries holding only the SKU id and count. It returns null
     * for null or empty input, or if reading an item throws. Null items are skipped, so an input
     * of only nulls gives an empty list, which callers treat as a failure.
     */
    private List<ReqAddUpdateCart.ReqData> buildAddReqData(List<CartSkuItem> cartSkuItems) {
        if (cartSkuItems == null || cartSkuItems.size() <= 0)
            return null;

        try {

            List<ReqAddUpdateCart.ReqData> reqDataList = new ArrayList<>();
            for (CartSkuItem item :
                    cartSkuItems) {
                if (item == null)
                    continue;

                reqDataList.add(new ReqAddUpdateCart.ReqData(item.getSkuId(), item.getCount()));
            }

            return reqDataList;
        } catch (Exception e) {
            Logger.e("CartUtils", "getAddReqData  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Picks the source from the login state. Logged in, it posts to the server cart list.
     * Otherwise it reads the local database off the calling path and sends those SKUs to the
     * visitor endpoint through loadCartListNoLogin. A skipped call never invokes the callback, so
     * a caller that must get an answer should go through fetchCartListWithCallback.
     */
    private void fetchCartList(Context context, CartListCallback callback) {
        Logger.i("CartUtils", "fetchCartList  : ");
        try {
            // This is the other half of the uploadDBList handshake: it consumes the flag, so a
            // second call made during the same upload does fetch.
            if (skipFetch) {
                skipFetch = false;
                return;
            }

            if (UserManager.getInstance().isLogin(context)) {
                Logger.i("CartUtils", "fetchCartList  : load data from network");
                compositeDisposable.add(RxHttpUtils.sharedInstance().postJson("", "mall.cart.cartlist",
                        new ResponseParser<ResponEntity<RespCartItem>>() {
                            @Override
                            public ResponEntity<RespCartItem> parse(String s) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(s, RespCartItem.class);
                            }
                        }).compose(RxUtils.<ResponEntity<RespCartItem>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespCartItem>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("CartUtils", e.getMessage());
                        // Failures reach the callback as "-1" with no message. A server error code
                        // is passed through together with its message.
                        notifyCartListResult(callback, null, "-1", null);
                        DisposableClear();
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        notifyCartListResult(callback, null, code, msg);
                        DisposableClear();
                    }

                    @Override
                    public void onNext(ResponEntity<RespCartItem> stringResponEntity) {
                        // When a payload is present, the server status comes with a null message.
                        // When it is absent, the status and message go to the caller with null
                        // data.
                        if (stringResponEntity != null && stringResponEntity.getObject() != null) {
                            notifyCartListResult(callback, stringResponEntity.getObject(), stringResponEntity.getStatus(), null);
                        } else if (stringResponEntity != null) {
                            notifyCartListResult(callback, null, stringResponEntity.getStatus(), stringResponEntity.getMsg());
                        } else {
                            notifyCartListResult(callback, null, "-1", null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        DisposableClear();
                    }
                }));
            } else {
                Logger.i("CartUtils", "fetchCartList  : load data from DB");
                // just("") only starts the chain: the map ignores the value so the database read
                // runs inside the Rx pipeline and not on the caller.
                compositeDisposable.add(Observable.just("").map(new Function<String, List<CartSkuItem>>() {
                    @Override
                    public List<CartSkuItem> apply(String s) throws Exception {
                        return new CartDBUtils().getCartList(context);
                    }
                }).compose(RxUtils.<List<CartSkuItem>>singleIoMain()).subscribe(new Consumer<List<CartSkuItem>>() {
                    @Override
                    public void accept(List<CartSkuItem> cartSkuItems) throws Exception {
                        // 加载购物车信息 - 没有登陆的
                        loadCartListNoLogin(cartSkuItems, callback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //加载购物车信息 - 错误
                        notifyCartListResult(callback, null, "-1", null);
                        DisposableClear();
                    }
                }, new Action() {
                    // The completion does nothing because the result is delivered by the follow-up
                    // network request that loadCartListNoLogin starts.
                    @Override
                    public void run() throws Exception {
                    }
                }));
            }
        } catch (Exception e) {
            // Catches failures raised while the request is built or subscribed to. Errors from the
            // request itself go to the subscriber callbacks above.
            Logger.e("CartUtils", "fetchCartList  : " + e.getMessage());
            notifyCartListResult(callback, null, "-1", null);
        }
    }

    /**
     * Posts local SKU ids to the visitor cart-list endpoint. The server builds the cart data from
     * them, and the result goes to the callback in the same shape as the logged-in list. A null
     * parameter object reports "-1" at once.
     */
    private void loadCartListWithSkuIds(ReqCartItemWithIds cartReqParams, CartListCallback callback) {
        if (cartReqParams == null) {
            notifyCartListResult(callback, null, "-1", null);
            return;
        }

        try {
            // The subscriber mirrors the one in fetchCartList, so logged-in and local callers get
            // identical codes for identical outcomes.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(cartReqParams, "mall.cart.visitor-cartlist",
                    new ResponseParser<ResponEntity<RespCartItem>>() {
                        @Override
                        public ResponEntity<RespCartItem> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s, RespCartItem.class);
                        }
                    }).compose(RxUtils.<ResponEntity<RespCartItem>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespCartItem>>() {
                @Override
                public void onOtherError(Throwable e) {
                    Logger.e("CartUtils", e.getMessage());
                    notifyCartListResult(callback, null, "-1", null);
                    DisposableClear();
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    notifyCartListResult(callback, null, code, msg);
                    DisposableClear();
                }

                @Override
                public void onNext(ResponEntity<RespCartItem> stringResponEntity) {
                    if (stringResponEntity != null && stringResponEntity.getObject() != null) {
                        notifyCartListResult(callback, stringResponEntity.getObject(), stringResponEntity.getStatus(), null);
                    } else if (stringResponEntity != null) {
                        notifyCartListResult(callback, null, stringResponEntity.getStatus(), stringResponEntity.getMsg());
                    } else {
                        notifyCartListResult(callback, null, "-1", null);
                    }
                }

                @Override
                public void onComplete() {
                    DisposableClear();
                }
            }));

        } catch (Exception ex) {
            Logger.e("CartUtils", "loadCartListWithSkuIds  : " + ex.getMessage());
            notifyCartListResult(callback, null, "-1", null);
        }
    }

    // 加载购物车信息 - 没有登陆的
    private void loadCartListNoLogin(List<CartSkuItem> cartSkuItemList, CartListCallback callback) {
        if (cartSkuItemList != null && cartSkuItemList.size() > 0) {
            try {
                ReqCartItemWithIds cartReqParams = new ReqCartItemWithIds();
                List<ReqCartItemWithIdsList> skuList = new ArrayList<>();
                for (CartSkuItem item : cartSkuItemList) {
                    // Carries the local selection flag, so items chosen offline stay chosen in the
                    // returned cart.
                    skuList.add(new ReqCartItemWithIdsList(item.getSkuId(), item.getCount(), item.getSelected()));
                }
                cartReqParams.setSkuList(skuList);
                loadCartListWithSkuIds(cartReqParams, callback);
            } catch (Exception ex) {
                Logger.e("CartUtils", "loadcartListNoLogin  : " + ex.getMessage());
            }
        } else {
            notifyCartListResult(callback, null, "6003", null);
        }
    }

    /**
     * Null-safe delivery for verifyOrder. Every early return in that method goes through here, so
     * a null callback is allowed.
     */
    private void notifyVerifyResult(VerifyCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onResult(code, msg);
        }
    }

    /**
     * Maps product items to order lines holding the SKU id, price, count and delivery info.
     * Example: three items where the second is null or has no SKU give a two-line list. A null or
     * empty input, or an exception, gives null; an input with no usable items gives an empty list.
     */
    public List<OrderSkuList> assembleOrderSkuList(List<ProductItem> items) {
        if (items == null || items.size() <= 0)
            return null;

        try {
            List<OrderSkuList> orderSkuList = new ArrayList<>();
            for (ProductItem item :
                    items) {
                // An item without a SKU has no id or price to order, so it is left out instead of
                // failing the whole list.
                if (item == null || item.getSku() == null)
                    continue;

                OrderSkuList orderSku = new OrderSkuList();
                orderSku.setSkuId(item.getSku().getSkuId());
                orderSku.setPrice(item.getSku().getPrice());
                orderSku.setCount(item.getSku().getCount());
                orderSku.setDeliveryExtInfo(item.getSku().getDeliveryExtInfo());
                orderSkuList.add(orderSku);
            }
            return orderSkuList;
        } catch (Exception e) {
            Logger.e("CartUtils", "AssembleOrderSku  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Splits each flat cart row into a ProductInfo part and a ProductSku part and wraps them in a
     * ProductItem. Null rows are skipped.
     */
    public List<ProductItem> toProductItems(List<CartSkuItem> cartSkuItems) {
        if (cartSkuItems == null || cartSkuItems.size() <= 0) {
            return null;
        } else {
            try {
                // The list is created only when the first non-null row appears. An input made
                // entirely of nulls therefore returns null, not an empty list.
                List<ProductItem> productItems = null;
                for (CartSkuItem item :
                        cartSkuItems) {
                    if (item == null)
                        continue;

                    ProductItem it = new ProductItem();
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setProductId(item.getProductId());
                    productInfo.setProductName(item.getProductName());
                    productInfo.setIsVirtualProduct(item.getIsVirtualProduct());
                    productInfo.setProductStatus(item.getProductStatus());

                    ProductSku productSku = new ProductSku();
                    productSku.setSkuId(item.getSkuId());
                    productSku.setOptions(item.getOptions());
                    productSku.setImgUrl(item.getImgUrl());
                    productSku.setMarketPrice(item.getMarketPrice());
                    productSku.setPrice(item.getPrice());
                    productSku.setCount(item.getCount());
                    productSku.setOptions(item.getOptions());
                    productSku.setInventory(item.getInventory());
                    productSku.setSalesCount(item.getSalesCount());
                    productSku.setJoinTime(item.getJoinTime());

                    it.setProductBaseInfo(productInfo);
                    it.setSku(productSku);

                    if (productItems == null)
                        productItems = new ArrayList<>();

                    productItems.add(it);
                }

                return productItems;
            } catch (Exception e) {
                Logger.e("CartUtils", "TranCartSkuToProductItem  : " + e.getMessage());
            }

            return null;
        }
    }

    /**
     * Does the reverse of toProductItems: it flattens product info and SKU back into one cart row.
     * Items missing either part are dropped.
     */
    public List<CartSkuItem> toCartSkuItems(List<ProductItem> items) {
        if (items == null || items.size() <= 0) {
            return null;
        } else {
            try {
                List<CartSkuItem> cartSkuItems = null;
                for (ProductItem item :
                        items) {
                    // Both parts are read below, so an item missing either one is skipped here
                    // instead of throwing.
                    if (item == null
                            || item.getProductBaseInfo() == null
                            || item.getSku() == null)
                        continue;

                    CartSkuItem it = new CartSkuItem();
                    ProductInfo productInfo = new ProductInfo();
                    it.setProductId(item.getProductBaseInfo().getProductId());
                    it.setProductName(item.getProductBaseInfo().getProductName());
                    it.setIsVirtualProduct(item.getProductBaseInfo().getIsVirtualProduct());
                    it.setProductStatus(item.getProductBaseInfo().getProductStatus());

                    it.setSkuId(item.getSku().getSkuId());
                    it.setOptions(item.getSku().getOptions());
                    it.setImgUrl(item.getSku().getImgUrl());
                    it.setMarketPrice(item.getSku().getMarketPrice());
                    it.setPrice(item.getSku().getPrice());
                    it.setCount(item.getSku().getCount());
                    it.setOptions(item.getSku().getOptions());
                    it.setInventory(item.getSku().getInventory());
                    it.setSalesCount(item.getSku().getSalesCount());
                    it.setJoinTime(item.getSku().getJoinTime());

                    if (cartSkuItems == null) {
                        cartSkuItems = new ArrayList<>();
                    }

                    cartSkuItems.add(it);
                }
                return cartSkuItems;
            } catch (Exception e) {
            }

            return null;
        }
    }

    /**
     * 添加单个商品到购物车
     */
    public void addCart(Context context, CartSkuItem cartSkuItem,
                        final CartOpCallback callback) {

        // A null item reports "-1" without touching the network or the database.
        if (cartSkuItem == null) {
            notifyOpResult(callback, "-1", null);
            return;
        }
        try {
            // The logged-in path sends a single-element batch to batch-add, using the same
            // endpoint as addCartList. Status "0" enqueues the add cart event before the callback
            // runs, so listeners are queued before the caller reacts.
            if (UserManager.getInstance().isLogin(context)) {
                List<ReqAddUpdateCart.ReqData> reqDataList = new ArrayList<>();
                reqDataList.add(new ReqAddUpdateCart.ReqData(cartSkuItem.getSkuId(), cartSkuItem.getCount()));
                ReqAddUpdateCart addCartReq = new ReqAddUpdateCart(0, reqDataList);
                Logger.i("CartUtils", "addCart  : " + cartSkuItem.getSkuId());
                compositeDisposable.add(RxHttpUtils.sharedInstance().
                        postObject(addCartReq, "mall.cart.batch-add", new ResponseParser<ResponEntity<Object>>() {
                            @Override
                            public ResponEntity<Object> parse(String s) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(s, Object.class);
                            }
                        }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("CartUtils", e.getMessage());
                        notifyOpResult(callback, "-1", null);
                        DisposableClear();
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        notifyOpResult(callback, code, msg);
                        DisposableClear();
                    }

                    @Override
                    public void onNext(ResponEntity<Object> objectResponEntity) {
                        if (objectResponEntity != null) {
                            if ("0".equals(objectResponEntity.getStatus())) {
                                EventNotifier.getInstance().enqueue(EventType.EventType_AddCart);
                            }

                            notifyOpResult(callback, objectResponEntity.getStatus(), objectResponEntity.getMsg());
                        } else {
                            notifyOpResult(callback, "-1", null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        DisposableClear();
                    }
                }));
            } else {
                Logger.i("CartUtils", "addCart  : " + cartSkuItem.getSkuId());
                // Offline, the database insert runs inside the Rx chain. The code returned by
                // addToCart is passed straight to the callback with no message.
                compositeDisposable.add(Observable.just("").map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return new CartDBUtils().addToCart(context, cartSkuItem);
                    }
                }).compose(RxUtils.<String>singleIoMain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String code) throws Exception {
                        // This matches the network path: only a "0" result queues the add cart
                        // event.
                        if ("0".equals(code)) {
                            EventNotifier.getInstance().enqueue(EventType.EventType_AddCart);
                        }

                        notifyOpResult(callback, code, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyOpResult(callback, "-1", null);
                        DisposableClear();
                    }
                }, new Action() {
                    // Clears subscriptions once the single database result has been delivered,
                    // just as onComplete does on the network path.
                    @Override
                    public void run() throws Exception {
                        DisposableClear();
                    }
                }));
            }

        } catch (Exception ex) {
            Logger.e("CartUtils", "addCart  : " + ex.getMessage());
            notifyOpResult(callback, "-1", null);
        }
    }

    /**
     * 添加购物车
     */
    public void addCartList(Context context, final List<ProductItem> productItems,
                            final CartOpCallback callback) {

        // Adds several products at once, to the server batch endpoint or to the local database. A
        // null or empty list reports "-1" before the login check.
        if (productItems == null || productItems.size() <= 0) {
            notifyOpResult(callback, "-1", null);
            return;
        }

        try {
            if (UserManager.getInstance().isLogin(context)) {
                // Products become cart rows and then request entries. If every item lacks product
                // info or a SKU, the result is null or empty, and the call fails with "-1" before
                // any request is sent.
                List<ReqAddUpdateCart.ReqData> reqDataList = buildAddReqData(toCartSkuItems(productItems));
                if (reqDataList == null || reqDataList.size() <= 0) {
                    notifyOpResult(callback, "-1", null);
                    return;
                }

                // Built with the same first argument, 0, as the single-item add. uploadDBList
                // passes 1 to the same endpoint.
                ReqAddUpdateCart addUpdateCartPrams = new ReqAddUpdateCart(0, reqDataList);
                Logger.i("CartUtils", "addupdateCartList  ");
                compositeDisposable.add(RxHttpUtils.sharedInstance().
                        postObject(addUpdateCartPrams, "mall.cart.batch-add",
                                new ResponseParser<ResponEntity<Object>>() {
                                    @Override
                                    public ResponEntity<Object> parse(String s) throws Exception {
                                        return HttpUtils.getInstance().getResponseOb(s, Object.class);
                                    }
                                }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("CartUtils", e.getMessage());
                        notifyOpResult(callback, "-1", null);
                        DisposableClear();
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        notifyOpResult(callback, code, msg);
                        DisposableClear();
                    }

                    @Override
                    public void onNext(ResponEntity<Object> objectResponEntity) {
                        if (objectResponEntity != null) {
                            if ("0".equals(objectResponEntity.getStatus())) {
                                EventNotifier.getInstance().enqueue(EventType.EventType_AddCart);
                            }
                            notifyOpResult(callback, objectResponEntity.getStatus(), objectResponEntity.getMsg());
                        } else {
                            notifyOpResult(callback, "-1", null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        DisposableClear();
                    }
                }));
            } else {
                Logger.i("CartUtils", "addCartList  : ");
                // The conversion runs inside the map, so a null from toCartSkuItems is passed to
                // CartDBUtils.addCartList as it is, and its result code is reported.
                compositeDisposable.add(Observable.just("").map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return
                                new CartDBUtils().addCartList(context, toCartSkuItems(productItems));
                    }
                }).compose(RxUtils.<String>singleIoMain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String code) throws Exception {
                        if ("0".equals(code)) {
                            EventNotifier.getInstance().enqueue(EventType.EventType_AddCart);
                        }

                        notifyOpResult(callback, code, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyOpResult(callback, "-1", null);
                        DisposableClear();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        DisposableClear();
                    }
                }));
            }
        } catch (Exception e) {
            Logger.e("CartUtils", "addCartList  : " + e.getMessage());
            notifyOpResult(callback, "-1", null);
        }
    }

    // 更新购物车为选中状态
    public void selectCartItems(final Context context, final List<Integer> skuIds,
                                final int isCheckAll, final int selectType, final CartListCallback callback) {
        // Changes selection and returns the updated cart in one round trip. Logged in, the server
        // applies the change and replies with the cart. Offline, the database is updated and then
        // resent to the visitor endpoint, as in fetchCartList. It has no outer try block, so an
        // exception while the request is being built propagates to the caller.
        if (UserManager.getInstance().isLogin(context)) {
            Logger.i("CartUtils", "chooseItems  : load data from network");
            // The map becomes the JSON body. skuIds may be null, for example when the caller
            // selects everything through isCheckAll.
            Map<String, Object> params = new HashMap<>();
            params.put("skuIds", skuIds);
            params.put("isCheckAll", isCheckAll);
            params.put("selectType", selectType);

            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(params, "mall.cart.select-cart-sku",
                    new ResponseParser<ResponEntity<RespCartItem>>() {
                        @Override
                        public ResponEntity<RespCartItem> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s, RespCartItem.class);
                        }
                    }).compose(RxUtils.<ResponEntity<RespCartItem>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespCartItem>>() {
                @Override
                public void onOtherError(Throwable e) {
                    Logger.e("CartUtils", e.getMessage());
                    notifyCartListResult(callback, null, "-1", null);
                    DisposableClear();
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    notifyCartListResult(callback, null, code, msg);
                    DisposableClear();
                }

                @Override
                public void onNext(ResponEntity<RespCartItem> stringResponEntity) {
                    if (stringResponEntity != null && stringResponEntity.getObject() != null) {
                        notifyCartListResult(callback, stringResponEntity.getObject(), stringResponEntity.getStatus(), null);
                    } else if (stringResponEntity != null) {
                        notifyCartListResult(callback, null, stringResponEntity.getStatus(), stringResponEntity.getMsg());
                    } else {
                        notifyCartListResult(callback, null, "-1", null);
                    }
                }

                @Override
                public void onComplete() {
                    DisposableClear();
                }
            }));
        } else {
            Logger.i("CartUtils", "chooseItems  : load data from DB");
            compositeDisposable.add(Observable.just("").map(new Function<String, List<CartSkuItem>>() {
                @Override
                public List<CartSkuItem> apply(String s) throws Exception {
                    CartDBUtils cartDBUtils = new CartDBUtils();
                    // The change is written before the list is read, so the list passed on already
                    // shows the new selection.
                    cartDBUtils.changeSkuSelectStatus(context, skuIds, isCheckAll, selectType);
                    return cartDBUtils.getCartList(context);
                }
            }).compose(RxUtils.<List<CartSkuItem>>singleIoMain()).subscribe(new Consumer<List<CartSkuItem>>() {
                @Override
                public void accept(List<CartSkuItem> cartSkuItems) throws Exception {
                    // 加载购物车信息 - 没有登陆的
                    loadCartListNoLogin(cartSkuItems, callback);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    //加载购物车信息 - 错误
                    notifyCartListResult(callback, null, "-1", null);
                    DisposableClear();
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                }
            }));
        }
    }

    /**
     * 获取购物车列表，并记录待通知的回调
     */
    public void fetchCartListWithCallback(Context context, CartListCallback callback) {
        // Storing the callback first means that if fetchCartList is skipped during an upload,
        // initCartList can still deliver the reloaded cart to this caller.
        pendingCallback = callback;
        fetchCartList(context, callback);
    }

    /**
     * 获取购物车数量
     */
    public void getCartNum(Context context, final CartNumCallback callback) {
        // A null context gives a count of 0 at once, because both the login check and the database
        // read need it.
        if (context == null) {
            if (callback != null) {
                callback.onCount(0);
            }
            return;
        }

        Logger.i("CartUtils", "getCartNum  : ");
        try {
            if (UserManager.getInstance().isLogin(context)) {
                Logger.i("CartUtils", "getCartNum  : load data from network");
                // Uses a GET to the total endpoint and a plain DisposableSubscriber, so a server
                // error code is handled as a normal result. Without a payload it gives 0.
                compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.cart.total",
                        new ResponseParser<ResponEntity<RespCartNum>>() {
                            @Override
                            public ResponEntity<RespCartNum> parse(String s) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(s, RespCartNum.class);
                            }
                        }).compose(RxUtils.<ResponEntity<RespCartNum>>observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespCartNum>>() {
                    @Override
                    public void onNext(ResponEntity<RespCartNum> responEntity) {
                        int num = 0;
                        // The count is dispatched only when the server returned a count object.
                        // A missing object gives the callback 0 without dispatching.
                        if (responEntity != null && responEntity.getObject() != null) {
                            num = responEntity.getObject().getTotal();
                            //刷新购物车数量
                            ImmediateNotifier.getInstance().dispatch(EventType.Scene_updatemenuBadge, num);
                            if (callback != null) {
                                callback.onCount(num);
                            }
                        } else {
                            if (callback != null) {
                                callback.onCount(0);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        DisposableClear();
                    }

                    // Failures give 0 rather than an error, so the caller cannot tell an empty
                    // cart from a failed request.
                    @Override
                    public void onError(Throwable e) {
                        Logger.e("CartUtils", e.getMessage());
                        if (callback != null) {
                            callback.onCount(0);
                        }
                        DisposableClear();
                    }
                }));
            } else {
                Logger.i("CartUtils", "fetchCartList  : load data from DB");
                compositeDisposable.add(Observable.just("").map(new Function<String, List<CartSkuItem>>() {
                    @Override
                    public List<CartSkuItem> apply(String s) throws Exception {
                        return new CartDBUtils().getCartList(context);
                    }
                }).compose(RxUtils.<List<CartSkuItem>>singleIoMain()).subscribe(new Consumer<List<CartSkuItem>>() {
                    @Override
                    public void accept(List<CartSkuItem> cartSkuItems) throws Exception {
                        // Offline, the total is summed locally. The badge dispatch happens only
                        // when a callback is present: with a null callback, this path sends no
                        // event.
                        if (cartSkuItems != null) {
                            if (callback != null) {
                                int total = sumCartCount(cartSkuItems);
                                ImmediateNotifier.getInstance().dispatch(EventType.Scene_updatemenuBadge, total);
                                callback.onCount(total);
                            }
                        } else {
                            if (callback != null) {
                                callback.onCount(0);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onCount(0);
                        }
                        DisposableClear();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        DisposableClear();
                    }
                }));
            }
        } catch (Exception e) {
            Logger.e("CartUtils", "getCartNum  : " + e.getMessage());
            if (callback != null) {
                callback.onCount(0);
            }
        }
    }

    /**
     * Adds the counts of all non-null items. Example: counts 2, null item and 3 give 5. A null or
     * empty list gives 0. If reading an item throws, the sum so far is returned.
     */
    public int sumCartCount(List<CartSkuItem> cartSkuItemList) {
        int total = 0;
        if (cartSkuItemList != null && cartSkuItemList.size() > 0) {
            try {
                for (CartSkuItem item : cartSkuItemList) {
                    if (item == null)
                        continue;
                    total += item.getCount();
                }

            } catch (Exception e) {
                Logger.i("CartUtils", "showTotalCount  : " + e.getMessage());
            }
        }

        return total;
    }

    /**
     * 校验订单
     */
    public void verifyOrder(Context context, final ReqThirdOrderInfo thirdOrderInfo, final String preOrderId, final List<ProductItem> productItems,
                            ReqOrderActive orderActive, ReqOrderBusinessInfo businessInfo,
                            final VerifyCallback callback, int deliveryType, int orderType) {
        // Three early checks each report "-1" without a request: a null context, no products, or
        // no product that has a SKU.
        if (context == null) {
            notifyVerifyResult(callback, "-1", null);
            return;
        }

        if (productItems == null || productItems.size() <= 0) {
            notifyVerifyResult(callback, "-1", null);
            return;
        }

        // The request is built from order lines, not from the products, so only SKU id, price,
        // count and delivery info are sent.
        List<OrderSkuList> skuList = assembleOrderSkuList(productItems);
        if (skuList == null || skuList.size() <= 0) {
            notifyVerifyResult(callback, "-1", null);
            return;
        }

        try {
            // With no preOrderId, this is a fresh check, so the cached order is reset before a new
            // one can be saved below.
            if (StringUtils.isEmpty(preOrderId)) {
                OrderCacheUtils.getInstance().reset();
            }

            ReqOrderverify reqOrderverify = new ReqOrderverify();
            reqOrderverify.setSkuList(skuList);
            // Third-party order info is optional. Without it, the id is null and the type is 0.
            reqOrderverify.setThirdOrderId(thirdOrderInfo == null ? null : thirdOrderInfo.getThirdOrderId());
            reqOrderverify.setThirdOrderType(thirdOrderInfo == null ? 0 : thirdOrderInfo.getThirdOrderType());
            reqOrderverify.setOrderType(orderType);
            reqOrderverify.setActiveInfo(orderActive);
            reqOrderverify.setPreOrderId(preOrderId);
            reqOrderverify.setBusinessInfo(businessInfo);

            Logger.i("CartUtils", "ToPay  ");
            compositeDisposable.add(RxHttpUtils.sharedInstance().
                    postObject(reqOrderverify, "mall.order.verify.v2", new ResponseParser<ResponEntity<Respverify>>() {
                        @Override
                        public ResponEntity<Respverify> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s, Respverify.class);
                        }
                    }).compose(RxUtils.<ResponEntity<Respverify>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Respverify>>() {
                @Override
                public void onOtherError(Throwable e) {
                    Logger.e("CartUtils", e.getMessage());
                    notifyVerifyResult(callback, "-1", null);
                    DisposableClear();
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    notifyVerifyResult(callback, code, msg);
                    DisposableClear();
                }

                @Override
                public void onNext(ResponEntity<Respverify> respverifyResponEntity) {
                    Logger.i("CartUtils", "onNext  : ");
                    if (respverifyResponEntity != null) {
                        // A success status counts only when it carries a non-empty preOrderId. The
                        // order is then cached under that id, together with the inputs needed to
                        // rebuild it. Otherwise the call reports "-1" and returns.
                        if ("0".equals(respverifyResponEntity.getStatus())) {
                            if (respverifyResponEntity.getObject() == null) {
                                notifyVerifyResult(callback, "-1", null);
                                return;
                            } else if (!StringUtils.isEmpty(respverifyResponEntity.getObject().getPreOrderId())) {
                                OrderCacheUtils.getInstance().saveOrder(respverifyResponEntity.getObject().getPreOrderId(), productItems, orderActive, businessInfo, deliveryType, orderType);
                            } else {
                                notifyVerifyResult(callback, "-1", null);
                                return;
                            }
                        }

                        // This check runs after the success branch, so a "0" result that was saved
                        // falls through and reaches the callback as "0". Status "6666" opens the
                        // login screen and reports "-1" with the server message.
                        if ("6666".equals(respverifyResponEntity.getStatus())) {
                            UserProvider.getInstance().toLogin(context);
                            notifyVerifyResult(callback, "-1", respverifyResponEntity.getMsg());
                        } else {
                            notifyVerifyResult(callback, respverifyResponEntity.getStatus(), respverifyResponEntity.getMsg());
                        }
                    } else {
                        notifyVerifyResult(callback, "-1", null);
                    }
                }

                @Override
                public void onComplete() {
                    DisposableClear();
                }
            }));

        } catch (Exception ex) {
            Logger.e("CartUtils", "uploadDBList  : " + ex.getMessage());
            notifyVerifyResult(callback, "-1", null);
        }
    }

    /**
     * 将本地数据库的购物车信息上传至服务器
     */
    public void uploadDBList(Context context,
                             final CartOpCallback callback) {

        // Moves a local cart to the server account. Every branch after the context check calls
        // initCartList, which clears skipFetch and reloads the cart, so no branch leaves a fetch
        // blocked.
        if (context == null) {
            notifyOpResult(callback, "-1", null);
            return;
        }

        try {
            // Set before the database read, so a fetchCartList started while this upload runs is
            // dropped and is served later by initCartList.
            skipFetch = true;
            CartDBUtils cartDBUtils = new CartDBUtils();
            List<CartSkuItem> cartSkuItemList = cartDBUtils.getCartList(context);
            // An empty local cart has nothing to upload. The call reports success and only
            // reloads.
            if (cartSkuItemList == null || cartSkuItemList.size() <= 0) {
                notifyOpResult(callback, "0", null);
                initCartList(context);
            } else {
                // 上传数据
                if (UserManager.getInstance().isLogin(context)) {
                    List<ReqAddUpdateCart.ReqData> reqDataList = buildAddReqData(cartSkuItemList);
                    if (reqDataList == null || reqDataList.size() <= 0) {
                        notifyOpResult(callback, "-1", null);
                        initCartList(context);
                        return;
                    }

                    // Uses the same batch endpoint as the add methods but passes 1 instead of 0 as
                    // the first argument.
                    ReqAddUpdateCart addUpdateCartPrams = new ReqAddUpdateCart(1, reqDataList);
                    Logger.i("CartUtils", "uploadDBList  ");
                    compositeDisposable.add(RxHttpUtils.sharedInstance().
                            postObject(addUpdateCartPrams, "mall.cart.batch-add",
                                    new ResponseParser<ResponEntity<Object>>() {
                                        @Override
                                        public ResponEntity<Object> parse(String s) throws Exception {
                                            return HttpUtils.getInstance().getResponseOb(s, Object.class);
                                        }
                                    }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> objectResponEntity) {
                            if (objectResponEntity != null) {
                                if ("0".equals(objectResponEntity.getStatus())) {
                                    // Local rows are deleted only on a "0" status. Any other
                                    // result keeps them, so a later call can upload them again.
                                    new CartDBUtils().deleteCartList(context, null);
                                }
                                notifyOpResult(callback, objectResponEntity.getStatus(), objectResponEntity.getMsg());
                            } else {
                                notifyOpResult(callback, "-1", null);
                            }

                            // The reload comes after the callback, so the caller learns the upload
                            // result before the merged cart reaches pendingCallback or the cache.
                            initCartList(context);
                        }

                        @Override
                        public void onComplete() {
                        }

                        // The error path also reloads, which releases any caller waiting in
                        // pendingCallback.
                        @Override
                        public void onError(Throwable e) {
                            Logger.e("CartUtils", e.getMessage());
                            notifyOpResult(callback, "-1", null);
                            initCartList(context);
                        }
                    }));
                } else {
                    // Logged out, nothing can be uploaded. The call reports "-1" and still
                    // reloads, so the skipped fetch is served from the database.
                    notifyOpResult(callback, "-1", null);
                    initCartList(context);
                }
            }
        } catch (Exception e) {
            Logger.e("CartUtils", "uploadDBList  : " + e.getMessage());
            notifyOpResult(callback, "-1", null);
            initCartList(context);
        }
    }
}
