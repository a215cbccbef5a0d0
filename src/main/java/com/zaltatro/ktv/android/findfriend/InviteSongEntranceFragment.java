/*
 * Builds the invite-song hall screen, where five tappable entries open the send, receive, shake,
 * whole-list and invite-friend screens. Each tap logs a statistics event first, then passes
 * through its own gate: a login check, a network and online-mode check, or none. For a logged-in
 * user the screen asks for the user's info when the view is created, on resume and after login,
 * and shows the sent and received song counts from the reply. Two "new" badges read their state
 * from preferences and are cleared for good on the first tap of their entry.
 */
package com.zaltatro.ktv.android.findfriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.UserAllInfoEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.invitesong.ReceiveInviteSongFragment;
import com.zaltatro.ktv.android.invitesong.SendInviteSongFragment;
import com.zaltatro.ktv.android.invitesong.ShakeInviteSongFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.GetUserAllInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * @desc:KTV-约歌大厅
 */
public class InviteSongEntranceFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private TextView sendSongMsgView;
    private TextView receiveSongMsgView;
    /**
     * Set only by a successful user-info reply with a non-null entity, so it stays null until the
     * first reply arrives; refreshSongCounts reads it and must run only after that.
     */
    private UserAllInfoEntity userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_find_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        initViews(view);
        // Without a login there is no player id to ask about, so the counts stay hidden until
        // onLoginSuccess triggers the request.
        if(UserSession.isLoggedIn()){
            loadUserInfo();
        }

    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if(UserSession.isLoggedIn()){
            loadUserInfo();
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // No login check here, since this callback means a session now exists and the counts
        // skipped earlier can be fetched.
        loadUserInfo();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }


    private ImageView shakeNewImg;
    private ImageView inviteNewImg;
    /**
     * Both default to true, meaning the badge shows; initViews replaces them with the stored
     * preference values.
     */
    boolean shakeInviteNew = true;
    boolean ktvBtnInviteNew = true;

    private void initViews(View view) {
        getTitleBar().setTitle(getString(R.string.ktv_invite_title));
        // Only a stored value of 1 shows the shake entry; 0, the default for a missing key, or any
        // other number hides it.
        if (PreferenceUtils.getInt("keyIsOpenShakeInviteSongFlag", 0) == 1) { //0=关 1=开
            view.findViewById(R.id.ktv_shake_invite_song_view_wrap).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ktv_shake_invite_song_view_wrap).setVisibility(View.GONE);
        }

        view.findViewById(R.id.ktv_shake_invite_layout).setOnClickListener(this);
        view.findViewById(R.id.ktv_whole_invite_layout).setOnClickListener(this);
        view.findViewById(R.id.ktv_invite_send_song_layout).setOnClickListener(this);
        view.findViewById(R.id.ktv_invite_receive_song_layout).setOnClickListener(this);
        view.findViewById(R.id.ktv_find_lbs_invite_btn).setOnClickListener(this);

        shakeNewImg = (ImageView) view.findViewById(R.id.ktv_shake_invite_song_new_img);
        inviteNewImg = (ImageView) view.findViewById(R.id.ktv_invite_song_new_img);

        sendSongMsgView = (TextView) view.findViewById(R.id.ktv_invite_send_song_msg);
        receiveSongMsgView = (TextView) view.findViewById(R.id.ktv_invite_receive_song_msg);
        // The count labels start hidden and appear only once user info arrives and its count is
        // nonzero.
        sendSongMsgView.setVisibility(View.GONE);
        receiveSongMsgView.setVisibility(View.GONE);

        shakeInviteNew = PreferenceUtils.getBoolean("keyShakeInviteSong", true);
        if (shakeInviteNew) {
            shakeNewImg.setVisibility(View.VISIBLE);
        }

        ktvBtnInviteNew = PreferenceUtils.getBoolean("keyKTVBtnInviteSong", true);
        if (ktvBtnInviteNew) {
            inviteNewImg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ktv_invite_send_song_layout) {
            KtvStatistics.onEvent(activity, "ktv_invite_entrance");
            // The player id is read inside the Runnable when it runs, not at tap time, so it
            // reflects the session after any login.
            LoginChecker.checkLogin(activity, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playerId", UserSession.getPlayerId());
                    startFragment(SendInviteSongFragment.class, bundle);
                }
            });
        } else if (id == R.id.ktv_invite_receive_song_layout) { //收到的歌声
            KtvStatistics.onEvent(activity, "ktv_beinvited_entrance");
            LoginChecker.checkLogin(activity, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playerId", UserSession.getPlayerId());
                    startFragment(ReceiveInviteSongFragment.class, bundle);
                }
            });

        } else if (id == R.id.ktv_shake_invite_layout) { //摇摇门
            KtvStatistics.onEvent(activity, "ktv_shake_invite_entrance");
            // The flag is cleared in memory and in PreferenceUtils together, so the badge stays gone
            // after a restart and later taps skip the write.
            if (shakeInviteNew) {
                PreferenceUtils.putBoolean("keyShakeInviteSong", false);
                shakeNewImg.setVisibility(View.GONE);
                shakeInviteNew = false;
            }
            // The shake screen opens with no login or network check, unlike the other entries.
            startFragment(ShakeInviteSongFragment.class, null);

        } else if (id == R.id.ktv_whole_invite_layout) { //约歌歌单

            KtvStatistics.onEvent(activity, "ktv_invite_songlist_entrance");
            // On failure the helper has already shown its notice, so the tap only logs the event.
            if (checkInviteAvailable()) {
                startFragment(WholeInviteSongFragment.class, null);
            }
        } else if (id == R.id.ktv_find_lbs_invite_btn) {
            KtvStatistics.onEvent(activity, "ktv_invite_fast_entrance");
            // The badge is cleared before the login check, so it disappears even if the user then
            // declines to log in.
            if (ktvBtnInviteNew) {
                PreferenceUtils.putBoolean("keyKTVBtnInviteSong", false);
                inviteNewImg.setVisibility(View.GONE);
                ktvBtnInviteNew = false;
            }
            LoginChecker.checkLogin(activity, new Runnable() {

                @Override
                public void run() {
                    KtvStatistics.onEvent(activity, "ktv_invite_who_page");
                    startFragment(InviteFriendFragment.class, null);
                }
            });

        }
    }


    /**
     * Network is checked before online mode, and the first failure returns. For example, with no
     * network only the toast shows and the offline-mode dialog is never reached. Only when both
     * checks pass does it return true.
     */
    private boolean checkInviteAvailable() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, R.string.comm_no_network);
            return false;
        }

        if (!UserEnvironment.isOnlineMode()) {
            NetworkUtils.showOfflineModeDialog(getActivity());
            return false;
        }
        return true;
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        // The player id is read once, when the request starts. A successful reply carrying null is
        // ignored and keeps the previous counts. A failure shows the server's message, or a fixed
        // fallback text when that message is empty.
        GetUserAllInfo getUserAllInfo = new GetUserAllInfo(getActivity());
        getUserAllInfo.requestUserAllInfo(UserSession.getPlayerId(), new GetUserAllInfo.GetUserAllInfoCallback() {
            @Override
            public void onSuccess(UserAllInfoEntity userAllInfoEntity) {
                if (userAllInfoEntity != null) {
                    userInfo = userAllInfoEntity;
                    refreshSongCounts();
                }
            }

            @Override
            public void onFail(int code, String msg, ErrorType errorType) {
                ToastUtils.show(getActivity(), TextUtils.isEmpty(msg) ? "获取用户信息失败" : msg);
            }
        });
    }

    public void refreshSongCounts() {
        // A count of 0 hides its label, and any other value is formatted into the string resource.
        // For example, 3 sent songs fills the send-song message with 3 and shows it. Each label is
        // handled on its own, so one can show while the other stays hidden.
        if (userInfo.getInitiateSong() != 0) {
            sendSongMsgView.setVisibility(View.VISIBLE);
            sendSongMsgView.setText(activity.getString(R.string.ktv_my_home_send_song_msg,
                    userInfo.getInitiateSong()));
        } else {
            sendSongMsgView.setVisibility(View.GONE);
        }


        if (userInfo.getReceivedSong() != 0) {
            receiveSongMsgView.setVisibility(View.VISIBLE);
            receiveSongMsgView.setText(activity.getString(R.string.ktv_my_home_receive_song_msg,
                    userInfo.getReceivedSong()));
        } else {
            receiveSongMsgView.setVisibility(View.GONE);
        }
    }

}
