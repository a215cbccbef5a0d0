package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

/** The work's head: its name, its words and when it was sung. */
public class OpusHeaderPresenter extends OpusPartPresenter {
	private TextView nameText;
	private TextView descText;
	private TextView timeText;

	public OpusHeaderPresenter(AbsFrameworkFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void initView(View view) {
		nameText = (TextView) view.findViewById(R.id.ktv_playopus_accept_opus_name);
		descText = (TextView) view.findViewById(R.id.ktv_playopus_accept_opus_desc);
		timeText = (TextView) view.findViewById(R.id.ktv_playopus_accept_opus_time);
	}

	@Override
	protected void showOpus(OpusBaseInfo opus) {
		nameText.setText(opus.getOpusName());
		descText.setText(opus.getDescr());
		timeText.setText(opus.getCreateTime() > 0 ? TimeFormatter.formatRelativeTime(opus.getCreateTime()) : "");
	}
}
