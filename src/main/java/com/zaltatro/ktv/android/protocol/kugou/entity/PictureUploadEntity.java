/*
 * Holds an upload offset starting at 0 and a file name that is null until set.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

public class PictureUploadEntity {
	public int offset = 0;
	public String filename = null;
}
