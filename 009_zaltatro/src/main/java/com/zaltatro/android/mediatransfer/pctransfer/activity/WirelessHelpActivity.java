/*
 * Static help screen for the wireless route: it shows a fixed layout under a text title, hides the
 * title menu, and closes when the title bar's back button is tapped, with no result or broadcasts
 * involved.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;

public class WirelessHelpActivity extends DelegateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediatransfer_wirelesshelpctivity);

        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitleText("使用方法");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WirelessHelpActivity.this.finish();
            }
        });
    }
}
