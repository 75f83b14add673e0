/*
 * A city picker: a list of all cities with a header holding history and hot-city grids, an
 * alphabetical side bar with a floating letter hint, and a location label refreshed by a
 * broadcast. History comes from the KEY_SAVE_CITY preference, a comma-separated string of
 * name_id_appuuid entries; hot cities and the full list come from request 38004, whose handler
 * inserts letter header rows and builds the letter-to-row index. All three item listeners return
 * the picked TradeCity as TRADECITY with RESULT_OK, move it to the front of the saved history and
 * finish. onDestroy unregisters the receiver and removes the hint window.
 */
package com.priritor.special.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.models.TradeCity;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.view.AlphaCitySideBar;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.ChatMoreMenu;
import com.veldania.priritor.utils.PreferenceUtil;

import app.ui.AllCityAdapter;
import app.ui.CityAdapter;

import app.request.CityListRequest;

import java.util.ArrayList;
import java.util.HashMap;

import http.HttpRequest;
import http.RequestManager;

/**
 * 定位城市选择
 */
@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class TradeCityActivity extends BaseActivity implements View.OnClickListener {
	

    private ArrayList<TradeCity> cities = new ArrayList<TradeCity>();
    
    // Filled by loadHistoryCities from preferences and shown by historyAdapter; the history grid
    // indexes it by click position directly, as a grid has no header.
    ArrayList<TradeCity> historyCities = new ArrayList<TradeCity>();
    // Replaced by a newly parsed list on each 38004 response; the hot grid listener reads this
    // field, so it always indexes the list last given to hotAdapter.
    ArrayList<TradeCity> hotCities = new ArrayList<TradeCity>();
    // Flattened rows of letter headers (pinyin TAG) and cities; list view position p maps to index
    // p-1 because the header view takes position 0.
    private ArrayList<TradeCity> listCities = new ArrayList<TradeCity>();
    private AlphaCitySideBar sideBar;
    private ListView cityListView;
    private AllCityAdapter cityAdapter;
    private CityAdapter historyAdapter;
	LocationReceiver locationReceiver;
	private TextView historyTitle;

	private GridView historyGrid;

	private CityAdapter hotAdapter;

	private GridView hotGrid;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_city_layout);
        // initView must run first: it assigns cityListView, which addHeaderView below
        // dereferences.
        initView();
        IntentFilter filter = new IntentFilter();
		filter.addAction("com.location.success");
		locationReceiver = new LocationReceiver();
		// The receiver stays registered until onDestroy and refreshes the location label on each
		// location.success broadcast.
		registerReceiver(locationReceiver, filter);
		
		// Inflated without a parent; it becomes the list's header view further down.
		View v = LinearLayout.inflate(context, R.layout.trade_city_head_layout, null);
		
		historyTitle = (TextView) v.findViewById(R.id.history_text);
		historyGrid = (GridView) v.findViewById(R.id.grid_view_history);
		historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				TradeCity ms = historyCities.get(arg2);
				// Entries without an appuuid, such as the empty placeholder loadHistoryCities adds
				// when no history exists, are ignored and the picker stays open.
				if(TextUtils.isEmpty(ms.getAppuuid()))
					return;
				
				// The new entry is placed first and earlier entries follow, skipping duplicates.
				// Example: picking A_1_u with stored B_2_v,A_1_u,C_3_w gives A_1_u,B_2_v,C_3_w.
				String currentCity = ms.getShow_name()+"_"+ms.getId()+"_"+ms.getAppuuid();
				PreferenceUtil.getInstance();
				String city = PreferenceUtil.getInstance().getString("KEY_SAVE_CITY", "");
				// With no stored history only the picked entry is saved.
				if(city.length()!=0){
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(currentCity, currentCity);
					if(city.contains(",")){//已经存有多条历史记录
						String[] strs = city.split(",");
						ArrayList<String> list = new ArrayList<String>();
						for (String value : strs) {
							if(!hashMap.containsKey(value)){
								hashMap.put(value, value);
								list.add(value);
								currentCity = currentCity+","+value;
							}
							
							// The check runs after each value, so at most five older entries are
							// kept, six in total with the new one.
							if(list.size()==5){//最多再保留5条历史记录
								break;
							}
						}
					}else{//只有一条历史记录
						// A single stored entry is kept behind the new one unless it is the same
						// entry.
						if(!hashMap.containsKey(city)){
							currentCity = currentCity+","+city;
						}
					}
				}
				Intent intent = new Intent();
				// The whole TradeCity object goes back to the caller in the result intent.
				intent.putExtra("TRADECITY", ms);
				setResult(RESULT_OK, intent);
				PreferenceUtil.getInstance();
				PreferenceUtil.getInstance().put("KEY_SAVE_CITY", currentCity);
				TradeCityActivity.this.finish();
			}

		});
		
		historyAdapter = new CityAdapter(context, historyCities);
		historyGrid.setAdapter(historyAdapter);
		//热门
		hotGrid = (GridView) v.findViewById(R.id.grid_view_hot);
		hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Same flow as the history grid, but the position indexes hotCities.
				TradeCity ms = hotCities.get(arg2);
				if(TextUtils.isEmpty(ms.getAppuuid()))
					return;
				
				String currentCity = ms.getShow_name()+"_"+ms.getId()+"_"+ms.getAppuuid();
				PreferenceUtil.getInstance();
				String city = PreferenceUtil.getInstance().getString("KEY_SAVE_CITY", "");
				if(city.length()!=0){
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(currentCity, currentCity);
					if(city.contains(",")){//已经存有多条历史记录
						String[] strs = city.split(",");
						ArrayList<String> list = new ArrayList<String>();
						for (String value : strs) {
							if(!hashMap.containsKey(value)){
								hashMap.put(value, value);
								list.add(value);
								currentCity = currentCity+","+value;
							}
							
							if(list.size()==5){//最多再保留5条历史记录
								break;
							}
						}
					}else{//只有一条历史记录
						if(!hashMap.containsKey(city)){
							currentCity = currentCity+","+city;
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("TRADECITY", ms);
				setResult(RESULT_OK, intent);
				PreferenceUtil.getInstance();
				PreferenceUtil.getInstance().put("KEY_SAVE_CITY", currentCity);
				TradeCityActivity.this.finish();
			}

		});
		
		View iv =  findViewById(R.id.rootQy);
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ChatMoreMenu morechat = new ChatMoreMenu(TradeCityActivity.this);
                morechat.hide();
                // Returning false lets the touch continue to the views underneath after the menu's
                // hide call.
                return false;
            }
        });
		
		// Because the header takes position 0, the list's click listener and the letter index both
		// shift by one.
		cityListView.addHeaderView(v);
		
        showLocationName();
        // A malformed stored entry with fewer than three underscore parts throws inside
        // loadHistoryCities; it is logged here and the grid sizing at its end is skipped.
        try {
			loadHistoryCities();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // 加载列表数据
        CityListRequest req = new CityListRequest(38004, this);
        RequestManager.getInstance().addRequest(req);
        sideBar = (AlphaCitySideBar) findViewById(R.id.sideBar);
        sideBar.setListView(cityListView);
        sideBar.initLetters();
		letterHint = (TextView) LayoutInflater.from(this).inflate(R.layout.im_list_position, null);
		letterHint.setVisibility(View.INVISIBLE);
		// The side bar shows this hint view, which is added as its own window below rather than
		// into the layout.
		sideBar.setLetterHintView(letterHint);
		try {
			WindowManager mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// The hint window is neither focusable nor touchable, so it floats above the list
			// without taking input or focus; a failure to add it is only logged.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			mWindowManager.addView(letterHint, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// The status bar color is applied on every resume, not only at creation.
    	setStateBarColor(Color.parseColor("#da4644"));
    }
    
    private void setViewHeight(View v, int number) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// The height is the row count times 37dp; for example 3 rows give 111dp.
		params.height = DensityUtil.dip2px(this, number * 37);// 每行37dp
		v.setLayoutParams(params);
	}
	TextView letterHint;
    public void initView() {
        cityListView = (ListView) findViewById(R.id.ped_city_lv);
        cityAdapter = new AllCityAdapter(context, listCities);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 (the header), rows with null pinyin and TAG header rows are not
                // selectable.
                if (arg2 < 1 || listCities.get(arg2 - 1).getPinyin() == null
                        || "TAG".equals(listCities.get(arg2 - 1).getPinyin())) {
                    return;
                }
				// A selectable city follows the same save-and-return flow as the grids.
				TradeCity ms = listCities.get(arg2 - 1);
				if(TextUtils.isEmpty(ms.getAppuuid()))
					return;
				
				String currentCity = ms.getShow_name()+"_"+ms.getId()+"_"+ms.getAppuuid();
				PreferenceUtil.getInstance();
				String city = PreferenceUtil.getInstance().getString("KEY_SAVE_CITY", "");
				if(city.length()!=0){
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(currentCity, currentCity);
					if(city.contains(",")){//已经存有多条历史记录
						String[] strs = city.split(",");
						ArrayList<String> list = new ArrayList<String>();
						for (String value : strs) {
							if(!hashMap.containsKey(value)){
								hashMap.put(value, value);
								list.add(value);
								currentCity = currentCity+","+value;
							}
							
							if(list.size()==5){//最多再保留5条历史记录
								break;
							}
						}
					}else{//只有一条历史记录
						if(!hashMap.containsKey(city)){
							currentCity = currentCity+","+city;
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("TRADECITY", ms);
				setResult(RESULT_OK, intent);
				PreferenceUtil.getInstance();
				PreferenceUtil.getInstance().put("KEY_SAVE_CITY", currentCity);
				TradeCityActivity.this.finish();
            }
        });
        cityListView.setAdapter(cityAdapter);
    }
    
    private void showLocationName() {
		
    	
    	PreferenceUtil.getInstance();
    	String str = PreferenceUtil.getInstance().getString("KEY_STREET", "");
    	if(str.length()==0){
    		// Without a stored street the label reads 定位中 until a location broadcast calls this
    		// again.
    		str = "定位中";
    	}
		((TextView) findViewById(R.id.cityName)).setText(str);
	}
    private void loadHistoryCities() {
		String city = "";
		String cityID = "";
		String appuuid = "";
		
		PreferenceUtil.getInstance();
		city = PreferenceUtil.getInstance().getString("KEY_SAVE_CITY", "");
		int length = city.length();
		// A string without commas, including the empty default, goes to the single-entry branch
		// below.
		if(city.contains(",")){//已经存有多条历史记录
			String[] strs = city.split(",");
			for (String value : strs) {
				TradeCity tc = new TradeCity();
				cityID = "";
				appuuid = "";
				if(value.contains("_")){//格式：城市名_城市ID_appuuid
					// Reassigning strs here does not change the loop, which iterates the array
					// evaluated when it started.
					strs = value.split("_");//0-城市名，1-城市ID，2-appuuid
					city = strs[0];
					cityID = strs[1];
					appuuid = strs[2];
				}
				tc.setId(cityID);
				tc.setShow_name(city);
				tc.setAppuuid(appuuid);
				historyCities.add(tc);
			}
		}else{//只有一条历史记录
			if(city.contains("_")){//格式：城市名_城市ID_appuuid
				String[] strs = city.split("_");//0-城市名，1-城市ID，2-appuuid
				city = strs[0];
				cityID = strs[1];
				appuuid = strs[2];
			}
			TradeCity tc = new TradeCity();
			tc.setShow_name(city);
			tc.setId(cityID);
			tc.setAppuuid(appuuid);
			historyCities.add(tc);
		}
		// The history grid and its title are both hidden when there is no entry or only the empty
		// placeholder.
		if(historyCities.size()==0||(historyCities.size()==1&&historyCities.get(0).getShow_name().length()==0)){
			historyGrid.setVisibility(View.GONE);
			historyTitle.setVisibility(View.GONE);
			return;
		}
		// Three cities per row, rounded up: 7 entries give ceil(7/3.0) = 3 rows.
		int length2 = (int) Math.ceil(historyCities.size() / 3.0);//每行显示3个，不足整行补位
		setViewHeight(historyGrid, length2);
		historyAdapter.notifyDataSetChanged();
	}
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
			// Both calls share one try, so if unregisterReceiver throws, the hint window is not
			// removed.
			unregisterReceiver(locationReceiver);
			WindowManager mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
			mWindowManager.removeView(letterHint);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void onHttpResponse(HttpRequest _request) {
        // Only 38004 is handled; every request still reaches the base handler afterwards.
        switch (_request.getRequestId()) {
	        case 38004:
	            HttpResponse httpReps = (HttpResponse) _request.getResponse();
            	//热门城市
            	hotCities.clear();
            	hotCities = new Gson().fromJson(httpReps.getBody().getAsJsonArray("recommends"),  
	 					new TypeToken<ArrayList<TradeCity>>() {}.getType());
            	//高度
            	final ArrayList<TradeCity> ms = hotCities;
            	// Same three-per-row sizing as history: 5 hot cities give 2 rows.
            	int i = (int) Math.ceil(ms.size() / 3.0);//每行显示3个，不足整行补位
            	setViewHeight(hotGrid, i);
				// A new adapter is created on each response, bound to the newly parsed list.
				hotAdapter = new CityAdapter(context, ms);
				hotGrid.setAdapter(hotAdapter);
				//城市列表
            	ArrayList<TradeCity> allCities = new Gson().fromJson(httpReps.getBody().getAsJsonArray("citys"),  
	 							new TypeToken<ArrayList<TradeCity>>() {}.getType());
			 	listCities.clear();
			 	String firstPinyin="";
			 	
	    		 HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	    		 // History and recommendations both map to row 0, the header view at the top of
	    		 // the list.
	    		 alphaIndexer.put("历史", 0);
	    		 alphaIndexer.put("推荐", 0);
	    		 
				 for(final TradeCity tc :allCities){
					 // A header row is inserted whenever first_pinyin differs from the previous
					 // city's, so groups stay intact only if the server sorts by it; A1, A2, B1
					 // yield A, A1, A2, B, B1.
					 if(TextUtils.isEmpty(firstPinyin) ||!firstPinyin.equals(tc.getFirst_pinyin())){
						 
						 firstPinyin=tc.getFirst_pinyin();
						 
						 TradeCity ms_ = new TradeCity();
						 ms_.setShow_name(firstPinyin);
						 ms_.setPinyin("TAG");
						 listCities.add(ms_);
					 }
					 
					 listCities.add(tc);
				 }
				 
				 int size_ = listCities.size();
				 for(int k=0; k<size_; k++){
	    			 if(listCities.get(k).getShow_name() != null && "TAG".equals(listCities.get(k).getPinyin())){
	    				 // Values are k+1 to match list view positions after the header; for A,
	    				 // A1, A2, B, B1 this maps A to 1 and B to 4.
	    				 alphaIndexer.put(listCities.get(k).getShow_name(), k+1);
	    			 }
	    		 }
				 
				 cityAdapter.setLetterIndexes(alphaIndexer);
				 cityAdapter.notifyDataSetChanged();
	            break;
	        default:
	            break;
        }
        super.onHttpResponse(_request);
    }
    
	@Override
	public void onBackPressClick(View v) {
		finish();
	}
	
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
    
    private final class LocationReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only the location.success action refreshes the label.
			if (intent != null && intent.getAction().equals("com.location.success")) {
				showLocationName();
			}
		}

	}
}
