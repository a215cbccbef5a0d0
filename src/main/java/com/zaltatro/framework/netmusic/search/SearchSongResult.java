package com.zaltatro.framework.netmusic.search;

import com.zaltatro.android.common.entity.KGSong;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: SearchSongResult
 * @Description:单曲搜索
 *
 */
public class SearchSongResult implements Serializable
{

    /**
     * recordCount is the server's total and is independent of songs.size().
     */
    private int recordCount;// 记录总数
    /**
     * mv总数量
     */
    private int mvCount;
    /**
     * The list is only added to, never replaced, so it is never null.
     */
    private ArrayList<KGSong> songs = new ArrayList<KGSong>(0);

    /**
     * @return the recordCount
     */
    public int getRecordCount()
    {
        return recordCount;
    }

    /**
     * @param recordCount the recordCount to set
     */
    public void setRecordCount(int recordCount)
    {
        this.recordCount = recordCount;
    }

    /**
     * @return the songs
     */
    public ArrayList<KGSong> getSongs()
    {
        return songs;
    }

    /**
     * 
     * @param netAudios 追加的歌曲，为null时忽略
     */
    public void addSongs(ArrayList<KGSong> netAudios)
    {
        // A null argument is ignored; an empty list adds nothing.
        if (netAudios != null)
        {
            songs.addAll(netAudios);
        }
    }

    /**
     * @param mvcount the mvCount to set
     */
    public void setMvCount(int mvcount)
    {
        this.mvCount = mvcount;
    }
}
