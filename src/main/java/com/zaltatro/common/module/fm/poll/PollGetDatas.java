package com.zaltatro.common.module.fm.poll;

/**
 * What the poll service runs on each tick: one poll of the now-playing data.
 */
public abstract class PollGetDatas {

    public abstract void pollOnce();
}
