package util

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Today's solar date for the bimeh transactions' date picker, and the time of a card payment's date. */
object DateHelper {
    class SolarDate(val year: Long, val month: Long, val day: Long)

    fun today(): SolarDate {
        val today = SolarDateTimeConvertor().SolarCalendar(Date())
        return SolarDate(today.year.toLong(), today.month.toLong(), today.date.toLong())
    }

    /** A card payment's date as "yyyy-MM-ddTHH:mm:ss" in milliseconds. */
    fun getModelTime(date: String): Long =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date)!!.time
}
