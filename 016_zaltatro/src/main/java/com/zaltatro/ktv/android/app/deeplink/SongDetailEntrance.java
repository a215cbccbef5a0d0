/*
 * Opens the song detail page when kanchangid is 2012. It first requests the song for the id in
 * kanchangparams and launches SongDetailFragment only from the success callback, so the page
 * appears after the reply arrives.
 */
package com.zaltatro.ktv.android.app.deeplink;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;

import java.util.Map;

/**
 * 歌曲详情额外入口
 * 
 */
public class SongDetailEntrance extends IntIdEntrance {

	private int songId = 0;

	public SongDetailEntrance() {
		super(2012);
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			songId = Integer.parseInt(params.get("kanchangparams"));
		} catch (Exception e) {
			songId = 0;
		}
	}

	@Override
	protected void execute() {
		if (songId > 0) {
			// The application context is held in a final local so the anonymous callback can use
			// it for the failure toast.
			final Context mContext = KGCommonApplication.getContext();

			SongSpecifyProtocol songSpecifyProtocol = new SongSpecifyProtocol(
					mContext);
			songSpecifyProtocol.requestSongSpecify(songId,
					new SongSpecifyProtocol.Callback() {

						@Override
						public void onSuccess(RespSongSpecify object) {
							// A successful reply that carries no song opens nothing and shows no
							// message.
							if (object.getSong() != null) {
								FragmentLauncher.startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(object.getSong(), "2"));
							}
						}

						@Override
						public void onFail(int errorCode, String msg,
								ErrorType errorType) {
							// The message passed to the failure callback is shown as a toast, and
							// no page opens.
							ToastUtils.show(mContext, msg);
						}
					});
		}
	}
}
