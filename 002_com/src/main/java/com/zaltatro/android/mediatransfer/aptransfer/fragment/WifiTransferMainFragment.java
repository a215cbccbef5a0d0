/*
 * Lets the user choose to send or receive over Wi-Fi, and sets up that connection before handing
 * over to a sender or receiver screen. Each button creates a client or receiver through
 * TransferFactory, registers a connect listener kept in the shared connectListener field, and arms
 * timeoutHandler. The first onDeviceConnected disarms the timer, unregisters the listener, starts
 * the next activity with the link start time and peer data, and finishes this one. Cancel,
 * title-bar back, the hardware back key, the timeout and onRestart all stop transfers through
 * TransferFactory.stopAll. Three bottom bars (init, search, no result) are swapped so one is
 * visible at a time.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bluetooth.BlueToothTransferFragment;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.event.TransferCancelEvent;
import com.zaltatro.android.mediatransfer.event.TransferTimeEvent;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.title.BackClickListener;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinMode;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.protocol.model.RemoteDevice;
import com.zaltatro.framework.transfer.wifi.ConnectState;
import com.zaltatro.framework.transfer.wifi.DeviceInfo;
import com.zaltatro.framework.transfer.wifi.SIndexBannerProtocol;
import com.zaltatro.framework.transfer.wifi.ScanFoundListener;
import com.zaltatro.framework.transfer.wifi.TransferClient;
import com.zaltatro.framework.transfer.wifi.TransferConnectListener;
import com.zaltatro.framework.transfer.wifi.TransferFactory;
import com.zaltatro.framework.transfer.wifi.TransferReceiver;
import com.zaltatro.framework.transfer.wifi.WifiEntry;
import com.zaltatro.res.R;

import java.util.List;

public class WifiTransferMainFragment extends ModuleDelegateActivity
{
  private Activity activity;
  private ProgressBar progressBar;
  private TextView bluetoothLink;
  private long receiveStartTime;
  private long sendStartTime;
  /**
   * Delay in milliseconds before timeoutHandler fires. 300000 ms is five minutes after a send or
   * receive click.
   */
  private int connectTimeout = 300000;
  // true while a send or receive connection is being set up
  private boolean connecting = false;
  private TransferConnectListener connectListener;
  /**
   * Built without a Looper, so it runs on the thread that creates the activity, which is the main
   * thread. Message 0 is the only code posted, and it means the attempt timed out. Every path that
   * ends an attempt removes message 0, so a stale timeout cannot later post a cancel and show the
   * no-result bar.
   */
  private Handler timeoutHandler = new Handler()
  {
    public void handleMessage(Message message)
    {
      // Skipped while the activity is finishing, so a timeout that lands during teardown posts no
      // cancel event and changes no bars.
      if (!WifiTransferMainFragment.this.activity.isFinishing())
      {
        EventBus2.post(new TransferCancelEvent(WifiTransferMainFragment.this.getApplicationContext(), 1, "连接超时"));
        TransferFactory.stopAll();
        WifiTransferMainFragment.this.showNoResultBar();
      }
    }
  };

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.wifi_transfer_main);
    enableTitleDelegate();
    initDelegates();
    // Set before initViews, whose listeners and inner runnables read it.
    this.activity = this;
    getTitleDelegate().setTitle(R.string.title_wifi_transfer);
    getTitleDelegate().setMenuButtonVisible(false);
    // Starts on the init bar, which holds the send and receive buttons, before initViews wires
    // those buttons.
    showInitBar();
    initViews();
  }

  private void initViews()
  {
    this.progressBar = ((ProgressBar)findViewById(R.id.loading_progress_bar));
    SkinMode localSkinMode = SkinManager.getSkinMode();
    // Only the ALTERNATE skin swaps the spinner drawable. Other modes keep the layout's default.
    if (localSkinMode == SkinMode.ALTERNATE)
      this.progressBar.setIndeterminateDrawable(this.activity.getResources().getDrawable(R.drawable.wifi_transfer_progress_1));
    Button localButton1 = (Button)findViewById(R.id.btn_wifi_transfer_send);
    Button localButton2 = (Button)findViewById(R.id.btn_wifi_transfer_receive);
    localButton1.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        // Captured at click time and passed to the sender screen as the linkTimer extra once a
        // device connects.
        WifiTransferMainFragment.this.sendStartTime = System.currentTimeMillis();
        WifiTransferMainFragment.this.connecting = true;
        // The send path posts type 1 and the receive path posts type 2, both with a zero time.
        EventBus2.post(new TransferTimeEvent(WifiTransferMainFragment.this.getApplicationContext(), 1, 0L));
        WifiTransferMainFragment.this.showSearchBar();
        ((TextView)WifiTransferMainFragment.this.findViewById(R.id.search_status_text)).setText("正在查找附近的手机");
        final TransferClient localTransferClient = TransferFactory.createClient(WifiTransferMainFragment.this.activity);
        localTransferClient.setDeviceInfo(new DeviceInfo(CodecUtil.getDeviceName(WifiTransferMainFragment.this.activity), NetworkUtils.getDeviceDescription(WifiTransferMainFragment.this.activity)));
        // The found callback hops to the UI thread with runOnUiThread before it touches the status
        // text.
        localTransferClient.setScanFoundListener(new ScanFoundListener()
        {
          public void onFound()
          {
            WifiTransferMainFragment.this.activity.runOnUiThread(new Runnable()
            {
              public void run()
              {
                ((TextView)WifiTransferMainFragment.this.findViewById(R.id.search_status_text)).setText("已找到手机, 正在连接....");
              }
            });
          }
        });
        localTransferClient.setWifiListListener(new TransferClient.WifiListListener()
        {
          public void onWifiListChanged(List<WifiEntry> paramAnonymousList)
          {
            // Scan updates are ignored once the client is connecting or connected, so a later list
            // cannot start a second connect.
            if ((localTransferClient.getState() != ConnectState.CONNECTED) && (localTransferClient.getState() != ConnectState.CONNECTING))
            {
              // pick the access point with the strongest signal
              WifiEntry localWifiEntry = null;
              // ScanResult.level is in dBm, so higher is stronger. With levels -70, -50, -50, the
              // first -50 entry wins, because a tie does not replace the current pick. An empty
              // list leaves null, and no connect is made.
              for (WifiEntry w : paramAnonymousList)
              {
                if (localWifiEntry == null)
                {
                  localWifiEntry = w;
                  continue;
                }
                if (localWifiEntry.getScanResult().level < w.getScanResult().level)
                  localWifiEntry = w;
              }
              if (localWifiEntry != null)
              {
                String str = localWifiEntry.getScanResult().SSID;
                localTransferClient.connect(str);
              }
            }
          }
        });
        // Armed after the listeners are set. If onDeviceConnected does not remove it within
        // connectTimeout, the handler cancels and shows the no-result bar.
        WifiTransferMainFragment.this.timeoutHandler.sendEmptyMessageDelayed(0, WifiTransferMainFragment.this.connectTimeout);
        WifiTransferMainFragment.this.connectListener = new TransferConnectListener()
        {
          public void onStatusMessage(String paramAnonymousString)
          {
          }

          public void onDeviceConnected(final RemoteDevice who)
          {
            // Once finishing, the callback does nothing. Otherwise it disarms the timeout right
            // away and moves the view and activity work onto the main thread.
            if (!WifiTransferMainFragment.this.activity.isFinishing())
            {
              WifiTransferMainFragment.this.timeoutHandler.removeMessages(0);
              WifiTransferMainFragment.this.activity.runOnUiThread(new Runnable()
              {
                public void run()
                {
                  WifiTransferMainFragment.this.connecting = false;
                  ((SIndexBannerProtocol)localTransferClient).removeConnectListener(WifiTransferMainFragment.this.connectListener);
                  Intent localIntent = new Intent(WifiTransferMainFragment.this.context, WifiTransferSenderFragment.class);
                  localIntent.putExtra("linkTimer", WifiTransferMainFragment.this.sendStartTime);
                  localIntent.putExtra("extra_device_name", who.getName());
                  // The sender screen gets the peer's name and size. The receiver path passes only
                  // the name.
                  localIntent.putExtra("extra_device_size", who.getSize());
                  WifiTransferMainFragment.this.startActivity(localIntent);
                  WifiTransferMainFragment.this.finish();
                }
              });
            }
          }

          public void onDeviceDisconnected(RemoteDevice paramAnonymousRemoteDevice)
          {
          }
        };
        ((SIndexBannerProtocol)localTransferClient).addConnectListener(WifiTransferMainFragment.this.connectListener);
      }
    });
    localButton2.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        WifiTransferMainFragment.this.receiveStartTime = System.currentTimeMillis();
        WifiTransferMainFragment.this.connecting = true;
        EventBus2.post(new TransferTimeEvent(WifiTransferMainFragment.this.getApplicationContext(), 2, 0L));
        WifiTransferMainFragment.this.showSearchBar();
        // No scan or Wi-Fi list listener is set on this path. The receiver waits, and a peer shows
        // up only through the connect listener.
        final TransferReceiver localTransferReceiver = TransferFactory.createReceiver(WifiTransferMainFragment.this.activity);
        localTransferReceiver.setDeviceInfo(new DeviceInfo(CodecUtil.getDeviceName(WifiTransferMainFragment.this.activity), NetworkUtils.getDeviceDescription(WifiTransferMainFragment.this.activity)));
        WifiTransferMainFragment.this.timeoutHandler.sendEmptyMessageDelayed(0, WifiTransferMainFragment.this.connectTimeout);
        WifiTransferMainFragment.this.connectListener = new TransferConnectListener()
        {
          public void onStatusMessage(String paramAnonymousString)
          {
          }

          public void onDeviceConnected(final RemoteDevice who)
          {
            // Disarms the timeout as soon as a peer connects, then does the view and activity
            // changes on the main thread.
            WifiTransferMainFragment.this.timeoutHandler.removeMessages(0);
            WifiTransferMainFragment.this.activity.runOnUiThread(new Runnable()
            {
              public void run()
              {
                // 8 is View.GONE, so the spinner is hidden before the receiver screen starts.
                WifiTransferMainFragment.this.progressBar.setVisibility(8);
                ((SIndexBannerProtocol)localTransferReceiver).removeConnectListener(WifiTransferMainFragment.this.connectListener);
                WifiTransferMainFragment.this.connecting = false;
                Intent localIntent = new Intent(WifiTransferMainFragment.this.context, WifiTransferRecieverFragment.class);
                localIntent.putExtra("linkTimer", WifiTransferMainFragment.this.receiveStartTime);
                localIntent.putExtra("extra_device_name", who.getName());
                WifiTransferMainFragment.this.startActivity(localIntent);
                WifiTransferMainFragment.this.finish();
              }
            });
          }

          public void onDeviceDisconnected(RemoteDevice paramAnonymousRemoteDevice)
          {
          }
        };
        ((SIndexBannerProtocol)localTransferReceiver).addConnectListener(WifiTransferMainFragment.this.connectListener);
      }
    });
    findViewById(R.id.btn_wifi_transfer_cancle).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        // Cancel ends the attempt in this order: disarm the timeout, clear connecting, post the
        // cancel event, stop transfers, then return to the init bar.
        WifiTransferMainFragment.this.timeoutHandler.removeMessages(0);
        WifiTransferMainFragment.this.connecting = false;
        EventBus2.post(new TransferCancelEvent(WifiTransferMainFragment.this.getApplicationContext(), 1, "用户点击取消"));
        TransferFactory.stopAll();
        WifiTransferMainFragment.this.showInitBar();
      }
    });
    findViewById(R.id.btn_wifi_transfer_back).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        // Only switches back to the init bar. It posts no event and stops nothing.
        WifiTransferMainFragment.this.showInitBar();
      }
    });
    this.bluetoothLink = ((TextView)findViewById(R.id.btn_bluetooth_sendsong));
    this.bluetoothLink.setTextColor(SkinManager.getTextColor(this));
    // Underlined through Html.fromHtml so the text reads as a link. Clicking it records a
    // statistic and opens the Bluetooth screen.
    this.bluetoothLink.setText(Html.fromHtml("<u>蓝牙传歌</u>"));
    this.bluetoothLink.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        StatisticsManager.dispatch(new ItemFileTypeStatistics(WifiTransferMainFragment.this.getApplicationContext(), StatEvent.TRANSFER_BLUETOOTH_CLICK));
        Intent localIntent = new Intent(WifiTransferMainFragment.this, BlueToothTransferFragment.class);
        WifiTransferMainFragment.this.startActivity(localIntent);
      }
    });
    getTitleDelegate().setOnBackClickListener(new BackClickListener() {
		@Override
		public void onBackClick(View v) {
			timeoutHandler.removeMessages(0);
			TransferFactory.stopAll();
			// The cancel event is posted only while an attempt is still in progress. Stopping
			// transfers and finishing happen in every case.
			if (connecting) {
				EventBus2.post(new TransferCancelEvent(getApplicationContext(), 1, "链接过程中用户点击返回"));
			}
			finish();
		}
	});
  }

  private void showInitBar()
  {
    // 0 is View.VISIBLE and 8 is View.GONE. Each show method makes one bar visible and hides the
    // other two.
    findViewById(R.id.bottom_control_init_bar).setVisibility(0);
    findViewById(R.id.bottom_control_seartch_bar).setVisibility(8);
    findViewById(R.id.bottom_control_no_result_bar).setVisibility(8);
  }

  private void showSearchBar()
  {
    findViewById(R.id.bottom_control_init_bar).setVisibility(8);
    findViewById(R.id.bottom_control_seartch_bar).setVisibility(0);
    findViewById(R.id.bottom_control_no_result_bar).setVisibility(8);
  }

  private void showNoResultBar()
  {
    findViewById(R.id.bottom_control_seartch_bar).setVisibility(8);
    findViewById(R.id.bottom_control_init_bar).setVisibility(8);
    findViewById(R.id.bottom_control_no_result_bar).setVisibility(0);
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key 82 is the menu key, and it is consumed so no menu opens. Key 4 is back, which leaves the
    // switch, stops transfers, then gets default handling. Any other key goes straight to the
    // superclass.
    switch (paramInt)
    {
    default:
      return super.onKeyDown(paramInt, paramKeyEvent);
    case 82:
      return true;
    case 4:
    }
    TransferFactory.stopAll();
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  public void onRestart()
  {
    super.onRestart();
    // Returning to this stopped screen drops any pending timeout and running transfer, and resets
    // to the init bar.
    this.timeoutHandler.removeMessages(0);
    TransferFactory.stopAll();
    showInitBar();
  }
}
