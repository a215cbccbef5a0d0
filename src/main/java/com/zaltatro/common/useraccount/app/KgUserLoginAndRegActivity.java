package com.zaltatro.common.useraccount.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.account.AccountManager;

/**
 * Stand-in for the host's sign-in and registration service, which is not rebuilt here: the
 * screen says that no sign-in service is available and leaves the user signed out. When it closes it tells the screens that wait for a
 * sign-in that none took place ({@link #ACTION_LOGIN_EXIT} with {@code result_login} false, and
 * {@link #LOGIN_CANCEL}).
 */
public class KgUserLoginAndRegActivity extends Activity {

    /** Sent after a user has signed in. */
    public static final String ACTION_USER_LOGIN = AccountManager.ACTION_LOGIN_SUCCESS;
    public static final String ACTION_LOGIN_SUCCESS = AccountManager.ACTION_LOGIN_SUCCESS;
    public static final String LOGIN_ACTION = AccountManager.ACTION_LOGIN_SUCCESS;
    public static final String LOGIN_BROADCAST_ACTION = AccountManager.ACTION_LOGIN_SUCCESS;

    /** Sent when the sign-in screen closes; extra {@link #EXTRA_RESULT_LOGIN} tells whether a user signed in. */
    public static final String ACTION_LOGIN_EXIT = "com.zaltatro.android.action.finish_login";
    public static final String EXTRA_RESULT_LOGIN = "result_login";

    /** Sent when the user leaves the sign-in screen without signing in. */
    public static final String LOGIN_CANCEL = "com.zaltatro.android.action.login_cancel";
    /** Sent when a sign-in attempt failed. */
    public static final String LOGIN_FAILURE = "com.zaltatro.android.action.login_failure";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kg_login_title);
        setContentView(R.layout.kg_user_login_activity);
        findViewById(R.id.kg_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        boolean signedIn = AccountManager.isLoggedIn();
        if (!signedIn) {
            sendBroadcast(new Intent(LOGIN_CANCEL));
        }
        Intent exit = new Intent(ACTION_LOGIN_EXIT);
        exit.putExtra(EXTRA_RESULT_LOGIN, signedIn);
        sendBroadcast(exit);
        super.finish();
    }
}
