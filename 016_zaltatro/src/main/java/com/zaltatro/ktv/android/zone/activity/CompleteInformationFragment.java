/*
 * A required profile-completion variant of the edit-information screen. It reuses the parent's
 * view setup, replaces the title and back icon, and adds a next button. On next, it accepts the
 * profile only when the session gender is 0 or 1, records a per-player preference flag and closes;
 * otherwise it shows a toast and stays open.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;

public class CompleteInformationFragment extends EditInformationFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_complete_information_activity, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initCompleteTitle();
		initNextButton(view);
	}
	
	private void initNextButton(View view) {
		view.findViewById(R.id.complete_information_next).setOnClickListener(this);
	}
	
	private void initCompleteTitle() {
		getTitleBar()
				.setTitle(getResources().getString(R.string.ktv_complete_information_title));
		((ImageView) getTitleBar().getBackView()).setImageResource(R.drawable.ktv_close_btn);
	}
	
	public boolean canSlide() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// The parent's handler runs first, so clicks on views the parent manages keep working.
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.complete_information_next) {
			submitCompleteInformation();
		}
	}
	
	private void submitCompleteInformation() {
		if (isInformationComplete()) {
			// The key joins "completeData" with the player id, for example player 42 gives
			// "completeData42".
			PreferenceUtils.putBoolean("completeData" + UserSession.getInstance().playerId, true);
			finish();
		} else {
			ToastUtils.show(
					mContext,
					getResources()
							.getString(R.string.ktv_complete_information_not_complete));
		}
	}
	
	private boolean isInformationComplete() {
		// Any gender value other than 0 or 1 counts as incomplete.
		return UserSession.getInstance().gender == 0
				|| UserSession.getInstance().gender == 1;
	}

}
