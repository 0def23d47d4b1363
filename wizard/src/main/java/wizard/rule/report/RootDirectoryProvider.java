package wizard.rule.report;

/**
 * Gives the directory that report paths are relative to.
 */
public interface RootDirectoryProvider {
	String getRootDirectory();
}
