package com.zaltatro.fanxing.mv;

/** Told by the share launcher when an MV was shared (the channel's number), to count it. */
public interface MvShareCounter {

    void addShareCount(long mvId, int shareType);
}
