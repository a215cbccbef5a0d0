/*
 * Shows a static help screen for wireless transfer: it inflates the help layout, sets up the title
 * bar with no menu, and closes the screen when the back control is tapped.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.res.R;

public class WirelessHelpActivity extends ModuleDelegateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wireless_help_activity);

		enableTitleDelegate();
		initDelegates();

		getTitleDelegate().setTitle("使用方法");
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
