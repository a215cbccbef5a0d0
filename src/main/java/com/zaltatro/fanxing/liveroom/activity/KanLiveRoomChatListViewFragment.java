/*
 * Turns live-room socket messages into chat-list entries. dispatchMessage takes a command number
 * and its JSON text. It drops empty and private messages, parses the rest by command into entity
 * types and filters some of them. Each kept entity goes to addToCachePool, which drops entities
 * from another room and shows the current user's own messages at once. Other entities are queued
 * in the SocketEntityHandler singleton, which hands batches back through chatListener to
 * addEntityList. Scroll listeners switch auto-scroll off when the list moves up and back on when
 * it settles at the last row, and EventBus events also feed the list.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.zaltatro.fanxing.FxConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.FollowMsg;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.SocketEntityHandler;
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
import com.zaltatro.fanxing.socket.entity.SonglistImportCountMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class KanLiveRoomChatListViewFragment extends BaseKanChatListFragment {

	/**
	 * 送星星引导布局
	 */
	private View sendStarGuideLayout;
	/**
	 * Receives the batches released by the shared SocketEntityHandler; addToCachePool registers it
	 * before and after queueing each entity.
	 */
	private SocketEntityHandler.SocketEntityBatchListener chatListener = new SocketEntityHandler.SocketEntityBatchListener() {

		@Override
		public void onEntitiesReceived(List<SocketEntity> socketEntities) {
			addEntityList(socketEntities);
		}
		
	};
	
	private int pageType;

	public void setPageType(int type) {
		pageType = type;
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
		// The handler is a process-wide singleton, so it is torn down here together with this
		// view.
		SocketEntityHandler.getInstance().destroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sendStarGuideLayout = view.findViewById(R.id.fx_send_star_guide_layout);
		// Moving the list up switches auto-scroll off; the scroll listener below is the only place
		// in this class that switches it back on.
		chatListView.setOnMoveUpLisener(new ChatListView.OnMoveUpListener() {

			@Override
			public void onMoveUp() {
				setAutoScroll(false);
			}
		});
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Both conditions must hold: scrolling has stopped and the last row is visible,
				// e.g. with 50 rows the last visible position must be 49.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					setAutoScroll(true);
					hideLatestButton();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void dispatchMessage(int cmd, String jsMsg) {
		// Messages can still arrive after the activity is gone or finishing; they are dropped
		// then.
		Activity context = getActivity();
		if (context == null || context.isFinishing()) {
			return;
		}
		Logger.d("LiveRoomChatListViewFragment", "cmd:" + cmd + ";jsMsg:" + jsMsg);
		// The Gson instance is created on first use and reused for later messages.
		if (!TextUtils.isEmpty(jsMsg) && !isSecretMessage(cmd, jsMsg)) {
			if (gson == null) {
				gson = new Gson();
			}
			switch (cmd) {
			// Commands 201 and 401 produce no chat entry.
			case 201:
			case 401: {
				break;
			}
			case 501: {
				ChatMsg entity = gson.fromJson(jsMsg, ChatMsg.class);
				addToCachePool(entity);
				break;
			}
			case 601: {
				GiftSendMsg entity = gson.fromJson(jsMsg, GiftSendMsg.class);
				// When the sender is the current user, the sender name is replaced with "我".
				long curId = GlobalUser.getFanxingId();
				if(entity.content.senderid == curId){
					entity.content.sendername = "我";
				}
				addToCachePool(entity);
				
				// A gift can carry an extra activity message, which is queued as a separate
				// SystemMsg with cmd 100 after the gift entry.
				String activityMessage = GiftDataManager.getInstance(getActivity())
						.getActivityMessage(entity.content.giftid);
				if (!TextUtils.isEmpty(activityMessage)) {
					SystemMsg systemMsg = new SystemMsg();
					systemMsg.cmd = 100;
					systemMsg.content = activityMessage;
					addToCachePool(systemMsg);
				}
				break;
			}
			case 612: {
				try {
					// A lucky win is shown only while LiveRoomState.isActivityClosed() is true and
					// the coin amount is positive; parse failures are swallowed.
					if (LiveRoomState.isActivityClosed()){
						HappyLuckyMsg entity = gson.fromJson(jsMsg, HappyLuckyMsg.class);
						if (entity.content.coin > 0) {
							addToCachePool(entity);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 613:
			{
				try {
					// Dispatch is on content.actionId, and any actionId not listed here is
					// ignored. Any exception in these branches drops the message.
					JSONObject json = new JSONObject(jsMsg);
					JSONObject gameContent = json.getJSONObject("content");
					String actionId = gameContent.getString("actionId");
					if("actGeneralMatchVote".equals(actionId))
					{
						//秀场活动投票
						ActivieLuckyMsg entity = gson.fromJson(jsMsg, ActivieLuckyMsg.class);
						// A vote is shown only when both nicknames are present and isFreeVote is
						// 0.
						if(entity != null && !ListUtils.isEmpty(entity.content.fromNickName)
								&& !ListUtils.isEmpty(entity.content.toNickName)&& entity.content.isFreeVote == 0)
						{
							addToCachePool(entity);
						}
						
					}else if("6".equals(actionId))
					{
						GameLuckyMsg entity = gson.fromJson(jsMsg, GameLuckyMsg.class);
						// Small wins are filtered out: a coin value of 500 passes and 499 does
						// not. Both names must also be present.
						if(entity !=null && entity.content.coin  >= 500&& !ListUtils.isEmpty(entity.content.recieveName)
								&& !ListUtils.isEmpty(entity.content.sendername))
						{
							addToCachePool(entity);
						}
					}else if("HuntPubTalk".equals(actionId))
					{
						// Built by hand rather than with Gson. Room, sender and time come from the
						// top-level object and the rest from content; missing fields become 0 or
						// "" through the opt getters.
						GameBoxMsg msg = new GameBoxMsg();
						msg.cmd = 613;
						msg.receiverid = json.optString("recieveId");
						msg.senderid = json.optString("senderid");
						msg.roomid =json.optString("roomid");
						msg.time = json.optLong("time");
						msg.actionId=actionId;
						msg.recieveId= gameContent.optLong("recieveId");
						msg.sendername = gameContent.optString("sendername");
						msg.num = gameContent.optInt("num");
						msg.userId = gameContent.optLong("userId");
						msg.recieveName = gameContent.optString("recieveName");
						msg.richLevel = gameContent.optInt("richLevel");
						msg.recieveRichLevel = gameContent.optInt("recieveRichLevel");
						msg.coin = gameContent.optInt("coin");
						msg.isContinuous = gameContent.optInt("isContinuous");
						List<GameBoxMsg.Prize> prizeList = new ArrayList<GameBoxMsg.Prize>();
						// getJSONObject throws when prizeList is absent, so such a message ends in
						// the catch below and is not shown. Prizes are added in the order the keys
						// iterator yields them.
						JSONObject prizeListobj = gameContent.getJSONObject("prizeList");
						if(prizeListobj != null)
						{
							Iterator iterator = prizeListobj.keys();
							while(iterator.hasNext())
							{
								String key = (String) iterator.next();
								JSONObject tempobj = prizeListobj.getJSONObject(key);
								if(tempobj != null)
								{
									GameBoxMsg.Prize p = new GameBoxMsg.Prize();
									p.id = tempobj.optInt("id");
									p.cost = tempobj.optInt("cost");
									p.num = tempobj.optInt("num");
									p.name = tempobj.optString("name");
									p.image = tempobj.optString("image");
									p.big = tempobj.optString("big");
									prizeList.add(p);
								}
							}
						}
						msg.prizeList = prizeList;
						addToCachePool(msg);
						break;
					}
					else if("7".equals(actionId))
					{ //摇一摇游戏
						ShakeMsg shakeMsg = new ShakeMsg();
						shakeMsg.roomid = String.valueOf(json.optLong("roomid"));
						shakeMsg.tip = gameContent.optString("tip");
						shakeMsg.sendername = gameContent.optString("sendername");
						// Only the first element of giftname and giftNum is used. A missing or
						// empty array throws and drops the message.
						shakeMsg.giftname = gameContent.getJSONArray("giftname").get(0).toString();
						shakeMsg.giftNum = gameContent.getJSONArray("giftNum").get(0).toString();
						addToCachePool(shakeMsg);
					}
	
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 618: {
				try{
					FollowMsg entity = gson.fromJson(jsMsg, FollowMsg.class);
					String curRoomCode = LiveRoomState.roomCode;
					// The room check passes when either room code is empty or the two match. After
					// that, followSocketSwitch must be 1 and actionType must be 1.
					if(TextUtils.isEmpty(curRoomCode) || TextUtils.isEmpty(entity.roomid)
							|| curRoomCode.equals(entity.roomid)){
						if(FxConfig.systemConfig != null
								&& FxConfig.systemConfig.followSocketSwitch == 1){//开关打开时才显示
							if (entity != null) {
								if (entity.content.actionType == 1) {
									addToCachePool(entity);
								}
							}
						}
					}
	
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 1612: {
				SonglistImportCountMsg entity = gson.fromJson(jsMsg, SonglistImportCountMsg.class);
	            addToCachePool(entity);
			    break;
			}
			default: {	
				// Unlisted commands are parsed as system messages and skipped when their content
				// is empty. Command 99 skips the room check and the queue and goes straight to
				// addEntity.
				SystemMsg entity = SystemMsg.parse(cmd, jsMsg);
				if (entity != null && !TextUtils.isEmpty(entity.content)) {
					if (cmd == 99) {
						Logger.d("LiveRoomChatListViewFragment", "handlerMsg->进房公告刷新页面->" + jsMsg);
						addEntity(entity);
					} else {
						addToCachePool(entity);
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * The room filter compares the current room id as a string with entity.roomid. For example,
	 * room 1234 accepts "1234", while a null roomid never matches.
	 */
	private void addToCachePool(SocketEntity entity) {
		if (!TextUtils.equals(String.valueOf(LiveRoomState.getRoomId()), entity.roomid)) {
			return;
		}
		Logger.d("LiveRoomChatListViewFragment",
				"addSocketEntityToCachePool->view.size:" + messages.size() + ";maxSize:" + maxMessageCount);
		SocketEntityHandler.getInstance().setBatchListener(chatListener);
		int myFxId = GlobalUser.getFanxingId();
		// The sender id string is converted with NumberUtils.toInt and compared to the current
		// user's id. Matching entities bypass the queue, and the others are queued with
		// maxMessageCount as the limit.
		int senderid = NumberUtils.toInt(entity.senderid);
		if(senderid == myFxId){
			Logger.d("LiveRoomChatListViewFragment",
					"addSocketEntityToCachePool->自己相关的消息直接放入页面");
			addEntity(entity);//自己发的直接上屏
		} else {
			SocketEntityHandler.getInstance().enqueueEntity(entity, maxMessageCount);
		}
		SocketEntityHandler.getInstance().setBatchListener(chatListener);
	}

	/**
	 * 是否是私信信息。
	 * 
	 * @param cmd
	 * @param jsMsg
	 * @return private回执：true, others:false
	 */
	private boolean isSecretMessage(int cmd, String jsMsg) {
		// Only command 501 can be private; the flag is content.issecrect == 1, and unparsable JSON
		// counts as not private.
		if (cmd == 501) {
			try {
				JSONObject json = new JSONObject(jsMsg);
				JSONObject content = json.optJSONObject("content");
				if (content != null) {
					int isSecretMsg = content.optInt("issecrect");
					if (isSecretMsg == 1) {
						return true;
					}
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * EventBus calls the onEventMainThread methods on the main thread by event type.
	 */
	public void onEventMainThread(InputFragEvent eventMsg) {
		if (eventMsg == null) {
			return;
		}
		// For cmd 11 without a param, the event is reposted as cmd 19 wrapping the original. The
		// star progress bar is then shown and the latest button hidden, when the bar exists.
		if (eventMsg.cmd == 11) {
			if (eventMsg.param == null) {
				EventBus.getDefault().post(new InputFragEvent(19, eventMsg));
			}
			if (starProgressBar != null) {
				starProgressBar.show();
				this.hideLatestButton();
			}
		}
	}
	
	public void onEventMainThread(SocketMessageListEntity entity) {
		if (entity == null) {
			return;
		}
		// A whole list of socket messages posted on the bus is added in one call.
		addMessages(entity);
	}
}
