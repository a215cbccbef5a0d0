/*
 * Carries one download request to DownloadManager: the ringtone, the ring id used to match queue
 * and current tasks, and an optional activity, click flag and listener. The manager reads these
 * fields but does not change them.
 */
package com.zaltatro.ringtone.download;

import android.app.Activity;

import com.zaltatro.common.module.ringtone.model.Ringtone;

import java.io.Serializable;

public class DownloadTask implements Serializable{

    //reference to activity for loading ring
    //and set ringtone
    private Activity activity ;

    //if download by clicking
    private boolean clickDown;

    private Ringtone  ringtone;
    private DownloadListener listener;
    private int state;

    /**
     * Set separately from ringtone. The queue and cancelTask match on this value, while callbacks
     * key status by the ringtone's own id.
     */
    private String ringId;

    public void setActivity(Activity mActivity){
        activity = mActivity;
    }

    public Activity getActivity(){
        return activity;
    }

    public void setClickDown(boolean isClickDown){
        clickDown = isClickDown;
    }

    public boolean isClickDown(){
        return clickDown;
    }

    public Ringtone getRingtone() {
        return ringtone;
    }

    public void setRingtone(Ringtone mRingtone) {
        this.ringtone = mRingtone;
    }

    public DownloadListener getListener(){
        return listener;
    }

    public String getRingId(){
        return ringId;
    }

    public void setRingId (String mRingId) {
        this.ringId = mRingId;
    }

    /**
     * Ringtone, ringId and listener stay null; DownloadManager dereferences ringId and ringtone,
     * so both must be set before addTask.
     */
    public DownloadTask(){
        state = 0;
        activity = null;
        clickDown = false;
        setActivity(null);
        setClickDown(false);
    }
}
