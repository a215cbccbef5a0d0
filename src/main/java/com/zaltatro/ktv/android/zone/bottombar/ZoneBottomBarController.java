/*
 * Drives the follow, private chat and invite buttons on the bottom bar of a player's space, plus a
 * guide popup over the chat button. bindViews must run first to look up the views and register
 * this as their click handler. The owning screen then supplies the target through
 * refreshFocusStatus and setPlayerInfo. focusStatus comes from the server and is updated after
 * each follow request. It picks the follow button's look and decides whether a tap follows at once
 * or asks before unfollowing. Each action runs behind a login check, and invite and chat taps are
 * rate-limited by stored timestamps.
 */
package com.zaltatro.ktv.android.zone.bottombar;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.friend.SGetFocusStatus;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.popup.TipPopup;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.findfriend.FindFriendFragment;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.GetFocusStatus;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ZoneBottomBarController extends BaseDelegate implements
		View.OnClickListener {
	private View bottomBarInfo;
	private View inviteLayout;
	private View chatLayout;
	/**关注布局**/
	private View followLayout;
	/**关注按钮文本**/
	private TextView followText;
	/**关注的状态**/
	private int focusStatus = 0;
	private TextView chatText;
	/**
	 * Player whose space is shown, set by refreshFocusStatus; chat and follow do nothing unless it
	 * is above zero.
	 */
	private int targetPlayerId;
	/**
	 * Chat and invite do nothing while this is null; its star and anchor flags add statistics
	 * events when following.
	 */
	private KtvPlayerInfoEntity playerInfo;
	private TipPopup guidePopup;

	private final String placeholder = "";

	/**
	 * 点击邀请按钮的上一次时间
	 */
	long lastInviteClickTime = 0;
	/**
	 * 点击私信按钮的上一次时间
	 */
	long lastChatClickTime = 0;

	public ZoneBottomBarController(
			KtvBaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void bindViews(View fragmentView) {
		super.bindViews(fragmentView);
		// Views must be found before bindListeners, which dereferences them.
		findViews(fragmentView);
		bindListeners();
	}

	private void findViews(View root) {
		bottomBarInfo = root.findViewById(R.id.ktv_zone_bottom_bar_info);
		chatLayout = root.findViewById(R.id.zone_bottom_bar_chat_layout);
		followLayout = root.findViewById(R.id.zone_bottom_bar_follow_layout);
		inviteLayout = root.findViewById(R.id.zone_bottom_bar_invite_layout);
		followText = (TextView) root.findViewById(R.id.zone_bottom_bar_follow_tv);
		chatText = (TextView) root.findViewById(R.id.zone_bottom_bar_chat_tv);
	}

	public void show() {
		bottomBarInfo.setVisibility(View.VISIBLE);
	}

	public void hide() {
		bottomBarInfo.setVisibility(View.GONE);
	}

	private void bindListeners() {
		// A null listener still makes the bar clickable in Android, so taps on its empty area are
		// consumed by the bar instead of reaching views behind it.
		bottomBarInfo.setOnClickListener(null);
		chatLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.zone_bottom_bar_invite_layout) {
			KtvStatistics.onEvent(getActivity(), "ktv_click_invitesong", "2");
			onInviteClick();

		} else if (id == R.id.zone_bottom_bar_follow_layout) {
			onFollowClick();

		} else if (id == R.id.zone_bottom_bar_chat_layout) {
			openChat();

		}
	}

	/**
	 * 进入私信
	 */
	private void openChat() {
		if (targetPlayerId > 0) {
			if (playerInfo != null && fragment != null) {
				openPrivateChat(targetPlayerId, playerInfo.nickName);
			}
		}
	}

	/**
	 * 请求关注状态
	 */
	public void refreshFocusStatus(int vistitorId) {
		this.targetPlayerId = vistitorId;
		// Without a login no request is sent and the button shows the not-followed state.
		if (!UserSession.isLoggedIn()) {
			focusStatus = 0;
			updateFollowButton();
			return;
		}
		GetFocusStatus focusProtocol = new GetFocusStatus(
				getActivity());
		focusProtocol.fetchFocusStatus(UserSession.getPlayerId(),
				targetPlayerId,
				new GetFocusStatus.Callback() {

					@Override
					public void onSuccess(SGetFocusStatus result) {
						// A null result leaves the button as it was, and onFail only logs, so a
						// failed refresh keeps the previous state.
						if (result != null) {
							focusStatus = result.getIsFocus();
							updateFollowButton();
						}
					}

					@Override
					public void onFail(int error, String message,
							ErrorType type) {
						LogUtil.e("getFocusState fail:" + message);
					}
				});
	}

	/**
	 * A newly shown guest space: its follow button starts as not followed until
	 * refreshFocusStatus answers.
	 */
	public void reset() {
		focusStatus = 0;
		updateFollowButton();
	}

	/**
	 * 更新按钮状态
	 */
	protected void updateFollowButton() {
		// Values other than 0, 1 and 2 leave the button exactly as it was.
		switch (focusStatus) {
		/** 未关注 */
		case 0:
			setFollowButton(
					R.drawable.ktv_zone_follow_bar_selector,
					placeholder);
			followText.setTextColor(Color.WHITE);
			break;
		/** 单向关注 */
		case 1:
			setFollowButton(
					R.drawable.ktv_zone_follow_one_bar_selector,
					placeholder);
			followText.setTextColor(Color.parseColor(placeholder));
			break;
		/** 相互关注 */
		case 2:
			setFollowButton(
					R.drawable.ktv_zone_follow_each_bar_selector,
					placeholder);
			followText.setTextColor(Color.parseColor(placeholder));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置关注/已关注按钮
	 */
	private void setFollowButton(int followBg, String text) {
		followText.setText(text);
		followText.setCompoundDrawablesWithIntrinsicBounds(0, followBg, 0, 0);
	}

	/**
	 * 关注按钮点击
	 */
	private void onFollowClick() {
		KtvStatistics.onEvent(getActivity(), "ktv_click_space_bottom_follow");
		LoginChecker.checkLogin(getActivity(), new Runnable() {

			@Override
			public void run() {
				doFollow();
			}
		});
	}

	private void doFollow() {
		if (targetPlayerId > 0) {
			// Any nonzero status counts as followed, so the tap becomes an unfollow (type 1) that
			// first asks for confirmation.
			if (focusStatus == 0) {
				/** 未关注直接关注用户 */
				followOrUnfollow(targetPlayerId, 0);
			} else {
				/** 已关注或者互相关注，先弹出确认框再取消关注用户 */
				confirmUnfollow(targetPlayerId, 1);
			}
		}
	}

	/**
	 * 弹出是否取消关注对话框
	 */
	private void confirmUnfollow(final int friendId, final int type) {
		DialogUtils
				.showOkCancelDialog(getActivity(),
						getActivity().getString(R.string.ktv_zone_cancel_focus),
						getActivity().getString(R.string.ktv_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								followOrUnfollow(friendId, type);
								dialog.dismiss();
							}
						},
						getActivity().getString(R.string.ktv_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
	}

	/**
	 * 关注和取消关注
	 */
	private void followOrUnfollow(final int friendId, final int type) {
		// Tag 0 marks a request in flight, so repeated taps are ignored until a callback or the
		// self-follow check sets it back to 1.
		Object view_tag = followText.getTag(R.id.ktv_view_clickable_tag);
		if (view_tag != null && view_tag instanceof Integer
				&& ((Integer) view_tag) == 0) {
			return;
		}
		followText.setTag(R.id.ktv_view_clickable_tag, 0);

		// A player may not follow themselves; the tag is restored so the button works again.
		if (UserSession.getPlayerId() == friendId) {
			ToastUtils.showToast(getActivity(), "\u81ea\u5df1\u4e0d\u80fd\u5173\u6ce8\u81ea\u5df1\u54e6!");
			followText.setTag(R.id.ktv_view_clickable_tag, 1);
			return;
		}

		FocusFriend followProtocol = new FocusFriend(getActivity());
		followProtocol.addFocusEvent("ktv_space_follow");
		if (playerInfo != null) {
			// Every request records the space-follow event. Follows (type 0) may add one extra
			// event: star takes precedence over anchor, and opening from FindFriendFragment adds a
			// friend event.
			if (playerInfo.isStar == 1 && type == 0) {
				followProtocol.addFocusEvent("ktv_star_follow");
			} else if (playerInfo.isFx == 1 && type == 0) {
				followProtocol.addFocusEvent("ktv_anchor_follow");
			}
		}
		if (isFromFindFriend() && type == 0) {
			followProtocol.addFocusEvent("ktv_friend_follow");
		}
		followProtocol.focusFriend(friendId, type,
				new FocusFriend.Callback() {
					@Override
					public void onSuccess(SFocus result) {
						followText.setTag(R.id.ktv_view_clickable_tag, 1);
						// Result 0 means the server accepted the request, and only then are
						// focusStatus and the button updated from the returned status.
						if (result != null && result.getResult() == 0) {
							if (type == 1) {
								ToastUtils.showToast(getActivity(),
										"\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
							} else {
								ToastUtils.showToast(getActivity(),
										placeholder);
							}
							focusStatus = result.getIsFocus();
							updateFollowButton();
						} else {
							if (type == 1) {
								ToastUtils.showToast(getActivity(),
										placeholder);
							}
						}
					}

					@Override
					public void onFail(int error, String message,
							ErrorType arg2) {
						followText.setTag(R.id.ktv_view_clickable_tag, 1);
						if (type == 1) {
							ToastUtils.showToast(
									getActivity(),
									TextUtils.isEmpty(message) ? placeholder
											: message);
						} else {
							ToastUtils.showToast(
									getActivity(),
									TextUtils.isEmpty(message) ? placeholder
											: message);
						}
					}
				});
	}
	
	/**
	 * 是否来自找朋友页面
	 */
	private boolean isFromFindFriend(){
		boolean isFromFragment = false;
		// True only when the "zone_from_fragment" argument equals FindFriendFragment's class name.
		Bundle data = fragment.getArguments();
		if(data != null && data.containsKey("zone_from_fragment")){
			String fromFragment = data.getString("zone_from_fragment");
			if(!TextUtils.isEmpty(fromFragment) && fromFragment.equals(FindFriendFragment.class.getName())){
				isFromFragment = true;
			}
		}
		return isFromFragment;
	}

	/**
	 * 点击邀请按钮
	 */
	private void onInviteClick() {
		// Example: taps at 10000 ms and 12500 ms are 2500 ms apart, under 3000, so the second one
		// only shows a toast.
		if (System.currentTimeMillis() - lastInviteClickTime < 3000) {
			ToastUtils.showToast(getActivity(), "\u70b9\u7684\u592a\u9891\u7e41\u5566");
			return;
		}
		// The time is stored before the login check, so a tap that stops at login still starts the
		// 3000 ms window.
		lastInviteClickTime = System.currentTimeMillis();
		LoginChecker.checkLogin(getActivity(), new Runnable() {

			@Override
			public void run() {
				if (fragment != null && playerInfo != null) {
					// Sends the invite from the logged-in player to the space owner, passing the
					// owner's sex from playerInfo.
					InviteSongHelper.sendInvite(getActivity(),
							UserSession.getPlayerId(), targetPlayerId,
							playerInfo.sex, "", null);
				}
			}
		});
	}

	/**
	 * 设置玩家信息
	 */
	public void setPlayerInfo(KtvPlayerInfoEntity playerInfo) {
		this.playerInfo = playerInfo;
	}

	/**
	 * 打开私信/聊天界面
	 */
	private void openPrivateChat(final int targetId, final String playerNick) {
		// Same throttle as invite, but with a 1500 ms window.
		if (System.currentTimeMillis() - lastChatClickTime < 1500) {
			ToastUtils.showToast(getActivity(), "\u70b9\u7684\u592a\u9891\u7e41\u5566");
			return;
		}
		lastChatClickTime = System.currentTimeMillis();
		LoginChecker.checkLogin(getActivity(), new Runnable() {

			@Override
			public void run() {
				// Opening a chat with oneself shows a long toast instead of the chat screen.
				if (UserSession.getPlayerId() == targetId) {
					ToastUtils.showToastLong(getActivity(), getActivity()
							.getResources()
							.getString(R.string.ktv_message_chat_myself));
				} else {
					KtvStatistics.onEvent(getActivity(), "ktv_send_private_message", "2");
					fragment.startFragment(ChatFragment.class,
							ChatFragment.createArguments(targetId));
				}
			}
		});
	}

	public void showGuide() {
		// Does nothing on a dead or hidden fragment, so guidePopup may stay null.
		if (!fragment.isAlive())
			return;
		if (!fragment.isHidden()) {
			guidePopup = new TipPopup(getActivity(), placeholder);
			View guideview = getActivity().getLayoutInflater().inflate(
					R.layout.ktv_guide_zone_private_chat, null);
			// The left spacer's width is chatText's left edge plus 10 dp. Example: left edge 120
			// px and 10 dp = 20 px gives 140 px.
			guideview
					.findViewById(R.id.left)
					.getLayoutParams().width = chatText
					.getLeft()
					+ NetworkUtils.dpToPx(KGCommonApplication.getContext(), 10f);
			guidePopup.setContentView(guideview);
			guidePopup.showAt(chatLayout, true, 0);
		}
	}

	public void dismissGuide() {
		// Safe to call repeatedly, because nothing happens unless a popup exists and is showing.
		if (guidePopup != null && guidePopup.isShowing()) {
			guidePopup.dismiss();
		}
	}

	public boolean isGuideShowing() {
		return guidePopup != null && guidePopup.isShowing();
	}
}
