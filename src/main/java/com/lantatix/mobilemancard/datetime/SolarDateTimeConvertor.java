/*
 * Converts a java.util.Date to a solar calendar date and formats it as text. Each static helper
 * builds a SolarCalendar, whose constructor runs calcSolarCalendar once. That call fills year,
 * month, date and two name fields from the Date's local-time fields. The helper then joins those
 * numbers with zero padding. getTime is separate: it only normalises hour, minute and second
 * strings through SimpleDateFormat.
 */
package com.lantatix.mobilemancard.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public  class SolarDateTimeConvertor {
    // return current solar date with this format: yyyy/MM/dd

    public static String getCurrentShamsiDate(Date mDate) {
        Locale locale = new Locale("en_US");

        // SolarCalendar is a non-static inner class, so a static method needs an outer instance
        // before it can create one.
        SolarDateTimeConvertor solarDateTimeConvertor = new SolarDateTimeConvertor();

        SolarDateTimeConvertor.SolarCalendar solarCalendar = solarDateTimeConvertor.new SolarCalendar(mDate);

        // For a Date on 21 March 2023 this returns "1402/01/01": the year is unpadded and month
        // and day get two digits.
        return solarCalendar.year + "/" + String.format(locale, "%02d", solarCalendar.month) + "/" + String.format(locale, "%02d", solarCalendar.date);
    }

    public static String getCurrentShamsiDateTime(Date date) {
        date = new Date(date.getTime()); // callers that pass a java.sql.Date (list adapters) get its time, not its getHours() exception
        Locale locale = new Locale("Tehran");

        SolarDateTimeConvertor solarDateTimeConvertor = new SolarDateTimeConvertor();

        SolarDateTimeConvertor.SolarCalendar solarCalendar = solarDateTimeConvertor.new SolarCalendar(date);

        // Hours, minutes and seconds come from the copied Date's deprecated getters, so they are
        // in the default time zone. Three spaces separate date and time, e.g. "1402/01/01
        // 08:05:09".
        return solarCalendar.year + "/" + String.format(locale, "%02d", solarCalendar.month) + "/" + String.format(locale, "%02d", solarCalendar.date) + "   " +
                String.format(locale, "%02d", date.getHours()) + ":" + String.format(locale, "%02d", date.getMinutes()) + ":" +
                String.format(locale, "%02d", date.getSeconds());
    }

    /**
     * Parsing and re-formatting with HH:mm:ss zero-pads each part, so ("7", "5", "3") gives
     * "07:05:03". If parsing throws, the exception is printed and the initial empty string is
     * returned.
     */
    public static String getTime(String hour, String minute, String seconds) {
        String time = "";
        try {
            String DATE_FORMAT_I = "HH:mm:ss";
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_I);
            Date t = formatter.parse(hour + ":" + minute + ":" + seconds);

            time = formatter.format(t);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Its public fields are set once, by the constructor's call to calcSolarCalendar. If that
     * calculation throws, the fields keep their defaults: empty name strings and zeros.
     */
    public class SolarCalendar {

        public String strWeekDay;
        public String strMonth;
        /**
         * During calcSolarCalendar this first holds the day of the Gregorian year and is then
         * rewritten to the solar day of month.
         */
        public int date;
        public int month;
        public int year;

        /**
         * Without an argument, the calendar is computed for the current moment.
         */
        public SolarCalendar() {
            strWeekDay = "";
            strMonth = "";
            Date currentDate = new Date();
            calcSolarCalendar(currentDate);
        }

        public SolarCalendar(Date date) {
            strWeekDay = "";
            strMonth = "";
            calcSolarCalendar(date);
        }

        private void calcSolarCalendar(Date gregorianDate) {
            try {
                int grgDay;
                int grgMonth;
                int grgYear;
                int grgLeap;

                int march;
                int weekDay;

                // The deprecated Date getters give year minus 1900, a 0-based month and a weekday
                // with 0 for Sunday, all in the default time zone.
                grgYear = gregorianDate.getYear() + 1900;

                grgMonth = gregorianDate.getMonth() + 1;

                grgDay = gregorianDate.getDate();

                weekDay = gregorianDate.getDay();

                // Each entry is the count of days before that month in a common year (GrgDays) or
                // a leap year (LGrgDays). Adding the day of month gives the day of the year.
                int[] GrgDays = new int[12];
                int[] LGrgDays = new int[12];

                GrgDays[0] = 0;
                GrgDays[1] = 31;
                GrgDays[2] = 59;
                GrgDays[3] = 90;
                GrgDays[4] = 120;
                GrgDays[5] = 151;
                GrgDays[6] = 181;
                GrgDays[7] = 212;
                GrgDays[8] = 243;
                GrgDays[9] = 273;
                GrgDays[10] = 304;
                GrgDays[11] = 334;
                LGrgDays[0] = 0;
                LGrgDays[1] = 31;
                LGrgDays[2] = 60;
                LGrgDays[3] = 91;
                LGrgDays[4] = 121;
                LGrgDays[5] = 152;
                LGrgDays[6] = 182;
                LGrgDays[7] = 213;
                LGrgDays[8] = 244;
                LGrgDays[9] = 274;
                LGrgDays[10] = 305;
                LGrgDays[11] = 335;


                // Only divisibility by 4 decides which table and thresholds are used.
                if (grgYear % 4 != 0) {
                    date = GrgDays[grgMonth - 1] + grgDay;

                    // This offset is used only in the branch for days at or before the threshold:
                    // 11 when the year is after 1996 and leaves remainder 1 mod 4, otherwise 10.
                    if (grgYear > 1996 && grgYear % 4 == 1) {
                        march = 11;
                    } else
                    {
                        march = 10;
                    }

                    // Example: 21 March 2023 gives 59 + 21 = 80, which exceeds 79. That leaves 1,
                    // giving month 1, day 1, year 2023 - 621 = 1402.
                    if (date > 79) {
                        date = date - 79;
                        // Within the first 186 days, months count as 31 days. The remainder-0 case
                        // keeps day 31 in the current month, so 31 gives month 1, day 31 rather
                        // than month 2, day 0.
                        if (date <= 6 * 31) {
                            switch (date % 31) {
                                case 0:
                                    month = (date / 31);
                                    date = 31;
                                    break;
                                default:
                                    month = (date / 31) + 1;
                                    date = date % 31;
                                    break;
                            }
                            year = grgYear - 621;
                        } else {
                            // Past 186 days, the rest counts in 30-day months from month 7.
                            // Example: 1 October 2023 is 274 - 79 = 195, then 195 - 186 = 9,
                            // giving month 7, day 9.
                            date = date - (31 * 6);
                            switch (date % 30) {
                                case 0:
                                    month = (date / 30) + 6;
                                    date = 30;
                                    break;
                                default:
                                    month = (date / 30) + 7;
                                    date = date % 30;
                                    break;

                            } // end of switch
                            year = grgYear - 621;
                        }
                    } else {
                        // Example: 1 January 2023 has day 1 and offset 10, giving 11. 11 / 30 = 0
                        // and 11 % 30 = 11, so the result is month 10, day 11.
                        date = date + march;
                        switch (date % 30) {
                            case 0:
                                month = (date / 30) + 9;
                                date = 30;
                                break;


                            default:
                                month = (date / 30) + 10;
                                date = date % 30;
                                break;

                        } // end of switch
                        // Days at or before the threshold belong to the solar year that began in
                        // the previous Gregorian year, hence 622 instead of 621.
                        year = grgYear - 622;
                    } // end of else
                } else {
                    // Leap years use the leap table and a threshold of 79 from 1996 on, or 80
                    // before that.
                    date = LGrgDays[grgMonth - 1] + grgDay;

                    if (grgYear >= 1996) {
                        grgLeap = 79;
                    } else {
                        grgLeap = 80;
                    }
                    if (date > grgLeap) {
                        date = date - grgLeap;
                        if (date <= 6 * 31) {
                            switch (date % 31) {
                                case 0:
                                    month = (date / 31);
                                    date = 31;
                                    break;
                                    
                                default:
                                    month = (date / 31) + 1;
                                    date = date % 31;
                                    break;

                            } // end of switch
                            year = grgYear - 621;
                        } else {
                            date = date - (31 * 6);
                            switch (date % 30) {
                                case 0:
                                    month = (date / 30) + 6;
                                    date = 30;
                                    break;
                                    

                                default:
                                    month = (date / 30) + 7;
                                    date = date % 30;
                                    break;
                                
                            } // end of switch
                            year = grgYear - 621;
                        }
                    } else {
                        // Example: 29 February 2024 is 31 + 29 = 60, at most 79. Adding 10 gives
                        // 70, so the result is month 2 + 10 = 12, day 10, year 1402.
                        date = date + 10;
                        switch (date % 30) {
                            case 0:
                                month = (date / 30) + 9;
                                date = 30;
                                break;
                                
                            default:
                                month = (date / 30) + 10;
                                date = date % 30;
                                break;
                        } // end of switch
                        year = grgYear - 622;
                    }// end of else

                }
                // Only months 1 to 12 get a name; any other value leaves strMonth empty.
                switch (month) {
                    case 1:
                        strMonth = "فروردين";
                        break;
                    case 2:
                        strMonth = "ارديبهشت";
                        break;
                    case 3:
                        strMonth = "خرداد";
                        break;
                    case 4:
                        strMonth = "تير";
                        break;
                    case 5:
                        strMonth = "مرداد";
                        break;
                    case 6:
                        strMonth = "شهريور";
                        break;
                    case 7:
                        strMonth = "مهر";
                        break;
                    case 8:
                        strMonth = "آبان";
                        break;
                    case 9:
                        strMonth = "آذر";
                        break;
                    case 10:
                        strMonth = "دي";
                        break;
                    case 11:
                        strMonth = "بهمن";
                        break;
                    case 12:
                        strMonth = "اسفند";
                        break;
                }

                // The Date weekday, 0 for Sunday through 6, selects the weekday name.
                switch (weekDay) {
                    case 0:
                        strWeekDay = "يکشنبه";
                        break;
                    case 1:
                        strWeekDay = "دوشنبه";
                        break;
                    case 2:
                        strWeekDay = "سه شنبه";
                        break;
                    case 3:
                        strWeekDay = "چهارشنبه";
                        break;
                    case 4:
                        strWeekDay = "پنج شنبه";
                        break;
                    case 5:
                        strWeekDay = "جمعه";
                        break;
                    case 6:
                        strWeekDay = "شنبه";
                        break;
                }
            } catch (Exception ex) {
                // Errors are only printed, so callers still read whatever fields were set before
                // the failure.
                ex.printStackTrace();
            }

        }
    }

}
