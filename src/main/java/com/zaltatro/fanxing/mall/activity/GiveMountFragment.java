/*
 * Lets the current user give a mount, passed in the arguments as a MountInfo, to another account
 * for a chosen number of months. initViews fills the image, name and per-month price from the
 * arguments, and the month field opens a picker that rewrites the month text and the total cost.
 * The buy button checks the network and the account field, parses the month count back out of the
 * month text and asks for confirmation. On OK, giveMount compares the balance with price times
 * months and either opens a recharge dialog or calls GiftMountProtocol. The base class's
 * price-list hooks return null or do nothing here; this screen buys through its own views.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.bean.MountInfo;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.mall.vip.MonthSelector;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.mall.GiftMountProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.util.List;

@SuppressWarnings("ResourceType")
public class GiveMountFragment extends BaseGiveFriendFragment implements
        View.OnClickListener {

    /**
     * View references bound in initViews; they stay null until onViewCreated has run.
     */
    ImageViewCompat mountImage;
    TextView mountName;
    TextView mountPrice;
    TextView totalCoast;
    TextView monthView;
    Button buyButton;
    EditText accountEdit;
    private MountInfo mountItem;
    private FxUserInfoEntity userInfo;
    /**
     * Months to give, parsed from monthView's text on each buy click; it starts at 0 and keeps its
     * last value if parsing fails.
     */
    private int monthCount;
    /**
     * Account read from accountEdit on the last buy click; the confirmation's OK handler reads
     * this field and monthCount when it is pressed.
     */
    private String targetAccount;
    private String tag;

    public GiveMountFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        tag = "GiveMountFragment";
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected View createDescriptionView(ViewGroup container) {
        return getInflater().inflate(R.layout.fx_mall_give_mount_description,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View v) {
        mountImage = (ImageViewCompat) v.findViewById(R.id.fx_buy_mount_img);
        mountName = (TextView) v.findViewById(R.id.fx_buy_mount_name);
        mountPrice = (TextView) v.findViewById(R.id.fx_buy_mount_price);
        totalCoast = (TextView) v.findViewById(R.id.fx_buy_mount_buy_total_coast);
        monthView = (TextView) v.findViewById(R.id.fx_buy_mount_buy_month);
        buyButton = (Button) v.findViewById(R.id.fx_buy_mount_buy_btn);
        accountEdit = (EditText) v.findViewById(R.id.fx_mall_give_starcard_account_et);
        // Labels are filled only when both the mount and the current user exist; otherwise they
        // keep the layout's text. The starting total is one month's price, e.g. 1000 per month
        // shows 1000星币.
        mountItem = (MountInfo) getArguments().getSerializable("EXTRA_MOUNT_ITEM_DATA");
        userInfo = UserEnvironment.getCurrentUser();
        if (mountItem != null && userInfo != null) {
            ImageLoadController.getInstance().displayImage(ImageUrlUtil.getFullUrl(mountItem.getShopImage()), mountImage);
            mountName.setText(mountItem.getMountName());
            mountPrice.setText(mountItem.getPricePerMonth() + "星币/月");
            totalCoast.setText(mountItem.getPricePerMonth() + "星币");
        }
        monthView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    protected View createFooterView(ViewGroup container) {
        return null;
    }

    @Override
    protected List<VipPriceItem> getItems() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return "赠送好友座驾";
    }

    @Override
    protected void refreshFooter() {

    }

    @Override
    protected void giveItem(String targetAccount, VipPriceItem item) {

    }

    @Override
    public void onClick(View v) {
        // Only the month field and the buy button register this listener in this class.
        if (v.getId() == R.id.fx_buy_mount_buy_month) {
            initTitle();
        } else if (v.getId() == R.id.fx_buy_mount_buy_btn) {
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                ToastUtils.show(getActivity(), "请检查网络连接");
                return;
            }

            LogUtil.log("Tarsel","点击赠送座驾");
            UmsReporter.reportEvent(mActivity, "fx_click_liveroom_present", String.valueOf(2));
            String monthStr = monthView.getText().toString();
            targetAccount = accountEdit.getText().toString();

            // An empty account only shows the base class's notice view and stops here, without a
            // dialog.
            if (TextUtils.isEmpty(targetAccount)) {
                noticeView.setVisibility(View.VISIBLE);

            } else {
                noticeView.setVisibility(View.GONE);
                try {
                    // The picker writes the month as N followed by 个月, so removing that suffix
                    // leaves the number, e.g. 3个月 gives 3. On a parse error the trace is printed
                    // and monthCount keeps its earlier value.
                    monthCount = Integer.parseInt(monthStr.replace("个月", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // userInfo is the user captured in initViews; if it or the mount is missing, the
                // else branch offers the login screen instead of a confirmation.
                if (userInfo != null && mountItem != null) {
                    DialogUtils.showDialog(getActivity(), "您将要向\"" + targetAccount + "\"赠送" + monthCount + "个月的"
                            + mountItem.getMountName(), "确定", "取消", new DialogUtils.DialogClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOKClick(Dialog dialog) {
                            dialog.dismiss();
                            giveMount(monthCount, targetAccount);
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    DialogUtils.showDialog(getActivity(), "请先登录再进行该操作", "登录", "取消", new DialogUtils.DialogClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOKClick(Dialog dialog) {
                            startActivity(new Intent(getActivity(), KgUserLoginAndRegActivity.class));
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    // Shows the month picker and updates the month count and total cost
    private void initTitle() {

        final View layout = MonthSelector.getInstance(getActivity()).createView();
        DialogUtils.showDialog(getActivity(), layout, "确定", "取消",
                new DialogUtils.DialogClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    public void onOKClick(Dialog dialog) {
                        MonthSelector selector = MonthSelector.getInstance(getActivity());
                        // The month comes from the selector's adapter; the text written below is
                        // the format the buy click parses back.
                        int month = selector.getAdapter().getMonthCount();
                        monthView.setText(month + "个月");
                        // For example, 3 months at 1000 per month shows 3000星币; without a mount
                        // the total keeps its layout default.
                        if (mountItem != null) {
                            totalCoast.setText(month * mountItem.getPricePerMonth() + "星币");
                        }
                        dialog.dismiss();
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Relies on mountItem and userInfo being non-null, which the buy click checked before
     * confirming. Example: 2 months at 1500 costs 3000; a balance of 2999 opens a recharge dialog,
     * and exactly 3000 sends the request.
     */
    private void giveMount(int month, String targetAccount) {

        if (userInfo.coin < (mountItem.getPricePerMonth() * month)) {
            // 显示充值对话框
            initFooterAndAccount();
        } else {
            sendMount(month, targetAccount);
        }
    }

    private void initFooterAndAccount() {

        // 显示充值对话框
        if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
            RechargeDialogs.showFirstRechargeDialog(mActivity);
        } else {
            RechargeDialogs.showInsufficientCoinsDialog(getActivity());
        }
    }


    private void sendMount(int month, String targetAccount) {
        // The waiting dialog is shown before the request and dismissed in both callbacks, so it
        // closes on either outcome.
        final Dialog loadingDialog = WaitingDialogs.show(getActivity());

        new GiftMountProtocol(getActivity()).giveMount(mountItem.getMountId(), month, targetAccount, new ResultCallback<String>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String userInfo) {
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), "赠送成功");
                GlobalUser.updateUserInfo(getActivity());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                // Failures are sorted by substrings of the server message: 星币不足 opens the recharge
                // dialog, 不存在 reports that the user does not exist, and any other message is shown
                // unchanged as a toast.
                if (errorMsg.contains("星币不足")) {
                    RechargeDialogs.showInsufficientCoinsDialog(getActivity());
                } else if (errorMsg.contains("不存在")) {
                    showConfirmDialog("用户不存在");
                } else {
                    ToastUtils.show(getActivity(), errorMsg);
                }
            }

        });
    }
}
