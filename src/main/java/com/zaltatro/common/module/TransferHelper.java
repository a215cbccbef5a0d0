package com.zaltatro.common.module;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's registry of the feature modules that callers open by name (song transfer, karaoke).
 * A module is present when its entry class is in the build. {@link #loadModule(String)} marks a
 * present module loaded, and the caller then opens the module's screen (the karaoke start hook is
 * run by {@link com.zaltatro.common.module.support.ModuleCompat#init()}); unloading runs the
 * module's release hook. A module that is not in the build answers
 * {@link ModuleUnavailableException}; callers catch it and call {@link #reset()} /
 * {@link #handleLoadFailure()}, which tell the user that the function is not available.
 */
public class TransferHelper {

    private static final String TAG = "ModuleRegistry";

    /** Song transfer over Wi-Fi and to the PC. */
    public static final String MODULE_TRANSFER = "moduletransfer";
    /** Karaoke. */
    public static final String MODULE_KTV = "modulektv";

    /** A module: the class that tells it is in the build, and its static release hook. */
    private static final class Module {
        final String name;
        final String entryClass;
        final String releaseHook;

        Module(String name, String entryClass, String releaseHook) {
            this.name = name;
            this.entryClass = entryClass;
            this.releaseHook = releaseHook;
        }
    }

    /** Thrown by {@link #loadModule(String)} for a module that is unknown or not in the build. */
    public static class ModuleUnavailableException extends RuntimeException {
        public ModuleUnavailableException(String module) {
            super("module not available: " + module);
        }
    }

    private static TransferHelper instance;

    private Context context;
    private final Map<String, Module> modules = new LinkedHashMap<String, Module>();
    /** Loaded modules, in load order. */
    private final List<String> loaded = new ArrayList<String>();
    /** The module named in the last {@link #loadModule(String)} call. */
    private volatile String lastRequested;

    public static synchronized TransferHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TransferHelper();
        }
        if (context != null) {
            instance.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
        return instance;
    }

    private TransferHelper() {
        register(new Module(MODULE_TRANSFER,
                "com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment",
                null));
        register(new Module(MODULE_KTV, "com.zaltatro.ktv.android.app.LifecycleInitiation",
                "onAppRelease"));
    }

    private void register(Module module) {
        modules.put(module.name, module);
    }

    /**
     * Marks the module loaded.
     *
     * @throws ModuleUnavailableException when the module is unknown or not in the build
     */
    public synchronized void loadModule(String name) {
        lastRequested = name;
        Module module = modules.get(name);
        Class<?> entry = module == null ? null : findClass(module.entryClass);
        if (entry == null) {
            LogUtil.e(TAG, "module not available: " + name);
            throw new ModuleUnavailableException(name);
        }
        if (!loaded.contains(name)) {
            loaded.add(name);
            LogUtil.d(TAG, "module loaded: " + name);
        }
    }

    public synchronized boolean isLoaded(String name) {
        return loaded.contains(name);
    }

    /** Unloads the module loaded last (runs its release hook). */
    public synchronized void unloadModule() {
        if (!loaded.isEmpty()) {
            unloadModule(loaded.get(loaded.size() - 1));
        }
    }

    /** Unloads the named module (runs its release hook); nothing when it is not loaded. */
    public synchronized void unloadModule(String name) {
        if (!loaded.remove(name)) {
            return;
        }
        Module module = modules.get(name);
        Class<?> entry = findClass(module.entryClass);
        if (entry != null && module.releaseHook != null) {
            runHook(entry, module.releaseHook);
        }
        LogUtil.d(TAG, "module unloaded: " + name);
    }

    /** After a failed load or start: unloads the last requested module, if loaded, and tells the user. */
    public void reset() {
        handleLoadFailure();
    }

    /** After a failed load or start: unloads the last requested module, if loaded, and tells the user. */
    public void handleLoadFailure() {
        unloadModule(lastRequested);
        ModuleUnavailableHint.from(context).show();
    }

    private static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static void runHook(Class<?> entry, String hook) {
        try {
            Method method = entry.getMethod(hook);
            method.invoke(null);
        } catch (Exception e) {
            LogUtil.e(TAG, entry.getName() + "." + hook + " failed: " + e);
        }
    }
}
