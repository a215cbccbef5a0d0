/*
 * Backs the side menu, which shows either the logged-in user's avatar, nickname and coin balance
 * or a login prompt, above a grid of entries that open other fragments or activities.
 * onViewCreated finds the views, sizes some margins from the screen width, wires click listeners
 * and registers a broadcast receiver that onDestroyView unregisters. Login state is read from
 * GlobalUser each time markViewReady runs, through loadUserInfo, which runs from initViews, from
 * the user-info-changed hook and when the menu settles open. A grid tap reaches menuHandler as a
 * message carrying the item's text, and the "我管理的" entry is kept at grid index 2 only while a coin
 * request reports managed rooms.
 */
package com.zaltatro.fanxing.navigation;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.MenuCard;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.StopServiceEvent;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.InformationMyInfoFragment;
import com.zaltatro.fanxing.livehall.fragment.ListAboutMeFragment;
import com.zaltatro.fanxing.livehall.fragment.SearchFragment;
import com.zaltatro.fanxing.login.LoginHelper;
import com.zaltatro.fanxing.mall.MallFragment;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fplayer;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 侧滑菜单
 */
public class NavigationFragment extends BaseFragment implements View.OnClickListener, MenuCard.OnPageChangeListener {
    /**
     * 用户信息模块
     */
    private NetworkImageView userImage;
    private TextView nicknameText;
    private TextView remainderText;
    /**
     * 登录控块
     */
    private RelativeLayout userInfoLayout;
    private View loginLayout;
    private TextView loginText;
    /**
     * 菜单
     */
    private GridView menuGrid;
    /**
     * Null until initViews runs, so callers of checkManagerMenu before that must not reach its
     * getItem calls.
     */
    private MenuAdapter menuAdapter;
    /**
     * 点击进入首页 和退出 改背景
     */
    private View exitBtn;
    private View homeText;
    private View changeBgLayout;
    private View changeBgLayout1;
    // 未读消息展示红点
    private ImageView redDot;
    /**
     * Follows the red dot's visibility and is passed to the profile fragment as "hasMsg".
     */
    private boolean hasMessage;
    /**
     * 图片加载器
     */
    private ImageLoader imageLoader;
    /**
     * 广播
     */
    private LoginStateReceiver loginStateReceiver;

    /**
     * 初始化
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 开启图片加载器
        initImageLoader();
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除图片加载器
        releaseImageLoader();
    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader() {
        // Created in onCreate, before any view exists, so it is ready when loadUserInfo hands it
        // to userImage.
        imageLoader = new ImageLoader(getActivity(), "fx_navigation");
    }

    /**
     * 移除图片加载器
     */
    private void releaseImageLoader() {
        imageLoader.pause();
        imageLoader.pause();
    }

    /**
     * layout
     * 
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment system attaches the returned view itself.
        return inflater.inflate(R.layout.fx_navigation_fragment, container, false);
    }

    /**
     * 数据加载
     * 
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it assigns loginText, which setClickListeners uses;
        // swapping the calls would throw a NullPointerException.
        initViews(view);
        setClickListeners(view);
        // Registered once per view and removed in onDestroyView, so a recreated view gets its own
        // receiver.
        registerLoginReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterLoginReceiver();
    }

    protected boolean isLoginEventEnabled() {
        return false;
    }

    /**
     * 初始化视图
     * 
     * @param view
     */
    private void initViews(View view) {
        // 更换背景
        changeBgLayout = view.findViewById(R.id.fx_menu_change_bg_layout);
        changeBgLayout1 = view.findViewById(R.id.fx_menu_change_bg_layout1);
        // 退出按钮和首页文本
        exitBtn = view.findViewById(R.id.navigation_exit_btn);
        homeText = view.findViewById(R.id.navigation_home_text);
        // 调整更换背景、退出按钮、首页文本的边距
        adjustBgLayoutMargins();
        adjustExitButtonMargin();
        adjustHomeTextMargin();

        userInfoLayout = (RelativeLayout) view.findViewById(R.id.navigation_user_info_layout);

        loginLayout = view.findViewById(R.id.navigation_login_layout);
        loginText = (TextView) loginLayout.findViewById(R.id.navigation_login_text);
        // Runs after loginText is found, since it reads that view's layout params.
        adjustLoginTextMargin();
        // 用户头像
        userImage = (NetworkImageView) view.findViewById(R.id.navigation_user_image);
        // 昵称
        nicknameText = (TextView) view.findViewById(R.id.navigation_nickname_text);
        // 余额
        remainderText = (TextView) view.findViewById(R.id.navigation_remainder_text);
        // 系统消息红点
        redDot = (ImageView) view.findViewById(R.id.system_message_img);

        // 菜单
        menuGrid = (GridView) view.findViewById(R.id.menu_gridview);
        menuAdapter = new MenuAdapter(getActivity());
        menuGrid.setAdapter(menuAdapter);

        // The tap is not handled here; menuHandler receives the item's toString() under "menuName"
        // and compares it with fixed labels, so an item whose text matches none of them does
        // nothing.
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View retView, int pos, long id) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                String menuName = menuAdapter.getItem(pos).toString();
                bundle.putString("menuName", menuName);
                msg.setData(bundle);
                menuHandler.sendMessage(msg);
            }
        });
        // 更新用户信息、余额
        loadUserInfo();
    }

    /**
     * 调整更换背景UI边距
     */
    private void adjustBgLayoutMargins() {
        // Both background layouts get the same right margin, set from the params of the first one.
        int rightMargin = computeRightMargin();
        final RelativeLayout.LayoutParams changeBgLayoutLp;
        changeBgLayoutLp = (RelativeLayout.LayoutParams) changeBgLayout.getLayoutParams();
        changeBgLayoutLp.rightMargin = rightMargin;
        changeBgLayout.setLayoutParams(changeBgLayoutLp);
        changeBgLayout1.setLayoutParams(changeBgLayoutLp);
    }

    /**
     * 调整退出按钮边距
     */
    private void adjustExitButtonMargin() {
        int rightMargin = computeRightMargin();
        final RelativeLayout.LayoutParams exitBtnLp;
        exitBtnLp = (RelativeLayout.LayoutParams) exitBtn.getLayoutParams();
        // The exit button sits 10dp further in than the background layouts.
        exitBtnLp.rightMargin = AndroidUtil.dipToPx(getActivity(), 10.0F) + rightMargin;
        exitBtn.setLayoutParams(exitBtnLp);
    }

    /**
     * 调整登录文本的边距
     */
    private void adjustLoginTextMargin() {
        int leftMargin = computeLeftMargin();
        final RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) loginText.getLayoutParams();
        params.leftMargin = leftMargin;
        loginText.setLayoutParams(params);

    }

    /**
     * 调整回到首页进入的边距
     */
    private void adjustHomeTextMargin() {
        int leftMargin = computeLeftMargin();
        final RelativeLayout.LayoutParams homeTextLp;
        homeTextLp = (RelativeLayout.LayoutParams) homeText.getLayoutParams();
        // Home text uses the login text's left margin minus 10dp, so it starts 10dp further out.
        homeTextLp.leftMargin = leftMargin - AndroidUtil.dipToPx(getActivity(), 10.0F);
        homeText.setLayoutParams(homeTextLp);

    }

    /**
     * 计算右部边距
     */
    private int computeRightMargin() {
        // 单位：dp
        final int layoutMarginLeft = 22;
        // 单位：px
        final int screenWidth = AndroidUtil.getScreenWidth(getActivity());
        final int iconWidth = getResourceWidth(R.drawable.fx_navigation_i_looked);
        final int gridWidth = (screenWidth - AndroidUtil.dipToPx(getActivity(), layoutMarginLeft)) / 3;
        // Splits the screen width less 22dp into three grid cells and centres the icon in one,
        // then pulls 30dp back. Example at 3 px per dp: a 1080 px screen gives (1080 - 66) / 3 =
        // 338; a 150 px icon gives (338 - 150) / 2 = 94; minus 90 leaves 4 px.
        return (gridWidth - iconWidth) / 2 - AndroidUtil.dipToPx(getActivity(), 30);
    }

    /**
     * 计算左部边距
     */
    private int computeLeftMargin() {
        // 单位：dp
        final int layoutMarginLeft = 22;
        // 单位：px
        final int screenWidth = AndroidUtil.getScreenWidth(getActivity());
        final int iconWidth = getResourceWidth(R.drawable.fx_navigation_i_looked);
        final int gridWidth = (screenWidth - AndroidUtil.dipToPx(getActivity(), layoutMarginLeft)) / 3;
        // Same cell arithmetic as computeRightMargin but subtracts only 4dp; with the same example
        // numbers, 94 - 12 = 82 px.
        return (gridWidth - iconWidth) / 2 - AndroidUtil.dipToPx(getActivity(), 4.0F);
    }

    /**
     * 获取图片的宽度
     */
    private int getResourceWidth(int resId) {
        // Decodes the whole bitmap only to read its width, which is in pixels after the density
        // scaling decodeResource applies.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
        int width = bmp.getWidth();
        return width;
    }

    /**
     * 设置点击事件
     * 
     * @param view
     */
    private void setClickListeners(View view) {
        // Every listener here is this fragment, so onClick must branch on these same view ids.
        view.findViewById(R.id.navigation_user_info_details_layout).setOnClickListener(this);
        loginText.setOnClickListener(this);

        view.findViewById(R.id.navigation_home_text).setOnClickListener(this);
        view.findViewById(R.id.navigation_exit_btn).setOnClickListener(this);

        view.findViewById(R.id.fx_menu_change_bg_layout).setOnClickListener(this);
        view.findViewById(R.id.fx_menu_change_bg_layout1).setOnClickListener(this);
    }

    private void registerLoginReceiver() {
        loginStateReceiver = new LoginStateReceiver();
        IntentFilter filter = new IntentFilter();
        // Only these two actions reach LoginStateReceiver; they are plain strings that must match
        // whatever sends the broadcasts.
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        bindReceiver(loginStateReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        if (loginStateReceiver != null) {
            unbindReceiver(loginStateReceiver);
            loginStateReceiver = null;
        }
    }

    /**
     * 点击事件
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navigation_user_info_details_layout) {// 个人信息
            startUserInfoFragment();
        } else if (id == R.id.navigation_login_text) {// 登录，获取用户信息
            // Without a network, the button shows a toast and its label is reset to the login
            // text.
            if(NetworkUtils.isNetworkAvailable(activity)){
                if (GlobalUser.getKugouId() > 0) {
                    // The user has an outer account id but no usable Fanxing user, so the button
                    // shows the fetching text and a login is tried. If that user already exists,
                    // the tap does nothing.
                    if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
                        loginText.setText(activity.getResources().getString(
                                R.string.navigation_geting_userinfo));
                        GlobalUser.tryLogin(activity);
                    }
                } else {
                    // No outer account id yet, so the tap opens the login and registration screen
                    // and logs the GOTO_LOGIN event.
                    loginText.setText(activity.getResources().getString(R.string.navigation_login));
                    Analytics.onEvent(getActivity(), EventIds.GOTO_LOGIN);
                    startActivity(new Intent(getActivity(), KgUserLoginAndRegActivity.class));
                }
            }else{
                ToastUtils.show(activity,activity.getResources().getString(
                        R.string.no_network));
                loginText.setText(activity.getResources().getString(R.string.navigation_login));
            }
            

        } else if (id == R.id.navigation_home_text) {// 首页
            showMainFragment();
        } else if (id == R.id.navigation_exit_btn) {// 退出
            // Hands app shutdown to KGCommonApplication.
            KGCommonApplication.exitApp(getActivity());

        } else if (id == R.id.fx_menu_change_bg_layout || id == R.id.fx_menu_change_bg_layout1) {// 更换背景
            // SkinBackgroundActivity
            try {
                // The skin activity is looked up by name at run time; any exception, such as a
                // missing class or activity, is caught and logged, and the tap then has no other
                // effect.
                startActivity(new Intent(getActivity(), Class
                        .forName("com.zaltatro.android.skin.SkinBackgroundActivity")));
            } catch (Exception e) {
                e.printStackTrace();
                FxLog.debug("NavigationFragment", e.getMessage());
            }

        }
    }

    /**
     * 跳转列表界面
     * 
     * @param title
     * @param type
     */
    private void startListFragment(final String title, final String type) {
        // When the network check fails no list opens; what the true argument does depends on the
        // inherited method.
        if (isNetworkAvailable(true)) {
            final Intent intent = new Intent();
            intent.putExtra("EXTRA_TITLE", title);
            intent.putExtra("EXTRA_TYPE", type);
            intent.putExtra("EXTRA_HAS_MENU", false);
            // The Intent serves only to build the extras bundle for startFragment.
            startFragment(ListAboutMeFragment.class, intent.getExtras());
        }
    }

    /**
     * 通过Fragment管理跳到个人详情
     */
    private void startUserInfoFragment() {
        final Intent intent = new Intent();
        // 个人详情所需的参数
        intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
        intent.putExtra("target_user_id", (long) GlobalUser.getFanxingId());
        intent.putExtra("flag_has_menu", false);
        intent.putExtra("hasMsg", hasMessage);
        // 调动界面
        startFragment(InformationMyInfoFragment.class, intent.getExtras());
    }

    /**
     * 根据登录状态切换布局和登录文本，已登录时返回true
     */
    public boolean markViewReady() {
        // The label is reset first, so it stays at the login text in any branch that does not
        // overwrite it, for example a user who has an outer account and an existing Fanxing user
        // but is not logged in.
        loginText.setText(activity.getResources().getString(R.string.navigation_login));
        // Returns true only when GlobalUser reports a login and an existing Fanxing user;
        // loadUserInfo fills the avatar, nickname and balance only in that case.
        if (GlobalUser.isLogin() && GlobalUser.isFanxingUserExist()) {
            showLoggedInLayout();
            return true;
        } else {
            showLoggedOutLayout();
            if (GlobalUser.getKugouId() > 0) {
                if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
                    loginText.setText(activity.getResources().getString(
                            R.string.navigation_get_userinfo));
                }
            } else {
                loginText.setText(activity.getResources().getString(R.string.navigation_login));
            }

            return false;
        }
    }

    /**
     * 显示已登录布局
     */
    private void showLoggedInLayout() {
        loginLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        // Both layouts call checkManagerMenu, so the "我管理的" entry follows the login state each
        // time the layout is switched.
        checkManagerMenu();
    }

    /**
     * 显示未登录布局
     */
    private void showLoggedOutLayout() {
        loginLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        // For a logged-out user, checkManagerMenu only removes the entry and makes no request.
        checkManagerMenu();
    }

    /**
     * 加载用户信息，已区分登陆和未登陆
     */
    private void loadUserInfo() {
        if (markViewReady()) {
            // 用户头像
            userImage.setDefaultImageResId(R.drawable.fx_icon_user_default_68);
            userImage.setImageRound(true);
            // The default image id is set before the URL, so a default image is ready before the
            // avatar is loaded from the URL.
            userImage.setImageUrl(GlobalUser.getUserInfo().userLogo, imageLoader);
            // 用户昵称
            setNickname(GlobalUser.getUserInfo().nickName);
            // 用户余额
            setRemainder(GlobalUser.getUserInfo().coin);
        }
    }

    /**
     * 显示用户昵称
     * 
     * @param nickname
     */
    private void setNickname(String nickname) {
        nicknameText.setText(nickname);
    }

    /**
     * 显示用户余额
     * 
     * @param remainder
     */
    private void setRemainder(double remainder) {
        // The balance label is the navigation_remainder text followed by formatCoin's output, for
        // example the prefix followed by "12".
        remainderText.setText(getResources().getString(R.string.navigation_remainder)
                + formatCoin(remainder));
    }

    /**
     * 检查是否需要“我管理的”
     */
    private void checkManagerMenu() {

        if (!GlobalUser.isLogin()) {
            // Index 2 is where addItem puts the entry, so checking that slot's text is how the
            // code tells whether the entry is already present.
            if (menuAdapter != null && menuAdapter.getItem(2).toString().equals("我管理的")) {
                menuAdapter.removeItem(2);
            }
        } else {
            LogUtil.debug("NavigationFragment", "check2ShowManageLayout");
            UserCoinProtocol getUserCoinPro = new UserCoinProtocol(getActivity());
            // The request is asynchronous; its reply, not this call, decides whether the menu
            // shows "我管理的".
            getUserCoinPro.requestUserCoin(GlobalUser.getFanxingId(), new UserCoinProtocol.UserCoinCallback() {
                @Override
                public void onSuccess(final Fplayer.SGetUserCoin object) {
                    LogUtil.debug("NavigationFragment",
                            "GetUserCoinProtocol success ManagerRooms="
                                    + object.getManagerRooms());
                    if (object.getManagerRooms() > 0) {// 拥有房间
                        // Login is checked again when the reply arrives, so a logout while the
                        // request was pending does not add the entry.
                        if (GlobalUser.isLogin()) {
                            if (!menuAdapter.getItem(2).toString().equals("我管理的")) {
                                // Inserting at 2 moves the item that was at index 2 and every
                                // later item down one place.
                                menuAdapter.addItem("我管理的", 2);
                            }
                        }
                    } else {
                        if (menuAdapter != null && menuAdapter.getItem(2).toString().equals("我管理的")) {
                            menuAdapter.removeItem(2);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorStr, ErrorType errorType) {
                    // A failed request is only logged, so the menu keeps whatever entries it had.
                    LogUtil.debug("NavigationFragment", "GetUserCoinProtocol fail msg:"
                            + errorStr);
                }
            });
        }
    }

    /**
     * 格式化金额
     * 
     * @param remainder
     * @return 金额字符串
     */
    private String formatCoin(double remainder) {
        // Whole values print with a trailing ".0" and are cut to an int: 12.0 gives "12", while
        // 12.5 stays "12.5".
        String r = BigDecimal.valueOf(remainder).toPlainString();
        if (r.endsWith(".0")) {
            int _r = (int) remainder;
            return String.valueOf(_r);
        } else {
            return r;
        }
    }

    /**
     * 显示一个提示框，提醒用户需要登陆才能充值
     */
    private Dialog showRechargeLoginDialog() {
        // The OK button logs GOTO_LOGIN and opens the login screen; both buttons close the dialog.
        return DialogUtils.createTextDialog(getActivity(), "尚未登录，不能进行充值操作", "登录", "取消",
                new DialogUtils.DialogListener() {
                    @Override
                    public void onOk(Dialog dialog) {
                        Analytics.onEvent(getActivity(), EventIds.GOTO_LOGIN);
                        startActivity(new Intent(activity, KgUserLoginAndRegActivity.class));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 处理登录用户信息变化的消息
     * 
     */
    @Override
    protected void onReceiveUserInfoChanged() {
        super.onReceiveUserInfoChanged();
        LogUtil.debug("GlobalUser", "onReceiveUserInfoChanged :: updateUserInfo ");
        // Reloads the header with the changed user info, going through markViewReady again.
        loadUserInfo();
    }

    /**
     * Static, so it holds no reference to the fragment; it reaches the fragment only through the
     * EventBus event it posts.
     */
    private static class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.zaltatro.android.user_login_success".equals(action)) {
                LogUtil.debug("GlobalUser", "UserLoginStateReceiver ::USER_LOGIN_SUCCESS_ACTION ");
                // Posted to the default bus; the fragment's onEventMainThread(KGLoginSuccessEvent)
                // handles it on the main thread.
                EventBus.getDefault().post(new KGLoginSuccessEvent());
            } else if ("com.zaltatro.android.user_logout".equals(action)) {
                LoginHelper loginHelper = new LoginHelper();
                // A logout broadcast goes straight to LoginHelper.logout with the receiver's
                // context.
                loginHelper.logout(context);
            }
        }
    }

    public void onEventMainThread(KGLoginSuccessEvent event) {
        LogUtil.debug("GlobalUser", "onEventMainThread ::KGLoginSuccessEvent ");
        // The event is acted on only while the current menu fragment is a NavigationFragment.
        if (getCurrentMenuFragment() != null
                && getCurrentMenuFragment() instanceof NavigationFragment) {
            LogUtil.debug("GlobalUser", "onEventMainThread :: current NavigationFragment ");
            GlobalUser.tryLogin(activity);
            // The label switches to the logging-in text right after tryLogin is called.
            loginText.setText(getResources()
                    .getString(R.string.navigation_logining));
        }
    }

    public void onEventMainThread(StopServiceEvent event) {
        LogUtil.debug("NavigationFragment", "onEventMainThread ::StopServiceEvent ");
        // The notice goes through showMessageDialog, which shows it only while this menu is open.
        showMessageDialog(activity.getString(R.string.fx_no_service));
    }

    /**
     * 停服提示框，提示用户暂停服务
     */
    private void showMessageDialog(String message) {
        // The dialog appears only when the current menu fragment is this type and is alive with
        // the menu open; otherwise the notice is dropped.
        if (activity != null && getCurrentMenuFragment() != null){
        	if (getCurrentMenuFragment() instanceof NavigationFragment
					&& getCurrentMenuFragment().isAlive()
					&& getCurrentMenuFragment().isMenuOpen()) {
	            String okTxt = activity.getString(R.string.know);
	            DialogUtils.createTextDialog(activity, message, okTxt, null, new DialogUtils.DialogListener() {
	                @Override
	                public void onOk(Dialog dialog) {
	                    dialog.dismiss();
	                    // OK also closes the menu, through the same menu checks as
	                    // showMessageDialog.
	                    hideMenuIfOpen();
	                }
	
	                @Override
	                public void onCancel(Dialog dialog) {
	                    dialog.dismiss();
	                }
	            }).setCancelable(false);
        	}
        }    
    }
    
    private void hideMenuIfOpen(){
    	if (getCurrentMenuFragment() != null
				&& getCurrentMenuFragment() instanceof NavigationFragment
				&& getCurrentMenuFragment().isAlive()
				&& getCurrentMenuFragment().isMenuOpen()) {
    		// Passing false to showMenu closes the menu.
    		getCurrentMenuFragment().showMenu(false);
    	}
    }

    public int getFragmentType() {
        return 2;
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates the fragment, so
     * menu messages are handled on that thread in the order they were posted.
     */
    private Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String retStr = bundle.getString("menuName");
            // Each branch compares the tapped label with a fixed string; a label that matches none
            // of them is ignored.
            if (retStr.equals("我看过的")) {
                // 我看过的 ,已看过
                startListFragment(getString(R.string.navigation_i_looked), "history");
            } else if (retStr.equals("我关注的")) {
                startListFragment(getString(R.string.navigation_i_followed), "follow");
            } else if (retStr.equals("我管理的")) {
                startListFragment(getString(R.string.navigation_i_managed), "manager");
            } else if (retStr.equals("充值")) {
                LogUtil.debug("NavigationFragment", "navigation_recharge_text clicked!");
                // Recharge opens only when both an outer account id and a Fanxing id exist; with
                // only the outer id a login is tried, and with neither the login prompt dialog is
                // shown.
                if (GlobalUser.getKugouId() > 0) {
                    if (GlobalUser.getFanxingId() > 0) {
                        startFragment(RechargeFragment.class, null);
                    } else {
                        GlobalUser.tryLogin(activity);
                    }
                } else {
                    showRechargeLoginDialog();
                }
            } else if (retStr.equals("商城")) {
                startFragment(MallFragment.class, null);
            } else if (retStr.equals("搜索")) {
                startFragment(SearchFragment.class, null);
            }
        }
    };

    public void onPageSelected(MenuCard menuCard, int mCurrItem, int newCurrItem) {
    }

    public void onPageScrolled(MenuCard menuCard, int mCurrItem, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageChanged(MenuCard menuCard, int mCurrItem, int newCurrItem) {
    }

    public void onPageScrollStateChanged(MenuCard menuCard, int state) {
        // Only on scroll state 2 with the menu open: a logged-in user with an existing Fanxing
        // user gets the header reloaded, otherwise a login is tried if the network is up.
        if (state == 2 && isMenuOpen()) {
            LogUtil.debug("GlobalUser", "NavigationFragment ::onPageScrollStateChanged ");
            if (GlobalUser.isLogin() && GlobalUser.isFanxingUserExist()) {
                loadUserInfo();
            } else {
                if (AndroidUtil.isNetworkAvailable(activity)) {
                    GlobalUser.tryLogin(activity);
                }
            }
        }
    }

    public void onEventMainThread(UpdateRedDotEvent event){
    	// A null event, or one whose method matches neither string, leaves the red dot and
    	// hasMessage as they were.
    	if(event != null){
    		if(event.method.equals("SHOW_RED_DOT")){
    			redDot.setVisibility(View.VISIBLE);
    			hasMessage = true;
    		}
    		else if(event.method.equals("HIDE_RED_DOT")){
    			redDot.setVisibility(View.GONE);
    			hasMessage =false;
    		}
    	}
    }
}
