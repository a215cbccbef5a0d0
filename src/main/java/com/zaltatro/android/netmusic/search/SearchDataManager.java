package com.zaltatro.android.netmusic.search;

/**
 * The search page's data that outlives one search (the word of the last search); the page
 * releases it when it is destroyed.
 */
public class SearchDataManager {

    private static SearchDataManager instance;

    private String lastKeyword;

    public static synchronized SearchDataManager getInstance() {
        if (instance == null) {
            instance = new SearchDataManager();
        }
        return instance;
    }

    public String getLastKeyword() {
        return lastKeyword;
    }

    public void setLastKeyword(String keyword) {
        lastKeyword = keyword;
    }

    /** Drops the data: the next page starts afresh. */
    public void release() {
        synchronized (SearchDataManager.class) {
            instance = null;
        }
    }
}
