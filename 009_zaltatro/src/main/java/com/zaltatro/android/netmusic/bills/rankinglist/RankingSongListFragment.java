/*
 * Shows the songs of a single ranking as a paged list beneath a header holding the title and
 * refresh time. onViewCreated reads the ranking parameters from the arguments, then
 * onActivityCreated configures the title bar and starts loading through the base class. Each page
 * comes from a fresh RankingSongLoader at 20 songs per page, and the page's timestamp is kept so
 * showListView can print it in the header. Tapping the header opens RankingDescriptionDialog, and
 * the dialogShowing flag stops a second one from opening until the first is dismissed.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbsRanklistNetSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.remote.RankingSongLoader;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;

/**
 * 排行榜详情页，显示榜单中的歌曲
 */
public class RankingSongListFragment extends AbsRanklistNetSongListFragment implements View.OnClickListener {
    /**
     * 标题
     */
    private String rankName;

    /**
     * 描述信息
     */
    private String rankDescription;
    /**
     * 排行榜所属类型ID,用于请求歌曲列表
     */
    private int rankType;

    /**
     * 排行榜ID,用于请求歌曲列表
     */
    private int rankId;

    /**
     * 依赖项ID
     */
    private int dependId;

    /**
     * 依赖项类型
     */
    private int dependType;

    /**
     * 来源识别(KEY/排行榜名字)
     */
    private String sourceIdentifier;

    /**
     * 列表页封面图片的URL
     */
    private String listImageUrl;

    /**
     * 刷新时间的时间戳
     */
    private long timestamp;

    /**
     * 默认每页大小以及请求歌曲的条数 20
     */
    private final int pageSize2 = 20;

    private TextView subtitleView;

    private TextView timeTextView;

    /**
     * Hidden as soon as the header is built; its click path checks the network and the login
     * state.
     */
    private ImageButton loginButton;

    private View descriptionContainer;

    private TextView headerTitleView;

    /**
     * Set when the description dialog opens and cleared in its dismiss listener, so repeated taps
     * open at most one dialog.
     */
    private boolean dialogShowing = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here because onViewCreated runs before onActivityCreated, so rankName
        // and the request parameters are set before the title bar is built and loading starts.
        registerChangeReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        removeFooterView();
        // Starts loading only after the title bar has been set up from rankName.
        loadNextPage();
    }

    /**
     * 设置标题栏
     */
    private void removeFooterView() {
        // The inherited title is set from rankName, so the header dialog later receives the same
        // title.
        RankingSongListFragment.this.title = rankName;
        getTitleDelegate().setTitle(RankingSongListFragment.this.title);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {

            @Override
            public void onBackClick(View v) {
                // The back button closes this fragment instead of navigating within the title bar.
                RankingSongListFragment.this.finish(true);
            }

        });
    }

    /**
     * 读取排行榜参数
     */
    private void registerChangeReceiver() {
        final Bundle arguments = getArguments();
        rankName = arguments.getString("rank_name");// 标题
        rankId = arguments.getInt("rank_id");// 排行榜ID
        rankType = arguments.getInt("rank_type");// 排行榜所属类型ID(要往请求接口传递),用于请求歌曲列表
        dependId = arguments.getInt("depend_id");// 依赖项ID
        dependType = arguments.getInt("depend_type");// 依赖项类型
        // Joins the key and the name with a slash: key "rank" and name "Top" give "rank/Top"; a
        // missing key gives "null/Top" by string concatenation.
        sourceIdentifier = arguments.getString("key_identifier") + "/" + rankName;// 来源识别
        listImageUrl = arguments.getString("list_image_url");// 列表页封面图片
        rankDescription = arguments.getString("rank_description_intro");// 描述信息
        // Stored in the inherited coverName, which the description dialog later receives as its
        // image URL.
        coverName = arguments.getString("detail_image_url");// 详情页封面图片

        title = rankName;
    }

    @Override
    protected View createSlideHeaderView() {
        // 滑动ListView上面的view
        View slideHeaderView = (View) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.kg_ranking_song_list_header_detail_view, null);
        timeTextView = (TextView) slideHeaderView.findViewById(R.id.kg_ranking_list_header_time);
        subtitleView = (TextView) slideHeaderView.findViewById(R.id.kg_ranking_list_header_subtitile);
        loginButton = (ImageButton) slideHeaderView.findViewById(R.id.kg_ranking_list_genduo);
        loginButton.setOnClickListener(this);
        descriptionContainer = slideHeaderView.findViewById(R.id.kg_ranking_list_description_text_container);
        descriptionContainer.setOnClickListener(this);
        // The button, the description container and the divider are all hidden, so the listener on
        // the whole header is the one that fires on a tap.
        loginButton.setVisibility(View.GONE);
        headerTitleView = (TextView) slideHeaderView.findViewById(R.id.kg_ranking_list_header_title);

        View diverLine = slideHeaderView.findViewById(R.id.kg_ranking_list_divider_horizontal);
        slideHeaderView.setOnClickListener(descriptionClickListener);
        descriptionContainer.setVisibility(View.GONE);
        diverLine.setVisibility(View.GONE);
        return slideHeaderView;
    }

    @Override
    protected View createLoadingFooter() {
        View v = (View) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.kg_common_list_footer_loading, null);
        return v;
    }

    @Override
    protected SongListCache requestSongPage(int pageNumber) throws Exception {
        // A new loader is built for every page, always asking for pageSize2 (20) songs.
        RankingSongLoader loader = new RankingSongLoader(getContext(), rankId, rankType, sourceIdentifier);
        SongListCache songlistCache = loader.fetchSongs(pageNumber, pageSize2);
        // The timestamp is remembered so showListView can display it; a null cache from the loader
        // throws here, and the throws clause passes that to the caller.
        timestamp = songlistCache.getTimestamp();
        return songlistCache;
    }

    @Override
    protected void showLoading() {
        super.showLoading();
    }

    @Override
    protected void showListView() {
        // The header time is set from the most recently fetched page before the list is shown.
        showTimestamp(timestamp);
        super.showListView();
    }

    @Override
    protected void showEmptyState() {
        LogUtil.d("BLUE", "rankingSongListFragment show no data");
        super.showEmptyState();
    }

    private void showTimestamp(Long timeStamp) {
        // The label resource is followed directly by the formatted refresh date.
        timeTextView.setText(
                getContext().getString(R.string.kg_ranking_list_header_time) + StringUtils.formatDate(timeStamp));
    }

    private View.OnClickListener descriptionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The click statistic is posted on every tap, even when no dialog opens.
            PlaybackQueueHelper.postEvent(new ListClickEvent(getIdentifier(), getSourcePath(), EasyTraceEvent.CLICK_RANKING_HEADER));
            // The dialog opens only when none is showing and the description is non-empty.
            if (!dialogShowing && !TextUtils.isEmpty(rankDescription)) {
                dialogShowing = true;
                Bundle bundle = new Bundle();
                // A non-empty headerImagePath makes the dialog decode that file; otherwise it
                // loads coverName from the network.
                bundle.putString("path", headerImagePath);
                bundle.putString("mTitle", RankingSongListFragment.this.title);
                bundle.putString("imageurl", coverName);
                bundle.putString("description", rankDescription);
                RankingDescriptionDialog descDialog = new RankingDescriptionDialog(RankingSongListFragment.this, bundle);
                descDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });
                descDialog.show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kg_ranking_list_genduo:
                // Without a network the tap only shows a toast; with a network and no logged-in
                // account it opens login, and otherwise it does nothing.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showToast(R.string.mobile_try_text);
                    return;
                }
                if (!AccountManager.isLoggedIn()) {
                    // 登录
                    NetworkUtils.startLogin(getContext());
                }
                break;
        }
    }

    @Override
    protected boolean playSongsIfPossible(KGSong[] songs) {
        // Both play hooks return false without starting playback.
        return false;
    }

    @Override
    protected boolean playSongsAtPosition(KGSong[] songs, int position) {
        return false;
    }

}
