/*
 * Draws a QR scanner's finder overlay: a filled rectangle placed relative to the view's center,
 * with an L-shaped corner marker at each of its four corners. The constructor reads the two colors
 * from resources and fixes the corner sizes, and onDraw builds the frame on each pass before
 * handing it to drawCorners.
 */
package com.lantatix.mobilemancard.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;

public final class QrCodeFinderView extends RelativeLayout {

    private int maskColor;
    private int cornerColor;
    private int strokeWidth;
    /**
     * One Paint is shared by the mask fill and the corner markers, so each drawing step sets its
     * own color first.
     */
    private Paint paint = new Paint();
    private int cornerLength;

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskColor = ContextCompat.getColor(context, R.color.qr_code_finder_mask_new);
        cornerColor = ContextCompat.getColor(context, R.color.qr_code_white);
        strokeWidth = 10;
        cornerLength = 40;
        // RelativeLayout is a ViewGroup, which skips onDraw by default; this line makes the
        // overlay render.
        setWillNotDraw(false);
    }

    // Draws an L-shaped marker at each of the frame's four corners.
    private void drawCorners(Canvas canvas, Rect r) {
        paint.setColor(cornerColor);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        int l = r.left, t = r.top, b = r.bottom, ri = r.right;
        // Each corner is a horizontal bar cornerLength long by strokeWidth thick plus a vertical
        // bar of the same size, both pixel-aligned to the frame edge.
        canvas.drawRect(l, t, l + cornerLength, t + strokeWidth, paint);
        canvas.drawRect(l, t, l + strokeWidth, t + cornerLength, paint);
        canvas.drawRect(ri - cornerLength, t, ri, t + strokeWidth, paint);
        canvas.drawRect(ri - strokeWidth, t, ri, t + cornerLength, paint);
        canvas.drawRect(l, b - cornerLength, l + strokeWidth, b, paint);
        canvas.drawRect(l, b - strokeWidth, l + cornerLength, b, paint);
        canvas.drawRect(ri - cornerLength, b - strokeWidth, ri, b, paint);
        canvas.drawRect(ri - strokeWidth, b - cornerLength, ri, b, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips drawing in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        // Resets the color, since the previous drawCorners call left the shared paint at
        // cornerColor.
        paint.setColor(maskColor);

        int width = getWidth();
        int height = getHeight();

        Point point = new Point(width / 2, height / 2);

        // Example: for a 1080x1920 view, a size of 600 and margins of left 20 and top 30 give the
        // frame (220, 330, 860, 1110), which is 640 wide and 780 tall.
        int width_height = getResources().getInteger(R.integer.qr_scanner_page_surface_width_height);
        width = width_height;
        height = width_height;

        // Scanner frame positioned around the view's center, shifted up and widened by the configured margins.
        Rect frame = new Rect(
                point.x - width / 2 - getResources().getInteger(R.integer.qr_scanner_page_surface_margin_left),
                point.y - height - getResources().getInteger(R.integer.qr_scanner_page_surface_margin_top),
                point.x + width / 2 + getResources().getInteger(R.integer.qr_scanner_page_surface_margin_left),
                point.y + height / 4);

        canvas.drawRect(frame, paint);


        drawCorners(canvas, frame);
    }

}
