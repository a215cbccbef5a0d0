/*
 * Keeps a per-banner view tally in the JSON file "rec_banner_statistics.dat" through
 * JsonListStore's load and save, and reports views to the server. recordView picks the path:
 * offline mode or no network adds one to the banner's offline count through incrementCount;
 * otherwise markShown loads every stored entry, flags the viewed banner with online = 1 and
 * submits the whole list through BannerStatisticsRequest. On success the offline counts just
 * reported are subtracted from the file; on failure the view is counted offline instead, so it
 * goes out with a later report. Only id, title and the offline count are written to the file, so
 * the online flag lives only in the list being reported.
 */
package com.zaltatro.android.netmusic.discovery.banner;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.storage.file.JsonListStore;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerStatisticsStore extends JsonListStore<BannerEntity> {
	
	/**
	 * Called by BannerStatisticsRequest: onSuccess from doWithResult, onFailure from onFaile.
	 */
	public interface BannerStatisticsCallback {
	    void onSuccess();
	    void onFailure();
	}
    
    public BannerStatisticsStore(){
        super("rec_banner_statistics.dat");
    }

    @Override
	protected String serialize(List<BannerEntity> entries) throws JSONException {
    	final JSONArray array = new JSONArray();
        for (BannerEntity entry : entries) {
			final JSONObject obj = new JSONObject();
			obj.put("ID", entry.id);
			obj.put("TITLE", entry.title);
			// The offline count is stored under "COUNT"; the online field is not written, so it is
			// lost once the list is saved and loaded again.
			obj.put("COUNT", entry.offline);
			array.put(obj);
		}
        return array.toString();
    }

    @Override
	protected List<BannerEntity> deserialize(String json)
			throws JSONException {
        final List<BannerEntity> entries;
        // Null or empty file text gives an empty, modifiable list, so callers can add entries
        // without a null check.
        if(TextUtils.isEmpty(json)){
        	entries = new ArrayList<BannerEntity>(1);
        }else{
            final JSONArray array = new JSONArray(json);
            entries = new ArrayList<BannerEntity>();
            for (int i = 0; i < array.length(); i++) {
            	final BannerEntity dialog = new BannerEntity();
            	final JSONObject obj = array.getJSONObject(i);
            	// getInt and getString throw when a key is missing, so one malformed record makes
            	// the whole deserialize fail rather than skipping that record.
            	dialog.id = obj.getInt("ID");
            	dialog.title = obj.getString("TITLE");
            	dialog.offline = obj.getInt("COUNT");
            	entries.add(dialog);
            }
        }
        return entries;
	}

    /**
     * 标记已展示
     * @param recBanner
     */
    public void markShown(final BannerEntity recBanner) {
        // This loaded list is also the report: the success callback below captures it to know
        // which offline counts were sent.
        final List<BannerEntity> entries = load();
        if(recBanner != null) {
        	boolean isExist = false;
        	for (BannerEntity entry : entries) {
        		// Banners are matched only by id; the first match is updated and the search stops.
        		if(entry.id == recBanner.id) {
        			entry.online = 1;
        			isExist = true;
        			break;
        		}
        	}
        	// A banner not yet in the file is appended with online = 1 so it still shows up in
        	// this report.
        	if(!isExist){
        		BannerEntity entry = new BannerEntity();
        		entry.id = recBanner.id;
        		entry.title = recBanner.title;
        		entry.online = 1;
        		entries.add(entry);
        	}
        }
        // With a null recBanner the report is still sent, carrying only the offline counts already
        // stored.
        saveEntries(entries, KGCommonApplication.getAppContext(), new BannerStatisticsCallback() {
            @Override
            public void onSuccess() {
                // On success the offline counts sent in this report are removed from the file;
                // counts recorded after the report was built are kept.
                final List<BannerEntity> remaining = load();
                // Works on a fresh load, so views counted by incrementCount while the report was
                // in flight survive: if 3 offline views of banner 7 were sent and the file now
                // holds 5, 2 remain; if it still holds 3, the count falls to 0 and the entry is
                // removed.
                for (BannerEntity sent : entries) {
                    // Walking backwards lets remove(i) run without shifting the indices still to
                    // be visited.
                    for (int i = remaining.size() - 1; i >= 0; i--) {
                        final BannerEntity entry = remaining.get(i);
                        if (entry.id == sent.id) {
                            entry.offline -= sent.offline;
                            if (entry.offline <= 0) {
                                remaining.remove(i);
                            }
                        }
                    }
                }
                save(remaining);
            }

            @Override
            public void onFailure() {
                // 上报失败, 保存到离线文件
                if (recBanner != null) {
                    // The failed online view becomes one offline view, and the stored counts stay
                    // in the file because nothing was subtracted.
                    incrementCount(recBanner);
                }
            }
        });
    }
    
    /**
     * 标记离线展示
     * @param recBanner
     */
    public void incrementCount(final BannerEntity recBanner) {
        // recBanner must be non-null here, since its id is read without a check.
        final List<BannerEntity> entries = load();
        boolean isExist = false;
    	for (BannerEntity entry : entries) {
    		if(entry.id == recBanner.id) {
    			// An existing entry goes up by one, for example from 2 to 3; a new entry starts at
    			// 1.
    			entry.offline += 1;
    			isExist = true;
    			break;
    		}
    	}
    	if(!isExist){
    		BannerEntity entry = new BannerEntity();
    		entry.id = recBanner.id;
    		entry.title = recBanner.title;
    		entry.offline = 1;
    		entries.add(entry);
    	}
        // The full list is written back, replacing the whole file.
        save(entries);
    }
    
    /**
     * 记录展示
     * @param recBanner
     */
    public void recordView(final BannerEntity recBanner) {
        // 离线模式或没有网络时, 直接标记离线
    	if (NetworkUtils.isOfflineMode(KGCommonApplication.getContext())
				|| !NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
			// 标记离线
			incrementCount(recBanner);
		} else {
			// 标记已展示
			markShown(recBanner);
		}
    }
    
    /**
     * 保存到服务器
     * @param entries
     * @param context
     */
    private void saveEntries(final List<BannerEntity> entries, Context context, 
    		final BannerStatisticsCallback callback) {
        // The context passed in is given to the request; markShown always hands over the
        // application context.
        BannerStatisticsRequest request = new BannerStatisticsRequest(context, entries, callback);
        StatisticsManager.submit(request);
    }
}
