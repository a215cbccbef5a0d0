package com.zaltatro.android.common.delegate;

import android.widget.ListView;

/**
 * The search inside a song list of my music: while a word is typed the page shows the matching
 * rows in a list of their own.
 */
public class SearchDelegate {

    private ListView searchListView;
    private boolean searching;

    public boolean isSearching() {
        return searching;
    }

    public ListView getSearchListView() {
        return searchListView;
    }
}
