/*
 * Lists the PNG frames of an unzipped gift animation in playback order and gives each one the same
 * display time, spreading three seconds over them with a floor of 200 ms. Returns null when the
 * path is empty or is not a directory.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.text.TextUtils;

import com.zaltatro.fanxing.liveroom.entity.AnimFrame;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GiftFrameLoader
{
    public static ArrayList<AnimFrame> loadAnimFrames(String strDir)
    {
        ArrayList<AnimFrame> animItemLst = null;

        if (!TextUtils.isEmpty(strDir))
        {
            final File dir = new File(strDir);
            if (dir.exists() && dir.isDirectory())
            {
                final File[] files = dir.listFiles(new FilenameFilter()
                {
                    @Override
                    public boolean accept(File dir, String filename)
                    {
                        // Matches any name ending in png, case-sensitively.
                        return filename.endsWith("png");
                    }
                });

                // shorter names first, then alphabetical
                Arrays.sort(files, new Comparator<Object>()
                {
                    @Override
                    public int compare(Object object1, Object object2)
                    {
                        return compareFileNames((File) object1, (File) object2);
                    }

                    public int compareFileNames(File left, File right)
                    {
                        String lName = left.getName();
                        String rName = right.getName();

                        int llen = lName.length();
                        int rlen = rName.length();

                        // For example 9.png sorts before 10.png, although plain string order would
                        // put it after.
                        return llen == rlen ? lName.compareTo(rName) : (llen - rlen);
                    }
                });

                int defaultDuration = 200;
                if (files.length > 0)
                {
                    // Ten files give 300 ms each; twenty give 150, which the floor below raises to
                    // 200.
                    defaultDuration = 3000/ files.length;

                }
                // With no files the duration stays 200 and an empty list is returned.
                defaultDuration = Math.max(defaultDuration, 200);
                animItemLst = new ArrayList<AnimFrame>();
                AnimFrame item = null;

                for (int i = 0; i < files.length; i++)
                {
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
