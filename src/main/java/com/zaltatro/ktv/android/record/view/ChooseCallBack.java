package com.zaltatro.ktv.android.record.view;

import android.view.View;

/**
 * Receives the chosen lyric range of ChooseLyricListView and binds each row it draws.
 */
public interface ChooseCallBack {

    void onChoose(int startPosition, int endPosition);

    void updateItemView(View itemView, int position);
}
