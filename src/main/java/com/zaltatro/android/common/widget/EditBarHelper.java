package com.zaltatro.android.common.widget;

import android.view.View;
import android.widget.ListAdapter;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.mymusic.localmusic.LocalMusicAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit bar of a song list in edit mode (layout song_list_edit_bar in the page): the list that
 * enters edit mode shows it with its listener; 添加到歌单 puts the checked songs in a playlist the
 * user picks, 删除 deletes them, and the listener is told of the tap; 取消 closes the bar, which
 * also closes when edit mode ends, after which the listener is told once and dropped.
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

    /** Shows the page's edit bar over the checked rows of its list (the edit mode's adapter). */
    public static void show(final DelegateFragment page, final ListAdapter rows, Listener l) {
        setListener(l);
        bar = page.getView().findViewById(R.id.song_list_edit_bar);
        bar.setVisibility(View.VISIBLE);
        View.OnClickListener tap = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.edit_bar_cancel) {
                    dismiss();
                    return;
                }
                List<LocalMusic> songs = new ArrayList<LocalMusic>();
                for (int position : ForeAppWrapper.getSelectedPositions()) {
                    songs.add((LocalMusic) rows.getItem(position));
                }
                if (v.getId() == R.id.edit_bar_delete) {
                    for (LocalMusic song : songs) {
                        LocalMusicAdapter.deleteLocalMusic(song, page);
                    }
                    ForeAppWrapper.clearSelectedList();
                } else {
                    List<KGMusic> musics = new ArrayList<KGMusic>();
                    for (LocalMusic song : songs) {
                        KGSong kgSong = new KGSong(page.getSourcePath());
                        kgSong.setHashValue(song.getHash());
                        kgSong.setDisplayName(song.getDisplayName());
                        kgSong.setSongName(song.getSongName());
                        kgSong.setSingerName(song.getSingerName());
                        kgSong.setFilePath(song.getFilePath());
                        musics.add(kgSong.toKGMusic());
                    }
                    DeviceUtils.addToCloudList(page.getActivity(), musics, -1L, page.getSourcePath());
                }
                onBarClick(v);
            }
        };
        bar.findViewById(R.id.edit_bar_add).setOnClickListener(tap);
        bar.findViewById(R.id.edit_bar_delete).setOnClickListener(tap);
        bar.findViewById(R.id.edit_bar_cancel).setOnClickListener(tap);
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
