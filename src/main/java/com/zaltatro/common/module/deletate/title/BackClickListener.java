package com.zaltatro.common.module.deletate.title;

import android.view.View;

/** The title bar's back button was pressed. */
public interface BackClickListener {

    void onBackClick(View v);
}
