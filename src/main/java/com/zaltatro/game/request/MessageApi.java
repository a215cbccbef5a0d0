/*
 * Fetches system and private messages with one batch command, 1401, sent to the shared API URL.
 * loadMessages passes two caller-supplied timestamps plus a play_mod_time value taken from
 * UserEnvironment. It records the command code in requestCodes and lets MessageListHandler fill a
 * MessageListResult. The handler splits the reply's data object into a type1 list, stored as
 * system messages, and a type2 list, stored as private messages. Send failures propagate to the
 * caller, while JSON errors are caught and leave ok unset.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.MessageInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageApi extends BaseRequest {
	
	/**
	 * Bounds how many reply entries MessageListHandler reads; loadMessages appends one code per
	 * call.
	 */
	private ArrayList<Integer> requestCodes;
	
    
	public MessageApi(){
		requestCodes = new ArrayList<Integer>();
	}
	
    public MessageListResult loadMessages(long sysMsgTime,long myMsgTime) throws Exception {

        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        // ---- Message Info 获取 数据对象的申请 ----
        Hashtable<String, Object> params;
        params = new Hashtable<String, Object>();
        params.put("i", 1401);
        // Both times are sent as decimal strings, for example 1700 becomes "1700", while
        // play_mod_time goes in as the value UserEnvironment.getLong returns.
        params.put("sysMsgTime", ""+sysMsgTime);
        params.put("myMsgTime", ""+myMsgTime);
        params.put("play_mod_time", UserEnvironment.getInstance().getLong(40002,0L));
        requestList.add(params);
        requestCodes.add(1401);

        // ------- 请求数据 和 返回数据结果封装 ----------------
        MessageListRequest requestPackage;
        ResponsePackage responsePackage;
        MessageListResult responseObj;
        
        requestPackage = new MessageListRequest();
        responsePackage = new MessageListHandler();
        responseObj = new MessageListResult();

        requestPackage.setCmdList(requestList);
        sendRequest(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);

        return responseObj;
    }


    private class MessageListRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }

    }
    
    private class MessageListHandler extends BaseResponseHandler<MessageListResult> {
        
        @Override
        protected void parseResponse(MessageListResult responseObj, String jsonStr) {
            
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                for(int i = 0;i< size && i < requestCodes.size();i++){
                    JSONObject jsonObj = respArray.getJSONObject(i);
                        JSONObject jsonRes = jsonObj.getJSONObject("res");
                        int cmd = jsonObj.getInt("i");
                        // getInt throws when code is missing, which ends the loop and skips setOk.
                        // A present code other than 1 only skips this entry.
                        if(jsonRes.getInt("code")!=1){
                            continue;
                        }
                        
                        // Only entries whose echoed i is 1401 are read; all others are passed
                        // over.
                        if(cmd == 1401) {
                            JSONObject object = jsonRes.getJSONObject("data");
                            if(object != null) {
                                
                                // type1 fills the system messages and type2 fills the private
                                // messages. Each is optional and handled on its own, so one list
                                // can be set while the other stays null.
                                if(!object.isNull("type1")) {
                                    JSONArray arrayPublic = object.getJSONArray("type1");
                                    // An empty array leaves the list null instead of storing an
                                    // empty list.
                                    if(arrayPublic!=null && arrayPublic.length() > 0 ){
                                        ArrayList<MessageInfo> publicMsgList =new ArrayList<MessageInfo>();
                                        for(int j = 0;j<arrayPublic.length();j++) {
                                            // Entries for which MessageInfo.fromJson returns null
                                            // are dropped. For example, type1 [a, b] with
                                            // fromJson(b) returning null yields a one-item list.
                                            MessageInfo info = MessageInfo.fromJson(arrayPublic.getJSONObject(j));
                                            if(info!=null){
                                                publicMsgList.add(info);
                                            }
                                        }
                                        responseObj.setSystemMessages(publicMsgList);
                                    }
                                }
                                
                                if(!object.isNull("type2")) {
                                    JSONArray arrayPrivate = object.getJSONArray("type2");
                                    if(arrayPrivate!=null&&arrayPrivate.length()>0){
                                        ArrayList<MessageInfo> privateMsgList = new ArrayList<MessageInfo>();
                                        for(int j = 0;j<arrayPrivate.length();j++) {
                                            MessageInfo info = MessageInfo.fromJson(arrayPrivate.getJSONObject(j));
                                            if(info != null) {
                                                privateMsgList.add(info);
                                            }
                                        }
                                        
                                        responseObj.setPrivateMessages(privateMsgList);
                                    }
                                }
                            }
                        }
                }
                // Set after the loop whether or not any entry had code 1, so ok alone does not
                // mean that messages came back.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    
    
    /**
     * Each list is null when its section was absent or empty, or when the entry did not return
     * code 1.
     */
    public static class MessageListResult extends ResultInfo {

        private ArrayList<MessageInfo> privateMessages;
        
        private ArrayList<MessageInfo> systemMessages;

        public ArrayList<MessageInfo> getPrivateMessages() {
            return privateMessages;
        }

        public void setPrivateMessages(ArrayList<MessageInfo> privateMessages) {
            this.privateMessages = privateMessages;
        }

        public ArrayList<MessageInfo> getSystemMessages() {
            return systemMessages;
        }

        public void setSystemMessages(ArrayList<MessageInfo> systemMessages) {
            this.systemMessages = systemMessages;
        }

    }
}
