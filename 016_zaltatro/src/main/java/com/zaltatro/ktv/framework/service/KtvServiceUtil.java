/*
 * Static facade that starts and binds the player service and forwards playback, recording,
 * conversion, effect and listener calls to its IPlayerService binder proxy. bindToService asks for
 * the binding; the proxy arrives later in ServiceConnectionImpl.onServiceConnected, which stores
 * it in mService under serviceLock and sends a broadcast. Every forwarding method first calls
 * checkServiceBinded. While mService is null, that check returns false and may request a new bind,
 * so the call is dropped rather than queued. Remote exceptions are printed and swallowed, and
 * getters then return a fallback value. unbindFromService marks the exit, unbinds and stops the
 * service, and clears the shared proxy and connection.
 */
package com.zaltatro.ktv.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.service.util.ServiceUtil;

public class KtvServiceUtil extends BackgroundServiceUtil{
    private static final String TAG="KtvServiceUtil";
    /**
     * Single connection object reused across binds. unbindFromService nulls it, so the next
     * bindToService creates a fresh one.
     */
    private static ServiceConnectionImpl sConn = null;
    /**
     * Binder proxy to the service; null means not connected. Only onServiceConnected sets it.
     * onServiceDisconnected and unbindFromService clear it.
     */
    private static IPlayerService mService = null;
    /**
     * Zero-length array used only as a monitor around binding, unbinding and the connect callback.
     */
    private static final byte[] serviceLock = new byte[0];
    /**
     * Context from the most recent bindToService call. onServiceConnected uses it to send its
     * broadcast.
     */
    private static Context mContext;
    /**
     * Explicit intent from the last bind, reused by unbindFromService and stopService so they stop
     * the same component.
     */
    private static Intent mIntent = null;
    
    /**
     * True after unbindFromService, or after setExited(true); checkServiceBinded reads it to
     * decide whether to rebind.
     */
    private static boolean isExited = false;
    /**
     * Result of the most recent bind request, read by checkServiceBinded together with isExited.
     */
    private static boolean bindSuccess = false;
    /**
     * Returns true at once if a proxy is already held. Otherwise it requests a bind and returns
     * that request's result, which does not mean the proxy has arrived; mService stays null until
     * onServiceConnected runs.
     */
    public static boolean bindToService(Context context){
        synchronized (serviceLock) {
            // Stored even on the already-connected path, so a later connect callback broadcasts
            // through the newest context.
            mContext = context;
            if(mService != null){
                return true;
            }
            LogUtil.debug(TAG, "bindToService");
            mIntent = new Intent(context, KtvService.class);
            if(sConn == null){
                sConn = new ServiceConnectionImpl();
            }
            // The result is kept because checkServiceBinded uses it to decide on automatic
            // rebinding.
            bindSuccess = ServiceUtil.bindService(context, mIntent, sConn, 0);
            // Also starts the service, so it keeps running after the binding ends until
            // stopService is called, as unbindFromService does.
            context.startService(mIntent);
            return bindSuccess;
        }
    }
    
    /**
     * Returns true only if both unbindService and stopService complete without throwing. Returns
     * false when no connection object exists, for example when never bound or already unbound.
     */
    public static boolean unbindFromService(Context context){
        LogUtil.debug(TAG, "unbindFromService");
        boolean ret = false;
        synchronized (serviceLock) {
            // Set first and under the lock, so the exit is recorded even when the unbind below
            // throws.
            isExited=true;
            if(sConn != null){
                try {
                    //目前强制关闭
                    context.unbindService(sConn);
                    context.stopService(mIntent);
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared whether or not the calls above succeeded, so later forwarding calls go
                // through the rebind check instead of using a stale proxy.
                mService = null;
                sConn = null;
            }
        }
        return ret;
    }
    
    /**
     * Stops the service without unbinding, and without touching mService, sConn or isExited. A
     * null context gives false. Without a stored intent, a fresh explicit intent for the same
     * service class is used.
     */
    public static boolean stopService(Context context) {
    	if (context == null) {
    		return false;
    	} else {
    		Intent intent = mIntent;
    		if(intent == null) {
				intent = new Intent(context, KtvService.class);
			}
    		return context.stopService(intent);
    	}
	}
    
    /**
     * Returns true only when a proxy is held. Otherwise it may request a bind with the application
     * context and still returns false, so the caller's current request is skipped.
     */
    private static boolean checkServiceBinded(){
    	boolean bind=false;
    	if(mService!=null){
    		bind=true;
    	}
    	if(!(bind)){
    		LogUtil.debug(TAG, "checkServiceBinded: service not bind ,need rebind->isExited:"+isExited);
    		// Rebinds unless the last bind succeeded and an exit was recorded. Worked cases:
    		// bindSuccess=true with isExited=false rebinds; true with true does not; false with
    		// true rebinds.
    		if(!bindSuccess||!isExited){
    			// No caller context is available here, so the application context is used.
    			// bindToService also makes it the new mContext.
    			bindToService(KGCommonApplication.getContext());
    		}
    		// Stays false even after a rebind request, because the proxy only arrives later
    		// through onServiceConnected.
    		bind=false;
    	}
    	return bind;
    }
    
    /**
     * 设置应用进程是否主动退出
     * @param isExited
     */
    public static void setExited(boolean isExited) {
		// Lets callers undo the exit mark. setExited(false) after unbindFromService lets
		// forwarding calls trigger automatic rebinding again.
		KtvServiceUtil.isExited = isExited;
	}

	/**
     * 播放完成监听
     * @param which
     */
    public static void setOnCompletionListener(final int which,CompletionListener listener){
    	// If not bound, the listener is never registered and nothing reports it, so callers that
    	// register early must register again once connected.
    	if(checkServiceBinded()){
	        try {
	            mService.setOnCompletionListener(which, listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 播放错误监听
     * @param which
     */
    public static void setOnErrorListener(final int which,ErrorListener listener){
    	if(checkServiceBinded()){
	        try {
	            mService.setOnErrorListener(which, listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 播放信息监听
     * @param which
     */
    public static void setOnInfoListener(final int which,InfoListener listener){
    	if(checkServiceBinded()){
	        try {
	            mService.setOnInfoListener(which, listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 播放Prepared监听
     * @param which
     */
    public static void setOnPreparedListener(final int which,PreparedListener listener){
    	if(checkServiceBinded()){
	        try {
	            mService.setOnPreparedListener(which, listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 开始录音监听
     * @param which
     */
    public static void setOnStartRecordListener(final int which,StartRecordListener listener){
    	if(checkServiceBinded()){
	        try {
	            mService.setOnStartRecordListener(which, listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 开始转码监听
     * @param which
     */
    public static void setOnStartConvertListener(final int which,StartConvertListener listener){
        if(checkServiceBinded()){
            try {
                mService.setOnStartConvertListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 转码完成监听
     * @param which
     */
    public static void setOnConvertCompletionListener(final int which, ConvertCompletionListener listener){
        if(checkServiceBinded()){
            try {
                mService.setOnConvertCompletionListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 播放器缓冲监听
     * @param listener
     */
    public static void setOnPlayerBufferListener(PlayerBufferListener listener){
        // Takes no player index, unlike the per-instance setters above.
        if(checkServiceBinded()){
            try {
                mService.setOnPlayerBufferListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /***
     * 文件合并监听
     * @param which
     * @param listener
     */
    public static void setOnMergeCompletionListener(final int which, MergeCompletionListener listener){
    	if(checkServiceBinded()){
	        try {
	            mService.setOnMergeCompletionListener(which, listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /***
     * 播放器停止监听
     * @param listener
     */
    public static void setOnPlayerStopListener(PlayerStopListener listener){
    	if(checkServiceBinded()){
	        try {
	            mService.setOnPlayerStopListener(listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 获取播放音频时长
     * @param which
     */
    public static int getPlayDuration(int which){
    	// Returns 0 both when unbound and when the remote call throws, which callers cannot tell
    	// apart from a real duration of 0.
    	if(checkServiceBinded()){
	        try {
	            return mService.getPlayDuration(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }
    /**
     * 获取播放音频时间点
     * @param which
     */
    public static int getPlayPosition(int which){
    	if(checkServiceBinded()){
	        try {
	            return mService.getPlayPosition(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }
    
    /**
     * 获取播放音频时长 (毫秒级)
     * @param which
     */
    public static long getPlayDurationMs(int which){
    	// Millisecond variant. It follows the same rule: it yields 0L when unbound or on failure.
    	if(checkServiceBinded()){
	        try {
	            return mService.getPlayDurationMs(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }
    /**
     * 获取播放音频时间点 (毫秒级)
     * @param which
     */
    public static long getPlayPositionMs(int which){
    	if(checkServiceBinded()){
	        try {
	            return mService.getPlayPositionMs(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }
    
    /**
     * 获取播放器的播放状态。
     * @param which
     */
    public static int getPlayStatus(int which){
    	// The fallback 0 is returned as a status value too, so an unbound service looks like
    	// whatever status 0 means to the service.
    	if(checkServiceBinded()){
	        try {
	            return mService.getPlayStatus(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }
    
    /**
     * 获得当前录音的音调
     * @param which
     */
    public static int getRecordPitch(int which){
    	if(checkServiceBinded()){
	        try {
	            return mService.getRecordPitch(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }
    
    /**
     * 获得当前录音状态
     * @param which
     */
    public static int getRecordStatus(int which){
    	if(checkServiceBinded()){
	        try {
	            return mService.getRecordStatus(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }

    /**
     * 获取视频播放高度  
     * @param which
     * @return
     */
    public static int getVideoHeight(int which){
    	if(checkServiceBinded()){
	        try {
	            return mService.getVideoHeight(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }
    
    
    /**
     * 获取视频播放宽度  
     * @param which
     * @return
     */
    public static int getVideoWidth(int which){
    	if(checkServiceBinded()){
	        try {
	            return mService.getVideoWidth(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return 0;
    }
    /**
     * 暂停播放指定音频
     * @param which
     */
    public static void pausePlay(int which){
    	if(checkServiceBinded()){
	        try {
	            mService.pausePlay(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 释放底层资源
     */
    public static void release(){
    	// Like every forwarder, it may trigger a bind when called while unbound, even though it
    	// only asks the service to free resources.
    	if(checkServiceBinded()){
	        try {
	            mService.release();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 执行渲染操作
     * @param which
     */
    public static void render(int which){
    	if(checkServiceBinded()){
	        try {
	            mService.render(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }

    /**
     * 指定播放点
     * @param which
     * @param msec
     */
    public static void seekTo(final int which, final int msec){
    	if(checkServiceBinded()){
	        try {
	            mService.seekTo(which, msec);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 发送命令值
     * @param which
     * @param value
     */
    public static void sendCommand(final int which, final int value){
    	if(checkServiceBinded()){
	        try {
	            mService.sendCommand(which, value);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }

    /**
     * 绘制矩形在指定的区域
     * @param which
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public static void setArea(final int which, int left, int top, int width, int height){
    	if(checkServiceBinded()){
	        try {
	            mService.setArea(which, left, top, width, height);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 为播放器播放创建播放源
     * @param which
     * @param path
     */
    public static void setPlaySource(final int which,final String path){
    	// The binding is checked on the caller's thread. The remote call runs on a new thread, so
    	// the caller does not wait for the source to load.
    	LogUtil.e(TAG,"setPlaySource 1");
    	if(checkServiceBinded()){
	    	// Captured in a local so the worker uses this proxy even if mService is cleared or
	    	// replaced before the thread runs.
	    	final IPlayerService service=mService;
	    	Thread playThread = new Thread(new Runnable()
	        {
	            public void run()
	            {
	            	try {
	            		LogUtil.e(TAG,"setPlaySource 2");
	            		service.setPlaySource(which, path);
	    			} catch(Exception e){
	    				e.printStackTrace();
	    			}
	            }
	         });
	    	playThread.setName("PlayerServiceUtil setPlaySource");
	    	// 10 is Thread.MAX_PRIORITY. Nothing here orders this thread against later calls, such
	    	// as startPlay, made on the caller's thread.
	    	playThread.setPriority(10);
	    	playThread.start(); 
    	}
    }
    
    /**
     * 为播放器播放创建播放源
     * @param which
     * @param path
     * @param position
     */
    public static void setPlaySourceWithPosition(final int which,final String path, final long position){
    	LogUtil.e(TAG,"setPlaySourceWithPosition 1");
    	// Same threading as setPlaySource, passing a start position as well. The worker thread
    	// also carries the same name.
    	if(checkServiceBinded()){
	    	final IPlayerService service = mService;
	    	Thread playThread = new Thread(new Runnable() {
	            public void run() {
	            	try {
	            		LogUtil.e(TAG,"setPlaySourceWithPosition 2");
	            		service.setPlaySourceWithPosition(which, path, position);
	    			} catch(Exception e){
	    				e.printStackTrace();
	    			}
	            }
	         });
	    	playThread.setName("PlayerServiceUtil setPlaySource");
	    	playThread.setPriority(10);
	    	playThread.start(); 
    	}
    }

	 /**
     * 设置评论
     * @param which
     * @param path
     */
    public static void setComment(final int which,final String path){
    	if(checkServiceBinded()){
	        try {
	            mService.setComment(which, path);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
	 /**
     * 设置播放音量
     * @param which
     * @param volume
     */
    public static void setPlayVolume(final int which,int volume){
    	if(checkServiceBinded()){
	        try {
	            mService.setPlayVolume(which, volume);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 设置录音音量
     * @param which
     * @param volume
     */
    public static void setRecordVolume(final int which, final int volume){
    	if(checkServiceBinded()){
	        try {
	            mService.setRecordVolume(which, volume);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 开始播放
     * @param which
     */
    public static void startPlay(final int which){
    	LogUtil.debug(TAG, "startPlay1");
    	// The second log entry appears only when a proxy is present, which separates "not bound"
    	// from "sent" in the logs.
    	if(checkServiceBinded()){
	        try {
	        	LogUtil.debug(TAG, "startPlay2");
	            mService.startPlay(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 开始录制并保存到文件 
     * @param which
     * @param outFilePath
     * @param encType 编码类型
     */
    public static void startRecord(final int which, final String outFilePath, final int encType){
    	LogUtil.debug(TAG, "startRecord1");
    	// Overload without an accompaniment file. The other overload adds the accompaniment path
    	// before the output path.
    	if(checkServiceBinded()){
	        try {
	        	LogUtil.debug(TAG, "startRecord2");
	            mService.startRecord(which, outFilePath, encType);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }

    /**
     * 开始录制并保存到文件，同时加载伴奏文件
     * @param which
     * @param accompanyWavFile
     * @param outFilePath
     * @param encType 编码类型
     */
    public static void startRecord(final int which, final String accompanyWavFile,
            final String outFilePath, final int encType) {
    	LogUtil.debug(TAG, "startRecord f1");
    	if(checkServiceBinded()){
	        try {
	        	LogUtil.debug(TAG, "startRecord f2");
	            mService.startRecord(which, accompanyWavFile, outFilePath, encType);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 跳过伴奏前奏
     * @param which
     * @param skipMs
     * @param isSkip
     */
    public static void skipPrelude(final int which, final long skipMs, final boolean isSkip) {
		// Passes skipMs and isSkip unchanged; any meaning given to skipMs when isSkip is false is
		// decided by the service.
		if(checkServiceBinded()) {
			try {
				mService.skipPrelude(which, skipMs, isSkip);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
    
    /**
     * 停止播放
     * @param which
     */
    public static void stopPlay(final int which){
    	if(checkServiceBinded()){
	        try {
	            mService.stopPlay(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    /**
     * 停止录制
     * @param which
     */
    public static void stopRecord(final int which){
    	if(checkServiceBinded()){
	        try {
	            mService.stopRecord(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 重置录制
     * @param which
     */
	public static void resetRecord(int which) {
		if(checkServiceBinded()) {
			try {
				mService.resetRecord(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * 暂停录制
     * @param which
     */
    public static void pauseRecord(int which){
    	if(checkServiceBinded()){
	        try {
	            mService.pauseRecord(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * 暂停恢复
     * @param which
     */
	public static void resumeRecord(int which) {
		if(checkServiceBinded()) {
			try {
				mService.resumeRecord(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

  /**
  * 从音频或视频文件开始转码
  * @param which
  * @param sourcePath 输入文件路径
  * @param destPath 输出文件路径
  */
  public static void startConvert(final int which, String sourcePath, String destPath) {
      if(checkServiceBinded()){
          try {
              mService.startConvert(which, sourcePath, destPath);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }
  
  /**
   * 停止转换
   * @param which
   */
  public static void stopConvert(int which){
      if(checkServiceBinded()){
          try {
              mService.stopConvert(which);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }
  
  /**
   * 获取转换音频时间点 (毫秒级)
   * @param which 实例
   */
  public static long getConvertPositionMs(int which){
      if(checkServiceBinded()){
          try {
              return mService.getConvertPositionMs(which);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return 0;
  }
  
  /**
   * 获取转换音频时长 (毫秒级)
   * @param which 实例
   */
  public static long getConvertDurationMs(int which){
      if(checkServiceBinded()){
          try {
              return mService.getConvertDurationMs(which);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return 0;
  }
    
 /**
  * 获取录制音量调节系数
  * @param which
  * @return
  */
 public static float getRecordVolumeRate(int which){
	 // A fallback rate of 0 on unbound or failure reads as zero volume scaling to a caller that
	 // uses it directly.
	 if(checkServiceBinded()){
		 try{
			 return mService.getRecordVolumeRate(which);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 return 0;
 }
 
 
 
 /**
  * 获取播放音量调节系数
  * @param which
  * @return
  */
 public static float getPlayVolumeRate(int which){
	 if(checkServiceBinded()){
		 try{
			 return mService.getPlayVolumeRate(which);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 return 0;
 }
 
 /**
  * 设置录制和播放的音量调节系数
  * @param which
  * @param recordVolumeRate 用来修改录制音量
  * @param playVolumeRate 用来修改播放音量
  */
 public static void setRecordVolumeRate(int which, float recordVolumeRate, float playVolumeRate){
	 // One remote call sets both rates, so changing one requires passing the current value of the
	 // other.
	 if(checkServiceBinded()){
		 try{
			 mService.setRecordVolumeRate(which, recordVolumeRate, playVolumeRate);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }   
 }
	
	/**
	 * 设置人声移动策略
	 * 
	 * @param which
	 * @param voiceNum
	 */
	public static void setVoiceMoveStep(int which, int voiceNum) {
		if (checkServiceBinded()) {
			try {
				mService.setVoiceMoveStep(which, voiceNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置混响预设
	 * 
	 */
	public static int reverbPreset(int which, int preset) {
		// Returns the service's integer result, or 0 when unbound or when the call throws.
		if (checkServiceBinded()) {
			try {
				return mService.reverbPreset(which, preset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * 咬字音效
	 * 
	 * @param which
	 */
	public static int setArticulation(int which) {
		if (checkServiceBinded()) {
			try {
				return mService.setArticulation(which);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * 升降调
	 * 
	 * @param which
	 * @param tones
	 */
	public static int setPitchSemiTones(int which, int tones) {
		if (checkServiceBinded()) {
			try {
				// Logged before the remote call, so the requested shift appears in logs even if
				// the call fails.
				LogUtil.debug(TAG, "setPitchSemiTones: " + tones);
				return mService.setPitchSemiTones(which, tones);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 设置播放控制协议监听
	 * 
	 * @param listener
	 */
	public static void setPlayControlProtocolListener(final int which, PlayControlListener listener)
	{
		if(checkServiceBinded()){
	        try {
	        	mService.setPlayControlProtocolListener(which, listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
	}

	public static void askOtherStop(final int which)
	{
		if(checkServiceBinded()){
	        try {
	        	mService.askOtherStop(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
	}

	/**
	 * 设置当前播放者
	 */
	public static void setCurrentPlayer(int which)
	{
		if(checkServiceBinded()){
	        try {
	        	mService.setCurrentPlayer(which);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
	}
	/**
	 * 获取当前播放者
	 * @return
	 */
	public static int getCurrentPlayer()
	{
		// A fallback of 0 is indistinguishable from player index 0.
		if(checkServiceBinded()){
	        try {
	        	return mService.getCurrentPlayer();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
		return 0;
	}
	
	/**
	 * 获取网络播放下载进度
	 * @return
	 */
	public static int getNetPlayDownloadProcess()
	{
		if(checkServiceBinded()){
	        try {
	        	return mService.getNetPlayDownloadProcess();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
		return 0;
	}

	/**
	 * 重新播放当前歌曲
	 * @param position
	 */
	public static void retryPlayCurrentSong(int position)
	{
		if(checkServiceBinded()){
	        try {
	        	mService.retryPlayCurrentSong(position);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
	}
	
	public static void setHeadsetMode(int which, final int headsetMode) {
		if (checkServiceBinded()) {
			try {
				 mService.setHeadsetMode(which, headsetMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取当前设备支持的音轨数
	 */
	public static int getAudioTrackCount()
	{
		if(checkServiceBinded()){
	        try {
	        	return mService.getAudioTrackCount();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
		// Falls back to 1 rather than 0, so callers see a single track when the service is
		// unreachable.
		return 1;
	}
	
	/**
	 * 开启/关闭多音轨功能。
	 * @param enable 开启/关闭开关  true-开启，false-关闭
	 */
	public static void enableExtendAudioTrack(boolean enable)
	{
		if(checkServiceBinded()){
		    try {
		    	mService.enableExtendAudioTrack(enable);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	}
	
	/**
	 * 获取多音轨是否开启
	 */
	public static boolean isExtendAudioTrackEnabled()
	{
		// A disabled feature and an unreachable service both give false.
		if(checkServiceBinded()){
			try {
				// The remote result is returned; false is used only when unbound or on failure.
				return mService.isExtendAudioTrackEnabled();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static void setOnPlayerOwnerChangedListener(PlayerOwnerChangedListener listener)
	{
		if (checkServiceBinded()) {
			try {
				mService.setOnPlayerOwnerChangedListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public static void removeOnPlayerOwnerChangedListener() {
		// Like the setters, removal is silently skipped while unbound, so the registration held by
		// the service stays in place.
		if (checkServiceBinded()) {
			try {
				mService.removeOnPlayerOwnerChangedListener();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 when unbound or on failure.
	 */
	public static int getCurrentPlayerOwner()
	{
		if (checkServiceBinded()) {
			try {
				return mService.getCurrentPlayerOwner();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Receives the binding callbacks. It is the only place that fills mService, and it fires after
	 * bindToService has already returned.
	 */
	private static class ServiceConnectionImpl implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        	LogUtil.debug(TAG, "onServiceConnected");
            synchronized(serviceLock){
                // Wraps the raw binder in the generated proxy, under the same lock as
                // bindToService and unbindFromService.
                mService = IPlayerService.Stub.asInterface(service);
                // Sent after mService is assigned, so receivers that call back into this class
                // find it bound.
                mContext.sendBroadcast(new Intent("com.zaltatro.ktv.action.backgroundStarted"));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        	// Clears the proxy without the lock and keeps sConn. Later forwarding calls go through
        	// checkServiceBinded's rebind rule until a new connect callback arrives.
        	mService = null;
        }
    }
}
