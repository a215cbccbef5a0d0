/*
 * Displays the QR transfer help layout with the same title setup as the transfer screen, hiding
 * the right title button; onResume and onPause only defer to the base class.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.os.Bundle;

import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.module.res.R;

public class WifiTransferHelpFragment extends ModuleDelegateActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_singer_song_wifi_transfer_help);
		enableTitleDelegate((TitleDelegate.Callback) null);
        initDelegates();
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle("面对面传歌");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
