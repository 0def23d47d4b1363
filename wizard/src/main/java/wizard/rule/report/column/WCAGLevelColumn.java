package wizard.rule.report.column;

import wizard.rule.Rule;

public class WCAGLevelColumn extends SimpleReportColumn {

	public String getTitle() {
		return "WCAG Level";
	}

	public String getValue(Rule rule) {
		return rule.getMetaData().getWCAGLevel();
	}
}
