/*
 * Follow or private-chat button for one user: the caller supplies the user id, relation status,
 * profile details and flags, and the button shows 关注 or 私聊 with its icon drawn centred. Tapping it
 * when the status is 0 or 2 runs a login check and then a background follow request, whose result
 * moves the status on and updates the look; with status 1 or 3 it opens a chat instead. The
 * clickable field blocks repeated requests while one is in flight, and each outcome is reported to
 * statistics and as a toast.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FollowButton extends DrawableCenterTextView {

	/**
	 * Relation codes held in followStatus: the button shows 私聊 for 1 and 3, and 关注 for 0 and 2.
	 */
	public static final int R_NO_RELATION = 0;
	public static final int R_HAS_FOLLOWED = 1;
	public static final int R_BE_FOLLOWED = 2;
	public static final int R_FOLLOWED_EACH_OTHER = 3;

	private int followStatus;
	private Context mContext;
	private int sex;
	private int userId;
	
	private String nickName;
	private String imageUrl;

	private int isStar;
	private int isFx;
	private boolean clickable;

	/** 是否在邀请音频检测界面，用于区分关注的统计数据 **/
	private boolean isInviteListeningTestPage = false;
	

	public void setIsInviteListeningTestPage(boolean isInviteListeningTestPage) {
		this.isInviteListeningTestPage = isInviteListeningTestPage;
	}

	public FollowButton(Context context) {
		super(context);
		init(context);
	}

	public FollowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickHander();
			}
		});
	}

	public void onClickHander() {

		// Only R_NO_RELATION and R_BE_FOLLOWED start a follow; the task is built from userId and
		// followStatus as they are read inside the callback.
		if (followStatus != FollowButton.R_HAS_FOLLOWED && followStatus != FollowButton.R_FOLLOWED_EACH_OTHER) {

			LoginChecker.checkLogin(mContext, new Runnable() {
				@Override
				public void run() {
					// Taps are ignored unless the clickable field is true; a running task sets it
					// back to true in onPostExecute.
					if (!clickable) {
						return;
					}
					if (isStar == 1) {
						KtvStatistics.onEvent(mContext, "ktv_star_follow");
					} else if (isFx == 1) {
						KtvStatistics.onEvent(mContext, "ktv_anchor_follow");
					}
					// Sets only this class's field; the View's own clickable flag is untouched, and
					// the check above ignores taps until the task finishes.
					setClickable(false);
					UpdateStateTask task = new UpdateStateTask(userId, followStatus);
					task.execute();
				}
			});

		} else {

			startChatFragment();
		}
	}

	// 启动私聊页面
	private void startChatFragment() {
		String imageUrl = getImageUrl() ;
		String nickName = getNickName();
		int userId = this.userId;
		ChatLauncher.openChat(imageUrl, nickName, userId);
	}

	/**
	 * A value outside 0 to 3 matches no case and leaves the button unchanged.
	 */
	protected void updateFollowState(int followState) {
		switch (followState) {

		case R_BE_FOLLOWED:
			setFollowBtn(R.drawable.ktv_no_focus_big, "关注");
			break;
		case R_FOLLOWED_EACH_OTHER:
			setFollowBtn(R.drawable.ktv_private_chat_big_selector, "私聊");
			break;
		case R_HAS_FOLLOWED:
			setFollowBtn(R.drawable.ktv_private_chat_big_selector, "私聊");
			break;
		case R_NO_RELATION:
			setFollowBtn(R.drawable.ktv_no_focus_big, "关注");
			break;
		}
	}

	/**
	 * A left drawable makes the parent's onDraw centre the icon and text horizontally.
	 */
	private void setFollowBtn(int iconResId, String text) {
		setText(text);
		setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		drawableStateChanged();
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	public void setIsFx(int isFx) {
		this.isFx = isFx;
	}

	public void setUserId(int mUserId) {
		this.userId = mUserId;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * The button is redrawn only on a change: followStatus starts at 0, so passing 0 to a fresh
	 * button keeps whatever text and icon it already shows.
	 */
	public void setFollowStatus(int followStatus) {
		if (this.followStatus != followStatus) {
			this.followStatus = followStatus;
			updateFollowState(followStatus);
		}
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	class UpdateStateTask extends AsyncTask<Void, Void, FollowResult> {
		private int mUserId;
		private int mStatus;

		public UpdateStateTask(int userId, int status) {
			mUserId = userId;
			mStatus = status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected FollowResult doInBackground(Void... params) {
			FollowResult response = null;
			try {
				// Status 1 or 3 sends an unfollow and any other status a follow; an exception
				// leaves response null.
				if (mStatus == FollowButton.R_FOLLOWED_EACH_OTHER || mStatus == FollowButton.R_HAS_FOLLOWED) {// 取消关注
					UnfollowProtocol unFollowProtocl = new UnfollowProtocol();
					response = unFollowProtocl.request(2, mUserId);
				} else {
					FollowProtocol followProcotol = new FollowProtocol();
					response = followProcotol.request(2, mUserId);
				}

			} catch (Exception e) {

			}
			return response;
		}

		@Override
		protected void onPostExecute(FollowResult result) {
			// The clickable flag is restored whether or not a result arrived.
			if (result != null) {
				if (result.getStatus() == 1) {
					updateFollowSucceed();
				} else {
					updateFollowFail(result.getErrorCode());
				}
			} else {
				// A null result, for example after an exception above, is shown as the generic
				// failure.
				updateFollowFail(0);
			}
			setClickable(true);
		}

		/**
		 * Moves the relation one step and writes it to both the task and the button: 1 to 0, 3 to
		 * 2, 0 to 1, and anything else (2) to 3. Example: a user who already follows you (2) is
		 * followed back and the button turns to 私聊 for status 3.
		 */
		private void updateFollowSucceed() {
			if (mStatus == FollowButton.R_HAS_FOLLOWED) {
				mStatus = FollowButton.R_NO_RELATION;
			} else if (mStatus == FollowButton.R_FOLLOWED_EACH_OTHER) {
				mStatus = FollowButton.R_BE_FOLLOWED;
			} else if (mStatus == FollowButton.R_NO_RELATION) {
				mStatus = FollowButton.R_HAS_FOLLOWED;
			} else {
				mStatus = FollowButton.R_FOLLOWED_EACH_OTHER;
			}
			followStatus = mStatus;
			updateFollowState(mStatus);
			umsEventStatus(true);

			ToastUtils.showToast(mContext, "关注成功");

		}

		/**
		 * Chooses a message by error code, and 0 or any unlisted code keeps 关注失败. For codes 31701
		 * and 31704, every "ta" in the string resource is replaced with 她 when sex is 0, else with
		 * 他.
		 */
		private void updateFollowFail(int errorCode) {
			umsEventStatus(false);
			String msg = "关注失败";
			if (errorCode == 31701) {
				msg = mContext.getString(R.string.ktv_error_msg_follow_blacklist1);
				if (sex == 0) {
					msg = msg.replace("ta", "她");
				} else {
					msg = msg.replace("ta", "他");
				}
			} else if (errorCode == 31704) {
				msg = mContext.getString(R.string.ktv_error_msg_follow_blacklist2);
				if (sex == 0) {
					msg = msg.replace("ta", "她");
				} else {
					msg = msg.replace("ta", "他");
				}
			} else if (errorCode == 31703) { // 你关注的人数已超过上限
				msg = "你关注的用户数已超过上限";
			} else if (errorCode == 31712) { // 对方的粉丝数已超过上限
				msg = "对方的粉丝数已超过上限";
			} else if (errorCode == 20001) {
				msg = "网络繁忙, 请重试";
			}
			ToastUtils.showToast(mContext, msg);
		}
	}

	/**
	 * The statistics parameter is page#result: 2 on the invite listening test page, else 1, then 1
	 * for success or 0 for failure, so a failure on that page sends "2#0".
	 */
	private void umsEventStatus(boolean success) {
		StringBuffer para = new StringBuffer();
		para.append(isInviteListeningTestPage ? "2#" : "1#");
		para.append(success ? "1" : "0");
		KtvStatistics.onEvent(mContext, "ktv_av_follow", para.toString());
	}
	
	@Override
	public void updateSkin() {
		super.updateSkin();
		
		// Text turns white when pressed, focused or selected and uses the skin's primary text
		// colour otherwise; the background is rebuilt with the current highlight colour.
		setTextColor(getColorStateList(0xffffffff, SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT)));
		setBackgroundDrawable(getBackgroundDrawable());
	}
	
	/**
	 * The normal state is a transparent rounded box with a 2 px highlight outline, and the pressed
	 * state is the same shape filled with highlight; both go to DrawableUtil.createPressedSelector
	 * in that order.
	 */
	private Drawable getBackgroundDrawable() {
		int btnColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
		GradientDrawable gradientDrawable = new GradientDrawable() ;
		gradientDrawable.setCornerRadius(8);
		gradientDrawable.setColor(0);
		gradientDrawable.setStroke(2, btnColor);
		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setCornerRadius(8);
		pressDrawable.setColor(btnColor);
		return DrawableUtil.createPressedSelector(gradientDrawable, pressDrawable);
	}
	
	private ColorStateList getColorStateList(int pressColor, int normalColor) {
		// ColorStateList uses the first state set that matches, so the empty set in the last slot
		// is the fallback after pressed, focused and selected.
		int[] colors = new int[] { pressColor, pressColor, pressColor, normalColor };
		int[][] states = new int[4][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_selected };
		states[3] = new int[] {};

		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

}
