/*
 * Drives a live room's chat input bar: a collapsed default row, an edit row with a text field, a
 * keyboard/emoticon switch and send button, an emoticon panel and a gift button. Clicks, the back
 * key and pre-IME keys move it between states tracked by keyboardActive, emoticonMode and the
 * emoticon panel's visibility. Each change also resets the window's soft-input mode, so the layout
 * either resizes, pans or stays still under the keyboard. Sending checks the rate limit and chat
 * switch from barrage config that arrives on a background event thread, validates the text and
 * posts a SendChatEvent. The bar follows page-scroll messages, the middle-tab event and
 * full-screen changes, and setRootView must run first because most methods use the views it looks
 * up.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.util.Pair2;
import com.zaltatro.fanxing.mobilelive.viewer.state.ChatMessageValidator;
import com.zaltatro.fanxing.mobilelive.widget.InterceptKeyPreImeEditText;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonPanel;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SendChatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ShowGiftPanelEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChatInputPanel extends LiveEventController implements OnClickListener {

	private InterceptKeyPreImeEditText inputEdit;
	private Button sendButton;
	private View defaultLayout;
	private ImageView inputSwitch;
	private EmoticonPanel emoticonPanel;

	private InputMethodManager inputMethodManager;

	/**
	 * True means the switch shows the emotion icon and its next tap opens the emoticon panel;
	 * false means it shows the keyboard icon and its next tap returns to the keyboard.
	 */
	private boolean emoticonMode = true;
	private boolean keyboardActive = false;
	/**
	 * Only in mode 100 do resetToDefault and resetDefaultState collapse the edit row back to the
	 * default row; any other value leaves the edit row shown.
	 */
	private int panelMode = 100;
	private SharedPreferences preferences;
	/**
	 * Starts at a minimum dimension and is raised to the saved keyboard height in the constructor
	 * when that is larger.
	 */
	private int emoPanelHeight;
	private int keyboardHeight = 0;
	private View inputLayout;
	private View defaultSwitch;
	private View editClick;
	private View inputEditLayout;
	private int screenWidth;
	private int tabIndex;
	private long lastSendTime;
	/**
	 * Written on the background event thread and read on click on the main thread; while still
	 * null, canSendChat lets every send through.
	 */
	private volatile KgLiveBarrageEntity barrageInfo;
	/**
	 * Replaced on the background event thread and read by the gift click, so both sides
	 * synchronize on the list itself.
	 */
	private ArrayList<GiftGuestEntity> talkShowGuests;
	private View giftButton;

	/**
	 * Closes the keyboard if it is up, then either hides the emoticon panel or collapses to the
	 * default row, restoring ADJUST_RESIZE in both cases.
	 */
	public void toggleInputPanel() {
		if(keyboardActive) {
			hideKeyboard();
		}
		if(isEmoticonVisible()) {
			hideEmoticonPanel();
			setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}else {
			resetToDefault();
			setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	public void setPanelMode(int panelMode) {
		this.panelMode = panelMode;
	}

	/**
	 * Example: if the minimum dimension is 250 px and the saved keyboard height is 300,
	 * emoPanelHeight becomes 300; if nothing is saved, the height reads as 0 and 250 stays.
	 */
	public ChatInputPanel(FxBaseActivity activity) {
		super(activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		emoPanelHeight = (int) activity.getResources().getDimension(
				R.dimen.fx_liveroom_emoticon_layout_min_height);
		keyboardHeight = this.preferences.getInt("com.zaltatro.fanxing.keyboard_height", 0);
		if(keyboardHeight > emoPanelHeight) {
			emoPanelHeight = keyboardHeight;
		}
		talkShowGuests = new ArrayList<GiftGuestEntity>();

	}

	@Override
	public void setRootView(View rootView) {
		super.setRootView(rootView);
		inputLayout = rootView
				.findViewById(R.id.vertical_input_layout);
		inputEditLayout = inputLayout.findViewById(R.id.input_edit_layout);
		inputEdit = (InterceptKeyPreImeEditText) inputLayout.findViewById(R.id.input_edit);
		sendButton = (Button) inputLayout.findViewById(R.id.chat_send_btn);
		inputSwitch = (ImageView) inputLayout.findViewById(R.id.input_switch);
		emoticonPanel = (EmoticonPanel) rootView.findViewById(R.id.emoticon_layout);
		emoticonPanel.bindEditText(inputEdit, false);
		inputEdit.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		inputSwitch.setOnClickListener(this);
		// Returns false so the key still gets its normal handling; it only closes an emoticon
		// panel that is showing over an active keyboard, and in full screen it also drops the
		// keyboard.
		inputEdit.setOnKeyPreImeListener(new InterceptKeyPreImeEditText.OnKeyPreImeListener() {

			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				if (ChatInputPanel.this.isEmoticonVisible() && keyboardActive) {
					ChatInputPanel.this.setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					ChatInputPanel.this.hideEmoticonPanel();
					if (isFullScreen()) {
						ChatInputPanel.this.hideKeyboard();
					}
				}

				return false;
			}

		});
		defaultLayout = inputLayout.findViewById(R.id.input_default_layout);
		editClick = inputLayout.findViewById(R.id.input_edit_click);
		defaultSwitch = inputLayout.findViewById(R.id.input_default_switch);
		editClick.setOnClickListener(this);
		defaultSwitch.setOnClickListener(this);
		// Taps on the bar's background go to clickListener, which toggles the panel, rather than
		// to this class's onClick.
		inputLayout.setOnClickListener(clickListener);
		// The bar starts collapsed: not clickable and with room scrolling enabled.
		setInputEnabled(false);
		inputLayout.findViewById(R.id.input_edit_layout).setOnClickListener(this);
		emoticonPanel.setOnClickListener(this);
		giftButton = rootView.findViewById(R.id.gift_btn);
		giftButton.setOnClickListener(this);
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			toggleInputPanel();
		}
	};

	@Override
	public void onMessage(BasePresenter messenger, Message msg) {
		super.onMessage(messenger, msg);
		switch (msg.what) {
		case 1024:
			int left_index = msg.arg1;
			float left_ratio = (Float) msg.obj;
			scrollInputPanel(left_index, left_ratio);
			break;

		default:
			break;
		}
	}

	public void scrollInputPanel(int left_index, float left_ratio) {
		if (null != inputLayout) {
			if(inputLayout.getVisibility() != View.VISIBLE) {
				inputLayout.setVisibility(View.VISIBLE);
			}
			// Example: width 1080, index 1, ratio 0.5 gives sx = 1080 + 540 = 1620, moving the bar
			// in step with the page offset.
			int sx = (int) (screenWidth * left_index + screenWidth * left_ratio);
			inputLayout.scrollTo(sx, 0);
		}
	}

	public void showInputEdit() {
		inputEditLayout.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the default row's space, so swapping rows does not
		// shift the layout.
		defaultLayout.setVisibility(View.INVISIBLE);
		setInputEnabled(true);
	}

	private void hideInputEdit() {
		inputEditLayout.setVisibility(View.INVISIBLE);
		defaultLayout.setVisibility(View.VISIBLE);
		setInputEnabled(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		// If the emoticon panel survived a pause, the switch is set to show the keyboard icon so
		// that its next tap goes back to the keyboard.
		if (isEmoticonVisible() && emoticonMode) {
			emoticonMode = false;
			inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(KugouLiveEvent event) {
		if(event == null || activity.isFinishing()) {
			return;
		}
		switch (event.getCmd()) {
		case 35:
			// Cmd 35 must be a CRSwitchMiddleTabEvent; the bar shows only on tab 0, and
			// onFullScreenChanged reuses the stored index.
			tabIndex = ((CRSwitchMiddleTabEvent) event).getTabIndex();
			if(tabIndex == 0) {
				inputLayout.setVisibility(View.VISIBLE);
			}else {
				inputLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	private void requestInputFocus() {
		// The flag is set before the keyboard is requested, so other handlers treat the keyboard
		// as up at once.
		keyboardActive = true;
		inputEdit.requestFocus();
		NetworkUtils.showSoftInput(activity,
				inputEdit);
	}

	private void hideKeyboard() {
		keyboardActive = false;
		// Resizes the emoticon panel before the keyboard goes, so a panel shown in its place can
		// take the same height; the hide call runs only while the input method manager reports
		// active.
		adjustEmoticonHeight();
		if(inputMethodManager.isActive()) {
			inputEdit.requestFocus();
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
					0);
		}

	}

	private void setSoftInputMode3(int mode) {
		// ORs each layout mode with SOFT_INPUT_STATE_ALWAYS_HIDDEN, so no mode change makes the
		// keyboard pop up by itself when the window gains focus.
		activity.getWindow().setSoftInputMode(mode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void hideEmoticonPanel() {
		emoticonPanel.setVisibility(View.GONE);
		resetDefaultState();
	}

    private void adjustEmoticonHeight() {
		// Because the constructor raises emoPanelHeight to any larger saved keyboard height, this
		// holds only when the saved height reached the minimum; with nothing saved (0), the panel
		// keeps its layout height.
		if(emoticonPanel != null &&keyboardHeight >= emoPanelHeight) {
			ViewGroup.LayoutParams params = emoticonPanel.getLayoutParams();
			params.height = keyboardHeight;
			emoticonPanel.setLayoutParams(params);
		}
	}

	public boolean isEmoticonVisible() {
		return emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * With false and no emoticon panel, the bar collapses to default; with false while the panel
	 * shows, the panel stays and the switch offers the keyboard; with true, the edit row opens
	 * with focus.
	 */
	public void setKeyboardActive(boolean keyboardActive) {
		this.keyboardActive = keyboardActive;
		if (keyboardActive == false) {
			if (isEmoticonVisible() == false) {
				setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				resetToDefault();
			} else {
				this.keyboardActive = false;
				inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
			}
		}else {
			showKeyboardInput();
		}
	}

	/**
	 * Consumes the back key only while the emoticon panel is visible and returns false otherwise,
	 * so the caller keeps normal back handling.
	 */
	public boolean onBackKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && isEmoticonVisible()) {
			setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			hideEmoticonPanel();
			handled = true;
		}
		return handled;
	}

	private void setInputEnabled(boolean enabled) {
		inputLayout.setClickable(enabled);
		// While the edit row is open, room scrolling is turned off, and it is turned back on when
		// the row collapses.
		this.getLiveRoom().setScrollEnabled(!enabled);
	}

	private void showKeyboardInput() {
		showInputEdit();
		inputEdit.requestFocus();
		keyboardActive = true;
	}

	private void showInputEditMode() {
		showInputEdit();
	}

	/**
	 * Unlike resetDefaultState, this also clears keyboardActive, so use it only when the keyboard
	 * is known to be gone.
	 */
	public void resetToDefault() {
		if (panelMode == 100) {
			hideInputEdit();
		}
		inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
		emoticonMode = true;
		keyboardActive = false;
	}

	/**
	 * Reached through hideEmoticonPanel and leaves keyboardActive untouched, so the pre-IME path
	 * can still see an open keyboard.
	 */
	private void resetDefaultState() {
		if (panelMode == 100) {
			hideInputEdit();
		}
		inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
		emoticonMode = true;
	}

	protected void sendMessage() {
		if(!GlobalUser.isLogin()) {
			getLiveRoom().requestLogin();
			return;
		}
		// The text is trimmed first and then has its newlines turned into spaces, so a message
		// always goes out on one line.
		String chatContent = inputEdit.getText().toString().trim().replaceAll("\n"," ");
		Pair2<Boolean,String> result = ChatMessageValidator.validateChatMessage(activity,false, chatContent, "ALL");
		// A failed check shows the validator's message only if it is non-empty; in either failure
		// case the text stays in the field.
		if(!result.getFirst()){
			String errorMessage = result.getSecond();
			if (!TextUtils.isEmpty(errorMessage)) {
				ToastUtils.showToast(activity.getApplicationContext(), errorMessage);
			}
		}else {
    		String nickName = GlobalUser.getUserInfo().nickName;
    		int richLevel = GlobalUser.getUserInfo().richLevel;
    		SendChatEvent event = new SendChatEvent(nickName,richLevel,chatContent);
    		EventBus.getDefault().post(event);
    		clearAndReset();
		}
	}

	/**
	 * Same collapse as toggleInputPanel, but it first empties the field and last drops focus.
	 */
	private void clearAndReset() {
		inputEdit.setText("");
		if(keyboardActive) {
			hideKeyboard();
		}
		if(isEmoticonVisible()) {
			hideEmoticonPanel();
			setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}else {
			resetToDefault();
			setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		inputEdit.clearFocus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.input_edit_click) {
			if(!GlobalUser.isLogin()) {
				getLiveRoom().requestLogin();
				return;
			}
			// A tap on the collapsed row acts only when neither the keyboard nor the panel is up,
			// and it needs a logged-in user.
			if(keyboardActive == false && isEmoticonVisible() == false) {
				showKeyboardInput();
				setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				requestInputFocus();
				inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
				emoticonMode = true;
			}
		} else if (id == R.id.input_edit) {
			// Tapping the field while the panel shows, or while the keyboard is down, swaps the
			// panel for the keyboard.
			if (keyboardActive == false || isEmoticonVisible()) {
				inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
				setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				emoticonPanel.setVisibility(View.GONE);
				requestInputFocus();
				emoticonMode = true;
				keyboardActive = true;
			}
		} else if (id == R.id.input_switch) {
			if (emoticonMode) {
				emoticonMode = false;
				inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
				hideKeyboard();
				// ADJUST_NOTHING keeps the layout still while the panel takes the keyboard's
				// place, while ADJUST_RESIZE is restored when going back to the keyboard.
				setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				showInputEditMode();
				emoticonPanel.setVisibility(View.VISIBLE);
			} else {
				emoticonMode = true;
				inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
				setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				emoticonPanel.setVisibility(View.GONE);
				requestInputFocus();
			}
		} else if (id == R.id.input_default_switch) {
			if(!GlobalUser.isLogin()) {
				getLiveRoom().requestLogin();
			}else {
				if(!isEmoticonVisible()) {
					emoticonMode = false;
					inputSwitch.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
					// From the collapsed row, the panel opens directly using ADJUST_PAN, and only
					// after login.
					setSoftInputMode3(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					hideKeyboard();
					showInputEditMode();
					emoticonPanel.setVisibility(View.VISIBLE);
					emoticonPanel.requestLayout();
					inputEdit.requestFocus();
				}
			}

		} else if (id == R.id.chat_send_btn) {
			if (canSendChat()) {
				// The timestamp is set before sendMessage, so an attempt stopped by login or
				// validation also starts a new interval.
				lastSendTime = System.currentTimeMillis();
				sendMessage();
			}
		} else if (id == R.id.gift_btn) {
			if (ClickThrottle.tryAcquire500ms()) {
				ShowGiftPanelEvent event = null;
				synchronized (talkShowGuests) {
				// With more than one guest, the event uses mode 1; with exactly one, mode 2
				// targeting that guest; with none, mode 2 with kugou id -1.
				if (talkShowGuests.size() > 1) {
					event = new ShowGiftPanelEvent(1);
				} else if (talkShowGuests.size() == 1) {
					GiftGuestEntity entity = talkShowGuests.get(0);
					GuestEntity guest = new GuestEntity();
					guest.setKugouId(entity.getKugouId());
					guest.setNickName(entity.getNickName());
					event = new ShowGiftPanelEvent(2, guest);
				} else {
					GuestEntity guest = new GuestEntity();
					guest.setKugouId(-1L);
					event = new ShowGiftPanelEvent(2, guest);
				}
				}
				EventBus.getDefault().post(event);
			}
		}

	}

	protected boolean canSendChat() {
		boolean result = true;
		long now = System.currentTimeMillis();
		// getIntervar is multiplied by 1000 and compared with elapsed milliseconds; example:
		// interval 3 with a send 3000 ms ago is still blocked (3000 <= 3000). The rate check comes
		// first, so at most one toast shows.
		if (null != barrageInfo && (now - lastSendTime <= (barrageInfo.getIntervar() * 1000))) {
			ToastUtils.showWarningToast(getActivity3(), "您发送太频繁了呦，慢一点嘛……");
			result = false;
		} else if (null != barrageInfo && barrageInfo.getChatSwitch() == 0) {
			ToastUtils.showWarningToast(getActivity3(), "当前不允许聊天");
			result = false;
		}
		return result;
	}


	/**
	 * Runs on EventBus's background thread; cmd 1 stores barrage config and cmd 18 replaces the
	 * guest list.
	 */
	public void onEventBackgroundThread(KugouLiveEvent event) {
		if(event == null) {
			return;
		}
		switch (event.getCmd()) {
		case 1:
			BarrageConfigEvent barrage = (BarrageConfigEvent) event;
			barrageInfo = barrage.getBarrageInfo();
			break;
		case 18:
			LoadTalkShowGuestSuccessEvent loadTalkShowGuestSuccessEvent = (LoadTalkShowGuestSuccessEvent) event;
			ArrayList<GiftGuestEntity> giftData = loadTalkShowGuestSuccessEvent.getTalkShowGuestList();
			// A null or empty list is ignored, so the previous guests are kept.
			if (giftData != null && giftData.size() > 0) {
				synchronized (talkShowGuests) {
					talkShowGuests.clear();
					talkShowGuests.addAll(giftData);
				}
			}
			break;
		default:
			break;
		}
	}

	public boolean isKeyboardActive() {
		return keyboardActive;
	}

	@Override
	public void onFullScreenChanged(boolean hidden) {
		super.onFullScreenChanged(hidden);
		// Off tab 0 or entering full screen, the bar collapses and hides; otherwise it shows.
		// Focus is cleared either way.
		if (tabIndex != 0 || hidden) {
			toggleInputPanel();
			inputLayout.setVisibility(View.GONE);
		}else {
			inputLayout.setVisibility(View.VISIBLE);
		}
		inputLayout.clearFocus();
	}

}
