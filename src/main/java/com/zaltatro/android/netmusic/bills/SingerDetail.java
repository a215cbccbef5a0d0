package com.zaltatro.android.netmusic.bills;

import com.zaltatro.framework.netmusic.bills.entity.InterviewItem;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbumItem;

import java.util.ArrayList;

/** What the singer page's detail tab shows: the singer's intro, similar singers and interviews. */
public class SingerDetail {
    public String intro;
    public String singerName;
    public ArrayList<SingerAlbumItem> similarSingers;
    public ArrayList<InterviewItem> interviews;
    public int interviewCount;
}
