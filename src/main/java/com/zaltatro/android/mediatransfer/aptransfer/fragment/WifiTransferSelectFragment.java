/*
 * Presents the face-to-face transfer choice screen. It obtains the transfer server, enables Wi-Fi
 * and starts the server through a handler message on the work looper. One button opens the
 * own-code screen and the other opens the QR scanner, while a link opens the Bluetooth screen.
 * leavingToNextPage stays true until one of the two buttons passes the SD card check. That flag
 * decides whether onDestroy stops the server, releases the provider and, for a wifi network type,
 * restores Wi-Fi.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.android.mediatransfer.pctransfer.activity.QRCodeCaptureActivity;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.TransferManagerProvider;
import com.zaltatro.framework.transfer.TransferServer;
import com.zaltatro.resources.R;

import java.lang.ref.WeakReference;

public class WifiTransferSelectFragment extends ModuleDelegateActivity implements
        View.OnClickListener {

    private Button myQrButton;
    private Button friendQrButton;
    /**
     * Network type read on entry, before Wi-Fi is enabled. It is passed to the scanner and
     * compared with "wifi" in onDestroy.
     */
    private String transferType;
    private TransferServer transferSession;
    private WeakActivityHandler handler;
    /**
     * Starts true, so any exit other than a successful button press, including back, makes
     * onDestroy clean up.
     */
    private boolean leavingToNextPage = true;
    
    private TextView bluetoothButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_wifi_transfer_select);
        setDelegateListener((DelegateListener) null);
        initTitleDelegate();
        getTitleDelegate().setMenuEnabled(false);
        getTitleDelegate().setTitle("面对面传歌");
        transferType = NetworkUtils.getNetworkType(this);
        transferSession = TransferManagerProvider.getInstance().getTransferServer();
        // Sending message 0 defers startServer to the handler's looper instead of calling it
        // directly here.
        handler = new WeakActivityHandler(getWorkLooper(), this);
        handler.sendEmptyMessage(0);
        transferSession.getWifiManager().setWifiEnabled(true);
        initViews();
    }

    /**
     * Holds the activity weakly, so a pending message does not keep it reachable. Messages are
     * ignored once the activity is gone or finishing, and only what 0 is handled.
     */
    static class WeakActivityHandler extends Handler {
        private final WeakReference<WifiTransferSelectFragment> activityRef;

        public WeakActivityHandler(Looper looper, WifiTransferSelectFragment activity) {
            super(looper);
            this.activityRef = new WeakReference<WifiTransferSelectFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiTransferSelectFragment activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 0:
                        activity.logWifiState();
                        break;
                }
            }
        }
    }

    private void initViews() {
        myQrButton = (Button) findViewById(R.id.my_qr_code);
        friendQrButton = (Button) findViewById(R.id.friend_qr_code);
        KGImageView imageView = (KGImageView) findViewById(R.id.quickmark_img);
        imageView.setImageResource(R.drawable.wifi_transfer_select_img);

        myQrButton.setOnClickListener(this);
        friendQrButton.setOnClickListener(this);
        bluetoothButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
        bluetoothButton.setTextColor(SkinUtil.getThemeColor(this));
        bluetoothButton.setText(Html.fromHtml("<u>蓝牙传歌</u>"));
        bluetoothButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.dispatch(
                        new ItemFileTypeStatistics(getApplicationContext(),
                                StatEvent.TRANSFER_BLUETOOTH_CLICK));
                Intent intent = new Intent(WifiTransferSelectFragment.this,
                        BlueToothTransferFragment.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts the transfer server and logs the boolean result of startServer.
     */
    private void logWifiState() {
        boolean isSuccess = transferSession.startServer();
        LogUtil.e("TRANSFER", isSuccess + "");
    }

    @Override
    public void onClick(View v) {
        // Both buttons require a mounted SD card. Without one, a toast is shown and the screen
        // stays open.
        if (v.getId() == R.id.my_qr_code) {
            if (!NetworkUtils.isSdCardMounted()) {
                showToast("SD卡未挂载,暂不能用传歌功能");
            } else {
                // Clearing the flag before finish keeps onDestroy from stopping the server and
                // releasing the provider.
                leavingToNextPage = false;
                Intent intent = new Intent(this, WifiTransferMainFragment1.class);
                startActivity(intent);
                finish();
            }
        } else if (v.getId() == R.id.friend_qr_code) {
            // 二维码扫描
            StatisticsManager.dispatch(
                    new ItemFileTypeStatistics(getApplicationContext(),
                            StatEvent.TRANSFER_SCAN_PAGE_CLICK));
            if (!NetworkUtils.isSdCardMounted()) {
                showToast("SD卡未挂载,暂不能用传歌功能");
            } else {
                // The scanning path sets the server role to false, then opens the scanner with
                // flag 1 and the network type recorded on entry.
                TransferManagerProvider.getInstance().setServerRole(false);
                leavingToNextPage = false;
                Intent intent = new Intent(getApplicationContext(),
                        QRCodeCaptureActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("type",transferType);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected
    void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when the screen is left by some path other than the two buttons. Wi-Fi
        // is restored only if the network type on entry was "wifi".
        if (leavingToNextPage) {
            transferSession.stop();
            TransferManagerProvider.getInstance().release();
            if ("wifi".equals(transferType)) {
                TransferManagerProvider.getInstance().restoreWifi(true);
            }
        }
    }

}
