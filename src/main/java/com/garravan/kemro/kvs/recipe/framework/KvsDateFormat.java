/*
 * Formats a date as a short German string (day.month.yy hour:minute, 24-hour) or a US string
 * (month/day/yy hour:minute AM/PM, 12-hour). Day, month and minute are padded to two digits, and
 * only the last two digits of the year are kept. The locale is held in a static field shared by
 * all calls, and each call overwrites it for the recognised codes.
 */
package com.garravan.kemro.kvs.recipe.framework;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KvsDateFormat
{
    public static int GERMAN = 1;
    public static int ENGLISH = 2;
    private static Locale locale;

    public static String format(java.util.Date date, int requestLocale)
    {
        int    ampm;
        int    hour;

        String day;
        String month;
        String year;
        String minute;

        String newDateString = new String();

        if ( requestLocale == GERMAN )
        {
            locale = Locale.GERMAN;
        }

        if ( requestLocale == ENGLISH )
        {
            locale = Locale.ENGLISH;
        }

        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);

        //day
        day = String.valueOf(cal.get(Calendar.DATE));
        if(day.length() == 1)
        {
            day = "0" + day;
        }

        //month
        month = String.valueOf(cal.get(Calendar.MONTH)+1);
        // Calendar months are zero-based, hence the +1 above. For example, March gives 2 + 1 = 3,
        // which is padded to "03".
        if(month.length() == 1)
        {
            month = "0" + month;
        }

        //year
        year = String.valueOf(cal.get(Calendar.YEAR));
        // Keeps the third and fourth characters of the four-digit year string.
        year = year.substring(2,4);


        // AM_PM is 0 for AM and 1 for PM. Only the English branch reads it.
        ampm = cal.get(Calendar.AM_PM);

        //minute
        minute = String.valueOf(cal.get(Calendar.MINUTE));
        if(minute.length() == 1)
        {
            minute = "0" + minute;
        }


        // Datum im amerikanischen Format
        if ( requestLocale == ENGLISH )
        {
            hour = cal.get(Calendar.HOUR);
            // HOUR runs 0 to 11, so both midnight and noon would show 0. Mapping 0 to 12 gives 12
            // AM and 12 PM.
            if ( hour == 0 ) hour = 12;

            newDateString =    month+'/'+
                               day+'/'+
                               year+"  "+
                               hour+ ':' +
                               minute +
                               " " +
                               (ampm==0?"AM":"PM");
        }

        // Datum im deutschen Format
        if ( requestLocale == GERMAN )
        {
            // HOUR_OF_DAY runs 0 to 23 and is not zero-padded, so the result reads 7:05 rather
            // than 07:05.
            hour = cal.get(Calendar.HOUR_OF_DAY);
            newDateString =    day+'.'+
                               month+'.'+
                               year+"  "+
                               hour+ ':' +
                               minute;
        }
        return newDateString;
    }
}
