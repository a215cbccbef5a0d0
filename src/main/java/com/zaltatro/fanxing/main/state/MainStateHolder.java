package com.zaltatro.fanxing.main.state;

/** The hall's counts: followed singers shown, rooms, and the most followed that it shows. */
public class MainStateHolder {

    private static final MainStateHolder INSTANCE = new MainStateHolder();

    public int followCount;
    public int roomCount;
    public int maxCount;

    public static MainStateHolder getInstance() {
        return INSTANCE;
    }

    /** The user unfollowed a star (a profile page): one fewer followed star for the hall to show. */
    public void updateState(android.content.Context context) {
        if (followCount > 0) {
            followCount--;
        }
    }
}
