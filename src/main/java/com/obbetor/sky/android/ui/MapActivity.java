/*
 * Shows a list of hotels as price markers on an interactive map, tracks the device location, and
 * lets the user narrow the hotels by typing a search key. The hotel list and the check-in and
 * check-out dates come from the launching Intent; parse turns them into markers through
 * showHotelList. Typed text is debounced on the UI thread, queried from a local table on a worker
 * thread, and shown as a suggestion list. Picking a suggestion or pressing Enter sends the hotel
 * ids to a price request, whose callback rebuilds mHotelList and the marker layer. Location fixes
 * update the location layer and trigger a reverse geocode, whose city is later used for transit
 * route searches.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.HotelMapAdapter;
import com.obbetor.sky.android.bean.AddressInfo;
import com.obbetor.sky.android.bean.HotelItem;
import com.obbetor.sky.android.bean.HotelMapModel;
import com.obbetor.sky.android.bean.RequestMapPrice;
import com.obbetor.sky.android.bean.RequestSearchHotel;
import com.obbetor.sky.android.bean.ResponseMapPrice;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.ResponseSearchHotel;
import com.obbetor.sky.android.common.BMapUtil;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.db.HotelMapTableManager;
import com.obbetor.sky.android.map.HotelOverlay;
import com.obbetor.sky.android.map.MapEngine;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.CoordinateUtils;
import com.obbetor.sky.android.utils.LocalLog;
import com.obbetor.sky.android.utils.StringUtils;
import com.obbetor.sky.android.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MapActivity";
	
	/**
	 * Search result codes for mSearchHandler; only FLAG_SEARCH_SUCCESS updates the list, so a
	 * failed lookup leaves the previous suggestions on screen.
	 */
	private static final int FLAG_SEARCH_FAIL = -1;
	private static final int FLAG_SEARCH_SUCCESS = 1;
	
	/**
	 * Debounce delay in milliseconds between the last text change and the database search.
	 */
	private static final int SEARCH_DELAY = 500;
	
	private Activity mActivity;
	
	private MapView mMapView;
	private MapController mMapController = null;
	private MyLocationOverlay mLocationOverlay;
	private PopupOverlay mPopOverlay = null;
	private TextView mTextView_Pop = null;
	/**
	 * Vertical offset in pixels for the hotel popup; initMap replaces this default with the
	 * margin_bottom_for_pop dimension.
	 */
	private int mMarginBottomForPop = 40;
	/**
	 * Hotel marker layer, set only by showHotelList; the price callback in requestPrice clears and
	 * refills this same overlay, so it relies on parse having found extras.
	 */
	private HotelOverlay mShopOverlay;
	private TransitOverlay mTransitOverlay;
	/**
	 * Hotel shown in the popup; written by showPopup and read by the popup click listener to build
	 * the detail Intent.
	 */
	private HotelItem mCurrentItem;
		
	private LocationClient mLocClient;
	/**
	 * Latest fix in degrees, shared with mLocationOverlay; initLocationClient replaces it with a
	 * new object whenever the client is rebuilt.
	 */
	private LocationData mLocData = null;
	private MyLocationListenner mMyLocationListener = new MyLocationListenner();
	boolean isRequest = false;//是否手动触发请求定位
	boolean isFirstLoc = true;//是否首次定位
	
	private MKMapViewListener mMapListener;
	private MKSearch mSearch = null;	// 搜索模块
	/**
	 * Result of the last successful reverse geocode; searchRoute needs its city before it can run
	 * a transit search.
	 */
	private MKAddrInfo mMyAddrInfo;
	
	private RelativeLayout mRelativeWhole;
	
	private ImageView mImgView_Locate;
	private ImageView mImgView_Back;
	private ImageView mImgView_List;
	private EditText mEdtTxt_Search;
	private ListView mListView;
	private HotelMapAdapter mHotelSearchAdapter;
	
	private TextView mTxt_Title;
	
	private HotelMapTableManager mHotelTableManager;
	
	private Animation mAnimationDropdown;
	
	/**
	 * Coordinate flag passed to CoordinateUtils.toBaidu for every hotel point, so markers, popup
	 * and route end points are converted the same way.
	 */
	private int mFlag = CoordinateUtils.FLAG_COORDINATE;
	
	/**
	 * Hotels currently on the map, in the same order as the marker items; showPopup and
	 * searchRoute index into it by position, and the list button serialises it.
	 */
	private List<HotelItem> mHotelList;
	
	/**
	 * One request object reused for every price lookup and cancelled in onDestroy.
	 */
	private Request<ResponseMapPrice> mRequestTask;
	
	private String mCheckin,mCheckout;
	
	/**
	 * Bounds of the shown hotels in microdegrees (degrees times 1e6), written by showHotelList and
	 * the price callback and read by mZoomRunnable.
	 */
	private int mMaxX,mMinX,mMaxY,mMinY;
	
	/**
	 * Posted from onResume; passes the latitude span and the longitude span, in that order, to
	 * zoomToSpan.
	 */
	private Runnable mZoomRunnable = new Runnable() {
		
		@Override
		public void run() {
			zoomToSpan(mMaxY - mMinY, mMaxX - mMinX);
		}
	};
	
	/**
	 * Used only to post mZoomRunnable with a delay; it defines no message cases of its own.
	 */
	private Handler mZoomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Created on the main thread, so its messages run on the UI thread; it carries results from
	 * the SearchRunnable worker thread back to the list and also schedules the debounced
	 * mSearchRunnable.
	 */
	private Handler mSearchHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_SEARCH_SUCCESS:
				setSearchAdapter((List<HotelMapModel>) msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Runs on the UI thread after the debounce delay and rereads the field, so only the text
	 * present at that moment is searched, trimmed and lower-cased.
	 */
	private Runnable mSearchRunnable = new Runnable() {
		
		@Override
		public void run() {
			String key = mEdtTxt_Search.getText().toString().trim().toLowerCase();
			// Only a non-empty key starts a worker thread; the database query stays off the UI
			// thread.
			if(key != null && key.length() > 0){
				LocalLog.i(TAG, "1. key = "+key);
				SearchRunnable searchRunnable = new SearchRunnable(key);
				Thread thread = new Thread(searchRunnable);
				thread.start();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mActivity = this;
		init();
	}
	
	/**
	 * Order matters: findViews supplies the views used by initMap and setListeners, and parse
	 * needs mMapView and mMapController from initMap to place the markers.
	 */
	private void init() {
		findViews();
		initMap();
		setListeners();
		parse();
		mHotelTableManager = HotelMapTableManager.getTableManager(mActivity);
		initAnimation();
	}
	
	/**
	 * Sets click handling and zoom level 12, registers the map and search callbacks, starts the
	 * location client, and adds the location layer.
	 */
	private void initMap(){
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(12);
		//地图点击事件处理
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
			}
			
			@Override
			public void onMapLoadFinish() {
			}
			
			@Override
			public void onGetCurrentMap(Bitmap b) {
			}
			
			@Override
			public void onMapAnimationFinish() {
			}
			
			/**
			 * 点中地图上的POI时回调，提示名称并移动到该点
			 * @param mapPoiInfo 被点中的POI
			 */
			@Override
            public void onClickMapPoi(MapPoi mapPoiInfo) {
                String title = "";
                if (mapPoiInfo != null){
                    title = mapPoiInfo.strText;
                	Toast.makeText(MapActivity.this,title,Toast.LENGTH_SHORT).show();
                    mMapController.animateTo(mapPoiInfo.geoPt);
                }
            }
		};
		mMapView.regMapViewListener(MapEngine.getMapManager(mActivity), mMapListener);
		
		//初始化搜索模块，注册事件监听
		mSearch = new MKSearch();
		// Search callbacks: transit route results draw a route layer, POI results replace the
		// layers, and address results store the reverse-geocoded city.
		mSearch.init(MapEngine.getMapManager(mActivity), new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
                //起乘车搜索结果，得到所有满足条件的线路
                //移除旧的公交路线图层
                removeOverlay(mTransitOverlay);
                if (res == null || error != 0) {
                	LocalLog.e(TAG, "搜索公交路线出错！");
                    return;
                }
                try {
					mTransitOverlay = new TransitOverlay(mActivity, mMapView);
	                //将路线数据导入TransitOverlay
	                mTransitOverlay.setData(res.getPlan(0));
	                List<Overlay> list = mMapView.getOverlays();
	                // Guards against adding the same overlay object twice.
	                if (list.contains(mTransitOverlay)) {
	                    list.remove(mTransitOverlay);
	                }
	                //添加路线图层
	                mMapView.getOverlays().add(mTransitOverlay);
	                //执行刷新使生效
	                mMapView.refresh();
				} catch (Exception e) {
					LocalLog.e(TAG, "exception onGetTransitRouteResult", e);
				}catch (Throwable e) {
					LocalLog.e(TAG, "exception onGetTransitRouteResult", e);
				}
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				ArrayList<MKSuggestionInfo> infoList = res.getAllSuggestions();
				if (infoList != null && infoList.size() <= 0){
				}
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// An error code or null result shows a not-found toast and leaves the map as it
				// is.
				if (error != 0 || res == null) {
					Toast.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				if(res.getCurrentNumPois() > 0){
					// 将地图移动至第一个有坐标的POI
					PoiOverlay poiOverlay = new PoiOverlay(mActivity, mMapView);
					poiOverlay.setData(res.getAllPoi());
					// Clears every overlay, including the hotel markers, the location layer and
					// the popup, before adding the POI layer.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(poiOverlay);
					mMapView.refresh();
					// Pans to the first POI that has a point; POIs without coordinates are
					// skipped.
					for (MKPoiInfo info : res.getAllPoi()) {
						if (info.pt != null) {
							mMapView.getController().animateTo(info.pt);
							break;
						}
					}
				}else if (res.getCityListNum() > 0) {
					// With cities A and B the toast reads 在A,B,找到结果; each city name is followed by
					// a comma.
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(mActivity, strInfo, Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {
				// Failed lookups keep the previous mMyAddrInfo and mCity.
				if (result == null || error != 0) {
					return;
				}
				mMyAddrInfo = result;
				// Overwrites the city taken from the Intent extras in initLocationClient.
				mCity = result.addressComponents.city;
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}
		});
		// Tapping the map closes the suggestion list.
		mMapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchList();
			}
		});
		
		// 定位图层初始化 
		initLocationClient();
		mLocClient.start();

		mLocationOverlay = new MyLocationOverlay(mMapView);
		//设置定位数据
		mLocationOverlay.setData(mLocData);
		//添加定位图层
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		//修改定位数据后刷新图层生效
		mMapView.refresh();
		
		// getDimension returns pixels; the cast truncates any fraction.
		mMarginBottomForPop = (int) mActivity.getResources().getDimension(R.dimen.margin_bottom_for_pop);
	}
	
	private void initList(){
		
	}
	
	/**
	 * Reuses the existing adapter when there is one; a null or empty result hides the list instead
	 * of showing an empty one.
	 */
	private void setSearchAdapter(List<HotelMapModel> list) {
		if(list != null && list.size() > 0){
			ListAdapter adapter = mListView.getAdapter();
			if(adapter != null){
				HotelMapAdapter hotelMapAdapter = (HotelMapAdapter) adapter;
				hotelMapAdapter.setList(list);
				hotelMapAdapter.notifyDataSetChanged();
			}else {
				HotelMapAdapter hotelMapAdapter = new HotelMapAdapter(mActivity, list);
				mListView.setAdapter(hotelMapAdapter);
			}
			showSearchList();
		}else {
			hideSearchList();
		}
	}
	
	/**
	 * Removes every entry that is the same object (==) as the given overlay; equal but distinct
	 * overlays stay.
	 */
	private void removeOverlay(Overlay overlay) {
		List<Overlay> lays = mMapView.getOverlays();
        int size = lays.size();
        // 倒序遍历，删除元素后下标仍然有效
        for (int i = size - 1; i >= 0; i--) {
            if (lays.get(i) == overlay) {
            	lays.remove(i);
            }
        }
	}
	
	private void findViews() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mImgView_Locate = (ImageView) findViewById(R.id.imgView_locate);
		mEdtTxt_Search = (EditText) findViewById(R.id.edtTxt_search);
		mRelativeWhole = (RelativeLayout) findViewById(R.id.relative_whole);
		mListView = (ListView) findViewById(R.id.listview);
		
		// Starts hidden, so the first non-empty result makes showSearchList run the drop-down
		// animation.
		mListView.setVisibility(View.GONE);
		
		mImgView_Back = (ImageView) findViewById(R.id.imgView_back);
		mImgView_List = (ImageView) findViewById(R.id.imgView_list);
	}
	
	private void setListeners() {
		mImgView_Locate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocClick();
			}
		});
		// Acts only on Enter release and only when the adapter has rows: every current suggestion
		// is sent to the price request; otherwise the key event is left unhandled.
		mEdtTxt_Search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP){
					if(mListView != null && mListView.getAdapter() != null){
						HotelMapAdapter hotelMapAdapter = (HotelMapAdapter) mListView.getAdapter();
						if(hotelMapAdapter.getCount() > 0){
							hidePopup();
							hideSearchList();
							requestPrice(hotelMapAdapter.getList());
							Utils.hideSoftInput(mEdtTxt_Search);
							return true;
						}
					}
				}
				return false;
			}
		});
		mEdtTxt_Search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String out = s.toString().trim();
				if(out != null && out.length() > 0){
					search(out);
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mListView.setVisibility(View.GONE);
				Utils.hideSoftInput(mEdtTxt_Search);
				ListAdapter adapter = mListView.getAdapter();
				if(adapter != null){
					HotelMapAdapter hotelListAdapter = (HotelMapAdapter) adapter;
					HotelMapModel model = hotelListAdapter.getItem(position);
					List<HotelMapModel> list = new ArrayList<>();
					list.add(model);
					hidePopup();
					requestPrice(list);
				}
			}
		});
		
		mImgView_Back.setOnClickListener(this);
		mImgView_List.setOnClickListener(this);
		mRelativeWhole.setOnClickListener(this);
		
	}

	/**
	 * Arguments are already in microdegrees; e.g. 31.25 degrees arrives as 31250000. The map is
	 * recentred only after a manual locate request sets isRequest, so periodic fixes do not move
	 * the view.
	 */
	private void animateToMyPoint(double latitude, double longitude) {
		LocalLog.i(TAG, "%%%%%%  latitude = "+latitude+",longitude = "+longitude);
		if (isRequest) {
			isRequest = false;
			GeoPoint p = new GeoPoint(
					(int) (latitude), (int) (longitude));
			mMapController.setCenter(p);
			isRequest = false;
			mMapView.refresh();
		}
		isFirstLoc = false;
	}
	
	/**
	 * Asks for a fix every 5000 ms with GPS enabled; the city from the Intent extras is taken as
	 * the initial mCity. Also called when the listener rebuilds the client.
	 */
	private void initLocationClient() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocData = new LocationData();
		Intent intent = getIntent();
		if(intent.getExtras() != null){
			Bundle bundle  = intent.getExtras();
			AddressInfo  addressInfo = AddressInfo.createFromBundle(bundle);
			mCity = addressInfo.city;
		}
		mLocClient.registerLocationListener(mMyLocationListener);	
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
	}
	
	private String mCity;
	
	/**
	 * Asynchronous: the result arrives in onGetAddrResult.
	 */
	private void getMyLocationAddrInfo() {
		GeoPoint point = getMyPoint();
		mSearch.reverseGeocode(point);
	}
	
	/**
	 * Converts the stored degrees to integer microdegrees, truncating toward zero; e.g. 31.25
	 * becomes 31250000.
	 */
	private GeoPoint getMyPoint() {
		double latitude = mLocData.latitude;
		double longitude = mLocData.longitude;
		GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		return point;
	}
	
	/**
	 * 手动触发定位
	 */
	public void requestLocClick() {
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(MapActivity.this, "正在定位……", Toast.LENGTH_SHORT).show();
	}
	
	private void load() {
		RequestSearchHotel request = new RequestSearchHotel();
		Request<ResponseSearchHotel> task = new Request<>(mActivity);
	}
	
	/**
	 * Reads checkin, checkout and the JSON hotel response from the extras; without extras no
	 * markers are built and mShopOverlay stays null.
	 */
	private void parse() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			mCheckin = bundle.getString("checkin");
			mCheckout = bundle.getString("checkout");
			ResponseSearchHotel response = (ResponseSearchHotel) ResponseSearchHotel.parse(bundle.getString("response"));
			showHotelList(response);
		}
	}
	
	/**
	 * Builds one price marker per hotel with coordinates, removes the rest from the list, then
	 * centres on the midpoint of the bounds. E.g. latitudes 31.25 and 31.5 give bounds 31250000 to
	 * 31500000 and centre 31375000.
	 */
	private void showHotelList(final ResponseSearchHotel response) {
		List<HotelItem> list = response.list;
		mHotelList = list;
		String x = Constant.Point.location_x[0];
		String y = Constant.Point.location_y[0];
		
		// 初始化HotelOverlay
        HotelOverlay itemOverlay = new HotelOverlay(getResources().getDrawable(R.drawable.ic_launcher), mMapView);
        itemOverlay.setActivity(mActivity);
        int length = list.size();
        double x_min = 0,x_max = 0,y_min = 0,y_max = 0;
        String noPrice = getResources().getString(R.string.no_price);
        for (int i = 0; i < length; i++) {
        	HotelItem item = list.get(i);
        	// Hotels missing either coordinate get no marker and are dropped from the list.
        	if(item.location_x  != null && item.location_x.length() > 0 && item.location_y != null && item.location_y.length() > 0){
        		// location_y is the latitude and location_x the longitude, both scaled to
        		// microdegrees.
        		double lat = (Double.parseDouble(item.location_y)+0.0)*1e6;
        		double lon = (Double.parseDouble(item.location_x)+0.0)*1e6;
        		// A removed entry rewinds i, so the first kept hotel is always seen at i == 0 and
        		// seeds the bounds.
        		if(i == 0){
        			x_min = lon;
        			x_max = lon;
        			y_min = lat;
        			y_max = lat;
        		}else {
        			y_min = Math.min(y_min, lat);
        			y_max = Math.max(y_max, lat);
        			x_min = Math.min(x_min, lon);
        			x_max = Math.max(x_max, lon);
        		}
        		
        		GeoPoint point = new GeoPoint((int)lat, (int)lon);
        		// Only the marker point is converted; the bounds keep the unconverted values.
        		point = CoordinateUtils.toBaidu(point, mFlag);
        		OverlayItem overlayItem = new OverlayItem(point, item.hotelname, item.hotelname);
        		// The marker is a TextView rendered to a bitmap showing the price, e.g. ¥199, or
        		// the no_price string.
        		TextView textView = new TextView(mActivity);
        		String priceStr = noPrice;
        		if(!StringUtils.isNull(item.wprice)){
        			priceStr = "¥"+item.wprice;
        		}
        		textView.setText(priceStr);
        		textView.setTextColor(getResources().getColor(R.color.white));
        		textView.setGravity(Gravity.CENTER);
        		textView.setBackgroundResource(R.drawable.hotel_point_bkg);
        		overlayItem.setMarker(new BitmapDrawable(mActivity.getResources(), BMapUtil.getBitmapFromView(textView)));
				itemOverlay.addItem(overlayItem);
        	}else {
        		// mHotelList, list and response.list are one object, so removing here keeps
        		// mHotelList in the same order as the markers added to itemOverlay.
        		mHotelList.remove(i);
        		// 列表已缩短，下一个元素移到了当前下标
        		i--;
        		length--;
        	}
		}
        mShopOverlay = itemOverlay;
        mMapView.getOverlays().add(mShopOverlay);
        mMapView.refresh();
        // Zoom is not applied here; mZoomRunnable, posted from onResume, uses the bounds stored
        // below.
        if(length > 0){
        	HotelItem item = list.get(0);
        	GeoPoint point = new GeoPoint((int)((y_min + y_max) / 2), (int)((x_max + x_min) / 2));
    		mMapController.animateTo(point);
    		mMaxX = (int) x_max;
			mMinX = (int) x_min;
			mMaxY = (int) y_max;
			mMinY = (int) y_min;
        	int span_y = (int)(y_max - y_min), span_x = (int)(x_max - x_min);
        	LocalLog.i(TAG, "zoomY = "+span_y+", zoomX = "+span_x+", maxY = "+y_max+", minY = "+y_min+", maxX = "+x_max+", minX = "+x_min);
            mMapView.refresh();
        }
	}
	
	/**
	 * The popup layer is created once; its click opens the detail screen with the current hotel
	 * and the dates from this Activity's extras. position indexes mHotelList.
	 */
	public void showPopup(final int position){
		if(mPopOverlay == null){
			mPopOverlay = new PopupOverlay(mMapView,new PopupClickListener() {
				@Override
				public void onClickedPopup(int arg0) {
					LocalLog.i(TAG, "************** arg0 = "+arg0);
					Intent intent = new Intent(mActivity, NearSkyListDetail.class);
					Bundle bundle = new Bundle();
					if (mCurrentItem != null) { 
						 mCurrentItem.toBundle(bundle);
					}
					intent.putExtras(bundle);
					intent.putExtra("hotelid", mCurrentItem.hotelid);
					Bundle from = getIntent().getExtras();
					intent.putExtra("checkin", from.getString("checkin"));
					intent.putExtra("checkout", from.getString("checkout"));
					intent.putExtra("hotelname",mCurrentItem.hotelname);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
				}
			});
			mMapView.getOverlays().add(mPopOverlay);
		}
		
		// A new popup view is inflated on each call and drawn as a bitmap above the point, offset
		// by mMarginBottomForPop.
		mTextView_Pop = (TextView) mActivity.getLayoutInflater().inflate(R.layout.pop_item_inmap, null);
		HotelItem item = mHotelList.get(position);
		mCurrentItem = item;
		mTextView_Pop.setText(item.hotelname);
		// Uses the same scaling and conversion as the marker, so the popup sits on it.
		GeoPoint point = new GeoPoint((int)((Double.parseDouble(item.location_y)+0.0)*1e6), (int)((Double.parseDouble(item.location_x)+0.0)*1e6));
		point = CoordinateUtils.toBaidu(point, mFlag);
		mPopOverlay.showPopup(BMapUtil.getBitmapFromView(mTextView_Pop) , point, mMarginBottomForPop);
		mMapController.animateTo(point);
		mMapView.refresh();
	}
	
	/**
	 * Plans a transit route from the current fix to the hotel. If no city is known yet, it only
	 * starts a reverse geocode and searches nothing; the result arrives in
	 * onGetTransitRouteResult.
	 */
	public void searchRoute(int position) {
		GeoPoint point = getMyPoint();
		MKPlanNode locationNode = new MKPlanNode();
		locationNode.pt = point;
		locationNode.name = "我的位置";
		HotelItem item = mHotelList.get(position);
		MKPlanNode dstNode = new MKPlanNode();
		GeoPoint endPoint = new GeoPoint((int)((Double.parseDouble(item.location_y)+0.0)*1e6), (int)((Double.parseDouble(item.location_x)+0.0)*1e6));
		endPoint = CoordinateUtils.toBaidu(endPoint, mFlag);
		dstNode.pt = endPoint;
		dstNode.name = item.hotelname;
		if(mMyAddrInfo == null){
			getMyLocationAddrInfo();
		}else {
			mSearch.transitSearch(mMyAddrInfo.addressComponents.city, locationNode, dstNode);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		// The map view is paused before the Activity, and analytics page tracking ends.
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 页面统计
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		// Deferred by 400 ms to give the map time to load; zoomToSpan does nothing if loading has
		// not finished, and does not retry.
		mZoomHandler.postDelayed(mZoomRunnable, 400);
		super.onResume();
		
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Takes the latitude and longitude spans in microdegrees and adds a 10% margin; e.g. 250000
	 * becomes 275000. Zero spans, as for a single hotel, leave the zoom unchanged.
	 */
	private void zoomToSpan(int aimMaxY,int aimMaxX) {
		try {
			if (mMapController.isMapLoadFinish()) {
				LocalLog.i(TAG, "*** map load finish");
				int latSpan = mMapView.getLatitudeSpan();
				int lonSpan = mMapView.getLongitudeSpan();
				LocalLog.i(TAG, " ******  latSpan = "+latSpan+", lonSpan = "+lonSpan+", y = "+aimMaxY+", x = "+aimMaxX);
				float level = mMapView.getZoomLevel();
				LocalLog.i(TAG, " 1 . ******level = "+level);
				if(aimMaxY > 0 && aimMaxX > 0){
					mMapController.zoomToSpan((int)((aimMaxY)*1.1), (int)((aimMaxX)*1.1));
					mMapView.refresh();
					level = mMapView.getZoomLevel();
					LocalLog.i(TAG, " 2 . ******level = "+level);
				}
			}else {
				LocalLog.i(TAG, "*** map load not finish");
			}
		} catch (Exception e) {
			LocalLog.e(TAG, "exception", e);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Location updates are stopped before the map view is destroyed, and any pending price
		// request is cancelled.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.destroy();
		if(mRequestTask != null){
			mRequestTask.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view save and restore its own state along with the Activity.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix triggers a new request and is otherwise ignored.
			if (location == null){
				mLocClient.requestLocation();
				return;
			}
			int locType = location.getLocType();
			LocalLog.i(TAG, "locType = "+locType);
			// For these location types the fix is no position: the client is stopped and rebuilt
			// with a fresh mLocData, and this fix is dropped.
			if(locType > BDLocation.TypeNetWorkLocation){
				mLocClient.stop();
				mLocClient = null;
				initLocationClient();
				mLocClient.start();
				return;
			}
			
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			LocalLog.i(TAG, "lat = "+latitude+"; long = "+longitude);
			mLocData.latitude = location.getLatitude();
			mLocData.longitude = location.getLongitude();
			mLocData.accuracy = location.getRadius();
			mLocData.direction = location.getDirection();
			// The location layer gets the same mLocData object whose fields were just updated.
			mLocationOverlay.setData(mLocData);
			try {
				if(mMapView != null && mMapView.getOverlays() != null){
					mMapView.refresh();
				}
			} catch (Exception e) {
				LocalLog.e(TAG, "exception", e);
			}
			// Degrees are scaled to microdegrees before recentring.
			animateToMyPoint(mLocData.latitude*1e6, mLocData.longitude*1e6);
			// Each accepted fix starts a reverse geocode, so mMyAddrInfo and mCity follow the
			// latest position.
			getMyLocationAddrInfo();
		}
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the list button reopens the list screen with the current
		// mHotelList serialised as the response extra, next to the other original extras.
		if(v == mImgView_Back){
			finish();
		}else if (v == mImgView_List) {
			MobclickAgent.onEvent(mActivity, "Button_titleList");
			Intent intent = new Intent(mActivity, NearSkyActivity.class);
			Bundle bundle = getIntent().getExtras();
			ResponseSearchHotel response = new ResponseSearchHotel();
			response.list = mHotelList;
			response.errCode = "0";
			bundle.putString("response", response.toJson().toString());
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		}else if(v == mRelativeWhole){
			hideSearchList();
		}
	}
	
	/**
	 * Runs on a worker thread: StringUtils.check chooses the query, with codes 1 and 3 searching
	 * by address, 2 by pinyin, and any other code sending FLAG_SEARCH_FAIL with a null list.
	 */
	public class SearchRunnable implements Runnable{
		String key;
		public SearchRunnable(String key) {
			this.key = key;
		}
		@Override
		public void run() {
			List<HotelMapModel> list = null;
			Message msg = mSearchHandler.obtainMessage(FLAG_SEARCH_SUCCESS);
			int flag = StringUtils.check(key);
			LocalLog.i(TAG, "flag = "+flag);
			switch (flag) {
			case 1:
				list = mHotelTableManager.selectHotelListByAddress(key);
				msg.what = FLAG_SEARCH_SUCCESS;
				break;
			case 2:
				list = mHotelTableManager.selectHotelListByPinyin(key.toCharArray());
				msg.what = FLAG_SEARCH_SUCCESS;
				break;
			case 3:
				list = mHotelTableManager.selectHotelListByAddress(key);
				msg.what = FLAG_SEARCH_SUCCESS;
				break;
			default:
				msg.what = FLAG_SEARCH_FAIL;
				break;
			}
			msg.obj = list;
			mSearchHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Debounces typing: each call cancels the pending search and schedules a new one, so typing a
	 * and then ab within 500 ms runs a single search.
	 */
	private void search(String key) {
		mSearchHandler.removeCallbacks(mSearchRunnable);
		mSearchHandler.postDelayed(mSearchRunnable, SEARCH_DELAY);
	}
	
	/**
	 * Joins the hotel ids with commas and drops the last comma; e.g. ids 12 and 34 give 12,34. An
	 * empty list sends nothing.
	 */
	private void requestPrice(final List<HotelMapModel> hotelList){
		RequestMapPrice request = new RequestMapPrice();
		String hotelidList = "";
		int length = hotelList.size();
		for (int i = 0; i < length; i++) {
			hotelidList += hotelList.get(i).hotelid+",";
		}
		if(hotelidList != null && hotelidList.length() > 0){
			request.shopid = hotelidList.substring(0, hotelidList.length() - 1);
			request.checkin = mCheckin;
			request.checkout = mCheckout;
			// The task is created once with its progress dialog off and GET as the method, then
			// reused.
			if(mRequestTask == null){
				Request<ResponseMapPrice> task = new Request<>(mActivity);
				task.setProgressShow(false);
				mRequestTask = task;
				mRequestTask.setHttpMethod("get");
			}
			
			mRequestTask.load(request, new ICallback() {
				
				@Override
				public void callback(ResponseObject rsp, String response) {
					ResponseMapPrice responseObject = ResponseMapPrice.parse_2(response);
					if(responseObject.isOk()){
						mHotelList.clear();
						List<HotelItem> list = new ArrayList<>();
						List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
						int length = hotelList.size();
						String wprice = responseObject.price;
						// Prices are paired with hotels by index, and the loop stops at the
						// shorter list; split drops trailing empty strings, so 199,259, gives two
						// prices.
						String[] wpriceList = wprice.split(",");
						double x_min = 0,x_max = 0,y_min = 0,y_max = 0;
						String noPrice = getResources().getString(R.string.no_price);
						for (int i = 0; i < length && i < wpriceList.length; i++) {
							HotelItem item = new HotelItem();
							HotelMapModel hotelModel = hotelList.get(i);
							item.hotelid = hotelModel.hotelid;
							item.hotelname = hotelModel.hotelname;
							item.location_x = hotelModel.location_x;
							item.location_y = hotelModel.location_y;
							item.picurl = hotelModel.picurl;
							item.wprice = wpriceList[i];
							item.distance = 0;
							if(item.location_y != null && item.location_y.length() > 0 && item.location_x != null && item.location_x.length() > 0){
				        		double lat = (Double.parseDouble(item.location_y)+0.0)*1e6;
				        		double lon = (Double.parseDouble(item.location_x)+0.0)*1e6;
				        		// The first hotel with coordinates seeds the bounds.
				        		if(list.isEmpty()){
				        			x_min = lon;
				        			x_max = lon;
				        			y_min = lat;
				        			y_max = lat;
				        		}else {
				        			y_min = Math.min(y_min, lat);
				        			y_max = Math.max(y_max, lat);
				        			x_min = Math.min(x_min, lon);
				        			x_max = Math.max(x_max, lon);
				        		}
				        		
				        		GeoPoint point = new GeoPoint((int)lat, (int)lon);
				        		point = CoordinateUtils.toBaidu(point, mFlag);
				        		OverlayItem overlayItem = new OverlayItem(point, hotelModel.hotelname, hotelModel.hotelname);
				        		TextView textView = new TextView(mActivity);
				        		String priceStr = noPrice;
				        		if(!StringUtils.isNull(item.wprice)){
				        			priceStr = "¥"+item.wprice;
				        		}
				        		textView.setText(priceStr);
				        		textView.setTextColor(getResources().getColor(R.color.white));
				        		textView.setGravity(Gravity.CENTER);
				        		textView.setBackgroundResource(R.drawable.hotel_point_bkg);
				        		overlayItem.setMarker(new BitmapDrawable(mActivity.getResources(), BMapUtil.getBitmapFromView(textView)));
				        		overlayItems.add(overlayItem);
								list.add(item);
							}
						}
						// mHotelList now holds only hotels with coordinates, in the same order as
						// overlayItems.
						mHotelList.addAll(list);
						// 替换酒店图层中的标记
						mShopOverlay.removeAll();
						mShopOverlay.addItem(overlayItems);
				        GeoPoint center = new GeoPoint((int)((y_min + y_max) / 2), (int)((x_max+x_min) / 2));
				        mMapController.animateTo(center);
		        		int span_y = (int)(y_max - y_min), span_x = (int)(x_max - x_min);
		        		mMaxX = (int) x_max;
						mMinX = (int) x_min;
						mMaxY = (int) y_max;
						mMinY = (int) y_min;
				        LocalLog.i(TAG, "zoomY = "+span_y+", zoomX = "+span_x+", maxY = "+y_max+", minY = "+y_min+", maxX = "+x_max+", minX = "+x_min);
				        // With a single hotel the spans are zero, so the zoom level is left as it
				        // was.
				        if (span_y > 0 && span_x > 0) {
				        	mMapController.zoomToSpan((int) (span_y * 1.1), (int) (span_x * 1.1));
				        }
				        mMapView.refresh();
					}else {
						// On an error response, markers and mHotelList stay unchanged.
						Toast.makeText(mActivity, responseObject.errMsg, Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// The first Back press closes an open suggestion list; only the next one leaves the
		// screen.
		if(!hideSearchList()){
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns true only if the list was visible and is now hidden.
	 */
	private boolean hideSearchList(){
		boolean flag = false;
		if(mListView != null && mListView.getVisibility() == View.VISIBLE){
			mListView.setVisibility(View.GONE);
			flag = true;
		}
		return flag;
	}
	
	private void initAnimation(){
		// The listener sets the list visible again once the drop-down animation ends.
		mAnimationDropdown = AnimationUtils.loadAnimation(mActivity, R.anim.push_top_in);
		mAnimationDropdown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mListView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void showSearchList(){
		if(mListView.getVisibility() == View.GONE){
			// A GONE view is never drawn, so its animation would never run: show it first.
			mListView.setVisibility(View.VISIBLE);
			mListView.startAnimation(mAnimationDropdown);
		}
	}
	
	private void hidePopup(){
		// Does nothing before the first popup is shown.
		if(mPopOverlay != null){
			mPopOverlay.hidePop();
		}
	}
}
