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
 * Written for the karaoke screens' cycle (not a first-commit file; it waits here beside its callers and
 * moves with them into src/main/java when the cycle lands).
 * <p>
 * 编辑资料: the signed-in player's nickname and sex (1 male, 0 female; saved to the server through
 * UserInfoModifier when a sex is chosen, which CompleteInformationFragment asks for after sign-up),
 * then the details, one row each; a row opens EditInfoEditFragment, which saves that one field to
 * the server.
 */
public class EditInformationFragment extends KtvBaseTitleFragment implements View.OnClickListener,
		UserInfoModifier.OnModifyListener {

	/** The rows; a row's id tells EditInfoEditFragment which field it saves. */
	private static final int[] ROWS = { R.id.ktv_edit_information_company_layout,
			R.id.ktv_edit_information_school_layout, R.id.ktv_edit_information_sign_text,
			R.id.ktv_edit_information_contact_layout, R.id.ktv_edit_information_favour_layout,
			R.id.ktv_edit_information_offten_go_layout, R.id.ktv_edit_information_carrer_layout };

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
		for (int row : ROWS) {
			// a page built on this one may show only some of the rows
			View rowView = view.findViewById(row);
			if (rowView != null) {
				rowView.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ktv_edit_information_sex_male) {
			saveNickAndSex(1);
		} else if (view.getId() == R.id.ktv_edit_information_sex_female) {
			saveNickAndSex(0);
		}
		for (int row : ROWS) {
			if (view.getId() == row) {
				String title = ((TextView) view).getText().toString();
				Bundle args = new Bundle();
				args.putString("title", title);
				args.putString("hint", getString(R.string.ktv_edit_information_hint, title));
				args.putString("defaultValue", "");
				args.putInt("id", row);
				args.putInt("minInput", 1);
				args.putInt("maxInput", 30);
				startFragment(EditInfoEditFragment.class, args);
			}
		}
	}

	private void saveNickAndSex(int sex) {
		String nickname = nicknameInput.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			nickname = UserSession.getPlayerInfo().nickName;
		}
		modifier.updateNickAndSex(nickname, sex);
	}

	/** The server took the nickname and sex: the session holds them now. */
	@Override
	public void onComplete() {
		showSex(UserSession.getPlayerInfo().sex);
	}

	private void showSex(int sex) {
		maleButton.setSelected(sex == 1);
		femaleButton.setSelected(sex == 0);
	}
}
