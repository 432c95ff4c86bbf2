/*
 * Serializable holder for two strings, an info id and a name, each with a plain getter and setter
 * and no checks.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * An audience identity chosen for a real-name ticket.
 */
public class FilmAudienceIdentity implements Serializable {

    private String infoId;
    private String name;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
