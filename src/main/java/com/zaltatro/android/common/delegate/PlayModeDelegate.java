package com.zaltatro.android.common.delegate;

import android.view.View;
import android.widget.ListAdapter;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The "play all" bar of a song list: its play button plays every song of the page's list (in
 * order, or shuffled in random mode) from the page's path; its sort button switches the list's
 * order and tells the screen.
 */
public class PlayModeDelegate {

    public static final int MODE_ORDER = PlayMode.ORDER.ordinal();
    public static final int MODE_RANDOM = PlayMode.RANDOM.ordinal();

    /** Told the sort order the user picked. */
    public interface Callback {
        void onSortSelected(int sortMode);
    }

    public interface SortSelectListener {
        void onItemSelected(int sortMode);
    }

    private final DelegateFragment fragment;
    private PlayMode playMode = PlayMode.ORDER;
    private int sortMode;
    private Callback callback;
    private SortSelectListener sortSelectListener;

    public PlayModeDelegate(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    /** Starts in order mode with the first sort order. */
    public void init() {
        playMode = PlayMode.ORDER;
        sortMode = 0;
    }

    /** The mode by its number (its place in {@link PlayMode}); another number leaves it. */
    public void init(int mode) {
        if (mode >= 0 && mode < PlayMode.values().length) {
            playMode = PlayMode.values()[mode];
        }
    }

    public void updatePlayMode(int mode) {
        init(mode);
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setSortMode(int mode) {
        sortMode = mode;
    }

    public void refreshSortMode(int mode) {
        sortMode = mode;
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSortSelectListener(SortSelectListener listener) {
        sortSelectListener = listener;
    }

    /** The view's click plays the list's songs from that page path. */
    public void bindPlayAllView(View view, final String sourcePath) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAll(sourcePath);
            }
        });
    }

    /** The view's click switches between the two sort orders. */
    public void bindSortView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortMode = (sortMode + 1) % 2;
                if (callback != null) {
                    callback.onSortSelected(sortMode);
                }
                if (sortSelectListener != null) {
                    sortSelectListener.onItemSelected(sortMode);
                }
            }
        });
    }

    /** Plays the songs of the page's list; a list without songs plays nothing. */
    public void playAll(String sourcePath) {
        ListDelegate list = fragment.getListDelegate();
        ListAdapter adapter = list == null ? null : list.getListAdapter();
        if (adapter == null) {
            return;
        }
        List<KGSong> found = new ArrayList<KGSong>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof KGMusic) {
                item = ((KGMusic) item).toKGSong();
            }
            if (item instanceof KGSong) {
                found.add((KGSong) item);
            }
        }
        if (found.isEmpty()) {
            return;
        }
        KGSong[] songs = found.toArray(new KGSong[found.size()]);
        if (playMode == PlayMode.RANDOM) {
            PlaybackServiceUtil.playAllWithRandom(fragment.getApplicationContext(), songs, 0, 0, sourcePath);
        } else {
            PlaybackServiceUtil.playAll(fragment.getApplicationContext(), songs, 0, 0, sourcePath);
        }
    }

    /** The page leaves: the bar holds nothing that needs freeing. */
    public void release() {
    }
}
