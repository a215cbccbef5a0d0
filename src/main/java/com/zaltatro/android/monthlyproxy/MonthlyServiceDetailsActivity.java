/*
 * Shows, in a WebView, the page whose address the settings hold under SERVICE_URL, loading it
 * through a handler message posted from onCreate. When the activity is started with the "unsub"
 * extra set, an unsubscribe link appears. That link opens MonthlyProxyUnsubReasonActivity for a
 * result and posts statistics and a trace event. A receiver registered in onCreate and removed in
 * onDestroy finishes the activity on the "unicom_cancel_unsub" broadcast.
 */
package com.zaltatro.android.monthlyproxy;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class MonthlyServiceDetailsActivity extends DelegateActivity implements View.OnClickListener {

    /** The package's service page, at the address the settings give. */
    static final ConfigKey SERVICE_URL = new ConfigKey("listen.music.monthly.service.url");

    /**
     * Source code taken from the launching intent, -1 when absent; it is passed into the
     * unsubscribe statistics task.
     */
    private int unicomSource = -1;
    /**
     * Message code the handler checks before loading the page.
     */
    private final int loadMessageId = 241;

    private WebView webView;
    boolean fromUnsub = false;

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("unicom_cancel_unsub".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unicomSource = getIntent().getIntExtra("unicom_source_key", -1);
        setContentView(R.layout.monthly_service_details_activity);
        fromUnsub = getIntent().getBooleanExtra("unsub", false);

        enableTitleDelegate();
        initDelegates();
        this.getTitleDelegate().setTitleResource(R.string.unicom_order_memu_menu_text);
        this.getTitleDelegate().setSearchVisible(false);
        this.getTitleDelegate().setQueueButtonVisible(false);
        ImageView mImageBtnColse = (ImageView) this.findViewById(R.id.kg_common_title_bar_imagebtn_back);
        mImageBtnColse.setOnClickListener(this);
        TextView unsub = (TextView) findViewById(R.id.unicom_packageunsub);
        unsub.setOnClickListener(this);
        // The unsubscribe link is visible only when the intent set "unsub" to true.
        if (fromUnsub) {
            unsub.setVisibility(View.VISIBLE);
        } else {
            unsub.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.kg_help_WebView);
        // The handler is bound to the main thread's looper, so the page loads after onCreate
        // returns, once the webView field above is set.
        handler.sendEmptyMessage(loadMessageId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("unicom_cancel_unsub");
        // Paired with the unregister call in onDestroy.
        registerReceiver(cancelReceiver, filter);


    }

    private Handler handler = new Handler() {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void handleMessage(Message msg) {
            // Messages with other codes are ignored.
            if (msg.what == loadMessageId) {
                WebSettings s = webView.getSettings();
                s.setJavaScriptEnabled(true);
                JsBridgeChromeClient.removeJavascriptInterface(webView);
                // The address is read from ConfigManager when the message is handled, not when the
                // activity starts.
                webView.loadUrl(ConfigManager.getInstance().getString(SERVICE_URL));
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The WebView is torn down and the field cleared before super.onDestroy runs.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // onCreate always registers this receiver, so this call always has a matching
        // registration.
        unregisterReceiver(cancelReceiver);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.kg_common_title_bar_imagebtn_back) {
            finish();
        } else if (id == R.id.unicom_packageunsub) {
            Intent intent = new Intent(this, MonthlyProxyUnsubReasonActivity.class);
            // Request code 10010 identifies this launch in the result; statistics task 58 and a
            // trace event follow the start.
            startActivityForResult(intent, 10010);
            StatisticsManager.post(new UnicomStatisticsTask(MonthlyServiceDetailsActivity.this, 58,
                    unicomSource));
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                    EasyTraceEvent.UNICOM_UNSUB_CLICK));
        }
    }
}
