/*
 * Holds two flags and a type; only blocked has a getter, so hasBlack and type can be set but not
 * read back.
 */
package com.zaltatro.framework.netmusic.search.entity;

/**
 * 搜索黑名单信息
 *
 */
public class BlackInfo {

	private boolean hasBlack;
    
    private boolean blocked; 
    
    private int type;

	public void setHasBlack(boolean isHasBlack) {
		this.hasBlack = isHasBlack;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean isblock) {
		this.blocked = isblock;
	}

	public void setType(int type) {
		this.type = type;
	}

}
