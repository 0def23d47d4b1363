/*
 * Formats times in two ways: a 24-hour HHMM integer as 12-hour text, and a millisecond timestamp
 * with DateFormat styles, clamped up to a default.
 */
package com.ellelia.util;

import java.text.DateFormat;
import java.util.Date;

public class TimeUtil
{

  public static final int
    FULL    = DateFormat.FULL,
    LONG    = DateFormat.LONG,
    MEDIUM  = DateFormat.MEDIUM,
    SHORT   = DateFormat.SHORT,
    DEFAULT = MEDIUM;

  private static final String
    NL_AM = " AM",
    NL_PM = " PM";

  /**
   * For example, 1305 gives hour 1 and minute 5, so "1:05 PM". 0 maps hour 0 to 12, giving "12:00
   * AM", and 1200 keeps 12 and is PM.
   */
  public static String toString(int time)
  {
    int hour = time/100;
    if( hour==0 ) hour = 12;
    else if( hour>12 ) hour -= 12;

    int min = time%100;
    boolean am = time<1200;

    StringBuffer b = new StringBuffer(Integer.toString(hour));
    b.append(":");
    if(min>9) {
      b.append(min);
    }else{
      b.append("0");
      b.append(min);
    }
    if( am )
      b.append(NL_AM);
    else
      b.append(NL_PM);
    return b.toString();
  }

  public static String formatTimeInMillis(long time, long defaultTime, int dateFormat, int timeFormat){
    DateFormat     formatter = DateFormat.getDateTimeInstance(dateFormat, timeFormat);
    Date           goodTimestamp    = new Date(time);
    Date           defaultTimestamp    = new Date(defaultTime);
    // Times earlier than defaultTime are replaced by it, so the formatted result is never before
    // the default.
    if( goodTimestamp.before(defaultTimestamp) ){
      goodTimestamp = defaultTimestamp;
    }
    return formatter.format(goodTimestamp);
  }

}
