package com.zaltatro.android.useraccount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.zaltatro.android.R;
import com.zaltatro.android.musiczone.edit.UserInfoEditFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.protocol.UserPrivateInfoProtocol;
import com.zaltatro.common.utils.ToastUtils;

/**
 * The host's page that edits the signed-in user's profile, which the live shows' card and the
 * karaoke messages open by this name: the user's profile is asked as the music zone asks it, and
 * the music zone's edit page opens with it (a profile not got shows the network notice).
 */
public class ModifyUserInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                final UserPrivateInfoResultInfo userInfo = new UserPrivateInfoProtocol()
                        .fetchUserInfo(String.valueOf(UserEnvironment.getUserId()));
                handler.post(new Runnable() {
                    public void run() {
                        if (userInfo == null) {
                            ToastUtils.showToast(ModifyUserInfoActivity.this, R.string.network_error_connect_later);
                        } else {
                            Bundle args = new Bundle();
                            args.putParcelable("userinfo", userInfo);
                            FragmentLauncher.startFragment(UserInfoEditFragment.class, args);
                        }
                        finish();
                    }
                });
            }
        }.start();
    }
}
