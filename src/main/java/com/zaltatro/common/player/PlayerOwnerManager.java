package com.zaltatro.common.player;

import com.zaltatro.framework.service.PlaybackManager;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;

import java.util.LinkedList;

/**
 * Who holds the app's audio output. A player that starts (the live room is owner 5, the ringtone
 * maker 7) pushes its owner id and the one pushed last is current; the music and the ringtone
 * preview pause when another owner takes the output. Removing an owner hands the output back to
 * the one pushed before it, and to the music player ({@link #OWNER_MUSIC}) when none is left.
 */
public class PlayerOwnerManager {

    public static final int OWNER_MUSIC = 0;

    private static final PlayerOwnerManager instance = new PlayerOwnerManager();

    private final LinkedList<Integer> owners = new LinkedList<Integer>();

    public static PlayerOwnerManager getInstance() {
        return instance;
    }

    public synchronized int getCurrentOwner() {
        return owners.isEmpty() ? OWNER_MUSIC : owners.getLast();
    }

    public void pushOwner(int owner) {
        synchronized (this) {
            owners.remove(Integer.valueOf(owner));
            owners.addLast(owner);
        }
        if (owner != OWNER_MUSIC) {
            PlaybackManager.getInstance().pause();
            KGRingtonePlaybackServiceUtil.pauseRingtone();
        }
    }

    public synchronized void removeOwner(int owner) {
        owners.remove(Integer.valueOf(owner));
    }
}
