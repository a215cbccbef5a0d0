package com.zaltatro.framework.netmusic.bills.entity;

/**
 * Description : 歌手分类信息
 */
public class SingerClassInfo {
	/**
	 * Most fields here have only a setter; only the name and the four sized image URLs can be read
	 * back.
	 */
	private long singerId;//歌手id
	private String img;//图片
    private String singerName;// 歌手名
    private String intro;// 简介
    /**
     * img100 to img330 hold the same picture at the pixel sizes named in the field.
     */
    private String img100;//100*100 图片
    private String img120;//120*120 图片
    private String img160;//160*160 图片
    private String img330;//330*330 图片
    private String areaName;//地区名
    /**
     * Kept as given. The setter is setCIndex.
     */
    private String cIndex;// 分类索引
    private String biSort;
    /**
     * sort is the original sequence number and editSort the number after editing; both are stored
     * as given.
     */
    private int sort;// 序号
    private int editSort;//编辑排序之后的序号
    
	/**
	 * @param singerId the singerId to set
	 */
	public void setSingerId(long singerId) {
		this.singerId = singerId;
	}
	/**
	 * @param img the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}
	
	/**
	 * @return the singerName
	 */
	public String getSingerName() {
		return singerName;
	}
	/**
	 * @param singerName the singerName to set
	 */
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	/**
	 * @param intro the intro to set
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * @return the img100
	 */
	public String getImg100() {
		return img100;
	}
	/**
	 * @param img100 the img100 to set
	 */
	public void setImg100(String img100) {
		this.img100 = img100;
	}
	/**
	 * @return the img120
	 */
	public String getImg120() {
		return img120;
	}
	/**
	 * @param img120 the img120 to set
	 */
	public void setImg120(String img120) {
		this.img120 = img120;
	}
	/**
	 * @return the img160
	 */
	public String getImg160() {
		return img160;
	}
	/**
	 * @param img160 the img160 to set
	 */
	public void setImg160(String img160) {
		this.img160 = img160;
	}
	/**
	 * @return the img330
	 */
	public String getImg330() {
		return img330;
	}
	/**
	 * @param img330 the img330 to set
	 */
	public void setImg330(String img330) {
		this.img330 = img330;
	}
	/**
	 * @param areaName the areaName to set
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	/**
	 * @param cIndex the cIndex to set
	 */
	public void setCIndex(String cIndex) {
		this.cIndex = cIndex;
	}
	/**
	 * @param biSort the biSort to set
	 */
	public void setBiSort(String biSort) {
		this.biSort = biSort;
	}
	/**
	 * @param sort the sort to set
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}
	/**
	 * @param editSort the editSort to set
	 */
	public void setEditSort(int editSort) {
		this.editSort = editSort;
	}
	
	
	
}
