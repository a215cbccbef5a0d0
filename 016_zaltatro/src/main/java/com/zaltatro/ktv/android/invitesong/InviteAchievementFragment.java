/*
 * Shows a paged list of invite achievements for the player id passed in the arguments, fetched
 * through InviteAchievementProtocol. loadPage is the one path for fetching: the first start, a
 * pull down and the error view all request from cursor 0, while a pull up passes the lastId field,
 * which each non-empty response moves to the id of the last item received. The isLoading flag lets
 * only one request run at a time. A single ImageLoader is shared by the adapter and the scroll
 * listener; it is created in onViewCreated and released in onDestroyView.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.InviteAchievementInfo;
import com.zaltatro.dto.sing.invite.SInviteAchievement;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.AchievementAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteAchievementProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

/**
 * 约歌成就
 */
public class InviteAchievementFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private AchievementAdapter adapter;
    
    private ImageLoader loader;
    private EmptyLayout emptyLayout;
    
    /**
     * Set by loadPage before a request and cleared in both callbacks; while it is true, further
     * loadPage calls return at once and send nothing.
     */
    private boolean isLoading = false;
    /**
     * Read from the "playerId" argument in initViews; stays 0 when there are no arguments.
     */
    private int playerId = 0;
    
    public int pageSize = 20;
    /**
     * Paging cursor: while it is 0 the next response goes to the front of the list through
     * addFirst, otherwise it is appended; after each non-empty page it holds the last item's id.
     */
    private long lastId = 0;

    @Override
    public boolean hasMenu() {
        return false;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is created in onViewCreated, so releaseLoader depends on initLoader having
        // run first.
        releaseLoader();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_achievement_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The loader must exist before initViews, because the adapter is constructed with it.
        initLoader();
        initViews(view);
        bindListeners();
    }
    
    private void initLoader() {
        loader = new ImageLoader(getActivity(), "ktv_send_invite");
    }
    
    private void releaseLoader() {
        loader.cancelAll();
        loader.release();
    }
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadPage(0);
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null) {
            // Only redraws the rows already held; nothing is requested from the server here.
            adapter.notifyDataSetChanged();
        }
    }
    
    private void initViews(View view) {
        enableTitleDelegate();
        getTitleBar().setTitle(getActivity().getString(R.string.ktv_invite_achievement_title));
        getTitleBar().applyDefaultActions();
        
        Bundle arguments = getArguments();
        if (arguments != null) {
            playerId = getArguments().getInt("playerId", 0);
        }
        
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_invite_achievement_list);
        // Pull-to-refresh works only from the top, and further pages come through load-more, which
        // onSuccess turns off once a page is short or empty.
        listView.setLoadMoreEnable(true);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new AchievementAdapter(context, loader);
        listView.setAdapter(adapter);
        
        ListViewUtil.setupListView(listView.getRefreshableView());
        emptyLayout = new EmptyLayout(context, (AdapterView<?>) listView.getRefreshableView());
        // The loading state stays until the first response replaces it with rows, the empty
        // message or the error view.
        emptyLayout.showLoading();
        emptyLayout.setEmptyMessage("还没有约歌成就哦");

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from cursor 0, the same request as the first load.
                loadPage(0);
            }
        });
    }
    
    private void bindListeners() {
        listView.setOnRefreshListener(refreshListener);
        
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // pause image loading while the list flings
                if (SCROLL_STATE_FLING == scrollState) {
                    // Pausing the loader during a fling stops image requests for rows that only
                    // scroll past; every other scroll state resumes it.
                    loader.pause();
                } else {
                    loader.resume();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        listView.setOnScrollListener(onScrollListener);
        
        adapter.setOpusClickListener(itemClickListener);
    }
    
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            // Reset before loading so the response is treated as a fresh first page; a pull while a
            // page is in flight is dropped and keeps the cursor.
            if (!isLoading) {
                // The reset happens before loadPage, so onSuccess sees a cursor of 0 and puts the
                // rows at the front.
                lastId = 0;
            }
            loadPage(0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            // Passes the cursor saved by the last successful page.
            loadPage(lastId);
        }
    };
    
    private AchievementAdapter.OpusClickListener itemClickListener = new AchievementAdapter.OpusClickListener() {
        @Override
        public void onOpusClick(long opusId) {
            // An id of 0 is treated as no opus and the tap is ignored.
            if (opusId != 0) {
                openPlayOpus(opusId);
            }
        }
    };
    
    public AbsListView getListView() {
        // Returns null until initViews has assigned the list.
        return listView != null ? listView.getRefreshableView() : null;
    }
    
    /**
     * The parameter shadows the field: the parameter is the cursor sent with this request, while
     * the callback reads and writes the field through InviteAchievementFragment.this.
     */
    public void loadPage(final long lastId) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        InviteAchievementProtocol protocol = new InviteAchievementProtocol(getActivity());
        protocol.queryInviteAchievement(playerId, lastId, pageSize, new InviteAchievementProtocol.InviteAchievementCallback() {

            @Override
            public void onSuccess(SInviteAchievement object) {
                isLoading = false;
                // Ends the pull animation whether the request came from a pull down or a pull up.
                listView.onRefreshComplete();
                List<InviteAchievementInfo> list = object.getList();
                if (ListUtils.isEmpty(list)) {
                    listView.setLoadMoreEnable(false);
                    emptyLayout.showEmpty();
                } else {
                    // Example: with pageSize 20, a full page of 20 items keeps load-more on, while
                    // 12 items turns it off.
                    listView.setLoadMoreEnable(list.size() >= pageSize);
                    // The field is 0 before the first page and after a pull down, so those rows go
                    // to the front; any other value means a following page, which is appended.
                    if (InviteAchievementFragment.this.lastId == 0) {
                        adapter.addFirst(list);
                    } else {
                        adapter.addItems(list);
                    }
                    InviteAchievementFragment.this.lastId = list.get(list.size() - 1).getId();
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                isLoading = false;
                listView.onRefreshComplete();
                emptyLayout.showError();
                LogUtil.logWithTag("InviteAchievementFragment", msg);
            }
        });
    }
    
    private void openPlayOpus(long opusId) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        startFragment(PlayOpusFragment.class, bundle);
    }
    
}
