/*
 * Models a banner entry as a three-level tree. The banner holds a title, index, picture address,
 * command string and status, plus a nested JsonObj with redirect and page data. That JsonObj in
 * turn holds a ParamsObj with concert, room and show details, kept mostly as strings. All three
 * levels are Serializable, have no-argument constructors and setters, and store nested objects by
 * reference as given, so a tree is built by creating each level and attaching it to its parent.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;

public class KugouLiveBanner implements PtcBaseEntity, Serializable {
	
    private String title;
    private String index;
    private String pic_url;
    private String cmd;
    /**
     * The field is named jsonStr but holds a JsonObj object, not a string; it stays null until
     * setJsonStr is called, so getJsonStr callers must expect null.
     */
    private JsonObj jsonStr;
    private int status;
    
    /**
     * Only prints Hack to standard output when SupportConfig.hackEnabled is set; the strings stay
     * null and status stays 0 until the setters run.
     */
    public KugouLiveBanner() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

    public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}



	public JsonObj getJsonStr() {
		return jsonStr;
	}
	public void setJsonStr(JsonObj jsonStr) {
		this.jsonStr = jsonStr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Static nested class, so it can be created and serialized without a banner instance;
	 * redirectUrl and params start null, subPageId and pageType start at 0.
	 */
	public static class JsonObj implements  PtcBaseEntity, Serializable {
        private String redirectUrl;
        private int subPageId;
        private int pageType;
        private ParamsObj params;

		public JsonObj() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}
		public void setRedirectUrl(String redirectUrl) {
			this.redirectUrl = redirectUrl;
		}
		public int getSubPageId() {
			return subPageId;
		}
		public void setSubPageId(int subPageId) {
			this.subPageId = subPageId;
		}
		public int getPageType() {
			return pageType;
		}
		public void setPageType(int pageType) {
			this.pageType = pageType;
		}
		public ParamsObj getParams() {
			return params;
		}
		public void setParams(ParamsObj params) {
			this.params = params;
		}
		
		

		 /**
		  * Holds the redirect parameters. Every identifier here, including concertId and roomId,
		  * is a String, whereas the other entities use long ids, so a caller that needs a number
		  * has to parse it and handle null or non-numeric text.
		  */
		 public static class ParamsObj  implements PtcBaseEntity, Serializable {
			
			 private String concertId;
			 private String fxUserId;
			 private String coverImg;
			 private String summaryContent;
			 private String startTime; 
			 private String starNum;
			 private String enterRoomCondition;
			 private String roomId; 
			 private String showId;
			 private String tag;
			 private String typeName;
			 private String isPushToHome;
			 /**
			  * typeId is the only int among these fields and reads 0 when never set.
			  */
			 private int typeId;
			 private String mvId;
			 private String codeStr;

			 public ParamsObj() {
				 if (SupportConfig.hackEnabled) {
					 System.out.println(Hack.class);
				 }
			 }
			
		      public String getStarNum() {
					return starNum;
				}
				public void setStarNum(String starNum) {
					this.starNum = starNum;
				}
		      public String getStartTime() {
					return startTime;
				}
				public void setStartTime(String startTime) {
					this.startTime = startTime;
				}
		    	public String getSummaryContent() {
					return summaryContent;
				}
				public void setSummaryContent(String summaryContent) {
					this.summaryContent = summaryContent;
				}
				public String getCoverImg() {
					return coverImg;
				}
				public void setCoverImg(String coverImg) {
					this.coverImg = coverImg;
				}
				public String getFxUserId() {
					return fxUserId;
				}
				public void setFxUserId(String fxUserId) {
					this.fxUserId = fxUserId;
				}
				public String getConcertId() {
					return concertId;
				}
				public void setConcertId(String concertId) {
					this.concertId = concertId;
				}
				public String getEnterRoomCondition() {
					return enterRoomCondition;
				}
				public void setEnterRoomCondition(String enterRoomCondition) {
					this.enterRoomCondition = enterRoomCondition;
				}
				public String getRoomId() {
					return roomId;
				}
				public void setRoomId(String roomId) {
					this.roomId = roomId;
				}
				public String getShowId() {
					return showId;
				}
				public void setShowId(String showId) {
					this.showId = showId;
				}
				public String getTag() {
					return tag;
				}
				public void setTag(String tag) {
					this.tag = tag;
				}
				public String getTypeName() {
					return typeName;
				}
				public void setTypeName(String typeName) {
					this.typeName = typeName;
				}
				public String getIsPushToHome() {
					return isPushToHome;
				}
				public void setIsPushToHome(String isPushToHome) {
					this.isPushToHome = isPushToHome;
				}
				public int getTypeId() {
					return typeId;
				}
				public void setTypeId(int typeId) {
					this.typeId = typeId;
				}
				public String getMvId() {
					return mvId;
				}
				public void setMvId(String mvId) {
					this.mvId = mvId;
				}
				
				/**
				 * Returns the codeStr field under a different name; this class declares no setter
				 * for codeStr, so it is non-null only if something writes the field directly.
				 */
				public String getLauncherInfo() {
					return codeStr;
				}
		}
		
	}

	
	
}
