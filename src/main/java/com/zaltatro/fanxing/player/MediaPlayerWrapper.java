/*
 * Wraps a live-stream PlayController so callers never have to check whether the native libraries
 * loaded: the controller is created only when PlayController.loadLibs() returns true, and each
 * forwarding method does nothing when it is null. The constructor registers the wrapper with
 * PlaybackFocusManager, and setSource, start, unregister and release all unregister it, so focus
 * loss only reaches a wrapper that has not yet been given a source or started. On focus loss it
 * stops playback and pauses the attached PlayView. The wake lock with id 5 is taken by start and
 * acquireLock, and nothing here but releaseLock releases it.
 */
package com.zaltatro.fanxing.player;

import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.service.util.ServiceUtil;

/**
 * 直播播放器封装
 * 
 */
public class MediaPlayerWrapper implements PlaybackFocusListener{

	/**
	 * Stays null when loadLibs returned false; the wrapper then ignores every call and isPlaying
	 * reports false.
	 */
	private PlayController controller;
	private PlayView playView;
	
    public MediaPlayerWrapper() {
    	controller=null;
    	if(PlayController.loadLibs()==true){//判断当前手机是否支持该视频库
	    	controller=new PlayController();
    	}
	    // Registers even without a controller, so focus loss can still pause the PlayView.
	    PlaybackFocusManager.getInstance().register(this);
    }
    
    
    public void setPlayView(PlayView playView){
    	this.playView=playView;
    }
    //设置超时时间
    public void setRtmpTimeout(int timeout){
    	if(controller!=null){
    		controller.setRTMPTimeout(timeout);
    	}
    }
    
    /**
     * 反注册
     */
    public void unregister(){
    	PlaybackFocusManager.getInstance().unregister(this);
    }
    
    public void setOnCompletionListener(final PlayController.OnCompletionListener listener) {
    	if(controller!=null){
    		controller.setOnCompletionListener(listener);
    	}
    }

    public void setOnErrorListener(final PlayController.OnErrorListener listener) {
    	if(controller!=null){
    		controller.setOnErrorListener(listener);
    	}
    }
  
    public void setOnPreparedListener(final PlayController.OnPreparedListener listener) {
    	if(controller!=null){
    		controller.setOnPreparedListener(listener);
    	}
    }
    /**
     * 设置当前模式
     * @param modeType 模式类型，只处理0到3
     */
    public void sendCommand(int modeType){
    	// Values outside 0 to 3 never reach the controller, so 4 or -1 are silently dropped.
    	if(controller!=null){
    		switch (modeType) {
			case 0:
			case 1:
			case 2:
			case 3:
				controller.sendCommand(modeType);
				break;
			default:
				break;
			}
    	}
    }

    /**
     * 设置视频地址
     * @param sourcePath 视频地址
     */
    public void setSource(String sourcePath) {
    	// Registration happens only in the constructor, so once this runs, focus events stop
    	// reaching this wrapper.
    	PlaybackFocusManager.getInstance().unregister(this);//解决再返回的时候又没反注册外面的界面马上就进来了
    	if(controller!=null){
    		controller.setPlaySource(sourcePath);
    	}
    }
    /**
     * 开始播放
     */
    public void start() {
		// The lock is taken even when there is no controller to play.
		ServiceUtil.acquireLock(5);//开启硬件保持唤醒服务
		PlaybackFocusManager.getInstance().unregister(this);
    	if(controller!=null){
    		controller.startPlay();
    	}
    }

    /**
     * 停止播放
     */
    public void stop() {
    	if(controller!=null){
    		controller.stopPlay();
    	}
    }
    /**
     * 当前播放器是否正在播放状态
     */
    public boolean isPlaying(){
    	// Only a status of exactly 3 counts as playing; any other status gives false.
    	if(controller!=null && 3==controller.getPlayStatus()){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public void acquireLock() {
    	ServiceUtil.acquireLock(5);//开启硬件保持唤醒服务 
    }

    public void releaseLock() {
    	ServiceUtil.releaseLock(5);//停掉硬件保持唤醒服务
    }
    
    /**
     * 释放当前播放器对象
     */
    public void release() {
    	PlaybackFocusManager.getInstance().unregister(this);
    	if(controller!=null){
    		controller.release();
    	}
    }

    /**
     * 设置播放视频界面对象
     */
    public void setDisplay(java.lang.Object gl) {
    	if(controller!=null){
    		controller.setDisplay(gl);
    	}
    }

    /**
     * 设置绘图矩形区域
     */
    public void setArea(int x, int y, int width, int height) {
    	if(controller!=null){
    		controller.setArea(x, y, width, height);
    	}
    }
    /**
     * 渲染
     */
    public void render(){
    	if(controller!=null){
    		controller.render();
    	}
    }
	/**
	 * 暂停事件
	 */
	public void onFocusLoss(PlaybackFocusManager pc) {
    	stop();
    	if(playView!=null){
    		playView.onPause();
    	}
	}

	public void onFocusGain(PlaybackFocusManager pc) {
	}

	public void onFocusAbandon(PlaybackFocusManager pc) {
	}
}
