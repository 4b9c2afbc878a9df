/*
 * Runs a portrait camera screen that hands every preview frame to a decoder and returns what the
 * decoder finds to the calling activity. onCreate checks the camera permission, then initScanner
 * opens the camera, builds the decoder and starts a preview whose callback passes each frame with
 * the current heights of the top and bottom bars. When the decoder reports back through
 * returnResult, the camera is released and the two strings go back under the pCardNumber and pDate
 * extras. The camera field is shared by every path that stops scanning, and releaseCamera nulls it
 * so later calls do nothing. Two click handlers switch the torch and open a website.
 */
package com.torrorel.gccrsdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import qc.CameraPreview;
import qc.LayoutIds;
import qc.ScanIds;
import qc.ScanResultListener;
import qc.ScanUtils;
import qc.StringIds;

public class CameraScanner extends androidx.appcompat.app.AppCompatActivity implements ScanResultListener {
    /**
     * Both bars are looked up in initScanner, and their heights are read again on each frame, so
     * layout changes reach the decoder at once.
     */
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;
    /**
     * Built by ScanUtils for the scan type in initScanner; the preview callback calls it on every
     * frame.
     */
    protected FrameDecoder decoder;
    private CameraPreview preview;
    /**
     * Null until initScanner opens it and again after releaseCamera.
     */
    private Camera camera;

    /**
     * Tracks whether the torch is lit; initScanner resets it and onclick_flash flips it.
     */
    private boolean flashOn = false;
    private LinearLayout flashLayout;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView flashOnIcon;
    private ImageView flashOffIcon;

    /**
     * Registered both with CameraPreview and directly on the camera; getHeight gives 0 for a bar
     * that has not been laid out yet.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            long dataProcessingStartTime = System.currentTimeMillis();
            try {
                decoder.decodeFrame(data, camera,
                        bottomLayout.getHeight(),
                        topLayout.getHeight(),
                        ScanUtils.getPreviewRect());
            } catch (IOException e) {
                // A failed frame is only logged; scanning goes on with the next frame.
                e.printStackTrace();
            }
        }
    };

    private boolean permissionGranted = false;

    private boolean hasPermission(String permissionName) {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when CAMERA is granted; the list stays empty when nothing is missing.
     */
    private boolean hasCameraPermission() {
        List<String> requiredPermissionList = new ArrayList<>();
        requiredPermissionList.clear();
        if (!hasPermission("android.permission.CAMERA"))
            requiredPermissionList.add("android.permission.CAMERA");
        if (requiredPermissionList.size() > 0) {
            return false;
        }
        return true;
    }

    private void askPermissions(String[] permissions, int BUFF_DECODE) {
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, BUFF_DECODE);
    }

    /**
     * Returns true at once when already granted; otherwise it sends the request and returns a
     * fresh check, while the user's answer comes later to onRequestPermissionsResult with this
     * code.
     */
    private boolean requestPermission(String permission, int permissionCode) {
        boolean result = false;
        if (!hasPermission(permission)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
            result = hasPermission(permission);
        } else result = true;
        return result;
    }

    /**
     * With result false, a missing permission triggers one request and returns false; with true it
     * checks once more through a call with false.
     */
    private boolean checkCameraPermission(boolean result) {
        boolean ret = false;
        List<String> requiredPermissionList = new ArrayList<>();
        requiredPermissionList.clear();
        if (!hasPermission("android.permission.CAMERA"))
            requiredPermissionList.add("android.permission.CAMERA");
        if (requiredPermissionList.size() > 0) {
            String[] permissions = new String[requiredPermissionList.size()];
            for (int i = 0; i < requiredPermissionList.size(); i++)
                permissions[i] = requiredPermissionList.get(i);
            // Code 101 is the only code onRequestPermissionsResult acts on.
            askPermissions(permissions, 101);
            return (result ? checkCameraPermission(false) : false);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Camera.open takes the first back-facing camera; any exception, such as the camera being held
     * elsewhere, is swallowed and null returned.
     */
    public static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    private void initScanner(String scanType) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        flashOn = false;

        topLayout = findViewById(ScanIds.TOP_LAYOUT);
        RelativeLayout rootLayout = findViewById(ScanIds.ROOT_LAYOUT);
        bottomLayout = findViewById(ScanIds.BOTTOM_LAYOUT);
        LinearLayout scanArea = findViewById(ScanIds.SCAN_AREA);

        // openCamera returns null when Camera.open throws or finds no camera; the screen then
        // closes as it does when the permission is refused.
        camera = openCamera();
        if (camera == null) {
            finish();
            return;
        }
        Camera.Parameters parameters =
                camera.getParameters();
        Camera.Size mCameraPreviewSize =
                parameters.getPreviewSize();
        // The focus mode is set on the fetched parameters and takes effect only when setParameters
        // writes them back.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        camera.setParameters(parameters);

        int previewscale = mCameraPreviewSize.width;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The decoder must exist before startPreview, because the first frame reaches
        // previewCallback, which uses it straight away.
        decoder = ScanUtils.createDecoder(this, camera, scanType);

        preview = new CameraPreview(this, camera, previewCallback);
        FrameLayout previewLayout = findViewById(ScanIds.PREVIEW_CONTAINER);
        previewLayout.addView(preview);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    /**
     * The callback is cleared first so no frame reaches the decoder once the camera is gone;
     * because the field is nulled, the back key and onDestroy can both call this.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Result code 2 is used rather than RESULT_OK, so callers must check for 2.
     */
    @Override
    public void returnResult(String resultNumber, String resultDate) {
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra("pCardNumber", resultNumber);
        intent.putExtra("pDate", resultDate);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initScanner and the lookups below can find their views.
        setContentView(LayoutIds.SCAN_LAYOUT);
        // When permission is missing, nothing below runs here; onRequestPermissionsResult
        // recreates the screen once it is granted, so this runs again with it.
        if (checkCameraPermission(false)) {
            initScanner(ScanUtils.getScanType());

            flashLayout = findViewById(ScanIds.FLASH_LAYOUT);
            titleView = findViewById(ScanIds.TITLE_VIEW);
            subtitleView = findViewById(ScanIds.SUBTITLE_VIEW);
            // The same side test picks both the titles and, further down, the starting flash icon.
            if (ScanUtils.isFrontSide()) {
                titleView.setText(StringIds.TITLE_FRONT);
                subtitleView.setText(StringIds.SUBTITLE_FRONT);
            } else {
                titleView.setText(StringIds.TITLE_BACK);
                subtitleView.setText(StringIds.SUBTITLE_BACK);
            }

            flashOnIcon = findViewById(ScanIds.FLASH_ON_ICON);
            flashOffIcon = findViewById(ScanIds.FLASH_OFF_ICON);
            if (!ScanUtils.isFlashAvailable()) {
                // INVISIBLE keeps the flash area's space in the layout while hiding it.
                flashLayout.setVisibility(View.INVISIBLE);
            } else {
                flashLayout.setVisibility(View.VISIBLE);
                if (ScanUtils.isFrontSide()) {
                    flashOnIcon.setVisibility(View.VISIBLE);
                } else {
                    flashOffIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Frees the camera before the default handling closes the screen; the later onDestroy
            // call then finds it null.
            releaseCamera();
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onRequestPermissionsResult(int BUFF_DECODE, String[] permissions, int[] grantResults) {
        switch (BUFF_DECODE) {
            case 101:
                // Only the camera request goes on below; the flash request (500) needs nothing
                // more, as the flash was already switched.
                permissionGranted = hasCameraPermission();
                break;
            default:
                return;
        }

        // Start scanning once the camera permission is available, otherwise leave
        permissionGranted = hasCameraPermission();

        if(permissionGranted){
            // recreate runs onCreate again, where the permission check now passes and initScanner
            // opens the camera.
            recreate();
        }
        else finish();
    }

    /**
     * Works only when the device reports a flash; the parameters are read, changed to torch or
     * off, and written back, so each tap flips the state.
     */
    public void onclick_flash(View view) {
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            requestPermission("android.permission.FLASHLIGHT", 500);
            Camera.Parameters parameters = camera.getParameters();
            if (!flashOn) {
                parameters
                        .setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                flashOn = true;
            } else {
                parameters
                        .setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                flashOn = false;
            }
            camera.setParameters(parameters);
        }
    }

    public void onclick_website(View view) {
        String website;
        // The language is lowercased, so "FA" and "fa" both choose the first address.
        if (ScanUtils.getLanguage().toLowerCase().compareTo("fa") == 0)
            website = "http://vendor-fa.example/";
        else
            website = "http://vendor.example/";
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(website));
        // Opening the address needs an app that handles ACTION_VIEW; without one, startActivity
        // throws ActivityNotFoundException.
        startActivity(myIntent);
    }
}
