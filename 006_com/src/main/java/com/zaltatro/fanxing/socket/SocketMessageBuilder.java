/*
 * Builds the JSON text messages sent over the room socket: enter, leave, chat and public chat
 * messages, plus a self-addressed private chat. The builder remembers whether an enter has been
 * sent, so the first enter uses command 201 and later ones use 2201. It also remembers the ext
 * text from the last enter entity. buildChatMessage and buildPublicChatMessage parse that ext into
 * an object, mark it with isAndroid, and attach it. The static helpers need no instance state: one
 * extracts the mount image URL from an ext string, and the other builds a local copy of a private
 * message addressed to the current user.
 */
package com.zaltatro.fanxing.socket;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据-底层解析
 * 
 */
public class SocketMessageBuilder {

    /** 是否已发送过进入聊天室消息 */
    private boolean enterSent = false;
    /** 进入聊天室消息的 ext 字段 */
    private String extJson = "";

    /**
     * 构建进入聊天室消息
     * 
     * @param entity {@link EnterRoomMessageEntity}
     */
    public String buildEnterRoomMessage(EnterRoomMessageEntity entity) {
	if (entity == null) {
	    return null;
	}

	// The stored ext is reused by every later chat message until the next enter.
	this.extJson = entity.ext;

	JSONObject jsParam = new JSONObject();
	try {
	    // The first call sends 201, and every later call, or any call after a leave, sends 2201.
	    if (!enterSent) {// 首次入房
		enterSent = true;
		jsParam.put("cmd", 201);
	    } else {// 转房
		jsParam.put("cmd", 2201);
	    }
	    jsParam.put("roomid", entity.roomid);
	    jsParam.put("appid", ConfigManager.getInstance().getValue(ConfigKeys.FANXING_APP_ID));
	    // A non-zero kugou id sends token credentials. Otherwise the entity's own identity fields
	    // and enter key are sent.
	    if (GlobalUser.getKugouId() != 0) {// 酷狗用户
		jsParam.put("kugouid", GlobalUser.getKugouId());
		jsParam.put("token", GlobalUser.getToken());
		jsParam.put("deviceid", entity.deviceid);
	    } else {
		jsParam.put("staruserid", "" + entity.staruserid);
		jsParam.put("userid", "" + entity.userid);
		jsParam.put("nickname", "" + entity.nickname);
		jsParam.put("richlevel", entity.richlevel);
		jsParam.put("ismaster", entity.ismaster);
		jsParam.put("ext", entity.ext);
		jsParam.put("key", "" + entity.enterKey);
	    }
	    jsParam.put("version", entity.version);
	    // plat is sent as the string "1".
	    jsParam.put("plat", String.valueOf(1));
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return jsParam.toString();
    }

    /**
     * 构建离开聊天室消息
     * 
     * @return 消息内容，json数据格式。
     */
    public String buildLeaveRoomMessage() {
	// Setting the flag here makes any enter message after a leave use the room-switch command.
	enterSent = true;

	JSONObject jsParam = new JSONObject();
	try {
	    jsParam.put("cmd", 202);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return jsParam.toString();
    }

    /**
     * 构建公聊消息
     * 
     * @param entity {@link ChatMessageEntity}
     * @return 消息内容，json数据格式。
     */
    public String buildChatMessage(ChatMessageEntity entity) {
	if (entity == null) {
	    return null;
	}

	JSONObject jsParam = new JSONObject();
	try {
	    jsParam.put("cmd", 501);
	    jsParam.put("nickname", "" + entity.nickname);
	    jsParam.put("richlevel", entity.richlevel);
	    jsParam.put("receiverid", "" + entity.receiverid);
	    jsParam.put("receivername", "" + entity.receivername);
	    jsParam.put("receiverrichlevel", entity.receiverrichlevel);
	    jsParam.put("chatmsg", "" + entity.chatmsg);
	    // issecrect "0" marks the message as public. The self-addressed builder below uses 1.
	    jsParam.put("issecrect", "0");

	    // If the ext parse fails this is null, and org.json's put then removes the ext key instead
	    // of storing it.
	    JSONObject jsExe = parseExtJson();
	    jsParam.put("ext", jsExe);

	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return jsParam.toString();
    }

    /**
     * 构建公聊消息（送给全体）
     * 
     * @return 消息内容，json数据格式。
     */
    public String buildPublicChatMessage(ChatMessageEntity entity) {
	if (entity == null) {
	    return null;
	}

	JSONObject jsParam = new JSONObject();
	try {
	    jsParam.put("cmd", 501);
	    jsParam.put("nickname", "" + entity.nickname);
	    jsParam.put("richlevel", entity.richlevel);
	    jsParam.put("receiverid", "0");// 0代表发送给所有用户
	    jsParam.put("receivername", "");// 空的代表发送给所有用户
	    jsParam.put("chatmsg", "" + entity.chatmsg);
	    jsParam.put("issecrect", "0");

	    JSONObject jsExe = parseExtJson();
	    jsParam.put("ext", jsExe);

	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return jsParam.toString();
    }

    /**
     * 从 this.extJson 解析 JSONObject 扩展对象
     */
    private JSONObject parseExtJson() {
	JSONObject jsExe = null;
	try {
	    // Empty ext yields an empty object, so the isAndroid marker is still added.
	    if (TextUtils.isEmpty(extJson)) {
		jsExe = new JSONObject();
	    } else {
		// A percent-encoded ext is decoded into a local copy on each call, and extJson itself
		// is left as stored.
		String ext = extJson;
		if (ext.contains("%")) {
		    // The single-argument decode uses the platform default charset.
		    ext = URLDecoder.decode(ext);
		}
		jsExe = new JSONObject(ext);

	    }
	    // The marker is added to every successfully parsed ext, whether it came from stored text
	    // or from an empty object.
	    jsExe.put("isAndroid", "1");
	} catch (Exception e) {
	}
	return jsExe;
    }

    /**
     * 获取我使用的坐骑图片
     */
    public static String getUsingMountImage(String ext) {
	// A null result from decode is treated like an empty string and returns null.
	String jsonExt = ImageUrlUtils.decode(ext);

	if (!TextUtils.isEmpty(jsonExt)) {
	    try {
		JSONObject jsonObj = new JSONObject(jsonExt);
		if (jsonObj.has("usingMount")) {
		    // getString throws if "bi" is missing, and the catch then returns null.
		    String image = jsonObj.getJSONObject("usingMount").getString("bi");
		    if (!TextUtils.isEmpty(image)) {
			image = ImageUrlUtils.getImageUrl(image);
			return image;
		    }
		}
	    } catch (JSONException e) {
	    }
	}
	return null;
    }

    /**
     * 构建发送给自己的私聊消息
     */
    public static String buildSelfChatMessage(String roomId, String chatmsg, long senderid, String senderName) {
	try {
	    String strI = "我";
	    JSONObject jsobj = new JSONObject();
	    // 指令
	    jsobj.putOpt("cmd", 501);
	    // 接收者Id
	    jsobj.putOpt("receiverid", GlobalUser.getFanxingId());
	    jsobj.putOpt("roomid", roomId);
	    jsobj.putOpt("senderid", senderid);
	    // The time is in seconds, so 12345678 ms becomes 12345.
	    jsobj.putOpt("time", (System.currentTimeMillis() / 1000));

	    JSONObject content = new JSONObject();
	    content.putOpt("chatmsg", chatmsg);

	    content.putOpt("issecrect", 1);
	    // 接收者Id
	    content.putOpt("receiverid", GlobalUser.getFanxingId());
	    // The receiver name is the fixed string "我", and both rich levels are fixed at 0.
	    content.putOpt("receivername", strI);

	    // 接收者星光富豪等级
	    content.putOpt("receiverrichlevel", 0);
	    // 发送者
	    content.putOpt("senderid", senderid);
	    // 发送者昵称
	    content.putOpt("sendername", senderName);
	    // 发送者星光富豪等级
	    content.putOpt("senderrichlevel", 0);

	    jsobj.putOpt("content", content);
	    return jsobj.toString();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// null is returned only if building the object throws.
	return null;
    }

}
