/*
 * Shows the wireless transfer help screen with the title bar set up and its right button hidden;
 * the back button just finishes the activity, and no other input is handled here.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.res.R;

public class WirelessHelpActivity extends ModuleDelegateActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wireless_help_activity);
        enableTitleBar();
        initDelegates();
        getTitleDelegate().setTitle("使用方法");
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WirelessHelpActivity.this.finish();
            }
        });
    }
}
