/*
 * Lists the local songs that belong to one classification chosen by the classification_key
 * argument, and can show a header entry that opens the online singer page, album page or a cloud
 * playlist. onViewCreated reads the arguments and sets up the header, loading state and title bar.
 * onDataLoaded later stores classificationKey and classificationValue, queries LocalMusicDao on a
 * new thread, and hands the result to postDatas. The sort menu saves the chosen order to
 * CommonSettings and posts work message 7 or 8. handleWorkMessage then re-runs the same query
 * through postSongs, using whatever key and value onDataLoaded last stored.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.widget.AsyncImageLoader.CircleShape;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.image.loader.SingerImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own title-bar menu listener, but only registers itself for lists with no recognised
 * classification key (the default branch in onViewCreated).
 */
public class MyLocalMusicSortedListFragment extends BaseLocalMusicListFragment implements TitleBackListener.OnMenuListener {
    /**
     * Stays -1 until onDataLoaded reads the key. While it is -1, onDataLoaded loads nothing and
     * onCreateMenu uses its default branch.
     */
    private int classificationKey = -1;
    private String classificationValue;
    /**
     * Read from the arguments in onViewCreated and may be null. The album header image and the
     * album entry click both check it before use.
     */
    private FolderInfo2 classification2;
    /**
     * Created in onViewCreated, and its pending requests and cache are released in onDestroyView.
     */
    private ImageLoader imageLoader;

    public int getThisPage() {
        return 20;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.saveViewState();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated runs, so the value is already in place during the base
        // class's view setup.
        activityIndex = 35;
        super.onViewCreated(view, savedInstanceState);
        this.showLoading();
        this.imageLoader = new ImageLoader(this.getContext(), CommonConstants.IMAGE_CACHE_DIR);
        this.classification2 = (FolderInfo2) this.getArguments().getSerializable("classification_class");
        // The loading view is shown first. A what=1, arg1=1 message then reaches updateHandler
        // half a second later.
        Message m = new Message();
        m.what = 1;
        m.arg1 = 1;
        this.updateHandler.sendMessageDelayed(m, 500L);
        // Stored in the inherited classification field, and selects how the header entry is set up
        // below.
        classification = this.getArguments().getInt("classification_key", -1);
        switch (classification) {
            case 1: {
                String name = this.getArguments().getString("classification_value");
                // A named singer gets a clickable header, but the header entry container itself is
                // made visible even for an empty or unknown singer name.
                if (!TextUtils.isEmpty(name) && !name.equals(this.getString(R.string.local_unknown_singer))) {
                    this.emptyHolder.emptyView.setVisibility(View.VISIBLE);
                    this.registerChangeReceiver();
                    this.loadHeaderImage(name, 1);
                    this.setItemClickListener(name, 1);
                }
                view.findViewById(R.id.local_music_sorted_header_entry).setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                this.emptyHolder.emptyView.setVisibility(View.GONE);
                view.findViewById(R.id.local_music_sorted_header_entry).setVisibility(View.GONE);
                break;
            }
            case 4: {
                String albumId = this.getArguments().getString("classification_value");
                // Album ids "-1" and "0" have no online album, so for them the header is hidden
                // the same way as for folders.
                if (!TextUtils.isEmpty(albumId) && !"-1".equals(albumId) && !"0".equals(albumId)) {
                    this.emptyHolder.emptyView.setVisibility(View.VISIBLE);
                    this.registerChangeReceiver();
                    this.loadHeaderImage(albumId, 4);
                    this.setItemClickListener(albumId, 4);
                }
                else {
                    this.emptyHolder.emptyView.setVisibility(View.GONE);
                    view.findViewById(R.id.local_music_sorted_header_entry).setVisibility(View.GONE);
                }
                break;
            }
            default: {
                this.emptyHolder.emptyView.setVisibility(View.GONE);
                view.findViewById(R.id.local_music_sorted_header_entry).setVisibility(View.GONE);
                // Only unclassified lists register for the title menu, which onCreateMenu fills with
                // the sort options.
                this.getTitleDelegate().setOnMenuListener(this);
            }
        }
        // Search is hidden here, and a double tap on the title scrolls the list back to the top
        // when a list delegate exists.
        this.getTitleDelegate().setSearchVisible(false);
        this.getTitleDelegate().setOnDoubleClickListener(new TitleBackListener.OnTitleDoubleClickListener() {
            public void onTitleDoubleClick(View v) {
                if (MyLocalMusicSortedListFragment.this.getListDelegate() != null) {
                    MyLocalMusicSortedListFragment.this.getListDelegate().scrollToTop();
                }
            }
        });
    }

    // Gives the header entry icon a fixed square size.
    private void registerChangeReceiver() {
        ViewGroup.LayoutParams params = this.emptyHolder.emptyIcon.getLayoutParams();
        params.width = this.getContext().getResources().getDimensionPixelSize(R.dimen.local_header_icon_size);
        params.height = this.getContext().getResources().getDimensionPixelSize(R.dimen.local_header_icon_size);
        this.emptyHolder.emptyIcon.setLayoutParams(params);
    }

    /**
     * Both branches check the network the same way. If the network is restricted but available,
     * the restricted dialog is shown. If there is no network, a toast is shown. Only when the
     * network is available and not restricted does the click navigate. For example,
     * restricted=true and available=false gives the toast, not the dialog.
     */
    private void setItemClickListener(final String name, final int type) {
        this.emptyHolder.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args;
                switch (type) {
                    case 1: {
                        if (NetworkUtils.isNetworkRestricted(MyLocalMusicSortedListFragment.this.getContext()) && (NetworkUtils.isNetworkAvailable(MyLocalMusicSortedListFragment.this.getContext()))) {
                            NetworkUtils.showNetworkRestrictedDialog(MyLocalMusicSortedListFragment.this.getContext());
                        }
                        else if (!NetworkUtils.isNetworkAvailable(MyLocalMusicSortedListFragment.this.getContext())) {
                            MyLocalMusicSortedListFragment.this.showToast(R.string.no_network);
                        }
                        else {
                            args = new Bundle();
                            args.putString("title_key", name);
                            args.putInt("title_type_key", 2);
                            args.putInt("activity_index_key", 36);
                            args.putString("singer_search", name);
                            // Written into this fragment's own arguments, not into the bundle of
                            // the page being opened.
                            MyLocalMusicSortedListFragment.this.getArguments().putString("key_custom_identifier", "歌手页");
                            MyLocalMusicSortedListFragment.this.startFragment(SingerDetailFragment.class, args);
                            LogUtil.d("wrenfield", "点击歌手歌曲列表页的歌手入口");
                            BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(MyLocalMusicSortedListFragment.this
                                    .getActivity(), EasyTraceEvent.CLICK_SINGER_ENTRY.withSource(MyLocalMusicSortedListFragment.this.getSourcePath())));
                        }
                        break;
                    }
                    case 4: {
                        if (NetworkUtils.isNetworkRestricted(MyLocalMusicSortedListFragment.this.getContext()) && (NetworkUtils.isNetworkAvailable(MyLocalMusicSortedListFragment.this.getContext()))) {
                            NetworkUtils.showNetworkRestrictedDialog(MyLocalMusicSortedListFragment.this.getContext());
                        }
                        else if (!NetworkUtils.isNetworkAvailable(MyLocalMusicSortedListFragment.this.getContext())) {
                            MyLocalMusicSortedListFragment.this.showToast(R.string.no_network);
                        }
                        else {
                            // With no FolderInfo2 in the arguments, the click simply leaves the
                            // switch and does nothing.
                            if (MyLocalMusicSortedListFragment.this.classification2 == null) {
                                break;
                            }
                            // Type 2 items are opened as a cloud playlist by list id. Every other
                            // type opens the album detail page in local mode, using the album id,
                            // singer and image URL.
                            if ((MyLocalMusicSortedListFragment.this.classification2.getType()) != 2) {
                                LogUtil.e("HARLAN", "type:" + MyLocalMusicSortedListFragment.this.classification2.getType());
                                BackgroundServiceUtil.trace(new TraceTask(MyLocalMusicSortedListFragment.this.getContext(), EasyTraceEvent.CLICK_ALBUM_ENTRY.withSource
                                        (MyLocalMusicSortedListFragment.this.getSourcePath())));
                                Bundle bundle = new Bundle();
                                bundle.putInt("albumid", MyLocalMusicSortedListFragment.this.classification2.getAlbumId());
                                bundle.putString("singer", MyLocalMusicSortedListFragment.this.classification2.getSingerName());
                                bundle.putString("imageurl", NetworkUtils.getImageUrl(MyLocalMusicSortedListFragment.this
                                        .getContext(), MyLocalMusicSortedListFragment.this.classification2.getImageUrl(), 1, true));
                                bundle.putString("mTitle", MyLocalMusicSortedListFragment.this.classification2.getName());
                                bundle.putString("mTitleClass", MyLocalMusicSortedListFragment.this.classification2.getName());
                                bundle.putBoolean(AlbumDetailFragment.isForLocalKey, true);
                                StringBuilder builder = new StringBuilder();
                                MyLocalMusicSortedListFragment.this.getArguments().putString("key_custom_identifier", builder.toString());
                                MyLocalMusicSortedListFragment.this.startFragment(AlbumDetailFragment.class, bundle);
                            }
                            else {
                                args = new Bundle();
                                args.putInt("activity_index_key", 19);
                                args.putString("title_key", MyLocalMusicSortedListFragment.this.classification2.getName());
                                args.putInt("list_id", MyLocalMusicSortedListFragment.this.classification2.getListId());
                                args.putString("playlist_name", MyLocalMusicSortedListFragment.this.classification2.getName());
                                args.putInt("source_type", 3);
                                args.putInt("list_user_id", MyLocalMusicSortedListFragment.this.classification2.getListUserId());
                                args.putInt("list_type", 2);
                                args.putBoolean("from_discovery", false);
                                MyLocalMusicSortedListFragment.this.startFragment(MyCloudMusicListFragment.class, args);
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * The singer image is loaded through SingerImageLoader. A bitmap it returns directly is shown
     * at once. Otherwise the default singer drawable stays until the callback delivers a non-null
     * bitmap with a non-empty URL. The album image is loaded only when classification2 has an
     * image URL, with the default album drawable as the placeholder.
     */
    private void loadHeaderImage(String name, int type) {
        Drawable d;
        switch (type) {
            case 1: {
                Bitmap getHeaderBitmap = new SingerImageLoader(this.getContext()).loadSingerImage(name, this.emptyHolder.emptyIcon, new CircleShape() {
                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null && !TextUtils.isEmpty(imageUrl) && MyLocalMusicSortedListFragment.this.emptyHolder.emptyIcon != null) {
                            MyLocalMusicSortedListFragment.this.emptyHolder.emptyIcon.setImageBitmap(bitmap);
                        }
                    }
                });
                if (getHeaderBitmap != null) {
                    this.emptyHolder.emptyIcon.setImageBitmap(getHeaderBitmap);
                }
                else {
                    this.emptyHolder.emptyIcon.setImageResource(R.drawable.local_singer_default);
                }
                this.emptyHolder.emptyText.setText("进入歌手主页");
                break;
            }
            case 4: {
                if (this.classification2 != null && !TextUtils.isEmpty(this.classification2.getImageUrl())) {
                    String getHeaderValue = NetworkUtils.getImageUrl(this.getContext(), this.classification2.getImageUrl(), 2, false);
                    d = this.getContext().getResources().getDrawable(R.drawable.local_album_default);
                    this.imageLoader.loadImage(getHeaderValue, this.emptyHolder.emptyIcon, d);
                }

                this.emptyHolder.emptyText.setText("进入专辑");
                break;
            }
        }
    }

    /**
     * Left empty because the list is filled by onDataLoaded and onListRefresh instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onListRefresh() {
        // A refresh repeats the initial load from the fragment arguments, without restoring the
        // list selection.
        this.onDataLoaded(this.getArguments(), false);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Pending header image requests are cancelled and the cache is cleared once the view is
        // gone. This relies on onViewCreated having created the loader.
        this.imageLoader.cancelRequests();
        this.imageLoader.clearCache();
    }

    @Override protected void showNoSongs() {
        // With no songs, the sort menu is disabled before the base class shows its empty state.
        this.getTitleDelegate().setMenuEnabled(false);
        super.showNoSongs();
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        // Search is exited first so the re-query below fills the whole list rather than a filtered
        // one.
        this.getSearchDelegate().exitSearch();
        int id = item.getItemId();
        if (id == R.id.local_sorted_by_name) {
            // Name sorting is stored as 1 and time sorting as 0, the same values onCreateMenu
            // checks to mark the current option. Removing any queued message of the same kind
            // before sending means rapid taps lead to a single re-query.
            this.saveSortType(this.getContext(), this.classificationKey, 1);
            this.workHandler.removeMessages(8);
            this.workHandler.sendEmptyMessage(8);
        }
        else if (id == R.id.local_sorted_by_time) {
            this.saveSortType(this.getContext(), this.classificationKey, 0);
            this.workHandler.removeMessages(7);
            this.workHandler.sendEmptyMessage(7);
        }
    }

    /**
     * Keys 1 and 3 get an empty menu. Key 2 follows the stored sort type. Any other key, including
     * -1, behaves as if sorted by name. Sort type 0 checks "time", 1 checks "name", 2 shows both
     * unchecked, and any other value leaves the menu empty.
     */
    @Override public void onCreateMenu(Menu menu) {
        menu.clear();
        int byType;
        switch (this.classificationKey) {
            case 1:
            case 3: {
                return;
            }
            case 2: {
                byType = CommonSettings.getInstance().getLocalMusicSortType();
                break;
            }
            default: {
                byType = 1;

            }
        }
        switch (byType) {
            case 0: {
                menu.add(0, R.id.local_sorted_by_time, 0, R.string.local_sort_by_time_title).setIcon(R.drawable.local_menu_checked_icon);
                menu.add(0, R.id.local_sorted_by_name, 0, R.string.local_sort_by_name_title);
                break;
            }
            case 1: {
                menu.add(0, R.id.local_sorted_by_time, 0, R.string.local_sort_by_time_title);
                menu.add(0, R.id.local_sorted_by_name, 0, R.string.local_sort_by_name_title).setIcon(R.drawable.local_menu_checked_icon);
                break;
            }
            case 2: {
                menu.add(0, R.id.local_sorted_by_time, 0, R.string.local_sort_by_time_title);
                menu.add(0, R.id.local_sorted_by_name, 0, R.string.local_sort_by_name_title);
                break;
            }
            default: {

            }
        }
    }

    @Override
    protected void onDataLoaded(Bundle intent, boolean setSelection) {
        // Both the key and the value are kept in fields because the menu's work messages query
        // them again later.
        this.classificationKey = intent.getInt("classification_key", -1);
        if (this.classificationKey != -1) {
            this.classificationValue = intent.getString("classification_value");
            // The query runs on a new thread, and a null result becomes an empty list so postDatas
            // always receives a list. Each song is tagged with this page's source path. The same
            // list is passed as both the full list and the shown list.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<LocalMusic> songs = MyLocalMusicSortedListFragment.this.queryClassificationSongs(MyLocalMusicSortedListFragment.this.classificationKey, MyLocalMusicSortedListFragment.this.classificationValue);
                    if (songs == null) {
                        songs = new ArrayList<LocalMusic>(0);
                    }
                    Iterator<LocalMusic> iterator = songs.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().setSource(MyLocalMusicSortedListFragment.this.getSourcePath());
                    }

                    SongListData data = new SongListData();
                    data.setAllSongs(songs);
                    data.setSongs(songs);
                    MyLocalMusicSortedListFragment.this.postDatas(data, setSelection, false);
                }
            }).start();
        }
    }

    @Override
    protected void onReceiveListChanged() {
        super.onReceiveListChanged();
    }

    /**
     * Returns null for keys other than 1, 3 and 4. The boolean true is passed only for the artist
     * query.
     */
    private ArrayList<LocalMusic> queryClassificationSongs(int classificationKey, String classificationValue) {
        ArrayList<LocalMusic> kgSongs = null;
        ArrayList<LocalMusic> nullArtistSongs;
        switch (classificationKey) {
            case 1: {
                kgSongs = LocalMusicDao.queryLocalAudiosFromKGSongByArtist(classificationValue, 1, true);
                // songs without an artist are listed under the unknown singer as well
                if ("未知歌手".equals(classificationValue)) {
                    nullArtistSongs = LocalMusicDao.queryLocalAudiosFromKGSongByArtist(null, 1, true);
                    if (nullArtistSongs != null) {
                        kgSongs.addAll(nullArtistSongs);
                    }
                }
                break;
            }
            case 3: {
                kgSongs = LocalMusicDao.queryLocalAudiosFromKGSongByFolder(classificationValue, 1);
                break;
            }
            case 4: {
                kgSongs = LocalMusicDao.queryLocalAudiosFromKGSongByAlbum(classificationValue, 1);
                // Album "0" also takes in the songs stored under album "-1". For example, 3 songs
                // in "0" plus 2 in "-1" give a list of 5.
                if ("0".equals(classificationValue)) {
                    kgSongs.addAll(LocalMusicDao.queryLocalAudiosFromKGSongByAlbum("-1", 1));
                }
                break;
            }
            default: {

            }
        }

        return kgSongs;
    }

    @Override
    protected void handleWorkMessage(Message msg) {
        // The base class handles the message first. Messages 7 and 8 both re-run the
        // classification query with the stored key and value, and the list order then comes from
        // the sort type just saved.
        super.handleWorkMessage(msg);
        switch (msg.what) {
            case 7: {
                this.postSongs(this.queryClassificationSongs(this.classificationKey, this.classificationValue));
                break;
            }
            case 8: {
                this.postSongs(this.queryClassificationSongs(this.classificationKey, this.classificationValue));
                break;
            }
        }
    }

    protected void saveSortType(Context context, int classificationKey, int newSortType) {
        // Only the single global sort type in CommonSettings is written, whatever the context and
        // classification key are.
        CommonSettings.getInstance().setLocalMusicSortType(newSortType);
    }

    @Override protected void onEditModeStart() {
        // Edit type 2 is set before entering edit mode over this fragment's adapter and list view.
        this.getEditModeDelegate().setEditType(2);
        this.getEditModeDelegate().enterEditMode(this.adapter, this.getListDelegate().getListView());
    }

    @Override protected void onEnterSearch() {
    }
    @Override protected void onExitSearch() {
    }

    @Override
    public void onMenuButtonClick(View view) {
        BackgroundServiceUtil.trace(new TraceTask(this.getContext(), EasyTraceEvent.CLICK_TITLE_MENU.withSource(this.getSourcePath())));
        // In search mode, a tap on the menu button also hides the keyboard.
        if (this.isSearchMode) {
            this.hideSoftInput();
        }
    }

    /**
     * For key 1 the path is the key_identifier argument (or "" if it is missing), then "/" and the
     * classification value. For example, a missing identifier and value "A" give "/A", and a null
     * value is appended as "null". All other keys use the base class path.
     */
    @Override public String getSourcePath() {
        String sourcePath;
        int classification = this.getArguments().getInt("classification_key", -1);
        switch (classification) {
            case 1: {
                sourcePath = this.getArguments().getString("key_identifier");
                if (sourcePath == null) {
                    sourcePath = "";
                }
                sourcePath += "/" + this.getArguments().getString("classification_value");
                break;
            }
            default: {
                sourcePath = super.getSourcePath();
            }
        }

        return sourcePath;
    }
}
