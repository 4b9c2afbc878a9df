/*
 * Lets the user choose a profile picture and returns the choice to the caller through setResult
 * with two extras, "takePicture" and "pictureURI". Tapping one of the two default images returns a
 * fixed name with an empty source. The camera and gallery buttons first check the matching
 * permission, ask for it if it is missing, and continue from onRequestPermissionsResult once it is
 * granted. The camera writes to a file whose path is kept in currentPhotoPath and saved across
 * recreation, while the gallery hands back a content Uri; onActivityResult returns either one and
 * then closes the screen.
 */
package com.lantatix.mobilemancard.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.lantatix.mobilemancard.R;

import java.io.File;

import androidx.core.app.ActivityCompat;
import helpers.ActivityHelper;
import common.AppUtils;
import androidx.core.content.ContextCompat;


public class SetUserPictureActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView imgMan;

    public ImageView imgWoman;

    public Context context;
    public Activity activity;

    public Button btnCamera;
    public Button btnGallery;

    public Typeface tf_bold;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera result from the
     * gallery result by them.
     */
    public int CAMERA_REQUEST = 1000;
    public int REQUEST_SYSTEM_PICTURE = 1001;

    /**
     * Target file for the camera; the name is fixed, so each capture overwrites the previous one.
     */
    public File photoFile;

    /**
     * Path of the camera file with a "file:" prefix, returned as "pictureURI"; saved in
     * onSaveInstanceState so it survives if this activity is recreated while the camera app is
     * open.
     */
    public String currentPhotoPath;

    /**
     * Permission request codes matched in onRequestPermissionsResult to decide whether to open the
     * camera or the album.
     */
    public int MY_CAMERA_PERMISSION_CODE = 100;
    public int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 101;

    public void initUI() {
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);
        imgMan = findViewById(R.id.imgMan);
        imgWoman = findViewById(R.id.imgWoman);
        imgMan.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_men));
        imgWoman.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_women));
        btnCamera = findViewById(R.id.btnCamera);
        btnGallery = findViewById(R.id.btnGallery);
        btnCamera.setTypeface(tf_bold);
        btnGallery.setTypeface(tf_bold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera case: the image was written to the file passed as EXTRA_OUTPUT, so the stored
        // path is returned and data is not read.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK)
        {
            Intent intent = new Intent();
            intent.putExtra("takePicture", "camera");
            intent.putExtra("pictureURI", currentPhotoPath);
            setResult(RESULT_OK, intent);
            // onBackPressed finishes this activity with the result already set and plays the exit
            // animation.
            onBackPressed();
        }
        else if (requestCode == REQUEST_SYSTEM_PICTURE && resultCode == RESULT_OK)
        {
            // Gallery case: the picked image's Uri arrives in data and is returned as a string.
            Uri imageUri = data.getData();
            Intent intent = new Intent();
            intent.putExtra("takePicture", "gallery");
            intent.putExtra("pictureURI", imageUri.toString());
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // Default images return an empty "takePicture" and a fixed name in "pictureURI" instead of
        // a path.
        if (id == R.id.imgMan)
        {
            Intent intent = new Intent();
            intent.putExtra("takePicture", "");
            intent.putExtra("pictureURI", "imageMen");
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
        else if (id == R.id.imgWoman)
        {
            Intent intent = new Intent();
            intent.putExtra("takePicture", "");
            intent.putExtra("pictureURI", "imageWomen");
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the camera file path before anything else, since the camera result can arrive
        // after the system has recreated this activity.
        if (savedInstanceState != null)
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");

        setContentView(R.layout.activity_set_user_picture);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        activity = this;

        new ActivityHelper(SetUserPictureActivity.this).apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().hide();

        initUI();

        // The position is read once before the listener exists; each release is compared with
        // these fixed values.
        float x_button_btnCamera = btnCamera.getX();
        float y_button_btnCamera = btnCamera.getY();
        btnCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnCamera.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        // Act only when the touch is released within the button's bounds
                        if (x >= x_button_btnCamera && x <= x_button_btnCamera + btnCamera.getWidth() &&
                                y >= y_button_btnCamera && y <= y_button_btnCamera + btnCamera.getHeight())
                            requestCameraPermission();
                        // The normal background is restored on every release, whether or not it
                        // led to the permission check.
                        btnCamera.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false lets the button's own touch handling continue after this
                // listener.
                return false;
            }
        });

        float x_button_btnGallery = btnGallery.getX();
        float y_button_btnGallery = btnGallery.getY();
        btnGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnGallery.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        // Act only when the touch is released within the button's bounds
                        if (x >= x_button_btnGallery && x <= x_button_btnGallery + btnGallery.getWidth() &&
                                y >= y_button_btnGallery && y <= y_button_btnGallery + btnGallery.getHeight())
                            requestExternalStoragePermission();
                        btnGallery.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                return false;
            }
        });

        imgMan.setOnClickListener(this);
        imgWoman.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_CAMERA_PERMISSION_CODE)
        {
            // An empty grantResults array is treated as a denial, as is a first entry that is not
            // PERMISSION_GRANTED.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openCamera();
            else
                AppUtils.showMessage(context, "اجازه دسترسی به دوربین داده نشد.");
        }
        else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST)
        {
            // Only the result for the first requested permission decides whether the album opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openSystemAlbum();
            else
                AppUtils.showMessage(this, "اجازه دسترسی به حافظه گوشی جهت ارسال تصویر داده نشد!");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path so onCreate can restore it if the activity is
        // recreated.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens if no installed app can handle the capture intent.
        if (cameraIntent.resolveActivity(getPackageManager()) != null)
        {
            // The file sits in the app's own external pictures directory, which the app can write
            // without a storage permission.
            photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");

            currentPhotoPath = "file:" + photoFile.getAbsolutePath();
            // The camera app receives a content Uri from the FileProvider whose authority is the
            // package name plus ".provider"; if no provider with that authority is declared,
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    public void openSystemAlbum() {
        Intent pictureIntent = new Intent();
        pictureIntent.setType("image/*");
        pictureIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(pictureIntent, REQUEST_SYSTEM_PICTURE);
    }

    public void requestCameraPermission()
    {
        // Only the camera permission is checked and requested here.
        String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA};

        if (ContextCompat.checkSelfPermission(context, PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, MY_CAMERA_PERMISSION_CODE);
        else
            openCamera();
    }

    public void requestExternalStoragePermission() {
        // Only the first entry from AppUtils.getStoragePermissions decides whether to ask, but the
        // whole array is requested.
        if (ContextCompat.checkSelfPermission(this, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, AppUtils.getStoragePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
        }
        else
        {
            openSystemAlbum();
        }
    }
}
