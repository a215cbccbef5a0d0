/*
 * Hosts a downloadable game engine plugin on screen. On creation it reads the game name, URL and
 * orientation from the launching intent, then posts message 17 to request plugin info. The
 * returned version and download URL go to a PluginLoader. The loader reports back through the
 * PluginCallback methods here: they update the progress text, show a toast on failure, and on
 * success hand the plugin to a PluginProxy, which pushes the stored URL option into it and returns
 * its view. Lifecycle and configuration events are forwarded to the same proxy, which ignores them
 * until a plugin has started.
 */
package com.minovan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.request.PluginInfoRequest;
import com.zaltatro.game.request.PluginInfoRequest.PluginInfoResponse;
import com.minovan.ilayaplugin.IPlugin;

public class LayaActivity extends BaseWorkerFragmentActivity implements PluginProxy.PluginCallback
{
	private PluginProxy pluginProxy;
	private String gameName;
	private String url;
	private boolean portrait;
	private int orientation;
    private LinearLayout gameContainer;
    private LinearLayout loadingLayout;
    private TextView progressText;
    private PluginLoader pluginLoader;
    
    /**
     * Counts the one-second ticks after the plugin view appears and drives the simulated loading
     * percentage; ticker posts the ticks and is cleared in onDestroy.
     */
    private int loadingTicks;
    private Handler ticker;
	
    public LayaActivity()
    {
    	System.out.println(Hack.class);
    }
  
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		
		initIntentData();
		initViews();
    }
    
    private void initIntentData()
    {
	    Intent intent = getIntent();
		gameName = intent.getStringExtra("game_name");
		url = intent.getStringExtra("url");
		// The extra is a boolean despite its key name; when it is absent it reads false, which
		// selects landscape.
		portrait = intent.getBooleanExtra("orientation", false);
		if (portrait)
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		
		// The URL is only stored as a pending option here; PluginProxy passes it to the plugin in
		// startPlugin, once the plugin exists.
		pluginProxy = new PluginProxy(this, this);
		pluginProxy.setOption("url", url);
		pluginLoader = new PluginLoader(this, this);
		// 17 matches the case in onWorkerMessage that fetches plugin info, so the download chain
		// starts as soon as creation finishes.
		this.postEmptyMessage(17);
    }
    
    private void initViews()
    {
    	enableGesture = false;
    	viewer.setEnableGesture(enableGesture);
    	setContentView(R.layout.game_activity_h5_loading);
    	this.initTitleDelegate();
        getTitleDelegate().enableBack();
        getTitleDelegate().setBackIconRes(R.drawable.ic_common_title_bar_back);
        // Falls back to a fixed title when the intent carried no game name or an empty one.
        getTitleDelegate().setTitle(TextUtils.isEmpty(gameName) ? "星辰乐园" : gameName);
        
        gameContainer = (LinearLayout)findViewById(R.id.layout_game);
        progressText = (TextView)findViewById(R.id.tv_progress);
        loadingLayout = (LinearLayout)findViewById(R.id.layout_loading);
        
        // The orientation field is set in initIntentData, so that method must run first, as
        // onCreate does.
        setRequestedOrientation(orientation);
        applyWindowFlags();
    }

    private void applyWindowFlags()
    {
        // API 19 and later get a translucent status bar; older versions hide the bar with
        // full-screen mode instead.
        if (android.os.Build.VERSION.SDK_INT >= 19)
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	else
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
	@Override
	public void onHandleMessage(Message msg) 
	{
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 1:
			// Case 1 comes from onWorkerMessage with a successful PluginInfoResponse, and its
			// version and URL start the loader thread. Case 2 covers a null or failed response, an
			// exception while fetching, and onLoadFailed from the loader or the proxy.
			if ((msg.obj != null) && (msg.obj instanceof PluginInfoResponse)) {
				PluginInfoResponse mInfo = (PluginInfoResponse) msg.obj;
				if (pluginLoader != null)
					pluginLoader.startDownload(mInfo.getVersion(), mInfo.getDownloadUrl());
			}
			break;
		case 2:
			com.zaltatro.game.util.ToastUtils.showToast(this, "网络异常，请检查");
			break;
		default:
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message message) 
	{
		super.onWorkerMessage(message);
		
		switch (message.what) {
		case 17: {
			try {
				// Asks for the plugin named "laya"; a null response, one that is not OK, or any
				// exception all end as message 2.
				PluginInfoResponse info = new PluginInfoRequest().fetchPluginInfo("laya");
				if ((info == null) || (!info.isOk())) {
					sendEmptyMessage(2);
				} else {
					Message msg = obtainMessage();
					msg.what = 1;
					msg.obj = info;
					sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyMessage(2);
			}
			break;
		}
		default:
			break;
		}
	}
    
    @Override
	protected void onResume()
    {
		super.onResume();
		if (pluginProxy != null)
			pluginProxy.onResume();
	}

    @Override 
	protected void onPause()
    { 
		super.onPause();
		if (pluginProxy != null)
			pluginProxy.onPause();
	}

    @Override
	protected void onDestroy()
    { 
		super.onDestroy();
		// Dropping pending ticks keeps the ticker from touching views after destruction; the
		// plugin is then stopped and released.
		if (ticker != null)
			ticker.removeCallbacksAndMessages(null);
		if (pluginProxy != null)
			pluginProxy.stopPlugin();
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
		if (pluginProxy != null)
			pluginProxy.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLoadStart() 
	{
		// Loader callbacks arrive on the loader's own thread, so the text update is moved to the
		// UI thread.
		runOnUiThread(new Runnable() {
			{System.out.println(Hack.class);}

			public void run()
			{
				showDownloadProgress(0);
			}
		});
	}
    

	@Override
	public void onLoadProgress(final int progress) 
	{
		runOnUiThread(new Runnable() {
			{System.out.println(Hack.class);}

			public void run()
			{
				showDownloadProgress(progress);
			}
		});
	}
	
	@Override
	public void onLoadFailed()
	{
		sendEmptyMessage(2);
	}

    @Override
	public void onPluginReady(final IPlugin gamePlugin) 
	{
		if (gamePlugin != null) {
			// this method will be invoked from a worker thread, so we shift
			// the call
			runOnUiThread(new Runnable() {
				{System.out.println(Hack.class);}

				public void run()
				{
					// Switches the text from download percentage to loading percentage before the
					// plugin initialises.
					showLoadingProgress(0);
					pluginProxy.startPlugin(gamePlugin);
				}
			});
		}
	}
    
    @Override
	public void onShowPluginView(View gameView)
    {
    	// Removes any earlier view so that only the current plugin view is shown.
    	gameContainer.removeAllViews();
    	gameContainer.addView(gameView);
    	
    	// we should set a timer to calculate loading process
    	loadingTicks = 0;
    	ticker = new Handler();
    	ticker.postDelayed(new Runnable() {
			{System.out.println(Hack.class);}

			public void run()
			{
				// Each tick, one second apart, raises the count and shows it, so the text reads 1%
				// through 5%. The sixth tick, about six seconds after the view appears, finds 5 >
				// 4 and hides the loading layout without posting again.
				if (loadingTicks > 4) {
	    			// fake loading is done
	    			loadingLayout.setVisibility(View.GONE);
	    		} else {
	    			loadingTicks ++;
	    			showLoadingProgress(loadingTicks);    
	    			ticker.postDelayed(this, 1000L);
	    		}
			}
		}, 1000L);
    }

    private void showDownloadProgress(int progress)
    {
    	if (progressText != null) {
    		progressText.setText("正在下载layabox引擎..." + progress + "%");
    	}
    }
    
    private void showLoadingProgress(int progress)
    {
    	if (progressText != null) {
    		progressText.setText("加载中..." + progress + "%");
    	}
    }
    
    /** A game whose orientation is not given plays as a missing "orientation" extra says. */
    public static Intent createIntent(Context currentContext, String app_name, String url) {
        // Without the extra, initIntentData reads false and requests landscape.
        Intent intent = new Intent(currentContext, LayaActivity.class);
        intent.putExtra("game_name", app_name);
        intent.putExtra("url", url);
        return intent;
    }

    public static Intent createIntent(Context currentContext, String app_name, String url,
            boolean portrait) {
        Intent intent = new Intent(currentContext, LayaActivity.class);
        intent.putExtra("game_name", app_name);
        intent.putExtra("url", url);
        // true requests portrait, false requests landscape.
        intent.putExtra("orientation", portrait);
        return intent;
    }
}
