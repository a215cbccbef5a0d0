package com.zaltatro.ktv.android.playopus.presenter;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.event.MediaStateEvent;
import com.zaltatro.ktv.android.playopus.event.NetworkReconnectEvent;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.framework.service.NetPlayer;

/**
 * Plays the work through the net player: it is set as the player's source when the page asks to
 * prepare (or the network comes back), the button pauses and resumes it, and the time shows where
 * it is (refreshed through the page's messages, which stop while the page is paused).
 */
public class OpusSongPresenter extends OpusPartPresenter implements View.OnClickListener {
	/** The page's message that refreshes the time. */
	static final int MSG_PROGRESS = 0x3e9;
	/** The net player's status while it plays. */
	private static final int STATUS_PLAYING = 3;

	private TextView playButton;
	private TextView timeText;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			sendAction(MSG_PROGRESS);
		}
	};

	public OpusSongPresenter(AbsFrameworkFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void initView(View view) {
		playButton = (TextView) view.findViewById(R.id.ktv_playopus_accept_play_btn);
		timeText = (TextView) view.findViewById(R.id.ktv_playopus_accept_play_time);
		playButton.setOnClickListener(this);
	}

	@Override
	protected void showOpus(OpusBaseInfo opus) {
		showProgress();
	}

	public void onEventMainThread(MediaStateEvent event) {
		if (event.state == MediaStateEvent.STATE_PREPARE) {
			play();
		} else if (event.state == MediaStateEvent.STATE_START) {
			NetPlayer.getInstance().startPlay();
		}
	}

	public void onEventMainThread(NetworkReconnectEvent event) {
		play();
	}

	private void play() {
		NetPlayer.getInstance().askOtherStop();
		NetPlayer.getInstance().setPlaySource(provider.getOpusHash());
		showProgress();
	}

	public boolean isActive() {
		return NetPlayer.getInstance().getPlayStatus() == STATUS_PLAYING;
	}

	@Override
	public void onClick(View v) {
		if (isActive()) {
			NetPlayer.getInstance().pausePlay();
		} else {
			NetPlayer.getInstance().startPlay();
		}
		showProgress();
	}

	public void handleMessage(Message msg) {
		if (msg.what == MSG_PROGRESS) {
			showProgress();
		}
	}

	private void showProgress() {
		NetPlayer player = NetPlayer.getInstance();
		playButton.setText(isActive() ? R.string.ktv_playopus_accept_pause : R.string.ktv_playopus_accept_play);
		timeText.setText(TimeFormatter.formatDurationSeconds(player.getPlayPositionMs() / 1000) + "/"
				+ TimeFormatter.formatDurationSeconds(player.getPlayDurationMs() / 1000));
		timeText.removeCallbacks(tick);
		timeText.postDelayed(tick, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timeText.removeCallbacks(tick);
	}
}
