/*
 * Runs one data load off the UI thread and reports the result back to it. RequestHandler, on the
 * work looper, handles message 1. If caching is enabled it loads cached data, plus banner data
 * when enabled. Otherwise it checks connectivity and loads from the network, plus the banner.
 * After waitForFragmentFirstStart it sends 2 or 3 to mainHandler, which calls onLoadSuccess or
 * onLoadFailed. The hooks default to false, so a subclass that overrides only loadNetData takes
 * the online network path. Both handlers' queues are cleared in onDestroyView.
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;

public abstract class AbstractNetRequestFragment extends DelegateFragment
{
	private RequestHandler		requestHandler;
	// 2: load succeeded, 3: load failed, 4: change saved, 5: show msg.obj as toast
	protected Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					onLoadSuccess();
					break;
				case 3:
					onLoadFailed();
					break;
				case 4:
					showToast("\u4fee\u6539\u6210\u529f");
					finish();
					break;
				case 5:
					showToast((String)msg.obj);
					break;
				default:
					break;
			}

		};

	};
	public class RequestHandler extends Handler
	{
		public RequestHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					boolean isCacheEnabled = isCacheEnabled();
					if(isCacheEnabled)
					{
						// Cache and banner both load before either result is checked, so a failed
						// cache load does not skip the banner load; success needs both.
						boolean isloadCacheDataSuccess = loadCacheData();
						boolean isBannerEnabled = isBannerEnabled();
						if(isBannerEnabled)
						{
							boolean isloadBannerDataSuccess = loadBannerData();
							waitForFragmentFirstStart();
							if(isloadCacheDataSuccess && isloadBannerDataSuccess)
							{
								mainHandler.sendEmptyMessage(2);
							}
							else
							{
								mainHandler.sendEmptyMessage(3);
							}
						}
						else
						{
							waitForFragmentFirstStart();
							if(isloadCacheDataSuccess)
							{
								mainHandler.sendEmptyMessage(2);
							}
							else
							{
								mainHandler.sendEmptyMessage(3);
							}
						}
					}
					else
					{
						// When offline, failure is reported at once, without calling loadNetData
						// or waitForFragmentFirstStart.
						boolean isOnline = EnvManager.isOnline();
						if(isOnline)
						{
							boolean isdownloadDataSuccess = loadNetData();
							boolean isBannerEnabled = isBannerEnabled();
							if(isBannerEnabled)
							{
								boolean isloadBannerDataSuccess = loadBannerData();
								waitForFragmentFirstStart();
								if(isdownloadDataSuccess && isloadBannerDataSuccess)
								{
									mainHandler.sendEmptyMessage(2);
								}
								else
								{
									mainHandler.sendEmptyMessage(3);
								}	
							}
							else
							{
								waitForFragmentFirstStart();
								if(isdownloadDataSuccess)
								{
									mainHandler.sendEmptyMessage(2);
								}
								else
								{
									mainHandler.sendEmptyMessage(3);
								}
							}
							
						}
						else
						{
							mainHandler.sendEmptyMessage(3);
						}
					}
					break;
				default:
					break;
			}
		};
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, so getRequestHandler returns null before onActivityCreated.
		requestHandler = new RequestHandler(getWorkLooper());
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroyView() {
		// Drops queued requests and undelivered results so callbacks do not reach a destroyed
		// view; a load already running is not stopped by this.
		requestHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	protected Handler getMainHandler(){
		return mainHandler;
	}
	protected RequestHandler getRequestHandler(){
		return requestHandler;
	}
	
	protected boolean isCacheEnabled(){
		return false;
	}
	
	protected boolean loadCacheData(){
		return false;
	}
	
	protected boolean loadBannerData(){
		return false;
	}
	
	protected boolean isBannerEnabled(){
		return false;
	}
	
	protected abstract boolean loadNetData();
	protected abstract void onLoadSuccess();
	protected abstract void onLoadFailed();
}
