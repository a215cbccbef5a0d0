/*
 * Stores opus lists per tab index and loads, reloads, pages and clears them, plus holds the zone
 * used for tab 0.
 */
package com.zaltatro.ktv.android.recommend.model;

import com.zaltatro.dto.sing.rank.LBSOpus;

import java.util.List;

public interface OpusListRepository {

    void requestOpusList(int type,OpusListCallback opusListCallback);
    void setZone(int zone);
    void reloadOpusList(int type,OpusListCallback opusListCallback);
    void loadMoreOpusList(int type, OpusListCallback opusListCallback);
    void clearOpusList(int type);
    List<LBSOpus> getOpusList(int type);

    int getZone();
}
