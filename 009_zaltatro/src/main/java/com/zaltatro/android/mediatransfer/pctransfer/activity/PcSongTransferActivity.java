/*
 * Entry screen for receiving songs from a computer, offering a wireless route that opens the QR
 * scanner and a USB route that opens the USB waiting screen. Both are started for a result, with
 * request codes 0 and 1, and a RESULT_OK (-1) from either one makes this screen finish too, so the
 * user lands on whatever the child opened next. A broadcast receiver registered in onCreate and
 * removed in onDestroy also closes this screen when the USB transfer link opens.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.trace.task.ClickTraceTask;

public class PcSongTransferActivity extends DelegateActivity {

    private BroadcastReceiver usbOpenReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediatransfer_pctransfermain);

        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitleResource(R.string.title_pctransfer);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PcSongTransferActivity.this.finish();
            }
        });

        findViewById(R.id.pctransfer_wileless).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaybackQueueHelper.sendStatistics(new ClickTraceTask(PcSongTransferActivity.this,
                                EasyTraceEvent.CLICK_WIRELESS_TRANSFER));

                        // The wireless route needs a Wi-Fi network type; any other type, including
                        // none, only shows a toast and opens nothing.
                        if ("wifi"
                                .equals(NetworkUtils.getNetworkType(PcSongTransferActivity.this.getApplicationContext()))) {
                            Intent intent = new Intent(
                                    PcSongTransferActivity.this,
                                    QRCodeCaptureActivity.class);
                            PcSongTransferActivity.this.startActivityForResult(
                                    intent, 0);
                        } else
                            PcSongTransferActivity.this.showToast(R.string.wifi_off_message);
                    }
                });
        findViewById(R.id.pctransfer_usb).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaybackQueueHelper.sendStatistics(new ClickTraceTask(PcSongTransferActivity.this,
                                EasyTraceEvent.CLICK_USB_TRANSFER));

                        Intent intent = new Intent(PcSongTransferActivity.this,
                                USBTransferActivity.class);
                        PcSongTransferActivity.this.startActivityForResult(
                                intent, 1);
                    }
                });

        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action finishes the chooser, whichever route the user picked.
        filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
        usbOpenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent
                        .getAction()
                        .equalsIgnoreCase(
                                "com.zaltatro.android.mediatransfer.pctransfer_usb_open"))
                    PcSongTransferActivity.this.finish();
            }
        };
        registerReceiver(usbOpenReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; the receiver field is always
        // assigned there, so it is set by the time onDestroy runs.
        unregisterReceiver(usbOpenReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 0 is the QR scanner and 1 the USB screen. The scanner returns -1 when it
        // handles a return_scan_result message, and the USB screen returns -1 when it moves on to
        // the transfer list or the scanner and 0 when the user backs out, so only a move-on closes
        // this screen.
        if (requestCode == 0) {
            if (resultCode == -1)
                finish();
        } else if ((requestCode == 1) && (resultCode == -1))
            finish();
    }
}
