/*
 * Turns a song-list JSON reply into a SingerApi.SingerSongResult of KGSong objects. The
 * constructor fixes the list id and type that are stamped onto each song. setData decodes the raw
 * bytes as UTF-8 into responseText, and parseResponse must come after it because it reads only
 * that text. After all songs are built, LocalAudioScanner.fillLocalIds runs once over the whole
 * list.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.scan.LocalAudioScanner;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SongListRequest implements
		ResponsePackage<SingerApi.SingerSongResult> {
	private String responseText;
	private String sourceType;
	private String source;
	private String singerName;

	public String getResponseText() {
		return responseText;
	}

	public SongListRequest(String listid,String type,String singername){
		super();
		source = listid;
		sourceType = type;
		singerName = singername;
	}
	public void setData(byte[] data) {
		// Null or empty data, or an unsupported charset, leaves responseText as it was.
		if (data != null && data.length > 0) {
			try {
				responseText = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	public ProtocolResult.ResponseModeValue getResponseMode() {
		return ProtocolResult.ResponseModeValue.TEXT;
	}

	@Override
	public void parseResponse(SingerApi.SingerSongResult respObj) {
		if (respObj == null)
			return;
		boolean isNullText = TextUtils.isEmpty(responseText);

		try {
			if (!isNullText) {
				JSONObject singerListJObject = new JSONObject(responseText);

				if (singerListJObject.getString("status") == null)
					return;

				if (!"1".equalsIgnoreCase(singerListJObject
						.getString("status"))) {
					respObj.errorCode = singerListJObject.getInt("errcode");
					respObj.errorMessage = singerListJObject.getString("error");
				} else {
					respObj.success = true;

					// 总数
					JSONObject data = singerListJObject.getJSONObject("data");
					respObj.total = data.getInt("total");

					JSONArray songlist = data.getJSONArray("info");
					int length = songlist.length();
					// With an empty info array songs stays null and fillLocalIds is not called.
					if (length > 0) {
						respObj.songs = new ArrayList<KGSong>(length);
						KGSong tmpKgSong = null;
						for (int i = 0; i < length; i++) {
							JSONObject tmpSong = songlist.getJSONObject(i);
							tmpKgSong = new KGSong(source);
							tmpKgSong.setSourceType(sourceType);
							// Singer and song names are not separate keys in the reply; both are
							// split out of filename by StringUtils.parseSongName.
							SongNameInfo song = StringUtils.parseSongName(tmpSong
									.getString("filename"));
							tmpKgSong.setSingerName(song.getSingerName());
							tmpKgSong.setSongName(song.getSongName());
							tmpKgSong.setFileSize(tmpSong.getLong("filesize"));
							String hash = tmpSong.getString("hash");
							tmpKgSong.setHash(hash);
							tmpKgSong.setNetworkSong(true);
							tmpKgSong.setBitrate(tmpSong.getInt("bitrate"));
							tmpKgSong.setExtName(tmpSong.getString("extname"));
							// The reply's duration is scaled by 1000 before storing, so 215
							// becomes 215000.
							tmpKgSong.setDuration(tmpSong.getLong("duration") * 1000);
							tmpKgSong.setM4aFileSize(tmpSong.getInt("m4afilesize"));
							tmpKgSong.setType(1);
							tmpKgSong.setHash320(tmpSong.getString("320hash"));
							tmpKgSong.setFileSize320(tmpSong.getInt("320filesize"));
							// These four keys are optional. A missing one aborts only this inner
							// block, so keys before it are kept and keys after it are skipped. For
							// example, without sqhash the song gets mvhash but no sqhash,
							// sqfilesize or feetype.
							try {
								tmpKgSong.setMvHash(tmpSong.getString("mvhash"));
								tmpKgSong.setSqHash(tmpSong.getString("sqhash"));
								tmpKgSong.setSqFileSize(tmpSong.getInt("sqfilesize"));
								tmpKgSong.setFeeType(tmpSong.getInt("feetype"));
							} catch (Exception e) {
							}

							respObj.songs.add(tmpKgSong);
						}
						LocalAudioScanner.fillLocalIds(respObj.songs);
					}
				}
			}

		} catch (Exception e) {
			// Malformed JSON or a missing required key ends here with success false. Songs built
			// before the failure stay in respObj.songs, and fillLocalIds is skipped.
			respObj.success = false;
		}
	}

	public void onResponseHeaders(int netException, String url, int statusCode,
			Header[] headers) {
	}

	public void onResponseContent(int netException, String url, int statusCode, byte[] content) {

	}
}
