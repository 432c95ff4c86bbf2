/*
 * Extends the order confirmation flow so it can start from an order identified by thirdOrderId and
 * thirdOrderType. For type 2, loadOrderStart fetches that order first. If it already has a pay
 * order id, the order is cached and its detail loaded. Otherwise a new pay order is placed through
 * CartProvider, and the flow continues when the payment callback reports "0". The fetched order is
 * kept in thirdOrderInfo, which also lets isPayOrderReady return true once it holds a pay order
 * id.
 */
package app.order.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.entity.ProductInfo;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ProductSku;
import com.sollario.mall.orders.model.entity.ReqThirdOrderInfo;
import com.sollario.mall.orders.model.entity.RespThirdOrderInfo;
import com.sollario.mall.orders.model.entity.thirdorder.ThirdSku;
import com.sollario.mall.orders.utils.OrderCacheUtils;
import app.location.service.RxUtils;
import app.order.CartProvider;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认
 */

public class ThirdOrderConfirmPresenter extends OrderConfirmPresenter {

    /**
     * Set only by a successful loadThirdOrder and cleared by initWithThirdOrder; read by
     * isPayOrderReady, buildThirdOrderItems and getThirdOrderInfo.
     */
    private RespThirdOrderInfo thirdOrderInfo; //保存支付订单


    public ThirdOrderConfirmPresenter(Context context) {
        super(context);
    }

    @Override
    protected boolean isPayOrderReady() {
        // && binds tighter than ||, so this is true when the stored order has a non-empty pay
        // order id, or else when the parent says so. E.g. payOrderId "P9" gives true without
        // asking the parent, and a null thirdOrderInfo falls through to super.
        return thirdOrderInfo != null && !StringUtils.isEmpty(thirdOrderInfo.getPayOrderId()) || super.isPayOrderReady();
    }


    @Override
    public void initWithThirdOrder(String thirdOrderId, int thirdOrderType) {
        // Cleared before the parent sets the new ids, so a pay order id from an earlier third
        // order cannot make isPayOrderReady true for the new one.
        thirdOrderInfo = null;
        super.initWithThirdOrder(thirdOrderId, thirdOrderType);
    }

    @Override
    protected void loadOrderStart() {
        if (!StringUtils.isEmpty(this.thirdOrderId)) {
            // Any non-empty third order id sets the cached pay type to 0 and calls reset on the
            // order cache, even when the type is not 2 and the parent flow runs instead.
            OrderCacheUtils.getInstance().setPayType(0);
            OrderCacheUtils.getInstance().reset();
        }
        // Only type 2 takes the third-order path; e.g. type 1 with an id still goes to
        // super.loadOrderStart.
        if (!StringUtils.isEmpty(this.thirdOrderId) && this.thirdOrderType == 2) {
            loadThirdOrder(thirdOrderId);
        } else {
            super.loadOrderStart();
        }
    }

    /*-------------------------外部单状态处理支持-------------------------*/
    public void loadThirdOrder(String thirdOrderId) {
        try {
            Logger.i("ThirdOrderConfirmPresenter", "getThirdOrder  ");
            final String params = "thirdOrderId=" + thirdOrderId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.show.order.detail", new ResponseParser<ResponEntity<RespThirdOrderInfo>>() {
                @Override
                public ResponEntity<RespThirdOrderInfo> parse(String response) throws Exception {
                    return parseThirdOrderResponse(response);
                }
            }).compose(RxUtils.<ResponEntity<RespThirdOrderInfo>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespThirdOrderInfo>>() {
                @Override
                public void onOtherError(Throwable error) {
                    Logger.e("ThirdOrderConfirmPresenter", "getThirdOrderById onDefaultError  : " + error.getMessage());
                    showError(null);
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    Logger.e("ThirdOrderConfirmPresenter", "getThirdOrderById onNetWorkError  : " + msg);
                    showError(msg);
                }

                @Override
                public void onNext(ResponEntity<RespThirdOrderInfo> response) {
                    Logger.i("ThirdOrderConfirmPresenter", "getThirdOrderById onNext ");
                    if (response != null) {
                        // Success needs both status "0" and an object; a "0" with no object falls
                        // through to the default error below.
                        if ("0".equals(response.getStatus()) && response.getObject() != null) {
                            //success
                            thirdOrderInfo = response.getObject();
                            if (!StringUtils.isEmpty(thirdOrderInfo.getPayOrderId())) {
                                // The pay order id is saved with the one-item list built from the
                                // returned SKU before the detail is loaded; the remaining
                                // arguments are fixed null and zero values.
                                OrderCacheUtils.getInstance().saveOrder(response.getObject().getPayOrderId(), buildThirdOrderItems(), null, null, 0, 0);
                                loadOrderDetail(thirdOrderInfo.getPayOrderId());
                                startLoading(defaultStage);
                            } else {
                                // Without a pay order id, one is created from the same item list,
                                // and the result arrives in onPayResult.
                                placeOrder(thirdOrderId, buildThirdOrderItems());
                            }

                        } else if ("6808003".equals(response.getStatus()) || "6808004".equals(response.getStatus())) {
                            // For these two statuses the server's message is shown; any other
                            // status shows the default error.
                            showError(response.getMsg());
                        } else {
                            showError(null);
                        }

                    } else
                        showError(null);
                }

                @Override
                public void onComplete() {
                    Logger.i("ThirdOrderConfirmPresenter", "getThirdOrderById onComplete ");
                }
            }));
        } catch (Exception e) {
            Logger.e("ThirdOrderConfirmPresenter", "getThirdOrderById  : " + e.getMessage());
            showError(null);
        }

    }


    private static ResponEntity<RespThirdOrderInfo> parseThirdOrderResponse(String response) throws Exception {
        return HttpUtils.getInstance().getResponseOb(response, RespThirdOrderInfo.class);
    }


    private void placeOrder(String thirdOrderId, List<ProductItem> productItems) {
        // The request object carries the third order id and type, and the lambda hands the payment
        // outcome to onPayResult.
        CartProvider.getInstance().toPayWithoutActive(context, new ReqThirdOrderInfo(thirdOrderId, thirdOrderType), null, productItems, (code, msg) -> {
            onPayResult(code, msg);
        }, 0);
    }


    private void onPayResult(String code, String message) {
        // Only code "0" moves on to loading the default stage; the message is not used.
        if ("0".equals(code)) {
            startLoading(defaultStage);
        } else {
            showError(null);
        }

    }

    public RespThirdOrderInfo getThirdOrderInfo(){
        return thirdOrderInfo;
    }

    /**
     * Returns null when no order is stored or building throws, and an empty list when the order
     * has no SKU. Otherwise it returns a single item whose SKU and product info are copied field
     * by field from the ThirdSku.
     */
    private List<ProductItem> buildThirdOrderItems() {
        try {
            if (thirdOrderInfo != null) {
                List<ProductItem> items = new ArrayList<>();
                ThirdSku thirdSku = thirdOrderInfo.getSku();
                if (thirdSku != null) {
                    ProductSku sku = new ProductSku();
                    sku.setSkuId(thirdSku.getSkuId());
                    sku.setPrice(thirdSku.getPrice());
                    sku.setCount(thirdSku.getCount());
                    sku.setImgUrl(thirdSku.getImgUrl());

                    ProductInfo info = new ProductInfo();
                    info.setProductId(thirdSku.getProductId());
                    info.setProductName(thirdSku.getProductName());
                    info.setIsVirtualProduct(thirdSku.getIsVirtualProduct());

                    ProductItem item = new ProductItem();
                    item.setSku(sku);
                    item.setProductBaseInfo(info);
                    items.add(item);
                }
                return items;
            }
        } catch (Exception e) {
            Logger.e("ThirdOrderConfirmPresenter", "OrderToSku  : " + e.getMessage());
        }
        return null;
    }

}
