/*
 * Runs a screen that serves a local web server over Wi-Fi so files can be uploaded from another
 * device, then brings the received files into the song library. onCreate shows the connected or
 * disconnected layout based on the current network type, starts the server and shows its address,
 * and registers a receiver that keeps the layout and the server in step with later Wi-Fi changes.
 * Server events come back through transferListener: onStart and onEnd switch the transfer
 * animation and the transferring flag on the UI thread, and onFileSaved files lyrics or adds
 * songs. The transferring flag decides whether leaving asks for confirmation, and onDestroy
 * unregisters the receiver and stops the server.
 */
package com.zaltatro.android.mediatransfer.webtransfer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.dialog.base.BaseDialog.OnDialogClickListener;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.MessageDialog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.task.transfer.WifiTransferTask;
import com.zaltatro.framework.wifi.server.WebServerCallback;
import com.zaltatro.framework.wifi.server.WebServerManager;

import java.io.File;
import java.io.IOException;

public class WifiWebServerFragment extends DelegateActivity {
    private View connectedView, disconnectedView;
    private ImageView transferIcon;

    /**
     * Obtained from a shared instance keyed on the application context; it is started here and by
     * the receiver, and stopped in onDestroy.
     */
    private WebServerManager webServer;

    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_usb_layout);
        enableTitleDelegate();
        initDelegates();
        connectedView = findViewById(R.id.ap_show_layout);
        disconnectedView = findViewById(R.id.wifi_disconnected_layout);

        webServer = WebServerManager.getInstance(this.getApplicationContext());
        // The callback is registered before the server starts, so every event raised once it runs
        // goes to transferListener.
        webServer.setCallback(transferListener);

        this.getTitleDelegate().setTitle("WIFI传歌");
        this.getTitleDelegate().setMenuVisible(false);

        // The server is started here only on a Wi-Fi connection; otherwise the disconnected layout
        // shows, and the receiver starts the server when a CONNECTED state arrives.
        if ("wifi".equals(NetworkUtils.getNetworkType(this))) {
            connectedView.setVisibility(View.VISIBLE);
            disconnectedView.setVisibility(View.GONE);
            // The address is filled in only when start reports success; the receiver rewrites it
            // on each CONNECTED broadcast.
            if (webServer.start()) {
                TextView addressTxt = (TextView) findViewById(R.id.address_txt);
                addressTxt.setText("http://" + webServer.getLocalIp() + ":" + webServer.getPort());
            }
        } else {
            connectedView.setVisibility(View.GONE);
            disconnectedView.setVisibility(View.VISIBLE);
        }
        startButton = (Button) findViewById(R.id.start_library_btn);
        startButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button passes true, so leaving also broadcasts the go-to-local action.
                confirmExit(true);
            }
        });
        transferIcon = (ImageView) findViewById(R.id.ap_transfer_icon);
        // The receiver is registered last, after every view field it touches has been assigned;
        // both actions are sticky broadcasts, so the current state is delivered soon after
        // registering.
        wifiReceiver = new WifiStateReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter1.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter1);
    }

    /**
     * Builds a looping set of three 2000 ms animations that share one interpolator: the icon
     * slides right by four of its own widths, fades from opaque to clear and shrinks to 60% about
     * its centre. Repeat counts are set on each child, and onStart builds a new set each time.
     */
    private Animation createTransferAnimation() {
        AnimationSet transferAnimationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 4f, Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f);
        translateAnimation.setDuration(2000);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        transferAnimationSet.addAnimation(scaleAnimation);
        transferAnimationSet.addAnimation(translateAnimation);
        transferAnimationSet.addAnimation(alphaAnimation);
        return transferAnimationSet;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is consumed with no action, Back goes through the exit check without the
        // go-to-local broadcast, and every other key falls back to the default handling.
        boolean handle = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            break;
        case KeyEvent.KEYCODE_BACK:
            confirmExit(false);
            break;
        default:
            handle = super.onKeyDown(keyCode, event);
            break;
        }
        return handle;

    }

    /**
     * While a transfer is running, leaving waits for the user to confirm in a dialog; otherwise
     * the screen finishes at once. When go2Mutic is true, the go-to-local action is broadcast
     * before finishing, and a WifiTransferTask statistic carrying songCount is sent only when the
     * exit is confirmed during a transfer.
     */
    private void confirmExit(final boolean go2Mutic) {
        if (transferring) {
            MessageDialog dialog = new MessageDialog(this.getActivity(), new OnDialogClickListener() {

                @Override
                public void onConfirm(Bundle bundle) {
                    if (go2Mutic) {
                        sendBroadcast(new Intent("com.zaltatro.android.action.wifi.transfer.goto.local"));
                        PlaybackQueueHelper.sendStatistics(new WifiTransferTask(4, songCount));
                    }
                    finish();

                }

                @Override
                public void onCancel(Bundle bundle) {

                }
            });
            dialog.setTitleText("退出");
            dialog.setMessage("您确定要退出WIFI传歌？");
            dialog.show();
        } else {
            if (go2Mutic) {
                sendBroadcast(new Intent("com.zaltatro.android.action.wifi.transfer.goto.local"));
            }
            finish();
        }
    }

    /**
     * Set by onStart and cleared by onEnd or by the receiver on disconnection; confirmExit reads
     * it.
     */
    private boolean transferring = false;
    /**
     * Counts saved files other than .krc lyrics; it goes back to zero only when onEnd finds it
     * above zero and reports it.
     */
    private int songCount = 0;

    private WebServerCallback transferListener = new WebServerCallback() {

        @Override
        public void onStart() {
            // View updates are posted through runOnUiThread, so this callback may arrive on any
            // thread.
            WifiWebServerFragment.this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    startButton.setVisibility(View.GONE);
                    findViewById(R.id.ap_transfer_conainer).setVisibility(View.VISIBLE);
                    transferIcon.setVisibility(View.VISIBLE);
                    Animation transferAnimation = createTransferAnimation();
                    transferIcon.startAnimation(transferAnimation);
                    transferring = true;
                }
            });
        }

        @Override
        public void onFileCreated(String name, String path) {
        }

        @Override
        public void onFileSaved(String name, String path) {
            // Files whose extension matches .krc, ignoring case, are treated as lyrics and moved
            // into the lyric directory; every other file counts as a song. Unlike onStart and
            // onEnd, this method touches no views and runs on the calling thread.
            String ext = StringUtils.getFileExtension(name);
            if (".krc".equalsIgnoreCase(ext)) {
                File lyricFile = new File(path);
                File lyricDir = new File(CommonConstants.LYRIC_DIR, "");
                File lyricTarget = new File(CommonConstants.LYRIC_DIR, name);
                // The file is moved only if the target resolves inside the lyric directory;
                // otherwise it stays where the server saved it.
                if (isInsideDir(lyricDir, lyricTarget)) {
                    lyricFile.renameTo(lyricTarget);
                }
            } else {
                songCount++;
                // A new path is added to the library and reported to EnvManager with its new id; a
                // path already known is refreshed instead.
                if (!SongDbHelper.containsSong(path)) {
                    long songid = MusicServiceHelper.addSongByPath(path, false);
                    EnvManager.onSongImported(songid);
                } else {
                    SongDbHelper.updateSong(path);
                }
            }
        }

        @Override
        public void onEnd() {
            WifiWebServerFragment.this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    findViewById(R.id.ap_transfer_conainer).setVisibility(View.INVISIBLE);
                    transferIcon.clearAnimation();
                    transferIcon.setVisibility(View.GONE);
                    transferring = false;
                    // The start button and the count toast appear only if at least one song
                    // arrived, after which the count starts again from zero.
                    if (songCount > 0) {
                        startButton.setVisibility(View.VISIBLE);
                        String str = "恭喜！已成功传输" + songCount + "首歌曲";
                        showToastLong(str);
                        songCount = 0;
                    }
                }
            });
        }

    };

    /**
     * Canonical paths resolve dot segments and links before comparing, and the trailing separator
     * stops a sibling such as lyric2 from matching lyric; e.g. /sdcard/lyric becomes
     * /sdcard/lyric/, so /sdcard/lyric/a.krc passes while /sdcard/lyric/../a.krc, which resolves
     * to /sdcard/a.krc, fails. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    private WifiStateReceiver wifiReceiver;

    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Network-state broadcasts drive the layout by detailed state; the states not listed
            // are ignored, and some are only logged.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    DetailedState MobileRssi = networkInfo.getDetailedState();
                    switch (MobileRssi) {
                    case CONNECTED:
                        LogUtil.log("CONNECTED");
                        // The server is restarted if it has stopped, and the address is refreshed
                        // so it matches the current connection.
                        if (!webServer.isRunning()) {
                            webServer.start();
                        }

                        TextView addressTxt = (TextView) findViewById(R.id.address_txt);
                        addressTxt.setText("http://" + webServer.getLocalIp() + ":"
                                + webServer.getPort());
                        connectedView.setVisibility(View.VISIBLE);
                        disconnectedView.setVisibility(View.GONE);
                        break;
                    case OBTAINING_IPADDR:
                        LogUtil.log("OBTAINING_IPADDR");
                        break;
                    case AUTHENTICATING:
                        LogUtil.log("AUTHENTICATING");
                        break;
                    // Disconnection resets the transfer UI and clears transferring, so a later
                    // exit needs no confirmation; the server itself is left running.
                    case DISCONNECTED:
                        LogUtil.log("DISCONNECTED");
                        connectedView.setVisibility(View.GONE);
                        disconnectedView.setVisibility(View.VISIBLE);
                        findViewById(R.id.ap_transfer_conainer).setVisibility(View.INVISIBLE);
                        transferIcon.clearAnimation();
                        transferIcon.setVisibility(View.GONE);
                        startButton.setVisibility(View.GONE);
                        transferring = false;
                        break;
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                // Only DISABLED changes the UI, with the same reset as a network DISCONNECTED; the
                // other states are only logged.
                switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                    LogUtil.logWithTag("APActivity", "WIFI_STATE_DISABLING");
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    LogUtil.logWithTag("APActivity", "WIFI_STATE_DISABLED");
                    connectedView.setVisibility(View.GONE);
                    disconnectedView.setVisibility(View.VISIBLE);
                    findViewById(R.id.ap_transfer_conainer).setVisibility(View.INVISIBLE);
                    transferIcon.clearAnimation();
                    transferIcon.setVisibility(View.GONE);
                    startButton.setVisibility(View.GONE);
                    transferring = false;
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    LogUtil.logWithTag("APActivity", "WIFI_STATE_ENABLING");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    LogUtil.logWithTag("APActivity", "WIFI_STATE_ENABLED");
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the server stops, so no late CONNECTED broadcast can
        // start the server again.
        super.onDestroy();
        // 通知载入歌曲
        sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
        unregisterReceiver(wifiReceiver);
        webServer.stop();
    }

}
