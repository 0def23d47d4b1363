package wizard.rule.report.column;

import wizard.rule.Rule;

public class VersionColumn extends SimpleReportColumn {

	public String getTitle() {
		return "Version";
	}

	public String getValue(Rule rule) {
		return rule.getMetaData().getVersion();
	}
}
