package com.zaltatro.framework.netmusic;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;

import java.util.ArrayList;

/**
 * The words searched before, newest first, kept in the search history file (one word a line, at
 * most {@link #MAX_SIZE}). {@link #historyArray} is what the search box's drop-down shows: the
 * words and, when there are any, the row that clears them.
 */
public class SearchHistory {

    private static final int MAX_SIZE = 10;

    public static ArrayList<String> historyList = new ArrayList<String>();

    public static String[] historyArray = new String[0];

    private SearchHistory() {
    }

    /** Reads the history file into {@link #historyList} and {@link #historyArray}. */
    public static synchronized void loadHistory() {
        historyList.clear();
        String text = FileUtils.readText(CommonConstants.SEARCH_HISTORY_FILE, "UTF-8");
        if (text != null) {
            for (String line : text.split("\n")) {
                if (line.trim().length() > 0 && historyList.size() < MAX_SIZE) {
                    historyList.add(line.trim());
                }
            }
        }
        ArrayList<String> rows = new ArrayList<String>(historyList);
        if (!rows.isEmpty()) {
            rows.add(KGCommonApplication.getContext().getString(R.string.clear_input_history));
        }
        historyArray = rows.toArray(new String[rows.size()]);
    }

    /** Puts the word first (once) and saves the history. */
    public static synchronized void addHistory(String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }
        loadHistory();
        historyList.remove(keyword.trim());
        historyList.add(0, keyword.trim());
        while (historyList.size() > MAX_SIZE) {
            historyList.remove(historyList.size() - 1);
        }
        StringBuilder sb = new StringBuilder();
        for (String word : historyList) {
            sb.append(word).append('\n');
        }
        FileUtils.writeText(sb.toString(), CommonConstants.SEARCH_HISTORY_FILE);
        ArrayList<String> rows = new ArrayList<String>(historyList);
        rows.add(KGCommonApplication.getContext().getString(R.string.clear_input_history));
        historyArray = rows.toArray(new String[rows.size()]);
    }
}
