/*
 * Turns a raw system socket message into display text. Static parse reads the JSON content object,
 * picks a Chinese template by command number and fills in nicknames, levels or tips. An admin
 * grant or removal aimed at the current user also sets the shared LiveRoomInfo.managerState.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsg extends SocketEntity {
	/**
	 * Hides the inherited SocketEntity.cmd; parse writes this one, so read it through a SystemMsg
	 * reference.
	 */
	public int cmd;
	/**
	 * Stays null for commands the switch leaves unformatted.
	 */
	public String content;
	
	public int actionId;
	

	/**
	 * Returns a new SystemMsg, never null.
	 */
	public static SystemMsg parse(int cmd, String json) {
		SystemMsg msg = new SystemMsg();

		try {
			JSONObject obj = new JSONObject(json); 
			JSONObject content = obj.getJSONObject("content");
			msg.actionId = content.optInt("actionId");
			// Commands below 99 collapse to 99, which keeps the raw JSON as content: cmd 5 yields
			// cmd 99.
			if (cmd < 99) {
				cmd = 99;
			}
			switch (cmd) {
			case 99:
				msg.content = json;
				break;
			case 321: //设置管理员
				String nickname = content.optString("nickname");
				msg.content = String.format("%s 被提拔为管理员", nickname);
				//如果是自己,设置自己是否为管理员
				if(content.optInt("userid")!=0&&content.optInt("userid")==GlobalUser.getFanxingId()){
					LiveRoomInfo.managerState = 1;
				}
				break;
			case 322: //取消管理员
				String nickname2 = content.optString("nickname");
				msg.content = String.format("%s 被撤消了管理员职位", nickname2);
				if(content.optInt("userid")!=0&&content.optInt("userid")==GlobalUser.getFanxingId()){
					LiveRoomInfo.managerState = 0;
				}
				break;
			case 801: //踢出房间
				msg.content = String.format("%s 被 %s 踢出房间1小时",
						content.optString("nickname"),
						content.optString("fromnickname"));
				break;

			case 802: //禁言
				msg.content = String.format("%s 被 %s 禁言5分钟",
						content.optString("nickname"),
						content.optString("fromnickname"));
				break;

			case 702: //提示
				msg.content = content.optString("tips");
				break;

			case 331: //主播升级
				 String starNick =  content.optString("nickname");
				 int starType = content.optInt("starlevel");
				 // Out-of-range levels give an empty title, not an index exception.
				 String starTitle = (starType >= 0 && starType < UserLevelUtil.starTitles.length)
						 ? String.valueOf(UserLevelUtil.starTitles[starType]) : "";
				 msg.content = String.format("恭喜 %s 主播升级为%s",starNick,starTitle);				 
				 break;
			case 332: //用户升级
				 String nick =  content.optString("nickname");
				 int richtype = content.optInt("richlevel");
				 String richTitle = (richtype >= 0 && richtype < UserLevelUtil.richTitles.length)
						 ? String.valueOf(UserLevelUtil.richTitles[richtype]) : "";
				 msg.content = String.format("恭喜 %s 升级为%s",nick,richTitle);				 
				 break;
			case 608: //皇冠粉丝
				String name = content.optString("nickname");
				int type = content.optInt("type");
				msg.content = String.format("恭喜 %s 成为皇冠粉丝",name);
				// Types 0, 1 and 2 replace the generic text; other types keep it.
				if(type==0){
					msg.content = String.format("恭喜 %s 成为本场皇冠粉丝",name);
				}else if(type==1){
					msg.content = String.format("恭喜 %s 成为过去30天皇冠粉丝",name);
				}else if(type==2){
					msg.content = String.format("恭喜 %s 成为超级皇冠粉丝",name);
				}
				break;
				
			case 611: //幸运礼物
				String giftuser =  content.optString("nickname");
				String giftName =  content.optString("giftname");
				int num = content.optInt("giftnum");
				msg.content = String.format("恭喜  %s 从送出的幸运礼物【%s】里总共获得%d个【%s】",  giftuser,giftName,num,giftName);				 
				break;

			case 613:
				if (msg.actionId == 23) {
				}
				break;
				
			default:
				break;
			}     
			msg.cmd = cmd;
		} catch (JSONException e) {
			LogUtil.error(e.getMessage());
			// Only building or reading content throws, and that happens before the clamp, so only
			// an original cmd of 99 keeps the raw JSON; other commands keep cmd 0 and null
			// content.
			if (cmd == 99) {
				msg.cmd = cmd;
				msg.content = json;
			}
		}
		

		return msg;
	}
}
