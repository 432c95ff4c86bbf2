/*
 * Serializable holder with three string fields, each with a plain getter and setter. Nothing is
 * validated, so any field may be null.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * An actor of a film: name, role and avatar picture.
 */
public class Actor implements Serializable {

    private String name;
    private String role;
    /**
     * The avatar address is kept as a plain string and is not checked or resolved here.
     */
    private String avatarAddress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }
}
