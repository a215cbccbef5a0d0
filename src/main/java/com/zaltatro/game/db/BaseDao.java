package com.zaltatro.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * What the game centre's tables share: the context they were opened with and the database they
 * read and write.
 */
public abstract class BaseDao<T> {

    private final Context context;

    protected BaseDao(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract SQLiteDatabase getReadableDatabase2();

    protected abstract SQLiteDatabase getWritableDatabase2();
}
