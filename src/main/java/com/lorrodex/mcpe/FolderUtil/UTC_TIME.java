/*
 * Converts between the text form yyyy-MM-dd HH:mm:ss and Date values, treating stored text as UTC
 * and presenting it in the device time zone. getUTC produces that text for the current moment in
 * UTC, and the parse helpers turn such text back into Dates. getSimpleDateCompareDeviceWithUTC
 * renders a UTC timestamp as a relative age built from string resources, and checkIfDayHasOvered
 * compares two Dates in whole days. Every method is static and creates its own formatters on each
 * call.
 */
package com.lorrodex.mcpe.FolderUtil;

import android.content.Context;

import com.lorrodex.mcpe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UTC_TIME {

    public static String getUTC(){

        String currentDate = null;

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Set the time zone to UTC
        currentDate = sdf.format(date);

        if(currentDate.isEmpty()){
            return null;
        }else{
            return currentDate;
        }
    }

    /**
     * Formats now and parses it back in the device zone, so the result is the current instant with
     * milliseconds dropped; for example 12:00:00.750 becomes 12:00:00.000.
     */
    public static Date getCurrentDate() throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date = dateFormat.format(new Date());
        SimpleDateFormat toDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = toDate.parse(date);
        return  date1;
    }

    /**
     * Parses the text as device-local time, not UTC; text that does not match the pattern throws
     * ParseException to the caller.
     */
    public static Date getCurrentDateStringToDate(String dateString) throws ParseException {
        SimpleDateFormat toDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = toDate.parse(dateString);
        return date1;
    }

    /**
     * Parses the text as UTC, formats that instant in the device zone, then parses it back, so the
     * returned Date is that same instant. For example, 10:00:00 UTC on a UTC+2 device passes
     * through 12:00:00 local. Unparsable input is rethrown as a RuntimeException.
     */
    public static Date getDateCompareDeviceWithUTC(String date) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Set the time zone to UTC

        Date UTCDate;
        try {
            UTCDate = sdf.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        sdf.setTimeZone(TimeZone.getDefault()); // Set the time zone back to the device default time zone
        String endResultDateText = sdf.format(UTCDate);

        if(endResultDateText.isEmpty()){
            return null;
        }else{
            Date DeviceDate = sdf.parse(endResultDateText);
            return DeviceDate;
        }
    }

    /**
     * date must not be null; blank text returns an empty string, and unparsable text is rethrown
     * as a RuntimeException.
     */
    public static String getSimpleDateCompareDeviceWithUTC(String date, Context context){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Set the time zone to UTC

        if(!date.isBlank()){

            Date UTCDate;
            try {
                UTCDate = sdf.parse(date);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }

            sdf.setTimeZone(TimeZone.getDefault()); // Set the time zone back to the device default time zone
            String endResultDateText = sdf.format(UTCDate);

            if(endResultDateText.isEmpty()){
                return null;
            }else{

                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date differenceDate = sdf1.parse(endResultDateText);
                    Calendar cal = Calendar.getInstance();
                    // Elapsed milliseconds from the UTC instant to now; each unit is truncated
                    // integer division of a smaller one, with months counted as 30 days and years
                    // as 365.
                    long duration  = cal.getTimeInMillis() - differenceDate.getTime();
                    long seconds = duration  / 1000;
                    long minutes = seconds / 60;
                    long hours = minutes / 60;
                    long days = hours / 24;
                    long weeks = days / 7;
                    long month = days / 30;
                    long years = days / 365;

                    // The first positive unit in this order wins, months before weeks. 40 days
                    // gives 1 month, 29 days gives 4 weeks, and 90 seconds gives 1 minute. A
                    // future timestamp makes every unit zero or negative and falls through to a
                    // negative seconds count, such as -90.
                    if(years > 0){
                        return years + " " + context.getResources().getString(R.string.years_ago);
                    } else if (month > 0) {
                        return month + " " + context.getResources().getString(R.string.months_ago);
                    } else if (weeks > 0) {
                        return weeks + " " + context.getResources().getString(R.string.weeks_ago);
                    } else if (days > 0) {
                        return days + " " + context.getResources().getString(R.string.days_ago);
                    } else if (hours > 0) {
                        return hours + " " + context.getResources().getString(R.string.hours_ago);
                    } else if (minutes > 0) {
                        return minutes + " " + context.getResources().getString(R.string.minutes_ago);
                    } else {
                        return seconds + " " + context.getResources().getString(R.string.seconds_ago);
                    }

                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

            }

        }else{
            return "";
        }
    }



    /**
     * True only when date1 is at least one whole day after date2. toDays truncates, so 23 h 59 min
     * gives 0 days and false. A null argument, or date1 before date2, also gives false.
     */
    public static boolean checkIfDayHasOvered(Date date1, Date date2){

        long diff = 0;
        if(date1 != null && date2 != null){
            diff = date1.getTime() - date2.getTime();
        }

        long days = TimeUnit.MILLISECONDS.toDays(diff);

        if(days >= 1){
            return true;
        }else{
            return false;
        }
    }

}
