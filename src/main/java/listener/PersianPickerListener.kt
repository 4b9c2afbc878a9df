package listener

import com.lantatix.mobilemancard.ui.bimeh.transaction.TransactionActivity
import datepicker.DateSelectedListener
import datepicker.DateSelectionEvent
import pickermodel.PersianDateSelectionEvent
import com.lantatix.mobilemancard.persiandate.utils.PersianCalendar
import java.util.Calendar

/**
 * The bimeh transactions' date picker listener: the chosen solar date becomes the from (start of day) or to (end of
 * day) bound, is written on its field, and the list is filtered again.
 */
class PersianPickerListener(val from: Boolean, val activity: TransactionActivity) : DateSelectedListener {
    override fun onDateSelected(dateSelectionEvent: DateSelectionEvent) {
        val date = (dateSelectionEvent as PersianDateSelectionEvent).date
        val calendar = PersianCalendar()
        calendar.setPersianDate(date.year, date.month - 1, date.day)
        if (from) {
            calendar[Calendar.HOUR_OF_DAY] = 0; calendar[Calendar.MINUTE] = 0; calendar[Calendar.SECOND] = 0; calendar[Calendar.MILLISECOND] = 0
            activity.fromDateMillis = calendar.timeInMillis
            activity.binding.tvFromDate.text = "${date.year}/${date.month}/${date.day}"
        } else {
            calendar[Calendar.HOUR_OF_DAY] = 23; calendar[Calendar.MINUTE] = 59; calendar[Calendar.SECOND] = 59; calendar[Calendar.MILLISECOND] = 999
            activity.toDateMillis = calendar.timeInMillis
            activity.binding.tvToDate.text = "${date.year}/${date.month}/${date.day}"
        }
        TransactionActivity.filterTransactions(activity)
    }
}
