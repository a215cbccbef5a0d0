/*
 * Shows live rooms for a chosen city or province as a two-column list, lets the user switch
 * location through a picker dialog anchored to the bottom of the screen, and shows an empty or
 * error state when nothing comes back. The location choice is kept in static fields, so it
 * outlives any single instance of the fragment. onViewCreated fills that state from
 * LocationManager when it is empty. The data logic sends each request to CityRoomLoader or
 * ProvinceRoomLoader, depending on isProvinceSelected. Results come back through onDataLoaded or
 * handleExtraMessage, which rebuild the header text and the items list, drop rooms already shown,
 * and hand the list to the adapter.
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

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.MenuSelectListener;
import com.zaltatro.fanxing.livehall.BaseListLiveFragment;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter;
import com.zaltatro.fanxing.livehall.bean.HallListItem;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.datahelper.CityRoomLoader;
import com.zaltatro.fanxing.livehall.logic.datahelper.ProvinceRoomLoader;
import com.zaltatro.fanxing.main.entity.CityChangeEvent;
import com.zaltatro.fanxing.pro.imp.CityLbsList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.location.CitySelectedEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.LocationManager;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.widget.ClickGuard;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.zaltatro.fanxing.R;

public class CityLbsLiveFragment extends BaseListLiveFragment
{
	private String logTag = "CityLbsLiveFragment";

	/**
	 * Static and shared with the picker flow. It is filled from the located province only when
	 * empty, and both data handlers may strip its suffix in place.
	 */
	private static String provinceName;

	/**
	 * Fixed default header text that stays in use until a data handler or the picker rebuilds it.
	 */
	private String cityHeaderText = "当前城市：广州";
	/**
	 * An empty string means no city is chosen yet; handleNoData then copies the located city in.
	 */
	public static String currentCityCode = "";
	public static String currentCityName = "";

	/**
	 * Decides which loader serves requests and whether the adapter receives provinceId or
	 * currentCityCode.
	 */
	public static boolean isProvinceSelected = false;
	/**
	 * Only updated when a province is picked; onEmptyData and handleAreaListData treat 0 as having
	 * no usable province.
	 */
	public static int provinceId = 0;
	/**
	 * Updated on every picker confirm, even for a city choice, and used only to preselect the
	 * picker.
	 */
	private static int selectedProvinceId = 0;

	/**
	 * Cache keys under which the picker confirm and CitySelectedEvent store the current choice in
	 * CacheManager.
	 */
	private String cityCodeKey = "cityCode";
	private String cityNameKey = "cityName";
	private String provinceNameKey = "provinName";
	private String isProvinceKey = "isProvince";
	private String provinceIdKey = "provinceId";

	/**
	 * Read from LocationManager in onViewCreated and passed to the picker as the located position.
	 */
	public String locCityCode = "";
	public String locCityName = "";
	public String locProvinceName = "";

	private Drawable emptyDrawable;

	private String emptyTitle = "";
	private String emptyActionText = "";
	private View refreshView;
	private TextView refreshTextView;
	private TextView refreshTitleView;
	private ImageViewCompat refreshImageView;
	private View loadingView;
	private SkinInverseBtn refreshButton;

	private String chooseCityText;

	/**
	 * Both loaders are built with the base class message handler.
	 */
	private CityRoomLoader cityRoomLoader = null;
	private ProvinceRoomLoader provinceRoomLoader = null;
	private HallListItem titleItem = null;
	private HallListItem rowItem = null;

	/**
	 * Room ids already added to items during one list rebuild. Each rebuild clears it first, so a
	 * room shown in the city section is not repeated in the province section.
	 */
	private List<Integer> shownRoomIds = new ArrayList<Integer>();

	private final int modeDefault = 0;
	private final int modeCity = 1;
	private final int modeProvince = 2;
	private final int modeRoomList = 3;

	/**
	 * Index of the last entry chosen in the sort menu; both loaders receive it with every request.
	 */
	private int sortType = 0;

	ProvinceCityPicker cityDialog;
	/**
	 * Mirrors the isShow argument of updateEmptyState. While the refresh button is visible, taps
	 * on the refresh text view are ignored and retries are left to the button.
	 */
	private boolean isRefreshing = false;

	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.debug(logTag, "onCreateView");
		// Stored before the super call, so it is already set if the base class inflates the top
		// view during its own onCreateView.
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Logger.debug(logTag, "onViewCreated");

		// Order matters: initTopView looks up the views that initClassifyItems attaches listeners
		// to. The default title set by requestNextPage is later replaced by setTitleForCity.
		initTopView(view);
		initClassifyItems();
		requestNextPage();
		collectUserIds();

		// The located values must be read before handleNoData, which may copy them into the
		// current city.
		locCityCode = LocationManager.getInstance(mActivity).getCityCode();
		locCityName = LocationManager.getInstance(mActivity).getCityName();
		locProvinceName = LocationManager.getInstance(mActivity).getProvinceName();

		// A province name left over from an earlier pick or instance is kept, not replaced by the
		// located one.
		if (TextUtils.isEmpty(provinceName))
		{
			provinceName = locProvinceName;
		}
		Logger.debug(logTag, "onViewCreated->cityCode:" + currentCityCode + ";cityName:" + currentCityName);

		chooseCityText = getResources().getString(ResourceIds.StringIds.change_city);

		handleNoData();
		// Prefers the city name for the title and falls back to the province name.
		if(!TextUtils.isEmpty(currentCityName)){
			setTitleForCity(currentCityName);
		}else{
			setTitleForCity(provinceName);
		}
		Logger.debug(logTag, "onViewCreated->cityCode:" + currentCityCode + ";cityName:" + currentCityName + ";isProvince:" + isProvinceSelected
				+ ";locProvince:" + locProvinceName + ";province:" + provinceName);
	}

	/**
	 * Strips every occurrence of the province, city, autonomous-region and
	 * special-administrative-region markers, not only a trailing one. For example, "广东省" becomes
	 * "广东". An empty title gets the fixed default instead.
	 */
	private void setTitleForCity(String title){
		if(TextUtils.isEmpty(title)){
			 getTitleDelegate().setTitle("同城艺人");
		}else{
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
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Logger.debug(logTag, "onActivityCreated");
	}

	private void initTopView(View view)
	{
		// Views are looked up inside the base class emptyView. titleItem is created with the
		// default header, and the data handlers retitle it later.
		cityRoomLoader = new CityRoomLoader(getActivity(), getMessageHandler());
		provinceRoomLoader = new ProvinceRoomLoader(getActivity(), getMessageHandler());
		enableTitleDelegate();
		refreshView = emptyView.findViewById(R.id.fx_livehall_refresh_text);
		refreshTextView = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshTitleView = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text_title);
		refreshImageView = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
		loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
		refreshButton = (SkinInverseBtn) emptyView.findViewById(R.id.resh_bt);
		titleItem = new HallListItem(true, true, cityHeaderText, 2, 100, 0, null);
	}

	private void initClassifyItems()
	{
		refreshView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Needs both a passing network check and no visible refresh button before
				// reloading.
				if (!isRefreshing && NetworkChecker.checkNetwork(getActivity()))
				{
					requestRefresh(false);
				}
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				requestRefresh(false);
			}
		});
		// A room item click stamps lastEnterTime, which the title tap check reads, and then also
		// opens the picker through initAdapter.
		if (adapter != null)
		{
			adapter.setOnItemClickListener(new RoomListAdapter.RoomItemClickListener()
			{
				@Override
				public void onItemClick(int column, int position)
				{
					lastEnterTime = System.currentTimeMillis();
					initAdapter();
				}
			});
		}
		titleText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Ignore taps right after a room item was clicked
				if (System.currentTimeMillis() - lastEnterTime >= 2000)
				{
					initAdapter();
				}
			}
		});
	}

	/**
	 * Opens the location picker. ClickGuard throttles repeated taps. The confirm listener applies
	 * the chosen city or province, resets the list, caches the choice and triggers a reload.
	 */
	private void initAdapter()
	{
		if (ClickGuard.canClick())
		{
			UmsReporter.onEvent(getActivity(), "fx_change_city");
			Bundle bundle = (getArguments() != null ? getArguments() : new Bundle());
			bundle.putString("curret_city_code", currentCityCode);
			cityDialog = new ProvinceCityPicker(getActivity());
			// Gives the picker the located position, separate from the current selection that
			// setSelection passes in later.
			cityDialog.setLocation(locCityCode, locProvinceName, locCityName);
			cityDialog.setConfirmListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The dialog is dismissed even when no city is selected; a null selection
					// changes nothing else.
					cityDialog.dismiss();
					City city = cityDialog.getSelectedCity();
					if (city != null)
					{
						isProvinceSelected = city.isProvince;
						currentCityCode = city.cityCode;
						currentCityName = city.cityName;

						provinceName = city.provinceName;
						if (isProvinceSelected)
						{
							// provinceId changes only for province picks, while selectedProvinceId
							// below always follows the picked entry.
							provinceId = NumberParser.toInt(city.provinceId);
							setTitleForCity(provinceName);
						}else{
							setTitleForCity(currentCityName);
						}

						selectedProvinceId = NumberParser.toInt(city.provinceId);

						cityHeaderText = "当前城市：" + provinceName + " " + currentCityName + chooseCityText;

						// Clears the list and the adapter, then resets the base class list flags
						// and rebuilds the footer before the reload, so old rows do not mix with
						// the new location's rows.
						items.clear();
						rooms.clear();
						adapter.reset();
						adapter.notifyDataSetChanged();

						onlyLiveRooms = true;
						footerAdded = false;
						initFooter();

						refreshData();
						hideEmptyView();

						CacheManager.getInstance().put(cityCodeKey, currentCityCode);
						CacheManager.getInstance().put(cityNameKey, currentCityName);

						CacheManager.getInstance().put(provinceIdKey, city.provinceId);
						CacheManager.getInstance().put(provinceNameKey, provinceName);

						showFirstLoading();
						// Broadcasts the new location on the default EventBus, carrying the raw,
						// unstripped names from the picked City.
						EventBus.getDefault().post(
								new CityChangeEvent(city.provinceId, city.provinceName, city.cityCode, city.cityName, isProvinceSelected));

					}
				}
			});
			// Preselects the current choice, then shows the dialog only if it is not already on
			// screen.
			cityDialog.setSelection(isProvinceSelected, selectedProvinceId, currentCityCode);
			if (!cityDialog.isShowing())
			{
				Window dlgWin = cityDialog.getWindow();
				dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
				dlgWin.setGravity(Gravity.BOTTOM);
				cityDialog.show();
			}
		}
	}

	/**
	 * Returns true when any entry of the one_city string array contains cityName as a substring.
	 * Because every string contains "", an empty cityName returns true whenever the array has
	 * entries. A true result makes the header omit the province.
	 */
	public boolean isOneCity(String cityName)
	{
		boolean oneCity = false;
		String[] citys = getResources().getStringArray(ResourceIds.ArrayIds.one_city);
		for (String tmp : citys)
		{
			if (tmp.contains(cityName))
			{
				oneCity = true;
				break;
			}
		}
		return oneCity;
	}

	/**
	 * Sets up the default title and the sort menu. Picking a sort entry stores its index and
	 * reloads from the first loading state.
	 */
	private void requestNextPage()
	{
		getTitleDelegate().setTitle("同城艺人");
		getTitleDelegate().setMoreVisible(false);
		getTitleDelegate().setMsgCenterVisible(true);
		getTitleDelegate().setSortOutMenu(getActivity(), R.drawable.fx_recomend_white, new MenuSelectListener()
		{
			@Override
			public void onClick(int menuIndex)
			{
				sortType = menuIndex;
				showFirstLoading();
				refreshData();
			}
		});
	}

	/**
	 * All three branches post message 23 to the handler after 500 ms. Only the last branch, with
	 * no province selected and no stored city, copies the located city into the current one.
	 */
	private void handleNoData()
	{
		if (isProvinceSelected)
		{
			isProvinceSelected = true;
			getMessageHandler().sendEmptyMessageDelayed(23, 500L);
		}
		else
		{
			if (!TextUtils.isEmpty(currentCityCode) && !TextUtils.isEmpty(currentCityName))
			{
				isProvinceSelected = false;
				getMessageHandler().sendEmptyMessageDelayed(23, 500L);
			}
			else
			{
				// Fall back to the located city
				currentCityCode = locCityCode;
				currentCityName = locCityName;
				isProvinceSelected = false;
				getMessageHandler().sendEmptyMessageDelayed(23, 500L);
			}
		}
	}

	/**
	 * Replaces the loading view with the refresh view and applies emptyDrawable, emptyTitle and
	 * emptyActionText. The title line is hidden when its text is empty, and isShow controls both
	 * the refresh button and isRefreshing.
	 */
	private void updateEmptyState(boolean isShow)
	{
		isRefreshing = isShow;
		initNewLiveTips();
		refreshImageView.setImageDrawable(emptyDrawable);
		if (TextUtils.isEmpty(emptyTitle))
		{
			refreshTitleView.setVisibility(View.GONE);
		}
		else
		{
			refreshTitleView.setVisibility(View.VISIBLE);
		}
		refreshTitleView.setText(emptyTitle);
		refreshTextView.setText(emptyActionText);
		if (isShow)
		{
			refreshButton.setVisibility(View.VISIBLE);
		}
		else
		{
			refreshButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Despite its name, it only switches the empty area to its loading view; initNewLiveTips does
	 * the reverse.
	 */
	private void collectUserIds()
	{
		refreshView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void initNewLiveTips()
	{
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void handleExtraMessage(Message msg)
	{
		// Runs for every message, so the first-loading indicator is hidden even for codes the
		// switch ignores.
		hideFirstLoading();
		switch (msg.what)
		{
		case 292:
		{
			CityLbsList typeList = (CityLbsList) msg.obj;
			handleCityListData(typeList);
		}
			break;

		// Codes 293 and 295 both empty the list when the network is up and show the no-network
		// state otherwise. They differ only in the space before the change-city text in the
		// header.
		case 293:
			if (!NetworkUtils.isNetworkAvailable(mActivity))
			{
				showNoNetwork();
			}
			else
			{
				shownRoomIds.clear();
				items.clear();
				cityHeaderText = "当前城市：" + provinceName + " " + currentCityName + " " + chooseCityText;
				titleItem.setTitle(cityHeaderText);
				adapter.setData(items);
				adapter.notifyDataSetChanged();
			}
			break;
		case 294:
		{
			SRoomAreaList typeList_back = (SRoomAreaList) msg.obj;
			handleAreaListData(typeList_back);
		}
			break;
		case 295:
			if (!NetworkUtils.isNetworkAvailable(mActivity))
			{
				showNoNetwork();
			}
			else
			{
				shownRoomIds.clear();
				items.clear();
				cityHeaderText = "当前城市：" + provinceName + " " + currentCityName + chooseCityText;
				titleItem.setTitle(cityHeaderText);
				adapter.setData(items);
				adapter.notifyDataSetChanged();
			}
			break;

		case 1111016:
			showNetworkError();
			break;

		default:
			break;
		}
	}

	/**
	 * Updates only the city. provinceName and isProvinceSelected stay as they were, and the new
	 * city is cached under the same keys as a picker confirm.
	 */
	public void onEventMainThread(CitySelectedEvent event)
	{
		super.onEventMainThread(event);
		if (event != null && event.city != null)
		{
			currentCityCode = event.city.cityCode;
			currentCityName = event.city.cityName;
			cityHeaderText = "当前城市：" + provinceName + " " + currentCityName + " " + chooseCityText;
			items.clear();
			rooms.clear();
			refreshData();
			CacheManager.getInstance().put(cityCodeKey, currentCityCode);
			CacheManager.getInstance().put(cityNameKey, currentCityName);
		}
	}

	/**
	 * Rebuilds the list from a city response, placing city rooms from the base class rooms first
	 * and province rooms under a section title after them. Example: province "广东省" and city "深圳市",
	 * with the city not in one_city, give a header of "广东 深圳" followed by the change text, and
	 * both static fields keep the stripped values.
	 */
	private void handleCityListData(CityLbsList typeList)
	{
		try
		{
			List<RoomInfo> provinceRoomList = typeList.getProvinceRoom();
			Logger.debug(logTag, "onDataSuccess->" + rooms);
			shownRoomIds.clear();
			items.clear();
			String originalCityName = currentCityName;
			boolean noLocation = TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(currentCityName);
			// Without a location, a placeholder city name is used only to build the header and is
			// restored afterwards. provinceName, however, stays empty.
			if (noLocation)
			{
				provinceName = "";
				currentCityName = "无法定位";
			}

			if (isOneCity(currentCityName))
			{
				if (currentCityName.contains("市"))
				{
					currentCityName = currentCityName.replace("市", "");
				}
				cityHeaderText = "当前城市： " + currentCityName + " " + chooseCityText;
			}
			else
			{
				if (currentCityName.contains("市"))
				{
					currentCityName = currentCityName.replace("市", "");
				}
				if (provinceName.contains("省"))
				{
					provinceName = provinceName.replace("省", "");
				}
				cityHeaderText = "当前城市：" + provinceName + " " + currentCityName + " " + chooseCityText;
			}
			titleItem.setTitle(cityHeaderText);
			if (noLocation)
			{
				currentCityName = originalCityName;
			}
			
			emptyTitle = "";
			emptyActionText = "";
			if ((rooms == null || rooms.isEmpty()) && (provinceRoomList == null || provinceRoomList.isEmpty()))
			{
				onEmptyData();
				emptyView.setVisibility(View.VISIBLE);

			}
			else
			{
				// The section title depends on whether any city rooms were added before the
				// province rooms.
				String title = getString(ResourceIds.StringIds.fx_no_citylive_and_other);
				if (rooms != null && !rooms.isEmpty())
				{
					appendRoomRows(rooms);
					title = getString(ResourceIds.StringIds.fx_no_citylive_other);
				}
				// Drops province rooms whose ids the city rows have already recorded;
				// appendRoomRows then filters the list again and records its ids.
				removeDuplicateRooms(provinceRoomList, false);
				if (provinceRoomList != null && !provinceRoomList.isEmpty())
				{
					HallListItem provinceTitle = new HallListItem(true, false, title, 1,
							100, 0, null);
					items.add(provinceTitle);
					appendRoomRows(provinceRoomList);
				}
				emptyView.setVisibility(View.GONE);
			}

			Logger.debug(logTag, "onDataSuccess->hallList->" + items);

			// The adapter receives the province id as text for province mode, or the city code
			// otherwise.
			if (isProvinceSelected)
			{
				adapter.setCityCode(provinceId + "");
			}
			else
			{
				adapter.setCityCode(currentCityCode);
			}

			adapter.setData(items);
			adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list from an area response. The header is rebuilt only in province mode; in
	 * city mode the previous cityHeaderText is kept. The adapter is switched to area mode before
	 * it receives the data.
	 */
	private void handleAreaListData(SRoomAreaList typeList)
	{
		try
		{
			shownRoomIds.clear();
			items.clear();
			if (isProvinceSelected)
			{

				// Unlike the city handler, the placeholder name written here stays in
				// provinceName.
				if (TextUtils.isEmpty(provinceName) || provinceId == 0)
				{
					provinceName = "无法定位";
					cityHeaderText = "当前城市：" + provinceName + " " + chooseCityText;
				}
				else
				{
					if (isOneCity(provinceName))
					{
						if (provinceName.contains("市"))
						{
							provinceName = provinceName.replaceAll("市", "");
						}
						cityHeaderText = "当前城市：" + provinceName + " " + chooseCityText;
					}
					else
					{
						if (provinceName.contains("省"))
						{
							provinceName = provinceName.replaceAll("省", "");
						}
						cityHeaderText = "当前城市：" + provinceName + " " + chooseCityText;
					}
				}
			}

			titleItem.setTitle(cityHeaderText);
			emptyTitle = "";
			emptyActionText = "";
			if ((rooms == null || rooms.isEmpty()))
			{
				onEmptyData();
				emptyView.setVisibility(View.VISIBLE);

			}
			else
			{
				getString(ResourceIds.StringIds.fx_no_citylive_and_other);
				if (rooms != null && !rooms.isEmpty())
				{
					appendRoomRows(rooms);
					getString(ResourceIds.StringIds.fx_no_citylive_other);
				}
				emptyView.setVisibility(View.GONE);
			}

			Logger.debug(logTag, "onDataSuccess->hallList->" + items);

			if (isProvinceSelected)
			{

				adapter.setCityCode(provinceId + "");
			}
			else
			{
				adapter.setCityCode(currentCityCode);
			}
			adapter.setAreaMode(true);
			adapter.setData(items);
			adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Adds the rooms to the list as rows of two
	private void appendRoomRows(List<RoomInfo> list)
	{
		try
		{
			// Duplicate filtering runs first, so the row count below reflects only rooms not yet
			// shown.
			removeDuplicateRooms(list, true);
			int typeListSize = list.size();
			if (typeListSize > 0)
			{
				// Row count is (size + 1) / 2. With 4 rooms the rows hold rooms 0-1 and 2-3.
				// With 5 rooms the rows hold rooms 0-1, 2-3 and 4.
				int lineNum = (typeListSize + 1) / 2;
				for (int i = 0; i < lineNum; i++)
				{
					int start = i * 2;
					int end = (i + 1) * 2;
					// Clamps the last row for an odd room count. With 5 rooms, row 2 would end at
					// 6, so it stops at 5.
					if (end >= typeListSize)
					{
						end = typeListSize;
					}
					// Each row holds a subList view of the given list, not a copy. rowItem is
					// overwritten for every row.
					rowItem = new HallListItem(false, false, cityHeaderText, 0, 100, i,
							list.subList(start, end));
					items.add(rowItem);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes, in place through the iterator, every room whose id is already in shownRoomIds. With
	 * isAddToRoomIdList true, each new id is recorded as it is kept, so repeats within the same
	 * list are removed too. With false, the list is only filtered against ids recorded earlier.
	 */
	private void removeDuplicateRooms(List<RoomInfo> roomList, boolean isAddToRoomIdList)
	{
		if (roomList != null && !roomList.isEmpty())
		{
			Iterator<RoomInfo> it = roomList.iterator();
			while (it.hasNext())
			{
				RoomInfo info = it.next();
				if (shownRoomIds.contains(info.roomId))
				{
					it.remove();
				}
				else
				{
					if (isAddToRoomIdList)
					{
						shownRoomIds.add(info.roomId);
					}
				}
			}
		}
	}

	@Override
	protected View getHeaderView()
	{
		return null;
	}

	@Override
	protected View getTopView()
	{
		// Inflated without a parent, using the inflater saved in onCreateView.
		return inflater.inflate(R.layout.fx_common_title, null);
	}

	/**
	 * Chooses the empty-state content. With no network, the refresh button is shown. A location
	 * prompt appears when there is no city code in city mode or a zero provinceId in province
	 * mode. Otherwise a no-data prompt appears with a switch-city action.
	 */
	@Override
	protected void onEmptyData()
	{
		if (!NetworkUtils.isNetworkAvailable(getActivity()))
		{
			emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
			emptyTitle = getString(ResourceIds.StringIds.fx_network_error_tips);
			updateEmptyState(true);
		}
		else
		{
			if (TextUtils.isEmpty(currentCityCode) && !isProvinceSelected)
			{
				emptyDrawable = getResources().getDrawable(R.drawable.fx_no_loc_dog);
				emptyTitle = getString(ResourceIds.StringIds.fx_loc_no_open);
				emptyActionText = getString(ResourceIds.StringIds.fx_loc_open);
				updateEmptyState(false);
			}
			else if (isProvinceSelected && provinceId == 0)
			{
				emptyDrawable = getResources().getDrawable(R.drawable.fx_no_loc_dog);
				emptyTitle = getString(ResourceIds.StringIds.fx_loc_no_open);
				emptyActionText = getString(ResourceIds.StringIds.fx_loc_open);
				updateEmptyState(false);
			}
			else
			{
				emptyTitle = getString(ResourceIds.StringIds.fx_no_data_citylive);
				emptyActionText = getString(ResourceIds.StringIds.fx_no_data_citylive_switch);
				emptyDrawable = getResources().getDrawable(R.drawable.fx_no_data);
				updateEmptyState(false);
			}
		}
	}

	private void showNetworkError()
	{
		emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		emptyTitle = getString(ResourceIds.StringIds.fx_network_error_tips);
		updateEmptyState(true);
	}

	@Override
	protected void onAdapterEmpty()
	{
		emptyTitle = getString(ResourceIds.StringIds.fx_no_service);
		emptyDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
		updateEmptyState(false);
	}

	private void showNoNetwork()
	{
		emptyTitle = getString(ResourceIds.StringIds.fx_network_error_tips);
		emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		updateEmptyState(true);
	}

	@Override
	protected ListDataLogic createDataLogic()
	{
		// Both paths request 80 rooms with the current sortType. refresh always asks for page 1
		// and shows the loading view first.
		return new ListDataLogic()
		{
			@Override
			public void loadPage(int currentPage)
			{
				if (!isProvinceSelected)
				{
					cityRoomLoader.request(currentCityCode, currentCityName, currentPage, 80, sortType);
				}
				else
				{
					provinceRoomLoader.request(currentPage, 80, 0, provinceId, sortType);
				}
			}

			@Override
			public void refresh()
			{
				collectUserIds();
				if (!isProvinceSelected)
				{
					cityRoomLoader.request(currentCityCode, currentCityName, 1, 80, sortType);
				}
				else
				{
					provinceRoomLoader.request(1, 80, 0, provinceId, sortType);
				}
			}
		};
	}

	/**
	 * When both results are present, the city list wins and the area list is ignored.
	 */
	@Override
	public void onDataLoaded(CityLbsList cityLbsList, SRoomAreaList sRoomAreaList)
	{
		super.onDataLoaded(cityLbsList, sRoomAreaList);
		if (cityLbsList != null)
		{
			handleCityListData(cityLbsList);
		}
		else if (sRoomAreaList != null)
		{
			handleAreaListData(sRoomAreaList);
		}
	}
}
