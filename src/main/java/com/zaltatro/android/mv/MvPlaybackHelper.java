/*
 * Turns song lists, MV lists and detail items into MV play queues and opens MVPlaybackFragment
 * with them. Entry methods tag each MV with a source path, drop entries with empty or repeated
 * hashes, and work out which queue index to start at. They all end in playWithNetworkCheck. It
 * plays local files at once, stops when offline, asks before playing over a cellular link unless
 * the proxy is active or the prompt is turned off, and then builds the fragment's argument bundle.
 * The fragment given to the constructor supplies the context, toasts and navigation for every
 * step.
 */
package com.zaltatro.android.mv;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.helper.LocalFileHelper;
import com.zaltatro.android.netmusic.mv.entity.MvDetailItem;
import com.zaltatro.common.base.ContinuePlayDialog;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.data.mv.MvInfoProvider;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.Collections;

public class MvPlaybackHelper {
    /**
     * Host used for the context, for showing toasts and for starting the playback fragment. It is
     * set once in the constructor.
     */
    private DelegateFragment fragment;

    public MvPlaybackHelper(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public void playSongs(ArrayList<KGSong> songs, String source, int pos, int pageKey) {
        if (songs != null) {
            // The fixed suffix extends the statistics path, so every MV built from these songs
            // carries the extended source.
            source = source + "/歌手歌单";
            LogUtil.d("MvStat", "统计路径更新-----" + source);
            ArrayList<MV> mvArray = convertSongs(songs, source);
            KGSong song = songs.get(pos);
            // The index is looked up in the converted list rather than reused from pos, because
            // empty-hash and repeated songs are dropped. For example, with songs [A, "", B] and
            // pos 2, the MV list is [A, B] and mvPos is 1. A song that is not found gives 0.
            int mvPos = indexOfSong(mvArray, song);
            playMvList(mvArray, source, mvPos, pageKey);
        }
    }

    public void playSongsFromList(ArrayList<KGSong> songs, String source, int pos, String queueName, int pageKey) {
        if (songs != null) {
            source = source + "/歌手歌单";
            LogUtil.d("MvStat", "统计路径更新-----" + source);
            ArrayList<MV> mvArray = convertSongs(songs, source);
            KGSong song = songs.get(pos);
            int mvPos = indexOfSong(mvArray, song);
            playMvListFromList(mvArray, source, mvPos, queueName, pageKey);
        }
    }

    public void playMv(MV mv, int pageKey) {
        if (mv != null) {
            // A one-element list with index 0 goes through the same network checks as a full
            // queue.
            playMvAt(new ArrayList<>(Collections.singletonList(mv)), 0, pageKey);
        }
    }

    public void playMvFromList(MV mv, String queueName, int pageKey) {
        if (mv != null) {
            playMvAtFromList(new ArrayList<>(Collections.singletonList(mv)), 0, queueName, pageKey);
        }
    }

    public void playMvList(ArrayList<MV> mvInfos, String source, int pos, int pageKey) {
        if (mvInfos != null) {
            for (MV mv : mvInfos) {
                mv.setSource(source);
            }
            LogUtil.d("MvStat", "统计路径更新-----" + source);
            // Only a window of up to 20 MVs starting at the chosen entry is queued, so the chosen
            // MV becomes index 0 of the page. A pos at or past the end gives an empty page, and
            // then nothing plays.
            mvInfos = pageMvs(mvInfos, pos);
            playMvAt(mvInfos, 0, pageKey);
        }
    }

    public void playMvListFromList(ArrayList<MV> mvInfos, String source, int pos, String queueName, int pageKey) {
        if (mvInfos != null) {
            for (MV mv : mvInfos) {
                mv.setSource(source);
            }
            LogUtil.d("MvStat", "统计路径更新-----" + source);
            mvInfos = pageMvs(mvInfos, pos);
            playMvAtFromList(mvInfos, 0, queueName, pageKey);
        }
    }

    public void startSpecialPlayback(View view, int idSpecial, String source, int pos, boolean playReal,
                                     boolean fromVList, String queueName, int pageKey) {
        // No MV list is packed here. The playback fragment receives only the special's id, the
        // source and the start position. It shares keys with startMvPlayback, and the quick-play
        // flag is always true.
        Bundle bundle = new Bundle();
        bundle.putInt("v_special_detail_id", idSpecial);
        bundle.putString("v_special_source", source);
        bundle.putInt("mv_play_pos", pos);
        bundle.putBoolean("mv_quick_play", true);
        // Maps the boolean onto the mode values: 0 when true, 1 when false.
        bundle.putInt("mv_play_mode", playReal ? 0 : 1);
        bundle.putBoolean("mv_is_from_v_list", fromVList);
        bundle.putString("mv_play_queue_name", queueName);
        bundle.putInt("mv_page_entry_key", pageKey);
        this.fragment.startFragmentFromRecent(MVPlaybackFragment.class, bundle, true);
    }

    public void playDetailItems(ArrayList<MvDetailItem> items, String source, int pos, boolean flag, boolean isFromVList, String queueName, int pageKey) {
        if (items != null && items.size() != 0) {
            // The pair holds the deduplicated MVs and the start index adjusted for the entries
            // that were dropped.
            Pair<ArrayList<MV>, Integer> playList = convertDetailItems(items, source, pos);
            playWithNetworkCheck(playList.first, playList.second, flag, isFromVList, queueName, pageKey);
        }
    }

    public void playMvListWithSource(ArrayList<MV> mvInfos, String source, int pos, String queueName, int pageKey) {
        if (mvInfos != null) {
            for (MV mv : mvInfos) {
                mv.setSource(source);
            }
            // Unlike playMvListFromList, this does no paging. The whole list is queued and pos is
            // used as is, with out-of-range values clamped later.
            playMvAtFromList(mvInfos, pos, queueName, pageKey);
        }
    }

    // Takes at most 20 MVs starting at pos
    private ArrayList<MV> pageMvs(ArrayList<MV> arrayList, int pos) {
        ArrayList<MV> pageArrayList = new ArrayList<>(20);
        int len = arrayList.size();
        int curLen = pos;
        // Example: with 30 MVs and pos 25, the loop copies indices 25 to 29 and stops at the list
        // end with 5 entries.
        int pageLen = curLen + 20;
        while (curLen < pageLen && curLen < len) {
            pageArrayList.add(arrayList.get(curLen));
            curLen += 1;
        }
        return pageArrayList;
    }

    private ArrayList<MV> convertSongs(ArrayList<KGSong> songs, String source) {
        ArrayList<MV> mvInfos = new ArrayList<>(0);
        if (!(songs == null || songs.size() < 1)) {
            int len = songs.size();
            for (int i = 0; i < len; i++) {
                if (!TextUtils.isEmpty(songs.get(i).getHash())) {
                    MV mv = new MV(source);
                    String songName = songs.get(i).getSongName();
                    // The provider returns an array for the song name. Index 0 is used as the MV
                    // name and index 1 as the singer.
                    String[] mvInfo = MvInfoProvider.getInstance(this.fragment.getContext())
                            .getMvInfo(songName);
                    mv.setSinger(mvInfo[1]);
                    mv.setName(mvInfo[0]);
                    mv.setHash(songs.get(i).getHash());
                    String imgUrl = buildMvThumbUrl(mv.getHash());
                    mv.setImageUrl(imgUrl);
                    // When hashes repeat, the first occurrence is kept.
                    if (!containsMv(mvInfos, mv)) {
                        mvInfos.add(mv);
                    }
                }
            }
        }
        return mvInfos;
    }

    public Pair<ArrayList<MV>, Integer> convertDetailItems(ArrayList<MvDetailItem> items, String source, int pos) {
        boolean added;
        ArrayList<MV> mvInfos = new ArrayList<>(0);
        // Example: with hashes [A, "", A, B] and pos 3, index 1 (empty) and index 2 (repeat) are
        // skipped, so the result is [A, B] with start 1, which still points at B. If the item at
        // pos is itself skipped, the start falls back to the previous kept entry. With no kept
        // entry before it, the start is -1, which playWithNetworkCheck clamps to 0.
        if (items != null && items.size() >= 1) {
            int validPlayPos = pos;
            int len = items.size();
            for (int i = 0; i < len; i++) {
                added = false;
                MvDetailItem item = items.get(i);
                if (!TextUtils.isEmpty(item.getHash())) {
                    MV mv = new MV(source);
                    mv.setSinger(item.getSinger());
                    mv.setName(item.getName());
                    mv.setHash(item.getHash());
                    mv.setBitrate(item.getBitrate());
                    String imgUrl = buildMvThumbUrl(mv.getHash());
                    mv.setImageUrl(imgUrl);
                    if (!containsMv(mvInfos, mv)) {
                        mvInfos.add(mv);
                        added = true;
                    }
                }
                // Every skipped entry up to pos moves the play position back by one
                if (!(added || i > pos)) {
                    --validPlayPos;
                }
            }
            return new Pair(mvInfos, validPlayPos);
        }
        // Empty or null input returns an empty list with pos unchanged, and callers then play
        // nothing.
        return new Pair(mvInfos, pos);
    }

    /**
     * Compares hashes only, so MVs with the same hash but different names count as duplicates.
     * This is a linear scan, which makes deduplicating n items O(n²).
     */
    private boolean containsMv(ArrayList<MV> array, MV mv) {
        int len = array.size();
        for (int i = 0; i < len; i++) {
            if ((array.get(i)).getHash().equals(mv.getHash())) {
                return true;
            }
        }
        return false;
    }

    private int indexOfSong(ArrayList<MV> array, KGSong playSong) {
        for (int i = 0; i < array.size(); i++) {
            if ((array.get(i)).getHash().equals(playSong.getHash())) {
                return i;
            }
        }
        return 0;
    }

    private boolean hasEmbedSource(ArrayList<MV> mvArray) {
        for (int i = 0; i < mvArray.size(); i++) {
            // A single MV whose source equals the fixed embed marker is enough to flag the whole
            // queue.
            if ((mvArray.get(i)).getSource().equals("/内嵌页/")) {
                return true;
            }
        }
        return false;
    }

    private void playMvAt(ArrayList<MV> mvArray, int pos, int pageKey) {
        playWithNetworkCheck(mvArray, pos, true, false, "", pageKey);
    }

    private void playMvAtFromList(ArrayList<MV> mvArray, int pos, String queueName, int pageKey) {
        playWithNetworkCheck(mvArray, pos, true, false, queueName, pageKey);
    }

    private void playWithNetworkCheck(ArrayList<MV> mvArray, int pos, boolean flag, boolean isFromVList, String
            queueName, int pageKey) {
        if (mvArray != null && mvArray.size() != 0) {
            // Clamps out-of-range positions. For example, -1 becomes 0 and 7 on a 5-item list
            // becomes 4, so the get below cannot go out of bounds.
            if (pos < 0) {
                pos = 0;
            } else if (pos >= mvArray.size()) {
                pos = mvArray.size() - 1;
            }
            int validPlayPos = pos;
            // A locally available file skips every network check, so it plays even when offline.
            if (isMvLocal(mvArray.get(validPlayPos))) {
                startMvPlayback(mvArray, validPlayPos, flag, isFromVList, queueName, pageKey);
            } else if (!EnvManager.isOnline()) {
                NetworkUtils.showNoNetworkTip(this.fragment.getContext());
            } else if (!isNetworkConnected()) {
                this.fragment.showToast(R.string.mv_network_unavailable);
            } else {
                String networkType = NetworkUtils.getNetworkType(this.fragment.getContext());
                // Only these three cellular type strings trigger the cost checks. Any other type
                // string plays directly.
                if ("2G".equals(networkType) || "3G".equals(networkType) || "4G".equals(networkType)) {
                    // With the carrier proxy both enabled and valid, cellular playback starts
                    // without asking.
                    if (UnicomManager.isProxyEnabled() && PlaybackServiceUtil.isMVProxyValid()) {
                        startMvPlayback(mvArray, validPlayPos, flag, isFromVList, queueName, pageKey);
                    } else if (CommonSettings.getInstance().isMobileNetworkPromptEnabled()) {
                        ContinuePlayDialog dialog = new ContinuePlayDialog(this.fragment.getContext(), "继续播放");
                        // Copied to a final local so the anonymous listener can capture it.
                        // Playback only starts if the user confirms the dialog.
                        int finalValidPlayPos = validPlayPos;
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MvPlaybackHelper.this.startMvPlayback(mvArray, finalValidPlayPos, flag, isFromVList, queueName, pageKey);
                            }
                        });
                        dialog.show();
                    } else {
                        startMvPlayback(mvArray, validPlayPos, flag, isFromVList, queueName, pageKey);
                    }
                } else {
                    startMvPlayback(mvArray, validPlayPos, flag, isFromVList, queueName, pageKey);
                }
            }
        }
    }

    private void startMvPlayback(ArrayList<MV> mvArray, int pos, boolean flag, boolean isFromVList, String queueName, int pageKey) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("mv_is_list_data", false);
        bundle.putBoolean("mv_is_update_data", true);
        // The single-MV keys always describe the first queue entry, not the one at pos. The start
        // entry is passed separately through the play-position key.
        bundle.putString("mv_hash_key", mvArray.get(0).getHash());
        bundle.putString("mv_filename_key", mvArray.get(0).getFileName());
        bundle.putString("mv_singer_key", mvArray.get(0).getSinger());
        bundle.putInt("mv_bitrate_key", mvArray.get(0).getBitrate());
        bundle.putString("mv_source_key", mvArray.get(0).getSource());
        bundle.putInt("mv_play_pos", pos);
        bundle.putParcelableArrayList("mv_quick_play_array", mvArray);
        bundle.putBoolean("mv_quick_play", true);
        bundle.putInt("mv_play_mode", flag ? 0 : 1);
        bundle.putBoolean("mv_is_from_v_list", isFromVList);
        bundle.putString("mv_play_queue_name", queueName);
        // The embedded-page key is only written when true, so the fragment must treat its absence
        // as false.
        if (hasEmbedSource(mvArray)) {
            bundle.putBoolean("mv_is_from_embeded_page", true);
        }
        bundle.putInt("mv_page_entry_key", pageKey);
        this.fragment.startFragmentFromRecent(MVPlaybackFragment.class, bundle, true);
    }

    private boolean isMvLocal(MV mvInfo) {
        boolean isLocal = false;
        // A positive file id means the MV is known to the file service, so the stored record is
        // checked for availability. Otherwise a local file is searched for using file info built
        // from the MV.
        if (mvInfo.getFileId() > 0L) {
            isLocal = LocalFileHelper.isFileAvailable(FileServiceUtil.queryFile(mvInfo.getFileId()), true);
        } else {
            KGFile file = LocalFileHelper.findLocalFile(LocalFileHelper.buildFileInfo(mvInfo), false, null, false);
            if (file != null) {
                isLocal = true;
            }
        }
        return isLocal;
    }

    private boolean isNetworkConnected() {
        boolean connected = false;
        NetworkInfo wifiNetInfo;
        // Looks up the connectivity system service by its Android name.
        ConnectivityManager connectMgr = (ConnectivityManager) this.fragment.getContext().getSystemService("connectivity");
        if (connectMgr != null) {
            // Network type 0 is mobile and type 1 is Wi-Fi. Any other active network type is
            // reported as disconnected here.
            NetworkInfo activeNetInfo = connectMgr.getNetworkInfo(0);
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                connected = true;
            } else {
                wifiNetInfo = connectMgr.getNetworkInfo(1);
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    connected = true;
                }
            }
        }
        return connected;
    }

    public static String buildMvThumbUrl(String hash) {
        StringBuffer imageUrlBuf = new StringBuffer();
        // The first two characters and the next two characters of the hash become two directory
        // levels. For example, hash "ab12ff" gives ".../{size}/ab/12/ab12ff.jpg". The "{size}"
        // placeholder is left as literal text, and a hash shorter than four characters makes
        // substring throw.
        imageUrlBuf.append("http://images.example/mvthumb").append("/{size}/").append(hash.substring(0, 2))
                .append("/").append(hash.substring(2, 4)).append("/").append(hash).append(".jpg");
        return imageUrlBuf.toString();
    }
}
