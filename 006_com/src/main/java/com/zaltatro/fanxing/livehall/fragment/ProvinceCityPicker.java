/*
 * Shows a dialog with two linked wheels, provinces on the left and the cities of the chosen
 * province on the right, and returns the pick as a City. Creating the dialog starts a chain:
 * loadAllProvinces fills provinceList from a seven-day cache or an AllProvinceRequest, then
 * loadProvinces reads a five-minute cache or a ProvinceRequest and posts the parsed list to
 * uiHandler. The handler builds the province adapter and the first city list. Callers should call
 * setLocation, setSelection and setShowAllOption before that message is handled, because the
 * handler reads those values. After that, province wheel changes rebuild the city adapter, and
 * getSelectedCity reads both wheels' current items.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.fanxing.livehall.adapter.CityWheelAdapter;
import com.zaltatro.fanxing.livehall.adapter.ProvinceWheelAdapter;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.protocol.GsonHolder;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.location.AllProvinceRequest;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.pro.imp.location.ProvinceRequest;
import com.zaltatro.fanxing.base.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.zaltatro.fanxing.R;

public class ProvinceCityPicker extends BaseDialog {
	LinearLayout cityOuterLayout;
	LinearLayout cityBottomLayout;
	LinearLayout wheelsLayout;
	WheelView provinceWheel;
	WheelView cityWheel;
	TextView cancelButton;
	TextView okButton;
	List<Province> provinceList;
	private ProvinceWheelAdapter provinceAdapter;
	private CityWheelAdapter cityAdapter;
	private Context context;
	private boolean isDataReady = false;
	boolean isRefreshing = false;
	private boolean isScrolling = false;
	private TextView hintText;
	/**
	 * Rows shown at once; only the province wheel is given this count.
	 */
	private final int visibleItemCount = 5;
	/**
	 * Stays null until setLocation runs, which turns null into an empty string. Both city-list
	 * builders move the city with this code to index 1, just after "全部".
	 */
	private String locationCityCode;
	/**
	 * Compared with contains, not equals: a province counts as the location province when this
	 * string contains its area name.
	 */
	private String locationProvinceName = "";
	private String selectedCityName;
	/**
	 * The default is -1. The value 0 makes the data handler select the first province and pick
	 * cities by location. Any other value makes restoreSelection look for the province with this
	 * area id.
	 */
	private int selectedAreaId = -1;
	private String selectedCityCode = "";
	/**
	 * When true, updateCities skips the search for selectedCityCode and selects the first city
	 * entry.
	 */
	private boolean isProvinceSelected = false;
	private boolean showAllOption = false;
	private View allAreaNotice;
	private ImageView noticeImage;
	private LoadingImageView noticeLoading;
	private TextView noticeText;

	/**
	 * Inflates the layout and runs initViews, which also starts loading province data, so loading
	 * begins as soon as the dialog is built.
	 */
	public ProvinceCityPicker(Context context) {

		super(context);
		this.context = context;
		setContentView(R.layout.fx_province_city_fragment);
		initViews();
	}

	@Override
	public void initViews() {
		// Binds the views, wires the wheel listeners and then starts the data load. The listeners
		// call provinceAdapter, which exists only after uiHandler has received the province list.
		TextView title = (TextView) findViewById(R.id.common_dialog_title_text);
		title.setText(context.getString(ResourceIds.StringIds.change_city_title));
		title.setTextSize(18f);
		cancelButton = (TextView) findViewById(R.id.common_dialog_btn_cancel);

		okButton = (TextView) findViewById(R.id.common_dialog_btn_ok);

		cityOuterLayout = (LinearLayout) findViewById(R.id.fx_city_outer);
		cityBottomLayout = (LinearLayout) findViewById(R.id.fx_city_buttom);
		provinceWheel = (WheelView) findViewById(R.id.province_list);
		cityWheel = (WheelView) findViewById(R.id.city_list);
		wheelsLayout = (LinearLayout) findViewById(R.id.wheels);

		allAreaNotice = (View) findViewById(R.id.fx_classify_all_area_notice);
		noticeText = (TextView) allAreaNotice
				.findViewById(R.id.fx_classify_all_area_notice_text);
		noticeImage = (ImageView) allAreaNotice
				.findViewById(R.id.fx_classify_all_area_notice_img);
		noticeLoading = (LoadingImageView) allAreaNotice
				.findViewById(R.id.comm_iv_loading);

		provinceWheel.setVisibleItems(visibleItemCount);
		provinceWheel.addChangedListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// During a fling onChanged fires for each passing item. Skipping those calls here
				// means the city list is rebuilt once, from onScrollingFinished.
				if (!isScrolling) {
					updateCitiesWithLocation(newValue);
				}
			}
		});
		provinceWheel.addScrollListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				isScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				isScrolling = false;
				// Marks the item where the wheel stopped as selected before the city wheel is
				// rebuilt for that province.
				resetProvinceAdapter(wheel);
				updateCitiesWithLocation(wheel.getCurrentItem());
			}
		});
		cityWheel.addScrollListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the selected mark changes for the city wheel; no other state depends on a
				// city scroll.
				resetCityAdapter(wheel);
			}
		});

		loadAllProvinces();

	}

	/**
	 * Stores the earlier choice for the data handler. isprovince true means the whole province was
	 * chosen, so no city is searched for.
	 */
	public void setSelection(boolean isprovince, int provinceIndex, String city) {
		isProvinceSelected = isprovince;
		selectedAreaId = provinceIndex;
		selectedCityCode = city;
	}

	/**
	 * 恢复之前选中的省份和城市
	 */
	public void restoreSelection() {
		// Falls back to index 0 when no province in the adapter has selectedAreaId.
		int pindex = 0;
		if (provinceAdapter != null) {
			List<Province> all = provinceAdapter.getProvinces();
			Province tmp = null;
			for (int i = 0; i < all.size(); i++) {
				tmp = all.get(i);
				if (tmp.getAreaId() == selectedAreaId) {
					pindex = i;
					break;
				}
			}
		}
		provinceWheel.setCurrentItem(pindex);
		provinceAdapter.setSelectedIndex(pindex);
		// Scrolling is switched off after the restored province is set, in the same way as after
		// each finished scroll.
		provinceWheel.setScrollingEnabled(false);
		updateCities(pindex);
	}

	/**
	 * Builds the city wheel for the province at index, keeping the earlier city choice. The city
	 * at index 0 is used when isProvinceSelected is true or no city code matches.
	 */
	public void updateCities(int index) {
		try {
			int cindex = 0;
			Province province = provinceAdapter.getProvince(index);
			if (province != null) {
				List<City> citys = province.getCityList();
				String province_name = province.getAreaName();
				// Provinces listed in the one_city array get no "全部" entry. The check on the first
				// entry keeps a second "全部" from being added when the list already starts with
				// one.
				if (!isOneCity(province_name)) {
					City frist = citys.get(0);
					if (frist != null && !frist.cityName.equals("全部")) {
						City all = new City();
						all.setName("全部", "" + province.getAreaId());
						citys.add(0, all);
					}
				}
				if (locationProvinceName.contains(province.getAreaName())) {
					try {
						City locCity = citys.get(1);
						// If index 1 already holds the location city, nothing moves. Otherwise the
						// matching city is removed from its place and put back at index 1.
						// Example: [全部, A, B, C] with C as the location becomes [全部, C, A, B]. A
						// list of one entry throws in get(1), which is caught, and the order is
						// left as is.
						if (locCity == null || !locCity.cityCode.equals(locationCityCode)) {
							Iterator<City> iter = citys.iterator();
							City loc = null;
							while (iter.hasNext()) {
								loc = iter.next();
								if (loc.cityCode.equals(locationCityCode)) {
									iter.remove();
									citys.add(1, loc);
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!isProvinceSelected) {
					City ctmp;
					for (int i = 0; i < citys.size(); i++) {
						ctmp = citys.get(i);
						if (selectedCityCode.equals(ctmp.cityCode)) {
							cindex = i;
							break;
						}
					}
				}
				cityAdapter = new CityWheelAdapter(context, citys,
						locationCityCode, selectedCityName);
				cityWheel.setViewAdapter(cityAdapter);
				cityWheel.setCurrentItem(cindex);
				cityAdapter.setSelectedIndex(cindex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择是否有全部选项 注意：此方法要在设置adapter前调用
	 */
	public void setShowAllOption(boolean isSort) {
		// uiHandler reads this flag when the province list arrives; a later call does not change
		// wheels already built. When true, a "全部" province with area id -1 and one city named ""
		// is put first.
		showAllOption = isSort;
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	/**
	 * Returns null until a city adapter exists or when the current row has no city.
	 */
	public City getSelectedCity() {
		if (cityAdapter == null || cityWheel == null) {
			return null;
		}
		City city_select = cityAdapter.getCity(cityWheel.getCurrentItem());

		Province province_select;
		City city;
		if (city_select != null) {
			// For a real city, the returned City carries that city's code and name plus the
			// current province's name and id.
			if (!city_select.cityName.equals("全部") && !city_select.cityName.equals("")) {
				province_select = provinceAdapter.getProvince(provinceWheel
						.getCurrentItem());
				city = new City();
				city.cityCode = city_select.cityCode;
				city.cityName = city_select.cityName;
				city.provinceName = province_select.getAreaName();
				city.provinceId = String.valueOf(province_select.getAreaId());
				city.isProvince = false;
			} else {
				province_select = provinceAdapter.getProvince(provinceWheel
						.getCurrentItem());
				city = new City();
				city.cityCode = String.valueOf(province_select.getAreaId());
				city.cityName = "";
				city.provinceName = String.valueOf(province_select.getAreaName());
				city.provinceId = String.valueOf(province_select.getAreaId());
				city.isProvince = true;
			}
		} else {
			return null;
		}

		return city;
	}

	/**
	 * 更新城市列表，定位城市排在“全部”之后
	 */
	public void updateCitiesWithLocation(int index) {
		// Like updateCities, but ignores the earlier city choice. The location city, if this is
		// its province, goes to index 1 and is selected; otherwise index 0 is selected.
		boolean isLocCity = false;
		List<City> citys = new ArrayList<City>();
		City loc = null;
		Province province = provinceAdapter.getProvince(index);
		if (province != null) {
			try {
				citys = province.getCityList();
				String province_name = province.getAreaName();
				if (!isOneCity(province_name)) {
					City frist = citys.get(0);
					if (frist != null && !frist.cityName.equals("全部")) {
						City all = new City();
						all.setName("全部", "" + province.getAreaId());
						citys.add(0, all);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (locationProvinceName.contains(province.getAreaName())) {
				try {
					City locCity = citys.get(1);
					// Fast path: the location city already follows "全部", so the adapter is rebuilt
					// with index 1 selected and the move below is skipped.
					if (locCity != null && locCity.cityCode.equals(locationCityCode)) {
						cityAdapter = new CityWheelAdapter(context, citys,
								locationCityCode, selectedCityName);
						cityWheel.setViewAdapter(cityAdapter);
						cityAdapter.setSelectedIndex(1);
						cityWheel.setCurrentItem(1);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Iterator<City> iter = citys.iterator();
				while (iter.hasNext()) {
					loc = iter.next();
					if (loc != null && loc.cityCode.equals(locationCityCode)) {
						iter.remove();
						// If removing the match emptied the list, index 1 would be out of range,
						// so the city goes back at index 0.
						if (citys.isEmpty()) {
							citys.add(0, loc);
						} else {
							citys.add(1, loc);
						}
						isLocCity = true;
						break;
					}
				}
			}
			cityAdapter = new CityWheelAdapter(context, citys, locationCityCode,
					selectedCityName);
			cityWheel.setViewAdapter(cityAdapter);
			cityWheel.setCurrentItem(isLocCity ? 1 : 0);
			cityAdapter.setSelectedIndex(isLocCity ? 1 : 0);
		}
	}

	public void setLocation(String cityCode, String province, String cityName) {
		// Null arguments become empty strings, so the later contains and equals calls on these
		// fields do not meet null.
		this.locationCityCode = cityCode == null ? "" : cityCode;
		this.locationProvinceName = province == null ? "" : province;
		this.selectedCityName = cityName == null ? "" : cityName;
	}

	private List<Province> parseProvinces(String data, String curCode) {
		ArrayList<Province> list = new ArrayList<Province>();
		try {
			// A null, malformed or non-list response throws inside the try, and the caller gets an
			// empty list instead.
			List<Province> citys = GsonHolder.getInstance().fromJson(data,
					new TypeToken<List<Province>>() {
					}.getType());
			list.addAll(citys);
		} catch (Exception e) {
		}
		return list;
	}

	public boolean isOneCity(String cityName) {
		// Matches by containment: the name counts as one-city when any entry of the one_city array
		// contains it.
		boolean z = false;
		String[] citys = context.getResources().getStringArray(
				ResourceIds.ArrayIds.one_city);
		for (String tmp : citys) {
			if (tmp.contains(cityName)) {
				z = true;
				break;
			}
		}
		return z;
	}

	/**
	 * 加载全省省份
	 */
	private void loadAllProvinces() {
		// Runs only while provinceList is empty. It serves findProvinceByName, and either branch
		// then calls loadProvinces.
		if (provinceList == null || provinceList.size() == 0) {
			final CacheManager util = CacheManager.getInstance(context);
			File cach = util.getCacheFile("GetAllProvinceListCach");
			// Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000. A missing cache file, or
			// one at least this old, triggers a network request.
			final long timeOut = 7 * 24 * 60 * 60 * 1000;// 缓存七天
			if (cach == null
					|| System.currentTimeMillis() - cach.lastModified() >= timeOut) {
				AllProvinceRequest protocal = new AllProvinceRequest(context);
				protocal.execute(new JsonCallback<String>(String.class) {

					@Override
					public void onError(int statusCode, String msg, ProtocolError errType) {
						showLoadError();
					}

					@Override
					public void onSuccess(String data, long responseTime) {
						onDataLoaded(data, responseTime);
					}

					public void onDataLoaded(String data, long responseTime) {
						allAreaNotice.setVisibility(View.GONE);
						if (data != null) {
							// The raw response is cached before parsing, so the next cache read
							// parses the same text.
							util.writeCache(util.encode(data),"GetAllProvinceListCach");
							provinceList = parseProvinces(data, locationCityCode);
							loadProvinces();
						} else {
							showLoadError();
						}
					}

				});
			} else {
				String data = util.readCache("GetAllProvinceListCach");
				provinceList = parseProvinces(data, locationCityCode);
				loadProvinces();
			}
		}
	}

	/**
	 * 确保定位城市出现在对应省份的城市列表中
	 */
	private boolean ensureLocationCity(List<Province> date,
			String provinceName, String cityName, String cityCode) {
		// Makes sure the location city is in its province's list. Returns true only when an
		// existing city name is contained in cityName. When none matches, a new city is inserted
		// at index 0 and false is returned.
		boolean z = false;
		if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
			Province tmp;
			Iterator<City> iterator;
			Province province_select;
			provinceLoop:
			for (Iterator<Province> iterator2 = date.iterator(); iterator2
					.hasNext();) {
				tmp = iterator2.next();
				if (tmp != null) {
					// Only the first province whose name is contained in provinceName is examined;
					// the method returns from inside this block.
					if (provinceName.contains(tmp.getAreaName())) {
						List<City> citys = tmp.getCityList();
						iterator = citys.iterator();
						City city_tmp;
						do {
							if (!iterator.hasNext()) {
								City newCity = new City();
								newCity.setNameAndValue(cityName,
										String.valueOf(tmp.getAreaId()), cityCode);
								tmp.getCityList().add(0, newCity);
								return z;
							}
							city_tmp = iterator.next();
							z = cityName.contains(city_tmp.cityName);
						} while (!z);
						return true;
					}
				}
			}
			// When the loaded list lacks the location province, it is taken from provinceList. It
			// gets a city list holding only the location city and is appended to date.
			province_select = findProvinceByName(provinceName);
			if (province_select != null) {
				province_select.setCityList(new ArrayList<City>());
				province_select.getCityList();
				City newCity = new City();
				newCity.setNameAndValue(cityName,
						String.valueOf(province_select.getAreaId()), cityCode);
				province_select.getCityList().add(0, newCity);
				date.add(province_select);
			}
		}
		return z;
	}

	private Province findProvinceByName(String provinceName) {
		if (provinceList != null) {
			Iterator<Province> iterator = provinceList.iterator();
			Province province;
			// Returns the first province whose area name is contained in provinceName, or null
			// when none matches.
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				province = iterator.next();
			} while (!provinceName.contains(province.getAreaName()));
			return province;
		}
		return null;
	}

	/**
	 * 加载省份和城市的信息
	 */
	private void loadProvinces() {
		// Sets the notice text to loading or to no-network. The notice itself is shown only when a
		// network request starts or an error occurs.
		if (NetworkUtils.isNetworkAvailable(context)) {
			noticeText.setText("正在请求数据...");
			noticeImage
					.setImageResource(R.drawable.fx_loading_center);
			noticeLoading.setVisibility(View.VISIBLE);
			noticeImage.setVisibility(View.GONE);
		} else {
			noticeText.setText("请检查网络连接...");
			noticeImage.setImageResource(R.drawable.fx_live_no_network);
			noticeLoading.setVisibility(View.GONE);
		}
		final CacheManager util = CacheManager.getInstance(context);
		File cach = util.getCacheFile("GetProvinceListCach");
		// Five minutes, 300,000 ms. This list expires far sooner than the all-province list.
		final long timeOut = 5 * 60 * 1000;// 缓存五分钟
		if (cach == null
				|| System.currentTimeMillis() - cach.lastModified() >= timeOut) {
			allAreaNotice.setVisibility(View.VISIBLE);
			ProvinceRequest protocal = new ProvinceRequest(context);
			protocal.execute(new JsonCallback<String>(String.class) {
				
				@Override
				public void onSuccess(String data, long responseTime) {
					onDataLoaded(data, responseTime);
				}

				@Override
				public void onError(int statusCode, String msg, ProtocolError errType) {
					showLoadError();
				}

				public void onDataLoaded(String data, long responseTime) {
					allAreaNotice.setVisibility(View.GONE);
					if (data != null && !data.equals("")) {
						util.writeCache(util.encode(data), "GetProvinceListCach");
						List<Province> list = parseProvinces(data, locationCityCode);
						// An empty parse result counts as a failure, so the wheels are not built
						// from an empty list.
						if (list.size() > 0 && list != null) {
							Message msg = uiHandler.obtainMessage(1, list);
							msg.sendToTarget();
						} else {
							showLoadError();
						}
					} else {
						showLoadError();
					}
				}

			});
		} else {

			// The cached list is sent even when it parses to nothing; the handler then builds
			// wheels from that empty list.
			String data = util.readCache("GetProvinceListCach");
			List<Province> list = parseProvinces(data, locationCityCode);
			Message msg = uiHandler.obtainMessage(1, list);
			msg.sendToTarget();
			allAreaNotice.setVisibility(View.GONE);
		}

	}

	public void showLoadError() {
		// INVISIBLE rather than GONE, so the wheels keep their space while the notice is shown.
		wheelsLayout.setVisibility(View.INVISIBLE);
		allAreaNotice.setVisibility(View.VISIBLE);
		noticeLoading.setVisibility(View.GONE);
		noticeImage.setVisibility(View.VISIBLE);
		if (!NetworkUtils.isNetworkAvailable(context)) {
			noticeText.setText("无法连接网络");
			noticeImage
					.setImageResource(R.drawable.fx_live_no_network);

		} else {
			noticeText.setText("请求数据失败...");
			noticeImage.setImageResource(R.drawable.fx_no_data);
		}
	}

	private void resetProvinceAdapter(WheelView wheel) {
		ProvinceWheelAdapter adapter = (ProvinceWheelAdapter) wheel.getViewAdapter();
		// The wheel position goes through the adapter's getRealPosition before it is stored as the
		// selected index.
		int realposition = adapter.getRealPosition(wheel.getCurrentItem());
		adapter.setSelectedIndex(realposition);
		wheel.setScrollingEnabled(false);
	}

	private void resetCityAdapter(WheelView wheel) {
		CityWheelAdapter adapter = (CityWheelAdapter) wheel.getViewAdapter();
		adapter.setSelectedIndex(wheel.getCurrentItem());
		wheel.setScrollingEnabled(false);
	}

	/**
	 * Field initializers run before the constructor body, so this Handler exists before initViews
	 * starts loading. It is bound to the creating thread's looper, and the cache path's message is
	 * handled after construction returns.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the province list. Order matters: the location city is made sure
			// first, then the location province moves to the front, then the optional "全部"
			// province goes before it.
			switch (msg.what) {
			case 1:
				wheelsLayout.setVisibility(View.VISIBLE);
				List<Province> data = (List<Province>) msg.obj;
				if (data != null) {
					ensureLocationCity(data, locationProvinceName, selectedCityName,
							locationCityCode);
					provinceAdapter = new ProvinceWheelAdapter(context, data);
					data.size();
					Iterator<Province> it = data.iterator();
					Province tmp = null;
					// Only the first matching province moves to index 0, so at most one province
					// is reordered.
					while (it.hasNext()) {
						tmp = it.next();
						if (!TextUtils.isEmpty(locationProvinceName)
								&& locationProvinceName.contains(tmp.getAreaName())) {
							it.remove();
							data.add(0, tmp);
							break;
						}
					}
					if (showAllOption) {
						Province all = new Province();
						all.setAreaName("全部");
						all.setAreaId(-1);
						ArrayList<City> citys = new ArrayList<City>();
						City all_c = new City();
						all_c.setName("", "-1");
						citys.add(0, all_c);
						all.setCityList(citys);
						data.add(0, all);
					}
					// The first branch selects the first province and chooses cities by location.
					// The other branch, taken for the default -1 as well, restores the stored
					// province and city.
					if (selectedAreaId == 0) {
						provinceWheel.setViewAdapter(provinceAdapter);
						provinceWheel.setCurrentItem(0);
						provinceAdapter.setSelectedIndex(provinceWheel.getCurrentItem());
						updateCitiesWithLocation(provinceWheel.getCurrentItem());
					} else {
						provinceWheel.setViewAdapter(provinceAdapter);
						provinceAdapter.setSelectedIndex(provinceWheel.getCurrentItem());
						restoreSelection();
					}
				}
				break;

			default:
				break;
			}
		}

	};
	private HideTipRunnable hideTipTask = new HideTipRunnable();

	/**
	 * When run, hides the hint text view.
	 */
	private class HideTipRunnable implements Runnable {
		@Override
		public void run() {
			hintText.setVisibility(View.GONE);
		}
	}
}
