/*
 * Lets the user choose a Wi-Fi transfer role and drives the connection until a peer appears.
 * Sending scans for hotspots and joins the strongest; receiving starts a hotspot; both register a
 * ConnectionListener whose onConnected cancels the timeout, unregisters itself and opens the
 * sender or receiver screen with the click time and peer name. A delayed message on timeoutHandler
 * ends an attempt after timeoutMillis, and cancel, back, the back key and onRestart remove it and
 * call WifiApManager.releaseAll. The connecting flag makes the title back button report a failure
 * only mid-attempt. Three panels are switched by the show methods.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.common.skin.SkinMode;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.wifi.ap.ApConfig;
import com.zaltatro.framework.wifi.ap.ApState;
import com.zaltatro.framework.wifi.ap.ConnectionListener;
import com.zaltatro.framework.wifi.ap.MobileHotspot;
import com.zaltatro.framework.wifi.ap.StartListener;
import com.zaltatro.framework.wifi.ap.WifiApBase;
import com.zaltatro.framework.wifi.ap.WifiApManager;
import com.zaltatro.framework.wifi.ap.WifiClient;
import com.zaltatro.framework.wifi.ap.WifiScanItem;
import com.zaltatro.framework.wifi.transfer.PeerInfo;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.core.task.WifiConnectFailTask;
import com.zaltatro.framework.statistics.core.task.WifiTransferStartTask;

import java.util.List;

public class WifiTransferMainFragment extends DelegateActivity {
    /**
     * Set to this in onCreate before setupViews, so the anonymous listeners can reach the
     * activity.
     */
    private Activity activity;
    /**
     * Holds only the listener from the latest send or receive click; each onConnected reads this
     * field to unregister itself.
     */
    private ConnectionListener connectListener;
    /**
     * Click time of the receive button, forwarded as the linkTimer extra to the receiver screen.
     */
    private long receiveStartTime;
    /**
     * Click time of the send button, forwarded as the linkTimer extra to the sender screen.
     */
    private long sendStartTime;
    private ProgressBar progressBar = null;
    /**
     * Attempt limit in milliseconds: 300000 ms is five minutes before timeoutHandler gives up.
     */
    private int timeoutMillis = 300000;
    /**
     * True from a send or receive click until a peer connects, the timeout fires or cancel is
     * pressed; the title back button reads it.
     */
    private boolean connecting = false;
    // Gives up the connection attempt once the timeout elapses without a peer
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Does nothing once the activity is finishing, so a late message neither reports a
            // failure nor touches a closing screen.
            if (!WifiTransferMainFragment.this.activity.isFinishing()) {
                PlaybackQueueHelper.submit(new WifiConnectFailTask(WifiTransferMainFragment.this.getApplicationContext(), 1, "连接超时"));
                // Releases Wi-Fi state before showing the timeout panel, and clears connecting so
                // a later back press does not report a second failure.
                WifiApManager.releaseAll();
                WifiTransferMainFragment.this.connecting = false;
                WifiTransferMainFragment.this.showTimeoutView();
            }
        }
    };
    private TextView bluetoothLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title delegate and setupViews look up views in it.
        setContentView(2130904021);
        enableTitleDelegate();
        initDelegates();
        // Assigned before setupViews, which reads activity for resources and inside its listeners.
        this.activity = this;
        getTitleDelegate().setTitle(2131429321);
        getTitleDelegate().setMenuVisible(false);
        // Starts on the idle panel, with the searching and timeout panels hidden.
        showIdleView();
        setupViews();
    }

    private void setupViews() {
        this.progressBar = (ProgressBar) findViewById(2131297866);
        SkinMode skinColor = SkinManager.getCurrentColor();
        // Only the ALTERNATE skin swaps the spinner drawable; other skins keep the layout's
        // default.
        if (skinColor == SkinMode.ALTERNATE) {
            Resources resources = this.activity.getResources();
            this.progressBar.setIndeterminateDrawable(resources.getDrawable(2130840506));
        }
        Button sendBtn = (Button) findViewById(2131300077);
        Button receiveBtn = (Button) findViewById(2131300078);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken first, so the sender screen measures link time from the user's tap.
                WifiTransferMainFragment.this.sendStartTime = System.currentTimeMillis();
                WifiTransferMainFragment.this.connecting = true;
                PlaybackQueueHelper.submit(new WifiTransferStartTask(WifiTransferMainFragment.this.getApplicationContext(), 1, 0L));
                WifiTransferMainFragment.this.showSearchingView();
                ((TextView) WifiTransferMainFragment.this.findViewById(2131300083)).setText("正在查找附近的手机");
                // Final so the callbacks below can use it; the config carries the download path
                // and device id.
                final WifiClient client = WifiApManager.getClient(WifiTransferMainFragment.this.activity);
                client.applyConfig(new ApConfig(StringUtils.getDownloadPath(WifiTransferMainFragment.this.activity), NetworkUtils.getDeviceId(WifiTransferMainFragment.this.activity)));
                // This callback may arrive off the main thread, so the status text is changed
                // through runOnUiThread.
                client.setConnectListener(new StartListener() {
                    @Override
                    public void onConnectStart() {
                        WifiTransferMainFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) WifiTransferMainFragment.this.findViewById(2131300083)).setText("已找到手机, 正在连接....");
                            }
                        });
                    }
                });
                client.startScan(new WifiClient.ScanCallback() {
                    @Override
                    public void onAvailable(List<WifiScanItem> wifiList) {
                        // Once the client is connecting or connected, later scan results are
                        // ignored so one attempt is not replaced by another.
                        if (client.getState() != ApState.CONNECTED && client.getState() != ApState.CONNECTING) {
                            // Connect to the network with the strongest signal
                            WifiScanItem best = null;
                            // Keeps the highest level: for levels -70, -50 and -60 the -50 network
                            // wins, a tie keeps the earlier item, and an empty list leaves best
                            // null so nothing is joined.
                            for (WifiScanItem item : wifiList) {
                                if (best == null) {
                                    best = item;
                                } else if (best.getScanResult().level < item.getScanResult().level) {
                                    best = item;
                                }
                            }
                            if (best != null) {
                                String ssid = best.getScanResult().SSID;
                                client.connectTo(ssid);
                            }
                        }
                    }
                });
                // Message 0 is the only one this handler uses, so removeMessages(0) elsewhere
                // cancels exactly this timeout.
                WifiTransferMainFragment.this.timeoutHandler.sendEmptyMessageDelayed(0, WifiTransferMainFragment.this.timeoutMillis);
                WifiTransferMainFragment.this.connectListener = new ConnectionListener() {
                    @Override
                    public void onConnected(final PeerInfo who) {
                        // A connection reported while finishing is ignored; otherwise the timeout
                        // is cancelled at once, before the screen switch is queued, so it cannot
                        // fire meanwhile.
                        if (!WifiTransferMainFragment.this.activity.isFinishing()) {
                            WifiTransferMainFragment.this.timeoutHandler.removeMessages(0);
                            WifiTransferMainFragment.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unregisters before finishing so the closing activity gets no
                                    // further connection callbacks.
                                    WifiTransferMainFragment.this.connecting = false;
                                    ((WifiApBase) client).removeConnectionListener(WifiTransferMainFragment.this.connectListener);
                                    // The sender screen gets the send click time, peer name and
                                    // peer size; this screen then finishes so back does not return
                                    // to it.
                                    Intent intent = new Intent(WifiTransferMainFragment.this.mContext, WifiTransferSenderFragment.class);
                                    intent.putExtra("linkTimer", WifiTransferMainFragment.this.sendStartTime);
                                    intent.putExtra("extra_device_name", who.getDeviceName());
                                    intent.putExtra("extra_device_size", who.getDeviceSize());
                                    WifiTransferMainFragment.this.startActivity(intent);
                                    WifiTransferMainFragment.this.finish();
                                }
                            });
                        }
                    }

                    // Disconnects and errors are not handled here; only the timeout or the user
                    // ends the attempt.
                    @Override
                    public void onDisconnected(PeerInfo who) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                };
                ((WifiApBase) client).addConnectionListener(WifiTransferMainFragment.this.connectListener);
            }
        });
        receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the send path, but this device hosts the hotspot instead of scanning.
                WifiTransferMainFragment.this.receiveStartTime = System.currentTimeMillis();
                WifiTransferMainFragment.this.connecting = true;
                PlaybackQueueHelper.submit(new WifiTransferStartTask(WifiTransferMainFragment.this.getApplicationContext(), 2, 0L));
                WifiTransferMainFragment.this.showSearchingView();
                final MobileHotspot server = WifiApManager.getHotspot(WifiTransferMainFragment.this.activity);
                server.startHotspot(new ApConfig(StringUtils.getDownloadPath(WifiTransferMainFragment.this.activity), NetworkUtils.getDeviceId(WifiTransferMainFragment.this.activity)));
                // Same five-minute limit as the send path.
                WifiTransferMainFragment.this.timeoutHandler.sendEmptyMessageDelayed(0, WifiTransferMainFragment.this.timeoutMillis);
                WifiTransferMainFragment.this.connectListener = new ConnectionListener() {
                    @Override
                    public void onConnected(final PeerInfo who) {
                        // Cancels the timeout, then on the UI thread hides the spinner,
                        // unregisters and opens the receiver screen with the receive click time
                        // and peer name; no size extra is passed.
                        WifiTransferMainFragment.this.timeoutHandler.removeMessages(0);
                        WifiTransferMainFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WifiTransferMainFragment.this.progressBar.setVisibility(8);
                                ((WifiApBase) server).removeConnectionListener(WifiTransferMainFragment.this.connectListener);
                                WifiTransferMainFragment.this.connecting = false;
                                Intent intent = new Intent(WifiTransferMainFragment.this.mContext, WifiTransferRecieverFragment.class);
                                intent.putExtra("linkTimer", WifiTransferMainFragment.this.receiveStartTime);
                                intent.putExtra("extra_device_name", who.getDeviceName());
                                WifiTransferMainFragment.this.startActivity(intent);
                                WifiTransferMainFragment.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onDisconnected(PeerInfo who) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                };
                ((WifiApBase) server).addConnectionListener(WifiTransferMainFragment.this.connectListener);
            }
        });
        // Cancel during a search clears the pending timeout, reports a user cancel, releases Wi-Fi
        // state and returns to idle.
        findViewById(2131300084).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiTransferMainFragment.this.timeoutHandler.removeMessages(0);
                WifiTransferMainFragment.this.connecting = false;
                PlaybackQueueHelper.submit(new WifiConnectFailTask(WifiTransferMainFragment.this.getApplicationContext(), 1, "用户点击取消"));
                WifiApManager.releaseAll();
                WifiTransferMainFragment.this.showIdleView();
            }
        });
        // Only switches back to the idle panel; it neither cancels a timeout nor releases Wi-Fi
        // state.
        findViewById(2131300086).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiTransferMainFragment.this.showIdleView();
            }
        });
        // This link opens another screen without finishing this one; coming back runs onRestart,
        // which resets any attempt.
        this.bluetoothLink = (TextView) findViewById(2131300081);
        this.bluetoothLink.setTextColor(SkinManager.getLinkColor(this));
        this.bluetoothLink.setText(Html.fromHtml("<u>蓝牙传歌</u>"));
        this.bluetoothLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackQueueHelper.submit(new TraceTask(WifiTransferMainFragment.this.getApplicationContext(), EasyTraceEvent.BLUETOOTH_TRANSFER_CLICK));
                Intent intent = new Intent(WifiTransferMainFragment.this, BlueToothTransferFragment.class);
                WifiTransferMainFragment.this.startActivity(intent);
            }
        });
        // Always cancels and releases, but reports a failure only when an attempt was in progress.
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
            public void onBackClick(View v) {
                WifiTransferMainFragment.this.timeoutHandler.removeMessages(0);
                WifiApManager.releaseAll();
                if (WifiTransferMainFragment.this.connecting) {
                    PlaybackQueueHelper.submit(new WifiConnectFailTask(WifiTransferMainFragment.this.getApplicationContext(), 1, "链接过程中用户点击返回"));
                }
                WifiTransferMainFragment.this.finish();
            }
        });
    }

    /**
     * Each show method makes exactly one of the three panels visible (0) and hides the other two
     * (8, gone).
     */
    private void showIdleView() {
        findViewById(2131300080).setVisibility(0);
        findViewById(2131300082).setVisibility(8);
        findViewById(2131300085).setVisibility(8);
    }

    private void showSearchingView() {
        findViewById(2131300080).setVisibility(8);
        findViewById(2131300082).setVisibility(0);
        findViewById(2131300085).setVisibility(8);
    }

    private void showTimeoutView() {
        findViewById(2131300082).setVisibility(8);
        findViewById(2131300080).setVisibility(8);
        findViewById(2131300085).setVisibility(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key 4, the back key, cancels and releases like the title back button but reports no
        // failure; key 82, the menu key, is consumed so nothing else handles it.
        switch (keyCode) {
            case 4:
                timeoutHandler.removeMessages(0);
                WifiApManager.releaseAll();
                return super.onKeyDown(keyCode, event);
            case 82:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRestart() {
        // On returning here, for example from the Bluetooth screen, any pending timeout and Wi-Fi
        // state are dropped and the idle panel shows, so an old attempt never resumes.
        super.onRestart();
        timeoutHandler.removeMessages(0);
        WifiApManager.releaseAll();
        showIdleView();
    }
}
