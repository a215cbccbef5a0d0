/*
 * Shows the full letter-indexed singer list for one singer type and keeps it in a local database
 * through singerDao. SingerListTask reuses the stored rows unless the saved update time is over 30
 * days old or the query returns nothing. In either of those cases it asks LetterSingerProtocol,
 * the reply replaces the stored rows, and the list is re-read from the database and grouped.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.song.songs.LetterSingerList;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song2.LetterSingerProtocol;

public class SingerChineseAllFragment extends AbsSingerFragment {
	
	@Override
	protected void loadData() {
		new SingerListTask().execute();
	}
	
	/**
	 * Only types 2, 3 and 4 have a query; any other type leaves allSingers empty, which makes the
	 * task fall back to the server.
	 */
	private void initOverlay() {
		allSingers.clear();
	    if (singerType == 2) {
	    	allSingers.addAll(singerDao.querySingersType2());
	    } else if (singerType == 3) {
	    	allSingers.addAll(singerDao.querySingersType3());
	    } else if (singerType == 4) {
	    	allSingers.addAll(singerDao.querySingersType4());
	    }
	}
	
	class SingerListTask extends AsyncTask<Void, Void, Void> {
	    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		
	    @Override
	    protected Void doInBackground(Void... params) {
	    	SharedPreferences sp = activity.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE);
	    	// 30 days is 2,592,000,000 ms, beyond the int range, so the long literal in the
	    	// product matters. A missing time reads as 0 and always counts as expired.
	    	long beforTime = sp.getLong("ktvSingerListUpdateKeyJson", 0);
	    	// the stored list is refreshed from the server after 30 days or when it is empty
	        if (System.currentTimeMillis() - beforTime > 30 * 24 * 60 * 60 * 1000l) {
	        	getSingerList();
	        } else {
	        	initOverlay();
	        	if (allSingers.size() == 0) {
	        		getSingerList();
	        	} else {
	        		groupSingersByLetter();
	        	}
	        }
	        return null;
	    }
	    
	    private void getSingerList() {
	    	LogUtil.log("SingerListActivity getSingerList");
	    	LetterSingerProtocol singerProtocol = new LetterSingerProtocol(activity);
	    	singerProtocol.requestLetterSingers(singerType, new LetterSingerProtocol.Callback() {

				@Override
				public void onSuccess(final LetterSingerList object) {
					LogUtil.log("SingerListActivity getSingerList success:" + object.getLetterSingerList().size());
					if (!executor.isShutdown() && isAlive()) {
	    				executor.execute(new Runnable() {
	    					public void run() {
	    					// Rows for this type are replaced, the time is saved, and the list is
	    					// then reloaded from the database, so what is shown is the stored
	    					// copy.
	    					singerDao.replaceSingers(object.getLetterSingerList(), singerType);
	    					SharedPreferences sp = activity.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE);
					    	sp.edit().putLong("ktvSingerListUpdateKeyJson", System.currentTimeMillis()).commit();
	    					initOverlay();
	    					groupSingersByLetter();
	    					}
	    				});
	    			}
				}

				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {
					LogUtil.log("SingerListActivity getSingerList fail:" + msg);
    				handler.sendEmptyMessage(11);
				}
	  
	    	});
	    }
    }
}
