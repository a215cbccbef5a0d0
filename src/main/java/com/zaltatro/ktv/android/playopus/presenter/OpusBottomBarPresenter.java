package com.zaltatro.ktv.android.playopus.presenter;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.opus.InviteGift;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.playopus.OpusInfoProvider;

/** The page's foot: the gift that came with the invitation, when there is one. */
public class OpusBottomBarPresenter extends OpusPartPresenter {
	private TextView giftText;

	public OpusBottomBarPresenter(AbsFrameworkFragment fragment, OpusInfoProvider provider) {
		super(fragment, provider, null);
	}

	@Override
	public void initView(View view) {
		giftText = (TextView) view.findViewById(R.id.ktv_playopus_accept_gift);
	}

	@Override
	protected void showOpus(OpusBaseInfo opus) {
		InviteGift gift = opus.getInviteGift();
		if (gift == null || gift.getNum() <= 0) {
			giftText.setVisibility(View.GONE);
		} else {
			giftText.setVisibility(View.VISIBLE);
			giftText.setText(context.getString(R.string.ktv_playopus_accept_gift, gift.getName(), gift.getNum()));
		}
	}
}
