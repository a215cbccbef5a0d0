/*
 * Logs a user in through LoginProtocol and turns the protocol's result into account state and a
 * boolean callback. On success the server's user id is stored in AccountManager and
 * GlobalUser.updateUserInfo takes over, so the caller's callback is answered from there. On
 * failure the user id is reset to 0, the user is told by a toast or a StopServiceEvent, and the
 * callback gets false.
 */
package com.zaltatro.fanxing.login;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.StopServiceEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.imp.LoginProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fplayer;

import de.greenrobot.event.EventBus;

public class LoginHelper {

	
	public void login(final Context context, String userName, int uid, int partnerid, int appid,String token,
			final LoginCallback callback)
	{
		LoginProtocol pro = new LoginProtocol(context);
		pro.login(userName, uid, partnerid,appid, token, new LoginProtocol.LoginCallback(){

			@Override
			public void onSuccess(Fplayer.SLogin result) {
				FxLog.info("LoginTrace", "用户登陆成功");
				EventReporter.reportSuccess(context, 100101);
				LogUtil.debug("GlobalUser", result.getUserId()+"~");
				AccountManager.setUserId(result.getUserId());
				GlobalUser.updateUserInfo(context, true, callback );
			}

			@Override
			public void onError(int code, String msg, ErrorType type) {
				FxLog.info("LoginTrace", "用户登陆失败  code:"+code);
				EventReporter.reportFailure(context, 100101);
				LogUtil.debug("GlobalUser", "msg:"+msg+",type:"+type.name());
				AccountManager.setUserId(0);
				// Error code 14 posts a StopServiceEvent on the default EventBus in place of the
				// toast.
				if(code == 14)
				{
					EventBus.getDefault().post(new StopServiceEvent());
				}
				else
					ToastUtils.show(context, context.getResources().getString(R.string.fx_no_userinfo));
				// The callback is optional here; a null callback is also passed on unchanged on
				// the success path.
				if(callback != null)
					callback.onResult(false);
			}
		});
	}
	
	/**
	 * Only GlobalUser's info is cleared; the id set in AccountManager during login is not reset
	 * here.
	 */
	public void logout(final Context context)
	{
		GlobalUser.clearUserInfo();
		
	}
	
	
	
	public interface LoginCallback
	{
		void onResult(boolean success);
	}
}
