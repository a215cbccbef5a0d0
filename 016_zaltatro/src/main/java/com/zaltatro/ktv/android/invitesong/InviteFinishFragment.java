/*
 * Shown after an invite is sent. It reads the invitee's sex, player id, nickname, time limits and
 * an optional lottery prize from the arguments, fills the hint texts and chat button, and opens a
 * private chat when asked. A prize with a positive gift id opens a prize dialog at once; its
 * open-gift action leads to a gift dialog that can go to the gift storage screen. The ImageLoader
 * used by the gift dialog is created along with the arguments and released in onDestroyView.
 * Entering the screen logs a statistics event and clears the state cache.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.KtvStateCache;
import com.zaltatro.ktv.android.common.widget.AlphaImageView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.invitesong.dialog.PrizeDialog;
import com.zaltatro.ktv.android.invitesong.dialog.PrizeOpenGiftDialog;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class InviteFinishFragment extends KtvBaseTitleFragment {

    private TextView acceptText, waitRecordText, waitRecordDescText, confirmOrRejectText , autoConfirmText;
    private Button chatButton;
    private AlphaImageView backButton;

    private int sex = 0, playerId = 0;
    private String nickName = "";
    /**
     * These defaults are overwritten in initArgs, where Bundle.getInt returns 0 for a missing key,
     * so an absent value becomes 0 rather than 86400.
     */
    private int overTime = 86400, confirmTime = 86400;

    private LotteryInfo prizeInfo;
    private ImageLoader imageCache;

    private PrizeDialog prizeDialog;
    private PrizeOpenGiftDialog giftDialog;

    @Override
    public boolean hasMenu() {
        return false;
    }
    
    @Override
    public boolean canSlide() {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_song_finish_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgs();
        initViews(view);
        bindListeners();
        KtvStatistics.onEvent(context, "ktv_invitesing_enter_invitesuccess");
        KtvStateCache.getInstance(context).clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // imageCache is only created when arguments exist, so it can still be null here.
        if (imageCache != null) {
            imageCache.cancelAll();
            imageCache.release();
        }
    }

    private void initArgs(){
        Bundle bundle = getArguments();
        // Without arguments the fragment finishes and no field is set, but onViewCreated still
        // goes on to initViews with the default values.
        if (bundle == null) {
            finish();
            return;
        }
        imageCache = new ImageLoader(context, "ktv_image");
        sex = bundle.getInt("sex");
        playerId = bundle.getInt("playerId");
        nickName = bundle.getString("nickName");
        overTime = bundle.getInt("overTime");
        confirmTime = bundle.getInt("confirmTime");
        prizeInfo = bundle.getParcelable("prizeInfo");
    }

    private void initViews(View view) {
        acceptText = (TextView) view.findViewById(R.id.ktv_invite_finish_accept_tv);
        chatButton = (Button) view.findViewById(R.id.ktv_invite_finish_btn);
        waitRecordText = (TextView) view.findViewById(R.id.ktv_invite_finish_wait_record_tv);
        waitRecordDescText = (TextView) view.findViewById(R.id.ktv_invite_finish_wait_record_desc_tv);
        confirmOrRejectText = (TextView) view.findViewById(R.id.ktv_invite_finish_confirm_or_reject_tv);
        autoConfirmText = (TextView) view.findViewById(R.id.ktv_invite_finish_auto_confirm_tv);
        backButton = (AlphaImageView) view.findViewById(R.id.ktv_invite_finish_title_back);

        // The same sexName fills the hint, and the button caption below.
        String sexName = KeywordUtils.getSexName(sex);
        acceptText.setText("先找" + sexName + "聊聊，让" + sexName + "快点接受约歌吧");
        // The auto-confirm hint comes from the confirmTime argument, formatted by
        // TimeUtil.formatDurationCn.
        autoConfirmText.setText(TimeUtil.formatDurationCn(confirmTime)+"后未确认，系统将自动确认收歌。");
        chatButton.setText("与"+sexName+"聊聊");
        
        // Only a prize with a gift id above 0 opens the dialog; a missing prize or an id of 0
        // shows nothing.
        if (prizeInfo != null && prizeInfo.getGiftId() > 0) {
            showPrizeDialog(prizeInfo);
        }
    }
    
    private void showPrizeDialog(final LotteryInfo lotteryInfo) {
        // Built on first use and reused after that.
        if (prizeDialog == null) {
            prizeDialog = new PrizeDialog(context);
        }
        // Set on every call so the open-gift action uses the lotteryInfo passed this time, not one
        // from an earlier call.
        prizeDialog.setOpenGiftListener(new PrizeDialog.OpenGiftListener() {
            @Override
            public void onClick() {
                showGiftDialog(lotteryInfo);
            }
        });
        prizeDialog.show();
    }
    
    private void showGiftDialog(final LotteryInfo lotteryInfo) {
        // Created once, and the depot listener is set only then because it does not depend on the
        // prize; setLotteryInfo runs on every call.
        if (giftDialog == null) {
            giftDialog = new PrizeOpenGiftDialog(context, imageCache);
            giftDialog.setGoDepotListener(new PrizeOpenGiftDialog.GoDepotListener() {
                @Override
                public void onClick() {
                    // Opens gift storage with no arguments.
                    startFragment(MyGiftStorageFragment.class, null);
                }
            });
        }
        giftDialog.setLotteryInfo(lotteryInfo);
        giftDialog.show();
    }


    private void bindListeners() {
        chatButton.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClick(View v) {
                // With playerId 0, the value when the argument is missing, the tap does nothing
                // and no event is logged.
                if (playerId != 0) {
                    KtvStatistics.onEvent(context, "ktv_send_private_message", "5");
                    InviteSongHelper.startPrivateChat(InviteFinishFragment.this, playerId);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
