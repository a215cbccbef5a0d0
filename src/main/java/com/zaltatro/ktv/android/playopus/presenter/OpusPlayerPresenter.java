package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.event.OpusInfoLoadedEvent;

/**
 * The song that the work was sung to (none for a work sung without accompaniment).
 */
public class OpusPlayerPresenter extends OpusPresenter {
	private View songView;
	private TextView songName;
	private Song song;

	public OpusPlayerPresenter(KtvBaseFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void bindViews(View view) {
		songView = view.findViewById(R.id.ktv_playopus_song_layout);
		songName = (TextView) view.findViewById(R.id.ktv_playopus_song_name);
	}

	public void onEventMainThread(OpusInfoLoadedEvent event) {
		if (!provider.hasCustomSong() || provider.getOpusBaseInfo() == null) {
			song = null;
			songView.setVisibility(View.GONE);
			return;
		}
		song = new Song();
		song.setSongId(provider.getSongId());
		song.setHashKey(provider.getSongHash());
		song.setSongName(provider.getOpusBaseInfo().getOpusName());
		songName.setText(song.getSongName());
		songView.setVisibility(View.VISIBLE);
	}

	public Song getSong() {
		return song;
	}

	public View getView() {
		return songView;
	}
}
