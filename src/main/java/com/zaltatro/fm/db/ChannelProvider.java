/*
 * Exposes the SQLite database resource.db through content URIs, mapping four URI paths, each with
 * a numeric item form, onto the tables category, location, channel and channel_category_map. Each
 * operation first resolves the URI with the shared static matcher into one of eight codes, picks a
 * table from that code, then runs the matching SQLiteDatabase call on a connection opened through
 * the base class. Queries register their URI on the returned cursor, and a successful insert,
 * delete or update sends a change notification through the content resolver.
 */
package com.zaltatro.fm.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fm.db.contract.CategoryContract;
import com.zaltatro.fm.db.contract.ChannelCategoryMapContract;
import com.zaltatro.fm.db.contract.ChannelContract;
import com.zaltatro.fm.db.contract.LocationContract;
import com.zaltatro.fm.framework.component.database.BaseDatabase;

public class ChannelProvider extends BaseDatabase {
    /**
     * Shared by all instances and filled once by the static block below; match() returns one of
     * the eight codes, or UriMatcher.NO_MATCH (-1) when nothing fits.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Codes come in pairs: an odd code is a collection path and the next even code is the same
     * path with a numeric id, which getType turns into a dir or item MIME type.
     */
    private static final int CATEGORY = 1;
    private static final int CATEGORY_ID = 2;
    private static final int LOCATION = 3;
    private static final int LOCATION_ID = 4;
    private static final int LOCATIONCHANNEL = 5;
    private static final int LOCATIONCHANNEL_ID = 6;
    private static final int CATEGORYCHANNEL = 7;
    private static final int CATEGORYCHANNEL_ID = 8;
    static {
        // Every path sits under authority "com.zaltatro.provider". "#" matches only a numeric
        // segment, so "category/abc" gives NO_MATCH.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zaltatro.provider",
                "category", CATEGORY);
        uriMatcher.addURI("com.zaltatro.provider",
        		"category/#", CATEGORY_ID);
        uriMatcher.addURI("com.zaltatro.provider",
                "location", LOCATION);
        uriMatcher.addURI("com.zaltatro.provider",
        		"location/#", LOCATION_ID);
        uriMatcher.addURI("com.zaltatro.provider",
                "locationchannel", LOCATIONCHANNEL);
        uriMatcher.addURI("com.zaltatro.provider",
        		"locationchannel/#", LOCATIONCHANNEL_ID);
        uriMatcher.addURI("com.zaltatro.provider",
                "categorychannel", CATEGORYCHANNEL);
        uriMatcher.addURI("com.zaltatro.provider",
        		"categorychannel/#", CATEGORYCHANNEL_ID);
    }

    public ChannelProvider() {
        // Hotfix support: references the Hack class from this constructor
        if (SupportConfig.hackEnabled) {
            // The class literal makes the runtime load Hack while this provider is being
            // constructed; the printed name goes to standard output.
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getDbName() {
        return "resource.db";
    }

    @Override
    protected int getDbVersion() {
        // With version 1 and an empty onUpgradeTables, no migration step runs for this database.
        return 1;
    }

    @Override
    protected void onCreateTables(SQLiteDatabase db) {

    }

    @Override
    protected void onUpgradeTables(SQLiteDatabase db, int oldVersion,
            int newVersion) {

    }

    public String getType(Uri uri) {
        String resultType;
        switch (uriMatcher.match(uri)) {
            case CATEGORY:
                resultType = "vnd.android.cursor.dir/channeldb.category";
                break;
            case CATEGORY_ID:
                resultType = "vnd.android.cursor.item/channeldb.category";
                break;
            case LOCATION:
                resultType = "vnd.android.cursor.dir/channeldb.location";
                break;
            case LOCATION_ID:
                resultType = "vnd.android.cursor.item/channeldb.location";
                break;
            case LOCATIONCHANNEL:
            	resultType = "vnd.android.cursor.dir/channeldb.locationchannel";
                break;
            case LOCATIONCHANNEL_ID:
            	resultType = "vnd.android.cursor.item/channeldb.locationchannel";
                break;
            case CATEGORYCHANNEL:
            	resultType = "vnd.android.cursor.dir/channeldb.categorychannel";
                break;
            case CATEGORYCHANNEL_ID:
            	resultType = "vnd.android.cursor.item/channeldb.categorychannel";
                break;
            default:
                // Any other path or authority reaches here, as does a non-numeric id.
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return resultType;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
    	String sortOrderString = sortOrder;
        String tablename;
        int matcher = uriMatcher.match(uri);
        // Collection and item codes share a table, and the id segment of an item URI is not
        // applied, so rows are filtered only by selection and selectionArgs; locationchannel reads
        // the channel table and categorychannel reads channel_category_map.
        switch (matcher) {
            case CATEGORY:
            case CATEGORY_ID:
                tablename = "category";
            	break;
            case LOCATION:
            case LOCATION_ID:
                tablename = "location";
            	break;
            case LOCATIONCHANNEL:
            case LOCATIONCHANNEL_ID:
                tablename = "channel";
            	break;
            case CATEGORYCHANNEL:
            case CATEGORYCHANNEL_ID:
                tablename = "channel_category_map";
            	break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri + " matcher" + matcher);
        }
        SQLiteDatabase db = openReadableDatabase();
        // groupBy and having are always null; sortOrder passes through unchanged, and a null
        // projection returns every column.
        Cursor cursor = db.query(tablename, projection, selection, selectionArgs, null, null,
                sortOrderString);
        // Registering the request URI ties the cursor to later notifyChange calls on that URI,
        // such as those sent by delete and update.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Only the collection URIs are handled; an "/#" item URI, a no-match URI, or a row id of -1
     * from db.insert falls through to the IllegalArgumentException below. On success the uri with
     * the new row id is returned.
     */
    public Uri insert(Uri uri, ContentValues values) {
        int matcher = uriMatcher.match(uri);
        ContentValues initValues;
        // Copying leaves the caller's ContentValues untouched; a null argument becomes an empty
        // set.
        if (values != null) {
            initValues = new ContentValues(values);
        } else {
            initValues = new ContentValues();
        }
        String table;
        Uri uriTemp = null;
        long rowID = 0;
        SQLiteDatabase db = openWritableDatabase();
        switch (matcher) {
            case CATEGORY:
                table = "category";
                rowID = db.insert(table, null, initValues);
                // db.insert returns -1 on failure; the case then breaks out to the exception after
                // the switch instead of returning.
                if (rowID > 0) {
                    // The returned and notified URI is built from the contract's CONTENT_URI plus
                    // the new id, not from the request URI; for row id 5 it is that URI with /5
                    // appended.
                    uriTemp = ContentUris.withAppendedId(CategoryContract.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uriTemp, null);
                    return uriTemp;
                }
            	break;
            case LOCATION:
            	table = "location";
            	rowID = db.insert(table, null, initValues);
            	if (rowID > 0) {
            		uriTemp = ContentUris.withAppendedId(LocationContract.CONTENT_URI, rowID);
            		getContext().getContentResolver().notifyChange(uriTemp, null);
            		return uriTemp;
            	}
            	break;
            case LOCATIONCHANNEL:
            	table = "channel";
            	rowID = db.insert(table, null, initValues);
            	if (rowID > 0) {
            		uriTemp = ContentUris.withAppendedId(ChannelContract.CONTENT_URI, rowID);
            		getContext().getContentResolver().notifyChange(uriTemp, null);
            		return uriTemp;
            	}
            	break;
            case CATEGORYCHANNEL:
            	table = "channel_category_map";
            	rowID = db.insert(table, null, initValues);
            	if (rowID > 0) {
            		uriTemp = ContentUris.withAppendedId(ChannelCategoryMapContract.CONTENT_URI, rowID);
            		getContext().getContentResolver().notifyChange(uriTemp, null);
            		return uriTemp;
            	}
            	break;
        }
        throw new IllegalArgumentException("Failed to insert row into " + uri);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        int matcher = uriMatcher.match(uri);
        SQLiteDatabase db = openWritableDatabase();
        // Only the four collection codes are accepted; an item URI such as category/3 reaches the
        // default and throws, so removing one row needs its id in selection.
        switch (matcher) {
            case CATEGORY:
                count = db.delete("category", selection, selectionArgs);
            	break;
            case LOCATION:
            	count = db.delete("location", selection, selectionArgs);
            	break;
            case LOCATIONCHANNEL:
            	count = db.delete("channel", selection, selectionArgs);
            	break;
            case CATEGORYCHANNEL:
            	count = db.delete("channel_category_map", selection, selectionArgs);
            	break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri + " Matcher : " + matcher);
        }
        // The request URI is notified after every matched delete, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = openWritableDatabase();
        ContentValues initValues;
        if (values == null) {
            initValues = new ContentValues();
        } else {
            // As in insert, the copy keeps the caller's object unchanged.
            initValues = new ContentValues(values);
        }
        int count = 0;
        // Same table mapping as delete: only collection paths are accepted, and an item URI
        // reaches the default and throws.
        switch (uriMatcher.match(uri)) {
            case CATEGORY:
                count = db.update("category", initValues, selection, selectionArgs);
            	break;
            case LOCATION:
            	count = db.update("location", initValues, selection, selectionArgs);
        		break;
            case LOCATIONCHANNEL:
            	count = db.update("channel", initValues, selection, selectionArgs);
        		break;
            case CATEGORYCHANNEL:
            	count = db.update("channel_category_map", initValues, selection, selectionArgs);
        		break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        // Notified after every matched update, whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Hands out the helper that BaseDatabase holds as dbHelper, so callers can reach the same
     * database outside these URI methods.
     */
    public SQLiteOpenHelper getOpenHelper() {
        return dbHelper;
    }

}
