/*
 * Holds the channel list the player runs on, as one lazily created instance. playRadioList wraps a
 * list into a circular form and hands it to setRadioList, which keeps it in memory and rewrites
 * the database copy on a background thread. It then passes URL-resolved entries to
 * AppListenerRegistry with the start index shifted by one. Current-radio lookups index that padded
 * list with the registry's play index, and resolveStreamUrl builds each stream address from the
 * network type and quality setting. lock serialises database writes against initData2's read, and
 * dataReady is false while a list is being installed.
 */
package com.zaltatro.fm.play.lyric;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.db.dao.RadioDao;
import com.zaltatro.fm.db.dao.RadioSearchDao;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.prefs.PlayDataPrefs;
import com.zaltatro.fm.prefs.QualityConstants;
import com.zaltatro.fm.prefs.UrlPrefs;

import java.util.ArrayList;

public class RadioManager
{
  private ArrayList<RadioEntry> radioList = null;
  private volatile boolean dataReady = false;
  private Object lock = new Object();

  private RadioManager()
  {
  }

  public static RadioManager getInstance()
  {
    return InstanceHolder.INSTANCE;
  }
  /**
   * Restores the saved list at the saved index. If the database returns no list and nothing is
   * loaded, it plays the channels RadioSearchDao finds for location 1, starting at their first
   * entry.
   */
  public synchronized void initData2() {
    long st = System.currentTimeMillis();
    ArrayList<RadioEntry> channels;
    synchronized (lock) {
      LogUtil.d("devlog8", "initData() wait mLock for " + (System.currentTimeMillis() - st));

      channels =((ArrayList)RadioDao.getInstance().queryAll());
    }

    if (channels != null)
    {
        playRadioList(channels, PlayDataPrefs.getPreferences().getBackupLastPlayIndex());
    }
    else
    {
      ArrayList topChannels = RadioSearchDao.getInstance().findByLocation(1);

      if (getRadioList() == null)
      {
        playRadioList(topChannels, 0);
      }
    }
  }

  public ArrayList<RadioEntry> getRadioList()
  {
    if (radioList == null) {
      radioList = ((ArrayList)RadioDao.getInstance().queryAll());
    }
    return radioList;
  }

  public synchronized void setRadioList(ArrayList<RadioEntry> radios)
  {
    // Passing the list already held does nothing, not even a database write.
    if (radioList != radios) {
      if (radioList == null) {
        radioList = new ArrayList();
      }
      radioList.clear();
      radioList.addAll(radios);
      // The thread works on this copy, so later changes to radioList do not alter what is written.
      final ArrayList<RadioEntry> snapshot = new ArrayList<RadioEntry>(radioList);
      if (radios != null)
        // Stores the list without its wrap-around entries at both ends.
        new Thread(new Runnable() {
          public void run() {
            ArrayList lastList = null;
            synchronized (lock) {
              // Clears the table and inserts under lock, so initData2 never reads a half-written
              // table.
              RadioDao.getInstance().delete(null, null);
              if (snapshot.size() > 1) {
                // For example, [C, A, B, C, A] is stored as [A, B, C].
                lastList = new ArrayList(snapshot.subList(1, snapshot.size() - 1));
                RadioDao.getInstance().insertAll(lastList);
              }
            }
          }
        }).start();
    }
  }

  public synchronized int getCurrentIndex()
  {
    return AppListenerRegistry.getPlayIndex();
  }

  public synchronized void updateProgramInfo(long id, long programId, String programName, int listenPeople, String anchorName)
  {
    // Updates apply only when the id matches the current radio, so info for another channel is
    // dropped.
    if ((getCurrentIndex() != -1) && (getCurrentRadio() != null) && (id == getCurrentRadio().getRadioKey())) {
      getCurrentRadio().setProgramKey(programId);
      getCurrentRadio().setProgramName(programName);
      getCurrentRadio().setListenerCount(listenPeople);
      getCurrentRadio().setAnchor(anchorName);
    }
  }

  public synchronized void updateProgramInfoWithSong(long id, long programId, String programName, int listenPeople, String anchorName, SongEntry songEntry)
  {
    updateProgramInfo(id, programId, programName, listenPeople, anchorName);
    if ((getCurrentIndex() != -1) && (getCurrentRadio() != null) && (id == getCurrentRadio().getRadioKey()))
      getCurrentRadio().setSongEntry(songEntry);
  }

  public long getCurrentRadioId()
  {
    if ((getCurrentIndex() != -1) && (getCurrentRadio() != null)) {
      return getCurrentRadio().getRadioKey();
    }
    return -1L;
  }

  public RadioEntry getCurrentRadio()
  {
    // The index comes from the registry and points into the padded list; outside 0..size-1 it
    // yields null.
    if ((getRadioList() != null) && (getCurrentIndex() < getRadioList().size()) && (getCurrentIndex() >= 0)) {
      return getRadioList().get(getCurrentIndex());
    }
    return null;
  }

  public RadioEntry getCurrentRadioWithUrl()
  {
    RadioEntry entry = getCurrentRadio();
    if (entry == null) {
      return null;
    }
    return resolveStreamUrl(entry);
  }

  public RadioEntry resolveStreamUrl(RadioEntry entry) {
    String quality = null;
    if (entry == null) {
      return null;
    }
    // The base address is the first DNS list entry on wifi and the primary channel URL otherwise,
    // followed by the radio key. The entry itself is changed and returned.
    if (NetworkUtils.getNetworkType(KGCommonApplication.getContext()).equals("wifi"))
      entry.setPlayUrl(UrlPrefs.getPreferences().getDnsList()[0] + entry.getRadioKey());
    else {
      entry.setPlayUrl(UrlPrefs.getPreferences().getPrimaryChannelUrl() + entry.getRadioKey());
    }
    quality = MessagePrefs.getPreferences().getFlowStream();
    // Low quality gives /24.m3u8 and high gives /48.m3u8; any other setting picks /48 on wifi and
    // /24 elsewhere.
    if (quality.equals(QualityConstants.QUALITY_LOW))
      entry.setPlayUrlSuffix("/24.m3u8");
    else if (quality.equals(QualityConstants.QUALITY_HIGH))
      entry.setPlayUrlSuffix("/48.m3u8");
    else if (NetworkUtils.getNetworkType(KGCommonApplication.getContext()).equals("wifi"))
      entry.setPlayUrlSuffix("/48.m3u8");
    else {
      entry.setPlayUrlSuffix("/24.m3u8");
    }
    return entry;
  }

  public synchronized RadioEntry[] getRadioArray()
  {
    RadioEntry[] radios = null;
    if (radioList == null) {
      // Loading here pads the list the same way playRadioList does: from [A, B, C], adding C at
      // the front gives [C, A, B, C], then get(1) is A, so the end result is [C, A, B, C, A].
      radioList = (ArrayList) RadioDao.getInstance().queryAll();
      if ((radioList != null) && (radioList.size() > 0)) {
        radioList.add(0, radioList.get(radioList.size() - 1));
        radioList.add(radioList.get(1));
      }
    }
    if ((radioList != null) && (radioList.size() > 0)) {
      radios = new RadioEntry[radioList.size()];
      try {
        for (int i = 0; i < radios.length; i++)
          radios[i] = resolveStreamUrl(radioList.get(i));
      }
      catch (Exception e) {
      }
    }
    return radios;
  }

  public void playRadioList(ArrayList<RadioEntry> radios, int startIndex)
  {
    if (radios == null) {
      return;
    }
    // Rejects null lists and out-of-range indices before touching any state.
    if ((startIndex < 0) || (startIndex >= radios.size())) {
      return;
    }
    setDataReady(false);

    // Circular list: last entry first, then all entries, then the first entry again.
    ArrayList newList = new ArrayList();
    newList.add(radios.get(radios.size() - 1));
    newList.addAll(radios);
    newList.add(radios.get(0));

    setRadioList(newList);
    // Adding one skips the leading wrap entry: start 1 in [A, B, C] plays B at position 2 of [C,
    // A, B, C, A].
    AppListenerRegistry.setPlayList(getInstance().getRadioArray(), startIndex + 1);
    setDataReady(true);
  }

  public void play(Context act, ArrayList<RadioEntry> radios, int startIndex)
  {
    // Reopens the play page without restarting when the chosen channel is already playing or
    // buffering; every other way also ends on the play page.
    if (((AppListenerRegistry.isPlaying()) || (AppListenerRegistry.isBuffering())) && (radios.get(startIndex).getRadioKey() == AppListenerRegistry.getPlayingRadioKey())) {
      AppListenerRegistry.openPlayPage();
      return; }
    playRadioList(radios, startIndex);
    if (!UserEnvironment.isNetworkAvailable()) {
      NetworkUtils.showNoNetworkTip(act);
      AppListenerRegistry.openPlayPage();
    } else if (NetworkUtils.needsMobileNetworkConfirm(act)) {
      // When mobile data needs confirming, playback starts only from the dialog's button.
      NetworkUtils.showMobileNetworkConfirm(act, "继续播放", new View.OnClickListener() {
        public void onClick(View v) {
          playPrevious();
        }
      });
      AppListenerRegistry.openPlayPage();
    } else {
      playPrevious();
      AppListenerRegistry.openPlayPage();
    }
  }

  private void playPrevious() {
    AppListenerRegistry.play();
    // Saves the registry index minus one, turning a padded index back into the plain-list index
    // that initData2 later passes to playRadioList.
    PlayDataPrefs.getPreferences().setBackupLastPlayIndex(AppListenerRegistry.getPlayIndex() - 1);
  }

  public boolean isDataReady()
  {
    return this.dataReady;
  }

  private void setDataReady(boolean dataReady) {
    this.dataReady = dataReady;
  }

  private static class InstanceHolder {
    private static final RadioManager INSTANCE = new RadioManager();
  }
}
