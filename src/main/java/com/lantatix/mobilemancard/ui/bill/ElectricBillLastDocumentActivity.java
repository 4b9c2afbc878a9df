/*
 * Shows a Base64-encoded image, read from SessionStore under the key "imageDecode", in a zoomable
 * ImageView and lets the user share it. onCreate decodes the image once. The share button passes
 * that same bitmap to saveImageExternal, which writes a JPEG into the app's external pictures
 * folder and returns a FileProvider content URI; the URI is then sent through an ACTION_SEND
 * chooser. Exceptions in setup or sharing are only printed, so a failure leaves the screen open
 * rather than closing it.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import common.SessionStore;

import uk.co.senab.photoview.PhotoViewAttacher;

import com.lantatix.mobilemancard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.core.content.ContextCompat;

public class ElectricBillLastDocumentActivity extends Activity {

    // layout variables
    public Button btnShareImage;

    // variables
    public Context context;

    // objects
    public SessionStore themeMode = SessionStore.INSTANCE;
    public PhotoViewAttacher mAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_electric_bill_last_document);
            //setting up activity variables
            context = this;

            final ImageView imageView = findViewById(R.id.imgImageView);
            // Bad Base64 makes decode throw, and the outer catch then skips the rest of setup,
            // including the share listener.
            String encodedImage = themeMode.getString("imageDecode");
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not a decodable image; the view is
            // then cleared and a later share click fails inside onClick's catch.
            final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            imageView.setImageBitmap(decodedByte);
            //Attach a zoom handler to the ImageView
            mAttacher = new PhotoViewAttacher(imageView);
            // refresh the zoom matrix for the current drawable
            mAttacher.update();


            // let the sensor decide the orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            btnShareImage = findViewById(R.id.btnShareImage);
            btnShareImage.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_share_black, 0, 0, 0);

            btnShareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A null URI means saveImageExternal hit an IOException while writing the
                        // file.
                        Uri uri = saveImageExternal(decodedByte);
                        if (uri == null) {
                            Toast.makeText(context, "ذخیره تصویر انجام نشد.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The URI is set both as data and as EXTRA_STREAM, so a receiving app can
                        // read it from either place.
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);

                        startActivity(Intent.createChooser(intent, "open file"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri saveImageExternal(Bitmap image) {
        Uri uri = null;
        try {
            // The file name is fixed, so each share overwrites the previous file instead of piling
            // up copies.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "to-icon_share_black.jpg");
            FileOutputStream stream = new FileOutputStream(file);
            try {
                image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                // The finally block closes the stream even if compress throws.
                stream.close();
            }
            // getUriForFile throws IllegalArgumentException when no provider matches this
            // authority or path; that is not an IOException, so it reaches onClick's catch.
            uri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }
}
