package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.event.OpusInfoLoadedEvent;

/**
 * Who sang the work, and who invited it when an inviter is known.
 */
public class OpusSingerPresenter extends OpusPresenter {
	private TextView singerName;
	private TextView inviterName;

	public OpusSingerPresenter(KtvBaseFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void bindViews(View view) {
		singerName = (TextView) view.findViewById(R.id.ktv_playopus_singer_name);
		inviterName = (TextView) view.findViewById(R.id.ktv_playopus_inviter_name);
	}

	public void onEventMainThread(OpusInfoLoadedEvent event) {
		OpusBaseInfo info = provider.getOpusBaseInfo();
		if (info == null) {
			return;
		}
		if (info.getPlayer() != null) {
			singerName.setText(info.getPlayer().getNickname());
		}
		boolean invited = provider.getInviterType() == 1 && info.getInviterPlayer() != null;
		inviterName.setVisibility(invited ? View.VISIBLE : View.GONE);
		if (invited) {
			inviterName.setText(context.getString(R.string.ktv_playopus_inviter, info.getInviterPlayer().getNickname()));
		}
	}
}
