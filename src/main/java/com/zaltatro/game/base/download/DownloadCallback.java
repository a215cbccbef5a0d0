/*
 * An empty marker interface in the download package; it declares no methods.
 */
package com.zaltatro.game.base.download;

public interface DownloadCallback {
}
