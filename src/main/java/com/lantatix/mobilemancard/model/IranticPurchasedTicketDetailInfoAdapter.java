/*
 * Binds purchased tickets to list rows and lets the user share a row's QR area as an image. Five
 * parallel lists supply each row's code, block, price, row and seat number, all read at the same
 * position, and qrCode's size sets the row count. Each bind fills the texts and draws a fresh QR
 * bitmap from the ticket code. The share button's path is takeScreenshot → saveScreenshot →
 * shareScreenshot, which renders the QR layout to a bitmap, writes it as a PNG in the external
 * cache, and sends it through a FileProvider chooser.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import common.AppUtils;

import com.lantatix.mobilemancard.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import androidx.core.content.ContextCompat;

public class IranticPurchasedTicketDetailInfoAdapter extends BaseAdapter {

	public Context context;
	public Activity activity;
	public Typeface tf, tf_bold;

	/**
	 * Parallel lists indexed by row position; each must have at least qrCode.size() entries, or
	 * getView throws and the exception is only printed.
	 */
	public List<String> qrCode, blockName, row;
	public List<Integer> price, number;

	public class ViewHolder {
		public TextView txtTicketCodeText, txtTicketPriceText, txtSeatNumberText, txtTicketCode, txtTicketPrice, txtSeatNumber;
		public Button btnShareQR;
		public ImageView imgQRImage;
		public LinearLayout qrScreenLayout;

		private ViewHolder() {}
	}

	public IranticPurchasedTicketDetailInfoAdapter(Activity activity, Context context, List<String> qrCode, List<String> blockName, List<Integer> price, List<String> row, List<Integer> number) {
		this.activity = activity;
		this.context = context;
		this.qrCode = qrCode;
		this.blockName = blockName;
		this.price = price;
		this.row = row;
		this.number = number;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		try {
			final ViewHolder viewHolder;
			// Inflation, font loading and view lookup run only for new rows; recycled rows reuse
			// the holder stored in the view's tag.
			if (convertView == null) {
				final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.layout_irantic_purchased_ticket_detail, parent, false);

				tf = AppUtils.getTypeface(0, context);
				tf_bold = AppUtils.getTypeface(1, context);

				viewHolder = new ViewHolder();

				viewHolder.txtTicketCodeText = convertView.findViewById(R.id.txtTicketCodeText);
				viewHolder.txtTicketPriceText = convertView.findViewById(R.id.txtTicketPriceText);
				viewHolder.txtSeatNumberText = convertView.findViewById(R.id.txtSeatNumberText);
				viewHolder.txtTicketCode = convertView.findViewById(R.id.txtTicketCode);
				viewHolder.txtTicketPrice = convertView.findViewById(R.id.txtTicketPrice);
				viewHolder.txtSeatNumber = convertView.findViewById(R.id.txtSeatNumber);

				viewHolder.txtTicketCodeText.setTypeface(tf);
				viewHolder.txtTicketPriceText.setTypeface(tf);
				viewHolder.txtSeatNumberText.setTypeface(tf);
				viewHolder.txtTicketCode.setTypeface(tf_bold);
				viewHolder.txtTicketPrice.setTypeface(tf_bold);
				viewHolder.txtSeatNumber.setTypeface(tf_bold);

				viewHolder.btnShareQR = convertView.findViewById(R.id.btnShareQR);
				viewHolder.btnShareQR.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_share_black, 0, 0, 0);

				viewHolder.imgQRImage = convertView.findViewById(R.id.imgQRImage);
				viewHolder.qrScreenLayout = convertView.findViewById(R.id.qrScreenLayout);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Tags are reset to the current position on every bind, so a recycled view carries its
			// new row's index.
			viewHolder.txtTicketCodeText.setTag(position);
			viewHolder.txtTicketPriceText.setTag(position);
			viewHolder.txtSeatNumberText.setTag(position);
			viewHolder.txtTicketCode.setTag(position);
			viewHolder.txtTicketPrice.setTag(position);
			viewHolder.txtSeatNumber.setTag(position);

			viewHolder.btnShareQR.setTag(position);
			viewHolder.imgQRImage.setTag(position);
			viewHolder.qrScreenLayout.setTag(position);

			viewHolder.txtTicketCode.setText(qrCode.get(position));
			// Price is divided by ten with integer division before formatting, e.g. 150000 →
			// 15000, shown with the toman suffix; any remainder is dropped.
			viewHolder.txtTicketPrice.setText(AppUtils.formatPrice(price.get(position)/10) + " تومان");
			// Seat text joins block, row and seat number with Persian labels, e.g. "A - row 5 -
			// seat 12" in that order.
			viewHolder.txtSeatNumber.setText(blockName.get(position) + " - ردیف " + row.get(position) + " - صندلی " + String.valueOf(number.get(position)));

			// A 400×400 QR bitmap is built again on every bind, including for recycled rows.
			viewHolder.imgQRImage.setImageBitmap(AppUtils.generateQrCode(400, 400, qrCode.get(position)));
			// A new listener replaces the old one on each bind, so a recycled row shares its
			// current ticket's layout.
			viewHolder.btnShareQR.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bitmap bitmap = takeScreenshot(viewHolder.qrScreenLayout);

					if(bitmap!=null) saveScreenshot(bitmap);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public void saveScreenshot(Bitmap bitmap){
		try {
			// Screenshots go to a fixed subfolder of the app's external cache, which is created on
			// first use; if creation fails, nothing is shared.
			File file = new File(context.getExternalCacheDir()+"/ExtractedApk");
			if (!file.isDirectory()) {
				if(!file.mkdirs()) return;
			}
			// A single fixed file name, so each share overwrites the previous image.
			file = new File(file.getPath() + "/" + "image.png");
			if (!file.exists()) {
				if(!file.createNewFile()) return;
			}

			// The bitmap is encoded fully in memory before the file is opened; PNG is lossless, so
			// the quality value has no effect.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

			FileOutputStream fo = new FileOutputStream(file);

			try {
				fo.write(bytes.toByteArray());
				fo.flush();
			} finally {
				fo.close();
			}

			shareScreenshot(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareScreenshot(File file){
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		// The authority string must match a FileProvider declared for the app, and the file must
		// lie in a path it exposes; otherwise getUriForFile throws IllegalArgumentException.
		shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", file));
		activity.startActivity(Intent.createChooser(shareIntent, "Share"));
	}

	public Bitmap takeScreenshot(View view) {
		// Uses the view's measured size, so the view must already be laid out; the background is
		// drawn first, then the view on top.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable bgDrawable =view.getBackground();

		if (bgDrawable!=null) {
			bgDrawable.draw(canvas);
		} else {
			// With no background drawable, the theme background colour fills the bitmap, so the
			// PNG has no transparent areas.
			canvas.drawColor(ContextCompat.getColor(context,R.color.background_color));
		}

		view.draw(canvas);

		return bitmap;
	}

	@Override
	public int getCount() {
		return qrCode.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a ticket object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
