/*
 * Registration follow-up screen where the user completes basic profile data, built on
 * EditInformationFragment. Its layout adds a next button; pressing it checks the stored sex value,
 * then either saves a per-player completion flag and closes or shows a toast.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;

/**
 * 注册完善资料的设置用户资料的界面
 *
 */
public class CompleteInformationFragment extends EditInformationFragment {


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
			) {
		// Inflated with no parent, so the root's layout params are not resolved against container.
		View v = inflater.inflate(R.layout.ktv_complete_information_activity, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 设置标题
		setupTitleBar();
		bindViews(view);
	}

	//绑定点击事件
	private void bindViews(View view) {
		// The fragment is its own listener, and onClick hands every click to the superclass first.
		view.findViewById(R.id.complete_information_next).setOnClickListener(this);
	}

	private void setupTitleBar() {
		getTitleBar().setTitle(getResources().getString(R.string.ktv_complete_information_title));
		ImageView left= (ImageView) getTitleBar().getBackButton();
		left.setImageResource(R.drawable.ktv_close_btn);
	}

	@Override
	public boolean canSlide() {
		return false;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int id =view.getId();
		if (id == R.id.complete_information_next) {
			submitInformation();

		} 
	}

	//提交基本资料
	private void submitInformation() {
		// The completion flag key is "completeData" plus the player id, so player 42 gets
		// completeData42 and each account keeps its own mark.
		if (isInfoComplete()) {
			//标记完成资料
			PreferenceUtils.putBoolean("completeData"+UserSession.getPlayerId(), true);
			finish();
			
		} else {
			ToastUtils.showToast(activity, getResources().getString(R.string.ktv_complete_information_not_complete));
		} 
		
	}
	
	//验证资料填写是非完整
	private boolean isInfoComplete() {		
		// Only sex is checked, and only the values 0 and 1 pass.
		return UserSession.getPlayerInfo().sex == 0 || UserSession.getPlayerInfo().sex == 1;
	}

}
