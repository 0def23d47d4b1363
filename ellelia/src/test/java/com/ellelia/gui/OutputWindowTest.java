package com.ellelia.gui;

import java.io.PrintStream;

import junit.framework.TestCase;

public class OutputWindowTest extends TestCase {

    public void testPrintedTextLandsInTheWindow() {
        OutputWindow window = new OutputWindow("Test");
        PrintStream out = new PrintStream(window, true);
        out.print("hello ");
        out.println("world");
        assertEquals("hello world" + System.lineSeparator(), window.area.getText());
    }
}
