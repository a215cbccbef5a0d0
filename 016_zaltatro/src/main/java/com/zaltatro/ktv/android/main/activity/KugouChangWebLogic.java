/*
 * Bridges JavaScript in a web page to native actions. The page calls superCall with a command
 * number and a JSON string, and handleWebviewJsMessage switches on that number to return user info
 * as JSON, open an in-app page, or show a message. For page jumps, JsonObject2HashMap turns the
 * JSON into a nested Map, and trance2JsonEntranceMap renames its keys into the map that
 * DefaultEntranceDispatcher consumes. Login results go back to the page as a javascript: URL
 * passed to mWebCallback.loadUrl. mContext is used to start activities and to show toasts and
 * dialogs.
 */
package com.zaltatro.ktv.android.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.web.IBaseWebCallback;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.deeplink.DefaultEntranceDispatcher;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web和android互调逻辑
 */
public class KugouChangWebLogic extends com.zaltatro.common.web.BaseWebLogic {

    private static String TAG = "KugouChangWebLogic";
    // get user info for webview
    private static final int CMD_GET_USERINFO = 500;

    // 直接跳转页面
    private static final int CMD_JUMP_PAGE = 600;

    /**
     * The payload is a JSON object with an int type and a msg string, and it is handled by
     * showHtmlMessage.
     */
    private static final int CMD_SHOW_MESSAGE = 601;

    private Context mContext;

    public KugouChangWebLogic(IBaseWebCallback callback, Context context) {
        super(callback);
        this.mContext = context;
    }

    /**
     * Returns the user-info JSON only for command 500 when the user is logged in. Every other
     * command, and any failure, returns an empty string.
     */
    public String superCall(final int commandId, final String data) {
        return handleWebviewJsMessage(commandId, data);
    }

    /**
     * Passes an empty string as the data. The two JSON-based commands cannot parse it, so they log
     * the exception and do nothing.
     */
    public String superCall(int cmd) {
        return handleWebviewJsMessage(cmd, "");
    }

    public void OnCreate() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void OnDestory() {

    }

    private String handleWebviewJsMessage(int cmd, String str) {
        // The session is refreshed on every command, before any branch reads the user id or the
        // login flags.
        UserSession.refresh(true);
        String value = "";
        switch (cmd) {
            case CMD_GET_USERINFO:
                try {
                    int id = UserSession.getUserId();
                    // There are three outcomes. A positive id with a KTV login returns the user
                    // info. A positive id without a KTV login starts the login check and leaves
                    // value empty. An id of zero or less opens the login and register screen
                    // directly.
                    if (id > 0) {
                        if (UserSession.isKtvLogin()) {
                            value = getKtvUserInfo();
                        } else {
                            gotoLogin();
                        }
                    } else {
                        // 这个时候是没有登录的
                        Intent intent = new Intent(mContext, KgUserLoginAndRegActivity.class);
                        // NEW_TASK is needed because mContext may not be an Activity. Starting an
                        // activity from a non-Activity context without this flag throws.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case CMD_JUMP_PAGE:
                try {
                    // Malformed JSON, or a missing params object for a page type that reads it,
                    // throws here or in the mapping. The catch below absorbs it and the jump is
                    // dropped without feedback.
                    JSONObject jsonObject = new JSONObject(str);
                    Map map = JsonObject2HashMap(jsonObject);

                    DefaultEntranceDispatcher.getInstance().dispatch(trance2JsonEntranceMap(map));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case CMD_SHOW_MESSAGE:
                try {
                    JSONObject data = new JSONObject(str);
                    showHtmlMessage(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Reads the cached player info and adds the configured app id and the session token.
     * isThirdWayLogin is always written as 0.
     */
    private String getKtvUserInfo() throws JSONException {
        // 返回数据需要
        int appId = ConfigManager.getInstance().getInt(com.zaltatro.common.config.ConfigKeys.APP_ID);

        KtvPlayerInfoEntity user = UserSession.getPlayerInfo();
        JSONObject returnJson = new JSONObject();
        returnJson.put("kugouId", user.kugouId);
        returnJson.put("nickName", user.nickName);
        returnJson.put("userLogo", user.userLogo);
        returnJson.put("sex", user.sex);
        // 是否为大神
        returnJson.put("isStar", user.isStar);
        returnJson.put("isFx", user.isFx);
        // 0 酷狗登录，1第三方登录
        returnJson.put("isThirdWayLogin", 0);

        // 应用id,根据客户端返回相应的id
        returnJson.put("appID", appId);
        returnJson.put("token", UserEnvironment.getToken());
        return returnJson.toString();
    }

    // 跳转到登录
    private void gotoLogin() {
        // When there is no network, only a toast is shown and the page receives no callback.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The Runnable is handed to LoginChecker. When it runs, it calls
            // KgWebMobileCall.userStatus(201, {"type":"login"}) in the web view.
            LoginChecker.checkLogin(mContext, new Runnable() {
                public void run() {
                    String status = getLoginStatus(1);
                    mWebCallback.loadUrl("javascript:KgWebMobileCall.userStatus(201," + status + ")");
                }
            });
        } else {
            ToastUtils.show(mContext, R.string.comm_no_network);
        }

    }

    /**
     * 获取登录状态
     */
    public String getLoginStatus(int isLogined) {

        // Maps 0 to "logout" and 1 to "login", and any other value to "". For example,
        // getLoginStatus(1) returns {"type":"login"}. The result stays an empty string only if
        // building the JSON throws.
        String result = "";
        String type = "";
        switch (isLogined) {
            case 0:
                type = "logout";
                break;
            case 1:
                type = "login";
                break;

            default:
                break;
        }

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("type", type);

            result = obj.toString();
        } catch (Exception e) {
        }
        return result;

    }

    /**
     * 跳转新的数据结构
     * @param map
     * @return
     */
    private Map trance2JsonEntranceMap(Map map) {

        // pageType and subPageId are copied under kanchangid and kanchangziid. params then adds
        // kanchangparams and extra keys, depending on pageType. Unknown page types, and 2003 or
        // 2004, carry only the two ids.
        Map result = new HashMap();
        Map params = null;
        String pageType = "";
        String subPageId = "";

        // 页面ID
        pageType = (String) map.get("pageType");
        // The String cast above works for numeric JSON values too, because JsonObject2HashMap has
        // already stored every scalar as text.
        result.put("kanchangid", pageType);

        // 具体页面ID ， 子页面，子频道，比如直播房间ID
        subPageId = (String) map.get("subPageId");
        result.put("kanchangziid", subPageId);

        // 参数
        params = (Map) map.get("params");

        // 动态外显页
        if (TextUtils.equals(pageType, "2001")) {
            // params is dereferenced only in the branches that need it. If the JSON had no params
            // object, these branches throw NullPointerException, which the caller catches.
            result.put("kanchangparams", params.get("opusId"));

            // 用户个人详情页
        } else if (TextUtils.equals(pageType, "2002")) {
            result.put("kanchangparams", params.get("uid"));

            // 直播间或者个播间
        } else if (TextUtils.equals(pageType, "2003") || TextUtils.equals(pageType, "2004")) {
            // 不需要额外参数

            // 主题页
        } else if (TextUtils.equals(pageType, "2005")) {
            result.put("kanchangparams", params.get("themeId"));
            // 排行榜
        } else if (TextUtils.equals(pageType, "2006")) {
            // Stores the same subPageId that was already put above, so a 2006 result holds just
            // the two ids.
            result.put("kanchangziid", subPageId);
            // 歌手详情页
        } else if (TextUtils.equals(pageType, "2007")) {
            result.put("kanchangparams", params.get("singerId"));
            // For example, params {singerId:"7", singerName:"A"} gives kanchangparams="7",
            // singerid="7" and singername="A".
            result.put("singerid", params.get("singerId"));
            result.put("singername", params.get("singerName"));

            // 歌曲详情页
        } else if (TextUtils.equals(pageType, "2008")) {
            result.put("kanchangparams", params.get("songId"));
            result.put("channelId", params.get("channelId"));
            result.put("channelText", params.get("channelText"));
        }
        return result;
    }

    /**
     * Json 对象转成Map
     * 
     * @param jo
     * @return
     */
    private static Map JsonObject2HashMap(JSONObject jo) {
        // Converts recursively. Nested objects become nested Maps, Booleans and other non-String
        // scalars become their toString text, and Strings are kept as they are. For example,
        // {"pageType":2001,"params":{"opusId":5}} gives {pageType="2001", params={opusId="5"}}.
        Map map = new HashMap();
        Iterator it = jo.keys();
        while (it.hasNext()) {
            String key1 = null;
            try {
                key1 = (String)it.next();
                if (jo.get(key1) instanceof JSONObject) {
                    Map omap = JsonObject2HashMap((JSONObject)jo.get(key1));
                    map.put(key1, omap);
                } else if (jo.get(key1) instanceof JSONArray) {
                    JsonArray2HashMap((JSONArray)jo.get(key1));
                } else {
                    String value = "";
                    if (jo.get(key1) instanceof Boolean) {
                        Boolean boo = (Boolean)jo.get(key1);
                        value = boo.toString();
                    } else if (!(jo.get(key1) instanceof String)) {
                        // JSONObject.NULL also reaches this branch and is stored as the text
                        // "null".
                        value = jo.get(key1).toString();
                    } else {
                        value = (String)jo.get(key1);
                    }

                    map.put(key1, value);
                }
            } catch (JSONException e) {
                // A failure on one key is logged and that key is skipped, while the remaining keys
                // still convert.
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * 遍历 Json 数组中嵌套的对象和数组
     * 
     * @param joArr
     */
    private static void JsonArray2HashMap(JSONArray joArr) {
        JSONArray ja = joArr;

        for (int i = 0; i < ja.length(); i++) {
            try {
                if (ja.get(i) instanceof JSONObject) {
                    JsonObject2HashMap((JSONObject)ja.get(i));
                } else if (ja.get(i) instanceof JSONArray) {
                    JsonArray2HashMap((JSONArray)ja.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信息提示弹窗
     * 
     * @param mess
     */
    private void showHtmlMessage(JSONObject mess) {
        try {

            // A type of 1 shows a short toast. Any other number opens a dialog with one 确定 button,
            // and both of its click handlers only dismiss it. A missing type or msg key throws,
            // and nothing is shown.
            int type = mess.getInt("type");
            if (type == 1) {
                Toast.makeText(mContext, mess.getString("msg"), Toast.LENGTH_SHORT).show();
            } else {

                DialogUtils.showDialog(mContext, mess.getString("msg"), "确定", null, new DialogUtils.DialogClickListener() {
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
