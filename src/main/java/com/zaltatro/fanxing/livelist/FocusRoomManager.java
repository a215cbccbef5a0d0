package com.zaltatro.fanxing.livelist;

import com.zaltatro.fanxing.livehall.bean.MobileFollowRoomIdEvent;

import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The rooms that the user follows, for the focus mark on the hall's room covers: it hears each
 * follow (action 1) and unfollow that a room posts. {@link #refresh()} starts the listening.
 */
public class FocusRoomManager {

    private static FocusRoomManager instance;

    private final Set<Long> focusedRooms = new HashSet<Long>();

    public static synchronized FocusRoomManager getInstance() {
        if (instance == null) {
            instance = new FocusRoomManager();
        }
        return instance;
    }

    public void refresh() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Forgets the marks, as a room list starts anew. */
    public synchronized void reset() {
        focusedRooms.clear();
    }

    public synchronized boolean isFocused(long roomId) {
        return focusedRooms.contains(roomId);
    }

    public synchronized void onEvent(MobileFollowRoomIdEvent event) {
        if (event.actionType == 1) {
            focusedRooms.add(event.roomId);
        } else {
            focusedRooms.remove(event.roomId);
        }
    }
}
