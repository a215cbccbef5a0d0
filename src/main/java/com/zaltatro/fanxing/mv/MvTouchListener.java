/*
 * Listener for MV touch events with their coordinates, and for a result object.
 */
package com.zaltatro.fanxing.mv;

/**
 * mv事件监听
 *
 */
public interface MvTouchListener {

    public void onTouch(float x, float y, boolean down);

    public void onResult(Object result);
}
