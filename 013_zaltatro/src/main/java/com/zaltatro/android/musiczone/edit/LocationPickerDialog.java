/*
 * Shows a dialog with two wheels for picking a province and then one of its cities, filled from a
 * raw JSON resource that lists each province with its cities. The constructor inflates the layout,
 * wires the listeners, parses the data into an ordered province list and a name-to-cities map,
 * then sets up the province wheel, which in turn builds the city wheel. Changing the province
 * replaces the city adapter and resets the city to the first entry, but while the province wheel
 * is being dragged that rebuild waits for the scroll to finish. getSelectedLocation reads both
 * wheels back into names.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickerDialog extends com.zaltatro.common.widget.BaseDialog{
	private Context context;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private ArrayList<String> provinces;
	private HashMap<String,ArrayList<String>> provinceCities;
	private WheelTextAdapter provinceAdapter;
	private WheelTextAdapter cityAdapter;
	protected TextView titleView = null;
	/**
	 * Set to true by the province wheel's onScrollingStarted and back to false by
	 * onScrollingFinished; the province changed listener checks it.
	 */
	private boolean scrolling = false;
	/**
	 * Only the province wheel gets this visible-item count here.
	 */
	private final int visibleItemCount = 5;
	public LocationPickerDialog(Context context) {
		super(context, null);
		this.context = context;
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate( R.layout.mz_location_picker,null);
		this.setCenterView(view);
		this.setTitleText("地区选择");
		// Order matters: listeners are wired first, and the data must be loaded before
		// setupProvinceWheel reads provinces.get(2).
		initWheels(view);
		initData();
		setupProvinceWheel();
	}
	private void initWheels(View view){
		provinceWheel = (WheelView) view.findViewById(R.id.province);
		cityWheel = (WheelView) view.findViewById(R.id.city);
		provinceWheel.setVisibleItems(visibleItemCount);
		provinceWheel.addChangedListener(new OnWheelChangedListener(){
			public void onChanged(WheelView wheel,
					int oldValue, int newValue) {
				updateSelection(wheel);
				// while the user drags, the city list is refreshed once scrolling finishes
				if (!scrolling) {
					updateCityWheel(provinces.get(((WheelTextAdapter)wheel.getViewAdapter()).getRealPosition(newValue)));
				}
			}
		});
		provinceWheel.addScrollListener(new OnWheelScrollListener(){
		   		public void onScrollingStarted(WheelView wheel) {
		   			scrolling = true;
		   		}
		   		public void onScrollingFinished(WheelView wheel) {
		   			scrolling = false;
		   			updateSelection(wheel);
		   			// Rebuilds the city list once, for the province where the drag settled,
		   			// because the changed callbacks during the drag skipped it.
		   			updateCityWheel(provinces.get(((WheelTextAdapter)wheel.getViewAdapter()).getRealPosition(provinceWheel.getCurrentItem())));
		   		}
		});
		cityWheel.addChangedListener(new OnWheelChangedListener(){
			public void onChanged(WheelView wheel,
					int oldValue, int newValue) {
				updateSelection(wheel);
			}
		});
		cityWheel.addScrollListener(new OnWheelScrollListener(){
   			public void onScrollingStarted(WheelView wheel) {
   			}
   			public void onScrollingFinished(WheelView wheel) {
   				updateSelection(wheel);
   			}
		});

	}
	/**
	 * Maps the wheel's current index through getRealPosition, marks that position as selected in
	 * the adapter, then redraws the wheel.
	 */
	private void updateSelection(WheelView wheel){
		WheelTextAdapter adapter = (WheelTextAdapter)wheel.getViewAdapter();
		int realposition = adapter.getRealPosition(wheel.getCurrentItem());
		adapter.setSelectedPosition(realposition);
		wheel.invalidateWheel(false);
	}
	private void initData(){
		provinces = new ArrayList<String>();
		provinceCities = new HashMap<String,ArrayList<String>>();
		loadLocationData();
	}
	private void setupProvinceWheel(){
		provinceAdapter = new WheelTextAdapter(getContext(), provinces);
		// Assumes at least three provinces were loaded; the one at index 2 is the initial
		// selection, and its cities fill the city wheel.
		provinceAdapter.setSelectedPosition(2);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(2);
		updateCityWheel(provinces.get(2));
	}
	private void loadLocationData(){
		String jsonstr = NetworkUtils.readRawText(context, R.raw.locations, "UTF-8");
		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			for (int i=0;i<jsonArray.length();i++){
				JSONObject object = jsonArray.getJSONObject(i);
				String province = object.getString("province");
				provinces.add(province);
				JSONArray citiesJSONArray = object.getJSONArray("city");
				ArrayList<String> cities = new ArrayList<String>();
				for (int j=0;j<citiesJSONArray.length();j++){
					cities.add(citiesJSONArray.getString(j));
				}
				// A repeated province name overwrites the earlier city list, while the name still
				// appears twice in provinces.
				provinceCities.put(province, cities);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void updateCityWheel(String provincename){
		// A fresh adapter is built on every call, looked up by province name, so the city wheel
		// always restarts at its first city.
		cityAdapter = new WheelTextAdapter(getContext(),provinceCities.get(provincename));
		cityAdapter.setTextSize(18);
		cityAdapter.setSelectedPosition(0);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
	}
	public String[] getSelectedLocation(){
		String [] location = new String[2];
		// Returns {province, city}; both wheel indexes go through getRealPosition, and the city is
		// taken from the chosen province's own list.
		location[0] = provinces.get(provinceAdapter.getRealPosition(provinceWheel.getCurrentItem()));
		ArrayList<String> citylist = provinceCities.get(location[0]);
		location[1] = citylist.get(cityAdapter.getRealPosition(cityWheel.getCurrentItem()));
		return location;
	}
}
