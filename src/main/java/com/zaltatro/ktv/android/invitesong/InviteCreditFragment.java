/*
 * Fetches the current user's invite credit figures once, on first start, and fills three text
 * views with the success rate, the number of invites received and the number of recent malicious
 * rejects. The request goes through InviteCreditProtocol. A null reply is ignored and a failure is
 * only logged, so in both cases the views keep the layout's text.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.invite.InviteCreditInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteCreditProtocol;

/**
 * 约歌信用分界面
 */
public class InviteCreditFragment extends KtvBaseTitleFragment {

    //约歌成功率
    private TextView successRateView;
    //收到约歌数
    private TextView receiveCountView;
    //近期恶意拒绝数
    private TextView rejectCountView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_credit_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is set up before initViews, which sets its title and style.
        initTitleBar();
        initViews(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadCreditInfo();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    private void initViews(View view) {
        getTitleBar().setTitle(getString(R.string.ktv_invite_credit_layout_title));
        getTitleBar().applyDefaultStyle();
        successRateView = (TextView) view.findViewById(R.id.ktv_receive_invite_success_rate);
        receiveCountView = (TextView) view.findViewById(R.id.ktv_receive_invite_count);
        rejectCountView = (TextView) view.findViewById(R.id.ktv_invite_reject_count);
    }


    private void loadCreditInfo() {
        InviteCreditProtocol protocol = new InviteCreditProtocol(activity);
        protocol.queryInviteCredit(UserSession.getUserId(), new InviteCreditProtocol.InviteCreditCallback() {
            @Override
            public void onSuccess(InviteCreditInfo inviteCreditInfo) {
                if (inviteCreditInfo != null) {
                    showCreditInfo(inviteCreditInfo);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                LogUtil.log(errorMessage);
            }
        });
    }

    private void showCreditInfo(InviteCreditInfo inviteCreditInfo) {
        // Percentage of received invites that succeeded, rounded: 7 of 9 gives 77.8, shown as 78.
        // A total of 0 with 0 successes makes the float division NaN, which Math.round turns into
        // 0.
        int successRate = Math.round(inviteCreditInfo.getInviteSuccess() * 1.0f / inviteCreditInfo.getInviteTotal() * 100);
        successRateView.setText(String.valueOf(successRate));
        receiveCountView.setText(String.valueOf(inviteCreditInfo.getInviteTotal()));
        rejectCountView.setText(String.valueOf(inviteCreditInfo.getRecentEvilReject()));
    }
}
