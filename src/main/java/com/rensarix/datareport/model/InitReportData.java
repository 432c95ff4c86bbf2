/*
 * Start-up request body, pairing the shared header (token set to null) with the device snapshot
 * that requestStartUpData posts.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

public class InitReportData implements Serializable {


    private RequestHead head;
    private EquipmentParam equipmentParam;

    public EquipmentParam getEquipmentParam() {
        return equipmentParam;
    }

    public RequestHead getHead() {
        return head;
    }

    public void setEquipmentParam(EquipmentParam equipmentParam) {
        this.equipmentParam = equipmentParam;
    }

    public void setHead(RequestHead head) {
        this.head = head;
    }
}
