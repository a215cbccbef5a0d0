/*
 * Shows a province-and-city picker as two linked wheels inside a dialog. loadCities parses a raw
 * JSON resource into a province list plus a map of city lists keyed by province name. bindWheels
 * wires the wheels when the content view is created, and initWheels fills them starting at the
 * third province. Turning the province wheel rebuilds the city wheel, but a drag rebuilds it only
 * once, when the drag ends. getSelectedCityId and setSelectedCity translate between wheel
 * positions and numeric city ids.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.ktv.android.zone.utils.ProfileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerDialog extends BaseDialog {
	private Context context ;
	
	protected TextView titleView = null;

	// 省列表
	private ArrayList<Map<String, String>> provinces;
	// 以 '省名字' 为 key 的市列表
	private HashMap<String, ArrayList<Map<String, String>>> citiesByProvince;

	// 省列表
	private WheelView provinceWheel;

	// 城市列表
	private WheelView cityWheel;

	private final int visibleItems = 5;

	private CityWheelAdapter provinceAdapter;

	private CityWheelAdapter cityAdapter;

	/**
	 * True while the province wheel is being dragged; its onChanged then skips rebuilding the city
	 * wheel, and onScrollingFinished does it once for the final item.
	 */
	private boolean isScrolling = false;

	public CityPickerDialog(Context context) {
		super(context);
		this.context = context;
		// initData must run before initWheels, which reads provinces; initWheels also needs
		// provinceWheel and cityWheel already bound by createContentView through bindWheels.
		this.initData();
		this.initWheels();
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View centerView = inflater.inflate(R.layout.ktv_music_zone_cities_modify, null);
		setTitle("地区选择");
		this.bindWheels(centerView);
		return centerView;
	}

	private void bindWheels(View view) {
		this.provinceWheel = (WheelView) view.findViewById(R.id.province_list);
		this.cityWheel = (WheelView) view.findViewById(R.id.city_list);

		provinceWheel.setVisibleItems(visibleItems);
		provinceWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CityPickerDialog.this.refreshWheel(wheel);
				// During a drag each passing item lands here, and the city list is left alone
				// until scrolling finishes, so it is not rebuilt for every intermediate province.
				if (!isScrolling) {
					CityPickerDialog.this.updateCityWheel(provinces.get(((CityWheelAdapter) wheel.getViewAdapter()).getCityIndex(newValue)));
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
				CityPickerDialog.this.refreshWheel(wheel);
				// The wheel position goes through getCityIndex before indexing provinces, the same
				// mapping refreshWheel uses.
				CityPickerDialog.this.updateCityWheel(provinces.get(((CityWheelAdapter) wheel.getViewAdapter())
						.getCityIndex(provinceWheel.getCurrentItem())));

			}
		});

		cityWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CityPickerDialog.this.refreshWheel(wheel);
			}
		});
		cityWheel.addScrollListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				CityPickerDialog.this.refreshWheel(wheel);
			}
		});
	}

	/**
	 * Copies the wheel's current item, mapped through getCityIndex, into the adapter as its
	 * selected index, then redraws the wheel so the highlighted row follows the selection.
	 */
	private void refreshWheel(WheelView wheel) {
		CityWheelAdapter adapter = (CityWheelAdapter) wheel.getViewAdapter();
		// 获得省数组 中的真实位置position
		int realposition = adapter.getCityIndex(wheel.getCurrentItem());
		// 更新 adapter 的选中位置
		adapter.setSelectedIndex(realposition);
		// 刷新 wheel
		wheel.invalidateWheel(false);
	}

	private void initData() {
		this.provinces = new ArrayList<Map<String, String>>();
		this.citiesByProvince = new HashMap<String, ArrayList<Map<String, String>>>();
		this.loadCities();
	}

	public void setCancelListener(View.OnClickListener listener) {
		this.findViewById(R.id.common_dialog_btn_cancel).setOnClickListener(listener);
	}

	public void setOkListener(View.OnClickListener listener) {
		this.findViewById(R.id.common_dialog_btn_ok).setOnClickListener(listener);
	}

	private void initWheels() {
		this.provinceAdapter = new CityWheelAdapter(this.getContext(), provinces);
		// Starts on the third province (index 2); with fewer than three provinces loaded, for
		// example after a JSON error, provinces.get(2) throws IndexOutOfBoundsException.
		provinceAdapter.setSelectedIndex(2);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(2);
		//根据省初始化城市
		updateCityWheel(provinces.get(2));
	}

	// 以列表形式加载城市数据
	private void loadCities() {
		// Expects a JSON array of objects with province, province_id, h and a citys array whose
		// items carry city, city_id and h; every value is read with getString, so a missing key
		// throws JSONException.
		String jsonstr = NetworkUtils.readRawResource(context, R.raw.ktv_cites, "UTF-8");

		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String province = object.getString("province");
				String provice_id = object.getString("province_id");
				String code = object.getString("h");
				Map<String, String> proMap = new HashMap<String, String>();
				proMap.put("name", province);
				proMap.put("id", provice_id);
				proMap.put("code", code);

				provinces.add(proMap);

				JSONArray citiesJSONArray = object.getJSONArray("citys");
				ArrayList<Map<String, String>> cities = new ArrayList<Map<String, String>>();
				for (int j = 0; j < citiesJSONArray.length(); j++) {
					JSONObject cityObj = citiesJSONArray.getJSONObject(j);
					Map<String, String> cityMap = new HashMap<String, String>();
					cityMap.put("name", cityObj.getString("city"));
					cityMap.put("id", cityObj.getString("city_id"));
					cityMap.put("code", cityObj.getString("h"));
					cities.add(cityMap);
				}
				// Keyed by name, so two provinces with the same name leave only the later city
				// list in the map while both stay in provinces.
				citiesByProvince.put(province, cities);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh city adapter from the province's city list, looked up by its name, and resets
	 * the city wheel to its first entry.
	 */
	private void updateCityWheel(Map<String, String> provincename) {
		cityAdapter = new CityWheelAdapter(getContext(), citiesByProvince.get(provincename.get("name")));
		cityAdapter.setTextSize(18);
		cityAdapter.setSelectedIndex(0);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
	}

	public int getSelectedCityId() {
		String[] location = new String[2];
		// Both wheel positions are mapped through their adapters' getCityIndex before indexing,
		// matching refreshWheel.
		location[0] = provinces.get(provinceAdapter.getCityIndex(provinceWheel.getCurrentItem())).get("name");
		ArrayList<Map<String, String>> citylist = citiesByProvince.get(location[0]);
		String cityid = citylist.get(cityAdapter.getCityIndex(cityWheel.getCurrentItem())).get("id");
		// Integer.parseInt throws NumberFormatException if the stored city id is not a decimal
		// integer.
		return Integer.parseInt(cityid);
	}
	
	public void setSelectedCity(int cityId){
		// index[0] is the province position and index[1] the city position. The province goes
		// first because any onChanged it triggers replaces the city adapter and resets it to item
		// 0, which would undo a city set earlier.
		int[] index = ProfileUtils.findCityPosition(provinces, citiesByProvince, cityId);
		provinceWheel.setCurrentItem(index[0]);
		cityWheel.setCurrentItem(index[1]);
	}

}
