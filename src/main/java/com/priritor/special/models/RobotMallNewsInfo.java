package com.priritor.special.models;

/**
 * A gson bean of the server's answer; callers read none of its fields.
 */
public class RobotMallNewsInfo {
}
