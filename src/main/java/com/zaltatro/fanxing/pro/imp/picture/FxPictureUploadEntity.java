package com.zaltatro.fanxing.pro.imp.picture;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** Where the picture server stored an uploaded picture: its file name and offset. */
public class FxPictureUploadEntity implements PtcBaseEntity {

    public String filename;
    public long offset;

    @Override
    public String toString() {
        return filename + "@" + offset;
    }
}
