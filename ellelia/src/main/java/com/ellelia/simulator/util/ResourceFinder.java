package com.ellelia.simulator.util;

import com.ellelia.util.ParaSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Finds the schema files of the simulator: in the schemas folder of the install root, or else
 * the copy shipped with the classes.
 */
public class ResourceFinder
{
	public static File findSchema(String name, Object caller)
	{
		File file = new File(new File(ParaSystem.getInstallRoot(), "schemas"), name);
		if (file.exists()) {
			return file;
		}
		try (InputStream in = ResourceFinder.class.getResourceAsStream(name)) {
			if (in != null) {
				File tmp = File.createTempFile("schema", "-" + name);
				tmp.deleteOnExit();
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return tmp;
			}
		} catch (IOException e) {
			// the schema cannot be had; the caller sees a missing file
		}
		return file;
	}
}
