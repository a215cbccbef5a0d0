/*
 * Loads one page of comment groups and their comments for an item. On the first page it asks for
 * hot groups and newest groups in one batch; on later pages it asks only for newest groups.
 * fetchCommentGroups builds one or two command entries (64 for hot, 60 for new), records their ids
 * in cmdIds, sends them through a CommentGroupRequest and lets a CommentGroupParser fill a
 * CommentGroupPage. The parser merges the comments and groups from every entry into single lists.
 * It also records how many groups each command returned, so callers can split the merged list.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.entity.CommentInfo;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentGroupApi extends BaseRequest {
    private ArrayList<Integer> cmdIds;

    /**
     * A result page holding the comments and groups merged across commands, plus a group count for
     * each command; every field keeps its default if parsing stops early.
     */
    public static class CommentGroupPage extends ResultInfo {
        private ArrayList<CommentInfo> comments;
        private ArrayList<CommentGroup> commentGroups;
        private int hotGroupCount;
        private int newGroupCount;

        public ArrayList<CommentGroup> getCommentGroups() {
            return commentGroups;
        }

        public void setCommentGroups(ArrayList<CommentGroup> commentGroupInfos) {
            commentGroups = commentGroupInfos;
        }

        public ArrayList<CommentInfo> getComments() {
            return comments;
        }

        public void setComments(ArrayList<CommentInfo> commentInfos) {
            comments = commentInfos;
        }

        public int getHotGroupCount() {
            return hotGroupCount;
        }

        public void setHotGroupCount(int hotGroupCount) {
            this.hotGroupCount = hotGroupCount;
        }

        public int getNewGroupCount() {
            return newGroupCount;
        }

        public void setNewGroupCount(int newGroupCount) {
            this.newGroupCount = newGroupCount;
        }
    }

    public CommentGroupApi() {
        cmdIds = new ArrayList<Integer>();
    }

    /**
     * A replyId of 0 marks the first page; pageSize is sent unchanged with each command.
     */
    public CommentGroupPage fetchCommentGroups(long id, long replyId, int pageSize) throws Exception {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        // hot groups are only requested for the first page
        if (replyId == 0) {
            Hashtable<String, Object> hotGroupRequestParams = new Hashtable<String, Object>();
            hotGroupRequestParams.put("i", 64);
            hotGroupRequestParams.put("id", id);
            hotGroupRequestParams.put("replyid", replyId);
            hotGroupRequestParams.put("pageSize", pageSize);
            hotGroupRequestParams.put("type", 1);
            // Added before the newest-groups entry, so on the first page the batch is [64, 60].
            requestList.add(hotGroupRequestParams);
            cmdIds.add(64);

        }

        Hashtable<String, Object> newGroupRequestParams = new Hashtable<String, Object>();
        newGroupRequestParams.put("i", 60);
        newGroupRequestParams.put("id", id);
        newGroupRequestParams.put("replyid", replyId);
        newGroupRequestParams.put("pageSize", pageSize);
        newGroupRequestParams.put("type", 0);
        requestList.add(newGroupRequestParams);
        // cmdIds now ends with [64, 60] or [60], and its size caps how many entries the parser
        // reads.
        cmdIds.add(60);

        CommentGroupRequest request = new CommentGroupRequest();
        ResponsePackage handler = new CommentGroupParser();
        CommentGroupPage result = new CommentGroupPage();

        request.setCmdList(requestList);
        sendRequest(request, handler);
        handler.getResponseData(result);

        return result;
    }

    private class CommentGroupRequest extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * Non-static, so it can read the enclosing instance's cmdIds.
     */
    private class CommentGroupParser extends BaseResponseHandler<CommentGroupPage> {

        @Override
        protected void parseResponse(CommentGroupPage responseObj, String responseJson) {

            try {
                JSONArray jsonArray = new JSONArray(responseJson);
                int cmd = 0;
                ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
                ArrayList<CommentGroup> commentGroups = new ArrayList<CommentGroup>();
                int hotCommentGroupCount = 0, newCommentGroupCount = 0;

                // Reads min(response length, cmdIds size) entries, in the order the response lists
                // them.
                for (int i = 0, count = jsonArray.length(); i < count && i < cmdIds.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObject.getJSONObject("res");
                    cmd = jsonObject.getInt("i");

                    // any failed command discards the whole response
                    if (jsonRes.getInt("code") != 1) {
                        return;
                    }

                    // A null data field skips the entry without failing the page.
                    if (!jsonRes.isNull("data")) {
                        JSONObject jsonData = jsonRes.getJSONObject("data");
                        if (jsonData != null) {
                            // Both arrays are fetched before either is used, so a data object
                            // lacking one of them throws JSONException and the page stays
                            // unfilled.
                            JSONArray commentArray = jsonData.getJSONArray("replyinfo");
                            JSONArray groupArray = jsonData.getJSONArray("replylist");

                            if (commentArray != null) {
                                int iSize = commentArray.length();
                                for (int j = 0; j < iSize; j++) {
                                    comments.add(CommentInfo.parseJson(commentArray.getJSONObject(j)));
                                }
                            }
                            if (groupArray != null) {
                                int iSize = groupArray.length();
                                for (int j = 0; j < iSize; j++) {
                                    // Groups are appended, not replaced: with 3 hot groups
                                    // followed by 10 new groups in the response, indices 0-2 hold
                                    // the hot groups and 3-12 the new ones.
                                    commentGroups.add(CommentGroup.fromJson(groupArray.getJSONObject(j)));
                                }

                                // The count is chosen by the command id echoed in the entry, not
                                // by its position; an entry with any other id adds its groups but
                                // to neither count.
                                if (cmd == 64) {
                                    hotCommentGroupCount = iSize;
                                } else if (cmd == 60) {
                                    newCommentGroupCount = iSize;
                                }

                            }
                        }
                    }
                }
                // These setters run only after every entry has passed, so a response with any
                // failed entry never exposes a partial page.
                responseObj.setComments(comments);
                responseObj.setCommentGroups(commentGroups);
                responseObj.setHotGroupCount(hotCommentGroupCount);
                responseObj.setNewGroupCount(newCommentGroupCount);
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
