package wizard.rule.report;

import com.ellelia.file.FileUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import wizard.rule.ModelTestsTest;

/**
 * SimpleReport lists the readable rules of the chosen directory in the chosen .xls file. The test
 * answers the two file choosers as a user would (needs a display).
 */
public class SimpleReportTest extends TestCase {

  public void testRuleList() throws Exception {
    ModelTestsTest.setTestRoots();
    File dir = new File(System.getProperty("test.root"), "report");
    dir.mkdirs();
    File fixtures = new File(System.getProperty("test.root"), "wizard/rule/ruledoctest");
    FileUtil.copy(new File(fixtures, "TableSummary.rule"), new File(dir, "TableSummary.rule"));
    FileUtil.copy(new File(fixtures, "_RuleDocMakerTest_testDocCreation.rule"), new File(dir, "image.rule"));
    FileOutputStream broken = new FileOutputStream(new File(dir, "broken.rule"));
    broken.write(new byte[] {8, 0});
    broken.close();
    File xls = new File(dir.getParentFile(), "report.xls");
    xls.delete();

    Thread user = answer(new File[] {dir, xls});
    SimpleReport.generateRuleList();
    user.join(10000);

    HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls));
    HSSFSheet sheet = wb.getSheetAt(0);
    assertEquals("Root Path: " + dir.getAbsolutePath(), sheet.getRow(0).getCell(0).getStringCellValue());
    assertEquals("Directory", sheet.getRow(2).getCell(0).getStringCellValue());
    assertEquals("ID", sheet.getRow(2).getCell(1).getStringCellValue());
    assertEquals(4, sheet.getLastRowNum());
    String ids = sheet.getRow(3).getCell(1).getStringCellValue() + " " + sheet.getRow(4).getCell(1).getStringCellValue();
    assertTrue(ids, ids.equals("HTML-0 HTML-1") || ids.equals("HTML-1 HTML-0"));
    assertEquals("An img element needs an alt attribute.",
        sheet.getRow(ids.startsWith("HTML-1") ? 3 : 4).getCell(6).getStringCellValue());
  }

  /**
   * Answers the next file choosers with the given files, one each.
   */
  private static Thread answer(final File[] files) {
    Thread t = new Thread() {
      public void run() {
        for (int i = 0; i < files.length; i++) {
          final JFileChooser fc = waitForChooser();
          if (fc == null) {
            return;
          }
          final File f = files[i];
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                fc.setSelectedFile(f);
                fc.setSelectedFiles(new File[] {f});
                fc.approveSelection();
              }
            });
            while (fc.isShowing()) {
              Thread.sleep(50);
            }
          } catch (Exception e) {
            return;
          }
        }
      }
    };
    t.setDaemon(true);
    t.start();
    return t;
  }

  private static JFileChooser waitForChooser() {
    for (int tries = 0; tries < 200; tries++) {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++) {
        if (windows[i].isShowing()) {
          JFileChooser fc = find(windows[i]);
          if (fc != null) {
            return fc;
          }
        }
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        return null;
      }
    }
    return null;
  }

  private static JFileChooser find(Component c) {
    if (c instanceof JFileChooser) {
      return (JFileChooser) c;
    }
    if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++) {
        JFileChooser fc = find(children[i]);
        if (fc != null) {
          return fc;
        }
      }
    }
    return null;
  }
}
