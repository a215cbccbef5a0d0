/*
 * Runs the chat input bar in the concert room's middle area, switching between a collapsed default
 * bar, an edit bar with the soft keyboard, and an emoticon panel. The emoticonMode and
 * keyboardActive flags record which of these is showing. setRootView binds every view and must run
 * before any click, tab event or full-screen change, since those touch panelRoot without a null
 * check. Event bus callbacks supply the barrage config and the talk-show guest list on a
 * background thread, and tab switches on the main thread. Sending checks login, the rate limit,
 * the chat switch and the message content, then posts a SendChatEvent and collapses the bar.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSwitchMiddleTabEvent;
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

/**
 * Also serves as the click listener for each view bound in setRootView; onClick dispatches on the
 * view id.
 */
public class LiveRoomInputHelper extends LiveEventController implements View.OnClickListener {
    private View panelRoot;

    private SharedPreferences prefs;

    // UI
    private EmoticonPanel emoticonPanel;
    private ImageView switchIcon;
    private InterceptKeyPreImeEditText editText;
    private Button sendButton;
    /**
     * Written from the background event thread and copied on a gift tap; both sides lock on this
     * list object, which is never reassigned.
     */
    private ArrayList<GiftGuestEntity> talkShowGuests;
    /**
     * emoticonMode true means the switch icon shows the emoticon image, so a tap opens the panel;
     * false means the panel was opened and the icon shows the keyboard. keyboardActive is this
     * class's own record of whether the keyboard was requested, not a value read back from the
     * input method.
     */
    private boolean emoticonMode, keyboardActive;
    /**
     * keyboardHeight is the saved keyboard height in pixels (0 when none is saved); screenWidth
     * turns a pager page plus fraction into scroll pixels.
     */
    private int keyboardHeight, minPanelHeight, screenWidth;
    /**
     * With the default 100, the reset paths also fall back to the default layout; any other value
     * leaves the current layout in place.
     */
    private int panelHeightMode;
    private View editLayout, defaultLayout, editClickArea, defaultSwitch;
    private View giftButton;
    private InputMethodManager inputMethodManager;
    // 弹幕配置信息
    private KgLiveBarrageEntity barrageConfig;
    /**
     * Time of the last accepted send tap in milliseconds; it starts at 0, so the first send always
     * passes the interval check.
     */
    private long lastSendTime;
    /**
     * The last middle tab from event 35; onFullScreenChanged hides the bar for any tab but 0.
     */
    private int tabIndex;

    public LiveRoomInputHelper(FxBaseActivity activity) {
        super(activity);
        emoticonMode = true;
        keyboardActive = false;
        keyboardHeight = 0;
        panelHeightMode = 100;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        minPanelHeight = (int) activity.getResources()
                .getDimension(R.dimen.fx_liveroom_emoticon_layout_min_height);
        // A previously saved keyboard height raises the minimum emoticon panel height;
        // restoreKeyboardHeight compares it with the dimen minimum. 0 means nothing is saved.
        keyboardHeight = prefs.getInt("com.zaltatro.fanxing.keyboard_height", 0);
        if (keyboardHeight > minPanelHeight)
            minPanelHeight = keyboardHeight;

        talkShowGuests = new ArrayList<GiftGuestEntity>();
    }

    /**
     * A tap on the bare panel root collapses the input; the root is only clickable while input is
     * enabled (see setInputEnabled).
     */
    private View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleInput();
        }
    };

    /**
     * Both branches collapse rather than open: the keyboard is hidden if it was requested, then
     * either the visible panel is closed or the emoticon state is reset, and ADJUST_RESIZE is
     * restored.
     */
    public void toggleInput() {
        if (keyboardActive) {
            hideKeyboard();
        }

        if (isEmoticonPanelVisible()) {
            hideEmoticonPanel();
            setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            resetToEmoticon();
            setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * 设置底部作为聊天面板的展示模式
     */
    public void setPanelHeightMode(int panelHeightMode) {
        this.panelHeightMode = panelHeightMode;
    }

    /**
     * Runs on the event bus background thread. Cmd 1 stores the barrage config that
     * checkSendAllowed reads. Cmd 18 replaces the guests only when the new list is non-empty, so a
     * null or empty list keeps the previous guests.
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getCmd()) {
            case 1: { // 弹幕配置结果信息
                barrageConfig = ((BarrageConfigEvent) event).getBarrageInfo();
            }
            break;
            case 18: {
                ArrayList<GiftGuestEntity> list = ((LoadTalkShowGuestSuccessEvent) event).getTalkShowGuestList();
                if (list != null && list.size() > 0) {
                    synchronized (talkShowGuests) {
                        talkShowGuests.clear();
                        talkShowGuests.addAll(list);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        // Skipping events once the activity is finishing keeps the handler away from views that
        // are being torn down.
        if (event == null || activity.isFinishing())
            return;

        switch (event.getCmd()) {
            case 35:
                tabIndex = ((CTSwitchMiddleTabEvent) event).getTabIndex();
                if (tabIndex == 0) {
                    panelRoot.setVisibility(View.VISIBLE);
                } else {
                    panelRoot.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // The emoticon panel and the gift button are looked up from rootView, not panelRoot, so
        // they sit outside the input bar's own layout.
        panelRoot = rootView.findViewById(R.id.vertical_input_layout);
        editLayout = panelRoot.findViewById(R.id.input_edit_layout);
        editText = (InterceptKeyPreImeEditText) panelRoot.findViewById(R.id.input_edit);
        sendButton = (Button) panelRoot.findViewById(R.id.chat_send_btn);
        switchIcon = (ImageView) panelRoot.findViewById(R.id.input_switch);
        emoticonPanel = (EmoticonPanel) rootView.findViewById(R.id.emoticon_layout);
        emoticonPanel.bindEditText(editText, false);

        editText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        // For any key that arrives while both the panel and the keyboard are up, this closes both;
        // returning false lets the key continue to normal handling.
        editText.setOnKeyPreImeListener(new InterceptKeyPreImeEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (isEmoticonPanelVisible() && keyboardActive) {
                    setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    hideEmoticonPanel();
                    if (isActivityActive())
                        hideKeyboard();
                }
                return false;
            }
        });

        defaultLayout = panelRoot.findViewById(R.id.input_default_layout);
        editClickArea = panelRoot.findViewById(R.id.input_edit_click);
        defaultSwitch = panelRoot.findViewById(R.id.input_default_switch);

        editClickArea.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        panelRoot.setOnClickListener(panelClickListener);
        // Starts collapsed: the root is not clickable and live-room scrolling stays on.
        this.setInputEnabled(false);

        // Setting a listener makes these views clickable, so taps on them are consumed here
        // (onClick has no branch for their ids) instead of reaching panelRoot's collapse listener.
        panelRoot.findViewById(R.id.input_edit_layout).setOnClickListener(this);
        emoticonPanel.setOnClickListener(this);

        giftButton = rootView.findViewById(R.id.gift_btn);
        giftButton.setOnClickListener(this);
    }

    @Override
    public void onMessage(BasePresenter sender, Message msg) {
        super.onMessage(sender, msg);

        switch (msg.what) {
            // arg1 carries the pager page and obj a Float fraction of a page.
            case 1024:
                float offset = (Float) (msg.obj);

                onScrollOffset(msg.arg1, offset);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the bar aligned with the pager and forces it visible even if a tab event hid it.
     * Example: screenWidth 1080, page 1, offset 0.25 gives 1080 + 270 = 1350 pixels of horizontal
     * scroll.
     */
    public void onScrollOffset(int page, float offset) {
        if (panelRoot != null) {
            if (panelRoot.getVisibility() != View.VISIBLE)
                panelRoot.setVisibility(View.VISIBLE);

            int totalOffset = (int) (page * screenWidth + offset * screenWidth);
            panelRoot.scrollTo(totalOffset, 0);
        }
    }

    /**
     * Turning input on makes the root clickable and turns off live-room scrolling while editing.
     */
    public void showEditMode() {
        editLayout.setVisibility(View.VISIBLE);
        defaultLayout.setVisibility(View.INVISIBLE);
        setInputEnabled(true);
    }

    private void showDefaultLayout() {
        editLayout.setVisibility(View.INVISIBLE);
        defaultLayout.setVisibility(View.VISIBLE);
        setInputEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the panel is still showing when the activity resumes but the flag says emoticon, the
        // flag and the icon are switched to keyboard mode so the next switch tap closes the panel.
        if (isEmoticonPanelVisible() && emoticonMode) {
            emoticonMode = false;
            switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The flag is set before showing the keyboard; NetworkUtils.showSoftInput then asks for it on
     * editText.
     */
    private void requestInputFocus() {
        keyboardActive = true;
        editText.requestFocus();
        NetworkUtils.showSoftInput(activity, editText);
    }

    /**
     * The panel is resized to the saved keyboard height before the keyboard is hidden; the hide
     * request is sent only while the input method manager reports itself active.
     */
    private void hideKeyboard() {
        keyboardActive = false;
        restoreKeyboardHeight();

        if (inputMethodManager.isActive()) {
            editText.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Every adjust mode is ORed with SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the window does not open
     * the keyboard by itself when it gains focus.
     */
    private void setSoftInputMode4(int mode) {
        activity.getWindow().setSoftInputMode(mode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void hideEmoticonPanel() {
        emoticonPanel.setVisibility(View.GONE);
        resetEmoticonIcon();
    }

    /**
     * Compares against the raw dimen rather than minPanelHeight. Example: a dimen of 600 and a
     * saved 800 set the panel height to 800, while a saved 0 leaves the layout height untouched.
     */
    private void restoreKeyboardHeight() {
        if (emoticonPanel != null) {
            if (keyboardHeight > (int) activity.getResources()
                    .getDimension(R.dimen.fx_liveroom_emoticon_layout_min_height)) {
                ViewGroup.LayoutParams lp = emoticonPanel.getLayoutParams();
                lp.height = keyboardHeight;
                emoticonPanel.setLayoutParams(lp);
            }
        }
    }

    public boolean isEmoticonPanelVisible() {
        return emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * false with no panel showing collapses the bar; false with the panel showing keeps the panel
     * and switches the icon to keyboard; true shows the edit layout and focuses it without
     * requesting the keyboard.
     */
    public void setKeyboardMode(boolean val) {
        keyboardActive = val;
        if (!val) {
            if (!isEmoticonPanelVisible()) {
                setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                resetToEmoticon();
            } else {
                keyboardActive = false;
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
            }
        } else {
            showEditAndFocus();
        }
    }

    /**
     * Returns true only when a back press was used to close the emoticon panel, telling the caller
     * to stop its own back handling.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isEmoticonPanelVisible()) {
            setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            hideEmoticonPanel();
            flag = true;
        }
        return flag;
    }

    /**
     * Input and live-room scrolling are mutually exclusive: enabling one disables the other.
     */
    private void setInputEnabled(boolean flag) {
        panelRoot.setClickable(flag);
        this.getLiveRoom().setScrollEnabled(!flag);
    }

    private void showEditAndFocus() {
        showEditLayout();
        editText.requestFocus();
        keyboardActive = true;
    }


    private void showEditLayout() {
        showEditMode();
    }

    /**
     * Unlike resetEmoticonIcon, this also clears keyboardActive.
     */
    public void resetToEmoticon() {
        if (panelHeightMode == 100)
            showDefaultLayout();
        switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
        emoticonMode = true;
        keyboardActive = false;
    }

    private void resetEmoticonIcon() {
        if (panelHeightMode == 100)
            showDefaultLayout();
        switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
        emoticonMode = true;
    }

    /**
     * Trimming happens before newlines are replaced, so "a\nb\n" becomes "a\nb" and then "a b".
     * The validator returns an ok flag and a message; on failure the message is toasted only if it
     * is non-empty. On success the chat goes out as a SendChatEvent with the user's nickname and
     * rich level.
     */
    protected void sendMessage() {
        if (!GlobalUser.isLogin()) {
            this.getLiveRoom().requestLogin();
            return;
        }

        String msg = editText.getText().toString().trim();
        msg = msg.replaceAll("\n", " ");
        final Pair2<Boolean, String> result = ChatMessageValidator.validateChatMessage(activity, false, msg, "ALL");
        if (!result.getFirst()) {
            if (!TextUtils.isEmpty(result.getSecond())) {
                ToastUtils.showToast(activity.getApplicationContext(), result.getSecond());
            }
            return;
        }

        final String nickName = GlobalUser.getUserInfo().nickName;
        final int richLevel = GlobalUser.getUserInfo().richLevel;

        SendChatEvent event = new SendChatEvent(nickName, richLevel, msg);
        EventBus.getDefault().post(event);

        clearAndReset();
    }

    /**
     * Same collapse as toggleInput, plus clearing the text and dropping focus so the bar returns
     * to rest after a send.
     */
    private void clearAndReset() {
        editText.setText("");
        if (keyboardActive)
            hideKeyboard();

        if (isEmoticonPanelVisible()) {
            hideEmoticonPanel();
            setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            resetToEmoticon();
            setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        editText.clearFocus();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.input_edit_click) {
            if (!GlobalUser.isLogin()) {
                this.getLiveRoom().requestLogin();
                return;
            }

            // Acts only when nothing is open. showEditAndFocus sets the flag, and
            // requestInputFocus then actually asks for the keyboard.
            if (!keyboardActive && !isEmoticonPanelVisible()) {
                // 键盘和表情面板都未显示时，显示输入框并弹出键盘
                showEditAndFocus();
                setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                requestInputFocus();
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
                emoticonMode = true;
            }
        } else if (id == R.id.input_edit) {
            // A tap while the keyboard is up and the panel is hidden is ignored; otherwise the
            // panel is closed and the keyboard is brought up.
            if (keyboardActive && !isEmoticonPanelVisible()) {
                return;
            }

            switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
            setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            emoticonPanel.setVisibility(View.GONE);
            requestInputFocus();
            emoticonMode = true;

            keyboardActive = true;
        } else if (id == R.id.input_switch) {
            // In emoticon mode the tap hides the keyboard (which resizes the panel), sets
            // ADJUST_NOTHING, and shows the edit bar with the panel. Otherwise it closes the panel
            // and requests the keyboard.
            if (emoticonMode) {
                emoticonMode = false;
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);

                hideKeyboard();
                setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                showEditLayout();

                emoticonPanel.setVisibility(View.VISIBLE);

            } else {
                emoticonMode = true;
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
                setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                emoticonPanel.setVisibility(View.GONE);
                requestInputFocus();
            }
        } else if (id == R.id.input_default_switch) {
            if (!GlobalUser.isLogin()) {
                this.getLiveRoom().requestLogin();
                return;
            }

            // Opens the panel straight from the collapsed bar using ADJUST_PAN; requestLayout
            // applies the height that hideKeyboard may have set. Nothing happens if the panel is
            // already visible.
            if (!isEmoticonPanelVisible()) {
                // 隐藏键盘并弹出表情面板
                // emoticonMode设置为false,表示表情面板弹出，且不是键盘模式
                emoticonMode = false;
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);

                setSoftInputMode4(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                hideKeyboard();

                showEditLayout();
                emoticonPanel.setVisibility(View.VISIBLE);
                emoticonPanel.requestLayout();
                editText.requestFocus();
            }
        } else if (id == R.id.chat_send_btn) {
            if (checkSendAllowed()) {
                // The time is recorded before sendMessage, so a send that is then stopped by login
                // or validation still starts the interval.
                lastSendTime = System.currentTimeMillis();
                sendMessage();
            }
        } else if (id == R.id.gift_btn) {
            // The guests are copied under the lock, then the count chooses the event: more than
            // one gives type 1 with no target, exactly one gives type 2 with that guest's id and
            // nickname, and none gives type 2 with kugouId -1.
            if (!ClickThrottle.tryAcquire())
                return;
            ShowGiftPanelEvent event;
            ArrayList<GiftGuestEntity> guests;
            synchronized (talkShowGuests) {
                guests = new ArrayList<GiftGuestEntity>(talkShowGuests);
            }
            if (guests.size() > 1) {
                event = new ShowGiftPanelEvent(1);
            } else if (guests.size() == 1) {
                GiftGuestEntity entity = guests.get(0);
                GuestEntity guestEntity = new GuestEntity();
                guestEntity.setKugouId(entity.getKugouId());
                guestEntity.setNickName(entity.getNickName());
                event = new ShowGiftPanelEvent(2, guestEntity);
            } else {
                GuestEntity guestEntity = new GuestEntity();
                guestEntity.setKugouId(-1L);
                event = new ShowGiftPanelEvent(2, guestEntity);
            }
            EventBus.getDefault().post(event);
        }
    }

    /**
     * getIntervar is taken as seconds. Example: an interval of 3 with a last send 2.5 s ago gives
     * 2500 ≤ 3000, so the send is rejected; exactly 3000 is rejected too. With no config received,
     * both checks pass.
     */
    protected boolean checkSendAllowed() {
        long now = System.currentTimeMillis();
        // 校验是否允许发送，主要是时间控制、开关控制等等
        if (barrageConfig != null && (now - lastSendTime) <= (barrageConfig.getIntervar() * 1000)) {
            ToastUtils.showShortToast(getActivity3(), "您发送太频繁了呦，慢一点嘛……");
            return false;
        }
        if (barrageConfig != null && barrageConfig.getChatSwitch() == 0) {
            ToastUtils.showShortToast(getActivity3(), "当前不允许聊天");
            return false;
        }

        return true;
    }

    public boolean isKeyboardActive() {
        return keyboardActive;
    }

    @Override
    public void onFullScreenChanged(boolean b) {
        super.onFullScreenChanged(b);

        // On entering full screen, or on any tab but 0, the input is collapsed before the bar is
        // hidden; otherwise the bar is shown.
        if (tabIndex != 0 || b) {
            toggleInput();
            panelRoot.setVisibility(View.GONE);
        } else {
            panelRoot.setVisibility(View.VISIBLE);
        }
        panelRoot.clearFocus();
    }

}
