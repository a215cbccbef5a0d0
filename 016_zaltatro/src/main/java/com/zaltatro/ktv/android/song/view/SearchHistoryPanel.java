/*
 * Drives a search-history area made of a list of recent search keys and a flow layout of stored
 * singer names. The list has an inflated header and a footer that asks to clear the history. The
 * constructor looks up and inflates the views first, then wires the listeners, so callers only
 * pass keys to showSearchKeys and call show or hide. Clicks on list rows and on singer-name chips
 * both report a key string through the one OnKeyClickListener, and the footer reports
 * onClearHistory. currentKeys is the array that the row-click handler indexes into, and it is
 * rebuilt on each showSearchKeys call.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.common.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryPanel {

    private Activity activity;
    private String[] currentKeys;
    private OnKeyClickListener keyClickListener;
    private ListViewCompat keyListView;
    private View keyListFooter;
    private View keyListHeader;
    private View singerHistoryView;
    private FlowLayout historyFlowLayout;
    private View historyTipView;

    public SearchHistoryPanel(Activity fragment, View rootView) {
        this.activity = fragment;
        initViews(fragment, rootView);
        bindListeners();
    }

    private void bindListeners() {
        keyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // ListView positions count header views first, so with the one header added in
                // initViews, position 1 maps to currentKeys[0]. The bounds check drops clicks on
                // the header (index -1) and on the footer (index equal to the array length).
                int index = pos - keyListView.getHeaderViewsCount();
                if (index >= 0 && index < currentKeys.length) {
                    String key = currentKeys[index];
                    if (keyClickListener != null) {
						keyClickListener.onKeyClick(key);
					}
                }
            }
        });

        keyListFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (keyClickListener!=null) {
            		keyClickListener.onClearHistory();
				}
            }
        });
        
        keyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the soft keyboard. Returning false leaves the event
                // to the list, so scrolling and item clicks still work.
                NetworkUtils.hideKeyboard(activity);
                return false;
            }
        });
    }

    private void initViews(Activity activity, View rootView) {
        keyListView = (ListViewCompat) rootView.findViewById(R.id.ktv_search_key_list);
        // The header and footer are inflated without a parent and added here, before
        // showSearchKeys ever sets an adapter. The click handler's offset depends on there being
        // exactly this one header.
        keyListHeader = LayoutInflater.from(activity).inflate(R.layout.ktv_search_history_header, null);
        keyListView.addHeaderView(keyListHeader);
        historyFlowLayout = (FlowLayout) rootView.findViewById(R.id.ktv_singer_name_history_flow_layout);
        historyFlowLayout.setLineNumber(2);
        keyListFooter = LayoutInflater.from(activity).inflate(R.layout.ktv_search_key_list_footer, null);
        // The footer starts hidden and becomes visible only when showSearchKeys receives at least
        // one key.
        keyListFooter.setVisibility(View.GONE);
        keyListView.addFooterView(keyListFooter);

        singerHistoryView = rootView.findViewById(R.id.ktv_search_singer_history);
        historyTipView = rootView.findViewById(R.id.ktv_search_history_tip);
        historyTipView.setVisibility(View.GONE);
    }

    public void showSearchKeys(List<String> searchKey) {
        // A null or empty list hides the footer and tip, turns off the dividers and swaps in an
        // empty list. An adapter is still set, so only the header shows.
        if (searchKey == null || searchKey.size() == 0) {
            keyListFooter.setVisibility(View.GONE);
            historyTipView.setVisibility(View.GONE);
            keyListView.setHeaderDividersEnabled(false);
            keyListView.setFooterDividersEnabled(false);
            searchKey = new ArrayList<String>();
        } else {
            keyListFooter.setVisibility(View.VISIBLE);
            historyTipView.setVisibility(View.VISIBLE);
            keyListView.setHeaderDividersEnabled(true);
            keyListView.setFooterDividersEnabled(true);            
        }

        // The adapter and the click handler both read this one array, so a row position always
        // resolves to the key it displays.
        currentKeys = searchKey.toArray(new String[0]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.ktv_search_key_history, currentKeys);
        keyListView.setAdapter(adapter);

    }

    /**
     * 读取歌手历史
     */
    public void loadSingerHistory() {
        // Missing or empty stored names hide the whole singer-history block instead of leaving an
        // empty flow layout.
        List<String> singerName = PreferenceUtils.getStringList("keySingerNameHistory");
        // 如果为空不显示歌手搜索历史
        if (singerName == null || singerName.size() == 0) {
            singerHistoryView.setVisibility(View.GONE);
        } else {
            singerHistoryView.setVisibility(View.VISIBLE);
            // Old chips are cleared before re-adding, so repeated loads, one per show call, do not
            // duplicate names.
            historyFlowLayout.removeAllViews();
            for (String name : singerName) {
                addSingerNameView(name);
            }
            historyFlowLayout.invalidate();
        }
    }

    private void addSingerNameView(final String name) {
        TextView textView = (TextView) LayoutInflater.from(activity).inflate(
                R.layout.ktv_search_singer_name, null);
        textView.setText(name);
        // 4dp is converted to pixels and used as both padding and margin, so two neighbouring
        // chips sit 8dp apart.
        int padding = com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 4f);
        textView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = com.zaltatro.common.utils.NetworkUtils.dip2px(activity, 4f);
        layoutParams.setMargins(margin, margin, margin, margin);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyClickListener != null) {
                    keyClickListener.onKeyClick(name);
                }
            }
        });

        historyFlowLayout.addView(textView, layoutParams);
    }

    public void show() {
        // show reloads the singer history each time, which picks up names saved since the last
        // call. hide changes only the key list's visibility.
        loadSingerHistory();
        keyListView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        keyListView.setVisibility(View.GONE);
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.keyClickListener = onKeyClickListener;
    }

    public static interface OnKeyClickListener {
        void onKeyClick(String key);

		void onClearHistory();
    }

}
