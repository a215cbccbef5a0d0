/*
 * Posts a file-name lookup to the endpoint stored under GUESS_FAVOURITE_URL and turns the JSON
 * reply into a page of KGSong entries. searchByFileName builds a signed FileNameSearchRequest and
 * passes it with a fresh SongListResponseHandler to NetworkClient. It then has the handler parse
 * the body that setContext stored into a new SongPageResult. If the request path throws, the
 * failure is reported through FileNameSearchStatisticsSender and the method returns null.
 * Malformed JSON is caught inside the handler instead and gives a result whose status is false.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.filename.entity.SongNameInfo;
import com.zaltatro.framework.netmusic.bills.entity.SongPageResult;
import com.zaltatro.framework.statistics.kpi.FileNameSearchKpiTask;
import com.zaltatro.framework.statistics.sender.FileNameSearchStatisticsSender;
import com.zaltatro.framework.statistics.sender.RequestState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileNameSearcher {
	private final String protocolName="GuessFavoutiteProtocol";
	public RequestTiming getNetInfo() {
		return netInfo;
	}

	/**
	 * Written only after kc.request returns without throwing, so after a failed call it still
	 * holds the timing of the previous successful call, or null if there was none.
	 */
	private RequestTiming netInfo;
	private Context context;

	/**
	 * Handed to every KGSong the handler builds, so all songs from one searcher carry the same
	 * source.
	 */
	private String source;

	public FileNameSearcher(Context context, String source) {
		this.source = source;
		this.context = context;
	}

	public SongPageResult searchByFileName(String fileNames, int page,
			int pageSize) {

		FileNameSearchRequest request = new FileNameSearchRequest(fileNames,
				page, pageSize);
		// A new handler per call is needed because it keeps the raw body between setContext and
		// parseResponse.
		SongListResponseHandler repsonse = new SongListResponseHandler();
		SongPageResult retunpackage = new SongPageResult();

		FileNameSearchStatisticsSender sender = new FileNameSearchStatisticsSender(
				context);
		 try {	 
			 NetworkClient kc = NetworkClient.getInstance();
			// The sender's record is attached before the request is issued; the catch below reuses
			// the same sender to report the failure.
			kc.setStatisticsRecord(sender.getRecord());
			kc.request(request, repsonse);
			LogUtil.debug("netmusic_dev", "手机乐库");
			netInfo = kc.getRequestTiming();
			// Parsing runs only after request returns, because it reads the body that setContext
			// stored; JSON problems become status false inside the handler rather than reaching
			// the catch below.
			repsonse.parseResponse(retunpackage);
		 } catch (Exception e) {
			 sender.setState(RequestState.FAILED);
               JSONObject json = new JSONObject();
                   try {
                       json.put("ExpCode", NetworkExceptionUtil.getExceptionCode(e));
                       json.put("ExpContent", e.toString());
                   } catch (JSONException e1) {
                       e1.printStackTrace();
                   }
                   sender.setErrorInfo(json.toString());
                   sender.setRecord(sender.getRecord().withExtra(null));
                   sender.send();
            retunpackage = null;
		 }
		return retunpackage;
	}

	public class SongListResponseHandler implements ResponseChecker,
            ResponsePackage<SongPageResult> {
		/**
		 * Decoded with the platform default charset, unlike ThirdPartySearcher's explicit UTF-8;
		 * null until setContext runs, which makes new JSONObject throw and the parse end with
		 * status false.
		 */
		private String responseBody;

		@Override
		public void getResponseData(Object t) {
			parseResponse((SongPageResult) t);
		}

		@Override
		public void setContext(byte[] data) {
			// Every received body dispatches KPI task code 1; onContentException dispatches code
			// 2.
			responseBody = new String(data);
			StatisticsManager
					.dispatch(new FileNameSearchKpiTask(KGCommonApplication
							.getContext(), 1));
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		/**
		 * Does nothing for a null t, so the catch at the end only ever runs with a non-null t.
		 * Only a status of "1" (case-insensitive) fills songs. If the status key is absent,
		 * getString throws and the catch sets status false with its generic message.
		 */
		public void parseResponse(SongPageResult t) {
			KGSong netAudio;
			try {
				if (t != null) {
					JSONObject jsonObj = new JSONObject(responseBody);
					if (jsonObj.getString("status") == null) {
						t.setStatus(false);
					} else if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
						t.setStatus(true);
						// Taken from the server's recordcount, independent of how many items the
						// data array holds.
						t.setRecordCount(jsonObj.getInt("recordcount"));
						ArrayList<KGSong> kgSongs = new ArrayList<KGSong>(0);
						JSONArray items = jsonObj.getJSONArray("data");
						int len = items.length();

						for (int i = 0; i < len; i++) {

							JSONObject item = items.getJSONObject(i);
							netAudio = new KGSong(source);
							// The file name is first shortened by StringUtils.truncateName, then
							// split by ImageUrlBuilder.parse into the display name and song name
							// set below.
							String truncatedName = StringUtils.truncateName(item
									.getString("filename"));
							SongNameInfo songName = ImageUrlBuilder
									.parse(truncatedName);
							netAudio.setDisplayName(songName.getDisplayName());
							netAudio.setSongName(songName.getSongName());
							// These keys are required: a missing one throws and drops the whole
							// parse to the outer catch, so status returns to false, recordCount
							// keeps the value set above, and setSongs is never called.
							netAudio.setSize(item.getLong("size"));
							netAudio.setHash(item.getString("hash"));
							// Fixed values set on every song from this search, not read from the
							// item.
							netAudio.setFromType(300);
							netAudio.setBitrate(item.getInt("bitrate"));
							netAudio.setM4aSize(item.getInt("m4asize"));
							netAudio.setExtName(item.getString("extname"));
							// timelength is scaled by 1000, e.g. 215 becomes 215000.
							netAudio.setDuration(item.getLong("timelength") * 1000);
							netAudio.setSongType(1);
							netAudio.setHqHash(item.getString("320hash"));
							netAudio.setHqSize(item.getInt("320size"));
							// Optional group read in order: the first missing key skips the rest.
							// For example, with no mvhash, sqhash, sqsize and feetype are also
							// left unset, but the song is still added.
							try {
								netAudio.setMvHash(item.getString("mvhash"));
								netAudio.setSqHash(item.getString("sqhash"));
								netAudio.setSqSize(item.getInt("sqsize"));
								netAudio.setFeeType(item.getInt("feetype"));

							} catch (Exception e) {
							}
							// All three privilege values are read before setPrivileges runs, so
							// one missing key leaves every privilege unset and logs only the class
							// name.
							try {
								netAudio.setPrivileges(item.getInt("privilege"),item.getInt("320privilege"),
									item.getInt("sqprivilege"));
								LogUtil.error("privilege_dev","privilege:"+item.getInt("privilege")+"320privilege:"+item.getInt("320privilege")+"sqprivilege:"+item.getInt("sqprivilege"));
							} catch (Exception e) {
								LogUtil.error("privilege_dev","privilege:"+FileNameSearcher.class.getName());
							}
							kgSongs.add(netAudio);
						}
						t.setSongs(kgSongs);
					} else {
						t.setStatus(false);
						// If the error key is also absent, getString throws and the catch replaces
						// the message with a generic one.
						t.setError(jsonObj.getString("error"));
					}
				}
			} catch (Exception e) {
				t.setStatus(false);
				t.setError("未知错误");

			}

		}

		/**
		 * Header errors dispatch no KPI task, unlike content errors below.
		 */
		@Override
		public void onHeaderException(int paramInt1, String paramString,
				int paramInt2, Header[] paramArrayOfHeader) {
		}

		@Override
		public void onContentException(int paramInt1, String paramString,
				int paramInt2, byte[] paramArrayOfByte) {
			StatisticsManager
					.dispatch(new FileNameSearchKpiTask(KGCommonApplication
							.getContext(), 2));
		}
	}

	public class FileNameSearchRequest extends RequestPackage implements ConfigKeyProvider {
		private String fileNames = null;
		private int page = 1;
		private int pageSize = 20;
		private String key = null;
		private int userId = 0;

		/**
		 * Every value, including the key and the user id, is fixed at construction, so a user
		 * change afterwards does not affect this request.
		 */
		public FileNameSearchRequest(String fileNames, int page, int pageSize) {
			this.fileNames = fileNames;
			this.page = page;
			this.pageSize = pageSize;
			userId = UserEnvironment.getUserId();
			// The parts are concatenated with no separators before hashing, e.g. "a.mp3", 1001, 2,
			// 20 give "a.mp31001220" followed by the constant string; a null fileNames contributes
			// the text "null".
			key = new CodecUtil()
					.digest(fileNames + userId + page + pageSize + "SIGN_SALT_PLACEHOLDER",
							"UTF-8");

		}

		@Override
		public HttpEntity getPostRequestEntity() {
			ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>(5);
			BasicNameValuePair keyvalue = new BasicNameValuePair("cmd", "306");
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("uid", String.valueOf(userId));
			paramsList.add(keyvalue);
			// String.valueOf sends "null" for a null fileNames, the same text the key was computed
			// over.
			keyvalue = new BasicNameValuePair("filename",
					String.valueOf(fileNames));
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("page", String.valueOf(page));
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("pagesize",
					String.valueOf(pageSize));
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("key", key);
			paramsList.add(keyvalue);

			UrlEncodedFormEntity entity = null;

			try {
				// UTF-8 form encoding, the same charset passed to the digest for the key.
				entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}

			return entity;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "NetMusic";
		}

		@Override
		public ConfigKey getConfigKey() {
			// The request URL is looked up through this config key rather than held in the class.
			return AppConfigKeys.GUESS_FAVOURITE_URL;
		}
	}
}
