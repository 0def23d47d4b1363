package com.ellelia.simulator.component.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.CRC32;

/**
 * Unpacks component archives and computes their checksums.
 */
public class ArchiveUtil
{
	/**
	 * Unpacks a jar into destDir; entries that would land outside destDir are refused.
	 */
	public static void unjar(File jar, File destDir) throws ComponentArchiveException
	{
		try (JarFile jf = new JarFile(jar)) {
			String root = destDir.getCanonicalPath() + File.separator;
			for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements(); ) {
				JarEntry entry = e.nextElement();
				File target = new File(destDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new ComponentArchiveException("Entry outside the deployment folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try (InputStream in = jf.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
					copy(in, out, null);
				}
			}
		} catch (IOException e) {
			throw new ComponentArchiveException(e);
		}
	}

	/**
	 * Returns the CRC32 of the file's bytes.
	 */
	public static long getCheckSum(File file) throws ComponentArchiveException
	{
		CRC32 crc = new CRC32();
		try (InputStream in = new FileInputStream(file)) {
			copy(in, null, crc);
		} catch (IOException e) {
			throw new ComponentArchiveException(e);
		}
		return crc.getValue();
	}

	private static void copy(InputStream in, OutputStream out, CRC32 crc) throws IOException
	{
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			if (out != null) {
				out.write(buf, 0, n);
			}
			if (crc != null) {
				crc.update(buf, 0, n);
			}
		}
	}
}
