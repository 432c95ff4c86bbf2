/*
 * Wraps one cart line: product, chosen SKU, a selection flag, a view type and an update time. The
 * SKU's options exist both as a list and as one delimited string; DBtoObject rebuilds the list
 * from the string and ObjecttoDB rebuilds the string from the list, both with splitStr, so the two
 * mirror each other.
 */
package com.sollario.mall.orders.model.entity;

import com.rensarix.baselibrary.AppLog;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class CartItem implements Serializable,Cloneable{
    private long updatetime;//数据最后更新时间
    private CartProduct productBaseInfo;
    private CartSku sku;
    private boolean selected;//该属性只做了解，不用作网络请求
    private int viewType;//0--有效商品；  1--失效商品；
    /**
     * Delimiter for both conversions; it has no regex metacharacters, so String.split matches it
     * literally, and changing it stops strings joined with the old value from splitting.
     */
    private final String splitStr = "/@#/";

    public CartItem(){

    }
    public CartItem(CartProduct productBaseInfo, CartSku sku) {
        this.productBaseInfo = productBaseInfo;
        this.sku = sku;
    }

    public CartProduct getProductBaseInfo() {
        return productBaseInfo;
    }

    public void setProductBaseInfo(CartProduct productBaseInfo) {
        this.productBaseInfo = productBaseInfo;
    }

    public CartSku getSku() {
        return sku;
    }

    public void setSku(CartSku sku) {
        this.sku = sku;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * 数据库显示数据转换对象
     */
    public void DBtoObject(){
        // Example: "Red/@#/XL" becomes the list ["Red", "XL"], which replaces any earlier list.
        // split drops trailing empty pieces, so "Red/@#/" gives ["Red"]. Errors are logged, not
        // thrown.
        if (sku!=null && !StringUtils.isEmpty(sku.getOptionsStr())){
            try {
                String[] arr = sku.getOptionsStr().split(splitStr);
                if (arr !=null && arr.length>0){
                    sku.setOptions(new ArrayList<String>());
                    Collections.addAll(sku.getOptions(),arr);
                }
            } catch (Exception e) {
                AppLog.log("cardList","OptiontranToList  : "+e.getMessage());
            }
        }
    }

    /**
     * 对象转换成数据库显示数据
     */
    public void ObjecttoDB(){
        // Joins in order, e.g. ["Red", "XL"] becomes "Red/@#/XL". While tem is still empty, an
        // empty entry does not start the string, so the next entry becomes the first piece. After
        // a logged exception, tem is still written back with whatever was joined so far.
        if (sku!=null && sku.getOptions()!=null && sku.getOptions().size()>0){
            String tem = null;
            try {
                  for(int i=0; i<sku.getOptions().size(); i++){
                      if (StringUtils.isEmpty(tem))
                      {
                          tem = sku.getOptions().get(i);
                      }else {
                          tem += splitStr+sku.getOptions().get(i);
                      }
                  }
            } catch (Exception e) {
                AppLog.log("cardList","OptiontranToStr  : "+e.getMessage());
            }
            sku.setOptionsStr(tem);
        }
    }

    /**
     * Shallow copy: the clone shares productBaseInfo and sku with the original, so editing the
     * copy's SKU options also edits the original's. Returns null only if super.clone throws.
     */
    @Override
    public Object clone(){
        Object o =null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }
}
