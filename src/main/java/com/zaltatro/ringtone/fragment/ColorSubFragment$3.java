/*
 * Handles clicks on the color-ringtone tab's refresh button. The click is tracked first; then,
 * only if checkNetwork passes, a background task may be queued and the fragment's onRefresh
 * reloads the list.
 */
package com.zaltatro.ringtone.fragment;

import android.view.View;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.ringtone.util.RingtonePrefs;

class ColorSubFragment$3 implements View.OnClickListener {
    final ColorSubFragment fragment;

    ColorSubFragment$3(ColorSubFragment fragment) {
        this.fragment = fragment;
    }

    public void onRefreshClick(View view) {
        if(this.fragment.checkNetwork()) {
            if (RingtonePrefs.getCmmInterfaceType(this.fragment.getContext()) == -1) {
                TaskExecutor.getInstance().execute(new ColorSubFragment$3$1(this));
            }
            this.fragment.onRefresh();
        }

    }

    @Override
    public void onClick(View view) {
        // A tracking failure is swallowed, so the refresh still runs.
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
            ;
        }

        this.onRefreshClick(view);
    }
}
