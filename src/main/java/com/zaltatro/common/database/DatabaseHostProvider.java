package com.zaltatro.common.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one content provider (authority {@link ProviderContract#AUTHORITY}): the modules add
 * their table providers with {@link #addProvider}, and each call goes to the first one that knows
 * the uri.
 */
public class DatabaseHostProvider extends ContentProvider {

    private static final List<BaseDatabaseProvider> providers = new ArrayList<BaseDatabaseProvider>();
    private static final List<BaseDatabaseProvider> pending = new ArrayList<BaseDatabaseProvider>();
    private static DatabaseHostProvider current;

    /** Adds a module's tables; they are initialized once the provider runs. */
    public static void addProvider(BaseDatabaseProvider provider) {
        synchronized (providers) {
            if (current != null) {
                provider.initialize(current.getContext());
                providers.add(provider);
            } else {
                pending.add(provider);
            }
        }
    }

    @Override
    public boolean onCreate() {
        synchronized (providers) {
            current = this;
            for (BaseDatabaseProvider provider : pending) {
                provider.initialize(getContext());
                providers.add(provider);
            }
            pending.clear();
        }
        return true;
    }

    private BaseDatabaseProvider providerFor(Uri uri) {
        synchronized (providers) {
            for (BaseDatabaseProvider provider : providers) {
                if (provider.accepts(uri)) {
                    return provider;
                }
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return providerFor(uri).getType(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return providerFor(uri).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return providerFor(uri).insert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return providerFor(uri).update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return providerFor(uri).delete(uri, selection, selectionArgs);
    }
}
