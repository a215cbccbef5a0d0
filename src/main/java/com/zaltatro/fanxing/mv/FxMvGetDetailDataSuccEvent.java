package com.zaltatro.fanxing.mv;

/**
 * An MV's details arrived (id, play address, title, singer and comment count), or, with one of the
 * flags, the MV pages were closed.
 */
public class FxMvGetDetailDataSuccEvent {

    public long mvId;
    public String playUrl;
    public String title;
    public String actorName;
    public int commentCnt;
    public boolean isMvPlayActivityFinish;
    public boolean isMvBaseListFragment;
    public boolean isInformationMyInfoActivityFinish;
}
