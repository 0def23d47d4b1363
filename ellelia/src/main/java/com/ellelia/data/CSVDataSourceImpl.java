/*
 * Reads a delimited text file into a Data table and keeps the settings for that read: file
 * location, delimiter, quote character, trimming and header row. It also saves and restores those
 * settings through versioned serialization. Setters map delimiter and quote strings to the int
 * codes below, and the instance readData passes those codes to the static reader. The static
 * reader tokenizes each line, joins lines while quotes are unbalanced, and fills cells row by row.
 * The result is kept in the inherited data field, which writeExternal uses to save column names
 * alongside the settings.
 */
package com.ellelia.data;

import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.GuiConstants;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CSVTokenizer;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;

public class CSVDataSourceImpl extends DataSourceImpl implements ExternalDataSourceImpl {

	/**
	 * Written first by writeExternal; readExternal accepts versions 1 through this value and reads
	 * fields according to the version it finds.
	 */
	private static final int VERSION = 5;

	protected static final int CSV = 0;

	protected static final int TAB = 1;

	/**
	 * No string maps to this code; it appears only in version 3 and 4 serialized forms, where
	 * readExternal replaces it using the stored custom delimiter string or falls back to comma.
	 */
	protected static final int CUSTOM = 2;

	protected static final int SEMICOLON = 3;

	protected static final int SPACE = 4;

	private static final int DEFAULT_DELIMITER = CSV;

	private static final String NL_COMMA = ",";
	private static final String NL_TAB = "\t";
	private static final String NL_SEMICOLON = ";";
	private static final String NL_SPACE = " ";

	protected static final int DOUBLE_QUOTE = 0;

	protected static final int SINGLE_QUOTE = 1;

	private static final int DEFAULT_QUOTE = DOUBLE_QUOTE;

	private static final String NL_DOUBLE_QUOTE = "\"";
	private static final String NL_SINGLE_QUOTE = "'";

	private RelativeLocation file;

	private int delimiter = DEFAULT_DELIMITER;

	private int quote = DEFAULT_QUOTE;

	private boolean trimFields = false;

	/**
	 * When true the first line supplies column names; when false columns get generated names and
	 * the first line is read as data.
	 */
	private boolean firstRowIsColumnName = true;

	CSVDataSourceImpl() {
	}

	CSVDataSourceImpl(RelativeLocation file) {
		this(file, DEFAULT_DELIMITER);
	}

	CSVDataSourceImpl(RelativeLocation file, int delimiter) {
		this.file = file;
		this.delimiter = delimiter;
	}

	/**
	 * The copy gets the same file reference, delimiter, quote, trim and header settings; the
	 * inherited data field is not set here.
	 */
	public DataSourceImpl createCopy() {
		CSVDataSourceImpl newImpl =
			new CSVDataSourceImpl(this.file, this.delimiter);
		newImpl.quote = this.quote;
		newImpl.setTrimFields(this.trimFields);
		newImpl.setFirstRowIsColumnName(this.firstRowIsColumnName);
		return newImpl;
	}

	public String getType() {
		return DataSourceControl.CSV;
	}

	public RelativeLocation getFile() {
		return file;
	}

	public void setFile(RelativeLocation file) {
		this.file = file;
	}

	public int getDelimiter() {
		return delimiter;
	}

	public String getDelimiterString() {
		if (delimiter == CSV) {
			return NL_COMMA;
		} else if (delimiter == TAB) {
			return NL_TAB;
		} else if (delimiter == SEMICOLON) {
			return NL_SEMICOLON;
		} else if (delimiter == SPACE) {
			return NL_SPACE;
		} else {
			// If delimiter has an unexpected value, set to the default value
			delimiter = DEFAULT_DELIMITER;
			return NL_COMMA;
		}
	}

	/**
	 * Only the four supported strings are recognized; any other string, including null, resets the
	 * delimiter to comma rather than throwing.
	 */
	public void setDelimiter(String newDelimiter) {
		if (NL_COMMA.equals(newDelimiter)) {
			this.delimiter = CSV;
		} else if (NL_TAB.equals(newDelimiter)) {
			this.delimiter = TAB;
		} else if (NL_SEMICOLON.equals(newDelimiter)) {
			this.delimiter = SEMICOLON;
		} else if (NL_SPACE.equals(newDelimiter)) {
			this.delimiter = SPACE;
		} else {
			// If delimiter has an unexpected value, set to the default value
			delimiter = DEFAULT_DELIMITER;
		}
	}

	public int getQuote() {
		return quote;
	}

	public String getQuoteString() {
		return quote == SINGLE_QUOTE ? NL_SINGLE_QUOTE : NL_DOUBLE_QUOTE;
	}

	public void setQuote(String newQuote) {
		if (newQuote == null) {
			AppLogger.firewall("Did not expected quote to be null!");
			return;
		}

		// Surrounding whitespace is trimmed, so a quote padded with spaces is accepted; an
		// unrecognized value is logged and leaves the current quote unchanged.
		String q = newQuote.trim();
		if (q.equals(NL_DOUBLE_QUOTE)) {
			this.quote = DOUBLE_QUOTE;
		} else if (q.equals(NL_SINGLE_QUOTE)) {
			this.quote = SINGLE_QUOTE;
		} else {
			AppLogger.firewall("The new quote is invalid: "
				+ newQuote + ".  No action has been done.");
		}
		return;
	}

	public boolean getTrimFields() {
		return this.trimFields;
	}

	public void setTrimFields(boolean trim) {
		this.trimFields = trim;
	}

	public boolean getFirstRowIsColumnName() {
		return this.firstRowIsColumnName;
	}

	public void setFirstRowIsColumnName(boolean first) {
		this.firstRowIsColumnName = first;
	}

	public boolean isReady() {
		if (super.isReady() && file != null) {
			return true;
		} else {
			return false;
		}
	}

	protected Data readData(RowSpecifier specifier) throws DataSourceException {
		if (file != null) {
			// The result is also kept in the inherited data field, which writeExternal reads to
			// save column names.
			data = readData(file.getFile(),
				specifier,
				delimiter,
				getQuoteString(),
				trimFields,
				firstRowIsColumnName);
			return data;
		} else {
			return null;
		}
	}

	protected static Data readData(BaseLocation file,
		RowSpecifier specifier,
		int delimiter,
		String quote,
		boolean trimFields,
		boolean firstRowIsColumn) throws DataSourceException {
		if (file == null) {
			return null;
		}

		// The CUSTOM code and any unknown code fall back to comma here.
		String token = NL_COMMA;
		if (delimiter == TAB) {
			token = NL_TAB;
		} else if (delimiter == SEMICOLON) {
			token = NL_SEMICOLON;
		} else if (delimiter == SPACE) {
			token = NL_SPACE;
		}

		BufferedReader reader = null;
		try {
			Data data = new Data();
			// The encoding comes from the preferences; this reader is closed in the finally block
			// below.
			reader = new BufferedReader(file.openReader(
				PreferencesDependentUtil.getPreferencesEncoding(false)));

			// Holds positions of header cells that were empty; cells at those positions are never
			// stored. Example: header a,,b gives columns a and b and the set {1}; the row 1,2,3
			// stores 1 in column 0, reports the non-empty 2, and stores 3 in column 1.
			HashSet emptyColumns = null;

			int row = 0;
			String line = null;
			if (firstRowIsColumn) {
				line = reader.readLine();
				// An empty file yields Data with no columns and no rows.
				if (line == null) {
					return data;
				}

				CSVTokenizer tokenizer = new CSVTokenizer(line, token, quote);

				int columnNumber = 0;
				while (tokenizer.hasMoreTokens()) {
					String name = tokenizer.nextToken();
					if (name.length() == 0) {
						if (emptyColumns == null) {
							emptyColumns = new HashSet();
						}
						Integer integer = Integer.valueOf(columnNumber);
						emptyColumns.add(integer);
					} else {
						data.addColumn(name);
					}
					columnNumber++;
				}
			} else {
				// A second reader opens the file again so the first line can be counted without
				// consuming it from reader; that line is then read below as data row 0.
				BufferedReader columnReader =
					new BufferedReader(file.openReader(PreferencesDependentUtil
						.getPreferencesEncoding(false)));
				int columnCount;
				try {
					// Every cell in the first line is counted, empty ones included. A data row
					// with more cells than that has its extra non-empty cells reported rather
					// than stored.
					columnCount = getColumnCount(columnReader, token, quote);
				} finally {
					try {
						columnReader.close();
					} catch (IOException e2) {
						AppLogger.logException(e2);
					}
				}
				// Names come from the csv.default.column.name resource, given the zero-based
				// index.
				for (int i = 0; i < columnCount; i++) {
					data.addColumn(DataConstants.get(
						"csv.default.column.name",
						new Object[] { new Integer(i) }));
				}
			}
			String currentLine = reader.readLine();

			int numColumns = data.getColumnCount();
			row = 0;

			while (currentLine != null) {
				// A line with an odd number of quote characters continues onto the next one. Lines
				// are appended with no separator between them. Reaching end of file first raises
				// the unpaired quotes error that the test checks for.
				while (hasUnpairedQuotes(currentLine, quote)) {
					StringBuffer sb = new StringBuffer(currentLine);

					// read another line
					String nextLine = reader.readLine();
					if (nextLine == null) {
						throw new IOException(GuiConstants
							.get("unpaired.double.quotes"));
					}

					// append to StringBuffer
					sb.append(nextLine);

					// re-store line as full line
					currentLine = sb.toString();
				}

				CSVTokenizer tokenizer = new CSVTokenizer(currentLine,
					token,
					quote);
				// A blank line still produces a row, with an empty first cell.
				if (!tokenizer.hasMoreTokens()) {
					data.putValue("", row, 0);
				}

				// col counts stored cells and i counts tokens read; they differ once a token in an
				// unnamed column is skipped.
				int col = 0;
				int i = 0;
				while (tokenizer.hasMoreTokens()) {
					String nextToken = tokenizer.nextToken();

					// Trimming happens before the emptiness checks, so a whitespace-only cell
					// under an unnamed column passes silently when trimming is on.
					if (trimFields) {
						nextToken = nextToken.trim();
					}

					boolean shouldBeEmpty = false;
					if (emptyColumns != null) {
						if (emptyColumns.contains(new Integer(i))) {
							shouldBeEmpty = true;
						}
					}

					if (shouldBeEmpty) {
						// check length
						if (nextToken.length() != 0) {
							// row + 1 is the 1-based data row, counted after any header and after
							// continued lines are joined, so it can differ from the line in the
							// file.
							AppLogger.showMessage(GuiConstants
								.get("the.csv.file")
								+ " "
								+ file.getName()
								+ " "
								+ GuiConstants.get("contains.unnamed.columns")
								+ " " + (row + 1) + ".");
						}
					} else {
						if (col >= numColumns) {
							if (nextToken.length() != 0) {
								AppLogger.showMessage(GuiConstants
									.get("the.csv.file")
									+ " "
									+ file.getName()
									+ " "
									+ GuiConstants
										.get("contains.unnamed.columns")
									+ " "
									+ (row + 1)
									+ ".");
							}
						} else {
							data.putValue(nextToken, row, col++);
						}
					}
					i++;
				}
				// Short rows are padded with empty strings so every row has numColumns cells.
				while (col < numColumns) {
					data.putValue("", row, col++);
				}
				currentLine = reader.readLine();
				row++;
			}

			return data;
		} catch (IOException e) {
			String msg = e.getMessage();
			if (msg != null) {
				throw new DataSourceException(msg);
			} else {
				throw new DataSourceException();
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					AppLogger.logException(e1);
				}
			}
		}
	}

	/**
	 * Counts tokens in the first line only, empty ones included; an empty file gives 0 columns.
	 */
	private static int getColumnCount(BufferedReader reader,
		String token,
		String quote) throws IOException {
		int count = 0;
		String line = reader.readLine();
		if (line != null) {
			CSVTokenizer tokenizer = new CSVTokenizer(line, token, quote);
			while (tokenizer.hasMoreTokens()) {
				tokenizer.nextToken();
				count++;
			}
		}
		return count;
	}

	/**
	 * Toggles a flag for each occurrence of the quote's first character, so the result is true for
	 * an odd count. Example: a,"b has one quote and returns true; "a""b" has four and returns
	 * false. A null quote is treated as a double quote.
	 */
	private static boolean hasUnpairedQuotes(String input, String quote) {
		boolean unPairedQuotes = false;

		String thisQuote = quote != null ? quote : NL_DOUBLE_QUOTE;

		for (int i = 0; i < input.length(); ++i) {
			if (input.charAt(i) == thisQuote.charAt(0)) {
				unPairedQuotes = !unPairedQuotes;
			}
		}

		return unPairedQuotes;
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		// The field order here must match the version 5 branch of readExternal: quote, trim,
		// header flag, delimiter, file flag and file, then column names.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeInt(quote, "quote", DEFAULT_QUOTE);
		out.writeBoolean(trimFields, "trimFields");
		out.writeBoolean(
			firstRowIsColumnName,
			"firstRowIsColumnName",
			true);
		out.writeInt(delimiter, "delimiter", DEFAULT_DELIMITER);
		// A boolean flag precedes the location so readExternal knows whether one follows.
		out.writeBoolean(file != null, "file");
		if (file != null) {
			file.writeOn(out);
		}
		writeColumnNames(data, out);
	}

	protected void readExternal(SerializationInput in) throws IOException,
		ClassNotFoundException {
		int version = in.readByteVersion();
		// Out-of-range versions are rejected before the superclass reads anything.
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}

		super.readExternal(in);

		// Cases fall through so each version reads only the fields it had. Versions 4 and 5 start
		// with quote, trim and header flag, version 3 starts at the delimiter, and version 2 reads
		// just the file flag and location. Version 1 reads none of these.
		switch (version) {
		case 1:
			break;
		case 4:
		case 5:
			quote = in.readInt("quote", DEFAULT_QUOTE);
			trimFields = in.readBoolean("trimFields");
			firstRowIsColumnName = in.readBoolean(
				"firstRowIsColumnName",
				true);
			// fall through
		case 3:
			delimiter = in.readInt("delimiter", DEFAULT_DELIMITER);
			// Versions 3 and 4 also stored a custom delimiter string, which must be consumed to
			// keep the stream aligned; a CUSTOM code is replaced by the matching supported code or
			// by comma.
			if (version < 5)
			{
				String customDelimiter = in.readUTF("customDelimiter");
				if (delimiter == CUSTOM) {
					if (delimiterIsSupported(customDelimiter))
					{
						delimiter = getDelimiterInt(customDelimiter);
					}
					else {
						delimiter = DEFAULT_DELIMITER;
					}
				}
			}
			// fall through
		case 2:
			if (in.readBoolean("file")) {
				file = RelativeLocation.readFrom(in,
					this.parentBranch);
			}
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		// Version 1 stores the file in another form, read through FileUtil after the superclass
		// fields.
		if (version < 2) {
			file = FileUtil.readFileAdaptor(in,
				this.parentBranch);
		}

		// Column names come last in every version and replace the data field.
		data = readColumnNames(in);
	}


	private boolean delimiterIsSupported(String delimiter) {
		if (getDelimiterInt(delimiter) != -1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns -1 for any string that is not one of the four supported delimiters.
	 */
	private int getDelimiterInt(String delimiter) {
		int ret = -1;
		if (NL_COMMA.equals(delimiter)) {
			ret = CSV;
		} else if (NL_TAB.equals(delimiter)) {
			ret = TAB;
		} else if (NL_SEMICOLON.equals(delimiter)) {
			ret = SEMICOLON;
		} else if (NL_SPACE.equals(delimiter)) {
			ret = SPACE;
		}
		return ret;
	}

	/**
	 * Writes a Configuration element whose Resource text is the file identifier, escaped by
	 * XMLUtil. The file must be set, because it is dereferenced without a check.
	 */
	public void writeConfiguration(Writer out,
		WriteContext wc,
		DataSource specifier) throws IOException {
		// specifier parameter is ignored

		out.write("<Configuration>");

		// data resource
		out.write("<Resource>");
		String fileURI = file.getFile().getIdentifier();
		String xmlFileURI = XMLUtil.toXML(fileURI, false, true);
		out.write(xmlFileURI);
		out.write("</Resource>");

		out.write("</Configuration>");
	}

}
