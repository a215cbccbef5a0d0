package com.zaltatro.android.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.widget.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A gallery picture, cropped to the screen, becomes the user's own skin background. */
@RunWith(RobolectricTestRunner.class)
public class SkinLocalFragmentTest {

    @Test
    public void aPictureFromTheGalleryIsCroppedAndBecomesTheBackground() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SkinBackgroundActivity centre = Robolectric.buildActivity(SkinBackgroundActivity.class).setup().get();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        Shadows.shadowOf(centre.getPackageManager()).addResolveInfoForIntent(pick, gallery);

        ((TabPageIndicator) centre.findViewById(R.id.mine_tabwidget)).getChildAt(1).performClick();
        GridView grid = (GridView) centre.findViewById(R.id.skin_line_gv);
        grid.performItemClick(null, 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog sources = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) sources.findViewById(R.id.comm_dialog_options)).getChildAt(1).performClick();

        ShadowActivity shadow = Shadows.shadowOf(centre);
        Intent asked = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        File picture = new File(centre.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(new ComponentName(centre, CropImage.class), crop.getComponent());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        ShadowActivity cropShadow = Shadows.shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        shadow.receiveResult(crop, Activity.RESULT_OK, cropShadow.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        String custom = SkinResources.getCustomSelectedPath(centre);
        assertTrue(custom, new File(custom).exists());
        assertTrue(centre.isFinishing());
    }
}
