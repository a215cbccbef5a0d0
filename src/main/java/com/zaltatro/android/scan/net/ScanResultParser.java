/*
 * Turns a scan response into SongResult entries. The caller first passes the raw bytes to
 * setContext, then calls getResponseData with a list to fill. parseSongs decodes the bytes as
 * UTF-8 JSON, logs the text, and, when status is 1, appends one SongResult for each entry in
 * data.info. Any parsing exception is swallowed, and both exception callbacks do nothing.
 */
package com.zaltatro.android.scan.net;

import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**扫描结果解析 */
public class ScanResultParser implements ResponsePackage<List<SongResult>> {

	byte[] content;

	@Override
	public void getResponseData(Object songlist) {
		parseSongs((List<SongResult>) songlist);
	}

	public void setContext(byte[] content) {
		this.content = content;
	}

	public void parseSongs(List<SongResult> nlist) {

		// A null list, or null or empty content, returns at once and leaves the list unchanged.
		if (nlist == null || content == null || content.length <= 0) {
			return;
		}
		try {
			String string = new String(content, "UTF-8");
			LogUtil.debug("ScanLog", String.format("return: %s", string));
			JSONObject json = new JSONObject(string);
			int result = json.getInt("status");
			// Any other status leaves the list unchanged.
			if (1 == result) {
				JSONArray array = json.getJSONObject("data").getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					SongResult songResult = new SongResult();
					// A missing key throws a JSONException that the catch below swallows. Entries
					// already added stay in the list, so if the third entry lacks songname, the
					// list keeps the first two.
					songResult.setHash(array.getJSONObject(i).getString("hash"));
					songResult.setSingerName(array.getJSONObject(i).getString("singername"));
					songResult.setSongName(array.getJSONObject(i).getString("songname"));
					nlist.add(songResult);
				}
			}
		} catch (Exception e) {
			// 解析失败时忽略
		}
	}

	@Override
	public ResponseType getResponseType() {
		return ResponseType.JSON;
	}

	@Override
	public void onContentException(int reason, String msg, int code, byte[] content) {
	}

	@Override
	public void onHeaderException(int reason, String msg, int code, Header[] heads) {
	}

}
