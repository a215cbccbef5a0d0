/*
 * Shows two VIP tiers, type 1 ("VIP会员") and type 2 ("白金VIP"). For each tier it requests data
 * through VipInfoProtocol, fills that tier's price list and VipTipItem card, and toggles a shared
 * refresh panel between a loading spinner and an error notice. The gold and white-gold price lists
 * are shared state: they gate dismissing the loading dialog, retrying when the fragment is
 * unhidden, and starting a join. A join click passes the chosen tier's limit, prices and info text
 * to JoinVipFragment, either through MallSwipeBackActivity or through startFragment. The views
 * must be bound before any request starts, because the request methods change their visibility
 * right away.
 */
package com.zaltatro.fanxing.mall.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.activity.JoinVipFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.mall.vip.IdNamePair;
import com.zaltatro.fanxing.mall.vip.StringPair;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.mall.widget.VipTipItem;
import com.zaltatro.fanxing.pro.imp.mall.SGetVipInfo;
import com.zaltatro.fanxing.pro.imp.mall.VipInfoProtocol;
import com.zaltatro.fanxing.pro.imp.mall.VipPower;
import com.zaltatro.fanxing.pro.imp.mall.VipPrice;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * vip介绍界面
 */
public class VipFragment extends DelegateFragment {

    private static final String TAG = VipFragment.class.getSimpleName();
    private VipTipItem goldTip;
    private VipTipItem whiteGoldTip;
    /**
     * Filled only by bindVipInfo for type 1 and cleared before refilling, so a repeated response
     * replaces items instead of appending. An empty list means the gold data is still missing,
     * both here and in the white-gold twin below.
     */
    private ArrayList<VipPriceItem> goldPriceList = new ArrayList<>();
    private ArrayList<VipPriceItem> whiteGoldPriceList = new ArrayList<>();
    /**
     * Passed to the join screen as EXTRA_TYPE_LIMIT for the matching tier.
     */
    private int goldRichLevelLimit = 0;
    private int whiteGoldRichLevelLimit = 0;
    /**
     * Each flag is true from the start of a request until its callback runs; isRequesting reads
     * both to avoid sending duplicate requests when the fragment is unhidden.
     */
    private boolean goldLoading = false, whiteGoldLoading = false;
    /**
     * Text sent as EXTRA_TYPE_LIST_INFO; it stays empty until a successful bind.
     */
    private String goldVipInfo = "", whiteGoldVipInfo = "";
    private int tipLevel = 0;
    /**
     * Read from the arguments; jumpToJoin uses it to choose between launching an activity and
     * pushing a fragment.
     */
    private boolean inActivity = false;
    private ImageViewCompat refreshImage;
    private TextView refreshText, refreshBtn;
    private LinearLayout refreshTextLayout;
    /**
     * Error image and text written by the error paths and drawn by refreshNoticeText, so both must
     * be set before it is called.
     */
    Drawable errorDrawable;
    String errorText = "";
    private View loadingView;
    private Dialog loadingDialog;
    /**
     * Bound to the main looper so dismissTask touches the dialog on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Delayed retry of a non-forced dismiss: it closes the dialog only once both tiers
            // have prices, and it does not repost itself.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (goldPriceList.size() > 0 && whiteGoldPriceList.size() > 0) {
                    loadingDialog.dismiss();
                }
            }
        }
    };

    /**
     * 新建一个VIP界面
     * @param inActivity 是否处于Activity中
     */
    public static VipFragment newInstance(boolean inActivity) {
        VipFragment fragment = new VipFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putBoolean("isInActivity", inActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the flag stays false, so joins use startFragment.
            inActivity = bundle.getBoolean("isInActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fx_mall_vip_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadAllData, since the request methods call showLoadingState and error
        // helpers that use these view fields.
        bindViews(view);
        loadAllData();
        // Bound after loading starts; a click that arrives before data is present is stopped by
        // the empty-list check in jumpToJoin.
        bindJoinListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Retries only when the fragment becomes visible and no request of either tier is in
        // flight.
        if (!hidden && !isRequesting()) {
            loadMissingData();
        }
    }

    private void loadMissingData() {
        // Only tiers with an empty price list are requested again. For example, if gold holds 3
        // prices and white gold failed, only type 2 is sent.
        if (goldPriceList.size() == 0) {
            requestGoldVipInfo();
        }
        if (whiteGoldPriceList.size() == 0) {
            requestWhiteGoldVipInfo();
        }
    }

    private void bindViews(View view) {
        goldTip = (VipTipItem) view.findViewById(R.id.fx_mall_vip_tip_gold);
        whiteGoldTip = (VipTipItem) view.findViewById(R.id.fx_mall_vip_tip_white_gold);

        // Cards stay hidden until their tier's request succeeds.
        goldTip.setVisibility(View.GONE);
        whiteGoldTip.setVisibility(View.GONE);

        //刷新文本部分
        refreshTextLayout = (LinearLayout) view.findViewById(R.id.fx_livehall_refresh_text);
        refreshTextLayout.setVisibility(View.GONE);
        refreshText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
        refreshBtn = (TextView) view.findViewById(R.id.fx_click_refresh_btn);
        refreshImage = (ImageViewCompat) view.findViewById(R.id.fx_common_refresh_img);
        loadingView = view.findViewById(R.id.loading_view);
        // The retry button reloads both tiers, whichever one failed.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllData();
            }
        });
    }

    /**
     * onFail passes force=true to close the dialog at once; onSuccess passes false, which closes
     * it only when both lists are filled. If the dialog is still showing, dismissTask gets one
     * more try 300 ms later.
     */
    private void dismissLoadingDialog(boolean force) {
        if(isAlive()) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    if (force) {
                        loadingDialog.dismiss();
                    } else if (goldPriceList.size() > 0 && whiteGoldPriceList.size() > 0) {
                        loadingDialog.dismiss();
                    }
                }
                if (loadingDialog.isShowing()) {
                    mainHandler.postDelayed(dismissTask, 300);
                }
            }
        }
    }

    /**
     * The two requests are independent, and their callbacks may arrive in either order.
     */
    private void loadAllData() {
        requestGoldVipInfo();
        requestWhiteGoldVipInfo();

    }

    private void requestWhiteGoldVipInfo() {
        Logger.log(TAG, "requestWhiteVipInfo");
        // With no network the request is skipped and whiteGoldLoading stays false, so a later
        // unhide can retry it.
        if(!NetworkUtil.isNetworkAvailable(mActivity)){
            showEmptyOrNetworkError();
            return;
        }
        showLoadingState();
        whiteGoldLoading = true;
        // Type 2 must match case 2 in bindVipInfo.
        new VipInfoProtocol(getActivity()).getVipInfo(2, new ResultCallback<SGetVipInfo>() {
            @Override
            public void onSuccess(SGetVipInfo result) {
                Logger.log(TAG, "requestWhiteVipInfo:onSuccess");
                // This runs before bindVipInfo. If gold is already filled, this check still sees
                // an empty white-gold list and posts dismissTask; 300 ms later the list is filled
                // and the dialog closes.
                dismissLoadingDialog(false);
                bindVipInfo(result, 2);
                whiteGoldLoading = false;
                // bindVipInfo has already shown a toast and returned for this case; here the
                // white-gold card stays hidden and the error panel is shown.
                if (result.getVipPriceList() == null || result.getVipPriceList().size() == 0) {
                    loadingView.setVisibility(View.GONE);
                    whiteGoldLoaded = false;
                    showEmptyOrNetworkError();
                    return;
                }
                whiteGoldLoaded = true;
                refreshTextLayout.setVisibility(View.GONE);
                whiteGoldTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                whiteGoldLoading = false;
                dismissLoadingDialog(true);
                Logger.log(TAG, "requestWhiteVipInfo:onFail");
                // This code shows the network-error notice with its retry button.
                if (errorCode == 1111016) {
                    loadingView.setVisibility(View.GONE);
                    whiteGoldLoaded = false;
                    Logger.log(TAG, "requestWhiteVipInfo1");
                    showNetworkError();
                } else if (errorCode == 1100008) {
                    NetworkUtil.showServiceError(getActivity());
                    errorDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
                    errorText = "程序员正在维护此模块哦~";
                    loadingView.setVisibility(View.GONE);
                    refreshTextLayout.setVisibility(View.VISIBLE);
                    whiteGoldLoaded = false;
                    Logger.log(TAG, "requestWhiteVipInfo2");
                    refreshNoticeText();
                } else {
                    loadingView.setVisibility(View.GONE);
                    whiteGoldLoaded = false;
                    Logger.log(TAG, "requestWhiteVipInfo3");
                    showEmptyOrNetworkError();
                }
            }
        });
    }

    /**
     * Keeps the panel container visible while hiding its image, text and button, leaving only the
     * spinner. The error paths undo this by hiding loadingView and calling refreshNoticeText.
     */
    private void showLoadingState() {
        refreshTextLayout.setVisibility(View.VISIBLE);
        refreshImage.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        refreshBtn.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void requestGoldVipInfo() {
        Logger.log(TAG, "requestVipInfo");
        if(!NetworkUtil.isNetworkAvailable(mActivity)){
            showEmptyOrNetworkError();
            return;
        }
        showLoadingState();
        goldLoading = true;
        // Type 1 must match case 1 in bindVipInfo.
        new VipInfoProtocol(getActivity()).getVipInfo(1, new ResultCallback<SGetVipInfo>() {
            @Override
            public void onSuccess(SGetVipInfo result) {
                Logger.log(TAG, "requestVipInfo:onSuccess");
                // As in the white-gold path, the dismiss check runs before this tier's list is
                // filled.
                dismissLoadingDialog(false);
                bindVipInfo(result, 1);
                goldLoading = false;
                goldLoaded = true;
                refreshTextLayout.setVisibility(View.GONE);
                goldTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                goldLoading = false;
                dismissLoadingDialog(true);
                Logger.log(TAG, "requestVipInfo:onFail");
                // Uses the same error-code branches as white gold, but for the gold flags and
                // views.
                if (errorCode == 1111016) {
                    Logger.log(TAG, "requestVipInfo:onFail-1");
                    loadingView.setVisibility(View.GONE);
                    goldLoaded = false;
                    showNetworkError();
                } else {
                    if (errorCode == 1100008) {
                        Logger.log(TAG, "requestVipInfo:onFail-2");
                        NetworkUtil.showServiceError(getActivity());
                        loadingView.setVisibility(View.GONE);
                        errorDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
                        errorText = "程序员正在维护此模块哦~";
                        refreshTextLayout.setVisibility(View.VISIBLE);
                        goldLoaded = false;
                        refreshNoticeText();
                    } else {
                        Logger.log(TAG, "requestVipInfo:onFail-3");
                        loadingView.setVisibility(View.GONE);
                        goldLoaded = false;
                        showEmptyOrNetworkError();
                    }
                    Logger.log(TAG, "requestVipInfo:onFail");
                }
            }
        });
    }

    /**
     * Each callback sets these flags; showEmptyOrNetworkError reads goldLoaded to decide whether
     * to replace the panel.
     */
    private boolean goldLoaded;
    private Boolean whiteGoldLoaded = false;

    private void showEmptyOrNetworkError(){
        Logger.log(TAG, "onWifiNoData1");
        // The panel is updated only while goldLoaded is false; otherwise the call leaves the UI as
        // it is.
        if (!goldLoaded && !goldLoaded) {
            // Without a connection it shows the network image and the retry button. With a
            // connection it shows "暂无数据" and hides the button.
            if (!DensityUtil.isNetworkConnected((Context) mActivity)) {
                Logger.log(TAG, "onWifiNoData3");
                errorDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
                errorText = getString(R.string.fx_network_error_tips);
                refreshBtn.setVisibility(View.VISIBLE);
            } else {
                //暂无数据
                Logger.log(TAG, "onWifiNoData4");
                errorDrawable = getResources().getDrawable(R.drawable.fx_no_data);
                errorText = "暂无数据";
                refreshBtn.setVisibility(View.GONE);
            }
            refreshNoticeText();
        }
    }

    /**
     * Sets the network-error image and text, shows the retry button and renders the notice,
     * whatever the load flags are.
     */
    private void showNetworkError(){
        errorDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
        errorText = getString(R.string.fx_network_error_tips);
        refreshBtn.setVisibility(View.VISIBLE);
        refreshNoticeText();
    }

    private boolean isRequesting(){
        return goldLoading || whiteGoldLoading;
    }

    /**
     * Draws whatever errorDrawable and errorText currently hold; the callers hide loadingView
     * themselves.
     */
    protected void refreshNoticeText() {
        Logger.log(TAG,"refreshNoticeText");
        refreshTextLayout.setVisibility(View.VISIBLE);
        refreshImage.setVisibility(View.VISIBLE);
        refreshImage.setImageDrawable(errorDrawable);
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText(errorText);
    }

    private void bindVipInfo(SGetVipInfo info, int type) {
        List<VipPrice> result = info.getVipPriceList();
        List<VipPower> powerResult = info.getVipPowerList();
        // A null or empty price list leaves the previous list, limit, info text and card contents
        // unchanged.
        if (result == null || result.size() == 0) {
            ToastUtils.show(getActivity(), "没有获取到相关信息");
            return;
        }
        switch (type) {
            case 1:
                int resId = R.drawable.fx_mall_vip_gold_big;
                goldVipInfo = info.getVipInfo();
                goldRichLevelLimit = info.getRichLevelLimit();
                goldPriceList.clear();
                for (VipPrice price : result) {
                    // Each price becomes a label of the month count plus a fixed suffix, and the
                    // price as text. For example, month 3 and price 30 give "3个月VIP会员: " and "30".
                    goldPriceList.add(new VipPriceItem(price, price.getMonth() + "个月VIP会员: ", price.getPrice() + ""));
                }
                // A new intro list is built on each bind, so the card shows only this response's
                // powers.
                List<StringPair> goldIntroList = new ArrayList<>();
                for (VipPower power : powerResult) {
                    goldIntroList.add(new StringPair(power.getTitle(), power.getContent()));
                }
                goldTip.bindData(new IdNamePair(resId, "VIP会员"), goldIntroList);
                break;
            case 2:
                int whiteGoldResId = R.drawable.fx_mall_vip_whitegold_big;
                whiteGoldVipInfo = info.getVipInfo();
                whiteGoldRichLevelLimit = info.getRichLevelLimit();
                whiteGoldPriceList.clear();
                for (VipPrice price : result) {
                    whiteGoldPriceList.add(new VipPriceItem(price, price.getMonth() + "个月VIP会员: ", price.getPrice() + ""));
                }
                List<StringPair> whiteGoldIntroList = new ArrayList<>();
                for (VipPower power : powerResult) {
                    whiteGoldIntroList.add(new StringPair(power.getTitle(), power.getContent()));
                }
                whiteGoldTip.bindData(new IdNamePair(whiteGoldResId, "白金VIP"), whiteGoldIntroList);
                break;
            default:
                // Any type other than 1 or 2 reaches this failure.
                Assertions.fail();
                break;
        }
    }

    private void bindJoinListeners() {
        goldTip.setOnJoinClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network, the click does nothing.
                if(NetworkUtil.isNetworkAvailable(getActivity())) {
                    jumpToJoin(1);
                }
            }
        });
        whiteGoldTip.setOnJoinClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtil.isNetworkAvailable(getActivity())) {
                    jumpToJoin(2);
                }
            }
        });
    }

    private void jumpToJoin(int type) {
        // Users who are not logged in are sent to the login activity instead.
        if (GlobalUser.isLogin()) {
            // Both tiers must have prices even to join one of them. For example, if gold loaded
            // but white gold failed, either join button only shows this toast.
            if (goldPriceList.size() == 0 || whiteGoldPriceList.size() == 0) {
                ToastUtils.show(getActivity(), "没有相关信息");
                return;
            }
            if (goldPriceList == null || goldPriceList.size() == 0) {
                DialogUtils.showConfirmDialog(getActivity(), "没有获取到相关的信息，再次尝试?", "确定", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(Dialog dialog) {
                        loadAllData();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                return;
            }
            Intent intent = new Intent();
            // Type 1 selects the gold fields; any other type selects the white-gold fields.
            intent.putExtra("EXTRA_TYPE_LIMIT", type == 1 ? goldRichLevelLimit : whiteGoldRichLevelLimit);
            intent.putExtra("EXTRA_TYPE", type);
            intent.putExtra("EXTRA_TYPE_LIST", type == 1 ? goldPriceList : whiteGoldPriceList);
            intent.putExtra("EXTRA_TYPE_LIST_INFO", type == 1 ? goldVipInfo : whiteGoldVipInfo);
            // Inside an activity, the host activity is started with the fragment class name.
            // Otherwise the same extras bundle is pushed with startFragment.
            if (inActivity) {
                intent.setClass(mActivity, MallSwipeBackActivity.class);
                intent.putExtra("EXTRA_CLASS", JoinVipFragment.class.getName());
                mActivity.startActivity(intent);
            } else {
                startFragment(JoinVipFragment.class, intent.getExtras());
            }
        } else {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        }
    }
}
