/*
 * Turns numbered commands from a web page's script into native actions. handleWebviewJsMessage
 * picks a branch by command: start the login screen, answer a user-info request through a
 * JavaScript callback, open another app or its entrance screen, recolor the title bar, or pass
 * page jumps and redirects as JSON to FxJsonEntrance. Title-bar changes go through updateHandler,
 * and user-info requests made while login is unfinished are retried through SuperCallHandler after
 * 500 ms. OnCreate registers a login/logout broadcast receiver, and OnDestory must later
 * unregister it. isH5Called is shared by the user-info branch and the logout receiver, so user
 * info is sent at most once per login.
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

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.web.BaseWebLogic;
import com.zaltatro.common.web.IBaseWebCallback;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.account.LogoutHandler;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LogoutSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.FxJsonEntrance;
import com.zaltatro.fanxing.entrance.activity.AppInstallChecker;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.util.ColorUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class KugouKanWebLogic extends BaseWebLogic
{
	/**
	 * Static so the static SuperCallHandler can log under the same tag.
	 */
	private static String TAG = "KugouKanWebLogic";
	/**
	 * Command numbers the page passes to superCall; CMD_GET_USERINFO and CMD_CHANGE_TITLEBAR_BG
	 * are also used as Message.what values by the two handlers.
	 */
	private static final int CMD_LOGIN=102;
	
	private static final int CMD_LOGIN_NOTIFY = 201;
	private static final int CMD_GET_USERINFO = 400;
	private static final int CMD_OPEN_FANXING_APP = 401;
	
	private static final int CMD_CHANGE_TITLEBAR_BG = 403;
	/*跳转页面*/
	private static final int CMD_JUMP_PAGE = 600;
	private static final int CMD_SHOW_MESSAGE = 601;
	/*H5重定向*/
	private static final int CMD_REDIRECT_ADDR = 603;
	
	/**
	 * Volatile because it is set on the command path and cleared by the logout receiver; while
	 * true, further user-info requests are ignored.
	 */
	private volatile boolean isH5Called=false;
	private SuperCallHandler mSuperCallHandler;
	private IBaseWebCallback iBaseWebCallback;
	private Context context;
	
	public KugouKanWebLogic(IBaseWebCallback iWebCallback,Context context){
		super(iWebCallback);
		this.context = context;
		this.iBaseWebCallback = iWebCallback;
		// Built on the constructing thread, so its delayed retries run on that thread's looper.
		this.mSuperCallHandler = new SuperCallHandler(context, iWebCallback);
	}

	/**
	 * Always returns an empty string, because handleWebviewJsMessage never returns anything else.
	 */
	public String superCall(int cmd, String json) {
		return handleWebviewJsMessage(cmd, json);
	}
	
	/**
	 * With the empty payload, commands that parse JSON throw JSONException, which is caught and
	 * logged. This overload therefore only does something for commands that ignore the payload,
	 * such as CMD_LOGIN.
	 */
	public String superCall(final int cmd) {
		String json = "";
		return handleWebviewJsMessage(cmd, json);
	}
	
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		
	}
	
	/**
	 * Must be paired with OnDestory, or the receiver stays registered with BroadcastHelper.
	 */
	public void OnCreate(){
		registerReceivers();
	}
	
	public void OnDestory(){
		unregisterReceivers();
	}
	
	/**
	 * Every exception is caught and printed, so a malformed payload aborts only its own command
	 * and the page still gets an empty string.
	 */
	private String handleWebviewJsMessage(final int cmd,final  String json){
		try {
			Logger.debug(TAG, "handleWebviewJsMessage->cmd:" + cmd);
			Logger.debug(TAG, "handleWebviewJsMessage->json:" + json);
			switch (cmd) {
			case CMD_LOGIN:
				Intent intent = new Intent(context, KgUserLoginAndRegActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
				break;
			case CMD_GET_USERINFO:
				// Three states: no account id opens the login screen; an account id without a
				// ready second user triggers a login attempt and a retry; both ready sends the
				// reply.
				if(GlobalUser.getKugouId()>0){
					if(GlobalUser.getFanxingId()>0&&GlobalUser.isFanxingUserExist()){
						//登录成功
						if(isH5Called==false){
							isH5Called = true;
							// The payload must hold "callback". For callback "onUser", the page
							// later receives window.onUser({...user fields..., "appID":...,
							// "token":..., "starInfo":{}, "richInfo":{}}).
							JSONObject paraJson = new JSONObject(json);
							int appid = ConfigManager.getInstance().getInt(
									ConfigKeys.APP_ID);
							FxUserInfoEntity userInfo = GlobalUser
									.getUserInfo();
							Gson g=new Gson();
							String userJson = g.toJson(userInfo);
							JSONObject returnJson=new JSONObject(userJson);
							returnJson.put("appID", appid);
							returnJson.put("token", GlobalUser.getToken());
							returnJson.put("starInfo", new JSONObject());
							returnJson.put("richInfo", new JSONObject());
							String callback = paraJson.getString("callback"); 
							callback = callback + "(" +returnJson.toString()+ ")";
							sendMessageToHtml(callback);
						}
					}
					else{
						// sendReplacingMessage drops any pending retry first, so repeated calls
						// collapse into one retry 500 ms later. The retry hands cmd and json back
						// to the web callback's superCalled.
						GlobalUser.tryLogin(context);
						mSuperCallHandler.sendReplacingMessage(CMD_GET_USERINFO, cmd, json);
					}
				}else {
					Intent intent1 = new Intent(context, KgUserLoginAndRegActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}
				break;
			case CMD_OPEN_FANXING_APP: {
				openFanxingApp(json);
				break;
			}
				
			case CMD_CHANGE_TITLEBAR_BG:
				// Sent through updateHandler so the title change runs on the looper of the thread
				// that created this object, not on the caller's thread.
				Message msg = updateHandler.obtainMessage();
				msg.obj = json;
				msg.what = CMD_CHANGE_TITLEBAR_BG;
				msg.sendToTarget();
				break;
			case CMD_JUMP_PAGE: {
				JSONObject pageTypeJson = new JSONObject(json);
				jumpPage(pageTypeJson);
				break;
			}
			case CMD_SHOW_MESSAGE: {
				// The message object is nested under "jsonStr" in the payload.
				JSONObject message = new JSONObject(json).getJSONObject("jsonStr");
				showHtmlMessage(message);
				break;
			}
			case CMD_REDIRECT_ADDR: {
				JSONObject redirectUrl = new JSONObject(json);
				jumpWebView(redirectUrl);
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	 
	/**
	 * If AppInstallChecker returns a launch intent, that app is started. Otherwise any "url" under
	 * "jsonStr" is cached as fx_app_app_url and FXEntranceActivity is opened. Any exception shows
	 * the tips toast.
	 */
	private void openFanxingApp(String json) {
		Logger.debug(TAG, "openFanxingApp->jsonStr=" + json);
		String tips = "下载繁星APP失败";
		try {
			Intent fxIntent = AppInstallChecker.getFanxingIntent(context);
			if (fxIntent != null) {
				fxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(fxIntent);
				Logger.debug(TAG, "com.zaltatro.fanxing is exists");
			} else {
				// The payload is optional; a missing or empty url leaves the cached value
				// unchanged.
				if (!TextUtils.isEmpty(json)) {
					JSONObject localJson = new JSONObject(json)
							.getJSONObject("jsonStr");
					String appUrl = localJson.optString("url");
					if (!TextUtils.isEmpty(appUrl)) {
						CacheManager.getInstance().putString(
								"fx_app_app_url", appUrl);
					}
				}

				Intent intent = new Intent(context,
						FXEntranceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(context, tips);
		}
	}
	
	/**
	 * Prefixes "window." and loads the result as a javascript: URL through the inherited
	 * mWebCallback; does nothing when that callback is null.
	 */
	private void sendMessageToHtml(String callbackString) {

		Logger.debug(TAG, "sendMessageToHtml -> callbackString ： "
				+ callbackString + "; mWebCallback:" + mWebCallback);

		if (mWebCallback != null) {
			String callBackFunction = "window." + callbackString;
			Logger.debug(TAG, "sendMessageToHtml -> callbackString ： "
					+ callBackFunction);
			mWebCallback.loadUrl("javascript:" + callBackFunction);
		}
	}
	
	/**
	 * For redirectUrl "u", hands {"extra":{"redirectUrl":"u","kanchangid":1019}} to
	 * FxJsonEntrance. A missing redirectUrl throws, which is caught, and nothing is opened.
	 */
	private void jumpWebView(JSONObject json) {
		try {
			Logger.debug(TAG, "jumpPage->json:" + json);
			String redirectUrl = json.getString("redirectUrl");
			JSONObject extraJson = new JSONObject();
			extraJson.put("redirectUrl", redirectUrl);
			extraJson.put("kanchangid", 1019);
			JSONObject resultJson = new JSONObject();
			resultJson.put("extra", extraJson);
			FxJsonEntrance.handleEnterJson(context, resultJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jumpPage(JSONObject json) {
		try {
			Logger.debug(TAG, "jumpPage->json:" + json);
			// pageType is required, since getInt throws when it is absent. All other fields are
			// optional and default to 0, "" or false.
			int pageType = json.getInt("pageType");
			int subPageId = json.optInt("subPageId");
			JSONObject params = json.optJSONObject("params");
			if (params == null) {
				params = new JSONObject();
			}
			String mvId = params.optString("mvId");
			String roomId = params.optString("roomId");
			String showId = params.optString("showId");
			String tagName=params.optString("tag");
			String typeName=params.optString("typeName");
			int typeId=params.optInt("typeId");
			long starNum=params.optLong("starNum");
			long startTime=params.optLong("startTime");
			String summaryContent=params.optString("summaryContent");
			String coverImg=params.optString("coverImg");
			JSONObject extraJson = new JSONObject();
			extraJson.put("kanchangid", pageType);
			extraJson.put("kanchangziid", subPageId);
			// pageType chooses what kanchangparams holds. Types 1002, 1004, 1018 and 1021 use
			// roomId, 1005 uses showId and 1017 uses mvId; 1020 adds starNum, startTime,
			// summaryContent and coverImg instead; any other type gets none. Example:
			// {"pageType":1005,"params":{"showId":"7"}} gives kanchangid 1005, kanchangziid 0 and
			// kanchangparams "7".
			switch (pageType) {
			case 1002:
				extraJson.put("kanchangparams", roomId);
				break;
			case 1004:
				extraJson.put("kanchangparams", roomId);
				break;
			case 1005:
				extraJson.put("kanchangparams", showId);
				break;
			case 1017:
				extraJson.put("kanchangparams", mvId);
				break;
			case 1018:
				extraJson.put("kanchangparams", roomId);
				break;
			case 1021:
				extraJson.put("kanchangparams", roomId);
				extraJson.put("anchorKugouId", params.optLong("anchorKugouId"));
				extraJson.put("isSwitchToWatchTag", params.optBoolean("isSwitchToWatchTag"));
				break;
			case 1020:
				extraJson.put("starNum",starNum);
				extraJson.put("startTime",startTime);
				extraJson.put("summaryContent",summaryContent);
				extraJson.put("coverImg",coverImg);
				break;
			}
			// These keys are added for every page type, with 0 or "" when the param is absent.
			extraJson.put("kanchangtypeid",typeId);
			extraJson.put("kanchangtag",tagName);
			//添加一个type
			extraJson.put("kanchangtypename",typeName );
			
			String fxUserId = params.optString("fxUserId");
			extraJson.put("fxUserId", fxUserId);
			String concertId = params.optString("concertId");
			extraJson.put("concertId", concertId);
			String enterRoomCondition = params.optString("enterRoomCondition");
			extraJson.put("enterRoomCondition", enterRoomCondition);
			
			String isPushToHome = params.optString("isPushToHome");
			extraJson.put("isPushToHome", isPushToHome);
			
			
			
			JSONObject resultJson = new JSONObject();
			resultJson.put("extra", extraJson);
			FxJsonEntrance.handleEnterJson(context, resultJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showHtmlMessage(final JSONObject message) {
		try {
			int type = message.getInt("type");
			// Type 1 shows a short toast; any other type shows a dialog with one confirm button,
			// and both of its click callbacks just dismiss it.
			if (type == 1) {
				Toast.makeText(context, message.getString("msg"), Toast.LENGTH_SHORT).show();
						
			} else {
				DialogUtils.showDialog(context, message.getString("msg"), "确定", null, new DialogUtils.DialogClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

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

	
	/**
	 * "color" goes through Color.parseColor, so a value such as "#FF0000" is valid and an invalid
	 * one throws and is caught. "alpha" is a 0–1 fraction scaled and truncated to 0–255, so 0.5
	 * becomes 127.
	 */
	private void changeTitleBg(String json) {
		try {
			if (iBaseWebCallback != null) {
				JSONObject contentJson = new JSONObject(json);
				String color = contentJson.getString("color");
				float alpha = (float) contentJson.getDouble("alpha");
				int colorInt = Color.parseColor(color);
				colorInt = ColorUtils.withAlpha(colorInt, (int) (alpha * 255));
				iBaseWebCallback.setTitleBackgroundColor(colorInt);

				Logger.debug(TAG, "changeTitleBg->....color：" + colorInt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that built this
	 * object; it only handles CMD_CHANGE_TITLEBAR_BG.
	 */
	Handler updateHandler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what)
				{
				case	CMD_CHANGE_TITLEBAR_BG:
					try {
						String json = (String) msg.obj;
						changeTitleBg(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		
	
	/**
	 * Static, with weak references, so a pending delayed retry does not keep the context or web
	 * callback alive. If either has been collected, the message is dropped.
	 */
	private static class SuperCallHandler extends Handler {
		private WeakReference<Context> contextRef;
		private WeakReference<IBaseWebCallback> callbackRef;

		SuperCallHandler(Context context, IBaseWebCallback callback) {
			contextRef = new WeakReference<Context>(context);
			callbackRef = new WeakReference<IBaseWebCallback>(callback);
		}

		@Override
		public void handleMessage(Message msg) {
			if (contextRef.get() != null && callbackRef.get() != null) {
				switch (msg.what) {

				case CMD_GET_USERINFO:
					Logger.debug(TAG, "handleMessage->cmd:" + msg.what);
					Logger.debug(TAG, "handleMessage->json:" + msg.obj.toString());
					// arg1 carries the original command number, and obj carries the original JSON
					// payload.
					callbackRef.get().superCalled(msg.arg1, msg.obj.toString());
					break;
				}

			}
		}

		public void sendReplacingMessage(int what, int arg1, Object obj) {
			// Removing pending messages with the same what first means only the latest request of
			// that kind is delivered.
			removeMessages(what);

			sendMessageDelayed(obtainMessage(what, arg1, 0, obj), 500);

		}
	}
	
	private UserLoginStateReceiver mUserLoginStateReceiver;
	/**
	 * Listens for the login-success and logout action strings through BroadcastHelper;
	 * unregisterReceivers undoes this.
	 */
	private void registerReceivers() {
		mUserLoginStateReceiver = new UserLoginStateReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.user_login_success");
		filter.addAction("com.zaltatro.android.user_logout");

		BroadcastHelper.registerReceiver(mUserLoginStateReceiver, filter);
	}

	private void unregisterReceivers() {
		if (mUserLoginStateReceiver != null) {
			BroadcastHelper.unregisterReceiver(mUserLoginStateReceiver);
			mUserLoginStateReceiver = null;
		}
	}

	private class UserLoginStateReceiver extends BroadcastReceiver {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.user_login_success".equals(action)) {
				Logger.debug(TAG, "UserLoginStateReceiver -> USER_LOGIN_SUCCESS_ACTION ");
				// Posts KGLoginSuccessEvent before starting the login attempt for the second user.
				EventBus.getDefault().post(new KGLoginSuccessEvent());
				GlobalUser.tryLogin(context);
			
			} else if ("com.zaltatro.android.user_logout".equals(action)) {
				new LogoutHandler().handleLogout(context);
				// Clearing the flag lets the next user-info request be answered again. The page is
				// then told with command 201, the CMD_LOGIN_NOTIFY value, through
				// KgWebMobileCall.functionName.
				isH5Called = false;
				EventBus.getDefault().post(new LogoutSuccessEvent());
				String callback = "KgWebMobileCall.functionName(201,\"\")";
				sendMessageToHtml(callback);

			}
		}
	}
	
	/**
	 * EventBus delivers this on the main thread; it sends the page the same 201 notification as
	 * logout does.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if (event == null)
			return;

		String callback = "KgWebMobileCall.functionName(201,\"\")";
		sendMessageToHtml(callback);
	}
}
