/*
 * Feeds a list view that shows download files in progress above the songs of a playlist, and maps
 * each adapter position to one of the two backing lists by subtracting the file count. Song rows
 * carry a play button, an MV button, a state icon and a grid of quick menu items. Only one song's
 * quick menu is open at a time; quickMenuPosition and quickMenuShowing track it, and
 * QuickMenuHelper animates it on the fragment's list view or its search list view. A tap on a play
 * button queues the song index, and once the add-to-queue animation ends, a handler message
 * inserts every queued song into playback and empties the queue. Each notifyDataSetChanged or
 * notifyDataSetInvalidated first drops songs whose display name is empty, so the song count can
 * shrink on any notify.
 */
package com.zaltatro.android.mymusic.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.adapter.QuickMenuAdapter;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.NetMusicMenuHelper;
import com.zaltatro.android.netmusic.search.adapter.IconImageSpan;
import com.zaltatro.common.filemanager.util.HashMappingUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Items are Objects because a row holds either a KGDownloadingInfo or a KGMusicForUI; getItem
 * gives null for a position outside both lists.
 */
public class PlaylistSongAdapter extends AbstractKGAdapter<Object> implements AdapterView.OnItemClickListener
{

    /**
     * Values for menuState, which starts at 0; showQuickMenu sets it to MENU_STATE_OPENED whenever
     * it opens a menu on a new position.
     */
    private static int MENU_STATE_OPENED = 1;
    private static int MENU_STATE_CLOSED = 2;
    private View.OnClickListener deleteClickListener;
    private String source;
    /**
     * Songs, indexed by song index; a song's adapter position is its song index plus files.size().
     */
    private List<KGMusicForUI> audios;
    /**
     * Download entries, shown at adapter positions 0 to files.size()-1 ahead of every song.
     */
    private List<KGDownloadingInfo> files;
    public boolean hideMoreButton;
    private boolean showMoreButton;
    private int menuState;
    private boolean isQueued;
    /**
     * Set through setHash and checked against each song by isHashMatch in getSongView.
     */
    private String hash;
    /**
     * Cleared in the constructor for activity index 4 or 35. While true, a downloaded song shows
     * the downloaded icon before the playlist-type rules are checked.
     */
    private boolean allowAnimation;
    /**
     * Stays -1 until the first song row is bound, then holds the parent's measured width at that
     * moment.
     */
    private int measuredWidth;
    private boolean showNewBadge;
    private Playlist playlist;
    private boolean myPlaylist;
    private boolean fromDiscovery;
    private boolean editMode;
    /**
     * 0 marks a local source (see isLocalSource); it stays -1 until setSourceType is called.
     */
    private int sourceType;
    private boolean quickMenuShowing;
    /**
     * Adapter position of the last song row bound by getSongView.
     */
    private int lastPosition;
    /**
     * Song index, not adapter position, of the menu that is open or was opened last; -1 before any
     * menu is opened.
     */
    private int quickMenuPosition;
    /**
     * Attached once to each row's more button; getSongView sets that button's plain tag to the
     * song index on every bind.
     */
    private android.view.View.OnClickListener toggleMenuClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            Integer pos = (Integer)v.getTag();
            int tmpPos = pos.intValue();
            PlaylistSongAdapter.this.showQuickMenu(tmpPos);
            // Records the tap with the source string set by setSource, which may still be null.
            BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_MORE_MENU.withSource(source)));
        }
    };
    /**
     * Song indexes that wait for their add-to-queue animation to end. playClickListener adds to it
     * and the handler empties it, so several taps during one animation pile up here and are all
     * inserted on the next message.
     */
    private List<Integer> pendingPlayPositions;
    private DelegateFragment fragment;
    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            // The keyed tag holds the song index that getSongView set, not the adapter position.
            Integer pos = (Integer)v.getTag(R.id.playlist_song_adapter_pos);
            pendingPlayPositions.add(pos);
            BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_INSERT_PLAY.withSource(source)));
            // Playback insertion waits for the animation; the callback only sends message 1 to the
            // handler.
            SongAnimHelper.playAddToQueueAnimation(context, v, new SongAnimHelper.AnimEndCallback() {

                public void onAnimEnd()
                {
                    handler.sendEmptyMessage(1);
                }

            });
        }

    };
    /**
     * Created while the constructor runs, so it uses the looper of the thread that builds the
     * adapter; pendingPlayPositions is read and cleared only on that looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            default:
                return;

            case 1:
                // Message 1 posts a runnable rather than acting in place, so the insertions run on
                // a later pass of the same looper.
                handler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        for (Integer pos : pendingPlayPositions)
                        {
                            // Indexes are looked up in audios as it stands when the runnable runs,
                            // not as it stood when the button was tapped.
                            KGMusicForUI kgsong = audios.get(pos.intValue());
                            PlaybackServiceUtil.insertPlay(context, kgsong, false, fragment.getPagePath());
                        }

                        // Cleared after the loop so each queued tap inserts its song once.
                        pendingPlayPositions.clear();
                    }

                });
                return;
            }
        }

    };
    private Context context;
    private Resources resources;
    private float itemHeight;
    private int playingIndex;
    public LayoutInflater inflater;
    private QuickMenuAdapter menuAdapter;
    private MenuItemClickListener menuListener;
    private Menu leftMenu;
    private Menu localAudioMenu;
    private Menu cloudAudioMenu;
    private Menu currentMenu;
    private Bitmap iconBitmap;

    /**
     * Needs the delegate to be attached to an activity and to carry arguments, since both are read
     * here. The passed list is copied into the adapter's own list, so later changes by the caller
     * don't reach the adapter unless setAudios is used.
     */
    public PlaylistSongAdapter(DelegateFragment delegate, List<KGMusicForUI> list, android.view.View.OnClickListener selectClickListener, android.view.View.OnClickListener toggleMenuButtonClickListener, MenuItemClickListener menuItemClickListener, Menu leftMenu, 
            Menu rightLocalAudioMenu, Menu rightCloudAudioMenu)
    {
        audios = new ArrayList<KGMusicForUI>(0);
        files = new ArrayList<KGDownloadingInfo>(0);
        hideMoreButton = false;
        showMoreButton = true;
        menuState = 0;
        isQueued = false;
        hash = "";
        allowAnimation = true;
        measuredWidth = -1;
        showNewBadge = false;
        playlist = new Playlist();
        myPlaylist = false;
        fromDiscovery = false;
        editMode = false;
        sourceType = -1;
        quickMenuShowing = false;
        lastPosition = -1;
        quickMenuPosition = -1;
        pendingPlayPositions = new ArrayList<Integer>();
        context = delegate.getActivity();
        resources = context.getResources();
        itemHeight = resources.getDimension(R.dimen.playlist_song_adapter_dimen2);
        fragment = delegate;
        // The activity index comes from the fragment arguments; 4 and 35 turn off the
        // downloaded-icon shortcut in getSongView.
        int activityIndex = delegate.getArguments().getInt("activity_index_key", -1);
        if (activityIndex == 4 || activityIndex == 35)
            allowAnimation = false;
        if (list != null)
        {
            audios.clear();
            audios.addAll(list);
        }
        // playingIndex becomes the first song matching current playback. It stays at the int
        // default 0 when none matches, and is set to 0 for an empty list or for network playback.
        if (list != null && list.size() > 0 && !PlaybackServiceUtil.isNetPlay())
        {
            int size = list.size();
            for (int i = 0; i < size; i++)
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(list.get(i).toKGSong()))
                {
                    playingIndex = i;
                    break;
                }

        } else
        {
            playingIndex = 0;
        }
        // The inflater inflates every row layout in getFileView and getSongView.
        inflater = fragment.getLayoutInflater(null);
        menuAdapter = new QuickMenuAdapter(context);
        menuListener = menuItemClickListener;
        this.leftMenu = leftMenu;
        localAudioMenu = rightLocalAudioMenu;
        cloudAudioMenu = rightCloudAudioMenu;
        // The cloud menu is the starting menu, and showQuickMenu resets to it on each open.
        currentMenu = cloudAudioMenu;
        // Decoded once here; getSongView decodes it again only if the field is null.
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.playlist_song_adapter_drawable3);
    }

    public void setSourceType(int i)
    {
        sourceType = i;
    }

    @Override
    public int getCount()
    {
        // Files plus songs: e.g. 2 downloads and 10 songs give 12 rows.
        return audios.size() + files.size();
    }

    @Override
    public Object getItem(int i)
    {
        Object obj = null;
        try
        {
            // Positions below the file count give a file; the rest give audios[position -
            // files.size()], so with 2 files position 5 gives song index 3. Any index error is
            // caught and null is returned.
            switch (getItemViewType(i))
            {
            case 0:
                obj = audios.get(i - files.size());
                break;

            case 1:
                obj = files.get(i);
                break;
            }
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception)
        {
        }
        return obj;
    }

    @Override
    public long getItemId(int i)
    {
        // Gives the row entity's id, or the position itself when the type matches no case or the
        // lookup throws.
        try
        {
            List<KGMusicForUI> list = audios;
            List<KGDownloadingInfo> fileList = files;
            switch (getItemViewType(i))
            {
            case 0:
                return list.get(i - fileList.size()).getId();

            case 1:
                return fileList.get(i).getId();
            }
        }
        catch (Exception exception)
        {
        }
        return i;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must match the two values that getItemViewType gives for valid positions: 0 for songs
        // and 1 for files.
        return 2;
    }

    // Download files come first (type 1), followed by songs (type 0).
    @Override
    public int getItemViewType(int i)
    {
        List<KGDownloadingInfo> list = files;
        // Negative positions and positions past getCount give -1.
        if (i < 0 || i > getCount())
            return -1;
        if (list.size() > 0 && i >= 0 && i < list.size())
            return 1;
        if (i >= list.size() && i < getCount())
            return 0;
        else
            return super.getItemViewType(i);
    }

    /**
     * Takes an adapter position and removes the song at that position minus the file count. No
     * notify is sent, so the caller must call notifyDataSetChanged.
     */
    public synchronized void removeAt(int i)
    {
        audios.remove(i - files.size());
    }

    @Deprecated
    public synchronized void removeById(long id)
    {
        // Removes only the first song whose KGSong id matches; other songs with the same id stay.
        int len = audios.size();
        for (int i = 0; i < len; i++)
        {
            KGMusicForUI audio = audios.get(i);
            if (audio.toKGSong().getId() == id)
            {
                audios.remove(i);
                break;
            }
        }

    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes by the caller show in the
     * adapter; null leaves the current list in place.
     */
    public synchronized void setAudios(List<KGMusicForUI> list)
    {
        if (list != null)
            audios = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // A type of -1 matches neither case, and the passed view is then returned unchanged.
        switch (getItemViewType(i))
        {
        case 0:
            view = getSongView(i, view, viewgroup);
            break;

        case 1:
            view = getFileView(i, view, viewgroup);
            break;
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public boolean isEnabled(int i)
    {
        return true;
    }

    private View getFileView(int i, View view, ViewGroup viewgroup)
    {
        // i is an adapter position and also the index in files, since files come first.
        KGDownloadingInfo file = files.get(i);
        String name = file.getFileName();
        // Drops the extension: "song.mp3" becomes "song", and a name without a dot stays whole.
        if (!TextUtils.isEmpty(name) && name.lastIndexOf(".") != -1)
            name = name.substring(0, name.lastIndexOf("."));
        String hash = file.getKey();
        if (view == null)
            view = inflater.inflate(R.layout.playlist_download_item, null);
        // Rows are recycled for any file, so every field below is rewritten on each bind; the row
        // is tagged with the download key.
        view.setTag(hash);
        ImageView iconImageView = (ImageView)view.findViewById(R.id.playlist_song_adapter_icon_image_view);
        TextView nameTextView = (TextView)view.findViewById(R.id.playlist_song_adapter_name_text_view);
        TextView summaryTextView = (TextView)view.findViewById(R.id.playlist_song_adapter_summary_text_view);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.playlist_song_adapter_progress_bar);
        ImageView deleteImageView = (ImageView)view.findViewById(R.id.playlist_song_adapter_delete_image_view);
        deleteImageView.setOnClickListener(deleteClickListener);
        // The delete button carries its file under its own id key, for deleteClickListener to
        // read.
        deleteImageView.setTag(R.id.playlist_song_adapter_delete_image_view, file);
        nameTextView.setText(name);
        int percent = 0;
        long haveSize = file.getDownloadedBytes();
        long totalSize = file.getSize();
        // The check on the total size avoids a division by zero and leaves 0%; e.g. 3,000,000 of
        // 12,000,000 bytes gives (100*3,000,000)/12,000,000 = 25.
        if (totalSize > 0L)
            percent = (int)((100L * haveSize) / totalSize);
        int speed = (int) file.getSpeed();
        // The summary reads as done size / total size, then speed in k/s, then percent; formatSize
        // gives an empty string for a negative size.
        summaryTextView.setText((new StringBuilder()).append(formatSize(haveSize)).append(" / ").append(formatSize(totalSize)).append("  ").append(speed).append("k/s").append("  ").append(percent).append("%").toString());
        progressBar.setProgress(percent);
        // The live state from the background service decides the icon and may replace the summary:
        // a running download keeps the byte summary, while paused and waiting ones show a status
        // string.
        if (BackgroundServiceUtil.isDownloading(hash))
        {
            KGDownloadingInfo downloadFile = BackgroundServiceUtil.getDownloadFile(hash);
            if (downloadFile.getState() != null)
            {
                // A download that runs shows its progress; any other state shows the paused state.
                if (downloadFile.getState() == com.zaltatro.common.filemanager.entity.DownloadState.DOWNLOADING)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    iconImageView.setBackgroundResource(SkinManager.getInstance().getDownloadingIconRes());
                } else
                {
                    summaryTextView.setText(context.getString(R.string.playlist_download_paused));
                    iconImageView.setBackgroundResource(SkinManager.getInstance().getPausedIconRes());
                    progressBar.setVisibility(View.GONE);
                }
            } else
            {
                summaryTextView.setText(context.getString(R.string.playlist_download_paused));
                iconImageView.setBackgroundResource(SkinManager.getInstance().getPausedIconRes());
                progressBar.setVisibility(View.GONE);
            }
        } else
        {
            // Not downloading: an item in the waiting queue shows the waiting icon and text, any
            // other the paused ones, and the progress bar is hidden in both cases.
            if (BackgroundServiceUtil.isInWaittingQueue(hash))
            {
                iconImageView.setBackgroundResource(SkinManager.getInstance().getWaitingIconRes());
                summaryTextView.setText(context.getString(R.string.playlist_download_waiting));
            } else
            {
                summaryTextView.setText(context.getString(R.string.playlist_download_paused));
                iconImageView.setBackgroundResource(SkinManager.getInstance().getPausedIconRes());
            }
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds or rebinds a song row for adapter position i. Listeners that are the same for every
     * row are attached once, at inflate time. Data for each row goes through tags: the song index
     * on the more and play buttons and the adapter position on the checkbox, so a recycled view
     * acts on the song it now shows.
     */
    @SuppressLint("NewApi")
    private View getSongView(int i, View view, ViewGroup viewgroup)
    {
        final ViewHolder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.playlist_song_item, null);
            holder = new ViewHolder();
            holder.playingIndicator = (ImageView)view.findViewById(R.id.playlist_song_adapter_playing_indicator);
            holder.playButton = (ImageView)view.findViewById(R.id.playlist_song_adapter_play_button);
            holder.playButton.setOnClickListener(playClickListener);
            holder.titleText = (TextView)view.findViewById(R.id.playlist_song_adapter_title_text);
            holder.moreButton = (ImageView)view.findViewById(R.id.playlist_song_adapter_more_button);
            holder.moreButton.setOnClickListener(toggleMenuClickListener);
            holder.menuGrid = (GridView)view.findViewById(R.id.playlist_song_adapter_menu_grid);
            holder.menuGrid.setOnItemClickListener(this);
            holder.menuGrid.setAdapter(menuAdapter);
            holder.mvButton = (ImageView)view.findViewById(R.id.playlist_song_adapter_mv_button);
            holder.stateIcon = (ImageView)view.findViewById(R.id.playlist_song_adapter_state_icon);
            holder.checkBox = (CheckBox)view.findViewById(com.zaltatro.android.R.id.checkbox);
            holder.localIndicator = view.findViewById(R.id.playlist_song_adapter_local_indicator);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder)view.getTag();
        }
        // Song index for this row: with 2 files, adapter position 5 is song 3.
        final int audioSelectedPos = i - files.size();
        holder.menuGrid.setBackgroundResource(SkinManager.getInstance().getQuickMenuBackgroundRes());
        // Recorded only once, from the first song row bound.
        if (measuredWidth == -1)
            measuredWidth = viewgroup.getMeasuredWidth();
        KGMusicForUI audio = audios.get(audioSelectedPos);
        if (audio != null)
        {
            View realSongItemView = view.findViewById(R.id.playlist_song_adapter_real_song_item_view);
            // The song now playing gets the playing background here and the playing indicator
            // below.
            if (PlaybackServiceUtil.compareSongWithMusicHash(audio.getHash(), audio.getDisplayName()))
                realSongItemView.setBackgroundColor(context.getResources().getColor(R.color.lyric_item_playing_bg));
            else
                realSongItemView.setBackgroundColor(context.getResources().getColor(R.color.lyric_item_default_bg));
            // When the song has no MV hash, the MV button shows only if a hash mapping exists in
            // either direction and the stored music record for the song's hash has an MV hash. Any
            // mapped hash is also saved into the song.
            if (TextUtils.isEmpty(audio.getMvHash()))
            {
                holder.mvButton.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(audio.getHash()))
                {
                    String formatHash = HashMappingUtil.getMappedHash(audio.getHash());
                    if (!TextUtils.isEmpty(formatHash) || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(audio.getHash())))
                    {
                        if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(audio.getHash())))
                            audio.setMappedHash(HashMappingUtil.getMappedHash(audio.getHash()));
                        KGMusic mvKGSong = KGMusicDao.getKGMusicByMusicHash(audio.getHash());
                        if (mvKGSong != null)
                            if (TextUtils.isEmpty(mvKGSong.getMvHash()))
                                holder.mvButton.setVisibility(View.INVISIBLE);
                            else
                                holder.mvButton.setVisibility(View.VISIBLE);
                    }
                }
            } else
            {
                holder.mvButton.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so that it captures this row's song index.
            holder.mvButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (v != null)
                    {
                        String mvSourcePath = fragment.getSourcePath();
                        BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_MV.withSource(mvSourcePath)));
                        MvPlaybackHelper mvOperator = new MvPlaybackHelper(fragment);
                        String mvSourceTitle = "";
                        if (!TextUtils.isEmpty(mvSourcePath))
                        {
                            // The title is the last segment of the source path.
                            StringTokenizer token = new StringTokenizer(mvSourcePath, "/");
                            // Keeps the last token the tokenizer gives, e.g. "a/b/c" gives "c".
                            do
                            {
                                if (!token.hasMoreTokens())
                                    break;
                                mvSourceTitle = token.nextToken();
                            } while (token.hasMoreTokens());
                        }
                        // From discovery, the whole song list is passed along with this row's song
                        // index, so playback starts at that song.
                        if (fromDiscovery)
                        {
                            ArrayList<KGSong> arrayList = new ArrayList<KGSong>();
                            int i = 0;
                            while (i < getSongCount())
                            {
                                arrayList.add(getAudioArray()[i].toKGSong());
                                i++;
                            }
                            mvOperator.playSongsFromList(arrayList, mvSourcePath, audioSelectedPos, mvSourceTitle, 2);
                        } else
                        {
                            KGMusicForUI mvKGsong;
                            try
                            {
                                // getItem takes an adapter position, so the song index is shifted
                                // by the file count. A failed cast lands in the catch below.
                                mvKGsong = (KGMusicForUI)getItem(audioSelectedPos + files.size());
                                if (mvKGsong != null)
                                {
                                    KGMusic kgsong = null;
                                    String formatHash = HashMappingUtil.getMappedHash(mvKGsong.getHash());
                                    // The stored record is looked up only when a mapping exists in
                                    // either direction, by the mapped hash when there is one, else
                                    // by the song's own hash.
                                    if (!TextUtils.isEmpty(formatHash) || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(mvKGsong.getHash())))
                                    {
                                        if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(mvKGsong.getHash())))
                                            formatHash = HashMappingUtil.getMappedHash(mvKGsong.getHash());
                                        else
                                            formatHash = mvKGsong.getHash();
                                        kgsong = KGMusicDao.getKGMusicByMusicHash(formatHash);
                                    }
                                    // The MV entry takes its name, singer and MV hash from the
                                    // stored record when one was found, else from the song itself.
                                    // Either way a one-item list is played from index 0.
                                    if (kgsong != null)
                                    {
                                        ArrayList<MV> mvList = new ArrayList<MV>();
                                        MV mvTemp = new MV(mvSourcePath);
                                        mvTemp.setMvName(kgsong.getSongName());
                                        mvTemp.setSingerName(kgsong.getSingerName());
                                        mvTemp.setMvHash(kgsong.getMvHash());
                                        String thumbPath = MvPlaybackHelper.buildMvThumbUrl(mvTemp.getMvHash());
                                        mvTemp.setThumbUrl(thumbPath);
                                        mvList.add(mvTemp);
                                        mvOperator.playMvListFromList(mvList, mvSourcePath, 0, mvSourceTitle, 2);
                                    } else
                                    {
                                        ArrayList<MV> mvList = new ArrayList<MV>();
                                        MV mvTemp = new MV(mvSourcePath);
                                        mvTemp.setMvName(mvKGsong.getSongName());
                                        mvTemp.setSingerName(mvKGsong.getSingerName());
                                        mvTemp.setMvHash(mvKGsong.getMvHash());
                                        String thumbPath = MvPlaybackHelper.buildMvThumbUrl(mvTemp.getMvHash());
                                        mvTemp.setThumbUrl(thumbPath);
                                        mvList.add(mvTemp);
                                        mvOperator.playMvListFromList(mvList, mvSourcePath, 0, mvSourceTitle, 2);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });
            // The state icon follows the first rule that matches: a mark type above 0, then a
            // downloaded song with animation allowed, then playlist type 0 (downloaded icon or
            // hidden) or type 1 (by download state).
            if (audio.getMarkType() > 0)
            {
                holder.stateIcon.setBackgroundResource(R.drawable.playlist_song_adapter_drawable23);
                holder.stateIcon.setVisibility(View.VISIBLE);
            } else
            if (audio.isDownloaded() && allowAnimation)
            {
                holder.stateIcon.clearAnimation();
                holder.stateIcon.setBackgroundResource(R.drawable.playlist_song_adapter_drawable24);
                holder.stateIcon.setVisibility(View.VISIBLE);
            } else
            if (playlist.getType() == 0)
            {
                if (audio.isDownloaded())
                {
                    holder.stateIcon.setBackgroundResource(R.drawable.playlist_song_adapter_drawable24);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                } else
                {
                    holder.stateIcon.clearAnimation();
                    holder.stateIcon.setVisibility(View.GONE);
                }
            } else
            if (playlist.getType() == 1)
            {
                holder.stateIcon.setVisibility(View.VISIBLE);
                // State 2 shows a rotating icon with a linear interpolator, and 1 shows the
                // downloaded icon. 0, 3 and any other value show the default icon, and
                // clearAnimation stops any rotation left over from a recycled row.
                switch (audio.getDownloadState())
                {
                case 0:
                case 3:
                default:
                    holder.stateIcon.clearAnimation();
                    holder.stateIcon.setBackgroundResource(R.drawable.playlist_song_adapter_drawable25);
                    break;

                case 1:
                    holder.stateIcon.clearAnimation();
                    holder.stateIcon.setBackgroundResource(R.drawable.playlist_song_adapter_drawable24);
                    break;

                case 2:
                    holder.stateIcon.setBackgroundResource(R.drawable.playlist_song_adapter_drawable26);
                    Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.playlist_song_adapter_anim27);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    holder.stateIcon.startAnimation(operatingAnim);
                    break;
                }
            }
            // A non-empty alias name takes the place of the display name.
            if (!TextUtils.isEmpty(audio.getAliasName()))
                holder.titleText.setText(audio.getAliasName());
            else
                holder.titleText.setText(audio.getDisplayName());
            holder.titleText.setTextColor(SkinManager.getPrimaryTextColor());
            // Only songs that are both paid and restricted get the fee text color.
            if (MusicFeesUtils.isPaidSong(audio.getFeeInfo()) && MusicFeesUtils.isRestricted(audio.getFeeInfo()))
                holder.titleText.setTextColor(context.getResources().getColor(R.color.lyric_item_fee_text));
            else
                holder.titleText.setTextColor(SkinManager.getPrimaryTextColor());
            // Song index read by toggleMenuClickListener.
            holder.moreButton.setTag(Integer.valueOf(audioSelectedPos));
            holder.moreButton.setVisibility(hideMoreButton ? View.GONE : View.VISIBLE);
            holder.moreButton.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);
            if (audio.isHashMatch(hash))
                holder.playingIndicator.setVisibility(View.INVISIBLE);
            if (PlaybackServiceUtil.compareSongWithMusicHash(audio.getHash(), audio.getDisplayName()))
                holder.playingIndicator.setVisibility(View.VISIBLE);
            else
                holder.playingIndicator.setVisibility(View.INVISIBLE);
            // The local indicator shows only in edit mode for a local source.
            if (isEditMode() && isLocalSource())
                holder.localIndicator.setVisibility(View.VISIBLE);
            else
                holder.localIndicator.setVisibility(View.INVISIBLE);
            holder.playButton.setTag(R.id.playlist_song_adapter_pos, Integer.valueOf(audioSelectedPos));
            // Only the row whose song index equals quickMenuPosition shows its grid, and only
            // while the menu is showing. More than 5 items wrap into 5 columns at twice the item
            // height: 7 items give 5 columns in 2 rows, while 3 items give 3 columns in one row.
            if (quickMenuPosition == audioSelectedPos && quickMenuShowing)
            {
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)holder.menuGrid.getLayoutParams();
                if (fromDiscovery)
                    NetMusicMenuHelper.setMenuItemVisible(audio.getSongSource() == 1, currentMenu);
                if (currentMenu.size() > 5)
                {
                    holder.menuGrid.setNumColumns(5);
                    layout.height = (int)(itemHeight * 2.0F);
                } else
                {
                    holder.menuGrid.setNumColumns(currentMenu.size());
                    layout.height = (int)itemHeight;
                }
                holder.menuGrid.setLayoutParams(layout);
                // While QuickMenuHelper animates this position, the grid's visibility and the more
                // icon are left to the animation.
                if (!QuickMenuHelper.isAnimating(audioSelectedPos))
                {
                    holder.menuGrid.setVisibility(View.VISIBLE);
                    holder.moreButton.setImageResource(R.drawable.lyric_item_more_open);
                }
            } else
            {
                // Outside edit mode, a grid that is animating its close is left visible until the
                // animation ends.
                if (isEditMode() || !QuickMenuHelper.isAnimating(audioSelectedPos))
                    holder.menuGrid.setVisibility(View.GONE);
                if (!QuickMenuHelper.isAnimating(audioSelectedPos))
                    holder.moreButton.setImageResource(R.drawable.lyric_item_more_closed);
            }
            lastPosition = i;
            // Edit mode swaps the play and MV buttons for the checkbox. A local source reads the
            // check state by song id, and any other source by adapter position.
            if (isEditMode())
            {
                holder.mvButton.setVisibility(View.INVISIBLE);
                holder.playButton.setVisibility(View.GONE);
                view.findViewById(R.id.playlist_song_adapter_id28).setVisibility(View.VISIBLE);
                ((View)holder.checkBox.getParent()).setVisibility(View.VISIBLE);
                if (isLocalSource())
                    holder.checkBox.setChecked(ForeAppWrapper.isSelectedListContain(audio.getId()));
                else
                    holder.checkBox.setChecked(ForeAppWrapper.isEditItemSelected(i));
                holder.checkBox.setTag(Integer.valueOf(i));
                // The fee marker shows only when fees are enabled and the song isn't purchased.
                if (MusicFeesUtils.isPurchased(audio.getFeeInfo()))
                    view.findViewById(R.id.playlist_song_adapter_id29).setVisibility(8);
                else
                if (MusicFeesUtils.isFeeEnabled())
                    view.findViewById(R.id.playlist_song_adapter_id29).setVisibility(0);
                else
                    view.findViewById(R.id.playlist_song_adapter_id29).setVisibility(8);
            } else
            {
                if (!TextUtils.isEmpty(audio.getMvHash()))
                    holder.mvButton.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);
                view.findViewById(R.id.playlist_song_adapter_id28).setVisibility(View.GONE);
                ((View)holder.checkBox.getParent()).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.playlist_song_adapter_id29).setVisibility(View.GONE);
            }
            // Applies only when the badge is turned on and the song id is among the newly added
            // ones.
            if (showNewBadge && EnvManager.isNewAddKGSongIdArrayContain(audio.getId()))
            {
                // Appends "new"; the three spans cover just those last 3 characters.
                SpannableString msp = new SpannableString((new StringBuilder()).append(holder.titleText.getText()).append("new").toString());
                msp.setSpan(new RelativeSizeSpan(0.8F), msp.length() - 3, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ForegroundColorSpan(-65536), msp.length() - 3, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new SuperscriptSpan(), msp.length() - 3, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(msp);
            }
            // The fragment's edit-mode delegate decides the more button's visibility last, after
            // the settings above.
            if (fragment.getEditModeDelegate().isEditMode())
                holder.moreButton.setVisibility(View.INVISIBLE);
            else
                holder.moreButton.setVisibility(View.VISIBLE);
            // Status -1 appends an icon span after the title.
            if (audio.getStatus() == -1)
            {
                // Decoded again if the bitmap field is null.
                if (iconBitmap == null)
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.playlist_song_adapter_drawable3);
                holder.titleText.append(createIconSpan(iconBitmap));
            }
        }
        return view;
    }

    /**
     * Ids in song order; an empty list gives an empty array.
     */
    public long[] getSongIds()
    {
        List<KGMusicForUI> list = audios;
        long[] ids = new long[list.size()];
        for (int i = 0; i < list.size(); i++)
            ids[i] = list.get(i).getId();

        return ids;
    }

    /**
     * Returns the live list, so changes by the caller change what the adapter shows.
     */
    public List<KGMusicForUI> getAudios()
    {
        return audios;
    }

    /**
     * Builds a new array on each call; an empty or null list gives a zero-length array.
     */
    public KGMusicForUI[] getAudioArray()
    {
        List<KGMusicForUI> audiolist = audios;
        KGMusicForUI[] songs;
        if (audiolist != null && audiolist.size() > 0)
        {
            KGMusicForUI[] songArray = new KGMusicForUI[audiolist.size()];
            songs = audiolist.toArray(songArray);
        } else
        {
            songs = new KGMusicForUI[0];
        }
        return songs;
    }

    /**
     * Converts an adapter position to a song index, e.g. with 3 files, 7 becomes 4; a file row
     * gives a negative value.
     */
    public int toSongPosition(int i)
    {
        return i - files.size();
    }

    public int getSongCount()
    {
        return audios.size();
    }

    /**
     * An i at or past the file count is treated as an adapter position, and a smaller i is used
     * directly as a song index. With 2 files, i=5 inserts at song 3 and i=1 at song 1.
     */
    public void insertAt(KGMusicForUI data, int i)
    {
        synchronized (this)
        {
            if (data != null && audios != null)
            {
                if (i - files.size() >= 0)
                    audios.add(i - files.size(), data);
                else
                    audios.add(i, data);
            }
        }
    }

    /**
     * Clears songs only; the download files stay.
     */
    @Override
    public void clearData()
    {
        synchronized (this)
        {
            audios.clear();
        }
    }

    /**
     * Negative sizes give an empty string.
     */
    private String formatSize(long size)
    {
        String s = "";
        if (size >= 0L)
            s = Formatter.formatFileSize(context, size);
        return s;
    }

    /**
     * A tap on a grid item first closes the open quick menu. The item's listener runs only when
     * the close animation ends, and it receives the song's adapter position: quickMenuPosition
     * plus the file count.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, final View view, final int position, long id)
    {
        final MenuItem item = (MenuItem)menuAdapter.getItem(position);
        hideQuickMenuAnimated(new QuickMenuHelper.AnimListener() {

            public void onAnimationEnd(Animation animation)
            {
                if (menuListener != null && menuAdapter != null)
                    menuListener.onMenuItemClick(item, quickMenuPosition + files.size(), view);
            }

            // Exposes the tapped item's id through the listener passed to the close animation.
            public int getMenuItemId()
            {
                return item.getItemId();
            }

        });
    }

    /**
     * Same as showQuickMenu and takes a song index.
     */
    public void openQuickMenu(int i)
    {
        showQuickMenu(i);
    }

    /**
     * Takes a song index. An index out of range, or a current menu that is null or empty, returns
     * before any state changes.
     */
    public void showQuickMenu(int tmpPos)
    {
        int position = tmpPos + files.size();
        if (tmpPos < 0 || tmpPos >= audios.size())
            return;
        int curShowingQuickMenuPos = -1;
        if (quickMenuShowing)
            curShowingQuickMenuPos = quickMenuPosition;
        if (currentMenu == null || currentMenu.size() < 1)
            return;
        // Each open starts again from the cloud menu and filters it by the song's fee info.
        currentMenu = cloudAudioMenu;
        // audios is indexed by song index.
        KGMusicForUI audio = audios.get(tmpPos);
        if (audio != null)
        {
            currentMenu = MusicFeesUtils.filterMenu(audio.getFeeInfo(), currentMenu);
            if (fromDiscovery)
                NetMusicMenuHelper.setMenuItemVisible(audio.getSongSource() == 1, currentMenu);
        }
        // getItem takes an adapter position here.
        Object tempObj = getItem(position);
        // For songs outside discovery, a delete item is always added again at the end, an
        // add-to-playlist item only when the song has a remark, and a share item only when it is
        // downloaded.
        if (tempObj instanceof KGMusicForUI && !fromDiscovery)
        {
            KGMusicForUI tempMusic = (KGMusicForUI)getItem(position);
            toggleDeleteItem(true);
            boolean isAddMenuItemShouldShow = false;
            if (!TextUtils.isEmpty(tempMusic.getRemark()))
                isAddMenuItemShouldShow = true;
            toggleAddToPlaylistItem(isAddMenuItemShouldShow);
            boolean isShareMenuItemShouldShow = tempMusic.isDownloaded();
            toggleShareItem(isShareMenuItemShouldShow);
        }
        menuAdapter.setMenu(currentMenu);
        menuAdapter.notifyDataSetChanged();
        // Tapping the same item toggles its menu; any other item opens its menu.
        if (quickMenuPosition != tmpPos || menuState == MENU_STATE_CLOSED)
        {
            menuState = MENU_STATE_OPENED;
            quickMenuShowing = true;
        } else
        {
            quickMenuShowing = quickMenuShowing ? false : true;
        }
        quickMenuPosition = tmpPos;
        // The search list view is used while a search is active, so the animation runs on the list
        // on screen.
        ListView mListView = fragment.getListDelegate().getListView();
        if (fragment.getSearchDelegate() != null && fragment.getSearchDelegate().isSearching())
            mListView = fragment.getSearchDelegate().getSearchListView();
        // Menus of more than 5 items also get a two-row height animation. The regular animation
        // then runs in all cases, with -1 as the target when the menu is closing.
        if (currentMenu.size() > 5)
            QuickMenuHelper.animateQuickMenuWithHeight(quickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos, mListView, itemHeight * 2.0F);
        QuickMenuHelper.animateQuickMenu(quickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos, mListView, null);
        // Rebinds the rows so only the open row shows its grid.
        notifyDataSetChanged();
    }

    /**
     * Animates the close only when a menu is showing at a valid position. The flag is cleared and
     * the rows rebound in every case, so the method can be called when nothing is open.
     */
    public void hideQuickMenuAnimated(QuickMenuHelper.AnimListener animationListener)
    {
        if (quickMenuShowing && quickMenuPosition >= 0)
        {
            ListView mListView = fragment.getListDelegate().getListView();
            if (fragment.getSearchDelegate() != null && fragment.getSearchDelegate().isSearching())
                mListView = fragment.getSearchDelegate().getSearchListView();
            QuickMenuHelper.animateQuickMenu(-1, quickMenuPosition, mListView, animationListener);
        }
        quickMenuShowing = false;
        notifyDataSetChanged();
    }

    /**
     * Returns an adapter position: the first song matching current playback plus the file count.
     * When no song matches, the stored playingIndex is used, and an empty list gives 0.
     */
    public int getPlayingPosition()
    {
        if (audios != null && audios.size() > 0)
        {
            int len = audios.size();
            for (int i = 0; i < len; i++)
            {
                KGMusicForUI audio = audios.get(i);
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio))
                {
                    playingIndex = i;
                    break;
                }
            }

            return playingIndex + files.size();
        } else
        {
            return 0;
        }
    }

    public void setHash(String s)
    {
        hash = s;
    }

    /**
     * Song indexes 0 to size-1, not adapter positions.
     */
    public int[] getAllPositions()
    {
        int[] positions = new int[audios.size()];
        for (int i = 0; i < audios.size(); i++)
            positions[i] = i;

        return positions;
    }

    /**
     * A missing playlist falls back to an empty Playlist, so getSongView can still read its type.
     */
    public void loadPlaylist(int playListId)
    {
        playlist = KGPlayListDao.getPlaylistById(playListId);
        if (playlist == null)
            playlist = new Playlist();
    }

    public void hideQuickMenu(QuickMenuHelper.AnimListener animationListener)
    {
        hideQuickMenuAnimated(animationListener);
    }

    public void setMyPlaylist(boolean flag)
    {
        myPlaylist = flag;
    }

    public void setSource(String s)
    {
        source = s;
    }

    /**
     * Removal through the iterator keeps the walk correct, where an index loop would skip the item
     * after each removal.
     */
    private void removeEmptyAudios()
    {
        if (audios != null)
        {
            Iterator<KGMusicForUI> it = audios.iterator();
            while (it.hasNext())
            {
                KGMusicForUI audio = it.next();
                if (TextUtils.isEmpty(audio.getDisplayName()))
                    it.remove();
            }
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Pruning runs before super, so the list reads the pruned count.
        removeEmptyAudios();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated()
    {
        removeEmptyAudios();
        super.notifyDataSetInvalidated();
    }

    /**
     * Any existing add-to-playlist item is removed first so it never appears twice, then it is
     * appended with order size+1 so it sorts last.
     */
    private void toggleAddToPlaylistItem(boolean flag)
    {
        if (flag)
        {
            if (currentMenu.findItem(R.id.net_song_menu_add_to_list) != null)
                currentMenu.removeItem(R.id.net_song_menu_add_to_list);
            currentMenu.add(0, R.id.net_song_menu_add_to_list, currentMenu.size() + 1, R.string.playlist_menu_add_to_playlist).setIcon(R.drawable.playlist_song_adapter_drawable31);
        } else
        if (currentMenu.findItem(R.id.net_song_menu_add_to_list) != null)
            currentMenu.removeItem(R.id.net_song_menu_add_to_list);
    }

    /**
     * Same remove-then-append pattern as toggleAddToPlaylistItem, for the share item.
     */
    private void toggleShareItem(boolean flag)
    {
        if (flag)
        {
            if (currentMenu.findItem(R.id.net_song_menu_share) != null)
                currentMenu.removeItem(R.id.net_song_menu_share);
            currentMenu.add(0, R.id.net_song_menu_share, currentMenu.size() + 1, R.string.playlist_menu_share).setIcon(R.drawable.playlist_song_adapter_drawable33);
        } else
        if (currentMenu.findItem(R.id.net_song_menu_share) != null)
            currentMenu.removeItem(R.id.net_song_menu_share);
    }

    /**
     * Same remove-then-append pattern, for the delete item.
     */
    private void toggleDeleteItem(boolean flag)
    {
        if (flag)
        {
            if (currentMenu.findItem(R.id.popup_delete_fanxing) != null)
                currentMenu.removeItem(R.id.popup_delete_fanxing);
            currentMenu.add(0, R.id.popup_delete_fanxing, currentMenu.size() + 1, R.string.playlist_menu_delete_song).setIcon(R.drawable.playlist_song_adapter_drawable35);
        } else
        if (currentMenu.findItem(R.id.popup_delete_fanxing) != null)
            currentMenu.removeItem(R.id.popup_delete_fanxing);
    }

    public boolean isLocalSource()
    {
        return sourceType == 0;
    }

    public void setFromDiscovery(boolean flag)
    {
        fromDiscovery = flag;
    }

    public boolean isEditMode()
    {
        return editMode;
    }

    public void setEditMode(boolean flag)
    {
        editMode = flag;
    }

    // Replaces the "icon" part of the text with the given bitmap.
    private SpannableString createIconSpan(Bitmap bitmap)
    {
        // The span covers characters 1 to 4 of " icon", so the leading space stays as text between
        // the title and the icon. A null or recycled bitmap returns the plain text.
        SpannableString spanForNewTag;
        int NEW_NUM;
        IconImageSpan newTagImageSpan;
        spanForNewTag = new SpannableString(" icon");
        NEW_NUM = 4;
        if (bitmap == null || bitmap.isRecycled())
            return spanForNewTag;
        newTagImageSpan = new IconImageSpan(context, bitmap);
        spanForNewTag.setSpan(newTagImageSpan, 1, NEW_NUM + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanForNewTag;
    }

    /**
     * Caches a song row's child views and is stored as the row's tag, so rebinding skips
     * findViewById for these views.
     */
    static class ViewHolder
    {

        ImageView playButton;
        ImageView playingIndicator;
        TextView titleText;
        ImageView moreButton;
        GridView menuGrid;
        ImageView mvButton;
        ImageView stateIcon;
        CheckBox checkBox;
        View localIndicator;

    }

}
