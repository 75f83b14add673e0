package com.priritor.special.views.bean;

/**
 * A gson bean of the server's answer; callers read none of its fields.
 */
public class BCarTrackInfoBean {
}
