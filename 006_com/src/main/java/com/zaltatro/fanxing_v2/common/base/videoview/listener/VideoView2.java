/*
 * Declares the player contract that controller views bind to: setting a path, preparing, starting,
 * pausing, seeking, stopping, resetting and releasing, plus position, duration, size, buffer and
 * state queries. Events reach callers through eleven single-method listener interfaces, each with
 * an add and a remove method. The event a listener receives follows from its method, not from its
 * interface name.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.listener;

public interface VideoView2 {

	public interface BufferingUpdateListener{
		public void onBufferingUpdate(VideoView2 view,int percent);
	}
	
	public interface CompletionListener{
		public void onCompletion(VideoView2 view);
	}
	
	public interface ErrorListener{
		public boolean onError(VideoView2 view,int type,int arg2);
	}
	
	/**
	 * Carries onSeekComplete; addSeekCompleteListener and removeSeekCompleteListener take this
	 * type.
	 */
	public interface ErrorRetryListener{
		public void onSeekComplete(VideoView2 view);
	}
	public interface InfoListener{
		public boolean onInfo(VideoView2 view,int type,int arg2);
	}
	
	public interface PauseListener{
		public void onStart(VideoView2 view);
	}
	
	public interface PreparedListener{
		public void onPrepared(VideoView2 view);
	}
	
	/**
	 * Carries onRender; addRenderListener and removeRenderListener take this type.
	 */
	public interface SeekCompleteListener{
		public void onRender(VideoView2 view);
	}
	
	public interface StartListener{
		public void onPause(VideoView2 view);
	}
	
	/**
	 * Carries onStateChanged; addStateListener and removeStateListener take this type.
	 */
	public interface VideoInitListener{
		public void onStateChanged(VideoView2 view);
	}
	
	public interface VideoSizeChangedListener{
		public void onVideoSizeChanged(VideoView2 view,int width,int height);
	}
	
	public void addBufferingUpdateListener(BufferingUpdateListener listener);

	public void addCompletionListener(CompletionListener listener);

	public void addErrorListener(ErrorListener listener);

	public void addInfoListener(InfoListener listener);
	
	/**
	 * Registers for onStart, since PauseListener declares onStart; removal goes through
	 * removeStartListener, which takes PauseListener.
	 */
	public void addPauseListener(PauseListener listener);

	public void addPreparedListener(PreparedListener listener);
	
	public void addRenderListener(SeekCompleteListener listener);

	public void addSeekCompleteListener(ErrorRetryListener listener);
	
	/**
	 * Registers for onPause through StartListener; removal goes through removePauseListener, which
	 * takes StartListener.
	 */
	public void addStartListener(StartListener listener);

	public void addStateListener(VideoInitListener listener);
	
	public void addVideoSizeListener(VideoSizeChangedListener l);
	
	public int getBufferPercentage();
	
	public int getCurrentPosition();
	
	public int getCurrentState();
	
	public int getDuration();
	
	public int getTargetState();

	public int getVideoHeight();

	public int getVideoWidth();
	
	public boolean isPlaying();

	public boolean isPrepared();
	
	public void pause();

	public void prepareAsync();

	public void release();
	
	public void removeBufferingUpdateListener(BufferingUpdateListener listener);
	
	public void removeCompletionListener(CompletionListener listener);
	
	public void removeErrorListener(ErrorListener listener);
	
	public void removeInfoListener(InfoListener listener);
	
	public void removePauseListener(StartListener listener);
	
	public void removePreparedListener(PreparedListener listener);
	
	public void removeRenderListener(SeekCompleteListener listener);
	
	public void removeSeekCompleteListener(ErrorRetryListener listener);
	
	public void removeStartListener(PauseListener listener);
	
	public void removeStateListener(VideoInitListener listener);
	
	public void removeVideoSizeListener(VideoSizeChangedListener l);

	public void reset();

	public void seekTo(int oncePlayPos);

	public void setNeedResetSeekPosition(boolean isFirst);

	public void setVideoPath(String videoLocalPath);
	
	public void start();
	
	public void stop();

}
