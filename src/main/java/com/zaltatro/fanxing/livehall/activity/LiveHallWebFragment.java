package com.zaltatro.fanxing.livehall.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ActionItem;
import com.zaltatro.common.widget.TitleQuickActionWindow;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.FxJsonEntrance;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class LiveHallWebFragment extends FXStatusBarTintDelegateFragment {
	private String TAG = "LiveHallWebFragment";
	private TitleQuickActionWindow mMenuWindow;
	private WebView webview = null;
	private String webviewUrl = null;
	private String title = null;
	private Menu mMenu;
	private TextView mLoadingView = null;
	private FXWebChromeClient fxWCClient = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_live_hall_web_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before setTitle and initView, since both read the title and webviewUrl taken
		// from the arguments.
		getIntentData();
		enableTitleDelegate();
		getTitleDelegate().setTitle(title);

		initView(view);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private void initView(View view) {
		webview = (WebView) view.findViewById(R.id.fx_live_hall_webview);
		mLoadingView = (TextView) view.findViewById(R.id.fx_live_hall_webview_loading);

		// JavaScript must be on both for the bridge and for the javascript: callbacks sent by
		// sendMessageToHtml.
		webview.getSettings().setJavaScriptEnabled(true);
		// 設置支持窗口操作
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDomStorageEnabled(true);
		// 如果已经注入了外部接口对象，则不再进行注入
		if (!JsBridgeChromeClient.Is_Injected_Open) {
			// The object is exposed under the same name "external" that FXWebChromeClient is
			// given, so page scripts call external.superCall either way.
			webview.addJavascriptInterface(new JavaWebExternal(), "external");
		}

		// 网页自适应屏幕
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setWebViewClient(new FXWebViewClient());
		// 注册js object对象方法，映射java的方法名到js名
		fxWCClient = new FXWebChromeClient("external", JavaWebExternal.class);
		webview.setWebChromeClient(fxWCClient);

		// removeJavascriptInterface is called before every loadUrl in this class, including this
		// first load.
		JsBridgeChromeClient.removeJavascriptInterface(webview);

		// Settings and both clients are installed before this first load so that its callbacks
		// reach them.
		webview.loadUrl(webviewUrl);

		mMenu = NetworkUtils.getOptionsMenu(getActivity());
		mMenuWindow = new TitleQuickActionWindow(getActivity(), new TitleQuickActionWindow.TitleMenuItemClickListener() {

			public void onMenuItemClick(MenuItem item) {
				if (mOnMenuClickCallback != null) {
					mOnMenuClickCallback.onMenuSelected(item);
				}
				mMenuWindow.dismiss();
			}
		});

		if (webviewUrl.startsWith("http://")) {
			getTitleDelegate().setRightButton(R.drawable.fx_liveroom_more, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On each tap the menu is cleared, refilled by mOnMenuClickCallback and
					// converted to ActionItems; if the callback adds nothing, the window is not
					// shown.
					if (mOnMenuClickCallback != null) {
						mOnMenuClickCallback.onMenuClick(v);
					}
					if (mMenu != null) {
						mMenu.clear();

						if (mOnMenuClickCallback != null) {
							mOnMenuClickCallback.onCreateMenu(mMenu);
						}

						if (mMenu.size() > 0) {
							final int N = mMenu.size();
							mMenuWindow.clearAllActionItems();
							for (int i = 0; i < N; i++) {
								// Convert main menu items to ActionItems
								MenuItem item = mMenu.getItem(i);
								mMenuWindow.addActionItem(new ActionItem(item));
							}

							mMenuWindow.show(v);
						}
					}
				}
			});
		} else {
			getTitleDelegate().setRightButtonVisible(false);
		}

		// The back listener is applied only if setOnBackClickListener was called before the view
		// was created; a later call just stores it.
		if (listener != null) {
			getTitleDelegate().setOnBackClickListener(listener);
		}

		Logger.d(TAG, "load url: " + webviewUrl);
	}

	private View.OnClickListener listener;

	public void setOnBackClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public WebView getWebView() {
		return webview;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 网页可后退时优先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface OnMenuClickCallback {
		public void onCreateMenu(Menu menu);

		public void onMenuSelected(MenuItem item);

		public void onMenuClick(View v);
	}

	/**
	 * Default menu behaviour; the field is public, so a host can replace it before the button is
	 * tapped. Item ids 0 to 2 added here are the ones matched in onMenuSelected.
	 */
	public OnMenuClickCallback mOnMenuClickCallback = new OnMenuClickCallback() {
		private final int MENU_REFRESH = 0;
		private final int MENU_OPEN_URL = 1;
		private final int MENU_COPY_URL = 2;

		@Override
		public void onCreateMenu(Menu menu) {
			menu.add(0, MENU_REFRESH, 0, R.string.fx_web_menu_refresh)
					.setIcon(R.drawable.fx_ic_title_menu_refresh);
			menu.add(0, MENU_OPEN_URL, 0, R.string.fx_web_menu_out_open_url)
					.setIcon(R.drawable.fx_ic_title_menu_bowser);
			menu.add(0, MENU_COPY_URL, 0, R.string.fx_web_menu_copy_url)
					.setIcon(R.drawable.fx_ic_title_menu_copy_url);
		}

		@Override
		public void onMenuSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == MENU_REFRESH) {
				webview.reload();
			} else if (id == MENU_OPEN_URL) {
				// Opens the address the fragment was started with, not the page currently shown,
				// in another app.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(webviewUrl);
				intent.setData(content_url);
				startActivity(intent);

			} else if (id == MENU_COPY_URL) {
				try {
					// Below Honeycomb only the text clipboard exists; later versions store a
					// plain-text ClipData. Any exception skips the confirmation toast.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
								Context.CLIPBOARD_SERVICE);
						clipboard.setText(webviewUrl);
					} else {
						@SuppressWarnings("deprecation")
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText(null, webviewUrl);
						clipboard.setPrimaryClip(clip);
					}
					ToastUtils.showToast(getActivity(), R.string.fx_web_menu_copy_url_tip);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onMenuClick(View v) {

		}
	};

	public class FXWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.v(TAG, "onLoadResource: " + url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.v(TAG, "onPageStarted: " + url);
			// Lists the origins that hold web storage; the loop only reads or logs each entry and
			// changes nothing.
			WebStorage.getInstance().getOrigins(new ValueCallback<Map>() {

				@Override
				public void onReceiveValue(Map value) {
					Iterator itr = value.keySet().iterator();
					WebStorage.Origin origin;
					while (itr.hasNext()) {
						Object key = itr.next();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							origin = (WebStorage.Origin) value.get(key);
						} else {
							Logger.v(TAG, "Key: " + key + " Value: " + value.get(key));
						}
					}
				}
			});

			// Shows the loading label; onPageFinished and onReceivedError hide it again through
			// MSG_FINISH.
			handler.sendEmptyMessage(MSG_LOADING);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// 页面加载完成
			handler.sendEmptyMessage(MSG_FINISH);
			Logger.i(TAG, "onPageFinished 加载完成：" + url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String decodedUrl = url;
			try {
				// Decodes as GBK so the prefix test sees the real characters; if decoding fails
				// the raw address is used.
				decodedUrl = URLDecoder.decode(url, "GBK");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.v(TAG, "shouldOverrideUrlLoading 加载中：" + decodedUrl);
			// Bridge addresses are consumed here and never loaded. handleWebviewUrlMessage acts
			// only on the kugouurl prefix, so external.superCall addresses go no further.
			if (decodedUrl.startsWith("kugouurl://start.music/") || decodedUrl.startsWith("external.superCall")) {
				handleWebviewUrlMessage(decodedUrl);
			} else {
				JsBridgeChromeClient.removeJavascriptInterface(webview);
				// Every other address is loaded in this same WebView using the undecoded url, and
				// returning true keeps the WebView from loading it a second time.
				webview.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 页面加载错误回调
			super.onReceivedError(view, errorCode, description, failingUrl);
			handler.sendEmptyMessage(MSG_FINISH);
			ToastUtils.showToast(getActivity().getApplicationContext(), "网页加载失败！");
		}

	}

	private static final int MSG_LOADING = 1;
	private static final int MSG_FINISH = 2;
	private static final int MSG_SEND_DATA = 3;
	/**
	 * Moves work onto the main thread. JavascriptInterface methods run on a WebView background
	 * thread, while views and the WebView may only be touched from the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_LOADING:
					mLoadingView.setVisibility(View.VISIBLE);
					break;
				case MSG_FINISH:
					mLoadingView.setVisibility(View.GONE);
					break;

				case MSG_SEND_DATA:
					String callBackScript = (String) msg.obj;
					// Only handleWebviewJsMessage sets arg1 to CMD_GET_USERINFO. URL-path replies
					// and the login notice carry 0 and skip this host test.
					if (msg.arg1 == CMD_GET_USERINFO) {
						// 用户信息只交给与打开地址同一主机的页面（在主线程读取页面地址）
						String pageUrl = webview.getUrl();
						String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
						// If the fragment was opened on one host and the page has since navigated
						// to another, the user-info reply is dropped. A null page address also
						// fails the test.
						if (!TextUtils.equals(pageHost, Uri.parse(webviewUrl).getHost())) {
							break;
						}
					}
					sendMessageToHtml(callBackScript);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Handles the prompt-based bridge registered under the name "external" with JavaWebExternal's
	 * methods.
	 */
	public class FXWebChromeClient extends JsBridgeChromeClient {

		public FXWebChromeClient(String interface_name, Class interface_class) {
			super(interface_name, interface_class);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			try {
				// 对于UTF-8解码
				message = URLDecoder.decode(message, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.i(TAG, "收到网页调用信息message: " + message);
			handleWebviewUrlMessage(message);

			result.confirm();

			return super.onJsPrompt(view, url, message, defaultValue, result);

		}

		@Override
		@Deprecated
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the requested space, so a request for 5 MB sets the quota to 10 MB.
			long totalSpace = spaceNeeded * 2;
			quotaUpdater.updateQuota(totalSpace);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			try {
				// A null title throws inside the try and is swallowed, leaving the previous title.
				String mtitle = title.trim();
				getTitleDelegate().setTitle(mtitle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("JavascriptInterface")
	public class JavaWebExternal {
		@JavascriptInterface
		public void superCall(int cmd, String json) {
			LogUtil.d(TAG, "网页调用  cmd：" + cmd + "    json：" + json);
			handleWebviewJsMessage(cmd, json);
		}

		@JavascriptInterface
		public void superCall(int cmd) {
			LogUtil.d(TAG, "网页调用  cmd：" + cmd);
			// With an empty string, every command that parses JSON fails in new JSONObject and is
			// ignored; only CMD_LOGIN works without json.
			handleWebviewJsMessage(cmd, ""); // empty
		}
	}

	/***************************************************************************************/
	/** webview的回调接口定义 **/
	private static final int CMD_LOGIN = 102;
	private static final int CMD_GET_USERINFO = 400;
	/**
	 * Never received; it is only sent to the page, by onEventMainThread.
	 */
	private static final int CMD_LOGIN_NOTIFY = 201;
	private static final int CMD_JUMP_PAGE = 600;// 跳转页面
	private static final int CMD_SHOW_MESSAGE = 601;// 消息提示

	/***************************************************************************************/

	private void getIntentData() {
		// With no arguments, the address and title both stay null.
		if (getArguments() != null) {
			webviewUrl = getArguments().getString("URL");
			title = getArguments().getString("TITLE");
		}
	}

	/**
	 * 监听登陆成功的后续逻辑
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null) {// 返回到网页并且更改当前登陆状态
			// On a non-null login event, queues KgWebMobileCall.functionName(201,"") so the page
			// learns the login state changed.
			String callBackScript = "KgWebMobileCall.functionName(" + CMD_LOGIN_NOTIFY + ",\"\")";
			Message msg = handler.obtainMessage(MSG_SEND_DATA);
			msg.obj = callBackScript;
			msg.sendToTarget();
		}

	}

	/**** 处理网页url地址传递参数 *****/
	private void handleWebviewUrlMessage(String message) {
		Logger.d(TAG, "handleWebviewUrlMessage-> " + message);
		if (TextUtils.isEmpty(message))
			return;
		if (message.startsWith("kugouurl://start.music/")) {
			try {
				String data = message.substring("kugouurl://start.music/?".length());
				Logger.d(TAG, "收到网页调用请求data=" + data);

				JSONObject jsonData = new JSONObject(data);
				String cmd = jsonData.getString("cmd");
				// Only the user-info, page-jump and message commands are acted on here; any other
				// value falls through.
				switch (NumberUtils.parseInt(cmd)) {
				case CMD_GET_USERINFO:
					String pageUrl = webview.getUrl();
					String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
					// The reply from this path carries no arg1, so the page-host test is made here
					// instead of in the handler.
					if (!TextUtils.equals(pageHost, Uri.parse(webviewUrl).getHost())) {
						break;
					}
					// With no account id the login screen opens. With an account id but no
					// existing fanxing user, tryLogin runs instead of a reply.
					if (GlobalUser.getKugouId() > 0) {
						// The callback name must start with a letter, '_' or '$' and contain only
						// word characters, '$' and dots. For example, app.onUser passes and
						// alert(1) fails; a failing name ends the command silently.
						if (!jsonData.getString("callback").matches("[A-Za-z_$][\\w$.]*")) {
							break;
						}
						if (GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()) {
							FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
							Gson gson = new Gson();
							String jsonStr = gson.toJson(userInfo);
							JSONObject json = new JSONObject(jsonStr);
							// Builds name(json); sendMessageToHtml later adds the window. prefix.
							String callBackScript = jsonData.getString("callback") + "(" + json.toString() + ")";
							Message msg = handler.obtainMessage(MSG_SEND_DATA);
							msg.obj = callBackScript;
							msg.sendToTarget();
						} else {
							GlobalUser.tryLogin(mActivity);
						}
					} else {
						startActivity(new Intent(getActivity(), KgUserLoginAndRegActivity.class));
					}
					break;
				case CMD_JUMP_PAGE:
					jumpPage(jsonData);
					break;
				case CMD_SHOW_MESSAGE:
					JSONObject jsonObject = jsonData.getJSONObject("jsonStr");
					showHtmlMessage(jsonObject);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * js调用 特殊方案处理
	 * 
	 * @param cmd
	 *            指定cmd
	 * @param message
	 *            json数据字符串
	 */
	private void handleWebviewJsMessage(int cmd, String message) {
		switch (cmd) {
		case CMD_LOGIN:
			try {
				// Ignores message and always opens the login screen.
				startActivity(new Intent(getActivity(), KgUserLoginAndRegActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CMD_GET_USERINFO:
			try {
				if (GlobalUser.getKugouId() > 0) {
					JSONObject jo = new JSONObject(message);
					if (!jo.getString("callback").matches("[A-Za-z_$][\\w$.]*")) {
						break;
					}
					if (GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()) {
						FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
						// Unlike the URL path, this reply adds appID, token and empty starInfo and
						// richInfo objects to the serialised user info.
						int appID = ConfigManager.getInstance().getInt(ConfigKeys.APP_ID);

						Gson gson = new Gson();
						String jsonStr = gson.toJson(userInfo);
						JSONObject json = new JSONObject(jsonStr);
						json.put("appID", appID);
						json.put("token", GlobalUser.getToken());
						json.put("starInfo", new JSONObject());
						json.put("richInfo", new JSONObject());

						String callBackScript = jo.getString("callback") + "(" + json.toString() + ")";
						Message msg = handler.obtainMessage(MSG_SEND_DATA);
						// Marks the message so the handler re-checks the page host on the main
						// thread before running the callback.
						msg.arg1 = CMD_GET_USERINFO;
						msg.obj = callBackScript;
						msg.sendToTarget();
					} else {
						GlobalUser.tryLogin(mActivity);
					}
				} else {
					startActivity(new Intent(getActivity(), KgUserLoginAndRegActivity.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CMD_JUMP_PAGE:
			try {
				JSONObject jsonData = new JSONObject(message);
				jumpPage(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CMD_SHOW_MESSAGE:
			try {
				JSONObject jsonData = new JSONObject(message);
				showHtmlMessage(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 跳转到音乐分页
	 */
	private void jumpPage(JSONObject jsonData) {
		try {
			// pageType and a params object are required; if either is missing the exception is
			// caught and nothing opens. subPageId and the params fields default to 0 or "".
			int pageId = jsonData.getInt("pageType");
			int subId = jsonData.optInt("subPageId");
			String params = jsonData.getJSONObject("params").optString("roomId");
			String programId = jsonData.getJSONObject("params").optString("showId");
			String paramsTag = jsonData.getJSONObject("params").optString("tag");
			String typeName = jsonData.getJSONObject("params").optString("typeName");
			int typeId = jsonData.getJSONObject("params").optInt("typeId");

			JSONObject jobj = new JSONObject();
			// 转换数据格式
			jobj.put("kanchangid", pageId);
			jobj.put("kanchangziid", subId);
			// Only page types 1005 (showId) and 1002 or 1004 (roomId) get kanchangparams; other
			// types leave it out.
			switch (pageId) {
			case 1005:
				jobj.put("kanchangparams", programId);
				break;
			case 1002:
				jobj.put("kanchangparams", params);
				break;
			case 1004:
				jobj.put("kanchangparams", params);
				break;
			default:
				break;
			}

			jobj.put("kanchangtypeid", typeId);
			jobj.put("kanchangtag", paramsTag);
			jobj.put("kanchangtypename", typeName);

			jobj.put("source", 18);

			// Example: {"pageType":1002,"params":{"roomId":"7"}} becomes
			// {"extra":{"kanchangid":1002,"kanchangziid":0,"kanchangparams":"7","kanchangtypeid":0,"kanchangtag":"","kanchangtypename":"","source":18}}.
			JSONObject j = new JSONObject();
			j.put("extra", jobj);
			FxJsonEntrance.handleEnterJson(getActivity(), j.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消息提示
	 */
	private void showHtmlMessage(JSONObject jsonData) {
		try {
			int messageType = jsonData.getInt("type");
			// Type 1 shows a short toast. Any other type shows a dialog whose confirm and cancel
			// buttons both only dismiss it; a missing type or msg shows nothing.
			if (messageType == 1) {// 仅提示
				Toast.makeText(mActivity, jsonData.getString("msg"), Toast.LENGTH_SHORT).show();
			} else {// 提示 + 确定与取消回调
				// 显示框
				DialogUtils.showDialog(mActivity, jsonData.getString("msg"), "确定", null, new DialogUtils.DialogClickListener() {
					public void onOKClick(Dialog dialog) {
						dialog.dismiss();
						return;
					}

					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
						return;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送数据给html callXXX(params);
	 * 
	 * @param callBackScript
	 */
	private void sendMessageToHtml(String callBackScript) {
		// Example: callback app.onUser with {"a":1} becomes javascript:window.app.onUser({"a":1}),
		// which runs that function in the page.
		String windowjs = "window." + callBackScript;
		Logger.d(TAG, "sendMessageToHtml ->  javascript:" + windowjs);
		// Touches the WebView, so it must run on the main thread; only the handler calls it.
		JsBridgeChromeClient.removeJavascriptInterface(webview);
		webview.loadUrl("javascript:" + windowjs);
	}

}
