package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.game.adapter.RankingListAdapter;
import com.zaltatro.game.entity.UserRankingInfo;

import java.util.ArrayList;

/** The points ranking inside a scrolling page: every user's row, one under another. */
public class ScoreRankingListView extends LinearLayout {

    public ScoreRankingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(ArrayList<UserRankingInfo> rankings) {
        removeAllViews();
        RankingListAdapter adapter = new RankingListAdapter(getContext(), this, 78);
        adapter.addItems(rankings);
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
