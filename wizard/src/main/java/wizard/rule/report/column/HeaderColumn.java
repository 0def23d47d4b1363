package wizard.rule.report.column;

import wizard.rule.Rule;

public class HeaderColumn extends SimpleReportColumn {

	public String getTitle() {
		return "Header";
	}

	public String getValue(Rule rule) {
		return rule.getMetaData().getHeader();
	}
}
