package com.zaltatro.common.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The helpers that a module's service offers the host, by slot (1: the notification's
 * {@link com.zaltatro.common.notify.PendingIntentProvider}). A later registration for a slot
 * replaces the earlier one.
 */
public class ServiceRegistry {
    private static ServiceRegistry instance;
    private final Map<Integer, Object> services = new HashMap<Integer, Object>();

    public static synchronized ServiceRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public synchronized void register(int slot, Object service) {
        services.put(slot, service);
    }
}
