/*
 * Builds and shows a share popup that invites friends to join a group-buy order for one product.
 * fetchProductInfo shows the activity's loading indicator and then starts two product-detail
 * requests. Each success path hands the product to buildShareContent, which composes the title,
 * content and description texts and passes them to showShare. showShare puts the product and group
 * ids into an ActionObject, turns it into a share link and fills the single ShareHelper popup. The
 * shareBuilt guard, the ShareHelper and the disposables all belong to one instance, and
 * getInstance hands out a fresh instance each time. showDefaultShare is a separate entry point
 * that shares a plain link with texts given by the caller.
 */
package com.sollario.mall.orders.utils;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import android.app.Activity;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;

import app.goods.popup.ProductUtils;
import app.location.service.RxUtils;
import share.ShareHelper;
import app.util.JsonUtils;

import java.util.Map;

/**
 * 拼单分享工具
 */
public class GroupShareOrderUtils extends RxBasePresenter {

    /**
     * Overwritten on each getInstance call with the instance that call builds.
     */
    private static GroupShareOrderUtils instance;
    /**
     * Created lazily by whichever of showShare or showDefaultShare runs first on this instance,
     * then reused. Its constructor title text therefore comes from that first call only.
     */
    private ShareHelper shareHelper;
    /**
     * 两个商品请求只由先到的结果分享，后到的结果不再弹框
     */
    private boolean shareBuilt;

    /**
     * Builds a new instance on every call instead of returning a cached one, so each share starts
     * with shareBuilt false and an empty disposable set.
     */
    public static GroupShareOrderUtils getInstance() {
        instance = new GroupShareOrderUtils();
        return instance;
    }

    /**
     * The presenter's compositeDisposable is created here because fetchProductInfo adds its HTTP
     * subscription to it.
     */
    public GroupShareOrderUtils() {
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * 分享弹框
     *
     * @param activity
     * @param root                  显示位置
     * @param goodsDetail           商品详情
     * @param spellGroupId          成团id
     * @param remainGroupMemberCount 剩余人数
     */
    private void buildShareContent(MallBaseActivity activity, View root, GoodsDetail goodsDetail, String spellGroupId, int remainGroupMemberCount, String url, ShareHelper.ShareListener listener) {
        // The flag is set before goodsDetail is checked. A first result without a product, which
        // only shows the failure toast, therefore also uses up the single build, and a later
        // result that does have a product is skipped.
        if (shareBuilt) {
            return;
        }
        shareBuilt = true;
        //准备数据
        String title;
        if (goodsDetail != null) {

            // Example: if formatPrice yields 9.9 for the minimum group price and the product name
            // is Tea, the title is 【9.9元包邮】 Tea. With a price of 0 or less the title is just the
            // name.
            if (goodsDetail.getMinGroupPrice() > 0) {
                title = "【" + PriceFormatter.getInstance().formatPrice(goodsDetail.getMinGroupPrice()) + "元包邮】 " + goodsDetail.getMasterName();
            } else {
                title = goodsDetail.getMasterName();
            }
            // With remainGroupMemberCount 2, both the content and the description say that 2
            // places are left. The caller-given url becomes the share image.
            String content = "我正在拼的" + goodsDetail.getMasterName() + "仅剩" + remainGroupMemberCount + "个名额，快来加入我的拼单吧";
            String imageUrl = url;
            String description = "仅差" + remainGroupMemberCount + "人，赶快邀请好友拼单吧";
            showShare(activity, root, goodsDetail.getProductId(), spellGroupId, title, content, imageUrl, description,listener);
        } else {
            ToastUtils.showShortToast(activity, "分享数据加载失败,请重试!");
        }
    }


    /**
     * 获取商品详情并分享
     *
     * @param activity
     * @param root                  显示位置
     * @param productId             商品ID
     * @param spellGroupId          成团ID
     * @param remainGroupMemberCount 剩余人数
     */
    public void fetchProductInfo(final MallBaseActivity activity, final View root, final String productId, final String spellGroupId, final int remainGroupMemberCount, final String url, ShareHelper.ShareListener listener) {
        // The query string for the second request holds only the product id, e.g. productId=123.
        StringBuilder params = new StringBuilder();
        params.append("productId=").append(productId);
        // Only exceptions thrown while the requests are being started are caught here; failures
        // that arrive later go to the callbacks instead.
        try {
            if (activity != null) {
                // Whichever callback finishes dismisses this loading indicator. When activity is
                // null, no indicator is shown or dismissed.
                activity.showActionLoading();
            }
            new ProductUtils().fetchProductDetail(productId, new ProductUtils.DetailCallback<GoodsDetail>() {
                @Override
                public void onFailure(String code, String msg) {
                    // A failed ProductUtils request builds no share and shows no toast. It only
                    // hides the loading indicator and calls the presenter's DisposableClear.
                    if (activity != null) {
                        activity.dismissActionLoading();
                    }
                    DisposableClear();
                }

                @Override
                public void onSuccess(String message, String status, GoodsDetail goodsDetail) {
                    // A null product still goes to buildShareContent so that the failure toast
                    // appears, unless an earlier result has already claimed the build.
                    if (goodsDetail != null) {
                        buildShareContent(activity, root, goodsDetail, spellGroupId, remainGroupMemberCount, url, listener);
                    } else {
                        buildShareContent(activity, root, null, spellGroupId, remainGroupMemberCount, url, listener);
                    }

                    if (activity != null) {
                        activity.dismissActionLoading();
                    }
                    DisposableClear();
                }
            });
            // A second product request is made here alongside the ProductUtils one; only the
            // first result to arrive builds the share (buildShareContent skips the later one),
            // and the first cleanup may cancel this request.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params.toString(), "mall.product.info",
                    new ResponseParser<ResponEntity<GoodsDetail>>() {
                        @Override
                        public ResponEntity<GoodsDetail> parse(String msg) throws Exception {
                            // Parses the raw response body into a ResponEntity that holds a
                            // GoodsDetail.
                            return HttpUtils.getInstance().getResponseOb(msg, GoodsDetail.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<GoodsDetail>>() {
                        @Override
                        public void onNext(ResponEntity<GoodsDetail> responOb) {
                            // A null envelope or a null object inside it both count as a missing
                            // product and lead to the failure toast.
                            if (responOb != null && responOb.getObject() != null) {
                                buildShareContent(activity, root, responOb.getObject(), spellGroupId, remainGroupMemberCount, url, listener);
                            } else {
                                buildShareContent(activity, root, null, spellGroupId, remainGroupMemberCount, url, listener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged. Unlike a null result, they neither build a
                            // share nor show a toast.
                            Logger.e("UUGroupShareOrderUtils", e.getMessage());
                            if (activity != null) {
                                activity.dismissActionLoading();
                            }
                            DisposableClear();
                        }

                        @Override
                        public void onComplete() {
                            // On the normal path this is where the loading indicator is hidden;
                            // onNext does not hide it.
                            if (activity != null) {
                                activity.dismissActionLoading();
                            }
                            DisposableClear();
                        }
                    })
            );
        } catch (Exception e) {
            // The exception is logged only, with no toast to the user.
            Logger.e("UUGroupShareOrderUtils", "fetchProductInfo Exception:" + e);
        }

    }

    /**
     * 显示默认分享
     */
    public void showDefaultShare(Activity activity, View view, String title, String description, String url,ShareHelper.ShareListener listener) {
        try {
            // The popup title text passed below takes effect only when this call is the one that
            // creates the helper.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(activity, null, "分享到");
            }

            // Unlike showShare, this link carries no extra parameter, and the share objects get no
            // watermark.
            String shareUrl = ShareHelper.buildShareUrl(activity, "25", null);
            Logger.i("UUGroupShareOrderUtils", "initShare: " + shareUrl);
            //构造分享内容对象
            Map<String, ShareObject> shareObjects = ShareHelper.buildShareObjects(title, description, shareUrl, url);
            shareHelper.setShareObjects(shareObjects);
            shareHelper.setListener(listener);
            //显示分享弹窗
            shareHelper.showPopup(view);
        } catch (Exception e) {
            Logger.e("UUGroupShareOrderUtils", "showshare  : " + e.getMessage());
        }

    }

    /**
     * 分享
     *
     * @param activity
     * @param root                  显示位置
     * @param id                    商品ID
     * @param groupId               拼单号
     * @param title                 标题
     * @param content               描述
     * @param imgUrl                图片地址
     * @param remainGroupMemberCount 分享到
     */
    private void showShare(Activity activity, View root, String id, String groupId, String title, String content, String imgUrl, String remainGroupMemberCount,ShareHelper.ShareListener listener) {
        // The remainGroupMemberCount parameter receives the description text from
        // buildShareContent. It is used only as the ShareHelper title, and only when the helper is
        // created here.
        try {
            if (shareHelper == null) {
                shareHelper = new ShareHelper(activity, null, remainGroupMemberCount);
            }

            //准备分享参数
            ActionObject actionObject = new ActionObject();
            // The ActionObject carries the product id as business id, the group id as child id and
            // a fixed param of 1. It is serialised to JSON and embedded in the share link.
            actionObject.setBusinessId(id);
            actionObject.setChildId(groupId);
            actionObject.setParam("1");
            String param = JsonUtils.toJson(actionObject);

            String shareUrl = ShareHelper.buildShareUrl(activity, "27", param);
            Logger.i("UUGroupShareOrderUtils", "initShare: " + shareUrl);
            //构造分享内容对象
            Map<String, ShareObject> shareObjects = ShareHelper.buildShareObjects(title, content, shareUrl, imgUrl);
            // Every channel's share object is watermarked before the map is handed to the helper.
            for (ShareObject shareObject : shareObjects.values()) {
                shareObject.addWatermark();
            }
            shareHelper.setShareObjects(shareObjects);

            // The listener is replaced on each call, so only the most recent caller's listener
            // gets results from the shared helper.
            shareHelper.setListener(listener);
            //显示分享弹窗
            shareHelper.showPopup(root);
        } catch (Exception e) {
            Logger.e("UUGroupShareOrderUtils", "showshare  : " + e.getMessage());
        }

    }


}
