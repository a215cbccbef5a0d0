/*
 * Gates actions behind two login checks held by GlobalUser2, and opens the login screen or a retry
 * dialog when they fail. runIfLoggedIn first needs the account login. If that is missing, it opens
 * the login activity and drops the action. If the account login holds but the second one does not,
 * it logs in through GlobalUser2 and runs the action only on success.
 */
package com.zaltatro.ktv.android.common.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.framework.common.util.DialogUtils;

public class LoginHelper {
    /**
     * 跳转到登录界面
     */
    public static void openLogin(Context caller) {
        Analytics.onEvent(caller, "ktv_open_login");
        caller.startActivity(new Intent(caller, KgUserLoginAndRegActivity.class));
    }

    public static void showLoadUserInfoFailedDialog(final Context context) {
        // Retry asks GlobalUser2 to fetch the current player info again. It does not rerun the
        // action that failed.
        DialogUtils.createDialog(context,
                "",
                "获取用户信息失败,是否重试",
                "重试",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalUser2.fetchCurrentPlayerInfo(context);
                        dialog.dismiss();
                    }

                },
                context.getString(R.string.ktv_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 检测登录状态, 如果登录校验成功则执行逻辑
     */
    public static void runIfLoggedIn(final Context context, final Runnable action){
        // A null context or action makes the call do nothing.
        if(context==null||action==null){
            return;
        }
        if (!GlobalUser2.isKugouLoggedIn()) {
            openLogin(context);
            return;
        }

        if(!GlobalUser2.isKtvLoggedIn()){
            GlobalUser2.login(context, new GlobalUser2.LoginCallback() {

                @Override
                public void onLoginSuccess() {
                    action.run();
                }

                @Override
                public void onLoginFailure(String msg) {
                    // On failure the action is dropped, and only the retry dialog is shown.
                    showLoadUserInfoFailedDialog(context);
                }
            });
        }else{
            action.run();
        }
    }
}
