/*
 * Shows live rooms in a two-column pull-to-refresh list, with subclasses supplying the top, header
 * and empty views, the ListDataLogic that fetches data, and handling for extra messages. Results
 * come back as Messages to the inner ListHandler, which turns RoomInfo lists into Room objects in
 * the shared rooms list, tracks paging through pageIndex and hasMorePage, and calls updateAdapter
 * to sort the rooms and push them to the adapters. While the page is resumed, a runnable repeats
 * every 15 seconds to request song names for live users; the replies arrive as message 18 and are
 * written back onto matching rooms. A delayed message 28 shows a new-live tip, and clicking the
 * tip sends 27, which restarts the refresh. onViewCreated must run before onActivityCreated and
 * onResume, because it creates msgHandler, the adapters and newLiveTipView, which those callbacks
 * use.
 */
package com.zaltatro.fanxing.livehall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.statistics.AppConstants;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.adapter.WrapperAdapter;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.fragment.CityLbsLiveFragment;
import com.zaltatro.fanxing.livehall.logic.InterviewRoomLauncher;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.helper.RoomSongHelper;
import com.zaltatro.fanxing.main.entity.CityChangeEvent;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.AreaPrefs;
import com.zaltatro.fanxing.util.LocationManager;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import com.zaltatro.fanxing.R;

public abstract class BaseListFragment extends DelegateFragment
{
  private static final String TAG = BaseListFragment.class.getSimpleName();
  /**
   * Refreshable list whose mode is switched between PULL_FROM_START and BOTH by each list result,
   * depending on whether more pages are expected.
   */
  protected PullToRefreshListView listView;
  /**
   * Made visible only by message 28 when rooms is non-empty, and hidden again by message 27 and by
   * startRefresh.
   */
  private View newLiveTipView;//有新直播提醒
  protected View followGuideView;//关注指引
  /**
   * Starts at construction time, so an item click within 2000 ms of creation or of the last normal
   * room entry is ignored.
   */
  protected long lastEnterTime = System.currentTimeMillis();
  /**
   * One-based page number passed to dataLogic.loadPage. It is advanced by one after each result
   * that reports more pages, and set back to 1 by startRefresh and resetList.
   */
  private int pageIndex = 1;
  protected boolean hasMorePage = true;
  private Handler handler = new Handler();
  protected RoomListAdapter adapter;
  /**
   * Lays adapter out in rows of two columns and is the adapter the ListView actually holds, so
   * both adapters are notified after a change.
   */
  private WrapperAdapter<RoomListAdapter> wrapperAdapter;
  /**
   * Shared with RoomListAdapter through its constructor. ListHandler clears and appends to it,
   * updateAdapter sorts it in place, and collectUserIds passes it to AreaPrefs.sortRooms.
   */
  protected List<Room> rooms = new ArrayList<Room>();
  private ListDataLogic dataLogic;
  /**
   * PullDown makes the next non-empty result replace rooms, and PullUp makes it append.
   * onPullUpToRefresh sets PullUp and startRefresh sets PullDown again.
   */
  private PullDirection pullDirection = PullDirection.PullDown;
  private View firstLoadingView;
  /**
   * Created in initAdapter; every data result, the refresh trigger and the tip messages pass
   * through it.
   */
  private ListHandler msgHandler;
  private SongNameHelper songNameHelper;
  public boolean umsEnabled = false;
  public long umsStartTime = -1L;
  /**
   * Set when the new-live tip is clicked; the next list result scrolls to the first row and clears
   * it.
   */
  public boolean scrollToTop = false;
  /**
   * Second source for collectUserIds: live users found here are added after those from rooms,
   * skipping ids already collected.
   */
  protected List<Room> cachedRooms = new ArrayList<Room>();
  boolean pendingRefresh = false;
  /**
   * Starts true and is set false once any handled RoomInfo has status 1; nothing in this class
   * sets it back to true.
   */
  protected boolean allOffline = true;
  /**
   * Set true by messages 304 and 278. From then on, every list result reposts songNameRunnable;
   * nothing here resets it.
   */
  boolean songNameRefresh = false;
  /**
   * Filled by loadCityInfo and CityChangeEvent. updateAdapter filters the adapter by provinceId
   * when isProvince is true, and by cityCode otherwise.
   */
  private String cityCode = "", cityName = "";
  private boolean isProvince = false;
  private String provinceId = "";
  protected LinearLayout topContainer;
  protected boolean refreshing = false;
  /**
   * Event id read from the fragment arguments; it is reported on each normal room entry, unless it
   * is empty.
   */
  private String enterEventId = "";

  /**
   * Inflates the layout, keeps the list and the first-loading view, blanks the last-updated label,
   * and hands the inner AbsListView to setListView.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Logger.debug(TAG, "onCreateView");
    View view = inflater.inflate(R.layout.fx_livehall_fragment,
        container, false);
    listView = ((PullToRefreshListView) view
        .findViewById(R.id.fx_livehall_listview));
    firstLoadingView = view
        .findViewById(R.id.fx_livehall_first_loading_view);
    this.listView.getLoadingLayoutProxy().setLastUpdatedLabel("");
    setListView((AbsListView) listView.getRefreshableView());
    return view;
  }

  /**
   * The order matters: initTopView finds newLiveTipView, initListeners creates dataLogic, and
   * initAdapter creates msgHandler and the adapters. Everything that handles messages exists
   * before loadCityInfo runs and before any message can arrive.
   */
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Logger.debug(TAG, "onViewCreated");
    initTopView(view);
    initListeners();
    initAdapter();
    loadCityInfo();
    if (getArguments() != null) {
      this.enterEventId = getStringFromBundle(getArguments(), "EXTRA_ENTER_ROOM_EVENT_ID", "");
    }
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A refresh is started only when no rooms are held, so a recreated view keeps the rooms it
    // already has. Removing message 23 before sending it again means repeated calls give a single
    // refresh 300 ms later.
    if (rooms.size() == 0) {
      msgHandler.removeMessages(23);
      msgHandler.sendEmptyMessageDelayed(23, 300L);
    }
    // Attaches the tip click handler and schedules the first tip.
    initNewLiveTips();
    Logger.debug(TAG, "onActivityCreated");
  }

  public void onResume() {
    super.onResume();
    // Clears any refresh indicator that was left showing when the page was left.
    listView.onRefreshComplete();
    // Remove-then-post keeps a single song-name loop. The runnable reschedules itself, so onPause
    // has to remove it.
    handler.removeCallbacks(songNameRunnable);
    handler.post(songNameRunnable);
    // The start time stays -1 until the first resume with umsEnabled, so onPause reports a
    // duration only after such a resume.
    if (umsEnabled) {
      UmsReporter.onPageResume(getActivity());
      umsStartTime = Long.valueOf(SystemClock.elapsedRealtime());
    }
    Logger.debug(TAG, "onResume..");

    if (newLiveTipView.getVisibility() == View.VISIBLE) {

    }
  }

  public void onPause()
  {
    super.onPause();
    // Stops the 15-second song-name loop while the page is not resumed.
    this.handler.removeCallbacks(this.songNameRunnable);
    if ((this.umsEnabled) && (this.umsStartTime > 0L))
      UmsReporter.reportDuration(getActivity(), AppConstants.LIVE_PAGE_DURATION, this.umsStartTime);
  }

  /**
   * Keeps the status-bar image visible (0 is View.VISIBLE, 8 is View.GONE). With a subclass top
   * view, it shows the container, adds the view and applies status-bar padding; without one, it
   * hides the container.
   */
  private void initTopView(View view) {
    this.topContainer = ((LinearLayout)view.findViewById(R.id.fx_live_classify_top_container));

    ImageView img = (ImageView)view.findViewById(R.id.comm_statusbar_view);
    View topView = getTopView();
    if (topView != null) {
      img.setVisibility(0);
      this.topContainer.setVisibility(0);
      this.topContainer.addView(topView);
      NetworkUtils.setStatusBarPadding(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);
    } else {
      img.setVisibility(0);
      this.topContainer.setVisibility(8);
    }

    this.newLiveTipView = view.findViewById(R.id.fx_live_refresh);
    this.followGuideView = view.findViewById(R.id.fx_listaboutme_follow_guide);
  }

  /**
   * Only stores the new city or province. The adapter filter changes on the next updateAdapter or
   * list result.
   */
  public void onEventMainThread(CityChangeEvent event) {
    if (event != null) {
      this.cityCode = event.cityId;
      this.cityName = event.cityName;
      this.isProvince = event.isProvince;
      this.provinceId = event.provinceId;
    }
  }

  /**
   * Reads the static city state of CityLbsLiveFragment. When the selection is not a province and
   * the city id or name is empty, it falls back to LocationManager. An exception is printed, and
   * fields assigned before it keep their new values.
   */
  public void loadCityInfo() {
    try {
      this.isProvince = CityLbsLiveFragment.isProvince;
      this.cityCode = CityLbsLiveFragment.cityId;
      this.cityName = CityLbsLiveFragment.cityName;
      this.provinceId = String.valueOf(CityLbsLiveFragment.provinceId);
      if ((!this.isProvince) && ((TextUtils.isEmpty(this.cityCode)) || (TextUtils.isEmpty(this.cityName)))) {
        this.cityCode = LocationManager.getInstance(this.mActivity).getCityId();
        this.cityName = LocationManager.getInstance(this.mActivity).getCityName();
      }
    }
    catch (Exception e)
    {
    e.printStackTrace(); 
    } 
  }

  /**
   * Returning null hides the top container.
   */
  protected abstract View getTopView();

  /**
   * A null header or empty view is simply not added.
   */
  protected abstract View getHeaderView();

  protected abstract View getEmptyView();

  /**
   * Creates the data logic and wires the pull-to-refresh, scroll and last-item listeners defined
   * below.
   */
  private void initListeners() {
    dataLogic = createDataLogic();
    listView.setOnRefreshListener(refreshListener);
    listView.setOnScrollListener(scrollListener);
    listView.setOnLastItemVisibleListener(lastItemListener);
  }

  /**
   * ListHandler is built first because SongNameHelper posts its replies to it. Overscroll mode 2
   * is View.OVER_SCROLL_NEVER.
   */
  private void initAdapter() {
    msgHandler = new ListHandler();
    songNameHelper = new SongNameHelper(msgHandler);
    View headerView = getHeaderView();
    View emptyView = getEmptyView();
    if (headerView != null) {
      ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
    }
    if (emptyView != null) {
      listView.setEmptyView(emptyView);
    }
    ViewCompat.setOverScrollMode(listView.getRefreshableView(), 2);
    adapter = new RoomListAdapter(getActivity(), rooms);
    wrapperAdapter = new WrapperAdapter<>(getActivity(), adapter);
    wrapperAdapter.setNumColumns(2);
    wrapperAdapter.setItemClickListener(itemClickListener);
    listView.setAdapter(wrapperAdapter);
    ListViewUtil.setup((ListView) listView.getRefreshableView());
  }

  /**
   * pageIndex was already advanced by the last result that had more pages. For example, after a
   * first page of 80 rooms, pageIndex is 2, so a pull-up requests page 2.
   */
  private void loadPage() {
    listView.setRefreshing(true);
    if (dataLogic != null) {
      dataLogic.loadPage(pageIndex);
    }
  }

  protected void stopRefreshing() {
    listView.setRefreshing(false);
  }

  /**
   * Empties the list and the adapter and returns paging to page 1 without requesting data.
   */
  protected void resetList() {
    pageIndex = 1;
    rooms.clear();
    updateAdapter();
    stopRefreshing();
  }

  protected boolean isRefreshing() {
    return listView.isRefreshing();
  }

  /**
   * Forwards to the subclass hook; ListHandler uses it for every failure and every empty result.
   */
  private void handleEmpty() {
    onAdapterEmpty();
  }

  protected abstract void onAdapterEmpty();

  /**
   * Subclasses return true to show only rooms with status 1; this also changes the paging rule in
   * shouldHaveMore.
   */
  protected boolean isFilterNotLive() {
    return false;
  }

  /**
   * Bound to the looper of the thread that builds it in initAdapter, so handleMessage runs there
   * and may touch views.
   */
  class ListHandler extends Handler
    {
    ListHandler()
    {
    }

    /**
     * Drops messages once the fragment is detached, and hides the first-loading view for every
     * message it accepts. After the switch, every accepted message, handled or not, also goes to
     * handleExtraMessage.
     */
    public void handleMessage(Message msg) {
        BaseListFragment fragment = BaseListFragment.this;
        if ((fragment == null) || (!fragment.isAdded())) {
            return;
        }
        hideFirstLoading();
        switch (msg.what) {

            // Failure codes that only end the refresh and mark the list empty, without a
            // statistics report.
            case 25:
            case 263:
            case 265:
            case 273:
            case 279:
            case 305:
            case 65538:
            	Logger.info("Rinfon", "直播页加载失败CLASSIFY_CHOICE_REQUEST_FAIL");
              fragment.listView.onRefreshComplete();
              fragment.handleEmpty();
              break;
         
            // Loads the list, then reports success under the same statistics id only when the
            // reply holds at least one room, and failure otherwise, including a null reply.
            case 16:
            	SRoomTypeList multilist = (SRoomTypeList)msg.obj;
  	          if(multilist != null)
  	          {
  	        	  this.handleRoomList(multilist.getRoomInfoList(),fragment);
  	          }
  	          else
  	          {
  	        	  fragment.handleEmpty();
  	          }
              if(multilist != null && multilist.getRoomInfoCount() > 0)
              {
            	  Logger.info("Rinfon", "直播页加载成功MSG_LIST_REFERSH_SUCCESS");
            	  RecognizeStats.reportSuccess(fragment.getActivity(), 100102);
              }
              else
              {
            	  Logger.info("Rinfon", "直播页加载失败MSG_LIST_REFERSH_FAIL in else");
            	  RecognizeStats.reportFailure(fragment.getActivity(), 100102);
              }
              break;
              
            // Same pattern as message 16, for an SGroupRoomList reply.
            case 260:
            	SGroupRoomList gminfolist =(SGroupRoomList)msg.obj;
            	if(gminfolist != null)
                {
                	this.handleRoomList(gminfolist.getRoomInfoList(),fragment);
                }
                else
                {
              	  fragment.handleEmpty();
                }
                if(gminfolist != null && gminfolist.getRoomInfoCount() > 0)
                {
                	Logger.info("Rinfon", "直播页加载成功:CLASSIFY_CHOICE_REQUEST_SUCCESS");
              	  RecognizeStats.reportSuccess(fragment.getActivity(), 100102);
                }
                else
                {
                	Logger.info("Rinfon", "直播页加载失败:CLASSIFY_CHOICE_REQUEST_FAIL in else");
              	  RecognizeStats.reportFailure(fragment.getActivity(), 100102);
                }
              break;  

            // Explicit failure: it reports to statistics, ends the refresh and marks the list
            // empty.
            case 261:
            	Logger.info("Rinfon", "直播页加载失败CLASSIFY_CHOICE_REQUEST_FAIL");
          	  RecognizeStats.reportFailure(fragment.getActivity(), 100102);
              fragment.listView.onRefreshComplete();
              fragment.handleEmpty();
              break;
              
           // Sent by a pull-up when more pages are expected; it requests the page in pageIndex.
           case 22:
              Logger.info("Rinfon", "MSG_REQUEST_MORE_DATA");
              fragment.loadPage();
              break;
           // Sent after onActivityCreated when no rooms are held; it restarts paging from page 1.
           case 23:
              Logger.info("Rinfon", "MSG_REFRESH_DATA");
              if (fragment != null)
                fragment.startRefresh();
              break;
           // Same list handling as message 16, but with no statistics report.
           case 24:
              SRoomTypeList mulsearchlist = (SRoomTypeList)msg.obj;
              if (mulsearchlist != null) {
                this.handleRoomList(mulsearchlist.getRoomInfoList(), fragment);
              } else {
                fragment.handleEmpty();
              }
              break;
           // When rooms are already shown, they are kept and only a no-network toast appears;
           // otherwise the subclass shows its no-data state.
           case 26:
              if (fragment.listView != null && fragment.listView.isRefreshing()) {
                fragment.listView.onRefreshComplete();
              }
              // with items already shown only a tip appears, else the no-data state
              if (fragment.wrapperAdapter != null && !fragment.wrapperAdapter.isEmpty()) {
                NetworkChecker.showNoNetworkToast(fragment.mActivity);
                break;
              }
              fragment.onNoData();
              break;
            case 65537:
              Logger.info("Rinfon", "MSG_LIST_ABOUTME_REQUEST_SUCCESS");
              SRoomAboutMeList aboutlist = (SRoomAboutMeList)msg.obj;
              if (aboutlist != null) {
                this.handleRoomList(aboutlist.getRoomInfoList(), fragment);
              }
              else {
                fragment.handleEmpty();
              }
              break;
            // Enables the repeating song-name refresh, then loads the rooms without singer mode;
            // message 278 does the same with singer mode on.
            case 304:
              PiazzaList piazzalist = (PiazzaList)msg.obj;
              if (piazzalist != null) {
                BaseListFragment.this.songNameRefresh = true;
                this.handleSingerRoomList(piazzalist.getRoomInfoList(), fragment, false);
              } else {
                fragment.handleEmpty();
              }
              break;
            case 278:
              SRoomTypeList pinglist = (SRoomTypeList)msg.obj;
              if (pinglist != null) {
                BaseListFragment.this.songNameRefresh = true;
                this.handleSingerRoomList(pinglist.getRoomInfoList(), fragment, true);
              } else {
                fragment.handleEmpty();
              }
              break;
            // Song-name failure: it reports under its own statistics id and also ends the refresh
            // and marks the list empty.
            case 19:
              Logger.info("Rinfon", "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
              
              RecognizeStats.reportFailure(fragment.getActivity(), 100106);
              fragment.listView.onRefreshComplete();
              fragment.handleEmpty();
              break;
            // Song-name success: it reports, then writes the names onto the rooms.
            case 18:
              Logger.info("Rinfon", "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
              
              RecognizeStats.reportSuccess(fragment.getActivity(), 100106);
              applySongNames(msg, fragment);
              break;
            // List refresh failure reported under the same statistics id as messages 16 and 260.
            case 17:
            	Logger.info("Rinfon", "直播页加载失败MSG_LIST_REFERSH_FAIL");
          	  RecognizeStats.reportFailure(fragment.getActivity(), 100102);
              fragment.listView.onRefreshComplete();
              fragment.handleEmpty();
              break;
            // Level list reply, logged in full at debug level before it is handled.
            case 262:
              Logger.info("Rinfon", "CLASSIFY_LEVEL_REQUEST_SUCCESS");
              Logger.debug(BaseListFragment.TAG, String.valueOf(msg.obj));
              SRoomLevelList levelList = (SRoomLevelList)msg.obj;
              if (levelList != null) {
                this.handleRoomList(levelList.getRoomInfoList(), fragment);
              } else {
                fragment.handleEmpty();
              }
              break;
            case 264:
              Logger.info("Rinfon", "CLASSIFY_STYLE_REQUEST_SUCCESS");
              SRoomStyleList styleList = (SRoomStyleList)msg.obj;
              if (styleList != null) {
                this.handleRoomList(styleList.getRoomInfoList(), fragment);
              } else {
                fragment.handleEmpty();
              }
              break;
            // Area failure reported under the area statistics id.
            case 277:
            	Logger.info("Rinfon", "地区分类全部加载失败CLASSIFY_AREA_ALL_REQUEST_FAIL");
          	  	RecognizeStats.reportFailure(fragment.getActivity(), 100104);
                fragment.listView.onRefreshComplete();
                fragment.handleEmpty();
              break;
            // A payload that is not an SRoomTypeList is ignored here, so only handleExtraMessage
            // sees it.
            case 276:
              if (msg.obj instanceof SRoomTypeList) {
	            SRoomTypeList allroomlist = (SRoomTypeList)msg.obj;
	           if(allroomlist != null)
	           {
	              this.handleRoomList(allroomlist.getRoomInfoList(),fragment);
	           }
	           else
	           {
	        	   fragment.handleEmpty();
	           }
	           if(allroomlist.getRoomInfoCount() > 0)
               {
	        	   Logger.info("Rinfon", "地区分类全部页加载成功:CLASSIFY_AREA_ALL_REQUEST_SUCCESS");
        	       RecognizeStats.reportSuccess(fragment.getActivity(), 100104);
               }
               else
               {
            	   Logger.info("Rinfon", "地区分类全部页加载失败:CLASSIFY_AREA_ALL_REQUEST_FAIL in else");
        	       RecognizeStats.reportFailure(fragment.getActivity(), 100104);
               }
              }
             break;
            // Area list reply, handled like the others without a statistics report.
            case 272:
            	Logger.info("Rinfon", "CLASSIFY_AREA_REQUEST_SUCCESS");
                SRoomAreaList roomarealist = (SRoomAreaList)msg.obj;
                if(roomarealist != null)
                {
                    this.handleRoomList(roomarealist.getRoomInfoList(),fragment);
                }
                else
                {
                  fragment.handleEmpty();
                }
                break;
            // Shows the tip only when rooms exist and reports the event with the id of the current
            // title; with no rooms, it only hides the tip.
            case 28://弹出提醒框
              if ((rooms == null) || (rooms.isEmpty())) {
                newLiveTipView.setVisibility(View.GONE);
              } else {
                newLiveTipView.setVisibility(View.VISIBLE);
                scrollToTop = false;
                Logger.info("Rinfon", "弹出”直播有更新，请点击刷新”");
                UmsReporter.reportEvent(mActivity, "fx_show_newlivetips",
                    getTypeIdByTitle(getTitleName()) + "");
              }
              break;
            // Hides the tip, shows the refresh indicator and restarts from page 1. The scrollToTop
            // set by the click makes the next result scroll to the top.
            case 27://点击刷新提醒框
              newLiveTipView.setVisibility(View.GONE);
              if (fragment != null) {
                fragment.listView.onRefreshing();
                fragment.startRefresh();
              }
              break;
            default:
                break;
        }
        
        fragment.handleExtraMessage(msg);
     }


    /**
     * A null list calls both handleEmpty and onAdapterEmpty, and an empty list calls only
     * onAdapterEmpty; in both cases rooms is untouched. A non-empty list is added to rooms,
     * replacing them on a pull-down, and updateAdapter runs in every case. For example, 80 infos
     * with two sharing room id 5 give 79 rooms, and hasMorePage is true because it counts the raw
     * 80, so pageIndex moves from 1 to 2 and the mode becomes BOTH.
     */
    private void handleRoomList(List<RoomInfo> list, BaseListFragment fragment) {
      fragment.listView.onRefreshComplete();
      if (list == null) {
        fragment.handleEmpty();
        fragment.onAdapterEmpty();
      }
      else if (list.size() == 0){
        fragment.onAdapterEmpty();
      }
      else{
        if (fragment.pullDirection == BaseListFragment.PullDirection.PullDown)
        {
          fragment.rooms.clear();
        }

        // Decided on the raw reply before duplicates are dropped, so duplicates still count toward
        // a full page.
        boolean hasMorePage = shouldHaveMore(fragment, list);
        fragment.hasMorePage = hasMorePage;

        Logger.info(BaseListFragment.TAG, "fragment.hasMorePage=" + fragment.hasMorePage + ",-hasMorePage=" + hasMorePage);
        
        for (RoomInfo info : list) {
          // The photo path is preferred; the image path is used only when the photo path is empty.
          String photoUrl = "";
          if (TextUtils.isEmpty(info.getPhotoPath()))
            photoUrl = info.getImgPath();
          else {
            photoUrl = info.getPhotoPath();
          }
          Room room = new Room(info.getStatus(), 
        		  				info.getUserId(), 
        		  				info.getRoomId(), 
        		  				info.getViewerNum(), 
        		  				photoUrl, 
        		  				info.getNickName(), 
        		  				info.getSongName(), 
        		  				info.getIsHasSubscribe(), 
        		  				(info.getIsInterviewRoom() == 1), 
        		  				info.getStarLevel(), 
        		  				info.getRichLevel(), 
        		  				info.getCityId(), 
        		  				info.getCityName(), 
        		  				info.getCompany(), 
        		  				info.getIsOriginal(), 
        		  				info.getLastOnlineTime());
          if (info.getStatus() == 1) {//判断是否有人在直播
            allOffline = false;
          }

          // A room id already in rooms keeps its first Room, so a later page cannot replace its
          // data.
          if(!containsRoom(fragment, room.getRoomid()))
          {
        	  fragment.rooms.add(room);
          }
        }
        
        if (hasMorePage) {
          fragment.pageIndex += 1;
          fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
          fragment.onHasMoreChanged(true);
        } else {
          fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
          fragment.onHasMoreChanged(false);
        }
      }
      fragment.updateAdapter();
    
      Logger.debug(BaseListFragment.TAG, "isRefreshSongName:" + songNameRefresh
          + ";currentPage:" + fragment.pageIndex);
      // Removing before posting keeps a single song-name loop; the posted runnable runs at once
      // and then every 15 seconds.
      if ((fragment.pageIndex <= 0)||(songNameRefresh == true)) {
        handler.removeCallbacks(songNameRunnable);
        handler.post(songNameRunnable);
      }
      // Consumed by every result, so a stored scroll request never carries over to a later one.
      if (scrollToTop) {
        ((ListView) fragment.listView.getRefreshableView())
            .smoothScrollToPosition(0);
      }
      scrollToTop = false;
      if (adapter != null) {
        if (isProvince)
          adapter.setFilter("" + provinceId);
        else {
          adapter.setFilter(cityCode);
        }
      }
    }

    /**
     * Differs from handleRoomList in two ways: an empty reply also clears rooms, so the list shows
     * nothing; and the adapter is switched to singer mode or out of it before the redraw.
     */
    private void handleSingerRoomList(List<RoomInfo> list,
        BaseListFragment fragment, boolean isSinger) {
      fragment.listView.onRefreshComplete();
      if (list == null) {
        fragment.handleEmpty();
        fragment.onAdapterEmpty();
      } else if (list.size() == 0) {
        rooms.clear();
        fragment.onAdapterEmpty();
      } else {
        if (fragment.pullDirection == BaseListFragment.PullDirection.PullDown){
            fragment.rooms.clear();
        }
        boolean hasMorePage = shouldHaveMore(fragment, list);
        fragment.hasMorePage = hasMorePage;
        Logger.info(BaseListFragment.TAG, "hasMorePage=" + fragment.hasMorePage);

        for (RoomInfo info : list) {
          String photoUrl = "";
          if (TextUtils.isEmpty(info.getPhotoPath()))
            photoUrl = info.getImgPath();
          else {
            photoUrl = info.getPhotoPath();
          }
          Room room = new Room(info.getStatus(), info.getUserId(), info
              .getRoomId(), info.getViewerNum(), photoUrl, info.getNickName(),
              info.getSongName(), info.getIsHasSubscribe(), (info
                  .getIsInterviewRoom() == 1), info.getStarLevel(), info
                  .getRichLevel(), info.getCityId(), info.getCityName(), info
                  .getCompany(), info.getIsOriginal(), info.getLastOnlineTime());
          if (info.getStatus() == 1) {
            allOffline = false;
          }
          
          if(!containsRoom(fragment, room.getRoomid()))
          {
        	  fragment.rooms.add(room);
          }
          
        }
        
        
        if (hasMorePage) {
          fragment.pageIndex += 1;
          fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
          fragment.onHasMoreChanged(true);
        } else {
          fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
          fragment.onHasMoreChanged(false);
        }
      }
      // Set before updateAdapter so that the redraw already uses the chosen mode.
      adapter.setSingerMode(isSinger);
      fragment.updateAdapter();
      Logger.debug(BaseListFragment.TAG, "isRefreshSongName:" + songNameRefresh
          + ";currentPage:" + fragment.pageIndex);
      if ((fragment.pageIndex <= 0)||(songNameRefresh == true)) {
        handler.removeCallbacks(songNameRunnable);
        handler.post(songNameRunnable);
      }
      if (scrollToTop) {
        ((ListView) fragment.listView.getRefreshableView())
            .smoothScrollToPosition(0);
      }
      scrollToTop = false;
    }
    
    /**
     * Linear search of rooms by room id; it is used to drop duplicates across the pages already
     * loaded.
     */
    private boolean containsRoom(BaseListFragment fragment,int roomid)
    {
    	boolean flag=false;
 
    	for(Room room : fragment.rooms)
    	{
    		if(room.getRoomid()==roomid)
    		{
    			flag=true;
    			break;
    		}
    	}
    	return flag;
    }
    
    
    /**
     * Treats 80 rooms as a full page. In live-only mode, any room whose status is not 1 ends
     * paging. For example, 80 live rooms give true, 80 rooms with one offline give false, and 79
     * live rooms give false. Otherwise, a reply of at least 80 rooms gives true.
     */
    private boolean shouldHaveMore(BaseListFragment fragment,List<RoomInfo> infolist)
    {
      boolean resultMorePage=false;
      Logger.info(BaseListFragment.TAG,"isFilterNotLiveItem="+isFilterNotLive()+"--roomInfoList"+infolist.size());
      if (isFilterNotLive()) {
        List<RoomInfo> checkedList = new ArrayList<RoomInfo>();

        // any room that is not live means there is no further page
        for (RoomInfo info : infolist)
        {
          if (info.getStatus() != 1) {
            return resultMorePage;
          }
        }
        if (infolist.size() >= 80) {
          resultMorePage = true;
        }
        return resultMorePage;
      }
      // a full page of 80 rooms means more may follow
      if (infolist.size() < 80)
      {
        Logger.info(BaseListFragment.TAG,"isFilterNotLiveItem="+isFilterNotLive());
      }
      else{
        resultMorePage = true;
      }
        return resultMorePage;
}

    /**
     * A null reply or null song list returns without changing anything. Otherwise, every song name
     * is cleared first, so rooms missing from the reply show none, and each song is then applied
     * to every room with that user id.
     */
    private void applySongNames(Message msg, BaseListFragment fragment) {
       SGetSongName obj = (SGetSongName)msg.obj;
        if ((obj == null) || (obj.getSongs() == null)) {
          return;
        }
        List<ISong> songs = obj.getSongs();
        if (songs == null) {
          return;
        }

        clearSongNames(fragment);

        for (int i = 0; i < songs.size(); i++) {
          // An exception for one song is printed and skipped, so the remaining songs are still
          // applied.
          try {
            ISong song = songs.get(i);
            if (song != null) {
              int userId = song.getUserId();
              String songName = song.getSongName();
              Logger.debug(BaseListFragment.TAG, songName);
              for (Room room : fragment.rooms) {
                if (room.getUserid() != userId)
                  continue;
                room.setSongName(songName);
              }
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        fragment.refreshAdapter();
      }

      private void clearSongNames(BaseListFragment fragment) {
        for (Room room : fragment.rooms)
          room.setSongName("");
      }
    }

  /**
   * itemPosition indexes rooms directly, and clicks out of range or without network are ignored.
   * In multiple-choice mode, a click only toggles the selection. Otherwise, a room with id 0 is
   * ignored, an interview room opens through InterviewRoomLauncher without updating lastEnterTime,
   * and a normal room hands over its song name, is entered, and restarts the 2000 ms gap.
   */
  private WrapperAdapter.ItemClickListener itemClickListener = new WrapperAdapter.ItemClickListener() {
    @Override
    public void onItemClick(int adapterPosition, int itemPosition) {
      Logger.info("Rinfon", "Click");

      if ((rooms == null) || (itemPosition >= rooms.size()) || (itemPosition < 0)) {
        return;
      }

      if (!NetworkChecker.isNetworkAvailable(getActivity())) {
        return;
      }

      if (adapter.getChoiceMode() == RoomListAdapter.ChoiceMode.CHOICE_MULTIPLE)
        adapter.toggleSelection(itemPosition);
      else if (System.currentTimeMillis() - lastEnterTime > 2000)
      {
        
        Room curRoom = rooms.get(itemPosition);
        int roomId = curRoom.getRoomid();
        if(roomId!= 0)
        {
        	if(rooms.get(itemPosition).isInterviewRoom())
          {
        	  InterviewRoomLauncher.launch(getActivity(),roomId,roomId);
          }
        	else
        	{
	            RoomSongHelper.setSongName(rooms.get(itemPosition).getSongName());
	            LiveRoomActivity.enterRoom(getActivity(), String.valueOf(rooms.get(itemPosition).getRoomid()));
	            lastEnterTime = System.currentTimeMillis();
	            if (!TextUtils.isEmpty(enterEventId))
	            {
	              UmsReporter.reportEvent(getActivity(), enterEventId);
	            }
          	}
        	// Positions 0 to 17 are grouped in threes into six click events; for example, position
        	// 7 reports group 3. Positions from 18 on leave order empty, so nothing is reported.
        	if(umsEnabled)
            {
              String order="";
              switch(itemPosition)
              {
            	  case 0:
            	  case 1:
            	  case 2:  
            		  order=AppConstants.LIVE_ITEM_CLICK_GROUP_1;
	                  break;
            	  case 3:
            	  case 4:
            	  case 5: 
            		  order=AppConstants.LIVE_ITEM_CLICK_GROUP_2;
	                  break;
            	  case 6:
            	  case 7:
            	  case 8: 
            		  order=AppConstants.LIVE_ITEM_CLICK_GROUP_3;
	                  break;
            	  case 9:
            	  case 10:
            	  case 11: 
            		  order=AppConstants.LIVE_ITEM_CLICK_GROUP_4;
	                  break;
            	  case 12:
            	  case 13:
            	  case 14: 
            		  order=AppConstants.LIVE_ITEM_CLICK_GROUP_5;
	                  break;
            	  case 15:
            	  case 16:
            	  case 17: 
            		  order=AppConstants.LIVE_ITEM_CLICK_GROUP_6;
	                  break;
              }
              if(!TextUtils.isEmpty(order))
              {
            	UmsReporter.reportEvent(getActivity(), order);
              }
          } 
        }
      }
    }
  };

  /**
   * A pull-down without network only closes the indicator. A pull-up switches to appending and
   * requests the next page, or shows a toast when no more pages are expected.
   */
  private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
        Logger.debug(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
        if (!NetworkChecker.isNetworkAvailable(getActivity())) {
          listView.onRefreshComplete();
        }
        else
          startRefresh();
      }

      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        pullDirection = BaseListFragment.PullDirection.PullUp;
        if (hasMorePage)
          msgHandler.sendEmptyMessage(22);
        else {
          Toast.makeText(getActivity(), "没有更多数据了。。。", Toast.LENGTH_SHORT).show();
          listView.onRefreshComplete();
        }
      }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state 2 is SCROLL_STATE_FLING; image loading is paused during a fling and resumed
        // in any other state.
        if (2 == scrollState)
          ImageLoadController.pause();
        else
          ImageLoadController.resume();
      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
      }
    };

    /**
     * Shows the footer refresh view when the last row comes into view.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener()
    {
      public void onLastItemVisible()
      {
        listView.footerRefreshView();
      }
    };

    private Runnable songNameRunnable = new Runnable()
    {
      // Requests names only when there is at least one live user. It always reposts itself after
      // 15000 ms, so the loop continues until removeCallbacks is called.
      public void run() {
        List<Integer> userIdList = BaseListFragment.this.collectUserIds();
        if (userIdList.size() > 0) {
          BaseListFragment.this.songNameHelper.fetchSongNames(BaseListFragment.this.getActivity(),BaseListFragment.this.collectUserIds());
          Logger.debug(BaseListFragment.TAG, "Request Song Name");
        }
        Logger.debug(BaseListFragment.TAG, "Request Song Name Looper userIdList="+userIdList);
        handler.postDelayed(songNameRunnable, 15000L);
      }
    };

    /**
     * Ids from rooms are gathered only when the first room has a positive id, and only from rooms
     * with status 1. Live users from cachedRooms follow, skipping ids already collected. Both
     * lists first pass through AreaPrefs.sortRooms, so the order of the ids follows the order
     * those lists are left in.
     */
    private List<Integer> collectUserIds() {
      List<Integer> roomUseridList = new ArrayList<Integer>();

      AreaPrefs.sortRooms(rooms);

      if ((rooms.size() > 0) && (((Room)rooms.get(0)).getRoomid() > 0)) {
        for (Room info : rooms) {
          if (info.getStatus() != 1)
          {
            continue;
          }
          roomUseridList.add(Integer.valueOf(info.getUserid()));
        }
      }

      AreaPrefs.sortRooms(cachedRooms);

      for (Room info : cachedRooms) {
        if ((roomUseridList.contains(Integer.valueOf(info.getUserid())))|| (info.getStatus() != 1))
        {
          continue;
        }
        roomUseridList.add(Integer.valueOf(info.getUserid()));
      }
      return roomUseridList;
    }

  /**
   * In live-only mode, the adapter gets a new list of the rooms with status 1, and an empty result
   * calls handleEmpty. Otherwise, rooms is sorted and handed over as it is. The filter is then set
   * and both adapters are notified. Any exception is printed, so the adapters may not be notified.
   */
  protected void updateAdapter()
  {
    Logger.debug(TAG, "updateAdapter->provinceId:" + provinceId + ";cityCode:" + cityCode);
    try {
      int realCurPageIndex = pageIndex - 1;

      if (isFilterNotLive()) {
        List<Room> mFilterRoomList = new ArrayList<Room>();
        for (Room room : rooms) {
          if (room.getStatus() != 1) {
            continue;
          }
          mFilterRoomList.add(room);
        }

        Logger.debug(TAG, "currentPage * mFilterRoomList.size: " + (pageIndex - 1) + "-" + mFilterRoomList.size());
        adapter.setRooms(mFilterRoomList);

        if (mFilterRoomList.size() == 0)
          handleEmpty();
      }
      else
      {
        Logger.info(TAG, "hasMorePage=" + this.hasMorePage + ";mRoomList size=" + this.rooms.size() + ";page * size : " +(realCurPageIndex * 80) + ";realCurPageIndex=" + realCurPageIndex);

        // When rooms fill exactly pageIndex pages, more pages are assumed. For example, with
        // pageIndex 2, hasMorePage false and 160 rooms, pageIndex becomes 3 and pulling up is
        // enabled again.
        if (this.rooms.size() == pageIndex * 80) {
          if (!this.hasMorePage) {
            this.pageIndex += 1;
          }
          this.hasMorePage = true;
          this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Collections.sort is stable. The comparator puts higher status values first, so live
        // rooms (status 1) come before rooms with status 0, and rooms with equal status keep their
        // arrival order.
        Collections.sort(this.rooms, new Comparator<Room>()
        {
          public int compare(Room lhs, Room rhs) {
            return compareByStatus(lhs, rhs);
          }

          public int compareByStatus(Room lhs, Room rhs){
            return rhs.getStatus() - lhs.getStatus();
          }
        });
        adapter.setRooms(rooms);
      }
      if (adapter != null) {
        if (isProvince)
          adapter.setFilter("" + provinceId);
        else {
          adapter.setFilter(cityCode);
        }
      }

      adapter.notifyDataSetChanged();
      wrapperAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lighter than updateAdapter: the adapter only refreshes its song names, without sorting or
   * filtering.
   */
  public void refreshAdapter() {
    adapter.refreshSongNames();
    wrapperAdapter.notifyDataSetChanged();
  }

  /**
   * Replays a cached reply through the same ListHandler path as a network reply with the given
   * message code. The message is queued, not handled at once, and nothing is sent when the cache
   * is missing or unreadable.
   */
  public void sendCachedMessage(String cacheKey, Class<?> cls, int messageType) {
    Object obj = loadCache(cacheKey, cls);
    if (obj != null) {
      Message msg = msgHandler.obtainMessage();
      msg.what = messageType;
      msg.obj = obj;
      msg.sendToTarget();
    }
  }

  /**
   * Serializes the object with Gson, encodes the JSON through CacheManager and stores it under the
   * key; a null object is not saved.
   */
  public void saveCache(String cacheKey, Object obj) {
    if (obj != null) {
      Gson gson = new Gson();
      String jsons = gson.toJson(obj);

      Logger.verbose(TAG, "保存  缓存key=" + cacheKey + "；缓存数据=" + jsons);

      CacheManager cacheManager = CacheManager.getInstance(mActivity);

      CacheManager.getInstance(mActivity).save(cacheManager.encode(jsons), cacheKey);
    }
  }

  /**
   * Parses the stored string with Gson into the given class; any exception is printed and null is
   * returned.
   */
  public <T> T loadCache(String cacheKey, Class<T> cls) {
    Object os = null;
    try {
      String data = CacheManager.getInstance(this.mActivity).load(cacheKey);
      Logger.verbose(TAG, "获取  缓存key=" + cacheKey + "；缓存数据=" + data);

      Gson gson = new Gson();

      os = gson.fromJson(data, cls);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return (T)os;
  }

  protected abstract ListDataLogic createDataLogic();

  protected abstract void onNoData();

  /**
   * Lets subclasses and their data logic post replies into ListHandler.
   */
  protected Handler getMessageHandler() {
    return msgHandler;
  }

  /**
   * Hook called after each non-empty result, with the new more-pages state.
   */
  protected void onHasMoreChanged(boolean hasMore) {
  }

  protected abstract void handleExtraMessage(Message paramMessage);

  protected void onRefreshRequested(boolean scrollToTop) {
    startRefresh();
  }

  /**
   * Returns paging to page 1 with pull-down and resets the data logic. The current rooms stay
   * until the next pull-down result replaces them. The next tip is rescheduled 300000 ms, or five
   * minutes, after this refresh.
   */
  protected void startRefresh() {
    hasMorePage = true;
    pullDirection = BaseListFragment.PullDirection.PullDown;
    pageIndex = 1;
    if (dataLogic != null) {
      dataLogic.reset();
    }
    msgHandler.removeMessages(28);
    msgHandler.sendEmptyMessageDelayed(28, 300000L);
    newLiveTipView.setVisibility(View.GONE);
  }

  public void showFirstLoading() {
    if (firstLoadingView != null)
      firstLoadingView.setVisibility(View.VISIBLE);
  }

  public void hideFirstLoading()
  {
    if (firstLoadingView != null)
      firstLoadingView.setVisibility(View.GONE);
  }

  /**
   * The click sets scrollToTop so that the next result scrolls to the top, then sends message 27.
   * The first tip is scheduled 60000 ms after setup, and each refresh moves the next one to five
   * minutes later.
   */
  private void initNewLiveTips()
  {
    newLiveTipView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        scrollToTop = true;
        msgHandler.sendEmptyMessage(27);
        Logger.info("Rinfon", "点击了 “直播有更新，请点击刷新”");
        UmsReporter.reportEvent(mActivity,
            "fx_click_show_newlivetips", getTypeIdByTitle(getTitleName()) + "");
      }
    });
    msgHandler.sendEmptyMessageDelayed(28, 60000L);
  }

  /**
   * Returns null when no title delegate is set; getTypeIdByTitle then falls back to 20.
   */
  protected String getTitleName()
  {
    return getTitleDelegate() == null ? null : getTitleDelegate().getTitle();
  }

  /**
   * Maps tab titles to ids 1 to 19, which are sent with the tip show and click events.
   */
  HashMap<String, Integer> typeIdMap = new HashMap<String, Integer>() {
    {
      put("演艺直播", Integer.valueOf(1));
      put("好声音", Integer.valueOf(2));
      put("女神男神", Integer.valueOf(3));
      put("新声驾到", Integer.valueOf(4));
      put("才艺秀", Integer.valueOf(5));
      put("心情吟唱", Integer.valueOf(6));
      put("人气艺人", Integer.valueOf(7));
      put("新星", Integer.valueOf(8));
      put("红星", Integer.valueOf(9));
      put("巨星", Integer.valueOf(10));
      put("超星", Integer.valueOf(11));
      put("K歌达人", Integer.valueOf(12));
      put("情感聊吧", Integer.valueOf(13));
      put("劲爆MC", Integer.valueOf(14));
      put("青春偶像", Integer.valueOf(15));
      put("幽默搞笑", Integer.valueOf(16));
      put("电台NJ", Integer.valueOf(17));
      put("天籁之音", Integer.valueOf(18));
      put("乐器达人", Integer.valueOf(19));
    }
  };

  /**
   * A title that is not in the map, including null, gives 20.
   */
  public int getTypeIdByTitle(String title)
  {
    return typeIdMap.containsKey(title) ? ((Integer)typeIdMap.get(title)).intValue() : 20;
  }

  /**
   * Direction of the last pull; it decides whether the next result replaces rooms or is appended
   * to them.
   */
  private static enum PullDirection
  {
    PullDown, PullUp;
  }
}
