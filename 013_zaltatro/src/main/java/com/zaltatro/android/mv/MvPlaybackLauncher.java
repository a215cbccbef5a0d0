/*
 * Turns song lists, MV lists or MV detail items into a list of MV entries and opens
 * MVPlaybackFragment on the wrapped DelegateFragment, passing that list in a Bundle. The public
 * entry points tag each MV with a source path (the tick), drop entries without an MV hash, keep
 * one entry per hash and pick the start index. playMvList and playMvListInPlaylist then cut a page
 * of up to 20 entries that starts at the chosen position. Every playback path except
 * startMvPlayback goes through checkAndPlayMvs. It skips the network checks when the target MV has
 * a temp download URL; otherwise it stops when offline or without a connection, and on mobile data
 * it may ask for confirmation through ContinuePlayDialog before launchMvPlayback builds the
 * Bundle.
 */
package com.zaltatro.android.mv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.util.MediaUtils;
import com.zaltatro.android.netmusic.mv.entity.MvDetailItem;
import com.zaltatro.common.base.ContinuePlayDialog;
import com.zaltatro.common.business.unicom.UnicomProxyHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.song.util.SongNameParser;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.Collections;

public class MvPlaybackLauncher {

    /**
     * Host fragment that supplies the Context for name parsing, cache lookup, network checks and
     * dialogs, and that starts MVPlaybackFragment; every play call depends on it.
     */
    private DelegateFragment fragment;

    public MvPlaybackLauncher(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only songs with a non-empty MV hash become entries, so position indexes songList and is
     * mapped to mvList by matching the chosen song's MV hash; if that song has no MV, indexOfMv
     * returns 0. Example: songs A (no MV), B, C with position 2 give mvList [B, C] and start index
     * 1. playMvList then slices from index 1, so the queue becomes [C], played from 0.
     */
    public void playSongs(ArrayList<KGSong> songList, String tick, int position, int pageEntry) {
        if (songList == null) {
            return;
        }
        tick = tick + "/歌手歌单";
        LogUtil.debug("PanBC", "统计路径更新-----" + tick);
        ArrayList<MV> mvList = kgSongsToMvs(songList, tick);
        KGSong playSong = songList.get(position);
        int playPosition = indexOfMv(mvList, playSong);
        playMvList(mvList, tick, playPosition, pageEntry);
    }

    /**
     * Uses the same conversion and index mapping as playSongs, but the page is launched under
     * queueName instead of an empty queue name.
     */
    public void playSongsInPlaylist(ArrayList<KGSong> songList, String tick, int position,
            String queueName, int pageEntry) {
        if (songList == null) {
            return;
        }
        tick = tick + "/歌手歌单";
        LogUtil.debug("PanBC", "统计路径更新-----" + tick);
        ArrayList<MV> mvList = kgSongsToMvs(songList, tick);
        KGSong playSong = songList.get(position);
        int playPosition = indexOfMv(mvList, playSong);
        playMvListInPlaylist(mvList, tick, playPosition, queueName, pageEntry);
    }

    /**
     * Wraps a single MV in a one-element mutable list and starts it at index 0; no source is set
     * here, so the tick already on mvData is kept.
     */
    public void playMv(MV mvData, String queueName, int pageEntry) {
        if (mvData == null) {
            return;
        }
        ArrayList<MV> mvList = new ArrayList<MV>(Collections.singletonList(mvData));
        playMvFromNamed(mvList, 0, queueName, pageEntry);
    }

    /**
     * Overwrites every MV's source with tick, then replaces the list with a page of at most 20
     * entries starting at position, so the chosen MV becomes index 0 of what is launched. Example:
     * 50 entries and position 45 give entries 45 to 49, started at 0.
     */
    public void playMvList(ArrayList<MV> mvList, String tick, int position, int pageEntry) {
        if (mvList == null) {
            return;
        }
        for (MV mv : mvList) {
            mv.setSource(tick);
        }
        LogUtil.debug("PanBC", "统计路径更新-----" + tick);
        playMvFrom(sliceMvPage(mvList, position), 0, pageEntry);
    }

    /**
     * Works like playMvList, but the page is launched under queueName.
     */
    public void playMvListInPlaylist(ArrayList<MV> mvList, String tick, int position,
            String queueName, int pageEntry) {
        if (mvList == null) {
            return;
        }
        for (MV mv : mvList) {
            mv.setSource(tick);
        }
        LogUtil.debug("PanBC", "统计路径更新-----" + tick);
        playMvFromNamed(sliceMvPage(mvList, position), 0, queueName, pageEntry);
    }

    /**
     * Opens MVPlaybackFragment with identifiers only (position as the detail id, tick as the
     * source, mvPosition as the start index) and no MV list, bypassing the cache and network
     * checks in checkAndPlayMvs. playImmediately maps to play mode 0, otherwise 1.
     */
    public void startMvPlayback(View v, int position, String tick, int mvPosition,
            boolean playImmediately, boolean fromVlist, String queueName, int pageEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt("v_special_detail_id", position);
        bundle.putString("v_special_source", tick);
        bundle.putInt("mv_play_pos", mvPosition);
        bundle.putBoolean("mv_quick_play", true);
        bundle.putInt("mv_play_mode", playImmediately ? 0 : 1);
        bundle.putBoolean("mv_is_from_v_list", fromVlist);
        bundle.putString("mv_play_queue_name", queueName);
        bundle.putInt("mv_page_entry_key", pageEntry);
        fragment.startFragmentFromRecent(MVPlaybackFragment.class, bundle, true);
    }

    /**
     * Unlike the list paths, the whole converted list is passed on without paging, and
     * playImmediately and fromVList are forwarded as given.
     */
    public void playDetailItems(ArrayList<MvDetailItem> itemList, String tick, int position,
            boolean playImmediately, boolean fromVList, String queueName, int pageEntry) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        ArrayList<MV> mvList = detailItemsToMvs(itemList, tick);
        // position indexes itemList, not mvList: the target is found again by hash and falls
        // back to 0.
        String playHash = itemList.get(position).getHash();
        int playPosition = 0;
        for (int i = 0; i < mvList.size(); ++i) {
            if (mvList.get(i).getHash().equals(playHash)) {
                playPosition = i;
                break;
            }
        }
        checkAndPlayMvs(mvList, playPosition, playImmediately, fromVList, queueName, pageEntry);
    }

    /**
     * Sets tick on every MV and starts the full list at position without paging, so position must
     * be a valid index into list.
     */
    public void playMvQueue(ArrayList<MV> list, String tick, int position, String queueName,
            int pageEntry) {
        if (list == null) {
            return;
        }
        for (MV mv : list) {
            mv.setSource(tick);
        }
        playMvFromNamed(list, position, queueName, pageEntry);
    }

    /**
     * Copies the indexes from position through position+19 that exist in mvList; entries past the
     * end are skipped, so a position at or beyond the size yields an empty list, which
     * checkAndPlayMvs then ignores. Example: size 25 and position 10 give 15 entries.
     */
    private ArrayList<MV> sliceMvPage(ArrayList<MV> mvList, int position) {
        int page_size = 20;
        ArrayList<MV> mvPage = new ArrayList<MV>(page_size);
        int mv_list_size = mvList.size();
        for (int i = position; i < position + page_size; ++i) {
            if (i < mv_list_size) {
                mvPage.add(mvList.get(i));
            }
        }
        return mvPage;
    }

    /**
     * Keeps only songs with a non-empty MV hash and splits each display name with SongNameParser:
     * element 0 of the result becomes the singer and element 1 the filename. Each MV gets tick as
     * its source and a thumbnail from buildThumbUrl, and only the first MV for each hash is kept;
     * null or empty input yields an empty list.
     */
    private ArrayList<MV> kgSongsToMvs(ArrayList<KGSong> songList, String tick) {
        ArrayList<MV> mvList = new ArrayList<MV>(0);
        if (songList == null || songList.size() < 1) {
            return mvList;
        }
        int songSize = songList.size();
        for (int i = 0; i < songSize; ++i) {
            if (!TextUtils.isEmpty(songList.get(i).getMvHash())) {
                MV mv = new MV(tick);
                String songName = songList.get(i).getDisplayName();
                String[] names = SongNameParser.getInstance(fragment.getContext()).parse(songName);
                mv.setFilename(names[1]);
                mv.setSinger(names[0]);
                mv.setHash(songList.get(i).getMvHash());
                String thumb = buildThumbUrl(mv.getHash());
                mv.setImageUrl(thumb);
                if (!containsMv(mvList, mv)) {
                    mvList.add(mv);
                }
            }
        }
        return mvList;
    }

    /**
     * Counterpart of kgSongsToMvs for MvDetailItem. It copies filename, singer, hash and extra
     * info directly, drops items with an empty hash, keeps only the first item per hash, and
     * returns a new empty list for null or empty input.
     */
    public ArrayList<MV> detailItemsToMvs(ArrayList<MvDetailItem> itemList, String tick) {
        ArrayList<MV> mvList = new ArrayList<MV>(0);
        if (itemList == null || itemList.size() < 1) {
            return mvList;
        }
        int itemSize = itemList.size();
        for (int i = 0; i < itemSize; ++i) {
            MvDetailItem item = itemList.get(i);
            if (!TextUtils.isEmpty(item.getHash())) {
                MV mv = new MV(tick);
                mv.setFilename(item.getFilename());
                mv.setSinger(item.getSinger());
                mv.setHash(item.getHash());
                mv.setExtraInfo(item.getExtraInfo());
                String thumb = buildThumbUrl(mv.getHash());
                mv.setImageUrl(thumb);
                if (!containsMv(mvList, mv)) {
                    mvList.add(mv);
                }
            }
        }
        return mvList;
    }

    /**
     * Linear search that compares hashes with equals; the hashes stored by both converters are
     * non-empty, because empty ones are filtered out before adding.
     */
    private boolean containsMv(ArrayList<MV> mvList, MV mv) {
        for (int i = 0; i < mvList.size(); ++i) {
            String hash1 = mvList.get(i).getHash();
            String hash2 = mv.getHash();
            if (hash1.equals(hash2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first index whose hash equals the song's MV hash, or 0 when none matches, so a
     * song without an MV maps to the first entry.
     */
    private int indexOfMv(ArrayList<MV> mvList, KGSong song) {
        for (int i = 0; i < mvList.size(); ++i) {
            String hash1 = mvList.get(i).getHash();
            String hash2 = song.getMvHash();
            if (hash1.equals(hash2)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True if any MV's source equals the marker string exactly; launchMvPlayback uses this to add
     * the embedded-page flag to the Bundle.
     */
    private boolean isFromEmbedPage(ArrayList<MV> mvs) {
        boolean fromEmbedPage = false;
        for (int i = 0; i < mvs.size(); ++i) {
            if (mvs.get(i).getSource().equals("/内嵌页/")) {
                fromEmbedPage = true;
                break;
            }
        }
        return fromEmbedPage;
    }

    /**
     * Starts with play-immediately on, fromVList off and an empty queue name.
     */
    private void playMvFrom(ArrayList<MV> mvList, int playPosition, int pageEntry) {
        checkAndPlayMvs(mvList, playPosition, true, false, "", pageEntry);
    }

    /**
     * Uses the same defaults as playMvFrom, but with a caller-supplied queue name.
     */
    private void playMvFromNamed(ArrayList<MV> mvList, int position, String queueName,
            int pageEntry) {
        checkAndPlayMvs(mvList, position, true, false, queueName, pageEntry);
    }

    /**
     * Gate before launch. A cached MV plays at once. Otherwise, being offline per EnvManager shows
     * the offline tip, and having no connected mobile or Wi-Fi network shows a toast. On a 2G, 3G
     * or 4G network type, unless UnicomProxyHelper is enabled and the MV proxy is valid, the
     * prompt setting decides whether a dialog holds the launch until the user confirms. The
     * parameters are final because the dialog's listener captures them.
     */
    private void checkAndPlayMvs(final ArrayList<MV> mvList, final int playPosition,
            final boolean playImmediately, final boolean fromVList, final String queueName,
            final int pageEntry) {
        if (mvList == null || mvList.size() == 0) {
            return;
        }
        // playPosition must be a valid index; only this entry's cache state decides whether the
        // network checks run at all.
        MV mv = mvList.get(playPosition);

        if (!hasLocalCache(mv)) {
            if (!EnvManager.isOnline()) {
                NetworkUtils.showOfflineTip(fragment.getContext());
                return;
            }
            if (!isNetworkAvailable()) {
                fragment.showToast(R.string.mv_no_network_toast);
                return;
            } else {
                String netWorkType = NetworkUtils.getNetworkType(fragment.getContext());
                if ("2G".equals(netWorkType) || "3G".equals(netWorkType)
                        || "4G".equals(netWorkType)) {
                    // With the proxy enabled and valid, mobile data goes straight to launch
                    // without any prompt.
                    if (UnicomProxyHelper.isEnabled() && PlaybackServiceUtil.isMVProxyValid()) {
                        // do nothing
                    } else {
                        // On mobile data, ask before playing if the setting requires it
                        if (com.zaltatro.common.settings.CommonSettings.getInstance().isMobileNetworkPromptEnabled()) {
                            String tipInfo = "继续播放";
                            ContinuePlayDialog dialog = new ContinuePlayDialog(fragment.getContext(), tipInfo);
                            dialog.setConfirmListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launchMvPlayback(mvList, playPosition, playImmediately,
                                            fromVList, queueName, pageEntry);
                                }
                            });
                            dialog.show();
                            // Returning here leaves the launch to the confirm listener alone.
                            return;
                        }
                    }
                }
            }
        }

        launchMvPlayback(mvList, playPosition, playImmediately, fromVList, queueName, pageEntry);
    }

    /**
     * The hash, filename, singer, bitrate and source keys always describe entry 0 of mvList, not
     * the entry at playPosition; the full list and playPosition are sent separately.
     */
    private void launchMvPlayback(final ArrayList<MV> mvList, int playPosition,
            boolean playImmediately, boolean fromVList, String queueName, int pageEntry) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("mv_is_list_data", false);
        bundle.putBoolean("mv_is_update_data", true);
        bundle.putString("mv_hash_key", mvList.get(0).getHash());
        bundle.putString("mv_filename_key", mvList.get(0).getFilename());
        bundle.putString("mv_singer_key", mvList.get(0).getSinger());
        bundle.putInt("mv_bitrate_key", mvList.get(0).getBitrate());
        bundle.putString("mv_source_key", mvList.get(0).getSource());
        bundle.putInt("mv_play_pos", playPosition);
        bundle.putParcelableArrayList("mv_quick_play_array", mvList);
        bundle.putBoolean("mv_quick_play", true);
        bundle.putInt("mv_play_mode", playImmediately ? 0 : 1);
        bundle.putBoolean("mv_is_from_v_list", fromVList);
        bundle.putString("mv_play_queue_name", queueName);
        if (isFromEmbedPage(mvList)) {
            bundle.putBoolean("mv_is_from_embeded_page", true);
        }
        bundle.putInt("mv_page_entry_key", pageEntry);
        fragment.startFragmentFromRecent(MVPlaybackFragment.class, bundle, true);
    }

    /**
     * Treats an MV as cached when MediaUtils returns a non-empty temp download URL for its hash,
     * filename and singer.
     */
    private boolean hasLocalCache(MV mv) {
        String tempDownloadURL = MediaUtils.getTempDownloadUrl(fragment.getContext(), mv.getHash(),
                mv.getFilename(), mv.getSinger());
        if (TextUtils.isEmpty(tempDownloadURL)) {
            return false;
        }
        return true;
    }

    /**
     * Checks the mobile network first, then Wi-Fi; any other connection type, or a null
     * ConnectivityManager, counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        boolean available = false;
        ConnectivityManager cm = (ConnectivityManager) fragment.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                available = true;
            } else {
                NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    available = true;
                }
            }
        }
        return available;
    }

    /**
     * Builds the thumbnail path from the first two hash characters, then the next two, then the
     * full hash, with {size} left as a literal placeholder. Example: hash abcd12 gives
     * .../{size}/ab/cd/abcd12.jpg. The hash must have at least 4 characters, or substring throws.
     */
    public static String buildThumbUrl(String mvHash) {
        StringBuffer imageUrlBuf = new StringBuffer();
        imageUrlBuf.append("http://thumbs.example/mvthumb")
                .append("/{size}/")
                .append(mvHash.substring(0, 2))
                .append("/")
                .append(mvHash.substring(2, 4))
                .append("/")
                .append(mvHash)
                .append(".jpg");
        return imageUrlBuf.toString();
    }
}
