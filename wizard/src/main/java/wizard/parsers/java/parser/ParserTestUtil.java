package wizard.parsers.java.parser;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;

/**
 * Compares a produced text file with its control file.
 */
public class ParserTestUtil {

	/**
	 * True when both files hold the same text, whatever their line ends; false also when one
	 * cannot be read.
	 */
	public static boolean compareContents(File control, File produced) {
		try {
			return normalize(FileUtil.getContents(control)).equals(
					normalize(FileUtil.getContents(produced)));
		} catch (IOException e) {
			AppLogger.logException(e);
			return false;
		}
	}

	private static String normalize(String text) {
		return text.replaceAll("\r\n?", "\n");
	}
}
