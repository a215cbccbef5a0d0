/*
 * Shows a city picker with a letter index and lets the user pick a city, which is posted as a
 * CitySelectedEvent on the default EventBus before the fragment closes. onViewCreated reads the
 * located city code and wires the views. loadCityList then either parses a cache entry under
 * "GetCityListProtocal" that is younger than five minutes, or requests CityListProtocol and
 * refreshes the cache when the reply is usable. Parsed lists reach the adapter through message 1
 * on handler. A centered TextView overlay, added straight to the WindowManager, flashes the
 * touched index letter, and onDestroyView must cancel its hide task and remove it.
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
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.CityListAdapter;
import com.zaltatro.fanxing.mall.widget.LetterListView;
import com.zaltatro.fanxing.pro.protocol.GsonHolder;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.location.CityListProtocol;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.location.CitySelectedEvent;
import com.zaltatro.fanxing.pro.imp.location.LetterCity;
import com.zaltatro.fanxing.util.LocationManager;
import com.zaltatro.fanxing.base.CacheManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class CitySwitchFragment extends FXStatusBarTintDelegateFragment {

	private ListViewCompat listView;

	private CityListAdapter cityAdapter;

	private TextView overlayText;

	private WindowManager windowManager;

	private WindowManager.LayoutParams overlayParams;

	private LetterListView letterListView;

	/**
	 * City code from LocationManager, read once in onViewCreated; parseCityList uses it to lift
	 * that city to the top of the list.
	 */
	private String currentCityCode;

	/**
	 * First letter last pushed to letterListView by the scroll listener; because it starts empty,
	 * the first real letter always triggers an update.
	 */
	private String lastFirstLetter = "";

	private View noticeView;

	private TextView noticeText;

	private ImageViewCompat noticeImage;

	private LoadingImageView loadingView;

	/**
	 * Guards addView so the overlay is attached at most once, and tells onDestroyView whether it
	 * has to be removed.
	 */
	private boolean overlayAdded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_classify_city_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableTitleDelegate();
		getTitleDelegate().setTitle("选择城市");
		// The adapter must exist before bindViews hands it to the list, and the city code must be
		// read before loadCityList parses with it.
		cityAdapter = new CityListAdapter(mActivity);
		currentCityCode = LocationManager.getInstance(mActivity).getCityCode();
		bindViews(view);
		// setupLetterView also builds overlayText, which its letter listener writes to, so it must
		// run before any letter can be touched.
		setupLetterView();
		loadCityList();
		this.setListView(listView);
	}

	/**
	 * Flattens the JSON array of letter groups into adapter rows: a header from
	 * createLetterItem(ascCode), then that group's cities, each tagged with the group's ascCode in
	 * singerLetter. The city whose code equals curCode is left out of its group and placed, with
	 * its own header, at rows 0 and 1. Any exception, including null or malformed data, stops
	 * parsing and returns the rows built so far, so the result is never null but may be empty or
	 * partial.
	 */
	private List<City> parseCityList(String data, String curCode) {
		List<City> list = new ArrayList<City>();
		try {
			List<LetterCity> citys = GsonHolder.getGson().fromJson(data, new TypeToken<List<LetterCity>>() {
			}.getType());
			City curCity = new City();
			for (int i = 0; i < citys.size(); i++) {
				LetterCity lc = citys.get(i);
				// 字母分组标题
				list.add(CityListAdapter.createLetterItem(lc.ascCode));
				for (int j = 0; j < lc.cityList.size(); j++) {
					City cc = lc.cityList.get(j);
					// A null curCode never matches, so no located-city section is added.
					if (curCode != null && curCode.equals(cc.cityCode)) {
						curCity.cityCode = curCode;
						curCity.cityName = cc.cityName;
					} else {
						cc.singerLetter = lc.ascCode;
						list.add(cc);
					}
				}
			}
			// 添加定位城市到列表
			if (!TextUtils.isEmpty(curCity.cityCode)) {
				list.add(0, curCity);
				City currentTitle = CityListAdapter.createLetterItem(curCity.singerLetter);
				// The scroll listener checks for this exact text to skip the located-city header
				// when syncing the index bar.
				currentTitle.singerLetter = "GPS定位您所在的城市";
				list.add(0, currentTitle);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Connectivity first sets the notice text and spinner; the cache check below then decides
	 * whether the notice stays shown.
	 */
	private void loadCityList() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			noticeText.setText("正在请求数据...");
			noticeImage.setImageResource(R.drawable.fx_loading_center);
			loadingView.setVisibility(View.VISIBLE);
			noticeImage.setVisibility(View.GONE);
		}else{
			noticeText.setText("请检查网络连接...");
			noticeImage.setImageResource(R.drawable.fx_live_no_network);
			loadingView.setVisibility(View.GONE);
		}
		final CacheManager cacheManager = CacheManager.getInstance(mActivity);
		File cacheFile = cacheManager.getCacheFile("GetCityListProtocal");
		// 从缓存中获取数据,更新不能超过5分钟
		if (cacheFile != null && (System.currentTimeMillis() - cacheFile.lastModified()) < 5 * 60 * 1000) {
			String data = cacheManager.readCache("GetCityListProtocal");
			List<City> list = parseCityList(data, currentCityCode);
			// Even on the cache path the adapter is updated through handler rather than directly.
			handler.obtainMessage(1, list).sendToTarget();
			noticeView.setVisibility(View.GONE);
		} else {
			noticeView.setVisibility(View.VISIBLE);
			CityListProtocol protocal = new CityListProtocol(mActivity);
			protocal.request(new JsonCallback<String>(String.class) {

				public void onDataLoaded(String data, long arg1) {
					noticeView.setVisibility(View.GONE);
					// A null payload hides the notice and leaves the list as it is.
					if (data != null) {
						List<City> list = parseCityList(data, currentCityCode);
						// A reply that parses to nothing falls back to whatever is cached, and
						// only a non-empty parse is written to the cache, so an empty reply does
						// not overwrite cached data.
						if (list == null || list.isEmpty()) {
							// 解析结果为空，取缓存中数据
							String cachedData = cacheManager.readCache("GetCityListProtocal");
							list = parseCityList(cachedData, currentCityCode);
						} else {
							// 保存数据到缓存
							String content = cacheManager.toCacheContent(data);
							cacheManager.writeCache(content, "GetCityListProtocal");
						}
						// When both the reply and the cache give no rows, the failure notice is
						// shown instead of an empty list.
						if (list == null || list.isEmpty()) {
							noticeView.setVisibility(View.VISIBLE);
							noticeText.setText("请求数据失败...");
							noticeImage.setImageResource(R.drawable.fx_no_data);
						} else {
							handler.obtainMessage(1, list).sendToTarget();
						}
					}
				}

				public void onFailure(int arg0, String arg1, ProtocolError arg2) {
					noticeView.setVisibility(View.VISIBLE);
					noticeText.setText("请求数据失败...");
					noticeImage.setImageResource(R.drawable.fx_no_data);
				}

			});
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; message 1 delivers a
	 * List<City> to the adapter, and the same handler also runs hideOverlayTask.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<City> data = (List<City>) msg.obj;
				cityAdapter.setData(data);
				break;

			default:
				break;
			}
		}
	};

	private void bindViews(View v) {
		noticeView = v.findViewById(R.id.fx_classify_all_area_notice);
		noticeText = (TextView) noticeView.findViewById(R.id.fx_classify_all_area_notice_text);
		noticeImage = (ImageViewCompat) noticeView.findViewById(R.id.fx_classify_all_area_notice_img);
		loadingView = (LoadingImageView) noticeView.findViewById(R.id.comm_iv_loading);
		letterListView = (LetterListView) v.findViewById(R.id.letter_view);
		listView = (ListViewCompat) v.findViewById(R.id.listview);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Posts the tapped row's City to EventBus subscribers and closes this fragment.
				City city = cityAdapter.getCity(position);
				EventBus.getDefault().post(new CitySelectedEvent(city));
				finish();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the index bar in step with the group of the top visible row; since rows
				// come from parseCityList, singerLetter holds the group's letter.
				if (cityAdapter != null && cityAdapter.getCount() > 0) {
					City city = cityAdapter.getCity(firstVisibleItem);
					if (city != null && !TextUtils.isEmpty(city.singerLetter)
							&& !(city.singerLetter.equals("GPS定位您所在的城市"))) {
						// Only the first character is compared, and lastFirstLetter stops
						// setCurrentLetter from being called again while scrolling within one
						// group.
						String firstLetter = city.singerLetter.substring(0, 1);
						if (!TextUtils.isEmpty(firstLetter)) {
							if (!(firstLetter.equals(lastFirstLetter))) {
								letterListView.setCurrentLetter(firstLetter);
							}
							lastFirstLetter = firstLetter;
						}
					}
				}
			}
		});
	}

	private void setupLetterView() {
		letterListView.setVisibility(View.VISIBLE);
		letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener2() {
			@Override
			public void onLetterChanged(String letter) {
				// getPositionForLetter returns -1 when no row matches, and in that case the touch
				// is ignored.
				int positon = cityAdapter.getPositionForLetter(letter);
				if (positon != -1) {
					// The adapter position is offset by the list's header views to get the
					// ListView position.
					listView.setSelection(listView.getHeaderViewsCount() + positon);
					// 根据内容切换字的大小
					if (letter.matches("[A-Z]")) {
						overlayText.setTextSize(50);
						overlayText.setPadding(20, 0, 0, 0);
					} else {
						overlayText.setTextSize(30);
						overlayText.setPadding(10, 0, 0, 0);
					}
					overlayText.setText(letter);
					overlayText.setVisibility(View.VISIBLE);
					// Cancelling the pending hide before reposting restarts the 500 ms delay, so
					// the overlay stays up while letters keep changing and disappears half a
					// second after the last change.
					handler.removeCallbacks(hideOverlayTask);
					handler.postDelayed(hideOverlayTask, 500);
				}
			}

			@Override
			public void onTouchReleased() {

			}
		});
		setupOverlay();
	}

	private HideOverlayTask hideOverlayTask = new HideOverlayTask();

	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	/**
	 * The overlay sits in its own window above the activity: WRAP_CONTENT, TYPE_APPLICATION and
	 * centered. It is neither touchable nor focusable, so touches reach the letter bar and list
	 * underneath.
	 */
	private void setupOverlay() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		overlayText = (TextView) inflater.inflate(R.layout.fx_overlay_view, null);
		overlayText.setVisibility(View.GONE);
		overlayParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		overlayParams.gravity = Gravity.CENTER;
		windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		// 把TextView添加到屏幕上
		if (!overlayAdded) {
			windowManager.addView(overlayText, overlayParams);
			overlayAdded = true;
		}
	}

	@Override
	public void onDestroyView() {
		// The pending hide is cancelled first so it cannot run on an overlay already taken off the
		// window; removeViewImmediate detaches the overlay before super.onDestroyView runs.
		handler.removeCallbacks(hideOverlayTask);
		if (overlayAdded && windowManager != null && overlayText != null) {
			windowManager.removeViewImmediate(overlayText);
			overlayAdded = false;
		}
		super.onDestroyView();
	}
}
