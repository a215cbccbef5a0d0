/*
 * Hosts a web page in a WebView and bridges it both ways. The page calls superCall on the object
 * registered as "external", which hands the command to handleJsMessage. There, 470 marks the page
 * ready and calls onReady, 471 calls onClose, and 472 opens a URL in a separate web activity. Java
 * pushes data to the page through sendDataToPage, which runs a page function. The listener should
 * be set before the page sends 470 or 471, since those calls are not replayed.
 */
package com.zaltatro.fanxing_v2.common.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 活动页面 WebView
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class FxWebViewModel extends WebView
{
	private String logTag = "WebViewModel";
	private String url = "";
	/**
	 * Volatile because the bridge methods are called on a WebView background thread, while
	 * isPageReady may be read from another thread.
	 */
	private volatile boolean pageReady = false;
	private WebViewListener listener;

	@SuppressLint("JavascriptInterface")
	public class JavaWebExternal implements PtcBaseEntity
	{
		public JavaWebExternal()
		{
			if (SupportConfig.hackEnabled)
			{
				System.out.println(Hack.class);
			}
		}

		@JavascriptInterface
		public boolean superCall(int cmd, String json)
		{
			Logger.debug(logTag, "superCall->网页调用  cmd：" + cmd + "    json：" + json);
			handleJsMessage(cmd, json);
			// Returns true only for command 122, which handleJsMessage ignores; every other
			// command returns false.
			return cmd == 122;
		}

		@JavascriptInterface
		public boolean superCall(int cmd)
		{
			Logger.debug(logTag, "superCall->网页调用  cmd：" + cmd);
			handleJsMessage(cmd, "");
			return cmd == 122;
		}
	}

	public FxWebViewModel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setWebViewModelListener(WebViewListener listener)
	{
		this.listener = listener;
	}

	public boolean isPageReady()
	{
		return pageReady;
	}

	public void loadWebPage(String weburl)
	{
		this.url = weburl;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setSupportZoom(true);
		getSettings().setDomStorageEnabled(true);
		// The interface is added directly only when JsBridgeChromeClient's injection is off; the
		// chrome client is always given the same name and class.
		if (!JsBridgeChromeClient.Is_Injected_Open)
			addJavascriptInterface(new JavaWebExternal(), "external");
		setWebChromeClient(new JsBridgeChromeClient("external", JavaWebExternal.class));
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		JsBridgeChromeClient.removeJavascriptInterface(this);
		loadUrl(url);
		Logger.debug(logTag, "initLoadingWeb->weburl:" + weburl);
	}

	public void sendDataToPage(String jsonString)
	{
		if (!TextUtils.isEmpty(jsonString))
		{
			// The JSON is pasted in raw, so it must be a valid script expression; e.g. {"a":1}
			// becomes javascript:window.updateActivityContent({"a":1}). Null or empty input sends
			// nothing.
			jsonString = "window.updateActivityContent(" + jsonString + ")";
			Logger.debug(logTag, "sendDataToHtml ->  jsonString:" + jsonString);
			JsBridgeChromeClient.removeJavascriptInterface(this);
			loadUrl("javascript:" + jsonString);
		}
	}

	/**
	 * 处理webview 调用jave消息
	 * 
	 * @param cmd 网页传来的命令号
	 * @param jsonObject 网页传来的json参数
	 */
	private void handleJsMessage(int cmd, String jsonObject)
	{
		switch (cmd)
		{
			case 470:// 界面加载完成
				try
				{
					pageReady = true;
					Logger.debug(logTag, "handleWebviewJsMessage->webViewModelListener=" + listener);
					// Listener callbacks run on the bridge thread, and any exception they throw is
					// printed and dropped.
					if (listener != null)
						listener.onReady();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 471:// 关闭界面
				try
				{
					if (listener != null)
						listener.onClose();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 472:// 打开内嵌页
				try
				{
					// An empty or non-JSON argument, or one without "url", throws here and is
					// caught below, so the command does nothing.
					JSONObject object = new JSONObject(jsonObject);
					String url = object.getString("url");
					if (!TextUtils.isEmpty(url))
					{
						Logger.debug(logTag, "handleWebviewJsMessage->打开内嵌页 url=" + object.getString("url"));
						try
						{
							if (NetworkUtil.isConnected(getContext()))
							{
								// The helper is found by reflection and called as a static method
								// with the context, an empty string and the URL; when offline, or
								// when the class or method is missing, nothing opens.
								Class<?> clazz = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
								Method method = clazz.getDeclaredMethod("startWebActivity", new Class[] { Context.class, String.class, String.class });
								method.invoke(null, getContext(), "", url);
							}
						}
						catch (ClassNotFoundException e)
						{
							e.printStackTrace();
						}
						catch (NoSuchMethodException e)
						{
							e.printStackTrace();
						}
						catch (IllegalAccessException e)
						{
							e.printStackTrace();
						}
						catch (IllegalArgumentException e)
						{
							e.printStackTrace();
						}
						catch (InvocationTargetException e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

	public interface WebViewListener
	{
		public void onClose();

		public void onReady();
		
	}
}
