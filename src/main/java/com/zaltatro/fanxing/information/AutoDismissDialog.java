/*
 * Base dialog with the PopMenu style that dismisses itself when its broadcast receiver fires.
 * onStart registers the receiver through BroadcastHelper and onStop unregisters it, so it only
 * listens between those two calls.
 */
package com.zaltatro.fanxing.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.fanxing.R;

/**
 * Dialog的基类，收到广播时自动关闭dialog
 * 
 */
public abstract class AutoDismissDialog extends android.app.Dialog {
    /**
	 * AutoDismissDialog构造器
	 * 
	 * @param context
	 *            上下文
	 */
    public AutoDismissDialog(Context context) {
	super(context, R.style.PopMenu);
	if (SupportConfig.hackEnabled) {
	    System.out.println(Hack.class);
	}
    }
      
    private  BroadcastReceiver receiver = new BroadcastReceiver() {
	{
	    if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	    }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
		// The isShowing check avoids dismissing a dialog that is no longer shown. Any exception is
		// printed and dropped, so onReceive never throws.
		if (AutoDismissDialog.this.isShowing()) {
		    AutoDismissDialog.this.dismiss();
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    };

    @Override
    protected void onStart() {
	super.onStart();
	this.registerReceiver();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	this.unregisterReceiver();
    }
	
   

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();

		BroadcastHelper.register(receiver, filter);

	}

	private void unregisterReceiver() {
		// Any exception from unregistering is swallowed so onStop still finishes.
		try {
			BroadcastHelper.unregister(receiver);
		} catch (Exception e) {
		}
	}

   
}
