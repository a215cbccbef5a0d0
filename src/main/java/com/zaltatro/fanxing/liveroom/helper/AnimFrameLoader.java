/*
 * Builds a frame-animation list from a directory's files whose names end in "png", ordering them
 * shorter names first, then alphabetically, and pairing each file's path with one per-frame
 * duration shared by every frame.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.text.TextUtils;

import com.zaltatro.fanxing.liveroom.entity.CodeLabelPair;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * @功能简述 帧动画资源加载类
 */
public class AnimFrameLoader {

	/**
	 * Returns null for an empty path or a path that is not an existing directory, and otherwise a
	 * list, which may be empty.
	 */
	public static ArrayList<CodeLabelPair> loadAnimFrames(String strDir) {
        ArrayList<CodeLabelPair> animItemLst = null;

        if (TextUtils.isEmpty(strDir)) {
            return null;
        }

        File dir = new File(strDir);

        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith("png");
            }
        });

        // listFiles can return null, for example on an I/O error, so this yields an empty list
        // rather than null.
        if (files == null) {
            files = new File[0];
        }

        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareFiles((File) object1, (File) object2);
            }

            public int compareFiles(File lhs, File rhs) {
                String lName = lhs.getName();
                String rName = rhs.getName();
                int llen = lName.length();
                int rlen = rName.length();
                // Comparing length first puts "2.png" before "10.png", which plain string order
                // reverses.
                return llen == rlen ? lName.compareTo(rName) : (llen - rlen);
            }
        });

        int defaultDuration = 200;
        if (files.length > 0) {
            // Spreads about 3000 ms over the frames: 10 frames get 300 each, while 20 frames get
            // 150, which the next line raises to 200.
            defaultDuration = 3000 / files.length;
        }
        defaultDuration = Math.max(defaultDuration, 200);
        animItemLst = new ArrayList<CodeLabelPair>();

        for (int i = 0; i < files.length; i++) {
            CodeLabelPair item = new CodeLabelPair();
            // 这里用于图片路径使用
            item.text = files[i].getPath();
            // 这里是duration
            item.code = defaultDuration;

            animItemLst.add(item);
        }

        return animItemLst;
    }

}
