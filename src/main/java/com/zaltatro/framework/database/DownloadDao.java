package com.zaltatro.framework.database;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;

/** The host's downloads looked up by address. */
public class DownloadDao {

    /** What the download of that address has done so far, or null when none runs for it. */
    public static KGDownloadingInfo getByUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        KGFile file = FileServiceUtil.getFileByUrl(url);
        return file == null ? null : FileServiceUtil.getDownloadInfo(file.getFileKey());
    }
}
