/*
 * Bridges a web page's numbered commands to native actions. Both superCall overloads funnel into
 * handleWebviewJsMessage. It opens login, returns the signed-in user's info to a named page
 * callback, starts or installs the companion app, recolors the title bar, shows messages, or
 * rewraps the payload as an "extra" JSON for FxJsonEntrance. Replies reach the page by loading
 * "javascript:window.…" through the inherited mWebCallback. OnCreate registers the login/logout
 * receiver and OnDestory undoes it. The isH5Called flag is shared with that receiver and limits
 * the user-info reply to one until a logout broadcast resets it.
 */
package com.zaltatro.fanxing.livehall.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.web.BaseWebLogic;
import com.zaltatro.common.web.IBaseWebCallback;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LogoutSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.entrance.FxJsonEntrance;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.util.ColorUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class KugouKanWebLogic extends BaseWebLogic {

    private IBaseWebCallback iBaseWebCallback;
    private static String TAG = "KugouKanWebLogic";
    /**
     * Set once user info has been sent to the page and cleared only by the logout broadcast, so
     * repeated user-info requests get no second reply. It is volatile so a write from one thread
     * is seen by the other.
     */
    private volatile boolean isH5Called = false;
    private Context context;
    private UserLoginStateReceiver mUserLoginStateReceiver;

    /**
     * Command numbers arrive as the first superCall argument; CMD_LOGIN_NOTIFY goes the other way,
     * sent back to the page as the first argument of KgWebMobileCall.functionName.
     */
    private static final int CMD_LOGIN = 102; // 登录
    private static final int CMD_GET_USERINFO = 400; // 获取登录用户信息
    private static final int CMD_OPEN_FANXING_APP = 401; // 安装繁星app
    private static final int CMD_CHANGE_TITLEBAR_BG = 403; // 修改标题栏背景色
    private static final int CMD_LOGIN_NOTIFY = 201; // 登录回调
    private static final int CMD_JUMP_PAGE = 600; // 跳页面
    private static final int CMD_SHOW_MESSAGE = 601; // 弹框
    private static final int CMD_REDIRECT_ADDR = 603; // 跳转web容器

    // 用户信息回调的消息队列
    private SuperCallHandler mSuperCallHandler;

    /**
     * Static with weak references so a queued message keeps neither the Context nor the callback
     * alive; if either has been collected, the message is dropped. The no-argument Handler
     * constructor binds it to the Looper of the thread that constructs KugouKanWebLogic.
     */
    private static class SuperCallHandler extends Handler {

        private WeakReference<Context> contextRef;
        private WeakReference<IBaseWebCallback> callbackRef;

        SuperCallHandler(Context context, IBaseWebCallback webCallback) {
            contextRef = new WeakReference<>(context);
            callbackRef = new WeakReference<>(webCallback);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null || callbackRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case CMD_GET_USERINFO:
                    Logger.debug(TAG, "handleMessage->cmd:" + msg.what);
                    Logger.debug(TAG, "handleMessage->json:" + msg.obj.toString());
                    // Hands the saved command (arg1) and the page's original JSON to the
                    // callback's superCalled 500 ms after they were queued.
                    callbackRef.get().superCalled(msg.arg1, msg.obj.toString());
                    break;
            }
        }

        /**
         * Drops any pending message of the same kind before queuing the new one, so a burst of
         * requests collapses into a single delivery 500 ms after the last.
         */
        public void replaceMessageDelayed(int what, int arg1, Object obj) {
            removeMessages(what);
            sendMessageDelayed(obtainMessage(what, arg1, 0, obj), 500);
        }
    }

    public KugouKanWebLogic(IBaseWebCallback iBaseWebCallback, Context context) {
        super(iBaseWebCallback);
        this.context = context;
        this.iBaseWebCallback = iBaseWebCallback;
        this.mSuperCallHandler = new SuperCallHandler(context, iBaseWebCallback);
    }

    /**
     * Returns whatever handleWebviewJsMessage gives, which is always the empty string.
     */
    @Override
    public String superCall(int i, String arg1) {
        return handleWebviewJsMessage(i, arg1);
    }

    @Override
    public String superCall(int i) {
        // Passes "" as the JSON, so any command that parses its payload throws inside the catch
        // and does nothing.
        return handleWebviewJsMessage(i, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void OnCreate() {
        registerReceivers();
    }

    @Override
    public void OnDestory() {
        // Removing all pending messages stops a queued user-info request from reaching the
        // callback after teardown.
        unregisterReceivers();
        mSuperCallHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Dispatches one page command; unknown commands are ignored, and any exception (malformed
     * JSON, a missing key) is printed and swallowed.
     */
    private String handleWebviewJsMessage(int command, String jsonStr) {
        try {
            Logger.debug(TAG, "handleWebviewJsMessage->cmd:" + command);
            Logger.debug(TAG, "handleWebviewJsMessage->json:" + jsonStr);
            switch (command) {
                case CMD_LOGIN:
                    Intent intent = new Intent(context, KgUserLoginAndRegActivity.class);
                    // Required because context is only a Context: starting an activity from a
                    // non-Activity context needs a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case CMD_GET_USERINFO:
                    // A Kugou id of zero or less means nobody is signed in, so the login screen
                    // opens and the page gets no reply.
                    if (GlobalUser.getKugouId() <= 0) {
                        // 跳到登录页面
                        Intent intentLogin = new Intent(context, KgUserLoginAndRegActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentLogin);
                        break;
                    }
                    // Both a positive Fanxing id and an existing Fanxing user are needed;
                    // otherwise a Fanxing login is attempted and the request is queued again.
                    if (GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()) {
                        if (!isH5Called) {
                            isH5Called = true;
                            // 说明用户已经第三方登录成功了，直接返回给H5
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            int appId = ConfigManager.getInstance().getInt(ConfigKeys.FANXING_APP_ID);
                            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
                            String jsonUserInfo = new Gson().toJson(userInfo);
                            JSONObject json = new JSONObject(jsonUserInfo);
                            json.put("appID", appId);
                            json.put("token", GlobalUser.getToken());
                            json.put("starInfo", new JSONObject());
                            json.put("richInfo", new JSONObject());
                            String callbackString = jsonObject.getString("callback");
                            String callbackMsgStr = callbackString + "(" + json.toString() + ")";

                            sendMessageToHtml(callbackMsgStr);
                        }
                    } else {
                        // 用户第三方未登录
                        GlobalUser.tryLogin(context);
                        // The command rides in arg1 and the raw JSON in obj; requests arriving
                        // before delivery replace one another.
                        mSuperCallHandler.replaceMessageDelayed(CMD_GET_USERINFO, command, jsonStr);
                    }
                    break;
                case CMD_OPEN_FANXING_APP:
                    openFanxingApp(jsonStr);
                    break;
                case CMD_CHANGE_TITLEBAR_BG:
                    // Posted to updateHandler rather than applied here, so the color change runs
                    // on that handler's thread.
                    Message message = updateHandler.obtainMessage();
                    message.obj = jsonStr;
                    message.what = CMD_CHANGE_TITLEBAR_BG;
                    message.sendToTarget();
                    break;
                case CMD_JUMP_PAGE:
                    jumpPage(new JSONObject(jsonStr));
                    break;
                case CMD_SHOW_MESSAGE:
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // The message fields sit under a nested "jsonStr" object, not at the top
                    // level.
                    JSONObject messageObj = jsonObject.getJSONObject("jsonStr");
                    showHtmlMessage(messageObj);
                    break;
                case CMD_REDIRECT_ADDR:
                    JSONObject redirectObj = new JSONObject(jsonStr);
                    jumpWebView(redirectObj);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts the installed app when a launch intent exists. Otherwise it stores the page's "url"
     * (nested under "jsonStr") under "fx_app_app_url", only when non-empty, then opens
     * FXEntranceActivity. Any failure shows the toast.
     */
    private void openFanxingApp(String jsonStr) {
        Logger.debug(TAG, "openFanxingApp->jsonStr=" + jsonStr);
        try {
            Intent launchIntent = FanxingAppHelper.getFanxingLaunchIntent(this.context);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
                Logger.debug(TAG, "com.zaltatro.fanxing is exists");
            } else {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject jsonStartObj = jsonObject.getJSONObject("jsonStr");
                    // app的下载地址
                    String downloadAddr = jsonStartObj.optString("url");
                    if (!TextUtils.isEmpty(downloadAddr)) {
                        PrefsManager.getInstance().putString("fx_app_app_url", downloadAddr);
                    }
                }
                Intent fanxingIntent = new Intent(context, FXEntranceActivity.class);
                fanxingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(fanxingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, "下载繁星APP失败");
        }
    }

    /**
     * Runs script in the page, e.g. "cb({})" is loaded as "javascript:window.cb({})"; nothing
     * happens while mWebCallback is null.
     */
    private void sendMessageToHtml(String callbackString) {
        Logger.debug(TAG, "sendMessageToHtml -> callbackString ： " + callbackString + "; mWebCallback:"
                + mWebCallback);
        if (mWebCallback != null) {
            callbackString = "window." + callbackString;
            Logger.debug(TAG, "sendMessageToHtml -> callbackString ： " + callbackString);
            mWebCallback.loadUrl("javascript:" + callbackString);
        }
    }

    /**
     * 繁星WebView新建，跳转h5，通过wraper层收
     */
    private void jumpWebView(JSONObject jsonObject) {
        try {
            Logger.debug(TAG, "jumpPage->json:" + jsonObject);
            // redirectUrl is required; without it getString throws and nothing opens. kanchangid
            // and source are fixed at 1019 and 18 for every redirect.
            String url = jsonObject.getString("redirectUrl");
            JSONObject json = new JSONObject();
            json.put("redirectUrl", url);
            json.put("kanchangid", 1019);
            json.put("source", 18);

            // 新建Json，重新调用跳转web页的方法
            JSONObject extraJson = new JSONObject();
            extraJson.put("extra", json);
            FxJsonEntrance.handleEnterJson(context, extraJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要跳到繁星的页面
     */
    private void jumpPage(JSONObject jsonObject) {
        try {
            Logger.debug(TAG, "jumpPage->json:" + jsonObject);
            // pageType is required. Every other field is optional and defaults to "", 0 or false,
            // and an absent params object is treated as empty.
            int pageType = jsonObject.getInt("pageType");
            int subPageId = jsonObject.optInt("subPageId");
            JSONObject contentObj = jsonObject.optJSONObject("params");
            if (contentObj == null) {
                contentObj = new JSONObject();
            }
            String mvId = contentObj.optString("mvId");
            String roomId = contentObj.optString("roomId");
            String showId = contentObj.optString("showId");
            String tag = contentObj.optString("tag");
            String typeName = contentObj.optString("typeName");
            int typeId = contentObj.optInt("typeId");
            long starNum = contentObj.optLong("starNum");
            long startTime = contentObj.optLong("startTime");
            String summaryContent = contentObj.optString("summaryContent");
            String coverImg = contentObj.optString("coverImg");

            String sourceString = contentObj.optString("enterroomsource");
            // Maps enterroomsource to a Source value: "402" gives URI_BANNER, while empty or any
            // code outside "400"–"405" keeps OTHER.
            int sourceInt = Source.OTHER.getValue();
            if (!TextUtils.isEmpty(sourceString)) {
                switch (sourceString) {
                    case "401":
                        sourceInt = Source.URI_LINK.getValue();
                        break;
                    case "400":
                        sourceInt = Source.URI_FLASH.getValue();
                        break;
                    case "402":
                        sourceInt = Source.URI_BANNER.getValue();
                        break;
                    case "403":
                        sourceInt = Source.URI_CD_ADS.getValue();
                        break;
                    case "404":
                        sourceInt = Source.URI_SONG_LIST.getValue();
                        break;
                    case "405":
                        sourceInt = Source.URI_SONG_LIST_BANNER.getValue();
                        break;
                }
            }

            JSONObject json = new JSONObject();
            json.put("kanchangid", pageType);
            json.put("kanchangziid", subPageId);
            // Only these page types add their own keys; any other pageType still proceeds with
            // just the common keys. For 1501 getString makes codeStr required, and its absence
            // cancels the whole jump.
            switch (pageType) {
                case 1004:
                    json.put("kanchangparams", roomId);
                    break;
                case 1021:
                    json.put("roomId", roomId);
                    json.put("anchorKugouId", contentObj.optLong("anchorKugouId"));
                    json.put("isSwitchToWatchTag", contentObj.optBoolean("isSwitchToWatchTag"));
                    break;
                case 1002:
                    json.put("kanchangparams", roomId);
                    break;
                case 1018:
                    json.put("kanchangparams", roomId);
                    json.put("concertType", contentObj.optString("concertType"));
                    json.put("liveType", contentObj.optString("liveType"));
                    break;
                case 1005:
                    json.put("kanchangparams", showId);
                    break;
                case 1017:
                    json.put("kanchangparams", mvId);
                    break;
                case 1501:
                    json.put("activityInfo", contentObj.getString("codeStr"));
                    break;
                case 1020:
                    json.put("starNum", starNum);
                    json.put("startTime", startTime);
                    json.put("summaryContent", summaryContent);
                    json.put("coverImg", coverImg);
                    break;
            }
            // Common keys, added for every page type.
            json.put("kanchangtypeid", typeId);
            json.put("kanchangtag", tag);
            json.put("kanchangtypename", typeName);
            json.put("source", sourceInt);

            json.put("fxUserId", contentObj.optString("fxUserId"));
            json.put("concertId", contentObj.optString("concertId"));
            json.put("enterRoomCondition", contentObj.optString("enterRoomCondition"));
            json.put("isPushToHome", contentObj.optString("isPushToHome"));

            // 新建Json，重新调用跳转房间的方法
            JSONObject extraJson = new JSONObject();
            // Wrapped as {"extra": {...}} before being handed to FxJsonEntrance.
            extraJson.put("extra", json);
            FxJsonEntrance.handleEnterJson(context, extraJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示消息提示
     */
    private void showHtmlMessage(JSONObject messageObj) {
        try {
            // type and msg are both required. Type 1 shows a short toast; any other value shows a
            // dialog whose OK and cancel both just dismiss it.
            int type = messageObj.getInt("type");
            String message = messageObj.getString("msg");

            if (type == 1) {
                Toast.makeText(context, messageObj.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            } else {
                DialogUtils.showDialog(context, message, "确定", null,
                        new DialogUtils.DialogClickListener() {

                            @Override
                            public void onOKClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeTitleBg(String json) {
        try {
            if (iBaseWebCallback != null) {
                JSONObject jsonObject = new JSONObject(json);
                String colorStr = jsonObject.getString("color");
                // alpha is taken as a fraction and scaled to 0–255 with truncation, e.g. 0.5 gives
                // 127. A color string that Color.parseColor rejects throws and leaves the title
                // unchanged.
                float alpha = (float) jsonObject.getDouble("alpha");
                // alpha需要乘上255
                int color = ColorUtil.applyAlpha(Color.parseColor(colorStr), (int) (alpha * 255f));
                iBaseWebCallback.setTitleBackgroundColor(color);
                Logger.debug(TAG, "changeTitleBg->....color：" + color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听登录状态
     */
    private class UserLoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Logout clears the stored user and resets isH5Called so the next user-info request is
            // answered again. It then notifies the page with command 201 and an empty argument.
            if ("com.zaltatro.android.user_logout".equals(action)) {
                // 注销登录
                com.zaltatro.fanxing.base.global.GlobalUser.clearUserInfo();
                isH5Called = false;
                EventBus.getDefault().post(new LogoutSuccessEvent());
                // 告诉网页端已经注销了
                sendMessageToHtml("KgWebMobileCall.functionName(" + CMD_LOGIN_NOTIFY + ",\"\")");
            } else if ("com.zaltatro.android.user_login_success".equals(action)) {
                Logger.debug(TAG, "UserLoginStateReceiver -> USER_LOGIN_SUCCESS_ACTION ");
                // 登陆第三方
                EventBus.getDefault().post(new KGLoginSuccessEvent());
                // Starts the Fanxing login, the same step the user-info command takes when no
                // Fanxing user exists yet.
                GlobalUser.tryLogin(context);
            }
        }
    }

    private void registerReceivers() {
        mUserLoginStateReceiver = new UserLoginStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        BroadcastHelper.registerReceiver(mUserLoginStateReceiver, filter);
    }

    private void unregisterReceivers() {
        // The null check and reset make a repeated OnDestory, or one without OnCreate, do nothing.
        if (mUserLoginStateReceiver != null) {
            BroadcastHelper.unregisterReceiver(mUserLoginStateReceiver);
            mUserLoginStateReceiver = null;
        }
    }

    // 修改标题栏背景色
    Handler updateHandler = new Handler() {
        // The anonymous Handler uses the no-argument constructor, so it runs on the Looper of the
        // thread that constructed this object.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_CHANGE_TITLEBAR_BG:
                    try {
                        String msgString = (String) msg.obj;
                        changeTitleBg(msgString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * EventBus subscriber found by its onEventMainThread name and run on the main thread, only
     * while this object is registered. It sends the page the same command 201 used for logout.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            sendMessageToHtml("KgWebMobileCall.functionName(" + CMD_LOGIN_NOTIFY + ",\"\")");
        }
    }


}
