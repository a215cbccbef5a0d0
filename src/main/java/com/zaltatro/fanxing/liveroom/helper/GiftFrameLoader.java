/*
 * Turns a directory of png frames into an ordered list of IntStringBean items for a frame
 * animation: label holds each file's path and id the delay per frame in milliseconds, the same
 * value for every frame.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.text.TextUtils;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.fanxing.liveroom.entity.IntStringBean;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GiftFrameLoader {
    /**
     * Returns null when dirPath is empty or is not an existing directory; an existing directory
     * with no matching files gives an empty list.
     */
    public static ArrayList<IntStringBean> loadFrameFiles(String dirPath) {
        ArrayList frameFiles = null;
        if (TextUtils.isEmpty(dirPath)) {
            return frameFiles;
        }
        File fileDir = new MediaFile(dirPath);
        if ((fileDir.exists()) && (fileDir.isDirectory())) {
            File[] files = fileDir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    // Accepts any name that ends in png, with or without a dot before it.
                    return filename.endsWith("png");
                }
            });
            // Shorter names first, so numbered frames sort in numeric order.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File src, File dest) {
                    return compareFiles(src, dest);
                }

                public int compareFiles(File src, File dest) {
                    String srcFileName = src.getName();
                    String dstFileName = dest.getName();
                    int srcLen = srcFileName.length();
                    int dstLen = dstFileName.length();
                    // Example: frame_9.png (11 characters) sorts before frame_10.png (12
                    // characters); names of equal length fall back to plain string order.
                    if (srcLen == dstLen) {
                        return srcFileName.compareTo(dstFileName);
                    }
                    return srcLen - dstLen;
                }
            });
            // Spread the frames over about 3 seconds, but at least 200 ms each.
            int frameInterval = 200;
            if (files.length > 0) {
                // Example: 10 frames give 3000 / 10 = 300 ms each; 20 frames give 150, which the
                // max below raises to 200.
                frameInterval = 3000 / files.length;
            }
            frameInterval = Math.max(frameInterval, 200);

            frameFiles = new ArrayList();
            for (int i = 0; i < files.length; i++) {
                IntStringBean ksb = new IntStringBean();
                ksb.label = files[i].getPath();
                ksb.id = frameInterval;
                frameFiles.add(ksb);
            }
        }
        return frameFiles;
    }
}
