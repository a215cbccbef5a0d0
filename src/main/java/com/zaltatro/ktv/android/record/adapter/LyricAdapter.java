/*
 * List adapter for lyric lines. Rows whose position lies in the inclusive range highlightStart to
 * highlightEnd get opaque white text, and all other rows get translucent white. When a score map
 * is set, each row shows a score looked up by lyricStartRowId plus its position, with the final
 * character of the score text drawn at 9dip. With no map, the score view is hidden. The setters
 * only store values, so they show up as rows are bound again.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;

import java.util.Map;

/**
 * 歌词Adapter
 */
public class LyricAdapter extends GenericListAdapter<String> {

    /**
     * 高亮歌词的结束Position
     */
    private int highlightEnd;

    /**
     * 高亮歌词的起始Position
     */
    private int highlightStart;

    /**
     * Null hides every score. The keys are absolute row ids, offset from list positions by
     * lyricStartRowId.
     */
    private Map<Integer, SongScoreEntity> scoreMap;

    public void setScoreMap(Map<Integer, SongScoreEntity> scoreMap) {
		this.scoreMap = scoreMap;
	}

	public LyricAdapter(Context context) {

        super(context);

        // Both start at -1, which highlights nothing: no position satisfies -1 <= position <= -1,
        // because positions start at 0.
        highlightStart = -1;
        highlightEnd = -1;
    }

    /**
     * Number of the first list item in the score map's numbering. It defaults to 0, so keys equal
     * positions until it is set.
     */
    private int lyricStartRowId;

    public void setLyricStartRowId(int lyricStartRowId) {
        this.lyricStartRowId = lyricStartRowId;
    }

    @Override
    public int[] getViewIds(int position) {

        return new int[] {
                R.id.ktv_record_lyric_txt,
                R.id.ktv_record_lyric_root_layout ,
                R.id.ktv_record_score
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_record_part_lyric_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache vh) {
        TextView txt = (TextView) vh.findView(R.id.ktv_record_lyric_txt);
        final TextView txtScore = (TextView) vh.findView(R.id.ktv_record_score);
        ViewGroup rootView = (ViewGroup) vh.findView(R.id.ktv_record_lyric_root_layout) ;
        // Same id as txtScore, so both names refer to the same view.
        TextView scoreView = (TextView) vh.findView(R.id.ktv_record_score);

        // The range is inclusive on both ends. With start 2 and end 4, rows 2, 3 and 4 are white.
        if (highlightStart <= position && position <= highlightEnd) {
            txt.setTextColor(Color.parseColor("#ffffff"));
            scoreView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            txt.setTextColor(Color.parseColor("#33ffffff"));
            scoreView.setTextColor(Color.parseColor("#33ffffff"));
        }

        if(scoreMap == null){
            txtScore.setVisibility(View.GONE);
        }else{
            // Each row first shows a score of 0. This replaces a recycled row's old score and
            // stays when the map has no key for the row.
            String orignialText = context.getString(R.string.ktv_score_value , 0);
            SpannableStringBuilder scoreStr = new SpannableStringBuilder(orignialText);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(9, true);
            // Shrinks only the final character of the formatted string to 9dip.
            scoreStr.setSpan(span2, scoreStr.length() - 1, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            scoreView.setText(scoreStr);
            txtScore.setVisibility(View.VISIBLE);
        }

        String lyric = getItems().get(position);
        txt.setText(lyric);

        if(scoreMap != null){
            // For example, with lyricStartRowId 10 the row at position 3 reads key 13.
            int key = lyricStartRowId + position;
            if(scoreMap.containsKey(key)){
                SongScoreEntity mSongScoreEntity = scoreMap.get(key);
                if(mSongScoreEntity != null){
                    int score = mSongScoreEntity.getScore();
                    // A negative score hides the score view, while 0 and higher are shown. A null
                    // value for a present key keeps the default 0.
                    if(score > -1){
                        String orignialText = context.getString(R.string.ktv_score_value , score);
                        SpannableStringBuilder scoreStr = new SpannableStringBuilder(orignialText);
                        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(9, true);
                        scoreStr.setSpan(span2, scoreStr.length() - 1, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        scoreView.setText(scoreStr);
                    }else{
                        txtScore.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Tags the row root with "tag" plus its position, such as "tag5" for position 5.
        rootView.setTag("tag" + position);
    }

    /**
     * Set 高亮歌词的结束位置
     */
    public void setHighlightEnd(int endPosition){
        highlightEnd = endPosition;
    }

    /**
     * Set 高亮歌词的起始位置
     */
    public void setHighlightStart(int startPosition){
        highlightStart = startPosition;
    }
}
