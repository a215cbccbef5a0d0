package com.zaltatro.fanxing.information;

import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

/**
 * Host screen of the signed-in user's profile editor ({@link EditMyInfoFragment}); the intent's
 * extras ({@code cur_user_id}) are the page's arguments.
 */
public class EditMyInfoActivity extends DelegateSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_information_activity_layout);
		if (savedInstanceState == null) {
			EditMyInfoFragment fragment = new EditMyInfoFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, fragment).commit();
		}
	}
}
