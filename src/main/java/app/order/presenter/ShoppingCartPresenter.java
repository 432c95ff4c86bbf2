/*
 * Manages the shopping cart: changing a line's quantity, deleting lines, loading the whole cart or
 * one page of it, and starting checkout. Quantity changes and deletions go to the server when
 * UserManager reports a logged-in user, and otherwise to local storage through CartDBUtils inside
 * an Rx chain. Both routes report through the same deliver helpers with a status string. Loading
 * and paging are handed to CartUtils, and the static cachedCart lets one load be served from
 * memory. Results reach CartView only while it is attached.
 */
package app.order.presenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.cart.RespCartItem;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ReqAddUpdateCart;
import com.sollario.mall.orders.model.entity.ReqCartDelete;
import com.sollario.mall.orders.utils.CartDBUtils;
import com.sollario.mall.orders.utils.CartUtils;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import orders.ui.CartView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartPresenter extends BasePresenter<CartView> {

    private final String TAG = "ShoppingCartPresenter";

    private Context context;

    /**
     * Static, so it is shared by every instance of this presenter. loadCartList uses it at most
     * once for a logged-in user and discards it for a user who is not logged in.
     */
    public static RespCartItem cachedCart;

    /**
     * The context is needed for the login check, for CartDBUtils and for CartUtils, so it is kept
     * for the presenter's lifetime.
     */
    public ShoppingCartPresenter(Context context) {
        this.context = context;
        compositeDisposable  = new CompositeDisposable();
    }


//--------------------------数量修改---------------------------//

    /**
     * 修改购物车商品数量
     */
    public void  changeCartNum(final CartSkuItem cartSkuItem){
        Logger.i(TAG, "changeCartNum  : ");

        // A null item is reported at once as status "-1" with a null item, and no request is made.
        if(cartSkuItem == null) {
            deliverCartItem("-1", null, cartSkuItem);
            return;
        }

        try {
            if (UserManager.getInstance().isLogin(context)) {
                List<ReqAddUpdateCart.ReqData> skulist = new ArrayList<>();
                // The batch holds a single entry, so only this item's skuId and new count are
                // sent.
                skulist.add(new ReqAddUpdateCart.ReqData(cartSkuItem.getSkuId(), cartSkuItem.getCount()));
                ReqAddUpdateCart updateCart = new ReqAddUpdateCart(0, skulist);
                Logger.i(TAG, "updateCart  : " + cartSkuItem.getSkuId());
                compositeDisposable.add(RxHttpUtils.sharedInstance()
                        .postObject(updateCart, "mall.cart.batch-update", new ResponseParser<ResponEntity<Object>>() {
                            @Override
                            public ResponEntity<Object> parse(String obStr) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(obStr,Object.class);
                            }
                        })
                        .compose(RxUtils.observableIoMain())
                        .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                            // DisposableClear is called after either error path and in onComplete,
                            // but not inside onNext, so a successful response reaches it through
                            // onComplete.
                            @Override
                            public void onErrorCode(String code, String msg) {
                                deliverCartItem(code,msg,cartSkuItem);
                                DisposableClear();

                            }

                            @Override
                            public void onOtherError(Throwable e) {
                                Logger.e(TAG, e.getMessage());
                                deliverCartItem("-1",null,cartSkuItem);
                                DisposableClear();

                            }
                            @Override
                            public void onNext(ResponEntity<Object> value) {
                                // The server's status and message are passed on as they are, so
                                // the view decides what a non-"0" status means. A null entity
                                // becomes "-1".
                                if (value != null) {
                                    deliverCartItem(value.getStatus(),value.getMsg(),cartSkuItem);
                                } else {
                                    deliverCartItem("-1",null,cartSkuItem);
                                }
                            }

                            @Override
                            public void onComplete() {
                                DisposableClear();

                            }
                        }));

            } else {
                Logger.i(TAG, "updateCart  : " + cartSkuItem.getSkuId());
                // Not logged in: Observable.just("") only starts the chain. The map ignores that
                // value and returns the string from CartDBUtils.updateCartNum, which is then
                // passed to the view as the status.
                compositeDisposable.add(Observable.just("")
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String value) throws Exception {
                                return new CartDBUtils().updateCartNum(context,cartSkuItem);
                            }
                        }).compose(RxUtils.singleIoMain())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                deliverCartItem(s,null,cartSkuItem);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any failure in the local update is reported as "-1" with no
                                // message.
                                deliverCartItem("-1",null,cartSkuItem);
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
            // Exceptions thrown while building either route are reported as "-1" with the original
            // item.
            Logger.e(TAG, "updateCart  : " + e.getMessage());
            deliverCartItem("-1",null,cartSkuItem);

        }
    }


    /**
     * Both routes and all error paths end here, and a result is silently dropped if the view has
     * detached.
     */
    private void  deliverCartItem(String status,String errorMsg,CartSkuItem skuItm){
        if(isViewAttached())
        getView().okCartSkuChanged(status,errorMsg,skuItm);

    }

//------------------------------获取购物车------------------------//
 /** * 获取后端购物车页面信息
     * @param skuIds
     * @param page
     * @param pageSize
     */
    public void fetchCartListPage(List<Integer> skuIds, int page, int pageSize){
        Logger.i(TAG, "fetchCartList  : ");

        try {
            // The selection and the choice between server and local storage are left to CartUtils. A
            // thrown exception is reported as okCartItem with all three values null.
            new CartUtils().selectCartItems(context, skuIds, page, pageSize,new CartUtils.CartListCallback() {
                @Override
                public void onResult(RespCartItem cartItem, String status, String msg) {
                    if(isViewAttached()) {
                        getView().okCartItem(cartItem, status, msg);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "fetchCartList  : " + e.getMessage());
            if(isViewAttached()) {
                getView().okCartItem(null, null, null);
            }
        }
    }





//--------------------------------删除----------------------------//

    /**
     * 删除购物车
     *
     */
    public void deleteCartList(final List<CartSkuItem> itemList) {
        Logger.i(TAG, "deleteCartList  : ");
        // A null or empty list returns without any callback to the view.
        if(itemList!=null&&itemList.size()>0){
            try {
                final List<Integer> skuIds = new ArrayList<>();
                for (CartSkuItem cartSkuItem : itemList) {
                    // Null entries are skipped. For example, [item 5, null, item 9] sends skuIds
                    // [5, 9]. If every entry is null, the method returns before sending anything
                    // and with no callback.
                    if (cartSkuItem == null){
                        continue;
                    }
                    skuIds.add(cartSkuItem.getSkuId());
                }

                if(skuIds.size()<=0)
                    return;

                // The request is built before the login check but only the server route uses it;
                // the local route passes skuIds directly.
                ReqCartDelete reqCartDelete = new ReqCartDelete(skuIds);
                if (UserManager.getInstance().isLogin(context)) {
                    Logger.i(TAG, "fetchCartList  : load data from network");
                    compositeDisposable.add(RxHttpUtils.sharedInstance()
                            .postObject(reqCartDelete, "mall.cart.batch-delete", new ResponseParser<ResponEntity<Object>>() {
                                @Override
                                public ResponEntity<Object> parse(String s) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(s, Object.class);
                                }
                            })
                            .compose(RxUtils.observableIoMain())
                            .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                                @Override
                                public void onErrorCode(String code, String msg) {
                                    deliverCartList(code, msg, itemList);
                                    DisposableClear();
                                }

                                @Override
                                public void onOtherError(Throwable e) {
                                    Logger.e(TAG, e.getMessage());
                                    deliverCartList("-1", null, itemList);
                                    DisposableClear();

                                }


                                @Override
                                public void onNext(ResponEntity<Object> respCartListEntity) {

                                    // Both status branches deliver the same values, so every
                                    // non-null response is passed on with its own status and
                                    // message.
                                    if (respCartListEntity != null) {
                                        if ("0".equals(respCartListEntity.getStatus())) {
                                            deliverCartList(respCartListEntity.getStatus(), respCartListEntity.getMsg(), itemList);
                                        } else {
                                            deliverCartList(respCartListEntity.getStatus(), respCartListEntity.getMsg(), itemList);
                                        }
                                    } else {
                                        deliverCartList("-1", null, itemList);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    DisposableClear();
                                }
                            }));

                } else {
                    Logger.i(TAG, "fetchCartList  : load data from DB");
                    compositeDisposable.add(Observable.just("")
                            .map(new Function<String, String>() {
                                @Override
                                public String apply(String value) throws Exception {
                                    // The string from the local delete becomes the status passed
                                    // to the view.
                                    return  new CartDBUtils().deleteCartList(context,skuIds);
                                }
                            }).compose(RxUtils.singleIoMain())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    deliverCartList(s,null,itemList);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    deliverCartList("-1",null,itemList);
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
                Logger.e(TAG, "deleteCartList  : " + e.getMessage());
                // Exceptions are reported as "-1" with the list that was passed in.
                deliverCartList("-1", null, itemList);

            }
        }
    }


    /**
     * Reports the full list as the caller passed it, including any null entries that were left out
     * of the request.
     */
    private void deliverCartList(String status,String errorMsg,List<CartSkuItem>m){
        if(isViewAttached()) {
            getView().okCartSkuList(status,errorMsg,m);
        }
    }




//----------------------------加载购物车----------------------------//

    /**
     * 获取购物车
     */
    public void loadCartList(){
        Logger.i(TAG, "fetchCartList  : ");
        try {
            if(UserManager.getInstance().isLogin(context)){
                // For a logged-in user, a non-empty cachedCart is shown with status "0" without a
                // fetch and then cleared, so the next call fetches again. A null or empty cache
                // falls through to the fetch.
                if(cachedCart != null && cachedCart.getSkuList() != null && cachedCart.getSkuList().size() > 0){
                    if(isViewAttached()){
                        getView().okCartItem(cachedCart, "0",null);
                    }
                    cachedCart = null;
                    return;
                }
            }else
                cachedCart = null;

            // The fetch, and the choice of where the cart comes from, are left to CartUtils. Its
            // status and message go to okCartItem unchanged.
            new CartUtils().fetchCartListWithCallback(context,new CartUtils.CartListCallback() {
                @Override
                public void onResult(RespCartItem cartItem, String status, String msg) {
                    if(isViewAttached()) {
                        getView().okCartItem(cartItem, status, msg);
                    }
                }
            });



        } catch (Exception e) {
            Logger.e(TAG, "fetchCartList  : " + e.getMessage());
            // A thrown exception is reported as okCartItem with the cart, status and message all
            // null.
            if(isViewAttached()) {
                getView().okCartItem(null, null, null);
            }
        }
    }



//----------------------------下单----------------------------//
    /**
     * 下单
     * @param itemList
     */
    public void checkout(List<CartSkuItem> itemList){
        Logger.i(TAG, "Topay  : ");
        // A null or empty list returns with no callback to the view.
        if(itemList==null||itemList.size()<=0)
            return;

        CartUtils cartUtils = new CartUtils();
        // The cart lines are converted to ProductItems for verifyOrder. Its outcome reaches the
        // view only through showCartError with the status and message it returns.
        List<ProductItem> productItems = cartUtils.toProductItems(itemList);
        cartUtils.verifyOrder(context, null, null, productItems, null, null, new CartUtils.VerifyCallback() {
            @Override
            public void onResult(String status, String msg) {
                if(isViewAttached()){
                    getView().showCartError(status,msg);
                }
            }
        }, 1, 0);
    }


}
