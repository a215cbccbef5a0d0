/*
 * Opens the recording screen, either with no song when songId is -1 or, after fetching the song's
 * details by id, with that song and optional channel data as arguments.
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
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

public class RecordLauncher 
{
	private Context context = null;
	public RecordLauncher(Context context) {
		super();
		this.context = context;
	}
	
	public void launchRecord(int songId, final int channelId, final String channelText)
	{
		// -1 means no particular song, so the screen opens without arguments and no request is
		// sent.
		if(songId==-1){
			FragmentLauncher.startFragment(RecordFragment.class, null);
			return;
		}
		
		SongSpecifyProtocol confirmContractProtocol = new SongSpecifyProtocol(context);
		// The request is asynchronous, so launchRecord returns before the screen opens; a success
		// carrying a null song opens nothing.
		confirmContractProtocol.requestSongSpecify(songId, new SongSpecifyProtocol.Callback() {
			@Override
			public void onSuccess(RespSongSpecify object) {
				if (object.getSong() != null) {
					Song song = object.getSong();
					SongInfo info = SongInfoConverter.toSongInfo(song);
					
					Bundle bundle = new Bundle();
					bundle.putParcelable(KtvIntent.songInfoKey, info);
					// Channel values are added only when set: ids of zero or below and null or
					// empty text stay out of the bundle.
					if(channelId>0){
						bundle.putInt(KtvIntent.CHANNEL_ID, channelId);
					}
					if(!TextUtils.isEmpty(channelText)){
						bundle.putString(KtvIntent.KEY_CHANNEL_TEXT, channelText);
					}
					FragmentLauncher.startFragment(RecordFragment.class, bundle);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType et) {
				// On failure the returned message is shown as a toast and no screen opens.
				ToastUtils.showMessage(context, msg);
			}
		});
	}

}
