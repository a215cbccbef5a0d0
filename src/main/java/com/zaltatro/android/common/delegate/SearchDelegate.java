package com.zaltatro.android.common.delegate;

import android.widget.ListView;

/**
 * The search inside a song list of my music: while a word is typed the page shows the matching
 * rows in a list of their own. A page has one only when it enables it (the local lists, not built
 * yet); the rows' adapters ask it where their list is while a search shows.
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
