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

    /**
     * Adds a module's tables; they are initialized once the provider runs. A module started again
     * replaces its tables of the earlier start.
     */
    public static void addProvider(BaseDatabaseProvider provider) {
        synchronized (providers) {
            removeSameClass(providers, provider);
            removeSameClass(pending, provider);
            if (current != null) {
                provider.initialize(current.getContext());
                providers.add(provider);
            } else {
                pending.add(provider);
            }
        }
    }

    private static void removeSameClass(List<BaseDatabaseProvider> list, BaseDatabaseProvider provider) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == provider.getClass()) {
                list.remove(i);
            }
        }
    }

    @Override
    public boolean onCreate() {
        synchronized (providers) {
            current = this;
            pending.addAll(0, providers);
            providers.clear();
            for (BaseDatabaseProvider provider : pending) {
                provider.initialize(getContext());
                providers.add(provider);
            }
            pending.clear();
        }
        return true;
    }

    /**
     * A contract's CONTENT_URI ends with its provider's class name: that provider gets the uri
     * without it.
     */
    private static Uri local(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return uri;
        }
        String last = segments.get(segments.size() - 1);
        synchronized (providers) {
            for (BaseDatabaseProvider provider : providers) {
                if (provider.getClass().getName().equals(last)) {
                    Uri.Builder builder = uri.buildUpon().path(null);
                    for (String segment : segments.subList(0, segments.size() - 1)) {
                        builder.appendPath(segment);
                    }
                    return builder.build();
                }
            }
        }
        return uri;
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
        uri = local(uri);
        return providerFor(uri).getType(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        uri = local(uri);
        return providerFor(uri).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        uri = local(uri);
        return providerFor(uri).insert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        uri = local(uri);
        return providerFor(uri).update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        uri = local(uri);
        return providerFor(uri).delete(uri, selection, selectionArgs);
    }
}
