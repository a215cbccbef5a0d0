package com.zaltatro.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start in its host: starts the launcher activity from the manifest and prints what
 * its screen shows. -Dserver=HOST:PORT points the app's servers at that address; -Dlocation=LAT,LON
 * is the phone's last known place; -Dactivity=CLASS starts that screen of the manifest instead; -Dentry=TEXT opens
 * the entry with that text; -Dinput=TEXT puts TEXT into the first visible empty edit field;
 * -Dclick=A>B>... then presses each text in turn on the screen that is showing (a dialog first) and
 * lets it settle (30 seconds at most each). The screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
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
        // the device has its memory card in (transfer screens check it before they start)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        // -Dactivity=CLASS: a screen of the manifest by its class name, as `adb shell am start -n` opens it
        String name = System.getProperty("activity", "");
        Intent launch = name.isEmpty() ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Activity activity = open(launch);
        String entry = System.getProperty("entry", "");
        if (!entry.isEmpty()) {
            activity = follow(activity, entry);
            // what the entry's page loads comes in before the screen is printed (some pages ask a moment after they open)
            ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
            for (int i = 0, quiet = 0; i < 300 && quiet < 10; i++) {
                looper.idleFor(100, TimeUnit.MILLISECONDS);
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
        for (String text : click.isEmpty() ? new String[0] : click.split(">")) {
            activity = press(activity, text.trim());
        }
        System.out.println("== " + activity.getClass().getName());
        print(screen(activity));
        save(screen(activity), new File("target/screen.png"));
    }

    /** The view that is showing: an open dialog's window first, else the activity's. */
    private static View screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /**
     * Presses the view with that text on the screen that is showing (waiting up to 10 seconds for it
     * to show), then runs the main looper until
     * the screen is settled (the pressed view is enabled again and no task is pending), 30 seconds
     * at most; returns the activity that the press started, or the same one.
     */
    public static Activity press(Activity activity, String text) throws Exception {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        View view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            view = find(screen(activity), text);
            if (view == null) {
                view = find(activity.getWindow().getDecorView(), text);
            }
            if (view == null) {
                // what a page loads may still be on its way
                looper.idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to press with the text " + text);
        }
        touch(view);
        for (int i = 0, quiet = 0; i < 300 && quiet < 10; i++) {
            looper.idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            quiet = view.isEnabled() && looper.isIdle() ? quiet + 1 : 0;
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? activity : open(next);
    }

    /**
     * Presses the view as a touch would: the view itself when it takes clicks, else the nearest
     * parent that does, or the list row that holds it.
     */
    private static void touch(View view) {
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

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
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
        return next == null ? from : open(next);
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isEnabled()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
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
