/*
 * Shows the hot and letter-grouped singer lists for one singer type, with no region.
 * HotSingerListTask shows loading, then rebuilds both lists from a Base64 JSON copy in the
 * "ktvSingerListFile" preferences if that copy is under 12 hours old and holds letter groups.
 * Otherwise it calls HotSingerProtocol. A server reply is applied on the shared executor and then
 * saved, with its time, as the new copy.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.dto.sing.song.songs.LetterSinger;
import com.zaltatro.dto.sing.song.songs.Singer;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song2.HotSingerProtocol;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.List;

public class SingerChineseHotFragment extends AbsSingerFragment {

	@Override
	protected void loadData() {
		new HotSingerListTask().execute();
	}
	
	/**
	 * Clears both lists, then fills hotSingers with one fixed marker letter per singer and
	 * allSingers with each group's letter upper-cased, before grouping. A reply with no hot
	 * singers still yields a full letter list.
	 */
	private void applySingerList(HotSingerList object) {
		hotSingers.clear();
	    allSingers.clear();
	    List<Singer> serverHotSingers = object.getHotSinger();
	    List<LetterSinger> letterSingers = object.getLetterSingerList();
        for (Singer singer : serverHotSingers) {
        	SingerLocal singerLocal = new SingerLocal();
        	singerLocal.singerId = singer.getSingerId();
        	singerLocal.singerName = singer.getSingerName();
        	singerLocal.singerImg = singer.getSingerImg();
        	singerLocal.singerType = singer.getSingerType();
        	singerLocal.singerLetter = "荐";
        	hotSingers.add(singerLocal);
	    }
        for (int i = 0; i < letterSingers.size(); i++) {
        	List<Singer> lists = letterSingers.get(i).getSingerList();
        	for (int j = 0; j < lists.size(); j++) {
        		Singer singer = lists.get(j);
        		SingerLocal singerLocal = new SingerLocal();
            	singerLocal.singerId = singer.getSingerId();
            	singerLocal.singerName = singer.getSingerName();
            	singerLocal.singerImg = singer.getSingerImg();
            	singerLocal.singerType = singer.getSingerType();
            	singerLocal.singerLetter = letterSingers.get(i).getLetter().toUpperCase();
            	allSingers.add(singerLocal);
        	}
        }
        groupSingersByLetter();
	}
	
	class HotSingerListTask extends AsyncTask<Void, Void, Void> {
	    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		
	    @Override
	    protected Void doInBackground(Void... params) {
	    	SharedPreferences sp = activity.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE);
	    	// Keys carry only the type, for example "3TIME" and "3DATA" for type 3. A missing time
	    	// reads as 0 and makes the copy count as expired.
	    	long buForeFiveMin = sp.getLong("" + singerType + "TIME", 0l);
	    	long timeGap=12 * 60 * 60 * 1000l;
	    	// the cached list is used for 12 hours, otherwise it is requested again
	        if ((System.currentTimeMillis() - buForeFiveMin) >= timeGap || !loadFromCache()) {
	        	// loadFromCache is reached only when the copy is not expired, and its false result
	        	// for an empty, unparsable or group-less copy sends the request anyway.
	        	getHotSingerList();
	        }
	        return null;
	    }
	    
	    private boolean loadFromCache() {
			String data = activity.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE)
					.getString(singerType + "DATA", "");
			if (!TextUtils.isEmpty(data)) {
				HotSingerList object = HotSingerList
						.parseJson(new String(Base64.decode(data, Base64.DEFAULT)));
				if (object != null) {
					if (object.getLetterSingerList().size() > 0) {
						LogUtil.log("getHotSingerList from cache data...");
						applySingerList(object);
						return true;
					}
				}
			}
			return false;
		}
	    
	    private void getHotSingerList() {
	    	LogUtil.log("SingerListHotActivity getHotSingerList");
	    	final int st = singerType;
	    	HotSingerProtocol singerProtocol = new HotSingerProtocol(activity);
	    	singerProtocol.requestHotSingers(st, new HotSingerProtocol.Callback() {

				@Override
				public void onSuccess(final HotSingerList object) {
					LogUtil.log("SingerListHotActivity getHotSingerList success1:" + object.getHotSinger().size());
	    			LogUtil.log("SingerListHotActivity getHotSingerList success2:" + object.getLetterSingerList().size());
					// Replies that arrive after the executor is shut down or the fragment is gone
					// are dropped, so neither the lists nor the cache change.
					if (!executor.isShutdown() && isAlive()) {
	    				executor.execute(new Runnable() {
	    					public void run() {
	    						applySingerList(object);
		    					// The list is committed before its time, so a saved time only ever
		    					// follows the data it dates.
		    					activity.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE).edit()
		    					.putString(singerType + "DATA", Base64.encodeToString(object.toJson().getBytes(), Base64.DEFAULT))
		    					.commit();
		    					
		    					SharedPreferences sp = activity.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE);
		    			    	sp.edit().putLong("" + singerType + "TIME", System.currentTimeMillis()).commit();
	    					}
	    				});
	    			}
				}

				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {
					LogUtil.log("SingerListHotActivity getHotSingerList fail:" + msg);
    				// Failure only posts message 11; with no time saved, the next load requests
    				// again.
    				handler.sendEmptyMessage(11);
				}
	    	});
	    }
    }
}
