/*
 * Builds a live-room hall screen: a banner carousel and a ten-icon shortcut grid sit in a list
 * header, followed by room sections for followed rooms, the chosen city or province, several
 * category lists and a paged hot list. Requests go out through the banner, song-name and room data
 * helpers, which all post their results as Messages to the single FragmentHandler. That handler
 * updates shared fields such as liveHallIndex, focusList, cityRoomList, hotRoomList, liveCount and
 * the two request flags, then calls onLiveHallDataSuccess. That method flattens everything into
 * two-room RoomGroup rows for HallIndexListAdapter. The follow and city requests must both finish
 * before loadRemainingRooms is called with their combined room count. Setup runs in onCreateView
 * and then onViewCreated, and the first full refresh is posted 400 ms later.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.userCenter.FollowChangeEvent;
import com.zaltatro.common.utils.CommonFlags;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LogoutSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.getstream.StreamConfig;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.information.myfollower.MyFollowerActivity;
import com.zaltatro.fanxing.livehall.adapter.BannerGalleryAdapter;
import com.zaltatro.fanxing.livehall.adapter.HallIndexListAdapter;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.bean.FxItemBean;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.bean.RoomGroup;
import com.zaltatro.fanxing.livehall.logic.BannerClickHandler;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.LiveHallClickLogic;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.BannerHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomDataHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.liveroom.activity.AppDownloadHelper;
import com.zaltatro.fanxing.liveroom.activity.FetchAppDownloadTimeProtocol;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.main.entity.CityChangeEvent;
import com.zaltatro.fanxing.main.state.MainStateHolder;
import com.zaltatro.fanxing.pro.getstream.StreamAddrCache;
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
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.widget.FxBannerGallery;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播大厅主界面 分组显示数据
 */
public class NewLiveHallFragment extends DelegateFragment {
	
	

	// 刷新直播列表的时间间隔
	public final static int LIVE_REFRESH_TIME = 5 * 60 * 1000;
	/**
	 * Hot pages are numbered from 1; refreshingData and onRefresh reset currentPage to this value,
	 * and the first page replaces the hot list instead of appending to it.
	 */
	public static final int FIRST_PAGE = 1;
	protected static final long CLICK_INTERVAL = 2000L;
	protected static final int LIVE_STATUS = 1;
	protected static final int LIVE_STATUS_MOBILE = 2;
	// 加载banner重试的最大次数
	private static final int BANNER_RETRY_MAX_TIMES = 3;
	/**
	 * These source codes tell handleApmStatistics which of the per-source result fields below a
	 * response updates.
	 */
	private static final int PROTO_CLASSIFY_SHOW = 1;//娱乐页加载
	private static final int PROTO_CLASSIFY_HOT = 2;//热聊页加载
	private static final int PROTO_FOCUSLIST = 3;//关注列表加载
	private static final int PROTO_CITY = 4;//同城加载
	private static final int PROTO_BANNER = 5;//banner的加载
	
	/**
	 * Each tracked source starts at RESULT_UNDO and moves to RESULT_SUCCESS or RESULT_FAIL when
	 * its response arrives, so an unanswered source keeps the hall-entry report from firing.
	 */
	private static final int RESULT_UNDO = 0;
	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_FAIL = 2;

	/** 最多显示16个关注房间 */
	private static final int MAX_FOCUS_ITEM_COUNT = 16;

	private String TAG = "NewLiveHallFragment";
	private View mRefreshView;
	private TextView mRefreshText;
	private ImageViewCompat mRefreshImg;
	private View mLoadingView, mFirstLoadingView;
	private View mEmptyView;//主页list的空页面列表
	private SkinInverseBtn login_bt;
	private FxBannerGallery mBannerGallery;//首页中间的轮播图
	private View mBannerLayout;
	private LinearLayout mFocusIndicator; // banner焦点容器
	private View liveRefreshView;
	protected View followGuideView;
	protected PullToRefreshListView mLiveListView;
	private LinearLayout mTopContainer;

	protected long clickTime = System.currentTimeMillis();

	/**
	 * This is the next hot page to request. It only advances when a page returns a full pageSize
	 * of rooms.
	 */
	private int currentPage = FIRST_PAGE;
	/**
	 * A hot page with fewer than 80 rooms is taken as the last one, which turns off pull-up
	 * loading.
	 */
	private int pageSize = 80;
	protected boolean hasMorePage = true;

	private HallIndexListAdapter indexAdapter;
	private BannerGalleryAdapter mBannerGalleryAdapter;
	private RoomDataHelper mDataHelper;
	private DataLoadListener mRequestProxy;
	/**
	 * This counts banner reload attempts after failures. It is reset to 0 when banners load, so
	 * canRetryRequestBanner allows three fresh retries after each success.
	 */
	private int bannerRetryCount = 0;
	/**
	 * This is the banner count used as the modulo in selectedBanner. While it is 0, indicator
	 * updates are skipped entirely.
	 */
	private int liveBannerListSize = 0;
	private int preSelImgIndex = 0; // focus点选中项index;
	private List<Banner> mBannerDataList = new ArrayList<Banner>();

	/**
	 * refreshNoticeText shows these two parts joined. Only msgPart1 is set by the notice methods,
	 * so msgPart2 keeps its initial empty value.
	 */
	private String msgPart1 = "", msgPart2 = "";
	private Drawable msgDrawable;
	private BannerHelper mBannerDataHelper;
	private SongNameHelper mSongHelper;
	private LoginStateReceiver mUserLoginStateReceiver;
	private TextView fx_livehall_banner_title;
	private RelativeLayout fx_livehall_downloadfx_rl;
	private LinearLayout line_one, line_two;
	private ImageView fx_livehall_downloadfx_iv, fx_livehall_downloadfx_close_iv;
	// 静态成员变量保证应用内保存
	private static boolean sIsActiveClose = false;

	/**
	 * This holds the hall sections. Its popList and cityRoomList are also filled from the separate
	 * hot and city responses, so the handler reattaches the saved lists whenever a new index
	 * object replaces it.
	 */
	private LiveHallIndex liveHallIndex = null;
	/**
	 * These are the flattened adapter rows: one title row per section followed by rows of up to
	 * two rooms. The list is cleared and rebuilt on every onLiveHallDataSuccess.
	 */
	private List<RoomGroup> hallList = new ArrayList<RoomGroup>();
	private List<RoomInfo> focusList;
	/**
	 * The city and hot lists are also kept outside liveHallIndex so that an index response
	 * arriving later can copy them onto the new index object.
	 */
	private List<RoomInfo> cityRoomList = null;
	private List<RoomInfo> hotRoomList = null;
	/**
	 * This is set to PullUp by a pull-up load and to PullDown by a refresh.
	 */
	private ListRequestType listRequestType = ListRequestType.PullDown;
	public boolean isLiveHall = false;
	/**
	 * This holds the room ids already placed in earlier sections during the current rebuild.
	 * removeRepeatRoom checks it, so a room appears only in the first non-hot section that lists
	 * it.
	 */
	private List<Integer> roomIdList;

	/**
	 * 进入直播大厅的统计时间
	 */
	public long start = -1;

	/**
	 * The refresh bar click sets this. onLiveHallDataSuccess then scrolls to the top once and
	 * clears it, so a data update that was not caused by the click does not move the list.
	 */
	public boolean isClickRefreshView = false;

	boolean isRefreshSongName = false;

	/**
	 * This sums the follow and city room counts that have arrived since the last refresh and is
	 * passed to loadRemainingRooms.
	 */
	private int liveCount = 0;
	/**
	 * These flags mean "finished", whether the request succeeded, failed or was never sent. When
	 * both are true, loadRemainingRooms is called and both are set back to false, so the remaining
	 * rooms load once per round.
	 */
	private boolean reqFocusSuccess = false;// 关注是否返回
	private boolean reqCitySuccess = true;// 同城是否返回
	private String cityCode = "", cityName = "";// 城市code，市名
	private boolean isProvince = false; // 是否是省
	private String provinceId = ""; // 省份id
	/**
	 * When this is true, the retry button is visible and taps on the empty view itself are
	 * ignored; only the button triggers a refresh.
	 */
	private boolean isShowButton = false;

	/**
	 * The handler is static and holds the fragment through a WeakReference, so queued messages do
	 * not keep a destroyed fragment in memory. Messages that arrive after the fragment has been
	 * collected are dropped.
	 */
	private static class FragmentHandler extends android.os.Handler {

		WeakReference<NewLiveHallFragment> fragmentRef;

		public FragmentHandler(NewLiveHallFragment fragment) {
			fragmentRef = new WeakReference<NewLiveHallFragment>(fragment);
		}

		/**
		 * The message codes are the ones the data helpers and this fragment post: 1 to 10 and
		 * 294/295 are room-list results, 18 and 19 are song names, 20 and 21 are banners, 22
		 * requests the next page, 26 reports maintenance, 27 and 28 drive the refresh bar, and
		 * 1111016 shows the network-error notice.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			NewLiveHallFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {

				// A new index object replaces the old one, so city and hot lists that arrived on
				// their own are copied onto it before the rebuild. Without that copy, the city and
				// hot sections would vanish until their next response.
				case 1: {
					// 大厅列表加载成功
					LiveHallIndex hallIndex = (LiveHallIndex) msg.obj;
					if (hallIndex != null) {
						fragment.liveHallIndex = hallIndex;
						if (fragment.cityRoomList != null) {
							fragment.liveHallIndex.cityRoomList = fragment.cityRoomList;
						}
						if (fragment.hotRoomList != null) {
							fragment.liveHallIndex.popList = fragment.hotRoomList;
						}
						fragment.isRefreshSongName = true;
						fragment.onLiveHallDataSuccess();
					}
					// An index that is null or holds no rooms is counted as a failure for
					// reporting and shows the no-data notice. The pull state is still reset below.
					if (hallIndex != null &&  hallIndex.getAllRoomInfoCount() > 0) {
						Logger.i(fragment.TAG, "直播页加载成功MSG_LIST_REFERSH_SUCCESS");
						EventReporter.reportSuccess(fragment.getActivity(), 100102);
						fragment.handleApmStatistics(PROTO_CLASSIFY_SHOW, true, hallIndex.getAllRoomInfoCount());
					} else {
						Logger.i(fragment.TAG, "直播页加载失败MSG_LIST_REFERSH_FAIL in else");
						EventReporter.reportFailure(fragment.getActivity(), 100102);
						fragment.onNoData();
					}

					// Pull-up is re-enabled on every index result, so hot paging can start again
					// from whatever currentPage holds.
					fragment.mLiveListView.onRefreshComplete();
					fragment.hasMorePage = true;
					fragment.mLiveListView.setMode(PullToRefreshBase.Mode.BOTH);
					break;
				}
				case 2:
					// 大厅列表加载失败
					Logger.i(fragment.TAG, "直播页加载失败MSG_LIST_REFERSH_FAIL");
					EventReporter.reportFailure(fragment.getActivity(), 100102);
					fragment.mLiveListView.onRefreshComplete();
					fragment.hasMorePage = true;
					fragment.mLiveListView.setMode(PullToRefreshBase.Mode.BOTH);
					fragment.handleApmStatistics(PROTO_CLASSIFY_SHOW, false);
					break;
				// Example: the first page returns 80 rooms, so it replaces popList, currentPage
				// becomes 2 and both pull directions stay on. If page 2 then returns 30 rooms,
				// they are appended, 30 is less than 80, so hasMorePage becomes false and only
				// pull-down remains.
				case 3: {
					// 热门分页加载成功
					SRoomTypeList typelist = (SRoomTypeList) msg.obj;
					if (typelist != null) {
						fragment.hotRoomList = typelist.getRoomInfoList();
						if (fragment.liveHallIndex == null) {
							fragment.liveHallIndex = new LiveHallIndex();
						}
						if (fragment.cityRoomList != null) {
							fragment.liveHallIndex.cityRoomList = fragment.cityRoomList;
						}
						// Appending happens only past the first page and only when a popList
						// already exists. Otherwise the new page becomes popList, which also
						// covers a refresh, because a refresh resets currentPage to 1.
						if(fragment.currentPage!=FIRST_PAGE&&fragment.liveHallIndex.popList!=null&&fragment.hotRoomList!=null){
							fragment.liveHallIndex.popList.addAll(fragment.hotRoomList);
						}else{
							fragment.liveHallIndex.popList = fragment.hotRoomList;
						}

						// An empty or null page changes neither hasMorePage nor the pull mode.
						if (fragment.hotRoomList != null && !fragment.hotRoomList.isEmpty()) {
							if (fragment.hotRoomList.size() < fragment.pageSize) {
								fragment.hasMorePage = false;
								fragment.mLiveListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								fragment.hasMorePage = true;
								fragment.currentPage++;
								fragment.mLiveListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}

						fragment.isRefreshSongName = true;
						fragment.onLiveHallDataSuccess();
						fragment.handleApmStatistics(PROTO_CLASSIFY_HOT, true, fragment.hotRoomList == null ? 0 : fragment.hotRoomList.size());
					}
					fragment.mLiveListView.onRefreshComplete();
					break;
				}
				// currentPage is left unchanged on failure, so the next pull-up asks for the same
				// page again.
				case 4:
					// 热门分页加载失败
					if (fragment.mLiveListView != null && fragment.mLiveListView.isRefreshing()) {
						fragment.mLiveListView.onRefreshComplete();
					}
					fragment.handleApmStatistics(PROTO_CLASSIFY_HOT, false);
					break;
				// A non-empty response list becomes focusList itself, so the status filter below
				// removes entries from that same list.
				case 5: {
					// 关注列表加载成功
						try {
							SRoomAboutMeList roomAboutMeList = (SRoomAboutMeList) msg.obj;
							List<RoomInfo> roomInfoList = roomAboutMeList.getRoomInfoList();
							if (roomInfoList != null && !roomInfoList.isEmpty()) {
								fragment.focusList.clear();
								fragment.focusList = roomInfoList;
							} else {
								fragment.focusList.clear();
							}

							JSONObject json = new JSONObject();
							JSONArray array = new JSONArray();
							// This keeps only rooms whose status is 1 or 2. Because roomInfoList
							// is the same object when the response was non-empty, the size
							// reported to APM below counts only the rooms kept.
							if (fragment.focusList != null && !fragment.focusList.isEmpty()) {
								try {
									Iterator<RoomInfo> it = fragment.focusList.iterator();
									while (it.hasNext()) {
										RoomInfo info = it.next();
										int status = info.getStatus();
										if (status != 1 && status != 2) {
											it.remove();
										}
									}
									for (RoomInfo room : fragment.focusList) {
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("hasSubscribe", false);
										jsonObject.put("roomid", room.getRoomId());
										jsonObject.put("status", room.getStatus());
										jsonObject.put("userid", room.getUserId());
										jsonObject.put("viewerNum", room.getViewerNum());
										jsonObject.put("imgPath", room.getImgPath());
										jsonObject.put("nickName", room.getNickName());
										jsonObject.put("songName", room.getSongName());
										jsonObject.put("isInterviewRoom", room.getIsInterviewRoom());
										array.put(jsonObject);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							json.put("data", array);
							fragment.isRefreshSongName = true;

							// Example: the city result already arrived with 12 rooms, so liveCount
							// is 12. If 5 followed rooms survive the filter, liveCount becomes 17.
							// If the city result has not arrived, liveCount is set to 5, and the
							// city handler adds its count later.
							fragment.reqFocusSuccess = true;
							if (fragment.focusList != null) {
								if (fragment.reqCitySuccess) {
									fragment.liveCount += fragment.focusList.size();
								} else {
									fragment.liveCount = fragment.focusList.size();
								}
							}

							// With reqFocusSuccess now true, the rebuild's final check calls
							// loadRemainingRooms as soon as the city side has also finished.
							fragment.onLiveHallDataSuccess();
							fragment.handleApmStatistics(PROTO_FOCUSLIST, true, roomInfoList == null ? 0 : roomInfoList.size());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 6:
					// 关注列表加载失败
					// The remaining rooms load now when the city list is done; otherwise the city
					// result loads them after its rooms are counted.
					if (fragment.reqCitySuccess) {
						fragment.mDataHelper.loadRemainingRooms(fragment.getActivity(),
								fragment.liveCount);
					} else {
						fragment.reqFocusSuccess = true;
					}

					fragment.handleApmStatistics(PROTO_FOCUSLIST, false);
					break;
				// reqCitySuccess is set before the rebuild so that the final check in
				// onLiveHallDataSuccess can start loadRemainingRooms in the same call.
				case 9: {
					// 同城列表加载成功
					CityLbsList cityLbsList = (CityLbsList) msg.obj;

					fragment.reqCitySuccess = true;

					if (cityLbsList != null) {
						fragment.cityRoomList = cityLbsList.getRoomInfoList();
						if (fragment.liveHallIndex == null) {
							fragment.liveHallIndex = new LiveHallIndex();
						}
						if (fragment.hotRoomList != null) {
							fragment.liveHallIndex.popList = fragment.hotRoomList;
						}
						fragment.liveHallIndex.cityRoomList = fragment.cityRoomList;
						// The liveCount arithmetic mirrors the follow handler: add when the other
						// side is already counted, otherwise start from this count. The adapter is
						// emptied before the rebuild so no old rows remain in it.
						if (fragment.cityRoomList != null && !fragment.cityRoomList.isEmpty()) {
							if (fragment.reqFocusSuccess) {
								fragment.liveCount += fragment.cityRoomList.size();
							} else {
								fragment.liveCount = fragment.cityRoomList.size();
							}
							if (fragment.indexAdapter != null) {
								fragment.indexAdapter.clear();
								fragment.indexAdapter.notifyDataSetChanged();
								fragment.indexAdapter.notifyDataSetInvalidated();
							}
						}

						fragment.onLiveHallDataSuccess();
					}
					// Unlike the province handler, this one also re-enables pull-up after a city
					// result.
					fragment.mLiveListView.onRefreshComplete();
					fragment.mLiveListView.setMode(PullToRefreshBase.Mode.BOTH);
					fragment.handleApmStatistics(PROTO_CITY, true, fragment.cityRoomList == null ? 0 : fragment.cityRoomList.size());
					break;
				}
				// A failed city request adds nothing to liveCount. It either releases the
				// remaining-room load at once or marks the city side finished so the follow
				// response can release it.
				case 10:
					// 同城列表加载失败
					if (fragment.reqFocusSuccess) {
						fragment.mDataHelper.loadRemainingRooms(fragment.getActivity(),
								fragment.liveCount);
					} else {
						fragment.reqCitySuccess = true;
					}
					fragment.handleApmStatistics(PROTO_CITY, false);
					break;
				// Song names arrived; onSongNameSuccess writes them into the room rows and
				// refreshes the adapter.
				case 18:
					Logger.i("torin", "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
					EventReporter.reportSuccess(fragment.getActivity(), 100106);
					fragment.onSongNameSuccess(msg);
					break;
				case 19:
					Logger.i("torin", "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
					EventReporter.reportFailure(fragment.getActivity(), 100106);
					fragment.mLiveListView.onRefreshComplete();
					break;
				// The success path is also how banners are bound; the retry counter is reset only
				// after the banner views have been rebuilt.
				case 20:
					// banner加载成功
					fragment.onBannerDataSuccess(msg);
					fragment.bannerRetryCount = 0;
					break;
				// With a network, this shows the no-data notice and reloads banners only while
				// none are held, for at most three attempts. Without a network, only the
				// network-error view is shown and nothing is retried.
				case 21:
					// banner加载失败
					if (NetworkUtils.hasNetwork(fragment.getActivity())) {
						fragment.msgPart1 = fragment.getString(R.string.no_data);
						fragment.msgDrawable = fragment.getResources().getDrawable(
								R.drawable.fx_no_data);
						fragment.refreshNoticeText();
						if (fragment.canRetryRequestBanner()) {
							fragment.requestBannerData();
						}
						fragment.handleApmStatistics(PROTO_BANNER, false);
					} else {
						fragment.showNoNetworkView();
					}
					break;
				// The pull-up listener posts this message instead of loading directly, so the
				// next-page request runs from the handler.
				case 22:
					// 请求下一页
					fragment.requestHallDataHandler();
					break;
				// The full-screen maintenance notice is used only when the list is empty. If rooms
				// are already shown, they stay and NetworkUtil.showServiceError is called instead.
				case 26:
					// 服务维护
					if (fragment.mLiveListView != null && fragment.mLiveListView.isRefreshing()) {
						fragment.mLiveListView.onRefreshComplete();
					}
					if (fragment.indexAdapter == null || fragment.indexAdapter.isEmpty()) {
						fragment.onServiceMaintain();
					} else {
						NetworkUtil.showServiceError(fragment.mActivity);
					}
					break;
				// The bar is hidden and the list spinner shown before the refresh starts, so the
				// user gets feedback while requests are in flight.
				case 27:
					// 点击刷新提示
					fragment.liveRefreshView.setVisibility(View.GONE);
					fragment.mLiveListView.onRefreshing();
					fragment.refreshingData();
					break;
				// This message fires 60 s after initViews and then 5 minutes after each refresh.
				// The bar only appears when the current index has rooms; the message is not
				// reposted here.
				case 28:
					// 定时提示直播有更新
					if (fragment.liveHallIndex != null && fragment.liveHallIndex.getAllRoomInfoCount() > 0) {
						// 在轮询的时候也把状态重置，保证弹出刷新浮动布局。
						fragment.liveRefreshView.setVisibility(View.VISIBLE);
						fragment.isClickRefreshView = false;
						Logger.i(fragment.TAG, "弹出”直播有更新，请点击刷新”");
						UmsReporter.reportEvent(fragment.mActivity, "fx_show_newlivetips", "1");
					} else {
						fragment.liveRefreshView.setVisibility(View.GONE);
					}
					break;
				// This handles province rooms the same way as city rooms, filling the same
				// cityRoomList, liveCount and flag, but it leaves the pull mode unchanged.
				case 294: {
					// 省份列表加载成功
					SRoomAreaList roomAreaList = (SRoomAreaList) msg.obj;

					fragment.reqCitySuccess = true;

					if (roomAreaList != null && roomAreaList.getRoomInfoList() != null) {
						fragment.cityRoomList = roomAreaList.getRoomInfoList();
						if (fragment.liveHallIndex == null) {
							fragment.liveHallIndex = new LiveHallIndex();
						}
						if (fragment.hotRoomList != null) {
							fragment.liveHallIndex.popList = fragment.hotRoomList;
						}
						fragment.liveHallIndex.cityRoomList = fragment.cityRoomList;
						if (fragment.cityRoomList != null && !fragment.cityRoomList.isEmpty()) {
							if (fragment.reqFocusSuccess) {
								fragment.liveCount += fragment.cityRoomList.size();
							} else {
								fragment.liveCount = fragment.cityRoomList.size();
							}
							if (fragment.indexAdapter != null) {
								fragment.indexAdapter.clear();
								fragment.indexAdapter.notifyDataSetChanged();
								fragment.indexAdapter.notifyDataSetInvalidated();
							}
						}

						fragment.onLiveHallDataSuccess();
					}
					fragment.mLiveListView.onRefreshComplete();
					fragment.handleApmStatistics(PROTO_CITY, true, fragment.cityRoomList == null ? 0 : fragment.cityRoomList.size());
					break;
				}
				// Province failure releases or marks the city side just like city failure, but
				// records no APM result.
				case 295:
					// 省份列表加载失败
					if (fragment.reqFocusSuccess) {
						fragment.mDataHelper.loadRemainingRooms(fragment.getActivity(),
								fragment.liveCount);
					} else {
						fragment.reqCitySuccess = true;
					}
					break;
				// This shows the network-error notice with the retry button visible.
				case 1111016:
					fragment.onWifiNoData();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * UI事件监听
	 */
	Handler handler = new FragmentHandler(this);

	/**
	 * Pull-down without a network only closes the spinner; no state is reset, so the current rows
	 * stay.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mLiveHallRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.d(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				mLiveListView.onRefreshComplete();
			} else {
				refreshingData();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			listRequestType = ListRequestType.PullUp;
			if (hasMorePage) {
				// The handler then calls requestHallDataHandler, which asks the proxy for
				// currentPage.
				handler.sendEmptyMessage(22);
			} else {
				Toast.makeText(getActivity(), "没有更多数据了。。。", Toast.LENGTH_SHORT).show();
				mLiveListView.onRefreshComplete();
			}
		}
	};

	/**
	 * Pull-down, the refresh bar, the retry button, the empty view and the initial post all come
	 * here. Paging is reset before onRefresh so that the first hot page replaces the list.
	 */
	protected void refreshingData() {
		hasMorePage = true;
		listRequestType = ListRequestType.PullDown;
		currentPage = FIRST_PAGE;
		if (mRequestProxy != null) {
			mRequestProxy.onRefresh();
		}
		// Removing any pending message first keeps only one refresh-bar timer: 5 * 60 * 1000 =
		// 300000 ms after this refresh.
		handler.removeMessages(28);
		handler.sendEmptyMessageDelayed(28, LIVE_REFRESH_TIME);
		liveRefreshView.setVisibility(View.GONE);
	}

	public void hideFirstLoadingView() {
		if (mFirstLoadingView != null) {
			mFirstLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the loading views for the notice view, using whichever drawable and text the caller
	 * set just before.
	 */
	private void refreshNoticeText() {
		hideFirstLoadingView();
		mLoadingView.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.VISIBLE);
		mRefreshImg.setImageDrawable(msgDrawable);
		mRefreshText.setText(msgPart1 + msgPart2);
	}

	/**
	 * The retry button is hidden, so a tap anywhere on the empty view triggers a refresh instead.
	 */
	private void onNoData() {
		msgPart1 = getString(R.string.no_data);
		msgDrawable = getResources().getDrawable(R.drawable.fx_no_data);
		isShowButton = false;
		login_bt.setVisibility(View.GONE);
		refreshNoticeText();
	}

	/**
	 * This sets up the same network-error notice as showNoNetworkView, with the retry button
	 * shown.
	 */
	private void onWifiNoData() {
		msgDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		msgPart1 = getString(R.string.fx_network_error_tips);
		isShowButton = true;
		login_bt.setVisibility(View.VISIBLE);
		refreshNoticeText();
	}

	/**
	 * Lost connectivity takes precedence, so a maintenance message is shown only while a
	 * connection exists.
	 */
	protected void onServiceMaintain() {
		if (!NetworkUtils.isConnected(getActivity())) {
			showNoNetworkView();
		} else {
			msgPart1 = getString(R.string.fx_no_service);
			msgDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
			refreshNoticeText();
		}
	}

	private void requestHallDataHandler() {
		// The spinner is shown first; onLoadMore then requests currentPage only while hasMorePage
		// is still true.
		mLiveListView.setRefreshing(true);
		if (mRequestProxy != null) {
			mRequestProxy.onLoadMore(currentPage);
		}
	}

	private void showNoNetworkView() {
		msgPart1 = getString(R.string.fx_network_error_tips);
		msgDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		isShowButton = true;
		login_bt.setVisibility(View.VISIBLE);
		refreshNoticeText();
	}

	/**
	 * All three helpers are given the same handler, which is how their results reach the message
	 * cases above.
	 */
	private void initDatas() {
		mBannerDataHelper = new BannerHelper(handler);
		mSongHelper = new SongNameHelper(handler);
		mDataHelper = new RoomDataHelper(handler);

		mBannerGalleryAdapter = new BannerGalleryAdapter(getActivity());
		mBannerGalleryAdapter.setBanners(mBannerDataList);

		// This stops the list and pull-to-refresh parent from intercepting touches, so horizontal
		// swipes stay with the banner gallery. Returning false lets the gallery handle the event
		// normally.
		mBannerGallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}

		});
		mBannerGallery.setFocusable(true);
		mBannerGallery.setUnselectedAlpha(100);

		mBannerGallery.setAdapter(mBannerGalleryAdapter);
		mBannerGallery.setOnItemClickListener(mBannerItemClickListener);
		mBannerGallery.setOnItemSelectedListener(mBannerSelectedListener);

		// Positions are mapped back to banners with a modulo elsewhere. Starting at size * 100
		// leaves room to scroll both ways; for example, 4 banners start at position 400, which
		// maps to banner 0. With no banners yet, this is position 0.
		mBannerGallery.setSelection(mBannerDataList.size() * 100);

		initFocusIndicatorContainer();

		((ListView) mLiveListView.getRefreshableView()).addHeaderView(mBannerLayout);
		mLiveListView.setEmptyView(mEmptyView);

		ViewCompat.setOverScrollMode((ListView) mLiveListView.getRefreshableView(),
				ViewCompat.OVER_SCROLL_NEVER);

		indexAdapter = new HallIndexListAdapter(mActivity, hallList);

		// Rows with the selected flag open the section's "more" page; other rows hold up to two
		// rooms, and realPosition picks one of them.
		indexAdapter.setOnItemClickListener(new HallIndexListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int pos, int realPosition) {
				Logger.d(TAG, "position:" + pos + ";realPos:" + realPosition);
				RoomGroup group = hallList.get(pos);
				if (group != null) {
					// More
					if (group.selected) {
						clickTypeTitleMoreBtn(group);
					} else {
						clickRoomView(group, realPosition);
					}
				}
			}
		});

		// The banner header was added above before this call, which older ListView versions
		// require.
		mLiveListView.setAdapter(indexAdapter);
		ListViewUtil.setupListView((ListView) mLiveListView.getRefreshableView());

		// 初次进入界面设置 加载界面显示
		mLoadingView.setVisibility(View.VISIBLE);
		mRefreshView.setVisibility(View.GONE);
	}

	private void initCacheData() {
		// 绑定banner
		initBannerData();
		if (GlobalUser.getFanxingId() > 0) {
			
		}
		
		liveHallIndex = getHallDataCache(ConfigManager.getInstance().getString(ConfigKeys.LIVE_HALL_INDEX), LiveHallIndex.class);
		if(liveHallIndex!=null){
			Logger.d(TAG, "initCacheData->onLiveHallDataSuccess-");
			onLiveHallDataSuccess();
		}
	}

	private void initBannerData() {
		// 获取缓存的Banner数据
		SIndexBanner bannerData = getHallDataCache(ConfigManager.getInstance().getString(ConfigKeys.BANNER_DATA), SIndexBanner.class);
		if (bannerData != null) {
			Message msg = handler.obtainMessage();
			msg.what = 20;
			msg.obj = bannerData;
			msg.sendToTarget();
		}
	}

	/**
	 * The follow request is sent only when GlobalUser.getKugouId() is positive. Callers set
	 * reqFocusSuccess beforehand so that a logged-out user does not hold back loadRemainingRooms.
	 * Clearing the change flag here means a follow change is reloaded once.
	 */
	private void loadListAboutMeData() {
		isFollowStarChange = false;
		if (GlobalUser.getKugouId() > 0) {
			mDataHelper.loadFollowRooms(getActivity());
			ApmManager.getInstance().report(ApmDataEnum.APM_FX_FOLLOW_LIST_LOAD, -2L);
		}
	}

	public PullToRefreshListView getListview() {
		return mLiveListView;
	}

	private void initFollowRoomList() {
		// 初始化已经关注的房间id
		try {
			String data = getHallDataCache(ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_ROOM_LIST), String.class);
			if (!TextUtils.isEmpty(data)) {
				focusList.clear();
				JSONObject json = new JSONObject(data);
				Logger.d(TAG, "json:" + json);
				JSONArray array = json.getJSONArray("data");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						RoomInfo room = JsonParser.fromJson(object.toString(), RoomInfo.class);
						focusList.add(room);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a section index to its page title and analytics ids. Indexes not listed keep the "全部艺人"
	 * title and an empty event id, so no section event is reported for them.
	 */
	private void clickTypeTitleMoreBtn(RoomGroup group) {
		String title = "全部艺人", eventId = "", talentId = "";

		int index = group.index;

		switch (index) {
		case 3:
			title = getResources().getString(R.string.main_anchor_new_sound);
			eventId = "fx_click_livelist_newsound_more";
			talentId = "fx_click_newguy_room";
			break;
		case 4:
			title = getResources().getString(R.string.main_anchor_show);
			eventId = "fx_click_livelist_talent_more";
			talentId = "fx_click_talentpage_room";
			break;
		case 2:
			title = getResources().getString(R.string.main_anchor_idol);
			eventId = "fx_click_livelist_goddess_more";
			talentId = "fx_click_goddesspage_room";
			break;
		case 5:
			title = getResources().getString(R.string.main_anchor_mood);
			eventId = "fx_click_livelist_motion_more";
			talentId = "fx_click_emotionpage_room";
			break;
		case 1:
			title = getResources().getString(R.string.main_anchor_good_sound);
			eventId = "fx_click_livelist_sound_more";
			talentId = "fx_click_godvoicepage_room";
			break;
		case 8:
			title = getResources().getString(R.string.main_anchor_pop);
			eventId = "fx_click_livelist_hot_more";
			talentId = "fx_click_hotpage_room";
			break;
		case 7:
			title = getResources().getString(R.string.main_anchor_recommend);
			eventId = "fx_click_livelist_recommend_more";
			talentId = "fx_click_recommendpage_room";
			break;
		case 100:
			eventId = "fx_click_livelist_samecity_more";
			talentId = "fx_click_samecitypage_room";
			break;
		case 101:
			eventId = "fx_click_livelist_myconcern_morev2";
			talentId = "fx_click_myconcernpage_room";
			break;

		}

		// 娱乐页分类点击统计
		{
			// For the follow section, the event carries "1" or "0" for the login state.
			if (!TextUtils.isEmpty(eventId)) {
				if (index == 101) {
					UmsReporter.reportEvent(getActivity(), eventId, GlobalUser.isLogin() ? "1" : "0");
				} else {
					UmsReporter.reportEvent(getActivity(), eventId);
				}
			}
		}

		// The follow section opens the follower list for a logged-in user and the login screen
		// otherwise. Index 100 opens the city fragment, and everything else opens the classify
		// detail page.
		if (index == 101) {
			if (GlobalUser.getKugouId() > 0) {
				Bundle data = new Bundle();
				data.putString("EXTRA_TITLE", getString(R.string.navigation_i_followed));
				data.putString("EXTRA_TYPE", "follow");
				data.putBoolean("EXTRA_FROM_ACTIVITY", true);
				data.putString("EXTRA_ENTER_ROOM_EVENT_ID", talentId);
				Intent intent = new Intent(mActivity, MyFollowerActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, KgUserLoginAndRegActivity.class);
				startActivity(intent);
			}
		} else if (index == 100) {
			Bundle data = new Bundle();
			data.putString("EXTRA_ENTER_ROOM_EVENT_ID", talentId);
			startFragment(CityLbsLiveFragment.class, data);
		} else {
			showClassifyDetailFragment(index, title, talentId);
		}

		UmsReporter.reportEvent(getActivity(), "fx_click_livelist_allbtn");
		UmsReporter.reportEvent(mActivity, "");
	}

	/**
	 * realIndex is the position inside the group's rooms, which hold at most two entries. Any
	 * exception, such as an index outside that sublist, is caught and only printed.
	 */
	private void clickRoomView(RoomGroup group, int realIndex) {
		try {
			if (group.rooms != null && !group.rooms.isEmpty()) {
				RoomInfo info = group.rooms.get(realIndex);
				if (info != null && info.roomId != 0) {
					// The APM report and the per-section event are sent only when enter() returns
					// false. The room and all-button events below are sent in both cases.
					if(!new EnterProxyBuilder()
					    .setContext(getActivity())
					    .setLiveStatus(info.getStatus())
					    .setKugouId(info.kugouId)
					    .setRoomId(info.roomId)
					    .setSongName(info.getSongName())
					    .setImgPath(info.getImgPath())
					    .build()
					    .enter()){
						ApmManager.getInstance().report(ApmDataEnum.APM_FX_ENTER_ROOM, -2L);
						// 访谈直播间和手机直播不上报
						if (info.isInterviewRoom != 1 && info.getLiveStatus() != 2) {
							int index = group.index;
							String eventId = "";
							switch (index) {
							case 4:
								eventId = "fx_click_livelist_talent_actor";
								break;
							case 2:
								eventId = "fx_click_livelist_goddess_actor";
								break;
							case 1:
								eventId = "fx_click_livelist_sound_actor";
								break;
							case 5:
								eventId = "fx_click_livelist_motion_actor";
								break;
							case 3:
								eventId = "fx_click_livelist_newsound_actor";
								break;
							case 8:
								eventId = "fx_click_livelist_hot_actor";
								break;
							case 7:
								eventId = "fx_click_livelist_recommend_actor";
								break;
							case 100:
								eventId = "fx_click_livelist_samecity_actor";
								break;
							case 101:
								eventId = "fx_click_livelist_myconcern_artor";
								break;
							}
							if (!TextUtils.isEmpty(eventId)) {
								UmsReporter.reportEvent(getActivity(), eventId);
							}
						}
					}
					UmsReporter.reportEvent(getActivity(), "fx_click_livelist_room");
					UmsReporter.reportEvent(getActivity(), "fx_click_livelist_allbtn");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showClassifyDetailFragment(int typeId, String typeName, String talentId) {
		// checkNetwork may open the network settings and return false, in which case no page is
		// opened.
		if (checkNetwork()) {
			Bundle data = new Bundle();
			data.putString("EXTRA_ENTER_ROOM_EVENT_ID", talentId);
			data.putInt("EXTRA_TYPE_ID", typeId);
			data.putString("EXTRA_TYPE_NAME", "精选");// 标签分类名称
			data.putString("EXTRA_TITLE", typeName);

			startFragment(ClassifyDetailFragment.class, data);
		}
	}

	/**
	 * initViews hides the top container, and this method, which runs after it in onViewCreated,
	 * shows it again with the title bar added.
	 */
	private void initTitleView(View rootView) {
		mTopContainer = (LinearLayout) rootView.findViewById(R.id.fx_live_classify_top_container);

		View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_common_title, null);

		mTopContainer.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.comm_statusbar_view).setVisibility(View.VISIBLE);// 新的状态栏

		mTopContainer.addView(titleView);

		com.zaltatro.common.utils.NetworkUtils.applyStatusBarPadding(rootView.findViewById(R.id.comm_statusbar_view),
				getActivity(), true);

		enableTitleDelegate();
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setRightVisible(true);
		getTitleDelegate().setTitle("繁星直播");
		getTitleDelegate().setRightIcon(true, R.drawable.fx_search_index_icon,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						startFragment(SearchIndexFragment.class, bundle);
						UmsReporter.reportEvent(getActivity(), "fx_click_artslive_filter");
						UmsReporter.reportEvent(getActivity(), "fx_click_livelist_allbtn");
						UmsReporter.reportEvent(getActivity(), "fx_click_search_home_btn");
					}

				});

	}

	/**
	 * The city choice is read from CityLbsLiveFragment's static fields. In city mode, a missing
	 * code or name falls back to LocationHelper's values; province mode uses the static province
	 * id as is.
	 */
	public void loadLocInfor() {
		try {
			isProvince = CityLbsLiveFragment.isProvince;
			cityCode = CityLbsLiveFragment.cityCode;
			cityName = CityLbsLiveFragment.cityName;
			provinceId = String.valueOf(CityLbsLiveFragment.provinceId);

			if (!isProvince) {
				if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
					cityCode = LocationHelper.getInstance(mActivity).getCityCode();
					cityName = LocationHelper.getInstance(mActivity).getCityName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * reqCitySuccess is set to false only when a request is actually sent. With nothing to ask
	 * for, it is set to true so the remaining-room load is not held back.
	 */
	private void loadCityLbsData() {
		if (!isProvince) {
			if (!TextUtils.isEmpty(cityCode)) {
				reqCitySuccess = false;
				mDataHelper.loadCityRooms(getActivity(), cityCode, cityName, FIRST_PAGE, 80, 0);
				LogUtil.d(TAG, "loadCityLbsData->加载同城loadCityLiveData...");
				ApmManager.getInstance().report(ApmDataEnum.APM_FX_CITY_LIST_LOAD, -2L);
			} else {
				reqCitySuccess = true;
			}
		} else {
			if (!TextUtils.isEmpty(provinceId)) {
				reqCitySuccess = false;
				mDataHelper.loadProvinceRooms(getActivity(), FIRST_PAGE, 80, 0,
						NumberUtils.parseInt(provinceId), 1);
				LogUtil.d(TAG, "loadCityLbsData->加载省loadCityLiveData...");
				ApmManager.getInstance().report(ApmDataEnum.APM_FX_PROVINCE_LIST_LOAD, -2L);
			} else {
				reqCitySuccess = true;
			}
		}
	}

	private void loadData() {
		Logger.d(TAG, "loadData->...");

		if (GlobalUser.getKugouId() > 0) {
			reqFocusSuccess = false;
		} else {
			reqFocusSuccess = true;
		}

		Logger.d(TAG, "loadData->...reqFocusSuccess:" + reqFocusSuccess);

		loadListAboutMeData();

		loadCityLbsData();

		if (reqFocusSuccess && reqCitySuccess) {
			mDataHelper.loadRemainingRooms(getActivity(), liveCount);
			reqCitySuccess = false;
			reqFocusSuccess = false;
		}
	}

	/**
	 * The banner and empty-view layouts were inflated in onCreateView, so this must run after it.
	 * The top container is shown again later by initTitleView.
	 */
	private void initViews(View v) {

		v.findViewById(R.id.fx_live_classify_top_container).setVisibility(View.GONE);

		// These views live in the banner header and the empty view, not in the fragment's root
		// layout, so they are looked up on those layouts.
		mBannerGallery = (FxBannerGallery) mBannerLayout.findViewById(R.id.fx_livehall_banner_gallery);
		mFocusIndicator = (LinearLayout) mBannerLayout.findViewById(R.id.fx_livehall_indicator_container);
		mRefreshView = mEmptyView.findViewById(R.id.fx_livehall_refresh_text);
		mRefreshText = (TextView) mRefreshView.findViewById(R.id.fx_common_refresh_text);
		mRefreshImg = (ImageViewCompat) mRefreshView.findViewById(R.id.fx_common_refresh_img);
		mLoadingView = mEmptyView.findViewById(R.id.fx_livehall_loading_view);
		login_bt = (SkinInverseBtn) mEmptyView.findViewById(R.id.login_bt);
		login_bt.setText("点击重试");

		liveRefreshView = v.findViewById(R.id.fx_live_refresh);
		followGuideView = v.findViewById(R.id.fx_listaboutme_follow_guide);
		liveRefreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickRefreshView = true;
				handler.sendEmptyMessage(27);
				
				UmsReporter.reportEvent(mActivity, "fx_click_show_newlivetips", "1");
			}
		});
		// The first refresh-bar check runs 60000 ms after setup; later checks are scheduled by
		// refreshingData every 300000 ms.
		handler.sendEmptyMessageDelayed(28, 60000L);

		// 底布局浮窗
		fx_livehall_banner_title = (TextView) mBannerLayout.findViewById(R.id.fx_livehall_banner_title);
		fx_livehall_downloadfx_rl = (RelativeLayout) v.findViewById(R.id.fx_livehall_downloadfx_rl);
		fx_livehall_downloadfx_iv = (ImageView) v.findViewById(R.id.fx_livehall_downloadfx_iv);
		fx_livehall_downloadfx_close_iv = (ImageView) v
				.findViewById(R.id.fx_livehall_downloadfx_close_iv);

		setupDownloadFxRl();

	}

	/**
	 * onRefresh restarts a full round: banners, the follow list, the city list, and then the
	 * remaining rooms once both of the first two report finished. onLoadMore fetches one hot page
	 * at currentPage.
	 */
	private void initEvents() {
		mRequestProxy = new DataLoadListener() {

			@Override
			public void onRefresh() {
				Logger.d(TAG, "initEvents->mRequestProxy->refresh ..");
				// A new list replaces the hot list (and popList when it is the same list), so the
				// rows shown as views over the old list stay valid until the rebind.
				if (hotRoomList != null) {
					List<RoomInfo> emptyHotList = new ArrayList<RoomInfo>();
					if (liveHallIndex != null && liveHallIndex.popList == hotRoomList) {
						liveHallIndex.popList = emptyHotList;
					}
					hotRoomList = emptyHotList;
				}
				currentPage = FIRST_PAGE;
				mLoadingView.setVisibility(View.VISIBLE);
				mRefreshView.setVisibility(View.GONE);

				// Banners reload on every refresh, independent of the room requests.
				requestBannerData();
				
				// The count restarts at 0 so that the follow and city handlers can add to it for
				// this round.
				liveCount = 0;

				if (GlobalUser.getKugouId() > 0) {
					reqFocusSuccess = false;
				} else {
					reqFocusSuccess = true;
				}

				loadListAboutMeData();

				loadCityLbsData();

				// After 100 ms, this catches the case where neither the follow nor the city
				// request was sent, since then no handler would start loadRemainingRooms. If
				// either request is in flight, that request's handler starts the load instead.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (reqFocusSuccess && reqCitySuccess) {
							mDataHelper.loadRemainingRooms(getActivity(), liveCount);
							reqCitySuccess = false;
							reqFocusSuccess = false;
						}
					}
				}, 100);
			}

			@Override
			public void onLoadMore(int page) {
				if (hasMorePage) {
					// This uses the currentPage field, which equals the page argument passed by
					// requestHallDataHandler.
					mDataHelper.loadHotRooms(getActivity(), currentPage, pageSize);
				}
			}
		};

		mLiveListView.setOnRefreshListener(mLiveHallRefreshListener);
		mLiveListView.setOnScrollListener(onHallListScrollListener);
		mLiveListView.setOnLastItemVisibleListener(onLastItemVisibleListener);

		// The empty view refreshes on tap only while the retry button is hidden; otherwise the
		// button handles it.
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isShowButton) {
					refreshingData();
				}
			}
		});

		login_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshingData();
			}
		});

		fx_livehall_downloadfx_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UmsReporter.reportEvent(getActivity(), "fx_click_livelist_download_fx");
				Intent intent = new Intent(mActivity, FXEntranceActivity.class);
				mActivity.startActivity(intent);
			}
		});
		// The close time is stored so that setupDownloadFxRl keeps the bar hidden for an hour
		// while sIsActiveClose is still true.
		fx_livehall_downloadfx_close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fx_livehall_downloadfx_rl.setVisibility(View.GONE);
				sIsActiveClose = true;
				PrefsManager.getInstance().putLong("closetime", System.currentTimeMillis());
			}
		});

	}

	private AbsListView.OnScrollListener onHallListScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is paused during a fling and resumed for any other scroll state.
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
				ImageLoadController.pauseLoad();
			} else {
				ImageLoadController.resumeLoad();
			}

			// The download bar is hidden while the user drags and re-offered when scrolling stops,
			// subject to the one-hour rule.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				setupDownloadFxRl();
			} else {
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					if (fx_livehall_downloadfx_rl.getVisibility() == View.VISIBLE) {
						fx_livehall_downloadfx_rl.setVisibility(View.GONE);
					}
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}

	};

	/**
	 * When the last item becomes visible, the list's footer view is refreshed.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener onLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		public void onLastItemVisible() {
			mLiveListView.footerRefreshView();
		}
	};

	/** 下载浮窗：用户主动关闭后一小时内不再显示 */
	private void setupDownloadFxRl() {

		// A missing preference defaults to now, giving a difference of 0. Example: the bar was
		// closed 30 minutes ago, so 1800000 ms is less than 3600000 ms and it stays hidden while
		// sIsActiveClose is true. This method only ever shows the bar; hiding happens elsewhere.
		long currentTime = System.currentTimeMillis();
		long closeTime = PrefsManager.getInstance().getLong("closetime", currentTime);
		long difTime = currentTime - closeTime;
		Logger.i(TAG, "difTime" + difTime);
		if (!sIsActiveClose || difTime > 1 * 60 * 60 * 1000) {
			fx_livehall_downloadfx_rl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Song names are polled every 15 s for as long as this runnable stays posted. Callers remove
	 * it before posting, so only one loop runs, and onFragmentPause and onDestroyView stop it.
	 */
	private Runnable mUpdateSongName = new Runnable() {
		@Override
		public void run() {
			// Song names are requested only when live user ids exist and the user is online. The
			// loop reposts itself either way.
			if (getLiveRoomUseridList().size() > 0 && UserEnvironment.isOnline()) {
				Logger.d("kvale", "CommonEnvManager.isOnline() = " + UserEnvironment.isOnline());
				mSongHelper.requestSongNames(getActivity(), getLiveRoomUseridList());
				Logger.d(TAG, "Request Song Name");
			}
			
			Logger.d(TAG, "mUpdateSongName->Request Song Name Looper");
			handler.postDelayed(mUpdateSongName, 15 * 1000l);
		}
	};

	private List<LiveClassifyItem.ItemName> mAnchorList;

	/**
	 * Collects the user ids of rooms with status 1 or 2, first from every index section and then
	 * from the follow list. The ids are narrowed to int.
	 */
	private List<Integer> getLiveRoomUseridList() {
		List<Integer> list = new ArrayList<Integer>();
		if (liveHallIndex != null) {
			List<RoomInfo> roomInfoList = liveHallIndex.getAllRoomInfo();
			for (RoomInfo room : roomInfoList) {
				if (room.getStatus() == 1 || room.getStatus() == 2) {
					list.add((int) room.userId);
				}
			}
		}
		if (focusList != null && !focusList.isEmpty()) {
			for (RoomInfo info : focusList) {
				if (!list.contains(info.userId)) {
					if (info.getStatus() == 1 || info.getStatus() == 2) {
						list.add((int) info.userId);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Every room row's song name is first cleared, and then names are filled in by user id. A room
	 * missing from the response therefore ends up with an empty name. Title rows, which have no
	 * rooms, are skipped.
	 */
	private void onSongNameSuccess(Message msg) {

		SGetSongName songRepertoire = (SGetSongName) msg.obj;

		if (songRepertoire != null && songRepertoire.getSongs() != null) {
			List<ISong> songRepertoireList = songRepertoire.getSongs();

			if (songRepertoireList != null && !hallList.isEmpty()) {
				try {
					for (RoomGroup group : hallList) {
						if (!group.selected && group.rooms != null && !group.rooms.isEmpty()) {
							for (RoomInfo info : group.rooms) {
								info.songName = "";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Each song is matched against every room row, so one user appearing in several
				// sections gets the name in each. A bad entry is caught per song and does not stop
				// the loop.
				for (int i = 0; i < songRepertoireList.size(); i++) {
					try {
						ISong t = songRepertoireList.get(i);
						if (t != null) {
							int userId = t.getUserId();
							String songName = t.getSongName();

							for (RoomGroup group : hallList) {
								if (!group.selected && group.rooms != null && !group.rooms.isEmpty()) {
									for (RoomInfo info : group.rooms) {

										if (info.getUserId() == userId) {
											info.songName = songName;
											info.isSongNameUpdate = true;
										}

									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				indexAdapter.setItems(hallList);
				indexAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Selection changes update both the indicator dots and the tag title for the banner now in
	 * view.
	 */
	private AdapterView.OnItemSelectedListener mBannerSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selectedBanner(position);
			setBannerTitle(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	private AdapterView.OnItemClickListener mBannerItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 进行网络判断
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				Logger.i(TAG, "banner击事件统计");
				UmsReporter.reportEvent(getActivity(), EventIds.BANNER_CLICK);
				if (mBannerDataList != null && mBannerDataList.size() > 0) {
					// Gallery positions run past the list size. For example, position 403 with 4
					// banners maps to banner 3.
					int realIndex = position % (mBannerDataList.size());
					if (mBannerDataList.size() > realIndex) {
						BannerClickHandler.onBannerClick(getActivity(), mBannerDataList.get(realIndex));
					}
					UmsReporter.reportEvent(getActivity(), "fx_click_livelist_allbtn");
					// Banners of type 2 skip the room-click event.
					if (mBannerDataList.get(realIndex).getType() != 2) {
						UmsReporter.reportEvent(getActivity(), "fx_click_livelist_room");
					}

				}
			}
		}

	};

	/**
	 * The title is shown only when the banner at this position has a non-empty tag; otherwise it
	 * is hidden and cleared.
	 */
	private void setBannerTitle(int curPos) {

		Banner banner = mBannerGalleryAdapter.getBanner(curPos);
		if (banner != null && !TextUtils.isEmpty(banner.getTag())) {
			fx_livehall_banner_title.setVisibility(View.VISIBLE);
			fx_livehall_banner_title.setText(banner.getTag());
		} else {
			fx_livehall_banner_title.setVisibility(View.GONE);
			fx_livehall_banner_title.setText("");
		}

	}

	private void requestBannerData() {
		mBannerDataHelper.loadBanners(getActivity());
		ApmManager.getInstance().report(ApmDataEnum.APM_FX_BANNER_LOAD, -2L);
	}

	public boolean canRetryRequestBanner() {
		// Because of short-circuiting, the counter only increases while no banners are held.
		// Counts 0, 1 and 2 pass, so at most three retries happen before the next successful load
		// resets the counter.
		return mBannerDataList.size() == 0 && bannerRetryCount++ < BANNER_RETRY_MAX_TIMES;
	}

	/**
	 * banner焦点初始化
	 */
	private void initFocusIndicatorContainer() {
		// Indicator dots are created only for two or more banners. Each dot's view id is its
		// banner index, which is how selectedBanner finds it.
		mFocusIndicator.removeAllViews();

		if (mBannerDataList.size() > 1) {

			for (int i = 0; i < mBannerDataList.size(); i++) {
				ImageViewCompat iv = new ImageViewCompat(getActivity());
				iv.setId(i);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams ivparams = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(getActivity(), 9), DensityUtil.dip2px(getActivity(), 9));
				iv.setLayoutParams(ivparams);
				iv.setPadding(DensityUtil.dip2px(getActivity(), 2),
						DensityUtil.dip2px(getActivity(), 2), DensityUtil.dip2px(getActivity(), 2),
						DensityUtil.dip2px(getActivity(), 2));
				iv.setImageResource(R.drawable.fx_livehall_banner_indicator_not_selecte);
				mFocusIndicator.addView(iv);
			}
		}
		// A single banner turns off flinging and auto-scroll. With zero banners, the scroll state
		// is left as it was.
		if (mBannerDataList.size() == 1) {
			mBannerGallery.setFling(false);
			mBannerGallery.stopAutoScroll();
		} else if (mBannerDataList.size() > 1) {
			mBannerGallery.setFling(true);
			mBannerGallery.startAutoScroll();
		}

	}

	/**
	 * The banners are copied into mBannerDataList, and the adapter is given the response list.
	 * Indicators are rebuilt, selection is reset to banner 0, and the icon grid is created on the
	 * first call only.
	 */
	private void onBannerDataSuccess(Message msg) {
		List<Banner> tempBanner = ((SIndexBanner) msg.obj).getBanner();

		if (tempBanner != null && mBannerGalleryAdapter != null) {
			liveBannerListSize = tempBanner.size();
			mBannerDataList.clear();
			mBannerDataList.addAll(tempBanner);
			mBannerGalleryAdapter.setBanners(tempBanner);
			mBannerGalleryAdapter.notifyDataSetChanged();
			// The gallery jumps to size * 100, the same starting point initDatas uses, so the
			// modulo maps it to banner 0.
			mBannerGallery.setSelection(tempBanner.size() * 100);
		}
		initFocusIndicatorContainer();
		selectedBanner(0);
		initIconGird();

		handleApmStatistics(PROTO_BANNER, true, tempBanner == null ? 0 : tempBanner.size());
	}

	private LiveHallClickLogic clickLogic;
	
	private void initIconGird() {
		// The grid is built once: when both rows already have children, later banner loads leave
		// it alone.
		if (line_one.getChildCount() > 0 && line_two.getChildCount() > 0) {
			return;
		}
		int iconId[] = { R.drawable.fx_live_city, R.drawable.fx_music_king_icon, R.drawable.fx_live_girl,
				R.drawable.fx_live_man, R.drawable.fx_mobile_live, R.drawable.fx_live_new, R.drawable.fx_live_mv,
				R.drawable.fx_live_rank,R.drawable.fx_live_classify, R.drawable.fx_live_mine };
		final String title[] = { "同城", "歌神", "女神", "男神", "手机直播","新秀","MV", "榜单",  "分类","我的" };
		final String tag[] = { "sameCity", "musicking", "girl", "boy", "mobileLive", "newMember", "square", "rank",  "classfy","mine" };

		ArrayList<FxItemBean> list = new ArrayList<FxItemBean>();
		for (int i = 0; i < 10; i++) {
			FxItemBean bean = new FxItemBean();
			bean.setIcon(iconId[i]);
			bean.setTitle(title[i]);
			bean.setTag(tag[i]);
			list.add(bean);
		}
		clickLogic = new LiveHallClickLogic(this, list);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Entries 0 to 4 fill the first row and entries 5 to 9 fill the second. Each cell's tag is
		// its index into the list given to LiveHallClickLogic.
		for (int i = 0; i < 5; i++) {
			addToLine(inflater, i, iconId, title, line_one);
		}
		for (int i = 5; i < 10; i++) {
			addToLine(inflater, i, iconId, title, line_two);
		}

	}

	private void addToLine(LayoutInflater inflater, int i, int[] iconId,
			String[] title, LinearLayout line) {
		// Width 0 with weight 1 gives the five cells in a row equal widths.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.gravity = Gravity.CENTER;
		llParams.weight = 1;
		LinearLayout llContainer =new LinearLayout(getActivity());
		llContainer.setLayoutParams(llParams);
		llContainer.setGravity(Gravity.CENTER);
		View itemView = inflater.inflate(R.layout.fx_live_all_item, null);
		KGTransImageView imageView = (KGTransImageView) itemView.findViewById(R.id.live_item_icon);
		KGTransTextView textView = (KGTransTextView) itemView.findViewById(R.id.live_item_title);
		imageView.setBackgroundResource(iconId[i]);
		textView.setText(title[i]);
		llContainer.addView(itemView);
		llContainer.setClickable(true);
		llContainer.setTag(Integer.valueOf(i));
		llContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				if (clickLogic != null) {
					clickLogic.onClick(pos);
				}
			}
		});
		line.addView(llContainer);
	}
	
	private LinearLayout[] items = new LinearLayout[10];

	/**
	 * Sections are rebuilt in a fixed order: follow (101), city (100), recommend (7), idol (2),
	 * good voice (1), new voice (3), show (4), mood (5) and hot (8). Because roomIdList restarts
	 * empty, a room keeps only its first non-hot placement. The handlers and the event methods all
	 * call this.
	 */
	private void onLiveHallDataSuccess() {
		try {
		if(hallList==null)
			hallList = new ArrayList<RoomGroup>();
		hallList.clear();
		roomIdList.clear();
		List<RoomInfo> tempFocusList = focusList;

		// The follow section is capped at 16 rooms through a sublist view of focusList.
		if (!tempFocusList.isEmpty() && tempFocusList.size() > MAX_FOCUS_ITEM_COUNT) {
			tempFocusList = tempFocusList.subList(0, MAX_FOCUS_ITEM_COUNT);
		}
		initLiveHallIndexRoomListItemEntityData(hallList, tempFocusList, getResources().getString(R.string.fx_livehall_follow_text),
				101);

		// The index sections are built only once the index is set; a follow list that arrives
		// first is shown on its own.
		List<RoomInfo> popList = null;
		if (liveHallIndex != null) {
			List<RoomInfo> cityRoomList = liveHallIndex.getCityRoomList();
			initLiveHallIndexRoomListItemEntityData(hallList, cityRoomList, getResources().getString(R.string.fx_main_text_city),
					100);

			List<RoomInfo> recommendList = liveHallIndex.getRecommendList();
			initLiveHallIndexRoomListItemEntityData(hallList, recommendList, getResources().getString(R.string.fx_main_anchor_recommend),
					7);

			List<RoomInfo> girlAndBoyList = liveHallIndex.getGirlAndBoyList();
			initLiveHallIndexRoomListItemEntityData(hallList, girlAndBoyList, getResources().getString(R.string.main_anchor_idol),
					2);

			List<RoomInfo> goodVoiceList = liveHallIndex.getGoodVoiceList();
			initLiveHallIndexRoomListItemEntityData(hallList, goodVoiceList, getResources().getString(R.string.main_anchor_good_sound),
					1);

			List<RoomInfo> newVoiceList = liveHallIndex.getNewVoiceList();
			initLiveHallIndexRoomListItemEntityData(hallList, newVoiceList, getResources().getString(R.string.main_anchor_new_sound),
					3);

			List<RoomInfo> artShowList = liveHallIndex.getArtShowList();
			initLiveHallIndexRoomListItemEntityData(hallList, artShowList, getResources().getString(R.string.main_anchor_show),
					4);

			List<RoomInfo> heartSingList = liveHallIndex.getHeartSingList();
			initLiveHallIndexRoomListItemEntityData(hallList, heartSingList, getResources().getString(R.string.main_anchor_mood),
					5);

			popList = liveHallIndex.getPopList();
			initLiveHallIndexRoomListItemEntityData(hallList, popList, getResources().getString(R.string.main_anchor_pop),
					8);
		}

		Logger.d(TAG, "onLiveHallDataSuccess->hallList=" + hallList);
		Logger.d(TAG, "onLiveHallDataSuccess->roomIdList=" + roomIdList);
		if(popList!=null)
			Logger.d(TAG, "onLiveHallDataSuccess->hot size=" + popList.size());
		Logger.d(TAG, "onLiveHallDataSuccess->cityCode=" + cityCode + "; provinceId=" + provinceId);

		
		// The adapter is updated only when rows exist and at least one room id was recorded.
		// Otherwise the rows already on screen stay in place.
		if (hallList != null && !hallList.isEmpty() && roomIdList != null && !roomIdList.isEmpty()) {
			if (isProvince) {
				indexAdapter.setSourceName(provinceId + "");
			} else {
				indexAdapter.setSourceName(cityCode);
			}

			indexAdapter.setItems(hallList);
			indexAdapter.notifyDataSetChanged();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This restarts the song-name polling loop at once so that the new rows get names.
		if (isRefreshSongName) {
			handler.removeCallbacks(mUpdateSongName);
			handler.post(mUpdateSongName);
		}
		if (isClickRefreshView) {
			((ListView) mLiveListView.getRefreshableView()).smoothScrollToPosition(0);
		}
		isClickRefreshView = false;
		
        // Any rebuild can release the pending remaining-room load. Example: logged out and city
        // done with 12 rooms, so loadRemainingRooms(12) runs here and both flags go back to false,
        // which prevents a second call from later rebuilds.
        if (reqFocusSuccess && reqCitySuccess) {
        	mDataHelper.loadRemainingRooms(getActivity(), liveCount);
			reqCitySuccess = false;
			reqFocusSuccess = false;
        }
	}

	/**
	 * The per-section limit is 6 rooms, 16 for follow, and 50 for hot. Hot rooms skip
	 * deduplication and the cap and are shuffled; every other section needs at least two rooms to
	 * appear.
	 */
	private void initLiveHallIndexRoomListItemEntityData(List<RoomGroup> allItems, List<RoomInfo> typelist, String title, int index) {
		int needCount = 6;
		if(index == 101) {
			needCount = 16;//关注默认加载16个item
		}
		if(index == 8){
			needCount = 50;//热聊Pager
		}
		try {
			// Deduplication runs against sections already built, so the build order in
			// onLiveHallDataSuccess decides which section keeps a shared room.
			if (index != 8) {
				removeRepeatRoom(typelist, needCount);
			}

			int typelistSize = typelist == null ? 0 : typelist.size();
			// The follow title row is added even when the list is empty.
			if (index == 101) {
				if (typelistSize > 0) {
					for (RoomInfo info : typelist) {
						if (info.getLiveStatus() == 2) {
							// Values above 4 are folded to 1, which keeps the background index at
							// most 4.
							int ran = NumberUtils.randomInt(0, 5);
							if (ran > 4) {
								ran = 1;
							}
							info.mobileBgRandomIndex = ran;
						}
					}
				}
				allItems.add(new RoomGroup(true, false, title, 0, index, 0, null));
				addLiveHallIndexRoomListItem(allItems, typelist, typelistSize, title, index);
			} else if (index == 8) {
				if (typelist != null && typelistSize > 1) {
					allItems.add(new RoomGroup(true, false, title, 0, index, 0, null));
					Collections.shuffle(typelist);
					addLiveHallIndexRoomListItem(allItems, typelist, typelistSize, title, index);
				}
			} else {
				// Example: 9 rooms left after deduplication are cut to a sublist of 6, which gives
				// three rows of two.
				if (typelist != null && typelistSize > 1) {
					if (typelistSize > needCount) {
						typelist = typelist.subList(0, needCount);
						typelistSize = typelist.size();
					}
					Logger.d(TAG, "typeListSize:" + typelistSize);
					allItems.add(new RoomGroup(true, false, title, 0, index, 0, null));
					addLiveHallIndexRoomListItem(allItems, typelist, typelistSize, title, index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addLiveHallIndexRoomListItem(List<RoomGroup> allItems, List<RoomInfo> typelist, int size, String title, int index) {
		// 房间列表，每行两个
		if (typelist != null) {
			// Example: 5 rooms give the rows [0,2), [2,4) and [4,5). With 4 rooms, the loop breaks
			// after [2,4), so no empty row follows. With 0 rooms, one empty row is added before
			// the break.
			int groupCount = size / 2 + 1;
			for (int i = 0; i < groupCount; i++) {
				int start = i * 2;

				int indexs = (i + 1) * 2;
				if (indexs >= size) {
					indexs = size;
				}
				// This subList is a view backed by typelist, not a copy. Any later structural
				// change to typelist, such as appending a hot page to popList, affects rows that
				// are already built.
				RoomGroup roomGroup = new RoomGroup(false, false, title, 0, index, i, typelist.subList(start, indexs));
				allItems.add(roomGroup);
				if (indexs >= size) {
					break;
				}
			}
		}
	}

	/**
	 * Rooms already placed are removed from the list itself. After limitNumber new rooms have been
	 * recorded, the loop stops, so later entries are neither checked nor recorded.
	 */
	private void removeRepeatRoom(List<RoomInfo> typelist, int limitNumber) {
		if (typelist == null || typelist.isEmpty()) {
			return;
		}
		int count = 0;
		Iterator<RoomInfo> it = typelist.iterator();
		while (it.hasNext()) {
			RoomInfo info = it.next();
			if (!roomIdList.contains(info.roomId)) {
				// The limit is checked only when a new room is met, so duplicates before that
				// point are still removed.
				if (count >= limitNumber) {
					break;
				}
				roomIdList.add(info.roomId);
				count++;
			} else {
				it.remove();
			}
		}
	}

	private void selectedBanner(int position) {
		if (liveBannerListSize == 0) {
			return;
		}
		// The previous dot is reset using its saved index. If the indicator row now has fewer dots
		// than that index, the current index is used instead. With no dots, findViewById returns
		// null and nothing changes.
		int realIndex = position % liveBannerListSize;
		ImageViewCompat preIv = (ImageViewCompat) mFocusIndicator.findViewById(
				preSelImgIndex < mFocusIndicator.getChildCount() ? preSelImgIndex : realIndex);
		if (preIv != null) {
			preIv.setImageDrawable(getResources().getDrawable(
					R.drawable.fx_livehall_banner_indicator_not_selecte));
			ImageViewCompat curIv = (ImageViewCompat) mFocusIndicator.findViewById(realIndex);
			curIv.setImageDrawable(getResources().getDrawable(
					R.drawable.fx_livehall_banner_indicator_selected));
			preSelImgIndex = realIndex;
		}
	}

	private enum ListRequestType {
		PullDown, PullUp
	};

	/**
	 * Android recreates fragments through a public no-argument constructor.
	 */
	public NewLiveHallFragment() {
	}

	/**
	 * The banner header and the empty view are inflated without a parent here; initDatas attaches
	 * them to the list later.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		Logger.d(TAG, "onCreateView");
		View rootView = layoutInflater.inflate(R.layout.fx_livehall_fragment, viewGroup,
				false);

		mLiveListView = (PullToRefreshListView) rootView.findViewById(R.id.fx_livehall_listview);
		mFirstLoadingView = rootView.findViewById(R.id.fx_livehall_first_loading_view);
		mLiveListView.getLoadingLayoutProxy().setLastUpdatedLabel("");

		
		mBannerLayout = layoutInflater.inflate(R.layout.fx_livehall_banner, null);

		line_one = (LinearLayout) mBannerLayout.findViewById(R.id.fx_line_one);
		line_two = (LinearLayout) mBannerLayout.findViewById(R.id.fx_line_two);
		mEmptyView = layoutInflater.inflate(R.layout.fx_livehall_refresh_layout, null);

		return rootView;
	}
    
    /**
     * The lists are created first, because handler messages and event methods use them. The init
     * calls then run in an order that depends on views from earlier steps, and the first refresh
     * is posted 400 ms later.
     */
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.d(TAG, "onViewCreated");
		if (hallList == null) {
			hallList = new ArrayList<RoomGroup>();
		}
		if (focusList == null) {
			focusList = new ArrayList<RoomInfo>();
		}
		if (roomIdList == null) {
			roomIdList = new ArrayList<Integer>();
		}

		loadLocInfor();

		initViews(view);

		initTitleView(view);

		initEvents();

		initDatas();
		
		initAnchorList();
		
		registerLoginReceivers();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshingData();
			}
		}, 400l);
		
		//显示应用安装对话框
		showFxAppInstallDialog();
		//配置stream缓存时间
		StreamAddrCache.INSTANCE.setCacheTimeout(StreamConfig.stream_cache_time_out_duation);
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (indexAdapter != null) {
			indexAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (liveHallIndex != null && liveHallIndex.getAllRoomInfoCount() == 0) {
			Logger.d(TAG, "onActivityCreated MSG_REFRESH_DATA");
			handler.removeMessages(23);
			handler.sendEmptyMessageDelayed(23, 600);
		}
		Logger.d(TAG, "onActivityCreated");
	}

	/**
	 * A follow change that arrived while the fragment was away is reloaded here;
	 * loadListAboutMeData clears the flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mLiveListView.onRefreshComplete();
		if (isLiveHall) {
			UmsReporter.onPageStart(getActivity());
			start = SystemClock.elapsedRealtime();
		}
		Logger.d(TAG, "onResume..");
		if (liveRefreshView.getVisibility() == View.VISIBLE) {
		}
		if (isFollowStarChange) {
			loadListAboutMeData();
		}
	}
	
	/**
	 * The song-name loop is restarted. Banners are requested when the adapter is empty; otherwise
	 * the adapter is reattached and auto-scroll resumes.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		handler.removeCallbacks(mUpdateSongName);
		handler.post(mUpdateSongName);
		if (isFollowStarChange) {
			loadListAboutMeData();
		}
		
		if(mBannerGallery!=null && mBannerGalleryAdapter!=null) {
			if (mBannerGalleryAdapter.isEmpty()) {
				requestBannerData();
			} else {
				mBannerGallery.setAdapter(mBannerGalleryAdapter);
				mBannerGalleryAdapter.notifyDataSetChanged();
				mBannerGallery.startAutoScroll();
				Logger.d(TAG, "onFragmentResume() called with: mBannerGalleryAdapter");
			}
		}
	}
	
	/**
	 * The page duration is reported only when a start time was recorded. A pending install-dialog
	 * post is cancelled.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (isLiveHall && start > 0) {
			UmsReporter.onPageEnd(getActivity(), EventIds.LIVE_HALL_DURATION, start);
		}
		if(handler!=null && showFxAppInstallDialogRunnable!=null)
			handler.removeCallbacks(showFxAppInstallDialogRunnable);
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		handler.removeCallbacks(mUpdateSongName);
		if(handler!=null && showFxAppInstallDialogRunnable!=null)
			handler.removeCallbacks(showFxAppInstallDialogRunnable);
	}
	
    /**
     * This stops banner callbacks and auto-scroll, ends the song-name loop and drops the login
     * receiver registered in onViewCreated.
     */
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		mBannerGallery.setOnItemSelectedListener(null);
		mBannerGallery.stopAutoScroll();
		removeIgnoredView(mBannerGallery);
		handler.removeCallbacks(mUpdateSongName);
		unregisterLoginReceivers();
		AppDownloadHelper helper = new AppDownloadHelper(mActivity);
		helper.unregisterInstallReceiver();
	}

	/**
	 * Only the city or province section is reloaded; the other sections keep their data.
	 */
	public void onEventMainThread(CityChangeEvent event) {
		if (event != null) {
			cityCode = event.cityId;
			cityName = event.cityName;
			isProvince = event.isProvince;
			provinceId = event.provinceId;
			loadCityLbsData();
		}
	}

	/**
	 * This is set by FollowChangeEvent and consumed on the next resume.
	 */
	private boolean isFollowStarChange;
	public void onEventMainThread(FollowChangeEvent event) {
		if(event!=null){
			isFollowStarChange = true;
		}
	}

	/**
	 * A fresh list object replaces focusList, and the follow rooms are requested for the new
	 * account.
	 */
	public void onEventMainThread(KGLoginSuccessEvent event) {
		Logger.d(TAG, "onEventMainThread->KGLoginSuccessEvent...");
		// A new list, so the shown follow rows (views over the old one) stay valid until the rebind.
		if (focusList != null) {
			focusList = new ArrayList<RoomInfo>();
		}
		loadListAboutMeData();
	}

	/**
	 * The follow list is emptied and the sections are rebuilt without restarting the song-name
	 * loop.
	 */
	public void onEventMainThread(LogoutSuccessEvent event) {
		try {
			MainStateHolder.getInstance().roomCount = 0;
			MainStateHolder.getInstance().followCount = 0;
			focusList.clear();
			
			isRefreshSongName = false;

			onLiveHallDataSuccess();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On follow, the room is copied from the current index into focusList; on unfollow, the first
	 * entry with that room id is removed. The section is rebuilt only when something changed, and
	 * the follow list is requested again in both cases.
	 */
	public void onEventMainThread(AboutMeEvent event) {
		if(event!=null){
			int roomid = event.roomid;
			if(event.isAboutme){
				if(liveHallIndex!=null){
					boolean hasResult = false;
					List<RoomInfo> allRoomInfoList = liveHallIndex.getAllRoomInfo();
					for (RoomInfo info : allRoomInfoList) {
						if(roomid == info.getRoomId()){
							hasResult = true;
							focusList.add(info);
							break;
						}
					}
					if(hasResult)
						onLiveHallDataSuccess();
				}
			} else {
				if(focusList != null && !focusList.isEmpty()){
					boolean hasResult = false;
					Iterator<RoomInfo> iterator = focusList.iterator();
					while(iterator.hasNext()){
						RoomInfo info = iterator.next();
						if(roomid == info.getRoomId()){
							hasResult = true;
							iterator.remove();
							break;
						}
					}
					
					if(hasResult){
						onLiveHallDataSuccess();
					}
				}
			}
			loadListAboutMeData();
		}
	}

	/**
	 * Returns false only when NetworkUtils says a tip should be shown and the user is offline; in
	 * that case the network settings are opened first, and any failure doing so is ignored.
	 */
	public boolean checkNetwork() {
		boolean isConnectNetwork = true;
		if (com.zaltatro.common.utils.NetworkUtils.shouldShowNetworkTip(mActivity) && !UserEnvironment.isOnline()) {
			try {
				com.zaltatro.common.utils.NetworkUtils.showNetworkSettings(mActivity);
			} catch (Exception e) {

			}
			isConnectNetwork = false;
		}
		return isConnectNetwork;
	}

	/**
	 * 存缓存
	 * 
	 * @param cacheKey
	 * @param object
	 */
	public void saveHallDataCache(String cacheKey, Object object) {
		// The object is serialized with Gson, passed through CacheManager.encrypt, and stored
		// under the given key. A null object stores nothing.
		if (object != null) {
			String data = new Gson().toJson(object);
			Logger.v(TAG, new StringBuilder("保存  缓存key=").append(cacheKey).append("；缓存数据=").append(data)
					.toString());
			CacheManager.getInstance(mActivity).put(CacheManager.getInstance(mActivity).encrypt(data),
					cacheKey);
		}
	}

	/**
	 * 获取文件类用于大厅，关注相关的
	 * 
	 * @param cacheKey
	 * @param cls
	 * @return
	 */
	public <T> T getHallDataCache(String cacheKey, Class<T> cls) {
		// Reads the string stored under the key and parses it with Gson. Any exception yields
		// null, and so does a missing entry, because Gson parses null to null.
		T obj = null;
		try {
			String data = CacheManager.getInstance(mActivity).get(cacheKey);
			Logger.v(TAG, new StringBuilder("获取  缓存key=").append(cacheKey).append("；缓存数据=").append(data)
					.toString());
			obj = new Gson().fromJson(data, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Login and logout broadcasts are turned into KGLoginSuccessEvent and LogoutSuccessEvent
	 * EventBus posts, which the onEventMainThread methods above handle.
	 */
	private void registerLoginReceivers() {
		mUserLoginStateReceiver = new LoginStateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.android.user_login_success");
		intentFilter.addAction("com.zaltatro.android.user_logout");
		BroadcastHelper.register(mUserLoginStateReceiver, intentFilter);
	}

	/**
	 * The field is cleared after unregistering, so a second call does nothing.
	 */
	private void unregisterLoginReceivers() {
		if (mUserLoginStateReceiver != null) {
			BroadcastHelper.unregister(mUserLoginStateReceiver);
			mUserLoginStateReceiver = null;
		}
	}

	private class LoginStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.zaltatro.android.user_login_success".equals(action)){
				EventBus.getDefault().post(new KGLoginSuccessEvent());
			} else if("com.zaltatro.android.user_logout".equals(action)){
				EventBus.getDefault().post(new LogoutSuccessEvent());
			}
		}
	}
	
	/**
	 * Failures add nothing to the summed room count.
	 */
	private void handleApmStatistics(int source, boolean isSuccess) {
		handleApmStatistics(source, isSuccess, 0);
	}
	private int classifyShowResult = RESULT_UNDO;
	private int classifyHotResult = RESULT_UNDO;
	private int focuslistResult = RESULT_UNDO;
	private int cityResult = RESULT_UNDO;
	private int bannerResult = RESULT_UNDO;
	private int sfValue = 0;
	/**
	 * This records each source's outcome and sums the room counts of successes. The hall-entry
	 * metric is reported only while currentPage is still 1; a successful full hot page moves it to
	 * 2 and stops reporting until the next refresh.
	 */
	private void handleApmStatistics(int source, boolean isSuccess, int size) {
		if (source == PROTO_CLASSIFY_SHOW) {
			classifyShowResult = isSuccess ? RESULT_SUCCESS : RESULT_FAIL;
		} else if (source == PROTO_CLASSIFY_HOT){
			classifyHotResult = isSuccess ? RESULT_SUCCESS : RESULT_FAIL;
		} else if (source == PROTO_FOCUSLIST){
			focuslistResult = isSuccess ? RESULT_SUCCESS : RESULT_FAIL;
		} else if (source == PROTO_CITY){
			cityResult = isSuccess ? RESULT_SUCCESS : RESULT_FAIL;
		} else if (source == PROTO_BANNER){
			bannerResult = isSuccess ? RESULT_SUCCESS : RESULT_FAIL;
		}
		
		// Example: 5 banners, 12 city rooms and 60 index rooms give an "sf" value of 77.
		if (isSuccess) {
			sfValue += size;
		}
		
		if (currentPage == FIRST_PAGE) {
			// Logged-in users also need the follow list to succeed. Hot-page results never affect
			// the report.
			if (GlobalUser.isLogin()) {
				if (bannerResult == RESULT_SUCCESS 
						&& focuslistResult == RESULT_SUCCESS
						&& cityResult == RESULT_SUCCESS
						&& classifyShowResult == RESULT_SUCCESS) {
					ApmManager.getInstance().report(ApmDataEnum.APM_FX_ENTER_LIVE_HALL, "sf", String.valueOf(sfValue));
					ApmManager.getInstance().report(ApmDataEnum.APM_FX_ENTER_LIVE_HALL, true);
					ApmManager.getInstance().end(ApmDataEnum.APM_FX_ENTER_LIVE_HALL, -2L);
					Logger.d("apm APM_FX_ENTER_LIVE_HALL login true" + sfValue);
				}
			} else {
				if (bannerResult == RESULT_SUCCESS 
						&& cityResult == RESULT_SUCCESS
						&& classifyShowResult == RESULT_SUCCESS) {
					ApmManager.getInstance().report(ApmDataEnum.APM_FX_ENTER_LIVE_HALL, "sf", String.valueOf(sfValue));
					ApmManager.getInstance().report(ApmDataEnum.APM_FX_ENTER_LIVE_HALL, true);
					ApmManager.getInstance().end(ApmDataEnum.APM_FX_ENTER_LIVE_HALL, -2L);
					Logger.d("apm APM_FX_ENTER_LIVE_HALL true" + sfValue);
				}
			}
		}
	}
	private void initAnchorList() {
        mAnchorList = new ArrayList<LiveClassifyItem.ItemName>();
        mAnchorList.add(new LiveClassifyItem.ItemName(1, getResources().getString(R.string.main_anchor_good_sound), null));
        mAnchorList.add(new LiveClassifyItem.ItemName(2, getResources().getString(R.string.main_anchor_idol), null));
        mAnchorList.add(new LiveClassifyItem.ItemName(3, getResources().getString(R.string.main_anchor_new_sound), null));
        mAnchorList.add(new LiveClassifyItem.ItemName(4, getResources().getString(R.string.main_anchor_show), null));
        mAnchorList.add(new LiveClassifyItem.ItemName(5, getResources().getString(R.string.main_anchor_mood), null));
        mAnchorList.add(new LiveClassifyItem.ItemName(8, getResources().getString(R.string.main_anchor_pop), null));
        mAnchorList.add(new LiveClassifyItem.ItemName(7, getResources().getString(R.string.main_anchor_recommend), null));
    }
	
	/**
	 * Posted with a delay from showFxAppInstallDialog and removed in onPause and onFragmentPause,
	 * so the dialog does not appear after the user has left.
	 */
	private Runnable showFxAppInstallDialogRunnable = new Runnable() {

		@Override
		public void run() {
			new AppDownloadHelper(mActivity)
						.showInstallDialogIfNeeded(mActivity);
		}
		
	};
	
    /**
     * 显示应用安装对话框
     */
    private void showFxAppInstallDialog() {
    	// If AppDownloadHelper already holds fetched values, they are reused and no request is
    	// made. Otherwise the timing is fetched and stored in AppDownloadHelper's static fields
    	// before the dialog is scheduled.
    	if (CommonFlags.isInstallDialogDisabled) {
   			return;
   		}
    	
    	if (AppDownloadHelper.sDownloading) {
    		if (AppDownloadHelper.sLastStatus == 1
    				&& AppDownloadHelper.sLastErrorCode == 0
    				&& showFxAppInstallDialogRunnable != null) {
	         	 handler.postDelayed(showFxAppInstallDialogRunnable, AppDownloadHelper.sLastResult * 1000);
    		}
    	} else {
    		// Example: a popups_time of 10 schedules the dialog 10 * 1000 = 10000 ms later, and
    		// only when popups_bool is 1.
    		FetchAppDownloadTimeProtocol protocl = new FetchAppDownloadTimeProtocol(mActivity);
    		protocl.requestDownloadTime(new ResultCallback<FxAppDownloadTimeEntity>() {

				@Override
				public void onSuccess(FxAppDownloadTimeEntity result) {
					if (result != null) {
						Logger.d("FxAppDownloadTimeProtocol" + result.getPopups_time() + result.getPopups_bool());
						
						AppDownloadHelper.sDownloading = true;
						AppDownloadHelper.sRetryCount = result.getSilence_download_bool();
						AppDownloadHelper.sStateCode = result.getSilence_download_time();
						AppDownloadHelper.sLastStatus = result.getPopups_bool();
						AppDownloadHelper.sLastResult = result.getPopups_time();
						AppDownloadHelper.sLastErrorCode = result.getPopups_bool_one();
						if (result.getPopups_bool() == 1
								&& showFxAppInstallDialogRunnable != null) {
					    	 handler.postDelayed(showFxAppInstallDialogRunnable, result.getPopups_time() *1000);
						}
					}
				}

				@Override
				public void onFailure(int errCode, String msg) {
					Logger.d("FxAppDownloadTimeProtocol" + errCode);
				}
			});
    	}
    }
}
