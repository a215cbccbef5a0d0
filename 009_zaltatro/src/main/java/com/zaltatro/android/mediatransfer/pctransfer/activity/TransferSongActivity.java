/*
 * Shows the songs being received from a computer, the connection state and the received count, and
 * lets the user disconnect. A RefreshThread posts message 1 to loadHandler once a second;
 * loadHandler, on the work looper, reads the song list and forwards a non-empty list to uiHandler,
 * which fills the adapter. Broadcasts drive the rest: info updates re-read the status, transfer
 * successes update the count, and lost USB power or a disconnect action raises a dialog whose
 * dismissal finishes the screen. The running flag ties the polling thread's life to onDestroy.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.mediatransfer.pctransfer.adapter.PcMusicAdapter;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.trace.task.PcTransferTraceTask;

public class TransferSongActivity extends DelegateActivity {

    /**
     * Read by RefreshThread on its own thread and cleared in onDestroy; the loop notices within
     * about one second.
     */
    private boolean running = true;
    private Button transferButton;
    private PcMusicAdapter songAdapter;
    private TextView connectionStatusView;
    private TextView pcNameView;
    private TextView transferCountView;
    private PcMusicLoadHandler loadHandler;
    /**
     * Ensures the USB-disconnected dialog is built and shown at most once per activity, even
     * though battery broadcasts can repeat.
     */
    private boolean usbBreakShown = false;

    private ConfirmDialog disconnectDialog;
    /**
     * Set when a disconnect was seen; a later usb_open broadcast finishes the screen only if this
     * is true.
     */
    private boolean disconnected = false;
    private ConfirmDialog breakDialog = null;

    /**
     * Created during field initialization, so it delivers on the looper of the thread that
     * constructs the activity; message 1 carries a PcMusic array for the list and message 2
     * re-reads the computer name.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    songAdapter.setData((PcMusic[]) (PcMusic[]) msg.obj);
                    songAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    String pcname = PlaybackQueueHelper.getPcName();
                    if (TextUtils.isEmpty(pcname))
                        TransferSongActivity.this.pcNameView.setText("接收歌曲");
                    else {
                        TransferSongActivity.this.pcNameView.setText("接收"
                                + pcname + "的歌曲");
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver transferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.mediatransfer.pc_info_update"
                    .equalsIgnoreCase(action))
                TransferSongActivity.this.refreshStatus();
            else if ("com.zaltatro.android.mediatransfer.transfer_success"
                    .equalsIgnoreCase(action))
                TransferSongActivity.this.updateTransferCount();
            else if (action.equalsIgnoreCase("android.intent.action.BATTERY_CHANGED")) {
                // Per BatteryManager, a plugged value of 2 means USB power; anything else,
                // including the default 0 when the extra is missing, counts as USB gone.
                int plugged = intent.getIntExtra("plugged", 0);

                if (plugged != 2) {
                    String connectType = PlaybackQueueHelper
                            .getTransferType();

                    // Loss of USB power matters only while the transfer type is USB; on other
                    // types the battery broadcast changes nothing.
                    if ("USB".equals(connectType)) {
                        if ((!TransferSongActivity.this.usbBreakShown)
                                && (!TransferSongActivity.this.isFinishing())) {
                            TransferSongActivity.this.usbBreakShown = true;

                            ConfirmDialog d = new ConfirmDialog(
                                    TransferSongActivity.this);
                            d.setTitleText("提示");
                            d.setMessageText("USB连接已断开");
                            d.setPositiveText("确定");
                            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(
                                        DialogInterface dialog) {
                                    // Dismissal in any way, not only through the positive button,
                                    // disconnects and closes the screen.
                                    PlaybackQueueHelper.disconnect(true);
                                    TransferSongActivity.this.finish();
                                }
                            });
                            d.setNegativeVisible(false);
                            d.show();
                            TransferSongActivity.this.disconnected = true;
                        }
                    }
                }

            } else if (action.equals("com.zaltatro.android.action.disconnected")) {
                // breakDialog is created in onCreate before the receiver is registered, so it is
                // set here; the isShowing check keeps a repeated broadcast from showing it twice.
                if (!TransferSongActivity.this.breakDialog.isShowing()) {
                    TransferSongActivity.this.breakDialog.show();
                }

                TransferSongActivity.this.disconnected = true;
            } else if ("com.zaltatro.android.mediatransfer.pctransfer_usb_open"
                    .equals(action))
                if (TransferSongActivity.this.disconnected)
                    TransferSongActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2130903989);

        enableTitleDelegate();
        enableListDelegate(null);
        initDelegates();

        this.disconnected = false;
        this.songAdapter = new PcMusicAdapter(this);
        this.disconnectDialog = new ConfirmDialog(this);
        this.disconnectDialog.setTitleText("提示");
        this.disconnectDialog.setNegativeText("取消");
        this.disconnectDialog.setPositiveText("断开连接");
        this.disconnectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TransferSongActivity.this.disconnectDialog.dismiss();
            }
        });
        this.disconnectDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disconnect runs on a new thread, and the statistics are sent there after it,
                // reporting the transfer time under type 2 and the transferred count under type 3;
                // the screen is finished on the UI thread without waiting for that thread.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PlaybackQueueHelper.disconnect(true);
                        TransferSongActivity.this.finish();
                        PlaybackQueueHelper
                                .sendStatistics(
                                        new PcTransferTraceTask(2, PlaybackQueueHelper
                                                .getTransferTime()));
                        PlaybackQueueHelper
                                .sendStatistics(
                                        new PcTransferTraceTask(3, PlaybackQueueHelper
                                                .getTransferredCount()));
                    }
                });
                t.start();

                TransferSongActivity.this.finish();
            }
        });
        // Song list reads happen on the looper from getWorkLooper; only the resulting array is
        // passed to uiHandler for display.
        this.loadHandler = new PcMusicLoadHandler(getWorkLooper());
        getTitleDelegate().setTitleText("传歌");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferSongActivity.this.finish();
            }
        });
        this.transferButton = ((Button) findViewById(R.id.btn_disconnect));
        this.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text depends on whether a transfer is in progress at the moment of
                // the click, so it is set again before every show.
                if (PlaybackQueueHelper.isTransferring())
                    TransferSongActivity.this.disconnectDialog.setContentText(R.string.disconnect_message_wileless);
                else
                    TransferSongActivity.this.disconnectDialog.setContentText(R.string.disconnect_message_connect);

                TransferSongActivity.this.disconnectDialog.show();
            }
        });
        this.connectionStatusView = ((TextView) findViewById(R.id.transfer_status));
        this.pcNameView = ((TextView) findViewById(R.id.pcmusic_statustip));
        this.transferCountView = ((TextView) findViewById(R.id.pcmusic_statustips2));
        // The dialogs and views must exist before refreshStatus and registerReceiver below,
        // because both paths can show breakDialog and change transferButton.
        this.breakDialog = new ConfirmDialog(this);
        this.breakDialog.setTitleText("提示");
        this.breakDialog.setMessageText("已与电脑断开连接");
        this.breakDialog.setPositiveText("确定");
        this.breakDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TransferSongActivity.this.finish();
            }
        });
        this.breakDialog.setNegativeVisible(false);
        getListDelegate().setAdapter(this.songAdapter);
        refreshStatus();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("com.zaltatro.android.mediatransfer.pc_info_update");
        filter.addAction("com.zaltatro.android.mediatransfer.transfer_success");
        filter.addAction("com.zaltatro.android.action.disconnected");
        filter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
        registerReceiver(this.transferReceiver, filter);

        // Started last, once loadHandler and the adapter are ready, because its first message goes
        // out immediately.
        RefreshThread refreshTHread = new RefreshThread();
        refreshTHread.start();
    }

    @Override
    protected void onDestroy() {
        this.running = false;

        super.onDestroy();
        // Unregistering stops broadcasts from reaching the views and dialogs of the destroyed
        // screen.
        unregisterReceiver(transferReceiver);
    }

    private void updateTransferCount() {
        int count = PlaybackQueueHelper.getTransferredCount();

        // Zero shows the plain prompt, and a positive count is formatted into the second prompt,
        // so 5 fills its format argument with 5; a negative count leaves the text unchanged.
        if (count == 0) {
            transferCountView.setText(R.string.pctransfer_prompt);
        } else if (count > 0) {
            String tip = getResources().getString(R.string.pctransfer_prompt2);
            tip = String.format(tip, new Object[]{Integer.valueOf(count)});
            transferCountView.setText(tip);
        }
    }

    private void refreshStatus() {
        String pcname = PlaybackQueueHelper.getPcName();

        if (TextUtils.isEmpty(pcname)) {
            pcNameView.setText("接收歌曲");
        } else {
            pcNameView.setText("接收" + pcname + "的歌曲");
        }

        // state 3 means the connection to the computer is lost
        int status = PlaybackQueueHelper.getConnectState();

        String transferType = PlaybackQueueHelper.getTransferType();

        // The label shows the transfer type followed by a success suffix only when a type is set
        // and the state is not 3; for example, type USB with state 1 gives USB plus the suffix.
        if ((!TextUtils.isEmpty(transferType)) && (status != 3))
            this.connectionStatusView.setText(PlaybackQueueHelper.getTransferType() + "连接成功");
        else {
            this.connectionStatusView.setText("未连接");
        }

        // The disconnect button is visible only for the wireless type; USB, compared
        // case-insensitively, and any other or empty type hide it.
        if ("USB".equalsIgnoreCase(transferType))
            this.transferButton.setVisibility(View.GONE);
        else if ("无线".equals(transferType))
            this.transferButton.setVisibility(View.VISIBLE);
        else {
            this.transferButton.setVisibility(View.GONE);
        }

        updateTransferCount();

        // Opens the lost-connection dialog, whose dismissal finishes the screen; the isShowing
        // check avoids a second show when refreshStatus runs again.
        if ((status == 3) && (!this.breakDialog.isShowing()))
            this.breakDialog.show();
    }

    private class RefreshThread extends Thread {
        public RefreshThread() {
        }

        @Override
        public void run() {
            while (TransferSongActivity.this.running) {
                // Only a trigger is sent; the list itself is read on loadHandler's looper at the
                // time it handles the message.
                TransferSongActivity.this.loadHandler.sendEmptyMessage(1);

                try {
                    // An interrupt only prints the trace; the loop continues until running is
                    // false.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private class PcMusicLoadHandler extends Handler {
        PcMusicLoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PcMusic[] list = PlaybackQueueHelper.getPcMusicList();

                    // A null or empty list is not forwarded, so the adapter keeps showing the last
                    // non-empty list.
                    if ((list != null) && (list.length > 0)) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = list;
                        TransferSongActivity.this.uiHandler.sendMessage(message);
                    }
                    break;
            }
        }
    }
}
