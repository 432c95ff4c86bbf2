/*
 * Drives the SKU choice for one product and turns it into a purchase. showByGoodsId fetches the
 * product detail when none is cached and otherwise reuses the cached one. showSkuPopup either
 * submits at once, for a single SKU outside direct-buy mode with a consistent purchase limit, or
 * shows a SkuSelectPopup built lazily in getSkuPopup. The popup's listener records the latest
 * selection, quantity, readiness and message, which the right button reads. submitSelection hands
 * the first chosen SKU to OnSkuSelectedListener when one is set, and otherwise sends it through
 * CartProvider.toPay and opens order confirmation on success.
 */
package app.goods.popup;

import android.util.Pair;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.OptionalSkuPurchaseLimit;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.utils.CartUtils;

import app.order.CartProvider;
import app.order.OrderProvider;
import app.sift.SkuSelectPopup;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkuPopupController {
    /**
     * When true, even a single-SKU product goes through the popup instead of being submitted
     * directly.
     */
    private boolean directBuy;
    /**
     * True when total SKU inventory is zero or less; the right button then does nothing even with
     * a ready selection.
     */
    protected boolean noSku;
    private MallBaseActivity activity;
    private SkuPopupCallback callback;

    private GoodsDetail goodsDetail = null;
    private SkuSelectPopup skuPopup = null;
    private int skuCount;
    /**
     * Quantity to submit; set by the popup's listener, or to the minimum purchase count on the
     * single-SKU path.
     */
    private int quantity = 0;

    private List<OptionalSku> selectedSkus;
    /**
     * Readiness and message from the popup's last selection change; while not ready, the right
     * button reports errorMessage.
     */
    private boolean isReady;
    private String errorMessage;

    private OnSkuSelectedListener selectListener;
    private View anchorView;

    public interface SkuPopupCallback {
        void onLoadStart();
        void onError(String msg);
        void dismissLoading();
    }

    public SkuPopupController(MallBaseActivity activity, SkuPopupCallback callback, View anchorView) {
        this.activity = activity;
        this.callback = callback;
        this.anchorView = anchorView;
        directBuy = false;
    }

    private SkuSelectPopup getSkuPopup(final GoodsDetail detail) {
        if (detail == null) {
            Logger.e("SelectSkuPopupUtils", "getSkuPop  : good is null");
            // Without a detail, the current popup, possibly null, is returned unchanged.
            return skuPopup;
        }

        // The popup is built once and kept; showByGoodsId clears it after a fresh fetch so the
        // next call rebuilds it for the new product.
        if (skuPopup == null) {
            skuCount = ComposeUtils.sumInventory(detail.getSkuList());
            noSku = skuCount <= 0;
            SkuSelectPopup.SkuSelectListener skuSelectListener = new SkuSelectPopup.SkuSelectListener() {
                @Override
                public void onSelectionChanged(Map<Integer, Integer> selectedMap, List<OptionalSku> selectedSkus, int quantity, boolean isReady, String msg) {
                    onSkuSelected(selectedMap, selectedSkus, quantity, detail, isReady, msg);
                }

                @Override
                public Pair<Integer, Integer> getPriceRange(boolean isNormalGoods, List<OptionalSku> skuList) {
                    // No price range is supplied here, and the quantity and stock callbacks below
                    // do nothing.
                    return null;
                }

                @Override
                public void onQuantityDecrease() {

                }

                @Override
                public void onQuantityIncrease() {

                }

                @Override
                public void onNoStock() {

                }


            };

            skuPopup = new SkuSelectPopup(activity, anchorView);
            skuPopup.showWithGoods(detail, null, skuCount, true, skuSelectListener);
            skuPopup.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Only a ready selection with stock is submitted; a selection that is not
                    // ready shows the popup's last message through onError.
                    if (isReady) {
                        if (noSku) {
                            return;
                        }
                        submitSelection();
                    } else if (callback != null) {
                        callback.onError(errorMessage);
                    }
                }
            });
        }

        return skuPopup;
    }

    private void onSkuSelected(Map<Integer, Integer> selectedMap, List<OptionalSku> selectedSkus, int quantity, GoodsDetail detail, boolean isReady, String msg) {
        // A missing detail marks the selection as not ready so the right button will not submit.
        if (detail == null) {
            this.isReady = false;
            return;
        }
        this.isReady = isReady;
        errorMessage = msg;

        this.selectedSkus = selectedSkus;
        this.quantity = quantity;

    }

    private void refreshSkuPopup() {
        getSkuPopup(goodsDetail);
        if (skuPopup != null) {
            // The footer is hidden and the list redrawn before showing, so a reused popup reflects
            // current data.
            skuPopup.setFooterVisible(false);
            if (skuPopup.getRecyclerView().getAdapter() != null)
                skuPopup.getRecyclerView().getAdapter().notifyDataSetChanged();
            skuPopup.showPopup();
            return;
        }
    }

    private void showSkuPopup(GoodsDetail good) {
        if (good == null) {
            Logger.e("SelectSkuPopupUtils", "showSkuPopup  : good is null");
            return;
        }
        this.goodsDetail = good;

        // Nothing is shown when no SKU can be resolved for the product, though the detail stays
        // cached.
        OptionalSku sku = ComposeUtils.findSkuById(null, good);
        if (sku == null) {
            Logger.i("SelectSkuPopupUtils", "showSkuPopup  : optionalSku is null");
            return;
        }

        // For a single SKU outside direct-buy mode, the popup is skipped and the SKU is submitted
        // with its minimum purchase count. For example, min 2 and max 5 submit 2, while min 6 and
        // max 5, or a max of 0 or less, show the popup instead.
        if (good.getSkuList().size() == 1 && !directBuy) {
            boolean isShowDialog = false;
            quantity = 1;
            if (good.getSkuList() != null && good.getSkuList().get(0) != null) {
                OptionalSkuPurchaseLimit purchaseLimit = good.getSkuList().get(0).getPurchaseLimit();
                if (purchaseLimit != null) {
                    quantity = purchaseLimit.getMinPurchaseCount();
                    if (purchaseLimit.getMinPurchaseCount() > purchaseLimit.getMaxPurchaseCount() || purchaseLimit.getMaxPurchaseCount() <= 0) {
                        isShowDialog = true;
                    }
                }

                // A missing or non-positive minimum falls back to 1.
                quantity = quantity > 0 ? quantity : 1;
            }


            if (isShowDialog) {
                if (callback != null) {
                    callback.dismissLoading();
                }
                refreshSkuPopup();
            } else {
                selectedSkus = new ArrayList<>();
                selectedSkus.add(good.getSkuList().get(0));
                submitSelection();
            }
        } else {
            if (callback != null) {
                callback.dismissLoading();
            }
            refreshSkuPopup();
        }
    }


    private void submitSelection() {
        // Only the first selected SKU is ever submitted, and an empty selection does nothing.
        if (selectedSkus == null || selectedSkus.size() <= 0) {
            return;
        }

        // A registered listener takes over the confirmed choice and the cart call is skipped.
        if (selectListener != null) {
            selectListener.onSkuConfirmed(goodsDetail, selectedSkus.get(0), quantity);
            return;
        }

        if (callback != null) {
            callback.onLoadStart();
        }

        OptionalSku skuItem = selectedSkus.get(0);
        List<ProductItem> productItems = ComposeUtils.buildProductItems(goodsDetail, skuItem, quantity, false,null);

        CartProvider.getInstance().toPay(activity, null, null, productItems, null, null, new CartUtils.VerifyCallback() {
            @Override
            public void onResult(String returnCode, String msg) {
                if (callback != null) {
                    callback.dismissLoading();
                }
                // Return code "0" counts as success: the popup closes before order confirmation
                // opens. Any other code reports the message, or a generic failure text when it is
                // empty.
                if ("0".equals(returnCode)) {
                    dismissPopup();
                    OrderProvider.getInstance().openOrderConfirm(activity, null);
                } else {
                    if (callback != null)
                        callback.onError(StringUtils.isEmpty(msg) ? "操作失败" : msg);
                }
            }
        }, 0);
    }

    protected void dismissPopup() {
        if (skuPopup != null && skuPopup.isShowing()) {
            skuPopup.dismiss();
        }
    }

    public void setSelectListener(OnSkuSelectedListener listener) {
        this.selectListener = listener;
    }

    public void setDirectBuy(boolean directBuy) {
        this.directBuy = directBuy;
    }

    public void showByGoodsId(String goodsId) {

        // A cached detail is reused without a fetch, whatever goodsId is passed.
        if (goodsDetail != null) {
            showSkuPopup(goodsDetail);
            return;
        }

        if (callback != null) {
            callback.onLoadStart();
        }

        try {
            new ProductUtils().fetchProductDetail(goodsId, new ProductUtils.DetailCallback<GoodsDetail>() {
                @Override
                public void onFailure(String returnCode, String msg) {
                    if (callback != null) {
                        callback.dismissLoading();
                        callback.onError(StringUtils.isEmpty(msg) ? "操作失败" : msg);
                    }
                }

                @Override
                public void onSuccess(String errNo, String msg, GoodsDetail product) {
                    if (callback != null) {
                        callback.dismissLoading();
                    }
                    // Drops the old popup so getSkuPopup builds one for the newly loaded product.
                    skuPopup = null;
                    showSkuPopup(product);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request reach here, and they are logged.
            Logger.e("SelectSkuPopupUtils", "fetchProductInfo Exception:" + e);
        }
    }

    public interface OnSkuSelectedListener {
        void onSkuConfirmed(GoodsDetail goodsDetail, OptionalSku skuItem, int quantity);
    }
}
