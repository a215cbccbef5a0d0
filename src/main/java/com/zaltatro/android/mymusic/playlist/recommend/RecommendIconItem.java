/*
 * One entry of the recommendation icon list: the recommendation id and icon URL, read from the
 * "recomid" and "icon" JSON fields.
 */
package com.zaltatro.android.mymusic.playlist.recommend;

/**单条推荐列表数据**/
public class RecommendIconItem {
	/**该条推荐的ID**/
	private int recomid;
	/**图标的URL**/
	private String iconUrl;
	public int getRecomid() {
		return recomid;
	}
	public void setRecomid(int recomid) {
		this.recomid = recomid;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
