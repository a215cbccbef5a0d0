/*
 * Drives the screen for opening or renewing a star card, on top of BaseJoinFragment. Price options
 * come either from the joinItemList argument, which is read each time the base class asks for
 * items, or, when the screen is opened by a jump, from a StarCardProtocol request whose VipPrice
 * list is turned into JoinItems. Choosing an option shows a confirmation; purchase then compares
 * the user's coins with the price and either sends the purchase request or shows a recharge
 * dialog. A successful purchase refreshes user info and posts a star card status event, and the
 * user-info-changed callback rebuilds the list and the join state. A separate button passes the
 * current options to the screen for giving a friend a star card.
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
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.LoadingDialogs;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.entity.JoinItem;
import com.zaltatro.fanxing.pro.imp.mall.SGetStarCard;
import com.zaltatro.fanxing.pro.imp.mall.SeatInfoLoaded;
import com.zaltatro.fanxing.pro.imp.mall.StarCardProtocol;
import com.zaltatro.fanxing.pro.imp.mall.VipPrice;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 开通或者续费星卡Fragment
 */
public class JoinStarCardFragment extends BaseJoinFragment {

    private static final String TAG_NAME = JoinStarCardFragment.class.getSimpleName();
    /**
     * Shared by getJoinItems, loadStarCardData and the friend button; it is cleared and refilled
     * rather than replaced, so the base class keeps seeing the same list.
     */
    private ArrayList<JoinItem> joinItems = new ArrayList<JoinItem>();
    private boolean fromJump = false;
    /**
     * Created lazily by showLoading and reused across loads; hideLoading only dismisses it.
     */
    private Dialog loadingDialog;

    private View friendButton;

    public JoinStarCardFragment() {
        // 热修复补丁用于引用Hack类
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a screen opened by a jump fetches prices from the server here; otherwise the
        // options come from the arguments through getJoinItems.
        fromJump = getArguments().getBoolean("EXTRA_FROM_JUMP", false);
        if (fromJump) {
            loadStarCardData();
        }
        initFriendButton(view);
    }

    private void initFriendButton(View view) {
        friendButton = view.findViewById(R.id.fx_mall_sharevip_friend);
        friendButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The tap stops when NetworkChecker.check reports false, before the list is looked
                // at.
                if (!NetworkChecker.check(getActivity())) {
                    return;
                }
                // An empty list means neither the arguments nor the server supplied options, so
                // there is nothing to pass on.
                if (joinItems == null || joinItems.size() == 0) {
                    ToastUtils.show(getActivity(), "没有获取到相关信息");
                    return;
                }
                Intent intent = new Intent();
                // In both branches the list travels in an Intent: as extras for a new
                // MallSwipeBackActivity that hosts GiveStarCardFragment, or unpacked with
                // getExtras and passed to startFragment inside the current host.
                intent.putExtra("joinItemList", joinItems);
                if (getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false)) {
                    intent.putExtra("EXTRA_CLASS", GiveStarCardFragment.class.getName());
                    intent.setClass(mActivity, MallSwipeBackActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    startFragment(GiveStarCardFragment.class, intent.getExtras());
                }
            }
        });
    }

    @Override
    protected View createDescriptionView(ViewGroup parentView) {
        View descView = getInflater().inflate(
                R.layout.fx_mall_join_starcard_description, parentView, false);
        return descView;
    }

    @Override
    protected View createFooterView(ViewGroup parentView) {
        return null;
    }

    @Override
    protected List<JoinItem> getJoinItems() {
        // Each call from the base class reads the argument again and overwrites joinItems, so
        // items loaded by loadStarCardData are replaced whenever the argument list is present.
        if (getArguments().getSerializable("joinItemList") != null) {
            joinItems.clear();
            joinItems.addAll((ArrayList<JoinItem>) getArguments().getSerializable("joinItemList"));
        }
        return joinItems;
    }

    @Override
    protected String getTitle() {
        return "开通星卡";
    }

    @Override
    protected void confirmJoin(final JoinItem joinItem) {
        StringBuilder sb = new StringBuilder();
        // Labels built in loadStarCardData look like "3个月: "; replacing ": " with "的" gives
        // "3个月的", so the prompt reads "确认要开通3个月的星卡".
        sb.append("确认要开通").append(joinItem.label.replace(": ", "的")).append("星卡");
        DialogUtils.showConfirmDialog(mActivity, sb.toString(), "确定", "取消", new DialogUtils.DialogClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                purchase(joinItem);
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected boolean isRenewal() {
        // A missing user info counts as a first purchase. The value is read again when the
        // purchase result arrives, not kept from the time of confirmation.
        FxUserInfoEntity userEntity = UserEnvironment.getUserInfo();
        return userEntity != null && userEntity.starCard == 1;
    }

    private void purchase(final JoinItem joinItem) {
        final FxUserInfoEntity userEntity = UserEnvironment.getUserInfo();
        double totalCoast = joinItem.vipPrice.getPrice();
        Logger.debug(TAG_NAME, "totalCoast:" + totalCoast + "  entity.coin:" + userEntity.coin);
        // Here a balance equal to the price is enough, so 30 coins buys a 30-coin option.
        if (userEntity.coin >= totalCoast) {
            final Dialog dialog = LoadingDialogs.create(getActivity());
            // The purchase goes through SeatInfoLoaded with type 1 and the user's own name as the
            // target, passing the month, discount and price of the confirmed option.
            SeatInfoLoaded starCardProtocol = new SeatInfoLoaded(getActivity());
            Logger.debug("pxed", userEntity.userName + "-" + joinItem.vipPrice.getMonth() + "-"
                    + joinItem.vipPrice.getDiscont() + "-" + joinItem.vipPrice.getPrice());
            starCardProtocol.request(1, userEntity.userName, joinItem.vipPrice.getMonth(), joinItem.vipPrice
                    .getDiscont(), joinItem.vipPrice.getPrice(), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    dialog.dismiss();
                    if (result) {
                        // After success the user info is refreshed and a USER_INFO_STARCARD event
                        // is posted on the default EventBus, so other subscribers can update their
                        // star card state.
                        GlobalUser.updateUserInfo(getActivity());
                        EventBus.getDefault().post(
                                new UserInfoStatusChangeEvent(
                                        UserInfoStatusChangeEvent.USER_INFO_STARCARD));
                        ToastUtils.show(getActivity(), isRenewal() ? "续费成功" : "开通成功");
                    } else {
                        ToastUtils.show(getActivity(), isRenewal() ? "续费失败" : "开通失败");
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    dialog.dismiss();
                    // Only the too-few-coins error is told apart; every other error shows a
                    // generic purchase-failed toast.
                    if (errMsg.contains("星币不足")) {
                        RechargeDialogs.showRecharge(getActivity());
                    } else {
                        ToastUtils.show(getActivity(), "购买失败");
                    }
                }

            });
        } else {
            // getHasRecharge() == 0 picks the first-recharge dialog; a null rechargeInfo or any
            // other value picks the ordinary one.
            if (rechargeInfo != null && rechargeInfo.getHasRecharge() == 0) {
                RechargeDialogs.showFirstRecharge(mActivity);
            } else {
                RechargeDialogs.showRecharge(getActivity());
            }

        }

    }

    @Override
    protected void onReceiveUserInfoChanged() {
        super.onReceiveUserInfoChanged();
        // The list and the join state are rebuilt after user info changes, so a new starCard
        // value, which isRenewal reads, can show up on screen.
        refreshJoinItems();
        refreshJoinState();
    }

    private void loadStarCardData() {
        // The views are reset and the loading dialog shown before the request; both callbacks end
        // by hiding it.
        resetViews();
        showLoading();
        StarCardProtocol starProtocol = new StarCardProtocol(getActivity());
        starProtocol.request(new ResultCallback<SGetStarCard>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResult(SGetStarCard entity) {
                // Results that arrive after the fragment is no longer alive are dropped without
                // touching the views.
                if (!isAlive()) {
                    return;
                }
                // A null entity or an empty price list counts as a failed load and shows both the
                // failure view and a toast.
                if (entity == null || entity.getVipPriceList() == null
                        || entity.getVipPriceList().size() <= 0) {
                    showLoadFailed(mActivity.getResources().getString(ResourceIds.StringIds.get_data_faild));
                    ToastUtils.show(getActivity(), "没有获取到相关信息");
                } else {
                    List<VipPrice> vipPriceList = entity.getVipPriceList();
                    joinItems.clear();
                    for (VipPrice vipPrice : vipPriceList) {
                        // Each VipPrice becomes one item whose label is the month count followed
                        // by "个月: ", for example "3个月: ", and whose second text is the price
                        // followed by 星币.
                        joinItems.add(new JoinItem(vipPrice, vipPrice.getMonth() + "个月: ", vipPrice
                                .getPrice() + "星币"));
                    }
                    refreshJoinItems();
                    refreshJoinState();
                }
                hideLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showLoadFailed(mActivity.getResources().getString(ResourceIds.StringIds.get_data_faild));
                // Error code 1100008 gets the network tip and any other code gets a generic toast;
                // the failure view is shown in both cases.
                if (errorCode == 1100008) {
                    hideLoading();
                    NetworkChecker.showTip(getActivity());
                } else {
                    hideLoading();
                    ToastUtils.show(getActivity(), "获取相关信息失败");
                }
            }
        });
    }

    private void showLoading() {
        if (!isAlive()) {
            return;
        }
        // The dialog is created once and reused, and show is skipped when it is already visible,
        // so repeated loads do not show it twice.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (!isAlive()) {
            return;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // If the dialog still reports showing after dismiss, a second dismiss is posted to the
            // main looper 300 ms later.
            if (loadingDialog.isShowing()) {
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
                }, 300L);
            }
        }
    }

}
