/*
 * Opens the cart screen and tells it which product SKUs should start out checked. openCart turns
 * the product list into an ArrayList of SKU ids, puts it in a Bundle under "defaultCheckIds", and
 * attaches that Bundle to the intent under "CartBundle". A null list sends a null id list, while
 * an empty list sends an empty one. Launch failures are logged, not thrown.
 */
package app.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.activity.CartActivity;
import com.sollario.mall.orders.model.entity.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class CartNavigator {

    private CartNavigator(){

    }

    private static final CartNavigator instance = new CartNavigator();

    public static CartNavigator getInstance(){
        return instance;
    }

    public void openCart(Context context, List<ProductItem> defaultCheckProducts){
        if (context == null) {
            return;
        }
        try {
            ArrayList<Integer> defaultSkuIds;
            if(defaultCheckProducts != null){
                defaultSkuIds = new ArrayList<Integer>();
                for(ProductItem item : defaultCheckProducts){
                    // Products that are null or have no SKU are skipped, so the id list can be
                    // shorter than the input. For example, three products where one has no SKU
                    // give two ids.
                    if(item == null || item.getSku() == null){
                        continue;
                    }
                    defaultSkuIds.add(item.getSku().getSkuId());
                }
            }else{
                defaultSkuIds = null;
            }
            Intent intent = new Intent();
            intent.setClass(context, CartActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("defaultCheckIds", defaultSkuIds);
            intent.putExtra("CartBundle", bundle);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start the cart screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e1){
            Logger.i("ProviderOrderUtils", "ToCartActivity  : " + e1.getMessage());
        }
    }
}
