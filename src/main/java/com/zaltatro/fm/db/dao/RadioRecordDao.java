/*
 * Manages radio entries in the my-channel table, where the type column splits the rows into two
 * groups. Type 1 rows are checked and removed by key through exists, deleteByKey and deleteByType.
 * Type 2 rows form the recently listened list kept by saveRecent, which chains saveOrUpdate, a
 * type 2 query and a trimming delete. Reads go through ResilientQuery and map rows back to
 * RadioEntry; writes call the content resolver directly.
 */
package com.zaltatro.fm.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.db.table.MyChannelTable;
import com.zaltatro.fm.framework.component.dao.BaseDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RadioRecordDao extends BaseDao<RadioEntry> {

    private static RadioRecordDao instance;

    public RadioRecordDao(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy creation from the application context. A null context throws instead of
     * creating an instance.
     */
    public synchronized static RadioRecordDao getInstance() {
        if (instance == null) {

            Context context = KGCommonApplication.getContext();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }

            instance = new RadioRecordDao(context);
        }

        return instance;
    }


     public long insert(RadioEntry t) {
        ContentValues cv = new ContentValues();

        cv.put("key", t.getRadioKey());
        cv.put("name", t.getRadioName());
        cv.put("img_url", t.getImageUrl());
        cv.put("add_time", t.getTimestamp());
        cv.put("type", t.getType());
        cv.put("hz", t.getRadioHz());
        Uri uri = context.getContentResolver().insert(MyChannelTable.CONTENT_URI, cv);
        // Returns the new row id parsed from the provider's URI, or -1 if no URI comes back.
        return uri != null ? ContentUris.parseId(uri) : -1;
    }

    public long update(ContentValues values, String selection, String[] selectionArgs) {
       // Returns the provider's count of updated rows, not a row id.
       return context.getContentResolver().update(MyChannelTable.CONTENT_URI, values, selection, selectionArgs);
    }

    public long delete(String whereClause, String[] whereArgs) {
       return context.getContentResolver().delete(MyChannelTable.CONTENT_URI, whereClause, whereArgs);
    }

    public ArrayList<RadioEntry> query(String selection, String[] selectionArgs, String orderby) {
        return query(selection, selectionArgs, orderby, 0);
    }

    public ArrayList<RadioEntry> query(String selection, String[] selectionArgs, String orderby, int limit) {
        Uri uri = MyChannelTable.CONTENT_URI;
        if (limit > 0) {
            // A positive limit is sent as a "limit" URI parameter; zero means all rows.
            uri = uri.buildUpon().appendQueryParameter("limit", ""+limit).build();
        }
        Cursor c = null;
        ArrayList<RadioEntry> lst = null;
        try {
            c = ResilientQuery.query(context, uri, null, selection, selectionArgs, orderby);
            // The list is created only after the query call returns. An IllegalArgumentException
            // thrown from that call therefore makes the method return null, while a null cursor
            // gives an empty list.
            lst = new ArrayList<RadioEntry>();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (c == null) {
            return lst;
        }

        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
               RadioEntry hot = new RadioEntry();
               hot.setRadioKey(c.getLong(c.getColumnIndexOrThrow("key")));
                hot.setRadioName(c.getString(c.getColumnIndexOrThrow("name")));
                hot.setImageUrl(c.getString(c.getColumnIndexOrThrow("img_url")));
                hot.setTimestamp(c.getLong(c.getColumnIndexOrThrow("add_time")));
                hot.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                String radioHz = c.getString(c.getColumnIndexOrThrow("hz"));
                if (!TextUtils.isEmpty(radioHz)) {
                    radioHz = radioHz.split(" ")[0];
                    hot.setRadioHz(radioHz);
                }
                lst.add(hot);
                c.moveToNext();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lst;
    }

    public RadioEntry queryFirst(String selection, String[] args) {
        List<RadioEntry> lst = query(selection, args, null);
        // Returns the first matching row, or null when nothing matches or the query failed.
        return (lst != null && lst.size() > 0) ? lst.get(0) : null;
    }

    public int count(String selection, String[] selectionArgs) {
        int count = 0;
        Cursor c = null;
        try {
            // count(*) is the only projected column, so the single result row holds the total in
            // column 0. Any failure or an empty cursor yields 0.
            String[] columns = new String[] { " count(*) " };
            c = ResilientQuery.query(context, MyChannelTable.CONTENT_URI, columns,
                    selection, selectionArgs, "");
        } catch (Exception e) {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }

        return count;
    }

	 public void deleteByType() {
      	String sql = "type = ?";
      	Uri uri = MyChannelTable.CONTENT_URI;
      	// Removes every type 1 row at once.
      	String [] selectionArgs = new String[] {String.valueOf(1)};
      	context.getContentResolver().delete(uri, sql, selectionArgs);
     }

    public boolean exists(long radioKey) {
        // Only type 1 rows count, so a type 2 recent entry with the same key is not reported.
        String selection = "key = ? and type = ? ";
        String[] selectionArgs = new String[] { String.valueOf(radioKey), String.valueOf(1) };
        RadioEntry r = queryFirst(selection, selectionArgs);
        return r != null;
    }

    public void deleteByKey(long radioKey) {
        String selection = "key = ? and type = ? ";
        String[] selectionArgs = new String[] { String.valueOf(radioKey), String.valueOf(1) };
        delete(selection, selectionArgs);
    }
    
  //最近听过的记录最多50条
  	private static final int MAX_RECENT_COUNT = 50;

  	//插入最近听过的列表
  	public long saveRecent(RadioEntry radioEntry) {
    	// The caller's entry is changed in place: it becomes type 2 and takes the current time in
    	// milliseconds as its add time.
    	radioEntry.setType(2);
  		radioEntry.setTimestamp(new Date().getTime());
  		long reslut = saveOrUpdate(radioEntry);
		String selection = "type = ? ";
		String[]selectionArgs = new String[] {String.valueOf(2)};
		String orderby = String.format("%s desc ", "add_time");
		List<RadioEntry> lst = query(selection, selectionArgs, orderby);
		// At most one trim happens per call. The list is sorted newest first, so its last element
		// is the oldest; with 51 recent rows, for example, that oldest key is deleted and 50
		// remain.
		if (lst.size() > MAX_RECENT_COUNT) {
			selection = "type = ? and key = ? ";
			selectionArgs = new String[] {String.valueOf(2), String.valueOf(lst.get(lst.size()-1).getRadioKey())};
			delete(selection, selectionArgs);
		}
    	return reslut;
  	}
  	
  	private long saveOrUpdate(RadioEntry entry) {
  		String selection = "type = ? and key = ? ";
  		String[] selectionArgs = new String[] {String.valueOf(2), String.valueOf(entry.getRadioKey())};
  		List<RadioEntry> lst = query(selection, selectionArgs, null);
  		// An existing type 2 row with the same key is updated instead of duplicated. The result is
  		// then the updated row count; otherwise it is the new row id.
  		long id = lst.size() > 0 ? updateRecent(entry) : insert(entry);
  		return id;
  	}
  	
  	public long updateRecent(RadioEntry entry) {
  		String selection = "key = ? and type = ? ";
  		String[] selectionArgs = new String[] {String.valueOf(entry.getRadioKey()), String.valueOf(2)};
  		ContentValues cv = new ContentValues();
  		// Every column is rewritten, including add_time, so a station heard again moves to the
  		// front of the add_time-descending order.
  		cv.put("key", entry.getRadioKey());
        cv.put("name", entry.getRadioName());
        cv.put("img_url", entry.getImageUrl());
        cv.put("add_time", entry.getTimestamp());
        cv.put("type", entry.getType());
        cv.put("hz", entry.getRadioHz());
        return update(cv, selection, selectionArgs);
  	}

}
