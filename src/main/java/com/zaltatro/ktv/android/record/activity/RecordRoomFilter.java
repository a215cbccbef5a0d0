/*
 * Opens the recording screen for a song id. An id of -1 opens RecordFragment with no arguments.
 * Any other id is first resolved through SongSpecifyRequest, and the returned song is converted to
 * SongInfo and passed along with the optional channel and share data.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.SongSpecifyRequest;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

public class RecordRoomFilter {

	private Context mContext = null;
	public RecordRoomFilter(Context context) {
		mContext = context;
	}
	
	public void enterRecordRoom(int songId, final int channelId, final String channelText
			, final String shareAdsContext) {
		// -1 skips the song lookup entirely.
		if (songId == -1) {
			FragmentLauncher.startFragment(RecordFragment.class, null);
		}
		else {
			SongSpecifyRequest request = new SongSpecifyRequest(mContext);
			request.requestSongSpecify(songId, new SongSpecifyRequest.SongSpecifyCallback() {

				@Override
				public void onSuccess(RespSongSpecify object) {
					// A response without a song opens nothing and shows no message.
					if (object.getSong() != null) {
						Song song = object.getSong();
						SongInfo info = SongInfoConverter.toSongInfo(song);
						Bundle bundle = new Bundle();
						bundle.putParcelable(KtvIntent.songInfoKey, info);
						
						// The channel id is added only when positive, and the texts only when
						// non-empty, so RecordFragment finds those keys absent rather than holding
						// 0 or empty strings.
						if (channelId > 0) {
							bundle.putInt(KtvIntent.CHANNEL_ID, channelId);
						}
						if (!TextUtils.isEmpty(channelText)) {
							bundle.putString(KtvIntent.CHANNEL_TEXT, channelText);
						}
						if (!TextUtils.isEmpty(shareAdsContext)) {
							bundle.putString(KtvIntent.EXTRA_SHARE_ADS_CONTEXT, shareAdsContext);
						}

						FragmentLauncher.startFragment(RecordFragment.class, bundle);
					}
				}
				
				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {
					// On failure the request's message is shown, and no screen is opened.
					ToastUtils.show(mContext, msg);
				}
			});
		}
	}
}
