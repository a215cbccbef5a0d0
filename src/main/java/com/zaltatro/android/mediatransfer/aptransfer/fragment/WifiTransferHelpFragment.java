/*
 * Static help screen for face-to-face song transfer, opened from the sender screen's help button.
 * It sets the layout and a title bar with the back button hidden, while onResume and onPause only
 * call through to the base activity.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.res.R;

public class WifiTransferHelpFragment extends  ModuleDelegateActivity {
    public WifiTransferHelpFragment() {
        System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_singer_song_wifi_transfer_help);

        enableActionBar((DelegateListener)null);
        initActionBar();
        getTitleBar().setBackVisible(false);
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
