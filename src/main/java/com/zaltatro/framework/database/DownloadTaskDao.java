package com.zaltatro.framework.database;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.dao.KGFileDao;

/** The download tasks of songs: rows of the file table kept under the download's key. */
public class DownloadTaskDao {

    /** Forgets the song's download task (by its key, else by its file id). */
    public static int deleteDwonloadBySongFileId(String downloadKey, long fileId, int type) {
        return !TextUtils.isEmpty(downloadKey) ? KGFileDao.deleteByKey(downloadKey) : KGFileDao.deleteById(fileId);
    }
}
