/*
 * Serializable holder for a hall's string id, name and limit text, with plain accessors. The limit
 * is free text, and nothing here parses or enforces it.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * The hall of a showtime.
 */
public class Hall implements Serializable {

    private String hallId;
    private String name;
    private String limit; // 影厅限制说明

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
