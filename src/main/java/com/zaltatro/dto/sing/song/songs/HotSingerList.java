/*
 * Holds hot singers and letter-grouped singers, and converts the whole object to and from JSON
 * with Gson. toJson and parseJson work over the same two list fields.
 */
package com.zaltatro.dto.sing.song.songs;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class HotSingerList
{
	private List<Singer> hotSinger;
	private List<LetterSinger> letterSingerList;

	public HotSingerList() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<Singer> getHotSinger() {
		return hotSinger;
	}

	public void setHotSinger(List<Singer> hotSinger) {
		this.hotSinger = hotSinger;
	}

	public List<LetterSinger> getLetterSingerList() {
		return letterSingerList;
	}

	public void setLetterSingerList(List<LetterSinger> letterSingerList) {
		this.letterSingerList = letterSingerList;
	}
	
	
	public String toJson() {
	    Gson gson=new Gson();
		return gson.toJson(this);
	}

	public static HotSingerList parseJson(String json) {
	    HotSingerList hotSingerList = null;
	    // A null or empty string yields a fresh instance whose two lists are null, not empty,
	    // instead of handing the string to Gson.
	    if(TextUtils.isEmpty(json)) {
	    	hotSingerList = new HotSingerList();
	    }else {
			Gson gson=new Gson();
			// Malformed JSON makes Gson throw rather than return a default instance.
			hotSingerList = gson.fromJson(json, HotSingerList.class);
	    }
	    return hotSingerList;
	  }
}
