/*
 * Drives a live room's bottom input bar, made of a chat box, an emoticon panel and gift, send and
 * star buttons. Panel and keyboard changes are queued as message codes on uiHandler: 1 and 2 for
 * the anim panel, 3 and 4 for the emoticon panel, 5 to refresh buttons from emoticonShown, and 8
 * for the keyboard. Request methods first drop pending 1–4 and 8 messages, so only the latest
 * request runs. Sending passes rate and switch checks, login and content checks, then posts
 * InputFragEvent(12, text) on EventBus. Barrage limits and the gift icon arrive through the
 * EventBus handlers near the end.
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

import java.lang.reflect.Method;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.EmoticonMemberViewPageAdapter;
import com.zaltatro.fanxing.liveroom.entity.FxUpdateGifIconEvent;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.KeyValueTriple;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.BooleanCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.StatisticSendMessageEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import de.greenrobot.event.EventBus;

/**
 * One click listener serves the gift, emoticon, send, edit-box and emoticon-tab views, and onClick
 * dispatches on the view id.
 */
public class KugouLiveRoomInputFragment extends BaseFragment implements View.OnClickListener {
    private View emoticonLayout, animLayout;
    private ImageViewCompat giftButton;
    private ImageViewCompat emoticonButton;
    private View sendButton;
    private View starSendButton;
    private EditText chatEditText;
    private View emoticonInputNormal, emoticonInputMember;
    private View emoticonSwitchLayout;
    private View normalEmoticonButton, memberEmoticonButton;
    private ViewPager normalViewPager, memberViewPager;
    private GiftStoreCirclePageIndicator normalIndicator, memberIndicator;
    private Toast toast;
    private TextView shineCountView;
    /**
     * directUrl, urlTitle and giftWebEnabled are filled from FxUpdateGifIconEvent and decide
     * whether the gift button opens a web page or the gift panel.
     */
    private String  directUrl;
    private String urlTitle;
    /**
     * Receives true when the emoticon icon is restored and false when it switches to the keyboard
     * icon.
     */
    private BooleanCallback inputListener;
    /**
     * Null until a KugouLiveEvent with cmd 1 arrives, and while null canSendMessage applies no
     * limits.
     */
    private KgLiveBarrageEntity barrageConfig;
    /**
     * Milliseconds of the last accepted send; starting at 0 makes the first interval check pass.
     */
    private long lastSendTime;

    private KeyValueTriple chatConfig = null;
    private boolean emoticonShown = false;// 是否处于输入模式（显示发送按钮）
    private boolean giftWebEnabled = false;
    @SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    showAnimPanel();
                    break;
                case 2:
                    hideAnimPanel();
                    break;
                case 3:
                    showEmoticonPanel();
                    break;
                case 4:
                    hideEmoticonPanel();
                    break;
                case 5:
                    // 切换输入模式下的按钮显隐
                    if (emoticonShown) {
                        starSendButton.setVisibility(View.GONE);
                        giftButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                        shineCountView.setVisibility(View.GONE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                        giftButton.setVisibility(View.VISIBLE);
                        starSendButton.setVisibility(View.VISIBLE);
                        if (GlobalUser.getKugouId() > 0) {
                            shineCountView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 8:
                    // 显示键盘
                    if (isEmoticonLayoutShown()) {
                        hideEmoticonLayout();
                    }
                    chatEditText.requestFocus();
                    DensityUtil.showKeyboard(mActivity, chatEditText);
                    break;
            }
        }
    };

    public KugouLiveRoomInputFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    	return inflater.inflate(
    			R.layout.fx_kugouliveroom_input_fragment, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	initViews( view );
    }
    
    @Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Back hides a visible emoticon panel through the queued animation and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && isEmoticonLayoutShown()) {
			this.requestHideEmoticon();
			return true;
		}
		return super.handleKeyEvent(keyCode, event);
	}

	private boolean canSendMessage() {
        long sendTime = System.currentTimeMillis();
        // The interval is in seconds. Example: with an interval of 3, a send 2500 ms or exactly
        // 3000 ms after the last one is refused, because the comparison is <=.
        if (barrageConfig != null && (sendTime - lastSendTime) <= barrageConfig.getIntervar() * 1000) {
            NetworkUtil.showToast(getActivity(),"您发送太频繁了呦，慢一点嘛……");
            return false;
        }
        // A chat switch of 0 blocks every send regardless of timing.
        if (barrageConfig != null && barrageConfig.getChatSwitch() == 0) {
            NetworkUtil.showToast(getActivity(),"当前不允许聊天");
            return false;
        }
        return true;
    }
    /**
     * 点击操作
     *
     * @param view
     */
    @Override
	public void onClick(final View view) {
        int id = view.getId();
        // onEmoticonButtonClick already sets input mode, so message 5 is queued twice here.
        if (id == R.id.liveroom_emoticon_btn) {
            onEmoticonButtonClick();
            updateEmoticonMode(true);
        } else if (id == R.id.liveroom_chat_sendbtn) {
        	if( canSendMessage() ) {
        		// The stamp is taken before sendChatText checks the content, so a text rejected
        		// there still restarts the interval.
        		lastSendTime = System.currentTimeMillis();
        		EventBus.getDefault().post(new StatisticSendMessageEvent());
        		sendChatMessage();
        		updateEmoticonMode(false);
        	}
         } else if (id == R.id.liveroom_chat_edittext) {
	         hideEmoticonOnEdit();
	         updateEmoticonMode(true);
	     } else if (id == R.id.liveroom_gift_btn) {
	    	// 点击礼物按钮
	    	 if( giftWebEnabled ) {
	    		 if(!TextUtils.isEmpty(directUrl)){
	    			 try {
						if (NetworkUtil.isNetworkAvailable(mActivity)) {
							// The web opener is resolved by name at run time; any lookup or invoke
							// exception is printed and swallowed.
							Class<?> c = Class
									.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
							Method method = c.getDeclaredMethod("startWebActivity",
									Context.class, String.class, String.class);
							method.invoke(null, mActivity, urlTitle, directUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
    		}else{
    	    	openGiftPanel();
    	    	updateEmoticonMode(false);
    		} 
    	}
    }

    /**
     * Tapping the edit box hides the panel instantly so the keyboard can take its place.
     */
    private void hideEmoticonOnEdit() {
        if (isEmoticonLayoutShown()) {
            hideEmoticonLayout();
        }
    }

    /**
     * 初始化所有控件
     *
     * @param view
     */
    private void initViews(final View view) {
        initAnimViews(view);
        initChatViews(view);
        // Chat views must come before emoticon views because both emoticon adapters are built
        // around chatEditText.
        initEmoticonViews(view);
    }

    /**
     * 初始化动画与表情布局
     *
     * @param view
     */
    private void initAnimViews(final View view) {
        animLayout = view.findViewById(R.id.anim_layout);
        emoticonLayout = view.findViewById(R.id.emoticon_layout);
        // The panel starts gone, so isEmoticonLayoutShown is false until the first show request.
        emoticonLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化聊天控件
     *
     * @param view
     */
    private void initChatViews(final View view) {
        giftButton = (ImageViewCompat) view.findViewById(R.id.liveroom_gift_btn);
        emoticonButton = (ImageViewCompat) view.findViewById(R.id.liveroom_emoticon_btn);
        sendButton = view.findViewById(R.id.liveroom_chat_sendbtn);
        starSendButton = view.findViewById(R.id.liveroom_star_sendbtn);
        chatEditText = (EditText) view.findViewById(R.id.liveroom_chat_edittext);
        chatEditText.setHint("点这里和大家聊聊天吧");
        giftButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        shineCountView = (TextView) view.findViewById(R.id.liveroom_defaul_shine_cnt);
        chatEditText.setOnClickListener(this);
        // Gaining focus hides the panel and enters input mode; losing focus changes nothing.
        chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 如果有焦点， 说明弹出输入法，
                    if (isEmoticonLayoutShown()) {
                        hideEmoticonLayout();
                    }
                    updateEmoticonMode(hasFocus);
                }
            }
        });
        // 初始化状态
        updateEmoticonMode(false);
    }

    /**
     * Unlike hideEmoticonPanel this hides immediately, restoring the emoticon icon and notifying
     * inputListener with true.
     */
    protected void hideEmoticonLayout() {
        if (isEmoticonLayoutShown()) {
            updateEmoticonIcon(true);
            emoticonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化表情控件
     *
     * @param view
     */
    private void initEmoticonViews(final View view) {
        emoticonInputNormal = view.findViewById(R.id.emoticon_input_normal);
        emoticonInputMember = view.findViewById(R.id.emoticon_input_member);
        emoticonSwitchLayout = view.findViewById(R.id.emoticon_switch_layout);
        normalEmoticonButton = view.findViewById(R.id.emotcion_normal_btn);
        memberEmoticonButton = view.findViewById(R.id.emotcion_member_btn);

        // 普通表情
        normalViewPager = (ViewPager) emoticonInputNormal.findViewById(R.id.emoticon_viewpager);
        normalIndicator = (GiftStoreCirclePageIndicator) emoticonInputNormal.findViewById(R.id.emoticon_indicator);
        // 会员表情
        memberViewPager = (ViewPager) emoticonInputMember.findViewById(R.id.emoticon_viewpager);
        memberIndicator = (GiftStoreCirclePageIndicator) emoticonInputMember.findViewById(R.id.emoticon_indicator);

        // Both adapters insert chosen emoticons into chatEditText.
        EmoticonMemberViewPageAdapter normalAdapter = new EmoticonMemberViewPageAdapter(mActivity, chatEditText);
        normalViewPager.setAdapter(normalAdapter);
        normalIndicator.setViewPager(normalViewPager);
        // 会员表情
        EmoticonMemberViewPageAdapter memberAdapter = new EmoticonMemberViewPageAdapter(mActivity, chatEditText);
        memberViewPager.setAdapter(memberAdapter);
        // The member indicator is attached and shown only when the member adapter has pages.
        if (memberAdapter.getCount() > 0) {
            memberIndicator.setViewPager(memberViewPager);
            memberIndicator.setVisibility(View.VISIBLE);
        } else {
            memberIndicator.setVisibility(View.GONE);
        }

        // 隐藏会员表情及切换栏
        emoticonInputMember.setVisibility(View.GONE);
        emoticonSwitchLayout.setVisibility(View.GONE);
        normalEmoticonButton.setSelected(true);
        memberEmoticonButton.setSelected(false);

        normalEmoticonButton.setOnClickListener(this);
        memberEmoticonButton.setOnClickListener(this);
    }

    /**
     * 表情按钮，在表情布局与键盘之间切换
     */
    private void onEmoticonButtonClick() {
        // The keyboard is hidden first. A visible panel is then swapped for the keyboard (message
        // 8); otherwise the panel is shown (message 3).
        DensityUtil.hideKeyboard(mActivity, chatEditText);
        if (isEmoticonLayoutShown()) {
            requestShowKeyboard();
        } else {
            requestShowEmoticon();
        }
        updateEmoticonMode(true);
    }

    /**
     * 打开礼物面板
     */
    private void openGiftPanel() {
        DensityUtil.hideKeyboard(mActivity, chatEditText);
        // InputFragEvent code 1 with no payload asks for the gift panel, and the click is reported
        // with the current gift source.
        EventBus.getDefault().post(new InputFragEvent(1, null));
        UmsReporter.onEvent(mActivity.getApplicationContext(), "fx_kglive_click_liveroom_sendgiftbtn", "" + com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.sendGiftSource);
    }

    /**
     * 发送请求
     */
    private void sendChatMessage() {
        DensityUtil.hideKeyboard(mActivity, chatEditText);
        // 点击发送按钮时，如果表情panel还是显示状态，需要隐藏
        if (isEmoticonLayoutShown()) {
            requestHideEmoticon();
        }

        // isAllLogin(true) is inherited from BaseFragment, and the text is sent only when it
        // returns true.
        boolean isLogined = isAllLogin(true);// 判断是否登录
        if (isLogined) {
            sendChatText();
        }
    }

    /**
     * 检查聊天内容合法性,并发送聊天信息
     */
    private void sendChatText() {
    	
        String text = chatEditText.getText().toString().trim();// 取出文本内容
        Logger.debug("chatmsg: " + text);
        // Checks run in order: empty, network, link pattern (spaces removed first, so "a b.com"
        // matches), then length. Example: with richLevel 0, "hello world" (11 chars) fails the
        // 7-char limit; with a higher level it passes up to 50.
        if (TextUtils.isEmpty(text)) {
            // 聊天内容为空
            ToastUtils.showToast(mActivity, "请输入聊天内容~");
        } else if (!DensityUtil.isNetworkConnected(mActivity)) {
            // 检测本地网络状态
            ToastUtils.showToast(mActivity, "当前网络状况不佳,请联网重试~");
        } else if (text.replace(" ", "").matches("^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$")) {
            // 检测是否是网页链接
            toast = ToastUtils.showToast(mActivity, R.string.liveroom_no_webside);
        } else if (GlobalUser.getUserInfo().richLevel == 0 && text.length() > 7) {
            // 检测聊天内容长度
            toast = ToastUtils.showToast(mActivity, R.string.liveroom_chatmsg_length_limit);
        } else if (text.length() > 50) {
            // Reached only when richLevel is not 0, so 50 characters is their cap.
            toast = ToastUtils.showToast(mActivity, "聊天信息最多只能发送50个字");
        } else {// 发送聊天信息
            // The box is cleared only on a successful post, so rejected text stays for editing.
            EventBus.getDefault().post(new InputFragEvent(12,text));
            chatEditText.setText("");
        }
    }

    public boolean isAnimLayoutShown() {
        // View.isShown is true only when the view and all its ancestors are visible and attached
        // to a window.
        return animLayout != null ? animLayout.isShown() : false;
    }

    /**
     * Pending panel messages are dropped so a queued show or hide cannot run after the keyboard
     * appears.
     */
    public void requestShowKeyboard() {
        cancelPendingMessages();
        uiHandler.sendEmptyMessage(8);
    }

    public boolean isEmoticonLayoutShown() {
        return emoticonLayout != null ? emoticonLayout.isShown() : false;
    }

    public void requestHideEmoticon() {
        cancelPendingMessages();
        uiHandler.sendEmptyMessage(4);
    }

    public void requestShowEmoticon(){
        cancelPendingMessages();
        uiHandler.sendEmptyMessage(3);
    }
    
    /**
     * The flag changes immediately, while the buttons update later when message 5 runs.
     */
    public void updateEmoticonMode(boolean on) {
        emoticonShown = on;
        uiHandler.sendEmptyMessage(5);
    }
    public boolean isEmoticonShown() {
        return emoticonShown;
    }

    /**
     * Message 5 is deliberately left queued, so a pending button refresh always runs.
     */
    private void cancelPendingMessages() {
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(4);
        uiHandler.removeMessages(8);
    }
    /**
     * The visibility guard keeps a repeated request from restarting a running animation; the same
     * holds for the three methods below.
     */
    protected void showAnimPanel() {
        if (!isAnimLayoutShown()) {
            showAnimLayoutAnimated();
        }
    }
    protected void hideAnimPanel() {
        if (isAnimLayoutShown()) {
            hideAnimLayoutAnimated();
        }
    }

    protected void showEmoticonPanel() {
        if (!isEmoticonLayoutShown()) {
            showEmoticonLayoutAnimated();
        }
    }

    protected void hideEmoticonPanel() {
        if (isEmoticonLayoutShown()) {
            hideEmoticonLayoutAnimated();
        }
    }
    /**
     * Leftover animation state is cleared, and the layout is made visible before the 300 ms
     * slide-in starts.
     */
    private void showAnimLayoutAnimated() {
        ViewAnimationUtil.clearFinishedAnimation(animLayout);

        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
        animLayout.setVisibility(View.VISIBLE);
        if (animation != null) {
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
                    ViewAnimationUtil.clearFinishedAnimation(animLayout);
                }
            });
            animLayout.startAnimation(animation);
        }
    }

    /**
     * GONE is set only when the slide ends, so the layout stays visible while it moves. If the
     * animation fails to load, it is hidden at once.
     */
    private void hideAnimLayoutAnimated() {
        ViewAnimationUtil.clearFinishedAnimation(animLayout);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
        if (animation != null) {
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
                    ViewAnimationUtil.clearFinishedAnimation(animLayout);
                    animLayout.setVisibility(View.GONE);
                }
            });
            animLayout.startAnimation(animation);

        } else {
            animLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The icon switches to the keyboard and inputListener gets false before the layout becomes
     * visible and the animation starts.
     */
    private void showEmoticonLayoutAnimated() {

        ViewAnimationUtil.clearFinishedAnimation(animLayout);
        updateEmoticonIcon(false);

        Animation animation = createShowEmoticonAnimation();

        emoticonLayout.setVisibility(View.VISIBLE);
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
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
                    ViewAnimationUtil.clearFinishedAnimation(animLayout);
                }
            });
            animLayout.startAnimation(animation);
        }
    }

    public void setInputListener(BooleanCallback listener) {
        this.inputListener = listener;
    }

    /**
     * true shows the emoticon selector image, false shows the keyboard icon.
     */
    private void updateEmoticonIcon(boolean on) {
        emoticonButton.setImageResource(on ? R.drawable.fx_liveroom_emotion_selector : R.drawable.fx_liveroom_keyboard_icon);

        if (inputListener != null) {
            inputListener.onResult(on);
        }
    }

    /**
     * The icon is restored first, and the layout goes GONE at animation end, or immediately if no
     * animation is made.
     */
    private void hideEmoticonLayoutAnimated() {
        ViewAnimationUtil.clearFinishedAnimation(animLayout);
        updateEmoticonIcon(true);
        Animation animation = createHideEmoticonAnimation();
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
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
                    ViewAnimationUtil.clearFinishedAnimation(animLayout);
                }
            });
            animLayout.startAnimation(animation);
        } else {
            emoticonLayout.setVisibility(View.GONE);
        }

    }

    private Animation createShowEmoticonAnimation() {
        // The offset is a fraction of the view's own height: VIP 11/15 ≈ 0.733, otherwise 9/13 ≈
        // 0.692. The view slides up from that offset to 0 over 300 ms.
        float offsetY = LiveRoomState.isVip() ? (float) 11 / 15 : (float) 9 / 13;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, offsetY, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private Animation createHideEmoticonAnimation() {
        // The same offsets run in reverse, sliding from 0 down to offsetY.
        float offsetY = LiveRoomState.isVip() ? (float) 11 / 15 : (float) 9 / 13;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, offsetY);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * EventBus delivers onEventMainThread on the main thread. The URL fields are stored in any
     * case, but the custom icon loads only when the H5 flag is set and both the icon URL and
     * directUrl are non-empty; otherwise the default gift image is used.
     */
    public void onEventMainThread(FxUpdateGifIconEvent info) {
    	
    	if(info != null) {
    		String iconUrl = info.getIconUrl();
    		directUrl = info.getDirectUrl(); 
    		giftWebEnabled = info.isH5Flag();
    		urlTitle = info.getUrlTitle();
    		if( giftWebEnabled && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(directUrl)) {
    			Drawable drawable = getResources().getDrawable(R.drawable.fx_kugoulive_gift_verti_selector);
        		String url = ImageUrlUtil.getSizedUrl(iconUrl);
        		ImageLoadController.getInstance().displayImage(url, giftButton,drawable);
    		}else{
    			giftButton.setImageResource( R.drawable.fx_kugoulive_gift_verti_click );
    		}
    	}
    }
    
	/**
	 * Only cmd 1 is handled, by casting to BarrageConfigEvent; every cmd, including ignored ones,
	 * is logged.
	 */
	public void onEvent(KugouLiveEvent event) {
		if (event != null) {
			int cmd = event.getCmd();
			switch (cmd) {
			case 1:
				// 弹幕配置
				barrageConfig = ((BarrageConfigEvent) event).getBarrageInfo();
				break;
			default:
				break;
			}
			LogUtil.print("KugouliveRoomInputFragment onEvent" + " cmd= " + cmd);
		}
	}
}
