/*
 * Applies a loaded song list on the main thread. It records the load time for the controller's
 * three-minute throttle and clears the loading flag. It then replaces the controller's list
 * contents, finished index and subject id, and notifies the listener. The current song is adopted
 * only on the first load.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.controller;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.List;

class LoadSuccessTask implements Runnable {
    final SongListLoader loader;
    final String[] values;
    final SongListController.CurrentSong current;
    final int index;
    final List list;

    LoadSuccessTask(SongListLoader loader, String[] values, SongListController.CurrentSong current,
                    int index, List list) {
        this.loader = loader;
        this.values = values;
        this.current = current;
        this.index = index;
        this.list = list;
    }

    @Override
    public void run() {
        loader.controller.lastLoadTime = SystemClock.elapsedRealtime();
        loader.controller.loading = false;
        int subjectId = 0;
        boolean initList = false;
        // The first extra value is parsed as the subject id; a missing or non-numeric value leaves
        // 0.
        if (values != null && values.length > 0) {
            try {
                subjectId = Integer.parseInt(values[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On the first load the list is created and the loader's current song is adopted. Later
        // loads refill the same list and keep the controller's current song, so null is passed to
        // the listener.
        if (loader.controller.songList == null) {
            loader.controller.songList = new LinkedList<>();
            initList = true;
            loader.controller.currentSong = current;
        } else {
            loader.controller.songList.clear();
        }
        loader.controller.subjectId = subjectId;
        loader.controller.currentIndex = index;
        loader.controller.songList.addAll(list);
        if (loader.controller.listener != null) {
            loader.controller.listener.onSongUpdated(list, subjectId, initList ? current : null);
        }
    }
}
