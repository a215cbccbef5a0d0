package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.liveroom.entity.SearchSongInfoEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.PresetSongEntity;
import com.zaltatro.fanxing.pro.imp.song.SearchSongProtocol;
import com.zaltatro.fanxing.widget.FxSongSearchBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The song panel's search: the search bar's keyboard, and the songs that match the typed words
 * (the song search in the settings), listed in the panel's result area; a tap on one picks it.
 */
public class SongPresetDelegate {

    private final BaseActivity activity;
    private final FxSongSearchBar searchBar;
    private final ArrayAdapter<String> adapter;
    private final List<String> names = new ArrayList<String>();
    private final List<SearchSongInfoEntity> songs = new ArrayList<SearchSongInfoEntity>();

    public SongPresetDelegate(BaseActivity activity, final LiveDialogPanelBase host, long roomId, View rootView) {
        this.activity = activity;
        searchBar = (FxSongSearchBar) rootView.findViewById(R.id.fx_search_bar);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names);
        ViewGroup results = (ViewGroup) rootView.findViewById(R.id.fx_rl_song_search_result_layout);
        if (results != null) {
            ListView list = new ListView(activity);
            list.setAdapter(adapter);
            // a found song is picked as the star's songs are; its name is "singer - song"
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SearchSongInfoEntity song = songs.get(position);
                    int dash = song.filename.indexOf(" - ");
                    ((SongPanel) host).onSearchSongSelected(new PresetSongEntity(0, song.filename.substring(dash < 0 ? 0 : dash + 3),
                            dash < 0 ? "" : song.filename.substring(0, dash), song.hash, 0, 0));
                }
            });
            results.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (searchBar != null && searchBar.getSearchBtn() != null) {
            // the bar's button reads 搜索 while typed words wait (it searches them), else 取消 (the panel's own: it leaves the search)
            searchBar.getSearchBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.getString(R.string.cancel).contentEquals(searchBar.getSearchBtn().getText())) {
                        ((SongPanel) host).onClick(v);
                    } else {
                        refresh();
                    }
                }
            });
            // the bar's clear button empties the field (the watcher then hides it), as the live search's bar does
            searchBar.getClearBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBar.getSearchView().setText(null);
                }
            });
            searchBar.getSearchView().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    searchBar.getSearchBtn().setText(TextUtils.isEmpty(s) ? R.string.cancel : R.string.fx_search_search);
                    searchBar.getClearBtn().setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    public void showKeyboard() {
        if (searchBar == null || searchBar.getSearchView() == null) {
            return;
        }
        searchBar.getSearchView().requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar.getSearchView(), InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        if (searchBar == null || searchBar.getSearchView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBar.getSearchView().getWindowToken(), 0);
    }

    /** Searches again for the words in the search bar (nothing while it is empty); the bar's button then reads 取消. */
    public void refresh() {
        CharSequence text = searchBar == null ? null : searchBar.getSearchText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        searchBar.getSearchBtn().setText(R.string.cancel);
        new SearchSongProtocol(activity).searchSong(text.toString().trim(), 1, 20,
                new SearchSongProtocol.SearchSongCallback() {
                    @Override
                    public void onSuccess(final List<SearchSongInfoEntity> list) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                names.clear();
                                songs.clear();
                                if (list != null) {
                                    songs.addAll(list);
                                    for (SearchSongInfoEntity song : list) {
                                        names.add(song.filename);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                names.clear();
                                songs.clear();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(activity, R.string.fx_network_error_tips, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }
}
