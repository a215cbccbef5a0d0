package com.zaltatro.common.utils;

import java.io.File;

/**
 * A file of the app's storage, named by its path.
 */
public class MediaFile extends File {

    public MediaFile(String path) {
        super(path);
    }

    public MediaFile(String dir, String name) {
        super(dir, name);
    }

    public MediaFile(File dir, String name) {
        super(dir, name);
    }
}
