/*
 * Lets callers turn the page's sideways sliding on or off.
 */
package com.zaltatro.fanxing_v2.common.base;

/**
 * 侧滑菜单切换
 * 
 */
public interface SlidingToggle {
	public void setSlidingEnabled(boolean enabled);
}
