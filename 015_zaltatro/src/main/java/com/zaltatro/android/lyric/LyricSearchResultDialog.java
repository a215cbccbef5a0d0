/*
 * Builds an "artist-track" keyword from the launching intent, runs a lyric search on a worker
 * looper and shows one of four screens: searching, results, retry or not found. SearchHandler runs
 * searchLyric off the UI thread, and searchLyric posts the outcome to StateHandler, which switches
 * the views on the thread that created the activity. The state field records the current screen
 * and decides what the OK button does. The artistName, trackName and lyricId fields hold the
 * current choice: they are set from the intent, then from the first candidate, then from each
 * click, and OK broadcasts them.
 */
package com.zaltatro.android.lyric;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.lyric.search.LyricSearchResult;
import com.zaltatro.framework.lyric.search.LyricSearchTask;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.LyricSearchTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lyric search result dialog. Lets the user pick one of the found lyrics for the current track.
 */
public class LyricSearchResultDialog extends BaseDialogActivity implements
        AdapterView.OnItemClickListener {

    private View loadingView;
    private View hintView;
    private TextView statusText;
    private ListView resultList;
    private SearchResultAdapter resultAdapter;
    private View buttonBar;

    /**
     * Starts empty so the list has no rows before a search ends; searchLyric replaces the whole
     * list.
     */
    private ArrayList<LyricSearchResult> candidates = new ArrayList<LyricSearchResult>(0);
    /**
     * Position whose radio button is checked; 0 matches the first candidate, which searchLyric
     * preselects.
     */
    private int selectedIndex = 0;
    /**
     * Starts at STATE_SEARCHING, matching the showSearching call in onCreate.
     */
    private int state = 1;
    private final static int STATE_SEARCHING = 1;
    private final static int STATE_RESULTS = 2;
    private final static int STATE_RETRY = 3;
    private final static int STATE_NOTFOUND = 4;

    /**
     * Handled only by SearchHandler, so it may share a value with the MSG_ codes, which go to
     * StateHandler.
     */
    private final static int PROCESS_SEARCH = 1;

    private final static int MSG_SHOW_RESULTS = 1;
    private final static int MSG_SHOW_RETRY = 2;
    private final static int MSG_SHOW_NOTFOUND = 3;

    private SearchHandler searchHandler;
    private StateHandler stateHandler;
    private StringBuffer searchKeyword;
    private String artistName, trackName;
    private long lyricId;
    private long trackTime;
    private String hash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //deal with intent data
        Intent intent = getIntent();
        searchKeyword = new StringBuffer();
        artistName = intent.getStringExtra("artist_name");
        trackName = intent.getStringExtra("track_name");
        // For artist "A" and track "B" the keyword is "A-B"; a missing extra is appended as
        // "null".
        searchKeyword.append(intent.getStringExtra("artist_name")).append("-").append(intent.getStringExtra("track_name"));
        // Defaults to -1 when the caller passes no track time; the value goes to LyricSearchTask as
        // it is.
        trackTime = intent.getLongExtra("track_time", -1);
        hash = intent.getStringExtra("hash");

        setContentView(2130903171);
        setCommonTitle(2131429646);

        // Created without a looper, so it binds to the looper of the thread running onCreate,
        // where view changes belong.
        stateHandler = new StateHandler(this);
        // The search runs on the work looper so it does not block the UI thread.
        searchHandler = new SearchHandler(getWorkLooper(), this);

        loadingView = findViewById(R.id.loading);
        hintView = findViewById(R.id.hint);

        statusText = (TextView) findViewById(R.id.status_text);
        buttonBar = findViewById(R.id.button_bar);
        resultList = (ListView) findViewById(android.R.id.list);

        resultList.setOnItemClickListener(this);
        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);

        // The screen is set to searching before the search is queued, so the result message always
        // arrives after it.
        showSearching();
        searchHandler.sendEmptyMessage(PROCESS_SEARCH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Copying the row's artist, track and id makes OK broadcast this row instead of the
        // preselected first one; the refresh below moves the radio check.
        selectedIndex = position;
        artistName = ((LyricSearchResult) resultAdapter.getItem(position)).getArtist();
        trackName = ((LyricSearchResult) resultAdapter.getItem(position)).getTrackName();
        lyricId = ((LyricSearchResult) resultAdapter.getItem(position)).getId();
        resultAdapter.notifyDataSetChanged();
    }


    // CHECKSTYLE:OFF
    protected void onOKButtonClick(View view) {
        // OK acts only in the results and retry screens; the other screens hide the button.
        switch (state) {
            case STATE_RESULTS:
                Intent broadIntent = new Intent("com.zaltatro.android.music.musicservicecommand.change_lyr");
                broadIntent.putExtra("artist_name", artistName);
                broadIntent.putExtra("track_name", trackName);
                // The lyric id is sent as a decimal string, not a long.
                broadIntent.putExtra("lyr_id", String.valueOf(lyricId));
                sendBroadcast(broadIntent);
                finish();
                break;
            // Retry goes back to the searching screen and queues the same search again with the
            // same keyword, time and hash.
            case STATE_RETRY:
                showSearching();
                searchHandler.sendEmptyMessage(PROCESS_SEARCH);
                break;
            default:
                break;
        }
    }

    // CHECKSTYLE:ON

    private void showResults() {
        state = STATE_RESULTS;
        loadingView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        // The adapter gets the list that searchLyric set, so its rows follow the same order as the
        // preselection.
        resultAdapter.setData(candidates);
        resultAdapter.notifyDataSetChanged();
        buttonBar.setVisibility(View.VISIBLE);
        setCancelBtnVisibility(true);
        setCancelText(2131427612);
        setOKBtnVisibility(true);
        setOKBtnText(2131427611);
    }

    /**
     * Reuses the loading area as a message panel, hiding the hint and list, and keeps OK so the
     * user can search again.
     */
    private void showRetryPrompt() {
        state = STATE_RETRY;
        loadingView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        statusText.setText(2131429512);
        resultList.setVisibility(View.GONE);
        buttonBar.setVisibility(View.VISIBLE);
        setCancelBtnVisibility(true);
        setCancelText(2131427612);
        setOKBtnVisibility(true);
        setOKBtnText(2131429656);
    }

    /**
     * Only the cancel button stays, with its own text, since OK does nothing in this state.
     */
    private void showNotFound() {
        state = STATE_NOTFOUND;
        loadingView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        statusText.setText(2131429633);
        resultList.setVisibility(View.GONE);
        buttonBar.setVisibility(View.VISIBLE);
        setCancelBtnVisibility(true);
        setCancelText(2131429658);
        setOKBtnVisibility(false);
    }

    private void showSearching() {
        // Hides the list and OK until StateHandler reports an outcome.
        state = STATE_SEARCHING;
        loadingView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        statusText.setText(2131427454);
        resultList.setVisibility(View.GONE);
        buttonBar.setVisibility(View.VISIBLE);
        setCancelBtnVisibility(true);
        setCancelText(2131427612);
        setOKBtnVisibility(false);
    }

    class SearchResultAdapter extends BaseListAdapter<LyricSearchResult> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag,
            // while a reused row takes its holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(2130903170, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.result_title);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.result_time);
                holder.checkBox = (RadioButton) convertView
                        .findViewById(R.id.btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LyricSearchResult bean = (LyricSearchResult) getItem(position);

            // A null item leaves a recycled row showing its old text.
            if (bean != null) {
                holder.titleView.setText(bean.getArtist() + " - "
                        + bean.getTrackName());
                // duration is in milliseconds, the formatter expects seconds
                holder.timeView.setText(DateUtil.formatDuration(
                        LyricSearchResultDialog.this.mContext, bean.getDuration()/1000 ));
                // Only the row at selectedIndex is checked, so after each click the list shows one
                // choice.
                if (position == selectedIndex) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView timeView;
            RadioButton checkBox;
        }

    }

    /**
     * Holds the activity weakly so pending messages do not keep a closed dialog alive, and drops
     * any message once it is gone or finishing.
     */
    static class StateHandler extends android.os.Handler {
        private final WeakReference<LyricSearchResultDialog> dialogRef;

        public StateHandler(LyricSearchResultDialog dialog) {
            dialogRef = new WeakReference<LyricSearchResultDialog>(dialog);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            LyricSearchResultDialog dialog = dialogRef.get();
            if (dialog == null || dialog.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_RESULTS:
                    dialog.showResults();
                    break;
                case MSG_SHOW_RETRY:
                    dialog.showRetryPrompt();
                    break;
                case MSG_SHOW_NOTFOUND:
                    dialog.showNotFound();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * get the lyric candidates.
     */
    private void searchLyric() {
        // Runs on the work looper and ends in one of three outcomes, each sending a StateHandler
        // message and recording a trace with its own code.
        LyricSearchTask searcher =
                new LyricSearchTask(searchKeyword.toString(), trackTime, hash);
        candidates = searcher.search(false);
        // With results, the first candidate is preselected to match selectedIndex 0, so OK works
        // without a click.
        if (candidates.size() > 0) {
            lyricId = candidates.get(0).getId();
            artistName = candidates.get(0).getArtist();
            trackName = candidates.get(0).getTrackName();
            stateHandler.sendEmptyMessage(MSG_SHOW_RESULTS);
            BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), -1, false));
        } else if (searcher.isRequestSucceeded()) {
            stateHandler.sendEmptyMessage(MSG_SHOW_NOTFOUND);
            BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), 18, false));
        } else {
            stateHandler.sendEmptyMessage(MSG_SHOW_RETRY);
            BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), 0, false));
        }
    }

    /**
     * Bound to the looper passed in, so searchLyric runs on that thread; the weak reference and
     * finishing check skip a search for a closed dialog.
     */
    static class SearchHandler extends android.os.Handler {
        private final WeakReference<LyricSearchResultDialog> dialogRef;

        public SearchHandler(Looper looper, LyricSearchResultDialog dialog) {
            super(looper);
            dialogRef = new WeakReference<LyricSearchResultDialog>(dialog);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            LyricSearchResultDialog dialog = dialogRef.get();
            if (dialog == null || dialog.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case PROCESS_SEARCH:
                    dialog.searchLyric();
                    break;
                default:
                    break;
            }
        }
    }
}
