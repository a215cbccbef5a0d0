/*
 * Gives a star card of a chosen length to another account, using the base class's list of price
 * items. refreshFooter copies the item list from the arguments into cardItems and shows it with
 * the action text 赠送. giveItem, called with the typed account and a chosen item, checks the
 * account and the balance. confirmGive then asks for confirmation, and sendCard submits the
 * purchase through BuyVipProtocol and reports the result by toast or dialog.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.mall.BuyVipProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送星卡界面
 */

public class GiveStarCardFragment extends BaseGiveFriendFragment {

    private static final String TAG = GiveStarCardFragment.class.getSimpleName();
    /**
     * The list returned by getItems; refreshFooter refills it in place, so the same list object is
     * kept throughout.
     */
    private ArrayList<VipPriceItem> cardItems = new ArrayList<VipPriceItem>();

    public GiveStarCardFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected View createDescriptionView(ViewGroup container) {
        return getInflater().inflate(R.layout.fx_mall_give_starcard_description,
                container, false);
    }

    @Override
    protected View createFooterView(ViewGroup container) {
        return null;
    }

    @Override
    protected List<VipPriceItem> getItems() {
        return cardItems;
    }

    @Override
    protected String getTitleText() {
        return "赠送好友星卡";
    }

    @Override
    protected void refreshFooter() {

        final ArrayList<VipPriceItem> starcardItems = (ArrayList<VipPriceItem>) getArguments()
                .getSerializable("joinItemList");
        // A missing or empty argument list leaves the current items as they are and does not call
        // showItems.
        if (starcardItems != null && starcardItems.size() != 0) {
            cardItems.clear();
            cardItems.addAll(starcardItems);
            showItems("赠送");
        }
    }

    @Override
    protected void giveItem(String targetAccount, final VipPriceItem item) {

        LogUtil.log("Tarsel","点击赠送星卡");
        UmsReporter.reportEvent(mActivity, "fx_click_liveroom_present", String.valueOf(1));
        // An empty account only shows the notice view; otherwise the notice and tip are hidden
        // before the balance check.
        if (TextUtils.isEmpty(targetAccount)) {

            noticeView.setVisibility(View.VISIBLE);
        } else {

            noticeView.setVisibility(View.GONE);
            hideTip();
            // Reads the current user at click time rather than keeping a copy from view creation.
            final FxUserInfoEntity userInfo = UserEnvironment.getCurrentUser();

            // The balance must be strictly greater than the price: at a price of 300, a balance of
            // 300 goes to a recharge dialog, and 301 goes on to confirmation.
            if (userInfo.coin > item.price.getPrice()) {
                Logger.debug(TAG, "totalCoast:" + item.price.getPrice() + "  entity.coin:"
                        + userInfo.coin);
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

        DialogUtils.showDialog(getActivity(), "您将要向\"" + targetAccount + "\"赠送"
                + item.price.getMonth() + "个月的星卡", "确定", "取消",
                new DialogUtils.DialogClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        sendCard(item, targetAccount);
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

    }

    private void sendCard(VipPriceItem item, String targetAccount) {
        final Dialog loadingDialog = WaitingDialogs.show(getActivity());
        // The first argument, 2, is sent together with the account and the month, discount and
        // price from the chosen item's price entry.
        new BuyVipProtocol(getActivity()).buyVip(2,
                targetAccount, item.price.getMonth(),
                item.price.getDiscont(), item.price.getPrice(),
                new ResultCallback<Boolean>() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    public void onSuccess(Boolean bVip) {
                        loadingDialog.dismiss();
                        // The request can complete yet return false; only true reloads the user
                        // info. Both toasts build their text from the base class's actionText.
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
                        // Sorted as in the mount screen: 星币不足 opens recharge, 不存在 reports a
                        // missing user, and other messages are toasted unchanged.
                        if (errorMsg.contains("星币不足")) {
                            RechargeDialogs
                                    .showInsufficientCoinsDialog(getActivity());
                        } else if (errorMsg.contains("不存在")) {
                            showConfirmDialog("用户不存在");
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
