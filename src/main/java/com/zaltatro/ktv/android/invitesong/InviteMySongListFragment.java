/*
 * Lists the songs the current user can sing, requested from CanSingSongListProtocol in pages of 20
 * and rebuilt from page 1 on every resume. Pull-down is disabled, and pull-up loads the next page
 * while no request is pending. The title-bar button opens InviteSearchSongFragment, and tapping a
 * row asks for confirmation before DeleteSongProtocol removes the song. An EmptyLayout wrapped
 * around the list switches between loading, empty and error views, and tapping the error view
 * retries the current page when the network is connected.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invitesong.adapter.InviteSearchSongAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongListProtocol;
import com.zaltatro.ktv.android.protocol.invite.DeleteSongProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

/**
 * 
 * @ClassName: InviteMySongListFragment
 * @Description: 邀请点歌 我可以唱的歌列表页面
 * 
 */

public class InviteMySongListFragment extends KtvBaseTitleFragment {
	
	private KtvPullToRefreshListView listView;
	private EmptyLayout emptyLayout;
	private View addButton;
	
	private InviteSearchSongAdapter songAdapter;
	
	// 用户
	private int userId;
	// 分页请求
	private int pageIndex = 1;
	/**
	 * Cleared by loadSongs while a request is pending and set again on any reply, so it only
	 * guards against overlapping requests.
	 */
	private boolean hasMore = true;

	public InviteMySongListFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_invite_my_song_list_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userId = UserSession.getPlayerId();
		initViews(view);
		bindListeners();
		emptyLayout.showLoading();
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Each resume clears the selection and reloads from page 1, which replaces the adapter's
		// rows instead of appending to them.
		songAdapter.resetSelection();
		pageIndex = 1;
		loadSongs();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		songAdapter.notifyDataSetChanged();
	}
	
	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle(getString(R.string.ktv_invite_song_i_can_sing));
		getTitleBar().enableBack();
		getTitleBar().setRightText(getActivity().getString(R.string.ktv_add_song));
		getTitleBar().setRightTextVisible(true);
		addButton = getTitleBar().getRightTextView();
		
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		// Pull-down is off, so onPullDownToRefresh never runs; new pages arrive only through
		// load-more.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		// The EmptyLayout wraps listView so the loading, empty and error views can take its place.
		emptyLayout = new EmptyLayout(activity, listView);
		songAdapter = new InviteSearchSongAdapter(activity);
		listView.setAdapter(songAdapter);
		ListViewUtil.setup(listView.getRefreshableView());
	}
	
	private void bindListeners() {
		addButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(activity, "ktv_click_invitesing_setsong_add");
				Bundle bundle = new Bundle();
				bundle.putInt("search_song_type", 2);
				startFragment(InviteSearchSongFragment.class, bundle);
			}
		});

		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Skipped while a page request is outstanding, because loadSongs clears hasMore
				// until the reply arrives.
				if (hasMore) {
					// The page index is advanced before the request and rolled back when it fails.
					pageIndex++;
					loadSongs();
				}
			}
		});
		songAdapter.setOnItemClickListener(new InviteSearchSongAdapter.OnSongSelectListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSongSelected(CanSingSong canSingSong) {
				confirmDelete(canSingSong);
			}
		});
		this.emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// The retry reloads the current pageIndex and happens only with a connection;
				// after a first-page failure that page is 1.
				if (NetworkUtils.isNetworkConnected(activity)) {
					emptyLayout.showLoading();
					loadSongs();
				}
			}
		});
	}
	
	/**
	 * 删除点歌单确认对话框
	 */
	private void confirmDelete(final CanSingSong canSingSong) {
		// A null song opens no dialog.
		if (canSingSong != null) {
			DialogUtils.showOkCancelDialog(getActivity(),
					"确定删除\"" + canSingSong.getSongName() + "\"？", getString(R.string.ktv_delete),
					new DialogInterface.OnClickListener() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DeleteSongProtocol protocol = new DeleteSongProtocol(activity);
							// The callback captures the tapped song; after a successful delete, an
							// adapter count of zero switches to the empty state.
							protocol.delete(userId, canSingSong.getSongId(), new DeleteSongProtocol.DeleteSongCallback() {
								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								@Override
								public void onSuccess(Boolean result) {
									ToastUtils.show(activity, "删除成功");
									songAdapter.addSong(canSingSong);
									if (songAdapter.getCount() == 0) {
										showEmptyState();
									}
								}

								@Override
								public void onFail(int errorCode, String msg, ErrorType type) {
									// The server's message is toasted and the list is left as it
									// was.
									ToastUtils.show(activity, msg);
								}
								
							});
						}
					}, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * The error text depends on connectivity at the moment of failure: a service error when
	 * connected, a no-network message otherwise.
	 */
	private void showErrorState() {
		if (NetworkUtils.isNetworkConnected(activity)) {
			this.emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_service_error));
		} else {
			this.emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
		}
		this.emptyLayout.showError();
	}
	
	private void showEmptyState() {
		this.emptyLayout.setEmptyMessage("这里空空的");
		this.emptyLayout.showEmpty();
	}
	
	private void loadSongs() {
		hasMore = false;
		CanSingSongListProtocol protocol = new CanSingSongListProtocol(activity);
		// The page size 20 here must match the row count checked in onSuccess, or load-more would
		// close too early or stay open.
		protocol.queryCanSingSongList(userId, pageIndex, 20, new CanSingSongListProtocol.CanSingSongListCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SCanSingSong songs) {
				hasMore = true;
				if (ListUtils.isEmpty(songs.getList())) {
					// Only an empty first page shows the empty state; an empty later page just
					// ends load-more and keeps the rows already loaded in view.
					listView.loadFinish(true);
					if (pageIndex == 1)
						showEmptyState();
				} else {
					// A full page of 20 keeps load-more open and a shorter one closes it. Example:
					// 13 rows close it; if the last page holds exactly 20, the next pull-up
					// returns an empty page, which closes it through the branch above.
					listView.loadFinish(songs.getList().size() != 20);
					// Page 1 replaces the adapter's items and later pages are appended.
					if (pageIndex == 1)
						songAdapter.setItems(songs.getList());
					else
						songAdapter.addItems(songs.getList());
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				hasMore = true;
				// A failed later page is asked again on the next pull-up and keeps the rows
				// already loaded in view; only a failed first page shows the error view.
				if (pageIndex > 1)
					pageIndex--;
				else
					showErrorState();
				LogUtil.logError("InviteMySongListFragment", msg);
			}
		});
	}
}
