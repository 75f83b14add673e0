package com.veldania.priritor.im.module;

/**
 * A picture expression of the IM expression packages.
 */
public class ExpressionBean {
}
