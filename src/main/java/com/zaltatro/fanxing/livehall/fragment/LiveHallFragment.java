/*
 * Builds the live hall list screen: a looping banner carousel with page dots as the list header, a
 * two-column grid of followed rooms that are live, and a refresh tip used as the empty view.
 * Helpers bound to the fragment handler post their results back as numbered messages, and
 * onHandleMessage dispatches them. Cached banners, room types and follow rooms are replayed first,
 * so the screen fills before network results arrive. Followed rooms are removed from roomList, and
 * AboutMeEvent moves a room between roomList and userRoomList. The lifecycle order onCreateView,
 * onViewCreated, onActivityCreated matters because each step uses views or helpers made by the one
 * before.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LogoutSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.information.myfollower.MyStarsFragment;
import com.zaltatro.fanxing.livehall.BaseListFragment;
import com.zaltatro.fanxing.livehall.adapter.BannerGalleryAdapter;
import com.zaltatro.fanxing.livehall.adapter.GridRowAdapter;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.logic.BannerClickHandler;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.BannerHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomDataHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomAboutMeHelper;
import com.zaltatro.fanxing.liveroom.helper.SongNameChecker;
import com.zaltatro.fanxing.pro.imp.Banner;
import com.zaltatro.fanxing.pro.imp.SIndexBanner;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.FxBannerGallery;
import com.zaltatro.game.widgets.InnerGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveHallFragment extends BaseListFragment {

    private FxBannerGallery bannerGallery;
    private LinearLayout indicatorContainer;
    private View bannerLayout;

    private View refreshView;
    private View refreshTextLayout;

    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private View loadingView;

    private BannerHelper bannerRoomHelper;
    private RoomDataHelper liveDataHelper;

    private BannerGalleryAdapter bannerAdapter;
    /**
     * Backing list for the banner carousel and its click handling, refilled in place by
     * handleBanner. Its size drives the carousel start position and the number of indicator dots.
     */
    private List<Banner> banners = new ArrayList<>();

    private static final String logTag = LiveHallFragment.class.getSimpleName();

    private List<Room> displayRoomList;// 页面上实际展现的关注的直播间列表

    private View followHeaderView;
    private InnerGridView followGrid;
    /**
     * Wraps roomAdapter2 so the followed rooms render as rows of two cells inside followGrid.
     */
    private GridRowAdapter<RoomListAdapter> followAdapter;

    /**
     * Loads the follow list and reports it through message 65539, the code passed to its
     * constructor.
     */
    private RoomAboutMeHelper followDataHelper;

    private Button followMoreButton;

    /**
     * Rebuilt on every refreshFollowGrid. The follow click listener reads its click mode to decide
     * between toggling a check and entering a room.
     */
    protected RoomListAdapter roomAdapter2;

    public LiveHallFragment() {

    }

    @Override
    protected View getEmptyView() {
        return refreshView;
    }

    @Override
    protected View getHeaderView() {
        return bannerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(logTag, "onCreateView");
        // These three views are inflated with no parent and kept in fields, because getHeaderView
        // and getEmptyView hand out the same banner and refresh views, and initViews looks up
        // children inside them.
        bannerLayout = inflater.inflate(R.layout.fx_livehall_banner, null);
        refreshView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        followHeaderView = inflater.inflate(R.layout.fx_livehall_follow, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(logTag, "onViewCreated");
        // initViews must run before getLiveUserIds, which uses the gallery, loading view and
        // refresh views found here.
        initViews(view);

        onEmptyList();

        getLiveUserIds();
        enableStats = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(logTag, "onActivityCreated");
        // The listener is set again here because onDestroyView clears it, and a recreated view
        // would otherwise lose indicator updates.
        bannerGallery.setOnItemSelectedListener(bannerItemSelectedListener);
        // Starts far into the carousel so the user can swipe backwards as well as forwards. With 5
        // banners it selects 500, and 500 % 5 = 0 marks the first dot. With no banners yet it
        // selects 0.
        bannerGallery.setSelection(banners.size() * 100);

        // Fills an empty roomList with nine blank rows as a loading placeholder before any real
        // data arrives.
        loadNextPage();
        updateAdapter();

        // Replays cached banners (message 20) and cached room types (message 16), then restores
        // the cached follow rooms so the grid can be shown at once.
        requestBanner();
        loadCacheAndSend(ConfigManager.getInstance().getString(ConfigKeys.ROOM_TYPE_LIST), SRoomTypeList.class,
                16);

        initListeners();
        refreshFollowGrid();
    }

    /**
     * Rebuilds userRoomList from the JSON that the 65539 handler saves under FOLLOW_ROOM_CACHE.
     * The list is cleared only when the cached data array is non-empty, so an empty or absent
     * cache leaves it untouched. optString and optInt fall back to defaults for missing keys, but
     * getBoolean throws for a missing isInterviewRoom or hasSubscribe. The catch below then logs
     * the error, and rooms added before that point stay in the list.
     */
    public void initListeners() {
        try {
            Object obj = loadCache(ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_ROOM_CACHE), String.class);
            if (!TextUtils.isEmpty((String) obj)) {
                JSONObject json = new JSONObject((String) obj);
                Logger.info(logTag, "json:" + json);
                JSONArray array = json.getJSONArray("data");
                if (array.length() > 0) {
                    userRoomList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Room room = new Room();
                        String songName = object.optString("songName");
                        room.setImgPath(object.optString("imgPath"));
                        room.setNickName(object.optString("nickName"));
                        room.setSongName(object.optString("songName"));
                        room.setInterviewRoom(object.getBoolean("isInterviewRoom"));
                        room.setHasSubscribe(object.getBoolean("hasSubscribe"));
                        room.setRoomid(object.optInt("roomid"));
                        room.setStatus(object.optInt("status"));
                        room.setUserid(object.optInt("userid"));
                        room.setViewerNum(object.optInt("viewerNum"));

                        userRoomList.add(room);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(logTag, "followRoomList:" + userRoomList);
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerGallery.requestFocus();
    }

    /**
     * Runs only when the network is up. Nine new Room objects stand in for loading rows, and
     * isPlaceholderShown tells them apart from loaded rooms by a first entry whose roomid is 0.
     */
    private void loadNextPage() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (roomList.size() == 0) {
                for (int i = 0; i < 9; i++) {
                    roomList.add(new Room());
                }
            }
            updateAdapter();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible with nothing in the list, message 23 is posted again.
        // Any pending 23 is removed first, so repeated show events queue only one.
        if (!hidden && roomList.size() == 0) {
            if (getHandler() != null) {
                getHandler().removeMessages(23);
                getHandler().sendEmptyMessage(23);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener, auto-scroll and ignored-view registration made in getLiveUserIds
        // and updateIndicators, so the discarded gallery is not kept scrolling or referenced.
        bannerGallery.setOnItemSelectedListener(null);
        bannerGallery.stopAutoScroll();
        removeIgnoredView(bannerGallery);
    }

    private void initViews(View view) {
        bannerGallery = (FxBannerGallery) bannerLayout.findViewById(R.id.fx_livehall_banner_gallery);

		indicatorContainer = (LinearLayout) bannerLayout
				.findViewById(R.id.fx_livehall_indicator_container);

        refreshTextLayout = refreshView.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) refreshTextLayout.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshTextLayout.findViewById(R.id.fx_common_refresh_img);

        loadingView = refreshView.findViewById(R.id.fx_livehall_loading_view);

        followGrid = (InnerGridView) followHeaderView.findViewById(R.id.fx_grid_follow);

        followMoreButton = (Button) followHeaderView.findViewById(R.id.fx_livehall_follow_more);

        // Opens MyStarsFragment on its follow list with the followed-rooms title, then sends the
        // click to both statistics channels.
        followMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_TITLE", getString(R.string.navigation_i_followed));
                bundle.putString("EXTRA_TYPE", "follow");
                startFragment(MyStarsFragment.class, bundle);
                LogUtil.report("HallStat", "在直播列表页点击 我关注的  模块 右上角的“更多”按钮时上报统计");
                UmsReporter.report(mActivity, "fx_click_livelist_myconcern_more");
            }
        });

    }

    private void onEmptyList() {
        refreshTextLayout.setOnClickListener(refreshClickListener);
    }

    /**
     * Creates the room, banner and follow helpers bound to the fragment handler, so their results
     * come back through onHandleMessage. It also binds the gallery to the shared banners list and
     * shows the loading view in place of the refresh tip. The gallery is registered as an ignored
     * view, and onDestroyView unregisters it.
     */
    private void getLiveUserIds() {
        addIgnoredView(bannerGallery);

        liveDataHelper = new RoomDataHelper(getHandler());
        loadingView.setVisibility(View.VISIBLE);
        refreshTextLayout.setVisibility(View.GONE);

        bannerRoomHelper = new BannerHelper(getHandler());
        bannerAdapter = new BannerGalleryAdapter(getActivity());
        bannerAdapter.setBanners(this.banners);

        bannerGallery.setFocusable(true);
        bannerGallery.setUnselectedAlpha(100f);
        bannerGallery.setAdapter(bannerAdapter);

        bannerGallery.setOnItemClickListener(bannerItemClickListener);

        bannerGallery.setOnItemSelectedListener(bannerItemSelectedListener);

        // With banners still empty this only clears the dot container. Dots and auto-scroll start
        // once handleBanner has data.
        updateIndicators();

        followDataHelper = new RoomAboutMeHelper(getActivity(), getHandler(), 65539);

    }

    /**
     * Swaps the loading spinner for the tip. The caller must set emptyDrawable and statusTitle
     * first, and the text shown is statusTitle followed by statusMessage.
     */
    private void setupRefreshTip() {
        hideLoading();
        loadingView.setVisibility(View.GONE);
        refreshTextLayout.setVisibility(View.VISIBLE);
        refreshImage.setImageDrawable(emptyDrawable);
        refreshText.setText(statusTitle + statusMessage);
    }

    private String statusTitle = "", statusMessage = "";
    private Drawable emptyDrawable;

    /**
     * Despite its name, this reloads banners only, and the result arrives as message 20 or 21.
     */
    private void requestRoomList() {
        bannerRoomHelper.loadBanners(getActivity());
    }

    /**
     * Rebuilds one 13dp dot with 3dp padding per banner. Each dot gets the view id equal to its
     * index, which updateIndicator uses to find it. Resetting selectedIndicator to 0 keeps it
     * pointing at a dot that exists. With exactly one banner, flinging and auto-scroll are turned
     * off. With more than one they are turned on, and with zero they are left as they were.
     */
    private void updateIndicators() {

        indicatorContainer.removeAllViews();
        selectedIndicator = 0;

        for (int i = 0; i < banners.size(); i++) {

            ImageViewCompat m = new ImageViewCompat(getActivity());
            m.setId(i);
            m.setScaleType(ImageView.ScaleType.FIT_XY);
            int size = DensityUtil.dip2px(getActivity(), 13.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            m.setLayoutParams(params);
            int padding = DensityUtil.dip2px(getActivity(), 3.0F);
            m.setPadding(padding, padding, padding, padding);
            m.setImageResource(R.drawable.fx_livehall_banner_indicator_not_selecte);
            indicatorContainer.addView(m);

        }
        if (banners.size() == 1) {
            bannerGallery.setFling(false);
            bannerGallery.stopAutoScroll();
        } else if (banners.size() > 1) {
            bannerGallery.setFling(true);
            bannerGallery.startAutoScroll();
        }

    }

    /**
     * listRetryCount limits retries after list-load failures (message 17) and is reset by success
     * (16). bannerRetryCount does the same for banner failures (21) and is reset by message 20.
     */
    private int listRetryCount = 0;
    private int bannerRetryCount = 0;
    /**
     * Number of banners in the last non-null list handled. updateIndicator wraps gallery positions
     * with it and does nothing while it is 0.
     */
    private int bannerCount=0;
    private int selectedIndicator=0;

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 26:
                onEmptyRefresh();
                // falls through to the follow list handling
            case 65539:
                // Keeps only rooms whose status is 1 and prefers photoPath over imgPath for the
                // picture. The list is then sorted by viewer count, highest first. For example,
                // viewer counts 10, 50 and 30 sort to 50, 30, 10. An empty or null result clears
                // userRoomList, and the grid header is then removed.
                try {
                    SRoomAboutMeList info = (SRoomAboutMeList) msg.obj;
                    List<RoomInfo> infoList = info.getRoomInfoList();
                    if (infoList != null && !infoList.isEmpty()) {
                        userRoomList.clear();
                        for (RoomInfo room_info : infoList) {
                            if (room_info.getStatus() == 1) {
                                String imgPath = !TextUtils.isEmpty(room_info.getPhotoPath()) ? room_info
                                        .getPhotoPath() : room_info.getImgPath();
                                Room room = new Room(room_info.getStatus(), (int) room_info.getUserId(),
                                        room_info.getRoomId(), room_info.getViewerNum(), imgPath,
                                        room_info.getNickName(), room_info.getSongName(),
                                        room_info.getIsHasSubscribe() == 1, room_info.getIsInterviewRoom() == 1,
                                        room_info.getStarLevel(), room_info.getRichLevel(), StringUtils.parseInt(room_info.getCityId()),
                                        room_info.getCityName(), room_info.getCompany(), room_info.getIsOriginal(),
                                        room_info.getLastOnlineTime(), room_info.activityPic);
                                userRoomList.add(room);
                            }
                        }
                        Collections.sort(userRoomList, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareRooms((Room) lhs, (Room) rhs);
                            }

                            public int compareRooms(Room room1, Room room2) {
                                return (int) room2.getViewerNum() - (int) room1.getViewerNum();
                            }
                        });
                        // 将可能与关注重复的从房间列表中删除
                        if (roomList != null && !roomList.isEmpty()) {
                            Iterator<Room> it = roomList.iterator();
                            while (it.hasNext()) {
                                Room item = it.next();
                                int roomid = item.getRoomid();
                                for (int i = 0; i < userRoomList.size(); i++) {
                                    if (userRoomList.get(i).getRoomid() == roomid) {
                                        it.remove();
                                        break;
                                    }
                                }
                            }
                            updateAdapter();
                        }
                    } else {
                        userRoomList.clear();
                    }
                    // Writes the follow list in the JSON shape that initListeners reads back on
                    // the next start. hasSubscribe is always stored as false, and an empty list is
                    // saved as an empty data array.
                    JSONObject jsonObj = new JSONObject();
                    JSONArray array = new JSONArray();
                    if (userRoomList != null && !userRoomList.isEmpty()) {
                        try {
                            for (Room room : userRoomList) {
                                JSONObject item = new JSONObject();
                                item.put("hasSubscribe", false);
                                item.put("roomid", room.getRoomid());
                                item.put("status", room.getStatus());
                                item.put("userid", room.getUserid());
                                item.put("viewerNum", room.getViewerNum());
                                item.put("imgPath", room.getImgPath());
                                item.put("nickName", room.getNickName());
                                item.put("songName", room.getSongName());
                                item.put("isInterviewRoom", room.isInterviewRoom());
                                array.put(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    jsonObj.put("data", array);
                    saveCache(ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_ROOM_CACHE), jsonObj.toString());
                    refreshFollowGrid();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 20:
                handleBanner(msg);
                // Success resets the banner retry budget, so a later failure gets three new
                // attempts.
                bannerRetryCount = 0;
                break;

            case 17:
                Logger.info(logTag, "data load failed retry list times: " + listRetryCount);
                // The list is retried only while placeholders are on screen, so a failed page load
                // does not touch rooms already shown. listRetryCount++ < 3 allows retries at
                // counts 0, 1 and 2, and the fourth failure clears the placeholders and hides
                // loading.
                if (isPlaceholderShown()) {
                    if (listRetryCount++ < 3) {
                        getHandler().removeMessages(23);
                        getHandler().sendEmptyMessage(23);
                        // Leaves the switch without clearing, so the placeholder rows stay visible
                        // while message 23 runs the retry.
                        break;
                    }
                    roomList.clear();
                    updateAdapter();
                    hideLoading();
                }
                break;

            case 21:
                // The tip text and image depend on the network state at the time of the failure,
                // not on the failed request.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    statusTitle = getString(R.string.no_data);
                    emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_data_demonstration);
                } else {
                    statusTitle = getString(R.string.fx_network_error_tips);
                    emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
                }
                setupRefreshTip();
                Logger.info(logTag, "data load failed retry banner times: " + bannerRetryCount);
                // Retries banners only while none are loaded, at most three times per retry
                // budget.
                if (initAdapter()) {
                    requestRoomList();
                }
                break;

            case 16:
                // A successful room-type result resets the list retry budget. It is cached only
                // when non-empty, so an empty reply never overwrites an earlier good cache.
                listRetryCount = 0;
                hideLoading();
                SRoomTypeList roomTypeList = (SRoomTypeList) msg.obj;
                if (roomTypeList != null && roomTypeList.getRoomInfoList() != null
                        && !roomTypeList.getRoomInfoList().isEmpty()) {
                    saveCache(ConfigManager.getInstance().getString(ConfigKeys.ROOM_TYPE_LIST), roomTypeList);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The post-increment counts an attempt only when banners are empty. Counts 0, 1 and 2 return
     * true, and from 3 on it returns false until message 20 resets the count.
     */
    public boolean initAdapter() {
        return (banners.size() == 0 && bannerRetryCount++ < 3);
    }

    private boolean isPlaceholderShown() {
        return roomList.size() > 0 && roomList.get(0).getRoomid() == 0;
    }

    /**
     * A cache hit goes through the same message 20 path as a network result. A miss sends nothing
     * and waits for the network load.
     */
    private void requestBanner() {
        SIndexBanner bannerInfo = loadCache(ConfigManager.getInstance().getString(ConfigKeys.BANNER_CACHE),
                SIndexBanner.class);
        if (bannerInfo != null) {
            Message msg = getHandler().obtainMessage();
            msg.what = 20;
            msg.obj = bannerInfo;
            msg.sendToTarget();
        }
    }

    /**
     * Copies the new list into the shared banners list and restarts the carousel at size × 100.
     * The result is cached only when it is non-empty. Indicators are rebuilt even for a null list,
     * and updateIndicator(0) then marks dot 0 only if bannerCount is above zero.
     */
    private void handleBanner(Message msg) {
        SIndexBanner bannerInfo = (SIndexBanner) msg.obj;
        List<Banner> newList = bannerInfo.getBanner();
        if(newList!=null&& bannerAdapter!=null) {
        	bannerCount=newList.size();
	        banners.clear();
	        banners.addAll(newList);
	        bannerAdapter.setBanners(newList);
	        bannerAdapter.notifyDataSetChanged();
	        bannerGallery.setSelection(newList.size() * 100);
	        if (!newList.isEmpty()) {
	            saveCache(ConfigManager.getInstance().getString(ConfigKeys.BANNER_CACHE), bannerInfo);
	        }
        }
        updateIndicators();
        updateIndicator(0);
    }

    /**
     * Gallery positions grow without bound, so they are reduced modulo bannerCount. With 4
     * banners, position 403 maps to dot 3. The old dot is looked up by the id given in
     * updateIndicators. If it is not found, nothing changes and selectedIndicator stays as it was.
     */
    private void updateIndicator(int position) {
    	if(bannerCount==0){
    		return;
    	}
    	position=position%bannerCount;
    	
    	ImageViewCompat oldSelect=(ImageViewCompat) indicatorContainer.findViewById(selectedIndicator);
    	if(oldSelect!=null){
    		oldSelect.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_not_selecte));
    		ImageViewCompat newSelect=(ImageViewCompat) indicatorContainer.findViewById(position);
    		newSelect.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_selected));
    		selectedIndicator=position;
    	}
    }

    private AdapterView.OnItemSelectedListener bannerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
            updateIndicator(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    };

    private AdapterView.OnItemClickListener bannerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Nothing happens while offline, not even the statistics report.
            if (NetworkUtil.isConnected(getActivity())) {

                Logger.debug("HallStat", "banner击事件统计");
                UmsReporter.report(getActivity(), EventIds.bannerClick);

                if (banners != null && banners.size() > 0) {
                    // Maps the looping gallery position back to a real banner. With 5 banners,
                    // position 503 opens banners.get(3).
                    position = position % banners.size();
                    if (banners.size() > position)
                        BannerClickHandler.onBannerClick(getActivity(), banners.get(position));
                }
            }

        }
    };

    @Override
    protected DataLoadListener createRoomLogic() {
        // loadPage forwards paging to the room helper. reload is the full refresh: it shows the
        // spinner again, loads page 1, and reloads banners and the follow list together.
        return new DataLoadListener() {
            @Override
            public void loadPage(int page) {
                liveDataHelper.loadRooms(getActivity(), page);
            }

            @Override
            public void reload() {
                loadingView.setVisibility(View.VISIBLE);
				refreshTextLayout.setVisibility(View.GONE);
                liveDataHelper.loadRooms(getActivity(), 1);
                requestRoomList();
                requestFollowList();
            }
        };
    }

    @Override
    protected View getTopView() {
        return null;
    }

    @Override
    protected void onNoData() {
        statusTitle = getString(R.string.no_data);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_data_demonstration);
        setupRefreshTip();
    }

    @Override
    protected void onEmptyRefresh() {
        // Without a connection an empty result is treated as a network error. On any working
        // connection an empty result shows the service-maintenance tip.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError();
        } else {
            statusTitle = getString(R.string.fx_no_service);
            emptyDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
            setupRefreshTip();
        }
    }

    private void showNetworkError() {
        statusTitle = getString(R.string.fx_network_error_tips);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
        setupRefreshTip();
    }

    /**
     * Checks the connection before refreshing, so tapping the tip offline only redraws the network
     * error.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtil.isConnected(getActivity())) {
                requestRefresh(false);
            } else {
                showNetworkError();
            }
        }
    };

    private void requestFollowList() {
        // Only a positive user id counts as logged in, and logged-out users make no follow
        // request.
        if (GlobalUser.getFanxingId() > 0) {
            followDataHelper.loadAboutMeList("follow", 1);
        }
    }

    private GridRowAdapter.OnItemClickListener followItemClickListener = new GridRowAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int row, int position) {
            // Positions outside the shown subset are ignored, for example a stale click after the
            // grid shrank.
            if (displayRoomList == null || position >= displayRoomList.size() || position < 0) {
                return;
            }

            if (NetworkUtil.isConnected(getActivity())) {
                if (roomAdapter2.getClickMode() == RoomListAdapter.ClickMode.CHOICE_MULTIPLE) {
                    roomAdapter2.toggleChecked(position);
                } else {
                    long clickTime = System.currentTimeMillis();
                    // Clicks within 2000 ms of the last room entry are dropped, and rows with
                    // roomid 0 are ignored. lastClickTime is updated only on the non-interview
                    // path, so interview rooms are not rate-limited by their own clicks.
                    if (clickTime - lastClickTime > 2000) {
                        int roomid = displayRoomList.get(position).getRoomid();
                        if (roomid == 0)
                            return;
                        if (displayRoomList.get(position).isInterviewRoom()) {
                            BannerClickHandler.handleInterview(getActivity(), roomid, roomid);
                        } else {
                            String songName = displayRoomList.get(position).getSongName();
                            // The song name is handed to SongNameChecker before entering the room
                            // through the PC live-room entry path.
                            SongNameChecker.setSongName(songName);
                            new EnterProxyBuilder().setContext(getActivity()).setSource(Source.KAN_CLASS)
                                    .setLiveRoomType(LiveRoomType.PC).setRoomId(displayRoomList.get(position).getRoomid())
                                    .build().enter();
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                }
            }

        }
    };

    private boolean followHeaderAdded = false;

    /**
     * Shows at most six followed rooms in two columns. With 8 followed rooms, subList(0, 6) yields
     * three rows. subList is a view backed by userRoomList, so both share the same Room objects,
     * and all of them get hasSubscribe reset to false. The header is removed and then added back
     * only when logged in, so it is never added twice. An empty follow list removes it.
     */
    private void refreshFollowGrid() {
        if (userRoomList != null && !userRoomList.isEmpty()) {

            displayRoomList = userRoomList;

            for (Room room : userRoomList) {
                room.setHasSubscribe(false);
            }
            if (userRoomList.size() > 6) {
                displayRoomList = userRoomList.subList(0, 6);
            }

            roomAdapter2 = new RoomListAdapter(getActivity(), displayRoomList);
            followAdapter = new GridRowAdapter<RoomListAdapter>(getActivity(), roomAdapter2);
            followAdapter.setColumnCount(2);
            followAdapter.setOnItemClickListener(followItemClickListener);
            followGrid.setAdapter(followAdapter);

            if (followHeaderAdded) {
                try {
                    ((ListView) listView.getRefreshableView()).removeHeaderView(followHeaderView);
                    followHeaderAdded = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (GlobalUser.getFanxingId() > 0 && !followHeaderAdded) {
                ((ListView) listView.getRefreshableView()).addHeaderView(followHeaderView);
                followHeaderAdded = true;
            }
        } else {
            if (followHeaderAdded) {
                try {
                    ((ListView) listView.getRefreshableView()).removeHeaderView(followHeaderView);
                    followHeaderAdded = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After login, the follow list is fetched so the grid header can appear without a manual
     * refresh.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        requestFollowList();
    }

    /**
     * A follow moves the room from roomList into userRoomList and re-sorts by viewers. An unfollow
     * moves it back to the end of roomList without sorting. If the roomid is not in the source
     * list, nothing moves, but the views are still refreshed.
     */
    public void onEventMainThread(AboutMeEvent event) {
        if (event != null) {
            int roomid = event.roomid;
            if (event.isAboutme) {
                Room room = null;
                if (roomList != null && !roomList.isEmpty()) {
                    Iterator<Room> it = roomList.iterator();
                    while (it.hasNext()) {
                        Room item = it.next();
                        if (roomid == item.getRoomid()) {
                            it.remove();
                            room = item;
                            break;
                        }
                    }
                }
                if (room != null) {
                    userRoomList.add(room);
                    Collections.sort(userRoomList, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareRooms((Room) lhs, (Room) rhs);
                        }

                        public int compareRooms(Room room1, Room room2) {
                            return (int) room2.getViewerNum() - (int) room1.getViewerNum();
                        }
                    });
                }
                if (roomList != null && !roomList.isEmpty()) {
                    updateAdapter();
                }
                refreshFollowGrid();
            } else {
                if (userRoomList != null && !userRoomList.isEmpty()) {
                    Iterator<Room> it = userRoomList.iterator();
                    Room room = null;
                    while (it.hasNext()) {
                        Room item = it.next();
                        if (roomid == item.getRoomid()) {
                            it.remove();
                            room = item;
                            break;
                        }
                    }
                    if (room != null) {
                        roomList.add(room);
                    }
                    if (roomList != null && !roomList.isEmpty()) {
                        updateAdapter();
                    }
                    refreshFollowGrid();
                }
            }
        }
    }

    /**
     * Only the header is removed. userRoomList keeps its rooms until the next follow result or
     * AboutMeEvent rebuilds the grid.
     */
    public void onEventMainThread(LogoutSuccessEvent event) {
        try {
            ((ListView) listView.getRefreshableView()).removeHeaderView(followHeaderView);
            followHeaderAdded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTitle() {
        return mActivity.getString(R.string.main_live);
    }

}
