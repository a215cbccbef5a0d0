/*
 * Screen where the user picks how to start a face-to-face song transfer: show their own QR code,
 * scan a friend's, or open the Bluetooth send screen. On creation it takes the shared hotspot
 * manager, turns Wi-Fi on and posts one message to a work-looper handler that logs whether the
 * access point is enabled. The sessionActive flag links the click handler and onDestroy. Leaving
 * through a QR option clears it so the hotspot and holder state carry over to the next screen.
 * Otherwise destruction closes the hotspot, resets the holder and, if the device was on "wifi" at
 * start, restores Wi-Fi.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.android.mediatransfer.statistics.TransferEvent;
import com.zaltatro.android.mediatransfer.statistics.TransferEventType;
import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.android.mediatransfer.pctransfer.activity.QRCodeCaptureActivity;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.wifi.hotspot.HotspotManagerHolder;
import com.zaltatro.framework.wifi.hotspot.WifiHotspotManager;
import com.zaltatro.resources.R;

import java.lang.ref.WeakReference;

public class WifiTransferSelectFragment extends ModuleDelegateActivity implements OnClickListener {

    private TextView bluetoothButton;

    private WifiHandler handler;

    private WifiHotspotManager hotspotManager;

    /**
     * Stays true until a QR option is taken; onDestroy tears down the hotspot only while it is
     * still true.
     */
    private boolean sessionActive = true;

    /**
     * Sent to the scanner screen and compared with "wifi" in onDestroy to decide whether Wi-Fi is
     * restored.
     */
    private String networkType;

    public WifiTransferSelectFragment() {
        // References the hot-patch marker class when enabled
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kg_wifi_transfer_select);
        this.initActionBar((DelegateListener) null);
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle("面对面传歌");
        // Read before setWifiEnabled(true) below, so it records the connection the user had before
        // this screen changed it.
        networkType = NetworkUtils.getNetworkType(this);
        hotspotManager = HotspotManagerHolder.getInstance().getHotspotManager();
        // The handler runs on the work looper, so the access-point check in message 0 stays off
        // the main thread.
        handler = new WifiHandler(getWorkLooper(), WifiTransferSelectFragment.this);
        handler.sendEmptyMessage(0);
        hotspotManager.getWifiManager().setWifiEnabled(true);
        initViews();
        StatisticsManager.dispatch(new TransferEvent(mContext,
                TransferEventType.SELECT_PAGE_OPEN));
    }

    private void initViews() {

        findViewById(R.id.my_qr_code).setOnClickListener(this);
        findViewById(R.id.friend_qr_code).setOnClickListener(this);
        KGImageView queryMarkImage = (KGImageView) findViewById(R.id.quickmark_img);
        bluetoothButton = (TextView) findViewById(R.id.btn_bluetooth_sendsong);
        // The HTML underline makes the text look like a link.
        bluetoothButton.setText(Html.fromHtml("<u>蓝牙传歌</u>"));
        bluetoothButton.setOnClickListener(new OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                StatisticsManager.dispatch(new TransferEvent(
                        getApplicationContext(),
                        TransferEventType.BLUETOOTH_CLICK));
                Intent blueToothselectActivity = new Intent(WifiTransferSelectFragment.this,
                        BlueToothTransferFragment.class);
                WifiTransferSelectFragment.this.startActivity(blueToothselectActivity);
            }
        });
    }

    private void logWifiState() {
        boolean isSuccess = hotspotManager.isWifiApEnabled();
        LogUtil.log("MARLO", "是否开启" + isSuccess);
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        // Both QR branches check the SD card first; if it is not mounted they show a toast and
        // stay on this page with sessionActive still true.
        if (viewid == R.id.my_qr_code) {
            StatisticsManager.dispatch(
                    new TransferEvent(getApplicationContext(),
                            TransferEventType.MY_QR_CODE_CLICK));
            if (!NetworkUtils.isSDCardMounted()) {
                this.showToast("SD卡未挂载,暂不能用传歌功能");
            } else {
                // Cleared before finish() so the coming onDestroy leaves the hotspot and holder
                // state for the QR screen.
                sessionActive = false;

                Intent intent = new Intent(this, WifiTransferMainFragment1.class);
                this.startActivity(intent);
                finish();
            }
        } else if (viewid == R.id.friend_qr_code) {
            StatisticsManager
                    .dispatch(new TransferEvent(
                            getApplicationContext(),
                            TransferEventType.FRIEND_QR_CODE_CLICK));
            if (!NetworkUtils.isSDCardMounted()) {
                this.showToast("SD卡未挂载,暂不能用传歌功能");
            } else {
                // Scanning a friend's code makes this device the joining side, so host mode is
                // turned off before the scanner starts.
                HotspotManagerHolder.getInstance().setHostMode(false);
                sessionActive = false;
                Intent intent = new Intent(getApplicationContext(),
                        QRCodeCaptureActivity.class);
                // The scanner gets flag 1 plus the network type captured at creation.
                intent.putExtra("flag", 1);
                intent.putExtra("type", networkType);
                startActivity(intent);
                this.finish();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only reached when the screen is destroyed without taking a QR option, for example on
        // back; opening Bluetooth does not finish this screen.
        if (sessionActive) {
            hotspotManager.closeHotspot();
            HotspotManagerHolder.getInstance().reset();
            if("wifi".equals(networkType)) {
                HotspotManagerHolder.getInstance().restoreWifi(true);
            }
        }
    }

    /**
     * Static, holding the activity weakly, so a queued message does not keep a destroyed screen
     * alive.
     */
    static class WifiHandler extends Handler {
        private final WeakReference<WifiTransferSelectFragment> activityRef;

        public WifiHandler(Looper paramLooper, WifiTransferSelectFragment activity) {
            super(paramLooper);
            this.activityRef = new WeakReference<WifiTransferSelectFragment>(activity);
        }

        public void handleMessage(Message msg) {
            WifiTransferSelectFragment activity = this.activityRef.get();
            // Drops the message once the activity is collected or finishing, so logWifiState never
            // touches a torn-down screen.
            if ((activity == null) || (activity.isFinishing())) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.logWifiState();
                    break;
                default:
                    break;
            }
        }
    }

}
