package com.ellelia.file;

import java.io.File;
import java.util.Vector;

import junit.framework.TestCase;

public class ClassVisitorTest extends TestCase {

    public void testListsLoadableClassesOfTheBuildOutput() throws Exception {
        final Vector<String> names = new Vector<String>();
        ClassVisitor visitor = new ClassVisitor() {
            public void visit(Class theClass) {
                names.add(theClass.getName());
            }
        };
        File classes = FileUtil.findBLDROOT();
        visitor.visit(new File(classes, "com/ellelia/file"));
        assertTrue(names.contains("com.ellelia.file.FileSearch"));
        assertTrue(names.contains("com.ellelia.file.FileVisitor"));
    }
}
