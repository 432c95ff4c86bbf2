/*
 * MVP view for cart updates: errors and changes for a single sku are keyed by skuId, while the
 * full list arrives with a function code and error text.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.cart.RespCartItem;

import java.util.List;

public interface CartView extends MvpView {
    void showCartError(String skuId, String errorMsg);

    void okCartSkuChanged(String skuId, String errorMsg, CartSkuItem item);

    void okCartSkuList(String functionCode, String errMsg, List<CartSkuItem> cartSkuItems);

    void okCartItem(RespCartItem item,String skuId, String num);

}
