/*
 * Holds one download job's id, the service's download info and an error code, and is passed both
 * in the manager's map and as a Parcelable extra in its local broadcasts. writeToParcel writes
 * jobId, the info as a Serializable and then the error; the private Parcel constructor reads them
 * back in the same order.
 */
package com.zaltatro.ktv.android.common.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

/**
 * 封装的FileDownloadInfo， 添加了error字段
 * @see KGFileDownloadInfo
 *
 */

public class KtvDownloadInfo implements Parcelable {
    
    /**
     * Raw Creator; createFromParcel and newArray delegate to typed helpers that build the object
     * from a Parcel and allocate the array.
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<KtvDownloadInfo> CREATOR = new Parcelable.Creator(){
        public KtvDownloadInfo parcelToInfo(Parcel eParcel) {
            KtvDownloadInfo downloadInfo = new KtvDownloadInfo(eParcel);
            return downloadInfo;
        }

        public KtvDownloadInfo[] createArray(int size) {
            return new KtvDownloadInfo[size];
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }
        
        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.parcelToInfo(parcel);
        }
    };

    
    /** 错误码 */
    private int error;
    
    /** 任务id */
    private long jobId;
    
    /** 歌曲下载信息 */
    private KGFileDownloadInfo fileDownloadInfo;
   
    public KtvDownloadInfo() {

    }
    
    public void setError(int error) {
        this.error = error;
    }
    
    public int getErrorCode() {
        return error;
    }

    /** The download was stopped before it finished. */
    public boolean isStopped() {
        // getDownloadingInfo never returns null, so this is false rather than throwing when no
        // info is set.
        return getDownloadingInfo().getState() == DownloadState.STOPPED;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public KGFileDownloadInfo getFileDownloadInfo() {
        return fileDownloadInfo;
    }
    
    /**
     * When the info is missing or is not a KGDownloadingInfo, a new empty instance is returned;
     * changes made to it are not stored in this object.
     */
    public KGDownloadingInfo getDownloadingInfo() {
        if (fileDownloadInfo == null) {
            return new KGDownloadingInfo();
        } else if (fileDownloadInfo instanceof KGDownloadingInfo) {
            return (KGDownloadingInfo) fileDownloadInfo;
        } else {
            return new KGDownloadingInfo();
        }
    }

    public void setFileDownloadInfo(KGFileDownloadInfo fileDownloadInfo) {
        this.fileDownloadInfo = fileDownloadInfo;
    }

    public boolean hasJob() {
        // Zero or negative means no job was created; the manager's ensureDownload applies the same
        // test.
        return jobId > 0;
    }
    
    public boolean isDownloadComplete() {
        // A null fileDownloadInfo counts as not complete; only a finished download counts as complete.
        return fileDownloadInfo != null ? fileDownloadInfo.isFinished() : false;
    }


    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or fields come back
        // swapped.
        dest.writeLong(jobId);
        dest.writeSerializable(fileDownloadInfo);
        dest.writeInt(error);
    }
    
    private KtvDownloadInfo(Parcel in) {
        jobId = in.readLong();
        // The download info is Serializable; a KGDownloadingInfo comes back as itself.
        fileDownloadInfo = (KGFileDownloadInfo) in.readSerializable();
        error = in.readInt();
    }

}
