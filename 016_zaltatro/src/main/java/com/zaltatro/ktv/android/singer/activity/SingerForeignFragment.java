/*
 * Shows singers for one type and region, both read from its arguments, as a hot list plus a
 * letter-grouped list. loadData starts ForeignSingerListTask. The task shows loading, then
 * rebuilds the lists from a Base64 JSON copy in the "ktvSingerListFile" preferences, or asks
 * HotSingerRegionProtocol when that copy is over 12 hours old or unusable. Both paths end in
 * applySingerList, which refills the inherited hotSingers and allSingers lists and groups them. A
 * server reply is also written back as the new copy, together with its time.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.dto.sing.song.songs.LetterSinger;
import com.zaltatro.dto.sing.song.songs.Singer;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song2.HotSingerRegionProtocol;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.List;

public class SingerForeignFragment extends AbsSingerFragment {
	
	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// Both ints must be present in the arguments; they choose the title and also form the
		// preference keys the task reads and writes.
		singerType = getArguments().getInt("singerType");
		singerRegion = getArguments().getInt("singerRegion");
		
		initTitleBar();
		getTitleBar().setTitle(buildTitle(singerType, singerRegion));
		getTitleBar().setRightIcon(R.drawable.ktv_btn_search_selector);
		getTitleBar().showRightButton();
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_singerlist_title_fragment, container, false);
	}
	
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		startFragment(SearchSongFragment.class, null);
	}
	
	@Override
	protected void loadData() {
		// A new task is created per load because an AsyncTask instance can only be executed once.
		new ForeignSingerListTask().execute();
	}
	
	/**
	 * Clears both lists first so a reload replaces rather than appends. Every hot singer then gets
	 * the same fixed marker letter, and every grouped singer gets its group's letter in upper
	 * case; a group "k" with two singers adds two rows lettered "K". Grouping runs last because it
	 * reads both filled lists.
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
	
	class ForeignSingerListTask extends AsyncTask<Void, Void, Void> {
	    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		
	    @Override
	    protected Void doInBackground(Void... params) {
	    	SharedPreferences sp = context.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE);
	    	// Saved time sits under a key such as "2TIME3" for type 2 and region 3; when absent it
	    	// reads as 0, so the first run always counts as expired. 12 h is 43,200,000 ms.
	    	long buForeFiveMin = sp.getLong("" + singerType + "TIME" + singerRegion, 0l);
	    	long timeGap=12 * 60 * 60 * 1000l;
	    	// the cached list is used for 12 hours, otherwise it is requested again
	        if ((System.currentTimeMillis() - buForeFiveMin) >= timeGap || !loadFromCache()) {
	        	// Because || short-circuits, loadFromCache only runs for a fresh copy, and its
	        	// false result still leads to this request.
	        	getHotSingerList();
	        }
	        return null;
	    }
	    
	    /**
	     * Decodes the Base64 text stored under type+"DATA"+region and parses it; an empty string,
	     * a null parse result or zero letter groups return false.
	     */
	    private boolean loadFromCache() {
			String data = context.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE)
					.getString(singerType + "DATA" + singerRegion, "");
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
	    	HotSingerRegionProtocol singerProtocol = new HotSingerRegionProtocol(context);
	    	// The reply is applied on the shared executor, and it is dropped with no list or cache
	    	// change once that executor is shut down or the fragment is no longer alive.
	    	singerProtocol.requestHotSingersByRegion(singerType, singerRegion, new HotSingerRegionProtocol.Callback() {

				@Override
				public void onSuccess(final HotSingerList object) {
					LogUtil.log("SingerListHotActivity getHotSingerList success1:" + object.getHotSinger().size());
	    			LogUtil.log("SingerListHotActivity getHotSingerList success2:" + object.getLetterSingerList().size());
					if (!executor.isShutdown() && isAlive()) {
	    				executor.execute(new Runnable() {
	    					public void run() {
	    						applySingerList(object);
		    					// Data is committed before its time, so a time is only written
		    					// after the list it dates.
		    					context.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE).edit()
		    					.putString(singerType + "DATA" + singerRegion, Base64.encodeToString(object.toJson().getBytes(), Base64.DEFAULT))
		    					.commit();
		    					
		    					SharedPreferences sp = context.getSharedPreferences("ktvSingerListFile", Activity.MODE_PRIVATE);
		    			    	sp.edit().putLong("" + singerType + "TIME" + singerRegion, System.currentTimeMillis()).commit();
	    					}
	    				});
	    			}
				}

				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {
					LogUtil.log("SingerListHotActivity getHotSingerList fail:" + msg);
    				// Failure only posts message 11 to the handler; nothing is saved, so the next
    				// load requests again.
    				handler.sendEmptyMessage(11);
				}
	    	});
	    }
    }
}
