/*
 * Turns live-room socket messages into chat-list entries and keeps the list's scrolling and
 * star-light display in step with the user. dispatchMessage drops empty or secret chat messages,
 * parses each remaining one by its command code, filters some by content, and hands the result to
 * addSocketEntityToCachePool. That method drops entities from other rooms, shows the user's own
 * entities at once, and queues the rest in the shared SocketEntityHandler, which later returns
 * them in batches through cachePoolListener. Event-bus callbacks refresh the star-light icon, the
 * star progress bar and the message list.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.FxConfig;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.FollowMsg;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.entity.VideoSendStarEvent;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.SocketEntityHandler;
import com.zaltatro.fanxing.liveroom.helper.SocketEntityHandler.SocketEntityBatchListener;
import com.zaltatro.fanxing.liveroom.widget.ChatListView;
import com.zaltatro.fanxing.socket.entity.ActivieLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.GameBoxMsg;
import com.zaltatro.fanxing.socket.entity.GameLuckyMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.HappyLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ShakeMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageListEntity;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomChatListViewFragment extends BaseChatListFragment {

  private ImageViewCompat starLightView;
  private int chatMode;

  /**
   * Registered with the shared SocketEntityHandler before every enqueue, so each batch the handler
   * releases is appended to the list through addEntityList.
   */
  private SocketEntityBatchListener cachePoolListener = new SocketEntityBatchListener() {
    @Override
    public void onEntitiesReceived(List<SocketEntity> list) {
      addEntityList(list);
    }
  };

  public void setChatMode(int mode) {
    chatMode = mode;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The handler is a process-wide singleton, so it is torn down along with the view to stop
    // batches arriving for a list that no longer exists.
    SocketEntityHandler.getInstance().destroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    starLightView = (ImageViewCompat) view.findViewById(R.id.fx_starlight);
    // Scrolling up means the user is reading history, so auto-scroll is turned off until the
    // scroll listener below sees the list settle on its last row.
    chatListView.setOnMoveUpLisener(new ChatListView.OnMoveUpListener() {
      @Override
      public void onMoveUp() {
        setAutoScroll(false);
      }
    });
    chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动到底部,隐藏最新消息条、设为可自动滚动
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
          setAutoScroll(true);
          hideLatestButton();
        }
      }

    });
  }

  @Override
  protected void dispatchMessage(int cmd, String msg) {
    Activity mActivity=getActivity();
    // Messages arriving after the activity is gone or finishing are ignored, because later steps
    // use the activity for resources and UI.
    if (mActivity != null && !mActivity.isFinishing()) {
      String TAG = "LiveRoomChatListViewFragment";
      Logger.debug(TAG, "cmd:" + cmd + ";jsMsg:" + msg);
      if (!TextUtils.isEmpty(msg) && !isSecretMessage(cmd, msg)) {
        // The Gson instance is created on first use and reused for every later message.
        if (gson == null) {
          gson = new Gson();
        }
        switch (cmd) {
          case 0x1f5: {// SocketMessageType.CHAT
            ChatMsg cm = gson.fromJson(msg, ChatMsg.class);
            addSocketEntityToCachePool(cm);
            break;
          }
          case 0x259: {// SystemMsgType.SEND_GIFT
            GiftSendMsg g = gson.fromJson(msg, GiftSendMsg.class);
            // 用户发送的礼物把senderName换成“我”
            long selfId = GlobalUser.getFanxingId();
            // The sender id is compared with the logged-in user's id. On a match, the display name
            // is replaced with "我" ("me") before the gift is queued.
            if (g.content.senderid == selfId) {
              g.content.sendername = "我";
            }
            addSocketEntityToCachePool(g);
            // 接着发一条公告类消息
            String notice = GiftDataManager.getInstance(getActivity()).getActivityMessage(g.content.giftid);
            if (!TextUtils.isEmpty(notice)) {
              SystemMsg noticeMsg = new SystemMsg();
              noticeMsg.cmd = 100;
              noticeMsg.roomid = g.roomid;
              noticeMsg.content = notice;
              addSocketEntityToCachePool(noticeMsg);
            }
            break;
          }
          case 0x264: {// SocketMessageType.HAPPY_LUCKY
            try {
              // Happy-lucky results are shown only while LiveRoomState reports the activity as
              // closed, and only when coin is positive. A zero-coin result is dropped.
              if (LiveRoomState.isActivityClosed()) {
                HappyLuckyMsg mgs = gson.fromJson(msg, HappyLuckyMsg.class);
                if (mgs.content.coin > 0) {
                  addSocketEntityToCachePool(mgs);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          }
          case 0x265:// SocketMessageType.GAME_LUCKY
            try {
              // The raw JSON is read first because the content.actionId value decides which class
              // to parse into. Unmatched actionIds are dropped. A missing content object or
              // actionId throws, and the catch below drops the message.
              JSONObject jsonObj = new JSONObject(msg);
              JSONObject content = jsonObj.getJSONObject("content");
              String actionId = content.getString("actionId");
              if ("actGeneralMatchVote".equals(actionId)) {// 活动抽奖
                ActivieLuckyMsg mgs = gson.fromJson(msg, ActivieLuckyMsg.class);
                // A vote draw is shown only when both nicknames are non-empty and isFreeVote is 0,
                // so free votes never reach the list.
                if (mgs != null && !ListUtils.isEmpty(mgs.content.fromNickName) && !ListUtils.isEmpty(mgs.content.toNickName) && mgs.content.isFreeVote == 0) {
                  addSocketEntityToCachePool(mgs);
                }
              } else if ("6".equals(actionId)) {
                GameLuckyMsg mgs = gson.fromJson(msg, GameLuckyMsg.class);
                // Only wins of at least 500 coins with both names present are shown. For example,
                // coin 499 is dropped and coin 500 is kept.
                if (mgs != null && mgs.content.coin >= 500 && !ListUtils.isEmpty(mgs.content.recieveName) && !ListUtils.isEmpty(mgs.content.sendername)) {
                  addSocketEntityToCachePool(mgs);
                }
              } else if ("HuntPubTalk".equals(actionId)) {// 百宝箱中奖广播
                // The treasure-box message is built field by field instead of through Gson.
                // Top-level fields come from jsonObj, and the per-win fields come from the nested
                // content object, using the keys as spelled here.
                GameBoxMsg mgs = new GameBoxMsg();
                mgs.cmd = 613;
                mgs.receiverid = jsonObj.optString("recieveId");
                mgs.senderid = jsonObj.optString("senderid");
                mgs.roomid = jsonObj.optString("roomid");
                mgs.time = jsonObj.optLong("time");
                mgs.actionId = actionId;
                // content
                mgs.recieveId = content.optLong("recieveId");
                mgs.sendername = content.optString("sendername");
                mgs.num = content.optInt("num");
                mgs.userId = content.optLong("userId");
                mgs.recieveName = content.optString("recieveName");
                mgs.richLevel = content.optInt("richLevel");
                mgs.recieveRichLevel = content.optInt("recieveRichLevel");
                mgs.coin = content.optInt("coin");
                mgs.isContinuous = content.optInt("isContinuous");
                // prizeList
                List<GameBoxMsg.Prize> prizeList = new ArrayList<GameBoxMsg.Prize>();
                // getJSONObject throws when prizeList is absent, so a box message without it is
                // dropped as a whole. Each value under the object's keys becomes one Prize, in the
                // order the keys iterator returns them.
                JSONObject mPrizeList = content.getJSONObject("prizeList");
                if (mPrizeList != null) {
                  Iterator<String> objs = mPrizeList.keys();
                  while (objs.hasNext()) {
                    JSONObject json = mPrizeList.getJSONObject(objs.next());
                    if (json != null) {
                      GameBoxMsg.Prize prize = new GameBoxMsg.Prize();
                      prize.id = json.optInt("id");
                      prize.cost = json.optInt("cost");
                      prize.num = json.optInt("num");
                      prize.name = json.optString("name");
                      prize.image = json.optString("image");
                      prize.big = json.optString("big");
                      prizeList.add(prize);
                    }
                  }
                }
                mgs.prizeList = prizeList;
                addSocketEntityToCachePool(mgs);
              } else if ("7".equals(actionId)) {// 摇一摇礼物
                ShakeMsg mgs = new ShakeMsg();
                // roomid is read as a number and then turned into a string, so a missing roomid
                // becomes "0". In that case the message passes the room filter only if the current
                // room id is 0.
                mgs.roomid = String.valueOf(jsonObj.optLong("roomid"));
                mgs.tip = content.optString("tip");
                mgs.sendername = content.optString("sendername");
                // Only the first element of each array is used. An empty array throws, and the
                // message is dropped by the catch below.
                mgs.giftname = content.getJSONArray("giftname").get(0).toString();
                mgs.giftNum = content.getJSONArray("giftNum").get(0).toString();
                addSocketEntityToCachePool(mgs);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          case 0x26a:// SocketMessageType.SOCKET_FOLLOW
            try {
              FollowMsg followMsg = gson.fromJson(msg, FollowMsg.class);
              String roomCode=LiveRoomState.roomCode;
              // The room-code check runs only when both codes are non-empty. A mismatch breaks out
              // of the switch, and an empty code on either side lets the message through to the
              // next checks.
              if (!TextUtils.isEmpty(roomCode)&&!TextUtils.isEmpty(followMsg.roomid)&&!roomCode.equals(followMsg.roomid)) {
                break;
              }
              // A follow notice is shown only when the system config exists, its
              // followSocketSwitch is 1, and the action type is 1.
              if (FxConfig.systemConfig != null && FxConfig.systemConfig.followSocketSwitch == 1 && followMsg != null && followMsg.content.actionType == 1) {
                addSocketEntityToCachePool(followMsg);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          default:
            // Every other command is parsed as a generic system message and kept only if its
            // content is non-empty.
            SystemMsg cm = SystemMsg.parse(cmd, msg);
            if (cm != null && !TextUtils.isEmpty(cm.content)) {
              if (cmd == 99) {// 进房公告
                Logger.debug(TAG, "handlerMsg->进房公告刷新页面->" + msg);
                // This command skips the cache pool. It is added straight to the list with no room
                // or sender check, so it appears without waiting for a batch.
                addEntity(cm);
              } else {
                addSocketEntityToCachePool(cm);
              }
            }
            break;
        }
      }
    }
  }

  private void addSocketEntityToCachePool(SocketEntity entity) {
    // The current room id is compared as a string with the entity's roomid. For example, room 1024
    // matches only the roomid "1024", and anything else is dropped silently.
    if (TextUtils.equals(String.valueOf(LiveRoomState.getRoomId()), entity.roomid)) {
      Logger.debug("LiveRoomChatListViewFragment", "addSocketEntityToCachePool->view.size:" + messages.size() + ";maxSize:" + maxMessageCount);
      SocketEntityHandler.getInstance().setBatchListener(cachePoolListener);
      final int selfId = GlobalUser.getFanxingId();
      // Messages the user sent go straight into the list. All others are queued together with
      // maxMessageCount, which the handler receives as the list's size limit.
      if (NumberUtils.parseLong(entity.senderid) == selfId) {
        Logger.debug("LiveRoomChatListViewFragment", "addSocketEntityToCachePool->自己相关的消息直接放入页面");
        addEntity(entity);
      } else {
        SocketEntityHandler.getInstance().enqueueEntity(entity, maxMessageCount);
      }
    }
  }

  private boolean isSecretMessage(int cmd, String msg) {
    // Only chat messages are checked, for content.issecrect equal to 1. If parsing fails, the
    // message counts as not secret and goes on to normal handling.
    if (cmd == 0x1f5) {
      try {
        JSONObject jsonObj = new JSONObject(msg).optJSONObject("content");
        int isSecret = jsonObj.optInt("issecrect");
        if (isSecret == 1) {
          return true;
        }
      } catch (Exception e) {
      }
    }
    return false;
  }

  public void onEventMainThread(InputFragEvent event) {
    // Command 11 refreshes the star display only when the progress bar exists and the event's
    // parameter is not a VideoSendStarEvent.
    if (null != event && event.cmd == 11 && starProgressBar != null) {
      if (!(event.param instanceof VideoSendStarEvent)) {
        // 刷新星光图标
        if (LiveRoomHelper.isStarLightShown()) {
          starProgressBar.SetStarLight(starLightView);
          starLightView.setVisibility(View.VISIBLE);

          Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_starlight_rotation);
          starLightView.startAnimation(anim);
        } else {
          // A running rotation is cleared before the icon is hidden. INVISIBLE keeps the icon's
          // layout space.
          if (starLightView.getAnimation() != null && !starLightView.getAnimation().hasEnded()) {
            starLightView.clearAnimation();
          }
          starLightView.setVisibility(View.INVISIBLE);
        }
        // The progress bar is always shown on this path, and the latest-message bar is hidden so
        // the two do not overlap.
        starProgressBar.show();
        hideLatestButton();
      }
    }
  }

  public void onEventMainThread(SocketMessageListEntity entity) {
    if (null != entity) {
      // A list entity posted on the event bus is passed whole to addMessages, bypassing the room
      // filter and the cache pool.
      addMessages(entity);
    }
  }

  public void onEventMainThread(SyncStarCountEvent event) {
    if (null != event && null != starProgressBar) {
      // The star count from the sync event replaces the progress bar's count, once the bar exists.
      starProgressBar.updateStarCount(event.count);
    }
  }

}
