/*
 * Runs content-provider queries with one recovery step. If a query throws, the code deletes the
 * resource database file and its SQLite journal, reinstalls the database and retries the query
 * once. The counter is static and shared by all callers. The result is null whenever no usable
 * cursor is obtained.
 */
package com.zaltatro.fm.db.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.fm.resource.ResourceDbInstaller;
import com.zaltatro.fm.util.DeviceUtils;

public class ResilientQuery {

    // Allows a single database reinstall attempt until a query succeeds again
    private static int retryCount = 0;

    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            // Only a direct success resets the counter, which re-arms recovery for a later
            // failure.
            retryCount = 0;
        } catch (Exception e) {
            if (retryCount < 1) {
                retryCount ++;
                //delete database files and install them anew.
                String filename = DeviceUtils.getResourceDbPath(context);
                FileUtils.deleteFile(filename);
                FileUtils.deleteFile(filename + "-journal");
                ResourceDbInstaller manager = new ResourceDbInstaller(context);
                boolean result = manager.installDatabase();
                // If installation fails, no retry runs and null is returned. A retry that throws
                // also leaves the result null.
                if (result) {
                    try {
                        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                    } catch (Exception e1) {
                    }
                }
            }

        }
        return cursor;
    }
}
