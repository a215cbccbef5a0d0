/*
 * Turns JSON message strings into FxMessageContent objects. Messages with msgtype 303 are built
 * field by field from "alert" and the extras' "title" and "content" array, and every other message
 * is deserialized by Gson. Any parse failure prints its stack trace and surfaces as a
 * NullPointerException. The list methods parse each MsgEntity's message, stamp it with the
 * entity's addtime and msgid, and skip null entities and entries that throw.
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

public class FxMessageParser {


	/**
	 * Created once in the constructor and reused by every Gson parse in parseContent.
	 */
	Gson gson;

	public FxMessageParser(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		gson=new Gson();
	}


	/**
	 * parse to FxMessage entitys; type 303 messages are read by hand, the rest through Gson.
	 * Throws NullPointerException if the message cannot be parsed.
	 */

	public FxMessageContent parseContent(String strJson) throws NullPointerException{
		try{

			JSONObject js=new JSONObject(strJson);
			FxMessageContent content;
			// optInt yields 0 when msgtype is missing or not numeric, so such messages take the
			// Gson path.
			if(js.optInt("msgtype")==303){
				content=new FxMessageContent();
				content.setMsgtype(303);
				content.setAlert(js.getString("alert"));

				// A missing "extras" object makes optJSONObject return null, and the toString call
				// then throws, which rejects the message.
				JSONObject js_extras = new JSONObject(js.optJSONObject("extras").toString());
				FxMessageExtras extras=new FxMessageExtras();

				extras.setTitle(js_extras.optString("title"));

				// If "content" is absent, array is null and the loop throws, so the message is
				// rejected rather than given an empty list.
				JSONArray array =js_extras.optJSONArray("content");
				ArrayList<String> content_list=new ArrayList<>();
				for(int i=0;i<array.length();i++)
				{
					content_list.add(array.getString(i));
				}
				extras.setContent(content_list);
				content
						.setExtras(extras);
			}
			else{
				Type type = new TypeToken<FxMessageContent>(){
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}
				}.getType();

				content = gson.fromJson(strJson, type);
			}
			return content;
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// Reached only after an exception was caught, so callers never receive null from this
		// method.
		throw new NullPointerException();

	}


	public List<FxMessageContent> parseList(List<MsgEntity> jsons) {
		List<FxMessageContent> back = new ArrayList<>();
		for(int i=0;i<jsons.size();i++){
			// Each entry has its own try block, so input [a, bad, c] yields [a, c].
			try{
				MsgEntity tmp=jsons.get(i);

				if(tmp!=null){
					FxMessageContent content=this.parseContent(tmp.message);
					content.setAddtime(tmp.addtime);
					content.setMsgID(tmp.msgid);
					if(content!=null)
						back.add(content);
				}

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		return back;
	}

	public List<FxMessageContent> parseListReversed(List<MsgEntity> jsons) {
		List<FxMessageContent> back = new ArrayList<>();
		// Null or empty input returns an empty list.
		if(jsons==null || jsons.size()==0)
			return back;
		for(int i=0;i<jsons.size();i++){
			try{
				MsgEntity tmp=jsons.get(i);

				if(tmp!=null){
					FxMessageContent content=this.parseContent(tmp.message);
					content.setAddtime(tmp.addtime);
					Logger.info("hked","time = " + tmp.addtime);
					content.setMsgID(tmp.msgid);
					if(content!=null)
						back.add(0,content);
				}

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		return back;

	}
}
