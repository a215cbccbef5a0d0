package com.zaltatro.game.base.download;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;

/**
 * A game download as the game section stores it (one row of its download table, see
 * {@link DownloadFileDao}). The game's own values go in the extra columns, as {@link DownloadParams}
 * fills them: 1 icon, 2 package, 3 version code, 4 version name, 5 game id, 6 position, 7 name,
 * 16 whether it was downloaded before; the file service's progress is kept while it runs.
 */
public class DownloadFile2 {

    private long id;
    private String key;
    private int classId;
    private String resUrl;
    private String filePath;
    private String fileName;
    private long fileSize;
    private long haveRead;
    private String mimeType;
    private int state;
    private int isDelete;
    private long createAt;
    private long modifiedAt;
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
    private String downloadUrl;
    private KGDownloadingInfo downloadingInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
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

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public long getCreateAt() {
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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return ext1;
    }

    public void setIconUrl(String value) {
        this.ext1 = value;
    }

    public String getPackageName() {
        return ext2;
    }

    public void setPackageName(String value) {
        this.ext2 = value;
    }

    public String getVersionCode() {
        return ext3;
    }

    public void setVersionCode(String value) {
        this.ext3 = value;
    }

    public String getVersionName() {
        return ext4;
    }

    public void setVersionName(String value) {
        this.ext4 = value;
    }

    public String getAppId() {
        return ext5;
    }

    public void setAppId(String value) {
        this.ext5 = value;
    }

    public String getAppName() {
        return ext7;
    }

    public void setAppName(String value) {
        this.ext7 = value;
    }

    /** How much is downloaded, in percent of the file. */
    public float getProgress() {
        return fileSize > 0 ? haveRead * 100f / fileSize : 0;
    }

    /** The bytes downloaded so far. */
    public long getFileSizeDownload() {
        return haveRead;
    }

    /** What the file service last told of this download, or null. */
    public KGDownloadingInfo getDownloadingInfo() {
        return downloadingInfo;
    }

    /** Takes over the file service's progress and state of the running download. */
    public void updateFromInfo(KGDownloadingInfo info) {
        downloadingInfo = info;
        if (info != null) {
            haveRead = info.getDownloadSize();
            if (info.getFileSize() > 0) {
                fileSize = info.getFileSize();
            }
            state = info.getState().ordinal();
        }
    }

    /** Called when the row was read from the table: no progress of the file service is known yet. */
    public void onLoaded() {
        downloadingInfo = null;
    }
}
