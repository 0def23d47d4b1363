package wizard.rule.report.column;

import wizard.rule.Rule;

public class CategoriesColumn extends SimpleReportColumn {

	public String getTitle() {
		return "Categories";
	}

	public String getValue(Rule rule) {
		return rule.getMetaData().getCategories();
	}
}
