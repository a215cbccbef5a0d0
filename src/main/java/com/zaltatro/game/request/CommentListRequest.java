/*
 * Fetches a page of player comments for a circle with command 61 and splits the reply into a list
 * of CommentInfo entries and one CommentGroupInfo. queryComments stores the caller's position on
 * the response before sending. It puts the circle id, reply id and last id into the parameter
 * table, records 61 in sentCommands, and sends through the NetworkClient singleton with a
 * CommentListRequestPackage for the URL. CommentListResponseHandler, an inner class, reads the
 * enclosing sentCommands to bound how many response entries it examines, and writes the parsed
 * results into the same response object.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.entity.CommentGroupInfo;
import com.zaltatro.game.entity.CommentInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家点评request
 */
public class CommentListRequest {

    private ArrayList<Integer> sentCommands;

    public CommentListRequest() {
    	System.out.println(Hack.class);
    	sentCommands = new ArrayList<Integer>();
    }

    public CommentListResponse queryComments(int position, long circle, long replyid, long lastid) throws Exception {
        CommentListRequestPackage requestPackage = new CommentListRequestPackage();
        ResponsePackage responsePackage = new CommentListResponseHandler();
        CommentListResponse responseObj = new CommentListResponse();
        // position is not among the request parameters; it is copied onto the response unchanged
        // and returned with it.
        responseObj.setPosition(position);
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 61);
        // The circle argument goes out under the key "id", while replyid and lastid keep their own
        // names.
        params.put("id", circle);
        params.put("replyid", replyid);
        params.put("lastid", lastid);
        requestList.add(params);
        sentCommands.add(61);
        requestPackage.setCmdList(requestList);
        NetworkClient.getInstance().request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    public static class CommentListResponse extends ResultInfo {

        /**
         * 点评列表
         */
        private ArrayList<CommentInfo> comments;
        private CommentGroupInfo groupInfo;
        /**
         * Set by queryComments before the request is sent, never by the parser.
         */
        private int position;

        public CommentListResponse() {
            System.out.println(Hack.class);
        }

        /**
         * @return the groupInfo
         */
        public CommentGroupInfo getGroupInfo() {
            return groupInfo;
        }

        /**
         * @param commentGroupInfo
         *            the commentGroupInfo to set
         */
        public void setGroupInfo(CommentGroupInfo commentGroupInfo) {
            this.groupInfo = commentGroupInfo;
        }

		public ArrayList<CommentInfo> getComments() {
			return comments;
		}

		public void setComments(ArrayList<CommentInfo> commentInfos) {
			this.comments = commentInfos;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

    }

    private class CommentListResponseHandler extends BaseResponseHandler<CommentListResponse> {

        private CommentListResponseHandler() {
            System.out.println(Hack.class);
        }

        @Override
        protected void parseResponse(CommentListResponse responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                for (int i = 0, size = respArray.length(); i < size
                                && i < sentCommands.size(); i++) {
                    // Response entries are walked in step with sentCommands, stopping at the
                    // shorter of the two.
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    /* 匹配命令id，跟错误码 */
                    int cmd = jsonObj.getInt("i");
                    // An entry is used only when code is 1, the command is 61 and data is not
                    // null; otherwise comments and groupInfo keep their prior values, which are
                    // null on a fresh response.
                    if (jsonRes.getInt("code") == 1 && cmd == 61
                                    && !jsonRes.isNull("data")) {
                        // Both holders are created before data is read, so a matching entry always
                        // ends with a non-null list and group unless parsing throws.
                        ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
                        CommentGroupInfo group = new CommentGroupInfo();
                        JSONObject jsonData = jsonRes.getJSONObject("data");
                        if (jsonData != null) {
                        	// replyinfo supplies the individual comments and replylist the group
                        	// summary; both are read from the same data object.
                        	JSONArray replyinfo = jsonData.getJSONArray("replyinfo");
                        	JSONObject replylist = jsonData.getJSONObject("replylist");
                        	if (replyinfo != null) {
	                        	for (int j = 0, num = replyinfo.length(); j < num; j++) {
	                        		JSONObject json = replyinfo.getJSONObject(j);
	                                CommentInfo info = new CommentInfo();
	                                // The object built on the previous line is replaced by what
	                                // parseJson returns.
	                                info = CommentInfo.parseJson(json);
	                                comments.add(info);
	                            }
                        	}
                        	if (replylist != null) {
                        		group = CommentGroupInfo.fromJson(replylist);
                        	}
                        }
                        /* 回填comments和groupInfo对象 */
                        responseObj.setComments(comments);
                        responseObj.setGroupInfo(group);
                    }
                }
                // ok is set after the loop whether or not an entry matched; only a JSONException
                // skips it.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点评相关requestPackage类
     *
     */
    private class CommentListRequestPackage extends BatchRequest {

        private CommentListRequestPackage() {
            System.out.println(Hack.class);
        }

        @Override
        public String getUrl() {
            return "https://gameapi.example/index.php";
        }
    }

}
