/*
 * A ViewAnimator that, on a window-state-changed accessibility event, announces the Persian month
 * name and year of the time stored in dateMillis, with digits converted by PersianNumberUtils.
 * Callers set that time through setDateMillis before the event fires. Any other event type goes to
 * the normal ViewAnimator handling.
 */
package com.lantatix.mobilemancard.persiandate.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

import com.lantatix.mobilemancard.persiandate.utils.PersianCalendar;
import com.lantatix.mobilemancard.persiandate.utils.PersianNumberUtils;

/**
 * A specialized ViewAnimator which sets itself up to populate an AccessibilityEvent with the title
 * of the month/year.
 */
public class AccessibleDateAnimator extends ViewAnimator {
    public long dateMillis;
    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		
		if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			// Any text already on the event is cleared so that only the month and year are
			// announced.
			event.getText().clear();
			// Figure out what month/year it is
			PersianCalendar pCalendar = new PersianCalendar();
			// If setDateMillis was never called, dateMillis keeps its default of 0, so the month
			// of the epoch instant is announced.
			pCalendar.setTimeInMillis(dateMillis);
			String monthandyear = pCalendar.getPersianMonthName()+" "+pCalendar.getPersianYear();
			String desc = PersianNumberUtils.getPersianNumbers(monthandyear);
			event.getText().add(desc);
			// Returning true without calling super means child views add nothing to this event.
			return true;
		}
		return super.dispatchPopulateAccessibilityEvent(event);
	}
	
	public void setDateMillis(long dateMillis){
		this.dateMillis = dateMillis;
	}
}
