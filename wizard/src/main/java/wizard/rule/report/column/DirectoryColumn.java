package wizard.rule.report.column;

import java.io.File;

import wizard.rule.Rule;
import wizard.rule.report.RootDirectoryProvider;

/**
 * The directory of the rule file, relative to the root directory of the report.
 */
public class DirectoryColumn extends SimpleReportColumn {

	private final RootDirectoryProvider provider;

	public DirectoryColumn(RootDirectoryProvider provider) {
		this.provider = provider;
	}

	public String getTitle() {
		return "Directory";
	}

	public String getValue(Rule rule) {
		if (rule.getFile() == null) {
			return "";
		}
		String dir = rule.getFile().getAbsoluteFile().getParent();
		String root = provider.getRootDirectory();
		if (root != null && dir.startsWith(root)
				&& (dir.length() == root.length() || root.endsWith(File.separator)
						|| dir.startsWith(File.separator, root.length()))) {
			dir = dir.substring(root.length());
			if (dir.startsWith(File.separator)) {
				dir = dir.substring(1);
			}
		}
		return dir;
	}
}
