package wizard.code;

/**
 * Code that a code dialog edits.
 */
public interface BasicCodeAttachment {
	String getCode();

	void setCode(String code);

	void update();
}
