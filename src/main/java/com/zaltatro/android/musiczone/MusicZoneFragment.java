/*
 * Shows a user's music zone: a header with avatar, nickname, sex, city, join time, signature and
 * tags, a playlist list run by the superclass, and a footer grid of recent visitors.
 * onActivityCreated reads the fragment arguments, binds the header, draws it once, then posts
 * message 2 to a WorkHandler on a background looper. That handler fetches the user's private info
 * and posts message 2 back to UiHandler, which redraws the header. When the superclass reports a
 * successful playlist load, message 1 fetches visitors on the work thread, and UiHandler shows or
 * hides the grid. Fields such as userInfo, nickname, tags and avatarUrl are written on the work
 * thread and read on the UI thread after these messages arrive. Other users' zones offer a report
 * menu, while the owner's zone offers editing, with a UserInfoReceiver pushing edits back into the
 * header.
 */
package com.zaltatro.android.musiczone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.NavigationUtils;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.android.common.widget.HSView;
import com.zaltatro.android.common.widget.ImageViewCallback;
import com.zaltatro.android.common.widget.KGTagListView;
import com.zaltatro.android.common.widget.LimitedGridView;
import com.zaltatro.android.musiczone.adapter.CoverAdapter;
import com.zaltatro.android.musiczone.protocol.MusicZoneResponse;
import com.zaltatro.android.musiczone.protocol.RecentlyVisitorProtocol;
import com.zaltatro.android.musiczone.protocol.Visitor;
import com.zaltatro.android.musiczone.comment.MyCommentFragment;
import com.zaltatro.android.musiczone.tags.TagUtils;
import com.zaltatro.android.musiczone.edit.UserInfoEditFragment;
import com.zaltatro.android.musiczone.edit.UserInfoReceiver;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.UserHeaderImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.protocol.UserPrivateInfoProtocol;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class MusicZoneFragment extends AbstractMusicZonePlayListFragment
		implements View.OnClickListener {
	/**
	 * Overwritten from the "ismyzone" argument in onActivityCreated. It picks which header buttons
	 * show, where the avatar comes from and whether the hot header is added on empty data.
	 */
	private boolean isMyZone = true;
	private UserHeaderImageView avatarView;
	private LinearLayout errorView;
	private Button retryButton;
	private KGTagListView tagListView;
	private View loadingView;
	private View hotHeaderView;
	private Button actionButton;
	private ImageButton editButton, commentButton;

	private ClassifyDialog menu;
	private ReportDialog dialog;
	/**
	 * Runs on the thread that created it, the main thread. Codes: 1 shows a visitor response, 2
	 * redraws the header, 3 and 4 show a toast.
	 */
	protected UiHandler uiHandler;
	/**
	 * Runs on getWorkLooper(). Code 1 fetches recent visitors and code 2 fetches private user
	 * info. Both are blocking protocol calls.
	 */
	protected WorkHandler workHandler;
	private AsyncImageLoader imageLoader;

	/**
	 * String form of the logged-in user id, forced to "0" when empty. It is passed to the visitor
	 * protocol and compared with the "uid" argument before a downloaded avatar is saved.
	 */
	private String loginUserId = "0";

	private LimitedGridView visitorGrid;
	private CoverAdapter visitorAdapter;
	private TextView visitorCountText;
	private TextView visitorTitleText;

	private RecentlyVisitorProtocol musicZoneProtocol;
	private UserPrivateInfoResultInfo userInfo;

	private String nickname;
	private String city;
	private String avatarUrl;
	private String signature;
	/**
	 * Holds the seconds value from getJoinSeconds, despite its name. refreshViews converts it to
	 * months and days.
	 */
	private int joinDays;

	private int sexCode;
	/**
	 * Replaced with the list from TagUtils.splitTags on each load or edit. refreshTags does
	 * nothing while it is null.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	/**
	 * Used to add the full-screen avatar overlay as its own window and to remove it again.
	 */
	private WindowManager windowManager;
	private View overlayView;
	private UserHeaderImageView overlayAvatarView;
	/**
	 * Created only for the owner's zone and unregistered in onDestroyView.
	 */
	private UserInfoReceiver infoEditor;

	private TextView cityText;
	private ImageView cityIcon;
	private TextView nicknameText;
	private TextView joinDaysText;
	private ImageView sexIcon;
	private TextView signatureText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.musiczone_main_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The source identifier is read once for the enter-zone trace, then cleared in the
		// arguments, so any later read of the same arguments yields an empty string.
		String sourceIdentifier = getArguments().getString("key_identifier");
		getArguments().putString("key_identifier", "");
		imageLoader = new AsyncImageLoader(getContext());
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);

		// The delegates must exist before getTitleDelegate() is used below and in refreshViews.
		enableTitleDelegate();
		initDelegates();

		isMyZone = getArguments().getBoolean("ismyzone");
		userId = getArguments().getString("uid");
		this.nickname = getArguments().getString("nickname");

		loginUserId = UserEnvironment.getUserId() + "";
		avatarUrl = getArguments().getString("usericonurl");

		// When a parcelled user info is passed, loadUserInfo overrides the nickname, avatar url
		// and uid just read from the separate arguments.
		userInfo = getArguments().getParcelable("userinfo");

		if (isMyZone && userInfo == null) {
			LogUtil.debug("BLUE", "is myzone but got null userInfo");
		}
		if (userInfo != null) {
			loadUserInfo();
		}

		if (TextUtils.isEmpty(loginUserId)) {
			loginUserId = "0";
		}
		// Normalising a missing uid to "" keeps the userId.equals call below, and the protocol
		// calls, from getting null.
		if (TextUtils.isEmpty(userId)) {
			userId = "";
		}

		getTitleDelegate().setTitle(nickname + "");
		// Binds the header widgets and draws them once from the argument data, so the fields above
		// must already be filled in.
		createSpacerView();

		musicZoneProtocol = new RecentlyVisitorProtocol();

		// Both handlers are created before super.onActivityCreated, so any load callback the
		// superclass triggers finds them ready.
		workHandler = new WorkHandler(getWorkLooper());
		uiHandler = new UiHandler();

		super.onActivityCreated(savedInstanceState);

		if (isOwnZone()) {
			infoEditor = new UserInfoReceiver(this, editListener);

		}
		// The first argument is true when the shown zone belongs to the logged-in user, decided by
		// comparing the ids as strings.
		TraceTask.traceEnterZone(userId.equals(UserEnvironment.getUserId() + ""),
				sourceIdentifier);

		// Removing pending code 2 first collapses repeated requests into one user-info fetch.
		workHandler.removeMessages(2);
		workHandler.sendEmptyMessage(2);

	}
	

	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		
		
	}
	/**
	 * Copies every header field out of userInfo, including userId. The tag string is split and
	 * then joined back into userInfo, so the stored string takes TagUtils' joined form.
	 */
	private void loadUserInfo() {
		if (userInfo != null) {
			nickname = userInfo.getNickname();
			signature = userInfo.getSignature();
			sexCode = userInfo.getSex();
			userId = userInfo.getUserId();
			city = userInfo.getCity();
			avatarUrl = userInfo.getAvatarUrl();
			tags = TagUtils.splitTags(userInfo.getTags());
			userInfo.setTags(TagUtils.joinTags(tags));
			joinDays = userInfo.getJoinSeconds();
		}
	}

	@Override
	protected ExpandableListView getListView() {
		return (ExpandableListView) getView().findViewById(android.R.id.list);
	}

	/**
	 * Each call starts a new thread. A result with status 1 toasts its message, and any other
	 * status toasts its error text. Empty text toasts nothing, and an exception posts code 3.
	 * Results go through uiHandler because toasts are shown from the main thread.
	 */
	public void requestReport(final MusicZoneRequestParams requestParams) {
		new Thread() {
			public void run() {
				final StatusRequestHelper userReportProtocol = new StatusRequestHelper();
				StatusRequestHelper.StatusResult rr;
				try {
					rr = userReportProtocol
							.fetchStatus(requestParams.toParams());
					if (rr.status == 1) {
						LogUtil.error("bawalong", "status 1:" + rr.message);
						if (rr.message == null
								|| TextUtils.isEmpty(rr.message)) {
							return;
						}
						Message msg = new Message();
						msg.what = 4;
						msg.obj = rr.message;

						uiHandler.sendMessage(msg);

					} else {
						LogUtil.error("bawalong", "status 0:" + rr.error);
						if (rr.error == null || TextUtils.isEmpty(rr.error)) {
							return;
						}
						Message msg = new Message();
						msg.what = 4;
						msg.obj = rr.error;
						uiHandler.sendMessage(msg);
					}

				} catch (Exception ex) {
					LogUtil.error("bawalong", "neterror ex:" + ex.toString());
					Message msg = new Message();
					msg.what = 3;
					uiHandler.sendMessage(msg);
				}
			}
		}.start();

	}

	protected class UiHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null response from the visitor protocol hides the visitor views, the same as
				// an empty list.
				MusicZoneResponse resp = (MusicZoneResponse) msg.obj;
				if (resp != null) {
					displayVisitors(resp);

				} else {
					onNoVisitors();
				}

				break;
			case 2:

				refreshViews();
				break;
			case 3:

				Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String strMsg = (String) msg.obj;
				Toast.makeText(getContext(), strMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	protected class WorkHandler extends Handler {

		public WorkHandler(Looper workLooper) {
			super(workLooper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Blocking network call on the work looper. Removing undelivered code 1 messages
				// first means only the newest result reaches the grid.
				MusicZoneResponse resp = musicZoneProtocol
						.getRecentVisitors(userId, loginUserId);
				Message respmsg = new Message();
				respmsg.obj = resp;
				respmsg.what = 1;

				uiHandler.removeMessages(1);
				uiHandler.sendMessage(respmsg);
				break;

			case 2:

				// The previous info is kept so it can be restored if the fetch returns null or a
				// user with an empty user name. In that case no redraw is posted and the header
				// keeps what was already drawn.
				UserPrivateInfoResultInfo tempInfo = userInfo;
				final UserPrivateInfoProtocol urpi = new UserPrivateInfoProtocol();
				userInfo = urpi.fetchUserInfo(userId);

				// keep the previously known avatar url
				if (tempInfo != null
						&& !TextUtils.isEmpty(tempInfo.getAvatarUrl()) && userInfo != null) {
					userInfo.setAvatarUrl(tempInfo.getAvatarUrl());

				}

				if (userInfo == null || TextUtils.isEmpty(userInfo.getUserName())) {
					LogUtil.debug("BLUE",
							"UserPrivateInfoProtocol returned empty userinfo, new regitsered user? uid is "
									+ userId);
					userInfo = tempInfo;

				} else {
					loadUserInfo();
					// The header redraw is posted only after this wait, and only when the fetch
					// produced usable info.
					waitForFragmentFirstStart();
					uiHandler.removeMessages(2);
					uiHandler.sendEmptyMessage(2);
				}

				break;
			}
		}
	}

	private void bindTagView(View v) {
		tagListView = (KGTagListView) v.findViewById(R.id.musiczoon_taglistview);
		
		
		
	}

	/**
	 * Inflates the header, attaches the page indicator to the HSView, binds the tag list and
	 * buttons, and wires the comment and report actions.
	 */
	@Override
	protected View createHeaderView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.musizone_head_header, null);
		HSView hsView = (HSView) view
				.findViewById(R.id.musiczone_header_controll_viewpager);
		CircleFlowIndicator indicator = (CircleFlowIndicator) view
				.findViewById(R.id.musiczone_controll_top_indicator);
		indicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory
				.decodeResource(getResources(),
						R.drawable.kg_indicator_circle_common_night));
		indicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory
				.decodeResource(getResources(),
						R.drawable.kg_indicator_circle_selected_circle_night));

		indicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.guide_0));

		indicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.guide_1));

		hsView.setmIndicator(indicator);

		bindTagView(view);

		editButton = (ImageButton) view.findViewById(R.id.musiczone_edit_btn);
		editButton.setOnClickListener(this);
		actionButton = (Button) view.findViewById(R.id.musiczone_action_btn);
		commentButton = (ImageButton) view
				.findViewById(R.id.musiczone_comment_btn);

		// The owner sees the comment button, and visitors see the action button that opens the
		// report menu. INVISIBLE keeps the hidden button's space in the layout.
		if (isMyZone) {
			actionButton.setVisibility(View.INVISIBLE);
			commentButton.setVisibility(View.VISIBLE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			commentButton.setVisibility(View.INVISIBLE);
		}
		
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opening the comments resets the button from its new-comment drawable to the
				// normal one.
				commentButton.setBackgroundResource(R.drawable.musiczone_btn_pinglun_normal);
				startFragment(MyCommentFragment.class, null);

			}


		});
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.actionMenuOpened));
				// Built once per click and shared by every menu choice. The reason starts at 0 and
				// is set to 1, 2 or 8 (free text) before sending.
				final MusicZoneRequestParams requestParams = new MusicZoneRequestParams();
				requestParams.type = 1;
				requestParams.targetId = userId;
				requestParams.title = nickname;
				requestParams.userId = UserEnvironment.getUserId();
				requestParams.reason = 0;

				// Reporting requires login. Without it the user is sent to login and the menu is
				// not shown.
				if (!UserEnvironment.isLogin()) {
					Toast.makeText(getContext(), R.string.musiczone_need_login,
							Toast.LENGTH_SHORT).show();
					
					DeviceUtils.startLogin(getContext(), false, true);
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.actionNotLoggedIn));
					return;

				}
				menu = new ClassifyDialog(getContext(), 1);
				menu.setListener(new ClassifyDialog.OnItemChosenListener() {
					@Override
					public void onItemChosen(int position) {
						switch (position) {
						case 0:
							requestParams.reason = 1;
							requestParams.avatarUrl = avatarUrl;
							requestReport(requestParams);
							BackgroundServiceUtil.trace(new TraceTask(
									getContext(),
									EasyTraceEvent.actionChooseFirst));

							break;
						case 1:
							requestParams.reason = 2;
							requestParams.avatarUrl = avatarUrl;
							requestReport(requestParams);
							BackgroundServiceUtil.trace(new TraceTask(
									getContext(),
									EasyTraceEvent.actionChooseSecond));
							break;
						case 2:

							dialog = new ReportDialog(getContext(),
									new DialogCallback() {
										@Override
										public void onConfirm(Bundle data) {
											requestParams.reason = 8;
											requestParams.avatarUrl = avatarUrl;
											requestParams.content = data
													.getString("report_text");

											// An empty text keeps the report dialog open by
											// disallowing dismissal. Otherwise the report is sent
											// and the dialog may close.
											if (TextUtils
													.isEmpty(requestParams.content)) {
												Toast.makeText(getContext(), R.string.musiczone_empty_text, Toast.LENGTH_SHORT).show();
												dialog.setAllowDismiss(false);
											} else {
												requestReport(requestParams);
												dialog.setAllowDismiss(true);
											}
										}

										@Override
										public void onCancel(Bundle arg0) {

										}
									});

							dialog.show();
							
							BackgroundServiceUtil.trace(new TraceTask(
									getContext(),
									EasyTraceEvent.actionChooseReport));

							break;
						}
					}
				});
				menu.show();

			}
		});
		return view;
	}

	/**
	 * The footer starts GONE. displayVisitors and hideVisitors toggle only the grid and its two
	 * labels.
	 */
	@Override
	protected View createFooterView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.musiczone_head_footer, null);
		visitorGrid = (LimitedGridView) view
				.findViewById(R.id.musiczone_visitor_grid);
		visitorCountText = (TextView) view
				.findViewById(R.id.musiczone_visitor_count);
		visitorTitleText = (TextView) view
				.findViewById(R.id.musiczone_visitor_title);
		view.setVisibility(View.GONE);
		return view;
	}

	@Override
	protected boolean isOwnZone() {
		return isMyZone;
	}

	/**
	 * Wires the retry button, finds the loading and error views and the header widgets, and makes
	 * the avatar open the overlay. It draws the header once and prepares the hot header that
	 * onEmptyData adds.
	 */
	private void createSpacerView() {

		retryButton = (Button) findViewById(R.id.empty_retry);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no network, retry opens the network settings instead of reloading.
				if (NetworkUtils
						.isNoNetwork(getApplicationContext())) {
					NetworkUtils.openNetworkSettings(getContext());

				} else {
					errorView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					// A retry reloads both the playlists and the user info.
					refreshPlaylists();
					workHandler.removeMessages(2);
					workHandler.sendEmptyMessage(2);
				}

			}
		});

		loadingView = findViewById(R.id.loading);

		errorView = (LinearLayout) findViewById(R.id.empty_container);

		cityText = (TextView) getHeaderView().findViewById(
				R.id.musiczone_user_city_text);
		cityIcon = (ImageView) getHeaderView().findViewById(
				R.id.musiczone_user_city_icon);
		nicknameText = (TextView) getHeaderView().findViewById(
				R.id.musiczon_nickname);
		avatarView = (UserHeaderImageView) getHeaderView().findViewById(
				R.id.musiczone_avatar);
		joinDaysText = (TextView) getHeaderView().findViewById(
				R.id.musiczone_join_text);
		sexIcon = (ImageView) getHeaderView().findViewById(
				R.id.musiczone_sex_icon);
		signatureText = (TextView) getHeaderView().findViewById(
				R.id.musiczone_user_signature);

		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the disabled avatar click stop a second overlay window from being
				// stacked. hideEditOverlay re-enables the click.
				if (!isOverlayShown) {
					avatarView.setClickable(false);

					showEditOverlay();

					// Looked up only after showEditOverlay has inflated overlayView.
					overlayAvatarView = (UserHeaderImageView) overlayView
							.findViewById(R.id.musiczone_fullscreen_avatar);
					loadOverlayAvatar();

				}
			}
		});

		refreshViews();
		hotHeaderView = getLayoutInflater().inflate(R.layout.musiczone_hot,
				null);

		Button hotButton = (Button) hotHeaderView
				.findViewById(R.id.musiczone_hot_icon);
		hotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.startDiscoverySpecialFragment(MusicZoneFragment.this);
			}
		});
	}

	/**
	 * Shows the logged-in account's locally saved avatar. A missing path, the literal string
	 * "null", a missing file or a failed decode all fall back to the default drawable.
	 */
	private void loadCachedAvatar() {
		String path = AccountManager.getInstance().getLocalAvatarPath();
		if (!TextUtils.isEmpty(path) && !path.equals("null")
				&& FileUtils.exists(path)) {
			Bitmap bitmap = BitmapUtil.decodeFile(AccountManager.getInstance()
					.getLocalAvatarPath());
			if (bitmap != null) {
				avatarView.setHeaderBitmap(bitmap);
			} else {
				bitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.kg_top_adv_default);
				avatarView.setHeaderBitmap(bitmap);
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.kg_top_adv_default);
			avatarView.setHeaderBitmap(bitmap);
		}

	}

	/**
	 * Replaces the {size} placeholder in the url with 165, so a template ending in _{size}.jpg
	 * becomes _165.jpg. It then derives the cache file name from that url under USER_AVATAR_DIR.
	 * The field itself is rewritten, so later calls find no placeholder. A null url throws inside
	 * the try and shows the default image.
	 */
	private void downloadAvatar() {
		try {
			avatarUrl = avatarUrl.replace("{size}", "165");
			final String savePath = CommonConstants.USER_AVATAR_DIR
					+ CodecUtil.toFileName(avatarUrl);
			if (!TextUtils.isEmpty(savePath) && !savePath.equals("null")) {
				imageLoader.loadImage(avatarUrl, savePath, new ImageViewCallback(
						avatarView.getHeaderView()) {

					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						BitmapUtil.save(bitmap, savePath,
								Bitmap.CompressFormat.JPEG);
						avatarView.setHeaderBitmap(bitmap);
					}
				});
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.kg_top_adv_default);
				avatarView.setHeaderBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			avatarView.setHeaderBitmap(BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.kg_top_adv_default));
		}
	}

	/**
	 * For the overlay, a cached file under ZONE_AVATAR_DIR is shown directly. Otherwise the
	 * account's local avatar or the default image is shown while the full image downloads.
	 */
	private void loadOverlayAvatar() {
		try {
			avatarUrl = avatarUrl.replace("{size}", "165");
			final String savePath = CommonConstants.ZONE_AVATAR_DIR
					+ CodecUtil.toFileName(avatarUrl);
			LogUtil.debug("img_path_update", savePath);
			Bitmap fileBitmap = BitmapUtil.decodeFile(savePath);
			if (!TextUtils.isEmpty(savePath) && !savePath.equals("null")
					&& FileUtils.exists(savePath)) {
				overlayAvatarView.setHeaderBitmap(fileBitmap);
			} else {
				String path = AccountManager.getInstance().getLocalAvatarPath();
				if (!TextUtils.isEmpty(path) && !path.equals("null")
						&& FileUtils.exists(path)) {
					Bitmap bitmap = BitmapUtil.decodeFile(AccountManager.getInstance()
							.getLocalAvatarPath());
					overlayAvatarView.showHeaderBitmap(bitmap, false);
				} else {
					overlayAvatarView
							.setHeaderResourse(R.drawable.kg_top_adv_default);
				}
				imageLoader.loadImage(avatarUrl, savePath,
						new ImageViewCallback(overlayAvatarView.getHeaderView()) {

							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								super.imageLoaded(bitmap, imageUrl);
								// The downloaded image is saved, broadcast as an avatar update and
								// set on the overlay only when the viewer's id equals the "uid"
								// argument.
								if (loginUserId.equals(getArguments().getString(
										"uid"))) {
									BitmapUtil.save(bitmap, savePath,
											Bitmap.CompressFormat.JPEG);

									sendBroadcast(
											new Intent(
													"com.zaltatro.android.action.user_avatar_update"));

									if (bitmap == null) {

										overlayAvatarView
												.setHeaderResourse(R.drawable.kg_top_adv_default);
									} else {

										overlayAvatarView
												.setHeaderBitmap(bitmap);
									}
								}
							}
						});
			}
			// The owner's overlay uses the logged-in user's VIP type and expiry. Other users get a
			// fixed type value with zero expiry.
			if (isOwnZone()) {
				int vipType = UserEnvironment.getVipType();
				overlayAvatarView.setVipInfo(vipType, UserEnvironment.getVipExpireTime());
			} else {
				overlayAvatarView.setVipInfo(65530, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a full-screen translucent application window over the activity. Because it is
	 * FLAG_NOT_FOCUSABLE, key events still reach the activity, which is why onKeyDown handles Back
	 * for it. A touch anywhere on it closes it, and returning false leaves the event unconsumed.
	 */
	private void showEditOverlay() {
		if(isMyZone){
		BackgroundServiceUtil.trace(new TraceTask(getContext(),
				EasyTraceEvent.headerVisitSelf.withSourcePath(getSourcePath())));
		}else{
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.headerVisitOther.withSourcePath(getSourcePath())));
		}
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		overlayView = LayoutInflater.from(getContext()).inflate(
				R.layout.musiczone_editoverlay, null);

		windowManager.addView(overlayView, lp);

		overlayView.setVisibility(View.VISIBLE);
		isOverlayShown = true;

		overlayView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isOverlayShown) {
					hideEditOverlay();
				}
				return false;
			}
		});

	}

	private boolean isOverlayShown = false;

	/**
	 * Clears the flag, re-enables the avatar and removes the overlay window. Any exception from
	 * removeView is ignored.
	 */
	private void hideEditOverlay() {
		try {
			if (overlayView != null) {
				isOverlayShown = false;
				avatarView.setClickable(true);
				windowManager.removeView(overlayView);
			}
		} catch (Exception e) {

		}
	}

	private final int codeOne = 1;

	/**
	 * Redraws the whole header from the fields, so it must run on the UI thread. It is called from
	 * createSpacerView and UiHandler code 2. A sexCode of 0 picks the fe drawable, and any other
	 * value picks the other one.
	 */
	private void refreshViews() {
		getTitleDelegate().setTitle(nickname + "");

		sexIcon.setBackgroundResource(sexCode == 0 ? R.drawable.musiczone_gender_fe_normal
				: R.drawable.musiczone_gender_n_normal);
		setSignature(signature == null ? "" : signature);

		refreshTags();

		nicknameText.setText(nickname == null ? "" : nickname);

		// joinDays holds seconds; shown as months and days
		 String joinday="";
		 // Seconds become whole days, then 30-day months plus leftover days. For example,
		 // 8,640,000 seconds gives 100 days, which is 3 months and 10 days. A negative value shows
		 // no text.
		 if(joinDays>=0){
		 int day = joinDays / 86400;
		 int month =day/30;
		 day %= 30;
		 
		 joinday = "" + month +
		 "" + day + "";
		 
		 
		 
		 }
		 
		 
		 joinDaysText.setText(joinDays < 0 ? "" : joinday);
		 
	

		if (TextUtils.isEmpty(city)) {
			cityIcon.setVisibility(View.GONE);
		} else {

			cityIcon.setVisibility(View.VISIBLE);

		}

		cityText.setText(city == null ? "" : city);

		// The owner's avatar comes from the local account file, and other users' avatars are
		// downloaded from avatarUrl.
		if (isOwnZone()) {
			loadCachedAvatar();
		} else {
			downloadAvatar();
		}

		if (isOwnZone()) {
			avatarView
					.setVipInfo(UserEnvironment.getVipType(), UserEnvironment.getVipExpireTime());
		} else {
			// Without fetched info, other users get the same fixed VIP type value that the overlay
			// uses.
			int vipType = userInfo == null ? 65530 : userInfo
					.getVipType();
			avatarView.setVipInfo(vipType, 0);
		}

		// The comment button shows its new drawable only when fetched info reports at least one
		// new comment.
		if (userInfo != null && userInfo.getNewCommentCount() > 0) {
			commentButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.musiczone_btn_pinglun_new));
		} else {
			commentButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.musiczone_btn_pinglun_normal));
		}

		// Editing needs the parcelled info that onClick passes on, so the button appears only in
		// the owner's zone once userInfo is known.
		editButton.setVisibility(isOwnZone() && userInfo != null ? View.VISIBLE
				: View.GONE);
	}

	private void setSignature(String text) {
		signatureText.setText(text);
	}

	/**
	 * Rebuilds the tag list from scratch and notifies the view once, after all tags are added.
	 */
	private void refreshTags() {
		if (tags != null) {
			tagListView.clearTags();
			for (int i = 0; i < tags.size(); i++) {
				tagListView.addTag(tags.get(i));
			}
			tagListView.notifyTagsChanged();
		}
	}

	/**
	 * Each non-empty response gets a new adapter. A tapped visitor opens a new MusicZoneFragment
	 * with that visitor's avatar, nickname and uid. "ismyzone" is set by comparing the parsed
	 * visitor id with the logged-in id.
	 */
	private void displayVisitors(MusicZoneResponse resp) {
		// display recently visited users
		if (resp.getVisitors() != null && resp.getVisitors().size() > 0) {

			showVisitors();

			visitorAdapter = new CoverAdapter(getContext(), resp.getVisitors());
			visitorGrid.setAdapter(visitorAdapter);
			visitorAdapter.notifyDataSetInvalidated();
			visitorCountText.setText("" + resp.getTotalCount() + "");
			visitorGrid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Visitor visitor = visitorAdapter
									.getItem(position);
							if (visitor != null) {
								BackgroundServiceUtil.trace(new TraceTask(
										getContext(),
										EasyTraceEvent.visitorItemClick
												.withSourcePath(getSourcePath())));
								Bundle args = new Bundle();
								args.putString("usericonurl",
										visitor.getAvatarUrl());
								args.putString("nickname",
										visitor.getNickname());
								args.putString("uid", "" + visitor.getVisitorId());
								args.putBoolean("ismyzone",
										UserEnvironment.getUserId() == Integer.parseInt(visitor
												.getVisitorId()));
								args.putBoolean(
										"flag_new_instance",
										true);
								startFragment(MusicZoneFragment.class, args);
							}
						}
					});
		} else {
			hideVisitors();
		}

	}

	private void onNoVisitors() {
		hideVisitors();
	}

	/**
	 * The null checks let it run before createFooterView has bound the views.
	 */
	private void hideVisitors() {
		if (visitorGrid != null) {
			visitorGrid.setVisibility(View.GONE);
		}
		if (visitorCountText != null) {
			visitorCountText.setVisibility(View.GONE);
		}
		if (visitorTitleText != null) {
			visitorTitleText.setVisibility(View.GONE);
		}
	}

	private void showVisitors() {
		if (visitorGrid != null) {
			visitorGrid.setVisibility(View.VISIBLE);
		}
		if (visitorCountText != null) {
			visitorCountText.setVisibility(View.VISIBLE);
		}
		if (visitorTitleText != null) {
			visitorTitleText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the edit button uses this listener. The tap is traced even when no user info is loaded
	 * yet. In that case it stops, because the edit screen needs the parcelled userInfo.
	 */
	@Override
	public void onClick(View v) {
		BackgroundServiceUtil.trace(new TraceTask(getContext(),
				EasyTraceEvent.editUserInfo.withSourcePath(getSourcePath())));

		if (userInfo == null) {
			LogUtil.debug("BLUE", "null userInfo but trying to edit user info");
			return;

		}

		Bundle bundle = new Bundle();
		bundle.putParcelable("userinfo", userInfo);

		startFragment(UserInfoEditFragment.class, bundle);

	}

	private final int codeTwo = 2;

	/**
	 * Visitors are fetched only after the playlists load successfully, and the code 1 request
	 * replaces any pending one.
	 */
	@Override
	protected void onLoadSuccess() {
		super.onLoadSuccess();
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		getListView().setVisibility(View.VISIBLE);
		workHandler.removeMessages(codeOne);
		workHandler.sendEmptyMessage(codeOne);
	}

	@Override
	protected void onLoadFailed() {
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
	}

	/**
	 * Only the owner's empty zone gets the hot header. onDataLoaded removes it once data arrives.
	 */
	@Override
	protected void onEmptyData() {
		if (isMyZone)
			getListView().addHeaderView(hotHeaderView);
	}

	@Override
	protected void onDataLoaded() {
		getListView().removeHeaderView(hotHeaderView);
	}

	/**
	 * The overlay is a separate window, not part of the fragment's view tree, so it is removed
	 * here, before the view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		hideEditOverlay();
		super.onDestroyView();

		if (infoEditor != null && isOwnZone()) {
			infoEditor.unregister();
		}
	}

	/**
	 * Back first closes an open overlay and consumes the key. Otherwise it falls through to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isOverlayShown) {
				hideEditOverlay();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private final int codeThree = 1;

	private final int codeFour = 2;

	private final int codeFive = 3;

	/**
	 * Visible rows are redrawn on resume only when the list or the visitor grid has items.
	 */
	@Override
	public void onFragmentResume() {

		super.onFragmentResume();

		if (getListView() != null && getListView() != null
				&& getListView().getCount() > 0) {
			getListView().invalidateViews();
		}
		if (visitorGrid != null && visitorGrid.getCount() > 0) {

			visitorGrid.invalidateViews();
		}
	}

	private final int codeSix = 4;

	/**
	 * Built as a field initialiser, so it exists before onActivityCreated passes it to
	 * UserInfoReceiver. Each callback updates userInfo, so a later edit starts from the new
	 * values, and then changes only the affected widget rather than the whole header.
	 */
	private UserInfoReceiver.UserInfoListener editListener = new UserInfoReceiver.UserInfoListener() {

		@Override
		public void onNicknameChanged(String nickname) {
			if (userInfo != null) {
				userInfo.setNickname(nickname);
			}
			nicknameText.setText(nickname);
			getTitleDelegate().setTitle(nickname + "");

		}

		@Override
		public void onSexChanged(int sexcode) {
			if (userInfo != null) {
				userInfo.setSex(sexcode);
			}
			sexIcon.setBackgroundResource(sexcode == 0 ? R.drawable.musiczone_gender_fe_normal
					: R.drawable.musiczone_gender_n_normal);

		}

		@Override
		public void onAvatarChanged(String avatarpath) {
			// Reloads the header from the account's local avatar file, then takes the new url from
			// AccountManager for the overlay.
			loadCachedAvatar();
			avatarUrl = AccountManager.getInstance().getAvatarUrl();
		}

		@Override
		public void onSignatureChanged(String sinature) {

			if (userInfo != null) {
				userInfo.setSignature(sinature);
			}

			setSignature(sinature);
		}

		@Override
		public void onTagsChanged(String tags) {
			if (userInfo != null) {
				userInfo.setTags(tags);
			}
			// The joined tag string is split back into the list that refreshTags and refreshViews
			// read.
			MusicZoneFragment.this.tags = TagUtils.splitTags(tags);
			refreshTags();
		}

		@Override
		public void onLocationChanged(String province, String city) {
			if (userInfo != null) {
				userInfo.setProvince(province);
				userInfo.setCity(city);
			}

			// The city icon shows only for a non-empty city, matching refreshViews.
			if (!TextUtils.isEmpty(city)) {

				cityIcon.setVisibility(View.VISIBLE);
			} else {

				cityIcon.setVisibility(View.GONE);
			}
			MusicZoneFragment.this.cityText.setText(city);

		}

	};
}
