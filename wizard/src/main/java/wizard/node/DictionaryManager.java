package wizard.node;

/**
 *  Gives the languages and the complexity that nodes are shown for.
 */
public interface DictionaryManager {

    Selection getTargetLanguage();

    int getTargetComplexity();
}
