/*
 * Bundles all eleven VideoView2 listener interfaces so one object, such as
 * BaseVideoControllerView, can register for every player event.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.listener;

public interface VideoViewListener extends 
			VideoView2.BufferingUpdateListener,
			VideoView2.CompletionListener, 
			VideoView2.ErrorListener, 
			VideoView2.ErrorRetryListener, 
			VideoView2.InfoListener, 
			VideoView2.PauseListener, 
			VideoView2.PreparedListener,
			VideoView2.SeekCompleteListener,
			VideoView2.StartListener,
			VideoView2.VideoInitListener, 
			VideoView2.VideoSizeChangedListener{

}
