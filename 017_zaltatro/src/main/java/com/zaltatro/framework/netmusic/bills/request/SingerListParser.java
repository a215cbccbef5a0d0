/*
 * Keeps the response body as a UTF-8 string and turns the singer-list JSON into a
 * SingerListResponse: a flat list with a header entry per group, a letter index into that list,
 * per-group lists and a separate hot-singer list. SingerApi.fetchSingerList calls parseResponse
 * after the request and uses getJson for data-error reports. The body stays null when setContext
 * gets no bytes or decoding fails, and parseResponse then leaves the response untouched.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi.SingerListResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerListParser implements ResponsePackage<SingerListResponse>{
	private String json;

	@Override
	public void getResponseData(Object result) {
		// The cast throws ClassCastException for any object that is not a SingerListResponse.
		parseResponse((SingerListResponse) result);
	}
    /**
     * 获得json
     */
    public String getJson() {
    	return json;
    }
    
    @Override
    public void setContext(byte[] content) {
    	// Null or empty content leaves json unchanged, and an OutOfMemoryError during decoding is
    	// swallowed the same way.
    	if(content != null && content.length > 0){
    		try {
    			json = new String(content, "UTF-8");
    		} catch (UnsupportedEncodingException | OutOfMemoryError e) {

    		}
    	}
    }
    @Override
    public void onContentException(int errCode, String url, int responseCode,
    		byte[] content) {

    }

    @Override
    public void onHeaderException(int errCode, String url, int responseCode,
    		Header[] headers) {

    }
    
    @Override
    public com.zaltatro.common.network.response.ResponseType getResponseType() {
    	return com.zaltatro.common.network.response.ResponseType.JSON;
    }

    public void parseResponse(SingerListResponse response) {
		if (response != null) {

			boolean isEmptyJson = TextUtils.isEmpty(json);
			if (!isEmptyJson) {
				try {
					JSONObject ob = new JSONObject(json);
					// getString throws when status is missing, which the catch below turns into
					// isSuccess false; a numeric 1 also matches because getString returns it as
					// text.
					if (ob.getString("status") != null
							&& "1".equalsIgnoreCase(ob.getString("status"))) {
						response.isSuccess = true;
						JSONObject data = ob.getJSONObject("data");
						JSONArray jsortlist = data.getJSONArray("info");
						int sortcount = jsortlist.length();
						// With an empty info array isSuccess is still true, but every list, the
						// map and letters stay null.
						if (sortcount > 0) {
							response.singersByLetter = new LinkedHashMap<String, ArrayList<SingerInfo>>();
							response.letters = new String[sortcount];
							response.singers = new ArrayList<SingerInfo>();
							response.sortedList = new ArrayList<SingerInfo>();
							response.hotSingers = new ArrayList<SingerInfo>();
							response.letterIndex = new HashMap<String, Integer>();
							for (int i = 0; i < sortcount; i++) {
								JSONObject jSortItem = jsortlist.getJSONObject(i);
								String title = jSortItem.getString("title");
								// letters keeps one upper-cased entry per group in server order;
								// the hot group's entry is replaced just below.
								response.letters[i] = title.toUpperCase();
								JSONArray singerlist = jSortItem.getJSONArray("singer");
								// The group whose title equals this literal is the hot group: it
								// gets a header in sortedList, but its singers go only into
								// hotSingers, not into singers, sortedList or singersByLetter.
								if ("热门".equals(title)){
									response.letters[i] = "热";
									// The index is taken before the header is added, so it points
									// at the header itself.
									response.letterIndex.put("热", response.sortedList.size());
									SingerInfo sf = new SingerInfo();
									sf.singerName = title.toUpperCase();
									sf.firstLetter = response.letters[i];
									response.hotTitle = title;
									response.sortedList.add(sf);
									for (int j = 0; j < singerlist.length(); j++) {
										JSONObject jsingerInfo = singerlist.getJSONObject(j);
										SingerInfo si = new SingerInfo();
										si.singerId = jsingerInfo.getLong("singerid");
										si.singerName = jsingerInfo.getString("singername");
										si.songCount = jsingerInfo.getInt("songcount");
										si.albumCount = jsingerInfo.getInt("albumcount");
										si.mvCount = jsingerInfo.getInt("mvcount");
										if (jsingerInfo.has("intro"))
											si.intro = jsingerInfo.getString("intro");
										if (jsingerInfo.has("imgurl"))
											si.imgUrl = jsingerInfo.getString("imgurl");
										si.firstLetter = "热";
										response.hotSingers.add(si);
									}
								} else {
									SingerInfo sf = new SingerInfo();
									sf.singerName = title.toUpperCase();
									sf.firstLetter = title.toUpperCase();
									// Example: groups a with two singers and b with one give
									// sortedList [A header, s1, s2, B header, s3] and letterIndex
									// {a=0, b=3}; the key is the raw title while firstLetter and
									// the header name are upper-cased.
									response.letterIndex.put(title, response.sortedList.size());
									response.sortedList.add(sf);
									ArrayList<SingerInfo> singers = new ArrayList<SingerInfo>(
											singerlist.length());
									for (int j = 0; j < singerlist.length(); j++) {
										JSONObject jsingerInfo = singerlist.getJSONObject(j);
										SingerInfo si = new SingerInfo();
										si.singerId = jsingerInfo.getLong("singerid");
										si.singerName = jsingerInfo.getString("singername");
										si.songCount = jsingerInfo.getInt("songcount");
										si.albumCount = jsingerInfo.getInt("albumcount");
										si.mvCount = jsingerInfo.getInt("mvcount");
										if (jsingerInfo.has("imgurl"))
											si.imgUrl = jsingerInfo.getString("imgurl");
										si.firstLetter = title.toUpperCase();
										response.singers.add(si);
										response.sortedList.add(si);
										singers.add(si);
									}
									// LinkedHashMap keeps groups in server order; a repeated title
									// replaces the earlier group's list here, though its singers
									// stay in singers and sortedList.
									response.singersByLetter.put(title, singers);
								}
							}
						}
					} else if (ob.getString("status") != null) {
						// Read only for a status other than 1; a missing errcode or error throws
						// and is caught, leaving isSuccess false.
						response.errorCode = ob.getInt("errcode");
						response.errorMessage = ob.getString("error");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Anything filled before the failure stays in the response, but isSuccess is
					// reset even if it was already set true above.
					response.isSuccess = false;
				}
			}
		}
    }
}
