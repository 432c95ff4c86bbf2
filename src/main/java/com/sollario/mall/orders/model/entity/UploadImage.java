/*
 * A serializable bean pairing a String serviceId with a list of image strings. setImages keeps the
 * caller's list reference, so later changes to that list show through getImages.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class UploadImage implements Serializable {

    private String serviceId;
    private List<String> images;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
