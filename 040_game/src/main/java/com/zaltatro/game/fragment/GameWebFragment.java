/*
 * Shows a game-center web page in a WebView and exposes a JavaScript bridge named "android"
 * through which the page reads device, user, network and app-install data, controls game
 * downloads, and asks for login, sharing, recharge and navigation. Bridge calls arrive off the UI
 * thread, so view work is posted to uiHandler as numbered messages, and replies to the page are
 * built as javascript: URLs that message 4 loads. Download listener events and install and login
 * broadcasts feed the same path. Arguments are parsed in onCreate, the WebView is built and loaded
 * in onViewCreated, and onDestroy tears it all down.
 */
package com.zaltatro.game.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.entity.SoftInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.db.helper.GameDbHelper;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.DownloadStateListener;
import com.zaltatro.game.download.GameDownloadTask;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.game.install.InstallManager;
import com.zaltatro.game.request.WebTask;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.util.ClickStatHelper;
import com.zaltatro.game.util.GameAccountUtils;
import com.zaltatro.game.util.GameFileUtils;
import com.zaltatro.game.util.GameNetworkUtils;
import com.zaltatro.game.util.GameSessionHelper;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadStateListener so the download task registered in initViews can push state and
 * progress changes, which are turned into JavaScript callbacks on the page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class GameWebFragment extends BaseWorkerFragment implements DownloadStateListener {
	public static String STAT_POSITION_ID_KEY = "stat_positionid"; // 统计的positionid
	public static String STAT_APP_ID_KEY = "stat_appid"; // 统计的appid
	/**
	 * URL parameter whose value "1" switches the page into login-game mode: a game session may be
	 * started, swiping is disabled, software layering is used and load timing is recorded under
	 * GAME_LOGIN_WEB_LOAD.
	 */
	public static String PAGE_TYPE_KEY = "kg_page_type";
	private WebView webView;

	private View statusBarView;

	private TipsLayout tipsLayout;

	private LinearLayout webViewLayout;

	private View titleBarView;

	private boolean canSwipe = true;
	private String pageTitle;

	private String pageFromId;

	private HashMap<String, String> urlParams;
	/**
	 * Created with this fragment as its listener and registered in initViews; unregistered in
	 * onDestroy.
	 */
	private GameDownloadTask gameWebHelper;

	private String loginFlag;
	private String appId;

	/**
	 * The default of 1 is kept when the URL yields no parameters; the value is also passed to
	 * updateNavVisibility from showContent, where 0 hides the title bar.
	 */
	private int screenMode = 1;
	private int positionType;

	private GameSessionHelper gameSession;

	/**
	 * Set in onDestroy; after that the handler ignores every message except 5 and 6.
	 */
	private boolean destroyed;

	/**
	 * True once the content is shown, so the second of the two show requests (the page's showPage
	 * call and the automatic one after onPageFinished) does not run showContent again. Reset by
	 * the loading and error states.
	 */
	private boolean pageLoaded;

	private int positionId;

	private static final String defaultUrl = "file:///android_asset/android_conn/index.html";
	/**
	 * The raw argument URL; mUrl is its formatted form, which is what gets loaded, parsed for
	 * parameters and used as the base host for same-site checks.
	 */
	private String url = "";
	private String mUrl = "";

	public GameWebFragment() {
	}

	/**
	 * Created on the thread that constructs the fragment, so its messages run there. Codes: 0 show
	 * content, 1 loading, 2 error, 3 page ready, 4 run a javascript: URL, 5 close, 6 open a URL in
	 * a new fragment, 7 login, 8 multi-share, 9 share, 10 title bar visibility.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Codes 5 and 6 are checked before the destroyed flag, so closing and opening a new
			// page still happen after teardown has begun.
			if (msg.what == 5) {
				finish();
				return;
			}
			if (msg.what == 6) {
				if (msg.obj != null) {
					String url = (String) msg.obj;
					boolean swipe = canSwipe;
					// The new fragment inherits this page's current swipe setting but gets no
					// title.
					FragmentLauncher.startFragment(GameWebFragment.class, createArguments(url, null, swipe));
				}
				return;
			}
			if (destroyed) {
				return;
			}
			if (msg.what == 0) {
				// Both the page's showPage call (arg1 1) and onPageFinished (arg1 2) schedule this
				// after 400 ms; whichever comes first shows the content and sets pageLoaded, and a
				// load error blocks both.
				if (!loadFailed && !pageLoaded) {
					int source = msg.arg1;
					if (source == 1) { // 来自H5调用
						showContent(true);
					} else { // 来自页面自动调度
						showContent(false);
					}
				}
			} else if (msg.what == 1) {
				showLoadingState();
			} else if (msg.what == 2) {
				showErrorState();
			} else if (msg.what == 3) {
				onPageReady();
			} else if (msg.what == 4) {
				if (msg.obj != null) {
					String invoke = (String) msg.obj;
					if (webView != null) {
						// msg.obj is a complete javascript: URL built by one of the notify or
						// callback methods, so loading it runs that callback in the page.
						webView.loadUrl(invoke);
					}
				}
			} else if (msg.what == 7) {
				int isLogin = UserEnvironment.getUserId();
				if (isLogin == 0) {
					GameAccountUtils.startLogin(getActivity());
				}
			} else if (msg.what == 8) {
				String str = "";
				if (msg.obj != null) {
					str = (String) msg.obj;
				}
				if (!TextUtils.isEmpty(str)) {
					FragmentLauncher.openShareMulti(getActivity(), str);
				}
			} else if (msg.what == 9) {
				String str = "";
				if (msg.obj != null) {
					str = (String) msg.obj;
				}
				if (!TextUtils.isEmpty(str)) {
					FragmentLauncher.openShare(getActivity(), str);
				}
			} else if (msg.what == 10) {
				int isNav = msg.arg1;
				// 0 hides the title bar and shows the status-bar spacer sized by fitStatusBar; any
				// other value shows the title bar instead.
				if (isNav == 0) {
					titleBarView.setVisibility(View.GONE);
					statusBarView.setVisibility(View.VISIBLE);
					NetworkUtils.fitStatusBar(statusBarView, getActivity(), 0, 0, 0, 0, 0);
				} else {
					titleBarView.setVisibility(View.VISIBLE);
					statusBarView.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Relays install-state, app install, replace and remove broadcasts to the page as
	 * installAppCallBack or uninstallAppCallBack, and handles login success for pending wallet or
	 * page login requests; registered in bindListeners and unregistered in onDestroy.
	 */
	private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.zaltatro.game.action_install_state_changed".equalsIgnoreCase(action)) {
				String pkg = intent.getStringExtra("packageName");
				int state = intent.getIntExtra("state", 0);
				// Only state 2 of the install-state broadcast is relayed; an empty package name is
				// dropped.
				if(!TextUtils.isEmpty(pkg) && state == 2) {
					notifyInstallApp(pkg);
				}
				return;
			}
			
			if ("com.zaltatro.game.action_app_install".equalsIgnoreCase(action)
					||"com.zaltatro.game.action_app_replace".equalsIgnoreCase(action)) {
				String pkg = intent.getStringExtra("packageName");
				if (!TextUtils.isEmpty(pkg)) {
					notifyInstallApp(pkg);
				}
				return;
			}
			
			if ("com.zaltatro.game.action_app_remove".equalsIgnoreCase(action)) {
				String pkg = intent.getStringExtra("packageName");
				if (!TextUtils.isEmpty(pkg)) {
					notifyUninstallApp(pkg);
				}
				return;
			}
			
			if ("com.zaltatro.android.user_login_success".equals(action)) {
				// A login started by invokeWallet2 is recognised through the stored
				// loginWalletTime and leads straight to recharge, posted to the UI thread;
				// otherwise the page that called invokeLogin gets its callback.
				if (GameAccountUtils.isWalletLogin(loginWalletTime)) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							openRecharge();	
						}
					});
				} else {
				String source = loginSource;
				// loginSource is only set by invokeLogin2, so a login started elsewhere sends no
				// callback unless a page asked earlier; it is not cleared afterwards.
				if (!TextUtils.isEmpty(source)) {
					try {
						long app_id = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.CLIENT_APP_ID));
						JSONObject userInfo = new JSONObject();
						// When no user id is present only userid 0 is sent, so the page can tell
						// the login did not complete.
						if (UserEnvironment.getUserId() != 0) {
							userInfo.put("userid", UserEnvironment.getUserId());
							userInfo.put("username", UserEnvironment.getUserName());
							userInfo.put("headurl", UserEnvironment.getHeadUrl());
							userInfo.put("token", UserEnvironment.getToken());
							userInfo.put("userType", 1);
							userInfo.put("clientAppid", app_id);
						} else {
							userInfo.put("userid", UserEnvironment.getUserId());
						}
						invokeLoginCallBack2(source, userInfo.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				}
			}
		}
	};

	private String loginSource; // 存储调用源

	private boolean loadFailed = false;

	/**
	 * Timestamp handed to startWalletLogin and later matched by isWalletLogin to tell a
	 * wallet-triggered login from others.
	 */
	private long loginWalletTime;

	/**
	 * Runs on the base class's worker thread; message 1 starts a WebTask for the page's appId.
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1:
			try {
				WebTask task = new WebTask();
				task.execute(appId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game_activity_game_web, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		bindListeners();
	}

	@Override
	public void onInitSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Sends a page-view statistic for the H5 page, falling back to the generic one with code 20
	 * when sendPVH5statics reports false. applyWebLayerType must run before setSwipeEnabled
	 * because login-game mode clears canSwipe there.
	 */
	@Override
	protected void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		if (!GcStatisManager.sendPVH5statics(urlParams, positionId, pageFromId)) {
			GcStatisManager.sendPVstatics(20);
		}
	    // positionType from the URL selects the orientation; originalOrientation was already saved
	    // in initViews so it can be restored later.
	    setScreenMode2(positionType);
		applyWebLayerType();

		getDelegate().setSwipeEnabled(canSwipe);
	}

	/**
	 * In login-game mode the session is only started when the network is available, but the
	 * software layer type is applied either way; ordinary pages get a hardware layer.
	 */
	private void applyWebLayerType() {
		if (TextUtils.equals(loginFlag, "1")) {
            if(GameNetworkUtils.isNetworkAvailable()){
                canSwipe = false;
                gameSession = GameSessionHelper.create(getActivity(), 2);
                gameSession.setGameInfo(appId, AppUtils.buildGameInfo(appId, screenMode, positionType), 1);
                gameSession.start();
			}
            if(UserEnvironment.isLogin()){
            	updateLoginState(1);
			}
			ViewCompat.setLayerType(webView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
		} else {
			ViewCompat.setLayerType(webView, ViewCompat.LAYER_TYPE_HARDWARE, null);
		}
	}

	/**
	 * originalOrientation must be read here, before setScreenMode2 changes it in
	 * onFragmentFirstStart. The loading state is requested before the first load so the web layout
	 * stays invisible until a show message arrives.
	 */
	private void initViews() {
		originalOrientation = getActivity().getRequestedOrientation();
		setupTitleBar();
		webView = (WebView) findViewById(R.id.gm_web_view);
		statusBarView = findViewById(R.id.gm_statusbar_view);
		tipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
		webViewLayout = (LinearLayout) findViewById(R.id.gm_web_view_layout);
		titleBarView = findViewById(R.id.common_title_bar);
		gameWebHelper = new GameDownloadTask(this);
		gameWebHelper.register();
		setupWebView();
		uiHandler.sendEmptyMessage(1);
		// mUrl is empty if no arguments were given, in which case loadUrlInWebView returns without
		// loading anything.
		loadUrlInWebView(mUrl);
	}

	private void bindListeners() {
		tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry only proceeds when checkNetworkAvailable passes; it clears loadFailed so
				// the later show messages are not blocked, and switches to LOAD_DEFAULT in case
				// setupWebView chose a cache mode.
				if (checkNetworkAvailable()) {
					loadFailed = false;
					uiHandler.sendEmptyMessage(1);
					webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
					loadUrlInWebView(mUrl);
				}
			}

		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.game.action_install_state_changed");
		filter.addAction("com.zaltatro.game.action_app_install");
		filter.addAction("com.zaltatro.game.action_app_remove");
		filter.addAction("com.zaltatro.game.action_app_replace");
		filter.addAction("com.zaltatro.android.user_login_success");
		BroadcastHelper.registerReceiver(installReceiver, filter);
	}

	private void setupTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().initTitleBar();
		getTitleDelegate().setBackIcon(R.drawable.ic_common_title_bar_back);
		getTitleDelegate().setTitle(TextUtils.isEmpty(pageTitle) ? "加载中" : pageTitle);
	}

	/**
	 * Returns true only when a network is present and the app is in online mode; otherwise shows a
	 * toast (no network) or a dialog (offline mode) and returns false. Every startActivity call of
	 * this fragment goes through this check.
	 */
	protected boolean checkNetworkAvailable() {
		boolean flag = false;
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			showToast(R.string.no_network);
		} else if (!UserEnvironment.isOnlineMode()) {
			NetworkUtils.showNetworkDisabledDialog(getActivity());
		} else {
			flag = true;
		}
		return flag;
	}

	protected void showLoadingState() {
		tipsLayout.setState(1);
		titleBarView.setVisibility(View.VISIBLE);
		webViewLayout.setVisibility(View.INVISIBLE);
		pageLoaded = false;
	}

	protected void showErrorState() {
		tipsLayout.setState(2);
		titleBarView.setVisibility(View.VISIBLE);
		webViewLayout.setVisibility(View.INVISIBLE);
		pageLoaded = false;
	}

	protected void onPageReady() {
	}

	/**
	 * Image loading is enabled here for API levels below 19, where setupWebView turned it off so
	 * images load only once the page is shown.
	 */
	protected void showContent(boolean jsCall) {
		tipsLayout.hide();
		updateNavVisibility(screenMode);
		webViewLayout.setVisibility(View.VISIBLE);
		pageLoaded = true;

		// load image
		if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		}
	}

	/**
	 * Called from the page's showPage; does nothing if the load has already failed.
	 */
	protected void scheduleShowPage() {
		if (!loadFailed) {
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = 1;
			uiHandler.sendMessageDelayed(msg, 400L);
		}
	}

	/**
	 * An empty or missing web_url falls back to the bundled asset page. The formatted URL is
	 * parsed once, and the page type, app id, screen mode and position type are all taken from its
	 * parameters; if parsing yields null those fields keep their defaults.
	 */
	private void parseArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("web_url");
			pageTitle = bundle.getString("web_title");
			pageFromId = bundle.getString("extra_page_from_id");
			canSwipe = bundle.getBoolean("web_swipeenable", true);
			positionId = bundle.getInt("web_positionId", 0);
			if (TextUtils.isEmpty(url)) {
				url = defaultUrl;
			}
			mUrl = AppUtils.formatUrl(url);
			urlParams = AppUtils.parseUrlParams(mUrl);
			if (urlParams != null) {
				loginFlag = urlParams.get(PAGE_TYPE_KEY);
				appId = urlParams.get(STAT_APP_ID_KEY);
				screenMode = AppUtils.getScreenMode(urlParams);
				positionType = AppUtils.getPositionType(urlParams);
			}
			LogUtil.debug("gamecenter", "mUrl is " + mUrl);
		}
	}

	/**
	 * Calls JsBridgeChromeClient.removeJavascriptInterface before each load, as
	 * shouldOverrideUrlLoading also does, and starts an APM timer keyed by page type that
	 * onPageFinished ends with success or failure.
	 */
	protected void loadUrlInWebView(String url) {
		if (TextUtils.isEmpty(url) || webView == null) {
			return;
		}
		
		JsBridgeChromeClient.removeJavascriptInterface(webView);
		webView.loadUrl(url); // load
		if(TextUtils.equals(loginFlag, "1")){
			ApmManager.getInstance().start(ApmDataEnum.GAME_LOGIN_WEB_LOAD, -2L);
		}else{
			ApmManager.getInstance().start(ApmDataEnum.GAME_WEB_LOAD, -2L);
		}
	}

	private void setupWebView() {
		webView.setBackgroundColor(0); // transparent
		// The "android" object is added directly only when Is_Injected_Open is false; the chrome
		// client is given the same name and class in either case.
		if(!JsBridgeChromeClient.Is_Injected_Open) {
			webView.addJavascriptInterface(new JavaWebExternal(), "android");
		}

		webView.setWebChromeClient(new GameWebChromeClient("android", JavaWebExternal.class, new JavaWebExternal()));

		webView.setWebViewClient(new MyWebViewClient());
		webView.setHorizontalScrollBarEnabled(false);
		if (Build.VERSION.SDK_INT <= 10) {
			webView.setVerticalScrollBarEnabled(false);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// Appends a marker carrying 430 to the default user agent; the same number is reported as
		// gcClientVersion in getDeviceInfoJson.
		setting.setUserAgentString(setting.getUserAgentString() + " KGMobileGame/430");


		// The path set from getCacheDir is replaced by the "cache" app directory if the following
		// block completes; failures there are only logged.
		setting.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
		try {
			setting.setAppCacheEnabled(true);
			String cacheDirPath = getActivity().getDir("cache", 0).getAbsolutePath();
			setting.setAppCachePath(cacheDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			setting.setDatabaseEnabled(true);
			String databasePath = getActivity().getDir("database", 0).getAbsolutePath();
			setting.setDatabasePath(databasePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// below API 19 images are loaded once the page is shown
		if (Build.VERSION.SDK_INT >= 19) {
			setting.setLoadsImagesAutomatically(true);
		} else {
			setting.setLoadsImagesAutomatically(false);
		}
		setting.setDomStorageEnabled(true);// 支持DOM Storage

		// With no network the WebView prefers cached content, in offline mode it uses the cache
		// only, otherwise it loads normally; the retry button resets this to LOAD_DEFAULT.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else if (!UserEnvironment.isOnlineMode()) {
			setting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		} else {
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		LogUtil.debug("gamecenter", "mode:" + webView.getSettings().getCacheMode());
	}

	/**
	 * Methods exposed to page script as the "android" object. WebView calls them on a background
	 * thread, so each delegates to a fragment method that either answers directly or posts UI work
	 * to uiHandler.
	 */
	public class JavaWebExternal {

		@JavascriptInterface
		public String getDeviceInfo() {
			LogUtil.debug("gamecenter", "getDeviceInfo");
			return getDeviceInfoJson();
		}

		@JavascriptInterface
		public int getNetType() {
			LogUtil.debug("gamecenter", "getNetType");
			return getNetTypeCode();
		}

		@JavascriptInterface
		public void initAppState(String appList) {
			LogUtil.debug("gamecenter", "initAppState");
			fetchAppStates(appList);
		}

		@JavascriptInterface
		public String getAppState(String appList) {
			LogUtil.debug("gamecenter", "getAppState");
			return getAppStates(appList);
		}

		@JavascriptInterface
		public void openApp(String pkg) {
			LogUtil.debug("gamecenter", "openApp");
			openApp2(pkg);
		}

		@JavascriptInterface
		public void openBrowser(String url) {
			LogUtil.debug("gamecenter", "openBrowser");
			openBrowser2(url);
		}

		@JavascriptInterface
		public int installApp(String hash) {
			LogUtil.debug("gamecenter", "installApp");
			return installApp2(hash);
		}

		@JavascriptInterface
		public int startDownload(String appInfo) {
			LogUtil.debug("gamecenter", "startDownload");
			return startDownload2(appInfo);
		}

		@JavascriptInterface
		public void stopDownload(String hash) {
			LogUtil.debug("gamecenter", "stopDownload");
			stopDownload2(hash);
		}

		@JavascriptInterface
		public void deleteDownload(String hash) {
			LogUtil.debug("gamecenter", "deleteDownload");
			deleteDownload2(hash);
		}

		@JavascriptInterface
		public int copyText(String str) {
			LogUtil.debug("gamecenter", "copyText");
			return copyToClipboard(str);
		}

		@JavascriptInterface
		public String getSkinColor() {
			LogUtil.debug("gamecenter", "getSkinColor");
			return getSkinColor2();
		}

		@JavascriptInterface
		public void goBack() {
			LogUtil.debug("gamecenter", "goBack");
			goBack2();
		}

		@JavascriptInterface
		public void openUrl(String url) {
			LogUtil.debug("gamecenter", "openUrl");
			openUrl2(url);
		}

		@JavascriptInterface
		public void closeGameCenter() {
			LogUtil.debug("gamecenter", "closeGameCenter");
			closeGameCenter2();
		}

		@JavascriptInterface
		public void share(String param) {
			LogUtil.debug("gamecenter", "share");
			shareContent(param);
		}

		@JavascriptInterface
		public void showPage() {
			LogUtil.debug("gamecenter", "showPage");
			scheduleShowPage();
		}

		@JavascriptInterface
		public String getSpSubInfo() {
			LogUtil.debug("gamecenter", "getSpSubInfo");
			return buildSubscriptionInfo();
		}

		@JavascriptInterface
		public void callPhone(String phone) {
			LogUtil.debug("gamecenter", "callPhone");
			callPhone2(phone);
		}

		@JavascriptInterface
		public String getUserInfo() {
			LogUtil.debug("gamecenter", "getUserInfo");
			return buildUserInfoJson();
		}

		@JavascriptInterface
		public void invokeLogin(String callback) {
			LogUtil.debug("gamecenter", "invokeLogin");
			invokeLogin2(callback);
		}

		@JavascriptInterface
		public void shareMulti(String param) {
			LogUtil.debug("gamecenter", "shareMulti");
			shareMulti2(param);
		}

		@JavascriptInterface
		public void openMoreGame(int cid, String title) {
			LogUtil.debug("gamecenter", "openMoreGame");
			openMoreGame2(cid, title);
		}

		@JavascriptInterface
		public void invokeWallet() {
			LogUtil.debug("gamecenter", "invokeWallet");
			invokeWallet2();
		}

		@JavascriptInterface
		public void setScreenMode(int mode) {
			LogUtil.debug("gamecenter", "setScreenMode");
			setScreenMode2(mode);
		}

		@JavascriptInterface
		public void setIsNav(int mode) {
			LogUtil.debug("gamecenter", "setIsNav");
			updateNavVisibility(mode);
		}
		
		@JavascriptInterface
		public void jumpToNativePage(String param) {
			LogUtil.debug("gamecenter", "jumpToNativePage");
			jumpToNativePage2(param);
		}
	}

	/**
	 * Maps three listed operator codes to 1, one to 2 and one to 3; any other code, including an
	 * empty one, gives 4.
	 */
	protected int getProviderId() {
		int spId = 4;
		String provider_id = NetworkUtils.getOperatorCode(KGCommonApplication.getContext());
		if (provider_id.equalsIgnoreCase("46000") || provider_id.equalsIgnoreCase("46002") || provider_id.equalsIgnoreCase("46007")) {
			spId = 1;
		} else if (provider_id.equalsIgnoreCase("46001")) {
			spId = 2;
		} else if (provider_id.equalsIgnoreCase("46003")) {
			spId = 3;
		}
		return spId;
	}

	/**
	 * Overridden so every activity this fragment starts, such as the dial screen or recharge, is
	 * blocked with a toast or dialog when the network check fails.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (checkNetworkAvailable()) {
			super.startActivity(intent);
		}

	}

	/**
	 * Returns an empty string if building the JSON fails, otherwise a single JSON object; "from",
	 * "platform" and "clienttype" are fixed values.
	 */
	protected String getDeviceInfoJson() {
		String deviceInfo = "";
		try {
			SoftInfo softInfo = NetworkUtils.getSoftInfo(getActivity());
			String imei = AppUtils.getImei(getActivity());
			String mid = StringUtils.encodeMid(softInfo.getDeviceId());
			String uuid = CommonSettings.getInstance().getUuid();
			String resolution = NetworkUtils.formatResolution(softInfo.getResolution());
			JSONObject json = new JSONObject();
			int spId = getProviderId();
			json.put("imei", imei);
			json.put("mid", mid);
			json.put("uuid", uuid);
			json.put("clientVer", softInfo.getClientVersion());
			json.put("from", 2);
			json.put("model", softInfo.getModel());
			json.put("systemVer", String.valueOf(softInfo.getSystemVersion()));
			json.put("resolution", resolution);
			json.put("spid", spId);
			json.put("gcClientVersion", String.valueOf(430));
			json.put("platform", 1); // 1-Android
			json.put("clienttype", 2);
			deviceInfo = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}

	protected int getNetTypeCode() {
		SoftInfo softInfo = NetworkUtils.getSoftInfo(getActivity());
		String netType = softInfo.getNetType();
		return mapNetTypeToCode(netType);
	}

	/**
	 * Asynchronous form of getAppStates: parses the page's JSON array of gameid, filehash and
	 * packagename entries and delivers the result through initAppStateCallBack instead of
	 * returning it, adding progress, speed, file size and read size. An empty array sends no
	 * callback, and any parse error or other exception drops the whole request silently.
	 */
	protected void fetchAppStates(String appList) {
		try {
			JSONArray array = new JSONArray(appList);
			if (array.length() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					long gameId = item.getLong("gameid");
					String hash = item.getString("filehash");
					String pkg = item.getString("packagename");
					AppInfo appInfo = new AppInfo(20);
					appInfo.setHash(hash);
					appInfo.setPackageName(pkg);
					appInfo.setGameId(gameId);

					JSONObject json = new JSONObject();
					String progress = "";
					String speed = "";
					int versionCode = -1;

					int state = getAppInstallState(appInfo);

					// update download info.
					long downloadTime = 0;
					long firstInstallTime = 0;
					long filesize = 0;
					long readsize = 0;
					// Progress is reported for downloading (3) and paused (5) items; speed only
					// while downloading, with the text "KB/s" stripped from it.
					if (state == 3 || state == 5) {
						GameDownloadingInfo historyInfo = DownloadManager.getDownloadInfo(hash);
						int percent = DownloadChecker.getProgress(historyInfo);
						progress = String.valueOf(percent);
						if (state == 3) {
							speed = String.valueOf(DownloadChecker.getSpeed(hash)).replace("KB/s", "");
						}
					}

					// For any known state the version code comes from the download record (-1 if
					// it has none), and the download time is kept only for downloaded (1) and
					// installed (2) items.
					if (state != 0) {
						GameDownloadingInfo historyInfo = DownloadManager.getDownloadInfo(hash);
						if (historyInfo != null) {
							if(!(historyInfo.getVersionCode() ==null)){
							versionCode = Integer.parseInt(historyInfo.getVersionCode());
							}
							else {
							  versionCode = -1;
							}
							if (state == 1 || state == 2) {
								downloadTime = historyInfo.getDownloadTime();
							}
							filesize = historyInfo.getFileSize();
							readsize=historyInfo.getReadSize();
						}
					}

					// For an installed app the installed package's version code and first-install
					// time replace the download-record values.
					if (state == 2) {
						PackageInfo packageInfo = AppUtils.getPackageInfo(getActivity(), pkg);
						if (packageInfo != null) {
							firstInstallTime = packageInfo.firstInstallTime;
							versionCode = packageInfo.versionCode;
						}
					}

					json.put("gameid", gameId);
					json.put("state", state);
					json.put("filehash", hash);
					json.put("versionCode", versionCode);
					json.put("progress", progress);
					json.put("speed", speed);
					json.put("firstInstallTime", firstInstallTime);
					json.put("downloadTime", downloadTime);
					json.put("filesize", filesize);
					json.put("readsize", readsize);
					jsonArray.put(json);
				}
				callInitAppStateCallback(jsonArray.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		}
	}

	/**
	 * Synchronous variant returning the JSON array as a string; it omits progress, speed and
	 * sizes. Returns an empty string for an empty array or any parse failure.
	 */
	protected String getAppStates(String appList) {
		try {
			JSONArray array = new JSONArray(appList);
			if (array.length() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					long gameId = item.getLong("gameid");
					String hash = item.getString("filehash");
					String pkg = item.getString("packagename");
					AppInfo appInfo = new AppInfo(20);
					appInfo.setHash(hash);
					appInfo.setPackageName(pkg);
					appInfo.setGameId(gameId);

					JSONObject json = new JSONObject();
					int versionCode = -1;

					int state = getAppInstallState(appInfo);

					// update download info.
					long downloadTime = 0;
					long firstInstallTime = 0;

					if (state != 0) {
						GameDownloadingInfo historyInfo = DownloadManager.getDownloadInfo(hash);
						if (historyInfo != null) {
							if(!(historyInfo.getVersionCode() ==null)){
								versionCode = Integer.parseInt(historyInfo.getVersionCode());
								}
								else {
								  versionCode = -1;
								}
							if (state == 1 || state == 2) {
								downloadTime = historyInfo.getDownloadTime();
							}
						}
					}

					if (state == 2) {
						PackageInfo packageInfo = AppUtils.getPackageInfo(getActivity(), pkg);
						if (packageInfo != null) {
							firstInstallTime = packageInfo.firstInstallTime;
							versionCode = packageInfo.versionCode;
						}
					}
					json.put("gameid", gameId);
					json.put("filehash", hash);
					json.put("state", state);
					json.put("versionCode", versionCode);
					json.put("firstInstallTime", firstInstallTime);
					json.put("downloadTime", downloadTime);

					jsonArray.put(json);

				}

				String str = jsonArray.toString();
				LogUtil.debug("gamecenter", "_GetAppState. str=" + str);
				return str;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		}
		return "";
	}

	protected void openApp2(String pkg) {
		LogUtil.debug("gamecenter", "_OpenApp" + pkg);
		AppUtils.launchApp(pkg);
	}

	protected void openBrowser2(String url) {
		NetworkUtils.openBrowser(getActivity(), url);
	}

	/**
	 * Returns 1 if the downloaded file is gone (its record is deleted), 2 if the file cannot be
	 * read as a package (file and record deleted), and 0 once installation is handed to
	 * InstallManager.
	 */
	protected int installApp2(String hash) {
		LogUtil.debug("gamecenter", "_InstallApp" + hash);
		GameDownloadingInfo historyInfo = DownloadManager.getDownloadInfo(hash);
		AppInfo appInfo = DownloadChecker.toAppInfo(historyInfo);
		String path = DownloadChecker.getFilePath(appInfo);
		if (!GameFileUtils.exists(path)) {
			GameDbHelper.getInstance().deleteByHash(hash);
			return 1;
		}
		PackageInfo pkg = AppUtils.getArchivePackageInfo(getActivity(), path);
		if (pkg == null) {
			GameFileUtils.delete(path);
			GameDbHelper.getInstance().deleteByHash(hash);
			return 2;
		}
		InstallManager.getInstance().install(path);
		return 0;
	}

	/**
	 * Returns 0 if the JSON lacks a required field or fails to parse, otherwise 1, even when the
	 * network check fails; in that case downloadErrorCallBack is sent to the page instead of
	 * starting the download. iconUrl is optional.
	 */
	protected int startDownload2(String appInfo) {
		int returnFlag = 0;
		try {
			JSONObject object = new JSONObject(appInfo);
			String hash = object.getString("filehash");
			AppInfo info = new AppInfo(20);
			info.setGameId(object.getLong("gameid"));
			info.setName(object.getString("gamename"));
			info.setDownloadUrl(object.getString("downloadUrl"));
			info.setHash(hash);
			info.setFileSize(object.getLong("fileSize"));
			info.setPackageName(object.getString("packagename"));
			info.setVersionName(object.getString("versionName"));
			info.setVersionCode(object.getInt("versioncode"));
			info.setPositionId(object.getInt("positionid"));
			if(!object.isNull("iconUrl")){
				info.setIconUrl(object.getString("iconUrl")); 
			}
			if (checkNetworkAvailable()) {
				DownloadChecker.startDownload(info);
			} else {
				notifyDownloadError(hash);
			}
			returnFlag = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		}
		return returnFlag;
	}

	/**
	 * Only a downloading or waiting item is stopped; other states are ignored.
	 */
	protected void stopDownload2(String hash) {
		if (DownloadChecker.isDownloading(hash) || DownloadChecker.isWaiting(hash)) {
			DownloadChecker.stopDownload(hash);
		}
	}

	/**
	 * Completed downloads are left alone; only an unfinished item with a stored record is deleted.
	 */
	protected void deleteDownload2(String hash) {
		if (!DownloadChecker.isDownloaded(hash)) {
			GameDownloadingInfo historyInfo = DownloadManager.getDownloadInfo(hash);
			if (historyInfo != null) {
				DownloadChecker.deleteDownload(historyInfo, true);
			}
		}
	}

	/**
	 * Returns 1 on success and 0 if any step throws.
	 */
	protected int copyToClipboard(String str) {
		int result = 0;
		try {
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("GameCenter", str);
			clipboard.setPrimaryClip(clip);
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected String getSkinColor2() {
		String skinColor = SkinResources.getSkinColorString(getActivity());
		return skinColor;
	}

	/**
	 * Both goBack and closeGameCenter close the fragment through message 5.
	 */
	protected void goBack2() {
		uiHandler.sendEmptyMessage(5);
	}

	protected void openUrl2(String url) {
		Message msg = new Message();
		msg.what = 6;
		msg.obj = url;
		uiHandler.sendMessage(msg);
	}

	protected void closeGameCenter2() {
		uiHandler.sendEmptyMessage(5);
	}

	/**
	 * Matching is case-sensitive: "wifi" gives 1, "2G" to "4G" give 2 to 4, and anything else, or
	 * an empty value, gives 0.
	 */
	private int mapNetTypeToCode(String netType) {
		if (!TextUtils.isEmpty(netType)) {
			if ("wifi".equals(netType)) {
				return 1;
			} else if ("2G".equals(netType)) {
				return 2;
			} else if ("3G".equals(netType)) {
				return 3;
			} else if ("4G".equals(netType)) {
				return 4;
			}
		}
		return 0;
	}

	/**
	 * Checks are ordered so an active download wins: downloading 3, waiting 4, paused 5,
	 * installing 6, installed 2, downloaded file ready 1, otherwise 0. For example a game that is
	 * installed and also being downloaded again reports 3. A null AppInfo or hash gives 0.
	 */
	private int getAppInstallState(final AppInfo appInfo) {
		int state = 0;
		if (appInfo != null && appInfo.getHash() != null) {
			String hash = appInfo.getHash();
			String pkg = appInfo.getPackageName();
			boolean pkginstalled = AppUtils.isInstalled(getActivity(), pkg);
			boolean installable = DownloadChecker.isDownloaded(hash);
			boolean downloading = DownloadChecker.isDownloading(hash);
			boolean waiting = false;
			boolean downloadpaused = DownloadChecker.isPaused(hash);
			if (!downloading) { // 避免waiting 和 downloading同时为true
				waiting = DownloadChecker.isWaiting(hash);
			}
			if (downloading) {
				state = 3;
			} else if (waiting) {
				state = 4;
			} else if (downloadpaused) {
				state = 5;
			} else if (InstallManager.getInstance().isInstalling(pkg)) {
				state = 6;
			} else if (pkginstalled) {
				state = 2;
			} else if (installable) {
				state = 1;
			}
		}
		return state;
	}

	protected void shareContent(String param) {
		if (!TextUtils.isEmpty(param)) {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = param;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Maps the subscription manager state to a page status: 0 or 7 give 0; 1 gives 1 with subTime;
	 * 4 gives 1 with unSubTime; 6 gives 3 with tryLeftTime; any other state gives 0. Times not
	 * filled stay -1, and tryEnd and unTryTime are always -1.
	 */
	protected String buildSubscriptionInfo() {
		try {
			int kugouId = UserEnvironment.getUserId();
			int spId = getProviderId();

			int uniState = UnicomManager.getInstance().getState();
			long tryLeftTime = -1;
			long subTime = -1;
			long unSubTime = -1;
			int status = 0;
			if (uniState == 0 || uniState == 7) {
				status = 0;
			} else if (uniState == 1 || uniState == 4) {
				status = 1;
				if (uniState == 1) {
					subTime = UnicomManager.getInstance().getSubTime();
				} else {
					unSubTime = UnicomManager.getInstance().getUnSubTime();
				}
			} else if (uniState == 6) {
				tryLeftTime = UnicomManager.getInstance().getTryLeftTime();
				status = 3;
			}

			JSONObject json = new JSONObject();
			json.put("kugouid", kugouId);
			json.put("spid", spId);
			json.put("status", status);
			json.put("tryLeftTime", tryLeftTime);
			json.put("tryEnd", -1);
			json.put("unTryTime", -1);
			json.put("subTime", subTime);
			json.put("unSubTime", unSubTime);
			if (LogUtil.isDebugEnabled()) {
				LogUtil.debug("GcDebug-_GetSpSubInfo", json.toString());
			}
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The number is only opened in the dialer, not called, and only if the network check in
	 * startActivity passes.
	 */
	protected void callPhone2(String phone) {
		try {
			if (!TextUtils.isEmpty(phone)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				this.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when no user is logged in (user id 0).
	 */
	protected String buildUserInfoJson() {
		String userInfo = "";
		if (UserEnvironment.getUserId() != 0) {
			JSONObject json = new JSONObject();
			try {
				long app_id = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.CLIENT_APP_ID));
				json.put("userid", UserEnvironment.getUserId());
				json.put("username", UserEnvironment.getUserName());
				json.put("headurl", UserEnvironment.getHeadUrl());
				json.put("token", UserEnvironment.getToken());
				json.put("userType", 1);
				json.put("clientAppid", app_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			userInfo = json.toString();
		}
		return userInfo;
	}

	/**
	 * Does nothing when already logged in. Otherwise stores the page's callback name for the
	 * login-success broadcast, then asks the UI thread to start login, which message 7 skips if a
	 * login happened meanwhile.
	 */
	protected void invokeLogin2(String callback) {
		int isLogin = UserEnvironment.getUserId();
		if (isLogin == 0) {
			loginSource = callback;

			Message msg = new Message();
			msg.what = 7;
			uiHandler.sendMessage(msg);
		}

	}

	protected void shareMulti2(String param) {
		if (!TextUtils.isEmpty(param)) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = param;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Opens the category page for the given id and title, then closes this web page.
	 */
	protected void openMoreGame2(int cid, String title) {
		ClassInfo info = new ClassInfo();
		info.setId((long) cid);
		info.setName(title);
		info.setType(1);
		ClickStatHelper.openClassPage(info, 1);
		finish();
	}

	/**
	 * When not logged in, records the time so the login-success broadcast can tell this login
	 * apart and open recharge afterwards.
	 */
	protected void invokeWallet2() {
		if(UserEnvironment.isLogin()){
			openRecharge();
		}else {
			loginWalletTime = System.currentTimeMillis();
			GameAccountUtils.startWalletLogin(getActivity(), loginWalletTime);
		}
		
	}
	
	private void openRecharge() {
		startActivity(RechargeActivity.createIntent(getActivity()));
	}

	/**
	 * Mode 1 forces sensor landscape, 2 follows the sensor, and any other value, including 0,
	 * locks portrait.
	 */
	protected void setScreenMode2(int mode) {
		int screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (mode == 1) {
			screenMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		} else if (mode == 2) {
			screenMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		getActivity().setRequestedOrientation(screenMode);
	}

	/**
	 * Posts message 10 so the bar change runs on the UI thread; called from the bridge and from
	 * showContent.
	 */
	protected void updateNavVisibility(int isNav){
		 Message msg = new Message();
	     msg.what = 10;
	     msg.arg1 = isNav;
	     uiHandler.sendMessage(msg);
	}
	
	protected void jumpToNativePage2(String param){
		ClickStatHelper.jumpToNativePage(getActivity(), param, 20);
	}

	/**
	 * The JSON array is placed inside single quotes in a javascript: URL and run by message 4.
	 */
	protected void callInitAppStateCallback(String appList) {
		LogUtil.debug("gamecenter", "initAppStateCallBack. jsonAppList=" + appList);
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "javascript:initAppStateCallBack('" + appList + "')";
		uiHandler.sendMessage(msg);
	}

	/**
	 * Each notify method builds a javascript: call with the given text inside single quotes and
	 * hands it to message 4 for loading on the UI thread.
	 */
	protected void notifyInstallApp(String pkg) {
		LogUtil.debug("gamecenter", "installAppCallBack");
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "javascript:installAppCallBack('" + pkg + "')";
		uiHandler.sendMessage(msg);
	}

	protected void notifyUninstallApp(String pkg) {
		LogUtil.debug("gamecenter", "uninstallAppCallBack");
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "javascript:uninstallAppCallBack('" + pkg + "')";
		uiHandler.sendMessage(msg);
	}

	/**
	 * Builds progressChangeCallBack data for one download. getSpeed is divided by 1024 and
	 * truncated, and the remaining time divides the bytes left by that truncated value times 1024:
	 * with a 10485760-byte file, 5242880 read and a speed of 262144, speed is 256 and leftTime 20.
	 * A speed under 1024 truncates to 0 and gives -1. A finished download reports progress 100 and
	 * state 7 regardless.
	 */
	protected void notifyProgressChanged(GameDownloadingInfo info) {
		if (info != null) {
			String pkg = info.getHash();
			AppInfo appInfo = new AppInfo(20);
			appInfo.setHash(pkg);
			appInfo.setPackageName(info.getPackageName());
			long readSize = info.getDownloadedSize();
			long fileSize = info.getFileSize();
			long leftSize = fileSize - readSize;
			int speed = (int) (info.getSpeed() / 1024L);
			long leftTime = 0;
			if (speed == 0) {
				leftTime = -1;
			} else {
				leftTime = (long) ((double) leftSize / (speed * 1024));
			}

			int progress = DownloadChecker.getProgress(info);

			int packageState = getAppInstallState(appInfo);

			if (DownloadChecker.isDownloaded(pkg)) {
				progress = 100;
				packageState = 7;
				leftTime = 0;
			}

			try {
				JSONObject json = new JSONObject();
				json.put("filehash", pkg);
				json.put("filesize", fileSize);
				json.put("readsize", readSize);
				json.put("lefttime", AppUtils.formatLeftTime(leftTime));
				json.put("progress", String.valueOf(progress));
				json.put("speed", String.valueOf(speed));
				json.put("state", packageState);

				String Jsonstr = json.toString();

				LogUtil.debug("gamecenter", "progressChangeCallBack. jsonStr=" + Jsonstr);

				Message msg = new Message();
				msg.what = 4;
				msg.obj = "javascript:progressChangeCallBack('" + Jsonstr + "')";
				uiHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected void notifyDeleteDownload(String pkg) {
		LogUtil.debug("gamecenter", "deleteDownloadCallBack. hash=" + pkg);
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "javascript:deleteDownloadCallBack('" + pkg + "')";
		uiHandler.sendMessage(msg);
	}

	protected void notifyDownloadError(String pkg) {
		LogUtil.debug("gamecenter", "downloadErrorCallBack");
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "javascript:downloadErrorCallBack('" + pkg + "')";
		uiHandler.sendMessage(msg);
	}

	/**
	 * Both arguments are escaped before being placed inside single quotes, so quotes or line
	 * breaks in the callback name or the user info JSON do not end the string early.
	 */
	protected void invokeLoginCallBack2(String source, String userinfo) {
		LogUtil.debug("gamecenter", "invokeLoginCallBack");
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "javascript:invokeLoginCallBack('" + escapeJs(source) + "','" + escapeJs(userinfo) + "')";
		uiHandler.sendMessage(msg);
	}

	// escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; for example it's becomes it\'s. A null value stays null and is
		// concatenated as the text null.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Download task progress goes to the same page callback as state changes.
	 */
	@Override
	public void onProgressChanged(GameDownloadingInfo info) {
		if (info != null) {
			// create callback pkg string.
			notifyProgressChanged(info);
		}
	}

	class GameWebChromeClient extends JsBridgeChromeClient {

		public GameWebChromeClient(String name, Class cls) {
			super(name, cls);
		}

		public GameWebChromeClient(String name, Class cls, Object object) {
			super(name, cls, object);
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the requested space each time the app cache fills; a 5 MB request
			// raises the quota to 10 MB.
			quotaUpdater.updateQuota(2L * spaceNeeded);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// 弹出带一个关闭按钮的AlertDialog
			CommonDialog alretDialog = new CommonDialog(getActivity());
			alretDialog.setTitle("提示");
			alretDialog.setMessage(message);
			alretDialog.setButtonMode(1);
			alretDialog.setPositiveHint("关闭");
			alretDialog.show();
			// The result is cancelled as soon as the dialog is shown, so page script continues
			// without waiting for the close button.
			result.cancel();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			LogUtil.debug("gamecenter", "newProgress:" + newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			LogUtil.debug("gamecenter", "Title:" + title);
			// Empty titles are ignored, so the argument title or the loading text stays.
			if(!TextUtils.isEmpty(title)){
				getTitleDelegate().setTitle(title);
			}
		}
	}

	/**
	 * Handles in-page navigation and turns the end of each load into the error or show messages.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.debug("gamecenter", "shouldOverrideUrlLoading url is " + url);
			// Links to another site open in the external browser; same-site links load here after
			// the same interface removal done for every load.
			if (!isSameSiteUrl(url)) {
				openBrowser2(url);
				return true;
			}
			JsBridgeChromeClient.removeJavascriptInterface(webView);
			view.loadUrl(url);
			return true;
		}

		/**
		 * True for bundled asset pages, or for http and https URLs whose host equals the host of
		 * mUrl, ignoring case. When mUrl is the default asset page its host is null, so every web
		 * link goes to the browser.
		 */
		private boolean isSameSiteUrl(String url) {
			if (TextUtils.isEmpty(url)) {
				return false;
			}
			if (url.startsWith("file:///android_asset/")) {
				return true;
			}
			Uri target = Uri.parse(url);
			String scheme = target.getScheme();
			String host = target.getHost();
			String baseHost = Uri.parse(mUrl).getHost();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& host != null && host.equalsIgnoreCase(baseHost);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The flag stays set until the retry button clears it, so onPageFinished reports an
			// error and any pending show message is ignored.
			loadFailed = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil.debug("gamecenter", "Loaded Url is " + view.getUrl());
			
			// A failed or empty load shows the error state. Otherwise message 3 runs onPageReady
			// and content is shown after 400 ms unless the page's own showPage call got there
			// first; both branches end the APM timer started in loadUrlInWebView.
			if (loadFailed || TextUtils.isEmpty(url)) {
				uiHandler.sendEmptyMessage(2);
				if(TextUtils.equals(loginFlag, "1")){
					ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_LOGIN_WEB_LOAD, false);
					ApmManager.getInstance().end(ApmDataEnum.GAME_LOGIN_WEB_LOAD, -2L);
				}else{
					ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_WEB_LOAD, false);
					ApmManager.getInstance().end(ApmDataEnum.GAME_WEB_LOAD, -2L);
				}
			}else {
				if(TextUtils.equals(loginFlag, "1")){
					ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_LOGIN_WEB_LOAD, true);
					ApmManager.getInstance().end(ApmDataEnum.GAME_LOGIN_WEB_LOAD, -2L);
				}else{
					ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_WEB_LOAD, true);
					ApmManager.getInstance().end(ApmDataEnum.GAME_WEB_LOAD, -2L);
				}
				uiHandler.sendEmptyMessage(3);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = 2;
				uiHandler.sendMessageDelayed(msg, 400L);
			}

		}

	}

	@Override
	public void onStateChanged(GameDownloadingInfo info, int state, int reason) {
		// State -1 is treated as deletion; FAILED notifies an error, and waiting, downloading,
		// paused and completed states send progress; other states are ignored.
		if (info != null) {
			if (state == DownloadState.FAILED) {
				notifyDownloadError(info.getHash());
			} else if (state == -1) {
				notifyDeleteDownload(info.getHash());
			} else if (state == DownloadState.WAITING || state == DownloadState.DOWNLOADING || state == DownloadState.PAUSED || state == DownloadState.COMPLETED) {
				notifyProgressChanged(info);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Child views are removed and loading stopped before destroy, and webView is nulled so
		// later bridge or handler calls skip it. Queued messages are cleared before the receiver
		// is unregistered and the orientation restored.
		super.onDestroy();
		destroyed = true;
		if (webView != null) {
			webView.removeAllViews();
			webViewLayout.removeAllViews();
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		gameWebHelper.unregister();
		uiHandler.removeCallbacksAndMessages(null);
		BroadcastHelper.unregisterReceiver(installReceiver);
		restoreOrientation();
	}

	/**
	 * Requested orientation of the host activity when the views were created; restored on finish,
	 * back key and destroy.
	 */
	private int originalOrientation;

	@Override
	public void finish() {
		super.finish();
		restoreOrientation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			restoreOrientation();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Also releases the game session, so it runs whenever the page is left; it can run more than
	 * once, such as finish followed by onDestroy.
	 */
	private void restoreOrientation() {
		getActivity().setRequestedOrientation(originalOrientation);
		releaseSession();
	}

	private void releaseSession() {
		if (gameSession != null) {
			gameSession.release();
		}
	}

	@Override
	protected void onPageDurationStatics(PageDurationStaticsParams params) {
	}
	
	/**
	 * Returns "stat_appid=" plus the parameter value, or null when the URL had no parameters.
	 */
	public String getAppIdParam() {
		String result = null;
		if (urlParams != null) {
			result = STAT_APP_ID_KEY + "=" + urlParams.get(STAT_APP_ID_KEY);
		}
		return result;
	}
	
	public boolean canSlide(){ 
		return canSwipe; 
	}
	
	/**
	 * Uses position id 0.
	 */
	public static Bundle createArguments(String url,String title, boolean swipe_enable) {
		return createArguments(url, title, swipe_enable, 0);
	}
	
	/**
	 * Uses a new instance and page-from id "0".
	 */
	public static Bundle createArguments(String url,String title, boolean swipe_enable, int positionId) {
		return createArguments(url, title, swipe_enable, true, positionId, "0");
	}
	
	/**
	 * Keys must match those read in parseArguments; flag_new_instance is not read by this class.
	 */
	public static Bundle createArguments(String url,String title, boolean swipe_enable, boolean newInstance, int positionId, String pageFromId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag_new_instance", newInstance);
		bundle.putString("web_url", url);
		bundle.putString("web_title", title);
		bundle.putString("extra_page_from_id", pageFromId);
		bundle.putBoolean("web_swipeenable", swipe_enable);
		bundle.putInt("web_positionId", positionId);
		return bundle;

	}
}
