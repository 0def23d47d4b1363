package com.ellelia.xml.datatypes;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Helper class for parsing different xml formatted date into java.util.date
 */
public class DateTimeUtil
{
   private final static String  NL_INCORRECT_DATE_FORMAT = "Incorrect date format:";
   private final static String  NL_YYYY_MM_DD2           = "yyyy-MM-dd'T'HH:mm:ss'.'SSSSSSSZ";
   private final static String  NL_YYYY_MM_DD_SSS        = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
   private final static String  NL_YYYY_MM_DD_SSS_Z      = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
   private final static String  NL_YYYY_MM_DD3           = "yyyy-MM-dd'T'HH:mm:ssZ";
   private final static String  NL_YYYY_MM_DD            = "yyyy-MM-dd'T'HH:mm:ss'Z'";
   private final static String  NL_YYYY_MM_DD_T          = "yyyy-MM-dd'T'HH:mm:ss";
   private final static String  NL_YYYY_MM_DD4           = "yyyy-MM-dd HH:mm:ss";
   private final static String  NL_JUST_DATE_FORMAT      = "yyyy-MM-dd";

   private final static String  NL_MM_DD_YYYY2           = "MM-dd-yyyy'T'HH:mm:ss.SSS'Z'";
   private final static String  NL_MM_DD_YYYY5           = "MM-dd-yyyy'T'HH:mm:ss.SSSZ";
   private final static String  NL_MM_DD_YYYY4           = "MM-dd-yyyy'T'HH:mm:ss.SSS";
   private final static String  NL_MM_DD_YYYY6           = "MM-dd-yyyy'T'HH:mm:ssZ";
   private final static String  NL_MM_DD_YYYY7           = "MM-dd-yyyy'T'HH:mm:ss'Z'";
   private final static String  NL_MM_DD_YYYY3           = "MM-dd-yyyy'T'HH:mm:ss";
   private final static String  NL_MM_DD_YYYY8           = "MM-dd-yyyy HH:mm:ss:SSS";
   private final static String  NL_MM_DD_YYYY10          = "MM-dd-yyyy HH:mm:ssa";
   private final static String  NL_MM_DD_YYYY9           = "MM-dd-yyyy HH:mm:ss";
   private final static String  NL_MM_DD_YYYY            = "MM-dd-yyyy";

   private final static String  NL_HTTP_HEADER_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

   private final static String  NL_00                    = ":00";
   private final static String  NL_30                    = ":30";
   // e.g. "2007-07-09T14:50:14-04:00"
   private final static String  NL_AOL_DATE              = "yyyy-MM-dd'T'HH:mm:ssXXX";
   private static final String NL_UTC = "UTC";

   /**
    * Date formats tried in order when parsing.
    */
   private static final String[] FORMATS = {
      NL_AOL_DATE, 
      NL_YYYY_MM_DD2, 
      NL_YYYY_MM_DD_SSS,
      NL_YYYY_MM_DD_SSS_Z,
      NL_YYYY_MM_DD3,
      NL_YYYY_MM_DD,
      NL_YYYY_MM_DD_T,
      NL_YYYY_MM_DD4,
      NL_JUST_DATE_FORMAT,
      NL_MM_DD_YYYY2,
      NL_MM_DD_YYYY5,
      NL_MM_DD_YYYY4,
      NL_MM_DD_YYYY6,
      NL_MM_DD_YYYY7,
      NL_MM_DD_YYYY3,
      NL_MM_DD_YYYY8,
      NL_MM_DD_YYYY10,
      NL_MM_DD_YYYY9,
      NL_MM_DD_YYYY,
      NL_HTTP_HEADER_DATE_FORMAT};

   /**
    * Tries every entry of FORMATS in order, the same as passing no custom format.
    */
   public static Date getDate(String v) throws NoSuchDateFormatException
   {
      return getDate(v, null);
   }

   /**
    * Parses the date using the known formats, or only the customFormat if one is given.
    * 
    * @param v date string
    * @param customFormat custom format
    * @return Date
    * @throws NoSuchDateFormatException if date format cannot be found
    */
   public static Date getDate(String v, String customFormat) throws NoSuchDateFormatException
   {
      Date res = null;
      // The first pattern that parses wins. DateFormat.parse(String) accepts a matching prefix and
      // ignores the rest, so a shorter pattern placed earlier would take values meant for a longer
      // one.
      String[] formats = FORMATS;
      // A non-empty customFormat replaces the whole list. The special branches below still run,
      // but only if it equals one of those patterns.
      if (StringUtil.hasContent(customFormat))
         formats = new String[]
         {customFormat};

      for (int i = 0, length = formats.length; i < length; i++)
      {
         try
         {
            // A fresh instance per attempt, in the default time zone (UTC for a trailing literal
            // 'Z') and locale. An invalid pattern throws IllegalArgumentException here, which is
            // caught below.
            SimpleDateFormat fmt = new SimpleDateFormat(formats[i]);
            if (formats[i].endsWith("'Z'"))
               fmt.setTimeZone(TimeZone.getTimeZone(NL_UTC));
            //XSD dateTime validation has strict date parsing
            fmt.setLenient(false);

            if (NL_YYYY_MM_DD2.equals(formats[i]))
            {
               // yyyy-MM-dd'T'HH:mm:ss'.'SSSSSSSZ
               // workaround for case when hour is "00" for timezone or 30 min from the
               // end of value listed
               int length1 = 0;
               length1 = v.length();
               // Matches values like "2007-07-09T14:50:14.1234567+05:00", which end in ":00" with
               // the sign six characters from the end.
               if (v.endsWith(NL_00) && length1 > 6
                  && (v.lastIndexOf("-") == (length1 - 6) || v.lastIndexOf("+") == (length1 - 6)))
               {
                  // A '.' 14 or 13 characters from the end means seven or six fraction digits
                  // before the offset. Other values with an hh:00 offset skip this format.
                  if ((length1 > 14 && v.lastIndexOf(".") == (length1 - 14))
                     || (length1 > 13 && v.lastIndexOf(".") == (length1 - 13)))
                  {
                     // The xsd:dateTime parser reads six or seven fraction digits and applies the
                     // signed offset itself.
                     res = parse(v, new ParsePosition(0));
                     if (res != null)
                        break;
                     continue;
                  }
                  else
                     continue;
               }

               // If this throws, the next format is tried.
               res = fmt.parse(v);
               break;
            }
            else if (NL_YYYY_MM_DD_SSS_Z.equals(formats[i]))
            {
               // workaround for case when hour is "00" for timezone or 30 min from the end
               // of value listed

               int length1 = v.length();
               // Only offsets of whole or half hours, such as "+05:30", go to the xsd:dateTime
               // parser. Everything else skips this format.
               if ((v.endsWith(NL_00) || v.endsWith(NL_30)) && length1 > 6
                  && (v.lastIndexOf("-") == (length1 - 6) || v.lastIndexOf("+") == (length1 - 6)))
               {
                  // parse returns null for a malformed value, so the loop then tries the next
                  // format. Its NumberFormatException is an IllegalArgumentException and is
                  // handled by the second catch.
                  res = parse(v, new ParsePosition(0));
                  if (res != null)
                     break;
                  continue;
               }
               else
                  continue;
            }
            else if (NL_YYYY_MM_DD_SSS.equals(formats[i]))
            {
               // Accepts only the 24-character form with '.' fifth from the end and 'Z' last, such
               // as "2007-07-09T14:50:14.123Z".
               if (v.length() == 24)
               {
                  char lastChar = v.charAt(v.length() - 1);
                  char fifthLastChar = v.charAt(v.length() - 5);
                  if (lastChar == 'Z' && fifthLastChar == '.')
                  {
                     res = parse(v, new ParsePosition(0));
                     if (res != null)
                        break;
                  }
                  continue;

               }
               continue;
            }
            else
            {
               res = fmt.parse(v);
               break;
            }
         }
         catch (ParseException e)
         {
            // Only a ParseException on the last format throws. An earlier failure moves on to the
            // next format.
            if (i == length - 1)
            {
               throw new NoSuchDateFormatException();
            }
         }
         catch (IllegalArgumentException e)
         {
            // Invalid patterns are logged and skipped, and so is a NumberFormatException from
            // parse.
            AppLogger.showMessage(NL_INCORRECT_DATE_FORMAT + " " + formats[i], 0);
            continue;
         }

      }
      // null is returned when the last format ends by a continue or by IllegalArgumentException,
      // because neither path throws.
      return res;
   }

   /**
    * Gets the date as string
    * 
    * @param v date string
    * @param customFormat custom format
    * @return the formatted date
    * @throws NoSuchDateFormatException if date format cannot be found
    */
   public static String getDateAsString(String v, String customFormat) throws NoSuchDateFormatException
   {
      // Uses the same matching as getDate. The value returned is re-rendered by the matched
      // branch, not the input echoed back.
      String res = null;
      Date d = null;
      String[] formats = FORMATS;
      if (StringUtil.hasContent(customFormat))
         formats = new String[]
         {customFormat};

      for (int i = 0, length = formats.length; i < length; i++)
      {
         try
         {
            SimpleDateFormat fmt = new SimpleDateFormat(formats[i]);
            //XSD dateTime validation has strict date parsing
            fmt.setLenient(false);

            if (NL_YYYY_MM_DD2.equals(formats[i]))
            {
               // yyyy-MM-dd'T'HH:mm:ss'.'SSSSSSSZ

               // workaround for case when hour is "00" for timezone or 30 min from the
               // end of value listed
               int length1 = 0;
               length1 = v.length();
               if (v.endsWith(NL_00) && length1 > 6
                  && (v.lastIndexOf("-") == (length1 - 6) || v.lastIndexOf("+") == (length1 - 6)))
               {
                  if ((length1 > 14 && v.lastIndexOf(".") == (length1 - 14)) || (length1 > 13 && v.lastIndexOf(".") == (length1 - 13)))
                  {
                     d = parse(v, new ParsePosition(0));
                     if (d == null)
                        continue;
                     // Rendered in XML schema form, with the default zone's offset.
                     res = getNewXMLGregorianCalendarAsString(d);
                     break;
                  }
                  else
                     continue;
               }

               d = fmt.parse(v);
               // Rendered with the matched pattern in the default time zone.
               res = fmt.format(d);
               break;
            }
            else if (NL_YYYY_MM_DD_SSS_Z.equals(formats[i]))
            {
               // workaround for case when hour is "00" for timezone or 30 min from the end
               // of value listed

               int length1 = v.length();
               if ((v.endsWith(NL_00) || v.endsWith(NL_30)) && length1 > 6
                  && (v.lastIndexOf("-") == (length1 - 6) || v.lastIndexOf("+") == (length1 - 6)))
               {
                  d = parse(v, new ParsePosition(0));
                  if (d == null)
                     continue;
                  // This branch renders in XML schema form, with the default zone's offset.
                  res = getNewXMLGregorianCalendarAsString(d);
                  break;
               }
               else
                  continue;

            }
            else if (NL_YYYY_MM_DD_SSS.equals(formats[i]))
            {
               if (v.length() == 24)
               {
                  char lastChar = v.charAt(v.length() - 1);
                  char fifthLastChar = v.charAt(v.length() - 5);
                  if (lastChar == 'Z' && fifthLastChar == '.')
                  {
                     d = parse(v, new ParsePosition(0));
                     if (d == null)
                        continue;
                     // This branch renders in UTC with a trailing 'Z'.
                     res = format(d);
                     break;
                  }
                  continue;

               }
               continue;
            }
            else
            {
               d = fmt.parse(v);
               res = fmt.format(d);
               break;
            }
         }
         catch (ParseException e)
         {
            if (i == length - 1)
            {
               throw new NoSuchDateFormatException();
            }
         }
         catch (IllegalArgumentException e)
         {
            AppLogger.showMessage(NL_INCORRECT_DATE_FORMAT + " " + formats[i], 0);
            continue;
         }
      }
      return res;
   }

   /**
    * Returns the <code>date</code> as an <code>XMLGregorianCalendar</code> in XML
    * format. If the calendar is not valid or the factory cannot be created, an empty
    * string "" is returned.
    */
   public static String getNewXMLGregorianCalendarAsString(Date date)
   {
      String ret = "";
      DatatypeFactory factory = null;
      GregorianCalendar cal = null;
      XMLGregorianCalendar xmlCal = null;

      try
      {
         // If the factory cannot be created, the error is logged and "" is returned.
         factory = DatatypeFactory.newInstance();
         // Uses the default time zone and locale, so the output carries the local offset.
         cal = new GregorianCalendar();
         cal.setTime(date);
         xmlCal = factory.newXMLGregorianCalendar(cal);
         if (xmlCal.isValid())
         {
            ret = xmlCal.toXMLFormat();
         }
      }
      catch (DatatypeConfigurationException e)
      {
         AppLogger.logException(e);
      }

      return ret;
   }

   /**
    * Parses an xsd:dateTime string.
    * 
    * @param src the String to parse
    * @param parse_pos current index
    * @return The parsed date
    */
   public static Date parse(String src, ParsePosition parse_pos)
   {
      // On success parse_pos's index ends after the consumed text. On a ParseException the index
      // and error index are both 0 and the result is null.
      int offset = 0;
      Date result;

      try
      {
         if (src != null)
         {
            // src must be non-empty, because charAt(0) throws StringIndexOutOfBoundsException on
            // "".
            if ((src.charAt(0) == '+') || (src.charAt(0) == '-'))
            {
               src = src.substring(1); // a leading sign is ignored
            }

            // Nineteen characters is the fixed "yyyy-MM-ddTHH:mm:ss" prefix. This check also keeps
            // the position checks below in range.
            if (src.length() < 19)
            {
               parse_pos.setIndex(src.length() - 1);
               handleParseError(parse_pos, "TOO_FEW_CHARS");
            }

            // Separator positions in the prefix: dashes at 4 and 7, 'T' at 10, colons at 13 and
            // 16.
            offset = 4;
            validateChar(src, parse_pos, offset, '-', "EXPECTED_DASH");
            offset = 7;
            validateChar(src, parse_pos, offset, '-', "EXPECTED_DASH");
            offset = 10;
            validateChar(src, parse_pos, offset, 'T', "EXPECTED_CAPITAL_T");
            offset = 13;
            validateChar(src, parse_pos, offset, ':', "EXPECTED_COLON_IN_TIME");
            offset = 16;
            validateChar(src, parse_pos, offset, ':', "EXPECTED_COLON_IN_TIME");
         }

         // The fraction and offset are replaced by ".000Z", so the base time is read as UTC and
         // corrected below.
         try
         {
            // The SimpleDateFormat class is not thread safe
            synchronized (DATEFORMAT_XSD_ZULU)
            {
               // Truncate any milliseconds and convert to a Date object.
               result = DATEFORMAT_XSD_ZULU.parse(((src == null) ? null : (src.substring(0, 19) + ".000Z")));
            }
         }
         catch (Exception e)
         {
            // Any failure here, including a null src, leaves as NumberFormatException instead of a
            // null result.
            throw new NumberFormatException(e.toString());
         }

         // Handle the optional milliseconds, which must be rounded to the nearest
         // millisecond.
         offset = 19;

         if (src != null)
         {
            int mills = 0;

            if ((offset < src.length()) && (src.charAt(offset) == '.'))
            {
               offset++;

               int start = offset;

               while ((offset < src.length()) && Character.isDigit(src.charAt(offset)))
               {
                  offset++;
               }

               String crazy_millis = src.substring(start, offset);

               // Fewer than three digits are right-padded: ".5" becomes "500", which is 500 ms. A
               // '.' with no digits gives 0.
               if (crazy_millis.length() == 3) // there was good precision
               {
                  try
                  {
                     mills = Integer.parseInt(crazy_millis);
                  }
                  catch (NumberFormatException e)
                  {
                     AppLogger.logException(e);
                  }
               }
               else if (crazy_millis.length() < 3) // not enough precision
               {
                  try
                  {
                     // must make it 3 decimal places if not already
                     mills = Integer.parseInt((crazy_millis + "000").substring(0, 3));
                  }
                  catch (NumberFormatException e)
                  {
                     AppLogger.logException(e);
                  }
               }
               else
               // round to the nearest millisecond
               {
                  try
                  {
                     mills = Integer.parseInt(crazy_millis.substring(0, 3));
                  }
                  catch (NumberFormatException e)
                  {
                     AppLogger.logException(e);
                  }

                  // The fourth digit rounds the value: ".1235" gives 123 + 1 = 124 ms. Later
                  // digits are ignored.
                  if (crazy_millis.charAt(3) >= '5')
                  {
                     mills++;
                  }
               }

               result.setTime(result.getTime() + mills);
            }

            // Handle the optional time zone: +dd:dd | -dd:dd.
            if (((offset + 5) < src.length()) && ((src.charAt(offset) == '+') || (src.charAt(offset) == '-')))
            {
               // The guard ensures six characters from offset, from the sign to the last minute
               // digit, so these indexes are in range.
               validateCharIsDigit(src, parse_pos, (offset + 1), "EXPECTED_NUMERAL");
               validateCharIsDigit(src, parse_pos, (offset + 2), "EXPECTED_NUMERAL");
               validateChar(src, parse_pos, (offset + 3), ':', "EXPECTED_COLON_IN_TIMEZONE");
               validateCharIsDigit(src, parse_pos, (offset + 4), "EXPECTED_NUMERAL");
               validateCharIsDigit(src, parse_pos, (offset + 5), "EXPECTED_NUMERAL");

               int hours = ((src.charAt((offset + 1)) - '0') * 10)
                  + (src.charAt((offset + 2)) - '0');

               int mins = ((src.charAt((offset + 4)) - '0') * 10)
                  + (src.charAt((offset + 5)) - '0');
               // For "+05:30": 5*60+30 = 330 min = 19,800,000 ms.
               int millisecs = ((hours * 60) + mins) * 60 * 1000;

               // Subtracting a '+' offset converts to UTC, so 14:00+05:00 becomes 09:00Z.
               if (src.charAt(offset) == '+')
               {
                  millisecs = -millisecs;
               }

               result.setTime(result.getTime() + millisecs);
               offset += 6;
            }

            // A 'Z' may follow either the fraction or the offset.
            if ((offset < src.length()) && (src.charAt(offset) == 'Z'))
            {
               offset++;
            }

            // Any character left over after the optional 'Z' is an error.
            if (offset < src.length())
            {
               // The string is not in the xsd:dateTime format.
               handleParseError(parse_pos, "TOO_MANY_CHARS");
            }
         }
      }
      catch (ParseException e)
      {
         offset = 0;
         result = null;
         parse_pos.setErrorIndex(offset);
      }

      parse_pos.setIndex(offset);

      return result;
   }

   /**
    * <code>format</code> method formats a specified <code>Date</code> into a string in
    * the xsd:dateTime format (UTC, with a trailing 'Z').
    * 
    * @param date the date value to format as a string.
    * @return a String representing the date.
    */
   public static String format(Date date)
   {
      return format(date, new StringBuffer(), new FieldPosition(0));
   }

   /**
    * <code>format</code> method formats a specified <code>Date</code> into a string in
    * the xsd:dateTime format (UTC, with a trailing 'Z') and appends it to the given
    * buffer.
    * 
    * @param date the date value to format as a string.
    * @param append_buf the target buffer for appending the formatted date string. Can be
    *            null, in which case this method internally instantiates a StringBuffer
    *            and returns it as a String.
    * @param field_pos not used.
    * @return the contents of the buffer after appending the formatted date.
    */
   public static String format(Date date, StringBuffer append_buf, FieldPosition field_pos)
   {
      String result;

      // Always rendered in UTC with 'Z', so the 14:00+05:00 value above prints as 09:00Z.
      synchronized (DATEFORMAT_XSD_ZULU)
      {
         result = DATEFORMAT_XSD_ZULU.format(date);
      }

      // A null buffer gets a new one. Otherwise the whole buffer, including any earlier content,
      // is returned.
      if (append_buf == null)
      {
         append_buf = new StringBuffer();
      }

      append_buf.append(result);

      return append_buf.toString();
   }

   /**
    * Callers must keep offset inside src. An out-of-range offset throws
    * StringIndexOutOfBoundsException, not ParseException.
    */
   private static void validateChar(String src, ParsePosition parse_pos, int offset, char expected, String error_reason) throws ParseException
   {
      if (src.charAt(offset) != expected)
      {
         handleParseError(parse_pos, error_reason);
      }
   }

   private static void validateCharIsDigit(String src, ParsePosition parse_pos, int offset, String error_reason) throws ParseException
   {
      if (!Character.isDigit(src.charAt(offset)))
      {
         handleParseError(parse_pos, error_reason);
      }
   }

   /**
    * Always throws with the same message and parse_pos's current error index, which is -1 unless
    * it was set.
    */
   private static void handleParseError(ParsePosition parse_pos, String error_reason) throws ParseException
   {
      throw new ParseException(("INVALID_XSD_DATETIME"), parse_pos.getErrorIndex());
   }

   /**
    * This instance is shared by all threads, and every use synchronizes on it. It must be declared
    * before the static block below, because static initializers run in textual order.
    */
   private static final DateFormat DATEFORMAT_XSD_ZULU = new SimpleDateFormat(NL_YYYY_MM_DD_SSS);

   static
   {
      // The literal 'Z' in the pattern means the value is in UTC
      DATEFORMAT_XSD_ZULU.setTimeZone(TimeZone.getTimeZone(NL_UTC));
   }

}
// end of class
