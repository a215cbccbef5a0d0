package com.zaltatro.fanxing.liveroom.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.ChatAdapter;
import com.zaltatro.fanxing.liveroom.adapter.TextLinkSpan;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.RoomExtraInfo;
import com.zaltatro.fanxing.liveroom.widget.ChatListView;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ViewAnimationUtil.AnimationCallback;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private chat panel for a live room: turns socket messages into chat rows, keeps at most 100 of
 * them, and reports unread counts and visibility changes to a ChatPanelListener.
 */
public class LiveRoomPrivateChatFragment extends BaseFragment implements View.OnClickListener {
    private View chatLayout;
    private View topView, bottomLayout, contentLayout;
    protected ChatListView chatListView;
    protected ChatAdapter chatAdapter;
    private EditText inputEdit;
    private View latestButton;
    protected LinkedList<Object> messages;
    protected Gson gson;
    protected AlertDialog dialog;
    protected UserCardLayout userCard;
    private String tag = "LiveRoomPrivateChatFragment";
    private ImageButton closeButton = null;
    private int unreadCount = 0;
    private int chatHeight = 240;
    private int listHeight = 240;
    private boolean autoScroll = true;
    private LiveRoomPrivateChatFragment.ChatPanelListener listener;
    private boolean shown = false;
    boolean listenerEnabled = true;

    public LiveRoomPrivateChatFragment() {
    }

    /**
     * The top spacer takes the keyboard height and the list takes what is left, e.g. screen 1920,
     * keyboard 800, status bar 50 gives a list of 1070. Call this after the fragment is attached,
     * because mActivity is used.
     */
    public void setKeyboardHeight(int keyboardHeight) {
        this.chatHeight = keyboardHeight;
        this.listHeight = DensityUtil.getScreenHeight(this.mActivity) - keyboardHeight - DensityUtil.getStatusBarHeight(this.mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_private_chat_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.chatAdapter = new ChatAdapter(this.mActivity);
        if(this.listenerEnabled) {
            this.chatAdapter.setCallback(new TextLinkSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(TextLinkSpan t) {
                    // A click on your own name does nothing; only other users get a user card.
                    if(t != null && GlobalUser.getFanxingId() != t.getId()) {
                        LiveRoomPrivateChatFragment.this.showUserCard(t);
                    }

                }
            });
        }

        this.messages = new LinkedList<>();
        this.initViews(view);
    }

    private void initViews(View mainView) {
        this.chatLayout = mainView.findViewById(R.id.fx_liveroom_chat_layout);
        this.bottomLayout = mainView.findViewById(R.id.fx_chat_bottom_layout);
        this.topView = mainView.findViewById(R.id.fx_chat_top);
        this.inputEdit = (EditText)mainView.findViewById(R.id.liveroom_chat_edittext);
        this.contentLayout = mainView.findViewById(R.id.fx_liveroom_chat_content);
        this.chatListView = (ChatListView)mainView.findViewById(R.id.fx_chat_list_view);
        this.chatListView.setAdapter(this.chatAdapter);
        this.userCard = new UserCardLayout(this.getActivity());
        this.dialog = (new AlertDialog.Builder(this.getActivity())).create();
        Window window = this.dialog.getWindow();
        // 80 is Gravity.BOTTOM, so the user card rises from the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fx_popwin_anim_style);
        this.latestButton = mainView.findViewById(R.id.txt_latest);
        this.latestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping "latest" turns auto-scroll back on and jumps to the last row.
                LiveRoomPrivateChatFragment.this.autoScroll = true;
                int count = LiveRoomPrivateChatFragment.this.chatAdapter.getCount() - 1;
                LiveRoomPrivateChatFragment.this.chatListView.smoothScrollToPosition(count);
                LiveRoomPrivateChatFragment.this.hideLatestButton();
                UmsReporter.onEvent(LiveRoomPrivateChatFragment.this.mActivity, "fx_click_liveroom_latest_chat_msg");
            }
        });
        this.topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DensityUtil.hideSoftInput(LiveRoomPrivateChatFragment.this.getActivity());
                    LiveRoomPrivateChatFragment.this.hideChat((AnimationCallback)null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        this.closeButton = (ImageButton)mainView.findViewById(R.id.fx_liveroom_chat_close);
        this.closeButton.setOnClickListener(this);
        this.closeButton.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 0 is ACTION_DOWN and 1 is ACTION_UP. Returning false lets the click still reach
                // onClick.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LiveRoomPrivateChatFragment.this.closeButton.setImageResource(R.drawable.fx_liveroom_char_icon_close_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        LiveRoomPrivateChatFragment.this.closeButton.setImageResource(R.drawable.fx_liveroom_char_icon_close);
                }

                return false;
            }
        });
        mainView.findViewById(R.id.fx_liveroom_chat_top).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.fx_liveroom_chat_close) {
            DensityUtil.hideSoftInputFor(this.mActivity, this.inputEdit);
            this.hideChat((AnimationCallback)null);
        }

    }

    private void showUserCard(TextLinkSpan spanText) {
        // Only positive user ids open a card; zero or negative ids are ignored.
        if(spanText != null && spanText.getUserId() > 0L) {
            RoomExtraInfo rei = new RoomExtraInfo();
            rei.setSignature(spanText.getText());
            rei.setScore(spanText.getRangeStart());
            rei.setRank(spanText.getRangeEnd());
            rei.setUserId(spanText.getUserId());
            rei.setEnabled(spanText.isSelected());
            this.userCard.show(rei.getUserId());
            this.userCard.setOnViewClick(new UserCardLayout.OnViewClick() {
                @Override
                public void onClick() {
                    if(LiveRoomPrivateChatFragment.this.dialog != null) {
                        LiveRoomPrivateChatFragment.this.dialog.dismiss();
                    }

                }
            });
            // The content view and layout are set after show(). The window's content does not
            // exist before the dialog is shown, so this order must not be reversed.
            this.dialog.show();
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(true);
            this.dialog.setContentView(this.userCard);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width card.
            this.dialog.getWindow().setLayout(-1, -2);
        }

    }

    public boolean isChatVisible() {
        // 0 is View.VISIBLE.
        return this.chatLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing if the panel is already visible. Otherwise it applies the heights from
     * setKeyboardHeight, slides the list up from the bottom, and clears the unread count.
     */
    public void showChat() {
        if(!this.isChatVisible()) {
            // Marks that the panel has been opened, so appendChatMsg reports even a zero unread
            // count later. resetUnread clears this flag.
            this.shown = true;
            GlobalUser.updateUserInfo(this.mActivity);
            this.chatLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.topView.getLayoutParams();
            lp.height = this.chatHeight;
            this.topView.setLayoutParams(lp);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)this.bottomLayout.getLayoutParams();
            lp2.height = this.listHeight;
            this.bottomLayout.setLayoutParams(lp2);
            Animation animation = AnimationUtils.loadAnimation(this.mActivity, R.anim.fx_show_from_bottom);
            this.bottomLayout.startAnimation(animation);
            this.unreadCount = 0;
            if(this.listener != null) {
                this.listener.onVisibilityChanged(true);
                this.listener.onUnreadChanged(this.unreadCount);
            }
        }

    }

    public void onEventMainThread(SocketMessageEvent event) {
        // Events that arrive before the fragment is created are dropped, because the adapter and
        // views do not exist yet.
        if(event != null && this.isAlive()) {
            this.handleSocketMessage(event.cmd, event.msg);
        }

    }

    /**
     * Only action 501 is handled. Other actions and empty payloads are ignored.
     */
    protected void handleSocketMessage(int action, String msg) {
        if(!TextUtils.isEmpty(msg)) {
            if(action == 501) {
                // actionId 1 is shown as a system message, anything else as a private chat message
                JSONObject json = this.parseContent(msg);
                if(json != null && json.optInt("actionId") == 1) {
                    SystemMsg systemMsg = SystemMsg.parse(99, json.optString("chatmsg"));
                    this.postEntity(systemMsg);
                } else {
                    if(this.gson == null) {
                        this.gson = new Gson();
                    }

                    ChatMsg chatMsg = this.gson.fromJson(msg, ChatMsg.class);
                    // Only messages with issecrect == 1 are shown; other chat messages are
                    // dropped.
                    if(chatMsg != null && chatMsg.content != null && chatMsg.content.issecrect == 1) {
                        long userId = GlobalUser.getFanxingId();
                        long peerId = this.getSenderId();
                        String nameStr = this.getSenderName();
                        long senderId = chatMsg.content.senderid;
                        long receiverId = chatMsg.content.receiverid;
                        // The names are rewritten in this order, so the peer's name wins over
                        // "我"/"你" when an id matches both, for example when both ids are 0 while
                        // no room is set.
                        if(senderId == userId) {
                            chatMsg.content.sendername = "我";
                        }

                        if(receiverId == userId) {
                            chatMsg.content.receivername = "你";
                        }

                        if(senderId == peerId) {
                            chatMsg.content.sendername = nameStr;
                        }

                        if(receiverId == peerId) {
                            chatMsg.content.receivername = nameStr;
                        }

                        this.appendChatMsg(chatMsg);
                    }
                }
            }

        }
    }

    private String getSenderName() {
        // Without a current room, this returns an empty name and getSenderId returns id 0.
        return LiveRoomState.enterRoomInfo != null?LiveRoomState.enterRoomInfo.getMmInfo().getNickName():"";
    }

    private long getSenderId() {
        return LiveRoomState.enterRoomInfo != null?LiveRoomState.enterRoomInfo.getMmInfo().getUserId():0L;
    }

    private void appendChatMsg(ChatMsg data) {
        if(data != null) {
            this.postToUi(data);
            if(!this.isChatVisible()) {
                // LiveRoomState.enterRoomInfo must not be null here. A message whose text equals the
                // live data's private message is not counted as unread.
                if(TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getPrivateMesg())) {
                    ++this.unreadCount;
                } else if(!LiveRoomState.enterRoomInfo.getLiveData().getPrivateMesg().equals(data.content.chatmsg)) {
                    ++this.unreadCount;
                }

                if(this.listener != null && (this.shown || this.unreadCount > 0)) {
                    this.listener.onUnreadChanged(this.unreadCount);
                }
            }
        }

    }

    private JSONObject parseContent(String msg) {
        JSONObject json = null;

        try {
            // Returns null when the message is not JSON or has no "content" object. The caller
            // then treats it as a chat message.
            json = (new JSONObject(msg)).getJSONObject("content");
        } catch (JSONException e) {
            ;
        }

        return json;
    }

    protected void postEntity(final SocketEntity entity) {
        if(entity != null) {
            this.postToUi(entity);
        }

    }

    protected void postToUi(final Object obj) {
        // Socket events may come off the main thread, and the adapter must be changed on the UI
        // thread.
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveRoomPrivateChatFragment.this.appendMessage(obj);
            }
        });
    }

    protected synchronized void appendMessage(Object obj) {
        // keep at most 100 messages
        for(int index = this.messages.size(); index >= 100; index = this.messages.size()) {
            this.messages.removeFirst();
        }

        this.messages.addLast(obj);
        // The adapter gets the whole list each time, after the trim, so rows and messages stay
        // matched.
        this.chatAdapter.replaceItems(this.messages);
        this.chatAdapter.notifyDataSetChanged();
        if(this.autoScroll) {
            int count = this.chatAdapter.getCount() - 1;
            this.chatListView.smoothScrollToPosition(count);
        } else {
            // With auto-scroll off, the view stays put and the "latest" button signals that new
            // rows arrived.
            this.showLatestButton();
        }

    }

    public void resetUnread() {
        this.unreadCount = 0;
        this.shown = false;
    }

    /**
     * Does nothing when the list is empty or the view was never created. The unread count is reset
     * only when something was cleared.
     */
    public synchronized void clearMessages() {
        if(this.messages != null && this.messages.size() > 0) {
            this.unreadCount = 0;
            this.messages.clear();
            this.chatAdapter.replaceItems(this.messages);
            this.chatAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showLatestButton() {
        if(this.latestButton.getVisibility() != View.VISIBLE) {
            this.latestButton.setVisibility(View.VISIBLE);
        }

    }

    public void hideLatestButton() {
        this.latestButton.setVisibility(View.GONE);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean result;
        // 4 is KEYCODE_BACK. Back closes a visible panel instead of leaving the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && this.isChatVisible()) {
            this.hideChat((AnimationCallback)null);
            result = true;
        } else {
            result = super.handleKeyEvent(keyCode, event);
        }

        return result;
    }

    public void hideChat(final AnimationCallback callback) {
        // Cancels a running show animation so the hide animation starts from a clean state.
        this.cancelAnimation(this.bottomLayout);
        Animation animation = AnimationUtils.loadAnimation(this.mActivity, R.anim.fx_hide_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden and listeners are told only when the slide-out
                // ends, not when it starts.
                LiveRoomPrivateChatFragment.this.chatLayout.setVisibility(View.GONE);
                if(callback != null) {
                    callback.onComplete();
                }

                if(LiveRoomPrivateChatFragment.this.listener != null) {
                    LiveRoomPrivateChatFragment.this.listener.onVisibilityChanged(false);
                }

            }
        });
        this.bottomLayout.startAnimation(animation);
    }

    private void cancelAnimation(View view) {
        Animation animation = view.getAnimation();
        if(animation != null && animation.isInitialized()) {
            animation.cancel();
        }

    }

    public void setChatPanelListener(LiveRoomPrivateChatFragment.ChatPanelListener listener) {
        this.listener = listener;
    }

    public interface ChatPanelListener {
        void onUnreadChanged(int count);

        void onVisibilityChanged(boolean visible);
    }
}
