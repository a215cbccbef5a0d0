/*
 * Turns a raw system message from the socket into display text. parse reads the JSON object under
 * "content", picks a Chinese text template by message type, fills it with nickname, level, gift or
 * tip fields, and records the type in cmd. When the current user is promoted to or removed from
 * admin, it also changes the shared LiveRoomState.adminFlag, so parsing changes room state as a
 * side effect.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.UserLevelUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMsg extends SocketEntity {
	/**
	 * Stays null for a type whose branch sets no text, such as 613 or any type the switch does not
	 * list.
	 */
	public String content;
	public int actionId;
	/**
	 * Holds the effective type after types below 99 are folded into 99; stays 0 if the JSON fails
	 * to parse and the type is not 99.
	 */
	public int cmd;

	public static SystemMsg parse(int msgType, String msg) {
		SystemMsg entity = new SystemMsg();

		try {
			JSONObject jsEvent = new JSONObject(msg);
			JSONObject jsContent = jsEvent.getJSONObject("content");

			entity.actionId = jsContent.optInt("actionId");

			// Every type below 99 is handled as 99, whose branch shows the whole raw string; for
			// example type 50 yields content equal to msg and cmd 99.
			if(msgType < 99) {
				msgType = 99;
			}

			switch (msgType) {
				case 99:
					entity.content = msg;
					break;
				case 321:
				entity.content = String.format("%s 被提拔为管理员", jsContent.optString("nickname"));
				// A userid of 0 never matches, even if getFanxingId also returns 0; only the
				// current user's own promotion sets the flag.
				if(jsContent.optInt("userid") != 0 && jsContent.optInt("userid") == GlobalUser.getFanxingId()) {
					LiveRoomState.adminFlag = 1;
				}
				break;
				case 322:
					entity.content = String.format("%s 被撤消了管理员职位", jsContent.optString("nickname"));
					if(jsContent.optInt("userid") != 0 && jsContent.optInt("userid") == GlobalUser.getFanxingId()) {
						LiveRoomState.adminFlag = 0;
					}
					break;
				case 331:
					String staname = jsContent.optString("nickname");
					int starlevel = jsContent.optInt("starlevel");
					// An out-of-range level gives an empty title instead of throwing; for example
					// starlevel -1, or one equal to starTitles.length, leaves the text ending
					// right after 升级为.
					entity.content = String.format("恭喜 %s 艺人升级为%s", staname,
							(starlevel >= 0 && starlevel < UserLevelUtil.starTitles.length) ? UserLevelUtil.starTitles[starlevel] : "");
					break;
				case 332:
					String nick = jsContent.optString("nickname");
					int rich = jsContent.optInt("richlevel");
					entity.content = String.format("恭喜 %s 升级为%s", nick,
							(rich >= 0 && rich < UserLevelUtil.richTitles.length) ? UserLevelUtil.richTitles[rich] : "");
					break;
				case 608:
					String fansname = jsContent.optString("nickname");
					int type = jsContent.optInt("type");
					entity.content = String.format("恭喜 %s 成为皇冠粉丝", fansname);
					// Types 0, 1 and 2 replace the generic crown-fan text set just above; any
					// other type keeps it.
					if(type == 0){
						entity.content = String.format("恭喜 %s 成为本场皇冠粉丝", fansname);
					} else if(type == 1) {
						entity.content = String.format("恭喜 %s 成为过去30天皇冠粉丝", fansname);
					} else if(type == 2) {
						entity.content = String.format("恭喜 %s 成为超级皇冠粉丝", fansname);
					}
					break;
				case 611:
					String uname = jsContent.optString("nickname");
					String gname = jsContent.optString("giftname");
					int gnum = jsContent.optInt("giftnum");
					entity.content = String.format("恭喜  %s 从送出的幸运礼物【%s】里总共获得%d个【%s】", uname, gname, gnum, gname);
					break;
				case 613:
					if(entity.actionId ==23){

					}
					break;
				case 702:
					entity.content = jsContent.optString("tips");
					break;
				case 801:
					String bankickname = jsContent.optString("nickname");
					String banfromnickname = jsContent.optString("fromnickname");
					entity.content = String.format("%s 被 %s 踢出房间1小时", bankickname, banfromnickname);
					break;
				case 802:
					String nickname = jsContent.optString("nickname");
					String fromnickname = jsContent.optString("fromnickname");
					entity.content = String.format("%s 被 %s 禁言5分钟", nickname, fromnickname);
					break;
				default:
					break ;
			}
			entity.cmd = msgType;

		} catch (JSONException e) {
			LogUtil.log(e.getMessage());
			// A JSONException can only come from reading the text or its content object, which
			// happens before types are folded, so only an original type of exactly 99 gets the raw
			// string; every other type returns with null content and cmd 0.
			if (msgType == 99) {
				entity.cmd = msgType;
				entity.content = msg;
			}
		}
		return entity;
	}
}
