package date

import app.util.common.FormatUtils
import java.util.Calendar

/** The bimeh card's expiry: a time in milliseconds as its date, written in the solar calendar. */
object DateUtils {
    class DateTime(val year: Long, val month: Long, val day: Long)

    fun toDateTime(millis: Long): DateTime {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return DateTime(calendar[Calendar.YEAR].toLong(), (calendar[Calendar.MONTH] + 1).toLong(), calendar[Calendar.DAY_OF_MONTH].toLong())
    }

    fun formatDate(year: Int, month: Int, day: Int): String = FormatUtils.formatDate(year, month, day)
}
