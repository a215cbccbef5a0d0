/*
 * Sends one comment-detail command, carrying a comment id, a reply id and content, as a POST batch
 * to the API URL. It parses the reply into a status, the comment itself and its reply group.
 * requestCommentDetail records the command number in cmds, sends through CommentDetailHttpRequest
 * and fills a CommentDetailResponse through CommentDetailResponseHandler. The HTTP request class
 * overrides the method, body, headers and query string that a plain batch would use.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.entity.CommentInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailRequest extends BaseRequest {

	/**
	 * Command numbers sent, appended once per call. The handler reads no more reply entries than
	 * this list holds, but it takes each entry's command from that entry's own i field.
	 */
	private ArrayList<Integer> cmds;

	public CommentDetailRequest() {
		cmds = new ArrayList<Integer>();
	}

	public static class CommentDetailResponse extends ResultInfo {

		private CommentGroup replyGroup;

		private CommentInfo commentInfo;

		/**
		 * Stays 0 unless the reply carries a non-null status.
		 */
		private int status;

		public CommentGroup getReplyGroup() {
			return replyGroup;
		}

		public void setReplyGroup(CommentGroup commentGroupInfo) {
			this.replyGroup = commentGroupInfo;
		}

		public CommentInfo getCommentInfo() {
			return commentInfo;
		}

		public void setCommentInfo(CommentInfo commentInfo) {
			this.commentInfo = commentInfo;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	public CommentDetailResponse requestCommentDetail(long id, long replyid,
			String content) throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("i", 51);
		cmd.put("id", id);
		cmd.put("replyid", replyid);
		cmd.put("content", content);
		cmdList.add(cmd);
		cmds.add(51);

		CommentDetailHttpRequest requestPackage = new CommentDetailHttpRequest();
		ResponsePackage responsePackage = new CommentDetailResponseHandler();
		CommentDetailResponse responseObj = new CommentDetailResponse();
		requestPackage.setCmdList(cmdList);
		sendRequest(requestPackage, responsePackage);
		// Called after sendRequest has run with this same handler; exceptions from either call
		// reach the caller.
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	private class CommentDetailHttpRequest extends BatchRequest {

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			StringEntity postData = null;
			try {
				// The body is the parameter string produced by the base class, not the fixed route
				// returned by this class's own getGetRequestParams. If the entity cannot be built,
				// the exception is printed and null is returned as the body.
				postData = new StringEntity(super.getGetRequestParams());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return postData;
		}

		@Override
		public String getGetRequestParams() {
			// Fixed route string. Anything that calls this method gets this route, while the body
			// above still uses the base class value.
			return "?r=GameCenter/index";
		}

		@Override
		public Header[] getHttpHeaders() {
			// Declares the form-encoded type that matches the body built in getPostRequestEntity.
			Header[] hs = { new BasicHeader("Content-Type",
					"application/x-www-form-urlencoded") };
			return hs;
		}

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}

	private class CommentDetailResponseHandler extends
			BaseResponseHandler<CommentDetailResponse> {

		@Override
		protected void parseResponse(CommentDetailResponse responseObj,
				String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size; i++) {
					if (i >= cmds.size()) {
						break;
					}

					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					int command = jsonObj.getInt("i");
					if (jsonRes.getInt("code") == 1) {
						// A successful entry with null or missing data is skipped before ok is
						// set, so ok becomes true only for a code-1 entry that has data.
						if (jsonRes.isNull("data")) {
							continue;
						}
						if (command == 51) {
							JSONObject data = jsonRes.getJSONObject("data");
							// Status, commentinfo and replylist are each read only when present
							// and non-null, so an absent part leaves the matching field at its
							// default.
							if (!data.isNull("status")) {
								responseObj.setStatus(data.getInt("status"));
							}
							if (!data.isNull("commentinfo")) {
								JSONObject json = data
										.getJSONObject("commentinfo");
								CommentInfo commentInfo = CommentInfo
										.parseJson(json);

								responseObj.setCommentInfo(commentInfo);
							}
							if (!data.isNull("replylist")) {
								// optJSONObject returns null when replylist is not an object, for
								// example an array, so that case is skipped instead of throwing.
								JSONObject replylist = data
										.optJSONObject("replylist");
								if (replylist != null) {
									CommentGroup replyGroup = CommentGroup
											.fromJson(replylist);
									responseObj.setReplyGroup(replyGroup);
								}

							}
						}

						responseObj.setOk(true);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
