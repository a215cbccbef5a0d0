package com.zaltatro.common.module.fm;

import android.content.Context;

import com.zaltatro.common.module.fm.model.RadioEntry;

import java.util.ArrayList;

/**
 * What the host asks of the FM radio module (its {@code FMMethods} object): start and release it,
 * play a list of stations, the station, song and programme now playing, collected and recent
 * stations, statistics, the channel hosts, and the install of the station catalogue.
 */
public interface IFMMethods {

    void reportKpi(int stype, long listenTimes, long validTimes, int playType, int collect);

    void reportRealTime(int type, int state, int buffer, int para);

    void reportPerformance(String url, float bufferTime, String event);

    /** Polls the now-playing data of this station only. */
    void resetRequestRadioKey(long radioKey);

    /** Polls the now-playing data once, now. */
    void refreshData();

    /** "singer - song" now playing, or null. */
    String getCurSongInfo();

    String getCurProgramName();

    String[] getDNSList();

    String getBackUpChannelUrl();

    void initData();

    RadioEntry getCurPlayRadio();

    RadioEntry[] getChannelList();

    int getCurPlayIndex();

    long insertRecent(RadioEntry radio);

    boolean isCollect(long radioKey);

    void setCollect(RadioEntry radioEntry, boolean collect, int pageTag);

    void init();

    void exit();

    void exitByBackProcess();

    void putLastPlayIndex(int index);

    /** Installs the bundled station catalogue (resource.db); true when it is in place. */
    boolean UnzipResource();

    /** The programme schedule of a station as the server's JSON text, or null. */
    String getCurProgramList(long channelKey);

    void putDataAndPlay(Context context, ArrayList<RadioEntry> radioLists, int curPlayIndex);
}
