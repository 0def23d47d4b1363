/*
 * Prints a JTable's text with column widths in proportion to the on-screen columns and with long
 * cell text wrapped. Each page draws the column header (row -1), then rows from
 * firstLine[pageIndex] until the page is full. It then records where the next page starts and
 * appends a page to the book if this page was the last one. The book therefore grows as pages are
 * drawn.
 */
package com.ellelia.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
* Prints the JTable.
*
*/
public class PrintTable extends PrintUtil {
	protected double[] col;
	protected JTable table;

	public PrintTable(JTable tbl) {
		table = tbl;
		initCols();
	}

	protected void drawPage(Graphics g, int pageIndex) throws InterruptedException {

		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics();
		int top = (int) format.getImageableY();
		int left = (int) format.getImageableX();
		int height = (int) format.getImageableHeight();
		int width = (int) format.getImageableWidth();

		if (newBook) {
			newBook = false;
			// The first page drawn for a new book starts at row 0.
			firstLine[pageIndex] = 0;
		}

		int bottom = top + height;
		int right = left + width;
		int rowHeight = metrics.getHeight();
		int x = left + inset;
		int y = top;

		if (drawHeader) {
			y = doDrawHeader(g, pageIndex, left, top, width, x, y);
		}

		int topY = top + 3 * (y - top) / 2;
		y += 3 * rowHeight / 2;
		boolean stop = false;

		// row -1 is the column header
		for (int i = -1; i < table.getRowCount();) {
			if (worker.isInterrupted()) {
				throw new InterruptedException();
			}

			g.setColor(Color.black);
			// Each column keeps its own baseline, so a row is as tall as its most wrapped cell.
			int[] ys = new int[col.length - 1];
			for (int j = 0; j < col.length - 1; j++) {
				ys[j] = y;
			}

			if (i < 0) {
				g.setFont(font.deriveFont(Font.BOLD));
			}
			else {
				g.setFont(font);
			}

			metrics = g.getFontMetrics();
			rowHeight = metrics.getHeight();

			// draw each column of the row
			for (int j = 0; j < col.length - 1; j++) {
				int xs = x + (int) (width * col[j]);
				int colWidth = (int) (width * (col[j + 1] - col[j]));
				String line = getLine(i, j);

				// draw the wrapped lines of the cell
				while (metrics.stringWidth(line) > colWidth) {
					// A cell that reaches the bottom stops wrapping, and the rest of its text is
					// not drawn on this page.
					if (ys[j] >= bottom - inset) {
						stop = true;
						break;
					}
					int offset = findOffset(line, metrics, colWidth);
					g.drawString(line.substring(0, offset), xs, ys[j]);
					line = line.substring(offset);
					ys[j] += rowHeight;
				}
				if (!stop) {
					g.drawString(line, xs, ys[j]);
				}
				y = Math.max(y, ys[j]);
			}

			g.setColor(Color.gray);
			g.drawLine(left, y + metrics.getDescent(), right, y + metrics.getDescent());
			y += rowHeight;

			if (y >= bottom - inset) {
				// the next row does not fit this page
				firstLine[pageIndex + 1] = stop ? i : i + 1;

				// A page is appended only when this is the last known page, so drawing a page
				// again adds no duplicate.
				if (numberOfPages() == pageIndex + 1) {
					book.append(this, format);
				}
				break;
			}
			else {
				// After the header row, jumps to this page's first data row.
				if (i < 0) {
					i = firstLine[pageIndex];
					continue;
				}
				i++;
			}
		}

		g.setColor(Color.gray);
		// y is already one row past the last separator, so subtracting rowHeight ends the vertical
		// lines there.
		int bottomY = y - rowHeight + metrics.getDescent();
		for (int j = 0; j < col.length; j++) {
			g.drawLine(left + (int) (width * col[j]), topY, left + (int) (width * col[j]), bottomY);
		}
	}

	/**
	 * Example: columns 100 and 300 wide give col = {0, 0.25, 1.0}; a table with no columns leaves
	 * col as {0}, and no cells are drawn.
	 */
	protected void initCols() {
		TableColumnModel tcm = table.getColumnModel();
		double width = tcm.getTotalColumnWidth();

		col = new double[tcm.getColumnCount() + 1];
		col[0] = 0;
		for (int j = 1; j <= tcm.getColumnCount(); j++) {
			col[j] = col[j - 1] + tcm.getColumn(j - 1).getWidth() / width;
		}
	}

	protected String getLine(int lineNo, int colNo) {
		if (lineNo < 0) {
			return table.getColumnName(colNo);
		}
		else {
			Object obj = table.getValueAt(lineNo, colNo);
			if (obj == null) {
				return "";
			}
			else {
				return obj.toString();
			}
		}
	}

}
