/*
 * Builds the JSON strings sent over the socket: enter-room, exit, chat, public chat and a private
 * chat shaped as if it were received. The builder keeps two pieces of state. One records whether
 * an enter or exit was already built, which switches later enters from cmd 201 to 2201. The other
 * is the ext text of the last enter, which every chat copies into its ext object, so a chat built
 * before any enter gets an ext holding only the Android flag. A JSONException is printed, and the
 * partly filled object is still returned.
 */
package com.zaltatro.fanxing.socket;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket发送消息构造器
 */
public class SocketMessageBuilder {

	/**
	 * Set by the first enter message or by any exit message, and never reset in this class.
	 */
	private boolean enterSent = false;
	private String extData = "";

	public String buildEnterRoomMessage(EnterRoomMessageEntity entity) {
		if(entity != null) {
			this.extData = entity.ext;
			JSONObject json = new JSONObject();
			try {
				// Example: the first enter call gives cmd 201, and any later call, or any call
				// after buildExitMessage, gives cmd 2201.
				if(!enterSent) {
					enterSent = true;
					json.put("cmd", 201);
				} else {
					json.put("cmd", 2201);
				}

				json.put("roomid", entity.roomid);
				json.put("appid", ConfigManager.getInstance().getString(ConfigKeys.APP_ID));

				// The id and token are sent only when the user id is nonzero.
				if(GlobalUser.getKugouId() != 0) {
					json.put("kugouid", GlobalUser.getKugouId());
					json.put("token", GlobalUser.getToken());
				}
				json.put("version", entity.version);
				json.put("platid", 5);
				json.put("deviceNo", entity.deviceNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		return null;
	}

	public String buildExitMessage() {
		// Because exit also sets the flag, an enter built after an exit uses cmd 2201 even if no
		// enter came before.
		enterSent = true;
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", 202);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	/**
	 * Build chat message.
	 */
	public String buildChatMessage(ChatMessageEntity entity){
		if(entity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", 501);
				// Prefixing "" turns a null field into the text "null" rather than leaving the key
				// out.
				json.put("nickname", "" + entity.nickname);
				json.put("richlevel", entity.richlevel);
				json.put("receiverid", "" + entity.receiverid);
				json.put("receivername", "" + entity.receivername);
				json.put("receiverrichlevel", entity.receiverrichlevel);
				json.put("chatmsg", "" + entity.chatmsg);
				// Values outside 0..1 become 0, and the entity itself is changed as well.
				if(entity.issecrect < 0 || entity.issecrect > 1) {
					entity.issecrect = 0;
				}
				json.put("issecrect", entity.issecrect);
				json.put("ext", buildExtJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		return null;
	}

	/**
	 * 公聊消息格式
	 */
	public String buildPubChatMessage(ChatMessageEntity entity){
		if(entity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", 501);
				json.put("nickname", "" + entity.nickname);
				json.put("richlevel", entity.richlevel);
				json.put("receiverid", "0");
				json.put("receivername", "");
				json.put("chatmsg", "" + entity.chatmsg);
				// Unlike buildChatMessage, issecrect is sent here as the string "0", and no
				// receiverrichlevel is sent.
				json.put("issecrect", "0");
				json.put("ext", buildExtJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		return null;
	}

	private JSONObject buildExtJson(){
		JSONObject json = null;
		try{
			if(TextUtils.isEmpty(extData)){
				json = new JSONObject();
			}else{
				// Decoded into a local copy, so a later message does not decode it again.
				String ext = extData;
				if(ext.contains("%")){
					ext = URLDecoder.decode(ext);
				}
				// If ext is not valid JSON, this throws, the empty catch swallows it and null is
				// returned, so JSONObject.put removes the ext key from the chat message.
				json = new JSONObject(ext);
			}
			json.put("isAndroid", "1");
		}catch(Exception e){}

		return json;
	}

	/**
	 * Returns a URL built from usingMount.bi in the ext text after ImageUrlUtil.decode. It returns
	 * null when that text is empty, has no usingMount or an empty bi, or fails to parse.
	 */
	public static String parseUsingMountBi(String extJson){
		extJson = ImageUrlUtil.decode(extJson);
		if (!TextUtils.isEmpty(extJson)) {
			try {
				JSONObject json = new JSONObject(extJson);
				if (json.has("usingMount")) {
					JSONObject usingMount = json.getJSONObject("usingMount");
					String bi = usingMount.getString("bi");
					if(!TextUtils.isEmpty(bi)){
						return ImageUrlUtil.buildUrl(bi);
					}
				}
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * 构造私聊信息
	 */
	public static String buildPrivateChatMessage(String roomId, String message,
												 long senderId, String senderName) {
		String string = null;
		try {
			JSONObject json = new JSONObject();
			json.putOpt("cmd", 501);
			json.putOpt("receiverid", GlobalUser.getFanxingId());
			json.putOpt("roomid", roomId);
			json.putOpt("senderid", senderId);
			// Seconds since the epoch, not milliseconds.
			long l = System.currentTimeMillis() / 1000;
			json.putOpt("time", l);

			JSONObject jsonOfContent = new JSONObject();
			jsonOfContent.putOpt("chatmsg", message);
			jsonOfContent.putOpt("issecrect", 1);
			jsonOfContent.putOpt("receiverid", GlobalUser.getFanxingId());
			jsonOfContent.putOpt("receivername", "我");
			jsonOfContent.putOpt("receiverrichlevel", 0);
			jsonOfContent.putOpt("senderid", senderId);
			jsonOfContent.putOpt("sendername", senderName);
			jsonOfContent.putOpt("senderrichlevel", 0);

			json.putOpt("content", jsonOfContent);
			string = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

}
