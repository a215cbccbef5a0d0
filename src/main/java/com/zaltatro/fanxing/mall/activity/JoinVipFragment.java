/*
 * Shows VIP or platinum-VIP price options for buying or renewing. The prices come either from a
 * list passed in the arguments or, when the page is opened through a jump, from a server request.
 * In the jump path, onViewCreated picks vipType from jumpTag and calls startJoin. handleVipInfo
 * then caches prices, description and rich-level limit for each tier, and builds the views only
 * for the tier that matches jumpTag. Tapping an item asks for confirmation, checks coins and rich
 * level, calls the renew protocol, and posts a user-info change event on success. The share button
 * passes the current list and limit on to GiveVipFragment.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.mall.vip.StringPair;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.mall.RenewVipProtocol;
import com.zaltatro.fanxing.pro.imp.mall.SGetVipInfo;
import com.zaltatro.fanxing.pro.imp.mall.VipInfoProtocol;
import com.zaltatro.fanxing.pro.imp.mall.VipPower;
import com.zaltatro.fanxing.pro.imp.mall.VipPrice;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 开通或续费VIP
 */
public class JoinVipFragment extends BaseJoinFragment {

    private static final String TAG = JoinVipFragment.class.getSimpleName();
    // 当前页面运行的进程是VIP还是白金VIP
    private int vipType;
    /**
     * Prices that are rendered and passed to GiveVipFragment. They come from the EXTRA_TYPE_LIST
     * argument in getItems, or from fetched prices in handleVipInfo.
     */
    private ArrayList<VipPriceItem> vipItems = new ArrayList<VipPriceItem>();
    /**
     * Index into UserLevelUtil.RICH_LEVEL_NAMES, used for the qualification label in initViews. It
     * is set from arguments, or from the fetched limit before initViews runs.
     */
    int richLevelLimit = 0;
    private TextView joinLevelView;
    private TextView joinServerView;
    private View shareFriendView;
    private View rootView;
    private boolean fromJump = false;
    /**
     * A value of 0 selects ordinary VIP and any other value selects platinum in onViewCreated,
     * startJoin and the share handler. handleVipInfo applies platinum data only when the tag is
     * exactly 1.
     */
    private int jumpTag = 0;
    /**
     * Per-tier caches filled by handleVipInfo. They are kept apart so that each fetch only
     * replaces its own tier.
     */
    private ArrayList<VipPriceItem> priceItems = new ArrayList<VipPriceItem>();
    private ArrayList<VipPriceItem> whitePriceItems = new ArrayList<VipPriceItem>();
    private String vipInfo = "";
    private String whiteVipInfo = "";
    private int richLevelLimitValue = 0;
    private int whiteRichLevelLimit = 0;
    /**
     * Created lazily by showLoading and reused. The main-looper handler posts dismissRunnable
     * retries.
     */
    private Dialog loadingDialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        // getArguments() must be non-null here and in every later read.
        fromJump = getArguments().getBoolean("EXTRA_FROM_JUMP");
        jumpTag = getArguments().getInt("EXTRA_FROM_JUMP_TAG", 0);
        Logger.debug(TAG, "isFromJump:" + fromJump + ";jumpTag:" + jumpTag);
        // In the jump path, the views are not bound yet; handleVipInfo calls initViews once data
        // arrives.
        if (fromJump) {
            switch (jumpTag) {
            case 0:
                vipType = 1;
                break;
            default:
                vipType = 2;
            }
            startJoin();
        } else {
            vipType = getArguments().getInt("EXTRA_TYPE", 1);
            richLevelLimit = getArguments().getInt("EXTRA_TYPE_LIMIT", 0);
            initViews(view);
        }
        // Retrying repeats the same tier's request, because startJoin branches on the unchanged
        // jumpTag.
        loadFailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startJoin();

            }
        });
    }

    /**
     * Runs once in the argument path, or after each successful fetch for the matching tier. Each
     * call replaces the share listener.
     */
    private void initViews(View view) {
        joinLevelView = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_level);
        joinServerView = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_server);

        shareFriendView = view.findViewById(R.id.fx_mall_sharevip_friend);
        shareFriendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    return;
                }
                // An empty list means no prices were loaded yet, or the fetch returned none.
                if (vipItems == null || vipItems.size() == 0) {
                    ToastUtils.showToast(getActivity(), "没有获取到相关信息");
                    return;
                }
                if (!fromJump) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_JOIN_VIP_ITEM_LIST", vipItems);
                    intent.putExtra("EXTRA_TYPE_LIMIT", getArguments().getInt("EXTRA_TYPE_LIMIT", 1));
                    intent.putExtra("EXTRA_JOIN_VIP_TYPE", getArguments().getInt("EXTRA_TYPE", 1));
                    intent.putExtra("EXTRA_TYPE_LIST_INFO", getArguments().getString("EXTRA_TYPE_LIST_INFO"));
                    // MallSwipeBackActivity sets EXTRA_FROM_ACTIVITY to true. When this page is
                    // hosted there, GiveVipFragment opens in a new instance of that activity,
                    // named through EXTRA_CLASS. Otherwise it is pushed with startFragment.
                    if (getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false)) {
                        intent.putExtra("EXTRA_CLASS", GiveVipFragment.class.getName());
                        intent.setClass(mActivity, MallSwipeBackActivity.class);
                        mActivity.startActivity(intent);
                    } else
                        startFragment(GiveVipFragment.class, intent.getExtras());
                } else {
                    // The jump path has no list arguments, so the extras are built from the
                    // fetched caches: tag 0 uses VIP text and limit, any other tag uses platinum.
                    String infoContent = vipInfo;
                    infoContent = vipInfo;
                    int richLevelLimit = richLevelLimitValue;
                    switch (jumpTag) {
                    case 0:
                        richLevelLimit = richLevelLimitValue;
                        infoContent = vipInfo;
                        break;
                    default:
                        infoContent = whiteVipInfo;
                        richLevelLimit = whiteRichLevelLimit;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_JOIN_VIP_ITEM_LIST", vipItems);
                    intent.putExtra("EXTRA_TYPE_LIMIT", richLevelLimit);
                    intent.putExtra("EXTRA_JOIN_VIP_TYPE", vipType);
                    intent.putExtra("EXTRA_TYPE_LIST_INFO", infoContent);
                    if (getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false)) {
                        intent.putExtra("EXTRA_CLASS", GiveVipFragment.class.getName());
                        intent.setClass(mActivity, MallSwipeBackActivity.class);
                        mActivity.startActivity(intent);
                    } else
                        startFragment(GiveVipFragment.class, intent.getExtras());
                }
            }

        });

        // richLevelLimit must be a valid index, or the array lookup throws. vipType 1 is labelled
        // VIP and any other value platinum.
        joinServerView.setText("开通资格：" + UserLevelUtil.RICH_LEVEL_NAMES[richLevelLimit]);
        joinLevelView.setText("开通服务：" + (vipType == 1 ? "VIP会员" : "白金VIP会员"));
    }

    @Override
    protected View createHeaderView(ViewGroup container) {
        View view = getInflater().inflate(R.layout.fx_mall_join_vip_title_description, container, false);
        return view;
    }

    @Override
    protected View createFooterView(ViewGroup container) {
        TextView view = createDescriptionView();
        return view;
    }

    // 描述
    private TextView createDescriptionView() {
        TextView infoView = new TextView(getActivity());

        // Reads the cached tier description, so it shows fetched text only after handleVipInfo has
        // stored it.
        if (fromJump) {
            switch (jumpTag) {
            case 0:
                infoView.setText(vipInfo);
                break;
            default:
                infoView.setText(whiteVipInfo);
            }
        } else
            infoView.setText(getArguments().getString("EXTRA_TYPE_LIST_INFO"));
        infoView.setTextColor(SkinManager.getInstance().getColor(SkinColor.TEXT_COLOR));
        return infoView;
    }

    /**
     * 商品列表
     */
    @Override
    protected List<VipPriceItem> getItems() {
        // A serialized list in the arguments replaces vipItems on every call. Without one,
        // vipItems keeps whatever handleVipInfo put there.
        if (getArguments().getSerializable("EXTRA_TYPE_LIST") != null) {
            vipItems.clear();
            vipItems.addAll((Collection<? extends VipPriceItem>) getArguments().getSerializable(
                    "EXTRA_TYPE_LIST"));
        }
        return vipItems;
    }

    @Override
    protected String getTitleText() {
        // Overwrites vipType from EXTRA_TYPE, which defaults to 1 when the argument is absent.
        vipType = getArguments().getInt("EXTRA_TYPE", 1);
        String titleText = vipType == 1 ? "开通VIP会员" : "开通白金VIP会员";
        return titleText;
    }

    @Override
    protected void onItemClick(final VipPriceItem item) {
        // For VIP, the item label with ": " removed is used; for example "3个月VIP会员: " becomes
        // "3个月VIP会员". Platinum labels also read VIP, so that message is built from the month count
        // instead.
        StringBuilder msg = new StringBuilder();
        if (vipType == 1)
            msg.append("确认开通").append(item.label.replace(": ", ""));
        else {
            msg.append("确认开通").append(item.price.getMonth()).append("个月的白金VIP会员");
        }

        DialogUtils.showConfirm(mActivity, msg.toString(), "确定", "取消", new DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                purchase(item);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void purchase(final VipPriceItem item) {
        FxUserInfoEntity entity = UserEnvironment.getCurrentUser();

        // The comparison uses <=, so a balance equal to the price counts as too little: coin 100
        // with price 100 opens a recharge dialog.
        if (entity.coin <= item.price.getPrice()) {
            // The first-recharge dialog appears only when rechargeState reports no recharge yet. A
            // null state falls through to the insufficient-coins dialog.
            if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
                RechargeDialogs.showFirstRechargeDialog(mActivity);
            } else {
                RechargeDialogs.showInsufficientCoinsDialog(getActivity());
            }
        } else {
            // The limit comes from the arguments with a default of 0, so without EXTRA_TYPE_LIMIT
            // every rich level passes.
            if (entity.richLevel < getArguments().getInt("EXTRA_TYPE_LIMIT", 0)) {
                showRichLevelNotEnoughDialog();
                return;
            }

            Logger.debug(TAG, "totalCoast:" + item.price.getPrice() + "  entity.coin:" + entity.coin);

            // 执行续费/开通操作
            RenewVipProtocol renewProtocol = new RenewVipProtocol(getActivity());

            vipType = getArguments().getInt("EXTRA_TYPE", 1);
            // vipType 1 is sent as renew type 1; any other type is sent as 3.
            int renewType = vipType == 1 ? 1 : 3;
            // Both callbacks dismiss this dialog before acting, so it never stays open after a
            // reply.
            final Dialog waitingDialog = WaitingDialogs.show(getActivity());
            renewProtocol.renewVip(renewType, entity.userName, item.price.getMonth(), item.price.getDiscont(),
                    item.price.getPrice(), new ResultCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean data) {
                            waitingDialog.dismiss();
                            // A false result is a server-side refusal that arrives through
                            // onSuccess, separate from onFail.
                            if (data) {
                                // Refreshes the user and posts the VIP status event so subscribers
                                // can update the VIP state.
                                GlobalUser.updateUserInfo(getActivity()); // 更新用户信息
                                EventBus.getDefault().post(
                                        new UserInfoStatusChangeEvent(UserInfoStatusChangeEvent.USER_INFO_VIP));

                                String msg = isRenewal() ? "续费成功" : "开通成功";
                                ToastUtils.showToast(getActivity(), msg);
                            } else {
                                String msg = isRenewal() ? "续费失败" : "开通失败";
                                ToastUtils.showToast(getActivity(), msg);
                            }

                        }

                        @Override
                        public void onFail(int code, String msg) {
                            waitingDialog.dismiss();
                            // Failures are classified by substrings of the server message, so msg
                            // must be non-null.
                            if (msg.contains("星币不足")) {
                                RechargeDialogs.showInsufficientCoinsDialog(getActivity());
                            } else if (msg.contains("财富等级")) {
                                ToastUtils.showToast(getActivity(), "赠送失败，您的财富等级没有达到开通资格");
                            } else {
                                ToastUtils.showToast(getActivity(), "购买失败");
                            }

                        }
                    });

        }
    }

    private void showRichLevelNotEnoughDialog() {

        // This is only a notice; purchase has already returned without calling the protocol.
        DialogUtils.showConfirm(getActivity(), "财富等级不够", "确定", "取消", null);
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        super.onReceiveUserInfoChanged();
        // Redraws the balance and the item list after a user-info change.
        showUserInfo();
        fillItems();
    }

    @Override
    protected boolean isRenewal() {
        // Returns true when the user already holds the tier sold here: vip 1 on the VIP page, vip
        // 2 on any other. A null user yields false.
        FxUserInfoEntity entity = UserEnvironment.getCurrentUser();
        if (entity == null) {
            return false;
        }

        if (vipType == 1) {
            return entity.vip == 1;
        } else {
            return entity.vip == 2;
        }

    }

    /**
     * Retries closing a loading dialog that was still showing after dismiss, but only once prices
     * for at least one tier are cached.
     */
    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (priceItems.size() > 0 || whitePriceItems.size() > 0) {
                    loadingDialog.dismiss();
                }
            }

        }
    };

    // 开始加入开通流程
    private void startJoin() {
        // Clears the failure view first so it does not sit alongside the new loading dialog.
        hideLoadFail();
        switch (jumpTag) {
        case 0:
            requestVipInfo();
            break;
        default:
            requestWhiteVipInfo();
            break;
        }

    }

    /**
     * Skips when the fragment is not alive or not visible. It cancels any pending dismiss retry so
     * the retry cannot close the dialog being shown now.
     */
    private void showLoading() {
        if (!isAlive() || !isVisible()) {
            return;
        }
        handler.removeCallbacks(dismissRunnable);
        if (loadingDialog == null) {
            loadingDialog = WaitingDialogs.show(getActivity());
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * If dismiss leaves the dialog still showing, it schedules dismissRunnable to try again after
     * 300 ms.
     */
    private void hideLoading() {
        if (!isAlive()) {
            return;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (loadingDialog.isShowing()) {
                handler.postDelayed(dismissRunnable, 300);
            }
        }

    }

    // 加载白金VIP信息
    private void requestWhiteVipInfo() {
        Logger.debug(TAG, "requestWhiteVipInfo");
        showLoading();
        VipInfoProtocol vipInfoProtocol = new VipInfoProtocol(getActivity());
        // Type 2 requests platinum data, and the same value is passed to handleVipInfo.
        vipInfoProtocol.getVipInfo(2, new ResultCallback<SGetVipInfo>() {

            @Override
            public void onSuccess(SGetVipInfo result) {
                Logger.debug(TAG, "requestWhiteVipInfo:onSuccess");
                hideLoading();
                handleVipInfo(result, 2);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                hideLoading();
                Logger.debug(TAG, "requestWhiteVipInfo:onFail");
                // Shows the failure view, whose click handler calls startJoin again.
                showLoadFail(mActivity.getResources().getString(R.string.get_data_faild));
                // 网络错误
                if (code == 1100008) {
                    NetworkUtil.showNetworkError(getActivity());
                } else {
                    ToastUtils.showToast(getActivity(), "获取相关信息失败");
                }
            }
        });

    }

    // 加载VIP信息
    private void requestVipInfo() {
        Logger.debug(TAG, "requestVipInfo");
        showLoading();
        VipInfoProtocol vipInfoProtocol = new VipInfoProtocol(getActivity());

        // Type 1 requests ordinary VIP data.
        vipInfoProtocol.getVipInfo(1, new ResultCallback<SGetVipInfo>() {

            @Override
            public void onSuccess(SGetVipInfo result) {
                Logger.debug(TAG, "requestVipInfo:onSuccess");
                hideLoading();
                handleVipInfo(result, 1);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                hideLoading();
                Logger.debug(TAG, "requestWhiteVipInfo:onFail");
                showLoadFail(mActivity.getResources().getString(R.string.get_data_faild));
                // 网络错误
                if (code == 1100008) {
                    NetworkUtil.showNetworkError(getActivity());
                } else {
                    ToastUtils.showToast(getActivity(), "获取相关信息失败");
                }
            }
        });
    }

    /**
     * An empty or null price list shows a toast and returns without binding views, so a jump page
     * stays without content until a retry.
     */
    private void handleVipInfo(SGetVipInfo result, int type) {
        List<VipPrice> priceList = result.getVipPriceList();
        List<VipPower> powerList = result.getVipPowerList();
        if (priceList == null || priceList.size() == 0) {
            ToastUtils.showToast(getActivity(), "没有获取到相关信息");
            return;
        }
        switch (type) {
        case 1: {
            int headerResId = R.drawable.fx_mall_vip_gold_big;

            // Caches the type 1 data regardless of jumpTag; the UI is applied only when jumpTag is
            // 0.
            vipInfo = result.getVipInfo();
            richLevelLimitValue = result.getRichLevelLimit();
            priceItems.clear();
            // 商品列表
            for (VipPrice vipPrice : priceList) {
                // The label and price text follow this pattern: month 3 and price 300 give
                // "3个月VIP会员: " and "300星币".
                VipPriceItem item = new VipPriceItem(vipPrice, vipPrice.getMonth() + "个月VIP会员: ", vipPrice.getPrice()
                        + "星币");
                priceItems.add(item);
            }
            // VIP专享特权
            List<StringPair> vipPowers = new ArrayList<StringPair>();
            for (VipPower vipPower : powerList) {
                vipPowers.add(new StringPair(vipPower.getTitle(), vipPower.getContent()));
            }
            // vipItems and richLevelLimit are set before initViews because initViews reads
            // richLevelLimit for its label. addFooter, showUserInfo and fillItems then render the
            // page.
            if (jumpTag == 0) {
                vipItems.clear();
                vipItems.addAll(priceItems);
                vipType = type;
                richLevelLimit = richLevelLimitValue;
                initViews(rootView);
                addFooter();
                showUserInfo();
                fillItems();
            }
            break;
        }
        case 2: {
            int headerResId1 = R.drawable.fx_mall_vip_whitegold_big;
            whiteVipInfo = result.getVipInfo();
            whiteRichLevelLimit = result.getRichLevelLimit();
            whitePriceItems.clear();
            // 商品列表
            for (VipPrice vipPrice : priceList) {
                VipPriceItem item = new VipPriceItem(vipPrice, vipPrice.getMonth() + "个月VIP会员: ", vipPrice.getPrice()
                        + "星币");
                whitePriceItems.add(item);
            }
            // VIP专享特权
            List<StringPair> vipPowers = new ArrayList<StringPair>();
            for (VipPower vipPower : powerList) {
                vipPowers.add(new StringPair(vipPower.getTitle(), vipPower.getContent()));
            }
            // Platinum data reaches the UI only when jumpTag is exactly 1.
            if (jumpTag == 1) {
                vipItems.clear();
                vipItems.addAll(whitePriceItems);
                vipType = type;
                richLevelLimit = whiteRichLevelLimit;
                initViews(rootView);
                addFooter();
                showUserInfo();
                fillItems();
            }
            break;
        }
        default:
            // Any type other than 1 or 2 reaches Assertions.fail.
            Assertions.fail();
            break;
        }
    }

}
