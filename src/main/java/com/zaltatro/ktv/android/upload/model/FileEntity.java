/*
 * Plain mutable holder for a file's id, hash, path, name, type and size.
 */
package com.zaltatro.ktv.android.upload.model;

public class FileEntity {
    public int id;
    public String hash;
    public String path;
    public String name;
    public String type;
    public long size;
}
