/*
 * Asks the game API to delete one comment by id and reports whether the server confirmed it.
 * requestDeleteComment sends a single signed command as a batch. The inner parser shares
 * commandIds with it and sets the result's ok flag from the reply codes.
 */
package com.zaltatro.game.request;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCommentRequest extends com.zaltatro.game.base.BaseRequest {
  private ArrayList<Integer> commandIds;

  public DeleteCommentRequest() {
    this.commandIds = new ArrayList();
  }

  public com.zaltatro.game.base.ResultInfo requestDeleteComment(long commentId)
    throws Exception {
    ArrayList requestList = new ArrayList();
    Hashtable list = new Hashtable();
    list.put("i", Integer.valueOf(50));
    list.put("id", Long.valueOf(commentId));
    // This sign hashes the current user id taken from UserEnvironment, the comment id and the
    // secret key, joined as text and lowercased; the user id is not sent as its own field.
    list.put("sign", com.zaltatro.common.utils.CodecUtil.hash(String.valueOf(com.zaltatro.common.environment.UserEnvironment.getUserId()) + String.valueOf(commentId) + com.zaltatro.game.util.GameUtils.getSecretKey()).toLowerCase());
    requestList.add(list);
    commandIds.add(Integer.valueOf(50));

    DeleteCommentUrlRequest requestPackage = new DeleteCommentUrlRequest();
    com.zaltatro.common.network.protocol.ResponsePackage responsePackage = new DeleteCommentResponseParser();
    com.zaltatro.game.base.ResultInfo responseObj = new com.zaltatro.game.base.ResultInfo();
    requestPackage.setCmdList(requestList);
    sendRequest(requestPackage, responsePackage);
    responsePackage.getResponseData(responseObj);
    return responseObj;
  }

  private class DeleteCommentResponseParser extends com.zaltatro.game.base.BaseResponseHandler<com.zaltatro.game.base.ResultInfo> {
    private DeleteCommentResponseParser() {
    }
    @Override
    protected void parseResponse(com.zaltatro.game.base.ResultInfo response, String responseString) {
      try { JSONArray rspArray = new JSONArray(responseString);
        int count = rspArray.length();
        boolean deleted = false;
        // Reads at most as many reply entries as there are recorded command ids.
        for (int i = 0; (i < count) && (i < commandIds.size()); i++) {
          JSONObject actionJson = rspArray.getJSONObject(i);
          JSONObject responseJson = actionJson.getJSONObject("res");
          int command = actionJson.getInt("i");
          int code = responseJson.getInt("code");
          // OR-accumulated, so one successful entry for command 50 is enough, and later failing
          // entries do not clear it.
          deleted |= (code == 1) && (command == 50);
          if ((code == 1) && (!responseJson.isNull("data")) && (command == 50)) {
            // the data of a successful delete is not read
          }
        }
        // Set only when the delete command came back with a success code.
        response.setOk(deleted);
      }
      catch (JSONException e) {
        // A parse failure skips setOk(deleted) entirely.
        e.printStackTrace(); }
    }
  }

  private class DeleteCommentUrlRequest extends com.zaltatro.game.base.BatchRequest {
    private DeleteCommentUrlRequest() {
    }

    @Override
    public String getUrl() {
      return com.zaltatro.game.core.ApiUrls.getApiUrl();
    }
  }
}
