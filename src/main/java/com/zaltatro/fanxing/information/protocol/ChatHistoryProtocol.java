/*
 * Fetches a star's chat history from a URL built from configuration plus the star id, pulls a JSON
 * array out of a callback-wrapped reply, and hands at most the last five parsed messages to the
 * caller. requestChatHistory turns on loading display and caching before it issues the request.
 * Failures go to the caller unchanged, and successes go through parseChatHistory.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatHistoryProtocol extends BaseProtocol{

	public ChatHistoryProtocol(Context applicationContext) {
		super(applicationContext);
	}
	
	public interface Callback extends ProtocolCallback<List<MobileChatMsg>>{
	}

	public void requestChatHistory(long starId,final Callback callback){
		setShowLoading(true);
		setCacheEnabled(true);
		// With starId 42 the request goes to the configured chat history address followed by
		// "/42", and no config key is passed as the first argument.
		super.request(null
				,ConfigManager.getInstance().getString(ConfigKeys.CHAT_HISTORY)+"/"+starId
				,new JsonCallback<String>(String.class){
			@Override
			public void onResponse(String result, long time) {
				parseResponse(result,time);
			}
			
			@Override
			public void onFailure(int errorCode, String msg,ProtocolError error) {
				if(callback != null){
					callback.onFailure(errorCode, msg,error);
				}
				return;
			}
			
			public void parseResponse(String result, long time){
				if(callback != null){
					callback.onSuccess(parseChatHistory(result));
				}
			}
		});
	}
	
	/**
	 * Returns an empty list when the pattern does not match; with 8 parsed messages it returns
	 * subList(3, 8), a view holding the last five.
	 */
	private List<MobileChatMsg> parseChatHistory(String result){
		// The greedy group captures everything between "chatHisJsonCallBack(" and the last closing
		// parenthesis on that line.
		Pattern pat = Pattern.compile("chatHisJsonCallBack\\((.*)\\)");
		Matcher mat = pat.matcher(result);
		List<MobileChatMsg> chatMsgs = new ArrayList<MobileChatMsg>();
		if(mat.find()){
			try {
			JSONArray array = new JSONArray(mat.group(1));
			for (int i = 0; i < array.length(); i++) {
				// Each array element is cast to String, so every message must arrive as a JSON
				// string that JsonParser then maps to MobileChatMsg.
				chatMsgs.add(JsonParser.parse((String) array.get(i),MobileChatMsg.class));
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//5条
		return chatMsgs.size()>5?chatMsgs.subList(chatMsgs.size()-5, chatMsgs.size()):chatMsgs;
	}

}
