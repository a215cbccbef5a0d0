/*
 * Lets the user pick local songs to add to a playlist. onActivityCreated registers a result
 * receiver and starts a thread that loads local songs (by time or by file name, per a setting),
 * keeps one entry per run of adjacent same-name songs, then posts message 3 so the list is built
 * on the main thread. Row taps and the select-all box record picks in ForeAppWrapper, outside this
 * fragment. The confirm button turns those picks into songs for CloudMusicUtil, tagged with TAG. A
 * broadcast carrying that tag reaches onCloudResult, which posts handler message 1 or 4. The pick
 * list is cleared on select-all, on each cloud result and in onDestroyView.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.mymusic.FavMainFragment;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.common.settings.CommonSettings;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistFragment extends DelegateFragment {
    private static final String TAG = AddToPlaylistFragment.class.getName();
    private TextView headerText;
    private TextView selectAllLabel;
    private CheckBox selectAllBox;
    private Button confirmButton;
    private AddSongsAdapter adapter;
    private List<LocalMusic> localMusics;
    private int playlistId;
    private String playlistName;
    private boolean fromFavFragment = false;
    private TextView countText;
    private Bundle arguments;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_to_playlist_fragment, container, false);
    }

    /**
     * Main-thread dispatcher. 1 means the cloud add finished, with an Integer result code in obj.
     * 2 shows a failure toast and closes the screen. 3 builds the list after loading. 4 reports a
     * failed add and re-enables confirm. 5 opens the favourites or cloud list fragment with the
     * original arguments.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendBroadcast(new Intent("com.zaltatro.android.update_playlist"));
                    sendBroadcast(new Intent("com.zaltatro.android.update_playlist_audio").putExtra("playlist_id",
                            playlistId).putExtra("playlist_name", playlistName));
                    dismissProgressDialog();

                    // obj is the int that onCloudResult boxes through obtainMessage; a message 1
                    // with no obj would fail on unboxing. Codes 0, 2 and 1 pick a toast, and any
                    // other code shows none.
                    int cloudResult = (Integer) msg.obj;

                    if (cloudResult == 0) {
                        Toast.makeText(getContext(), R.string.playlist_add_songs_done, Toast.LENGTH_SHORT).show();
                    } else if (cloudResult == 2) {
                        Toast.makeText(getContext(), R.string.playlist_collect_exists, Toast.LENGTH_SHORT).show();
                    } else if (cloudResult == 1) {
                        Toast.makeText(getContext(), R.string.playlist_collect_failed, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:
                    showToast(R.string.add_failed);
                    finish();
                    break;
                case 3:
                    setupList();
                    break;
                case 4:
                    dismissProgressDialog();
                    showToast(R.string.add_failed);
                    // Confirm was made unclickable when the add started, so this lets the user
                    // retry.
                    confirmButton.setClickable(true);
                    break;
                case 5:
                    // The destination comes from the from_fav_fragment argument, which defaults to
                    // false, and the whole arguments bundle received is forwarded.
                    if (fromFavFragment) {
                        startFragmentFromRecent(FavMainFragment.class, arguments);
                    } else {
                        startFragmentFromRecent(MyCloudMusicListFragment.class, arguments);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        headerText = (TextView) findViewById(R.id.title);
        findViewById(R.id.add_to_playlist_header).setVisibility(View.VISIBLE);
        // This placeholder text stays until setupList runs; an empty list swaps it for
        // madd_empty_title.
        headerText.setText(R.string.no_local_music);

        selectAllLabel = (TextView) findViewById(R.id.select_all_label);
        enableListDelegate(new ListDelegate.OnItemListener() {

            @Override
            public void onItemMenuSelected(MenuItem item, int position, View v) {

            }

            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public void onItemClick(ListView parent, View v, int position, long id) {
                // Gray rows cannot be toggled. getCheckedFlags() must cover every position, or this
                // index throws.
                if (!adapter.getCheckedFlags()[position]) {

                    // The checkbox is read before it is toggled, so a checked box removes the pick
                    // and an unchecked one adds it; toggling first would invert that.
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.mymusic_choose_album_checkbox);
                    if (checkBox.isChecked()) {
                        ForeAppWrapper.removeFromSelectedList(position, id);
                    } else {
                        ForeAppWrapper.addToSelectedList(position, Long.valueOf(id));
                    }

                    checkBox.toggle();

                    if (countText != null)
                        countText.setText(getString(R.string.local_music_count, adapter.getCount(), getSelectedCount()));

                    // The select-all box mirrors whether every row counts as selected. For
                    // example, 10 rows with getExistingCount 3 and 7 picks give 3 + 7 = 10, so the
                    // box is checked.
                    if (adapter.getCount() == getSelectedCount()) {
                        selectAllBox.setChecked(true);
                    } else {
                        selectAllBox.setChecked(false);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });

        enableTitleDelegate(null);
        initDelegates();

        setupButtons();

        getTitleDelegate().setTitle(getContext().getString(R.string.add_musics_to_playlist));
        getTitleDelegate().setMenuVisible(false);

        // Kept so that message 5 can forward the same bundle to the next fragment.
        arguments = getArguments();

        // playlist_id falls back to 0 when absent; it is used for the adapter, the playlist lookup
        // and the update broadcast.
        playlistId = getArguments().getInt("playlist_id", 0);
        playlistName = getArguments().getString("playlist_name");
        if (getArguments().containsKey("from_fav_fragment")) {
            fromFavFragment = getArguments().getBoolean("from_fav_fragment");
        }

        getListDelegate().getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.cloudmusic.success");
        // Registered here and unregistered in onDestroyView; the receiver only acts on intents
        // whose tag extra equals TAG.
        registerReceiver(cloudReceiver, filter);

        // localMusics is written on this thread and later read on the main thread, which happens
        // only after message 3 is handled.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Sort type 0 loads by time; any other value loads by file name. A null name query
                // leaves localMusics as it was, and if it stays null, no list is ever built.
                if (CommonSettings.getInstance().getLocalMusicSortType() == 0) {

                    localMusics = LocalMusicDao.getAudioFromKGSongsSortedByTime();

                } else {

                    ArrayList<LocalMusic> localMusicsByName = LocalMusicDao.getAudioFromKGSongsSortedByFileName();

                    if (localMusicsByName != null) {

                        localMusics = localMusicsByName;
                    }
                }

                // 去除同名歌曲，每组同名歌曲只保留信息最完整的一首
                if (localMusics != null) {

                    // Merging compares each song only with the current run, so only adjacent
                    // same-name songs are collapsed.
                    localMusics = filterSameNameMusics(localMusics);

                    // Called before posting message 3, so setupList runs only after this call
                    // returns.
                    waitForFragmentFirstStart();
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();
    }

    /**
     * Counts picks held in ForeAppWrapper plus adapter.getExistingCount(); adapter must already
     * exist, which holds only after setupList.
     */
    private int getSelectedCount() {
        return ForeAppWrapper.getSelectedSize() + adapter.getExistingCount();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    /**
     * Reached only through message 3, which is sent only when localMusics is non-null.
     */
    private void setupList() {
        countText = (TextView) findViewById(R.id.play_all_count);

        // Starts as total songs and 0 selected; the onExistingCounted callback may later overwrite
        // it with the adapter's numbers.
        countText.setText(getString(R.string.local_music_count, localMusics.size(), 0));

        adapter = new AddSongsAdapter(getContext(), localMusics, new AddSongsAdapter.AddSongsCallback() {
            @Override
            public void onAllExisting() {
                // When the adapter reports every song as existing, select-all is shown disabled
                // and stops taking clicks.
                selectAllBox.setBackgroundResource(R.drawable.checkbox_dis);
                selectAllBox.setClickable(false);
                selectAllLabel.setTextColor(getResources().getColor(R.color.checkbox_unable));
            }

            @Override
            public void onExistingCounted(int songNum, int selectedNum) {
                countText.setText(getString(R.string.local_music_count, songNum, selectedNum));
            }
        });

        adapter.setPlaylistId(playlistId);
        getListDelegate().setAdapter(adapter);
        // With no rows, the header is hidden and the empty layout is shown instead of the list.
        if (adapter.getCount() > 0) {
            findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
        } else {
            headerText.setText(R.string.madd_empty_title);
            findViewById(R.id.add_to_playlist_header).setVisibility(View.GONE);
            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        }
    }

    private void setupButtons() {

        confirmButton = (Button) findViewById(R.id.add_btn_confirm);
        selectAllBox = (CheckBox) findViewById(R.id.select_all_checkbox);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // adapter is null until the background load finishes, so confirm does nothing
                // before then.
                if (adapter != null) {

                      // With nothing picked, confirm skips the add and goes straight to the next
                      // screen through message 5.
                      if (!ForeAppWrapper.isSelectedEmpty()) {
                        showProgressDialog();

                        // Blocks a second submit while the add runs; only message 4 makes it
                        // clickable again.
                        confirmButton.setClickable(false);

                        // Positions index the current adapter, so they stay valid only while the
                        // list is the one the picks were made on.
                        int[] selectedPosition = ForeAppWrapper.getSelectedPositions();
                        ArrayList<LocalMusic> selectSongs = new ArrayList<LocalMusic>();
                        for (int i = 0; i < selectedPosition.length; i++) {
                            LocalMusic tempsong = adapter.getItem(selectedPosition[i]);
                            selectSongs.add(tempsong);
                        }

                        Playlist playlist = KGPlayListDao.getPlaylistById(playlistId);

                        // TAG is passed so the later success broadcast can be matched by
                        // cloudReceiver.
                        CloudMusicUtil.getInstance().addMusicToPlayList(true, selectSongs, playlist, false, true,
                                null, TAG, false);

                        // Message 5 is posted right after the call, without waiting for the result
                        // broadcast.
                        handler.sendEmptyMessage(5);
                    } else {

                        handler.sendEmptyMessage(5);

                    }
                }
            }

        });

        selectAllBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter != null) {

                    // Picks are cleared first, so unchecking select-all leaves nothing selected.
                    ForeAppWrapper.clearSelectedList();

                    if (selectAllBox.isChecked()) {

                        boolean[] grayMusics = adapter.getCheckedFlags();

                        if (ForeAppWrapper.getSelectedSize() == 0) {
                            for (int i = 0; i < localMusics.size(); i++) {

                                // Only positions inside grayMusics that are not flagged are added,
                                // with the song id. For example, flags [false, true, false] add
                                // positions 0 and 2.
                                if (grayMusics.length > i && !grayMusics[i]) {
                                    ForeAppWrapper.addToSelectedList(i, Long.valueOf(localMusics.get(i).getId()));
                                    LogUtil.e("eaway", localMusics.get(i).getDisplayName());
                                } else if (grayMusics.length < i) {
                                    LogUtil.e("eaway", "grayMusics.length < i" + grayMusics.length + "    " + i);
                                } else if (grayMusics[i]) {
                                    LogUtil.e("eaway", "grayMusics[i]" + i);
                                }
                            }
                        }
                    }

                    if (countText != null)
                        countText.setText(getString(R.string.local_music_count, localMusics.size(), getSelectedCount()));

                    // Redraws the rows so that their checkboxes match the new pick list.
                    getListDelegate().refreshAdapter(adapter);
                }
            }

        });
    }

    private final BroadcastReceiver cloudReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.intent.action.cloudmusic.success".equals(action)) {

                String from = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");

                if (from.equals(TAG)) {

                    // Missing extras default to flag true, isShowDialog true and result code 0.
                    boolean flag = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true);

                    boolean isShowDialog = intent.getBooleanExtra(
                            "android.intent.action.cloudmusic.success.isshowdialog", true);

                    int failedResult = intent.getIntExtra("android.intent.action.cloudmusic.fail.result", 0);

                    onCloudResult(flag, isShowDialog, failedResult);
                }

            }
        }
    };

    /**
     * Picks are cleared on every result. On success, any pending message 1 is replaced by one
     * carrying resultCode; otherwise message 4 re-enables confirm.
     */
    public void onCloudResult(boolean flag, boolean isShowDialog, int resultCode) {

        ForeAppWrapper.clearSelectedList();

        if (flag) {

            handler.removeMessages(1);
            handler.obtainMessage(1, resultCode).sendToTarget();
        } else {

            handler.sendEmptyMessage(4);
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Dropping pending messages stops the handler touching views after they are gone. Clearing
        // the picks keeps a later screen from inheriting them.
        handler.removeCallbacksAndMessages(null);

        ForeAppWrapper.clearSelectedList();

        // Matches the registerReceiver call in onActivityCreated.
        unregisterReceiver(cloudReceiver);
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * 歌曲去重
     */
    private List<LocalMusic> filterSameNameMusics(List<LocalMusic> orderByDisplayNameMusics) {
        // A null input returns null.
        if ((orderByDisplayNameMusics == null))
            return null;

        // tmp holds the current run of same-name songs. A song matching any name in tmp joins the
        // run; otherwise the run's best song is emitted and a new run starts. Names A, A, B, A
        // give runs [A, A], [B], [A], so the result has 3 songs.
        List<LocalMusic> resultMusics = new ArrayList<LocalMusic>();
        List<LocalMusic> tmp = new ArrayList<LocalMusic>();
        for (int i = 0; i < orderByDisplayNameMusics.size(); i++) {
            LocalMusic oriMusic = orderByDisplayNameMusics.get(i);
            if (tmp.size() == 0) {
                tmp.add(oriMusic);

                continue;
            }

            boolean isSameName = false;
            for (LocalMusic music : tmp) {
                String musicNameNew = oriMusic.getDisplayName();
                String musicName = music.getDisplayName();

                if (LocalMusic.isSameName(musicName, musicNameNew)) {
                    isSameName = true;

                    break;
                }
            }

            if (isSameName) {
                tmp.add(oriMusic);
            } else {
                // These checks run only in debug builds.
                if (LogUtil.isDebug()) {
                    if (tmp.size() == 0)
                        throw new IllegalStateException(
                                "selectMusicToShow in AddToPalyListFragment, wrong implementation");
                }
                LocalMusic bestMusic = pickBestMusic(tmp);
                if (LogUtil.isDebug()) {
                    if (bestMusic == null)
                        throw new IllegalStateException("null best music, wrong implementation, in AddToPlaylistFragment");
                }
                resultMusics.add(bestMusic);
                tmp.clear();
                tmp.add(oriMusic);
            }
        }

        // Flushes the last run, which the loop never emits itself.
        if (tmp.size() != 0) {
            LocalMusic bestMusic = pickBestMusic(tmp);
            resultMusics.add(bestMusic);
        }

        return resultMusics;
    }

    /**
     * 找出信息最完备的一首音乐
     */
    private LocalMusic pickBestMusic(List<LocalMusic> localmusics) {
        // Each song scores 0 to 4, one point each for a non-empty singer, album, hash and MIME
        // type. Because the comparison is strict, ties keep the earlier song. For example, singer
        // only (1) loses to singer plus album (2). An empty list returns null.
        LocalMusic bestMusic = null;
        int currentScore = -1;
        for (LocalMusic music : localmusics) {
            int score = 0;
            if (!TextUtils.isEmpty(music.getSinger())) {
                score++;
            }

            if (!TextUtils.isEmpty(music.getAlbum())) {
                score++;
            }

            if (!TextUtils.isEmpty(music.getHash())) {
                score++;
            }

            if (!TextUtils.isEmpty(music.getMimeType())) {
                score++;
            }

            if (score > currentScore) {
                currentScore = score;
                bestMusic = music;
            }
        }

        return bestMusic;
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Keeps the select-all bar's background in step with the current skin.
        findViewById(R.id.add_select_wrapper).setBackgroundDrawable(SkinManager.getSkinBackground());
    }

}
