/*
 * Shows one album's song list under a slide header that carries a description, a singer link, and
 * play-all, batch-download and buy buttons. It also keeps the buy button in step with the album's
 * charge flag and purchase state. hideEditBar copies the fragment arguments into fields and into a
 * SingerAlbum. The loader overrides then fetch songs and album info by listId. Purchase state
 * reaches the button from several places: setupDelegates reloads the album on a worker thread,
 * loadLocalPlaylist queries buy results, and broadcasts report purchases and login changes. Most
 * of these paths post message 1 to the handler, so showEditBar and showLoading redraw the button
 * on the handler's thread. The receiver is registered in onActivityCreated through refreshAdapter
 * and unregistered in onDestroyView.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbstractNetSongPullListFragment;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.adapter.BillSongAdapter;
import com.zaltatro.android.netmusic.bills.classfication.request.AlbumInfoProtocol;
import com.zaltatro.android.netmusic.bills.classfication.request.SpecialBillsFetcher;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.fees.protocol.entity.BuyGoods;
import com.zaltatro.common.fees.protocol.entity.BuyResult;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.musicfees.MusicFeesEnv;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.netmusic.bills.album.AlbumInfoLoader;
import com.zaltatro.framework.netmusic.bills.entity.SongListResult;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailFragment extends AbstractNetSongPullListFragment implements View.OnClickListener {
    /**
     * 是否是本地列表
     */
    public static String isForLocalKey = "is_for_local";
    private boolean isForLocal;
    private int playlistId;
    private int currentPosition;
    private TextView descriptionView;

    private ImageButton buyButton;
    private String sourcePath;
    private boolean autoPlay = false;
    private boolean showShareButton = false;
    private SingerAlbum singerAlbum;
    private TextView singerNameView;
    private int albumCharge;
    /**
     * Set when the info dialog opens and cleared by its dismiss listener, so repeated header taps
     * cannot stack a second dialog.
     */
    private boolean clickLocked = false;
    /**
     * True when bit value 2 of albumCharge is set. showEditBar also forces it to true whenever
     * album info has been loaded.
     */
    private boolean charged = false;// 收费专辑
    /**
     * Written from worker threads in setupDelegates and loadLocalPlaylist and from the receiver,
     * then read by showLoading when message 1 is handled.
     */
    private boolean bought = false;// 已购买收费专辑
    /**
     * Read from the "fromList" argument. Only the value 1 changes behaviour: it makes the info
     * dialog open in cloud mode.
     */
    private int fromListType = 0;
    private String albumTime;
    /**
     * Request timing kept from the last song fetch. loadNetConfig returns it, and it stays null
     * until a fetch has returned a result.
     */
    private RequestTiming songListResult = null;

    /**
     * Builds the info dialog's arguments from the album fields already filled by hideEditBar,
     * opens the dialog once, and records a trace event tagged with the current source path.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!clickLocked) {
                clickLocked = true;
                Bundle arg = new Bundle();
                arg.putString("path", headerImagePath);
                arg.putString("imageurl", imageUrl);
                arg.putString("singer", createUserName);
                arg.putString("description", listTitle);
                arg.putString("time", albumTime);
                arg.putString("mTitle", editModeTitle);
                if (1 == fromListType) {
                    arg.putInt("type", SpecialBillDialog.TYPE_CLOUD);
                } else {
                    arg.putInt("type", SpecialBillDialog.TYPE_DEFAULT);
                }
                SpecialBillDialog dialog = new SpecialBillDialog(AlbumDetailFragment.this, arg, getSourcePath());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        clickLocked = false;

                    }
                });
                dialog.show();
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.ALBUM_DETAIL_INFO_CLICK.withSourcePath(getSourcePath())));
            }

        }
    };

    /**
     * Created without an explicit looper, so messages run on the thread that built the fragment.
     * Message 1 redraws the buy button from singerAlbum, and message 2 starts the purchase query.
     * Background threads post here instead of touching views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showEditBar();
                    break;
                case 2:
                    loadLocalPlaylist();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reacts to purchase and login broadcasts. A purchase matches this page only when the id it
     * carries equals listId.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action.album_has_bought".equals(action)) {
                // The id defaults to 0 when the extra is missing, so such a broadcast only matches
                // if listId is 0.
                long albumId = Long.valueOf(intent.getLongExtra(
                        getString(R.string.key_fav_id),
                        0));
                if (albumId == listId) {
                    bought = true;
                    handler.sendEmptyMessage(1);
                }
            } else if ("com.zaltatro.android.action.finish_login".equals(action)
                    || "com.zaltatro.android.user_logout".equals(action)) {
                // A login or logout can change the buy state, so album info and the purchase query
                // are run again.
                setupDelegates();
            } else if ("action_music_fees_buy_success".equals(action) && intent.hasExtra("type")) {
                try {
                    intent.getSerializableExtra("type");
                } catch (Exception e) {
                }
                // Each entry is a JSON string. Only entries whose "type" is "album" and whose "id"
                // equals listId mark the album as bought, and the loop stops at the first match.
                // An entry that is not valid JSON is printed and skipped.
                ArrayList<String> mList = intent.getStringArrayListExtra("RESOURSE_LIST");
                if (mList != null && mList.size() > 0) {
                    for (String s : mList) {
                        try {
                            JSONObject jObj = new JSONObject(s);
                            if (jObj.has("type") && "album".equals(jObj.getString("type"))) {
                                int id = jObj.getInt("id");
                                if (id == listId) {
                                    bought = true;
                                    handler.sendEmptyMessage(1);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Checked separately from the resource list. When the current album is listed and
                // "isDataFree" is false or absent, a toast is shown and the buy button is hidden
                // directly on the receiver's thread.
                int[] albums = intent.getIntArrayExtra("albums");
                if (albums != null) {
                    for (int albumId : albums) {
                        if (albumId == listId) { // 当前专辑
                            boolean refreshCaches = !intent.getBooleanExtra("isDataFree", false);
                            if (refreshCaches) {
                                ToastUtils.show(getActivity(), "本专辑免费");
                                // 隐藏购买按钮
                                buyButton.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    public int getThisPage() {
        return 24;
    }

    /**
     * 此Fragment已经存在,提供复用机制,通过Arguments传入需要的参数
     */
    @Override
    public void onNewBundle(Bundle arguments) {
        // Called when the fragment is reused with new arguments. Fields are re-read and the old
        // songs cleared, then the header's back button is clicked so its listener runs again.
        super.onNewBundle(arguments);
        hideEditBar();
        getTitleDelegate().setTitle("" + titleName);
        songAdapter.clearData();
        sourcePath = getSourcePath();
        fromListType = getArguments().getInt("fromList", 0);
        View back = findViewById(R.id.top_right_back_btn);
        back.performClick();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super so that listId, the names and the other argument-derived fields are
        // set before the superclass setup.
        hideEditBar();
        super.onActivityCreated(savedInstanceState);
        sourcePath = getSourcePath();
        fromListType = getArguments().getInt("fromList", 0);
        // Needs descriptionView, which only createSlideHeader assigns, so the slide header must
        // already exist here.
        createHeadView();
        refreshAdapter();
        loadData();
    }

    /**
     * Copies every argument into fields and into a fresh SingerAlbum, replacing any album that
     * setupDelegates loaded earlier.
     */
    private void hideEditBar() {
        singerAlbum = new SingerAlbum();
        isForLocal = getArguments().getBoolean(
                AlbumDetailFragment.isForLocalKey);
        // Integer.MIN_VALUE marks a missing album id. The loaders and sharing skip their work when
        // they see it.
        listId = getArguments().getInt("albumid", Integer.MIN_VALUE);
        singerAlbum.setAlbumId(listId);
        listUserId = getArguments().getInt("singerid", Integer.MIN_VALUE);
        singerAlbum.setSingerId(listUserId);
        headerImagePath = getArguments().getString("path");
        createUserName = getArguments().getString("singer");
        singerAlbum.setSingerName(createUserName);
        listTitle = getArguments().getString("description");
        singerAlbum.setIntro(listTitle);
        imageUrl = getArguments().getString("imageurl");
        // A missing image URL becomes an empty string so later formatting and sharing never
        // receive null.
        if (imageUrl == null) {
            imageUrl = "";
        } else {
            imageUrl = NetworkUtils.formatImageUrl(getContext(), imageUrl, 1, true);
        }
        singerAlbum.setImgUrl(imageUrl);
        editModeTitle = getArguments().getString("mTitle");
        singerAlbum.setAlbumName(editModeTitle);
        titleName = getArguments().getString("mTitleClass");

        albumTime = getArguments().getString("time");
        singerAlbum.setPublishTime(albumTime);
        autoPlay = getArguments().getBoolean("isauto_play", false);

        // Defaults to true. isHeaderHidden returns this value, which in turn decides whether the
        // share button is visible.
        showShareButton = getArguments().getBoolean("isshow_sharebillsbtn", true);

        // Only bit value 2 counts. For example, a charge of 6 (binary 110) makes the album charged
        // and 4 (100) does not. Without the key, charged keeps its current value.
        if (getArguments().containsKey("album_charge")) {
            albumCharge = getArguments().getInt("album_charge", 0);
            singerAlbum.setCharge(albumCharge);
            if ((albumCharge & 2) == 2) {
                charged = true;
            } else {
                charged = false;
            }
        }
        needReloadImage = getArguments().getBoolean("open_from_player", false);
    }

    /**
     * Sets up the title bar and header views, then starts the first buy-state check.
     */
    private void createHeadView() {
        getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(
                NetworkUtils.getSlideHeaderHeight());
        getTitleDelegate().setTitleBackground(R.color.lyric_item_default_bg);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setShareListener(new TitleBackListener.ShareListener() {
            @Override
            public void onShareClick(View v) {
                onTitleClicked(v);
            }
        });
        getTitleDelegate()
                .setShareVisible(isHeaderHidden());
        descriptionView.setText(listTitle);
        // For a charged album the button is drawn straight away from the argument charge and the
        // purchase query starts. Otherwise full album info is reloaded first.
        if (charged) {
            showLoading();
            loadLocalPlaylist();
        } else {
            setupDelegates();
        }

        // Here the back click scrolls the list to the top instead of leaving the page.
        getTitleDelegate().setOnBackClickListener(new TitleBackListener.BackClickListener() {
            @Override
            public void onBackClick(View v) {
                if (getKGPullListDelegate().getListView() != null) {
                    getKGPullListDelegate().getListView().setSelection(0);
                }
            }
        });

    }

    /**
     * Registers for the four broadcasts handled by receiver. The matching unregister happens in
     * onDestroyView.
     */
    private void refreshAdapter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.album_has_bought");
        filter.addAction("action_music_fees_buy_success");
        filter.addAction("com.zaltatro.android.action.finish_login");
        filter.addAction("com.zaltatro.android.user_logout");
        registerReceiver(receiver, filter);
    }

    @Override
    protected SongListResult loadNetSongData() throws Exception {
        SongListResult result = null;
        // Without a valid album id nothing is fetched and null is returned.
        if (listId != Integer.MIN_VALUE) {
            // The statistics source type is "4" by default and "9" when the page was opened from
            // search.
            String source_type = "4";
            if (getArguments() != null && getArguments().getBoolean("statis_from_search_key")) {
                source_type = "9";
            }
            SpecialBillsFetcher fetcher = new SpecialBillsFetcher(getContext());
            // A null result from the fetch skips the song tagging and is returned as is.
            result = fetcher.fetchSpecialBills(SpecialBillsFetcher.BillsType.album, listId, -1, 1, sourcePath, source_type);
            if (result != null) {
                songListResult = result.getRequestTiming();
            }
            ArrayList<KGSong> list = result != null ? result.getSongs() : new ArrayList<KGSong>();
            // Every non-null song is marked with song source 1 before the list reaches the
            // adapter.
            for (int i = 0; i < list.size(); i++) {
                KGSong song = list.get(i);
                if (song != null) {
                    song.setSongSource(1);
                }
            }
        }
        return result;
    }

    @Override
    protected AlbumInfoProtocol.AlbumInfoResult loadClassificationData() throws Exception {
        AlbumInfoProtocol.AlbumInfoResult result = null;
        if (listId != Integer.MIN_VALUE) {
            AlbumInfoProtocol protocol = new AlbumInfoProtocol(getApplicationContext());
            result = protocol.loadAlbumInfo(listId);
        }
        return result;
    }

    @Override
    protected RequestTiming loadNetConfig() {
        return songListResult;
    }

    @Override
    protected void onListRefreshed() {
        // Plays the loaded songs only when auto play was requested, and only once per request.
        playAllSongs(songAdapter.getSongArray());
        // 如果是外链过来的专辑,自动播放
        if (getArguments().getBoolean("from_html5", false) && songAdapter.getCount() > 0) {
            headPlayButton.performClick();
        }
    }

    @Override
    protected String getSourceKey() {
        return "ktv_ting_yueku_albums_gorecord";
    }

    private void playAllSongs(KGSong[] songs) {
        if (autoPlay) {
            PlaybackServiceUtil.playAll(getApplicationContext(), songs,
                    0, -3,
                    getPagePath());
            // Cleared after the first play so later refreshes do not restart playback.
            autoPlay = false;
        }
    }

    /**
     * Queries the purchase state of singerAlbum on a new thread. A buy state of 1 means bought.
     * Any other value clears bought. The button is redrawn only when the result has at least one
     * non-null item.
     */
    private void loadLocalPlaylist() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                MusicFeesEnv musicFeesEnv = new MusicFeesEnv();

                ArrayList<SingerAlbum> list = new ArrayList<SingerAlbum>();
                list.add(singerAlbum);

                BuyResult res = musicFeesEnv.queryBuyResult(list, getSourcePath());

                if (res != null) {
                    List<BuyGoods> l = res.getGoodsList();
                    if (l != null && l.size() > 0 && l.get(0) != null) {
                        bought = l.get(0).getBuyState() == 1;
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean isPositionSelectable(int position) {
        return true;
    }

    @Override
    protected boolean isHeaderHidden() {
        return showShareButton;
    }

    @Override
    protected View createSlideHeader() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.single_album_header_view, null);
        descriptionView = (TextView) view
                .findViewById(R.id.single_album_description);
        buyButton = (ImageButton) view
                .findViewById(R.id.single_album_buy_button);

        // Tapping anywhere on the header opens the info dialog through headerClickListener. The
        // singer entry and the two action buttons below handle their own taps through onClick.
        view.setOnClickListener(headerClickListener);
        singerNameView = (TextView) view
                .findViewById(R.id.single_album_singer_name);
        // The singer name is underlined to show it is a link. onDataBound later drops the
        // underline when listType is 4.
        singerNameView.setText(Html.fromHtml("<u>" + createUserName + "</u>"));
        view.findViewById(R.id.album_detail_singer_entry)
                .setOnClickListener(this);
        view.findViewById(R.id.single_album_full_screen_play_btn)
                .setOnClickListener(this);
        view.findViewById(R.id.single_album_batch_download_btn)
                .setOnClickListener(this);
        return view;
    }

    @Override
    protected void onTitleClicked(View v) {
        // Sharing needs both a network connection and online mode. Each failing check shows its
        // own message and stops.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_network);
            return;
        }
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(getContext());
            return;
        }
        if (listId != Integer.MIN_VALUE) {
            // Overwrites the imageUrl field with a different formatting of the URL, so later
            // shares start from this value.
            imageUrl = NetworkUtils.formatImageUrl(getContext(), imageUrl, 2, false);
            ShareUtils.shareAlbum(getContext(), listId, editModeTitle, imageUrl,
                    headerImagePath, createUserName, getSourcePath());
        }
        // The trace is recorded even when listId is invalid and nothing was shared.
        BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.ALBUM_DETAIL_OPERATION.withSourcePath(getSourcePath())));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.album_detail_singer_entry) {
            // When listType is 4 the singer entry does nothing, which matches the plain, non-link
            // style that onDataBound uses for that type.
            if (listType != 4) {
                Bundle bundle = new Bundle();
                bundle.putString("singer_search", createUserName);
                bundle.putInt("singer_id_search", listUserId);
                getArguments().putString("key_custom_identifier",
                        "歌手");
                startFragment(SingerDetailFragment.class, bundle);
            }

        } else {
            int msg;
            if (i == R.id.single_album_full_screen_play_btn) {
                PlayMode mode = PlaybackServiceUtil.getPlayMode();
                // Playback starts at 0 unless the play mode is ORDER. In that mode DisplayUtil
                // picks the position from the song list and currentPosition.
                int position = 0;
                if (mode == PlayMode.ORDER) {
                    position = DisplayUtil.getPlayPosition(songAdapter
                            .getSongList(), currentPosition);
                }
                msg = position;
                playWithAnimation(msg, v);
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.ALBUM_DETAIL_OPERATION
                        .withSourcePath(getSourcePath())));
            } else if (i == R.id.single_album_buy_button) {
                if (!MusicFeesUtils.isOperationBlocked()) {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showToast(R.string.no_network);
                        return;
                    }
                    if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getContext());
                        return;
                    }
                    // The purchase is started on a separate thread after the network and online
                    // checks have passed.
                    Thread albumBuyThread = new Thread() {

                        @Override
                        public void run() {
                            PlaybackServiceUtil.startAlbumFeesBuy(new SingerAlbum[]{singerAlbum});
                        }
                    };
                    albumBuyThread.start();
                }
            } else if (i == R.id.single_album_batch_download_btn) {
                if (!MusicFeesUtils.isOperationBlocked()) {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showToast(R.string.no_network);
                        return;
                    } else {
                        // Copies the adapter's list into an array for the selector. With no songs
                        // nothing is offered, but the trace below is still recorded.
                        if (songAdapter != null && songAdapter.getSongList() != null && songAdapter.getSongList().size() > 0) {
                            String path = CommonConstants.getFullPath("/kugou/down_c/default/");
                            int size = songAdapter.getSongList().size();
                            KGSong[] downloadSongs = new KGSong[size];
                            for (int m = 0; m < size; m++) {
                                downloadSongs[m] = songAdapter.getSongList().get(m);
                            }
                            downloadMusicWithSelector(downloadSongs, path);
                        }
                        BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getContext(),
                                EasyTraceEvent.ALBUM_DETAIL_BATCH_DOWNLOAD.withSourcePath(getSourcePath())));
                    }
                }
            }

        }
    }

    @Override
    public void saveToCloud() {
        BillSongAdapter adapter = getAdapter();
        // With an empty adapter nothing is saved, and a hint toast is shown instead.
        if (adapter != null && adapter.getCount() > 0) {
            CloudMusicUtil.getInstance().favoritePlayListByAlbumKgSong(
                    createUserName,
                    listUserId, editModeTitle, listId, getContext(),
                    adapter.getSongList());
        } else {
            showToast(R.string.save_to_cloud_empty_hint);
        }
    }

    @Override
    public void resetUserState(int playlistId) {
        // Stores the id that isAllDownloaded reads, then refreshes the buttons.
        this.playlistId = playlistId;
        refreshButtons();
        updateDownloadButtons();
    }

    @Override
    public boolean isAllDownloaded() {
        // True only when both the stored playlist id and the current user id are positive.
        return playlistId > 0 && UserEnvironment.getUserId() > 0;
    }

    @Override
    public String getSourcePath() {
        String sourcePath = "未知来源";
        if (getTitleDelegate() != null) {
            String last = getArguments().getString(
                    "key_identifier");
            if (last == null) {
                last = "";
            }

            sourcePath = last + "/专辑/" + getTitleDelegate().getTitle();
        }
        return sourcePath;
    }

    /**
     * 重新加载专辑信息，并刷新购买按钮
     */
    public void setupDelegates() {

        // Runs the album info load off the main thread and replaces singerAlbum with the result.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The buy state is cleared first so that only the purchase query started by
                // message 2 can set it again.
                bought = false;
                AlbumInfoLoader loader = new AlbumInfoLoader(getContext());
                singerAlbum = loader.loadAlbum(listId);
                // Message 1 redraws the button from the reloaded album. Message 2 then starts
                // loadLocalPlaylist, which posts message 1 again once the buy state is known.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
            }
        }).start();

    }

    public void showEditBar() {
        // When loading returned null, nothing changes and the button keeps its previous state.
        if (singerAlbum != null) {
            albumCharge = singerAlbum.getCharge();
            charged = true;
            showLoading();
        }
    }

    /**
     * 根据收费和购买状态更新购买按钮
     */
    private void showLoading() {
        // The button shows only when bit value 2 is set and fees are enabled. For example, a
        // charge of 3 shows it and a charge of 1 hides it. It becomes tappable only while the
        // album is not bought.
        if ((albumCharge & 2) == 2 && MusicFeesUtils.isFeesEnabled()) {
            // 判断是否已购买，修改buyButton资源
            if (!bought) {
                // 可以购买此专辑，替换buyButton此图标为可购买状态
                buyButton.setOnClickListener(this);
                buyButton
                        .setImageResource(R.drawable.cwa_kg_album_optional_buy);
            } else {
                buyButton.setImageResource(R.drawable.cwa_kg_album_owned_buy);
                buyButton.setClickable(false);
            }
            buyButton.setVisibility(View.VISIBLE);

        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads album info and the buy state, so purchases made on other screens
        // are reflected here.
        setupDelegates();
    }

    @Override
    protected void onDataBound() {
        if (descriptionView != null
                && !TextUtils.isEmpty(listTitle)) {
            descriptionView.setText(listTitle);
        }
        if (singerNameView != null && !TextUtils.isEmpty(createUserName)) {
            // For listType 4 the singer name is shown as plain coloured text with no underline,
            // and onClick ignores taps on it.
            if (listType == 4) {
                singerNameView.setText(createUserName);
                singerNameView.setTextColor(getResources().getColor(
                        R.color.tip_notice_color));
            } else {
                singerNameView.setText(Html.fromHtml("<u>" + createUserName
                        + "</u>"));
            }
        }
    }

    @Override
    protected void onHeaderClicked() {
        // A header tap reloads album info and the buy state through the same path as onResume.
        setupDelegates();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in refreshAdapter, so the receiver stops once the view is
        // gone.
        unregisterReceiver(receiver);
    }
}
