/*
 * Holds recommendation settings for a room as a Serializable PtcBaseEntity: a concert id, a
 * location string, and an H5 block of switch, page URL, image URL and height. All six fields are
 * private and reached through getters and setters. Two static factories build fixed sample
 * instances by calling these setters.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;

public class KugouliveRoomRecommend implements PtcBaseEntity, Serializable
{

    private long concertId;
    private String location;
	private int h5Switch;
	private String h5Url;
	private String h5Img;
	private int h5Height;
	
	public KugouliveRoomRecommend()
	{
		super();
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	public long getConcertId()
	{
		return concertId;
	}

	public void setConcertId(final long concertId)
	{
		this.concertId = concertId;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(final String location)
	{
		this.location = location;
	}

    public int getH5Switch() {
		return h5Switch;
	}

	/**
	 * The parameter is named isOpenH5, but it is stored unchanged in h5Switch as an int, not as a
	 * boolean.
	 */
	public void setH5Switch(final int isOpenH5) {
		this.h5Switch = isOpenH5;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(final String h5Url) {
		this.h5Url = h5Url;
	}

	public String getH5Img()
	{
		return h5Img;
	}

	public void setH5Img(final String h5Img)
	{
		this.h5Img = h5Img;
	}

	public int getH5Height() {
		return h5Height;
	}

	public void setH5Height(final int h5Height) {
		this.h5Height = h5Height;
	}

	/**
	 * 测试数据1
	 */
	public static KugouliveRoomRecommend getActivityLayoutTestData(final Context context)
	{
		// Sets switch 1, location "0", height 100 and both URLs, and leaves concertId at its
		// default 0.
		final KugouliveRoomRecommend data = new KugouliveRoomRecommend();
		data.setH5Switch(1);
		data.setLocation("0");
		data.setH5Url("http://h5test.example/static/html/testh5close.html");
		data.setH5Height(100);
		data.setH5Img("http://photocdn.sohu.com/20160229/mp60956244_1456698246047_1_th.jpeg");
		return data;
	}

	/**
	 * 测试数据2
	 */
	public static KugouliveRoomRecommend getActivityLayoutTestData2(final Context context)
	{
		// Unlike the first sample, this one sets location "1" and leaves h5Height at its default
		// 0, with concertId also left at 0.
		final KugouliveRoomRecommend data = new KugouliveRoomRecommend();
		data.setH5Switch(1);
		data.setLocation("1");
		data.setH5Url("http://www.baidu.com");
		data.setH5Img("http://photocdn.sohu.com/20160229/mp60956244_1456698246047_1_th.jpeg");
		return data;
	}
}
