/*
 * Reads and rewrites the recent room list kept under LOCAL_ROOM_ID_KEY; addRecentRoomId always
 * rebuilds the list from getRecentRoomIds, so the filtering there is applied again on every write.
 */
package com.zaltatro.fanxing.livehall.logic;

import android.text.TextUtils;

import com.zaltatro.fanxing.base.PrefsManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * Keeps up to ten recently visited room ids as a JSON array of ints, newest first, in PrefsManager.
 */
public class RecentRoomStore {
	public static ArrayList<Integer> getRecentRoomIds() {
		ArrayList<Integer> roomIdList = new ArrayList<Integer>();
		String strLocalRoomIds = PrefsManager.getInstance().getString("LOCAL_ROOM_ID_KEY", "");
		// Empty or unparsable stored text gives an empty list; optInt returns 0 for non-numeric
		// entries, and the id > 0 check drops those along with negative ids.
		if (!TextUtils.isEmpty(strLocalRoomIds)) {
			try {
				JSONArray jsRoomIds = new JSONArray(strLocalRoomIds);
				int roomCount = jsRoomIds.length();
				for (int i = 0; i < roomCount; i++) {
					int id = jsRoomIds.optInt(i);
					if (id > 0) {
						roomIdList.add(id);
					}
				}
			} catch (Exception e) {
			}
		}
		return roomIdList;
	}
	
	public static void addRecentRoomId(String roomId) {
		try {
			// A non-numeric roomId throws here, and the catch leaves the stored list unchanged.
			int id = Integer.valueOf(roomId);
			ArrayList<Integer> curList = getRecentRoomIds();
			Iterator<Integer> it = curList.iterator();
			while (it.hasNext()) {
				if (id == it.next().intValue()) {
					it.remove();
				}
			}
			// Example: stored [5,3,7], adding "3" removes the old 3 and gives [3,5,7]; with ten
			// entries stored, a new id pushes out the last, oldest one.
			curList.add(0, id);
			if (curList.size() > 10) {
				curList.remove(curList.size() - 1);
			}
			JSONArray jsRoomIds = new JSONArray();
			for (int i = 0; i < curList.size(); i++) {
				jsRoomIds.put(curList.get(i));
			}
			String strRoomIDs = jsRoomIds.toString();
			PrefsManager.getInstance().putString("LOCAL_ROOM_ID_KEY", strRoomIDs);
		} catch (Exception e) {
		}
	}
}
