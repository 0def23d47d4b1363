package com.ellelia.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.ResultWindowSaveTest;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.StickyDirectoryManager;

import junit.framework.TestCase;

public class StickyFileChooserTest extends TestCase {
    private String sticky;

    public void testTheChosenFolderIsWhereTheNextChooserStarts() throws Exception {
        StickyDirectoryManager manager = new StickyDirectoryManager() {
            public String getStickyDirectory() { return sticky; }
            public void setStickyDirectory(String str) { sticky = str; }
        };
        File dir = File.createTempFile("sticky", "");
        dir.delete();
        dir.mkdirs();
        File file = new File(dir, "chosen.txt");
        file.createNewFile();

        StickyFileChooser chooser = new StickyFileChooser(manager);
        ResultWindowSaveTest.approveNextChooser(file);
        assertEquals(JFileChooser.APPROVE_OPTION, chooser.showDialog(null, "Pick"));
        assertEquals(file, chooser.getSelectedFile());
        assertEquals(dir.getAbsolutePath(), sticky);
        assertEquals(dir.getAbsoluteFile(), new StickyFileChooser(manager).getCurrentDirectory().getAbsoluteFile());
        file.delete();
        dir.delete();
    }

    public void testBrowseButtonPutsTheChosenPathInTheField() throws Exception {
        final TextFieldPanel panel = new TextFieldPanel("File", "", "Choose a file");
        File file = File.createTempFile("browsed", ".txt");
        ResultWindowSaveTest.approveNextChooser(file);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { panel.getButton().doClick(); } });
        assertEquals(file.toString(), panel.getText());
        file.delete();
    }

    public void testLocationChooserReturnsTheChosenFile() throws Exception {
        File file = File.createTempFile("location", ".txt");
        ResultWindowSaveTest.approveNextChooser(file);
        BaseLocation location = new BaseLocationChooser("Open", file.getParent()).getSelectedLocation();
        assertEquals(file, ((BaseFile) location).getFile());
        file.delete();
    }
}
