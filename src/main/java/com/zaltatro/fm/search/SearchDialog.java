/*
 * Full-screen dialog that searches radio channels as the user types and, while the query is blank,
 * shows saved search history instead. Every text change drives the list: blank input switches the
 * list view to the history adapter, and any other input runs the trimmed keyword through
 * RadioSearchDao and shows the matches through the result adapter on the same list view. Tapping a
 * result saves the keyword to SearchHistory or SearchHistory2, chosen by nearPage, and sends
 * statistics. It then starts playback over the whole result list and, when online, dismisses the
 * dialog. The visibility of the clear-history footer tells onItemClick which of the two adapters
 * is showing.
 */
package com.zaltatro.fm.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.db.dao.RadioSearchDao;
import com.zaltatro.fm.framework.component.base.BaseDialog;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.views.KGListView;
import com.zaltatro.android.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchDialog extends BaseDialog implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private final Context context;
    private final int type;
    private final View anchorView;
    /**
     * Selects SearchHistory2 instead of SearchHistory for every read, add and clear of history.
     */
    private final Boolean nearPage;
    /**
     * Read through FMMainFragment.instance at construction, so that fragment must already exist
     * and have a title view when the dialog is built.
     */
    private final int screenHeight;

    private View titleBar;
    private View searchBar;
    private View rootView;
    private ImageView clearButton;
    private KGListView listView;
    private View emptyView;
    private Button loadButton;
    private View cancelButton;
    private EditText searchEdit;
    private ChannelAdapter resultAdapter;
    private SearchHistoryAdapter historyAdapter;
    private LinearLayout clearHistoryItem;
    private LinearLayout footerContainer;
    /**
     * Last trimmed non-blank query. show() resets it to null, and it is written to history only
     * when non-empty.
     */
    private String keyword;
    /**
     * Replaced wholesale by the DAO result on every query and cleared whenever history is shown.
     */
    private ArrayList<RadioEntry> results = new ArrayList<RadioEntry>();
    private View outsideView;
    /**
     * Newest-first entries as returned by the selected history store.
     */
    private String[] history;

    @SuppressLint("InlinedApi")
    public SearchDialog(Context content, int key, View allView, boolean isNearPage) {
        super(content, R.style.fm_FullScreenDialog);
        this.context = content;
        this.type = key;
        anchorView = allView;
        this.nearPage = isNearPage;
        screenHeight = FMMainFragment.instance.getTitleView().getHeight();
        // Content is built and attached before the window attributes are set, so the layout
        // already exists when the window is stretched over the whole screen from the top-left
        // corner.
        initViews(context);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and attached at the end of this method through addContentView
        // with match-parent parameters.
        rootView = inflater.inflate(R.layout.fm_fragment_search, null);
        titleBar = rootView.findViewById(R.id.fm_search_relativelayout);
        // Runs right after the title bar lookup because it replaces that view's layout parameters.
        adjustTitleBar();
        searchBar = rootView.findViewById(R.id.fm_search_relativelayout1);
        outsideView = rootView.findViewById(R.id.fm_search_relativelayout2);
        cancelButton = searchBar.findViewById(R.id.fm_search_button_cancel);
        searchEdit = (EditText) searchBar.findViewById(R.id.fm_search_edit_text);
        clearButton = (ImageView) searchBar.findViewById(R.id.fm_search_image_clear);
        listView = (KGListView) rootView.findViewById(R.id.fm_search_list_view);
        emptyView = rootView.findViewById(R.id.fm_serachListEmpty);
        loadButton = (Button) rootView.findViewById(R.id.fm_btn_load);

        clearHistoryItem = (LinearLayout) inflater.inflate(R.layout.fm_search_clear_item, null);
        clearHistoryItem.setOnClickListener(this);

        resultAdapter = new ChannelAdapter(context);
        historyAdapter = new SearchHistoryAdapter(context);

        // The clear row is wrapped in a container so it can be set to GONE while the footer slot
        // stays. The footer is added before the first setAdapter, which older Android releases
        // require.
        footerContainer = new LinearLayout(context);
        footerContainer.addView(clearHistoryItem);
        listView.addFooterView(footerContainer);
        listView.setAdapter(historyAdapter);
        listView.setEmptyView(emptyView);
        // Hidden at start so an empty history list shows nothing; it is made visible only once a
        // real query runs.
        emptyView.setVisibility(View.GONE);

        listView.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        outsideView.setOnClickListener(this);
        searchEdit.setHintTextColor(0xffb5b5b6);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Strips a trailing newline so Enter cannot add a line break; for example "97.4\n"
                // becomes "97.4". The delete fires onTextChanged again with the cleaned text.
                if (s.length() > 0) {
                    int pos = s.length() - 1;
                    if (s.charAt(pos) == '\n') {
                        s.delete(pos, pos + 1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps the cursor at the end, including after programmatic setText calls from
                // history taps.
                searchEdit.setSelection(searchEdit.length());
                // Null, empty or whitespace-only input hides the clear icon and returns to
                // history.
                if (s == null || s.length() == 0 || TextUtils.isEmpty(s.toString().trim())) {
                    clearButton.setVisibility(View.INVISIBLE);
                    showHistory();
                    return;
                }

                keyword = s.toString().trim();
                clearButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                clearHistoryItem.setVisibility(View.GONE);
                results.clear();
                // A numeric query such as "97.4" first tries the name-or-key lookup and falls back
                // to the general search when that finds nothing.
                if (isNumeric(keyword)) {
                    results = RadioSearchDao.getInstance().searchByNameOrKey(keyword, type);
                    if (results.size() == 0) {
                        results = RadioSearchDao.getInstance().search(keyword, type);
                    }
                } else {
                    // Removes "fm" in any letter case anywhere in the text, so "FM 97.4" becomes
                    // "97.4" for the key lookup. The fallback still searches with the full
                    // keyword. If nothing remains, as with "fm" alone, only the general search
                    // runs.
                    String strWithoutFm = keyword.replaceAll("fm|FM|Fm|fM", "").trim();
                    if (strWithoutFm.length() > 0 && isNumeric(strWithoutFm)) {
                        results = RadioSearchDao.getInstance().searchByNameOrKey(strWithoutFm, type);
                        if (results.size() == 0) {
                            results = RadioSearchDao.getInstance().search(keyword, type);
                        }
                    } else {
                        results = RadioSearchDao.getInstance().search(keyword, type);
                    }
                }

                // The adapter is reattached on every keystroke because the same list view also
                // hosts history. The selection is reset to the top whenever there are matches.
                listView.setAdapter(resultAdapter);
                resultAdapter.setChannels(results);
                resultAdapter.setKeyword(keyword);
                resultAdapter.notifyDataSetChanged();
                if (results.size() != 0) {
                    listView.setSelection(0);
                } else {
                    // With no matches, the message on loadButton is the keyword placed between two
                    // string resources.
                    loadButton.setText(context.getString(R.string.fm_search_no_result_left)
                            + keyword + context.getString(R.string.fm_search_no_result_right));
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(rootView, params);
    }

    private void adjustTitleBar() {
        // From KitKat on, the title bar is made taller by the status bar height so its content
        // clears the status bar. From Lollipop on, the window also lays out under the system bars
        // and paints the status bar in the skin color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(SkinResources.getStatusBarColor(getContext()));
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // For example, a 144 px title dimension plus a 72 px status bar gives a 216 px title
            // bar.
            params.height = (int) (getContext().getResources().getDimension(R.dimen.fm_all_title_height)
                    + NetworkUtils.getStatusBarHeight(getContext()));
            titleBar.setLayoutParams(params);
        }
    }

    /**
     * True only for up to 8 characters made entirely of digits and dots, since matches() must
     * cover the whole string. "106.10" and "1.2.3" pass, "123456789" fails on length, and ""
     * passes because the pattern allows zero characters.
     */
    private boolean isNumeric(String searchKey) {
        if (searchKey.length() > 8) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[\\d\\.]*");
        Matcher isFM = pattern.matcher(searchKey);
        if (isFM.matches()) {
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // setText("") fires onTextChanged with empty input, so every opening starts on a freshly
        // loaded history list. The keyword is then cleared so a stale one is never saved.
        searchEdit.requestFocus();
        searchEdit.setText("");
        keyword = null;
        toggleSoftInput(true);
    }

    /**
     * Reloads from the store on every call, so keywords saved by earlier searches appear. A
     * visible clear row is what marks history mode for onItemClick.
     */
    private void showHistory() {
        results.clear();
        listView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }

        if (nearPage) {
            history = SearchHistory2.getHistory();
        } else {
            history = SearchHistory.getHistory();
        }

        if (history.length != 0) {
            clearHistoryItem.setVisibility(View.VISIBLE);
            historyAdapter.setHistory(history);
            historyAdapter.notifyDataSetChanged();
            listView.setSelection(0);
        } else {
            clearHistoryItem.setVisibility(View.GONE);
        }
    }

    private void toggleSoftInput(boolean hasFocus) {
        final boolean isFocus = hasFocus;
        // The 100 ms delay lets the dialog window gain focus before the keyboard is shown or
        // hidden. Showing uses SHOW_FORCED.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        }, 100L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In history mode, position indexes the adapter's array. Setting the text fires
        // onTextChanged, which runs the search for that entry.
        if (clearHistoryItem.getVisibility() == View.VISIBLE) {
            String[] searchKeys = historyAdapter.getHistory();
            String search = searchKeys[position];
            if (!TextUtils.isEmpty(search)) {
                searchEdit.setText(search);
            }
        } else {
            // Result mode: the keyboard is hidden first, and the current keyword is saved to
            // history before playback starts.
            toggleSoftInput(false);
            ArrayList<RadioEntry> radioList = resultAdapter.getChannels();
            if (!TextUtils.isEmpty(keyword)) {
                if (nearPage) {
                    SearchHistory2.addHistory(keyword);
                } else {
                    SearchHistory.addKeyword(keyword);
                }
            }
            // SEARCH_PLAY_CURRENT_RADIO is sent only when something is playing or buffering and
            // the tapped entry has the playing radio key. Every other case sends
            // SEARCH_PLAY_RADIO.
            if (!AppListenerRegistry.isPlaying() && !AppListenerRegistry.isBuffering()) {
                ServiceUtil.sendStatistics(new StatisticsEvent(context, StatisticsKeys.SEARCH_PLAY_RADIO));
            } else {
                if (radioList.get(position).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
                    ServiceUtil.sendStatistics(new StatisticsEvent(context,
                            StatisticsKeys.SEARCH_PLAY_CURRENT_RADIO));
                } else {
                    ServiceUtil.sendStatistics(new StatisticsEvent(context, StatisticsKeys.SEARCH_PLAY_RADIO));
                }
            }
            // The whole result list and the tapped position are handed over, so playback continues
            // within the search results.
            RadioManager.getInstance().play(context, radioList, position);
            KpiStatistics.getInstance(context).report(4, 0L, 0L, 1, 0);
            // When offline, a no-network tip is shown and the dialog stays open. When online, it
            // closes 200 ms later.
            if (!UserEnvironment.isOnline()) {
                NetworkUtils.showNoNetworkTip(context);
            } else {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 200L);
            }
        }
    }

    /**
     * Created with the constructing thread's looper. It refreshes the result list on message 3 and
     * runs the delayed dismissals posted in this class.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The outside area and the cancel button both hide the keyboard and dismiss 200 ms later,
        // so the keyboard goes away first. Cancel also empties the text, which switches back to
        // history.
        if (id == R.id.fm_search_relativelayout2) {
            toggleSoftInput(false);
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismiss();
                }
            }, 200L);
        } else if (id == R.id.fm_search_button_cancel) {
            searchEdit.getText().clear();
            toggleSoftInput(false);
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismiss();
                }
            }, 200L);
        } else if (id == R.id.fm_search_image_clear) {
            // Emptying the text triggers onTextChanged, which shows history again.
            searchEdit.setText(null);
            clearButton.setVisibility(View.INVISIBLE);
        } else if (id == R.id.fm_clear_all_history) {
            // Clears the selected store and the adapter's copy together, so the list is empty at
            // once without a reload, and hides the clear row.
            if (nearPage) {
                SearchHistory2.clearHistory();
            } else {
                SearchHistory.clearHistory();
            }

            results.clear();
            historyAdapter.clearHistory();
            listView.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            clearHistoryItem.setVisibility(View.GONE);
            Toast.makeText(context.getApplicationContext().getApplicationContext(),
                    R.string.fm_has_delete_history_tip, Toast.LENGTH_SHORT).show();
        }
    }
}
