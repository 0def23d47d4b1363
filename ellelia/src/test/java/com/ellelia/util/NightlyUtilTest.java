package com.ellelia.util;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

public class NightlyUtilTest extends TestCase {

    public void testFoldersThenScript() throws Exception {
        File dir = Files.createTempDirectory("nightly").toFile();
        NightlyUtil.createDirectoryStructure(dir, Arrays.asList("P1", "P2"));
        assertTrue(new File(dir, "P2/wsdl").isDirectory());
        assertTrue(new File(dir, "Nightly_Scripts").isDirectory());
        File test = new File(dir, "P1/tests/a.tst");
        assertTrue(test.createNewFile());
        NightlyUtil.createNightlyScript(dir, "nightly.script", Arrays.asList("html"));
        String script = new String(Files.readAllBytes(new File(dir, "Nightly_Scripts/nightly.script").toPath()));
        assertTrue(script, script.startsWith("runTest " + test.getAbsolutePath() + " "));
        assertTrue(script, script.contains("-html"));
    }
}
