/*
 * Keeps chorus works in the ktv_chorusopus table, one row per opusId, reading and writing through
 * a BaseDao built on the DatabaseManager helper and turning rows back into ChorusOpus objects with
 * one static row mapper. Syncing upserts: it looks the opusId up first, then inserts a full row or
 * updates only its timestamp and download state. Two columns decide a row's life: downloadStatus
 * marks it downloaded (the list queries ask for 1), and localStatus counts saves. The delete and
 * save methods clear the download flag or step the count, and drop the row when the save count is
 * zero and no download is kept.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.database.BaseDao;
import com.zaltatro.ktv.framework.database.DatabaseManager;

import java.util.Date;
import java.util.List;

public class ChorusOpusDao {
	private BaseDao mSqlTemplate = null;

	/**
	 * Shared by every query here. It reads each column by name, so the queries must select all
	 * columns, which they do by passing null for the column list.
	 */
	private static final BaseDao.RowMapper<ChorusOpus> mRowMapper = new BaseDao.RowMapper<ChorusOpus>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public ChorusOpus mapRow(Cursor cursor, int index) {
			return toChorusOpus(cursor, index);
		}
		
		public ChorusOpus toChorusOpus(Cursor cursor, int index) {
			ChorusOpus chorusOpus = new ChorusOpus();
			chorusOpus.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			chorusOpus.setOpusId(cursor.getInt(cursor.getColumnIndex("opusId")));
			chorusOpus.setSongHash(cursor.getString(cursor.getColumnIndex("songHash")));
			chorusOpus.setOpusName(cursor.getString(cursor.getColumnIndex("opusName")));
			chorusOpus.setOpusHash(cursor.getString(cursor.getColumnIndex("opusHash")));
			chorusOpus.setSongId(cursor.getInt(cursor.getColumnIndex("songId")));
			chorusOpus.setVocalOpusHash(cursor.getString(cursor.getColumnIndex("vocalOpusHash")));
			chorusOpus.setVoiceFileSize(cursor.getInt(cursor.getColumnIndex("voiceFileSize")));
			chorusOpus.setSongFileSize(cursor.getInt(cursor.getColumnIndex("songFileSize")));
			chorusOpus.setOpusParentId(cursor.getInt(cursor.getColumnIndex("opusParentId")));
			chorusOpus.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			chorusOpus.setLocalStatus(cursor.getInt(cursor.getColumnIndex("localStatus")));
			chorusOpus.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));
			chorusOpus.setPlayerId(cursor.getInt(cursor.getColumnIndex("playerId")));
			chorusOpus.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			chorusOpus.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			chorusOpus.setHeadImg(cursor.getString(cursor.getColumnIndex("headImg")));
			chorusOpus.setPitch(cursor.getString(cursor.getColumnIndex("pitch")));
			return chorusOpus;
		}
	};

	/**
	 * Wraps the helper from DatabaseManager in a BaseDao; every read and write below goes through
	 * this template.
	 */
	public ChorusOpusDao(Context context) {
		SQLiteOpenHelper sqlHelper = DatabaseManager.getInstance(context).getDbHelper();
		mSqlTemplate = new BaseDao(sqlHelper);
	}
	
	/**
	 * Upsert keyed by opusId, synchronized on this DAO so two syncs through it cannot both find no
	 * row and both insert. Insert yields the new row id or -1, and update yields the number of
	 * rows changed. An update that matches nothing therefore returns 0 and still reports true. An
	 * exception leaves id at -1 and gives false.
	 */
	public synchronized boolean syncChorusOpusInfo(ChorusOpus opusObj) {
		int id = -1;
		try {
			if (queryChorusOpusInfoByOpusId(opusObj.getOpusId()) != null) {
				id = updateChorusOpusInfo(opusObj);
			} else {
				id = insertChorusOpusInfo(opusObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id > -1;
	}
	
	public int insertChorusOpusInfo(ChorusOpus opusObj) {
		int result = -1;
		if (opusObj == null) {
			return result;
		}
		BaseDao template = mSqlTemplate;
		SQLiteDatabase db = template.getDatabase(true);
		ContentValues values = createInsertContentValues(opusObj);
		// SQLiteDatabase.insert returns -1 on failure; the long row id is narrowed to int here.
		result = (int) db.insert("ktv_chorusopus", null, values);
		return result;
	}

	public int updateChorusOpusInfo(ChorusOpus opusObj) {
		int result = -1;
		if (opusObj == null) {
			return result;
		}
		BaseDao template = this.mSqlTemplate;
		SQLiteDatabase db = template.getDatabase(true);
		// Only createTime and downloadStatus are rewritten; names, hashes, sizes, player data and
		// localStatus keep their stored values.
		ContentValues values = createUpdateContentValues(opusObj);
		result = db.update("ktv_chorusopus", values,
				"opusId = ? ",
				new String[] { String.valueOf(opusObj.getOpusId()) });
		return result;
	}
	
	/**
	 * 将多人合唱作品对象转换成ContentValues 
	 * @param opusObj
	 */
	private ContentValues createInsertContentValues(ChorusOpus opusObj) {
		// createTime comes from the current clock, not from the object, and _id is left out so
		// SQLite assigns it.
		ContentValues values = new ContentValues();
		values.put("opusId", opusObj.getOpusId());
		values.put("songHash", opusObj.getSongHash());
		values.put("opusName", opusObj.getOpusName());
		values.put("opusHash", opusObj.getOpusHash());
		values.put("songId", opusObj.getSongId());
		values.put("vocalOpusHash", opusObj.getVocalOpusHash());
		values.put("voiceFileSize", opusObj.getVoiceFileSize());
		values.put("songFileSize", opusObj.getSongFileSize());
		values.put("opusParentId", opusObj.getOpusParentId());
		values.put("createTime", new Date().getTime());
		values.put("localStatus", opusObj.getLocalStatus());
		values.put("downloadStatus", opusObj.getDownloadStatus());
		values.put("playerId", opusObj.getPlayerId());
		values.put("nickname", opusObj.getNickname());
		values.put("sex", opusObj.getSex());
		values.put("headImg", opusObj.getHeadImg());
		values.put("pitch",opusObj.getPitch());
		return values;
	}
	
	private ContentValues createUpdateContentValues(ChorusOpus opusObj){
		ContentValues values = new ContentValues();
		values.put("createTime",
				new Date().getTime());
		values.put("downloadStatus", opusObj.getDownloadStatus());
		return values;
	}
	
	/**
	 * Rows whose downloadStatus is 1, newest createTime first. Each sync resets createTime, so
	 * this orders by the last sync.
	 */
	public List<ChorusOpus> queryDownloadedChorusOpusList(){
		List<ChorusOpus> chorusOpusList = mSqlTemplate
				.queryList(
						mRowMapper,
						"ktv_chorusopus",
						null,
						"downloadStatus = ? ",
						new String[] { "1" }, 
						null,
						null, 
						" createTime desc", 
						null);
		return chorusOpusList;
	}
	
	/**
	 * Matches on opusId alone; syncChorusOpusInfo treats a non-null result as the row existing.
	 */
	public ChorusOpus queryChorusOpusInfoByOpusId(long opusId) {
		ChorusOpus resultObj = mSqlTemplate
				.queryOne(
						mRowMapper, 
						"ktv_chorusopus", 
						null, 
						"opusId = ? ",
						new String[] { String.valueOf(opusId) }, 
						null, 
						null, 
						null,
						null);
		return resultObj;
	}
	
	/**
	 * Same filter and order as the downloaded list, narrowed to one songId.
	 */
	public List<ChorusOpus> queryChorusOpusListBySongId(int songId){
		List<ChorusOpus> chorusOpusList = mSqlTemplate
				.queryList(
						mRowMapper, 
						"ktv_chorusopus", 
						null,
						"songId = ? and downloadStatus = ?",
						new String[] { String.valueOf(songId),"1" }, 
						null,
						null,
						" createTime desc" ,
						null);
		return chorusOpusList;
	}
	
	/**
	 * 根据作品ID删除下载的合唱歌曲
	 * @param opusId  作品ID
	 * @return true 删除成功，否则为失败
	 */
	public boolean deleteDownloadedChorusByOpusId(long opusId){
		boolean delete=false;
		int row=0;
		// A saved work (localStatus above 0) keeps its row with downloadStatus cleared, so
		// localStatus 2 becomes the pair (2, 0). An unsaved work (localStatus 0) is deleted
		// outright. A negative localStatus matches neither branch, so row stays 0 and the result
		// is false.
		ChorusOpus opusObj = queryChorusOpusInfoByOpusId(opusId);
		int localStatus = opusObj.getLocalStatus();
		if(localStatus>0){
			row = updateChorusOpusSaveStatus(opusId, localStatus,0);
		}else if(localStatus==0){
			row=deleteChorusOpusByField("opusId", String.valueOf(opusId));
		}
		if(row>0){
			delete=true;
		}
		return delete;
	}
	
	/**
	 * 根据作品ID更新保存下载状态
	 * @param opusId 作品ID
	 * @param localStatus  是否保存
	 * @param downloadStatus 是否下载
	 */
	private int updateChorusOpusSaveStatus(long opusId,int localStatus,int downloadStatus){
		// Both columns are always written together, so callers that change only the save count
		// pass the current downloadStatus back in.
		ContentValues values=new ContentValues();
		values.put("localStatus", localStatus);
		values.put("downloadStatus", downloadStatus);
		int row = mSqlTemplate.updateByField("ktv_chorusopus", "opusId", String.valueOf(opusId), values);
		return row;
	}
	
	/**
	 * 处理对合唱歌曲的保存操作，假如当前歌曲已经下载处理，那么不删除此歌曲
	 * @param opusId 作品ID
	 * @param isSave  当前是否是保存的状态
	 */
	public int updateChorusOpusLocalStatus(long opusId,boolean isSave){
		// row stays -1 when nothing is written.
		int row = -1;
		// localStatus works as a save count. Above zero, a save adds one and an unsave subtracts
		// one; reaching 0 with no download deletes the row, and otherwise the new count is
		// written. At zero or below, a save writes count+1, while an unsave deletes the row only
		// when it is not downloaded. Example: count 1, downloadStatus 0, unsave gives 0 and
		// deletes; count 0, downloadStatus 1, unsave writes nothing and returns -1.
		ChorusOpus chorusOpus = queryChorusOpusInfoByOpusId(opusId);
		int downloadStatus = chorusOpus.getDownloadStatus();
		int currentLocalStatus = chorusOpus.getLocalStatus();
		if(currentLocalStatus>0){
			if(isSave){
				currentLocalStatus++;
			}else{
				currentLocalStatus--;
			}
			if(currentLocalStatus==0&&downloadStatus==0){
				row=deleteChorusOpusByField("opusId", String.valueOf(opusId));
			}else{
				row =updateChorusOpusSaveStatus(opusId, currentLocalStatus, downloadStatus);
			}
		}else{
			if(isSave){
				currentLocalStatus++;
				row=updateChorusOpusSaveStatus(opusId, currentLocalStatus, downloadStatus);
			}else{
				if(downloadStatus==0){
					row=deleteChorusOpusByField("opusId", String.valueOf(opusId));
				}
			}
		}
		return row;
	}

	private int deleteChorusOpusByField(String field, String value) {
		int result = mSqlTemplate.deleteByField(
				"ktv_chorusopus", field, value);
		return result;
	}
}
