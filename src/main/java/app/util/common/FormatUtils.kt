package app.util.common

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor

import common.AppUtils

import java.util.GregorianCalendar

/** How the wallet screens write dates (solar calendar) and amounts (thousands separated). */
object FormatUtils {
    /** A Gregorian year, month (1-12) and day as the solar date text. */
    @JvmStatic
    fun formatDate(year: Int, month: Int, day: Int): String =
        SolarDateTimeConvertor.getCurrentShamsiDate(GregorianCalendar(year, month - 1, day).time)

    @JvmStatic
    fun formatAmount(amount: Long): String = AppUtils.formatAmount(amount)

    /** A text of the app's resources (the bimeh transaction list's type labels). */
    @JvmStatic
    fun getString(id: Int): String = com.lantatix.mobilemancard.G.context.getString(id)
}
