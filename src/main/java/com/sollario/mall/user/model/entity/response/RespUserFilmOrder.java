/*
 * Holds two Count wrappers, one for today and one for the whole period, each with a single int; a
 * number is read as getToday().getCount() or getAll().getCount().
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Unwatched movie orders: today and in all.
 */
public class RespUserFilmOrder implements Serializable {
    /**
     * Both wrappers start null, so check them before calling getCount.
     */
    private Count today;
    private Count all;

    public Count getToday() {
        return today;
    }

    public void setToday(Count today) {
        this.today = today;
    }

    public Count getAll() {
        return all;
    }

    public void setAll(Count all) {
        this.all = all;
    }

    /**
     * A number of orders.
     */
    public static class Count implements Serializable {
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
