package com.zaltatro.framework.netmusic.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: SearchLyricResult
 * @Description:歌词搜索：基础对象
 *
 */
public class SearchLyricResult implements Serializable
{

    /**
     * Both flags default to false, so an unfilled result reads as failed with more pages.
     */
    private boolean noMoreData = false;
    private boolean success = false;
    
    private int status;
    
    private int errcode;
    
    private String error;
    
    /**
     * lyricData stays null until it is set, so callers must check it before reading.
     */
    private LyricData lyricData;
    /**
     * 基础信息列表
     */
    private ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();
    /**
     * 搜索时间
     */
    private long searchTime;
    
    /**
     * 是否位末页,末页return true
     * @return the isNoNeedToLoadMoreData
     */
    public boolean isNoMoreData()
    {
        return noMoreData;
    }
    
    /**
     * 
     * @param isNoNeedToLoadMoreData 末页标志(true:无多余页,更多刷不出数据)
     */
    public void setNoMoreData(boolean isNoNeedToLoadMoreData)
    {
        this.noMoreData = isNoNeedToLoadMoreData;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean isSuccess)
    {
        this.success = isSuccess;
    }

    /**
     * 服务器返回的status
     * @return
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * 服务器返回的status
     * @param status
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * 服务器返回的errcode
     * @param errcode
     */
    public void setErrcode(int errcode)
    {
        this.errcode = errcode;
    }

    /**
     * 服务器返回的error
     * @param error
     */
    public void setError(String error)
    {
        this.error = error;
    }

    /**
     * @return the lyricData
     */
    public LyricData getLyricData()
    {
        return lyricData;
    }

    /**
     * @param lyricData the lyricData to set
     */
    public void setLyricData(LyricData lyricData)
    {
        this.lyricData = lyricData;
    }
    
    public ArrayList<SearchResultItem> getItems()
    {
        return items;
    }

    public long getSearchTime()
    {
        return searchTime;
    }

    public void setSearchTime(long searchTime)
    {
        this.searchTime = searchTime;
    }

    /**
     * This is an inner, non-static class, so instances need an enclosing SearchLyricResult,
     * created as outer.new LyricData().
     */
    public class LyricData
    {

        private long timestamp;//时间戳
        private int total;// 总数量
        /**
         * Null until set; there is no default list.
         */
        private ArrayList<SongFileInfo> lyricInfos;// 歌曲信息列表

        /**
         * @param timestamp the timestamp to set
         */
        public void setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
        }

        /**
         * @return the total
         */
        public int getTotal()
        {
            return total;
        }

        /**
         * @param total the total to set
         */
        public void setTotal(int total)
        {
            this.total = total;
        }

        /**
         * @return the lyricInfos
         */
        public ArrayList<SongFileInfo> getLyricInfos()
        {
            return lyricInfos;
        }

        /**
         * @param lyricInfos the lyricInfos to set
         */
        public void setLyricInfos(ArrayList<SongFileInfo> lyricInfos)
        {
            this.lyricInfos = lyricInfos;
        }

    }
    
    /**
     * This is an inner, non-static class, so it is created through an enclosing SearchLyricResult
     * instance.
     */
    public class SongFileInfo
    {
        private String fileName;// 文件名
        private String singerName;// 歌手名
        /**
         * File sizes are ints, so sizes above 2147483647 cannot be held.
         */
        private int fileSize;// 文件大小
        private String hash;// hash值
        private int bitrate;// 比特率
        private String extName;// 文件后缀
        private long duration;// 时长
        private String mvHash; // MV的hash
        /**
         * m4aFileSize, fileSize320 and sqFileSize are sizes of the other audio variants, each
         * paired with its hash field.
         */
        private int m4aFileSize;
        private String hash320;// hash值
        private int fileSize320;// 文件大小
        private String sqHash;// hash值
        private int sqFileSize;// 文件大小
        private int ownerCount;// 用户歌曲拥有数
        private String lyric;// 歌词内容
        
        /**
         * 各种音质 标记
         */
        private int qualityFlags;

        /**
         * @return the fileName
         */
        public String getFileName()
        {
            return fileName;
        }

        /**
         * @param fileName the fileName to set
         */
        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }

        /**
         * @return the singerName
         */
        public String getSingerName()
        {
            return singerName;
        }

        /**
         * @param singerName the singerName to set
         */
        public void setSingerName(String singerName)
        {
            this.singerName = singerName;
        }

        /**
         * @return the fileSize
         */
        public int getFileSize()
        {
            return fileSize;
        }

        /**
         * @param fileSize the fileSize to set
         */
        public void setFileSize(int fileSize)
        {
            this.fileSize = fileSize;
        }

        /**
         * @return the hash
         */
        public String getHash()
        {
            return hash;
        }

        /**
         * @param hash the hash to set
         */
        public void setHash(String hash)
        {
            this.hash = hash;
        }

        /**
         * @return the bitrate
         */
        public int getBitrate()
        {
            return bitrate;
        }

        /**
         * @param bitrate the bitrate to set
         */
        public void setBitrate(int bitrate)
        {
            this.bitrate = bitrate;
        }

        /**
         * @return the extName
         */
        public String getExtName()
        {
            return extName;
        }

        /**
         * @param extName the extName to set
         */
        public void setExtName(String extName)
        {
            this.extName = extName;
        }

        /**
         * @return the duration
         */
        public long getDuration()
        {
            return duration;
        }

        /**
         * @param duration the duration to set
         */
        public void setDuration(long duration)
        {
            this.duration = duration;
        }

        /**
         * @return the mvHash
         */
        public String getMvHash()
        {
            return mvHash;
        }

        /**
         * @param mvHash the mvHash to set
         */
        public void setMvHash(String mvHash)
        {
            this.mvHash = mvHash;
        }

        /**
         * @return the m4aFileSize
         */
        public int getM4aFileSize()
        {
            return m4aFileSize;
        }

        /**
         * @param m4aFileSize the m4aFileSize to set
         */
        public void setM4aFileSize(int m4aFileSize)
        {
            this.m4aFileSize = m4aFileSize;
        }

        /**
         * @return the hash320
         */
        public String getHash320()
        {
            return hash320;
        }

        /**
         * @param hash320 the hash320 to set
         */
        public void setHash320(String hash320)
        {
            this.hash320 = hash320;
        }

        /**
         * @return the fileSize320
         */
        public int getFileSize320()
        {
            return fileSize320;
        }

        /**
         * @param fileSize320 the fileSize320 to set
         */
        public void setFileSize320(int fileSize320)
        {
            this.fileSize320 = fileSize320;
        }

        /**
         * @return the sqHash
         */
        public String getSqHash()
        {
            return sqHash;
        }

        /**
         * @param sqHash the sqHash to set
         */
        public void setSqHash(String sqHash)
        {
            this.sqHash = sqHash;
        }

        /**
         * @return the sqFileSize
         */
        public int getSqFileSize()
        {
            return sqFileSize;
        }

        /**
         * @param sqFileSize the sqFileSize to set
         */
        public void setSqFileSize(int sqFileSize)
        {
            this.sqFileSize = sqFileSize;
        }

        /**
         * @return the ownerCount
         */
        public int getOwnerCount()
        {
            return ownerCount;
        }

        /**
         * @param ownerCount the ownerCount to set
         */
        public void setOwnerCount(int ownerCount)
        {
            this.ownerCount = ownerCount;
        }

        /**
         * @return the lyric
         */
        public String getLyric()
        {
            return lyric;
        }

        /**
         * @param lyric the lyric to set
         */
        public void setLyric(String lyric)
        {
            this.lyric = lyric;
        }

        /**
         * 获取各种音质标记
         * @return the qualityFlags
         */
        public int getQualityFlags()
        {
            return qualityFlags;
        }

        /**
         * 设置各种音质标记：标准音质占低4位，高品质左移4位，超高品质左移8位
         * @param standardMusic 标准音质标记
         * @param higherMusic 高品质标记
         * @param superMusic 超高品质标记
         */
        public void setQualityFlags(int standardMusic, int higherMusic, int superMusic)
        {
            // Packs each flag into its own 4-bit slot. Example: standard 1, higher 1, super 1
            // gives 1 + 16 + 256 = 273. A flag of 16 or more would spill into the next slot,
            // because the parts are added rather than masked.
            this.qualityFlags = (higherMusic << 4) + standardMusic + (superMusic << 8);
        }

    }

}
