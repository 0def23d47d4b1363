/*
 * Lays out plain text as pages and prints it through java.awt.print. createBook runs a background
 * worker that renders each page onto a throwaway 1x1 image; the first drawPage call wraps the text
 * into lines, and each filled page records where the next page starts in firstLine and appends a
 * new page to the Book. The page count therefore grows until the text runs out. The calling thread
 * waits on a lock until the worker finishes and then rethrows any interruption. doPrint and
 * pageSetup then run the print dialog or page dialog on their own threads, and pageSetup rebuilds
 * the book when the format changes.
 */
package com.ellelia.print;

import com.ellelia.gui.GuiConstants;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.SwingWorker;
import com.ellelia.util.AppLogger;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class PrintUtil implements Printable {
  private static final String NL_COURIER = "Courier";
  private static final String NL_DATE_FORMAT = "MM/dd/yy";
  private static final String STR_PRINTING_INTERRUPTED = GuiConstants.get("printing.interrupted");

  /**
   * Bold 10-point Courier used only for the gray header band.
   */
  protected final Font headerFont = new Font(NL_COURIER, Font.BOLD, 10);
  /**
   * BUFFER is how many slots firstLine grows by at a time; tabSize is the column width replaceTabs
   * expands tabs to.
   */
  public static final int BUFFER = 20, tabSize = 8;

  protected Font font;
  /**
   * When newBook is set, the next drawPage wraps the text again; createBook sets it before paging
   * starts.
   */
  protected boolean newBook = true, drawHeader = true;
  /**
   * firstLine[p] is the index into lines of the first line drawn on page p; drawPage fills in the
   * entry for p + 1 when page p is full.
   */
  protected int[] firstLine = new int[BUFFER];
  protected int inset = 5;
  protected String text = null, name = null;
  protected Vector<String> lines = null;
  protected Book book;
  protected PageFormat format;
  protected PrinterJob printerJob;

  protected SwingWorker worker = null;
  /**
   * Holds an interruption caught during paging; createBook rethrows it once the worker has
   * finished.
   */
  protected InterruptedException iex = null;

  public PrintUtil() {
    super();
    font = new Font(NL_COURIER, Font.PLAIN, 9);
    format = new PageFormat();
    printerJob = PrinterJob.getPrinterJob();
    // Half-inch margins on every side by default.
    setMargins(0.5, 0.5, 0.5, 0.5);
  }

  public PrintUtil(String txt) {
    this(txt, null);
  }

  public PrintUtil(String txt, String n) {
    this();
    text = txt;
    name = n;
  }

  public void setText(String txt) {
    text = txt;
  }

  public void setName(String n) {
    name = n;
  }

  public String getName() {
    if (name == null) {
      return "";
    }
    return name;
  }

  public void setFont(Font f) {
    font = f;
  }

  public Font getFont() {
    return font;
  }

  public PageFormat getFormat() {
    return format;
  }

  /**
   * Arguments are in inches and are converted at 72 points per inch onto a new default Paper, so
   * any paper size set earlier is replaced. For example, 0.5-inch margins on 612-point-wide paper
   * give imageable x = 36 and width 612 - 72 = 540.
   */
  public void setMargins(double top, double left, double bottom, double right) {
    Paper paper = new Paper();
    double width = paper.getWidth(), height = paper.getHeight();
    paper.setImageableArea(72 * left, 72 * top, width - (72 * (left + right)), height
        - (72 * (top + bottom)));
    format.setPaper(paper);
  }

  public void setDrawHeader(boolean b) {
    drawHeader = b;
  }

  public int print(Graphics g, PageFormat fmt, int pageIndex) {
    if (pageIndex >= numberOfPages() || pageIndex < 0) {
      return Printable.NO_SUCH_PAGE;
    }

    // drawPage writes firstLine[pageIndex + 1], so the array grows by BUFFER before the last slot
    // is reached; with length 20 and pageIndex 19 it becomes 40 long.
    if (pageIndex >= firstLine.length - 1) {
      int[] tmp = new int[firstLine.length];
      for (int i = 0; i < tmp.length; i++) {
        tmp[i] = firstLine[i];
      }

      firstLine = new int[tmp.length + BUFFER];
      for (int i = 0; i < tmp.length; i++) {
        firstLine[i] = tmp[i];
      }
      tmp = null;
    }

    // Pages are laid out with the format the caller passes in, which replaces the stored one.
    format = fmt;
    try {
      drawPage(g, pageIndex);
    } catch (InterruptedException e) {
      iex = e;
      return Printable.PAGE_EXISTS;
    }
    return Printable.PAGE_EXISTS;
  }

  public void pageSetup(final PrintPreviewDialog preview) {
    Thread th = new Thread() {
      public void run() {
        // The dialog runs on its own thread, so pageSetup returns at once. createBook inside it
        // blocks only this thread, and the preview is refreshed on the Swing thread afterwards.
        PageFormat newFormat = printerJob.pageDialog(format);
        // note: this code relies on the 'equals' method of the PageFormat class
        if (!format.equals(newFormat)) {
          format = newFormat;
          try {
            createBook(preview);
            SwingUtil.invokeSoonest(new Runnable() {
              public void run() {
                preview.refreshView();
              }
            });
          } catch (InterruptedException e) {
            AppLogger.showMessage(STR_PRINTING_INTERRUPTED, 0);
          }
        }
      }
    };
    th.start();
  }

  public int numberOfPages() {
    return book == null ? 0 : book.getNumberOfPages();
  }

  public void doPrint() {
    // Every page is bound again to this printable and the current format before the book is handed
    // to the printer job.
    for (int i = 0; i < numberOfPages(); i++) {
      book.setPage(i, this, format);
    }

    Thread th = new Thread() {
      public void run() {
        printerJob.setPageable(book);
        if (printerJob.printDialog()) {
          try {
            // Printing runs only if the user confirms the print dialog; failures are logged and
            // not passed to the caller.
            printerJob.print();
          } catch (PrinterException pe) {
            AppLogger.logException(pe);
          } catch (Exception e) {
            AppLogger.logException(e);
          }
        }
      }
    };
    th.start();
  }

  /**
   * Set by the worker's finished callback; createBook waits on lock until it becomes true.
   */
  boolean done = false;
  private final Object lock = new Object();

  public void createBook() throws InterruptedException {
    createBook(null);
  }

  /**
   * Builds the book by paging through the whole text on a worker while a progress dialog is shown.
   * The progress dialog is owned by preview when one is given. Blocks until paging ends; if it was
   * interrupted, it disposes the preview and rethrows.
   */
  public void createBook(final PrintPreviewDialog preview) throws InterruptedException {
    done = false;
    iex = null;
    final PrintProgressDialog pd;
    if (preview == null) {
      pd = new PrintProgressDialog();
    } else {
      pd = new PrintProgressDialog(preview);
    }

    worker = new SwingWorker() {
      public Object construct() {
        Thread thread = getThread();
        if (thread == null) {
          AppLogger.firewall("!");
        }
        pd.attachWorker(thread);
        try {
          // Clearing lines and setting newBook forces the first drawPage to wrap the current text
          // with the current format.
          lines = null;
          newBook = true;
          book = new Book();
          book.append(PrintUtil.this, format);
          // numberOfPages is checked again on each pass because drawPage appends a page whenever
          // the current one fills.
          for (int i = 0; i < numberOfPages(); i++) {
            if (isInterrupted()) {
              throw new InterruptedException();
            }

            final int pageIndex = i;
            SwingUtil.invokeSoonest(new Runnable() {
              public void run() {
                pd.update(pageIndex);
              }
            });
            Thread.yield();
            // Rendering onto a 1x1 image only computes line breaks and page counts; nothing is
            // kept.
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
            PrintUtil.this.print(image.createGraphics(), format, i);
          }
        } catch (InterruptedException e) {
          iex = e;
        }
        return null;
      }

      public void finished() {
        pd.close();
        done = true;
        synchronized (lock) {
          lock.notifyAll();
        }
      }
    };

    worker.start();
    synchronized (lock) {
      // The loop on done guards against spurious wakeups and against finished running before wait
      // is reached.
      while (!done) {
        lock.wait();
      }
    }
    if (iex != null) {
      if (preview != null) {
        preview.dispose();
      }
      throw iex;
    }
  }

  protected void drawPage(Graphics g, int pageIndex) throws InterruptedException {
    g.setFont(font);
    FontMetrics metrics = g.getFontMetrics();

    int top = (int) format.getImageableY();
    int left = (int) format.getImageableX();
    int height = (int) format.getImageableHeight();
    int width = (int) format.getImageableWidth();

    if (newBook) {
      lines = getLines(metrics, width);
      newBook = false;
      firstLine[pageIndex] = 0;
    }

    int bottom = top + height;
    int rowHeight = metrics.getHeight();

    int x = left + inset;
    int y = top;
    if (drawHeader) {
      y = doDrawHeader(g, pageIndex, left, top, width, x, y);
    }
    g.setColor(Color.black);

    g.setFont(font);
    metrics = g.getFontMetrics();
    y += (3 * rowHeight / 2);

    int i;
    for (i = firstLine[pageIndex]; i < lines.size(); i++) {
      // Only a worker started by createBook can stop this loop; drawPage expects worker to have
      // been set.
      if (worker.isInterrupted()) {
        throw new InterruptedException();
      }
      g.drawString(lines.elementAt(i), x, y);
      y += rowHeight;
      if (y < bottom - inset) {
        continue;
      }

      firstLine[pageIndex + 1] = i + 1;
      // A page is appended only when this is the last page, so drawing an earlier page again, as
      // the real print job does, adds no duplicates.
      if (numberOfPages() == pageIndex + 1) {
        book.append(this, format);
      }
      break;
    }
  }

  /**
   * Fills a band 1.5 header rows tall, then draws the page label at the left and today's date
   * (MM/dd/yy) at the right on a baseline one header row down. The name is centred in the gap
   * between them. Returns that baseline so the body starts below it.
   */
  protected int doDrawHeader(Graphics g, int pageIndex, int left, int top, int width, int x, int y) {
    g.setColor(Color.lightGray);
    g.setFont(headerFont);
    FontMetrics metrics = g.getFontMetrics();
    g.fillRect(left, top, width, 3 * metrics.getHeight() / 2);
    y += (metrics.getHeight());
    g.setColor(Color.black);
    String date = (new SimpleDateFormat(NL_DATE_FORMAT)).format(new Date());
    String page = GuiConstants.get("page.num", new Object[]{String.valueOf(pageIndex + 1)});

    int dateW = metrics.stringWidth(date);
    int pageW = metrics.stringWidth(page);
    g.drawString(date, left + width - dateW - inset, y);
    g.drawString(page, x, y);

    // Width of the free gap between the end of the page label and the start of the date.
    int maxW = ((left + width) - dateW - inset) - x - pageW;
    if (name != null) {
      int w = metrics.stringWidth(name);
      // Leaves about four 'M' widths of spacing around the name.
      int w0 = maxW - 4 * metrics.charWidth('M');
      boolean cut = false;

      // Leading characters are dropped until "..." plus the rest fits. The shortened name is
      // stored back in name, so later pages and getName see it.
      while (w > w0 && name.length() >= 1) {
        cut = true;
        name = name.substring(1);
        w = metrics.stringWidth("..." + name);
      }
      if (cut) {
        name = "..." + name;
      }
      g.drawString(name, x + pageW + ((maxW - w) / 2), y);
    }
    return y;
  }

  /**
   * Replaces carriage returns with spaces and splits the text on newlines, storing the changed
   * text back in text. Each piece has its tabs expanded and is cut by findOffset into parts no
   * wider than width. Empty lines become a single space so they still take a row, and text after
   * the last newline is added only if non-empty.
   */
  protected Vector<String> getLines(FontMetrics metrics, int width) {
    text = text.replace('\r', ' ');
    Vector<String> lines = new Vector<String>();
    int start = 0, endl = text.indexOf('\n');

    for (; endl != -1; endl = text.indexOf('\n', start)) {
      String line = text.substring(start, endl);
      line = replaceTabs(line);
      int offset;
      for (; metrics.stringWidth(line) > width; line = line.substring(offset)) {
        offset = findOffset(line, metrics, width);
        lines.addElement(line.substring(0, offset));
      }
      lines.addElement((line.length() == 0) ? " " : line.replace('\n', ' '));
      start = endl + 1;
    }
    if (text.substring(start).length() > 0) {
      String line = replaceTabs(text.substring(start));
      int offset;
      for (; metrics.stringWidth(line) > width; line = line.substring(offset)) {
        offset = findOffset(line, metrics, width);
        lines.addElement(line.substring(0, offset));
      }
      lines.addElement(line);
    }
    return lines;
  }

  protected int findOffset(String line, FontMetrics metrics, int width) {
    // Estimates how many characters fit in width minus both insets from the line's average
    // character width. For example, with width 540, inset 5 and 200 characters measuring 1080, it
    // gives 530 * 200 / 1080 - 1 = 97. It then scans back for whitespace to break at.
    int index0 = (width - 2 * inset) * line.length() / metrics.stringWidth(line) - 1;
    if (index0 < 1) {
      // Returning at least 1 ensures each wrapping pass consumes a character, so getLines always
      // terminates.
      return 1;
    }
    int index = index0;
    do {
      if (Character.isWhitespace(line.charAt(index))) {
        return index;
      }
    } while (--index != 0);
    // With no whitespace found above index 0, the line is cut at the estimate.
    return index0;
  }

  /**
   * Expands each tab to spaces up to the next multiple of tabSize, counted on the output built so
   * far. For example, "ab\tc" becomes "ab" plus 6 spaces plus "c", and a tab at column 8 gives 8
   * spaces.
   */
  protected String replaceTabs(String line) {
    if (line == null) {
      return line;
    }
    int idx = line.indexOf('\t');
    if (idx == -1) {
      return line;
    }
    char[] lineBuf = new char[line.length()];
    line.getChars(0, lineBuf.length, lineBuf, 0);
    StringBuffer ret = new StringBuffer(lineBuf.length);
    int lastIdx = 0, spaces = -1;
    for (int i = 0; idx != -1; idx = line.indexOf('\t', lastIdx)) {
      ret.append(lineBuf, lastIdx, idx - lastIdx);
      spaces = PrintUtil.tabSize - ret.length() % PrintUtil.tabSize;
      for (i = 0; i < spaces; i++) {
        ret.append(' ');
      }
      lastIdx = idx + 1;
    }
    ret.append(lineBuf, lastIdx, lineBuf.length - lastIdx);
    return ret.toString();
  }
}
