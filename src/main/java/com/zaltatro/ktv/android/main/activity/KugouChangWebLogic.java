/*
 * Answers command numbers sent from web page JavaScript and returns a string result to the page.
 * handleWebviewJsMessage refreshes the user session first, then does one of three things: it
 * returns the logged-in user's profile as JSON (500), turns a page-jump request into an entrance
 * map and dispatches it (600), or shows a toast or dialog (601). Any other command, and any
 * command whose handling throws, returns an empty string. When login is needed the login flow is
 * started, and the page is later told the result through a javascript: URL on the web callback.
 */
package com.zaltatro.ktv.android.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.web.BaseWebLogic;
import com.zaltatro.common.web.IBaseWebCallback;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.entrance.KanchangEntranceRegistry;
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
 * app和JS交互
 */
public class KugouChangWebLogic extends BaseWebLogic {
    private static String TAG = "KugouChangWebLogic";

	/**
	 * Command ids that the page sends as the first argument of superCall.
	 */
	private static final int CMD_GET_USERINFO = 500;
    private static final int CMD_JUMP_PAGE = 600;
    private static final int CMD_SHOW_MESSAGE = 601;
	
	private Context mContext;
    
	
    
    public KugouChangWebLogic(IBaseWebCallback webCallback, Context context) {
		super(webCallback);
		this.mContext = context;
	}

    /**
     * Entry point for page calls. The one-argument form passes an empty JSON string, which only
     * suits command 500; commands 600 and 601 throw while parsing it and fall back to returning
     * empty.
     */
    public String superCall(int cmd, String jsonEntities) {
        return handleWebviewJsMessage(cmd,jsonEntities);
    }
    
    public String superCall(int cmd){
    	return handleWebviewJsMessage(cmd,"");
    }
    
    public void OnCreate() {
    	
    }
    
    public void OnDestory() {
    	
    }
    
    public void onActivityResult(int actionId, int returnCode, Intent data) {
    }
    
    
    private String handleWebviewJsMessage(int actionId,String jsonEntities){
    	// Refreshes session state before every command, so the login checks below see current
    	// values.
    	UserSession.refreshUserInfo(mContext);
    	switch (actionId) {
 
	        case CMD_GET_USERINFO:{
	        	 try {
					// A non-positive user id opens the login screen and returns empty; NEW_TASK
					// lets the start work from a non-activity context. A positive id that is not
					// logged in goes through gotoLogin instead.
					if(UserSession.getUserId()<=0){
						Intent intent = new Intent(mContext, KgUserLoginAndRegActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					    return "";
					}
					else {
						if(UserSession.isLoggedIn()){
							return getKtvUserInfo();
						}else{
							gotoLogin();
						    return "";
						}
					}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
           } 
	        break;
        	
            case CMD_JUMP_PAGE:{
            	try {
            	// Nested objects in the jump payload become nested maps, which are then reshaped
            	// into entrance keys for the registry.
            	JSONObject jsonentity = new JSONObject(jsonEntities);
            	Map map = JsonObject2HashMap(jsonentity);
            	KanchangEntranceRegistry.getInstance().dispatch(trance2JsonEntranceMap(map));
            	return "";
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            break;
            
            case CMD_SHOW_MESSAGE:{
            	try {
            	JSONObject jsonentity = new JSONObject(jsonEntities);
            	showHtmlMessage(jsonentity);
            	return "";
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            break;
    	}
    	return "";
    }
    
    
    /**
     * 获取用户信息
     */
    private String getKtvUserInfo() throws JSONException {
		// Builds the profile JSON that the page reads: user id, nickname, avatar, sex, the two
		// flags, the configured app id and the current token. isThirdWayLogin is always 0.
		int appid = ConfigManager.getInstance().getInt(ConfigKeys.APP_ID);
		
		KtvPlayerInfoEntity userInfo = UserSession.getPlayerInfo();
        
		JSONObject returnJson = new JSONObject();
		returnJson.put("kugouId", userInfo.userId);
		returnJson.put("nickName", userInfo.nickName);
		returnJson.put("userLogo", userInfo.avatarUrl);
		returnJson.put("sex", userInfo.sex);
		returnJson.put("isStar",userInfo.isStar);
		returnJson.put("isFx",userInfo.isFx);
		// 0：非第三方登录
		returnJson.put("isThirdWayLogin", 0);
		returnJson.put("appID",appid);
		returnJson.put("token", UserEnvironment.getToken());
		
		return returnJson.toString();
	}
   
	
	/**
	 * Without a network only a toast is shown. Otherwise the callback handed to LoginChecker calls
	 * the page's KgWebMobileCall.userStatus with 201 and {"type":"login"}.
	 */
	private void gotoLogin() {
    	if (!NetworkUtils.isNetworkAvailable(mContext)) {
    	    	ToastUtils.showToast(mContext, R.string.comm_no_network);
    	    	return;
    	    }
    	    
    	    LoginChecker.checkLogin(mContext, new Runnable() {
                @Override
                public void run() {
                	   String jsonStr = getLoginStatus(1);
                	   // 登陆：201
                       mWebCallback.loadUrl("javascript:KgWebMobileCall.userStatus(201," +jsonStr+")");
                }
            });
	}
	
  
	/**
	 * 根据不同类型获取不同的JSON格式
	 * 
	 * @param statusType
	 *            :0 : 退出登录 , 1: 登陆成功
	 * @return JSON String
	 * */
	public String getLoginStatus(int statusType) {
		// Type 0 gives {"type":"logout"} and 1 gives {"type":"login"}; any other value keeps
		// status at its initial value. The result stays at its initial value only if building the
		// JSON throws.
		String status = "";
		String strJson = "";
		switch (statusType) {
		case 0: {
			status = "logout";
			break;
		}
		case 1: {
			status = "login";
			break;
		}
		default:
			break;
		}

		try {
			JSONObject obj = new JSONObject();
			obj.put("type", status);
			strJson = obj.toString();
		} catch (Exception e) {

		}

		return strJson;
	}
	
	// 把网页传来的跳转参数转换成入口参数
	private Map trance2JsonEntranceMap(Map map){
		// Every result carries kanchangid from pageType and kanchangparams from subPageId. For
		// some page types kanchangparams is then overwritten with a field from params, and a few
		// types add extra keys. For example, pageType 2002 with params {uid:5} gives
		// kanchangparams 5. Types 2003 and 2004 keep subPageId, and 2006 and 2015 also copy it to
		// kanchangziid.
		Map ret = new HashMap();
		String type = (String) map.get("pageType");
		ret.put("kanchangid", type);
		
		String ziid = (String)map.get("subPageId");
		ret.put("kanchangparams", ziid);
		
		// params must be present for the page types that read from it.
		Map params = (Map)map.get("params");
		 if (TextUtils.equals(type, "2001")) {
			ret.put("kanchangparams", params.get("opusId"));
		}else if (TextUtils.equals(type, "2002")) {
			ret.put("kanchangparams", params.get("uid"));
		}
		else if (TextUtils.equals(type, "2003") || TextUtils.equals(type, "2004")) {
			// 无需额外参数
		}
		else if (TextUtils.equals(type, "2005")) {
			ret.put("kanchangparams", params.get("themeId"));
		}else if (TextUtils.equals(type, "2006")) {
			ret.put("kanchangziid", ziid);
		}else if (TextUtils.equals(type, "2007")) {
			ret.put("kanchangparams", params.get("singerId"));
			ret.put("singerid", params.get("singerId"));
			ret.put("singername", params.get("singerName"));
		}else if (TextUtils.equals(type, "2008")) {
			ret.put("kanchangparams", params.get("songId"));
			ret.put("channelId", params.get("channelId"));
			ret.put("channelText", params.get("channelText"));
			ret.put("shareAdsContext", params.get("shareAdsContext"));
		}else if (TextUtils.equals(type, "2013")) {
			ret.put("kanchangparams", params.get("playerId"));
		}else if (TextUtils.equals(type, "2015")) {
			ret.put("kanchangziid", ziid);
		}

		
		return ret;
	}
	
	
    /**
     * Copies a JSONObject into a HashMap. Nested objects become nested maps, and booleans and
     * other non-string scalars become their string form, so {"a":1,"b":{"c":true}} maps to a="1"
     * and b={c="true"}. A key whose read throws is logged and skipped.
     */
    private static Map JsonObject2HashMap(JSONObject jo){
        Map mp =new HashMap();
        Map omap = null;
        Object obj;
        Object obvalue;
        String striptease;
        for(Iterator iter = jo.keys(); iter.hasNext(); ){
            try {
                obj = iter.next();
                if(jo.get(obj.toString()) instanceof JSONObject){
                    JSONObject jot =(JSONObject) jo.get(obj.toString());
                    omap = JsonObject2HashMap(jot);
                    mp.put(obj.toString(), omap);
                }else if(jo.get(obj.toString()) instanceof JSONArray){
                    JsonArray2HashMap((JSONArray)jo.get(obj.toString()));
                }else{

                    obvalue = jo.get(obj.toString());
                    if(obvalue instanceof Boolean){
                        Boolean booValue = (Boolean)obvalue;
                        mp.put(obj.toString(), booValue.toString());
                    }else{
                        if(!(obvalue instanceof String)){
                            striptease =obvalue.toString();
                        }else{
                            striptease=(String)obvalue;
                        }
                        mp.put(obj.toString(),striptease);
                    }           
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mp;
    }
    
    
    private static void JsonArray2HashMap(JSONArray joArr){
        JSONObject jo;
        for(int i=0;i<joArr.length();i++){
            try {
                if(joArr.get(i)instanceof JSONObject){
                    jo=(JSONObject) joArr.get(i);
                    JsonObject2HashMap(jo);
                }else if(joArr.get(i)instanceof JSONArray){
                    JsonArray2HashMap((JSONArray) joArr.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    
    /**
     * Type 1 shows msg as a short toast; any other type shows it in a dialog whose confirm and
     * cancel both dismiss it. A missing type or msg is logged and nothing is shown.
     */
    private void showHtmlMessage(JSONObject msg){
    	try {
    		if(msg.getInt("type")==1){
    			Toast.makeText(mContext,msg.getString("msg"), Toast.LENGTH_SHORT).show();
    		}else{
				DialogUtils.showDialog(mContext, msg.getString("msg"), "确定", null, new DialogUtils.OnDialogClickListener() {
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
