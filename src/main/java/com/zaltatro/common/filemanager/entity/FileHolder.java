package com.zaltatro.common.filemanager.entity;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A module that asks the file service for files (the gift animations, the ringtones, the game
 * centre, ...). Its id picks the callbacks and the download folder that the module registered; the
 * types it adds are further holder ids whose callbacks hear about its jobs as well.
 */
public class FileHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String path;
    private final List<Integer> types = new ArrayList<Integer>();

    public FileHolder() {
    }

    public FileHolder(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The holder's own id, the type that it stands for. */
    public int getHolderType() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The folder that this holder's files go to, when one was set on it. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addType(int type) {
        if (!types.contains(type)) {
            types.add(type);
        }
    }

    public void addHolderType(int type) {
        addType(type);
    }

    /** The holder's id followed by the types added to it. */
    public List<Integer> getTypes() {
        List<Integer> all = new ArrayList<Integer>();
        all.add(id);
        for (Integer type : types) {
            if (!all.contains(type)) {
                all.add(type);
            }
        }
        return all;
    }

    /** The context that the holder's files are handled in: the application's. */
    public Context getContext() {
        return KGCommonApplication.getContext();
    }

    @Override
    public String toString() {
        return "FileHolder{" + id + ", " + name + "}";
    }
}
