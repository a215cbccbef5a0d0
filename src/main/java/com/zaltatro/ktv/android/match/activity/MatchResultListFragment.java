/*
 * Shows one player's match record: a header with level, stars, win rate, match count, nickname and
 * avatar, above a list of past results. onCreate reads the arguments and builds the protocols, the
 * image loader and the adapter. onViewCreated builds the title bar and the header.
 * onFragmentFirstStart calls loadData, which first fetches the player's match info when it is
 * absent and then requests the result list. The callbacks fill the shared resultList, post-process
 * it, and switch between the list, the empty state and the error view. Scrolling fades the title
 * bar background in over the header, and a tap on the avatar area of the empty state opens the
 * player's zone page.
 */
package com.zaltatro.ktv.android.match.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.module.ModuleUnavailableHint;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.JsonCompetitionResultList;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.HeadImageAuthHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.adapter.MatchResultAdapter;
import com.zaltatro.ktv.android.match.helper.MatchGradeUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.CompetitionResultListProtocol;
import com.zaltatro.ktv.android.protocol.match.UserMatchInfoProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 打擂结果列表页
 */
public class MatchResultListFragment extends KtvBaseTitleFragment implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2 {

    // 头部view
    private View headParentView;
    /**
     * Inflated only once and reused if the fragment's view is created again; it is added to the
     * list as a header and holds the controls bound in bindHeadViews.
     */
    private View headView;
    private KtvRatingBar ratingBar;
    private TextView sizeText;
    private TextView rateText;
    private TextView nameText;
    private TextView levelText;
    private HeadImageAuthHelper headHelper;

    /**
     * Touch target for the empty state; touchListener reacts to it only while resultsVisible is
     * true.
     */
    private View matchView;  // 无打擂记录时显示的view

    private MatchResultAdapter adapter; // 列表适配器

    private TextView ruleText; // 规则

    private UserMatchInfo userMatchInfo; // 用户打擂信息
    private CompetitionResultListProtocol resultProtocol;
    private UserMatchInfoProtocol userMatchProtocol;


    private KtvPullToRefreshListView pullRefreshList; // 刷新列表
    /**
     * Sent as the page size with every result-list request, together with pageNo.
     */
    public final int pageSize = 20; // 每页请求的数量
    /**
     * Read from the "user_player_id" argument and used only when no match info with a player base
     * is available yet.
     */
    private int userPlayerId = 0; // 用户id

    private int pageNo = 1; // 当前页码


    private ImageLoader imageLoader;

    // 结果列表
    private List<MyCompetitionResultEntity> resultList;

    /**
     * Six-digit "yyyyMM" string built from the server's current time; processResults compares each
     * entry's year-month against it.
     */
    private String currentYearMonth; // 当前时间的年月
    /**
     * Skin title color. It is drawn fully opaque while the list is hidden, and starts transparent
     * once the list is shown, with its alpha driven by scrolling.
     */
    private int titleColor;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With neither match info nor a player id there is nothing to load, so finish() is
        // requested; the setup below still runs in this call.
        if (userMatchInfo == null && userPlayerId == 0) {
            finish();
        }
        initTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.ktv_match_pk_course));
        getTitleBar().getTitleView().setBackgroundColor(titleColor);

        getTitleBar().setBackVisible(false);
        getTitleBar().setRightTextVisible(true);
        getTitleBar().setRightText("等级说明");
        ruleText = getTitleBar().getRightTextView();
        ruleText.setOnClickListener(this);
        if (headView == null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.ktv_my_match_list_head_layout, null);
        }
        // Rebuilt on each view creation and bound to the reused headView; the 60dp head size
        // matches the 60dp square tested in isInsideTarget.
        headHelper = new HeadImageAuthHelper(this, headView, imageLoader);
        headHelper.setHeadSize(NetworkUtils.dip2px(activity, 60.0f));
        headHelper.setAuthIcons(R.drawable.ktv_auth_icon_fx_big, R.drawable.ktv_auth_icon_star_big);
        initListView(view);
    }

    /**
     * 初始化列表
     */
    private void initListView(View view) {
        // Views must be bound before updateHeadInfo writes into them; when match info came in the
        // arguments, the header is filled at once.
        bindHeadViews(headView);
        updateHeadInfo();
        headParentView = view.findViewById(R.id.ktv_my_match_head_parent_view);
        pullRefreshList = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_my_match_list_view);
        matchView = view.findViewById(R.id.ktv_my_match_view);
        matchView.setOnTouchListener(touchListener);

        // Header height is the title bar plus 95dp, plus the status bar on KitKat and later.
        // headHeightPx is 95dp in both branches; at density 2 it is 190px, which becomes the fade
        // distance used by updateTitleAlpha.
        AbsListView.LayoutParams headViewLp = new  AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headViewLp.height = NetworkUtils.getStatusBarHeight(getActivity()) + NetworkUtils.getTitleBarHeight(getActivity()) + NetworkUtils.dip2px(getActivity(), 95.0f);
            headHeightPx = NetworkUtils.dip2px(getActivity(), 95.0f);
        } else {
            headViewLp.height = NetworkUtils.getTitleBarHeight(getActivity()) + NetworkUtils.dip2px(getActivity(), 95.0f);
            headHeightPx = NetworkUtils.dip2px(getActivity(), 95.0f);
        }
        headView.setLayoutParams(headViewLp);
        // The list stays hidden until a successful result response calls showList.
        pullRefreshList.setVisibility(View.GONE);
        pullRefreshList.addHeaderView(headView);
        pullRefreshList.setAdapter(adapter);
        pullRefreshList.setOnRefreshListener(this);
        pullRefreshList.setOnScrollListener(this);
        // Pull gestures are disabled here; load-more is switched off separately in resultCallback
        // through setLoadMoreEnable(false).
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView)pullRefreshList.getRefreshableView()).setSelector(new ColorDrawable(0));
        ListViewUtil.setupListView((ListView) pullRefreshList.getRefreshableView());

        initEmptyView(view);
    }
    private KtvEmptyView emptyView;

    /**
     * 初始化空页面及网络错误时显示的页面
     */
    private void initEmptyView(View view) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_my_match_empty_layout);
        // Loading stays visible until one of the two protocol callbacks replaces it.
        emptyView.showLoading();
        // Tapping the error view reaches onClick's non-rule branch, which reloads.
        emptyView.setErrorViewClickListener(this);
        updateEmptyMessage();
        emptyView.setErrorMessage("网络错误，点击图标重试");
        emptyView.getEmptyButton().setText("打擂台");
        emptyView.getEmptyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the match main screen on its first tab.
                bundle.putInt("ktvSwipeTabCurrentIndex",0);
                startFragmentFromRecent(MatchMainFragment.class, bundle);
            }
        });
    }

    private void updateEmptyMessage() {
        // The message depends on whether the shown player is the logged-in user. Without match
        // info it stays unset until userMatchCallback calls this again.
        if (userMatchInfo != null && userMatchInfo.getPlayerBase() != null) {
            int playerId = userMatchInfo.getPlayerBase().getPlayerId();
            if (playerId == UserSession.getPlayerId()) {
                emptyView.setEmptyMessage("你还没打擂过，赶快去打擂吧");
            } else {
                emptyView.setEmptyMessage("对方还没有相关的打擂信息哦");
            }
        }

    }

    /**
     * 绑定列表头view的控件
     */
    private void bindHeadViews(View view) {
        ratingBar = (KtvRatingBar) view.findViewById(R.id.ktv_my_match_rating_bar);
        sizeText = (TextView) view.findViewById(R.id.ktv_my_match_size_text);
        rateText = (TextView)  view.findViewById(R.id.ktv_my_match_rate_text);
        nameText = (TextView)  view.findViewById(R.id.ktv_my_match_name_text);
        levelText = (TextView) view.findViewById(R.id.ktv_my_match_level_tv);
    }

    /**
     * 更新头部信息
     */
    private void updateHeadInfo() {
        if (userMatchInfo != null) {
            // The level and the stars left within that level both come from the total star count
            // through MatchGradeUtil.
            levelText.setText("LV." + MatchGradeUtil.getStarLevel(userMatchInfo.getStarNum()));
            ratingBar.setStarTotalCount(MatchGradeUtil.getStarRemainder(userMatchInfo.getStarNum()));
            rateText.setText(userMatchInfo.getWinRate() + "%");
            sizeText.setText(activity.getString(R.string.ktv_match_win_nums, userMatchInfo.getTotalNum()));
            // Assumes getPlayerBase() is non-null whenever userMatchInfo is set.
            nameText.setText(userMatchInfo.getPlayerBase().getNickname());
            headHelper.bindPlayer(userMatchInfo.getPlayerBase(), true);
        }
    }

    /**
     * 初始化参数
     */
    private void initData() {
        // Starts false so the touch listener passes events through until the empty state is shown.
        resultsVisible = false;
        imageLoader = new ImageLoader(activity, "ktv_image");
        imageLoader.setMemoryCacheEnabled(true);
        // getArguments() must be non-null. Both keys are optional, and the player id defaults to
        // 0.
        userPlayerId = getArguments().getInt("user_player_id", 0);
        userMatchInfo = getArguments().getParcelable("user_match_info");
        resultProtocol = new CompetitionResultListProtocol(activity);
        userMatchProtocol = new UserMatchInfoProtocol(activity);
        resultList = new ArrayList<>();
        adapter = new MatchResultAdapter(activity, imageLoader);
        adapter.setFragment(this);
        adapter.setList(resultList);
        titleColor = SkinManager.getInstance().getColor("skin_title", R.color.skin_title);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_my_match_list_fragment, null);
    }

    /**
     * 用户信息回调
     */
    UserMatchInfoProtocol.UserMatchInfoCallback userMatchCallback = new UserMatchInfoProtocol.UserMatchInfoCallback() {
        @Override
        public void onSuccess(UserMatchInfo infoDto) {
            // Once the info is stored, loadData takes its other branch and requests the result
            // list, which completes the two-step load.
            userMatchInfo = infoDto;
            updateHeadInfo();
            updateEmptyMessage();
            loadData();
        }

        @Override
        public void onFail(int error, String msg, ErrorType type) {
            // Failure resets paging, clears the results, hides both the list and the empty-state
            // touch area, and shows the error view so a tap can retry.
            pullRefreshList.onRefreshComplete();
            pageNo = 1;
            resultList.clear();
            hideList();
            matchView.setVisibility(View.GONE);
            emptyView.showError();
        }
    };

    /**
     * 结果回调
     */
    CompetitionResultListProtocol.CompetitionResultListCallback resultCallback = new CompetitionResultListProtocol.CompetitionResultListCallback() {
        @Override
        public void onSuccess(JsonCompetitionResultList resultList1) {
            emptyView.hideAllView();
            // The adapter is told whether these are the logged-in user's own results.
            adapter.setOwner(userMatchInfo.getPlayerBase().getPlayerId() == UserSession.getPlayerId());
            adapter.setCurrentTime(resultList1.getCurrentTime());
            pullRefreshList.onRefreshComplete();
            List<MyCompetitionResultEntity> data = resultList1.getCompetitionResultList();
            // currentTime is taken as epoch milliseconds and reduced to year and month in the
            // device time zone.
            currentYearMonth = new SimpleDateFormat("yyyyMM").format(new Date(resultList1.getCurrentTime()));
            // An empty first page clears the list and shows the empty state, while an empty later
            // page only disables load-more. A non-empty page is appended, the footer is finished,
            // load-more is disabled and the empty state is hidden.
            if (ListUtils.isEmpty(data)) {
                if (pageNo == 1) {
                    resultList.clear();
                    showResults();
                } else {
                    pullRefreshList.setLoadMoreEnable(false);
                }
            } else {
                resultList.addAll(data);
                pullRefreshList.loadFinish(true);
                pullRefreshList.setLoadMoreEnable(false);
                hideResults();
            }
            // Runs over the whole accumulated resultList, not only the new page, and the list is
            // then shown in every success branch.
            processResults();
            showList();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(int error, String msg, ErrorType type) {
            pullRefreshList.onRefreshComplete();
            pageNo = 1;
            resultList.clear();
            hideList();
            matchView.setVisibility(View.GONE);
            emptyView.showError();
        }
    };

    /**
     * 加载打擂数据
     */
    private void loadData() {
        // Every load, including a pull-up or a retry, switches the empty view back to loading
        // first.
        emptyView.showLoading();
        if (userMatchInfo != null && userMatchInfo.getPlayerBase() != null) {
            resultProtocol.requestCompetitionResultList(userMatchInfo.getPlayerBase().getPlayerId(), pageSize, pageNo, resultCallback);
        } else {
            userMatchProtocol.fetchUserMatchInfo(userPlayerId, userMatchCallback);
        }

    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadData();
    }

    // 空页面显示时为true，此时点击头像区域进入个人主页
    private boolean resultsVisible;

    /**
     * 无打擂记录时显示空页面
     */
    private void showResults() {
        // Despite its name, this shows the empty state. It also enables the avatar tap through
        // resultsVisible and makes the header parent clickable.
        matchView.setVisibility(View.VISIBLE);
        emptyView.showEmpty();
        updateEmptyButton();
        resultsVisible = true;
        headParentView.setClickable(true);
    }

    /**
     * 有打擂记录时隐藏空页面
     */
    private void hideResults() {
        matchView.setVisibility(View.GONE);
        hideEmptyButton();
        resultsVisible = false;
        headParentView.setClickable(false);
    }

    /**
     * 更新空页面按钮显示情况
     */
    private void updateEmptyButton() {
        // Reached only from resultCallback.onSuccess, where userMatchInfo and its player base were
        // already dereferenced; only the owner sees the button.
        int playerId = userMatchInfo.getPlayerBase().getPlayerId();
        if (playerId == UserSession.getPlayerId()) {
            emptyView.getEmptyButton().setVisibility(View.VISIBLE);
        } else {
            emptyView.getEmptyButton().setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏空页面按钮
     */
    private void hideEmptyButton() {
        emptyView.getEmptyButton().setVisibility(View.GONE);
    }

    /**
     * 隐藏列表
     */
    private void hideList() {
        pullRefreshList.setVisibility(View.GONE);
        // With no header to fade over, the title bar returns to full opacity.
        getTitleBar().getTitleView().setBackgroundColor(titleColor);
    }

    public AbsListView getListView() {
        return pullRefreshList.getRefreshableView();
    }

    private void showList() {
        pullRefreshList.setVisibility(View.VISIBLE);
        // It starts transparent over the header; onScroll raises the alpha as the header scrolls
        // away.
        getTitleBar().getTitleView().setBackgroundColor(ColorUtil.withAlpha(titleColor, 0.0f));
    }


    /**
     * 处理返回的列表数据
     */
    private void processResults() {
        // The first loop clears isFirst on entries that are in the current month and sets it on
        // the first entry from another month, then stops. For entries A and B in the current month
        // and C from an earlier one, A and B get false and C gets true, and later entries are
        // untouched.
        if (!ListUtils.isEmpty(resultList)) {
            for (int i = 0; i < resultList.size(); i++) {
                MyCompetitionResultEntity entity = resultList.get(i);
                entity.isFirst = false;
                if (!entity.getYearMonth().equals(currentYearMonth)) {
                    entity.isFirst = true;
                    break;
                }
            }
            // Result code 5 or 1 adds one star and code 2 removes one; other codes leave starNum
            // as it is. For example, starNum 3 with result 1 becomes 4.
            for (int i = 0; i < resultList.size(); i++) {
                MyCompetitionResultEntity entity = resultList.get(i);
                if (entity.getResult() == 5 || entity.getResult() == 1) {
                    entity.setStarNum(entity.getStarNum() + 1);
                } else if (entity.getResult() == 2) {
                    entity.setStarNum(entity.getStarNum() - 1);
                }
            }
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.updateSkin();
        }
    }

    private void releaseImageLoader() {
        // The loader is created in onCreate and cleared and released here when the view is
        // destroyed.
        imageLoader.clearMemoryCache();
        imageLoader.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

    /**
     * Intentionally empty, because pull-down mode is disabled.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When offline, no request is sent: a toast is shown and the footer spinner is hidden.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showShort(activity, "似乎没有网络哦");
            pullRefreshList.hiddenFootLoading();
        } else {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // The rule link opens the web page. Any other registered click, which here is the error
        // view, hides the touch area, shows loading and reloads.
        if (v == ruleText) {
            openH5Page("http://rules.example/static/mobile/GameRule/views/class.html");
        } else {
            matchView.setVisibility(View.GONE);
            emptyView.showLoading();
            loadData();
        }
    }

    private void openH5Page(String h5Url) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", h5Url);
        bundle.putBoolean("felxo_fragment_has_playing_bar", false);
        try {
            // The web fragment is looked up by class name. If the class is absent or starting it
            // throws, a module-unavailable hint is shown instead.
            Class<Fragment> clazz = (Class<Fragment>) Class.forName("com.zaltatro.android.app.flexowebview.KGFelxoWebFragment");
            startFragment(clazz, bundle);
        } catch (Exception ex) {
            ModuleUnavailableHint.from(getActivity()).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private int headHeightPx;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the header row is first visible, its top, which is zero or negative when scrolled,
        // drives the alpha. Past the header, -headHeightPx forces full opacity.
        if (firstVisibleItem == 0) {
            updateTitleAlpha(headView.getTop());
        } else {
            updateTitleAlpha(-headHeightPx);
        }
    }

    /**
     * Opens the given player's zone page as a new instance.
     */
    private void openZoneHome(int userId){
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", userId);
        bundle.putBoolean("flag_new_instance", true);
        startFragment(ZoneFragment.class, bundle);
    }

    /**
     * 根据top更新标题栏的透明度
     */
    public void updateTitleAlpha(int top) {
        // Alpha is |top| / headHeightPx, capped at 1. With headHeightPx 190, a top of -95 gives
        // 0.5, and a top of -300 gives 1.58, which is clamped to 1.0.
        float alpha = Math.abs(top * 1.0f / headHeightPx);
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        getTitleBar().getTitleView().setBackgroundColor(ColorUtil.withAlpha(titleColor, alpha));
    }

    /**
     * Consumes touches on matchView only while the empty state is shown; otherwise it returns
     * false so they pass on.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private boolean pressed = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = true;
            if (resultsVisible) {
                // DOWN arms pressed only inside the avatar box, and a MOVE outside it disarms
                // pressed for the rest of the gesture. UP opens the zone page only if pressed is
                // still set, and the next DOWN resets it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressed = false;
                    pressed = isInsideTarget(event);
                } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    if(pressed){
                        pressed = isInsideTarget(event);
                    }
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                    if (pressed) {
                        openZoneHome(userMatchInfo.getPlayerBase().getPlayerId());
                    }
                }
            } else {
                flag = false;
            }
            return flag;
        }

        // 判断触摸点是否落在头像区域内
        private boolean isInsideTarget(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // The box runs from 17.5 to 77.5dp vertically and from 18 to 78dp horizontally, a 60dp
            // square. At density 2, y must lie between 35 and 155px and x between 36 and 156px.
            return NetworkUtils.dip2px(activity, 17.5f) < y && y < NetworkUtils.dip2px(activity, 77.5f) && NetworkUtils.dip2px(activity, 18f) < x && x < NetworkUtils.dip2px(activity, 78f);
        }
    };


}
