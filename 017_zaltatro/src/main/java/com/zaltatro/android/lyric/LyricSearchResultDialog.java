/*
 * Searches for lyrics matching an artist-title keyword, lists the matches with radio buttons, and
 * on confirm broadcasts the chosen lyric's id, artist and title before finishing. onCreate shows
 * the searching view and queues START_SEARCH on SearchHandler, whose looper comes from
 * getWorkLooper. searchLyrics runs there, stores the list and the default choice in fields, and
 * sends an outcome message to UiStateHandler, which switches the view on the thread that built it.
 * The state field, set only by the show methods, decides what the OK button does.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.lyric.search.LyricSearchResult;
import com.zaltatro.framework.lyric.search.LyricSearchTask;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.sendLrc;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LyricSearchResultDialog extends BaseDialogActivity
        implements AdapterView.OnItemClickListener{

    private ListView resultList;
    private View progressContainer, progressBar, bottomBar;
    private TextView messageText;
    private SearchResultAdapter resultAdapter; 
    /**
     * Row whose radio button is checked; it starts at 0, matching the first result that
     * searchLyrics picks as the default choice.
     */
    private int selectedPosition;
    private ArrayList<LyricSearchResult> results = new ArrayList<LyricSearchResult>(0);
    private StringBuffer searchKeyword;
    private String trackName;
    private String artistName;
    /**
     * Id of the chosen lyric, sent as a string in the confirm broadcast; searchLyrics sets it to
     * the first result and onItemClick replaces it.
     */
    private long lyricId; 
    private String fileHash;
    private long trackTime;
    
    private SearchHandler searchHandler;
    private UiStateHandler stateHandler;
    
    /**
     * Current view state: 1 marks searching and the STATE_ constants mark the other views;
     * onOKButtonClick acts only on STATE_SHOW_RESULT and STATE_NOT_FOUND.
     */
    private int state = 1;
    private static final int STATE_SHOW_RESULT = 0x02;
    private static final int STATE_NOT_FOUND = 0x03;
    private static final int STATE_ERROR = 0x04;

    // 发给UI线程的消息
    private static final int MSG_SHOW_RESULT = 0x01;
    private static final int MSG_NOT_FOUND = 0x02;
    private static final int MSG_ERROR = 0x03;

    /**
     * The only message SearchHandler handles; its value equals MSG_SHOW_RESULT, but the two go to
     * different handlers, so they never clash.
     */
    private static final int START_SEARCH = 0x01;

    public LyricSearchResultDialog() {
        System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        searchKeyword = new StringBuffer();
        artistName = intent.getStringExtra("artist_name");
        trackName = intent.getStringExtra("track_name");
        // Builds the query as artist, a hyphen, then title, e.g. "A" and "B" give "A-B";
        // StringBuffer.append writes the text "null" for a missing extra.
        searchKeyword.append(intent.getStringExtra("artist_name")).append("-").append(intent.getStringExtra("track_name"));
      
        // -1 is passed on to LyricSearchTask when the intent carries no track time.
        trackTime = intent.getLongExtra("track_time", -1);
        fileHash = intent.getStringExtra("hash");
        
        setContentView(R.layout.lyric_search_result);
        // 设置标题
        setCommonTitle(R.string.lyric_result_title);
        // Created with no looper argument, so it uses the looper of the thread running onCreate,
        // the main thread, where the view changes must happen.
        stateHandler = new UiStateHandler(this);
        searchHandler = new SearchHandler(getWorkLooper(), this);
        // 初始化控件
        progressContainer = (View)findViewById(R.id.progress_container);
        progressBar = (View)findViewById(R.id.progress_bar);
        messageText = (TextView)findViewById(R.id.message);
        bottomBar = (View)findViewById(R.id.app_bottom_container);
        resultList = (ListView)findViewById(android.R.id.list);
        resultList.setOnItemClickListener(this);
        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);

        // Shows the progress view first so the screen is not empty while the search runs on the
        // work looper.
        showSearching();
        searchHandler.sendEmptyMessage(START_SEARCH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Records the tapped row and copies its artist, title and id into the fields the confirm
        // broadcast reads; redrawing the list then moves the checked radio button to this row.
        selectedPosition = position;
        this.artistName = ((LyricSearchResult)resultAdapter.getItem(position)).getArtist();
        this.trackName = ((LyricSearchResult)resultAdapter.getItem(position)).getTrackName();
        this.lyricId = ((LyricSearchResult)resultAdapter.getItem(position)).getId();
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onOKButtonClick(View v) {
        // STATE_ERROR and the searching state have no case here; in both of them the show methods
        // hide the OK button.
        switch(state) {
        case STATE_SHOW_RESULT:
            //发送广播，更换歌词
            Intent rintent = new Intent("com.zaltatro.android.music.musicservicecommand.change_lyr");
            rintent.putExtra("artist_name", artistName);
            rintent.putExtra("track_name", trackName);
            rintent.putExtra("lyr_id", String.valueOf(lyricId));
            
            sendBroadcast(rintent);
            finish();
            break;
        case STATE_NOT_FOUND:
            // Retrying reuses the same keyword, track time and hash, since searchLyrics reads only
            // those fields.
            showSearching();
            //搜索歌词
            searchHandler.sendEmptyMessage(START_SEARCH);
            break;
        }
    }
    
    private void showResults() {
        state = STATE_SHOW_RESULT;
        progressContainer.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        // Hands the list stored by searchLyrics to the adapter; this runs only after that method
        // posted MSG_SHOW_RESULT, so results is already filled.
        resultAdapter.setData(results);
        resultAdapter.notifyDataSetChanged();
        
        bottomBar.setVisibility(View.VISIBLE);
        setCancelBtnVisibility(true);
        setCancelText(R.string.cancel);
        setOKBtnVisibility(true);
        setOKBtnText(R.string.btn_confirm);
    }
    
    private void showNotFound() {
        state = STATE_NOT_FOUND;
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageText.setText(R.string.lyric_result_not_found);

        resultList.setVisibility(View.GONE);
        
        bottomBar.setVisibility(View.VISIBLE);
        setCancelBtnVisibility(true);
        setCancelText(R.string.cancel);
        setOKBtnVisibility(true);
        setOKBtnText(R.string.lyric_search_again);
    }

    private void showError() {
        state = STATE_ERROR;
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageText.setText(R.string.lyric_result_error);

        resultList.setVisibility(View.GONE);
        
        bottomBar.setVisibility(View.VISIBLE);
        setCancelBtnVisibility(true);
        setCancelText(R.string.lyric_download_for_other_songs);
        setOKBtnVisibility(false);
    }

    private void showSearching() {
        state = 1;
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText(R.string.lyric_result_searching);
        
        resultList.setVisibility(View.GONE);
        
        bottomBar.setVisibility(View.VISIBLE);
        setCancelBtnVisibility(true);
        setCancelText(R.string.cancel);
        setOKBtnVisibility(false);
    }

    /**
     * Runs on SearchHandler's looper. With one or more matches it preselects the first; with none
     * it tells an error from a plain miss through hasError. Each of the three outcomes posts its
     * own message to stateHandler and sends a trace with its own code.
     */
    private void searchLyrics() {
        LyricSearchTask moreOptions = new LyricSearchTask(searchKeyword.toString(), trackTime, fileHash);

        results = moreOptions.search(false);

        if(results.size() > 0) {
            lyricId = results.get(0).getId();
            artistName = results.get(0).getArtist();
            trackName = results.get(0).getTrackName();

            stateHandler.sendEmptyMessage(MSG_SHOW_RESULT);
            BackgroundServiceUtil.trace(new sendLrc(getBaseContext(), -1, false));
        }else if(moreOptions.hasError()) {
            stateHandler.sendEmptyMessage(MSG_ERROR);
            BackgroundServiceUtil.trace(new sendLrc(getBaseContext(), 18, false));
        }else {
            stateHandler.sendEmptyMessage(MSG_NOT_FOUND);
            BackgroundServiceUtil.trace(new sendLrc(getBaseContext(), 0, false));
        }
    }
    
    class SearchResultAdapter  extends BaseListAdapter<LyricSearchResult>{
        SearchResultAdapter() {
            System.out.println(Hack.class);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated and its ViewHolder stored in the tag only when
            // convertView is null; otherwise the stored holder is reused.
            ViewHolder holder = null;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.lyric_search_result_item, null);
                
                holder.titleText = (TextView)convertView.findViewById(R.id.title_text);
                holder.durationText = (TextView)convertView.findViewById(R.id.duration_text);
                holder.checkBox = (RadioButton)convertView.findViewById(R.id.check_result_item);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            LyricSearchResult bean = (LyricSearchResult)getItem(position);
            if(bean != null) {
                holder.titleText.setText(bean.getArtist() + " - " + bean.getTrackName());
                // The duration is divided by 1000 with whole-number division before formatting,
                // e.g. 215500 becomes 215.
                holder.durationText.setText(DateUtil.formatTime(mContext, bean.getDuration() / 1000L));
                // Both branches are needed because a recycled row may still be checked from the
                // position it showed before.
                if(position == selectedPosition) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            
            return convertView;
        }
        
        class ViewHolder {
            TextView titleText;
            TextView durationText;
            RadioButton checkBox;

            ViewHolder() {
                System.out.println(Hack.class);
            }
        }
    }
    
    static class SearchHandler extends Handler{
        /**
         * A weak reference lets a finished dialog be collected while messages are still queued;
         * both handlers drop messages once it is gone or finishing.
         */
        private final WeakReference<LyricSearchResultDialog> dialogRef; 
        
        public SearchHandler(Looper workLooper, LyricSearchResultDialog dialog) {
            super(workLooper);
            dialogRef = new WeakReference<LyricSearchResultDialog>(dialog);
        }
        
        @Override
        public void handleMessage(Message msg) {
            LyricSearchResultDialog dialog = dialogRef.get();
            if(dialog == null || dialog.isFinishing()) {
                return;
            }
            
            switch(msg.what) {
                case START_SEARCH:
                    dialog.searchLyrics();
                    break;
            }
        }
    }
    
    /**
     * Switches the view on the main thread in answer to the outcome messages that searchLyrics
     * posts.
     */
    static class UiStateHandler extends Handler{
        private final WeakReference<LyricSearchResultDialog> dialogRef; 
        
        public UiStateHandler(LyricSearchResultDialog dialog) {
            System.out.println(Hack.class);
            dialogRef = new WeakReference<LyricSearchResultDialog>(dialog);
        }
        
        @Override
        public void handleMessage(Message msg) {
            LyricSearchResultDialog dialog = dialogRef.get();
            if(dialog == null || dialog.isFinishing()) {
                return;
            }
            
            switch(msg.what) {
                case MSG_SHOW_RESULT:
                    dialog.showResults();
                    break;
                case MSG_NOT_FOUND:
                    dialog.showNotFound();
                    break;
                case MSG_ERROR:
                    dialog.showError();
                    break;
            }
        }
    }
}
