/*
 * Shows the current player's space settings and saves changes to them: a switch for showing
 * distance, a link to the frequently-sung song list, and who may send song invitations. On view
 * creation it binds views, sets up the title bar and listeners, shows a loading state, registers a
 * broadcast receiver and fetches the player detail. The fetched SPlayerInfoDetail is kept in
 * playerInfo and drives both what is displayed and what the click handlers send. A successful save
 * broadcasts the detail-change action, and the fragment's own receiver answers it by fetching
 * again, so the screen refreshes through that loop. The receiver is unregistered in onDestroyView.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.InviteMySongListFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteTypeCheckProtocol;
import com.zaltatro.ktv.android.protocol.player.GetPlayerInfoDetail;
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * @Description: 主人空间设置
 */
public class ZoneSettingFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private KtvEmptyView loadingView; // 加载信息
    private View contentView;

    private CheckBox distanceSwitch; // 距离开关
    private View canSingLayout; // 我的常唱歌
    private View inviteTypeLayout; // 谁能向我约歌
    private TextView inviteTypeText; // 约歌范围显示
    /**
     * Stays null until the first successful load; onClick ignores every tap while it is null.
     */
    private SPlayerInfoDetail playerInfo; // 个人信息数据实体

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local variable shadows the field of the same name; the field is set later in
        // bindViews to the inner content container, not to this root view.
        View contentView = inflater.inflate(
                R.layout.ktv_zone_setting_activity, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: bindViews must fill the fields before setListeners and showLoading use
        // them, and the receiver is registered before the first load starts.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupTitleBar(view);
        setListeners();
        loadingView.showLoading();
        registerInfoReceiver();
        loadPlayerInfo();
    }

    private void bindViews(View parent) {
        loadingView = (KtvEmptyView) parent.findViewById(R.id.zone_setting_loading);
        contentView = parent.findViewById(R.id.zone_setting_content);
        distanceSwitch = (CheckBox) parent.findViewById(R.id.ktv_zone_setting_switch_distance_cb);
        canSingLayout = parent.findViewById(R.id.ktv_zone_setting_can_sing_layout);
        // The distance switch is hidden when the session flag is starred or the fx/qn check
        // passes; a hidden switch cannot be tapped, so for those users the toggle path is never
        // reached.
        if(FlagUtil.isStarred(UserSession.getInstance().flag) || FlagUtil.isFxEnabled(UserSession.getInstance().fx, UserSession.getInstance().qn)) {
            distanceSwitch.setVisibility(View.GONE);
        }else {
            distanceSwitch.setVisibility(View.VISIBLE);
        }
        canSingLayout.setVisibility(View.VISIBLE);
        inviteTypeLayout = parent.findViewById(R.id.ktv_zone_setting_invite_type_layout);
        inviteTypeText = (TextView) parent.findViewById(R.id.setting_invite_type);

    }

    private void setListeners() {
        loadingView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry starts only when a network is available; otherwise the tap does nothing
                // and the error view stays.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    loadingView.showLoading();
                    loadPlayerInfo();
                }
            }
        });

        distanceSwitch.setOnClickListener(this);
        canSingLayout.setOnClickListener(this);
        inviteTypeLayout.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadPlayerInfo() {
        GetPlayerInfoDetail getPlayerInfoDetail = new GetPlayerInfoDetail(mContext);
        getPlayerInfoDetail.requestPlayerInfoDetail(UserSession.getInstance().playerId,
                new GetPlayerInfoDetail.GetPlayerInfoDetailCallback() {

                    @Override
                    public void onSuccess(SPlayerInfoDetail tPlayerInfo) {
                        playerInfo = tPlayerInfo;
                        // If the callback delivers null, the loading view and hidden content stay
                        // as they are, and updateViews then changes nothing because it checks the
                        // same field.
                        if (playerInfo != null) {
                            loadingView.hideAllView();
                            contentView.setVisibility(View.VISIBLE);
                        }
                        updateViews(tPlayerInfo);
                    }

                    @Override
                    public void onFail(int statusCode, String msg, ErrorType type) {
                        showLoadError(msg, type);
                    }
                }
        );
    }

    /**
     * 数据加载失败
     */
    private void showLoadError(String message, ErrorType type) {
        // The message and type arguments are not used; the error text depends only on whether a
        // network is available.
        contentView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            loadingView.setErrorMessage(getResources().getString(
                    R.string.ktv_loading_data_fail));
        } else {
            loadingView.setErrorMessage(getString(R.string.ktv_no_network));
        }
        loadingView.showError();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterInfoReceiver();
    }

    private void setupTitleBar(View parent) {
        initTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_setting_title));
        getTitleBar().setMoreVisible(false);
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the first load finishes are dropped, because every branch reads
        // from playerInfo.
        if (playerInfo != null) {
            int id = v.getId();
            if (id == R.id.ktv_zone_setting_switch_distance_cb) { // 开关
                // Passes the stored value, not the checkbox state; toggleShowDistance saves the
                // opposite value.
                toggleShowDistance(playerInfo.getShowDist());
            } else if (id == R.id.ktv_zone_setting_can_sing_layout) { // 我的常唱歌
                KtvStatistics.onEvent(mContext, "ktv_click_space_setting_oftensing");
                startFragment(InviteMySongListFragment.class, null);
            } else if (id == R.id.ktv_zone_setting_invite_type_layout) { //谁能向我约歌
                showInviteTypeDialog(playerInfo.getWho());
            }
        }
    }

    private void showInviteTypeDialog(int inviteType) {
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.ktv_select_invite_type_dialog_layout, null);
        final Dialog dialog = DialogFactory.create(mContext, dialogView);

        final TextView allText = (TextView) dialogView.findViewById(R.id.invite_type_all);
        final TextView followText = (TextView) dialogView.findViewById(R.id.invite_type_follow);
        final TextView noneText = (TextView) dialogView.findViewById(R.id.invite_type_none);

        final Drawable drawable = getResources().getDrawable(R.drawable.ktv_edit_information_checked);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // Codes follow getInviteTypeText: 0 means nobody, 1 everyone, 2 followed users. For any
        // other code, all three items keep the look set by the layout.
        if (inviteType == 0) {
            setItemSelected(noneText, true);
            setItemSelected(allText, false);
            setItemSelected(followText, false);
        } else if (inviteType == 1) {
            setItemSelected(allText, true);
            setItemSelected(noneText, false);
            setItemSelected(followText, false);
        } else if (inviteType == 2) {
            setItemSelected(followText, true);
            setItemSelected(allText, false);
            setItemSelected(noneText, false);
        }

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        noneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics label for "nobody" is "3", although the code that is sent is 0;
                // the other two items report the same number as their code.
                KtvStatistics.onEvent(mContext, "ktv_invitesing_modify_restriction","3");
                dialog.dismiss();
                // The dialog closes before the request is sent. The invite-type text on screen
                // changes only after the broadcast triggers a reload.
                updateInviteType(0);
            }
        });

        allText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(mContext, "ktv_invitesing_modify_restriction","1");
                dialog.dismiss();
                updateInviteType(1);
            }
        });

        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(mContext, "ktv_invitesing_modify_restriction","2");
                dialog.dismiss();
                updateInviteType(2);
            }
        });
    }

    private void updateInviteType(final int inviteType) {
        // On success the setting is treated as saved: a toast is shown and the detail-change
        // action is broadcast, and this fragment's receiver turns that into a new loadPlayerInfo.
        new InviteTypeCheckProtocol(mContext).queryInviteTypeAllowed(UserSession.getCurrentPlayerId(), inviteType, new InviteTypeCheckProtocol.InviteTypeCheckCallback() {
            @Override
            public void onSuccess(Boolean tPackage) {
                ToastUtils.show(getActivity(), "设置成功!");
                mContext.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
            }

            @Override
            public void onFail(int statusCode, String msg, ErrorType type) {
                // The server's msg is not shown; showMessage swaps in the no-network text when
                // offline, or else shows this fixed text.
                showMessage("设置谁能向我约歌失败", type);
            }
        });
    }

    /**
     * Returns an empty string for codes other than 0, 1 and 2, so the label goes blank.
     */
    private String getInviteTypeText(int inviteType) {
        String typeStr = "";
        if (inviteType == 0) {
            typeStr = getResources().getString(R.string.ktv_zone_setting_invite_type_none);
        } else if (inviteType == 1) {
            typeStr = getResources().getString(R.string.ktv_zone_setting_invite_type_all);
        } else if (inviteType == 2) {
            typeStr = getResources().getString(R.string.ktv_zone_setting_invite_type_follow);
        }
        return typeStr;
    }

    /**
     * A selected item gets the skin highlight colour and a checkmark on its right; an unselected
     * one gets dark grey and no drawable.
     */
    private void setItemSelected(TextView selectedText, boolean selected) {
        if (selected) {
            final Drawable drawable = getResources().getDrawable(R.drawable.ktv_edit_information_checked);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without them the checkmark would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectedText.setTextColor(SkinResources.getHighlightColor(mContext));
            selectedText.setCompoundDrawables(null, null, drawable, null);
        } else {
            selectedText.setTextColor(Color.parseColor("#333333"));
            selectedText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * @Description: 切换显示距离
     */
    private void toggleShowDistance(int showDist) {
        // Only 0 counts as off: 0 saves 1, and any other value saves 0. For example, a stored 2
        // saves 0.
        if (showDist == 0) {
            saveShowDistance(1);
            KtvStatistics.onEvent(mContext, "ktv_click_space_public_distance","1");
        } else {
            saveShowDistance(0);
            KtvStatistics.onEvent(mContext, "ktv_click_space_public_distance","2");
        }
    }

    /**
     * @Description: 更新用户信息
     */
    private void updateViews(SPlayerInfoDetail info) {
        // Checks the field rather than the parameter; when called from onSuccess, both refer to
        // the same object.
        if (playerInfo != null) {
            // The check is inverted: a positive showDist leaves the box unchecked, and 0 checks
            // it. For example, showDist 1 gives an unchecked box.
            if (info.getShowDist() > 0) {
                distanceSwitch.setChecked(false);
            } else
                distanceSwitch.setChecked(true);

            // The label text comes from the same who code that the dialog uses to preselect an
            // item.
            inviteTypeText.setText(getInviteTypeText(info.getWho()));
        }
    }

    /**
     * @Description: 保存显示距离
     */
    protected void saveShowDistance(final int showDist) {
        // On success, the same detail-change broadcast as updateInviteType triggers a reload. That
        // reload resets the checkbox to the value the server returns.
        ProfileUpdateRequest request = new ProfileUpdateRequest(mContext);
        request.updateShowDist(showDist, new ProfileUpdateRequest.ProfileUpdateCallback() {
            @Override
            public void onSuccess(Boolean tPackage) {
                ToastUtils.show(getActivity(), "修改成功!");
                mContext.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
            }

            @Override
            public void onFail(int statusCode, String msg, ErrorType type) {
                // Offline, this fixed text is replaced by the no-network string.
                showMessage("修改是否显示距离失败", type);
            }
        });
    }

    /**
     * @Description: 显示消息
     */
    private void showMessage(String message, ErrorType type) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, R.string.ktv_no_network);
        } else {
            ToastUtils.show(mContext, message);
        }
    }

    /**
     * Created in registerInfoReceiver and set to null on unregister, so a second unregister call
     * is skipped.
     */
    private InfoChangeReceiver infoReceiver;

    /**
     * 接收个人信息变化的广播
     */
    private class InfoChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The detail-change action reloads directly. The base-info action is sent out again as
            // a detail-change action, which this receiver then gets, so both actions end in a
            // reload, and other listeners of the detail action are told as well.
            if ("com.zaltatro.ktv.action.my_detail_info_change".equals(action)) {

                loadPlayerInfo();
            } else if ("com.zaltatro.ktv.action.player_base_info_changed".equals(action)) {

                mContext.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
            }

        }

    }

    private void registerInfoReceiver() {

        infoReceiver = new InfoChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.my_detail_info_change");
        filter.addAction("com.zaltatro.ktv.action.player_base_info_changed");
        registerReceiver(infoReceiver, filter);
    }

    private void unregisterInfoReceiver() {
        // The null check guards against an unregister call when registration never happened or was
        // already undone.
        if (infoReceiver != null) {
            unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
    }


}
