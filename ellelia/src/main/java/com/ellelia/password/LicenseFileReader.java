package com.ellelia.password;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Class used to read the license file and extract some information from it.
 */
public final class LicenseFileReader
{
	/**
	 * Labels are matched exactly, including their padding. The host and machine labels must stay
	 * the same length, because one length is used for both.
	 */
	private static final String NL_TOOL_HEADER = "Tool               :";
	private static final String NL_HOSTHEADER = "\"hostid\" value     :";
	private static final String NL_MACHINEHEADER = "\"Machine id\" value :";
	private static final String NL_DATE_HEADER = "Date of expiration :";
	private static final String NL_PASSWD_HEADER = "Password           :";
	private static final String NL_LF = "\n";
	private static final String NL_SPACE_LPAREN = " (";

	private String _date = "";
	private String _passwd = "";

	/** File to analyze. */
	private File _file;

	/** Flag to notify if the reading was successful. */
	private boolean _isGoodPasswd = false;

	private String _toolName;
	private String _versionMajor;
	private String _versionMinor;
	private String _hostID;

	/**
	 * Initialize stuff.
	 * The input file should be the license file.
	 * @param file a license file
	 */
	public LicenseFileReader(File file) throws IOException
	{
		_file = file;

		// The byte count comes from available(), and the bytes are decoded with the platform
		// default charset. The text is trimmed before parsing.
		FileInputStream is = new FileInputStream(file);
		try
		{
			int len = is.available();
			byte[] bytes = new byte[ len ];
			is.read(bytes);

			String text = new String(bytes).trim();
			// A parse failure does not throw. isOK reports it, and the getters keep whatever was
			// set before the failure.
			_isGoodPasswd = extractPasswd(text);
		}
		finally
		{
			is.close();
		}
	}


	/**
	 * Extract the information from a String.
	 *
	 * @param from The String to be analyzed.
	 *
	 * @return <code>true</code> if the String parsing was successful,
	 *         <code>false</code> otherwise.
	 */
	public boolean extractPasswd(String from)
	{
		if (from == null)
		{
			return false;
		}

		// Example: "Tool               : jtest 9.5\n" gives tool name "jtest", major "9" and minor
		// "5".
		int idx = from.indexOf(NL_TOOL_HEADER);
		if (idx == -1)
			return false;

		idx += NL_TOOL_HEADER.length();

		// If nothing follows the header, charAt throws instead of returning false.
		while (Character.isWhitespace(from.charAt(idx)))
		{
			idx++;
		}

		int end = from.indexOf('.', idx);
		if (end == -1)
			return false;

		// step back over the digits of the major version to find where the tool name ends
		int i = end - 1;
		boolean done = false;
		while (!done)
		{
			switch (from.charAt(i))
			{
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				i--;
				break;
			default:
				done = true;
				end = i;
				break;
			}
		}

		if ( end == -1 )
			return false;

		// tool name
		_toolName = from.substring( idx, end );
		// version major
		idx = end + 1;
		int end1 = from.indexOf(".", idx);
		if ( end1 == -1 )
			return false;

		_versionMajor = from.substring(idx, end1);
		// version minor
		idx = end1 + 1;
		end1 = from.indexOf("\n", idx);
		if ( end1 == -1 )
			return false;

		_versionMinor = from.substring( idx, end1 ).trim();
		{
			// The search starts after the version. The "hostid" label is preferred, and "Machine
			// id" is the fallback.
			int startLoc = idx;
			idx = from.indexOf(NL_HOSTHEADER, startLoc);
			if (idx == -1)
				idx = from.indexOf(NL_MACHINEHEADER, startLoc);
			if (idx == -1)
				return false;

			{
				int start_idx = idx + NL_HOSTHEADER.length();

				while (Character.isWhitespace(from.charAt(start_idx)))
				{
					start_idx++;
				}

				// The id runs from the first non-blank after the label to the end of that line.
				int end_idx = from.indexOf(NL_LF, idx);

				if (end_idx == -1)
					return false;

				_hostID = from.substring(start_idx, end_idx);
				idx = end_idx;
			}

			// Each search starts where the previous field ended. Fields must therefore appear in
			// this order: tool, host or machine id, expiration date, password.
			idx = from.indexOf(NL_DATE_HEADER, idx);
			if (idx == -1)
				return false;

			{
				int start_idx = idx + NL_DATE_HEADER.length();

				while (Character.isWhitespace(from.charAt(start_idx)))
				{
					start_idx++;
				}

				int end_idx = from.indexOf(NL_SPACE_LPAREN, idx);

				if (end_idx == -1)
					return false;

				// The end index is end_idx + 1, so the date keeps the space before " (" and is not
				// trimmed.
				_date = from.substring(start_idx, end_idx + 1);
				idx = end_idx;
			}

			idx = from.indexOf(NL_PASSWD_HEADER, idx);
			if (idx == -1)
				return false;

			// Leading blanks are not skipped here, because trim removes them from the result.
			int start_idx = idx + NL_PASSWD_HEADER.length();

			int end_idx = from.indexOf(NL_SPACE_LPAREN, idx);

			if (end_idx == -1)
				return false;

			_passwd = from.substring(start_idx, end_idx + 1).trim();
		}
		return true;
	}

	/**
	 * Tells the caller if the reading was successful or not.
	 *
	 * @return <code>true</code> if the reading was successful,
	 *         <code>false</code> otherwise.
	 */
	public boolean isOK()
	{
		return _isGoodPasswd;
	}

	/**
	 * Return the host id.
	 *
	 * @return The host id.
	 */
	public String getHostId()
	{
		return _hostID;
	}

	/**
	 * Return the password itself.
	 *
	 * @return The password.
	 */
	public String getPassword()
	{
		return _passwd;
	}

	/**
	 * Return the date.
	 *
	 * @return The date.
	 */
	public String getExpiration()
	{
		return _date;
	}

	public String getToolName()
	{
		return _toolName;
	}

	public String getVersionMajor()
	{
		return _versionMajor;
	}

	public String getVersionMinor()
	{
		return _versionMinor;
	}
}
