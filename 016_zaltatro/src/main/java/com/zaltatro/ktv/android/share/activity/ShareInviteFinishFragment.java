/*
 * Screen shown after an invited song is delivered, telling the user to wait for the inviter to
 * accept it and offering a private-chat reminder. onViewCreated reads the inviter's details from
 * the arguments, builds the button and reward texts from them, wires the two buttons and clears
 * the dynamic red-tip store. With no arguments the fragment calls finish at once.
 */
package com.zaltatro.ktv.android.share.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.widget.AlphaImageView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;

public class ShareInviteFinishFragment extends KtvBaseTitleFragment {
    private Button confirmButton;
    private TextView nickNameView;
    private TextView waitConfirmView;
    private TextView giftAndKbView;
    private TextView publicShowView;
    private AlphaImageView backButton;
    private String inviterName;
    private int inviterSex = 0;
    /**
     * Stays 0 when the argument is missing, which turns the reminder button into a no-op.
     */
    private int inviterId = 0;
    private long awardKCoin;
    private String giftName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_share_invite_song_finish_layout, container, false);
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();
        bindViews(view);
        bindListeners();
        // Runs after the views and listeners are set up, on every view creation.
        DynamicRedTipStore.getInstance(mContext).clear();
    }

    private void loadArguments() {
        Bundle b = getArguments();
        // Without arguments the fragment finishes, and the fields keep their initial values.
        if (b == null) {
            finish();
            return;
        }
        inviterName = b.getString("invitePlayerName");
        inviterSex = b.getInt("invitePlayerSex");
        awardKCoin = b.getLong("inviteAwardKCoin");
        giftName = b.getString("inviteGiftName");
        inviterId = b.getInt("invitePlayerId");
    }

    private void bindViews(View view) {
        confirmButton = (Button) view.findViewById(R.id.ktv_share_invite_finish_btn);
        nickNameView = (TextView) view.findViewById(R.id.ktv_share_nick_name);
        waitConfirmView = (TextView) view.findViewById(R.id.ktv_share_invite_wait_confirm);
        giftAndKbView = (TextView) view.findViewById(R.id.ktv_share_invite_finish_gift_and_kb);
        publicShowView = (TextView) view.findViewById(R.id.ktv_share_invite_finish_public_show);
        backButton = (AlphaImageView) view.findViewById(R.id.ktv_invite_finish_title_back);

        // The word from KeywordUtils for the inviter's sex is placed in the button label.
        String words = KeywordUtils.getSexName(inviterSex);
        confirmButton.setText("私聊提醒" + words + "收歌");
        // E.g. gift name "G" and 50 coins give "确认收歌后，我将获得G礼物和 50唱币奖励；".
        giftAndKbView.setText("确认收歌后，我将获得" + giftName + "礼物和 " + awardKCoin + "唱币奖励；");
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A click starts a private chat and logs the event only when an inviter id was
                // passed.
                if (inviterId != 0) {
                    KtvStatistics.onEvent(mContext, "ktv_send_private_message", "6");
                    InviteSongHelper.startPrivateChat(ShareInviteFinishFragment.this, inviterId);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen and does not open another one.
                finish();
            }
        });
    }
}
