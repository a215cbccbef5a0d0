package com.zaltatro.android.netmusic.discovery.adapter2;

/**
 * A recommend page module that turns its items by itself (the rotating notices): the page asks it
 * to show the next item while it runs.
 */
public interface AnimationModule {

    boolean hasNext();

    void next();

    boolean isRunning();

    boolean isEmpty();
}
