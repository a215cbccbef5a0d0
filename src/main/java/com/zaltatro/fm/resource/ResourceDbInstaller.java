/*
 * Makes sure the resource database exists on disk, unpacking it from a downloaded pack zip when
 * one is present, or from the bundled source.zip asset when no database exists yet.
 * installDatabase works by recursion: each branch that deletes files calls itself again, so the
 * next state is picked by the same checks in order: an app upgrade, a pending pack zip, an
 * existing database, and finally the asset. The retried field carries one retry across these
 * nested calls, and isArchiveInside and isDatabaseValid check the zip before and the database
 * after unpacking.
 */
package com.zaltatro.fm.resource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ZipUtil;
import com.zaltatro.fm.db.dao.RadioRecordDao;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceDbInstaller {

    private Context context;
    /**
     * Set after the first failed validation of an unpacked pack; the next failure clears it and
     * falls back to the asset.
     */
    private boolean retried = false;

    public ResourceDbInstaller(Context context) {
        this.context = context;
    }

    public boolean installDatabase() {
        RadioRecordDao.getInstance().queryFirst(null, null);

        String packagePath = DeviceUtils.getAppDataDir(context);
        String dbPath = DeviceUtils.getResourceDbPath(context);
        String source = DeviceUtils.getSourceZipPath(context);

        // After an app upgrade the old db, its journal and any downloaded pack are removed, then
        // the method recurses to install again. The stored backup version now equals the current
        // code, so the recursion takes another branch. Its result is returned.
        if (MessagePrefs.getPreferences().getBackupVersion() < DeviceUtils.getVersionCode(context)) {
            MessagePrefs.getPreferences().setBackupVersion(DeviceUtils.getVersionCode(context));
            FileUtils.deleteFile(dbPath);
            String journalPath = dbPath + "-journal";
            FileUtils.deleteFile(journalPath);
            FileUtils.deleteFile(source);
            Log.d("xhc", "覆盖升级，替换资源包数据库");
            return installDatabase();
        } else if (FileUtils.isFileExist(source)) {
            // Needs free storage of at least twice the zip size: a 40 MB pack fails when less than
            // 80 MB is available, returning false without touching any file.
            if (new MediaFile(source).length() * 2 > DeviceUtils.getAvailableStorage(context))
                return false;

            // A zip with any entry resolving outside the app data directory is deleted, and the
            // recursive call then keeps the existing database or unpacks the asset.
            if (!isArchiveInside(source, packagePath)) {
                FileUtils.deleteFile(source);
                return installDatabase();
            }

            // Every file in the database folder whose name contains resource.db, so
            // resource.db-journal matches too, is removed before unpacking, leaving no old file
            // beside the new database.
            String dbParentPath = context.getDatabasePath("resource.db").getParent();
            if (!TextUtils.isEmpty(dbParentPath)) {
                try {
                    File dir = new MediaFile(dbParentPath);
                    if (dir.exists() && dir.isDirectory()) {
                        File[] delFiles = dir.listFiles();
                        if (delFiles != null) {
                            for (int i = 0; i < delFiles.length; i++) {
                                if (delFiles[i].getName().indexOf("resource.db") != -1) {
                                    Log.d("xhc", "delete file " + delFiles[i].getName());
                                    FileUtils.deleteFile(delFiles[i].getAbsolutePath());
                                }
                            }
                        }
                    }
                } catch (Exception e){}
            }

            ZipUtil unZip = new ZipUtil();
            unZip.unzipFile(source, packagePath + "/", null);

            // The pack is deleted only once the unpacked database opens; a bad database first gets
            // one more unpack from the same zip, and a second failure deletes both database and
            // zip so the next call unpacks the asset.
            if (isDatabaseValid(dbPath)) {
                Log.d("xhc", "数据库可用");
                FileUtils.deleteFile(source);
            } else if (!retried) {
                retried = true;
                Log.d("xhc", "数据库文件损坏，尝试重新解压");
                return installDatabase();
            } else {
                Log.d("xhc", "数据库文件损坏，还原默认数据库");
                retried = false;
                FileUtils.deleteFile(dbPath);
                FileUtils.deleteFile(source);
                return installDatabase();
            }
        } else if (FileUtils.isFileExist(dbPath)) {

        } else {
            // Reached only when there is neither a pack zip nor a database file; returns false if
            // the asset cannot be opened.
            ZipUtil unZip = new ZipUtil();
            InputStream is = DeviceUtils.openAsset(context, "source.zip");
            if (is == null)
                return false;
            try {
                // Same twice-the-size storage rule as for a pack, using the stream's available()
                // count; the stream is closed on each early return.
                if (is.available() * 2 > DeviceUtils.getAvailableStorage(context)) {
                    closeQuietly(is);
                    return false;
                }
            } catch (IOException e) {
                closeQuietly(is);
                return false;
            }
            unZip.unzipStream(is, packagePath + "/", null);
        }

        // True covers an existing database left as is, a validated pack and an unpacked asset;
        // false comes from a storage shortfall, a missing asset or an error reading the asset
        // size, possibly in a nested call.
        return true;
    }

    private void closeQuietly(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
        }
    }

    private boolean isArchiveInside(String zipPath, String baseDir) {
        ZipFile zipFile = null;
        try {
            // The separator is appended so a sibling folder such as base2 does not pass the prefix
            // test for base; an entry like ../x resolves outside and fails.
            String basePath = new File(baseDir).getCanonicalPath() + File.separator;
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryPath = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
                if (!entryPath.startsWith(basePath)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            // Any read error, including an unreadable zip, counts as outside, so the caller
            // deletes the zip.
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private boolean isDatabaseValid(String path) {
        SQLiteDatabase db = null;
        try {
            // Opening read-only is the only validity test; the handle is closed at once.
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch(SQLiteException e) {
        }

        if (db != null)
            db.close();
        return db != null;
    }
}
