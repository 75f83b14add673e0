/*
 * Tracks the device position with the AMap location client and asks for traffic information each
 * time the fix moves. The constructor starts continuous location. locationListener stores each
 * moved fix in shared fields (latitude, longitude, street), resets the poll interval to 5 seconds
 * and caches the address and coordinates in preferences. Failed or null fixes lengthen the
 * interval in 5-second steps up to 30. The reply to request 70004 arrives in onHttpResponse, which
 * picks a condition string, sends it with the stored coordinates through ImService and passes it
 * to the optional listener.
 */
package com.priritor.platform.live;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.priritor.platform.module.AnXunTrafficInfo;
import com.tuita.sdk.im.db.module.AnXunIMLocationBean;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;
import trafficapi.TrafficLocationRequest;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 交通信息位置监听
 */
public final class TrafficLocationManager implements HttpResponseListener {

  private AMapLocationClient locationClient;
  private double latitude;
  private double longitude;
  private final Context context;
  private String street;
  private Handler handler = new Handler();
  private TrafficInfoListener listener;
  private String condition;

  public TrafficLocationManager(Context context) {
    this.context = context;
    locationClient = new AMapLocationClient(context);
    // intervalSeconds and locationListener are field initializers, so both are already set when
    // this body runs, despite their later position in the class; the first interval is 5000 ms.
    locationClient.setLocationOption(createLocationOption());
    locationClient.setLocationListener(locationListener);
    locationClient.startLocation();
  }

  private AMapLocationClientOption createLocationOption() {
    AMapLocationClientOption mOption = new AMapLocationClientOption();
    mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
    mOption.setGpsFirst(false);//可选，设置是否gps优先
    mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
    // The option copies the interval when it is built, so every change to intervalSeconds must be
    // followed by a new setLocationOption call; for example, 5 gives 5000 ms and 30 gives 30000
    // ms.
    mOption.setInterval(intervalSeconds * 1000);//可选，设置定位间隔
    mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
    mOption.setOnceLocation(false);//可选，设置是否单次定位
    mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
    AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
    //可选， 设置网络请求的协议
    mOption.setSensorEnable(false);//可选，设置是否使用传感器
    return mOption;
  }

  public void setListener(TrafficInfoListener listener) {
    this.listener = listener;
  }

  /** Stops the location updates that the constructor started and frees the client. */
  public void stop() {
    locationClient.stopLocation();
    locationClient.onDestroy();
  }

  AMapLocationListener locationListener = new AMapLocationListener() {
    @Override
    public void onLocationChanged(AMapLocation location) {
      if (location != null) {
        if (location.getErrorCode() == 0) {
          street = location.getStreet();
          double lat = location.getLatitude();
          double lng = location.getLongitude();

          // A zero latitude or longitude is treated as no usable fix: it is ignored and the
          // interval is left unchanged.
          if (lat != 0d && lng != 0d) {
            // The fix counts as moved when either coordinate differs from the stored one by at
            // least 0.000001; a matching fix sends no traffic request.
            if (!isSameCoordinate(latitude, lat) || !isSameCoordinate(longitude, lng)) {
              latitude = lat;
              longitude = lng;
              // Movement resets polling to the fastest rate of 5 seconds, undoing any backoff from
              // earlier failures.
              intervalSeconds = 5;
              locationClient.setLocationOption(createLocationOption());

              PreferenceUtil.getInstance().put("KEY_ADDRESS_SIGNIN", location.getAddress());
              PreferenceUtil.getInstance().put("KEY_LAT", latitude + "");
              PreferenceUtil.getInstance().put("KEY_LNG", longitude + "");
              ToastUtil.show(context, "经度：" + longitude + "  纬度：" + latitude);
              notifyTrafficInfoRequest(latitude, longitude);
            }
          }
        } else {
          // Backoff on a failed fix goes 5, 10, 15 … 30 and then stops, because 30 fails the check
          // below 30.
          if (intervalSeconds < 30) {
            intervalSeconds += 5;
          }
          locationClient.setLocationOption(createLocationOption());
        }
      } else {
        if (intervalSeconds < 30) {
          intervalSeconds += 5;
        }
        locationClient.setLocationOption(createLocationOption());
      }
    }
  };

  /**
   * 判断两个坐标是否过于接近，接近则认为位置没变
   */
  public static boolean isSameCoordinate(double oldCoordinate, double newCoordinate) {
    // The float threshold is widened to double for the comparison, so the cut-off is roughly 1e-6
    // degrees.
    float witdh = 0.000001f;
    return Math.abs(oldCoordinate - newCoordinate) < witdh;
  }

  /**
   * Current polling period in seconds, read by createLocationOption and changed only by the
   * listener, which keeps it between 5 and 30.
   */
  int intervalSeconds = 5;

  private void notifyTrafficInfoRequest(double lat, double lng) {
    // Request id 70004 is the only id that onHttpResponse handles; this object is registered as
    // the response listener.
    final TrafficLocationRequest request = new TrafficLocationRequest(70004, this);
    request.setLocation(lat, lng);
    RequestManager.getInstance().addRequest(request);
  }

  @Override
  public void onHttpStart(HttpRequest httpRequest) {

  }

  @Override
  public void onHttpError(HttpRequest httpRequest) {

  }

  @Override
  public void onHttpResponse(HttpRequest request) {
    switch (request.getRequestId()) {
      case 70004: {
        AnXunTrafficInfo info = (AnXunTrafficInfo) request.getResponse();
        // Reset on every reply so a condition from an earlier position is never carried over.
        condition = "";
        AnXunTrafficInfo.TrafficinfoBean trafficInfo = info.getTrafficinfo();
        String desc = trafficInfo.getDescription();
        ToastUtil.show(context, "路况：" + desc);
        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(street)) {
          // Splits on the full-width semicolon and takes the first segment that mentions the
          // current street. For example, segments "A congested" and "B clear" with street "B" give
          // "B clear".
          String[] trafficArray = desc.split("；");
          for (String s : trafficArray) {
            if (s.contains(street)) {
              condition = s;
              break;
            }
          }
        }

        // The overall evaluation text is the fallback when the description or the street is empty,
        // or when no segment names the street.
        if (TextUtils.isEmpty(condition)) {
          AnXunTrafficInfo.TrafficinfoBean.EvaluationBean evaluation = trafficInfo.getEvaluation();
          condition = evaluation.getDescription();
        }
        AnXunIMLocationBean bean = new AnXunIMLocationBean();
        bean.setUid(UserManager.getInstance().getUserId());
        // X carries latitude and Y carries longitude, taken from the fields of the last moved fix
        // rather than from the request.
        bean.setX(latitude);
        bean.setY(longitude);
        bean.setCondition(condition);
        // The bean is serialized to JSON with Gson before it goes over the IM service; the
        // listener is told only after that.
        ImService.getInstance().sendLocation(new Gson().toJson(bean));

        if (listener != null) {
          listener.onTrafficCondition(condition);
        }
        break;
      }
    }
  }

  public interface TrafficInfoListener {
    void onTrafficCondition(String condition);
  }
}
