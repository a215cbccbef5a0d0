package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

/** One kind of tip over a concert room's video (a vote, its result, a host message). */
public interface TipRenderer {

    View createView();

    View getView();

    void bindData(TipData data);

    void setSubtitle(String subtitle);

    RelativeLayout.LayoutParams applyLayout(boolean landscape, boolean showTip);

    void autoHide();

    void onEvent(KugouLiveEvent event);

    void release();
}
