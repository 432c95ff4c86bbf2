/*
 * Holds the result of checking whether a product can be delivered to an address, together with
 * string keys and int codes used around that check. isLimit is 1 when delivery is restricted and 0
 * when it is not. checkStatus picks how the tip is shown, 1 as a plain hint and 2 as a dialog.
 * addressType tells how to read addressValue: 1 means a saved receiving-address id, 2 means a
 * region id.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class DeliveryCheck implements Serializable {


    public static String SP_addressType="SP_good_addressType";
    public static String SP_addressValue="SP_good_addressValue";

    /**
     * CHECK_FAILED and CHECK_SUCCESS share the values 1 and 0 with CITY_LIMIT and CITY_UNLIMIT, so
     * a bare int does not show which code set it came from.
     */
    public static int  CHECK_FAILED=1;
    public static int CHECK_SUCCESS=0;

    public static int  AddrType_addrId=1;
    public static int  AddrType_RegionId=2;

    public static int  CITY_UNLIMIT=0;
    public static int  CITY_LIMIT=1;
    //是否限制,是否在配货地址范围内(1限制,0不限制),如果数据为0,没有限制
    private int isLimit;

    //检测状态 1:普通提示,2.弹框,空或null不显示任何提示，
    private int checkStatus;
    //提示语 isLimit为1时,非当地城市，原产地直发，每单继续运费;
    // 或没有收货地址，请选择收货地址
    private String tip;

    //默认地址（不限制地址对象为空）
    private String address;

    //地址类型（1.addressId 2.linkAddressRegionId）
    private int addressType;

    //addresstype = 1 , 系统内存收货地址的id
    //addresstype = 2, 不限制地址的id
    private int addressValue;

    public String getAddress() {
        return address;
    }

    public int getAddressType() {
        return addressType;
    }

    public int getAddressValue() {
        return addressValue;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public String getTip() {
        return tip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public void setAddressValue(int addressValue) {
        this.addressValue = addressValue;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
