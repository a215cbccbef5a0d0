/*
 * Runs a background loop that takes upload entities one at a time from a shared queue, converts
 * and uploads each one through KtvOpusUploader, and reports progress with local broadcasts. The
 * loop and the uploader callbacks share doingEntity and the manager state held by UploadManager.
 * The loop sets state 4 before it starts a conversion, then polls once a second until a callback
 * or the exception handler sets state 3. After a successful upload, a foreground entity is
 * reported at once. A background entity first gets a location and is shared through ShareOpus.
 * After a failed upload, a background entity is retried with a growing delay until ten minutes
 * have passed since its first attempt, and is then paused; network errors pause it at once.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.ShareOpus;
import com.zaltatro.ktv.android.share.ShareUploader;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.util.LinkedList;

public class UploadWorker extends Thread
{
  static final String TAG = UploadWorker.class.getSimpleName();

  /**
   * Guards every debug log call in this class; error logs are written whatever its value.
   */
  boolean debugEnabled = false;
  /**
   * run() reads this flag, which starts false, so setRunning(true) must be called before start()
   * or run() returns at once.
   */
  private boolean running = false;
  private LocalBroadcastManager broadcastManager;
  Context context;
  /**
   * Queue supplied by the caller; run() polls it under UploadManager.uploadLock.
   */
  private LinkedList<UploadEntity> taskQueue;
  /**
   * The entity being processed now. run() sets it, and the uploader and share callbacks read and
   * change it.
   */
  UploadEntity doingEntity;
  private KtvOpusUploader uploader;

  public UploadWorker(Context context, LinkedList<UploadEntity> queue)
  {
    this.context = context;
    this.taskQueue = queue;
    broadcastManager = LocalBroadcastManager.getInstance(context);
    // The callback is registered once here, and every upload result comes back through
    // uploadListener.
    uploader = new KtvOpusUploader(context);
    uploader.setUploadCallback(uploadListener);
  }

  @Override
  public void run()
  {
    super.run();
    while (running)
    {
      try
      {
        // Cleared so that the inner loop waits for a new entity in each round.
        doingEntity = null;
        do
        {
          // Taking the lock keeps this poll in step with other code that adds or removes tasks on
          // the same queue.
          synchronized (UploadManager.uploadLock)
          {
            doingEntity = taskQueue.poll();
          }
          // Published to UploadManager even when null, so the manager sees no active entity while
          // the worker is idle.
          UploadManager.getInstance(context).uploadingEntity = doingEntity;
          if (null == doingEntity)
          {
            if (debugEnabled)
            {
              LogUtil.debug(TAG, "upload manager sleep one second wait for task");
            }
            // With an empty queue the thread waits one second and then polls again.
            SystemClock.sleep(1000);
          }
          // state 5: the entity is marked for deletion, skip it
          if (doingEntity != null && doingEntity.getUploadState() == 5)
          {
            if (debugEnabled)
            {
              LogUtil.debug(TAG, "entity is delete:" + doingEntity.getSongName());
            }
            doingEntity = null;
          }
        }
        while (null == doingEntity);
        // onFailure sets this retry delay, and the worker sleeps for it before the next attempt
        // starts.
        if (doingEntity.getSleepTime() != 0)
        {
          SystemClock.sleep(doingEntity.getSleepTime());
          doingEntity.setSleepTime(0);
        }
        if (debugEnabled)
        {
          LogUtil.debug(TAG, "start recordconvert and upload:" + doingEntity.getSongName());
        }
        long currentTime = System.currentTimeMillis();
        // Marks the entity as in progress (state 1), which setUploadState also persists. doitTimes
        // counts the attempts and feeds the retry delay.
        doingEntity.setUploadState(1);
        doingEntity.setDoitTimes(doingEntity.getDoitTimes() + 1);
        doingEntity.setStartUploadTime(currentTime);
        // The first start time is kept across retries, and onFailure measures its ten-minute retry
        // window from it.
        if (doingEntity.getFirstStartUploadTime() == 0)
        {
          doingEntity.setFirstStartUploadTime(currentTime);
        }
        // State 4 marks the manager as busy; the wait loop below only ends when something resets
        // it to 3.
        UploadManager.setManagerState(4);
        sendTaskChangedBroadcast();
        
        // startConvert only begins the work. Results arrive through uploadListener, so the thread
        // has to wait instead of using a return value.
        uploader.startConvert(doingEntity.getRecordFile(),
                              doingEntity.getAudioEffect(),doingEntity.getRecordVolume(),doingEntity.getPlayVolume(),
                              doingEntity.getPlayRecordVolumeRate(),doingEntity.getPlayPlayVolumeRate(),
                              doingEntity.getVocalMove(),doingEntity.getAccompanyTone());
    
        // wait until the upload callbacks put the manager back to state 3
        while (UploadManager.getManagerState() != 3)
        {
          // The thread polls once a second and stays in this loop until a callback sets state 3.
          SystemClock.sleep(1000);
        }
      }
      catch (Exception e)
      {
        // An exception anywhere in the round is reported as a failed upload with retCode 3. The
        // report is for the current entity, or a generic error when there is none. The manager is
        // then reset to 3 so that the next round can run.
        LogUtil.error(TAG, "" + e.getMessage());
        if (doingEntity != null)
        {
          doingEntity.setUploadState(4);
          doingEntity.setMessage(e.getMessage());
          doingEntity.setRetCode(3);
          sendUploadInfo(doingEntity);
        }
        else
        {
          sendUploadErrorInfo();
        }
        UploadManager.setManagerState(3);
      }
    }
  }

  /**
   * Forwards the cancel to the uploader and returns true whatever the uploader does.
   */
  public boolean cancelUpload()
  {
    if (debugEnabled)
    {
      LogUtil.debug(TAG, "cancelUpload");
    }
    uploader.cancelUpload();
    return true;
  }

  public int getUploadPercent()
  {
    if (debugEnabled)
    {
      LogUtil.debug(TAG, "getUploadPercent");
    }
    return uploader.getProgress();
  }
  
  /**
   * Copies the entity's progress fields into a KtvUploadUpdateInfo and sends it on the upload
   * action. It goes through LocalBroadcastManager, so only receivers in this process get it.
   */
  private void sendUploadInfo(UploadEntity entity)
  {
    KtvUploadUpdateInfo updateInfo = new KtvUploadUpdateInfo();
    updateInfo.setFileHash(entity.getFileHash());
    updateInfo.setFilePath(entity.getRecordFile());
    updateInfo.setFileSize(entity.getFileSize());
    updateInfo.setPercent(entity.getPercent());
    updateInfo.setStartUploadTime(entity.getStartUploadTime());
    updateInfo.setUploadState(entity.getUploadState());
    updateInfo.setMsg(entity.getMessage());
    updateInfo.setRetCode(entity.getRetCode());
    Intent intent = new Intent("com.zaltatro.ktv.action.upload");
    intent.putExtra("uploadInfo", updateInfo);
    broadcastManager.sendBroadcast(intent);
  }

 
  /**
   * Used when no entity is at hand. It sends state 4, retCode 3, zeroed fields and a fixed user
   * message.
   */
  final void sendUploadErrorInfo()
  {
    KtvUploadUpdateInfo updateInfo = new KtvUploadUpdateInfo();
    updateInfo.setFileHash("");
    updateInfo.setFilePath("");
    updateInfo.setFileSize(0);
    updateInfo.setPercent(0);
    updateInfo.setStartUploadTime(0);
    updateInfo.setUploadState(4);
    updateInfo.setMsg("上传错误，请重新上传");
    updateInfo.setRetCode(3);
    Intent intent = new Intent("com.zaltatro.ktv.action.upload");
    intent.putExtra("uploadInfo", updateInfo);
    broadcastManager.sendBroadcast(intent);
  }

  

  /**
   * Tells listeners that the task list changed. It carries no extras and is sent each time a new
   * entity starts.
   */
  private void sendTaskChangedBroadcast()
  {
    Intent intent = new Intent("com.zaltatro.ktv.action.upload.taskchange");
    broadcastManager.sendBroadcast(intent);
  }

  /**
   * Fires only for an entity tied to an invitation (inviteId > 0) whose invite status is 0 or
   * whose invite song id is -1. It then sends two broadcasts: one with the opus id for the sing
   * space, and one with status 2003 and the auto-receive time.
   */
  final void sendInviteStatusBroadcast(final UploadEntity entity, final long opusId,final int autoReceiveTime)
  {
    if(entity!=null&&entity.getInviteId()>0&&(entity.getInviteStatus() == 0|| entity.getInviteSongId() == -1))
    {
      Intent intent = new Intent("com.zaltatro.ktv.action.share.to.sing.space");
      intent.putExtra("inviteId", entity.getInviteId());
      intent.putExtra("opusid", opusId);
      broadcastManager.sendBroadcast(intent);
      intent = new Intent("com.zaltatro.ktv.action.update.invite.status");
      intent.putExtra("status",2003);
      intent.putExtra("inviteId", entity.getInviteId());
      intent.putExtra("opusId", opusId);
      intent.putExtra("autoReceiveTime",autoReceiveTime);
      broadcastManager.sendBroadcast(intent);
    }
  }
  
  public boolean isRunning()
  {
    return running;
  }

  public void setRunning(boolean isRunning)
  {
    this.running = isRunning;
  }

  /**
   * Callbacks from KtvOpusUploader. A path that ends the work on the current entity sets the
   * manager state to 3, either directly or later in the share step, and that releases the wait in
   * run().
   */
  private KtvOpusUploader.UploadCallback uploadListener = new KtvOpusUploader.UploadCallback()
  {

    @Override
    public void onSuccess(String fileHash)
    {
      // With no entity there is nothing to attach the result to, so the code reports a generic
      // error and releases the loop.
      if (doingEntity == null)
      {
        LogUtil.error(TAG,"uploadSuccess doingEntity is null");
        sendUploadErrorInfo();
        UploadManager.setManagerState(3);
        return;
      }
      if (debugEnabled)
      {
        LogUtil.debug(TAG, "uploadSuccess:" + fileHash);
      }
      // Entity state 3 means uploaded. It is separate from manager state 3, which means not busy.
      doingEntity.setFileHash(fileHash);
      doingEntity.setUploadState(3);
      doingEntity.setPercent(100);
      // Persists the file hash for this entity id through the background service.
      BackgroundServiceUtil.insertOpusHash(doingEntity.getEntityId(), fileHash);
      if (doingEntity == null)
      {
        LogUtil.error(TAG,"uploadSuccess doingEntity update after is null");
        sendUploadErrorInfo();
        UploadManager.setManagerState(3);
        return;
      }
      // Invitation uploads record a statistics event with the song id, or with an empty string
      // when no song info is attached.
      if (doingEntity.getInviteId() != 0)
      {
        String songId = "";
        if (doingEntity.getSongInfo() != null)
        {
          songId = String.valueOf(doingEntity.getSongInfo().getSongId());
        }
        KtvStatistics.onEvent(context, "ktv_invitesing_finished", songId);
      }
      // Foreground entities finish here. Background ones go on to a location lookup and a share,
      // and the manager stays busy until the share callback sets state 3.
      if (doingEntity.isForeground())
      {
        sendUploadInfo(doingEntity);
        UploadManager.setManagerState(3);
      }
      else
      {
        requestLocation(doingEntity);
        FileUtils.deleteFile(ShareUploader.shareText);
      }
    }

    // Stores the latest size and percent on the entity and broadcasts them, without changing the
    // manager state.
    @Override
    public void onProgress(long fileSize, float percent)
    {
      if (doingEntity == null)
      {
        LogUtil.error(TAG,"uploadProcessChange doingEntity is null");
        sendUploadErrorInfo();
        UploadManager.setManagerState(3);
        return;
      }
      if (debugEnabled)
      {
        LogUtil.debug(TAG, "uploadProcessChange filesize:" + fileSize + " percent:" + percent);
      }
      doingEntity.setFileSize(fileSize);
      doingEntity.setPercent(percent);
      sendUploadInfo(doingEntity);
    }

    @Override
    public void onFailure(String msg, ErrorType errorType)
    {
      if (doingEntity == null)
      {
        LogUtil.error(TAG,"uploadFail doingEntity is null");
        sendUploadErrorInfo();
        UploadManager.setManagerState(3);
        return;
      }
      // Maps ErrorType to retCode: DATA gives 1, USER_INVALID 2, UNKNOWN 3 and NETWORK 4. Any
      // other type keeps the default of 2.
      int errorCode = 2;
      if (errorType == ErrorType.DATA)
      {
        errorCode = 1;
      }
      else if (errorType == ErrorType.USER_INVALID)
      {
        errorCode = 2;
      }
      else if (errorType == ErrorType.UNKNOWN)
      {
        errorCode = 3;
      }
      else if (errorType == ErrorType.NETWORK)
      {
        errorCode = 4;
      }
      if (debugEnabled)
      {
        LogUtil.debug(TAG, "uploadFail:" + msg + ",errorCode:" + errorCode);
      }
      doingEntity.setUploadState(4);
      if (doingEntity == null)
      {
        LogUtil.error(TAG,"uploadFail doingEntity update after is null");
        sendUploadErrorInfo();
        UploadManager.setManagerState(3);
        return;
      }
      doingEntity.setMessage(msg);
      doingEntity.setRetCode(errorCode);
      // Foreground failures are only reported, while background ones are paused or retried below.
      if (!doingEntity.isForeground())
      {
        // A network error pauses this entity and stops all waiting tasks at once, with no retry.
        if (errorCode == 4)
        {
          if (debugEnabled)
          {
            LogUtil.debug(TAG, "uploadFail fail error network offline");
          }
          UploadManager.getInstance(context).pauseUploadTask(doingEntity);
          UploadManager.getInstance(context).stopAllWaitUploadTasks();
          sendUploadInfo(doingEntity);
          UploadManager.setManagerState(3);
          return;
        }
        // Once 600000 ms (ten minutes) have passed since the first attempt, the entity is paused
        // instead of retried. With no network, all waiting tasks are stopped as well.
        if (System.currentTimeMillis() - doingEntity.getFirstStartUploadTime() > 600000L)
        {
          if (!NetworkUtils.isNetworkAvailable(context))
          {
            if (debugEnabled)
            {
              LogUtil.debug(TAG, "uploadFail fail no network");
            }
            UploadManager.getInstance(context).pauseUploadTask(doingEntity);
            UploadManager.getInstance(context).stopAllWaitUploadTasks();
          }
          else
          {
            if (debugEnabled)
            {
              LogUtil.debug(TAG, "uploadFail fail error code:" + errorCode);
            }
            UploadManager.getInstance(context).pauseUploadTask(doingEntity);
          }
          sendUploadInfo(doingEntity);
        }
        else
        {
          // The delay grows with the square of the attempt count; for example, the third attempt
          // gives 3*3*1000 = 9000 ms. setSleepTime replaces any value outside 1..600000 with
          // 300000.
          long sleeps = doingEntity.getDoitTimes() * doingEntity.getDoitTimes() * 1000;
          doingEntity.setSleepTime(sleeps);
          if (debugEnabled)
          {
            LogUtil.debug(TAG, "uploadFail fail and retry one times sleep:" + sleeps);
          }
          // Requeues the entity, and run() sleeps for its sleepTime before starting it again.
          UploadManager.getInstance(context).addUploadTask(doingEntity, true);
        }
      }
      else
      {
        sendUploadInfo(doingEntity);
      }
       
      // Reached on every path that does not return early, the retry path included, so run() can
      // take the next entity.
      UploadManager.setManagerState(3);
    }

    // Only releases the wait in run() and leaves the entity's state as it was.
    @Override
    public void onCancelled()
    {
      if (debugEnabled)
      {
        LogUtil.debug(TAG, "uploadCancelExit");
      }
      UploadManager.setManagerState(3);
    }
    // Fetches the location asynchronously. Both outcomes go on to shareToSingSpace with the entity
    // passed in here, not with whatever doingEntity holds by then.
    private void requestLocation(final UploadEntity doEntity)
    {
      LocationHelper lbsTask = LocationHelper.getInstance(context);
      lbsTask.setListener(new LocationModels.LocationListener()
      {

        @Override
        public void onLocationSuccess(LocationModels.LocationInfo info, int resultcode)
        {
          float longitude = (float) info.longitude;
          float latitude = (float) info.latitude;
          if (debugEnabled)
          {
            LogUtil.debug(TAG, "getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
          }
          shareToSingSpace(doEntity,longitude, latitude);
        }

        @Override
        public void onLocationError(int errorcode)
        {
          // When no location is available, fixed coordinates of 200 and 100 are sent in place of a
          // real position.
          float longitude = 200f;
          float latitude = 100f;
          if (debugEnabled)
          {
            LogUtil.debug(TAG, "getLocation onError longitude:" + longitude + " latitude:" + latitude);
          }
          shareToSingSpace(doEntity,longitude, latitude);
        }

      });
      lbsTask.requestLocation();
    }

    // Shares the uploaded file through ShareOpus. On success it stores the opus id and sends the
    // upload and invite broadcasts. A null reply, an opus id of 0, or an error other than code
    // 2007 goes back through onFailure and its retry rules.
    final void shareToSingSpace(final UploadEntity doEntity,float longitude, float latitude)
    {
      ShareOpus shareProtocol = new ShareOpus(context);
      ShareOpus.ShareOpusCallback shareProtocolCallback = new ShareOpus.ShareOpusCallback()
      {
        @Override
        public void handleSuccess(SShareOpus shareOpus)
        {
          // A null reply or an opus id of 0 is treated as a USER_INVALID failure, so it maps to
          // retCode 2.
          if (shareOpus==null)
          {
            onFailure("分享到唱空间失败", ErrorType.USER_INVALID);
            return;
          }
          long opusId = shareOpus.getOpusId();
          if (opusId==0)
          {
            LogUtil.debug(TAG, "shareSingSpace分享到唱空间失败");
            onFailure("分享到唱空间失败", ErrorType.USER_INVALID);
          }
          else
          {
            if (debugEnabled)
            {
              LogUtil.debug(TAG, "shareSingSpace success opusId:" + opusId);
            }
            BackgroundServiceUtil.insertOpusId(doEntity.getEntityId(), opusId);
            sendUploadInfo(doEntity);
            sendInviteStatusBroadcast(doEntity, opusId, shareOpus.getAutoReceiveTime());
            // Uses the same invitation condition as sendInviteStatusBroadcast and persists the
            // server's status for the local song.
            if (doEntity.getInviteId() > 0 && (doEntity.getInviteStatus() == 0 || doEntity.getInviteSongId() == -1))
            {
              BackgroundServiceUtil.updateLocalSongInviteId(doEntity.getEntityId(), doEntity.getInviteId(),
                                                            shareOpus.getStatus());
            }
            UploadManager.setManagerState(3);
          }
        }
        
        @Override
        public void handleError(int code,String shareFailString,ErrorType errorType)
        {
          LogUtil.debug(TAG, "shareSingSpace fail:" + shareFailString);
          // Code 2007 marks the entity as failed and ends the round without the retry logic in
          // onFailure.
          if(code==2007)
          {
            doEntity.setUploadState(4);
            sendUploadInfo(doEntity);
            UploadManager.setManagerState(3);
          }
          else
          {
            onFailure(shareFailString,errorType);
          }
         
        }
      };
      // With a null entity no request is sent, so neither share callback runs.
      if (doEntity != null)
      {
        String fileHash = doEntity.getFileHash();
        String songName = doEntity.getSongName();
        String songHash = doEntity.getSongHash();
        String shareDescrip = doEntity.getShareDescrip();
        SongInfo songInfo = doEntity.getSongInfo();
        int songId=0;
        if(songInfo!=null)
        {
          songId = songInfo.getSongId();
        }
        // Play time falls back to 0 when songInfo is missing, like the songId lookup above.
        shareProtocol.shareOpus(0, songId,songHash, songName, fileHash, shareDescrip, longitude, latitude,
                                     songInfo != null ? songInfo.getPlayTime() : 0, doEntity.getInviteId(),doEntity.getLyricId(),doEntity.getAdjust(),
                                     LocationHelper.getInstance(context).getCityName(),doEntity.getChannelId(),
                                     0, 0, null, 0, 0, null, 0, null, null, 0, shareProtocolCallback);
      }
    }

  };
}
