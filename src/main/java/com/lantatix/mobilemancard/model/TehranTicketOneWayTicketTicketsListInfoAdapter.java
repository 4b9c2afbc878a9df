/*
 * Shows each purchased voucher as a row with its serial number, its expiry date and a 400 by 400
 * QR image made from the voucher string, and lets the user share that row as a picture. A share
 * tap runs three steps in order. takeScreenshot draws the row's qrScreenLayout into a bitmap,
 * saveScreenshot writes it as a PNG in the external cache directory, and shareScreenshot sends the
 * file through a FileProvider URI in a chooser. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketPurchaseVoucherDataItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class TehranTicketOneWayTicketTicketsListInfoAdapter extends BaseAdapter {

    public Context context;
    public Activity activity;
    public List<TehranTicketOneWayTicketPurchaseVoucherDataItem> values;

    /**
     * Reloaded each time a new row is inflated and shared by all rows.
     */
    public Typeface tf, tf_bold;


    public TehranTicketOneWayTicketTicketsListInfoAdapter(Activity activity, Context context, List<TehranTicketOneWayTicketPurchaseVoucherDataItem> values) {
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView txtTicketSerialNumber, txtTicketSerialNumberText, txtTicketExpireDate;
        public TextView txtTicketExpireDateText;
        public Button btnShareQR;
        public ImageView imgQRImage;
        public LinearLayout qrScreenLayout;

        private ViewHolder() {
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        try {
            // Inflation, typeface setup and view lookups happen only for a new row; a recycled row
            // takes its holder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.layout_one_way_ticket_tickets_list, parent, false);

                tf = AppUtils.getTypeface(0,context);
                tf_bold = AppUtils.getTypeface(1,context);

                holder = new ViewHolder();

                holder.txtTicketSerialNumber = convertView.findViewById(R.id.txtTicketSerialNumber);
                holder.txtTicketSerialNumberText = convertView.findViewById(R.id.txtTicketSerialNumberText);
                holder.txtTicketExpireDate = convertView.findViewById(R.id.txtTicketExpireDate);
                holder.txtTicketExpireDateText = convertView.findViewById(R.id.txtTicketExpireDateText);

                holder.txtTicketSerialNumber.setTypeface(tf_bold);
                holder.txtTicketSerialNumberText.setTypeface(tf);
                holder.txtTicketExpireDate.setTypeface(tf_bold);
                holder.txtTicketExpireDateText.setTypeface(tf);

                holder.btnShareQR = convertView.findViewById(R.id.btnShareQR);
                holder.btnShareQR.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_share_black, 0, 0, 0);
                holder.imgQRImage = convertView.findViewById(R.id.imgQRImage);

                holder.qrScreenLayout = convertView.findViewById(R.id.qrScreenLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each child's tag is reset to the bound position on every bind, so a recycled row
            // never keeps an earlier position.
            holder.txtTicketSerialNumber.setTag(position);
            holder.txtTicketSerialNumberText.setTag(position);
            holder.txtTicketExpireDate.setTag(position);
            holder.txtTicketExpireDateText.setTag(position);
            holder.btnShareQR.setTag(position);
            holder.imgQRImage.setTag(position);
            holder.qrScreenLayout.setTag(position);

            // Text and QR are set on every bind, so a recycled row shows its current voucher; the
            // QR bitmap is generated again on each bind.
            holder.txtTicketSerialNumber.setText(values.get(position).getSerialNo());
            holder.txtTicketExpireDate.setText(values.get(position).getExpireDate());

            holder.imgQRImage.setImageBitmap(AppUtils.generateQrBitmap(400, 400, values.get(position).getVoucher()));

            // The listener captures this row's holder, so the share captures the layout the user
            // tapped; it is replaced on every bind.
            holder.btnShareQR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap;
                    bitmap = takeScreenshot(holder.qrScreenLayout);
                    if (bitmap != null) {
                        saveScreenshot(bitmap);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void saveScreenshot(Bitmap bitmap) {
        try {
            // The "ExtractedApk" folder under the external cache directory is created if it is
            // missing; if mkdirs fails, the method returns without sharing.
            File mainDir = new File(context.getExternalCacheDir() + "/ExtractedApk");
            if (!mainDir.isDirectory()) {
                if (!mainDir.mkdirs())
                    return;
            }

            // Only one fixed file name is used, so each share overwrites the image from the
            // previous share.
            File myPath = new File(mainDir.getPath() + "/image.png");

            if (!myPath.exists()) {
                if (!myPath.createNewFile()) return;
            }

            // The bitmap is first compressed into memory; the quality value has no effect for
            // lossless PNG.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            FileOutputStream outputStream = new FileOutputStream(myPath);
            try {
                outputStream.write(bytes.toByteArray());
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            shareScreenshot(myPath);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void shareScreenshot(File imgFile) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        Uri uri;
        uri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", imgFile);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivityForResult(Intent.createChooser(share, "Share"), 100);
    }

    public Bitmap takeScreenshot(View v) {

        // The bitmap takes the view's measured size, so the view must already have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The background is drawn first, either the view's own background or background_color, so
        // transparent parts of the view do not come out empty in the image.
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(ContextCompat.getColor(context,R.color.background_color));
        }
        v.draw(canvas);

        return bitmap;
    }
}
