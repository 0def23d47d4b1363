package wizard.rule.report.column;

import wizard.rule.Rule;

public class IdColumn extends SimpleReportColumn {

	public String getTitle() {
		return "ID";
	}

	public String getValue(Rule rule) {
		return rule.getMetaData().getId();
	}
}
