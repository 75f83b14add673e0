/*
 * Wraps BodyBean, one recommended community: its id, logo address, name, alias and category type.
 * These are read-only strings with no setters, so they are filled from outside.
 */
package com.priritor.special.models.entity;

/**
 * The recommended communities of the cloud-chain home.
 */
public class CloudChainHomeRecommendedData {

    /**
     * Static, so it can be built without an outer instance.
     */
    public static class BodyBean {

        private String id;
        private String logo_url;
        private String organization;
        private String org_alias;
        private String category_type;

        public String getId() {
            return id;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public String getOrganization() {
            return organization;
        }

        public String getOrg_alias() {
            return org_alias;
        }

        public String getCategory_type() {
            return category_type;
        }
    }
}
