package wizard.rule.report.column;

import wizard.rule.Rule;

public class LongDescriptionColumn extends SimpleReportColumn {

	public String getTitle() {
		return "Description";
	}

	public String getValue(Rule rule) {
		return rule.getDescription();
	}
}
