/*
 * Holds three guide strings with getters and setters; unlike the comment and reply models, it is
 * not Serializable.
 */
package com.veldania.priritor.circle.model;

/**
 * The guide to the task centre that a login answer may carry.
 */
public class TaskCenterInfo {

    /**
     * guide_isforced is a String, not a boolean, so callers must compare its text.
     */
    private String guide_isforced;
    private String guide_url;
    private String guide_msg;

    public String getGuide_isforced() {
        return guide_isforced;
    }

    public void setGuide_isforced(String guide_isforced) {
        this.guide_isforced = guide_isforced;
    }

    public String getGuide_url() {
        return guide_url;
    }

    public void setGuide_url(String guide_url) {
        this.guide_url = guide_url;
    }

    public String getGuide_msg() {
        return guide_msg;
    }

    public void setGuide_msg(String guide_msg) {
        this.guide_msg = guide_msg;
    }
}
