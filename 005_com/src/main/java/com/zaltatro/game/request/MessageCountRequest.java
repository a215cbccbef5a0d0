/*
 * Asks the game API for a new-message count with a single command-68 entry and reads the count
 * back into a MessageCountResponse. queryMessageCount builds the parameter table, records the
 * command code in sentCommands, and sends it through the NetworkClient singleton, with a
 * MessageCountRequestPackage supplying the URL and a MessageCountResponseHandler receiving the
 * result object. The handler is an inner class that reads the outer sentCommands, so the list's
 * size caps how many response entries are examined. Calls on the same instance keep appending to
 * that list.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.CommentReportResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息相关的request
 */
public class MessageCountRequest {
	
    /**
     * 记录了发送的命令码，主要是为了后面接收回来解析的对等
     */
	public ArrayList<Integer> sentCommands;
	
	public MessageCountRequest() {
		System.out.println(Hack.class);
		// Created empty here; each queryMessageCount call appends one code and nothing shown
		// removes them.
		sentCommands = new ArrayList<Integer>();
	}
	
	/**
     * 获取新消息数
     */
    public MessageCountResponse queryMessageCount() throws Exception {

        MessageCountRequestPackage requestPackage = new MessageCountRequestPackage();//实例化requestpackage
        ResponsePackage responsePackage = new MessageCountResponseHandler();//实例化responsepackage
        MessageCountResponse responseObj = new MessageCountResponse();//实例化返回对象
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();//构造请求参数的容器，此处只有一条请求
        Hashtable<String, Object> params = new Hashtable<String, Object>();//请求参数的集合
        params.put("i", 68);//增加请求命令码
        requestList.add(params);//加入请求参数
        sentCommands.add(68);//记录请求命令
        requestPackage.setRequestList(requestList);//设置请求参数
        NetworkClient.getInstance().request(requestPackage, responsePackage);//发起请求
        responsePackage.getResponseData(responseObj);//解析返回
        return responseObj;//返回解析完内容
    }
	
	/**
     * 定义新消息数返回的JavaBean类
     *
     */
    public static class MessageCountResponse extends CommentReportResponse{

    	/**
    	 * 新消息数
    	 */
		private int messageCount;

		public MessageCountResponse() {
			System.out.println(Hack.class);
		}

		public int getMessageCount() {
			return messageCount;
		}

		
		public void setMessageCount(int messageCount) {
			this.messageCount = messageCount;
		}
    }
    
	/**
     * 消息相关request的Package类
     *
     */
    private class MessageCountRequestPackage extends BatchRequest {

        private MessageCountRequestPackage() {
            System.out.println(Hack.class);
        }

        @Override
        public String getUrl() {
            return "https://gameapi.example/index.php";
        }
    }
    
    /**
     * 消息相关responsePackage类
     *
     */
    private class MessageCountResponseHandler extends BaseResponseHandler<MessageCountResponse> {

        private MessageCountResponseHandler() {
            System.out.println(Hack.class);
        }

        @Override
        protected void parseResponse(
        		MessageCountResponse outResponseObj,
                String responeJsonStr) {

            try {
                // The body is expected to be a JSON array whose element at index k answers the
                // k-th recorded command; each element carries the echoed code under "i" and a
                // "res" object holding "code" and "data".
                JSONArray respArray = new JSONArray(responeJsonStr);
                for (int index = 0, size = respArray.length();
                                index < size && index < sentCommands.size();
                                index++) {
                    JSONObject jsonObj = respArray.getJSONObject(index);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");

                    int cmd = jsonObj.getInt("i");
                    // Only a success code of 1 on a command-68 entry updates the count; other
                    // entries are skipped, so messageCount stays 0 if none match. Example:
                    // [{"i":68,"res":{"code":1,"data":{"type3":5}}}] sets messageCount to 5.
                    if (jsonRes.getInt("code") == 1 && cmd == 68) {
                        JSONObject respObj = jsonRes.getJSONObject("data");
                        if (respObj != null) {
                        	int messageNum = respObj.getInt("type3");
                            outResponseObj.setMessageCount(messageNum);
                       	}
                    }
                }
                // Success is set once the array has been walked without a JSONException, even if
                // no entry matched; a parse error jumps past this line and leaves the flag unset
                // by this method.
                outResponseObj.setSuccess(true);
            } catch (JSONException e) {
            	e.printStackTrace();
            } 
        }

    }
}
