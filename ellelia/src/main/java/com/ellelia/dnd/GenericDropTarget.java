package com.ellelia.dnd;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.UnreachableCodeException;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.JComponent;

/**
 * Drop target listener that accepts copied file lists and text.
 **/
public class GenericDropTarget implements DropTargetListener 
{
	/**
	 * Pairs a text flavor with the charset to decode it with. The charset is null when the flavor
	 * declares none.
	 */
	private static class DropFlavor {
		DataFlavor flavor;
		String encoding;

		DropFlavor(DataFlavor aFlavor, String anEncoding) {
			flavor = aFlavor;
			encoding = anEncoding;
		}
	}
	/**
	 * Shared by all instances. When set, drop details are printed to the console.
	 */
	public static boolean debug = false;

	//very useful, as it doesn't need to be passed to every method.  All methods are
	//called from the drop method, so this is safe.
	protected DropTargetDropEvent event = null;
	
	public void dragEnter(DropTargetDragEvent e) {
	}

	public void dragOver(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
	}

	/**
	 * Handle the drop.
	 */
	public void drop(DropTargetDropEvent e) {
		// A false result means nothing was accepted, so the drop is rejected. After an exception
		// the rejection may fail because the drop was already accepted or completed, and that
		// failure is ignored.
		try {
			if (!handleDrop(e)) {
				e.rejectDrop();
			}
		} catch (Exception error) {
			AppLogger.logException(error);
			try {
				e.rejectDrop();
			} catch (Exception ex) {
				// Already closed, just ignore
			}
		}
	}

	/**
	 * Encodes a sample string to test whether the JVM knows the charset name.
	 */
	boolean encodingIsSupported(String enc) {
		try {
			("abc").getBytes(enc);
			return true;
		} catch (UnsupportedEncodingException err) {
			return false;
		}
	}

	/**
	 * Find the best text DataFlavor we can get.  Return null if we can't get any.
	 */
	DropFlavor selectBestTextFlavor(DataFlavor[] flavors) {
		// Returns the first text flavor that either has no charset or has a charset the JVM
		// supports. The charset is also tried in upper case, so "utf-8" can match as "UTF-8". Text
		// flavors with unknown charsets are skipped.
		if (flavors == null) {
			return null;
		}

		for (int i = 0; i < flavors.length; i++) {
			DataFlavor flavor = flavors[i];
			String mimePrimaryType = flavor.getPrimaryType();

			if (mimePrimaryType != null && mimePrimaryType.equals("text")) {
				String charset = flavor.getParameter("charset");
				if (charset == null) {
					return new DropFlavor(flavor, null); //No encoding necessary
				}
				if (encodingIsSupported(charset)) {
					return new DropFlavor(flavor, charset);
				} else if (encodingIsSupported(charset.toUpperCase())) {
					return new DropFlavor(flavor, charset.toUpperCase());
				}
				//otherwise we'll keep looping here, in case there is a better option.
			}
		}

		return null;
	}

	protected boolean handleDrop(DropTargetDropEvent e) {
		if (debug) {
			System.out.print("Drop: ");
			// The debug output lists the source actions before the COPY check, so it also shows
			// drops that are then refused.
			int sourceActions = e.getSourceActions();
			if ((sourceActions & DnDConstants.ACTION_COPY) != 0) {
				System.out.print("[COPY] ");
			}
			if ((sourceActions & DnDConstants.ACTION_LINK) != 0) {
				System.out.print("[LINK] ");
			}
			if ((sourceActions & DnDConstants.ACTION_MOVE) != 0) {
				System.out.print("[MOVE] ");
			}
			System.out.println("");
		}
		//Can we use this drop type?
		if ((e.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
			// Only drops that offer COPY are handled; MOVE-only or LINK-only drops are refused.
			return false;
		}
		// Set only after the COPY check and cleared in the finally block, so event is non-null
		// only while the handlers called from here are running.
		event = e;
		try {
			//Find out what kinds of objects we can process
			DataFlavor[] flavors = e.getCurrentDataFlavors();
			if (debug) {
				Transferable t = e.getTransferable();
				System.out.println("Transferable: " + t.getClass().getName());
				for (int i = 0; i < flavors.length; i++) {
					System.err.println(i + ": " + flavors[i].getMimeType());
				}
			}
			//See if we can handle a list of files first
			for (int i = 0; i < flavors.length; i++) {
				if (DataFlavor.javaFileListFlavor.equals(flavors[i])) {
					if (debug) {
						System.out.println("  - picked " + i);
					}
					// handleFileList always returns true, so a file-list flavor ends the search
					// before text is considered.
					if (handleFileList(e, flavors[i])) {
						return true;
					}

				}
			}
			//See if we can handle plain text
			DropFlavor flavor = selectBestTextFlavor(flavors);
			if (flavor != null) {
				if (debug) {
					System.out.println("  - picked " + flavor.flavor.getMimeType());
				}
				if (handlePlainText(e, flavor.flavor, flavor.encoding)) {
					return true;
				}
			}

		} finally {
			// Runs on every exit path, including exceptions, so a stale event is never kept.
			event = null;
		}

		return false;
	}

	/**
	 * Process a string dropped on this component.
	 */
	protected void dropString(String drop) {
		if (debug) {
			System.out.println("dropString(" + drop + ")");
		}
	}

	/**
	 * Process a List of Files dropped on this component.
	 */
	protected void dropFiles(List files) {
		// Each element is cast to File, so the list must hold only File objects.
		for (Iterator looper = files.iterator(); looper.hasNext();) {
			File willBeTarget = (File) looper.next();
			dropFile(willBeTarget);
		}
	}

	/**
	 * Process a File that was dropped on this component. (called only from dropFiles)
	 */
	protected void dropFile(File file) {
		if (debug) {
			System.out.println("dropString(" + file + ")");
		}
	}

	/**
	 * Accept the drop and pass the dropped list of files to dropFiles.
	 * @param e the DropTargetDropEvent.
	 * @param flavor the DataFlavor which describes the list of files.
	 * @return always true; the drop is completed with failure if the files can't be read.
	 */
	protected boolean handleFileList(DropTargetDropEvent e, DataFlavor flavor) {
		DropTargetContext context = e.getDropTargetContext();
		// The drop is accepted before the data is read. Failures after this point are reported
		// through dropComplete(false), not rejectDrop, which is why the method still returns true.
		e.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			// The javaFileListFlavor data is a List of File objects.
			@SuppressWarnings("unchecked")
			List<File> files = (List<File>)e.getTransferable().getTransferData(flavor);
			dropFiles(files);
			context.dropComplete(true);

		} catch (IOException ioe) {
			AppLogger.logException(ioe);
			context.dropComplete(false);
		} catch (UnsupportedFlavorException ufe) {
			AppLogger.logException(ufe);
			context.dropComplete(false);
		}
		return true;
	}

	/**
	 * Accept the drop, read the plain text and pass it trimmed to dropString.
	 * @param e the DropTargetDropEvent.
	 * @param flavor the DataFlavor which describes a plain text stream.
	 * @param charset Character set to be used to convert to characters,
	 * or null if no character set conversion needs to be applied.
	 * @return always true; the drop is completed with failure if the text can't be read.
	 */
	protected boolean handlePlainText(
		DropTargetDropEvent e,
		DataFlavor flavor,
		String charset) {
		DropTargetContext context = e.getDropTargetContext();
		// As in handleFileList, the drop is accepted first, so every path returns true and reports
		// the outcome through dropComplete.
		e.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable t = e.getTransferable();

		//Convert the transfer object to a Reader
		InputStream is = null;
		Reader conv = null;

		// Transfer data may arrive as a byte stream or as a Reader. Any other type is treated as a
		// read failure.
		try {
			Object o = t.getTransferData(flavor);
			if (o instanceof InputStream) {
				is = (InputStream) o;
			} else if (o instanceof Reader) {
				conv = (Reader) o;
			} else {
				throw new IOException("Unsupported type: " + o.getClass().getName());
			}

		} catch (IOException ioe) {
			AppLogger.logException(ioe);
			context.dropComplete(false);
			return true;
		} catch (UnsupportedFlavorException ufe) {
			AppLogger.logException(ufe);
			context.dropComplete(false);
			return true;
		}

		//Convert into buffer
		try {
			if (is != null) {
				// A stream is decoded with the flavor's charset when one is given, otherwise with
				// the platform default.
				if (charset == null) {
					conv = new InputStreamReader(is);					
				} else {
					conv = new InputStreamReader(is,charset);
				}
			}
			StringWriter sWriter = new StringWriter();
			boolean reading=true;
			while(reading){
				// Reading ends when read() returns -1 at end of stream. A character with code 0
				// also ends it.
				int temp = conv.read();				
				if(temp>0){
					sWriter.write(temp);
				}
				else{
					reading=false;
				}
			}
			// Leading and trailing whitespace is trimmed, so a URL followed by a newline arrives
			// as the URL alone.
			dropString(sWriter.toString().trim());
			context.dropComplete(true);
			return true;
		} catch (Exception ex) {
			AppLogger.logException(ex);
			context.dropComplete(false);
			return true;
		} finally {
			// The reader, when there is one, wraps the stream and closes it too.
			FileUtil.close(conv != null ? conv : is);
		}
	}

	public void dragScroll(DropTargetDragEvent e) {
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public static boolean capture(JComponent component, DropTargetListener listener) {
		try {
			// Returns false and leaves the component unchanged if the listener cannot be added.
			DropTarget handler = new DropTarget();
			handler.addDropTargetListener(listener);
			component.setDropTarget(handler);
			return true;
		} catch (TooManyListenersException exc) {
			AppLogger.logException(exc);
			return false;
		}
	}

	public static DropTarget makeTarget(DropTargetListener listener) {
		try {
			DropTarget handler = new DropTarget();
			handler.addDropTargetListener(listener);
			return handler;
		} catch (TooManyListenersException exc) {
			AppLogger.logException(exc);
			throw new UnreachableCodeException();
		}
	}

}
