/*
 * Keeps the cart's local database in step with add, quantity, selection and delete actions, and
 * reports each outcome as a string code: "0" for success, "-1" for bad input or failure, and
 * "61002" when a count or cart-size limit refuses the change. addToCart and updateCartNum first
 * read the whole cart through getCartList, which converts each row with DBtoObject. They then
 * check the item's count against getMaxBuyCount and the row count against
 * CartUtils.MAX_CART_COUNT, and write through addOrUpdateDb or updateDb, which convert the item
 * with ObjecttoDB first. The only state is the cached per-SKU limit, read once from the notice
 * config.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import app.config.NoticeUtils;
import app.cart.db.CartDatabase;

import java.util.Iterator;
import java.util.List;

/**
 * @Description : 购物车DB管理类
 */
public class CartDBUtils {
    private final String TAG = "CartDBUtils";
    /**
     * A value of -1, or anything not above 0, makes getMaxBuyCount read the config again; once a
     * positive value is stored it is reused for the life of this object.
     */
    private int cachedMaxBuyCount = -1;

    public CartDBUtils(){
        cachedMaxBuyCount = -1;
    }

    /**
     * 增加或者更新 购物车表
     * @param context
     * @param cartItem
     */

    private void addOrUpdateDb(Context context,CartSkuItem cartItem){
        if(cartItem == null){
            return;
        }

        // ObjecttoDB runs before saveCartItem so the item is in its database form. Any failure is
        // logged and rethrown unchecked, so the catch in addToCart turns it into "-1".
        try{
            cartItem.ObjecttoDB();
            CartDatabase cartDatabase = getCartDatabase(context);
            cartDatabase.saveCartItem(cartItem);
        }catch(Exception e){
            Logger.i(TAG, "addupdateData  : " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private int getMaxBuyCount(Context context){
        // A config value of 0 or less becomes 100. Example: the config returns 0, so 100 is
        // cached, and later calls return 100 without asking the config again.
        if(cachedMaxBuyCount <= 0){
            int count = NoticeUtils.getInstance().getNotice(context).getMaxbuySkuCount();
            cachedMaxBuyCount = count;
            cachedMaxBuyCount = cachedMaxBuyCount > 0 ? cachedMaxBuyCount : 100;
        }

        return cachedMaxBuyCount;
    }

    /**
     * 更新数据库
     * @param context
     * @param cartItem
     */
    private void updateDb(Context context,CartSkuItem cartItem){
        if(cartItem == null){
            return;
        }
        try{
            // This mirrors addOrUpdateDb, but it calls updateCartItem, so only an existing row is
            // changed. A failure is rethrown and becomes "-1" in updateCartNum.
            cartItem.ObjecttoDB();
            CartDatabase cartDatabase = getCartDatabase(context);
            cartDatabase.updateCartItem(cartItem);
        }catch(Exception e){
            Logger.i(TAG, "addupdateData  : " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * 添加购物车商品
     * @param cartItem
     */

    public String addToCart(Context context,CartSkuItem cartItem) {

        if(cartItem == null|| context == null){
            return "-1";
        }

        // The caller's object is changed in place: its status is set here and its count may be
        // raised below, even when the add is then refused.
        cartItem.setProductStatus(1);

        try{
            // getCartList returns null on a null context or a query failure; both fall into the
            // empty-cart branch, which still applies the count limit check before inserting.
            List<CartSkuItem> cartSkuItemList = getCartList(context);/* 从数据库获取购物车列表 */
            if(cartSkuItemList != null && cartSkuItemList.size() > 0){

                boolean isUpdate = false;/* 判断是更新还是数据库插入 */

                // Only the first row with the same skuId is merged; null rows are skipped but
                // still counted in the size checks below.
                for (CartSkuItem cart : cartSkuItemList) {
                    if(cart == null){
                        continue;
                    }
                    if (cartItem.getSkuId() == cart.getSkuId()) {  //购物车已经存在，累加数量
                        isUpdate = true;
                        // Example: 2 units already in the cart plus 3 added gives a count of 5.
                        // The merged item is then saved as that SKU's row.
                        int totalCount = cartItem.getCount() + cart.getCount();
                        cartItem.setCount(totalCount);
                        break;
                    }
                }

                Logger.i(TAG, "add  : update is  " + isUpdate);
                Logger.i(TAG, "add  : DB Size is  " + cartSkuItemList.size());

                // The limit applies to the merged count. Example: 98 in the cart plus 3 added is
                // 101, which is above a limit of 100, so "61002" is returned and nothing is
                // written.
                if(cartItem.getCount() > getMaxBuyCount(context) ){
                    return "61002";
                }

                if(cartSkuItemList.size()  >= CartUtils.MAX_CART_COUNT){/*达到最大值时：只允许更新，不允许插入*/
                    if(isUpdate){
                        addOrUpdateDb(context,cartItem);
                    }else{
                        return "61002";
                    }
                }else{
                    addOrUpdateDb(context,cartItem);
                }

            }else{
                // With an empty or unreadable cart, only the per-SKU limit is checked, because
                // there are no rows to count against the cart size.
                if(cartItem.getCount() > getMaxBuyCount(context) ){
                    return "61002";
                }
                addOrUpdateDb(context,cartItem);
            }

        }catch(Exception e){
            Logger.i(TAG, "addCart  : " + e.getMessage());
            return "-1";
        }

        return "0";
    }


    /**
     * 添加购物车商品列表
     * @param cartItemList
     */

    public String addCartList(Context context,List<CartSkuItem> cartItemList) {
        // A null or empty list is treated as bad input.
        if(cartItemList == null || cartItemList.size() <= 0 ){
            return "-1";
        }

        // A list longer than the cart limit is refused as a whole; otherwise every item is tried
        // and the last non-"0" result from addToCart is returned if any item was refused.
        if(cartItemList.size() > CartUtils.MAX_CART_COUNT){
            return "61002";
        }
        String listResult = "0";
        try{
            for(CartSkuItem item : cartItemList){
                // Each item goes through addToCart on its own, so items saved before a refused one
                // stay saved.
                String itemResult = addToCart(context,item);
                if(!"0".equals(itemResult)){
                    listResult = itemResult;
                }
            }
        }catch(Exception e){
            Logger.i(TAG, "addupdateCartList  : " + e.getMessage());
            return "-1";
        }

        return listResult;

    }

    /**
     * 更新改变sku选中状态
     */

    public void changeSkuSelectStatus(Context context,List<Integer> skuIdList, int mode ,int selectMode){

        try{
            // SELECT_MODE_ITEMS marks the SKUs as checked; any other select mode unchecks them.
            int selectedFlag = selectMode == CartUtils.SELECT_MODE_ITEMS ? CartSkuItem.selectedFlagHasCheck : CartSkuItem.selectedFlagNoChekck;
            // MODE_MERGE applies the flag to every row and ignores skuIdList; any other mode
            // changes only the listed SKUs.
            if(mode == CartUtils.MODE_MERGE){
                CartDatabase cartDatabase = getCartDatabase(context);
                cartDatabase.setAllSkusSelected(selectedFlag);
            }else{
                CartDatabase cartDatabase = getCartDatabase(context);
                cartDatabase.setSkusSelected(skuIdList,selectedFlag);
            }
        }catch(Exception e){
            // Failures are only logged, and the caller gets no result.
            Logger.i(TAG, "changeSkuSelectStatus  : " + e.getMessage());
        }

    }




    /***
     * 删除数据库中购物车的数据
     */

    public String deleteCartList(Context context,List<Integer> goodSplitIds) {
        if(context == null){
            return "-1";
        }
        // The id list goes to deleteCartItems as given; only a null context is refused up front.
        try{
            CartDatabase database = getCartDatabase(context);
            database.deleteCartItems(goodSplitIds);
            Logger.i(TAG, "getCartListDB  : delete db success");
            return "0";
        }catch(Exception e){
            Logger.i(TAG, "deleteCartListDB  : " + e.getMessage());
            return "-1";
        }
    }

    /*
     * 获取购物车列表中的所有数据
     */

    public List<CartSkuItem> getCartList(Context context){
        // A null context or a failed query gives null. On an exception, whatever list was already
        // read is returned after logging.
        if(context == null){
            return null;
        }

        List<CartSkuItem> cartSkuItemList  = null;

        try{
            CartDatabase database = getCartDatabase(context);
            cartSkuItemList = database.getCartItems();
            if(cartSkuItemList != null && cartSkuItemList.size() > 0){
                Logger.i(TAG, "getCartListDB  : list.size " + cartSkuItemList.size());
                for(CartSkuItem item : cartSkuItemList){
                    // Rows come back in database form, and DBtoObject turns each one back into
                    // object form before callers compare skuId or count.
                    item.DBtoObject();
                }
            }else{
                Logger.i(TAG, "getCartListDB  : DB list is null");
            }
        }catch(Exception e){
            Logger.i(TAG, "getCartListDB  : " + e.getMessage());
        }

        return cartSkuItemList;

    }

    /**
     * Every database call in this class goes through CartDatabase.getInstance with the given
     * context.
     */
    public CartDatabase getCartDatabase(Context context){
        return CartDatabase.getInstance(context);
    }

    /**
     * 更新购物车sku的数量
     *
     * @param cartItem
     */
    public String updateCartNum(Context context,CartSkuItem cartItem) {
        if(cartItem == null || context == null){
            return "-1";
        }

        try{
            // totalCount is the cart total with this SKU's new count in place of its old one.
            // Example: rows of 2 and 4, with the 4 changed to 6, give 8. It is used only in the
            // log line below.
            int totalCount = 0;
            boolean isUpdate = false;
            List<CartSkuItem> cartSkuItemList = getCartList(context);/* 从数据库获取购物车列表 */
            if(cartSkuItemList != null && cartSkuItemList.size() > 0){
                for (CartSkuItem cart : cartSkuItemList) {
                    if(cart == null){
                        continue;
                    }
                    if (cartItem.getSkuId() == cart.getSkuId()) {  //已存在，按新数量计算
                        isUpdate = true;
                        totalCount += cartItem.getCount();
                    }else{
                        totalCount += cart.getCount();
                    }

                }

                Logger.i(TAG, "updateCartNum  : update is  " + isUpdate);
                Logger.i(TAG, "updateCartNum  : DB Size is  " + cartSkuItemList.size());
                Logger.i(TAG, "updateCartNum  : totalCount  " + totalCount);

                // Only the item's own new count is checked against the limit; the whole-cart total
                // is not.
                if(cartItem.getCount() > getMaxBuyCount(context) ){
                    return "61002";
                }

                // Quantity updates never insert: a SKU that is not in the cart, or an empty cart,
                // gives "-1".
                if(isUpdate){
                    updateDb(context,cartItem);
                }else{
                    return "-1";
                }
            }else{
                return "-1";
            }

        }catch(Exception e){
            Logger.i(TAG, "updateCartNum  : " + e.getMessage());
            return "-1";
        }

        return "0";
    }


}
