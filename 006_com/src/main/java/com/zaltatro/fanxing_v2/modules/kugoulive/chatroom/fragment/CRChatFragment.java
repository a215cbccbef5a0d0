/*
 * Shows a concert chat room tab with a seat grid and a chat list, fed by socket and room events
 * that arrive on the main thread and on background threads. Chat, gift and barrage messages are
 * parsed on a background thread, and seat-grab notices on the main thread; all of them go through
 * enqueueMessage into a shared bounded queue. A runnable on the main looper drains that queue in
 * small batches into the chat adapter and keeps the list pinned to the bottom unless the user has
 * scrolled away. Seat taps open a confirm dialog that checks the user's coins and then books the
 * seat over the network.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.adapter.UserGuardInfo;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.ChatAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.SeatAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.CRGiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SeatInfoEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.DialogHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.GrabSeatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.AbsRoomTabFragment;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertSeatProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * 聊天Fragment
 */
public class CRChatFragment extends AbsRoomTabFragment implements AdapterView.OnItemClickListener{
    private GridView seatGridView;
    private RecyclerView chatList;
    private ChatAdapter chatAdapter;
    private SeatAdapter seatAdapter;
    private Gson gson;
    /**
     * Filled only by the gift-load event and read by findGiftById to decide which gift messages
     * are shown.
     */
    private List<GiftEntity> giftList;
    /**
     * Written from a background event; while it is set with a chat switch of 0, barrage messages
     * are discarded before parsing.
     */
    private KgLiveBarrageEntity barrageConfig;
    /**
     * Bound to the main looper so flushRunnable touches the adapter and views on the UI thread
     * even when messages are queued from background threads.
     */
    private Handler handler;
    private LayoutInflater layoutInflater;

    private LinearLayoutManager layoutManager;
    /**
     * True while the user has scrolled up; it stops both the batch flush and layout changes from
     * jumping to the last item.
     */
    private boolean pausedAutoScroll;
    /**
     * Last state reported by onScrollStateChanged, so onScrolled can tell user or fling scrolling
     * from idle.
     */
    private int scrollState;
    private View scrollDownButton;

    /**
     * Created lazily in enqueueMessage and capped at 99 entries; every access takes the
     * class-level lock, which all instances of this fragment share.
     */
    private Queue<SocketEntity> pendingMessages;
    /**
     * True when no flush is scheduled; enqueueMessage flips it to false to start the loop, and
     * flushRunnable sets it back when it finds the queue empty.
     */
    private volatile boolean flushIdle = true;
    // 每500ms最多取5条消息加入列表
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            // Messages are copied out under the lock and handed to the adapter after it is
            // released, so producers are not blocked while the list updates.
            List<SocketEntity> list = new LinkedList<>();
            synchronized (CRChatFragment.class) {
                if (pendingMessages == null || pendingMessages.isEmpty()) {
                    // Returning without reposting ends the loop; the next enqueueMessage sees
                    // flushIdle and starts it again. For example, 12 queued messages are drained
                    // as 5, 5 and 2 over three runs, and the fourth run stops the loop.
                    flushIdle = true;
                    return;
                }
                for (int i = 0; i < 5; i++) {
                    SocketEntity message = pendingMessages.poll();
                    if (message == null) break;
                    list.add(message);
                }
            }
            chatAdapter.addMessages(list);
            // Scrolls only when auto-scroll is on and the last item is not already fully visible,
            // so it does not jump while the user reads older messages.
            if (!pausedAutoScroll) {
                int itemCount = chatAdapter.getItemCount();
                int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                if (itemCount > 0 && pos < itemCount - 1) {
                    chatList.scrollToPosition(itemCount - 1);
                }
            }
            // Reposts itself even after a batch of five, so a backlog keeps draining every 500 ms
            // until the queue is empty.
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
        View view = inflater.inflate(R.layout.fx_kugoulive_chatroom_chat_fragment,container,false);
        // Kept for inflating the seat-grab tip view in onItemClick.
        layoutInflater = inflater;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View v){
        scrollDownButton = v.findViewById(R.id.quick_scroll_down);
        // Jumps to the newest message and turns auto-scroll back on; with an empty list it does
        // nothing and the button stays visible.
        scrollDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemCount = chatAdapter.getItemCount();
                if (itemCount > 0) {
                    chatList.scrollToPosition(itemCount -1);
                    view.setVisibility(View.GONE);
                    pausedAutoScroll = false;
                }
            }
        });
        this.seatAdapter = new SeatAdapter(getActivity().getApplicationContext());
        this.seatAdapter.initData();
        this.seatGridView = (GridView)v.findViewById(R.id.fx_rob_seat);
        this.seatGridView.setAdapter(this.seatAdapter);
        this.seatGridView.setOnItemClickListener(this);
        // A fully transparent selector, so tapped seats show no highlight.
        this.seatGridView.setSelector(new ColorDrawable(0));
        chatList = (RecyclerView) v.findViewById(R.id.fx_chat_list);
        layoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL, false);
        chatList.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter(mActivity, null);
        chatList.setAdapter(chatAdapter);
        chatList.setHasFixedSize(false);
        chatList.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        chatList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // No item animator, so batches of new messages appear without running change animations.
        chatList.setItemAnimator(null);
        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom edge moves up, its height has shrunk; if the user is
                // following the chat, it smooth-scrolls so the newest message stays in view.
                if (bottom < oldBottom && !pausedAutoScroll) {
                    int itemCount = chatAdapter.getItemCount();
                    int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (itemCount > 0 && pos < itemCount - 1) {
                        chatList.smoothScrollToPosition(itemCount - 1);
                    }
                }
            }
        });
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = layoutManager.findLastVisibleItemPosition();
                int itemCount = chatAdapter.getItemCount();
                // A user scroll that leaves the last item out of view pauses auto-scroll and shows
                // the jump button; scrolling back until the last item is visible resumes it and
                // hides the button. Scrolls that happen while idle change neither.
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE && !pausedAutoScroll && pos < itemCount -1) {
                    pausedAutoScroll = true;
                    scrollDownButton.setVisibility(View.VISIBLE);
                } else if (scrollState != RecyclerView.SCROLL_STATE_IDLE && pos == itemCount -1) {
                    pausedAutoScroll = false;
                    scrollDownButton.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Messages are dropped when isActive is false. At 99 queued entries the oldest is discarded
     * before the new one is added, so the queue never holds more than 99.
     */
    public void enqueueMessage(SocketEntity message) {
        if (isActive) {
            synchronized (CRChatFragment.class) {
                if (pendingMessages == null) {
                    pendingMessages = new LinkedList<>();
                }
                if (pendingMessages.size() == 99) {
                    pendingMessages.poll();
                }
                pendingMessages.offer(message);
            }
            // Read and written outside the lock; posting flushRunnable here begins a batch loop on
            // the main thread.
            if (flushIdle) {
                flushIdle = false;
                handler.post(flushRunnable);
            }
        }
    }

    /**
     * Handles socket command 1587 on the main thread; only content whose actionId is "grabSeat" is
     * used, and other actions or commands are ignored. A missing field throws JSONException, which
     * is printed and the event dropped.
     */
    public void onEventMainThread(SocketMessageEvent event){
        if (event == null || getActivity().isFinishing()) {
            return;
        }
        switch (event.cmd) {
            case 1587:
                try {
                    JSONObject jsonObject = new JSONObject(event.msg);
                    long receiverid = jsonObject.getLong("receiverid");
                    long senderid = jsonObject.getLong("senderid");
                    JSONObject content = jsonObject.getJSONObject("content");
                    if (content != null){
                        String actionId = content.getString("actionId");
                        if ("grabSeat".equals(actionId)){
                            JSONObject data = content.getJSONObject("data");
                            String s = data.toString();
                            // The seat data is mapped by Gson, then given the sender and receiver
                            // ids from the outer message before the grid is updated and redrawn.
                            SeatInfoEntity seatInfoEntity = this.gson.fromJson(s, SeatInfoEntity.class);
                            seatInfoEntity.setReceiverid(receiverid);
                            seatInfoEntity.setSenderid(senderid);
                            this.seatAdapter.updateSeat(seatInfoEntity);
                            this.seatAdapter.notifyDataSetChanged();
                            postGrabSeatMessage(seatInfoEntity);
                            // When the seat now belongs to the current user, the cached user info
                            // is refreshed.
                            if (seatInfoEntity.getKugouId() == GlobalUser.getKugouId()){
                                GlobalUser.updateUserInfo(mActivity.getApplicationContext());
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Builds a local ChatMsg announcing the seat grab, filling the text from a string resource
     * formatted with the seat's ticket count and the sender details from the seat entity. It goes
     * through the same queue as socket chat so it obeys the same cap and batching.
     */
    private void postGrabSeatMessage(SeatInfoEntity seatInfoEntity){
        if (seatInfoEntity != null) {
            ChatMsg chatMsg = new ChatMsg();
            ChatMsg.Content content = new ChatMsg.Content();
            chatMsg.content = content;
            Resources resources = mActivity.getResources();
            int tickNum = seatInfoEntity.getTickNum();
            String chatmsg = resources.getString(ResourceIds.StringIds.fx_kugoulive_chatroom_grabseat_msg, tickNum);
            content.chatmsg = chatmsg;
            content.sendername = seatInfoEntity.getNickName();
            content.receiverid = seatInfoEntity.getReceiverid();
            content.senderid = (int)seatInfoEntity.getSenderid();
            content.senderrichlevel = seatInfoEntity.getSenderrichlevel();
            content.senderviplevel = seatInfoEntity.getVipLevel();
            enqueueMessage(chatMsg);
        }

    }

    /**
     * Parses chat (501), gift (1501) and barrage (1503) messages off the main thread and queues
     * them; it returns early when the host is destroyed or the room info is not loaded yet.
     */
    public void onEventBackgroundThread(SocketMessageEvent event){
        if (event == null || isHostDestroyed() || getRoomDelegate().getRoomInfo() == null) {
            return;
        }
        switch (event.cmd) {
            case 501:
                // 聊天
                ChatMsg msg = gson.fromJson(event.msg, ChatMsg.class);
                // The current user's own chat lines get an empty sender name.
                if (msg.content.senderid == GlobalUser.getFanxingId()) {
                    msg.content.sendername = "";
                }
                if (!TextUtils.isEmpty(msg.ext)) {
                    if (msg.content != null) {
                        // When ext is present, the VIP level comes from the parsed guard info, and
                        // falls back to 0 when parsing yields null.
                        UserGuardInfo guardInfo = UserGuardInfo.parse(msg.ext);
                        int level = 0;
                        if(guardInfo != null){
                            level = guardInfo.getVipLevel();
                        }
                        msg.content.senderviplevel = level;
                    }
                }
                enqueueMessage(msg);
                break;
            case 1501:
                // 礼物
                CRGiftMsgEntity rnGiftMsgEntity = gson.fromJson(event.msg, CRGiftMsgEntity.class);
                // A gift message is queued only when its id is in the loaded gift list, or when
                // the id is -1111; before any gift list loads, every other gift message is
                // skipped.
                GiftEntity giftEntity = findGiftById(rnGiftMsgEntity.content.giftId);
                if (giftEntity != null) {
                    enqueueMessage(rnGiftMsgEntity);
                } else if(rnGiftMsgEntity.content.giftId == -1111){
                    enqueueMessage(rnGiftMsgEntity);
                }
                // When the current user sent the gift, cached user info is refreshed whether or
                // not the message was shown.
                if (rnGiftMsgEntity.content.fromKugouId == GlobalUser.getKugouId()){
                    GlobalUser.updateUserInfo(mActivity.getApplicationContext());
                }
                break;
            case 1503:
                // 弹幕
                if(barrageConfig != null && barrageConfig.getChatSwitch()==0){
                    return;
                }
                ChatMsg chatMsg = gson.fromJson(event.msg, ChatMsg.class);
                if (!TextUtils.isEmpty(chatMsg.ext)) {
                    if(chatMsg.content != null){
                        int level = 0;
                        // The VIP level is read from the "vipData" key of ext and is 0 when the
                        // key is absent; if ext is not valid JSON, senderviplevel keeps the value
                        // Gson gave it and the message is still queued.
                        try {
                            JSONObject jsonObject = new JSONObject(chatMsg.ext);
                            if(jsonObject.has("vipData")){
                                level = jsonObject.getInt("vipData");
                            }
                            chatMsg.content.senderviplevel = level;
                        } catch (JSONException e) {

                        }

                    }
                }
               enqueueMessage(chatMsg);
                break;
        }
    }
    /**
     * Linear scan of giftList that returns the first entry with a matching id, or null when none
     * matches or the list is empty.
     */
    private GiftEntity findGiftById(long giftId){
        GiftEntity entity = null;
        for (GiftEntity giftEntity : giftList) {
            if (giftEntity.getGiftId() == giftId){
                entity = giftEntity;
                break;
            }
        }
        return entity;
    }

    /**
     * Command 7 replaces every seat in the grid with the event's list and redraws it; a null list
     * leaves the current seats.
     */
    public void onEventMainThread(KugouLiveEvent event){
        if (event == null || getActivity().isFinishing()) {
            return;
        }
        switch (event.getCmd()) {
            case 7:
                GrabSeatEvent grabSeatEvent = (GrabSeatEvent) event;
                List<SeatInfoEntity> dataList = grabSeatEvent.getSeatInfoList();
                if (dataList != null){
                    this.seatAdapter.setSeats(dataList);
                    this.seatAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
    /**
     * Command 1 stores the barrage config used by the 1503 branch; command 10 replaces the gift
     * list and the adapter's gifts, and an empty or null list keeps the previous ones.
     */
    public void onEventBackgroundThread(KugouLiveEvent event){
        if (event == null) {
            return;
        }
        switch (event.getCmd()) {
            case 1:
                BarrageConfigEvent barrageConfigEvent = (BarrageConfigEvent) event;
                barrageConfig = barrageConfigEvent.getBarrageInfo();
                break;
            case 10:
                LoadGiftSuccessEvent loadGiftSuccessEvent = (LoadGiftSuccessEvent) event;
                ArrayList<GiftEntity> list = loadGiftSuccessEvent.getGiftList();
                if (list != null) {
                    if (list.size() > 0){
                        this.giftList.clear();
                        this.giftList.addAll(list);
                        this.chatAdapter.setGifts(list);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending flush and discards queued messages so no batch runs after destruction.
        handler.removeCallbacks(flushRunnable);
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Users who are not logged in (kugou id not above 0) are sent to login instead of the
        // dialog.
        if (GlobalUser.getKugouId() > 0) {
            final SeatInfoEntity entity = (SeatInfoEntity) this.seatAdapter.getItem(position);
            // Seats with a negative ticket count cannot be grabbed and are ignored.
            if (entity.getTickNum() < 0){ 
                return;
            }
            final LiveRoomEntity roomInfo = getRoomDelegate().getRoomInfo();
            if (entity != null && roomInfo != null) {
                // A grab must bid one ticket more than the seat's current count; for example, a
                // count of 4 gives a bid of 5.
                final int ticketNum = entity.getTickNum() +1;
                View tipView = this.layoutInflater.inflate(R.layout.fx_kugoulive_chatroom_grabseat_tip, null);
                TextView textview = (TextView) tipView.findViewById(R.id.ticketNum);
                textview.setText(getString(ResourceIds.StringIds.fx_kugoulive_grab_seat_tip, Integer.valueOf(ticketNum)));
                DialogHelper.showCustomDialog(getActivity(), tipView, "", "", "", true, false,
                        new DialogHelper.DialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                double coin = GlobalUser.getUserInfo().coin;
                                // Each ticket costs 100 coins, so a bid of 5 needs at least 500
                                // coins; with fewer, the recharge screen is shown instead.
                                if (coin >= ticketNum * 100){
                                    ConcertSeatProtocol protocol = new ConcertSeatProtocol(getActivity().getApplicationContext());
                                    // Booking is sent with the seat's concert id and type, the
                                    // room id, the bid and the seat id; a failure shows an error,
                                    // and success shows a toast.
                                    protocol.bookSeat(entity.getConcertId(), entity.getConcertType(), roomInfo.getRoomId(), ticketNum
                                            , entity.getId(), new JsonCallback<String>(String.class) {
                                                @Override
                                                public void onFail(int statusCode, String msg, ProtocolError errType) {
                                                    ErrorHelper.showError(mActivity.getApplicationContext(), statusCode, msg);
                                                }

                                                @Override
                                                public void onSuccess(String object, long time) {
                                                    ToastUtils.showToast(mActivity.getApplicationContext(), "恭喜你成功抢座~");
                                                }
                                            });
                                    // The dialog is dismissed only after a booking request is
                                    // sent; the recharge branch does not dismiss it here.
                                    dialog.dismiss();
                                } else{
                                    getRoomDelegate().showRecharge();
                                }

                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
            }
        } else {
            getRoomDelegate().showLogin();
        }

    }
}
