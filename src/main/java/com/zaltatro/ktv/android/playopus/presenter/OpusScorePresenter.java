package com.zaltatro.ktv.android.playopus.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.event.OpusInfoLoadedEvent;

/**
 * The work's score, when the work has one.
 */
public class OpusScorePresenter extends OpusPresenter {
	private TextView scoreText;

	public OpusScorePresenter(KtvBaseFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void bindViews(View view) {
		scoreText = (TextView) view.findViewById(R.id.ktv_playopus_score);
	}

	public void onEventMainThread(OpusInfoLoadedEvent event) {
		String score = provider.getOpusBaseInfo() != null ? provider.getOpusBaseInfo().getScore() : null;
		scoreText.setVisibility(TextUtils.isEmpty(score) ? View.GONE : View.VISIBLE);
		scoreText.setText(context.getString(R.string.ktv_playopus_score, score));
	}
}
