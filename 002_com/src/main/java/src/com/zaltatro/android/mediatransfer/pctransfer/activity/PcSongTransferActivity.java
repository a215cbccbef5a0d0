/*
 * Entry screen that offers two ways to send songs from a PC: wireless, which goes on to QR
 * scanning only when the current network type is wifi, and USB. Each option starts its screen for
 * a result with its own request code, 0 for wireless and 1 for USB. onActivityResult closes this
 * page when either screen returns RESULT_OK. A receiver registered in onCreate and unregistered in
 * onDestroy also closes the page when the USB-open broadcast arrives.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.mediatransfer.stat.ClickStatEvent;
import com.zaltatro.android.mediatransfer.stat.TransferAction;
import com.zaltatro.app.R;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.statistics.StatisticsManager;

/**
 * PC歌曲互传入口
 */
public class PcSongTransferActivity extends ModuleDelegateActivity {


    /**
     * Created and registered in onCreate; onDestroy unregisters this same instance, so it must
     * stay assigned while the activity exists.
     */
    private BroadcastReceiver usbOpenReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_song_transfer_activity);
        initDelegates();
        enableTitleDelegate();
        getTitleDelegate().setTitle(R.string.scan_and_wifi_activity_pc_transfer);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pc_song_wireless_transfer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 无线传歌
                StatisticsManager.dispatch(new ItemCountStatistics(PcSongTransferActivity.this, StatEvent.CLICK_WIRELESS_TRANSFER));
                // The network type must equal the literal "wifi"; any other type, mobile data
                // included, only shows a toast and the scanner is not opened.
                if ("wifi".equals(NetworkUtils.getNetworkType(getApplicationContext()))) {
                    Intent intent = new Intent(PcSongTransferActivity.this, QRCodeCaptureActivity.class);
                    // Request code 0 lets onActivityResult tell the wireless flow apart from the
                    // USB flow.
                    startActivityForResult(intent, 0);
                } else {
                    showToast(R.string.wireless_connect_not_wifi);
                }
            }
        });
        findViewById(R.id.pc_song_usb_transfer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // USB传歌
                StatisticsManager.dispatch(new ItemCountStatistics(PcSongTransferActivity.this, StatEvent.CLICK_USB_TRANSFER));
                Intent intent = new Intent(PcSongTransferActivity.this, USBTransferActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
        usbOpenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again, ignoring case, even though the filter admits only
                // this one action.
                if (intent.getAction().equalsIgnoreCase("com.zaltatro.android.mediatransfer.pctransfer_usb_open")) {
                    finish();
                }
            }
        };
        registerReceiver(usbOpenReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(usbOpenReceiver);
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 传歌页面返回成功后关闭本页
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }

    }

}
