package com.zaltatro.common.filemanager;

import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.stream.StreamBase;

/** Makes the stream that a player reads a song from: the song's download for the holder. */
public class StreamFactory {

    public static StreamBase create(KGFile file, FileHolder holder) {
        return new StreamBase(file, FileServiceUtil.download(file, holder, true));
    }
}
