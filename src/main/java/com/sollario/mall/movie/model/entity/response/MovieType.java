package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * The screening type of a film (2D, 3D, IMAX, ...).
 */
public class MovieType implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
