/*
 * Help screen for face-to-face song transfer. It shows a static layout under a title bar with the
 * right button hidden, and sets up the title bar and delegates before calling getTitleBar.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.os.Bundle;

import com.zaltatro.app.R;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;

public class WifiTransferHelpFragment extends ModuleDelegateActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_singer_song_wifi_transfer_help);
        enableTitleBar((DelegateListener) null);
        initDelegates();
        getTitleBar().setRightButtonVisible(false);
        getTitleBar().setTitle("面对面传歌");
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
