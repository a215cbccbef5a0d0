/*
 * Caches the server's singer list in the local ktv_singerlist SQLite table and reads it back as
 * SingerLocal entities. replaceSingers empties the table and refills it from letter-grouped
 * protobuf singers in one transaction, building each row with buildSingerValues. The four list
 * methods query the same table through BaseDao, with or without a singerType filter, and each
 * sorts by the stored letter. ROW_MAPPER turns each cursor row into an entity. replaceSingers is
 * the only method here that writes rows.
 */
package com.zaltatro.ktv.framework.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltatro.ktv.framework.b.BaseDao;
import com.zaltatro.ktv.framework.b.BaseDao.RowMapper;
import com.zaltatro.ktv.framework.database.DatabaseManager;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.proto.sing.song.Songs;

import java.util.List;

/**
 * 本地歌手管理
 */
public class LocalSingerStore {

	
	private static final RowMapper<SingerLocal> ROW_MAPPER = new RowMapper<SingerLocal>() {

		@Override
		public SingerLocal mapRow(Cursor cursor, int rowNum) {
			return readSinger(cursor, rowNum);
		}

		// Columns are read by name, and two of them land in differently named fields: the
		// singerType column goes into singerStatus and the stored letter goes into singerRemark.
		public SingerLocal readSinger(Cursor cursor, int rowNum) {
			SingerLocal entity = new SingerLocal();
			entity.singerId = cursor.getInt(cursor.getColumnIndex("singerId"));
			entity.singerName = cursor.getString(cursor.getColumnIndex("singerName"));
			entity.singerImg = cursor.getString(cursor.getColumnIndex("singerImg"));
			entity.singerStatus = cursor.getInt(cursor.getColumnIndex("singerType"));
			entity.singerRemark = cursor.getString(cursor.getColumnIndex("singerLetter"));
			return entity;
		}
		
	};
	private BaseDao dbHelper;

	public LocalSingerStore(Context context) {
		dbHelper = new BaseDao(DatabaseManager.getInstance(context).getDbHelper());
	}

	/**
	 * 保存歌手缓存列表
	 * @param lettersingers
	 */
	public void replaceSingers(List<Songs.LetterSinger> lettersingers) {
		// Null or empty input returns before the delete, so an empty response leaves the existing
		// cache in place.
		if (lettersingers == null || lettersingers.size() == 0) {
			return;
		}
		SQLiteDatabase db = dbHelper.getDatabase(true);
		db.beginTransaction();
		// The delete runs inside the transaction. If an insert throws, the exception is caught and
		// the transaction is never marked successful, so endTransaction rolls back the delete as
		// well and the old rows survive.
		db.delete("ktv_singerlist", null, null);
		try {
			for (int i = 0; i < lettersingers.size(); i++) {
				String singerLetter = lettersingers.get(i).getLetter();
				List<Songs.Singer> singers = lettersingers.get(i).getSingersList();
				for (int j = 0; j < singers.size(); j++) {
					ContentValues cv = buildSingerValues(singers.get(j), singerLetter);
					db.insert("ktv_singerlist", null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally{
			db.endTransaction();
		}
	}

	/**
	 * 获取缓存歌手列表
	 */
	public List<SingerLocal> listAllSingers() {
		final String orderBy = "singerLetter asc";
		List<SingerLocal> list = dbHelper.queryList(ROW_MAPPER, "ktv_singerlist", null, null , null, null , null,
				orderBy, null);
		return list;
	}
	
	/**
	 * Returns only rows whose singerType equals 1, ordered by letter; the type 2 and type 3
	 * variants below differ only in the bound value.
	 */
	public List<SingerLocal> listSingersOfType1(){
		String str = "singerType = ? ";
		final String orderBy = "singerLetter asc";
		String[] whereArgs = new String[]{"1"};
		List<SingerLocal> list = dbHelper.queryList(ROW_MAPPER, "ktv_singerlist", null, str , whereArgs, null, null,
				orderBy, null);
		return list;
	}
	
	public List<SingerLocal> listSingersOfType2(){
		String str = "singerType = ?  ";
		final String orderBy = "singerLetter asc";
		String[] whereArgs = new String[]{"2"};
		List<SingerLocal> list = dbHelper.queryList(ROW_MAPPER, "ktv_singerlist", null, str , whereArgs, null, null,
				orderBy, null);
		return list;
	}
	
	public List<SingerLocal> listSingersOfType3(){
		String str = "singerType = ? ";
		final String orderBy = "singerLetter asc";
		String[] whereArgs = new String[]{"3"};
		List<SingerLocal> list = dbHelper.queryList(ROW_MAPPER, "ktv_singerlist", null, str , whereArgs, null, null,
				orderBy, null);
		return list;
	}

	/**
	 * 生成缓存歌手数据
	 * @param singer
	 * @param SingerLetter
	 */
	private ContentValues buildSingerValues(Songs.Singer singer, String SingerLetter) {
		ContentValues cv = new ContentValues();
		cv.put("singerId", singer.getSingerId());
		cv.put("singerName", singer.getSingerName());
		cv.put("singerImg", singer.getSingerImg());
		cv.put("singerType", singer.getSingerType());
		// A group with no letter falls back to the singer name passed through
		// StringUtils.normalizeText and then upper-cased. Otherwise the group letter is
		// upper-cased, e.g. "a" becomes "A", so ordering by singerLetter keeps both cases
		// together.
		if (TextUtils.isEmpty(SingerLetter)) {
			cv.put("singerLetter", StringUtils.normalizeText(singer.getSingerName()).toUpperCase());
		} else {
			cv.put("singerLetter", SingerLetter.toUpperCase());
		}
		return cv;
	}
}
