/*
 * Body of one upload in requestEvent: the shared header plus one group's ReportData list,
 * serialized with JsonUtils and then posted.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;
import java.util.List;

public class EventReport implements Serializable {

    private RequestHead head;
    private List<ReportData> serviceDatas;

    public RequestHead getHead() {
        return head;
    }

    public List<ReportData> getServiceDatas() {
        return serviceDatas;
    }

    public void setHead(RequestHead head) {
        this.head = head;
    }

    public void setServiceDatas(List<ReportData> serviceDatas) {
        this.serviceDatas = serviceDatas;
    }
}
