/*
 * Keeps the in-progress order in a process-wide singleton: the cart lines as CreateOrderSku, plus
 * remark, order type, pay type, cart-refresh count, activity, business and delay info. saveOrder
 * stores a snapshot taken from a ProductItem list, and reset clears the fields it lists, so state
 * survives between screens until one of them runs. The class also converts between CreateOrderSku
 * and ProductItem, GoodsSku and TiedSku. Each list converter skips null elements and returns null,
 * not an empty list, when nothing is produced.
 */
package com.sollario.mall.orders.utils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayPostponeInfo;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.ProductInfo;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ProductSku;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;
import com.sollario.mall.orders.model.entity.TiedSku;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单缓存
 */

public class OrderCacheUtils
{
    /** 下单message */
    private String                     remark         = null;

    /**
     * Created on first getInstance call; the cached fields then live as long as the process unless
     * reset or overwritten.
     */
    private static OrderCacheUtils     inst           = null;

    /** 订单类别 */
    private int                        orderType;

    //下单页面返回更新购物车标志
    private int                        cartCount      = 0;

    private ReqOrderActive             activeInfo     = null;
    /**
     * Starts as an empty list, but reset, saveOrder and setPayCartList can store null, so readers
     * must handle null.
     */
    private List<CreateOrderSku>       payCartList    = new ArrayList<>();
    private ReqOrderBusinessInfo       businessInfo   = null;
    private CardDelayPostponeInfo      delayInfo      = null;

    /**
     * Written by saveOrder and setPayType.
     */
    private int payType = 0;

    public static OrderCacheUtils getInstance()
    {
        if (inst == null)
        {
            inst = new OrderCacheUtils();
        }
        return inst;
    }

    /** 创建一个单商品订单 */
    public List<CreateOrderSku> buildSingleSku(String productName, String imgUrl, String option, int price, int qty)
    {
        // Wraps a single SKU in a one-element list whose options list holds just the given option,
        // even if that option is null. Product and SKU ids stay unset, and price is not
        // multiplied: price 1999 with qty 2 gives one entry with price 1999 and count 2.
        CreateOrderSku orderSku = new CreateOrderSku();
        orderSku.setProductName(productName);
        orderSku.setImgUrl(imgUrl);
        List<String> options = new ArrayList<>();
        options.add(option);
        orderSku.setOptions(options);
        orderSku.setPrice(price);
        orderSku.setCount(qty);
        List<CreateOrderSku> skuList = new ArrayList<>();
        skuList.add(orderSku);
        return skuList;
    }

    /** 转化成 ProductItem */
    public List<ProductItem> toProductItems(List<CreateOrderSku> list)
    {
        // The result list is created only when the first non-null element arrives, so null input,
        // empty input or an all-null list returns null.
        List<ProductItem> items    = null;
        if (list!=null && list.size()>0)
        {
            for (CreateOrderSku src : list )
            {
                if (src == null)
                {
                    continue;
                }

                // Each entry is split into ProductInfo (id, name, virtual flag) and ProductSku
                // (SKU id, image, prices, count, delivery info, options).
                ProductItem dst = new ProductItem();
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(src.getProductId());
                productInfo.setProductName(src.getProductName());
                productInfo.setIsVirtualProduct(src.getIsVirtualProduct());

                ProductSku sku = new ProductSku();
                sku.setSkuId(src.getSkuId());
                sku.setImgUrl(src.getImgUrl());
                sku.setMarketPrice(src.getMarketPrice());
                sku.setPrice(src.getPrice());
                sku.setCount(src.getCount());
                sku.setDeliveryExtInfo(src.getDeliveryExtInfo());
                sku.setOptions(src.getOptions());

                dst.setProductBaseInfo(productInfo);
                dst.setSku(sku);

                if (items==null)
                {
                    items = new ArrayList<>();
                }
                items.add(dst);
            }
        }
        return items;
    }

    /** 转化成 CreateOrderSku*/
    public List<CreateOrderSku> toCreateOrderSkus(List<ProductItem> list)
    {
        // This local shadows the cached field, so the conversion does not change cache state.
        List<CreateOrderSku> payCartList = null;
        if (list!=null && list.size()>0)
        {
            for (ProductItem item : list )
            {
                // Items without a SKU are dropped; for example, three items where one lacks a SKU
                // produce two entries.
                if (item == null || item.getSku() == null)
                {
                    continue;
                }
                CreateOrderSku ci = new CreateOrderSku();
                // With no base info, the entry is still added, but its product id, name and
                // virtual flag stay unset.
                if (item.getProductBaseInfo() != null)
                {
                    ci.setProductId(item.getProductBaseInfo().getProductId());
                    ci.setProductName(item.getProductBaseInfo().getProductName());
                    ci.setIsVirtualProduct(item.getProductBaseInfo().getIsVirtualProduct());
                }

                if (item.getSku() != null)
                {
                    ci.setSkuId(item.getSku().getSkuId());
                    ci.setImgUrl(item.getSku().getImgUrl());
                    ci.setMarketPrice(item.getSku().getMarketPrice());
                    ci.setPrice(item.getSku().getPrice());
                    ci.setCount(item.getSku().getCount());
                    ci.setDeliveryExtInfo(item.getSku().getDeliveryExtInfo());

                    ci.setOptions(item.getSku().getOptions());
                }

                if (payCartList==null)
                {
                    payCartList = new ArrayList<>();
                }
                payCartList.add(ci);
            }
        }
        return payCartList;
    }

    /**
     * Copies only ids, name, image, prices and count; options, delivery info and the virtual flag
     * are left unset. Null handling is the same as in the other list converters.
     */
    public List<CreateOrderSku> fromGoodsSkus(List<GoodsSku> list)
    {
        List<CreateOrderSku> dst = null;
        if (list!=null && list.size()>0)
        {
            for (GoodsSku item : list )
            {
                if (item == null)
                {
                    continue;
                }

                CreateOrderSku ci = new CreateOrderSku();
                ci.setProductId(item.getProductId());
                ci.setProductName(item.getProductName());
                ci.setSkuId(item.getSkuId());
                ci.setImgUrl(item.getImgUrl());
                ci.setMarketPrice(item.getMarketPrice());
                // The entry's price comes from the goods' final price.
                ci.setPrice(item.getFinalPrice());
                ci.setCount(item.getCount());

                if (dst==null)
                {
                    dst = new ArrayList<>();
                }
                dst.add(ci);
            }
        }
        return dst;
    }

    /** TiedSku 转化成 CreateOrderSku */
    public CreateOrderSku fromTiedSku(TiedSku src)
    {
        // Null input gives null output; only id, name, SKU id, price and count are copied.
        if (src == null)
        {
            return null;
        }
        CreateOrderSku dst = new CreateOrderSku();
        dst.setProductId(src.getProductId());
        dst.setProductName(src.getProductName());
        dst.setSkuId(src.getSkuId());
        dst.setPrice(src.getPrice());
        dst.setCount(src.getCount());
        return dst;
    }

    /** 重置 */
    public void reset()
    {
        // Clears the listed fields so a later order does not inherit them.
        setOrderType(0);
        setActiveInfo(null);
        setCartCount(0);
        // After reset the cart list is null rather than empty.
        setPayCartList(null);
        setRemark(null);
        setBusinessInfo(null);
        setDelayInfo(null);
    }

    /**********************************************************************************************************
      * 方法
     **********************************************************************************************************/
    public ReqOrderActive getActiveInfo()
    {
        return activeInfo;
    }

    public int getPayType() {
        return payType;
    }

    public CardDelayPostponeInfo getDelayInfo() {
        return delayInfo;
    }

    public ReqOrderBusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public int getCartCount() {
        return cartCount;
    }

    public List<CreateOrderSku> getPayCartList() {
        return payCartList;
    }

    public String getRemark() {
        return remark;
    }

    public int getOrderType() {
        return orderType;
    }

    public void saveOrder(String remark,List<ProductItem> payItemList,ReqOrderActive activeInfo,ReqOrderBusinessInfo businessInfo,int payType,int cartCount)
    {
        // The items pass through toCreateOrderSkus, so a null or empty list, or one whose items
        // all lack a SKU, stores null. Order type and delay info are left unchanged.
        setPayCartAndRemark(toCreateOrderSkus(payItemList), remark);
        setPayType(payType);
        setBusinessInfo(businessInfo);
        setCartCount(cartCount);
        setActiveInfo(activeInfo);
    }

    /** 支付类别 */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /** 延期信息 */
    public void setDelayInfo(CardDelayPostponeInfo delayInfo) {
        this.delayInfo = delayInfo;
    }

    public void setActiveInfo(ReqOrderActive activeInfo)
    {
        this.activeInfo = activeInfo;
    }

    public void setBusinessInfo(ReqOrderBusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    /** 设置商品列表和留言 */
    public void setPayCartAndRemark(List<CreateOrderSku> payCartList, String remark) {
        // Stores the cart list and the remark in a single call.
        setPayCartList(payCartList);
        setRemark(remark);
    }

    /** 更新购物车 */
    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    /** 订单信息 */
    public void setPayCartList(List<CreateOrderSku> payCartList)
    {
        try
        {

            // Keeps the list reference as given, null included.
            this.payCartList = payCartList;
            if (payCartList!=null)
            {
                for (CreateOrderSku item : payCartList)
                {

                }
            }
        }
        catch (Exception e)
        {
            Logger.e("OrderCacheUtils", "setPayCartlist  : " + e.getMessage());
        }
    }

    /** 留言 */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** 订单类别 */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
