package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;

/** Who sang the work: the singer's picture and name. */
public class OpusSingerPresenter extends OpusPartPresenter {
	private NetworkImageView headImage;
	private TextView nameText;

	public OpusSingerPresenter(AbsFrameworkFragment fragment, OpusInfoProvider provider, ImageLoader imageLoader) {
		super(fragment, provider, imageLoader);
	}

	@Override
	public void initView(View view) {
		headImage = (NetworkImageView) view.findViewById(R.id.ktv_playopus_accept_singer_head);
		nameText = (TextView) view.findViewById(R.id.ktv_playopus_accept_singer_name);
		headImage.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
	}

	@Override
	protected void showOpus(OpusBaseInfo opus) {
		PlayerBase singer = opus.getPlayer();
		if (singer != null) {
			nameText.setText(singer.getNickname());
			headImage.setImageUrl(ImageUrlUtils.getImageUrl(singer.getHeadImg()), imageLoader);
		}
	}
}
