package com.zaltatro.common.service.helper;

import de.greenrobot.event.EventBus;

/** Hands a page's event (such as a {@code TabEvent}) to the host's screens on the app's event bus. */
public class ActivityServiceHelper {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
