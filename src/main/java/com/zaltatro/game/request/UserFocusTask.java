/*
 * Sends a single command 19 carrying userid, type, id and optType to the URL from ApiUrls, and
 * reports the outcome as a FocusResult. requestFocus records the id in sentCommands, sends the
 * packet with a FocusResponseParser, and then passes a fresh result to the parser's
 * getResponseData. The parser marks success and stores the returned state when the matching entry
 * has code 1.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFocusTask extends BaseRequest {

	private ArrayList<Integer> sentCommands;
	
	public UserFocusTask() {
		sentCommands = new ArrayList<Integer>();
	}
	
	public FocusResult requestFocus(int userId, int type, long id, int optType) throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> hash = new Hashtable<String, Object>();
        int _cmd = 19;
        hash.put("i", _cmd);
        
        hash.put("userid", userId);
        hash.put("type", type);
        hash.put("id", id);
        hash.put("optType", optType);
        
        cmdList.add(hash);
        sentCommands.add(_cmd);
        
        FocusRequestPacket packet = new FocusRequestPacket();
        FocusResponseParser parser = new FocusResponseParser();
        FocusResult fr = new FocusResult();
        
        packet.setCmdList(cmdList);
        sendRequest(packet, parser);
        parser.getResponseData(fr);
        
        return fr;
	}
	
	private class FocusRequestPacket extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getRequestUrl();
		}
		
	}
	
	private class FocusResponseParser extends BaseResponseHandler<FocusResult> {

		@Override
		protected void parseResponse(FocusResult obj, String result) {
			try {
				JSONArray parent = new JSONArray(result);
				JSONObject root, res;
				int len = parent.length();
				int cmd;
				
				for (int i = 0; i < len && i < sentCommands.size(); ++i) {
					root = parent.getJSONObject(i);
					res = root.getJSONObject("res");
					cmd = root.getInt("i");
					
					// optInt makes a missing code count as 0, so such an entry is skipped. data is
					// read with getInt, which throws when it is missing or not numeric, ending the
					// parse after succeed is set but before ok.
					if (res.optInt("code") == 1) {
						if (cmd == 19) {
							obj.setSucceed(true);
							obj.setFocusState(res.getInt("data"));
						}
					}
				}
				// ok only says the whole reply parsed, even when no entry had code 1; whether the
				// request was accepted is carried by succeed.
				obj.setOk(true);
			} catch (JSONException e) {	
				e.printStackTrace();
			}
		}
		
	}
	
	public static class FocusResult extends ResultInfo {
		private boolean succeed;				//关注是否成功
		private int focusState;					//关注后当前状态
		
		public boolean isSucceed() {
			return succeed;
		}
		
		public void setSucceed(boolean isSucceed) {
			this.succeed = isSucceed;
		}

		public int getFocusState() {
			return focusState;
		}

		public void setFocusState(int focusState) {
			this.focusState = focusState;
		}
	}
}
