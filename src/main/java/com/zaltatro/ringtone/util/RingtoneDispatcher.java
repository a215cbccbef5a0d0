/*
 * Keeps one static RingtoneSetter and one RingtoneNotifier, each created on first use. The setter
 * keeps the Context from its first creation until releaseSetter discards it. The next setRingtone
 * or initSetter then builds a new one with the Context it is given.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;

import com.zaltatro.common.module.ringtone.model.Ringtone;

public class RingtoneDispatcher {
    
    private static RingtoneSetter setter = null;
    
    private static RingtoneNotifier notifier = null;

    public static void setRingtone(Ringtone ringtone, Context pContext) {
        if (setter == null) {
            setter = new RingtoneSetter(pContext);
        }
        setter.setRingtone(ringtone);
    }
    
    public static void initSetter(Context pContext) {
    	if(setter == null) {
    		setter = new RingtoneSetter(pContext);
    	}
    	setter.init();
    }

    public static void notifyRingtone(Ringtone ringtone) {
        if (notifier == null) {
            notifier = new RingtoneNotifier();
        }
        notifier.notifyRingtone(ringtone);
    }

    public static void releaseSetter() {
        if (setter != null) {
            setter.release();
            setter = null;
        }
    }
}
