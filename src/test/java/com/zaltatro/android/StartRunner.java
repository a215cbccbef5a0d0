package com.zaltatro.android;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start in its host: starts the launcher activity from the manifest and prints what
 * its screen shows. -Dserver=HOST:PORT points the app's servers at that address; -Dlocation=LAT,LON
 * is the phone's last known place; -Dactivity=CLASS starts that screen of the manifest instead; -Dentry=TEXT opens
 * the entry with that text; -Dinput=TEXT puts TEXT into the first visible empty edit field;
 * -Dclick=A>B>... then does each step in turn on the screen on top (a dialog first, then the page open in the
 * fragment container, the main screen's entries only when no page is open) and lets it settle (30 seconds at most
 * each, the clock moving on): a text or #id (a resource id) touches that view at its centre, scrolled into view
 * first (TEXT@N, #id@N: the N-th such view), a link's text on the web page shown makes the link's bridge call
 * (javascript:NAME.METHOD('ARG', ...)), and the toasts shown are printed; =TEXT types TEXT into the
 * focused, else the first empty, edit field; {@code <} presses back; {@code ^} taps the last shortcut that the app put
 * on the home screen. -Dlink=URI starts the screen that link opens;
 * -Dsdcard=DIR copies DIR's files to the memory card's Music folder first (the album of an ID3 tag read); -Dwifi=IP puts the phone on a connected
 * Wi-Fi network with that address. As on a phone, the media player plays
 * each file that exists and each address that answers, a bound service of the manifest runs, the media store lists
 * the card's audio files, the manifest's permissions are granted, and an intent that leaves the app is printed. The screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartRunner.BoundServices.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        OPEN.clear();
        BoundServices.BINDERS.clear();
        String server = System.getProperty("server", "");
        if (!server.isEmpty()) {
            System.setProperty("zaltatro.server", server);
        }
        // -Dlocation=LAT,LON: the phone's last known place (the location stand-in answers with it)
        String[] place = System.getProperty("location", "").split(",");
        if (place.length == 2) {
            android.location.Location location = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
            location.setLatitude(Double.parseDouble(place[0].trim()));
            location.setLongitude(Double.parseDouble(place[1].trim()));
            Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(location.getProvider(), location);
        }
        // -Dwifi=IP: the phone is on a connected Wi-Fi network with that address
        String wifi = System.getProperty("wifi", "");
        if (!wifi.isEmpty()) {
            Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context
                    .CONNECTIVITY_SERVICE)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net
                    .NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
            android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
            Shadows.shadowOf(info).setInetAddress(java.net.InetAddress.getByName(wifi));
            Shadows.shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
        // the device has its memory card in (transfer screens check it before they start)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // with free space on it (a made ringtone is saved only where a megabyte is free), 400 MB
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // -Dsdcard=DIR: DIR's files on the memory card, under Music/
        String sdcard = System.getProperty("sdcard", "");
        File music = new File(android.os.Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        for (File file : sdcard.isEmpty() ? new File[0] : new File(sdcard).listFiles()) {
            if (file.isFile()) {
                java.nio.file.Files.copy(file.toPath(), new File(music, file.getName()).toPath());
                // its media reader reads each song's length, three minutes as the player plays it
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(new File(music, file.getName()).getAbsolutePath(),
                        android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
                // and the album its ID3 tag names (a TALB frame of latin-1 text)
                String album = albumTag(java.nio.file.Files.readAllBytes(file.toPath()));
                if (album != null) {
                    org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(new File(music, file.getName()).getAbsolutePath(),
                            android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
                }
            }
        }
        // the phone's media store, its media scanner having listed the card's audio files
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get()
                .scan(android.os.Environment.getExternalStorageDirectory());
        // the user allowed the app the permissions of its manifest
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the media player plays each file that exists and each address that answers, three minutes long
        ShadowMediaPlayer.setMediaInfoProvider(source -> plays(ReflectionHelpers.getField(source, "dataSource"))
                ? new ShadowMediaPlayer.MediaInfo(180000, 0) : null);
        // -Dactivity=CLASS: a screen of the manifest by its class name, as `adb shell am start -n` opens it;
        // -Dlink=URI: the screen that a tapped link opens (the launcher's link filter)
        String name = System.getProperty("activity", "");
        String link = System.getProperty("link", "");
        Intent launch = !link.isEmpty() ? new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))
                : name.isEmpty() ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Activity activity = open(launch);
        if (activity == null) {
            return;
        }
        String entry = System.getProperty("entry", "");
        if (!entry.isEmpty()) {
            activity = follow(activity, entry);
            // what the entry's page loads comes in before the screen is printed (some pages ask a moment after they open)
            ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
            for (int i = 0, quiet = 0; i < 300 && quiet < 10; i++) {
                run(100);
                Thread.sleep(100);
                quiet = looper.isIdle() ? quiet + 1 : 0;
            }
        }
        String input = System.getProperty("input", "");
        if (!input.isEmpty()) {
            EditText field = emptyField(screen(activity));
            if (field == null) {
                throw new IllegalArgumentException("no empty edit field for " + input);
            }
            field.setText(input);
        }
        String click = System.getProperty("click", "");
        toasts();
        for (String step : click.isEmpty() ? new String[0] : click.split(">")) {
            System.out.println("> " + step.trim());
            activity = press(activity, step.trim());
            toasts();
        }
        System.out.println("== " + activity.getClass().getName());
        for (View root : windows(activity)) {
            print(root);
        }
        save(screen(activity), new File("target/screen.png"));
    }

    /** The window that is showing: an open dialog's or pop-up's first, else the activity's. */
    private static View screen(Activity activity) {
        java.util.List<View> roots = windows(activity);
        return roots.size() > 1 ? roots.get(0) : activity.getWindow().getDecorView();
    }

    /**
     * Where a finger lands, the top first: the windows shown over the activity (dialogs, pop-ups), then the page
     * open in its fragment container, else the activity's whole screen.
     */
    private static java.util.List<View> windows(Activity activity) {
        java.util.List<View> roots = new java.util.ArrayList<View>();
        View decor = activity.getWindow().getDecorView();
        java.util.List<View> all = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = all.size() - 1; i > all.indexOf(decor); i--) {
            Context owner = all.get(i).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if ((owner == activity || !(owner instanceof Activity)) && all.get(i).getVisibility() == View.VISIBLE
                    && all.get(i).isAttachedToWindow()) {
                roots.add(all.get(i));
            }
        }
        View page = decor.findViewById(R.id.media_fragment_container);
        roots.add(page != null && page.getVisibility() == View.VISIBLE ? page : decor);
        return roots;
    }

    /** The album named by an ID3v2.3 tag's TALB frame at the file's start, or null. */
    private static String albumTag(byte[] file) {
        int at = 10;
        while (file.length > 3 && file[0] == 'I' && file[1] == 'D' && file[2] == '3' && at + 11 <= file.length) {
            int size = java.nio.ByteBuffer.wrap(file, at + 4, 4).getInt();
            if (size <= 0 || at + 10 + size > file.length) {
                return null;
            }
            if (new String(file, at, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("TALB")) {
                return new String(file, at + 11, size - 1, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
            }
            at += 10 + size;
        }
        return null;
    }

    /**
     * Does one step on the screen on top: presses the view with that text or #id (waiting up to 10 seconds for
     * it to show, scrolling lists to it), types =TEXT or presses back ({@code <}), then runs the main looper until
     * the screen is settled (for two seconds the pressed view is enabled, no task is due, no thread of the app that this
     * test started works and no progress dialog turns), 30 seconds
     * at most; returns the activity on top then: the one the step started, the one below if it closed, or the same.
     */
    public static Activity press(Activity activity, String step) throws Exception {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        View view = screen(activity);
        if (step.equals("<")) {
            // a window that takes no focus (a toast window) takes no key: back goes to the window below it
            for (View root : windows(activity)) {
                if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams && (((android.view.WindowManager
                        .LayoutParams) root.getLayoutParams()).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                    continue;
                }
                view = root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams ? root : activity.getWindow().getDecorView();
                break;
            }
            view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("=")) {
            type(activity, step.substring(1));
        } else if (step.equals("^")) {
            activity = openShortcut(activity);
        } else if (!link(activity, step)) {
            view = null;
            for (int i = 0; i < 100 && view == null; i++) {
                activity = top(activity);
                for (View root : windows(activity)) {
                    view = view != null ? view : find(root, step);
                }
                if (view == null) {
                    // what a page loads may still be on its way, or the row lies below the fold
                    for (View root : i < 10 ? new java.util.ArrayList<View>() : windows(activity)) {
                        scrollLists(root);
                    }
                    run(100);
                    Thread.sleep(100);
                }
            }
            if (view == null) {
                for (View root : windows(activity)) {
                    print(root);
                }
                throw new IllegalArgumentException("nothing to press with " + step + " on " + activity);
            }
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            View cover = windows(activity).get(0);
            if (cover.getRootView() != view.getRootView() && cover.getWidth() >= activity.getWindow().getDecorView().getWidth()
                    && cover.getHeight() >= activity.getWindow().getDecorView().getHeight()) {
                // a window over the whole screen (a guide, say) takes the finger's tap, as on a phone
                System.out.println("the window over the screen takes the tap on " + step);
                touch(cover, view);
            } else {
                touch(view.getRootView(), view);
            }
        }
        for (int i = 0, quiet = 0; i < 300 && quiet < 20; i++) {
            // what the app's threads posted meanwhile runs before the screen is checked
            Thread.sleep(100);
            run(100);
            activity = top(activity);
            java.util.List<View> over = windows(activity);
            for (View window : over) {
                frame(window);
            }
            quiet = view.isEnabled() && looper.isIdle() && !working()
                    && (over.size() == 1 || !spins(over.get(0))) ? quiet + 1 : 0;
        }
        return activity;
    }

    /**
     * Taps the link with that text on the web page shown, as its script does: the link's call of the page's bridge
     * ({@code href} or {@code onclick} "javascript:NAME.METHOD('TEXT', ...)") is made; false when no page shows one.
     */
    private static boolean link(Activity activity, String text) throws Exception {
        for (View root : windows(activity)) {
            android.webkit.WebView web = webView(root);
            String url = web == null ? null : Shadows.shadowOf(web).getLastLoadedUrl();
            if (url == null || !url.startsWith("http")) {
                continue;
            }
            String page;
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
            java.util.regex.Matcher call = java.util.regex.Pattern.compile("<a[^>]*(?:href|onclick)=\"(?:javascript:)?(\\w+)\\.(\\w+)\\(([^)]*)\\)"
                    + ";?\"[^>]*>\\s*" + java.util.regex.Pattern.quote(text) + "\\s*</a>").matcher(page);
            if (call.find()) {
                Object bridge = Shadows.shadowOf(web).getJavascriptInterface(call.group(1));
                java.util.List<String> args = new java.util.ArrayList<String>();
                for (java.util.regex.Matcher arg = java.util.regex.Pattern.compile("'([^']*)'").matcher(call.group(3)); arg.find(); ) {
                    args.add(arg.group(1));
                }
                for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(call.group(2)) && method.getParameterCount() == args.size()) {
                        method.invoke(bridge, args.toArray());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The web view shown in the view, or null. */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView && view.isShown()) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper for that long as a phone does: the clock moves on while its tasks run, a millisecond a
     * task (a view that posts itself again, a fling say, runs each millisecond instead of for ever at one moment); a task
     * due at the end runs too (a timer of a whole second would else be left due at each second's check).
     */
    private static void run(long millis) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (long end = android.os.SystemClock.uptimeMillis() + millis, now; (now = android.os.SystemClock.uptimeMillis()) < end
                || now == end && !looper.isIdle(); ) {
            long step = 1;
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                // nothing due: the clock goes straight on to the next task (each step of the clock wakes every looper)
                long next = looper.getNextScheduledTaskTime().toMillis();
                step = (next > now && next < end ? next : end) - now;
            }
            org.robolectric.shadows.ShadowSystemClock.advanceBy(step, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Moves each scroller on as a phone's frame does (a pager's, a tab strip's): drawing a view runs its computeScroll.
     */
    private static void frame(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            frame(((ViewGroup) view).getChildAt(i));
        }
    }

    private static int toastsShown;

    /** Prints the toasts shown since the last step. */
    private static void toasts() {
        java.util.List<android.widget.Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < shown.size(); toastsShown++) {
            android.widget.Toast toast = shown.get(toastsShown);
            Object text = ReflectionHelpers.getField(Shadows.shadowOf(toast), "text");
            System.out.println("toast: " + (text != null ? text : texts(toast.getView()).trim()));
        }
    }

    /** The texts that the view shows, one after the other. */
    private static String texts(View view) {
        String texts = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** Whether the view shows a turning progress wheel (a progress dialog's: the user waits for it). */
    private static boolean spins(View view) {
        if (view instanceof android.widget.ProgressBar && view.isShown() && ((android.widget.ProgressBar) view).isIndeterminate()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (spins(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a thread of the app that the running test started is at work (not waiting for a task, a connection or a
     * packet); threads left by earlier tests of this JVM don't count.
     */
    public static boolean working() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        for (int i = root.enumerate(threads) - 1; i >= 0; i--) {
            Thread thread = threads[i];
            if (thread.getId() < TestStart.firstThread || thread == Thread.currentThread() || thread.getState() != Thread.State.RUNNABLE) {
                continue;
            }
            StackTraceElement[] stack = thread.getStackTrace();
            if (stack.length > 0 && !stack[0].getMethodName().matches("(?i).*(accept|receive|read|poll|select|wait).*")
                    && java.util.Arrays.toString(stack).contains("com.zaltatro")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notes where each test starts, before its application is made (a plugin of Robolectric's test environment, named in
     * META-INF/services): the threads made from then on are the test's own.
     */
    public static class TestStart implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
        /** No thread made before the running test started has an id as high (ids are handed out in turn). */
        static volatile long firstThread;

        @Override
        public void onSetupApplicationState() {
            firstThread = new Thread().getId();
        }
    }

    /**
     * The activity on top after a step: one the step started (the one below is paused), else, when this one
     * closed, the one below it (resumed again).
     */
    private static Activity top(Activity activity) throws Exception {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        ActivityController<?> below = OPEN.get(OPEN.size() - 1);
        Activity started = next == null ? null : open(next);
        if (started != null) {
            below.pause();
            return started;
        }
        while (activity.isFinishing() && OPEN.size() > 1 && OPEN.get(OPEN.size() - 1).get() == activity
                && !OPEN.get(OPEN.size() - 2).get().isDestroyed()) { // a screen of an earlier test in this process stays closed
            OPEN.remove(OPEN.size() - 1).pause().stop().destroy();
            activity = OPEN.get(OPEN.size() - 1).resume().get();
        }
        return activity;
    }

    /**
     * The phone's home screen: taps the last shortcut that the app made (the intent of its last install-shortcut
     * broadcast, which the launcher keeps) and returns the screen it opens; the one below is paused.
     */
    private static Activity openShortcut(Activity activity) throws Exception {
        Intent shortcut = null;
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        if (shortcut == null) {
            throw new IllegalArgumentException("the app made no shortcut");
        }
        ActivityController<?> below = OPEN.get(OPEN.size() - 1);
        Activity started = open(new Intent(shortcut).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (started == null) {
            return activity;
        }
        below.pause();
        return started;
    }

    /** Types the text into the focused edit field of the screen on top, else into its first empty one. */
    private static void type(Activity activity, String text) {
        for (View root : windows(activity)) {
            EditText field = root.findFocus() instanceof EditText ? (EditText) root.findFocus() : emptyField(root);
            if (field != null) {
                field.setText(text);
                field.setSelection(text.length());
                return;
            }
        }
        throw new IllegalArgumentException("no edit field for " + text);
    }

    /** Moves each list on the screen a page down, back to its top once it reached its end. */
    private static void scrollLists(View view) {
        if (view instanceof android.widget.AbsListView && view.isShown()) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            int last = list.getLastVisiblePosition();
            list.setSelection(last >= list.getCount() - 1 ? 0 : Math.max(last, list.getFirstVisiblePosition() + 1));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Presses the view as a finger does: a touch down and up at its centre, sent to the window (the view's own, or
     * one over it); when no view there takes the touch, the view itself when it takes clicks, else the nearest
     * parent that does, or the list row that holds it, is pressed.
     */
    private static void touch(View window, View view) {
        int[] at = new int[2];
        int[] base = new int[2];
        view.getLocationOnScreen(at);
        window.getLocationOnScreen(base);
        long now = android.os.SystemClock.uptimeMillis();
        boolean taken = false;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            taken = window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] - base[0] + view.getWidth() / 2f, at[1] - base[1] + view.getHeight() / 2f, 0)) || taken;
        }
        if (taken) {
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private static EditText emptyField(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = emptyField(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screens opened, the top one last. */
    private static final java.util.List<ActivityController<?>> OPEN = new java.util.ArrayList<ActivityController<?>>();

    /** Opens the screen of the app that the intent names or that its filters take; null when the intent leaves the app. */
    public static Activity open(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
        ComponentName target = intent.getComponent() != null ? intent.getComponent() : resolved == null ? null
                : new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        if (target == null || !target.getPackageName().equals(context.getPackageName())) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("leaves the app: " + intent.getAction() + " " + intent.getDataString()
                    + (inner == null ? "" : " of " + inner.getAction() + " " + inner.getDataString() + " " + inner.getType()
                    + " " + inner.getStringExtra(Intent.EXTRA_TEXT)));
            return null;
        }
        Class<? extends Activity> cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
        ActivityController<?> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Whether the phone's player plays that source: a file that exists, or an address that answers. */
    private static boolean plays(String source) {
        if (source.startsWith("http")) {
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(source).openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                boolean answers = connection.getResponseCode() < 400;
                connection.disconnect();
                return answers;
            } catch (java.io.IOException e) {
                return false;
            }
        }
        return new File(source.startsWith("file:") ? android.net.Uri.parse(source).getPath() : source).exists();
    }

    /**
     * Binds a service of the manifest as a phone does: the service is created at its first bind, and its binder
     * is handed to each caller that binds it.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class BoundServices extends ShadowContextImpl {
        private static final java.util.Map<ComponentName, IBinder> BINDERS = new java.util.HashMap<ComponentName, IBinder>();

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Application app = RuntimeEnvironment.getApplication();
            ComponentName name = intent.getComponent();
            try {
                if (name != null && !BINDERS.containsKey(name) && app.getPackageManager().getServiceInfo(name, 0) != null) {
                    BINDERS.put(name, Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class),
                            intent).create().get().onBind(intent));
                }
            } catch (Exception e) {
                // not a service of the manifest: the host's bind answers as before
            }
            if (BINDERS.containsKey(name)) {
                Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, BINDERS.get(name));
            }
            return super.bindService(intent, connection, flags);
        }
    }

    /**
     * Closes the screens that a test left open when it ends (Robolectric ends each test by terminating its application), as
     * the system closes an app's screens: their own pause, stop and destroy end the threads, servers and subscriptions
     * they started, so none goes on into the next test of this JVM. Named in robolectric.properties for every test.
     */
    @Implements(Application.class)
    public static class TestEnd extends org.robolectric.shadows.ShadowApplication {
        @Implementation
        protected void onTerminate() {
            // each screen made is kept by the activity thread (as Robolectric attaches it) until it is destroyed
            java.util.Map<?, ?> open = ReflectionHelpers.getField(org.robolectric.shadows.ShadowActivityThread.currentActivityThread(), "mActivities");
            android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
            for (Object record : new java.util.ArrayList<Object>(open.values())) {
                Activity activity = ReflectionHelpers.getField(record, "activity");
                try {
                    if (ReflectionHelpers.<Boolean>getField(activity, "mResumed")) {
                        instrumentation.callActivityOnPause(activity);
                    }
                    if (!ReflectionHelpers.<Boolean>getField(activity, "mStopped")) {
                        instrumentation.callActivityOnStop(activity);
                    }
                    instrumentation.callActivityOnDestroy(activity);
                } catch (RuntimeException e) {
                    System.err.println("closing " + activity + " at the test's end: " + e);
                }
            }
            // the game module's start makes an install worker for each application (here one a test): it ends with it
            android.os.HandlerThread installs = ReflectionHelpers.getStaticField(com.zaltatro.game.support.ApkInstallHelper.class, "installThread");
            if (installs != null) {
                installs.quit();
            }
            // the tap throttles keep the last tap on the clock that each test starts again: the next test's first tap is no repeat
            ReflectionHelpers.setStaticField(com.zaltatro.ktv.util.click.ClickThrottle.class, "lastClickTime", 0L);
            ReflectionHelpers.setStaticField(com.zaltatro.fanxing.widget.ClickThrottle.class, "lastClickTime", 0L);
            // the scan's new-song marks live as long as the app's process, here one a test: the next test's songs,
            // numbered from 1 again in its new database, are not new
            com.zaltatro.android.app.process.EnvManager.clearNewAddKGSongIdArray();
        }
    }

    /**
     * The phone's media store (authority media): its audio table lists the audio files that its scanner finds, and
     * the app's queries, inserts, updates and deletes work on it, a row by its number too (.../audio/media/5).
     */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, _size INTEGER,"
                    + " title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, composer TEXT, track INTEGER,"
                    + " year INTEGER, duration INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                    + " is_music INTEGER, is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER, is_podcast INTEGER)");
            return true;
        }

        /** Lists the audio files under the folder as a media scanner does: title from the name, three minutes long. */
        void scan(File folder) {
            for (File file : folder.listFiles()) {
                String name = file.getName();
                String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                if (file.isDirectory()) {
                    scan(file);
                } else if (type != null && type.startsWith("audio/")) {
                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put("_data", file.getAbsolutePath());
                    values.put("_display_name", name);
                    values.put("_size", file.length());
                    values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                    values.put("artist", "<unknown>");
                    values.put("album", folder.getName());
                    values.put("duration", 180000);
                    values.put("mime_type", type);
                    values.put("date_added", file.lastModified() / 1000);
                    values.put("is_music", 1);
                    db.insert("audio", null, values);
                }
            }
        }

        /** The selection, narrowed to the row that the address names by its number. */
        private static String where(android.net.Uri uri, String selection) {
            return uri.getLastPathSegment().matches("\\d+") ? android.database.DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
        }

        private static String[] args(android.net.Uri uri, String[] args) {
            return uri.getLastPathSegment().matches("\\d+")
                    ? android.database.DatabaseUtils.appendSelectionArgs(args, new String[] {uri.getLastPathSegment()}) : args;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("audio", projection, where(uri, selection), args(uri, args), null, null, sort);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return android.content.ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return db.update("audio", values, where(uri, selection), args(uri, args));
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return db.delete("audio", where(uri, selection), args(uri, args));
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }
    }

    /** Presses the entry with that text and returns the screen it opens. */
    public static Activity follow(Activity from, String text) throws Exception {
        View view = find(from.getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalArgumentException("no entry " + text);
        }
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        Activity started = next == null ? null : open(next);
        return started == null ? from : started;
    }

    /**
     * The shown view with that text, or with that resource id for #name, when it has a size to press; TEXT@N or
     * #name@N: the N-th such view (in the order the screen holds them).
     */
    public static View find(View view, String text) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)@(\\d+)").matcher(text);
        return nth.matches() ? find(view, nth.group(1), new int[] {Integer.parseInt(nth.group(2))})
                : find(view, text, new int[] {1});
    }

    private static View find(View view, String text, int[] count) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean named = text.startsWith("#") ? view.getId() != View.NO_ID && view.getId()
                == view.getResources().getIdentifier(text.substring(1), "id", view.getContext().getPackageName())
                : view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isEnabled();
        if (named && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && --count[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, count);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screen saved to " + file.getAbsolutePath());
    }
}
