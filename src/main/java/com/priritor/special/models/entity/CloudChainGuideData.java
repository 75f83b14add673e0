package com.priritor.special.models.entity;

/**
 * The cloud-chain guide of a community; its callers read none of its fields.
 */
public class CloudChainGuideData {
}
