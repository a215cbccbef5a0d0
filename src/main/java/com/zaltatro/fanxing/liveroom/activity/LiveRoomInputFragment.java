/*
 * Drives the live-room chat input: the bottom bar with its fake input line, the real chat field
 * with its send and emoticon buttons, and a sliding emoticon panel with normal and member pages.
 * Taps go through the throttled, login-checked onClick, and chat text passes sendChatMessage, then
 * checkAndSend, and leaves as an InputFragEvent posted on EventBus. Keyboard and panel changes are
 * queued as numbered messages on uiHandler, and each request first clears queued ones through
 * cancelPendingMessages, so only the newest keyboard or panel request runs. The shared state is
 * inputMode, keyboardShowing, pendingEmoticonHide, privateChatEnabled, privateTargetFlag and
 * currentTarget, together with static room data in LiveRoomState. The onEventMainThread methods
 * take EventBus events that update the gift, chat and game red points, the game icon and the
 * bottom bar.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.KeyCodeBackEvent;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.EmoticonMemberViewPageAdapter;
import com.zaltatro.fanxing.liveroom.entity.BooleanHolder;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.KeyValueTriple;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.event.InputBottomBarEvent;
import com.zaltatro.fanxing.liveroom.event.LiveRoomGameRedPointEvent;
import com.zaltatro.fanxing.liveroom.event.LiveRoomIconChangeEvent;
import com.zaltatro.fanxing.liveroom.helper.BooleanCallback;
import com.zaltatro.fanxing.liveroom.helper.GuideTipHelper;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

public class LiveRoomInputFragment extends BaseFragment implements View.OnClickListener {
    private ImageView tipImage;

    private EditText chatEditText;

    private View sendButton;

    private View giftTextView;

    private View rootView;

    private ImageViewCompat emoticonButton;

    /**
     * Public-chat target whose key "ALL" is the sentinel that checkAndSend and sendPublicMessage
     * compare against to choose between public and private routing.
     */
    private KeyValueTriple publicTarget;

    /**
     * Room-owner target, filled from LiveRoomState.enterRoomInfo by updatePrivateTarget or on
     * first use by openPrivateChat; stays null until one of them runs.
     */
    private KeyValueTriple privateTarget;

    private Toast currentToast = null;

    /**
     * Target that the next message goes to. It is set only by applyTarget with a non-empty key,
     * and onViewCreated sets it to publicTarget, so checkAndSend can read its key.
     */
    private KeyValueTriple currentTarget = null;

    private View bottomBar;

    private View inputFakeLayout;

    private TextView inputFakeText;

    private TextView taskRedPoint;

    private int shakeRedPointCount;

    /**
     * Starts at -1 so that updateRedPoint, which hides any negative count, treats the daily task
     * as having no red point until an event arrives.
     */
    private int dailyTaskRedPointCount = -1;

    private View emoticonLayout;

    private View animLayout;

    /**
     * Tracks the soft keyboard only through showKeyboard and hideKeyboard calls, not by measuring
     * the window.
     */
    boolean keyboardShowing = false;

    /**
     * Set when the emoticon button closes the keyboard, so that the next hideKeyboard opens the
     * panel (message 3) instead of collapsing the input (message 9).
     */
    boolean pendingEmoticonHide = false;

    private InputMethodManager inputMethodManager;

    /**
     * True while the real input row is expanded; setInputMode acts only when this value changes.
     */
    private boolean inputMode = false;

    /**
     * Private-chat mode, set directly by setPrivateChatMode or through handler message 7;
     * checkAndSend uses it to block, and to route to sendPrivateMessage.
     */
    private boolean privateChatEnabled = false;

    /**
     * Both this flag and privateChatEnabled must be true before the hint gets the private "say to"
     * wrapping and before a collapse keeps the private target.
     */
    private boolean privateTargetFlag = false;

    private boolean pendingSend = false;

    private GuideTipHelper inputViewHelper;

    private BooleanCallback emoticonListener;

    private View normalEmoticonLayout;

    private View memberEmoticonLayout;

    private View emoticonSwitchLayout;

    private View normalEmoticonTab;

    private View memberEmoticonTab;

    private View sendStarRedPoint;

    /**
     * Static, so it is shared by every instance; onGiftClicked clears it for a logged-in user, and
     * after that updateGiftRedPoint shows the dot only on a 0 to 1 star change.
     */
    public static boolean giftRedDotEnabled = true;

    private View demandSongView;
    private ViewPager normalEmoticonPager;
    private GiftStoreCirclePageIndicator normalEmoticonIndicator;
    private ViewPager memberEmoticonPager;
    private GiftStoreCirclePageIndicator memberEmoticonIndicator;

    private TextView chatRedPoint;
    /**
     * Which game red point currently owns taskRedPoint; null until the first
     * LiveRoomGameRedPointEvent arrives, and after that it switches only between SHAKE and
     * DAILY_TASK.
     */
    private LiveRoomGameRedPointEvent.RedPointType gameRedPointType;

    public EditText getInputEditText() {
        return chatEditText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_input_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // publicTarget must exist and bindViews must have found the views before applyTarget and
        // refreshGiftRedPoint run, because both touch the edit text, the fake text and the star
        // dot.
        initPublicTarget();
        bindViews(view);
        updateSwitchVisibility();
        initPlaceholderViews(view);
        applyTarget(publicTarget);
        refreshGiftRedPoint();
        // Fetched last; it is read only later, in click and handler paths that toggle the soft
        // input.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, so a login attempt through GlobalUser is made each time the
        // room returns to the foreground.
        GlobalUser.tryLogin(mActivity);
    }

    private void initPublicTarget() {
        final String liveroom_chat_to_all = mActivity.getString(R.string.liveroom_chat_to_all);
        publicTarget = new KeyValueTriple();
        publicTarget.value = liveroom_chat_to_all;
        publicTarget.key = "ALL";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the last toast stored by the send checks is cancelled, so it does not stay on
        // screen after the fragment leaves.
        if (currentToast != null) {
            currentToast.cancel();
        }
        if (inputViewHelper != null) {
            inputViewHelper.release();
        }
    }

    private void bindViews(View view) {
        initTopViews(view);
        initChatViews(view);
        initEmoticonViews(view);
    }

    private void initTopViews(View view) {

        animLayout = view.findViewById(R.id.anim_layout);

        emoticonLayout = view.findViewById(R.id.emoticon_layout);
        // The panel starts hidden, so isEmoticonPanelShown is false until showEmoticonAnimated
        // makes it visible.
        emoticonLayout.setVisibility(View.GONE);

        tipImage = (ImageView) view.findViewById(R.id.fx_img_tip);
        taskRedPoint = (TextView) view.findViewById(R.id.fx_bottom_tab_task_red_point);
        animLayout.setOnClickListener(this);

        // Helper built on the whole fragment view; it is released in onDetach and refreshed
        // through refreshHelper.
        inputViewHelper = new GuideTipHelper(getActivity(), view);

    }

    private void initPlaceholderViews(View view) {

    }

    /**
     * Unlike openPrivateChat, this always replaces the target. A room entered without owner info
     * leaves the target empty instead of failing on the missing owner.
     */
    public void updatePrivateTarget() {
        privateTarget = new KeyValueTriple();
        if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
            privateTarget.key = "" + LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            privateTarget.value = "" + LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
        }
    }

    private void initChatViews(View view) {
        giftTextView = view.findViewById(R.id.liveroom_gift_text);
        emoticonButton = (ImageViewCompat) view.findViewById(R.id.liveroom_emoticon_btn);
        sendButton = view.findViewById(R.id.liveroom_chat_sendbtn);
        chatEditText = (EditText) view.findViewById(R.id.liveroom_chat_edittext);
        sendStarRedPoint = view.findViewById(R.id.liveroom_send_star_red);

        view.findViewById(R.id.fx_bottom_tab_chat).setOnClickListener(this);
        view.findViewById(R.id.fx_bottom_tab_share).setOnClickListener(this);
        view.findViewById(R.id.fx_bottom_tab_task).setOnClickListener(this);
        chatRedPoint = (TextView) view.findViewById(R.id.fx_bottom_tab_chat_red_point);
        bottomBar = view.findViewById(R.id.fx_ll_live_room_bottom_bar);

        inputFakeLayout = view.findViewById(R.id.fx_ll_input_fake);
        inputFakeText = (TextView) view.findViewById(R.id.fx_tv_input_fake);
        inputFakeText.setOnClickListener(this);

        giftTextView.setOnClickListener(this);

        emoticonButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        demandSongView = view.findViewById(R.id.liveroom_demond_song);
        demandSongView.setOnClickListener(this);

        chatEditText.setOnClickListener(this);
        // Gaining focus closes the emoticon panel at once without animation, so the keyboard and
        // the panel are never meant to be up together.
        chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && isEmoticonPanelShown()) {
                    dismissEmoticonPanel();
                }
            }
        });
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void initEmoticonViews(View view) {
        normalEmoticonLayout = view.findViewById(R.id.emoticon_input_normal);
        memberEmoticonLayout = view.findViewById(R.id.emoticon_input_member);
        emoticonSwitchLayout = view.findViewById(R.id.emoticon_switch_layout);
        normalEmoticonTab = view.findViewById(R.id.emotcion_normal_btn);
        memberEmoticonTab = view.findViewById(R.id.emotcion_member_btn);

        normalEmoticonPager = (ViewPager) normalEmoticonLayout.findViewById(R.id.emoticon_viewpager);
        normalEmoticonIndicator = (GiftStoreCirclePageIndicator) normalEmoticonLayout.findViewById(R.id.emoticon_indicator);
        memberEmoticonPager = (ViewPager) memberEmoticonLayout.findViewById(R.id.emoticon_viewpager);
        memberEmoticonIndicator = (GiftStoreCirclePageIndicator) memberEmoticonLayout.findViewById(R.id.emoticon_indicator);

        // Both pagers use the same adapter class bound to chatEditText, so chosen emoticons go
        // straight into the chat text.
        normalEmoticonPager.setAdapter(new EmoticonMemberViewPageAdapter(mActivity, chatEditText));
        normalEmoticonIndicator.setViewPager(normalEmoticonPager);
        normalEmoticonIndicator.setFillColor(getResources().getColor(R.color.fx_room_tab_line));
        normalEmoticonIndicator.setPageColor(ColorUtil.withAlpha(getResources().getColor(R.color.fx_room_tab_line), 0.3f));
        EmoticonMemberViewPageAdapter memmberAdapter = new EmoticonMemberViewPageAdapter(mActivity, chatEditText);
        memberEmoticonPager.setAdapter(memmberAdapter);
        // The member indicator is attached only when the member adapter has pages; with 0 pages it
        // is hidden and never bound to its pager.
        if (memmberAdapter.getCount() > 0) {
            memberEmoticonIndicator.setViewPager(memberEmoticonPager);
            memberEmoticonIndicator.setVisibility(View.VISIBLE);
        } else {
            memberEmoticonIndicator.setVisibility(View.GONE);
        }
        // The normal page and its tab are the initial choice; the switch row appears only when
        // updateSwitchVisibility sees a VIP room.
        memberEmoticonLayout.setVisibility(View.GONE);
        emoticonSwitchLayout.setVisibility(View.GONE);
        normalEmoticonTab.setSelected(true);
        memberEmoticonTab.setSelected(false);

        normalEmoticonTab.setOnClickListener(this);
        memberEmoticonTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when ClickThrottle.tryAcquire1s allows them and the room info
        // with owner info is present; the analytics report comes before any login check.
        if (ClickThrottle.tryAcquire1s() && LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
            reportClickEvent(v);
            final int id = v.getId();
            // Every button except the song-request view needs a full login; isAllLogin(true)
            // failing ends the click.
            if (id != R.id.liveroom_demond_song) {
                if (!isAllLogin(true)) {
                    return;
                }
            }
            // Missing socket or owner info posts event code 16, but the click is still dispatched
            // below.
            if (LiveRoomState.enterRoomInfo != null && (LiveRoomState.enterRoomInfo.socketInfo == null || LiveRoomState.enterRoomInfo.mmInfo == null)) {
                EventBus.getDefault().post(new InputFragEvent(16, null));
            }
            if (id == R.id.liveroom_emoticon_btn) {
                onEmoticonButtonClicked();
            } else if (id == R.id.liveroom_chat_sendbtn) {
                onSendButtonClicked();
            } else if (id == R.id.liveroom_chat_edittext) {
                chatEditText.requestFocus();
                onEditTextClicked();
            } else if (id == R.id.liveroom_gift_text) {
                onGiftClicked();
            } else if (id == R.id.emotcion_normal_btn) {
                showNormalEmoticons();
            } else if (id == R.id.emotcion_member_btn) {
                showMemberEmoticons();
            } else if (id == R.id.liveroom_demond_song) {
                UmsReporter.onEvent(getActivity(), "fx_liveroom_bottom_button_songsheet");
                EventBus.getDefault().post(new BooleanHolder(true));
            } else if (id == R.id.fx_bottom_tab_chat) {
                // Opening private chat from the tab also resets the unread badge to 0, which hides
                // it.
                if (getActivity() != null) {
                    ((LiveRoomActivity) getActivity()).showPrivateChat();
                    setChatUnreadCount(0);
                }
            } else if (id == R.id.fx_bottom_tab_share) {
                if (getActivity() != null) {
                    ((LiveRoomActivity) getActivity()).share();
                }
            } else if (id == R.id.fx_tv_input_fake) {
                // Tapping the fake input line swaps to the real one: it hides the bottom bar and
                // the fake row, announces GONE on EventBus, focuses the edit text and toggles the
                // keyboard.
                bottomBar.setVisibility(View.GONE);
                EventBus.getDefault().post(new InputBottomBarEvent(View.GONE));
                inputFakeLayout.setVisibility(View.GONE);
                chatEditText.requestFocus();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            } else if (id == R.id.fx_bottom_tab_task) {
                if (getActivity() != null) {
                    ((LiveRoomActivity) getActivity()).showGameDialog();
                    // The game tab hides its red point on open without changing the stored shake
                    // or daily counts.
                    taskRedPoint.setVisibility(View.GONE);
                }
            }
        }
    }

    private void reportClickEvent(final View v) {
        int id = v.getId();
        if (id == R.id.liveroom_gift_text) {
            UmsReporter.onEvent(getActivity(), "fx_liveroom_bottom_button_gifts");
        } else if (id == R.id.liveroom_demond_song) {
            UmsReporter.onEvent(getActivity(), "fx_liveroom_songsheet_song");
        } else if (id == R.id.fx_bottom_tab_chat) {
            UmsReporter.onEvent(getActivity(), "fx_liveroom_bottom_button_private_chat");
        } else if (id == R.id.fx_bottom_tab_share) {
            UmsReporter.onEvent(mActivity, "fx_liveroom_bottom_button_share");
        } else if (id == R.id.fx_tv_input_fake) {
            if (!privateChatEnabled) {
                UmsReporter.onEvent(v.getContext(), "fx_liveroom_public_chat");
            }
        } else if (id == R.id.fx_bottom_tab_task){
            UmsReporter.onEvent(mActivity, "fx_liveroom_bottom_button_game");
            // Alpha 1 here means the changed game icon finished its fade-in in
            // startGameIconAnimation; fadeOutGameIcon leaves it at 0, so the extra event is
            // reported only while the changed icon shows.
            if (tipImage.getAlpha() == 1){
                UmsReporter.onEvent(mActivity, "fx_liveroom_bottom_button_game_change_click");
            }
        }
    }

    private void showNormalEmoticons() {
        normalEmoticonLayout.setVisibility(View.VISIBLE);
        memberEmoticonLayout.setVisibility(View.GONE);
        normalEmoticonTab.setSelected(true);
        memberEmoticonTab.setSelected(false);
    }

    private void showMemberEmoticons() {
        normalEmoticonLayout.setVisibility(View.GONE);
        memberEmoticonLayout.setVisibility(View.VISIBLE);
        normalEmoticonTab.setSelected(false);
        memberEmoticonTab.setSelected(true);
    }

    public void applyTarget(KeyValueTriple keyValueTriple) {
        // A null target or one with an empty key leaves currentTarget as it was and only clears
        // the hint on both input views.
        if (keyValueTriple != null && !TextUtils.isEmpty(keyValueTriple.key)) {
            currentTarget = keyValueTriple;
            // The target name is kept as the edit text's tag; setInputMode later rebuilds the hint
            // from this tag.
            chatEditText.setTag(keyValueTriple.value);
            setHintForTarget(keyValueTriple.value);
        }else {
            setHintText("");
        }
    }

    public void refreshTarget() {
        applyTarget(publicTarget);
    }

    public void openPrivateChat() {
        if (privateTarget == null) {
            privateTarget = new KeyValueTriple();
            if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
                privateTarget.key = "" + LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
                privateTarget.value = "" + LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
            }
        }
        applyTarget(privateTarget);
        UmsReporter.onEvent(mActivity, "fx_click_liveroom_privatechat_btn");

    }

    private void setHintForTarget(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // With both private flags on, a name X becomes the hint "对X说"; otherwise the name is shown
        // as it is. An empty name leaves the current hint.
        if (privateChatEnabled && privateTargetFlag) {
            setHintText("对" + value + "说");
        } else {
            setHintText(value);
        }
    }

    private void setHintText(String hint){
        // The real edit text and the fake text line always show the same hint.
        chatEditText.setHint(hint);
        inputFakeText.setText(hint);
    }

    private void onGiftClicked() {
        hideKeyboardAndPanel();
        if (!NetworkUtil.checkNetwork(getActivity())) {
            return;
        }
        // The first gift open while the star dot shows hides it, stores false under the per-suffix
        // key so refreshGiftRedPoint keeps it hidden later, and clears the static flag for
        // logged-in users.
        if (sendStarRedPoint.getVisibility() == View.VISIBLE) {
            sendStarRedPoint.setVisibility(View.GONE);
            if(GlobalUser.isLogin()) {
                giftRedDotEnabled = false;
            }
            PrefsManager.getInstance().putBoolean(getGiftFirstOpenKey(), false);
        }
        // The keyboard and panel are collapsed and the network is checked before gift event code 1
        // is posted; with no network nothing is posted.
        EventBus.getDefault().post(new InputFragEvent(1, null));
    }

    private void onEditTextClicked() {
        if (isEmoticonPanelShown()) {
            dismissEmoticonPanel();
        }
    }

    public void onInputHeightChanged(int h) {

    }

    public void setBottomBarVisible(boolean visible) {
        // true expands the input: it hides the fake row and the bottom bar and shows send and
        // emoticon; false restores the fake row and the bottom bar. Each change is mirrored as an
        // InputBottomBarEvent.
        if (visible) {
            inputFakeLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            EventBus.getDefault().post(new InputBottomBarEvent(View.GONE));
            sendButton.setVisibility(View.VISIBLE);
            emoticonButton.setVisibility(View.VISIBLE);
        } else {
            inputFakeLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new InputBottomBarEvent(View.VISIBLE));
            sendButton.setVisibility(View.GONE);
            emoticonButton.setVisibility(View.GONE);
        }
    }

    public void setInputExpanded(boolean expand) {
        setInputMode(expand, null);
    }

    public void setPendingSend(boolean pendingSend) {
        this.pendingSend = pendingSend;
    }

    public void setInputMode(boolean inputMode, final KeyValueTriple target) {
        // A repeated call with the same mode does nothing, so nested calls from the panel
        // animation and from the handler do not redo the layout.
        if (this.inputMode != inputMode) {
            this.inputMode = inputMode;
            if (inputMode) {
                setBottomBarVisible(true);
                if (target != null) {
                    applyTarget(target);
                }
            } else {
                //不在输入,显示假输入框
                if (privateChatEnabled && privateTargetFlag) {
                    // In private mode only the fake row comes back and the bottom bar stays
                    // hidden; the tag is reset to the owner's name only while the current target
                    // is the owner.
                    if (currentTarget.key.equals(privateTarget.key)) {
                        chatEditText.setTag(privateTarget.value);
                    }
                    inputFakeLayout.setVisibility(View.VISIBLE);
                } else {
                    // Leaving public input drops any pending send, points the tag and target back
                    // to publicTarget and shows the bottom bar again.
                    pendingSend = false;
                    chatEditText.setTag(publicTarget.value);
                    refreshTarget();
                    setBottomBarVisible(false);
                }
            }
            //关闭输入窗口后，私聊的提示“对XX说”的前缀要显示
            try {
                // The hint is rebuilt from the tag after either branch; any exception from this is
                // printed and ignored.
                if (chatEditText.getTag() != null) {
                    setHintForTarget(chatEditText.getTag().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public void showKeyboard() {
        keyboardShowing = true;
        cancelPendingMessages();
        // Message 5 closes an open panel and expands the input, replacing any queued panel or
        // collapse request.
        uiHandler.sendEmptyMessage(5);
    }

    public void hideKeyboard() {
        keyboardShowing = false;
        cancelPendingMessages();
        // Example: keyboard open, emoticon tapped, so pendingEmoticonHide is set and the keyboard
        // is hidden; this call then queues message 3 and the panel slides in where the keyboard
        // was, instead of collapsing through message 9.
        if (pendingEmoticonHide) {
            uiHandler.sendEmptyMessage(3);
            pendingEmoticonHide = false;
        } else {
            uiHandler.sendEmptyMessage(9);
        }
    }

    public void hideKeyboardAndPanel() {
        DensityUtil.hideSoftInput(mActivity, chatEditText);
        setInputExpanded(false);
    }

    private void onEmoticonButtonClicked() {
        // Three cases: an open panel switches back to the keyboard (message 8); an open keyboard
        // is closed first, and the panel follows through hideKeyboard; otherwise the panel opens
        // directly.
        if (isEmoticonPanelShown()) {
            requestKeyboardFocus();
        } else if (keyboardShowing) {
            pendingEmoticonHide = true;
            DensityUtil.hideSoftInput(mActivity, chatEditText);
        } else {
            showEmoticonPanel();
        }
    }

    /**
     * Message codes: 3 shows the panel, 4 hides it, 5 handles keyboard shown, 7 sets private chat,
     * 8 focuses the keyboard, 9 collapses, 10 opens input for a given target. The no-argument
     * Handler runs them on the looper of the thread that built the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
                case 3:
                    showEmoticonPanelDelayed();
                    break;
                case 4:
                    hideEmoticonPanelDelayed();
                    break;
                case 5:
                    if (isEmoticonPanelShown()) {
                        dismissEmoticonPanel();
                    }
                    setInputExpanded(true);
                    break;
                case 7:
                    // Message 7 only sets the flag; unlike setPrivateChatMode it leaves the send
                    // and emoticon buttons as they are.
                    boolean is = (Boolean) msg.obj;
                    privateChatEnabled = is;
                    break;
                case 8:
                    if (isEmoticonPanelShown()) {
                        dismissEmoticonPanel();
                    }
                    setInputExpanded(true);
                    chatEditText.requestFocus();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 10:
                    if (isEmoticonPanelShown()) {
                        dismissEmoticonPanel();
                    }
                    KeyValueTriple keyValueTriple = (KeyValueTriple) msg.obj;
                    setInputMode(true, keyValueTriple);
                    chatEditText.requestFocus();
                    // The forced keyboard show is posted to the edit text so it runs after the
                    // focus request above is handled.
                    chatEditText.post(new Runnable() {

                        @Override
                        public void run() {
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_FORCED);
                        }
                    });
                    break;
                case 9:
                    setInputExpanded(false);
                    break;
            }
        }
    };

    private void onSendButtonClicked() {
        if (isEmoticonPanelShown()) {
            hideEmoticonPanel();
        }
        if (!NetworkUtil.checkNetwork(getActivity())) {
            return;
        }
        // Sending needs the network check and the login check; the input collapses afterwards even
        // when login fails, but not when the network check returns early.
        if (isAllLogin(true)) {
            sendChatMessage();
        }
        hideKeyboardAndPanel();
    }

    private void sendChatMessage() {
        // The text is trimmed, so a message of only spaces counts as empty and nothing happens.
        String chatmsg = chatEditText.getText().toString().trim();
        Logger.debug("chatmsg: " + chatmsg);
        if (!TextUtils.isEmpty(chatmsg)) {
            if (!DensityUtil.isNetworkAvailable(mActivity)) {
                ToastUtils.show(mActivity, "当前网络状况不佳,请联网重试~");
                return;
            }
            // Spaces are removed before matching, so "a b.com" is tested as "ab.com", matches the
            // domain branch and is refused with a toast; "hello" has no dot or "://" and passes. A
            // refused text stays in the box.
            String regString = "^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$";
            if (chatmsg.replace(" ", "").matches(regString)) {
                currentToast = ToastUtils.show(mActivity, R.string.liveroom_no_webside);
                return;
            }
            checkAndSend(chatmsg);
        }
    }

    private void checkAndSend(String chatmsg) {
        int richLevel = GlobalUser.getUserInfo().richLevel;
        // A user with rich level 0 may send at most 7 characters: an 8-character message is
        // refused. Private chat also needs rich level 3 or more.
        if (richLevel == 0 && (chatmsg.length() > 7)) {
            currentToast = ToastUtils.show(mActivity, R.string.liveroom_chatmsg_length_limit);
            return;
        }
        //富豪等级小于3级，私聊
        if (richLevel < 3 && privateChatEnabled) {
            currentToast = ToastUtils.show(mActivity, R.string.liveroom_privatechat_limit);
            return;
        }
        // Public target while private mode is on is refused with a toast instead of being sent to
        // everyone.
        if ("ALL".equals(currentTarget.key) && privateChatEnabled) {//公屏输入，并且点击了私聊按钮的情况
            currentToast = ToastUtils.show(mActivity, R.string.liveroom_privatechat_to_public_error);
            return;
        }
        try {
            int giftCount = LiveRoomState.giftCount;
            int fansCount = LiveRoomState.fansCount;
            // Room rule when giftCount is 2: fansCount is both the required level and the index
            // into RICH_LEVEL_NAMES, so fansCount 5 with rich level 3 shows the name at index 5.
            // Exceptions in this block are printed and the send goes on.
            if (!privateChatEnabled && giftCount == 2 && fansCount > richLevel) {//有富豪等级要求
                String richName = UserLevelUtil.RICH_LEVEL_NAMES[fansCount];
                currentToast = ToastUtils.show(mActivity, String.format("本房间只允许%s及以上用户发言", richName));
                return;
            }
            // Room rule when giftCount is 1: public chat is refused unless rankIndex is 1 or the
            // room is reconnecting.
            boolean reconnecting = LiveRoomState.isReconnecting;
            int rankIndex = LiveRoomState.rankIndex;
            if (!privateChatEnabled && giftCount == 1 && rankIndex != 1 && !reconnecting) {
                currentToast = ToastUtils.show(mActivity, "本房间仅允许守护者和管理员公聊");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Private routing needs both a non-ALL target and private mode; a named target in public
        // mode goes through sendPublicMessage with event code 13.
        if (!"ALL".equals(currentTarget.key) && privateChatEnabled) {
            sendPrivateMessage(currentTarget, chatmsg);
        } else {
            sendPublicMessage(currentTarget, chatmsg);
        }
        // The box is cleared only after a message was handed to EventBus; each refusal above
        // returns early and keeps the text.
        chatEditText.setText("");
    }


    private void sendPublicMessage(KeyValueTriple currentTarget, String chatmsg) {
        // Public messages to everyone carry only the text (code 12); to a named target they also
        // carry that target (code 13).
        if ("ALL".equals(currentTarget.key)) {
            EventBus.getDefault().post(new InputFragEvent(12, chatmsg));
        } else {
            EventBus.getDefault().post(new InputFragEvent(13, currentTarget, chatmsg));
        }
    }

    /**
     * 私聊
     */
    private void sendPrivateMessage(KeyValueTriple currentTarget, String chatmsg) {
        EventBus.getDefault().post(new InputFragEvent(17, currentTarget, chatmsg));
        Logger.info("LiveRoomInputFragment", "doSendPrivateChat() called with: target = [" + currentTarget + "], chatmsg = [" + chatmsg + "]");
    }

    public void requestKeyboardFocus() {
        cancelPendingMessages();
        uiHandler.sendEmptyMessage(8);
    }

    public void showPrivateTarget(KeyValueTriple keyValueTriple) {
        cancelPendingMessages();
        // Message 10 is not among those that cancelPendingMessages removes, so an earlier queued
        // target request still runs.
        uiHandler.obtainMessage(10, keyValueTriple).sendToTarget();
    }

    public boolean isEmoticonPanelShown() {
        // View.isShown is false when any ancestor is hidden, so after hideRootView the panel
        // counts as closed even if its own visibility is VISIBLE.
        return emoticonLayout != null ? emoticonLayout.isShown() : false;
    }

    public void showEmoticonPanel() {
        cancelPendingMessages();
        uiHandler.sendEmptyMessage(3);
    }

    public void hideEmoticonPanel() {
        cancelPendingMessages();
        uiHandler.sendEmptyMessage(4);
    }

    public void setPrivateChatState(boolean chatState) {
        // Queued rather than set directly, so it takes effect in message order after any requests
        // already queued.
        uiHandler.obtainMessage(7, Boolean.valueOf(chatState)).sendToTarget();
    }


    /**
     * Removes the keyboard and panel messages 3, 4, 5, 8 and 9; messages 7 and 10 stay queued.
     */
    private void cancelPendingMessages() {
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(4);
        uiHandler.removeMessages(5);
        uiHandler.removeMessages(8);
        uiHandler.removeMessages(9);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back closes an open panel with animation and consumes the key; otherwise the base
        // fragment decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEmoticonPanelShown()) {
            hideEmoticonPanel();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    protected void showEmoticonPanelDelayed() {
        if (!isEmoticonPanelShown()) {
            showEmoticonAnimated();
        }
    }

    protected void hideEmoticonPanelDelayed() {
        if (isEmoticonPanelShown()) {
            hideEmoticonAnimated();
        }
    }

    protected void dismissEmoticonPanel() {
        if (isEmoticonPanelShown()) {
            // Closes the panel at once without animation and switches the button back to the
            // emoticon icon.
            setEmoticonIcon(true);
            emoticonLayout.setVisibility(View.GONE);
        }
    }

    private void setEmoticonIcon(boolean expand) {
        // true shows the emoticon icon, false shows the keyboard icon; the listener gets the same
        // flag.
        emoticonButton.setImageResource(expand ? R.drawable.fx3_liveroom_chat_emotion : R.drawable.fx_liveroom_keyboard_icon_2);
        if (emoticonListener != null) {
            emoticonListener.onResult(expand);
        }
    }

    private void showEmoticonAnimated() {
        // The panel becomes visible before the animation starts, so a second show request sees it
        // open and does nothing.
        ViewAnimationUtil.clearFinishedAnimation(animLayout);
        setEmoticonIcon(false);
        setInputExpanded(true);
        Animation animation = createShowAnimation();
        emoticonLayout.setVisibility(View.VISIBLE);
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // At the end the input is expanded again; if it is already expanded,
                    // setInputMode ignores the call.
                    setInputExpanded(true);
                    ViewAnimationUtil.clearFinishedAnimation(animLayout);
                }
            });
            animLayout.startAnimation(animation);
        }
    }

    private void hideEmoticonAnimated() {
        ViewAnimationUtil.clearFinishedAnimation(animLayout);
        setEmoticonIcon(true);
        // The input collapses at once, but the panel stays visible until the slide ends, so it
        // stays on screen as it moves out.
        setInputExpanded(false);
        Animation animation = createHideAnimation();
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @SuppressWarnings("deprecation")
                @Override
                public void onAnimationEnd(Animation arg0) {
                    emoticonLayout.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                    emoticonLayout.setVisibility(View.GONE);
                    ViewAnimationUtil.clearFinishedAnimation(animLayout);
                }
            });
            animLayout.startAnimation(animation);
        } else {
            emoticonLayout.setVisibility(View.GONE);
        }
    }

    private Animation createShowAnimation() {
        // The slide distance is a fraction p of animLayout's own height, chosen by VIP state; for
        // example p 0.6923077 with a 260 px layout starts 180 px lower and eases up to 0 over 300
        // ms.
        float p = LiveRoomState.isVip() ? 0.73333335f : 0.6923077f;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, p, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private Animation createHideAnimation() {
        float p = LiveRoomState.isVip() ? 0.73333335f : 0.6923077f;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, p);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * The normal/member tab row appears only in VIP rooms, the same test that picks the slide
     * fraction.
     */
    public void updateSwitchVisibility() {
        if (LiveRoomState.isVip()) {
            emoticonSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            emoticonSwitchLayout.setVisibility(View.GONE);
        }
    }

    public boolean isInputActive() {
        return inputMode;
    }

    /**
     * Collapses the input only when the event marks a back press and the input is expanded.
     */
    public void onEventMainThread(KeyCodeBackEvent keyCodeBackEvent) {
        //是否是点击操作栏的返回键
        if (keyCodeBackEvent.isKeyCodeBack() && inputMode) {
            setInputExpanded(false);
        }

    }

    public void setEmoticonListener(BooleanCallback emoticonListener) {
        this.emoticonListener = emoticonListener;
    }

    public void onEventMainThread(SyncStarCountEvent event) {
        if (event != null) {
            int starCount = event.count;
            updateGiftRedPoint(starCount);
        }
    }

    private void updateGiftRedPoint(int starCount) {
        if (starCount > 0) {
            // With the static flag on, any positive count shows the dot. With it off, the dot
            // shows only when the count goes from a stored "0" to 1; for example 1 then 2 hides
            // it.
            if(giftRedDotEnabled) {
                sendStarRedPoint.setVisibility(View.VISIBLE);
            }else {
                if(starCount == 1
                        && sendStarRedPoint.getTag() != null
                        && "0".equals(String.valueOf(sendStarRedPoint.getTag()))){
                    sendStarRedPoint.setVisibility(View.VISIBLE);
                }else {
                    sendStarRedPoint.setVisibility(View.GONE);
                }
            }
        } else {
            sendStarRedPoint.setVisibility(View.GONE);
        }
        // The last count is kept as the dot's tag so the next call can spot the 0 to 1 change.
        sendStarRedPoint.setTag(String.valueOf(starCount));
    }

    public void refreshGiftRedPoint() {
        // The stored value defaults to true, so the dot is hidden here only after onGiftClicked
        // has stored false for this key.
        if(!PrefsManager.getInstance().getBoolean(getGiftFirstOpenKey(), true)){
            sendStarRedPoint.setVisibility(View.GONE);
        }
    }

    private String getGiftFirstOpenKey() {
        // The suffix from NetworkUtils makes the key differ for each suffix value, so the
        // first-open flag is kept per key.
        return "fist_open_gift" + NetworkUtils.getKeySuffix(mActivity);
    }

    public void setPrivateChatMode(boolean enabled) {
        Logger.debug("hked", "setPrivateChat");
        // Sets the flag directly and also shows or hides the send and emoticon buttons, unlike
        // handler message 7.
        this.privateChatEnabled = enabled;
        if (enabled) {//私聊
            sendButton.setVisibility(View.VISIBLE);
            emoticonButton.setVisibility(View.VISIBLE);
        } else {//公聊
            sendButton.setVisibility(View.GONE);
            emoticonButton.setVisibility(View.GONE);
        }

    }

    public void onEventMainThread(LoginSuccessEvent event){
        // Each bottomBar change in this class is paired with an InputBottomBarEvent so that
        // listeners see the same visibility.
        bottomBar.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new InputBottomBarEvent(View.VISIBLE));
    }

    public void setDemandSongClick(){
        if(demandSongView == null){
            return ;
        }
        // This replaces the fragment as the click listener, so song-request taps skip onClick
        // entirely: no throttle, report or room checks, only the toast.
        demandSongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.show(mActivity, "直播尚未开始，暂时不能点歌");
            }
        });
    }

    public void setChatUnreadCount(int count){
        // Zero or negative hides the badge; counts above 99 show "99+", so 150 shows "99+" and 42
        // shows "42".
        if(count > 0){
            chatRedPoint.setVisibility(View.VISIBLE);
            if(count > 99){
                chatRedPoint.setText("99+");
            }else {
                chatRedPoint.setText(count + "");
            }
        }else {
            chatRedPoint.setVisibility(View.GONE);
        }
    }

    public void setBottomBarVisibility(int visibility){
        if(bottomBar != null){
            // Guarded because bottomBar is null until onViewCreated has bound the views.
            bottomBar.setVisibility(visibility);
            EventBus.getDefault().post(new InputBottomBarEvent(visibility));
        }
    }

    public void hideRootView() {
        // Hiding the root also makes isEmoticonPanelShown return false through isShown.
        rootView.setVisibility(View.GONE);
    }

    public void showRootView() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(LiveRoomIconChangeEvent event) {
        if(event.eventStaus == LiveRoomIconChangeEvent.IconEventStatus.CHANGE){
            // CHANGE loads the new icon and fades it in; RECOVER fades it out. Other states do
            // nothing.
            startGameIconAnimation(event.imageUrl);
            UmsReporter.onEvent(getActivity(), "fx_liveroom_bottom_button_game_change");
        }else if(event.eventStaus == LiveRoomIconChangeEvent.IconEventStatus.RECOVER){
            fadeOutGameIcon();
        }

    }

    private void startGameIconAnimation(String url) {
        ImageLoadController.getInstance().load(url, tipImage);
        // Keyframes 0, 1, 1 over 300 ms reach full alpha at 150 ms and then hold; the view is made
        // visible when the animation starts.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(tipImage, "alpha", 0, 1, 1);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tipImage.setVisibility(View.VISIBLE);
            }

        });
        alphaAnim.setDuration(300);
        alphaAnim.start();
    }


    private void fadeOutGameIcon() {
        // Fades to alpha 0 but leaves the view VISIBLE, which the alpha test in reportClickEvent
        // relies on.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(tipImage, "alpha", 1, 0, 0);
        alphaAnim.setDuration(300);
        alphaAnim.start();
    }


    public void onEventMainThread(LiveRoomGameRedPointEvent event){
        // The first event decides which count owns taskRedPoint. Example: SHAKE 3 shows "3"; then
        // DAILY_TASK 0 is stored but hidden while shake is positive; then SHAKE -1 draws the daily
        // dot while the owner stays SHAKE.
        if(gameRedPointType == null){
            gameRedPointType = event.type;
            if(gameRedPointType == LiveRoomGameRedPointEvent.RedPointType.DAILY_TASK){
                dailyTaskRedPointCount = event.num;
                updateRedPoint(gameRedPointType,
                        dailyTaskRedPointCount);
            }else {
                shakeRedPointCount = event.num;
                updateRedPoint(gameRedPointType,
                        shakeRedPointCount);
            }

        }else{
            if(gameRedPointType == LiveRoomGameRedPointEvent.RedPointType.SHAKE){
                if(event.type == LiveRoomGameRedPointEvent.RedPointType.SHAKE){
                    shakeRedPointCount = event.num;
                    //如果摇一摇没有红点而有日常任务，要显示日常任务
                    if(shakeRedPointCount < 0
                            && dailyTaskRedPointCount >= 0){
                        updateRedPoint(LiveRoomGameRedPointEvent.RedPointType.DAILY_TASK,
                                dailyTaskRedPointCount);
                    }else {
                        updateRedPoint(gameRedPointType,
                                shakeRedPointCount);
                    }
                }else if(event.type == LiveRoomGameRedPointEvent.RedPointType.DAILY_TASK){
                    dailyTaskRedPointCount = event.num;
                    // A daily event takes over only when the shake count is zero or less;
                    // otherwise it is just stored.
                    if(shakeRedPointCount <= 0){
                        gameRedPointType = LiveRoomGameRedPointEvent.RedPointType.DAILY_TASK;
                        updateRedPoint(gameRedPointType,
                                dailyTaskRedPointCount);
                    }
                }
            }else if(gameRedPointType == LiveRoomGameRedPointEvent.RedPointType.DAILY_TASK){
                if(event.type == LiveRoomGameRedPointEvent.RedPointType.SHAKE){
                    shakeRedPointCount = event.num;
                    // A positive shake count takes over from the daily task. The owner changes
                    // first, so the shake count is drawn as a number.
                    if(event.num > 0){
                        gameRedPointType = event.type;
                        updateRedPoint(gameRedPointType,
                                shakeRedPointCount);
                    }else {
                        updateRedPoint(LiveRoomGameRedPointEvent.RedPointType.DAILY_TASK,
                                dailyTaskRedPointCount);
                    }
                }else {
                    // While the daily task owns the badge, its own updates are drawn directly, and
                    // a negative count hides the badge.
                    dailyTaskRedPointCount = event.num;
                    updateRedPoint(event.type,
                            event.num);
                }
            }
        }
    }


    /**
     * 设置私聊标识
     */
    public void setPrivateTargetFlag(boolean flag){
        privateTargetFlag = flag;
    }

    private void updateRedPoint(LiveRoomGameRedPointEvent.RedPointType type, int num){
        final String MAX_NUM = "99+";
        // Negative counts hide the badge. The daily task is drawn as an empty 8 dp dot; a shake
        // count is a 12 dp high, content-wide badge with a number capped at "99+".
        if(num >= 0){
            ViewGroup.LayoutParams layoutParams = taskRedPoint.getLayoutParams();
            if(type == LiveRoomGameRedPointEvent.RedPointType.DAILY_TASK){
                layoutParams.width = DensityUtil.dip2px(KGCommonApplication.getContext(), 8f);
                layoutParams.height = DensityUtil.dip2px(KGCommonApplication.getContext(), 8f);
                taskRedPoint.setMinWidth(DensityUtil.dip2px(KGCommonApplication.getContext(), 8f));
                taskRedPoint.setText("");
            }else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = DensityUtil.dip2px(KGCommonApplication.getContext(), 12f);
                taskRedPoint.setMinWidth(DensityUtil.dip2px(KGCommonApplication.getContext(), 12f));
                if(num > 99){
                    taskRedPoint.setText(MAX_NUM);
                }else {
                    taskRedPoint.setText(String.valueOf(num));
                }
            }
            taskRedPoint.setLayoutParams(layoutParams);
            taskRedPoint.setVisibility(View.VISIBLE);
        }else {
            taskRedPoint.setVisibility(View.GONE);
        }
    }

    public void refreshHelper(){
        // Needs onViewCreated to have run first, because inputViewHelper is built in initTopViews.
        inputViewHelper.refresh();
    }
}
