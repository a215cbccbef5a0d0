/*
 * Shows the logged-in user's Sina Weibo friends as two lists: users they can follow here (the
 * focus list) and a paged list of users they can invite. A header above the lists holds star
 * shortcuts and a search entry. Once the view exists, the login state decides between a login tip,
 * the login flow, or a fetch of the Weibo association. A found association reloads both lists and
 * posts CAN_UPLOAD to the handler. The handler is handed to the shared FindFriendManager and
 * receives retries, upload decisions and association results. The cursor, page, retry and idle
 * fields together decide when the empty state may show.
 */
package com.zaltatro.ktv.android.findfriend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.share.sina.weibo.RequestListener;
import com.zaltatro.common.share.sina.weibo.SinaAuthListener;
import com.zaltatro.common.share.sina.weibo.api.StatusesApi;
import com.zaltatro.common.useraccount.utils.SinaAccessToken;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.friend.AssociatedInfo;
import com.zaltatro.dto.sing.friend.OpenFocusUserInfo;
import com.zaltatro.dto.sing.friend.OpenUser;
import com.zaltatro.dto.sing.friend.SChangeAssociated;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.friend.SGetAssociatedInfo;
import com.zaltatro.dto.sing.friend.SGetOpenFocusList;
import com.zaltatro.dto.sing.friend.SGetOpenInvitateList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.star.StarInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigHelper;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.friend.activity.SearchFriendFragment;
import com.zaltatro.ktv.android.friend.activity.StarSquareFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.ChangeAssociatedInfo;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.friend.GetAssociatedInfo;
import com.zaltatro.ktv.android.protocol.friend.GetOpenFocusList;
import com.zaltatro.ktv.android.protocol.friend.GetOpenInvitateList;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

import org.json.JSONObject;

public class FindFriendFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private View tipLayout;
	private TextView tipText;
	private Button tipButton;
	private KtvPTRPinnedHeaderListView listView;
	private KtvEmptyView emptyView;
	private FindFriendManager friendManager;
	private ImageLoader imageLoader;
	private FindFriendAdapter adapter;
	/**
	 * Read by index 0 to 3 for the four star images in onClick, and each click checks the size
	 * first.
	 */
	private List<StarInfo> stars;
	private View starSquareLayout;
	private View searchFriendView;
	private Button moreStarButton;
	private NetworkImageView starImage1;
	private NetworkImageView starImage2;
	private NetworkImageView starImage3;
	private NetworkImageView starImage4;
	private ImageView starVip1;
	private ImageView starVip2;
	private ImageView starVip3;
	private ImageView starVip4;
	private TextView starName1;
	private TextView starName2;
	private TextView starName3;
	private TextView starName4;
	/**
	 * Compared in shouldUploadNow after conversion to milliseconds; the default 604800 seconds is
	 * 7 × 24 × 3600, one week.
	 */
	private int cacheSeconds = ConfigHelper.getInt(ConfigKeys.FIND_FRIEND_UPLOAD_INTERVAL, 604800);// 两次上传的最小间隔,单位为秒
	/**
	 * Set false when a focus request starts and true once its result is final, so invite callbacks
	 * only show the empty state after the focus list has settled.
	 */
	private boolean focusLoaded;
	/**
	 * Counts re-requests made while the manager is still uploading; each list allows 3, and both
	 * counts are reset before every new upload.
	 */
	private int focusRetryCount = 0;
	private int inviteRetryCount = 0;
	/**
	 * One-based page of the invite list; it grows by one after each non-empty page and goes back
	 * to 1 on refreshAll and LOAD_INVITE.
	 */
	private int invitePage = 1;
	/**
	 * Player id of the last focus row received, sent as the cursor for the next page; 0 requests
	 * the first page.
	 */
	private int focusCursor = 0;
	/**
	 * False while an invite request is in flight; the focus callback shows the empty state only
	 * when this is true and no invite rows exist.
	 */
	private boolean inviteIdle = true;

	public FindFriendFragment() {
		System.out.println(Hack.class);
	}

	/**
	 * attachToRoot is false because the fragment framework adds the returned view to the container
	 * itself.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_find_friend_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The loader is created before initViews because the adapter built there takes
		// imageLoader, and views must exist before bindListeners attaches to them.
		initTitleBar();
		initLoader();
		initViews(view);
		bindListeners(view);
		if (!UserSession.isLoggedIn()) {// 未登录时直接展示登录
			showLoginTip();
		} else if (!UserSession.hasUserInfo()) {// 跳到登录流程
			LoginChecker.startLogin(activity, null);
		} else {
			// Logged in with user info present: show the searching state and ask the server for
			// the current association.
			loadAssociatedInfo();
		}
	}

	/**
	 * Returns the inner list wrapped by the pull-to-refresh view, not the wrapper itself.
	 */
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		// Each restart re-reads the association, so a binding made or changed while the page was
		// away is picked up.
		loadAssociatedInfo();
	}

	private void initViews(View view) {
		// The manager is one shared instance, so this page's handler replaces any earlier one;
		// onDestroyView clears it again.
		friendManager = FindFriendManager.getInstance(activity);
		friendManager.setHandler(handler);
		getTitleBar().setTitle(getString(R.string.ktv_find_friend));
		// Inflated without a parent because it becomes a list header rather than part of the
		// fragment layout.
		View viewTitle = LayoutInflater.from(activity).inflate(R.layout.ktv_find_friend_title, null);
		listView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.ktv_find_friend_list);
		// Pull gestures are off; more rows come only through the load-more path enabled on the
		// next line.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		listView.addHeaderView(viewTitle);
		adapter = new FindFriendAdapter(activity, imageLoader);
		listView.setAdapter(adapter);

		ListViewUtil.setup(listView.getRefreshableView());

		tipLayout = view.findViewById(R.id.ktv_find_friend_tip_layout);
		tipLayout.setVisibility(View.GONE);
		tipText = (TextView) view.findViewById(R.id.ktv_find_friend_tip_tv);
		tipButton = (Button) view.findViewById(R.id.ktv_find_friend_tip_btn);

		initStarViews(viewTitle);

		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		emptyView.hideAllView();
	}

	/**
	 * Looks up the header's star views and gives each image one placeholder drawable as its
	 * initial, default and error image. A missing URL or a failed load therefore still shows a
	 * head image. The whole star section starts hidden.
	 */
	private void initStarViews(View view) {
		starSquareLayout = view.findViewById(R.id.ktv_star_square_layout);
		searchFriendView = view.findViewById(R.id.ktv_btn_search_friend);
		moreStarButton = (Button) view.findViewById(R.id.ktv_more_star_btn);
		starImage1 = (NetworkImageView) view.findViewById(R.id.ktv_star_img1);
		starImage2 = (NetworkImageView) view.findViewById(R.id.ktv_star_img2);
		starImage3 = (NetworkImageView) view.findViewById(R.id.ktv_star_img3);
		starImage4 = (NetworkImageView) view.findViewById(R.id.ktv_star_img4);
		starVip1 = (ImageView) view.findViewById(R.id.ktv_star_vip1);
		starVip2 = (ImageView) view.findViewById(R.id.ktv_star_vip2);
		starVip3 = (ImageView) view.findViewById(R.id.ktv_star_vip3);
		starVip4 = (ImageView) view.findViewById(R.id.ktv_star_vip4);
		starName1 = (TextView) view.findViewById(R.id.ktv_star_name1);
		starName2 = (TextView) view.findViewById(R.id.ktv_star_name2);
		starName3 = (TextView) view.findViewById(R.id.ktv_star_name3);
		starName4 = (TextView) view.findViewById(R.id.ktv_star_name4);

		starImage1.setImageResource(R.drawable.ktv_circular_head_size_96);
		starImage1.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
		starImage1.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
		starImage2.setImageResource(R.drawable.ktv_find_friend_star_square_man_default);
		starImage2.setDefaultImageResId(R.drawable.ktv_find_friend_star_square_man_default);
		starImage2.setErrorImageResId(R.drawable.ktv_find_friend_star_square_man_default);
		starImage3.setImageResource(R.drawable.ktv_find_friend_star_square_female_default);
		starImage3.setDefaultImageResId(R.drawable.ktv_find_friend_star_square_female_default);
		starImage3.setErrorImageResId(R.drawable.ktv_find_friend_star_square_female_default);
		starImage4.setImageResource(R.drawable.ktv_find_friend_star_square_female2_default);
		starImage4.setDefaultImageResId(R.drawable.ktv_find_friend_star_square_female2_default);
		starImage4.setErrorImageResId(R.drawable.ktv_find_friend_star_square_female2_default);
		hideStarSquare();
	}

	/**
	 * Puts the page in the searching state, then asks the manager for the association. Non-null
	 * info is stored, the account-changed flag is cleared, both lists reload from the start, and
	 * CAN_UPLOAD lets the handler decide whether to upload. Null info means no account is linked,
	 * so the link tip shows and the stored association is cleared. On failure the error view
	 * shows; its retry click calls this method again.
	 */
	private void loadAssociatedInfo() {
		showSearchingState();
		friendManager.loadAssociatedInfo(activity, new GetAssociatedInfo.Callback() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onSuccess(SGetAssociatedInfo object) {
				if (object.getInfo() != null) {
					friendManager.setAssociatedInfo(object.getInfo());
					friendManager.setAccountChanged(false);
					refreshAll();
					handler.sendEmptyMessage(CAN_UPLOAD);
				} else {
					showAssociateTip();
					friendManager.clearAssociation();
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				showErrorState();
				LogUtil.debug("findFriend", "获取绑定信息失败");
			}
		});
	}

	/**
	 * Wires the tip, adapter row buttons, pull-up paging, error retry, and header clicks. All of
	 * these go back to the list-loading methods or to onClick.
	 */
	private void bindListeners(View view) {
		tipText.setOnClickListener(this);
		tipButton.setOnClickListener(this);
		adapter.setItemBtnClickListener(new FindFriendAdapter.OnItemBtnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onLoadMore() {
				adapter.setLoadingMore(true);
				// Continues the focus list after the last player id received rather than from a
				// page number.
				loadFocusList(focusCursor);
			}

			@Override
			public void onInviteBtnClick(int section, int position, View view) {
				KtvStatistics.onEvent(activity, "ktv_weibo_invite");
				// Only the position is used to pick from the invite list; the section index is
				// ignored.
				sendInvite(activity, adapter.getInviteList().get(position).getNickname(), view);
			}

			@Override
			public void onFocusBtnClick(int section, int position, View view) {
				KtvStatistics.onEvent(activity, "ktv_weibo_follow");
				OpenFocusUserInfo item = adapter.getFocusList().get(position);
				// The button view is passed on so followUser can disable it while the request
				// runs.
				followUser(item.getPlayerBase(), position, view);
			}

			@Override
			public void onPlayerClick(int playerId) {
				Bundle bundle = new Bundle();
				bundle.putInt("zone_player_id", playerId);
				bundle.putBoolean("flag_new_instance", true);
				startFragment(ZoneFragment.class, bundle);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				// Pull-up always fetches the current invitePage, which was already advanced past
				// the last page loaded.
				loadInviteList();
			}
		});

		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				loadAssociatedInfo();
			}
		});

		searchFriendView.setOnClickListener(this);
		moreStarButton.setOnClickListener(this);
		starImage1.setOnClickListener(this);
		starImage2.setOnClickListener(this);
		starImage3.setOnClickListener(this);
		starImage4.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so these calls must come after it to leave
		// the star images unresponsive.
		starImage1.setClickable(false);
		starImage2.setClickable(false);
		starImage3.setClickable(false);
		starImage4.setClickable(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The shared manager would otherwise keep this page's handler, and queued retries and
		// its later results would run on the destroyed views.
		handler.removeCallbacksAndMessages(null);
		friendManager.setHandler(null);
		// imageLoader is set to null here, so initLoader must run again before a rebuilt view uses
		// it.
		releaseLoader();
	}

	private void showRelinkDialog() {
		// Skips the dialog if one is already showing, so repeated token failures do not stack
		// dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogFactory.showConfirmDialog(activity,
					"主人，太久没来，要重新关联你的微博账号哦",
					getString(R.string.ktv_find_friend_immediately_related),
					new DialogInterface.OnClickListener() {
						{
							System.out.println(Hack.class);
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startAuthFlow();
						}
					}, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
						{
							System.out.println(Hack.class);
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	private void showLoginTip() {
		tipLayout.setVisibility(View.VISIBLE);
		tipText.setText("想知道哪些好友已经在星声K歌了吗");
		tipText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ktv_find_friend_no_login, 0, 0);
		tipButton.setText("立即登录");
		// Tag 1 makes onTipButtonClick start the login flow; showAssociateTip uses 2 for the auth
		// flow.
		tipButton.setTag(1);
		emptyView.hideAllView();
	}

	private void showAssociateTip() {
		// Any focus or invite rows already shown take priority over the link tip, and in that case
		// the association is also left as it is.
		if (adapter.getInviteListSize() > 0 || adapter.getFocusListSize() > 0) {
			return;
		}
		tipLayout.setVisibility(View.VISIBLE);
		tipText.setText("您还没有关联新浪微博账号哦！");
		tipText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ktv_find_friend_no_associate, 0, 0);
		tipButton.setText("立即关联");
		tipButton.setTag(2);
		emptyView.hideAllView();
		friendManager.clearAssociation();
	}

	public void showSearchingState() {
		emptyView.showLoading();
		emptyView.setLoadingMessage("努力搜寻好友中…");
		tipLayout.setVisibility(View.GONE);
	}

	public void showErrorState() {
		emptyView.showError();
		if (NetworkUtils.isNetworkConnected(activity)) {
			emptyView.setErrorMessage("请求服务器失败，请重试一下吧");
		} else {
			emptyView.setErrorMessage(activity.getResources().getString(R.string.ktv_no_network));
		}
		tipLayout.setVisibility(View.GONE);
	}

	public void showEmptyState() {
		// Only the invite list is checked here; callers check the focus list themselves before
		// calling.
		if (adapter.getInviteListSize() <= 0) {
			emptyView.showEmpty();
			tipLayout.setVisibility(View.GONE);
			emptyView.setEmptyMessage("哎呀，没有可关注的好友，改天再来看看吧");
		}
	}

	private void hideStarSquare() {
		starSquareLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_find_friend_tip_btn) {
			onTipButtonClick(v);
		} else if (id == R.id.ktv_star_img1) {
			// Each star image maps to a fixed index in stars; the size check ignores taps when
			// fewer stars were loaded, and openZone ignores ids below 1.
			if (stars.size() > 0 && stars.get(0) != null) {
				int playerId = stars.get(0).getPlayer().getPlayerId();
				openZone(playerId);
			}
		} else if (id == R.id.ktv_star_img2) {
			if (stars.size() > 1 && stars.get(1) != null) {
				int playerId = stars.get(1).getPlayer().getPlayerId();
				openZone(playerId);
			}
		} else if (id == R.id.ktv_star_img3) {
			if (stars.size() > 2 && stars.get(2) != null) {
				int playerId = stars.get(2).getPlayer().getPlayerId();
				openZone(playerId);
			}
		} else if (id == R.id.ktv_star_img4) {
			if (stars.size() > 3 && stars.get(3) != null) {
				int playerId = stars.get(3).getPlayer().getPlayerId();
				openZone(playerId);
			}
		} else if (id == R.id.ktv_more_star_btn) {
			startFragment(StarSquareFragment.class, null);
		} else if (id == R.id.ktv_btn_search_friend) {
			startFragment(SearchFriendFragment.class, null);
		}
	}

	private void onTipButtonClick(View v) {
		Integer tag = (Integer) v.getTag();
		// Tag 1 comes from the login tip; any other tag, such as the 2 set by the link tip, starts
		// Weibo authorisation.
		if (tag == 1) {
			LoginChecker.startLogin(activity, null);
		} else {
			startAuthFlow();
		}
	}

	/** 判断是否可以立即上传 */
	private boolean shouldUploadNow() {
		// A missing timestamp reads as 0, so the first check always allows an upload. Otherwise,
		// with the default interval, the threshold is 604800 × 1000 = 604,800,000 ms since the
		// last upload.
		long lastTime = PreferenceUtils.getLong("findFriendLastUploadTime", 0L);
		long currentTime = System.currentTimeMillis();
		return currentTime - lastTime >= cacheSeconds * 1000;// 转换为毫秒
	}

	/**
	 * Message codes handled by the handler below; the retries and sendInvite post some of them,
	 * and the manager may post others through the handler it was given.
	 */
	private static final int RELINK = 105;
	private static final int ASSOCIATE_FAIL = 102;
	private static final int LOAD_FOCUS = 100;
	private static final int LOAD_INVITE = 101;
	private static final int ASSOCATE_RESULT = 104;
	private static final int SHOW_EMPTY = 106;
	private static final int CAN_UPLOAD = 108;
	private static final int GET_INFO_FIAL = 109;
	/**
	 * Created with no looper argument, so it runs on the thread that constructs the fragment, and
	 * its messages touch views there.
	 */
	private Handler handler = new Handler() {
		{
			System.out.println(Hack.class);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_FOCUS:
				// A delayed LOAD_FOCUS is a retry, and it always restarts from the first page.
				focusCursor = 0;
				loadFocusList(focusCursor);
				break;

			case LOAD_INVITE:
				// Reloads page 1 only if the manager reports the upload finished; otherwise the
				// message is dropped.
				if (friendManager.isUploadDone()) {
					invitePage = 1;
					loadInviteList();
				}
				break;

			case ASSOCIATE_FAIL:
				showAssociateTip();
				ToastUtils.show(activity, "绑定失败");
				break;

			case ASSOCATE_RESULT:
				// msg.obj must hold an Integer result code here.
				int result = (Integer) msg.obj;
				handleAssociateResult(result);
				break;

			case RELINK:
				showRelinkDialog();
				// Drops any further queued RELINK messages, so several failed invites produce one
				// dialog.
				removeMessages(RELINK);
				break;

			case SHOW_EMPTY:
				showEmptyState();
				break;

			case GET_INFO_FIAL:
				showErrorState();
				break;

			case CAN_UPLOAD:
				// 可直接上传
				if (shouldUploadNow()) {
					friendManager.setAssociateType(3);
					friendManager.setAccountChanged(false);
					focusRetryCount = 0;
					inviteRetryCount = 0;
					friendManager.upload();
				}
				break;
			}
		}
	};

	/**
	 * Result 2 shows the searching state, 3 reloads both lists, and 4 and 1 show a toast and the
	 * link tip. Any other value changes nothing.
	 */
	private void handleAssociateResult(int result) {
		if (result == 2) {
			showSearchingState();
		} else if (result == 3) {
			refreshAll();
		} else if (result == 4) {
			ToastUtils.showLong(activity, "你的微博账号已经绑定过星声账号，如有需要，可联系客服修改。客服QQ：123456789；");
			showAssociateTip();
		} else if (result == 1) {
			// 更换绑定失败，因为未知原因
			ToastUtils.show(activity, "绑定失败，未知错误");
			showAssociateTip();
		}
	}

	private void startAuthFlow() {
		// The network check comes first; in offline mode a dialog appears instead of starting
		// authorisation.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showRes(activity, R.string.kg_no_network);
			return;
		}
		if (!UserEnvironment.isOnlineMode()) {
			NetworkUtils.showOfflineModeDialog(activity);
		} else {
			launchSinaAuth();
		}
	}

	private void launchSinaAuth() {
		// The listener is set statically before the activity starts, because this fragment gets
		// the auth result through it.
		if (isAdded()) {
			StartSinaAuthActivity.setAuthListener(new AuthCallback());
			startActivity(new Intent(activity, StartSinaAuthActivity.class));
		}
	}

	/**
	 * Handles the Weibo authorisation result. If the manager already holds a uid, the same uid
	 * re-links the account (type 1) and a different uid switches it (type 2, which clears the
	 * shown lists). With no stored uid, the token and uid are saved, the retries are reset, and a
	 * first association starts. The uid must be numeric, since Long.parseLong parses it.
	 */
	private class AuthCallback extends SinaAuthListener {
		{
			System.out.println(Hack.class);
		}

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			SinaAccessToken accessToken = new SinaAccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
			}
			ToastUtils.show(activity, "授权成功");
			if (friendManager.getUid() > 0) {
				int changeType = 2;
				if (friendManager.getUid() == Long.parseLong(uid)) {
					changeType = 1;
				} else {
					showSearchingState();
					adapter.clearAll();
				}
				associateSina(changeType, accessToken, uid);
			} else {
				friendManager.setAccessToken(accessToken);
				friendManager.setUid(Long.parseLong(uid));
				focusRetryCount = 0;
				inviteRetryCount = 0;
				friendManager.associate(activity, true);
			}
		}

		@Override
		public void onError(Exception e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			ToastUtils.show(activity, "取消授权");
		}
	}

	private void refreshAll() {
		// Both lists restart from their first page: page 1 for invites and cursor 0 for focus.
		invitePage = 1;
		focusCursor = 0;
		loadFocusList(focusCursor);
		loadInviteList();
	}

	/**
	 * Fetches 10 focus rows after the given cursor. An empty first page while the manager is
	 * uploading is retried every 3 seconds, up to 3 times. For example, three empty results
	 * schedule retries 1, 2 and 3, and a fourth settles the count to 0. A non-empty result
	 * replaces the list on cursor 0 and appends otherwise.
	 */
	private void loadFocusList(final int cursor) {
		focusLoaded = false;
		GetOpenFocusList protocol = new GetOpenFocusList(activity);
		protocol.fetchOpenFocusList(UserSession.getUserId(), 1, 0, 10, cursor, new GetOpenFocusList.Callback() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onSuccess(SGetOpenFocusList object) {
				adapter.setLoadingMore(false);
				if (object == null || ListUtils.isEmpty(object.getOpenFocusUserInfo())) {
					if (friendManager.isUploading() && focusRetryCount < 3 && cursor == 0) {
						focusRetryCount++;
						LogUtil.debug("findFriend", "关注列表第" + focusRetryCount + "次重试");
						handler.sendEmptyMessageDelayed(LOAD_FOCUS, 3000L);
					} else {
						if (cursor == 0) {
							adapter.setFocusTotalCount(0);
							// The empty state needs both lists empty, so it waits until the invite
							// request is idle as well.
							if (inviteIdle && adapter.getInviteListSize() == 0) {
								showEmptyState();
							}
						}
						focusLoaded = true;
					}
					return;
				}
				focusLoaded = true;
				emptyView.hideAllView();
				// The next cursor is the player id of the last row in this page.
				focusCursor = object.getOpenFocusUserInfo().get(object.getOpenFocusUserInfoCount() - 1).getPlayerBase().getPlayerId();
				if (cursor == 0) {
					adapter.setFocusTotalCount(object.getTotal());
					adapter.setFocusList(object.getOpenFocusUserInfo());
				} else {
					adapter.addFocusList(object.getOpenFocusUserInfo());
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				adapter.setLoadingMore(false);
				ToastUtils.show(activity, msg);
				// The error state replaces the page only when no focus rows are shown; otherwise
				// the toast alone reports the failure.
				if (adapter.getFocusListSize() == 0) {
					showErrorState();
				}
			}
		});
	}

	/**
	 * Fetches 10 invite rows for the current page and marks the request busy through inviteIdle.
	 * An empty result while uploading is retried every 3 seconds, up to 3 times, on any page.
	 * Otherwise paging is marked finished. On success the page number advances.
	 */
	private void loadInviteList() {
		inviteIdle = false;
		listView.setLoading(true);
		GetOpenInvitateList protocol = new GetOpenInvitateList(activity);
		protocol.fetchOpenInvitateList(UserSession.getUserId(), 1, invitePage, 10, new GetOpenInvitateList.Callback() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onSuccess(SGetOpenInvitateList object) {
				listView.setLoading(false);
				listView.setLoadMoreFinish(false);
				if (object == null || ListUtils.isEmpty(object.getOpenUser())) {
					if (friendManager.isUploading() && inviteRetryCount < 3) {
						inviteRetryCount++;
						LogUtil.debug("findFriend", "关注列表第" + inviteRetryCount + "次重试");
						handler.sendEmptyMessageDelayed(LOAD_INVITE, 3000L);
					} else {
						listView.setLoadMoreFinish(true);
						// The empty state is shown only for an empty first page once the focus
						// list has settled with no rows.
						if (invitePage == 1 && focusLoaded && adapter.getFocusListSize() == 0) {
							showEmptyState();
						}
						inviteIdle = true;
					}
					return;
				}
				inviteIdle = true;
				emptyView.hideAllView();
				if (invitePage == 1) {
					adapter.setInviteTotalCount(object.getTotal());
					adapter.setInviteList(object.getOpenUser());
				} else {
					adapter.addInviteList(object.getOpenUser());
				}
				// For example, with 25 invites in total, pages of 10, 10 and 5 bring the size to
				// 25 on page 3. That ends load-more and leaves invitePage at 4.
				if (adapter.getInviteListSize() == adapter.getInviteTotalCount()) {
					listView.setLoadMoreFinish(true);
				}
				invitePage++;
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				listView.setLoading(false);
				ToastUtils.show(activity, msg);
				inviteIdle = true;
				if (invitePage == 1 && focusLoaded && adapter.getFocusListSize() == 0) {
					showEmptyState();
				}
			}
		});
	}

	/**
	 * Stores the token and uid on the manager, then asks the server to change the binding; change
	 * type 3 sends no association info. On result 2, type 2 clears both lists and uploads as
	 * associate type 1 with the account marked changed, and type 1 uploads as type 3. Any other
	 * result shows the link tip.
	 */
	private void associateSina(final int changeType, SinaAccessToken accessToken, final String uid) {
		friendManager.setAccessToken(accessToken);
		friendManager.setUid(Long.parseLong(uid));
		AssociatedInfo associatedInfo = null;
		if (changeType != 3) {
			associatedInfo = new AssociatedInfo();
			associatedInfo.setExpiresIn(accessToken.getExpiresIn());
			associatedInfo.setAccessToken(accessToken.getToken());
			associatedInfo.setOpenId(uid);
		}
		ChangeAssociatedInfo protocol = new ChangeAssociatedInfo(activity);
		protocol.changeAssociatedInfo(UserSession.getUserId(), changeType, 1, associatedInfo, new ChangeAssociatedInfo.Callback() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onSuccess(SChangeAssociated object) {
				int result = object.getResult();
				LogUtil.debug("findFriend", "绑定结果" + result);
				if (result == 2){
					focusRetryCount = 0;
					inviteRetryCount = 0;
					if (changeType == 2) {
						showSearchingState();
						adapter.setFocusList((List) null);
						adapter.setInviteList(null);
						friendManager.setAssociateType(1);
						friendManager.setAccountChanged(true);
						friendManager.upload();
					} else if (changeType == 1) {
						friendManager.setAssociateType(3);
						friendManager.upload();
					}
				} else {
					showAssociateTip();
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				ToastUtils.show(activity, msg);
				LogUtil.debug("findFriend", "绑定失败");
				// Only a switch (type 2) cleared the lists, so only that case needs the error
				// state.
				if (changeType == 2) {
					showErrorState();
				}
			}
		});
	}

	/**
	 * Records a star or anchor follow event, then disables the button until the follow request
	 * answers. Result 0 counts as success and removes the user from the list; anything else
	 * re-enables the button so the user can try again.
	 */
	private void followUser(PlayerBase friend, final int position, final View view) {
		final int friendId = friend.getPlayerId();
		final int isStar = friend.getIsStar();
		int isFx = friend.getIsFx();
		if (isStar == 1) {
			KtvStatistics.onEvent(activity, "ktv_star_follow");
		} else if (isFx == 1) {
			KtvStatistics.onEvent(activity, "ktv_anchor_follow");
		}
		view.setEnabled(false);
		FocusFriend protocol = new FocusFriend(activity);
		protocol.focusFriend(friendId, 0, new FocusFriend.Callback() {
			@Override
			public void onSuccess(SFocus object) {
				if (object != null && object.getResult() == 0) {
					ToastUtils.show(activity, "关注成功");
					// A followed user leaves the "to follow" list, so both the total and the row
					// are reduced together. The row is looked up by player id when the result arrives.
					adapter.setFocusTotalCount(adapter.getFocusTotalCount() - 1);// 关注数减1
					List<?> focusList = adapter.getFocusList();
					for (int i = 0; focusList != null && i < focusList.size(); i++) {
						if (((OpenFocusUserInfo) focusList.get(i)).getPlayerBase().getPlayerId() == friendId) {
							adapter.removeFocusAt(i);
							break;
						}
					}
					if (adapter.getFocusListSize() == 0) {
						// Hides the empty view once the last focus row has been removed by a
						// follow.
						emptyView.hideAllView();
					}
				} else {
					ToastUtils.show(activity, "关注失败");
					view.setEnabled(true);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType t) {
				ToastUtils.show(activity, TextUtils.isEmpty(msg) ? "关注失败" : msg);
				view.setEnabled(true);
			}
		});
	}

	/**
	 * Posts a Weibo status that mentions the friend, with a bundled image, using the manager's
	 * stored token. The button stays disabled and a progress dialog shows until the request
	 * answers. Both callbacks switch to the UI thread with runOnUiThread before touching views.
	 */
	public void sendInvite(final Activity activity, String name, final View view) {
		if (!NetworkUtils.isNetworkConnected(activity)) {
			ToastUtils.showRes(activity, R.string.ktv_no_network);
			return;
		}
		view.setEnabled(false);
		showDialog("正在发送邀请");
		StatusesApi statusesAPI = new StatusesApi(activity, friendManager.getAccessToken());
		String content = "@" + name + " ，我在用手机星声录歌，你也快来一起K歌吧。下载地址：http://download.example/";
		Bitmap bitmap = BitmapUtil.decodeResource(activity, activity.getResources(), R.drawable.ktv_sina_upload_image);
		statusesAPI.upload(content, bitmap, "0", "0", new RequestListener() {
			public void onComplete(String response) {
				activity.runOnUiThread(new Runnable() {
					{
						System.out.println(Hack.class);
					}

					@Override
					public void run() {
						dismissDialog();
						view.setEnabled(true);
						ToastUtils.show(activity, "已发送邀请");
					}
				});
			}

			public void onError(final Exception e) {
				activity.runOnUiThread(new Runnable() {
					{
						System.out.println(Hack.class);
					}

					@Override
					public void run() {
						try {
							dismissDialog();
							view.setEnabled(true);
							String msg = e.getMessage();
							// The error message is parsed as JSON to read error_code. An invalid
							// token leads to the relink dialog; any other code, or a message that
							// does not parse, gives the generic failure toast.
							JSONObject jsonObj = new JSONObject(msg);
							int code = jsonObj.optInt("error_code");
							if (FindFriendManager.isTokenInvalid(code)) {
								handler.sendEmptyMessage(RELINK);
							} else {
								ToastUtils.show(activity, "邀请失败，请稍后重试");
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							ToastUtils.show(activity, "邀请失败，请稍后重试");
						}
					}
				});
			}
		});
	}

	private void initLoader() {
		// Creates a loader with its own named cache for this page.
		imageLoader = new ImageLoader(getActivity(), "ktv_findFriend");
		setLoaderDefault();
	}

	private void setLoaderDefault() {
		imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_96);
	}

	private void releaseLoader() {
		// Pauses the loader before releasing it.
		imageLoader.pause();
		imageLoader.release();
		imageLoader = null;
	}

	private void openZone(int playerId) {
		// Player ids below 1 are ignored; the bundle keys match those used by onPlayerClick.
		if (playerId < 1)
			return;
		Bundle args = new Bundle();
		args.putInt("zone_player_id", playerId);
		args.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, args);
	}

}
