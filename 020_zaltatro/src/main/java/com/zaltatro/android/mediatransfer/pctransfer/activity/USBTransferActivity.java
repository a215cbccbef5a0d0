/*
 * Waits for a USB link to the PC and reports the outcome. Battery broadcasts show whether the
 * device is powered over USB; when it is, the status changes to connecting and a failure message
 * is scheduled for 15 seconds later. The USB-open broadcast cancels that failure and shows
 * success. 1.5 seconds later it opens TransferSongActivity and returns RESULT_OK to the caller.
 * Separately, onResume polls TransferManager.isReady every 200 ms until it reports ready, and
 * onDestroy clears every pending message.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.core.TransferManager;
import com.zaltatro.android.mediatransfer.stats.ClickStatistic;
import com.zaltatro.android.mediatransfer.stats.StatEvent;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.res.R;

public class USBTransferActivity extends ModuleDelegateActivity {
    private boolean transferStarted = false;

    private boolean active = true;

    private TextView statusText;

    /**
     * Set once the USB-open broadcast arrives. After that, battery broadcasts no longer change the
     * status text.
     */
    private boolean usbConnected = false;

    private View tryWirelessLayout;

    private BroadcastReceiver usbReceiver = null;

    /**
     * Message codes: 1 is progress, 2 is connected, 3 is connection failed, 4 is the readiness
     * poll.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj must be an Integer percentage. A value of 100 or more also passes
                    // true as the completion flag, so 100 marks the transfer finished while 99
                    // does not.
                    int percent = ((Integer) msg.obj).intValue();
                    TransferManager.updateProgress(percent, percent >= 100);
                    break;
                case 2:
                    StatisticsManager.submit(new ClickStatistic(USBTransferActivity.this,
                            StatEvent.CLICK_USB_CONNECT_SUCCESS));
                    System.out.println("TransferSongActivity---> CONNECT_VIA_USB_SUCESS");
                    Intent inten = new Intent(USBTransferActivity.this,
                           TransferSongActivity.class);
                    USBTransferActivity.this.startActivity(inten);
                    // The caller, PcSongTransferActivity, finishes on this result, which leaves
                    // TransferSongActivity directly above whatever came before the chooser.
                    USBTransferActivity.this.setResult(-1);
                    USBTransferActivity.this.finish();
                    break;
                case 3:
                    // Reached when 15 seconds pass after USB power is detected without a USB-open
                    // broadcast. The try-wireless option then becomes visible.
                    USBTransferActivity.this.statusText
                            .setText(R.string.usb_connet_fail_text);
                    USBTransferActivity.this.tryWirelessLayout
                            .setVisibility(0);
                    break;
                case 4:
                    // poll again until ready
                    if (!TransferManager.isReady())
                        USBTransferActivity.this.uiHandler.sendEmptyMessageDelayed(4, 200L);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usb_transfer_activity);
        enableTitleBar();
        initDelegates();
        getTitleDelegate().setTitleRes(R.string.usb_transfer_activity_title);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                USBTransferActivity.this.setResult(0);
                USBTransferActivity.this.finish();
            }
        });
        findViewById(R.id.try_wireless_btn).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                USBTransferActivity.this, QRCodeCaptureActivity.class);
                        USBTransferActivity.this.startActivity(intent);
                        // Also returns RESULT_OK, so the chooser screen closes behind the QR
                        // scanner.
                        USBTransferActivity.this.setResult(-1);
                        USBTransferActivity.this.finish();
                    }
                });
        this.statusText = ((TextView) findViewById(R.id.usb_transfer_status_text));
        
        this.tryWirelessLayout = findViewById(R.id.try_wireless_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
        this.usbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // BATTERY_CHANGED is sticky, so the current plug state arrives right after
                // registration and sets the initial status text.
                if ((action.equalsIgnoreCase("android.intent.action.BATTERY_CHANGED")) && (!USBTransferActivity.this.usbConnected)) {
                    int plugged = intent.getIntExtra("plugged", 0);
                    // 2: powered over USB
                    if (plugged == 2) {
                    	USBTransferActivity.this.statusText
                    		.setText(R.string.usb_connetting_text);
                    	// Each battery broadcast seen while powered over USB queues another
                    	// failure message. removeMessages(3) below removes all of them at once.
                    	USBTransferActivity.this.uiHandler.sendEmptyMessageDelayed(3, 15000L);
                    } else {
                        USBTransferActivity.this.statusText
                                .setText(R.string.usb_tobe_connet_text);
                    }
                } else if (action.equalsIgnoreCase("com.zaltatro.android.mediatransfer.pctransfer_usb_open")) {
                	// The pending failure is cancelled first so it cannot overwrite the success
                	// text.
                	USBTransferActivity.this.uiHandler
                	.removeMessages(3);
                    USBTransferActivity.this.statusText
                    .setText(R.string.usb_connet_success_text);
                    USBTransferActivity.this.uiHandler
                    .sendEmptyMessageDelayed(2, 1500L);
                    USBTransferActivity.this.usbConnected = true;
                }
            }
        };
        registerReceiver(this.usbReceiver, filter);
    }

    protected void onResume() {
        super.onResume();
        // Starts the readiness poll that message 4 keeps rescheduling. Each resume while not ready
        // starts an additional chain.
        if (!TransferManager.isReady())
            this.uiHandler.sendEmptyMessageDelayed(4, 200L);
    }

    protected void onDestroy() {
        this.active = false;
        // Passing null removes every pending message and callback, so no delayed failure, success
        // or poll runs after the activity is gone.
        this.uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(this.usbReceiver);
        super.onDestroy();
    }
}
