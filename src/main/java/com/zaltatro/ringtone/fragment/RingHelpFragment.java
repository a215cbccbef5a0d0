/*
 * Shows a help page in a WebView and, when the cached carrier is "ctm", offers to cancel a monthly
 * subscription. The page moves from the loading state to the content or error state:
 * showLoadingState runs before each load, RingHelpWebViewClient records errors in hasError, and
 * onPageFinished picks the final state. The order check and the cancel request run on the base
 * class's worker thread as what 2 and 1. Their results come back to the UI thread as what 3 and 4,
 * which toggle the unsubscribe hint and show toasts. Lifecycle calls are forwarded to a
 * WebViewProxy registered under this fragment's hashCode.
 */
package com.zaltatro.ringtone.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.datacollect.view.web.DataCollectWebViewClient;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.web.security.WebViewSecurityUtil;
import com.zaltatro.res.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.ringtone.model.OrderResponse;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtoneUtils;

/**
 * 帮助中心
 */
public class RingHelpFragment extends RingtoneBaseFragment {
	private WebView webView;
	View rootView;
	// 是否出错
	private boolean hasError = false;
	// 帮助页面的URL
	private String helpUrl = "http://ring.musicapp.example/help/qa.php?platId=3";

	/**
	 * Created in onViewCreated and unregistered in onDestroy with the same hashCode key; the
	 * resume, pause and fragment pause/resume callbacks assume it already exists.
	 */
	private com.zaltatro.common.webviewproxy.WebViewProxy webViewProxy;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept because initViews, called later from onActivityCreated, looks up the
		// WebView and the unsubscribe views through it.
		rootView = inflater.inflate(R.layout.ring_fragment_help, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.webViewProxy = new com.zaltatro.common.webviewproxy.WebViewProxy(true, true);
		this.webViewProxy.register(this.hashCode());
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
        this.webViewProxy.onResume();

	}

	
    @Override
    public void onPause() {
    	super.onPause();
    	// When the host activity is not an AbsFrameworkActivity, the proxy is told not to keep the
    	// WebView state.
    	boolean keepWebViewState = getActivity() instanceof AbsFrameworkActivity ? ((AbsFrameworkActivity) getActivity()).shouldKeepWebViewState() : false;
        this.webViewProxy.onPause(keepWebViewState);
    }

    
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		this.webViewProxy.onFragmentPause();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		this.webViewProxy.onFragmentResume();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// super must run first: the base class sets mBaseActivity and creates the UI and worker
		// handlers there, and the carrier check and sendEmptyBackgroundMessage below depend on
		// them.
		super.onActivityCreated(savedInstanceState);
		// initViews has to come before showLoadingState, which reads refreshLayout and loadingBar
		// assigned there.
		initViews();
		initTitle();
		showLoadingState();
		loadHelpPage();
		// Only for carrier "ctm" is the order queried; for any other carrier the unsubscribe hint
		// stays hidden as initViews leaves it.
		if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("ctm")) {
			sendEmptyBackgroundMessage(2);
		}
	}

	private void initViews() {
		webView = (WebView) rootView.findViewById(R.id.id_webView);
		unsubHintLayout = (RelativeLayout) rootView
				.findViewById(R.id.show_unsub);
		cancelSubscribeButton = (Button) rootView
				.findViewById(R.id.unsub_cmm_moth_button);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new RingHelpWebViewClient());
		unsubHintLayout.setVisibility(View.GONE);
		cancelSubscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
					// click tracking must not break the click itself
				}
				showCancelDialog();
			}
		});
		refreshLayout = findViewById(R.id.refresh_layout);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(refreshClickListener);
		loadingBar = findViewById(R.id.loading_bar);
	
	}

	protected void loadHelpPage() {
		if (webView != null) {
			WebViewSecurityUtil.removeJavascriptInterface(webView);
			// The JavaScript interface removal is repeated before every load, including reloads
			// from the refresh button; an exception from loadUrl is dropped and the view stays in
			// the state set before the call.
			try {
				webView.loadUrl(helpUrl);
			} catch (Exception e) {
			}
		}
	}

	private void initTitle() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setSearchButtonVisible(false);
		getTitleDelegate().setTitle("帮助中心");
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		// The base class sees the message first, but its own codes start at 12545, so 1 and 2 pass
		// through it unhandled.
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// Runs on the worker thread; the cancel request's result goes back to the UI thread as
		// what 4.
		case 1:
			sendObjectMessage(new RingtoneDataLoader()
					.unsubscribeMonthly(mBaseActivity), 4);
			break;
		case 2:
			sendObjectMessage(OrderResponse.loadOrder(mBaseActivity, RingtoneUtils.getCmmHeaders(mBaseActivity)), 3);
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// The hint is shown only for a successful OrderResponse and hidden for a failed one; an
		// obj of another type leaves it unchanged.
		case 3:
			if (msg != null && msg.obj != null
					&& msg.obj instanceof OrderResponse) {
				OrderResponse orderResponse = (OrderResponse) msg.obj;
				if (orderResponse != null && orderResponse.isSuccess()) {
					unsubHintLayout.setVisibility(View.VISIBLE);
				} else {
					unsubHintLayout.setVisibility(View.GONE);
				}
			}
			break;

		// Three outcomes: success hides the hint and toasts the server's message, a failed
		// response toasts its message, and a null result toasts a network failure text.
		case 4:
			if (msg != null && (msg.obj == null
					|| msg.obj instanceof OrderResponse)) {
				OrderResponse orderResponse = (OrderResponse) msg.obj;
				if (orderResponse != null && orderResponse.isSuccess()) {
					unsubHintLayout.setVisibility(View.GONE);
					RingtoneUtils.showToast(mBaseActivity, orderResponse.getResMsg());
				} else if (orderResponse != null) {
					RingtoneUtils.showToast(mBaseActivity, orderResponse.getResMsg());
				} else {
					RingtoneUtils.showToast(mBaseActivity, "网络连接失败");
				}
			}
			break;
		}
	}

	private void showCancelDialog() {
		// The dialog is built once and reused on later clicks, and is not shown again while
		// visible; only the positive button acts, by queuing background message 1.
		if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("ctm")) {
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(mBaseActivity);
				confirmDialog.setMessage("确定要取消包月么");
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.setOnDialogClickListener(new DialogCallback() {

					@Override
					public void onPositiveClick() {
						sendEmptyBackgroundMessage(1);
					}

					@Override
					public void onOptionClick(DialogOption item) {

					}

					@Override
					public void onNegativeClick() {

					}

				});
			}
			if (!confirmDialog.isShowing()) {
				confirmDialog.show();
			}
		}
	}

	protected void sendObjectMessage(Object obj, int type) {
		// A result posted before onActivityCreated has created mUiHandler is dropped.
		if (mUiHandler != null) {
			Message msg = mUiHandler.obtainMessage();
			msg.what = type;
			msg.obj = obj;
			mUiHandler.sendMessage(msg);
		}
	}

	private void showLoadingState() {
		// Each state method makes one of the refresh layout, loading bar and WebView visible and
		// hides the other two; the WebView is null-checked because onDestroy clears it.
		refreshLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
	}

	private void showErrorState() {
		if (!UserEnvironment.isOnline()) {
			NetworkUtils.showNoNetworkToast(mBaseActivity);
		}
		refreshLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
	}

	private void showContentState() {
		refreshLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
	}

	private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				DataCollector.getInstance().trackClick(v);
			} catch (Throwable ignored) {
				// click tracking must not break the click itself
			}
			// Offline, nothing is reloaded and the current state stays; otherwise hasError is
			// cleared first so an error from the previous attempt does not turn the new page into
			// the error state.
			if (!UserEnvironment.isOnline()) {
				NetworkUtils.showNoNetworkToast(getActivity());
			} else {
				showLoadingState();
				hasError = false;
				loadHelpPage();
			}
		}
	};
	RelativeLayout unsubHintLayout;
	private View refreshLayout;
	private Button refreshButton;
	private View loadingBar;
	Button cancelSubscribeButton;
	ConfirmDialog confirmDialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before being stopped and destroyed, and the
		// field is nulled so the null checks in loadHelpPage and the state methods skip it
		// afterwards.
		if (webView != null) {
			ViewParent parent = webView.getParent();
			if (parent != null && (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.removeAllViews();
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		this.webViewProxy.unregister(this.hashCode());
	}

	class RingHelpWebViewClient extends DataCollectWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same WebView; returning true marks the navigation as
			// handled here, so no other app is asked to open it.
			WebViewSecurityUtil.removeJavascriptInterface(webView);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only the flag is set; the visible state changes when onPageFinished runs.
			hasError = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Example: an error during the load sets hasError, so onPageFinished shows the refresh
			// layout instead of the page; an empty url is treated the same way.
			if (hasError || TextUtils.isEmpty(url)) {
				showErrorState();
			} else {
				showContentState();
			}
		}
	}

}
