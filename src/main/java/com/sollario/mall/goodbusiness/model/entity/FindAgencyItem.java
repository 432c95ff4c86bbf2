/*
 * Holds one agency search result as its id, name, type and image, with an int distance and sale
 * count. Two static nested classes add detail: Location for coordinates and district, PackageMeta
 * for the lowest package price and a package count. All three classes are Serializable, so an item
 * serializes together with its nested parts.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class FindAgencyItem implements Serializable {
    private String agencyId;
    private String agencyName;
    private String agencyType;
    private String imgUrl;
    /**
     * distance and saleCount are ints that read 0 until set.
     */
    private int distance;
    private int saleCount;
    /**
     * location and packageMeta stay null until set, so check them before reading their fields.
     */
    private Location location;
    private PackageMeta packageMeta;

    public String getAgencyId() {
        return agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getAgencyType() {
        return agencyType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getDistance() {
        return distance;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public Location getLocation() {
        return location;
    }

    public PackageMeta getPackageMeta() {
        return packageMeta;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setAgencyType(String agencyType) {
        this.agencyType = agencyType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setPackageMeta(PackageMeta packageMeta) {
        this.packageMeta = packageMeta;
    }

    /**
     * Coordinates are strings and need parsing before any math; districtName is a place name kept
     * beside them.
     */
    public static class Location implements Serializable {
        private String longitude;
        private String latitude;
        private String districtName;

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

    }

    /**
     * Both are ints that read 0 until set; minPrice is one value, not a range.
     */
    public static class PackageMeta implements Serializable {
        private int minPrice;
        private int count;

        public int getMinPrice() {
            return minPrice;
        }

        public int getCount() {
            return count;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

}
