package com.torrorel.gccrsdk;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The card scanner screen, opened from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class CameraScannerTest {

    @Test
    public void theScannerShowsTheFrontSideAndReturnsWhatItReads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraScanner> controller = Robolectric.buildActivity(CameraScanner.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraScanner.class)).setup();
        CameraScanner scanner = controller.get();

        assertEquals(scanner.getString(R.string.scan_title_front),
                ((TextView) scanner.findViewById(R.id.scan_title)).getText().toString());

        scanner.returnResult("6037991234567890", "05/09");

        assertTrue(scanner.isFinishing());
        assertEquals(2, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("6037991234567890", result.getStringExtra("pCardNumber"));
        assertEquals("05/09", result.getStringExtra("pDate"));
    }

    @Test
    public void theCameraIsReleasedWhenTheSystemClosesTheScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraScanner> controller = Robolectric.buildActivity(CameraScanner.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraScanner.class)).setup();
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");

        controller.pause().stop().destroy();

        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void theTorchButtonKeepsTheScannerOnItsCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // a phone whose camera has a torch
        Camera.Parameters torch = Camera.open().getParameters();
        torch.set("flash-mode-values", "off,torch");
        ActivityController<CameraScanner> controller = Robolectric.buildActivity(CameraScanner.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraScanner.class)).setup();
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");

        touch(controller.get().findViewById(R.id.scan_flash));
        // the flash permission is not in the manifest, so the system refuses it at once
        controller.get().onRequestPermissionsResult(500, new String[]{"android.permission.FLASHLIGHT"},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        torch.remove("flash-mode-values");

        assertSame(camera, ReflectionHelpers.getField(controller.get(), "camera"));
    }

    @Test
    public void withoutTheCameraPermissionItIsAskedFor() {
        CameraScanner scanner = Robolectric.buildActivity(CameraScanner.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraScanner.class)).setup().get();

        String[] asked = shadowOf((Activity) scanner).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals("", ((TextView) scanner.findViewById(R.id.scan_title)).getText().toString());
    }

    @Test
    public void onceTheCameraIsAllowedTheScannerShowsItsTitle() {
        ActivityController<CameraScanner> controller = Robolectric.buildActivity(CameraScanner.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraScanner.class)).setup();
        // the user allows the camera in the permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        CameraScanner scanner = controller.get();
        assertEquals(scanner.getString(R.string.scan_title_front),
                ((TextView) scanner.findViewById(R.id.scan_title)).getText().toString());
    }
}
