/*
 * Converts raw message-center JSON strings into FxMessageContent beans. parse handles type 303 by
 * hand with org.json: it fills alert, plus an FxMessageExtras built from the extras title and
 * content string array. Every other type goes to Gson. parseList and parseListNewestFirst run each
 * MsgEntity's message through parse, copy its addtime and msgid onto the result, and catch
 * failures per entry, so a bad entry is dropped instead of ending the loop.
 */
package com.dortaren.msg;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.fanxing.util.Logger;
import com.dortaren.msg.bean.FxMessageContent;
import com.dortaren.msg.bean.FxMessageExtras;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageContentParser {

	Gson gson;

	public MessageContentParser() {
		// References the hotfix Hack class when enabled
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		gson = new Gson();
	}

	public FxMessageContent parse(String content) throws NullPointerException {
		FxMessageContent value = null;
		try {
			JSONObject obj = new JSONObject(content);
			// optInt yields 0 when msgtype is absent or not numeric, so such messages take the
			// Gson branch.
			if (obj.optInt("msgtype") == 303) {
				value = new FxMessageContent();
				value.setMsgtype(303);
				value.setAlert(obj.getString("alert"));
				// A missing extras object makes optJSONObject return null, so toString throws and
				// the message ends in the catch below.
				JSONObject extraObj = new JSONObject(obj.optJSONObject(
						"extras").toString());
				FxMessageExtras ownExtra = new FxMessageExtras();
				ownExtra.setTitle(extraObj.optString("title"));
				JSONArray pics = extraObj.optJSONArray("content");
				ArrayList<String> urls = new ArrayList<String>();
				// The null test lets a missing or non-array content field give an empty url list
				// instead of failing.
				for (int i = 0; pics != null && i < pics.length(); i++) {
					urls.add(pics.getString(i));
				}
				ownExtra.setContent(urls);
				value.setExtras(ownExtra);
			} else {
				Type collectionType = new TypeToken<FxMessageContent>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}
				}.getType();
				value = gson.fromJson(content, collectionType);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, such as bad JSON or a missing alert, is printed and rethrown as a
			// bare NullPointerException.
			throw new NullPointerException();
		}
		return value;
	}

	public List<FxMessageContent> parseList(List<MsgEntity> entities) {
		List<FxMessageContent> result = new ArrayList<FxMessageContent>();
		for (int i = 0; i < entities.size(); i++) {
			try{
				MsgEntity entity = entities.get(i);
				if (entity != null) {
					FxMessageContent value = parse(entity.message);
					value.setAddtime(entity.addtime);
					value.setMsgID(entity.msgid);
					if (value != null) {
						result.add(value);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}

	public List<FxMessageContent> parseListNewestFirst(List<MsgEntity> entities) {
		List<FxMessageContent> result = new ArrayList<FxMessageContent>();
		// A null or empty input list returns a new empty list without looping.
		if (entities == null || entities.size() == 0) {
			return result;
		}
		for (int i = 0; i < entities.size(); i++) {
			try{
				MsgEntity entity = entities.get(i);
				if (entity != null) {
					FxMessageContent value = parse(entity.message);
					value.setAddtime(entity.addtime);
					Logger.debug("hked", "time = "+entity.addtime);
					value.setMsgID(entity.msgid);
					if (value != null) {
						// Inserting at index 0 reverses input order: entities a, b, c give [c, b,
						// a].
						result.add(0, value);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
}
