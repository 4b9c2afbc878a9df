/*
 * Decodes a Base64 string from SessionStore into a bitmap and shows it in an ImageView that
 * PhotoViewAttacher makes zoomable. The share button writes that same bitmap to a JPEG in
 * app-specific storage and offers it through a system chooser. The file is offered as a
 * FileProvider content URI. The whole of onCreate sits in one try/catch, so a decode or layout
 * error is printed and the screen stays as far as setup got.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.lantatix.mobilemancard.R;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import common.SessionStore;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen viewer for a Base64 bill image held in the SessionStore key "imageDecode", with a
 * share button.
 */
public class LastDocumentElectricBillActivity extends Activity {

    public PhotoViewAttacher imageHelper;
    public SessionStore settings = SessionStore.getInstance();
    public Button shareButton;
    public Context context;

    /**
     * The file name is fixed, so each share overwrites the previous file. The JPEG quality is 90.
     * The authority string must match a FileProvider entry for the URI to resolve. Returns null
     * when writing throws IOException.
     */
    public final Uri saveBitmapForShare(Bitmap bitmap) {
        Uri uri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "to-share.jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.close();
            uri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", file);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.full_screen_camera_activity_layout);
            context = this;
            ImageView img = (ImageView) findViewById(R.id.camera_image);
            // Base64.decode throws IllegalArgumentException on malformed input, and that lands in
            // the outer catch. If the decoded bytes are not a supported image, decodeByteArray
            // returns null.
            byte[] decodedString = Base64.decode(settings.getValue("imageDecode"), Base64.DEFAULT);
            // Declared final so the click listener below can capture it.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            img.setImageBitmap(bitmap);
            // Attached after the bitmap is set, and update refreshes the zoom state for the new
            // image.
            imageHelper = new PhotoViewAttacher(img);
            imageHelper.update();
            // The sensor setting lets the viewer rotate with the device.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            shareButton = (Button) findViewById(R.id.full_screen_camera_btn_share);
            Drawable background = ContextCompat.getDrawable(context, R.drawable.gallery_share_img);
            shareButton.setBackground(background);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final Uri uri = getShareUri(LastDocumentElectricBillActivity.this, bitmap);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        // The same URI goes both into the intent data and into EXTRA_STREAM.
                        intent.setData(uri);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);

                        startActivity(Intent.createChooser(intent, "open file"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Static wrapper that writes the bitmap through the given activity's saveBitmapForShare and
     * returns its URI, or null on a write failure.
     */
    public static Uri getShareUri(LastDocumentElectricBillActivity bmpWithBorderActivity, Bitmap bitmap) {
        Uri uri = null;
        uri = bmpWithBorderActivity.saveBitmapForShare(bitmap);
        return uri;
    }
}
