package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;

import de.greenrobot.event.EventBus;

/**
 * One part of a work's page: it finds its views in the page, listens to the page's events
 * (EventBus, from initView to the page's end) and reads the work from the page.
 */
abstract class OpusPresenter extends BaseDelegate {
	protected final OpusInfoProvider provider;
	protected final ImageLoader imageLoader;

	OpusPresenter(KtvBaseFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment);
		this.provider = provider;
		this.imageLoader = imageLoader;
	}

	public void initView(View view) {
		bindViews(view);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
	}
}
