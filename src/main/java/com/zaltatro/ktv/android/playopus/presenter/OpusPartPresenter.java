package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.event.OpusInfoLoadedEvent;

import de.greenrobot.event.EventBus;

/**
 * A part of a work's page: it looks its views up in the page's view, and shows the work when the
 * page has loaded it (OpusInfoLoadedEvent). The page adds it as a delegate, which ends it.
 */
abstract class OpusPartPresenter extends BaseDelegate {
	protected final OpusInfoProvider provider;
	protected final ImageLoader imageLoader;

	OpusPartPresenter(AbsFrameworkFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment);
		this.provider = provider;
		this.imageLoader = imageLoader;
		EventBus.getDefault().register(this);
	}

	public abstract void initView(View view);

	protected abstract void showOpus(OpusBaseInfo opus);

	public void onEventMainThread(OpusInfoLoadedEvent event) {
		OpusBaseInfo opus = provider.getOpusBaseInfo();
		if (opus != null) {
			showOpus(opus);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
	}
}
