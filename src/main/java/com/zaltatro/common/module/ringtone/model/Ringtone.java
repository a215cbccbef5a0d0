package com.zaltatro.common.module.ringtone.model;

import java.io.Serializable;

/**
 * A ringtone of the ringtone module: its id (the tables' song id), where it is served (url) and
 * kept (file path, the tables' path), and how far its playing has got (play status); its name,
 * singer, address and file extension, the file's total size and duration in ms, and the download
 * status that the module's tables store (1: complete).
 */
public class Ringtone implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String filePath;
    private int playStatus;
    private String songName;
    private String singer;
    private String songUrl;
    private String songExt;
    private long totalSize;
    private int duration;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public String getSongId() {
        return id;
    }

    public void setSongId(String songId) {
        this.id = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongExt() {
        return songExt;
    }

    public void setSongExt(String songExt) {
        this.songExt = songExt;
    }

    public String getPath() {
        return filePath;
    }

    public void setPath(String path) {
        this.filePath = path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The name shown for the ringtone (a phone's ringtone: its title or file name), as {@link #getName()}. */
    public String getDisplayName() {
        return songName;
    }

    public void setDisplayName(String displayName) {
        this.songName = displayName;
    }

    // The ringtone module's names: the album (cover address), the kind of ringtone
    // (1: a local file), and for which tones it is set (call, SMS, alarm); the module's other
    // names for the members above. The kind is not a field named type: ColorRingtone keeps its own
    // type, and two JSON fields of one name stop Gson reading the colour-ring list.
    private String album;
    private int kind;
    private boolean call;
    private boolean alarm;
    private boolean message;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getType() {
        return kind;
    }

    public void setType(int type) {
        this.kind = type;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public String getRingtoneId() {
        return id;
    }

    public void setRingtoneId(String ringtoneId) {
        this.id = ringtoneId;
    }

    public String getExtension() {
        return songExt;
    }

    public void setExtension(String extension) {
        this.songExt = extension;
    }

    public long getSize() {
        return totalSize;
    }

    public void setSize(long size) {
        this.totalSize = size;
    }

    public String getLocalPath() {
        return filePath;
    }

    public void setLocalPath(String localPath) {
        this.filePath = localPath;
    }

    // More of the ringtone module's members: what the server lists give (tag, validity,
    // price, colour-ring source and type, ringtone type, the diy id, the file key), what the lists
    // keep while they show it (position, checked, play and download state, local state), the
    // default-ring flags and which tone it is being set as; and other names for the members above.
    private int setType;
    private int tagType;
    private String validity;
    private int colorSource;
    private String data;
    private String price;
    private int rbtType;
    private int isLocal;
    private int ringtoneType;
    private boolean checked;
    private int audioExistStatus;
    private String fileKey;
    private int sourceType;
    private String source;
    private String diyId;
    private int orderState;
    private Integer position;
    // What the cached ringtone lists keep besides (048's CachedRingtoneParser): the
    // bitrate and how often the ringtone was played. Transient: the server lists are read with Gson
    // by field name, and ImageRingtone has a playTimes of its own.
    private transient int bitrate;
    private transient long playTimes;

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setPlayTimes(long playTimes) {
        this.playTimes = playTimes;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public int getColorSource() {
        return colorSource;
    }

    public void setColorSource(int colorSource) {
        this.colorSource = colorSource;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRbtType() {
        return rbtType;
    }

    public void setRbtType(int rbtType) {
        this.rbtType = rbtType;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public int getRingtoneType() {
        return ringtoneType;
    }

    public void setRingtoneType(int ringtoneType) {
        this.ringtoneType = ringtoneType;
    }

    public int getActionType() {
        return setType;
    }

    public void setActionType(int actionType) {
        this.setType = actionType;
    }

    public boolean isDefaultAlarm() {
        return alarm;
    }

    public void setDefaultAlarm(boolean defaultAlarm) {
        this.alarm = defaultAlarm;
    }

    public boolean isDefaultNormal() {
        return call;
    }

    public void setDefaultNormal(boolean defaultNormal) {
        this.call = defaultNormal;
    }

    public boolean isDefaultNotify() {
        return message;
    }

    public void setDefaultNotify(boolean defaultNotify) {
        this.message = defaultNotify;
    }

    public String getUniqueId() {
        return id;
    }

    public void setUniqueId(String uniqueId) {
        this.id = uniqueId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getLocalState() {
        return status;
    }

    public void setLocalState(int localState) {
        this.status = localState;
    }

    public int getAudioExistStatus() {
        return audioExistStatus;
    }

    public void setAudioExistStatus(int audioExistStatus) {
        this.audioExistStatus = audioExistStatus;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDiyId() {
        return diyId;
    }

    public void setDiyId(String diyId) {
        this.diyId = diyId;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getRingId() {
        return id;
    }

    public void setRingId(String value) {
        this.id = value;
    }

    public String getName() {
        return songName;
    }

    public void setName(String value) {
        this.songName = value;
    }

    public String getSingerName() {
        return singer;
    }

    public void setSingerName(String value) {
        this.singer = value;
    }

    public int getPlayState() {
        return playStatus;
    }

    public void setPlayState(int value) {
        this.playStatus = value;
    }

    public int getDownloadState() {
        return status;
    }

    public void setDownloadState(int value) {
        this.status = value;
    }

    public int getDownState() {
        return status;
    }

    public void setDownState(int value) {
        this.status = value;
    }

    public int getDownloadStatus() {
        return status;
    }

    public void setDownloadStatus(int value) {
        this.status = value;
    }

    public int getLoadState() {
        return status;
    }

    public void setLoadState(int value) {
        this.status = value;
    }

    public String getPlayUrl() {
        return url;
    }

    public void setPlayUrl(String value) {
        this.url = value;
    }

    public String getPlayPath() {
        return filePath;
    }

    public void setPlayPath(String value) {
        this.filePath = value;
    }

    public boolean isCallRing() {
        return call;
    }

    public void setCallRing(boolean value) {
        this.call = value;
    }

    public boolean isMessageRing() {
        return message;
    }

    public void setMessageRing(boolean value) {
        this.message = value;
    }

    public boolean isAlarmRing() {
        return alarm;
    }

    public void setAlarmRing(boolean value) {
        this.alarm = value;
    }

    public int getSettingType() {
        return setType;
    }

    public void setSettingType(int value) {
        this.setType = value;
    }

    public int getSetType() {
        return setType;
    }

    public void setSetType(int value) {
        this.setType = value;
    }

    // The system setter's names: the title that the media store gets, whether the
    // ringtone has been set before and when it was last set, and the setting helper's state.
    private boolean set;
    private long setTime;
    private int settingState;

    public String getTitle() {
        return songName;
    }

    public boolean isSet() {
        return set;
    }

    public void markSet() {
        set = true;
        setTime = System.currentTimeMillis();
    }

    public void updateSetState() {
        setTime = System.currentTimeMillis();
    }

    public long getSetTime() {
        return setTime;
    }

    public int getSettingState() {
        return settingState;
    }

    public void setSettingState(int settingState) {
        this.settingState = settingState;
    }

    // The deferred default colour ring's order of choice: the last one chosen is set.
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** What the carrier keeps for this ringtone once it is set as the colour ring. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The colour ring's id, name and singer as the module keeps the user's colour ring. */
    public static RingtoneInfo toRingtoneInfo(Ringtone ringtone) {
        RingtoneInfo info = new RingtoneInfo();
        info.setId(ringtone.getId());
        info.setName(ringtone.getName());
        info.setSinger(ringtone.getSinger());
        return info;
    }
}
