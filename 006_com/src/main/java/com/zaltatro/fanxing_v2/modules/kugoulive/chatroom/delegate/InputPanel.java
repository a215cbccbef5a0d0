/*
 * Drives a chat input bar with two layouts: a default layout that only takes taps, and an edit
 * layout with a text field, an emoticon switch and a send button. Below the field, the soft
 * keyboard and an emoticon panel take turns. The flags emoticonMode and keyboardShown, together
 * with the emoticon panel's visibility, are the state that the click handler, the pre-IME key
 * listener and onKeyboardChanged read and update. setRootView must run first, because every
 * handler uses the views it finds. A send must pass a rate and chat-switch check, taken from
 * barrage config that arrives over the event bus, then a login check and a content check, before a
 * SendChatEvent is posted.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.common.ResultPair;
import com.zaltatro.fanxing.mobilelive.viewer.chat.ChatMessageChecker;
import com.zaltatro.fanxing.mobilelive.widget.InterceptKeyPreImeEditText;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonPanel;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SendChatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ShowGiftPanelEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import de.greenrobot.event.EventBus;

/**
 * 输入面板, 特点:
 * <p/>
 * 1. 拥有两个布局 editLayout, defaultLayout
 * <p/>
 * 2. 有2个输入区域(edit/editClickArea) 任意一个点击都可以弹键盘， 一个弹表情
 * 3. 表情面板与键盘交替出现
 */
public class InputPanel extends EventBusController implements View.OnClickListener {
    /**
     * 输入区域, 启动点击弹键盘- 输入表情 - 发送功能
     */
    private View inputLayout;
    /**
     * 默认输入区域, 点击触发键盘弹出功能
     */
    private View defaultLayout;
    /**
     * 编辑输入区域
     */
    private InterceptKeyPreImeEditText inputEdit;

    /**
     * Bound to inputEdit in setRootView. Its VISIBLE state is what isEmoticonVisible reports, and
     * many branches below depend on it.
     */
    private EmoticonPanel emoticonPanel;

    /**
     * 表情切换 icon
     */
    private ImageView switchIcon;

    /**
     * 发送Btn
     */
    private Button sendButton;
    /**
     * 点击区域
     */
    private View editClickArea;

    /**
     * 默认切换
     */
    private View defaultSwitch;

    private SharedPreferences prefs;
    private InputMethodManager inputMethod;

    /**
     * 礼物
     */
    private View giftButton;

    /**
     * 切换图标是否显示为表情
     */
    private boolean emoticonMode;

    /**
     * 是否弹出键盘
     */
    private boolean keyboardShown;

    /**
     * 键盘高度
     */
    private int keyboardHeight = 0;
    /**
     * 面板最小高度
     */
    private int minPanelHeight;

    /**
     * The same view as the inherited root set in setRootView. Clicking it toggles the input
     * closed, and it is clickable only while the edit layout is shown.
     */
    private View rootView2;

    public InputPanel(FxBaseActivity activity) {
        super(activity);

        // Starts with the switch meant to open emoticons and with no keyboard.
        emoticonMode = true;
        keyboardShown = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        minPanelHeight = (int) activity.getResources().getDimension(R.dimen.fx_liveroom_emoticon_layout_min_height);

        // Reads the keyboard height saved earlier under this key, or 0 when nothing is stored.
        keyboardHeight = prefs.getInt("com.zaltatro.fanxing.keyboard_height", 0);
        // Raising the minimum to the saved height makes adjustPanelHeight resize exactly at that
        // height. For example, a minimum of 200 px and a saved 300 px give a minimum of 300 px,
        // and 300 >= 300 passes. With nothing saved, keyboardHeight is 0, and the panel keeps its
        // layout height unless the minimum dimension is also 0.
        if (keyboardHeight > minPanelHeight) { //兼容历史数据
            minPanelHeight = keyboardHeight;
        }
    }

    /**
     * Closes whatever is open. It hides the keyboard when the flag says it is shown. It then
     * either hides the emoticon panel, which also returns to the default layout through
     * resetEmoticonIcon, or resets fully. Both paths leave the window in adjust-resize with the
     * keyboard kept hidden.
     */
    public void toggleInput() {
        if (keyboardShown) {
            hideKeyboard();
        }

        if (isEmoticonVisible()) {
            hideEmoticonPanel();
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            resetToDefault();
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Runs on a background thread, and the field it writes is read on the UI thread in canSendChat
     * through a volatile reference.
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event != null) {
            // Only command 1 is handled, and its event is cast to BarrageConfigEvent; every other
            // command is ignored.
            switch (event.getCmd()) {
                case 1: // 弹幕配置
                    BarrageConfigEvent configEvent = (BarrageConfigEvent) event;
                    barrageInfo = configEvent.getBarrageInfo();
                    break;
            }
        }
    }

    /**
     * Stays null until the first barrage config arrives. While it is null, canSendChat applies no
     * interval or chat-switch limit.
     */
    private volatile KgLiveBarrageEntity barrageInfo;

    /**
     * 上次发送消息的时间
     */
    private long lastSendTime;

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        rootView2 = view;
        inputLayout = rootView2.findViewById(R.id.input_edit_layout);
        inputEdit = (InterceptKeyPreImeEditText) rootView2.findViewById(R.id.input_edit);
        sendButton = (Button) rootView2.findViewById(R.id.chat_send_btn);
        switchIcon = (ImageView) rootView2.findViewById(R.id.input_switch);

        emoticonPanel = (EmoticonPanel) view.findViewById(R.id.emoticon_layout);
        emoticonPanel.bindEditText(inputEdit, false);

        inputEdit.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        // The pre-IME hook sees keys before the keyboard does. When the emoticon panel is open and
        // the keyboard flag is set, it closes the panel, and it hides the keyboard only if the
        // chat activity asks for that. Returning false lets the key continue on to the keyboard
        // and the window.
        inputEdit.setOnKeyPreImeListener(new InterceptKeyPreImeEditText.OnKeyPreImeListener() {

            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (isEmoticonVisible() && keyboardShown) {
                    setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    hideEmoticonPanel();

                    if (getChatActivity().shouldHideKeyboard()) {
                        hideKeyboard();
                    }
                }

                return false;
            }
        });

        defaultLayout = rootView2.findViewById(R.id.input_default_layout);
        editClickArea = rootView2.findViewById(R.id.input_edit_click);
        defaultSwitch = rootView2.findViewById(R.id.input_default_switch);
        editClickArea.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);

        // A tap on the root toggles the input closed. setInputEnabled(false) right after makes the
        // root unclickable and turns gestures on until the edit layout is shown.
        rootView2.setOnClickListener(rootClickListener);
        setInputEnabled(false);

        // input_edit_layout is the same view as inputLayout. Giving it, and then the emoticon
        // panel, a listener makes them clickable, so taps on them are consumed there and never
        // reach the root's toggle. onClick has no branch for either id.
        rootView2.findViewById(R.id.input_edit_layout).setOnClickListener(this);

        emoticonPanel.setOnClickListener(this);

        giftButton = view.findViewById(R.id.gift_btn);
        giftButton.setOnClickListener(this);
    }

    private void showEditLayout() {
        inputLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the space of the hidden layout, so the bar does not
        // change height when the two layouts swap.
        defaultLayout.setVisibility(View.INVISIBLE);

        setInputEnabled(true);
    }

    private void showDefaultLayout() {
        inputLayout.setVisibility(View.INVISIBLE);
        defaultLayout.setVisibility(View.VISIBLE);

        setInputEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the emoticon panel is still open after resume, the switch is set to the keyboard
        // icon, so the next tap on it brings the keyboard back instead of reopening emoticons.
        if (isEmoticonVisible() && emoticonMode) {
            emoticonMode = false;
            switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void requestKeyboard() {
        // The flag is set before the soft input is requested. The actual showing is done by
        // NetworkUtils.showSoftInput on the focused field.
        keyboardShown = true;

        inputEdit.requestFocus();
        NetworkUtils.showSoftInput(activity, inputEdit);
    }

    /**
     * Clears the flag and sizes the emoticon panel to the keyboard height first, so a panel shown
     * next fills the keyboard's place. The hide request is made only while the input method is
     * active.
     */
    private void hideKeyboard() {
        keyboardShown = false;
        adjustPanelHeight();

        if (inputMethod.isActive()) {
            inputEdit.requestFocus();
            inputMethod.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    private void setInputMode(int mode) {
        // Every mode set here is combined with SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard
        // stays hidden when the window gains focus. In this class it is shown only through
        // requestKeyboard.
        activity.getWindow().setSoftInputMode(mode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Hiding the panel also returns the bar to the default layout and the emoticon icon, but it
     * leaves keyboardShown unchanged.
     */
    private void hideEmoticonPanel() {
        emoticonPanel.setVisibility(View.GONE);

        resetEmoticonIcon();
    }

    /**
     * The emoticon panel is resized only when the known keyboard height reaches the minimum, so it
     * can take the keyboard's place without the layout jumping.
     */
    private void adjustPanelHeight() {
        if (emoticonPanel != null && keyboardHeight >= minPanelHeight) {
            ViewGroup.LayoutParams layoutParams = emoticonPanel.getLayoutParams();
            layoutParams.height = keyboardHeight;

            emoticonPanel.setLayoutParams(layoutParams);
        }
    }

    public boolean isEmoticonVisible() {
        return emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Receives the keyboard's new state from outside. When the keyboard closes while emoticons are
     * open, only the icon changes and the edit layout stays. When it closes otherwise, the whole
     * bar returns to default. When it opens, the edit layout is shown.
     */
    public void onKeyboardChanged(boolean isKeyBoardShow) {
        this.keyboardShown = isKeyBoardShow;

        if (isKeyBoardShow == false) {

            //当表情显示的时候,直接返回， 此时键盘已经息屏。
            if (isEmoticonVisible()) {
                keyboardShown = false;
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
            } else {

                //键盘收起，此时需要恢复到默认布局页面
                setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                resetToDefault();
            }
        } else { //键盘弹出

            showKeyboard();
        }
    }

    public boolean onBackKey(int keyCode, KeyEvent event) {
        // Consumes the back key only while the emoticon panel is open; otherwise it returns false
        // so the caller handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEmoticonVisible()) { //强制隐藏表情面板
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            hideEmoticonPanel();
            return true;
        }

        return false;
    }

    /**
     * Root clickability and the activity's gesture handling are kept opposite. While input is
     * enabled, the root takes taps and gestures are off.
     */
    private void setInputEnabled(boolean enabled) {
        rootView2.setClickable(enabled);
        getChatActivity().setGestureEnabled(!enabled);
    }

    private void showKeyboard() {
        showEditLayout();
        inputEdit.requestFocus();
        keyboardShown = true;
    }

    /**
     * 展示编辑,不显示键盘,有表情切换键盘需求
     */
    private void showEditOnly() {
        showEditLayout();
    }

    /**
     * Unlike resetEmoticonIcon, this also clears keyboardShown.
     */
    public void resetToDefault() {
        showDefaultLayout();
        switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
        emoticonMode = true;
        keyboardShown = false;
    }

    private void resetEmoticonIcon() {
        showDefaultLayout();
        switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
        emoticonMode = true;
    }

    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleInput();
        }
    };

    protected void sendMessage() {
        if (!GlobalUser.isLogin()) {
            getChatActivity().requestLogin();
        } else {
            // The text is trimmed and newlines become spaces before the check, so " hi\nthere "
            // becomes "hi there". On a failed check, a non-empty reason is toasted at the centre
            // of the screen and the input is kept.
            String chatMsg = inputEdit.getText().toString().trim().replaceAll("\n", " ");

            ResultPair<Boolean, String> verifyMessage = ChatMessageChecker.checkMessage(activity, false, chatMsg, "ALL");
            if (verifyMessage.getFirst()) {
                String name = GlobalUser.getUserInfo().nickName;
                int levelId = GlobalUser.getUserInfo().richLevel;
                // The event carries the sender's nickname and richLevel along with the text, and
                // is posted on the default bus. The field is cleared only after a successful post.
                SendChatEvent sendChatEvent = new SendChatEvent(name, levelId, chatMsg);
                EventBus.getDefault().post(sendChatEvent);

                clearAndReset();
            } else {
                String msg = verifyMessage.getSecond();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastWithGravity(activity, msg, Gravity.CENTER, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * 清空消息并重置
     */
    private void clearAndReset() {
        // Runs the same closing sequence as toggleInput after emptying the text. Focus is cleared
        // last, after the layout has switched back.
        inputEdit.setText("");
        if (keyboardShown) {
            hideKeyboard();
        }

        if (isEmoticonVisible()) {
            hideEmoticonPanel();
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            resetToDefault();
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        inputEdit.clearFocus();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.input_edit_click) {

            if (!GlobalUser.isLogin()) {
                getChatActivity().requestLogin();
                return;
            }

            // Tapping the click area while neither the keyboard nor the emoticons are open
            // switches to the edit layout and requests the keyboard. If either one is already
            // open, the tap does nothing.
            if (!keyboardShown && !isEmoticonVisible()) {
                showKeyboard();

                setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                requestKeyboard();
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
                emoticonMode = true;
            }
        } else if (id == R.id.input_edit) {

            // A tap on the field itself resets the icon and sets the keyboard flag. No explicit
            // keyboard request is made, and the emoticon panel is not hidden here.
            if (!keyboardShown || isEmoticonVisible()) {
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
                emoticonMode = true;
                keyboardShown = true;
            }
        } else if (id == R.id.input_switch) {
            // The switch flips between emoticons and keyboard. Both directions use adjust-pan, so
            // the window pans rather than resizes while one replaces the other.
            if (emoticonMode) {
                emoticonMode = false;
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
                setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                hideKeyboard();
                showEditOnly();
                emoticonPanel.setVisibility(View.VISIBLE);
            } else {

                emoticonMode = true;
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_emotion);
                setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                requestKeyboard();
            }
        } else if (id == R.id.input_default_switch) {
            if (!GlobalUser.isLogin()) {
                getChatActivity().requestLogin();
                return;
            }

            // The default-layout switch opens the edit layout directly onto the emoticon panel,
            // with focus in the field but no keyboard.
            if (!isEmoticonVisible()) {
                emoticonMode = false;
                switchIcon.setImageResource(R.drawable.fx_ic_kugou_live_room_input_keyboard);
                setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                hideKeyboard();
                showEditOnly();
                emoticonPanel.setVisibility(View.VISIBLE);
                emoticonPanel.requestLayout();
                inputEdit.requestFocus();
            }
        } else if (id == R.id.chat_send_btn) {
            if (canSendChat()) {
                // The send time is stamped as soon as the guard passes, before the login and
                // content checks, so a rejected message still starts the interval.
                this.lastSendTime = System.currentTimeMillis();
                sendMessage();
            }
        } else if (id == R.id.gift_btn) {
            if (ClickGuard.isClickAllowed()) {
                EventBus.getDefault().post(new ShowGiftPanelEvent(1));
            }
        }
    }

    protected boolean canSendChat() {
        long currTime = System.currentTimeMillis();
        // The interval is given in seconds. For example, 3 gives 3000 ms, so a send 2500 ms after
        // the last one is refused. When lastSendTime is still 0, the difference is the current
        // epoch time, which is far above any interval.
        if (barrageInfo != null && currTime - lastSendTime <= barrageInfo.getIntervar() * 1000) {
            ToastUtils.showToast(getActivity(), "您发送太频繁了呦，慢一点嘛……");
            return false;
        }

        // A chat switch of 0 blocks sending; any other value allows it.
        if (barrageInfo != null && barrageInfo.getChatSwitch() == 0) {
            ToastUtils.showToast(getActivity(), "当前不允许聊天");
            return false;
        }
        return true;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }
}
