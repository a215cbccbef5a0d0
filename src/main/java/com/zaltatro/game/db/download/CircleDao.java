package com.zaltatro.game.db.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.game.db.BaseDao;
import com.zaltatro.game.db.DownloadDbHelper;

/**
 * Which circle posts ("zan") and comments ("ding") each user has liked on this device, so the
 * lists show them liked: 1 liked, 0 not.
 */
public class CircleDao extends BaseDao<Object> {

    private static CircleDao instance;

    private CircleDao(Context context) {
        super(context);
    }

    public static synchronized CircleDao getInstance() {
        if (instance == null) {
            instance = new CircleDao(KGCommonApplication.getContext());
        }
        return instance;
    }

    @Override
    protected SQLiteDatabase getReadableDatabase2() {
        return DownloadDbHelper.getInstance(getContext()).getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDatabase2() {
        return DownloadDbHelper.getInstance(getContext()).getWritableDatabase();
    }

    public int queryZanState(long userId, long circleId) {
        return exists("circle_zan", "circleid", userId, circleId) ? 1 : 0;
    }

    public int getZanState(long userId, long circleId) {
        return queryZanState(userId, circleId);
    }

    public void setZanState(long userId, long circleId) {
        mark("circle_zan", "circleid", userId, circleId);
    }

    public void markZan(long userId, long circleId) {
        setZanState(userId, circleId);
    }

    public void insertZan(long userId, long circleId) {
        setZanState(userId, circleId);
    }

    public void setZan(long userId, long circleId) {
        setZanState(userId, circleId);
    }

    public int queryIsDing(long userId, long commentId) {
        return exists("comment_ding", "commentid", userId, commentId) ? 1 : 0;
    }

    public void updateDing(long userId, long commentId) {
        mark("comment_ding", "commentid", userId, commentId);
    }

    private boolean exists(String table, String column, long userId, long id) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase2().query(table, null, "userid = ? AND " + column + " = ?",
                    new String[] { String.valueOf(userId), String.valueOf(id) }, null, null, null);
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void mark(String table, String column, long userId, long id) {
        ContentValues cv = new ContentValues();
        cv.put("userid", userId);
        cv.put(column, id);
        getWritableDatabase2().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
