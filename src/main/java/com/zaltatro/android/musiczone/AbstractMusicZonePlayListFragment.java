/*
 * Shows a user's playlists in an expandable list with up to two groups, created and collected, and
 * adds each group only when it is non-empty. refreshPlaylists posts message 1 to the handler from
 * getRequestHandler. loadNetData fills playlistGroups from CloudSyncWorker for the numeric userId,
 * and onLoadSuccess binds the adapter and expands the groups. Subclasses supply the list view,
 * header and footer, and say whether the zone belongs to the viewer. Row menu actions record the
 * chosen row in selectedGroup, selectedChild and selectedPlaylist, which the delete dialog and
 * insertPlayHandler read later.
 */
package com.zaltatro.android.musiczone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.adapter.AdapterMenu;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimEndCallback;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.musiczone.adapter.MusicZonePlaylistAdapter;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncWorker;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐空间的歌单列表，分为自建和收藏两组
 */
public abstract class AbstractMusicZonePlayListFragment extends AbstractNetRequestFragment {
	
	protected String userId;
	private AbstractNetRequestFragment.RequestHandler loadHandler;
	/**
	 * Holds only non-empty groups, so group 0 is the collected list when the user has no created
	 * lists; adapter positions follow this list, not a fixed created/collected order.
	 */
	private ArrayList<ArrayList<Playlist>> playlistGroups = new ArrayList<ArrayList<Playlist>>();
	private MusicZonePlaylistAdapter playlistAdapter;
	/**
	 * -1 means nothing has been picked yet; these indices are set only after the menu listener
	 * finds a non-null playlist.
	 */
	private int selectedChild = -1;
	private int selectedGroup = -1;
	private Playlist selectedPlaylist;
	private ConfirmDialog deleteDialog;
	/**
	 * Handler built without a Looper, so it runs on the thread that constructs the fragment. It
	 * reads selectedPlaylist when the message runs, so a new menu pick made before then changes
	 * which playlist is queued.
	 */
	private Handler insertPlayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The source tag is PLAYLIST_SOURCE, a slash, then the playlist name.
				List<PlaylistMusic> musics = PlaylistMusicDao.getPlaylistMusics(selectedPlaylist.getId(), SourceConstants.PLAYLIST_SOURCE + "/" + selectedPlaylist.getName());
				if (musics != null && musics.size() > 0) {
					// Copies each entry's KGMusic in list order; a null or empty result queues
					// nothing.
					KGMusic[] kmusics = new KGMusic[musics.size()];
					for (int i = 0; i < musics.size(); i++) {
						kmusics[i] = musics.get(i).getKGMusic();
					}
					PlaybackServiceUtil.insertPlay(getContext(), kmusics, true, getPagePath());
				}
				break;
			default:
				break;
			}
		}
	};
	private View headerView;
	private View footerView;
	AdapterMenu.OnMenuSelectedListener menuListener = new AdapterMenu.OnMenuSelectedListener() {
		@Override
		public void onMenuSelected(MenuItem item, int groupPosition, int childPosition,
				View convertView) {
			// The playlist is resolved first; on a null lookup the method returns before the
			// selection fields change, so they keep the earlier pick.
			selectedPlaylist = playlistAdapter.getPlaylist(groupPosition, childPosition);
			if (selectedPlaylist == null) {
				return;
			}
			selectedGroup = groupPosition;
			selectedChild = childPosition;
			int id = item.getItemId();
			if (id == R.id.contextmenu_add_to_now_listening) {
				// A song count of zero or less shows a toast and stops before the database is
				// read.
				if (selectedPlaylist.getSongCount() <= 0) {
					showToast(getString(R.string.list_no_songs));
					return;
				}
				List<PlaylistMusic> musics = PlaylistMusicDao.getPlaylistMusics(
						selectedPlaylist.getId(), SourceConstants.PLAYLIST_SOURCE + "/" + selectedPlaylist.getName());
				if (musics != null && musics.size() > 0) {
					KGMusic[] kmusics = new KGMusic[musics.size()];
					for (int i = 0; i < musics.size(); i++) {
						kmusics[i] = musics.get(i).getKGMusic();
					}
					// This action inserts right away; the other play action waits for the row
					// animation and goes through insertPlayHandler.
					PlaybackServiceUtil.insertPlay(getContext(), kmusics, true, getPagePath());
				}

			} else if (id == R.id.contextmenu_add_to_now_play_listening) {
				if (selectedPlaylist.getSongCount() <= 0) {
					showToast(getString(R.string.list_no_songs));
					return;
				}
				// The animation starts from the tapped row view; when it ends, message 1 is posted
				// instead of inserting directly.
				SongAnimHelper.startAnimation(getContext(), convertView, new AnimEndCallback() {

					@Override
					public void onAnimEnd() {
						insertPlayHandler.sendEmptyMessage(1);
					}

				});
				
			}
			else if (id == R.id.contextmenu_edit_playlist) {
				// Edit and delete are refused while CloudSyncWorker.isWorking is set.
				if (CloudSyncWorker.isWorking) {
					showToast(R.string.cloud_sync_is_being_operated);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("playlistId", selectedPlaylist.getId());
			}else if (id == R.id.contextmenu_delete_playlist) {
                if(CloudSyncWorker.isWorking){
                    showToast(R.string.cloud_sync_is_being_operated);
                    return;
                }
				// For a non-zero user id the dialog opens only when EnvManager reports online and
				// the network is available; otherwise an offline tip or a toast is shown. User id
				// 0 goes straight to the dialog with no network checks.
				if(UserEnvironment.getUserId() != 0){
					if(!EnvManager.isOnline()){
						NetworkUtils.showOfflineTip(getContext());
					}else{
						if(NetworkUtils.isNetworkAvailable(getContext())){
							showDeleteDialog();
						}else{
							showToast(R.string.net_work_unavailable);
						}
					}
				}else{
					showDeleteDialog();
				}
				
			}
		}
	};
	protected abstract boolean isOwnZone();
	protected abstract View createHeaderView(LayoutInflater layoutInflater);
	protected abstract View createFooterView(LayoutInflater layoutInflater);
	protected abstract ExpandableListView getListView();

	public int getThisPage() {
		return 14;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is added here, before the adapter is set in onLoadSuccess.
		getListView().addHeaderView(getHeaderView());
		// The adapter is given menuListener so that its row menus call back into this fragment.
		playlistAdapter = new MusicZonePlaylistAdapter(AbstractMusicZonePlayListFragment.this, menuListener);

		getListView().setGroupIndicator(null);
		// Source 2 in someone else's zone opens AlbumDetailFragment; every other playlist opens
		// MyCloudMusicListFragment. Any exception is printed and swallowed, and the handler
		// returns false in all cases.
		getListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView listview, View v, int groupPosition, int childPosition,
					long id) {
				Playlist playlist = playlistAdapter.getPlaylist(groupPosition, childPosition);
				try {
					if (playlist != null) {
						// Parsed before tracing, so a non-numeric userId throws here and skips
						// both the trace and the navigation.
						int tauid = Integer.parseInt(userId);
						TraceTask.tracePlaylistClick(playlist.getCreateType(),isOwnZone(), getSourcePath());
						// 来源为2且不是本人空间时打开专辑详情
						if (playlist.getListSource() == 2 && !isOwnZone()) {
							Bundle arg = new Bundle();
							arg.putInt("albumid", playlist.getListId());
							arg.putString("singer", playlist.getListUserName());
							arg.putString("description", playlist.getDescription());
							arg.putString("imageurl", NetworkUtils.getImageUrl(getContext(), playlist.getImageUrl(-1), 1, true));
							arg.putString("mTitle", playlist.getName());
							arg.putString("mTitleClass", playlist.getName());
							arg.putInt("singerid", playlist.getListUserId());
							arg.putInt("fromList", 1);
							// createType 0 gives the created label; any other value gives the
							// collected label.
							String ssaa = playlist.getCreateType() == 0 ? "自建的歌单" : "收藏的歌单";
							// The label goes into this fragment's own arguments; arg does not
							// carry it.
							getArguments().putString("key_custom_identifier", ssaa);
							startFragment(AlbumDetailFragment.class, arg);
							return false;
						}

						Bundle bundle = new Bundle();
						bundle.putInt("activity_index_key", 19);
						bundle.putString("title_key", playlist.getName());
						bundle.putInt("playlist_id", playlist.getId());
						bundle.putInt("status", playlist.getStatus());
						bundle.putString("playlist_name", playlist.getName());
						// 1 for the viewer's own zone, 2 for anyone else's.
						bundle.putInt("source_type", isOwnZone() ? 1 : 2);
						bundle.putString("list_user_name", playlist.getListUserName());
						bundle.putInt("list_type", 2);
						bundle.putInt("list_source", playlist.getListSource());
						bundle.putInt("list_user_id", playlist.getListUserId());
						bundle.putInt("list_id", playlist.getListId());
						bundle.putInt("cloudListId", playlist.getCloudListId());
						bundle.putInt("cloudUserId", tauid);// 酷狗的Id
						bundle.putInt("specialid", playlist.getListId());
						bundle.putString("uid", userId);// 当前页面的归属Id
						bundle.putInt("type", playlist.getType());
						// Example: a collected list (createType 1) in the own zone sends
						// getListVersion; a created list, or any list in another user's zone,
						// sends getVersion.
						if (isOwnZone() && playlist.getCreateType() == 1) {
							bundle.putInt("versionCode", playlist.getListVersion());
						} else {
							bundle.putInt("versionCode", playlist.getVersion());
						}
						String ssaa = playlist.getCreateType() == 0 ? "自建的歌单" : "收藏的歌单";
						bundle.putString("key_custom_identifier", ssaa);
						bundle.putBoolean("from_discovery", false);
						AbstractMusicZonePlayListFragment.this.startFragment(MyCloudMusicListFragment.class, bundle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		// Scroll events go to the adapter's image loader.
		getListView().setOnScrollListener(new ImageScrollListener(playlistAdapter.getImageLoader()));//滑动监听
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("com.zaltatro.android.add_net_fav_success");
		// Registered here and unregistered in onDestroyView; the first load is requested right
		// after.
		registerReceiver(favSuccessReceiver, filter);
		refreshPlaylists();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}
	private BroadcastReceiver favSuccessReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.zaltatro.android.add_net_fav_success".equals(action)){
				refreshPlaylists();
			}
		}
	};
	public void refreshPlaylists() {
		loadHandler = getRequestHandler();
		// Dropping any pending message 1 first means repeated refreshes leave at most one load
		// queued.
		loadHandler.removeMessages(1);
		loadHandler.sendEmptyMessage(1);
	}

	private void showDeleteDialog() {
		// Re-reads the playlist from the stored indices and captures it for the callback. Positive
		// deletes it by id through CloudMusicUtil; negative does nothing.
		final Playlist playlist = playlistAdapter.getPlaylist(selectedGroup, selectedChild);
		deleteDialog = new ConfirmDialog(getContext(),
				new DialogCallback() {
		
					@Override
					public void onNegativeClick(Bundle data) {
            
					}
		
					@Override
					public void onPositiveClick(Bundle data) {
						if (playlist != null) {
							CloudMusicUtil.getInstance().deletePlayList(
									getContext(), playlist.getId());
						}
					}
				});

		deleteDialog.setTitleText(getContext().getString(
				R.string.delete_list_name));
		deleteDialog.setMessage(getContext().getString(
				R.string.delete_the_fav_list, playlist.getName()));

		deleteDialog.setPositiveButtonText("删除");
		deleteDialog.show();
	}


	/**
	 * Created once per view; onDestroyView clears it so the next view inflates a fresh one.
	 */
	protected View getHeaderView() {
		if (headerView == null) {
			headerView = createHeaderView(getLayoutInflater());
		}
		return headerView;
	}
	
	protected View getFooterView() {
		if (footerView == null) {
			footerView = createFooterView(getLayoutInflater());
		}
		return footerView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		headerView = null;
		footerView = null;
		// Any exception from unregistering is swallowed.
		try {
			unregisterReceiver(favSuccessReceiver);
		} catch (Exception e) {
		}
		if (playlistAdapter != null) {
			playlistAdapter.cancelImageLoads();
		}
	}

	/**
	 * Empty hooks for subclasses; onLoadSuccess calls exactly one of the two after each successful
	 * load.
	 */
	protected void onEmptyData() {

	}
	
	protected void onDataLoaded() {
		
	}
	
	@Override
	protected boolean loadNetData() {
		try {
			// Cleared first so a reload replaces the groups instead of appending. Parsing, the
			// fetch and both get calls run before any add, so a failure at any of them returns
			// false with the groups empty.
			playlistGroups.clear();
			int tauid = Integer.parseInt(userId);
			ArrayList<ArrayList<Playlist>> tmpplaylists = CloudSyncWorker.getUserPlaylists(tauid);
			// Index 0 is read as created lists and index 1 as collected lists; fewer than two
			// entries throws and yields false.
			ArrayList<Playlist> cPlaylists = tmpplaylists.get(0);
			ArrayList<Playlist> fPlaylists = tmpplaylists.get(1);
			if (cPlaylists != null && cPlaylists.size() > 0) {
				playlistGroups.add(cPlaylists);
			}
			if (fPlaylists != null && fPlaylists.size() > 0) {
				playlistGroups.add(fPlaylists);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onLoadSuccess() {
		getListView().setAdapter(playlistAdapter);
		
		// Both groups empty still counts as success and calls onEmptyData.
		if (playlistGroups.size() == 0) {
			onEmptyData();
		}
		else {
			onDataLoaded();
		}

		playlistAdapter.setGroups(playlistGroups);
		playlistAdapter.notifyDataSetChanged();
		// Expands indices 0 to size-1, which is at most two groups.
		for (int i = 0; i < playlistGroups.size(); i++) {
			getListView().expandGroup(i);
		}
		// The count check stops reloads from adding the pair again; after the first load the count
		// is 2 (footer plus spacer).
		if (getListView().getFooterViewsCount() == 0) {
			getListView().addFooterView(getFooterView());
			getListView().addFooterView(createSpacerView());
		}
	}

	private View createSpacerView() {
		
		// Inflated with a null parent, so it has no parent layout params.
		return this.getLayoutInflater().inflate(R.layout.listview_bottom_gap, null);
	}
}
