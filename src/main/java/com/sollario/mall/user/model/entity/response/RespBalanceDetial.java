/*
 * Carries one page of balance records: a Page with the paging numbers and a list of
 * RespBalanceList entries for that page.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of balance records.
 */
public class RespBalanceDetial implements Serializable {
    private Page page;
    /**
     * record is null when never set, so check it before iterating.
     */
    private List<RespBalanceList> record;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<RespBalanceList> getRecord() {
        return record;
    }

    public void setRecord(List<RespBalanceList> record) {
        this.record = record;
    }

    /**
     * Paging of the records.
     */
    public static class Page implements Serializable {
        /**
         * pageNum, pageSize and total are ints. With total 45 and pageSize 20 there are (45 + 20 -
         * 1) / 20 = 3 pages, and the last one holds 5 records; a pageSize of 0 must be checked
         * before such a division.
         */
        private int pageNum;
        private int pageSize;
        private int total;

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
