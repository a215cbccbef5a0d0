package com.zaltatro.ktv.android.playopus.presenter;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.event.MediaStateEvent;
import com.zaltatro.ktv.android.playopus.event.NetworkReconnectEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusCallEvent;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.PlayerFacade;

/**
 * Plays the work (by its hash, through the karaoke player) once the page has it, with its play
 * button and time; the time is redrawn through the page's message handler every second while it
 * plays.
 */
public class OpusSongPresenter extends OpusPresenter implements View.OnClickListener {
	private static final int MSG_PROGRESS = 0x7001;
	private static final int STATUS_PLAYING = 3;

	private TextView playButton;
	private TextView timeText;

	private final Runnable progressTick = new Runnable() {
		@Override
		public void run() {
			sendAction(MSG_PROGRESS);
		}
	};

	public OpusSongPresenter(KtvBaseFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void bindViews(View view) {
		playButton = (TextView) view.findViewById(R.id.ktv_playopus_play_btn);
		timeText = (TextView) view.findViewById(R.id.ktv_playopus_play_time);
		playButton.setOnClickListener(this);
	}

	public boolean isActive() {
		return PlayerFacade.getPlayStatus() == STATUS_PLAYING;
	}

	public void onEventMainThread(MediaStateEvent event) {
		if (event.state == MediaStateEvent.STATE_PREPARE || event.state == MediaStateEvent.STATE_START) {
			PlayerFacade.startPlayByHash(provider.getOpusHash());
			timeText.post(progressTick);
		}
		refreshButton();
	}

	public void onEventMainThread(NetworkReconnectEvent event) {
		PlayerFacade.startPlayByHash(provider.getOpusHash());
		timeText.post(progressTick);
	}

	public void onEventMainThread(PlayOpusCallEvent event) {
		refreshButton();
	}

	public void handleMessage(Message msg) {
		if (msg.what != MSG_PROGRESS) {
			return;
		}
		timeText.setText(TimeUtils.formatMillisDuration(PlayerFacade.getPlayPositionMs()) + "/"
				+ TimeUtils.formatMillisDuration(PlayerFacade.getPlayDurationMs()));
		refreshButton();
		timeText.removeCallbacks(progressTick);
		if (isActive()) {
			timeText.postDelayed(progressTick, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		if (isActive()) {
			PlayerFacade.pausePlay();
		} else {
			PlayerFacade.startPlay();
			timeText.post(progressTick);
		}
		refreshButton();
	}

	private void refreshButton() {
		playButton.setText(isActive() ? R.string.ktv_playopus_pause : R.string.ktv_playopus_play);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timeText.removeCallbacks(progressTick);
	}
}
