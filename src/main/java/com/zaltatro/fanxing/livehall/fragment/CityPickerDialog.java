/*
 * Shows a two-wheel province and city picker whose data arrives in two stages. loadProvinces first
 * gets a full province list from a seven-day cache or CityInfoProtocol; showProvinces then gets a
 * province-with-cities list from a five-minute cache or CityLetterProtocol and posts it to the
 * handler as message 1. The handler adds the user's own area if it is missing, moves the user's
 * province to the top, can prepend an all-areas row, and selects a province. Province changes
 * rebuild the city wheel, and getSelectedCity reads both wheels. setCurrentCity, setLocation and
 * setLastSelection are read when the handler message runs, so they must be called before it is
 * handled.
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
import com.zaltatro.fanxing.R;
import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.livehall.adapter.CityPickerAdapter;
import com.zaltatro.fanxing.livehall.adapter.ProvinceListAdapter;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.location.CityInfoProtocol;
import com.zaltatro.fanxing.pro.imp.location.CityLetterProtocol;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.base.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityPickerDialog extends BaseDialog {
   LinearLayout outerLayout;
   LinearLayout bottomLayout;
   LinearLayout wheelsLayout;
   WheelView provinceWheel;
   WheelView cityWheel;
   TextView cancelButton;
   TextView okButton;
   /**
    * The full province list from loadProvinces, kept apart from the adapter's list;
    * findProvinceByName searches only this one.
    */
   List<Province> provinceList;
   private TextView tipView;
   private CityPickerAdapter cityAdapter;
   private ProvinceListAdapter provinceAdapter;
   private View noticeView;
   private TextView noticeText;
   private ImageView noticeImage;
   private LoadingImageView loadingView;
   private boolean loading;
   boolean initialized;
   /**
    * True while the province wheel is being dragged; onChanged skips rebuilding the city wheel
    * then, and onScrollingFinished rebuilds it once at the end.
    */
   private boolean wheelScrolling;
   private final int visibleItemCount;
   /**
    * The user's province name, matched with contains() against each province's area name, so a
    * longer form of the name still matches the shorter area name.
    */
   private String currentProvinceName;
   private String defaultAreaName;
   /**
    * -1 by default; 0 makes the handler select the top province, and any other value is looked up
    * by area id in selectProvinceByArea.
    */
   private int selectedAreaId;
   /**
    * City code that loadCities selects when hasSelection is false; setLastSelection stores an
    * empty code for a province-level pick.
    */
   private String selectedCityCode;
   /**
    * When true, loadCities does not search for selectedCityCode and leaves row 0 selected.
    */
   private boolean hasSelection;
   /**
    * Code of the user's own city; the city wheel moves the matching city to row 1 in the user's
    * province.
    */
   private String currentCityCode;
   Handler handler;
   private HideTitleTask hideTask;
   private boolean showAllArea;
   private Context context;

   public CityPickerDialog(Context context) {
      super(context);
      this.loading = false;
      this.initialized = false;
      this.wheelScrolling = false;
      this.visibleItemCount = 5;
      this.currentProvinceName = "";
      this.selectedAreaId = -1;
      this.selectedCityCode = "";
      this.hasSelection = false;
      this.showAllArea = false;
      // Handler() binds to the looper of the thread that builds the dialog, so message 1 updates
      // the wheels on that thread, after the code that posted it has returned.
      this.handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
               CityPickerDialog.this.wheelsLayout.setVisibility(View.VISIBLE);
               List provinces = (List)msg.obj;
               if(provinces != null) {
                  // Runs before the reorder below, so a province that ensureCityInList appends at
                  // the end can still be moved to the top.
                  CityPickerDialog.this.ensureCityInList(provinces, CityPickerDialog.this.currentProvinceName, CityPickerDialog.this.defaultAreaName, CityPickerDialog.this.currentCityCode);
                  CityPickerDialog.this.provinceAdapter = new ProvinceListAdapter(CityPickerDialog.this.context, provinces);
                  provinces.size();
                  Iterator item = provinces.iterator();

                  // move the current province to the top
                  while(item.hasNext()) {
                     Province candidate = (Province)item.next();
                     // A province is moved when the user's province name contains its area name;
                     // only the first match moves.
                     if(!TextUtils.isEmpty(CityPickerDialog.this.currentProvinceName) && CityPickerDialog.this.currentProvinceName.contains(candidate.getAreaName())) {
                        item.remove();
                        provinces.add(0, candidate);
                        break;
                     }
                  }

                  Province province;
                  ArrayList citys;
                  City city;
                  // The all-areas row is inserted after the reorder, so it lands at index 0 above
                  // the user's province. Its single city gets an empty name, which getSelectedCity
                  // reports as a province pick with area id -1.
                  if(CityPickerDialog.this.showAllArea) {
                     province = new Province();
                     province.setAreaName("全部");
                     province.setAreaId(-1);
                     citys = new ArrayList();
                     city = new City();
                     city.setName("", "-1");
                     citys.add(0, city);
                     province.setCityList(citys);
                     provinces.add(0, province);
                  }

                  // With 0 the top row is chosen and onProvinceChanged fills the cities; any other
                  // value, the default -1 included, goes to selectProvinceByArea. With showAllArea
                  // on, -1 matches the all-areas row at index 0.
                  if(CityPickerDialog.this.selectedAreaId == 0) {
                     CityPickerDialog.this.provinceWheel.setViewAdapter(CityPickerDialog.this.provinceAdapter);
                     CityPickerDialog.this.provinceWheel.setCurrentItem(0);
                     CityPickerDialog.this.provinceAdapter.setSelectedIndex(CityPickerDialog.this.provinceWheel.getCurrentItem());
                     CityPickerDialog.this.onProvinceChanged(CityPickerDialog.this.provinceWheel.getCurrentItem());
                  } else {
                     CityPickerDialog.this.provinceWheel.setViewAdapter(CityPickerDialog.this.provinceAdapter);
                     CityPickerDialog.this.provinceAdapter.setSelectedIndex(CityPickerDialog.this.provinceWheel.getCurrentItem());
                     CityPickerDialog.this.selectProvinceByArea();
                  }
               }
            default:
            }
         }
      };
      this.hideTask = new CityPickerDialog.HideTitleTask();
      this.context = context;
      this.setContentView(R.layout.fx_province_city_fragment);
      this.initViews();
   }

   public void initViews() {
      TextView title = (TextView)this.findViewById(R.id.common_dialog_title_text);
      title.setText(this.context.getString(R.string.change_city_title));
      title.setTextSize(18.0F);
      this.cancelButton = (TextView)this.findViewById(R.id.common_dialog_btn_cancel);
      this.cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      this.okButton = (TextView)this.findViewById(R.id.common_dialog_btn_ok);
      this.outerLayout = (LinearLayout)this.findViewById(R.id.fx_city_outer);
      this.bottomLayout = (LinearLayout)this.findViewById(R.id.fx_city_buttom);
      this.provinceWheel = (WheelView)this.findViewById(R.id.province_list);
      this.cityWheel = (WheelView)this.findViewById(R.id.city_list);
      this.wheelsLayout = (LinearLayout)this.findViewById(R.id.wheels);
      this.noticeView = this.findViewById(R.id.fx_classify_all_area_notice);
      this.noticeText = (TextView)this.noticeView.findViewById(R.id.fx_classify_all_area_notice_text);
      this.noticeImage = (ImageView)this.noticeView.findViewById(R.id.fx_classify_all_area_notice_img);
      this.loadingView = (LoadingImageView)this.noticeView.findViewById(R.id.comm_iv_loading);
      this.provinceWheel.setVisibleItems(5);
      this.provinceWheel.addChangedListener(new OnWheelChangedListener() {
         @Override
         public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if(!CityPickerDialog.this.wheelScrolling) {
               CityPickerDialog.this.onProvinceChanged(newValue);
            }

         }
      });
      this.provinceWheel.addScrollListener(new OnWheelScrollListener() {
         @Override
         public void onScrollingStarted(WheelView wheel) {
            CityPickerDialog.this.wheelScrolling = true;
         }

         @Override
         public void onScrollingFinished(WheelView wheel) {
            CityPickerDialog.this.wheelScrolling = false;
            CityPickerDialog.this.updateProvinceAdapter(wheel);
            CityPickerDialog.this.onProvinceChanged(wheel.getCurrentItem());
         }
      });
      this.cityWheel.addScrollListener(new OnWheelScrollListener() {
         @Override
         public void onScrollingStarted(WheelView wheel) {
         }

         @Override
         public void onScrollingFinished(WheelView wheel) {
            CityPickerDialog.this.updateCityAdapter(wheel);
         }
      });
      this.loadProvinces();
   }

   public void setSelection(boolean hasSelection, int selectedAreaId, String cityId) {
      this.hasSelection = hasSelection;
      this.selectedAreaId = selectedAreaId;
      this.selectedCityCode = cityId;
   }

   /**
    * Selects the row whose area id equals selectedAreaId, or row 0 when none matches, then turns
    * off scrolling on the province wheel and fills the city wheel through loadCities rather than
    * onProvinceChanged.
    */
   public void selectProvinceByArea() {
      int index = 0;
      if(this.provinceAdapter != null) {
         List provinces = this.provinceAdapter.getProvinces();

         for(int i = 0; i < provinces.size(); ++i) {
            if(((Province)provinces.get(i)).getAreaId() == this.selectedAreaId) {
               index = i;
               break;
            }
         }
      }

      this.provinceWheel.setCurrentItem(index);
      this.provinceAdapter.setSelectedIndex(index);
      this.provinceWheel.setScrollingEnabled(false);
      this.loadCities(index);
   }

   /**
    * Fills the city wheel for one province as onProvinceChanged does, but selects the row holding
    * selectedCityCode instead of the user's city.
    */
   public void loadCities(int index) {
      try {
         Province province = this.provinceAdapter.getProvince(index);
         if(province != null) {
            List cityList = province.getCityList();
            // Areas listed in the one_city array get no '全部' row. Other areas get one at index 0
            // unless row 0 already is '全部', so a second call does not stack another.
            if(!this.isOneCityArea(province.getAreaName())) {
               City city = (City)cityList.get(0);
               if(city != null && !city.cityName.equals("全部")) {
                  City city1 = new City();
                  city1.setName("全部", province.getAreaId() + "");
                  cityList.add(0, city1);
               }
            }

            int currentItem = 0;
            int i;
            City city;
            // keep the current city right after the "all" entry
            if(this.currentProvinceName.contains(province.getAreaName())) {
               // get(1) throws when the list has one entry; the catch then skips the whole move.
               try {
                  city = (City)cityList.get(1);
                  if(city == null || !city.cityCode.equals(this.currentCityCode)) {
                     Iterator cit = cityList.iterator();

                     while(cit.hasNext()) {
                        city = (City)cit.next();
                        if(city.cityCode.equals(this.currentCityCode)) {
                           cit.remove();
                           cityList.add(1, city);
                           break;
                        }
                     }
                  }
               } catch (Exception e1) {
                  e1.printStackTrace();
               }
            }

            // setLastSelection clears hasSelection, so the stored city code is searched here; if
            // no city matches, row 0 stays selected.
            if(!this.hasSelection) {
               for(i = 0; i < cityList.size(); ++i) {
                  city = (City)cityList.get(i);
                  if(this.selectedCityCode.equals(city.cityCode)) {
                     currentItem = i;
                     break;
                  }
               }
            }

            // A new adapter is built for each province, so the highlighted row from the previous
            // province is dropped.
            this.cityAdapter = new CityPickerAdapter(this.context, cityList, this.currentCityCode, this.defaultAreaName);
            this.cityWheel.setViewAdapter(this.cityAdapter);
            this.cityWheel.setCurrentItem(currentItem);
            this.cityAdapter.setSelectedIndex(currentItem);
         }
      } catch (Exception e2) {
         e2.printStackTrace();
      }

   }

   public void setShowAllArea(boolean show) {
      this.showAllArea = show;
   }

   /**
    * Unlike SingleWheelDialog, this does not dismiss the dialog; the listener can call
    * getSelectedCity and then dismiss it itself.
    */
   public void setOnConfirmListener(View.OnClickListener listener) {
      this.okButton.setOnClickListener(listener);
   }

   /** The user's own place (province, district, city names) that the picker starts from. */
   public void setLocation(String province, String district, String city) {
      // city becomes defaultAreaName, the name that ensureCityInList looks for and that the city
      // adapter receives.
      this.currentProvinceName = province;
      this.defaultAreaName = city;
   }

   /** The choice made last time (a province id, or a city code), selected when the lists load. */
   public void setLastSelection(boolean isProvince, int provinceId, String cityCode) {
      // Clearing hasSelection makes loadCities search for selectedCityCode.
      this.hasSelection = false;
      this.selectedAreaId = provinceId;
      this.selectedCityCode = isProvince ? "" : cityCode;
   }

   /**
    * Builds a new City from the current rows of both wheels. A named city gives isProvince false
    * and keeps its own code. The '全部' row or an empty-named row gives a province pick: for
    * province id 19, cityCode and provinceId are both "19" and isProvince is true. Returns null
    * before the city adapter exists or when the row holds no City.
    */
   public City getSelectedCity() {
      if(this.cityAdapter != null && this.cityWheel != null) {
         City currentCity = this.cityAdapter.getCity(this.cityWheel.getCurrentItem());
         if(currentCity != null) {
            Province currentProvince;
            City selected;
            if(!currentCity.cityName.equals("全部") && !currentCity.cityName.equals("")) {
               currentProvince = this.provinceAdapter.getProvince(this.provinceWheel.getCurrentItem());
               selected = new City();
               selected.cityCode = currentCity.cityCode;
               selected.cityName = currentCity.cityName;
               selected.provinceName = currentProvince.getAreaName();
               selected.provinceId = String.valueOf(currentProvince.getAreaId());
               selected.isProvince = false;
               return selected;
            } else {
               currentProvince = this.provinceAdapter.getProvince(this.provinceWheel.getCurrentItem());
               selected = new City();
               selected.cityCode = String.valueOf(currentProvince.getAreaId());
               selected.cityName = "";
               selected.provinceName = String.valueOf(currentProvince.getAreaName());
               selected.provinceId = String.valueOf(currentProvince.getAreaId());
               selected.isProvince = true;
               return selected;
            }
         }
      }

      return null;
   }

   /**
    * Rebuilds the city wheel for the province at index. It is called on wheel changes, at the end
    * of a drag, and for the top province when selectedAreaId is 0.
    */
   public void onProvinceChanged(int index) {
      List cityList = new ArrayList();
      Province currentProvince = this.provinceAdapter.getProvince(index);
      if(currentProvince != null) {
         try {
            cityList = currentProvince.getCityList();
            if(!this.isOneCityArea(currentProvince.getAreaName())) {
               City firstCity = (City)cityList.get(0);
               if(firstCity != null && !firstCity.cityName.equals("全部")) {
                  City city1 = new City();
                  city1.setName("全部", currentProvince.getAreaId() + "");
                  cityList.add(0, city1);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         boolean cityMoved = false;
         City city;
         // In the user's own province, if the user's city is already at row 1 the wheel shows it
         // selected and the method returns early.
         if(this.currentProvinceName.contains(currentProvince.getAreaName())) {
            try {
               // get(1) throws for a one-entry list; the catch falls through to the search below.
               city = (City)cityList.get(1);
               if(city != null && city.cityCode.equals(this.currentCityCode)) {
                  this.cityAdapter = new CityPickerAdapter(this.context, cityList, this.currentCityCode, this.defaultAreaName);
                  this.cityWheel.setViewAdapter(this.cityAdapter);
                  this.cityAdapter.setSelectedIndex(1);
                  this.cityWheel.setCurrentItem(1);
                  return;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Otherwise the user's city is searched for and moved up; for example [全部, A, B, Mine]
            // becomes [全部, Mine, A, B].
            Iterator iterator = cityList.iterator();

            while(iterator.hasNext()) {
               city = (City)iterator.next();
               if(city != null && city.cityCode.equals(this.currentCityCode)) {
                  iterator.remove();
                  // After removal the list may be empty (single-city province); then the city goes
                  // back to row 0, and row 0 is selected.
                  if(cityList.isEmpty()) {
                     cityList.add(0, city);
                  } else {
                     cityList.add(1, city);
                  }

                  cityMoved = true;
                  break;
               }
            }
         }

         this.cityAdapter = new CityPickerAdapter(this.context, cityList, this.currentCityCode, this.defaultAreaName);
         this.cityWheel.setViewAdapter(this.cityAdapter);
         // Row 1 is selected only after a move into a list of two or more; if the city was not
         // found, row 0 (the '全部' row in most provinces) is selected.
         int currentItem = cityMoved && cityList.size() > 1?1:0;
         this.cityWheel.setCurrentItem(currentItem);
         this.cityAdapter.setSelectedIndex(currentItem);
      }

   }

   /**
    * Null arguments are stored as empty strings, which the contains() and equals() calls in the
    * handler and onProvinceChanged use without null checks.
    */
   public void setCurrentCity(String currentCityCode, String currentProvinceName, String defaultAreaName) {
      this.currentCityCode = currentCityCode == null?"":currentCityCode;
      this.currentProvinceName = currentProvinceName == null?"":currentProvinceName;
      this.defaultAreaName = defaultAreaName == null?"":defaultAreaName;
   }

   /**
    * Deserializes a JSON array of Province with the shared Gson. Any exception, from malformed
    * JSON or from a null parse result passed to addAll, is swallowed and gives an empty list,
    * never null.
    */
   private List<Province> parseProvinceList(String json, String currentCityCode) {
      ArrayList provinceList = new ArrayList();

      try {
         provinceList.addAll((List)JsonParser.getGson().fromJson(json, (new TypeToken<List<Province>>() {
         }).getType()));
      } catch (Exception e) {
      }

      return provinceList;
   }

   /**
    * True when any entry of the one_city string array contains the name as a substring; a null
    * name throws from contains().
    */
   public boolean isOneCityArea(String name) {
      boolean contain = false;
      String[] areas = this.context.getResources().getStringArray(R.array.one_city);

      for(String area : areas) {
         if(area.contains(name)) {
            contain = true;
            break;
         }
      }

      return contain;
   }

   /**
    * Does nothing once provinceList holds entries. A cache file younger than seven days is parsed
    * directly; otherwise CityInfoProtocol fetches the list. Either path then calls showProvinces
    * to start the second load.
    */
   private void loadProvinces() {
      if(this.provinceList == null || this.provinceList.size() == 0) {
         CacheManager cacheManager = CacheManager.getInstance(this.context);
         File cacheFile = cacheManager.getFile("GetAllProvinceListCach");
         // the full province list is cached for seven days
         if(cacheFile != null && System.currentTimeMillis() - cacheFile.lastModified() < 604800000L) {
            this.provinceList = this.parseProvinceList(cacheManager.read("GetAllProvinceListCach"), this.currentCityCode);
            this.showProvinces();
         } else {
            CityInfoProtocol cityInfoProtocol = new CityInfoProtocol(this.context);
            cityInfoProtocol.getCityInfo(new JsonCallback<String>(String.class) {
               @Override
               public void onSuccess(String allCity, long requestTime) {
                  this.handleAllProvinces(allCity, requestTime);
               }

               @Override
               public void onFailure(int errCode, String msg, ProtocolError error) {
                  // On failure showProvinces is not called, so the wheels are never filled and the
                  // error notice stays.
                  CityPickerDialog.this.showLoadError();
               }

               public void handleAllProvinces(String allCity, long requestTime) {
                  CityPickerDialog.this.noticeView.setVisibility(View.GONE);
                  if(allCity != null) {
                     // The body is cached before it is parsed; if parsing fails, provinceList is
                     // empty and findProvinceByName just finds nothing.
                     cacheManager.save(cacheManager.encode(allCity), "GetAllProvinceListCach");
                     CityPickerDialog.this.provinceList = CityPickerDialog.this.parseProvinceList(allCity, CityPickerDialog.this.currentCityCode);
                     CityPickerDialog.this.showProvinces();
                  } else {
                     CityPickerDialog.this.showLoadError();
                  }

               }
            });
         }
      }

   }

   /**
    * Returns true only when the user's default area already appears in a matching province's
    * cities. If a matching province lacks it, a placeholder city is inserted at the front and false
    * is returned. It needs both names non-empty.
    */
   private boolean ensureCityInList(List<Province> provinces, String currentProvinceName, String defaultAreaName, String currentCityCode) {
      if(!TextUtils.isEmpty(currentProvinceName) && !TextUtils.isEmpty(defaultAreaName)) {
         Iterator provinceIterator = provinces.iterator();

         while(true) {
            Province province;
            City tempCity;
            // The nested do-while loops skip null provinces and provinces whose area name is not
            // contained in currentProvinceName; only the first match is examined.
            do {
               do {
                  if(!provinceIterator.hasNext()) {
                     // not in the list: take the province from the full province list
                     Province fallbackProvince = this.findProvinceByName(currentProvinceName);
                     if(fallbackProvince != null) {
                        // The fallback is the same object held in provinceList, so its city list
                        // there is replaced too. It ends up holding only the placeholder and is
                        // appended at the end, and the handler's reorder then moves it to the top.
                        fallbackProvince.setCityList(new ArrayList());
                        fallbackProvince.getCityList();
                        tempCity = new City();
                        tempCity.setNameAndValue(defaultAreaName, String.valueOf(fallbackProvince.getAreaId()), currentCityCode);
                        fallbackProvince.getCityList().add(0, tempCity);
                        provinces.add(fallbackProvince);
                     }

                     return false;
                  }

                  province = (Province)provinceIterator.next();
               } while(province == null);
            } while(!currentProvinceName.contains(province.getAreaName()));

            Iterator cityIterator = province.getCityList().iterator();

            while(cityIterator.hasNext()) {
               City existingCity = (City)cityIterator.next();
               // Matches by substring: the default area name only has to contain an existing
               // city's name.
               if(defaultAreaName.contains(existingCity.cityName)) {
                  return true;
               }
            }

            // The placeholder goes in at index 0; loadCities and onProvinceChanged later insert
            // the '全部' row above it.
            tempCity = new City();
            tempCity.setNameAndValue(defaultAreaName, String.valueOf(province.getAreaId()), currentCityCode);
            province.getCityList().add(0, tempCity);
            return false;
         }
      }

      return false;
   }

   /**
    * Searches the full list from loadProvinces with the same contains() rule as the handler;
    * returns null if that list is not loaded yet or nothing matches.
    */
   private Province findProvinceByName(String name) {
      if(this.provinceList != null) {
         Iterator iterator = this.provinceList.iterator();

         while(iterator.hasNext()) {
            Province province = (Province)iterator.next();
            if(name.contains(province.getAreaName())) {
               return province;
            }
         }
      }

      return null;
   }

   /**
    * Sets the notice to a loading or offline look, then loads the province-with-cities list from a
    * five-minute cache or CityLetterProtocol and hands it to the handler as message 1.
    */
   private void showProvinces() {
      // Connectivity only picks the notice's text and image; the request below runs either way.
      if(NetworkUtils.isNetworkAvailable(this.context)) {
         this.noticeText.setText("正在请求数据...");
         this.noticeImage.setImageResource(R.drawable.fx_loading_center);
         this.loadingView.setVisibility(View.VISIBLE);
         this.noticeImage.setVisibility(View.GONE);
      } else {
         this.noticeText.setText("请检查网络连接...");
         this.noticeImage.setImageResource(R.drawable.fx_live_no_network);
         this.loadingView.setVisibility(View.GONE);
      }

      final CacheManager cacheManager = CacheManager.getInstance(this.context);
      File cacheFile = cacheManager.getFile("GetProvinceListCach");
      // the province list with cities is cached for five minutes
      if(cacheFile != null && System.currentTimeMillis() - cacheFile.lastModified() < 300000L) {
         List provinces = this.parseProvinceList(cacheManager.read("GetProvinceListCach"), this.currentCityCode);
         // Posting rather than calling the handler directly defers the wheel setup, even when this
         // runs inside the constructor, so setters called right after construction are seen.
         this.handler.obtainMessage(1, provinces).sendToTarget();
         this.noticeView.setVisibility(View.GONE);
      } else {
         this.noticeView.setVisibility(View.VISIBLE);
         CityLetterProtocol cityLetterProtocol = new CityLetterProtocol(this.context);
         cityLetterProtocol.getCityLetters(new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String allCity, long requestTime) {
               this.handleProvinces(allCity, requestTime);
            }

            @Override
            public void onFailure(int errCode, String msg, ProtocolError error) {
               CityPickerDialog.this.showLoadError();
            }

            public void handleProvinces(String allCity, long requestTime) {
               CityPickerDialog.this.noticeView.setVisibility(View.GONE);
               if(allCity != null && !allCity.equals("")) {
                  List provinces = CityPickerDialog.this.parseProvinceList(allCity, CityPickerDialog.this.currentCityCode);
                  // A list that parses to empty counts as a load error, so the wheels stay hidden
                  // and the body is not cached.
                  if(provinces.size() > 0 && provinces != null) {
                     cacheManager.save(cacheManager.encode(allCity), "GetProvinceListCach");
                     CityPickerDialog.this.handler.obtainMessage(1, provinces).sendToTarget();
                  } else {
                     CityPickerDialog.this.showLoadError();
                  }
               } else {
                  CityPickerDialog.this.showLoadError();
               }

            }
         });
      }

   }

   /**
    * INVISIBLE keeps the wheels' space in the layout. The message and image depend on connectivity
    * when the error is shown, not when the request started.
    */
   public void showLoadError() {
      this.wheelsLayout.setVisibility(View.INVISIBLE);
      this.noticeView.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.GONE);
      this.noticeImage.setVisibility(View.VISIBLE);
      if(!NetworkUtils.isNetworkAvailable(this.context)) {
         this.noticeText.setText("无法连接网络");
         this.noticeImage.setImageResource(R.drawable.fx_live_no_network);
      } else {
         this.noticeText.setText("请求数据失败...");
         this.noticeImage.setImageResource(R.drawable.fx_no_data);
      }

   }

   /**
    * After a drag the highlighted row is set from the adapter's mapIndex of the wheel position,
    * and the wheel is made non-cyclic.
    */
   private void updateProvinceAdapter(WheelView wheel) {
      ProvinceListAdapter adapter = (ProvinceListAdapter)wheel.getViewAdapter();
      adapter.setSelectedIndex(adapter.mapIndex(wheel.getCurrentItem()));
      wheel.setCyclic(false);
   }

   /**
    * Same as for the province wheel, but the wheel position is used directly, without mapIndex.
    */
   private void updateCityAdapter(WheelView wheel) {
      CityPickerAdapter adapter = (CityPickerAdapter)wheel.getViewAdapter();
      adapter.setSelectedIndex(wheel.getCurrentItem());
      wheel.setCyclic(false);
   }

   private class HideTitleTask implements Runnable {
      private HideTitleTask() {
      }

      @Override
      public void run() {
         CityPickerDialog.this.tipView.setVisibility(View.GONE);
      }
   }
}
