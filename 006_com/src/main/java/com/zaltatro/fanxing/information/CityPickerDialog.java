/*
 * Shows a dialog with two linked wheels, province and city, filled from a bundled JSON resource,
 * and reports or presets the chosen pair. The constructor inflates the layout, finds the wheels,
 * parses the JSON into a province list and a province-to-cities map, and then binds the province
 * wheel. Whenever the province settles, the city wheel gets a fresh adapter for that province's
 * cities. Each wheel's current item goes through its adapter's getRealPosition before it indexes
 * the lists. The shared isScrolling flag delays city reloads until a province fling ends.
 */
package com.zaltatro.fanxing.information;

import com.zaltatro.android.common.dialog.BaseDialog;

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

public class CityPickerDialog extends BaseDialog{
    /**
     * Provinces in file order; wheel positions index into this list after getRealPosition.
     */
    private ArrayList<String> provinces;  
    /**
     * Keyed by province name; if a name appears twice in the JSON, the later city list wins while
     * the list holds both entries.
     */
    private HashMap<String, ArrayList<String>> citiesByProvince;
    
    private WheelView provinceWheel;
    private WheelView cityWheel;
    
    protected TextView titleText = null;

    private Context context;
    
    /**
     * True between a province wheel's scroll start and finish, so intermediate item changes during
     * a fling do not rebuild the city adapter each step.
     */
    private boolean isScrolling = false;
    /**
     * Number of rows the province wheel shows at once.
     */
    private final int visibleItemCount = 5;
    private ArrayWheelAdapter provinceAdapter;
    private ArrayWheelAdapter cityAdapter;
    
    public CityPickerDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.fx_music_zone_cities_modify);
        // Order matters: the wheels must exist and the data must be parsed before
        // initProvinceWheel binds an adapter and indexes provinces.
        initViews();
        initData();
        initProvinceWheel();
    }


    private void initViews() {
        titleText = (TextView)findViewById(R.id.common_dialog_title_text);
        titleText.setText("地区选择");
        provinceWheel = (WheelView)findViewById(R.id.province_list);
        cityWheel = (WheelView)findViewById(R.id.city_list);
        
        provinceWheel.setVisibleItems(visibleItemCount);
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateWheelSelection(wheel);
                // While the user drags or flings, the city reload is skipped; onScrollingFinished
                // does it once for the final province.
                if (!isScrolling) {
                    loadCities(provinces.get(((ArrayWheelAdapter)wheel.getViewAdapter()).getRealPosition(newValue)));
                }
            }
        });
        
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                isScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isScrolling = false;
                updateWheelSelection(wheel);
                // Reads the wheel's settled current item, not the last changed value, so the
                // cities match where the scroll stopped.
                loadCities(provinces.get(((ArrayWheelAdapter)wheel.getViewAdapter()).getRealPosition(provinceWheel.getCurrentItem())));
            }
        });
        
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateWheelSelection(wheel);
            }
        });
        
        cityWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateWheelSelection(wheel);
            }
        });
        
    }
    
    /**
     * Copies the wheel's current item, mapped through getRealPosition, into the adapter's current
     * index and redraws the wheel, so the adapter's marked row follows the selection.
     */
    private void updateWheelSelection(WheelView wheel) {
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) wheel.getViewAdapter();
        int realposition = adapter.getRealPosition(wheel.getCurrentItem());
        adapter.setCurrentIndex(realposition);
        wheel.invalidateWheel(false);
    }
    
    private void initData(){
        provinces = new ArrayList<String>();
        citiesByProvince = new HashMap<String, ArrayList<String>>();
        loadCitiesJson();
    }
    

    private void initProvinceWheel() {
        provinceAdapter = new ArrayWheelAdapter(getContext(), provinces);
        // Starts on the third province, so at least three provinces must be loaded or
        // provinces.get(2) throws.
        provinceAdapter.setCurrentIndex(2);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(2);
        
        loadCities(provinces.get(2));
    }
    
    private void loadCitiesJson(){
        // Expects a JSON array of objects, each with a "province" string and a "city" array of
        // strings.
        String jsonstr = DensityUtil.readRawText(context, R.raw.cities, "UTF-8");
        
        try {  
            JSONArray jsonArray = new JSONArray(jsonstr);  
            for (int i = 0; i < jsonArray.length(); i++) {  
                JSONObject object = jsonArray.getJSONObject(i);

                String province = object.getString("province");
                provinces.add(province);
                
                JSONArray citiesJSONArray = object.getJSONArray("city");
                ArrayList<String> cities = new ArrayList<String>();
                for (int j = 0; j < citiesJSONArray.length(); j++) {
                    cities.add(citiesJSONArray.getString(j));
                }
                citiesByProvince.put(province, cities);
            }
        } catch (JSONException e) {
            // On malformed JSON the loop stops; provinces parsed before the bad entry are kept.
            e.printStackTrace();
        }
    }
    
    public void setConfirmListener(View.OnClickListener listener){
        this.confirmListener = listener;
    }
    
    
    /**
     * load cities by selected province
     * 
     * @param provincename  selected province name
     */
    private void loadCities(String provincename){
        // A new adapter is built on every province change, and the city wheel resets to its first
        // city.
        cityAdapter = new ArrayWheelAdapter(getContext(), citiesByProvince.get(provincename));
        cityAdapter.setTextSize(18);
        cityAdapter.setCurrentIndex(0);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(0);
    }
    
    /**
     * getter of selected location:province and city
     * @return  location string, first element is province, second is city
     */
    public String[] getLocation(){
        // If any lookup throws, the trace is printed and the entries not yet set stay null.
        String[] location = new String[2];
        try {
            location[0] = provinces.get(provinceAdapter.getRealPosition(provinceWheel.getCurrentItem()));
            ArrayList<String> citylist = citiesByProvince.get(location[0]);
            location[1] = citylist.get(cityAdapter.getRealPosition(cityWheel.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }
    
    /**
     * selected user's location
     */
    public void setUserLocation(String userLocation){
        // Provinces are matched by prefix and cities by suffix; with provinces [P0, P1] and P1's
        // cities [C0, C1], "P1C1" gives provinceIndex 1 and cityIndex 1. If nothing matches, both
        // stay 0.
        if (!StringUtils.isEmpty(userLocation)) {
            int provinceIndex = 0;
            int cityIndex = 0;
            
            for (int i = 0; i < provinces.size(); i++) {
                if (userLocation.startsWith(provinces.get(i))) {
                    provinceIndex = i;
                    for (int j = 0 ; j < citiesByProvince.get(provinces.get(provinceIndex)).size(); j++) {
                        if (userLocation.endsWith(citiesByProvince.get(provinces.get(provinceIndex)).get(j))) {
                            cityIndex = j;
                            break;
                        }
                    }
                    break;
                }
            }
            selectLocation(provinceIndex,cityIndex);
        }
    }
    
    private void selectLocation(int provinceIndex,int cityIndex){
        provinceAdapter.setCurrentIndex(2);
        provinceWheel.setCurrentItem(provinceIndex);
        // Rebuilding the city adapter resets it to index 0, so the city index must be applied
        // after this call.
        loadCities(provinces.get(provinceIndex));
        cityAdapter.setCurrentIndex(cityIndex);
        cityWheel.setCurrentItem(cityIndex);
    }

}
