/*
 * Process-wide singleton that snapshots playback state, stops playback and empties the queue, then
 * later puts that state back. saveAndStop and restore work as a pair. The recovering flag, set by
 * the first and cleared by the second, decides whether a call saves, restores, or only clears or
 * rebroadcasts. The snapshot lives in the instance fields between the two calls.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.content.Intent;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.service.PlaybackManager;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class PlayQueueRecoverHelper {
	

	/**
	 * True between saveAndStop and restore; a second saveAndStop while it is true keeps the first
	 * snapshot.
	 */
	private boolean recovering = false;
	private KGSong[] channelHistory;
	private KGMusicWrapper[] queue;
	private int playPos;
	private int musicType = 0;
	private long position;
	private Channel channel;
	private int savedVolume = 0;
	private int playMode;
	private boolean netPlay;
	private boolean wasPlayingChannel;
	private static PlayQueueRecoverHelper instance;
	
	public static PlayQueueRecoverHelper getInstance()
	{
		if (instance == null)
		{
			synchronized (PlayQueueRecoverHelper.class)
			{
				if (instance == null) {
					instance = new PlayQueueRecoverHelper();
				}
			}
		}
		return instance;
	}
	
	public void saveAndStop(PlaybackManager playbackService) {
		// A snapshot is already held, so this only empties the queue and leaves the state saved by
		// the first call untouched.
		if (recovering) {
			PlaybackServiceUtil.clearQueue();

		} else {
			// Set before the null check, so even when no service is given, the next restore takes
			// its restoring branch.
			recovering = true;

			if (playbackService == null) {
				return;
			}
			
			savedVolume = CommonSettings.getInstance().getVolume();

			if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()
					&& (KGFmPlaybackServiceUtil.isKGFmPlaying() || KGFmPlaybackServiceUtil
							.isKGFmBuffering())) {
				KGFmPlaybackServiceUtil.stop();
			}

			if (PlaybackServiceUtil.isCurrentUseAudioPlayer()
					&& (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil
							.isBuffering())) {
				PlaybackServiceUtil.stop();
			}

			// restore uses wasPlayingChannel to choose between the channel path, which needs the
			// saved channel, and the ordinary queue path.
			if (PlaybackServiceUtil.isPlayChannelMusic()) {
				wasPlayingChannel = true;
				channel =PlaybackServiceUtil.getCurrentPlayChannel();
				channelHistory = BackgroundServiceUtil.getChannelSongsHistory();
				playMode=PlaybackServiceUtil.getPlayModeValue();
			} else {
				wasPlayingChannel = false;
			}
			
			queue =PlaybackServiceUtil.getQueueWrapper();
			playPos=PlaybackServiceUtil.getPlayPos();
			musicType=PlaybackServiceUtil.getMusicType();
			playMode=PlaybackServiceUtil.getPlayModeValue();
			netPlay=PlaybackServiceUtil.isNetPlay();

			// Read while the saved track is still queued; clearQueue comes after every getter.
			position=PlaybackServiceUtil.getCurrentPosition();
			PlaybackServiceUtil.clearQueue();
		}
	}
	
	public void restore(PlaybackManager playbackService) {
		// Nothing is pending, so only a play-state-changed broadcast is sent.
		if (!recovering) {

			// already finished
			KGCommonApplication.getContext().sendBroadcast(
					new Intent("com.zaltatro.android.music.playstatechanged"));
		} else {
			recovering = false;

			if (playbackService == null) {
				KGCommonApplication.getContext().sendBroadcast(
						new Intent("com.zaltatro.android.music.playstatechanged"));
				return;
			}
			// The saved volume is put back before any queue is loaded, on every path that has a
			// service.
			CommonSettings.getInstance().setVolume(savedVolume);
			// No queue was captured. The queue is emptied, the music type is set to 0, the service
			// is asked to reload its queue, and the change is broadcast.
			if (queue == null) {
				BackgroundServiceUtil.setChannelSongsHistory(null);
				PlaybackServiceUtil.removeAllTrack();
				PlaybackServiceUtil.setMusicType(0);
				PlaybackServiceUtil.reloadQueueAfterScan(false);
				
				KGCommonApplication.getContext().sendBroadcast(
						new Intent("com.zaltatro.android.music.playstatechanged"));
			} else if (wasPlayingChannel) {
				// Without the saved channel, this returns without restoring anything or
				// broadcasting.
				if(channel==null){
					return;
				}
				
				PlaybackServiceUtil.setCurrentPlayChannel(channel);
				// Same order as the other branch: restoring flag, type, queue, position, then
				// seek. Here the type is fixed to 1 instead of the saved musicType.
				playbackService.setRestoring(true);
				playbackService.setMusicType(1);
				playbackService.setQueue(queue, true);
				playbackService.setPlayPos(playPos);
				LogUtil.debug("PlayQueueRecoverHelper", "恢复播放位置1："+ position);
				// The saved long position is narrowed to int for seekTo.
				playbackService.seekTo((int)position);
			} else {
				playbackService.setRestoring(true);
				playbackService.setMusicType(musicType);
				playbackService.setQueue(queue, true);
				playbackService.setPlayPos(playPos);
				LogUtil.debug("PlayQueueRecoverHelper", "恢复播放位置2："+ position);
				playbackService.seekTo((int)position);
			}
		}
	} 
}
