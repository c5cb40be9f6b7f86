/*
 * Checks SplashScreen's storage-permission handling under Robolectric by moving the main looper's
 * clock and inspecting what the splash started or requested. When storage is granted, MainActivity
 * must open two seconds later. While the system would still show the request, the splash must ask
 * again. Once the refusal is final, no request is made and the splash stays put. answer delivers a
 * result through the same Activity dispatch path that the framework uses, so the splash's own
 * result handling runs. The tests tell a new request from an old one by comparing ShadowActivity's
 * last request records by identity.
 */
package com.pelnotra.armusicplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The answers below pair their results with these names in this order, so the first result
     * always applies to read access.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Whether the splash has started MainActivity since last asked; permission requests are passed over.
     */
    private static boolean startedMain(SplashScreen splash) {
        // Each call removes the intent it returns, so the loop empties the queue: permission
        // requests are skipped, and a later call sees only what was started since.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void assertOpensMainAfterTwoSeconds(SplashScreen splash) {
        // 1900 ms and then 100 more bracket the delay: nothing has started at 1.9 s and
        // MainActivity has started by 2 s, so a delay that is too short or too long fails one of
        // the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(startedMain(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(startedMain(splash));
        assertTrue(splash.isFinishing());
    }

    /**
     * The system's answer to a permission request, delivered the way the system delivers it.
     */
    private static void answer(SplashScreen splash, String[] permissions, int... results) {
        Intent data = new Intent();
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions);
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is not public Activity API, hence the reflective call;
        // going through it rather than calling onRequestPermissionsResult directly lets the
        // framework's dispatch run first.
        ReflectionHelpers.callInstanceMethod(splash, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, SplashScreen.Permission_all), ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    @Test
    public void grantedStorageOpensMainActivityAfterTwoSeconds() throws Exception {
        MusicFolder.create();
        assertOpensMainAfterTwoSeconds(Robolectric.setupActivity(SplashScreen.class));
    }

    @Test
    public void withoutStorageItAsksUntilTheAnswerGrantsIt() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        // With nothing granted, the splash asks for both storage permissions at once under
        // Permission_all.
        assertEquals(SplashScreen.Permission_all, first.requestCode);
        assertEquals(STORAGE.length, first.requestedPermissions.length);

        // After a plain refusal the system still shows the request, so it is asked at once.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // Read is denied and its rationale flag is true, so the splash must make a fresh request,
        // which is a new record and not first.
        answer(splash, STORAGE, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.PermissionsRequest second = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(first, second);
        // An empty answer, as the system gives for a cancelled request, must also lead to another
        // request while the flag is still true.
        answer(splash, new String[0]);
        ShadowActivity.PermissionsRequest third = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(second, third);
        // Refused for good, the system would refuse any request unseen, so none is made.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        answer(splash, STORAGE, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        // The record is the same one, so no request followed the final refusal.
        assertSame(third, shadowOf(splash).getLastRequestedPermission());
        // Three seconds is more than the two-second delay, yet MainActivity is still not started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(startedMain(splash));

        // The two seconds are counted from this granting answer, not from the splash's start.
        answer(splash, STORAGE, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertOpensMainAfterTwoSeconds(splash);
    }

    @Test
    public void aStartAfterARefusalAsksToo() {
        // The flag is set on the application's package manager before the splash exists, so the
        // splash's first start already sees an earlier refusal.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(SplashScreen.Permission_all, shadowOf(splash).getLastRequestedPermission().requestCode);
    }
}
