/*
 * Shows a paged list of rooms for one classification passed in by the caller, and can let the user
 * switch between sibling items from a title dropdown or a live/non-live filter. onViewCreated
 * reads the list arguments and builds the footer, views and dropdown. onActivityCreated then reads
 * the category name and id, so the dropdown adapter already exists when applyArguments uses it.
 * The DataLoadListener from createRoomLogic sends each load to ClassifyListHelper according to
 * typeName. Results come back as handler messages that cache non-empty lists, update the status
 * view and report events. typeId, typeName, areaPositionId, areaCode, pageIndex and liveOnly are
 * shared by the loaders, the click listeners and the message handler.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.TitleBarHelper;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.livehall.BaseListFragment;
import com.zaltatro.fanxing.livehall.adapter.ClassifyDropAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.ClassifyListHelper;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as listView, roomList, hasMorePage, noLiveRooms and isLocationFilter are inherited
 * from BaseListFragment and used here without being declared.
 */
public class ClassifyDetailFragment extends BaseListFragment {
	private static final String logTag = ClassifyDetailFragment.class.getSimpleName();
	private TitleBarHelper.OnTitleClickListener typeDownListener;
	private TitleBarHelper.OnTitleClickListener categoryDownListener;
	private PopupWindow.OnDismissListener popupDismissListener;
	private View.OnClickListener footerClickListener;
	private ClassifyListHelper dataHelper2;
	private List<LiveClassifyItem.ItemName> typeItems;
	/**
	 * Stays -1 until applyArguments reads it. It also serves as the selected id in the adapters
	 * and as the suffix of most cache keys.
	 */
	private int typeId = -1;
	/**
	 * Starts as an empty string so the many typeName.equals calls cannot hit null before the
	 * arguments are applied; it picks the loader branch, the dropdown width and the event
	 * reporting.
	 */
	private String typeName;
	String title;

	private TextView refreshText;
	private String statusText;
	private ImageViewCompat refreshImage;
	private Drawable statusDrawable;
	private View refreshTextLayout;
	private View loadingView;
	private boolean showingError;

	private View dropdownLayout;
	private ListView dropdownListView;
	/**
	 * The default is replaced in onViewCreated by a dimension; both popups are shown with the
	 * negated value, so they are pulled up over the anchor by that many pixels.
	 */
	private int dropdownYOffset = 20;
	private RelativeLayout footerLayout;
	private View contentLayout;
	private View noLiveLayout;
	private View refreshLayout;
	private LayoutInflater layoutInflater;
	private PopupWindow typePopup;

	private boolean haveFilter;
	private List<LiveClassifyItem.ItemName> filterItems;
	private PopupWindow categoryPopup;

	private String statusSubText;
	/**
	 * True means only live rooms are listed, which isFilterNotLive hands to the base class. The
	 * footer "no live" link, filter item 2 or dismissNoLiveIfLoaded turn it off.
	 */
	private boolean liveOnly;
	private ClassifyDropAdapter filterAdapter;

	/**
	 * Both area values stay -1 until they come from the arguments or from a selected Province.
	 * They feed the 地区 loader and its cache key.
	 */
	private int areaPositionId = -1;
	private int areaCode = -1;
	private ClassifyDropAdapter typeAdapter;
	/**
	 * Set in initFilterState when EXTRA_LIST_DATA was passed; only then does the title act as a
	 * dropdown over typeItems.
	 */
	private boolean hasTypeList;

	private boolean haveJumpBtn;

	public ClassifyDetailFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		typeName = "";
		statusText = "";
		statusSubText = "";
		liveOnly = true;
		hasTypeList = false;
		haveFilter = true;
		haveJumpBtn = false;
		showingError = false;
		// Two fixed entries with ids 1 and 2; filterItemClickListener maps id 1 to liveOnly true
		// and id 2 to liveOnly false.
		filterItems = new ArrayList<LiveClassifyItem.ItemName>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
				add(new LiveClassifyItem.ItemName(1, "只看直播", null));
				add(new LiveClassifyItem.ItemName(2, "直播和非直播", null));
			}
		};

		typeDownListener = new TitleBarHelper.OnTitleClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onTitleClick(View v) {
				Logger.debug(logTag, "down");
				showTypePopup(v);
			}
		};
		categoryDownListener = new TitleBarHelper.OnTitleClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onTitleClick(View v) {
				categoryPopup.showAsDropDown(v, 0, -dropdownYOffset);
			}
		};
		// Puts the title arrow back to its down icon when a popup closes, undoing the up icon set
		// in showTypePopup.
		popupDismissListener = new PopupWindow.OnDismissListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onDismiss() {
				if (titleDownIcon != null)
					titleDownIcon.setImageResource(R.drawable.fx_live_classify_down_icon);
			}
		};
		// One listener serves all three footer views and tells them apart by view id.
		footerClickListener = new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				int id = v.getId();
				Bundle bundle = new Bundle();
				Logger.info(logTag, "mFooterBtnClickListener type id = " + typeId + "; typeName = " + typeName);
				if (id == R.id.fx_classify_footer_btn_all) {
					startFragment(NewLiveHallFragment.class, bundle);
					// Footer events are sent only for the 精选 category, one event per typeId. For
					// example typeId 3 sends FEATURED_ALL_3, and any id outside 1 to 5 falls back
					// to the first event.
					if (typeName.equals("精选")) {
						String eventId = EventIds.FEATURED_ALL_1;
						switch (typeId) {
							case 1:
								eventId = EventIds.FEATURED_ALL_1;
								break;
							case 2:
								eventId = EventIds.FEATURED_ALL_2;
								break;
							case 3:
								eventId = EventIds.FEATURED_ALL_3;
								break;
							case 4:
								eventId = EventIds.FEATURED_ALL_4;
								break;
							case 5:
								eventId = EventIds.FEATURED_ALL_5;
								break;
							default:
								break;
						}
						UmsReporter.onEvent(getActivity(), eventId);
					}
				} else if (id == R.id.fx_classify_footer_btn_more) {
					startFragment(ClassifyFragment.class, bundle);
					if (typeName.equals("精选")) {
						String eventId = EventIds.FEATURED_MORE_1;
						switch (typeId) {
							case 1:
								eventId = EventIds.FEATURED_MORE_1;
								break;
							case 2:
								eventId = EventIds.FEATURED_MORE_2;
								break;
							case 3:
								eventId = EventIds.FEATURED_MORE_3;
								break;
							case 4:
								eventId = EventIds.FEATURED_MORE_4;
								break;
							case 5:
								eventId = EventIds.FEATURED_MORE_5;
								break;
							default:
								break;
						}
						UmsReporter.onEvent(getActivity(), eventId);
					}
				} else if (id == R.id.fx_txt_nolive) {
					// Drops the live-only filter, hides the link and rebuilds the adapter. If more
					// pages remain, it hides the footer content, then detaches the footer from the
					// list altogether.
					liveOnly = false;
					noLiveLayout.setVisibility(View.GONE);
					updateAdapter();
					if (hasMorePage) {
						onEmptyList();
					}
					if (listView != null) {
						((ListView) listView.getRefreshableView()).removeFooterView(footerLayout);
					}
					// An extra event is sent only when typeId is 9 and the title equals the boys
					// string resource.
					if (typeId == 9
							&& TextUtils.equals(title, getResources().getString(R.string.fx_main_text_boys))) {
						UmsReporter.onEvent(getActivity(), "fx_click_home_malegods_notlive");
					}
				}
			}
		};
	}

	/**
	 * One-based page chosen from the sort menu. initAdapter turns it into a zero-based index, so
	 * sort 3 gives 2.
	 */
	private int pageIndex = 1;

	private boolean featuredTab = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // getTopView and getEmptyView read layoutInflater and refreshLayout, so both are set
        // before handing over to the base class.
        layoutInflater = inflater;
        refreshLayout = inflater.inflate(R.layout.fx_livehall_refresh_layout, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// readListArguments must come before initViews, because initFilterState tests typeItems
		// and haveFilter. initFooter adds the footer to listView, which must already exist here.
		readListArguments();
		initFooter();
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindRefreshClick();
		// Pixel value from resources replaces the default offset used by both popups.
		dropdownYOffset = getResources().getDimensionPixelSize(R.dimen.fx_classify_dropdown_y_offset);
		// The spinner stays until showErrorState hides it on a result or error.
		showLoading2();
		bindFooterButtons();
	}

	private void bindFooterButtons() {
		// footerLayout comes from initFooter, which runs earlier in onViewCreated.
		Assertions.assertNotNull(footerLayout);
		footerLayout.findViewById(R.id.fx_classify_footer_btn_all).setOnClickListener(
				footerClickListener);
		footerLayout.findViewById(R.id.fx_classify_footer_btn_more).setOnClickListener(
				footerClickListener);
		footerLayout.findViewById(R.id.fx_txt_nolive).setOnClickListener(footerClickListener);
	}

	private void initViews(View view) {
		// The helper is given the fragment's handler, which is where its load results are posted.
		dataHelper2 = new ClassifyListHelper(getActivity(), getHandler());
		enableTitleDelegate();
		getTitleDelegate().setMoreVisible(false);
		getTitleDelegate().setMsgCenterVisible(true);
		// Needs layoutInflater and typeItems, both set before initViews runs.
		initFilterState();
		refreshTextLayout = refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshTextLayout.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshTextLayout.findViewById(R.id.fx_common_refresh_img);
		loadingView = refreshLayout.findViewById(R.id.fx_livehall_loading_view);
		titleDownIcon = (ImageViewCompat) view.findViewById(R.id.fx_common_title_down_icon);
		retryButton = (SkinInverseBtn) refreshLayout.findViewById(R.id.login_bt);
		retryButton.setText("点击重试");
		retryButton.setOnClickListener(retryClickListener);
	}

	private void readListArguments() {
		// May be null, which means no dropdown is built.
		typeItems = getArguments().getParcelableArrayList("EXTRA_LIST_DATA");
		haveFilter = getArguments().getBoolean("EXTRA_HAVE_FILTER", true);
		haveJumpBtn = getArguments().getBoolean("EXTRA_HAVE_JUMP_BTN", false);
	}

	public void initListeners() {
		int icon = R.drawable.fx_recomend_white;
		getTitleDelegate().setMoreVisible(false);
		getTitleDelegate().setMsgCenterVisible(true);
		// A sort selection goes to onPageChanged, which stores it as the page index and reloads.
		getTitleDelegate().setSortOutMenu(getActivity(), icon, new TitleBarHelper.OnSortSelectListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSortSelected(int sort) {
				onPageChanged(sort);
			}
		});
	}

	/**
	 * Stores the page, shows the base loading state and asks the base class for fresh data.
	 */
	protected void onPageChanged(int position) {
		pageIndex = position;
		showLoading();
		refreshData();
	}
	
    protected int initAdapter() {
	    return pageIndex - 1;
    }

	private void initFooter() {
		footerLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fx_classifydetail_footer_layout,
				null);
		contentLayout = footerLayout.findViewById(R.id.fx_classifydetail_llayout);
		noLiveLayout = footerLayout.findViewById(R.id.fx_nolive_llayout);
		// The footer content starts hidden; onHasMoreChanged later decides whether to show it.
		onEmptyList();
		((ListView) listView.getRefreshableView()).addFooterView(footerLayout);
	}

	private void initFilterState() {
		hasTypeList = typeItems != null;
		if (hasTypeList) {
			initDropdownList();
			initDropdownPopup();
		}
		if (haveFilter) {
			liveOnly = true;
		} else {
			liveOnly = false;
		}
	}

	private void bindRefreshClick() {
		refreshTextLayout.setOnClickListener(refreshClickListener);
	}

	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// The refresh text clears the error and asks the list again only while an error is
			// shown and the network is back.
			if (showingError && NetworkUtil.isNetworkAvailable(getActivity())) {
				showErrorState(false);
				requestRefresh(false);
			}
		}
	};

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// Unlike the refresh text, the retry button needs only a live network, not a current
			// error.
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				showErrorState(false);
				requestRefresh(false);
			}
		}
	};

	private SkinInverseBtn retryButton;
	/**
	 * Callers set statusDrawable and statusText before calling. statusSubText is appended and is
	 * empty by default. The call always swaps the spinner for the status text.
	 */
	private void showErrorState(boolean show) {

		// retryButton is made visible only when show is true. Passing false hides it, so the
		// button does not stay visible after a later non-error state.
		showingError = show;
		hideLoading2();
		refreshImage.setImageDrawable(statusDrawable);
		refreshText.setText(statusText + statusSubText);
		if (show) {
			retryButton.setVisibility(View.VISIBLE);
		} else {
			retryButton.setVisibility(View.GONE);
		}
	}

	private void initDropdownList() {
		dropdownLayout = layoutInflater.inflate(R.layout.fx_classify_dropdown_layout, null);
		dropdownListView = (ListView) dropdownLayout.findViewById(R.id.fx_classify_dropdown_listview);
		typeAdapter = new ClassifyDropAdapter(typeItems);
		dropdownListView.setAdapter(typeAdapter);
		dropdownListView.setOnItemClickListener(typeItemClickListener);
	}

	private void initDropdownPopup() {
		int width = getResources().getDimensionPixelSize(R.dimen.fx_classify_dropdown_width);
		// Width comes from a dimension and height wraps the list. The background drawable plus
		// outside touch lets a tap outside close the popup, and being focusable lets it take
		// input.
		typePopup = new PopupWindow(getDropdownView(), width, ViewGroup.LayoutParams.WRAP_CONTENT);
		typePopup.setOnDismissListener(popupDismissListener);
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		typePopup.setOutsideTouchable(true);
		typePopup.setFocusable(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so typeAdapter already exists whenever hasTypeList is true.
		applyArguments(savedInstanceState);
		Logger.info(logTag, "type id = " + typeId + "; typeName = " + typeName);
		initListeners();
	}

	private void applyArguments(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The name and id come from the arguments. Saved state is used only when the arguments
		// give no name.
		typeName = bundle.getString("EXTRA_TYPE_NAME", "");
		typeId = bundle.getInt("EXTRA_TYPE_ID");
		if ((TextUtils.isEmpty(typeName)) && (savedInstanceState != null)) {
			typeName = savedInstanceState.getString("EXTRA_TYPE_NAME");
			typeId = savedInstanceState.getInt("EXTRA_TYPE_ID");
		}

		// featuredTab is set only for 精选 with id 2. isLocationFilter is set only for 精选 with id 3
		// and is reset otherwise.
		if (typeId == 2 && typeName.equals("精选")) {
			featuredTab = true;
		}
		isLocationFilter = false;
		if (typeId == 3 && typeName.equals("精选")) {
			isLocationFilter = true;
		}

		if (hasTypeList) {
			// Caps the dropdown label width per category, for example 星级 gives 2 ems. Other names
			// keep the adapter's default.
			if (typeName.equals("精选"))
				typeAdapter.setMaxEms(4);
			else if (typeName.equals("星级"))
				typeAdapter.setMaxEms(2);
			else if (typeName.equals("表演风格"))
				typeAdapter.setMaxEms(4);
			else if (typeName.equals("地区"))
				typeAdapter.setMaxEms(4);
			// The selection is keyed by item id, not by list position.
			typeAdapter.setSelectedIndex(typeId);
			typeAdapter.notifyDataSetChanged();
			getLiveUserIds();
			getTitleDelegate().setTitleClickListener(typeDownListener);
		} else {
			if (typeName.equals("地区")) {
				// A 地区 list without a dropdown must pass both area values; the asserts reject a
				// missing -1.
				areaPositionId = bundle.getInt("EXTRA_POSITIONID");
				areaCode = bundle.getInt("EXTRA_AREACODE");
				Assertions.assertFalse(areaPositionId == -1);
				Assertions.assertFalse(areaCode == -1);
			}

			title = bundle.getString("EXTRA_TITLE");
			Logger.debug(logTag, title);
			getTitleDelegate().setTitle(title == null ? "" : title);
		}

		getTitleDelegate().setFilterIndex(typeId);
	}

	@Override
	protected void onHasMoreChanged(boolean hasMore) {
		// When more pages remain, the footer content is hidden. When none remain, it is shown only
		// if haveJumpBtn is set. The "no live" link shows only while liveOnly is true and no more
		// pages remain.
		if (hasMore) {
			onEmptyList();
		} else if (haveJumpBtn) {
			showLoading2Visible();
		} else {
			onEmptyList();
		}

		if (liveOnly) {
			noLiveLayout.setVisibility(View.VISIBLE);
			if (hasMore)
				noLiveLayout.setVisibility(View.GONE);
		} else {
			noLiveLayout.setVisibility(View.GONE);
		}
	}

	public void showLoading2Visible() {
		Assertions.assertNotNull(contentLayout);
		if (contentLayout.getVisibility() != View.VISIBLE) {
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onEmptyList() {
		Assertions.assertNotNull(contentLayout);
		if (contentLayout.getVisibility() != View.GONE) {
			contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the title to the label of the item whose id equals typeId, or to an empty title when
	 * none match.
	 */
	public void getLiveUserIds() {
		String typeName = getTypeName(typeId);
		getTitleDelegate().setTitle(TextUtils.isEmpty(typeName) ? "" : typeName);
	}

	private String getTypeName(int typeId) {
		// Linear search over typeItems, which must be non-null; it is only reached when
		// hasTypeList is true.
		for (LiveClassifyItem.ItemName item : typeItems) {
			if (item.itemId == typeId) {
				return item.label;
			}
		}
		return "";
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected View getEmptyView() {
		return refreshLayout;
	}

	@Override
	protected View getHeaderView() {
		return null;
	}

	private void showNetworkError() {
		// The network-error look, and the only helper here that shows the retry button.
		statusDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		statusText = getString(R.string.fx_network_error_tips);
		showErrorState(true);
	}

	private AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Switching items during a load is refused with a toast, so results from the old item
			// cannot mix with the new one.
			if (isRefreshing()) {
				Toast.makeText(getActivity(), "正在请求数据，请稍后再试...", Toast.LENGTH_SHORT).show();
				return;
			}
			typePopup.dismiss();
			LiveClassifyItem.ItemName selectedItem = typeAdapter.getItemAt(position);
			typeId = selectedItem.itemId;
			// An area item carries its province, whose position and code the area list loads.
			if (typeName.equals("地区")) {
				// For 地区 the item tag must be a Province; its position and code become the new
				// load parameters.
				Province province = (Province) selectedItem.getTag();
				areaPositionId = province.getAreaPosition();
				areaCode = province.getAreaCode();
			}
			// After selecting, the title label is updated, the list is reset and reloaded, and the
			// spinner is shown.
			typeAdapter.setSelectedIndex(typeId);
			getLiveUserIds();
			resetAndReload();
			showLoading2();
		}
	};

	private AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			categoryPopup.dismiss();
			LiveClassifyItem.ItemName selectedItem = filterAdapter.getItemAt(position);
			typeId = selectedItem.itemId;
			filterAdapter.setSelectedIndex(typeId);
			// Only the two fixed filter ids change liveOnly; any other id leaves it unchanged
			// before the adapter is rebuilt.
			if (typeId == filterItems.get(0).itemId) {
				liveOnly = true;
			} else if (typeId == filterItems.get(1).itemId) {
				liveOnly = false;
			}
			updateAdapter();
		}
	};

	@Override
	protected void onHandleMessage(Message msg) {
		// The first switch handles the result of each message, casting msg.obj to the list type
		// that goes with that message code.
		switch (msg.what) {
			case 260: {
				SGroupRoomList rooms = (SGroupRoomList) msg.obj;
				if (rooms != null && rooms.getRoomInfoList() != null && !rooms.getRoomInfoList().isEmpty()) {
					// Only non-empty lists are cached, so an empty result leaves the earlier cache
					// in place. The key is the configured prefix followed by typeId, for example
					// the prefix then "3".
					saveCache(ConfigManager.getInstance().getValue(ConfigKeys.GROUP_ROOM_LIST_KEY) + typeId, rooms);
				}
				dismissNoLiveIfLoaded();
			}
			break;
			// Failure codes: with a connection, the no-data state is shown without retry; without
			// one, the network error is shown with the retry button.
			case 261:
			case 263:
			case 265:
			case 273:
			case 277:
			case 279: {
				if (NetworkUtils.isNetworkConnected(getActivity())) {
					statusText = getString(R.string.no_data_classify);
					statusDrawable = getResources().getDrawable(R.drawable.fx_no_data);
					showErrorState(false);
				} else {
					statusText = getString(R.string.fx_network_error_tips);
					statusDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
					showErrorState(true);
				}
			}
			break;
			case 262: {
				SRoomLevelList rooms = (SRoomLevelList) msg.obj;
				if (rooms != null && rooms.getRoomInfoList() != null && !rooms.getRoomInfoList().isEmpty()) {
					saveCache(ConfigManager.getInstance().getValue(ConfigKeys.LEVEL_ROOM_LIST_KEY) + typeId, rooms);
				}
				dismissNoLiveIfLoaded();
			}
			break;
			case 264: {
				SRoomStyleList rooms = (SRoomStyleList) msg.obj;
				if (rooms != null && rooms.getRoomInfoList() != null && !rooms.getRoomInfoList().isEmpty()) {
					saveCache(ConfigManager.getInstance().getValue(ConfigKeys.STYLE_ROOM_LIST_KEY) + typeId, rooms);
				}
			}
			break;
			case 272: {
				SRoomAreaList rooms = (SRoomAreaList) msg.obj;
				if (rooms != null && rooms.getRoomInfoList() != null && !rooms.getRoomInfoList().isEmpty()) {
					// The area key is the prefix followed by the position and the code as text;
					// position 2 with code 15 gives the prefix then "215".
					saveCache(ConfigManager.getInstance().getValue(ConfigKeys.AREA_ROOM_LIST_KEY) + areaPositionId
							+ areaCode, rooms);
				}
			}
			break;
			case 276: {
				// The instanceof test makes any other object type for this code skip caching.
				if (msg.obj instanceof SRoomTypeList) {
					SRoomTypeList rooms = (SRoomTypeList) msg.obj;
					if (rooms != null && rooms.getRoomInfoList() != null && !rooms.getRoomInfoList().isEmpty()) {
						saveCache(ConfigManager.getInstance().getValue(ConfigKeys.TYPE_ROOM_LIST_KEY) + typeId, rooms);
					}
				}
			}
			break;
			case 278:
				dismissNoLiveIfLoaded();
				break;
			// This code only switches to the network-error view and sends no event.
			case 1111016:
				showNetworkError();
				break;
			default:
				break;
		}

		// The second switch maps each code to an event key and a success flag. Codes not listed,
		// such as 278 or 1111016, leave umsKey at 0, so nothing is reported.
		int umsKey = 0;
		boolean success = false;
		switch (msg.what) {
			case 260:
				umsKey = 100124;
				success = true;
				break;
			case 261:
				umsKey = 100124;
				success = false;
				break;
			case 262:
				umsKey = 100125;
				success = true;
				break;
			case 263:
				umsKey = 100125;
				success = false;
				break;
			case 264:
				umsKey = 100126;
				success = true;
				break;
			case 265:
				umsKey = 100126;
				success = false;
				break;
			case 272:
			case 276:
				umsKey = 100127;
				success = true;
				break;
			case 273:
			case 277:
				umsKey = 100127;
				success = false;
				break;
		}
		if (umsKey > 0) {
			if (success) {
				EventReporter.reportSuccess(getActivity(), umsKey);
			} else {
				EventReporter.reportFailure(getActivity(), umsKey);
			}
		}
	}

	private void dismissNoLiveIfLoaded() {
		// When rooms loaded but the base class flagged that none are live while liveOnly is on, it
		// falls back to showing all rooms. This matches the footer link, except the footer stays
		// attached.
		if (roomList != null && !roomList.isEmpty() && noLiveRooms && liveOnly) {
			liveOnly = false;
			noLiveLayout.setVisibility(View.GONE);
			updateAdapter();
			if (hasMorePage)
				onEmptyList();
		}
	}

	@Override
	protected DataLoadListener createRoomLogic() {
		return new DataLoadListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void loadPage(int status) {
				// 全部 loads without a page index and 原创 without typeId. Names not listed start no
				// load.
				if (typeName.equals("精选")) {
					dataHelper2.loadGroupRooms(status, typeId, pageIndex);
				} else if (typeName.equals("星级")) {
					dataHelper2.loadLevels(status, typeId, pageIndex);
				} else if (typeName.equals("表演风格")) {
					dataHelper2.loadStyles(status, typeId, pageIndex);
				} else if (typeName.equals("地区")) {
					dataHelper2.loadRoomAreas(status, areaPositionId, areaCode, pageIndex);
				} else if (typeName.equals("全部")) {
					dataHelper2.loadRoomTypes(status, typeId);
				} else if (typeName.equals("原创")) {
					dataHelper2.loadPositionTypes(status, pageIndex);
				}
			}

			@Override
			public void reload() {
				// Reload always passes status 1. An unknown category ends the pull-to-refresh and
				// shows the no-data state at once, so the spinner does not hang.
				showLoading2();

				// 精选
				if (TextUtils.equals("精选", typeName)) {
					dataHelper2.loadGroupRooms(1, typeId, pageIndex);
				}
				// 星级
				else if (TextUtils.equals("星级", typeName)) {
					dataHelper2.loadLevels(1, typeId, pageIndex);
				}
				// 表演风格
				else if (TextUtils.equals("表演风格", typeName)) {
					dataHelper2.loadStyles(1, typeId, pageIndex);
				}
				// 地区
				else if (TextUtils.equals("地区", typeName)) {
					dataHelper2.loadRoomAreas(1, areaPositionId, areaCode, pageIndex);
				}
				// 全部
				else if (TextUtils.equals("全部", typeName)) {
					dataHelper2.loadRoomTypes(1, typeId);
				}
				// 原创
				else if (TextUtils.equals("原创", typeName)) {
					dataHelper2.loadPositionTypes(1, pageIndex);
				} else {
					listView.onRefreshComplete();
					onNoData();
				}
			}
		};
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saving the name and id lets applyArguments restore them when the arguments carry no
		// name.
		if (savedInstanceState != null) {
			savedInstanceState.putString("EXTRA_TYPE_NAME", typeName);
			savedInstanceState.putInt("EXTRA_TYPE_ID", typeId);
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected View getTopView() {
		return layoutInflater.inflate(R.layout.fx_common_title, null);
	}

	/**
	 * Filled in initViews. showTypePopup looks it up in the anchor view if it is still null.
	 */
	private ImageViewCompat titleDownIcon = null;

	private void showTypePopup(View view) {
		if (titleDownIcon == null) {
			titleDownIcon = (ImageViewCompat) view.findViewById(R.id.fx_common_title_down_icon);
		}
		titleDownIcon.setImageResource(R.drawable.fx_live_classify_up_icon);
		typePopup.showAsDropDown(view, 0, -dropdownYOffset);
	}

	private View getDropdownView() {
		// Refreshes the adapter so the popup shows the current selection when it is built.
		typeAdapter.notifyDataSetChanged();
		return dropdownLayout;
	}

	@Override
	protected boolean isFilterNotLive() {
		return liveOnly;
	}

	/**
	 * No-data look without retry; it is also used when reload finds an unknown category.
	 */
	@Override
	protected void onNoData() {
		statusText = getString(R.string.no_data_classify);
		statusDrawable = getResources().getDrawable(R.drawable.fx_no_data);
		showErrorState(false);
	}

	@Override
	protected void onEmptyRefresh() {
		// Service-maintenance look, also without the retry button.
		statusText = getString(R.string.fx_no_service);
		statusDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
		showErrorState(false);
	}

	/**
	 * The spinner and the status text share one area; this pair of helpers keeps exactly one of
	 * them visible.
	 */
	private void showLoading2() {
		refreshTextLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void hideLoading2() {
		loadingView.setVisibility(View.GONE);
		refreshTextLayout.setVisibility(View.VISIBLE);
	}

}
