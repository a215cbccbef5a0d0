/*
 * Shows a player's invite achievements as a list that is loaded from the server one page at a
 * time. onViewCreated sets up the image loader, then the views, then the listeners, because the
 * adapter and listeners need the loader and list to exist already. The first page is fetched in
 * onFragmentFirstStart. loadData is the only fetch path: the loading flag drops overlapping
 * requests, and lastId is a cursor shared by the refresh listener and the success callback.
 * Tapping an item with a nonzero opus id opens PlayOpusFragment.
 */
package com.zaltatro.ktv.android.invitesong;

import android.widget.ListView;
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
import com.zaltatro.ktv.android.invitesong.adapter.InviteAchievementAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteAchievementProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

public class InviteAchievementFragment extends KtvBaseTitleFragment {
	
	private ImageLoader imageLoader;
    private InviteAchievementAdapter adapter;
    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;
    
    /**
     * Set while a request is in flight, so a second pull or a retry is ignored until a callback
     * clears it.
     */
    private boolean loading = false;
    private int playerId = 0;
    /**
     * Page size sent to the server; a page shorter than this marks the end of the list.
     */
    public int pageSize = 20;
    /**
     * Id of the last item received, used as the cursor for the next page; 0 means the next result
     * replaces the list instead of being appended.
     */
    private long lastId = 0L;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is created in onViewCreated, so it exists by the time the view is destroyed.
        releaseLoader();
    }
    
    @Override
    public boolean hasMenu() {
        return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_achievement_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoader();
        initViews(view);
        bindListeners();
    }
    
    private void initLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_send_invite");
    }
    
    private void releaseLoader() {
        imageLoader.pause();
        imageLoader.release();
    }
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadData(0L);
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if(this.adapter != null){
            // Redraws the rows from the current items on return to this fragment; no new request
            // is made.
            this.adapter.notifyDataSetChanged();
        }
    }
    
    private void initViews(View view) {
        initTitleBar();
		getTitleBar().setTitle(getActivity().getString(R.string.ktv_invite_achievement_title));
		getTitleBar().applyDefaultStyle();
		
		Bundle bundle = getArguments();
		if (bundle != null) {
		    // Without the key the id stays 0, and that value is sent in the query.
		    playerId = getArguments().getInt("playerId", 0);
		}
		
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_invite_achievement_list);
		listView.setLoadMoreEnable(true);
		// Pull-down is the only pull gesture; load-more is enabled separately so that
		// onPullUpToRefresh can fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new InviteAchievementAdapter(activity, imageLoader);
		listView.setAdapter(adapter);
		ListViewUtil.init(listView.getRefreshableView());
		
		emptyLayout = new EmptyLayout(activity, (AdapterView<?>)listView.getRefreshableView());
		// The loading state stays until the first callback switches it to empty or error.
		emptyLayout.showLoading();
		emptyLayout.setEmptyMessage("还没有约歌成就哦");
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Retrying after an error asks for the first page again.
            	loadData(0L);
            }
        });
	}
    
    private void bindListeners() {
    	listView.setOnRefreshListener(refreshListener);
    	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses during a fling and resumes when scrolling slows or stops,
                // so images are not fetched for rows that only fly past.
                if (SCROLL_STATE_FLING == scrollState) {
                    imageLoader.pause();
                } else {
                    imageLoader.resume();
                }
            }
        };
        
        listView.setOnScrollListener(onScrollListener);
        adapter.setOnOpusClickListener(opusClickListener);
    }
    
    public AbsListView getListView() {
        return listView != null ? ((AbsListView)listView.getRefreshableView()) : null;
    }
    
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!loading) {
                // Resetting the cursor makes the next success replace the list. It is skipped
                // while a request runs, because loadData drops this call anyway.
                lastId = 0;
            }
            loadData(0L);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Passes the last received id so the server returns the items after it.
            loadData(lastId);
        }
    };
    
    /**
     * The id argument is sent to the server, but the success branch chooses between replace and
     * append from lastId, so a caller that wants a fresh list must reset lastId first.
     */
    public void loadData(final long id){
    	if (loading) {
    	    return;
    	}
    	loading = true;
		InviteAchievementProtocol protocol = new InviteAchievementProtocol(getActivity());
		protocol.queryInviteAchievement(playerId, id, pageSize, new InviteAchievementProtocol.InviteAchievementCallback() {

			public void onSuccess(SInviteAchievement data) {
				 loading = false;
		         listView.onRefreshComplete();
		         List<InviteAchievementInfo> infos = data.getList();
		         // An empty page ends loading and shows the empty layout.
		         if(ListUtils.isEmpty(infos)){
		        	 listView.loadFinish(true);
		        	 emptyLayout.showEmpty();
		         }else{
		        	 // With pageSize 20: a page of 20 items keeps more loading possible, and a
		        	 // page of 7 finishes it.
		        	 listView.loadFinish(infos.size() >= pageSize ? false : true);
		             if (lastId == 0) {
		                 adapter.setItems(infos);
		             } else {
		                 adapter.addItems(infos);
		             }
		             // The last item's id becomes the cursor for the next pull-up.
		             lastId = infos.get(infos.size() - 1).getId();
		         }
			}

			public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				loading = false;
	            listView.onRefreshComplete();
	            // A failure shows the error view, whose click handler retries from the first page.
	            emptyLayout.showError();
	            LogUtil.logTag("InviteAchievementFragment",errorMessage);
			}
    	});
    }
    
    private InviteAchievementAdapter.OnOpusClickListener opusClickListener = new InviteAchievementAdapter.OnOpusClickListener() {
		@Override
		public void onOpusClick(long opusId) {
			// An opus id of 0 is ignored, so rows without an opus do nothing when tapped.
			if(opusId != 0L){
				openOpusDetail(opusId);
			}
		}
	};
	
	private void openOpusDetail(long opusId){
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		startFragment(PlayOpusFragment.class, bundle);
	}
}
