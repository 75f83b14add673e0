package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.module.SearchResultItem;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;

import java.util.Map;

/**
 * Opens the app's pages: web pages by URL, and tells whether a user is logged in.
 */
public final class AppNavigator {

    private AppNavigator() {
    }

    public static boolean isLoggedIn() {
        return UserManager.getInstance().getUser() != null;
    }

    /** Opens url in the web page; extra's web_title and no_share go along as extras. */
    public static void openWebPage(Context context, String url, String type, Map<String, String> extra) {
        Intent intent = new Intent(context, SrpWebViewActivity.class);
        intent.putExtra("source_url", url);
        intent.putExtra("type", type);
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String url, String type) {
        openWebPage(context, url, type, null);
    }

    /** Opens an item's page, by the item's id. */
    public static void openItem(Activity activity, Long itemId) {
        openWebPage(activity, null, "item", java.util.Collections.singletonMap("item_id", String.valueOf(itemId)));
    }

    /** Opens an organization's home page, by its id. */
    public static void openOrg(Activity activity, Long orgId, String from) {
        openWebPage(activity, null, "org", java.util.Collections.singletonMap("org_id", String.valueOf(orgId)));
    }

    /** Opens the payment page of a scanned store code. */
    public static void startScanPay(Activity activity, String payMethod, String storeId, String discount, String body) {
        Map<String, String> extra = new java.util.HashMap<String, String>();
        extra.put("pay_method", payMethod);
        extra.put("storeid", storeId);
        extra.put("s_discount", discount);
        extra.put("body", body);
        openWebPage(activity, null, "scanPay", extra);
    }

    /** Opens the page of a title ball: the web page under that title. */
    public static void openTitlePage(Context context, String title) {
        Intent intent = new Intent(context, SrpWebViewActivity.class);
        intent.putExtra("web_center_title", title);
        context.startActivity(intent);
    }

    /** Switches the main screen to the page of the given type. */
    public static void openPage(Context context, JSClick click, int type) {
        Intent intent = new Intent("main.activity.change.tab");
        intent.putExtra("tabType", String.valueOf(type));
        context.sendBroadcast(intent);
    }

    /** Opens the scanner (named, as its class is built with another area). */
    public static void openScan(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.priritor.special.activity.ScaningFullScreenActivity"));
    }

    /** Called once the home page is shown; nothing waits for it in this build. */
    public static void onHomeShown(Activity activity) {
    }

    /** Opens a circle's page, by the circle's id. */
    public static void openCircle(Activity activity, long interestId, int from) {
        openWebPage(activity, null, "circle", java.util.Collections.singletonMap("interest_id", String.valueOf(interestId)));
    }

    /** Tells the app's screens that the login status changed (-2 logged out). */
    public static void notifyLoginStatus(Context context, int status) {
        Intent intent = new Intent("com.veldania.priritor.LOGIN_STATUS");
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }

    /** Opens the app's album picker; the pick comes back as resultCode 512 with "imgseldata". */
    public static void openImagePicker(Activity activity, int picked) {
        Intent intent = new Intent(activity, com.veldania.priritor.circle.activity.CircleSelImgGroupActivity.class);
        intent.putExtra("piclen", picked);
        activity.startActivityForResult(intent, 512);
    }

    /**
     * Opens a community's search page for a keyword. That page is not in this build; the call
     * opens nothing.
     */
    public static void startSrpSearch(Context context, String keyword, String srpId, String from) {
    }

    /** Opens a post. The post page is not in this build; the call opens nothing. */
    public static void startPostDetail(Activity activity, SearchResultItem item, int requestCode) {
    }

    /** Opens a link in the app's web page under the title. */
    public static void openUrl(Context context, String url, String title) {
        openWebPage(context, url, null, java.util.Collections.singletonMap("web_title", title));
    }

    /** Opens url in the web page of the type, under the title. */
    public static void openWebPage(Context context, String title, String url, String type, int from) {
        openWebPage(context, url, type, java.util.Collections.singletonMap("web_title", title));
    }

    /**
     * Opens the order's page (the click's url) to pay with WeChat and/or Alipay. Paying itself
     * needs the payment SDKs, which this build has not; nothing is paid.
     */
    public static void startPay(Context context, JSClick click, boolean wxPay, boolean aliPay) {
        Map<String, String> extra = new java.util.HashMap<String, String>();
        extra.put("wx_pay", String.valueOf(wxPay));
        extra.put("ali_pay", String.valueOf(aliPay));
        openWebPage(context, click.url(), "pay", extra);
    }

    /** Opens a link in the app's web page. */
    public static void openUrl(Context context, String url, SearchResultItem item) {
        openWebPage(context, url, null, null);
    }

    /** Opens a group channel's link: its name as the page's title, its community, modal or not, with or without sharing. */
    public static void openUrl(Context context, String url, String title, String type, String orgAlias, boolean modal, boolean share) {
        Map<String, String> extra = new java.util.HashMap<String, String>();
        extra.put("web_title", title);
        extra.put("org_alias", orgAlias);
        extra.put("modal", String.valueOf(modal));
        extra.put("no_share", String.valueOf(!share));
        openWebPage(context, url, type, extra);
    }
}
