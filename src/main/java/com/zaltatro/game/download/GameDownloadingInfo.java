package com.zaltatro.game.download;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;

import org.json.JSONObject;

/**
 * A game download as the game centre keeps it: a row of its download table ("gamedownload"),
 * cached by key in DownloadCache. The columns ext1..ext16 hold the game's details:
 * ext1 app id, ext2 package name (DownloadDao looks games up by it), ext3 app name, ext4 version
 * code, ext5 version name, ext6 icon
 * url, ext7 download type (1: restored from an installed game), ext8 restore key, ext9 source,
 * ext10 extra, ext11 error code, ext12 save path.
 */
public class GameDownloadingInfo {

    private long id;
    private String resUrl;
    private String filePath;
    private String fileName;
    private long fileSize;
    private long haveRead;
    private String mimeType;
    private int state;
    private String key;
    private int classId;
    private int isDelete;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;
    private String ext9;
    private String ext10;
    private String ext11;
    private String ext12;
    private String ext13;
    private String ext14;
    private String ext15;
    private String ext16;
    private long createAt;
    private long modifiedAt;

    /** Of the running job only: not stored. */
    private long jobId;
    private long speed;
    private Drawable iconDrawable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getUrl() {
        return resUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getApkPath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getHaveRead() {
        return haveRead;
    }

    public void setHaveRead(long haveRead) {
        this.haveRead = haveRead;
    }

    public long getDownloadedSize() {
        return haveRead;
    }

    public long getReadSize() {
        return haveRead;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.haveRead = downloadedSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getState() {
        return state;
    }

    public int getDownloadState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public String getFileKey() {
        return key;
    }

    /** The key of a game download is the hash of its file. */
    public String getFileHash() {
        return key;
    }

    public String getHashKey() {
        return key;
    }

    public String getDownloadKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setDeletedFlag(String isDelete) {
        this.isDelete = "1".equals(isDelete) ? 1 : 0;
    }

    public long getCreateAt() {
        return createAt;
    }

    public long getDownloadTime() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public long getJobId() {
        return jobId;
    }

    public long getSpeed() {
        return speed;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIcon(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public String getExt7() {
        return ext7;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }

    public String getExt8() {
        return ext8;
    }

    public void setExt8(String ext8) {
        this.ext8 = ext8;
    }

    public String getExt9() {
        return ext9;
    }

    public void setExt9(String ext9) {
        this.ext9 = ext9;
    }

    public String getExt10() {
        return ext10;
    }

    public void setExt10(String ext10) {
        this.ext10 = ext10;
    }

    public String getExt11() {
        return ext11;
    }

    public void setExt11(String ext11) {
        this.ext11 = ext11;
    }

    public String getExt12() {
        return ext12;
    }

    public void setExt12(String ext12) {
        this.ext12 = ext12;
    }

    public String getExt13() {
        return ext13;
    }

    public void setExt13(String ext13) {
        this.ext13 = ext13;
    }

    public String getExt14() {
        return ext14;
    }

    public void setExt14(String ext14) {
        this.ext14 = ext14;
    }

    public String getExt15() {
        return ext15;
    }

    public void setExt15(String ext15) {
        this.ext15 = ext15;
    }

    public String getExt16() {
        return ext16;
    }

    public void setExt16(String ext16) {
        this.ext16 = ext16;
    }

    public int getAppId() {
        try {
            return TextUtils.isEmpty(ext1) ? 0 : Integer.parseInt(ext1);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAppIdString() {
        return ext1;
    }

    public String getAppName() {
        return ext3;
    }

    public String getTitle() {
        return ext3;
    }

    public String getPackageName() {
        return ext2;
    }

    public String getVersionCodeText() {
        return ext4;
    }

    public void setVersionCode(String versionCode) {
        this.ext4 = versionCode;
    }

    public String getVersionName() {
        return ext5;
    }

    public void setVersionName(String versionName) {
        this.ext5 = versionName;
    }

    public String getIconUrl() {
        return ext6;
    }

    public void setDownloadType(int downloadType) {
        this.ext7 = String.valueOf(downloadType);
    }

    public void setRestoreKey(String restoreKey) {
        this.ext8 = restoreKey;
    }

    public void setSource(String source) {
        this.ext9 = source;
    }

    public String getExtra() {
        return ext10;
    }

    public void setExtra(String extra) {
        this.ext10 = extra;
    }

    public void setErrorCode(int errorCode) {
        this.ext11 = String.valueOf(errorCode);
    }

    public String getSavePath() {
        return ext12;
    }

    public void setSavePath(String savePath) {
        this.ext12 = savePath;
    }

    /** Takes over what the file service reports of the running job. */
    public void updateFrom(KGDownloadingInfo info) {
        if (info == null) {
            return;
        }
        jobId = info.getJobId();
        speed = info.getSpeed();
        state = DownloadState.valueOf(info.getState());
        haveRead = info.getDownloadedSize();
        if (info.getFileSize() > 0) {
            fileSize = info.getFileSize();
        }
        if (!TextUtils.isEmpty(info.getFilePath())) {
            filePath = info.getFilePath();
        }
    }

    /** One line of the download list's backup file (JSON of the stored columns). */
    public String toBackupString() {
        try {
            JSONObject o = new JSONObject();
            o.put("resUrl", resUrl);
            o.put("filePath", filePath);
            o.put("fileName", fileName);
            o.put("fileSize", fileSize);
            o.put("haveRead", haveRead);
            o.put("mimeType", mimeType);
            o.put("state", state);
            o.put("key", key);
            o.put("classid", classId);
            o.put("isDelete", isDelete);
            String[] ext = { ext1, ext2, ext3, ext4, ext5, ext6, ext7, ext8, ext9, ext10, ext11, ext12, ext13, ext14, ext15, ext16 };
            for (int i = 0; i < ext.length; i++) {
                o.put("ext" + (i + 1), ext[i]);
            }
            return o.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The download of a backup line, null for a line that is no backup. */
    public static GameDownloadingInfo fromBackupString(String line) {
        try {
            JSONObject o = new JSONObject(line);
            GameDownloadingInfo info = new GameDownloadingInfo();
            info.resUrl = o.optString("resUrl", null);
            info.filePath = o.optString("filePath", null);
            info.fileName = o.optString("fileName", null);
            info.fileSize = o.optLong("fileSize");
            info.haveRead = o.optLong("haveRead");
            info.mimeType = o.optString("mimeType", null);
            info.state = o.optInt("state");
            info.key = o.optString("key", null);
            info.classId = o.optInt("classid");
            info.isDelete = o.optInt("isDelete");
            info.ext1 = o.optString("ext1", null);
            info.ext2 = o.optString("ext2", null);
            info.ext3 = o.optString("ext3", null);
            info.ext4 = o.optString("ext4", null);
            info.ext5 = o.optString("ext5", null);
            info.ext6 = o.optString("ext6", null);
            info.ext7 = o.optString("ext7", null);
            info.ext8 = o.optString("ext8", null);
            info.ext9 = o.optString("ext9", null);
            info.ext10 = o.optString("ext10", null);
            info.ext11 = o.optString("ext11", null);
            info.ext12 = o.optString("ext12", null);
            info.ext13 = o.optString("ext13", null);
            info.ext14 = o.optString("ext14", null);
            info.ext15 = o.optString("ext15", null);
            info.ext16 = o.optString("ext16", null);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "GameDownloadingInfo{key=" + key + ", state=" + state + ", " + haveRead + "/" + fileSize
                + ", path=" + filePath + "}";
    }
}
