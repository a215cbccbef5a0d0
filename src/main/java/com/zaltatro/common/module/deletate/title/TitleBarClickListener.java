package com.zaltatro.common.module.deletate.title;

import android.view.View;

/** The title bar itself was tapped (screens scroll their list to the top). */
public interface TitleBarClickListener {

    void onTitleBarClick(View v);
}
