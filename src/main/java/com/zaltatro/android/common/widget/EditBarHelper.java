package com.zaltatro.android.common.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.mymusic.localmusic.LocalMusicAdapter;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit bar of a song list in edit mode (layout song_list_edit_bar): the edit mode shows it with
 * its listener; 播放 plays the checked songs, 添加到歌单 puts them in a playlist the user picks, 下载
 * downloads them, 删除 deletes them, and the listener is told of the tap; 全选 checks all rows or
 * none; 完成 closes the bar, which also closes when edit mode ends, after which the listener is told
 * once and dropped.
 */
public class EditBarHelper {

    public interface Listener {
        void onBarClick(View v);

        void onBarDismiss();
    }

    private static Listener listener;
    private static View bar;

    public static void setListener(Listener l) {
        listener = l;
    }

    /**
     * Shows the page's edit bar over the checked rows of its list (the edit mode's adapter): the
     * page's own {@code song_list_edit_bar}, else one laid at the foot of the page. The actions shown
     * are those that fit the rows' songs: 播放 and 下载 for the store's songs, 删除 for local songs,
     * 添加到歌单 for all; 全选 and 完成 go to the edit mode.
     */
    public static void show(final DelegateFragment page, final ListAdapter rows, Listener l) {
        setListener(l);
        ViewGroup root = (ViewGroup) page.getView();
        bar = root.findViewById(R.id.song_list_edit_bar);
        if (bar == null) {
            bar = LayoutInflater.from(page.getActivity()).inflate(R.layout.song_list_edit_bar, root, false);
            if (root instanceof FrameLayout) {
                ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity = Gravity.BOTTOM;
            } else if (root instanceof RelativeLayout) {
                ((RelativeLayout.LayoutParams) bar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            root.addView(bar);
        }
        bar.setVisibility(View.VISIBLE);
        Object first = null;
        for (int i = 0; i < rows.getCount() && first == null; i++) {
            first = rows.getItem(i);
        }
        bar.findViewById(R.id.edit_bar_play).setVisibility(first instanceof LocalMusic ? View.GONE : View.VISIBLE);
        bar.findViewById(R.id.edit_bar_download).setVisibility(first instanceof KGSong ? View.VISIBLE : View.GONE);
        bar.findViewById(R.id.edit_bar_delete).setVisibility(first instanceof LocalMusic ? View.VISIBLE : View.GONE);
        View.OnClickListener tap = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.edit_bar_cancel) {
                    dismiss();
                    return;
                }
                if (v.getId() == R.id.edit_bar_select_all) {
                    page.getEditModeDelegate().toggleSelectAll();
                    return;
                }
                List<Object> songs = new ArrayList<Object>();
                for (int position : ForeAppWrapper.getSelectedPositions()) {
                    songs.add(rows.getItem(position));
                }
                if (songs.isEmpty()) {
                    page.showToast(R.string.no_song_selected);
                    return;
                }
                if (v.getId() == R.id.edit_bar_delete) {
                    for (Object song : songs) {
                        LocalMusicAdapter.deleteLocalMusic((LocalMusic) song, page);
                    }
                    ForeAppWrapper.clearSelectedList();
                } else if (v.getId() == R.id.edit_bar_download) {
                    page.downloadMusicWithSelector(songs.toArray(new KGSong[0]), page.getSourcePath());
                } else if (v.getId() == R.id.edit_bar_play) {
                    if (songs.get(0) instanceof KGSong) {
                        PlaybackServiceUtil.playAll(page.getActivity(), songs.toArray(new KGSong[0]), 0, -3L, page.getPagePath());
                    } else if (songs.get(0) instanceof KGFile) {
                        PlaybackServiceUtil.playAll(page.getActivity(), songs.toArray(new KGFile[0]), 0, -3L, page.getPagePath());
                    } else {
                        PlaybackServiceUtil.playAll(page.getActivity(), songs.toArray(new KGMusic[0]), 0, -3L, page.getPagePath());
                    }
                } else {
                    List<KGMusic> musics = new ArrayList<KGMusic>();
                    for (Object song : songs) {
                        musics.add(toMusic(song, page.getSourcePath()));
                    }
                    DeviceUtils.addToCloudList(page.getActivity(), musics, -1L, page.getSourcePath());
                }
                onBarClick(v);
            }
        };
        int[] buttons = {R.id.edit_bar_select_all, R.id.edit_bar_cancel, R.id.edit_bar_play, R.id.edit_bar_add,
                R.id.edit_bar_download, R.id.edit_bar_delete};
        for (int id : buttons) {
            bar.findViewById(id).setOnClickListener(tap);
        }
    }

    /** A checked row's song as a song of a playlist: a local song, a song of the store, a played file or a playlist's song. */
    private static KGMusic toMusic(Object song, String source) {
        if (song instanceof KGSong) {
            return ((KGSong) song).toKGMusic();
        }
        if (song instanceof KGFileForUI) {
            return ((KGFileForUI) song).getMusic();
        }
        if (song instanceof KGMusic) {
            return (KGMusic) song;
        }
        LocalMusic local = (LocalMusic) song;
        KGSong kgSong = new KGSong(source);
        kgSong.setHashValue(local.getHash());
        kgSong.setDisplayName(local.getDisplayName());
        kgSong.setSongName(local.getSongName());
        kgSong.setSingerName(local.getSingerName());
        kgSong.setFilePath(local.getFilePath());
        return kgSong.toKGMusic();
    }

    /** The bar's line above its actions: the edit title, with the count of checked songs. */
    public static void setTitle(CharSequence title) {
        if (bar != null) {
            ((TextView) bar.findViewById(R.id.edit_bar_title)).setText(title);
        }
    }

    /** A button of the bar was tapped. */
    public static void onBarClick(View v) {
        if (listener != null) {
            listener.onBarClick(v);
        }
    }

    /** The bar closes: its listener is told once and dropped. */
    public static void dismiss() {
        if (bar != null) {
            bar.setVisibility(View.GONE);
            bar = null;
        }
        Listener l = listener;
        listener = null;
        if (l != null) {
            l.onBarDismiss();
        }
    }
}
