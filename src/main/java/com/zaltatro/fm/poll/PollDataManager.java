/*
 * Polls program and song information for the radio being played and pushes it to RadioManager and
 * to broadcast receivers. Radio keys are collected in radioKeys. Once every four pollOnce calls,
 * the program list for those keys is fetched and playDataCache is replaced. After that, each call
 * fetches song info for the current radio if the cache has it, updates RadioManager and sends a
 * newdatas broadcast. startPolling resets the cycle and runs one poll on a new thread. The class
 * also builds display strings for the current program and song.
 */
package com.zaltatro.fm.poll;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.module.fm.poll.PollGetDatas;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.entry.PollData;
import com.zaltatro.fm.play.lyric.RadioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PollDataManager extends PollGetDatas{   
    /**
     * Keyed by radio key; it is replaced by a newly built map on each full program fetch.
     */
    private volatile Map<Long, PollData> playDataCache = null;//playing program cache
    private ArrayList<Long> radioKeys = null;
    private PollApi pollClient = null;
    private RadioManager playerManager = RadioManager.getInstance();
    private Context context = null;
    private int pollCount = 0;
    private int refreshCount = 0;
    /**
     * Per channel, true while song info fetches may be tried; once a fetch returns no radio entry
     * it is set to false and that channel is never fetched again.
     */
    private Map<Long, Boolean> songInfoFlags = new HashMap<Long, Boolean>();
    /**
     * The holder class makes JVM class initialization create the single instance lazily and
     * thread-safely on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final PollDataManager INSTANCE = new PollDataManager();
    }
    
    public static PollDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PollDataManager() {
        context = KGCommonApplication.getContext();
        playDataCache = new HashMap<Long, PollData>();
        radioKeys = new ArrayList<Long>();
        pollClient = new PollApi(context);
    }
    
    public String getPollTitle(long radioKey) {
    	PollData pollData = playDataCache.get(radioKey);
    	if(pollData != null) return pollData.getProgramName();
    	return null;
    }
    
    public String getCurrentPollTitle() {
    	RadioEntry radioEntry = playerManager.getCurrentRadio();
        if (radioEntry != null) {
           return getPollTitle(radioEntry.getRadioKey());
        }
        return null;
    }
    
    /**
     * 获取当前播放的歌曲名称
     * @return xx-xxxx
     */
    public String getCurrentSongInfo() {
        RadioEntry radioEntry = playerManager.getCurrentRadio();
        if(radioEntry != null) {
            SongEntry songEntry = radioEntry.getSongEntry();
            if (songEntry == null || StringUtils.isEmpty(songEntry.getSongName()))
                return null;
            // For example, singer "A" and song "B" give "A - B"; an empty singer gives "B".
            StringBuffer sb = new StringBuffer();
            if(!TextUtils.isEmpty(songEntry.getSingerName())){
                sb.append(songEntry.getSingerName()).append(" - ").append(songEntry.getSongName());
            } else {
                sb.append(songEntry.getSongName());
            }
            return sb.toString();
        }
        return null;
    }
    
    public void addRadioKey(long radioKey) {
        synchronized (radioKeys) {
            radioKeys.add(radioKey);
        }
    }

    public void resetRadioKey(long radioKey) {
        synchronized (radioKeys) {
            // addRadioKey takes the same monitor again, which Java's reentrant locks allow, so the
            // clear and the add happen as one step.
            radioKeys.clear();
            addRadioKey(radioKey);
        }
    }
    
    public void startPolling() {
        // Resetting the counter makes the next pollOnce do the full program fetch.
        pollCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                pollOnce();
            }
        }).start();
    }
    
    public synchronized void pollOnce() {
    	try
    	{
	        if (radioKeys.size() > 0) {
	            // Count 0 fetches and becomes 1, counts 1 and 2 only increment, and the call that
	            // reaches 4 resets it to 0, so every fourth call fetches.
	            if(pollCount++ == 0) {
	            	final long playRadioKey = AppListenerRegistry.getPlayingRadioKey();
					// When a radio is playing, only its key is kept, so the fetch covers just that
					// radio.
					if (playRadioKey > 0)
						resetRadioKey(playRadioKey);
	                ArrayList<Long> keys;
	                synchronized (radioKeys) {
	                    // Copied under the lock so the network call below neither holds the lock
	                    // nor sees concurrent adds.
	                    keys = new ArrayList<Long>(radioKeys);
	                }
	                PollApi.ChannelListResponse radioList = pollClient.fetchProgramList(keys);
	                Map<Long, PollData> newCache = new HashMap<Long, PollData>();
	                for(RadioEntry radio : radioList.getChannels()) {
	                    PollData data = new PollData();
	                    data.setRadioKey(radio.getRadioKey());
	                    // Negative counts become 1 and zero is stored as 1, so peopleNum is always
	                    // at least 1.
	                    if(radio.getListenerCount() < 0)
	                        radio.setListenerCount(1);
	                    data.setPeopleNum(radio.getListenerCount() == 0 ? 1 : radio.getListenerCount());
	                    data.setProgramName(radio.getProgramName().equals("") ? "直播节目" : radio.getProgramName());
	                    data.setAnchor(radio.getAnchor());
	                    data.setProgramKey(radio.getProgramKey());
	                    newCache.put(radio.getRadioKey(), data);
	                }
	                // One volatile write swaps in the whole map, so getPollTitle on another thread
	                // sees either the old map or the finished new one.
	                playDataCache = newCache;
	            } else if(pollCount >= 4) {
	                pollCount = 0;
	            }
	            
	            if(playDataCache.size() > 0) {
	                PollData pollData = playDataCache.get(playerManager.getCurrentRadioId());
	                if(pollData != null) {
	                    long chanelKey = playerManager.getCurrentRadioId();
	                    if (!songInfoFlags.containsKey(chanelKey)) {
	                    	songInfoFlags.put(chanelKey, true);
	                    }
	                    RadioEntry chanelEntry = null;
	                    // Fetches only while the channel's flag is still true.
	                    if (songInfoFlags.get(chanelKey)) {
	                    	chanelEntry = pollClient.fetchSongInfo(chanelKey).getRadioEntry();
	                    	if (chanelEntry == null) {
	                    		songInfoFlags.put(chanelKey, false);
	                    	}
	                    }
	                    SongEntry songEntry = null;
	                    if (chanelEntry != null) {
	                        songEntry  = chanelEntry.getSongEntry();
	                    }
	                    // songEntry stays null when the fetch was skipped or returned no entry.
	                    playerManager.updateProgramInfoWithSong(pollData.getRadioKey(), pollData.getProgramKey(), pollData.getProgramName(), pollData.getPeopleNum(), pollData.getAnchor(), songEntry);
	                    Intent intent = new Intent("android.kugou.fm.poll.newdatas");
	                    intent.putExtra("pollData", playerManager.getCurrentRadio());
	                    BroadcastHelper.sendBroadcast(intent);
	                }
	            }
	        }
    	}
		catch (Exception e)
		{
            // On any exception the same broadcast is still sent with the current radio, so
            // receivers refresh anyway.
            Intent intent = new Intent("android.kugou.fm.poll.newdatas");
            intent.putExtra("pollData", playerManager.getCurrentRadio());
            BroadcastHelper.sendBroadcast(intent);
			e.printStackTrace();
		}
    }
    
    public void requestSongInfoRefresh() {
    	if(context == null) return;
    	// Broadcasts on every other call: count 0 sends and becomes 1, and the next call reaches 2
    	// and resets to 0.
    	if(refreshCount++ == 0) {
    		Intent intent = new Intent("android.kugou.fm.msg.refresh.song.info");
	    	BroadcastHelper.sendBroadcast(intent);
	    } else if(refreshCount >= 2) {
	        refreshCount = 0;
	    }
    }
}
