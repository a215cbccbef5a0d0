package com.zaltatro.ktv.android.common.cache.disk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Objects kept on disk under the app's cache folder, one file per key: the object's class and its
 * JSON (for a list, its items' class and their JSON), read back into the same class.
 */
public class DiskCache {
	private static final Gson GSON = new Gson();
	private static File dir;

	public static synchronized void init(Context context) {
		if (dir == null) {
			dir = new File(context.getCacheDir(), "ktv_disk_cache");
			dir.mkdirs();
		}
	}

	/** Stores the object under the key; false when it could not be written. */
	public static synchronized boolean put(String key, Object value) {
		if (dir == null || value == null) {
			return false;
		}
		JsonObject entry = new JsonObject();
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			entry.addProperty("list", true);
			entry.addProperty("type", list.isEmpty() ? "" : list.get(0).getClass().getName());
		} else {
			entry.addProperty("type", value.getClass().getName());
		}
		entry.add("value", GSON.toJsonTree(value));
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, key)), "UTF-8")) {
			out.write(entry.toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The object stored under the key, or null when there is none or it cannot be read. */
	public static synchronized Object get(String key) {
		File file = dir == null ? null : new File(dir, key);
		if (file == null || !file.exists()) {
			return null;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			JsonObject entry = new JsonParser().parse(in).getAsJsonObject();
			String type = entry.get("type").getAsString();
			JsonElement value = entry.get("value");
			if (!entry.has("list")) {
				return GSON.fromJson(value, Class.forName(type));
			}
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : value.getAsJsonArray()) {
				list.add(GSON.fromJson(item, Class.forName(type)));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	public static synchronized void remove(String key) {
		if (dir != null) {
			new File(dir, key).delete();
		}
	}
}
