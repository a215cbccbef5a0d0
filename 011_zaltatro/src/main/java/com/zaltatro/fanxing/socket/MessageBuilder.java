/*
 * Turns entity objects into the JSON strings that the send queue writes to the socket, each one an
 * object keyed by a numeric "cmd". The enter-room builder stores the entity's ext string, and the
 * chat builders later parse it into their "ext" object, so chat messages carry that data only
 * after an enter message has been built. The enterSent flag makes the first enter message use cmd
 * 201 and later ones use 2201; building an exit message also sets it. The two static helpers work
 * only on their own arguments and share no state.
 */
package com.zaltatro.fanxing.socket;

import android.text.TextUtils;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.KtvPlayer;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBuilder
{
	/**
	 * False until the first enter or exit message is built; once it is true, enter messages use
	 * cmd 2201.
	 */
	private boolean enterSent = false;
	private String ext = "";

	public String buildEnterRoomMessage(EnterRoomMessageEntity entity)
	{
		String jsParamString = null;

		if(entity == null) return jsParamString;

		// Read later by buildExtObject; a null or empty value makes the chat "ext" objects start
		// empty.
		ext = entity.ext;

		// The key is computed once and cached on the entity, so reconnects with the same entity
		// reuse it. Example: roomid 10, userid 7, nickname "a", richlevel 3 and ext "" give the
		// input "107a3ENTER_KEY_SALT".
		if(TextUtils.isEmpty(entity.enterKey))
		{
			String key = entity.roomid + ("" + entity.userid) + ("" + entity.nickname) + entity.richlevel + entity.ext + "ENTER_KEY_SALT";
			entity.enterKey = KtvPlayer.generateKey(key);
		}

		JSONObject jsParam = new JSONObject();

		try
		{
			if(!enterSent)
			{
				enterSent = true;
				jsParam.put("cmd", 201);
			} 
			else
			{
				jsParam.put("cmd", 2201);
			}

			jsParam.put("roomid", entity.roomid);
			jsParam.put("staruserid", "" + entity.staruserid);
			jsParam.put("userid", "" + entity.userid);
			jsParam.put("nickname", "" + entity.nickname);
			jsParam.put("richlevel", entity.richlevel);
			jsParam.put("ismaster", entity.ismaster);
			jsParam.put("ext", entity.ext);
			jsParam.put("key", "" + entity.enterKey);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		jsParamString = jsParam.toString();

		return jsParamString;
	}

	public String buildExitRoomMessage()
	{
		// Marks the session as entered, so any enter message built after this is sent as 2201
		// rather than 201.
		enterSent = true;

		JSONObject jsParam = new JSONObject();

		try
		{
			jsParam.put("cmd", 202);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		String jsParamString = jsParam.toString();

		return jsParamString;
	}

	public String buildChatMessage(ChatMessageEntity entity)
	{
		String jsParamString = null;

		if(entity == null) return jsParamString;

		JSONObject jsParam = new JSONObject();

		try
		{
			jsParam.put("cmd", 501);
			jsParam.put("nickname", "" + entity.nickname);
			jsParam.put("richlevel", entity.richlevel);
			jsParam.put("receiverid", "" + entity.receiverid);
			jsParam.put("receivername", "" + entity.receivername);
			jsParam.put("receiverrichlevel", entity.receiverrichlevel);
			jsParam.put("chatmsg", "" + entity.chatmsg);
			jsParam.put("issecrect", "0");

			JSONObject jsExe = buildExtObject();

			jsParam.put("ext", jsExe);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		jsParamString = jsParam.toString();

		return jsParamString;
	}

	public String buildPublicChatMessage(ChatMessageEntity entity)
	{
		String jsParamString = null;

		if(entity == null) return jsParamString;

		JSONObject jsParam = new JSONObject();

		try
		{
			jsParam.put("cmd", 501);
			jsParam.put("nickname", "" + entity.nickname);
			jsParam.put("richlevel", entity.richlevel);
			// Public chat sends receiver id "0" and an empty receiver name, and leaves out
			// receiverrichlevel.
			jsParam.put("receiverid", "" + "0");
			jsParam.put("receivername", "" + "");
			jsParam.put("chatmsg", "" + entity.chatmsg);
			jsParam.put("issecrect", "0");
			JSONObject jsExe = buildExtObject();
			jsParam.put("ext", jsExe);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		jsParamString = jsParam.toString();

		return jsParamString;
	}

	private JSONObject buildExtObject()
	{
		// Stays null if ext cannot be parsed as JSON; org.json's put then stores nothing, and the
		// chat message has no "ext" key.
		JSONObject jsExe = null;

		try
		{
			if(TextUtils.isEmpty(ext))
			{
				jsExe = new JSONObject();
			} else
			{
				// A value containing % is taken as URL-encoded and decoded once, and the result
				// replaces the field, so later calls parse the decoded text directly.
				if(ext.contains("%"))
				{
					ext = URLDecoder.decode(ext);
				}
				jsExe = new JSONObject(ext);
			}

			jsExe.put("isAndroid", "1");
		} catch (Exception e)
		{

		}

		return jsExe;
	}

	/**
	 * Decodes ext with UrlUtil.decodeUrl, reads usingMount.bi and passes it through
	 * UrlUtil.fullImageUrl. It returns null when ext decodes to empty, when there is no
	 * usingMount, when bi is empty, or when the JSON is malformed.
	 */
	public static String getUsingMountImage(String ext)
	{
		String image = null;
		String jsonExt = UrlUtil.decodeUrl(ext);
		if(!TextUtils.isEmpty(jsonExt))
		{
			JSONObject jsonObj;
			try
			{
				jsonObj = new JSONObject(jsonExt);
				if(jsonObj.has("usingMount"))
				{
					String mountImage = jsonObj.getJSONObject("usingMount").getString("bi");
					if(!TextUtils.isEmpty(mountImage))
						image = UrlUtil.fullImageUrl(mountImage);
				}
			} catch (JSONException e)
			{
			}
		}
		return image;
	}

	/**
	 * Builds a cmd 501 message with sender fields and a nested content object, addressed to the
	 * current GlobalUser id with receiver name "我" and issecrect 1. The time field is in seconds
	 * since the epoch, and null is returned if building fails.
	 */
	public static String buildRoomChatMessage(String roomId, String chatmsg, long senderid, String senderName)
	{
		try
		{
			String receiverName = "我";
			JSONObject jsobj = new JSONObject();
			jsobj.putOpt("cmd", 501);
			jsobj.putOpt("receiverid", GlobalUser.getFanxingId());
			jsobj.putOpt("roomid", roomId);
			jsobj.putOpt("senderid", senderid);
			jsobj.putOpt("time", System.currentTimeMillis() / 1000L);

			JSONObject content = new JSONObject();
			content.putOpt("chatmsg", chatmsg);
			content.putOpt("issecrect", 1);
			content.putOpt("receiverid", GlobalUser.getFanxingId());
			content.putOpt("receivername", receiverName);
			content.putOpt("receiverrichlevel", 0);
			content.putOpt("senderid", senderid);
			content.putOpt("sendername", senderName);
			content.putOpt("senderrichlevel", 0);

			jsobj.putOpt("content", content);

			return jsobj.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}
}
