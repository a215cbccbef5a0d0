/*
 * Shows the information panel under an MV player: the actor, title, director, release time and
 * counts, follow and like controls, and a paged pull-to-refresh list of the actor's other MVs
 * whose list header holds the detail views. A detail request for mvId feeds updateMvDetailData,
 * which fills the header, posts an EventBus event for the player side, then checks the follow and
 * like state. The list is requested only after a detail has arrived, because requestMvList reads
 * the actor from mvDetail. List results and request errors go through a main-looper Handler, while
 * follow, like and share actions update the header directly and post EventBus events that this
 * fragment's onEventMainThread methods also handle. initView must run before bindListeners and
 * initData, since both use the views it finds.
 */
package com.zaltatro.fanxing.mv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.information.myfollower.FriendFollowEvent;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.TaggedValue;
import com.zaltatro.fanxing.mv.entity.VideoChangeEvent;
import com.zaltatro.fanxing.mv.list.MvListAdapter;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.SGetIsFollow;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import com.zaltatro.fanxing.pro.imp.mv.MvListProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * MV播放列表底部信息视图
 *
 */
public class MvPlayDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Handler message codes. The error callbacks also post messages whose what is the raw server
	 * error code, so these values share one space with those codes; among such codes only 10010
	 * has its own case below.
	 */
	private static final int MSG_LOADING_SHOW = 0;
	private static final int MSG_LOADING_DIMISS = 1;
	private static final int MSG_REFRESH_NO_NETWORK = 26;
	private static final int MSG_REFRESH_DATA = 4097;
	private static final int MSG_REFRESH_FAILED = 4098;
	private static final int MSG_LIST_ABOUTME_REQUEST_SUCCESS = 4099;
	private static final int MSG_REFRESH_LOAD_MORE = 4100;

	/**
	 * The list's header is headerView, so list positions are one ahead of adapter positions (see
	 * the item click listener).
	 */
	private PullToRefreshListView mvListView;

	private MvDetailModel mvDetail;// 实时的mv数据，点赞，转发完成之后要修改

	private MvListAdapter mvAdapter;

	private Toast toast;

	private View actorInfoView;// 需要进入用户界面的区域

	private NetworkImageView headImage;// 图像

	private View userInfoView;
	private TextView userNameText;// 用户姓名
	private TextView roomIdText;

	private ImageViewCompat switchIcon;// 收起/展开

	private TextView titleText;// mv界面看见的标题
	private TextView directorText;// 导演
	private TextView releaseTimeText;// 发布时间
	private TextView descriptionText;// 描述

	private TextView shareText;// 分享
	private TextView likeText;// 喜欢，收藏
	private TextView addButton;
	private TextView playNumText;// 播放数
	private TextView moveMvTitleText;// 更多mv标题

	private View contentView;// 不包括点赞转发的内容视图，可隐藏

	private View mvListRefreshView;// mv列表静默刷新

	private View refreshView;// 刷新界面 或无更多内容提示界面
	private View loadingView; // 刷新中界面
	private ImageViewCompat refreshImage;// 刷新中图标
	private TextView refreshText;// 刷新界面提示信息

	private long mvId;// 跳转过来的id

	/**
	 * Passed to the MvListAdapter constructor and then updated alongside the adapter's own
	 * appendItems and clearItems calls, so getNextMvId can walk the same sequence the list shows.
	 */
	private List<FxMvEntity> mvList = new ArrayList<FxMvEntity>();// 用户的其他mv list;

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener;
	private AdapterView.OnItemClickListener itemClickListener;

	private View headerView;
	private View likeLayout;// 点赞布局，用于动画播放
	private View shareLayout; // 分享布局，用于动画播放
	/**
	 * Kept apart from mvDetail so incrementShareCount can raise the shown number locally without a
	 * new detail request.
	 */
	private int shareCount = 0;

	/** 内容区展开状态 */
	private int switchState;

	/** 分享 */
	private DetailCallback shareCallback;

	private View followLayout;
	private TextView followTitle;
	private TextView followNumber1;
	private TextView followNumber2;
	private View fansLayout;

	private TextView makeRankText;
	private TextView makeRankValueText;
	private TextView praiseShareText;
	private View makeRankLayout;

	private View livingIcon;

	/**
	 * Only set here, so showErrorDialog finishes the hosting activity rather than calling the
	 * fragment's finish().
	 */
	private boolean finishActivity = true;

	private boolean firstLoad = true;

	/**
	 * Cleared by onMvListLoaded when a page comes back short, and set again by reloadList and in
	 * some cases by updateAdapter; onPullUpToRefresh reads it to decide whether to load.
	 */
	protected boolean hasMorePage = true;

	/**
	 * PullDown makes onMvListLoaded replace the list contents; PullUp makes it append the new
	 * page.
	 */
	private enum RefreshMode {
		PullDown, PullUp
	}


	private RefreshMode refreshMode = RefreshMode.PullDown;

	/**
	 * The next page number to request, starting at 1; onMvListLoaded advances it after a full
	 * page, and reloadList resets it.
	 */
	private int page = 1;

	/**
	 * Used both as the page size sent to MvListProtocol and as the threshold in isFullPage, so a
	 * page of exactly 20 items counts as possibly having more.
	 */
	private static final int REQUEST_MV_LIST = 20;


	private Dialog loadingDialog;
	/**
	 * Read once when the fragment object is created, so a skin change afterwards is not seen by
	 * these fields; some methods below read the color again from SkinManager instead.
	 */
	private int themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
	private int themeColorOff = SkinManager.getInstance().getColor(SkinColor.OFF);
	private int themeColorAlt = SkinManager.getInstance().getColor(SkinColor.ALT);

	/**
	 * Bound to the main looper, so every case runs on the UI thread whichever thread sends the
	 * message; network callbacks post here to touch views and the loading dialog.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOADING_SHOW:
					// The dialog is cancelable, so the user can close it; MSG_LOADING_DIMISS
					// checks isShowing first, which makes extra dismiss messages harmless.
					loadingDialog = com.zaltatro.fanxing.information.DialogUtils.showMessageDialogById(getActivity(), R.string.waiting);
					if (loadingDialog != null) {
						loadingDialog.setCancelable(true);
					}
					break;
				case MSG_LOADING_DIMISS:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
						}
					}
					break;
				// Ends any running refresh. If the list already holds items they stay, and only a
				// network error notice is shown.
				case MSG_REFRESH_NO_NETWORK:
					if (mvListView != null && mvListView.isRefreshing()) {
						mvListView.onRefreshComplete();
					}
					if (mvAdapter != null && !mvAdapter.isEmpty()) {
						NetworkUtil.showNetworkError(mActivity);
						break;
					}
					onEmptyDetail();
					break;
				// Posted by initData after a short delay; a pull-down refresh calls refreshDetail
				// directly instead.
				case MSG_REFRESH_DATA:
					Logger.info("MvPlayDetailFragment", "listHandler MSG_REFRESH_DATA");
					refreshDetail(false);
					break;
				// Ends the refresh and, if the list is empty, inserts the placeholder entry from
				// showEmptyState so the list is never blank.
				case MSG_REFRESH_FAILED:
					if (mvListView != null) {
						mvListView.onRefreshComplete();
						showEmptyState();
					}
					break;
				case MSG_LIST_ABOUTME_REQUEST_SUCCESS:
					Logger.info("MvPlayDetailFragment", "listHandler MSG_LIST_ABOUTME_REQUEST_SUCCESS");
					if (mvListView != null && mvAdapter != null) {
						mvListView.onRefreshComplete();
						// Holds the result of FxMvListEntity.getMvList(); a null or empty page
						// goes to the placeholder path instead of onMvListLoaded.
						List list = (List) msg.obj;
						if (list != null && !list.isEmpty()) {
							onMvListLoaded(list);
							break;
						}
						showEmptyState();
					}
					break;
				case MSG_REFRESH_LOAD_MORE:
					loadNextPage();
					break;
				// Reached only when a failing callback below posts a message whose what equals
				// this error code; msg.obj then carries the server message for the blocking
				// dialog.
				case 10010:
					// 该错误码需弹框提示
					if (msg != null && msg.obj != null) {
						showErrorDialog((String) msg.obj);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The callback receives share clicks and both the share and like animations; with none set,
	 * tapping share does nothing after the null detail check.
	 */
	public void setShareCallback(DetailCallback callback) {
		shareCallback = callback;
	}

	/**
	 * The id travels in the arguments bundle under "mv_id" and is read back in onViewCreated, so
	 * it survives the fragment being recreated.
	 */
	public static MvPlayDetailFragment newInstance(long mvId) {
		MvPlayDetailFragment fragment = new MvPlayDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("mv_id", mvId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.info("MvPlayDetailFragment", "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("MvPlayDetailFragment", "onCreate");
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.info("MvPlayDetailFragment", "onCreateView");

		// Inflated with no parent because it is attached later as a ListView header in initView;
		// it must exist before initView runs.
		headerView = inflater.inflate(R.layout.fx_mv_play_detail_info, null);

		return inflater.inflate(R.layout.fx_mv_play_detail_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.info("MvPlayDetailFragment", "onViewCreated");

		// Taken from the arguments each time the view is created; changeMv later overwrites the
		// field without changing the arguments.
		mvId = getArguments().getLong("mv_id");
		initView(view);
		bindListeners();
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info("MvPlayDetailFragment", "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.info("MvPlayDetailFragment", "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info("MvPlayDetailFragment", "onResume");
		// Ends any pull-to-refresh left spinning while the fragment was paused.
		mvListView.onRefreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("MvPlayDetailFragment", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.info("MvPlayDetailFragment", "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("MvPlayDetailFragment", "onDestroyView");

		// Only the most recently stored toast is cancelled; toasts that are not kept in the field
		// are left to expire.
		if (toast != null) {
			toast.cancel();
		}
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("MvPlayDetailFragment", "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.info("MvPlayDetailFragment", "onDetach");
	}

	/**
	 * Finds the header's views, wires click handling to this fragment, puts the header into the
	 * list and sets the starting state: description area collapsed, add button and silent-refresh
	 * view hidden.
	 */
	private void initView(View view) {
		Logger.info("MvPlayDetailFragment", "initView");

		likeLayout = headerView.findViewById(R.id.like_layout);
		shareLayout = headerView.findViewById(R.id.share_layout);
		EditTextHelper.applyThemeColor(likeLayout, mActivity, themeColor);
		EditTextHelper.applyThemeColor(shareLayout, mActivity, themeColor);
		actorInfoView = headerView.findViewById(R.id.actor_info_view);
		headImage = (NetworkImageView) headerView.findViewById(R.id.head);
		userInfoView = headerView.findViewById(R.id.user_info_view);
		userNameText = (TextView) headerView.findViewById(R.id.user_name);
		roomIdText = (TextView) headerView.findViewById(R.id.txt_roomid);
		switchIcon = (ImageViewCompat) headerView.findViewById(R.id.switch_icon);
		titleText = (TextView) headerView.findViewById(R.id.title);
		directorText = (TextView) headerView.findViewById(R.id.director);
		directorText.setOnClickListener(this);

		releaseTimeText = (TextView) headerView.findViewById(R.id.release_time);
		releaseTimeText.setText("");
		descriptionText = (TextView) headerView.findViewById(R.id.description);
		shareText = (TextView) headerView.findViewById(R.id.share);
		likeText = (TextView) headerView.findViewById(R.id.like);
		addButton = (TextView) headerView.findViewById(R.id.add_1);
		playNumText = (TextView) headerView.findViewById(R.id.paly_num);
		moveMvTitleText = (TextView) headerView.findViewById(R.id.move_mv_title);
		contentView = headerView.findViewById(R.id.content_view);
		mvListRefreshView = headerView.findViewById(R.id.mv_list_refresh_view);
		refreshView = headerView.findViewById(R.id.refresh_view);
		loadingView = headerView.findViewById(R.id.loading_view);
		refreshImage = (ImageViewCompat) headerView.findViewById(R.id.fx_common_refresh_img);
		refreshText = (TextView) headerView.findViewById(R.id.fx_common_refresh_text);
		switchIcon.setOnClickListener(this);
		shareText.setOnClickListener(this);
		likeText.setOnClickListener(this);
		headImage.setOnClickListener(this);
		userInfoView.setOnClickListener(this);
		mvListView = (PullToRefreshListView) view.findViewById(R.id.mv_detail_listview);
		// An empty label hides the last-updated text of the pull-to-refresh header.
		mvListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		ListView listView = mvListView.getRefreshableView();
		// Added before setAdapter, so the header sits above every MV row.
		listView.addHeaderView(headerView);
		mvAdapter = new MvListAdapter(mActivity, mvList);
		mvListView.setAdapter(mvAdapter);
		mvListRefreshView.setVisibility(View.GONE);
		// Collapsed to match switchState 0; the switch icon opens it.
		contentView.setVisibility(View.GONE);

		addButton.setVisibility(View.GONE);

		followLayout = headerView.findViewById(R.id.fx_follow_layout);
		int themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);

		// The fill and a 4-pixel stroke use the same theme color, giving a solid rounded button
		// background.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(themeColor);
		drawable.setCornerRadius(4);
		drawable.setStroke(4, themeColor);
		followLayout.setBackgroundDrawable(drawable);

		fansLayout = headerView.findViewById(R.id.fx_fans_layout);

		followTitle = (TextView) headerView.findViewById(R.id.follow_title);
		followNumber1 = (TextView) headerView.findViewById(R.id.follow_number1);
		followNumber2 = (TextView) headerView.findViewById(R.id.follow_number2);
		followLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);

		makeRankText = (TextView) headerView.findViewById(R.id.fx_mv_makerank_tv);
		makeRankValueText = (TextView) headerView.findViewById(R.id.fx_mv_makerank_rank_tv);
		praiseShareText = (TextView) headerView.findViewById(R.id.fx_mv_makerank_praise_share_tv);
		makeRankLayout = headerView.findViewById(R.id.fx_mv_makerank_rank_tv_ll);

		livingIcon = headerView.findViewById(R.id.isliving_IV);

	}

	/**
	 * Removing a pending MSG_REFRESH_DATA first means several calls within 100 ms lead to a single
	 * detail request.
	 */
	public void initData() {
		Logger.info("MvPlayDetailFragment", "initData");
		Logger.info("MvPlayDetailFragment", "initData MSG_REFRESH_DATA");
		handler.removeMessages(MSG_REFRESH_DATA);
		handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 100);
	}

	/**
	 * Unlike refreshDetail, this path does not reload the MV list; it keeps the current list and
	 * only moves the highlighted item to the new id.
	 */
	public void changeMv(long mvId) {
		this.mvId = mvId;
		requestDetail(true);
	}

	/**
	 * 请求mv详情
	 */
	private void requestDetail(final boolean isVideoChange) {
		// The true flag makes updateMvDetailData post a VideoChangeEvent, so the player side
		// switches videos. No check is made for an mvId of 0.
		new MvDetailProtocol(getActivity()).requestMvDetail(mvId, new MvDetailProtocol.MvDetailCallback() {

			@Override
			public void onResult(MvDetailModel result) {
				Logger.info("MvPlayDetailFragment", "initData success");
				Logger.debug("MvPlayDetailFragment",
						"--getActorName getShareCnt getDailyRank--" + result.getActorName() + result.getShareCnt() + result.getDailyRank());
				updateMvDetailData(result, isVideoChange);
				if (mvAdapter != null) {
					// The adapter marks the row whose id matches selectedMvId, so it is updated
					// after each new detail.
					mvAdapter.selectedMvId = mvId;
					mvAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(int errorCode, String message, ProtocolError errorType) {
				Logger.info("MvPlayDetailFragment", "initData fail code = " + errorCode + " msg = " + message + " errorType = " + errorType);
				if (TextUtils.isEmpty(message)) {
					message = "mv详情数据加载失败！";
				}
				toast = ToastUtils.makeToast(getActivity(), message);

				// 失败恢复上一个列表
				if (errorCode != 1100008) {
					// Error code 1100008 takes the MSG_REFRESH_NO_NETWORK path; every other code
					// takes MSG_REFRESH_FAILED.
					handler.sendEmptyMessage(MSG_REFRESH_FAILED);
				} else {
					handler.sendEmptyMessage(MSG_REFRESH_NO_NETWORK);
				}

				// Sends a second message whose what is the error code itself; the handler shows a
				// dialog only for 10010 and ignores the rest.
				if (ErrorCodes.isMessageError(errorCode)) {
					Message msg = handler.obtainMessage();
					msg.what = errorCode;
					msg.obj = message;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Used for the first load and for pull-down refreshes; does nothing while mvId is 0, and on
	 * success reloads the actor's list from page 1.
	 */
	private void refreshDetail(final boolean isVideoChange) {
		if (mvId != 0) {
			new MvDetailProtocol(getActivity()).requestMvDetail(mvId, new MvDetailProtocol.MvDetailCallback() {

				@Override
				public void onResult(MvDetailModel result) {
					Logger.info("MvPlayDetailFragment", "initData success");
					Logger.debug("MvPlayDetailFragment",
							"--getActorName getShareCnt getDailyRank--" + result.getActorName() + result.getShareCnt() + result.getDailyRank());
					updateMvDetailData(result, isVideoChange);
					// Must come after updateMvDetailData, since requestMvList takes the actor id
					// from the newly stored mvDetail.
					reloadList();
				}

				@Override
				public void onError(int errorCode, String message, ProtocolError errorType) {
					Logger.info("MvPlayDetailFragment", "initData fail code = " + errorCode + " msg = " + message + " errorType = " + errorType);
					if (TextUtils.isEmpty(message)) {
						message = "mv详情数据加载失败！";
					}
					toast = ToastUtils.makeToast(getActivity(), message);

					// 失败恢复上一个列表
					if (errorCode != 1100008) {
						handler.sendEmptyMessage(MSG_REFRESH_FAILED);
					} else {
						handler.sendEmptyMessage(MSG_REFRESH_NO_NETWORK);
					}

					if (ErrorCodes.isMessageError(errorCode)) {
						Message msg = handler.obtainMessage();
						msg.what = errorCode;
						msg.obj = message;
						handler.sendMessage(msg);
					}
				}
			});
		}

	}

	/**
	 * Wires pull-down to a full detail and list reload, pull-up to the next page, and row taps to
	 * an MvChangeEvent for the chosen MV.
	 */
	private void bindListeners() {
		refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.debug("MvPlayDetailFragment", "onPullDownToRefresh MSG_REFRESH_DATA");

				// Offline, the spinner is stopped at once so it does not wait for a request that
				// is never sent.
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					refreshDetail(false);
				} else {
					mvListView.onRefreshComplete();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set before loading so onMvListLoaded appends the page instead of clearing the
				// list.
				refreshMode = RefreshMode.PullUp;

				if (hasMorePage) {
					handler.sendEmptyMessage(MSG_REFRESH_LOAD_MORE);
				} else {
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					mvListView.onRefreshComplete();
				}
			}
		};
		mvListView.setOnRefreshListener(refreshListener);
		lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				mvListView.footerRefreshView();
			}
		};

		mvListView.setOnLastItemVisibleListener(lastItemVisibleListener);

		itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header added in initView; other positions are shifted down by
				// one to index the adapter.
				if (position == 0) {
					return;
				}

				if (mvAdapter != null) {
					FxMvEntity entity = mvAdapter.getItem(position - 1);
					// Entities with id 0 include the placeholder added by showEmptyState, so
					// tapping it posts no change event.
					if (entity != null && entity.getMvId() != 0) {
						MvChangeEvent changeEvent = new MvChangeEvent();
						changeEvent.mvId = entity.getMvId();
						EventBus.getDefault().post(changeEvent);

						//后台统计
						UmsReporter.report(getActivity(), "fx_click_mvpage_othermv");
					}
				}
			}
		};

		mvListView.getRefreshableView().setOnItemClickListener(itemClickListener);
	}

	/** 更新mv数据 */
	private void updateMvDetailData(MvDetailModel mvDetail, boolean live) {
		// A null model leaves the current header and the stored mvDetail untouched.
		if (mvDetail != null) {
			this.mvDetail = mvDetail;

			Logger.info("MvPlayDetailFragment", "updateMvDetailData mvDetail != null");
			// The flag is the isVideoChange value from the caller: true wraps the same data in a
			// VideoChangeEvent, false posts FxMvGetDetailDataSuccEvent by itself.
			if (live) {
				FxMvGetDetailDataSuccEvent detailDataSuccEvent = new FxMvGetDetailDataSuccEvent();
				detailDataSuccEvent.mvId = mvDetail.getMvId();
				detailDataSuccEvent.playUrl = mvDetail.getPlayUrl();
				detailDataSuccEvent.actorName = mvDetail.getActorName();
				detailDataSuccEvent.commentCnt = mvDetail.getCommentCnt();
				detailDataSuccEvent.title = mvDetail.getTitle();
				VideoChangeEvent event = new VideoChangeEvent(detailDataSuccEvent);
				EventBus.getDefault().post(event);
			} else {
				FxMvGetDetailDataSuccEvent detailDataSuccEvent = new FxMvGetDetailDataSuccEvent();
				detailDataSuccEvent.mvId = mvDetail.getMvId();
				detailDataSuccEvent.playUrl = mvDetail.getPlayUrl();
				detailDataSuccEvent.actorName = mvDetail.getActorName();
				detailDataSuccEvent.commentCnt = mvDetail.getCommentCnt();
				detailDataSuccEvent.title = mvDetail.getTitle();
				EventBus.getDefault().post(detailDataSuccEvent);
			}

			headImage.setImageRound(true);
			// When the resolved avatar URL equals one fixed system avatar address, the model's URL
			// is blanked before loading.
			if (ImageUrlUtil.getImageUrl(mvDetail.getActorImgUrl()).equals("http://images.example/avatar/system.gif")) {
				mvDetail.actorImgUrl = "";
			}
			headImage.setImageUrl(ImageUrlUtil.getImageUrl(mvDetail.getActorImgUrl()), ImageLoadController.getDefaultOptions());

			Logger.debug("MvPlayDetailFragment", "--updateMvDetailData fans--" + mvDetail.getActorFansCnt());
			// An isLive of 1 shows livingIcon and limits the name to 5 ems; any other value hides
			// the icon and allows 15.
			if (mvDetail.getIsLive() == 1) {
				userNameText.setMaxEms(5);
				livingIcon.setVisibility(View.VISIBLE);
			} else {
				livingIcon.setVisibility(View.GONE);
				userNameText.setMaxEms(15);
			}
			followNumber2.setText(String.valueOf(mvDetail.getActorFansCnt()));
			followNumber1.setText(String.valueOf(mvDetail.getActorFansCnt()));
			userNameText.setText(mvDetail.getActorName());
			roomIdText.setText("房号:" + mvDetail.getRoomId());
			titleText.setText(mvDetail.getTitle());
			playNumText.setText("播放：" + NumberUtils.formatCount(mvDetail.getPlayCnt()));
			likeText.setText(NumberUtils.formatCount(mvDetail.getLikeCnt()));
			// A count of 0 shows the text label instead of the number; incrementShareCount changes
			// it to a number on the first share.
			shareCount = mvDetail.getShareCnt();
			Logger.debug("MvPlayDetailFragment", "--shareCnt--mvDetail.getShareCnt()" + shareCount + mvDetail.getShareCnt());

			if (shareCount != 0) {
				shareText.setText(NumberUtils.formatCount(shareCount));
			} else {
				shareText.setText("分享");
			}


			int praseRank = mvDetail.getDailyRank();


			Logger.debug("MvPlayDetailFragment", "--dailyRank--" + praseRank);
			// A daily rank of 0 shows the prompt text and hides the rank views; any other value,
			// say 3, shows "3" in makeRankValueText and hides the prompt.
			if (praseRank == 0) {
				praiseShareText.setText("喜欢就点赞、分享帮艺人打榜吧");
				makeRankText.setVisibility(View.GONE);
				makeRankValueText.setVisibility(View.GONE);
				praiseShareText.setVisibility(View.VISIBLE);
				makeRankLayout.setVisibility(View.GONE);
			} else {
				makeRankLayout.setVisibility(View.VISIBLE);
				makeRankValueText.setText(String.valueOf(praseRank));
				makeRankText.setVisibility(View.VISIBLE);
				makeRankValueText.setVisibility(View.VISIBLE);
				praiseShareText.setVisibility(View.GONE);
			}

			// The director's name is colored with the OFF color when the director is the signed-in
			// user; the director click handler also skips opening a profile in that case.
			if (mvDetail.getDirectorUserId() == GlobalUser.getFanxingId()) {
				directorText.setTextColor(themeColorOff);
			} else {
				directorText.setTextColor(themeColorAlt);
			}
			directorText.setText(mvDetail.getDirectorName());
			// addTime is formatted as Unix time with the pattern "HH:mm MM-dd".
			releaseTimeText.setText(DateUtils.formatUnixTime(String.valueOf(mvDetail.getAddTime()), "HH:mm MM-dd"));

			descriptionText.setText(mvDetail.getDescription());

			// Passing false only refreshes the follow and like views; no follow or like is sent,
			// and a signed-out user gets no login prompt.
			checkFollowState(false);
			checkPraiseStatus(false);
		}
	}

	@Override
	public void onClick(View view) {
		// Views are told apart by id; all of them are registered to this listener in initView.
		int i = view.getId();
		if (i == R.id.switch_icon) {
			// switchState 0 means collapsed: a tap shows contentView and tints the icon with the
			// theme color; the next tap hides it and tints with the OFF color.
			if (switchState == 0) {
				switchIcon.setImageResource(R.drawable.fx_mv_detail_switch_on);
				int themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
				ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(themeColor);
				switchIcon.setColorFilter(colorFilter);
				contentView.setVisibility(View.VISIBLE);
				switchState = 1;
			} else {
				switchIcon.setImageResource(R.drawable.fx_mv_detail_switch_off);
				int offColor = SkinManager.getInstance().getColor(SkinColor.OFF);
				ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(offColor);
				switchIcon.setColorFilter(colorFilter);
				contentView.setVisibility(View.GONE);
				switchState = 0;
			}
		} else if (i == R.id.share) {
			Logger.debug("MvPlayDetailFragment", "onClick->share->mvOnSharedListener=" + shareCallback);

			// Sharing needs the loaded detail, which is passed whole to the callback.
			if (mvDetail == null) {
				ToastUtils.makeToast(mActivity, "获取MV信息失败！");
				return;
			}

			if (shareCallback != null) {
				//后台统计
				UmsReporter.report(getActivity(), "fx_click_mvpage_share");

				shareCallback.onShare(mvDetail);

				// Window coordinates of the tapped view give the animation its start point; false
				// marks it as a share rather than a like.
				int[] shareLoc = new int[2];
				view.getLocationInWindow(shareLoc);
				shareCallback.onShareAnimation(shareLoc[0], shareLoc[1], false);
			}
		} else if (i == R.id.like) {
			// liked comes from the last praise status check, so a tap made before that check
			// returns still goes through checkPraiseStatus(true).
			if (!liked) {
				checkPraiseStatus(true);
				//后台统计
				UmsReporter.report(getActivity(), "fx_click_mvpage_like");
			} else {
				ToastUtils.makeToast(mActivity, "你已点过赞！");
			}
		} else if (i == R.id.fx_follow_layout) {
			// Passing true makes checkFollowState ask to sign in when signed out, or go on to
			// confirmFollow when not yet following.
			if (!followed) {
				checkFollowState(true);
			}
		} else if (i == R.id.fx_fans_layout) {
			// The fans area only offers unfollowing while followed is true.
			if (!followed) {
				return;
			}
			// The first button, "继续关注", keeps the follow; the second, "不再关注", goes through
			// onCancelClick and calls cancelFollow.
			DialogUtils.showConfirmDialog(getActivity(), getActivity().getString(R.string.fx_unfollow_confirm), "继续关注", "不再关注",
					new DialogUtils.DialogClickListener() {

						@Override
						public void onOKClick(Dialog dialog) {
							dialog.dismiss();
						}

						@Override
						public void onCancelClick(Dialog dialog) {
							dialog.dismiss();
							cancelFollow();
						}
					});
		} else {
			if (i == R.id.user_info_view || i == R.id.head) {
				if (mvDetail != null) {

					// A live actor opens the room through EnterProxyBuilder; otherwise a profile
					// opens, but not for the signed-in user's own profile.
					if (mvDetail.getIsLive() == 1) {

						new EnterProxyBuilder(getActivity(), mvDetail.getRoomId(), Source.KAN_CLASS).setLiveStatus(mvDetail.getIsLive())
								.setKugouId(mvDetail.getActorKugouId()).build().enter();

					} else {
						// The event with isInformationMyInfoActivityFinish set is posted before
						// the profile activity starts, so listeners get it first.
						if (mvDetail.getActorUserId() != GlobalUser.getFanxingId()) {
							Logger.debug("MvPlayDetailFragment", "------------------eventFinish--------");
							FxMvGetDetailDataSuccEvent detailDataSuccEvent = new FxMvGetDetailDataSuccEvent();
							detailDataSuccEvent.isInformationMyInfoActivityFinish = true;
							EventBus.getDefault().post(detailDataSuccEvent);
							Intent intent = new Intent(getActivity(), InformationMyInfoActivity.class);
							intent.putExtra("flag_has_menu", false);
							intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
							intent.putExtra("target_user_id", mvDetail.getActorUserId());
							getActivity().startActivity(intent);
						}
					}
				}
			} else if (i == R.id.director) {
				if (mvDetail != null) {
					// Same profile launch as the actor path, aimed at the director; the click is
					// reported even when the director is the signed-in user.
					if (mvDetail.getDirectorUserId() != GlobalUser.getFanxingId()) {
						Logger.debug("MvPlayDetailFragment", "------------------eventFinish--------");
						FxMvGetDetailDataSuccEvent detailDataSuccEvent = new FxMvGetDetailDataSuccEvent();
						detailDataSuccEvent.isInformationMyInfoActivityFinish = true;
						EventBus.getDefault().post(detailDataSuccEvent);
						Intent intent = new Intent(getActivity(), InformationMyInfoActivity.class);
						intent.putExtra("flag_has_menu", false);
						intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
						intent.putExtra("target_user_id", mvDetail.getDirectorUserId());
						getActivity().startActivity(intent);
					}
					UmsReporter.report(getActivity(), "fx_click_mvpage_directorname");

				}
			}
		}
	}

	/**
	 * Resets paging to page 1 and PullDown so the response replaces the list rather than extending
	 * it.
	 */
	private void reloadList() {
		page = 1;
		hasMorePage = true;
		refreshMode = RefreshMode.PullDown;
		requestMvList(page);
	}

	/**
	 * page already points past the last loaded page, because onMvListLoaded advanced it after a
	 * full page.
	 */
	private void loadNextPage() {
		mvListView.setRefreshing(true);
		requestMvList(page);
	}

	private void requestMvList(int page) {
		// With no detail yet there is no actor to ask for, so nothing is requested and any running
		// refresh keeps spinning until onResume or another path ends it.
		if (mvDetail != null) {
			long actorUserId = mvDetail.getActorUserId();
			boolean isSelf = GlobalUser.getFanxingId() == actorUserId;
			// The actor id is cast to int for the protocol, and isSelf tells it whether the list
			// belongs to the signed-in user.
			new MvListProtocol(mActivity).loadMvList((int) actorUserId, page, REQUEST_MV_LIST, isSelf, new ResultCallback<FxMvListEntity>() {
				@Override
				public void onSuccess(FxMvListEntity result) {
					// 更新界面数据并关闭下拉刷新状态
					if (result == null) {
						handler.sendEmptyMessage(MSG_REFRESH_FAILED);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = MSG_LIST_ABOUTME_REQUEST_SUCCESS;
						msg.obj = result.getMvList();
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(int errorCode, String message) {
					if (errorCode != 1100008) {
						handler.sendEmptyMessage(MSG_REFRESH_FAILED);
					} else {
						handler.sendEmptyMessage(MSG_REFRESH_NO_NETWORK);
					}

					if (ErrorCodes.isMessageError(errorCode)) {
						Message msg = handler.obtainMessage();
						msg.what = errorCode;
						msg.obj = message;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * Reached only with a non-empty page from the handler. Pull-down first clears the adapter and
	 * mvList; then the page is appended and paging is set from its size. Example: 20 items on page
	 * 1 give hasMorePage true, page 2 and pull in both directions; 7 items give pull-down only.
	 */
	private void onMvListLoaded(List<FxMvEntity> list) {
		if (refreshMode == RefreshMode.PullDown) {
			mvAdapter.clearItems();
			mvList.clear();
		}

		if (list == null || list.size() == 0) {
			if (refreshMode == RefreshMode.PullDown) {
				onEmptyList();
			}
		} else {
			mvAdapter.appendItems(list);
			// A short page ends paging; pull-up then only shows the no-more-data toast.
			hasMorePage = isFullPage(list);
			Logger.info("MvPlayDetailFragment", "hasMorePage = " + hasMorePage);
			mvList.addAll(list);

			if (hasMorePage) {
				page++;
				mvListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mvListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		updateAdapter();
	}

	/**
	 * True when the page has at least REQUEST_MV_LIST items: 20 gives true, 19 gives false.
	 */
	private boolean isFullPage(List<FxMvEntity> dataList) {
		int dataCount = dataList.size();
		return dataCount >= REQUEST_MV_LIST;
	}

	private void updateAdapter() {
		Logger.info("MvPlayDetailFragment", "updateAdapter");
		// realCurPageIndex counts the pages loaded. After one full page, page is 2, the index is
		// 1, and 20 adapter items equal 1 × 20, so paging stays on with both pull modes.
		int realCurPageIndex = page - 1;
		Logger.info("MvPlayDetailFragment",
				"hasMorePage = " + hasMorePage + "; mvList size = " + mvAdapter.getCount() + ";page * size : " + realCurPageIndex * REQUEST_MV_LIST
						+ "; realCurPageIndex=" + realCurPageIndex);
		// If the count matches while hasMorePage is false, page is advanced and paging is turned
		// back on.
		if (mvAdapter.getCount() == realCurPageIndex * REQUEST_MV_LIST) {
			if (!hasMorePage) {
				page++;
			}
			hasMorePage = true;
			mvListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// The highlight is set again here because clearing and appending may have replaced the row
		// objects.
		mvAdapter.selectedMvId = mvId;
		mvAdapter.notifyDataSetChanged();
	}

	private void showEmptyState() {
		// When there is no data, a single entity with id 0 is shown as the placeholder row and
		// pulling is disabled; an existing list is only redrawn.
		if (mvList == null || mvList.isEmpty()) {
			mvList = new ArrayList<>();

			FxMvEntity fxMvEntity = new FxMvEntity();
			fxMvEntity.mvId = 0L;
			mvList.add(fxMvEntity);
			mvAdapter.appendItems(mvList);
			mvListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		mvAdapter.notifyDataSetChanged();
	}

	private void onEmptyList() {

	}

	private void onEmptyDetail() {

	}

	/**
	 * Shown for error code 10010. Only the OK button closes the screen; cancel just dismisses.
	 */
	private void showErrorDialog(String errorMsg) {
		String okText = mActivity.getString(R.string.know);

		DialogUtils.showConfirmDialog(mActivity, errorMsg, okText, null, new DialogUtils.DialogClickListener() {
			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
				// finishActivity is true here, so the hosting activity is finished.
				if (finishActivity) {
					mActivity.finish();
				} else {
					finish();
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * After signing in, the follow and like views are refreshed for the current detail without
	 * sending any action.
	 */
	public void onEventMainThread(LoginSuccessEvent loginSuccessEvent) {
		if (loginSuccessEvent != null) {
			checkFollowState(false);
			checkPraiseStatus(false);
		}
	}

	/** 是否已关注 */
	private boolean followed = false;

	/**
	 * With true, this carries on to a follow when the actor is not yet followed; with false it
	 * only refreshes the view. Signed out, a false call returns quietly and a true call calls
	 * isAllLogin(true). The loading dialog shown for a click stays up until the follow request or
	 * its confirm dialog ends it.
	 */
	private void checkFollowState(final boolean followButtonClick) {
		Logger.debug("MvPlayDetailFragment", "--followStateCheck fans--");
		if (mvDetail == null) {
			return;
		}
		// 关注提示相关逻辑
		if (!GlobalUser.isLogin() && !followButtonClick) {
			// The follow button is left clickable so the user can tap it to sign in.
			handler.sendEmptyMessage(MSG_LOADING_DIMISS);
			setFollowButtonEnabled(false);
			return;
		}
		// 登录
		if (!GlobalUser.isLogin()) {
			// 没登录情况
			setFollowButtonEnabled(false);
			handler.sendEmptyMessage(MSG_LOADING_DIMISS);
			isAllLogin(true);
			return;
		}
		// 处理关注状态展示相关逻辑
		// 关注loading
		if ((loadingDialog == null || !loadingDialog.isShowing()) && followButtonClick) {
			// Shown only for a click, and not twice if a dialog is already up.
			handler.sendEmptyMessage(MSG_LOADING_SHOW);
		}
		// Asks whether the signed-in user follows the actor. On error the dialog is dismissed and
		// the follow views keep their last state.
		new FollowStateProtocol(getActivity()).queryFollowState(GlobalUser.getFanxingId(), mvDetail.getActorUserId(),
				new FollowStateProtocol.FollowStateCallback() {

					@Override
					public void onError(int errorCode, String message, ProtocolError errorType) {
						handler.sendEmptyMessage(MSG_LOADING_DIMISS);
						if (message != null) {
							Logger.info("MvPlayDetailFragment", message + "-" + errorCode);
							toast = ToastUtils.makeToast(getActivity(), message);
						}
					}

					@Override
					public void onSuccess(SGetIsFollow followState) {
						// An isFollow of 1 disables the button and plays the follow-to-fans
						// animation; any other value shows the follow button again.
						if (1 == followState.getIsFollow()) {
							// 隐藏关注提示按钮
							setFollowButtonEnabled(true);
							updateFollowView(true);
							handler.sendEmptyMessage(MSG_LOADING_DIMISS);
						} else {
							setFollowButtonEnabled(false);
							updateFollowView(false);
							// Only a tap goes on to follow; confirmFollow is then in charge of
							// dismissing the loading dialog.
							if (followButtonClick) {
								confirmFollow();
							} else {
								handler.sendEmptyMessage(MSG_LOADING_DIMISS);
							}
						}
					}
				});
	}

	/** 传入true时禁用按钮 */
	private void setFollowButtonEnabled(boolean enabled) {
		// true sets the button non-clickable and disabled; false makes it clickable and enabled
		// again.
		if (enabled) {
			followLayout.setClickable(false);
			followLayout.setEnabled(false);
		} else {
			followLayout.setClickable(true);
			followLayout.setEnabled(true);
		}
	}

	/**
	 * Stores the state that onClick reads: fans taps need it true, follow taps need it false.
	 */
	private void updateFollowView(boolean followed) {
		this.followed = followed;
		if (followed) {
			// 显示关注隐藏关注
			playFollowAnimation(true);
		} else {
			showFollowButton();
		}
	}

	/** 确认是否关注 */
	private void confirmFollow() {
		if (mvDetail == null) {
			handler.sendEmptyMessage(MSG_LOADING_DIMISS);
			return;
		}
		// An actor with no room (room id 0 or below) is followed as a user after a confirm dialog;
		// one with a room goes straight to followHost with notices on.
		if (mvDetail.getRoomId() <= 0) {
			DialogUtils.showConfirmDialog(mActivity, "确定关注 " + mvDetail.getActorName() + " ？", "确定", "取消", new DialogUtils.DialogClickListener() {
				@Override
				public void onOKClick(Dialog dialog) {
					dialog.dismiss();
					followActor();
				}

				@Override
				public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
					handler.sendEmptyMessage(MSG_LOADING_DIMISS);
					setFollowButtonEnabled(false);
				}
			});
		} else {
			// No dialog on this path; the loading dialog stays up until followHost's callback
			// dismisses it.
			followHost(true);
		}
	}

	/** 关注某人 --不关注主播才使用 */
	private void followActor() {
		// Captured as final for use in the callback; mvDetail is assumed non-null, which
		// confirmFollow has checked.
		final long actorId = mvDetail.getActorUserId();
		// The 1 passed to followUser starts the follow; cancelFollow sends 0 to the same call.
		new FollowProtocol(getActivity()).followUser(GlobalUser.getFanxingId(), actorId, 1, new FollowProtocol.FollowCallback() {
			@Override
			public void onSuccess() {
				com.zaltatro.common.utils.LogUtil.log("MvPlayDetailFragment", "请求关注好友成功");
				onFollowSuccess(true); // 关注成功，
				// 隐藏关注提示按钮
				updateFollowView(true);

				// 通知刷新我的好友列表
				FriendFollowEvent followEvent = new FriendFollowEvent(true, (int) actorId);
				// The fragment's own FriendFollowEvent handler, when it gets this event, adds one
				// to the shown fan count.
				EventBus.getDefault().post(followEvent);
			}

			@Override
			public void onError(int errorCode, String message, ProtocolError errorType) {
				com.zaltatro.common.utils.LogUtil.log("MvPlayDetailFragment", "请求关注好友失败 code：" + errorCode);
				handler.sendEmptyMessage(MSG_LOADING_DIMISS);
				if (errorCode != 1100008) {
					toast = ToastUtils.makeToast(getActivity(), message);
				} else {
					NetworkUtil.showNetworkError(getActivity());
				}
				setFollowButtonEnabled(false);
			}
		});
	}

	/** 关注主播 */
	private void followHost(final boolean isNotice) {
		// isNotice is sent as 1 or 0; confirmFollow always passes true.
		int notice = isNotice ? 1 : 0;
		// A room id of 0 or below is reported as 0 in the AboutMeEvent; the id is cast to int
		// there.
		final long roomId = mvDetail != null && mvDetail.roomId > 0 ? mvDetail.roomId : 0;
		new FollowProtocol(mActivity).setFollowNotify(mvDetail.getActorUserId(), notice, new FollowProtocol.FollowCallback() {
			@Override
			public void onSuccess() {
				com.zaltatro.common.utils.LogUtil.log("MvPlayDetailFragment", "请求关注主播成功");
				onFollowSuccess(isNotice);
				// 隐藏关注提示按钮
				setFollowButtonEnabled(true);
				updateFollowView(true);
				// The notice choice is saved under "notify_checked" in PrefsManager.
				PrefsManager.getInstance().putBoolean("notify_checked", isNotice);

				TaggedValue changeEvent = new TaggedValue(1, Integer.valueOf(1));
				EventBus.getDefault().post(changeEvent);
				// Handled by onEventMainThread(AboutMeEvent) here as well as elsewhere, which adds
				// one to the shown fan count.
				AboutMeEvent aboutme = new AboutMeEvent(true, (int) roomId);
				EventBus.getDefault().post(aboutme);

				//后台统计
				UmsReporter.report(getActivity(), "fx_click_mvpage_focus");
			}

			@Override
			public void onError(int errorCode, String message, ProtocolError errorType) {
				com.zaltatro.common.utils.LogUtil.log("MvPlayDetailFragment", "请求关注主播失败 code：" + errorCode);
				handler.sendEmptyMessage(MSG_LOADING_DIMISS);
				if (errorCode != 1100008) {
					toast = ToastUtils.makeToast(getActivity(), message);
				} else {
					NetworkUtil.showNetworkError(getActivity());
				}
				setFollowButtonEnabled(false);
			}
		});
	}

	/** 取消关注 */
	public void cancelFollow() {
		// Needs an actor id; an id of 0 sends nothing.
		if (mvDetail == null) {
			return;
		}
		final long actorId = mvDetail.getActorUserId();
		long tempRid = mvDetail != null && mvDetail.roomId > 0 ? mvDetail.roomId : 0;
		if (actorId != 0) {
			final long roomId = tempRid;
			// The 0 asks followUser to remove the follow. The view is not changed here: the
			// AboutMeEvent posted on success reaches onEventMainThread, which lowers the fan count
			// and shows the follow button.
			new FollowProtocol(mActivity).followUser(GlobalUser.getFanxingId(), actorId, 0, new FollowProtocol.FollowCallback() {

				@Override
				public void onSuccess() {
					// getResources throws while the fragment is not attached to an activity, so
					// the success toast is guarded.
					try {
						ToastUtils.makeToast(mActivity, getResources().getString(R.string.liveroom_cancel_follow_success) + mvDetail.actorName);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Mirrors followHost's events with the values 0 and false, so listeners can
					// tell an unfollow from a follow.
					TaggedValue changeEvent = new TaggedValue(1, Integer.valueOf(0));
					EventBus.getDefault().post(changeEvent);
					AboutMeEvent aboutme = new AboutMeEvent(false, (int) roomId);
					EventBus.getDefault().post(aboutme);
					// 主动要求刷新;
					GlobalUser.updateUserInfo(getActivity());

					//后台统计
					UmsReporter.report(getActivity(), "fx_click_mvpage_cancelconcern");
				}

				@Override
				public void onError(int errorCode, String message, ProtocolError errorType) {
					ToastUtils.makeToast(mActivity, "取消关注失败！");
				}
			});
		}
	}

	/**
	 * Dismisses the loading dialog and shows a follow toast: with room id 0 always the plain
	 * message, otherwise the notice variant when isNotice is true. It then asks GlobalUser to
	 * refresh the user info.
	 */
	private void onFollowSuccess(boolean isNotice) {
		handler.sendEmptyMessage(MSG_LOADING_DIMISS);
		if (mvDetail != null) {
			int id = R.string.liveroom_follow_success;
			if (mvDetail.getRoomId() == 0) {
				toast = ToastUtils.makeToast(getActivity(), getResources().getString(id));
			} else {
				if (isNotice) {
					id = R.string.liveroom_follow_notice_success;
				}
				toast = ToastUtils.makeToast(getActivity(), getResources().getString(id));
			}
		}
		// 主动要求刷新;
		GlobalUser.updateUserInfo(getActivity());
	}

	// 关注成功或取消关注后通知更新本界面的关注状态
	public void onEventMainThread(AboutMeEvent aboutMeEvent) {
		// Follow and unfollow both arrive here from followHost and cancelFollow. The stored count
		// moves by one and the view follows, e.g. 41 fans become 42 on a follow and the fans area
		// is shown.
		Logger.info("MvPlayDetailFragment", "onEventMainThread(AboutMeEvent event)");
		if (aboutMeEvent != null && mvDetail != null) {
			if (aboutMeEvent.isAboutme) {
				int fansCount = mvDetail.getActorFansCnt() + 1;
				updateFansCount(fansCount);
				mvDetail.actorFansCnt = fansCount;
				updateFollowView(true);
				setFollowButtonEnabled(true);
			} else {
				int fansCount = mvDetail.getActorFansCnt() - 1;
				updateFansCount(fansCount);
				mvDetail.actorFansCnt = fansCount;
				updateFollowView(false);
				setFollowButtonEnabled(false);
			}
		}
	}

	/**
	 * Same handling as the AboutMeEvent handler, for the event that followActor posts.
	 */
	public void onEventMainThread(FriendFollowEvent followEvent) {
		Logger.info("MvPlayDetailFragment", "onEventMainThread(FriendFollowEvent event)");
		if (followEvent != null && mvDetail != null) {
			if (followEvent.isFollowed) {
				int fansCount = mvDetail.getActorFansCnt() + 1;
				updateFansCount(fansCount);
				mvDetail.actorFansCnt = fansCount;
				updateFollowView(true);
				setFollowButtonEnabled(true);
			} else {
				int fansCount = mvDetail.getActorFansCnt() - 1;
				updateFansCount(fansCount);
				mvDetail.actorFansCnt = fansCount;
				updateFollowView(false);
				setFollowButtonEnabled(false);
			}
		}
	}

	/**
	 * The two fan-count views always show the same number.
	 */
	private void updateFansCount(int count) {
		Logger.debug("MvPlayDetailFragment", "--updateFollowNum fans--" + count);
		followNumber2.setText(String.valueOf(count));
		followNumber1.setText(String.valueOf(count));
	}

	/**
	 * Like counterpart of checkFollowState: false only refreshes the icon; true likes the MV when
	 * the server reports it as not yet liked. No loading dialog is shown on this path, so the
	 * dismiss messages find nothing to close.
	 */
	private void checkPraiseStatus(final boolean clickButton) {
		if (mvDetail == null) {
			return;
		}
		// A signed-out refresh leaves the icon and liked flag unchanged.
		if (!GlobalUser.isLogin() && !clickButton) {
			handler.sendEmptyMessage(MSG_LOADING_DIMISS);
			return;
		}
		// 登录
		if (!GlobalUser.isLogin()) {
			// 没登录情况
			handler.sendEmptyMessage(MSG_LOADING_DIMISS);
			isAllLogin(true);
			return;
		}

		// A status of 1 counts as liked; any other value counts as not liked.
		new MvPraiseStatusRequest(getActivity()).requestPraiseStatus(mvDetail.getMvId(), new MvPraiseStatusRequest.MvPraiseStatusCallback() {
			@Override
			public void onSuccess(FxMvPraiseStatusModel praiseStatus) {
				if (praiseStatus == null) {
					handler.sendEmptyMessage(MSG_LOADING_DIMISS);
					return;
				}
				int status = praiseStatus.getPraiseStatus();
				updateLikeIcon(status);
				if (status == 1) {
					handler.sendEmptyMessage(MSG_LOADING_DIMISS);
				} else {
					if (clickButton) {
						praiseMv();
					} else {
						handler.sendEmptyMessage(MSG_LOADING_DIMISS);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String message, ProtocolError errorType) {
				handler.sendEmptyMessage(MSG_LOADING_DIMISS);
				if (clickButton) {
					Logger.info("MvPlayDetailFragment", message + "-" + errorCode);
					if (TextUtils.isEmpty(message)) {
						message = "点赞失败！";
					}
					toast = ToastUtils.makeToast(getActivity(), message);
				}
			}
		});
	}

	/**
	 * Mirrors the last praise status seen from the server or from a successful like; onClick reads
	 * it.
	 */
	private boolean liked = false;

	/**
	 * Sets liked and swaps the like drawable. Bounds are set by hand because setCompoundDrawables,
	 * unlike its intrinsic-bounds variant, draws nothing without them.
	 */
	private void updateLikeIcon(int status) {
		if (status == 1) {
			liked = true;

			Drawable drawable = mActivity.getResources().getDrawable(R.drawable.fx_mv_detail_to_like);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			int themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
			ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(themeColor);
			drawable.setColorFilter(colorFilter);
			likeText.setCompoundDrawables(drawable, null, null, null);
		} else {
			liked = false;

			Drawable drawable = mActivity.getResources().getDrawable(R.drawable.fx_mv_detail_liked);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			int themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
			ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(themeColor);
			drawable.setColorFilter(colorFilter);
			likeText.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/** 给mv点赞 */
	private void praiseMv() {
		if (mvDetail == null) {
			return;
		}
		// Sends the like for the current MV. On success the icon, animation and count change
		// locally, with no new status request.
		new MvActionRequest(mActivity).requestAction(mvDetail.getMvId(), new MvActionRequest.MvActionCallback() {
			@Override
			public void onSuccess() {
				com.zaltatro.common.utils.LogUtil.log("MvPlayDetailFragment", "点赞成功");
				handler.sendEmptyMessage(MSG_LOADING_DIMISS);
				updateLikeIcon(1);
				// 播放点赞动画
				playLikeAnimation();
				// Shows the detail's like count plus one; mvDetail itself is not changed.
				likeText.setText(NumberUtils.formatCount(mvDetail.getLikeCnt() + 1));
			}

			@Override
			public void onFailure(int errorCode, String message, ProtocolError errorType) {
				com.zaltatro.common.utils.LogUtil.log("MvPlayDetailFragment", "点赞失败 code：" + errorCode);
				handler.sendEmptyMessage(MSG_LOADING_DIMISS);
				if (errorCode != 1100008) {
					toast = ToastUtils.makeToast(getActivity(), message);
				} else {
					NetworkUtil.showNetworkError(getActivity());
				}
			}
		});
	}

	/**
	 * Uses the share callback's animation with true to mark a like, starting at likeText's window
	 * position.
	 */
	private void playLikeAnimation() {
		if (shareCallback != null) {
			int[] loc = new int[2];
			likeText.getLocationInWindow(loc);
			shareCallback.onShareAnimation(loc[0], loc[1], true);
		}
	}

	/**
	 * true runs a chain: followTitle grows to 1.2× over 200 ms, then both layouts are shown while
	 * the follow button shrinks upward and the fans area grows from its bottom over 500 ms each,
	 * and at the end the follow button is made invisible. false swaps the two at once.
	 */
	private void playFollowAnimation(boolean follow) {
		if (follow) {
			// Scales only Y, from 1 to 0, pivoted at the top center; the fans animation scales Y
			// from 0 to 1, pivoted at the bottom.
			final ScaleAnimation shrinkFollowButton = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
			final ScaleAnimation expandFansButton = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
			shrinkFollowButton.setDuration(500);
			expandFansButton.setDuration(500);
			// The visibility change is posted to the view, so it runs after the animation callback
			// returns.
			expandFansButton.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (followLayout != null) {
						followLayout.post(new Runnable() {
							@Override
							public void run() {
								followLayout.setVisibility(View.INVISIBLE);
							}
						});
					}
				}
			});

			// With no pivot given, the title scales from its top-left corner.
			ScaleAnimation set = new ScaleAnimation(1f, 1.2f, 1f, 1.2f);
			set.setInterpolator(new DecelerateInterpolator(1.5f));
			set.setDuration(200);
			set.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (followLayout != null) {
						// The layouts are made visible before their animations start, since an
						// animation on a hidden view is not drawn.
						followLayout.post(new Runnable() {
							@Override
							public void run() {
								followLayout.setVisibility(View.VISIBLE);
								fansLayout.setVisibility(View.VISIBLE);
								followLayout.startAnimation(shrinkFollowButton);
								fansLayout.startAnimation(expandFansButton);
							}
						});
					}
				}
			});
			followTitle.startAnimation(set);
		} else {
			// Leaves followLayout INVISIBLE, so it still takes space; showFollowButton does the
			// reverse with GONE for the fans area.
			followLayout.setVisibility(View.INVISIBLE);
			fansLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Restores the unfollowed layout; the fans area is GONE and takes no space.
	 */
	private void showFollowButton() {
		fansLayout.setVisibility(View.GONE);
		followLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取下一个播放的mvId
	 */
	public long getNextMvId() {
		// Returns the id after mvId in mvList, wrapping to the first entry. With ids 11, 22, 33:
		// 22 gives 33, 33 gives 11, and an id not in the list gives 11. An empty list or an mvId
		// of 0 gives 0. The loop does not stop early, so with duplicate ids the last match wins.
		long neextId = 0;
		if (mvList.size() != 0 && mvId != 0) {
			neextId = mvList.get(0).mvId;
			for (int i = 0; i < mvList.size(); i++) {
				if (mvId == mvList.get(i).mvId) {
					neextId = i + 1 < mvList.size() ? mvList.get(i + 1).mvId : mvList.get(0).mvId;
				}
			}
		}
		return neextId;
	}

	public MvDetailModel getMvDetail() {
		return mvDetail;
	}
	/**
	 * Uses the share button's window Y when it is shown; otherwise two thirds of the screen
	 * height, e.g. 1280 on a 1920-pixel screen.
	 */
	public int getShareButtonY() {
		int shareButtonY;

		if (shareText == null || !shareText.isShown()) {
			shareButtonY = DensityUtil.getScreenHeight(mActivity) * 2 / 3;
		} else {
			int[] shareLoc = new int[2];
			shareText.getLocationInWindow(shareLoc);
			shareButtonY = shareLoc[1];
		}

		return shareButtonY;
	}

	/**
	 * Adds one to the locally held share count and shows it, which replaces the text label once
	 * the count is nonzero.
	 */
	public void incrementShareCount() {
		shareCount = shareCount + 1;
		if (shareCount != 0) {
			shareText.setText(NumberUtils.formatCount(shareCount));
		}
	}
}
