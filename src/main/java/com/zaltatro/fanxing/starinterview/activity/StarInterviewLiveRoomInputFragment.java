/*
 * Chat input bar for a star interview live room, made up of a text box, an emoticon panel, a gift
 * button and a send button. Requests to show or hide panels become messages on uiHandler. All
 * queued panel messages are removed before each new one is posted, so only the latest request
 * runs. Chat text that passes the checks, and gift taps, leave as InputFragEvent posts on the
 * default EventBus. Other components can query the panel state, and a BooleanCallback hears each
 * change of the emoticon icon.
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

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.EmoticonMemberViewPageAdapter;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.KeyValueTriple;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.BooleanCallback;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;

import de.greenrobot.event.EventBus;

public class StarInterviewLiveRoomInputFragment extends BaseFragment implements View.OnClickListener {

	private ImageViewCompat emoticonButton;
	private View giftButton;
	private View sendButton;
	private View animLayout;
	private EditText chatEditText;
	private View emoticonLayout;
	private View emoticonInputNormal;
	private View emoticonInputMember;
	private View emoticonSwitchLayout;
	private View normalTabButton;
	private View memberTabButton;
	private ViewPager normalPager;
	private GiftStoreCirclePageIndicator normalIndicator;
	private ViewPager memberPager;
	private GiftStoreCirclePageIndicator memberIndicator;
	private Toast toast;
	/**
	 * Called with the same flag as the emoticon icon: true when the panel closes and the smile
	 * icon returns, false when the panel opens and the keyboard icon shows.
	 */
	private BooleanCallback emoticonListener;

	private KeyValueTriple roomEntity = null;

	private boolean showingKeyboard = false;

	// 消息：1 显示动画层，2 隐藏动画层，3 显示表情面板，4 隐藏表情面板，8 显示输入框
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The show and hide cases check the current visibility before animating, so a repeated
			// message does not restart a slide.
			switch (msg.what) {
			case 1:
				showAnimLayout();
				break;
			case 2:
				hideAnimLayout();
				break;
			case 3:
				showEmoticonPanel();
				break;
			case 4:
				hideEmoticonPanel();
				break;
			case 8:
				// Case 8 closes the panel at once, without animation, before focusing the text box
				// and raising the keyboard, so the two are not on screen together.
				if (isEmoticonPanelShown()) {
					closeEmoticonPanel();
				}
				chatEditText.requestFocus();
				DensityUtil.showSoftInput(mActivity, chatEditText);
				break;
			default:
				break;
			}
		}
	};

	@Override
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
		// Runs on every resume, not only the first.
		GlobalUser.tryLogin(mActivity);
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Back is consumed only while the panel is shown, and then hides it with a slide.
		// Otherwise the base fragment handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && isEmoticonPanelShown()) {
			hideInputPanel();
			return true;
		}
		return super.handleKeyEvent(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.liveroom_emoticon_btn) {
			onEmoticonButtonClicked();
		} else if (id == R.id.liveroom_chat_sendbtn) {
			onSendClicked();
		} else if (id == R.id.liveroom_chat_edittext) {
			// Tapping the box closes the panel. The focus listener covers focus that arrives
			// without a click.
			hideEmoticonIfShown();
		} else if (id == R.id.liveroom_gift_btn) {
			onGiftButtonClicked();
		}
	}

	private void hideEmoticonIfShown() {
		if (isEmoticonPanelShown()) {
			closeEmoticonPanel();
		}
	}

	private void initViews(View parentView) {
		initAnimViews(parentView);
		// Order matters: initEmoticonViews passes chatEditText to the page adapters, so
		// initChatViews must run first.
		initChatViews(parentView);
		initEmoticonViews(parentView);
	}

	private void initAnimViews(View parentView) {
		animLayout = parentView.findViewById(R.id.anim_layout);
		emoticonLayout = parentView.findViewById(R.id.emoticon_layout);
		// The panel starts hidden, so isEmoticonPanelShown reports false until the user opens it.
		emoticonLayout.setVisibility(View.GONE);
	}

	private void initChatViews(View parentView) {
		giftButton = parentView.findViewById(R.id.liveroom_gift_btn);
		emoticonButton = (ImageViewCompat) parentView.findViewById(R.id.liveroom_emoticon_btn);
		sendButton = parentView.findViewById(R.id.liveroom_chat_sendbtn);
		chatEditText = (EditText) parentView.findViewById(R.id.liveroom_chat_edittext);
		chatEditText.setHint("@所有人");
		giftButton.setOnClickListener(this);
		emoticonButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		chatEditText.setOnClickListener(this);
		chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && isEmoticonPanelShown()) {
					closeEmoticonPanel();
				}
			}
		});
	}

	/**
	 * Hides the panel at once, unlike the animated hideEmoticonPanel, and restores the smile icon.
	 * It does nothing when the panel is not shown.
	 */
	protected void closeEmoticonPanel() {
		if (isEmoticonPanelShown()) {
			updateEmoticonIcon(true);
			emoticonLayout.setVisibility(View.GONE);
		}
	}

	private void initEmoticonViews(View parentView) {
		emoticonInputNormal = parentView.findViewById(R.id.emoticon_input_normal);
		emoticonInputMember = parentView.findViewById(R.id.emoticon_input_member);
		emoticonSwitchLayout = parentView.findViewById(R.id.emoticon_switch_layout);
		normalTabButton = parentView.findViewById(R.id.emotcion_normal_btn);
		memberTabButton = parentView.findViewById(R.id.emotcion_member_btn);
		normalPager = (ViewPager) emoticonInputNormal.findViewById(R.id.emoticon_viewpager);
		normalIndicator = (GiftStoreCirclePageIndicator) emoticonInputNormal.findViewById(R.id.emoticon_indicator);
		memberPager = (ViewPager) emoticonInputMember.findViewById(R.id.emoticon_viewpager);
		memberIndicator = (GiftStoreCirclePageIndicator) emoticonInputMember.findViewById(R.id.emoticon_indicator);

		// Both pagers get an adapter of the same type built with the same edit text.
		EmoticonMemberViewPageAdapter pageAdapter = new EmoticonMemberViewPageAdapter(mActivity, chatEditText);
		normalPager.setAdapter(pageAdapter);
		normalIndicator.setViewPager(normalPager);

		EmoticonMemberViewPageAdapter memberPageAdapter = new EmoticonMemberViewPageAdapter(mActivity, chatEditText);
		memberPager.setAdapter(memberPageAdapter);

		// The member indicator is attached only when its adapter has pages. With zero pages it is
		// hidden instead.
		if (memberPageAdapter.getCount() > 0) {
			memberIndicator.setViewPager(memberPager);
			memberIndicator.setVisibility(View.VISIBLE);
		} else {
			memberIndicator.setVisibility(View.GONE);
		}

		// Starts on the normal set, with the member page and the switch bar hidden.
		emoticonInputMember.setVisibility(View.GONE);
		emoticonSwitchLayout.setVisibility(View.GONE);
		normalTabButton.setSelected(true);
		memberTabButton.setSelected(false);

		normalTabButton.setOnClickListener(this);
		memberTabButton.setOnClickListener(this);

	}

	/**
	 * 收起键盘；若表情面板已打开则关闭并弹出输入框，若未打开则打开表情面板
	 */
	private void onEmoticonButtonClicked() {
		// showInputBox goes through message 8, which closes the panel instantly and then raises
		// the keyboard. requestEmoticonPanel goes through message 3, which slides the panel in.
		DensityUtil.hideSoftInput(mActivity, chatEditText);
		if (isEmoticonPanelShown()) {
			showInputBox();
		} else {
			requestEmoticonPanel();
		}
	}

	private void onGiftButtonClicked() {
		DensityUtil.hideSoftInput(mActivity, chatEditText);

		// The gift request is posted as InputFragEvent type 1 with no payload. Subscribers on the
		// default bus decide what follows.
		EventBus.getDefault().post(new InputFragEvent(1, null));
	}

	private void onSendClicked() {
		DensityUtil.hideSoftInput(mActivity, chatEditText);
		if (isEmoticonPanelShown()) {
			hideInputPanel();
		}

		if (isAllLogin(true)) {
			sendChatMessage();
		}
	}

	/**
	 * 发送聊天信息
	 */
	private void sendChatMessage() {
		// Because of trim(), a message made only of spaces counts as empty.
		String chatMsg = chatEditText.getText().toString().trim();
		Logger.log("chatmsg: " + chatMsg);
		if (!TextUtils.isEmpty(chatMsg)) { // 内容为空则直接返回
			if (!DensityUtil.isNetworkAvailable(mActivity)) { // 当前网络状况不可用
				ToastUtils.showToast(mActivity, "当前网络状况不佳,请联网重试~");
			} else {
				// The link check uses the text with every space removed, so "abc . com" becomes
				// "abc.com" and is rejected. The length check below uses the trimmed text, which
				// keeps inner spaces.
				String msg = chatMsg.replace(" ", "");
				final String tag = "^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$";
				// The pattern matches text containing "://" or a dot followed by one of the listed
				// endings. For example, "see x.cn" becomes "seex.cn" and matches.
				if (msg.matches(tag)) {
					toast = ToastUtils.showToast(mActivity, R.string.liveroom_no_webside);
					return;
				}
				// For users whose richLevel is 0, "hello!!" (7 characters) passes, while
				// "hello!!!" (8 characters) is refused with a toast.
				if (GlobalUser.getUserInfo().richLevel == 0 && chatMsg.length() > 7) {
					toast = ToastUtils.showToast(mActivity, R.string.liveroom_chatmsg_length_limit);
					return;
				}
				// Sent as InputFragEvent type 12, and the box is cleared only after posting.
				// Rejected messages keep their text so the user can edit it.
				EventBus.getDefault().post(new InputFragEvent(12, chatMsg));
				chatEditText.setText("");

			}
		}
	}

	public boolean isAnimLayoutShown() {
		return animLayout != null ? animLayout.isShown() : false;
	}

	public void showInputBox() {
		removePendingMessages();
		uiHandler.sendEmptyMessage(8);
	}

	/**
	 * isShown is true only while the panel and every ancestor are visible, so hiding a parent view
	 * also makes this false.
	 */
	public boolean isEmoticonPanelShown() {
		return emoticonLayout != null ? emoticonLayout.isShown() : false;
	}

	public void hideInputPanel() {
		removePendingMessages();
		uiHandler.sendEmptyMessage(4);
	}

	public void requestEmoticonPanel() {
		removePendingMessages();
		uiHandler.sendEmptyMessage(3);
	}

	/**
	 * 设置当前软键盘状态
	 */
	public void setShowingKeyboard(boolean show) {
		showingKeyboard = show;
	}

	public boolean getShowingKeyboard() {
		return showingKeyboard;
	}

	/**
	 * Removes every code the handler acts on, so the next post replaces any request still queued.
	 * For example, requestEmoticonPanel called right after hideInputPanel leaves only the show.
	 */
	private void removePendingMessages() {
		uiHandler.removeMessages(1);
		uiHandler.removeMessages(2);
		uiHandler.removeMessages(3);
		uiHandler.removeMessages(4);
		uiHandler.removeMessages(8);
	}

	protected void showAnimLayout() {
		if (!isAnimLayoutShown()) {
			animateAnimLayoutIn();
		}

	}

	protected void hideAnimLayout() {
		if (isAnimLayoutShown()) {
			animateAnimLayoutOut();
		}
	}

	protected void showEmoticonPanel() {
		if (!isEmoticonPanelShown()) {
			animateEmoticonPanelIn();
		}
	}

	protected void hideEmoticonPanel() {
		if (isEmoticonPanelShown()) {
			animateEmoticonPanelOut();
		}
	}

	private void animateAnimLayoutIn() {

		ViewAnimationUtil.clearFinishedAnimation(animLayout);

		Animation bottomInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);

		// Made visible before the animation starts, so the slide from the bottom is drawn. If the
		// animation fails to load, the layout simply appears.
		animLayout.setVisibility(View.VISIBLE);
		if (bottomInAnim != null) {
			bottomInAnim.setDuration(300);
			bottomInAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ViewAnimationUtil.clearFinishedAnimation(animLayout);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
			animLayout.startAnimation(bottomInAnim);
		}
	}

	private void animateAnimLayoutOut() {
		ViewAnimationUtil.clearFinishedAnimation(animLayout);

		Animation bottomOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);

		if (bottomOutAnim != null) {
			bottomOutAnim.setDuration(300);
			bottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ViewAnimationUtil.clearFinishedAnimation(animLayout);
					// GONE is set only when the slide-out ends, so the layout stays visible while
					// it moves. Without an animation it is hidden at once.
					animLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
			animLayout.startAnimation(bottomOutAnim);
		} else {
			animLayout.setVisibility(View.GONE);
		}
	}

	private void animateEmoticonPanelIn() {
		// The panel slides are applied to animLayout, not to emoticonLayout, so their offsets are
		// fractions of animLayout's height.
		ViewAnimationUtil.clearFinishedAnimation(animLayout);
		// The icon switches to the keyboard before the slide, and the listener is told false.
		updateEmoticonIcon(false);
		Animation anim = createEmoticonInAnim();
		emoticonLayout.setVisibility(View.VISIBLE);
		if (anim != null) {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ViewAnimationUtil.clearFinishedAnimation(animLayout);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			animLayout.startAnimation(anim);
		}
	}

	public void setEmoticonListener(BooleanCallback cb) {
		emoticonListener = cb;
	}

	private void updateEmoticonIcon(boolean show) {
		emoticonButton.setImageResource(show ? R.drawable.fx_liveroom_emotion_selector : R.drawable.fx_liveroom_keyboard_icon);
		if (emoticonListener != null) {
			emoticonListener.onResult(show);
		}
	}

	private void animateEmoticonPanelOut() {
		ViewAnimationUtil.clearFinishedAnimation(animLayout);
		updateEmoticonIcon(true);
		Animation anim = createEmoticonOutAnim();
		if (anim != null) {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The panel stays visible during the slide, so isEmoticonPanelShown stays true
					// until it ends.
					emoticonLayout.setVisibility(View.GONE);
					ViewAnimationUtil.clearFinishedAnimation(animLayout);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			animLayout.startAnimation(anim);
		} else {
			emoticonLayout.setVisibility(View.GONE);
		}
	}

	private Animation createEmoticonInAnim() {
		// p is the vertical start offset as a fraction of the animated view's own height, and it
		// takes the larger value when LiveRoomState.isVip() is true. The slide ends at 0, the
		// resting place, over 300 ms with deceleration.
		float p = LiveRoomState.isVip() ? 0.73333335f : 0.6923077f;
		Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, p, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(300);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
		return translateAnimation;
	}

	private Animation createEmoticonOutAnim() {
		float p = LiveRoomState.isVip() ? 0.73333335f : 0.6923077f;
		// Mirrors the slide-in, moving from 0 down to the same fraction p of the view's height.
		Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, p);

		translateAnimation.setDuration(300);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
		return translateAnimation;
	}

}
