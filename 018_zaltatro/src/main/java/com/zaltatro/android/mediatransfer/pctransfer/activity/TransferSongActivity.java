/*
 * Shows the songs being received from a computer and the state of the connection, and reacts to
 * disconnect and USB-unplug events. A RefreshThread posts MSG_REFRESH to SongListHandler about
 * once per second. That handler fetches the list of songs in transfer and, when the list is
 * non-empty, passes it to uiHandler, which fills the adapter and hides the loading bar.
 * connectionReceiver updates the computer name, connection type and success count on broadcasts,
 * and can show disconnectedDialog, whose dismissal finishes the activity. onCreate builds the
 * views and both dialogs before registering the receiver, and clearing running in onDestroy ends
 * the polling loop.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.res.R;

/**
 * 传歌
 */
public class TransferSongActivity extends ModuleDelegateActivity {

    private ListView listView;
    private com.zaltatro.android.mediatransfer.pctransfer.adapter.TransferSongAdapter songListAdapter;
    private TextView successCountText;
    private Button disconnectButton;
    private TextView connectTypeText;
    private TextView pcNameText;
    /**
     * Checked by RefreshThread before each poll; onDestroy sets it to false so the loop stops.
     */
    private boolean running = true;
    /**
     * Limits the USB-unplug dialog to one showing per activity instance, because battery
     * broadcasts keep arriving after the first one.
     */
    private boolean usbDialogShown = false;
    private com.zaltatro.common.dialog.CommonDialog disconnectDialog;
    private View loadingBar;
    private SongListHandler workHandler;
    /**
     * Set whenever a disconnect dialog is shown, so that a later usb_open broadcast finishes the
     * activity instead of leaving a stale screen.
     */
    private boolean finishOnUsbOpen = false;
    private com.zaltatro.common.dialog.CommonDialog disconnectedDialog = null;
    private static final int MSG_REFRESH = 1;
    private static final int MSG_REFRESH_PC_INFO = 2;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * these updates run where the views may be touched.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    PcMusic[] data = (PcMusic[]) msg.obj;
                    // The loading bar stays visible until a non-empty list arrives; the adapter is
                    // still given whatever array came in.
                    if (data != null && data.length > 0) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    songListAdapter.setData(data);
                    songListAdapter.notifyDataSetChanged();
                    break;
                case MSG_REFRESH_PC_INFO:
                    // Same title rule as refreshConnectState: a fixed label when there is no
                    // computer name, otherwise the name is inserted into the label.
                    String pcName = BackgroundServiceUtil.getPCName();
                    if (TextUtils.isEmpty(pcName)) {
                        pcNameText.setText("接收歌曲");
                    } else {
                        pcNameText.setText("接收" + pcName + "的歌曲");
                    }

                    break;
            }
        }
    };

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.mediatransfer.pc_info_update"
                    .equalsIgnoreCase(action)) {
                refreshConnectState();
            } else if ("com.zaltatro.android.mediatransfer.transfer_success"
                    .equalsIgnoreCase(action)) {
                refreshSuccessCount();
            } else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                // The "plugged" extra is 0 on battery power. Any value other than USB, including
                // AC, counts as unplugged while the transfer type is "USB".
                int plugged = intent.getIntExtra("plugged", 0);
                if (plugged != BatteryManager.BATTERY_PLUGGED_USB) {
                    if ("USB".equals(BackgroundServiceUtil
                            .getTransferType())) {
                        if (!usbDialogShown && !isFinishing()) {
                            usbDialogShown = true;
                            disconnectedDialog.show();
                            finishOnUsbOpen = true;
                        }
                    }
                }
            } else if (action
                    .equals("com.zaltatro.android.action.disconnected")) {
                // Avoids stacking a second show on an open dialog; finishOnUsbOpen is set either
                // way.
                if (!disconnectedDialog.isShowing()) {
                    disconnectedDialog.show();
                }
                finishOnUsbOpen = true;
            } else if ("com.zaltatro.android.mediatransfer.pctransfer_usb_open"
                    .equals(action)) {
                // Finishes only after a disconnect was seen, so a usb_open broadcast alone does
                // not close the screen.
                if (finishOnUsbOpen) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_song_activity);
        enableTitleDelegate();
        initDelegates();
        // Each new instance starts without a pending finish.
        finishOnUsbOpen = false;
        songListAdapter = new com.zaltatro.android.mediatransfer.pctransfer.adapter.TransferSongAdapter(this);
        disconnectDialog = new com.zaltatro.common.dialog.CommonDialog(this);
        disconnectDialog.setTitle("提示");
        disconnectDialog.setButtonMode(2);
        disconnectDialog.setPositiveHint("断开连接");

        disconnectDialog.setOnDialogClickListener(new DialogCallback() {
            @Override
            public void onPositiveClick() {
                // The disconnect call runs on its own thread, so the click handler returns without
                // waiting for the transfer threads to stop.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BackgroundServiceUtil.disConnectAllTransferThread(true);
                        finish();
                    }
                }).start();
                finish();
            }

            @Override
            public void onOptionClick(DialogOption dialogOption) {

            }

            @Override
            public void onNegativeClick() {

            }
        });
        // Poll messages are handled on the looper from getWorkLooper rather than on uiHandler's,
        // and results come back through uiHandler.
        workHandler = new SongListHandler(getWorkLooper());

        getTitleDelegate().setTitle("传歌");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure in click tracking is swallowed so the back button always finishes.
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable th) {
                }
                finish();
            }
        });
        disconnectButton = (Button) findViewById(R.id.transfer_song_disconnect_btn);
        disconnectButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DataCollector.getInstance().onViewClick(v);
                        } catch (Throwable th) {
                        }
                        // The warning text depends on whether a song is currently being
                        // transferred.
                        if (BackgroundServiceUtil.isTransferingSong()) {
                            disconnectDialog
                                    .setMessage(R.string.pctransfersong_break_message);
                        } else {
                            disconnectDialog
                                    .setMessage(R.string.pctransfersong_wifi_break_message);
                        }
                        disconnectDialog.show();
                    }
                });
        connectTypeText = (TextView) findViewById(R.id.transfer_song_connect_type_text);
        pcNameText = (TextView) findViewById(R.id.transfer_song_connect_pcname_text);
        successCountText = (TextView) findViewById(R.id.transfer_song_success_count);
        loadingBar = findViewById(R.id.loading_bar);
        TextView tv = (TextView) findViewById(R.id.progress_info);
        tv.setTextColor(SkinUtil.isAlternateSkin() ? Color.parseColor("#9AC1CA") : Color
                .parseColor("#888888"));
        disconnectedDialog = new com.zaltatro.common.dialog.CommonDialog(
                this);
        disconnectedDialog.setTitle("提示");
        disconnectedDialog.setMessage("已与电脑断开连接");
        disconnectedDialog.setPositiveHint("我知道了");
        // Any dismissal of this dialog, by its button or otherwise, finishes the activity.
        disconnectedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });

        listView = (ListView) findViewById(android.R.id.list);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setAdapter(songListAdapter);

        // Fills the labels once before any broadcast arrives; the views and disconnectedDialog
        // must already exist.
        refreshConnectState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.zaltatro.android.mediatransfer.pc_info_update");
        filter.addAction("com.zaltatro.android.mediatransfer.transfer_success");
        filter.addAction("com.zaltatro.android.action.disconnected");
        filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
        // Unregistered in onDestroy.
        BroadcastHelper.registerReceiver(connectionReceiver, filter);
        RefreshThread refreshThread = new RefreshThread();
        // Started last, because its loop sends to workHandler, which must already exist.
        refreshThread.start();
    }

    @Override
    protected void onDestroy() {
        // The polling thread notices this at its next check, up to about a second later.
        running = false;
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(connectionReceiver);
    }

    /**
     * Zero shows the no-success string, and a positive count is formatted into the success string,
     * e.g. 3 gives that string with 3. A negative count leaves the text unchanged.
     */
    private void refreshSuccessCount() {
        Resources res = getResources();
        int sCount = BackgroundServiceUtil.getTransferSuccessCount();
        if (sCount == 0) {
            successCountText.setText(res
                    .getString(R.string.transfer_song_no_song_success));
        } else if (sCount > 0) {
            if (sCount > maxSuccessCount) {
                maxSuccessCount = sCount;
            }
            successCountText.setText(String.format(
                    res.getString(R.string.transfer_song_some_success),
                    sCount));
        }
    }

    /**
     * Only ever raised to the largest success count seen.
     */
    int maxSuccessCount = 0;

    private class RefreshThread extends Thread {
        @Override
        public void run() {
            while (running) {
                Message msg = workHandler
                        .obtainMessage(MSG_REFRESH);
                // A refresh is queued every second whether or not anything changed.
                workHandler.sendMessage(msg);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running while running is true.
                    e.printStackTrace();
                }
            }
        }
    }

    private class SongListHandler extends Handler {
        SongListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    PcMusic[] data = BackgroundServiceUtil
                            .getTransferingSongList();
                    // Null or empty lists are dropped, so the screen keeps the last non-empty
                    // list.
                    if (data != null && data.length > 0) {
                        Message uiMsg = new Message();
                        uiMsg.what = MSG_REFRESH;
                        uiMsg.obj = data;
                        uiHandler.sendMessage(uiMsg);
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the title, connection label, disconnect button and success count from
     * BackgroundServiceUtil, and shows disconnectedDialog when the state is 3.
     */
    private void refreshConnectState() {
        String pcName = BackgroundServiceUtil.getPCName();
        if (TextUtils.isEmpty(pcName)) {
            pcNameText.setText("接收歌曲");
        } else {
            pcNameText.setText("接收" + pcName + "的歌曲");
        }

        int state = BackgroundServiceUtil.getTransferState();
        final String transferType = BackgroundServiceUtil.getTransferType();
        // An empty transfer type or state 3 both give the not-connected label.
        if (TextUtils.isEmpty(transferType)
                || state == 3) {
            connectTypeText
                    .setText("未连接");
        } else {
            connectTypeText.setText(BackgroundServiceUtil.getTransferType()
                    + "连接成功");
        }
        // The disconnect button is shown only for the "无线" type; USB and every other type hide it.
        if ("USB".equalsIgnoreCase(transferType)) {
            disconnectButton.setVisibility(View.GONE);
        } else if ("无线".equals(transferType)) {
            disconnectButton.setVisibility(View.VISIBLE);
        } else {
            disconnectButton.setVisibility(View.GONE);
        }
        refreshSuccessCount();
        if (state == 3) {
            // Shown once even if several refreshes report state 3; dismissing it finishes the
            // activity.
            if (!disconnectedDialog.isShowing()) {
                disconnectedDialog.show();
            }
        }
    }
}
