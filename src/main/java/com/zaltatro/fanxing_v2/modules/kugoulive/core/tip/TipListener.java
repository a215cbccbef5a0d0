package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

/** The room panel that shows a tip: what the tip reports back to it. */
public interface TipListener {

    /** The tip is over: the panel removes it. */
    void clearTip();

    /** The user sent a vote or answer. */
    void onSubmit(Submittable submittable);

    /** The tip's content is shown: a tap on the tip area folds it again. */
    void enableTipClick();

    /** The tip's content is folded. */
    void disableTipClick();
}
