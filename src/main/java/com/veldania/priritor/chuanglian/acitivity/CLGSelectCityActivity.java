/*
 * Shows a searchable list of cities and returns the one the user picks to the caller as a result.
 * The city list is loaded on a background thread and handed back to the UI thread, which then
 * builds the adapter and wires the quick-index bar to it. A location helper runs at the same time:
 * on failure it shows a retry label that restarts it, and it is stopped when the screen is
 * destroyed. Every selection (an adapter row or the saved current city) goes through cityClick,
 * which sets the result and closes the screen.
 */
package com.veldania.priritor.chuanglian.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.priritor.business.models.TradeCity;
import com.priritor.business.models.TradeCityWithIndex;
import com.priritor.platform.utils.LocationHelper;
import com.priritor.platform.view.QuickIndexView;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import adapters.CityAdapter;

import app.form.CityLoader;

import config.AppConfig;

import appinfo.AppInfo;

import java.util.ArrayList;

/**
 * 选择城市
 */
public class CLGSelectCityActivity extends BaseAppCompatActivity implements View.OnClickListener, CityAdapter.OnCityClickListener {
    private ImageButton backButton;
    /**
     * Some fields, like this one, have no access modifier and are read from the anonymous
     * runnables and listeners created in onCreate.
     */
    RecyclerView cityListView;

    CityAdapter cityAdapter;
    QuickIndexView quickIndexView;

    private LocationHelper locationHelper;
    private TextView titleView;
    TextView locationView;

    /**
     * Assigned on the loader thread and then read inside the posted runnable, so it is only used
     * after loading has finished.
     */
    ArrayList<TradeCityWithIndex> cityList;
    /**
     * Intent extra key for the caller's current city; when it is non-empty, that city is appended
     * to the title.
     */
    public static final String PARAM_KEY_CURRENT_CITY = "param_key_current_city";

    /**
     * @param requestCode 请求code
     */
    public static void invokeForResult(Fragment context, String currentCity,
                                       int requestCode) {
        // The activity is started from the fragment, so the result is delivered to that fragment's
        // onActivityResult with the given requestCode.
        Intent intent = new Intent(context.getActivity(), CLGSelectCityActivity.class);
        intent.putExtra(PARAM_KEY_CURRENT_CITY, currentCity);
        context.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_select_city);
        setWindowImmersiveState();
        topView = (LinearLayout) findViewById(R.id.topview);
        ThemeUtils.setTitleBarStyle(topView);
        // With an immersive status bar, the invisible state_bar reserves the status bar's height,
        // and the top bar grows by the same amount, e.g. h=72px at density 3 gives 144+72=216px.
        if (AppConfig.isImmersiveStatusBar()) {
            int h = StatusBarHelper.getStatusBarHeight(this);
            View stateBar = findViewById(R.id.state_bar);
            stateBar.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams stateParam = (LinearLayout.LayoutParams) stateBar
                    .getLayoutParams();
            stateParam.height = h;
            stateBar.setLayoutParams(stateParam);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topView
                    .getLayoutParams();
            param.height = DensityUtil.dip2px(MainApplication
                    .getInstance().getApplicationContext(), 48.0f) + h;
            topView.setLayoutParams(param);
        }
        cityListView = (RecyclerView) findViewById(R.id.rv_cities);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        cityListView.setLayoutManager(manager);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Only the first color parsed from the configured title color resource is used.
        titleView.setTextColor((Integer) StringUtils.parseColors(
                AppInfo.getString(R.string.ydyptTitleColor)).get(0));
        titleView.setText("城市选择");
        backButton = (ImageButton) findViewById(R.id.goBack);
        quickIndexView = (QuickIndexView) findViewById(R.id.quickIndexView);

        loadingView = new LoadingView(this, findViewById(R.id.loading));
        // Loading is shown until the posted runnable below hides it, once the city list exists.
        loadingView.showLoading();
        backButton.setOnClickListener(this);

        if (AppConfig.isShowCurrentCity()) {
            findViewById(R.id.current_city_layout).setVisibility(
                    View.VISIBLE);
        } else {
            findViewById(R.id.current_city_layout).setVisibility(
                    View.GONE);
        }
        // 当前城市
        String cityname = PreferenceUtil.getInstance().getString("KEY_CITY",
                "北京");
        // An empty stored value falls back to the same default as a missing key; otherwise one
        // trailing suffix character is removed before display.
        if (StringUtils.isEmpty(cityname)) {
            cityname = "北京";
        } else {
            if (cityname.endsWith("市")) {
                cityname = cityname.substring(0, cityname.length() - 1);
            }
        }

        ((TextView) findViewById(R.id.tv_current_city)).setText(cityname);
        // Tapping the displayed current city is handled in onClick, which reads this label's text
        // back as the chosen city.
        findViewById(R.id.tv_current_city).setOnClickListener(
                this);

        locationView = (TextView) findViewById(R.id.tv_location);
        locationView.setOnClickListener(this);
        // Loading runs off the main thread; the adapter and index listener are set up inside the
        // post() runnable so that views are only touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cityList = CityLoader.loadCityList(CLGSelectCityActivity.this);
                CLGSelectCityActivity.this.cityListView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hideLoading();
                        cityAdapter = new CityAdapter(CLGSelectCityActivity.this, cityList);
                        cityListView.setAdapter(cityAdapter);
                        cityAdapter.setOnCityClickListener(CLGSelectCityActivity.this);
                        quickIndexView.setOnIndexSelectedListener(new QuickIndexView.OnIndexSelectedListener() {
                            @Override
                            public void onIndexSelected(String words) {
                                // The "#" entry always jumps to the top of the list.
                                if (words.equals("#")) {
                                    ((LinearLayoutManager) cityListView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                                } else {
                                    ArrayList<TradeCityWithIndex> datas = cityAdapter.getData();
                                    if (datas != null && datas.size() > 0) {
                                        // count tracks the adapter position of each group's
                                        // header: each group before the match adds one header row
                                        // plus its cities. With A (3 cities) then B (2), choosing
                                        // B gives count=4 and scrolls to 5, B's first city.
                                        int count = 0;
                                        for (int i = 0; i < datas.size(); i++) {
                                            TradeCityWithIndex item = datas.get(i);
                                            if (item.getIndex().equals(words)) {
                                                ((LinearLayoutManager) cityListView.getLayoutManager()).scrollToPositionWithOffset(count + 1, 0);
                                                break;
                                            } else {
                                                count += item.getList().size() + 1;
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }).start();


        // The callbacks only toggle locationView: success hides it, while an error shows it as a
        // tappable retry prompt.
        locationHelper = LocationHelper.getInstance(this);
        locationHelper.setListener(new LocationHelper.LocationCallback() {

            @Override
            public void onSuccess(AMapLocation loc) {
                locationView.setVisibility(View.GONE);
            }

            @Override
            public void onError(AMapLocation loc) {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText("定位失败，请重试");
            }
        });
        locationHelper.start();
        // This runs after the title was set to the fixed text above, so a non-empty caller city
        // replaces that title.
        String curCity = getIntent().getStringExtra(PARAM_KEY_CURRENT_CITY);
        if (!TextUtils.isEmpty(curCity)) {
            titleView.setText(new StringBuilder(getResources().getString(R.string.change_city_title)).append("-").append(curCity));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location helper that was started in onCreate or by a retry tap.
        locationHelper.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                onBackPressed();
                break;
            case R.id.tv_current_city:
                // Only the short name is filled in, which is the only field cityClick reads.
                String currentCityName = ((TextView) findViewById(R.id.tv_current_city)).getText().toString();
                TradeCity cityInfo = new TradeCity();
                cityInfo.setShort_name(currentCityName);
                cityClick(cityInfo);
                break;
            case R.id.tv_location:
                // The label shows a progress text until the callback either hides it or sets the
                // failure text again.
                locationView.setText("定位中...");
                locationHelper.start();
                break;
        }
    }

    @Override
    public void cityClick(TradeCity cityInfo) {
        // The short name is what gets returned under "city_name", despite the local variable's
        // name.
        String cityId = cityInfo.getShort_name();
        Intent intent = new Intent();
        intent.putExtra("city_name", cityId);
        setResult(Activity.RESULT_OK, intent);
        // The transition override is applied before finish() closes the screen.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        finish();
    }
}
