package wizard.rule.report.column;

import wizard.rule.Rule;

public class AuthorColumn extends SimpleReportColumn {

	public String getTitle() {
		return "Author";
	}

	public String getValue(Rule rule) {
		return rule.getAuthor();
	}
}
