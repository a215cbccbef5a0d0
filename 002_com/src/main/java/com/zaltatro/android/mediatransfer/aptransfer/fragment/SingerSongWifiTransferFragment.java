/*
 * Shows a QR code that another device scans to start a face-to-face song transfer, then hands off
 * to the send/receive screen once they connect. onCreate records the network type and asks a
 * worker-looper handler to start QR generation on the shared transfer server. The server reports
 * back through onQrCodeReady, whose bitmap is posted to the UI handler, which swaps the loading
 * view for the content. A full wake lock keeps the screen on meanwhile. onConnected passes the
 * network type and song id to the next activity and finishes, leaving the server open; any other
 * exit releases the server in onDestroy.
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
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.TransferListenerHost;
import com.zaltatro.framework.transfer.TransferManagerProvider;
import com.zaltatro.framework.transfer.TransferServer;
import com.zaltatro.res.R;

import java.lang.ref.WeakReference;

public class SingerSongWifiTransferFragment extends ModuleDelegateActivity implements View.OnClickListener, TransferListenerHost.QrConnectListener {
    private ImageView qrImageView;
    private View loadingView;
    private View contentView;
    private LinearLayout connectTipView;
    private TextView sendHelpBtn;
    private TextView sendBluetoothBtn;

    /**
     * Default size in pixels; onCreate replaces both with the dimension resource so the bitmap
     * stays square.
     */
    private int qrWidth = 400, qrHeight = 400;
    private TransferServer transferManager;
    /**
     * Network type string from NetworkUtils, set in loadLocalIp; passed to the connected screen
     * and compared with "wifi" in onDestroy to decide whether Wi-Fi state is restored.
     */
    private String transferType;
    private WorkerHandler workHandler;
    private UiHandler uiHandler;

    /**
     * Id of the song to send, read from the launching intent's "songFileId" extra (-1 when absent)
     * and forwarded to both the Bluetooth screen and the connected-transfer screen.
     */
    private long songFileId;

    /**
     * While true, each loadLocalIp call re-reads the network type and asks for a new QR code.
     */
    private boolean wifiAvailable = true;

    /**
     * Cleared in onConnected so onDestroy leaves the transfer server open for the next screen; on
     * every other exit onDestroy releases it.
     */
    private boolean shouldCloseOnDestroy = true;

    /**
     * Built with the no-arg constructor in onCreate, so it runs on the main looper and may touch
     * views; the weak reference keeps queued messages from holding the activity, and messages are
     * dropped once it is finishing.
     */
    static class UiHandler extends Handler {
        private final WeakReference<SingerSongWifiTransferFragment> activityRef;

        public UiHandler(SingerSongWifiTransferFragment activity) {
            activityRef = new WeakReference<SingerSongWifiTransferFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerSongWifiTransferFragment activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    // Message 0 carries the QR Bitmap in obj: it logs the success event, shows the
                    // code, swaps loading for content, then queues message 2 to hide the connect
                    // tip.
                    case 0:
                        StatisticsManager.dispatch(new ItemFileTypeStatistics(activity.getApplicationContext(), StatEvent.TRANSFER_CREATE_QR_SUCCESS));
                        activity.qrImageView.setImageBitmap((Bitmap) msg.obj);
                        activity.showContent();
                        // A delay of 0 still queues behind the current message, so the tip is
                        // hidden after the content becomes visible.
                        this.sendEmptyMessageDelayed(2, 0);
                        break;
                    // Message 1 shows the connect tip and message 2 hides it.
                    case 1:
                        activity.connectTipView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        activity.connectTipView.setVisibility(View.GONE);
                        break;
                }

            }
        }
    }


    /**
     * Runs QR work on the looper from getWorkLooper rather than the UI thread, with the same
     * weak-reference and finishing checks as UiHandler.
     */
    static class WorkerHandler extends Handler {
        private final WeakReference<SingerSongWifiTransferFragment> activityRef;

        public WorkerHandler(Looper looper, SingerSongWifiTransferFragment activity) {
            super(looper);
            activityRef = new WeakReference<SingerSongWifiTransferFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerSongWifiTransferFragment activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    // Message 0 builds the bitmap synchronously and forwards it to UiHandler; a
                    // null bitmap is dropped and the loading view stays up.
                    case 0: {
                        Bitmap bm = activity.createQrCode();
                        if (bm != null) {
                            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(0, bm));
                        }
                        break;
                    }
                    // Message 1 only asks the server to start building the code; the bitmap
                    // arrives later through onQrCodeReady.
                    case 1:
                        activity.updateQrCode();
                        break;
                }
            }
        }
    }

    /**
     * Cleared in onConnected so that onPause, which runs after finish, keeps the wake lock until
     * onDestroy releases it.
     */
    private boolean holdWakeLock = true;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kg_singer_song_wifi_transfer_main);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on while the QR code is displayed; it is acquired in
        // each onResume and released in onPause, or in onDestroy after a connection.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        qrWidth = (int) getResources().getDimension(R.dimen.kg_transfer_qr_code_width);
        // Height copies the resource width, so the code is square.
        qrHeight = qrWidth;

        setDelegateCallback((com.zaltatro.common.module.deletate.callback.DelegateCallback)null);
        initDelegates();
        getTitleDelegate().setLeftButtonVisible(false);
        getTitleDelegate().setTitle("面对面传歌");
        initViews();

        // Both handlers exist before any message is queued, because WorkerHandler reads uiHandler
        // when it forwards a bitmap.
        workHandler = new WorkerHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);

        // The server is assigned and given this listener before loadLocalIp queues the start
        // request, since the worker thread reads transferManager and the result comes back through
        // onQrCodeReady.
        transferManager = TransferManagerProvider.getInstance().getTransferServer();
        transferManager.setConnectListener(this);
        workHandler.sendMessage(workHandler.obtainMessage(2));
        loadLocalIp();
        // The loading view stays visible until UiHandler handles message 0.
        showLoading();
        songFileId = this.getIntent().getLongExtra("songFileId",-1);
    }

    /**
     * 获取网络类型并刷新二维码
     */
    private void loadLocalIp() {

        if (wifiAvailable) {
            transferType = NetworkUtils.getNetworkType(this);
            // Message 1 makes the worker call updateQrCode.
            workHandler.sendMessage(workHandler.obtainMessage(1));
        }
    }

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (holdWakeLock) {
            wakeLock.release();
        }
    }

    private void initViews() {
        qrImageView = (ImageView) findViewById(R.id.quickmark_img);
        loadingView = findViewById(R.id.loading_bar);
        contentView = findViewById(R.id.content_view);
        ((TextView) loadingView.findViewById(R.id.progress_info)).setText("正在建立二维码");
        connectTipView = (LinearLayout) findViewById(R.id.connect_tip_view);
        sendBluetoothBtn = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
        sendHelpBtn = (TextView) findViewById(R.id.btn_bluetooth_sendsong_help);
        sendHelpBtn.setOnClickListener(new  View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                StatisticsManager.dispatch(new ItemFileTypeStatistics(
                        SingerSongWifiTransferFragment.this.getApplicationContext(),
                        StatEvent.CLICK_SEND_SONG_HELP_POP
                                .withSource("本地音乐-歌曲下拉菜单-传歌-点击如何面对面传歌")));
                // Opens the help screen with no extras.
                Intent wifi = new Intent(getApplicationContext(), WifiTransferHelpFragment.class);
                startActivity(wifi);
            }
        });
        sendHelpBtn.setTextColor(SkinManager.getTextColor(this));
        sendBluetoothBtn.setTextColor(SkinManager.getTextColor(this));
        sendBluetoothBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.dispatch(new ItemFileTypeStatistics(
                        SingerSongWifiTransferFragment.this.getApplicationContext(),
                        StatEvent.CLICK_SEND_SONG_BY_BULETHEETH_POP
                                .withSource("本地音乐-歌曲下拉菜单-传歌-点击蓝牙传歌")));
                Intent bluetooth = new Intent(SingerSongWifiTransferFragment.this, BlueToothTransferFragment.class);
                bluetooth.putExtra("songFileId", songFileId);
                startActivity(bluetooth);
            }
        });

    }

    /**
     * 显示加载View
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }


    /**
     * 显示内容View
     */
    private void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * 创建二维码
     */
    private Bitmap createQrCode() {
        // Blocking call made on the worker thread, sized from qrWidth and qrHeight set in
        // onCreate.
        return transferManager.createQrBitmap(qrWidth, qrHeight);
    }

    private void updateQrCode() {
        transferManager.startQrCode(qrWidth, qrHeight);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called by the transfer server; posting through uiHandler moves the view update onto the main
     * looper whichever thread calls this.
     */
    @Override
    public void onQrCodeReady(Bitmap apInfo) {
        if (apInfo != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(0, apInfo));
        } else {
            // A null bitmap leaves the loading view showing and only displays a retry toast.
            showToast((CharSequence) "二维码获取失败，请重试！");
        }
    }

    @Override
    public void onConnected(String hostname) {
        // Both flags are set before finish so that onPause keeps the wake lock until onDestroy
        // and onDestroy skips releasing the transfer server.
        shouldCloseOnDestroy = false;
        holdWakeLock = false;
        StatisticsManager.dispatch(new ItemFileTypeStatistics(getApplicationContext(),
                StatEvent.CLICK_SEND_SONG_CONNECT_SUCCESS
                        .withSource("本地音乐-歌曲下拉菜单-传歌-扫描二维码成功建立连接")));
        // The next screen receives the network type and song id; finish then runs onPause and
        // onDestroy here with both flags already cleared.
        Intent intent = new Intent(this, WifiTransferRecAndSendFragment.class);
        intent.putExtra("type", transferType);
        intent.putExtra("songFileId", songFileId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isHeld check is needed because onPause has usually released the lock already, and
        // releasing a lock that is not held throws; it is still held here only after onConnected.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Reached only on exits without a connection: the shared server is released and, when the
        // code was made over Wi-Fi, Wi-Fi state is restored.
        if (shouldCloseOnDestroy) {
            TransferManagerProvider.getInstance().release();
            if ("wifi".equals(transferType)) {
                TransferManagerProvider.getInstance().restoreWifiState(true);
            }
        }
    }

    /**
     * On a connectivity change with Wi-Fi connected, re-reads the network type and regenerates the
     * QR code through loadLocalIp; other networks and disconnects are ignored.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null && info.isConnected()) {
                    loadLocalIp();
                }
            }
        }
    };
}
