/*
 * Builds the chat input bar of a star-interview live room: a text field, send, gift and emoticon
 * buttons, and a sliding emoticon panel with normal and member pages. Clicks reach onClick and fan
 * out to sending, toggling the panel or opening gifts. Send and gift requests leave the fragment
 * as InputFragEvent posts on the default EventBus. The panel is never shown or hidden inline: each
 * request clears pending messages and posts one to the handler, whose callbacks recheck visibility
 * before animating. The emoticon layout's visibility, read through isShown, is the shared state
 * that the back key, focus changes and buttons all consult.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.AnimationUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.liveroom.adapter.EmoticonMemberViewPageAdapter;
import com.zaltatro.fanxing.liveroom.entity.ChatTarget;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;

import de.greenrobot.event.EventBus;

public class StarInterviewLiveRoomInputFragment extends BaseFragment implements View.OnClickListener {
	private View giftButton;
	private View emoticonButton;
	private View sendButton;
	private EditText chatEditText;
	private ChatTarget chatEntity = null;

	private View emoticonInputNormal;
	private View emoticonInputMember;
	private View emoticonSwitchLayout;
	private View emoticonNormalButton;
	private View emoticonMemberButton;
	private ViewPager normalViewPager;
	private GiftStoreCirclePageIndicator normalIndicator;
	private ViewPager memberViewPager;
	private GiftStoreCirclePageIndicator memberIndicator;
	/**
	 * Every animation in this class runs on this layout, for both the input panel and the emoticon
	 * panel; the emoticon panel's own visibility is set separately on emoticonLayout.
	 */
	private View animLayout;
	private View emoticonLayout;
	private Toast toast;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_star_interview_liveroom_input_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so returning to the room from another screen calls the login
		// attempt again.
		GlobalUser.tryLogin(activity);
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Back is consumed only while the emoticon panel is shown, and it closes the panel with
		// the animated hide; otherwise the key passes to the base fragment.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEmoticonLayoutShown()) {
				hideInputPanel();
				return true;
			}
		}
		return super.handleKey(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.liveroom_emoticon_btn) {
			toggleEmoticon();
		} else if (id == R.id.liveroom_chat_sendbtn) {
			sendChat();
		} else if (id == R.id.liveroom_chat_edittext) {
			onChatEditClick();
		} else if (id == R.id.liveroom_gift_btn) {
			openGiftPanel();
		}

	}

	/**
	 * Tapping the field while the panel is open hides it at once through markViewReady, with no
	 * animation, unlike the back-key path.
	 */
	private void onChatEditClick() {
		if (isEmoticonLayoutShown()) {
			markViewReady();
		}
	}

	private void initViews(View view) {
		// Order matters: initEmoticonViews hands chatEditText to its adapters, so initInputViews
		// must run first to assign it.
		initAnimLayout(view);
		initInputViews(view);
		initEmoticonViews(view);
	}

	private void initAnimLayout(View view) {
		animLayout = view.findViewById(R.id.anim_layout);
		emoticonLayout = view.findViewById(R.id.emoticon_layout);
		// The panel starts hidden, so the first emoticon tap takes the show branch of
		// toggleEmoticon.
		emoticonLayout.setVisibility(View.GONE);
	}

	private void initInputViews(View view) {
		giftButton = view.findViewById(R.id.liveroom_gift_btn);
		emoticonButton = view.findViewById(R.id.liveroom_emoticon_btn);
		sendButton = view.findViewById(R.id.liveroom_chat_sendbtn);
		chatEditText = (EditText) view.findViewById(R.id.liveroom_chat_edittext);
		chatEditText.setHint("@所有人");

		giftButton.setOnClickListener(this);
		emoticonButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		chatEditText.setOnClickListener(this);
		// Focus can arrive without a click event, so this listener hides the panel on that route
		// too.
		chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && isEmoticonLayoutShown()) {
					markViewReady();
				}
			}
		});

	}

	/**
	 * Hides the panel instantly, bypassing the handler and the animation; pending handler messages
	 * are not cleared, so an already queued show can still reopen it.
	 */
	protected void markViewReady() {
		if (isEmoticonLayoutShown()) {
			emoticonLayout.setVisibility(View.GONE);
		}

	}

	private void initEmoticonViews(View view) {
		emoticonInputNormal = view.findViewById(R.id.emoticon_input_normal);
		emoticonInputMember = view.findViewById(R.id.emoticon_input_member);
		emoticonSwitchLayout = view.findViewById(R.id.emoticon_switch_layout);
		emoticonNormalButton = view.findViewById(R.id.emotcion_normal_btn);
		emoticonMemberButton = view.findViewById(R.id.emotcion_member_btn);

		normalViewPager = (ViewPager) emoticonInputNormal.findViewById(R.id.emoticon_viewpager);
		normalIndicator = (GiftStoreCirclePageIndicator) emoticonInputNormal.findViewById(R.id.emoticon_indicator);
		memberViewPager = (ViewPager) emoticonInputMember.findViewById(R.id.emoticon_viewpager);
		memberIndicator = (GiftStoreCirclePageIndicator) emoticonInputMember.findViewById(R.id.emoticon_indicator);

		// Each pager gets its own adapter instance, built with the same activity and chatEditText.
		normalViewPager.setAdapter(new EmoticonMemberViewPageAdapter(activity, chatEditText));
		normalIndicator.setViewPager(normalViewPager);
		EmoticonMemberViewPageAdapter emoticonMemberAdapter = new EmoticonMemberViewPageAdapter(activity, chatEditText);
		memberViewPager.setAdapter(emoticonMemberAdapter);
		// With zero member pages the indicator is never bound to its pager and stays hidden; with
		// one or more it is bound and shown.
		if (emoticonMemberAdapter.getCount() > 0) {
			memberIndicator.setViewPager(memberViewPager);
			memberIndicator.setVisibility(View.VISIBLE);
		} else {
			memberIndicator.setVisibility(View.GONE);
		}

		// The member page and switch row start hidden and the normal button starts selected, so
		// the panel opens on the normal page.
		emoticonInputMember.setVisibility(View.GONE);
		emoticonSwitchLayout.setVisibility(View.GONE);

		emoticonNormalButton.setSelected(true);
		emoticonMemberButton.setSelected(false);

		emoticonNormalButton.setOnClickListener(this);
		emoticonMemberButton.setOnClickListener(this);
	}

	private void toggleEmoticon() {
		// The keyboard is dismissed first in both branches.
		AndroidUtil.hideSoftInput(activity, chatEditText);
		if (isEmoticonLayoutShown()) {
			hideInputPanel();
		} else {
			showEmoticonPanel();
		}
	}

	private void openGiftPanel() {
		AndroidUtil.hideSoftInput(activity, chatEditText);
		// The gift request goes out with code 1 and no payload, so whatever opens the gift panel
		// must subscribe on the default EventBus.
		EventBus.getDefault().post(new InputFragEvent(1, null));
	}

	private void sendChat() {
		// Keyboard and panel close before the send check, so they close even when sending is
		// refused or the text is empty.
		AndroidUtil.hideSoftInput(activity, chatEditText);
		if (isEmoticonLayoutShown()) {
			hideInputPanel();
		}

		if (isSendAllowed(true)) {
			sendChatMessage();
		}
	}

	private void sendChatMessage() {
		// The trimmed text is both checked and sent; an all-space message trims to empty and is
		// dropped silently, with no toast and the field left as it was.
		String chatmsg = chatEditText.getText().toString().trim();
		FxLog.info("chatmsg: " + chatmsg);
		if (!TextUtils.isEmpty(chatmsg)) {
			// The network is checked before the content rules, so an offline user gets the network
			// toast even for text that would fail the link check.
			if (!AndroidUtil.isNetworkAvailable(activity)) {
				ToastUtils.showToast(activity, "当前网络状况不佳,请联网重试~");
			} else {
				// Messages that look like web addresses are rejected
				String regMsg = chatmsg.replace(" ", "");
				String reg = "^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$";
				if (regMsg.matches(reg)) {
					toast = ToastUtils.showToast(activity, R.string.liveroom_no_webside);
				} else {
					FxUserInfoEntity globalUser = GlobalUser.getUserInfo();
					// Assumes GlobalUser.getUserInfo() returns a non-null entity here.
					int userRichLevel = globalUser.richLevel;
					// Users at rich level 0 may send at most 7 characters
					if (userRichLevel == 0 && chatmsg.length() > 7) {
						// The refused text stays in the field; chatmsg.length() counts UTF-16
						// units of the trimmed text, so 7 units pass and 8 are refused.
						toast = ToastUtils.showToast(activity, R.string.liveroom_chatmsg_length_limit);
					} else {
						// Only this path clears the field, after posting the text with event code
						// 12 on the default EventBus.
						EventBus.getDefault().post(new InputFragEvent(12, chatmsg));
						chatEditText.setText("");
					}

				}
			}
		}
	}

	public boolean isAnimLayoutShown() {
		// isShown is true only if the view and every ancestor are visible and it is attached to a
		// window; before initViews the null field makes this false.
		return animLayout != null ? animLayout.isShown() : false;
	}

	public boolean isEmoticonLayoutShown() {
		// Follows the same rule as isAnimLayoutShown; the back key, focus, click and toggle logic
		// all branch on this value.
		return emoticonLayout != null ? emoticonLayout.isShown() : false;
	}

	public void hideInputPanel() {
		// Clearing all four message kinds first means only the latest request runs; for example, a
		// show queued and then a hide leaves just the hide.
		removePendingMessages();
		handler.sendEmptyMessage(MSG_HIDE_EMOTICON);
	}

	public void showEmoticonPanel() {
		removePendingMessages();
		handler.sendEmptyMessage(MSG_SHOW_EMOTICON);
	}

	/**
	 * These keys drive the handler switch, and removePendingMessages clears each of them.
	 */
	private static final int MSG_SHOW_INPUT = 1;
	private static final int MSG_HIDE_INPUT = 2;
	private static final int MSG_SHOW_EMOTICON = 3;
	private static final int MSG_HIDE_EMOTICON = 4;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_INPUT:
				showInputPanelDelayed();
				break;
			case MSG_HIDE_INPUT:
				hideInputPanelDelayed();
				break;
			case MSG_SHOW_EMOTICON:
				showEmoticonPanelDelayed();
				break;
			case MSG_HIDE_EMOTICON:
				hideEmoticonPanelDelayed();
				break;
			}
		}
	};

	private void removePendingMessages() {
		handler.removeMessages(MSG_SHOW_INPUT);
		handler.removeMessages(MSG_HIDE_INPUT);
		handler.removeMessages(MSG_SHOW_EMOTICON);
		handler.removeMessages(MSG_HIDE_EMOTICON);
	}

	protected void showInputPanelDelayed() {
		// Each Delayed method rechecks visibility when its message runs, so a repeated request for
		// the current state does nothing instead of replaying the animation.
		if (!isAnimLayoutShown()) {
			animateShowInputPanel();
		}

	}

	protected void hideInputPanelDelayed() {
		if (isAnimLayoutShown()) {
			animateHideInputPanel();
		}

	}

	protected void showEmoticonPanelDelayed() {
		if (!isEmoticonLayoutShown()) {
			animateShowEmoticonLayout();
		}

	}

	protected void hideEmoticonPanelDelayed() {
		if (isEmoticonLayoutShown()) {
			animateHideEmoticonLayout();
		}

	}

	private void animateShowInputPanel() {
		// Clearing first stops any animation still running on animLayout before the new one
		// starts.
		AnimationUtil.clearAnimation(animLayout);
		Animation showAnim = AnimationUtils.loadAnimation(activity, R.anim.fx_show_from_bottom);
		// Visibility is set before the slide so the layout is on screen while it moves; the 300 ms
		// duration replaces whatever the resource declares.
		animLayout.setVisibility(View.VISIBLE);
		if (showAnim != null) {
			showAnim.setDuration(300);
			showAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AnimationUtil.clearAnimation(animLayout);
				}
			});
			animLayout.startAnimation(showAnim);
		}
	}

	private void animateHideInputPanel() {
		AnimationUtil.clearAnimation(animLayout);
		Animation hideAnim = AnimationUtils.loadAnimation(activity, R.anim.fx_hide_to_bottom);
		if (hideAnim != null) {
			hideAnim.setDuration(300);
			hideAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AnimationUtil.clearAnimation(animLayout);
					// GONE is applied in onAnimationEnd, so the layout stays visible and counts as
					// shown until the slide finishes; without an animation it hides at once.
					animLayout.setVisibility(View.GONE);
				}
			});
			animLayout.startAnimation(hideAnim);
		} else {
			animLayout.setVisibility(View.GONE);
		}
	}

	private void animateShowEmoticonLayout() {
		AnimationUtil.clearAnimation(animLayout);
		Animation showAnim = createShowEmoticonAnimation();
		// emoticonLayout is made visible, but the slide runs on animLayout, moving the whole
		// container.
		emoticonLayout.setVisibility(View.VISIBLE);
		if (showAnim != null) {
			showAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AnimationUtil.clearAnimation(animLayout);
				}
			});
			animLayout.startAnimation(showAnim);
		}
	}

	private void animateHideEmoticonLayout() {
		AnimationUtil.clearAnimation(animLayout);
		Animation hideAnim = createHideEmoticonAnimation();
		if (hideAnim != null) {
			hideAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE is applied only when the slide ends, so until then
					// isEmoticonLayoutShown still reports true.
					emoticonLayout.setVisibility(View.GONE);
					AnimationUtil.clearAnimation(animLayout);
				}
			});
			animLayout.startAnimation(hideAnim);
		} else {
			emoticonLayout.setVisibility(View.GONE);
		}
	}

	private Animation createShowEmoticonAnimation() {
		// Offsets are fractions of animLayout's own height: with 9/13, about 0.69, the slide
		// starts 0.69 of that height below its resting place and ends at 0; compact mode uses
		// 11/15, about 0.73.
		float fromYValue = (9f / 13f);
		if (LiveRoomInfo.isCompactMode()) {
			fromYValue = (11f / 15f);
		}
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	private Animation createHideEmoticonAnimation() {
		// This mirrors the show slide, moving from 0 down by the same fraction;
		// DecelerateInterpolator makes both slides fast at the start and slow near the end.
		float toYValue = (9f / 13f);
		if (LiveRoomInfo.isCompactMode()) {
			toYValue = (11f / 15f);
		}
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toYValue);
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

}
