/*
 * Builds a live-room user card: show(userId) resets every view to placeholders, then starts a
 * follow-state request and either a star-card or a plain user-info request, depending on whether
 * the id matches the room's star. Each answer is written into the RoomExtraInfo held in
 * mCurrentUser and drawn by refreshView, but only while that object still carries the requested
 * id, so answers meant for an earlier card are dropped. Two loading flags drive one progress bar.
 * One shared click listener turns taps into an info-page launch, a UserCardEvent posted on the
 * default EventBus, or a toggle of the admin menu, reporting analytics ids on the way.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.core.common.utils.StringChecker;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.information.helper.CountFormatter;
import com.zaltatro.fanxing.pro.imp.mall.StarCardProtocol;
import com.zaltatro.fanxing.liveroom.entity.StarCardEntity;
import com.zaltatro.fanxing.liveroom.entity.UserCardEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.RoomExtraInfo;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.SGetIsFollow;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

public class UserCardLayout extends RelativeLayout {
	
	private static final String TAG = UserCardLayout.class.getSimpleName();
	
	/**
	 * Replaced by a fresh object on each show call; callbacks compare its id with the id they were
	 * started for before touching it.
	 */
	private RoomExtraInfo mCurrentUser;
	private View mRootLayout;
	private View mMainLayout;
	private View mBottomLayout;
	private Button mReportBtn;
	private Button mMoreAction;
	private View mMoreLayout;

	private ImageViewCompat mLogoImg;
	private TextView mNickNameTxt;
	private ImageView mRichLevelImg;
	private ImageView mStarLevelImg;
	private ImageView mVImg;
	private TextView mAuthInfoTxt;
	private TextView mLocationTxt;

	private TextView mHomePage;
	private TextView mPrivateTalk;
	private TextView mPublicTalk;
	private TextView mSendGift;
	private TextView mFollowTxt;

	private View mVerticalDivider1;
	private View mVerticalDivider2;
	private View mVerticalDivider3;
	private View mVerticalDivider4;
	private View mHorizonDivider1;
	private View mHorizonDivider2;
	
	private View mStarPropertyLayout;
	private TextView mStarAlbumTxt;
	private TextView mStarVideoTxt;
	private TextView mStarFansTxt;
	private TextView mStarRoomIdTxt;
	
	private TextView mStarTotalTxt;
	private ProgressBar mLoadingBar;

	/**
	 * True when the shown user is the room's star; fixed in show before resetCardInfo runs,
	 * because the reset, refreshView and the analytics ids all branch on it.
	 */
	private boolean mStar;

	private OnViewClick onViewClick;
	/**
	 * Server follow value for the shown user, 1 meaning followed and 0 otherwise; the follow tap
	 * sends its flip as the requested state.
	 */
	int follow;

	public UserCardLayout(Context context) {
		super(context);
		// The layout is attached to this view itself, so mRootLayout below is the card, not a
		// child.
		LayoutInflater.from(getContext()).inflate(R.layout.fx_userinfo_card_layout, this, true);
		mRootLayout = this;
		init();
	}

	private void init() {
		mMainLayout = findViewById(R.id.fx_userinfo_layout);
		mBottomLayout = findViewById(R.id.fx_userinfo_action);
		mReportBtn = findViewById(R.id.fx_userinfo_report);
		mMoreAction = findViewById(R.id.fx_userinfo_more);
		mMoreLayout = findViewById(R.id.fx_userinfo_more_layout);

		mLogoImg = findViewById(R.id.fx_userinfo_logo);
		mNickNameTxt = findViewById(R.id.fx_userinfo_nickname);
		mRichLevelImg = findViewById(R.id.fx_userinfo_richlevel);
		mStarLevelImg = findViewById(R.id.fx_userinfo_starlevel);
		mVImg = findViewById(R.id.fx_userinfo_v);
		mAuthInfoTxt = findViewById(R.id.fx_userinfo_authinfo);
		mLocationTxt = findViewById(R.id.fx_userinfo_location);

		mHomePage = findViewById(R.id.fx_userinfo_action_home);
		mPrivateTalk = findViewById(R.id.fx_userinfo_action_private_chat);
		mPublicTalk = findViewById(R.id.fx_userinfo_action_public_chat);
		mSendGift = findViewById(R.id.fx_userinfo_action_gift);
		mFollowTxt = findViewById(R.id.fx_userinfo_action_follow);
		
		mVerticalDivider1 = findViewById(R.id.fx_userinfo_vertical_divider1);
		mVerticalDivider2 = findViewById(R.id.fx_userinfo_vertical_divider2);
		mVerticalDivider3 = findViewById(R.id.fx_userinfo_vertical_divider3);
		mVerticalDivider4 = findViewById(R.id.fx_userinfo_vertical_divider4);
		mHorizonDivider1 = findViewById(R.id.fx_userinfo_horizon_divider1);
		mHorizonDivider2 = findViewById(R.id.fx_userinfo_horizon_divider2);
		
		mStarPropertyLayout = findViewById(R.id.fx_userinfo_star_property);
		mStarAlbumTxt = findViewById(R.id.fx_userinfo_star_property_photos);
		mStarVideoTxt = findViewById(R.id.fx_userinfo_star_property_videos);
		mStarFansTxt = findViewById(R.id.fx_userinfo_star_property_fans);
		mStarRoomIdTxt = findViewById(R.id.fx_userinfo_star_property_roomid);
		
		mStarTotalTxt = findViewById(R.id.fx_userinfo_stars);
		mLoadingBar = findViewById(R.id.loading_progress_bar);
		// Stays hidden until show sets a loading flag and calls updateLoadingView.
		mLoadingBar.setVisibility(View.GONE);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};

		// 自己不能选择自己
		OnClickListener itemClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps within one second of the last accepted tap are ignored entirely, including
				// menu closing.
				if(ClickThrottle.tryAcquire1s()){
					Context ctx = v.getContext();
					int viewId = v.getId();
					// While the admin menu is open, a tap anywhere other than the menu button or
					// its four items only closes the menu and is consumed.
					if (mMoreLayout.getVisibility() != View.GONE && viewId != R.id.fx_userinfo_more
							&& viewId != R.id.fx_userinfo_more_report && viewId != R.id.fx_userinfo_more_kick
							&& viewId != R.id.fx_userinfo_more_ban && viewId != R.id.fx_userinfo_more_unban) {
						mMoreLayout.setVisibility(View.GONE);
						return;
					}
					if(viewId == R.id.top_placeholder){
						if (onViewClick != null) {
							onViewClick.onClick();
						}
						return;
					}
					// checkGoMyFxCard runs first and reports its analytics id even when the page
					// is then not opened, for example on one's own card or before mCurrentUser
					// exists.
					if(checkGoMyFxCard(ctx, viewId) && mCurrentUser != null
							&& (long) GlobalUser.getFanxingId() != mCurrentUser.getUserId()){
						Intent intent = new Intent(getContext(), InformationMyInfoActivity.class);
						intent.putExtra("flag_has_menu", false);
						intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
						intent.putExtra("target_user_id", mCurrentUser.getUserId());
						((AbsFrameworkActivity) getContext()).startActivityForResult(intent, 100);
						if (onViewClick != null) {
							onViewClick.onClick();
						}
						return;
					}
					
					// Logged-out viewers reach every action; logged-in viewers reach them only on
					// someone else's card, so taps on one's own card do nothing here.
					if ((GlobalUser.isLogin() && mCurrentUser != null && (long) GlobalUser.getFanxingId() != mCurrentUser.getUserId()) || !GlobalUser.isLogin()) {
						if (viewId == R.id.fx_userinfo_more) {
							if (mMoreLayout.getVisibility() == View.VISIBLE) {
								mMoreLayout.setVisibility(View.GONE);
							} else {
								mMoreLayout.setVisibility(View.VISIBLE);
							}
						} else {
							UserCardEvent event = new UserCardEvent();
							event.fxUser = mCurrentUser;
							// An empty id means the tap posts its event but sends no analytics
							// report; which taps report depends on mStar.
							String umsEventId = "";
							if (viewId == R.id.fx_userinfo_report || viewId == R.id.fx_userinfo_more_report) {
								event.method = "report";
								if(mStar){
									umsEventId = "fx_liveroom_anchor_usercard_report";
								}	
							} else if (viewId == R.id.fx_userinfo_action_public_chat) {
								event.state = 0;
								event.method = "public";
								if(!mStar){
									umsEventId = "fx_liveroom_viewer_usercard_tosay";
								}
							} else if (viewId == R.id.fx_userinfo_action_private_chat) {
								event.state = 1;
								event.method = "chatWith";
								if(mStar){
									umsEventId = "fx_liveroom_anchor_usercard_private_chat";
								}else{
									umsEventId = "fx_liveroom_viewer_usercard_private_chat";
								}
							} else if (viewId == R.id.fx_userinfo_action_gift) {
								event.method = "sendGift";
								if(!mStar){
									umsEventId = "fx_liveroom_viewer_usercard_gift";
								}
							} else if (viewId == R.id.fx_userinfo_action_follow) {
								// Flips the stored value: follow 0 sends state 1, follow 1 sends
								// state 0.
								event.state = follow ^ 1;
								event.method = "follow";
								if(mStar){
									umsEventId = "fx_liveroom_anchor_usercard_follow";
								}else{
									umsEventId = "fx_liveroom_viewer_usercard_follow";
								}
							} else if (viewId == R.id.fx_userinfo_more_ban) {
								event.method = "banChat";
							} else if (viewId == R.id.fx_userinfo_more_unban) {
								event.method = "d_ban_chat";
							} else if (viewId == R.id.fx_userinfo_more_kick) {
								event.method = "kickOut";
							}
							// Any other id reaching this point still posts an event carrying only
							// the user, with no method set.
							EventBus.getDefault().post(event);
							if(!TextUtils.isEmpty(umsEventId)){
								UmsReporter.report(getContext(), umsEventId);
							}
							if (onViewClick != null) {
								onViewClick.onClick();
							}
						}
					}
				}
			}
		};
		mLogoImg.setOnClickListener(itemClickListener);
		mHomePage.setOnClickListener(itemClickListener);
		mPrivateTalk.setOnClickListener(itemClickListener);
		mPublicTalk.setOnClickListener(itemClickListener);
		mSendGift.setOnClickListener(itemClickListener);
		mFollowTxt.setOnClickListener(itemClickListener);
		mReportBtn.setOnClickListener(itemClickListener);
		mMoreAction.setOnClickListener(itemClickListener);

		mMoreLayout.findViewById(R.id.fx_userinfo_more_report).setOnClickListener(itemClickListener);
		mMoreLayout.findViewById(R.id.fx_userinfo_more_kick).setOnClickListener(itemClickListener);
		mMoreLayout.findViewById(R.id.fx_userinfo_more_ban).setOnClickListener(itemClickListener);
		mMoreLayout.findViewById(R.id.fx_userinfo_more_unban).setOnClickListener(itemClickListener);

		mRootLayout.setOnClickListener(itemClickListener);
		// This second listener replaces the one set just above, so a tap on the card background
		// only closes an open admin menu.
		mRootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMoreLayout.getVisibility() != View.GONE) {
					mMoreLayout.setVisibility(View.GONE);
				}
			}
		});
		
		// The placeholder tap is handled by the shared listener's early branch, which only calls
		// the onViewClick callback.
		mRootLayout.findViewById(R.id.top_placeholder).setOnClickListener(itemClickListener);
		
		mStarAlbumTxt.setOnClickListener(itemClickListener);
		mStarVideoTxt.setOnClickListener(itemClickListener);
		mStarFansTxt.setOnClickListener(itemClickListener);
		findViewById(R.id.fx_userinfo_star_property_photos_tv).setOnClickListener(itemClickListener);
		findViewById(R.id.fx_userinfo_star_property_videos_tv).setOnClickListener(itemClickListener);
		findViewById(R.id.fx_userinfo_star_property_fans_tv).setOnClickListener(itemClickListener);
		
	}
	
	// Reports the click and tells whether it should open the user's info page
	private boolean checkGoMyFxCard(Context ctx, int viewId){
		// Info-page targets are the home action, the logo and each star property (photos, videos,
		// fans) with its label; any other id returns false without reporting.
		boolean flag = false;
		if(viewId == R.id.fx_userinfo_action_home || viewId == R.id.fx_userinfo_logo){
			UmsReporter.report(ctx, mStar ? "fx_liveroom_anchor_usercard_home" : "fx_liveroom_viewer_usercard_home");
			flag = true;
		} else if(viewId == R.id.fx_userinfo_star_property_photos
				|| viewId == R.id.fx_userinfo_star_property_photos_tv){
			UmsReporter.report(ctx, "fx_liveroom_anchor_usercard_photo");
			flag = true;
		} else if(viewId == R.id.fx_userinfo_star_property_videos
				|| viewId == R.id.fx_userinfo_star_property_videos_tv){
			UmsReporter.report(ctx, "fx_liveroom_anchor_usercard_product");
			flag = true;
		} else if(viewId == R.id.fx_userinfo_star_property_fans
				|| viewId == R.id.fx_userinfo_star_property_fans_tv){
			UmsReporter.report(ctx, "fx_liveroom_anchor_usercard_fans");
			flag = true;
		}
		return flag;
	}

	private boolean isUserAdmin() {
		// A rankIndex of 1 in the room state counts as admin, which decides whether refreshView
		// offers the admin menu.
		return LiveRoomState.rankIndex == 1;
	}

	private boolean isStar(long userId) {
		// Stays 0 if reading the room star id throws, and a 0 star id never matches, so the card
		// then falls back to the plain user path.
		long starUserId = 0;
		try {
			starUserId = LiveRoomState.getUserId2();
		} catch (Exception e) {
		}
		return starUserId != 0 && starUserId == userId;
	}

	private boolean isLoadingFollowState = false;
	private boolean isLoadingUserInfo = false;

	public void show(long userId) {
		// A new object rather than a reused one, so pending callbacks for the previous id fail
		// isCurrentUser and leave this card alone.
		mCurrentUser = new RoomExtraInfo();
		mCurrentUser.setUserId(userId);

		mStar = isStar(userId);
		resetCardInfo();
		// Both requests set their loading flag before returning, so the updateLoadingView call
		// below already sees them in flight.
		getFollowState();
		if (mStar) {
			getStarInfo();
		} else {
			getUserInfo();
			UmsReporter.report(getContext(), "fx_liveroom_viewer_usercard");
		}

		updateLoadingView();
	}

	private void resetCardInfo() {
		// Also closes the admin menu and hides the menu button; refreshView decides later whether
		// an admin gets it back.
		showReportBtn(mStar);

		mNickNameTxt.setText("");
		mLogoImg.setImageDrawable(null);
		// Loads a null URL into the logo view, as for real
		// logos.
		RequestQueueHolder.getQueue().loadImage(null, mLogoImg);
		mVImg.setVisibility(View.INVISIBLE);
		mAuthInfoTxt.setText("");
		mAuthInfoTxt.setVisibility(View.GONE);
		// Room id text is reset to "0" here and overwritten by refreshView once data arrives.
		mStarRoomIdTxt.setText("0");
		mLocationTxt.setText(getResources().getString(R.string.fx_liveroom_user_card_location_default));
		mRichLevelImg.setImageResource(R.drawable.fanxing_rich_0);
		mStarLevelImg.setImageResource(R.drawable.fanxing_star_0);

		if (mStar) {
			mHorizonDivider1.setVisibility(View.VISIBLE);
			mStarPropertyLayout.setVisibility(View.VISIBLE);
			mStarTotalTxt.setVisibility(View.VISIBLE);
			
			// Star count comes from the room state, not from the star-card request, so it is
			// filled in immediately.
			updateTotalStars();
			
			mPublicTalk.setVisibility(View.GONE);
			mSendGift.setVisibility(View.GONE);
			mVerticalDivider3.setVisibility(View.GONE);
			mVerticalDivider4.setVisibility(View.GONE);
		} else {
			mHorizonDivider1.setVisibility(View.GONE);
			mStarPropertyLayout.setVisibility(View.GONE);
			mStarTotalTxt.setVisibility(View.GONE);
			
			mPublicTalk.setVisibility(View.VISIBLE);
			mSendGift.setVisibility(View.VISIBLE);
			mVerticalDivider3.setVisibility(View.VISIBLE);
			mVerticalDivider4.setVisibility(View.VISIBLE);
		}

		// The follow field goes with the shown state, so a follow tap before or without the new
		// user's answer does not act on the previous user's follow value.
		follow = 0;
		updateFollowStatus(false);
	}

	private void showReportBtn(boolean show) {
		if (show) {
			mReportBtn.setVisibility(View.VISIBLE);
		} else {
			mReportBtn.setVisibility(View.GONE);
		}
		// The menu button is hidden in both branches; only showMoreAction makes it visible.
		mMoreAction.setVisibility(View.GONE);

		if (mMoreLayout.getVisibility() != View.GONE) {
			mMoreLayout.setVisibility(View.GONE);
		}
	}

	private void showMoreAction() {
		mReportBtn.setVisibility(View.GONE);
		mMoreAction.setVisibility(View.VISIBLE);
	}
	
	private void updateTotalStars(){
		try {
			// On failure the exception is printed and the previous text stays.
			mStarTotalTxt.setText(CountFormatter.formatWanCount(LiveRoomState.getStarNum()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final String unFollow = "取消关注";

	/**
	 * The tag mirrors the shown state, 1 for followed and 0 for not followed.
	 */
	private void updateFollowStatus(boolean follow) {
		if (follow) {
			mFollowTxt.setText("已关注");
			mFollowTxt.setTextColor(mFollowTxt.getResources().getColor(R.color.fx_default_gray3));
			mFollowTxt.setTag(1);
		} else {
			mFollowTxt.setText("+关注");
			mFollowTxt.setTextColor(mFollowTxt.getResources().getColor(R.color.fx_default_text_blue));
			mFollowTxt.setTag(0);
		}
	}

	private void updateLoadingView() {
		// The bar stays visible until both the follow request and the info request have finished.
		if (isLoadingFollowState || isLoadingUserInfo) {
			mLoadingBar.setVisibility(View.VISIBLE);
		} else {
			mLoadingBar.setVisibility(View.GONE);
		}
	}

	private void refreshView(RoomExtraInfo liveFxUserInfo) {
		if (liveFxUserInfo != null) {
			// The nickname field carries the logo URL, as stored by both success callbacks; one
			// fixed system-avatar URL is swapped for a bundled default image.
			if (liveFxUserInfo.getNickname().equals("http://static.example/avatar/system.gif")) {
				mLogoImg.setImageResource(R.drawable.icon_user_image_default_blue);
			} else {
				// Other logos are requested at 200x200 and turned into a full URL before loading.
				String logoUrl = ImageUrlResizer.resize(liveFxUserInfo.getNickname(), "200x200");
				RequestQueueHolder.getQueue().loadImage(ImageUrlUtil.buildUrl(logoUrl), mLogoImg);
			}
			// The signature field carries the display name, limited by StringChecker to 16 with
			// its flag set to true.
			mNickNameTxt.setText(StringChecker.limit(liveFxUserInfo.getSignature(), 16, true));
			mRichLevelImg.setImageResource(UserLevelUtil.getRichLevelResId(getContext(), liveFxUserInfo.getScore()));
			mStarLevelImg.setImageResource(UserLevelUtil.getStarLevelResId(getContext(), liveFxUserInfo.getRank()));
			// The isOnline flag controls the V badge; it is only ever made visible here, and
			// resetCardInfo hides it for the next card.
			if (liveFxUserInfo.isOnline()) {
				mVImg.setVisibility(View.VISIBLE);
			}

			// For example, auth tag "A" and weibo name "B" give "认证：A 微博：B"; with only a weibo
			// name the text starts with a space.
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(liveFxUserInfo.getAvatarUrl())) {
				sb.append("认证：").append(liveFxUserInfo.getAvatarUrl());
			}
			if (!TextUtils.isEmpty(liveFxUserInfo.getTitle())) {
				sb.append(" 微博：").append(liveFxUserInfo.getTitle());
			}
			if (!TextUtils.isEmpty(sb)) {
				mAuthInfoTxt.setVisibility(View.VISIBLE);
				mAuthInfoTxt.setText(sb);
			}

			if (!TextUtils.isEmpty(liveFxUserInfo.getSubtitle())) {
				mLocationTxt.setText(liveFxUserInfo.getSubtitle());
			} else {
				mLocationTxt.setText(R.string.fx_liveroom_user_card_location_default);
			}
			
			if(mStar){
				// Star counts come from reused fields: totalCount holds photos, pageIndex fans,
				// pageSize videos and maxCount the room id.
				mStarAlbumTxt.setText(NumberUtils.formatCount(liveFxUserInfo.getTotalCount()));
				mStarFansTxt.setText(NumberUtils.formatCount(liveFxUserInfo.getPageIndex()));
				mStarVideoTxt.setText(NumberUtils.formatCount(liveFxUserInfo.getPageSize()));
				mStarRoomIdTxt.setText("房号：" + String.valueOf(liveFxUserInfo.getMaxCount()));
			}else{
				mStarRoomIdTxt.setText("");
			}

			// Admins viewing a non-star get the more menu; everyone else gets the report button
			// only on a star card.
			if (isUserAdmin() && !mStar) {
				showMoreAction();
			} else {
				showReportBtn(mStar);
			}
		}

	}

	private boolean isCurrentUser(long userId) {
		return mCurrentUser != null && mCurrentUser.getUserId() == userId;
	}

	public void getUserInfo() {
		// No request and no loading flag without a positive id, so the bar is not left spinning.
		long userId = mCurrentUser == null ? 0 : mCurrentUser.getUserId();
		if (userId <= 0) {
			return;
		}
		isLoadingUserInfo = true;
		// The id is narrowed to int for this request; the callback still compares against the full
		// long id.
		new UserInfoProtocol(getContext()).fetch(0, (int) userId, 1, new UserInfoProtocol.UserInfoCallback() {
			@Override
			public void onSuccess(SGetUserInfo userInfo) {
				// The raw fields are packed into RoomExtraInfo under the same field mapping
				// refreshView expects.
				if (isCurrentUser(userId)) {
					mCurrentUser.setNickname(userInfo.getUserLogo());
					mCurrentUser.setSignature(userInfo.getNickName());
					mCurrentUser.setScore(userInfo.getRichLevel());
					mCurrentUser.setRank(userInfo.getStarLevel());
					mCurrentUser.setSubtitle(userInfo.getLocation());
					refreshView(mCurrentUser);
					isLoadingUserInfo = false;
					updateLoadingView();
				}
			}

			public void onError(int code, String msg, ProtocolError error) {
				LogUtil.log(TAG, "getUserInfo fail#[msg:" + msg + ",type:" + error.name() + "]");
				if (isCurrentUser(userId)) {
					isLoadingUserInfo = false;
					updateLoadingView();
				}
			}
		});
	}

	private void getStarInfo() {
		// The star card is requested by the room's own id rather than the tapped id; a
		// non-positive value skips the request and the loading flag.
		long kugouId = LiveRoomState.getKugouId2();
		if (kugouId <= 0) {
			return;
		}
		isLoadingUserInfo = true;
		// Captured before the request so the callbacks can check the card still shows this user.
		final long userId = mCurrentUser.getUserId();
		new StarCardProtocol(getContext()).queryStarCard(kugouId, new ProtocolCallback<StarCardEntity>() {

			@Override
			public void onError(int code, String msg, ProtocolError error) {
				LogUtil.log(TAG, "getUserInfo fail#[msg:" + msg + ",type:" + error.name() + "]");
				if (isCurrentUser(userId)) {
					isLoadingUserInfo = false;
					updateLoadingView();
				}
			}

			@Override
			public void onSuccess(StarCardEntity userInfo) {
				if (isCurrentUser(userId)) {
					mCurrentUser.setNickname(userInfo.userLogo);
					mCurrentUser.setSignature(userInfo.nickName);
					mCurrentUser.setScore(userInfo.richLevel);
					mCurrentUser.setRank(userInfo.starLevel);
					mCurrentUser.setAvatarUrl(userInfo.authTag);
					mCurrentUser.setState(userInfo.isWeiboBigV);
					mCurrentUser.setTitle(userInfo.weiboNickName);
					mCurrentUser.setSubtitle(userInfo.location);
					mCurrentUser.setTotalCount(userInfo.picCount);
					mCurrentUser.setPageSize(userInfo.videoCount);
					mCurrentUser.setPageIndex(userInfo.fansCount);
					mCurrentUser.setMaxCount(userInfo.roomId);
					refreshView(mCurrentUser);
					isLoadingUserInfo = false;
					updateLoadingView();
				}
			}
		});
	}

	public void getFollowState() {
		long userId = mCurrentUser == null ? 0 : mCurrentUser.getUserId();
		if (userId <= 0) {
			return;
		}
		isLoadingFollowState = true;
		// Asks whether the logged-in viewer follows the shown user; the answer sets follow and the
		// button text together.
		new FollowStateProtocol(getContext()).queryFollowState(GlobalUser.getFanxingId(), userId, new FollowStateProtocol.FollowStateCallback() {
			@Override
			public void onSuccess(SGetIsFollow data) {
				if (isCurrentUser(userId)) {
					follow = data.getIsFollow();
					updateFollowStatus(follow == 1);
					isLoadingFollowState = false;
					updateLoadingView();
				}
			}

			@Override
			public void onError(int code, String msg, ProtocolError error) {
				if (msg != null)
					Logger.log(TAG, msg + "-" + error);
				isLoadingFollowState = false;
				updateLoadingView();
			}
		});

	}

	/**
	 * The callback runs after placeholder taps, info-page launches and posted actions, but not on
	 * menu toggles.
	 */
	public void setOnViewClick(OnViewClick onViewClick) {
		this.onViewClick = onViewClick;
	}

	public interface OnViewClick {
		public void onClick();
	}

}
