/*
 * Wraps an AMap location client that, once started, keeps reporting fixes to the caller's
 * LocationCallback. It also stores the address, city, province and coordinates of each successful
 * fix in PreferenceUtil. getInstance builds a new helper on every call and keeps it in a
 * ThreadLocal. The client is created only if the network was available at construction; without
 * it, start and stop do nothing. Callers go through getInstance, setListener, start and then stop.
 * stop drops the listener and destroys the client, so that helper cannot locate again.
 */
package com.priritor.platform.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.veldania.priritor.utils.PreferenceUtil;

import http.RequestManager;

public final class LocationHelper {

    /**
     * Overwritten by each getInstance call, so it holds the last helper built on the calling
     * thread.
     */
    private static final ThreadLocal<LocationHelper> instances = new ThreadLocal<LocationHelper>();

    private Context context = null;

    //声明AMapLocationClient类对象
    private AMapLocationClient client = null;
    
    private LocationCallback listener;
    
    /**
     * Stops start from calling startLocation twice. Each callback and each stop clear it.
     */
    private boolean started;

    /**
     * 声明定位回调监听器
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public final void onLocationChanged(AMapLocation amapLocation) {
            // Cleared on every callback, so a later start() issues startLocation again even though
            // the client is in continuous mode.
            started = false;
            if (amapLocation != null) {
                // Error code 0 counts as success. Any other code goes to onError and the log.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获得相关信息
                    if (listener != null) {
                        // The listener is notified before the preferences are written.
                        listener.onSuccess(amapLocation);
                    }
                    if (amapLocation != null) {
                        String province = amapLocation.getProvince();
                        // Province falls back to city when it is empty. For example, an empty
                        // province with city X stores X under both KEY_CITY and KEY_PROVINCE.
                        if (TextUtils.isEmpty(province))
                            province = amapLocation.getCity();

                        PreferenceUtil.getInstance().put("KEY_ADDRESS_SIGNIN", amapLocation.getAddress());
                        PreferenceUtil.getInstance().put("KEY_CITY", amapLocation.getCity());
                        PreferenceUtil.getInstance().put("KEY_PROVINCE", province);
                        // Latitude and longitude are stored as the decimal string form of the
                        // doubles.
                        PreferenceUtil.getInstance().put("KEY_LAT", "" + amapLocation.getLatitude());
                        PreferenceUtil.getInstance().put("KEY_LNG", "" + amapLocation.getLongitude());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(amapLocation);
                    }
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    
    private LocationHelper(Context context){
        this.context = context;
        RequestManager.getInstance();
        // Without network here, client stays null, so start() never locates and stop() only clears
        // the listener.
        if (RequestManager.isNetworkAvailable(this.context)){
	        client = new AMapLocationClient(this.context);
	        //设置定位参数
	        AMapLocationClientOption cmOption = new AMapLocationClientOption();
	        cmOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
	        cmOption.setGpsFirst(false);// 设置gps不优先
	        cmOption.setHttpTimeOut(30000L);// 设置网络请求超时时间
	        // Because onceLocation is false below, the client keeps locating every 30000 ms until
	        // stop.
	        cmOption.setInterval(30000L);// 设置定位间隔
	        cmOption.setNeedAddress(true);// 设置返回逆地理地址信息
	        cmOption.setOnceLocation(false);// 设置持续定位
	        cmOption.setOnceLocationLatest(false);// 设置不等待wifi刷新
	        // Called on the class, not on cmOption.
	        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议为HTTP
	        cmOption.setSensorEnable(false);// 设置不使用传感器
	        client.setLocationOption(cmOption);
	        // 设置定位监听
	        client.setLocationListener(locationListener);
        }
    }
    
    /** 获取定位帮助类实例 */
    public static LocationHelper getInstance(Context context){
        // Each call builds a new helper, and a new client when online. Earlier helpers are not
        // stopped here.
        instances.set(new LocationHelper(context));
        return instances.get();
    }
    
    /** 设置定位回调 */
    public final void setListener(LocationCallback listener) {
		this.listener = listener;
	}
    
    /**
     * 开始定位({@link #stop()}方法可以取消)
     */
    public final void start() {
    	if (null != client && !started) {
			client.startLocation();
			started = true;
		}
	}
    
    /**
     * 取消定位请求
     */
    public final void stop() {
    	// Cleared first, so a fix delivered after this no longer reaches the caller.
    	listener = null;
    	if (null != client) {
			client.stopLocation();//停止定位
			started = false;
		}
    	// Destroyed and nulled, so start() does nothing afterwards and a new getInstance call is
    	// needed to locate again.
    	if (null != client) {
			client.onDestroy();//销毁定位客户端
			client = null;
			started = false;
		}
	}
    
    public interface LocationCallback{
    	
    	public void onSuccess(AMapLocation mapLoc);
    	
    	public void onError(AMapLocation mapLoc);
    	
    }
    
}
