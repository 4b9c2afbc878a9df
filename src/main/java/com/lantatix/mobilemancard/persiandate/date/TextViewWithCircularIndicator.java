/*
 * A text view that, while showIndicator is set, fills a circle in a resource color behind its text
 * and marks itself selected. Its accessibility description converts digits with PersianNumberUtils
 * and, when the indicator is on, places them in a format string from resources. drawIndicator only
 * stores the flag, so the change appears on the next onDraw pass.
 */
package com.lantatix.mobilemancard.persiandate.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lantatix.mobilemancard.persiandate.utils.PersianNumberUtils;

import androidx.core.content.ContextCompat;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view which, when its indicator is enabled, draws a filled circle behind the text,
 * indicating that the date represented by this text view is selected.
 */
public class TextViewWithCircularIndicator extends AppCompatTextView {

    public Paint paint = new Paint();
    
    public final int indicatorColor;
    public final String descriptionFormat;

    public boolean showIndicator;

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        Resources res = context.getResources();
        indicatorColor = ContextCompat.getColor(context, 2131099826);
        res.getDimensionPixelOffset(2131165471);
        descriptionFormat = context.getString(2131755266);
        // initPaint reads the final indicatorColor field, so it must run after that field is
        // assigned above.
        initPaint();
    }
    
    /**
     * Initialize the paint instance used to draw the circle indicator.
     */
    public final void initPaint() {
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setColor(indicatorColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
    }
    
    public void drawIndicator(boolean drawIndicator) {
    	showIndicator = drawIndicator;
    }
    
    @SuppressLint("GetContentDescriptionOverride")
	@Override
    public CharSequence getContentDescription() {
    	final String dayString = PersianNumberUtils.getPersianNumbers(getText().toString());
    	// With the indicator off, only the converted day text is returned; with it on, that text
    	// fills the format's placeholder.
    	return showIndicator ? String.format(descriptionFormat, dayString) : dayString;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        
        if (showIndicator) {

            int width = getWidth();
            int height = getHeight();
            // Integer division on the shorter side keeps the circle inside the view; for example,
            // 40x30 px gives radius 15 centred at (20, 15).
            int radius = Math.min(width, height) / 2;
            
            canvas.drawCircle(width / 2, height / 2, radius, paint);
            
        }
        
        // The selected state is synced to the flag on every draw, before super paints the text.
        setSelected(showIndicator);
        // Calling super after drawCircle places the text on top of the filled circle.
        super.onDraw(canvas);
    }

    
    
}
