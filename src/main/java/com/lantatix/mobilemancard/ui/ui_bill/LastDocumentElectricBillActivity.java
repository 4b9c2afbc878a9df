/*
 * Shows a bill image, kept Base64-encoded in the user value imageDecode, in a zoomable view and
 * lets the user share it. onCreate decodes the string into a Bitmap once. The share button passes
 * that same Bitmap to saveImageExternal, which writes a JPEG into the app's external pictures
 * directory, and sends its FileProvider content URI through an ACTION_SEND chooser.
 */
package com.lantatix.mobilemancard.ui.ui_bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LastDocumentElectricBillActivity  extends Activity{

    Button shareButton;
    PhotoViewAttacher photoAttacher;
    Context context;
    User user = User.getInstance();

    /**
     * Overwrites the same to-share.jpg on every call and returns a content URI for it, or null if
     * writing fails. The authority string must match a FileProvider declared for the app, or
     * getUriForFile throws.
     */
    private Uri saveImageExternal(Bitmap image) {

        Uri uri = null;
        try {

            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "to-share.jpg");

            FileOutputStream stream = new FileOutputStream(file);
            // Encodes at JPEG quality 90 of 100.
            image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            uri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", file);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return uri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_last_document_electric_bill);

            context = this;

            ImageView imageView = (ImageView) findViewById(R.id.imgImageView);

            // Flag 0 is Base64.DEFAULT. BitmapFactory returns null for bytes it cannot decode, and
            // then the view shows no image.
            byte[] decodedByte = Base64.decode(user.getValue("imageDecode"), 0);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

            imageView.setImageBitmap(bitmap);

            // Adds pinch-zoom and pan to the ImageView. update is called after the bitmap is set
            // so the attacher measures the new image.
            photoAttacher = new PhotoViewAttacher(imageView);
            photoAttacher.update();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            shareButton = (Button)findViewById(R.id.btnShareImage);

            shareButton.setBackground(ContextCompat.getDrawable(context, R.drawable.share));

            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try{

                        // If saving failed, uri is null and the chooser is still opened with no
                        // stream attached.
                        Uri uri = saveImageExternal(bitmap);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);

                        intent.setType("image/*");
                        intent.setData(uri);

                        // Receivers of ACTION_SEND read the image from EXTRA_STREAM.
                        intent.putExtra(Intent.EXTRA_STREAM, uri);

                        startActivity(Intent.createChooser(intent, "open file"));

                    }

                    catch (Exception ex){

                        ex.printStackTrace();
                    }
                }
            });
        }

        catch (Exception ex){

            ex.printStackTrace();
        }

    }
}
