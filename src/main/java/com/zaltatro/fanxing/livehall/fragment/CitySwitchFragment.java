/*
 * Lets the user pick a city from a letter-grouped list, posts the choice on the default EventBus
 * and closes the page. onViewCreated binds the views, sets up the side letter index with a
 * floating overlay, and then loads the city JSON. The JSON comes from a cache entry less than five
 * minutes old, or else from CityListProtocol. parseCities flattens the per-letter groups into one
 * list of header and city rows, which reaches the adapter through message 1 on the handler.
 * Scrolling keeps the index in step with the first visible row, and touching the index jumps the
 * list and briefly shows the letter in a window overlay that onDestroyView removes.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.CityListAdapter;
import com.zaltatro.fanxing.mall.widget.LetterListView;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.location.CityListProtocol;
import com.zaltatro.fanxing.pro.imp.location.CitySelectedEvent;
import com.zaltatro.fanxing.pro.imp.location.LetterCity;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.LocationHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市切换页面
 * 
 * @Title CitySwitchFragment.java
 */
public class CitySwitchFragment extends FXStatusBarTintDelegateFragment {

	// 异步加载
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 1 is acted on: its obj must be a List<City>, which replaces the
			// adapter's rows. Both the cache path and the network path post through here, and the
			// overlay hide task is also posted on this handler.
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<City> list = (List<City>) msg.obj;
				cityAdapter.setCities(list);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * overlayAdded records whether overlayText is attached to the window manager, so
	 * addOverlayView attaches it at most once and onDestroyView detaches it only when it is
	 * attached.
	 */
	private WindowManager windowManager;
	private WindowManager.LayoutParams overlayParams;
	private boolean overlayAdded = false;
	/**
	 * A single shared instance, so removeCallbacks can cancel a pending hide before a new one is
	 * scheduled.
	 */
	private HideOverlayTask hideOverlayTask = new HideOverlayTask();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_classify_city_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableTitleDelegate();
		getTitleDelegate().setTitle("选择城市");
		cityAdapter = new CityListAdapter(mActivity);
		// Read before loadCityList, which passes it to parseCities so the located city can be
		// lifted to the top.
		currentCityCode = LocationHelper.getInstance(mActivity).getCityCode();
		// Order matters: cityAdapter must exist before bindViews attaches it, and bindViews must
		// run before setupLetterView and loadCityList, which use the views it assigns.
		bindViews(view);
		setupLetterView();
		loadCityList();
		setListView(listView);
	}
	
	/**
	 * Groups A:[a1] and B:[b1,b2] with cityCode b2 give [GPS header, b2, A header, a1, B header,
	 * b1]; each remaining city is tagged with its group's ascCode in singerLetter. Any exception
	 * lands in the catch and returns the rows collected so far, possibly none, but never null.
	 */
	private List<City> parseCities(String cacheData, String cityCode) {
		ArrayList<City> cities = new ArrayList<City>();
		try{
			List<LetterCity> letterCities = JsonParser.getInstance().fromJson(cacheData,
					new TypeToken<List<LetterCity>>() {
					}.getType());
			// Filled only when a city's code equals cityCode; the isEmpty test below then decides
			// whether the GPS rows are added.
			City hotCity = new City();
			for (int i = 0; i < letterCities.size(); i++) {
				LetterCity letterCity = letterCities.get(i);
				cities.add(CityListAdapter.createLetterHeader(letterCity.ascCode));
				for (int j = 0; j < letterCity.cityList.size(); j++) {
					City city = letterCity.cityList.get(j);
					// If several cities share the code, the last one's name is kept and none of
					// them stay in their letter groups.
					if (cityCode != null && cityCode.equals(city.cityCode)) {
						hotCity.cityCode = cityCode;
						hotCity.cityName = city.cityName;
					} else {
						city.singerLetter = letterCity.ascCode;
						cities.add(city);
					}
				}
			}
			if(!TextUtils.isEmpty(hotCity.cityCode)){
				// Both inserts go to index 0, so the header added second ends up above the located
				// city.
				cities.add(0, hotCity);
				City hotCityHeader = CityListAdapter.createLetterHeader(hotCity.singerLetter);
				// This label must match the string onScroll skips.
				hotCityHeader.singerLetter = "GPS定位您所在的城市";
				cities.add(0, hotCityHeader);
			}
		}catch (Exception e) {
		}
		return cities;
	}
	
	private ImageViewCompat noticeImage;
	private TextView noticeText;
	private ListViewCompat listView;
	private CityListAdapter cityAdapter;
	
	private LetterListView letterListView;
	private LoadingImageView loadingView;
	private View noticeView;
	private TextView overlayText;

	private String currentCityCode;
	
	/**
	 * Sets the notice view to a loading or offline state first, then decides between cache and
	 * network. A fresh cache is used even when offline, and when no fresh cache exists the request
	 * is made even when offline.
	 */
	private void loadCityList() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			noticeText.setText("正在请求数据...");
			noticeImage.setImageResource(R.drawable.fx_loading_center);
			loadingView.setVisibility(View.VISIBLE);
			noticeImage.setVisibility(View.GONE);
		} else {
			noticeText.setText("请检查网络连接...");
			noticeImage.setImageResource(R.drawable.fx_live_no_network);
			loadingView.setVisibility(View.GONE);
		}
		final CacheManager cm = CacheManager.getInstance(mActivity);
		// The same key is read here and written after a successful fetch; freshness is judged by
		// the file's modification time.
		File file = cm.getFile("GetCityListProtocal");
		// 缓存5分钟内有效，直接使用缓存
		if (file != null
				&& (System.currentTimeMillis() - file.lastModified() < 300000L)) {
			// Parsed on the calling thread, then posted so the adapter is updated in
			// handleMessage.
			List<City> cities = parseCities(cm.get("GetCityListProtocal"), currentCityCode);
			handler.obtainMessage(1, cities).sendToTarget();
			noticeView.setVisibility(View.GONE);
		} else {
			noticeView.setVisibility(View.VISIBLE);
			CityListProtocol cityListProtocol = new CityListProtocol(mActivity);
			cityListProtocol.getCityList(new JsonCallback<String>(String.class) {
				@Override
				public void onSuccess(String cacheData, long updateTime) {
					onCityListLoaded(cacheData, updateTime);
				}

				@Override
				public void onFail(int statusCode, String rawJson, ProtocolError error) {
					noticeView.setVisibility(View.VISIBLE);
					noticeText.setText("请求数据失败...");
					noticeImage.setImageResource(R.drawable.fx_no_data);
				}

				// A null body leaves the list untouched with the notice hidden. If the new JSON
				// parses to no rows, the stored cache is parsed instead, whatever its age, and is
				// left as it is.
				public void onCityListLoaded(final String cacheData, long updateTime) {
					noticeView.setVisibility(View.GONE);
					if (cacheData != null) { // 保存缓存的城市列表json
						List<City> cities = parseCities(cacheData, currentCityCode);

						if (cities == null || cities.isEmpty()) {
							String cityCache = cm.get("GetCityListProtocal");
							cities = parseCities(cityCache, currentCityCode);
						} else {
							// Only a response that parses to rows is saved, so a response that
							// yields nothing never replaces the stored list.
							cm.save(cm.toCacheData(cacheData), "GetCityListProtocal");
						}

						if (cities != null && !cities.isEmpty()) {
							handler.obtainMessage(1, cities).sendToTarget();
						} else {
							noticeView.setVisibility(View.VISIBLE);
							noticeText.setText("请求数据失败...");
							noticeImage.setImageResource(R.drawable.fx_no_data);
						}
					}
				}
			});
		}
	}

	private void bindViews(View view) {
		noticeView = view.findViewById(R.id.fx_classify_all_area_notice);
		noticeText = (TextView) noticeView.findViewById(R.id.fx_classify_all_area_notice_text);
		noticeImage = (ImageViewCompat) noticeView.findViewById(R.id.fx_classify_all_area_notice_img);
		loadingView = (LoadingImageView)noticeView.findViewById(R.id.comm_iv_loading);
		letterListView = (LetterListView) view.findViewById(R.id.letter_view);
		listView = (ListViewCompat) view.findViewById(R.id.listview);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				City city = cityAdapter.getCity(position);
				// Broadcasts the tapped row's City to EventBus subscribers and closes this page;
				// nothing is returned as a fragment result.
				EventBus.getDefault().post(new CitySelectedEvent(city));
				finish();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Returns early when onScroll is called while the adapter has no rows yet.
				if (cityAdapter == null || cityAdapter.getCount() <= 0) {
					return;
				}
				City city = cityAdapter.getCity(firstVisibleItem);
				// Rows tagged with the GPS label are skipped, so the index keeps its current
				// letter while the located city is in view.
				if (city != null && !TextUtils.isEmpty(city.singerLetter) && !city.singerLetter.equals("GPS定位您所在的城市")) {
					// Only the first character is used, so a longer tag still maps to one index
					// letter.
					String letter = city.singerLetter.substring(0, 1);
					if (!TextUtils.isEmpty(letter)) {
						// lastLetter suppresses repeated selectLetter calls while rows of the same
						// group scroll past.
						if (!letter.equals(lastLetter)) {
							letterListView.selectLetter(letter);
						}
						lastLetter = letter;
					}
				}
			}
		});
	}
	private String lastLetter = "";
	private void setupLetterView() {
		letterListView.setVisibility(View.VISIBLE);
		letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String s) {
				// indexOfLetter gives -1 when no row matches, and then nothing moves or shows. The
				// header view count is added because setSelection counts list header views while
				// adapter indexes do not.
				int pos = cityAdapter.indexOfLetter(s);
				if (pos != -1) {
					listView.setSelection(pos + listView.getHeaderViewsCount());
					// A single capital letter gets size 50 and padding 20; any other label gets
					// size 30 and padding 10.
					if (s.matches("[A-Z]")) {
						overlayText.setTextSize(50);
						overlayText.setPadding(20, 0, 0, 0);
					} else {
						overlayText.setTextSize(30);
						overlayText.setPadding(10, 0, 0, 0);
					}
					overlayText.setText(s);
					overlayText.setVisibility(View.VISIBLE);
					// Each change cancels the pending hide and restarts the 500 ms timer, so the
					// overlay stays up while the finger moves and disappears half a second after
					// the last change.
					handler.removeCallbacks(hideOverlayTask);
					handler.postDelayed(hideOverlayTask, 500);
				}
			}

			@Override
			public void onLetterReleased() {
			}
		});
		addOverlayView();
	}
	
	/**
	 * Attaches overlayText to the activity window as a centred, translucent view that takes
	 * neither touch nor focus, so it floats over the list without blocking it. It starts hidden;
	 * onLetterChanged shows it and HideOverlayTask hides it.
	 */
	private void addOverlayView() {
        overlayText = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.fx_overlay_view, null);
        overlayText.setVisibility(View.GONE);
        overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        overlayParams.gravity = Gravity.CENTER;
        windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // The flag prevents addView from being called a second time for the same view.
        if (!overlayAdded) {
            windowManager.addView(overlayText, overlayParams);
            overlayAdded = true;
        }
    }

	@Override
	public void onDestroyView() {
		// Cancelling first stops a queued hide from running after the view is removed.
		// removeViewImmediate detaches the overlay at once, before the fragment's view is torn
		// down.
		handler.removeCallbacks(hideOverlayTask);
		if (overlayAdded && windowManager != null && overlayText != null) {
			windowManager.removeViewImmediate(overlayText);
			overlayAdded = false;
		}
		super.onDestroyView();
	}
	/**
	 * Hides the overlay letter when the handler runs it, 500 ms after the latest index change.
	 */
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}
}
