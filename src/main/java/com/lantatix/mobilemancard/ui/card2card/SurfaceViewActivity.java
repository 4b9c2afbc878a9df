/*
 * Shows a live camera preview on a SurfaceView with a CaptureView overlay and saves a tapped
 * picture as a private JPEG. onCreate binds the views, initialises CameraManager and registers
 * this activity as the surface callback. surfaceCreated then calls openCamera, which opens the
 * driver and creates the CaptureActivityHandler. The capture button asks the camera for a JPEG,
 * and pictureCallback writes it to the app's files directory, reads its EXIF orientation back from
 * that file, rotates the image and overwrites the file. onPause stops the handler and closes the
 * driver, and losing the surface finishes the activity.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import camera.CameraManager;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.capture.CaptureView;

import handler.CaptureActivityHandler;

import common.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SurfaceViewActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    public Context context;
    /**
     * True once surfaceCreated has opened the camera, so a repeated surfaceCreated does not open
     * it twice; surfaceDestroyed clears it again.
     */
    public boolean hasSurface = false;
    /**
     * Camera taken from CameraManager at capture time; releaseCamera frees it in onDestroy.
     */
    public Camera camera;
    public CaptureActivityHandler captureHandler;
    public CaptureView captureView;
    public SurfaceView surfaceView;

    /**
     * The same name is used by openFileOutput and by imageFile, so both refer to one file under
     * getFilesDir().
     */
    public String imageFileName = "tempImage.jpeg";
    public File imageFile;

    /**
     * Returns a new bitmap turned by degree with filtering on and leaves src as it is; for 90 or
     * 270 degrees the width and height are swapped, so a 640x480 source becomes 480x640.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public final void bindViews()
    {
        captureView = findViewById(R.id.capture_view);
        surfaceView = findViewById(R.id.surface_view);
        // No surface exists right after the layout is set, so the camera must wait for
        // surfaceCreated.
        hasSurface = false;
    }

    public final void initCameraManager()
    {
        CameraManager.init(SurfaceViewActivity.this);
    }

    /**
     * Releases only if a camera was taken, then clears the field so a second call does nothing.
     */
    public final void releaseCamera(){
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public Handler getCaptureActivityHandler() {
        return captureHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surface_view_activity);

        context = this;

        bindViews();
        initCameraManager();

        SurfaceHolder holder = surfaceView.getHolder();
        // bindViews has just set hasSurface to false, so this normally takes the else branch and
        // the camera opens later in surfaceCreated.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
            // Push-buffer type was needed for camera preview on old platform versions; newer
            // versions ignore this call.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        ImageView logoImageView = findViewById(R.id.actionBarLogoImageView);

        Typeface iranyekanWeb = AppUtils.getTypeface(context, 0);

        Button captureButton = findViewById(R.id.captureButton);
        captureButton.setTypeface(iranyekanWeb, Typeface.BOLD);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    final Bitmap bitmap = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    captureView.draw(canvas);

                    camera = CameraManager.get().getCamera();
                    // Only the JPEG callback is passed; the shutter, raw and postview callbacks
                    // are null, so the result arrives later in pictureCallback.
                    camera.takePicture(null, null, null, pictureCallback);

                    imageFile = new File(getFilesDir(), imageFileName);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The decode handler is stopped synchronously before the driver closes, then dropped so
        // openCamera builds a new one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the preview surface ends the activity instead of waiting for a new surface.
        hasSurface = false;
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * An IOException only shows a toast and still goes on to show the views and create the
     * handler; a RuntimeException returns before either.
     */
    public final void openCamera(SurfaceHolder surfaceHolder ) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            AppUtils.showToast(context,getString(R.string.camera_open_failed));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        captureView.setVisibility(View.VISIBLE);

        surfaceView.setVisibility(View.VISIBLE);

        // An existing handler is reused; a new one is made only after onPause has cleared it.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this);
        }
    }

    /**
     * Writes the JPEG bytes unchanged to the private file first, because the EXIF orientation is
     * then read back from that file; the rotated image then replaces them. Null data is skipped.
     */
    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            if (bytes != null)
            {
                Bitmap img;
                try {
                    FileOutputStream fos = openFileOutput(imageFileName, MODE_PRIVATE);
                    try {
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }

                    img = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                    ExifInterface exif;
                    exif = new ExifInterface(imageFile.getAbsolutePath());

                    // A missing tag yields 0, which is ORIENTATION_UNDEFINED and falls to the
                    // default case.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            img = rotateImage(img, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            img = rotateImage(img, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            img = rotateImage(img, 270);
                            break;
                        // Any other value, such as normal (1) or undefined (0), is also turned 90
                        // degrees.
                        default:
                            img = rotateImage(img, 90);
                    }

                    // Reopening without append mode truncates the file, so the rotated JPEG at
                    // quality 100 replaces the raw bytes written above.
                    fos = openFileOutput(imageFileName, MODE_PRIVATE);
                    try {
                        img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
}
