/*
 * Base for report columns: each supplies a title and a cell value, and measures widths.
 */
package wizard.rule.report.column;

import wizard.rule.Rule;

public abstract class SimpleReportColumn {
	
	private static int NUM_WORDS_TO_USE = 3;
	
	public abstract String getTitle();
	
	public abstract String getValue(Rule rule);
	
	/**
	 * Width ends at the third space: "a bb ccc dddd" gives 8; fewer spaces give full length; null
	 * gives 0.
	 */
	public int getValueWidth(String value) {
		int len = 0;
		if (value != null) {
			for (int i = 0; i < NUM_WORDS_TO_USE && len >= 0; i++) {
				len = value.indexOf(' ', i == 0 ? 0 : len + 1);
			}
			if (len < 1) {
				len = value.length();
			}
		}
		return len;
	}
}
