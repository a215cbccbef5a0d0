package com.zaltatro.framework.effective;

/** A report of whether something the user did was of use; {@link #submit} sends it. */
public abstract class EffectiveEvent {

    public abstract void submit(SearchValidityStats stats);
}
