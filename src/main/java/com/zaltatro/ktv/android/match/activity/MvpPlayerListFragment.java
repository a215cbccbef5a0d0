/*
 * Shows the paged MVP monthly player ranking, with a bottom bar for the signed-in user's own rank.
 * On first start, and again on retry, two requests run independently: one for a ranking page and
 * one for the user's match info. The shared loading flag links them. showUserInfo keeps the bottom
 * bar hidden while a page is loading. After the first page arrives, updateMyRankVisibility shows
 * the bar if the stored info has a nonzero rank, whichever response came last. The page number
 * advances only on success, so a failed load-more asks for the same page again. Row clicks and
 * bottom-bar clicks both open a player's zone page.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvp;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvpList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.util.HeadImageAuthHelper;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.adapter.MvpPlayerAdapter;
import com.zaltatro.ktv.android.match.helper.MatchGradeUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.PlayerMvpListProtocol;
import com.zaltatro.ktv.android.protocol.match.UserMatchInfoProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * MVP榜列表页
 *
 */
public class MvpPlayerListFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private KtvPullToRefreshListView listView;
    private MvpPlayerAdapter playerAdapter;
    private ImageLoader imageLoader;
    private View bottomView;
    private TextView rankTextView;
    private HeadImageAuthHelper bottomHelper;
    private TextView nicknameTextView;
    private KtvRatingBar ratingBar;
    private TextView winRateTextView;
    private TextView fieldsNumTextView;
    private TextView judgesLevelTextView;
    /**
     * Holds the last user info that arrived, so updateMyRankVisibility can decide visibility after
     * the list loads. It stays null until the first successful user-info response.
     */
    private UserMatchInfo userMatchInfo;
    /**
     * Static, so every instance shares it. The same value goes to both the request and the list
     * helper, so both agree on how many rows make a full page.
     */
    private static int pageSize = 20;
    /**
     * The next page to request, starting at 1. It is incremented only in showPlayerList after a
     * non-null response. For example, two successful loads move it from 1 to 3.
     */
    private int page = 1;
    private KtvEmptyView emptyView;
    private TextView helpTextView;
    private PlayerListHelper listHelper;
    /**
     * True from the moment a page request starts until its callback runs. It blocks overlapping
     * load-more requests and keeps the bottom bar hidden meanwhile.
     */
    private boolean loading = false;

    public MvpPlayerListFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.ktv_game_list_pulltorefresh_layout,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
    }

    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle(getString(R.string.ktv_mvp_player_rank));
        imageLoader = new ImageLoader(activity, "ktv_image");
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        playerAdapter = new MvpPlayerAdapter(activity, imageLoader, this);
        listView.setAdapter(playerAdapter);

        // 添加Header
        View header = LayoutInflater.from(activity).inflate(
                R.layout.ktv_game_mvp_month_list_header, null);
        listView.addHeaderView(header);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();

        helpTextView = (TextView) header.findViewById(R.id.ktv_rank_help);
        helpTextView.setText(R.string.ktv_rank_month_rule_tips);

        ((ListView) listView.getRefreshableView()).setSelection(0);

        // The helper gets the same adapter, list and empty view used here. Showing data and load
        // failures goes through it, not through direct calls on those views.
        listHelper = new PlayerListHelper(activity, emptyView, playerAdapter, listView, pageSize);
        initBottomViews(view);
    }

    /**
     * 释放图片加载器
     */
    private void releaseImageLoader() {
        imageLoader.pause();
        imageLoader.release();
    }

    private void initBottomViews(View view) {
        bottomView = view.findViewById(R.id.ktv_game_month_list_bottom);
        rankTextView = (TextView) view.findViewById(R.id.ktv_mvp_rank_text);
        bottomHelper = new HeadImageAuthHelper(this, bottomView, imageLoader);
        nicknameTextView = (TextView) view.findViewById(R.id.ktv_nickname);
        winRateTextView = (TextView) view.findViewById(R.id.ktv_winrate);
        fieldsNumTextView = (TextView) view.findViewById(R.id.ktv_fields_num);
        ratingBar = (KtvRatingBar) view.findViewById(R.id.ktv_level_rating_bar);
        judgesLevelTextView = (TextView) view.findViewById(R.id.ktv_judges_level);
        // This fragment's onClick handles the bottom bar by its view id.
        bottomView.setOnClickListener(this);
    }

    private void setListeners() {
        listView.setOnScrollListener(new ScrollListener());
        listView.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (playerAdapter == null) {
                    return;
                }

                // The header added in initViews sits at position 0, so every adapter index is one
                // less than the list position.
                int index = position;
                // 第0项是列表头部
                if (index == 0) {
                    return;
                }
                // For example, tapping list position 3 reads adapter item 2.
                index--;
                RespPlayerMvp mRespPlayerMvp = (RespPlayerMvp) playerAdapter
                        .getItem(index);
                if (mRespPlayerMvp == null
                        || mRespPlayerMvp.getPlayerBase() == null) {
                    return;
                }

                final int playerId = mRespPlayerMvp.getPlayerBase().getPlayerId();
                // Only positive ids open a zone page. Rows with a missing or zero id do nothing
                // when tapped.
                if (playerId > 0) {
                    KtvStatistics.onEvent(activity,
                            "ktv_pk_click_seasonal_list_jump");
                    Bundle bundle = new Bundle();
                    bundle.putInt("zone_player_id", playerId);
                    bundle.putBoolean("flag_new_instance", true);
                    startFragment(ZoneFragment.class, bundle);
                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "似乎没有网络哦");
                    return;
                }
                // Retry fetches both the list and the user info, since either could have failed.
                // The page number is not reset.
                requestPlayerList();
                requestUserInfo();
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        requestPlayerList();
        requestUserInfo();
    }

    @Override
    public void onNewBundle(Bundle intent) {
        super.onNewBundle(intent);
        // A new bundle refreshes only the user's own rank bar. The loaded list and its page number
        // are left as they are.
        requestUserInfo();
    }

    /**
     * Hides the bar immediately. It shows again only after a later user-info or first-page
     * response sets it visible.
     */
    public void onPageHidden() {
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public void scrollToTop() {
        listView.setSelection(0);
    }

    private void requestUserInfo() {
        // A user id of 0 means nobody is signed in, so the request is skipped and the bar keeps
        // its current visibility.
        if (UserSession.getUserId() == 0) {
            return;
        }

        // A refresh is started when the player id is still 0. The match-info request below still
        // runs right away, keyed by user id.
        if (UserSession.getPlayerId() == 0) {
            UserSession.refreshUserInfo(activity);
        }

        UserMatchInfoProtocol protocol = new UserMatchInfoProtocol(activity);
        protocol.fetchUserMatchInfo(UserSession.getUserId(), new UserMatchInfoProtocol.UserMatchInfoCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(UserMatchInfo object) {
                if (object != null) {
                    showUserInfo(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                // A failed user-info request hides the bar. A null success body changes nothing.
                bottomView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the bottom bar from the match info and stores it for updateMyRankVisibility. The bar
     * becomes visible here only if the rank is nonzero and no page request is in flight.
     */
    private void showUserInfo(UserMatchInfo info) {
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(11, true);//dp为单位
        userMatchInfo = info;
        nicknameTextView.setText(info.getPlayerBase().getNickname());
        int starNum = info.getStarNum();

        // The star count is split by MatchGradeUtil into a judge level for the text and a
        // remainder for the rating bar.
        int level = MatchGradeUtil.getStarLevel(starNum);
        judgesLevelTextView.setText(activity.getString(
                R.string.ktv_judges_grade, level));
        ratingBar.setStarTotalCount(MatchGradeUtil.getStarRemainder(starNum));
        SpannableString sp1 = new SpannableString(activity.getString(R.string.ktv_mvp_fields_num, info.getTotalNum()));
        // The same span object sizes the first two characters of both strings at 11 dp. Each
        // formatted string needs at least two characters, or setSpan throws.
        sp1.setSpan(absoluteSizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fieldsNumTextView.setText(sp1);

        SpannableString sp2 = new SpannableString(activity.getString(R.string.ktv_winrate, info.getWinRate()));
        sp2.setSpan(absoluteSizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        winRateTextView.setText(sp2);

        if (bottomHelper != null) {
            bottomHelper.setHeadSize(NetworkUtils.dip2px(activity, 50.0F));

            bottomHelper.setDefaultHeadImage(R.drawable.icon_singer_image_default,
                    true);

            bottomHelper.bindPlayer(info.getPlayerBase(), true);

            bottomHelper.setAuthIcons(R.drawable.ktv_auth_icon_fx_big,
                    R.drawable.ktv_auth_icon_star_big);
        }

        int rank = info.getRank();
        rankTextView.setVisibility(View.VISIBLE);
        String rankStr = rank + "";
        // Rank 0 shows the no-rank text, and any rank above 1000 shows the outside-1000 text. For
        // example, 1500 shows the outside-1000 text, while 1000 shows "1000".
        if (rank == 0) {
            rankStr = "无排名";
        } else if (rank > 1000) {
            rankStr = "1000名以外";
        }
        rankTextView.setText(rankStr);
        // While a page is loading the bar is hidden. After the first page arrives, showPlayerList
        // calls updateMyRankVisibility to reveal it.
        if (rank != 0 && !loading) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    private void requestPlayerList() {
        loading = true;
        // The full loading view appears only for the first page. Later pages load in the
        // background under the list.
        if (page == 1) {
            emptyView.showLoading();
        }
        PlayerMvpListProtocol mGetPlayerMvpListProtocol = new PlayerMvpListProtocol(
                activity);
        // The first argument is passed as an empty string, and the same page and size values drive
        // every page.
        mGetPlayerMvpListProtocol.requestPlayerMvpList("", pageSize, page,
                new PlayerMvpListProtocol.PlayerMvpListCallback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(RespPlayerMvpList mRespPlayerMvpList) {
                        showPlayerList(mRespPlayerMvpList);
                    }

                    @Override
                    public void onFail(int errorCode, String msg,
                                  ErrorType errorType) {
                        // Clearing the flag on failure lets a later pull-up try the same page
                        // again, because page was not advanced.
                        loading = false;
                        listHelper.showLoadFail(msg, errorCode);
                    }
                });
    }

    private void showPlayerList(RespPlayerMvpList mRespPlayerMvpList) {
        loading = false;
        // A null body counts as an error. The refresh indicator is stopped so the list does not
        // stay in a loading state.
        if (mRespPlayerMvpList == null) {
            listView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            emptyView.showError();
        } else {
            boolean isFirstPage = false;
            if (page == 1) {
                isFirstPage = true;
            }

            // The page advances before showData runs, but isFirstPage has already been captured. A
            // response for page 1 is therefore still treated as the first page.
            page++;
            listHelper.showData(
                    mRespPlayerMvpList.getPlayerMonthMvpList(),
                    isFirstPage);

            // Only the first non-null page re-checks the bar. This catches user info that arrived
            // while loading was true and was hidden by showUserInfo.
            if (mRespPlayerMvpList.getPlayerMonthMvpList() != null) {
                if (isFirstPage) {
                    updateMyRankVisibility();
                }
            }
        }
    }

    /**
     * Shows the bar only when a user is signed in and the stored info has a nonzero rank. In every
     * other case the bar is hidden.
     */
    public void updateMyRankVisibility() {
        if (UserSession.getUserId() == 0) {
            bottomView.setVisibility(View.GONE);
            return;
        }
        if (userMatchInfo == null
                || userMatchInfo.getRank() == 0) {
            bottomView.setVisibility(View.GONE);
            return;
        }
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_game_month_list_bottom) {
            // The zone page is keyed by the session's player id, not the one in userMatchInfo.
            // While that id is still 0, the tap does nothing.
            int playerId = UserSession.getPlayerId();
            if (playerId == 0) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("zone_player_id", playerId);
            bundle.putBoolean("flag_new_instance", true);
            startFragment(ZoneFragment.class, bundle);
        }
    }

    /**
     * Adds nothing to its base class. It only fixes the element type as RespPlayerMvp for this
     * list.
     */
    class PlayerListHelper extends
            PullToRefreshListViewShowHelper<RespPlayerMvp> {

        public PlayerListHelper(
                Context context, KtvEmptyView mEmptyLayout,
                ItemListAdapter mKtvBaseAdapter,
                KtvPullToRefreshListView listView, int pageSize) {
            super(context, mEmptyLayout, mKtvBaseAdapter,
                    listView, pageSize);
        }

    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        private ScrollListener() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading is paused during a fling and resumed in every other scroll state, so
            // fast scrolling does not start loads for rows that pass by.
            if (SCROLL_STATE_FLING == scrollState) {
                imageLoader.pause();
            } else {
                imageLoader.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        private RefreshListener() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                listHelper.showLoadMoreFail();
            } else {
                // Skipped while a request is running, so repeated pull-ups cannot ask for the same
                // page twice.
                if (!loading) {
                    requestPlayerList();
                }
            }
        }

    }
}
