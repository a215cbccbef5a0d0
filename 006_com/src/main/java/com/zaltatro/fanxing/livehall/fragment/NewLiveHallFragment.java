/*
 * A live-hall list screen: a pull-to-refresh list whose header holds a banner gallery and ten
 * entrance buttons, filled by several asynchronous loaders that all report back as Messages to one
 * Handler. The loaders cover index sections, paged hot rooms, followed rooms, city or province
 * rooms, banners and song names. The handler merges each result into shared fields (hallIndex,
 * followedRooms, cityRoomList, popRoomList) and calls bindHallData, which rebuilds the flat
 * hallList of title rows and two-room rows for RoomListAdapter, dropping repeated room ids. The
 * flags isGuest and cityLoadFinished, together with loadOffset, decide when loadRemainingRooms
 * runs after the followed and city results. The same handler also runs a 15-second song-name poll,
 * the delayed new-data tip and the download popup, while EventBus handlers react to login, logout,
 * city changes and follow changes.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.CommonFlags;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LogoutSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.statistics.AppConstants;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.information.myfollower.MyNewFollowerFragment;
import com.zaltatro.fanxing.livehall.adapter.BannerAdapter;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.bean.FxItemBean;
import com.zaltatro.fanxing.livehall.bean.HallListItem;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.logic.InterviewRoomLauncher;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.LiveHallItemClickHandler;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.IndexDataHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.LiveDataHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.liveroom.activity.FxAppDownloadHelper;
import com.zaltatro.fanxing.liveroom.activity.FxAppDownloadTimeProtocol;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.liveroom.helper.RoomSongHelper;
import com.zaltatro.fanxing.main.stats.MainStats;
import com.zaltatro.fanxing.main.entity.CityChangeEvent;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerMobileLiveRoomActivity;
import com.zaltatro.fanxing.pro.imp.Banner;
import com.zaltatro.fanxing.pro.imp.CityLbsList;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SIndexBanner;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.LiveHallIndex;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.LocationManager;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.widget.FxBannerGallery;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.zaltatro.fanxing.R;

public class NewLiveHallFragment extends DelegateFragment{
	private String TAG = NewLiveHallFragment.class.getSimpleName();
	protected PullToRefreshListView refreshListView;
	private RoomListAdapter liveListAdapter;
	private View firstLoadingView;
	private LiveDataHelper liveDataHelper;
	private IndexDataHelper indexDataHelper;
	/**
	 * Hot-list page to request next; reset to 1 by refreshData and by refresh, and raised only in
	 * the hot-list case when a full page arrives.
	 */
	private int pageIndex = 1;
	/**
	 * A hot page holding fewer rooms than this means no further pages; the same value caps the hot
	 * request size.
	 */
	private int pageSize = 80;
	/**
	 * Gates requestProxy.loadPage and the pull-up gesture; set true on every refresh end and false
	 * once a short hot page arrives.
	 */
	protected boolean hasMore = true;
	/**
	 * Counts automatic index reloads triggered by an empty result; shouldRetryEmpty allows three,
	 * and a banner result sets it back to 0.
	 */
	private int emptyRetryCount = 0;
	private FxBannerGallery bannerGallery;
	private BannerAdapter bannerAdapter;
	private View bannerHeaderView, emptyView;
	private LinearLayout bannerIndicatorContainer;
	/**
	 * Size of the last banner result, used as the modulus in updateBannerIndicator; 0 disables
	 * indicator updates.
	 */
	private int bannerCount = 0;
	/**
	 * View id of the indicator dot that is currently drawn as selected.
	 */
	private int selectedBannerIndex = 0;
	private View refreshLayout;
	private TextView emptyText;
	private ImageViewCompat emptyImage;
	private View loadingView;
	protected View followGuideView;
	/**
	 * Banner data read by the click listener, the indicator code and shouldRetryEmpty;
	 * handleBannerMessage refills this list in place rather than replacing it.
	 */
	private List<Banner> banners = new ArrayList<Banner>();
	private Drawable emptyIcon;
	private String emptyTitle = "";
	private String emptySubtitle = "";
	/**
	 * Merged hall data; null until the first index, hot or city result arrives, and while null
	 * bindHallData builds only the follow section.
	 */
	private LiveHallIndex hallIndex = null;
	private List<HallListItem> hallList = new ArrayList<HallListItem>();
	/**
	 * City rooms kept apart from hallIndex so they can be put back onto a new hallIndex when an
	 * index result replaces it.
	 */
	private List<RoomInfo> cityRoomList = null;
	/**
	 * Created in onViewCreated; bindHallData calls isEmpty on it, so it must be non-null before
	 * the first bind.
	 */
	private List<RoomInfo> followedRooms;
	/**
	 * Latest hot page, kept apart from hallIndex for the same reason as cityRoomList.
	 */
	private List<RoomInfo> popRoomList = null;
	private View newDataTipView;
	private TextView bannerTitle;
	/**
	 * Room ids already placed during one bindHallData pass; cleared at the start of each pass and
	 * filled by pickUniqueRooms.
	 */
	private List<Integer> roomIdList;
	private SkinInverseBtn retryButton;
	private RefreshMode refreshMode = RefreshMode.PullDown;
	private SongNameHelper songNameHelper;
	private ListDataLogic requestProxy;
	private RelativeLayout downloadBar;
	private ImageView downloadIcon;
	private ImageView downloadCloseIcon;
	/**
	 * Static, so a close tap keeps affecting every instance of this fragment for the life of the
	 * process.
	 */
	private static boolean downloadBarClosed = false;
	public boolean reportEnabled = false;
	/**
	 * Elapsed-realtime mark taken in onResume when reporting is on; onPause reports page duration
	 * only when it is above 0.
	 */
	public long resumeTime = -1;
	/**
	 * Set by tapping the new-data tip; the next bindHallData scrolls to the top and then clears
	 * it.
	 */
	public boolean scrollToTopOnLoad = false;
	private LinearLayout titleContainer;
	/**
	 * When true, bindHallData restarts the song-name poll so newly shown rooms get song names.
	 */
	boolean pendingUiUpdate = false;
	protected long lastRoomEnterTime = System.currentTimeMillis();
	/**
	 * Count of rooms already shown from the followed and city lists, passed to loadRemainingRooms.
	 * Example: 5 followed rooms arrive first (offset 5), then 20 city rooms with isGuest true give
	 * 25; it is reset to 0 on each refresh.
	 */
	private int loadOffset = 0;
	/**
	 * True when no user id was set at refresh time (no followed request is made) or after the
	 * followed result or its failure arrives; together with cityLoadFinished it decides when
	 * remaining rooms are requested.
	 */
	private boolean isGuest = false;
	/**
	 * False while a city or province request is in flight; true when none is needed or its result
	 * has arrived.
	 */
	private boolean cityLoadFinished = true;
	private String cityId = "";
	private String cityName = "";
	private boolean isProvinceMode = false;
	private String provinceId = "";
	private List<LiveClassifyItem.ItemName> classifyItems;
	/**
	 * When true, a tap on the empty view does nothing and only the retry button reloads.
	 */
	private boolean networkError = false;
	private LinearLayout entranceLineOne,entranceLineTwo;
	/** 入口按钮 */
	private LinearLayout[] entranceLines = new LinearLayout[10];
	/** 每个点击事件回调 */
	private LiveHallItemClickHandler entranceGrid;

	/**
	 * Every data helper is built with this handler, so all results, timers and runnables run on
	 * its thread through handleMessage.
	 */
	Handler uiHandler = new LiveHallHandler(this);
	private LoginReceiver loginReceiver;

	/**
	 * Holds the fragment through a WeakReference, so a message that arrives after the fragment has
	 * been collected is ignored instead of touching it.
	 */
	private static class LiveHallHandler extends Handler {

		WeakReference<NewLiveHallFragment> fragmentRef;

		public LiveHallHandler(NewLiveHallFragment fra) {
			this.fragmentRef = new WeakReference<NewLiveHallFragment>(fra);
		}

		public void handleMessage(Message msg) {
			NewLiveHallFragment liveHallFragment = fragmentRef.get();
			if (liveHallFragment != null) {
				switch (msg.what) {
				/* 刷新成功 */
				case 1:
					// Index result: the new object replaces hallIndex, and the city and hot lists
					// from their own requests are attached again so they survive the replacement.
					LiveHallIndex typeList = (LiveHallIndex) msg.obj;
					if (typeList != null) {
						liveHallFragment.hallIndex = LiveHallIndex.class
								.cast(typeList);
						if (liveHallFragment.cityRoomList != null) {
							liveHallFragment.hallIndex.cityRoomList = liveHallFragment.cityRoomList;
						}
						if (liveHallFragment.popRoomList != null) {
							liveHallFragment.hallIndex.popList = liveHallFragment.popRoomList;
						}

						liveHallFragment.pendingUiUpdate = true;
						liveHallFragment.bindHallData();
					} else {
						liveHallFragment.showNoDataState();
					}
					// 加载结果埋点
					if ((typeList != null) && (0 < typeList.getAllRoomInfoCount())) {
						Logger.info(liveHallFragment.TAG,"直播页加载成功MSG_LIST_REFERSH_SUCCESS");
						RecognizeStats.reportSuccess(liveHallFragment.getActivity(),
								100102);
						liveHallFragment.recordProtocolResultWithCount(1,
								true,typeList.getAllRoomInfoCount());
					} else {
						Logger.info(liveHallFragment.TAG,"直播页加载失败MSG_LIST_REFERSH_FAIL in else");
						RecognizeStats.reportFail(liveHallFragment.getActivity(),
								100102);
					}
					// Whether or not data came back, the refresh animation ends and both pull
					// directions are enabled again.
					liveHallFragment.refreshListView.onRefreshComplete();
					liveHallFragment.hasMore = true;
					liveHallFragment.refreshListView.setMode(Mode.BOTH);
					break;
				// 刷新失败
				case 2:
					// Index failure: the list is reset the same way as on success, so the user can
					// pull again.
					Logger.info(liveHallFragment.TAG,"直播页加载失败MSG_LIST_REFERSH_FAIL");
					// 加载失败埋点
					RecognizeStats.reportFail(liveHallFragment.getActivity(),
							100102);
					liveHallFragment.refreshListView.onRefreshComplete();
					liveHallFragment.hasMore = true;
					liveHallFragment.refreshListView.setMode(Mode.BOTH);
					liveHallFragment.recordProtocolResult(1, false);
					break;
				// Hot-list page. When hallIndex.popList already exists the page is appended to it,
				// so pages accumulate; after a refresh popList is a new empty list, so the first
				// page fills it.
				case 3:
					SRoomTypeList hotList = (SRoomTypeList) msg.obj;
					if (hotList != null) {
						liveHallFragment.popRoomList = hotList.getRoomInfoList();
						if(liveHallFragment.hallIndex  == null){
							liveHallFragment.hallIndex = new LiveHallIndex();
						}
						if(liveHallFragment.cityRoomList != null) {
							liveHallFragment.hallIndex.cityRoomList = liveHallFragment.cityRoomList;
						}
						if(liveHallFragment.hallIndex.popList != null && liveHallFragment.popRoomList != null){
							liveHallFragment.hallIndex.popList.addAll(liveHallFragment.popRoomList);
						}else{
							liveHallFragment.hallIndex.popList = liveHallFragment.popRoomList;
						}

						// Example with pageSize 80: a page of 80 raises pageIndex and keeps
						// pull-up on; a page of 35 sets hasMore false and allows only pull-down.
						// An empty page leaves paging state unchanged.
						if (liveHallFragment.popRoomList != null && !liveHallFragment.popRoomList.isEmpty()) {
							if (liveHallFragment.popRoomList.size() < liveHallFragment.pageSize) {
								liveHallFragment.hasMore = false;
								liveHallFragment.refreshListView.setMode(Mode.PULL_FROM_START);
							} else {
								liveHallFragment.hasMore = true;
								liveHallFragment.pageIndex++;
								liveHallFragment.refreshListView.setMode(Mode.BOTH);
							}
						}
						liveHallFragment.pendingUiUpdate = true;
						liveHallFragment.bindHallData();
						liveHallFragment.recordProtocolResultWithCount(2,
								true,liveHallFragment.popRoomList == null ? 0 : liveHallFragment.popRoomList.size());
					}
					liveHallFragment.refreshListView.onRefreshComplete();
					break;
				case 4:
					liveHallFragment.recordProtocolResult(2, false);
					break;
				// Followed-room result. The response list itself becomes followedRooms, and the
				// old list is emptied before it is replaced.
				case 5: {
					try {
						SRoomAboutMeList aboutMeList = (SRoomAboutMeList) msg.obj;
						List<RoomInfo> roomInfoList = aboutMeList.getRoomInfoList();
						// 把关注过得而且正在直播的存起来
						if ((roomInfoList != null) && !roomInfoList.isEmpty()) {
							liveHallFragment.followedRooms.clear();
							liveHallFragment.followedRooms = roomInfoList;
						} else {
							liveHallFragment.followedRooms.clear();
						}
						JSONObject json = new JSONObject();
						JSONArray jsonArr = new JSONArray();
						if ((liveHallFragment.followedRooms != null) && !liveHallFragment.followedRooms.isEmpty()){
							try {
								// 过滤其他状态
								Iterator<RoomInfo> iterator = liveHallFragment.followedRooms.iterator();
								while(iterator.hasNext()){
									RoomInfo info = iterator.next();
									int status = info.getStatus();
									if(status != 1 && status != 2){
										iterator.remove();
									}
								}
								for (RoomInfo r : liveHallFragment.followedRooms) {
									JSONObject j = new JSONObject();
									// Each kept room is written as a JSON object with hasSubscribe
									// always false; the array is cached under the ABOUT_ME_CACHE
									// key even when it is empty.
									j.put("hasSubscribe",false);
									j.put("roomid",r.getRoomId());
									j.put("status",r.getStatus());
									j.put("userid",r.getUserId());
									j.put("viewerNum",r.getViewerNum());
									j.put("imgPath",r.getImgPath());
									j.put("nickName",r.getNickName());
									j.put("songName",r.getSongName());
									j.put("isInterviewRoom",r.getIsInterviewRoom());
									jsonArr.put(j);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
						json.put("data",jsonArr);
						liveHallFragment.cacheData(ConfigManager.getInstance().getString(ConfigKeys.ABOUT_ME_CACHE),json.toString());
						liveHallFragment.pendingUiUpdate = true;

						// Marks the followed step as done. If the city step has already finished,
						// the followed count is added to the city count already in loadOffset;
						// otherwise loadOffset starts from the followed count and the city result
						// adds to it later.
						liveHallFragment.isGuest = true;
						if (liveHallFragment.followedRooms != null) {
							if (liveHallFragment.cityLoadFinished) {
								liveHallFragment.loadOffset = liveHallFragment.loadOffset + liveHallFragment.followedRooms.size();
							} else {
								liveHallFragment.loadOffset = liveHallFragment.followedRooms.size();
							}
						}

						// When the city step has finished, this bind also requests the remaining
						// rooms, because isGuest is now true.
						liveHallFragment.bindHallData();

						liveHallFragment.recordProtocolResultWithCount(3,true,roomInfoList == null ? 0 : roomInfoList.size());
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				}
				// Followed-room failure: with the city step done, remaining rooms are requested at
				// once; otherwise isGuest is set so the bind after the city result requests them.
				case 6:
					// 同城已加载完成时继续加载剩余房间，否则等同城结果返回后再加载
					if (liveHallFragment.cityLoadFinished) {
						liveHallFragment.liveDataHelper.loadRemainingRooms(
								liveHallFragment.getActivity(), liveHallFragment.loadOffset);
					} else {
						liveHallFragment.isGuest = true;
					}
					liveHallFragment.recordProtocolResult(3, false);
					break;
				// City result. It is attached to hallIndex, created if needed, along with the last
				// hot page.
				case 9:
					CityLbsList cityList = (CityLbsList) msg.obj;
					liveHallFragment.cityLoadFinished = true;
					if ((cityList != null) && (cityList != null)) {
						liveHallFragment.cityRoomList = cityList.getRoomInfoList();
						if (liveHallFragment.hallIndex == null) {
							liveHallFragment.hallIndex = new LiveHallIndex();
						}
						if (liveHallFragment.popRoomList != null) {
							liveHallFragment.hallIndex.popList = liveHallFragment.popRoomList;
						}
						liveHallFragment.hallIndex.cityRoomList = liveHallFragment.cityRoomList;
						if (liveHallFragment.cityRoomList != null) {
							if (!liveHallFragment.cityRoomList.isEmpty()) {
								// Example: with isGuest true and 3 followed rooms already counted,
								// 12 city rooms make loadOffset 15; with isGuest false it becomes
								// 12 and the followed result adds its own count later.
								if (liveHallFragment.isGuest) {
									liveHallFragment.loadOffset = liveHallFragment.loadOffset + liveHallFragment.cityRoomList.size();
								} else {
									liveHallFragment.loadOffset = liveHallFragment.cityRoomList.size();
								}
								// The adapter state is reset and the data invalidated so rows
								// built over the previous city list are redrawn.
								if(liveHallFragment.liveListAdapter != null) {
									liveHallFragment.liveListAdapter.resetState();
									liveHallFragment.liveListAdapter
											.notifyDataSetChanged();
									liveHallFragment.liveListAdapter.notifyDataSetInvalidated();
								}
							}
						}
						liveHallFragment.bindHallData();
					}
					liveHallFragment.refreshListView.onRefreshComplete();
					liveHallFragment.recordProtocolResultWithCount(4, true,liveHallFragment.cityRoomList == null ? 0 : liveHallFragment.cityRoomList.size());
					break;
				// City failure: if the followed step has not finished, remaining rooms are
				// requested directly from the current offset.
				case 10: {
					if (!liveHallFragment.isGuest) {
						liveHallFragment.liveDataHelper.loadRemainingRooms(
								liveHallFragment.getActivity(),
								liveHallFragment.loadOffset
						);
					}
					liveHallFragment.recordProtocolResult(4, false);
					break;
				}
				// Province result, handled the same way as the city result, but no protocol result
				// is recorded for it.
				case 294: {
					SRoomAreaList cityAreaList = (SRoomAreaList) msg.obj;
					liveHallFragment.cityLoadFinished = true;
					if ((cityAreaList != null)&&(cityAreaList.getRoomInfoList() != null)) {
						liveHallFragment.cityRoomList = cityAreaList.getRoomInfoList();
						if (liveHallFragment.hallIndex == null) {
							liveHallFragment.hallIndex = new LiveHallIndex();
						}
						if (liveHallFragment.popRoomList != null) {
							liveHallFragment.hallIndex.popList = liveHallFragment.popRoomList;
						}
						liveHallFragment.hallIndex.cityRoomList = liveHallFragment.cityRoomList;
						if (liveHallFragment.cityRoomList != null) {
							if (!liveHallFragment.cityRoomList.isEmpty()) {
								if (liveHallFragment.isGuest) {
									liveHallFragment.loadOffset = liveHallFragment.loadOffset + liveHallFragment.cityRoomList.size();
								} else {
									liveHallFragment.loadOffset = liveHallFragment.cityRoomList.size();
								}
								if(liveHallFragment.liveListAdapter != null) {
									liveHallFragment.liveListAdapter.resetState();
									liveHallFragment.liveListAdapter.notifyDataSetChanged();
									liveHallFragment.liveListAdapter.notifyDataSetInvalidated();
								}
							}
						}
						liveHallFragment.bindHallData();
					}
					liveHallFragment.refreshListView.onRefreshComplete();
					break;
				}

				// Province failure, handled like the city failure but without a protocol record.
				case 295: {
					if (!liveHallFragment.isGuest) {
						liveHallFragment.liveDataHelper.loadRemainingRooms(liveHallFragment.getActivity(), liveHallFragment.loadOffset);
					}
					break;
				}

				case 18:
					// Song-name result; the success is reported before handleSongNames writes the
					// names into the rows.
					Logger.info("Kestrel","MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
					RecognizeStats.reportSuccess(liveHallFragment.getActivity(),
							100106);
					liveHallFragment.handleSongNames(msg);
					break;
				case 19:
					Logger.info("Kestrel","MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
					RecognizeStats.reportFail(liveHallFragment.getActivity(),
							100106);
					liveHallFragment.refreshListView.onRefreshComplete();
					break;
				// Banner result; resetting the retry counter lets a later empty result retry the
				// index again.
				case 20:
					liveHallFragment.handleBannerMessage(msg);
					liveHallFragment.emptyRetryCount = 0;
					break;

				// Empty result: with a connection the no-data view is shown and, while no banners
				// exist, the index is reloaded up to three times; without one the offline view is
				// shown.
				case 21:
					if (NetworkUtils.isNetworkConnected(liveHallFragment.getActivity())) {
						liveHallFragment.emptyTitle = liveHallFragment.getString(ResourceIds.StringIds.no_data);
						liveHallFragment.emptyIcon = liveHallFragment
								.getResources().getDrawable(
										R.drawable.fx_no_data);
						liveHallFragment.showEmptyState();
						if (liveHallFragment.shouldRetryEmpty()) {
							liveHallFragment.loadIndexData();
						}
						liveHallFragment.recordProtocolResult(5, false);
					} else {
						liveHallFragment.showOfflineState();
					}
					break;
				case 1111016:
					liveHallFragment.showNetworkErrorState();
					break;
				// Sent on a pull-up; it shows the refresh state and requests the next hot page.
				case 22:
					liveHallFragment.pullRefreshNow();
					break;

				// Load error: rows already on screen are kept and only a network error notice is
				// shown; an empty list switches to the error view instead.
				case 26:
					if (liveHallFragment.refreshListView != null
							&& liveHallFragment.refreshListView.isRefreshing()) {
						liveHallFragment.refreshListView.onRefreshComplete();
					}
					if (liveHallFragment.liveListAdapter != null&& !liveHallFragment.liveListAdapter.isEmpty()) {
						NetworkChecker.showNetworkError(liveHallFragment.mActivity);
					} else {
						liveHallFragment.showLoadError();
					}
					break;
				// Sent when the new-data tip is tapped: it hides the tip, shows the refreshing
				// state and reloads everything.
				case 27:// 隐藏刷新布局
					liveHallFragment.newDataTipView.setVisibility(View.GONE);
					liveHallFragment.refreshListView.onRefreshing();
					liveHallFragment.refreshData();
					break;
				// Tip timer: the tip appears only when the hall already shows rooms, and
				// scrollToTopOnLoad stays false until the tip is tapped.
				case 28:
					if ((liveHallFragment.hallIndex == null)|| (liveHallFragment.hallIndex.getAllRoomInfoCount()<= 0)) {
						liveHallFragment.newDataTipView.setVisibility(View.GONE);
					} else {
						liveHallFragment.newDataTipView.setVisibility(View.VISIBLE);
						liveHallFragment.scrollToTopOnLoad = false;
						Logger.info(liveHallFragment.TAG,"弹出”直播有更新，请点击刷新”");
						UmsReporter.onEventWithValue(liveHallFragment.mActivity,"fx_show_newlivetips", "1");
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private enum RefreshMode {
		PullDown, PullUp
	}

	/**
	 * Inflates the screen and, without a parent, the banner header and the empty view;
	 * initAdapters later attaches them as the list header and the list's empty view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
		View view = inflater.inflate(
				R.layout.fx_livehall_fragment, container, false);
		this.refreshListView = ((PullToRefreshListView) view
				.findViewById(R.id.fx_livehall_listview));
		this.firstLoadingView = view
				.findViewById(R.id.fx_livehall_first_loading_view);
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		bannerHeaderView = inflater.inflate(R.layout.fx_livehall_banner, null);
		entranceLineOne = (LinearLayout) bannerHeaderView.findViewById(R.id.fx_line_one);
		entranceLineTwo = (LinearLayout) bannerHeaderView.findViewById(R.id.fx_line_two);
		emptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
		return view;
	}

	/**
	 * Set-up order matters: city info is read before any load, views are found before listeners
	 * are attached to them, and initAdapters creates the data helpers that the refresh delayed by
	 * 400 ms uses.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(TAG, "onViewCreated");
		if (hallList == null) {
			hallList = new ArrayList<HallListItem>();
		}
		if (followedRooms == null) {
			followedRooms = new ArrayList<RoomInfo>();
		}
		if (roomIdList == null) {
			roomIdList = new ArrayList<Integer>();
		}

		loadCityInfo();
		initViews(view);
		// initViews hides the top container and initTitleBar makes it visible again with the title
		// view, so these two calls must stay in this order.
		initTitleBar(view);
		initListeners();
		initAdapters();
		initClassifyItems();
		registerLoginReceiver();
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshData();
			}
		}, 400);
		checkDownloadPopup();
	}

	/**
	 * Queues a delayed message only when an index exists but holds no rooms, removing an earlier
	 * copy first so at most one is pending.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (hallIndex != null && hallIndex.getAllRoomInfoCount() == 0) {
			Logger.debug(TAG, "onActivityCreated MSG_REFRESH_DATA");
			uiHandler.removeMessages(23);
			uiHandler.sendEmptyMessageDelayed(23, 600);
		}
		Logger.debug(TAG, "onActivityCreated");
	}

	/**
	 * Ends any refresh animation left running and records the resume time for duration reporting
	 * when reporting is enabled.
	 */
	public void onResume() {
		super.onResume();
		refreshListView.onRefreshComplete();
		if (reportEnabled) {
			UmsReporter.onPageResume(getActivity());
			resumeTime = SystemClock.elapsedRealtime();
		}
		Logger.debug(TAG, "onResume..");
		if (newDataTipView.getVisibility() == View.VISIBLE) {
		}
	}

	/**
	 * The song-name runnable is removed before it is posted, so only one 15-second loop runs at a
	 * time.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		uiHandler.removeCallbacks(songNameUpdater);
		uiHandler.post(songNameUpdater);
	}

	/**
	 * Reports page duration and cancels a pending download popup so it cannot appear after the
	 * page is left.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (reportEnabled && (resumeTime > 0)) {
			UmsReporter.onPageDuration(getActivity(), AppConstants.EVENT_LIVE_HALL_DURATION, resumeTime);
		}
		if(uiHandler != null && downloadPopupRunnable != null) {
			uiHandler.removeCallbacks(downloadPopupRunnable);
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		uiHandler.removeCallbacks(songNameUpdater);
		if(uiHandler != null && downloadPopupRunnable != null) {
			uiHandler.removeCallbacks(downloadPopupRunnable);
		}
	}

	/**
	 * Stops the gallery's auto scroll and song polling, and unregisters the receiver that
	 * onViewCreated registered.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		this.bannerGallery.setOnItemSelectedListener(null);
		this.bannerGallery.stopAutoScroll();
		removeIgnoredView(bannerGallery);
		uiHandler.removeCallbacks(songNameUpdater);
		unregisterLoginReceiver();
		FxAppDownloadHelper fxAppDownloadHelper =
				new FxAppDownloadHelper(mActivity);
		fxAppDownloadHelper.unregisterInstallReceiver();
	}

	/**直播大厅分类列表
	 */
	private void initClassifyItems() {
		// Entries pair the numeric ids 1 to 5, 8 and 7 with section names; openHallSection uses
		// the same numbers as section data types.
		classifyItems = new ArrayList<>();
		classifyItems.add(new LiveClassifyItem.ItemName(1,getResources().getString(ResourceIds.StringIds.main_anchor_good_sound),null));
		classifyItems.add(new LiveClassifyItem.ItemName(2,getResources().getString(ResourceIds.StringIds.main_anchor_idol),null));
		classifyItems.add(new LiveClassifyItem.ItemName(3,getResources().getString(ResourceIds.StringIds.main_anchor_new_sound),null));
		classifyItems.add(new LiveClassifyItem.ItemName(4,getResources().getString(ResourceIds.StringIds.main_anchor_show),null));
		classifyItems.add(new LiveClassifyItem.ItemName(5,getResources().getString(ResourceIds.StringIds.main_anchor_mood),null));
		classifyItems.add(new LiveClassifyItem.ItemName(8,getResources().getString(ResourceIds.StringIds.main_anchor_pop),null));
		classifyItems.add(new LiveClassifyItem.ItemName(7,getResources().getString(ResourceIds.StringIds.main_anchor_recommend),null));
	}

	/**
	 * Also schedules the first new-data tip check one minute after the views are set up.
	 */
	private void initViews(View view) {
		view.findViewById(R.id.fx_live_classify_top_container).setVisibility(View.GONE);
		bannerGallery = (FxBannerGallery) bannerHeaderView.findViewById(R.id.fx_livehall_banner_gallery);
		bannerIndicatorContainer = (LinearLayout) bannerHeaderView.findViewById(R.id.fx_livehall_indicator_container);
		this.refreshLayout = emptyView.findViewById(R.id.fx_livehall_refresh_text);
		this.emptyText = ((TextView) this.refreshLayout.findViewById(R.id.fx_common_refresh_text));
		this.emptyImage = ((ImageViewCompat) this.refreshLayout.findViewById(R.id.fx_common_refresh_img));
		this.loadingView = emptyView
				.findViewById(R.id.fx_livehall_loading_view);
		this.retryButton = (SkinInverseBtn)emptyView
				.findViewById(R.id.login_bt);
		this.retryButton.setText("点击重试");
		this.newDataTipView = view
				.findViewById(R.id.fx_live_refresh); // 刷新按钮
		this.followGuideView = view
				.findViewById(R.id.fx_listaboutme_follow_guide);
		this.newDataTipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scrollToTopOnLoad = true;
				uiHandler
						.sendEmptyMessage(27);
				UmsReporter.onEventWithValue(mActivity, "fx_click_show_newlivetips", "1");
			}
		});

		// 1分钟后检查直播厅是否有更新
		uiHandler.sendEmptyMessageDelayed(
				28, 60 * 1000);
		// The banner title lives in the header view, which is why it is found there and not in the
		// fragment layout.
		bannerTitle = (TextView) bannerHeaderView
				.findViewById(R.id.fx_livehall_banner_title);

		downloadBar =
				(RelativeLayout) view.findViewById(R.id.fx_livehall_downloadfx_rl);
		downloadIcon =
				(ImageView) view.findViewById(R.id.fx_livehall_downloadfx_iv);
		downloadCloseIcon =
				(ImageView) view.findViewById(R.id.fx_livehall_downloadfx_close_iv);
		updateDownloadBar();
	}

	/**
	 * Adds the common title view to the top container and sets its centered title and a search
	 * icon that opens SearchIndexFragment.
	 */
	private void initTitleBar(View view){
		titleContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);
		View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_common_title, null);
		titleContainer.setVisibility(View.VISIBLE);
		view.findViewById(R.id.comm_statusbar_view).setVisibility(View.VISIBLE);
		titleContainer.addView(titleView);
		NetworkUtils.fitStatusBar(view.findViewById(R.id.comm_statusbar_view),getActivity(),true);

		// 标题
		enableTitleDelegate();
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setTitleCentered(true);
		getTitleDelegate().setTitle("繁星直播");

		getTitleDelegate().setRightIcon(true, R.drawable.fx_search_index_icon, new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				startFragment(SearchIndexFragment.class, b);
				UmsReporter.onEvent(getActivity(), "fx_click_artslive_filter");
				UmsReporter.onEvent(getActivity(),"fx_click_livelist_allbtn");
			}
		});

	}

	/**
	 * Reads the selected city or province from CityLbsLiveFragment's static fields; outside
	 * province mode an empty city id or name falls back to the location manager. Any exception
	 * leaves the fields as they were.
	 */
	public void loadCityInfo() {
		try {
			this.isProvinceMode = CityLbsLiveFragment.isProvinceSelected;
			this.cityId = CityLbsLiveFragment.currentCityCode;
			this.cityName = CityLbsLiveFragment.currentCityName;
			this.provinceId = String.valueOf(CityLbsLiveFragment.provinceId);
			if ((!isProvinceMode) && (TextUtils.isEmpty(cityId) || TextUtils
          .isEmpty(cityName))) {
				this.cityId = LocationManager.getInstance(mActivity).getCityCode();
				this.cityName = LocationManager.getInstance(mActivity).getCityName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The proxy's loadPage ignores its argument and always requests the hot page in pageIndex, and
	 * only while hasMore is true.
	 */
	private void initListeners() {
		this.requestProxy = new ListDataLogic() {
			@Override
			public void loadPage(int page) {
				if (NewLiveHallFragment.this.hasMore) {
					NewLiveHallFragment.this.liveDataHelper
							.loadHotList(NewLiveHallFragment.this.getActivity(),NewLiveHallFragment.this.pageIndex,NewLiveHallFragment.this.pageSize);
				}
			}
			@Override
			public void refresh() {
				Logger.debug(TAG, "initEvents->mRequestProxy->refresh ..");
				// The pop list is replaced by a new empty list, and hallIndex.popList follows when it
				// points to the same list, so rows built over the old list stay valid.
				if (NewLiveHallFragment.this.popRoomList != null) {
					List<RoomInfo> emptyPopList = new ArrayList<RoomInfo>();
					if (NewLiveHallFragment.this.hallIndex != null
							&& NewLiveHallFragment.this.hallIndex.popList == NewLiveHallFragment.this.popRoomList) {
						NewLiveHallFragment.this.hallIndex.popList = emptyPopList;
					}
					NewLiveHallFragment.this.popRoomList = emptyPopList;
				}
				// Refresh order: the index loads 250 ms later, followed rooms are requested at
				// once, and city rooms another 250 ms later; loadOffset and isGuest are reset
				// first so their handlers start counting from zero.
				NewLiveHallFragment.this.pageIndex = 1;
				NewLiveHallFragment.this.loadingView.setVisibility(View.VISIBLE);
				NewLiveHallFragment.this.refreshLayout.setVisibility(View.GONE);
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						NewLiveHallFragment.this.loadIndexData();
					}
				}, 250);
				NewLiveHallFragment.this.loadOffset = 0;
				// With no user id, loadAboutMeRooms sends no request, so isGuest is set true here
				// to stand in for the followed step being done.
				if (GlobalUser.getKugouId() > 0) {
					NewLiveHallFragment.this.isGuest = false;
				} else {
					NewLiveHallFragment.this.isGuest = true;
				}
				NewLiveHallFragment.this.loadAboutMeRooms();
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						NewLiveHallFragment.this.loadCityLiveData();

						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Covers the case where no city request is needed (empty city or province
						// id): remaining rooms are loaded right away from loadOffset, and both
						// flags are reset so a later bind does not load them again.
						if (isGuest && cityLoadFinished) {
							liveDataHelper.loadRemainingRooms(getActivity(),loadOffset);
							cityLoadFinished = false;
							NewLiveHallFragment.this.isGuest = false;
						}
					}
				}, 250);
			}
		};
		this.refreshListView
				.setOnRefreshListener(this.refreshListener);
		this.refreshListView.setOnScrollListener(this.scrollListener);
		this.refreshListView.setOnLastItemVisibleListener(this.lastItemListener);
		// 空页面
		this.emptyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NewLiveHallFragment.this.networkError) {
					NewLiveHallFragment.this.refreshData();
				}
			}
		});
		// 重试按钮
		this.retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			NewLiveHallFragment.this.refreshData();
			}
		});

		// 下载按钮
		this.downloadIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsReporter.onEvent(getActivity(),"fx_click_livelist_download_fx");
				Intent i = new Intent(mActivity,FXEntranceActivity.class);
				mActivity.startActivity(i);
			}
		});

		// 下载关闭按钮
		this.downloadCloseIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadBar.setVisibility(View.GONE);
				downloadBarClosed = true;
				com.zaltatro.fanxing.base.CacheManager.getInstance().putLong("closetime", System.currentTimeMillis());
			}
		});
	}

	/**
	 * Shows the refreshing state and asks the proxy for the current hot page; hasMore is checked
	 * inside the proxy.
	 */
	private void pullRefreshNow() {
		this.refreshListView.setRefreshing(true);
		if (this.requestProxy != null) {
			this.requestProxy.loadPage(this.pageIndex);
		}
	}

	/**
	 * The three data helpers share uiHandler, so every result they deliver arrives in
	 * LiveHallHandler.handleMessage.
	 */
	private void initAdapters() {
		this.indexDataHelper = new IndexDataHelper(this.uiHandler);
		this.songNameHelper = new SongNameHelper(this.uiHandler);
		this.liveDataHelper = new LiveDataHelper(this.uiHandler);
		this.bannerAdapter = new BannerAdapter(getActivity());
		this.bannerAdapter.setBanners(this.banners);
		// Asks the parent list not to intercept gestures that start on the gallery; returning
		// false still lets the gallery handle the event itself.
		this.bannerGallery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		this.bannerGallery.setFocusable(true);
		this.bannerGallery.setUnselectedAlpha(100);
		this.bannerGallery.setAdapter(this.bannerAdapter);
		this.bannerGallery.setOnItemClickListener(this.bannerClickListener);
		this.bannerGallery.setOnItemSelectedListener(this.bannerSelectedListener);
		// Click and indicator code map positions back with a modulo of the banner count, so
		// starting at count*100 selects the first banner with room to scroll backwards. Example: 4
		// banners give 400, and 400 % 4 = 0.
		this.bannerGallery.setSelection(this.banners.size() * 100);
		refreshBannerIndicators();
		((ListView) this.refreshListView.getRefreshableView()).addHeaderView(bannerHeaderView);
		// 空状态页面
		this.refreshListView.setEmptyView(this.emptyView);
		// 阻止上下的黑影
		ViewCompat.setOverScrollMode(this.refreshListView.getRefreshableView(),ViewCompat.OVER_SCROLL_NEVER);
		this.liveListAdapter = new RoomListAdapter(mActivity, this.hallList);
		// pos indexes hallList; realPos is the room's index inside that row's rooms list.
		liveListAdapter.setOnRoomClickListener(new RoomListAdapter.OnRoomClickListener() {
			@Override
			public void onRoomClick(int pos, int realPos) {
				Logger.debug(TAG, "position:" + pos + ";realPos:" + realPos);
				HallListItem itemEntity = hallList.get(pos);
				if (itemEntity != null) {
					if (itemEntity.isTitle) {
						openHallSection(itemEntity);
					} else {
						openRoomFromHall(itemEntity, realPos);
					}
				}
			}
		});
		refreshListView.setAdapter(this.liveListAdapter);
		ListViewUtil.applyDefaults((ListView) refreshListView.getRefreshableView());
		// 显示loading状态布局
		this.loadingView.setVisibility(View.VISIBLE);
		this.refreshLayout.setVisibility(View.GONE);
	}

	/**
	 * Followed rooms are requested only when the global user id is above 0; otherwise no result or
	 * failure message arrives.
	 */
	private void loadAboutMeRooms(){
		if(GlobalUser.getKugouId()<=0){
			return;
		}
		liveDataHelper.loadAboutMe(getActivity());
	}


    /**
     * Maps a title row's data type to a page title and stats keys, then opens the followed list
     * (login required), the city page or the classify detail page. Unlisted types keep the default
     * title and report no section key.
     */
    private void openHallSection(final HallListItem itemEntity) {
		int dataType = itemEntity.dataType;
		String title = "全部艺人";
		String keyValue = "";
		String enterRoomEventId = "";
		switch (dataType) {
		case 100:
			keyValue = "fx_click_livelist_samecity_more";
			enterRoomEventId = "fx_click_samecitypage_room";
			break;
			case 101:
				keyValue = "fx_click_livelist_myconcern_morev2";
				enterRoomEventId = "fx_click_myconcernpage_room";
				break;
		case 1:
			title = getResources().getString(ResourceIds.StringIds.main_anchor_good_sound);
			keyValue = "fx_click_livelist_sound_more";
			enterRoomEventId = "fx_click_godvoicepage_room";
			break;
		case 2:
			title = getResources().getString(ResourceIds.StringIds.main_anchor_idol);
			keyValue = "fx_click_livelist_goddess_more";
			enterRoomEventId = "fx_click_goddesspage_room";
			break;
		case 3:
			title = getResources().getString(ResourceIds.StringIds.main_anchor_new_sound);
			keyValue = "fx_click_livelist_newsound_more";
			enterRoomEventId = "fx_click_newguy_room";
			break;
		case 4:
			title = getResources().getString(ResourceIds.StringIds.main_anchor_show);
			keyValue = "fx_click_livelist_talent_more";
			enterRoomEventId = "fx_click_talentpage_room";
			break;
		case 5:
			title = getResources().getString(ResourceIds.StringIds.main_anchor_mood);
			keyValue = "fx_click_livelist_motion_more";
			enterRoomEventId = "fx_click_emotionpage_room";
			break;
		case 7:
			title = getResources().getString(ResourceIds.StringIds.main_anchor_recommend);
			keyValue = "fx_click_livelist_recommend_more";
			enterRoomEventId = "fx_click_recommendpage_room";
			break;
		case 8:
			title = getResources().getString(ResourceIds.StringIds.main_anchor_pop);
			keyValue = "fx_click_livelist_hot_more";
			enterRoomEventId = "fx_click_hotpage_room";
			break;
		}

		if (!TextUtils.isEmpty(keyValue)) {
			if(dataType==101){
				UmsReporter.onEventWithValue(getActivity(), keyValue, GlobalUser.isLogin() ? "1" : "0");
			}else{
				UmsReporter.onEvent(getActivity(), keyValue);
			}
		}
		// For type 101 the followed page opens only with a user id above 0; otherwise the login
		// activity is started instead.
		if(dataType==101){
			if(GlobalUser.getKugouId()>0){
				Bundle bundle = new Bundle();
				bundle.putString("EXTRA_TITLE",getString(ResourceIds.StringIds.navigation_i_followed));
				bundle.putString("EXTRA_TYPE","follow");
				bundle.putBoolean("EXTRA_FROM_ACTIVITY",false);
				bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID", enterRoomEventId);
				startFragment(MyNewFollowerFragment.class, bundle);
			}else{
				startActivity(new Intent(mActivity,KgUserLoginAndRegActivity.class));
			}
		}else if(dataType == 100) {
			Bundle bundle = new Bundle();
			bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID",enterRoomEventId);
			startFragment(CityLbsLiveFragment.class, bundle);
		}else{
			openClassifyDetail(dataType,title,enterRoomEventId);
		}
		UmsReporter.onEvent(getActivity(),"fx_click_livelist_allbtn");
	}

	/**
	 * Opens the tapped room by kind: an interview room, a room whose live status is 2, or a normal
	 * room that also records the song name and a per-section stats key. A room id of 0 is ignored,
	 * and any exception, such as a realPos outside the rooms list, is caught.
	 */
	private void openRoomFromHall(final HallListItem itemEntity,int realPos) {
		try{
			if (itemEntity.rooms != null && !itemEntity.rooms.isEmpty()) {
				RoomInfo info = itemEntity.rooms.get(realPos);
				if (info != null) {
					int roomId = info.roomId;
					if (roomId != 0) {
						// 访谈房间
						if(info.isInterviewRoom == 1){
							InterviewRoomLauncher.enterInterviewRoom(getActivity(), roomId,roomId);
						}else if(info.getLiveStatus()==2){//手机直播间
							ViewerMobileLiveRoomActivity.b(getActivity(), info.kugouId,info.getImgPath());
						}else {
							// 记录点击的歌曲名
							RoomSongHelper.setSongName(info.songName);
							LiveRoomActivity.a(getActivity(), String.valueOf(roomId));
							//视频直播间
							lastRoomEnterTime = System.currentTimeMillis();
							int dataType = itemEntity.dataType;
							String keyValue = "";
							switch (dataType) {
								case 1:
									keyValue = "fx_click_livelist_sound_actor";
									break;
								case 2:
									keyValue = "fx_click_livelist_goddess_actor";
									break;
								case 3:
									keyValue = "fx_click_livelist_newsound_actor";
									break;
								case 4:
									keyValue = "fx_click_livelist_talent_actor";
									break;
								case 5:
									keyValue = "fx_click_livelist_motion_actor";
									break;
								case 7:
									keyValue = "fx_click_livelist_recommend_actor";
									break;
								case 8:
									keyValue = "fx_click_livelist_hot_actor";
									break;
								case 100:
									keyValue = "fx_click_livelist_samecity_actor";
									break;
							case 101:
								keyValue = "fx_click_livelist_myconcern_artor";
								break;
							}

							if (!TextUtils.isEmpty(keyValue)) {
								UmsReporter.onEvent(getActivity(), keyValue);
							}
						}
						UmsReporter.onEvent(getActivity(), "fx_click_livelist_room");
						UmsReporter.onEvent(getActivity(), "fx_click_livelist_allbtn");
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens the detail page only when checkNetworkAvailable passes; the type id decides which
	 * section it lists.
	 */
	private void openClassifyDetail(int typeId,String titleStr,String enterRoomEventId){
		if (checkNetworkAvailable()) {
			Bundle bundle = new Bundle();
			bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID", enterRoomEventId);
			bundle.putInt("EXTRA_TYPE_ID", typeId);
			bundle.putString("EXTRA_TYPE_NAME", "精选");
			bundle.putString("EXTRA_TITLE", titleStr);
			startFragment(ClassifyDetailFragment.class, bundle);
		}
	}

	/**
	 * Resets paging, starts the proxy's refresh and reschedules the new-data tip five minutes out,
	 * dropping any tip check still pending.
	 */
	protected void refreshData() {
		this.hasMore = true;
		this.refreshMode = RefreshMode.PullDown;
		this.pageIndex = 1;
		if (requestProxy != null) {
			this.requestProxy.refresh();
		}
		uiHandler.removeMessages(28);
		uiHandler.sendEmptyMessageDelayed(
				28, 5 * 60000);
		newDataTipView.setVisibility(View.GONE);
	}

	public PullToRefreshListView getRefreshListView() {
		return this.refreshListView;
	}

	public void hideFirstLoading() {
		if (this.firstLoadingView != null) {
			this.firstLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both loading views and shows the empty layout with whatever icon and text the caller
	 * set just before.
	 */
	private void showEmptyState() {
		hideFirstLoading();
		this.loadingView.setVisibility(View.GONE);
		this.refreshLayout.setVisibility(View.VISIBLE);
		this.emptyImage.setImageDrawable(this.emptyIcon);
		this.emptyText.setText(this.emptyTitle + this.emptySubtitle);
	}

	/**
	 * Clears networkError so a tap on the empty view reloads, and hides the retry button.
	 */
	private void showNoDataState(){
		this.networkError = false;
		this.emptyTitle = getString(ResourceIds.StringIds.no_data);
		this.emptyIcon = getResources().getDrawable(R.drawable.fx_no_data);
		retryButton.setVisibility(View.GONE);
		showEmptyState();
	}

	////无网络情况设置
	private void showNetworkErrorState() {
		// Sets networkError so only the retry button reloads, and shows that button.
		this.emptyIcon = getResources().getDrawable(R.drawable.fx_live_no_network);
		this.emptyTitle = getString(ResourceIds.StringIds.fx_network_error_tips);
		this.networkError = true;
		retryButton.setVisibility(View.VISIBLE);
		showEmptyState();
	}

	/**
	 * With a network present the failure is shown as a service problem; without one it falls back
	 * to the offline view.
	 */
	protected void showLoadError() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			showOfflineState();
		} else {
			this.emptyTitle = getString(ResourceIds.StringIds.fx_no_service);
			this.emptyIcon = getResources().getDrawable(
					R.drawable.fx_service_maintain);
			showEmptyState();
		}
	}

	private void showOfflineState() {
		this.emptyTitle = getString(ResourceIds.StringIds.fx_network_error_tips);
		this.emptyIcon = getResources().getDrawable(R.drawable.fx_live_no_network);
		this.networkError = true;
		retryButton.setVisibility(View.VISIBLE);
		showEmptyState();
	}

	private void loadIndexData() {
		this.indexDataHelper.loadIndex(getActivity());
	}

	/**
	 * The counter is post-incremented, so with no banners it passes for counts 0, 1 and 2 and
	 * fails from the fourth call on; when banners exist the counter is not touched.
	 */
	public boolean shouldRetryEmpty() {
		return (this.banners.size() == 0) && (this.emptyRetryCount++ < 3);
	}

	/*刷新轮播图指示器*/
	private void refreshBannerIndicators() {
		// Each dot gets its index as its view id, which updateBannerIndicator uses to find it;
		// dots are 9 dp square with 2 dp padding and are built only for two or more banners. With
		// no banners the fling and auto-scroll state is left unchanged.
		this.bannerIndicatorContainer.removeAllViews();
		if (this.banners.size() > 1) {
			for (int i = 0; i < this.banners.size(); i++) {
				ImageViewCompat localImageView = new ImageViewCompat(getActivity());
				localImageView.setId(i);
				ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
				localImageView.setScaleType(localScaleType);
				int indicatorDimens = DensityUtil.dip2px(this.getActivity(), 9.0F);
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
						indicatorDimens, indicatorDimens);
				localImageView.setLayoutParams(localLayoutParams);
				int paddingDimens = DensityUtil.dip2px(this.getActivity(), 2.0F);
				localImageView.setPadding(paddingDimens, paddingDimens, paddingDimens, paddingDimens);
				localImageView.setImageResource(R.drawable.fx_livehall_banner_indicator_not_selecte);
				this.bannerIndicatorContainer.addView(localImageView);
			}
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
	 * Refills banners in place, moves the gallery back to the first banner and caches only a
	 * non-empty result. msg.obj is used without a null check, so the result object must always be
	 * present.
	 */
	private void handleBannerMessage(Message msg) {
		int i1 = 0;
		SIndexBanner sIndexBanner = (SIndexBanner) msg.obj;
		List<Banner> bannerList = sIndexBanner.getBanner();
		if ((bannerList != null) && (this.bannerAdapter != null)) {
			this.bannerCount = bannerList.size();
			this.banners.clear();
			this.banners.addAll(bannerList);
			this.bannerAdapter.updateBanners(bannerList);
			this.bannerAdapter.notifyDataSetChanged();
			this.bannerGallery.setSelection(bannerList.size() * 100);
			/** 缓存首页轮播图数据 **/
			if (!bannerList.isEmpty()){
				cacheData(ConfigManager.getInstance().getString(ConfigKeys.BANNER_CACHE),sIndexBanner);
			}
		}
		refreshBannerIndicators();
		updateBannerIndicator(0);

		// Runs on every banner result, but initEntranceGrid returns early once both rows are
		// built.
		initEntranceGrid();

		recordProtocolResultWithCount(5, true, bannerList != null ? bannerList.size() : i1);
	}

	/** 初始化入口按钮*/
	private void initEntranceGrid() {
		// Both rows must already have children to skip, so the entrance buttons are built at most
		// once per view.
		if(this.entranceLineOne.getChildCount()>0&&this.entranceLineTwo.getChildCount()>0){
			return;
		}


		int[] icons = {
				R.drawable.fx_live_city,
				R.drawable.fx_music_king_icon,
				R.drawable.fx_live_girl,
				R.drawable.fx_live_man,
				R.drawable.fx_mobile_live,
				R.drawable.fx_live_new,
				R.drawable.fx_live_mv,
				R.drawable.fx_live_rank,
				R.drawable.fx_live_classify,
				R.drawable.fx_live_mine
		};

		String[] titles = {"同城","歌神","女神","男神","手机直播","新秀","MV","榜单","分类","我的"};

		String[] tag = {"sameCity","musicking","girl","boy","mobileLive","newMember","square","rank","classfy","mine"};

		ArrayList<FxItemBean> itemBeans = new ArrayList<>();

		// Builds ten beans whose index matches the icon and title arrays; items 0 to 4 go to the
		// first row and 5 to 9 to the second, and each item's tag is that index, passed to the
		// click handler.
		for (int i = 0; i < 10; i++) {
			FxItemBean tmp = new FxItemBean();
			tmp.setIcon(icons[i]);
			tmp.setTitle(titles[i]);
			tmp.setTag(tag[i]);

			itemBeans.add(tmp);
		}

		entranceGrid = new LiveHallItemClickHandler(this, itemBeans);

		final int size = 5;

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < size; i++) {

			addEntranceItem(inflater,i,icons,titles,entranceLineOne);
		}

		for (int i = size; i < 2 * size; i++) {

			addEntranceItem(inflater,i,icons,titles,entranceLineTwo);
		}
	}

	private void addEntranceItem(LayoutInflater inflater,int i,int[] icons,String[] titles,LinearLayout line_one){
		// A zero width with weight 1 splits each row equally among its five items.
		LinearLayout tmp = new LinearLayout(getActivity());
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		par.gravity = Gravity.CENTER;
		par.weight = 1f;
		tmp.setLayoutParams(par);
		tmp.setGravity(Gravity.CENTER);
		View view = inflater.inflate(R.layout.fx_live_all_item, null);
		KGTransImageView icon = (KGTransImageView) view.findViewById(R.id.live_item_icon);
		KGTransTextView title = (KGTransTextView) view.findViewById(R.id.live_item_title);
		icon.setBackgroundResource(icons[i]);
		title.setText(titles[i]);

		tmp.addView(view);
		tmp.setClickable(true);
		tmp.setTag(i);
		tmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer position = (Integer) v.getTag();
				if(entranceGrid != null){
					entranceGrid.onClick(position);
				}
			}
		});

		line_one.addView(tmp);
	}

	/**
	 * Requests page 1 of 80 rooms for the city or province. An empty id marks the city step
	 * finished at once, so nothing waits for a city result.
	 */
	private void loadCityLiveData() {
		if (!isProvinceMode) {
			if (!TextUtils.isEmpty(cityId)) {
				this.cityLoadFinished = false;
				liveDataHelper.loadCityRooms(getActivity(), cityId, cityName, 1, 80, 0);
				LogUtil.debug(TAG, "loadCityLbsData->加载同城loadCityLiveData...");
			} else {
				this.cityLoadFinished = true;
			}
		} else {
			if (!TextUtils.isEmpty(provinceId)) {
				this.cityLoadFinished = false;
				liveDataHelper.loadProvinceRooms(getActivity(), 1, 80, 0,NumberParser.parseInt(provinceId), 1);
				LogUtil.debug(TAG, "loadCityLbsData->加载省loadCityLiveData...");
			} else {
				this.cityLoadFinished = true;
			}
		}
	}

	/* 设置Banner指示器 */
	private void updateBannerIndicator(int selIndex) {
		// Example: with 4 banners, gallery position 402 maps to dot 2; the previous dot is reset
		// only if its id is within the current child count. With a single banner no dots exist,
		// findViewById returns null and nothing changes.
		if (this.bannerCount == 0) {
			return;
		}
		int i1 = selIndex % this.bannerCount;
		ImageViewCompat preSelImg = (ImageViewCompat) this.bannerIndicatorContainer
				.findViewById(this.selectedBannerIndex < this.bannerIndicatorContainer.getChildCount()
						? this.selectedBannerIndex : i1);
		if (preSelImg != null) {
			preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_not_selecte));  
			ImageViewCompat curSelImg = (ImageViewCompat) this.bannerIndicatorContainer
					.findViewById(i1);
			curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_selected));              
			this.selectedBannerIndex = i1;
		}
	}

	private void bindHallData() {
		// Rebuilds hallList from scratch in a fixed order: followed, city, recommend, then types
		// 2, 1, 3, 4, 5 and hot. Because de-duplication runs in that order, a room listed in an
		// earlier section is removed from later ones.
		try{
			if (hallList == null) {
				hallList = new ArrayList<HallListItem>();
			}
			hallList.clear();
			// 用于过滤重复的roomId
			roomIdList.clear();

			List<RoomInfo> typeList = followedRooms;
			// Followed rooms are cut to a subList view of the first 16.
			if (!typeList.isEmpty() && typeList.size() > 16) {
				typeList = typeList.subList(0, 16);
			}
			buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.fx_livehall_follow_text), 101);
			// The index sections are built only when hallIndex is set. Otherwise only the follow
			// section is shown.
			if (hallIndex != null) {
				typeList = hallIndex.getCityRoomList();
				buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.fx_main_text_city), 100);
				typeList = hallIndex.getRecommendList();
				buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.fx_main_anchor_recommend), 7);
				typeList = hallIndex.getGirlAndBoyList();
				buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.main_anchor_idol),2);
				typeList = hallIndex.getGoodVoiceList();
				buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.main_anchor_good_sound), 1);
				typeList = hallIndex.getNewVoiceList();
				buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.main_anchor_new_sound), 3);
				typeList = hallIndex.getArtShowList();
				buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.main_anchor_show), 4);
				typeList = hallIndex.getHeartSingList();
				buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.main_anchor_mood), 5);
				typeList = hallIndex.getPopList();
				buildHallSection(hallList, typeList,getResources().getString(ResourceIds.StringIds.main_anchor_pop), 8);
			}

			Logger.debug(TAG, "onLiveHallDataSuccess->hallList=" + hallList);
			Logger.debug(TAG, "onLiveHallDataSuccess->roomIdList=" + roomIdList);
			if (typeList != null) {
				Logger.debug(TAG, "onLiveHallDataSuccess->hot size=" + typeList.size());
			}
			Logger.debug(TAG, "onLiveHallDataSuccess->cityCode=" + cityId
					+ "; provinceId=" + provinceId);
			// Rows reach the adapter only when there are rows and at least one room id was
			// recorded during de-duplication; the hot section records none. The merged index is
			// cached at the same time.
			if ((!hallList.isEmpty()) && (!roomIdList.isEmpty())) {
				if (isProvinceMode) {
					liveListAdapter.setCityCode("" + provinceId);
				} else {
					liveListAdapter.setCityCode(cityId);
				}
				liveListAdapter.setData(hallList);
				liveListAdapter.notifyDataSetChanged();
				cacheData(ConfigManager.getInstance().getString(ConfigKeys.HALL_INDEX_CACHE), hallIndex);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// After the rows are in place: the song poll restarts if requested, a tip-triggered load
		// scrolls to the top, and a waiting remaining-rooms load runs once, with both flags reset.
		if (this.pendingUiUpdate) {
			uiHandler.removeCallbacks(songNameUpdater);
			uiHandler.post(songNameUpdater);
		}
		if (scrollToTopOnLoad) {
			((ListView) refreshListView.getRefreshableView())
					.smoothScrollToPosition(0);
		}
		scrollToTopOnLoad = false;

		if (isGuest  && cityLoadFinished) {
			liveDataHelper.loadRemainingRooms(getActivity(), loadOffset);
			cityLoadFinished = false;
			isGuest = false;
		}
	}

	/*添加组标题*/
	private void buildHallSection(List<HallListItem> hallList,List<RoomInfo> typeList, String title, int dateType) {
		// Section caps: 6 rooms by default and 16 for followed rooms; the hot section is not
		// de-duplicated or cut and is shuffled instead. pickUniqueRooms removes repeats from the
		// source list itself, so the hallIndex lists are changed too.
		int typeSize = 6;
		if(dateType ==101){
			typeSize = 16;
		}else if(dateType==8){
			typeSize = 50;
		}
		try{
			if(dateType != 8) {
				pickUniqueRooms(typeList, typeSize);
			}
			int typeListSize = 0;
			if (typeList != null) {
				typeListSize = typeList.size();
			}

			if(dateType ==101){
				//关注列表判断是否有手机直播间
				if(typeListSize>0){
					for (RoomInfo room : typeList) {
						// 手机直播间
						if (room.getLiveStatus() == 2) {
							// Rooms with live status 2 in the followed list get a random
							// background index, and a result above 4 becomes 1.
							int randomIndex = NumberParser.randomInt(0, 5);
							if (randomIndex > 4) {
								randomIndex = 1;
							}
							// 手机直播间的随机背景序号
							room.mobileBgRandomIndex = randomIndex;
						}
					}
				}

				// The followed section always adds its title row, even with no rooms; every other
				// section needs at least two rooms, so a single room hides it.
				HallListItem listItem = new HallListItem(true,false,title,0,dateType,0,null);
				hallList.add(listItem);
				addRoomRows(hallList, typeList, typeListSize, title, dateType);
			}else if(dateType == 8){
				//热门数据处理逻辑
				if((typeList != null) && (typeListSize > 1)){
					HallListItem listItem = new HallListItem(true,false,title,0,dateType,0,null);
					hallList.add(listItem);
					Collections.shuffle(typeList);//随机
					addRoomRows(hallList, typeList, typeListSize, title, dateType);
				}

			}else if ((typeList != null) && (typeListSize > 1)) {
				if (typeListSize > typeSize) {
					typeList = typeList.subList(0,typeSize);
					typeListSize = typeList.size();
				}
				Logger.debug(TAG, "typeListSize:" + typeListSize);
				HallListItem listItem = new HallListItem(true,false,title,0,dateType,0,null);
				hallList.add(listItem);
				addRoomRows(hallList, typeList, typeListSize, title, dateType);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/*添加单元数据*/
	private void addRoomRows(List<HallListItem> hallList,List<RoomInfo> typeList, int typeListSize, String title, int dateType){
		// Splits rooms into rows of two using subList views. Example: 5 rooms give rows [0,2),
		// [2,4) and [4,5); 4 rooms stop after [2,4). 0 rooms add one row with an empty list, which
		// is what the followed section gets when empty.
		if(typeList != null){
			int lineNum = typeListSize / 2 + 1 ;
			for(int i=0;i<lineNum;i++){
				int start = i*2;
				int end = (i+1)* 2;
				if(end >= typeListSize){
					end = typeListSize;
				}
				HallListItem listItem = new HallListItem(false,false,title,0,dateType,i,typeList.subList(start, end));
				hallList.add(listItem);
				if(end >= typeListSize){
					break;
				}
			}
		}
	}
	/*过滤重复的roomID*/
	private void pickUniqueRooms(List<RoomInfo> roomList, int addNum) {
		// Removes rooms whose id is already placed and registers up to addNum new ids. It stops at
		// the first new room past the limit, leaving that room and the rest in the list
		// unregistered and not checked for repeats.
		if ((roomList != null) && (!roomList.isEmpty())) {
			Iterator<RoomInfo> it = roomList.iterator();
			int num = 0;
			while(it.hasNext()){
				RoomInfo info = it.next();
				if (roomIdList.contains(info.roomId)) {
					it.remove();
				} else if (num >= addNum) {
					return;
				} else {
					roomIdList.add(info.roomId);
					num++;
				}
			}
		}
	}

	/**
	 * First clears every song name in the shown rows, then sets the name and the update flag on
	 * each room whose user id matches a returned song. Rows hold subList views, so the hallIndex
	 * room objects change too.
	 */
	private void handleSongNames(Message msg) {
		SGetSongName songNames = (SGetSongName) msg.obj;
		if ((songNames != null) && (songNames.getSongs() != null)) {
			List<ISong> songLists = songNames.getSongs();
			if ((songLists != null) && !hallList.isEmpty()) {
				try{
					for (HallListItem item : hallList) {
						if (!item.isTitle && (item.rooms != null)
								&& !item.rooms.isEmpty()) {
							Iterator<RoomInfo> iterator = item.rooms.iterator();
							while(iterator.hasNext()){
								RoomInfo info = iterator.next();
								info.songName = "";
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				for (int i1 = 0; i1 < songLists.size(); i1++) {
					try{
						ISong s = songLists.get(i1);
						if (s != null) {
							int userId = s.getUserId();
							String songName = s.getSongName();
							for (HallListItem item : hallList) {
								if (!item.isTitle && (item.rooms != null)&& !item.rooms.isEmpty()) {
									for (RoomInfo info : item.rooms) {
										if (info.getUserId() == userId) {
											info.songName = songName;
											info.isSongNameUpdate = true;
										}
									}
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
				liveListAdapter.setData(hallList);
				liveListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * When no close time is stored the current time is used, making the difference 0. The bar is
	 * shown if it was never closed in this process or was closed over an hour ago; this method
	 * never hides it.
	 */
	private void updateDownloadBar(){
		long currentTimeMillis = System.currentTimeMillis();
		long lastCloseTime = com.zaltatro.fanxing.base.CacheManager.getInstance().getLong("closetime",currentTimeMillis);;
		long difTime = currentTimeMillis - lastCloseTime;
		Logger.info(TAG,"difTime"+difTime);
		if(!downloadBarClosed || difTime > 60*60*1000){
			downloadBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A pull-down without a network only ends the animation; a pull-up posts a load when more
	 * pages exist and otherwise shows a toast and ends the animation.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.debug(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
			if(!NetworkChecker.checkNetwork(getActivity())){
				refreshListView.onRefreshComplete();
			}else {
				refreshData();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			NewLiveHallFragment.this.refreshMode = RefreshMode.PullUp;
			if (NewLiveHallFragment.this.hasMore) {
				uiHandler.sendEmptyMessage(22);
			} else {
				Toast.makeText(getActivity(),"没有更多数据了。。。", Toast.LENGTH_SHORT).show();
				NewLiveHallFragment.this.refreshListView.onRefreshComplete();
			}
		}
	};

	/**
	 * Image loading pauses during a fling, the download bar hides while the user drags, and its
	 * visibility is checked again when scrolling stops.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//设置滑动监听，当滚动时停止加载图片
			if(AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState){
				ImageLoadController.pause();
			}else {
				ImageLoadController.resume();
			}
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				updateDownloadBar();
			}else if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState){
				if(downloadBar.getVisibility()==View.VISIBLE){
					downloadBar.setVisibility(View.GONE);
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	};
	
	/**
	 * Reaching the last row triggers the list's footer refresh for loading more.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			refreshListView.footerRefreshView();// 上拉加载更多
		}
	};

	/**
	 * Reschedules itself every 15 seconds whether or not it sent a request; a request is made only
	 * when rooms with status 1 or 2 exist and the user environment reports online.
	 */
	private Runnable songNameUpdater = new Runnable() {
		@Override
		public void run() {
			List<Integer> userIdList = collectRoomUserIds();
			if ((userIdList.size() > 0)&&UserEnvironment.isOnline()){
				Logger.debug("Marlow",
			    			"CommonEnvManager.isOnline() = " + UserEnvironment.isOnline());
				songNameHelper.requestSongNames(getActivity(),collectRoomUserIds());
				Logger.debug(TAG, "Request Song Name");
			}
			
			Logger.debug(TAG, "mUpdateSongName->Request Song Name Looper");
			NewLiveHallFragment.this.uiHandler.postDelayed(this, 15 * 1000);
		}
	};

	/**
	 * Collects user ids of rooms with status 1 or 2 from all index lists, then adds followed rooms
	 * whose id is not already collected; ids repeated within the index lists are kept.
	 */
	private List<Integer> collectRoomUserIds() {
		List<Integer> roomUseridList = new ArrayList<Integer>();
		if (hallIndex != null) {
			List<RoomInfo> list = hallIndex.getAllRoomInfo();
			for (RoomInfo info : list) {
				if (info.getStatus() != 1 && info.getStatus() != 2) {
					continue;
				}
				roomUseridList.add(info.userId);
			}
		}
		if (followedRooms != null && !followedRooms.isEmpty()) {
			for (RoomInfo info : followedRooms) {
				if (!roomUseridList.contains(info.userId) && (info.getStatus() == 1 || info.getStatus() == 2)) {
					roomUseridList.add(info.userId);
				}
			}
		}
		return roomUseridList;
	}
	
	/**
	 * Each gallery selection moves the indicator dot and updates the caption from that banner's
	 * tag.
	 */
	private OnItemSelectedListener bannerSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			updateBannerIndicator(position);
			updateBannerTitle(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * The gallery position is reduced modulo the banner count before lookup. Example: 3 banners
	 * and position 301 open banner 1. A banner whose type is not 2 also logs a room click.
	 */
	private OnItemClickListener bannerClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!NetworkChecker.checkNetwork(NewLiveHallFragment.this.getActivity())) {
				return;
			}
			Logger.info(NewLiveHallFragment.this.TAG,"banner击事件统计");
			UmsReporter.onEvent(getActivity(), AppConstants.EVENT_BANNER_CLICK);
			if ((NewLiveHallFragment.this.banners != null)&& (NewLiveHallFragment.this.banners.size() > 0)) {
				int pos = position % NewLiveHallFragment.this.banners.size();
				if (NewLiveHallFragment.this.banners.size() > pos) {
					InterviewRoomLauncher.openBanner(getActivity(),
							NewLiveHallFragment.this.banners.get(pos));
				}
				UmsReporter.onEvent(getActivity(),"fx_click_livelist_allbtn");
				if (NewLiveHallFragment.this.banners.get(pos).getType() != 2) {
					UmsReporter.onEvent(getActivity(),"fx_click_livelist_room");
				}
			}
		}
	};

	/**
	 * Returns false only when a network exists but the user environment reports offline, showing
	 * the offline dialog and ignoring any error from it; with no network at all it returns true.
	 */
	public boolean checkNetworkAvailable() {
		boolean flag = true;
		if (NetworkUtils.hasNetwork(mActivity) && !UserEnvironment.isOnline()) {
			try {
				NetworkUtils.showOfflineDialog(mActivity);
			} catch (Exception e) {
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * Serializes the object with Gson, encodes it and saves it under the key; null objects are
	 * skipped. A String argument is stored as a quoted JSON string.
	 */
	public void cacheData(String key,Object o){
		if(null != o){
			Gson g = new Gson();
			String data = g.toJson(o);
			Logger.verbose(TAG,"保存  缓存key="+key+"；缓存数据="+data);
			CacheManager.getInstance(mActivity).save(CacheManager.getInstance(mActivity).encode(data),key);
		}
	}

	/**
	 * The caption is shown only when the banner at that position has a non-empty tag; otherwise it
	 * is hidden and cleared.
	 */
	private void updateBannerTitle(int position){
		Banner banner = bannerAdapter.getBanner(position);
		if(null != banner && !TextUtils.isEmpty(banner.getTag())){
			bannerTitle.setVisibility(View.VISIBLE);
			this.bannerTitle.setText(banner.getTag());
		}else{
			bannerTitle.setVisibility(View.GONE);
			this.bannerTitle.setText("");
		}
	}

	/**
	 * Clears the MainStats counters and followed rooms and rebinds; pendingUiUpdate is cleared
	 * first so this bind does not restart the song poll.
	 */
	public void onEventMainThread(LogoutSuccessEvent event) {
		try {
			MainStats.getInstance().primaryCount = 0;
			MainStats.getInstance().secondaryCount = 0;
			this.followedRooms.clear();
			pendingUiUpdate = false;
			bindHallData();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A non-null followed list is replaced with a new empty one before the followed rooms are
	 * requested again for the new user.
	 */
	public void onEventMainThread(KGLoginSuccessEvent event) {
		Logger.debug(TAG, "onEventMainThread->KGLoginSuccessEvent...");
		if(followedRooms != null) {
			followedRooms = new ArrayList<RoomInfo>();
		}
		loadAboutMeRooms();
	}

	/**
	 * Stores the new city or province and reloads only those rooms; loadOffset and the other
	 * sections are not reset here.
	 */
	public void onEventMainThread(CityChangeEvent event) {
		if (event != null) {
			this.cityId = event.cityId;
			this.cityName = event.cityName;
			this.isProvinceMode = event.isProvince;
			this.provinceId = event.provinceId;
			loadCityLiveData();
		}
	}

	/**
	 * On follow, the room is looked up among all index rooms and added to followedRooms; on
	 * unfollow, the first matching followed room is removed. Either way a found room triggers a
	 * rebind, and the followed list is then fetched again from the server.
	 */
	public void onEventMainThread(AboutMeEvent event) {
		if (event != null) {
			int roomid = event.roomid;
			if (event.isAboutme) {
				if (this.hallIndex != null) {
					List<RoomInfo> list = this.hallIndex.getAllRoomInfo();
					boolean isFindRoom = false;
					for (RoomInfo room : list) {
						if (roomid == room.getRoomId()) {
							this.followedRooms.add(room);
							isFindRoom = true;
							break;
						}
					}
					if (isFindRoom) {
						this.bindHallData();
					}
				}
			} else if ((this.followedRooms != null)&& !this.followedRooms.isEmpty()) {
				Iterator<RoomInfo> it = this.followedRooms.iterator();
				boolean isFindRoom = false;
				while (it.hasNext()) {
					RoomInfo room = it.next();
					if (roomid == room.getRoomId()) {
						it.remove();
						isFindRoom = true;
						break;
					}
				}
				if (isFindRoom) {
					this.bindHallData();
				}
			}
			loadAboutMeRooms();
		}
	}

	/**
	 * Failures and count-less results add nothing to loadedCount.
	 */
	private void recordProtocolResult(int protoIndex, boolean success) {
		recordProtocolResultWithCount(protoIndex, success, 0);
	}

	/**
	 * Each state is 0 until reported, 1 after success and 2 after failure.
	 */
	private int hallIndexState = 0;//加载状态情况
	private int hotListState = 0;
	private int aboutMeState = 0;
	private int cityListState = 0;
	private int noDataState = 0;
	private int loadedCount = 0;//加载数据量

	/**
	 * Protocol 5 is written both by the banner result (success) and by the empty result (failure).
	 * The load metric ends once banners and city succeed, and followed rooms too when logged in;
	 * the index and hot states do not take part. loadedCount sums the counts of successful
	 * results.
	 */
	private void recordProtocolResultWithCount(int protoIndex,
                                               boolean success, int sf) {
		int i1 = 2;
		if (protoIndex == 1) {
			hallIndexState = (success ? 1 : i1);
		} else if (protoIndex == 2) {
			hotListState = (success ? 1 : i1);
		} else if (protoIndex == 3) {
			aboutMeState = (success ? 1 : i1);
		} else if (protoIndex == 4) {
			cityListState = (success ? 1 : i1);
		} else if (protoIndex == 5) {
			noDataState = (success ? 1 : i1);
		}
		if (success) {
			loadedCount += sf;
		}
		if (GlobalUser.isLogin()) {
			if ((noDataState == 1) && (aboutMeState == 1) && (cityListState == 1)) {
				ApmManager.getInstance().addParam(ApmDataEnum.LIVE_HALL_LOAD, "sf",String.valueOf(loadedCount));
				ApmManager.getInstance().setSuccess(ApmDataEnum.LIVE_HALL_LOAD, true);
				ApmManager.getInstance().end(ApmDataEnum.LIVE_HALL_LOAD, -2L);
			}
		} else if ((noDataState == 1) && (cityListState == 1)) {
			ApmManager.getInstance().addParam(ApmDataEnum.LIVE_HALL_LOAD, "sf",
					String.valueOf(loadedCount));
			ApmManager.getInstance().setSuccess(ApmDataEnum.LIVE_HALL_LOAD, true);
			ApmManager.getInstance().end(ApmDataEnum.LIVE_HALL_LOAD, -2L);
		}
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (this.liveListAdapter != null) {
			this.liveListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Listens for the login-success and logout broadcast actions; onDestroyView removes this
	 * receiver.
	 */
	private void registerLoginReceiver(){
		loginReceiver = new LoginReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.zaltatro.android.user_login_success");
		intentfilter.addAction("com.zaltatro.android.user_logout");
		BroadcastHelper.registerReceiver(loginReceiver,intentfilter);
	}

	private void unregisterLoginReceiver(){
		if(loginReceiver != null){
			BroadcastHelper.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

	/**
	 * Turns each of the two broadcasts into a KGLoginSuccessEvent or LogoutSuccessEvent posted on
	 * the default EventBus, matching the event types the onEventMainThread methods accept.
	 */
	private class LoginReceiver extends BroadcastReceiver {
		public void onReceive(Context context,Intent intent){
			String action = intent.getAction();
			if("com.zaltatro.android.user_login_success".equals(action)){
				EventBus.getDefault().post(new KGLoginSuccessEvent());
			}else if("com.zaltatro.android.user_logout".equals(action)){
				EventBus.getDefault().post(new LogoutSuccessEvent());
			}
		}
	}

	/**
	 * After the first successful response, the server values are kept in FxAppDownloadHelper
	 * static fields and sDialogShown is set, so later calls skip the request. The popup is then
	 * rescheduled only when sFourthCount is 1 and sFifthCount is 0, after sThirdCount seconds.
	 */
	private void checkDownloadPopup() {
		if(CommonFlags.isInstallDialogDisabled) {
			return;
		}
		if(FxAppDownloadHelper.sDialogShown) {
			if(FxAppDownloadHelper.sFourthCount == 1 &&
					FxAppDownloadHelper.sFifthCount == 0 &&
					downloadPopupRunnable != null) {
				uiHandler.postDelayed(downloadPopupRunnable,
						FxAppDownloadHelper.sThirdCount * 1000);
			}

			return;
		}
		FxAppDownloadTimeProtocol protocol = new FxAppDownloadTimeProtocol(mActivity);
		protocol.requestDownloadTime(new ResultCallback<FxAppDownloadTimeEntity>() {
			@Override
			public void onSuccess(FxAppDownloadTimeEntity t) {
				if (t != null) {
					Logger.log("FxAppDownloadTimeProtocol" + t.getPopups_time() + t.getPopups_bool());
					FxAppDownloadHelper.sDialogShown = true;
					FxAppDownloadHelper.sSecondCount = t.getSilence_download_bool();
					FxAppDownloadHelper.sFirstCount = t.getSilence_download_time();
					FxAppDownloadHelper.sFourthCount = t.getPopups_bool();
					FxAppDownloadHelper.sThirdCount = t.getPopups_time();
					FxAppDownloadHelper.sFifthCount = t.getPopups_bool_one();
					// The popup runs after the returned number of seconds only when the response's
					// popup switch is 1.
					if(t.getPopups_bool() == 1 && downloadPopupRunnable != null) {
						uiHandler.postDelayed(downloadPopupRunnable,
								t.getPopups_time() * 1000);
					}
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Logger.log("FxAppDownloadTimeProtocol" + code);
			}
		});
	}

	/**
	 * Posted with a delay by checkDownloadPopup and removed again in onPause and onFragmentPause.
	 */
	private Runnable downloadPopupRunnable = new Runnable() {
		@Override
		public void run() {
			FxAppDownloadHelper fxAppDownloadHelper = new FxAppDownloadHelper(mActivity);
			fxAppDownloadHelper.checkDownloadReminder(mActivity);
		}
	};
}
