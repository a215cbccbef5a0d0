/*
 * Sender screen for face-to-face song transfer. It asks the shared transfer server for a QR code,
 * shows it once ready, and hands over to the receive-and-send screen when a peer connects. Work is
 * split between a worker handler on the work looper, which builds or refreshes the code, and a UI
 * handler on the main thread, which shows the bitmap and toggles the loading and tip views. Both
 * handlers hold the activity weakly and drop messages once it is finishing. A full wake lock is
 * held while the screen is visible, and two flags decide whether onPause and onDestroy tear down
 * the lock and the transfer session.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.framework.transfer.TransferListenerHost;
import com.zaltatro.framework.transfer.TransferManagerProvider;
import com.zaltatro.framework.transfer.TransferServer;
import com.zaltatro.res.R;

import java.lang.ref.WeakReference;

public class SingerSongWifiTransferFragment extends  ModuleDelegateActivity implements View.OnClickListener,TransferListenerHost.ConnectListener {
    private TransferServer transferManager;
    private WorkerHandler workerHandler;
    private UiHandler uiHandler;
    private ImageView qrImageView;
    private View loadingView;
    private View contentView;
    /**
     * Default size in pixels. onCreate replaces the width with a dimension resource and sets the
     * height equal to it, so the code stays square.
     */
    private int qrWidth = 400;
    private int qrHeight = 400;
    /**
     * Gate for refreshLocalIp: while true, each call re-reads the network type and queues a QR
     * refresh on the worker.
     */
    private boolean waitingForWifi=true;
    /**
     * If this is still true in onDestroy, the shared transfer server is released, and Wi-Fi is
     * restored for a "wifi" session. onConnected clears it so the next screen keeps the session.
     */
    private boolean shouldCloseTransfer=true;
    /**
     * Network type read when the QR code is refreshed. It is passed on as "type" to the next
     * screen and compared with "wifi" in onDestroy.
     */
    private String transferType;
    private LinearLayout connectTipView;
    private TextView sendBluetoothButton;
    private TextView sendHelpButton;
    /**
     * Song id from the launching intent, -1 when absent, forwarded to both the Bluetooth screen
     * and the transfer screen.
     */
    private long songFileId;
    private PowerManager powerManager  = null;
    private PowerManager.WakeLock wakeLock = null;
    private boolean holdWakeLock=true;

    public SingerSongWifiTransferFragment() {
        System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_singer_song_wifi_transfer_main);

        powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on. It is acquired in each onResume and released
        // in onPause only while holdWakeLock is true.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        qrWidth = (int)getResources().getDimension(R.dimen.kg_transfer_qr_code_width);
        qrHeight = qrWidth;

        enableActionBar((DelegateListener)null);
        initActionBar();
        getTitleBar().setBackVisible(false);
        getTitleBar().setTitle("面对面传歌");

        initViews();
        workerHandler = new WorkerHandler(getWorkLooper(), this);

        uiHandler = new UiHandler(this);
        // The listener is registered before any QR request is queued, so onQrCodeReady and
        // onConnected reach this activity.
        transferManager = TransferManagerProvider.getInstance().getTransferServer();
        transferManager.setConnectListener(this);
        workerHandler.sendMessage(workerHandler.obtainMessage(2));
        // Queues the first QR refresh. The loading view stays up until the UI handler receives the
        // bitmap.
        refreshLocalIp();
        showLoading();
        songFileId=getIntent().getLongExtra("songFileId", -1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }
    @Override
    protected void onPause() {
        super.onPause();
       // The lock is no longer released here once a connection has been made
       if(holdWakeLock){
           wakeLock.release();
       }
    }

    /**
     * On a connectivity change, the network type is re-read and the QR code rebuilt only when the
     * Wi-Fi network reports connected. Other changes, such as a drop, are ignored.
     */
    private BroadcastReceiver wifiReceiver=new BroadcastReceiver() {
        {
            System.out.println(Hack.class);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
              NetworkInfo wifiNetInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(wifiNetInfo!=null && wifiNetInfo.isConnected()){
                    refreshLocalIp();
                }
            }
        }
    };

    /**
     * Only posts message 1, so the server call itself runs on the worker looper and not on the
     * caller's thread.
     */
    private void refreshLocalIp(){
        if(waitingForWifi){
            transferType=NetworkUtils.getNetworkType(this);
            workerHandler.sendMessage(workerHandler.obtainMessage(1));
        }
    }
    @Override
    public void onClick(View v) {

    }

    private void initViews(){
        qrImageView = (ImageView)findViewById(R.id.quickmark_img);
        loadingView = findViewById(R.id.loading_bar);
        contentView = findViewById(R.id.content_view);
        ((TextView)loadingView.findViewById(R.id.progress_info)).setText("正在建立二维码");

        connectTipView=(LinearLayout) findViewById(R.id.connect_tip_view);
        sendBluetoothButton=(TextView)findViewById(R.id.btn_bluetooth_sendsong);
        sendHelpButton=(TextView)findViewById(R.id.btn_bluetooth_sendsong_help);
        sendHelpButton.setOnClickListener(new View.OnClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onClick(View arg0) {
                StatisticsManager.dispatch(new ItemFileTypeStatistics(SingerSongWifiTransferFragment.this.getApplicationContext(),
                        StatEvent.CLICK_SEND_SONG_HELP_POP.setSource("本地音乐-歌曲下拉菜单-传歌-点击如何面对面传歌")));
                Intent intent = new Intent(SingerSongWifiTransferFragment.this.getApplicationContext(), WifiTransferHelpFragment.class);
                startActivity(intent);
            }
        });
        sendHelpButton.setTextColor(SkinUtil.getTextColor(this));
        sendBluetoothButton.setTextColor(SkinUtil.getTextColor(this));
        sendBluetoothButton.setOnClickListener(new View.OnClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onClick(View v) {
                //手动上报Event=点击蓝牙传歌， source=本地音乐-歌曲下拉菜单-传歌-点击蓝牙传歌
                StatisticsManager.dispatch(new ItemFileTypeStatistics(SingerSongWifiTransferFragment.this.getApplicationContext(),
                        StatEvent.CLICK_SEND_SONG_BY_BULETHEETH_POP.setSource("本地音乐-歌曲下拉菜单-传歌-点击蓝牙传歌")));
                Intent intent = new Intent(SingerSongWifiTransferFragment.this, BlueToothTransferFragment.class);
                intent.putExtra("songFileId", songFileId);
                startActivity(intent);
            }
        });
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the worker handler. A null result means nothing is posted to the UI and the
     * loading view stays visible.
     */
    private Bitmap createQrBitmap(){
        return transferManager.createQrBitmap(qrWidth, qrHeight);
    }

    private void refreshQrCode(){
        transferManager.startQrCode(qrWidth, qrHeight);
    }

    @Override
    public void onQrCodeReady(Bitmap apInfo) {
        if(apInfo!=null){
            uiHandler.sendMessage(uiHandler.obtainMessage(0, apInfo));
        } else {
            showToast((CharSequence)"二维码获取失败，请重试！");
        }
    }

    @Override
    public void onConnected(String hostname) {
        // Clearing both flags before finish stops onDestroy from releasing the session the next
        // screen uses and stops onPause from releasing the wake lock. onDestroy still releases the
        // lock if it is held.
        shouldCloseTransfer = false;
        holdWakeLock=false;
        //手动上报Event=扫描成功连接 , source=本地音乐-歌曲下拉菜单-传歌-扫描二维码成功建立连接
        StatisticsManager.dispatch(new ItemFileTypeStatistics(SingerSongWifiTransferFragment.this.getApplicationContext(),
                StatEvent.CLICK_SEND_SONG_CONNECT_SUCCESS.setSource("本地音乐-歌曲下拉菜单-传歌-扫描二维码成功建立连接")));
        Intent intent = new Intent(this, WifiTransferRecAndSendFragment.class);
        intent.putExtra("type", transferType);
        intent.putExtra("songFileId", songFileId);
        startActivity(intent);
        // Finishing removes this screen, so going back from the transfer screen does not return to
        // the QR code.
        this.finish();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The isHeld check avoids releasing a lock that onPause already released, which would
        // throw.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if(shouldCloseTransfer){
            TransferManagerProvider.getInstance().release();
            // Wi-Fi is restored only when the network type read at refresh time was "wifi".
            if("wifi".equals(transferType)) {
                TransferManagerProvider.getInstance().restoreWifi(true);
            }
        }
    }


    /**
     * Created in onCreate without a looper argument, so it runs on the main thread. The weak
     * reference lets a queued message outlive the activity without keeping it alive.
     */
    static class UiHandler extends Handler {
        private final WeakReference<SingerSongWifiTransferFragment> activityRef;
        public UiHandler(SingerSongWifiTransferFragment activity){
            System.out.println(Hack.class);
            activityRef = new WeakReference<SingerSongWifiTransferFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerSongWifiTransferFragment activity = activityRef.get();
            if(activity==null || activity.isFinishing()){
                return;
            }

            switch (msg.what){
                // Message 0 carries the QR bitmap. It is shown, the loading view is swapped for
                // the content, and message 2 is posted at once to hide the connect tip.
                case 0:
                    StatisticsManager.dispatch(new ItemFileTypeStatistics(activity.getApplicationContext(),
                            StatEvent.TRANSFER_CREATE_QR_SUCCESS));
                    activity.qrImageView.setImageBitmap((Bitmap)msg.obj);
                    activity.hideLoading();
                    sendEmptyMessageDelayed(2, 0);
                    break;
                // Messages 1 and 2 only show or hide the connect tip; any other what value is
                // ignored.
                case 1:
                    activity.connectTipView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    activity.connectTipView.setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * Runs on the work looper from getWorkLooper, so bitmap creation and QR refresh stay off the
     * main thread.
     */
    static class WorkerHandler extends Handler {

        private final WeakReference<SingerSongWifiTransferFragment> activityRef;
        public WorkerHandler(Looper looper,SingerSongWifiTransferFragment activity){
            super(looper);
            activityRef = new WeakReference<SingerSongWifiTransferFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            SingerSongWifiTransferFragment activity = activityRef.get();
            if(activity==null || activity.isFinishing()){
                return;
            }
            switch (msg.what){
                // Message 0 builds the bitmap and forwards it to the UI handler as its message 0,
                // and message 1 asks the server to restart the QR code. Any other what value is
                // ignored.
                case 0:
                    Bitmap bm = activity.createQrBitmap();
                    if(bm!=null){
                        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(0, bm));
                    }
                    break;
                case 1:
                    activity.refreshQrCode();
                    break;
            }
        }
    }
    

}
