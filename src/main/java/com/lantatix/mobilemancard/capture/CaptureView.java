/*
 * Draws a scanning viewfinder: a translucent mask over everything outside a centred rectangle,
 * plus short L-shaped bars at that rectangle's four corners. The constructor loads the colours and
 * fixed sizes, then initView inflates the child layout and derives the rectangle from the screen
 * size and the inflated frame's layout size. Each onDraw paints the mask first and the corners
 * second, then schedules a redraw of only the rectangle's area 100 ms later, so anything inside it
 * keeps refreshing while the view is shown. In edit mode both setup and drawing are skipped.
 */
package com.lantatix.mobilemancard.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lantatix.mobilemancard.R;

import display.DisplayUtils;

import androidx.core.content.ContextCompat;

public class CaptureView extends RelativeLayout {
	/**
	 * Shared by onDraw and drawCorners. drawCorners leaves its own colour, alpha, style and stroke
	 * width on it, so onDraw sets the overlay colour again before it paints the mask.
	 */
	public Paint paint = new Paint();
	/**
	 * Screen-coordinate rectangle computed once in initView. It stays null in edit mode, and
	 * onDraw then draws nothing.
	 */
	public Rect frame;
	public int overlayColor;
	/**
	 * A color to fill the scan frame border lines.
	 */
	public int borderColor;
	/**
	 * Thickness in raw pixels of each corner bar. The constructor sets it to 10; it is not scaled
	 * by display density.
	 */
	public int strokeWidth;
	/**
	 * Length in raw pixels of each corner arm. The constructor sets it to 40, so each arm is four
	 * times as long as it is thick.
	 */
	public int cornerSize;

	public CaptureView(Context context) {
		this(context, null);
	}

	public CaptureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Colours and sizes are assigned before initView runs, so they are in place before the first
	 * draw.
	 */
	public CaptureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		getResources();

		overlayColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
		ContextCompat.getColor(context, R.color.viewfinderBorder);

		borderColor = ContextCompat.getColor(context, R.color.viewfinderBorder);
		ContextCompat.getColor(context, R.color.viewfinderBorder);

		strokeWidth = 10;
		cornerSize = 40;

		initView(context);
	}

	/**
	 * ViewGroups skip onDraw by default, so setWillNotDraw(false) is needed or no mask would
	 * appear. The rectangle is centred on the screen, not on this view, so it only lines up when
	 * the view covers the screen from its origin. Example: a 1080x1920 screen and a 600x400 frame
	 * give left 240, top 760, right 840, bottom 1160.
	 */
	public final void initView(Context context) {
		if (isInEditMode())
			return;

		setWillNotDraw(false);

		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout rel = (RelativeLayout) inflater.inflate(
				R.layout.capture_view, CaptureView.this);

		FrameLayout frameLayout = (FrameLayout) rel.findViewById(R.id.frame);

		frame = new Rect();

		// The cast needs the frame's direct parent to be a RelativeLayout. lp.width and lp.height
		// must be fixed pixel sizes; the MATCH_PARENT or WRAP_CONTENT constants would feed
		// negative numbers into the centring below.
		LayoutParams lp = (LayoutParams) frameLayout.getLayoutParams();

		frame.left = (DisplayUtils.getScreenWidth(context) - lp.width) / 2;
		frame.top = (DisplayUtils.getScreenHeight(context) - lp.height) / 2;
		frame.right = frame.left + lp.width;
		frame.bottom = frame.top + lp.height;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isInEditMode())
			return;

		Rect frame = this.frame;

		if (frame == null) {
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) in the overlay color
		paint.setColor(overlayColor);
		// Four bands surround the rectangle: a full-width strip above it, strips to its left and
		// right, and a full-width strip below. The +1 offsets leave the column at frame.right and
		// the row at frame.bottom unmasked. For the 240..840 example, the left band covers 0 to
		// 240 and the right band starts at 841.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// Drawn after the mask so the corner bars sit on top of it.
		drawCorners(canvas,frame);

		// Request another redraw of the framing rect after 100 ms.
		postInvalidateDelayed(100L,
				frame.left,
				frame.top,
				frame.right,
				frame.bottom);
	}

	/**
	 * Each corner is two filled rectangles: a horizontal arm cornerSize long and strokeWidth high,
	 * and a vertical arm strokeWidth wide and cornerSize long. All of them lie inside the frame.
	 * With left 240 and top 760, the top-left pair is (240,760,280,770) and (240,760,250,800).
	 */
	public final void drawCorners(Canvas canvas, Rect frame){
		paint.setColor(borderColor);
		paint.setAlpha(255);
		paint.setStyle(android.graphics.Paint.Style.FILL);
		paint.setStrokeWidth(strokeWidth);

		int left = frame.left;
		int top = frame.top;
		int right = frame.right;
		int bottom = frame.bottom;

		canvas.drawRect(left,top,left+cornerSize,top+strokeWidth,paint);
		canvas.drawRect(left,top,left+strokeWidth,top+cornerSize,paint);

		canvas.drawRect(right-cornerSize,top,right,top+strokeWidth,paint);
		canvas.drawRect(right-strokeWidth,top,right,top+cornerSize,paint);

		canvas.drawRect(left,bottom-cornerSize,left+strokeWidth,bottom,paint);
		canvas.drawRect(left,bottom-strokeWidth,left+cornerSize,bottom,paint);

		canvas.drawRect(right-cornerSize,bottom-strokeWidth,right,bottom,paint);
		canvas.drawRect(right-strokeWidth,bottom-cornerSize,right,bottom,paint);
	}
}
