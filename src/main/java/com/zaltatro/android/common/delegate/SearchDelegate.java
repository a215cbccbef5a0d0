package com.zaltatro.android.common.delegate;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.mymusic.localmusic.LocalMusicAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The search inside a song list of my music: while a word is typed the page shows the matching
 * rows in a list of their own. The page's layout holds the bar ({@code local_search_bar}, with
 * the input {@code local_search_input}) and the result list ({@code local_search_list}); the
 * page does the matching and hands the results back, the rows are a {@link LocalMusicAdapter2}
 * with the matched letters highlighted.
 */
public class SearchDelegate {

    /** What the search tells its page. */
    public interface Callback {
        void onTextChanged(String word);

        /** The input's search key: the word as typed. */
        void onSearch(String word);

        void onSearchExit();

        void onResultItemClick(AdapterView<?> parent, View view, int position, long id, LocalMusic item);

        default void onSearchStart() {
        }

        default void onSearchEnd() {
        }
    }

    private final DelegateFragment fragment;
    private final Callback callback;
    private final int activityIndex;
    private View searchBar;
    private EditText input;
    private ListView searchListView;
    private LocalMusicAdapter2 resultAdapter;
    private boolean searching;

    public SearchDelegate(DelegateFragment fragment, Callback callback, int activityIndex) {
        this.fragment = fragment;
        this.callback = callback;
        this.activityIndex = activityIndex;
    }

    private boolean bind() {
        if (searchListView != null) {
            return true;
        }
        View root = fragment.getView();
        if (root == null || root.findViewById(R.id.local_search_list) == null) {
            return false;
        }
        searchBar = root.findViewById(R.id.local_search_bar);
        input = (EditText) root.findViewById(R.id.local_search_input);
        searchListView = (ListView) root.findViewById(R.id.local_search_list);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searching) {
                    callback.onTextChanged(s.toString().trim());
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    callback.onSearch(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        root.findViewById(R.id.local_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSearchExit();
            }
        });
        final MenuItemClickListener pageMenu = fragment.getListDelegate() == null ? null : fragment.getListDelegate().getMenuListener();
        resultAdapter = new LocalMusicAdapter2(fragment, searchListView, new SongListData(),
                pageMenu == null ? null : new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItem item, int position, View view) {
                        // the page's handler reads the row of its own list: the found song's row there
                        pageMenu.onMenuItemClick(item, rowInPage(resultAdapter.getItem(position)), view);
                    }
                },
                QuickMenuHelper.create(fragment), activityIndex, false);
        searchListView.setAdapter(resultAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalMusic item = resultAdapter.getItem(position);
                if (item != null) {
                    callback.onResultItemClick(parent, view, position, id, item);
                }
            }
        });
        return true;
    }

    /** The found song's position in the page's own list, or -1. */
    private int rowInPage(LocalMusic song) {
        ListAdapter rows = fragment.getListDelegate().getListView().getAdapter();
        if (rows instanceof HeaderViewListAdapter) {
            rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof LocalMusic && ((LocalMusic) rows.getItem(i)).getFileId() == song.getFileId()) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the bar and an empty result list, the input ready for a word. */
    public void enterSearch() {
        if (!bind()) {
            return;
        }
        searching = true;
        input.setText("");
        searchBar.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.VISIBLE);
        input.requestFocus();
        callback.onSearchStart();
    }

    /** Hides the bar and the results; the page's own list shows again. */
    public void exitSearch() {
        if (!searching) {
            return;
        }
        searching = false;
        searchBar.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        input.setText("");
        resultAdapter.setDatas(new SongListData());
        resultAdapter.notifyDataSetChanged();
        callback.onSearchEnd();
    }

    public boolean isSearching() {
        return searching;
    }

    /** The result list is showing (it may hold no rows yet). */
    public boolean hasSearchResult() {
        return searching && searchListView != null && searchListView.getVisibility() == View.VISIBLE;
    }

    /** The rows found, each name's matched letters highlighted (by the song's file id). */
    public void showResults(ArrayList<LocalMusic> result, HashMap<Long, SpannableString> highlights) {
        if (!bind()) {
            return;
        }
        SongListData data = new SongListData();
        data.setAllSongs(result);
        data.setSongs(result);
        resultAdapter.setHighlightMap(highlights);
        resultAdapter.setDatas(data);
        resultAdapter.notifyDataSetChanged();
    }

    public LocalMusicAdapter2 getResultAdapter() {
        return resultAdapter;
    }

    /** Takes a deleted song out of the results. */
    public void removeSong(long songId) {
        if (resultAdapter != null) {
            resultAdapter.removeSongById(songId);
            resultAdapter.notifyDataSetChanged();
        }
    }

    public ListView getSearchListView() {
        bind();
        return searchListView;
    }

    /** The skin changed: the result rows are drawn again. */
    public void updateSkin() {
        if (resultAdapter != null) {
            resultAdapter.initDefaultBackground();
            resultAdapter.notifyDataSetChanged();
        }
    }
}
