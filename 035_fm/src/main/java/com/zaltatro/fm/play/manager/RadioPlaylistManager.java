/*
 * Keeps the single radio playlist and keeps it in step with AppListenerRegistry and the database.
 * The list is stored wrapped: the last station is copied to the front and the first to the back.
 * Positions coming from AppListenerRegistry are therefore one higher than in the plain list.
 * startPlayback builds the wrapped list and stores it through setRadioList, which saves the plain
 * inner list to RadioListDao on a background thread. It then passes an array with resolved stream
 * URLs to AppListenerRegistry, with the index shifted by one. dataReady is false while this
 * happens.
 */
package com.zaltatro.fm.play.manager;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.db.dao.RadioListDao;
import com.zaltatro.fm.db.dao.TopRadioDao;
import com.zaltatro.fm.setting.FmPlayRecord;
import com.zaltatro.fm.setting.FmSettings;
import com.zaltatro.fm.setting.ServerConfig;
import com.zaltatro.fm.setting.StreamQuality;

import java.util.ArrayList;

public class RadioPlaylistManager {
    /**
     * getRadioArray adds the wrap entries when it loads from the database, while getRadioList
     * stores the query result as it is.
     */
    private ArrayList<RadioEntry> radioList = null;
    /**
     * volatile so other threads see the flag without taking the lock.
     */
    private volatile boolean dataReady = false;
    /**
     * Makes background saves run one at a time, so one save's delete and insert never interleave
     * with another's.
     */
    private final Object saveLock = new Object();

    private RadioPlaylistManager() {
    }

    public static RadioPlaylistManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on first use, which gives lazy, thread-safe creation without
     * locking.
     */
    private static class InstanceHolder {
        private static final RadioPlaylistManager INSTANCE = new RadioPlaylistManager();
    }

    /**
     * With a stored list, playback restarts at the saved index. An out-of-range index starts
     * nothing, because startPlayback checks bounds. With no stored list, the first top-radio query
     * is used, but only if getRadioList still finds nothing.
     */
    public synchronized void loadCachedRadios() {
        ArrayList<RadioEntry> cachedRadios = (ArrayList<RadioEntry>) RadioListDao.getInstance().queryAll();

        if (cachedRadios != null) {
            int playIndex = FmPlayRecord.getInstance().getLastPlayIndex();
            startPlayback(cachedRadios, playIndex);
        } else {
            ArrayList<RadioEntry> preloadRadios = TopRadioDao.getInstance()
                    .query(1);
            if (getRadioList() == null) {
                startPlayback(preloadRadios, 0);
            }
        }
    }

    public ArrayList<RadioEntry> getRadioList() {
        if (radioList == null) {
            radioList = (ArrayList<RadioEntry>) RadioListDao.getInstance().queryAll();
        }
        return radioList;
    }

    /**
     * The list is copied into the existing object, so callers holding radioList see the new
     * contents. Passing the current list itself does nothing.
     */
    public synchronized void setRadioList(ArrayList<RadioEntry> arrayList) {
        if (radioList != arrayList) {
            if (radioList == null) {
                radioList = new ArrayList<RadioEntry>();
            }
            radioList.clear();
            radioList.addAll(arrayList);

            if (arrayList != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Locks are taken as saveLock first, then the manager's monitor. The copy
                        // is made under the monitor, so the save sees a consistent list even if
                        // setRadioList runs again meanwhile.
                        synchronized (saveLock) {
                            ArrayList<RadioEntry> snapshot;
                            synchronized (RadioPlaylistManager.this) {
                                snapshot = new ArrayList<RadioEntry>(radioList);
                            }

                            RadioListDao.getInstance().delete(null, null);

                            // Store the list without the wrap-around entries at both ends
                            if (snapshot.size() > 1) {
                                ArrayList<RadioEntry> realList = new ArrayList<RadioEntry>(
                                        snapshot.subList(1, snapshot.size() - 1));
                                RadioListDao.getInstance().insert(realList);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * The index counts into the wrapped list, so 0 is the copy of the last station.
     */
    public synchronized int getPlayIndex() {
        return AppListenerRegistry.getPlayIndex();
    }

    /**
     * Applied only when the channel matches the current radio; updates for any other channel are
     * ignored.
     */
    public synchronized void updateCurrentProgram(long channelId, long programId,
            String programName, int listenerCount, String anchorName) {
        if (getPlayIndex() != -1 && getCurrentRadio() != null
                && channelId == getCurrentRadio().getRadioKey()) {
            getCurrentRadio().setProgramKey(programId);
            getCurrentRadio().setProgramName(programName);
            getCurrentRadio().setListenPeople(listenerCount);
            getCurrentRadio().setAnchor(anchorName);
        }
    }

    /**
     * The program fields are updated first; the song is then set under the same channel check.
     */
    public synchronized void updateCurrentProgramWithSong(long channelId, long programId,
            String programName, int listenerCount, String anchorName, SongEntry song) {
        updateCurrentProgram(channelId, programId, programName, listenerCount, anchorName);
        if (getPlayIndex() != -1 && getCurrentRadio() != null
                && channelId == getCurrentRadio().getRadioKey()) {
            getCurrentRadio().setSongEntry(song);
        }
    }

    /**
     * Returns -1 when no radio is current.
     */
    public long getCurrentRadioId() {
        return getPlayIndex() != -1 && getCurrentRadio() != null ? getCurrentRadio().getRadioKey() : -1L;
    }

    /**
     * Returns null when the list is missing or the index is outside 0 to size - 1.
     */
    public RadioEntry getCurrentRadio() {
        return getRadioList() != null && getPlayIndex() < getRadioList().size()
                && getPlayIndex() >= 0 ? getRadioList().get(getPlayIndex()) : null;
    }

    public RadioEntry getCurrentRadioWithUrl() {
        RadioEntry radio = getCurrentRadio();
        if (radio == null) {
            return null;
        }
        return resolvePlayUrl(radio);
    }

    /**
     * Changes the given entry in place and returns it. The base URL is the first Wi-Fi URL on
     * Wi-Fi and the mobile URL otherwise, plus the radio key. The suffix is /24 for LOW and /48
     * for HIGH; any other setting follows the network, e.g. a mobile connection gives /24.m3u8.
     */
    public RadioEntry resolvePlayUrl(RadioEntry radio) {
        if (radio != null) {
            if (NetworkUtils.getNetworkType(KGCommonApplication.getContext()).equals("wifi")) {
                radio.setPlayUrl(ServerConfig.getInstance().getWifiUrls()[0] + radio.getRadioKey());
            } else {
                radio.setPlayUrl(ServerConfig.getInstance().getMobileUrl() + radio.getRadioKey());
            }

            String playStreamVal = FmSettings.getInstance().getPlayStream();
            if (playStreamVal.equals(StreamQuality.LOW)) {
                radio.setStreamSuffix("/24.m3u8");
            } else if (playStreamVal.equals(StreamQuality.HIGH)) {
                radio.setStreamSuffix("/48.m3u8");
            } else {
                if (NetworkUtils.getNetworkType(KGCommonApplication.getContext()).equals("wifi")) {
                    radio.setStreamSuffix("/48.m3u8");
                } else {
                    radio.setStreamSuffix("/24.m3u8");
                }
            }
        }
        return radio;
    }

    /**
     * When it loads, [A, B, C] becomes [C, A, B, C] and then [C, A, B, C, A]. The wrap entries are
     * the same objects as the end stations, so resolving the URL twice sets the same values.
     */
    public synchronized RadioEntry[] getRadioArray() {
        if (radioList == null) {
            radioList = (ArrayList<RadioEntry>) RadioListDao.getInstance().queryAll();

            // Wrap around: last entry in front, first entry at the end
            if (radioList != null && radioList.size() > 0) {
                radioList.add(0, radioList.get(radioList.size() - 1));
                radioList.add(radioList.get(1));
            }
        }

        RadioEntry[] result = null;
        if (radioList != null && radioList.size() > 0) {
            result = new RadioEntry[radioList.size()];
            try {
                for (int i = 0; i < result.length; i++) {
                    result[i] = resolvePlayUrl(radioList.get(i));
                }
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }

    /**
     * Example: [A, B, C] with playIndex 1 becomes [C, A, B, C, A], and the registry gets index 2,
     * which is B. A null list or an out-of-range index leaves everything, including dataReady,
     * unchanged.
     */
    public void startPlayback(ArrayList<RadioEntry> list, int playIndex) {
        if (list != null && playIndex >= 0 && playIndex < list.size()) {
            // The ready flag stays false while the list is being rebuilt and handed to
            // AppListenerRegistry.
            setDataReady(false);

            // Wrap around: last entry in front, first entry at the end
            ArrayList<RadioEntry> temp = new ArrayList<RadioEntry>();
            temp.add(list.get(list.size() - 1));
            temp.addAll(list);
            temp.add(list.get(0));
            setRadioList(temp);

            // radioList is already non-null here, so getRadioArray does not wrap it again.
            AppListenerRegistry.setPlayList(RadioPlaylistManager.getInstance().getRadioArray(), playIndex + 1);
            setDataReady(true);
        }
    }

    /**
     * targetIndex must be valid for radios. Playing or buffering the same station only refreshes
     * the state. Otherwise the list is rebuilt even when offline or waiting for confirmation, and
     * play starts only with a network and no confirmation needed.
     */
    public void playRadio(Context context, ArrayList<RadioEntry> radios, int targetIndex) {
        if ((AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering())
                && radios.get(targetIndex).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
            AppListenerRegistry.updatePlayState();
            return;
        }

        startPlayback(radios, targetIndex);

        if (!UserEnvironment.isNetworkAvailable()) {
            NetworkUtils.showNoNetworkTip(context);
            AppListenerRegistry.updatePlayState();
        } else {
            if (NetworkUtils.shouldConfirmPlay(context)) {
                NetworkUtils.showPlayConfirm(context, "继续播放");
                AppListenerRegistry.updatePlayState();
            } else {
                AppListenerRegistry.play();
                // Subtracts one to undo the wrap offset: target 1 becomes registry index 2, which
                // is saved as 1.
                FmPlayRecord.getInstance().setLastPlayIndex(AppListenerRegistry.getPlayIndex() - 1);
            }
        }
    }

    public boolean isDataReady() {
        return dataReady;
    }

    private void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

}
