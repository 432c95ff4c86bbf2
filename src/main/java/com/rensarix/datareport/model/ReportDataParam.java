/*
 * Common parameters attached to each event: page, activity and shift ids, a product id list, send
 * and end times, and a list page id. ReportData and ViewExposureModel extend it, and the list can
 * be set directly or from a JSON string.
 */
package com.rensarix.datareport.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import app.util.JsonUtils;

import com.google.gson.annotations.JsonAdapter;

public class ReportDataParam implements Serializable {

    //公共参数
    private String pId;//页面id
    private String aId;//活动id
    private String bId;//班次id
    private List<String> spuIds; //商品id集合
    /**
     * When Gson serializes this field, LongDefaultJsonAdapter writes 0 as null and any other value
     * as a quoted string. The same rule applies to eT.
     */
    @JsonAdapter(LongDefaultJsonAdapter.class)
    private long sT;//发送时间
    @JsonAdapter(LongDefaultJsonAdapter.class)
    private long eT;//结束时间
    private String tId; //list页面id


    public List<String> getSpuIds() {
        return spuIds;
    }

    /**
     * A null or empty list gives "". Otherwise this returns the JsonUtils text of the list, and
     * any exception also falls back to "".
     */
    public String getSpuIdsJson() {
        try {
            if (spuIds == null || spuIds.size() <= 0) {
                return "";
            }
            return JsonUtils.toJson(spuIds);
        } catch (Exception e) {

        }
        return "";
    }

    public String getaId() {
        return aId;
    }

    public String getbId() {
        return bId;
    }

    public long geteT() {
        return eT;
    }

    public String getpId() {
        return pId;
    }

    public long getsT() {
        return sT;
    }

    public String gettId() {
        return tId;
    }

    /**
     * A null or empty string leaves the current list unchanged. A parse exception is swallowed
     * before the assignment runs, so the old list stays in place as well.
     */
    public void setSpuIds(String spuIds) {
        if (TextUtils.isEmpty(spuIds)) {
            return;
        }
        try {
            this.spuIds = JsonUtils.fromJson(spuIds, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
        }
    }

    public void setSpuIds(List<String> spuIds) {
        this.spuIds = spuIds;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public void seteT(long eT) {
        this.eT = eT;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void setsT(long sT) {
        this.sT = sT;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    @Override
    public String toString() {
        // Joins the fields with commas. spuIds prints in the list's own toString form, and null
        // fields print as null.
        return pId + "," + aId + "," + bId + "," + spuIds + "," + sT + "," + eT + "," + tId;
    }
}
