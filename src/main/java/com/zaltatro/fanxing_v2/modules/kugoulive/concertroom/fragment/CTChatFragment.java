/*
 * Concert-room chat list that turns socket chat, gift and barrage messages, plus chats the user
 * sends, into entries of a RecyclerView. Background-thread handlers parse the socket JSON with
 * Gson and pass each message they keep to enqueueMessage. enqueueMessage stores it in a
 * class-locked queue capped at 99 and starts flushTask on the main looper if that task is idle.
 * flushTask moves up to five messages per run into the adapter and reposts itself every 500 ms
 * until the queue is empty. The layout and scroll listeners keep the list pinned to the newest
 * item unless the user has scrolled away, in which case a quick-scroll button appears.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.ChatMsgAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity.GiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SendChatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.AbsRoomTabFragment;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class CTChatFragment extends AbsRoomTabFragment {
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private ChatMsgAdapter chatAdapter;
    private Gson gson;
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * Copy of the last non-empty gift list from cmd 10; a gift message is shown only if its gift
     * id is found here or equals -1111.
     */
    private List<GiftEntity> giftList;
    /**
     * Barrage settings from cmd 1; while this is null the chat switch is not checked and barrages
     * pass to the content and sender checks.
     */
    private KgLiveBarrageEntity barrageConfig;
    /**
     * True while the user has scrolled away from the newest item; it blocks automatic scrolling in
     * flushTask and in the layout listener.
     */
    private boolean userScrolling;
    private View quickScrollButton;
    /**
     * Latest scroll state, read in onScrolled so that userScrolling only changes while a scroll is
     * in progress.
     */
    private int scrollState;

    private Queue<SocketEntity> pendingMessages;
    /**
     * flushTask sets this back to true when it finds the queue empty; enqueueMessage posts a new
     * flushTask only while it is true, so one chain of runs is normally pending.
     */
    private volatile boolean flushIdle = true;

    // Drains the pending queue in small batches every 500 ms while messages keep arriving
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            List<SocketEntity> batch = new LinkedList<>();
            // Batches are taken under the same class lock that enqueueMessage uses, and the
            // adapter and scroll work happen after the lock is released. Example: with 12 queued
            // messages, runs take 5, 5 and 2; the fourth run finds the queue empty, marks the task
            // idle and stops reposting.
            synchronized (CTChatFragment.class) {
                if (pendingMessages == null || pendingMessages.isEmpty()) {
                    flushIdle = true;
                    return;
                }
                final int batchLimit = 5;
                for (int i = 0; i < batchLimit; i++) {
                    SocketEntity msg = pendingMessages.poll();
                    if (msg == null) {
                        break;
                    }
                    batch.add(msg);
                }
            }
            chatAdapter.appendMessages(batch);
            // Auto-scroll happens only when the user is not reading older messages and the newest
            // item is not already fully visible.
            if (!userScrolling) {
                int totalItems = chatAdapter.getItemCount();
                int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                if (totalItems > 0 && lastCompletelyVisible < totalItems - 1) {
                    messageList.scrollToPosition(totalItems - 1);
                }
            }
            // Reposting after every non-empty batch caps display at about 10 messages per second
            // (5 every 500 ms).
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        handler = new Handler(Looper.getMainLooper());
        giftList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_kugoulive_concertroom_chat_fragment, container, false);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View rootView) {
        quickScrollButton = rootView.findViewById(R.id.quick_scroll_down);
        quickScrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to the newest item also clears userScrolling, so new batches scroll the
                // list again; with an empty list the button stays as it is.
                int itemCount = chatAdapter.getItemCount();
                if (itemCount > 0) {
                    messageList.scrollToPosition(itemCount - 1);
                    v.setVisibility(View.GONE);
                    userScrolling = false;
                }
            }
        });

        messageList = (RecyclerView) rootView.findViewById(R.id.fx_chat_list);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        chatAdapter = new ChatMsgAdapter(mActivity, null);
        messageList.setAdapter(chatAdapter);
        messageList.setHasFixedSize(false);
        messageList.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, appended batches are drawn without change animations.
        messageList.setItemAnimator(null);
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom edge moves up, it smooth-scrolls back to the newest item,
                // unless the user has scrolled away or that item is already fully visible.
                if (bottom < oldBottom && !userScrolling) {
                    int itemCount = chatAdapter.getItemCount();
                    int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (itemCount > 0 && lastCompletelyVisible < itemCount - 1) {
                        messageList.smoothScrollToPosition(itemCount - 1);
                    }
                }
            }
        });

        messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int total = chatAdapter.getItemCount();
                // Leaving the bottom during an active scroll marks the user as scrolling and shows
                // the button; reaching the last item again during a scroll clears the flag and
                // hides it. With 20 items, lastVisible 15 sets the flag and lastVisible 19 clears
                // it.
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE && !userScrolling && lastVisible < total - 1) {
                    userScrolling = true;
                    quickScrollButton.setVisibility(View.VISIBLE);
                } else if (scrollState != RecyclerView.SCROLL_STATE_IDLE && lastVisible == total - 1) {
                    userScrolling = false;
                    quickScrollButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public void enqueueMessage(SocketEntity entity) {
        // Messages that arrive while viewCreated is false are dropped instead of queued.
        if (viewCreated) {
            synchronized (CTChatFragment.class) {
                if (pendingMessages == null) {
                    pendingMessages = new LinkedList<>();
                }
                // At 99 entries the oldest message is dropped before the new one is added, so the
                // queue never holds more than 99.
                if (pendingMessages.size() == 99) {
                    pendingMessages.poll();
                }
                pendingMessages.offer(entity);
            }
            // flushIdle is checked and set outside the lock; the post runs flushTask on the main
            // looper.
            if (flushIdle) {
                flushIdle = false;
                handler.post(flushTask);
            }
        }
    }

    public void onEventBackgroundThread(SocketMessageEvent event) {
        // Socket messages are ignored once the activity is unavailable or while the host has no
        // room entity.
        if (event == null || isActivityUnavailable() || getLiveRoomHost().getRoomEntity() == null) {
            return;
        }

        switch (event.cmd) {
            case 501:
                ChatMsg chatMsg = gson.fromJson(event.msg, ChatMsg.class);
                // A chat message without content has no line to show.
                if (chatMsg.content == null) {
                    break;
                }
                // Messages whose sender id matches the current user's fanxing id get a fixed
                // sender name in place of the one sent.
                if (chatMsg.content.senderid == GlobalUser.getFanxingId()) {
                    chatMsg.content.sendername = "我";
                }
                // The VIP level comes from the ext field and becomes 0 when UserExtInfo.parse
                // returns null.
                if (!TextUtils.isEmpty(chatMsg.ext) && chatMsg.content != null) {
                    UserExtInfo roomUserInfo = UserExtInfo.parse(chatMsg.ext);
                    chatMsg.content.senderviplevel = roomUserInfo != null ? roomUserInfo.getVipLevel() : 0;
                }
                enqueueMessage(chatMsg);
                break;
            case 1501:
                GiftMsgEntity giftMsg = gson.fromJson(event.msg, GiftMsgEntity.class);
                // Gift messages are queued only for gifts in giftList or with id -1111; other
                // gifts are dropped, but the user-info check below still runs.
                if (findGiftById(giftMsg.content.giftId) != null) {
                    enqueueMessage(giftMsg);
                } else if (giftMsg.content.giftId == -1111L) {
                    enqueueMessage(giftMsg);
                }
                // A gift sent by the current user triggers a refresh of the stored user info.
                if (giftMsg.content.fromKugouId == GlobalUser.getKugouId()) {
                    GlobalUser.updateUserInfo(mActivity.getApplicationContext());
                }
                break;
            case 1503:
                // A loaded barrage config with chat switch 0 drops every barrage before it is
                // parsed.
                if (barrageConfig != null && barrageConfig.getChatSwitch() == 0) {
                    break;
                }
                ChatMsg barrage = gson.fromJson(event.msg, ChatMsg.class);
                // Barrages without content and the user's own barrages are skipped.
                if (barrage.content != null && barrage.content.senderid != GlobalUser.getFanxingId()) {
                    if (!TextUtils.isEmpty(barrage.ext) && barrage.content != null) {
                        try {
                            // vipData defaults to 0 when the key is absent; a malformed ext leaves
                            // the level that came with the message.
                            JSONObject extJson = new JSONObject(barrage.ext);
                            int vipData = extJson.has("vipData") ? extJson.getInt("vipData") : 0;
                            barrage.content.senderviplevel = vipData;
                        } catch (JSONException e) {
                        }
                    }
                    enqueueMessage(barrage);
                    break;
                }
                break;
            default:
                break;
        }
    }

    private GiftEntity findGiftById(long giftId) {
        for (GiftEntity gift : giftList) {
            if (gift.getGiftId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCmd()) {
            case 10:
                ArrayList<GiftEntity> fetchedGifts = ((LoadGiftSuccessEvent) event).getGiftList();
                // A null or empty list keeps the previous gifts, both in giftList and in the
                // adapter.
                if (fetchedGifts != null && fetchedGifts.size() > 0) {
                    giftList.clear();
                    giftList.addAll(fetchedGifts);
                    chatAdapter.setGifts(fetchedGifts);
                }
                break;
            case 1:
                barrageConfig = ((BarrageConfigEvent) event).getBarrageInfo();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(KugouLiveEvent event) {
        if (event == null || getActivity().isFinishing()) {
            return;
        }

        switch (event.getCmd()) {
            case 29:
                // The user's own chat is built from GlobalUser's profile and queued here, going
                // through the same batching as socket messages; the user's own barrages from cmd
                // 1503 are skipped.
                SendChatEvent sendEvent = (SendChatEvent) event;
                ChatMsg sentMsg = new ChatMsg();
                sentMsg.content = new ChatMsg.Content();
                sentMsg.content.chatmsg = sendEvent.chatmsg;
                sentMsg.content.sendername = GlobalUser.getUserInfo().nickName;
                // The user id is narrowed to int to fit the senderid field.
                sentMsg.content.senderid = (int) GlobalUser.getUserInfo().userId;
                sentMsg.content.senderrichlevel = GlobalUser.getUserInfo().richLevel;
                sentMsg.content.senderviplevel = GlobalUser.getUserInfo().vip;
                enqueueMessage(sentMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending flushTask stops the repost chain, and clearing the queue leaves
        // nothing behind.
        handler.removeCallbacks(flushTask);
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
    }
}
