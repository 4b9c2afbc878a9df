package d6;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import java.util.Date;

/**
 * The solar day, month name and weekday of a date as the cinema screens split it (irantic.IranticGetAllPlacesActivity:
 * part 0 the day, part 1 the month, part 2 the weekday). The other DateFormatter callers show a date and time and use
 * SolarDateTimeConvertor.getCurrentShamsiDateTime.
 */
public class DateFormatter {

    public static String format(Date date) {
        SolarDateTimeConvertor.SolarCalendar calendar = new SolarDateTimeConvertor().new SolarCalendar(date);
        return calendar.date + "-" + calendar.strMonth + "-" + calendar.strWeekDay;
    }
}
