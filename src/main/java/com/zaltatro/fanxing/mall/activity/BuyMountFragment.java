/*
 * Shows a chosen mount with its image, name and monthly price beside the user's nickname, ID and
 * balance, and lets the user buy it for a number of months or go on to a gifting screen. loadData
 * reads the mount from the EXTRA_MOUNT_ITEM_DATA argument and the user from UserEnvironment, and
 * it requests the recharge state in the background. The month picker rewrites the month label and
 * the total. A buy tap parses the month count back out of that label and passes it to confirmBuy.
 * confirmBuy compares the balance with price × months, then either opens a recharge dialog or,
 * once the user confirms, calls buyMount, which sends the order through GiftMountProtocol. The
 * shown balance is refreshed whenever the user info changes.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.bean.MountInfo;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.mall.vip.MonthSelector;
import com.zaltatro.fanxing.pro.imp.mall.GiftMountProtocol;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

/**
 * 购买座驾详情
 */
public class BuyMountFragment extends FXStatusBarTintDelegateFragment implements View.OnClickListener {
    /**
     * 昵称
     */
    private TextView nicknameView;
    /**
     * ID
     */
    private TextView userIdView;
    /**
     * 余额
     */
    private TextView moneyView;
    /**
     * 座驾图片
     */
    private ImageViewCompat mountImage;
    /**
     * 名称
     */
    private TextView nameView;
    /**
     * 价格
     */
    private TextView priceView;
    /**
     * 购买月数
     */
    private TextView monthView;
    /**
     * 总计价格
     */
    private TextView totalCostView;
    /**
     * 赠送好友按钮
     */
    private View giveFriendButton;
    /**
     * 购买按钮
     */
    private View buyButton;

    /**
     * 座驾实体
     */
    private MountInfo mountEntity;
    /**
     * 用户实体
     */
    private FxUserInfoEntity userInfo;
    /**
     * 充值情况
     */
    protected UserRecharegeState rechargeState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_buy_mount_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        // Views must be found before loadData fills them and before bindClicks attaches listeners
        // to them.
        initViews(view);
        loadData();
        bindClicks();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle("购买座驾");
        getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
    }

    /**
     * 初始化所有View
     */
    private void initViews(View view){
        nicknameView = (TextView) view.findViewById(R.id.fx_buy_mount_nickname);
        userIdView = (TextView) view.findViewById(R.id.fx_buy_mount_user_id);
        mountImage = (ImageViewCompat) view.findViewById(R.id.fx_buy_mount_img);
        moneyView = (TextView) view.findViewById(R.id.fx_buy_mount_money_num);
        nameView = (TextView) view.findViewById(R.id.fx_buy_mount_name);
        priceView = (TextView) view.findViewById(R.id.fx_buy_mount_coast);
        monthView = (TextView) view.findViewById(R.id.fx_buy_mount_buy_month);
        totalCostView = (TextView) view.findViewById(R.id.fx_buy_mount_buy_total_coast);
        giveFriendButton = view.findViewById(R.id.fx_buy_mount_give_friend);
        buyButton = view.findViewById(R.id.fx_buy_mount_buy_btn);
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        // May be null. In that case the user and mount fields keep their layout defaults, and
        // confirmBuy later does nothing.
        mountEntity = (MountInfo) getArguments().getSerializable("EXTRA_MOUNT_ITEM_DATA");
        userInfo = UserEnvironment.getUserInfo();

        if (mountEntity != null && userInfo != null) {
            nicknameView.setText(userInfo.nickName);
            // Shown in the form "(ID:123)".
            userIdView.setText("(ID:" + userInfo.userId + ")");
            moneyView.setText(String.valueOf((int)userInfo.coin));

            ImageLoadController.getInstance().displayImage(ImageUrlUtil.getFullUrl(mountEntity.getShopImage()), mountImage);
            nameView.setText(mountEntity.getMountName());
            priceView.setText(mountEntity.getPricePerMonth() + "/月");
            // Starts at the price of one month, which matches the month value of 1 used when the
            // label cannot be parsed.
            totalCostView.setText("" + mountEntity.getPricePerMonth());
        }

        // The answer lands in rechargeState, which showRechargeDialog reads; while it is still
        // null, that method falls back to the insufficient-coins dialog.
        RechargeManager.getInstance(mActivity).requestState(new RechargeManager.RechargeCallback() {
            @Override
            public void onRechargeState(UserRecharegeState data) {
                rechargeState = data;
            }
        });
    }

    /**
     * 刷新用户余额
     */
    private void refreshMoney(){
        // Reassigns userInfo as well, so the balance check in confirmBuy uses the latest cached
        // values.
        userInfo = UserEnvironment.getUserInfo();
        if (userInfo != null) {
            moneyView.setText(String.valueOf(userInfo.coin));
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks(){
        monthView.setOnClickListener(this);
        giveFriendButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 点选月份
        if (v.getId() == R.id.fx_buy_mount_buy_month) {
            showMonthPicker();
            // 赠送好友
        } else if (v.getId() == R.id.fx_buy_mount_give_friend) {
            Intent intent = new Intent();
            // The mount travels as a serializable extra under the same key this screen reads in
            // loadData.
            intent.putExtra("EXTRA_MOUNT_ITEM_DATA", mountEntity);
            // From an activity, a MallSwipeBackActivity is started with the fragment class name;
            // otherwise GiveMountFragment opens inside the current host, using the extras Bundle
            // of the same intent.
            if (getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false)) {
                intent.putExtra("EXTRA_CLASS", GiveMountFragment.class.getName());
                intent.setClass(mActivity, MallSwipeBackActivity.class);
                mActivity.startActivity(intent);
            } else {
                startFragment(GiveMountFragment.class, intent.getExtras());
            }
            // 购买
        } else if (v.getId() == R.id.fx_buy_mount_buy_btn) {
            String monthText = monthView.getText().toString();
            int month = 1;
            try {
                // The month comes from the label, for example "3个月" parses to 3; any text that
                // fails to parse leaves the month at 1.
                month = Integer.parseInt(monthText.replace("个月", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without cached user info the tap does nothing.
            if (userInfo != null) {
                // The empty nickname is passed through unchanged to giveMount.
                confirmBuy(month, "");
            }
        }
    }

    /**
     * 显示月份选择气泡
     */
    private void showMonthPicker() {
        // MonthSelector is fetched through getInstance, and onOKClick reads the chosen count back
        // from the adapter of the instance it returns.
        View montView = MonthSelector.getInstance(getActivity()).createView();
        DialogUtils.showContentDialog(getActivity(), montView, "确定", "取消", new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                int month = MonthSelector.getInstance(getActivity()).getAdapter().getMonthCount();
                monthView.setText(month + "个月");
                // As in loadData, without a mount the total keeps its layout default.
                if (mountEntity != null) {
                    // For example, 3 months at 1000 per month shows "3000星币". Unlike the initial
                    // total set in loadData, this text has the 星币 suffix.
                    totalCostView.setText(month * mountEntity.getPricePerMonth() + "星币");
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出气泡提示用户确定购买数量
     */
    private void confirmBuy(final int month, final String nickname) {
        if (mountEntity == null) {
            return;
        }

        // For example, a balance of 2500 against 1000 × 3 = 3000 is too low, so the recharge
        // dialog opens and no order is sent.
        if (userInfo.coin < mountEntity.getPricePerMonth() * month) {
            showRechargeDialog();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("确认要购买").append(month + "个月的").append(mountEntity.getMountName());
            DialogUtils.showMessageDialog(mActivity, builder.toString(), "确定", "取消", new DialogUtils.DialogClickListener() {

                @Override
                public void onOKClick(Dialog dialog) {
                    dialog.dismiss();
                    // The order is sent only after the user confirms; cancelling just closes the
                    // dialog.
                    buyMount(month, nickname);
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 购买座驾
     */
    private void buyMount(int month, String nickname) {
        // Both callbacks dismiss this waiting dialog before they handle the result.
        final Dialog waitingDialog = WaitingDialogs.show(getActivity());
        new GiftMountProtocol(getActivity()).giveMount(mountEntity.getMountId(), month, nickname,
                new ResultCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        waitingDialog.dismiss();
                        ToastUtils.show(getActivity(), "购买成功");
                        // Requests fresh user info so the balance reflects the purchase.
                        GlobalUser.updateUserInfo(getActivity());
                    }

                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        waitingDialog.dismiss();
                        // The error text is matched by substring. "星币不足" opens the
                        // insufficient-coins dialog, "送给自己" is shown to the user, and any other
                        // error gets a generic failure toast.
                        if (errorMsg.contains("星币不足")) {
                            RechargeDialogs.showInsufficientCoinsDialog(getActivity());
                        } else if (errorMsg.contains("送给自己")) {
                            ToastUtils.show(getActivity(), "购买失败，" + errorMsg);
                        } else {
                            ToastUtils.show(getActivity(), "购买失败");
                        }
                    }
                });
    }

    /**
     * 显示充值对话框
     */
    private void showRechargeDialog() {
        // A hasRecharge of 0 opens the first-recharge dialog; a null state or any other value
        // opens the insufficient-coins dialog.
        if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
            RechargeDialogs.showFirstRechargeDialog(mActivity);
        } else {
            RechargeDialogs.showInsufficientCoinsDialog(getActivity());
        }
    }


    @Override
    protected void onReceiveUserInfoChanged() {
        super.onReceiveUserInfoChanged();
        // Re-reads the cached user so the balance label, and the userInfo used by confirmBuy, stay
        // current.
        refreshMoney();
    }
}
