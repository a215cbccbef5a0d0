/*
 * Builds a QR code through a TransferServer, shows it, and waits for a client to connect before
 * handing over to the transfer screen. onCreate takes the server from TransferManagerProvider with
 * this activity as its connection callback, then prepareQrCode asks the worker handler to start
 * generation. The server returns the bitmap through onQrCodeCreated, which forwards it to the UI
 * handler for display. When a client connects, stopOnDestroy and releaseWakeLock are cleared so
 * teardown leaves the transfer running. A wake lock is acquired on every resume.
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

import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.TransferListenerHost;
import com.zaltatro.framework.transfer.TransferManagerProvider;
import com.zaltatro.framework.transfer.TransferServer;
import com.zaltatro.res.R;

import java.lang.ref.WeakReference;

public class WifiTransferMainFragment1 extends ModuleDelegateActivity
  implements View.OnClickListener, TransferListenerHost.ConnectionCallback
{
  private TransferServer transferServer;
  private WorkerHandler workerHandler;
  private UiHandler uiHandler;
  /**
   * Default size only. onCreate replaces the width with a dimension resource and sets the height
   * equal to it, so the code is square.
   */
  private int qrWidth = 300;
  private int qrHeight = 300;
  private ImageView qrCodeImage;
  private View loadingView;
  private View contentView;
  private boolean qrEnabled = true;
  private String networkType;
  // stays true unless a connection was made and the next screen took over
  private boolean stopOnDestroy = true;
  private PowerManager powerManager = null;
  private PowerManager.WakeLock wakeLock = null;
  private boolean releaseWakeLock = true;
  private LinearLayout connectTipView;
  private BroadcastReceiver networkReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      String str = paramAnonymousIntent.getAction();
      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(str))
      {
        // Type 1 is ConnectivityManager.TYPE_WIFI. Any connectivity change that finds Wi-Fi
        // connected requests a fresh QR code through prepareQrCode.
        NetworkInfo localNetworkInfo = ((ConnectivityManager)paramAnonymousContext.getSystemService("connectivity")).getNetworkInfo(1);
        if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()))
          WifiTransferMainFragment1.this.prepareQrCode();
      }
    }
  };

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.kg_wifi_transfer_main);
    this.powerManager = ((PowerManager)getSystemService("power"));
    // Created once here, acquired in onResume, and released in onPause unless a client has
    // connected.
    this.wakeLock = this.powerManager.newWakeLock(26, "My Lock");
    this.qrWidth = (int)getResources().getDimension(R.dimen.kg_transfer_qr_code_width);
    this.qrHeight = this.qrWidth;
    initTitleDelegate((DelegateListener)null);
    initDelegates();
    getTitleDelegate().setMenuButtonVisible(false);
    getTitleDelegate().setTitleText("面对面传歌");
    initViews();
    // Both handlers exist before any message is sent, because the worker and the server callback
    // deliver the bitmap through uiHandler.
    this.workerHandler = new WorkerHandler(getWorkLooper(), this);
    this.uiHandler = new UiHandler(this);
    this.transferServer = TransferManagerProvider.getInstance().getServer();
    // Registered before QR generation starts, so onQrCodeCreated and onClientConnected reach this
    // activity.
    this.transferServer.setConnectionCallback(this);
    this.workerHandler.sendMessage(this.workerHandler.obtainMessage(2));
    prepareQrCode();
    // The loading view stays up until uiHandler shows a bitmap. A failed QR leaves it visible.
    showLoading();
  }

  private void prepareQrCode()
  {
    // qrEnabled starts true and nothing in this class sets it false, so each call requests a QR
    // code.
    if (this.qrEnabled)
    {
      // Captured at request time. It is later sent as the type extra and compared with "wifi" in
      // onDestroy.
      this.networkType = NetworkUtils.getNetworkType(this);
      this.workerHandler.sendMessage(this.workerHandler.obtainMessage(1));
    }
  }

  protected void onResume()
  {
    super.onResume();
    this.wakeLock.acquire();
  }

  protected void onPause()
  {
    super.onPause();
    // After a client connects this release is skipped. onDestroy then releases the lock only if it
    // is still held.
    if (this.releaseWakeLock)
      this.wakeLock.release();
  }

  private void initViews()
  {
    this.qrCodeImage = ((ImageView)findViewById(R.id.quickmark_img));
    this.loadingView = findViewById(R.id.loading_bar);
    this.contentView = findViewById(R.id.content_view);
    ((TextView)this.loadingView.findViewById(R.id.progress_info)).setText("正在建立二维码");
    this.connectTipView = ((LinearLayout)findViewById(R.id.connect_tip_view));
  }

  private void showLoading()
  {
    this.loadingView.setVisibility(0);
    this.contentView.setVisibility(8);
  }

  private void showContent()
  {
    this.loadingView.setVisibility(8);
    this.contentView.setVisibility(0);
  }

  public void onClick(View paramView)
  {
  }

  private Bitmap createQrBitmap()
  {
    return this.transferServer.createQrBitmap(this.qrWidth, this.qrHeight);
  }

  private void startQrCode()
  {
    this.transferServer.startQrCode(this.qrWidth, this.qrHeight);
  }

  @Override
  public void onQrCodeCreated(Bitmap paramBitmap)
  {
    // A null bitmap shows a failure toast. A bitmap goes to uiHandler as message 0, so the image
    // view is set on the main thread.
    if (paramBitmap != null)
    {
      this.uiHandler.sendMessage(this.uiHandler.obtainMessage(0, paramBitmap));
      return;
    }
    showToast("二维码获取失败，请重试！");
  }

  @Override
  public void onClientConnected(String paramString)
  {
    // Clearing both flags makes onDestroy skip stopping the transfer manager and restoring the
    // network, and stops onPause from releasing the wake lock.
    this.stopOnDestroy = false;
    this.releaseWakeLock = false;
    Intent localIntent = new Intent(this, WifiTransferRecAndSendFragment.class);
    localIntent.putExtra("type", this.networkType);
    startActivity(localIntent);
    finish();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    if (this.wakeLock.isHeld())
      this.wakeLock.release();
    // Runs only when no client connected. It stops the transfer manager and, if the QR was
    // prepared on "wifi", calls restoreNetwork(true).
    if (this.stopOnDestroy)
    {
      TransferManagerProvider.getInstance().stop();
      if ("wifi".equals(this.networkType))
        TransferManagerProvider.getInstance().restoreNetwork(true);
    }
  }

  /**
   * Created on the UI thread without a Looper, so it runs on the main looper. The weak reference
   * does not keep the activity alive, and messages are dropped when the activity is gone or
   * finishing.
   */
  static class UiHandler extends Handler
  {
    private final WeakReference<WifiTransferMainFragment1> activityRef;

    public UiHandler(WifiTransferMainFragment1 paramWifiTransferMainFragment1)
    {
      this.activityRef = new WeakReference<>(paramWifiTransferMainFragment1);
    }

    public void handleMessage(Message paramMessage)
    {
      WifiTransferMainFragment1 localWifiTransferMainFragment1 = this.activityRef.get();
      if ((localWifiTransferMainFragment1 != null) && (!localWifiTransferMainFragment1.isFinishing()))
      {
        switch (paramMessage.what)
        {
        case 0:
          // Message 0 carries the bitmap. It records success, shows the image, swaps to the
          // content view, and 2000 ms later message 1 reveals the connect tip.
          StatisticsManager.dispatch(new ItemFileTypeStatistics(localWifiTransferMainFragment1.getApplicationContext(), StatEvent.TRANSFER_CREATE_QR_SUCCESS));
          localWifiTransferMainFragment1.qrCodeImage.setImageBitmap((Bitmap)paramMessage.obj);
          localWifiTransferMainFragment1.showContent();
          sendEmptyMessageDelayed(1, 2000L);
          break;
        case 1:
          localWifiTransferMainFragment1.connectTipView.setVisibility(0);
          break;
        default:
          break;
        }
      }
    }
  }

  /**
   * Runs on the looper from getWorkLooper. Message 1 starts server-side generation, whose result
   * comes back through onQrCodeCreated. Message 0 builds the bitmap directly and forwards a
   * non-null one to uiHandler as message 0. Other codes are ignored.
   */
  static class WorkerHandler extends Handler
  {
    private final WeakReference<WifiTransferMainFragment1> activityRef;

    public WorkerHandler(Looper paramLooper, WifiTransferMainFragment1 paramWifiTransferMainFragment1)
    {
      super(paramLooper);
      this.activityRef = new WeakReference<>(paramWifiTransferMainFragment1);
    }

    public void handleMessage(Message paramMessage)
    {
      WifiTransferMainFragment1 localWifiTransferMainFragment1 = this.activityRef.get();
      if ((localWifiTransferMainFragment1 != null) && (!localWifiTransferMainFragment1.isFinishing()))
      {
        switch (paramMessage.what)
        {
        case 0:
        {
          Bitmap localBitmap = localWifiTransferMainFragment1.createQrBitmap();
          if (localBitmap != null)
            localWifiTransferMainFragment1.uiHandler.sendMessage(localWifiTransferMainFragment1.uiHandler.obtainMessage(0, localBitmap));
          break;
        }
        case 1:
          localWifiTransferMainFragment1.startQrCode();
          break;
        default:
          break;
        }
      }
    }
  }
}
