/*
 * Shows the star card purchase options and drives buying one. The option list lives in cardItems.
 * It is filled either from the fragment arguments in getItems or from the server in loadStarCards,
 * which runs only when the EXTRA_FROM_JUMP argument is set. The share button hands the same list
 * to GiveStarCardFragment. Tapping an option opens a confirm dialog, then buyItem checks the coin
 * balance, calls the buy protocol and, on success, refreshes the global user and posts a user-info
 * change event.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.mall.BuyVipProtocol;
import com.zaltatro.fanxing.pro.imp.mall.SGetStarCard;
import com.zaltatro.fanxing.pro.imp.mall.StarCardProtocol;
import com.zaltatro.fanxing.pro.imp.mall.VipPrice;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通星卡
 */
public class JoinStarCardFragment extends BaseJoinFragment {

    /**
     * Tag for the debug log line in buyItem.
     */
    private static final String TAG = JoinStarCardFragment.class.getSimpleName();

    /**
     * Created lazily by showLoading and reused for every later load; hideLoading does nothing
     * while it is still null.
     */
    private Dialog loadingDialog;

    private View shareFriendView;

    /**
     * Shared option list: getItems and loadStarCards clear and refill this same object, and the
     * share button sends it on as an extra.
     */
    private ArrayList<VipPriceItem> cardItems = new ArrayList<VipPriceItem>();

    private boolean fromJump = false;

    public JoinStarCardFragment() {
        // Nuwa hotfix hook: references Hack so the class is not pre-verified
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires non-null arguments; when the flag is true the list comes from the server
        // instead of only from the joinItemList argument.
        fromJump = getArguments().getBoolean("EXTRA_FROM_JUMP", false);
        if (fromJump) {
            loadStarCards();
        }
        initShareButton(view);
    }

    private void initShareButton(View view) {
        shareFriendView = view.findViewById(R.id.fx_mall_sharevip_friend);
        shareFriendView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (NetworkUtil.checkLogin(getActivity())) {
                    // An empty list, for example while loading is still pending or after it
                    // failed, shows a toast instead of navigating.
                    if (cardItems == null || cardItems.size() == 0) {
                        ToastUtils.showToast(getActivity(), "没有获取到相关信息");
                    } else {
                        Intent intent = new Intent();
                        // The ArrayList travels as a Serializable extra under the key that
                        // getItems reads back.
                        intent.putExtra("joinItemList", cardItems);
                        // With EXTRA_FROM_ACTIVITY set, the gift screen opens in a new
                        // MallSwipeBackActivity named through EXTRA_CLASS; otherwise it is pushed
                        // in place with the same extras bundle.
                        if(getArguments().getBoolean("EXTRA_FROM_ACTIVITY",false)){
                            intent.putExtra("EXTRA_CLASS", GiveStarCardFragment.class.getName());
                            intent.setClass(mActivity, MallSwipeBackActivity.class);
                            mActivity.startActivity(intent);
                        }else {
                            startFragment(GiveStarCardFragment.class, intent.getExtras());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected View createHeaderView(ViewGroup viewGroup) {
        return getInflater().inflate(R.layout.fx_mall_join_starcard_description, viewGroup, false);
    }

    @Override
    protected View createFooterView(ViewGroup viewGroup) {
        return null;
    }

    @Override
    protected List<VipPriceItem> getItems() {
        // When arguments carry joinItemList, its contents replace the list; otherwise the list
        // from loadStarCards is returned as is, possibly empty.
        if(getArguments().getSerializable("joinItemList") != null) {
            this.cardItems.clear();
            this.cardItems.addAll((ArrayList)getArguments().getSerializable("joinItemList"));
        }
        return this.cardItems;
    }

    @Override
    protected String getTitleText() {
        return "开通星卡";
    }


    @Override
    protected void onItemClick(final VipPriceItem item) {
        StringBuilder content = new StringBuilder();
        // Labels are built as month plus "个月: ", so a 3-month item becomes "确认要开通3个月的星卡" after the
        // replace.
        content.append("确认要开通").append(item.label.replace(": ", "的")).append("星卡");
        DialogUtils.showDialog(mActivity, content.toString(), "确定", "取消", new DialogUtils.DialogClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                // The dialog is dismissed before the purchase starts, so the waiting dialog shown
                // by buyItem does not sit under it.
                buyItem(item);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void buyItem(VipPriceItem item) {
        final FxUserInfoEntity entity = UserEnvironment.getCurrentUser();
        final double totalCoast = item.price.getPrice();
        Logger.debug(TAG, "totalCoast:" + totalCoast + "  entity.coin:" + entity.coin);
        // The balance is checked locally before any request; equal balance and price proceeds,
        // while coin 100 against price 150 goes straight to the recharge dialogs.
        if (entity.coin >= totalCoast) {
            final Dialog waitingDialog = WaitingDialogs.show(getActivity());
            BuyVipProtocol buyVipProtocol = new BuyVipProtocol(getActivity());
            Logger.debug("hked",entity.userName+"-"+item.price.getMonth()+"-"+item.price.getDiscont()+"-"+item.price.getPrice());
            // The month, discount and price of the chosen item are sent unchanged.
            buyVipProtocol.buyVip(1, entity.userName, item.price.getMonth(), item.price.getDiscont(), item.price.getPrice(), new ResultCallback<Boolean>() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(Boolean result) {
                    // Dismissed first so the waiting dialog closes whether the server reports true
                    // or false.
                    waitingDialog.dismiss();
                    if (result) {
                        // Refreshes the stored user and broadcasts a star card change so
                        // subscribers can update their views.
                        GlobalUser.updateUserInfo(getActivity());
                        EventBus.getDefault().post(new UserInfoStatusChangeEvent(UserInfoStatusChangeEvent.USER_INFO_STARCARD));
                        // The wording depends on whether isRenewal reports an existing star card.
                        String buyMsg = isRenewal() ? "续费成功" : "开通成功";
                        ToastUtils.showToast(getActivity(), buyMsg);
                    } else {
                        String buyMsg = isRenewal() ? "续费失败" : "开通失败";
                        ToastUtils.showToast(getActivity(), buyMsg);
                    }
                }

                @Override
                public void onFail(int errorCode, String errMsg) {
                    waitingDialog.dismiss();
                    // A substring match on the server message picks the recharge dialog; any other
                    // failure gets a generic toast.
                    if (errMsg.contains("星币不足")) {
                        RechargeDialogs.showInsufficientCoinsDialog(getActivity());
                    } else {
                        ToastUtils.showToast(getActivity(), "购买失败");
                    }
                }
            });
        } else {
            // rechargeState comes from the base class; a value of 0 selects the first-recharge
            // dialog, while null or any other value falls back to the insufficient-coins dialog.
            if(rechargeState != null && rechargeState.getHasRecharge() == 0){
                RechargeDialogs.showFirstRechargeDialog(mActivity);
            }else{
                RechargeDialogs.showInsufficientCoinsDialog(getActivity());
            }
        }
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        // Redraws the user info and the option rows so renewal wording and balance follow the new
        // status.
        super.onReceiveUserInfoChanged();
        showUserInfo();
        fillItems();
    }

    @Override
    protected boolean isRenewal() {
        FxUserInfoEntity entity = UserEnvironment.getCurrentUser();
        // A missing user counts as a new purchase; only starCard equal to 1 means renewal.
        return entity != null && entity.starCard == 1;
    }

    private void loadStarCards() {
        // Clears any earlier failure view before the spinner appears.
        hideLoadFail();
        showLoading();
        StarCardProtocol protocol = new StarCardProtocol(getActivity());
        protocol.getStarCard(new ResultCallback<SGetStarCard>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SGetStarCard result) {
                // Results that arrive after the fragment is gone are ignored.
                if (isAlive()) {
                    // A null result, a null list and an empty list are all handled as a load
                    // failure.
                    if(result == null || result.getVipPriceList() == null || result.getVipPriceList().size() <= 0){
                        showLoadFail(mActivity.getResources().getString(R.string.get_data_faild));
                        ToastUtils.showToast(getActivity(), "没有获取到相关信息");
                    }else {
                        List<VipPrice> vipPriceList = result.getVipPriceList();
                        cardItems.clear();
                        for (VipPrice vipPrice : vipPriceList) {
                            // Each server price becomes one row; a 6-month price gets the label
                            // "6个月: " and its price followed by "星币".
                            cardItems.add(new VipPriceItem(vipPrice, vipPrice.getMonth() + "个月: ", vipPrice.getPrice() + "星币"));
                        }
                        showUserInfo();
                        fillItems();
                    }
                    // Runs in both branches, so the spinner never stays up after a success
                    // response.
                    hideLoading();
                }
            }

            @Override
            public void onFail(int errorCode, String errMsg) {
                showLoadFail(mActivity.getResources().getString(R.string.get_data_faild));
                // Code 1100008 is routed to login-expired handling; every other code shows a
                // generic toast after the failure view.
                if(errorCode == 1100008){
                    hideLoading();
                    NetworkUtil.handleLoginExpired(getActivity());
                }else{
                    hideLoading();
                    ToastUtils.showToast(getActivity(), "获取相关信息失败");
                }
            }
        });
    }

    private void showLoading() {
        if (isAlive()) {
            // Reusing the single dialog and showing it only when hidden keeps repeated loads from
            // stacking spinners.
            if (loadingDialog == null) {
                loadingDialog = WaitingDialogs.show(getActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void hideLoading() {
        if (isAlive() && loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // still showing after dismiss: retry a little later on the main thread
            if (loadingDialog.isShowing()) {
                // The dismiss is retried once, 300 ms later, on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 300);
            }
        }
    }
}
