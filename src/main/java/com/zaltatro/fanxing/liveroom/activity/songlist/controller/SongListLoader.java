/*
 * Receives the star song list response and hands it to the controller on the main-looper handler,
 * as a LoadSuccessTask or a LoadErrorTask. A response is dropped when the controller's star id has
 * changed since the request, so a slow reply for an earlier star never overwrites the current one.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.controller;

import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;
import com.zaltatro.fanxing.liveroom.activity.songlist.protocol.SongListRequester;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import java.util.List;

class SongListLoader extends SongListRequester.ListResponseHandler<SongListItem> {
    final SongListController controller;
    final long requestedStarId;

    SongListLoader(SongListController controller, SongListRequester requester, String listKey,
                   String[] extraKeys, long requestedStarId) {
        // ListResponseHandler is an inner class of SongListRequester, so its constructor is called
        // on that requester instance.
        requester.super(listKey, extraKeys);
        this.controller = controller;
        this.requestedStarId = requestedStarId;
    }

    @Override
    public void onFailure(int errCode, String errMsg, ProtocolError error) {
        if (requestedStarId == controller.starId) {
            controller.handler.post(new LoadErrorTask(this, errCode, errMsg));
        }
    }

    @Override
    public void onListParsed(List<SongListItem> list, String... extraValues) {
        if (requestedStarId == controller.starId) {
            SongListController.CurrentSong currentSong = new SongListController.CurrentSong();
            int index = -1;
            int count = list.size();
            // Finished items (status 4) are skipped, and index keeps the last one passed. The
            // first other item becomes the current song, with status 2 mapped to ready (0), 3 to
            // playing (1) and 1 to -1. Example: statuses [4,4,3,1] give index 1 and a playing
            // current song. If every item is finished, the current song keeps its defaults.
            for (int i = 0; i < count; i++) {
                SongListItem item = list.get(i);
                byte status = item.getStatus();
                if (status == 4) {
                    index = i;
                } else {
                    currentSong.songId = item.getId();
                    if (status == 2) {
                        currentSong.status = 0;
                    } else if (status == 3) {
                        currentSong.status = 1;
                    } else if (status == 1) {
                        currentSong.status = -1;
                    }
                    currentSong.songHash = item.getHash();
                    currentSong.singerName = item.getSingerName();
                    currentSong.songName = item.getSongName();
                    currentSong.importCount = item.getImportCount();
                    break;
                }
            }
            controller.handler.post(new LoadSuccessTask(this, extraValues, currentSong, index, list));
        }
    }
}
