/*
 * WebView that loads a page with JavaScript enabled and exchanges calls with it. loadWebPage sets
 * up the page settings and attaches a JsBridgeChromeClient for the JavaWebExternal class,
 * registering an instance under the name "external" when the client's flag is off, then loads the
 * URL. Outbound, sendDataToHtml calls window.updateActivityContent with a JSON argument. Inbound,
 * the page calls superCall, which routes each command through handleJsMessage to mark the page
 * ready, notify the listener or open a URL.
 */
package com.zaltatro.fanxing_v2.common.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.lang.reflect.Method;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class FxWebViewModel extends WebView {
	
	private String tag = "WebViewModel";
	private String currentUrl = "";
	/**
	 * Stays false until the page sends command 470; isReady reports it.
	 */
	private boolean ready = false;
	
	public FxWebViewModel(Context context) {
		super(context);
	}
	
	public FxWebViewModel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private WebViewModelListener webViewModelListener;
	
	public void setWebViewModelListener(WebViewModelListener webViewModelListener) {
		this.webViewModelListener = webViewModelListener;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void loadWebPage(String url) {
		this.currentUrl = url;
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.getSettings().setSupportZoom(true);
		this.getSettings().setDomStorageEnabled(true);
		
		// The object is registered directly only when this flag is false, but the chrome client is
		// installed either way.
		if (!JsBridgeChromeClient.Is_Injected_Open) {
			addJavascriptInterface(new JavaWebExternal(), "external");
		}
		setWebChromeClient(new JsBridgeChromeClient("external", JavaWebExternal.class));
		
		this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setLoadWithOverviewMode(true);
		
		JsBridgeChromeClient.removeJavascriptInterface(this);
		this.loadUrl(currentUrl);
		Logger.info(tag, "initLoadingWeb->weburl:" + currentUrl);
	}
	
	public void sendDataToHtml(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			// The string is spliced in verbatim, so it must be a valid JavaScript expression:
			// {"a":1} becomes window.updateActivityContent({"a":1}). A null or empty string sends
			// nothing.
			String js = "window.updateActivityContent(" + jsonString + ")";
			Logger.info(tag, "sendDataToHtml ->  jsonString:" + js);
			JsBridgeChromeClient.removeJavascriptInterface(this);
			
			this.loadUrl("javascript:" + js);
		}
	}
	
	/**
	 * Command 470 marks the page ready and calls onReady, 471 calls onClose, 472 opens a URL, and
	 * other commands are ignored. Each branch catches its own exceptions, so a failing listener
	 * does not surface to the page.
	 */
	private void handleJsMessage(int cmd, String str) {
		switch (cmd) {
		case 470:
			try {
				ready = true;
				Logger.info(tag, "handleWebviewJsMessage->webViewModelListener=" + webViewModelListener);
				if (webViewModelListener != null) {
					webViewModelListener.onReady();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 471:
			try {
				if (webViewModelListener != null) {
					webViewModelListener.onClose();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 472:
			try {
				// str must be a JSON object with a string "url"; malformed JSON or a missing key
				// lands in the outer catch, as does the empty string passed by the one-argument
				// superCall.
				JSONObject json = new JSONObject(str);
				final String url = json.getString("url");
				if (!TextUtils.isEmpty(url)) {
					Logger.info(tag, "handleWebviewJsMessage->打开内嵌页 url=" + json.getString("url"));
					try {
						// Without a network the URL is dropped silently.
						if (NetworkChecker.isNetworkAvailable(getContext())) {
							// The class is looked up by name at run time, so if it is absent, the
							// exception is caught and printed.
							Class<?> kugouWebUtils = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
							Method enterMethod = kugouWebUtils.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
							// The receiver is null because the method is static; the second
							// argument is passed as an empty string.
							enterMethod.invoke(null, getContext(), "", url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	

	public interface WebViewModelListener {
		void onReady();
		void onClose();
	}
	
	/**
	 * As an inner class, it reaches the enclosing view's state and handleJsMessage. WebView runs
	 * annotated methods on a background thread, so listener callbacks do not arrive on the UI
	 * thread.
	 */
	@SuppressLint("JavascriptInterface")
	public class JavaWebExternal implements PtcBaseEntity {
		@JavascriptInterface
		public boolean superCall(int cmd, String str) {
			Logger.info(tag, "superCall->网页调用  cmd：" + cmd + "    json：" + str);
			handleJsMessage(cmd, str);
			
			// Returns true only for command 122, which handleJsMessage does not act on.
			return cmd == 122;
		}
		
		@JavascriptInterface
		public boolean superCall(int cmd) {
			Logger.info(tag, "superCall->网页调用  cmd：" + cmd);
			handleJsMessage(cmd, "");
			
			return cmd == 122;
		}
	} 
}
