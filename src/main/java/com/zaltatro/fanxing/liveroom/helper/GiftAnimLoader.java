/*
 * Turns a directory of PNG frame images into an ordered list of AnimFrame entries, each with a
 * file path and a display time. The single static method keeps files whose names end in "png" and
 * sorts them by name length, then alphabetically. It spreads a 3000 ms budget over the frames,
 * with a 200 ms floor per frame. It returns null when the path is empty, does not exist or is not
 * a directory.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.text.TextUtils;

import com.zaltatro.fanxing.liveroom.entity.AnimFrame;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 礼物动画加载器
 *
 */
public class GiftAnimLoader {

    /**
     * 加载序列帧
     *
     * @param strDir
     */
    public static ArrayList<AnimFrame> loadAnimFrames(String strDir) {
        ArrayList<AnimFrame> animItemLst = null;
        if (!TextUtils.isEmpty(strDir)) {
            File dir = new File(strDir);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        // Any name ending in png matches, with or without a dot before the suffix.
                        return filename.endsWith("png");
                    }
                });
                // listFiles returns null on an I/O error; an empty array lets the sort and loop
                // run, so the caller gets an empty list instead of null.
                if (files == null) {
                    files = new File[0];
                }
                Arrays.sort(files, new Comparator() {

                    @Override
                    public int compare(Object o, Object o1) {
                        return compareFiles((File) o, (File) o1);
                    }

                    public int compareFiles(File lhs, File rhs) {
                        String lName = lhs.getName();
                        String rName = rhs.getName();
                        int llen = lName.length();
                        int rlen = rName.length();
                        // Shorter names sort first, so f2.png comes before f10.png even though
                        // plain string order would reverse them; names of equal length fall back
                        // to lexical order.
                        return (llen == rlen) ? lName.compareTo(rName) : llen - rlen;
                    }
                });
                int defaultDuration = 200;
                if (files.length > 0) {
                    // 10 frames get 300 ms each; 20 frames give 150, which the floor below raises
                    // to 200, so the total then exceeds 3000 ms.
                    defaultDuration = 3000 / files.length;
                }
                defaultDuration = Math.max(defaultDuration, 200);
                AnimFrame item = null;
                animItemLst = new ArrayList<AnimFrame>();
                for (int i = 0; i < files.length; i++) {
                    item = new AnimFrame();
                    item.path = files[i].getPath();
                    item.duration = defaultDuration;
                    animItemLst.add(item);
                }
            }
        }
        return animItemLst;
    }
}
