/*
 * Turns the singer-index JSON reply into a SingerApi.SingerCategoryResult. setData decodes the raw
 * bytes as UTF-8 into responseText, and parseResponse reads only that text, so setData must run
 * first. Categories are flattened into header-plus-singer rows for a sectioned list, with the 热门
 * category kept apart from the rest.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SingerIndexRequest implements ResponsePackage<SingerApi.SingerCategoryResult> {

	
	private String responseText;

	public String getResponseText() {
		return responseText;
	}

	public void setData(byte[] data) {
		// Null or empty data leaves responseText untouched, and a decoding failure or
		// OutOfMemoryError is swallowed the same way, so parseResponse then sees the earlier text
		// or null.
		if (data != null && data.length > 0) {
			try {
				responseText = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			} catch (OutOfMemoryError error) {
			}
		}
	}

	public ProtocolResult.ResponseModeValue getResponseMode() {
		return ProtocolResult.ResponseModeValue.TEXT;
	}

	@Override
	public void parseResponse(SingerApi.SingerCategoryResult respObj) {
		if (respObj == null) {
			return;
		}
		// With no text nothing is parsed, and respObj keeps whatever success and error values it
		// already had.
		boolean isNullText = TextUtils.isEmpty(responseText);
		try {
			if (!isNullText) {
				JSONObject singerListJObject = new JSONObject(responseText);
				if (singerListJObject.getString("status") == null) {
					return;
				}
				// Only status "1" counts as success. Any other value copies errcode and error into
				// respObj, and a reply missing those keys throws into the catch below.
				if (!"1".equalsIgnoreCase(singerListJObject.getString("status")))
				{
					respObj.errorCode = singerListJObject.getInt("errcode");
					respObj.errorMessage = singerListJObject.getString("error");
				} else {
					respObj.success = true;
					JSONObject data = singerListJObject.getJSONObject("data");
					JSONArray info = data.getJSONArray("info");
					int length = info.length();
					// An empty info array leaves every collection on respObj null rather than
					// empty.
					if (length > 0) {
						SingerInfo tempSinger = null;
						JSONObject tmpSort = null;
						//分类歌手
						respObj.singersByCategory = new LinkedHashMap<>();
						respObj.categoryNames = new String[length];
						respObj.popularSingers = new ArrayList<SingerInfo>();
						respObj.chineseSingers = new ArrayList<SingerInfo>();
						respObj.foreignSingers = new ArrayList<SingerInfo>();
						respObj.categoryCounts = new HashMap<String,Integer>();
						for (int m = 0; m < length; m++) {
							tmpSort = info.getJSONObject(m);
							String sortName = tmpSort.getString("title");
							// categoryNames holds one upper-cased title per category in reply
							// order; the 热门 entry is overwritten with 热 just below.
							respObj.categoryNames[m] = sortName.toUpperCase();
							JSONArray singerlist = tmpSort
									.getJSONArray("singer");
							if("热门".equals(sortName)){
								respObj.categoryNames[m] = "热";
								// categoryCounts maps a category to its header's index in
								// chineseSingers, which is the list size just before the header is
								// added. Example: 热门 with 2 singers, then a with 3, gives
								// chineseSingers [热 header at 0, A header at 1, singers at 2 to 4]
								// and categoryCounts {热:0, a:1}. The two 热门 singers go only to
								// foreignSingers.
								respObj.categoryCounts.put("热",respObj.chineseSingers.size());
								tempSinger = new SingerInfo();
								tempSinger.singerName = sortName.toUpperCase();
								tempSinger.groupTitle = respObj.categoryNames[m];
								respObj.defaultCategory = sortName;
								respObj.chineseSingers.add(tempSinger);
								for (int n = 0; n < singerlist.length(); n++) {
									JSONObject jsingerInfo = singerlist.getJSONObject(n);
									SingerInfo singerInfo = new SingerInfo();
									singerInfo.singerId = jsingerInfo.getLong("singerid");
									singerInfo.singerName = jsingerInfo.getString("singername");
									singerInfo.songCount = jsingerInfo.getInt("songcount");
									singerInfo.albumCount = jsingerInfo.getInt("albumcount");
									singerInfo.mvCount = jsingerInfo.getInt("mvcount");
									if(jsingerInfo.has("intro")){
										singerInfo.intro = jsingerInfo.getString("intro");
									}
									if(jsingerInfo.has("imgurl")){
										singerInfo.imgUrl = jsingerInfo.getString("imgurl");
									}
									singerInfo.groupTitle = "热";
									respObj.foreignSingers.add(singerInfo);
								}
							}else{
								tempSinger = new SingerInfo();
								tempSinger.singerName = sortName.toUpperCase();
								tempSinger.groupTitle = sortName.toUpperCase();
								// Other categories are keyed here by the title as received, not
								// upper-cased, while their header and rows carry the upper-cased
								// title.
								respObj.categoryCounts.put(sortName,respObj.chineseSingers.size());
								respObj.chineseSingers.add(tempSinger);
								ArrayList<SingerInfo> singerlists = new ArrayList<SingerInfo>(singerlist.length());
								for (int l = 0; l < singerlist.length(); l++) {
									JSONObject jsingerInfo = singerlist.getJSONObject(l);
									SingerInfo singerInfo = new SingerInfo();
									singerInfo.singerId = jsingerInfo.getLong("singerid");
									singerInfo.singerName = jsingerInfo.getString("singername");
									singerInfo.songCount = jsingerInfo.getInt("songcount");
									singerInfo.albumCount = jsingerInfo.getInt("albumcount");
									singerInfo.mvCount = jsingerInfo.getInt("mvcount");
									if(jsingerInfo.has("imgurl")){
										singerInfo.imgUrl = jsingerInfo.getString("imgurl");
									}
									singerInfo.groupTitle = sortName.toUpperCase();
									// Each singer of such a category goes to three places: the
									// flat popularSingers list, chineseSingers after its header,
									// and the per-category list stored in singersByCategory under
									// the raw title.
									respObj.popularSingers.add(singerInfo);
									respObj.chineseSingers.add(singerInfo);
									singerlists.add(singerInfo);
								}
								respObj.singersByCategory.put(sortName, singerlists);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Malformed JSON or a missing required key ends here with success false. Lists already
			// filled on respObj are kept.
			e.printStackTrace();
			respObj.success = false;
		}
	}

	public void onResponseHeaders(int netException, String url, int statusCode,
			Header[] headers) {
	}

	public void onResponseContent(int netException, String url, int statusCode, byte[] content) {

	}

}
