/*
 * Guesses a date format pattern for a date string by classifying each whitespace-separated token
 * on its own. Tokens are lower-cased and offered to a fixed chain of recognisers (weekday, month,
 * day of month, time, time zone, year); the first fragment returned wins, and tokens no recogniser
 * accepts are dropped. For example, "Mon, 12 Jan 2004 10:20:30 GMT" becomes "EEEE, dd MMMM yy
 * HH:mm:ss z".
 */
package com.ellelia.net;

import java.util.StringTokenizer;

public class BuildPattern
{

    public BuildPattern()
    {
    }

    /**
     * Matched by startsWith against lower-cased tokens, so "monday" and "mon," both count as
     * weekdays.
     */
    private static final String[] day =
    {
        "sun", "mon", "tue", "wed", "thu", "fri", "sat"
    };
    private static final String[] month =
    {
        "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"
    };
    /**
     * Also matched by prefix, so a token like "gmt+1" is still taken as a named zone.
     */
    private static final String[] timezones =
    {
        "pst", "gmt", "est", "hst", "mdt", "ndt", "pdt", "adt", "cdt", "jst",
        "ak", "ee", "utc", "ce", "ist"
    };

    /**
     * build a date format pattern from a non-conventional date string
     * @param s
     * @return the date format pattern
     */
    public String buildPattern(String s)
    {
        StringBuffer ret = new StringBuffer();

        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens()) {
            String thisToken = st.nextToken();
            String toAppend = getPatternFragment(thisToken);
            if (toAppend == null) {
                continue;
            }
            ret.append(toAppend);
            // A separator is added only while another token follows.
            if (st.hasMoreTokens()) {
                ret.append(" ");
            }
        }
        return ret.toString();
    }

    private String getDayFragment(String s)
    {
        String ret = null;

        for (int i = 0; i < day.length; i++) {
            if (s.startsWith(day[i])) {
                // The comma is kept in the pattern so "Mon," maps to "EEEE,".
                if (s.indexOf(',') > -1) {
                    ret = "EEEE,";
                } else {
                    ret = "EEEE";
                }
                break;
            }
        }

        return ret;
    }

    private String getMonthFragment(String s)
    {
        String ret = null;

        for (int i = 0; i < month.length; i++) {
            if (s.startsWith(month[i])) {
                ret = "MMMM";
                break;
            }
        }

        // This numeric-date test runs even after a month name matched and can override it; tokens
        // beginning with '-' skip it so offsets like "-0500" reach the time-zone test. The first
        // separator's position picks the order: "2004/01/12" has it at index 4, giving "yy/MM/dd",
        // and "12/01/04" gives "dd/MM/yy".
        if (!s.startsWith("-")) {
            if (s.indexOf('/') > -1) {
                if (s.indexOf('/') == 4) {
                    // yy/mm/dd
                    ret = "yy/MM/dd";
                } else {
                    // dd/mm/yy
                    ret = "dd/MM/yy";
                }
            } else if (s.indexOf('-') > -1) {
                if (s.indexOf('-') == 4) {
                    // yy-mm-dd
                    ret = "yy-MM-dd";
                } else {
                    // dd-mm-yy
                    ret = "dd-MM-yy";
                }
            }
        }
        return ret;
    }

    private String getDayOfMonthFragment(String s)
    {
        String ret = null;

        try {
            int day = Integer.parseInt(s);
            // Values 1 to 31 become "dd"; since this runs before the year test, "12" is a day and
            // "2004" falls through to year.
            if (day < 32 && day > 0) {
                ret =  "dd";
            }
        } catch (NumberFormatException nfe) {

        }

        return ret;
    }

    private String getTimeFragment(String s)
    {
        String ret = null;

        if (s.indexOf(':') > -1) {
            int len = s.length();
            // Chosen by token length: "9:5" (3) gives "HH", "10:20" (5) "HH:mm", "10:20:30" (8)
            // "HH:mm:ss", and anything longer "HH:mm:ss:SS".
            if (len > 8) ret = "HH:mm:ss:SS";
            else if (len > 5) ret =  "HH:mm:ss";
            else if (len > 3) ret =  "HH:mm";
            else ret = "HH";
        }

        return ret;
    }

    private String getTimeZoneFragment(String s)
    {
        String ret = null;

        // standard offset time zone
        if (s.startsWith("-") || s.startsWith("+")) ret =  "Z";

        // regional time zones
        if (ret == null)
            for (int i = 0; i < timezones.length; i++) {
                // A leading sign yields the numeric-offset letter "Z"; a listed zone name yields
                // "z".
                if (s.startsWith(timezones[i])) {
                    ret = "z";
                    break;
                }
            }

        return ret;
    }

    private String getYearFragment(String s)
    {
        String ret = null;

        try {
            int day = Integer.parseInt(s);
            // Only numbers above 31 are taken as years; a two-digit year such as "04" parses to 4
            // and was already claimed as a day of month.
            if (day > 31) {
                ret =  "yy";
                // may need this to be 'yyyy' depending
                // on the date string input
            }
        } catch (NumberFormatException nfe) {

        }
        return ret;
    }

    private String getPatternFragment(String s)
    {

        // Lower-casing once lets every recogniser compare against the lower-case tables; the order
        // of the chain below decides tokens that several recognisers would accept.
        String temp = s.toLowerCase();
        String ret = getDayFragment(temp);
        if (ret == null) ret = getMonthFragment(temp);
        if (ret == null) ret = getDayOfMonthFragment(temp);
        if (ret == null) ret = getTimeFragment(temp);
        if (ret == null) ret = getTimeZoneFragment(temp);
        if (ret == null) ret = getYearFragment(temp);
        return ret;

    }
}
