/*
 * Reads category rows from the location content provider and turns them into Category objects. One
 * lazily created instance serves all callers. The query method does the cursor work, while
 * queryAll and findByLocation only build the selection, arguments and order they pass to it.
 */
package com.zaltatro.fm.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.db.contract.LocationContract;
import com.zaltatro.fm.framework.component.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao extends BaseDao<Category> {

	private static CategoryDao instance;

	public CategoryDao(Context context) {
		super(context);
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance. It needs the
	 * application context and throws if that context is still null.
	 */
	public synchronized static CategoryDao getInstance() {
		if (instance == null) {

			Context context = KGCommonApplication.getContext();
			if (context == null) {
				throw new IllegalArgumentException("context is null!");
			}

			instance = new CategoryDao(context);
		}
		return instance;
	}

	public List<Category> query(String selection, String[] selectionArgs,
			String orderby, int limit) {
		Uri uri = LocationContract.CONTENT_URI;
		// A positive limit is sent as a "limit" URI parameter; zero or a negative value means no
		// limit.
		if (limit > 0) {
			uri = uri.buildUpon().appendQueryParameter("limit", "" + limit)
					.build();
		}

		Cursor c = null;
		try {
			c = ResilientQuery.query(context, uri, null, selection,
					selectionArgs, orderby);
		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		// The list is never null: a failed or null query gives an empty list.
		List<Category> lst = new ArrayList<Category>();
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Category category = new Category();
				category.setCategoryId(c.getInt(c.getColumnIndexOrThrow("key")));
				category.setCategoryName(c.getString(c.getColumnIndexOrThrow("name")));
				category.setPosition(c.getInt(c
						.getColumnIndexOrThrow("index")));
				lst.add(category);
				c.moveToNext();
			}

			c.close();
		}
		return lst;
	}

	public ArrayList<Category> queryAll() {
		ArrayList<Category> results = new ArrayList<Category>();
		String sql = "key>3 and key < 42";
		// Brackets quote the index column because INDEX is an SQL keyword.
		String order = "location.[index] asc ";
		results = (ArrayList) query(sql, null, order, 0);
		return results;
	}

	public Category findByLocation(String location) {
		ArrayList<Category> hots = new ArrayList<Category>();
		String sql = "";
		sql += "name in (?,?)";
		// Either the full text or the text without its last character may match, e.g. "ABCD"
		// matches "ABCD" or "ABC". Only the first row comes back, or null if none match.
		String[] args = new String[] {
				location.substring(0, location.length() - 1), location };
		hots = (ArrayList) query(sql, args, null, 0);
		return hots.size() > 0 ? hots.get(0) : null;
	}

}
