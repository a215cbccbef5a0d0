/*
 * Shows a user's playlists in an expandable list and lets each one be opened, played, queued or
 * deleted. reloadPlaylists posts message 1 to the inherited request handler. In that flow
 * loadNetData fills playlistGroups with up to two non-empty groups, and onLoadSuccess binds them
 * to the adapter and expands every group. Subclasses supply the list view, the header and footer
 * views, and isOwnList, which changes both the click target and the bundle values. A broadcast
 * receiver registered in onActivityCreated and unregistered in onDestroyView reloads the list
 * whenever a net favorite is added.
 */
package com.zaltatro.android.musiczone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistSong;
import com.zaltatro.android.common.menu.MenuHelper;
import com.zaltatro.android.common.utils.AddToListUtil;
import com.zaltatro.common.utils.ListScrollListener;
import com.zaltatro.android.musiczone.adapter.PlaylistAdapter;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.mymusic.cloudtool.CloudPlaylistManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMusicZonePlayListFragment extends AbstractNetRequestFragment {
    private View headerView;
    private View footerView;
    private AbstractNetRequestFragment.RequestHandler requestHandler;
    private PlaylistAdapter playlistAdapter;
    protected String userId;
    /**
     * Holds only the non-empty groups from the cloud result, so group index 0 may hold the
     * manager's second list when its first list is empty.
     */
    private ArrayList<ArrayList<Playlist>> playlistGroups;
    private ConfirmDialog confirmDialog;
    /**
     * Stays -1 until a menu item is clicked; confirmDeletePlaylist reads these positions to look
     * the playlist up again.
     */
    private int selectedChildPosition;
    private int selectedGroupPosition;
    /**
     * Set by the menu listener and read later by messageHandler, so message 1 always acts on the
     * playlist most recently chosen from a menu.
     */
    private Playlist selectedPlaylist;

    {
        playlistGroups = new ArrayList<ArrayList<Playlist>>();
        selectedChildPosition = -1;
        selectedGroupPosition = -1;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Case 1
     * repeats the add-as-song path for selectedPlaylist once the add-to-list callback fires.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // The source path is the prefix, a slash and the playlist name; for a playlist
                // named "Rock" it is PLAYLIST_PREFIX + "/Rock".
                List<PlaylistSong> playlistMusics = PlaylistSongDao.queryPlaylistSongs(selectedPlaylist.getId(), com.zaltatro.framework.statistics.source.SourcePaths.PLAYLIST_PREFIX + "/" + selectedPlaylist.getName());
                // A null or empty song list inserts nothing and shows no message.
                if (playlistMusics != null && playlistMusics.size() > 0) {
                    KGMusic[] musics = new KGMusic[playlistMusics.size()];
                    for (int i = 0; i < playlistMusics.size(); ++i) {
                        musics[i] = playlistMusics.get(i).getKGMusic();
                    }
                    PlaybackServiceUtil.insertPlay(getContext(), musics, true, getPagePath());
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Handed to PlaylistAdapter, which reports the group and child positions of the row whose menu
     * was used.
     */
    MenuHelper.OnMenuItemClickListener menuItemListener = new MenuHelper.OnMenuItemClickListener() {

        @Override
        public void onMenuItemClick(MenuItem item, int groupPosition, int childPosition, View obj) {
            selectedPlaylist = playlistAdapter.getPlaylist(groupPosition, childPosition);
            // If the adapter finds no playlist, the stored positions keep their earlier values.
            if (selectedPlaylist == null)
                return;
            selectedGroupPosition = groupPosition;
            selectedChildPosition = childPosition;
            switch (item.getItemId()) {
            case R.id.list_menu_addassong:
                // A song count of zero or less shows a toast and never touches the database.
                if (selectedPlaylist.getSongCount() <= 0) {
                    showToast(getString(R.string.add_no_song));
                } else {
                    List<PlaylistSong> playlistMusics = PlaylistSongDao.queryPlaylistSongs(selectedPlaylist.getId(), com.zaltatro.framework.statistics.source.SourcePaths.PLAYLIST_PREFIX + "/" + selectedPlaylist.getName());
                    if (playlistMusics != null && playlistMusics.size() > 0) {
                        KGMusic[] ziplist = new KGMusic[playlistMusics.size()];
                        for (int i = 0; i < playlistMusics.size(); ++i) {
                            ziplist[i] = playlistMusics.get(i).getKGMusic();
                        }
                        PlaybackServiceUtil.insertPlay(getContext(), ziplist, true, getPagePath());
                    }
                }
                break;
            case R.id.list_menu_additlist:
                if (selectedPlaylist.getSongCount() <= 0) {
                    showToast(getString(R.string.add_no_song));
                } else {
                    AddToListUtil.showAddToList(getContext(), obj, new AddToListUtil.Callback() {
                        public void onComplete() {
                            // Posts to messageHandler instead of inserting here, so the song query
                            // and insert run on the handler's looper after the dialog completes.
                            messageHandler.sendEmptyMessage(1);
                        }
                    });
                }
                break;
            case R.id.list_addtolocal: // 下载
                // When the cloud manager is busy, both download and delete are refused with the
                // same toast.
                if (CloudPlaylistManager.isBusy)
                    showToast(R.string.no_sdcard_dialog_msg);
                else {
                    Bundle params = new Bundle();
                    params.putInt("playlistId", selectedPlaylist.getId());
                }
                break;
            case R.id.list_menu_delete:
                if (CloudPlaylistManager.isBusy)
                    showToast(R.string.no_sdcard_dialog_msg);
                else if (UserEnvironment.getUserId() == 0) {
                    confirmDeletePlaylist();
                } else if (!EnvManager.isOnline())
                    NetworkUtils.showOfflineTip(getContext());
                else if (NetworkUtils.isNetworkAvailable(getContext())) {
                    confirmDeletePlaylist();
                } else
                    showToast(R.string.connect_server_failed_tip);
                break;
            default:
                break;
            }
        }
    };

    private void confirmDeletePlaylist() {
        // Reads the playlist again from the saved positions, so the adapter data must still match
        // the menu click when this runs.
        final Playlist playlist = playlistAdapter.getPlaylist(selectedGroupPosition, selectedChildPosition);
        confirmDialog = new ConfirmDialog(getContext(), new DialogCallback() {

            @Override
            public void onCancel(Bundle cbInfo) {
            }

            @Override
            public void onConfirm(Bundle cbInfo) {
                if (playlist != null) {
                    // Deletion happens only on confirm and goes through CloudMusicUtil by playlist
                    // id; cancel does nothing.
                    CloudMusicUtil.getInstance().deletePlayList(getContext(), playlist.getId());
                }
            }
        });
        confirmDialog.setTitleText(getContext().getString(R.string.choose_action));
        confirmDialog.setMessageText(getContext().getString(R.string.delete_playlist_tip, playlist.getName()));
        confirmDialog.setPositiveText("删除");
        confirmDialog.show();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is added here, before onLoadSuccess attaches the adapter.
        getListView().addHeaderView(getHeaderView());
        playlistAdapter = new PlaylistAdapter(this, menuItemListener);
        // A null indicator removes the expand/collapse arrow from group rows.
        getListView().setGroupIndicator(null);
        getListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView listview, View v, int groupPosition, int childPosition, long id) {
                Playlist playlist = playlistAdapter.getPlaylist(groupPosition, childPosition);
                try {
                    if (playlist != null) {
                        // A null or non-numeric userId throws here, the catch swallows it, and the
                        // click does nothing.
                        int tauid = Integer.parseInt(userId);

                        EasyTraceTasks.traceListClick(playlist.getCollectType(), isOwnList(), getSourcePath());
                        
                        // Only a list with source 2 seen from someone else's zone opens the album
                        // detail page; everything else opens the cloud playlist page.
                        if (playlist.getListSource() == 2 && !isOwnList()) {// 被收藏的专辑类
                            Bundle arg = new Bundle();
                            arg.putInt("albumid", playlist.getListId());
                            arg.putString("singer", playlist.getListUserName());
                            arg.putString("description", playlist.getDescription());
                            arg.putString("imageurl", NetworkUtils.buildImageUrl(getContext(), playlist.getImageUrl(-1), 1, true));
                            arg.putString("mTitle", playlist.getName());
                            arg.putString("mTitleClass", playlist.getName());

                            arg.putInt("singerid", playlist.getListUserId());// 跳转第一个参数
                            arg.putInt("fromList", 1);// 跳转第二个参数
                            String page = "自建的歌单";
                            if (playlist.getCollectType() == 0) {
                                page = "自建的歌单";
                            } else {
                                page = "收藏的歌单"; 
                            }
                            // The page label goes into this fragment's own arguments, not into
                            // arg. Null arguments throw, and the catch swallows the exception.
                            getArguments().putString("key_custom_identifier", page);
                            startFragment(AlbumDetailFragment.class, arg);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("activity_index_key", 19);
                            bundle.putString("title_key", playlist.getName());
                            bundle.putInt("playlist_id", playlist.getId());
                            bundle.putInt("status", playlist.getStatus());
                            bundle.putString("playlist_name", playlist.getName());
                            // 1 marks the viewer's own list, 2 another user's list.
                            bundle.putInt("source_type", isOwnList() ? 1 : 2);
                            bundle.putString("list_user_name", playlist.getListUserName());
                            bundle.putInt("list_type", 2);
                            bundle.putInt("list_source", playlist.getListSource());
                            bundle.putInt("list_user_id", playlist.getListUserId());
                            bundle.putInt("list_id", playlist.getListId());
                            bundle.putInt("cloudListId", playlist.getCloudListId());
                            bundle.putInt("cloudUserId", tauid);
                            bundle.putInt("specialid", playlist.getListId());
                            bundle.putString("uid", userId);
                            bundle.putInt("type", playlist.getType());
                            // A collected list (collect type 1) in the viewer's own zone sends the
                            // source list's version code; other lists send their own version code.
                            if (isOwnList() && playlist.getCollectType() == 1)
                                bundle.putInt("versionCode", playlist.getSourceVersionCode());
                            else
                                bundle.putInt("versionCode", playlist.getVersionCode());
                            bundle.putString("key_custom_identifier", playlist.getCollectType() == 0 ? "自建的歌单" : "收藏的歌单");
                            bundle.putBoolean("from_discovery", false);
                            startFragment(MyCloudMusicListFragment.class, bundle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        getListView().setOnScrollListener(new ListScrollListener(playlistAdapter.getScrollCallback()));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.add_net_fav_success");
        registerReceiver(favChangeReceiver, filter);

        // Starts the first load once the listeners and receiver are in place.
        reloadPlaylists();
    }

    protected abstract boolean isOwnList();

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    public void reloadPlaylists() {
        requestHandler = getRequestHandler();
        // Removing any pending message 1 first means several quick reloads collapse into one
        // queued request.
        requestHandler.removeMessages(1);
        requestHandler.sendEmptyMessage(1);
    }

    protected View getHeaderView() {
        // Created lazily and cleared in onDestroyView, so a recreated view gets a fresh header.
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

    protected abstract View createHeaderView(LayoutInflater inflater);

    protected abstract View createFooterView(LayoutInflater inflater);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerView = null;
        footerView = null;
        // Unregistering is wrapped so an exception, such as for a receiver that was never
        // registered, cannot break view teardown.
        try {
            unregisterReceiver(favChangeReceiver);
        } catch (Exception e) {

        }
        if (playlistAdapter != null)
            playlistAdapter.release();
    }

    protected abstract ExpandableListView getListView();

    @Override
    protected boolean loadNetData() {
        try {
            // Cleared before parsing, so any failure below leaves the list empty and returns
            // false.
            playlistGroups.clear();
            int tauid = Integer.parseInt(userId);
            // The result must hold at least two entries; fewer makes get(1) throw, which is caught
            // and reported as failure.
            ArrayList<ArrayList<Playlist>> playlist = CloudPlaylistManager.getUserPlaylists(tauid);
            ArrayList<Playlist> playlist0 = playlist.get(0);
            ArrayList<Playlist> playlist1 = playlist.get(1);
            // Example: an empty first list and a second list of 3 give playlistGroups of size 1,
            // holding those 3.
            if (playlist0 != null && playlist0.size() > 0) {
                playlistGroups.add(playlist0);
            }
            if (playlist1 != null && playlist1.size() > 0) {
                playlistGroups.add(playlist1);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onEmptyData() {
    };

    protected void onNonEmptyData() {
    }

    @Override
    protected void onLoadSuccess() {
        // The adapter is set again on every successful load; the empty/non-empty hook runs before
        // the data is pushed.
        getListView().setAdapter(playlistAdapter);
        if (playlistGroups.size() == 0) {
            onEmptyData();
        } else {
            onNonEmptyData();
        }
        playlistAdapter.setData(playlistGroups);
        playlistAdapter.notifyDataSetChanged();
        // Every group is expanded, so children show without user taps.
        for (int i = 0; i < playlistGroups.size(); i++) {
            getListView().expandGroup(i);
        }
        // The footer count guards against adding the footer and empty view twice when reloads
        // repeat.
        if (getListView().getFooterViewsCount() == 0) {
            getListView().addFooterView(getFooterView());
            getListView().addFooterView(createEmptyView());
        }
    }

    private View createEmptyView() {
        return getLayoutInflater().inflate(R.layout.musiczone_playlist_empty, null);
    }

    public int getThisPage() {
        return 14;
    }

    /**
     * Listens for the single action registered in onActivityCreated and reloads the playlists when
     * it arrives.
     */
    private BroadcastReceiver favChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.add_net_fav_success".equals(action)) {
                reloadPlaylists();
            }
        }
    };

}
