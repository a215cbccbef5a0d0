/*
 * Launches the recording screen from outside the ktv module and resolves accompaniments for it.
 * Both handleEnterJson overloads start the session and service, then look for a song already
 * mapped from a singer and song name, through preferences or the background service. A found song
 * is passed as a Parcelable; otherwise the names and a hash are passed.
 * getSingAccompanyWithoutHash runs a separate asynchronous chain: it fetches an accompaniment,
 * queries full song info for it, stores a name-to-id mapping when the server's names differ, and
 * reports a converted SongInfo or an ErrorType through RecordCallback.
 */
package com.zaltatro.ktv.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.AccompanyHashFetcher;
import com.zaltatro.ktv.android.protocol.song.SongInfoQuery;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.core.KtvInitializer;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;

/**
 * 跳转录音的入口类
 */
public class KtvRecordEntrance {
    /**
     * These are preference key prefixes. Each is followed by the caller's singer name, song name,
     * or both concatenated, so a mapping is stored per original name pair.
     */
    private static final String TAG_SINGER = "KtvRecordEntrance_singer";
    private static final String TAG_SONGNAME = "KtvRecordEntrance_songname";
    private static final String TAG_SONGID = "KtvRecordEntrance_id";

    /**
     * 带 hash 的跳转入口
     */
    public static void handleEnterJson(final Activity context,
            final String singerName, final String songName,
            final String hash, String path) {
        // The hash is logged but never checked; a null or empty hash goes on as it is to the
        // name-based record path.
        LogUtil.debug("KtvRecordEntrance handleEnterJson  " + hash + " "
                + singerName + " " + songName);
        // Both names are required; either one null or empty ends the call with no initialization
        // and no feedback.
        if (TextUtils.isEmpty(singerName) || TextUtils.isEmpty(songName)) {
            return;
        }

        init(context, path);
        // A stored mapping or a local match wins over the hash: when a song is found, the hash
        // argument is ignored.
        SongInfo songInfo = getOfflineData(singerName, songName);
        if (songInfo != null) {// 离线
            LogUtil.debug("KtvRecordEntrance handleEnterJson go offline");
            startRecord(songInfo);
        } else {// hash 录音
            startRecord(songName, singerName, hash);
        }
    }

    /**
     * Same flow as the hash overload, but the name-based path passes an empty hash string rather
     * than null.
     */
    public static void handleEnterJson(final Activity context,
            final String singerName, final String songName, String path) {
        LogUtil.debug("KtvRecordEntrance handleEnterJson " + singerName + " "
                + songName);
        if (TextUtils.isEmpty(singerName) || TextUtils.isEmpty(songName)) {
            return;
        }

        init(context, path);
        SongInfo songInfo = getOfflineData(singerName, songName);
        if (songInfo != null) {// 离线
            LogUtil.debug("KtvRecordEntrance handleEnterJson go offline");
            startRecord(songInfo);
        } else {// hash 录音
            startRecord(songName, singerName, "");
        }
    }

    /**
     * Runs on every entry: it enables the session, tries to start the service unless it is already
     * bound, and initializes with the activity as context. The click is reported only for a
     * non-empty path beginning with "ktv_ting"; for example, "ktv_ting_home" is reported and
     * "home" is not.
     */
    private static void init(final Activity context, String path) {
        // 设置UserSession true
        com.zaltatro.ktv.android.common.session.UserSession.setEnabled(true);
        // 尝试启动服务
        LifecycleInitiation.onKtvCreate();
        // 执行一些必须的初始化
        KtvInitializer.init(context);
        // 统计
        if (!TextUtils.isEmpty(path)
                && path.startsWith("ktv_ting")) {
            StatisticsReporter.onClickPath(KGCommonApplication.getContext(), path);
        }
    }

    /**
     * The id key joins singer and song name, so "AB"+"C" and "A"+"BC" share one key. With a stored
     * id, the song is fetched by id. Otherwise the stored names are looked up, and they default to
     * the given ones when nothing was stored. Callers treat null as not found.
     */
    private static SongInfo getOfflineData(String singerName, String songName) {
        SongInfo songInfo;
        // 建立对照表
        String storedSinger = PreferenceUtils.getString(TAG_SINGER
                + singerName, singerName);
        String storedSongname = PreferenceUtils.getString(TAG_SONGNAME + songName,
                songName);
        int storedId = PreferenceUtils.getInt(TAG_SONGID + singerName
                + songName, -1);
        if (storedId != -1) {// 歌名歌手之前就对应有
            songInfo = BackgroundServiceUtil.querySongById(storedId);// 根据id取得song
        } else {// 歌名歌手之前没有对应
            songInfo = BackgroundServiceUtil.querySongInfoBySingerAndSongName(
                    storedSinger, storedSongname);// 根据歌手和歌名得到songInfo
        }
        return songInfo;
    }

    /**
     * Picks the lookup by hash: a null or empty hash goes to the name-only fetcher, and anything
     * else goes to the hash fetcher. Both paths end in getSongInfo and report through callBack,
     * which may be null.
     */
    public static void getSingAccompanyWithoutHash(final Activity context,
            final String singerName, final String songName, final String hash, final RecordCallback callBack) {
        if (TextUtils.isEmpty(hash)) {
            getSingAccompanyWithoutHash(context, singerName, songName, callBack);
        } else {
            getSingAccompanyWithHash(context, singerName, songName, hash, callBack);
        }

    }

    /**
     * Requests the accompaniment for the given hash, using "singer - song" as the file name;
     * singer "X" and song "Y" give "X - Y".
     */
    private static void getSingAccompanyWithHash(final Activity context,
            final String singerName, final String songName, final String hash, final RecordCallback callBack) {
        AccompanyHashFetcher GetSingAccompanyProtocol = new AccompanyHashFetcher(
                KGCommonApplication.getContext());
        final String fileName = singerName + " - " + songName;
        GetSingAccompanyProtocol.requestAccompanyByHash(fileName, hash,
                new AccompanyHashFetcher.AccompanyHashCallback() {

                    @Override
                    public void onAccompanyLoaded(Accompany object) {
                        LogUtil.debug("KtvRecordEntrance getSingAccompany success");
                        // A null accompaniment on success stops the chain silently, and callBack
                        // hears neither success nor error.
                        if (object == null)
                            return;
                        getSongInfo(context, object, singerName, songName, callBack);
                    }

                    @Override
                    public void onAccompanyError(String msg, ErrorType type) {
                        LogUtil.debug("KtvRecordEntrance getSingAccompany error");
                        // A toast appears only when the network is down; the callback gets the
                        // error either way.
                        if (!checkNetwork())
                            toastNetworkError();
                        if (callBack != null)
                            callBack.onError(type);
                    }

                });
    }

    /**
     * 没有指定hash 根据歌名歌手取得一个hash
     */
    private static void getSingAccompanyWithoutHash(final Activity context,
            final String singerName, final String songName, final RecordCallback callBack) {
        // Mirrors the hash variant but sends only the "singer - song" file name.
        com.zaltatro.ktv.android.protocol.song.AccompanyFetcher GetSingAccompanyProtocol = new com.zaltatro.ktv.android.protocol.song.AccompanyFetcher(
                KGCommonApplication.getContext());
        final String fileName = singerName + " - " + songName;
        GetSingAccompanyProtocol.requestAccompany(fileName,
                new com.zaltatro.ktv.android.protocol.song.AccompanyFetcher.AccompanyCallback() {

                    @Override
                    public void onAccompanyLoaded(Accompany object) {
                        LogUtil.debug("KtvRecordEntrance getSingAccompany success");
                        if (object == null)
                            return;
                        getSongInfo(context, object, singerName, songName, callBack);
                    }

                    @Override
                    public void onAccompanyError(String msg, ErrorType type) {
                        LogUtil.debug("KtvRecordEntrance getSingAccompany error");
                        if (!checkNetwork())
                            toastNetworkError();
                        if (callBack != null)
                            callBack.onError(type);
                    }

                });
    }

    /**
     * All five accompaniment fields must be non-empty; if any is missing, the method returns
     * without a callback, so a caller waiting on callBack gets no answer.
     */
    private static void getSongInfo(final Activity context,
            Accompany object, final String singerName, final String songName, final RecordCallback callBack) {
        if (TextUtils.isEmpty(object.getSongname())
                || TextUtils.isEmpty(object.getSingername())
                || TextUtils.isEmpty(object.getHash())
                || TextUtils.isEmpty(object.getRemark())
                || TextUtils.isEmpty(object.getDuration())) {
            return;
        }
        SongInfoQuery protocol = new SongInfoQuery(KGCommonApplication.getContext());
        int timeLength;
        try {
            // A non-numeric duration ends the flow with NO_DATA to the callback.
            timeLength = Integer.parseInt(object.getDuration());
        } catch (Exception e) {
            if (callBack != null)
                callBack.onError(ErrorType.NO_DATA);
            return;
        }
        // The duration goes as an int and the remark passes through unchanged. The reply is the
        // dto SongInfo, a different class from the framework SongInfo used for recording.
        protocol.requestSongInfo(object.getSongname(),
                object.getSingername(), object.getHash(), timeLength,
                object.getRemark(),
                new SongInfoQuery.SongInfoCallback() {

                    @Override
                    public void onSongInfoLoaded(
                            com.zaltatro.dto.sing.song.songs.SongInfo object) {
                        LogUtil.debug("KtvRecordEntrance getSongInfo success");
                        // The mapping is written only when the server's singer or song name
                        // differs from the request, keyed by the caller's names, so getOfflineData
                        // finds it next time. For example, asking "X"/"Y" and receiving "X"/"Y
                        // (Live)" with id 42 stores "X" under the singer key, "Y (Live)" under the
                        // song key and 42 under the id key.
                        if (!TextUtils.equals(object.getSingerName(), singerName) 
                                || !TextUtils.equals(object.getSongName(), songName)) {
                            PreferenceUtils.putString(TAG_SINGER + singerName,
                                    object.getSingerName());
                            PreferenceUtils.putString(TAG_SONGNAME + songName,
                                    object.getSongName());
                            PreferenceUtils.putInt(TAG_SONGID
                                    + singerName + songName, object.getId());
                        }
                        // Converts before reporting, so callers receive the framework SongInfo
                        // type that startRecord accepts.
                        SongInfo songInfo = transInfo(object);
                        if (callBack != null) {
                            callBack.onSuccess(songInfo);
                        }
                    }

                    @Override
                    public void onSongInfoError(String msg, ErrorType type) {
                        LogUtil.debug("KtvRecordEntrance getSongInfo fail");
                        if (callBack != null) {
                            callBack.onError(type);
                        }
                    }

                });
    }

    /**
     * Shows the no-network string through the application context, so it needs no activity.
     */
    private static void toastNetworkError() {
        Context context = KGCommonApplication.getContext();
        ToastUtils.show(context,
                R.string.ktv_no_network);
    }

    private static boolean checkNetwork() {
        return NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext());
    }

    /**
     * A song id of zero counts as unknown, and nothing starts. prepareRecord runs before the
     * fragment opens; the song goes under KtvIntent.songInfoKey with fromTing set to true.
     */
    private static void startRecord(SongInfo songInfo) {
        if (songInfo == null || songInfo.getSongId() == 0) {
            return;
        }
        PrimaryServiceClient.getInstance().prepareRecord();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KtvIntent.songInfoKey,
                songInfo);
        bundle.putBoolean("fromTing", true);
        FragmentLauncher.startFragment(RecordFragment.class, bundle);
    }

    /**
     * The fallback path gives the fragment the names and hash as plain strings; the hash may be
     * empty or null.
     */
    private static void startRecord(String songName, String singerName, String hash) {
        if (TextUtils.isEmpty(songName) || TextUtils.isEmpty(singerName)) {
            return;
        }
        PrimaryServiceClient.getInstance().prepareRecord();
        Bundle bundle = new Bundle();
        bundle.putString("songName", songName);
        bundle.putString("singerName", singerName);
        bundle.putString("hash", hash);
        bundle.putBoolean("fromTing", true);
        FragmentLauncher.startFragment(RecordFragment.class, bundle);
    }

    /**
     * Copies field by field from the dto SongInfo to the framework SongInfo, mapping id to songId
     * and setting isAccompany to 0. Any exception is logged, and the partly filled object is still
     * returned, never null.
     */
    private static SongInfo transInfo(
            com.zaltatro.dto.sing.song.songs.SongInfo songinfo) {
        SongInfo song = new SongInfo();
        try {
            song.setSongId(songinfo.getId());
            song.setSongName(songinfo.getSongName());
            song.setSingerId(songinfo.getSingerId());
            song.setSingerName(songinfo.getSingerName());
            song.setHashKey(songinfo.getHashKey());
            song.setPlayTime(songinfo.getPlayTime());
            song.setIsAccompany(0);
            song.setHasOriginal(songinfo.getHasOriginal());
            song.setHasScore(songinfo.getHasScore());
            song.setIsFavorite(songinfo.getIsFavorite());
            song.setSingerImg(songinfo.getSingerImg());
            song.setFileSize(songinfo.getFileSize());
            song.setKrcId(songinfo.getKrcId());
            song.setFromType(songinfo.getFromType());
            song.setSuitHash(songinfo.getSuitHash());
            song.setComposeHash(songinfo.getComposeHash());
        } catch (Exception e) {
            LogUtil.debug("trans Sing Accompany error");
        }
        return song;
    }

    /**
     * Gets onSuccess with a converted song or onError with the failure type; the
     * null-accompaniment and missing-field exits call neither.
     */
    public interface RecordCallback {
        void onSuccess(SongInfo songInfo);

        void onError(ErrorType type);
    }

}
