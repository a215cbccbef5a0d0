package com.zaltatro.fanxing.information;

import java.util.List;

/** One loaded page of a user's album. */
public class PhotoListInfoEntity {

    public List<PhotoInfoEntity> list;
}
