package com.zaltatro.fanxing.information.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.msgcenter.MessageCenter;
import com.zaltatro.common.msgcenter.entity.MessageCount;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.userCenter.FollowChangeEvent;
import com.zaltatro.common.userCenter.GuestPageBottomBar;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.base.BlurUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.information.FollowState;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.information.helper.InformationHelper;
import com.zaltatro.fanxing.information.myfollower.FriendFollowEvent;
import com.zaltatro.fanxing.information.protocol.GetCardGiftProtocol;
import com.zaltatro.fanxing.information.protocol.SGetCardGiftModel;
import com.zaltatro.fanxing.information.protocol.StatusUpdateProtocol;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.TaggedValue;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.gif.GifImageView;
import com.zaltatro.fanxing.main.state.MainStateHolder;
import com.zaltatro.fanxing.mv.FxMvPlayActivity;
import com.zaltatro.fanxing.mv.FxMvGetDetailDataSuccEvent;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.mv.MyMvActivity;
import com.zaltatro.fanxing.mv.list.MvListAdapter;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.information.protocol.PhotoInfoModel;
import com.zaltatro.fanxing.information.protocol.SPhotoInfoModel;
import com.zaltatro.fanxing.pro.imp.RichInfo;
import com.zaltatro.fanxing.pro.imp.SGetIsFollow;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.StarInfo;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.PhotoListProtocol;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import com.zaltatro.fanxing.pro.imp.mv.MvListProtocol;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.BlurImageCacheUtil;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.game.widgets.InnerListView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A single onClick serves most views; it dispatches on the view id, so a view only reacts once it
 * has been given this fragment as its listener.
 */
public class InformationMyInfoFragment extends InformationBaseFragment implements View.OnClickListener {

	private NetworkImageView headImage;
	private ImageViewCompat sexIcon;
	private TextView nicknameText;
	private TextView fansCount;
	private TextView caresCount;

	private ImageViewCompat curRichLevelLogo;
	private ProgressBar richLevelProgress;
	private ImageViewCompat nextRichLevelLogo;

	private ImageViewCompat curStarLevelLogo;
	private ProgressBar starLevelProgress;
	private ImageViewCompat nextStarLevelLogo;

	private View photosContainer;
	private View photosLayout;
	private TextView noPhotoText;
	private NetworkImageView photo1;
	private NetworkImageView photo2;
	private NetworkImageView photo3;
	private NetworkImageView photo4;
	private TextView moneyCount;
	private View rechargeButton;
	private LinearLayout fansLayout;
	private LinearLayout caresLayout;

	private ImageViewCompat editButton;
	private ImageViewCompat starCardButton;
	private ImageViewCompat followButton;
	private View taRoomView;
	private View systemMessageView;
	private Toast messageToast;
	private View myMvView;
	private View gotoMyMv;
	private View mvRefresh;
	private View mvListRefreshView;
	private InnerListView myMvList;
	private MvListAdapter mvAdapter;
	private TextView refreshTextView;
	private TextView mvCountText;
	private ImageViewCompat systemMessageImage;
	/**
	 * Id of the viewer. It comes from the arguments or from GlobalUser, is refreshed on
	 * LoginSuccessEvent, and is the follower id passed to followUser.
	 */
	private long curUserId;
	/**
	 * Id of the profile being shown. It stays 0 in guest mode until the first successful fetch,
	 * when updateUserViews and copyInfo overwrite it with the server's userId.
	 */
	private long targetUserId;
	/**
	 * A value above 0 makes followFansCheck follow as an anchor with notification instead of as a
	 * friend; copyInfo overwrites it after each fetch.
	 */
	private long roomId;
	private int fansTotal;
	private View cloakingLayout;
	private ImageViewCompat cloakingImage;
	private ImageViewCompat vipIcon;
	private View motoringLayout;
	private View richStarPanel;
	private View userInfoLayout;
	private View taInfoLayout;
	private TextView taFansCount;
	private TextView taNickname;
	private TextView taRoomId;
	private TextView taOnlineTime;
	private ImageViewCompat taUserSex;
	private NetworkImageView taUserLogo;
	private TextView liveStateText;
	private TextView liveTipText;
	/**
	 * Set by updateLiveState; while true, a click on the room row does nothing.
	 */
	boolean taRoomDisabled = false;
	private View moneyView;
	private Dialog waitDialog;
	private ImageViewCompat taUserRich;
	private ImageViewCompat taUserStar;
	/**
	 * The isLook value that toggleCloaking asks the server to store; the success callback reads it
	 * back to pick the icon.
	 */
	private int cloakState;
	private TextView followText;
	private ImageView followStatusIcon;
	private LinearLayout followStatusLayout;
	private View followFans;
	private TextView followCountText;
	private TextView fansCountText;
	private LinearLayout followLayout;
	private LinearLayout followFansLayout;
	/**
	 * Top inset of the content below the title; the scroll listener subtracts it when it works out
	 * how far the header has scrolled away.
	 */
	private int topPadding;
	private LinearLayout topLayout;
	private PopupWindow richStarPopup;
	private View richStarView;
	private LayoutInflater inflater;
	/**
	 * 0 means the viewer's own page and 1 means another user's page; every branch tests it through
	 * isSelfPage.
	 */
	private int viewerMode;
	/**
	 * Holds the last cnt passed to formatFansCount: 0 after a follow and 1 after an unfollow.
	 */
	private int lastFansDelta;
	private boolean cacheDirty = false;
	/**
	 * Local copy of the profile, filled by copyUserInfo. onViewCreated seeds it with an empty
	 * instance, so it is non-null once setup has finished.
	 */
	private FxUserInfoEntity userInfo;
	private NetworkImageView[] photos;
	private LinearLayout[] photoOuters;
	private boolean hasMsg;
	private PopupWindow morePopup;
	/**
	 * Window position of the more button, captured when createMorePopup first runs; later popups
	 * reuse it even if the layout has moved.
	 */
	private int[] popupLocation;
	private int anchorHeight;
	/**
	 * Current follow state. toggleFollow branches on it, and getResultIntent reports it when
	 * followChanged is set.
	 */
	private boolean followed = false;
	/**
	 * When false, the title goes to titleCallback instead of the title delegate, and the title bar
	 * and status bar are hidden. It survives recreation through onSaveInstanceState.
	 */
	private boolean hasTitle = true;
	private View statusbarView;
	private View statusbar;
	private View commonTitle;
	private TextView titleText;
	private View titleMore;
	private ScrollView scrollView;
	private TitleCallback titleCallback;
	private Boolean infoLoaded = false;
	private Boolean pendingLoad = false;

	private LinearLayout bottomButtonsLayout;
	GuestPageBottomBar bottomBar;

	/**
	 * A value of -1 means no id is known; checkUserValid then falls back to targetUserId. It is
	 * set from the arguments in guest mode and from info.kugouId on other users' pages.
	 */
	private int guestKgId = -1;

	private boolean isFromKgGuest;

	public final int MSG_CHAT = 100;
	public final int MSG_REFRESH = 101;

	private InformationHelper helper;
	private String guestNickName = "";
	private String guestPic = "";
	/**
	 * uiHandler's MSG_CHAT_BLOCKED case compares this against 3.
	 */
	private int blacklistLevel = -1;
	private final int MSG_REFRESH_STATE = 101;
	/**
	 * workHandler case that, like MSG_REFRESH, reads the unread count, and additionally posts a
	 * FollowChangeEvent carrying that count.
	 */
	private final int MSG_FOLLOW_REFRESH = 105;
	private final int MSG_CHAT_BLOCKED = 102;

	/**
	 * workHandler case that blurs msg.obj (or the default skin bitmap) and caches the result when
	 * the message data has a "key".
	 */
	private final int MSG_LOAD_BITMAP = 0x000000ab;
	/**
	 * uiHandler case that resets the title bar alpha and sets msg.obj as the background of
	 * backIcon.
	 */
	private final int MSG_SHOW_BACKGROUND = 172;

	/**
	 * workHandler case that loads msg.obj as an image URL from the network after both caches have
	 * missed.
	 */
	private final int MSG_LOAD_IMAGE = 0x000000ad;

	/**
	 * Created on first call to getWorkLooper and quit in onDestroy; messages still pending at quit
	 * are never handled.
	 */
	private HandlerThread workThread;

	private Handler workHandler;

	private boolean blockedFlag = true;

	/**
	 * getResultIntent adds the Follow and StarId extras only when this is true. It is set by
	 * successful state queries and follow changes, and cleared when an anchor follow fails.
	 */
	boolean followChanged = false;

	/**
	 * Limits the wait dialog to the first profile request; LoginSuccessEvent sets it again.
	 */
	boolean showDialog = true;

	/**
	 * uiHandler case whose arg1 is handed straight to updateFollowStatus.
	 */
	private final int MSG_STATE_CHANGED = 108;

	// 0 显示等待框，1 关闭等待框，2 切换关注，4098 无作品，4099 显示作品列表
	private Handler dialogHandler = new Handler() {
		// A no-argument Handler binds to the looper of the thread that constructs the fragment, so
		// these cases run on that thread no matter which thread sends the message.
		@Override
		public void handleMessage(Message msg) {
			Logger.debug("InformationFragment", "handle dialog message:" + msg.what);
			switch (msg.what) {
			// Does nothing while waitDialog is null. Once sendStarCard or toggleCloaking has
			// assigned it, a hidden dialog is replaced by a newly shown one.
			case 0:
				if (waitDialog != null && !waitDialog.isShowing()) {
					Logger.debug("InformationFragment", "handle mDialog show message");
					waitDialog = DialogUtils.showMessageDialogById(getActivity(), R.string.waiting);
					waitDialog.setCancelable(true);
				}
				break;
			case 1:
				// dismiss is wrapped because it can throw once the window that owns the dialog has
				// gone.
				if (waitDialog != null && waitDialog.isShowing()) {
					try {
						Logger.debug("InformationFragment", "handle mDialog dismiss message");
						waitDialog.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			// Sent by checkFollowStatus when toggle is true, so the toggle runs as a queued step
			// after the state callback.
			case 2:
				toggleFollow();
				break;
			// Codes not listed here, such as 26 or a raw server error code forwarded by
			// loadMvList, reach default and change nothing.
			case 4098:
				if (myMvList != null) {
					showNoMv();
				}
				break;
			case 4099:
				if (myMvList != null) {
					FxMvListEntity entity = (FxMvListEntity) msg.obj;
					// Only a non-null entity with a non-empty list is shown; a null entity or an
					// empty list falls through to showNoMv.
					if (entity != null && entity.getMvList() != null && !entity.getMvList().isEmpty()) {
						showMvList(entity);
						break;
					}
					showNoMv();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Like dialogHandler, this is bound to the constructing thread. workHandler posts its results
	 * here so that view updates happen on that thread.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Both chat cases pass guestKgId, which must already be known from the arguments or
			// from updateUserViews.
			case MSG_CHAT:
				helper.openChat(guestKgId);
				break;
			case MSG_REFRESH:
				helper.showOptionsDialog(guestKgId);
				break;
			case MSG_CHAT_BLOCKED:
				// 拉黑状态下需先取消拉黑才能聊天
				if (blacklistLevel > 3) {
					com.zaltatro.common.utils.ToastUtils.showToast(getActivity(), "请取消拉黑后再聊天");
				} else {
					helper.openChat(guestKgId);
				}
				break;
			// arg1 carries the unread count that workHandler read for guestKgId;
			// updateFollowStatus treats 1 and 3 as followed and anything else as not followed.
			case MSG_STATE_CHANGED:
				int state = msg.arg1;
				Logger.debug("devtrace", "state = " + state);
				updateFollowStatus(state);
				break;
			case MSG_SHOW_BACKGROUND:
				// Resets the title bar to transparent each time a new background arrives, so the
				// header image shows through.
				setTitleBarAlpha(0);
				Bitmap backgroundBitmap = (Bitmap) msg.obj;
				if (backgroundBitmap != null && backIcon != null) {
					backIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
				}
				break;
			// Any other code that carries a Bitmap also becomes the backIcon background; a null
			// obj or a missing backIcon is ignored.
			default:
				backgroundBitmap = (Bitmap) msg.obj;
				if (backgroundBitmap != null && backIcon != null) {
					backIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
				}
				break;
			}

		}

	};

	private View loadingView;

	private View refreshContent;

	private View refreshTextLayout;

	private TextView refreshText;

	private String starName = "";

	private SkinBasicTransIconBtn followIconBtn;

	private SkinBasicTransText followTitleText;

	TextView richValueText;

	TextView starValueText;

	ImageViewCompat backIcon;
	private SkinCommonImageView rightImage;

	ImageViewCompat refreshImage;
	LinearLayout refreshOuter;

	Subscription subscription;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.info("InformationFragment", "onCreateView->:");
		this.inflater = inflater;
		return inflater.inflate(R.layout.fx_information_my_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.info("InformationFragment", "onViewCreated->:");
		if (savedInstanceState != null) {
			hasTitle = savedInstanceState.getBoolean("hasTitle");
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			isFromKgGuest = bundle.getBoolean("isFromKgGuest", false);
			// In guest mode the page counts as the viewer's own (mode 0) only when guestKgId
			// matches the logged-in id from GlobalUser; any other id, including -1, gives mode 1.
			if (isFromKgGuest) {
				Logger.debug("InformationFragment", "isFromKgGuest");
				guestKgId = bundle.getInt("guest_user_id", -1);
				Logger.debug("InformationFragment", "kgId = " + guestKgId);
				guestNickName = bundle.getString("guest_nick_name");
				guestPic = bundle.getString("guest_pic");
				curUserId = GlobalUser.getFanxingId();
				int mKgId = GlobalUser.getKugouId();
				viewerMode = 0;
				if (mKgId == guestKgId) {
					viewerMode = 0;
				} else {
					viewerMode = 1;
				}
			} else {
				curUserId = bundle.getLong("cur_user_id", 0);
				targetUserId = bundle.getLong("target_user_id", 0);
				starName = bundle.getString("star_name");
				// room_id is read as an int and widened into the long field; its default of 0
				// means no room.
				roomId = bundle.getInt("room_id", 0);
				hasMsg = bundle.getBoolean("hasMsg", false);
				viewerMode = 1;
			}
		}
		// All view lookup and listener wiring happens here, so the views exist before onResume
		// starts the first request.
		applyBlurOnPreDraw(view);
		// Set after setup; the follow and fans layout listeners read userInfo only when clicked,
		// by which time it is non-null.
		userInfo = FxUserInfoEntity.newEmptyInstance();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFromKgGuest) {
			requestUserInfoByKgId();
		} else {
			Logger.info("InformationFragment", "onResume->");
			requestUserInfo();
		}
		Logger.info("InformationFragment", "onResume->requestLoadUserInformation...isShowDialog:" + showDialog);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (messageToast != null) {
			messageToast.cancel();
		}
		if (waitDialog != null) {
			waitDialog.cancel();
		}
		if (workThread != null) {
			workThread.quit();
		}
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}

	@Override
	public boolean hasMenu() {
		return isFromKgGuest;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeIgnoredView(cloakingImage);
	}

	@Override
	public void finish(boolean finishActivity) {
		super.finish(finishActivity);
		if (finishActivity) {
			if (getActivity() instanceof InformationMyInfoActivity) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Looks up the views, configures the title, creates the helper and the work thread, wires
	 * listeners and applies the self-or-other visibility rules; it runs once per view creation.
	 */
	private void applyBlurOnPreDraw(View view) {
		statusbarView = view.findViewById(R.id.comm_statusbar_view);
		statusbar = view.findViewById(R.id.comm_statusbar);
		commonTitle = view.findViewById(R.id.fx_common_title);
		titleText = (TextView) view.findViewById(R.id.fx_common_title_text);
		titleMore = view.findViewById(R.id.fx_common_title_more);
		refreshOuter = (LinearLayout) view.findViewById(R.id.resh_outer);

		// Must come before any getTitleDelegate call below.
		enableTitleDelegate();
		if (hasTitle) {
			Bundle arg = getArguments();
			if (arg != null) {
				// EXTRA_FROM_ACTIVITY decides whether the title's back action also finishes the
				// activity.
				getTitleDelegate().setFinishWithActivity(arg.getBoolean("EXTRA_FROM_ACTIVITY", false));
			}
			getTitleDelegate().setMsgCenterVisible(false);
			getTitleDelegate().setMoreVisible(false);
			getTitleDelegate().setMoreButton(R.drawable.fx_liveroom_more, this);
			NetworkUtils.setStatusBarTint(statusbar.findViewById(R.id.comm_statusbar_view), getActivity(), true);
		} else {
			view.findViewById(R.id.fx_common_title).setVisibility(View.GONE);
			statusbar.setVisibility(View.GONE);
		}
		// getWorkLooper here creates workThread and workHandler; any later message to workHandler,
		// from updateUserViews or from follow callbacks, depends on this having run.
		helper = new InformationHelper(mActivity, this, getWorkLooper());

		refreshContent = view.findViewById(R.id.fx_refresh_content);
		// 拦截点击，避免穿透到下层
		refreshContent.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Starts with the loading view showing and the refresh text hidden; a successful fetch
		// hides refreshContent, and a failed guest fetch shows the refresh text.
		loadingView = view.findViewById(R.id.fx_livehall_loading_view);
		refreshTextLayout = view.findViewById(R.id.fx_livehall_refresh_text);
		refreshTextLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		refreshText = (TextView) refreshTextLayout.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshTextLayout.findViewById(R.id.fx_common_refresh_img);

		/** ta房间状态（是否主播 右箭头） */
		rightImage = (SkinCommonImageView) getActivity().findViewById(R.id.fx_live_right);
		// backIcon and rightImage are looked up in the activity, not in this fragment's view, so
		// they are null when the host layout lacks those ids; the uiHandler cases check backIcon
		// for null.
		backIcon = ((ImageViewCompat) getActivity().findViewById(R.id.back));

		followButton = (ImageViewCompat) view.findViewById(R.id.info_follow);
		editButton = (ImageViewCompat) view.findViewById(R.id.info_edit_btn);
		starCardButton = (ImageViewCompat) view.findViewById(R.id.info_star_card_btn);
		cloakingLayout = view.findViewById(R.id.cloaking_layout);
		cloakingImage = (ImageViewCompat) view.findViewById(R.id.cloaking_img);
		vipIcon = (ImageViewCompat) view.findViewById(R.id.vip_icon);
		taRoomView = view.findViewById(R.id.ta_room);
		systemMessageView = view.findViewById(R.id.system_message);
		motoringLayout = view.findViewById(R.id.motoring_layout);
		systemMessageImage = (ImageViewCompat) view.findViewById(R.id.system_message_img);

		headImage = (NetworkImageView) view.findViewById(R.id.head);
		sexIcon = (ImageViewCompat) view.findViewById(R.id.sex);
		nicknameText = (TextView) view.findViewById(R.id.nickname);
		fansCount = (TextView) view.findViewById(R.id.fans_count);
		caresCount = (TextView) view.findViewById(R.id.cares_count);
		fansLayout = (LinearLayout) view.findViewById(R.id.fans);
		caresLayout = (LinearLayout) view.findViewById(R.id.cares);

		curRichLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_rich_level_logo);
		richLevelProgress = (ProgressBar) view.findViewById(R.id.rich_level_progress);
		nextRichLevelLogo = (ImageViewCompat) view.findViewById(R.id.next_rich_level_logo);
		curStarLevelLogo = (ImageViewCompat) view.findViewById(R.id.cur_star_level_logo);
		starLevelProgress = (ProgressBar) view.findViewById(R.id.star_level_progress);
		nextStarLevelLogo = (ImageViewCompat) view.findViewById(R.id.next_star_level_logo);

		photosContainer = view.findViewById(R.id.common_information_photos_container);
		photosLayout = view.findViewById(R.id.photos_layout);
		noPhotoText = (TextView) view.findViewById(R.id.information_photos_nophoto);
		photo1 = (NetworkImageView) view.findViewById(R.id.photo_1);
		photo2 = (NetworkImageView) view.findViewById(R.id.photo_2);
		photo3 = (NetworkImageView) view.findViewById(R.id.photo_3);
		photo4 = (NetworkImageView) view.findViewById(R.id.photo_4);
		// Index order must match photo_1 to photo_4 and photoOuters, because loadPhotoThumbs fills
		// slots by list index.
		photos = new NetworkImageView[] { photo1, photo2, photo3, photo4 };
		photoOuters = new LinearLayout[] { (LinearLayout) view.findViewById(R.id.photo_1_outer), (LinearLayout) view.findViewById(R.id.photo_2_outer),
				(LinearLayout) view.findViewById(R.id.photo_3_outer), (LinearLayout) view.findViewById(R.id.photo_4_outer) };

		moneyCount = (TextView) view.findViewById(R.id.money_count);
		rechargeButton = view.findViewById(R.id.btn_recharge);
		liveStateText = (TextView) view.findViewById(R.id.live_state);

		moneyView = view.findViewById(R.id.money_view);
		richStarPanel = view.findViewById(R.id.rich_star_panel);

		userInfoLayout = view.findViewById(R.id.user_info_layout);
		taInfoLayout = view.findViewById(R.id.ta_info_layout);
		taFansCount = (TextView) view.findViewById(R.id.ta_fans_count);
		taNickname = (TextView) view.findViewById(R.id.ta_user_nickname);
		taRoomId = (TextView) view.findViewById(R.id.ta_roomid);
		taOnlineTime = (TextView) view.findViewById(R.id.ta_online_time);
		taUserSex = (ImageViewCompat) view.findViewById(R.id.ta_user_sex);
		taUserLogo = (NetworkImageView) view.findViewById(R.id.ta_user_logo);
		liveTipText = (TextView) view.findViewById(R.id.txt_live_tip);
		mvCountText = (TextView) view.findViewById(R.id.msg_text_num);
		taUserRich = (ImageViewCompat) view.findViewById(R.id.ta_user_rich);
		taUserStar = (ImageViewCompat) view.findViewById(R.id.ta_user_star);
		followText = (TextView) view.findViewById(R.id.fx_info_follow_txt);
		followStatusIcon = (ImageView) view.findViewById(R.id.fx_follow_status);
		topLayout = (LinearLayout) view.findViewById(R.id.top);

		// With a menu, the top inset is the status bar height plus 45 dp converted to px;
		// otherwise it is the title bar height. The scroll listener measures from this inset.
		topPadding = isMenuEnabled() ? NetworkUtils.getStatusBarHeight(getActivity().getBaseContext()) + NetworkUtils.dipToPx(getActivity(), 45) : NetworkUtils.getTitleBarHeight(getActivity());
		topLayout.setPadding(topLayout.getPaddingLeft(), topPadding, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
		// Title bar and title text start transparent; the scroll listener makes them visible once
		// the header has scrolled away.
		setTitleBarAlpha(0);
		titleText.setAlpha(0);

		// 聊天与关注按钮
		initChatButtons();

		followFans = view.findViewById(R.id.fx_info_follow_fans_layout);
		followCountText = (TextView) view.findViewById(R.id.fx_info_follow_count);
		fansCountText = (TextView) view.findViewById(R.id.fx_info_fans_count);
		followLayout = (LinearLayout) view.findViewById(R.id.fx_info_follow_layout);
		followFansLayout = (LinearLayout) view.findViewById(R.id.fx_info_follow_fans_layout);

		followLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is required. The list screen gets the profile's kugouId and followCount
				// from userInfo, so it shows zeros if clicked before the first fetch has
				// completed.
				if (!GlobalUser.isLogin()) {
					isAllLogin(true);
				} else {
					UmsReporter.reportEvent(getActivity(), "fx_click_otherinfo_focus");
					Intent intent = new Intent(getActivity(), GuestFollowListActivity.class);
					intent.putExtra("kid", userInfo.kugouId);
					intent.putExtra("followCount", userInfo.followCount);
					startActivity(intent);
				}
			}
		});
		followFansLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!GlobalUser.isLogin()) {
					isAllLogin(true);
				} else {
					UmsReporter.reportEvent(getActivity(), "fx_click_otherinfo_fans");
					Intent intent = new Intent(getActivity(), GuestFansListActivity.class);
					intent.putExtra("kid", userInfo.kugouId);
					intent.putExtra("fansCount", userInfo.fansCount);
					startActivity(intent);
				}
			}
		});
		myMvView = view.findViewById(R.id.fx_mymv);
		gotoMyMv = view.findViewById(R.id.goto_mymv);
		mvRefresh = view.findViewById(R.id.mv_refresh);
		mvListRefreshView = view.findViewById(R.id.mv_list_refresh_view);
		myMvList = (InnerListView) view.findViewById(R.id.my_mv_list);
		refreshTextView = (TextView) view.findViewById(R.id.fx_common_refresh_text);
		refreshTextView.setTextColor(SkinManager.getInstance().getColor(SkinColor.TEXT_COLOR));
		scrollView = (ScrollView) view.findViewById(R.id.fx_scroll);
		myMvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mvAdapter != null) {
					FxMvEntity itemData = mvAdapter.getItem(position);
					if (itemData != null) {
						// A StopPlayEvent with stop 0 goes out before the player opens, so other
						// playing media hears about it first.
						StopPlayEvent e = new StopPlayEvent();
						e.setStop(0);
						EventBus.getDefault().post(e);
						openMvPlayer(itemData.getMvId());
					}
				}
			}
		});
		initRichStarPopup();

		// Matched by removeIgnoredView in onDestroyView.
		addIgnoredView(cloakingImage);

		// hasMsg comes from the arguments; UpdateRedDotEvent can show or hide the dot later.
		if (hasMsg) {
			systemMessageImage.setVisibility(View.VISIBLE);
		}
		richStarPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRichStarPopup();
			}
		});

		// Own page: shows the owner's info, money, mount and message rows. Another user's page:
		// shows the ta layout and the button row instead and clears the clickable flag on
		// owner-only controls.
		if (isSelfPage(viewerMode)) {
			userInfoLayout.setVisibility(View.VISIBLE);
			taInfoLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			moneyView.setVisibility(View.VISIBLE);
			taRoomView.setVisibility(View.GONE);
			motoringLayout.setVisibility(View.VISIBLE);
			systemMessageView.setVisibility(View.VISIBLE);
			followFans.setVisibility(View.VISIBLE);
			view.findViewById(R.id.topline).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_layout).setVisibility(View.GONE);
		} else {
			taInfoLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			motoringLayout.setVisibility(View.GONE);
			systemMessageView.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			followFans.setVisibility(View.GONE);
			view.findViewById(R.id.topline).setVisibility(View.GONE);
			view.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
			editButton.setClickable(false);
			starCardButton.setClickable(false);
			headImage.setClickable(false);
			fansLayout.setClickable(false);
			caresLayout.setClickable(false);
		}

		bottomButtonsLayout = (LinearLayout) view.findViewById(R.id.fx_buttom_buttons_layout);
		// Needs bottomButtonsLayout and helper, so it must stay after both have been set up.
		initBottomBar();

		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				if (hasTitle) {
					// The ratio drops below 0 once the header's bottom edge scrolls above the
					// inset. For example, with bottom 600 and padding 100, scrollY 550 gives
					// (600-550-100)/500 = -0.1, which shows the title, while scrollY 300 gives
					// 0.4, which hides it.
					updateTitleAlpha((topLayout.getBottom() - scrollView.getScrollY() - topPadding) / (float) (topLayout.getBottom() - topPadding));
				}
			}
		});
	}

	/**
	 * Runs only from the two successful profile callbacks, so these views ignore clicks until data
	 * has arrived. Each call re-registers the same listener.
	 */
	private void bindClickListeners() {
		editButton.setOnClickListener(this);
		starCardButton.setOnClickListener(this);
		cloakingLayout.setOnClickListener(this);
		photosContainer.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		taRoomView.setOnClickListener(this);
		motoringLayout.setOnClickListener(this);
		systemMessageView.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		caresLayout.setOnClickListener(this);

		headImage.setOnClickListener(this);
		taUserLogo.setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	private void updateTitleAlpha(float alpha) {
		setTitleBarAlpha(alpha < 0 ? 255 : 0);
		titleMore.setAlpha(alpha < 0 ? 0 : 1);
		titleText.setAlpha(alpha < 0 ? 1 : 0);
	}

	/**
	 * Built lazily on the first more-button click; it records the anchor's position and height at
	 * that moment for every later showAtLocation call.
	 */
	private void createMorePopup() {
		View anchor = LayoutInflater.from(mActivity).inflate(R.layout.fx_mobile_live_room_viewer_more_popup_layout, null);
		anchor.setPadding(0, 0, 0, 0);
		anchor.setBackgroundResource(R.drawable.fx_usr_info_popupwindow_bg);

		TextView report = (TextView) anchor.findViewById(R.id.report_btn);
		TextView blacklist = (TextView) anchor.findViewById(R.id.close_btn);

		View div = anchor.findViewById(R.id.div);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) div.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		div.setLayoutParams(layoutParams);
		div.setBackgroundColor(getResources().getColor(R.color.skin_line));

		report.setTextColor(getResources().getColor(R.color.fx_black_80));
		blacklist.setTextColor(getResources().getColor(R.color.fx_black_80));

		// onClick dispatches by id (report_btn reports, close_btn blacklists), so each view shows
		// its own label and icon.
		report.setText("举报");
		blacklist.setText("拉黑");

		Drawable reportDrawable = getResources().getDrawable(R.drawable.fx_live_room_report_icon);
		reportDrawable.setBounds(0, 0, reportDrawable.getIntrinsicWidth(), reportDrawable.getIntrinsicHeight());
		report.setCompoundDrawables(reportDrawable, null, null, null);

		Drawable blacklistDrawable = getResources().getDrawable(R.drawable.fx_live_room_blacklist);
		blacklistDrawable.setBounds(0, 0, blacklistDrawable.getIntrinsicWidth(), blacklistDrawable.getIntrinsicHeight());
		blacklist.setCompoundDrawables(blacklistDrawable, null, null, null);

		layoutParams = (LinearLayout.LayoutParams) report.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.setMargins(0, 0, 0, 0);
		report.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams) blacklist.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.setMargins(0, 0, 0, 0);
		blacklist.setLayoutParams(layoutParams);

		report.setOnClickListener(this);
		blacklist.setOnClickListener(this);
		// -2 is WRAP_CONTENT for both sides, and true makes the popup focusable so it takes key
		// events.
		morePopup = new PopupWindow(anchor, -2, -2, true);
		// A background drawable is set so that touching outside the popup dismisses it.
		morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		morePopup.setTouchable(true);
		morePopup.setOutsideTouchable(true);

		popupLocation = new int[2];
		titleMore.getLocationInWindow(popupLocation);
		anchorHeight = titleMore.getHeight();
	}

	private void setTitleBarAlpha(int alpha) {
		// Below 250 the title bar and status bar stop consuming clicks, so touches reach the
		// content underneath while the bar is see-through.
		if (alpha < 250) {
			statusbarView.setClickable(false);
			commonTitle.setClickable(false);
		} else {
			statusbarView.setClickable(true);
			commonTitle.setClickable(true);
		}
		// alpha is applied directly to the background drawables, so it must stay within 0 to 255.
		statusbarView.getBackground().setAlpha(alpha);
		commonTitle.getBackground().setAlpha(alpha);
	}

	private void initBottomBar() {
		Logger.info("InformationFragment", "initButtomLayout->kgId:" + guestKgId + ";getIconUrl:" + helper.getSourceFrom() + ";getNickName:" + helper.getSourceExtra());
		// The bar is created with the guestKgId known at setup time, which is -1 outside guest
		// mode, and it shares this fragment's work looper.
		bottomBar = GuestPageBottomBar.create(guestKgId, 1, this, getWorkLooper());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomButtonsLayout.addView(bottomBar, params);
		bottomBar.setShowKsong(false);
		// Starts in follow status 0 until updateFollowState or updateFollowStatus supplies a real
		// value.
		bottomBar.setFollowStatus(0);
		bottomBar.setmIconUrl(helper.getSourceFrom());
		bottomBar.setmNickName(helper.getSourceExtra());
		bottomBar.setKanItemClickListener(new GuestPageBottomBar.KanItemClickListener() {

			@Override
			public void onKanItemClick(int position) {
				switch (position) {
				// Position 1 is chat and position 2 is follow. Any other position does nothing.
				case 1:
					UmsReporter.report(mActivity, "fx_click_guestfx_btm_pchat", "1");
					if (isAllLogin(true)) {
						// Clears every pending workHandler message, including unread-count and
						// blur work, before opening the chat.
						workHandler.removeCallbacksAndMessages(null);
						if (isFromKgGuest) {
							// Guest-mode pages open the chat with source 1; other pages use the
							// plain openChat.
							helper.openChatWithSource(guestKgId, 1);
						} else {
							helper.openChat(guestKgId);
						}
					}
					break;
				case 2:
					UmsReporter.report(mActivity, "fx_click_guestfx_btm_concern", "1");
					if (!GlobalUser.isLogin()) {
						isAllLogin(true);
					} else {
						// setFollowEnabled(true) disables the follow layout while the request
						// runs; the callbacks re-enable it with false.
						setFollowEnabled(true);
						toggleFollow();
					}
					break;
				default:
					break;
				}

			}
		});
	}

	private void initChatButtons() {

		LinearLayout allChatLayout = (LinearLayout) getView().findViewById(R.id.fx_info_chat_layout);
		followStatusLayout = (LinearLayout) getView().findViewById(R.id.fx_info_follow_status_layout);

		// These two views are looked up in the activity, not in the fragment view.
		followIconBtn = (SkinBasicTransIconBtn) getActivity().findViewById(R.id.fx_fllow_content);
		followTitleText = (SkinBasicTransText) getActivity().findViewById(R.id.fx_fllow_title);

		allChatLayout.setOnClickListener(this);
		followStatusLayout.setOnClickListener(this);

	}

	public static int dp2px(Context context, float dp) {
		// Rounds to the nearest pixel. For example, 210 dp at density 3.0 gives 630.5, which
		// truncates to 630.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		int width;
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			try {
				Class<?>[] paramTypes = { Point.class };
				Point parameter = new Point();
				// Calls Display.getSize by reflection and falls back to the older getWidth if the
				// call throws; a null context gives 0.
				Display.class.getMethod("getSize", paramTypes).invoke(display, parameter);
				width = parameter.x;
			} catch (Exception e) {
				width = display.getWidth();
			}
			return width;
		}
		return 0;
	}

	public void openMvPlayer(long itemData) {
		Logger.info("InformationFragment", "------------------eventFinish--------");
		// Posts an event with isMvPlayActivityFinish set before starting the new player, so an
		// open player can react before the new one starts.
		FxMvGetDetailDataSuccEvent e = new FxMvGetDetailDataSuccEvent();
		e.isMvPlayActivityFinish = true;
		e.mvId = itemData;
		EventBus.getDefault().post(e);
		Intent intent = new Intent();
		intent.putExtra("mv_id", itemData);
		intent.setClass(getActivity(), FxMvPlayActivity.class);
		startActivity(intent);
	}

	public void loadMvList(int startIndex) {
		MvListProtocol protocol = new MvListProtocol(mActivity);
		// The callers in this class pass the profile's user id as the first argument. Results come
		// back as dialogHandler codes: 4098 for no MV, 4099 with the list.
		protocol.loadMvList(startIndex, 1, 5, false, new ResultCallback<FxMvListEntity>() {

			@Override
			public void onFail(int code, String msg) {
				// Error code 1100008 is treated as a network failure throughout this class; here
				// it maps to code 26 instead of the no-MV state.
				if (code != 1100008) {
					dialogHandler.sendEmptyMessage(4098);
				} else {
					dialogHandler.sendEmptyMessage(26);
				}
				// Message-type errors are also forwarded with the error code itself as the message
				// code.
				if (ErrorCodes.isMessageError(code)) {
					Message messge = dialogHandler.obtainMessage();
					messge.what = code;
					messge.obj = code;
					dialogHandler.sendMessage(messge);
				}
			}

			@Override
			public void onSuccess(FxMvListEntity data) {
				if (data == null) {
					dialogHandler.sendEmptyMessage(4098);
				} else {
					Message messge = dialogHandler.obtainMessage();
					messge.what = 4099;
					messge.obj = data;
					dialogHandler.sendMessage(messge);
				}
			}
		});
	}

	private void showRichStarPopup() {
		try {
			// Shown only while hidden, below the panel and raised by 7 dp; a failure to show, for
			// example with no window token, is printed and ignored.
			if (richStarPopup != null && !richStarPopup.isShowing()) {
				int dip = DensityUtil.dipToPx(mActivity, 7);
				richStarPopup.showAsDropDown(richStarPanel, 0, -dip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initRichStarPopup() {
		richStarView = inflater.inflate(R.layout.fx_star_rich_info, null);
		richValueText = (TextView) richStarView.findViewById(R.id.guest_rich_value);
		starValueText = (TextView) richStarView.findViewById(R.id.guest_star_value);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The later BitmapDrawable
		// background replaces the transparent ColorDrawable.
		richStarPopup = new PopupWindow(richStarView, -1, -2, true);
		richStarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		richStarPopup.setTouchable(true);
		richStarPopup.setBackgroundDrawable(new BitmapDrawable());
		richStarPopup.setOutsideTouchable(true);
		richStarPopup.setFocusable(true);
	}

	private void bindRichLevel(RichInfo richInfo, TextView richValueText) {
		if (richInfo != null && richValueText != null) {
			SpannableStringBuilder sbp = new SpannableStringBuilder();
			sbp.append("离下一级还差");
			// The remaining amount is the next-level threshold minus the current value truncated
			// to int. For example, next 5000 and value 4321.7 gives 679.
			sbp.append(toRedHtml(String.valueOf(richInfo.getRichNextValue() - (int) richInfo.getRichValue())));
			sbp.append("经验");
			richValueText.setText(sbp);
		}
	}

	private void bindStarLevel(StarInfo starInfo, final TextView starValueText) {
		if (starInfo != null && starValueText != null) {
			SpannableStringBuilder sbp = new SpannableStringBuilder();
			sbp.append("离下一级还差");
			// Same calculation as bindRichLevel, using the star values; the result is shown as
			// coins instead of experience.
			sbp.append(toRedHtml(String.valueOf(starInfo.getStarNextValue() - (int) starInfo.getStarValue())));
			sbp.append("星币");
			starValueText.setText(sbp);
		}
	}

	public Spanned toRedHtml(String str) {
		// Wraps the text in an orange font tag; the text is not escaped, so it should be plain
		// digits as in both callers.
		return Html.fromHtml("<font color=\"#ff9700\">" + str + "</font>");
	}

	boolean checkUserValid() {
		// The user counts as valid when either id is known, meaning guestKgId is not -1 or
		// targetUserId is not 0; otherwise a toast is shown and false is returned.
		if (guestKgId == -1 && targetUserId == 0) {
			com.zaltatro.common.utils.ToastUtils.makeToast(getActivity(), "用户不存在");
		}
		return guestKgId != -1 || targetUserId != 0;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fx_info_chat_layout) {
			UmsReporter.report(mActivity, "fx_click_guestfx_btm_pchat", "1");
			// Chat needs both a login and a known user; it uses guestKgId even when only
			// targetUserId is known.
			if (isAllLogin(true) && checkUserValid()) {
				helper.openChat(guestKgId);
			}
		} else if (id == R.id.fx_info_follow_status_layout) {
			UmsReporter.report(mActivity, "fx_click_guestfx_btm_concern", "1");
			if (!GlobalUser.isLogin()) {
				isAllLogin(true);
			} else {
				if (checkUserValid()) {
					setFollowEnabled(true);
					toggleFollow();
				}
			}
		} else if (id == R.id.close_btn) {
			if (!GlobalUser.isLogin()) {
				isAllLogin(true);
			} else {
				UmsReporter.report(mActivity, "fx_click_guestfx_btm_blacklist", "1");
				if (checkUserValid()) {
					// Blacklist and report prefer guestKgId and fall back to targetUserId narrowed
					// to int.
					helper.showBlacklistConfirm(guestKgId != -1 ? guestKgId : (int) targetUserId);
				}
			}
		} else if (id == R.id.report_btn) {
			if (!GlobalUser.isLogin()) {
				isAllLogin(true);
			} else {
				if (checkUserValid()) {
					helper.openReportPage(guestKgId != -1 ? guestKgId : (int) targetUserId);
				}
			}
		} else if (id == R.id.fx_common_title_more) {
			if (morePopup == null) {
				createMorePopup();
			}
			// A second click closes the popup, and so does any click while the activity is
			// finishing.
			if (morePopup.isShowing() || mActivity.isFinishing()) {
				morePopup.dismiss();
			} else {
				// Anchored to the top-right corner 5 dp from the edge, and placed 10 dp below the
				// bottom of the more button as recorded by createMorePopup.
				morePopup.showAtLocation(titleMore, Gravity.TOP | Gravity.RIGHT, DensityUtil.dipToPx(mActivity, 5),
						popupLocation[1] + anchorHeight + DensityUtil.dipToPx(mActivity, 10));
			}
		} else if (id == R.id.info_edit_btn) {
			openEditInfo();
		} else if (id == R.id.common_information_photos_container) {
			openPhotoList();
		} else if (id == R.id.btn_recharge) {
			openRecharge();
			LogUtil.event("Rinfon", "看的空间-充值");
			UmsReporter.reportEvent(mActivity, "fx_click_fxzone_recharge");
		} else if (id == R.id.ta_room) {
			// taRoomDisabled is set by updateLiveState when the user is not live or has no room.
			if (!taRoomDisabled) {
				enterRoom();
			}
		} else if (id == R.id.info_follow) {
			if (com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(getActivity())) {
				setFollowEnabled(true);
				// Passes true, so requestFollow asks to confirm an unfollow or follows directly
				// based on the server's current state.
				requestFollow(true);
			}
		} else if (id == R.id.fans) {
			// The fans and follows lists open only on the viewer's own page, and both show the
			// logged-in user's lists.
			if (viewerMode == 0) {
				openFans();
			}
		} else if (id == R.id.cares) {
			if (viewerMode == 0) {
				openFollows();
			}
		} else if (id == R.id.info_star_card_btn) {
			if (com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(getActivity())) {
				sendStarCard();
			}
		} else if (id == R.id.cloaking_layout) {
			if (com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(getActivity())) {
				toggleCloaking();
			}
		} else if (id == R.id.head) {
			if (com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(getActivity())) {
				LogUtil.event("Rinfon", "看的空间-头像-主态");
				UmsReporter.report(mActivity, "fx_click_fxzone_portrait", "1");
				showPhotoDialog();
			}
		} else if (id == R.id.ta_user_logo) {
			if (com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(getActivity())) {
				LogUtil.event("Rinfon", "看的空间-头像-客态");
				UmsReporter.report(mActivity, "fx_click_fxzone_portrait", "2");
				showLogoPreview();
			}
		} else if (id == R.id.system_message) {
			openSystemMessage();
			LogUtil.event("Rinfon", "看的空间-系统消息");
			UmsReporter.reportEvent(mActivity, "fx_click_fxzone_sysmsg");
		} else if (id == R.id.motoring_layout) {
			openMountPage();
			LogUtil.event("Rinfon", "看的空间-我的座驾");
			UmsReporter.reportEvent(mActivity, "fx_click_fxzone_myride");
		} else if (id == R.id.goto_mymv) {
			openMyMv();
		}
	}

	private void openMyMv() {
		Logger.info("InformationFragment", "------------------eventFinish--------");
		FxMvGetDetailDataSuccEvent e = new FxMvGetDetailDataSuccEvent();
		// Posts an event with isMvBaseListFragment set, then opens the list for targetUserId
		// narrowed to int.
		e.isMvBaseListFragment = true;
		EventBus.getDefault().post(e);
		Bundle bundle = new Bundle();
		bundle.putInt("userId", (int) targetUserId);
		bundle.putString("title", "作品");
		Intent intent = new Intent();
		intent.putExtra("EXTRA_CLASS", MvBaseListFragment.class.getName());
		intent.setClass(mActivity, MyMvActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
		UmsReporter.reportEvent(getActivity(), "fx_click_otherinfo_mvworks");
	}

	private void requestUserInfo() {
		Logger.info("InformationFragment", "requestLoadUserInformation->1");
		// Only the first request shows the wait dialog; showDialog stays false until a login
		// resets it.
		if (showDialog) {
			Logger.debug("InformationFragment", "requestLoadUserInformation，sendEmptyMessage(SHOW_DIALOG)");
			dialogHandler.sendEmptyMessage(0);
			showDialog = false;
		}
		// Looks up by targetUserId with kugou id 0 and sends viewerMode so the server can tell
		// self from other.
		new UserInfoProtocol(getActivity()).fetch(0, (int) targetUserId, viewerMode, new UserInfoProtocol.UserInfoCallback() {

			@Override
			public void onSuccess(SGetUserInfo data) {
				// Order matters: updateUserViews sets targetUserId and guestKgId, copyInfo then
				// stores name, room and fans, and only after that is the MV list requested with
				// the server's user id.
				bindClickListeners();
				updateUserViews(data, false);
				copyInfo(data);
				infoLoaded = true;
				loadMvList((int) data.getUserId());
			}

			@TargetApi(17)
			@Override
			public void onError(int errorCode, String errorMessage, ProtocolError error) {
				dialogHandler.sendEmptyMessage(1);
				// Message-type errors open a dialog that finishes the activity on OK.
				if (ErrorCodes.isMessageError(errorCode)) {
					showKickDialog(errorMessage);
				} else {
					// Apart from 1100008, which shows a network error, an error prompts for login
					// only when the page is the viewer's own id.
					if (errorCode != 1100008) {
						if (curUserId == targetUserId) {
							isAllLogin(true);
						}
					} else {
						com.zaltatro.fanxing.util.NetworkUtil.showNetworkError(getActivity());
					}
					Logger.warn("devlog", "Failed code =" + errorCode);
				}
			}
		});
	}

	private void requestUserInfoByKgId() {
		if (showDialog) {
			Logger.debug("InformationFragment", "requestLoadUserInformation，sendEmptyMessage(SHOW_DIALOG)");
			dialogHandler.sendEmptyMessage(0);
			showDialog = false;
		}
		Logger.debug("InformationFragment", "requestLoadUserInformationByKgId");
		// Looks up by guestKgId with user id 0; updateUserViews then learns targetUserId from the
		// response.
		new UserInfoProtocol(getActivity()).fetch(guestKgId, 0, viewerMode, new UserInfoProtocol.UserInfoCallback() {

			@Override
			public void onSuccess(SGetUserInfo data) {
				Logger.debug("devtrace", "success");
				bindClickListeners();
				updateUserViews(data, false);
				copyInfo(data);
				infoLoaded = true;
				loadMvList((int) data.getUserId());
			}

			@TargetApi(17)
			@Override
			public void onError(int errorCode, String errorMessage, ProtocolError error) {
				dialogHandler.sendEmptyMessage(1);
				Logger.debug("devtrace", "fail");
				if (ErrorCodes.isMessageError(errorCode)) {
					showKickDialog(errorMessage);
				} else {
					// Any non-message error replaces the loading view with the refresh text and
					// clears the title.
					loadingView.setVisibility(View.GONE);
					refreshTextLayout.setVisibility(View.VISIBLE);
					refreshText.setText("Ta很懒，没有留下任何信息");

					setTitleText(nicknameText, "");

					// For error 1111002, the no-data image is added and the activity title
					// background is reset to the skin line.
					if (errorCode == 1111002) {
						refreshTextLayout.setVisibility(View.VISIBLE);
						refreshOuter.setVisibility(View.VISIBLE);
						refreshImage.setImageResource(R.drawable.fx_no_data);
						refreshImage.setVisibility(View.VISIBLE);
						getActivity().findViewById(R.id.fx_user_info_title_bg).setBackgroundResource(R.drawable.skin_line);
						getTitleDelegate().setMsgCenterVisible(false);
					} else {
						if (errorCode != 1100008) {
							if (curUserId == targetUserId) {
								isAllLogin(true);
							}
						} else {
							com.zaltatro.fanxing.util.NetworkUtil.showNetworkError(getActivity());
						}
						Logger.warn("devlog", "Failed code =" + errorCode);
					}
				}
			}
		});
	}

	private void showKickDialog(String errorMessage) {
		String confirmText = mActivity.getString(R.string.know);
		// No cancel text is passed; OK dismisses the dialog and finishes the activity, while
		// cancel only dismisses.
		com.zaltatro.fanxing.util.DialogUtils.showConfirmDialog(mActivity, errorMessage, confirmText, null, new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {

			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
				mActivity.finish();
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	public void requestFollow(final boolean isSpecialRequest) {
		// Not logged in and not special: closes the wait dialog and re-enables the follow button.
		// Special but not logged in: also prompts for login.
		if (GlobalUser.isLogin() || isSpecialRequest) {
			if (!GlobalUser.isLogin()) {
				setFollowEnabled(false);
				dialogHandler.sendEmptyMessage(1);
				isAllLogin(true);
			} else {
				// Shows the wait dialog unless one is already showing.
				if (waitDialog == null || (waitDialog != null && !waitDialog.isShowing())) {
					dialogHandler.sendEmptyMessage(0);
				}
				new FollowStateProtocol(getActivity()).queryFollowState(GlobalUser.getFanxingId(), targetUserId, new FollowStateProtocol.FollowStateCallback() {

					@Override
					public void onSuccess(SGetIsFollow data) {
						// Already followed and special: asks to confirm. The OK button keeps the
						// follow, the cancel button runs cancelFollow, and any dismissal
						// re-enables the button.
						if (1 == data.getIsFollow()) {
							followed = true;
							if (isSpecialRequest) {
								com.zaltatro.fanxing.util.DialogUtils.showConfirmDialog(mActivity, mActivity.getString(R.string.fx_unfollow_confirm), "继续关注", "不再关注",
										new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {

											@Override
											public void onOKClick(Dialog dialog) {
												dialog.dismiss();
												setFollowEnabled(false);
												dialogHandler.sendEmptyMessage(1);
											}

											@Override
											public void onCancelClick(Dialog dialog) {
												dialog.dismiss();
												cancelFollow();
											}
										}).setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										setFollowEnabled(false);
									}
								});
							} else {
								dialogHandler.sendEmptyMessage(1);
								updateFollowState(FollowState.FLLOWED);
							}

						} else {
							followed = false;
							// Not followed and special: follows straight away as a friend or as an
							// anchor, depending on roomId.
							if (isSpecialRequest) {
								followFansCheck();
							} else {
								dialogHandler.sendEmptyMessage(1);
								updateFollowState(FollowState.UNFLLOW);
							}
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage, ProtocolError error) {
						dialogHandler.sendEmptyMessage(1);
						if (errorMessage != null) {
							Logger.info("InformationFragment", errorMessage + "-" + error);
							messageToast = ToastUtils.makeToast(getActivity(), errorMessage);
						}
						setFollowEnabled(false);
					}
				});
			}
		} else {
			dialogHandler.sendEmptyMessage(1);
			setFollowEnabled(false);
		}
	}

	/**
	 * Acts on the cached `followed` flag without asking the server first. It is shared by the
	 * follow layout, the bottom bar and dialogHandler code 2.
	 */
	private void toggleFollow() {
		if (!GlobalUser.isLogin()) {
			setFollowEnabled(false);
			dialogHandler.sendEmptyMessage(1);
			isAllLogin(true);
		} else {
			if (followed) {
				// The positive button keeps the follow and the negative button unfollows; only the
				// negative button is reported before cancelFollow runs.
				com.zaltatro.fanxing.util.DialogUtils.showConfirmDialog(mActivity, mActivity.getString(R.string.fx_unfollow_confirm), "继续关注", "不再关注",
						new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {

							@Override
							public void onOKClick(Dialog dialog) {
								dialog.dismiss();
								setFollowEnabled(false);
								dialogHandler.sendEmptyMessage(1);
							}

							@Override
							public void onCancelClick(Dialog dialog) {
								UmsReporter.report(mActivity, "fx_click_guestfx_btm_cancelconcern", "1");
								dialog.dismiss();
								cancelFollow();
							}
						}).setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						setFollowEnabled(false);
					}
				});
			} else {
				followFansCheck();
			}
		}
	}

	/**
	 * The only caller in this class passes false, after a login, to sync the state without
	 * toggling.
	 */
	private void checkFollowStatus(final boolean toggle) {
		if (!GlobalUser.isLogin()) {
			dialogHandler.sendEmptyMessage(1);
			setFollowEnabled(false);
		} else {
			new FollowStateProtocol(getActivity()).queryFollowState(GlobalUser.getFanxingId(), targetUserId, new FollowStateProtocol.FollowStateCallback() {

				@Override
				public void onSuccess(SGetIsFollow data) {
					// Set as soon as the server answers, so the result intent reports the follow
					// state even when nothing changed.
					followChanged = true;
					int result = data.getIsFollow();
					if (toggle) {
						dialogHandler.sendEmptyMessage(2);
					}
					if (1 == result) {
						followed = true;
						dialogHandler.sendEmptyMessage(1);
						updateFollowState(FollowState.FLLOWED);
					} else {
						followed = false;
						dialogHandler.sendEmptyMessage(1);
						updateFollowState(FollowState.UNFLLOW);
					}
				}

				@Override
				public void onError(int errorCode, String errorMessage, ProtocolError error) {
					dialogHandler.sendEmptyMessage(1);
					if (errorMessage != null) {
						Logger.info("InformationFragment", errorMessage + "-" + error);
						messageToast = ToastUtils.makeToast(getActivity(), errorMessage);
					}
				}
			});
		}
	}

	/**
	 * Maps FLLOWED to 1, UNFLLOW to 2 and BOTHFLLOW to 3 for updateFollowStatus, then also gives
	 * the bottom bar the enum's own value.
	 */
	private void updateFollowState(FollowState state) {
		switch (state) {
		case FLLOWED:
			updateFollowStatus(1);
			break;
		case UNFLLOW:
			updateFollowStatus(2);
			break;
		case BOTHFLLOW:
			updateFollowStatus(3);
			break;
		default:
			break;
		}
		if (bottomBar != null) {
			bottomBar.setFollowStatus(state.getValue());
		}
	}

	public void showNoMv() {
		// Hides the list and shows the no-data text inside the MV refresh area.
		myMvList.setVisibility(View.GONE);
		mvRefresh.setVisibility(View.VISIBLE);
		mvListRefreshView.setVisibility(View.VISIBLE);
		refreshTextView.setVisibility(View.VISIBLE);
		refreshTextView.setText(R.string.fx_more_mv_no_data);
	}

	public void showMvList(FxMvListEntity entity) {
		List<FxMvEntity> datas = entity.getMvList();
		// The count shows the server's total in parentheses, e.g. "(12)", even though at most the
		// fetched page is listed.
		mvCountText.setText("(" + entity.total + ")");
		if (datas != null && datas.size() > 0) {
			myMvList.setVisibility(View.VISIBLE);
			// The adapter is created once and reused with replaceData on later loads, so the list
			// keeps the same adapter across resumes.
			if (mvAdapter == null) {
				mvAdapter = new MvListAdapter(getActivity(), datas);
				myMvList.setAdapter(mvAdapter);
			} else {
				mvAdapter.replaceData(datas);
			}
			mvListRefreshView.setVisibility(View.GONE);
			mvAdapter.notifyDataSetChanged();
			// The see-all link becomes clickable only once a non-empty list has been shown.
			gotoMyMv.setOnClickListener(this);
		} else {
			showNoMv();
		}
	}

	private void followFansCheck() {
		// A room id of 0 or less follows as a friend; a positive room id follows as an anchor with
		// notification turned on.
		if (roomId <= 0) {
			followFriend();
		} else {
			followAnchor(true);
		}
	}

	private void followAnchor(final boolean toggle) {
		// true requests notifications (1); false turns them off (0).
		int setNotify = toggle ? 1 : 0;
		// The room id comes from the latest fetched profile, not from the roomId field, and is
		// captured before the request.
		final long roomId = userInfo != null && userInfo.roomId > 0 ? userInfo.roomId : 0;
		FollowProtocol protocol = new FollowProtocol(mActivity);
		protocol.setFollowNotify(targetUserId, setNotify, new FollowProtocol.FollowCallback() {

			@Override
			public void onSuccess() {
				LogUtil.debug("InformationFragment", "请求关注主播成功");
				onFollowSuccess(toggle);
				// Stores the notify choice so it can be read back from preferences.
				PrefsManager.getInstance().putBoolean("notify_checked", toggle);

				AboutMeEvent event = new AboutMeEvent(true, (int) roomId);
				EventBus.getDefault().post(event);
				followChanged = true;
				// Guest pages queue MSG_FOLLOW_REFRESH, which also posts a FollowChangeEvent;
				// other pages queue MSG_REFRESH. Both re-read the unread count for guestKgId.
				if (isFromKgGuest) {
					Message msg = workHandler.obtainMessage(MSG_FOLLOW_REFRESH);
					msg.arg1 = guestKgId;
					workHandler.sendMessage(msg);
				} else {
					Message msg = workHandler.obtainMessage(MSG_REFRESH);
					msg.arg1 = guestKgId;
					workHandler.sendMessage(msg);
				}

			}

			@Override
			public void onError(int error_code, String error_message, ProtocolError error) {
				LogUtil.debug("InformationFragment", "请求关注主播失败 code：" + error_code);
				dialogHandler.sendEmptyMessage(1);
				if (error_code != 1100008) {
					messageToast = ToastUtils.makeToast(getActivity(), error_message);
				} else {
					com.zaltatro.fanxing.util.NetworkUtil.showNetworkError(getActivity());
				}
				// A failed anchor follow leaves the result intent without follow extras.
				followChanged = false;
				setFollowEnabled(false);

			}
		});
	}

	private void followFriend() {
		final long userID = targetUserId;
		FollowProtocol protocol = new FollowProtocol(getActivity());
		protocol.followUser(curUserId, targetUserId, 1, new FollowProtocol.FollowCallback() {

			@Override
			public void onSuccess() {
				LogUtil.debug("InformationFragment", "请求关注好友成功");
				// Passes false, so the success toast is always the plain follow message.
				onFollowSuccess(false);
				FriendFollowEvent e = new FriendFollowEvent(true, (int) userID);
				EventBus.getDefault().post(e);
				if (isFromKgGuest) {
					Message msg = workHandler.obtainMessage(MSG_FOLLOW_REFRESH);
					msg.arg1 = guestKgId;
					workHandler.sendMessage(msg);
				} else {
					Message msg = workHandler.obtainMessage(MSG_REFRESH);
					msg.arg1 = guestKgId;
					workHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(int error_code, String error_message, ProtocolError error) {
				LogUtil.debug("InformationFragment", "请求关注好友失败 code：" + error_code);
				dialogHandler.sendEmptyMessage(1);
				if (error_code != 1100008) {
					messageToast = ToastUtils.makeToast(getActivity(), error_message);
				} else {
					com.zaltatro.fanxing.util.NetworkUtil.showNetworkError(getActivity());
				}
				setFollowEnabled(false);
			}
		});
	}

	private void onFollowSuccess(boolean toggle) {
		followed = true;
		followButton.setImageResource(R.drawable.fx_ic_heart_pink);
		dialogHandler.sendEmptyMessage(1);

		if (userInfo != null) {
			// Users without a room always get the plain follow toast; for room owners the message
			// depends on toggle.
			if (userInfo.roomId == 0) {
				messageToast = ToastUtils.makeToast(getActivity(), getResources().getString(R.string.liveroom_follow_success));
			} else {
				messageToast = ToastUtils.makeToast(getActivity(), getResources()
						.getString(toggle ? R.string.liveroom_follow_notice_success : R.string.liveroom_follow_success));
			}
		}

		// formatFansCount(0) adds one to userInfo.fansCount before formatting it.
		fansCount.setText(formatFansCount(0));
		followButton.setImageResource(R.drawable.fx_ic_heart_pink);
		// Refreshes the global user so the viewer's own follow count changes elsewhere.
		GlobalUser.updateUserInfo(getActivity());
		setFollowEnabled(false);

	}

	private void cancelFollow() {
		// haveRoom and roomId are captured before the request, so the success branch uses the
		// profile as it was at click time.
		final boolean haveRoom = userInfo != null && userInfo.roomId > 0;
		final long roomId = userInfo != null && userInfo.roomId > 0 ? userInfo.roomId : 0;
		final long userId = targetUserId;
		FollowProtocol protocol = new FollowProtocol(getActivity());
		protocol.followUser(curUserId, targetUserId, 0, new FollowProtocol.FollowCallback() {

			@Override
			public void onSuccess() {
				LogUtil.debug("InformationFragment", "取消关注成功");
				followed = false;
				followButton.setImageResource(R.drawable.fx_liveroom_follow_ic);
				dialogHandler.sendEmptyMessage(1);
				messageToast = ToastUtils.makeToast(getActivity(), getResources().getString(R.string.liveroom_cancel_follow_success));
				// formatFansCount(1) takes one off userInfo.fansCount.
				fansCount.setText(formatFansCount(1));
				followButton.setImageResource(R.drawable.fx_liveroom_follow_ic);
				GlobalUser.updateUserInfo(getActivity());
				setFollowEnabled(false);
				MainStateHolder.getInstance().updateState(mActivity);
				// Room owners get a TaggedValue(1, 0) and an AboutMeEvent; users without a room
				// get a FriendFollowEvent instead.
				if (haveRoom) {
					TaggedValue tagged = new TaggedValue(1, Integer.valueOf(0));
					EventBus.getDefault().post(tagged);

					AboutMeEvent event = new AboutMeEvent(false, (int) roomId);
					EventBus.getDefault().post(event);

				} else {
					FriendFollowEvent e = new FriendFollowEvent(false, (int) userId);
					EventBus.getDefault().post(e);
				}

				followChanged = true;
				updateFollowState(FollowState.UNFLLOW);
				// Guest pages also post FollowChangeEvent with state 2 and count -1.
				if (isFromKgGuest) {
					Logger.debug("devtrace", "unfllow");
					EventBus.getDefault().post(new FollowChangeEvent(guestKgId, 2, -1));
				}

			}

			@Override
			public void onError(int error_code, String error_message, ProtocolError error) {
				LogUtil.debug("InformationFragment", "取消关注失败");
				dialogHandler.sendEmptyMessage(1);
				if (error_code != 1100008) {
					messageToast = ToastUtils.makeToast(getActivity(), error_message);
				} else {
					com.zaltatro.fanxing.util.NetworkUtil.showNetworkError(getActivity());
				}
				setFollowEnabled(false);
			}
		});

	}

	/**
	 * The parameter means disabled: callers pass true before a follow request and false once it
	 * has finished or failed.
	 */
	private void setFollowEnabled(boolean disabled) {
		if (disabled) {
			followStatusLayout.setClickable(false);
			followStatusLayout.setEnabled(false);
		} else {
			followStatusLayout.setClickable(true);
			followStatusLayout.setEnabled(true);
		}
	}

	// cnt 为 0 时粉丝数加一，否则减一
	private String formatFansCount(int cnt) {
		if (userInfo.fansCount == 0) {
			formatCount(0);
		}
		if (cnt == 0) {
			// Example: fansCount 99999 with cnt 0 becomes 100000, and formatCount turns that into
			// "10万".
			userInfo.fansCount++;
		} else {
			userInfo.fansCount--;
		}
		lastFansDelta = cnt;
		Logger.info("InformationFragment", "getAndUpdateCount->--" + cnt + "," + userInfo.fansCount);
		return formatCount(userInfo.fansCount);
	}

	private boolean isSelfPage(int mode) {
		// Mode 0 is the viewer's own page; any other value is treated as another user's page.
		return mode == 0;
	}

	private void bindUserInfo(FxUserInfoEntity info) {
		// Only the viewer's own page is bound from FxUserInfoEntity; other pages are filled only
		// by updateUserViews.
		if (!isSelfPage(viewerMode)) {
			return;
		}
		try {
			setTitleText(nicknameText, info.nickName);
			updateSexIcon(sexIcon, info.sex);
			// Uses userLogoM6, which copyUserInfo copies only outside guest mode.
			loadUserLogo(headImage, info.userLogoM6, R.drawable.fx_icon_user_default_160);
			updateCounts(fansCount, caresCount, info.fansCount, info.followCount);
			updateStarCardView();

			if (!isSelfPage(viewerMode)) {
				setCoinText((int) info.coin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateUserViews(SGetUserInfo info, boolean fromCache) {
		// Any exception is printed and the remaining steps are skipped, which leaves some views
		// showing earlier data.
		try {
			refreshContent.setVisibility(View.GONE);
			if (isSelfPage(viewerMode)) {
				// The viewer's own fresh profile is also pushed into GlobalUser.
				copyUserInfo(info);
				GlobalUser.updateUserInfo(userInfo);
			}

			Logger.info("InformationFragment", "updateUserInformationViews->");
			titleText.setText(info.getNickName());
			copyUserInfo(info);
			if (isSelfPage(viewerMode)) {
				setTitleText(nicknameText, info.getNickName());
				updateSexIcon(sexIcon, info.getSex());
				if (isFromKgGuest) {
					loadUserLogo(taUserLogo, ImageUrlBuilder.build(info.getUserLogo()), R.drawable.icon_user_image_default);
					loadBlurBackground(ImageUrlBuilder.build(info.getUserLogo()));
				} else {
					loadUserLogo(taUserLogo, ImageUrlBuilder.build(info.getUserLogo()), R.drawable.icon_user_image_default);
					loadBlurBackground(ImageUrlBuilder.build(info.getUserLogo()));
				}
				// The logo and the blurred background both come from the built user logo URL in
				// every mode.
				updateCounts(fansCount, caresCount, info.getFansCount(), info.getFollowCount());
			} else {
				setTitleText(taNickname, info.getNickName());
				updateSexIcon(taUserSex, info.getSex());
				if (isFromKgGuest) {
					loadUserLogo(taUserLogo, ImageUrlBuilder.build(info.getUserLogo()), R.drawable.icon_user_image_default);
					loadBlurBackground(ImageUrlBuilder.build(info.getUserLogo()));
				} else {
					loadUserLogo(taUserLogo, ImageUrlBuilder.build(info.getUserLogo()), R.drawable.icon_user_image_default);
					loadBlurBackground(ImageUrlBuilder.build(info.getUserLogo()));
				}
				// Other users' pages learn guestKgId here, so the chat, unread-count and photo
				// requests that follow use the server's kugou id.
				guestKgId = (int) info.kugouId;
				Logger.info("InformationFragment", "updateUserInformationViews->2--" + info.getFansCount());
				updateCounts(taFansCount, null, info.getFansCount(), info.getFollowCount());
			}
			updateLiveState(info.getRoomId(), info.getStatus(), (int) info.getLastLiveTime());
			// Saves the logo and nickname on the helper; initBottomBar reads them back from it.
			helper.setSourceFrom(info.getUserLogo());
			helper.setSourceExtra(info.getNickName());

			// vip 为 2 显示白金VIP标记，为 1 显示普通VIP标记
			if (info.getVip() == 2) {
				vipIcon.setVisibility(View.VISIBLE);
				vipIcon.setImageResource(R.drawable.fx_ic_platina_vip);

				// 自己的页面显示隐身控制条
				if (isSelfPage(viewerMode)) {
					cloakingLayout.setVisibility(View.VISIBLE);
					Logger.info("devtest", "refresh isLook=" + info.getIsLook());
					if (info.getIsLook() == 1) {
						cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_on);
					} else {
						cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_off);
					}
				}
			} else if (info.getVip() == 1) {
				vipIcon.setImageResource(R.drawable.fx_ic_common_vip);
				vipIcon.setVisibility(View.VISIBLE);
			} else {
				vipIcon.setVisibility(View.GONE);
			}

			updateStarCardView();

			// Replaces any id from the arguments with the server's id, which the follow requests
			// use afterwards.
			targetUserId = info.getUserId();

			// Other users' pages queue an unread-count read whose result drives the follow label;
			// the own page just closes the wait dialog.
			if (!isSelfPage(viewerMode)) {
				Message msg = workHandler.obtainMessage(MSG_REFRESH);
				msg.arg1 = guestKgId;
				workHandler.sendMessage(msg);
			} else {
				dialogHandler.sendEmptyMessage(1);
			}
			// Both level infos must be non-null; a null throws inside updateLevelViews and is
			// caught here.
			updateLevelViews(info.getStartInfo(), info.getRichInfo());
			setCoinText((int) info.getCoin());

			// Both callers in this class pass false, so photos are fetched again by guestKgId.
			if (fromCache) {
				showPhotos(info.getPhotoInfo());
			} else {
				loadPhotos(guestKgId);
			}
			bindUserInfo(userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载模糊背景图片：依次查内存缓存、文件缓存，都未命中再从网络加载
	 */
	private void loadBlurBackground(final String url) {
		Observable<String> urlObservable = Observable.just(url);
		// The whole chain runs on the io scheduler. Each filter posts a cache hit to uiHandler and
		// lets only misses continue, so a hit ends the chain early.
		subscription = urlObservable.subscribeOn(Schedulers.io()).map(new Func1<String, String>() {
			@Override
			public String call(String url) {
				return BlurImageCacheUtil.getBlurCacheKey(url);
			}
		}).flatMap(new Func1<String, Observable<Bitmap>>() {
			@Override
			public Observable<Bitmap> call(String key) {
				return Observable.just(BlurImageCacheUtil.getMemoryBitmap(key));
			}
		}).filter(new Func1<Bitmap, Boolean>() {
			@Override
			public Boolean call(Bitmap bitmap) {
				if (bitmap != null) {
					Message msg = uiHandler.obtainMessage();
					msg.what = MSG_SHOW_BACKGROUND;
					msg.obj = bitmap;
					uiHandler.sendMessage(msg);
					Logger.info("InformationFragment", "memory cache hit --> " + url);
				}
				return bitmap == null;
			}
		}).map(new Func1<Bitmap, String>() {
			@Override
			public String call(Bitmap bitmap) {
				return BlurImageCacheUtil.getBlurCacheKey(url);
			}
		}).flatMap(new Func1<String, Observable<Bitmap>>() {
			@Override
			public Observable<Bitmap> call(String key) {
				return Observable.just(BlurImageCacheUtil.loadDiskBitmap(key));
			}
		}).filter(new Func1<Bitmap, Boolean>() {
			@Override
			public Boolean call(Bitmap bitmap) {
				if (bitmap != null) {
					Message msg = uiHandler.obtainMessage();
					msg.what = MSG_SHOW_BACKGROUND;
					msg.obj = bitmap;
					uiHandler.sendMessage(msg);
					Logger.info("InformationFragment", "file cache hit --> " + url);
				}
				return bitmap == null;
			}
		}).subscribe(new Action1<Bitmap>() {
			@Override
			public void call(Bitmap bitmap) {
				// The message is taken from uiHandler's pool but sent through workHandler, which
				// makes workHandler its target.
				Message message = uiHandler.obtainMessage();
				message.what = MSG_LOAD_IMAGE;
				message.obj = url;
				workHandler.sendMessage(message);
				Logger.warn("InformationFragment", "no cache hit, start to load image from network.");
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable throwable) {
				Logger.warn("InformationFragment", "deal with blur image failed.");
			}
		});
	}

	private void loadPhotos(int id) {
		// Errors are ignored, so a failed request leaves the photos from the last successful load.
		PhotoListProtocol protocol = new PhotoListProtocol(getActivity());
		protocol.queryPhotoList(id, new PhotoListProtocol.PhotoListCallback() {

			@Override
			public void onSuccess(SPhotoInfoModel data) {
				Logger.debug("devtrace", "photo success");
				if (data != null) {
					showPhotos(data.getPhotoInfo());
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage, ProtocolError error) {

			}
		});
	}

	private void showPhotos(List<PhotoInfoModel> photoList) {
		if (photoList == null || photoList.size() == 0) {
			photosLayout.setVisibility(View.GONE);
			noPhotoText.setVisibility(View.VISIBLE);

			// Empty or missing list: hides the grid and shows the own or other no-photo text; on
			// other pages the container also stops taking clicks.
			if (isSelfPage(viewerMode)) {
				noPhotoText.setText(mActivity.getString(R.string.my_photos_nodata));
			} else {
				noPhotoText.setText(mActivity.getString(R.string.ta_photos_nodata));
				photosContainer.setClickable(false);
			}
			return;
		} else {
			photosLayout.setVisibility(View.VISIBLE);
			noPhotoText.setVisibility(View.GONE);
			loadPhotoThumbs(photoList);
		}
	}

	private void loadPhotoThumbs(List<PhotoInfoModel> photoList) {
		ImageLoader imageLoader = ImageLoadController.getImageLoader();
		// Each of the four slots shows the photo at its index if there is one, or hides the image
		// and makes its outer frame invisible so the row keeps its spacing. For example, two
		// photos fill slots 0 and 1 and hide slots 2 and 3.
		if (photoList != null && photoList.size() > 0) {
			photos[0].setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
			photos[0].setImageUrl(photoList.get(0).getUrl(), imageLoader);
			photos[0].setVisibility(View.VISIBLE);
		} else {
			photos[0].setVisibility(View.GONE);
			photoOuters[0].setVisibility(View.INVISIBLE);
		}
		if (photoList != null && photoList.size() > 1) {
			photos[1].setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
			photos[1].setImageUrl(photoList.get(1).getUrl(), imageLoader);
			photos[1].setVisibility(View.VISIBLE);
		} else {
			photos[1].setVisibility(View.GONE);
			photoOuters[1].setVisibility(View.INVISIBLE);
		}
		if (photoList != null && photoList.size() > 2) {
			photos[2].setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
			photos[2].setImageUrl(photoList.get(2).getUrl(), imageLoader);
			photos[2].setVisibility(View.VISIBLE);
		} else {
			photos[2].setVisibility(View.GONE);
			photoOuters[2].setVisibility(View.INVISIBLE);
		}
		if (photoList != null && photoList.size() > 3) {
			photos[3].setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
			photos[3].setImageUrl(photoList.get(3).getUrl(), imageLoader);
			photos[3].setVisibility(View.VISIBLE);
		} else {
			photos[3].setVisibility(View.GONE);
			photoOuters[3].setVisibility(View.INVISIBLE);
		}

		// 自己的页面在末尾显示添加照片的占位图
		int photoSize = photoList.size();
		// With two photos on the own page, slot 2 gets the plus image as its default and a null
		// URL, so the default is what it displays.
		if (photoSize < 4 && isSelfPage(viewerMode)) {
			photos[photoSize].setDefaultImageResId(R.drawable.fx_ic_img_plus);
			photos[photoSize].setImageUrl(null, imageLoader);
			photos[photoSize].setVisibility(View.VISIBLE);
		}
	}

	private void updateStarCardView() {
		// Reads starCard and isGift from GlobalUser rather than from the fetched profile, and
		// shows the button only on the own page.
		if (GlobalUser.getUserInfo().starCard == 1 && isSelfPage(viewerMode)) {
			starCardButton.setVisibility(View.VISIBLE);

			if (GlobalUser.getUserInfo().isGift == 1) {
				starCardButton.setImageResource(R.drawable.fx_icon_star_gift_checked);
			} else {
				starCardButton.setImageResource(R.drawable.fx_icon_star_gift);
			}
		} else {
			starCardButton.setVisibility(View.GONE);
		}
	}

	private void copyUserInfo(SGetUserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		if (this.userInfo == null) {
			this.userInfo = FxUserInfoEntity.newEmptyInstance();
		}

		this.userInfo.userId = userInfo.getUserId();
		this.userInfo.kugouId = userInfo.getKugouId();
		this.userInfo.userName = userInfo.getUserName();
		this.userInfo.nickName = userInfo.getNickName();
		this.userInfo.userLogo = userInfo.getUserLogo();
		// Guest mode keeps whatever userLogoM6 was there before.
		if (!isFromKgGuest) {
			this.userInfo.userLogoM6 = userInfo.getUserLogoM();
		}
		this.userInfo.sex = userInfo.getSex();
		this.userInfo.coin = userInfo.getCoin();
		this.userInfo.constellation = userInfo.getConstellation();
		this.userInfo.roomId = userInfo.getRoomId();
		this.userInfo.liveTimes = userInfo.getLiveTimes();
		this.userInfo.starLevel = userInfo.getStarLevel();
		this.userInfo.richLevel = userInfo.getRichLevel();
		this.userInfo.followCount = userInfo.getFollowCount();
		this.userInfo.fansCount = userInfo.getFansCount();
		this.userInfo.messageCount = userInfo.getMessageCount();
		this.userInfo.location = userInfo.getLocation();
		this.userInfo.status = userInfo.getStatus();
		this.userInfo.vip = userInfo.getVip();
		this.userInfo.starCard = userInfo.getStarCard();
		this.userInfo.isLook = userInfo.getIsLook();
		this.userInfo.isGift = userInfo.getIsGift();
	}

	private void setCoinText(int coin) {
		moneyCount.setText(String.valueOf(coin));
	}

	private void updateLevelViews(StarInfo startInfo, RichInfo richInfo) {
		// The current logos use the previous level for the current threshold value, and the next
		// logos use the level for that same value.
		int temp = UserLevelUtil.getPrevRichLevel(richInfo.getRichCurValue());
		curRichLevelLogo.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), temp));
		taUserRich.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), temp));

		temp = UserLevelUtil.getPrevStarLevel((long) startInfo.getStarCurValue());
		curStarLevelLogo.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), temp));
		taUserStar.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), temp));

		int num = startInfo.getStarCurValue();
		// A next value of 0 is replaced by 1. Progress is (value - cur) * 100 / (next - cur): cur
		// 1000, next 3000 and value 2000 give 50. A zero gap gives 0, and negative results are
		// clamped to 0.
		int total = startInfo.getStarNextValue() == 0 ? 1 : startInfo.getStarNextValue();
		int diff = total - startInfo.getStarCurValue();
		int star = diff == 0 ? 0 : (int) ((startInfo.getStarValue() - startInfo.getStarCurValue()) * 100d / diff);
		if (star < 0) {
			star = 0;
		}
		starLevelProgress.setProgress(star);
		int starLevel = UserLevelUtil.getStarLevel((long) num);
		nextStarLevelLogo.setImageResource(UserLevelUtil.getStarLevelResId(getActivity(), starLevel));

		num = richInfo.getRichCurValue();
		total = richInfo.getRichNextValue() == 0 ? 1 : richInfo.getRichNextValue();
		diff = total - richInfo.getRichCurValue();
		// Same formula as for the star progress. For example, cur 0, next 500 and value 125 give
		// 25.
		int rich = diff == 0 ? 0 : (int) ((richInfo.getRichValue() - richInfo.getRichCurValue()) * 100d / diff);
		if (rich < 0) {
			rich = 0;
		}
		richLevelProgress.setProgress(rich);
		int richLevel = UserLevelUtil.getRichLevel(num);
		nextRichLevelLogo.setImageResource(UserLevelUtil.getRichLevelResId(getActivity(), richLevel));

		bindRichLevel(richInfo, richValueText);
		bindStarLevel(startInfo, starValueText);

	}

	private void updateLiveState(long roomId, int status, int lastLiveTime) {
		// Only other users' pages show live state; the own page leaves these views alone.
		if (!isSelfPage(viewerMode)) {
			String liveTime = null;
			if (1 == status) {
				liveTime = getResources().getString(R.string.ta_information_state_live);
				liveStateText.setText(liveTime);
				taOnlineTime.setText(liveTime);
				rightImage.setVisibility(View.VISIBLE);
				taRoomDisabled = false;
			} else if (lastLiveTime > 0) {
				rightImage.setVisibility(View.GONE);
				liveTipText.setText(R.string.ta_information_state_last_live);
				liveTime = DateUtils.formatUnixTime("" + lastLiveTime, "yyyy-MM-dd HH:mm:ss");
				String curTime = DateUtils.getCurrentTimeOrEmpty("yyyy-MM-dd HH:mm:ss");
				liveTime = DateUtils.getTimeAgo(liveTime, curTime, 30);
				liveStateText.setText(liveTime);
				taOnlineTime.setText("上次直播：" + liveTime);
				getActivity().findViewById(R.id.click_ta_room).setBackgroundDrawable(null);
				taRoomDisabled = true;
			} else {
				rightImage.setVisibility(View.GONE);
				taOnlineTime.setText(getString(R.string.ta_information_state_notlive));
				liveStateText.setText(R.string.ta_information_state_notlive);
				getActivity().findViewById(R.id.click_ta_room).setBackgroundDrawable(null);
				taRoomDisabled = true;
			}
			// No room (0 or less) hides the room views and disables the row no matter which live
			// state was chosen above.
			if (roomId <= 0) {
				liveStateText.setVisibility(View.GONE);
				taOnlineTime.setVisibility(View.GONE);
				taRoomView.setVisibility(View.GONE);
				taRoomView.setBackgroundDrawable(null);
				rightImage.setVisibility(View.GONE);
				taRoomDisabled = true;
			} else {
				liveStateText.setVisibility(View.VISIBLE);
				taOnlineTime.setVisibility(View.VISIBLE);
				taRoomId.setText("房号:" + roomId);
				taRoomView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The texts go to the fansCount and caresCount fields; fansView is not read, and caresView
	 * only decides whether the cares text is set.
	 */
	private void updateCounts(TextView fansView, TextView caresView, int fans, int cares) {

		fansCount.setText(formatCount(fans));
		if (caresView != null) {
			caresCount.setText(formatCount(cares));
		}
		if (taFansCount != null) {
			taFansCount.setText(getResources().getString(R.string.fans) + "：  " + formatCount(fans));
		}
		if (followCountText != null) {
			followCountText.setText(formatCount(cares));
		}
		if (fansCountText != null) {
			fansCountText.setText(formatCount(fans));
		}
	}

	private String formatCount(int count) {
		String countStr;
		// Below 100000 the count is shown as is. Above that it is shown in units of 10000 with one
		// decimal and ".0" dropped: 123456 gives "12.3万" and 150000 gives "15万".
		if (count < 100000) {
			countStr = String.valueOf(count);
		} else {
			countStr = String.format("%.1f", count / 10000.0);
			if (countStr.endsWith("0")) {
				countStr = countStr.split("\\.")[0];
			}
			countStr += "万";
		}
		return countStr;
	}

	private void loadUserLogo(NetworkImageView view, String url, int defaultResId) {
		view.setDefaultImageResId(defaultResId);
		// Logos are shown round, with defaultResId appearing until the URL loads or when it is
		// empty.
		view.setImageRound(true);
		// 系统默认头像不加载
		url = ImageUrlUtil.format(url).equals("http://images.example/defaults/system.gif") ? "" : url;
		view.setImageUrl(url, ImageLoadController.getImageLoader());

	}

	private void setTitleText(TextView textView, String title) {
		// The text view always gets the nickname, but the own page's title is a fixed resource
		// string.
		boolean isSelfPage = isSelfPage(viewerMode);
		String text = title;
		textView.setText(title);
		if (isSelfPage) {
			text = getString(R.string.my_information_host_status_title);
		}
		if (hasTitle) {
			getTitleDelegate().setTitle(text);
		} else if (!hasTitle && titleCallback != null) {
			titleCallback.onTitleChanged(text);
		}
	}

	public void setTitleCallback(TitleCallback callback) {
		this.titleCallback = callback;
	}

	private void updateSexIcon(ImageViewCompat imageView, int sex) {
		switch (sex) {
		// 0 hides the icon, 1 and 2 pick the male or female icon, and any other value is logged
		// and leaves the icon as it was.
		case 0:
			imageView.setVisibility(View.GONE);
			break;
		case 1:
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.fx_male);
			break;
		case 2:
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.fx_female);
			break;
		default:
			Logger.info("updateSexView error index:" + sex);
			break;
		}
	}

	private void openEditInfo() {
		Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
		intent.putExtra("cur_user_id", curUserId);
		startActivity(intent);
	}

	private void openPhotoList() {
		// Passes the logged-in id, the profile id, the name and the room so the photo screen knows
		// whose photos these are.
		Intent intent = new Intent(mActivity, PhotoListActivity.class);
		intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
		intent.putExtra("target_user_id", targetUserId);
		intent.putExtra("star_name", starName);
		intent.putExtra("room_id", roomId);
		startActivity(intent);
	}

	private void openFans() {
		Intent intent = new Intent(getActivity(), InformationFansActivity.class);
		intent.putExtra("uid", GlobalUser.getFanxingId());
		startActivity(intent);
	}

	private void openFollows() {
		Intent intent = new Intent(getActivity(), InformationFollowActivity.class);
		intent.putExtra("uid", GlobalUser.getFanxingId());
		startActivity(intent);
	}

	private void openRecharge() {
		final Bundle arguments = getArguments();
		// EXTRA_FROM_ACTIVITY from the arguments, or false if there are none, decides how the
		// recharge page is launched.
		FansProfileLauncher.launch(this, arguments != null ? arguments.getBoolean("EXTRA_FROM_ACTIVITY", false) : false, RechargeFragment.class, null);
	}

	private void showLogoPreview() {
		// Without a logo URL there is nothing to preview, so the method returns without showing a
		// dialog.
		if (userInfo == null || userInfo.userLogo == null || TextUtils.isEmpty(userInfo.userLogo)) {
			return;
		}
		Dialog dialog = new Dialog(getActivity(), R.style.fx_upload_photo_dialog);
		View contentView = inflater.inflate(R.layout.fx_user_logo_preview_dialog, null);
		int screenWidth = DensityUtil.getScreenWidth(getActivity());
		// The preview is a square 20 px narrower than the screen: a 1080 px screen gives 1060 by
		// 1060.
		int width = screenWidth - 20;

		GifImageView previewLogo = (GifImageView) contentView.findViewById(R.id.preview_logo);
		ViewGroup.LayoutParams layoutParams = previewLogo.getLayoutParams();
		layoutParams.height = width;
		layoutParams.width = width;
		previewLogo.setLayoutParams(layoutParams);

		ImageLoadController.getImageLoader().displayImage(userInfo.userLogo, previewLogo, getResources().getDrawable(R.drawable.fx_livehall_item_default_bg));
		dialog.setContentView(contentView);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void openSystemMessage() {
		Intent intent = new Intent(getActivity(), UserMessageActivity.class);
		intent.putExtra("EXTRA_FROM_ACTIVITY", true);
		intent.putExtra("hasNewMsg", hasMsg);
		startActivity(intent);
	}

	private void openMountPage() {
		Bundle bundle = getArguments();
		FansProfileLauncher.launch(this, bundle != null ? bundle.getBoolean("EXTRA_FROM_ACTIVITY", false) : false, MountFragment.class, null);
	}

	private void enterRoom() {
		if (userInfo != null) {
			// Status 0 only shows a toast; otherwise, with network, the room opens by room id and
			// kugou id and this fragment finishes.
			if (userInfo.status == 0) {
				messageToast = ToastUtils.showToast(getActivity(), R.string.ta_information_state_notlive);
			} else if (com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(getActivity())) {
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.roomId = (int) userInfo.roomId;
				roomInfo.kugouId = userInfo.kugouId;
				roomInfo.liveStatus = userInfo.status;
				new EnterProxyBuilder(getActivity(), (int) userInfo.roomId, Source.KAN_CLASS).setKugouId(userInfo.kugouId)
						.setLiveStatus(userInfo.status).build().enter();
				finish();
			}
		}
	}

	private void sendStarCard() {
		if (isAllLogin(true)) {
			// Assigns waitDialog, which later dialogHandler code 0 and 1 messages also act on.
			waitDialog = DialogUtils.showMessageDialogById(getActivity(), R.string.waiting);
			new GetCardGiftProtocol(getActivity()).fetchCardGift(curUserId, new GetCardGiftProtocol.GetCardGiftCallback() {

				@Override
				public void onSuccess(SGetCardGiftModel data) {
					GlobalUser.updateUserInfo(mActivity);
					waitDialog.dismiss();
					// Both tips are toasted when present, and the second toast replaces the stored
					// messageToast.
					String tip = data.getGiftTips();
					if (!TextUtils.isEmpty(tip)) {
						messageToast = ToastUtils.makeToast(getActivity(), tip);
					}
					tip = data.getLuckGiftTip();
					if (!TextUtils.isEmpty(tip)) {
						messageToast = ToastUtils.makeToast(getActivity(), tip);
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
					waitDialog.dismiss();
					if (errorCode == 1100008) {
						com.zaltatro.fanxing.util.NetworkUtil.showNetworkError(getActivity());
					} else if (!TextUtils.isEmpty(errorMessage)) {
						Logger.info("InformationFragment", errorMessage + "-" + error);
						messageToast = ToastUtils.makeToast(getActivity(), errorMessage);
					}
				}
			});
		}
	}

	private void toggleCloaking() {
		// Only platinum VIP (vip 2) can toggle. Any non-zero isLook becomes 0, and 0 becomes 1.
		if (isAllLogin(true) && userInfo.vip == 2) {
			cloakState = userInfo.isLook != 0 ? 0 : 1;
			Logger.info("devtest", "isLook before = " + GlobalUser.getUserInfo().isLook);
			waitDialog = DialogUtils.showMessageDialogById(getActivity(), R.string.waiting);
			new StatusUpdateProtocol(getActivity()).updateStatus(cloakState, new StatusUpdateProtocol.Callback() {

				@Override
				public void onSuccess(Boolean result) {
					if (result) {
						waitDialog.dismiss();
						if (cloakState == 1) {
							cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_on);
						} else {
							cloakingImage.setImageResource(R.drawable.fx_ic_cloaking_off);
						}
						GlobalUser.updateUserInfo(getActivity());
						// Stores the new value locally so the next toggle flips from it.
						userInfo.isLook = cloakState;
					} else {
						messageToast = ToastUtils.makeToast(getActivity(), "设置失败");
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
					waitDialog.dismiss();
					if (errorCode != 1100008) {
						messageToast = ToastUtils.makeToast(getActivity(), errorMessage);
					} else {
						com.zaltatro.fanxing.util.NetworkUtil.showNetworkError(getActivity());
					}
				}
			});
		}
	}

	public void onEventMainThread(PhotoGalleyEvent e) {
		// Refetches the profile after an upload or a save, and after a delete that leaves fewer
		// than 4 photos, since the page shows at most four.
		if (e != null && !TextUtils.isEmpty(e.method)) {
			if ("delete".equals(e.method) && e.param != null && e.param instanceof Integer) {
				int count = (Integer) e.param;
				if (count < 4) {
					requestUserInfo();
				}
			} else if ("upload".equals(e.method)) {
				requestUserInfo();
			} else if ("save".equals(e.method) && e.param != null && e.param instanceof PhotoInfoEntity) {
				requestUserInfo();
			}
		}
	}

	public void onEventMainThread(RechargeEvent e) {
		if (e != null) {
			// Reads the balance from GlobalUser, not from the event.
			setCoinText((int) GlobalUser.getUserInfo().coin);
		}
	}

	@Override
	protected void onReceiveUserInfoChanged() {
		FxUserInfoEntity info = GlobalUser.getUserInfo();
		LogUtil.debug("InformationFragment", "receiveUserInfoChanged followCount=" + info.followCount);
		LogUtil.debug("InformationFragment", "receiveUserInfoChanged fansCount=" + info.fansCount);
		// Rebinds from the global profile only while logged in; bindUserInfo itself ignores other
		// users' pages.
		if (GlobalUser.isLogin()) {
			bindUserInfo(info);
		}
	}

	public void onEventMainThread(LoginSuccessEvent e) {
		if (e != null) {
			LogUtil.debug("InformationFragment", "登陆成功");
			// After login, other users' pages re-query the follow state without toggling it and
			// let the next profile request show the wait dialog again.
			curUserId = GlobalUser.getFanxingId();
			if (!isSelfPage(viewerMode)) {
				showDialog = true;
				checkFollowStatus(false);
			}
		}
	}

	public void onEventMainThread(UpdateRedDotEvent e) {
		if (e != null) {
			// Only the exact method strings SHOW_RED_DOT and HIDE_RED_DOT change the red dot.
			if (e.method.equals("SHOW_RED_DOT")) {
				systemMessageImage.setVisibility(View.VISIBLE);
			} else if (e.method.equals("HIDE_RED_DOT")) {
				systemMessageImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onViewCreated before the title is set up.
		outState.putBoolean("hasTitle", hasTitle);
		super.onSaveInstanceState(outState);
	}

	@Override
	public Intent getResultIntent() {
		Intent intent = new Intent();
		// Without a follow change the returned intent has no extras.
		if (followChanged) {
			intent.putExtra("Follow", followed ? 1 : 0);
			intent.putExtra("StarId", targetUserId);
		}
		return intent;
	}

	public int getUnreadCount(int kgfriendId) {
		MessageCenter center = new MessageCenter();
		// Builds a new MessageCenter on each call and runs on the work thread; a null count gives
		// 0.
		MessageCount count = center.getCount(kgfriendId, 0);
		return count != null ? count.count : 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// A picked URI is accepted if it ends in .jpg, .png or .jpeg, or contains
						// "media"; anything else gets a toast and no crop.
						if (!uri.toString().toLowerCase().endsWith(".jpg") && !uri.toString().toLowerCase().endsWith(".png") && !uri.toString().toLowerCase().endsWith(".jpeg")
								&& !uri.toString().toLowerCase().contains("media")) {
							ToastUtils.makeToast(mActivity, "请选择图片");
							break;
						}
						Intent intent = PhotoPicker.createIntent(getActivity());
						intent.setData(data.getData());
						startActivityForResult(intent, 13);
						break;
					}
				}
				// Returns when the data or the URI is missing, which skips the uploadDialog
				// dismissal at the end.
				return;
			case 12:
				// Camera result: cropped only while PhotoPicker.pending is set and the temp file
				// exists; pending is cleared after the crop starts.
				if (PhotoPicker.pending && FileUtils.exists(PhotoPicker.tempPath)) {
					Intent intent = PhotoPicker.createIntent(getActivity());
					intent.setData(Uri.fromFile(new MediaFile(PhotoPicker.tempPath)));
					startActivityForResult(intent, 13);
					PhotoPicker.pending = false;
				}
				break;
			case 13:
				if (data == null) {
					return;
				}

				Bitmap bitmap = null;
				// 取出返回的数据
				final String action = data.getAction();
				// An "inline-data" action means the bitmap is in the "data" extra; any other
				// action string is parsed as a URI and loaded through MediaStore. A failed load is
				// logged and leaves bitmap null.
				if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
					Bundle extras = data.getExtras();
					bitmap = (Bitmap) extras.get("data");
				} else {
					final Uri photoUri = Uri.parse(action == null ? "" : action);
					try {
						bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
					} catch (Exception e) {
						Logger.info(e.getMessage());
					}
				}
				// The rounded avatar is kept for onUserInfoUpdated, while the unrounded bitmap is
				// the one uploaded.
				avatarBitmap = ImageUtil.toRoundedCorners(bitmap, headImage.getWidth());
				uploadBitmap(bitmap);
				break;
			default:
				break;
			}
		}
		// Runs for every result, including non-OK ones, except where the switch returns early.
		if (null != uploadDialog && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	@Override
	protected void onUserInfoUpdated(int what) {
		// After an avatar edit (type 1), shows the new avatar at once and queues it for blurring
		// as the background. No "key" is put in the message data, so the blurred result is not
		// cached.
		if (editUserInfo.type == 1 && avatarBitmap != null) {
			headImage.setImageDrawable(new BitmapDrawable(getResources(), avatarBitmap));
			Message msg = uiHandler.obtainMessage();
			msg.what = MSG_LOAD_BITMAP;
			msg.obj = avatarBitmap;
			workHandler.sendMessage(msg);
		}
	}

	public void copyInfo(SGetUserInfo data) {
		starName = data.getNickName();
		// Keeps the server's name, room, user id and fans total for the photo, follow and
		// result-intent paths.
		roomId = data.getRoomId();
		targetUserId = data.getUserId();
		fansTotal = data.getFansCount();
	}

	// 1 已关注，3 互相关注，其他为未关注
	private void updateFollowStatus(int status) {
		// The same status value also goes to the bottom bar and to helper.setTargetUserId; any
		// value other than 1 or 3 maps to 2.
		switch (status) {
		case 1:
			followed = true;
			followText.setText("已关注");
			followStatusIcon.setImageResource(R.drawable.fx_info_followed);
			if (bottomBar != null) {
				bottomBar.setFollowStatus(1);
			}
			if (helper != null) {
				helper.setTargetUserId(1);
			}
			break;
		case 3:
			followed = true;
			followText.setText("互相关注");
			followStatusIcon.setImageResource(R.drawable.fx_follow_each_other);
			if (bottomBar != null) {
				bottomBar.setFollowStatus(3);
			}
			if (helper != null) {
				helper.setTargetUserId(3);
			}
			break;
		default:
			followed = false;
			followText.setText("关注");
			followStatusIcon.setImageResource(R.drawable.fx_info_unfollow);
			if (bottomBar != null) {
				bottomBar.setFollowStatus(2);
			}
			if (helper != null) {
				helper.setTargetUserId(2);
			}
			break;
		}
	}

	@Override
	protected Bitmap createBlurredBackground(int blurHeight) {
		// p is the blur height as a share of the screen height: 540 on a 1920 px screen gives
		// 0.28125.
		final float p = blurHeight / (float) NetworkUtils.getScreenSize(getActivity())[1];
		LogUtil.warn("dialog8", "p = " + p);
		Bitmap bmp = SkinManager.getInstance().getBitmap(SkinResources.DEFAULT_BACKGROUND);
		// Falls back to converting the skin drawable when no bitmap form of the default background
		// is available.
		if (bmp == null) {
			Drawable drawable = SkinManager.getInstance().getDrawable(SkinResources.DEFAULT_BACKGROUND);
			bmp = BitmapUtil.toBitmap(drawable);
		}
		LogUtil.warn("dialog8", "bmp = " + bmp);
		bmp = BitmapUtil.scaleCrop(bmp, p, 0.25f, 0.25f);
		// The scaled crop is blurred with radius 20.
		bmp = BitmapUtil.blur(bmp, 20, true);
		return bmp;
	}

	private Bitmap loadBlurSource(Object obj) {
		Bitmap result = null;
		try {
			Bitmap bmp = null;
			if (obj != null) {
				bmp = (Bitmap) obj;
			}
			// A null obj, as sent by the image error path, uses the default skin background.
			// Errors, including OutOfMemoryError, give null, and then MSG_LOAD_BITMAP shows
			// nothing.
			if (bmp == null) {
				bmp = SkinManager.getInstance().getBitmap(SkinResources.DEFAULT_BACKGROUND);
			}
			result = blurBitmap(bmp);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return result;
	}

	private Bitmap blurBitmap(Bitmap bmp) {
		// Scales the source to 210 dp high and blurs it to the screen width by 210 dp.
		int h = dp2px(getActivity(), 210);
		bmp = scaleBitmap(bmp, h);
		Bitmap resb = BlurUtils.blur(getActivity(), bmp, getScreenWidth(getActivity()), dp2px(getActivity(), 210));
		return resb;

	}

	private Bitmap scaleBitmap(Bitmap source, int targetHeight) {
		// Keeps the aspect ratio: 400x300 scaled to height 630 gives a factor of 2.1 and a result
		// of 840x630.
		float sidePercent = 1f * targetHeight / source.getHeight();
		int targetw = (int) (sidePercent * source.getWidth());
		int targeth = targetHeight;
		return BitmapUtil.resize(source, targetw, targeth);
	}

	public Looper getWorkLooper() {
		// Creates the thread and its handler only once; later calls return the same looper.
		if (workThread == null) {
			workThread = new HandlerThread("shareActivity", getThreadPriority());
			workThread.start();
			workHandler = new Handler(workThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Both refresh cases read the unread count for the id in arg1 and pass it to
					// uiHandler as MSG_STATE_CHANGED's arg1.
					case MSG_REFRESH:
						int friendKgId = msg.arg1;
						int count = getUnreadCount(friendKgId);
						Message message = uiHandler.obtainMessage(MSG_STATE_CHANGED);
						message.arg1 = count;
						uiHandler.sendMessage(message);
						break;
					case MSG_FOLLOW_REFRESH:
						int friendId = msg.arg1;
						count = getUnreadCount(friendId);
						message = uiHandler.obtainMessage(MSG_STATE_CHANGED);
						message.arg1 = count;
						uiHandler.sendMessage(message);
						EventBus.getDefault().post(new FollowChangeEvent(friendId, 1, count));
						break;
					case MSG_LOAD_BITMAP:
						Bitmap bt = loadBlurSource(msg.obj);
						if (bt != null) {
							Message m = uiHandler.obtainMessage();
							m.what = MSG_SHOW_BACKGROUND;
							m.obj = bt;
							uiHandler.sendMessage(m);
							// Only a message that carries a "key" (the image URL) stores the
							// blurred bitmap in the memory and disk caches under that URL's blur
							// key, which is what loadBlurBackground looks up next time.
							if (!TextUtils.isEmpty(msg.getData().getString("key"))) {
								String key = BlurImageCacheUtil.getBlurCacheKey(msg.getData().getString("key"));
								BlurImageCacheUtil.putMemoryBitmap(key, bt);
								BlurImageCacheUtil.putDiskBitmap(key, bt);
							}
						}
						break;
					case MSG_LOAD_IMAGE:
						// The default system avatar URL is skipped, so that case leaves the
						// background unchanged.
						if (!ImageUrlUtil.format((String) msg.obj).equals("http://images.example/defaults/system.gif")) {
							final String url = (String) msg.obj;
							ImageLoadController.getImageLoader().load((String) msg.obj, new ImageLoader.ImageListener() {
								@Override
								public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
									if (response.getBitmap() != null) {
										Message msg = uiHandler.obtainMessage();
										msg.what = MSG_LOAD_BITMAP;
										// The URL travels in the message data so that
										// MSG_LOAD_BITMAP can cache the blurred result under it.
										msg.getData().putString("key", url);
										msg.obj = response.getBitmap();
										workHandler.sendMessage(msg);
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									// An empty MSG_LOAD_BITMAP blurs the default skin background
									// instead, and the result is not cached.
									workHandler.sendEmptyMessage(MSG_LOAD_BITMAP);
								}
							});
						}
						break;
					default:
						break;
					}
				}
			};
		}
		return workThread.getLooper();
	}

	/**
	 * Passed to the HandlerThread constructor as its priority; subclasses may override it.
	 */
	protected int getThreadPriority() {
		return 10;
	}

	/**
	 * Receives the page title when the fragment runs without its own title bar (hasTitle false).
	 */
	public interface TitleCallback {
		void onTitleChanged(String title);
	}
}
