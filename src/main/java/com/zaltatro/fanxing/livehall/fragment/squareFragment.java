/*
 * Shows a paged list of rooms filtered by a SortBean, with a title-bar filter button, an optional
 * classify drop-down, footer buttons and loading or empty states. When opened from the sort screen
 * the SortBean comes from the arguments; otherwise it is restored from preferences as JSON, and
 * each SquareEvent replaces it, saves it and reloads. Pages are requested through
 * ClassifyListHelper from the DataLoadListener built in createRoomLogic. onHandleMessage caches
 * non-empty results, shows an empty state for failure codes and reports each list result. The
 * shared filterEnabled flag, changed by the arguments, both popups and the footer link, is what
 * isFilterNotLive hands back to the base list.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.TitleBarHelper;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.livehall.BaseListFragment;
import com.zaltatro.fanxing.livehall.FxLiveMainFragment;
import com.zaltatro.fanxing.livehall.adapter.ClassifyDropAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.bean.SortBean;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.ClassifyListHelper;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.pro.imp.location.SquareEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class squareFragment extends BaseListFragment
{
  private static final String TAG = squareFragment.class.getSimpleName();
  /**
   * Current filter whose fields are passed to every page request; set in readArguments and
   * replaced by onEventMainThread.
   */
  private SortBean sortBean;
  private RelativeLayout footerLayout;
  private View detailLayout;
  private View noLiveLayout;
  private View loadingView;
  /**
   * Selected classify or filter item id; -1 until a popup item is picked. It is also the suffix of
   * most cache keys and picks the footer analytics event.
   */
  private int typeId = -1;
  /**
   * Pixel lift applied to both popups so they overlap the title bar; the 20 is replaced by a
   * dimension resource in onViewCreated.
   */
  private int dropdownYOffset = 20;
  /**
   * With cityId2, forms the suffix of the area-list cache key; both stay -1 in the shown code.
   */
  private int provinceId2 = -1;
  private int cityId2 = -1;
  private String typeName = "";
  private View refreshLayout;
  private Drawable emptyDrawable;
  private String emptyMessage = "";
  private String tipSuffix = "";
  private TextView clickRefreshBtn;

  /**
   * Value returned by isFilterNotLive; starts from haveFilter and changes on popup picks and the
   * footer no-live link.
   */
  private boolean filterEnabled = true;
  private boolean hasItemNames = false;

  private TextView refreshText;
  private ImageViewCompat refreshImg;
  private View refreshTextLayout;
  private ClassifyDropAdapter sortAdapter;
  private PopupWindow sortPopup;

  private ListView classifyListView;
  private PopupWindow classifyPopup;
  private ClassifyDropAdapter classifyDropAdapter;
  private View classifyDropdownView;

  private boolean haveFilter = true;
  private boolean haveJumpButton = false;
  private int loadState = 0;
  private LayoutInflater inflater;
  private ClassifyListHelper dataHelper4;
  private boolean fromSort = false;

  /**
   * Preferences key under which saveSortBean stores the filter as JSON and loadSortBean reads it
   * back.
   */
  private final String sortBeanCacheKey = "square_sortbean";
  private static final int INDEX_NEAR = 0;
  private static final int INDEX_NEW = 1;
  /**
   * The two filter-popup choices, with ids 1 and 2; INDEX_NEAR and INDEX_NEW index this list, and
   * filterItemListener compares typeId against these ids.
   */
  private List<LiveClassifyItem.ItemName> typeItems = new ArrayList<LiveClassifyItem.ItemName>() {
    {
      add(new LiveClassifyItem.ItemName(1, "只看直播", null));
      add(new LiveClassifyItem.ItemName(2, "直播和非直播", null));
    }
  };

  /**
   * Classify entries from the arguments; when null, no classify adapter or popup is built.
   */
  private List<LiveClassifyItem.ItemName> itemNames;
  private TitleBarHelper.OnTitleClickListener classifyClickListener = new TitleBarHelper.OnTitleClickListener() {
    @Override
    public void onTitleClick(View v) {
      Logger.debug(TAG, "down");
      showClassifyPopup(v);
    }
  };

  private TitleBarHelper.OnTitleClickListener filterClickListener = new TitleBarHelper.OnTitleClickListener() {
    @Override
    public void onTitleClick(View v) {
      sortPopup.showAsDropDown(v, 0, -dropdownYOffset);
    }
  };
  /**
   * Restores the down arrow when the classify popup closes, undoing the up arrow set in
   * showClassifyPopup.
   */
  private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
    @Override
    public void onDismiss() {
      if (downIcon != null)
        downIcon.setImageResource(R.drawable.fx_live_classify_down_icon);
    }
  };
  private ImageViewCompat downIcon = null;

  private AdapterView.OnItemClickListener classifyItemListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Ignores picks while a refresh is running, leaving the popup open and the selection
      // unchanged, so one request is not raced by another.
      if (isRefreshing()) {
        Toast.makeText(getActivity(), "正在请求数据，请稍后再试...", Toast.LENGTH_SHORT).show();
        return;
      }
      classifyPopup.dismiss();

      LiveClassifyItem.ItemName item = classifyDropAdapter.getItemAt(position);
      typeId = item.itemId;
      classifyDropAdapter.setSelectedIndex(typeId);

      updateTitle();

      resetAndReload();
      showLoadingState();

      // Item id 3 turns the filter off and hides the footer no-live link; any other id turns the
      // filter on and shows the link.
      if (typeId == 3) {
        filterEnabled = false;
        noLiveLayout.setVisibility(View.GONE);
      }else {
        filterEnabled = true;
        noLiveLayout.setVisibility(View.VISIBLE);
      }
    }
  };
  private AdapterView.OnItemClickListener filterItemListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      sortPopup.dismiss();

      LiveClassifyItem.ItemName item = sortAdapter.getItemAt(position);
      typeId = item.itemId;
      sortAdapter.setSelectedIndex(typeId);

      // Id 1 enables the filter and id 2 disables it; any other id leaves filterEnabled as it was.
      // Only the adapter is refreshed, with no new request.
      if(typeId == typeItems.get(INDEX_NEAR).itemId)
        filterEnabled = true;
      else if(typeId == typeItems.get(INDEX_NEW).itemId)
        filterEnabled = false;

      updateAdapter();
    }
  };

  private View.OnClickListener refreshClickListener = new View.OnClickListener(){
    @Override
    public void onClick(View v){
      // Refreshes only when the network check passes; otherwise the empty state stays as it is.
      if(NetworkUtil.checkNetwork(getActivity()))
        requestRefresh(false);
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Kept for initFooterView, initClassifyList and getTopView, so this must run before
    // onViewCreated.
    this.inflater = inflater;
    // Inflated here, before any other view work, because getEmptyView returns it and initViews
    // looks up its children.
    this.refreshLayout = inflater.inflate(R.layout.fx_livehall_refresh_layout, container, false);
    return  super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Order matters here: arguments fill itemNames and sortBean, the footer is added to the list
    // before super.onViewCreated runs, and initViews must assign the refresh views before
    // bindRefreshClick and showLoadingState use them.
    readArguments();

    initFooterView();

    super.onViewCreated(view, savedInstanceState);

    initViews(view);
    setupTitleBar(sortBean.isSort());

    bindRefreshClick();

    this.dropdownYOffset = getResources().getDimensionPixelSize(R.dimen.fx_classify_dropdown_y_offset);

    showLoadingState();
    bindFooterButtons();
  }

  private void bindFooterButtons() {
    Assertions.assertNotNull(this.footerLayout);

    this.footerLayout.findViewById(R.id.fx_classify_footer_btn_all)
        .setOnClickListener(this.footerClickListener);
    this.footerLayout.findViewById(R.id.fx_classify_footer_btn_more)
        .setOnClickListener(this.footerClickListener);
    this.footerLayout.findViewById(R.id.fx_txt_nolive).setOnClickListener(this.footerClickListener);
  }

  private void initViews(View view) {
    this.dataHelper4 = new ClassifyListHelper(getActivity(), getHandler());

    enableTitleDelegate();

    initFilterState();

    this.refreshTextLayout = this.refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
    this.refreshText = ((TextView)this.refreshTextLayout.findViewById(R.id.fx_common_refresh_text));
    this.refreshImg = ((ImageViewCompat)this.refreshTextLayout.findViewById(R.id.fx_common_refresh_img));
    this.loadingView = this.refreshLayout.findViewById(R.id.fx_livehall_loading_view);
    this.downIcon = ((ImageViewCompat)view.findViewById(R.id.fx_common_title_down_icon));
    this.clickRefreshBtn = ((TextView)this.refreshTextLayout.findViewById(R.id.fx_click_refresh_btn));
  }

  /**
   * Adopts the new filter. The title button is rebuilt only when the bean is in sort mode. It then
   * reloads, and persists the filter so a later non-sort opening restores it through loadSortBean.
   */
  public void onEventMainThread(SquareEvent event) {
    sortBean = event.sort;
    if(sortBean.isSort())
      setupTitleBar(true);
    refreshData();
    showLoading();
    saveSortBean(sortBean);
  }

  public void saveSortBean(SortBean sortBean) {
    String sortStr = new Gson().toJson(sortBean);
    PrefsManager.getInstance().putString(sortBeanCacheKey, sortStr);
  }
  /**
   * Returns a fresh SortBean when nothing is stored (empty string) or when parsing throws, so
   * callers always get a usable bean.
   */
  public SortBean loadSortBean() {
    SortBean sort = null;
    try {
      Gson gson = new Gson();
      String sortString = PrefsManager.getInstance().getString(sortBeanCacheKey, "");
      if (sortString.equals(""))
        sort = new SortBean();
      else
        sort = gson.fromJson(sortString, SortBean.class);
    }
    catch (Exception e) {
      sort = new SortBean();
    }
    return sort;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Any exception is printed and swallowed, so fields not yet read keep their defaults.
   */
  private void readArguments() {
    try{
      this.itemNames = getArguments().getParcelableArrayList("EXTRA_LIST_DATA");
      this.haveFilter = getArguments().getBoolean("EXTRA_HAVE_FILTER", true);
      this.haveJumpButton = getArguments().getBoolean("EXTRA_HAVE_JUMP_BTN", false);
      this.fromSort = getArguments().getBoolean("ISFROMSORT");
      this.sortBean = (SortBean)getArguments().getSerializable("SORT");

      // From the sort screen the passed bean is used, or a new one if none was passed; otherwise
      // the last saved filter is loaded.
      if(fromSort) {
        if(sortBean == null)
          sortBean = new SortBean();
      } else {
        sortBean = loadSortBean();
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * The right-hand filter button appears only when the fragment was not opened from the sort
   * screen. Clicking it opens SortFragmnt with the current bean and reports a click event;
   * clickable comes from the caller.
   */
  public void setupTitleBar(boolean clickable) {
    Drawable rightIcon = getActivity().getResources().getDrawable(R.drawable.fx_square_down);
    if(!fromSort) {
      getTitleDelegate().setRightButton(true, "筛选", clickable, rightIcon, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Bundle data = new Bundle();
          data.putString("RESULT_TYPE", "back");
          data.putSerializable("SORT_BEAN", sortBean);
          startFragment(SortFragmnt.class, data);
          UmsReporter.onEvent(getActivity(), "fx_click_home_square_filter");
        }
      });
    }

    getTitleDelegate().setTitleDropDownVisible(false);
    getTitleDelegate().setBackVisible(true);
  }

  private void initFooterView()
  {
    // Inflated with no parent, so the layout root's own params are not applied until the list adds
    // it as a footer.
    this.footerLayout = ((RelativeLayout)this.inflater.inflate(R.layout.fx_classifydetail_footer_layout, null));
    this.detailLayout = this.footerLayout.findViewById(R.id.fx_classifydetail_llayout);
    this.noLiveLayout = this.footerLayout.findViewById(R.id.fx_nolive_llayout);
    hideDetailLayout();
    ((ListView)this.listView.getRefreshableView()).addFooterView(this.footerLayout);
  }

  private void initFilterState()
  {
    // The classify list and popup exist only when itemNames was passed; showClassifyPopup and
    // findTypeName rely on that.
    this.hasItemNames = (this.itemNames != null);

    if (this.hasItemNames) {
      initClassifyList();
      initClassifyPopup();
    }
    if (this.haveFilter) {
      this.filterEnabled = true;
    }
    else
      this.filterEnabled = false;
  }

  private void bindRefreshClick()
  {
    this.clickRefreshBtn.setOnClickListener(this.refreshClickListener);
  }

  /**
   * Switches from the spinner to the message area, then fills it with whatever drawable and
   * message the caller set just before.
   */
  private void showEmptyState() {
    showContentState();
    this.refreshImg.setImageDrawable(this.emptyDrawable);
    this.refreshText.setText(this.emptyMessage + this.tipSuffix);
  }

  private void initClassifyList() {
    this.classifyDropdownView = this.inflater.inflate(R.layout.fx_classify_dropdown_layout, null);
    this.classifyListView = ((ListView)this.classifyDropdownView.findViewById(R.id.fx_classify_dropdown_listview));

    // Adapter and listener are set before initClassifyPopup, which calls getClassifyPopupView and
    // needs classifyDropAdapter to be non-null.
    this.classifyDropAdapter = new ClassifyDropAdapter(this.itemNames);
    this.classifyListView.setAdapter(this.classifyDropAdapter);
    this.classifyListView.setOnItemClickListener(this.classifyItemListener);
  }

  private void initClassifyPopup() {
    int width = getResources().getDimensionPixelSize(R.dimen.fx_classify_dropdown_width);

    // Height -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup grows with the number of
    // items.
    this.classifyPopup = new PopupWindow(getClassifyPopupView(), width, -2);
    this.classifyPopup.setOnDismissListener(this.popupDismissListener);

    // A background drawable plus outside-touchable lets a tap outside close the popup, and
    // focusable lets it take key events such as back.
    this.classifyPopup.setBackgroundDrawable(new BitmapDrawable());
    this.classifyPopup.setOutsideTouchable(true);
    this.classifyPopup.setFocusable(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    readTypeAndTitle(savedInstanceState);
  }

  /**
   * Title and typeName come from the fragment arguments; a missing title becomes an empty string
   * rather than null.
   */
  private void readTypeAndTitle(Bundle savedInstanceState)
  {
    Bundle data = getArguments();

    this.typeName = data.getString("EXTRA_TYPE_NAME");
    String title = data.getString("EXTRA_TITLE");
    Logger.debug(TAG, title);
    getTitleDelegate().setTitle(title == null ? "" : title);
  }

  @Override
  protected void onHasMoreChanged(boolean hasMore)
  {
    // The detail footer shows only on the last page and only when a jump button was requested. The
    // no-live link is hidden in every case.
    if (hasMore) {
      hideDetailLayout();
    }else if (this.haveJumpButton) {
      showDetailLayout();
    } else {
      hideDetailLayout();
    }

    this.noLiveLayout.setVisibility(View.GONE);
  }

  public void showDetailLayout()
  {
    Assertions.assertNotNull(this.detailLayout);
    // Visibility is written only when it differs, which skips a redundant layout pass.
    if (this.detailLayout.getVisibility() != View.VISIBLE)
      this.detailLayout.setVisibility(View.VISIBLE);
  }

  public void hideDetailLayout()
  {
    Assertions.assertNotNull(this.detailLayout);
    if (this.detailLayout.getVisibility() != View.GONE)
      this.detailLayout.setVisibility(View.GONE);
  }

  public void updateTitle()
  {
    String typeName = findTypeName(this.typeId);
    getTitleDelegate().setTitle(TextUtils.isEmpty(typeName) ? "" : typeName);
  }

  /**
   * Linear scan returning the label of the first matching id, or "" when none match. For example,
   * typeId -1 returns "", so updateTitle clears the title.
   */
  private String findTypeName(int typeId)
  {
    for (LiveClassifyItem.ItemName item : this.itemNames) {
      if (item.itemId == typeId)
        return item.label;
    }
    return "";
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  protected View getEmptyView()
  {
    return this.refreshLayout;
  }

  @Override
  protected View getHeaderView() {
    return null;
  }

  @Override
  protected void onHandleMessage(Message msg)
  {
    SGroupRoomList mSGroupRoomList;
    SRoomLevelList mSRoomLevelList;
    SRoomStyleList mSRoomStyleList;
    SRoomAreaList mSRoomAreaList;
    SRoomTypeList mSRoomTypeList;
    // First pass: caches lists that have rows and turns failure codes into an empty state. For
    // example, with typeId 7 a non-empty code-260 list is saved under the group-list config value
    // followed by "7".
    switch (msg.what) {
      case 1111016:
        showNoNetwork();
        break;
      case 276:
        // Only this branch checks the payload type before casting; the other list branches cast
        // directly.
        if((msg.obj instanceof SRoomTypeList)) {
          mSRoomTypeList = (SRoomTypeList)msg.obj;
          if ((mSRoomTypeList != null) && (mSRoomTypeList.getRoomInfoList() != null) && (!mSRoomTypeList.getRoomInfoList().isEmpty())) {
            saveCache(ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_TYPE_LIST) + this.typeId, mSRoomTypeList);
          }
        }
        break;
      case 260:
        mSGroupRoomList = (SGroupRoomList)msg.obj;
        if ((mSGroupRoomList != null) && (mSGroupRoomList.getRoomInfoList() != null) && (!mSGroupRoomList.getRoomInfoList().isEmpty())) {
          saveCache(ConfigManager.getInstance().getConfig(ConfigKeys.GROUP_ROOM_LIST) + this.typeId, mSGroupRoomList);
        }
        break;
      case 261:
      case 265:
      case 263:
      case 273:
      case 277:
        // The same failure codes give a no-data message when a network is present, and the
        // network-error image plus a visible refresh button when it is not.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
          this.emptyMessage = getString(R.string.no_data_classify);
          this.emptyDrawable = getResources().getDrawable(R.drawable.fx_no_data);
        } else {
          this.emptyMessage = getString(R.string.fx_network_error_tips);
          this.emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
          this.clickRefreshBtn.setVisibility(View.VISIBLE);
        }
        showEmptyState();
        break;
      case 272:
        mSRoomAreaList = (SRoomAreaList)msg.obj;
        if ((mSRoomAreaList != null) && (mSRoomAreaList.getRoomInfoList() != null) && (!mSRoomAreaList.getRoomInfoList().isEmpty())) {
          // Area lists key on both ids concatenated as text, so the defaults give the config value
          // followed by "-1-1".
          saveCache(ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_AREA_LIST) + this.provinceId2 + this.cityId2, mSRoomAreaList);
        }
        break;
      case 264:
        mSRoomStyleList = (SRoomStyleList)msg.obj;
        if ((mSRoomStyleList != null) && (mSRoomStyleList.getRoomInfoList() != null) && (!mSRoomStyleList.getRoomInfoList().isEmpty())) {
          saveCache(ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_STYLE_LIST) + this.typeId, mSRoomStyleList);
        }
        break;
      case 262:
        mSRoomLevelList = (SRoomLevelList)msg.obj;
        if ((mSRoomLevelList != null) && (mSRoomLevelList.getRoomInfoList() != null) && (!mSRoomLevelList.getRoomInfoList().isEmpty())) {
          saveCache(ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_LEVEL_LIST) + this.typeId, mSRoomLevelList);
        }
        break;
    }

    // report the result of each list request; other messages report nothing
    int requestType = 0;
    boolean isSuccess;

    // Each request type has one success code and one failure code, plus a second pair for 100127.
    // For example, 263 reports a failure for 100125, while 1111016 falls to default with type 0
    // and reports nothing.
    switch (msg.what) {
      case 260:
        isSuccess = true;
        requestType = 100124;
        break;
      case 261:
        isSuccess = false;
        requestType = 100124;
        break;
      case 262:
        isSuccess = true;
        requestType = 100125;
        break;
      case 263:
        isSuccess = false;
        requestType = 100125;
        break;
      case 264:
        isSuccess = true;
        requestType = 100126;
        break;
      case 265:
        isSuccess = false;
        requestType = 100126;
        break;
      case 272:
      case 276:
        requestType = 100127;
        isSuccess = true;
        break;
      case 273:
      case 277:
        requestType = 100127;
        isSuccess = false;
        break;
      default:
        isSuccess = true;
        break;
    }

    if (requestType > 0)
      if (isSuccess)
        EventReporter.reportSuccess(getActivity(), requestType);
      else
        EventReporter.reportFailure(getActivity(), requestType);
  }

  @Override
  protected DataLoadListener createRoomLogic()
  {
    // Both methods show the spinner first and pass the same six filter fields. loadPage uses the
    // page index it is given, and reload always asks for page 1.
    return new DataLoadListener()
    {
      @Override
      public void loadPage(int index) {
        showLoadingState();
        dataHelper4.loadPiazza(
            sortBean.getSex(),sortBean.getTimeType(), sortBean.getConstellation(),
            sortBean.getStarLevel(),sortBean.getAreaCode(), sortBean.getBaiduCode(), index);
      }

      @Override
      public void reload() {
        showLoadingState();
        dataHelper4.loadPiazza(
            sortBean.getSex(),sortBean.getTimeType(), sortBean.getConstellation(),
            sortBean.getStarLevel(),sortBean.getAreaCode(), sortBean.getBaiduCode(), 1);
      }
    };
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      // Saves the type name and id into the state bundle; readTypeAndTitle takes its values from
      // the arguments.
      outState.putString("EXTRA_TYPE_NAME", this.typeName);
      outState.putInt("EXTRA_TYPE_ID", this.typeId);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected View getTopView()
  {
    return this.inflater.inflate(R.layout.fx_common_title, null);
  }

  /**
   * Looks the arrow up in the clicked view when initViews found none. It then flips the arrow up,
   * and the dismiss listener flips it back down.
   */
  private void showClassifyPopup(View v)
  {
    if (this.downIcon == null) {
      this.downIcon = ((ImageViewCompat)v.findViewById(R.id.fx_common_title_down_icon));
    }

    this.downIcon.setImageResource(R.drawable.fx_live_classify_up_icon);
    this.classifyPopup.showAsDropDown(v, 0, -this.dropdownYOffset);
  }

  /**
   * Refreshes the adapter before the view is handed over, so the list reflects the current items
   * and selection.
   */
  private View getClassifyPopupView() {
    this.classifyDropAdapter.notifyDataSetChanged();
    return this.classifyDropdownView;
  }

  @Override
  protected boolean isFilterNotLive()
  {
    return this.filterEnabled;
  }

  @Override
  protected void onNoData()
  {
    // Without a network it shows the network-error state with the refresh button; with one it
    // shows the no-match message and image.
    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      this.emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
      this.emptyMessage = getString(R.string.fx_network_error_tips);
      showEmptyState();
      this.clickRefreshBtn.setVisibility(View.VISIBLE);
    } else {
      this.emptyMessage = getString(R.string.fx_not_sort);
      this.emptyDrawable = getResources().getDrawable(R.drawable.fx_no_data_search);
      showEmptyState();
    }
  }

  public void showNoNetwork()
  {
    this.emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
    this.emptyMessage = getString(R.string.fx_network_error_tips);
    showEmptyState();
    this.clickRefreshBtn.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onEmptyRefresh()
  {
    this.emptyMessage = getString(R.string.fx_no_service);
    this.emptyDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
    showEmptyState();
  }

  /**
   * The spinner and the message area are shown one at a time; showContentState swaps them back.
   */
  private void showLoadingState() {
    this.refreshTextLayout.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.VISIBLE);
  }

  private void showContentState() {
    this.loadingView.setVisibility(View.GONE);
    this.refreshTextLayout.setVisibility(View.VISIBLE);
  }

  private View.OnClickListener footerClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v) {
      // The two footer buttons both open the live main fragment, on tab 0 or tab 1. The no-live
      // link instead turns the filter off in place.
      int id = v.getId();
      Bundle bundle = new Bundle();
      Logger.info(squareFragment.TAG, "mFooterBtnClickListener type id = " + squareFragment.this.typeId + "; typeName = " + squareFragment.this.typeName);

      if (id == R.id.fx_classify_footer_btn_all) {
        bundle.putInt("EXTRA_LIVE_MAIN_TAB_INDEX", 0);
        squareFragment.this.startFragment(FxLiveMainFragment.class, bundle);

        // The event is sent only for this one type name. typeId 1 to 5 picks the matching event;
        // any other id, such as the initial -1, keeps the TYPE1 default.
        if (squareFragment.this.typeName.equals("精选")) {
          String eventId = EventIds.CLICK_ALL_TYPE1;
          switch (typeId)
          {
          case 1:
            eventId = EventIds.CLICK_ALL_TYPE1;
            break;
          case 2:
            eventId = EventIds.CLICK_ALL_TYPE2;
            break;
          case 3:
            eventId = EventIds.CLICK_ALL_TYPE3;
            break;
          case 4:
            eventId = EventIds.CLICK_ALL_TYPE4;
            break;
          case 5:
            eventId = EventIds.CLICK_ALL_TYPE5;
          }

          UmsReporter.onEvent(getActivity(), eventId);
        }
      } else if (id == R.id.fx_classify_footer_btn_more) {
        bundle.putInt("EXTRA_LIVE_MAIN_TAB_INDEX", 1);
        squareFragment.this.startFragment(FxLiveMainFragment.class, bundle);

        // The more button follows the same id-to-event rule as the all button, using the MORE
        // events.
        if (squareFragment.this.typeName.equals("精选")) {
          String eventId = EventIds.CLICK_MORE_TYPE1;
          switch (typeId)
          {
          case 1:
            eventId = EventIds.CLICK_MORE_TYPE1;
            break;
          case 2:
            eventId = EventIds.CLICK_MORE_TYPE2;
            break;
          case 3:
            eventId = EventIds.CLICK_MORE_TYPE3;
            break;
          case 4:
            eventId = EventIds.CLICK_MORE_TYPE4;
            break;
          case 5:
            eventId = EventIds.CLICK_MORE_TYPE5;
          }

          UmsReporter.onEvent(getActivity(), eventId);
        }
      } else if (id == R.id.fx_txt_nolive) {
        // Turns the not-live filter off, hides this link and refreshes the adapter with no new
        // request. The detail footer is hidden when more pages remain.
        squareFragment.this.filterEnabled = false;
        squareFragment.this.noLiveLayout.setVisibility(View.GONE);
        squareFragment.this.updateAdapter();
        if (squareFragment.this.hasMorePage)
          squareFragment.this.hideDetailLayout();
      }
    }
  };
}
