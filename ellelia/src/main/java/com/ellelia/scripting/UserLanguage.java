package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.BaseLocation;

import java.io.IOException;

/**
 * Base class for a scripting language. Each instance registers itself as an app feature when it is
 * constructed, which makes it reachable through AppFeatureProvider.
 */
public abstract class UserLanguage {
    private static final String NL_CPYTHON = "CPython";
    private static final String NL_JAVA = "Java";
    private static final String NL_JAVA_LANGS = "JavaLangs";
    private static final String NL_JAVASCRIPT = "JavaScript";
    private static final String NL_JYTHON = "Jython";

    /**
     * A type carries one or more type names. The Java-based types also carry NL_JAVA_LANGS, so
     * matchesType("JavaLangs") is true for JAVA, JAVASCRIPT and JYTHON but not for CPYTHON.
     */
    protected enum UserLanguageType {
        CPYTHON(NL_CPYTHON),
        JAVA(NL_JAVA, NL_JAVA_LANGS),
        JAVASCRIPT(NL_JAVASCRIPT, NL_JAVA_LANGS),
        JYTHON(NL_JYTHON, NL_JAVA_LANGS);

        private final String[] types;

        UserLanguageType(String... types) {
            this.types = types;
        }

        /**
         * The comparison is exact and case-sensitive. A null type never matches, because equals is
         * called on the stored names.
         */
        public boolean matches(String type) {
            boolean ret = false;

            for (String t : types) {
                if (t.equals(type)) {
                    ret = true;
                }
            }

            return ret;
        }
    }

    /**
     * Registration happens in this constructor, which runs before the subclass's field
     * initializers.
     */
    protected UserLanguage() {
        AppFeatureProvider.addAppFeature(this);
    }

    /**
     * Letter case of the extension is ignored. A null extension matches nothing.
     */
    public boolean matchesExtension(String ext) {
        if (ext == null) {
            return false;
        }
        String[] exts = getExtensions();
        for (int i = 0; i < exts.length; i++) {
            if (ext.equalsIgnoreCase(exts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Execute a file with the user example source code.
     *
     * @param script The script to execute.
     */
    public void execute(BaseLocation script) throws IOException, UserMethodException {
        createInterpreter().eval(script);
    }

    /**
     * Returns a name of this scripting language.
     *
     * @return a name (a non-{@code null} value) of the language.
     */
    public abstract String getName();

    /**
     * Returns an array of file extensions supported by this scripting language,
     * for execution of an appropriate scripting interpreter.
     *
     * @return an array (a non-{@code null} value) of file extensions for the language,
     * which has at least one non-empty {@code String}.
     */
    public abstract String[] getExtensions();

    /**
     * Indicates whether the instances of this scripting language support multiple interpreters
     * simultaneously.
     *
     * @return {@code true} if this scripting language supports multiple interpreters,
     * and {@code false} otherwise.
     */
    public abstract boolean supportsMultipleInterpreters();

    public abstract UserInterpreter createInterpreter();

    public abstract UserCode createUserCode();

    public abstract Invocable createInvocable(Object context);

    public abstract boolean isTrue(Object isTrueArg) throws UserMethodException;

    /**
     * Returns the name of this scripting language.
     *
     * @return the name of the language.
     */
    @Override
    public String toString() {
        return getName();
    }

    public abstract boolean supportsNewInstance();

    public boolean matchesType(String type) {
        return getType().matches(type);
    }

    protected abstract UserLanguageType getType();
}
