/*
 * Fragment that shows the plain lyric text of the current song in the radio entry passed as an
 * argument. onActivityCreated checks for a song and a hash, then shows the loading layout and
 * posts LOAD. handleWorkerMessage handles LOAD: it looks for a cached .krc or .lrc file, downloads
 * one if none is found, parses it and flattens the words into lines. It reports back with
 * LRC_SUCCESS, LRC_FAIL or LRC_REFRESH, and onMessage switches among the loading, refresh and
 * lyric layouts. The window's menu-key flag is cleared while the fragment exists and added back in
 * onDestroy.
 */
package com.zaltatro.fm.play;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.play.lyric.LyricDownloader;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricLoader;
import com.zaltatro.framework.lyric.loader.LrcLyricLoader;

import java.util.Locale;

public class SongLrcFragment extends FmBaseWorkerFragment implements View.OnClickListener {
    /**
     * Read from the "radio_entry" argument; it stays null when there are no arguments, which leads
     * to the placeholder title and text.
     */
    private RadioEntry radioEntry;
    private SongEntry songEntry;
    private View lrcBackground;
    private TextView lrcTextView;
    /**
     * Non-empty whenever LOAD is sent, and passed to LyricDownloader as the download key.
     */
    private String lyricHash;

    private LyricDownloader lyricDownloader;
    /**
     * Written by handleWorkerMessage before LRC_SUCCESS is sent, and read by onMessage when that
     * message arrives.
     */
    private String lyricText;
    private View loadingLayout;
    private View refreshLayout;
    private View lrcLayout;
    private ImageButton backButton;
    private TextView titleText;

    /**
     * LOAD goes to the worker through sendEmptyWorkerMessage; the other three codes go through
     * handler to onMessage.
     */
    private static final int LOAD = 512;
    private static final int LRC_SUCCESS = 513;
    private static final int LRC_FAIL = 514;
    private static final int LRC_REFRESH = 515;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            radioEntry = getArguments().getParcelable("radio_entry");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_fragment_song_lrc, container, false);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        lrcBackground = v.findViewById(R.id.fm_song_lrc_bg);
        lrcTextView = (TextView) v.findViewById(R.id.fm_song_lrc_text);
        loadingLayout = v.findViewById(R.id.fm_lrc_loading_layout);
        refreshLayout = v.findViewById(R.id.fm_lrc_refresh_layout);
        backButton = (ImageButton) v.findViewById(R.id.fm_play_title_back_image);
        titleText = (TextView) v.findViewById(R.id.fm_common_title_txt);
         if (radioEntry != null) {
             titleText.setText(radioEntry.getRadioName());
         } else {
             titleText.setText("查看歌词");
         }
        lrcLayout = v.findViewById(R.id.fm_lrc_layout);

        // Returning true consumes every touch on the background, so touches don't fall through to
        // the views behind it.
        lrcBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        refreshLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared here and added back in restoreMenuKeyFlag from onDestroy.
        clearMenuKeyFlag();
        // 获取当前songEntry
        songEntry = radioEntry != null ? radioEntry.getSongEntry() : null;
        // Both no-lyric cases show the placeholder text directly, without a load.
        if (songEntry == null) {
            lrcTextView.setText("暂无歌词");
        } else {
            lyricHash = songEntry.getHash();
            if (StringUtils.isEmpty(lyricHash)) {
                // hash为空
                lrcTextView.setText("暂无歌词");
            } else {
                showLoading();
                sendEmptyWorkerMessage(LOAD);
            }
        }

    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation anim = null;

        // A nextAnim of 0 means no custom animation resource was given, so the default applies.
        if (nextAnim == 0) {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            // On exit the dim background is made fully transparent at once, before the exit
            // animation plays.
            if (!enter && lrcBackground != null && lrcBackground.getBackground() != null) {
                lrcBackground.getBackground().setAlpha(0);
            }
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (enter && lrcBackground != null) {
                        // Once the enter animation ends, the background is set to black at 0x40 of
                        // 0xFF alpha, about 25%.
                        lrcBackground.setBackgroundColor(0x40000000);
                    }
                }
            });
        }

        return anim;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        restoreMenuKeyFlag();
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        lrcLayout.setVisibility(View.GONE);
    }

    private void showRefresh() {
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        lrcLayout.setVisibility(View.GONE);
    }

    private void showLyricView() {
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        lrcLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The flag is looked up by name through reflection; if the field is missing or unreadable, the
     * exception is swallowed and the window is left unchanged.
     */
    private void clearMenuKeyFlag() {
        try {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        }
    }
    
    private void restoreMenuKeyFlag() {
        try {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A refresh runs the whole LOAD path again, including the cache lookup.
        if (id == R.id.fm_lrc_refresh_layout) {
            showLoading();
            sendEmptyWorkerMessage(LOAD);
        } else if (id == R.id.fm_play_title_back_image) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            // songEntry is non-null here: LOAD is sent only after a non-empty hash was found, and
            // the refresh layout appears only after such a load. For example, singer A, song B and
            // offset 0 give cacheDir/lyric/A-B-0.krc.
            case LOAD:
                // The cache file name is singer-song-offset. A .krc file is tried before a .lrc
                // file.
                StringBuilder sb = new StringBuilder();
                sb.append(songEntry.getSingerName()).append("-");
                sb.append(songEntry.getSongName()).append("-");
                sb.append(songEntry.getTimeOffset());
                String fileName = sb.toString();
                String saveDir = activity.getCacheDir().getAbsolutePath() + "/lyric/";
                String lyrFilePath = saveDir + fileName;
                boolean isLyrFileExist = FileUtils.fileExists(lyrFilePath + ".krc");
                if (isLyrFileExist) {
                    lyrFilePath += ".krc";
                } else if (FileUtils.fileExists(lyrFilePath + ".lrc")) {
                    lyrFilePath += ".lrc";
                    isLyrFileExist = true;
                }
                if (!isLyrFileExist) {
                    // The directory is created first because the downloader is given saveDir to
                    // save into.
                    FileUtils.createDirectory(saveDir);
                    // 开始下载
                    lyricDownloader = new LyricDownloader(this.lyricHash, fileName, saveDir);
                    try {
                        lyrFilePath = lyricDownloader.download();
                    } catch (Exception e) {
                        // Only a download exception leads to the refresh layout; removing pending
                        // copies first keeps at most one such message queued.
                        handler.removeMessages(LRC_REFRESH);
                        handler.sendEmptyMessage(LRC_REFRESH);
                        e.printStackTrace();
                        return;
                    }
                }
                // An empty path returned by the download counts as a failure and does not lead to
                // a retry.
                if (StringUtils.isEmpty(lyrFilePath)) {
                    handler.removeMessages(LRC_FAIL);
                    handler.sendEmptyMessage(LRC_FAIL);
                    return;
                }
                // The path is lower-cased with Locale.US, so the extension check ignores case the
                // same way on every device locale.
                String filePathTemp = lyrFilePath.toLowerCase(Locale.US);
                LyricInfo lyricData;
                if (filePathTemp.endsWith(".krc")) {
                    LyricLoader mLyricLoader = new LyricLoader();
                    lyricData = mLyricLoader.load(lyrFilePath);
                } else if (filePathTemp.endsWith(".lrc")) {
                    LrcLyricLoader mLyricLoader = new LrcLyricLoader();
                    lyricData = mLyricLoader.load(lyrFilePath);
                } else {
                    // A cache hit always ends in .krc or .lrc, so only a downloaded path can reach
                    // this branch; the file is deleted so a later load fetches it again.
                    FileUtils.deleteFile(lyrFilePath);
                    handler.removeMessages(LRC_FAIL);
                    handler.sendEmptyMessage(LRC_FAIL);
                    return;
                }
                // An unparsable file is deleted, so the next attempt misses the cache and
                // downloads it again.
                if (lyricData == null || lyricData.lyricData == null) {
                    FileUtils.deleteFile(lyrFilePath);
                    handler.removeMessages(LRC_FAIL);
                    handler.sendEmptyMessage(LRC_FAIL);
                    return;
                }
                // Each row is one lyric line made of word segments; the segments are joined with
                // no separator and each row ends with a newline, so {{"he","llo"},{"world"}} gives
                // "hello\nworld\n".
                String[][] words = lyricData.lyricData.getWords();
                sb = new StringBuilder();
                for (int i = 0; i < words.length; i++) {
                    for (int j = 0; j < words[i].length; j++) {
                        sb.append(words[i][j]);
                    }
                    sb.append("\n");
                }
                lyricText = sb.toString();
                // Only zero rows give empty text; a row with no segments still adds a newline.
                if (StringUtils.isEmpty(lyricText)) {
                    FileUtils.deleteFile(lyrFilePath);
                    handler.removeMessages(LRC_FAIL);
                    handler.sendEmptyMessage(LRC_FAIL);
                    return;
                }
                handler.removeMessages(LRC_SUCCESS);
                handler.sendEmptyMessage(LRC_SUCCESS);
        }
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case LRC_SUCCESS:
                lrcTextView.setText(lyricText);
                showLyricView();
                break;
            // A failure shows the lyric layout with the placeholder text, not the refresh layout.
            case LRC_FAIL:
                showLyricView();
                lrcTextView.setText("暂无歌词");
                break;
            case LRC_REFRESH:
                showRefresh();
                break;
        }
    }
}
