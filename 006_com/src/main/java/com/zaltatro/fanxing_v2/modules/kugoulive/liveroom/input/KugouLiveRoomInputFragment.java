/*
 * Builds the live-room chat input bar: a text field, send, gift and emoticon buttons, and a
 * sliding emoticon panel. Clicks and focus changes go through onClick and a focus listener, which
 * post numbered messages to uiHandler. The handler shows or hides the panels with 300 ms
 * animations and, from the emoticonShown flag, swaps the send button for the gift and star
 * buttons. Sending checks a rate limit and a chat switch from barrage config received over
 * EventBus, then login, content, network, link and length rules, and finally posts the text as an
 * InputFragEvent. A gift-icon event can make the gift button open a web page instead of the gift
 * panel.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.adapter.EmoticonMemberViewPageAdapter;
import com.zaltatro.fanxing.liveroom.entity.FxUpdateGifIconEvent;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.EmoticonShowListener;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.StatisticSendMessageEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

public class KugouLiveRoomInputFragment extends BaseFragment implements View.OnClickListener {

	private View sendButton;
	private ImageViewCompat giftButton;
	private ImageViewCompat emoticonButton;
	private View starSendButton;
	private EditText chatEditText;
	private View animLayout;
	private View emoticonLayout;
	private View emoticonInputNormal;
	private View emoticonInputMember;
	private View emoticonSwitchLayout;
	private View normalEmoticonButton;
	private View memberEmoticonButton;
	private ViewPager normalEmoticonPager;
	private GiftStoreCirclePageIndicator normalIndicator;
	private ViewPager memberEmoticonPager;
	private GiftStoreCirclePageIndicator memberIndicator;
	private Toast toast;
	private TextView shineCountView;
	private String directUrl;
	private String urlTitle;
	/**
	 * Barrage config from a KugouLiveEvent with cmd 1; while it is null, canSendChat applies no
	 * interval and no chat switch.
	 */
	private KgLiveBarrageEntity barrageInfo;
	/**
	 * Wall-clock time of the last send that passed canSendChat; it starts at 0, which puts the
	 * first send far outside any interval.
	 */
	private long lastSendTime;
	private EmoticonShowListener emoticonListener;
	private LiveRoomEntity emoticonData = null;
	/**
	 * 记录表情栏是否显示
	 */
	private boolean emoticonShown = false;
	
	/**
	 * When true, the gift button opens directUrl as a web page instead of the gift panel; it is
	 * set by FxUpdateGifIconEvent.
	 */
	private boolean h5GiftFlag = false;
	
	public KugouLiveRoomInputFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fx_kugouliveroom_input_fragment, container, false);
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			// Back closes an open emoticon panel and counts the key as handled; otherwise the base
			// handling decides.
			if(isEmoticonLayoutShown()) {
				requestHideEmoticon();
			} else {
				ret = super.handleKeyEvent(keyCode, event);
			}
			break;
		default:
			ret = super.handleKeyEvent(keyCode, event);
			break;
		}
		return ret;
	}
	
	private boolean canSendChat(){
		// A send within intervar seconds of the last one is refused, bounds included: with an
		// interval of 3, sends 2500 ms or 3000 ms later are refused and one 3001 ms later passes.
		// After that, a chat switch of 0 blocks chat entirely.
		long curTime = System.currentTimeMillis();
		if(barrageInfo != null && (curTime - lastSendTime <= barrageInfo.getIntervar() * 1000)){
			NetworkChecker.showMessage(getActivity(), "您发送太频繁了呦，慢一点嘛……");
			return false;
		}
		if(barrageInfo != null && barrageInfo.getChatSwitch() == 0){
			NetworkChecker.showMessage(getActivity(), "当前不允许聊天");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.liveroom_emoticon_btn){
			toggleEmoticonPanel();
			// Marks the user as composing, which makes message 5 show only the send button.
			setEmoticonShown(true);
		}else if (id == R.id.liveroom_chat_sendbtn) {
			if (canSendChat()) {
				// The time is recorded once canSendChat passes, before login and text checks, so
				// an attempt refused later still starts the interval.
				lastSendTime = System.currentTimeMillis();
				EventBus.getDefault().post(new StatisticSendMessageEvent());
				sendChatMessage();
				setEmoticonShown(false);
			}
		} else if(id == R.id.liveroom_chat_edittext){
			// Tapping the field closes the emoticon panel at once and switches the bar to the send
			// button.
			hideEmoticonPanelIfShown();
			setEmoticonShown(true);
		} else if (id == R.id.liveroom_gift_btn) {
			if(h5GiftFlag){
				// In web mode, with a non-empty URL and a connected network, KugouWebUtils is
				// loaded by name and its static startWebActivity is called with the title and URL.
				// An empty URL does nothing, and any reflection or call failure is printed and
				// swallowed.
				if(!TextUtils.isEmpty(directUrl)){
					try {
						if (NetworkChecker.isNetworkConnected(mActivity)) {
							Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
							Method enterMethod = cls.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
							enterMethod.invoke(null, mActivity, urlTitle, directUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}else{
				// Otherwise the gift panel is requested over EventBus and the bar goes back to the
				// gift and star buttons.
				openGiftPanel();
				setEmoticonShown(false);
			}
		} 
	}
	
	private void hideEmoticonPanelIfShown() {
		if(isEmoticonLayoutShown()) {
			hideEmoticonPanel();
		}
	}

	private void initViews(View view) {
		initAnimLayout(view);
		initInputViews(view);
		initEmoticonViews(view);
	}
	
	private void initAnimLayout(View view) {
		animLayout = view.findViewById(R.id.anim_layout);
		emoticonLayout = view.findViewById(R.id.emoticon_layout);
		// The emoticon panel starts hidden; isEmoticonLayoutShown reads this visibility.
		emoticonLayout.setVisibility(View.GONE);
	}
	
	private void initInputViews(View view) {
		giftButton = (ImageViewCompat) view.findViewById(R.id.liveroom_gift_btn);
		emoticonButton = (ImageViewCompat)view.findViewById(R.id.liveroom_emoticon_btn);
		sendButton = view.findViewById(R.id.liveroom_chat_sendbtn);
		starSendButton = view.findViewById(R.id.liveroom_star_sendbtn);
		chatEditText = (EditText)view.findViewById(R.id.liveroom_chat_edittext);
		chatEditText.setHint("点这里和大家聊聊天吧");
		giftButton.setOnClickListener(this);
		emoticonButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		shineCountView = (TextView)view.findViewById(R.id.liveroom_defaul_shine_cnt);
		chatEditText.setOnClickListener(this);
		// Gaining focus closes an open emoticon panel and switches to the send button; losing
		// focus changes nothing.
		chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (isEmoticonLayoutShown()) {
						hideEmoticonPanel();
					}
					setEmoticonShown(hasFocus);
				}

			}
		});
		// The bar starts with the gift and star buttons showing.
		setEmoticonShown(false);
	}
	

	/**
	 * Hides the panel at once, without the slide, and restores the emoticon icon;
	 * hideEmoticonLayout is the animated path.
	 */
	protected void hideEmoticonPanel() {
		if (isEmoticonLayoutShown()) {
			updateEmoticonIcon(true);
			emoticonLayout.setVisibility(View.GONE);
		}
	}

	private void initEmoticonViews(View view) {
		emoticonInputNormal = view.findViewById(R.id.emoticon_input_normal);
		emoticonInputMember = view.findViewById(R.id.emoticon_input_member);
		emoticonSwitchLayout = view.findViewById(R.id.emoticon_switch_layout);
		normalEmoticonButton = view.findViewById(R.id.emotcion_normal_btn);
		memberEmoticonButton = view.findViewById(R.id.emotcion_member_btn);

		// Both pagers and indicators use the same ids, so each is looked up inside its own
		// container to get its own copy.
		normalEmoticonPager = (ViewPager) emoticonInputNormal.findViewById(R.id.emoticon_viewpager);
		normalIndicator = (GiftStoreCirclePageIndicator) emoticonInputNormal.findViewById(R.id.emoticon_indicator);
		memberEmoticonPager = (ViewPager) emoticonInputMember.findViewById(R.id.emoticon_viewpager);
		memberIndicator = (GiftStoreCirclePageIndicator) emoticonInputMember.findViewById(R.id.emoticon_indicator);
		
		normalEmoticonPager.setAdapter(new EmoticonMemberViewPageAdapter(mActivity, chatEditText));
		normalIndicator.setViewPager(normalEmoticonPager);
		

		EmoticonMemberViewPageAdapter emoticonMemberAdapter = new EmoticonMemberViewPageAdapter(mActivity, chatEditText);
		memberEmoticonPager.setAdapter(emoticonMemberAdapter);

		// The member indicator is bound and shown only when the adapter has pages; with none it
		// stays hidden.
		if(emoticonMemberAdapter.getCount() > 0){
			memberIndicator.setViewPager(memberEmoticonPager);
			memberIndicator.setVisibility(View.VISIBLE);
		}else{
			memberIndicator.setVisibility(View.GONE);
		}
		// 初始，只要显示普通表情
		emoticonInputMember.setVisibility(View.GONE);
		emoticonSwitchLayout.setVisibility(View.GONE);
		normalEmoticonButton.setSelected(true);
		memberEmoticonButton.setSelected(false);

		normalEmoticonButton.setOnClickListener(this);
		memberEmoticonButton.setOnClickListener(this);
	}
	
	private void toggleEmoticonPanel() {
		// The keyboard is hidden first. An open panel is then swapped for the keyboard, and a
		// closed one is opened.
		DensityUtil.hideSoftInput(mActivity, chatEditText);
		if(isEmoticonLayoutShown()) {
			requestShowKeyboard();
		} else {
			requestShowEmoticon();
		}
		setEmoticonShown(true);
	}
	
	private void openGiftPanel() {
		DensityUtil.hideSoftInput(mActivity, chatEditText);
		// Posts InputFragEvent code 1 and reports the click with the current room number.
		EventBus.getDefault().post(new InputFragEvent(1, null));
		com.zaltatro.fanxing.ums.UmsReporter.reportEvent(mActivity.getApplicationContext(), "fx_kglive_click_liveroom_sendgiftbtn", ""+LiveRoomHolder.roomNumber);
	}
	
	private void sendChatMessage() {
		DensityUtil.hideSoftInput(mActivity, chatEditText);
		// The hide request goes through the handler, so the panel closes on a later pass of the
		// message loop.
		if(isEmoticonLayoutShown()) {
			requestHideEmoticon();
		}
		// Text is validated and sent only when isAllLogin(true) returns true.
		if (isAllLogin(true)) {
			validateAndSendChat();
		}
	}

	private void validateAndSendChat() {
		// The trimmed text is checked in this order: empty, no network, link-like, length for rich
		// level 0, then overall length. Only text that clears every check is posted.
		String chatmsg = chatEditText.getText().toString().trim();
		Logger.debug("chatmsg: " + chatmsg);
		if (TextUtils.isEmpty(chatmsg)) {
			ToastUtils.showToast(mActivity, "请输入聊天内容~");
		} else if (!DensityUtil.isNetworkAvailable(mActivity)) {
			ToastUtils.showToast(mActivity, "当前网络状况不佳,请联网重试~");
		} else {
			// Spaces are removed before matching, so "ab c.com" becomes "abc.com" and is refused.
			// The pattern accepts anything with "://" between characters, or at least one
			// character before a dot followed by one of the listed suffixes.
			String regMsg = chatmsg.replace(" ", "");
			String reg = "^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$";
			if (regMsg.matches(reg)) {
				toast = ToastUtils.showToast(mActivity, ResourceIds.StringIds.liveroom_no_webside);
			} else {
				int userRichLevel;
				userRichLevel = GlobalUser.getUserInfo().richLevel;
				// Users at rich level 0 may send at most 7 characters, so "12345678" is refused.
				// Others are refused from 50 characters up, which makes 49 the longest text
				// accepted.
				if (userRichLevel == 0 && chatmsg.length() > 7) {
					toast = ToastUtils.showToast(mActivity, ResourceIds.StringIds.liveroom_chatmsg_length_limit);
				} else if (chatmsg.length() >= 50) {
					toast = ToastUtils.showToast(mActivity, "聊天信息最多只能发送50个字");
				} else {
					// Code 12 carries the text out over EventBus. The field is cleared only on
					// this path, so refused text stays for editing.
					EventBus.getDefault().post(new InputFragEvent(12, chatmsg));
					chatEditText.setText("");
				}
			}
		}
	}
	
	/**
	 * 1/2: show/hide the anim layout, 3/4: show/hide the emoticon layout,
	 * 5: switch between the send button and the gift/star buttons, 8: show the keyboard
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		// The handler is built with the looper of the thread that creates the fragment, so panel
		// and button changes run one at a time in message order.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showAnimLayout();
				break;
			case 2:
				hideAnimLayout();
				break;
			case 3:
				showEmoticonLayout();
				break;
			case 4:
				hideEmoticonLayout();
				break;
			case 5:
				// When emoticonShown is true, only the send button shows. When it is false, gift
				// and star come back, and the shine count is shown only for a Kugou id above 0;
				// otherwise its visibility is left as it was.
				if(emoticonShown){
					starSendButton.setVisibility(View.GONE);
					giftButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
					shineCountView.setVisibility(View.GONE);
				}else{
					sendButton.setVisibility(View.GONE);
					giftButton.setVisibility(View.VISIBLE);
					starSendButton.setVisibility(View.VISIBLE);
					if(GlobalUser.getKugouId() > 0){
						shineCountView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 8:
				// Closes an open panel without the slide, then focuses the text field and opens
				// the keyboard.
				if (isEmoticonLayoutShown()) {
					hideEmoticonPanel();
				}
				chatEditText.requestFocus();
				DensityUtil.showSoftInput(mActivity, chatEditText);
				break;
			}
		}
	};

	public boolean isAnimLayoutShown() {
		// isShown is false before the views exist and whenever this view or any ancestor is not
		// visible.
		return animLayout != null ? animLayout.isShown() : false;
	}

	public void requestShowKeyboard() {
		// Clears queued panel requests so an older show or hide cannot undo the keyboard request.
		removePendingMessages();
		uiHandler.sendEmptyMessage(8);
	}

	public boolean isEmoticonLayoutShown() {
		// Because isShown also checks ancestors, a hidden parent makes this false even while
		// emoticonLayout is VISIBLE.
		return emoticonLayout != null ? emoticonLayout.isShown() : false;
	}

	public void requestHideEmoticon() {
		removePendingMessages();
		uiHandler.sendEmptyMessage(4);
	}

	public void requestShowEmoticon() {
		// Clears queued requests first, so the newest of several rapid taps is the one that runs.
		removePendingMessages();
		uiHandler.sendEmptyMessage(3);
	}


	public void setEmoticonShown(boolean state) {
		emoticonShown = state;
		// The handler reads emoticonShown when it runs, so every queued message 5 applies the
		// latest value, not the one set with it.
		uiHandler.sendEmptyMessage(5);
	}

	public boolean getEmoticonShown() {
		return emoticonShown;
	}

	private void removePendingMessages() {
		// Drops queued panel and keyboard requests so a newer request replaces them; message 5 is
		// kept, so a button update is never lost.
		uiHandler.removeMessages(1);
		uiHandler.removeMessages(2);
		uiHandler.removeMessages(3);
		uiHandler.removeMessages(4);
		uiHandler.removeMessages(8);
	}

	protected void showAnimLayout() {
		if(!isAnimLayoutShown()) {
			animateAnimLayoutIn();
		}
	}

	protected void hideAnimLayout() {
		if (isAnimLayoutShown()) {
			animateAnimLayoutOut();
		}
	}

	protected void showEmoticonLayout() {
		if (!isEmoticonLayoutShown()) {
			animateEmoticonIn();
		}
	}

	protected void hideEmoticonLayout() {
		if (isEmoticonLayoutShown()) {
			animateEmoticonOut();
		}
	}
	
	private void animateAnimLayoutIn() {
		// Any running animation is cleared first so a new slide does not start on top of an
		// unfinished one.
		FxViewAnimUtil.clearAnimation(animLayout);
		Animation showAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
		animLayout.setVisibility(View.VISIBLE);
		
		
		if (showAnim != null) {
			// This 300 ms overrides the duration set in the animation resource.
			showAnim.setDuration(300);
			showAnim.setAnimationListener(new Animation.AnimationListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					FxViewAnimUtil.clearAnimation(animLayout);
				}
			});
			
			animLayout.startAnimation(showAnim);
		}
	}

	private void animateAnimLayoutOut() {
		FxViewAnimUtil.clearAnimation(animLayout);
		Animation hideAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
		
		// The layout stays visible until the slide ends and is set to GONE in onAnimationEnd; if
		// no animation loads, it is hidden at once.
		if (hideAnim != null) {
			hideAnim.setDuration(300);
			hideAnim.setAnimationListener(new Animation.AnimationListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					FxViewAnimUtil.clearAnimation(animLayout);
					animLayout.setVisibility(View.GONE);
					
				}
			});
			
			animLayout.startAnimation(hideAnim);
		} else {
			animLayout.setVisibility(View.GONE);
		}
		
		
	}
	
	private void animateEmoticonIn() {
		FxViewAnimUtil.clearAnimation(animLayout);
		// The button switches to the keyboard icon and the listener is told before the panel
		// appears. The slide runs on animLayout, while emoticonLayout is only made visible.
		updateEmoticonIcon(false);
		Animation showAnim = createShowEmoticonAnim();
		emoticonLayout.setVisibility(View.VISIBLE);
		if (showAnim != null) {
			showAnim.setAnimationListener(new Animation.AnimationListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					FxViewAnimUtil.clearAnimation(animLayout);
				}
			});
			
			animLayout.startAnimation(showAnim);
		}
		
	}
	
	
	public void setEmoticonShowListener(EmoticonShowListener emotcionShowListener) {
		emoticonListener = emotcionShowListener;
	}

	
	private void updateEmoticonIcon(boolean isEmotionHide) {
		// True shows the emoticon icon and false the keyboard icon; the listener, if set, gets the
		// same flag.
		emoticonButton.setImageResource(isEmotionHide?R.drawable.fx_liveroom_emotion_selector:R.drawable.fx_liveroom_keyboard_icon);
		if(emoticonListener != null){
			emoticonListener.onEmoticonStateChanged(isEmotionHide);
		}
	}
	
	private void animateEmoticonOut() {
		FxViewAnimUtil.clearAnimation(animLayout);
		updateEmoticonIcon(true);
		Animation hideAnim = createHideEmoticonAnim();
		// emoticonLayout stays visible until the slide on animLayout ends; without an animation it
		// is hidden at once.
		if (hideAnim != null) {
			hideAnim.setAnimationListener(new Animation.AnimationListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					emoticonLayout.setVisibility(View.GONE);
					FxViewAnimUtil.clearAnimation(animLayout);
				}
			});
			
			animLayout.startAnimation(hideAnim);
		} else {
			emoticonLayout.setVisibility(View.GONE);
		}
		
	}

	private Animation createShowEmoticonAnim() {
		// The panel starts this fraction of its own height below its final place and slides up
		// over 300 ms, slowing as it goes. With a height of 1000 px it starts about 692 px down,
		// or about 733 px down in full screen.
		float fromYValue = 0.6923077f;
		if(LiveRoomState.isFullScreen()){
			fromYValue = 0.73333335f;
		}
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}
	
	private Animation createHideEmoticonAnim() {
		// Mirrors the show slide: the panel moves down from its place by the same fraction of its
		// height.
		float toYValue = 0.6923077f;
		if(LiveRoomState.isFullScreen()){
			toYValue = 0.73333335f;
		}
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, toYValue);
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}
	
	
	public void onEventMainThread(FxUpdateGifIconEvent event){
		// EventBus calls this on the main thread. Web mode with both an icon URL and a target URL
		// loads the remote icon, with the selector as placeholder; any other case restores the
		// local gift icon. directUrl, the title and the flag are stored in every case.
		if(event != null){
			String url = event.getIconUrl();
			directUrl = event.getDirectUrl();
			h5GiftFlag = event.isH5Flag();
			urlTitle = event.getUrlTitle();
			if(h5GiftFlag && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(directUrl)){
				Drawable defDrawable = getResources().getDrawable(R.drawable.fx_kugoulive_gift_verti_selector);
				ImageLoadController.getInstance().displayImage(ImageUrlUtils.getImageUrl(url), giftButton,defDrawable);
			}else{
				giftButton.setImageResource(R.drawable.fx_kugoulive_gift_verti_click); 
				
			}
		}
	}
	
	
	public void onEvent(KugouLiveEvent event) {
		if (event != null) {
			// A cmd 1 event must be a BarrageConfigEvent; its config feeds canSendChat. Other
			// commands are only logged.
			int cmd = event.getCmd();
			switch (cmd) {
			case 1:
				BarrageConfigEvent configEvent = (BarrageConfigEvent) event;
				barrageInfo = configEvent.getBarrageInfo();
				break;
			}
			LogUtil.log("KugouliveRoomInputFragment onEvent cmd= "+cmd);
		}
	}

}
