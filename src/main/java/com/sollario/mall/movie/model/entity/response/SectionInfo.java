/*
 * Holds one seat section's id, name and amounts alongside two int icon fields, all as plain
 * serializable properties with no checks or derived values.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * A seat section of a showtime and its price (fen); the icons are set by the seat screen.
 */
public class SectionInfo implements Serializable {

    private String sectionId;
    private String name;
    /**
     * Price is in fen per the class comment; fee is a separate int that nothing here adds to it,
     * so a caller wanting both sums them itself.
     */
    private int price;
    private int fee; // 服务费
    /**
     * Both icon ints read 0 until set, so a reader cannot tell an unset icon from one set to 0.
     */
    private int iconResource;
    private int iconResourceLovers;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public int getIconResourceLovers() {
        return iconResourceLovers;
    }

    public void setIconResourceLovers(int iconResourceLovers) {
        this.iconResourceLovers = iconResourceLovers;
    }
}
