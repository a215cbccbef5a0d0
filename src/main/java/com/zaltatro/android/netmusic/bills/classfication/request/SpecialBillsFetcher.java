/*
 * Loads one page of songs for a special list or an album and turns the JSON reply into KGSong
 * objects inside a SongListResult. fetchSpecialBills stores the list type in a field, which
 * SpecialBillsRequest reads to choose its config key. It fills the id, paging, version and
 * platform parameters and runs the request on the shared NetworkClient, with SpecialBillsResponse
 * also registered as the request-state listener. The response object keeps the body text from
 * setContext, times the request through onRequest, onResponse and onStop, and posts result and
 * duration tasks to StatisticsManager. parse then fills the result and sets total to -1 on any
 * JSON error, which fetchSpecialBills turns into a thrown Exception.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.entity.SongListResult;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.statistics.kpi.RequestResultTask;
import com.zaltatro.framework.statistics.kpi.RequestDurationTask;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取歌单内的歌曲
 */
public class SpecialBillsFetcher {
	/**
	 * Created once per fetcher. Every parse appends to this same list and hands it to the result,
	 * so songs from earlier calls on the same fetcher remain in it.
	 */
	private ArrayList<KGSong> songs;
	/**
	 * Set at the start of each fetch and read later by SpecialBillsRequest.getConfigKey, so it
	 * must be assigned before the request is sent.
	 */
	private BillsType type;

	public enum BillsType{
		special,album
	}
	private Context context;
	private RequestTiming response = null;
	public SpecialBillsFetcher(Context context) {
		this.context = context;
		this.songs = new ArrayList<KGSong>();
	}

	public SongListResult fetchSpecialBills(BillsType type,int id, int pageSize,
			int page, String songSource,String sourceType) throws Exception {
		this.type=type;
		Hashtable<String, Object> params = new Hashtable<String, Object>();

		// Only one of specialid or albumid is sent, matching the type that also picks ALBUM_DETAIL
		// or SPECIAL_DETAIL.
		if (this.type==BillsType.special) {
			params.put("specialid", id);
		}

		if (this.type==BillsType.album) {
			params.put("albumid", id);
		}
		
		params.put("pagesize", pageSize);
		params.put("page", page);
		params.put("version", NetworkUtils.getVersion(context));
		params.put("plat", NetworkUtils.getPlatform(context));

		SpecialBillsRequest req = new SpecialBillsRequest();
		SpecialBillsResponse resp = new SpecialBillsResponse(songSource,sourceType);
		SongListResult songResp = new SongListResult();
		req.setParams(params);
		NetworkClient httpClient = NetworkClient.getInstance();
		httpClient.setRequestStateListener(resp);
		httpClient.request(req, resp);
		LogUtil.debug("kbloom", "手机酷狗乐库");
		response = httpClient.getRequestTiming();
		songResp.setRequestTiming(response);
		// The result is filled here, after request returns, from the text that setContext cached.
		resp.getResponseData(songResp);
		// A negative total arises from the catch in parse, so a JSON error becomes an exception
		// for the caller. An empty body or a status other than "1" leaves total unchanged.
		if (songResp.getTotal() < 0)
			throw new Exception();
		return songResp;
	}

	public class SpecialBillsResponse implements RequestStateListener, ResponsePackage<SongListResult>{

		private String json;
		private String source;
		private String sourceType;

		@Override
		public void getResponseData(Object respObjObject) {

			SongListResult respObj = (SongListResult) respObjObject;parse(respObj);
		}

		/**
		 * A decoding failure leaves json as it was. The result task with code 1 is posted on every
		 * call, including one with an empty body.
		 */
		public void setContext(byte[] data) {
			if (data!=null && data.length>0) {
				try {
					json = new String(data, "UTF-8");
				} catch (Exception e) {		
				}		
			}

			StatisticsManager.post(new RequestResultTask(KGCommonApplication.getContext(),
					1));
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		public void parse(SongListResult respObj) {
			if (respObj==null) {
				return;
			}		

			boolean isValueNull=TextUtils.isEmpty(json);
			JSONObject jsonObj;
			try {
				if (!isValueNull) {
					jsonObj = new JSONObject(json);

					if (jsonObj.getString("status")!=null) {

						if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {

							JSONObject jsonObjData=jsonObj.getJSONObject("data");
							respObj.setTotal(jsonObjData.getInt("total"));
							JSONArray items = jsonObjData.getJSONArray("info");
							if (items == null) {
								return;
							}
							int len = items.length();
							long t1, t2;
							t1 = System.currentTimeMillis();
							for (int i = 0; i < len; i++) {
								JSONObject item = items.getJSONObject(i);
								// Entries without filename are skipped, so the song count can be
								// lower than total.
								if (item != null && item.has("filename")) {
									KGSong song = new KGSong(source);
									song.setSourceType(sourceType);
									// The file name is truncated first, then split by
									// ImageUrlBuilder into singer name and track name.
									String name = CodecUtil.truncateName(item.getString("filename"));
									SongNameInfo names = ImageUrlBuilder
											.parseFileName(name);
									song.setSingerName(names.getSinger());
									song.setSongName(names.getTrackName());

									song.setFileSize(item.getLong("filesize"));
									song.setHashValue(item
											.getString("hash"));
									song.setSongType(300);
									song.setBitrate(item
											.getInt("bitrate"));

									song.setM4aSize(item
											.getInt("m4afilesize"));

									song.setExtName(item
											.getString("extname"));

									// The value is scaled by 1000, so a duration of 215 is stored
									// as 215000.
									song.setDuration(item
											.getLong("duration") * 1000);
									song.setOnlineFlag(1);

									song.setHash320(item
													.getString("320hash"));
									song.setSize320(item
													.getInt("320filesize"));
									
									// These keys are read in order, and the first missing one
									// abandons the rest of the block: with no mvhash, sqhash,
									// sqfilesize and feetype are not read either.
									try {
										song.setMvHash(item.getString("mvhash"));
										song.setSqHash(item.getString("sqhash"));
										song.setSqSize(item.getInt("sqfilesize"));
										song.setFeeType(item.getInt("feetype"));
									} catch (Exception e) {
									}
									
									// All three privilege values must be present; otherwise none
									// is set and only the class name is logged.
									try {
										song.setPrivileges(item.getInt("privilege"),item.getInt("320privilege"),item.getInt("sqprivilege"));
										LogUtil.error("lgreen", "privilege:"
												+ item.getInt("privilege")
												+ "320privilege:"
												+ item.getInt("320privilege")
												+ "sqprivilege:"
												+ item.getInt("sqprivilege"));
									} catch (Exception e) {
										LogUtil.error("lgreen", "privilege:"+SpecialBillsFetcher.class.getName());
									}
									song.setHasAccompany(item.optInt("has_accompany", 0));
									
									// 是否在版权列表中
									try {
										// inlist 0 maps to -1 and any other value maps to 1; a
										// missing key leaves the song's default.
										if (item.getInt("inlist") == 0) {
											song.setInCopyrightList(-1);
										} else {
											song.setInCopyrightList(1);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									LogUtil.info("rmk log 是否在版权列表中："+String.valueOf(song.getInCopyrightList()));
									
									songs.add(song);
								}
							}
							respObj.setSongs(songs);
							t2 = System.currentTimeMillis();
							LogUtil.debug("netsong", "数据解析："+(t2-t1));
						}else {
							ArrayList<KGSong> songs=new ArrayList<KGSong>();
							respObj.setSongs(songs);
						}
					}

				}
			} catch (Exception e) {
				respObj.setTotal(-1);
			}
		}

		private long requestStartTime;
		private long responseTime;

		public void onRequest() {
			requestStartTime = System.currentTimeMillis();
		}

		public void onResponse(int responseCode) {
			// Only 200 and 206 count; other codes leave responseTime unchanged, so onStop posts
			// nothing for a first request.
			if (responseCode == 200 || responseCode == 206) {
				responseTime = System.currentTimeMillis();
			}
		}

		public void onReadStart() {

		}

		public void onReadEnd() {

		}

		public void onStop() {
			// Posts a duration only when a qualifying response came after onRequest; for example,
			// start 1000 and response 1350 give 350 ms.
			if (responseTime - requestStartTime > 0) {
				StatisticsManager.post(new RequestDurationTask(
						KGCommonApplication.getContext(), responseTime
						- requestStartTime));
			}
		}

		public SpecialBillsResponse(String source,String sourceType){
			this.source=source;
			this.sourceType=sourceType;
		}

		@Override
		public void onHeaderException(int netException, String url,
				int responseCode, Header[] headers) {
		}

		@Override
		public void onContentException(int netException, String url,
				int statusCode, byte[] content) {
			// A content error posts the result task with code 2.
			StatisticsManager.post(new RequestResultTask(KGCommonApplication.getContext(),
					2));
		}
	}

	private class SpecialBillsRequest extends RequestPackage implements ConfigKeyProvider {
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
			return "BillsDetail";
		}

		@Override
		public ConfigKey getConfigKey() {
			// Reads the outer type field, so it follows the most recent fetchSpecialBills call.
			return type==BillsType.album?AppConfigKeys.ALBUM_DETAIL:AppConfigKeys.SPECIAL_DETAIL;
		}

	}
}
