/*
 * Keeps per-zone lists of game IDs in preferences as one JSON object, keyed by the zone ID written
 * as a decimal string, each value an array of game IDs. loadZoneStore parses it, isGameInZone
 * searches it, and addGameToZone appends and writes it back through saveZoneStore; a newly built
 * object also gets a date entry holding today's date as yyyy-MM-dd.
 */
package com.zaltatro.game.util;

import android.content.Context;

import com.zaltatro.common.module.preference.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneGameUtil {
   
	public static String getToday(){
		
		// Formats in the device's default time zone, so the date changes at local midnight.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = simpleDateFormat.format(new Date());
		return date;
	}

	public static boolean isGameInZone(long zoneID,long gameID,JSONObject zoneIDNotShowRelativeGame) throws JSONException{
		
		if(zoneIDNotShowRelativeGame != null){
			
			// Zone or game IDs of 0 or less never match; for zone 12 the array under key "12" is
			// scanned for an equal long.
			if( zoneID > 0 && gameID > 0 && zoneIDNotShowRelativeGame.opt(zoneID + "") != null){
				
				JSONArray gameIDs = zoneIDNotShowRelativeGame.getJSONArray(zoneID + "");
				
				for(int i = 0 ;i < gameIDs.length() ;i++){
					
					if(gameIDs.getLong(i) == gameID){
						
						return true;
					}
				}
			}
			
			
		}
		
		return false;
	}
	
	public static JSONObject  loadZoneStore(Context context){
		
		String today = getToday();
		
		String zoneJsonString = PreferenceUtils.getString(context, "zoneIDNotShowRelativeGame", "");
		
		// An empty stored string and unparseable JSON both give null, which addGameToZone treats
		// as a new store.
		if(zoneJsonString.length() > 0){
			
			try {
				JSONObject cacheObject = new JSONObject(zoneJsonString);
				
				return cacheObject;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			
			return null;
		}
		
		return null;
	}
	
	public static void saveZoneStore(Context context, JSONObject zoneIDNotShowRelativeGame){
		
		if(context != null && zoneIDNotShowRelativeGame != null){
			
			PreferenceUtils.putString(context, "zoneIDNotShowRelativeGame", zoneIDNotShowRelativeGame.toString());
			
		}
	}
	
	public static void addGameToZone(Context context,long zoneID,long gameID,JSONObject zoneIDNotShowRelativeGame) throws JSONException{
		
		if(zoneIDNotShowRelativeGame == null){
			
			zoneIDNotShowRelativeGame = new JSONObject();
			
			zoneIDNotShowRelativeGame.put("date", getToday());
			
			JSONArray gameIDs = new JSONArray();
			
			gameIDs.put(gameID);

			zoneIDNotShowRelativeGame.put(zoneID + "", gameIDs);
		}else{
		
			JSONArray gameIDs = zoneIDNotShowRelativeGame.optJSONArray(zoneID + "");
			
			if(gameIDs != null){
				
				// A game already listed is appended again, as no check is made.
				gameIDs.put(gameID);
				
			}else{
				
				gameIDs = new JSONArray();
				
				gameIDs.put(gameID);

				zoneIDNotShowRelativeGame.put(zoneID + "", gameIDs);
			}
		
		}
		
		saveZoneStore(context, zoneIDNotShowRelativeGame);
		
		
	}
	
}
