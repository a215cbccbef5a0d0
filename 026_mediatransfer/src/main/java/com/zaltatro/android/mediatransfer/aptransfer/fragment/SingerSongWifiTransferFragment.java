/*
 * Shows a QR code for another device to scan and, once that device connects, hands the transfer to
 * WifiTransferRecAndSendFragment. onCreate builds a WorkHandler on getWorkLooper() and a UiHandler
 * on the creating thread. initTransferType records the network type and has the work handler
 * request a code; onQrCodeCreated passes the bitmap to the UI handler, which swaps the loading bar
 * for the image. onConnected clears ownsTransfer and holdWakeLock, so onDestroy stops
 * QrTransferManager, and releases Wi-Fi for a wifi type, only when no connection was made.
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
import com.zaltatro.android.mediatransfer.statistics.TransferStatisticsEvent;
import com.zaltatro.android.mediatransfer.statistics.TransferStatisticsTask;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.qrcode.QrCodeGenerator;
import com.zaltatro.framework.transfer.qrcode.QrConnection;
import com.zaltatro.framework.transfer.qrcode.QrTransferManager;
import com.zaltatro.module.res.R;

import java.lang.ref.WeakReference;

public class SingerSongWifiTransferFragment extends ModuleDelegateActivity implements View.OnClickListener, QrConnection.Listener {
    /**
     * Handles QR requests on the looper it is given. It holds the screen weakly so queued messages
     * do not keep a finished activity alive, and it drops a message once the screen is gone or
     * finishing. what 0 builds a bitmap synchronously and posts it to uiHandler, skipping null.
     * what 1 asks the generator for a code, and the result is expected later through the listener
     * set in onCreate.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<SingerSongWifiTransferFragment> fragmentRef;

        public WorkHandler(Looper looper, SingerSongWifiTransferFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<SingerSongWifiTransferFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerSongWifiTransferFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isFinishing()) {
                switch (msg.what) {
                    case 0:
                        Bitmap qrBitmap = fragment.createQrBitmap();
                        if (qrBitmap != null)
                            fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(0, qrBitmap));
                        break;
                    case 1:
                        fragment.refreshQrCode();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The no-argument super constructor binds this handler to the looper of the thread that builds
     * it, which is the main thread when built in onCreate, so the view calls here run there. what
     * 0 shows the bitmap carried in obj, replaces the loading bar with the content and queues what
     * 2 to hide the connect tip. what 1 shows the tip.
     */
    static class UiHandler extends Handler {
        private final WeakReference<SingerSongWifiTransferFragment> fragmentRef;

        public UiHandler(SingerSongWifiTransferFragment fragment) {
            this.fragmentRef = new WeakReference<SingerSongWifiTransferFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerSongWifiTransferFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isFinishing()) {
                switch (msg.what) {
                    case 0:
                        fragment.qrImageView.setImageBitmap((Bitmap) msg.obj);
                        fragment.showContent();
                        this.sendEmptyMessageDelayed(2, 0);
                        break;
                    case 1:
                        fragment.connectTipView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        fragment.connectTipView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    private LinearLayout connectTipView;
    private View loadingBar;
    private View contentView;
    private ImageView qrImageView;
    private QrCodeGenerator qrGenerator;
    private UiHandler uiHandler;
    private WorkHandler workHandler;
    /**
     * These are defaults only: onCreate replaces both from the kg_transfer_qr_code_width
     * dimension, and the height copies the width so the code is square.
     */
    private int qrWidth = 400;
    private int qrHeight = 400;
    /**
     * While this is true, each initTransferType call re-reads the network type and requests a
     * fresh code.
     */
    private boolean needsTransferType = true;
    private boolean ownsTransfer = true;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private boolean holdWakeLock = true;
    /**
     * Holds the network type string from NetworkUtils. It is sent on as the type extra on connect
     * and compared with wifi in onDestroy, where a null value simply fails the equals check.
     */
    private String transferType;
    /**
     * Read from the songFileId extra, and -1 when that extra is absent.
     */
    private long songFileId;
    private TextView bluetoothHelpButton;
    private TextView sendBluetoothButton;


    /**
     * Reacts only when a connectivity change reports Wi-Fi connected: it re-reads the transfer
     * type and requests a new code. Other network types and disconnects are ignored.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    initTransferType();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_singer_song_wifi_transfer_main);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A single lock object is reused across resumes. Wake locks are reference counted by
        // default, so each acquire in onResume must be paired with one release, either in onPause
        // or in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        qrWidth = (int) getResources().getDimension(R.dimen.kg_transfer_qr_code_width);
        qrHeight = qrWidth;
        enableTitleDelegate((TitleDelegate.Callback) null);
        initDelegates();
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle("面对面传歌");

        bindViews();
        // Both handlers must exist before the generator listener is set and the first request is
        // sent, because those paths post to them.
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);
        qrGenerator = QrTransferManager.getInstance().getQrCodeGenerator();
        qrGenerator.setListener(this);
        workHandler.sendMessage(workHandler.obtainMessage(2));
        initTransferType();
        // The code request was already sent, yet this cannot hide a finished code: UiHandler
        // messages run on this thread only after onCreate returns.
        showLoading();

        Intent intent = getIntent();
        songFileId = intent.getLongExtra("songFileId", -1);
    }

    /**
     * Called from onCreate and from the connectivity receiver.
     */
    private void initTransferType() {
        if (needsTransferType) {
            transferType = NetworkUtils.getNetworkType(this);
            workHandler.sendMessage(workHandler.obtainMessage(1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 前台时持有唤醒锁，保持屏幕常亮
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 建立连接后跳转时不释放唤醒锁
        if (holdWakeLock) {
            // Skipped after onConnected, so the lock stays held across the jump to the transfer
            // screen until onDestroy releases it.
            wakeLock.release();
        }
    }

    /**
     * The help button opens WifiTransferHelpFragment. The send button logs a statistics event and
     * opens BlueToothTransferFragment with songFileId, and this screen stays open.
     */
    private void bindViews() {
        qrImageView = (ImageView) findViewById(R.id.quickmark_img);
        loadingBar = findViewById(R.id.loading_bar);
        contentView = findViewById(R.id.content_view);
        TextView tipView = (TextView) findViewById(R.id.progress_info);
        tipView.setText("正在建立二维码");
        connectTipView = (LinearLayout) findViewById(R.id.connect_tip_view);

        sendBluetoothButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
        bluetoothHelpButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong_help);

        bluetoothHelpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WifiTransferHelpFragment.class);
                startActivity(intent);
            }
        });

        sendBluetoothButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.post(new TransferStatisticsTask(getApplicationContext(), TransferStatisticsEvent.BLUETOOTH_TRANSFER_CLICK).setSource("本地音乐-歌曲下拉菜单-传歌-点击蓝牙传歌"));
                Intent intent = new Intent(SingerSongWifiTransferFragment.this, BlueToothTransferFragment.class);
                intent.putExtra("songFileId", songFileId);
                startActivity(intent);
            }
        });

    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingBar.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private Bitmap createQrBitmap() {
        return qrGenerator.createQrCode(qrWidth, qrHeight);
    }

    private void refreshQrCode() {
        qrGenerator.requestQrCode(qrWidth, qrHeight);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * This is the listener callback for the asynchronous request. A bitmap is posted to uiHandler
     * so the views are touched on that handler's thread. A null bitmap leaves the loading bar
     * showing and displays a retry toast.
     */
    @Override
    public void onQrCodeCreated(Bitmap bitmap) {
        if (bitmap != null) {
            Message msg = uiHandler.obtainMessage(0, bitmap);
            uiHandler.sendMessage(msg);
        } else {
            showToast((CharSequence) "二维码获取失败，请重试！");
        }
    }

    @Override
    public void onConnected(String result) {
        // Hands ownership to the next screen: onDestroy will not stop the transfer or release
        // Wi-Fi, and onPause keeps the wake lock until onDestroy.
        ownsTransfer = false;
        holdWakeLock = false;
        StatisticsManager.post(new TransferStatisticsTask(getApplicationContext(), TransferStatisticsEvent.QR_CODE_CONNECTED).setSource("本地音乐-歌曲下拉菜单-传歌-扫描二维码成功建立连接"));
        Intent intent = new Intent(this, WifiTransferRecAndSendFragment.class);
        intent.putExtra("type", transferType);
        intent.putExtra("songFileId", songFileId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isHeld check is needed because, if onPause already released the lock, releasing an
        // unheld reference-counted lock would throw.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (ownsTransfer) {
            QrTransferManager.getInstance().stop();
            if ("wifi".equals(transferType)) {
                QrTransferManager.getInstance().releaseWifi(true);
            }
        }
    }

}
