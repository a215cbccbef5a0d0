package com.zaltatro.ktv.android.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.MenuCard;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.message.MessageStateManager;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.dynamic.FriendDynamicFragment;
import com.zaltatro.ktv.android.message.activity.MessageMainFragment;
import com.zaltatro.ktv.android.recommend.adapter.LBSOpusFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

/**
 * 侧滑菜单 Fragment
 */
public class NavigationFragment extends
        KtvBaseFragment implements
        View.OnClickListener, MenuCard.OnMenuChangeListener {
    // 登录状态：登录中
    private static final int LOGIN_STATE_IN_PROCESS = 2;
    // 登录状态：登录成功
    private static final int LOGIN_STATE_SUCCESS = 1;
    // 登录状态：未登录
    private static final int LOGIN_STATE_NO_LOGIN = 3;
    // 登录状态
    private int loginState = LOGIN_STATE_NO_LOGIN;
    private LoginStateReceiver loginReceiver2;

    /**
     * 登录区域
     */
    private View loginLayout = null;
    private TextView loginButton = null;

    /**
     * 用户信息区域
     */
    private View userInfoLayout = null;
    private NetworkImageView avatarView = null;
    private TextView nicknameText = null;
    private TextView fansCountText = null;
    private TextView followCountText = null;

    private View dynamicUnreadDot = null;
    private View newMessageDot = null;
    /**
     * 图片加载器
     */
    private ImageLoader imageLoader;

    public int getFragmentType() {
        return 2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
        unregisterLoginReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_navigation_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImageLoader();
        initViews(view);
        registerLoginReceiver();
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_navigation");
        imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_62);
    }

    private void unregisterReceivers() {
        imageLoader.pause();
        imageLoader.pause();
    }

    private void initViews(View view) {
        //登录区域
        loginLayout = view.findViewById(R.id.navigation_login_layout);
        loginButton = (TextView) view.findViewById(R.id.navigation_login_btn);
        //用户信息区域
        userInfoLayout = view.findViewById(R.id.navigation_user_info_details_layout);
        avatarView = (NetworkImageView) view.findViewById(R.id.navigation_user_image);
        nicknameText = (TextView) view.findViewById(R.id.navigation_nickname_text);
        fansCountText = (TextView) view.findViewById(R.id.navigation_fans_count_text);
        followCountText = (TextView) view.findViewById(R.id.navigation_follow_count_text);
        dynamicUnreadDot = view.findViewById(R.id.ktv_dynamic_un_read);
        newMessageDot = view.findViewById(R.id.ktv_navigation_new_msg_redtib);
        avatarView.setImageRound(true);
        updateDynamicUnreadDot();
        updateNewMessageDot();
        bindClickListeners(view);
    }

    /**
     * 更新好友动态的未读提示
     */
    private void updateDynamicUnreadDot() {
        MessageStateManager p = MessageStateManager.getInstance(hostActivity);

        if (!(p.getOpusMessage() || p.getForwardMessage())) {
            dynamicUnreadDot.setVisibility(View.GONE);
        } else {
            dynamicUnreadDot.setVisibility(View.VISIBLE);
        }

    }

    private void updateNewMessageDot() {
        MessageStateManager p = MessageStateManager.getInstance(hostActivity);
        if (!(p.getMyMessage() || p.getSystemMessage())) {
            newMessageDot.setVisibility(View.GONE);
        } else {
            newMessageDot.setVisibility(View.VISIBLE);
        }

    }

    private void bindClickListeners(View view) {
        //登录区域点击监听
        view.findViewById(R.id.navigation_login_btn).setOnClickListener(this);
        //设置皮肤
        view.findViewById(R.id.navigation_skin_layout).setOnClickListener(this);
        view.findViewById(R.id.navigation_skin_layout2).setOnClickListener(this);
        //个人信息
        view.findViewById(R.id.navigation_user_info_details_layout).setOnClickListener(this);
        //首页
        view.findViewById(R.id.navigation_home_text).setOnClickListener(this);
        //退出
        view.findViewById(R.id.navigation_exit_text).setOnClickListener(this);
        //功能跳转
        view.findViewById(R.id.navigation_sing_song_layout).setOnClickListener(this);
        view.findViewById(R.id.navigation_recommend_product_layout).setOnClickListener(this);
        view.findViewById(R.id.navigation_friend_dynamic_layout).setOnClickListener(this);
        view.findViewById(R.id.navigation_message_layout).setOnClickListener(this);
        view.findViewById(R.id.navigation_user_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navigation_login_btn) {
            handleLogin();
        } else if (id == R.id.navigation_skin_layout || id == R.id.navigation_skin_layout2) { // 设置皮肤
            openSkinSettings();
        } else if (id == R.id.navigation_user_info_details_layout || id == R.id.navigation_user_info) { // 进入个人空间
            openZone();
        } else if (id == R.id.navigation_home_text) { //进入首页
            getDelegate().showMainFragment();
        } else if (id == R.id.navigation_exit_text) { //退出
            KGCommonApplication.exitApp(getActivity());
        } else if (id == R.id.navigation_sing_song_layout) {
            Analytics.onEvent(hostActivity, "ktv_side_ksong");

            openSingSong();
        } else if (id == R.id.navigation_recommend_product_layout) {

            Analytics.onEvent(hostActivity, "ktv_side_recommend");
            openRecommend();
        } else if (id == R.id.navigation_friend_dynamic_layout) {

            Analytics.onEvent(hostActivity, "ktv_side_dynamic");
            openFriendDynamic();
        } else if (id == R.id.navigation_message_layout) {

            Analytics.onEvent(hostActivity, "ktv_side_message");
            openMessages();
        }
    }

    /**
     * 用户登录处理
     * - 登录状态验证
     * - 自动登录或跳转登录页面
     */
    private void handleLogin() {
        refreshLoginView();
        if (GlobalUser2.isKtvLoggedIn()) {
            updateUserInfo();
            updateUserCounts();
        } else if (GlobalUser2.isKugouLoggedIn() && !GlobalUser2.isKtvLoggedIn()) {
            requestLogin();
        } else {
            LoginHelper.openLogin(hostActivity);
        }
    }

    /**
     * 打开皮肤设置页面
     */
    private void openSkinSettings() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.skin.SkinBackgroundActivity");
            Intent intent = new Intent(getActivity(), clazz);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录后打开当前用户的空间（ZoneFragment）
     */
    private void openZone() {
        LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("zone_player_id", GlobalUser2.getKtvUserId());
                bundle.putBoolean("flag_new_instance", true);
                startFragment(ZoneFragment.class, bundle);
            }
        });
    }

    /**
     * 跳转到歌曲 Fragment
     */
    private void openSingSong() {
        Bundle bundle = new Bundle();
        bundle.putInt(KtvIntent.songMainTabKey, 0);
        startFragmentFromRecent(SongMainFragment.class, bundle);
    }

    /**
     * 跳转到推荐 Fragment
     */
    private void openRecommend() {
        startFragmentFromRecent(LBSOpusFragment.class, null);
    }

    /**
     * 跳转到好友动态 Fragment
     */
    private void openFriendDynamic() {

        LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
            @Override
            public void run() {
                startFragmentFromRecent(FriendDynamicFragment.class, null);
            }
        });

    }

    private void openMessages() {

        LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
            @Override
            public void run() {
                newMessageDot.setVisibility(View.GONE);
                startFragment(MessageMainFragment.class, null);
            }
        });
    }


    // ==================== 用户登录状态管理 ====================

    /**
     * 更新用户信息显示（头像和昵称）
     */
    private void updateUserInfo() {
        if (GlobalUser2.isKtvLoggedIn()) {
            KtvPlayerInfoEntity userInfo = GlobalUser2.getPlayerInfo();

            avatarView.setImageUrl(ImageUrlUtils.getImageUrl(userInfo.avatarUrl), imageLoader);
            nicknameText.setText(userInfo.nickName);
        }
    }

    /**
     * 更新用户统计信息（粉丝数和关注数）
     */
    private void updateUserCounts() {
        if (GlobalUser2.isKtvLoggedIn()) {
            KtvPlayerInfoEntity userInfo = GlobalUser2.getPlayerInfo();
            fansCountText.setText("粉丝" + String.valueOf(userInfo.level));
            followCountText.setText("关注" + String.valueOf(userInfo.score));
        }
    }

    /**
     * 刷新登录状态显示
     * 根据当前登录状态切换显示已登录或未登录界面
     */
    private void refreshLoginView() {
        if (GlobalUser2.isKtvLoggedIn()) {
            showLoggedInState();
        } else {
            showLoggedOutState();
        }
    }

    /**
     * 显示未登录状态
     */
    private void showLoggedOutState() {
        if (loginState != LOGIN_STATE_NO_LOGIN) {
            loginState = LOGIN_STATE_NO_LOGIN;
            loginButton.setText(hostActivity.getString(R.string.ktv_navigation_login));

            avatarView.setImageResource(R.drawable.ktv_circular_head_size_62);
            nicknameText.setText("");
            fansCountText.setText("");
            followCountText.setText("");
            loginLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示已登录状态
     */
    private void showLoggedInState() {
        if (loginState != LOGIN_STATE_SUCCESS) {
            loginState = LOGIN_STATE_SUCCESS;
            loginLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示登录中状态
     */
    private void showLoggingInState() {
        if (loginState != LOGIN_STATE_IN_PROCESS) {
            loginState = LOGIN_STATE_IN_PROCESS;
            loginButton.setText(hostActivity.getString(R.string.ktv_navigation_header_text_loginning));
            loginLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMessageUpdate() {
        super.onMessageUpdate();
        newMessageDot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDynamicUpdate() {
        super.onDynamicUpdate();
        dynamicUnreadDot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // 更新用户信息
        GlobalUser2.refreshPlayerInfo(hostActivity);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // 更新登录状态显示
        showLoggedOutState();
        // 清除用户全局数据
        GlobalUser2.reloadPlayerInfo();
        KtvUploadManager.getInstance(hostActivity).cancelAllUploadTasks();
    }

    @Override
    public void onMenuScrolled(MenuCard v, int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onMenuSelected(MenuCard v, int prevPosition, int curPosition) {
        updateDynamicUnreadDot(); //更新小红点
        updateNewMessageDot(); //更新新消息
    }

    @Override
    public void onMenuSwitched(MenuCard v, int prevPosition, int curPosition) {

    }

    @Override
    public void onMenuStateChanged(MenuCard v, int state) {

        if (state == 1) {
            NetworkUtils.notifyMenuOpened(hostActivity);
        }

        // 状态为 0 且菜单已打开时，同步登录状态和用户信息
        if (state == 0 && isMenuOpen()) {
            syncLoginState();
        }
    }

    /**
     * 同步登录状态
     * - 更新登录状态显示
     * - 更新用户信息和统计数据
     * - 更新全局数据
     */
    private void syncLoginState() {
        refreshLoginView();
        if (GlobalUser2.isKtvLoggedIn()) {
            updateUserInfo();
            updateUserCounts();
            GlobalUser2.refreshPlayerInfo(hostActivity);
        } else if (GlobalUser2.isKugouLoggedIn() && !GlobalUser2.isKtvLoggedIn()) {
            requestLogin();
        }
    }

    /**
     * 请求登录
     * 显示登录中状态并调用登录方法
     */
    private void requestLogin() {
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            ToastUtils.show(hostActivity, R.string.comm_no_network);
            return;
        }
        showLoggingInState();
        GlobalUser2.login(hostActivity, new GlobalUser2.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                showLoggedInState();
            }

            @Override
            public void onLoginFailure(String msg) {
                showLoggedOutState();
            }
        });
    }

    /**
     * 注册登录状态广播接收器
     * 监听用户的登录状态变化
     */
    private void registerLoginReceiver() {
        loginReceiver2 = new LoginStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.ktv.action.player_base_info_changed");
        filter.addAction("com.zaltatro.ktv.action.player_info_changed");
        registerReceiver2(loginReceiver2, filter);
    }

    /**
     * 取消注册登录状态广播接收器
     */
    private void unregisterLoginReceiver() {
        if (loginReceiver2 != null) {
            unregisterReceiver2(loginReceiver2);
            loginReceiver2 = null;
        }
    }

    /**
     * 登录状态广播接收器
     * 处理用户信息变化和登录成功事件
     */
    private class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.ktv.action.player_base_info_changed".equals(action)) {
                // 用户基础信息变化：更新登录状态和用户信息
                refreshLoginView();
                updateUserInfo();
            } else if ("com.zaltatro.ktv.action.player_info_changed".equals(action)) {
                // 用户统计信息变化：更新粉丝数和关注数
                updateUserCounts();
            } else if ("com.zaltatro.android.user_login_success".equals(action)) {
                // 登录成功：同步登录状态和用户信息
                syncLoginState();
            }
        }
    }
}
