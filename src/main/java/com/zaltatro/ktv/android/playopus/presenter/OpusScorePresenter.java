package com.zaltatro.ktv.android.playopus.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;

/** The work's score, shown when it has one. */
public class OpusScorePresenter extends OpusPartPresenter {
	private TextView scoreText;

	public OpusScorePresenter(AbsFrameworkFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void initView(View view) {
		scoreText = (TextView) view.findViewById(R.id.ktv_playopus_accept_score);
	}

	@Override
	protected void showOpus(OpusBaseInfo opus) {
		if (TextUtils.isEmpty(opus.getScore())) {
			scoreText.setVisibility(View.GONE);
		} else {
			scoreText.setVisibility(View.VISIBLE);
			scoreText.setText(context.getString(R.string.ktv_playopus_accept_score, opus.getScore()));
		}
	}
}
