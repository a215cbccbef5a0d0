package com.zaltatro.framework.database;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.DownloadTask;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** The download tasks of songs: rows of the file table kept under the download's key. */
public class DownloadTaskDao {

    /** The finished downloads of the holder's files (every file's for holder 0). */
    public static List<DownloadTask> getDownloadedMusic(int holder) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        for (KGFileDownloadInfo info : KGFileDao.getDownloadInfos(holder)) {
            if (info.isFinished()) {
                tasks.add(new DownloadTask(info.getFileId()));
            }
        }
        return tasks;
    }

    /** Forgets the song's download task (by its key, else by its file id). */
    public static int deleteDwonloadBySongFileId(String downloadKey, long fileId, int type) {
        return !TextUtils.isEmpty(downloadKey) ? KGFileDao.deleteByKey(downloadKey) : KGFileDao.deleteById(fileId);
    }
}
