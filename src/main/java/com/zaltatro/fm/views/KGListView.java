package com.zaltatro.fm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The FM search dialog's result list. */
public class KGListView extends ListView {
    public KGListView(Context context) {
        super(context);
    }

    public KGListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
