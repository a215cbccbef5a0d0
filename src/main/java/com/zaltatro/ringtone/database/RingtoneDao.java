/*
 * Static helpers that read and write ringtone rows through ContentResolver tables and keep the
 * files on disk in step with those rows. Query methods copy the columns of the first or every
 * matching row into Ringtone or ImageRingtone objects and close the cursor before returning. Most
 * lookups signal "nothing found" with null, an empty string, -1 or an empty list. Several tables
 * share one column set, where ext1 separates system from non_system rows and status 1 counts as
 * finished (progress 100). A history table keeps up to ten packs of phone, SMS and alarm
 * ringtones, which savePackRingtones merges or inserts and then announces by broadcast.
 */
package com.zaltatro.ringtone.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ringtone.database.RingtonesContract.CompletedTable;
import com.zaltatro.ringtone.database.RingtonesContract.NonSystemTable;
import com.zaltatro.ringtone.database.RingtonesContract.SongTable;
import com.zaltatro.ringtone.database.RingtonesContract.SystemTable;
import com.zaltatro.ringtone.model.ImageRingtone;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state except the public mediaColumns array. Every method is static and works through
 * the ContentResolver of the Context it is given.
 */
public class RingtoneDao
{
    /**
     * Returns a percentage for a songs-table row, or -1 when no row matches or the query fails.
     * Status 1 returns 100 whatever sizes are stored. Otherwise the downloaded size is multiplied
     * by 100 and integer-divided by the total: 512 of 2048 bytes gives 51200 / 2048 = 25. A total
     * of 0 returns 0, so the division never runs on zero.
     */
    public static int getDownloadProgress(Context context, String songId)
    {

        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(songId)};
        // Starts as null so that a thrown query leaves it null and falls through to the -1 branch
        // below.
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(SongTable.CONTENT_URI, null, where, selectionArgs, null);
        } catch (Exception e)
        {
            if (cursor != null)
                cursor.close();
        }
        // getCount is tested before moveToNext, so an empty result goes to the else branch. When
        // several rows share the song id, only the first is read.
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext()))
        {
            // The finally closes the cursor on every return of this block, including the early 100
            // and 0 returns.
            try
            {
                int iStatus = cursor.getInt(cursor.getColumnIndex("status"));
                if (iStatus == 1)
                    return 100;
                int downsize = cursor.getInt(cursor.getColumnIndex("song_download_size"));
                int totalsize = cursor.getInt(cursor.getColumnIndex("song_total_size"));
                if (totalsize == 0)
                    return 0;
                return downsize * 100 / totalsize;

            }
            finally
            {
                cursor.close();
            }
        } else
        {
            if (cursor != null)
                cursor.close();
            return -1;
        }

    }

    /**
     * Returns the path of the first songs-table row with this song id, whatever its status, so an
     * unfinished row's path is returned too. Gives an empty string when nothing matches or the
     * query fails. A row whose path column is empty in the database yields null.
     */
    public static String getSongPath(Context context, String songId)
    {

        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(songId)};
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(SongTable.CONTENT_URI, null, where, selectionArgs, null);
        } catch (Exception e)
        {
            if (cursor != null)
                cursor.close();
        }
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext()))
        {
            try
            {
                return cursor.getString(cursor.getColumnIndex("path"));
            }
            finally
            {
                cursor.close();
            }
        } else
        {
            if (cursor != null)
                cursor.close();
            return "";
        }

    }

    /**
     * Looks the argument up in the song-name column of the system table, skipping rows tagged
     * non_system. On a hit it returns that name, which equals the input; otherwise an empty
     * string. Because SQL's <> is not true when ext1 is NULL, rows without an ext1 value never
     * match.
     */
    public static String findSongName(Context context, String id)
    {
        String where = "song = ? AND ext1 <> ?";
        String selectionArgs[] = {id, "non_system"};
        Cursor c = null;
        try
        {
            c = context.getContentResolver().query(SystemTable.CONTENT_URI, null, where, selectionArgs, null);
        } catch (Exception e)
        {
            if (c != null)
                c.close();
        }
        if (c != null && c.getCount() > 0 && c.moveToNext())
        {
            try
            {
                String name = c.getString(c.getColumnIndex("song"));
                return name;
            }
            finally
            {
                c.close();
            }
        } else
        {
            if (c != null)
                c.close();
            return "";
        }
    }

    /**
     * Reads the download table, not the songs table. The path comes back only when the first
     * matching row has status 1. Any other status, no match or a failed query gives an empty
     * string; for example, a status 0 row that has a path still returns an empty string.
     */
    public static String getCompletedPath(Context context, String songId)
    {

        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(songId)};
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(RingtonesContract.DownloadTable.CONTENT_URI, null, where, selectionArgs, null);
        } catch (Exception e)
        {
            if (cursor != null)
                cursor.close();
        }
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext()))
        {
            try
            {
                int iStatus = cursor.getInt(cursor.getColumnIndex("status"));
                if (iStatus == 1)
                    return cursor.getString(cursor.getColumnIndex("path"));
                return "";
            } finally
            {
                cursor.close();
            }
        } else
        {
            if (cursor != null)
                cursor.close();
            return "";
        }
    }

    /**
     * Removes every songs-table row with this path, then deletes the file through FileUtils using
     * the caller's mode. The row goes first, so it is removed even when the path is a directory or
     * a missing file; in that case isFile is false and the disk is left untouched.
     */
    public static void deleteSongFile(Context context, String path, int mode)
    {
        String str = "path = ?";
        String[] selectionArgs = null;
        selectionArgs = new String[]{path};
        context.getContentResolver().delete(SongTable.CONTENT_URI, str, selectionArgs);
        File file = new MediaFile(path);
        if (file.isFile())
            FileUtils.deleteFileWithMode(file, mode);
    }

    /**
     * Same order as deleteSongFile, but it deletes the completed-table row by path and calls
     * FileUtils.deleteFile, which takes no mode.
     */
    public static void deleteFileByPath(Context context, String path)
    {
        String str = "path = ?";
        String[] selectionArgs = null;
        selectionArgs = new String[]{path};
        context.getContentResolver().delete(CompletedTable.CONTENT_URI, str, selectionArgs);
        File file = new MediaFile(path);
        if (file.isFile())
            FileUtils.deleteFile(file);
    }

    /**
     * Returns the number of download-table rows removed, 0 when none had this id. String.valueOf
     * turns a null id into the text null, which matches only a row whose song_id is literally that
     * word.
     */
    public static int deleteByIdFromDownloads(Context context, String songId)
    {
        String str = "song_id = ?";
        return context.getContentResolver().delete(RingtonesContract.DownloadTable.CONTENT_URI, str, new String[]{String.valueOf(songId)});
    }

    /**
     * Songs-table counterpart of deleteByIdFromDownloads; it also returns the count of rows
     * removed.
     */
    public static int deleteByIdFromSongs(Context context, String songId)
    {
        String str = "song_id = ?";
        return context.getContentResolver().delete(RingtonesContract.SongTable.CONTENT_URI, str, new String[]{String.valueOf(songId)});
    }


    /**
     * Builds a full Ringtone from the first songs-table row whose path matches, or returns null
     * when there is none or the query fails. Unlike findById, it copies every stored column,
     * including sizes, URL, duration and status.
     */
    public static Ringtone getRingtoneByPath(Context context, String path)
    {
        Ringtone ringtone = null;
        String where = "path = ?";
        String selectionArgs[] = {path};
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(SongTable.CONTENT_URI, null, where, selectionArgs, null);
        }
        catch (Exception e)
        {
            if (cursor != null)
                cursor.close();
        }
        // The cursor is closed on every path: in the finally when a row was read, and in the
        // else-if when the result was empty.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext())
        {
            try
            {
                ringtone = new Ringtone();
                String songId = cursor.getString(cursor.getColumnIndex("song_id"));
                String songExt = cursor.getString(cursor.getColumnIndex("song_ext"));
                String songPath = cursor.getString(cursor.getColumnIndex("path"));
                String songSinger = cursor.getString(cursor.getColumnIndex("singer"));
                long songTotalSize = cursor.getLong(cursor.getColumnIndex("song_total_size"));
                String songName = cursor.getString(cursor.getColumnIndex("song"));
                String songUrl = cursor.getString(cursor.getColumnIndex("song_url"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                ringtone.setSongId(songId);
                ringtone.setSongExt(songExt);
                ringtone.setPath(songPath);
                ringtone.setSinger(songSinger);
                ringtone.setTotalSize(songTotalSize);
                ringtone.setSongName(songName);
                ringtone.setSongUrl(songUrl);
                ringtone.setDuration(duration);
                ringtone.setStatus(status);
            }
            finally
            {
                cursor.close();
            }
        }
        else if (cursor != null)
        {
            cursor.close();
        }
        return ringtone;
    }

    /**
     * Projection for the MediaStore query in getMediaIdByPath. Only _ID is read back from it. The
     * array is public and mutable, so any change to it changes that query.
     */
    public static String[] mediaColumns = new String[] {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TRACK,
    };
    /**
     * Asks MediaStore for the audio item whose DATA column equals the file path and returns its
     * _ID. Returns -1 for a null or empty path, a null cursor or no match.
     */
    public static long getMediaIdByPath(Context context, final String path)
    {
        if (TextUtils.isEmpty(path))
            return -1;

        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Audio.Media.DATA).append("=?");

        // getContentUriForPath picks the internal or external audio table depending on where the
        // path lies, so the lookup searches the volume that could hold the file.
        Uri mContentUri = MediaStore.Audio.Media.getContentUriForPath(path);

        Cursor mCursor = context.getContentResolver().query(mContentUri, mediaColumns, where.toString(), new String[] {
                path
        }, null);
        long id = -1;
        if (mCursor != null)
        {
            if (mCursor.moveToFirst())
            {
                id = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            }
            // The cursor is closed whether or not a row was found. A query that throws is not
            // caught here and reaches the caller.
            mCursor.close();
            mCursor = null;
        }
        return id;
    }

    /**
     * Turns a ringtone URI into a Ringtone with a title, singer and file path. It never returns
     * null: a null URI, a failed lookup or any exception inside gives an empty Ringtone.
     */
    public static Ringtone getRingtoneFromUri(Context context, Uri uri)
    {
        Ringtone ringtone = null;
        try
        {
            if (uri != null)
            {
                String realPath = "";
                // For a provider URI, title, artist and data path come from the first row. The
                // file branch below runs only when the resolver returns no cursor at all.
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);// 获得游标
                String title = "";
                String singer = "";
                ringtone = new Ringtone();
                try
                {
                if (cursor != null && cursor.moveToNext())
                {
                    title = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                    singer = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                }
                }
                finally
                {
                if (cursor != null)
                    cursor.close();
                }
                // The fallback is taken only for a null cursor. An empty cursor leaves title,
                // singer and path as empty strings and also skips the default title.
                if (cursor == null)
                {
                    // Only file URIs are resolved here. For other schemes the title stays empty
                    // and is replaced by the default below.
                    if (uri.toString().startsWith("file:///"))
                    {
                        String curRealPath = uri.getPath();
                        File currentFile = new MediaFile(curRealPath);
                        if (currentFile.exists())
                        {
                            // The file name, extension included, becomes the title only when the
                            // file exists; otherwise the title stays empty.
                            title = currentFile.getName();
                            realPath = curRealPath;
                        }
                        // Files under this fixed storage folder are copied into the ringtone
                        // directory, and the copy becomes the path. Example: song_&42.mp3 is cut
                        // at the first _& and keeps its last extension, giving title song and path
                        // RINGTONE_DIR/song.mp3. If that file already exists, the copy is skipped
                        // and the existing file is used.
                        if (curRealPath != null && curRealPath.startsWith("/storage/emulated/0/MIUI/"))
                        {
                            String extension = "";
                            // Both indexes must be above 0. A name starting with _& therefore
                            // keeps its whole text, extension included, and no separate extension
                            // is appended.
                            if (title.indexOf("_&") > 0 && title.lastIndexOf(".") > 0)
                            {
                                extension = title.substring(title.lastIndexOf("."));
                                title = title.substring(0, title.indexOf("_&"));
                            }
                            realPath = CommonConstants.RINGTONE_DIR + "/" + title + extension;
                            if(!new MediaFile(realPath).exists())
                            {
                                FileUtils.copyFile(curRealPath, realPath);
                            }
                        }
                        else if (title.lastIndexOf(".") > 0)
                        {
                            // Other existing files only lose their extension from the title, so
                            // bell.ogg becomes bell; the path keeps the full name.
                            title = title.substring(0, title.lastIndexOf("."));
                        }
                    }
                    // Supplies a fixed default title when nothing above produced one, such as for
                    // a missing file or a non-file URI.
                    if (title == null || title.trim().equals(""))
                    {
                        title = "系统铃声";
                    }
                }
                ringtone.setSongName(title);
                ringtone.setSinger(singer);
                // The same resolved path fills both the URL and the path. listPackRingtones
                // rebuilds both from the single URL column that the put...Values methods store.
                ringtone.setSongUrl(realPath);
                ringtone.setPath(realPath);
            } else
            {
                ringtone = new Ringtone();
            }
        }
        catch (Exception e)
        {
            // Any failure, such as reading a column the provider does not offer, discards partial
            // results and returns an empty Ringtone.
            ringtone = new Ringtone();
        }
        return ringtone;
    }

    /**
     * Writes a ringtone's id, name, URL and singer into the phone columns of a history row. The
     * path is not stored, because readers copy the URL into the path.
     */
    public static void putPhoneRingtoneValues(Ringtone phoneRingtone, ContentValues values)
    {
        values.put("phoneRingtoneId", phoneRingtone.getSongId());
        values.put("phoneRingtoneName", phoneRingtone.getSongName());
        values.put("phoneRingtoneUrl", phoneRingtone.getSongUrl());
        values.put("phoneRingtoneSinger", phoneRingtone.getSinger());
    }

    /**
     * Same four fields as putPhoneRingtoneValues, under the sMS-prefixed column names that
     * listPackRingtones reads back.
     */
    public static void putSmsRingtoneValues(Ringtone smsRingtone, ContentValues values)
    {
        values.put("sMSRingtoneId", smsRingtone.getSongId());
        values.put("sMSRingtoneName", smsRingtone.getSongName());
        values.put("sMSRingtoneUrl", smsRingtone.getSongUrl());
        values.put("sMSRingtoneSinger", smsRingtone.getSinger());
    }

    /**
     * Alarm counterpart. savePackRingtones calls all three on one ContentValues, so a single
     * insert or update writes the whole pack.
     */
    public static void putAlarmRingtoneValues(Ringtone alarmRingtone, ContentValues values)
    {
        values.put("alarmRingtoneId", alarmRingtone.getSongId());
        values.put("alarmRingtoneName", alarmRingtone.getSongName());
        values.put("alarmRingtoneUrl", alarmRingtone.getSongUrl());
        values.put("alarmRingtoneSinger", alarmRingtone.getSinger());
    }

    /**
     * Null-aware inequality test. The reference check covers the same object and both-null cases,
     * then either side being null counts as a change, then equals decides. (null, null) gives
     * false, (null, "a") true, ("a", "a") false and ("a", "b") true.
     */
    public static boolean isStringChanged(String s1, String s2)
    {
        if (s1 != s2)
        {
            if (s1 == null)
            {
                return true;
            }
            else if (s2 == null)
            {
                return true;
            }
            else if (!s1.equals(s2))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isStringChanged, but URIs are compared by their string form, so two distinct
     * Uri objects with the same text count as unchanged.
     */
    public static boolean isUriChanged(Uri uri1, Uri uri2)
    {
        if (uri1 != uri2)
        {
            if (uri1 == null)
            {
                return true;
            }
            else if (uri2 == null)
            {
                return true;
            }
            else if (!(uri1.toString().equals(uri2.toString())))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads every history row, newest lastSetTime first, and rebuilds one PackRingtone with three
     * Ringtones per row. savePackRingtones depends on this order: index 0 is the latest pack and
     * the last index the oldest. A null or failed query gives an empty list, not null.
     */
    public static List<PackRingtone> listPackRingtones(Context context)
    {
        String str = "lastSetTime desc";
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(RingtoneHistoryContract.CONTENT_URI, null, null, null, str);
        }
        catch (Exception e)
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        List<PackRingtone> packRingtones = new ArrayList<PackRingtone>();
        if (cursor != null)
        {
            // On a fresh cursor, moveToNext goes to the first row, so the loop reads each row once
            // and an empty result leaves the list empty.
            while (cursor.moveToNext())
            {
                PackRingtone packRingtone = new PackRingtone();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                packRingtone.setId(id);
                Ringtone phoneRingtone = new Ringtone();
                String phoneId = cursor.getString(cursor.getColumnIndex("phoneRingtoneId"));
                String phoneName = cursor.getString(cursor.getColumnIndex("phoneRingtoneName"));
                String phoneUrl = cursor.getString(cursor.getColumnIndex("phoneRingtoneUrl"));
                String phoneSinger = cursor.getString(cursor.getColumnIndex("phoneRingtoneSinger"));
                phoneRingtone.setSongId(phoneId);
                phoneRingtone.setSongName(phoneName);
                phoneRingtone.setSongUrl(phoneUrl);
                // The stored URL fills the path as well, since the history row has no separate
                // path column.
                phoneRingtone.setPath(phoneUrl);
                phoneRingtone.setSinger(phoneSinger);

                Ringtone smsRingtone = new Ringtone();
                String smsId = cursor.getString(cursor.getColumnIndex("sMSRingtoneId"));
                String smsName = cursor.getString(cursor.getColumnIndex("sMSRingtoneName"));
                String smsUrl = cursor.getString(cursor.getColumnIndex("sMSRingtoneUrl"));
                String smsSinger = cursor.getString(cursor.getColumnIndex("sMSRingtoneSinger"));
                smsRingtone.setSongId(smsId);
                smsRingtone.setSongName(smsName);
                smsRingtone.setSongUrl(smsUrl);
                smsRingtone.setPath(smsUrl);
                smsRingtone.setSinger(smsSinger);

                Ringtone alarmRingtone = new Ringtone();
                String alarmId = cursor.getString(cursor.getColumnIndex("alarmRingtoneId"));
                String alarmName = cursor.getString(cursor.getColumnIndex("alarmRingtoneName"));
                String alarmUrl = cursor.getString(cursor.getColumnIndex("alarmRingtoneUrl"));
                String alarmSinger = cursor.getString(cursor.getColumnIndex("alarmRingtoneSinger"));
                alarmRingtone.setSongId(alarmId);
                alarmRingtone.setSongName(alarmName);
                alarmRingtone.setSongUrl(alarmUrl);
                alarmRingtone.setPath(alarmUrl);
                alarmRingtone.setSinger(alarmSinger);
                // Milliseconds, as written from System.currentTimeMillis by savePackRingtones.
                long lastSetTime = cursor.getLong(cursor.getColumnIndex("lastSetTime"));
                
                packRingtone.setPhoneRingtone(phoneRingtone);
                packRingtone.setSmsRingtone(smsRingtone);
                packRingtone.setAlarmRingtone(alarmRingtone);
                packRingtone.setLastSetTime(lastSetTime);
                
                packRingtones.add(packRingtone);
            }
            cursor.close();
        }
        return packRingtones;
    }


    /** How many saved ringtones have this ringtone's file (0 when it isn't saved yet). */
    public static int countRingtone(Context context, Ringtone ringtone, int songDownloadSize, int status)
    {
        // String.valueOf turns a null file path into the text null, so only rows whose path is
        // that word are counted. A null cursor counts as 0.
        Cursor cursor = context.getContentResolver().query(SongTable.CONTENT_URI, null, "path = ?",
                new String[] {String.valueOf(ringtone.getFilePath())}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The recorded ringtone of this id (its status), or null. */
    public static Ringtone getRecordRingtone(Context context, String uniqueId)
    {
        return findById(context, RingtoneRecordContract.CONTENT_URI, uniqueId);
    }

    /** The made (cut or recorded) ringtone of this id (its status), or null: the save's row of the ringtones table. */
    public static Ringtone getMakeRingtone(Context context, String uniqueId)
    {
        return findById(context, SongTable.CONTENT_URI, uniqueId);
    }

    /**
     * Reads the first row with this song_id from the given table and fills only the unique id,
     * name, path and status; other fields keep the Ringtone defaults. Returns null for a null
     * cursor or no row, and the finally closes the cursor on both returns.
     */
    private static Ringtone findById(Context context, Uri table, String id)
    {
        Cursor cursor = context.getContentResolver().query(table, null, "song_id = ?", new String[] {String.valueOf(id)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Ringtone ringtone = new Ringtone();
            ringtone.setUniqueId(cursor.getString(cursor.getColumnIndex("song_id")));
            ringtone.setSongName(cursor.getString(cursor.getColumnIndex("song")));
            ringtone.setPath(cursor.getString(cursor.getColumnIndex("path")));
            ringtone.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            return ringtone;
        } finally {
            cursor.close();
        }
    }

    /** Deletes these entries of the history; the number deleted, or -1 when the table refused. */
    public static int deleteRingHistory(Context context, List<PackRingtone> packs)
    {
        // Deletes each pack's row by _id and sums the counts; a pack already gone adds 0. Any
        // exception, including a null list, stops the loop and returns -1, but rows deleted before
        // that stay deleted.
        int deleted = 0;
        try {
            for (PackRingtone pack : packs) {
                deleted += context.getContentResolver().delete(RingtoneHistoryContract.CONTENT_URI, "_id=?",
                        new String[] {String.valueOf(pack.getId())});
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            return -1;
        }
        return deleted;
    }

    /**
     * Removes one history row by _id and leaves any in-memory list unchanged, so callers must drop
     * the entry themselves.
     */
    public static void deletePackRingtone(Context context, int id)
    {
        context.getContentResolver().delete(RingtoneHistoryContract.CONTENT_URI, "_id=?", new String[] {
             id + ""
        });
    }


    /**
     * Records the current phone, SMS and alarm ringtones in the history, changing the passed list
     * (newest first) and the table together. Within ten minutes of the newest pack, changed
     * ringtones are merged into it; after that a new pack goes in front. Nothing is written when
     * no URL changed. Returns the same list, or null without a broadcast when the list is null.
     */
    public static List<PackRingtone> savePackRingtones(Context context,
        Uri phoneRingtoneUri, Uri smsRingtoneUri, Uri alarmRingtoneUri,List<PackRingtone> packRingtones)
    {
        if(packRingtones == null)
        {
            return null;
        }
        // getRingtoneFromUri never returns null, so the setSongId calls below always have an
        // object.
        Ringtone phoneRingtone = RingtoneDao.getRingtoneFromUri(context, phoneRingtoneUri);
        Ringtone smsRingtone = RingtoneDao.getRingtoneFromUri(context, smsRingtoneUri);
        Ringtone alarmRingtone = RingtoneDao.getRingtoneFromUri(context, alarmRingtoneUri);
        long time = System.currentTimeMillis();
        // One timestamp feeds all three ids by appending a digit. A time of 1000 gives 10001,
        // 10002 and 10003, so the three ringtones of a pack get distinct ids.
        phoneRingtone.setSongId(time + "1");
        smsRingtone.setSongId(time + "2");
        alarmRingtone.setSongId(time + "3");
        if (packRingtones.isEmpty())//默认第一次为空新插入，第一个打包不能根据时间判断是否在十分钟内
        {
            PackRingtone packRingtone = new PackRingtone();
            packRingtone.setPhoneRingtone(phoneRingtone);
            packRingtone.setSmsRingtone(smsRingtone);
            packRingtone.setAlarmRingtone(alarmRingtone);
            packRingtone.setLastSetTime(time);

            ContentValues values = new ContentValues();
            RingtoneDao.putPhoneRingtoneValues(phoneRingtone, values);
            RingtoneDao.putSmsRingtoneValues(smsRingtone, values);
            RingtoneDao.putAlarmRingtoneValues(alarmRingtone, values);
            values.put("lastSetTime", time);
            context.getContentResolver().insert(RingtoneHistoryContract.CONTENT_URI, values);

            // The new row's _id is read back as the first row ordered by lastSetTime descending.
            // That is the row just written as long as no other row has a later time.
            Cursor cursor = context.getContentResolver().query(RingtoneHistoryContract.CONTENT_URI, null, null, null, "lastSetTime desc");
            if (cursor != null)
            {
                if (cursor.moveToNext())
                {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    packRingtone.setId(id);
                }
                cursor.close();
            }
            // An append equals insertion at index 0 here, because the list was empty.
            packRingtones.add(packRingtone);
        }
        else
        {
            // Index 0 is the newest pack because the list follows the lastSetTime-descending order
            // of listPackRingtones.
            PackRingtone lastPackRingtone = packRingtones.get(0);
            PackRingtone packRingtone = null;
            // packRingtone stays null when the newest pack is at most 600000 ms (ten minutes) old
            // or has lastSetTime 0; edits then go into that pack. Otherwise a new pack is started.
            // Example: last set at t, a call at t + 700000 starts a new pack, while a call at t +
            // 300000 updates the old one.
            boolean changed = false;
            //判断最后一次打包，与当前打包时间间隔，是否超过十分钟
            if (lastPackRingtone.getLastSetTime() != 0 && (System.currentTimeMillis() - lastPackRingtone.getLastSetTime()) > 600000L)//超过间隔
            {
                packRingtone = new PackRingtone();//生成新的打包项
            }
            // Only the URL is compared, so a new name or singer with the same URL does not count
            // as a change.
            if (RingtoneDao.isStringChanged(lastPackRingtone.getPhoneRingtone().getSongUrl(), phoneRingtone.getSongUrl()))
            {
                changed = true;
                if (packRingtone != null)//超过十分钟间隔，为新打包项赋值
                {
                    packRingtone.setPhoneRingtone(phoneRingtone);
                }
                else//否则仍为最后一次打包项赋值
                {
                    lastPackRingtone.setPhoneRingtone(phoneRingtone);
                }
            }
            if (RingtoneDao.isStringChanged(lastPackRingtone.getSmsRingtone().getSongUrl(), smsRingtone.getSongUrl()))
            {
                changed = true;
                if (packRingtone != null)
                {
                    packRingtone.setSmsRingtone(smsRingtone);
                }
                else
                {
                    lastPackRingtone.setSmsRingtone(smsRingtone);
                }
            }
            if (RingtoneDao.isStringChanged(lastPackRingtone.getAlarmRingtone().getSongUrl(), alarmRingtone.getSongUrl()))
            {
                changed = true;
                if (packRingtone != null)
                {
                    packRingtone.setAlarmRingtone(alarmRingtone);
                }
                else
                {
                    lastPackRingtone.setAlarmRingtone(alarmRingtone);
                }
            }
            // When nothing changed, the table and the list are left as they were, but the
            // broadcast below is still sent.
            if (changed)
            {
                if (packRingtone != null)//最后一次设置超过十分钟
                {
                    // Caps the history at ten packs. When ten or more are held, the oldest (last
                    // in the list) is removed from both the list and the table before the new pack
                    // goes in, so a full list of ten stays at ten.
                    if (packRingtones.size() >= 10)//最多10个，已满时删除最后一个
                    {
                        PackRingtone deletePackRingtone = packRingtones.remove(packRingtones.size() - 1);
                        context.getContentResolver().delete(RingtoneHistoryContract.CONTENT_URI, "_id=?", new String[] {
                             deletePackRingtone.getId() + ""
                        });
                    }
                    // The new pack takes all three current ringtones, not only the changed ones,
                    // overwriting whatever the checks above set on it, so each new pack is a full
                    // snapshot.
                    packRingtone.setPhoneRingtone(phoneRingtone);
                    packRingtone.setSmsRingtone(smsRingtone);
                    packRingtone.setAlarmRingtone(alarmRingtone);
                    packRingtones.add(0, packRingtone);

                    ContentValues values = new ContentValues();
                    RingtoneDao.putPhoneRingtoneValues(phoneRingtone, values);
                    RingtoneDao.putSmsRingtoneValues(smsRingtone, values);
                    RingtoneDao.putAlarmRingtoneValues(alarmRingtone, values);
                    values.put("lastSetTime", time);
                    packRingtone.setLastSetTime(time);
                    context.getContentResolver().insert(RingtoneHistoryContract.CONTENT_URI, values);

                    // Same read-back of the newest row's _id as in the empty-list branch.
                    Cursor cursor = context.getContentResolver().query(RingtoneHistoryContract.CONTENT_URI, null, null, null, "lastSetTime desc");
                    if (cursor != null)
                    {
                        if (cursor.moveToNext())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            packRingtone.setId(id);
                        }
                        cursor.close();
                    }
                }
                else
                {
                    // In-place case. The newest pack already holds the merged ringtones, with
                    // changed ones replaced and the rest kept. Its row is rewritten by _id with
                    // the new time, which also restarts the ten-minute window.
                    ContentValues values = new ContentValues();
                    RingtoneDao.putPhoneRingtoneValues(lastPackRingtone.getPhoneRingtone(), values);
                    RingtoneDao.putSmsRingtoneValues(lastPackRingtone.getSmsRingtone(), values);
                    RingtoneDao.putAlarmRingtoneValues(lastPackRingtone.getAlarmRingtone(), values);
                    values.put("lastSetTime", time);
                    lastPackRingtone.setLastSetTime(time);
                    context.getContentResolver().update(RingtoneHistoryContract.CONTENT_URI, values, "_id=?", new String[] {
                         lastPackRingtone.getId() + ""
                    });
                }
            }
        }
        // Sent on every call with a non-null list, changed or not.
        Intent intent = new Intent(); // 创建Intent对象
        intent.setAction("com.zaltatro.android.boss.ringtone_history_changed"); // 设置Intent的action
        BroadcastHelper.sendBroadcast(intent);// 发送Intent      
        return packRingtones;
    }

    // 列出已经下载的歌曲
    public static ArrayList<Ringtone> listDownloadedRingtones(Context context,
        String fromWhere)
    {
        // With type_down, rows come newest first and every finished row with an existing file is
        // listed. Any other value sorts oldest first and also drops rows whose name matches a
        // system ringtone. A null fromWhere throws here.
        String order = fromWhere.equals("type_down") ? "_id DESC" : "_id ASC";
        Cursor cursor = null;
        try
        {
            // status = 1 limits the list to finished rows.
            cursor = context.getContentResolver().query(SongTable.CONTENT_URI, null, "status = 1", null, order);
        }
        catch (Exception e)
        {
            if (null != cursor)
                cursor.close();
        }
        ArrayList<Ringtone> listRingtones = new ArrayList<Ringtone>();
        if (null != cursor && cursor.moveToFirst())
        {
            do
            {
                Ringtone baseRingtone = new Ringtone();
                String songId = cursor.getString(cursor.getColumnIndex("song_id"));
                String songExt = cursor.getString(cursor.getColumnIndex("song_ext"));
                String songPath = cursor.getString(cursor.getColumnIndex("path"));
                String singer = cursor.getString(cursor.getColumnIndex("singer"));
                long songTotalSize = cursor.getLong(cursor.getColumnIndex("song_total_size"));
                String songName = cursor.getString(cursor.getColumnIndex("song"));
                String songUrl = cursor.getString(cursor.getColumnIndex("song_url"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                baseRingtone.setSongId(songId);
                baseRingtone.setSongExt(songExt);
                baseRingtone.setPath(songPath);
                baseRingtone.setSinger(singer);
                baseRingtone.setTotalSize(songTotalSize);
                baseRingtone.setSongName(songName);
                baseRingtone.setSongUrl(songUrl);
                baseRingtone.setDuration(duration);
                baseRingtone.setStatus(status);

                // Runs one system-table query per row. findSongName returns the name itself on a
                // hit, so the equals test below passes only when a matching system row exists.
                String ringtoneTableName = findSongName(context, baseRingtone.getSongName());

                boolean isSystem = !fromWhere.equals("type_down")
                    && ringtoneTableName != null
                    && ringtoneTableName.length() > 0 && ringtoneTableName.equals(baseRingtone.getSongName());
                // Rows whose file is missing are skipped but left in the table, unlike
                // listAllRingtones, which deletes them.
                if (!isSystem && baseRingtone.getPath() != null)
                {
                    boolean exist = new MediaFile(baseRingtone.getPath()).exists();
                    if (exist)
                    {
                        listRingtones.add(baseRingtone);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return listRingtones;
    }

    /**
     * Lists every songs-table row newest first as ImageRingtones. A finished row (status 1) whose
     * file no longer exists is deleted from the table and left out. Rows with any other status are
     * kept even without a file.
     */
    public static ArrayList<ImageRingtone> listAllRingtones(Context context)
    {
        String order = "_id DESC";
        Cursor mCursor = null;
        try
        {
            // The where clause 1 = 1 matches every row.
            mCursor = context.getContentResolver().query(SongTable.CONTENT_URI, null, " 1 = 1 ", null, order);
        }
        catch (Exception e)
        {
            if (null != mCursor)
                mCursor.close();
        }
        ArrayList<ImageRingtone> ITEMS = new ArrayList<ImageRingtone>();
        if (null != mCursor && mCursor.moveToFirst())
        {
            do
            {
                ImageRingtone s = new ImageRingtone();
                String songId = mCursor.getString(mCursor.getColumnIndex("song_id"));
                String songExt = mCursor.getString(mCursor.getColumnIndex("song_ext"));
                String songPath = mCursor.getString(mCursor.getColumnIndex("path"));
                String singer = mCursor.getString(mCursor.getColumnIndex("singer"));
                long songTotalSize = mCursor.getLong(mCursor.getColumnIndex("song_total_size"));
                String songName = mCursor.getString(mCursor.getColumnIndex("song"));
                String songUrl = mCursor.getString(mCursor.getColumnIndex("song_url"));
                int duration = mCursor.getInt(mCursor.getColumnIndex("duration"));
                int status = mCursor.getInt(mCursor.getColumnIndex("status"));
                s.setSongId(songId);
                s.setSongExt(songExt);
                s.setPath(songPath);
                s.setSinger(singer);
                s.setTotalSize(songTotalSize);
                s.setSongName(songName);
                s.setSongUrl(songUrl);
                s.setDuration(duration);
                s.setStatus(status);
                // A row is deleted only when all hold: it has an id to delete by, it has a path to
                // check, no file exists there, and its status is 1.
                if (s.getSongId() != null && s.getPath() != null
                    && !new MediaFile(s.getPath()).exists() && s.getStatus() == 1) {// no file, but in record
                    String where = "song_id= ?";
                    context.getContentResolver().delete(SongTable.CONTENT_URI,
                        where, new String[] {s.getSongId()});
                } else {
                    ITEMS.add(s);
                }
            } while (mCursor.moveToNext());
        }
        if (mCursor != null)
            mCursor.close();
        return ITEMS;
    }

    /**
     * Inserts a songs-table row with the Ringtone's fields plus the caller's downloaded size and
     * status, and stamps download_data with the current time in milliseconds. No existing row with
     * the same song_id is looked for first; updateSongRecord changes an existing row instead.
     */
    public static void insertSongRecord(Context context, Ringtone ringtone,
        int songDownloadSize, int status)
    {
        ContentValues values = new ContentValues();
        values.put("singer", ringtone.getSinger());
        values.put("song", ringtone.getSongName());
        values.put("song_download_size", songDownloadSize);
        values.put("song_ext", ringtone.getSongExt());
        values.put("song_id", ringtone.getSongId());
        values.put("song_total_size", ringtone.getTotalSize());
        values.put("song_url", ringtone.getSongUrl());
        values.put("path", ringtone.getPath());
        values.put("duration", ringtone.getDuration());
        values.put("download_data",
            System.currentTimeMillis());
        values.put("status", status);
        context.getContentResolver().insert(SongTable.CONTENT_URI, values);
    }

    /**
     * Same columns as insertSongRecord, written to the non-system table with ext1 set to
     * non_system. listNonSystemReadyRingtones selects that tag, and the system-table queries
     * exclude it.
     */
    public static void insertNonSystemRecord(Context context, Ringtone ringtone, int songDownloadSize, int status)
    {
        ContentValues values = new ContentValues();
        values.put("singer", ringtone.getSinger());
        values.put("song", ringtone.getSongName());
        values.put("song_download_size", songDownloadSize);
        values.put("song_ext", ringtone.getSongExt());
        values.put("song_id", ringtone.getSongId());
        values.put("song_total_size", ringtone.getTotalSize());
        values.put("song_url", ringtone.getSongUrl());
        values.put("path", ringtone.getPath());
        values.put("duration", ringtone.getDuration());
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        values.put("ext1", "non_system");
        context.getContentResolver().insert(NonSystemTable.CONTENT_URI, values);
    }

    /**
     * Returns finished rows tagged non_system whose file exists, in provider order. A failed query
     * gives an empty list.
     */
    public static List<ImageRingtone> listNonSystemReadyRingtones(Context context) {
        String where = "status = ? AND ext1 = ?";
        String selectionArgs[] = {"1", "non_system"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(NonSystemTable.CONTENT_URI, null, where, selectionArgs, null);
        }
        catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<ImageRingtone> listRingtones = new ArrayList<ImageRingtone>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ImageRingtone baseRingtone = new ImageRingtone();
                    String songId = cursor.getString(cursor.getColumnIndex("song_id"));
                    String songExt = cursor.getString(cursor.getColumnIndex("song_ext"));
                    String songPath = cursor.getString(cursor.getColumnIndex("path"));
                    String singer = cursor.getString(cursor.getColumnIndex("singer"));
                    long songTotalSize = cursor.getLong(cursor.getColumnIndex("song_total_size"));
                    String songName = cursor.getString(cursor.getColumnIndex("song"));
                    String songUrl = cursor.getString(cursor.getColumnIndex("song_url"));
                    int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    int status2 = cursor.getInt(cursor.getColumnIndex("status"));
                    baseRingtone.setSongId(songId);
                    baseRingtone.setSongExt(songExt);
                    baseRingtone.setPath(songPath);
                    baseRingtone.setSinger(singer);
                    baseRingtone.setTotalSize(songTotalSize);
                    baseRingtone.setSongName(songName);
                    baseRingtone.setSongUrl(songUrl);
                    baseRingtone.setDuration(duration);
                    baseRingtone.setStatus(status2);
                    // In a do-while, continue jumps to the moveToNext condition, so a missing file
                    // skips only this row and does not end the loop.
                    boolean exist = new MediaFile(baseRingtone.getPath()).exists();
                    if (!exist)
                        continue;
                    listRingtones.add(baseRingtone);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return listRingtones;
    }

    /**
     * Looks up a non-system-table row by path and returns a full ImageRingtone from the first
     * match, or null. A query that throws is not caught here.
     */
    public static ImageRingtone getImageRingtoneByPath(Context context, String path)
    {

        ImageRingtone baseRingtone = null;

        String[] selectionArgs = new String[1];
        selectionArgs[0] = path;
        Cursor cursor = context.getContentResolver().query(NonSystemTable.CONTENT_URI, null, "path = ?", selectionArgs, null);
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext())) {
            try {
                baseRingtone = new ImageRingtone();
                    String songId = cursor.getString(cursor.getColumnIndex("song_id"));
                    String songExt = cursor.getString(cursor.getColumnIndex("song_ext"));
                    String songPath = cursor.getString(cursor.getColumnIndex("path"));
                    String singer = cursor.getString(cursor.getColumnIndex("singer"));
                    long songTotalSize = cursor.getLong(cursor.getColumnIndex("song_total_size"));
                    String songName = cursor.getString(cursor.getColumnIndex("song"));
                    String songUrl = cursor.getString(cursor.getColumnIndex("song_url"));
                    int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    baseRingtone.setSongId(songId);
                    baseRingtone.setSongExt(songExt);
                    baseRingtone.setPath(songPath);
                    baseRingtone.setSinger(singer);
                    baseRingtone.setTotalSize(songTotalSize);
                    baseRingtone.setSongName(songName);
                    baseRingtone.setSongUrl(songUrl);
                    baseRingtone.setDuration(duration);
                    baseRingtone.setStatus(status);
            }
            finally {
                cursor.close();
            }
        }
        else if(cursor != null)
            cursor.close();

        return baseRingtone;
    }

    /**
     * Like insertNonSystemRecord, but into the system table with ext1 set to system, so the ext1
     * <> non_system filters of findSongName and listSystemRingtones include the row.
     */
    public static void insertSystemRecord(Context context, Ringtone ringtone,
        int songDownloadSize, int status) {
        ContentValues values = new ContentValues();
        values.put("singer", ringtone.getSinger());
        values.put("song", ringtone.getSongName());
        values.put("song_download_size", songDownloadSize);
        values.put("song_ext", ringtone.getSongExt());
        values.put("song_id", ringtone.getSongId());
        values.put("song_total_size", ringtone.getTotalSize());
        values.put("song_url", ringtone.getSongUrl());
        values.put("path", ringtone.getPath());
        values.put("duration", ringtone.getDuration());
        values.put("download_data",
            System.currentTimeMillis());
        values.put("status", status);
        values.put("ext1", "system");
        context.getContentResolver().insert(SystemTable.CONTENT_URI, values);
    }

    /**
     * Returns finished system-table rows not tagged non_system, newest first, keeping only those
     * whose path names an existing regular file. Because SQL's <> is not true for NULL, rows with
     * no ext1 value are left out too.
     */
    public static List<Ringtone> listSystemRingtones(Context context)
    {
        String where = "status = ? AND ext1 <> ?";
        String selectionArgs[] = {
                "1",
                "non_system"
        };
        String order = "_id DESC";
        Cursor mCursor = null;
        try
        {
            mCursor = context.getContentResolver().query(SystemTable.CONTENT_URI, null, where, selectionArgs, order);
        }
        catch (Exception e)
        {
            if (null != mCursor)
                mCursor.close();
        }
        List<Ringtone> ITEMS = new ArrayList<Ringtone>();
        if (null != mCursor && mCursor.moveToFirst())
        {
            do
            {
                Ringtone s = new Ringtone();
                String songId = mCursor.getString(mCursor.getColumnIndex("song_id"));
                String songExt = mCursor.getString(mCursor.getColumnIndex("song_ext"));
                String songPath = mCursor.getString(mCursor.getColumnIndex("path"));
                String singer = mCursor.getString(mCursor.getColumnIndex("singer"));
                long songTotalSize = mCursor.getLong(mCursor.getColumnIndex("song_total_size"));
                String songName = mCursor.getString(mCursor.getColumnIndex("song"));
                String songUrl = mCursor.getString(mCursor.getColumnIndex("song_url"));
                int duration = mCursor.getInt(mCursor.getColumnIndex("duration"));
                int status = mCursor.getInt(mCursor.getColumnIndex("status"));
                s.setSongId(songId);
                s.setSongExt(songExt);
                s.setPath(songPath);
                s.setSinger(singer);
                s.setTotalSize(songTotalSize);
                s.setSongName(songName);
                s.setSongUrl(songUrl);
                s.setDuration(duration);
                s.setStatus(status);

                MediaFile mediaFile = new MediaFile(s.getPath());
                // A directory or a missing file at the path leaves the row out of the list but in
                // the table.
                if (s.getPath() != null && mediaFile.isFile()) {
                    if (mediaFile.exists())
                        ITEMS.add(s);
                }

            } while (mCursor.moveToNext());
        }
        if (mCursor != null)
            mCursor.close();
        return ITEMS;
    }

    /**
     * Scans every songs-table row with this id and builds the Ringtone from the last one, or
     * returns null when none match. Any exception while reading, including the null cursor a
     * failed query leaves, is logged and also gives null.
     */
    public static Ringtone getRingtoneBySongId(Context context, String songId)
    {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(songId)};
        Cursor mCursor = null;
        try
        {
            mCursor = context.getContentResolver().query(SongTable.CONTENT_URI, null, where, selectionArgs, null);
        }
        catch (Exception e)
        {
            if (null != mCursor)
                mCursor.close();
        }
        Ringtone ringtone = null;
        try
        {
            // Each row replaces the previous Ringtone, so with duplicate ids the last row in
            // provider order wins.
            while (mCursor.moveToNext())
            {
                ringtone = new Ringtone();
                String songId2 = mCursor.getString(mCursor.getColumnIndex("song_id"));
                String songExt = mCursor.getString(mCursor.getColumnIndex("song_ext"));
                String songPath = mCursor.getString(mCursor.getColumnIndex("path"));
                String singer = mCursor.getString(mCursor.getColumnIndex("singer"));
                long songTotalSize = mCursor.getLong(mCursor.getColumnIndex("song_total_size"));
                String songName = mCursor.getString(mCursor.getColumnIndex("song"));
                String songUrl = mCursor.getString(mCursor.getColumnIndex("song_url"));
                int duration = mCursor.getInt(mCursor.getColumnIndex("duration"));
                int status = mCursor.getInt(mCursor.getColumnIndex("status"));
                ringtone.setSongId(songId2);
                ringtone.setSongExt(songExt);
                ringtone.setPath(songPath);
                ringtone.setSinger(singer);
                ringtone.setTotalSize(songTotalSize);
                ringtone.setSongName(songName);
                ringtone.setSongUrl(songUrl);
                ringtone.setDuration(duration);
                ringtone.setStatus(status);
            }
            if (mCursor != null)
                mCursor.close();
        }
        catch (Exception e)
        {
            LogUtil.e(e);
            ringtone = null;
            if (mCursor != null)
                mCursor.close();
        }
        return ringtone;
    }

    /**
     * Sets the downloaded size, time, status and path of non-system rows matched by song_id and
     * re-tags them non_system. Returns the number of rows changed; 0 means none matched, and no
     * row is inserted.
     */
    public static int updateNonSystemRecord(Context context, Ringtone ringtone, int songDownloadSize, int status) {
        ContentValues values = new ContentValues();
        values.put("song_download_size", songDownloadSize);
        values.put("download_data",
            System.currentTimeMillis());
        values.put("status", status);
        values.put("path", ringtone.getPath());
        values.put("ext1", "non_system");
        String where = "song_id = ?";

        return context.getContentResolver().update(
                NonSystemTable.CONTENT_URI, values, where, new String[] {String.valueOf(ringtone.getSongId())});
    }

    /**
     * Matches rows by path rather than song id and returns the count changed. static synchronized
     * locks RingtoneDao.class, so concurrent calls to this method run one at a time; no other
     * method here takes that lock.
     */
    public static synchronized int updateSystemRecord(Context context, Ringtone ringtone,
        int songDownloadSize, int status) {

        ContentValues values = new ContentValues();
        values.put("song_download_size", songDownloadSize);
        values.put("download_data",
            System.currentTimeMillis());
        values.put("status", status);
        values.put("path", ringtone.getPath());
        values.put("ext1", "system");
        // Rows are found by the ringtone's current path and the same path is written back, so this
        // method never moves a row to a new path.
        String where = "path = ? ";
        String selectionArgs[] = {
            ringtone.getPath()
        };
        return context.getContentResolver().update(
            SystemTable.CONTENT_URI, values, where, selectionArgs);
    }

    /**
     * Removes system-table rows with the ringtone's song id and returns how many went.
     */
    public static int deleteSystemBySongId(Context context, Ringtone ringtone) {
        String where = "song_id = ?";
        String selectionArgs[] = {
            ringtone.getSongId()
        };
        return context.getContentResolver().delete(SystemTable.CONTENT_URI,
            where, selectionArgs);
    }

    /**
     * Deletes non-system rows with this path first, then the file if it is a regular file. The
     * rows are removed even when there is no file.
     */
    public static void deleteNonSystemFile(Context context, String filePath) {
        String where = "path = ?";
        String selectionArgs[] = null;
        selectionArgs = new String[] {
            filePath
        };
        context.getContentResolver().delete(NonSystemTable.CONTENT_URI, where,
            selectionArgs);
        MediaFile file = new MediaFile(filePath);
        if (file.isFile()) {
            FileUtils.deleteFile(file);
        }
    }


    /**
     * Reads the completed table, the same table used by listCompletedRingtones and
     * deleteFileByPath. Builds a full Ringtone from the first row with this song id, or returns
     * null when none matches or the query fails.
     */
    public static Ringtone getSystemRingtoneBySongId(Context context, String songId)
    {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(songId)};
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(CompletedTable.CONTENT_URI, null, where, selectionArgs, null);
        }
        catch (Exception e)
        {
            if (cursor != null)
                cursor.close();
        }
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext()))
        {
            try
            {
                Ringtone ringtone = new Ringtone();
                String songIdDb = cursor.getString(cursor.getColumnIndex("song_id"));
                String songExt = cursor.getString(cursor.getColumnIndex("song_ext"));
                String songPath = cursor.getString(cursor.getColumnIndex("path"));
                String singer = cursor.getString(cursor.getColumnIndex("singer"));
                long songTotalSize = cursor.getLong(cursor.getColumnIndex("song_total_size"));
                String songName = cursor.getString(cursor.getColumnIndex("song"));
                String songUrl = cursor.getString(cursor.getColumnIndex("song_url"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                ringtone.setSongId(songIdDb);
                ringtone.setSongExt(songExt);
                ringtone.setPath(songPath);
                ringtone.setSinger(singer);
                ringtone.setTotalSize(songTotalSize);
                ringtone.setSongName(songName);
                ringtone.setSongUrl(songUrl);
                ringtone.setDuration(duration);
                ringtone.setStatus(status);
                return ringtone;
            } finally
            {
                cursor.close();
            }
        } else
        {
            if (cursor != null)
                cursor.close();

            return null;

        }

    }

    /**
     * Same lookup against the non-system table: a full Ringtone from the first matching row,
     * otherwise null.
     */
    public static Ringtone getNonSystemRingtoneBySongId(Context context, String songId)
    {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(songId)};
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(NonSystemTable.CONTENT_URI, null, where, selectionArgs, null);
        }
        catch (Exception e)
        {
            if (cursor != null)
                cursor.close();
        }
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext()))
        {
            try
            {
                Ringtone ringtone = new Ringtone();
                String songIdDb = cursor.getString(cursor.getColumnIndex("song_id"));
                String songExt = cursor.getString(cursor.getColumnIndex("song_ext"));
                String songPath = cursor.getString(cursor.getColumnIndex("path"));
                String singer = cursor.getString(cursor.getColumnIndex("singer"));
                long songTotalSize = cursor.getLong(cursor.getColumnIndex("song_total_size"));
                String songName = cursor.getString(cursor.getColumnIndex("song"));
                String songUrl = cursor.getString(cursor.getColumnIndex("song_url"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                ringtone.setSongId(songIdDb);
                ringtone.setSongExt(songExt);
                ringtone.setPath(songPath);
                ringtone.setSinger(singer);
                ringtone.setTotalSize(songTotalSize);
                ringtone.setSongName(songName);
                ringtone.setSongUrl(songUrl);
                ringtone.setDuration(duration);
                ringtone.setStatus(status);
                return ringtone;
            } finally
            {
                cursor.close();
            }
        } else
        {
            if (cursor != null)
                cursor.close();

            return null;

        }

    }

    /**
     * Returns finished completed-table rows in provider order, without checking that their files
     * still exist. A failed query gives an empty list.
     */
    public static List<ImageRingtone> listCompletedRingtones(Context context)
    {
        String where = "status = 1";
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(CompletedTable.CONTENT_URI, null, where, null, null);
        }
        catch (Exception e)
        {
            if (cursor != null)
                cursor.close();
        }
        List<ImageRingtone> completedRingtones = new ArrayList<ImageRingtone>();
        if ((cursor != null) && (cursor.moveToFirst()))
        {
         do
         {
                ImageRingtone baseRingtone = new ImageRingtone();
                String songId = cursor.getString(cursor.getColumnIndex("song_id"));
                String songExt = cursor.getString(cursor.getColumnIndex("song_ext"));
                String songPath = cursor.getString(cursor.getColumnIndex("path"));
                String singer = cursor.getString(cursor.getColumnIndex("singer"));
                long songTotalSize = cursor.getLong(cursor.getColumnIndex("song_total_size"));
                String songName = cursor.getString(cursor.getColumnIndex("song"));
                String songUrl = cursor.getString(cursor.getColumnIndex("song_url"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                baseRingtone.setSongId(songId);
                baseRingtone.setSongExt(songExt);
                baseRingtone.setPath(songPath);
                baseRingtone.setSinger(singer);
                baseRingtone.setTotalSize(songTotalSize);
                baseRingtone.setSongName(songName);
                baseRingtone.setSongUrl(songUrl);
                baseRingtone.setDuration(duration);
                baseRingtone.setStatus(status);
                completedRingtones.add(baseRingtone);
         }
         while (cursor.moveToNext());
         }
        if (cursor != null)
            cursor.close();
        return completedRingtones;
    }

    /**
     * Changes the downloaded size, time, status and path of the songs-table row with the
     * ringtone's song id, leaving name, URL and sizes as they were inserted. Returns the number of
     * rows changed.
     */
    public static int updateSongRecord(Context context, Ringtone ringtone,
        int songDownloadSize, int status)
    {
        ContentValues values = new ContentValues();
        values.put("song_download_size",
            songDownloadSize);
        values.put("download_data",
            System.currentTimeMillis());
        values.put("status", status);
        values.put("path", ringtone.getPath());
        String where = "song_id = ?";

        return context.getContentResolver().update(
            SongTable.CONTENT_URI, values, where, new String[] {String.valueOf(ringtone.getSongId())});
    }

    // The download manager's names: a ringtone's row in the ringtones table is keyed by
    // its ring id and keeps the path of its file; the cache table holds rings cached while they played.

    /**
     * Updates the download size, time, status and path of the ring's row (by its id, or its file's row saved under
     * another id: a made ring read back from the system's settings); returns the rows changed.
     */
    public static int updateRingtone(Context context, Ringtone ringtone, int songDownloadSize, int status)
    {
        ContentValues values = new ContentValues();
        values.put("song_download_size", songDownloadSize);
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        values.put("path", ringtone.getFilePath());
        // Either key matches. With ring id r1 and path /a.mp3, both the row saved as r1 and any
        // row already holding /a.mp3 are rewritten. A null path is passed as the text null, so
        // then only the id finds rows.
        return context.getContentResolver().update(SongTable.CONTENT_URI, values, "song_id = ? OR path = ?",
            new String[] {ringtone.getRingId(), String.valueOf(ringtone.getFilePath())});
    }

    /** Stores the ring's row, stamped with the current time. */
    public static void insertRingtone(Context context, Ringtone ringtone, int songDownloadSize, int status)
    {
        ContentValues values = new ContentValues();
        values.put("singer", ringtone.getSinger());
        values.put("song", ringtone.getName());
        values.put("song_download_size", songDownloadSize);
        values.put("song_ext", ringtone.getExtension());
        // Fills the same columns as insertSongRecord, but from getRingId, getName, getFilePath and
        // the other newer getters instead of getSongId, getSongName and getPath.
        values.put("song_id", ringtone.getRingId());
        values.put("song_total_size", ringtone.getSize());
        values.put("song_url", ringtone.getUrl());
        values.put("path", ringtone.getFilePath());
        values.put("duration", ringtone.getDuration());
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        context.getContentResolver().insert(SongTable.CONTENT_URI, values);
    }

    /** The path of the ring's cached file, or "" when it is not cached. */
    public static String getCachePath(Context context, String ringId)
    {
        // Only the path column is requested, so index 0 is that column.
        Cursor cursor = context.getContentResolver().query(RingtoneTables.CacheColumns.CONTENT_URI,
            new String[] {"path"}, "song_id = ?", new String[] {ringId}, null);
        try {
            // An empty string comes back in three cases: no cursor, no row, or a null path. The
            // finally closes the cursor in each case.
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /** Forgets the ring's cached file. */
    public static void deleteCache(Context context, String ringId)
    {
        // Only the cache-table row is removed; the cached file on disk is not deleted here.
        context.getContentResolver().delete(RingtoneTables.CacheColumns.CONTENT_URI, "song_id = ?",
            new String[] {ringId});
    }
}
