package com.zaltatro.framework.netmusic.search;

import java.io.Serializable;

/**
 * @ClassName: SearchResultItem
 * @Description:搜索正文信息类
 * 
 */
public class SearchResultItem implements Serializable
{

    /**
     * id and name relate to the front end's album request.
     */
    private int id;// 与前台请求专辑信息有关
    private String name; // 与前台请求专辑信息有关
    private String imageUrl;
    private int songCount;
    private int albumCount;
    private int mvCount;
    /**
     * 1 means a song entry and 2 means an album entry.
     */
    private int type;// 1，songinfo,2,album
    private int fmType;
    /**
     * albumId and singerId are ints here, while SingerAlbum and SingerInfo use a long for the
     * album and singer keys respectively.
     */
    private int albumId;//专辑ID
    private String albumName;//专辑名称
    private int singerId;//歌手ID
    private String singerName;//歌手名称
    private String intro;//歌手简介
    private String publishTime;//发布时间
    private String bannerUrl;

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    /**
     * @return the songCount
     */
    public int getSongCount()
    {
        return songCount;
    }

    /**
     * @param songCount the songCount to set
     */
    public void setSongCount(int songCount)
    {
        this.songCount = songCount;
    }

    /**
     * @return the albumCount
     */
    public int getAlbumCount()
    {
        return albumCount;
    }

    /**
     * @param albumCount the albumCount to set
     */
    public void setAlbumCount(int albumCount)
    {
        this.albumCount = albumCount;
    }

    /**
     * @return the mvCount
     */
    public int getMvCount()
    {
        return mvCount;
    }

    /**
     * @param mvCount the mvCount to set
     */
    public void setMvCount(int mvCount)
    {
        this.mvCount = mvCount;
    }

    /**
     * @return the type
     */
    public int getType()
    {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * @return the id
     */
    public int getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * @return the fmType
     */
    public int getFmType()
    {
        return fmType;
    }

    /**
     * @param fmType the fmType to set
     */
    public void setFmType(int fmType)
    {
        this.fmType = fmType;
    }

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumid) {
		this.albumId = albumid;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumname) {
		this.albumName = albumname;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerid) {
		this.singerId = singerid;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singername) {
		this.singerName = singername;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishtime) {
		this.publishTime = publishtime;
	}
	
	public String getBannerUrl() {
		return bannerUrl;
	}
	
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	
}
