/*
 * Lets the user pick a place on a Google map and returns it to the caller. Each camera move,
 * unless a list selection caused it, sends a Places nearby search for the map centre. Each
 * non-blank edit of the search box sends a keyword search near that same centre. Both searches go
 * through volley, and handleResult fills either the map result list or the suggestion list.
 * Tapping a row sets poiItem, and Save returns its coordinates and vicinity as the activity
 * result. The my-location button asks AMap for one network fix, moves the camera there and then
 * stops updates.
 */
package com.drasarel.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.utils.ParserJsonTool;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapActivity extends DrasarelBaseActivity implements View.OnClickListener,AMapLocationListener{
	
	private GoogleMapUtil mGoogleMap = null;
	
	private AutoCompleteTextView keyWordEdit = null;
	private ListView mapListview = null;
	private ListView listView = null;
	/**
	 * Result beans are kept index-aligned with the row maps built from them: all_poiItems with
	 * map_all_list for the map list, and key_poiItems with all_list for the suggestion list. A row
	 * position therefore picks the matching bean.
	 */
	private List<GooglePOIBean> all_poiItems = new ArrayList<GooglePOIBean>();
	private List<GooglePOIBean> key_poiItems = new ArrayList<GooglePOIBean>();
	private List<Map<String, Object>> all_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> map_all_list = new ArrayList<Map<String, Object>>();
	private SimpleAdapter aAdapter = null;
	private MapSearcAdapter mapAdapter;
	private TextView save;
	private ImageButton my_loc_button;
	private double longitude;
	private double latitude;
	/**
	 * The place that Save returns; it is set by either list or by the first nearby result, and
	 * stays null until one of those happens.
	 */
	private GooglePOIBean poiItem;
	private LocationManagerProxy mAMapLocationManager; 
	/**
	 * Starts true so that the first camera move, from initCamara, runs a nearby search.
	 */
	private boolean isMapMove = true;
	/** One queue for all of this screen's searches; stopped when the screen is destroyed. */
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initEvents and initCamara, since the camera listener set there can queue
		// a request as soon as the camera first moves.
		mQueue = Volley.newRequestQueue(getApplicationContext());
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_googlemap);
		getIntentParams();
		initView();
		initEvents();
		// Runs after initEvents, so its camera animation reaches the change listener and starts
		// the first nearby search for the start position.
		initCamara();
	}
	
	private void initCamara() {
		LatLng locationGeo = new LatLng(latitude, longitude);
		mGoogleMap.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationGeo, 14));		
	}

	private void getIntentParams() {
 		// 999 is outside every valid latitude and longitude, so it marks a missing extra. Only
 		// longitude is tested, and in that case both values come from the application's last known
 		// position.
 		longitude = getIntent().getDoubleExtra("longitude", 999);
		latitude = getIntent().getDoubleExtra("latitude", 999);
	    if(longitude == 999){
	    	latitude = BaseApplication.getInstance().getLatitude();
			longitude = BaseApplication.getInstance().getLongitude();
	    }
	    System.out.println("longitude="+longitude+"  latitude="+latitude);
	 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_left:
            this.finish();
            break;
		case R.id.save:
			// Result extras are LOC_LAT and LOC_LON from the place's geometry, LOC_ADDR from its
			// vicinity, and SHOW_LOC set to 1. With no place chosen, a toast shows and the screen
			// stays open.
			if (poiItem != null) {
				Intent data = new Intent();
				data.putExtra("LOC_LAT", poiItem.getGeometry().getLocation().getLat());
				data.putExtra("LOC_LON", poiItem.getGeometry().getLocation().getLng());
				data.putExtra("LOC_ADDR", poiItem.getVicinity());
				data.putExtra("SHOW_LOC", 1);
				setResult(RESULT_OK,data);
				this.finish();
			}else{
				mToastor.showToast(R.string.map_toast_null);
			}
			break;
		case R.id.titleSearch:
			// Shows the suggestion panel; choosing a suggestion hides it again.
			findViewById(R.id.map_list_loy).setVisibility(View.VISIBLE);
			break;
		case R.id.my_loc_button:
			setUpMap();
			break;
		default:
			break;
		}
	}
	
	private void setUpMap() {
		// Requests updates only when no manager exists. deactivate nulls the manager after the
		// first fix, so each press asks for one new fix.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			/*
			 * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, 2000, 10, this);
			System.out.println("-------------requestLocationData----------");
		}
	}
	
	/**
	 * Returns formatted_address of the first entry in the results array. It returns an empty
	 * string when ParserJsonTool yields no object or no results array, or when a JSONException is
	 * thrown.
	 */
	String getAdrr(String result){
		String  adrrStr = "";
		JSONObject json = ParserJsonTool.createJSONObject(result);
		if(json != null){
			JSONArray datajson = ParserJsonTool.getJSONArray(json, "results");
			if(datajson != null){
				try {
				 adrrStr = ParserJsonTool.getString((JSONObject) datajson.get(0), "formatted_address");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return adrrStr;
	}

	/**
	 * 初始化地图和控件
	 */
	@Override
	protected void initView() {
		// The map helper is created once; InitMap fills mGoogleMap.mMap, which initEvents and
		// initCamara then use.
		if (mGoogleMap == null) {
			mGoogleMap = new GoogleMapUtil(GoogleMapActivity.this);
			mGoogleMap.InitMap(R.id.googleMap);
		}
		keyWordEdit = (AutoCompleteTextView) findViewById(R.id.map_search_etv);
		keyWordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keyWordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		mapListview = (ListView) findViewById(R.id.mapListview);
		listView = (ListView) findViewById(R.id.listView);
		// Binds each suggestion map's title and info keys to the two text views of a row.
		aAdapter = new SimpleAdapter(this, all_list,
				R.layout.item_map_search_keyw, new String[] { "title","info" },
				new int[] { R.id.title, R.id.info });
		listView.setAdapter(aAdapter);
		mapAdapter = new MapSearcAdapter(this, map_all_list);
		mapListview.setAdapter(mapAdapter);
		save = (TextView) findViewById(R.id.save);
		my_loc_button = (ImageButton) findViewById(R.id.my_loc_button);
	}
	
	@Override
	protected void initEvents() {
		mGoogleMap.mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition arg0) {
				// The camera move that a list selection starts (isMapMove false) starts no nearby
				// search, so the selected result list is not replaced; the next move does again.
				if(isMapMove){
					// The new centre is stored, so later keyword searches are also centred on it.
					latitude = arg0.target.latitude;
					longitude = arg0.target.longitude;
					final StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=");
					stringBuilder.append(latitude + "," + longitude);
					// For example, centre 31.2, 121.5 gives location=31.2,121.5&radius=5000, a
					// 5000 metre search around the centre.
					stringBuilder.append("&radius=5000&sensor=true&key=");
					stringBuilder.append("YOUR_GOOGLE_PLACES_API_KEY");
					// The thread only builds and queues the request; the response is handled
					// through volley's listeners.
					new Thread(){
						public void run() {
							doSearchQueryByLoc(stringBuilder.toString());
						}
					}.start();
				}
				// Resetting here means a false flag suppresses only the next camera change, the
				// one caused by the selection's animateCamera.
				isMapMove = true;
			}
		});
		
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.titleSearch).setOnClickListener(this);
		save.setOnClickListener(this);
		my_loc_button.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				findViewById(R.id.map_list_loy).setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) GoogleMapActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyWordEdit.getWindowToken(), 0);
				// The bound check guards against key_poiItems having been replaced by another
				// search since the suggestions were shown.
				if (arg2 < key_poiItems.size()) {
					poiItem = key_poiItems.get(arg2);
					all_poiItems.clear();
					all_poiItems.add(poiItem);
					map_all_list.clear();
					// all_list.get(arg2) is the tapped row. It matches key_poiItems.get(arg2)
					// because handleResult fills both lists in one loop.
					map_all_list.add(all_list.get(arg2));
					mapAdapter.changeRadio(0);
					mapAdapter.notifyDataSetChanged();
					// Clearing the suggestions after copying the row leaves the map list with just
					// this place, marked as selected.
					all_list.clear();
					aAdapter.notifyDataSetChanged();
					isMapMove = false;
					keyWordEdit.clearListSelection();
					LatLng locationGeo = new LatLng(poiItem.getGeometry().getLocation().getLat(),poiItem.getGeometry().getLocation().getLng());
					mGoogleMap.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationGeo, 14));
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any non-idle state, touch scrolling or a fling, hides the keyboard.
				if (scrollState > 0) {
					InputMethodManager imm = (InputMethodManager) GoogleMapActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(keyWordEdit.getWindowToken(), 0);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});

		mapListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The flag stops the following camera move from replacing the map list, so the
					// selected row stays in place.
					isMapMove = false;
					mapAdapter.changeRadio(position);
					poiItem = all_poiItems.get(position);
					LatLng locationGeo = new LatLng(poiItem.getGeometry().getLocation().getLat(),poiItem.getGeometry().getLocation().getLng());
					mGoogleMap.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationGeo, 14));
			}
		});
		
		
		
		keyWordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The trimmed text decides: input of only whitespace starts no search and leaves
				// the old suggestions.
				String keyWords = s.toString().trim();
				if (keyWords != null && keyWords.length() > 0) {
					final StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("https://maps.googleapis.com/maps/api/place/nearbysearch/json?name=");
					// Encoded so that spaces or '&' in the typed name stay inside the name
					// parameter.
					stringBuilder.append(Uri.encode(keyWords));
					stringBuilder.append("&location=");
					stringBuilder.append(latitude + "," + longitude);
					stringBuilder.append("&radius=5000&sensor=true&key=");
					stringBuilder.append("YOUR_GOOGLE_PLACES_API_KEY");
					// A search starts on every non-blank change, so typing "cafe" can send four
					// requests; whichever response arrives last fills the suggestions.
					new Thread() {
						public void run() {
							doSearchQueryBykey(stringBuilder.toString());
						};
					}.start();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
	}

	/**
	 * 点击下一页按钮
	 */
	public void nextButton(int currentPage) {

	}

	
	protected void doSearchQueryBykey(String url) {
		// Only keyword searches show the loading dialog; volley cancels it for type 1 on both
		// success and error.
		mLoadingDialog.show();
		// The regex replaces each key value up to the next '&'; for example, key=abc&x=1 logs as
		// key=***&x=1.
		System.out.println("doSearchQueryBykey="+url.replaceAll("key=[^&]*", "key=***"));
		volley(url,1);
	}
	protected void doSearchQueryByLoc(String url) {
		System.out.println("doSearchQueryByLoc="+url.replaceAll("key=[^&]*", "key=***"));
		volley(url,0);
	}



	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		System.out.println("-------------onLocationChanged----------");
		BaseApplication.getInstance().onLocationChanged(aLocation);
		// Stopping after the first fix makes the button a one-shot request.
		deactivate();
		double lat = aLocation.getLatitude();
		double lng = aLocation.getLongitude();
		LatLng locationGeo = new LatLng(lat, lng);
		mGoogleMap.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationGeo, 14));
		// Clearing removes earlier markers, so only the newest location marker remains.
		mGoogleMap.mMap.clear();
		mGoogleMap.addMyLocation(lat, lng);
	}
	
	public void deactivate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
	
	/**
	 * type selects the handling: 0 for a nearby search, 1 for a keyword search. Volley delivers
	 * these callbacks on the main thread, where the lists and adapters are updated.
	 */
	public void volley(String url,final int type) {
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if(type == 1){
							if (mLoadingDialog.isShowing()) {
								mLoadingDialog.cancel();
							}
						}
						
						handleResult(result,type);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (type == 1 && mLoadingDialog.isShowing()) {
							mLoadingDialog.cancel();
						}
						// Both search types report a network failure with the same toast text as
						// an empty result.
						mToastor.showToast("ZERO_RESULTS");
					}
				});
		// The shared queue runs the request off the main thread.
		mQueue.add(stringRequest);
	}

	private void handleResult(String result,int type) {
		// Cuts any text before the first '{'; for example, "xx{...}" keeps the text from index 2.
		// If the text does not end with '}', it is also cut after the last '}'. With '{' at index
		// 0 or absent, the text is left unchanged.
		int check_pos_st = result.indexOf("{");
		boolean check_end = result.endsWith("}");
		if (check_pos_st > 0) {
            if (check_end) {
                result = result.substring(check_pos_st);
            } else {
                int check_pos_end = result.lastIndexOf("}");

                if (check_pos_end > check_pos_st) {
                    result = result.substring(check_pos_st, check_pos_end + 1);
                }
            }
        }
		
		Log.d("TAG",result);
		// fastjson maps the response onto GoogleListBean; a null or empty results list leads to
		// the toast below.
		GoogleListBean bean = JSON.parseObject(result, GoogleListBean.class);
		
		if (bean.getResults() != null && bean.getResults().size() > 0) {
			List<GooglePOIBean> poiItems = bean.getResults();
			// A nearby search fills all_poiItems for the map list and preselects its first place;
			// a keyword search fills key_poiItems for the suggestion list.
			if (type == 0) {
				all_poiItems.clear();
				map_all_list.clear();
				all_poiItems.addAll(poiItems);
				for (int i = 0; i < poiItems.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", poiItems.get(i).getName());
					map.put("info", poiItems.get(i).getVicinity());
					map_all_list.add(map);
				}
				  // The first nearby place is marked and taken as the current pick, so Save works
				  // without a tap.
				  mapAdapter.changeRadio(0);
				  poiItem = all_poiItems.get(0);
				  mapAdapter.notifyDataSetChanged();
			} else {
				all_list.clear();
				key_poiItems.clear();
				key_poiItems.addAll(poiItems);
				for (int i = 0; i < poiItems.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", poiItems.get(i).getName());
					map.put("info", poiItems.get(i).getVicinity());
					all_list.add(map);
				}
				// The suggestion adapter reads all_list directly, so only a notify is needed.
				aAdapter.notifyDataSetChanged();
			}
		} else {
			mToastor.showToast("ZERO_RESULTS");
		}

	}
	
}
