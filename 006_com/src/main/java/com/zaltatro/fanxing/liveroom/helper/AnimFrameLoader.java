/*
 * Lists the files ending in "png" in a directory as animation frames, with every frame given the
 * same duration. The frames are ordered so that numbered names sort by their number. The duration
 * is picked so the whole set lasts about three seconds, and no frame is shorter than 200 ms. An
 * empty path or a missing directory gives null, and a directory with no matching files gives an
 * empty list.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.text.TextUtils;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.fanxing.liveroom.entity.AnimItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class AnimFrameLoader {

    /**
     * The returned items keep the sorted file order, and each one carries the file path and the
     * shared frame duration.
     */
    public static ArrayList<AnimItem> listAnimFrames(String strDir) {
        ArrayList<AnimItem> lstAnim = null;
        if (TextUtils.isEmpty(strDir)) {
            return lstAnim;
        }

        File dir = new MediaFile(strDir);

        if (!dir.exists() || !dir.isDirectory()) {
            return lstAnim;
        }

        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("png");
            }
        });

        // listFiles returns null on an I/O error, so it is treated as an empty directory and gives
        // an empty list, not null.
        if (files == null) {
            files = new File[0];
        }

        Arrays.sort(files, new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File)o1, (File)o2);
            }

            // Shorter names sort first and equal lengths compare lexically, so "2.png" comes
            // before "10.png". Plain string order would put "10.png" first.
            public int compareFiles(File f1, File f2) {
                String name1 = f1.getName();
                String name2 = f2.getName();

                int len1 = name1.length();
                int len2 = name2.length();
                if (len1 == len2) {
                    return name1.compareTo(name2);
                } else {
                    return len1 - len2;
                }
            }
        });

        // The frame duration spreads 3000 ms over the frames. For example, 10 files give 300 ms
        // each, while 20 files give 150 ms, which the clamp below raises to 200 ms.
        int frameDuration = 200;
        if (files.length > 0) {
            frameDuration = 3000 / files.length;
        }

        // 每帧至少 200ms
        frameDuration = Math.max(frameDuration, 200);

        lstAnim = new ArrayList<AnimItem>();
        AnimItem item = null;
        for (int i = 0; i < files.length; i++) {
            item = new AnimItem();
            item.path = files[i].getPath();
            item.duration = frameDuration;
            lstAnim.add(item);
        }

        return lstAnim;
    }
}
