package com.zaltatro.framework.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zaltatro.android.common.entity.FolderInfo;
import com.zaltatro.common.database.ProviderContract;

import java.util.ArrayList;

/**
 * The folders in which a scan found audio files (table folder of the music database), filtered
 * ones included, so that the scan settings can offer them for filtering.
 */
public class FolderDao {

    private static final Uri URI = Uri.withAppendedPath(ProviderContract.ROOT_URI, "folder");

    /** Records the folder with the number of audio files found in it (replacing an older count). */
    public static void saveFolder(Context context, String path, int songCount) {
        ContentValues values = new ContentValues();
        values.put("song_count", songCount);
        if (context.getContentResolver().update(URI, values, "path = ?", new String[]{path}) == 0) {
            values.put("path", path);
            context.getContentResolver().insert(URI, values);
        }
    }

    public static ArrayList<FolderInfo> queryAllFolders(Context context) {
        ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
        Cursor c = context.getContentResolver().query(URI, new String[]{"path", "song_count"}, null, null,
                "path COLLATE NOCASE");
        if (c == null) {
            return folders;
        }
        try {
            while (c.moveToNext()) {
                folders.add(new FolderInfo(c.getString(0), c.getInt(1)));
            }
        } finally {
            c.close();
        }
        return folders;
    }
}
