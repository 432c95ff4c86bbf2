/*
 * Singleton that holds the delivery state for the order-confirm screen and checks it before an
 * order is built. It keeps the chosen delivery mode (1 for delivery, 2 for self-pickup, per the
 * comment in showDevlieryType), a cached delivery store list, the pickup store, and two
 * DeliveryDistribution objects that the time picker and the pickup-person popup write into.
 * showDevlieryType shows or builds input widgets for each delivery type key. clearAllTypes first
 * copies the current inputs into a per-key cache, then resets those views, so the next
 * showDevlieryType can refill them. getDeliveryTypeInfo checks each key in ascending order through
 * a per-type getter and stops at the first failure. cleanCacheData resets all of this.
 */
package com.sollario.mall.orders.utils;

import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.order.OrderCacheProvider;
import app.callback.ActionCallback;
import network.ResponseCallback;
import app.goods.popup.StoreDataModel;
import orders.dialog.SelectTimeDialog;
import app.goods.navigation.GoodsNavigator;
import popup.DistributionPeoplePopup;
import app.order.presenter.OrderConfirmPresenter;
import app.navigation.address.UserProvider;
import app.util.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.DeliveryTypeNumInputView;
import com.sollario.mall.goodbusiness.activity.StoreListActivity;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.orders.activity.orderConfirm.OrderConfirmActivity;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryDistribution;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypeExamineResver;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypeNumCandle;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypes;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypesIdEntity;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypesMobile;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypesOil;
import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryTypesRechargeAccount;
import com.sollario.mall.orders.model.entity.OrderStoreItem;
import com.sollario.mall.orders.model.entity.SkuDelivery;
import com.sollario.mall.user.model.entity.response.RespAddress;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderDistributionUtils {
    public static final String TAG = "OrderDistributionUtils";
    /**
     * Created lazily by getInstance; all fields below live on this one object until cleanCacheData
     * resets them.
     */
    private static OrderDistributionUtils instance = null;
    /**
     * Status codes carried by DeliveryTypeResult and returned as the first element of
     * getDeliveryTypeInfo's Pair; callers compare only against KeyStatue_Success, so any other
     * value counts as a failure.
     */
    public static final int KeyStatue_Success = 1;
    public static final int KeyStatue_Failed = -1;

    /**
     * Built once by showTimeDialog and then reused; its confirm listener is replaced on every
     * call, so each selection goes to the mode that opened it.
     */
    private SelectTimeDialog selectTimeDialog;
    /**
     * Set by updateZtStore; showZTTime refuses to open the picker while this is null.
     */
    private OrderStoreItem selectZtStore;
    /**
     * Built once by showDistributionerDialog; the confirm listener attached at that moment keeps
     * the activity from the first call until cleanCacheData clears the popup.
     */
    private DistributionPeoplePopup distributionPepolePopup;
    /**
     * 1 means delivery and 2 means self-pickup; showTime and getDeliveryTypeInfo switch on it, and
     * any other value makes showTime do nothing.
     */
    private int showDistributionType = 1;
    /**
     * Stores fetched for the default address by getStoreList; only the first entry is ever read,
     * through getPsStore, and null means the next showPSTime must fetch again.
     */
    private List<OrderStoreItem> psStoreList;
    /**
     * Both fields may be null; always reach them through getPsDistribution/getzTDistribution,
     * which create them with type 1 or 2, because code that reads the field directly (showZTTime)
     * treats null as no store chosen.
     */
    private DeliveryDistribution psDistribution;
    private DeliveryDistribution zTDistribution;
    /**
     * Snapshot filled by clearAllTypes and read by getCacheData, keyed like showDevlieryType: 1
     * phone String, 2 oil-card String, 4 DeliveryTypesIdEntity, 7 List<String> of candle digits, 9
     * recharge account String.
     */
    private Map<Integer, Object> cachDeliveryTypesData;

    /**
     * Returns the one shared instance, creating it on the first call; nothing is reset here, so
     * state carries over until cleanCacheData.
     */
    public static OrderDistributionUtils getInstance() {
        if (instance == null) {
            instance = new OrderDistributionUtils();
        }
        return instance;
    }

    /**
     * Lazy creation means the time and store set through this getter all land on the same object
     * until clearPsStore or cleanCacheData sets the field to null again.
     */
    public DeliveryDistribution getPsDistribution() {
        if (this.psDistribution == null) {
            this.psDistribution = new DeliveryDistribution();
            this.psDistribution.setType(1);
        }
        return psDistribution;
    }

    /**
     * Same lazy pattern for the pickup side, with type 2; updateZtStore, the time picker and the
     * pickup-person popup all write into this object.
     */
    public DeliveryDistribution getzTDistribution() {
        if (zTDistribution == null) {
            zTDistribution = new DeliveryDistribution();
            zTDistribution.setType(2);
        }
        return zTDistribution;
    }


    /**
     * Full reset to the first-use state, including mode 1; after it, both distributions, both
     * dialogs and the input cache are created afresh when next needed.
     */
    public void cleanCacheData() {
        this.showDistributionType = 1;
        this.setPsStoreList(null);
        this.setSelectZtStore(null);
        this.psDistribution = null;
        this.zTDistribution = null;
        this.selectTimeDialog = null;
        distributionPepolePopup = null;
        cachDeliveryTypesData = null;
    }

    public OrderStoreItem getSelectZtStore() {
        return selectZtStore;
    }

    public void setSelectZtStore(OrderStoreItem selectZtStore) {
        this.selectZtStore = selectZtStore;
    }

    public int getShowDistributionType() {
        return showDistributionType;
    }

    public void setShowDistributionType(int showDistributionType) {
        this.showDistributionType = showDistributionType;
    }

    public List<OrderStoreItem> getPsStoreList() {
        return psStoreList;
    }

    public void setPsStoreList(List<OrderStoreItem> psStoreList) {
        this.psStoreList = psStoreList;
    }

    /**
     * Drops only the delivery side (store list and delivery distribution) so the next showPSTime
     * fetches stores again, then tells the activity to blank the time for mode 1; pickup state is
     * left as it is.
     */
    public void clearPsStore(OrderConfirmActivity confirmActivity) {
        setPsStoreList(null);
        this.psDistribution = null;
        if (confirmActivity != null) {
            confirmActivity.showDistributiontime(null, null, 1);
        }
    }

    /**
     * Routes the time button to the picker of the current mode; neither branch runs for a mode
     * other than 1 or 2.
     */
    public void showTime(OrderConfirmActivity confirmActivity, OrderConfirmPresenter confirmPresenter) {
        if (this.showDistributionType == 1) {
            showPSTime(confirmActivity, confirmPresenter);
        } else if (this.showDistributionType == 2) {
            showZTTime(confirmActivity, confirmPresenter);
        }
    }

    /**
     * Opens the store list screen with the current order cache string, list type 3 and the order
     * show type; nothing happens when the context is null.
     */
    public void showZTStore(OrderConfirmActivity context, OrderConfirmPresenter confirmPresenter) {
        if (context == null) {
            return;
        }

        GoodsNavigator.getInstance().startStoreList(context, OrderCacheProvider.getInstance().getOrderCacheString(),
                3, StoreListActivity.ShowType_Order);

    }

    /**
     * A null item is ignored, so the previous pickup store stays selected.
     */
    public void updateZtStore(OrderConfirmActivity context, OrderStoreItem orderStoreItem) {
        if (orderStoreItem == null) {
            return;
        }
        //如果当前选择的自提店铺与原来的不一样时，时间设置为空
        if (getSelectZtStore() != null && getSelectZtStore().getStoreId() != orderStoreItem.getStoreId()) {
            getzTDistribution().setTime(null);
            if (context != null) {
                context.showDistributiontime(null, null, 2);
            }
        }
        // The store object and the id in the pickup distribution are updated together, which is
        // what showZTTime's two checks rely on.
        setSelectZtStore(orderStoreItem);
        getzTDistribution().setStore(orderStoreItem.getStoreId());

    }

    /**
     * Both guards show the same prompt: the first covers a missing distribution or a store id of 0
     * or less, the second a missing store object, for example after cleanCacheData.
     */
    private void showZTTime(OrderConfirmActivity confirmActivity, OrderConfirmPresenter confirmPresenter) {
        if (confirmActivity == null || confirmPresenter == null) {
            return;
        }
        if (zTDistribution == null || zTDistribution.getStore() <= 0) {
            ToastUtils.showShortToast(confirmActivity, "请先选择门店");
            return;
        }
        if (getSelectZtStore() == null) {
            ToastUtils.showShortToast(confirmActivity, "请先选择门店");
            return;
        }
        // The dialog takes its slots from the chosen store's time limits; any exception while
        // opening it is only logged.
        try {
            showTimeDialog(confirmActivity, getSelectZtStore(), 2);
        } catch (Exception e) {
            Logger.e(TAG, "showZTTime  : " + e.getMessage());
        }

    }

    /**
     * Delivery time flow: it needs a default address id above 0; if a store is already cached it
     * opens the picker at once; otherwise it shows the loading view, fetches list type 2 for that
     * address, and dismisses the loading in both callbacks.
     */
    private void showPSTime(OrderConfirmActivity confirmActivity, OrderConfirmPresenter confirmPresenter) {
        if (confirmActivity == null || confirmPresenter == null) {
            return;
        }
        try {
            int addressId = 0;
            RespAddress respAddress = UserProvider.getInstance().getDefaultAddress();
            if (respAddress != null) {
                addressId = respAddress.getAddressId();
            }
            if (addressId <= 0) {
                ToastUtils.showShortToast(confirmActivity, "请先选择收货地址");
                return;
            }
            final OrderStoreItem cacheOrderStoreItem = getPsStore();
            if (cacheOrderStoreItem != null) {
                showTimeDialog(confirmActivity, cacheOrderStoreItem, 1);
                return;
            }
            confirmActivity.showActionLoading();
            getStoreList(2, addressId, new ActionCallback<List<OrderStoreItem>>() {
                @Override
                public void onFailure(String code, String message, List<OrderStoreItem> data) {
                    confirmActivity.dismissActionLoading();
                    // The toast appears only when the server returned a message, and it shows a
                    // fixed prompt instead of that message.
                    if (!StringUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(confirmActivity, "请选择支持配送的地址");
                    }
                }

                @Override
                public void onSuccess(List<OrderStoreItem> data) {
                    confirmActivity.dismissActionLoading();
                    if (data != null && data.size() > 0) {
                        // The list is cached before its first store is checked, so getPsStore can
                        // read it.
                        setPsStoreList(data);
                        OrderStoreItem currentOrderStoreItem = getPsStore();
                        // If the first store has no time slots, the cache is dropped so the next
                        // tap fetches again, and the user sees neither a dialog nor a toast.
                        if (currentOrderStoreItem != null && (currentOrderStoreItem.getTimeLimit() == null || currentOrderStoreItem.getTimeLimit().size() <= 0)) {
                            setPsStoreList(null);
                            return;
                        }
                        showTimeDialog(confirmActivity, currentOrderStoreItem, 1);
                    } else {
                        ToastUtils.showShortToast(confirmActivity, "请选择支持配送的地址");
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "showPSTime  : " + e.getMessage());
        }
    }

    /**
     * Only the first cached store counts; returns null when the list is null or empty.
     */
    private OrderStoreItem getPsStore() {
        if (this.psStoreList != null && this.psStoreList.size() > 0) {
            return this.psStoreList.get(0);
        }
        return null;
    }


    /**
     * Requests page 1 with a page size of 100. Only status "0" with a non-empty list reaches
     * onSuccess; every other outcome, including an empty list, calls onFailure with the status and
     * message, and a null entity reports code "-1".
     */
    private void getStoreList(int type, int addressId, final ActionCallback<List<OrderStoreItem>> callback) {
        StoreDataModel mStoreListDataModel = new StoreDataModel();
        mStoreListDataModel.getOrderStoreList(OrderCacheProvider.getInstance().getOrderCacheString(), type, 1, 100, addressId, new ResponseCallback<CommonPageData<OrderStoreItem>>() {

            @Override
            public void onResponse(ResponEntity<CommonPageData<OrderStoreItem>> entity) {
                String code = null;
                String msg = null;
                List<OrderStoreItem> list = null;
                if (null != entity) {
                    code = entity.getStatus();
                    msg = entity.getMsg();
                    if ("0".equals(entity.getStatus())) {
                        if (null != entity.getObject()) {
                            CommonPageData<OrderStoreItem> commonPageData = entity.getObject();
                            if ((null != commonPageData) && (null != commonPageData.getList()) &&
                                    commonPageData.getList().size() > 0) {
                                list = commonPageData.getList();
                            }
                        }
                    }
                } else {
                    code = "-1";
                }
                if ((null != list) && (list.size() > 0)) {
                    if (null != callback) {
                        callback.onSuccess(list);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(code, msg, list);
                    }
                }
            }
        });
    }

    /**
     * Nothing opens unless the store has at least one time limit; showPSTime relies on this for a
     * store that was fetched without slots.
     */
    private void showTimeDialog(final OrderConfirmActivity activity, final OrderStoreItem currentOrderStoreItem, final int deliveryType) {
        if (activity == null || currentOrderStoreItem == null || currentOrderStoreItem.getTimeLimit() == null || currentOrderStoreItem.getTimeLimit().size() <= 0) {
            return;
        }
        try {
            // The cancel listener is set to null only once, when the dialog is first built; the
            // confirm listener below is set again on every call.
            if (selectTimeDialog == null) {
                selectTimeDialog = new SelectTimeDialog(activity);
                selectTimeDialog.setCancelListener(null);
            }
            selectTimeDialog.setConfirmListener(new SelectTimeDialog.OnTimeSelectedListener() {
                @Override
                public void onSelected(String date, String time) {
                    Logger.i(TAG, "onClickOk  : " + deliveryType + "   " + date + "  " + time);
                    String timeStr = "";
                    // The separator depends only on date. Example: date "D", time "T" gives "D T";
                    // an empty date gives "T"; an empty time gives "D " with a trailing space;
                    // both empty give "".
                    timeStr = timeStr + (StringUtils.isEmpty(date) ? "" : date) + (StringUtils.isEmpty(date) ? "" : " ") +
                            (StringUtils.isEmpty(time) ? "" : time);
                    // deliveryType picks which distribution receives the text; any other value
                    // only updates the screen.
                    if (deliveryType == 1) {
                        getPsDistribution().setTime(timeStr);
                    } else if (deliveryType == 2) {
                        getzTDistribution().setTime(timeStr);
                    }
                    if (activity != null) {
                        activity.showDistributiontime(date, time, deliveryType);
                    }
                }
            });
            selectTimeDialog.showTimePicker(currentOrderStoreItem.getTimeLimit(), null, null);
        } catch (Exception e) {
            Logger.e(TAG, "showTimeDialog  : " + e.getMessage());
        }
    }


    /**
     * The popup is built and wired on the first call only; later calls reuse it and just show it
     * again, anchored to the delivery time text view. Any exception is logged and swallowed.
     */
    public void showDistributionerDialog(final OrderConfirmActivity activity, final OrderConfirmPresenter confirmPresenter) {
        try {
            if (distributionPepolePopup == null) {
                distributionPepolePopup = new DistributionPeoplePopup(activity);
                distributionPepolePopup.setInputType(2);
                distributionPepolePopup.setOnConfirmListener(new DistributionPeoplePopup.OnInputConfirmedListener() {
                    @Override
                    public void onInputConfirmed(String name, String phone) {
                        Logger.i(TAG, "OnInputConfirmed  : " + name + "  " + phone);
                        // A confirm with an empty name or phone is ignored, so the earlier contact
                        // stays in the pickup distribution.
                        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone)) {
                            return;
                        }
                        // The contact always goes to the pickup distribution, whatever the current
                        // mode, because only self-pickup checks name and mobile in
                        // getDeliveryTypedistribution.
                        getzTDistribution().setName(name);
                        getzTDistribution().setMobile(phone);
                        if (activity != null) {
                            activity.showDistributionPepole(name, phone);
                        }
                    }
                });
                // The initial values are set only when the popup is built, not on every later
                // show.
                distributionPepolePopup.setInitialValues("", null);
            }
            distributionPepolePopup.showAt(activity.findViewById(R.id.order_comfirm_distribution_time_txt));
        } catch (Exception e) {
            Logger.e(TAG, "showDistributionerDialog  : " + e.getMessage());
        }
    }

    //根据所需的属性，弹出不同的自定义输入框
    public void showDevlieryType(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter, int type, int productOrderType, List<Integer> requiredCounts) {
        // Shows the input for one delivery type key, refilled from the snapshot clearAllTypes left
        // for that key; keys it does not handle fall through and do nothing. Callers are expected
        // to run clearAllTypes first, because cases 2 and 4 append rows to a container that only
        // clearAllTypes empties.
        if (confirmActivity == null || confirmPresenter == null) {
            return;
        }
        try {
            // Read once before the switch, under the same key; null when clearAllTypes has not run
            // since the last reset.
            Object cahceData = getCacheData(type);
            switch (type) {
                case 1://手机号
                    // Order types 4 and 5 get no phone field because getDeliveryTypeMobile takes
                    // their phone from SKU attribute 8 instead.
                    if (4 == productOrderType || 5 == productOrderType) {//充值中心不处理
                        return;
                    }
                    String phone = null;
                    if (cahceData != null) {
                        try {
                            // A cached value that is not a String throws ClassCastException, which
                            // is logged, and the field is then shown empty.
                            phone = (String) cahceData;
                        } catch (Exception e) {
                            Logger.e(TAG, "showDevlieryType  : " + type + " | " + e.getMessage());
                        }
                    }
                    confirmActivity.showEditPhone(phone, true, null);
                    break;
                case 2://加油卡
                    // Order type 3 gets no field because getDeliveryTypeOil reads its card from
                    // SKU attribute 9 instead.
                    if (3 == productOrderType) {//充值中心不处理
                        return;
                    }
                    SkuDelivery skuDelivery = new SkuDelivery();
                    // getDeliveryTypeOil and clearAllTypes read this field back with
                    // getDeliveryTypeInputInfo(…, 9), which matches a child's tag against that
                    // key, so the id and the key must stay the same.
                    skuDelivery.setAttrId(9);
                    skuDelivery.setAttrName("加油卡号");
                    skuDelivery.setHintTxt("加油卡号(必填)");
                    skuDelivery.setIsRequired(1);

                    String value = null;
                    if (cahceData != null) {
                        try {
                            value = (String) cahceData;
                        } catch (Exception e) {
                            Logger.e(TAG, "showDevlieryType  : " + type + " | " + e.getMessage());
                        }
                    }
                    LinearLayout linearLayout = (LinearLayout) confirmActivity.findViewById(R.id.order_confirm_deliveryType_input_ll);
                    linearLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(linearLayout, View.VISIBLE);
                    // The row is appended rather than replaced, so calling this twice without
                    // clearAllTypes in between adds a second oil-card row.
                    linearLayout.addView(confirmActivity.getDevilyTextView(skuDelivery, value));

                    break;
                case 4:
                    //获取收货地址不需要处理
                    if (confirmPresenter.needsDeliveryAddress()) {
                        return;
                    }
                    LinearLayout otherInputList = (LinearLayout) confirmActivity.findViewById(R.id.order_confirm_deliveryType_input_ll);
                    otherInputList.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(otherInputList, View.VISIBLE);
                    DeliveryTypesIdEntity deliveryTypesIdEntity = null;
                    if (cahceData != null) {
                        try {
                            deliveryTypesIdEntity = (DeliveryTypesIdEntity) cahceData;
                        } catch (Exception e) {
                            Logger.e(TAG, "showDevlieryType  : " + type + " | " + e.getMessage());
                        }
                    }
                    SkuDelivery skuDelivery1 = new SkuDelivery();
                    // Ids 11 and 10 are the keys getDeliveryTypeIDInfo and clearAllTypes use to
                    // read these two rows back, ID number first and then name.
                    skuDelivery1.setAttrId(11);
                    skuDelivery1.setAttrName("身份证");
                    skuDelivery1.setHintTxt("身份证(必填)");
                    skuDelivery1.setIsRequired(1);

                    otherInputList.addView(confirmActivity.getDevilyTextView(skuDelivery1, deliveryTypesIdEntity == null ? null : deliveryTypesIdEntity.getIdentity()));
                    SkuDelivery skuDelivery2 = new SkuDelivery();
                    skuDelivery2.setAttrId(10);
                    skuDelivery2.setAttrName("姓名");
                    skuDelivery2.setHintTxt("姓名(必填)");
                    skuDelivery2.setIsRequired(1);

                    otherInputList.addView(confirmActivity.getDevilyTextView(skuDelivery2, deliveryTypesIdEntity == null ? null : deliveryTypesIdEntity.getName()));

                    break;
                case 5:

                    // For key 5, requiredCounts lists the allowed modes; null or empty leaves the
                    // view as clearAllTypes left it.
                    if (requiredCounts == null || requiredCounts.size() <= 0) {
                        return;
                    }
                    // The mode chooser stays visible when 3 is present or both 1 and 2 are.
                    // Example: [1,2] shows it with the current mode; [2] hides it and forces
                    // pickup; [4] hides it and selects no mode.
                    if (requiredCounts.contains(3) || (requiredCounts.contains(1) && requiredCounts.contains(2))) {
                        View distributionType = confirmActivity.findViewById(R.id.order_confirm_distribution_type_ll);
                        distributionType.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(distributionType, View.VISIBLE);
                        confirmActivity.showDeliveryDistributionType(showDistributionType);
                    } else {
                        //不再显示配送方式种类选择按钮
                        View distributionType = confirmActivity.findViewById(R.id.order_confirm_distribution_type_ll);
                        distributionType.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(distributionType, View.GONE);
                        if (requiredCounts.contains(1)) {//1：配送  2：自提
                            confirmActivity.showDeliveryDistributionType(1);
                        } else if (requiredCounts.contains(2)) {
                            confirmActivity.showDeliveryDistributionType(2);
                        }
                    }
                    break;
                case 6:
                    confirmActivity.showIdentityInfo();
                    break;
                case 7:
                    // The candle section is made visible before the input view is looked up, and
                    // it is filled only if that view exists.
                    View numCandleLayout = confirmActivity.findViewById(R.id.order_confirm_num_candle_fl);
                    numCandleLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(numCandleLayout, View.VISIBLE);
                    DeliveryTypeNumInputView deliveryTypeNumInputView = (DeliveryTypeNumInputView) confirmActivity.findViewById(R.id.order_confirm_num_candle_dntiv);

                    List<String> lastValueList = null;
                    if (cahceData != null) {
                        try {
                            lastValueList = (List<String>) cahceData;
                        } catch (Exception e) {
                            Logger.e(TAG, "showDevlieryType  : " + type + " | " + e.getMessage());
                        }
                    }
                    //设置界面显示数量和数值
                    if (deliveryTypeNumInputView != null) {
                        // The number of digit fields is the largest value in requiredCounts.
                        // Example: [2,3] gives 3 fields, refilled from the cached list of digits.
                        int editCount = 0;
                        for (Integer value1 : requiredCounts) {
                            if (value1 > editCount) {
                                editCount = value1;
                            }
                        }
                        deliveryTypeNumInputView.setData(editCount, lastValueList);
                    }
                    break;
                case 8:
                    //体检人预约
                    confirmActivity.showExamineResvervation();
                    break;
                case 9:
                    // The recharge area gets the presenter's hint for key 9; the first argument is
                    // null here.
                    confirmActivity.showOtherRechargeInfo(null, confirmPresenter.getDeliveryHint(9));
                    break;
            }
        } catch (Exception e) {
            Logger.e(TAG, "showDevlieryType  : " + e.getMessage());
        }
    }

    /**
     * Returns null when no snapshot was ever taken, or when the key was not stored.
     */
    private Object getCacheData(int key) {
        if (cachDeliveryTypesData != null) {
            return cachDeliveryTypesData.get(key);
        }
        return null;
    }

    /**
     * Must run before the views are rebuilt, because it reads values from the rows it then
     * removes. The cache is created on first use and only overwritten key by key, so entries not
     * written here keep their old values.
     */
    public void clearAllTypes(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter) {
        if (cachDeliveryTypesData == null) {
            cachDeliveryTypesData = new HashMap<>();
        }
        // The phone comes from SKU attribute 8 first, which is where order types 4 and 5 keep it,
        // and only then from the phone field with spaces removed.
        String phoneLast = getRechargeValue(confirmPresenter, 8);
        if (StringUtils.isEmpty(phoneLast)) {//手机号
            phoneLast = ((EditText) confirmActivity.findViewById(R.id.order_comfirm_phum_edt)).getText().toString();
            phoneLast = StringUtils.removeSpaces(phoneLast);
        }
        cachDeliveryTypesData.put(1, phoneLast);

        // Same order for the oil card: SKU attribute 9 first, then the input row tagged 9, which
        // is read before removeAllViews clears it.
        String otherItem = getRechargeValue(confirmPresenter, 9);

        if (StringUtils.isEmpty(otherItem)) {
            otherItem = getDeliveryTypeInputInfo(confirmActivity, 9);
        }
        cachDeliveryTypesData.put(2, otherItem);

        // Read while the rows still exist; if they are gone or the container is hidden, both
        // values are null and the stored entity is empty.
        String identity = getDeliveryTypeInputInfo(confirmActivity, 11);
        String name = getDeliveryTypeInputInfo(confirmActivity, 10);
        DeliveryTypesIdEntity deliveryTypesIdEntity = new DeliveryTypesIdEntity();
        deliveryTypesIdEntity.setIdentity(identity);
        deliveryTypesIdEntity.setName(name);
        cachDeliveryTypesData.put(4, deliveryTypesIdEntity);

        //数字蜡烛
        DeliveryTypeNumInputView deliveryTypeNumInputView = (DeliveryTypeNumInputView) confirmActivity.findViewById(R.id.order_confirm_num_candle_dntiv);
        // The digits are stored exactly as the view returns them, so showDevlieryType key 7 can
        // pass them straight back to setData.
        List<String> lastValueList = deliveryTypeNumInputView.getResult();
        cachDeliveryTypesData.put(7, lastValueList);

        //重新初始化
        LinearLayout otherInputList = (LinearLayout) confirmActivity.findViewById(R.id.order_confirm_deliveryType_input_ll);
        // The container is left empty but visible, ready for showDevlieryType to append new rows.
        otherInputList.removeAllViews();
        otherInputList.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(otherInputList, View.VISIBLE);

        View numCandleLayout = confirmActivity.findViewById(R.id.order_confirm_num_candle_fl);
        numCandleLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(numCandleLayout, View.GONE);

        View distributionType = confirmActivity.findViewById(R.id.order_confirm_distribution_type_ll);
        distributionType.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(distributionType, View.GONE);

        // The candle section and the mode chooser are hidden and the mode display is reset to -1,
        // so only the types that are shown again by showDevlieryType appear.
        confirmActivity.showDeliveryDistributionType(-1);

        //充值账号
        View otherRechargeAccountLayout = confirmActivity.findViewById(R.id.order_confirm_other_recharge_rl);
        // The recharge area is not reset by this method. Its account is cached only when the area
        // is visible and the text is non-empty; otherwise the earlier key 9 value stays.
        if (otherRechargeAccountLayout != null && otherRechargeAccountLayout.getVisibility() == View.VISIBLE) {
            String otherResult = ((EditText) confirmActivity.findViewById(R.id.order_confirm_other_recharge_edt)).getText().toString();
            if (!StringUtils.isEmpty(otherResult)) {
                cachDeliveryTypesData.put(9, otherResult);
            }
        }
    }

    /**
     * Searches every SKU's extra delivery info for the attribute id key. The break leaves only the
     * current SKU's list, so a later SKU with the same attribute wins. Example: SKU A has attr 8
     * "x" and SKU B has attr 8 "y", so the result is "y". Entries with attr id 0 are skipped, and
     * any exception gives null.
     */
    private String getRechargeValue(final OrderConfirmPresenter confirmPresenter, int key) {
        if (confirmPresenter == null) {
            return null;
        }
        String value = null;
        try {
            List<CreateOrderSku> list = confirmPresenter.getCreateOrderSkus();
            if (list != null && list.size() > 0) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    CreateOrderSku createOrderSku = (CreateOrderSku) iterator.next();
                    if (createOrderSku == null || createOrderSku.getDeliveryExtInfo() == null || createOrderSku.getDeliveryExtInfo().size() <= 0) {
                        continue;
                    }
                    List<SkuDelivery> skuDeliveries = createOrderSku.getDeliveryExtInfo();
                    for (SkuDelivery tempDelivery : skuDeliveries) {
                        if (tempDelivery != null && tempDelivery.getAttrId() != 0) {
                            if (tempDelivery.getAttrId() == key) {
                                value = tempDelivery.getAttrValue();
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getRechargeValue  : " + e.getMessage());
            value = null;
        }
        return value;
    }

    /**
     * Returns the text of the first row in the input container whose tag equals key. It returns
     * null when the activity is null, the key is negative, the container is hidden, no row
     * matches, or an exception occurs.
     */
    private String getDeliveryTypeInputInfo(final OrderConfirmActivity confirmActivity, int key) {
        if (confirmActivity == null || key < 0) {
            return null;
        }
        String value = null;
        try {
            LinearLayout otherInputList = (LinearLayout) confirmActivity.findViewById(R.id.order_confirm_deliveryType_input_ll);
            if (otherInputList.getVisibility() == View.VISIBLE) {
                int count = otherInputList.getChildCount();
                if (count > 0) {

                    for (int i = 0; i < count; i++) {
                        View item = otherInputList.getChildAt(i);
                        if (item != null) {
                            // Unboxing assumes every child carries an Integer tag; a child with no
                            // tag throws, and the catch turns the whole lookup into null.
                            int tag = (int) item.getTag();
                            if (key == tag) {
                                EditText editText = (EditText) item.findViewById(R.id.order_comfirm_attr_edt);
                                value = editText.getText().toString();
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeInputInfo  : " + e.getMessage());
        }
        return value;
    }

    /**
     * Checks every delivery type key the presenter lists. The result is null if the activity or
     * presenter is null or an exception occurs; (Success, null) if there are no keys; (Success,
     * map of key to DeliveryTypes) if every key passes; otherwise (failing status, null) after a
     * toast and a scroll.
     */
    public Pair getDeliveryTypeInfo(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter, int productOrderType, RespAddress respAddress) {
        if (confirmActivity == null || confirmPresenter == null) {
            return null;
        }


        Pair pair = null;
        try {
            if (confirmPresenter.getDeliveryTypeValues() != null && confirmPresenter.getDeliveryTypeValues().size() > 0) {
                Map<Integer, DeliveryTypes> deliveryTypesMap = new HashMap<Integer, DeliveryTypes>();
                DeliveryTypeResult deliveryTypeResult = null;

                // Natural ascending order on the keys, so the same input always reports the same
                // first failure. Example: with keys {7, 1}, the phone (1) is checked and reported
                // before the candles (7).
                Comparator cp = new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs.compareTo(rhs);
                    }
                };

                Map<Integer, List<Integer>> treeMap = new TreeMap<>(cp);
                treeMap.putAll(confirmPresenter.getDeliveryTypeValues());
                Iterator iterator = treeMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer deliveryType = (Integer) iterator.next();
                    // Read from the presenter's own map; it has the same content as the sorted
                    // copy being iterated.
                    List<Integer> requiredCounts = confirmPresenter.getDeliveryTypeValues().get(deliveryType);
                    switch (deliveryType) {
                        case 1:
                            // Each getter returns null only when activity or presenter is null or
                            // an exception occurs; null ends the loop with KeyStatue_Failed.
                            deliveryTypeResult = getDeliveryTypeMobile(confirmActivity, confirmPresenter, productOrderType);
                            break;
                        case 2:
                            deliveryTypeResult = getDeliveryTypeOil(confirmActivity, confirmPresenter, productOrderType);
                            break;
                        case 4:
                            deliveryTypeResult = getDeliveryTypeIDInfo(confirmActivity, confirmPresenter, respAddress);
                            break;
                        case 5:

                            //配送方式
                            deliveryTypeResult = getDeliveryTypedistribution(confirmActivity, confirmPresenter, showDistributionType);
                            break;
                        case 6:
                            // Key 6 and unknown keys always pass and put a null DeliveryTypes into
                            // the map under their key.
                            deliveryTypeResult = new DeliveryTypeResult();
                            deliveryTypeResult.setScrollPosition(33);
                            deliveryTypeResult.setStatus(1);
                            break;
                        case 7:
                            deliveryTypeResult = getDeliveryTypeNumCandle(confirmActivity, confirmPresenter, requiredCounts);
                            break;
                        case 8:
                            deliveryTypeResult = getDeliveryTypeExamineResver(confirmActivity, confirmPresenter, requiredCounts);
                            break;
                        case 9:
                            deliveryTypeResult = getDeliveryTypeOtherRechargeAccount(confirmActivity, confirmPresenter);
                            break;
                        default:
                            deliveryTypeResult = new DeliveryTypeResult();
                            deliveryTypeResult.setScrollPosition(33);
                            deliveryTypeResult.setStatus(1);
                            break;
                    }
                    // The first failing key ends the loop. The toast appears only when a message
                    // is set, and some getters fail with a null message, for example when their
                    // view is hidden, so such a failure is silent.
                    if (deliveryTypeResult == null || deliveryTypeResult.getStatus() != KeyStatue_Success) {
                        if (deliveryTypeResult != null && !StringUtils.isEmpty(deliveryTypeResult.getMessage())) {
                            ToastUtils.showShortToast(confirmActivity, deliveryTypeResult.getMessage());
                        }
                        break;
                    } else {
                        deliveryTypesMap.put(deliveryType, deliveryTypeResult.getDeliveryTypes());
                    }
                }

                // After the loop this holds either the failing result or the last successful one,
                // which is how success is told apart here without a flag.
                if (deliveryTypeResult == null || deliveryTypeResult.getStatus() != KeyStatue_Success) {
                    int status = deliveryTypeResult == null ? KeyStatue_Failed : deliveryTypeResult.getStatus();
                    pair = new Pair<>(status, null);
                    // The scroll happens only on failure and only when the result carries a
                    // position above 0.
                    if (deliveryTypeResult != null && deliveryTypeResult.getScrollPosition() > 0) {
                        confirmActivity.fullScroll(deliveryTypeResult.getScrollPosition());
                    }
                } else {
                    pair = new Pair<>(KeyStatue_Success, deliveryTypesMap);
                }
            } else {
                pair = new Pair<>(KeyStatue_Success, null);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeInfo  : " + e.getMessage());
            pair = null;
        }
        return pair;
    }

    /**
     * The booking is checked only while its section is visible; when hidden it fails with a null
     * message. Checks run in order: agency id, date, then chosen people, who must number at least
     * the largest value in requiredCounts. Example: [1,2] with one person gives "please select 2";
     * a null or empty list, or a maximum of 0 or less, keeps the default error.
     */
    private DeliveryTypeResult getDeliveryTypeExamineResver(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter, List<Integer> requiredCounts) {
        if (confirmActivity == null || confirmPresenter == null) {
            return null;
        }
        DeliveryTypeResult result = null;
        try {
            int status = KeyStatue_Failed;
            String message = "体检人下单属性错误";
            DeliveryTypeExamineResver deliveryTypeExamineResver = null;
            //体检人预约
            View view = confirmActivity.findViewById(R.id.order_comfirm_examine_resvervation_rl);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                AgencyItem currentAgencyItem = OrderExamineResverUtils.getInstance().getCurrentSelectItem();
                String date = OrderExamineResverUtils.getInstance().getBookDateStr();
                List<Integer> checkPeoples = OrderExamineResverUtils.getInstance().getExaminerIds();

                if (currentAgencyItem == null || StringUtils.isEmpty(currentAgencyItem.getAgencyId())) {
                    message = "请选择体检机构";
                } else if (StringUtils.isEmpty(date)) {
                    message = "请选择体检时间";
                } else if (checkPeoples == null || checkPeoples.size() <= 0) {
                    message = "请选择体检人";
                } else if (requiredCounts != null && requiredCounts.size() > 0) {
                    int editCount = 0;
                    for (Integer value : requiredCounts) {
                        if (value > editCount) {
                            editCount = value;
                        }
                    }
                    if (editCount > 0) {
                        if (checkPeoples.size() < editCount) {
                            message = "请选择" + editCount + "个体检人";
                        } else {
                            status = KeyStatue_Success;
                            message = "";
                            deliveryTypeExamineResver = new DeliveryTypeExamineResver();
                            deliveryTypeExamineResver.setAgencyId(currentAgencyItem.getAgencyId());
                            deliveryTypeExamineResver.setBookDate(date);
                            deliveryTypeExamineResver.setExaminerIds(checkPeoples);
                        }
                    }
                }

            } else {
                message = null;
            }
            // The result is built after all checks, so an exception in them leaves result null.
            result = new DeliveryTypeResult();
            result.setScrollPosition(33);
            result.setStatus(status);
            result.setMessage(message);
            result.setDeliveryTypes(deliveryTypeExamineResver);
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeOil  : " + e.getMessage());
        }
        return result;
    }

    /**
     * Hidden area: status failed and message null, so the order fails without a toast. Visible
     * area with empty text: failure with a prompt. Visible with text: success carrying the
     * account; the payload is set in both visible cases.
     */
    private DeliveryTypeResult getDeliveryTypeOtherRechargeAccount(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter) {
        if (confirmActivity == null || confirmPresenter == null) {
            return null;
        }
        DeliveryTypeResult result = null;
        try {
            result = new DeliveryTypeResult();
            int status = KeyStatue_Failed;
            String message = null;
            DeliveryTypesRechargeAccount deliveryTypesRechargeAccount = null;
            //充值账号输入区域可见时才读取账号
            View view = confirmActivity.findViewById(R.id.order_confirm_other_recharge_rl);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                deliveryTypesRechargeAccount = new DeliveryTypesRechargeAccount();
                String account = ((EditText) confirmActivity.findViewById(R.id.order_confirm_other_recharge_edt)).getText().toString();
                status = KeyStatue_Success;
                if (StringUtils.isEmpty(account)) {
                    status = KeyStatue_Failed;
                    message = "请输入充值账号";
                    result.setScrollPosition(33);
                }
                deliveryTypesRechargeAccount.setAccount(account);
            }
            result.setScrollPosition(33);
            result.setStatus(status);
            result.setMessage(message);
            result.setDeliveryTypes(deliveryTypesRechargeAccount);
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeOtherRechargeAccount  : " + e.getMessage());
            result = null;
        }
        return result;
    }


    /**
     * A missing candle view gives failure with a null message. Otherwise each non-empty entry is
     * parsed as an int, and entries that are not numbers are logged and skipped. Only the count is
     * compared with the largest value in requiredCounts. Example: maximum 3 with inputs "1", "",
     * "2" parses two numbers and asks for the full digits. A null or empty requiredCounts keeps
     * the default error.
     */
    private DeliveryTypeResult getDeliveryTypeNumCandle(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter, List<Integer> requiredCounts) {
        if (confirmActivity == null || confirmPresenter == null) {
            return null;
        }
        DeliveryTypeResult result = null;
        try {
            int status = KeyStatue_Failed;
            String message = "数字蜡烛下单属性错误";

            DeliveryTypeNumCandle deliveryTypeNumCandle = null;
            //数字蜡烛
            DeliveryTypeNumInputView deliveryTypeNumInputView = (DeliveryTypeNumInputView) confirmActivity.findViewById(R.id.order_confirm_num_candle_dntiv);
            if (deliveryTypeNumInputView != null) {
                if (requiredCounts != null && requiredCounts.size() > 0) {
                    int editCount = 0;
                    for (Integer value : requiredCounts) {
                        if (value > editCount) {
                            editCount = value;
                        }
                    }

                    if (editCount > 0) {
                        List<String> list = deliveryTypeNumInputView.getResult();
                        List<Integer> candleNumberList = new ArrayList<>();
                        if (list != null) {
                            Iterator iteratorEtrr = list.iterator();

                            while (iteratorEtrr.hasNext()) {
                                String txt = (String) iteratorEtrr.next();

                                try {
                                    if (!StringUtils.isEmpty(txt)) {
                                        candleNumberList.add(Integer.parseInt(txt));
                                    }
                                } catch (Exception e) {
                                    Logger.e(TAG, "getResult  : " + txt + "   " + e.getMessage());
                                }
                            }
                        }
                        if (candleNumberList.size() <= 0) {
                            message = "请填写数字蜡烛的数字";
                        } else if (candleNumberList.size() < editCount) {
                            message = "请填写数字蜡烛的完整数字";
                        } else {
                            status = KeyStatue_Success;
                            deliveryTypeNumCandle = new DeliveryTypeNumCandle();
                            deliveryTypeNumCandle.setCandleNumbers(candleNumberList);
                            message = null;
                        }
                    }
                }
            } else {
                message = null;
            }
            result = new DeliveryTypeResult();
            // Failures here scroll to 130 rather than 33.
            result.setScrollPosition(130);
            result.setStatus(status);
            result.setMessage(message);
            result.setDeliveryTypes(deliveryTypeNumCandle);
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeOil  : " + e.getMessage());
        }
        return result;
    }

    /**
     * With a delivery address, the ID number and name come from that address; a missing address or
     * either value empty fails with a prompt to add them to the address. Without one, the rows
     * tagged 11 and then 10 are read, and only the first missing one is reported. The entity is
     * attached even on failure.
     */
    private DeliveryTypeResult getDeliveryTypeIDInfo(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter, RespAddress respAddress) {
        if (confirmActivity == null || confirmPresenter == null) {
            return null;
        }
        int status = KeyStatue_Success;
        String message = null;
        DeliveryTypeResult result = null;
        try {
            result = new DeliveryTypeResult();
            boolean isAddress = confirmPresenter.needsDeliveryAddress();
            String identity = null;
            String name = null;
            if (isAddress) {
                if (respAddress != null) {
                    // idCard is preferred; identity is used only when idCard is empty.
                    identity = respAddress.getIdCard();
                    if (StringUtils.isEmpty(identity)) {
                        identity = respAddress.getIdentity();
                    }
                    if (StringUtils.isEmpty(identity)) {
                        // The empty-string fallback still counts as empty, so the check below
                        // fails.
                        identity = "";
                    }

                    name = respAddress.getName();
                }
                if (StringUtils.isEmpty(identity) || StringUtils.isEmpty(name)) {
                    status = KeyStatue_Failed;
                    message = "请在收货地址中录入姓名、身份证号";
                    result.setScrollPosition(33);
                }
            } else {
                identity = getDeliveryTypeInputInfo(confirmActivity, 11);
                if (StringUtils.isEmpty(identity)) {
                    status = KeyStatue_Failed;
                    message = "请输入身份证号";
                    result.setScrollPosition(130);
                } else {
                    name = getDeliveryTypeInputInfo(confirmActivity, 10);
                    if (StringUtils.isEmpty(name)) {
                        status = KeyStatue_Failed;
                        message = "请输入姓名";
                        result.setScrollPosition(130);
                    }
                }
            }
            result.setStatus(status);
            result.setMessage(message);
            DeliveryTypesIdEntity deliveryTypesIdEntity = new DeliveryTypesIdEntity();
            deliveryTypesIdEntity.setIdentity(identity);
            deliveryTypesIdEntity.setName(name);
            result.setDeliveryTypes(deliveryTypesIdEntity);
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeOil  : " + e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Mode 1 needs a delivery time; the store id is copied from the first cached store when there
     * is one, and a missing store is not a failure. Mode 2 checks a store id above 0, then the
     * time, then name and mobile. Any other mode passes with a null payload.
     */
    private DeliveryTypeResult getDeliveryTypedistribution(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter, int distributionType) {
        if (confirmActivity == null || confirmPresenter == null) {
            return null;
        }
        DeliveryTypeResult result = null;
        try {
            int status = KeyStatue_Success;
            String message = null;
            DeliveryDistribution deliveryDistribution = null;
            if (distributionType == 1) {
                deliveryDistribution = getPsDistribution();
                if (StringUtils.isEmpty(getPsDistribution().getTime())) {
                    status = KeyStatue_Failed;
                    message = "请选择配送时间";
                }
                OrderStoreItem orderStoreItem = getPsStore();
                if (orderStoreItem != null) {
                    deliveryDistribution.setStore(orderStoreItem.getStoreId());
                }
            } else if (distributionType == 2) {
                deliveryDistribution = getzTDistribution();
                if (deliveryDistribution == null || deliveryDistribution.getStore() <= 0) {
                    status = KeyStatue_Failed;
                    message = "请选择自提门店";
                } else {
                    if (StringUtils.isEmpty(deliveryDistribution.getTime())) {
                        status = KeyStatue_Failed;
                        message = "请选择提货时间";
                    } else if (StringUtils.isEmpty(deliveryDistribution.getName()) || StringUtils.isEmpty(deliveryDistribution.getMobile())) {
                        status = KeyStatue_Failed;
                        message = "请填写提货人信息";
                    }
                }
            }
            result = new DeliveryTypeResult();
            result.setScrollPosition(33);
            result.setStatus(status);
            result.setMessage(message);
            result.setDeliveryTypes(deliveryDistribution);
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeOil  : " + e.getMessage());
        }
        return result;
    }

    /**
     * Order type 3 takes the card from SKU attribute 9 and, if it is missing, fails with a retry
     * message; other types read the input row tagged 9 and scroll to 130 when it is empty. The
     * payload is attached even on failure.
     */
    private DeliveryTypeResult getDeliveryTypeOil(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter, int productOrderType) {
        if (confirmActivity == null || confirmPresenter == null) {
            return null;
        }
        int status = KeyStatue_Success;
        String oilCard = null;
        String message = null;
        DeliveryTypeResult result = null;
        try {
            result = new DeliveryTypeResult();
            if (3 == productOrderType) {
                //充值中心时，从充值属性中获取
                oilCard = getRechargeValue(confirmPresenter, 9);
                if (StringUtils.isEmpty(oilCard)) {
                    message = "下单属性异常，请返回重试";
                    status = KeyStatue_Failed;
                }
            } else {
                oilCard = getDeliveryTypeInputInfo(confirmActivity, 9);
                if (StringUtils.isEmpty(oilCard)) {
                    message = "请输入充值油卡号";
                    status = KeyStatue_Failed;
                    result.setScrollPosition(130);
                }
            }
            result.setStatus(status);
            result.setMessage(message);
            DeliveryTypesOil deliveryTypesOil = new DeliveryTypesOil();
            deliveryTypesOil.setOilCard(oilCard);
            result.setDeliveryTypes(deliveryTypesOil);
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeOil  : " + e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Order types 4 and 5 take the phone from SKU attribute 8; others read the phone field with
     * spaces removed and scroll to 33 when it is empty. The payload is attached even on failure.
     */
    private DeliveryTypeResult getDeliveryTypeMobile(final OrderConfirmActivity confirmActivity, final OrderConfirmPresenter confirmPresenter, int productOrderType) {
        if (confirmActivity == null || confirmPresenter == null) {
            return null;
        }
        int status = KeyStatue_Success;
        String mobile = null;
        String message = null;
        DeliveryTypeResult result = null;
        try {
            result = new DeliveryTypeResult();
            if (4 == productOrderType || 5 == productOrderType) {//充值中心从属性中获取
                mobile = getRechargeValue(confirmPresenter, 8);
                if (StringUtils.isEmpty(mobile)) {
                    message = "下单属性异常，请返回重试";
                    status = KeyStatue_Failed;
                }
            } else {
                EditText editText = (EditText) confirmActivity.findViewById(R.id.order_comfirm_phum_edt);
                mobile = editText.getText().toString();
                mobile = StringUtils.removeSpaces(mobile);
                if (StringUtils.isEmpty(mobile)) {
                    message = "请输入下单手机号";
                    status = KeyStatue_Failed;
                    result.setScrollPosition(33);
                }
            }
            result.setStatus(status);
            result.setMessage(message);
            DeliveryTypesMobile deliveryTypesMobile = new DeliveryTypesMobile();
            deliveryTypesMobile.setMobile(mobile);
            result.setDeliveryTypes(deliveryTypesMobile);
        } catch (Exception e) {
            Logger.e(TAG, "getDeliveryTypeMobile  : " + e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Result of one type check: status uses the KeyStatue_* values, message is the toast text
     * (null means no toast), scrollPosition goes to fullScroll when it is above 0, and
     * deliveryTypes is the payload that getDeliveryTypeInfo puts in its map on success.
     */
    class DeliveryTypeResult {
        private int status;
        private String message;
        private int scrollPosition;
        private DeliveryTypes deliveryTypes;

        public DeliveryTypes getDeliveryTypes() {
            return deliveryTypes;
        }

        public String getMessage() {
            return message;
        }

        public int getScrollPosition() {
            return scrollPosition;
        }

        public int getStatus() {
            return status;
        }

        public void setDeliveryTypes(DeliveryTypes deliveryTypes) {
            this.deliveryTypes = deliveryTypes;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setScrollPosition(int scrollPosition) {
            this.scrollPosition = scrollPosition;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

}
