/*
 * Describes one cinema service by name, title and description, three independent strings with
 * plain accessors; the class is Serializable, adds no logic, and any field left unset reads null.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * A service a cinema offers (parking, 3D glasses, ...).
 */
public class Service implements Serializable {

    private String name;
    private String title;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
