/*
 * Fetches the ranking lists under a parent id from the server and turns the JSON reply into
 * RankingInfo entries. loadRankings sends a GET through the shared NetworkClient with a handler
 * whose setContext keeps the body as text. It then has the handler parse that body into the
 * loader's rankings field and returns the list only when the reply's status is 1. Request failures
 * and other statuses are reported through a NetworkStatisticsTask and yield null. The timing of
 * the last successful request stays available through getClient.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.request;

import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.statistics.network.NetworkErrorType;
import com.zaltatro.framework.statistics.network.NetworkStatisticsTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListLoader {

    private ArrayList<RankingInfo> rankings;
	private Context context;
	/**
	 * Set only after a request succeeds, so after a failure getClient still returns the previous
	 * request's timing, or null before any success.
	 */
	private RequestTiming client;
	
	public RankingListLoader(Context context) {
		this.context = context;
		rankings = new ArrayList<RankingInfo>();
	}
	
	public ArrayList<RankingInfo> loadRankings(final int parentId) {
		Hashtable<String, Object> params = new Hashtable<String, Object>(0);
		params.put("plat", NetworkUtils.getPlatform(context));
		params.put("withsong", 1);
		params.put("showtype", 2);
		params.put("parentid", parentId);
		params.put("apiver", 2);
		RankingListRequest req = new RankingListRequest();
		// Receives only the reply's status; the parsed entries go into the rankings field, not
		// into this object.
		RankingInfo response = new RankingInfo();
		RankingListResponseHandler resp = new RankingListResponseHandler();
        req.setParams(params);
        NetworkStatisticsTask sender = new NetworkStatisticsTask(context);
        try {
        	NetworkClient httpClient = NetworkClient.getInstance();// Get an
        						 // instance anyway.
            
        	httpClient.request(req, resp);
        	LogUtil.debug("jdoe", "手机示例乐库");
        	
        	client = httpClient.getRequestTiming();
		} catch (Exception e) {
			// A thrown request is reported with the exception's error code and text as JSON, and
			// the caller gets null.
			sender.setErrorType(NetworkErrorType.REQUEST_ERROR);
			JSONObject json = new JSONObject();
            try {
				json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				json.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
            sender.setErrorContent(json.toString());
            sender.setDelayInfo(sender.getDelayInfo().update(null));
            sender.send();
			return null;
		}
		
		// Each call fills a fresh list, so results returned earlier are left untouched.
		rankings = new ArrayList<RankingInfo>();
		// parseRankings appends to the outer rankings field, so the fresh list must be in place
		// before it runs.
		resp.parseRankings(response);
		// Any status other than 1 is reported with the raw reply text as a data error, even if
		// some entries were parsed.
		if (response.getStatus() == 1) {
			return rankings;
		}
		
		
        sender.setErrorType(NetworkErrorType.DATA_ERROR);
        sender.setErrorContent(resp.getResponseText());
        sender.setDelayInfo(sender.getDelayInfo().update(null));
        sender.send();
		return null;
	}

	public RequestTiming getClient() {
		return client;
	}

	class RankingListRequest extends RequestPackage implements ConfigKeyProvider {

        RankingListRequest() {
        }
        
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
        	return "RankingList";
        }
        
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RANKING_LIST;
        }
    }
	
	/**
	 * Collects the raw body through setContext and turns it into entries with parseRankings; its
	 * exception callbacks do nothing.
	 */
	class RankingListResponseHandler implements ResponsePackage<RankingInfo> {
		private String responseText;

		RankingListResponseHandler() {
		}

		@Override
        public void getResponseData(Object t) {
            parseRankings((RankingInfo) t);
        }
		
		public String getResponseText() {
			return responseText;
		}
		
		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		@Override
		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentException(int netException, String url, int statusCode, byte[] content) {
			
		}
		
		public void parseRankings(RankingInfo t) {
			if (!TextUtils.isEmpty(responseText)) {
	        	JSONObject mainJsonObject;
				try {
					mainJsonObject = new JSONObject(responseText);
					int status = mainJsonObject.getInt("status");
					t.setStatus(status);
					if (status != 0) {
						// 如果当前的status不为0，说明服务器的返回数据能用，服务器是正常状态
						JSONObject dataObject = mainJsonObject.getJSONObject("data");
						JSONArray infoArray = dataObject.getJSONArray("info");
						int length = infoArray.length();
						if (length > 0) {
							for (int i = 0; i < length; i++) {
								JSONObject json;
								try {
									// An element that is not a JSON object is skipped rather than
									// ending the loop.
									json = infoArray.getJSONObject(i);
								} catch (Exception e) {
									continue;
								}
								RankingInfo rankingListEntity = new RankingInfo();
								// 子元素也包含额外的排行榜榜单
								if (json.has("rankid")) {
									// Entries without rankid are dropped. For entries that have
									// it, a missing required key such as rankname or intro throws
									// out to the outer catch, which ends the whole loop and keeps
									// only the entries added before it.
									rankingListEntity.setRankId(json.getInt("rankid"));
									rankingListEntity.setRankName(json.getString("rankname"));
									rankingListEntity.setCustomType(json.getInt("custom_type"));
									// update_frequency and isvol are optional, defaulting to an
									// empty string and 0.
									rankingListEntity.setUpdateFrequency(json.optString("update_frequency", ""));
									rankingListEntity.setRankType(json.getInt("ranktype"));
									rankingListEntity.setDescription(json.getString("intro"));
									rankingListEntity.setListImageUrl(json.getString("imgurl"));
									rankingListEntity.setDetailImageUrl(json.getString("banner7url"));
									rankingListEntity.setDependType(7);
									rankingListEntity.setIsVol(json.optInt("isvol"));
									JSONArray labelsArray = json.getJSONArray("songinfo");
									int labelslength = labelsArray.length();
									if (labelslength > 0) {
										for (int j = 0; j < labelslength; j++) {
											JSONObject labelObject = labelsArray.getJSONObject(j);
											rankingListEntity.getLabels().add(labelObject.getString("songname"));
										}
									}
									// The parent id, child flag and child names sit in their own
									// try, so a missing key here only cuts this part short and the
									// entry is still added. E.g. with id present but haschildren
									// absent, parentId is set and no child names are added.
									try {
										rankingListEntity.setParentId(json.getInt("id"));
										rankingListEntity.setHasChild(json.getInt("haschildren"));
                                        JSONArray extrasArray = json.getJSONArray("children");
                                        if (extrasArray != null && extrasArray.length() > 0) {
                                            for (int k = 0; k < extrasArray.length(); k++) {
                                                JSONObject extraJsonObject = extrasArray.getJSONObject(k);
                                                rankingListEntity.getExtraItems().add(
                                                        extraJsonObject.getString("rankname"));
                                            }
                                        }
									} catch (JSONException e) {
									}
									rankings.add(rankingListEntity);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        
	        }
		}

		@Override
        public void setContext(byte[] buffer) {
            // An empty or null buffer leaves responseText as it was, which is null on a new
            // handler, and parseRankings then does nothing.
            if (buffer != null && buffer.length > 0) {
                try {
                    responseText = new String(buffer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
	}
}
