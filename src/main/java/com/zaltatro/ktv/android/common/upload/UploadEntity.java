/*
 * Holds one recording's upload job: the audio mix settings passed to conversion, the upload
 * progress and result, retry bookkeeping, and invitation data. The setters for upload state and
 * share description also persist the value through BackgroundServiceUtil under entityId, so
 * entityId should be set before them. Equality and hashing follow the record file path, which lets
 * a queue find an entity by its file.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

/*
 * 上传数据类
 */

public class UploadEntity
{
  /**
   * Key used in every BackgroundServiceUtil update for this entity.
   */
  private int entityId;

  private int adjust;
  
  private long opusId;

  private String fileHash;

  private String recordFile;

  private String songName;

  private SongInfo songInfo;

  private String songHash;

  private int audioEffect;

  private int recordVolume;

  private int playVolume;

  private float playRecordVolumeRate;

  private float playPlayVolumeRate;

  private int accompanyTone;

  private int vocalMove;

  /**
   * The worker uses 1 for in progress, 3 for uploaded and 4 for failed. Entities in state 5 are
   * skipped by the worker and excluded from equals.
   */
  private int uploadState;

  /**
   * The worker sets this only while it is 0, so it keeps the first attempt's time across retries
   * and anchors the ten-minute retry window.
   */
  private long firstStartUploadTime;

  private long startUploadTime;

  private long fileSize;

  private float percent;

  private String message;

  private int retCode;

  private String shareDescrip;

  /**
   * Attempt count, which the worker raises by one at each start and squares to get the retry delay
   * in seconds.
   */
  private int doitTimes;

  /**
   * A background entity (false) gets a location lookup and a share after upload, and automatic
   * retries on failure.
   */
  private boolean isForeground = false;

  /**
   * Delay in milliseconds that the worker sleeps before an attempt whenever this is nonzero.
   */
  private long sleepTime;

  /******* 邀唱 ********/
  private long inviteId;

  private int inviteStatus;

  private int inviteSongId;

  private String lyricId;

  private int channelId;
  
  
  
  public int getUploadState()
  {
    return uploadState;
  }

  /**
   * Also writes the state to the background service under this entityId.
   */
  public void setUploadState(int uploadState)
  {
    this.uploadState = uploadState;
    BackgroundServiceUtil.updateUploadState(getEntityId(), uploadState);
  }

  public long getFirstStartUploadTime()
  {
    return firstStartUploadTime;
  }

  public void setFirstStartUploadTime(long firstStartUploadTime)
  {
    this.firstStartUploadTime = firstStartUploadTime;
  }

  public long getStartUploadTime()
  {
    return startUploadTime;
  }

  public void setStartUploadTime(long startUploadTime)
  {
    this.startUploadTime = startUploadTime;
  }

  public long getFileSize()
  {
    return fileSize;
  }

  public void setFileSize(long fileSize)
  {
    this.fileSize = fileSize;
  }

  public float getPercent()
  {
    return percent;
  }

  public void setPercent(float percent)
  {
    this.percent = percent;
  }

  public String getMessage()
  {
    return message == null ? "" : message;
  }

  public void setMessage(String msg)
  {
    this.message = msg;
  }

  public int getRetCode()
  {
    return retCode;
  }

  public void setRetCode(int retCode)
  {
    this.retCode = retCode;
  }

  public String getShareDescrip()
  {
    return shareDescrip==null?"":shareDescrip;
  }

  /**
   * Also writes the description to the background service under this entityId.
   */
  public void setShareDescrip(String shareDescrip)
  {
    this.shareDescrip = shareDescrip;
    BackgroundServiceUtil.updateShareDescrip(getEntityId(), shareDescrip);
  }

  public int getDoitTimes()
  {
    return doitTimes;
  }

  public void setDoitTimes(int doitTimes)
  {
    this.doitTimes = doitTimes;
  }

  public boolean isForeground()
  {
    return isForeground;
  }

  public void setForeground(boolean isForeground)
  {
    this.isForeground = isForeground;
  }

  public long getSleepTime()
  {
    return sleepTime;
  }

  public void setSleepTime(long sleepTime)
  {
    // Replaces any value below 1 or above 600000 ms with 300000, so every stored delay lies
    // between 1 and 600000.
    if(sleepTime<1||sleepTime>600000L)
    {
      sleepTime = 300000L;
    }
    this.sleepTime = sleepTime;
  }

  public String getFileHash()
  {
    return fileHash;
  }

  public void setFileHash(String fileHash)
  {
    this.fileHash = fileHash;
  }

  /**
   * A null path comes back as an empty string, so equals and hashCode need no null checks.
   */
  public String getRecordFile()
  {
    return recordFile==null?"":recordFile;
  }

  public void setRecordFile(String recordFile)
  {
    this.recordFile = recordFile;
  }

  public int getEntityId()
  {
    return entityId;
  }

  public void setEntityId(int id)
  {
    this.entityId = id;
  }

  public void setOpusId(long opusid)
  {
    this.opusId=opusid;
  }

  public String getSongHash()
  {
    return songHash;
  }

  public void setSongHash(String songHash)
  {
    this.songHash = songHash;
  }

  public String getSongName()
  {
    return songName;
  }

  public void setSongName(String songName)
  {
    this.songName = songName;
  }
  

  public SongInfo getSongInfo()
  {
    return songInfo;
  }

  public void setSongInfo(SongInfo songInfo)
  {
    this.songInfo = songInfo;
  }
  
  public int getAudioEffect()
  {
    return audioEffect;
  }

  public void setAudioEffect(int audioeffect)
  {
    this.audioEffect = audioeffect;
  }

  public int getRecordVolume()
  {
    return recordVolume;
  }

  public void setRecordVolume(int audio_record_volume)
  {
    this.recordVolume = audio_record_volume;
  }

  public int getPlayVolume()
  {
    return playVolume;
  }

  public void setPlayVolume(int audio_play_volume)
  {
    this.playVolume = audio_play_volume;
  }

  public float getPlayRecordVolumeRate()
  {
    return playRecordVolumeRate;
  }

  public void setPlayRecordVolumeRate(float audio_play_record_volume_rate)
  {
    this.playRecordVolumeRate = audio_play_record_volume_rate;
  }

  public float getPlayPlayVolumeRate()
  {
    return playPlayVolumeRate;
  }

  public void setPlayPlayVolumeRate(float audio_play_play_volume_rate)
  {
    this.playPlayVolumeRate = audio_play_play_volume_rate;
  }

  public int getVocalMove()
  {
    return vocalMove;
  }

  public void setVocalMove(int audio_rensheng_move)
  {
    this.vocalMove = audio_rensheng_move;
  }

  public int getAccompanyTone()
  {
    return accompanyTone;
  }

  public void setAccompanyTone(int audio_accompany_tone)
  {
    this.accompanyTone = audio_accompany_tone;
  }
  
  public long getInviteId()
  {
    return inviteId;
  }

  public void setInviteId(long inviteId)
  {
    this.inviteId = inviteId;
  }

  public int getInviteStatus()
  {
    return inviteStatus;
  }

  public void setInviteStatus(int inviteStatus)
  {
    this.inviteStatus = inviteStatus;
  }

  public int getInviteSongId()
  {
    return inviteSongId;
  }

  public void setInviteSongId(int inviteSongId)
  {
    this.inviteSongId = inviteSongId;
  }

  public String getLyricId()
  {
    return lyricId;
  }

  public void setLyricId(String lyricId)
  {
    this.lyricId = lyricId;
  }

  public int getAdjust()
  {
    return adjust;
  }

  public void setAdjust(int adjust)
  {
    this.adjust = adjust;
  }

  public int getChannelId()
  {
    return channelId;
  }

  public void setChannelId(int channelId)
  {
    this.channelId=channelId;
  }

  @Override
  public boolean equals(Object obj)
  {
    // Two distinct entities are equal when their record file paths match and neither is in state
    // 5. A null path counts as empty, and an object that is not an UploadEntity leaves the result
    // false.
    boolean isequals = false;
    if (obj == null)
    {
      isequals = false;
    }
    else if (!(obj instanceof UploadEntity))
    {

    }
    else if (this == obj)
    {
      isequals = true;
    }
    // entities in state 5 (marked for deletion) never equal another entity
    else if (getRecordFile().equals(((UploadEntity) obj).getRecordFile()) 
             && getUploadState() != 5
             && ((UploadEntity) obj).getUploadState() != 5)
    {
      isequals = true;
    }
    return isequals;
  }

  /**
   * Hashes by record file, so entities that are equal by record file hash the same.
   */
  @Override
  public int hashCode()
  {
    return getRecordFile().hashCode();
  }
}
