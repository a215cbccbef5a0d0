/*
 * Gives a VIP or platinum VIP membership to another account, reading the type and the allowed rich
 * level from the fragment arguments. onViewCreated fills the qualification and service labels.
 * refreshFooter loads the price items into vipItems for the base class to show, and
 * createFooterView adds a text view holding footer info from the arguments. giveItem checks the
 * account and the balance, confirmGive asks for confirmation, and sendVip submits through
 * RenewVipProtocol with a code derived from vipType. vipType is 1 until onViewCreated reads the
 * argument, and the title, confirmation text and request code all branch on it.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.mall.RenewVipProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送vip界面
 */

public class GiveVipFragment extends BaseGiveFriendFragment {

    /**
     * A value of 1 gives the VIP wording in the labels and title, and any other value gives the
     * platinum wording; confirmGive instead tests for exactly 2.
     */
    private int vipType = 1;
    private TextView levelText;
    private TextView serverText;
    private ArrayList<VipPriceItem> vipItems = new ArrayList<VipPriceItem>();

    public GiveVipFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        levelText = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_level);
        serverText = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_server);

        vipType = getArguments().getInt("EXTRA_JOIN_VIP_TYPE", 1);

        // Used directly as an index into RICH_LEVEL_NAMES, with 0 when the argument is absent, so
        // it must fall within that array's range.
        int allowRichLevel = getArguments().getInt("EXTRA_TYPE_LIMIT", 0);

        serverText.setText("开通资格：" + UserLevelUtil.RICH_LEVEL_NAMES[allowRichLevel]);
        levelText.setText("开通服务："
                + (vipType == 1 ? "VIP会员" : "白金VIP会员"));

    }

    @Override
    protected View createDescriptionView(ViewGroup container) {
        return getInflater().inflate(R.layout.fx_mall_give_vip_description,
                container, false);
    }

    /**
     * The footer is a plain text view showing the EXTRA_TYPE_LIST_INFO argument, coloured with the
     * current skin's text colour.
     */
    @Override
    protected View createFooterView(ViewGroup container) {

        TextView tv = new TextView(getActivity());
        String footerinfo = getArguments().getString(
                "EXTRA_TYPE_LIST_INFO");
        tv.setText(footerinfo);
        tv.setTextColor(SkinManager.getInstance().getColor(SkinColor.TEXT_COLOR));
        return tv;
    }

    @Override
    protected List<VipPriceItem> getItems() {
        return vipItems;
    }

    @Override
    protected String getTitleText() {
        return "赠送好友"
                + (vipType == 1 ? "VIP会员" : "白金VIP会员");
    }

    @Override
    protected void refreshFooter() {
        // Copies the price list from the arguments into vipItems in place; a missing or empty list
        // keeps the previous items and does not call showItems.
        final ArrayList<VipPriceItem> priceItems = (ArrayList<VipPriceItem>) getArguments()
                .getSerializable("EXTRA_JOIN_VIP_ITEM_LIST");
        if (priceItems != null && priceItems.size() != 0) {
            vipItems.clear();
            vipItems.addAll(priceItems);
            showItems("赠送");
        }
    }

    @Override
    protected void giveItem(String targetAccount, final VipPriceItem item) {

        LogUtil.log("Tarsel", "点击赠送VIP");
        UmsReporter.reportEvent(mActivity, "fx_click_liveroom_present", String.valueOf(3));
        if (TextUtils.isEmpty(targetAccount)) {

            noticeView.setVisibility(View.VISIBLE);
        } else {

            noticeView.setVisibility(View.GONE);
            hideTip();
            final FxUserInfoEntity userInfo = UserEnvironment.getCurrentUser();

            // Strict comparison: a balance equal to the price, e.g. 500 against 500, takes the
            // recharge path.
            if (userInfo.coin > item.price.getPrice()) {
                confirmGive(targetAccount, item, userInfo);
            } else {
                // 显示充值对话框
                if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
                    RechargeDialogs.showFirstRechargeDialog(mActivity);
                } else {
                    RechargeDialogs.showInsufficientCoinsDialog(getActivity());
                }
            }
        }

    }

    private void confirmGive(final String targetAccount,
                             final VipPriceItem item, FxUserInfoEntity userInfo) {

        // The text includes 白金 only when vipType is exactly 2, e.g. 赠送3个月白金VIP会员 for a three-month
        // platinum item.
        DialogUtils
                .showDialog(getActivity(), "您将要向\""
                                + targetAccount

                                + "\"赠送"
                                + item.price.getMonth()
                                + "个月"
                                + (vipType == 2 ? "白金"
                                : "") + "VIP会员", "确定", "取消",
                        new DialogUtils.DialogClickListener() {
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }

                            public void onOKClick(Dialog dialog) {
                                dialog.dismiss();
                                sendVip(item, targetAccount);
                            }

                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
    }

    private void sendVip(VipPriceItem item, final String targetAccount) {

        final Dialog loadingDialog = WaitingDialogs.show(getActivity());
        // vipType 1 sends request code 2 and any other type sends 4, together with the chosen
        // item's month, discount and price.
        new RenewVipProtocol(getActivity()).renewVip((vipType == 1) ? 2
                        : 4,
                targetAccount, item.price.getMonth(),
                item.price.getDiscont(), item.price.getPrice(),
                new ResultCallback<Boolean>() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean bVip) {
                        loadingDialog.dismiss();
                        // A false result still closes the waiting dialog; only true reloads the
                        // user info, and the toast text is built from the base class's actionText.
                        if (bVip) {
                            GlobalUser.updateUserInfo(getActivity());

                            ToastUtils.show(getActivity(), actionText + "成功");
                        } else {
                            ToastUtils.show(getActivity(), actionText + "失败");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        loadingDialog.dismiss();

                        // Besides the usual 星币不足 and 不存在 checks, a message containing 财富等级
                        // produces a toast that names the target account and says its wealth level
                        // does not qualify, provided the account is not empty.
                        if (errorMsg.contains("星币不足")) {
                            RechargeDialogs
                                    .showInsufficientCoinsDialog(getActivity());
                        } else if (errorMsg.contains("不存在")) {
                            showConfirmDialog("用户不存在");
                        } else if (errorMsg.contains("财富等级") && !TextUtils.isEmpty(targetAccount)) {
                            ToastUtils.show(getActivity(), "赠送失败，" + targetAccount + "的财富等级没有达到开通资格");
                        } else {
                            ToastUtils.show(getActivity(), errorMsg);
                        }
                    }
                });

    }

    @Override
    protected void onReceiveUserInfoChanged() {
        super.onReceiveUserInfoChanged();
    }


}
