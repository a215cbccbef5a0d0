/*
 * Shows a save confirmation screen whose single button opens the ringtone download fragment and
 * closes this activity.
 */
package com.zaltatro.ringtone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.fragment.KGRingtoneDownloadFragment;

public class SaveOKActivity extends RingtoneBaseActivity {
	private Button downloadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ring_save_ok_fragment);
		
		initViews();
		setupActionBar();
	}
	
	private void setupActionBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("保存");
		getTitleDelegate().setBackVisible(false);
	}

	private void initViews() {
		downloadButton = (Button)findViewById(R.id.ring_navigate_download_page);
		
		downloadButton.setOnClickListener(navigateListener);
	}

	/**
	 * Initialized with the instance fields before onCreate runs, so it is already set when
	 * initViews attaches it.
	 */
	private View.OnClickListener navigateListener =
			new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			FragmentLauncher.startFragment(KGRingtoneDownloadFragment.class, null);
			// finish() closes this screen once the download fragment is launched, so it isn't kept
			// open.
			finish();
		}
	};
}
