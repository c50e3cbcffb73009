/*
 * Robolectric tests that drive the app from its launcher activity. Setup registers camera 0 as
 * back-facing with orientation 90, turns on the flash feature and pauses the Choreographer. launch
 * resolves the single launcher activity through the package manager, and open taps a weapon choice
 * and builds snipeshot from the intent that tap started. The helpers read sounds from playsound's
 * static pool, find the resource an ImageView was drawn from, step the main looper in 10 ms slices
 * and send touches to a view's centre. The tests cover the selector, camera layout and lifecycle,
 * firing, aiming, zoom, torch, focus and the banner.
 */
package ru.fenviro.snipemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The app as Android runs it, from its launcher activity, on a device with a back camera and a flash. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** The weapon choices in the order of their codes, 0 to 3. */
    private static final int[] CHOICES = {R.id.ak74, R.id.m4, R.id.m200, R.id.beretta};

    /**
     * Set again before every test, because each test gets the application from RuntimeEnvironment.
     */
    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // 90 is the value the camera-screen test later expects as the display orientation.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The flash-button test switches this feature off before it opens the screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Frames wait for the clock, as on a device; otherwise Robolectric runs each animation at once
        // and moves the clock with it, so a held ak74, whose recoil restarts every 100 ms, never idles.
        ShadowChoreographer.setPaused(true);
    }

    private ActivityController<? extends Activity> launch() throws Exception {
        // The launcher category and the app's own package limit the query to this app's entry
        // points.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The test fails unless exactly one launcher activity is declared.
        assertEquals(1, found.size());
        // The class is resolved by name from the manifest entry, so the test does not refer to the
        // launcher class directly.
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        // setup runs the activity through create, start, postCreate, resume and visible, as a real
        // launch does.
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), main).setup();
    }

    /** Starts the app and taps a weapon choice; the camera screen starts with the intent that tap sent. */
    private ActivityController<snipeshot> open(int choice) throws Exception {
        Activity selector = launch().get();
        selector.findViewById(choice).performClick();
        // getNextStartedActivity returns the intent the selector passed to startActivity, which
        // includes the weapon extra.
        return Robolectric.buildActivity(snipeshot.class, shadowOf(selector).getNextStartedActivity()).setup();
    }

    /** playsound's one pool, with what earlier tests played cleared: the pool is static and outlives a test. */
    private static ShadowSoundPool sounds() throws Exception {
        Field pool = playsound.class.getDeclaredField("sp");
        // setAccessible lets the read succeed whatever the field's access, and get(null) works
        // because the field is static.
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
        sounds.clearPlayed();
        return sounds;
    }

    private static int imageOf(Activity activity, int id) {
        Drawable image = ((ImageView) activity.findViewById(id)).getDrawable();
        // getCreatedFromResId gives the drawable resource id, so images are compared as R.drawable
        // ids.
        return shadowOf(image).getCreatedFromResId();
    }

    /** Lets time pass a frame at a time, so each frame and the handler's posts run when due. */
    private static void idle(int millis) {
        // Time is stepped in 10 ms slices, which rounds up: idle(300) takes 30 steps, and idle(25)
        // would take 3 steps, or 30 ms.
        for (int passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void touch(View view, int action) {
        // Down time, event time and meta state are 0, and x and y are the view's centre.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void launcherOpensTheFourWeaponChoices() throws Exception {
        Activity selector = launch().get();
        String[] words = {"AK-74", "M4", "M200", "Beretta"};
        // CHOICES and words line up by index, so choice i must show words[i] in its first child.
        for (int i = 0; i < CHOICES.length; i++) {
            FrameLayout choice = selector.findViewById(CHOICES[i]);
            assertEquals(words[i], ((TextView) choice.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void eachChoiceShowsLoadingAndStartsSnipeshotWithItsCode() throws Exception {
        ActivityController<? extends Activity> selector = launch();
        for (int code = 0; code < CHOICES.length; code++) {
            selector.get().findViewById(CHOICES[code]).performClick();
            Intent started = shadowOf(selector.get()).getNextStartedActivity();
            assertEquals(snipeshot.class.getName(), started.getComponent().getClassName());
            // The extra "weaponType" must equal the choice's index, with -1 meaning it was
            // missing.
            assertEquals(code, started.getIntExtra("weaponType", -1));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Pausing and resuming the selector is expected to close the loading dialog its click
            // opened.
            selector.pause().resume();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void cameraScreenSizesTheSurfaceLaysOutTheImagesAndPreviews() throws Exception {
        ActivityController<snipeshot> screen = open(R.id.ak74);
        snipeshot shot = screen.get();
        Display display = shot.getWindowManager().getDefaultDisplay();
        assertEquals(display.getWidth(), shot.sv.getLayoutParams().width);
        // Integer steps as in the expectation: for a width of 320, 320 * 100 / 640 = 50, and 480 *
        // 50 / 100 = 240; for a width of 1080, 168 and then 806.
        assertEquals(480 * (display.getWidth() * 100 / 640) / 100, shot.sv.getLayoutParams().height);
        View side = shot.findViewById(R.id.weapon2img), zoom = shot.findViewById(R.id.weapon3img);
        assertEquals(View.VISIBLE, side.getVisibility());
        assertEquals(display.getWidth() / 2, side.getLayoutParams().width);
        assertEquals(View.GONE, zoom.getVisibility());
        assertEquals(display.getHeight() / 2, zoom.getLayoutParams().height);
        // The zoom image is hidden at first, yet it already holds ak3 for the ak74.
        assertEquals(R.drawable.ak3, imageOf(shot, R.id.weapon3img));
        assertEquals(View.VISIBLE, shot.findViewById(R.id.btnFlash).getVisibility());

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(shot.sv).getFakeSurfaceHolder();
        // The fake holder does not create a surface by itself, so every registered callback is
        // called by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Camera first = shot.camera;
        assertTrue(shadowOf(first).isPreviewing());
        // A size change must keep the preview running and apply orientation 90.
        holder.emitSurfaceChanged(0, display.getWidth(), display.getHeight());
        assertEquals(90, shadowOf(first).getDisplayOrientation());
        assertTrue(shadowOf(first).isPreviewing());

        screen.pause();
        // Pausing is expected to release the camera, and resuming to open a different one.
        assertTrue(shadowOf(first).isReleased());
        screen.resume();
        assertNotSame(first, shot.camera);
        assertFalse(shadowOf(shot.camera).isReleased());
        // The surface outlived the pause, so no callback comes: the new camera previews on it all the same.
        assertTrue(shadowOf(shot.camera).isPreviewing());
        assertEquals(90, shadowOf(shot.camera).getDisplayOrientation());
    }

    @Test
    public void cameraScreenWithoutACameraStartsAndItsButtonsDoNotCrash() throws Exception {
        // With no camera info registered, the screen must still open and handle the surface and
        // button calls without throwing.
        ShadowCamera.clearCameraInfo();
        snipeshot shot = open(R.id.m200).get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(shot.sv).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 640, 480);
        for (int button : new int[] {R.id.btnFlash, R.id.btnFocus, R.id.btnTarget}) shot.findViewById(button).performClick();
        // The aim button still switches its image with no camera.
        assertEquals(R.drawable.btn_target2, imageOf(shot, R.id.btnTarget));
    }

    @Test
    public void m4AndM200FillTheScreenWithTheZoomImage() throws Exception {
        for (int choice : new int[] {R.id.m4, R.id.m200}) {
            ViewGroup.LayoutParams zoom = open(choice).get().findViewById(R.id.weapon3img).getLayoutParams();
            // Only the m4 and m200 are checked for the full-screen zoom image; the ak74 test above
            // expects half the display height.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, zoom.width);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, zoom.height);
        }
    }

    @Test
    public void flashButtonIsHiddenWithoutAFlash() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        assertEquals(View.GONE, open(R.id.beretta).get().findViewById(R.id.btnFlash).getVisibility());
    }

    @Test
    public void heldTouchKeepsTheAk74FiringUntilLifted() throws Exception {
        snipeshot shot = open(R.id.ak74).get();
        ShadowSoundPool sounds = sounds();
        View screen = shot.findViewById(R.id.mainFRAME);
        touch(screen, MotionEvent.ACTION_DOWN);
        // ACTION_DOWN fires once at once and starts the recoil animation on weapon2img.
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.ak74).size());
        assertNotNull(shot.findViewById(R.id.weapon2img).getAnimation());
        idle(300);
        // With recoil restarting every 100 ms, 300 ms adds three shots to the first, for 4 in all.
        assertEquals(4, sounds.getResourcePlaybacks(R.raw.ak74).size());
        touch(screen, MotionEvent.ACTION_UP);
        idle(300);
        // After ACTION_UP the count stays at 4.
        assertEquals(4, sounds.getResourcePlaybacks(R.raw.ak74).size());
        // A touch the system cancels, as a gesture does, stops the fire as lifting does.
        touch(screen, MotionEvent.ACTION_DOWN);
        touch(screen, MotionEvent.ACTION_CANCEL);
        idle(300);
        // The new ACTION_DOWN adds one shot for 5, and ACTION_CANCEL stops any more.
        assertEquals(5, sounds.getResourcePlaybacks(R.raw.ak74).size());
    }

    @Test
    public void otherWeaponsFireOncePerTouchOrPress() throws Exception {
        snipeshot shot = open(R.id.m4).get();
        ShadowSoundPool sounds = sounds();
        // The fire button plays the m4 sound once per click.
        shot.findViewById(R.id.btnFire).performClick();
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.m4).size());
        View screen = shot.findViewById(R.id.mainFRAME);
        touch(screen, MotionEvent.ACTION_DOWN);
        idle(300);
        touch(screen, MotionEvent.ACTION_UP);
        // A touch held for 300 ms still adds only one shot, so the total is 2.
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.m4).size());
        // The held-fire path must not play the ak74 sound for another weapon.
        assertFalse(sounds.wasResourcePlayed(R.raw.ak74));
    }

    @Test
    public void aimSwapsTheImagesAndIgnoresTapsWhileAnimating() throws Exception {
        snipeshot shot = open(R.id.ak74).get();
        View target = shot.findViewById(R.id.btnTarget);
        View side = shot.findViewById(R.id.weapon2img), zoom = shot.findViewById(R.id.weapon3img);
        target.performClick();
        // The second click lands while the first swap is animating and must be ignored, so the
        // image stays btn_target2 and the view stays aimed.
        target.performClick();
        assertEquals(R.drawable.btn_target2, imageOf(shot, R.id.btnTarget));
        idle(1000);
        // After 1000 ms the side image is hidden and the zoom image shown.
        assertEquals(View.GONE, side.getVisibility());
        assertEquals(View.VISIBLE, zoom.getVisibility());
        shot.findViewById(R.id.btnFire).performClick();
        // Firing while aimed animates the zoom image instead of weapon2img.
        assertNotNull(zoom.getAnimation());
        idle(1000);
        target.performClick();
        // The click after the wait is accepted and turns aiming off.
        assertEquals(R.drawable.btn_target1, imageOf(shot, R.id.btnTarget));
        idle(1000);
        assertEquals(View.VISIBLE, side.getVisibility());
        assertEquals(View.GONE, zoom.getVisibility());
    }

    @Test
    public void m200AimZoomsTheCameraToItsMaximumAndBack() throws Exception {
        snipeshot shot = open(R.id.m200).get();
        Camera.Parameters zoomable = shot.camera.getParameters();
        // The shadow camera reports zoom support only when these parameters are set, and 30
        // becomes its maximum.
        zoomable.set("zoom-supported", "true");
        zoomable.set("max-zoom", 30);
        shot.camera.setParameters(zoomable);
        View target = shot.findViewById(R.id.btnTarget);
        target.performClick();
        // Aiming the m200 sets the zoom to the maximum at once, without waiting for the animation.
        assertEquals(30, shot.camera.getParameters().getZoom());
        idle(1000);
        assertEquals(View.VISIBLE, shot.findViewById(R.id.weapon3img).getVisibility());
        target.performClick();
        // The second click comes after the 1000 ms wait, so it is accepted and resets the zoom to
        // 0.
        assertEquals(0, shot.camera.getParameters().getZoom());
    }

    @Test
    public void torchButtonSwitchesTorchModeAndItsImage() throws Exception {
        snipeshot shot = open(R.id.ak74).get();
        View flash = shot.findViewById(R.id.btnFlash);
        flash.performClick();
        // The first click turns on torch mode and the btn_flash2 image; the second restores
        // FLASH_MODE_OFF and btn_flash1.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, shot.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.btn_flash2, imageOf(shot, R.id.btnFlash));
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, shot.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.btn_flash1, imageOf(shot, R.id.btnFlash));
    }

    @Test
    public void focusButtonAsksTheCameraToFocus() throws Exception {
        snipeshot shot = open(R.id.ak74).get();
        shot.findViewById(R.id.btnFocus).performClick();
        // The shadow records the autoFocus request; no focus result is simulated.
        assertTrue(shadowOf(shot.camera).hasRequestedAutoFocus());
    }

    @Test
    public void bannerStandsInAdsContentAndRequestsAnAd() throws Exception {
        LinearLayout ads = open(R.id.ak74).get().findViewById(R.id.adsContent);
        // The banner is expected as the first child of adsContent.
        AdView banner = (AdView) ads.getChildAt(0);
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", banner.getAdUnitId());
        assertEquals(AdSize.BANNER, banner.getAdSize());
        // The Mobile Ads library logs under the "Ads" tag, so a line starting "Starting ad
        // request" shows a request was sent.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("Starting ad request")));
    }
}
