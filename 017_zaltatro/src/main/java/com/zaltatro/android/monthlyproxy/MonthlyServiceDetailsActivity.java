/*
 * Shows the monthly service description in a WebView, with a close icon and an unsubscribe link
 * that appears only when the starting intent's unsub extra is true. Tapping the link opens
 * MonthlyProxyUnsubReasonActivity for a result with request code 10010 and logs a statistics event
 * and a trace. A receiver registered in onCreate and removed in onDestroy finishes this screen
 * whenever unicom_cancel_unsub arrives. The reason screen sends that broadcast on both cancel and
 * submit, so the two screens close together.
 */
package com.zaltatro.android.monthlyproxy;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

/**
 * 包月服务详情
 */
public class MonthlyServiceDetailsActivity extends DelegateActivity implements
		OnClickListener {

    private WebView webView;
    private final int loadMessage = 0xF1;
    /**
     * Read from the unsub extra, default false; it only decides whether the unsubscribe link is
     * visible.
     */
    boolean unsubscribed = false;
    /**
     * Taken from unicom_source_key, -1 when absent, and sent with the unsubscribe statistics
     * event.
     */
    private int sourceId = -1;
    
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
		{
			System.out.println(Hack.class);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The unsub_cancel extra is not read, so a cancel closes this screen just as a submit
			// does.
			if ("unicom_cancel_unsub".equals(action)) {
				finish();
			}
		}
	};

	public MonthlyServiceDetailsActivity() {
		System.out.println(Hack.class);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceId = getIntent().getIntExtra("unicom_source_key", -1);
        setContentView(R.layout.unicom_monthly_sub);
		unsubscribed = getIntent().getBooleanExtra("unsub", false);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitleRes(R.string.unicom_service_detail);
		getTitleDelegate().setSearchVisible(false);
		getTitleDelegate().setMenuVisible(false);
        ImageView mImageBtnColse = (ImageView)findViewById(R.id.close);
        mImageBtnColse.setOnClickListener(this);
        TextView unsub = (TextView)findViewById(R.id.unsub);
        unsub.setOnClickListener(this);
        if(unsubscribed) {
        	unsub.setVisibility(View.VISIBLE);
        } else {
        	unsub.setVisibility(View.GONE);
        }
        
        webView = (WebView) findViewById(R.id.webview);
        // Loading is posted through loadHandler, so it runs on a later pass of the message loop,
        // after webView has been looked up here.
        loadHandler.sendEmptyMessage(loadMessage);
        
        IntentFilter filter = new IntentFilter();
		filter.addAction("unicom_cancel_unsub");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(cancelReceiver, filter);
        
    }
	
	
	@Override
    protected void onDestroy() {
        // Frees the WebView and drops the reference before the activity goes away.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        unregisterReceiver(cancelReceiver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.unsub) {
            Intent intent = new Intent(this, MonthlyProxyUnsubReasonActivity.class);
            startActivityForResult(intent, 10010);
            // The statistics event carries the sourceId read from the starting intent.
            StatisticsManager.dispatch(new UnicomStatisticsTask(this, 58, sourceId));
            BackgroundServiceUtil.trace(new EasyTraceTasks(
					getApplicationContext(), EasyTraceIds.SERVICE_DETAIL_UNSUB));
        }
    }
    
    
    
    private Handler loadHandler = new Handler() {
    	{
    		System.out.println(Hack.class);
    	}

    	@TargetApi(11)
    	@Override
        public void handleMessage(Message msg) {
            // JavaScript is enabled first, then WebViewSecurityUtil.removeJavascriptInterface is
            // applied, and only after that is the page loaded.
            if (msg.what == loadMessage) {
                webView.getSettings().setJavaScriptEnabled(true);
                com.zaltatro.common.web.security.WebViewSecurityUtil.removeJavascriptInterface(webView);
                webView.loadUrl("");
            }
        }
    };
}
