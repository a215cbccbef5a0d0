package com.zaltatro.framework.match;

/** Told on the main thread after each matched song: songs done, songs in all, songs matched. */
public interface MatchProgressListener {

    void onMatchProgress(int progress, int max, int matchCount);
}
