/*
 * Loads the current user's invite credit figures once, on first start, and writes the success
 * rate, total count and recent reject count into three TextViews. A failed query is only logged,
 * and the views keep their layout text.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.invite.InviteCreditInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteCreditProtocol;

public class InviteCreditFragment extends KtvBaseTitleFragment {

	private TextView successRateText, receiveCountText, rejectCountText;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_invite_credit_layout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableTitleDelegate();
		initViews(view);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadCreditInfo();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	private void initViews(View view) {
		getTitleBar().setTitle(
				getString(R.string.ktv_invite_credit_layout_title));
		getTitleBar().applyDefaultActions();
		successRateText = (TextView) view
				.findViewById(R.id.ktv_receive_invite_success_rate);
		receiveCountText = (TextView) view
				.findViewById(R.id.ktv_receive_invite_count);
		rejectCountText = (TextView) view
				.findViewById(R.id.ktv_invite_reject_count);
	}

	private void loadCreditInfo() {
		InviteCreditProtocol protocol = new InviteCreditProtocol(context);
		protocol.queryInviteCredit(UserManager.getUserId(), new InviteCreditProtocol.InviteCreditCallback() {

			@Override
			public void onSuccess(InviteCreditInfo object) {
				// A null object leaves all three views unchanged.
				if (object != null) {
					showCreditInfo(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType error) {
				LogUtil.log(msg);
			}
		});
	}

	private void showCreditInfo(InviteCreditInfo object) {
		int successCount = object.getInviteSuccess();
		int totalCount = object.getInviteTotal();
		// Percentage rounded to the nearest whole number: 7 successes of 9 gives 77.78, shown as
		// 78. With both counts 0 the float division gives NaN, and Math.round turns that into 0.
		int successRate = Math.round(successCount * 1.0f / totalCount * 100);
		successRateText.setText(String.valueOf(successRate));
		// The received count shown is the same total used as the rate's denominator.
		receiveCountText.setText(String.valueOf(object.getInviteTotal()));
		rejectCountText.setText(String.valueOf(object.getRecentEvilReject()));
	}
}
