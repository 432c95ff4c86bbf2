/*
 * Drives a recharge screen. It fetches recharge products and recommended goods, and keeps the last
 * account and chosen SKU in preferences. It also turns a chosen SKU into a one-item order list and
 * reads a phone number from a picked contact. loadRechargeGoods caches a successful RechargeGoods
 * in rechargeGoods, and buildProductItems, findSku and resolveIndex all read that cache. Until a
 * reply with status "0" arrives, those three return null or -1. Preference keys are chosen by
 * accType: 0 uses the oil keys, 1 the phone keys, and 2 the flow keys, which are split by province
 * or country.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.goodbusiness.model.entity.RechargeGoods;
import com.sollario.mall.goodbusiness.model.entity.RechargeRecommendGoods;
import com.sollario.mall.orders.model.entity.ProductInfo;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ProductSku;
import com.sollario.mall.orders.model.entity.SkuDelivery;

import app.location.service.RxUtils;
import app.location.service.SpUtils;
import app.util.StringUtils;
import app.view.RechargeView;

import java.util.ArrayList;
import java.util.List;

public class RechargePresenter extends BasePresenter<RechargeView> {
    /**
     * Written only when status is "0". Statuses 2002 and 2006 display goods without replacing it.
     */
    private RechargeGoods rechargeGoods;

    public RechargePresenter(){
        // Both load methods add their subscriptions here.
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 加载充值商品数据
     */
    public void loadRechargeGoods(String userAcc,final int rechargeType, final int rechargeFlowTyle) {
        // rechargeType is sent one higher than passed. rechargeType 1, rechargeFlowTyle 2 and
        // userAcc "X" give "rechargeType=2&vipType=2&rechargeNum=X". userAcc is not URL-encoded.
        StringBuilder builder = new StringBuilder();
        builder.append("rechargeType=").append(rechargeType + 1)
                .append("&vipType=").append(rechargeFlowTyle)
                .append("&rechargeNum=").append(userAcc);

        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(builder.toString(), "mall.recharge-product.info", new ResponseParser<ResponEntity<RechargeGoods>>() {
                    @Override
                    public ResponEntity<RechargeGoods> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, RechargeGoods.class);
                    }
                })
                .compose(RxUtils.<ResponEntity<RechargeGoods>>observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RechargeGoods>>() {
                    @Override
                    public void onOtherError(Throwable ex) {
                        // Failures that carry no server code are reported under the code "-1".
                        if (isViewAttached()) {
                            getView().showOrderError("-1", "请求失败");
                        }
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        if (isViewAttached()) {
                            // The server's code is passed through, but its message is replaced by
                            // a generic one.
                            getView().showOrderError(code, "网络异常");
                        }
                    }

                    @Override
                    public void onNext(ResponEntity<RechargeGoods> response) {
                        if (!isViewAttached()) return;
                        if (response != null) {
                            // Status "0" caches the payload and shows it with the flag true.
                            // "2002" and "2006" show the payload with false and leave the cache
                            // unchanged. Any other status shows the server's code and message.
                            if ("0".equals(response.getStatus())) {
                                rechargeGoods = response.getObject();
                                getView().showRechargeGoods(response.getObject(), true);
                            } else {
                                if ("2002".equals(response.getStatus()) || "2006".equals(response.getStatus())) {
                                    getView().showRechargeGoods(response.getObject(), false);
                                } else {
                                    getView().showOrderError(response.getStatus(), response.getMsg());
                                }
                            }
                        } else {
                            getView().showOrderError("-1", "请求失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            // onComplete is forwarded whenever a view is attached, after either
                            // outcome of onNext.
                            getView().onComplete();
                        }
                    }
                }));
    }

    public void loadRecommendGoods() {
        // Sends an empty body. Unlike loadRechargeGoods, errors go to showRechargeError, and
        // nothing is cached.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync("", "mall.cfg.recommend.product.list", new ResponseParser<ResponEntity<RechargeRecommendGoods>>() {
                    @Override
                    public ResponEntity<RechargeRecommendGoods> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, RechargeRecommendGoods.class);
                    }
                })
                .compose(RxUtils.<ResponEntity<RechargeRecommendGoods>>observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RechargeRecommendGoods>>() {
                    @Override
                    public void onOtherError(Throwable ex) {
                        if (isViewAttached()) {
                            getView().showRechargeError("-1", "请求失败");
                        }
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        if (isViewAttached()) {
                            getView().showRechargeError(code, "网络异常");
                        }
                    }

                    @Override
                    public void onNext(ResponEntity<RechargeRecommendGoods> response) {
                        if (!isViewAttached()) return;
                        if (response != null) {
                            if ("0".equals(response.getStatus())) {
                                getView().showRecommendGoods(response.getObject(), true);
                            } else {
                                getView().showRechargeError(response.getStatus(), response.getMsg());
                            }
                        } else {
                            getView().showRechargeError("-1", "请求失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            getView().onComplete();
                        }
                    }
                }));
    }

    /**
     * 格式化卡号
     */
    public String formatCardNumber(CharSequence charSequence) {
        // Inserts a space before index 3 and before every fourth index from 7 on (7, 11, 15...). A
        // space is skipped only when the character already at that index is a space. "01234567890"
        // becomes "012 3456 7890". Indexes count the input as given, including any spaces already
        // in it.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < charSequence.length(); i++) {
            if ((i == 3 || (i - 7) % 4 == 0)
                    && (charSequence.charAt(i) != ' '))
                sb.append(" ");
            sb.append(charSequence.charAt(i));        // add current character to representation
        }
        return sb.toString();
    }

    /**
     * 获取最后一次点击的套餐或者流量
     *
     * @param accType 0 加油卡 1 手机号 2 流量
     */
    public int getSavedIndex(Context context, int accType, int rechargeFlowTyle) {
        // Returns -1 when the key was never saved or accType is not 0, 1 or 2. For flow,
        // rechargeFlowTyle 1 reads the province key, and any other value reads the country key.
        PreferenceEditor editor = new SpUtils(context);
        int skuId = -1;
        if (accType == 0) {
            skuId = editor.getInt("oil_index", -1);
        } else if (accType == 1) {
            skuId = editor.getInt("phone_index", -1);
        } else if (accType == 2) {
            if (rechargeFlowTyle == 1) {
                skuId = editor.getInt("flow_province_index", -1);
            } else {
                skuId = editor.getInt("flow_country_index", -1);
            }
        }
        return skuId;
    }

    /**
     * 把商品设置成订单的形式
     */
    public List<ProductItem> buildProductItems(RechargeGoods.SkuInfo info, int accType, String accNum, int rechargePriceTyle) {

        // Returns null until loadRechargeGoods has cached a status-"0" reply.
        if (rechargeGoods == null) return null;

        List<ProductItem> items = new ArrayList<>();
        ProductItem item = new ProductItem();
        ProductInfo productInfo = new ProductInfo();
        productInfo.setIsVirtualProduct(rechargeGoods.getIsVirtualProduct());
        productInfo.setProductId(rechargeGoods.getProductId());
        String operator = rechargeGoods.getOperator();
        List<String> standards = new ArrayList<>();
        // Operator "A" and master name "B" give "A B". A null part appears as "null" through
        // string concatenation.
        String productName = operator + " " + rechargeGoods.getMasterName();
        // Only types other than 0 and 1 get a region label first: "本省" for rechargePriceTyle 1,
        // "全国" for 2, and none for any other value.
        if (accType != 0 && accType != 1) {
            if (1 == rechargePriceTyle) {
                standards.add("本省");
            } else if (2 == rechargePriceTyle) {
                standards.add("全国");
            }
        }

        productInfo.setProductName(productName);

        ProductSku sku = new ProductSku();
        // Every order built here holds exactly one unit of one SKU.
        sku.setCount(1);

        //需要设置辅助信息
        List<SkuDelivery> skuDeliveries = new ArrayList<>();
        SkuDelivery skuDelivery = new SkuDelivery();
        // An oil card uses attribute 9 with the oil-card label. Every other type, flow included,
        // uses attribute 8 with the phone-number label. The entered account goes in as the value.
        skuDelivery.setAttrId(accType == 0 ? 9 : 8);
        skuDelivery.setAttrName(accType == 0 ? "加油卡号" : "手机号");
        skuDelivery.setAttrValue(accNum);
        skuDeliveries.add(skuDelivery);
        sku.setDeliveryExtInfo(skuDeliveries);

        sku.setInventory(info.getInventory());
        sku.setMarketPrice(info.getMarketPrice());
        sku.setPrice(info.getPrice());
        String img = null;
        // Only the first image is used. The URL is null when the list is null or empty.
        if (info.getImgUrls() != null && info.getImgUrls().size() > 0) {
            img = info.getImgUrls().get(0);
        }
        sku.setImgUrl(img);

        if (info.getOptions() != null && info.getOptions().size() > 0) {
            // The break keeps only the first option. Without options, the SKU's master name is
            // used, so a flow SKU with rechargePriceTyle 1 and first option "1G" gets ["本省",
            // "1G"].
            for (RechargeGoods.SkuInfo.Option option : info.getOptions()) {
                standards.add(option.getValue());
                break;
            }
        } else {
            standards.add(info.getMasterName());
        }

        sku.setOptions(standards);
        sku.setSkuId(info.getSkuId());
        sku.setSalesCount(info.getSalesCount());
        item.setProductBaseInfo(productInfo);
        item.setSku(sku);
        items.add(item);

        // The list always holds a single item.
        return items;
    }

    /**
     * 获取合适的初始化数据
     */
    public int resolveIndex(Context context, int accType, int rechargeFlowTyle) {
        // The saved value is a skuId. It is used only if the cached product still lists it;
        // otherwise the first recommended SKU is used, or -1 when there is none or nothing is
        // cached.
        int index = getSavedIndex(context, accType, rechargeFlowTyle);
        if (index == -1 || !hasSku(index)) {
            return findRecommendSkuId(accType, rechargeFlowTyle);
        } else {
            return index;
        }
    }

    /**
     * 获取保存过的账号
     */
    public String getSavedCardNumber(Context context, int accType) {
        // Type 0 reads the oil-card entry, and any other type reads the phone entry. Returns null
        // when nothing was saved.
        PreferenceEditor editor = new SpUtils(context);
        return editor.getString(accType == 0 ? "oil_card" : "phone_num", null);
    }

    /**
     * 存储账号
     */
    public void saveAccount(Context context, String cardNumber, int accType) {
        // Empty numbers and a null context are ignored. Types 1 and 2 share the phone entry, and
        // any other type writes nothing.
        if (StringUtils.isEmpty(cardNumber) || context == null) return;
        PreferenceEditor editor = new SpUtils(context);
        switch (accType) {
            case 0:
                editor.putString("oil_card", cardNumber);
                editor.commit();
                break;
            case 1:
            case 2:
                editor.putString("phone_num", cardNumber);
                editor.commit();
                break;
        }
    }

    /**
     * 保存该账号使用过的商品skuId
     */
    public void saveIndex(Context context, int skuId, int accType, int rechargePriceTyle) {
        // Uses the same keys as getSavedIndex, so resolveIndex can read back what is stored here.
        // commit runs even when accType matches no key.
        PreferenceEditor editor = new SpUtils(context);
        if (accType == 0) {
            editor.putInt("oil_index", skuId);
        } else if (accType == 1) {
            editor.putInt("phone_index", skuId);
        } else if (accType == 2) {
            if (rechargePriceTyle == 1) {
                editor.putInt("flow_province_index", skuId);
            } else {
                editor.putInt("flow_country_index", skuId);
            }
        }
        editor.commit();
    }

    /**
     * Expects cursor to be positioned on a contact row. The row's _ID value is used as CONTACT_ID
     * when querying phone rows.
     */
    public void readContactPhone(Cursor cursor, Context context) {
        String phoneNum = "";
        String contactName = "";
        // 取得联系人ID
        Cursor phone = null;
        if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)) > 0) {
            String phoneContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

            // 取得联系人名字
            phone = context.getContentResolver().
                    query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                            new String[]{phoneContactID}, null);
            // The finally block releases the phone cursor even if reading a row throws.
            try {
            if (phone.moveToFirst()) {
                //cusor.moveToFirst()不为空的时候我们才进行下面的查询工作
                for (;
                     !phone.isAfterLast();
                     phone.moveToNext()) {
                    int phoneIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int nameIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);//获取联系人的名字

                    // Each row overwrites the previous one, so the last phone row's number and
                    // name win.
                    phoneNum = phone.getString(phoneIndex);
                    contactName = phone.getString(nameIndex);

                    Logger.i("displayName", "displayName = " + contactName);
                }
            }
            } finally {
                // The cursor is closed here whichever branch is taken.
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }


        // Spaces are removed and a leading "+86" is dropped before formatting. "+86 012 3456 7890"
        // becomes "01234567890" and is shown as "012 3456 7890". Nothing is shown when no number
        // was found.
        if (!StringUtils.isEmpty(phoneNum) && isViewAttached()) {
            phoneNum = phoneNum.replaceAll(" ", "");
            if (phoneNum.startsWith("+86")) {
                phoneNum = phoneNum.substring(3);
            }

            if (isViewAttached()) {
                getView().showCouponResult(formatCardNumber(phoneNum), contactName);
            }
        }
    }

    /**
     * 是否包含SKU
     */
    private boolean hasSku(int skuId) {
        // True only when the cached product lists this skuId; false when nothing is cached.
        return findSku(skuId) != null;
    }

    /**
     * Linear scan of the cached SKU list that returns the first SKU with a matching id, or null
     * when nothing is cached or none matches.
     */
    public RechargeGoods.SkuInfo findSku(int skuId){
        if (rechargeGoods == null) return null;
        for (RechargeGoods.SkuInfo info : rechargeGoods.getSkuList()) {
            if (skuId == info.getSkuId()) {
                return info;
            }
        }
        return null;
    }

    /**
     * 寻找推荐商品ID
     */
    private int findRecommendSkuId(int accType, int rechargeFlowTyle) {

        // -1 means no usable SKU, both when nothing is cached and when the list is empty.
        if (rechargeGoods == null || rechargeGoods.getSkuList() == null || rechargeGoods.getSkuList().size() == 0) {
            return -1;
        }

        for (RechargeGoods.SkuInfo info : rechargeGoods.getSkuList()) {
            // Returns the first SKU flagged with 1 in list order. accType and rechargeFlowTyle do
            // not affect the choice.
            if (info.getIsRecommend() == 1) {
                return info.getSkuId();
            }
        }
        return -1;
    }


}
