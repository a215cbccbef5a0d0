/*
 * Public URIs for the download provider. baseUri addresses the gamedownload table; downloadUri and
 * altDownloadUri append the provider's class name to baseUri and to the inherited ROOT_URI.
 */
package com.zaltatro.game.base.database;

import android.net.Uri;

import com.zaltatro.common.database.ProviderContract;

public class DownloadProviderContract implements ProviderContract {
    public static final String providerClassName = DownloadProvider.class.getName();
    public static final Uri baseUri = Uri.parse("content://com.zaltatro.provider/gamedownload");
    /**
     * DownloadProvider.insert builds its change-notification URIs from this one.
     */
    public static final Uri downloadUri = Uri.withAppendedPath(baseUri, providerClassName);
    public static final Uri altDownloadUri = Uri.withAppendedPath(ROOT_URI, providerClassName);
}
