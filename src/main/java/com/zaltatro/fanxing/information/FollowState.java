/*
 * Follow relation between two users; getValue returns each constant's integer code.
 */
package com.zaltatro.fanxing.information;

/**
 * 互相关注状态枚举类
 */
public enum FollowState {

	FLLOWED(1),UNFLLOW(0),BOTHFLLOW(2);
	
	 private int value;

	    private FollowState(int value) {
	        this.value = value;
	    }

	    public int getValue() {
	        return value;
	    }
	
}
