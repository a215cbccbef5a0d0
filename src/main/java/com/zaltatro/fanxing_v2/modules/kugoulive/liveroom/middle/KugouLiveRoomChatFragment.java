/*
 * Shows the live room chat list, fed by socket messages. onMessageReceived passes each payload to
 * handleSocketMessage, which drops private chat and anything the barrage config hides, parses the
 * rest with Gson and queues the results in pendingMessages under its lock. refreshTask runs on the
 * DelayedMessenger about once a second. It moves queued items into messages, keeps that list below
 * 100, hands it to the adapter and then either scrolls to the end or shows the latest-message
 * layout. User scrolling toggles autoScroll, and EventBus events update the barrage config and
 * pause or resume the refresh loop.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.liveroom.adapter.TextLinkSpan;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.widget.ChatListView;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.socket.entity.ActivieLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.GameBoxMsg;
import com.zaltatro.fanxing.socket.entity.GameLuckyMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.HappyLuckyMsg;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.ShakeMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.socket.entity.StarSendMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.event.PauseStateEvent;
import com.zaltatro.fanxing_v2.common.base.videoview.DelayedMessenger;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftNumResourceHelper;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class KugouLiveRoomChatFragment extends BaseFragment implements MessageReceiver {
  /**
   * Buffer between producers and the UI; every read and write of its contents is meant to hold
   * this list's own monitor, which is why it is final.
   */
  protected final LinkedList<Object> pendingMessages = new LinkedList<Object>();
  /**
   * The list the adapter shows; it is created in onViewCreated and only refreshTask adds to or
   * trims it.
   */
  protected LinkedList<Object> messages;
  protected ChatListView chatListView;//聊天列表
  protected ChatListAdapter chatAdapter;
  private String tag = "KugouLiveRoomChatFragment";
  protected AlertDialog alertDialog;
  protected UserCardLayout userCardLayout;

  private KgLiveBarrageEntity barrageConfig;

  private View latestLayout;//最后一条消息的布局
  private View latestButton;//显示最后一条消息的按钮
  private int mode = 0;
  /**
   * True means new batches scroll to the newest row; dragging the list up clears it, and the
   * latest button or an idle scroll at the bottom sets it again.
   */
  private boolean autoScroll = true;
  private DelayedMessenger scheduler = new DelayedMessenger();
  /**
   * Self-rescheduling poll loop; removing its own callbacks first means a second post collapses
   * into a single chain instead of two ticks per second.
   */
  private Runnable refreshTask = new Runnable() {
    public void run() {
      scheduler.removeCallbacks(this);
      // The emptiness check happens outside the lock, so a message queued just after it simply
      // waits for the next tick.
      if (!pendingMessages.isEmpty()) {
        synchronized (pendingMessages) {
          messages.addAll(pendingMessages);
          pendingMessages.clear();
          // Trims the oldest rows until fewer than 100 remain, e.g. 95 shown plus 10 pending gives
          // 105, and six removals leave 99.
          while (messages.size() >= 100) {
            messages.removeFirst();
          }
          refreshMessages();
        }
      }
      // Posted even when nothing was pending, so polling continues until onDestroy or a pause
      // event removes the callback.
      scheduler.postDelayed(this, 1000);
    }
  };

  protected Gson gson;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fx_kugouliveroom_chat_fragment, null);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter must exist before initViews, which attaches it to the list view.
    chatAdapter = new ChatListAdapter(mActivity);
    if (listenerEnabled) {
      chatAdapter.setListener(new TextLinkSpan.OnSpanClickListener() {
        public void onSpanClick(TextLinkSpan link) {
          if (link != null && com.zaltatro.fanxing.base.global.GlobalUser.getFanxingId() == link.getId()) {
          }
        }
      });
    }
    // messages is created before the task is posted because refreshTask appends to it; removing
    // callbacks first keeps a recreated view from running two loops.
    messages = new LinkedList<Object>();
    scheduler.removeCallbacks(refreshTask);
    scheduler.post(refreshTask);
    initViews(view);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the poll loop so it does not keep touching the adapter after the fragment is gone.
    scheduler.removeCallbacks(refreshTask);
  }

  /**
   * Read only in onViewCreated, so it has to be set before the view is created to have any effect.
   */
  boolean listenerEnabled = true;

  private void initViews(View parent) {
    chatListView = (ChatListView) parent.findViewById(R.id.list_view);
    chatListView.setAdapter(chatAdapter);
    userCardLayout = new UserCardLayout(getActivity());
    alertDialog = new AlertDialog.Builder(getActivity()).create();
    Window window = alertDialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.fx_popwin_anim_style);
    // latestLayout is what showLatestButton and hideLatestButton toggle; latestButton is only the
    // click target inside it.
    latestLayout = parent.findViewById(R.id.view_latest_latyout);
    latestButton = parent.findViewById(R.id.txt_latest);
    latestButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        autoScroll = true;
        // Index of the last row; with an empty adapter this is -1.
        int last = chatAdapter.getCount() - 1;
        chatListView.smoothScrollToPosition(last);
        hideLatestButton();
        com.zaltatro.fanxing.ums.UmsReporter.onEvent(KugouLiveRoomChatFragment.this.mActivity.getApplicationContext(),
            "fx_click_liveroom_latest_chat_msg");
      }
    });
    // Moving the list up stops auto-scroll, so later batches show the latest layout instead of
    // jumping away from what the user is reading.
    chatListView.setOnMoveUpLisener(new ChatListView.OnMoveUpListener() {
      public void onMoveUp() {
        setAutoScroll(false);
      }
    });
    chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      public void onScrollStateChanged(AbsListView pAbsListView, int pScrollState) {
        // State 0 is AbsListView's idle state; coming to rest on the last row resumes auto-scroll
        // and hides the latest layout.
        if (pScrollState == 0 && pAbsListView.getLastVisiblePosition() == pAbsListView.getCount() - 1) {
          setAutoScroll(true);
          hideLatestButton();
        }
      }

      public void onScroll(AbsListView pAbsListView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
      }
    });
    //首次布局完成后固定聊天列表的高度
    chatListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Runs once: the listener unregisters itself, and a zero height leaves the layout params
        // untouched; the cast assumes the list sits in a RelativeLayout.
        int height = chatListView.getHeight();
        chatListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (height > 0) {
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
          layoutParams.height = height;
          chatListView.setLayoutParams(layoutParams);
        }
      }
    });
  }

  @Override
  public void onMessageReceived(Message msg) {
    Logger.debug(tag, "onMessageReceived->" + msg);
    try {
      // Only what == 1008 is handled; the event is dropped once isAlive() is false, and any
      // exception is printed so one bad payload does not escape the receiver.
      switch (msg.what) {
        case 1008:
          SocketMessageEvent event = (SocketMessageEvent) msg.obj;
          if (event != null && isAlive()) {
            handleSocketMessage(event.cmd, event.msg);
          }
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Filters run in order: empty JSON, private chat, then the barrage config. A chat switch of 0
   * drops every command, while bSwitch 1 drops only cmd 501. A null config filters nothing.
   */
  private void handleSocketMessage(int cmd, String json) {
    if (!TextUtils.isEmpty(json)) {
      //过滤私密消息
      if (isSecretMessage(cmd, json)) {
        return;
      }
      //根据弹幕配置隐藏聊天内容
      if (barrageConfig != null && barrageConfig.getChatSwitch() == 0) {
        return;
      }
      //根据弹幕配置隐藏聊天内容
      if (barrageConfig != null && barrageConfig.getbSwitch() == 1 && cmd == 501) {
        return;
      }
      //延迟创建Gson
      if (this.gson == null) {
        this.gson = new Gson();
      }
      switch (cmd) {
        case 201:
          if (mode == 1 && mode != 2) {
          }
          break;
        case 401:
          GlobalUser.getFanxingId();
          this.addMessage(this.gson.fromJson(json, StarSendMsg.class));
          break;
        case 501:
        case 1503:
          int uid = GlobalUser.getFanxingId();
          ChatMsg chatMsg = this.gson.fromJson(json, ChatMsg.class);
          // When the sender is the current user, the display name is replaced with the fixed self
          // label before queueing.
          if (chatMsg.content.senderid == uid) {
            chatMsg.content.sendername = "我";
          }
          this.addMessage(chatMsg);
          break;
        case 601:
          GiftSendMsg giftSendMsg = this.gson.fromJson(json, GiftSendMsg.class);
          long uid2 = GlobalUser.getFanxingId();
          if (giftSendMsg.content.senderid == uid2) {
            giftSendMsg.content.sendername = "我";
          }
          this.addMessage(giftSendMsg);
          // An activity text tied to the gift id is queued as a cmd 100 SystemMsg right after the
          // gift, so both land in the same batch in that order.
          String text = GiftDataManager.getInstance(getActivity()).getActivityMessage(giftSendMsg.content.giftid);
          if (!TextUtils.isEmpty(text)){
            SystemMsg tmpMsg=new SystemMsg();
            tmpMsg.cmd=100;
            tmpMsg.content=text;
            this.addMessage(tmpMsg);
          }
          break;
        case 612:
          try {
              if(LiveRoomState.isActivityClosed()){
                HappyLuckyMsg lucky = this.gson.fromJson(json, HappyLuckyMsg.class);
                int coin = lucky.content.coin;
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case 613:
          try {
            // org.json is used here instead of Gson because the branch depends on
            // content.actionId; getString throws when it is missing, and the catch below ends the
            // case.
            JSONObject json1 = new JSONObject(json);
            JSONObject contentJson = json1.getJSONObject("content");
            String actionId = contentJson.getString("actionId");
            if ("actGeneralMatchVote".equals(actionId)) {
              //投票活动
              ActivieLuckyMsg luckMsg = this.gson.fromJson(json, ActivieLuckyMsg.class);
              if (luckMsg != null && !ListUtils.isEmpty(luckMsg.content.fromNickName)
                  && !ListUtils.isEmpty(luckMsg.content.toNickName)) {
                if (luckMsg.content.isFreeVote == 0) {
                }
              }
            } else if ("6".equals(actionId)) {
              GameLuckyMsg guessMsg = this.gson.fromJson(json, GameLuckyMsg.class);
              if (guessMsg != null && guessMsg.content.coin >= 500
                  && !ListUtils.isEmpty(guessMsg.content.recieveName)
                  && !ListUtils.isEmpty(guessMsg.content.sendername)) {

              }
            } else if ("HuntPubTalk".equals(actionId)) {
              //夺宝消息
              GameBoxMsg gBoxMsg = new GameBoxMsg();
              gBoxMsg.cmd = 613;
              // Sender, room and time come from the outer object, while the remaining fields come
              // from content; opt* calls fall back to empty or zero values instead of throwing.
              gBoxMsg.receiverid = json1.optString("recieveId");
              gBoxMsg.senderid = json1.optString("senderid");
              gBoxMsg.roomid = json1.optString("roomid");
              gBoxMsg.time = json1.optLong("time");
              gBoxMsg.actionId = actionId;
              gBoxMsg.recieveId = contentJson.optLong("recieveId");
              gBoxMsg.sendername = contentJson.optString("sendername");
              gBoxMsg.num = contentJson.optInt("num");
              gBoxMsg.userId = contentJson.optLong("userId");
              gBoxMsg.recieveName = contentJson.optString("recieveName");
              gBoxMsg.richLevel = contentJson.optInt("richLevel");
              gBoxMsg.recieveRichLevel = contentJson.optInt("recieveRichLevel");
              gBoxMsg.coin = contentJson.optInt("coin");
              gBoxMsg.isContinuous = contentJson.optInt("isContinuous");
              List<GameBoxMsg.Prize> prizeList = new ArrayList<GameBoxMsg.Prize>();
              // prizeList is a JSON object keyed by arbitrary names, so each value is read through
              // its keys; getJSONObject throws when the field is absent, and that is caught below.
              JSONObject prizeListObj = contentJson.getJSONObject("prizeList");
              if (prizeListObj != null) {
                final Iterator<String> it = prizeListObj.keys();
                while (it.hasNext()) {
                  JSONObject data = prizeListObj.getJSONObject(it.next());
                  if (data != null) {
                    GameBoxMsg.Prize prize = new GameBoxMsg.Prize();
                    prize.id = data.optInt("id");
                    prize.cost = data.optInt("cost");
                    prize.num = data.optInt("num");
                    prize.name = data.optString("name");
                    prize.image = data.optString("image");
                    prize.big = data.optString("big");
                    prizeList.add(prize);
                  }
                }
              }
              gBoxMsg.prizeList = prizeList;
            } else if ("7".equals(actionId)) {
              ShakeMsg tmpMsg = new ShakeMsg();
              tmpMsg.tip = contentJson.optString("tip");
              tmpMsg.sendername = contentJson.optString("sendername");
              // Only the first element of the giftname and giftNum arrays is used; an empty or
              // missing array throws and is caught.
              tmpMsg.giftname = contentJson.getJSONArray("giftname").get(0).toString();
              tmpMsg.giftNum = contentJson.getJSONArray("giftNum").get(0).toString();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case 1501:
          try {
            // Queued only when GiftNumResourceHelper knows the gift id, narrowed to int, or when
            // the id is -1111; other gifts are dropped.
            KugouLiveGiftMsg msg = this.gson.fromJson(json, KugouLiveGiftMsg.class);
            if (GiftNumResourceHelper.getInstance().findGift((int)msg.content.giftId) != null) {
              this.addMessage(msg);
            }else if(msg.content.giftId == -1111){//系统信息
              this.addMessage(msg);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case 1502:
          break;
        default:
          SystemMsg systemMsg = SystemMsg.parse(cmd, json);
          if (systemMsg != null && !TextUtils.isEmpty(systemMsg.content)) {
          }
          break;
      }
    }
  }

  //是否为私密消息
  private boolean isSecretMessage(int cmd, String json) {
    // Applies only to cmd 501. Missing content makes optJSONObject return null, and that throw,
    // like any parse failure, is swallowed and yields false, so the message is shown.
    boolean result = false;
    if (cmd == 501) {
      try {
        int issecrect = new JSONObject(json).optJSONObject("content").optInt("issecrect");
        if (issecrect == 1) {
          result = true;
        }
      } catch (Exception e) {

      }
    }
    return result;
  }

  /**
   * Null is ignored. ChatMsg gets extObj parsed from ext before queueing, so the adapter sees the
   * parsed form.
   */
  protected void addMessage(SocketEntity msg) {
    if (msg != null) {
      if (msg instanceof ChatMsg) {
        ChatMsg chat = (ChatMsg) msg;
        chat.extObj = UserExtInfo.parse(chat.ext);
      }
      queueMessage(msg);
    }
  }

  /**
   * Callable from any thread; display happens on the next refreshTask tick.
   */
  protected void queueMessage(Object msg) {
    synchronized (pendingMessages) {
      pendingMessages.add(msg);
    }
  }

  /**
   * Passes the whole capped list to the adapter on each tick and then scrolls to the end or shows
   * the latest layout.
   */
  protected void refreshMessages() {
    this.chatAdapter.replaceItems(messages);
    this.chatAdapter.notifyDataSetChanged();
    if (autoScroll) {
      int last = chatAdapter.getCount() - 1;
      chatListView.smoothScrollToPosition(last);
    } else {
      showLatestButton();
    }
  }

  public void setAutoScroll(boolean autoScroll) {
    this.autoScroll = autoScroll;
  }

  public void showLatestButton() {
    // Checks visibility first, so repeated calls on every tick do not reset an already visible
    // view.
    if (latestLayout.getVisibility() != View.VISIBLE) {
      latestLayout.setVisibility(View.VISIBLE);
    }
  }

  public void hideLatestButton() {
    latestLayout.setVisibility(View.GONE);
  }

  /**
   * 接收EventBus的消息
   */
  public void onEvent(KugouLiveEvent event) {
    // Only cmd 1 is acted on, and it casts the event to BarrageConfigEvent; the stored config is
    // applied by handleSocketMessage from the next message on, while other cmds are only logged.
    if (event != null) {
      int cmd = event.getCmd();
      switch (cmd) {
        case 1:
          //弹幕信息发生变化
          BarrageConfigEvent barrageConfigEvent = (BarrageConfigEvent) event;
          barrageConfig = barrageConfigEvent.getBarrageInfo();
          break;
      }
      LogUtil.debug("KugouliveRoomFragment onEvent cmd= " + cmd);
    }

  }

  /**
   * EventBus delivers this on a background thread. Pausing removes the poll loop, and resuming
   * removes it and posts it again, so it never runs twice.
   */
  public void onEventBackgroundThread(PauseStateEvent event) {
    if (event != null) {
      this.scheduler.removeCallbacks(refreshTask);
      if (!event.isPaused()) {
        this.scheduler.post(refreshTask);
      }
    }
  }
}
