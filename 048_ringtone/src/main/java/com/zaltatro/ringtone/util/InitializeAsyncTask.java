/*
 * Runs the ringtone service initialization off the UI thread and reports pass or fail to a
 * callback. doInBackground calls CmmInitApi.initialize with the stored context and returns its
 * Hashtable. AsyncTask then hands that map to onPostExecute on the main thread, which casts it and
 * lets handleResult read its "code" entry. The raw AsyncTask overrides only forward to typed
 * helper methods.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;
import android.os.AsyncTask;

import com.zaltatro.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Hashtable;

public class InitializeAsyncTask extends AsyncTask {

    InitCallback callback;
    
    HashMap<String, String> cachedMap;
    
    Context context;
    
    @Override
    protected Object doInBackground(Object[] params) {
        // The params are not used by loadConfig, so none are passed on.
        return loadConfig();
    }
    
    @Override
    protected void onPostExecute(Object result) {
        handleResult((Hashtable<String, String>)result);
    }
    
    @Override
    protected void onProgressUpdate(Object[] values) {
        handleProgress((Void[])values);
    }
    
    public InitializeAsyncTask(Context mContext, HashMap<String, String> cmmInfo, InitCallback callback) {
        this.context = mContext;
        this.cachedMap = cmmInfo;
        this.callback = callback;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    /**
     * Runs on the background thread. The map it returns, which may be null, becomes the result
     * handed to onPostExecute.
     */
    protected Hashtable<String, String> loadConfig(Void... params) {
        Hashtable<String, String> map = com.zaltatro.common.ringtone.cmm.api.CmmInitApi
                .initialize(context);
        return map;
    }
    
    protected void handleResult(Hashtable<String, String> mMap) {
        super.onPostExecute(mMap);
        // Codes "0" and "5" both count as success. Any other code, a missing "code" key or a null
        // map reports false. Each branch checks for a null callback, so a task built without one
        // just finishes without reporting.
        if (mMap != null && mMap.containsKey("code")) {
            String code = mMap.get("code");
            LogUtil.debug("hch-ringtone-cmm", "InitializeAsyncTask code = " + code);
            if (code.equals("0")) {
                if (this.callback != null) {
                    this.callback.onInitResult(true);
                }
            } else if (code.equals("5")) {
                if (this.callback != null) {
                    this.callback.onInitResult(true);
                }
            } else {
                if (this.callback != null) {
                    this.callback.onInitResult(false);
                }
            }
        } else {
            if (this.callback != null) {
                this.callback.onInitResult(false);
            }
        }
    }
    
    protected void handleProgress(Void... values) {
        super.onProgressUpdate(values);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface InitCallback {
        public void onInitResult(boolean result);
    }
}
