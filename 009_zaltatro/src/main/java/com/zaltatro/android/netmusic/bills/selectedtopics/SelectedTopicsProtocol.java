/*
 * Fetches one page of selected topics over HTTP and parses the JSON reply. requestTopics fills a
 * SelectedTopicsRequest with page, pagesize and version parameters and runs it through the
 * NetworkClient singleton with a SelectedTopicsParser as the response package. The parser then
 * fills a new SelectedTopicsResponse from whatever bytes were last given to setData, so
 * getResponseData must come after the request has run. An exception during the request makes
 * requestTopics return null instead.
 */
package com.zaltatro.android.netmusic.bills.selectedtopics;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectedTopicsProtocol {
	public class SelectedTopicsParser implements
			ResponsePackage<SelectedTopicsResponse> {
		/**
		 * Raw body passed in through setData. It stays null if nothing was set, which
		 * parseResponse treats like an empty body.
		 */
		private byte[] data;

		public void setData(byte[] data) {
			this.data = data;
		}

		public ProtocolResult.ResponseModeValue getResponseType() {
			return ProtocolResult.ResponseModeValue.JSON;
		}

		public void onContentReceived(int netException, String url, int statusCode,
				byte[] content) {

		}

		public void onHeaderReceived(int netException, String url, int statusCode,
				Header[] headers) {

		}

		@Override
		public void getResponseData(SelectedTopicsResponse respObj) {
			parseResponse(respObj, data);
		}

		private boolean parseResponse(SelectedTopicsResponse respObj,
				byte[] data) {
			boolean result = false;
			// An empty or missing body leaves respObj untouched: success false, topics null,
			// totalCount 0.
			if (data == null || data.length == 0) {

			} else {
				String respStr;
				try {
					respStr = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					return result;
				}
				if (respObj != null && !TextUtils.isEmpty(respStr)) {
					ArrayList<SelectedTopicEntity> selectedTopicEntitys = new ArrayList<SelectedTopicEntity>();
					SelectedTopicEntity selectedTopicEntity;
					try {
						JSONObject jsonObj = new JSONObject(respStr);
						// Only a status of "1", in any letter case, counts as success. Any other
						// status sets success false, and a missing status throws and is caught
						// below.
						if (jsonObj.getString("status") != null)
							if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
								respObj.setSuccess(true);
								JSONObject jsonObjData = jsonObj
										.getJSONObject("data");
								JSONArray tagArray = jsonObjData
										.getJSONArray("info");
								// data.total is the count across all pages, which the fragment
								// compares with its adapter's count to decide whether to ask for
								// more.
								int recordCount = jsonObjData.getInt("total");
								respObj.setTotalCount(recordCount);
								if (tagArray != null) {
									int tagArrayLength = tagArray.length();
									for (int i = 0; i < tagArrayLength; i++) {
										selectedTopicEntity = new SelectedTopicEntity();
										JSONObject tagObject = tagArray
												.getJSONObject(i);
										// type, id, url, imgurl and title are required in every
										// entry, and a missing one throws and fails the whole
										// page; id is stored as the special id.
										int type = tagObject.getInt("type");
										int id = tagObject.getInt("id");
										String url = tagObject.getString("url");
										String imgurl = tagObject
												.getString("imgurl");
										String title = tagObject
												.getString("title");
										selectedTopicEntity.setSpecialId(id);
										selectedTopicEntity.setType(type);
										selectedTopicEntity.setUrl(url);
										selectedTopicEntity.setImageUrl(imgurl);
										selectedTopicEntity.setTitle(title);
										// extra is optional, but when present all seven of its
										// fields are required. Without it, name, singer name,
										// intro and publish time stay null and the three ids stay
										// 0.
										if (!tagObject.isNull("extra")) {
											JSONObject extra = tagObject
													.getJSONObject("extra");
											String name = extra
													.getString("name");
											String singername = extra
													.getString("singername");
											int singerid = extra
													.getInt("singerid");
											String intro = extra
													.getString("intro");
											String publishtime = extra
													.getString("publishtime");
											int suid = extra.getInt("suid");
											int slid = extra.getInt("slid");
											selectedTopicEntity.setName(name);
											selectedTopicEntity
													.setSingerName(singername);
											selectedTopicEntity
													.setSingerId(singerid);
											selectedTopicEntity.setIntro(intro);
											selectedTopicEntity
													.setPublishTime(publishtime);
											selectedTopicEntity.setSuid(suid);
											selectedTopicEntity.setSlid(slid);
										}
										selectedTopicEntitys
												.add(selectedTopicEntity);
									}
									// Topics are set only after every entry has parsed, so one bad
									// entry leaves respObj with no topics and not successful,
									// although totalCount may already be set.
									respObj.setTopics(selectedTopicEntitys);
									result = true;
								}

							} else
								respObj.setSuccess(false);
					} catch (Exception e) {
						// Any JSON error ends here, leaving success false and returning false.
						respObj.setSuccess(false);
						return result;
					}

				}
			}
			return result;
		}

	}

	public class SelectedTopicsRequest extends RequestPackage implements
			NetworkClient.HttpRequestCallback {
		/**
		 * A GET request carries no body; the page parameters go in through setParams instead.
		 */
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		public String getRequestType() {
			return "GET";
		}

		public String getRequestModuleName() {
			return "SelectedTopics";
		}

		public RequestTag getConfigKey() {
			return AppConfigKeys.SELECTED_TOPICS_URL;
		}

	}

	public SelectedTopicsProtocol() {

	}

	public SelectedTopicsResponse requestTopics(int page, int pageSize) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		SelectedTopicsRequest req = new SelectedTopicsRequest();
		ResponsePackage<SelectedTopicsResponse> resp = new SelectedTopicsParser();
		new ArrayList<Object>();
		params.put("page", Integer.valueOf(page));
		params.put("pagesize", Integer.valueOf(pageSize));
		params.put("version", NetworkUtils.getAppVersion(KGCommonApplication.getContext()));
		req.setParams(params);
		NetworkClient kc = null;
		SelectedTopicsResponse songResp = new SelectedTopicsResponse();
		// Any exception in getting or running the client returns null, which loadPage treats as a
		// failed page.
		try {
			kc = NetworkClient.getInstance();
			kc.request(req, resp);
		} catch (Exception e) {
			return null;
		}
		// Reached even when the body was empty or could not be parsed, so the caller gets a
		// non-null response holding its defaults.
		resp.getResponseData(songResp);
		return songResp;
	}

}
