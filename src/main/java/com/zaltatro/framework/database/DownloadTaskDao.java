package com.zaltatro.framework.database;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** The download tasks of songs: rows of the file table kept under the download's key. */
public class DownloadTaskDao {

    /** Forgets the song's download task (by its key, else by its file id). */
    public static int deleteDwonloadBySongFileId(String downloadKey, long fileId, int type) {
        return !TextUtils.isEmpty(downloadKey) ? KGFileDao.deleteByKey(downloadKey) : KGFileDao.deleteById(fileId);
    }

    /** The songs whose download has ended well (their download records; holder 0: every holder's). */
    public static List<KGFileDownloadInfo> getDownloadedMusic(int holder) {
        List<KGFileDownloadInfo> done = new ArrayList<KGFileDownloadInfo>();
        for (KGFileDownloadInfo info : KGFileDao.getDownloadInfos(holder)) {
            if (info.isFinished()) {
                done.add(info);
            }
        }
        return done;
    }
}
