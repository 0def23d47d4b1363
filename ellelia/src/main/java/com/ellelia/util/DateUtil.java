package com.ellelia.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *	Miscellaneous methods for parsing, performing operations and validating
 *	dates.
 */

public class DateUtil {

	/** string representation of the date form for normal date values **/

	public static final String NL_DATE_VALUE_FORMAT = "yyyy-MM-dd";

	private DateUtil() {}

	/**
	 * Used by parse(String), and by parse(String, DateFormat) when the given format is null.
	 */
	protected static DateFormat dateFormat =
		new SimpleDateFormat(NL_DATE_VALUE_FORMAT);

	/**
	 *	Parse <i>p_value</i> according to the class date format.
	 */

	public static Date parse(String p_value)
		throws ParseException
	{
		return parse(p_value,dateFormat);
	}

    public static Date parse(String p_value, DateFormat p_format)
        throws ParseException
    {
        // if there is a p_format, then use that instead of dateFormat
        DateFormat l_format = (p_format != null) ? p_format : dateFormat;
        return l_format.parse(p_value);
    }

	/**
	 *	@return true if date is within range, otherwise false
	 */

	public static boolean isWithinRange(String p_min, String p_max, String p_date)
		throws ParseException
	{
		// All three strings are parsed with the yyyy-MM-dd format, and a ParseException from any
		// of them propagates.
		return isWithinRange(parse(p_min),parse(p_max),parse(p_date));
	}

	/**
	 *	@param p_min the min boundary
	 *	@param p_max the max boundary
	 *	@param p_cmp the compare date obj
	 */

	public static boolean isWithinRange(Date p_min, Date p_max, Date p_cmp) {
		// Both bounds are inclusive, so a date equal to p_min or p_max is within range.
		if ( p_cmp.compareTo(p_min) < 0 || p_cmp.compareTo(p_max) > 0 ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 *	Determinate if <i>p_cmp</i> is the same as the date that is
	 *	<b>exactly</b> P years, Q months, and R days after p_date.
	 */

	public static boolean isDifferentBy(Date p_date, Date p_cmp, int P, int Q, int R)
	{
		// Fields are added year, then month, then day, and the order matters. For 30 Jan 2021 plus
		// 1 month and 1 day, the month comes first and is clamped to 28 Feb, giving 1 Mar. Adding
		// the day first would give 28 Feb.
		GregorianCalendar p_cal = new GregorianCalendar();
		p_cal.setTime(p_date);
		GregorianCalendar p_comp = new GregorianCalendar();
		p_comp.setTime(p_cmp);
		p_cal.add(Calendar.YEAR,P);
		p_cal.add(Calendar.MONTH,Q);
		p_cal.add(Calendar.DAY_OF_YEAR,R);
		// Calendar.equals compares the exact instant, so the two dates must match to the
		// millisecond, not just on the same day.
		return p_cal.equals(p_comp);
	}

	/**
	 *	Determinate if <i>p_cmp</i> is the same as the date that is
	 *	<b>exactly</b> P years, Q months, R days, S hours, T minutes,
	 *	U seconds, and V milliseconds after p_date.
	 */

	public static boolean isDifferentBy(
		Date p_cmp, Date p_date, int P, int Q, int R, int S, int T, int U, int V)
	{
		// Here p_cmp is the first parameter and p_date the second, the reverse of the
		// five-argument overload.
		GregorianCalendar p_cal = new GregorianCalendar();
		p_cal.setTime(p_date);
		GregorianCalendar p_comp = new GregorianCalendar();
		p_comp.setTime(p_cmp);
		p_cal.add(Calendar.YEAR,P);
		p_cal.add(Calendar.MONTH,Q);
		p_cal.add(Calendar.DAY_OF_YEAR,R);
		p_cal.add(Calendar.HOUR,S);
		p_cal.add(Calendar.MINUTE,T);
		p_cal.add(Calendar.SECOND,U);
		p_cal.add(Calendar.MILLISECOND,V);
		return p_cal.equals(p_comp);
	}

	/**
		Converts an int to a string, representing a month.
	*/
	public static String intToMON(int m)
	{
		String month = "";
		// The index is zero-based like Calendar.MONTH: 0 is JAN and 11 is DEC.
		if (m < Calendar.JANUARY || m > Calendar.DECEMBER)
			throw new IllegalArgumentException("Invalid value passed.");

		switch (m)
		{
			case Calendar.JANUARY:
				month = "JAN";
				break;
			case Calendar.FEBRUARY:
				month = "FEB";
				break;
			case Calendar.MARCH:
				month = "MAR";
				break;
			case Calendar.APRIL:
				month = "APR";
				break;
			case Calendar.MAY:
				month = "MAY";
				break;
			case Calendar.JUNE:
				month = "JUN";
				break;
			case Calendar.JULY:
				month = "JUL";
				break;
			case Calendar.AUGUST:
				month = "AUG";
				break;
			case Calendar.SEPTEMBER:
				month = "SEP";
				break;
			case Calendar.OCTOBER:
				month = "OCT";
				break;
			case Calendar.NOVEMBER:
				month = "NOV";
				break;
			case Calendar.DECEMBER:
				month = "DEC";
				break;
			default:
				// ignore
		}
		return month;
	}

	/**
		takes an input string of the type YYYY-MM-DD
		and converts it to a DD-MON-YYYY string that is suitable for use in the Oracle environment
	*/
	public static String jDate2DMY(String jDate) throws IllegalArgumentException
	{
		if (jDate == null || jDate.equals(""))
			throw new IllegalArgumentException("null or empty value passed to jDate2Ora");
		// Only the length is checked. Year, month and day come from fixed positions 0-3, 5-6 and
		// 8-9. For example, "2021-03-09" becomes "09-MAR-2021", and month "00" becomes -1, which
		// intToMON rejects.
		if (jDate.length() != 10)
			throw new IllegalArgumentException("invalid string length");
		else
		{
			String year = jDate.substring(0,4);
			String mm = jDate.substring(5,7);
			String day = jDate.substring(8, jDate.length());
			int mon = 0;
			try
			{
				mon = Integer.parseInt(mm);
				// Converts to the zero-based index intToMON expects, so "03" becomes 2, which is
				// MAR.
				mon--;	// indexed from zero
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException(e.getMessage());
			}
			return day + "-" + intToMON(mon) + "-" + year;
		}
	}

	 /**
		converts a string name such as "yesterday","monday",etc. to a string suitable for use in Oracle
		@param request String possible ones are: today,yesterday,lastsat,monday,weekago,lastmon
		@throws IllegalArgumentException for unsupported input value
	 */
	public static String dateFromName(String request) throws IllegalArgumentException
	{
		if (request == null || request.equals(""))
			throw new IllegalArgumentException("Null or empty value");
		// Every name is worked out from the current date and time in the default time zone.
		Calendar rightNow = Calendar.getInstance();
		if ("yesterday".equals(request))
			rightNow.add(Calendar.DAY_OF_MONTH, -1);
		else if ("weekago".equals(request))
			rightNow.add(Calendar.WEEK_OF_YEAR, -1);
		else if ("monday".equals(request))
		{
			// On a Monday the loop does not run and today is used.
			while (rightNow.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				rightNow.add(Calendar.DAY_OF_WEEK, -1);
		}
		else if ("lastmon".equals(request))
		{
			while (rightNow.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				rightNow.add(Calendar.DAY_OF_WEEK, -1);
			// This gives the Monday of the previous week, seven days before what "monday" gives.
			rightNow.add(Calendar.WEEK_OF_YEAR, -1);
		}
		else if ("lastsat".equals(request))
		{
			// On a Saturday the loop would stop at once, so seven days are subtracted instead. As
			// a result, lastsat never returns today.
			if (rightNow.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
			{
				while (rightNow.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
					rightNow.add(Calendar.DAY_OF_WEEK, -1);
			}
			else
				rightNow.add(Calendar.DAY_OF_MONTH, -7);
		}
		else if ("last".equals(request))
		{
			// This is the last day of the current month, for example 28 or 29 in February.
			rightNow.set(Calendar.DAY_OF_MONTH,rightNow.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		else if ("lastprev".equals(request))
		{
			// move to the previous month first so the last day is that month's own maximum
			rightNow.add(Calendar.MONTH,-1);
			rightNow.set(Calendar.DAY_OF_MONTH,rightNow.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		else if ("monthago".equals(request))
			rightNow.add(Calendar.MONTH, -1);
		else if ("first".equals(request))
		{
			rightNow.set(Calendar.DAY_OF_MONTH,1);
		}
		else if ("firstprev".equals(request))
		{
			// The day is set to 1 before going back a month so no clamping happens: from 31 Mar
			// this reaches 1 Feb.
			rightNow.set(Calendar.DAY_OF_MONTH,1);
			rightNow.add(Calendar.MONTH,-1);
		}
		else if ("fifteenth".equals(request))
		{
			// Steps back to the most recent 15th, which is today if today is the 15th.
			while (rightNow.get(Calendar.DAY_OF_MONTH) != 15)
				rightNow.add(Calendar.DAY_OF_MONTH,-1);
		}
		else if ("lastfifteenth".equals(request))
		{
			while (rightNow.get(Calendar.DAY_OF_MONTH) != 15)
				rightNow.add(Calendar.DAY_OF_MONTH,-1);
			// The day is already 15, so going back a month stays on the 15th.
			rightNow.add(Calendar.MONTH,-1);
		}
		else if ("firstyear".equals(request))
		{
			rightNow.set(Calendar.DAY_OF_YEAR,1);
		}
		else if ("firstprevyear".equals(request))
		{
			rightNow.set(Calendar.DAY_OF_YEAR,1);
			rightNow.add(Calendar.YEAR,-1);
		}
		else if ("lastprevyear".equals(request))
		{
			rightNow.set(Calendar.DAY_OF_YEAR,1);
			// The day before 1 January is 31 December of the previous year.
			rightNow.add(Calendar.DAY_OF_YEAR,-1);
		}
		else if (!("today".equals(request)))
			throw new IllegalArgumentException("unknown value in call to findDate");

		// The day is not zero-padded: 5 March 2021 gives "5-MAR-2021". jDate2DMY, by contrast,
		// keeps "05".
		return rightNow.get(Calendar.DAY_OF_MONTH) + "-" +
			intToMON(rightNow.get(Calendar.MONTH)) + "-" + rightNow.get(Calendar.YEAR);
	}


	/**
		Shortcut for dateFromName("today")
	*/
	public static String today()
	{
		return dateFromName("today");
	}

	/**
		Shortcut for dateFromName("yesterday")
	*/
	public static String yesterday()
	{
		return dateFromName("yesterday");
	}

	/**
	 *	Main entry point
	 */

	public static void main(String[] args) {
		if ( args.length == 0 ) {
			System.out.println("DateUtil MONTH DAY YEAR");
		} else if ( args.length == 3 ) {
			try {
				Calendar day = Calendar.getInstance();
				// The month on the command line is 1-based, while Calendar.MONTH is zero-based.
				day.set(Calendar.MONTH,Integer.parseInt(args[0])-1);
				day.set(Calendar.DAY_OF_MONTH,Integer.parseInt(args[1]));
				day.set(Calendar.YEAR,Integer.parseInt(args[2]));
				// Sets the time to 23:59 of the given day. Seconds and milliseconds keep their
				// current values.
				day.set(Calendar.HOUR_OF_DAY,23);
				day.set(Calendar.MINUTE,59);
				DateFormat fmt = DateFormat.getDateInstance();
				System.out.println("Time: " + fmt.format(day.getTime()));
				System.out.println("Time In Millis: " + day.getTime().getTime());
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		// Exits in every case, including when the argument count is not 0 or 3.
		System.exit(0);
	}
}
