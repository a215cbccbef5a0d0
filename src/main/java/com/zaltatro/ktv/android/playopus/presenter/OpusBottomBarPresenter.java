package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.event.OpusInfoLoadedEvent;

/**
 * The bar under the work: what the singer wrote about it.
 */
public class OpusBottomBarPresenter extends OpusPresenter {
	private TextView descrText;

	public OpusBottomBarPresenter(KtvBaseFragment fragment, OpusInfoProvider provider) {
		super(fragment, provider, null);
	}

	@Override
	public void bindViews(View view) {
		descrText = (TextView) view.findViewById(R.id.ktv_playopus_descr);
	}

	public void onEventMainThread(OpusInfoLoadedEvent event) {
		if (provider.getOpusBaseInfo() != null) {
			descrText.setText(provider.getOpusBaseInfo().getDescr());
		}
	}
}
