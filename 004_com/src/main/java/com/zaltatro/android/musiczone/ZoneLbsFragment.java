/*
 * Shows nearby users in two tabs, one paged by coordinates from a LocationProvider and one paged
 * by a keyword search built from the located address. Each tab is a PullDownListView whose
 * OnPageDownListener loads a page with a blocking NearbyProtocol call, then applies it and picks
 * one of four layouts: content, offline, list or empty. Gender filter and sort type are read from
 * and written back to CommonSettings and are changed through a popup menu rebuilt on each open.
 * Each tab records the values used for its last load, so switching tabs reloads only when they
 * changed. Location paging is driven by the location callback, which calls locationList.getData()
 * after both a fix and a failure, and two handlers holding weak references pass work and UI
 * messages.
 */
package com.zaltatro.android.musiczone;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.widget.PullDownListView;
import com.zaltatro.android.musiczone.adapter.PlaylistAdapter;
import com.zaltatro.android.musiczone.entity.NearbyUser;
import com.zaltatro.android.musiczone.protocol.NearbyProtocol;
import com.zaltatro.android.musiczone.tags.LocationContract;
import com.zaltatro.android.musiczone.tags.LocationProvider;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.PopupMenuItem;
import com.zaltatro.common.widget.PopupMenuWindow;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人页面：按位置或关键词分页展示附近用户
 */
public class ZoneLbsFragment extends DelegateFragment implements PullDownListView.OnRefreshListener, TabPageIndicator.TabSelectListener {

    /**
     * Popup shown from the title menu button; buildMenu creates it once and refills it from menu
     * on every open.
     */
    private PopupMenuWindow optionsMenu;

    /**
     * Adapter for the coordinate tab; it shares imageLoader with keywordAdapter, and onPageLoaded
     * clears it only when page 1 arrives.
     */
    private PlaylistAdapter locationAdapter;

    private PlaylistAdapter keywordAdapter;

    private PopupMenuWindow.OnMenuItemClickListener menuItemListener;

    /**
     * 0 means all users and 1 is set by the boy menu item; initViews loads it from CommonSettings
     * and the menu listener saves it back.
     */
    private int genderFilter;

    /**
     * Values 0, 1 and 2 match the time, similarity and active menu items; 1 and 2 also put a
     * corner icon on the title bar, and 0 clears it.
     */
    private int sortType;

    private PullDownListView locationList;

    private PullDownListView keywordList;

    private LinearLayout contentLayout;

    private LinearLayout offlineLayout;

    private LinearLayout headerView;

    private View emptyView;

    private ImageLoader imageLoader;

    private LocationProvider locator;

    private WorkHandler workHandler;

    private UiHandler uiHandler;

    /**
     * WorkHandler requests locationPage + 1, so a value of 0 asks for page 1.
     */
    private int locationPage = 0; // 当前加载的位置页码

    private int keywordPage = 0; // 当前加载的关键词页码

    private String keyword = ""; // 当前使用的关键词

    private boolean isExiting = false; // 是否正在退出页面

    /**
     * Set to true only at the end of onActivityCreated, after initViews has built every view and
     * listener.
     */
    private boolean isCreated = false;

    /**
     * 0 is the location tab and 1 is the keyword tab; refresh, the retry buttons, menu reloads and
     * showListState all act on the list this selects.
     */
    private int currentTab = 0;

    /**
     * Copied from genderFilter at each location loadPage, so isLocationParamChanged can tell
     * whether the shown list used other settings.
     */
    private int lastLocationGender;

    private int lastLocationSort;

    /**
     * Copied from genderFilter at each keyword loadPage and compared in isKeywordParamChanged.
     */
    private int lastKeywordGender;

    private int lastKeywordSort;

    private PullDownListView.OnPageDownListener keywordPageDown;

    private PullDownListView.OnPageDownListener locationPageDown;

    /**
     * Scratch Menu from NetworkUtils.createMenu; buildMenu clears and refills it, then copies each
     * item into optionsMenu.
     */
    private Menu menu;

    /**
     * The logged-in user's own entry, taken out of a first page by removeSelfFromList; it stays
     * null until found and drives showMyHeader.
     */
    private NearbyUser myUser;

    /**
     * -1 here or in longitude means no fix is known; the location callback sets both, and retry
     * paths request a new location instead of paging when either is -1.
     */
    private double latitude = -1;

    private double longitude = -1;

    /**
     * Runs NearbyProtocol calls on the looper it is given and posts the outcome to uiHandler; any
     * exception sends what 8, which makes the UI show the offline layout.
     */
    private static class WorkHandler extends Handler {

        private WeakReference<ZoneLbsFragment> fragmentRef;

        public WorkHandler(ZoneLbsFragment fragment, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZoneLbsFragment fragment = fragmentRef.get();
            // Drops the message if the fragment has been collected or is no longer alive, so no
            // request runs for a page that is gone.
            if (fragment == null || !fragment.isAlive())
                return;
            switch (msg.what) {
                case 1:
                    try {
                        // uiHandler answers what 1 by resetting the location list to page 0 and
                        // calling getData.
                        NearbyProtocol.LocationResult result = NearbyProtocol.fetchLocation(
                                fragment.longitude, fragment.latitude);
                        fragment.uiHandler.obtainMessage(1, result).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.uiHandler.obtainMessage(8).sendToTarget();
                    }
                    break;
                case 2:
                    try {
                        // Asks for the page after locationPage with the current filter, sort and
                        // coordinates, and passes the result on with what 2.
                        NearbyProtocol.NearbyResult result = NearbyProtocol.fetchNearby(
                                fragment.genderFilter, fragment.sortType, fragment.longitude,
                                fragment.latitude, fragment.locationPage + 1);
                        fragment.uiHandler.obtainMessage(2, result)
                                .sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.uiHandler.obtainMessage(8).sendToTarget();
                    }
                    break;
                case 3:
                    try {
                        // The keyword variant uses keywordPage + 1 and posts its result with the
                        // same what 2 as the location fetch.
                        NearbyProtocol.NearbyResult result = NearbyProtocol.searchNearby(fragment.genderFilter,
                                fragment.sortType, fragment.keyword, fragment.keywordPage + 1);
                        fragment.uiHandler.obtainMessage(2, result).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.uiHandler.obtainMessage(8).sendToTarget();
                    }
                    break;
                case 4:
                    try {
                        // Sent when the user leaves the nearby feature from the menu; the result
                        // is not forwarded, and only a failure reaches the UI, as what 8.
                        NearbyProtocol.fetchLocationWithoutWifi(fragment.longitude, fragment.latitude);
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.uiHandler.obtainMessage(8).sendToTarget();
                    }
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_lbs_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opening the page marks the nearby feature enabled; the exit menu item sets it back to
        // false.
        CommonSettings.getInstance().setNearbyEnabled(true);
        // Must run before initViews, because initViews sets the title's right icon through
        // getTitleDelegate for a stored sort type of 1 or 2.
        this.setupTitleBar();
        this.initViews(getView());
        // When offline, no location request is made and the offline layout's retry button starts
        // loading later. When online, the content layout shows until the location callback's
        // getData delivers page 1.
        if (!EnvManager.isOnline()) {
            showOfflineState();
        } else {
            showContentState();
            locator.requestLocation();
        }
        isCreated = true;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    /**
     * 初始化页面元素
     */
    private void initViews(View view) {
        menuItemListener = new PopupMenuWindow.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(MenuItem item) {
                // With a network that is available but restricted, only a tip is shown and no
                // setting changes.
                if (NetworkUtils.isNetworkAvailable(getContext()) && NetworkUtils.isNetworkRestricted(getContext())) {
                    NetworkUtils.showNetworkTip(getActivity());
                } else {
                    int id = item.getItemId();
                    if (id == R.id.menu_music_zone_change_filter_all) {
                        genderFilter = 0;
                    } else if (id == R.id.menu_music_zone_change_filter_boy) {
                        genderFilter = 1;
                    } else if (id == R.id.menu_music_zone_change_sort_time) {
                        // Passing (0, 0) removes the corner icon that sort types 1 and 2 set.
                        getTitleDelegate().setRightIcon(0, 0);
                        sortType = 0;
                    } else if (id == R.id.menu_music_zone_change_sort_tag_simil) {
                        sortType = 1;
                        getTitleDelegate().setRightIcon(0, R.drawable.lbs_sort_corner);
                    } else if (id == R.id.menu_music_zone_change_sort_active) {
                        getTitleDelegate().setRightIcon(0, R.drawable.lbs_active_corner);
                        sortType = 2;
                    } else if (id == R.id.menu_exit_nearby_playlist) {
                        // The return skips saving preferences and reloading, since the page is
                        // closing.
                        isExiting = true;
                        CommonSettings.getInstance().setNearbyEnabled(false);
                        workHandler.sendEmptyMessage(4);
                        finish();// 直接关闭lbs页面
                        return;
                    }

                    // 更新偏好设置
                    CommonSettings.getInstance().setNearbyGenderFilter(genderFilter);
                    CommonSettings.getInstance().setNearbySortType(sortType);

                    // The location list is reset even when the keyword tab is current, so its next
                    // load starts from page 1.
                    locationList.setPage(0);
                    if (!EnvManager.isOnline()) {
                        showOfflineState();
                    } else {
                        // The location tab reloads through a new location request rather than
                        // direct paging; the callback then calls getData with fresh coordinates.
                        if (currentTab == 0) {
                            locationAdapter.clearData();
                            locator.requestLocation();// 重新获取位置数据
                        } else {
                            keywordAdapter.clearData();
                            keywordList.setPage(0);
                            keywordList.getData();
                        }
                        showContentState();
                    }
                }
            }

        };





        // Both handlers exist before any listener that posts to them. UiHandler passes no looper,
        // so it binds to the looper of the thread running initViews.
        uiHandler = new UiHandler(this);
        workHandler = new WorkHandler(this, getWorkLooper());

        imageLoader = new ImageLoader(getContext(), CommonConstants.IMAGE_CACHE_DIR);

        emptyView = view.findViewById(R.id.emptyMsgTextView);
        // Retries the current tab. The location tab with no fix asks for a location first;
        // otherwise paging restarts at page 0.
        emptyView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentTab == 0) {
                locationList.setPage(0);
                if (latitude == -1 || longitude == -1) {
                    locator.requestLocation();
                } else {
                    locationList.getData();
                }
            } else {
                keywordList.setPage(0);
                keywordList.getData();
            }
            showContentState();
        }
    });
        contentLayout = (LinearLayout) view
                .findViewById(R.id.msg_zone_content_layout);
        offlineLayout = (LinearLayout) view
                .findViewById(R.id.msg_zone_offline_layout);
        // Offline only shows a tip. Online, the location tab either requests a location or
        // restarts paging, the keyword tab calls getData without resetting its page, and the
        // content layout is shown.
        offlineLayout.findViewById(R.id.net_setting).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!EnvManager.isOnline()) {
                            NetworkUtils
                                    .showNetworkTip(getActivity());
                        } else {
                            if (currentTab == 0) {
                                if (latitude == -1 || longitude == -1) {
                                    locator.requestLocation();
                                    locationList.setPage(0);
                                } else {
                                    locationList.setPage(0);
                                    locationList.getData();
                                }
                            } else {
                                keywordList.getData();
                            }
                            showContentState();
                        }
                    }
                });

        // 读取偏好设置
        genderFilter = CommonSettings.getInstance()
                .getNearbyGenderFilter();
        sortType = CommonSettings.getInstance()
                .getNearbySortType();
        if (sortType == 1) {
            getTitleDelegate().setRightIcon(0, R.drawable.lbs_sort_corner);
        } else if (sortType == 2) {
            getTitleDelegate().setRightIcon(0, R.drawable.lbs_active_corner);
        }
        locationAdapter = new PlaylistAdapter(this, 1, imageLoader);
        keywordAdapter = new PlaylistAdapter(this, 2, imageLoader);

        locationList = (PullDownListView) view.findViewById(android.R.id.list);
        locationList.setonRefreshListener(this);

        // loadPage below makes a blocking network call, so the list gets the fragment's work
        // looper and not the main one.
        locationList.setLooper(this.getWorkLooper());
        locationPageDown = new PullDownListView.OnPageDownListener() {

            @Override
            public int onPageLoaded(int page, int pagesize, Object object) {
                int resultCode = 1;
                showListState();
                locationList.onLoadMoreComplete(); // 加载更多完成，隐藏底部进度

                // Later pages are appended, so only page 1 starts from an empty adapter.
                if (page == 1) {
                    locationAdapter.clearData(); // 只有当获取第一页时才清空
                }
                NearbyProtocol.NearbyResult result = (NearbyProtocol.NearbyResult) object;
                if (result == null) {
                    showOfflineState();
                } else if (!result.success) {
                    showOfflineState();
                    resultCode = page == 1 ? 6 : 3;
                } else if (null != result.items && result.items.size() != 0) {
                    locationAdapter.setTimestamp(result.timestamp);

                    if (page == 1) {
                        // Only page 1 is searched for the user's own entry, since
                        // removeSelfFromList checks just index 0. The header is rebuilt whenever
                        // myUser is known, even from an earlier load.
                        removeSelfFromList(result.items);
                        locationAdapter.addData(result.items); // 更新页面数据
                        if (myUser != null) {
                            showMyHeader();
                        }
                    } else {
                        locationAdapter.addData(result.items); // 更新页面数据
                    }

                    // 判断是否还有下一页
                    if (null == locationAdapter || result.count <= locationAdapter.getCount()) {
                        resultCode = -1; // 已经展示所有数据
                    } else {
                        resultCode = 5; // 确定有下一页后，设置
                    }
                } else {
                    if (page == 1) {
                        showEmptyState();
                        locationList.setPage(0);
                    }
                    resultCode = -1;
                }
                return resultCode;
            }

            @Override
            public Object loadPage(int page, int pagesize) {
                NearbyProtocol.NearbyResult result = null;
                lastLocationSort = sortType;
                lastLocationGender = genderFilter;
                try {
                    result = NearbyProtocol.fetchNearby(genderFilter, sortType, longitude,
                            latitude, page);
                    waitForFragmentFirstStart();
                    if (result != null) {
                        locationAdapter.setTimestamp(result.timestamp);
                    }// 记录时间戳
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(8); // 异常超时
                }
                return result;
            }

            @Override
            public void onDataChanged() {
                if(locationAdapter != null) {
                    locationAdapter.notifyDataSetChanged();
                }
            }
        };
        locationList.setPageDownListener(locationPageDown);
        locationList.setAdapter(locationAdapter);
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (!EnvManager.isOnline()) {
                    NetworkUtils.showNetworkTip(getActivity());
                } else {
                    NearbyUser item = null;
                    // A header count of two or more is the same test showMyHeader uses for the
                    // self header being present, so rows shift by 2 instead of 1. With two headers
                    // and 10 items, positions 2 to 11 map to items 0 to 9, and position 12 loads
                    // more.
                    if (locationList.getHeaderViewsCount() >= 2) {
                        if (position > locationAdapter.getCount() + 1) {
                            locationList.getData();
                            return;
                        }
                        item = (NearbyUser) locationAdapter
                                .getItem(position - 2);
                    } else {
                        if (position > locationAdapter.getCount()) {
                            locationList.getData();
                            return;
                        }
                        item = (NearbyUser) locationAdapter
                                .getItem(position - 1);
                    }
                    if (item != null) {
                        BackgroundServiceUtil
                                .trace(new TraceTask(getContext(), EasyTraceEvent.OPEN_USER_ZONE
                                        .withSourcePath(getSourcePath())));
                        // Arguments for MusicZoneFragment; ismyzone is true when the tapped user
                        // is the logged-in user.
                        Bundle b = new Bundle();
                        b.putString("nickname", item.nickname);
                        b.putString("uid", item.userId+"");
                        b.putString("usericonurl", item.avatarUrl);
                        b.putInt("", item.gender);
                        b.putBoolean("ismyzone", UserEnvironment.getUserId() == item.userId);
                        startFragment(MusicZoneFragment.class, b);
                    }
                }
            }

        });
        keywordList = (PullDownListView) view
                .findViewById(R.id.nearby_playlist_keyword_list);
        keywordList.setAdapter(keywordAdapter);
        keywordList.setonRefreshListener(this);

        keywordList.setLooper(getWorkLooper());
        keywordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (!EnvManager.isOnline()) {
                    NetworkUtils.showNetworkTip(getActivity());
                } else {
                    // This list never gets the self header, so rows shift by 1. With 10 items,
                    // positions 1 to 10 map to items 0 to 9, and 11 loads more.
                    if (position > keywordAdapter.getCount()) {
                        keywordList.getData();
                        return;
                    }

                    NearbyUser item = (NearbyUser) keywordAdapter
                            .getItem(position - 1);
                    if (item != null) {
                        BackgroundServiceUtil
                                .trace(new TraceTask(getContext(), EasyTraceEvent.OPEN_USER_ZONE
                                        .withSourcePath(getSourcePath())));
                        Bundle b = new Bundle();
                        b.putString("nickname", item.nickname);
                        b.putString("uid", item.userId+"");
                        b.putString("usericonurl", item.avatarUrl);
                        b.putInt("", item.gender);
                        b.putBoolean("ismyzone", UserEnvironment.getUserId() == item.userId);
                        startFragment(MusicZoneFragment.class, b);
                    }
                }
            }

        });
        keywordPageDown = new PullDownListView.OnPageDownListener() {

            @Override
            public int onPageLoaded(int page, int pagesize, Object object) {
                int resultCode = 1;
                showListState();
                keywordList.onLoadMoreComplete(); // 加载更多完成，隐藏底部进度

                if (page == 1) {
                    keywordAdapter.clearData(); // 只有当获取第一页时才清空
                }

                NearbyProtocol.NearbyResult result = (NearbyProtocol.NearbyResult) object;
                if (result == null) {
                    showOfflineState();
                } else if (!result.success) {
                    if (page == 1) {
                        showOfflineState();
                        resultCode = 6;
                    } else {
                        resultCode = 3;
                    }
                } else if (null != result.items && result.items.size() != 0) {
                    keywordAdapter.addData(result.items); // 更新页面数据

                    // 判断是否还有下一页
                    if (null == keywordAdapter
                            || result.count <= keywordAdapter.getCount()) {
                        resultCode = -1; // 已经展示所有数据
                    } else {
                        resultCode = 5; // 确定有下一页后，设置
                    }
                } else {
                    resultCode = -1;
                }
                return resultCode;
            }

            @Override
            public Object loadPage(int page, int pagesize) {
                NearbyProtocol.NearbyResult result = null;
                lastKeywordSort = sortType;
                lastKeywordGender = genderFilter;
                try {
                    result = NearbyProtocol.searchNearby(genderFilter, sortType, keyword, page);
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(8); // 异常超时
                }
                return result;
            }

            @Override
            public void onDataChanged() {
                if(keywordAdapter != null) {
                    keywordAdapter.notifyDataSetChanged();
                }
                // Besides notifying the adapter, the keyword list is also refreshed through the
                // list delegate.
                getListDelegate().updateList(keywordList);
            }
        };
        keywordList.setPageDownListener(keywordPageDown);

        // Tab index 0 is the nearby list and index 1 the search list, matching the currentTab
        // values used in onTabSelected.
        tabIndicator = (TabPageIndicator) findViewById(R.id.lbs_tab_group);
        ArrayList<Integer> arrays = new ArrayList<>();
        arrays.add(R.string.lbs_nearby);
        arrays.add(R.string.kg_music_zone_search_title);
        tabIndicator.setTabArrays(arrays);
        tabIndicator.setOnTabSelectedListener(this);

        locator = new LocationProvider();
        // Both outcomes end in locationList.getData(). A failure first resets the coordinates to
        // -1 and the keyword to "", so the location tab still loads without a fix.
        locator.setLocationCallback(new LocationContract.LocationCallback() {

            @Override
            public void onLocationSuccess(LocationContract.LocationInfo location, int errorCode) {
                latitude = location.latitude;
                longitude = location.longitude;
                // A null or empty address is stored as "", so keyword is never null for
                // searchNearby.
                keyword = TextUtils.isEmpty(location.address) ? "" : location.address;
                LogUtil.debug("", "latitude:"+latitude+":longitude:"+longitude);
                LogUtil.debug("", keyword+"");
                locationList.getData();
            }

            @Override
            public void onLocationFailed(int errorCode) {
                latitude = -1;
                longitude = -1;
                keyword = "";
                locationList.getData();
            }
        });// 获取当前用户的位置信息

    }

    /**
     * 如果列表中有自己则从列表中移除，显示在上方。
     */
    private void removeSelfFromList(List<NearbyUser> list) {
        // 加入自己到头部
        if (UserEnvironment.isLoggedIn() && list != null) {// 登录时比对自己的用户id
            // Only the first element is compared, so the list must not be empty; the only caller
            // passes it only when items is non-empty. The removal happens in place, so the rows
            // added to the adapter lack the user's own entry.
            NearbyUser item = list.get(0);
            if (UserEnvironment.getUserId() == item.userId) {
                myUser = item;
                list.remove(0);
            }
        }
    }

    /**
     * 显示自己的头像
     */
    private void showMyHeader() {
        // The old header is removed first, so repeated first-page loads leave at most one self
        // header.
        if (locationList.getHeaderViewsCount() >= 2 && headerView != null) {
            locationList.removeHeaderView(headerView);
        }// 保证头部只显示自己

        headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.nearby_playlist_header, null);
        KGImageView mHead = (KGImageView) headerView.findViewById(R.id.nearby_playlist_item_head);
        ImageView mVip = (ImageView) headerView.findViewById(R.id.nearby_playlist_item_vip_flag);

        // A null avatar URL becomes "", which leads to the rounded placeholder below.
        String picUrl;
        if (myUser.avatarUrl == null) {
            picUrl = "";
        } else {
            picUrl = DeviceUtils.formatImageUrl(myUser.avatarUrl);
        }

        if (myUser.vipFlag == 1) {
            mVip.setVisibility(View.VISIBLE);
        } else {
            mVip.setVisibility(View.GONE);
        }

        // When the chained imageLoader call returns no bitmap, the rounded placeholder is set in
        // its place.
        if (!TextUtils.isEmpty(picUrl)) {
            Bitmap bitmap = imageLoader.a(picUrl, mHead, 90f, 90f)
                    .b();
            if (bitmap == null) {
                Drawable defaultDrawable = getContext().getResources()
                        .getDrawable(R.drawable.new_music_zone_login_loading);
                mHead.setImageBitmap(BitmapUtil.toRoundedBitmap(BitmapUtil
                        .drawableToBitmap(defaultDrawable)));
            }
        } else {
            Drawable defaultDrawable = getContext().getResources()
                    .getDrawable(R.drawable.new_music_zone_login_loading);
            mHead.setImageBitmap(BitmapUtil.toRoundedBitmap(BitmapUtil
                    .drawableToBitmap(defaultDrawable)));
        }

        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!EnvManager.isOnline()) {
                    NetworkUtils.showNetworkTip(getActivity());
                } else {
                    // Opens the user's own zone with the same bundle keys as a list row tap.
                    if (myUser != null) {
                        BackgroundServiceUtil
                                .trace(new TraceTask(getContext(), EasyTraceEvent.OPEN_USER_ZONE
                                        .withSourcePath(getSourcePath())));
                        Bundle b = new Bundle();
                        b.putString("nickname", myUser.nickname);
                        b.putString("uid", myUser.userId+"");
                        b.putString("usericonurl", myUser.avatarUrl);
                        b.putInt("", myUser.gender);
                        b.putBoolean("ismyzone", UserEnvironment.getUserId() == myUser.userId);
                        startFragment(MusicZoneFragment.class, b);
                    }
                }
            }
        });
        locationList.addHeaderView(headerView);
        // The adapter is set again once the header is added, so the list rebinds with the header
        // in place.
        locationList.setAdapter(locationAdapter);
    }

    /**
     * Rebuilt on each open from the current sortType and genderFilter, so the check icon always
     * marks the live choices. Both menus are created only once and cleared before refilling, which
     * keeps items from piling up across opens.
     */
    private void buildMenu() {
        if (this.menu == null) {
            this.menu = NetworkUtils.createMenu(getContext());
        }
        if (this.optionsMenu == null) {
            this.optionsMenu = new PopupMenuWindow(getContext(), menuItemListener);
        }

        optionsMenu.clearItems();
        menu.clear();

        // Three sort items are added; for a sort type of 0, 1 or 2 exactly one gets the check
        // icon.
        if (sortType == 0) {
            menu.add(0, R.id.menu_music_zone_change_sort_time, 0,
                    R.string.menu_lbs_sort_time).setIcon(
                    R.drawable.kg_menu_check);
        } else {
            menu.add(0, R.id.menu_music_zone_change_sort_time, 0,
                    R.string.menu_lbs_sort_time);
        }
        if (sortType == 1) {
            menu.add(0, R.id.menu_music_zone_change_sort_tag_simil, 0,
                    R.string.menu_lbs_sort_similarity).setIcon(R.drawable.kg_menu_check);
        } else {
            menu.add(0, R.id.menu_music_zone_change_sort_tag_simil, 0,
                    R.string.menu_lbs_sort_similarity);
        }
        if (sortType == 2) {
            menu.add(0, R.id.menu_music_zone_change_sort_active, 0,
                    R.string.menu_lbs_sort_active).setIcon(R.drawable.kg_menu_check);
        } else {
            menu.add(0, R.id.menu_music_zone_change_sort_active, 0,
                    R.string.menu_lbs_sort_active);
        }
        // The gender items are checked for genderFilter 0 or 1.
        if (genderFilter == 0) {
            menu.add(0, R.id.menu_music_zone_change_filter_all, 0,
                    R.string.menu_lbs_sort_time).setIcon(R.drawable.kg_menu_check);
        } else {
            menu.add(0, R.id.menu_music_zone_change_filter_all, 0,
                    R.string.menu_lbs_sort_time);
        }
        if (genderFilter == 1) {
            menu.add(0, R.id.menu_music_zone_change_filter_boy, 0,
                    R.string.menu_lbs_filter_boy).setIcon(R.drawable.kg_menu_check);
        } else {
            menu.add(0, R.id.menu_music_zone_change_filter_boy, 0,
                    R.string.menu_lbs_filter_boy);
        }
        // The exit item always comes last, with its own icon.
        menu.add(0, R.id.menu_exit_nearby_playlist, 0,
                R.string.menu_lbs_exit).setIcon(
                R.drawable.kg_menu_exit);

        // 转换menu
        for (int i = 0; i < menu.size(); i++) {
            optionsMenu.addItem(new PopupMenuItem(menu.getItem(i)));
        }
    }

    private TabPageIndicator tabIndicator;

    private void setupTitleBar() {
        this.enableTitleDelegate();// 使标题delegate可用
        // Every list delegate callback is a no-op; the delegate is needed here so keywordPageDown
        // can call getListDelegate().updateList.
        this.enableListDelegate(new ListDelegate.Callback() {

            @Override
            public boolean onItemLongClick(int which) {
                return false;
            }

            @Override
            public void onItemSelected(int which) {
            }

            @Override
            public void onMenuItemSelected(MenuItem item, int position, View view) {
            }

            @Override
            public void onListItemClick(ListView listView, View view, int position, long id) {
            }
        });
        // Title calls are made only after initDelegates, since they go through the delegate it
        // prepares.
        this.initDelegates();// 初始化所有delegates
        getTitleDelegate().setTitle(R.string.title_zone_lbs_fragment);
        getTitleDelegate().setMoreButtonVisible(false); // 关闭更多按钮
        getTitleDelegate().setMenuButtonVisible(true);
        getTitleDelegate().setOnTitleMenuListener(new TitleBackListener.OnTitleMenuListener() {
            @Override
            public void onMenuButtonClick(View v) {
                // 右上角点击了
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLICK_TITLE_MENU));
                // The menu is rebuilt right before show, so choices made since the last open
                // appear checked.
                buildMenu();
                optionsMenu.show(v);

            }

            @Override
            public void onMenuItemClick(MenuItem item) {
            }

            @Override
            public void onCreateMenu(Menu menu) {
            }
        });
    }



    /**
     * Each of the four state methods sets all five views, so exactly one state is visible. The
     * content state hides both lists.
     */
    private void showContentState() {
        contentLayout.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.GONE);
        locationList.setVisibility(View.GONE);
        keywordList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showOfflineState() {
        contentLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.VISIBLE);
        locationList.setVisibility(View.GONE);
        keywordList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Reveals only the list of the current tab.
     */
    private void showListState() {
        contentLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (currentTab == 0) {
            locationList.setVisibility(View.VISIBLE);
            keywordList.setVisibility(View.GONE);
        } else {
            locationList.setVisibility(View.GONE);
            keywordList.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyState() {
        contentLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        locationList.setVisibility(View.GONE);
        keywordList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Pull-down refresh on the location tab goes through a new location request, whose callback
     * reloads page 1 with fresh coordinates.
     */
    public void onRefresh() {
        if (currentTab == 0) {
            locationList.setPage(0);
            locator.requestLocation();
        } else {
            keywordList.setPage(0);
            keywordList.getData();
        }
    }

    /**
     * Applies WorkHandler results on the looper it was created on. It handles what 1, which
     * restarts location paging, and what 8, which shows the offline layout; other codes are
     * ignored.
     */
    private static class UiHandler extends Handler {

        private WeakReference<ZoneLbsFragment> fragmentRef;

        public UiHandler(ZoneLbsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZoneLbsFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                case 1: // 获取地址成功，开始获取数据
                    fragment.locationList.setPage(0);
                    fragment.locationList.getData();
                    break;
                case 8: // 请求异常
                    fragment.showOfflineState();
                    break;
            }
        }

    }

    /**
     * 参数是否改变
     */
    private boolean isKeywordParamChanged() {
        return genderFilter != lastKeywordGender
                || sortType != lastKeywordSort;
    }

    /**
     * 参数是否改变
     */
    private boolean isLocationParamChanged() {
        // The location counterpart, compared against the values recorded by the location loadPage.
        return genderFilter != lastLocationGender
                || sortType != lastLocationSort;
    }

    @Override
    public String getIdentifier() {

        if (currentTab == 0) {
            return "";
        } else {
            return "";
        }
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        // Both adapters are notified on return, so rows are redrawn with any data that changed
        // while the fragment was stopped.
        if (locationAdapter != null) {
            locationAdapter.notifyDataSetChanged();
        }
        if (keywordAdapter != null) {
            keywordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentStop() {

        imageLoader.f();
        super.onFragmentStop();
    }

    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 0: {
                currentTab = 0;
                if (locationAdapter.getCount() > 0
                        && !isLocationParamChanged()) {
                    showListState();
                } else {
                    if (NetworkUtils.isNetworkAvailable(getContext()) && NetworkUtils.isNetworkRestricted(getContext())) {
                        NetworkUtils.showNetworkTip(getActivity());
                        tabIndicator.setCurrentItem(1);
                        currentTab = 1;
                    } else if (!EnvManager.isOnline()) {
                        showOfflineState();
                    } else {
                        showContentState();
                        // With no fix, a location is requested and its callback loads the list;
                        // otherwise paging restarts directly with the known coordinates.
                        if (latitude == -1 || longitude == -1) {
                            locator.requestLocation();
                        } else {
                            System.out.println("onCheckedChanged getData");
                            locationList.setPage(0);
                            locationList.getData();
                        }
                    }
                }
                break;
            }
            case 1: {
                currentTab = 1;

                // The switch is traced every time, even when the cached list is reused.
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SWITCH_KEYWORD_TAB));
                if (keywordAdapter.getCount() > 0
                        && !isKeywordParamChanged()) {
                    showListState();
                } else {
                    if (NetworkUtils.isNetworkAvailable(getContext()) && NetworkUtils.isNetworkRestricted(getContext())) {
                        NetworkUtils.showNetworkTip(getActivity());
                        tabIndicator.setCurrentItem(0);
                        currentTab = 0;
                    } else if (!EnvManager.isOnline()) {
                        showOfflineState();
                    } else {
                        showContentState();
                        // The keyword tab always restarts at page 0, searching with the keyword
                        // from the last location callback.
                        keywordList.setPage(0);
                        keywordList.getData();
                    }
                }
                break;
            }
        }
    }
}
