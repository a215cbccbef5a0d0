/*
 * Checks a chat message before it is sent and returns a pair: true with no text when it passes, or
 * false with the resource text for the first rule it breaks. The checks run in order: empty, link,
 * length, private chat rights, then private chat to everyone.
 */
package com.zaltatro.fanxing.mobilelive.viewer.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.util.Pair2;
import com.zaltatro.fanxing.R;

public class ChatInputValidator {
	/**
	 * 检查发送的消息是否合法
	 */
	public static Pair2<Boolean, String> validateChatMessage(Context context, boolean privateChat, String input, String toChatUser) {
		Pair2<Boolean, String> result = new Pair2<Boolean, String>(false, null);
		input = (input == null ? "" : input);
		// Only ASCII spaces are removed, and only for the link check, so "a b.com" becomes
		// "ab.com" and is rejected.
		String inputTemp = input.replace(" ", "");
		//检查空
		if (TextUtils.isEmpty(input)) {
			String msg = context.getString(R.string.fx_liveroom_chatmsg_empty);
			result.setSecond(msg);
			return result;
		}
		//屏蔽网址
    	String site = "^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$";
    	if (inputTemp.matches(site)){
    		String msg = context.getString(R.string.fx_liveroom_chatmsg_no_webside);
			result.setSecond(msg);
    		return result;
		}
    	//检查消息长度
		int richLevel = GlobalUser.getUserInfo().richLevel;
		if (richLevel == 0 && input.length() > 7) {
			String msg = context.getString(R.string.fx_liveroom_chatmsg_length_limit);
			result.setSecond(msg);
			return result;
		}
		if (richLevel > 0 && input.length() > 50) {
			String msg = context.getString(R.string.fx_liveroom_chatmsg_length_max_limit);
			result.setSecond(msg);
			return result;
		}
		//检查是否使用私聊权
		if (richLevel < 3 && privateChat) {
			String msg = context.getString(R.string.fx_liveroom_privatechat_limit);
			result.setSecond(msg);
			return result;
		}
		if ("ALL".equals(toChatUser) && privateChat) {
			String msg = context.getString(R.string.fx_liveroom_privatechat_to_public_error);
			result.setSecond(msg);
			return result;
		}
		result.setFirst(true);
		return result;
	}
}
