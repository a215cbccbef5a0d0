/*
 * Shows the logged-in user's nickname, id and coin balance, offers a set of payment buttons, and
 * shows a banner of recharge promotions fetched from the server. onViewCreated binds the views
 * through initViews and then starts the banner request. That request's success callback parses the
 * response into activityList and passes it to showBannerList. Every click must first pass
 * NetworkChecker, and a user who is not logged in is sent to the login activity instead of a
 * payment screen. The onEventMainThread handlers and onReceiveUserInfoChanged refresh the balance
 * text; onReceiveUserInfoChanged also reports to ApmManager whether the balance rose since the
 * snapshot kept in lastCoin.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.entrance.FxJsonEntrance;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.pro.imp.StringRequest;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.recharge.adapter.RechargeAdapter;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.widget.BannerGallery;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.zaltatro.fanxing.R;

public class RechargeFragment extends DelegateFragment implements View.OnClickListener {
    private static final String TAG = RechargeFragment.class.getSimpleName();
    private TextView usernameText;// 用户昵称
    private TextView useridText;// 用户id
    private TextView starCoinText;// 用户星币
    private View alipayButton;// 支付宝支付按钮
    private View mobipayButton;
    private View uppaySavingsCardButton;
    private View uppayCreditCardButton;
    private View weixinPayButton;
    private View userNotLoginLayout;// 用户未登錄layout
    private View userStarCoinLayout;// 用户星币layout
    private View userNotLoginButton;// 用户未登錄
    private BannerGallery bannerGallery;// 充值活动banner
    private RechargeAdapter rechargeAdapter;// 充值页Banner 适配器
    /**
     * Defaults to true and is overwritten from the EXTRA_HAVE_TITLE argument in initViews; false
     * hides the title bar and status bar containers instead of configuring the title delegate.
     */
    private boolean haveTitle = true;
    /**
     * Must be set before onViewCreated runs, because initViews calls it only once, at its end,
     * with the inflated root; a listener set later is never called for the current view.
     */
    private OnViewInflatedListener viewCreateListener;
    /**
     * Last charge type received in a UserInfoStatusChangeEvent, 0 until one arrives; it is sent as
     * the state_1 parameter in both branches of onReceiveUserInfoChanged.
     */
    private int chargeType = 0;
    /**
     * Null until the banner request returns a non-empty body; each such response replaces it with
     * a new list holding the entries of the response's activityList array in order.
     */
    private List<JSONObject> activityList = null;// 充值活动Banner 列表
    /**
     * Balance snapshot taken when the fragment object is constructed and refreshed after each
     * report, so each report compares against the previous one; e.g. lastCoin 100 and a new coin
     * of 150 report a para of "50.0", because the subtraction yields a double.
     */
    private double lastCoin = GlobalUser.getUserInfo().coin;

    // 监听View创建
    public void setViewCreateListener(OnViewInflatedListener viewCreateListener) {
        this.viewCreateListener = viewCreateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden and lets the window resize around it while this page is shown;
        // onPause switches the window to ADJUST_NOTHING.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fx_recharge_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews because the request callback uses bannerGallery, which initViews
        // assigns.
        loadActivityList();
        // The status bar view is found inside the comm_statusbar container and fitted even when
        // initViews has hidden that container.
        View statusBarView = view.findViewById(R.id.comm_statusbar)
                .findViewById(R.id.comm_statusbar_view);
        com.zaltatro.fanxing.statusbar.StatusBarHelper.fitStatusBar(statusBarView, mActivity);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View view) {
        // Arguments are optional; without them the title stays visible and fromActivity stays
        // false.
        if (getArguments() != null) {
            this.haveTitle = getArguments().getBoolean("EXTRA_HAVE_TITLE", true);
        }
        if (haveTitle) {
            enableTitleDelegate();
            setTitleText();
            if (getArguments() != null) {
                // EXTRA_FROM_ACTIVITY is read here for the title and read again by each start*Pay
                // method for the fragment it opens.
                getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
            }
            getTitleDelegate().setMenuVisible(false);
            getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back finishes the whole host activity, so the keyboard is hidden first.
                    DensityUtil.hideSoftInput(getActivity());
                    getActivity().finish();// 结束Activity
                }
            });
        } else {
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        }
        // 初始化用户信息
        usernameText = (TextView) view.findViewById(R.id.username_text);
        useridText = (TextView) view.findViewById(R.id.userid_text);
        starCoinText = (TextView) view.findViewById(R.id.star_coin_text);
        userNotLoginLayout = view.findViewById(R.id.user_not_login_layout);
        userStarCoinLayout = view.findViewById(R.id.user_star_coin_layout);
        userNotLoginButton = view.findViewById(R.id.user_not_login_btn);
        // Called here so that the layouts match the current login state before any login or
        // recharge event arrives.
        updateUserInfoViews();
        // 初始化支付按钮
        alipayButton = view.findViewById(R.id.btn_alipay);
        mobipayButton = view.findViewById(R.id.btn_mobipay);
        uppaySavingsCardButton = view.findViewById(R.id.btn_uppay_savings_card);
        uppayCreditCardButton = view.findViewById(R.id.btn_uppay_credit_card);
        weixinPayButton = view.findViewById(R.id.btn_weixinpay);
        // 设置监听
        alipayButton.setOnClickListener(this);
        mobipayButton.setOnClickListener(this);
        uppaySavingsCardButton.setOnClickListener(this);
        uppayCreditCardButton.setOnClickListener(this);
        weixinPayButton.setOnClickListener(this);
        // All six views share onClick, which dispatches on the view id.
        userNotLoginButton.setOnClickListener(this);
        // 充值Banner
        bannerGallery = (BannerGallery) view.findViewById(R.id.fx_recharge_banner_gallery);
        if (viewCreateListener != null) {
            viewCreateListener.onViewInflated(view);
        }
    }

    // 更新用户信息
    private void updateUserInfoViews() {
        // Exactly one of the not-logged-in layout and the balance layout is visible, chosen from
        // GlobalUser.isLogin().
        userNotLoginLayout.setVisibility(GlobalUser.isLogin() ? View.GONE : View.VISIBLE);
        userStarCoinLayout.setVisibility(GlobalUser.isLogin() ? View.VISIBLE : View.GONE);
        if (GlobalUser.isLogin()) {// 已经登陆
            usernameText.setText(GlobalUser.getUserInfo().nickName);
            String userID = String.valueOf(GlobalUser.getFanxingId());
            useridText.setText("(繁星号:" + userID + ")");
            // The cast truncates toward zero, so a balance of 99.9 is shown as "99".
            int coin = (int) GlobalUser.getUserInfo().coin;
            starCoinText.setText(String.valueOf(coin));
        }
    }

    // 设置页面标题
    private void setTitleText() {
        String title = getString(ResourceIds.StringIds.recharge_title);
        getTitleDelegate().setTitle(title);
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
        // When NetworkChecker.check returns false, the click does nothing here, not even the login
        // redirect.
        if (NetworkChecker.check(getActivity())) {
            int id = v.getId();
            if (id == R.id.user_not_login_btn) {// 未登陆
                if (!GlobalUser.isLogin()) {// 跳转到登录页
                    startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                } else {
                    // A logged-in user who presses the still-visible login prompt only gets the
                    // layouts refreshed.
                    updateUserInfoViews();
                }
                return;
            }
            // This check comes before the id dispatch, so no payment method runs for a user who is
            // not logged in.
            if (!GlobalUser.isLogin()) {// 跳转到登录页
                startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                return;
            }
            // 支付点击事件
            if (id == R.id.btn_alipay) {
                LogUtil.info("Tolvar", "支付宝充值点击事件");
                com.zaltatro.fanxing.ums.UmsReporter.onEvent(mActivity, "fx_click_charge_alipay");
                startAlipayPay();
            } else if (id == R.id.btn_mobipay) {
                LogUtil.info("Tolvar", "手机充值点击事件");
                com.zaltatro.fanxing.ums.UmsReporter.onEvent(mActivity, "fx_click_charge_mobilepay");
                startMobipayPay();
            } else if (id == R.id.btn_uppay_savings_card) {
                LogUtil.info("Tolvar", "银联卡-储蓄卡充值点击事件");
                com.zaltatro.fanxing.ums.UmsReporter.onEvent(mActivity, "fx_click_charge_uppay");
                startUPPaySavingsCardPay();
            } else if (id == R.id.btn_uppay_credit_card) {
                // These two branches open their screens without the log line or click event that
                // the three branches above send.
                startUPPayCreditCardPay();
            } else if (id == R.id.btn_weixinpay) {
                startWeixinPay();
            }
        }
    }

    // 登陆成功事件
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            updateUserInfoViews();
        }
    }

    private void startAlipayPay() {
        boolean fromActivity = false;
        // Each start*Pay method reads EXTRA_FROM_ACTIVITY itself and passes it to
        // InformationLauncher.openFragment together with its payment fragment class.
        if (getArguments() != null) {
            fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        InformationLauncher.openFragment(this, fromActivity, AlipayFragment.class, null);
    }

    private void startMobipayPay() {
        boolean fromActivity = false;
        if (getArguments() != null) {
            fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        InformationLauncher.openFragment(this, fromActivity, MobipayFragment.class, null);
    }

    private void startUPPaySavingsCardPay() {
        Bundle args = new Bundle();
        // Both card buttons open UPPayFragment and differ only in CARD_TYPE, "01" here and "02" in
        // startUPPayCreditCardPay; UPPayFragment reads that value for its title and its order
        // request.
        args.putString("CARD_TYPE", "01");// 储蓄卡
        boolean fromActivity = false;
        if (getArguments() != null) {
            fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        InformationLauncher.openFragment(this, fromActivity, UPPayFragment.class, args);
    }

    private void startUPPayCreditCardPay() {
        Bundle args = new Bundle();
        args.putString("CARD_TYPE", "02");// 信用卡
        boolean fromActivity = false;
        if (getArguments() != null) {
            fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        InformationLauncher.openFragment(this, fromActivity, UPPayFragment.class, args);
    }

    private void startWeixinPay() {
        boolean fromActivity = false;
        if (getArguments() != null) {
            fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        InformationLauncher.openFragment(this, fromActivity, WeixinPayFragment.class, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug(TAG, "onPause 恢复软键盘设置");
        // Switches from ADJUST_RESIZE, which onCreateView set, to ADJUST_NOTHING when the page is
        // left.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DensityUtil.hideSoftInput(getActivity());
    }

    // 充值成功事件
    public void onEventMainThread(RechargeEvent event) {
        // Only refreshes the balance text from GlobalUser; the event's contents are not read.
        int coin = (int) GlobalUser.getUserInfo().coin;
        starCoinText.setText(String.valueOf(coin));
    }

    public void onEventMainThread(UserInfoStatusChangeEvent event) {
        if (event != null) {
            // Remembered for the next onReceiveUserInfoChanged report.
            chargeType = event.chargeType;
        }
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        // Only a strict increase counts as success; an equal or lower balance goes to the failure
        // branch, e.g. lastCoin 100 and coin 100.
        if (GlobalUser.getUserInfo().coin > lastCoin) {
            ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_CHARGE, "para", (GlobalUser.getUserInfo().coin - lastCoin) + "");
            ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_CHARGE, "state_1", chargeType + "");
            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_CHARGE, true);
            // Both branches put their parameters and set the success flag before submit, which
            // sends the same APM key.
            ApmManager.getInstance().submit(ApmDataEnum.APM_FX_CHARGE, -2L);
            Logger.debug("apm APM_FX_CHARGE true");
        } else {
            ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_CHARGE, "fs", "2010");// 金额未增加
            ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_CHARGE, "state_1", chargeType + "");
            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_CHARGE, false);
            ApmManager.getInstance().submit(ApmDataEnum.APM_FX_CHARGE, -2L);
            Logger.debug("apm APM_FX_CHARGE false");
        }
        // The snapshot is updated after reporting, so the next change is measured from this
        // balance.
        lastCoin = GlobalUser.getUserInfo().coin;
        int coin = (int) GlobalUser.getUserInfo().coin;
        starCoinText.setText(String.valueOf(coin));
    }

    // 获取Banner活动列表
    private void loadActivityList() {
        StringRequest rechargeListRequest = new StringRequest(mActivity);
        // onFailure is empty, so a failed request leaves the banner in its layout state.
        rechargeListRequest.fetchText(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.debug(TAG, "loadRechargeActivityList->JSONObject String:" + result);
                try {
                    // An empty body leaves activityList and the banner untouched; a body without
                    // an activityList array throws inside the try, leaving activityList as the new
                    // empty list and skipping showBannerList.
                    if (!TextUtils.isEmpty(result)) {
                        activityList = new ArrayList<JSONObject>();
                        JSONObject object = new JSONObject(result);
                        JSONArray jsonArray = object.getJSONArray("activityList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            activityList.add(jsonObject);
                        }
                        showBannerList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onDestroyView.
        addIgnoredView(bannerGallery);
        bannerGallery.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared and auto-scroll stopped so that the gallery stops driving
        // callbacks after its view is gone.
        bannerGallery.setOnItemSelectedListener(null);
        bannerGallery.stopAutoScroll();
        removeIgnoredView(bannerGallery);
    }

    // 展示Banner
    private void showBannerList() {
        // A non-empty list builds an adapter and shows the gallery; an empty list hides it.
        if (activityList.size() > 0) {
            rechargeAdapter = new RechargeAdapter(getActivity());
            rechargeAdapter.setData(activityList);
            bannerGallery.setFocusable(true);
            bannerGallery.setUnselectedAlpha(100f);
            bannerGallery.setAdapter(rechargeAdapter);
            bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (NetworkChecker.check(getActivity()) && activityList != null && activityList.size() > 0) {
                        // The gallery position is reduced modulo the list size, so with 3 banners
                        // position 7 maps to entry 1.
                        position = position % activityList.size();
                        if (activityList.size() > position) {
                            handleBannerAction(activityList.get(position));
                        }
                    }
                }
            });
            // A single banner gets no fling and no auto-scroll; two or more get both.
            if (activityList.size() == 1) {// 只有1个不能滚动
                bannerGallery.setFling(false);
                bannerGallery.stopAutoScroll();
            } else if (activityList.size() > 1) {// 多个可以滚动
                bannerGallery.setFling(true);
                bannerGallery.startAutoScroll();
            }
            bannerGallery.setVisibility(View.VISIBLE);
        } else {
            bannerGallery.setVisibility(View.GONE);
        }
    }

    // 处理Banner的activityList中actionType事件
    private void handleBannerAction(JSONObject obj) {
        try {
            // actionType 1 opens the link in a web page and 2 goes to handleJumpAction; other
            // values are ignored, and a missing actionType throws into the outer catch.
            int actionType = obj.getInt("actionType");
            switch (actionType) {
                case 1:// 跳转到内链接界面
                    String url = obj.getString("link");
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            Logger.debug(TAG, "onBannerClick->url=" + url);
                            // The launcher class is looked up by name at runtime; if the class or
                            // its static startWebActivity method cannot be found, the exception is
                            // caught and nothing opens.
                            Class<?> clazz = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                            Method enterMethod = clazz.getDeclaredMethod("startWebActivity", new Class[]{Context.class, String.class, String.class});
                            enterMethod.invoke(null, getActivity(), "", url);
                            Logger.debug(TAG, "onBannerClick->success url=" + url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:// 跳转到梯子界面
                    handleJumpAction(obj);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleJumpAction(JSONObject obj) {
        try {
            // jumpPageType and the jumpParams object are required, because getInt and
            // getJSONObject throw when they are missing; the other fields are optional and default
            // to 0 or an empty string.
            int pageType = obj.getInt("jumpPageType");
            int subPageId = obj.optInt("jumpSubPage");
            String roomId = obj.getJSONObject("jumpParams").optString("roomId");
            String showId = obj.getJSONObject("jumpParams").optString("showId");
            String tagName = obj.getJSONObject("jumpParams").optString("tag");
            String typeName = obj.getJSONObject("jumpParams").optString("typeName");
            int typeId = obj.getJSONObject("jumpParams").optInt("typeId");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("kanchangid", pageType);
            jsonObject.put("kanchangziid", subPageId);
            // Only page types 1002 and 1004 (roomId) and 1005 (showId) add kanchangparams; any
            // other type omits that key.
            switch (pageType) {
                case 1002:
                    jsonObject.put("kanchangparams", roomId);
                    break;
                case 1004:
                    jsonObject.put("kanchangparams", roomId);
                    break;
                case 1005:
                    jsonObject.put("kanchangparams", showId);
                    break;
            }
            jsonObject.put("kanchangtypeid", typeId);
            jsonObject.put("kanchangtag", tagName);
            jsonObject.put("kanchangtypename", typeName);
            // The result is wrapped under "extra"; e.g. pageType 1002 with roomId "123" yields
            // {"extra":{"kanchangid":1002,"kanchangziid":0,"kanchangparams":"123",...}}.
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("extra", jsonObject);
            FxJsonEntrance.handleEnterJson(getActivity(), jsonObject2.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by initViews with the inflated root view.
     */
    public interface OnViewInflatedListener {
        void onViewInflated(View view);
    }
}
