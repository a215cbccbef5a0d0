/*
 * Runs InitCmmInterface.initPhoneCard off the main thread and turns the resulting table into a
 * yes/no callback. doInBackground delegates to fetchInitData and onPostExecute delegates to
 * handleInitResult, so subclasses can override those hooks. When the task completes without being
 * cancelled, a callback given to the constructor is called on the main thread with the outcome.
 */
package com.zaltatro.ringtone.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.zaltatro.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Hashtable;

public class InitializeAsyncTask extends AsyncTask<Void, Void, Hashtable<String, String>> {

    Context context;
    InitializeCallback callback;
    HashMap<String, String> params;

    public interface InitializeCallback {
        void onInitFinished(boolean successed);
    }

    public InitializeAsyncTask(Context context, HashMap<String, String> params,
            InitializeCallback callback) {
        super();
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Hashtable<String, String> doInBackground(Void... params) {
        return fetchInitData(params);
    }

    protected Hashtable<String, String> fetchInitData(Void... params) {
        return InitCmmInterface.initPhoneCard(context);
    }

    @Override
    protected void onPostExecute(Hashtable<String, String> nouse) {
        handleInitResult(nouse);
    }

    /**
     * Success means a "code" entry of "0" or "5". Any other code, a null table or a table without
     * "code" reports false. Hashtable stores no null values, so code is non-null once containsKey
     * passes.
     */
    protected void handleInitResult(Hashtable<String, String> table) {
        super.onPostExecute(table);
        if (table != null && table.containsKey("code")) {
            String code = table.get("code");
            if (LogUtil.enabled) {
                LogUtil.log("dev-ringtone-cmm", "InitializeAsyncTask code = " + code);
            }
            if (code.equals("0"))
            {
                if (callback != null) {
                    callback.onInitFinished(true);
                }
            } else if (code.equals("5")) {
                if (callback != null) {
                    callback.onInitFinished(true);
                }
            } else {
                if (callback != null) {
                    callback.onInitFinished(false);
                }
            }

        } else {
            if (callback != null) {
                callback.onInitFinished(false);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    protected void reportProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
