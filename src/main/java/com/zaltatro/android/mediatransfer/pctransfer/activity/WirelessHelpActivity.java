/*
 * Shows a wireless-transfer help screen with a title bar whose back button closes it. A caller may
 * pass the "key_from" extra. A value of 1 swaps both instruction texts and blanks both images. Any
 * other value, or no extra, keeps the layout's own content.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.res.R;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;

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

                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().onClick(v);
                } catch (Throwable e) {
                    // click tracking must never break the back action
                }

                // Reached even when tracking throws, because the catch above swallows every
                // Throwable.
                onBackClick(v);
            }

            public void onBackClick(View v) {
                WirelessHelpActivity.this.finish();
            }
        });
        TextView title1 = (TextView) findViewById(R.id.title1);
        TextView title2 = (TextView) findViewById(R.id.title2);
        ImageView image1 = (ImageView) findViewById(R.id.image1);
        ImageView image2 = (ImageView) findViewById(R.id.image2);
        // A missing extra yields the default 0, so the layout's own text and images are kept.
        int intExtra = getIntent().getIntExtra("key_from", 0);
        if (intExtra == 1) {
            title1.setText("1.PC端：打开电脑乐听-手机管理-乐听互联\nTV端：打开TV乐听-乐听互联");
            title2.setText("2.扫描二维码进行连接。");
            // Clearing the drawables leaves both image views empty, so only the replacement text
            // shows.
            image1.setImageDrawable(null);
            image2.setImageDrawable(null);
        }
    }


}
