package com.zaltatro.fanxing.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.activity.InformationMyInfoFragment;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

/**
 * Host screen of a user's profile page ({@link InformationMyInfoFragment}); the intent's extras
 * ({@code cur_user_id}, {@code target_user_id}, {@code flag_has_menu}) are the page's arguments.
 */
public class InformationMyInfoActivity extends DelegateSwipeBackActivity {

	public static void launch(Context context, long currentUserId, long targetUserId) {
		FansProfileLauncher.launch(context, currentUserId, targetUserId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_information_activity_layout);
		findViewById(R.id.fx_common_title_bar).setVisibility(android.view.View.GONE); // the page draws its own title bar
		if (savedInstanceState == null) {
			InformationMyInfoFragment fragment = new InformationMyInfoFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, fragment).commit();
		}
	}
}
