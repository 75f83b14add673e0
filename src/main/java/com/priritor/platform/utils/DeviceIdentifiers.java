/*
 * Holds five fixed identifier key strings, added once in the static block, and two login checks.
 * Both checks read AppConfig.isPlatformApp(): isLoggedIn returns it as is and isNotLoggedIn
 * returns its negation.
 */
package com.priritor.platform.utils;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import deviceinfo.BaseDeviceInfo;

/**
 * <p>Description: 设备标识 以及 判断用户登录状态的工具类</p>
 */
public final class DeviceIdentifiers extends BaseDeviceInfo {
	
	/**
	 * Public and mutable; the keys sit in insertion order, with macAddress first.
	 */
	public static final List<String> IDENTIFIER_KEYS = new ArrayList<>();
	
	static {
		IDENTIFIER_KEYS.add("macAddress");
    	IDENTIFIER_KEYS.add("androidId");
    	IDENTIFIER_KEYS.add("btAddress");
    	IDENTIFIER_KEYS.add("deviceIMEI");
    	IDENTIFIER_KEYS.add("deviceUUID");
	}
	
    /**用户没有登录*/
    public static boolean isNotLoggedIn() {
        return !AppConfig.isPlatformApp();
    }
    
    /**用户已经登录*/
    public static boolean isLoggedIn() {
        return AppConfig.isPlatformApp();
    }
    	
}
