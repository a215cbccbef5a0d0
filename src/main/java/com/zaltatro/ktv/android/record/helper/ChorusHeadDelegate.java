package com.zaltatro.ktv.android.record.helper;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.UserSession;

/**
 * The chorus singers' heads above the record screen's lyric: the partner's and the singer's own,
 * the one whose turn it is shown in full, with a word of whose turn it is.
 */
public class ChorusHeadDelegate extends BaseDelegate {
	private final ImageLoader imageLoader;
	private final View headLayout;
	private final NetworkImageView partnerHead;
	private final NetworkImageView myHead;
	private final TextView turnText;

	public ChorusHeadDelegate(AbsFrameworkFragment fragment, View view, ImageLoader imageLoader) {
		super(fragment);
		this.imageLoader = imageLoader;
		headLayout = view.findViewById(R.id.ktv_record_chorus_head_layout);
		partnerHead = (NetworkImageView) view.findViewById(R.id.ktv_record_chorus_partner_head);
		myHead = (NetworkImageView) view.findViewById(R.id.ktv_record_chorus_my_head);
		turnText = (TextView) view.findViewById(R.id.ktv_record_chorus_turn_text);
	}

	public void showPartnerHead(String headUrl) {
		partnerHead.setImageUrl(headUrl, imageLoader);
		myHead.setImageUrl(UserSession.getCurrentUser().headImg, imageLoader);
		headLayout.setVisibility(View.VISIBLE);
	}

	public void showPartnerTurn() {
		showTurn(1.0F, 0.4F, R.string.ktv_record_chorus_partner_turn);
	}

	public void showUserTurn() {
		showTurn(0.4F, 1.0F, R.string.ktv_record_chorus_my_turn);
	}

	public void showTogetherTurn() {
		showTurn(1.0F, 1.0F, R.string.ktv_record_chorus_together_turn);
	}

	private void showTurn(float partnerAlpha, float myAlpha, int textId) {
		partnerHead.setAlpha(partnerAlpha);
		myHead.setAlpha(myAlpha);
		turnText.setText(textId);
	}

	public void reset() {
		turnText.setText("");
		partnerHead.setAlpha(1.0F);
		myHead.setAlpha(1.0F);
	}
}
