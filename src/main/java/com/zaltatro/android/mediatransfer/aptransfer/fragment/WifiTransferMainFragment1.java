/*
 * Requests a QR code from the shared TransferServer and shows it, with a loading view until it is
 * ready. Requests go through WorkHandler, which runs on the work looper and calls the server. The
 * server answers through onQrCodeReady and onConnected, since the activity is its ConnectListener.
 * Bitmaps go to UiHandler, which shows the image and, two seconds later, the connect tip. A Wi-Fi
 * connectivity broadcast triggers a fresh request, and the flags cleared in onConnected decide
 * what onPause and onDestroy tear down.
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

import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.TransferListenerHost;
import com.zaltatro.framework.transfer.TransferServer;
import com.zaltatro.framework.transfer.TransferManagerProvider;
import com.zaltatro.res.R;

import java.lang.ref.WeakReference;

/**
 * Screen that shows a QR code for face-to-face transfer. Once a peer connects through the
 * TransferListenerHost callback, it moves on to WifiTransferRecAndSendFragment.
 */
public class WifiTransferMainFragment1 extends ModuleDelegateActivity implements View.OnClickListener,
        TransferListenerHost.ConnectListener {
    /**
     * Shared server from TransferManagerProvider; it builds the QR bitmap and reports readiness
     * and connections to this activity.
     */
    private TransferServer qrManager;
    private UiHandler uiHandler;
    private WorkHandler workHandler;

    private ImageView qrImage;
    private View loadingView;
    private View contentView;
    private String connectionType;
    private LinearLayout connectTipView;
    /**
     * These defaults are replaced in onCreate by a dimension resource, with the height set equal
     * to the width, so the code is square.
     */
    private int qrWidth = 300;
    private int qrHeight = 300;

    /**
     * Gate for requestQrCode; the network type is recorded and a refresh sent only while this is
     * true.
     */
    private boolean needNetworkCheck = true;
    /**
     * Cleared in onConnected so onDestroy leaves the transfer manager and the Wi-Fi state to the
     * next screen.
     */
    private boolean shouldReleaseWifi = true;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    private boolean holdWakeLock = true;//是否保持wakelock

    // wifi连上后重新请求二维码
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo wifiNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Only a connected Wi-Fi network triggers a new request; other connectivity
                // changes and a null network info are ignored.
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    requestQrCode();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_wifi_transfer_main);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on while the code is shown. Acquire happens in onResume
        // and release in onPause, or in onDestroy once a client connected.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        this.qrWidth = (int) getResources().getDimension(R.dimen.kg_transfer_qr_code_width);
        this.qrHeight = this.qrWidth;

        initTitleDelegate((DelegateListener) null);
        initDelegates();
        this.getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitleText("面对面传歌");

        initViews();
        // Both handlers must exist before requestQrCode, which posts to workHandler. The UI
        // handler is bound to the thread running onCreate.
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);
        qrManager = TransferManagerProvider.getInstance().getTransferServer();
        // The listener is registered before the first request so onQrCodeReady and onConnected
        // reach this activity.
        qrManager.setConnectListener(this);

        workHandler.sendMessage(workHandler.obtainMessage(2));

        requestQrCode();

        // The loading view stays up until UiHandler receives a bitmap and calls showQrContent.
        showLoading();
    }

    private void requestQrCode() {
        if (needNetworkCheck) {
            // Recorded at request time and passed on in onConnected; onDestroy compares it with
            // "wifi" to decide whether to restore Wi-Fi.
            connectionType = NetworkUtils.getNetworkType(this);
            workHandler.sendMessage(workHandler.obtainMessage(WorkHandler.REFRESH_QRCODE));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a connection holdWakeLock is false, so the lock stays held through the hand-off
        // and is released in onDestroy.
        if (this.holdWakeLock) {
            this.wakeLock.release();
        }
    }

    private void initViews() {
        this.qrImage = ((ImageView) findViewById(R.id.quickmark_img));
        this.loadingView = findViewById(R.id.loading_bar);
        this.contentView = findViewById(R.id.content_view);
        ((TextView) this.loadingView.findViewById(R.id.progress_info)).setText("正在建立二维码");

        this.connectTipView = ((LinearLayout) findViewById(R.id.connect_tip_view));
    }

    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);
    }

    private void showQrContent() {
        this.loadingView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the bitmap directly for the CREATE_QRCODE path. refreshQrCode instead starts the
     * server's QR process, whose result arrives in onQrCodeReady.
     */
    private Bitmap createQrBitmap() {
        return this.qrManager.createQrBitmap(this.qrWidth, this.qrHeight);
    }

    private void refreshQrCode() {
        this.qrManager.startQrCode(this.qrWidth, this.qrHeight);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onQrCodeReady(Bitmap apInfo) {
        // A null bitmap means generation failed: the user is asked to retry and the loading view
        // stays visible.
        if (apInfo != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(UiHandler.WHAT_SHOW_BITMAP, apInfo));
        } else {
            showToast((CharSequence) "二维码获取失败，请重试！");
        }
    }

    @Override
    public void onConnected(String hostname) {
        // Clearing both flags before finish keeps onDestroy from releasing the transfer manager or
        // restoring Wi-Fi, and keeps onPause from releasing the wake lock.
        this.shouldReleaseWifi = false;
        this.holdWakeLock = false;
        Intent intent = new Intent(this, WifiTransferRecAndSendFragment.class);
        intent.putExtra("type", connectionType);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isHeld check avoids releasing a lock that onPause already released.
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        if (this.shouldReleaseWifi) {
            TransferManagerProvider.getInstance().release();
            // Wi-Fi is restored only when the code was requested while on a Wi-Fi network.
            if ("wifi".equals(connectionType)) {
                TransferManagerProvider.getInstance().restoreWifi(true);
            }
        }
    }

    static class WorkHandler extends Handler {
        private final static int CREATE_QRCODE = 0;
        private final static int REFRESH_QRCODE = 1;
        /**
         * A weak reference lets queued messages outlive a closed activity without keeping it
         * alive; handleMessage drops them once it is gone or finishing.
         */
        private final WeakReference<WifiTransferMainFragment1> activityRef;

        public WorkHandler(Looper looper, WifiTransferMainFragment1 activity) {
            super(looper);
            activityRef = new WeakReference<WifiTransferMainFragment1>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final WifiTransferMainFragment1 activity = activityRef.get();
            if ((activity == null) || (activity.isFinishing())) {

                return;
            }

            switch (msg.what) {
                case WorkHandler.CREATE_QRCODE:
                    final Bitmap bm = activity.createQrBitmap();
                    if (bm != null) {
                        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(UiHandler.WHAT_SHOW_BITMAP, bm));
                    }
                    break;
                case WorkHandler.REFRESH_QRCODE:
                    activity.refreshQrCode();
                    break;

            }
        }
    }


    static class UiHandler extends Handler {
        private static final int WHAT_SHOW_BITMAP = 0;
        private static final int WHAT_PROMPT_USER = 1;

        private final WeakReference<WifiTransferMainFragment1> activityRef;

        public UiHandler(WifiTransferMainFragment1 activity) {
            this.activityRef = new WeakReference<WifiTransferMainFragment1>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WifiTransferMainFragment1 activity = activityRef.get();
            if ((activity == null) || (activity.isFinishing())) {
                return;
            }
            switch (msg.what) {
                case WHAT_SHOW_BITMAP: {
                    StatisticsManager.dispatch(new ItemFileTypeStatistics(
                            activity.getApplicationContext(),
                            StatEvent.TRANSFER_CREATE_QR_SUCCESS));
                    activity.qrImage.setImageBitmap((Bitmap) msg.obj);
                    activity.showQrContent();
                    // The connect tip appears two seconds after the code is shown, through a
                    // delayed message to this same handler.
                    sendEmptyMessageDelayed(WHAT_PROMPT_USER, 2000l);
                    break;
                }
                case WHAT_PROMPT_USER: {
                    //提示用户保持在手机wifi连接列表界面。
                    activity.connectTipView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
}
