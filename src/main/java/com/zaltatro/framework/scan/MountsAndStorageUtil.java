package com.zaltatro.framework.scan;

import android.content.Context;
import android.os.Environment;

import com.zaltatro.common.app.KGCommonApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The storage roots of the device, each ending with a separator: [0] the mounted roots as the
 * system lists them, [1] the shared (external) storage roots that songs are kept on.
 */
public class MountsAndStorageUtil {

    public static ArrayList<HashSet<String>> getRepeatMountsAndStorage() {
        Context context = KGCommonApplication.getContext();
        HashSet<String> mounts = new HashSet<String>();
        HashSet<String> storages = new HashSet<String>();
        storages.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int app = path.indexOf("/Android/data/");
                storages.add((app > 0 ? path.substring(0, app) : path) + File.separator);
            }
        }
        mounts.addAll(storages);
        ArrayList<HashSet<String>> result = new ArrayList<HashSet<String>>();
        result.add(mounts);
        result.add(storages);
        return result;
    }
}
