/*
 * Wraps the java.util.regex Pattern and Matcher classes and reaches every call through reflection.
 * The static block looks up the classes and methods once and shares them among all instances.
 * setPattern compiles into pattern, and initializeMatch builds a matcher over one string. matches
 * and search build their own matcher before testing, while find, group and start work on whichever
 * matcher was built last, so initializeMatch or search must come first. The query methods log
 * reflection errors and answer false, 0 or an empty string; setPattern alone can throw
 * BadRegExException.
 */
package com.ellelia.regex;

import com.ellelia.util.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class JRERegex extends RegularExpression
{
    /**
     * Names passed to the reflective lookups below; a misspelling here shows up only as a logged
     * exception in the static block, never at compile time.
     */
    private static final String NL_CASE_INSENSITIVE = "CASE_INSENSITIVE";
    private static final String NL_JAVA_UTIL_REGEX = "java.util.regex.Pattern";
    private static final String NL_JAVA_UTIL_REGEX2 = "java.util.regex.Matcher";
    private static final String NL_MATCHER = "matcher";
    private static final String NL_JAVA_LANG_CHAR_SEQUENCE = "java.lang.CharSequence";
    private static final String NL_MATCHES = "matches";
    private static final String NL_FIND = "find";
    private static final String NL_GROUP = "group";
    private static final String NL_START = "start";
    private static final String NL_COMPILE = "compile";
    
    /**
     * Set once by the static block and shared by all instances; a lookup that fails there leaves
     * its field null.
     */
    protected static Class    matcherClass;
    protected static Class    patternClass;

    protected static Method   compileMethod;
    protected static Method   compileMethod2;
    protected static Method   matcherMethod;
    protected static Method   matchesMethod;
    protected static Method   findMethod;
    protected static Method   groupMethodWithIntArg;
    protected static Method   groupMethodWithNoArg;
    protected static Method   startMethod;

    /**
     * Typed as Object because Pattern and Matcher are used only through reflection; setPattern
     * sets pattern and initializeMatch sets matcher.
     */
    protected Object      pattern;
    protected Object      matcher;

    /**
     * Runs once at class load. Either logged exception stops the sequence, so every lookup after
     * the failing one stays null as well; if the Pattern class is missing, no Method field is set.
     */
    static
    {
        try
        {
            JRERegex.patternClass = Class.forName(NL_JAVA_UTIL_REGEX);
            // Both compile overloads are kept: the one with an int flag is for case-insensitive
            // patterns and the one-argument form for the rest.
            JRERegex.compileMethod = JRERegex.patternClass.getMethod(NL_COMPILE, String.class, int.class);
            JRERegex.compileMethod2 = JRERegex.patternClass.getMethod(NL_COMPILE, String.class);
            JRERegex.matcherMethod = JRERegex.patternClass.getMethod(NL_MATCHER, new Class[]
               {Class.forName(NL_JAVA_LANG_CHAR_SEQUENCE)});

            JRERegex.matcherClass = Class.forName(NL_JAVA_UTIL_REGEX2);
            JRERegex.matchesMethod = JRERegex.matcherClass.getMethod(NL_MATCHES);
            JRERegex.groupMethodWithNoArg = JRERegex.matcherClass.getMethod(NL_GROUP);
            JRERegex.groupMethodWithIntArg = JRERegex.matcherClass.getMethod(NL_GROUP, new Class[]
               {int.class});
            JRERegex.startMethod = JRERegex.matcherClass.getMethod(NL_START);
            JRERegex.findMethod = JRERegex.matcherClass.getMethod(NL_FIND);
        }
        catch (ClassNotFoundException e1)
        {
            AppLogger.logException(e1);
        }
        catch (NoSuchMethodException e2)
        {
            AppLogger.logException(e2);
        }
    }

    public void setPattern(String pattern, boolean ignoreCase) throws BadRegExException
    {
        try
        {
            // compile and CASE_INSENSITIVE are both static, so the Class passed as the receiver to
            // invoke and getInt is ignored.
            if (ignoreCase)
            {
                Field f = JRERegex.patternClass.getField(NL_CASE_INSENSITIVE);
                this.pattern = JRERegex.compileMethod.invoke(JRERegex.patternClass, new Object[]
                   {pattern,
                   new Integer(f.getInt(JRERegex.patternClass))});
            } else
            {
                this.pattern = JRERegex.compileMethod2.invoke(JRERegex.patternClass, new Object[]
                   {pattern});
            }
            super.setPattern(pattern, ignoreCase);
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            // compile itself threw, for example on a syntax error, and its message becomes the
            // BadRegExException. On every failure path the assignment and super.setPattern are
            // skipped, so the earlier pattern and text stay.
            Throwable t = ie.getTargetException();
            if (t != null)
            {
                throw new BadRegExException(t.getMessage());
            } else
            {
                AppLogger.logException(ie);
            }
        }
        catch (NoSuchFieldException fe)
        {
            AppLogger.logException(fe);
        }
        catch (Exception e)
        {
            // Any other exception is also reported as a bad pattern, for example when a Method the
            // static block left null is invoked.
            throw new BadRegExException(e.getMessage());
        }
    }

    /**
     * Builds a new Matcher over s and drops any earlier one with its position. With no compiled
     * pattern nothing is built: null input gives true and any other string false. Reflection
     * failures are logged and give false.
     */
    public boolean initializeMatch(String s)
    {
        if (this.pattern == null)
        {
            if (s == null)
            {
                return true;
            } else
            {
                return false;
            }
        }
        try
        {
            this.matcher = JRERegex.matcherMethod.invoke(this.pattern, new Object[] {s});
            return true;
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            AppLogger.logException(ie);
        }
        return false;
    }

    public boolean matches(String s)
    {
        // Each call starts over with a new matcher, so matches and search never continue from an
        // earlier find.
        if (!this.initializeMatch(s))
        {
            return false;
        }
        try
        {
            // Matcher.matches succeeds only when the pattern covers the whole input, unlike
            // search.
            Boolean b = (Boolean) JRERegex.matchesMethod.invoke(this.matcher);
            return b.booleanValue();
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            AppLogger.logException(ie);
        }
        return false;
    }

    public boolean search(String s)
    {
        if (!this.initializeMatch(s))
        {
            return false;
        }
        try
        {
            // A single find on the new matcher yields the first match anywhere in s. The matcher
            // is kept, so getMatch, group and start read this match and a later find continues
            // after it.
            Boolean b = (Boolean) JRERegex.findMethod.invoke(this.matcher);
            return b.booleanValue();
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            AppLogger.logException(ie);
        }
        return false;
    }

    /**
     * Returns how many capturing groups the pattern has, as Matcher.groupCount does, whether or
     * not they took part in the match. It returns 0 with no matcher or on a reflection error; for
     * the pattern in main it is 3.
     */
    public int getNumMatches()
    {
        if (this.matcher == null)
        {
            return 0;
        }
        try
        {
            Method m = null;
            if (m == null)
               m = JRERegex.matcherClass.getMethod("groupCount");
            if (m == null)
            {
                AppLogger.firewall("");
                return 0;
            }
            Integer i = (Integer)m.invoke(this.matcher);
            return i.intValue();
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (NoSuchMethodException me)
        {
            AppLogger.logException(me);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            AppLogger.logException(ie);
        }
        return 0;
    }

    public String getMatch(int i)
    {
        if (this.matcher == null)
        {
            return "";
        }
        try
        {
            // Group 0 is the whole match and 1 upward are the capturing groups; a group that took
            // no part gives null. Before any match Matcher.group throws, which arrives wrapped in
            // InvocationTargetException and ends as an empty string.
            return (String) JRERegex.groupMethodWithIntArg.invoke(this.matcher, new Object[]
               {new Integer(i)});
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            AppLogger.logException(ie);
        }
        return "";
    }

    /**
     * Moves the existing matcher to its next match: from the start after initializeMatch,
     * otherwise from after the previous match.
     */
    public boolean find()
    {
        try
        {
            Boolean b = (Boolean) JRERegex.findMethod.invoke(this.matcher);
            return b.booleanValue();
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            AppLogger.logException(ie);
        }
        return false;
    }

    public String group()
    {
        try
        {
            return (String) JRERegex.groupMethodWithNoArg.invoke(this.matcher);
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            AppLogger.logException(ie);
        }
        return "";
    }

    /**
     * Offset of the latest match in the input. A reflection failure, such as a call made before
     * any match, also gives 0, the same value as a match at the very start.
     */
    public int start()
    {
        try
        {
            Integer i = (Integer) JRERegex.startMethod.invoke(this.matcher);
            return i.intValue();
        }
        catch (IllegalArgumentException ae)
        {
            AppLogger.logException(ae);
        }
        catch (IllegalAccessException ac)
        {
            AppLogger.logException(ac);
        }
        catch (InvocationTargetException ie)
        {
            AppLogger.logException(ie);
        }
        return 0;
    }

    //test case
    public static void main(String[] args)
    {
        // Demo: search matches the phone-style input, then the three groups print as 555, 555 and
        // 0100.
        JRERegex p = new JRERegex();
        try
        {
            p.setPattern("\\(([0-9]+)\\)\\s*([0-9]+)\\s*-\\s*([0-9]+)", true);
            p.search("(555) 555 - 0100");
        }
        catch (BadRegExException e)
        {
            e.printStackTrace();
        }

        int si = p.getNumMatches();
        System.out.println("numMatches = " + si);
        for (int i = 1; i <= si; i++)
        {
            System.out.println(">" + p.getMatch(i) + "<");
        }
    }

}
