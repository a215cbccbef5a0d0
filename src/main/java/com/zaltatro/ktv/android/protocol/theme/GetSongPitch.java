/*
 * Downloads the pitch line of a song by id and turns it into a SongPitchList. The reply arrives as
 * a Base64 string, which is decoded, passed through PitchDecoder.decode and read as UTF-8 text.
 * That text is split into comma-separated records of space-separated numbers, and each record
 * fills one SongPitch entry.
 */
package com.zaltatro.ktv.android.protocol.theme;

import android.content.Context;
import android.util.Base64;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.pitch.PitchDecoder;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GetSongPitch extends KtvBaseProtocol {

	public GetSongPitch(Context context) {
		super(context);
	}

	public void fetch(int songId, final GetSongPitchCallback callback) {
		addParam("songId", songId);
		ConfigKey config = ConfigKeys.GET_SONG_PITCH;
		String url = ConfigUrls.getSongUrl(config);
		super.request(config, url, new JsonProtocolListener<String>(String.class) {
			@Override
			public void onSuccess(String object, boolean isFromCache) {
				if (callback != null) {
					// Null, "{}" or any string shorter than 10 characters is treated as no pitch
					// data and reported as onSuccess(null).
					if (object == null || object.equals("{}")
							|| object.length() < 10) {
						if (callback != null) {
							callback.onSuccess(null);
						}
						return;
					}
					byte[] data = Base64.decode(object, Base64.DEFAULT);
					byte[] newData = PitchDecoder.decode(data);
					String str = null;
					try {
						// str stays null only if the UTF-8 charset lookup fails, and that case
						// also yields onSuccess(null).
						str = new String(newData, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					if (str == null) {
						callback.onSuccess(null);
						return;
					}
					SongPitchList mSongPitchList = new SongPitchList();
					List<SongPitch> mList = new ArrayList<SongPitch>();
					// Each comma-separated record reads as start, duration, pitch. Empty records,
					// such as one after a trailing comma, are skipped. For example, "1000 250"
					// gives start 1000, duration 250 and no pitch fields set.
					String[] mStrArray = str.split(",");
					for (String string : mStrArray) {
						if (!StringUtils.isEmpty(string)) {
							String[] mStringArray = string.split(" ");
							SongPitch mSongPitch = new SongPitch();
							int length = mStringArray.length;
							if (length > 0) {
								String startTime = mStringArray[0];
								// Tokens that are not numbers parse to 0 instead of throwing, and
								// a record with fewer than three tokens leaves the rest unset. A
								// double space produces an empty token that shifts the later
								// fields.
								int mStartTime = StringUtils.parseInt(startTime, 0);
								mSongPitch.setStartTime(mStartTime);

							}
							if (length > 1) {
								String durationTime = mStringArray[1];
								int mDurationTime = StringUtils.parseInt(durationTime, 0);
								mSongPitch.setDuration(mDurationTime);
							}
							if (length > 2) {
								String pitch = mStringArray[2];
								int mPitch = StringUtils.parseInt(pitch,
										0);
								// splitPitch returns two values from the one parsed number: index
								// 0 goes to pitch2 and index 1 goes to pitch.
								int[] newPitch = ScoreHelper.splitPitch(mPitch);
								mSongPitch.setPitch2(newPitch[0]);
								mSongPitch.setPitch(newPitch[1]);
							}
							mList.add(mSongPitch);
						}
					}
					mSongPitchList.setPitchList(mList);
					callback.onSuccess(mSongPitchList);
				}
			}

			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface GetSongPitchCallback extends
			KtvResultCallback<SongPitchList> {
	}

}
