/*
 * Waiting screen for a USB link to the computer. Battery broadcasts tell it whether USB power is
 * present, and the pctransfer_usb_open broadcast tells it the link is up. A delayed message then
 * opens TransferSongActivity and returns RESULT_OK, so the chooser that started this screen closes
 * as well. Its handler carries four message types: progress forwarding, the move to the transfer
 * screen, a fallback hint after 15 seconds on USB power without a link, and a 200 ms poll of the
 * transfer service. onDestroy drops all pending messages so none of them fire after the screen is
 * gone.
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

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.trace.task.ClickTraceTask;

public class USBTransferActivity extends DelegateActivity {
    private TextView statusView;
    private View progressView;
    private BroadcastReceiver receiver = null;
    private boolean transferStarted = false;
    private boolean running = true;
    /**
     * Set once the link opens; from then on battery broadcasts are ignored so they cannot
     * overwrite the connected text.
     */
    private boolean connected = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = ((Integer) msg.obj).intValue();
                    // The second argument flags completion once the value reaches 100, so 99
                    // passes false and 100 passes true.
                    PlaybackQueueHelper.updateProgress(progress, progress >= 100);
                    break;
                case 2:
                    PlaybackQueueHelper.sendStatistics(new ClickTraceTask(
                            USBTransferActivity.this, EasyTraceEvent.USB_TRANSFER_CONNECTED));
                    Intent inten = new Intent(USBTransferActivity.this,
                            TransferSongActivity.class);
                    USBTransferActivity.this.startActivity(inten);
                    USBTransferActivity.this.setResult(-1);
                    USBTransferActivity.this.finish();
                    break;
                case 3:
                    // Reached only if the 15 second delay after USB power was not cancelled by a
                    // usb_open broadcast.
                    USBTransferActivity.this
                            .statusView
                            .setText(R.string.connecttingusbmessageandwifi);
                    USBTransferActivity.this.progressView
                            .setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // poll until the transfer service is ready
                    if (!PlaybackQueueHelper.isTransferServiceReady())
                        USBTransferActivity.this.handler.sendEmptyMessageDelayed(
                                4, 200L);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediatransfer_usb_activity);

        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitleResource(R.string.connect_usb);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 0 (RESULT_CANCELED) keeps the chooser open, unlike the -1 results of the
                // other exits.
                USBTransferActivity.this.setResult(0);
                USBTransferActivity.this.finish();
            }
        });
        findViewById(R.id.usb_btn_wileless).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(USBTransferActivity.this,
                                QRCodeCaptureActivity.class);
                        USBTransferActivity.this.startActivity(intent);
                        // Returning -1 makes the chooser finish as well, leaving the scanner on
                        // top.
                        USBTransferActivity.this.setResult(-1);
                        USBTransferActivity.this.finish();
                    }
                });
        this.statusView = ((TextView) findViewById(R.id.usbstatustip));
        this.progressView = findViewById(R.id.progress);

        IntentFilter filter = new IntentFilter();
        // BATTERY_CHANGED is a sticky broadcast, so registering the receiver delivers the current
        // battery state at once and sets the initial text.
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ((action
                        .equalsIgnoreCase("android.intent.action.BATTERY_CHANGED"))
                        && (!USBTransferActivity.this.connected)) {
                    int plugged = intent.getIntExtra("plugged", 0);

                    // Per BatteryManager, 2 is the USB value; each such broadcast queues another
                    // message 3 after 15 seconds, and only a usb_open broadcast removes them.
                    if (plugged == 2) {
                        USBTransferActivity.this
                                .statusView
                                .setText(R.string.connecttingusbmessageandwificomputer);
                        USBTransferActivity.this.handler.sendEmptyMessageDelayed(
                                3, 15000L);
                    } else {
                        USBTransferActivity.this.statusView
                                .setText(R.string.connecttingusbmessagepctourPc);
                    }
                } else if (action
                        .equalsIgnoreCase("com.zaltatro.android.mediatransfer.pctransfer_usb_open")) {
                    // Cancelling message 3 first keeps the fallback hint from replacing the tip;
                    // the move to the transfer screen follows 1.5 seconds later.
                    USBTransferActivity.this.handler.removeMessages(3);
                    USBTransferActivity.this.statusView.setText(R.string.pctransfer_tip);
                    USBTransferActivity.this.handler.sendEmptyMessageDelayed(2, 1500L);
                    USBTransferActivity.this.connected = true;
                }
            }
        };
        registerReceiver(this.receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts the poll again only if the service is not ready yet; message 4 then
        // reschedules itself every 200 ms until the service is ready.
        if (!PlaybackQueueHelper.isTransferServiceReady())
            this.handler.sendEmptyMessageDelayed(4, 200L);
    }

    @Override
    protected void onDestroy() {
        this.running = false;
        // Passing null removes every pending callback and message, including delayed messages 2, 3
        // and 4.
        this.handler.removeCallbacksAndMessages(null);
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }
}
