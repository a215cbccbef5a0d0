/*
 * Turns room socket messages into chat list entries. Empty payloads and secret chat messages are
 * dropped. Chat, entry, 401 and gift commands are decoded with Gson into their entity types, and
 * any other command goes through SystemMsg.parse and is kept only when it yields non-empty
 * content. Each decoded entity is passed to handleSocketEntity.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.StarSendMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;

import org.json.JSONObject;

/**
 * 房间-聊天消息
 *
 */
public class LiveRoomChatListViewFragment extends BaseChatListFragment
{
	@Override
	protected void onSocketMessage(int cmd, String jsMsg)
	{
		if (TextUtils.isEmpty(jsMsg)){
			return;
		}
		LogUtil.debug("Chat", cmd + jsMsg);
		
		if(isSecretMessage(cmd,jsMsg))
		{
			//私信不显示
			return;
		}
		
		// gson is created on first use and reused for later messages.
		if(gson==null)
		{
			gson = new Gson();
		}
		
		switch (cmd)
		{
			case 501:		//聊天
				ChatMsg chatMsg = gson.fromJson(jsMsg, ChatMsg.class);
				handleSocketEntity(chatMsg);
				break;
			case 201:	//用户进入
				EnterRoomMsg enterEntity = gson.fromJson(jsMsg, EnterRoomMsg.class);
				handleSocketEntity(enterEntity);
				break;
		    case 401:
		        StarSendMsg starGift = gson.fromJson(jsMsg,StarSendMsg.class);
		    	handleSocketEntity(starGift);
		        break;
			case 601:		//送礼物
				GiftSendMsg gsm = gson.fromJson(jsMsg, GiftSendMsg.class);
				handleSocketEntity(gsm);
				break;
			default:		//系统消息
			    SystemMsg sys = SystemMsg.parse(cmd, jsMsg);
			    if(sys==null||TextUtils.isEmpty(sys.content)){
			        return;
			    }
				handleSocketEntity(sys);
				break;
		}
		
	}
	
	/**
	 * Only chat commands are inspected: a content.issecrect of 1 marks a secret message, and
	 * malformed JSON counts as not secret, so that message is still shown.
	 */
	private boolean isSecretMessage(int cmd,String jsMsg)
	{
		if(cmd==501)
		{
			try
			{
				JSONObject jsobj = new JSONObject(jsMsg);
				JSONObject content = jsobj.optJSONObject("content");
				int issecrect = content.optInt("issecrect");
				if(issecrect==1)
				{
					return true;
				}
			} catch (Exception e){}
		}
		return false;
	}


}
