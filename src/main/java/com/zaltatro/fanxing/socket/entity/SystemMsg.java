/*
 * Turns a socket system-message JSON string into a SystemMsg whose content is the text shown in
 * chat. parse reads the outer object and takes its nested "content" object. It picks a text
 * template by command number and fills it from that object's fields. For promotion and demotion it
 * also updates LiveRoomState.rankIndex when the message concerns the signed-in user. The command
 * and room id are stored only after the switch, so a parse failure leaves them unset except in the
 * raw-text fallback.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.UserLevelUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息bean
 */
public class SystemMsg extends SocketEntity {
    /**
     * Read from the nested "content" object; optInt yields 0 when the key is absent.
     */
    public int actionId;
    public int cmd;
    public String content;

    public SystemMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 将json转换为对象
     */
    public static SystemMsg parse(int method, String content) {
        // The bean is returned even when parsing fails, so callers always get a non-null object.
        SystemMsg bean = new SystemMsg();
        try {
            final JSONObject jobject = new JSONObject(content);
            // getJSONObject throws when "content" is missing or not an object, which jumps to the
            // catch before method is clamped.
            JSONObject con = jobject.getJSONObject("content");
            bean.actionId = con.optInt("actionId");
            // Example: method 50 with valid JSON becomes 99, so content holds the whole raw string
            // and cmd ends up 99.
            if (method < 99) {// 小于99的cmd都按99处理
                method = 99;
            }
            switch (method) {
                case 99:
                    bean.content = content;
                    break;
                case 321:// 提拔为管理员
                    bean.content = String.format("%s 被提拔为管理员", con.optString("nickname"));
                    // The nonzero check matters because optInt returns 0 for a missing userid,
                    // which must not be taken as the current user's id.
                    if(con.optInt("userid")!=0&&con.optInt("userid") == GlobalUser.getFanxingId()){
                        LiveRoomState.rankIndex = 1;
                    }
                    break;
                case 322:// 撤消管理员
                    bean.content = String.format("%s 被撤消了管理员职位", con.optString("nickname"));
                    if(con.optInt("userid")!=0&&con.optInt("userid") == GlobalUser.getFanxingId()){
                        LiveRoomState.rankIndex = 0;
                    }
                    break;
                case 331:// 升级
                    String nickname = con.optString("nickname");
                    int level = con.optInt("starlevel");
                    // The level indexes STAR_LEVEL_NAMES directly, so it is expected to lie within
                    // that array.
                    bean.content = String.format("恭喜 %s 艺人升级为%s", nickname, UserLevelUtil.STAR_LEVEL_NAMES[level]);
                    break;
                case 332:// 升级
                    String nicename = con.optString("nickname");
                    int richlevel = con.optInt("richlevel");
                    bean.content = String.format("恭喜 %s 升级为%s", nicename, UserLevelUtil.RICH_LEVEL_NAMES[richlevel]);
                    break;
                case 608: {// 恭喜成为皇冠粉丝
                    String tucheng = con.optString("nickname");
                    int type = con.optInt("type");
                    bean.content = String.format("恭喜 %s 成为皇冠粉丝", tucheng);
                    // The generic crown text is written first and kept for any type other than 0,
                    // 1 or 2.
                    if (type == 0) {
                        bean.content = String.format("恭喜 %s 成为本场皇冠粉丝", tucheng);
                    } else if (type == 1) {
                        bean.content = String.format("恭喜 %s 成为过去30天皇冠粉丝", tucheng);
                    } else if (type == 2) {
                        bean.content = String.format("恭喜 %s 成为超级皇冠粉丝", tucheng);
                    }
                }
                    break;
                case 611: {// 幸运礼物获得结果
                    String finikName = con.optString("nickname");
                    String gn = con.optString("giftname");
                    int gm = con.optInt("giftnum");
                    bean.content = String.format("恭喜  %s 从送出的幸运礼物【%s】里总共获得%d个【%s】", finikName, gn, gm, gn);
                }
                    break;

                case 613:
                    if (bean.actionId == 23) {

                    } else {

                    }
                    break;
                case 802:// 禁言5分钟
                    bean.content = String.format("%s 被 %s 禁言5分钟", con.optString("nickname"), con.optString("fromnickname"));
                    break;

                // After setting the kicked text this case falls through to the default label,
                // which only breaks, so the text is kept.
                case 801:// 被踢1小时
                    bean.content = String.format("%s 被 %s 踢出房间1小时", con.optString("nickname"), con.optString("fromnickname"));
                // Command numbers with no case leave content null but still get cmd and roomid
                // below.
                default:
                    break;
                case 702:
                    bean.content = con.optString("tips");
                    break;
            }
            bean.cmd = method;
            // A missing roomid becomes the string "0".
            bean.roomid = String.valueOf(jobject.optLong("roomid", 0));
        } catch (JSONException e) {
            LogUtil.error(e.getMessage());
            // Method equals 99 here only when the caller passed 99 or the failure came after the
            // clamp. A caller's value below 99 that fails in the first two lookups is not yet
            // clamped, so its bean keeps cmd 0 and null content.
            if (method == 99) {// 解析失败时直接使用原字符串
                bean.cmd = method;
                bean.content = content;
            }
        }
        return bean;
    }
}
