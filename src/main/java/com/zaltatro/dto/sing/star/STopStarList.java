/*
 * Holds a list of StarInfo entries together with a boolean more, each through a plain getter and
 * setter. Both start unset: the list is null and more is false until the setters run.
 */
package com.zaltatro.dto.sing.star;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class STopStarList{
    
    private List<StarInfo> starInfo;
    
    private boolean more;
    
    public STopStarList() {
        if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
    }
    
    public List<StarInfo> getStarInfo() {
        return starInfo;
    }
    
    public void setStarInfo(List<StarInfo> starInfo) {
        this.starInfo = starInfo;
    }
    
    public boolean isMore() {
        return more;
    }
    
    public void setMore(boolean more) {
        this.more = more;
    }
    
}
