/*
 * Exposure record for one product. The constructor fills the inherited activity, shift and page
 * ids, while spuId is a single id kept apart from the inherited spuIds list.
 */
package com.rensarix.datareport.model;

import androidx.annotation.NonNull;

public class ViewExposureModel extends ReportDataParam {

    private String spuId;

    public ViewExposureModel(String spuId, String aId, String bId, String pId) {
        this.spuId = spuId;
        setaId(aId);
        setbId(bId);
        setpId(pId);
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }


    /**
     * Omits pId and puts no separator between parts, giving for example "spuId: 1aId: 2bId: 3".
     */
    @NonNull
    @Override
    public String toString() {
        return "spuId: " + spuId + "aId: " + getaId() + "bId: " + getbId();
    }
}
