/*
 * Shows the songs a PC is sending to the phone, with the connection type, the PC name, a running
 * success count and a disconnect button. A RefreshThread posts REFRESH once a second to
 * musicHandler, which runs on the work looper, reads TransferHelper.getMusicList() and passes any
 * non-empty array to uiHandler, which fills the list adapter. A broadcast receiver refreshes
 * connection info and the success count, and shows disconnectedDialog when the link drops. Closing
 * that dialog finishes the activity. The volatile running flag is shared by the refresh loop and
 * onDestroy, which clears it to stop the loop.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.event.TransferEvent;
import com.zaltatro.android.mediatransfer.event.TransferEventType;
import com.zaltatro.android.mediatransfer.helper.TransferHelper;
import com.zaltatro.android.mediatransfer.pctransfer.adapter.PcMusicAdapter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.android.R;

public class TransferSongActivity extends ModuleDelegateActivity
{
	private TextView connectTypeText;
	
	private TextView pcNameText;
	
	private Button disconnectBtn;
	
	private View loadingBar;
	
	private CommonDialog disconnectDialog;
	
	private PcMusicAdapter adapter;
	
	/**
	 * Volatile because onDestroy writes it on the main thread while RefreshThread reads it in its
	 * loop.
	 */
	private volatile boolean running = true;
	
	/**
	 * Ensures the USB-unplug branch of the receiver shows disconnectedDialog at most once per
	 * activity instance.
	 */
	private boolean usbDialogShown = false;
	
	/**
	 * Set once a disconnect has been seen, so a later pctransfer_usb_open broadcast finishes this
	 * page instead of being ignored.
	 */
	private boolean disconnected = false;
	
	private CommonDialog disconnectedDialog = null;
	
	private class RefreshThread extends Thread
	{
		@Override
		public void run()
		{
			while (running)
			{
				musicHandler.sendEmptyMessage(REFRESH);
				try
				{
					// An interrupt is only logged and the loop goes on, so the loop ends only when
					// running is false, up to a second after onDestroy clears it.
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Built with no Looper argument, so it handles messages on the looper of the thread that
	 * constructs the activity.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Value 1 equals REFRESH, the what code that MusicListHandler uses when it
				// forwards the song array.
				case 1:
					
					PcMusic[] musics = (PcMusic[]) msg.obj;
					// The loading bar is hidden only once at least one song has arrived; a null or
					// empty array leaves it showing.
					if (musics != null && musics.length > 0)
					{
						loadingBar.setVisibility(View.GONE);
					}
					
					adapter.setData(musics);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					String pcname = TransferHelper.getPcName();
					if (TextUtils.isEmpty(pcname))
					{
						pcNameText.setText("接收歌曲");
					}
					else
					{
						pcNameText.setText("接收" + pcname + "的歌曲");
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.transfer_song_activity);
		enableTitleDelegate();
		
		initDelegates();
		
		disconnected = false;
		
		adapter = new PcMusicAdapter(this);
		
		disconnectDialog = new CommonDialog(this);
		disconnectDialog.setTitle("提示");
		disconnectDialog.setButtonMode(2);
		disconnectDialog.setPositiveHint("断开连接");
		disconnectDialog.setDialogCallback(new DialogCallback()
		{
			public void onPositiveClick()
			{
				// The statistics post and the manual-disconnect flag run on a new thread, while
				// the activity finishes right away on the calling thread.
				Thread t = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						StatisticsManager.post(new TransferEvent(TransferSongActivity.this.getActivity(), TransferEventType.CLICK_DISCONNECT));
						TransferHelper.setManualDisconnect(true);
						TransferSongActivity.this.finish();
					}
				});
				t.start();
				TransferSongActivity.this.finish();
			}
			
			public void onOptionClick(DialogOption row)
			{
			}
			
			public void onNegativeClick()
			{
			}
		});
		
		// Must be created before RefreshThread starts below, because the loop sends its messages
		// straight to musicHandler.
		musicHandler = new MusicListHandler(getWorkLooper());
		
		getTitleDelegate().setTitle("传歌");
		
		getTitleDelegate().setRightActionVisible(false);
		getTitleDelegate().setOnBackClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		disconnectBtn = (Button) findViewById(R.id.transfer_song_disconnect_btn);
		disconnectBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (TransferHelper.isUsbConnected())
				{
					disconnectDialog.setMessageRes(R.string.pctransfersong_break_message);
				}
				else
				{
					disconnectDialog.setMessageRes(R.string.pctransfersong_wifi_break_message);
				}
				disconnectDialog.show();
			}
		});
		
		connectTypeText = (TextView) findViewById(R.id.transfer_song_connect_type_text);
		pcNameText = (TextView) findViewById(R.id.transfer_song_connect_pcname_text);
		successCountText = (TextView) findViewById(R.id.transfer_song_success_count);
		
		loadingBar = findViewById(R.id.loading_bar);
		
		((TextView) findViewById(R.id.progress_info)).setTextColor((SkinUtil.isDarkSkin() ? Color.parseColor("#9AC1CA") : Color
		        .parseColor("#888888")));
		
		disconnectedDialog = new CommonDialog(this);
		disconnectedDialog.setTitle("提示");
		disconnectedDialog.setMessage("已与电脑断开连接");
		disconnectedDialog.setPositiveHint("我知道了");
		disconnectedDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				StatisticsManager.post(new TransferEvent(TransferSongActivity.this.getActivity(), TransferEventType.DISCONNECTED_DISMISS));
				TransferSongActivity.this.finish();
			}
		});
		
		listView = (ListView) findViewById(android.R.id.list);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		
		// Fills the header before the receiver is registered, and shows disconnectedDialog at once
		// if the connect state is already 3.
		updateConnectionInfo();
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("android.intent.action.BATTERY_CHANGED");
		mfilter.addAction("com.zaltatro.android.mediatransfer.pc_info_update");
		mfilter.addAction("com.zaltatro.android.mediatransfer.transfer_success");
		mfilter.addAction("com.zaltatro.android.action.disconnected");
		mfilter.addAction("com.zaltatro.android.mediatransfer.pctransfer_usb_open");
		
		BroadcastHelper.register(receiver, mfilter);
		RefreshThread refreshTHread = new RefreshThread();
		refreshTHread.start();
		
		StatisticsManager.post(new TransferEvent(getActivity(), TransferEventType.ENTER_PAGE));
	}
	
	@Override
	protected void onDestroy()
	{
		running = false;
		super.onDestroy();
		BroadcastHelper.unregister(receiver);
	}
	
	private TextView successCountText;
	
	/**
	 * Highest success count seen so far, so each rise posts a single statistics event.
	 */
	int successCount = 0;
	
	private void updateSuccessCount()
	{
		int count = TransferHelper.getSuccessCount();
		
		if (count == 0)
		{
			successCountText.setText(R.string.transfer_song_no_song_success);
		}
		else if (count > 0)
		{
			// Example: counts of 0, 2, 2, 3 in turn post events at 2 and 3, so two events in
			// total, not one per song. A negative count changes neither the text nor the stored
			// count.
			if (count > successCount)
			{
				successCount = count;
				
				StatisticsManager.post(new TransferEvent(KGCommonApplication.getContext(), TransferEventType.TRANSFER_SUCCESS));
			}
			
			successCountText
			        .setText(String.format(getResources().getString(R.string.transfer_song_some_success),
			                count));
		}
	}
	
	private void updateConnectionInfo()
	{
		String pcname = TransferHelper.getPcName();
		if (TextUtils.isEmpty(pcname))
		{
			pcNameText.setText("接收歌曲");
		}
		else
		{
			pcNameText.setText("接收" + pcname + "的歌曲");
		}
		int state = TransferHelper.getConnectState();
		String transferType = TransferHelper.getTransferType();
		// Connect state 3 is handled as disconnected: it shows "未连接" here and shows
		// disconnectedDialog below.
		if (!TextUtils.isEmpty(transferType) && (state != 3))
		{
			connectTypeText.setText(TransferHelper.getTransferType() + "连接成功");
		}
		else
		{
			connectTypeText.setText("未连接");
		}
		// "USB" is matched case-insensitively, but "无线" is matched exactly; any other or empty
		// type hides the button.
		if ("USB".equalsIgnoreCase(transferType))
		{
			disconnectBtn.setVisibility(View.GONE);
		}
		else if ("无线".equals(transferType))
		{
			disconnectBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			disconnectBtn.setVisibility(View.GONE);
		}
		updateSuccessCount();
		// The isShowing check keeps repeated connection-info broadcasts from showing the dialog
		// again.
		if (state == 3 && !disconnectedDialog.isShowing())
		{
			disconnectedDialog.show();
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.zaltatro.android.mediatransfer.pc_info_update".equalsIgnoreCase(action))
			{
				updateConnectionInfo();
			}
			else if ("com.zaltatro.android.mediatransfer.transfer_success".equalsIgnoreCase(action))
			{
				updateSuccessCount();
			}
			else if (action.equalsIgnoreCase("android.intent.action.BATTERY_CHANGED"))
			{
				int plugged = intent.getIntExtra("plugged", 0);
				// Any plug state other than USB, including the default 0 when the extra is absent,
				// counts as a possible USB disconnect.
				if (plugged != BatteryManager.BATTERY_PLUGGED_USB)
				{
					String transferType = TransferHelper.getTransferType();
					// This check is case-sensitive, unlike the equalsIgnoreCase match of "USB" in
					// updateConnectionInfo.
					if ("USB".equals(transferType) && !usbDialogShown && !TransferSongActivity.this.isFinishing())
					{
						usbDialogShown = true;
						disconnectedDialog.show();
						disconnected = true;
					}
				}
			}
			else if (action.equals("com.zaltatro.android.action.disconnected"))
			{
				if (!disconnectedDialog.isShowing())
				{
					disconnectedDialog.show();
				}
				disconnected = true;
			}
			else if ("com.zaltatro.android.mediatransfer.pctransfer_usb_open".equals(action))
			{
				// Ignored until a disconnect has been seen, so a connected session is not closed
				// by this broadcast.
				if (disconnected)
				{
					finish();
				}
			}
		}
	};
	
	private static final int REFRESH = 1;
	
	private ListView listView;
	
	private MusicListHandler musicHandler;
	
	private class MusicListHandler extends Handler
	{
		
		MusicListHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case REFRESH:
					
					// Runs on the work looper, so reading the list stays off the thread that
					// updates the views; an empty result sends nothing and the list keeps its last
					// data.
					PcMusic[] list = TransferHelper.getMusicList();
					
					if (list != null && list.length > 0)
					{
						Message message = new Message();
						message.what = REFRESH;
						message.obj = list;
						uiHandler.sendMessage(message);
					}
					
					break;
				
				default:
					break;
			}
		}
	}
}
