/*
 * Backs a search bar by sending typed text to a hot-word suggestion request and by running a
 * combined search over the anchor, opus and live categories. It also keeps a most-recent-first
 * search history, stored in ConfigPrefs as a JSON string array. Each network reply comes back
 * through a NoticeSetCallback and goes to the one SearchBarListener given at construction, and
 * every hand-off first checks that listener for null. When a combined search has no items in any
 * of its three categories, the delegate sends a second request for a city-based room list and
 * reports it through onRooms instead of onSearchResult. History is loaded once in the constructor.
 */
package com.zaltatro.fanxing.search.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.mobilelive.util.ConfigPrefs;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.search.entity.SearchResult;
import com.zaltatro.fanxing.search.protocol.HotMatchProtocol;
import com.zaltatro.fanxing.search.protocol.RoomListProtocol;
import com.zaltatro.fanxing.search.protocol.SearchAllTypeProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchBarDelegate {
    private SearchBarListener listener;
    private Context context;
    /**
     * In-memory copy of the stored history with the newest entry at index 0. When saveHistory
     * brings it to six entries, it trims the list back to five.
     */
    private ArrayList<String> searchHistory;

    public SearchBarDelegate(Context context, SearchBarListener listener) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.listener = listener;
        this.context = context;
        // loadHistory assigns a new list before anything else, so the history methods called after
        // construction work on an allocated list.
        loadHistory();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Requests hot-word matches for the typed text using a new HotMatchProtocol on each call. On
     * success the list goes unchanged to onSuggestions. On failure only the numeric code reaches
     * onError, and the message and error type are dropped.
     */
    public void loadSuggestions(String text) {
        HotMatchProtocol protocol = new HotMatchProtocol(getContext());
        NoticeSetProtocol.NoticeSetCallback<ArrayList<String>> callback = new NoticeSetProtocol.NoticeSetCallback<ArrayList<String>>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onNoticeSetSuccess(ArrayList<String> strings) {
                Logger.debug("FxSearchBarDelegate", "onSuccess() called with: strings = [" + strings + "]");
                if (listener != null) {
                    listener.onSuggestions(strings);
                }
            }

            @Override
            public void onNoticeSetFailed(int code, String msg, ProtocolError errType) {
                Logger.debug("FxSearchBarDelegate", "onFail() called with: code = [" + code + "], msg = [" + msg + "], errType = [" + errType + "]");

                if (listener != null) {
                    listener.onError(code);
                }
            }
        };
        protocol.fetchHotWords(text, callback);

    }

    /**
     * Reports a click event to UMS, then requests a combined search. The callback captures the
     * final text, so onSearchResult receives the same query that was sent.
     */
    public void search(final String text) {
        UmsReporter.report(KGCommonApplication.getContext(), "fx_click_search_search_action");
        SearchAllTypeProtocol protocol = new SearchAllTypeProtocol(getContext());
        NoticeSetProtocol.NoticeSetCallback<SearchResult> callback = new NoticeSetProtocol.NoticeSetCallback<SearchResult>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onNoticeSetSuccess(SearchResult searchResult) {
                Log.d("FxSearchBarDelegate", "onSuccess() called with: searchResult = [" + searchResult + "]");

                if (listener != null) {
                    // An empty result (see isEmptyResult) never reaches onSearchResult. Instead
                    // loadRoomList starts a second request, and the listener later gets onRooms or
                    // onError. This check sits inside the listener null check, so with no listener
                    // neither path runs.
                    if (isEmptyResult(searchResult)) {
                        loadRoomList();
                    } else {
                        listener.onSearchResult(text, searchResult);
                    }
                }
            }

            @Override
            public void onNoticeSetFailed(int code, String msg, ProtocolError errType) {
                Log.d("FxSearchBarDelegate", "onFail() called with: code = [" + code + "], msg = [" + msg + "], errType = [" + errType + "]");

                if (listener != null) {
                    listener.onError(code);
                }
            }
        };
        protocol.fetchSearchResult(text, callback);
    }

    /**
     * Sends the current in-memory list to the listener without reading or writing storage.
     */
    public void refreshHistory() {
        if (searchHistory != null && listener != null) {
            listener.onHistoryChanged(searchHistory);
        }
    }

    /**
     * Rebuilds searchHistory from the JSON string array stored under the history key. A missing or
     * empty stored value leaves the list empty. Malformed JSON is caught and also leaves it empty,
     * because addAll runs only after a successful parse.
     */
    private void loadHistory() {
        searchHistory = new ArrayList<>();
        ConfigPrefs.init(context);
        String json = ConfigPrefs.getString("FxSearchBarDelegate:SEARCH_HISTORY", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                ArrayList<String> html = JsonParser.getGson().fromJson(json, new TypeToken<ArrayList<String>>() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }
                }.getType());
                searchHistory.addAll(html);
            } catch (JsonSyntaxException e) {
            }

        }

    }

    /**
     * Empties the list and stores null under the key, so the next loadHistory finds nothing to
     * parse. It then notifies the listener with the empty list.
     */
    public void clearHistory() {
        searchHistory.clear();
        ConfigPrefs.putString2("FxSearchBarDelegate:SEARCH_HISTORY", null);
        if (listener != null) {
            listener.onHistoryChanged(searchHistory);
        }
    }

    /**
     * Moves newData to the front of the history and persists the whole list as JSON, but does not
     * notify the listener; refreshHistory sends the updated list. Example: adding "c" to
     * [a,b,c,d,e] gives [c,a,b,d,e]. Adding "f" gives [f,a,b,c,d,e], which has six entries, so
     * index 5 ("e") is removed. Null or empty input changes nothing.
     */
    public void saveHistory(String newData) {
        if (!TextUtils.isEmpty(newData)) {
            // Removing the equal entry first keeps each term only once, so repeating a search just
            // moves it to the front.
            if (searchHistory.contains(newData)) {
                searchHistory.remove(newData);
            }
            searchHistory.add(0, newData);
            if (searchHistory.size() == 6) {
                searchHistory.remove(5);
            }
            ConfigPrefs.putString2("FxSearchBarDelegate:SEARCH_HISTORY", JsonParser.getGson().toJson(searchHistory));

            Logger.debug("FxSearchBarDelegate", "putSearchHistory() called with: newData = [" + newData + "]");
        }
    }

    /**
     * Deletes one matching entry, notifies the listener, then writes the shorter list back to
     * storage. Null, empty or unknown strings change nothing and trigger no callback.
     */
    public void removeHistory(String data) {
        if (data != null && !data.isEmpty() && searchHistory.contains(data)) {
            searchHistory.remove(data);
            if (listener != null) {
                listener.onHistoryChanged(searchHistory);
            }

            ConfigPrefs.putString2("FxSearchBarDelegate:SEARCH_HISTORY", JsonParser.getGson().toJson(searchHistory));

            Logger.debug("FxSearchBarDelegate", "putSearchHistory() called with: newData = [" + data + "]");
        }
    }

    /**
     * Runs only when a combined search comes back empty. It fetches rooms for the city id from
     * LocationHelper, sending success to onRooms and failure to onError.
     */
    private void loadRoomList() {
        new RoomListProtocol(getContext()).fetchRooms(LocationHelper.getInstance(getContext()).getCityId(), new NoticeSetProtocol.NoticeSetCallback<List<RoomInfo>>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onNoticeSetSuccess(List<RoomInfo> roomList) {
                if (listener != null) {
                    listener.onRooms(roomList);
                }
            }

            @Override
            public void onNoticeSetFailed(int code, String msg, ProtocolError errType) {
                if (listener != null) {
                    listener.onError(code);
                }
            }
        });
    }

    /**
     * Returns true when the result is null, or when each of the anchor, opus and live sections is
     * null, has a null list or has an empty list. Example: an empty anchor list, a null opus
     * section and a live list with one entry give false, so that result is shown.
     */
    public boolean isEmptyResult(SearchResult result) {
        return result == null || ((result.getAnchor() == null || result.getAnchor().getList() == null || result.getAnchor().getList().size() == 0)
                && (result.getOpus() == null || result.getOpus().getList() == null || result.getOpus().getList().size() == 0)
                && (result.getLive() == null || result.getLive().getList() == null || result.getLive().getList().size() == 0));
    }

    /**
     * Receives everything the delegate produces. History callbacks get the delegate's own list
     * object, not a copy.
     */
    public interface SearchBarListener {
        void onSuggestions(ArrayList<String> suggestions);

        void onSearchResult(String mText, SearchResult searchResult);

        void onHistoryChanged(ArrayList<String> searchHistory);

        void onError(int code);

        void onRooms(List<RoomInfo> list);
    }

}
