package com.ellelia.scripting;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.preferences.ScriptingPreferenceProvider;
import com.ellelia.scripting.javascript.JavaScriptLanguage;
import com.ellelia.scripting.jython.JythonLanguage;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.util.Collection;
import java.util.Set;

/**
 * Helper methods used to get and talk with compound tests that run scripts.
 * 
 */
public class ScriptingUtil {

    /**
     * Not instantiable; every member is static.
     */
    private ScriptingUtil() {
    }

    /**
     * Validates whether the arguments were valid for the method identifier.
     * 
     * @param name
     *            The name used in the exception being thrown.
     * @param actualArgCount
     *            The number of arguments that must be passed in (added 1 if it is supporting the new scripting)
     * @param arguments
     *            The arguments which will be validated.
     * @param scriptingContext
     *            A reference to the scripting context.
     * @return The arguments to pass into invoke.
     * @throws UserMethodException
     *             If the scripting context was not provided or the argument count does not match.
     */
    public static UserCodeArguments constructArguments(String name, int actualArgCount,
            UserCodeArguments arguments, ExpectedArgs expectedArgs, ScriptingContext scriptingContext)
            throws UserMethodException {
        // A null argument holder is treated as no arguments, with a warning logged, rather than
        // failing.
        if (arguments == null) {
            arguments = new EmptyUserCodeArguments();
            Logger.getLogger().warn("calling invoke with null UserCodeArguments!");
        }
        Object[] args = arguments.getArgs();
        if (args == null) {
            args = new Object[0];
        }

        // actualArgCount is the count the user method declares. When it equals the supplied count,
        // the arguments are returned unchanged.
        if (actualArgCount != args.length) {
            // One extra declared slot is taken to be the scripting context, which getArgs appends
            // last. For example, two arguments against a method declaring three become {a, b,
            // context}.
            if (actualArgCount == (args.length + 1)) {
                if (scriptingContext==null) {
                    throwUserMethodException(name, expectedArgs, Integer.toString(args.length), actualArgCount);
                }
                // This changes the caller's holder. Its later getArgs calls also include the
                // context.
                arguments.setScriptingContext(scriptingContext);
            } else if (actualArgCount == (args.length + 2)) {
                throwUserMethodException(name, expectedArgs, Integer.toString(args.length), actualArgCount);
            } else {
                // Without expected-argument text, the message lists the supplied count plus one
                // and plus two as the accepted counts. For example, 1 supplied gives 1, 2 and 3.
                if (expectedArgs == null || expectedArgs == ExpectedArgs.UNSPECIFIED) {
                    throw new UserMethodException(ScriptingConstants.get("argument.error", new Object[] {name,
                            Integer.toString(args.length), Integer.toString(args.length + 1),
                            Integer.toString(args.length + 2), Integer.toString(actualArgCount) }));
                }

                // With expected-argument text, that text replaces the counts in the message.
                throwUserMethodException(name, expectedArgs, "", actualArgCount);
            }
        }
        return arguments;
    }

    /**
     * Throws a UserMethodException.
     * 
     * @param name
     *            The name of the method.
     * @param expectedArgs
     *            What arguments are expected.
     * @param defaultExpectedArgs
     *            The default arguments that are expected if none specifies.
     * @param actualArgCount
     *            The actual number of arguments that were passed in.
     * @throws UserMethodException
     *             Always thrown.
     */
    private static void throwUserMethodException(String name, ExpectedArgs expectedArgs,
            String defaultExpectedArgs, int actualArgCount) throws UserMethodException {
        // The default text is used only when expectedArgs is null or UNSPECIFIED.
        String argsText = defaultExpectedArgs;
        if (expectedArgs != null && expectedArgs != ExpectedArgs.UNSPECIFIED) {
            argsText = expectedArgs.toString();
        }
        // The template's fourth parameter is always passed as null. This method never returns
        // normally.
        throw new UserMethodException(ScriptingConstants.get("argument.error.no.context", new Object[] {
                name, argsText, Integer.toString(actualArgCount), null }));
    }

    /**
     * Calls to see whether the compound test is using a data source.
     * 
     * @param columns
     *            Not used.
     * @param method
     *            The custom logic file.
     * @return true if uses a data source, false otherwise.
     */
    public static boolean isUsingDataSource(Set columns, UserMethod method) {
        try {
            UserCode code = method.getUserCode();
            UserMethodIdentifier mid = code.getMethodIdentifier("isUsingDataSource");
            // A missing isUsingDataSource method means no data source, and nothing is invoked.
            if (mid == null) {
                return false;
            }

            // The placeholder context is built with false and all-null settings, and serves only
            // as the context for this call.
            BatchContext dummyContext = new BatchContext(false, null, null, null, null);
            // No arguments are supplied, so the method may declare zero parameters, or one that
            // receives the context.
            Object ret = code.invoke(mid, new EmptyUserCodeArguments(), ExpectedArgs.UNSPECIFIED, dummyContext);

            // Any non-Boolean result, including null, is reported to the user and counted as
            // false.
            if (!(ret instanceof Boolean)) {
                AppLogger.showMessage(ScriptingConstants.get("return.object.of.boolean.compound",
                        new Object[] { "isUsingDataSource" }));
                return false;
            } else {
                return ((Boolean) ret).booleanValue();
            }
        } catch (UserMethodException e) {
            // Invocation failures are shown to the user rather than thrown, and the result stays
            // false.
            AppLogger.showMessage(ScriptingConstants.get("could.not.execute.compound", new Object[] { "isUsingDataSource" })
                    + "\n" + e.getMessage());
        }// end catch
        return false;
    }

    /**
     * Calls the addDataSources method in the compound test's custom logic file to see which data sources it uses.
     * 
     * @param method
     *            The custom logic file.
     * @param dataSourceName
     *            The name of the data source to look for, or <code>null</code> to accept any.
     * @return true if the custom logic uses the data source, false otherwise.
     */
    public static boolean isUsingDataSourcesDirectly(UserMethod method, String dataSourceName) {
        boolean ret = false;
        try {
            UserCode code = method.getUserCode();

            UserMethodIdentifier mid = code.getMethodIdentifier("addDataSources");
            if (mid != null) {
                BatchContext dummyContext = new BatchContext(false, null, null, null, null);
                // The placeholder context is passed both as the single argument and as the
                // scripting context. The method must therefore declare one parameter, or two with
                // the context appended.
                Object retEval = evalMethod(mid, dummyContext, dummyContext, method);
                // A null name accepts any String or Collection result. A null result or any other
                // type is reported to the user and gives false.
                if (retEval instanceof String) {
                    if (dataSourceName == null) {
                        ret = true;
                    } else {
                        ret = StringUtil.equals((String) retEval, dataSourceName);
                    }
                } else if (retEval instanceof Collection) {
                    if (dataSourceName == null) {
                        ret = true;
                    } else {
                        ret = ((Collection) retEval).contains(dataSourceName);
                    }
                } else {
                    AppLogger.showMessage(ScriptingConstants.get("return.object.of.compound",
                            new Object[] { "addDataSources" }));
                }
            }
        } catch (UserMethodException e) {
            AppLogger.showMessage(ScriptingConstants.get("could.not.execute.compound",
                    new Object[] { "addDataSources" })
                    + "\n" + e.getMessage());
        }
        return ret;
    }

    /**
     * Given a user method identifier will evaluate it. If <code>evalArg</code> is not null, it will
     * be passed to the method being evaluated.
     * 
     * @param mid
     *            The method identifier which will be evaluated.
     * @param evalArg
     *            The argument which will be passed to the method being evaluated.
     * @param method
     *            The method that is being evaluated.
     * @return The return value of calling to evaluate the method.
     * @throws UserMethodException
     *             If there was a problem evaluating the method.
     */
    public static Object evalMethod(UserMethodIdentifier mid, Object evalArg, ScriptingContext context, UserMethod method)
            throws UserMethodException {
        // A literal null argument resolves to the UserCodeArguments overload, because it is more
        // specific. This overload runs only for arguments not typed as UserCodeArguments.
        UserCode code = method.getUserCode();
        if (evalArg == null) {
            // A null argument means no arguments, so the method may declare zero parameters, or
            // one for the context.
            return code.invoke(mid, new EmptyUserCodeArguments(), ExpectedArgs.UNSPECIFIED, context);
        } else {
            // A non-null argument becomes exactly one argument.
            return code.invoke(mid, new SingleObjectUserCodeArguments(evalArg), ExpectedArgs.UNSPECIFIED,
                    context);
        }
    }

    /**
     * Given a user method identifier will evaluate it with the given arguments.
     * 
     * @param mid
     *            The method identifier which will be evaluated.
     * @param arguments
     *            The arguments to pass; if <code>null</code>, no arguments are passed.
     * @param method
     *            the method.
     * @return result of invoking the method.
     * @throws UserMethodException
     *             if there was error invoking the method.
     */
    public static Object evalMethod(UserMethodIdentifier mid, UserCodeArguments arguments,
            ScriptingContext context, UserMethod method) throws UserMethodException {
        UserCode code = method.getUserCode();
        if (arguments == null) {
            return code.invoke(mid, new EmptyUserCodeArguments(), ExpectedArgs.UNSPECIFIED, context);
        } else {
            return code.invoke(mid, arguments, ExpectedArgs.UNSPECIFIED, context);
        }
    }

    /**
     * Applies the properties of the scripting language preferences on the scripting lang manager.
     * 
     * @param slm
     *            The scripting language manager.
     * @param scriptingPrefs
     *            The scripting preferences to apply.
     */
    public static void applyScriptingTemplates(ScriptingLanguageManager slm,
            ScriptingPreferenceProvider scriptingPrefs) {
        // Only the Jython and JavaScript languages receive templates. Each must be registered
        // under its own class.
        JythonLanguage jython = (JythonLanguage) slm.getLanguage(JythonLanguage.class);

        jython.setCodeTemplate(scriptingPrefs.getJythonTemplate());
        JavaScriptLanguage javaScript = (JavaScriptLanguage) slm.getLanguage(JavaScriptLanguage.class);

        javaScript.setCodeTemplate(scriptingPrefs.getJavaScriptTemplate());
    }
}// end ScriptingUtil
