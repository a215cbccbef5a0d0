// Stand-in for the Android support-v4 library's ContextCompat (newer than the r7 jar that the
// registry serves). Written from what the app's code calls.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }
}
