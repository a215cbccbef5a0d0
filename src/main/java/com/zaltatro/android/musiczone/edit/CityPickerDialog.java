/*
 * Shows a dialog with two linked wheels for choosing a province and then one of its cities, both
 * read from a bundled JSON resource. The constructor wires the wheel listeners, parses the
 * resource into the province list and the province-to-cities map, and only then installs the
 * adapters, so the listeners have data to read when they fire. A settled change on the province
 * wheel rebuilds the city wheel's adapter. While the province wheel is being dragged, the shared
 * scrolling flag holds that rebuild back until the scroll ends. Wheel positions are passed through
 * the adapter's getItemIndex before any list lookup.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerDialog extends ActionSheet {

	private Context context;
	private ArrayList<String> provinces;
	/**
	 * Keyed by province name; if a name repeats in the resource, only its last city list is kept,
	 * while provinces holds the name twice.
	 */
	private HashMap<String, ArrayList<String>> cityMap;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private TagWheelAdapter provinceAdapter;
	private TagWheelAdapter cityAdapter;
	protected TextView titleView = null;
	/**
	 * True only between the province wheel's scroll start and scroll finish; the city wheel never
	 * sets it.
	 */
	private boolean scrolling = false;

	private final int visibleItems = 5;

	public CityPickerDialog(Context context) {
		super(context,null);
		this.context = context;
		View centerView = getLayoutInflater().inflate(R.layout.city_picker,null);
		setCenterView(centerView);
		setTitleText("地区选择");
		bindWheels(centerView);
		initData();
		// Needs provinces already filled, so it must follow initData.
		initAdapters();
	}
	
	private void bindWheels(View view)
	{
		provinceWheel = (WheelView) view.findViewById(R.id.province_wheel);
		cityWheel = (WheelView) view.findViewById(R.id.city_wheel);
		
		provinceWheel.setVisibleItems(visibleItems);
		
		provinceWheel.addChangedListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshWheel(wheel);
				// while the user drags, the cities are reloaded once scrolling finishes
				if(!scrolling)
				loadCities(provinces.get(((TagWheelAdapter) wheel.getViewAdapter()).getItemIndex(newValue)));
			}
			
		});
		provinceWheel.addScrollListener(new OnWheelScrollListener(){

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				refreshWheel(wheel);
				loadCities(provinces.get(((TagWheelAdapter) wheel.getViewAdapter()).getItemIndex(provinceWheel.getCurrentItem())));
			}
			
		});
		
		cityWheel.addChangedListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshWheel(wheel);
			}
			
		});
		cityWheel.addScrollListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				refreshWheel(wheel);
				
			}
		});
	}
	
	// marks the wheel's current item in its adapter and redraws the wheel
	private void refreshWheel(WheelView wheel){
		
		TagWheelAdapter adapter = (TagWheelAdapter) wheel.getViewAdapter();
		int realposition = adapter.getItemIndex(wheel.getCurrentItem());
		adapter.setCurrentIndex(realposition);
		wheel.invalidateWheel(false);
	}
	
	private void initData()
	{
		provinces = new ArrayList<String>();
		cityMap = new HashMap<String, ArrayList<String>>();
		parseJson();
	}
	
	private void initAdapters()
	{
		provinceAdapter = new TagWheelAdapter(getContext(), provinces);
		// Starts on index 2, the third province, so the resource must hold at least three
		// provinces or get(2) throws.
		provinceAdapter.setCurrentIndex(2);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(2);
		loadCities(provinces.get(2));
	}
	
	private void parseJson()
	{
		String jsonstr = NetworkUtils.readRawText(context, R.raw.cities, "UTF-8");
		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			for( int i = 0 ; i < jsonArray.length(); i++)
			{
				JSONObject object = jsonArray.getJSONObject(i);
				String province = object.getString("province");
				// The province is added before its city array is read. A JSONException on that
				// array therefore leaves a name in provinces with no entry in cityMap, and parsing
				// stops there.
				provinces.add(province);
				JSONArray citiesJSONArray = object.getJSONArray("city");
				ArrayList<String> cities = new ArrayList<String>();
				for( int j = 0; j < citiesJSONArray.length(); j++)
				{
					cities.add(citiesJSONArray.getString(j));
				}
				cityMap.put(province, cities);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void loadCities(String provinceName)
	{
		// A fresh adapter is built for each province, and the city wheel is reset to the first
		// city every time.
		cityAdapter = new TagWheelAdapter(getContext(), cityMap.get(provinceName));
		cityAdapter.setTextSize(18);
		cityAdapter.setCurrentIndex(0);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
	}
	
	public String[] getSelectedLocation(){
		String[] location = new String[2];
		location[0] = provinces.get(provinceAdapter.getItemIndex(provinceWheel.getCurrentItem()));
		// Mid-drag the city adapter may still belong to the previous province, so the cities are
		// reloaded first. The result then pairs the new province with its first city.
		if(scrolling)
			loadCities(location[0]);
		ArrayList<String> citylist = cityMap.get(location[0]);
		location[1] = citylist.get(cityAdapter.getItemIndex(cityWheel.getCurrentItem()));
		return location;
	}

}
