/*
 * Shows one user's zone home page: a header with profile data and counts, a paged grid of that
 * user's works, and, when viewing someone else, a bottom bar for following and inviting.
 * onViewCreated reads the player id, builds the views, and calls updateMode to choose between the
 * host and guest role. The first start loads page one of the works, and each resume refreshes the
 * profile, extra info and, for the host only, home info and song counts. The fields opusPage,
 * hasMoreOpus and isLoadingOpus carry the paging state between loadOpusList, its callbacks and the
 * pull-up listener. The login, logout and new-intent callbacks replace a player id of 0 with the
 * signed-in user's id, then re-run the role choice and reload.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.GuestPageBottomBar;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.SGetOpusList_V2;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.LoginManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.KtvAppHelper;
import com.zaltatro.ktv.android.common.widget.KtvGridListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayoutWithHeadView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridListView;
import com.zaltatro.ktv.android.invitesong.helper.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.OpusListProtocol;
import com.zaltatro.ktv.android.protocol.player.AttachInfoProtocol;
import com.zaltatro.ktv.android.protocol.player.ZoneHomeInfoProtocol;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.zone.adapter.ZoneOpusAdapter;
import com.zaltatro.ktv.android.zone.event.ZoneEvent;
import com.zaltatro.ktv.android.zone.helper.ZoneHomeHeadDelegate;
import com.zaltatro.ktv.android.zone.helper.ZonePersonalInfoHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZoneHomeFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * Zone owner read from the arguments. 0 stands for the viewer's own zone before anyone is
     * signed in, and the login callbacks replace it with the user id.
     */
    private int playerId;
    private int skinColor;
    private KtvPTRGridListView opusListView;
    private ZoneOpusAdapter opusAdapter;
    private EmptyLayoutWithHeadView mEmptyLayoutWithHeadView;

    private boolean isLoadingInfo = false;
    /**
     * Next page to request, starting at 1. It is raised only after a non-empty page arrives, and
     * reset to 1 on login so the next result replaces the grid instead of being appended.
     */
    private int opusPage = 1;
    /**
     * True only when the last page came back full (30 items). The pull-up listener reads it to
     * decide whether another request is worth sending.
     */
    private boolean hasMoreOpus = false;
    /**
     * Set for the span of one works request so a pull-up during a request does not start a second
     * one for the same page.
     */
    private boolean isLoadingOpus = false;

    /**
     * Starts as HOST, but updateMode overwrites it during onViewCreated before any data arrives.
     */
    private ZoneRole zoneRole = ZoneRole.HOST;

    private KtvPlayerInfoEntity playerInfo;
    private ZoneHomeHeadDelegate headPresenter;

    private GuestPageBottomBar bottomBar;
    private ImageLoader imageLoader;

    protected KGProgressDialog pd;
    private ZoneHomeFragment.ViewDetachListener attachStateListener;

    /**
     * Kept in a field so ViewDetachListener can remove this exact instance from the view tree
     * observer.
     */
    private WeakLayoutListener globalLayoutListener;

    private View notLoginLayout;
    private ImageView notLoginIcon;
    private Button notLoginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_zone_home_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads zone_player_id from the arguments, so the fragment must be started with a Bundle
        // holding that key.
        KtvAppHelper.init(mContext);

        Bundle args = getArguments();
        playerId = args.getInt("zone_player_id");

        initImageLoader();

        // Read before initViews because the bottom bar built there is painted with this color.
        skinColor = SkinManager.getInstance().getColor(SkinColor.BOTTOM_BAR_BACKGROUND);

        initViews(view);
        bindListeners();
        // Runs while playerInfo is still null, so the guest branch leaves the title unset. The
        // title is set later by applyPlayerInfo once the profile loads.
        updateMode();

        playerInfo = new KtvPlayerInfoEntity();
        playerInfo.playerId = playerId;
    }

    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle("");

        notLoginLayout = view.findViewById(R.id.not_login_layout);
        notLoginIcon = (ImageView) view.findViewById(R.id.not_login_layout_icon);
        notLoginButton = (Button) view.findViewById(R.id.not_login_layout_button);

        opusListView = (KtvPTRGridListView) view.findViewById(R.id.ktv_zone_home_opus_list);
        opusListView.setMode(PullToRefreshBase.Mode.DISABLED);
        opusListView.setLoadMoreEnable(true);

        // The header is added before the adapter is set on the next lines, the order older
        // ListView versions require for addHeaderView.
        initHeader();

        opusAdapter = new ZoneOpusAdapter(mContext, imageLoader);
        opusListView.setAdapterByDisPlayMode(opusAdapter, KtvGridListView.DisPlayMode.GRID);

        RelativeLayout bottomBarLayout = (RelativeLayout) view.findViewById(R.id.ktv_zone_home_bottom_bar_layout);
        // The bar gets the player id as it stands now, which is 0 for an unknown own zone, plus
        // the lazily started worker looper.
        bottomBar = GuestPageBottomBar.newInstance(playerId, 2, this, getWorkerLooper());
        bottomBarLayout.addView(bottomBar);
        bottomBar.setShowKsong(true);
        // Clears the inner bar's background so the skin color set on the outer bar shows through.
        bottomBar.findViewById(R.id.bottom_bar).setBackgroundDrawable(null);
        bottomBar.setBackgroundColor(skinColor);
        // Hidden until updateMode decides the role. Only a guest view of a real player shows it.
        bottomBar.setVisibility(View.GONE);
        bottomBar.setInviteClickListener(new GuestPageBottomBar.InviteClickListener() {
            @Override
            public void onInvite(int type, int from) {
                onInviteClick();
            }
        });

        // Example: playerId 0 with user id 0 means nobody is signed in and no zone was named, so
        // only the sign-in prompt shows. In every other case the grid shows behind a loading
        // dialog.
        if (playerId == 0 && LoginManager.getUserId() == 0) {
            notLoginLayout.setVisibility(View.VISIBLE);
            opusListView.setVisibility(View.GONE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
            opusListView.setVisibility(View.VISIBLE);
            showLoading();
        }
    }

    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View headView = inflater.inflate(R.layout.ktv_zone_home_head_layout, null);
        headPresenter = new ZoneHomeHeadDelegate(this, headView, imageLoader);
        opusListView.addHeaderView(headView);

        // Wraps the list so empty and error messages appear below the header instead of replacing
        // it. The 300 dp minimum keeps room for them.
        mEmptyLayoutWithHeadView = new EmptyLayoutWithHeadView(mContext, (ListView) opusListView.getRefreshableView(), headView);
        mEmptyLayoutWithHeadView.setMinHeight(NetworkUtils.dip2px(mContext, 300));

        addDelegate(headPresenter);
    }

    @Override
    public AbsListView getScrollableView() {
        return (AbsListView) opusListView.getRefreshableView();
    }

    private void bindListeners() {
        notLoginButton.setOnClickListener(this);
        opusListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Both checks are needed. Without hasMoreOpus a full list would keep requesting
                // past the end, and without isLoadingOpus a second pull during a request would
                // fetch the same page twice.
                if (hasMoreOpus && !isLoadingOpus) {
                    LogUtil.debug("ZoneHomeFragment", "onPullUpToRefresh ---> 滚动到底部 上拉加载更多 opusPage = " + opusPage);
                    loadOpusList(playerId);
                }
            }
        });
        ((KtvGridListView) opusListView.getRefreshableView()).setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The grid position can point past the adapter data, so a null item is skipped.
                // Guest taps are also counted as a statistics event before the work opens.
                if (opusAdapter.getItem(position) != null) {
                    if (zoneRole == ZoneHomeFragment.ZoneRole.GUEST) {
                        KtvStatistics.onEvent(mContext, "ktv_myinfo_myworks_jump");
                    }
                    ZoneHomeOpusInfo opusInfo = (ZoneHomeOpusInfo) opusAdapter.getItem(position);
                    openOpus(opusInfo.getBaseInfo().getOpusId(), opusInfo.getBaseInfo().getOpusName());
                }
            }
        });

        mEmptyLayoutWithHeadView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the network is up. When it is down, tapping the error view
                // does nothing and the error stays shown.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    showLoading();
                    loadOpusList(playerId);
                }
            }
        });


        if (globalLayoutListener == null) {
            globalLayoutListener = new WeakLayoutListener(this);
        }
        // On every layout pass, onLayoutChanged picks the list's bottom margin from the current
        // role.
        opusListView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        if (attachStateListener == null) {
            attachStateListener = new ViewDetachListener(this);
        }

        // When the list view detaches, this listener removes the layout listener again.
        opusListView.addOnAttachStateChangeListener(attachStateListener);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.not_login_layout_button) {
            // Passes no follow-up action, so signing in is handled by the onLoginSuccess callback
            // instead.
            LoginHelper.checkLogin(mContext, null);
        }
    }

    /**
     * Time in milliseconds of the last invite click that was accepted. It starts at 0, so the
     * first click always passes the three-second check.
     */
    long lastInviteClickTime = 0;

    private void onInviteClick() {
        // Example: an accepted click at 10000 ms followed by one at 12500 ms gives 2500, which is
        // under 3000, so only a toast shows. Because the timestamp is not updated on a rejected
        // click, a click at 13100 ms is accepted.
        if ((System.currentTimeMillis() - lastInviteClickTime) < 3000) {
            // 小于3秒
            ToastUtils.showText(mContext, "点的太频繁啦");
        } else {
            lastInviteClickTime = System.currentTimeMillis();
            LoginHelper.checkLogin(mContext, new Runnable() {
                @Override
                public void run() {
                    // Gender and nickname are filled only after applyPersonalInfo runs, so an
                    // early invite sends the defaults of a fresh KtvPlayerInfoEntity.
                    if (playerInfo != null) {
                        InviteSongHelper.invite(mContext, LoginManager.getUserId(), playerInfo.playerId, playerInfo.gender, playerInfo.nickName, "", null);
                    }
                }
            });
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // An id of 0 is skipped here. For that case, onFragmentResume's refreshOnResume loads the
        // list for the signed-in user.
        if (playerId > 0) {
            loadOpusList(playerId);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // A known player gets a full profile refresh on every resume. An unknown own zone is
        // handled as a login check instead.
        if (playerId == 0) {
            refreshOnResume();
        } else {
            refreshData();
        }
    }

    /**
     * 处理未登录状态
     */
    private void refreshOnResume() {
        if (LoginManager.isLoggedIn()) {
            // Loads with the signed-in user's id without storing it in playerId. refreshData,
            // however, still uses the field.
            loadOpusList(playerId == 0 ? LoginManager.getUserId() : playerId);
            refreshData();
        } else if (LoginManager.hasAccount() && !LoginManager.isLoggedIn()) {
            requestPersonalInfo();
        }
    }


    /**
     * 获取登录态信息
     */
    private void requestPersonalInfo() {
        // When offline, it returns with a toast and neither clears the button text nor sets the
        // loading flag.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showTextRes(mContext, R.string.comm_no_network);
            return;
        }

        resetLoginButton();
        // Cleared by both callbacks, so it is true only while the fetch is outstanding.
        isLoadingInfo = true;

        LoginManager.fetchLoginInfo(mContext, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                isLoadingInfo = false;
            }

            @Override
            public void onFail(String msg) {
                isLoadingInfo = false;
            }

        });
    }

    private void resetLoginButton() {
        notLoginButton.setText("");
    }

    @Override
    public void onLogout() {
        super.onLogout();
        updateMode();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();

        if (playerId == 0) {
            // Fills in the now-known user id so the role check, the list and the profile all use
            // it.
            playerId = LoginManager.getUserId();
        }

        updateMode();
        notLoginLayout.setVisibility(View.GONE);
        opusListView.setVisibility(View.VISIBLE);
        // Resets paging so the reload below takes the page-one path and replaces whatever the grid
        // held.
        if (opusPage > 1) {
            opusPage = 1;
        }

        // Posted to mHandler instead of run inline, so both loads start after this callback
        // returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadOpusList(playerId);
                refreshData();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (playerId == 0) {
            playerId = LoginManager.getUserId();
        }
        // The role is recomputed before refreshOnResume because the player id may have just
        // changed from 0.
        updateMode();
        refreshOnResume();
    }

    public void refreshData() {

        loadUserInfo();

        loadAttachInfo();

        // Home info and song counts belong only to the owner's own zone, so a guest view asks only
        // for the profile and extra info.
        if (zoneRole == ZoneHomeFragment.ZoneRole.HOST) {
            loadZoneHomeInfo();
            refreshLocalSongCount();
            loadLocalSongCount();
        }

    }

    private void refreshLocalSongCount() {
        // This query runs on the calling thread, unlike the local song count below. A null result
        // leaves the number unchanged.
        List<SongInfo> songList = BackgroundServiceUtil.queryAllSong();
        if (songList != null) {
            if (headPresenter != null) {
                headPresenter.setAccompanimentNum(songList.size());
            }
        }
    }

    private void loadLocalSongCount() {
        // The DAO query runs on an io thread and the count is delivered on the main thread, where
        // the header is updated.
        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                LocalSongDao localSongDao = new LocalSongDao(getActivity());
                List<LocalSongInfo> localSongList = null;

                try {
                    localSongList = localSongDao.getLocalSongList(LoginManager.getUserId());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                subscriber.onNext(localSongList == null ? 0 : localSongList.size());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed stream shows 0 local songs instead of leaving an old value.
                        if (headPresenter != null)
                            headPresenter.setLocalSongNum(0);
                    }

                    @Override
                    public void onNext(Integer count) {
                        if (headPresenter != null) {
                            headPresenter.setLocalSongNum(count);
                        }
                    }
                });
    }

    /**
     * 用户基础信息
     */
    public void loadUserInfo() {
        // The helper is told the current playerId. Its callback fills playerInfo, the header, the
        // title and the bottom bar, while errors are ignored.
        ZonePersonalInfoHelper protocolHelper = new ZonePersonalInfoHelper(playerId, new ZonePersonalInfoHelper.Callback() {
            @Override
            public void onLoaded(PersonalInfo personalInfo) {
                applyPersonalInfo(personalInfo);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
        protocolHelper.load();
    }


    /**
     * 附加信息协议（距离）
     */
    private void loadAttachInfo() {
        AttachInfoProtocol protocol = new AttachInfoProtocol(mContext);

        protocol.load(playerId, new AttachInfoProtocol.Callback() {
            @Override
            public void onSuccess(UserAttachInfo object) {
                // A null success body is skipped, so the header keeps whatever it showed before.
                if (object != null) {
                    applyAttachInfo(object);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                LogUtil.debug("ZoneHomeFragment", "getDistanceAndAttachInfo fail" + errorCode + " " + errorMessage);
            }
        });
    }

    private void applyAttachInfo(UserAttachInfo userAttachInfo) {
        if (headPresenter != null) {
            headPresenter.setUserAttachInfo(userAttachInfo);
        }
    }




    private void applyPersonalInfo(PersonalInfo object) {

        // An empty nickname falls back to the user name. Example: a nickname of "" with user name
        // "abc" gives the title "abc".
        if (StringUtils.isEmpty(object.getNickName()))
            playerInfo.nickName = object.getUserName();
        else
            playerInfo.nickName = object.getNickName();

        playerInfo.iconUrl = object.getIconUrl();

        playerInfo.gender = object.getGender();
        playerInfo.province = object.getProvince();
        playerInfo.city = object.getCity();
        playerInfo.vipType = object.getVipType();
        playerInfo.starLevel = object.getStarLevel();
        playerInfo.authInfo = object.getAuthInfo();
        playerInfo.userTag = object.getUserTag();
        // Written back from the field so the entity always carries the id this fragment is
        // showing.
        playerInfo.playerId = playerId;

        applyPlayerInfo(playerInfo);

        updateFollowBar(object);

        //设置个人信息
        if (headPresenter != null) {

            // The header takes only constellation, description and birthday through this detail
            // object.
            SPlayerInfoDetail playerInfoDetail = new SPlayerInfoDetail();
            playerInfoDetail.setConstellation(object.getConstellation());
            playerInfoDetail.setDescr(object.getDescription());
            playerInfoDetail.setBirthday(object.getBirthday());

            headPresenter.setPlayerInfoDetail(playerInfoDetail);
        }

        // 设置关注按钮的状态
        bottomBar.setFollowStatus(object.getFollowStatus());
        bottomBar.setmIconUrl(object.getIconUrl());
        bottomBar.setmNickName(object.getNickName());
    }

    private void updateFollowBar(PersonalInfo object) {
        if (object != null) {
            bottomBar.setFollowStatus(object.getFollowStatus());
            bottomBar.setmIconUrl(object.getIconUrl());
            bottomBar.setmNickName(object.getNickName());
        }
    }


    private void applyPlayerInfo(KtvPlayerInfoEntity userInfo) {
        if (headPresenter != null) {
            headPresenter.setPlayerInfo(userInfo);
        }

        // Only a guest view shows the owner's name in the title. The host title stays empty, as
        // set in updateMode.
        if (zoneRole == ZoneRole.GUEST && userInfo != null) {
            setTitle(userInfo.nickName);
        }
    }

    private void setTitle(String title) {
        getTitleBar().setTitle(title);
    }

    /**
     * 主页信息
     */
    public void loadZoneHomeInfo() {
        //加载信息

        ZoneHomeInfoProtocol zoneHomeInfoProtocol = new ZoneHomeInfoProtocol(mContext);
        zoneHomeInfoProtocol.load(playerId, new ZoneHomeInfoProtocol.Callback() {
            @Override
            public void onSuccess(MyZoneHomeInfoEntity object) {
                if (object != null) {
                    if (headPresenter != null) {
                        headPresenter.setHomeInfo(object);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                // Shows the server message, or a fixed fallback text when the message is empty.
                ToastUtils.showText(getActivity(), TextUtils.isEmpty(errorMessage) ? "获取用户信息失败" : errorMessage);
            }
        });
    }

    public void loadOpusList(int playerId) {
        isLoadingOpus = true;
        OpusListProtocol opusListProtocol = new OpusListProtocol(mContext);
        // The page number is read from the field when the request is built. Pages hold at most 30
        // works, which is the same size onOpusListLoaded uses to judge whether more exist.
        opusListProtocol.load(playerId, opusPage, 30, new OpusListProtocol.Callback() {
            @Override
            public void onSuccess(SGetOpusList_V2 object) {
                // opusPage is read from the field at callback time and compared in
                // onOpusListLoaded. The loading flag is cleared only after the result is applied.
                onOpusListLoaded(opusPage, object);
                isLoadingOpus = false;
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                onOpusListError(errorMessage, errorType);
                isLoadingOpus = false;
            }
        });
    }

    private void onOpusListLoaded(int mOpusPage, SGetOpusList_V2 object) {
        opusListView.onRefreshComplete();
        // The result is applied only when the page passed in is not behind the current page
        // counter.
        if (mOpusPage >= opusPage) {
            if (object != null && !ListUtils.isEmpty(object.getOpusInfo())) {
                if (headPresenter != null) {
                    headPresenter.setOpusNum(object.getCount());
                }

                List<ZoneHomeOpusInfo> opusInfoList = object.getOpusInfo();

                // Example: 30 items means another page may exist, while 12 items means this was
                // the last one. loadFinish receives the opposite of that flag.
                hasMoreOpus = opusInfoList.size() == 30;
                opusListView.loadFinish(!hasMoreOpus);

                // Page one replaces the grid, which matters after a login reset. Later pages are
                // appended.
                if (mOpusPage == 1) {
                    opusAdapter.setList(opusInfoList);
                } else {
                    opusAdapter.addData(opusInfoList);
                }

                // Advanced only after a non-empty page, so an empty or failed page is requested
                // again next time.
                opusPage++;

                mEmptyLayoutWithHeadView.hideAllView();
                dismissProgressDialog();

            } else {
                // An empty or null page ends paging. The empty view appears only if no earlier
                // pages are shown.
                opusListView.loadFinish(true);
                hasMoreOpus = false;
                if (opusAdapter.isEmpty()) {
                    showEmptyView();
                }
            }
        }
    }

    private void onOpusListError(String errorMessage, ErrorType errorType) {
        opusListView.onRefreshComplete();
        // Paging is left enabled so a later pull can retry, unless the grid is empty. In that case
        // the error view takes over and paging is closed.
        opusListView.loadFinish(false);

        ToastUtils.showText(mContext, errorMessage);
        dismissProgressDialog();
        if (opusAdapter.isEmpty()) {

            showErrorView(errorMessage);
            opusListView.loadFinish(true);
        }
    }

    private void updateMode() {
        // HOST needs a positive id equal to the signed-in user. An id of 0 or another user's id
        // gives GUEST, but the bottom bar appears only for a positive id.
        if (playerId > 0 && playerId == LoginManager.getUserId()) {
            zoneRole = ZoneRole.HOST;
            setTitle("");
            bottomBar.setVisibility(View.GONE);
        } else {
            zoneRole = ZoneRole.GUEST;
            if (playerId > 0) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            if (playerInfo != null) {
                setTitle(playerInfo.nickName);
            }
        }

        if (headPresenter != null) {
            // The header learns the role on every call, so it can switch between host and guest
            // layouts after login or logout.
            headPresenter.setZoneType(zoneRole);
        }
    }

    /**
     * 打开作品详情或播放器
     *
     * @param opusId：作品Id
     * @param opusName：作品名称
     */
    protected void openOpus(Long opusId, String opusName) {
        Bundle bundle = new Bundle();
        // The work's id and name are passed under the keys PlayOpusFragment reads.
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, bundle);
    }


    public void showLoading() {
        showProgressDialog(false);
    }

    public void showEmptyView() {
        dismissProgressDialog();
        if (opusAdapter == null || opusAdapter.isEmpty()) {
            // The owner's own empty zone gets a prompt and a button that opens SongMainFragment.
            // Anyone else's empty zone gets only a message.
            if (LoginManager.getUserId() == playerId) {
                mEmptyLayoutWithHeadView.setEmptyMessage(getResources().getString(R.string.ktv_mysong_empty));
                mEmptyLayoutWithHeadView.getEmptyButton().setVisibility(View.VISIBLE);
                mEmptyLayoutWithHeadView.getEmptyButton().setText(R.string.ktv_go_selectsong);
                mEmptyLayoutWithHeadView.getEmptyButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(SongMainFragment.class, null);
                    }
                });
            } else {
                mEmptyLayoutWithHeadView.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
                mEmptyLayoutWithHeadView.getEmptyButton().setVisibility(View.GONE);
            }
            // The button is resized to 130 by 30 dp with a 13 dp top margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(NetworkUtils.dip2px(mContext, 130), NetworkUtils.dip2px(mContext, 30));
            params.setMargins(0, NetworkUtils.dip2px(mContext, 13), 0, 0);
            Drawable d = getResources().getDrawable(R.drawable.ktv_list_empty_drawable_small);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            TextView emptyTv = mEmptyLayoutWithHeadView.getEmptyTextView();
            emptyTv.setCompoundDrawables(null, d, null, null);
            emptyTv.setCompoundDrawablePadding(NetworkUtils.dip2px(mContext, 24));
            emptyTv.setTextSize(14);
            mEmptyLayoutWithHeadView.getEmptyButton().setLayoutParams(params);
            mEmptyLayoutWithHeadView.getEmptyButton().setTextSize(14);
            mEmptyLayoutWithHeadView.showEmpty();
        }
    }

    public void showErrorView(String errMsg) {
        if (opusAdapter == null || opusAdapter.isEmpty()) {
            // With a connection, the server message is shown, or a generic failure text when it is
            // empty. Without one, the no-network text is shown whatever the message says.
            if (NetworkUtils.isNetworkConnected(mContext)) {
                String temp = TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.ktv_loading_data_fail) : errMsg;
                mEmptyLayoutWithHeadView.setErrorMessage(temp);
            } else {
                mEmptyLayoutWithHeadView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
            }
            TextView errorTv = mEmptyLayoutWithHeadView.getErrorTextView();
            Drawable d = getResources().getDrawable(R.drawable.ktv_list_network_error_drawable_small);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            errorTv.setCompoundDrawables(null, d, null, null);
            errorTv.setTextSize(14);
            errorTv.setCompoundDrawablePadding(NetworkUtils.dip2px(mContext, 24));
            mEmptyLayoutWithHeadView.showError();
        }
    }

    public void onEventMainThread(ZoneEvent event) {
        if (event != null) {
            // The opus count in the header drops by one before the matching grid item is looked
            // up.
            long opusId = event.opusId;
            if (headPresenter != null) {
                headPresenter.decreaseOpusNum();
            }
            removeOpus(opusId);
        }
    }

    public void removeOpus(long opusId) {
        List<ZoneHomeOpusInfo> list = opusAdapter.getItems();
        if (!ListUtils.isEmpty(list)) {
            // Only the first work with a matching id is removed. The break ends the for-each loop
            // before its iterator moves past the removal, which standard list iterators reject.
            for (ZoneHomeOpusInfo opus : list) {
                long tempId = opus.getBaseInfo().getOpusId();
                if (tempId == opusId) {
                    list.remove(opus);
                    break;
                }
            }
            // The shortened list is passed back to the adapter, and an empty result switches to
            // the empty view.
            opusAdapter.setList(list);
            if (opusAdapter.isEmpty()) {
                showEmptyView();
            }
        }
    }

    /**
     * HOST is the signed-in user's own zone, and GUEST is any other zone, or one whose id is still
     * 0.
     */
    public enum ZoneRole {
        HOST, GUEST
    }

    private void initImageLoader() {
        // The loader is created in onViewCreated before the header and adapter that use it, and
        // released in onDestroyView.
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        imageLoader.setDefaultImage(R.drawable.icon_user_image_default);
    }

    private void releaseImageLoader() {
        imageLoader.clearCache();
        imageLoader.release();
    }

    private static class WeakLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Held weakly so the view tree observer holding this listener does not keep the fragment
         * alive.
         */
        private WeakReference<ZoneHomeFragment> fragmentRef;

        public WeakLayoutListener(
                ZoneHomeFragment zoneHomeFragment) {
            fragmentRef = new WeakReference<>(zoneHomeFragment);
        }

        @Override
        public void onGlobalLayout() {
            ZoneHomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onLayoutChanged();
            }
        }
    }

    private void onLayoutChanged() {
        // Skipped once the fragment is no longer alive, because layout passes can still arrive
        // while it is being torn down.
        if (isAlive()) {
            applyBottomMargin(opusListView.getHeight());
        }
    }

    private void applyBottomMargin(final int scrollY) {
        // The parameter receives the list's height. A height of 0 means the list is not laid out
        // yet, so nothing changes.
        if (scrollY > 0) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) opusListView.getLayoutParams();
            // A host has no bottom bar, so it gets no margin. A guest gets 50 dp for the bar.
            if (zoneRole == ZoneHomeFragment.ZoneRole.HOST) {
                lp.bottomMargin = NetworkUtils.dip2px(mContext, 0);
            } else {
                lp.bottomMargin = NetworkUtils.dip2px(mContext, 50);
            }
        }
    }

    private static class ViewDetachListener implements View.OnAttachStateChangeListener {

        private WeakReference<ZoneHomeFragment> fragmentRef;

        public ViewDetachListener(
                ZoneHomeFragment zoneHomeFragment) {
            fragmentRef = new WeakReference<>(zoneHomeFragment);
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            ZoneHomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from API 16. Older versions only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    observer.removeOnGlobalLayoutListener(fragment.globalLayoutListener);
                } else {
                    observer.removeGlobalOnLayoutListener(fragment.globalLayoutListener);
                }
            }
        }
    }

    /**
     * 获取子线程的 Looper，未创建时先创建并启动子线程
     */
    public Looper getWorkerLooper() {
        // Created on first use and started at background priority. HandlerThread.getLooper waits
        // until the thread's looper exists.
        if (workerThread == null) {
            workerThread = new HandlerThread("ZoneHomeFragment", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
        }
        return workerThread.getLooper();
    }

    protected HandlerThread workerThread;


    public void showProgressDialog(boolean cancellable) {
        // Built once per fragment, so the cancellable flag of the first call is the one that
        // applies. Later calls only show it again.
        if (pd == null) {
            pd = new KGProgressDialog(mContext);
            pd.setCanceledOnTouchOutside(cancellable);
            pd.setLoadingText("加载中，请稍候");
        }
        // Showing is skipped when the fragment is no longer alive or the dialog is already up.
        if (isAlive() && !pd.isShowing()) {
            pd.show();
        }
    }

    public void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            // Exceptions from dismiss are logged and swallowed so teardown continues.
            try {
                pd.dismiss();
            } catch (Exception e) {
                LogUtil.debug("ZoneHomeFragment", "zone dismissProgressDialog exception");
            }
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // The color is re-read on a skin change and applied to the bottom bar, which initViews
        // painted once with the old value.
        skinColor = SkinManager.getInstance().getColor(SkinColor.BOTTOM_BAR_BACKGROUND);
        bottomBar.setBackgroundColor(skinColor);
    }

    @Override
    public void onDestroyView() {

        dismissProgressDialog();

        if (opusListView != null) {
            // Removed before the listeners are cleared, so no detach callback runs against this
            // fragment after the view is gone.
            opusListView.removeOnAttachStateChangeListener(attachStateListener);
        }

        attachStateListener = null;
        globalLayoutListener = null;
        releaseImageLoader();
        // Stops the worker thread's looper so the thread can end, and clears the field so a later
        // getWorkerLooper call would start a new thread.
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
        super.onDestroyView();
    }
}
