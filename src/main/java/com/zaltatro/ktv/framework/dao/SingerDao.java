/*
 * Keeps singer lists in the ktv_singerlist table, grouped by a numeric singerType. replaceSingers
 * swaps out one type's rows inside a transaction, building each row with buildSingerValues. Each
 * query method reads back one fixed type through the shared row mapper. The letter column is
 * always stored upper-cased and is derived from the singer name when the group has none.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltatro.dto.sing.song.songs.LetterSinger;
import com.zaltatro.dto.sing.song.songs.Singer;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.common.utils.PinyinUtils;
import com.zaltatro.ktv.framework.database.BaseDao;
import com.zaltatro.ktv.framework.database.DatabaseManager;

import java.util.List;

public class SingerDao {
	private BaseDao dbHelper;

	public SingerDao(Context context) {
		dbHelper = new BaseDao(DatabaseManager.getInstance(context).getDbHelper());
	}

	/**
	 * Reads columns by name, so these names must match the keys buildSingerValues writes.
	 */
	private static final BaseDao.RowMapper<SingerLocal> singerRowMapper = new BaseDao.RowMapper<SingerLocal>() {
		@Override
		public SingerLocal mapRow(Cursor cursor, int rowNum) {
			SingerLocal info = new SingerLocal();
			info.singerId = cursor.getInt(cursor.getColumnIndex("singerId"));
			info.singerName = cursor.getString(cursor.getColumnIndex("singerName"));
			info.singerImg = cursor.getString(cursor.getColumnIndex("singerImg"));
			info.singerType = cursor.getInt(cursor.getColumnIndex("singerType"));
			info.singerLetter = cursor.getString(cursor.getColumnIndex("singerLetter"));
			return info;
		}
	};

	/**
	 * 清除、并更新歌手列表
	 * @param singers
	 * @param singerType
	 */
	public void replaceSingers(List<LetterSinger> singers,int singerType){
		// A null or empty list returns early, so the stored rows for that type are left as they
		// are.
		if(singers==null||singers.size()==0) return;
		SQLiteDatabase db = dbHelper.getDatabase(true);
		db.beginTransaction();
		// The delete and the inserts share one transaction. If an insert throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the delete too, so the
		// old rows stay. The exception is only printed, and the caller is not told.
		db.delete("ktv_singerlist","singerType=?", new String[]{String.valueOf(singerType)});
		try{
			String letter;
			List<Singer> list;
			for(int i=0;i<singers.size();i++){
				letter = singers.get(i).getLetter();
				list = singers.get(i).getSingerList();
				for(int j=0;j<list.size();j++){
					// Every singer in a group gets that group's letter. The row's singerType comes
					// from each Singer, not from the singerType argument, which only chooses the
					// rows to delete.
					db.insert("ktv_singerlist", null, buildSingerValues(list.get(j),letter));
				}
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * 获取type为1的歌手列表
	 * @return
	 */
	public List<SingerLocal> querySingersType1() {
		// Each of the four queries passes its type as a string argument with no ordering, so rows
		// come back in whatever order the database returns.
		return dbHelper.queryList(singerRowMapper,"ktv_singerlist"
				, null, "singerType = ? ", new String[] {"1"},
				null, null, null, null);
	}
	
	/**
	 * 获取type为2的歌手列表
	 * @return
	 */
	public List<SingerLocal> querySingersType2() {
		return dbHelper.queryList(singerRowMapper,"ktv_singerlist"
				, null, "singerType = ?  ", new String[] {"2"},
				null, null, null, null);
	}
	
	/**
	 * 获取type为3的歌手列表
	 * @return
	 */
	public List<SingerLocal> querySingersType3() {
		return dbHelper.queryList(singerRowMapper,"ktv_singerlist"
				, null, "singerType = ? ", new String[] {"3"},
				null, null, null, null);
	}
	
	public List<SingerLocal> querySingersType4() {
		return dbHelper.queryList(singerRowMapper,"ktv_singerlist"
				, null, "singerType = ? ", new String[] {"4"},
				null, null, null, null);
	}

	/**
	 * A group letter "a" is stored as "A". An empty or null letter is replaced by the pinyin first
	 * letter of the singer name, then upper-cased.
	 */
	private ContentValues buildSingerValues(Singer info, String letter) {
		ContentValues v = new ContentValues();
		v.put("singerId", info.getSingerId());
		v.put("singerName", info.getSingerName());
		v.put("singerImg", info.getSingerImg());
		v.put("singerType", info.getSingerType());
		if(TextUtils.isEmpty(letter)){
			letter = String.valueOf(PinyinUtils.getFirstLetter(info.getSingerName()));
			v.put("singerLetter", letter.toUpperCase());
		}else{
			v.put("singerLetter", letter.toUpperCase());
		}
		return v;
	}
}
