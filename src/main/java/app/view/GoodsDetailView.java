package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.AttrsBatch;
import com.sollario.mall.goodbusiness.model.entity.CombinationGoodInfo;
import com.sollario.mall.goodbusiness.model.entity.DeliveryCheck;
import com.sollario.mall.goodbusiness.model.entity.GoodBuyerShowInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.ProductImgDetail;
import com.sollario.mall.goodbusiness.model.entity.ProductStuitableCoupon;
import com.sollario.mall.goodbusiness.model.entity.RespStoreList;
import com.sollario.mall.user.model.entity.response.RespAddress;

import java.util.List;

/**
 * GoodsDetailFragment
 */

public interface GoodsDetailView extends MvpView {
    /**
     * 该商品没有商品信息
     *
     * @param errorCode 错误码
     */
    void showNullProduct(String errorCode);

    /**
     * 展示商品基本信息
     *
     * @param info 商品基本信息
     */
    void showProductInfo(GoodsDetail info);

    /**
     * 展示商品详情
     *
     * @param detailImgs 商品详情图片
     */
    void showProductDesc(List<ProductImgDetail> detailImgs);

    /**
     * 展示批量属性
     *
     * @param attrsBatch 批量属性
     */
    void showAttrsBatch(AttrsBatch attrsBatch);

    /**
     * 展示买家须知
     *
     * @param kbuyerInfo 买家须知
     */
    void showBuyerInfo(GoodBuyerShowInfo kbuyerInfo);

    /**
     * 展示物流城市列表、默认城市等物流信息，共用服务类接口
     *
     * @param provinceId       省份ID
     * @param prcodeDeliverFee 邮费信息
     * @param deliveryCitys    城市列表
     */
    void showDeliveryCity(String provinceId, String prcodeDeliverFee, List<String> deliveryCitys);

    /**
     * 展示物流城市列表、默认城市等物流信息，共用服务类接口
     *
     * @param districtId      行政区域ID
     * @param prcodeCityName  原始城市名称
     * @param deliveryEntrity 物流费用查询实体
     * @param isOk            调用是否有效
     */
    void showDeliveryCheck(String districtId, String prcodeCityName, DeliveryCheck deliveryEntrity, boolean isOk);

    /**
     * 展示拼团信息
     *
     * @param nearbyGroupInfo 附近拼团信息
     */
    void showCombinationInfo(CombinationGoodInfo nearbyGroupInfo);

    /**
     * 展示兑换门店
     *
     * @param xPos           经度
     * @param yPos           纬度
     * @param exchangeStores 兑换门店信息
     */
    void showExchangeStore(String xPos, String yPos, RespStoreList exchangeStores);

    /**
     * 展示该商品适用的优惠券
     *
     * @param stuitableCoupons 适用优惠券
     */
    void showProductStuitableCoupon(ProductStuitableCoupon stuitableCoupons);


    /**
     * 展示地址列表，共用服务类接口
     *
     * @param addAddressList 物流列表
     */
    void showDeliveryAddrInfo(List<RespAddress> addAddressList);

    /**
     * 弹出通用toast
     *
     * @param msg 异常信息
     */
    void toast(String msg);
}
