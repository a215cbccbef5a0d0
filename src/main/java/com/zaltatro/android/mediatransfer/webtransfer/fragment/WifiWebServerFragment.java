/*
 * Runs a shared HTTP upload server while the device is on wifi, shows its address, and files each
 * received upload as a song or a lyric. onCreate starts the server only when the network type is
 * wifi, then registers a receiver that restarts it and switches between the connected and
 * disconnected views as the wifi state changes. The server's transfer callbacks update shared
 * state: transferring decides whether leaving asks for confirmation, and songCount counts received
 * songs until a transfer finishes. onDestroy broadcasts a scan-over intent, unregisters the
 * receiver and stops the server.
 */
package com.zaltatro.android.mediatransfer.webtransfer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.mediatransfer.playback.LocalSongStore;
import com.zaltatro.android.mediatransfer.bridge.EnvManagerBridge;
import com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper;
import com.zaltatro.android.mediatransfer.statistics.PcTransferStatistics;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.app.R;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.framework.net.http.server.SIndexBannerProtocol;
import com.zaltatro.framework.net.http.server.WebTransferServer;

import java.io.File;
import java.io.IOException;

public class WifiWebServerFragment extends ModuleDelegateActivity {

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private WifiStateReceiver wifiStateReceiver;

    /**
     * Shared instance from WebTransferServer.getInstance; this screen installs its own
     * transferListener on it and stops it in onDestroy.
     */
    private WebTransferServer webServer;

    private View connectedView;

    private View disconnectedView;

    private Button gotoLocalButton;

    private ImageView transferIcon;

    /**
     * Set by onTransferStart and cleared by onTransferFinish or by a loss of wifi; while it is
     * true, leaving the page first shows a confirmation dialog.
     */
    private boolean transferring = false;

    /**
     * Counts non-lyric files received since the last finish; it is reset only in onTransferFinish,
     * and only when it is above zero.
     */
    private int songCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_web_server_activity);
        enableTitleDelegate();
        initDelegates();

        connectedView = findViewById(R.id.wifi_connected_view);
        disconnectedView = findViewById(R.id.wifi_disconnected_view);

        webServer = WebTransferServer.getInstance(getApplicationContext());
        // The listener is installed before start() is called below, so it is already in place when
        // the server starts.
        webServer.setTransferListener(transferListener);

        getTitleDelegate().setTitle("WIFI传歌");
        getTitleDelegate().setMenuVisible(false);
        if ("wifi".equals(NetworkUtils.getNetworkType(this))) {
            connectedView.setVisibility(View.VISIBLE);
            disconnectedView.setVisibility(View.GONE);
            // The address is written only if start() reports success; otherwise the address text
            // is left unchanged.
            if (webServer.start()) {
                TextView address = (TextView) findViewById(R.id.wifi_web_server_address);
                address.setText("http://" + webServer.getIpAddress() + ":" + webServer.getPort());
            }
        } else {
            connectedView.setVisibility(View.GONE);
            disconnectedView.setVisibility(View.VISIBLE);
        }

        gotoLocalButton = (Button) findViewById(R.id.goto_local_music);
        gotoLocalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing true makes exitPage send the go-to-local broadcast before the page
                // finishes.
                exitPage(true);
            }
        });

        transferIcon = (ImageView) findViewById(R.id.wifi_transfer_icon);

        // Both actions are sticky broadcasts, so registering delivers the current wifi and network
        // state at once, and the receiver may re-apply the views set above.
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * Callbacks from the web server. The start and finish callbacks post their view changes to the
     * UI thread, while onFileReceived handles files and the media store on whatever thread calls
     * it.
     */
    private SIndexBannerProtocol transferListener = new SIndexBannerProtocol() {

        @Override
        public void onTransferStart() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    gotoLocalButton.setVisibility(View.GONE);
                    findViewById(R.id.wifi_nsfering_tip).setVisibility(View.VISIBLE);
                    transferIcon.setVisibility(View.VISIBLE);
                    Animation anim = createTransferAnimation();
                    transferIcon.startAnimation(anim);
                    transferring = true;
                }
            });
        }

        @Override
        public void onFileStart(String displayName, String path) {
        }

        @Override
        public void onFileReceived(String displayName, String path) {
            // The extension is compared with ".krc", dot included and case ignored, so "Song.KRC"
            // is also treated as a lyric.
            String fileExt = CodecUtil.getExtension(displayName);
            if (".krc".equalsIgnoreCase(fileExt)) {
                // 歌词文件放到歌词目录
                File lyc = new File(path);
                // The target is built from the sender's display name, not from the received path;
                // when it is null the uploaded file stays where it was received.
                File lyricFile = resolveLyricFile(displayName);
                if (lyricFile != null) {
                    lyc.renameTo(lyricFile);
                }
            } else {
                // 其他文件按歌曲处理
                songCount++;
                // Known files are updated in the local song store; new ones are inserted into the
                // media store, and the returned id is recorded as newly added.
                if (!LocalSongStore.exists(path)) {
                    long ret = MediaStoreHelper.insert(path, false, true);
                    EnvManagerBridge.addNewAddedSongId(ret);
                } else {
                    LocalSongStore.update(path);
                }
            }
        }

        @Override
        public void onTransferFinish() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.wifi_nsfering_tip).setVisibility(View.INVISIBLE);
                    transferIcon.clearAnimation();
                    transferIcon.setVisibility(View.GONE);
                    transferring = false;
                    // The toast and the go-to-local button appear only if at least one song
                    // arrived; a transfer of lyric files only leaves songCount at 0 and shows
                    // neither.
                    if (songCount > 0) {
                        gotoLocalButton.setVisibility(View.VISIBLE);
                        showToast("恭喜！已成功传输" + songCount + "首歌曲");
                        songCount = 0;
                    }
                }
            });
        }
    };

    /**
     * Maps a display name to a file inside CommonConstants.LYRIC_DIR, or returns null if it lands
     * elsewhere. The directory and the target are both made canonical, which resolves "." and ".."
     * segments and symbolic links; the target's path must then start with the directory path plus
     * a separator. With directory /sd/lyric, "a.krc" gives /sd/lyric/a.krc and is accepted,
     * "../a.krc" gives /sd/a.krc and is rejected, and a name that resolves to the directory itself
     * also fails the prefix test.
     */
    private File resolveLyricFile(String name) {
        try {
            File base = new File(CommonConstants.LYRIC_DIR, ".").getCanonicalFile();
            File target = new File(CommonConstants.LYRIC_DIR, name).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator keeps a sibling such as /sd/lyric2 from passing as inside
            // /sd/lyric; a base path that already ends in a separator, such as the root, is used
            // as it is.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (target.getPath().startsWith(prefix)) {
                return target;
            }
        } catch (IOException e) {
            LogUtil.log(e.toString());
        }
        return null;
    }

    /**
     * Builds the looping transfer-icon effect. In each 2-second cycle the icon shrinks to 60%
     * about its centre, moves right by four times its own width and fades from opaque to
     * invisible.
     */
    private Animation createTransferAnimation() {
        // Passing true makes the three parts share the set's interpolator.
        AnimationSet anims = new AnimationSet(true);
        // 向右移动
        Animation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 4f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnim.setDuration(2000);
        // A repeat count of Integer.MAX_VALUE keeps the cycle running until clearAnimation is
        // called on finish or on loss of wifi.
        translateAnim.setRepeatCount(Integer.MAX_VALUE);
        // 逐渐消失
        Animation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(2000);
        alphaAnim.setRepeatCount(Integer.MAX_VALUE);
        // 逐渐变小
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(2000);
        scaleAnim.setRepeatCount(Integer.MAX_VALUE);

        anims.addAnimation(scaleAnim);
        anims.addAnimation(translateAnim);
        anims.addAnimation(alphaAnim);
        return anims;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back goes through exitPage without the go-to-local broadcast, so an active transfer
            // still asks for confirmation; the key event is consumed either way.
            case KeyEvent.KEYCODE_BACK: {
                exitPage(false);
                return true;
            }
            // The menu key is consumed and does nothing.
            case KeyEvent.KEYCODE_MENU: {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * go2Mutic decides whether the go-to-local broadcast is sent before the page finishes. During
     * a transfer, a confirm dialog moves both steps into onConfirm, and cancelling keeps the page
     * open; otherwise the page closes at once.
     */
    private void exitPage(final boolean go2Mutic) {
        if (transferring) {
            ConfirmDialog dg = new ConfirmDialog(getActivity(),
                    new ConfirmDialog.OnDialogClickListener() {

                        @Override
                        public void onCancel(Bundle bundle) {
                        }

                        @Override
                        public void onConfirm(Bundle bundle) {
                            if (go2Mutic) {
                                sendBroadcast(new Intent("com.zaltatro.android.action.wifi.transfer.goto.local"));
                                // Statistics are sent only on a confirmed exit during a transfer,
                                // with 4 and the current songCount; the direct path sends none.
                                StatisticsManager.dispatch(new PcTransferStatistics(4, songCount));
                            }
                            finish();
                        }
                    });
            // 按返回按钮之前，歌曲文件正在传输
            dg.setPositiveText("退出");
            dg.setMessage("您确定要退出WIFI传歌？");
            dg.show();
        } else {
            if (go2Mutic) {
                sendBroadcast(new Intent("com.zaltatro.android.action.wifi.transfer.goto.local"));
            }
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 发送扫描结束广播
        sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
        unregisterReceiver(wifiStateReceiver);
        // The server is stopped only here; losing wifi hides the views but leaves the server
        // running.
        webServer.stop();
    }

    /**
     * Keeps the views and the server in step with wifi. A CONNECTED network state starts the
     * server if needed and shows its address. A DISCONNECTED network state or a disabled wifi
     * radio hides the connected view and resets the transfer views and flag.
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    switch (info.getDetailedState()) {
                        case CONNECTED:
                            LogUtil.log("CONNECTED");
                            // start() is skipped when the server is already running, but the
                            // address text is rewritten on every CONNECTED event.
                            if (!webServer.isRunning()) {
                                webServer.start();
                            }
                            TextView address = (TextView) findViewById(R.id.wifi_web_server_address);
                            address.setText("http://" + webServer.getIpAddress()
                                    + ":" + webServer.getPort());
                            connectedView.setVisibility(View.VISIBLE);
                            disconnectedView.setVisibility(View.GONE);
                            break;
                        case AUTHENTICATING:
                            LogUtil.log("AUTHENTICATING");
                            break;
                        case OBTAINING_IPADDR:
                            LogUtil.log("OBTAINING_IPADDR");
                            break;
                        case DISCONNECTED:
                            LogUtil.log("DISCONNECTED");
                            connectedView.setVisibility(View.GONE);
                            disconnectedView.setVisibility(View.VISIBLE);
                            findViewById(R.id.wifi_nsfering_tip).setVisibility(
                                    View.INVISIBLE);
                            transferIcon.clearAnimation();
                            transferIcon.setVisibility(View.GONE);
                            gotoLocalButton.setVisibility(View.GONE);
                            // Clearing the flag lets the page close without confirmation;
                            // songCount is not reset here, so a later finish still reports files
                            // counted before the drop.
                            transferring = false;
                            break;
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                // A missing extra yields 0, which is WifiManager.WIFI_STATE_DISABLING, so it only
                // logs.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        LogUtil.d("APActivity", "WIFI_STATE_DISABLED");
                        connectedView.setVisibility(View.GONE);
                        disconnectedView.setVisibility(View.VISIBLE);
                        findViewById(R.id.wifi_nsfering_tip).setVisibility(View.INVISIBLE);
                        transferIcon.clearAnimation();
                        transferIcon.setVisibility(View.GONE);
                        gotoLocalButton.setVisibility(View.GONE);
                        transferring = false;
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        LogUtil.d("APActivity", "WIFI_STATE_DISABLING");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        LogUtil.d("APActivity", "WIFI_STATE_ENABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        LogUtil.d("APActivity", "WIFI_STATE_ENABLING");
                        break;
                }
            }
        }

    }
}
