package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;

/** The song that the work sings: its row on the page, and the song itself. */
public class OpusPlayerPresenter extends OpusPartPresenter {
	private View songView;
	private TextView songNameText;
	private Song song;

	public OpusPlayerPresenter(AbsFrameworkFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void initView(View view) {
		songView = view.findViewById(R.id.ktv_playopus_accept_song_layout);
		songNameText = (TextView) view.findViewById(R.id.ktv_playopus_accept_song_name);
	}

	@Override
	protected void showOpus(OpusBaseInfo opus) {
		song = new Song();
		song.setSongId(opus.getSongId());
		song.setHashKey(opus.getSongHash());
		song.setSongName(opus.getOpusName());
		songNameText.setText(opus.getOpusName());
	}

	/** The work's song; null before the work is loaded. */
	public Song getSong() {
		return song;
	}

	public View getView() {
		return songView;
	}
}
