package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.zone.utils.UserInfoModifier;

/**
 * The player's own profile: the nickname and the sex (1 male, 0 female), saved to the server
 * through UserInfoModifier when a sex is chosen. CompleteInformationFragment shows the same views
 * after sign-up and adds its next button.
 */
public class EditInformationFragment extends KtvBaseTitleFragment implements View.OnClickListener,
		UserInfoModifier.OnModifyListener {

	private EditText nicknameInput;
	private TextView maleButton;
	private TextView femaleButton;
	private UserInfoModifier modifier;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_edit_information_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		getTitleBar().setTitle(getString(R.string.ktv_edit_information_title));
		nicknameInput = (EditText) view.findViewById(R.id.ktv_edit_information_nickname);
		maleButton = (TextView) view.findViewById(R.id.ktv_edit_information_sex_male);
		femaleButton = (TextView) view.findViewById(R.id.ktv_edit_information_sex_female);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		modifier = new UserInfoModifier(activity, this);
		KtvPlayerInfoEntity player = UserSession.getPlayerInfo();
		nicknameInput.setText(player.nickName);
		showSex(player.sex);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_edit_information_sex_male) {
			saveNickAndSex(1);
		} else if (id == R.id.ktv_edit_information_sex_female) {
			saveNickAndSex(0);
		}
	}

	private void saveNickAndSex(int sex) {
		String nickname = nicknameInput.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			nickname = UserSession.getPlayerInfo().nickName;
		}
		modifier.updateNickAndSex(nickname, sex);
	}

	/** The server took the change: the session holds it now. */
	@Override
	public void onComplete() {
		showSex(UserSession.getPlayerInfo().sex);
	}

	private void showSex(int sex) {
		maleButton.setSelected(sex == 1);
		femaleButton.setSelected(sex == 0);
	}
}
