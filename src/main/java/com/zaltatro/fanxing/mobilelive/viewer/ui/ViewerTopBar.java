/*
 * Drives the viewer-side header of a mobile live room: the star's avatar, name, audience count,
 * fan and star counts, starlight value, a live-duration clock, a follow toggle with slide
 * animations, a more-menu popup, and a reconnect tip. Views are bound once in setContentView. Room
 * details come from RoomState once room info exists, and counts come from network protocols and
 * from socket events that are parsed off the UI thread and posted back to it. Actions that need
 * more than this class are sent out as numbered messages through forwardMessage. The clock,
 * reconnect and starlight Runnables post themselves on views, so onPause and destroy must remove
 * them.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.contributionlist.entity.ContributionRankMsg;
import com.zaltatro.fanxing.mobilelive.util.NumberUtil;
import com.zaltatro.fanxing.mobilelive.viewer.event.CountAndTime;
import com.zaltatro.fanxing.mobilelive.viewer.entity.EnterRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.StarLightInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.UserInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.UserStarRelInfo;
import com.zaltatro.fanxing.mobilelive.viewer.state.FollowHelper;
import com.zaltatro.fanxing.mobilelive.viewer.state.FrameStepCalculator;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.SGetIsFollow;
import com.zaltatro.fanxing.pro.imp.protocol.RoomBannerProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.StarLightProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 观众端Top bar
 */
public class ViewerTopBar extends ViewerOverlay implements View.OnClickListener {

	/**
	 * Shown and hidden through alpha rather than visibility, so the layout keeps its space and its
	 * children still take touches.
	 */
	private View topLayout;

	private NetworkImageView starPhoto;
	private TextView starNameText;
	private TextView audienceText;
	private TextView liveTimeText;
	private View starAuthIcon;

	private View moreBtn;
	private View shareBtn;
	
	private PopupWindow morePopup;
	private View liveInfoLayout;
	private View viewerLayout;

	private View starInfoLayout;
	private TextView fansText;
	private TextView starText;
	private TextView starlightText;

	private View followLayout;

	private View followedLayout;
	private View unfollowLayout;
	private TextView connectingTip;
	/** 相应more按钮的点击事件 <标题状态 栏，用于在点击more按钮的时候定位PopupWindow的位置 */
	private int[] moreBtnLocation;
	/** moreBtn高度 */
	private int moreBtnHeight;

	/** 开始计时的时间 */
	private long startTimeMillis;
	/** 计时器是否在工作中 */
	private boolean timerRunning;
	/** 计时器，表示直播时长的小时数 */
	private long hours;
	/** 计时器，表示直播时长的分钟数 */
	private long minutes;
	/** 计时器，表示直播时长的秒数 */
	private long seconds;

	/** 艺人信息是否已经加载 */
	private boolean infoInitialized;
	/**
	 * Suffix for the reconnect tip; null makes nextDots restart from an empty string, and
	 * resetViewAnimation sets it back to null.
	 */
	private String dots = null;

	/**
	 * Blocks overlapping follow-state queries and follow-button clicks; only requestFollow sets
	 * it, and its callbacks clear it, as does checkFollowStatus on success.
	 */
	private boolean followRequesting;

	/**
	 * Built lazily in pairs by showFollowedLayout and showUnfollowLayout from a layout height read
	 * at first use, then reused; destroy cancels them.
	 */
	private Animation followInAnim, followOutAnim, unfollowInAnim,
			unfollowOutAnim;

	public ViewerTopBar(Activity activity) {
		super(activity);
	}

	@Override
	public void setContentView(View contentView) {
		// The superclass stores the view first; every other view field is bound on the next line,
		// so this must run before any other method touches the views.
		super.setContentView(contentView);
		cancelViewAnimations(contentView);
	}

	/**
	 * 重置标题部分。
	 */
	public void resetViewAnimation() {
		// Nothing is bound yet, so every view field below would be null.
		if (contentView == null) {
			return;
		}
		// Retried on each reset until it succeeds, because loadRoomInfo sets infoInitialized only
		// after RoomState has room info.
		if(!infoInitialized){
			loadRoomInfo();
		}
		dots = null;
		// Removing the pending tick, not just hiding the tip, keeps a stale post from lingering;
		// the dot cycle then restarts because dots was cleared.
		connectingTip.removeCallbacks(reconnectRunnable);
		connectingTip.setVisibility(View.GONE);
		viewerLayout.setVisibility(View.VISIBLE);
		liveInfoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏topbar内容。
	 */
	public void hideContent(){
		if (contentView == null) {
			return;
		}
		// shareBtn is hidden here, but resetViewAnimation restores only liveInfoLayout and
		// viewerLayout.
		liveInfoLayout.setVisibility(View.GONE);
		shareBtn.setVisibility(View.GONE);
		viewerLayout.setVisibility(View.GONE);
	}
	
	public void showTopLayout(){
		if(contentView == null){
			return;
		}
		topLayout.setAlpha(1.0f);
	}
	
	public void hideTopLayout(){
		if(contentView == null){
			return;
		}
		topLayout.setAlpha(0.0f);
	}

	/**
	 * 显示重连提示
	 */
	public void showReconnecting() {
		// The visibility check keeps repeated calls from starting a second tick loop, which would
		// advance the dots twice per second.
		if (connectingTip != null && connectingTip.getVisibility() != View.VISIBLE) {
	    	connectingTip.setVisibility(View.VISIBLE);
	    	connectingTip.setText(R.string.fx_mobile_live_room_viewer_reconnection);
	    	// post runs the first tick right away, replacing the plain text with the text plus one
	    	// dot.
	    	connectingTip.post(reconnectRunnable);
		}
    }
	/**
	 * 获取下一个动态字符串
	 */
	private String nextDots() {
		// Cycles through six states: calls one to five return one to five dots, the sixth returns
		// "" because length was 5, and the seventh returns "." again.
		if (dots == null) {
			dots = "";
		}
		if (dots.length() == 5) {
			dots = "";
		} else {
			dots += ".";
		}
		return dots;
	}
	
	/**
	 * Reposts itself every 1000 ms while the tip is visible; once the tip is hidden the next tick
	 * does nothing and the loop ends.
	 */
	private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
        	if (connectingTip != null && connectingTip.getVisibility() == View.VISIBLE) {
        		connectingTip.setText(activity.getString(R.string.fx_mobile_live_room_viewer_reconnection) + nextDots());
    			connectingTip.postDelayed(this, 1000);
        	}
        }
    };

	/**
	 * Pushes the content below the status bar, then binds all child views and registers this class
	 * as click listener. The cast requires RelativeLayout params. Each call adds the status-bar
	 * height to the top margin again, so it is meant to run once per content view.
	 */
	private void cancelViewAnimations(View contentView) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView
				.getLayoutParams();
		// Params are null when none were assigned; the margin shift is then skipped, but binding
		// still happens.
		if (lp != null) {
			lp.setMargins(lp.leftMargin,
					lp.topMargin + NetworkUtils
							.getStatusBarHeight(getActivity()
									.getApplicationContext()), lp.rightMargin,
					lp.bottomMargin);
			contentView.setLayoutParams(lp);
		}
		
		topLayout = contentView.findViewById(R.id.fx_mobile_live_top_layout_rl);
		moreBtn = contentView.findViewById(R.id.more_btn);
		moreBtn.setOnClickListener(this);
		starNameText = (TextView) contentView.findViewById(R.id.star_name);
		audienceText = (TextView) contentView.findViewById(R.id.star_audience);
		liveTimeText = (TextView) contentView.findViewById(R.id.live_time);
		starAuthIcon = contentView.findViewById(R.id.star_auth);

		starPhoto = (NetworkImageView) contentView
				.findViewById(R.id.star_photo);
		starInfoLayout = contentView.findViewById(R.id.star_info);
		// These two are looked up inside starInfoLayout, so the star-info panel must contain them.
		fansText = (TextView) starInfoLayout.findViewById(R.id.fans_text);
		starText = (TextView) starInfoLayout.findViewById(R.id.star_text);
		followLayout = contentView.findViewById(R.id.star_follow_layout);
		unfollowLayout = contentView
				.findViewById(R.id.star_follow_layout_unfollow);
		followedLayout = contentView
				.findViewById(R.id.star_follow_layout_followed);
		starlightText = (TextView) contentView.findViewById(R.id.room_starlight);

		starPhoto.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		starlightText.setOnClickListener(this);

		connectingTip = (TextView) contentView.findViewById(R.id.connecting_tip);
		
		liveInfoLayout = contentView.findViewById(R.id.live_info);
		shareBtn = contentView.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(this);
		
		viewerLayout = contentView.findViewById(R.id.viewer_layout);
	}

	/**
	 * 初始化more图标弹出的菜单布局
	 */
	private void createMorePopup() {
		// Called on the first more-button click. The popup is focusable and has a transparent
		// background drawable so that touches outside it dismiss it.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.fx_mobile_live_room_viewer_more_popup_layout, null);
		View reportBtn = view.findViewById(R.id.report_btn);
		View closeBtn = view.findViewById(R.id.close_btn);
		reportBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

		morePopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		morePopup.setBackgroundDrawable(new ColorDrawable(0));
		morePopup.setTouchable(true);
		morePopup.setOutsideTouchable(true);

		// The button's window position and height are captured once here; if the button moves
		// later, the popup still uses these stored values.
		moreBtnLocation = new int[2];
		moreBtn.getLocationInWindow(moreBtnLocation);

		moreBtnHeight = moreBtn.getHeight();
	}
	
	/**
	 * 加载房间信息
	 */
	private void loadRoomInfo() {
		//注意：这里只有在房间信息已经返回的时候才会执行，如果直播还没开始，房间信息是为空的，所以得对应更新状态
		if (!RoomState.isRoomInfoEmpty()) {
			// Only reached when room info is present, so the nested info object is assumed to
			// exist.
			EnterRoomInfo enterRoomInfo = RoomState.getEnterRoomInfo();
			EnterRoomInfo.MobileLiveRoomInfo rInfo = enterRoomInfo.getMobileLiveRoomInfo();

			// Starts the asynchronous user-info request that fills the fan and star counts and the
			// auth icon.
			long kugouId = rInfo.getKugouId();
			loadStarInfo(kugouId);
			long starFXId = rInfo.getStarFxId();
			onStarIdResolved(starFXId);

			// 加载star_photo
			starPhoto.setDefaultImageResId(R.drawable.icon_user_image_default);
			ImageLoader loader = ImageLoadController.getImageLoader();
			starPhoto.setImageRound(true);
			
			starPhoto.setImageBorder(Color.WHITE, DensityUtil.dpToPx(getActivity(), 1));
			starPhoto.setImageSize(DensityUtil.dpToPx(getActivity(), 34));
			
			String avatarUrl = ImageUrlBuilder.build(rInfo.getUserLogo(),
					"v2/fxuserlogo", "");
			// The avatar is drawn round with a 1 dp white border at 34 dp.
			starPhoto.setImageUrl(ImageUrlUtil.resolveUrl(avatarUrl), loader);

			// 加载starInfo
			TextView nickName = (TextView) starInfoLayout
					.findViewById(R.id.nick_name);

			// The title shows at most 10 characters. For example, a 12-character nickname shows
			// its first 10, while the star-info panel shows the full name.
			String kugouNickName = rInfo.getNickName();
			nickName.setText(rInfo.getNickName());
			//在标题处显示艺人昵称，最多10个字
			if(kugouNickName.length() <= 10){
				starNameText.setText(kugouNickName);
			}else{
				starNameText.setText(kugouNickName.substring(0, 10));
			}
			
			
			TextView liveTitle = (TextView) starInfoLayout
					.findViewById(R.id.live_title);
			liveTitle.setText(RoomState.getEnterRoomInfo()
					.getMobileLiveRoomInfo().getTitle());

			loadStarLight();
			// Registered once, since infoInitialized stops this block from running again; destroy
			// removes it.
			TouchDispatchOverlay touchHelper = getViewerHost().getTouchHelperDelegate();
			if (touchHelper != null) {
				touchHelper.addTouchListener(outsideTouchListener);
			}
			// Set only inside this branch, so an empty room info leaves the method to be retried
			// later.
			infoInitialized = true;
		}
	}

	@Override
	protected View getAnimatedView() {
		// The overlay animates the whole header.
		return contentView;
	}

	/**
	 * While the star-info panel is shown, a touch outside its bounds hides it, dismisses the more
	 * popup, drops the pending auto-hide, and consumes the event. Touches inside return false and
	 * pass through.
	 */
	private View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (liveInfoLayout != null
					&& liveInfoLayout.getVisibility() != View.GONE
					&& starInfoLayout != null
					&& starInfoLayout.getVisibility() != View.GONE) {
				// The bounds are computed once from the panel's window position and measured size
				// and never refreshed. The event coordinates are relative to the view that
				// delivered the touch, so they match window positions only when that view starts
				// at the window origin.
				if (starInfoRect == null) {
					int[] tempLocation = new int[2];
					starInfoLayout.getLocationInWindow(tempLocation);
					starInfoRect = new Rect(tempLocation[0], tempLocation[1],
							tempLocation[0] + starInfoLayout.getMeasuredWidth(),
							tempLocation[1] + starInfoLayout.getMeasuredHeight());
				}
				float x = event.getX();
				float y = event.getY();
				if (x >= starInfoRect.left && x <= starInfoRect.right
						&& y >= starInfoRect.top && y <= starInfoRect.bottom) {
					return false;
				} else {
					starInfoLayout.setVisibility(View.GONE);
					if (morePopup != null && morePopup.isShowing()) {
						morePopup.dismiss();
					}
					if(hideStarInfoRunnable != null){
						starInfoLayout.removeCallbacks(hideStarInfoRunnable);
						hideStarInfoRunnable = null;
					}
					return true;
				}
			}
			return false;
		}
	};
	/**
	 * Cached bounds of the star-info panel in window coordinates; null until the first qualifying
	 * touch.
	 */
	private Rect starInfoRect;

	/**
	 * Fetches the starlight total over HTTP. starLightLoading blocks overlapping requests and also
	 * stops socket-driven count animations while it is true.
	 */
	private void loadStarLight() {
		if (!RoomState.isRoomInfoEmpty() && !starLightLoading) {
			starLightLoading = true;
			long userId = RoomState.getKugouId3();
			StarLightProtocol protocol = new StarLightProtocol(getActivity());
			protocol.requestStarLight(userId,
					new ResultCallback<StarLightInfo>() {
						@Override
						public void onSuccess(StarLightInfo starLightInfo) {
							if(starLightInfo != null){
								// Only raises the shown value, so a response older than a socket
								// update cannot move the count backward.
								if(starLightInfo.starsCount >= lastStarCount){
									starlightText.setText(String.valueOf(starLightInfo.starsCount));
									lastStarCount = starLightInfo.starsCount;
								}
								// Stored on every non-null response; a starlight click sends it
								// with message 1800.
								latestEventTime = starLightInfo.lastestEvent;
							}
							starLightLoading = false;
						}

						@Override
						public void onFail(int code, String msg) {
							starLightLoading = false;
						}
					});
		}
	}

	/**
	 * True while a starlight HTTP request is in flight; cleared on both success and failure.
	 */
	private boolean starLightLoading;
	/**
	 * Last event time from the starlight response, forwarded on a starlight click.
	 */
	private long latestEventTime;

	public void setAudienceCount(String audienceCount) {
		if (audienceText != null) {
			// A null count is shown as empty text.
			if (audienceCount == null) {
				audienceCount = "";
			} else {
				if (audienceCount.isEmpty()) {
					audienceCount = "";
				}
			}
			audienceText.setText(audienceCount + "");
		}
	}

	private void goBack() {
		// The keyboard is hidden before back is pressed, so it does not stay up over the screen
		// being returned to.
		DensityUtil.hideSoftInput(activity);
		activity.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Each clickable header view, plus the two popup buttons, is routed by id. Message 1200 is
		// sent whenever the room or user info needed for an action is still empty.
		int id = v.getId();
		if (R.id.close_btn == id) {
			goBack();
		} else if (R.id.more_btn == id) {
			if (morePopup == null) {
				createMorePopup();
			}
			// A second click while the popup is open dismisses it. A finishing activity gets no
			// popup.
			if (!morePopup.isShowing() && !activity.isFinishing()) {
				// Anchored top-right, 5 dp from the right edge. y is the button's top plus its
				// height plus 10 dp; for example, with the top at 60 px, a height of 40 px and
				// density 2, y is 60 + 40 + 20 = 120 px.
				morePopup
						.showAtLocation(moreBtn, Gravity.TOP | Gravity.RIGHT,
								DensityUtil.dpToPx(activity, 5), moreBtnLocation[1]
										+ moreBtnHeight + DensityUtil.dpToPx(activity, 10));
			} else {
				morePopup.dismiss();
			}
		} else if (R.id.share_btn == id) {
			if(RoomState.isRoomInfoEmpty()){
				forwardMessage(obtainMessage(1200));
			}else{
				forwardMessage(obtainMessage(300));
			}
		} else if (R.id.report_btn == id) {
			if (RoomState.isUserInfoEmpty()) {
				forwardMessage(obtainMessage(1200));
			} else {
				//观众举报只有举报主播
				startReport(activity, RoomState.getUserInfo().kugouId, 4, "null");
			}
		} else if (R.id.star_photo == id) {
			if(RoomState.isRoomInfoEmpty()){
				forwardMessage(obtainMessage(1200));
			}else{
				// Carries the star's kugou id and fx id in message 700, then logs the click.
				MobileViewerEntity mobileViewerEntity = new MobileViewerEntity();
				mobileViewerEntity.kugouId = RoomState.getKugouId3();
				mobileViewerEntity.userId = RoomState.getStarFxId2();
				Message message = obtainMessage(700, mobileViewerEntity);
				forwardMessage(message);
				UmsReporter.reportEvent(activity, "fx_click_mobileroom_anchorbtn");
			}
		} else if (R.id.star_follow_layout == id) {
			if (!GlobalUser.isLogin()) {
				gotoLogin();
			} else {
				if(RoomState.isUserInfoEmpty()){
					forwardMessage(obtainMessage(1200));
				}else{
					// The tag comes from updateFollowState: 1, or no tag before the first state
					// query, means not followed and follows directly. 0 means followed and asks
					// for confirmation first. The cast requires an Integer tag.
					if (!followRequesting) {
						int tag = 1;
						if(v.getTag() == null){
							tag = 1;
						}else{
							tag = (Integer) v.getTag();
						}
						if(tag == 1){
							FollowHelper.follow(activity, RoomState.getStarFxId2(), true);
							UmsReporter.onEventWithValue(activity, "fx_mobile_live_room_followbtn", "1");
							UmsReporter.reportEvent(activity, "fx_click_mobileroom_concernbtn");
						}else if(tag == 0){
							// The prompt warns that after unfollowing the user no longer gets the
							// star's go-live notices. Unfollow runs only from the OK button, and
							// tapping outside the dialog does not close it.
							DialogUtils.showConfirmDialog(getActivity(), "取消关注后不能收到艺人的开播通知哦", "", "", new DialogUtils.DialogClickListener() {
								
								@Override
								public void onOKClick(Dialog dialog) {
									dialog.dismiss();
									FollowHelper.unfollow(activity, RoomState.getStarFxId2(), true);
									UmsReporter.onEventWithValue(activity, "fx_mobile_live_room_followbtn", "0");
								}
								
								@Override
								public void onCancelClick(Dialog dialog) {
									dialog.dismiss();
								}
							}).setCanceledOnTouchOutside(false);
						}
					}
				}
			}
		}else if(R.id.room_starlight == id){
			if(!RoomState.isRoomInfoEmpty()){
				// Sends the event time from the last starlight response, which is 0 until one
				// arrives.
				Message message = obtainMessage(1800, latestEventTime);
				forwardMessage(message);
			}
		}
	}

	private void onStarIdResolved(long starFXId) {
	}

	/**
	 * The first response becomes RoomState's user info. After that the star count only rises,
	 * while the fan count is overwritten in both fields. Counts of 100000 or more go through
	 * NumberUtil.formatCount, so 99999 shows as is and 100000 is formatted.
	 */
	private void loadStarInfo(long kugouId) {
		// 直接获取房间-》艺人信息
		// 获取总关注度和粉丝数
		UserInfoProtocol protocol = new UserInfoProtocol(getActivity());
		protocol.requestUserInfo(kugouId, RoomState.getEnterRoomInfo().getMobileLiveRoomInfo().getStarFxId(), new ResultCallback<UserInfo>(){

			@Override
			public void onSuccess(UserInfo result) {
				// A response that arrives after the activity starts finishing is dropped, so no
				// finishing views are touched.
				if (activity.isFinishing() || result == null) {
					return;
				}
				if (RoomState.isUserInfoEmpty()) {
					RoomState.setUserInfo(result);
				} else {
					UserInfo userInfo = RoomState.getUserInfo();
					if (result.starCnt > userInfo.starCnt) {
						userInfo.starCnt = result.starCnt;
					}
					userInfo.fansCnt = userInfo.fansCount = result.fansCnt;
				}
				int starCnt = RoomState.getUserInfo().starCnt;
				starText.setText((starCnt >= 100000 ? NumberUtil
						.formatCount(starCnt) : starCnt) + "");

				int fansCount = result.fansCnt;
				fansText.setText((fansCount >= 100000 ? NumberUtil
						.formatCount(fansCount) : fansCount) + "");
				
				//是否是星光艺人
				if(result.isHot == 1){
					// An isHot value of 1 shows the auth icon; any other value makes it INVISIBLE,
					// keeping its space in the layout.
					starAuthIcon.setVisibility(View.VISIBLE);
				}else{
					starAuthIcon.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
			}
		});
	}

	/**
	 * 已登录时查询当前用户对艺人的关注状态，未登录则不查询。
	 * 
	 * @param starId
	 *            艺人Id
	 */
	public void requestFollow(long starId) {
		// Does nothing when logged out or while a query is in flight. The result is applied only
		// if room info exists and the activity is still alive.
		if (GlobalUser.isLogin() && !followRequesting) {
			FollowStateProtocol followProtocol = new FollowStateProtocol(
					activity);
			followRequesting = true;
			followProtocol.queryFollowState(GlobalUser.getFanxingId(),
					starId, new FollowStateProtocol.FollowStateCallback() {

						@Override
						public void onSuccess(SGetIsFollow result) {
							followRequesting = false;
							if (!RoomState.isRoomInfoEmpty()
									&& !activity.isFinishing()
									&& null != result) {
								RoomState.setStateFlag(result.isFollow == 1);
								updateFollowState(result.isFollow == 1);
							}
						}

						@Override
						public void onError(int errorCode, String errorMsg,
								ProtocolError error) {
							followRequesting = false;
						}
					});
		}
	}

	/**
	 * The tag written here is what onClick reads to choose follow or unfollow: 0 when followed, 1
	 * when not.
	 */
	private void updateFollowState(boolean followed) {
		followLayout.setTag(followed?0:1);// 取消关注的标识设置为0
		if (followed) {
			showFollowedLayout();
		} else {
			showUnfollowLayout();
		}
	}

	private void showFollowedLayout() {
		// Skipped when already visible, so a repeated state does not replay the animation.
		if (followedLayout.getVisibility() != View.VISIBLE) {
			if (followInAnim == null) {
				// The height is read once at first creation; if the layout is not measured yet it
				// is 0 and both slides move nowhere. For example, with 40 px the followed layout
				// rises from +40 to 0 over 500 ms while the unfollow layout moves from 0 to -40.
				int height = unfollowLayout.getHeight();

				followInAnim = new TranslateAnimation(0, 0, height, 0);
				followInAnim.setDuration(500);
				followInAnim.setAnimationListener(new SimpleAnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						// Hiding the outgoing layout at the end lets the visibility check in
						// showUnfollowLayout pass on the next toggle.
						if (unfollowLayout != null)
							unfollowLayout.setVisibility(View.INVISIBLE);

					}
				});

				unfollowOutAnim = new TranslateAnimation(0, 0, 0, -height);
				unfollowOutAnim.setDuration(500);
			}

			followedLayout.setVisibility(View.VISIBLE);
			followedLayout.startAnimation(followInAnim);
			unfollowLayout.startAnimation(unfollowOutAnim);
		}

	}

	private void showUnfollowLayout() {
		// Mirrors showFollowedLayout: the unfollow layout drops in from above by the followed
		// layout's height while the followed layout slides down and out.
		if (unfollowLayout.getVisibility() != View.VISIBLE) {
			if (unfollowInAnim == null) {
				int height = followedLayout.getHeight();
				unfollowInAnim = new TranslateAnimation(0, 0, -height, 0);
				unfollowInAnim.setDuration(500);
				unfollowInAnim.setAnimationListener(new SimpleAnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						// Hiding the outgoing layout at the end lets the visibility check in
						// showFollowedLayout pass on the next toggle.
						if(followedLayout != null)
							followedLayout.setVisibility(View.INVISIBLE);

					}
				});

				followOutAnim = new TranslateAnimation(0, 0, 0, height);
				followOutAnim.setDuration(500);
			}

			unfollowLayout.setVisibility(View.VISIBLE);
			unfollowLayout.startAnimation(unfollowInAnim);
			followedLayout.startAnimation(followOutAnim);
		}
	}

	public void checkFollowStatus(int starFxId) {
		// A second follow-state query through RoomBannerProtocol. It does not set
		// followRequesting, clears it on success, ignores failures, and applies the result without
		// checking room info.
		if (GlobalUser.isLogin() && !followRequesting) {
			RoomBannerProtocol protocol = new RoomBannerProtocol(activity);
			protocol.requestRoomBanner(starFxId, new JsonCallback<UserStarRelInfo>(UserStarRelInfo.class){

				@Override
				public void onSuccess(UserStarRelInfo result, long responseTime) {
					followRequesting = false;
					if (activity.isFinishing() || result == null) {
						return;
					}
					RoomState.setStateFlag(result.isFollow == 1);
					updateFollowState(result.isFollow == 1);
				}

				@Override
				public void onFail(int errorCode, String errorMsg,
						ProtocolError error) {
					
				}
			});
		}
	}

	/**
	 * 设置直播开始时间，用来计算直播时长
	 * 
	 * @param startTime
	 *            milliseconds
	 */
	public void setStartTime(long startTime) {
		// startTime must be on the same epoch-millisecond clock as System.currentTimeMillis, since
		// the clock is derived from their difference.
		startTimeMillis = startTime;
		startTimer();
	}

	private void startTimer() {
		if (liveTimeText != null) {
			timerRunning = true;
			// Resyncs from the wall clock on each start. For example, 3725 s elapsed gives 1 hour,
			// (3725 - 3600) / 60 = 2 minutes and 3725 - 3600 - 120 = 5 seconds, shown as 01:02:05.
			long interval = (System.currentTimeMillis() - startTimeMillis) / 1000;

			hours = interval / 3600;
			minutes = (interval - hours * 3600) / 60;
			seconds = interval - hours * 3600 - minutes * 60;

			formatTime();
			liveTimeText.setText(timeBuilder.toString());

			// Dropping any pending tick first keeps repeated starts from running two tick loops.
			liveTimeText.removeCallbacks(timerRunnable);
			liveTimeText.postDelayed(timerRunnable, 1000);
		}
	}

	public void stopTimer() {
		if (liveTimeText != null) {
			// Clearing the flag keeps onResume from restarting the clock.
			timerRunning = false;
			liveTimeText.removeCallbacks(timerRunnable);
		}
	}

	/**
	 * Adds one second per post instead of rereading the clock, carrying 59 seconds to the next
	 * minute and 59 minutes to the next hour; hours have no cap. The next startTimer call resyncs
	 * from the wall clock.
	 */
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			if (seconds < 59) {
				seconds++;
			} else {
				seconds = 0;
				if (minutes < 59) {
					minutes++;
				} else {
					minutes = 0;
					hours++;
				}
			}

			formatTime();
			liveTimeText.setText(timeBuilder.toString());

			liveTimeText.postDelayed(timerRunnable, 1000);
		}
	};

	/**
	 * Reused for each tick so that formatting allocates no new builder.
	 */
	private StringBuilder timeBuilder;

	private void formatTime() {
		if (timeBuilder == null) {
			timeBuilder = new StringBuilder();
		}
		timeBuilder.delete(0, timeBuilder.length());

		// Each field is zero-padded to two digits; values of 100 hours or more print in full, for
		// example 123:04:05.
		if (hours >= 10) {
			timeBuilder.append(hours);
		} else {
			timeBuilder.append("0").append(hours);
		}
		timeBuilder.append(":");

		if (minutes >= 10) {
			timeBuilder.append(minutes);
		} else {
			timeBuilder.append("0").append(minutes);
		}
		timeBuilder.append(":");

		if (seconds >= 10) {
			timeBuilder.append(seconds);
		} else {
			timeBuilder.append("0").append(seconds);
		}

	}

	public void onEventMainThread(CountAndTime event) {
		// Acts only when event.time equals the stored user's userId. A count of 1 means followed
		// and adds one fan; anything else removes one.
		if (event != null && !RoomState.isUserInfoEmpty()
				&& !activity.isFinishing()
				&& RoomState.getUserInfo().userId == event.time) {
			RoomState.setStateFlag(event.count == 1);
			if (event.count == 1) {
				UserInfo userInfo = RoomState.getUserInfo();
				int fansCnt = ++userInfo.fansCnt;
				fansText.setText((fansCnt >= 100000 ? NumberUtil
						.formatCount(fansCnt) : fansCnt) + "");
			} else {
				UserInfo userInfo = RoomState.getUserInfo();
				int fansCnt = --userInfo.fansCnt;
				// The clamp to 0 affects only the shown number; the stored fansCnt keeps the
				// decremented value.
				if(fansCnt < 0)
					fansCnt = 0 ;
				fansText.setText((fansCnt >= 100000 ? NumberUtil
						.formatCount(fansCnt) : fansCnt) + "");
			}
			updateFollowState(event.count == 1);
		}
	}

	/**
	 * Highest starlight value shown so far, shared by loadStarLight and the 1706 and 1600 socket
	 * paths; the 1600 animation starts from it.
	 */
	private long lastStarCount;
	/**
	 * A single instance reused for each star-count text update.
	 */
	private StarCountUpdater starCountUpdater = new StarCountUpdater();
	
	private StarlightUpdater starlightUpdater = new StarlightUpdater();
	/**
	 * Hides the star-info panel and nulls itself; the outside-touch listener also removes and
	 * nulls it.
	 */
	private Runnable hideStarInfoRunnable = new Runnable() {

		@Override
		public void run() {
			if (starInfoLayout != null) {
				starInfoLayout.setVisibility(View.GONE);
				hideStarInfoRunnable = null;
			}
		}
	};

	/**
	 * Runs off the UI thread and dispatches on the socket command, moving every view update to the
	 * UI thread through an Rx scheduler, view.post or runOnUiThread.
	 */
	public void onEventBackgroundThread(SocketMessageEvent event) {
		if(event != null){
			if(event.cmd == 1706){
				// The rank message is parsed on the computation scheduler, and values below
				// lastStarCount are filtered out so the display never goes backward.
				Observable.just(event.msg).subscribeOn(Schedulers.computation())
				.map(new Func1<String, ContributionRankMsg>(){

					@Override
					public ContributionRankMsg call(String event) {
						return JsonParser.parse(event, ContributionRankMsg.class);
					}
				}).filter(new Func1<ContributionRankMsg, Boolean>(){

					@Override
					public Boolean call(ContributionRankMsg event) {
						return event.content.starValue >= lastStarCount;
					}
					
				}).observeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContributionRankMsg>() {
					
					@Override
					public void call(ContributionRankMsg contributionRankMsg) {
						starlightText.setText(String.valueOf(contributionRankMsg.content.starValue));
						lastStarCount = contributionRankMsg.content.starValue;
					}

				}, new Action1<Throwable>() {

					// Parse and other stream errors are swallowed, so a bad message is simply
					// dropped.
					@Override
					public void call(Throwable throwable) {
					}

				});
			}else if(event.cmd == 601){
				MobileGiftSendMsg msg = gson.fromJson(event.msg, MobileGiftSendMsg.class);
				// Only gifts with this exact id count; each one adds 1 to the stored star count on
				// the UI thread.
				if (msg.content.giftid == 100000000 && !RoomState.isUserInfoEmpty() && starText != null) {
					starText.post(new Runnable() {

						@Override
						public void run() {
							if (RoomState.isUserInfoEmpty()) {
								return;
							}
							UserInfo userInfo = RoomState.getUserInfo();
							userInfo.starCnt += 1;
							starCountUpdater.starCount = userInfo.starCnt;
							starCountUpdater.run();
						}

					});
				}
			} else if (event.cmd == 624) {
				MobileShareMsg msg = gson.fromJson(event.msg,
						MobileShareMsg.class);
				final MobileShareMsg.Content content = msg.content;
				// Only notice type 2 shows the share tip.
				if (content.noticeType == 2 && shareBtn != null) {
					shareBtn.post(new Runnable() {

						@Override
						public void run() {
							showShareTip(content.noticeInfo);
						}

					});
				}
			} else if (event.cmd == 1600
					&& !TextUtils.isEmpty(event.msg)) {
				//更新星光值
				try {
					// If content is missing, optJSONObject returns null and the optInt call
					// throws, which the catch absorbs; a missing starsCount reads as 0.
					JSONObject content = new JSONObject(event.msg).optJSONObject("content");
					final int starCount = content.optInt("starsCount", 0);
					if(starCount >= 0){
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Animates only while the text is on screen and no HTTP starlight
								// load is in flight. lastStarCount is updated either way, so the
								// next animation starts from this value even when it is lower.
								if(starlightText != null && starlightText.isShown() && !starLightLoading){
									starlightText.removeCallbacks(starlightUpdater);
									starlightUpdater.setRange(lastStarCount, starCount);
									starlightText.post(starlightUpdater);
								}
								lastStarCount = starCount;
							}

						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Gson gson = new Gson();
	private Toast tipToast;

	/**
	 * 显示直播间分享浮标提示
	 */
	public void showShareTip(String noticeInfo) {
		// Returns early when the share button is not visible or the inherited isPaused flag is
		// set.
		Activity activity = getActivity();
		if (activity == null || shareBtn == null
				|| shareBtn.getVisibility() != View.VISIBLE
				|| isPaused)
			return;

		if (tipToast == null) {
			tipToast = Toast.makeText(activity, noticeInfo, Toast.LENGTH_SHORT);
			TextView tipView = new TextView(activity);
			// Toast.setText finds its text through a view with android.R.id.message, so the custom
			// TextView takes that id.
			tipView.setId(android.R.id.message);
			int padding = NetworkUtils.dpToPx(activity, 12f);
			tipView.setPadding(padding, 0, padding, 0);
			tipView.setTextSize(12);
			tipView.setTextColor(activity.getResources().getColor(
					R.color.fx_white));
			tipView.setGravity(Gravity.CENTER);
			tipView.setBackgroundResource(R.drawable.fx_bg_mobile_live_share_invited_tip);
			tipToast.setView(tipView);

			// xOffset is the distance from the parent's right edge to the button's center. For
			// example, with a parent width of 720, a button right edge of 700 and a width of 40,
			// it is 20 + 20 = 40. yOffset puts the tip under the button; both offsets are set only
			// when the toast is first built.
			int xOffset = ((View) shareBtn.getParent()).getWidth()
					- shareBtn.getRight() + shareBtn.getWidth() / 2;
			int yOffset = shareBtn.getTop() + shareBtn.getHeight();
			tipToast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
			tipToast.setText(noticeInfo);
			tipToast.show();
		} else {
			// An already visible tip only gets its text swapped; otherwise it is shown again.
			if (tipToast.getView().isShown()) {
				tipToast.setText(noticeInfo);
			} else {
				tipToast.setText(noticeInfo);
				tipToast.show();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// timerRunning stays true, so onResume restarts the clock and resyncs it from the start
		// time.
		if (liveTimeText != null)
			liveTimeText.removeCallbacks(timerRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (timerRunning) {
			startTimer();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// Every listener, posted Runnable, popup and animation set up elsewhere is released here.
		TouchDispatchOverlay touchHelper = getViewerHost().getTouchHelperDelegate();
		if(touchHelper != null){
			touchHelper.removeTouchListener(outsideTouchListener);
		}
		if (liveTimeText != null) {
			timerRunning = false;
			liveTimeText.removeCallbacks(timerRunnable);
		}
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
		}
		if (starlightText != null) {
			starlightText.removeCallbacks(starlightUpdater);
		}
		if (connectingTip != null) {
			connectingTip.removeCallbacks(reconnectRunnable);
		}
		if (followOutAnim != null) {
			followOutAnim.cancel();
		}
		if (unfollowInAnim != null) {
			unfollowInAnim.cancel();
		}
		if (unfollowOutAnim != null) {
			unfollowOutAnim.cancel();
		}
		if (followInAnim != null) {
			followInAnim.cancel();
		}
	}

	/**
	 * Shows starCount in starText with the same 100000 formatting threshold used for the other
	 * counts.
	 */
	private class StarCountUpdater implements Runnable {
		private int starCount;

		@Override
		public void run() {
			if (starText != null) {
				starText.setText((starCount >= 100000 ? NumberUtil
						.formatCount(starCount) : starCount) + "");
			}
		}
	}

	/**
	 * Counts the starlight text up from fromStars to targetStars over durationMs.
	 * FrameStepCalculator fills timings, where index 0 is the delay between frames and index 1 is
	 * passed to computeMaxProgress.
	 */
	private class StarlightUpdater implements Runnable {

		long startTime;
		long durationMs = 5000;
		long fromStars;
		long targetStars;
		long displayedStars;
		long[] timings = new long[2];

		public void setRange(long from, long to) {
			this.fromStars = from;
			this.targetStars = to;
			// 0 is treated as not yet shown, so the first animation starts from `from`; later
			// ranges continue from the value already displayed.
			if (displayedStars == 0) {
				displayedStars = from;
			}
			// Resetting the frame delay and start time makes the next run recompute both for the
			// new range.
			timings[0] = 0;
			startTime = 0;
		}

		@Override
		public void run() {
			if (starlightText != null) {
				if (startTime <= 0) {
					startTime = System.currentTimeMillis();
				}
				if (timings[0] <= 0) {
					// 定时器间隔
					FrameStepCalculator.computeStep(timings, fromStars,
							targetStars, durationMs);
				}
				// The loop stops when the calculator yields non-positive values or when the target
				// is reached.
				if (timings != null && timings[1] > 0 && timings[0] > 0) {
					displayedStars = FrameStepCalculator.computeMaxProgress(
							displayedStars, targetStars, timings[1], startTime,
							durationMs);
					// Clamped so the last frame never overshoots the target.
					if (displayedStars > targetStars) {
						displayedStars = targetStars;
					}
					starlightText.setText(String.valueOf(displayedStars));
					if (displayedStars < targetStars) {
						starlightText.postDelayed(this, timings[0]);
					}
				}
			}
		}

	}
	
	/**
	 * 打开举报页面
	 */
	private void startReport(Context context, long toUserId, int reportContentType, String photoPath){
		Intent intent = new Intent(context, ReportActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity.
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("enter_type", 512);
		intent.putExtra("report_type", 1);
		intent.putExtra("to_user_id", toUserId);//被举报人ID
		intent.putExtra("report_content_type", reportContentType);
		intent.putExtra("photo_path", photoPath);
		context.startActivity(intent);
	}
}
