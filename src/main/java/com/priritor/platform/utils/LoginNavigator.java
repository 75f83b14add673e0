/*
 * Opens a login activity chosen by AppConfig.isPlatformApp(): the platform LoginActivity when it
 * is true, the com.veldania one otherwise. Every variant passes the Only_Login extra. The two
 * startLoginForResult overloads start the activity for a result and then apply the
 * left_in/left_out transition. startLogin starts it without a result and without that transition.
 */
package com.priritor.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gctv.R;
import com.veldania.priritor.activity.LoginActivity;

import config.AppConfig;

/**
 * <p>Description: 跳转到登录界面</p>
 */
public final class LoginNavigator {
    
    /**
     * AppConfig.isPlatformApp() picks the login screen: the platform LoginActivity or the
     * com.veldania one. Only_Login is always true here.
     */
    public static void startLoginForResult(Activity activity, int requestCode) {
        if (!AppConfig.isPlatformApp()) {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            intent.putExtra("Only_Login", true);
            activity.startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, com.priritor.platform.activity.LoginActivity.class);
            intent.putExtra("Only_Login", true);
            activity.startActivityForResult(intent, requestCode);
        }
        // Applied after the start call, so it animates the login activity just launched.
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
    
    /**
     * Same as the two-argument form, except that Only_Login takes the caller's onlyLogin value.
     */
    public static void startLoginForResult(Activity activity, int requestCode, boolean onlyLogin) {
        if (!AppConfig.isPlatformApp()) {
        	Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            intent.putExtra("Only_Login", onlyLogin);
            activity.startActivityForResult(intent, requestCode);
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, com.priritor.platform.activity.LoginActivity.class);
			intent.putExtra("Only_Login", onlyLogin);
            activity.startActivityForResult(intent, requestCode);
		}
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
    
    /**
     * Accepts any Context. Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
     * non-Activity context, so that flag is added in that case.
     */
    public static void startLogin(Context context, boolean onlyLogin) {
    	if (!AppConfig.isPlatformApp()) {
    		Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("Only_Login", onlyLogin);
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, com.priritor.platform.activity.LoginActivity.class);
			intent.putExtra("Only_Login", onlyLogin);
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
    }
}
