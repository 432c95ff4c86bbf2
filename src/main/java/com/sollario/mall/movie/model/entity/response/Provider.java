/*
 * Holds a provider's name as the single serializable field, read and written through one getter
 * and setter.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * The ticket provider of a showtime.
 */
public class Provider implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
