/*
 * Offers the two ways to receive songs from a PC. The wireless button records a click statistic
 * and, only when NetworkUtils reports "wifi", starts QRCodeCaptureActivity with request code 0; on
 * any other network it shows a toast instead. The USB button records its own statistic and starts
 * USBTransferActivity with request code 1. This screen closes itself when either child returns
 * RESULT_OK (-1) or when the USB-open broadcast arrives, so once a connection is made the user
 * does not come back here.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.mediatransfer.stats.ClickStatistic;
import com.zaltatro.android.mediatransfer.stats.StatEvent;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.res.R;

public class PcSongTransferActivity extends ModuleDelegateActivity {
    private BroadcastReceiver usbOpenReceiver = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_song_transfer_activity);
        enableTitleBar();
        initDelegates();
        getTitleDelegate().setTitleRes(R.string.scan_and_wifi_activity_pc_transfer);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PcSongTransferActivity.this.finish();
            }
        });
        findViewById(R.id.pc_song_wireless_transfer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatisticsManager.submit(new ClickStatistic(PcSongTransferActivity.this,
                        StatEvent.CLICK_WIRELESS_TRANSFER));
                // Any network type other than the exact string "wifi", including mobile data or no
                // network, blocks the wireless path and leaves this screen open.
                if (!"wifi".equals(NetworkUtils.getNetworkType(PcSongTransferActivity.this
                        .getApplicationContext()))) {
                    PcSongTransferActivity.this.showToast(R.string.wireless_connect_not_wifi);
                } else {
                    Intent intent = new Intent(PcSongTransferActivity.this,
                    QRCodeCaptureActivity.class);
                    PcSongTransferActivity.this.startActivityForResult(intent, 0);
                }
            }
        });
        findViewById(R.id.pc_song_usb_transfer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatisticsManager.submit(new ClickStatistic(PcSongTransferActivity.this,
                        StatEvent.CLICK_USB_TRANSFER));
                Intent intent = new Intent(PcSongTransferActivity.this, USBTransferActivity.class);
                PcSongTransferActivity.this.startActivityForResult(intent, 1);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
        // Kept registered for the whole life of the activity, so a USB connection announced while
        // a child screen is on top still finishes this one underneath it.
        this.usbOpenReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(
                        "com.zaltatro.android.mediatransfer.pctransfer_usb_open")) {
                    PcSongTransferActivity.this.finish();
                }
            }
        };
        registerReceiver(this.usbOpenReceiver, filter);
    }

    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; the receiver must be removed here or
        // it stays attached to the destroyed activity.
        unregisterReceiver(this.usbOpenReceiver);
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the QR scan and 1 is the USB screen, and both finish this activity
        // only on RESULT_OK. A cancelled child, such as the USB screen's back button setting
        // result 0, returns the user to this chooser.
        if (requestCode == 0) {
            if (resultCode == -1)
                finish();
        } else if ((requestCode == 1) && (resultCode == -1))
            finish();
    }
}
