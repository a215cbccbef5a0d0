package com.zaltatro.fanxing.information;

import java.io.Serializable;

/** A photo of a user's album: its id, name and address. */
public class PhotoInfoEntity implements Serializable {

    public long photoId;
    public String photoName;
    public String url;
}
