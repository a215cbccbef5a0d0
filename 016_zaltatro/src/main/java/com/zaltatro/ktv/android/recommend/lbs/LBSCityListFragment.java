/*
 * Shows a city picker: a located-city row, a recent-cities block and a hot-cities block as list
 * headers, above an expandable list of provinces and their cities, with a letter sidebar beside
 * it. On first start, stored history is read before the province list is requested, because
 * handleProvinces uses hasRecentVisit and letterCounter to place sidebar slots. The province
 * response fills the hot cities and builds letterIndexMap and groupIndexMap, which drive the
 * sidebar and keep it in step with scrolling. Each resume starts location, and the located name is
 * matched to a code through a second province request, which enables tapping it. Each of the three
 * selection paths writes history, sends a local broadcast with name and code, and closes the
 * screen.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.common.widget.FlowLayout;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.city.CityListProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市的界面
 */
public class LBSCityListFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	private View noCityMatchLayout;
	/**
	 * Shown when the province request fails; tapping it retries through onClick.
	 */
	private View loadingErrorView;
	/**
	 * Visible from initViews until a non-null province response or a failure arrives.
	 */
	private View loadingLayout;

	// 数据搜索结束后的总显示
	private ExpandableListView cityListView;
	// 字母索引列表
	private LetterListView2 letterListView;

	// 定位的标题
	private TextView locationCityTitle;
	// 定位的城市名
	private TextView locationCityName;
	/**
	 * Replaces the located title and name when location gives no city or reports an error.
	 */
	private TextView locationInvalidTip;

	// 历史观看的地域标题
	private TextView historyCityTitle;
	// 历史观看地域的区域
	private FlowLayout recentVisitCityLayout;

	// 热门城市标题
	private TextView heatCityTitle;
	// 热门城市区域
	private FlowLayout heatCityLayout;
	private LocalBroadcastManager broadcastManager;

	// 历史观看城市集合数据
	private List<String> historyCities = new ArrayList<String>();
	/**
	 * Filled in handleProvinces with every city whose hot flag is 1, in province order; whether it
	 * is empty decides if a hot slot exists in the sidebar.
	 */
	private List<LBSCity> heatCities = new ArrayList<LBSCity>();
	private LbsLocationManager locationHelper;
	private CityListAdapter cityAdapter;
	/**
	 * Set true only by queryCityCode when a city name matches; gates taps on the located name.
	 */
	private boolean locationValid;
	/**
	 * Maps each sidebar label (recent, hot, each province initial) to its sidebar slot; slots run
	 * densely from 0 so letters can be indexed by them. Example: with history and hot cities,
	 * 最近→0, 热门→1, A→2, B→3.
	 */
	private HashMap<String, Integer> letterIndexMap = new HashMap<String, Integer>();
	/**
	 * Maps each upper-cased province initial to the first group position that carries it; used to
	 * jump the list when a letter is touched.
	 */
	private HashMap<String, Integer> groupIndexMap = new HashMap<String, Integer>();
	private String[] letters = null;
	/**
	 * Last label pushed by the scroll listener, so changeChosenLetter runs only when the top
	 * group's initial changes.
	 */
	private String lastChosenLetter = "";

	/**
	 * Code of the located city, written by queryCityCode and read when the located name is tapped.
	 */
	private int cityCode;
	/**
	 * Next free slot for the recent and hot labels; recent takes it first, so recent lands on 0
	 * and hot on 0 or 1.
	 */
	private int letterCounter = 0;// 字母计数器
	/**
	 * Set by loadHistoryCities; handleProvinces reads it to leave room for the recent slot.
	 */
	private boolean hasRecentVisit = false;

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.ktv_lbs_city_list_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		broadcastManager = LocalBroadcastManager.getInstance(mActivity);

		initViews(view);

		setListeners();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		loadHistoryData();

		loadCityData();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		startLocating();
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle("选择城市");

		noCityMatchLayout = view
				.findViewById(R.id.ktv_no_city_match_layout);
		loadingErrorView = view
				.findViewById(R.id.ktv_city_loading_error);
		loadingLayout = view
				.findViewById(R.id.ktv_city_loading_layout);

		cityListView = (ExpandableListView) view
				.findViewById(R.id.ktv_city_listview);
		// A null indicator hides the default expand arrow on groups.
		cityListView.setGroupIndicator(null);
		letterListView = (LetterListView2) view
				.findViewById(R.id.ktv_city_letter_view);

		// Headers go in before setAdapter; older Android versions reject headers added to a list
		// after its adapter is set.
		initHeadViews();

		cityAdapter = new CityListAdapter(mActivity);
		cityListView.setAdapter(cityAdapter);

		loadingErrorView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 添加头部的View
	 */
	private void initHeadViews() {
		// 添加headerView
		//热门和最近放到前面
		View headView = mActivity.getLayoutInflater().inflate(
				R.layout.ktv_lbs_city_list_head_layout, null);

		locationCityTitle = (TextView) headView
				.findViewById(R.id.ktv_location_city_title);
		
		locationCityName = (TextView) headView
				.findViewById(R.id.ktv_location_city_name);
		
		locationInvalidTip = (TextView) headView
				.findViewById(R.id.ktv_location_invalid_tip);
		
		historyCityTitle = (TextView) headView
				.findViewById(R.id.ktv_tv_history_city);

		recentVisitCityLayout = (FlowLayout) headView
				.findViewById(R.id.ktv_recent_visit_city_layout);

		// 添加热门城市
		View heatCityHeadView = mActivity.getLayoutInflater().inflate(
				R.layout.ktv_lbs_heat_city_head_layout, null);

		heatCityTitle = (TextView) heatCityHeadView
				.findViewById(R.id.ktv_tv_heat_city);
		heatCityLayout = (FlowLayout) heatCityHeadView
				.findViewById(R.id.ktv_heat_city_layout);

		// headView becomes flat position 0 and the hot header position 1, the positions the scroll
		// listener and the sidebar handler rely on.
		cityListView.addHeaderView(headView);
		cityListView.addHeaderView(heatCityHeadView);
	}

	/**
	 * 加载曾经使用过的数据
	 */
	private void loadHistoryData() {
		// 加载历史观看列表数据
		loadHistoryCities();
	}

	private void loadCityData() {
		requestProvinces();
	}

	private void setListeners() {

		cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (cityAdapter != null) {
					// Takes the flat row under the list's top and converts it to a packed
					// position; header rows are not groups, so their packed group is negative and
					// the else branch maps them by firstVisibleItem.
					int ptp = view.pointToPosition(0, view.getTop());
					long pos = cityListView.getExpandableListPosition(ptp);
					int groupPos = ExpandableListView.getPackedPositionGroup(pos);
					
					if (groupPos >= 0) {
						LBSProvince groupItem = (LBSProvince) cityAdapter.getGroup(groupPos);
						if (groupItem != null) {
							String firstLetter = groupItem.getProvinceLetter().toUpperCase();
							
							if (groupItem != null
									&& !firstLetter.equals(lastChosenLetter)) {
								letterListView.changeChosenLetter(firstLetter);
							}
							lastChosenLetter = firstLetter;
						}
					}else {
						// Flat item 1 is the hot header and 0 the recent header, matching the
						// order added in initHeadViews.
						if (firstVisibleItem == 1) {
							letterListView.changeChosenLetter("热门");
							lastChosenLetter = "热门";
						}else if (firstVisibleItem == 0){
							letterListView.changeChosenLetter("最近");
						}
					}
				}
			}
		});
		
		// 字母列表的滚动效果
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListView2.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// A label for which the adapter reports -1 is ignored.
						int position = cityAdapter.getLetterPosition(s);
						if (position != -1) {
							if ("热门".equals(s)) {
								if (hasRecentVisit) {
									// Both headers are always added, so the hot-city header
									// sits at position 1 with or without a recent block.
									cityListView.setSelection(1);
								}else {
									cityListView.setSelection(1);
								}
							}else if ("最近".equals(s)){
								cityListView.setSelection(0);
							}else {
								// Jumps to the first group with this initial, as recorded in
								// handleProvinces.
								Integer gruopPosition = groupIndexMap.get(s);
								if (gruopPosition >= 0) {
									cityListView.setSelectedGroup(gruopPosition);
								}
							}
						}
					}

					@Override
					public void onScrolledAndHandUp() {
					}
				});

		//城市列表的点击情况
		cityListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				LBSCity lbsCity = ((LBSProvince)cityAdapter.getGroup(groupPosition)).getCityinfo().get(childPosition);
				// History is written before the broadcast and finish, so this choice appears in
				// the recent block the next time the picker opens; every history write passes 3.
				historyCities = PreferenceUtils.addToStringList("keySelectCityHistory", lbsCity.toString(), 3);
				
				// 发送选择广播出去
				sendCitySelectedBroadcast(lbsCity.getViewCityName(), lbsCity.getCityCode());
				
				finish();
				return false;
			}
		});
		
		// One onClick serves both the located-name tap and the retry tap.
		locationCityName.setOnClickListener(this);
		loadingErrorView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_location_city_name) {
			// Taps are ignored until queryCityCode has matched the located name to a code.
			if (locationValid) {
				String cityName = locationCityName.getText().toString();
				// Stored as code, underscore, name, the form loadHistoryCities splits; code 12
				// with name X becomes "12_X".
				historyCities = PreferenceUtils.addToStringList("keySelectCityHistory", 
						cityCode + "_" + cityName, 3);

				// 发送选择广播出去
				sendCitySelectedBroadcast(cityName, cityCode);

				finish();
			}
		}else if (id == R.id.ktv_city_loading_error) {
			// Location is retried only when no code has been matched; the province list is always
			// requested again.
			if (!locationValid) {
				startLocating();
			}
			
			loadingErrorView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadCityData();
		}
	}

	/**
	 * 加载历史记录
	 */
	public void loadHistoryCities() {
		historyCities = PreferenceUtils
				.getStringList("keySelectCityHistory");
		// With no history both views are hidden and no recent slot is taken.
		if (historyCities == null || historyCities.size() == 0) {
			historyCityTitle.setVisibility(View.GONE);
			recentVisitCityLayout.setVisibility(View.GONE);
		} else {
			historyCityTitle.setVisibility(View.VISIBLE);
			recentVisitCityLayout.setVisibility(View.VISIBLE);
			// Cleared first so a repeated load does not append the cells twice.
			recentVisitCityLayout.removeAllViews();
			for (String str : historyCities) {
				LBSCity city = new LBSCity();
				// Each entry splits at its first underscore: the part before is parsed as the
				// integer code and the rest is the name, so "12_Alpha" gives code 12 and name
				// Alpha, and further underscores stay in the name.
				int sep = str.indexOf("_");
				city.setCityCode(Integer.valueOf(str.substring(0, sep)));
				city.setViewCityName(str.substring(sep + 1, str.length()));
				addCityView(recentVisitCityLayout, city);
			}
			recentVisitCityLayout.invalidate();
			hasRecentVisit = true;
			// Recent takes the next sidebar slot, 0 on first load; handleProvinces then starts
			// province letters two slots in.
			letterIndexMap.put("最近", letterCounter);
			letterCounter ++;
		}
	}

	public void loadHeatCities() {
		// With no hot cities the layout is hidden and no hot slot is added; handleProvinces has
		// already moved province letters down one for that case.
		if (heatCities == null || heatCities.size() == 0) {
			heatCityLayout.setVisibility(View.GONE);
		} else {
			heatCityLayout.setVisibility(View.VISIBLE);
			heatCityLayout.removeAllViews();
			for (LBSCity city : heatCities) {
				addCityView(heatCityLayout, city);
			}
			heatCityLayout.invalidate();
			letterIndexMap.put("热门", letterCounter);
			letterCounter ++;
		}
	}

	// 在Flowlayout中添加行政城市的view
	private void addCityView(FlowLayout flowLayout, final LBSCity city) {
		TextView cityName = (TextView) LayoutInflater.from(mActivity).inflate(
				R.layout.ktv_heat_city_name, null);
		cityName.setText(city.getViewCityName());
		// Three cells fit per row: each has a left and right margin (six in all) plus 20 dp
		// reserved. If nameLR is 39 px and 20 dp is 60 px on a 1080 px screen, each cell is (1080
		// − 234 − 60) / 3 = 262 px.
		int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int nameLR = NetworkUtils.dip2px(mActivity, 13.0f);
		int nameTB = NetworkUtils.dip2px(mActivity, 7.0f);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				(screenWidth - nameLR * 6 - NetworkUtils.dip2px(mActivity, 20.0f)) / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		params.setMargins(nameLR, nameTB, nameLR, nameTB);

		cityName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送选择广播出去
				sendCitySelectedBroadcast(city.getViewCityName(), city.getCityCode());
				
				historyCities = PreferenceUtils.addToStringList("keySelectCityHistory", city.toString(), 3);
				finish();
			}
		});
		flowLayout.addView(cityName, params);
	}

	/**
	 * 地区定位
	 */
	private void startLocating() {
		// The instance is fetched and init called on every call, so on each resume and each retry.
		locationHelper = LbsLocationManager.getInstance(mActivity);
		locationHelper.init();

		LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {

			@Override
			public void onLocationResult(LocationHelper.LocationInfo location, int locationFrom) {
				if (!TextUtils.isEmpty(location.city)) {
					String cityName = location.city;
					// 城市名称中包含“市”时截取“市”之前的部分
					if (location.city.indexOf("市") > 0) {
						int cursor = location.city.indexOf("市");
						cityName = location.city.substring(0, cursor);
					}
					// 处理香港、澳门、台湾特殊的地区
					if (location.city.contains("香港")) {
						cityName = "香港";
					} else if (location.city.contains("澳门")) {
						cityName = "澳门";
					} else if (location.city.contains("台湾")) {
						cityName = "台湾";
					}

					locationCityName.setText(cityName);
					
					//如果有定位, 就把“定位”标签和“定位城市”显示出来
					locationCityTitle.setVisibility(View.VISIBLE);
					locationCityName.setVisibility(View.VISIBLE);
					locationInvalidTip.setVisibility(View.GONE);

					// A tap on the located name is accepted only once the lookup below finds its
					// code. The retry handler also reads it to decide whether to locate again.
					locationValid = false;
					// The raw located name, not the trimmed display name, is sent for matching, so
					// only a city whose full name equals it gets a code.
					queryCityCode(location.city);
				}else {
					locationCityTitle.setVisibility(View.GONE);
					locationCityName.setVisibility(View.GONE);
					locationInvalidTip.setVisibility(View.VISIBLE);
					locationValid = false;
				}
			}

			@Override
			public void onLocationError(int errorCode) {
				locationCityTitle.setVisibility(View.GONE);
				locationCityName.setVisibility(View.GONE);
				locationInvalidTip.setVisibility(View.VISIBLE);
				locationValid = false;
				// 此处错误处理
				if (errorCode == 0
						|| errorCode == 63) {

				} else {
					// Reached for any error code other than 0 and 63, which end without a toast.
					ToastUtils.show(mActivity, 
							getResources().getString(R.string.lbs_error_location_not_open));
				}
			}
		};

		// Results arrive through the callback; each call registers a new callback.
		locationHelper.requestLocation(locationCallback);
	}

	/**
	 * 发送城市选择发生改变的广播
	 */
	private void sendCitySelectedBroadcast(String cityName, int cityCode) {
		// Receivers registered with LocalBroadcastManager for this action get the name under
		// cityName and the code under cityCode.
		Intent intent = new Intent("com.zaltatro.ktv.action.update.city.opus");
		intent.putExtra("cityName", cityName);
		intent.putExtra("cityCode", cityCode);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * 向服务器请求所有省份
	 */
	private void requestProvinces() {
		CityListProtocol protocol = new CityListProtocol(mActivity);
		protocol.request(new CityListProtocol.Callback() {

			@Override
			public void onSuccess(SLBSProvince object) {
				// A null response leaves the loading view up and shows no error view.
				if (object != null) {
					handleProvinces(object.getProvinceList());
					loadingLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				ToastUtils.showMessage(mActivity, msg);
				loadingLayout.setVisibility(View.GONE);
				// The error view then acts as the retry button through onClick.
				loadingErrorView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 处理搜索出来的城市列表数据
	 */
	private void handleProvinces(List<LBSProvince> allProvinceList) {
		// 查询出来有数据时才处理
		if (!ListUtils.isEmpty(allProvinceList)) {
			// index counts distinct initials, while groupIndex counts every province and so tracks
			// group positions.
			int index = 0;
			int groupIndex = 0;
			for (LBSProvince province: allProvinceList) {
				for (LBSCity city: province.getCityinfo()) {
					if (city.getHotCity() == 1) {
						heatCities.add(city);
					}
				}
				String letter = province.getProvinceLetter().toUpperCase();
				if (!letterIndexMap.containsKey(letter)) {
					// Province slots start after recent and hot: with history the first new
					// initial goes to 2, without it to 1.
					if (hasRecentVisit) {
						letterIndexMap.put(letter, index + 2);
					}else {
						letterIndexMap.put(letter, index + 1);
					}
					index++;
				}
				
				if (!groupIndexMap.containsKey(letter)) {
					groupIndexMap.put(letter, groupIndex);
				}
				
				groupIndex ++;
			}
			
			// Without hot cities no hot slot is taken, so the province letters move down one.
			if (heatCities.isEmpty()) {
				// Every key except recent moves down one; 热门 is not in the map yet, since
				// loadHeatCities runs after this loop.
				for (String key : letterIndexMap.keySet()) {
					if (!"最近".equals(key)) {
						letterIndexMap.put(key, letterIndexMap.get(key) - 1);
					}
				}
			}
			
			// Runs after the shift, so the hot slot it adds is not decremented.
			loadHeatCities();
			cityAdapter.addProvinces(allProvinceList);
			cityAdapter.notifyDataSetChanged();
			
			// Slots are dense from 0, so each key fills one array cell; 最近→0, 热门→1, A→2 gives [最近,
			// 热门, A].
			int letterSize = letterIndexMap.size();
			letters = new String[letterSize];
			for(String key : letterIndexMap.keySet()){
				letters[letterIndexMap.get(key)] = key;
			}
			cityAdapter.setLetterIndex(letterIndexMap);
			letterListView.setLetters(letters);
			letterListView.requestLayout();
		}
	}

	/**
	 * 查询城市对应的编号
	 */
	private void queryCityCode(final String cityName) {
		// Requests the full province list again and scans it for the located name.
		CityListProtocol protocol = new CityListProtocol(mActivity);
		protocol.request(new CityListProtocol.Callback() {

			@Override
			public void onSuccess(SLBSProvince object) {
				if (object != null) {
					for (LBSProvince province: object.getProvinceList()) {
						for (LBSCity city: province.getCityinfo()) {
							// break leaves only the inner loop, so later provinces are still
							// scanned and a later match would overwrite cityCode.
							if (TextUtils.equals(city.getCityName(), cityName)) {
								cityCode = city.getCityCode();
								locationValid = true;
								break;
							}
						}
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				// On failure locationValid stays false, so the located name cannot be tapped and
				// the retry view will locate again.
				ToastUtils.showMessage(mActivity, msg);
			}
		});
	}
}
