package wizard.rule.report.column;

import wizard.rule.Rule;

/**
 * The first sentence or line of the description.
 */
public class ShortDescriptionColumn extends SimpleReportColumn {

	public String getTitle() {
		return "Short Description";
	}

	public String getValue(Rule rule) {
		String text = rule.getDescription().trim();
		int end = text.indexOf('\n');
		if (end >= 0) {
			text = text.substring(0, end).trim();
		}
		end = text.indexOf(". ");
		if (end >= 0) {
			text = text.substring(0, end + 1);
		}
		return text;
	}
}
