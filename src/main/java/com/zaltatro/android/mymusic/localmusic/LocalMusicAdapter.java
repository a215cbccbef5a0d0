/*
 * Backs a song list in which rows for alphabetical letter headers are mixed in with song rows, and
 * lets each song row open its own quick menu. setData fills two parallel views of the same data:
 * getDatas() holds every row, headers included, and songList holds only the songs. A letter-to-row
 * map marks which rows are headers, and the toAudioPosition/toListPosition pair converts between
 * the two indexings. bindItemView draws each row from the shared state: playing song, edit mode,
 * pending file, and which row's menu is open. showQuickMenuAt, onItemClick and hideQuickMenu
 * change that menu state and let QuickMenuHelper animate rows in the list view. The add button
 * queues rows for a worker thread that inserts them into playback, and static helpers offer
 * re-download or deletion when a song's file is missing.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.option.OptionDialog;
import com.zaltatro.android.app.dialog.option.OptionPicker;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.adapter.QuickMenuAdapter;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.constant.CommonArrays;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.search.adapter.IconImageSpan;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.helper.FileStatusHelper;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.DownloadTaskDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.local.tag.SongTagUtil;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the item-click listener of every row's quick-menu grid, so a grid tap arrives in
 * onItemClick with the index of the menu item, not the index of the row.
 */
public class LocalMusicAdapter extends AbstractKGAdapter<LocalMusic>
        implements AdapterView.OnItemClickListener {
    /**
     * Holds the child views of one row so that a recycled row skips findViewById. It is stored as
     * the row view's tag.
     */
    static class ViewHolder {
        ImageView addButton;
        TextView headerText;
        View headerContainer;
        View itemBackground;
        TextView titleText;
        GridView quickMenuGrid;
        View rightPanel;
        ImageView moreButton;
        ImageView playingIcon;
        ImageView loadingIcon;
        ImageView mvButton;
        CheckBox editCheckBox;
        View modeView;
    }

    private final Context context;
    public LayoutInflater inflater;
    private final MenuItemClickListener menuListener;
    private final QuickMenuAdapter menuAdapter;
    /**
     * Compared against 4 in toListPosition, the right-margin choice and the new-tag icon choice,
     * which changes behaviour for that page only.
     */
    private final int activityIndex;
    /**
     * The menu shown by every row's grid. showQuickMenuAt rebuilds it on each open, and the "more"
     * item swaps in localAudioMenu.
     */
    private Menu menu;
    /**
     * Full menu given by the page; it is shown after the row's "more" item is tapped.
     */
    private final Menu localAudioMenu;
    private boolean showLocalIcon;
    /**
     * Songs only, with no header items, so once headers exist its indices run behind the row
     * indices of getDatas().
     */
    private final ArrayList<LocalMusic> songList = new ArrayList<LocalMusic>(0);
    /**
     * Row positions of the header rows, sorted ascending so toAudioPosition can count how many
     * headers come before a row.
     */
    private final ArrayList<Integer> sectionPositions = new ArrayList<Integer>(0);
    /**
     * Row of the playing song as last found by locatePlayingSong; -1 when it was not found.
     */
    private int currentPosition;
    private SongListData currentData;
    /**
     * Maps a lowercase letter to the row position of its header. The object is shared with the
     * SongListData that supplied it.
     */
    private HashMap<String, Integer> letterIndexMap;
    private ViewGroup.MarginLayoutParams rightMarginParams;

    // 快捷菜单状态
    private int menuState = 0;

    private boolean hideAddButton;
    /**
     * Set by setPendingHash; bindItemView compares these with each row's file extension and hash.
     */
    private String pendingHash = "";
    private String pendingExt = "";
    /**
     * A row whose file id equals this value gets pendingFileHash and status 1 written into its
     * stored item when bound; -1 until setPendingFile is called.
     */
    private long pendingFileId = -1;
    private String pendingFileHash = "";
    /**
     * -1 means "not read yet". getView loads the setting on its first call after construction or
     * after setData.
     */
    private int displayMode = -1;

    /**
     * Set from outside through setListMode; in edit mode, value 6 shows the row's mode view.
     */
    private int listMode = 1;

    private static int MENU_STATE_OPEN = 1;
    private static int MENU_STATE_LOCKED = 2;
    /**
     * Whether the menu at quickMenuPosition is expanded.
     */
    private boolean quickMenuShowing = false;
    private float menuItemHeight;
    /**
     * Starts as "left" and becomes "right" on the first showQuickMenuAt. While it is "right",
     * onItemClick collapses the menu before dispatching.
     */
    private String quickMenuSide = "left";
    private int lastBoundPosition = -1;
    /**
     * Row position of the row whose menu is open or was last opened; -1 before any menu has
     * opened.
     */
    private int quickMenuPosition = -1;

    /**
     * Reads the row position that bindItemView stored in the button's tag, toggles that row's
     * menu, then logs the click.
     */
    private final View.OnClickListener menuButtonListener = new android.view.View.OnClickListener() {
        public void onClick(View view) {
            Integer pos = (Integer) view.getTag();
            int tmpPos = pos.intValue();
            showQuickMenuAt(tmpPos);

            BackgroundServiceUtil.trace(new TraceTask(context,
                    EasyTraceEvent.LOCAL_MENU_CLICK.withSourceType(0)));
        }
    };

    private final DelegateFragment delegateFragment;


    /**
     * Order matters: context must be set before resources are read, and menuItemHeight must be
     * read before any row binds. setData runs here, before the inflater exists. The tag bitmaps
     * are decoded up front, and bindItemView decodes them again only if one is null.
     */
    public LocalMusicAdapter(DelegateFragment mFrag, SongListData datas,
                             MenuItemClickListener menulistener, Menu rightLocalAudioMenu,
                             int activityIndex, boolean isShowLocalIcon) {
        super();
        context = mFrag.getActivity();
        delegateFragment = mFrag;
        final Resources resources = context.getResources();
        menuItemHeight = resources.getDimension(R.dimen.menu_item_height);
        setData(datas);
        inflater = delegateFragment.getLayoutInflater(null);
        menuAdapter = new QuickMenuAdapter(context);
        menuListener = menulistener;
        localAudioMenu = rightLocalAudioMenu;
        menu = localAudioMenu;
        this.activityIndex = activityIndex;
        showLocalIcon = isShowLocalIcon;
        displayMode = -1;
        defaultDrawable = resources
                .getDrawable(R.drawable.common_singer_default_portrait);

        iconBitmapOne = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.kg_include);
        iconBitmapTwo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.kg_old_include);
        iconBitmapThree = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.kg_recognize);

        newTagBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.kg_icon_new);
        newTagBitmapA = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.kg_icon_new_a);
        newTagBitmapB = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.kg_icon_new_b);

        initSelectedBackground();
    }

    /**
     * Returns a copy of the row's item, so the caller's edits don't reach the stored item. A null
     * item becomes a new default-source song instead of null.
     */
    public LocalMusic getSongAt(int position) {
        LocalMusic song = super.getItem(position);
        if (song == null) {
            song = new LocalMusic(SourceConstants.DEFAULT_SOURCE);
        } else if (song != null) {
            song = song.copy();
        }
        return song;
    }

    /**
     * Same null substitution as getSongAt but with no copy. bindItemView uses it so that its
     * status and hash writes land on the stored item.
     */
    private LocalMusic getRawSongAt(int position) {
        LocalMusic song = super.getItem(position);
        if (song == null) {
            song = new LocalMusic(SourceConstants.DEFAULT_SOURCE);
        }

        return song;
    }

    /**
     * Makes the adapter's public item access return copies.
     */
    @Override
    public LocalMusic getItem(int position) {
        return getSongAt(position);
    }

    /**
     * Uses the row's song id. An index outside getDatas() or a null row gives 0.
     */
    @Override
    public long getItemId(int position) {
        return position < 0 || position >= getDatas().size()
                || getDatas().get(position) == null ? 0 : getDatas()
                .get(position).getKGSongId();
    }

    /**
     * Counts songs only, so it is smaller than getCount() by the number of header rows.
     */
    public int getSongCount() {
        return songList.size();
    }

    /**
     * Indexed by song position, not row position, and returns the stored item itself, not a copy.
     */
    public LocalMusic getSourceSong(int position) {
        return songList.get(position);
    }

    // 列表位置（含字母标题）换算为歌曲位置
    public int toAudioPosition(int listPosition) {
        int result;
        for (int i = 0; i < sectionPositions.size(); i++) {
            int pos = sectionPositions.get(i);
            if (pos > listPosition) {
                result = listPosition - i;
                return result;
            }
        }
        result = listPosition - sectionPositions.size();
        return result;
    }

    /**
     * Only when activityIndex is 4 does it search the rows for an item that is equal and has the
     * same file path, returning that row or 0 if none matches. Otherwise the song position is
     * returned unchanged. An out-of-range index throws from songList.get.
     */
    public int toListPosition(int audioPosition) {
        LocalMusic kgsong = songList.get(audioPosition);
        if (kgsong != null && activityIndex == 4) {
            for (int i = 0; i < getDatas().size(); i++) {
                LocalMusic tmpSong = getDatas().get(i);
                if (tmpSong.equals(kgsong) && tmpSong.getFilePath() != null
                        && tmpSong.getFilePath().equals(kgsong.getFilePath())) {
                    audioPosition = i;
                    return audioPosition;
                }
            }
            audioPosition = 0;
        }
        return audioPosition;
    }

    /**
     * A null argument is ignored and the old data stays. Otherwise both lists and the header
     * positions are emptied and refilled. The rows are refreshed only when the list items are not
     * null, and the cached display mode is reset so the next getView reads the setting again.
     */
    public synchronized void setData(SongListData datas) {

        if (datas != null) {
            displayMode = -1;
            clearData();
            songList.clear();
            sectionPositions.clear();

            if (datas.getAudioList() != null) {
                songList.addAll(datas.getAudioList());
            }
            if (datas.getListItems() != null) {
                getDatas().addAll(datas.getListItems());
                notifyDataSetChanged();
            }

            // Map values come in no set order, hence the sort that follows.
            letterIndexMap = datas.getLetterIndexMap();
            if (letterIndexMap != null) {
                sectionPositions.addAll(letterIndexMap.values());
            }
            Collections.sort(sectionPositions);
            currentData = datas;
        }
    }

    /**
     * Shares the adapter's lock with setData, clear, removeItem and insertItem. On the main thread
     * it returns the cached position without scanning. On other threads it scans a snapshot for
     * the first song with a positive id that the playback service reports as playing.
     */
    public synchronized int locatePlayingSong() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getCurrentPosition();
        }

        final ArrayList<LocalMusic> srcDatas = new ArrayList<LocalMusic>(getDatas());
        int location = -1;
        if (srcDatas != null && srcDatas.size() > 0) {
            // Collections.copy needs a destination list that is already as long as the source, so
            // this list is pre-filled with nulls.
            final ArrayList<LocalMusic> datas = new ArrayList<LocalMusic>(
                    Arrays.asList(new LocalMusic[srcDatas.size()]));
            try {
                Collections.copy(datas, srcDatas);
                final int size = datas.size();
                for (int i = 0; i < size; i++) {
                    LocalMusic song = datas.get(i);
                    if (song != null && song.getKGSongId() > 0
                            && PlaybackServiceUtil.comparePlaySongAndInputSong(song
                            .getKGFile())) {
                        location = i;
                        setCurrentPosition(location);
                        return location;
                    }
                }
            } catch (ConcurrentModificationException e) {
                // Any failure during the scan falls through, so -1 is stored and returned.
                e.printStackTrace();
            } catch (Exception e) {
            }
        }

        setCurrentPosition(location);
        return location;
    }

    /**
     * Empties the rows, the songs and the shared letter map, and sets the playing position to 0.
     * sectionPositions keeps its values until the next setData.
     */
    public void clear() {
        synchronized (this) {
            clearData();
            songList.clear();
            if (letterIndexMap != null) {
                letterIndexMap.clear();
            }
            currentPosition = 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The display mode is read once and reused until setData resets it to -1.
        if (displayMode == -1) {
            displayMode = com.zaltatro.common.settings.CommonSettings.getInstance().getListDisplayMode();
        }
        return bindItemView(position, convertView, parent);
    }

    /**
     * Header rows are not enabled, so the list does not treat them as clickable items.
     */
    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    /**
     * Row positions are queued under the list's lock. Each tap plays the add animation and sends
     * message 1 when it ends. Taps made during an animation pile up, the first message's worker
     * drains them all, and later workers find an empty list and do nothing.
     */
    private final View.OnClickListener addButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            Integer pos = (Integer) view.getTag(R.id.view_tag_index);
            synchronized (pendingPositions) {
                pendingPositions.add(pos);
            }
            SongAnimHelper.playAddToQueueAnim(context, view, new SongAnimHelper.AnimEndCallback() {
                @Override
                public void onAnimEnd() {
                    mainHandler.sendEmptyMessage(1);
                }
            });
        }
    };

    /**
     * Written by the click listener and drained by worker threads, always under its own monitor.
     */
    private List<Integer> pendingPositions = new ArrayList<Integer>();

    /**
     * Created with no looper argument, so it runs on the looper of the thread that built the
     * adapter.
     */
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Works off the handler thread. The queued values are row positions, because
                    // addButton's tag is the row position. All songs go to the playback service in
                    // one insert, with one trace per song.
                    Thread mthread = new Thread() {
                        public void run() {
                            Integer[] posArray;
                            synchronized (pendingPositions) {
                                posArray = pendingPositions
                                        .toArray(new Integer[pendingPositions.size()]);
                                pendingPositions.clear();
                            }

                            KGFile[] kgsongs = new KGFile[posArray.length];
                            if (posArray.length > 0) {
                                for (int i = 0; i < posArray.length; i++) {
                                    int pos = posArray[i];
                                    kgsongs[i] = getSongAt(pos).getKGFile();
                                    BackgroundServiceUtil
                                            .trace(new TraceTask(
                                                    context,
                                                    EasyTraceEvent.LOCAL_ADD_PLAY_CLICK
                                                            .withSourceType(0)));
                                }
                                PlaybackServiceUtil.insertPlay(context, kgsongs,
                                        false,
                                        delegateFragment.getPagePath());
                                mainHandler.sendEmptyMessage(2);
                            }
                        }; // end run.
                    };// end new Thread;
                    mthread.start();
                    break;
            }
        }

    };// end mainHandler;

    /**
     * Drawable set by initSelectedBackground and applied to every row's quick-menu grid.
     */
    private Drawable selectedBackground = null;
    private final Drawable defaultDrawable;
    /**
     * Title tag icons. They are decoded in the constructor, and bindItemView decodes one again if
     * its field is null.
     */
    private Bitmap iconBitmapOne;
    private Bitmap iconBitmapTwo;
    private Bitmap iconBitmapThree;
    private Bitmap newTagBitmap;

    private Bitmap newTagBitmapA;
    private Bitmap newTagBitmapB;

    /**
     * Binds one row. The early part handles header rows and returns. Song rows then get, in order:
     * background, MV button, title, edit controls, menu state, margins, tag icon, pending-file
     * status and missing-file state. Every property is set on each pass because the view may be
     * recycled from a header or from another song.
     */
    @SuppressLint("NewApi")
    private View bindItemView(final int position, View convertView,
                              final ViewGroup parent) {
        final ViewHolder cache;

        // A new view is inflated once and its listeners are attached here. The listeners read the
        // row position from tags that are updated on every bind.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.classify_activity_item,
                    null);
            cache = new ViewHolder();
            cache.playingIcon = (ImageView) convertView.findViewById(R.id.audio_playing);
            cache.addButton = (ImageView) convertView.findViewById(R.id.add_button);
            cache.mvButton = (ImageView) convertView
                    .findViewById(R.id.localmusic_mvbtn);// 本地视频按钮

            if (hideAddButton) {
                cache.addButton.setVisibility(View.GONE);
            }
            cache.addButton.setOnClickListener(addButtonListener);

            cache.titleText = (TextView) convertView.findViewById(R.id.audio_name);
            cache.moreButton = (ImageView) convertView.findViewById(R.id.menu_button);
            cache.moreButton.setOnClickListener(menuButtonListener);
            cache.quickMenuGrid = (GridView) convertView.findViewById(R.id.quickMenuGrid);
            cache.quickMenuGrid.setOnItemClickListener(this);
            cache.quickMenuGrid.setAdapter(menuAdapter);

            cache.headerContainer = convertView.findViewById(R.id.section_header);
            cache.headerText = (TextView) convertView.findViewById(R.id.left_letter);
            cache.itemBackground = convertView.findViewById(R.id.background);
            cache.rightPanel = convertView.findViewById(R.id.right_panel);
            cache.loadingIcon = (ImageView) convertView.findViewById(R.id.iv_loading);
            cache.editCheckBox = (CheckBox) convertView.findViewById(R.id.playlist_song_adapter_check_box); // the check box the pages look up (2131362919)
            cache.modeView = convertView.findViewById(R.id.localmusic_mode);
            convertView.setTag(cache);

        } else {
            cache = (ViewHolder) convertView.getTag();
        }

        int audioSelectedPos = position;

        // Rows beyond the data are returned without binding.
        if (getDatas() == null || audioSelectedPos >= getDatas().size()) {
            return convertView;
        }

        // A header shows the uppercased display name of its item on the skin's section colour and
        // hides all song parts. setViewBackground keeps the container's padding.
        if (isSectionHeader(position)) {
            cache.headerContainer.setVisibility(View.VISIBLE);
            cache.itemBackground.setVisibility(View.GONE);
            cache.quickMenuGrid.setVisibility(View.GONE);
            cache.headerText.setText(getRawSongAt(position).getDisplayName().toUpperCase());
            cache.rightPanel.setVisibility(View.GONE);
            setViewBackground(convertView.findViewById(R.id.section_container),
                    new ColorDrawable(SkinResources.getSectionBgColor(context)));
            return convertView;
        } else {
            cache.playingIcon.setVisibility(View.INVISIBLE);
        }

        // Undoes the header settings a recycled view may still carry.
        cache.headerContainer.setVisibility(View.GONE);
        cache.itemBackground.setVisibility(View.VISIBLE);
        cache.rightPanel.setVisibility(View.VISIBLE);

        cache.quickMenuGrid.setBackgroundDrawable(selectedBackground);

        // Uses the stored item, not a copy, so the file-status writes further down persist.
        LocalMusic audio = getRawSongAt(audioSelectedPos);

        // The playing song gets the darker background.
        if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio
                .getKGFile())) {

            cache.itemBackground.setBackgroundColor(context.getResources().getColor(
                    R.color.kg_black_20p));
        } else {
            cache.itemBackground.setBackgroundColor(context.getResources().getColor(
                    R.color.kg_black_8p));
        }

        if (audio != null) {
            // The loading icon is hidden on each bind and shown again only while showLocalIcon is
            // set.
            cache.loadingIcon.clearAnimation();
            cache.loadingIcon.setVisibility(View.GONE);

            if (showLocalIcon) {
                cache.loadingIcon.clearAnimation();
                cache.loadingIcon.setBackgroundResource(R.drawable.loading_icon_style);
                cache.loadingIcon.setVisibility(View.VISIBLE);
            }

            // 有MV时显示MV按钮
            if (!TextUtils.isEmpty(audio.getMvHash())) {
                cache.mvButton.setVisibility(View.VISIBLE);
            } else {
                cache.mvButton.setVisibility(View.INVISIBLE);
            }
            // 播放MV
            cache.mvButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        BackgroundServiceUtil
                                .trace(new TraceTask(
                                        context,
                                        EasyTraceEvent.LOCAL_MV_CLICK
                                                .withSourceType(0)));
                        MvPlaybackHelper mvOperator = new MvPlaybackHelper(
                                delegateFragment);
                        String mvSourceTitle = delegateFragment
                                .getIdentifier();
                        if (!TextUtils.isEmpty(mvSourceTitle)
                                && mvSourceTitle.equals("未知来源")) {
                            mvSourceTitle = "";
                        }

                        LocalMusic mvKGsong = getSongAt(position);
                        if (mvKGsong != null) {
                            ArrayList<MV> mvList = new ArrayList<MV>();
                            MV mv = new MV(delegateFragment.getSourcePath());
                            mv.setSingerName(mvKGsong.getSingerName());
                            mv.setMvName(mvKGsong.getTrackName());
                            mv.setMvHash(mvKGsong.getMvHash());
                            String imageURL = MvPlaybackHelper
                                    .buildMvThumbUrl(mv.getMvHash());
                            mv.setImgUrl(imageURL);

                            mvList.add(mv);
                            mvOperator.playMvListFromList(mvList,
                                    delegateFragment.getSourcePath(), 0,
                                    mvSourceTitle, 2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Uses the file's music name when a file object exists, otherwise the display name.
            if (audio.getKGFile() != null) {
                cache.titleText.setText(audio.getKGFile().getMusicName());
            } else {
                cache.titleText.setText(audio.getDisplayName());
            }
            // menuButtonListener reads this tag as the row whose menu to toggle.
            cache.moreButton.setTag(Integer.valueOf(audioSelectedPos));
            String displayNameWithExt = audio.getFilePath();
            // When there is no file object or the file has no extension, the text after the last
            // dot in the path is used.
            String extName = audio.getKGFile() != null ? audio.getKGFile().getExtension() : null;
            // Example: for path a/b.c/song.flac and an empty extension this gives "flac", because
            // lastIndexOf picks the final dot.
            if (TextUtils.isEmpty(extName) && !TextUtils.isEmpty(displayNameWithExt)
                    && displayNameWithExt.indexOf(".") != -1) {
                extName = displayNameWithExt.substring(displayNameWithExt.lastIndexOf(".") + 1);
            }

            // Edit mode shows the edit panel and hides the more button; the mode view appears only
            // when listMode is 6.
            if (delegateFragment.getEditModeDelegate().isEditMode()) {
                if (listMode == 6) {
                    cache.modeView.setVisibility(View.VISIBLE);
                } else {
                    cache.modeView.setVisibility(View.INVISIBLE);
                }
                convertView.findViewById(R.id.edit_mode_panel).setVisibility(View.VISIBLE);
                cache.moreButton.setVisibility(View.INVISIBLE);
            } else {
                cache.modeView.setVisibility(View.INVISIBLE);
                cache.moreButton.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.edit_mode_panel).setVisibility(View.GONE);
            }

            if (pendingExt != null && pendingHash != null && audio.getKGFile() != null && pendingExt.equals(audio.getKGFile().getExtension()) && pendingHash.equals(audio.getHash())) {
                cache.playingIcon.setVisibility(View.INVISIBLE);
            }
            // The playing icon follows the playback service's comparison with this row's file.
            if (PlaybackServiceUtil
                    .comparePlaySongAndInputSong(audio
                            .getKGFile())) {
                cache.playingIcon.setVisibility(View.VISIBLE);
            } else {
                cache.playingIcon.setVisibility(View.INVISIBLE);
            }

            cache.addButton.setTag(R.id.view_tag_index, Integer.valueOf(audioSelectedPos));

            // The open row's grid wraps after 5 items. For example, 7 items give 5 columns and a
            // height of twice menuItemHeight, while 3 items give 3 columns and one row. While
            // QuickMenuHelper is animating this row, visibility and the arrow icon are left to the
            // animation.
            if (quickMenuPosition == audioSelectedPos && quickMenuShowing) {

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cache.quickMenuGrid
                        .getLayoutParams();

                if (menu.size() > 5) {
                    cache.quickMenuGrid.setNumColumns(5);
                    linearParams.height = (int) (menuItemHeight * 2);
                } else {
                    cache.quickMenuGrid.setNumColumns(menu.size());
                    linearParams.height = (int) menuItemHeight;
                }
                cache.quickMenuGrid.setLayoutParams(linearParams);
                if (!QuickMenuHelper.isAnimating(position)) {
                    cache.quickMenuGrid.setVisibility(View.VISIBLE);
                    cache.moreButton.setImageResource(R.drawable.svg_skin_icon_arrow_hit);
                }
            } else {
                // Other rows hide their grid unless it is mid-animation; edit mode hides it
                // regardless.
                if (delegateFragment.getEditModeDelegate().isEditMode() || !QuickMenuHelper.isAnimating(audioSelectedPos)) {
                    cache.quickMenuGrid.setVisibility(View.GONE);
                }
                if (!QuickMenuHelper.isAnimating(position))
                    cache.moreButton.setImageResource(R.drawable.svg_skin_menu);
            }

            // The right panel loses its right margin only on page 4 with display mode 1; every
            // other combination uses the dimension resource.
            if (activityIndex == 4 && displayMode == 1) {
                rightMarginParams = (ViewGroup.MarginLayoutParams) cache.rightPanel.getLayoutParams();
                rightMarginParams.rightMargin = 0;
                cache.rightPanel.setLayoutParams(rightMarginParams);
            } else {
                rightMarginParams = (ViewGroup.MarginLayoutParams) cache.rightPanel.getLayoutParams();
                rightMarginParams.rightMargin = context.getResources().getDimensionPixelSize(
                        R.dimen.localaudio_right_more_with);
                cache.rightPanel.setLayoutParams(rightMarginParams);
            }

            // Reset on each bind because missing-file rows turn the title grey and views are
            // recycled.
            cache.titleText.setTextColor(SkinManager.getPrimaryTextColor());

            lastBoundPosition = position;

            // Edit mode takes the checkbox state from ForeAppWrapper by row position. The checkbox
            // drawable depends on whether FileUtils reports the path as protected.
            if (delegateFragment.getEditModeDelegate().isEditMode()) {
                cache.addButton.setVisibility(View.GONE);
                cache.mvButton.setVisibility(View.INVISIBLE);
                ((View) cache.editCheckBox.getParent()).setVisibility(View.VISIBLE);
                cache.editCheckBox.setChecked(ForeAppWrapper.isEditItemSelected(position));
                cache.editCheckBox.setTag(Integer.valueOf(position));

                if (!FileUtils.isFileProtected(audio.getFilePath())) {
                    cache.editCheckBox.setButtonDrawable(R.drawable.kg_btn_check_round_red_new);
                } else {
                    cache.editCheckBox.setButtonDrawable(R.drawable.checkbox_drawable);
                }

            } else {
                // Outside edit mode the add button always shows, and the MV button shows again
                // when the song has an MV hash.
                cache.addButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(audio.getMvHash())) {
                    cache.mvButton.setVisibility(View.VISIBLE);
                }
                ((View) cache.editCheckBox.getParent())
                        .setVisibility(View.INVISIBLE);

            }

            // Appends a tag icon after the title. The span covers characters 1 to 5 of " icon", so
            // the word is drawn as the image and the leading space separates it from the title.
            // The title is reset with setText earlier in each bind, so icons don't pile up. On
            // page 4 a song in the new-added id set gets one of the "new" icons. Otherwise only
            // old-included or included songs get an icon.
            if (activityIndex == 4 && EnvManager.isNewAddKGSongIdArrayContain(audio.getKGSongId())) {
                if (SongTagUtil.isOldIncluded(audio)) {
                    if (newTagBitmapA == null)
                        newTagBitmapA = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.kg_icon_new_a);
                    SpannableString spanForNewTag = new SpannableString(" icon");
                    IconImageSpan imgSpan = new IconImageSpan(
                            context, newTagBitmapA);
                    spanForNewTag.setSpan(imgSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cache.titleText.append(spanForNewTag);
                } else if (SongTagUtil.isIncluded(audio)) {
                    if (newTagBitmap == null)
                        newTagBitmap = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.kg_icon_new);
                    SpannableString spanForNewTag = new SpannableString(" icon");
                    IconImageSpan imgSpan = new IconImageSpan(
                            context, newTagBitmap);
                    spanForNewTag.setSpan(imgSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cache.titleText.append(spanForNewTag);
                } else {
                    if (newTagBitmapB == null)
                        newTagBitmapB = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.kg_icon_new_b);
                    SpannableString spanForNewTag = new SpannableString(" icon");
                    IconImageSpan imgSpan = new IconImageSpan(
                            context, newTagBitmapB);
                    spanForNewTag.setSpan(imgSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cache.titleText.append(spanForNewTag);
                }

            } else {

                if (SongTagUtil.isOldIncluded(audio)) {
                    if (iconBitmapTwo == null)
                        iconBitmapTwo = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.kg_old_include);
                    SpannableString spanForNewTag = new SpannableString(" icon");
                    IconImageSpan imgSpan = new IconImageSpan(
                            context, iconBitmapTwo);
                    spanForNewTag.setSpan(imgSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cache.titleText.append(spanForNewTag);
                } else if (SongTagUtil.isIncluded(audio)) {
                    if (iconBitmapOne == null)
                        iconBitmapOne = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.kg_include);
                    SpannableString spanForNewTag = new SpannableString(" icon");
                    IconImageSpan imgSpan = new IconImageSpan(
                            context, iconBitmapOne);
                    spanForNewTag.setSpan(imgSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cache.titleText.append(spanForNewTag);
                }

            }

            // Marks the stored item of the pending file with status 1 and the given hash.
            if (audio.getFileId() == pendingFileId) {
                audio.setFileHash(pendingFileHash);
                audio.setFileStatus(1);
            }
            // A file object whose path does not exist turns the title grey and disables the more
            // and add buttons. The else branch re-enables them for recycled views.
            if (audio.getKGFile() != null && !FileUtils.isFileExist(audio.getKGFile().getFilePath())) {

                cache.titleText.setTextColor(Color.parseColor("#9b9b9b"));

                cache.moreButton.setClickable(false);
                cache.addButton.setClickable(false);
            } else {
                cache.moreButton.setClickable(true);
                cache.addButton.setClickable(true);
            }

            // Status -1 is resolved from the hash unless the download flag is 1. The result is
            // written to the stored item, so later binds skip the lookup.
            if (!TextUtils.isEmpty(audio.getHash())
                    && audio.getFileStatus() == -1
                    && audio.getDownloadFlag() != 1) {
                audio.setFileStatus(FileStatusHelper.getStatusByHash(audio.getHash()));
            }
        }

        return convertView;

    }

    /**
     * Option 0 re-downloads and option 1 deletes; any other index does nothing.
     */
    public static void showFileMissingDialog(final LocalMusic audio, final DelegateFragment fragment) {
        OptionDialog retryDialog = new OptionDialog(fragment.getContext(), null);
        retryDialog.setMessage("歌曲文件不存在");
        retryDialog.initOptions();
        retryDialog.setOnOptionSelectedListener(new OptionPicker.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position) {
                if (position == 0) {
                    redownloadMusic(audio, fragment);
                } else if (position == 1) {
                    deleteLocalMusic(audio, fragment);
                }
            }
        });
        retryDialog.show();
    }

    /**
     * Needs a hash, or it only shows a toast. Copies the local metadata into a new song, sends it
     * to the download selector with a fixed save folder, and records the local file id in the user
     * environment.
     */
    public static void redownloadMusic(LocalMusic localmusic, DelegateFragment fragment) {
        if (TextUtils.isEmpty(localmusic.getHash())) {
            fragment.showToast("该歌曲暂不支持重新下载");
            return;
        }
        KGSong song = new KGSong("未知来源");
        song.setHash(localmusic.getHash());
        song.setDisplayName(localmusic.getDisplayName());
        song.setExtName(localmusic.getExtName());
        song.setSize((int) localmusic.getSize());
        song.setBitrate(localmusic.getBitrate());
        song.setDuration((int) localmusic.getDuration());
        song.setQuality(localmusic.getQuality());
        song.setQuality(localmusic.getQualityLevel());

        String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
        fragment.downloadMusicWithSelector(song, saveDir);
        com.zaltatro.common.environment.UserEnvironment.getInstance().putValue(10043,
                localmusic.getFileId());
    }

    /**
     * Decides first, by file id, whether the song is playing. It then removes the file record, its
     * download task and its new-added id, followed by every other file record with the same path.
     * Next it takes the song out of the playback queue and deletes the database row. The toast,
     * broadcast and scan-index removal happen only when exactly one row was deleted.
     */
    public static void deleteLocalMusic(LocalMusic audio, DelegateFragment fragment) {
        final LocalMusic playingKgSong;

        ArrayList<LocalMusic> firstDeleteSong = new ArrayList<LocalMusic>();
        if (PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setFileId(audio
                .getFileId())))
            playingKgSong = audio;
        else {
            playingKgSong = null;
            firstDeleteSong.add(audio);
        }

        FileServiceUtil.deleteFile(audio.getFileId());
        DownloadTaskDao.deleteDwonloadBySongFileId(
                audio.getDownloadKey(), audio.getFileId(), 0);

        EnvManager.removeNewAddKGSongId(audio.getKGSongId());

        String filePath = audio.getFilePath();

        if (!TextUtils.isEmpty(filePath)) {
            List<KGFile> fileList = KGFileDao.getFilesByPath(filePath);
            if (fileList != null) {
                for (KGFile thisFile : fileList) {
                    LogUtil.d(
                            "BLUE",
                            "while deleting local music with file delete: foud other file records with same path, we will also delte it  "
                                    + thisFile.getRecordId() + ", " + thisFile.getMusicName());
                    FileServiceUtil.deleteFile(thisFile.getRecordId());
                }
            }
        }

        // Both branches end in removeTrackById with this song's file id; only the list that holds
        // it differs.
        if (firstDeleteSong.size() > 0) {
            long[] ids = new long[firstDeleteSong.size()];
            for (int i = 0; i < firstDeleteSong.size(); i++) {
                if (firstDeleteSong.get(i) != null)
                    ids[i] = firstDeleteSong.get(i).getFileId();
            }
            PlaybackServiceUtil.removeTrackById(ids);
        }
        if (playingKgSong != null) {
            long[] ids = {playingKgSong.getFileId()};
            PlaybackServiceUtil.removeTrackById(ids);
        }

        if (LocalMusicDao.deleteLocalMusic(new LocalMusic[]{audio}) == 1) {
            fragment.showToast("删除歌曲成功");
            fragment.sendBroadcast(new Intent("com.zaltatro.android.delete_audio_over")
                    .putExtra("_id", audio.getFileId()));

            // The scan key comes from the attached file object, or else from a lookup by file id,
            // and can stay null.
            String fileKey = null;
            if (audio.getKGFile() == null) {
                KGFile file = FileServiceUtil.getFile(audio.getFileId());
                if (file != null) {
                    fileKey = file.getFileKey();
                }
            } else {
                fileKey = audio.getKGFile().getFileKey();
            }

            ScanUtil.removeScannedFile(fileKey);
        }
    }

    /**
     * One id per song in song order; header rows are not included.
     */
    public long[] getAllIds() {
        long[] ids = new long[songList.size()];
        for (int i = 0; i < songList.size(); i++) {
            ids[i] = songList.get(i).getKGSongId();
        }
        return ids;
    }

    /**
     * Copies each song, skipping null songs and null copies, so the result can be shorter than
     * songList.
     */
    public ArrayList<LocalMusic> getSongCopies() {
        ArrayList<LocalMusic> songs = new ArrayList<LocalMusic>();
        for (int i = 0; i < songList.size(); i++) {
            LocalMusic song = songList.get(i);
            if (song != null) {
                LocalMusic local = song.copy();
                if (local != null)
                    songs.add(local);
            }
        }
        return songs;
    }

    /**
     * Returns the live list, so the caller's changes alter what the adapter holds.
     */
    public ArrayList<LocalMusic> getSongList() {
        return songList;
    }

    public SongListData getListData() {
        return currentData;
    }

    /**
     * Copies each song; an empty list gives the shared empty constant rather than a new array.
     */
    public LocalMusic[] getSongArray() {
        LocalMusic[] musics;
        if (songList != null && songList.size() > 0) {
            musics = new LocalMusic[songList.size()];
            for (int i = 0; i < songList.size(); i++) {
                musics[i] = songList.get(i).copy();
            }
        } else {
            musics = CommonArrays.EMPTY_LOCAL_MUSICS;
        }
        return musics;
    }

    public void onItemClick(final AdapterView<?> adapterview, final View view,
                            final int position, long id) {
        // position indexes the menu adapter's items, not the list rows.
        final MenuItem item = (MenuItem) menuAdapter.getItem(position);
        // 更多 turns the row's menu into the page's whole menu (the one the page gave); a tap on the
        // row's toggle then opens the short menu again.
        if (item.getItemId() == R.id.popup_more) {
            menu = localAudioMenu;
            menuAdapter.setMenu(menu);
            menuState = MENU_STATE_LOCKED;
            menuAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
            return;
        }

        // Once showQuickMenuAt has run, the menu collapses first and the item is dispatched when
        // the animation ends. Otherwise dispatch is immediate.
        if (quickMenuSide.equals("right")) {
            hideQuickMenu(new QuickMenuHelper.AnimListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    dispatchMenuItem(item, view);
                }

                @Override
                public int getMenuItemId() {
                    return item.getItemId();
                }
            });
        } else {
            dispatchMenuItem(item, view);
        }
    }

    /**
     * Hands the listener the row position of the open menu, not the grid index.
     */
    private void dispatchMenuItem(MenuItem item, View view) {
        if (menuListener != null && menuAdapter != null) {
            menuListener.onMenuItemClick(item, quickMenuPosition, view);
        }
    }

    public void toggleQuickMenu(int position) {
        showQuickMenuAt(position);
    }

    /**
     * Rebuilds the menu for the tapped row each time, in this order: helper base items, delete,
     * download, favourite only when the song has a favourite id, then "more" last. The emptiness
     * check runs on the menu from the previous open. A different row, or a locked menu, opens. The
     * same row flips, so tapping row 3 twice closes it, while tapping row 7 while row 3 is open
     * opens 7 and animates 3 shut.
     */
    public void showQuickMenuAt(int tmpPos) {
        int position = tmpPos;
        int curShowingQuickMenuPos = -1;
        if (quickMenuShowing) {
            curShowingQuickMenuPos = quickMenuPosition;
        }
        if (menu == null || menu.size() < 1) {
            return;
        }

        LocalMusic kgsong = getSongAt(position);
        LogUtil.d("SIMON", "ifCandonwload-->" + kgsong.getDownloadFlag());
        menu = QuickMenuHelper.createQuickMenu(delegateFragment);
        updateDeleteMenu(true);
        updateDownloadMenu(true);
        updateFavoriteMenu(kgsong.getFavoriteId() > 0);
        addMoreMenu();
        menuAdapter.setMenu(menu);

        if (quickMenuPosition != tmpPos || menuState == MENU_STATE_LOCKED) {
            quickMenuShowing = true;
            menuState = MENU_STATE_OPEN;
        } else {
            quickMenuShowing = !quickMenuShowing;
        }

        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        quickMenuPosition = tmpPos;
        quickMenuSide = "right";

        // Menus with more than 5 items wrap to two grid rows, so the row height is animated to
        // twice menuItemHeight.
        if (menu.size() > 5) {
            QuickMenuHelper.animateMenuHeight(quickMenuShowing ? quickMenuPosition : -1,
                    curShowingQuickMenuPos, delegateFragment.getListDelegate().getListView(), menuItemHeight * 2f);
        }
        QuickMenuHelper.animateQuickMenu(quickMenuShowing ? quickMenuPosition : -1,
                curShowingQuickMenuPos, delegateFragment.getListDelegate().getListView(), null);
        notifyDataSetChanged();
    }

    /**
     * Each of the following update methods removes its item before adding it, so the menu holds at
     * most one copy and the added item goes to the end. Passing false only removes it.
     */
    private void updateFavoriteMenu(boolean isShow) {
        if (isShow) {
            if (menu.findItem(R.id.popup_fav_song) != null) {
                menu.removeItem(R.id.popup_fav_song);
            }
            menu.add(0, R.id.popup_fav_song, menu.size() + 1,
                    R.string.kg_menu_item_fav).setIcon(R.drawable.menu_bar_fav_selector);
        } else {
            if (menu.findItem(R.id.popup_fav_song) != null) {
                menu.removeItem(R.id.popup_fav_song);
            }
        }
    }

    private void updateDownloadMenu(boolean isShow) {
        if (isShow) {
            if (menu.findItem(R.id.popup_download_fanxing2) != null) {
                menu.removeItem(R.id.popup_download_fanxing2);
            }
            menu.add(0, R.id.popup_download_fanxing2, menu.size() + 1,
                    R.string.download).setIcon(R.drawable.menu_bar_download_selector);
        } else {
            if (menu.findItem(R.id.popup_download_fanxing2) != null) {
                menu.removeItem(R.id.popup_download_fanxing2);
            }
        }
    }

    private void updateDeleteMenu(boolean isShow) {
        if (isShow) {
            if (menu.findItem(R.id.popup_delete_fanxing) != null) {
                menu.removeItem(R.id.popup_delete_fanxing);
            }
            menu.add(0, R.id.popup_delete_fanxing, menu.size() + 1,
                    R.string.delete).setIcon(R.drawable.menu_bar_delete_selector);
        } else {
            if (menu.findItem(R.id.popup_delete_fanxing) != null) {
                menu.removeItem(R.id.popup_delete_fanxing);
            }
        }
    }

    /**
     * Called last by showQuickMenuAt so "more" is always the final grid item.
     */
    private void addMoreMenu() {
        if (menu.findItem(R.id.popup_more) != null)
            menu.removeItem(R.id.popup_more);
        menu.add(0, R.id.popup_more, menu.size() + 1, R.string.more)
                .setIcon(R.drawable.menu_bar_more_selector);
    }

    // 收起菜单
    public void hideQuickMenu(QuickMenuHelper.AnimListener animationListener) {
        if (quickMenuShowing && quickMenuPosition >= 0) {
            ListView listView = delegateFragment.getListDelegate().getListView();
            if (delegateFragment.getSearchDelegate() != null && delegateFragment.getSearchDelegate().isSearching()) {
                listView = delegateFragment.getSearchDelegate().getSearchListView();
            }

            QuickMenuHelper.animateQuickMenu(-1, quickMenuPosition, listView, animationListener);
        }
        quickMenuShowing = false;
        notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * Scans the map's values, so the cost grows with the number of letters; a null map means no
     * headers.
     */
    public boolean isSectionHeader(int position) {
        return letterIndexMap != null && letterIndexMap.containsValue(position);
    }

    /**
     * Case-insensitive because keys are looked up in lowercase; an unknown letter or a null map
     * gives -1.
     */
    public int getSectionPosition(String letter) {
        return letterIndexMap != null
                && letterIndexMap.containsKey(letter.toLowerCase()) ? letterIndexMap
                .get(letter.toLowerCase()) : -1;
    }

    /**
     * Stores only and does not refresh the rows; the values take effect on the next bind.
     */
    public void setPendingHash(String hash, String ext) {
        pendingHash = hash;
        pendingExt = ext;
    }

    /**
     * Refreshes the rows so the next bind writes the pending hash and status into the matching
     * song.
     */
    public void setPendingFile(long fileId, String hash) {
        pendingFileId = fileId;
        pendingFileHash = hash;
        notifyDataSetChanged();
    }

    public void setShowLocalIcon(boolean isShowLocalIcon) {
        showLocalIcon = isShowLocalIcon;
    }

    /**
     * Row position for each song. Outside page 4 this is just 0, 1, 2 and so on.
     */
    public int[] getAudioPositions() {
        int[] positions = new int[songList.size()];
        for (int i = 0; i < songList.size(); i++) {
            positions[i] = toListPosition(i);
        }
        return positions;
    }

    // UI点击时是由AudioPosition换成ListPosition
    public int[] convertIdsToPositions(long[] ids, int sortTypeChanged) {
        int[] positions = new int[ids.length];
        if (sortTypeChanged == 1) {
            for (int i = 0; i < ids.length; i++) {
                positions[i] = 0;// 默认position为第一首

                for (int j = 0; j < songList.size(); j++) {
                    if (ids[i] == songList.get(j).getKGSongId())
                        positions[i] = j;
                }// end inner for;
            }
        } else if (sortTypeChanged == 2) {

            for (int i = 0; i < ids.length; i++) {
                positions[i] = 0;// 默认position为第一首

                for (int j = 0; j < songList.size(); j++) {
                    if (ids[i] == songList.get(j).getKGSongId())
                        positions[i] = toListPosition(j);
                }// end inner for;
            }
        }

        return positions;
    }

    /**
     * Same as hideQuickMenu.
     */
    public void closeQuickMenu(QuickMenuHelper.AnimListener animationListener) {
        hideQuickMenu(animationListener);
    }

    /**
     * Takes the skin's selected colour at the time of the call; bindItemView applies the resulting
     * drawable to each grid.
     */
    public void initSelectedBackground() {
        selectedBackground = new ColorDrawable(context.getResources().getColor(
                SkinManager.getInstance().getSelectedBgColorRes()));
    }

    /**
     * Saves and restores the padding because setting a background drawable can replace the view's
     * padding with the drawable's own.
     */
    public static void setViewBackground(View view, Drawable drawable) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundDrawable(drawable);
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Removes the same index from both lists, so the index must be valid in each; the rows are not
     * refreshed.
     */
    public synchronized void removeItem(int position) {
        songList.remove(position);
        getDatas().remove(position);
    }

    /**
     * A null song is ignored and a negative position inserts at the front of both lists; the rows
     * are not refreshed.
     */
    public void insertItem(LocalMusic data, int pos) {
        synchronized (this) {
            if (data == null || songList == null)
                return;
            if (pos >= 0) {
                songList.add(pos, data);
                getDatas().add(pos, data);
            } else {
                songList.add(0, data);
                getDatas().add(0, data);
            }
        }
    }

    /**
     * Read by bindItemView in edit mode to decide whether the mode view shows.
     */
    public void setListMode(int type) {
        listMode = type;
    }
}
