/*
 * Holds a parsed MV recommendation response: the status fields, the server timestamp, the request
 * timing and the ordered list of sections. Each section groups MVs under a type code. Only topic
 * sections get a title, an intro and a topicId from the parser.
 */
package com.zaltatro.android.mv.data;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.network.RequestTiming;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed MV recommendation response: status fields and the recommended sections.
 */
public class MvRecommendData {
	public int status;
	public int errorCode;
	public String errorMessage;
	
	public int timestamp;
	
	public List<RecommendSection> sections;
	
	/**
	 * Set only on the network path of loadRecDetail; it stays null for cached loads.
	 */
	private RequestTiming delayInfo;
	
	public MvRecommendData() {
		sections = new ArrayList<RecommendSection>();
	}
	
	public boolean isSuccess() {
		return status == 1;
	}
	
	public void setDelayInfo(RequestTiming delay) {
		this.delayInfo = delay;
	}
	
	public RequestTiming getDelayInfo() {
		return delayInfo;
	}
	
	public static class RecommendSection {
        public int iconRes = R.drawable.rec_default_album_picture;
    	public String title = "";
    	/**
    	 * Null unless the section came from a topic entry.
    	 */
    	public String intro;
    	public int type = 0;
    	
        public boolean expanded = false;
    	
    	public ArrayList<MV> mvs;
    	
    	/** Topic id, set for topic sections */
    	public int topicId;
    	
    	public RecommendSection() {
    		// Initial capacity of 4 only; addMv places no limit on size.
    		mvs = new ArrayList<MV>(4);
    	}
    	
    	public void addMv(MV mv) {
    		mvs.add(mv);
    	}
	} 
	
}
