package com.zaltatro.android.storage.file;

import com.zaltatro.common.app.KGCommonApplication;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of records kept as JSON in one file of the app's files folder: a subclass says how a
 * list is written and read back.
 */
public abstract class JsonListStore<T> {

    private final String fileName;

    protected JsonListStore(String fileName) {
        this.fileName = fileName;
    }

    protected abstract String serialize(List<T> entries) throws JSONException;

    protected abstract List<T> deserialize(String json) throws JSONException;

    private File file() {
        return new File(KGCommonApplication.getContext().getFilesDir(), fileName);
    }

    /** The stored list; empty when there is no file or it can't be read. */
    public synchronized List<T> load() {
        File f = file();
        try {
            String json = "";
            if (f.exists()) {
                byte[] data = new byte[(int) f.length()];
                FileInputStream in = new FileInputStream(f);
                try {
                    int off = 0;
                    while (off < data.length) {
                        int n = in.read(data, off, data.length - off);
                        if (n < 0) {
                            break;
                        }
                        off += n;
                    }
                } finally {
                    in.close();
                }
                json = new String(data, "UTF-8");
            }
            return deserialize(json);
        } catch (IOException | JSONException e) {
            return new ArrayList<T>();
        }
    }

    public synchronized boolean save(List<T> entries) {
        try {
            byte[] data = serialize(entries).getBytes("UTF-8");
            FileOutputStream out = new FileOutputStream(file());
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    public synchronized void clear() {
        file().delete();
    }
}
