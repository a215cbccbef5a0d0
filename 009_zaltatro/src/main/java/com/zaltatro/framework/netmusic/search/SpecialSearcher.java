/*
 * Performs a paged search for specials. searchSpecials sends a SpecialSearchRequest through the
 * shared NetworkClient, with a SpecialSearchResponseHandler that also listens for request state,
 * then has the handler parse the stored JSON body into a SearchClassificationResult. The handler
 * stamps the start and response times that become the result's search time. Parsed items are
 * grouped two to a row as SpecialItem pairs, and the first page also carries related info. Unlike
 * the song search, no error reports are sent; failures only mark the result unsuccessful.
 */
package com.zaltatro.framework.netmusic.search;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialItem;
import com.zaltatro.android.netmusic.search.SearchListBaseController;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.common.utils.ListUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.search.entity.SearchClassificationResult;
import com.zaltatro.framework.statistics.kpi.NetStatTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public  class SpecialSearcher {

	/**
	 * A request exception returns a failed result at once, and the finally block still sets its
	 * search time. Otherwise, parsing alone decides success.
	 */
	public  SearchClassificationResult searchSpecials(String keyword, int curpage, String source) {
		SpecialSearchRequest req = new SpecialSearchRequest(keyword, curpage);
		SpecialSearchResponseHandler resp = new SpecialSearchResponseHandler(curpage);
		SearchClassificationResult searchAlbumResponse = new SearchClassificationResult();

		NetworkClient client = NetworkClient.getInstance();
		try {
			client.setRequestStateListener((RequestStateListener) resp);
			client.request(req, resp);
		} catch (Exception e) {
			searchAlbumResponse.setSuccess(false);
			return searchAlbumResponse;
		} finally {
			// With no 200 or 206 code recorded, responseTime is still 0, so the end of the call is
			// taken as the response time.
			if (resp.responseTime == 0) {
				resp.responseTime = System.currentTimeMillis();
			}
			searchAlbumResponse.setSearchTime(resp.responseTime - resp.startTime);
		}
		resp.getResponseData(searchAlbumResponse);
		return searchAlbumResponse;
	}

	/**
	 * The page size is fixed at 20 and the keyword is URL-encoded as UTF-8. Unlike the song
	 * request, no platform or correction parameters are sent.
	 */
	public class SpecialSearchRequest extends RequestPackage implements NetworkClient.HttpRequestCallback {

		public SpecialSearchRequest(String keyword, int curpage) {
			this.params = new Hashtable(3);
			this.params.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
			this.params.put("pagesize", Integer.valueOf(20));
			this.params.put("page", java.lang.Integer.valueOf(curpage));
			this.params.put("sver", Integer.valueOf(2));
		}

		public String getRequestModuleName() {
			return "SearchSongRecommand";
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public HttpEntity getPostEntity() {
			return null;
		}

		@Override
		public RequestTag getConfigKey() {
			return CommonConstants.KEY_SEARCH_SPECIAL;
		}
	}

	/**
	 * Holds the body from onContentReceived until getResponseData parses it. The page number
	 * decides whether related info is added.
	 */
	public class SpecialSearchResponseHandler implements ResponsePackage<SearchClassificationResult>, RequestStateListener {

		private String responseText;
		private int page;
		public long startTime;
		public long responseTime;

		public SpecialSearchResponseHandler(int curpage) {
			page = curpage;
		}

		@Override
		public void getResponseData(SearchClassificationResult response) {
			if (response == null || TextUtils.isEmpty(responseText)) {
				response.setSuccess(false);
				return;
			}

			JSONObject root;
			// The first parse only checks that the status equals 1. A different status, a missing
			// key or bad JSON fails the result and stops parsing.
			try {
				root = new JSONObject(responseText);
				if (1 != root.getInt("status")) {
					response.setSuccess(false);
					return;
				} else {
					response.setSuccess(true);
				}
				if (root == null) {
					return;
				}
			} catch (Exception e1) {
				response.setSuccess(false);
				return;
			}
			
			// Exceptions past this point are printed and mark the result as failed if the parse
			// stops partway.
			try {
				long t1 = System.currentTimeMillis();
				
				// On the first page only, related info is parsed with an empty source and added
				// ahead of the classifications.
				if (page == 1) {
					response.getItems().addAll(SearchListBaseController.parseRelativeInfos(root,""));
				}
				
				ArrayList<SpecialItem[]> specials = new ArrayList<SpecialItem[]>(0);
				JSONObject subObject = null;
				
				subObject = root.getJSONObject("data");
				
				// data.total is required. info may be absent or null, which leaves an empty
				// classification list.
				int total = subObject.getInt("total");
				response.setTotalCount(total);
				
				if (!subObject.isNull("info")) {
					JSONArray gq = subObject.getJSONArray("info");
					final int length = gq.length();
					// items are shown two per row
					final int specialcount = ListUtil.getRowCount(length);

					// Row i reads items i*2 and i*2+1. Every key read must be present, or the
					// outer catch prints the error and fails the result.
					for (int i = 0; i < specialcount; i++) {
						SpecialItem[] specialItems = new SpecialItem[2];
						specialItems[0] = new SpecialItem();
						subObject = gq.getJSONObject(i * 2);
						specialItems[0].setSpecialId(subObject.getInt("specialid"));
						specialItems[0].setSpecialName(subObject.getString("specialname"));
						specialItems[0].setSingerName(subObject.getString("singername"));
						specialItems[0].setSquareImgUrl(subObject.getString("imgurl"));
						specialItems[0].setIntro(subObject.getString("intro"));

						String publishTime = subObject.getString("publishtime");
						specialItems[0].setPublishTime(publishTime);

						specialItems[0].setUserId(subObject.getInt("suid"));
						specialItems[0].setPlaylistId(subObject.getInt("slid"));
						specialItems[0].setPlayCount(subObject.getInt("playcount"));

						// When the second index reaches length, for example row 2 with 5 items,
						// the second slot is null and noMoreData is set, so the last row holds a
						// single item.
						if (i * 2 + 1 < length) {
							subObject = gq.getJSONObject(i * 2 + 1);
							specialItems[1] = new SpecialItem();
							specialItems[1].setSpecialId(subObject.getInt("specialid"));
							specialItems[1].setSpecialName(subObject.getString("specialname"));
							specialItems[1].setSingerName(subObject.getString("singername"));
							specialItems[1].setSquareImgUrl(subObject.getString("imgurl"));
							specialItems[1].setIntro(subObject.getString("intro"));

							publishTime = subObject.getString("publishtime");
							specialItems[1].setPublishTime(publishTime);

							specialItems[1].setUserId(subObject.getInt("suid"));
							specialItems[1].setPlaylistId(subObject.getInt("slid"));
							specialItems[1].setPlayCount(subObject.getInt("playcount"));
						} else {
							specialItems[1] = null;
							// 没有更多数据了
							response.setNoMoreData(true);
						}

						specials.add(specialItems);
					}
				}

				// Set whenever parsing gets this far, even with no info, so a successful result
				// holds a list rather than nothing.
				response.setClassifications(specials);
				
				long t2 = System.currentTimeMillis();
				LogUtil.debug("search", "数据解析：" + (t2 - t1));
			} catch (Exception e) {
				e.printStackTrace();
				response.setSuccess(false);
			}
		}

		@Override
		public void onContentReceived(byte[] data) {
			try {
				// Keeps the UTF-8 decoded body for getResponseData and dispatches NetStatTask code
				// 1; onContentError dispatches code 2.
				responseText = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			
			com.zaltatro.common.statistics.StatisticsManager.dispatch(new NetStatTask(KGCommonApplication.getContext(), 1));
		}

		@Override
		public com.zaltatro.common.net.response.ResponseMode getResponseMode() {
			return com.zaltatro.common.net.response.ResponseMode.NORMAL;
		}

		@Override
		public void onRequestStart() {
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onResponseCode(int respCode) {
			// Only 200 and 206 record responseTime. Other codes leave it at 0 for searchSpecials
			// to fill in.
			if (respCode == 200 || respCode == 206) {
				responseTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onConnected() {

		}

		@Override
		public void onReceiving() {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onHeaderError(int netException, String url, int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentError(int netException, String url, int statusCode, byte[] content) {
			com.zaltatro.common.statistics.StatisticsManager.dispatch(new NetStatTask(KGCommonApplication.getContext(), 2));
		}

	}

}
