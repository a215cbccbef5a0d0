package com.zaltatro.ktv.android.record.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.opus.LyricSegmentStats;
import com.zaltatro.ktv.android.record.adapter.LyricAdapter;
import com.zaltatro.ktv.android.record.helper.LyricUtils;
import com.zaltatro.ktv.android.record.view.ChooseCallBack;
import com.zaltatro.ktv.android.record.view.ChooseLyricListView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

public class RecordPartFragment extends KtvBaseTitleFragment implements View.OnClickListener , ViewTreeObserver.OnGlobalLayoutListener{

    private ChooseLyricListView lyricListView;
    private Button commitButton;

    /**
     * These fields hold the selected line range, inclusive, as row indexes into lyricData.
     * onGlobalLayout sets them first, and the list's choose callback updates them afterwards.
     */
    private int selectStart;
    private int selectEnd;

    private LyricAdapter lyricAdapter;
    private LyricData lyricData;
    
    /**
     * The flag stays true until the first global layout, which is when the default range is
     * applied to the list.
     */
    private boolean pendingInit;
    
    /**
     * The default range is rows 0 to 7. A commit with exactly this range skips the segment report.
     */
    private int defaultStart;
    private int defaultEnd ;

    private LyricSegmentStats lyricRequest;

    private String lyricId = ""; //存储歌词ID，用于截取歌词上报
    
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("RecordPartFragment onCreate");
        super.onCreate(savedInstanceState);
        // loadArguments runs in onCreate, before any views exist, so the adapter already holds its
        // items when initViews attaches it.
        loadArguments();
        lyricRequest = new LyricSegmentStats(activity);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        LogUtil.debug("RecordPartFragment onFragmentFirstStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadArguments() {
        defaultStart = 0;
        defaultEnd = 7;
        pendingInit = true;
        Bundle bundle = getArguments();
        lyricAdapter = new LyricAdapter(getActivity());
        lyricData = (LyricData) bundle.getParcelable("lyricData");
        lyricId = bundle.getString("lyricId");
        // Without lyric data the fragment asks to finish, and the adapter is never filled.
        if (lyricData == null) {
            finish();
        } else {
            if (bundle.containsKey(KtvIntent.EXTRA_PART_FLAG)) {

            }
            List<String> lyricItems = new ArrayList<String>();
            String[][] wordItems = lyricData.getWords();
            // Each row's words are concatenated; for example, {"你","好"} becomes "你好". There is one
            // adapter item per row, so adapter positions equal row indexes.
            for (String[] wordItem : wordItems) {
                StringBuilder stringBuilder = new StringBuilder("");
                for (String item : wordItem) {
                    stringBuilder.append(item);
                }
                lyricItems.add(stringBuilder.toString());
            }
            lyricAdapter.setItems(lyricItems);

        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.debug("RecordPartFragment onCreateView");
        return inflater.inflate(R.layout.ktv_record_part_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug("RecordPartFragment onViewCreated");
        initTitleBar();
        getTitleBar().applyDefaultStyle();
        getTitleBar().setTitle("截取片段");
        getTitleBar().getBackButton().setOnClickListener(this);
        initViews(view);
    }

    private void initViews(View view) {
        lyricListView = (ChooseLyricListView) view.findViewById(R.id.record_part_lyricListView);
        commitButton = (Button) view.findViewById(R.id.record_part_btn_commit);
        lyricListView.setChooseCallBack(new ChooseCallBack() {
            @Override
            public void onChoose(int startPosition, int endPosition) {
                updateSelection(startPosition, endPosition);
            }

            @Override
            public void updateItemView(View itemView, int position) {
                updateLyricColor(itemView, position);
            }
        });
        // The default range is applied in onGlobalLayout, once the list has been laid out, rather
        // than here.
        lyricListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        lyricListView.setAdapter(lyricAdapter);
        commitButton.setOnClickListener(this);
    }

    private void updateSelection(int startPosition, int endPosition) {
        selectStart = startPosition;
        selectEnd = endPosition;

    }

    private void updateLyricColor(View itemView, int position) {
        TextView lyricTxt = (TextView) itemView.findViewById(R.id.ktv_record_lyric_txt);
        TextView ricScore = (TextView) itemView.findViewById(R.id.ktv_record_score);
        // Rows inside the inclusive range get opaque white text. All other rows get translucent
        // white.
        if (selectStart <= position && position <= selectEnd) {
            lyricTxt.setTextColor(Color.parseColor("#ffffff"));
            ricScore.setTextColor(Color.parseColor("#ffffff"));
        } else {
            lyricTxt.setTextColor(Color.parseColor("#33ffffff"));
            ricScore.setTextColor(Color.parseColor("#33ffffff"));
        }
    }

    @Override
    public void onClick(View v) {
        // ClickThrottle, given 2000 here, drops rapid repeated clicks on both the commit button
        // and the back button.
        if (ClickThrottle.isFastClick(2000)) {
            return;
        }
        if (v == commitButton) {
            KtvStatistics.onEvent(activity, "ktv_click_record_confirm");
            startPartRecord();
        } else if (v == getTitleBar().getBackButton()) {
            startFullRecord();
        }
    }


    private void startFullRecord() {
        Bundle bundle = getArguments();
        // These values are written into the fragment's own arguments bundle. A start of 0 with an
        // end of Integer.MAX_VALUE is the full-song range.
        bundle.putLong("record_start", 0);
        bundle.putLong("record_end", Integer.MAX_VALUE);
        startFragmentFromRecent(RecordFragment.class, bundle);
    }

    private void startPartRecord() {
        int length = lyricData.getWords().length;
        // If either index falls outside 0..length-1, confirm does nothing.
        if (selectStart < 0 || selectStart >= length || selectEnd < 0 || selectEnd >= length) {
            return;
        }
        Bundle bundle = getArguments();
        // The start time is the first selected row's begin time. The end time comes from
        // LyricUtils for the last selected row.
        long start = lyricData.getRowBeginTime()[selectStart];
        long end = LyricUtils.getRowEndTime(lyricData, selectEnd);

        bundle.putLong("record_start", lyricData.getRowBeginTime()[selectStart]);
        // When the range reaches the final row, the end is sent as Integer.MAX_VALUE instead of
        // the computed row end time.
        if (selectEnd != length - 1) {
            bundle.putLong("record_end", end);
        }else{
            bundle.putLong("record_end", Integer.MAX_VALUE);
        }
        // Only ranges other than rows 0 to 7 are reported. If lyricId does not parse as an
        // integer, the exception is printed and krc id 0 is reported.
        if(selectStart != defaultStart || selectEnd != defaultEnd){
             int lyricIdI = 0;
             try
             {
            	 lyricIdI = Integer.valueOf(lyricId);
             }
             catch (Exception e)
             {
            	 e.printStackTrace();
             }
        	lyricRequest.setKrcId(lyricIdI);
        	lyricRequest.setStartTime(start);
        	lyricRequest.setEndTime(end);
        	lyricRequest.reportStats();
        	lyricRequest.resetParams();
        }
        startFragmentFromRecent(RecordFragment.class, bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the title back button: it opens recording for the
        // whole song and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startFullRecord();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGlobalLayout() {
        // This runs once. The flag and the listener removal stop later layouts from resetting a
        // range the user has changed.
        if(pendingInit){
        	pendingInit = false;
        	
        	lyricListView.setStartPosition(defaultStart);
            lyricListView.setEndPosition(defaultEnd);
            lyricListView.invalidate();
            // The positions are read back from the list instead of reusing 0 and 7, so the
            // selection and highlight follow the values the list actually holds.
            selectStart = lyricListView.getStartPosition();
            selectEnd = lyricListView.getEndPosition();
            lyricAdapter.setHighlightStart(selectStart);
            lyricAdapter.setHighlightEnd(selectEnd);
            lyricAdapter.notifyDataSetChanged();
            
            // removeOnGlobalLayoutListener exists from API 16. Older levels use the older
            // removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                lyricListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                lyricListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
