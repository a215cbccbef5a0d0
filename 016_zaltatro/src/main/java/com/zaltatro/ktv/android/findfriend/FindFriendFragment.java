/*
 * Drives the find-friends page. It checks login and the linked Weibo account, then loads two
 * server lists into one adapter: users to follow, paged by a player-id cursor, and users to
 * invite, paged by page number. A star header block starts out hidden. The shared
 * FriendDataManager holds the linked account, token and sync state, and is given this fragment's
 * Handler. Messages arriving there are dispatched to reloads, dialogs and state views. Weibo
 * authorization runs through StartSinaAuthActivity, then either binds or rebinds the account or
 * starts a new association. The focus and invite callbacks read each other's flags to decide
 * together when the empty state may appear.
 */
package com.zaltatro.ktv.android.findfriend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.friend.AssociatedInfo;
import com.zaltatro.dto.sing.friend.OpenFocusUserInfo;
import com.zaltatro.dto.sing.friend.OpenUser;
import com.zaltatro.dto.sing.friend.SChangeAssociated;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.friend.SGetAssociatedInfo;
import com.zaltatro.dto.sing.friend.SGetOpenFocusList;
import com.zaltatro.dto.sing.friend.SGetOpenInvitateList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.star.StarInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigHelper;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.friend.activity.SearchFriendFragment;
import com.zaltatro.ktv.android.friend.activity.StarSquareFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.AssociatedInfoProtocol.AssociatedInfoCallback;
import com.zaltatro.ktv.android.protocol.friend.ChangeAssociatedProtocol;
import com.zaltatro.ktv.android.protocol.friend.ChangeAssociatedProtocol.ChangeAssociatedCallback;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend.Callback;
import com.zaltatro.ktv.android.protocol.friend.OpenFocusListProtocol;
import com.zaltatro.ktv.android.protocol.friend.OpenFocusListProtocol.OpenFocusListCallback;
import com.zaltatro.ktv.android.protocol.friend.OpenInvitateListProtocol;
import com.zaltatro.ktv.android.protocol.friend.OpenInvitateListProtocol.OpenInvitateListCallback;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 发现好友首页
 */
public class FindFriendFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * 上传间隔（秒）
     */
    private int uploadIntervalSeconds = ConfigHelper.getInt(ConfigKeys.FIND_FRIEND_UPLOAD_INTERVAL, 7 * 24 * 60 * 60);

    /**
     * Counts delayed refetches of an empty first focus page while the manager is syncing. It is
     * capped at 3 in loadFocusList and reset to 0 before each upload, after a successful bind and
     * before a new association.
     */
    private int focusRetryCount = 0; // 关注列表重试次数
    /**
     * Same cap of 3 for invite refetches. It is reset at the same places as focusRetryCount.
     */
    private int inviteRetryCount = 0; // 邀请列表重试次数

    /**
     * Next invite page to request, starting at 1. It is advanced only after a non-empty page
     * arrives, and set back to 1 by refreshFocusList or by a 101 reload.
     */
    private int invitePage = 1;
    /**
     * Cursor for the focus list. 0 requests the first page; otherwise it holds the player id of
     * the last row received. For example, a page ending with player 5321 makes the next load-more
     * send cursor 5321.
     */
    private int focusCursor = 0;

    /**
     * True while no invite request is in flight. It starts true, so a focus result that arrives
     * before any invite load may still show the empty state.
     */
    private boolean inviteLoadIdle = true;
    /**
     * Set false when a focus request starts and true once an empty or non-empty page settles it. A
     * failure or a scheduled retry leaves it false. The invite callbacks show the empty state only
     * after it is true.
     */
    private boolean focusLoaded;

    private KtvEmptyView emptyView;
    private View tipLayout;//提示layout
    private TextView tipText;//提示文字
    private Button tipButton;//提示按钮

    private KtvPTRPinnedHeaderListView listView;// 下拉刷新控件中的ListView
    private FindFriendAdapter friendListAdapter;//好友数据的adapter
    private ImageLoader imageLoader; //图像加载器

    /**
     * Shared instance obtained in initViews. It keeps this fragment's handler until onDestroyView
     * clears it.
     */
    private FriendDataManager friendDataManager;//管理好友信息

    /*明星脸控件*/
    private View starSquareLayout;//明星脸
    /**
     * Four fixed star slots. Slot n maps to starList index n-1 in onClick, and bindListeners
     * leaves all four unclickable.
     */
    private NetworkImageView starImage1, starImage2, starImage3, starImage4;
    private TextView starName1, starName2, starName3, starName4;
    private ImageView starVip1, starVip2, starVip3, starVip4;
    private View searchFriendView;
    private Button moreStarButton;//更多明星脸入口
    /**
     * Read only by onClick, which checks the list size before reading each of indices 0 to 3.
     */
    private List<StarInfo> starList;

    /*消息处理器*/
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on the message code. 100 restarts the focus list at cursor 0. 101 reloads
            // invites from page 1 only if the manager allows it. 104 passes the Integer in obj to
            // handleBindResult. 105 shows the rebind dialog. 106 shows the empty state. 108 starts
            // an upload when one is due. 102 shows the not-linked prompt with a failure toast. 109
            // shows the error view. Any other code is ignored.
            int msgCode = msg.what;
            if (msgCode == 100) {// 加载关注列表
                focusCursor = 0;
                loadFocusList(focusCursor);
            } else if (msgCode == 101) {// 加载邀请列表
                if (friendDataManager.shouldReloadInvites()) {
                    invitePage = 1;
                    loadInviteList();
                }
            } else if (msgCode == 104) { // 绑定结果
                handleBindResult((Integer) msg.obj);
            } else if (msgCode == 105) { // 微博授权过期
                showRebindDialog();
                // Drops any 105 messages still queued, so a burst of expired-token errors leads to
                // one dialog. showRebindDialog also does nothing while a dialog is already
                // showing.
                this.removeMessages(105);
            } else if (msgCode == 106) {// 空数据
                showEmpty();
            } else if (msgCode == 108) {
                // 检查是否到了上传时间
                if (isUploadDue()) {
                    // Before uploading, the manager is put into state 3 with refresh off, and both
                    // retry counters are reset. The empty-list retries that follow then get a
                    // fresh budget of 3 each.
                    friendDataManager.setState(3);
                    friendDataManager.setRefreshFlag(false);
                    focusRetryCount = 0;
                    inviteRetryCount = 0;
                    friendDataManager.startUpload();
                }
            } else if (msgCode == 102) {
                showNotAssociated();
                // The not-linked prompt is shown first; it returns early if either list already
                // has rows, but the toast still appears.
                ToastUtils.show(hostActivity, "绑定失败");
            } else if (msgCode == 109) {
                showError();
            }
        }
    };

    /**
     * 加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.ktv_find_friend_list, container, false);
        return view;
    }

    /**
     * 初始化数据
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters. The image loader must exist before initViews builds the adapter with it,
        // and views must be found before bindListeners attaches to them. Then one of three paths
        // runs: not logged in shows the login prompt, logged in without user info starts login,
        // and otherwise the linked-account query begins.
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        initImageLoader();
        initViews(view);
        bindListeners(view);
        if (!UserSession.isLoggedIn()) {
            // 未登录
            showNotLoggedIn();
        } else if (!UserSession.hasUserInfo()) {
            LoginChecker.startLogin(hostActivity, null);
        } else {
            queryAssociatedInfo();
        }
    }

    public AbsListView getListView() {
        // Returns the inner list held by the pull-to-refresh wrapper.
        return listView.getRefreshableView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A page refresh repeats the whole flow from the linked-account query. Both lists reload
        // from their first page if that query finds an account.
        queryAssociatedInfo();
    }

    /**
     * 初始化控件
     */
    private void initViews(View v) {
        // The manager is shared. Giving it this handler is how its messages reach handleMessage,
        // so it must happen before any manager call.
        friendDataManager = FriendDataManager.getInstance(hostActivity);
        friendDataManager.setHandler(messageHandler);

        getTitleBar().setTitle(getString(R.string.ktv_find_friend));
        View headerMainView = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_find_friend_title, null);

        listView = (KtvPTRPinnedHeaderListView) v.findViewById(R.id.ktv_find_friend_list);
        // Pull gestures are switched off. Paging relies on the list's own load-more instead.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        //设置该listView有自带的加载更多
        listView.setLoadMoreEnable(true);
        listView.addHeaderView(headerMainView);
        friendListAdapter = new FindFriendAdapter(hostActivity, imageLoader);
        listView.setAdapter(friendListAdapter);

        // Applies the shared list setup to the inner list view.
        ListViewUtil.init(listView.getRefreshableView());

        tipLayout = v.findViewById(R.id.ktv_find_friend_tip_layout);
        tipLayout.setVisibility(View.GONE);
        tipText = (TextView) v.findViewById(R.id.ktv_find_friend_tip_tv);
        tipButton = (Button) v.findViewById(R.id.ktv_find_friend_tip_btn);

        initStarSquare(headerMainView);

        // All state views start hidden. onViewCreated then picks the loading view, a prompt, or
        // nothing.
        emptyView = (KtvEmptyView) v.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();

    }

    private void initStarSquare(View v) {
        starSquareLayout = v.findViewById(R.id.ktv_star_square_layout);
        searchFriendView = v.findViewById(R.id.ktv_btn_search_friend);
        moreStarButton = (Button) v.findViewById(R.id.ktv_more_star_btn);
        starImage1 = (NetworkImageView) v.findViewById(R.id.ktv_star_img1);
        starImage2 = (NetworkImageView) v.findViewById(R.id.ktv_star_img2);
        starImage3 = (NetworkImageView) v.findViewById(R.id.ktv_star_img3);
        starImage4 = (NetworkImageView) v.findViewById(R.id.ktv_star_img4);
        starVip1 = (ImageView) v.findViewById(R.id.ktv_star_vip1);
        starVip2 = (ImageView) v.findViewById(R.id.ktv_star_vip2);
        starVip3 = (ImageView) v.findViewById(R.id.ktv_star_vip3);
        starVip4 = (ImageView) v.findViewById(R.id.ktv_star_vip4);
        starName1 = (TextView) v.findViewById(R.id.ktv_star_name1);
        starName2 = (TextView) v.findViewById(R.id.ktv_star_name2);
        starName3 = (TextView) v.findViewById(R.id.ktv_star_name3);
        starName4 = (TextView) v.findViewById(R.id.ktv_star_name4);

        // Each slot uses the same drawable as its initial, default and error image. A missing or
        // failed network image therefore still shows a placeholder. Slot 1 uses the round head,
        // and slots 2 to 4 each use their own default figure.
        starImage1.setImageResource(R.drawable.ktv_circular_head_size_96);
        starImage1.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
        starImage1.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
        starImage2.setImageResource(R.drawable.ktv_find_friend_star_square_man_default);
        starImage2.setDefaultImageResId(R.drawable.ktv_find_friend_star_square_man_default);
        starImage2.setErrorImageResId(R.drawable.ktv_find_friend_star_square_man_default);
        starImage3.setImageResource(R.drawable.ktv_find_friend_star_square_female_default);
        starImage3.setDefaultImageResId(R.drawable.ktv_find_friend_star_square_female_default);
        starImage3.setErrorImageResId(R.drawable.ktv_find_friend_star_square_female_default);
        starImage4.setImageResource(R.drawable.ktv_find_friend_star_square_female2_default);
        starImage4.setDefaultImageResId(R.drawable.ktv_find_friend_star_square_female2_default);
        starImage4.setErrorImageResId(R.drawable.ktv_find_friend_star_square_female2_default);

        hideStarSquare();
    }

    /**
     * 获取已绑定信息
     */
    private void queryAssociatedInfo() {
        // The loading view goes up first. The callback then replaces it with the lists, the
        // not-linked prompt or the error view.
        showLoadingState();
        friendDataManager.queryAssociatedInfo(hostActivity,
                new AssociatedInfoCallback() {
                    @Override
                    public void onSuccess(SGetAssociatedInfo object) {
                        // Non-null info means an account is linked. It is stored, both lists
                        // reload from their first page, and message 108 checks whether an upload
                        // is due.
                        if (object.getInfo() != null) {
                            friendDataManager.setAssociatedInfo(object.getInfo());
                            friendDataManager.setRefreshFlag(false);
                            refreshFocusList();
                            messageHandler.sendEmptyMessage(108);
                        } else {
                            // 未绑定账号
                            showNotAssociated();
                            // reset runs here even when showNotAssociated returned early because
                            // rows were already loaded.
                            friendDataManager.reset();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType errorType) {
                        // Any failure of the query replaces the loading view with the error view;
                        // the error view's retry listener runs this query again.
                        showError();
                        LogUtil.debug("findFriend", "获取绑定信息失败");
                    }
                });
    }

    /**
     * 绑定监听器
     */
    private void bindListeners(View v) {
        // Both views are registered, but onClick acts only on the button's id. A tap on the text
        // therefore does nothing.
        tipText.setOnClickListener(this);
        tipButton.setOnClickListener(this);
        friendListAdapter.setItemBtnClickListener(new FindFriendAdapter.OnItemBtnClickListener() {

            @Override
            public void onPlayerClick(int playerId) {
                // Opens the player's zone as a new instance. Unlike openZone, there is no check
                // that the id is at least 1.
                Bundle bundle = new Bundle();
                bundle.putInt("zone_player_id", playerId);
                bundle.putBoolean("flag_new_instance", true);
                startFragment(ZoneFragment.class, bundle);
            }

            @Override
            public void onFocusBtnClick(int type, int position, View btnView) {
                // 微博关注好友点击
                KtvStatistics.onEvent(hostActivity,
                        "ktv_weibo_follow");
                // The adapter reports a position within its focus list, and that entry is cast to
                // OpenFocusUserInfo.
                OpenFocusUserInfo focusInfo = (OpenFocusUserInfo) friendListAdapter
                        .getFocusList().get(position);
                followUser(focusInfo.getPlayerBase(), position, btnView);
            }

            @Override
            public void onLoadMore() {
                // Load-more continues from the cursor left by the last non-empty page. Both result
                // callbacks of loadFocusList clear the loading-more flag.
                friendListAdapter.setLoadingMore(true);
                loadFocusList(focusCursor);
            }

            @Override
            public void onInviteBtnClick(int type, int position, View btnView) {
                // 邀请好友点击
                KtvStatistics.onEvent(hostActivity,
                        "ktv_weibo_invite");
                // The position indexes the adapter's invite list. Only the nickname is used, to
                // build the mention text.
                OpenUser openUser = (OpenUser) friendListAdapter.getInviteList().get(
                        position);
                inviteViaWeibo(hostActivity, openUser.getNickname(), btnView);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<PinnedHeaderListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // Requests the current invitePage. The page number advances only when a non-empty
                // result arrives.
                loadInviteList();
            }

        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retrying from the error view restarts the whole flow with the linked-account
                // query.
                queryAssociatedInfo();
            }
        });
        searchFriendView.setOnClickListener(this);
        moreStarButton.setOnClickListener(this);
        starImage1.setOnClickListener(this);
        starImage2.setOnClickListener(this);
        starImage3.setOnClickListener(this);
        starImage4.setOnClickListener(this);
        // The star slots start unclickable even though their listeners are set above.
        starImage1.setClickable(false);
        starImage2.setClickable(false);
        starImage3.setClickable(false);
        starImage4.setClickable(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared data manager would otherwise keep this page's handler, and queued retries
        // would run on the destroyed views.
        messageHandler.removeCallbacksAndMessages(null);
        friendDataManager.setHandler(null);
        // releaseImageLoader sets the field to null, so the loader cannot be used after this
        // point. A new view creation builds a fresh one in initImageLoader.
        releaseImageLoader();
    }

    private void showRebindDialog() {
        // Skips when a dialog is already showing, so repeated 105 messages open at most one.
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = DialogFactory.showConfirmDialog(hostActivity,
                    "主人，太久没来，要重新关联你的微博账号哦",
                    getString(R.string.ktv_find_friend_immediately_related),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming goes through the same network and online-mode checks as
                            // the tip button before authorization starts.
                            checkNetworkAndAuth();
                        }
                    }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 显示未登录的界面
     */
    private void showNotLoggedIn() {
        // The button tag 1 set below makes onTipButtonClick start login instead of Weibo
        // authorization.
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText("想知道哪些好友已经在星音K歌了吗");
        tipText.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.ktv_find_friend_no_login, 0, 0);
        tipButton.setText("立即登录");
        tipButton.setTag(1);
        emptyView.hideAllView();
    }

    /**
     * 未绑定微博账号
     */
    private void showNotAssociated() {
        // Once either list holds rows, neither the prompt nor the manager reset happens. A later
        // bind error therefore keeps the loaded lists on screen.
        if (friendListAdapter.getInviteListSize() > 0
                || friendListAdapter.getFocusListSize() > 0) {
            return;
        }
        // Tag 2 set below makes the tip button start Weibo authorization through
        // checkNetworkAndAuth.
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText("您还没有关联新浪微博账号哦！");
        tipText.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.ktv_find_friend_no_associate, 0, 0);
        tipButton.setText("立即关联");
        tipButton.setTag(2);
        emptyView.hideAllView();
        friendDataManager.reset();
    }

    public void showLoadingState() {
        // Switches the empty view to its loading state and hides the tip prompt.
        emptyView.showLoading();
        emptyView.setLoadingMessage("努力搜寻好友中…");
        tipLayout.setVisibility(View.GONE);
    }

    public void showError() {
        emptyView.showError();
        // The message depends on connectivity. The server text is shown when a network exists, and
        // the no-network string is shown otherwise.
        if (NetworkUtils.hasNetwork(hostActivity)) {
            emptyView.setErrorMessage("请求服务器失败，请重试一下吧");
        } else {
            emptyView.setErrorMessage(hostActivity.getResources().getString(
                    R.string.ktv_no_network));
        }
        tipLayout.setVisibility(View.GONE);
    }

    public void showEmpty() {
        // Shown only when there are no invite rows. The callers also check the focus list, but
        // showEmpty itself does not, so message 106 hides nothing else.
        if (friendListAdapter.getInviteListSize() <= 0) {
            emptyView.showEmpty();
            tipLayout.setVisibility(View.GONE);
            emptyView.setEmptyMessage("哎呀，没有可关注的好友，改天再来看看吧");
        }
    }

    /**
     * 隐藏明星脸block
     */
    private void hideStarSquare() {
        starSquareLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each star slot opens starList entry n-1 only if the list is long enough and the entry is
        // non-null. openZone then ignores ids below 1.
        int cid = view.getId();
        if (cid == R.id.ktv_find_friend_tip_btn) {
            onTipButtonClick(view);
        } else if (cid == R.id.ktv_star_img1) {
            if (starList.size() > 0 && starList.get(0) != null) {
                int playerId = starList.get(0).getPlayer().getPlayerId();
                openZone(playerId);
            }
        } else if (cid == R.id.ktv_star_img2) {
            if (starList.size() > 1 && starList.get(1) != null) {
                int playerId = starList.get(1).getPlayer().getPlayerId();
                openZone(playerId);
            }
        } else if (cid == R.id.ktv_star_img3) {
            if (starList.size() > 2 && starList.get(2) != null) {
                int playerId = starList.get(2).getPlayer().getPlayerId();
                openZone(playerId);
            }
        } else if (cid == R.id.ktv_star_img4) {
            if (starList.size() > 3 && starList.get(3) != null) {
                int playerId = starList.get(3).getPlayer().getPlayerId();
                openZone(playerId);
            }
        } else if (cid == R.id.ktv_more_star_btn) {
            // The more-stars button opens the star square page without arguments.
            startFragment(StarSquareFragment.class, null);

        } else if (cid == R.id.ktv_btn_search_friend) {
            startFragment(SearchFriendFragment.class, null);
        }
    }

    /**
     * 提示按钮点击事件
     */
    private void onTipButtonClick(View view) {
        // Tag 1 comes from showNotLoggedIn and tag 2 from showNotAssociated. The tag is unboxed,
        // so the button must have shown one of those prompts before it is clicked.
        Integer flag = (Integer) view.getTag();
        if (flag == 1) {
            LoginChecker.startLogin(hostActivity, null);
        } else {
            checkNetworkAndAuth();
        }
    }

    /**
     * 判断是否到了该上传时间
     */
    private boolean isUploadDue() {
        // With no stored time, the default 0 makes the difference equal the current epoch time, so
        // the first check is due. With the default interval of 604800 seconds the threshold is
        // 604,800,000 ms: a stored time 8 days ago passes and one 6 days ago does not.
        long lastTime = PreferenceUtils.getLong("findFriendLastUploadTime", 0l);
        long thisTime = System.currentTimeMillis();
        return (thisTime - lastTime) >= uploadIntervalSeconds * 1000;
    }

    /**
     * 处理绑定账号完毕后的逻辑
     */
    private void handleBindResult( int result) {
        // The result arrives through message 104. 2 shows loading, 3 reloads both lists, and 4 and
        // 1 show a toast and return to the not-linked prompt. Any other value does nothing.
        if (result == 2) {// 显示loading
            showLoadingState();
        } else if (result == 3) {// 刷新列表
            refreshFocusList();
        } else if (result == 4) { // 该微博号已被绑定
            ToastUtils.showLong(hostActivity,
                    "你的微博账号已经绑定过星音账号，如有需要，可联系客服修改。客服QQ：123456789；");
            showNotAssociated();
        } else if (result == 1) { // 其它原因导致绑定失败
            ToastUtils.show(hostActivity, "绑定失败，未知错误");
            showNotAssociated();
        }
    }

    /**
     * 检查网络连接并做授权
     */
    private void checkNetworkAndAuth() {
        // The checks run in order. No network gives a toast, offline mode shows the offline
        // dialog, and only otherwise does authorization start.
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {// 判断程序是否联网,若未连接提示用户设置网络
            ToastUtils.show(hostActivity, R.string.kg_no_network);
        } else if (!UserEnvironment.isOnlineMode()) {
            NetworkUtils.showOfflineModeDialog(hostActivity);
        } else {
            startWeiboAuth();
        }
    }

    /**
     * 开始微博授权
     */
    private void startWeiboAuth() {
        // isAdded keeps a detached fragment from starting the activity. The listener is handed to
        // the auth activity class before it starts, so the result comes back to this fragment's
        // WeiboAuthCallback.
        if (isAdded()) {
            StartSinaAuthActivity.setAuthListener(new WeiboAuthCallback());
            startActivity(new Intent(hostActivity, StartSinaAuthActivity.class));
        }
    }

    /**
     * 刷新关注列表和邀请列表数据
     */
    private void refreshFocusList() {
        // Both lists restart, focus from cursor 0 and invites from page 1. The two requests run
        // side by side and settle the empty state between them through focusLoaded and
        // inviteLoadIdle.
        invitePage = 1;
        focusCursor = 0;
        loadFocusList(focusCursor);
        loadInviteList();
    }

    /**
     * 加载关注列表
     */
    private void loadFocusList(final int cursor) {
        focusLoaded = false;
        OpenFocusListProtocol openFocusListProtocol = new OpenFocusListProtocol(
                hostActivity);
        openFocusListProtocol.queryOpenFocusList(UserSession.getPlayerId(),
                1, 0, 10, cursor,
                new OpenFocusListCallback() {

                    @Override
                    public void onSuccess(SGetOpenFocusList object) {
                        // Cleared first so the load-more footer stops in every success branch.
                        friendListAdapter.setLoadingMore(false);
                        if (object == null || ListUtils.isEmpty(object.getOpenFocusUserInfo())) {
                            // While the data manager is still syncing, an empty first page may
                            // only mean the upload has not been processed yet. In that case it
                            // retries up to 3 times, 3 seconds apart, through message 100. That
                            // message resets the cursor to 0, so retries only ever refetch the
                            // first page. The retry counts are reset before each upload.
                            if (friendDataManager.isSyncing() && focusRetryCount < 3 && cursor == 0) {
                                focusRetryCount++;
                                LogUtil.debug("findFriend", "关注列表第"
                                        + focusRetryCount + "次重试");
                                messageHandler.sendEmptyMessageDelayed(
                                        100,
                                        3000);
                            } else {
                                // Only an empty first page zeroes the total. It shows the empty
                                // state only if no invite request is pending and there are no
                                // invite rows. An empty later page changes nothing except
                                // focusLoaded.
                                if (cursor == 0) {
                                    friendListAdapter.setFocusTotalCount(0);
                                    if (inviteLoadIdle
                                            && friendListAdapter.getInviteListSize() == 0) {// 无数据
                                        showEmpty();
                                    }
                                }
                                focusLoaded = true;
                            }
                        } else {// 有数据
                            focusLoaded = true;
                            emptyView.hideAllView();
                            // The cursor becomes the player id of the row at index
                            // getOpenFocusUserInfoCount() - 1. For example, a page whose last row
                            // is player 5321 makes the next load-more send 5321.
                            focusCursor = object.getOpenFocusUserInfo()
                                    .get(object
                                            .getOpenFocusUserInfoCount() - 1)
                                    .getPlayerBase().getPlayerId();
                            // A first page replaces the adapter's rows and total, and later pages
                            // append.
                            if (cursor == 0) {// 初始
                                friendListAdapter.setFocusTotalCount(object.getTotal());
                                friendListAdapter.setFocusList(object
                                        .getOpenFocusUserInfo());
                            } else {
                                friendListAdapter.addFocusList(object
                                        .getOpenFocusUserInfo());
                            }
                        }
                    }

                    @Override
                    public void onFail(int what, String errorMessage,
                                        ErrorType errorType) {
                        // A failure leaves focusLoaded false, so the invite callbacks will not
                        // show the empty state for this round. The error view appears only when no
                        // focus rows are displayed.
                        friendListAdapter.setLoadingMore(false);
                        ToastUtils.show(hostActivity, errorMessage);
                        if (friendListAdapter.getFocusListSize() == 0) {// 获取关注人数据失败
                            showError();
                        }
                    }
                });
    }

    /**
     * 加载邀请列表
     */
    private void loadInviteList() {
        // This flag stays false until the invite request has settled. The focus callback reads it
        // to decide whether it may show the empty state.
        inviteLoadIdle = false;
        // Marks the list as loading until a callback clears it.
        listView.setLoading(true);
        OpenInvitateListProtocol openInvitateListProtocol = new OpenInvitateListProtocol(
                hostActivity);
        openInvitateListProtocol.queryOpenInvitateList(UserSession.getPlayerId(),
                1, invitePage, 10,
                new OpenInvitateListCallback() {

                    @Override
                    public void onSuccess(SGetOpenInvitateList object) {
                        listView.setLoading(false);
                        // The load-more finish flag is cleared on every success and set again
                        // below once nothing is left.
                        listView.setLoadMoreFinish(false);
                        if (object == null || ListUtils.isEmpty(object.getOpenUser())) {// 无数据，重试
                            // This works the same way as the focus retry, but message 101 reloads
                            // page 1 only if shouldReloadInvites() allows it.
                            if (friendDataManager.isSyncing()
                                    && inviteRetryCount < 3) {
                                inviteRetryCount++;
                                LogUtil.debug("findFriend", "关注列表第"
                                                + inviteRetryCount + "次重试");
                                messageHandler.sendEmptyMessageDelayed(
                                        101, 3000);
                            } else {
                                listView.setLoadMoreFinish(true);
                                // The empty view needs both lists empty. That means page 1 with no
                                // invites, a focus request already settled, and no focus rows.
                                if (invitePage == 1 && focusLoaded) {
                                    if (friendListAdapter.getFocusListSize() == 0) {
                                        showEmpty();
                                    }
                                }
                                // The invite request counts as settled only here, not while a
                                // retry is scheduled, so a focus result meanwhile will not show
                                // the empty state.
                                inviteLoadIdle = true;
                            }
                        } else {// 有数据
                            inviteLoadIdle = true;
                            emptyView.hideAllView();
                            if (invitePage == 1) {
                                friendListAdapter.setInviteTotalCount(object
                                        .getTotal());
                                friendListAdapter.setInviteList(object
                                        .getOpenUser());
                            } else {
                                friendListAdapter.addInviteList(object
                                        .getOpenUser());
                            }
                            // Load-more ends when the adapter holds as many rows as the server
                            // total. With a total of 23 and pages of 10 rows, sizes go 10, 20, 23,
                            // and the third page stops it.
                            if (friendListAdapter.getInviteListSize() == friendListAdapter
                                    .getInviteTotalCount()) {
                                listView.setLoadMoreFinish(true);
                            }
                            // Advanced only after rows arrive, so an empty or failed request asks
                            // for the same page next time.
                            invitePage++;
                        }
                    }

                    @Override
                    public void onFail(int what, String errorMessage,
                                        ErrorType errorType) {
                        // A failure marks the invite request settled and leaves invitePage
                        // unchanged, so the next load-more asks for the same page.
                        listView.setLoading(false);
                        ToastUtils.show(hostActivity, errorMessage);
                        inviteLoadIdle = true;
                        if (invitePage == 1 && focusLoaded && friendListAdapter.getFocusListSize() == 0) {
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * 绑定微博账号
     */
    private void bindWeiboAccount(final int changeType,
                                  Oauth2AccessToken token, String uid) {
        // The token and uid go to the manager before the request, whatever its outcome.
        // Long.parseLong throws if uid is not a number.
        friendDataManager.setAccessToken(token);
        friendDataManager.setUid(Long.parseLong(uid));
        AssociatedInfo info = null;
        // Change type 3 sends no account info, because info stays null. Types 1 and 2, the only
        // ones WeiboAuthCallback passes, send expiry, token and uid.
        if (changeType != 3) {// 更新微博信息
            info = new AssociatedInfo();
            info.setExpiresIn(token.getExpiresTime());
            info.setAccessToken(token.getToken());
            info.setOpenId(uid);
        }
        ChangeAssociatedProtocol changeAssociatedProtocol = new ChangeAssociatedProtocol(
                hostActivity);
        changeAssociatedProtocol.changeAssociated(UserSession.getPlayerId(),
                changeType, 1, info,
                new ChangeAssociatedCallback() {

                    @Override
                    public void onSuccess(SChangeAssociated object) {
                        int result = object.getResult();
                        LogUtil.debug("findFriend", "绑定结果" + result);
                        // Result 2 counts as success and resets both retry budgets. Type 2 clears
                        // both lists, sets manager state 1 with refresh on and starts an upload.
                        // Type 1 sets state 3 and starts an upload without touching the refresh
                        // flag.
                        if (result == 2) {// 绑定成功
                            focusRetryCount = 0;
                            inviteRetryCount = 0;
                            if (changeType == 2) {// 重新绑定微博
                                showLoadingState();
                                friendListAdapter
                                        .setFocusList((List<OpenFocusUserInfo>) null);
                                friendListAdapter
                                        .setInviteList((List<OpenUser>) null);
                                friendDataManager
                                        .setState(1);
                                friendDataManager.setRefreshFlag(true);
                                friendDataManager.startUpload();
                            } else if (changeType == 1) {
                                friendDataManager
                                        .setState(3);
                                friendDataManager.startUpload();
                            }
                        } else {// 提示错误信息
                            // Any other result falls back to the not-linked prompt. That prompt is
                            // skipped if rows are still shown.
                            showNotAssociated();
                        }
                    }

                    @Override
                    public void onFail(int what, String errorMessage,
                                        ErrorType errorType) {
                        ToastUtils.show(hostActivity, errorMessage);
                        LogUtil.debug("findFriend", "绑定失败");
                        // Only a failed rebind shows the error view, since its rows were already
                        // cleared when authorization completed.
                        if (changeType == 2) {
                            showError();
                        }
                    }
                });
    }

    /**
     * 关注某人
     */
    private void followUser(final PlayerBase friendInfo, final int position,
                            final View view) {
        final int friendId = friendInfo.getPlayerId();
        int isStart = friendInfo.getIsStar();
        int isFx = friendInfo.getIsFx();

        // The star flag is checked first, so a user with both flags is counted once, as a star.
        if (isStart == 1) {// 明星
            KtvStatistics.onEvent(hostActivity, "ktv_star_follow");
        } else if (isFx == 1) {// 主播
            KtvStatistics.onEvent(hostActivity, "ktv_anchor_follow");
        }
        // The button stays disabled during the request. It is re-enabled only on failure, because
        // success removes the row.
        view.setEnabled(false);
        FocusFriend followProtocol = new FocusFriend(hostActivity);
        followProtocol.focusFriend(friendId, 0,
                new FollowCallback() {

                    @Override
                    public void onSuccess(SFocus object) {
                        if (object != null && object.getResult() == 0) {
                            ToastUtils.show(hostActivity, "关注成功");
                            // Each successful follow lowers the focus total by one.
                            friendListAdapter
                                    .setFocusTotalCount(friendListAdapter
                                            .getFocusTotalCount() - 1);
                            // The row is looked up by player id when the result arrives.
                            List<OpenFocusUserInfo> focusList = friendListAdapter.getFocusList();
                            for (int i = 0; focusList != null && i < focusList.size(); i++) {
                                if (focusList.get(i).getPlayerBase().getPlayerId() == friendId) {
                                    friendListAdapter.removeFocusAt(i);
                                    break;
                                }
                            }
                            // Hides any state view once the last focus row has been followed.
                            if (friendListAdapter.getFocusListSize() == 0) {
                                emptyView.hideAllView();
                            }
                        } else {
                            ToastUtils.show(hostActivity, "关注失败");
                            view.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFail(int what, String errorMessage,
                                        ErrorType errorType) {
                        ToastUtils.show(hostActivity,
                                TextUtils.isEmpty(errorMessage) ? "关注失败"
                                        : errorMessage);
                        view.setEnabled(true);
                    }
                });
    }

    /**
     * 通过微博邀请
     */
    public void inviteViaWeibo(final Activity activity, String nickName,
                               final View view) {
        // Without a network, only the toast appears and the button stays enabled.
        if (!NetworkUtils.hasNetwork(hostActivity)) {// 网络不给力
            ToastUtils.show(hostActivity, R.string.ktv_no_network);
        } else {
            view.setEnabled(false);
            showProgressDialog("正在发送邀请");
            StatusesAPI weiboAPI = new StatusesAPI(hostActivity, "YOUR_WEIBO_APP_KEY",
                    friendDataManager.getAccessToken());
            String text = "@" + nickName + " ，我在用手机星音录歌，你也快来一起K歌吧。下载地址：http://download.example/";
            // The invite posts the mention text together with a bundled image to the user's own
            // Weibo timeline, using the token held by the manager.
            Bitmap bitmap = BitmapUtil.decodeResource(hostActivity, hostActivity.getResources(),
                    R.drawable.ktv_sina_upload_image);
            // The listener callbacks switch to the UI thread through the passed activity before
            // touching the dialog, the button or toasts.
            weiboAPI.upload(text, bitmap, "0", "0", new RequestListener() {

                @Override
                public void onComplete(final String response) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            view.setEnabled(true);
                            ToastUtils.show(activity, "已发送邀请");
                        }
                    });
                }

                @Override
                public void onWeiboException(final WeiboException exception) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                dismissProgressDialog();
                                view.setEnabled(true);
                                // The exception message is parsed as JSON to read error_code. A
                                // message that is not JSON lands in the catch and shows the
                                // generic failure toast. A token-expired code posts 105, which
                                // opens the rebind dialog.
                                String str = exception.getMessage();
                                JSONObject object = new JSONObject(str);
                                int errorCode = object.optInt("error_code");
                                if (FriendDataManager.isTokenExpired(errorCode)) {
                                    messageHandler
                                            .sendEmptyMessage(105);
                                } else {
                                    ToastUtils.show(activity, "邀请失败，请稍后重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.show(activity, "邀请失败，请稍后重试");
                            }
                        }
                    });
                }
            });
        }
    }

    private void initImageLoader() {
        // 初始化缓存管理
        imageLoader = new ImageLoader(getActivity(), "ktv_findFriend");
        setLoaderDefaultImage();
    }

    /**
     * 设置ImageLoader默认头像
     */
    private void setLoaderDefaultImage() {
        // Called right after the loader is built, before any adapter row asks it for images.
        imageLoader
                .b(R.drawable.ktv_circular_head_size_96);
    }

    /**
     * 释放ImageLoader的内存
     */
    private void releaseImageLoader() {
        imageLoader.c();
        imageLoader.f();
        // Leaves the field null, so nothing may load images through it after onDestroyView.
        imageLoader = null;
    }

    /**
     * Receives the result of the auth activity started by startWeiboAuth. Its callbacks use
     * hostActivity and the adapter directly.
     */
    private class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");
            Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
                    expires_in);
            if (accessToken.isSessionValid()) {
            }

            ToastUtils.show(hostActivity, "授权成功");
            // A bound uid above 0 means an account is already linked. The same uid refreshes it as
            // type 1. A different uid is a rebind, type 2, which clears the lists first. Otherwise
            // the token and uid go to the manager, both retry budgets reset, and the manager
            // associates the new account.
            if (friendDataManager.getBoundUid() > 0) {
                // 检测原绑定的微博是否与当前授权的微博是同一个
                int type;
                if (friendDataManager.getBoundUid() == Long.parseLong(uid)) {
                    type = 1;
                } else {
                    type = 2;// 重新绑定
                    showLoadingState();
                    friendListAdapter.clearAll();
                }
                bindWeiboAccount(type, accessToken, uid);
            } else {// 未绑定
                friendDataManager.setAccessToken(accessToken);
                friendDataManager.setUid(Long.parseLong(uid));
                focusRetryCount = 0;
                inviteRetryCount = 0;
                friendDataManager.associate(hostActivity, true);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The SDK's exception message is shown as is in a long toast.
            Toast.makeText(hostActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            // A cancelled authorization changes no state.
            ToastUtils.show(hostActivity, "取消授权");
        }
    }

    /**
     * 打开个人主页
     *
     * @param playerId 好友id
     */
    private void openZone(int playerId) {
        // Ids below 1 are ignored. Valid ids open the zone fragment as a new instance.
        if (playerId >= 1) {
            Bundle arguments = new Bundle();
            arguments.putInt("zone_player_id", playerId);
            arguments.putBoolean("flag_new_instance", true);
            startFragment(ZoneFragment.class, arguments);
        }
    }

}
