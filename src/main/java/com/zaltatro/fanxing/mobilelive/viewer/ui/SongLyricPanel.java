/*
 * Shows a single-row lyric and the current song name in the viewer room. Song changes arrive as
 * JSON through onSongChanged or as LyricSync entities through onSongMessage. Both become a
 * SongLyricEntity, which onSongEntity compares with the current one. A new song goes through
 * playLyric, which uses a cached .krc file in the krc directory or downloads one with KrcFetcher
 * and saves it. loadAndShowLyric inflates the ViewStub on demand, loads the file into the shared
 * LyricManager and starts a Handler tick. The tick advances lyricPositionMs by elapsed wall-clock
 * time every 200 ms until the song length is passed. hideLyric, pauseTicker and destroy cancel
 * that tick.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomPaths;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.state.LyricSync;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.widget.MarqueeTextView;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.lyric.KrcFetcher;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SingleRowLyricView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import org.json.JSONObject;

public class SongLyricPanel extends ViewerOverlay {
    private static final String TAG = "SongLyricHelper";
    private ViewStub lyricStub;
    private boolean lyricInflated;
    private View lyricLayout;
    private SingleRowLyricView lyricView;
    private TextView songLabel;
    private MarqueeTextView songNameView;
    private long lyricPositionMs = 0L;// 歌词初始时间(毫秒)
    /**
     * Absolute path of the .krc file to load; the cache lookup sets it to null when no usable file
     * is found.
     */
    private String krcPath;
    private LyricManager lyricController;// 歌词控制器
    private boolean lyricShowing = false;// 当前歌词的状态是否为显示
    private boolean lyricLoaded;// 当前歌词是否已经载入
    private boolean lyricVisible = true;// 是否显示歌词(可控制)
    /**
     * Reschedules itself through scheduleTick while there is a current song, its length is not
     * exceeded and paused is false; otherwise it hides the lyric and stops.
     */
    private Runnable lyricTicker; 
    private Handler handler;
    private boolean paused = false;// 是否暂停
    /**
     * Wall-clock time of the last scheduleTick, used on the next tick to measure how much time
     * really passed.
     */
    private long lastTickTime;

    // 当前播放的歌曲信息
    private SongLyricEntity currentEntity;

    private static class SongLyricEntity {
        private SongLyricEntity() {
        }

        public String songName;// 歌名
        public String singerName;// 歌手名
        public String songHash;// 歌曲hash
        public long songLength;// 播放总时长
        public long position;// 歌词播放位置
        public int from;// 来源

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mSongName:" + songName).append(",");
            sb.append("mSingerName:" + singerName).append(",");
            sb.append("mSongHash:" + songHash).append(",");
            sb.append("mSongLength:" + songLength).append(",");
            sb.append("mPosition:" + position).append(",");
            sb.append("mFrom:" + from);
            return sb.toString();
        }

        /**
         * onSongEntity treats an entity with no name or no hash as no song and hides the lyric.
         */
        public boolean isInvalid() {
            return TextUtils.isEmpty(songName) || TextUtils.isEmpty(songHash);
        }
    }

    private long requestStartTime;// 歌词开始搜索时间
    /**
     * Milliseconds between the start of the lookup and the lyric file being ready; for source 3 it
     * is added to the position.
     */
    private long cacheElapsed;

    private final Activity rootView;

    public SongLyricPanel(Activity rootView) {
        super(rootView);
        this.rootView = rootView;
        lyricController = LyricManager.getInstance();
        handler = new Handler();
        lyricTicker = new Runnable() {
            @Override
            public void run() {
                // Once lyricPositionMs passes the song length, the current song is cleared or
                // paused is set, the ticker hides the lyric instead of rescheduling.
                if (currentEntity != null && lyricPositionMs <= currentEntity.songLength && !paused) {
                    // lastTickTime is set by scheduleTick, so each tick adds the real gap; for
                    // example, a tick posted with 200 ms that fires after 230 ms adds 230.
                    if (lastTickTime > 0) {
                        long current = System.currentTimeMillis() - lastTickTime;
                        if (current > 0) {
                            lyricPositionMs += current;
                        }
                    }
                    resetLyricRow();
                    scheduleTick(200);
                } else {
                    hideLyric();
                }
            }
        };
    }

    @Override
    public void setContentView(View stubView) {
        super.setContentView(stubView);
        lyricStub = (ViewStub) stubView;
    }
    
    @Override
    public void destroy() {
        super.destroy();
        // After release the field is nulled, so later load and refresh calls return early.
        if (lyricController != null) {
            lyricController.release();
            lyricController = null;
        }
        handler.removeCallbacks(lyricTicker);
    }
    
    /**
     * Stops the ticker without hiding the lyric; only the next loadAndShowLyric starts it again.
     */
    public void pauseTicker() {
        handler.removeCallbacks(lyricTicker);
    }
    
    public void onShow() {
        // Resets the LyricManager before applying the current position, unlike the ticker's
        // refresh.
        updateLyricRow(true);
    }
    
    private void scheduleTick(long delayed) {
        // Removing before posting keeps at most one pending tick, so repeated calls never run
        // parallel loops.
        handler.removeCallbacks(lyricTicker);
        lastTickTime = System.currentTimeMillis();
        handler.postDelayed(lyricTicker, delayed);
    }

    /**
     * 按当前进度刷新歌词
     */
    private void resetLyricRow() {
        updateLyricRow(false);
    }

    private void updateLyricRow(boolean userVisible) {
        // isPaused comes from the base class and is separate from this class's paused field;
        // nothing is drawn until the views are inflated and a lyric file has been loaded.
        if (lyricInflated && !isPaused && lyricLoaded && lyricController != null) {
            if (userVisible) {
                lyricController.reset();
            }
            lyricController.setCurrentTime(lyricPositionMs);
            lyricController.refresh();
        }
    }
    
    /**
     * Static, so it is shared by all instances and the krc directory trim runs only once while the
     * class stays loaded.
     */
    private static boolean cacheScanned = false;

    /**
     * 切歌时调用
     */
    public void onSongChanged(String msg) {
        Logger.debug(TAG, "--------------------------------------------------------");
        // parseSongLyric returns null for empty or malformed input, and onSongEntity ignores null,
        // so the current lyric keeps playing.
        SongLyricEntity entity = parseSongLyric(msg);
        onSongEntity(entity);
    }

    /**
     * 歌词同步消息：与切歌消息同样处理
     */
    public void onSongMessage(LyricSync.SyncEntity sync) {
        SongLyricEntity entity = new SongLyricEntity();
        entity.songName = sync.name;
        entity.singerName = sync.singer;
        entity.songHash = sync.hash;
        entity.songLength = sync.length;
        entity.position = sync.position;
        entity.from = sync.from;
        onSongEntity(entity);
    }

    private void onSongEntity(SongLyricEntity entity) {
        Logger.debug(TAG, "handleChangeSong->parsed SongLyricEntity:" + entity);
        Logger.debug(TAG, "handleChangeSong->mCurEntity SongLyricEntity:" + currentEntity);

        // A song counts as the same when either the hash or the name matches; such a message
        // neither reloads the lyric nor resets the position.
        if (entity != null) {
            if (entity.isInvalid()) {
                Logger.debug(TAG, "entity is empty,hideLyricView");
                currentEntity = null;
                hideLyric();
                return;
            }

            // 重复歌曲不更新歌词
            if (currentEntity != null && (entity.songHash.equals(currentEntity.songHash) || entity.songName.equals(currentEntity.songName))) {
                Logger.debug(TAG, "same song");
            } else {
                Logger.debug(TAG, "replayLyric");
                currentEntity = entity; 
                // A new song's lyric starts at the position carried by its message.
                lyricPositionMs = currentEntity.position;
                playLyric();
            }
        }
        
    }

    /**
     * 播放歌词
     */
    private void playLyric() {
        // The previous lyric is hidden and marked unloaded first, so it stops even when the new
        // song ends up with no lyric, as with source 2 below.
        hideLyric();
        lyricLoaded = false;

        // 该点歌消息源自繁星伴奏,返回
        if (currentEntity == null || currentEntity.from == 2 ) {
            Logger.debug(TAG, "replayLyric, but is 繁星伴奏, back.");
            return;
        }
        
        requestStartTime = System.currentTimeMillis();// 歌词开始搜索时间
        
        // 读取缓存文件是否存在
        if (loadCachedKrc(currentEntity.songHash)) {
            Logger.debug(TAG, String.format("found cached krc file,song name:%s,file:%s", currentEntity.songName, krcPath));
            // 计算歌词位置
            cacheElapsed = System.currentTimeMillis() - requestStartTime;
            if (currentEntity.from == 3) {
                lyricPositionMs = cacheElapsed + 64 * currentEntity.position + 11000;
            }
            // active comes from the base class; when it is false the path is kept in krcPath but
            // nothing is loaded.
            if (active) {
                loadAndShowLyric();
            }
            return;
        }
        // 本地文件不存在,就从网络搜索歌词文件并下载
        // 下载歌词,保存并显示
        String keyword;
        // The search keyword is "singer - song" when a singer is known, otherwise the song name
        // alone; for example, singer A and song B give "A - B".
        if (!TextUtils.isEmpty(currentEntity.singerName)) {
            keyword = String.format("%s - %s", currentEntity.singerName, currentEntity.songName);
        } else {
            keyword = currentEntity.songName;
        }
        final String songHash = currentEntity.songHash;
        final KrcFetcher protocol = new KrcFetcher(rootView);
        protocol.fetch(keyword, currentEntity.songLength, songHash, new KrcFetcher.KrcCallback() {
            @Override
            public void onKrcLoaded(byte[] krc) {
                // A lyric that arrives after the song changed is not the current song's.
                if (currentEntity != null && songHash.equals(currentEntity.songHash)) {
                    // resolveKrcFile returns null when the hash would place the file outside the
                    // krc directory, and the downloaded data is then discarded.
                    File kugouKrcFile = resolveKrcFile(getLyricDir(rootView), currentEntity.songHash);
                    if (kugouKrcFile == null) {
                        return;
                    }
                    String krcAbsolutePath = kugouKrcFile.getAbsolutePath();
                    // The data goes to a .temp sibling and is renamed only after a successful
                    // write, so a failed write leaves no partial file under the .krc name; on
                    // failure the temp file is deleted.
                    MediaFile localTemp = new MediaFile(krcAbsolutePath + ".temp");
                    if (localTemp.exists()) {
                        localTemp.delete();
                    }
                    if (writeFile(localTemp.getAbsolutePath(), krc)) {
                        localTemp.renameTo(kugouKrcFile);
                        krcPath = krcAbsolutePath;
                        Logger.debug(TAG, String.format("save krc file successful,song name:%s,file:%s", currentEntity.songName, krcPath));
                        // 计算歌词位置
                        cacheElapsed = System.currentTimeMillis() - requestStartTime;
                        if (currentEntity.from == 3) {
                            lyricPositionMs = cacheElapsed + 64 * currentEntity.position + 11000;
                        }
                        if (active) {
                            loadAndShowLyric();
                        }
                    } else {
                        localTemp.delete();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError errType) {
                // Failures are only logged; onNetworkChanged retries playLyric when the network
                // returns and no lyric is loaded.
                Logger.debug(TAG, "获取歌词失败：" + errorMessage);
            }
        });

    }

    /**
     * 将歌词数据写入到文件中
     * 
     * @param path 文件的路径
     * @param buffer 歌词缓冲
     */
    public static boolean writeFile(String path, byte[] buffer) {
        // Returns true only when both write and flush succeed; any exception is printed and gives
        // false, and the finally block closes the stream through FileUtils.close.
        boolean result;
        FileOutputStream oStream = null;
        try {
            final File file = new MediaFile(path);
            oStream = new FileOutputStream(file);
            oStream.write(buffer);
            oStream.flush();
            result = true;
        } catch (Exception e) {
            result = false;

            e.printStackTrace();
        } finally {
            FileUtils.close(oStream);
        }

        return result;
    }

    private static File resolveKrcFile(File dir, String songHash) {
        // The file is accepted only when its canonical path lies under the directory's canonical
        // path plus a separator, so a hash with segments such as "../" yields null; an IOException
        // while resolving also yields null.
        File file = new MediaFile(dir, songHash + ".krc");
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            if (target.startsWith(base + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private File getLyricDir(final Context context) {
        // Creates the krc subdirectory from LiveRoomPaths when it does not exist yet.
        File dir = LiveRoomPaths.getSubDir(context, "krc");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 判断缓存歌词是否存在
     */
    private boolean loadCachedKrc(String mSongHash) {
        File dir = getLyricDir(rootView);
        File file = resolveKrcFile(dir, mSongHash);
        boolean flag;
        // An empty cached file counts as missing and is deleted, so the next lookup downloads it
        // again; krcPath is set only for a non-empty hit.
        if (file != null && file.exists()) {
            if (file.length() > 0) {
                flag = true;
                krcPath = file.getAbsolutePath();
            } else {
                flag = false;
                krcPath = null;
                file.delete();
            }
        } else {
            flag = false;
            krcPath = null;
        }
        
        // The trim runs on the first lookup, after krcPath has been set by it, so a file just
        // found in the cache is kept.
        if (!cacheScanned) {
            cacheScanned = true;
            // 清理一次没用的缓存文件
            trimCache();
        }
        return flag;
    }
    
    private void trimCache() {
        // Sums the sizes of all .krc files. Only when the total exceeds 5 MB (5 × 1024 × 1024 =
        // 5,242,880 bytes) does it delete every one except the file at krcPath, and none is kept
        // when krcPath is null. .temp files do not match the filter.
        File dir = getLyricDir(rootView);
        if (dir != null) {
            File[] krcFiles = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".krc");
                }
            });
            if (krcFiles != null) {
                
                long totalSize = 0;
                for (File krc : krcFiles) {
                    if (krc != null && krc.isFile()) {
                        totalSize += krc.length();
                    }
                }
                String lastest = krcPath;//保留当前的歌词
                if (totalSize > 5 * 1024 * 1024) {
                    for (File krc : krcFiles) {
                        if (krc.isFile()) {
                            String name = krc.getAbsolutePath();
                            if (!name.equals(lastest)) {
                                krc.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载并显示歌词
     */
    private void loadAndShowLyric() {
        if (lyricController == null) {
            return;
        }
        // Views are inflated before loading, so ensureViews has registered the lyric view with
        // LyricManager before the data arrives.
        ensureViews();
        // krcPath can be null here after a cache miss whose download has not finished.
        if (!FileUtils.isFileReady(krcPath)) {
            return;
        }
        LyricInfo lyricResult = null;
        try {
            lyricResult = lyricController.loadLyric(krcPath);
            // lyricLoaded is set once loadLyric returns, even when the result has no lyric data,
            // so onNetworkChanged does not fetch that song again.
            lyricLoaded = true;
            Logger.debug(TAG, "load krc result:" + (lyricResult != null && lyricResult.lyricData != null));
        } catch (Throwable e) {
            Logger.debug(TAG, Log.getStackTraceString(e));
        }
        if (lyricResult != null && lyricResult.lyricData != null) {// 此处是判断是否成功加载歌词资源
            if (lyricVisible) {
                lyricLayout.setVisibility(View.VISIBLE);
                lyricView.setVisibility(View.VISIBLE);
            } else {
                lyricLayout.setVisibility(View.GONE);
                lyricView.setVisibility(View.GONE);
            }
            lyricShowing = true;
            // Message 40 here pairs with message 41 sent by hideLyric.
            sendMessage(obtainMessage(40));

            // 设置歌词管理器和歌词控件的歌词数据
            lyricController.setLyricData(lyricResult.lyricData);
            lyricView.setLyricData(lyricResult.lyricData);

            // 播放歌词
            paused = false;
            Logger.debug(TAG, "start play loop ...");
            // Delay 0 draws the first row at once; later ticks come every 200 ms from the ticker
            // itself.
            scheduleTick(0);
        }
    }

    /**
     * 关闭歌词显示
     */
    public void hideLyric() {
        
        // Before inflation there is nothing to hide and message 41 is not sent; the layout is
        // hidden only when the song label is hidden too, so a visible song name stays on screen.
        if (lyricInflated) {
            lyricShowing = false;
            lyricView.setVisibility(View.GONE);
            if (songLabel != null && songLabel.getVisibility() == View.GONE) {
                lyricLayout.setVisibility(View.GONE);
            }
            handler.removeCallbacks(lyricTicker);
            sendMessage(obtainMessage(41));
        }
    }

    /**
     * @param show 是否显示歌词
     */
    public void setLyricVisible(boolean show) {
        // The flag is stored even before inflation, so loadAndShowLyric and showSongName use it
        // later; turning it on also reloads the lyric from krcPath.
        lyricVisible = show;
        if (lyricLayout != null) {
            if (lyricVisible) {
                lyricLayout.setVisibility(View.VISIBLE);
                if (songNameView != null && !TextUtils.isEmpty(songNameView.getText())) {
                    songNameView.setVisibility(View.VISIBLE);
                    songLabel.setVisibility(View.VISIBLE);
                }
                loadAndShowLyric();
            } else {
                lyricLayout.setVisibility(View.GONE);
            }
            
        }
    }

    /**
     * 解析点歌消息
     * 
     * @param jsonStr 点歌消息json
     * @return SongLyricEntity
     */
    private SongLyricEntity parseSongLyric(String jsonStr) {
        Logger.debug(TAG, "parseSongLyric->" + jsonStr);
        SongLyricEntity entity = null;
        // Expects a data object inside content. A missing content or data object throws inside the
        // try and gives null, and absent songName or songHash fields make isInvalid true.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                entity = new SongLyricEntity();
                JSONObject json = new JSONObject(jsonStr);
                JSONObject content = json.optJSONObject("content");
                JSONObject data = content.optJSONObject("data");

                entity.songName = data.optString("songName");
                entity.singerName = data.optString("singerName");
                entity.songHash = data.optString("songHash");
                entity.songLength = data.optLong("songLength");
                entity.position = data.optLong("position");
                entity.from = data.optInt("from");

            } catch (Exception e) {
                e.printStackTrace();
                entity = null;
            }
        }
        return entity;
    }
    
    private void ensureViews() {
        //已经加载过了，则直接返回
        if (lyricStub == null || lyricInflated) {
            return;
        }
        View view = lyricStub.inflate();
        lyricInflated = true;
        lyricLayout = view.findViewById(R.id.lyric_layout);
        lyricView = (SingleRowLyricView) view.findViewById(R.id.lyric_view);
        songLabel = (TextView) view.findViewById(R.id.song_label);
        songNameView = (MarqueeTextView) view.findViewById(R.id.song_name);
        lyricView.setTextSize(DensityUtil.dpToPx(rootView, 16));
        int lyricFrontColor = rootView.getResources().getColor(R.color.fx_mobile_live_lyric_front_color);
        int lyricBackgroundColor = rootView.getResources().getColor(R.color.fx_white);
        lyricView.setFrontColor(lyricFrontColor);
        lyricView.setBackgroundColor(lyricBackgroundColor);
        lyricController.addLyricView(lyricView);
        
        songLabel.setVisibility(View.GONE);
        songNameView.setVisibility(View.GONE);
        lyricView.setVisibility(View.GONE);
    }

    public void showSongName(String songName) {
        ensureViews();
        if (songLabel == null || songNameView == null) {
            return;
        }
        if (!TextUtils.isEmpty(songName)) {
            // Text up to and including the first '-' is dropped; for example, "Singer-Title"
            // becomes "Title", and with several dashes only the first one is cut.
            if (songName.contains("-")) {
                songName = songName.substring(songName.indexOf("-") + 1);
            }
            songNameView.setText(songName);
            songNameView.setEnableMarquee(true);
            if (lyricVisible) {
                lyricLayout.setVisibility(View.VISIBLE);
                songLabel.setVisibility(View.VISIBLE);
                songNameView.setVisibility(View.VISIBLE);
            }
        } else {
            clearSongName();
        }
    }
    
    /** The song the room sings now, as the room state holds it, once the room has loaded. */
    public void fetchRequestInfo() {
        showSongName(RoomState.getSongName());
    }

    /** A viewer's song request changed state (stype); the lyric follows the song messages. */
    public void onRequestStatus(int status, MobileViewerEntity requester, long orderId) {
        Logger.debug(TAG, "song request " + orderId + " status " + status + " by " + (requester == null ? null : requester.nickName));
    }

    /** The network is back: a lyric that could not be fetched is fetched again. */
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // Retries only for a known song whose lyric has not loaded; playLyric first hides any
        // lyric shown.
        if (networkInfo != null && networkInfo.isAvailable() && currentEntity != null && !lyricLoaded) {
            playLyric();
        }
    }

    public boolean isLyricShowing() {
        return lyricShowing;
    }
    
    public void clearSongName() {
        // Does nothing before inflation; the layout is hidden only when the lyric view is hidden
        // as well.
        if (songNameView == null || songLabel == null) {
            return;
        }
        songNameView.setText("");
        songNameView.setEnableMarquee(false);
        songNameView.setVisibility(View.GONE);
        songLabel.setVisibility(View.GONE);
        if (lyricView != null && lyricView.getVisibility() == View.GONE) {
            lyricLayout.setVisibility(View.GONE);
        }
    }

}
