/*
 * Lets a view be handed the VideoView2 it should work with.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.listener;

public interface VideoBindable {
	
	public void attachVideoView(VideoView2 videoView);

}
