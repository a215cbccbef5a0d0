/*
 * Keeps the ten most recently added positive room ids, newest first, as a JSON array string under
 * one preference key; adding an id reads the list, moves or inserts the id at the front and writes
 * the whole array back.
 */
package com.zaltatro.fanxing.livehall.logic;

import android.text.TextUtils;

import com.zaltatro.fanxing.base.LocalPreferences;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class LocalRoomIdCache {
	public static ArrayList<Integer> getRecentRoomIds() {
		ArrayList<Integer> roomIdList=new ArrayList<Integer>();
		String strLocalRoomIds = LocalPreferences.getInstance().getString("LOCAL_ROOM_ID_KEY", "");
		// Missing or malformed text yields an empty list; optInt gives 0 for non-numeric entries,
		// which id>0 drops.
		if(!TextUtils.isEmpty(strLocalRoomIds)){
			try {
				JSONArray jsRoomIds=new JSONArray(strLocalRoomIds);
				int roomCount=jsRoomIds.length();
				for(int i=0;i<roomCount;i++){
					int id = jsRoomIds.optInt(i);
					if(id>0){
						roomIdList.add(id);
					}
				}
			} catch (Exception e) {
			}
		}
		return roomIdList;
	}
	
	public static String getRecentRoomIdsJson(){
		String strLocalRoomIds = LocalPreferences.getInstance().getString("LOCAL_ROOM_ID_KEY", "");
		return strLocalRoomIds;
	}
	
	public static void addRecentRoomId(String roomId){
		try {
		// A non-numeric roomId throws here, so nothing is saved.
		int id=Integer.valueOf(roomId);
		ArrayList<Integer> curList=getRecentRoomIds();
		Iterator<Integer> iterator = curList.iterator();
		// Removing old copies keeps ids unique: adding 5 to [3,5,7] gives [5,3,7].
		while(iterator.hasNext()){
			int value=iterator.next().intValue();
			if(id==value){
				iterator.remove();
			}
		}
		// 最近的放在最前，最多保留10个
		curList.add(0, id);
		// Drops the oldest, last entry when the new id makes eleven.
		if(curList.size()>10){
			curList.remove(curList.size()-1);
		}
		JSONArray jsRoomIds=new JSONArray();
		for(int i=0;i<curList.size();i++){
			jsRoomIds.put(curList.get(i));
		}
		String strRoomIDs = jsRoomIds.toString();
		LocalPreferences.getInstance().putString("LOCAL_ROOM_ID_KEY", strRoomIDs);
		} catch (Exception e) {
		}
	}
}
