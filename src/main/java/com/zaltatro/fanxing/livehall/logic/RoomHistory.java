/*
 * Keeps a most-recent-first list of at most ten room ids as a JSON array string under
 * "LOCAL_ROOM_ID_KEY". Reads drop non-positive entries and return an empty list on missing or
 * unparsable data; each add rewrites the whole string.
 */
package com.zaltatro.fanxing.livehall.logic;

import android.text.TextUtils;

import com.zaltatro.fanxing.base.PrefsManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class RoomHistory {

	
	public static ArrayList<Integer> getRecentRoomIds(){
		ArrayList<Integer> roomIds = new ArrayList<Integer>();
		String pref = PrefsManager.getInstance().getString("LOCAL_ROOM_ID_KEY", "");
		if(!TextUtils.isEmpty(pref)){
			try {
				JSONArray array = new JSONArray(pref);
				int size = array.length();
				for(int i=0;i<size;i++){
					// optInt yields 0 for non-numeric entries, so the positive check drops them
					// along with zero and negative ids.
					int rid = array.optInt(i);
					if(rid>0){
						roomIds.add(rid);
					}
				}
			}catch (Exception e) {
			}
		}
		return roomIds;
	}
	
	public static String getRecentRoomIdsJson(){
		return PrefsManager.getInstance().getString("LOCAL_ROOM_ID_KEY", "");
	}
	
	public static void addRecentRoomId(String value){
		try {
			// A non-numeric value throws here; the catch below swallows it and nothing is stored.
			int rid = Integer.valueOf(value);
			ArrayList<Integer> roomIds = getRecentRoomIds();
			Iterator<Integer> iterator = roomIds.iterator();
			while (iterator.hasNext()) {
				Integer id = iterator.next();
				// Removes every earlier copy, so [5,3,9] plus "3" becomes [3,5,9].
				if(rid == id){
					iterator.remove();
				}
			}
			// 最近的房间放在最前，超过10个时去掉最后一个
			roomIds.add(0,rid);
			// At most one id is over the limit: ten stored plus a new one gives eleven, and the
			// oldest is dropped.
			if(roomIds.size()>10){
				roomIds.remove(roomIds.size()-1);
			}
			JSONArray array = new JSONArray();
			for(int i=0;i<roomIds.size();i++){
				array.put(roomIds.get(i));
			}
			String pref = array.toString();
			PrefsManager.getInstance().putString("LOCAL_ROOM_ID_KEY", pref);
		}catch (Exception e) {
		}
	}
}
