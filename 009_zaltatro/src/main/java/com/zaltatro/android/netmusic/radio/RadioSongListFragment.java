/*
 * Shows the song list of one radio channel, named by the fm_id and fm_type arguments, under a
 * header with a banner, a subscribe button and a refresh button. Pages come from requestSongPage.
 * The first page can be a copy of the play queue when the player is already on this channel. Later
 * pages are fetched 20 at a time by offset, and the offset is stored on the matching channel in
 * RadioListFragment's shared list. A broadcast receiver, registered in onActivityCreated and
 * unregistered in onDestroyView, keeps the list in step with the player, and playback goes through
 * MusicServiceHelper.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.android.netmusic.discovery.SubscribeHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.request.SongListFetcher;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class RadioSongListFragment extends AbsNetSongListFragment {
    private int fmId;
    private int fmType;
    private String fmName;
    private String listImageUrl;
    private String detailImageUrl;
    private TextView collectButton2 = null;
    private TextView editButton2 = null;
    private ImageView headerImage = null;
    private LinearLayout contentLayout = null;
    private LinearLayout retryLayout = null;
    private LinearLayout loadingLayout = null;
    private Button retryButton = null;
    private Animation fadeAnimation = null;
    private AsyncImageLoader imageLoader = null;
    /**
     * Song the player is on for this channel, captured by getSongAdapter and placed first in
     * fetched pages.
     */
    private KGSong currentSong = null;
    /**
     * Set by the refresh button so the next fetched page is appended to the play queue. It is
     * cleared only when a page arrives while currentSong is known.
     */
    private boolean fromEditMode = false;
    /**
     * Copy of the play queue, served once as a first page; cacheUsed records that and is reset by
     * reloadOnQuickPlayChange.
     */
    private ArrayList<KGSong> cachedSongs = null;
    private boolean cacheUsed = false;
    /**
     * True until getOffset is first called, so the first network fetch asks without an offset.
     */
    private boolean isFirstRequest = true;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Network is checked before any button acts: a toast when offline, the permission
            // dialog when the environment forbids network use.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(R.string.common_toast_network_error);
            } else if (!EnvManager.isNetworkAllowed()) {
                NetworkUtils.showNetworkNotAllowedDialog(getContext());
            } else {
                switch (v.getId()) {
                    case R.id.common_buttom_retry_button:
                        // Retry empties the list, shows the content layout with retry and loading
                        // hidden, and loads again from the start.
                        clearSongList();
                        setupDelegates();
                        loadNextPageIfNeeded();
                        break;
                    case R.id.listenall_collect_button2:
                        // Toggles the subscription and traces which way it went, then
                        // hideFloatingViews repaints the button for the new state.
                        if (SubscribeHelper.isSubscribed(fmId, fmType, 5)) {
                            PlaybackQueueHelper.submit(new TraceTask(getContext(), EasyTraceEvent.UNSUBSCRIBE_CHANNEL.withSource(getSourcePath())));
                            SubscribeHelper.unsubscribe(fmId, fmType, 5);
                        } else {
                            PlaybackQueueHelper.submit(new TraceTask(getContext(), EasyTraceEvent.SUBSCRIBE_CHANNEL.withSource(getSourcePath())));
                            SubscribeHelper.subscribe(fmId, fmType, 5, fmName, listImageUrl, detailImageUrl);
                        }
                        hideFloatingViews();
                        break;
                    case R.id.listenall_edit_button2:
                        PlaybackQueueHelper.submit(new TraceTask(getContext(), EasyTraceEvent.REFRESH_CHANNEL_SONGS.withSource(getSourcePath())));
                        // Refresh leaves edit mode and sets fromEditMode, so the next fetched page
                        // goes into the play queue in place of songs no longer in use.
                        if (getEditModeDelegate().isEditMode())
                            getEditModeDelegate().exitEditMode();
                        fromEditMode = true;
                        clearSongList();
                        setupDelegates();
                        loadNextPageIfNeeded();
                        break;
                }
            }
        }
    };

    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            // metachanged refreshes currentSong; channel audio done replaces the list with the
            // queue and scrolls to the top; quick play change reloads only when the intent carries
            // both fm_id and fm_type.
            if ("com.zaltatro.android.music.metachanged".equals(action)) {
                getSongAdapter();
            } else if ("com.zaltatro.android.action_get_channel_audio_done".equals(action)) {
                removeLoadingViews();
                getListDelegate().getListView().smoothScrollToPosition(0);
            } else if ("com.zaltatro.android.action.radio_quick_play_change".equals(action)) {
                int channelId = intent.getIntExtra("fm_id", -1);
                int fm_type = intent.getIntExtra("fm_type", -1);
                if (channelId != -1 && fm_type != -1)
                    reloadOnQuickPlayChange();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        // Play mode is switched off for this screen before the layout is inflated.
        setPlayModeEnabled(false);
        return arg0.inflate(R.layout.radio_songlist_fragment, arg1, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRadioList(true);
        contentLayout = (LinearLayout) view
                .findViewById(R.id.common_content_layout);
        retryLayout = (LinearLayout) view
                .findViewById(R.id.common_internet_error_layout);
        retryButton = (Button) retryLayout
                .findViewById(R.id.common_buttom_retry_button);
        loadingLayout = (LinearLayout) view
                .findViewById(R.id.common_loading_layout);
        fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: registerListReceiver reads the arguments, so fmId, fmType, fmName and the
        // image URLs are set before the title, subscribe button and banner use them.
        // collectButton2 and headerImage must already exist from createFooterView. The queue copy
        // is taken before the first load so requestSongPage can serve it.
        retryButton.setOnClickListener(clickListener);
        registerListReceiver();
        updateSongCountFooter();
        hideFloatingViews();
        loadHeaderImage(detailImageUrl);
        hideHeaderViews();
        setupDelegates();
        cachedSongs = buildQueueSongList();
        loadNextPageIfNeeded();
    }

    private void updateSongCountFooter() {
        enableTitleDelegate();
        initDelegates();
        // The title is set from the channel name only after the title delegate is enabled and the
        // delegates are initialized.
        title = fmName;
        getTitleDelegate().setTitle(title);
    }

    private void registerListReceiver() {
        // Arguments are read before registering, because the receiver compares fmId and fmType
        // with the player's channel.
        fmId = getArguments().getInt("fm_id");
        fmType = getArguments().getInt("fm_type");
        fmName = getArguments().getString("fm_name");
        detailImageUrl = getArguments().getString("detal_image_url");
        listImageUrl = getArguments().getString("list_image_url");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.metachanged");
        filter.addAction("com.zaltatro.android.action_get_channel_audio_done");
        filter.addAction("com.zaltatro.android.action.radio_quick_play_change");
        registerReceiver(changeReceiver, filter);
    }

    @Override
    protected SongListCache requestSongPage(final int pageIndex) throws Exception {
        SongListCache netSongResponse;
        // Serve the songs already in the play queue first
        if (!cacheUsed && cachedSongs != null && cachedSongs.size() > 0) {
            // Served at most once until cacheUsed is reset; a null or empty copy falls through to
            // the network. This path leaves isFirstRequest set, so the fetch after it still starts
            // without an offset.
            netSongResponse = new SongListCache();
            netSongResponse.setSongs(cachedSongs);
            netSongResponse.setRecordCount(cachedSongs.size());
            cacheUsed = true;
        } else {
            // A one-channel query carrying the saved offset; offset mode with a request size of 20
            // fetches the page that follows that offset.
            Channel channel = new Channel();
            channel.setSourcePath(getSourcePath());
            channel.setFmId(fmId);
            channel.setFmType(fmType);
            channel.setOffset(getOffset());
            ArrayList<Channel> channels = new ArrayList<>();
            channels.add(channel);

            SongListFetcher channelGetSongsProtocol = new SongListFetcher(getContext());
            channelGetSongsProtocol.setOffsetMode(true);
            int requestSize = 20;
            // Refreshes currentSong just before the page is built.
            getSongAdapter();
            ArrayList<ChannelSongs> songsEntities = channelGetSongsProtocol.fetchSongs(channels, requestSize, false);
            if (songsEntities != null && songsEntities.size() > 0) {
                // Stores the server's offset on the shared channel for the following page.
                setOffset(songsEntities.get(0).getOffset());
                netSongResponse = new SongListCache();
                ArrayList<KGSong> kgSongs = songsEntities.get(0).getSongs();
                // With a current song: in refresh mode it is taken out of the fetched songs,
                // unused queue songs are released and the rest appended to the queue; then it is
                // put first. Example: fetched [A, B, C] with current B gives [A, C], then [B, A,
                // C]. With a current X not fetched, the last song goes: [A, B], then [X, A, B], so
                // the page keeps its fetched size.
                if (currentSong != null && kgSongs != null && kgSongs.size() > 0) {
                    if (fromEditMode) {
                        removeSongFromList(kgSongs, currentSong);
                        cleanUnusedQueue();
                        MusicServiceHelper.appendToQueue(kgSongs.toArray(new KGSong[kgSongs.size()]));
                        fromEditMode = false;
                    }
                    kgSongs.add(0, currentSong);
                } else if (!fromEditMode) {
                    KGSong firstSong = getFirstChannelSong();
                    if (firstSong != null) {
                        firstSong.setSource(getSourcePath());
                        removeSongFromList(kgSongs, firstSong);
                        kgSongs.add(0, firstSong);
                    }
                }
                try {
                    // Updates the shared channel: its first song is dropped, this page's first
                    // song appended and its name stored as the song name that the channel list
                    // shows. A missing channel or an empty list throws and is ignored.
                    RadioListFragment.findChannel(fmId, fmType).getSongs().remove(0);
                    RadioListFragment.findChannel(fmId, fmType).getSongs().add(kgSongs.get(0));
                    RadioListFragment.findChannel(fmId, fmType).setSongName(kgSongs.get(0).getDisplayName());
                } catch (Exception e) {
                    //ignore
                }
                netSongResponse.setSongs(kgSongs);
                netSongResponse.setRecordCount(kgSongs.size());
            } else {
                // A null result stands for no answer or an empty answer from the server.
                netSongResponse = null;
            }
        }
        return netSongResponse;
    }

    @Override
    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected View createHeadView() {
        // createFooterView inflates the header layout and keeps its banner and buttons in fields.
        return createFooterView();
    }

    @Override
    protected void onLoadFailed() {
        // A failed load shows the retry layout and hides the list.
        createHeaderView();
    }

    @Override
    protected void onLoadSucceeded() {
        // A successful load shows the list alone, with the content, retry and loading layouts
        // hidden.
        onListChanged();
        showFloatingButtons();
    }

    @Override
    protected void onEmptyResult() {
        // An empty result shows the loading layout together with the list.
        showFloatingBar();
    }

    /**
     * Shows the content layout and hides retry and loading; the list view's visibility is left
     * unchanged.
     */
    private void setupDelegates() {
        contentLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void createHeaderView() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    private void showFloatingButtons() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    private void showFloatingBar() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    private void loadHeaderImage(String detaiImageUrl) {
        // An empty URL does nothing. The sized URL is both the load key and the banner's tag, and
        // its cache file name is appended to the image cache directory to form the save path.
        if (!TextUtils.isEmpty(detaiImageUrl)) {
            String imageKey = SongActionHelper.getSizedImageUrl(getContext(), detaiImageUrl, 1, true);
            headerImage.setTag(imageKey);
            String savePath = CommonConstants.IMAGE_CACHE_DIR + StringUtils.toCacheFileName(imageKey);
            // Created on first use and released in onDestroyView.
            if (imageLoader == null)
                imageLoader = new AsyncImageLoader(getContext());
            // A cached bitmap is returned at once. Otherwise null comes back, the banner is
            // cleared, and the callback later sets the image with a one-second fade, checking
            // headerImage and fadeAnimation for null first.
            Bitmap bitmap = imageLoader.loadImage(imageKey, savePath, new com.zaltatro.android.common.widget.AsyncImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imagePath) {
                    if (bitmap != null && !TextUtils.isEmpty(imagePath)) {
                        if (headerImage != null && fadeAnimation != null) {
                            headerImage.setImageBitmap(bitmap);
                            fadeAnimation.setDuration(1000L);
                            headerImage.startAnimation(fadeAnimation);
                        }
                    }
                }
            });
            if (bitmap == null)
                headerImage.setImageBitmap(null);
            else
                headerImage.setImageBitmap(bitmap);
        }
    }

    private void hideFloatingViews() {
        // Subscribed: selected background, collected text, dark text colour; otherwise the
        // deselected background, favourite text and white text.
        if (SubscribeHelper.isSubscribed(fmId, fmType, 5)) {
            collectButton2
                    .setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.common_select_button));
            collectButton2.setText(getContext().getString(R.string.btn_collected));
            collectButton2.setTextColor(getResources().getColor(R.color.charColor20));
        } else {
            collectButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_deselect_button));
            collectButton2.setText(getContext().getString(R.string.btn_fav));
            collectButton2.setTextColor(getResources().getColor(R.color.whiteColor));
        }
    }

    /**
     * Inflates the list header and keeps the banner and both buttons in fields; both buttons share
     * clickListener.
     */
    private View createFooterView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflater.inflate(R.layout.radio_song_list_header, null);
        headerImage = (ImageView) headView.findViewById(R.id.listenall_banner);
        collectButton2 = (TextView) headView
                .findViewById(R.id.listenall_collect_button2);
        collectButton2.setOnClickListener(clickListener);
        editButton2 = (TextView) headView
                .findViewById(R.id.listenall_edit_button2);
        editButton2.setOnClickListener(clickListener);
        return headView;
    }

    @Override
    public void onDestroyView() {
        // The loader is released and the receiver unregistered before the base class tears the
        // view down.
        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }
        unregisterReceiver(changeReceiver);
        super.onDestroyView();
    }

    @Override
    protected boolean tryPlayFromPosition(KGSong[] songs, int position) {
        currentSong = null;
        return false;
    }

    @Override
    protected boolean tryPlaySongs(KGSong[] kgSongs) {
        // Plays the whole array from its first song and reports the request as handled.
        playSongs(kgSongs, 0);
        return true;
    }

    private void playSongs(KGSong[] kgSongs, int position) {
        // Prefers the channel object from RadioListFragment's shared list; when that list is empty
        // or has no match, a new Channel is built from the arguments. The channel is made current
        // before the songs play and is then recorded in history.
        Channel channel = null;
        if (RadioListFragment.channels != null && RadioListFragment.channels.size() > 0)
            channel = RadioListFragment.findChannel(fmId, fmType);
        if (channel == null) {
            channel = new Channel();
            channel.setSourcePath(getSourcePath());
            channel.setFmId(fmId);
            channel.setFmType(fmType);
            channel.setFmName(fmName);
        }
        MusicServiceHelper.setCurrentChannel(channel);
        MusicServiceHelper.playChannelSongs(getContext(), kgSongs, position, fmId, fmType);
        RadioListFragment.updateHistory(channel);
    }

    private void removeLoadingViews() {
        // When the player is in channel mode on this channel with a valid queue position, the list
        // is replaced by the queue songs and the total set to their count. Any exception, such as
        // a null current channel, leaves the list as it was.
        try {
            if (MusicServiceHelper.isChannelMode()
                    && MusicServiceHelper.getQueuePosition() != -1) {
                Channel currentChannel = MusicServiceHelper.getCurrentChannel();
                if (currentChannel.getFmId() == fmId
                        && currentChannel.getFmType() == fmType) {
                    KGSong[] kgsongs = MusicServiceHelper.getQueueSongs();
                    clearSongList();
                    songAdapter.setData(kgsongs);
                    setTotalCount(kgsongs.length);
                    songAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            //Ignore
        }
    }

    /**
     * Sets currentSong only when the player is on this channel; otherwise currentSong keeps its
     * earlier value, and an exception clears it.
     */
    private void getSongAdapter() {
        try {
            if (MusicServiceHelper.isChannelMode()
                    && MusicServiceHelper.getQueuePosition() != -1) {
                Channel currentChannel = MusicServiceHelper.getCurrentChannel();
                if (currentChannel.getFmId() == fmId
                        && currentChannel.getFmType() == fmType) {
                    currentSong = MusicServiceHelper.getCurrentSong();
                }
            }
        } catch (Exception e) {
            currentSong = null;
        }
    }

    /**
     * Returns a new list of the queue songs when the player is on this channel, else null. The
     * list is new, so adding or removing entries leaves the service's array untouched.
     */
    private ArrayList<KGSong> buildQueueSongList() {
        try {
            if (MusicServiceHelper.isChannelMode()
                    && MusicServiceHelper.getQueuePosition() != -1) {
                Channel currentChannel = MusicServiceHelper.getCurrentChannel();
                if (currentChannel.getFmId() == fmId
                        && currentChannel.getFmType() == fmType) {
                    KGSong[] mCurrentPlaySongs = MusicServiceHelper.getQueueSongs().clone();
                    ArrayList<KGSong> list = new ArrayList<>();
                    for (int i = 0; i < mCurrentPlaySongs.length; i++) {
                        list.add(mCurrentPlaySongs[i]);
                    }
                    return list;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Gathers the hashes of queue songs the service reports as not in use and releases them in one
     * call; a null or empty queue is skipped.
     */
    private void cleanUnusedQueue() {
        KGSong[] songs = MusicServiceHelper.getQueueSongs();
        if (songs != null && songs.length > 0) {
            ArrayList<String> unuseHashList = new ArrayList<>();
            for (int i = 0; i < songs.length; ++i) {
                if (!MusicServiceHelper.isSongInUse(songs[i])) {
                    unuseHashList.add(songs[i].getHashValue());
                }
            }
            String[] unuseHashArray = unuseHashList.toArray(new String[unuseHashList.size()]);
            MusicServiceHelper.releaseSongsByHash(unuseHashArray);
        }

    }

    // Drops the matching song, or the last song when none matches
    private void removeSongFromList(ArrayList<KGSong> kgSong, KGSong targetSong) {
        // A null target leaves the list alone. A match needs both hash and display name, and only
        // the first match is removed; the size check stops a removal from an empty list.
        if (targetSong != null) {
            boolean isFound = false;
            int netSongSize = kgSong.size();
            for (int i = 0; i < netSongSize; ++i) {
                if (targetSong.getHashValue().equals(kgSong.get(i).getHashValue())
                        && targetSong.getDisplayName().equals(kgSong.get(i).getDisplayName())) {
                    isFound = true;
                    kgSong.remove(i);
                    break;
                }
            }
            if (!isFound && netSongSize > 0) {
                kgSong.remove(kgSong.size() - 1);
            }
        }
    }

    /**
     * Returns the first song of this channel in the shared list, or null when the channel is
     * missing or its list is empty.
     */
    private KGSong getFirstChannelSong() {
        KGSong song = null;
        try {
            song = RadioListFragment.findChannel(fmId, fmType).getSongs().get(0);
        } catch (Exception e) {
            //Ignore
        }
        return song;
    }

    /**
     * Reloads only when the player is on this channel: the queue is copied again and cacheUsed is
     * reset, so the next page is served from that copy.
     */
    private void reloadOnQuickPlayChange() {
        if (MusicServiceHelper.isChannelMode()
                && MusicServiceHelper.getQueuePosition() != -1) {
            Channel currentChannel = MusicServiceHelper.getCurrentChannel();
            if (currentChannel.getFmId() == fmId
                    && currentChannel.getFmType() == fmType) {
                cacheUsed = false;
                cachedSongs = buildQueueSongList();
                clearSongList();
                loadNextPageIfNeeded();
            }
        }
    }

    // The first request starts without an offset
    private String getOffset() {
        // Later calls read the offset that setOffset saved on the shared channel; a missing
        // channel gives an empty offset.
        String offset = "";
        if (isFirstRequest) {
            isFirstRequest = false;
        } else {
            try {
                offset = RadioListFragment.findChannel(fmId, fmType).getOffset();
            } catch (Exception e) {
                //ignore
            }
        }
        return offset;
    }

    /**
     * Saves the offset on the shared channel; does nothing if the channel is not found.
     */
    private void setOffset(final String offset) {
        try {
            RadioListFragment.findChannel(fmId, fmType).setOffset(offset);
        } catch (Exception e) {
            //ignore
        }
    }
}
