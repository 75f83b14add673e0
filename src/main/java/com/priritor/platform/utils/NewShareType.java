/*
 * Lists the share targets in a fixed order, which ShareTypes copies into its preset lists.
 */
package com.priritor.platform.utils;

/**
 *分享方式的枚举类
 *新的分享区分微信/微信朋友圈, QQ/QQ空间
 */
public enum NewShareType {
	
	搜悦好友,
	
	微博,
	
	微信,
	
	朋友圈,
	
	QQ,
	
	QQ空间,
	
	兴趣圈,
	
	举报;
}
