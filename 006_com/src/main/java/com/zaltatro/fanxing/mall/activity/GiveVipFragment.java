/*
 * Presents the screen for giving a friend VIP on top of BaseGiveFriendFragment. The fragment
 * arguments supply the VIP tier, the index of the required wealth level, the footer text and the
 * list of price options, which are copied into joinItems for the base class to display. On submit,
 * sendGift checks that a recipient name was entered and that the user's coin balance exceeds the
 * chosen price, and shows a recharge dialog if the balance is too low. A high enough balance leads
 * to a confirmation dialog and then to doSend, which sends the gift request and turns the server
 * result or error text into toasts, an inline error tip or a recharge prompt.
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
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.LoadingDialogs;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.entity.JoinItem;
import com.zaltatro.fanxing.pro.imp.mall.VipGiftProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.RichLevelUtils;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 *  赠送好友VIP Fragment
 */
public class GiveVipFragment extends BaseGiveFriendFragment {

    /**
     * The list handed to the base class by getJoinItems; loadJoinItems clears and refills it in
     * place, so the same list instance keeps being returned.
     */
    private ArrayList<JoinItem> joinItems = new ArrayList<JoinItem>();

    private TextView levelText; // 显示开通服务
    private TextView serverText; // 显示开通资格
    /**
     * The type also sets the request type in doSend, where 1 maps to 2 and any other value to 4,
     * and it drives the title and the confirmation text.
     */
    private int joinVipType = 1; // 开通的VIP类型 1代表VIP 2代表白金VIP

    public GiveVipFragment() {
        // 热修复补丁用于引用Hack类
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        levelText = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_level);
        serverText = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_server);
        // The argument defaults to 1 (plain VIP) when absent; any other value is treated as
        // platinum by getTitle, the service label and doSend.
        joinVipType = getArguments().getInt("EXTRA_JOIN_VIP_TYPE", 1);
        // limit indexes RichLevelUtils.richTitles directly and defaults to 0, the first title,
        // when the argument is missing.
        int limit = getArguments().getInt("EXTRA_TYPE_LIMIT", 0);
        serverText.setText("开通资格：" + RichLevelUtils.richTitles[limit]);
        levelText.setText("开通服务：" + (joinVipType == 1 ? "VIP会员" : "白金VIP会员"));
    }

    @Override
    protected View createDescriptionView(ViewGroup parentView) {
        View descView = getInflater()
                .inflate(R.layout.fx_mall_give_vip_description, parentView, false);
        return descView;
    }

    @Override
    protected View createFooterView(ViewGroup parentView) {
        TextView tv = new TextView(getActivity());
        // The footer is a plain TextView whose text comes straight from the EXTRA_TYPE_LIST_INFO
        // argument, in the skin's primary text colour.
        String limit = getArguments().getString("EXTRA_TYPE_LIST_INFO");
        tv.setText(limit);
        tv.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
        return tv;
    }

    @Override
    protected List<JoinItem> getJoinItems() {
        return joinItems;
    }

    @Override
    protected String getTitle() {
        String title = "";
        if (joinVipType == 1) {
            title = "赠送好友VIP会员";
        } else {
            title = "赠送好友白金VIP会员";
        }
        return title;
    }

    @Override
    protected void loadJoinItems() {
        // The list is replaced only when the argument holds at least one item; a null or empty
        // list leaves joinItems and the submit label as they were.
        ArrayList<JoinItem> items = (ArrayList<JoinItem>) getArguments()
                .getSerializable("EXTRA_JOIN_VIP_ITEM_LIST");
        if (items != null && items.size() != 0) {
            joinItems.clear();
            joinItems.addAll(items);
            setSubmitText("赠送");
        }
    }

    @Override
    protected void sendGift(String userName, final JoinItem joinItem) {
        LogUtil.info("Dorvel", "点击赠送VIP");
        // The analytics event is sent on every tap, before the recipient name is checked.
        UmsReporter.onEvent(mActivity, "fx_click_liveroom_present", String.valueOf(3));
        // An empty name shows the inline error tip and stops; a non-empty name hides any tip left
        // over from an earlier attempt.
        if (TextUtils.isEmpty(userName)) {
            errorTipView.setVisibility(View.VISIBLE);
            return;
        } else {
            errorTipView.setVisibility(View.GONE);
        }

        hideSoftInput();
        final FxUserInfoEntity userEntity = UserEnvironment.getUserInfo();
        // The comparison is strict, so a balance of exactly the item price, for example 100 coins
        // for a 100-coin item, takes the recharge branch instead of the confirmation.
        if (userEntity.coin > joinItem.vipPrice.getPrice()) {
            confirmSend(userName, joinItem, userEntity);
        } else {

            // getHasRecharge() == 0 picks the first-recharge dialog; a null rechargeInfo or any
            // other value picks the ordinary recharge dialog.
            if (rechargeInfo != null && rechargeInfo.getHasRecharge() == 0) {
                RechargeDialogs.showFirstRecharge(mActivity);
            } else {
                RechargeDialogs.showRecharge(getActivity());
            }

        }

    }

    /**
     * The message is built from the recipient, the item's month count and, for type 2 only, the
     * platinum marker; both buttons dismiss the dialog first, and only OK goes on to doSend.
     */
    private void confirmSend(final String userName, final JoinItem joinItem, final FxUserInfoEntity userEntity) {
        DialogUtils.showConfirmDialog(
                getActivity(),
                new StringBuilder().append("您将要向\"").append(userName).append("\"赠送")
                        .append(joinItem.vipPrice.getMonth()).append("个月").append(joinVipType == 2 ? "白金" : "")
                        .append("VIP会员").toString(), "确定", "取消", new DialogUtils.DialogClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        doSend(joinItem, userName);
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void doSend(JoinItem joinItem, final String userName) {
        // The loading dialog is created before the request and dismissed first in both callbacks,
        // so it closes whatever the outcome.
        final Dialog dialog = LoadingDialogs.create(getActivity());
        VipGiftProtocol vipProtocol = new VipGiftProtocol(getActivity());
        // The month, discount and price all come from the VipPrice the user confirmed.
        vipProtocol.request(joinVipType == 1 ? 2 : 4, userName, joinItem.vipPrice.getMonth(),
                joinItem.vipPrice.getDiscont(), joinItem.vipPrice.getPrice(),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        dialog.dismiss();
                        if (result) {
                            // On success the global user info is refreshed so the coin balance
                            // reflects the gift; both toasts reuse titleText with a success or
                            // failure suffix.
                            GlobalUser.updateUserInfo(getActivity());
                            ToastUtils.show(getActivity(), titleText + "成功");
                        } else {
                            ToastUtils.show(getActivity(), titleText + "失败");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        dialog.dismiss();
                        // The error text is matched by substring, in order: too few coins opens
                        // recharge, a missing user shows the inline tip, a wealth-level rejection
                        // names the recipient, and anything else is shown as is.
                        if (errMsg.contains("星币不足")) {
                            RechargeDialogs.showRecharge(getActivity());
                        } else if (errMsg.contains("不存在")) {
                            showErrorTip("用户不存在");
                        } else if (errMsg.contains("财富等级") && !TextUtils.isEmpty(userName)) {
                            ToastUtils.show(getActivity(), "赠送失败，" + userName + "的财富等级没有达到开通资格");
                        } else {
                            ToastUtils.show(getActivity(), errMsg);
                        }
                    }

                });
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        // Only delegates to the base class; unlike the star card screen, nothing is refreshed
        // here.
        super.onReceiveUserInfoChanged();
    }

}
