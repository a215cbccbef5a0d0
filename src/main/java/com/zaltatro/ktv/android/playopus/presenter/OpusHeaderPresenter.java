package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;
import com.zaltatro.ktv.android.playopus.event.OpusInfoLoadedEvent;

/**
 * The head of a work's page: the singer's picture.
 */
public class OpusHeaderPresenter extends OpusPresenter {
	private ImageView headImage;

	public OpusHeaderPresenter(KtvBaseFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void bindViews(View view) {
		headImage = (ImageView) view.findViewById(R.id.ktv_playopus_accept_head_img);
	}

	public void onEventMainThread(OpusInfoLoadedEvent event) {
		PlayerBase player = provider.getOpusBaseInfo() != null ? provider.getOpusBaseInfo().getPlayer() : null;
		if (player != null && imageLoader != null) {
			imageLoader.load(ImageUrlUtils.getImageUrl(player.getHeadImg()), headImage);
		}
	}
}
