/*
 * Lists live rooms for one city or one whole province, and shows a titled empty or error state
 * when there are none. The choice comes from a saved selection, the device location or a city
 * picker dialog. The choice lives in static fields, so every instance shares it, and it is copied
 * into LiveListFragment's static fields. createDataLogic sends each load to the city helper or the
 * province helper depending on isProvince. Results reach handleCityList or handleRoomAreaList,
 * which build the title, drop rooms already shown and rebind roomList to the adapter.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.TitleBarHelper;
import com.zaltatro.fanxing.livehall.BaseListLiveFragment;
import com.zaltatro.fanxing.livehall.bean.RoomGroup;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.CityLbsHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomAreaHelper;
import com.zaltatro.fanxing.livelist.LiveListFragment;
import com.zaltatro.fanxing.main.entity.CityChangeEvent;
import com.zaltatro.fanxing.pro.imp.CityLbsList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.location.CitySelectedEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 同城直播间 Fragment
 */
public class CityLbsLiveFragment extends BaseListLiveFragment {
	/**
	 * Static, so every instance reads the same selection; it is saved to PrefsManager under
	 * cityCodeKey whenever a city is chosen here.
	 */
	public static String cityCode = "";
	public static String cityName = "";
	/**
	 * When true, loads go to provinceRoomLoader by provinceId instead of cityRoomLoader by
	 * cityCode, and the list tag becomes the province id.
	 */
	public static boolean isProvince = false;
	public static int provinceId = 0;
	/** Whether the list comes from the room-area request instead of the city list. */
	public static boolean useRoomAreaList = false;
	/**从选择的城市里选择到的省,不是定位的省份！*/
	private static String province;
	/**
	 * 从选择的城市里选择到的省Id,不是定位的省份Id！
	 */
	private static int selectedProvinceId = 0;
	private String logTag = "CityLbsLiveFragment";
	private LayoutInflater inflater2;
	private View refreshView, loadingView;
	private ImageViewCompat refreshImage;
	private TextView refreshText;
	/** 刷新图标 */
	private Drawable emptyDrawable;
	/** 刷新提示 **/
	private String emptyText = "";
	private String emptyActionText = "";
	private SkinInverseBtn reshButton;
	private String changeCitySuffix;
	private CityLbsHelper cityRoomLoader = null;
	/**
	 * 省份-地区信息加载器
	 */
	private RoomAreaHelper provinceRoomLoader = null;
	private RoomGroup titleRoomPage = null;
	private RoomGroup roomPage = null;
	private TextView refreshTitleText;
	private String currentCityTitle = "当前城市：广州";
	/**
	 * Preference keys under which the chosen city code, city name, province id and province name
	 * are saved.
	 */
	private String cityCodeKey = "cityCode",cityNameKey="cityName",provinceNameKey="provinName",isProvinceKey="isProvince",provinceIdKey="provinceId";
	public String locCityCode = "";

	public String locCityName = "";

	/**定位的省份*/
	public String locProvince = "";

	/**已经显示过的房间*/
	private List<Integer> shownRoomIds = new ArrayList<Integer>();
	private final int tabTypeAll = 0,tabTypeCity = 1,tabTypeProvince = 2,tabTypeFollow = 3;
	/**
	 * Sort type from the title bar sort menu, passed to both loaders on every page load and
	 * refresh; 0 until the user picks one.
	 */
	private int selectedSortType = 0;
	/**
	 * Set by showStatus; while true, tapping the refresh area does nothing, so only the refresh
	 * button reloads.
	 */
	private boolean networkError = false;
	CityPickerDialog cityPickerDialog;

	public CityLbsLiveFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(logTag, "onCreateView");
		// Kept for getTopView, and assigned before super.onCreateView so it is already set while
		// the base class builds the view.
		inflater2 = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(logTag, "onViewCreated");
		// Order matters: initTopContainer creates the loaders and finds the empty-state views that
		// initClassifyItems attaches listeners to, and collectLiveUserIds then switches that empty
		// view to its loading state.
		initTopContainer(view);
		initClassifyItems();
		loadMore();
		collectLiveUserIds();
		// The located city is read before showEmptyData, whose last branch copies locCityCode and
		// locCityName into the selection.
		locCityCode = LocationHelper.getInstance(mActivity).getCityCode();
		locCityName = LocationHelper.getInstance(mActivity).getCityName();
		locProvince = LocationHelper.getInstance(mActivity).getProvince();
		// A province picked earlier is kept; only an empty one falls back to the located province.
		if(TextUtils.isEmpty(province)){
			province = locProvince;
		}
		Logger.debug(logTag, "onViewCreated->cityCode:" + cityCode + ";cityName:" + cityName);
		changeCitySuffix = getResources().getString(R.string.change_city);
		showEmptyData();
		// Title priority: the chosen city name, else the province, and a non-empty "title"
		// argument overrides both.
		if(!TextUtils.isEmpty(cityName)){
			setTitleText(cityName);
		}else{
			setTitleText(province);
		}	
		if(getArguments() != null){
			String title = getArguments().getString("title");
			if(!TextUtils.isEmpty(title)){
				setTitleText(title);
			}
		}

		
		Logger.debug(logTag, "onViewCreated->cityCode:" + cityCode + ";cityName:" + cityName+";isProvince:"+isProvince+";locProvince:"+locProvince+";province:"+province);
	}
	
	/**
	 * Removes each administrative suffix wherever it occurs, for example "广州市" becomes "广州" and
	 * "广西壮族自治区" becomes "广西壮族"; an empty title shows the default 同城艺人.
	 */
	private void setTitleText(String title){
		if(TextUtils.isEmpty(title)){
			getTitleDelegate().setTitle("同城艺人");
		}else{
			//去掉省市自治区特别行政区
			if(title.contains("省")){
				title = title.replace("省", "");
			}
			if(title.contains("市")){
				title = title.replace("市", "");
			}
			if(title.contains("自治区")){
				title = title.replace("自治区", "");
			}
			if(title.contains("特别行政区")){
				title = title.replace("特别行政区", "");
			}
			getTitleDelegate().setTitle(title);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug(logTag, "onActivityCreated");
	}

	private void initTopContainer(View view) {
		// Both loaders report through the fragment's handler, so their results come back as
		// handler messages.
		cityRoomLoader = new CityLbsHelper(getActivity(),getHandler());
		provinceRoomLoader = new RoomAreaHelper(getActivity(),getHandler());
		enableTitleDelegate();
		refreshView = emptyView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshTitleText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text_title);
		refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
		loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
		reshButton = (SkinInverseBtn) emptyView.findViewById(R.id.resh_bt);
		// Header group whose title is rewritten through setTitle each time a response or message
		// rebuilds currentCityTitle.
		titleRoomPage = new RoomGroup(true,true,currentCityTitle,2,100,0,null);
	}

	private void initClassifyItems() {
		refreshView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Reloads only when the last state was not a network error and the network is up.
				if (!networkError && NetworkUtil.isNetworkAvailable(getActivity())) {
					onRefreshCallback(false);
					return;
				}
			}
		});
		
		reshButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				onRefreshCallback(false);
			}
		});

		if(adapter != null){
			
		}
		
		titleText.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Taps within 2000 ms of lastEnterTime are ignored; otherwise the city picker
				// opens.
				long last = System.currentTimeMillis() - lastEnterTime;
				if (last < 2000L) {
					return;
				}
				initAdapter();
			}
		});
	}
	
	/**
	 * 弹出城市选择框
	 */
	private void initAdapter() {
		// A second tap inside the one-second throttle window returns before the event is reported
		// or the dialog is built.
		if (!ClickThrottle.tryAcquire1s()) {
			return;
		}
		UmsReporter.onEvent(getActivity(), "fx_change_city");
		Bundle bundle = (getArguments() != null ? getArguments() : new Bundle());
		bundle.putString("curret_city_code", cityCode);
		
		cityPickerDialog = new CityPickerDialog(getActivity());
		cityPickerDialog.setCurrentCity(locCityCode,locProvince,locCityName);
		cityPickerDialog.setOnConfirmListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				cityPickerDialog.dismiss();
				City city = cityPickerDialog.getSelectedCity();
				if(city != null){
					// Confirming a city updates the shared static selection first, then
					// LiveListFragment's static copies, so the following refreshData loads the new
					// choice.
					isProvince = city.isProvince;
					cityCode = city.cityCode;
					cityName = city.cityName;
					province = city.provinceName;
					
					LiveListFragment.useCustomCity = city.isProvince;
					LiveListFragment.customCityCode = city.cityCode;
					LiveListFragment.customProvince = city.cityName;
					
					// provinceId changes only for a province choice, while selectedProvinceId is
					// always updated so setSelection can preselect that province the next time the
					// picker opens.
					if(isProvince){
						provinceId = NumberUtils.parseInt(city.provinceId);
						LiveListFragment.customProvinceId = NumberUtils.parseInt(city.provinceId);
						setTitleText(province);
					}else{
						setTitleText(cityName);
					}
					selectedProvinceId = NumberUtils.parseInt(city.provinceId);
					currentCityTitle = "当前城市：" + province +  " " + cityName + changeCitySuffix;
					// The old rooms and footer state are cleared before refreshData, so the new
					// choice's results are not mixed into the previous list.
					roomList.clear();
					adapter.clearRooms();
					adapter.notifyDataSetChanged();
					filterLiveOnly = true;
					footerAdded = false;
					initFooter();
					refreshData();
					hideEmptyView();
					// Saves the code, name, province id and province name, then posts a
					// CityChangeEvent; isProvince goes into the event but is not saved here.
					PrefsManager.getInstance().putString(cityCodeKey, cityCode);
					PrefsManager.getInstance().putString(cityNameKey, cityName);
					PrefsManager.getInstance().putString(provinceIdKey, city.provinceId);
					PrefsManager.getInstance().putString(provinceNameKey, province);
					EventBus.getDefault().post(new CityChangeEvent(city.provinceId,city.provinceName,city.cityCode,city.cityName,isProvince));
				}
			}
		});
		// Preselects the current choice; the dialog slides in from the bottom and is shown only if
		// it is not already showing.
		cityPickerDialog.setSelection(isProvince,selectedProvinceId,cityCode);
		if (!cityPickerDialog.isShowing()) {
			Window window = cityPickerDialog.getWindow();
			window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
			window.setGravity(Gravity.BOTTOM);
			cityPickerDialog.show();
		}
	}
	
	/**
	 * 检查是不是直辖市或者特别行政区
	 * 如果是，不显示直辖市或者特别行政区
	 * @return
	 */
	public boolean isOneCity(String cityName){
		// Substring match against the one_city array: it returns true if any entry contains
		// cityName. An empty name therefore returns true whenever the array has an entry, because
		// String.contains("") is true.
		boolean isOneCity = false;
		String[] oneCities = getResources().getStringArray(R.array.one_city);	
		for(String city : oneCities){
			if(city.contains(cityName)){
				isOneCity = true;
				break;
			}
		}
		return isOneCity;
	}
	
	/**
	 * 初始化标题栏
	 */
	private void loadMore() {
		getTitleDelegate().setTitle("同城艺人");
		getTitleDelegate().setMoreVisible(false);
		getTitleDelegate().setMsgCenterVisible(true);
		getTitleDelegate().setSortOutMenu(getActivity(), R.drawable.fx_recomend_white, new TitleBarHelper.OnSortSelectListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSortSelected(int type) {
				// The sort type is stored before refreshData so the loaders use it on the reload.
				selectedSortType = type;
				showLoading();
				refreshData();
			}
		});
	}
	
	/**
	 * 根据上次选择或定位确定城市，并延迟发起加载
	 */
	private void showEmptyData(){
		// Picks the selection source in order: a saved province, then a saved city with both code
		// and name, then the device location. The location fallback may leave cityCode empty, and
		// onEmptyData then shows the location-off prompt. Every branch posts message 23 after 500
		// ms.
		if (isProvince) {
			isProvince = true;
			LiveListFragment.useCustomCity = true;
			getHandler().sendEmptyMessageDelayed(23, 500);
		}else if(!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName)){
			//如果上次选择了市，根据上次选择加载
			isProvince = false;
			LiveListFragment.useCustomCity = false;
			getHandler().sendEmptyMessageDelayed(23, 500);
		} else {
			//定位
			cityCode = locCityCode;
			cityName = locCityName;
			isProvince = false;
			LiveListFragment.customCityCode = locCityCode;
			LiveListFragment.customProvince = locCityName;
			LiveListFragment.useCustomCity = false;
			getHandler().sendEmptyMessageDelayed(23, 500);
		}
	};

	/**
	 * 显示空页面的提示状态
	 */
	private void showStatus(boolean isNetWorkError) {
		// This flag gates the refresh-area click set in initClassifyItems.
		this.networkError = isNetWorkError;
		initNewLiveTip();
		refreshImage.setImageDrawable(emptyDrawable);
		// The title line is hidden when emptyText is empty. Both texts are still set, so any
		// earlier text is replaced.
		if(TextUtils.isEmpty(emptyText)){
			refreshTitleText.setVisibility(View.GONE);
		}else{
			refreshTitleText.setVisibility(View.VISIBLE);
		}
		refreshTitleText.setText(emptyText);
		refreshText.setText(emptyActionText);
		// The refresh button shows only for a network error and is hidden for any other state.
		if (isNetWorkError) {          // 网络有问题
			reshButton.setVisibility(View.VISIBLE);
		} else {
			reshButton.setVisibility(View.GONE);
		}
	}

	private void collectLiveUserIds() {
		// Loading state: the empty view shows its spinner instead of the refresh prompt;
		// initNewLiveTip does the reverse and also hides the list footer.
		emptyView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void initNewLiveTip() {
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		hideFooter();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Loading is hidden for every message, including those that reach the default branch.
		hideLoading();
		switch (msg.what) {
			case 292:
				handleCityList((CityLbsList) msg.obj);
				break;
			// 293 and 295 rebuild the title and rebind roomList without parsing new data. 293
			// skips the rebind when offline, while 295 shows the no-network state instead.
			case 293:
				if(NetworkUtils.isNetworkAvailable(mActivity)){
					shownRoomIds.clear();
					currentCityTitle = "当前城市：" + province + " " + cityName + " " + changeCitySuffix;
					titleRoomPage.setTitle(currentCityTitle);
					adapter.setRooms(roomList);
					adapter.notifyDataSetChanged();
				}
				break;
			case 294:
				handleRoomAreaList((SRoomAreaList) msg.obj);
				break;
			case 295:
				if(!NetworkUtils.isNetworkAvailable(mActivity)){
					showNoNetwork();
					return;
				}
				shownRoomIds.clear();
				currentCityTitle = "当前城市：" + province + " " + cityName  + changeCitySuffix;
				titleRoomPage.setTitle(currentCityTitle);
				adapter.setRooms(roomList);
				adapter.notifyDataSetChanged();
				break;
			// Load failure shows the network-error state, which makes the retry button visible.
			case 1111016:// 出错
				showNetworkError();
				break;
			default:
				break;
		}
	}
	
	public void onEventMainThread(CitySelectedEvent event) {
		// This path selects a city, so isProvince is cleared. provinceId keeps its value.
		if (event != null && event.city != null) {
			// Only the city fields and the saved code and name change. The province,
			// LiveListFragment.useCustomCity and the adapter are left as they are until the reload
			// arrives.
			isProvince = false;
			cityCode = event.city.cityCode;
			cityName = event.city.cityName;
			LiveListFragment.customCityCode = event.city.cityCode;
			LiveListFragment.customProvince = event.city.cityName;
			currentCityTitle = "当前城市：" + province +  " " + cityName + " " + changeCitySuffix;
			roomList.clear();
			refreshData();
			PrefsManager.getInstance().putString(cityCodeKey, cityCode);
			PrefsManager.getInstance().putString(cityNameKey, cityName);
		}
	}
	
	private void handleCityList(CityLbsList cityList){
		try {
			// Rooms from getProvinceRoom are added after the city's own rooms in roomList.
			List<RoomInfo> provinceRoomList = cityList.getProvinceRoom();
			Logger.debug(logTag,"onDataSuccess->"+roomList);
			// The set of shown rooms restarts for each response, so duplicates are removed only
			// within one response.
			shownRoomIds.clear();
			// A missing province or city name turns the city into a placeholder label. This lets
			// the title and the one-city check below still run on a non-empty value.
			// The placeholder is for the title only; the stored city name is put back below.
			String originalCityName = cityName;
			boolean noLocation = TextUtils.isEmpty(province) || TextUtils.isEmpty(cityName);
			if(noLocation){
				cityName = "无法定位";
				province = "";
				LiveListFragment.customProvince = "无法定位";
			}
			// A one-city name leaves the province out of the title. Otherwise 省 is also dropped,
			// so 广东省 and 广州市 give "广东 广州". Except in the no-location case, the stripped names stay
			// in the static fields.
			if(isOneCity(cityName)){
				if(cityName.contains("市")){
					cityName  = cityName.replace("市", "");
					LiveListFragment.customProvince = cityName.replace("市","");
				}
				currentCityTitle = "当前城市： "+cityName+ " "+ changeCitySuffix;
			}else{
				if(cityName.contains("市")){
					cityName = cityName.replace("市", "");
					LiveListFragment.customProvince = cityName.replace("市", "");
				}
				if(province.contains("省")){
					province = province.replace("省", "");
				}
				currentCityTitle = "当前城市：" + province + " " + cityName  + " " + changeCitySuffix;
			}
			titleRoomPage.setTitle(currentCityTitle);
			if(noLocation){
				cityName = originalCityName;
			}
			emptyText = "";
			emptyActionText = "";
			// City rooms go first and record their ids. Province rooms that already appear in the
			// city list are then removed without being recorded.
			if(( roomList != null && !roomList.isEmpty()) 
					|| (provinceRoomList != null && !provinceRoomList.isEmpty())){
				String cityHint = getString(R.string.fx_no_citylive_and_other);
				if(roomList != null && !roomList.isEmpty()){
					addRoomPages(roomList);
					cityHint = getString(R.string.fx_no_citylive_other);
				}
				filterDuplicates(provinceRoomList,false);
				if(provinceRoomList != null && !provinceRoomList.isEmpty()){
					new RoomGroup(true,false,cityHint,1,100,0,null);
					addRoomPages(provinceRoomList);
				}
				emptyView.setVisibility(View.GONE);
			}else {
				// Nothing to show: an empty response gets the empty-state prompt, while a
				// non-empty response with no rooms goes to onNoLiveClicked.
				if (cityList.isEmpty()) {//空数据
					onEmptyData();
					emptyView.setVisibility(View.VISIBLE);
				} else {//冷清
					onNoLiveClicked();
				}
			}
			// The list tag is the province id as text in province mode, otherwise the city code.
			if(isProvince){
				adapter.setListTag(provinceId + "");
			}else{
				adapter.setListTag(cityCode);
			}
			// The adapter is rebound in every branch, but an exception above is only printed, and
			// then the adapter is not updated.
			adapter.setRooms(roomList);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handleRoomAreaList(SRoomAreaList areaList){
		try {
			shownRoomIds.clear();
			// Only province mode rebuilds the title here; in city mode the previous
			// currentCityTitle is reused.
			if(isProvince){
				//选择的是省，但province或provinceId为空
				if(TextUtils.isEmpty(province) || provinceId == 0){
					province = "无法定位";
					currentCityTitle = "当前城市："  + province + " " + changeCitySuffix;
				}else{
					// replaceAll takes a regex, but 市 and 省 are plain characters, so it works like
					// replace; the stripped name is stored back in the static province.
					if(isOneCity(province)){
						if(province.contains("市")){
							province  = province.replaceAll("市", "");
						}
						currentCityTitle = "当前城市："+province+ " "+ changeCitySuffix;
					}else{
						if(province.contains("省")){
							province = province.replaceAll("省", "");
						}
						currentCityTitle = "当前城市：" + province + " " + changeCitySuffix;
					}
				}
			}
			titleRoomPage.setTitle(currentCityTitle);
			emptyText = "";
			emptyActionText = "";
			// Only roomList decides whether rooms are shown. areaList is checked only to choose
			// between the empty prompt and onNoLiveClicked.
			if( roomList != null && !roomList.isEmpty()){
				String cityHint = getString(R.string.fx_no_citylive_and_other);
				if(roomList != null && !roomList.isEmpty()){
					addRoomPages(roomList);
					cityHint = getString(R.string.fx_no_citylive_other);
				}
				emptyView.setVisibility(View.GONE);
			}else {
				if (areaList == null || areaList.getRoomInfoList()== null ||areaList.getRoomInfoList().isEmpty()) {//空数据
					onEmptyData();
					emptyView.setVisibility(View.VISIBLE);
				} else {//冷清
					onNoLiveClicked();
				}
			}
			if(isProvince){
				adapter.setListTag(provinceId + "");
			}else{
				adapter.setListTag(cityCode);
			}
			adapter.setRooms(roomList);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addRoomPages(List<RoomInfo> roomInfos){
		try {
			// Drops rooms already shown and records the rest, changing the caller's list in place;
			// the pairs below are built from what remains.
			filterDuplicates(roomInfos,true);
			int count = roomInfos.size();
			if(count > 0){
				// Rooms are grouped in pairs. For count 5, pageCount is 3, giving [0,2), [2,4) and
				// [4,5). For an even count such as 4, pageCount is 2, giving [0,2) and [2,4).
				int pageCount = (count + 1) / 2;
				for(int i= 0; i < pageCount;i++){
					int start = i * 2,end = (i + 1) * 2;
					end = end >= count ? count :end;
					// Each group wraps a subList view of roomInfos, and roomPage keeps only the
					// last one.
					roomPage = new RoomGroup(false,false,currentCityTitle,0,100,i,roomInfos.subList(start, end));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 过滤重复的
	 * @param roomInfos
	 * @param add true：添加到shownRoomIds
	 */
	private void filterDuplicates(List<RoomInfo> roomInfos,boolean add){
		// Null or empty input does nothing.
		if( roomInfos == null || roomInfos.isEmpty()){
			return;
		}
		for(Iterator<RoomInfo> iterator = roomInfos.iterator(); iterator.hasNext();){
			RoomInfo roomInfo = iterator.next();
			// With add true, a room repeated inside the same list is kept once, because its id is
			// recorded the first time. With add false, repeats within the list remain. Removal
			// goes through the iterator, so the list must support remove; if it does not, the
			// exception reaches the caller's catch.
			if(shownRoomIds.contains(roomInfo.roomId)){
				iterator.remove();
			}else if(add){
				shownRoomIds.add(roomInfo.roomId);
			}
		}
	}
	
	@Override
	protected View  getHeaderView() {
		return null;
	}


	@Override
	protected View getTopView() {
		// Uses the inflater saved in onCreateView.
		return inflater2.inflate(R.layout.fx_common_title, null);
	}

	@Override
	protected void onEmptyData() {
		// Checks run in order: offline, then city mode with no city code, then province mode with
		// no province id, and only then the plain no-data prompt. The offline branch leaves
		// emptyActionText as it was.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
			emptyText = getString(R.string.fx_network_error_tips);
			showStatus(true);
		}else if(TextUtils.isEmpty(cityCode) && !isProvince){
			emptyDrawable = getResources().getDrawable(R.drawable.fx_no_loc_dog);
			emptyText = getString(R.string.fx_loc_no_open);
			emptyActionText = getString(R.string.fx_loc_open);
			showStatus(false);
		}else if(isProvince && provinceId == 0){
			emptyDrawable = getResources().getDrawable(R.drawable.fx_no_loc_dog);
			emptyText = getString(R.string.fx_loc_no_open);
			emptyActionText = getString(R.string.fx_loc_open);
			showStatus(false);
		} else{
			emptyText = getString(R.string.fx_no_data_citylive);
			emptyActionText = getString(R.string.fx_no_data_citylive_switch);
			emptyDrawable = getResources().getDrawable(R.drawable.fx_no_data);
			showStatus(false);
		}
	}

	private void showNetworkError() {
		emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		emptyText = getString(R.string.fx_network_error_tips);
		showStatus(true);
	}
	
	@Override
	protected void onListEmpty() {
		// Service-unavailable state; emptyActionText is not reset here.
		emptyText = getString(R.string.fx_no_service);
		emptyDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
		showStatus(false);
	}
	
	private void showNoNetwork(){
		emptyText = getString(R.string.fx_network_error_tips);
		emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		showStatus(true);
	}
	
	@Override
	protected DataLoadListener createDataLogic() {
		// Both calls request 80 rooms per page, and refresh always asks for page 1. The static
		// isProvince is read at call time, so a new selection takes effect on the next load.
		return new DataLoadListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void loadPage(int page) {
				if(!isProvince){
					cityRoomLoader.loadCityLbs(cityCode,cityName,page,80,selectedSortType);
				}else{
					provinceRoomLoader.loadRoomAreas(page, 80, 0, provinceId, selectedSortType);
				}
			}

			@Override
			public void refresh() {
				if(!isProvince){
					cityRoomLoader.loadCityLbs(cityCode,cityName,1,80,selectedSortType);
				}else{
					provinceRoomLoader.loadRoomAreas(1, 80, 0, provinceId, selectedSortType);
				}
			}
		};
	}
	
	@Override
	public void onDataLoaded(CityLbsList cityList, SRoomAreaList areaList) {
		// A city list takes precedence when both are set; when both are null, only the base
		// handling runs.
		super.onDataLoaded(cityList, areaList);
		if(cityList != null){
			handleCityList(cityList);
		}else if (areaList != null) {
			handleRoomAreaList(areaList);
		}
	}
}
