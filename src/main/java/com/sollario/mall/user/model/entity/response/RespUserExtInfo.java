/*
 * Wraps a single nested DefaultCommunity object in a serializable bean, so the community's id,
 * name, logo and address travel as one unit.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Extra user information: the default colleague community.
 */
public class RespUserExtInfo implements Serializable {
    /**
     * Null until setDefaultCommunity is called; read it through getDefaultCommunity only after a
     * null check.
     */
    private DefaultCommunity defaultCommunity;

    public DefaultCommunity getDefaultCommunity() {
        return defaultCommunity;
    }

    public void setDefaultCommunity(DefaultCommunity defaultCommunity) {
        this.defaultCommunity = defaultCommunity;
    }

    /**
     * The community the user belongs to by default.
     */
    public static class DefaultCommunity implements Serializable {
        /**
         * The nested class implements Serializable too, because serializing the outer bean
         * serializes this object; the id is a primitive int, so an unset id reads 0, while the
         * three String fields read null.
         */
        private int communityId;
        private String name;
        private String logo;
        private String address;

        public int getCommunityId() {
            return communityId;
        }

        public void setCommunityId(int communityId) {
            this.communityId = communityId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
