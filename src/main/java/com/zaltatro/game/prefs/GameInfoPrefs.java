/*
 * Keeps app-wide settings and small per-user records in one preferences file, "game_global_info",
 * through the typed get and put helpers of BasePrefs. One lazily created instance is shared and
 * built from GameController's context on the first getInstance call. Most members are plain
 * accessors whose getter supplies the default for an unset key. A few pack a set into one string:
 * '#id#,' marker lists, a JSON array of downloaded ids, and a 'userId;zanId' pair tied to the
 * current user.
 */
package com.zaltatro.game.prefs;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.base.BasePrefs;
import com.zaltatro.game.core.GameController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GameInfoPrefs extends BasePrefs {
	
	private static GameInfoPrefs instance = null;
	
	private GameInfoPrefs(Context context, String prefname){
		super(context, prefname);
	}

	/**
	 * Synchronized so two threads making the first call cannot create two instances;
	 * GameController must already hold a context when this first runs.
	 */
	public synchronized static GameInfoPrefs getInstance(){
		if(instance == null){
			instance = new GameInfoPrefs(GameController.getInstance().getContext(), "game_global_info");
		}
		return instance;
	}
	
	/**
	 * Stores 1; getGuideCircleComment returns 0 until this has been called.
	 */
	public void markGuideCircleComment() {
		putInt("user_guide_circle_comment", 1);
	}
	
	public int getGuideCircleComment() {
		return getInt("user_guide_circle_comment", 0);
	}
	
	/**
	 * Stores 'userId;zanId', so user 42 with id 7 gives '42;7' and getLastZanId can ignore a value
	 * saved under another account.
	 */
	public void setLastZanId(int zanID) {
		String userid = UserEnvironment.getUserId()+"";
		putString("last_zan_id",
				userid + ";" + zanID);
	}

	/**
	 * Splits at the last ';' and returns the id only when the stored user matches the current one,
	 * so '42;7' read as user 43 gives 0, as does an unset value.
	 */
	public int getLastZanId() {
		int i = 0;
		String zanstr = getString("last_zan_id", null);
		if (zanstr != null) {
			String useridStr = zanstr.substring(0, zanstr.lastIndexOf(";"));
			String zanidStr = zanstr.substring(zanstr.lastIndexOf(";") + 1);
			if(useridStr != null){
				int userid = Integer.parseInt(useridStr);
				if(userid == UserEnvironment.getUserId()){
					i = Integer.parseInt(zanidStr);
				}
			}
		}
		return i;
	}

	public void setGameCenterVersion(int gcVersion) {
		putInt("game_center_version", gcVersion);
	}
	
	public void setMyFocusAdNewRecord(String recordStr) {
		putString("my_focus_ad_new_record", recordStr);
	}
	
	public String getMyFocusAdNewRecord() {
		String result = getString("my_focus_ad_new_record", "");
		return result;
	}

	public void setMyFocusGoodNewRecord(String recordStr) {
		putString("my_focus_good_new_record", recordStr);
	}

	public String getMyFocusGoodNewRecord() {
		String result = getString("my_focus_good_new_record", "");
		return result;
	}
	
	public void setAutoDeletePackage(boolean isAutoDeletePackage){
		putBoolean("auto_delete_package", isAutoDeletePackage);
	}
	
	public boolean isAutoDeletePackage(){
		// Defaults to true when never set.
		return getBoolean("auto_delete_package", true);
	}

	
	/**
	 * The context argument is not used; the value comes from this instance's preferences, and ''
	 * is returned when it was never set.
	 */
	public String getPlatformUuid(Context context) {
		String result = getString("kugou_platform_uuid", "");
		return result;
	}
	
	public void setPlatformUuid(Context context, String uuid) {
		putString("kugou_platform_uuid", uuid);
	}
	
	public long getImportantPageId(){
		// -1 means no page id has been stored yet, and the times getter below uses the same
		// default.
		return getLong("important_page_id", -1L);
	}
	
	public void setImportantPageId(long id){
		putLong("important_page_id", id);
	}
	
	public long getImportantPageTimes(){
		return getLong("important_page_times", -1L);
	}
	
	public void setImportantPageTimes(long times){
		putLong("important_page_times", times);
	}
	
	public int getSpotVersion(int id){
		// Each id gets its own key by appending it, so id 3 reads 'spot_version3'; -1 is returned
		// when that id has no version yet.
		return getInt("spot_version"+ id, -1);
	}
	
	public void setSpotVersion(int id, int version){
		putInt("spot_version"+ id, version);
	}
	
	public int getMaxFavorId(){
		return getInt("max_favor_id",  0);
	}
	
	public void setMaxFavorId(int id){
		putInt("max_favor_id", id);
	}

	public int getTabMyRedPointVersion(){
		return getInt("tab_my_red_point_version",  0);
	}
	
	public void setTabMyRedPointVersion(int id){
		putInt("tab_my_red_point_version", id);
	}
	
	public int getMyMsgNum(){
		return getInt("my_msg_num",  0);
	}
	
	public void setMyMsgNum(int num){
		putInt("my_msg_num", num);
	}
	
	public boolean isNotice(){
		// Both notice switches default to true when never set.
		return getBoolean("is_notice", true);
	}
	
	public void setNotice(boolean isNotice){
		putBoolean("is_notice", isNotice);
	}
	
	public boolean isNoticeRushBuy(){
		return getBoolean("is_notice_rushbuy", true);
	}
	
	public void setNoticeRushBuy(boolean isNoticeRushBuy){
		putBoolean("is_notice_rushbuy", isNoticeRushBuy);
	}
	
	public int getZoneDataVersion(){
		return getInt("zone_data_version",  0);
	}
	
	public void setZoneDataVersion(int verison){
		putInt("zone_data_version", verison);
	}
	
	public void setSystemMessageTime(long time){
		putLong("system_message_time",time);
	}
	
	/**
	 * Returns a boxed Long, 0 when never set.
	 */
	public Long getSystemMessageTime( ){
		return getLong("system_message_time", 0l);
	}
	
	public void setPrivateMessageTime(long time){
		putLong("private_message_time",time);
	}
	
	public Long getPrivateMessageTime(){
		return getLong("private_message_time", 0l);
	}
	
	public void setHaveRestoreDownloadTable(boolean r){
		putBoolean("have_restore_download_table",r);
	}
	
	public boolean isHaveRestoreDownloadTable(){
		return getBoolean("have_restore_download_table",false);
	}
	
	public void setTimesOfEnterMyTab(int times){
		putInt("times_of_enter_my_tab", times);
	}
	
	public int getTimesOfEnterMyTab(){
		return getInt("times_of_enter_my_tab", 0);
	}
	
	public void setHaveRestoreLocalGame(boolean r){
		putBoolean("have_restore_local_game",r);
	}
	
	public boolean isHaveRestoreLocalGame(){
		return getBoolean("have_restore_local_game",false);
	}
	
	public void setEarnGiftRecordNum(int num){
		putInt("earn_gift_record_num", num);
	}
	
	public int getEarnGiftRecordNum( ){
		return getInt("earn_gift_record_num", 0);
	}
	
	public void setReceiptName(String name){
		putString("receipt_name", name);
	}
	
	public String getReceiptName(){
		return getString("receipt_name", "");
	}
	
	public void setReceiptPhone(String phone){
		putString("receipt_phone", phone);
	}
	
	public String getReceiptPhone(){
		return getString("receipt_phone", "");
	}
	
	public void setReceiptProvince(String province){
		putString("receipt_province", province);
	}
	
	public String getReceiptProvince(){
		return getString("receipt_province", "");
	}
	
	public void setReceiptAddress(String address){
		putString("receipt_address", address);
	}
	
	public String getReceiptAddress(){
		return getString("receipt_address", "");
	}
	
	public void setLastRechargeMode(int mode){
		putInt("last_recharge_mode", mode);
	}
	
	public void setNewRecordIds(String idstr){
		putString("new_record_ids", idstr);
	}
	
	public String getNewRecordIds( ){
		return getString("new_record_ids", "");
	}
	
	public int getLastRechargeMode(){
		return getInt("last_recharge_mode", 0);
	}
	

	
	public void setAddExchangeRecordUserId(int userId){
		putInt("add_exchange_record_user_id", userId);
	}
	
	public int getAddExchangeRecordUserId(){
		return getInt("add_exchange_record_user_id", 0);
	}
	
	public void setLastPlayGame(String gameName){
		putString("last_play_game", gameName);
	}
	
	public String getLastPlayGame(){
		return getString("last_play_game","");
	}
	
	public void setLastInstallGame(String gameName){
		putString("last_install_game", gameName);
	}
	
	public String getLastInstallGame( ){
		return getString("last_install_game","");
	}
	
	/**
	 * Task types 1 to 4 each map to their own key and any other type is ignored; these key strings
	 * are shared with getTaskRecord and must stay unchanged to read values already stored.
	 */
	public void saveTaskRecord(int taskType,String record) {
		switch(taskType) {
			case 1:
				putString("task_redcord_login", record);
				break;
			case 2:
				putString("task_redcord_open_gamecenter",record);
				break;
			case 3:
				putString("task_redcord_install_game",record);
				break;
			case 4:
				putString("task_redcord_zan_circle",record);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Unknown types and unset records both give ''.
	 */
	public String getTaskRecord(int taskType){
		String s = "";
		switch(taskType) {
			case 1:
				s = getString("task_redcord_login", "");
				break;
			case 2:
				s =  getString("task_redcord_open_gamecenter","");
				break;
			case 3:
				s =  getString("task_redcord_install_game","");
				break;
			case 4:
				s =  getString("task_redcord_zan_circle","");
				break;
			default:
				break;
		}
		return s;
		
	}
	
	/**
	 * 是否显示充值模块
	 * @param showRechargeModule
	 */
	public void setShowRechargeModule(boolean showRechargeModule){
		putBoolean("show_recharge_module", showRechargeModule);
	}
	
	/**
	 * 是否显示充值模块
	 */
	public boolean isShowRechargeModule(){
		return getBoolean("show_recharge_module", false);
	}
	
	/**
	 * 该 id 是否尚未被标记过
	 * @param gameId
	 * @return
	 */
	public boolean hasShownRushBuy(int gameId) {
		// Returns true when the id has not yet been marked; the '#' on both sides keeps ids from
		// matching inside others, so '#1#' is not found in '#12#,'.
		String idStr = "#" + gameId + "#";
		String save = getString("show_rush_buy_new", "");
		return !save.contains(idStr);
	}
	
	public void markRushBuyShown(int gameId) {
		String idStr = "#" + gameId + "#";
		String save = getString("show_rush_buy_new", "");
		if (!save.contains(idStr)) {
			// Appends '#id#,', so marking 5 then 12 stores '#5#,#12#,'; an id already present is
			// not added twice.
			putString("show_rush_buy_new", save + idStr + ",");
		}
	}
	
	/**
	 * 该用户的摇动头像是否尚未被标记过
	 * @param userId
	 */
	public boolean isShakeAvatarPending(int userId) {
		// User id 0 is never reported as pending.
		if (userId == 0) {
			return false;
		}
		String idStr = "#" + userId + "#";
		String save = getString("shake_avator", "");
		return !save.contains(idStr);
		
	}
	
	public void markShakeAvatar(int userId) {
		String idStr = "#" + userId + "#";
		String save = getString("shake_avator", "");
		if (!save.contains(idStr)) {
			putString("shake_avator", save + idStr + ",");
		}
	}

	/**
	 * Adds the id once to a JSON array string; if the stored text does not parse, array stays null
	 * and is replaced by a new array holding only this id.
	 */
	public void addHomeDownloadedId(long id) {
		String save = getString("home_downloaded_x", "[]");
		JSONArray array = null;
		try {
			array = new JSONArray(save);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					long temp = array.optLong(i);
					if (temp == id) {
						return;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (array == null) {
			array = new JSONArray();
		}
		array.put(id);
		putString("home_downloaded_x" , array.toString());
	}

	/**
	 * Keeps only positive ids, so '[3,0,8]' gives [3, 8]; it returns null, not an empty list, when
	 * the array is empty or the text does not parse.
	 */
	public ArrayList<Long> getHomeDownloadedIds() {
		try {
			String save = getString("home_downloaded_x", "[]");
			ArrayList<Long> list = new ArrayList<Long>();
			JSONArray array = new JSONArray(save);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					long temp = array.optLong(i);
					if (temp > 0) {
						list.add(temp);
					}
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void setKeyboardHeight(int height){
		putInt("keyboard_height", height);
	}
	
	public int getKeyboardHeight(){
		// 700 is returned until a height has been saved.
		return getInt("keyboard_height", 700);
	}
	
	public void setHomeStrongEchoBanner(long id){
		putLong("home_strong_echo_banner", id);
	}
	
	public long getHomeStrongEchoBanner(){
		return getLong("home_strong_echo_banner", -1l);
	}

	/**
	 * Removes the first matching entry and writes the array back; nothing is written when the
	 * stored array is empty, and any exception, including one from the reflective removal, is
	 * printed and dropped.
	 */
	public void removeHomeDownloadedId(long id) {
		try {
			String save = getString("home_downloaded_x", "[]");
			JSONArray array = new JSONArray(save);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					long temp = array.optLong(i);
					if (temp == id) {
						// JSONArray.remove is called only above KITKAT; at or below it the item is
						// dropped through removeJsonArrayItem.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
							array.remove(i);
						} else {
							removeJsonArrayItem(i, array);
						}
						break;
					}
				}
			
				putString("home_downloaded_x",array.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 用于 SDK_INT 不大于 19 的系统,不调用 array.remove()
	@SuppressWarnings("unchecked")
	public void removeJsonArrayItem(int index, JSONArray array) throws Exception {
		// A negative index, or one at or past the list end, changes nothing.
		if (index < 0) {
			return;
		}
		// 通过反射获取 JSONArray 里面的值,并获知长度
		Field valuesField = JSONArray.class.getDeclaredField("values");
		valuesField.setAccessible(true);
		// 获取reflect对象的值
		List<Object> values = (List<Object>) valuesField.get(array);
		// Removing from the array's own backing list edits it in place, so the caller's later
		// toString no longer contains the item.
		if (index < values.size()) {
			values.remove(index);
		}
	}
}
