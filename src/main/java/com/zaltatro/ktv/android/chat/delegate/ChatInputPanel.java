/*
 * Drives a chat input bar made of a text field, a voice/text toggle, and a bottom PopupWindow that
 * shows either an emoticon pager or a grid of extra functions. A global layout listener measures
 * the soft keyboard from the window's visible frame, resizes the root layout to sit above it, and
 * records its height. The popup and the footer spacer are sized to that height, so the popup can
 * take the keyboard's place. The constructor needs a fragment that is already attached to an
 * activity, and setupViews wires the parts in a fixed order. Send and voice clicks are handed to
 * an optional InputListener.
 */
package com.zaltatro.ktv.android.chat.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zaltatro.dto.sing.player.SPlayerInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatFunctionsAdapter;
import com.zaltatro.ktv.android.chat.funcname.ChatFuncNameHolder;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.emotion.LinePageIndicator;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.emoticonKeyBoard.EmoticonsEditText;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;

public class ChatInputPanel implements View.OnClickListener {
	
	private EmoticonsEditText chatEditText;
	private ImageView voiceToggleButton;
	private ImageView faceButton;
	private ImageView multimediaButton;
	private Button sendButton;
	private Button voiceButton;
	
	private RelativeLayout inputLayout;
	/**
	 * Last accepted keyboard height in pixels; only values above 100 are stored, and it sizes both
	 * footerLayout and the popup.
	 */
	private int keyboardHeight;
	/**
	 * Spacer at the bottom of the root layout; it is made visible when the popup opens without the
	 * keyboard, and hidden by the popup's dismiss listener.
	 */
	private LinearLayout footerLayout;
	
	private LinearLayout rootLayout;
	private PopupWindow emoticonPopup;
	
	
	private FrameLayout.LayoutParams rootLayoutParams;
	private Activity activity;
	private boolean isKeyboardShowing;// 用来判断键盘是否显示
	/** 
	 * 获取底部navigation bar的高度，为了得到键盘高度 
	 */  
	private int navBarHeight = 0;
	
	/**
	 * Keyboard-area height from the previous layout pass; a drop of more than 50 px since then
	 * dismisses the popup.
	 */
	int lastHeightDifference = 0;
	
	/**
	 * showPanel(true) sets this false and functionsShown true, and showPanel(false) does the
	 * reverse; onClick reads both to decide whether a second press on the same button closes the
	 * popup.
	 */
	private boolean emoticonsShown = false;
	private boolean functionsShown = false;
	
	private LayoutInflater inflater;
	private View emoticonPageView;
	private ViewPager emoticonPager;
	private LinePageIndicator pageIndicator;
	private GridView functionGrid;
	
	private KtvBaseFragment fragment;
	
	private SPlayerInfo targetPlayerInfo;
	private int targetId;
	
	/**
	 * fragment.getActivity() must be non-null here, because the inflater and every later lookup
	 * use it; view must be a LinearLayout whose layout params are FrameLayout.LayoutParams.
	 */
	public ChatInputPanel(KtvBaseFragment fragment, View view){
		this.activity = fragment.getActivity();
		this.fragment = fragment ;
		this.inflater = activity.getLayoutInflater() ;
		setupViews(view);
	}
	
	private void setupViews(View view){
		rootLayout = (LinearLayout) view;
		footerLayout = (LinearLayout) view.findViewById(R.id.footer_for_emoticons);
		
		// Inflated without a parent because it is hosted by the PopupWindow, not added to
		// rootLayout.
		emoticonPageView = inflater.inflate(R.layout.ktv_keyboard_emotion_page, null) ;
		
		
		faceButton = (ImageView) view.findViewById(R.id.btn_face);
		voiceToggleButton = (ImageView) view.findViewById(R.id.btn_voice_or_text);
		voiceButton = (Button) view.findViewById(R.id.btn_voice);
		multimediaButton = (ImageView) view.findViewById(R.id.btn_multimedia);
		sendButton = (Button) view.findViewById(R.id.btn_send);
		inputLayout = (RelativeLayout) view.findViewById(R.id.rl_input);
		voiceToggleButton.setOnClickListener(this);
		multimediaButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		
		// Starts from a stored keyboard height in dip converted to pixels, so the popup has a size
		// before any keyboard has been measured; applyKeyboardHeight ignores it if it is 100 px or
		// less.
		float popUpheight = NetworkUtils.getKeyboardHeight((Context) activity);
		int heightPx = NetworkUtils.dip2px(activity, popUpheight);
		applyKeyboardHeight(heightPx);
		rootLayoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
		
		// Measured once at setup as root height minus visible frame bottom; whatever covers the
		// window's bottom at that moment counts as navBarHeight in every later calculation.
		final Rect r = new Rect();
		rootLayout.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootLayout.getRootView().getHeight();
		navBarHeight = screenHeight - r.bottom;
		// The layout listener uses emoticonPopup, which setupPanels creates at the end of this
		// method, before the first layout pass runs. setupEditTextListeners must come before
		// setupPanels, because the emoticon adapter is given chatEditText.
		listenKeyboardLayout();
		setupEditTextListeners(view);
		setupPanels(view);
	}
	
	/**
	 * Closes the popup if it is open, then hides the soft keyboard; emoticonPopup is used without
	 * a null check.
	 */
	public void hidePanel(){
		if(emoticonPopup.isShowing()){
			emoticonPopup.dismiss();
		}
		NetworkUtils.hideSoftInput(activity);
	}
	
	/**
	 * Returns true only when this call closed the popup.
	 */
	public boolean dismissPopupIfShowing() {
		if( emoticonPopup.isShowing() ){
			emoticonPopup.dismiss();
			return true;
		}
		return false;
	}
	
	/**
	 * 编辑框
	 * @param view
	 */
	private void setupEditTextListeners(View view){
		chatEditText = (EmoticonsEditText) view.findViewById(R.id.et_chat);
		// Tapping the field closes any open popup and restores the face icon, as the keyboard
		// takes over.
		chatEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(emoticonPopup.isShowing())
					emoticonPopup.dismiss();
				faceButton.setImageResource(R.drawable.ktv_chat_face_logo);
			}
		});
		
		// Restores focusability on touch, because setEditFocus(false) turns it off; returning
		// false lets normal touch handling continue.
		chatEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!chatEditText.isFocused()) {
					chatEditText.setFocusable(true);
					chatEditText.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		
		// Losing focus makes the field non-focusable until the next touch or button press calls
		// setEditFocus(true).
		chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setEditFocus( true );
				} else {
					setEditFocus( false );
				}
			}
		});
		
		// Empty text shows the multimedia button and any text shows send, so the two are never
		// visible together.
		chatEditText.setOnTextChangedInterface(new EmoticonsEditText.OnTextChangedInterface() {
			@Override
			public void onTextChanged( CharSequence s ) {
				String inputText = s.toString();
				if( TextUtils.isEmpty(inputText) ){
					multimediaButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}else{
					multimediaButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void setEditFocus(boolean focus){
		if (focus) {
			chatEditText.setFocusable(true);
			chatEditText.setFocusableInTouchMode(true);
			chatEditText.requestFocus();
		} else {
			chatEditText.setFocusable(false);
			chatEditText.setFocusableInTouchMode(false);
		}
	}
	
	/**
     * 监听键盘弹出和收起，调整布局高度
     * 
     */
    private void listenKeyboardLayout() {
		// Example: root height 1920 and visible bottom 1080 give a difference of 840, which is
		// over 100. keyboardHeight becomes 840 - navBarHeight and the root height becomes 1920 -
		// 840 = 1080. With the keyboard down and a difference of 0, the root height becomes 1920 -
		// navBarHeight.
		final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	if (rootLayout == null) {
                	return;
				}
            	Rect r = new Rect();

            	/**
            	 * 的到当前界面可视部分
            	 */
            	rootLayout.getWindowVisibleDisplayFrame(r);
            	
            	int screenHeight = rootLayout.getRootView().getHeight();
            	
            	int heightDifference = screenHeight - r.bottom;
            	// 低版本系统减去状态栏高度
            	if( com.zaltatro.common.utils.NetworkUtils.getSdkVersion() < 19 ){
            		screenHeight = screenHeight - r.top ;
            	}
            	
            	// Example: last 840, now 0, a drop of 840 > 50, so the keyboard closing also
            	// closes the popup.
            	if( lastHeightDifference - heightDifference > 50 ){
            		emoticonPopup.dismiss();
            	}
            	lastHeightDifference = heightDifference;
            	
            	
            	/**
    			 * 高度差超过100认为键盘已弹出
    			 * 100只是一个大约界限
    			 */
            	if (heightDifference > 100) {
            		isKeyboardShowing = true;
            		applyKeyboardHeight(heightDifference-navBarHeight);
            	    // 这里要设定布局高度等于(屏幕高度-虚拟按键高度-键盘高度)
            		rootLayoutParams.height = screenHeight - heightDifference;
            	} else {
            		isKeyboardShowing = false;
            		rootLayoutParams.height = screenHeight - navBarHeight ;
            		// With the keyboard down and the emoticon pager up (functionsShown is true
            		// after showPanel(true)), the face button shows the keyboard icon.
            		if( emoticonPopup.isShowing() && functionsShown ){
            			faceButton.setImageResource(R.drawable.ktv_keyboard_logo);
            		}else{
            			faceButton.setImageResource(R.drawable.ktv_chat_face_logo);
            		}
            	}
            	// Applies the height just written into rootLayoutParams.
            	rootLayout.requestLayout();
            }
        };
        /**
         * global事件监听
         */
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // On attach the listener is removed before it is added, so it is never registered twice;
        // on detach it is removed.
        rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                v.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
        });
    }
    
	/**
	 * Heights of 100 px or less are ignored, so a hidden keyboard never shrinks the footer; the
	 * popup picks up a new value at the next setHeight in onClick.
	 */
	private void applyKeyboardHeight(int keyboardNewHeight){
		if( keyboardNewHeight > 100 ){
			keyboardHeight = keyboardNewHeight;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
			footerLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * 初始化表情面板和功能面板
	 * @param view
	 */
	private void setupPanels(View view){
		emoticonPager = (ViewPager) emoticonPageView.findViewById(R.id.emoticon_viewpager);
        pageIndicator = (LinePageIndicator) emoticonPageView.findViewById(R.id.emoticon_indicator);
        emoticonPager.setAdapter(new EmoticonViewPageAdapter(activity, chatEditText));
        pageIndicator.setViewPager(emoticonPager);
        
        functionGrid = (GridView) emoticonPageView.findViewById(R.id.ktv_chat_other_functions);
        ArrayList<ChatFuncNameHolder> functionsList = new ArrayList<ChatFuncNameHolder>();
		// One holder per string in R.array.apps_func, in array order.
		String[] funcArray = activity.getResources().getStringArray(R.array.apps_func);
		for ( int i = 0; i < funcArray.length; i++) {
			ChatFuncNameHolder info = new ChatFuncNameHolder();
			info.setFuncName(funcArray[i]);
			functionsList.add(info);
		}
		ChatFunctionsAdapter adapter = new ChatFunctionsAdapter(activity, fragment);
		functionGrid.setAdapter(adapter);
		adapter.setItems(functionsList);
		adapter.setFunctionClickListener(functionItemListener);
        
		// The last argument makes the popup non-focusable, so the edit text keeps input focus. Its
		// height is keyboardHeight at creation and is set again before each show.
		emoticonPopup = new PopupWindow(emoticonPageView, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
		// Whatever path dismisses the popup, the footer spacer is hidden with it.
		emoticonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				footerLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 各个菜单项点击处理
	 */
	@Override
	public void onClick( View v ) {
		int id = v.getId();
		// A second press while the emoticon pager is up closes the popup and reopens the keyboard.
		// Otherwise the emoticon pager is shown, the text row replaces the voice button, and the
		// popup opens at the bottom.
		if( id == R.id.btn_face ){
			setEditFocus( true );
			if( emoticonPopup.isShowing() && !emoticonsShown ){
				faceButton.setImageResource(R.drawable.ktv_chat_face_logo);
				emoticonPopup.dismiss();
				NetworkUtils.showSoftInput(activity, chatEditText);
			}else{
				showPanel(true);
				faceButton.setImageResource(R.drawable.ktv_keyboard_logo);
				voiceToggleButton.setImageResource(R.drawable.ktv_chat_voice_logo);
				inputLayout.setVisibility(View.VISIBLE);
				voiceButton.setVisibility(View.GONE);
				
				emoticonPopup.setHeight(keyboardHeight);
				// When the keyboard is up, the listener has already cut the keyboard area out of
				// the root layout's height, so the popup covers that area without the spacer.
				if (isKeyboardShowing)
					footerLayout.setVisibility(View.GONE);
				else
					footerLayout.setVisibility(View.VISIBLE);
				emoticonPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		}else if( id == R.id.btn_send ){
			// The field is not cleared here; clearInput does that.
			if ( inputListener != null ){
				inputListener.sendMessage( chatEditText.getText().toString() );
			}
		}else if( id == R.id.btn_multimedia ){
			setEditFocus( true ) ;
			// Same toggle as the face button, for the function grid.
			if( emoticonPopup.isShowing() && !functionsShown ){
				faceButton.setImageResource(R.drawable.ktv_chat_face_logo);
				emoticonPopup.dismiss();
				NetworkUtils.showSoftInput(activity, chatEditText);
			}else{
				showPanel(false);
				faceButton.setImageResource( R.drawable.ktv_chat_face_logo );
				voiceToggleButton.setImageResource(R.drawable.ktv_chat_voice_logo);
				// 输入框有可能是已隐藏，需要显示
				inputLayout.setVisibility(View.VISIBLE);
				voiceButton.setVisibility(View.GONE);
				
				emoticonPopup.setHeight(keyboardHeight);
				if (isKeyboardShowing)
					footerLayout.setVisibility(View.GONE);
				else
					footerLayout.setVisibility(View.VISIBLE);
				emoticonPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		}else if( id == R.id.btn_voice_or_text ){
			// From text mode it switches to voice mode, hiding the text row, keyboard and popup;
			// otherwise it returns to text mode and opens the keyboard.
			if(inputLayout.isShown()){
				voiceToggleButton.setImageResource(R.drawable.ktv_keyboard_logo);
				faceButton.setImageResource( R.drawable.ktv_chat_face_logo );
				inputLayout.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				NetworkUtils.hideSoftInput(activity);
				if (emoticonPopup.isShowing()) {
					emoticonPopup.dismiss();
				}
			}else{
				inputLayout.setVisibility(View.VISIBLE);
				voiceButton.setVisibility(View.GONE);
				voiceToggleButton.setImageResource(R.drawable.ktv_chat_voice_logo);
				setEditFocus( true );
				NetworkUtils.showSoftInput(activity, chatEditText);
			}
		}else if( id == R.id.btn_voice ){
			if ( inputListener != null ){
				inputListener.onVoiceClick();
			}
		}
	}
	
	/**
	 * Switches the popup content between the emoticon pager with its indicator and the function
	 * grid, and sets the two flags that onClick and the layout listener read.
	 */
	public void showPanel( boolean showEmoticon ){
		if( showEmoticon ){
			emoticonPager.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.VISIBLE);
			functionGrid.setVisibility(View.GONE);
			emoticonsShown = false;
			functionsShown = true;
		}else{
			emoticonPager.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
			functionGrid.setVisibility(View.VISIBLE);
			emoticonsShown = true;
			functionsShown = false;
		}
	}
	
	private ChatFunctionsAdapter.OnFunctionClickListener functionItemListener = new ChatFunctionsAdapter.OnFunctionClickListener() {
		@Override
		public void onFunctionClick(ChatFuncNameHolder info) {
			// Hides the soft keyboard on every function tap, before the name is compared.
			NetworkUtils.hideSoftInput(activity);
			String funcName = info.getFuncName() ;
			if (!TextUtils.equals(funcName, "")) {
				if(TextUtils.equals(funcName, "")){
					KtvStatistics.onEvent(activity, "ktv_private_messgae_toinvite");
					// The invite runs only after LoginChecker calls back, and only if fragment and
					// a target set through setTargetPlayer are present.
					LoginChecker.checkLogin(activity, new Runnable() {
						@Override
						public void run() {
							if (fragment != null && targetPlayerInfo != null) {
								InviteSongHelper.sendInvite(fragment.getActivity(), UserSession.getUserId(),
										targetId, targetPlayerInfo.getSex(), "", null);
							}
						}
					});
				}else if(TextUtils.equals(funcName, "")){
				}
			}
		}
	};
	
	/**
	 * Until this is called targetPlayerInfo is null, and the invite callback sends nothing.
	 */
	public void setTargetPlayer( SPlayerInfo targetInfo, int targetId ){
		this.targetPlayerInfo = targetInfo ;
		this.targetId = targetId ;
	}
	
	public  void clearInput(){
		if (chatEditText!=null) {
			chatEditText.setText("");
		}
	}
	
	/**
	 * Optional; while null, send and voice clicks do nothing.
	 */
	private InputListener inputListener;
	
	public void setInputListener(InputListener listener){
		inputListener = listener;
	}
	
	public interface InputListener{
		public void sendMessage( String message );
		public void onVoiceClick();
	}

}
