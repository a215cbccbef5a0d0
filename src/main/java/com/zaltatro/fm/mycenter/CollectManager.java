/*
 * Holds the local collection of radio entries in RadioRecordDao as a lazily built singleton.
 * setCollect inserts or deletes an entry, and every change, including the clear on logout,
 * broadcasts KG_ACTION_COLLECT_DATA with the originating page code for receivers such as
 * CollectFragment. Counting and existence checks read the same table directly. destroy shuts down
 * the executor and clears the unauthorized flag.
 */
package com.zaltatro.fm.mycenter;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.db.dao.RadioRecordDao;
import com.zaltatro.fm.prefs.MessagePrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 收藏管理类
 *
 */
public class CollectManager {

    private Context mContext;
    private ExecutorService mSingleThreadExecutor;

    private static volatile CollectManager instance;

    private boolean mUserUnauthorized = false;

    private CollectManager(Context context) {
        mUserUnauthorized = false;
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field builds the instance once across threads. It
     * keeps the application context rather than any caller's context.
     */
    public static CollectManager getInstance() {
        if (instance == null) {
            synchronized (CollectManager.class) {
                if (instance == null) {
                    Context context = KGCommonApplication.getContext()
                            .getApplicationContext();
                    instance = new CollectManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Keeps the first occurrence of each value in its original order, because set.add returns
     * false for repeats: [3, 1, 3, 2, 1] becomes [3, 1, 2].
     */
    protected List<Long> removeDuplicateWithOrder(List<Long> list) {
		Set<Long> set = new HashSet<Long>();
		List<Long> newList = new ArrayList<Long>();
		for (Iterator<Long> iter = list.iterator(); iter.hasNext();) {
			Long element = iter.next();
			if (set.add(element))
				newList.add(element);
		}

		return newList;
	}

    /**
     * 按照给定的长度分割list,分割后的list也是一个完整的list
     */
    private List<List<RadioEntry>> chopList(List<RadioEntry> list, int len) {
        // Splits the list into chunks of len: size 7 with len 3 gives [0,3), [3,6) and [6,7). Each
        // chunk is copied into a new ArrayList rather than kept as a subList view. An empty input
        // gives an empty result.
        List<List<RadioEntry>> result = new ArrayList<List<RadioEntry>>();

        int size = list.size();
        for (int i = 0; i < size; i += len) {
            result.add(new ArrayList<RadioEntry>(list.subList(i, Math.min(size, i + len))));
        }

        return result;
    }

    /**
     * Broadcasts a removal with page code 0, which CollectFragment treats like any page other than
     * 4 and reloads.
     */
    private void deleteLocalCollectData() {
        RadioRecordDao.getInstance().deleteByType();
        notifyDataChanged(false, 0);
    }

    /**
     * Also resets the cloud timestamp to 0.
     */
    public void resetCollectWhenLogout() {
        deleteLocalCollectData();
        MessagePrefs.getPreferences().setCloudTimestamp(0L);
    }

    /**
     * Uses the same type 1 filter as CollectFragment's query.
     */
    public boolean isCollectionEmpty() {
        String selection = "type = ?";
        String[] selectionArgs = {String.valueOf(1)};
        int count = RadioRecordDao.getInstance().count(selection, selectionArgs);

        return count <= 0;
    }

    /**
     * 判断一个频道是否已被收藏
     */
    public boolean isCollect(long channelId) {
        return RadioRecordDao.getInstance() != null ?
                RadioRecordDao.getInstance().exists(channelId) : false;
    }

    /**
     * Collecting deletes any row with the same key before inserting, so collecting an entry twice
     * leaves one row with a fresh timestamp. Both branches broadcast the change with the caller's
     * page code.
     */
    public void setCollect(RadioEntry radioEntry, boolean isCollection, int fromType) {
        if (isCollection) {
            radioEntry.setType(1);
            RadioRecordDao.getInstance().deleteByKey(radioEntry.getRadioKey());
            radioEntry.setTimestamp(System.currentTimeMillis());
            RadioRecordDao.getInstance().insert(radioEntry);
            notifyDataChanged(isCollection, fromType);
        } else {
            RadioRecordDao.getInstance().deleteByKey(radioEntry.getRadioKey());
            notifyDataChanged(isCollection, fromType);
        }
    }

    /**
     * 广播收藏数据的变化
     *
     * @param isCollect 是否收藏 true 收藏；false 取消收藏
     * @param fromType  发起变化的页面
     */
    private void notifyDataChanged(boolean isCollect , int fromType) {
        Intent intent = new Intent("KG_ACTION_COLLECT_DATA");
        intent.putExtra("collect", isCollect);
        intent.putExtra("KG_COLLECT_FROM_WHERE_PAGE", fromType);
        BroadcastHelper.sendBroadcast(intent);
    }

    public boolean isUserUnauthorized() {
        return mUserUnauthorized;
    }

    public void destroy() {
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.shutdown();
        }
        mUserUnauthorized = false;

    }

}
