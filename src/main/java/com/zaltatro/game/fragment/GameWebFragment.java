/*
 * Hosts a game-center web page in a WebView and exposes a JavaScript bridge named "android".
 * Through the bridge the page reads device, network, user and download state, and asks the app to
 * download, install, launch, share or navigate. Arguments are parsed in onCreate, and the WebView
 * is configured and loaded once the view exists. Each resume reapplies the orientation, statistics
 * and the game-play flow. Work that touches views or the WebView goes through messageHandler as
 * numbered messages, and results return to the page as javascript: URLs that name callback
 * functions. Download callbacks and the install, remove and login broadcasts feed into those same
 * page callbacks.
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

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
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
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.web.bridge.JsBridgeChromeClient;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.db.download.DownloadDao;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.request.GameStatusApi;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.FloatToolBar;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ShortcutUtils;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadHelper;
import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadListener2, and the DownloadHelper created in initViews is constructed with
 * this fragment. The lint suppression covers the setJavaScriptEnabled call in initWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class GameWebFragment extends BaseWorkerFragment implements DownloadListener2 {

    /**
     * Query-parameter names looked up in statParams; pageTypeKey and statAppIdKey fill pageType
     * and appId in parseArguments, and getStatAppIdParam rebuilds a name=value pair from
     * statAppIdKey.
     */
    public static String statPositionIdKey = "stat_positionid";
    public static String statAppIdKey = "stat_appid";
    public static String pageTypeKey = "kg_page_type";

    /**
     * Filled by initViews once the layout exists; webView is set to null in onDestroy, and
     * loadPage and the handler check it for null before use.
     */
    private WebView webView;
    private TipsLayout tipsLayout;
    private LinearLayout webViewLayout;
    private View titleBarView;
    private View statusBarView;

    /**
     * Created and registered in initViews and unregistered in onDestroy.
     */
    private DownloadHelper downloadHelper;

    /**
     * Only created for pageType "1" on devices where shortcuts are supported; released by
     * releaseHelper whenever the orientation is restored.
     */
    private FloatToolBar mainHelper;

    /**
     * Set at the start of onDestroy so the handler drops view-related messages that are still
     * queued or arrive later.
     */
    private boolean destroyed;

    /**
     * Nav flag parsed from the URL by GameUtils.getIsNav. Besides feeding buildPlayUrl, it is
     * passed to setIsNav2 when the page is shown, so a value of 0 hides the title bar. It stays 1
     * when there are no arguments or no parsed params.
     */
    private int channelId = 1;
    /**
     * screenOrientation uses the mapping in setScreenMode2: 1 is sensor landscape, 2 is full
     * sensor, and anything else is portrait. originalOrientation is the activity's request
     * captured in initViews and put back by restoreOrientation.
     */
    private int screenOrientation;
    private int originalOrientation;
    /**
     * pageShown keeps the page from being shown twice when the page's showPage call and
     * onPageFinished both schedule MSG_SHOW_PAGE2. loadError is set by onReceivedError and blocks
     * the show; only the refresh button clears it.
     */
    private boolean pageShown;
    private boolean loadError = false;

    /**
     * May be null, and then pageType, appId, channelId and screenOrientation keep their defaults.
     */
    private HashMap<String, String> statParams;
    private String appId;
    /**
     * Swipe-back permission. It comes from the arguments and is forced false for pageType "1" on
     * shortcut-capable devices. It is applied to the delegate on each resume and reported by
     * canSlide.
     */
    private boolean canSwipe=true;
    /**
     * Bundled asset page loaded when the arguments carry an empty URL.
     */
    private final String defaultUrl = "file:///android_asset/android_conn/index.html";

    /**
     * The URL as passed in; resolvedUrl is this URL with GameUtils' common parameters appended,
     * and it is what loadPage and the refresh button load.
     */
    private String webUrl="";

    private String resolvedUrl="";

    /**
     * Value of kg_page_type. "1" selects the game-play flow in initWebFlow and the
     * GAME_PLAY_PAGE_LOAD performance record instead of GAME_WEB_PAGE_LOAD.
     */
    private String pageType;

    private String pageTitle;
    private String pageFromId;
    private int positionId;
    /**
     * loginSource is stored by invokeLogin2 and echoed to the page through invokeLoginCallBack
     * after a login broadcast. walletClickTime marks a login started from the wallet, so the
     * broadcast opens recharge instead.
     */
    private String loginSource;
    private long walletClickTime;

    /**
     * Handles the message posted by initWebFlow through postEmptyMessage. The status query is
     * wrapped so that any exception only prints a stack trace.
     */
    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        switch (msg.what) {
            case MSG_WORKER_INIT_STATUS:
                try {
                    GameStatusApi task = new GameStatusApi();
                    task.queryGameStatus(appId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Arguments are parsed before any view exists because initViews needs pageTitle and
     * resolvedUrl.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.game_activity_game_web, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initViews creates tipsLayout and starts the first load before
        // registerListeners attaches the refresh listener and the broadcast receiver.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        registerListeners();
    }

    @Override
    public void onInitSoftInputMode() {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so page inputs
        // stay above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void logResume() {
        // Runs on every resume. Page-view statistics first try the H5 variant built from the URL
        // parameters, and fall back to the generic page-view code 20 when that call returns false.
        super.logResume();
        if (!GcStatisManager.sendPVH5statics(statParams, positionId, pageFromId)) {
             GcStatisManager.sendPVstatics(20);
        }
        // Orientation and the game flow are reapplied on each resume. initWebFlow runs before
        // setSlideEnabled so that a canSwipe it clears takes effect at once.
        setScreenMode2(screenOrientation);
        initWebFlow();
        getDelegate().setSlideEnabled(canSwipe);
    }

    /**
     * Only pageType "1" does anything. The floating toolbar is fetched with mode 2, bound to appId
     * and a play URL built from channelId and screenOrientation, and then reset. Logged-in users
     * also trigger the game status query, once per resume.
     */
    private void initWebFlow(){
        if (TextUtils.equals(pageType, "1")) {
            if (ShortcutUtils.isShortcutSupported()) {
                canSwipe = false;
                mainHelper = FloatToolBar.getInstance(getActivity(), 2);
                mainHelper.setGame(appId,GameUtils.buildPlayUrl(appId, channelId, screenOrientation),1);
                mainHelper.reset();
            }
            if (UserEnvironment.isLogin())
                postEmptyMessage(MSG_WORKER_INIT_STATUS);
        }
    }

    private void initViews() {
        // Captured before setScreenMode2 first runs in logResume, so restoreOrientation can return
        // the activity to whatever it requested before this page.
        originalOrientation = getActivity().getRequestedOrientation();
        // Title bar setup runs first because it calls initDelegate before getDelegate2 is used,
        // and it needs pageTitle.
        setupTitleBar();
        this.webView = (WebView) this.findChildView(R.id.gm_web_view);
        this.statusBarView = this.findChildView(R.id.gm_statusbar_view);
        this.tipsLayout = (TipsLayout) this.findChildView(R.id.custom_tipslayout);
        this.webViewLayout = (LinearLayout) this.findChildView(R.id.gm_web_view_layout);
        this.titleBarView = this.findChildView(R.id.common_title_bar);
        // Registered here so progress callbacks start with the first page; onDestroy unregisters
        // it.
        this.downloadHelper = new DownloadHelper(this);
        this.downloadHelper.register();
        // The WebView must be configured with bridge, clients and cache mode before the first
        // loadUrl. The loading tips are queued on the handler just before the load starts.
        initWebView();
        this.messageHandler.sendEmptyMessage(MSG_LOAD_LOADING);
        loadPage(this.resolvedUrl);
    }

    private void registerListeners() {
        // Retry only goes ahead when onSwipeLeft reports a network and online mode. It clears
        // loadError so the next onPageFinished can show the page, and forces LOAD_DEFAULT to drop
        // any cache-only or cache-first mode that initWebView chose while offline.
        this.tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onSwipeLeft()) {
                    loadError = false;
                    messageHandler.sendEmptyMessage(MSG_LOAD_LOADING);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    loadPage(resolvedUrl);
                }
            }
        });

        // Install, remove, replace and login-success broadcasts are routed to installReceiver; the
        // matching unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.game.action_install_state_changed");
        intentFilter.addAction("com.zaltatro.game.action_app_install");
        intentFilter.addAction("com.zaltatro.game.action_app_remove");
        intentFilter.addAction("com.zaltatro.game.action_app_replace");
        intentFilter.addAction("com.zaltatro.android.user_login_success");
        BroadcastHelper.registerReceiver(this.installReceiver, intentFilter);
    }

    private void setupTitleBar() {
        initDelegate();
        getDelegate2().enableBack();
        getDelegate2().setBackIconRes(R.drawable.ic_common_title_bar_back);
        // Uses a loading placeholder title until onReceivedTitle supplies the page's own title.
        getDelegate2().setTitle(TextUtils.isEmpty(pageTitle) ? "加载中" : pageTitle);
    }

    /**
     * Acts as a connectivity gate for refresh, startActivity and startDownload2. It returns true
     * only when a network is available and the user is in online mode. Otherwise it shows a
     * no-network toast or the offline dialog and returns false.
     */
    protected boolean onSwipeLeft() {
        boolean flag = false;
        if (!NetworkUtils.isNetworkAvailable(this.getActivity())) {
            this.showToastById(R.string.no_network);
        } else if (!UserEnvironment.isOnlineMode()) {
            NetworkUtils.showOfflineDialog(this.getActivity());
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Loading and error states keep the title bar visible and hide the web layout with INVISIBLE,
     * so it keeps its size. Resetting pageShown lets a later MSG_SHOW_PAGE2 show the page again.
     */
    protected void showLoadingTips() {
        tipsLayout.setState(1);
        titleBarView.setVisibility(View.VISIBLE);
        webViewLayout.setVisibility(View.INVISIBLE);
        this.pageShown = false;
    }

    protected void showErrorTips() {
        this.tipsLayout.setState(2);
        titleBarView.setVisibility(View.VISIBLE);
        webViewLayout.setVisibility(View.INVISIBLE);
        this.pageShown = false;
    }

    /**
     * Hook run when MSG_NOTIFY_PAGE_LOADED arrives after a successful load; empty here.
     */
    protected void onPageLoaded() {
    }

    /**
     * Hides the tips, applies channelId as the nav flag through MSG_SET_NAV, and reveals the page.
     * On pre-KitKat devices, where initWebView deferred images, it also turns image loading on.
     */
    protected void showPage2(boolean isJsCall) {
        tipsLayout.hide();
        setIsNav2(channelId);
        webViewLayout.setVisibility(View.VISIBLE);
        this.pageShown = true;
        if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    /**
     * Called from the bridge's showPage. arg1 = 1 marks a request from the page. The 400 ms delay
     * and the handler's pageShown check make this and onPageFinished's own delayed show produce
     * one reveal.
     */
    protected void scheduleShowPage() {
        if (!loadError) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_PAGE2;
            msg.arg1 = 1;
            this.messageHandler.sendMessageDelayed(msg, 400L);
        }
    }

    /**
     * Without arguments every field keeps its default and resolvedUrl stays empty, so loadPage
     * does nothing. An empty URL falls back to defaultUrl. The appended URL is then parsed for
     * page type, app id, nav flag and screen mode; for example, a URL carrying kg_page_type=1 and
     * stat_appid=123 yields pageType "1" and appId "123".
     */
    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.webUrl = args.getString(ARG_WEB_URL);
            pageTitle = args.getString(ARG_PAGE_TITLE);
            pageFromId = args.getString(ARG_PAGE_FROM_ID);
            canSwipe = args.getBoolean(ARG_SWIPE_ENABLE, true);
            positionId = args.getInt(ARG_POSITION_ID, 0);
            if (TextUtils.isEmpty(webUrl))
                webUrl = defaultUrl;
            resolvedUrl = GameUtils.appendCommonParams(this.webUrl);
            statParams = GameUtils.parseUrlParams(resolvedUrl);
            if (statParams != null) {
                pageType = statParams.get(pageTypeKey);
                appId = statParams.get(statAppIdKey);
                channelId = GameUtils.getIsNav(statParams);
                screenOrientation = GameUtils.getScreenMode(statParams);
            }
            LogUtil.debug("gamecenter", "mUrl is " + resolvedUrl);
        }
    }

    /**
     * Ignores empty URLs and a destroyed WebView. Each load first calls
     * JsBridgeChromeClient.removeJavascriptInterface, then starts a page-load performance record
     * keyed -2, which onPageFinished ends as a success or a failure.
     */
    protected void loadPage(String mUrl) {
        if (!TextUtils.isEmpty(mUrl) && webView != null) {
            JsBridgeChromeClient.removeJavascriptInterface(webView);
            webView.loadUrl(mUrl);
            if (TextUtils.equals(pageType, "1"))
                ApmManager.getInstance().startRecord(ApmDataEnum.GAME_PLAY_PAGE_LOAD, -2L);
            else
                ApmManager.getInstance().startRecord(ApmDataEnum.GAME_WEB_PAGE_LOAD, -2L);
        }
    }


    private void initWebView() {
        // Color 0 is fully transparent, so the WebView paints no background of its own behind the
        // page.
        webView.setBackgroundColor(0);
        // The direct "android" interface is only added when Is_Injected_Open is false. In both
        // cases the chrome client receives the same interface class and a fresh instance.
        if (!JsBridgeChromeClient.Is_Injected_Open) {
            webView.addJavascriptInterface(new JavaWebExternal(), "android");
        }
        webView.setWebChromeClient(new GameWebChromeClient("android", GameWebFragment.JavaWebExternal.class, new JavaWebExternal()));
        webView.setWebViewClient(new MyWebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        // The vertical scrollbar is only hidden on API 10 and below.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setVerticalScrollBarEnabled(false);
        }
        // From Lollipop on, third-party cookies have to be enabled for each WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);                      //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        // Appends a fixed client tag ending in 420 to the default user agent, matching
        // gcClientVersion in getDeviceInfoJson.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " KGMobileGame/420");
        // This path is replaced by the app-private "cache" directory below, unless that block
        // throws first.
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        try {
            webSettings.setAppCacheEnabled(true);
            String appCachePath = getActivity().getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Database storage has its own try block, so a failure here leaves the app cache
            // settings in place.
            webSettings.setDatabaseEnabled(true);
            String databasePath = getActivity().getDir("database", Context.MODE_PRIVATE).getAbsolutePath();
            webSettings.setDatabasePath(databasePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Before KitKat, images start disabled and are enabled by showPage2 once the page is
        // revealed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setDomStorageEnabled(true);
        // Cache policy at setup: with no network, read the cache first and then the network; with
        // a network but offline mode, read the cache only; otherwise use the default. The refresh
        // button later forces the default.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            if (!UserEnvironment.isOnlineMode()) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        }
        LogUtil.debug("gamecenter", "mode:" + webView.getSettings().getCacheMode());
    }

    /**
     * Maps the operator code from NetworkUtils to a provider number. "46000", "46002" and "46007"
     * give 1, "46001" gives 2, "46003" gives 3, and any other code gives 4. The comparison ignores
     * case.
     */
    protected int getProviderSpid() {
        int mobileprovider = 4;
        String operator = NetworkUtils.getOperator(KGCommonApplication.getContext());
        if (operator.equalsIgnoreCase("46000") ||
                operator.equalsIgnoreCase("46002") ||
                operator.equalsIgnoreCase("46007")) {
            mobileprovider = 1;
        } else if (operator.equalsIgnoreCase("46001")) {
            mobileprovider = 2;
        } else if (operator.equalsIgnoreCase("46003")) {
            mobileprovider = 3;
        }
        return mobileprovider;
    }

    /**
     * Every activity launched through this fragment, including the dial intent from callPhone2 and
     * recharge, is dropped when onSwipeLeft fails, after it shows its toast or dialog.
     */
    @Override
    public void startActivity(Intent intent) {
        if (onSwipeLeft()) {
            super.startActivity(intent);
        }
    }

    /**
     * Builds the device description returned to the page. The fixed fields are from 2, platform 1,
     * clienttype 2 and gcClientVersion "420", and spid comes from getProviderSpid. Returns an
     * empty string if a JSON put fails.
     */
    protected String getDeviceInfoJson() {
        String jsonStr = "";
        try {
            SoftInfo info = NetworkUtils.getSoftInfo(getActivity());
            String imei = GameUtils.getDeviceImei(getActivity());
            String mid = StringUtils.toMid(info.getDeviceId());
            String uuid = CommonSettings.getInstance().getUuid();
            int from = 2;
            String model = info.getModel();
            String systemVer = String.valueOf(info.getSdkVersion());
            String resolution = NetworkUtils.formatResolution(info.getScreenSize());
            JSONObject json = new JSONObject();
            int spid = getProviderSpid();
            json.put("imei", imei);
            json.put("mid", mid);
            json.put("uuid", uuid);
            json.put("clientVer", info.getVersionCode());
            json.put("from", from);
            json.put("model", model);
            json.put("systemVer", systemVer);
            json.put("resolution", resolution);
            json.put("spid", spid);
            json.put("gcClientVersion", String.valueOf(420));
            json.put("platform", 1);
            json.put("clienttype", 2);
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Reduces SoftInfo's network type name to the page's numeric code through the private
     * overload.
     */
    protected int getNetTypeCode() {
        SoftInfo info = NetworkUtils.getSoftInfo(getActivity());
        return getNetTypeCode(info.getNetType());
    }


    /**
     * Input is a JSON array of objects with gameid, filehash and packagename. Each entry gets its
     * state from getAppStatus. Downloading (3) and paused (5) entries add progress, and
     * downloading adds speed with its KB/s suffix stripped. The array goes back through
     * initAppStateCallBack. An empty array sends nothing, and a malformed entry aborts the whole
     * call with no callback.
     */
    protected void initAppState2(String jsonAppList) {
        try {
            JSONArray jArray = new JSONArray(jsonAppList);
            if (jArray.length() > 0) {
                JSONArray newJArray = new JSONArray();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    long gameid = json.getLong("gameid");
                    String key = json.getString("filehash");
                    String packageNmae = json.getString("packagename");
                    AppInfo appInfo = new AppInfo(20);
                    appInfo.setFileHash(key);
                    appInfo.setPackageName(packageNmae);
                    appInfo.setAppId(gameid);
                    JSONObject newJson = new JSONObject();
                    String progress = "";
                    String speed = "";
                    int versionCode = -1;
                    int state = getAppStatus(appInfo);
                    long downTime = 0;
                    long firstInstallTime = 0;
                    long filesize = 0;
                    long readsize = 0;
                    if (state == 3 || state == 5) {
                        progress = String.valueOf(DownloadInfoConverter.getProgress(DownloadCache.get(key)));
                        if (state == 3) {
                            speed = String.valueOf(DownloadInfoConverter.getSpeedText(key)).replace("KB/s", "");
                        }
                    }
                    // For any non-zero state, the cached download supplies versionCode (parsed
                    // from text, -1 when absent) and the sizes. For downloaded (1) or installed
                    // (2) states it also supplies the download time.
                    if (state != 0) {
                        GameDownloadingInfo file = DownloadCache.get(key);
                        if (file != null) {
                            versionCode = file.getVersionCodeText() != null ? Integer.parseInt(file.getVersionCodeText()) : -1;
                            if (state == 1 || state == 2)
                                downTime = file.getDownloadTime();
                            filesize = file.getFileSize();
                            readsize = file.getReadSize();
                        }
                    }
                    // Installed apps take the version and first-install time from the package
                    // manager, overriding the cached version.
                    if (state == 2) {
                        PackageInfo pInfo = GameUtils.getInstalledPackageInfo(getActivity(), packageNmae);
                        if (pInfo != null) {
                            firstInstallTime = pInfo.firstInstallTime;
                            versionCode = pInfo.versionCode;
                        }
                    }
                    newJson.put("gameid", gameid);
                    newJson.put("state", state);
                    newJson.put("filehash", key);
                    newJson.put("versionCode", versionCode);
                    newJson.put("progress", progress);
                    newJson.put("speed", speed);
                    newJson.put("firstInstallTime", firstInstallTime);
                    newJson.put("downloadTime", downTime);
                    newJson.put("filesize", filesize);
                    newJson.put("readsize", readsize);
                    newJArray.put(newJson);
                }
                notifyInitAppState(newJArray.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Synchronous counterpart of initAppState2. It returns state, version and times but no
     * progress, speed or sizes, and returns "" for an empty array or any parse failure.
     */
    protected String getAppStateJson(String jsonAppList) {
        try {
            JSONArray jArray = new JSONArray(jsonAppList);
            if (jArray.length() > 0) {
                JSONArray newJArray = new JSONArray();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json =   jArray.getJSONObject(i);
                    long gameid = json.getLong("gameid");
                    String key = json.getString("filehash");
                    String packageNmae = json.getString("packagename");
                    AppInfo appInfo = new AppInfo(20);
                    appInfo.setFileHash(key);
                    appInfo.setPackageName(packageNmae);
                    appInfo.setAppId(gameid);
                    JSONObject newJson = new JSONObject();
                    int versionCode = -1;
                    int state = getAppStatus(appInfo);
                    long downTime = 0;
                    long firstInstallTime = 0;
                    if (state != 0) {
                        GameDownloadingInfo file = DownloadCache.get(key);
                        if (file != null) {
                            versionCode = file.getVersionCodeText() != null ? Integer.parseInt(file.getVersionCodeText()) : -1;
                            if (state == 1 || state == 2)
                                downTime = file.getDownloadTime();
                        }
                    }
                    if (state == 2) {
                        PackageInfo pInfo = GameUtils.getInstalledPackageInfo(getActivity(), packageNmae);
                        if (pInfo != null) {
                            firstInstallTime = pInfo.firstInstallTime;
                            versionCode = pInfo.versionCode;
                        }
                    }
                    newJson.put("gameid", gameid);
                    newJson.put("filehash", key);
                    newJson.put("state", state);
                    newJson.put("versionCode", versionCode);
                    newJson.put("firstInstallTime", firstInstallTime);
                    newJson.put("downloadTime", downTime);
                    newJArray.put(newJson);
                }
                String str = newJArray.toString();
                LogUtil.debug("gamecenter", "_GetAppState. str=" + str);
                return str;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Launching is left to GameUtils.launchApp, and nothing is reported back to the page.
     */
    protected void openApp2(String packageName) {
        LogUtil.debug("gamecenter", "_OpenApp" + packageName);
        GameUtils.launchApp(packageName);
    }

    protected void openBrowser2(String url) {
        NetworkUtils.openBrowser(getActivity(), url);
    }

    /**
     * Return codes: 0 when the install was handed to ApkInstallHelper, 1 when the cached file path
     * no longer exists, and 2 when the file exists but yields no package info. Codes 1 and 2 mark
     * the download deleted in DownloadDao, and code 2 also removes the file.
     */
    protected int installApp2(String hash) {
        LogUtil.debug("gamecenter", "_InstallApp" + hash);
        int result = 0;
        AppInfo app = DownloadInfoConverter.toAppInfo(DownloadCache.get(hash));
        String filePath = DownloadInfoConverter.getFilePath(app);
        if (!FileUtils.isExistingFile(filePath)) {
            result = 1;
            DownloadDao.getInstance().markDeletedByKey(hash);
        } else if (GameUtils.getApkPackageInfo(getActivity(), filePath) == null) {
            FileUtils.deleteRecursive(filePath);
            result = 2;
            DownloadDao.getInstance().markDeletedByKey(hash);
        } else {
            ApkInstallHelper.getInstance().install(filePath);
        }
        return result;
    }

    /**
     * Returns 1 once every required field has parsed, whether the download started or the offline
     * path sent downloadErrorCallBack. Returns 0 when a field is missing or has the wrong type.
     * iconUrl is the only optional key.
     */
    protected int startDownload2(String jsonAppInfo) {
        int result = 0;
        try {
            JSONObject json = new JSONObject(jsonAppInfo);
            String key = json.getString("filehash");
            AppInfo appInfo = new AppInfo(20);
            appInfo.setAppId(json.getLong("gameid"));
            appInfo.setAppName(json.getString("gamename"));
            appInfo.setDownloadUrl(json.getString("downloadUrl"));
            appInfo.setFileHash(key);
            appInfo.setFileSize(json.getLong("fileSize"));
            appInfo.setPackageName(json.getString("packagename"));
            appInfo.setVersionName(json.getString("versionName"));
            appInfo.setVersionCode(json.getInt("versioncode"));
            appInfo.setPositionId(json.getInt("positionid"));
            if (!json.isNull("iconUrl")) {
                appInfo.setIconUrl(json.getString("iconUrl"));
            }
            if (onSwipeLeft()) {
                DownloadInfoConverter.startDownload(appInfo);
            } else {
                notifyDownloadError(key);
            }
            result = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Only a running or queued download is stopped; other states are left alone.
     */
    protected void stopDownload2(String hash) {
        if (DownloadInfoConverter.isDownloading(hash) || DownloadInfoConverter.isWaiting(hash)) {
            DownloadInfoConverter.stopDownload(hash);
        }
    }

    /**
     * Finished downloads are kept, so this only removes entries still present in DownloadCache
     * that have not completed, passing true to deleteDownload.
     */
    protected void deleteDownload2(String hash) {
        if (!DownloadInfoConverter.isDownloaded(hash)) {
            GameDownloadingInfo file = DownloadCache.get(hash);
            if (file != null) {
                DownloadInfoConverter.deleteDownload(file, true);
            }
        }
    }

    /**
     * Returns 1 after the clipboard is set and 0 if anything throws, for instance when the
     * fragment has no activity.
     */
    protected int copyText2(String str) {
        int result = 0;
        try {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("KugouGame", str);
            cm.setPrimaryClip(cd);
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Masks off the alpha byte and formats six upper-case hex digits, so a skin color 0xFF3399CC
     * becomes "#3399CC".
     */
    protected String getSkinColor2() {
        String colorString = String.format("#%06X", 0xFFFFFF & SkinResources.getSkinColor(getActivity()));
        return colorString;
    }

    /**
     * Bridge calls arrive off the UI thread, so leaving the page is posted to messageHandler
     * rather than done inline. goBack and closeGameCenter both end in finish.
     */
    protected void goBack2() {
        messageHandler.sendEmptyMessage(MSG_GO_BACK);
    }

    /**
     * The handler opens the URL in a new instance of this fragment with the current canSwipe.
     */
    protected void openUrl2(String url) {
        Message msg = new Message();
        msg.what = MSG_OPEN_GAME_CENTER_WEB;
        msg.obj = url;
        messageHandler.sendMessage(msg);
    }

    protected void closeGameCenter2() {
        messageHandler.sendEmptyMessage(MSG_GO_BACK);
    }

    /**
     * Case-sensitive mapping: "wifi" is 1, "2G" 2, "3G" 3 and "4G" 4. Empty, null or any other
     * name is 0.
     */
    private int getNetTypeCode(String netType) {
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
     * Checks in priority order: downloading 3, waiting 4, paused 5, installing 6, installed 2,
     * downloaded 1, otherwise 0. A null app or hash also gives 0. For example, an installed app
     * that also has a paused download reports 5, because paused is tested first.
     */
    private int getAppStatus(AppInfo app) {
        int status = 0;
        if (app != null && app.getFileHash() != null) {
            String key = app.getFileHash();
            String packageName = app.getPackageName();
            boolean installed = GameUtils.isAppInstalled(getActivity(), packageName);
            boolean downloaded = DownloadInfoConverter.isDownloaded(key);
            boolean downloading = DownloadInfoConverter.isDownloading(key);
            boolean waitting = false;
            boolean paused = DownloadInfoConverter.isPaused(key);
            // Waiting is only queried when the download is not running, since downloading already
            // takes priority.
            if (!downloading) {
                waitting = DownloadInfoConverter.isWaiting(key);
            }
            if (downloading) {
                status = 3;
            } else if (waitting) {
                status = 4;
            } else if (paused) {
                status = 5;
            } else if (ApkInstallHelper.getInstance().isInstalling(packageName)) {
                status = 6;
            } else if (installed) {
                status = 2;
            } else if (downloaded) {
                status = 1;
            }
        }
        return status;
    }

    /**
     * Empty JSON is ignored; otherwise the share request is handed to the handler as
     * MSG_OPEN_GAME_CENTER_SHARE.
     */
    protected void share2(String json) {
        if (!TextUtils.isEmpty(json)) {
            Message msg = new Message();
            msg.what = MSG_OPEN_GAME_CENTER_SHARE;
            msg.obj = json;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Translates the subscription manager's status. Statuses 1 and 4 both report 1, with subTime
     * for 1 and unSubTime for 4. Status 6 reports 3 with tryLeftTime, and every other status
     * reports 0. tryEnd and unTryTime are always -1, as is any time not filled in.
     */
    protected String getSpSubInfo2() {
        try {
            int kugouID = UserEnvironment.getUserId();
            int spid = getProviderSpid();
            //1是已订购或者到期取消订购
            //3是订购试用中
            int status = 0;
            int initStatus = UnicomManager.getInstance().getStatus();
            long tryLeftTime = -1;
            long tryEnd = -1;
            long unTryTime = -1;
            long subTime = -1;
            long unSubTime = -1;
            switch (initStatus) {
                case 1:
                case 4:
                    status = 1;
                    if (initStatus == 1) {
                        subTime = UnicomManager.getInstance().getSubscribeTime();
                    } else {
                        unSubTime = UnicomManager.getInstance().getUnsubscribeTime();
                    }
                    break;
                case 6:
                    status = 3;
                    tryLeftTime = UnicomManager.getInstance().getTryLeftTime();
                    break;
                case 0:
                case 7:
                default:
                    break;
            }
            JSONObject json = new JSONObject();
            json.put("kugouid", kugouID);
            json.put("spid", spid);
            json.put("status", status);
            json.put("tryLeftTime", tryLeftTime);
            json.put("tryEnd", tryEnd);
            json.put("unTryTime", unTryTime);
            json.put("subTime", subTime);
            json.put("unSubTime", unSubTime);
            if (LogUtil.isDebugEnabled()) {
                LogUtil.debug("DevAB-_GetSpSubInfo", json.toString());
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The dial intent goes through this fragment's startActivity, so it only opens when
     * onSwipeLeft passes.
     */
    protected void callPhone2(String phoneNum) {
        try {
            if (!TextUtils.isEmpty(phoneNum)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for a logged-out user (id 0). Otherwise it returns the account fields plus
     * userType 1 and the configured client app id.
     */
    protected String getUserInfo2() {
        if (UserEnvironment.getUserId() != 0) {
            JSONObject json = new JSONObject();
            try {
                long appId = Long.valueOf(ConfigManager.getInstance().getString(ConfigKeys.CLIENT_APP_ID));
                json.put("userid", UserEnvironment.getUserId());
                json.put("username", UserEnvironment.getUserName());
                json.put("headurl", UserEnvironment.getHeadUrl());
                json.put("token", UserEnvironment.getToken());
                json.put("userType", 1);
                json.put("clientAppid", appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
        return "";
    }

    /**
     * Only acts when logged out. The source is saved so installReceiver can echo it back after
     * login.
     */
    protected void invokeLogin2(String source) {
        if (UserEnvironment.getUserId() == 0) {
            loginSource = source;
            Message msg = new Message();
            msg.what = MSG_GO_LOGIN;
            messageHandler.sendMessage(msg);
        }
    }

    protected void shareMulti2(String json) {
        if (!TextUtils.isEmpty(json)) {
            Message msg = new Message();
            msg.what = MSG_GO_MULTI_SHARE;
            msg.obj = json;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Opens the native class list for the given id and title with type 1, then closes this page.
     */
    protected void openMoreGame2(int classId, String title) {
        ClassInfo classInfo = new ClassInfo();
        classInfo.setClassId((long) classId);
        classInfo.setClassName(title);
        classInfo.setType(1);
        JumpHelper.openGameClassList(classInfo,1);
        finish();
    }

    /**
     * A logged-out tap records its time and passes it to LoginGate. When the login-success
     * broadcast arrives, LoginGate.isDuplicateClick on that time decides whether recharge opens.
     */
    protected void invokeWallet2() {
        if (UserEnvironment.isLogin()) {
            openRecharge();
        } else {
            walletClickTime = System.currentTimeMillis();
            LoginGate.startLogin(getActivity(),walletClickTime);
        }
    }

    /**
     * 1 requests sensor landscape, 2 any sensor orientation, and every other value portrait.
     */
    protected void setScreenMode2(int orientation) {
        int mScreenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (orientation == 1) {
            mScreenMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (orientation == 2) {
            mScreenMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        getActivity().setRequestedOrientation(mScreenMode);
    }

    /**
     * Posted so the view changes happen in the handler; 0 hides the title bar, and any other value
     * shows it.
     */
    protected void setIsNav2(int isNav) {
        Message msg = new Message();
        msg.what = MSG_SET_NAV;
        msg.arg1 = isNav;
        messageHandler.sendMessage(msg);
    }

    /**
     * Passes the page's jump description to JumpHelper with the value 20.
     */
    protected void jumpToNativePage2(String jumpJson){
        JumpHelper.jumpExternal(getActivity(),jumpJson,20);
    }

    private void openRecharge() {
        startActivity(RechargeActivity.createIntent(GameWebFragment.this.getActivity()));
    }


    /**
     * Each notify method wraps its argument with JSONObject.quote, which produces an escaped
     * string literal, so quotes or backslashes cannot break the script. The javascript: URL goes
     * to the handler, which loads it only while the fragment is alive and webView is set.
     */
    protected void notifyInitAppState(String jsonAppList) {
        LogUtil.debug("gamecenter", "initAppStateCallBack. jsonAppList=" + jsonAppList);
        Message msg = new Message();
        msg.what = MSG_NOTIFY_WEB;
        msg.obj = "javascript:initAppStateCallBack(" + JSONObject.quote(jsonAppList) + ")";
        messageHandler.sendMessage(msg);
    }

    protected void notifyInstallApp(String packageName) {
        LogUtil.debug("gamecenter", "installAppCallBack");
        Message msg = new Message();
        msg.what = MSG_NOTIFY_WEB;
        msg.obj = "javascript:installAppCallBack(" + JSONObject.quote(packageName) + ")";
        messageHandler.sendMessage(msg);
    }

    protected void notifyUninstallApp(String packageName) {
        LogUtil.debug("gamecenter", "uninstallAppCallBack");
        Message msg = new Message();
        msg.what = MSG_NOTIFY_WEB;
        msg.obj = "javascript:uninstallAppCallBack(" + JSONObject.quote(packageName) + ")";
        messageHandler.sendMessage(msg);
    }

    /**
     * Speed is cut to whole units of 1024, and the remaining time is bytes left divided by that
     * rounded speed; a rounded speed of 0 gives -1. For example, 10485760 total, 5242880
     * downloaded and a speed of 524288 give speed 512 and lefttime 10 before formatting. A
     * finished download overrides progress to 100, state to 7 and time to 0.
     */
    protected void notifyProgressChanged(GameDownloadingInfo file) {
        if (file != null) {

            String key = file.getKey();
            AppInfo appInfo = new AppInfo(20);
            appInfo.setFileHash(key);
            appInfo.setPackageName(file.getPackageName());
            long haveRead = file.getDownloadedSize();
            long fileSize = file.getFileSize();
            long left = fileSize - haveRead;
            int speed = (int) ((file.getSpeed() / 1024));
            long leftTime = -1;
            if (speed == 0) {
                leftTime = -1;
            } else {
                leftTime = (long) ((double) left / (speed * 1024));
            }
            int progress = DownloadInfoConverter.getProgress(file);
            int packageState = getAppStatus(appInfo);
            if (DownloadInfoConverter.isDownloaded(key)) {
                progress = 100;
                packageState = 7;
                leftTime = 0;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("filehash", key);
                json.put("filesize", fileSize);
                json.put("readsize", haveRead);
                json.put("lefttime", GameUtils.formatTime(leftTime));
                json.put("progress", String.valueOf(progress));
                json.put("speed", String.valueOf(speed));
                json.put("state", packageState);
                String jsonStr = json.toString();
                LogUtil.debug("gamecenter", "progressChangeCallBack. jsonStr=" + jsonStr);
                Message msg = new Message();
                msg.what = MSG_NOTIFY_WEB;
                msg.obj = "javascript:progressChangeCallBack(" + JSONObject.quote(jsonStr) + ")";
                messageHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyDeleteDownload(String hash) {
        LogUtil.debug("gamecenter", "deleteDownloadCallBack. hash=" + hash);
        Message msg = new Message();
        msg.what = MSG_NOTIFY_WEB;
        msg.obj = "javascript:deleteDownloadCallBack(" + JSONObject.quote(hash) + ")";
        messageHandler.sendMessage(msg);
    }

    protected void notifyDownloadError(String hash) {
        LogUtil.debug("gamecenter", "downloadErrorCallBack");
        Message msg = new Message();
        msg.what = MSG_NOTIFY_WEB;
        msg.obj = "javascript:downloadErrorCallBack(" + JSONObject.quote(hash) + ")";
        messageHandler.sendMessage(msg);
    }

    /**
     * Sends the saved source and the user-info JSON as two separately quoted arguments.
     */
    protected void notifyLoginCallBack(String source,String userinfo) {
        LogUtil.debug("gamecenter", "invokeLoginCallBack");
        Message msg = new Message();
        msg.what = MSG_NOTIFY_WEB;
        msg.obj = "javascript:invokeLoginCallBack(" + JSONObject.quote(source) + "," + JSONObject.quote(userinfo) + ")";
        messageHandler.sendMessage(msg);
    }

    public class JavaWebExternal {

        //1.获取设备信息
        @JavascriptInterface
        public String getDeviceInfo() {
            LogUtil.debug("gamecenter", "getDeviceInfo");
            return getDeviceInfoJson();
        }

        //2.获取网络信息
        @JavascriptInterface
        public int getNetType() {
            LogUtil.debug("gamecenter", "getNetType");
            return getNetTypeCode();
        }

        //3.初始化应用信息
        @JavascriptInterface
        public void initAppState(String jsonAppList) {
            LogUtil.debug("gamecenter", "initAppState");
            initAppState2(jsonAppList);
        }

        //4.获取应用信息
        @JavascriptInterface
        public String getAppState(String jsonAppList) {
            LogUtil.debug("gamecenter", "getAppState");
            return getAppStateJson(jsonAppList);
        }

        //5.启动应用
        @JavascriptInterface
        public void openApp(String packageName) {
            LogUtil.debug("gamecenter", "openApp");
            openApp2(packageName);
        }

        //6.打开浏览器
        @JavascriptInterface
        public void openBrowser(String url) {
            LogUtil.debug("gamecenter", "openBrowser");
            openBrowser2(url);
        }

        //7.安装应用
        @JavascriptInterface
        public int installApp(String hash) {
            LogUtil.debug("gamecenter", "installApp");
            return installApp2(hash);
        }

        //8.下载应用
        @JavascriptInterface
        public int startDownload(String jsonAppInfo) {
            LogUtil.debug("gamecenter", "startDownload");
            return startDownload2(jsonAppInfo);
        }

        //9.暂停下载
        @JavascriptInterface
        public void stopDownload(String hash) {
            LogUtil.debug("gamecenter", "stopDownload");
            stopDownload2(hash);
        }

        //10.删除下载
        @JavascriptInterface
        public void deleteDownload(String hash) {
            LogUtil.debug("gamecenter", "deleteDownload");
            deleteDownload2(hash);
        }

        //11.复制文本
        @JavascriptInterface
        public int copyText(String str) {
            LogUtil.debug("gamecenter", "copyText");
            return copyText2(str);
        }

        //12.get皮肤主色
        @JavascriptInterface
        public String getSkinColor() {
            LogUtil.debug("gamecenter", "getSkinColor");
            return getSkinColor2();
        }

        //13.返回
        @JavascriptInterface
        public void goBack() {
            LogUtil.debug("gamecenter", "goBack");
            goBack2();
        }

        //14.打开指定h5页面
        @JavascriptInterface
        public void openUrl(String url) {
            LogUtil.debug("gamecenter", "openUrl");
            openUrl2(url);
        }

        //15.关闭h5游戏中心
        @JavascriptInterface
        public void closeGameCenter() {
            LogUtil.debug("gamecenter", "closeGameCenter");
            closeGameCenter2();
        }

        //16.分享
        @JavascriptInterface
        public void share(String json) {
            LogUtil.debug("gamecenter", "share");
            share2(json);
        }

        //17.开始展示页面
        @JavascriptInterface
        public void showPage() {
            LogUtil.debug("gamecenter", "showPage");
            scheduleShowPage();
        }

        //18.获取联通订购结果
        @JavascriptInterface
        public String getSpSubInfo() {
            LogUtil.debug("gamecenter", "getSpSubInfo");
            return getSpSubInfo2();
        }

        //19.拨打电话
        @JavascriptInterface
        public void callPhone(String phoneNum) {
            LogUtil.debug("gamecenter", "callPhone");
            callPhone2(phoneNum);
        }

        //20.获取登陆账号信息
        @JavascriptInterface
        public String getUserInfo() {
            LogUtil.debug("gamecenter", "getUserInfo");
            return getUserInfo2();
        }

        //21.调用登陆
        @JavascriptInterface
        public void invokeLogin(String source) {
            LogUtil.debug("gamecenter", "invokeLogin");
            invokeLogin2(source);
        }

        //22.多渠道分享
        @JavascriptInterface
        public void shareMulti(String json) {
            LogUtil.debug("gamecenter", "shareMulti");
            shareMulti2(json);
        }

        //23.更多游戏
        @JavascriptInterface
        public void openMoreGame(int classId, String title) {
            LogUtil.debug("gamecenter", "openMoreGame");
            openMoreGame2(classId, title);
        }

        //24.直接调起钱包
        @JavascriptInterface
        public void invokeWallet(){
            LogUtil.debug("gamecenter", "invokeWallet");
            invokeWallet2();
        }

        //25.设置屏幕模式
        @JavascriptInterface
        public void setScreenMode(int orientation){
            LogUtil.debug("gamecenter", "setScreenMode");
            setScreenMode2(orientation);
        }
        //26.设置是否显示标题
        @JavascriptInterface
        public void setIsNav(int isNav){
            LogUtil.debug("gamecenter", "setIsNav");
            setIsNav2(isNav);
        }

        //27.跳转到原生页面
        @JavascriptInterface
        public void jumpToNativePage(String arg){
            LogUtil.debug("gamecenter", "jumpToNativePage");
            jumpToNativePage2(arg);
        }
    }

    /**
     * Message codes for messageHandler. MSG_SHOW_PAGE2 shares the value 0 with MSG_LOAD_COMPLETE,
     * so both reach the show-page branch.
     */
    protected static final int MSG_LOAD_COMPLETE = 0;
    protected static final int MSG_LOAD_LOADING = 1;
    protected static final int MSG_LOAD_ERROR = 2;
    protected static final int MSG_NOTIFY_PAGE_LOADED = 3;
    protected static final int MSG_NOTIFY_WEB = 4;
    private static final int MSG_GO_BACK = 5;
    private static final int MSG_OPEN_GAME_CENTER_WEB = 6;
    private static final int MSG_GO_LOGIN = 7;
    private static final int MSG_OPEN_GAME_CENTER_SHARE = 9;
    private static final int MSG_GO_MULTI_SHARE = 8;
    private static final int MSG_SET_NAV =10;
    protected static final int MSG_SHOW_PAGE2 = MSG_LOAD_COMPLETE;
    /**
     * Handled in onWorkerMessage rather than messageHandler, and only compared there.
     */
    private static final int MSG_WORKER_INIT_STATUS = 1;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment.
     * Back and open-URL are acted on even after destroyed is set. Every other message touches
     * views or the WebView and is dropped once destroyed is set.
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GO_BACK) {
                finish();
            } else if (msg.what == MSG_OPEN_GAME_CENTER_WEB) {
                if (msg.obj != null) {
                    String url = (String) msg.obj;
                    FragmentLauncher.startFragment(GameWebFragment.class, buildArguments(url, null, canSwipe));
                }
            } else if (!destroyed) {
                if (msg.what == MSG_SHOW_PAGE2) {
                    // Shows the page at most once per loading cycle and never after a load error.
                    if (!loadError && !(pageShown)) {
                        // arg1 == 1: requested by the page through showPage()
                        if (msg.arg1 == 1) {
                            showPage2(true);
                        } else {
                            showPage2(false);
                        }
                    }
                } else if (msg.what == MSG_LOAD_LOADING) {
                    showLoadingTips();
                } else if (msg.what == MSG_LOAD_ERROR) {
                    showErrorTips();
                } else if (msg.what == MSG_NOTIFY_PAGE_LOADED) {
                    onPageLoaded();
                } else if (msg.what == MSG_NOTIFY_WEB) {
                    // The null checks cover callbacks queued before webView was cleared.
                    if (msg.obj != null) {
                        String url = (String) msg.obj;
                        if (!TextUtils.isEmpty(url) && webView != null) {
                            webView.loadUrl(url);
                        }
                    }
                } else if(msg.what == MSG_GO_LOGIN){
                    // The login state is checked again because it may have changed since
                    // invokeLogin2 queued this message.
                    if(UserEnvironment.getUserId()== 0){
                        LoginGate.startLogin(getActivity());
                    }

                } else if(msg.what == MSG_GO_MULTI_SHARE) {
                    String json = "";
                    if(msg.obj != null){
                        json =(String)msg.obj;
                    }
                    if(!TextUtils.isEmpty(json)){
                        FragmentLauncher.shareMulti(getActivity(),json);
                    }
                } else if(msg.what == MSG_OPEN_GAME_CENTER_SHARE) {
                    String json = "";
                    if(msg.obj != null){
                        json =(String)msg.obj;
                    }
                    if(!TextUtils.isEmpty(json)){
                        FragmentLauncher.share(getActivity(),json);
                    }

                } else if (msg.what == MSG_SET_NAV) {
                    // A value of 0 swaps the title bar for a status-bar spacer sized by
                    // NetworkUtils.adjustStatusBar.
                    int isNav = msg.arg1;
                    if (isNav == 0){
                        titleBarView.setVisibility(View.GONE);
                        statusBarView.setVisibility(View.VISIBLE);
                        NetworkUtils.adjustStatusBar(statusBarView, getActivity(),0,0,0,0,0);
                    } else{
                        titleBarView.setVisibility(View.VISIBLE);
                        statusBarView.setVisibility(View.GONE);
                    }

                }
            }
        }
    };

    /**
     * Bundle keys written by buildArguments and read by parseArguments.
     */
    protected static final String ARG_WEB_URL = "web_url";
    protected static final String ARG_PAGE_TITLE = "web_title";
    protected static final String ARG_SWIPE_ENABLE = "web_swipeenable";
    protected static final String ARG_PAGE_FROM_ID = "extra_page_from_id";
    protected static final String ARG_POSITION_ID = "web_positionId";

    /**
     * install_state_changed reports an install only when its state extra is 2. app_install and
     * app_replace report installs, and app_remove reports uninstalls. The package actions are
     * compared ignoring case, and the login action is compared exactly.
     */
    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.game.action_install_state_changed".equalsIgnoreCase(action)) {
                String packageName = intent.getStringExtra("packageName");
                int state = intent.getIntExtra("state", 0);
                if (!TextUtils.isEmpty(packageName) && state == 2) {
                    notifyInstallApp(packageName);
                }
            } else if ("com.zaltatro.game.action_app_install".equalsIgnoreCase(action) || "com.zaltatro.game.action_app_replace".equalsIgnoreCase(action)) {
                String packageName = intent.getStringExtra("packageName");
                if (!TextUtils.isEmpty(packageName)) {
                    notifyInstallApp(packageName);
                }
            } else if ("com.zaltatro.game.action_app_remove".equalsIgnoreCase(action)) {
                String packageName = intent.getStringExtra("packageName");
                if (!TextUtils.isEmpty(packageName)) {
                    notifyUninstallApp(packageName);
                }
            } else if ("com.zaltatro.android.user_login_success".equals(action)){
                // A login started from the wallet is recognized through walletClickTime and opens
                // recharge on the handler. Otherwise a saved loginSource receives the user info,
                // or only userid when the user is still logged out.
                boolean isduplicate = LoginGate.isDuplicateClick(walletClickTime);
                if (isduplicate) {
                    messageHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            openRecharge();
                        }
                    });
                } else {
                    String source = loginSource;
                    if (!TextUtils.isEmpty(source)) {
                        try {
                            long appId = Long.valueOf(ConfigManager.getInstance().getString(ConfigKeys.CLIENT_APP_ID));
                            JSONObject userinfo = new JSONObject();
                            if (UserEnvironment.getUserId()!= 0) {
                                userinfo.put("userid", UserEnvironment.getUserId());
                                userinfo.put("username", UserEnvironment.getUserName());
                                userinfo.put("headurl", UserEnvironment.getHeadUrl());
                                userinfo.put("token", UserEnvironment.getToken());
                                userinfo.put("userType", 1);
                                userinfo.put("clientAppid", appId);
                            } else {
                                userinfo.put("userid", UserEnvironment.getUserId());
                            }
                            notifyLoginCallBack(source,userinfo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }

    };

    /**
     * Keeps all navigation inside this WebView. Every URL is loaded in place after
     * JsBridgeChromeClient.removeJavascriptInterface, and returning true stops the system from
     * handling it.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debug("gamecenter", "shouldOverrideUrlLoading url is " + url);
            JsBridgeChromeClient.removeJavascriptInterface(webView);
            view.loadUrl(url);
            return true;
        }


        /**
         * Only sets the flag; onPageFinished reads it to choose the error path.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadError = true;
        }

        /**
         * A clean load closes the performance record as a success, signals MSG_NOTIFY_PAGE_LOADED,
         * and schedules a show 400 ms later with arg1 = 2. An error or an empty URL shows the
         * error tips and closes the record as a failure.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.debug("gamecenter", "Loaded Url is " + view.getUrl());
            if (!loadError && !TextUtils.isEmpty(url)) {
                if(TextUtils.equals(pageType,"1")) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_PLAY_PAGE_LOAD, true);
                    ApmManager.getInstance().endRecord(ApmDataEnum.GAME_PLAY_PAGE_LOAD, -2L);
                }else{
                    ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_WEB_PAGE_LOAD, true);
                    ApmManager.getInstance().endRecord(ApmDataEnum.GAME_WEB_PAGE_LOAD, -2L);
                }
                messageHandler.sendEmptyMessage(MSG_NOTIFY_PAGE_LOADED);
                Message msg = Message.obtain();
                msg.what = MSG_SHOW_PAGE2;
                msg.arg1 = 2;
                messageHandler.sendMessageDelayed(msg, 400l);
            } else {
                messageHandler.sendEmptyMessage(MSG_LOAD_ERROR);
                if(TextUtils.equals(pageType,"1")) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_PLAY_PAGE_LOAD, false);
                    ApmManager.getInstance().endRecord(ApmDataEnum.GAME_PLAY_PAGE_LOAD, -2L);
                }else{
                    ApmManager.getInstance().setSuccess(ApmDataEnum.GAME_WEB_PAGE_LOAD, false);
                    ApmManager.getInstance().endRecord(ApmDataEnum.GAME_WEB_PAGE_LOAD, -2L);
                }
            }
        }

    }

    /**
     * Passes the bridge name, class and instance to JsBridgeChromeClient, and adds handling for
     * quota, alerts, progress and titles.
     */
    class GameWebChromeClient extends JsBridgeChromeClient {

        public GameWebChromeClient(String str, Class interfaceClass) {
            super(str, interfaceClass);
        }

        public GameWebChromeClient(String str, Class interfaceClass, Object object) {
            super(str, interfaceClass, object);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,
                                             long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the space requested, so a request of 5 MB raises the quota to 10 MB.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        /**
         * Shows the message in a one-button app dialog and cancels the JsResult at once, so the
         * script continues without waiting for the dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            final CommonDialog dialog = new CommonDialog(getActivity());
            dialog.setTitle("提示");
            dialog.setMessage(message);
            dialog.setButtonMode(1);
            dialog.setPositiveHint("关闭");
            dialog.show();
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
            // Empty titles are ignored, so the argument title or the placeholder stays.
            if (!TextUtils.isEmpty(title))
                getDelegate2().setTitle(title);
        }


    }

    /**
     * Null files are ignored; each progress tick becomes a progressChangeCallBack.
     */
    @Override
    public void updateProgress(GameDownloadingInfo file) {
        if (file != null) {
            notifyProgressChanged(file);
        }
    }

    /**
     * ERROR sends downloadErrorCallBack, -1 sends deleteDownloadCallBack, and downloading, paused,
     * waiting or stopped send a progress update. Other states are not forwarded.
     */
    @Override
    public void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType) {
        if (file != null) {
            if (fileState == DownloadState.ERROR) {
                notifyDownloadError(file.getKey());
            } else if (fileState == -1) {
                notifyDeleteDownload(file.getKey());
            } else if (fileState == DownloadState.DOWNLOADING || fileState == DownloadState.PAUSED || fileState == DownloadState.WAITING || fileState == DownloadState.STOPPED) {
                notifyProgressChanged(file);
            }
        }
    }

    /**
     * destroyed is set first so queued messages stop touching views. The WebView is detached from
     * its layout, stopped and destroyed, then cleared so later loads and callbacks do nothing.
     * Queued messages and the receiver are dropped, and the original orientation is restored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (webView != null) {
            this.webView.removeAllViews();
            this.webViewLayout.removeAllViews();
            this.webView.stopLoading();
            this.webView.destroy();
            this.webView = null;
        }
        this.downloadHelper.unregister();
        this.messageHandler.removeCallbacksAndMessages(null);
        BroadcastHelper.unregisterReceiver(this.installReceiver);
        restoreOrientation();
    }

    @Override
    public void finish() {
        // Orientation is restored on each way out: finish, the back key and onDestroy.
        super.finish();
        restoreOrientation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back restores the orientation first; the key itself is still handled by the superclass,
        // whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            restoreOrientation();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Also releases the floating toolbar, since every exit path comes through here.
     */
    private void restoreOrientation() {
        getActivity().setRequestedOrientation(originalOrientation);
        releaseHelper();
    }

    private void releaseHelper() {
        if (mainHelper != null)
            mainHelper.release();
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {

    }


    /**
     * Returns "stat_appid=<value>" from the parsed parameters, or null when none were parsed. A
     * missing key gives the text "null" as the value.
     */
    public String getStatAppIdParam() {
        return statParams != null ? statAppIdKey +"="+statParams.get(statAppIdKey) : null;
    }

    @Override
    public boolean canSlide() {
        return canSwipe;
    }

    /**
     * Shortcut overloads: positionId defaults to 0, the new-instance flag to true, and pageFromId
     * to "0".
     */
    public static Bundle buildArguments(String mUrl, String pageTitle, boolean canswipe) {
        return buildArguments(mUrl, pageTitle, canswipe, 0);
    }

    public static Bundle buildArguments(String mUrl, String pageTitle, boolean canswipe, int positionId) {
        return buildArguments(mUrl, pageTitle,canswipe,true,positionId,"0");
    }

    public static Bundle buildArguments(String mUrl, String pageTitle,boolean canswipe,boolean isNewInstance, int positionId, String pageFromId) {
        Bundle args = new Bundle();
        args.putBoolean("flag_new_instance", isNewInstance);
        args.putString(ARG_WEB_URL, mUrl);
        args.putString(ARG_PAGE_TITLE, pageTitle);
        args.putString(ARG_PAGE_FROM_ID,pageFromId);
        args.putBoolean(ARG_SWIPE_ENABLE, canswipe);
        args.putInt(ARG_POSITION_ID, positionId);
        return args;
    }

}
