/*
 * Matches kanchangid 2012 and, for a positive song id in kanchangparams, requests that song's
 * details and opens the detail page from the response.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.SongSpecifyRequest;
import com.zaltatro.ktv.android.protocol.song.SongSpecifyRequest.SongSpecifyCallback;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;

import java.util.Map;

/**
 * 歌曲详情页面
 * 
 * 
 */
public class SongDetailEntrance extends KanchangIdEntrance {
	private int kanchangParams;

	public SongDetailEntrance() {
		super(2012);
		kanchangParams = 0;
	}

	@Override
	protected void parse(Map<String, String> params) {
		try {
			kanchangParams = Integer.parseInt(params.get("kanchangparams"));
		} catch (Exception e) {
			kanchangParams = 0;
		}
	}

	@Override
	protected void execute() {
		if (kanchangParams > 0) {
			// Held final so the anonymous callback below can show the failure toast with it.
			final Context mContext = KGCommonApplication.getContext();
			SongSpecifyRequest protocol = new SongSpecifyRequest(mContext);

			// Nothing is launched here; the outcome depends entirely on which callback method the
			// request invokes.
			protocol.requestSongSpecify(kanchangParams, new SongSpecifyCallback() {

				@Override
				public void onSuccess(RespSongSpecify response) {
					if (response.getSong() != null) {
						// A response without a song opens nothing; otherwise the song and the tag
						// "2" build the fragment arguments.
						FragmentLauncher.launch(SongDetailFragment.class, SongDetailFragment.newArguments(response.getSong(), "2"));
					}
				}

				@Override
				public void onFail(int what, String error, ErrorType errorType) {
					ToastUtils.show(mContext, error);// 同歌曲详情页面，直接在失败时吐Tips
				}
			});
		}
	}

}
