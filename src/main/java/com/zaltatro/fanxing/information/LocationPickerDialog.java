/*
 * Shows a two-wheel dialog for picking a province and one of its cities. At construction, both
 * lists are parsed from a raw JSON resource into an ordered province list and a province-to-cities
 * map. The constructor order matters: views and listeners are bound first, then the data is
 * loaded, then the province adapter is installed, which also fills the city wheel. Moving the
 * province wheel rebuilds the city wheel with a fresh adapter, and the shared updating flag holds
 * that rebuild back until scrolling ends.
 */
package com.zaltatro.fanxing.information;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickerDialog extends CommonDialog {
	private WheelView provinceWheel, cityWheel;
	/**
	 * True while the province wheel is being scrolled, so change events skip the rebuild and the
	 * city list is rebuilt only once, when scrolling finishes.
	 */
	private boolean updating = false;
	protected TextView title = null;
	private ArrayList<String> provinces;
	private HashMap<String, ArrayList<String>> citiesByProvince;
	private final int visibleItemCount = 5;
	private Context context;
	private CityListAdapter provinceAdapter, cityAdapter;
	public LocationPickerDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.fx_music_zone_cities_modify);
		setupListeners();
		initData();
		initProvinceAdapter();
	}

	private void setupListeners() {
		title = (TextView) findViewById(R.id.common_dialog_title_text);
		title.setText("地区选择");
		
		provinceWheel = (WheelView) findViewById(R.id.province_list);
		cityWheel = (WheelView) findViewById(R.id.city_list);
		provinceWheel.setVisibleItems(visibleItemCount);
		provinceWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				resetWheelPosition(wheel);
				if (!updating) {
					CityListAdapter adapter = (CityListAdapter)wheel.getViewAdapter();
					int dataposition = adapter.toDataPosition(newValue);
					
					updateCityList(provinces.get(dataposition));
				}
			}
		});
		
		provinceWheel.addScrollListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				updating = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				updating = false;
				resetWheelPosition(wheel);
				CityListAdapter adapter = (CityListAdapter)wheel.getViewAdapter();
				// Rebuilds the city wheel for the province the wheel settled on, since the change
				// listener skipped this during the scroll.
				updateCityList(provinces.get(adapter.toDataPosition(provinceWheel.getCurrentItem())));
			}
		});
		
		cityWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				resetWheelPosition(wheel);
			}
		});
		
		cityWheel.addScrollListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				resetWheelPosition(wheel);
			}
		});
	}
	
	/**
	 * Marks the item under the wheel's current position as selected in its adapter, using the
	 * adapter's data position rather than the raw wheel index, then turns off scrolling for that
	 * wheel.
	 */
	private void resetWheelPosition(WheelView wheel) {
		CityListAdapter adapter = (CityListAdapter)wheel.getViewAdapter();
		int current = wheel.getCurrentItem();
		int realposition = adapter.toDataPosition(current);
		adapter.setSelectedIndex(realposition);
		wheel.setScrollingEnabled(false);
	}

	/**
	 * Loads the province and city lists.
	 */
	private void initData() {
		provinces = new ArrayList<String>();
		citiesByProvince = new HashMap<String, ArrayList<String>>();
		
		loadCitiesFromJson();
	}
	
	private void initProvinceAdapter() {
		provinceAdapter = new CityListAdapter(getContext(), provinces);
		// Index 2 is the default province, so the JSON must hold at least three provinces or
		// provinces.get(2) below throws.
		provinceAdapter.setSelectedIndex(2);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(2);
		
		// 显示默认省份的城市
        updateCityList(provinces.get(2));
	}
	
	private void loadCitiesFromJson() {
		String jsonstr = DensityUtil.readRawString(context,R.raw.cities, "UTF-8");
		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			// A province is added before its city array is read, so an entry without one leaves
			// that province with no map entry and stops parsing of later entries.
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String province = object.getString("province");
				provinces.add(province);
				JSONArray citiesJSONArray = object.getJSONArray("city");
				ArrayList<String> cities = new ArrayList<String>();
				for (int j=0; j<citiesJSONArray.length(); j++) {
					cities.add(citiesJSONArray.getString(j));
				}
				citiesByProvince.put(province, cities);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	public void setOkListener(View.OnClickListener listener) {
		this.okListener = listener;
	}

	private void updateCityList(String provincename){

		// A new adapter replaces the old one on every call, so any code that sets cityAdapter's
		// selection must run after this call.
		cityAdapter = new CityListAdapter(getContext(), citiesByProvince.get(provincename));
		cityAdapter.setTextSize(18);
		cityAdapter.setSelectedIndex(0);

		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
	}
	
	/**
	 * Returns {province, city}; if a lookup fails, the exception is logged and the unfilled slots
	 * stay null.
	 */
	public String[] getLocation(){
		String[] location = new String[2];
		try {
			int provincePosition = provinceAdapter.toDataPosition(provinceWheel.getCurrentItem());
			location[0] = provinces.get(provincePosition);
			ArrayList<String> citylist = citiesByProvince.get(location[0]);
			location[1] = citylist.get(cityAdapter.toDataPosition(cityWheel.getCurrentItem()));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
	
	/**
	 * Matches the province as a prefix and the city as a suffix of the text. For example, text
	 * starting with the third province's name and ending with its first city gives indices (2, 0).
	 * With no province match both indices stay 0, and empty input changes nothing.
	 */
	public void setLocation(String userLocation){
		if (!StringUtils.isEmpty(userLocation)) {
			int provinceIndex = 0, cityIndex = 0;
			
			for (int i = 0; i < provinces.size(); i++) {
				if (userLocation.startsWith(provinces.get(i))) { // 截取省份
					provinceIndex = i;
					
					for (int j = 0; j < citiesByProvince.get(provinces.get(provinceIndex)).size(); j++) {
						if (userLocation.endsWith(citiesByProvince.get(provinces.get(provinceIndex)).get(j))) { // 截取城市
							cityIndex = j;
							break;
						}
					}
					
					break;
				}
			}
			
			selectLocation(provinceIndex, cityIndex);
		}
	}
	
	private void selectLocation(int provinceIndex, int cityIndex){

		provinceAdapter.setSelectedIndex(2);
		provinceWheel.setCurrentItem(provinceIndex);
		updateCityList(provinces.get(provinceIndex));
		
		cityAdapter.setSelectedIndex(cityIndex);
		cityWheel.setCurrentItem(cityIndex);

	}
	
}
