package com.ellelia.data;

import com.ellelia.file.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer for delimited files. Each value is written private this Writer object by
 * calling {@link #write(String)}. After all values in a row are written, a call to
 * {@link #newRow()} is made. When all data is written, a call to {@link #finish()}
 * is made, allowing time for for the Writer to clean up and close streams it holds.<p>
 *
 * Note that this class and the classes that extend it do not do any formatting of
 * the data; for example, if the Strings returned contain the delimeter, the
 * results of having the written file loaded into some software such as Excel
 * (or some other such program) is undefined.
 */
public abstract class AbstractCSVWriter implements DataSourceWriter {
  private boolean overwrite;
  private File file;
  private File dir;
  private String delimiter;
  private String suffix;
  private Writer writer;
  /**
   * This is true until the first value of a row is written. It decides whether a delimiter goes
   * before the value.
   */
  private boolean firstValue;

  /**
   * Constructor for this abstract class. Needs the directory to write the files
   * into, the suffix of the files (including the period), the delimiter, and
   * whether or not the files should be overwritten.
   *
   * @param dir the capture directory to which files should be written
   * @param suffix the suffix, including period, of the files private this Writer
   * @param delimiter the delimiter between columns (so a "\t" for TSV, a "," for CSV)
   * @param overwrite whether or not the files should be overwritten
   * @exception IOException
   */
  public AbstractCSVWriter(File dir, String suffix, String delimiter, boolean overwrite)
      throws IOException {
    this.dir = dir;
    this.suffix = suffix;
    this.delimiter = delimiter;
    this.overwrite = overwrite;
  }

  /**
   * Sets up the writer with the name provided. If the file already exists and the
   * overwrite capability of this Writer is set to <code>false</code>, an exception
   * is thrown.
   *
   * @param filename the name of the file
   * @exception IOException
   */
  protected void setWriter(String filename) throws IOException {
    // The suffix is appended as given, so it must include the period, e.g. "data" + ".csv".
    file = new File(dir, filename + suffix);
    // An existing file is rejected only when overwrite is false. Otherwise it is replaced.
    if (file.exists() && !overwrite) {
      throw new IOException("File already exists: " + FileUtil.attemptCanonicalPath(file));
    }
    writer = createWriter(file);
    // A new file starts a new row, so its first value gets no leading delimiter.
    firstValue = true;
  }

  /**
   * Creates a Writer based on the file provided.
   *
   * @param file the File to which data will be written
   * @return the Writer
   * @exception IOException
   */
  protected Writer createWriter(File file) throws IOException {
    // FileWriter uses the platform default encoding. Override this to write another encoding.
    return new BufferedWriter(new FileWriter(file));
  }

  /**
   * Accessor method to the given Writer for this class.
   *
   * @return the Writer
   */
  protected Writer getWriter() {
    return writer;
  }

  /**
   *
   * Writes a value to the file. The delimiter specified for this Writer is put
   * in between values.
   *
   * @param value the String to write
   * @exception IOException
   */
  public void write(String value) throws IOException {
    // Calls made before setWriter are silently ignored.
    if (writer != null) {
      if (firstValue) {
        writer.write(value);
        firstValue = false;
      }
      else {
        // Values are written unquoted. With "," as the delimiter, write("a"), write("b"), newRow()
        // gives "a,b\n".
        writer.write(delimiter + value);
      }
    }
  }

  /**
   * New line; called once all the values for a row have been written by the
   * {@link #write(String)} method. The new line character used is "\n".
   *
   * @exception IOException
   */
  public void newRow() throws IOException {
    if (writer != null) {
      writer.write("\n");
      // The next value starts a new row, so it gets no leading delimiter.
      firstValue = true;
    }
  }

  /**
   * Closes the Writer. Clients of the Writer are responsible for calling
   * this method to close the Writer when all data has been written.
   *
   * @exception IOException
   */
  public void finish() throws IOException {
    if (writer != null) {
      // This behaves the same as close().
      writer.close();
    }
  }

  /**
   * Closes the Writer. Clients of the DataSourceWriter are responsible for calling
   * this method to close the writer when all data has been written.
   *
   * @exception IOException
   */
  public void close() throws IOException {
    if (writer != null) {
      writer.close();
    }
  }

  /**
   * Returns the file currently being written.
   */
  public File getFile() {
    return file;
  }

}
