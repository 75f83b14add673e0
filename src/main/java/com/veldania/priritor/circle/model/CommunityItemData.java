package com.veldania.priritor.circle.model;

/**
 * An entry of a community list.
 */
public class CommunityItemData {
}
