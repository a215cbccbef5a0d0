/*
 * Sets up a hotspot for face-to-face transfer of a song and shows the QR code a peer scans to
 * connect. onCreate builds a worker handler on getWorkLooper() and a UI handler, registers itself
 * as the socket server's Hotspot.Callback, and has the worker create the access point.
 * onQrCodeReady then passes the bitmap to the UI handler, which swaps the loading view for the QR
 * image. When a peer connects, onConnected opens the transfer screen and finishes while leaving
 * the hotspot up. Otherwise onDestroy closes the hotspot and may turn Wi-Fi back on.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.android.mediatransfer.stats.StatEvent;
import com.zaltatro.android.mediatransfer.stats.StatEventTask;
import com.zaltatro.app.R;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.wifi.ap.ApManager;
import com.zaltatro.framework.wifi.ap.Hotspot;
import com.zaltatro.framework.wifi.ap.SocketServer;

import java.lang.ref.WeakReference;

public class SingerSongWifiTransferFragment extends ModuleDelegateActivity implements View.OnClickListener, Hotspot.Callback {

    private ImageView qrImageView;

    private View loadingView;

    private View contentView;

    private QrUiHandler uiHandler;
    private QrWorkerHandler workerHandler;

    private SocketServer hotspotHelper;

    /**
     * Starting size only; onCreate replaces both values with the dimension resource and keeps the
     * code square.
     */
    private int qrCodeWidth = 400;
    private int qrCodeHeight = 400;

    /**
     * True in all the shown code, so onWifiConnected always queues access-point creation.
     */
    private boolean wifiAvailable = true;

    /**
     * Stays true until onConnected; onDestroy closes the access point only while it is true.
     */
    private boolean shouldCloseHotspot = true;
    /**
     * Network type read in onWifiConnected before the hotspot is built. onDestroy re-enables Wi-Fi
     * only when it equals "wifi", and onConnected passes it on as the "type" extra.
     */
    private String transferType;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Cleared on connect.
     */
    private boolean holdWakeLockOnPause = true;
    private long songFileId;

    private LinearLayout connectTipView;
    private TextView bluetoothSendButton;
    private TextView helpButton;

    /**
     * Calls onWifiConnected when a connectivity change reports the Wi-Fi network as connected;
     * other actions and non-Wi-Fi networks are ignored.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                NetworkInfo wifiNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    onWifiConnected();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_singer_song_wifi_transfer_main);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on; it is created here but acquired only in onResume
        // and released in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        qrCodeWidth = (int) getResources().getDimension(R.dimen.kg_transfer_qr_code_width);
        qrCodeHeight = qrCodeWidth;

        enableTitleBar((DelegateListener) null);
        initDelegates();
        getTitleBar().setRightButtonVisible(false);
        getTitleBar().setTitle("面对面传歌");
        initViews();
        // Both handlers must exist before onWifiConnected below queues work. The callback must
        // also be set first so that onQrCodeReady and onConnected reach this activity.
        workerHandler = new QrWorkerHandler(getWorkLooper(), this);
        uiHandler = new QrUiHandler(this);
        hotspotHelper = ApManager.getInstance().getSocketServer();
        hotspotHelper.setCallback(this);
        workerHandler.sendMessage(workerHandler.obtainMessage(2));
        // Queues MESSAGE_CREATE_AP on the worker; the loading view stays up until a QR bitmap
        // arrives.
        onWifiConnected();
        showLoading();

        // Defaults to -1 when the caller gave no id; the value goes unchanged to the Bluetooth and
        // transfer screens.
        songFileId = getIntent().getLongExtra("songFileId", -1);


    }


    /**
     * Reads the current network type, then has the worker build the access point; its QR code
     * returns through onQrCodeReady.
     */
    private void onWifiConnected() {
        if (wifiAvailable) {
            transferType = NetworkUtils.getNetworkType(this);
            workerHandler.sendMessage(workerHandler.obtainMessage(1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the screen is held on only while this activity is
        // in the foreground.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock acquired in onResume, also after a connection.
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    private void initViews() {
        qrImageView = (ImageView) findViewById(R.id.quickmark_img);
        loadingView = findViewById(R.id.loading_bar);
        contentView = findViewById(R.id.content_view);
        ((TextView) loadingView.findViewById(R.id.progress_info)).setText("正在建立二维码");
        connectTipView = (LinearLayout) findViewById(R.id.connect_tip_view);
        bluetoothSendButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
        helpButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong_help);


        // Logs a statistics event, then opens the help screen.
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                StatisticsManager.post(new StatEventTask(getApplicationContext(), StatEvent.CLICK_SEND_SONG_HELP_POP.withSource("本地音乐-歌曲下拉菜单-传歌-点击如何面对面传歌")));
                Intent wifiTransferIntent = new Intent(getApplicationContext(), WifiTransferHelpFragment.class);
                startActivity(wifiTransferIntent);
            }
        });
        helpButton.setTextColor(SkinResources.getLinkTextColor(this));
        bluetoothSendButton.setTextColor(SkinResources.getLinkTextColor(this));
        // Logs a statistics event, then opens the Bluetooth transfer screen with the same song id.
        bluetoothSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //跳转到蓝牙传歌界面
                StatisticsManager.post(new StatEventTask(getApplicationContext(), StatEvent.CLICK_SEND_SONG_BY_BULETHEETH_POP.withSource("本地音乐-歌曲下拉菜单-传歌-点击蓝牙传歌")));
                Intent intent = new Intent(SingerSongWifiTransferFragment.this, BlueToothTransferFragment.class);
                intent.putExtra("songFileId", songFileId);
                startActivity(intent);
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private Bitmap createQrBitmap() {
        // Asks the socket server for a QR code at the current square size. The worker ignores a
        // null result.
        return hotspotHelper.createQrCode(qrCodeWidth, qrCodeHeight);
    }

    private void refreshHotspot() {
        hotspotHelper.createAccessPoint(qrCodeWidth, qrCodeHeight);
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void onQrCodeReady(Bitmap apInfo) {
        if (apInfo != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(QrUiHandler.MESSAGE_HIDE_LOADING, apInfo));
        } else {
            showToast("二维码获取失败，请重试！");
        }
    }

    @Override
    public void onConnected(String hostname) {
        // Keeps the hotspot open for the next screen, because finish() below leads to onDestroy.
        shouldCloseHotspot = false;
        holdWakeLockOnPause = false;
        StatisticsManager.post(new StatEventTask(getApplicationContext(), StatEvent.CLICK_SEND_SONG_CONNECT_SUCCESS.withSource("本地音乐-歌曲下拉菜单-传歌-扫描二维码成功建立连接")));
        Intent intent = new Intent(this, WifiTransferRecAndSendFragment.class);
        intent.putExtra("type", transferType);
        intent.putExtra("songFileId", songFileId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On any exit other than a successful connection, this closes the hotspot and restores
        // Wi-Fi if the network was Wi-Fi when the hotspot was set up.
        if (shouldCloseHotspot) {
            ApManager.getInstance().closeAccessPoint();
            if ("wifi".equals(transferType)) {
                ApManager.getInstance().setWifiEnabled(true);
            }
        }
    }

    /**
     * Runs on the looper of the thread that creates it, which is the main thread in onCreate. It
     * holds the activity weakly and drops messages once the activity is gone or finishing.
     */
    static class QrUiHandler extends Handler {

        public static final int MESSAGE_HIDE_LOADING = 0;
        public static final int MESSAGE_SHOW_CONNECT_NETWORK = 1;
        public static final int MESSAGE_HIDE_CONNECT_NETWORK = 2;

        private final WeakReference<SingerSongWifiTransferFragment> activityRef;

        public QrUiHandler(SingerSongWifiTransferFragment activity) {
            activityRef = new WeakReference<SingerSongWifiTransferFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerSongWifiTransferFragment activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MESSAGE_HIDE_LOADING:

                        StatisticsManager.post(new StatEventTask(activity.getApplicationContext(), StatEvent.TRANSFER_CREATE_QR_SUCCESS));
                        activity.qrImageView.setImageBitmap((Bitmap) msg.obj);
                        activity.hideLoading();
                        // Even with zero delay the hide is queued, so the connect tip is hidden on
                        // a later pass of the loop, after the QR image is shown.
                        sendEmptyMessageDelayed(MESSAGE_HIDE_CONNECT_NETWORK, 0);
                        break;
                    case MESSAGE_SHOW_CONNECT_NETWORK:
                        activity.connectTipView.setVisibility(View.VISIBLE);
                        break;

                    case MESSAGE_HIDE_CONNECT_NETWORK:
                        activity.connectTipView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs on the looper from getWorkLooper. Like the UI handler, it holds the activity weakly and
     * skips work once the activity is finishing.
     */
    static class QrWorkerHandler extends Handler {

        public static final int MESSAGE_CREATE_QR = 0;
        public static final int MESSAGE_CREATE_AP = 1;

        private final WeakReference<SingerSongWifiTransferFragment> activityRef;

        public QrWorkerHandler(Looper looper, SingerSongWifiTransferFragment activity) {
            super(looper);
            activityRef = new WeakReference<SingerSongWifiTransferFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerSongWifiTransferFragment activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MESSAGE_CREATE_QR:
                        // Builds the QR code directly and hands any non-null result to the UI
                        // handler, the same path onQrCodeReady takes.
                        final Bitmap bm = activity.createQrBitmap();
                        if (bm != null)
                            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(QrUiHandler.MESSAGE_HIDE_LOADING, bm));
                        break;
                    case MESSAGE_CREATE_AP:
                        // The QR code produced for the new access point comes back through
                        // onQrCodeReady.
                        activity.refreshHotspot();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
