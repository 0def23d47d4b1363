/*
 * Builds an Excel rule report: the user picks rule files or directories in a file chooser, every
 * file ending in .rule beneath them is loaded through a DictionaryServer, and each loaded rule
 * becomes one sheet row whose cells come from an ordered list of SimpleReportColumn objects.
 * Column widths start at the title lengths and grow with each value's measured width while rows
 * are filled, and are applied before a second chooser picks where the workbook is saved. When an
 * App is running, messages go to the application logger, otherwise to standard output.
 */
package wizard.rule.report;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

import wizard.node.DictionaryServer;
import wizard.rule.Rule;
import wizard.rule.report.column.AuthorColumn;
import wizard.rule.report.column.CategoriesColumn;
import wizard.rule.report.column.DirectoryColumn;
import wizard.rule.report.column.HeaderColumn;
import wizard.rule.report.column.HelpFileColumn;
import wizard.rule.report.column.IdColumn;
import wizard.rule.report.column.LongDescriptionColumn;
import wizard.rule.report.column.NameColumn;
import wizard.rule.report.column.SeverityColumn;
import wizard.rule.report.column.ShortDescriptionColumn;
import wizard.rule.report.column.SimpleReportColumn;
import wizard.rule.report.column.VersionColumn;
import wizard.rule.report.column.WCAGLevelColumn;

public class SimpleReport implements RootDirectoryProvider {

	/**
	 * POI measures column width in 1/256 of a character, so a size of 4 characters becomes (4 + 1)
	 * * 256 = 1280 units.
	 */
	private static int CHAR_WIDTH_MULTIPLE = 256;

	/**
	 * Both choosers open at the file system root.
	 */
	private static final String NL_START_PATH = "/";
	private static final String NL_REPORT_NOT_GENERATED = "Report not generated: ";

	/**
	 * Holds one width in characters per report column, at the same index as the column list;
	 * doReport rebuilds it before any row is filled, so setColumnWidth never reads past its end.
	 */
	private final ArrayList<Integer> columnSizes = new ArrayList<Integer>();
	
	private String rootDirectory;
	/**
	 * These two are static, so all instances share them, and createDictionaryServer writes its
	 * fallback values back into them.
	 */
	private static String dictionaryDirectory;
	private static String target;
	/**
	 * Created lazily by doReport, once per instance.
	 */
	private DictionaryServer server;
	
	public SimpleReport() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// do nothing - file chooser will display by default
		}
	}
	
	public static void generateRuleListLongDesc() {
		SimpleReport report = new SimpleReport();
		// A new instance per call, so each report starts with no root directory and no server.
		report.doReport(getBasicColumns(report, true));
	}
	
	public static void generateRuleList() {
		SimpleReport report = new SimpleReport();
		report.doReport(getBasicColumns(report, false));
	}
	
	public static void generateWCAGRuleList() {
		SimpleReport report = new SimpleReport();
		ArrayList<SimpleReportColumn> columns = new ArrayList<SimpleReportColumn>();
		columns.add(new DirectoryColumn(report));
		columns.add(new WCAGLevelColumn());
		columns.add(new NameColumn());
		columns.add(new IdColumn());
		columns.add(new LongDescriptionColumn());
		report.doReport(columns);
	}
	
	/**
	 * DirectoryColumn is given the report as its RootDirectoryProvider, so it can read the root
	 * directory that doReport sets after the chooser and before any row is written.
	 */
	private static ArrayList<SimpleReportColumn> getBasicColumns(RootDirectoryProvider provider, boolean longDesc) {
		ArrayList<SimpleReportColumn> columns = new ArrayList<SimpleReportColumn>();
		columns.add(new DirectoryColumn(provider));
		columns.add(new IdColumn());
		columns.add(new NameColumn());
		columns.add(new HeaderColumn());
		columns.add(new VersionColumn());
		columns.add(new SeverityColumn());
		if (longDesc) {
			columns.add(new LongDescriptionColumn());
		} else {
			columns.add(new ShortDescriptionColumn());
		}
		columns.add(new CategoriesColumn());
		columns.add(new AuthorColumn());
		columns.add(new HelpFileColumn());
		return columns;
	}
	
	public void doReport(ArrayList<SimpleReportColumn> columns) {
		if (server == null) {
			createDictionaryServer();
		}
		// Must run before writeXLSFile, which grows these sizes by index as rows are filled.
		setMinimumColumnSizes(columns);
		Vector<File> ruleFiles = new Vector<File>();
		
		JFileChooser fc = new JFileChooser(NL_START_PATH);
		fc.setFileFilter(new ExtensionFileFilter("rule", "Rule Files"));
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    fc.setMultiSelectionEnabled(true);
	    fc.setDialogTitle("Select Rule Directory");
	    
	    Component parent = getParentFrame();
	    int returnVal = fc.showOpenDialog(parent);
	    disposeIfNecessary(parent);
	    
	    if (returnVal != JFileChooser.APPROVE_OPTION) {
	    	showMessage(NL_REPORT_NOT_GENERATED + "No valid rule directory selected.");
	    	return;
	    }
	    
	    File[] startFile = fc.getSelectedFiles();
	    // A single selected directory becomes the root itself; otherwise the parent of the first
	    // selection is used, even when several directories were picked.
	    if (startFile.length == 1 && startFile[0].isDirectory()) {
	    	rootDirectory = startFile[0].getAbsolutePath();
	    } else {
	    	rootDirectory = startFile[0].getParent();
	    }
	    for (int i = 0; i < startFile.length; i++) {
	    	addRuleFiles(startFile[i], ruleFiles);
	    }
	    writeXLSFile(ruleFiles, columns);
	}
	
	public static void setTarget(String targetName) {
		SimpleReport.target = targetName;
	}
	
	public static void setDictionaryDirectory(String directory) {
		SimpleReport.dictionaryDirectory = directory;
	}
	
	private void setMinimumColumnSizes(ArrayList<SimpleReportColumn> columns) {
		columnSizes.clear();
		for (SimpleReportColumn column : columns) {
			String title = column.getTitle();
			columnSizes.add(title.length());
		}
	}
	
	/**
	 * Walks directories depth first, keeping only names ending in .rule, whatever the chooser
	 * filter showed; an unreadable directory, where listFiles gives null, is skipped.
	 */
	private void addRuleFiles(File file, Vector<File> ruleFiles) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				addRuleFiles(files[i], ruleFiles);
			}
			return;
		}
		if (file.getName().endsWith(".rule")) {
			ruleFiles.add(file);
		}
	}
	
	private void createDictionaryServer() {
		// Target order: the static setter, then the "target" system property, then "MelriRix". The
		// result is written back to the static field, so later reports reuse it.
		if (SimpleReport.target == null || SimpleReport.target.equals("")) {
			target = System.getProperty("target");
			if (target == null || target.equals("")) {
				target = "MelriRix";
			}
		}
		Vector<String> targets = new Vector<String>();
		targets.add(target);
		if (dictionaryDirectory == null || dictionaryDirectory.equals("")) {
			dictionaryDirectory = System.getProperty("install.root") + File.separator + "lib";
		}
		server = new DictionaryServer(dictionaryDirectory, targets);
	}
	
	private void fillXLSInformation(File file, Rule rule, HSSFSheet sheet, 
			ArrayList<SimpleReportColumn> columns, int currentRow) {
		HSSFRow row = sheet.createRow(currentRow);
		row.setHeightInPoints(15);
		for (int i = 0; i < columns.size(); i++) {
			SimpleReportColumn column = columns.get(i);
			String value = column.getValue(rule);
			addXLSCell(row, value, i);
			setColumnWidth(column, value, i);
		}
	}
	
	/**
	 * Only widens the column; e.g. a title of length 4 and a value measuring 12 leave 12 stored,
	 * and a later value of 6 leaves it at 12.
	 */
	private void setColumnWidth(SimpleReportColumn column, String value, int index) {
		int width = columnSizes.get(index);
		int valueWidth = column.getValueWidth(value);
		if (valueWidth > width) {
			columnSizes.set(index, valueWidth);
		}
	}
	
	private void addXLSCell(HSSFRow row, String value, int index) {
		value = StringUtil.replace(value, "\t", "    ");
		HSSFCell cell = row.createCell(index);
		HSSFCellStyle style = cell.getCellStyle();
		style.setWrapText(true);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
		cell.setCellValue(value);
	}
	
	private void writeXLSFile(Vector<File> ruleFiles, ArrayList<SimpleReportColumn> columns) {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Rule Information");
		HSSFCellStyle headerStyle = wb.createCellStyle();
		headerStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		headerStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		headerStyle.setTopBorderColor(HSSFColor.BLACK.index);
		headerStyle.setBottomBorderColor(HSSFColor.BLACK.index);
		HSSFFont font = wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		headerStyle.setFont(font);
		// Row 0 holds the root path, row 1 stays empty, row 2 holds the titles, and rules fill
		// rows from 3 onward.
		int currentRow = 0;
		HSSFRow row = sheet.createRow(currentRow++);
		
		HSSFCellStyle rootCellStyle = wb.createCellStyle();
		rootCellStyle.setFont(font);
		rootCellStyle.setWrapText(false);
		HSSFCell cell = row.createCell(0);
		cell.setCellStyle(rootCellStyle);
		cell.setCellValue("Root Path: " + rootDirectory);
		
		currentRow++;
		row = sheet.createRow(currentRow++);
		for (int i = 0; i < columns.size(); i++) {
			cell = row.createCell(i);
			cell.setCellValue(columns.get(i).getTitle());
			cell.setCellStyle(headerStyle);
		}
		
		for (int i = 0; i < ruleFiles.size(); i++) {
			File file = ruleFiles.elementAt(i);
			// A rule that fails to load, or comes back null, gets no row, and currentRow only
			// advances for rules that were written, so no empty rows are left.
			Rule rule = null;
			try {
				rule = Rule.getRule(file, server);
			} catch (IOException e) {
				showMessage("Unable to access rule " + file.getName() + ": " + e);
			}
			if (rule != null) {
				fillXLSInformation(file, rule, sheet, columns, currentRow++);
			}
		}
		// Sizes are final only after every rule row is filled, so widths are set here rather than
		// per row.
		for (int i = 0; i < columnSizes.size(); i++) {
			sheet.setColumnWidth(i, (columnSizes.get(i) + 1) * CHAR_WIDTH_MULTIPLE);
		}
		// The workbook is fully built in memory before the save dialog, so cancelling discards it;
		// the chosen file is used as given, with no extension added.
		JFileChooser fc = new JFileChooser(NL_START_PATH);
		fc.setFileFilter(new ExtensionFileFilter("xls", "Excel Spreadsheet"));
		Component parent = getParentFrame();
		int returnVal = fc.showSaveDialog(parent);
		disposeIfNecessary(parent);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
	    	showMessage(NL_REPORT_NOT_GENERATED + "No valid save file was assigned.");
	    	return;
	    }
		try {
			FileOutputStream fileOut = new FileOutputStream(fc.getSelectedFile());
			try {
				wb.write(fileOut);
			} finally {
				fileOut.close();
			}
		} catch (IOException ex) {
			showMessage(NL_REPORT_NOT_GENERATED + ex.getMessage());
		}
		
	}
	
	/**
	 * Without a running App, a throwaway frame owns the dialog; disposeIfNecessary then disposes
	 * only that frame, never the app console.
	 */
	private Component getParentFrame() {
		if (App.getApp() != null) {
			return App.getAppConsole();
		}
		return new JFrame();
	}
	
	private void disposeIfNecessary(Component c) {
		if (App.getApp() == null && c instanceof JFrame) {
			((JFrame) c).dispose();
		}
	}
	
	private void showMessage(String text) {
		if (App.getApp() != null) {
			AppLogger.showMessage(text);
			return;
		}
		System.out.println(text);
	}
	
	public String getRootDirectory() {
		return rootDirectory;
	}
	
	public static void main(String[] args) {
		SimpleReport.generateRuleList();
	}
}
