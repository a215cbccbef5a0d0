/*
 * Profile-completion screen built on EditInformationFragment: it inflates its own layout, retitles
 * the bar, swaps the back icon for a close icon and adds a next button. Pressing next closes the
 * screen only when the session player's sex is 0 or 1, first storing a per-player completeData
 * flag; otherwise a toast says the information is incomplete.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.framework.service.KtvDataFacade;

public class CompleteInformationFragment extends EditInformationFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_complete_information_activity, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		bindViews(view);
	}

	private void bindViews(View view) {
		view.findViewById(R.id.complete_information_next).setOnClickListener(this);
	}

	private void initTitleBar() {
		getTitleBar().setTitle(getResources().getString(R.string.ktv_complete_information_title));
		((ImageView) getTitleBar().getBackButton()).setImageResource(R.drawable.ktv_close_btn);
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Parent's click handling runs first; the only case added here is the next button.
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.complete_information_next){
			submitInformation();
		}
	}

	private void submitInformation() {
		if(isInformationComplete()){
			// Key includes the player id, so completion is recorded separately for each account.
			KtvDataFacade.putBoolean("completeData"+GlobalUser2.getPlayerInfo().playerId, true);
			finish();
		}else{
			ToastUtils.showShort(hostActivity, getResources().getString(R.string.ktv_complete_information_not_complete));
		}
	}

	private boolean isInformationComplete() {
		// Information counts as complete only when sex is 0 or 1; any other value fails.
		return GlobalUser2.getPlayerInfo().sex == 0 || GlobalUser2.getPlayerInfo().sex == 1;
	}
}
