package ru.fenviro.snipemulator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

/** The app as Android runs it, from its launcher activity, on a device with a back camera and a flash. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    private Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), main).setup().get();
    }

    @Test
    public void launcherOpensTheFourWeaponChoices() throws Exception {
        Activity selector = launch();
        int[] ids = {R.id.ak74, R.id.m4, R.id.m200, R.id.beretta};
        String[] words = {"AK-74", "M4", "M200", "Beretta"};
        for (int i = 0; i < ids.length; i++) {
            FrameLayout choice = selector.findViewById(ids[i]);
            assertEquals(words[i], ((TextView) choice.getChildAt(0)).getText().toString());
        }
    }
}
