package com.zaltatro.framework.mymusic.cloud.protocol;

import java.util.ArrayList;

/** The songs of a cloud playlist with the list's version on the server. */
public class ListFileData {

    private final ArrayList<ListFile> files = new ArrayList<ListFile>();
    private int version;

    public ArrayList<ListFile> getFiles() {
        return files;
    }

    public int getVersion() {
        return version;
    }

    void setVersion(int version) {
        this.version = version;
    }
}
