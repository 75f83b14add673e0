package com.veldania.priritor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.module.MapAppInfo;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/** The web page opened with page_type: the app's web page. */
public class WebSrcViewActivity extends SrpWebViewActivity {

    private static final String[][] MAP_APPS = {
            {"高德地图", "com.autonavi.minimap"}, {"百度地图", "com.baidu.BaiduMap"}, {"腾讯地图", "com.tencent.map"}};

    /** The map apps installed on the device. */
    public static List<MapAppInfo> getSystemMap(Activity activity) {
        List<MapAppInfo> maps = new ArrayList<>();
        for (String[] app : MAP_APPS) {
            try {
                activity.getPackageManager().getPackageInfo(app[1], 0);
                maps.add(new MapAppInfo(app[0], app[1]));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return maps;
    }

    /** Opens the place of the click in the map app. */
    public static void startup(Activity activity, MapAppInfo map, JSClick click) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + click.getDlat() + "," + click.getDlng()
                + "?q=" + Uri.encode(click.getDname())));
        intent.setPackage(map.getPackageName());
        activity.startActivity(intent);
    }
}
