package com.zaltatro.ringtone.network;

import android.content.Context;

import com.zaltatro.ringtone.util.RingtoneUtils;

/**
 * Runs RingtoneDataLoader.make for one ringtone on its own thread, passing the current account id.
 */
public class RingtoneSyncThread extends Thread
{
	private String ringId;
	private String type;
	private Context context;
	
    public RingtoneSyncThread(String ringId, int type, Context context)
    {
        this.ringId = ringId;
        // Kept as a string because make takes the type in that form.
        this.type = String.valueOf(type);
        this.context = context;
    }
    
    @Override
    public void run()
    {
        new RingtoneDataLoader().make(context, ringId, type, RingtoneUtils.getUserId(context));
    }
}
