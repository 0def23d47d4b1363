/*
 * Adapts the Jakarta ORO Perl5 engine to RegularExpression. setPattern compiles the pattern and a
 * copy anchored at both ends; matches tests against the anchored copy, and search tests against
 * the plain pattern and stores its capturing groups in results, which getNumMatches and getMatch
 * read. initializeMatch stores the string and clears both the search results and the find state.
 * find then builds a matcher and input on first use and walks through the string one match per
 * call, recording the text and offset for group and start.
 */
package com.ellelia.regex;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.util.Vector;

class ORORegex extends RegularExpression
{
    /**
     * regex is used by search and find, and whole only by matches. results belongs to search,
     * while content, matcher, input and curMatch hold the state of a find sequence; startIdx is
     * written by all three.
     */
    protected Pattern    regex;
    protected Pattern    whole;
    protected Vector     results;
    protected String     content;
    protected String     curMatch;
    protected PatternMatcher matcher;
    protected PatternMatcherInput input;
    protected int        startIdx;
    
    public void setPattern(String pattern, boolean ignoreCase) throws BadRegExException
    {
        try
        {
            // Both patterns come from one compiler, and whole reuses the options of regex, so its
            // case handling follows ignoreCase.
            PatternCompiler pc = new Perl5Compiler();
            if (ignoreCase)
                regex = pc.compile(pattern, Perl5Compiler.CASE_INSENSITIVE_MASK); // case-insensitive compile mask
            else
                regex = pc.compile(pattern);
            // The same pattern anchored at both ends, for matches.
            whole = pc.compile("^(?:" + pattern + ")$", regex.getOptions());
            super.setPattern(pattern, ignoreCase);
        }
        catch (MalformedPatternException e)
        {
            throw BadRegExException.create(e);
        }
    }
    
    //matches the whole string
    public boolean matches(String s)
    {
        //oregexp matches substrings -- need to deal with that
        PatternMatcher pm = new Perl5Matcher();
        PatternMatcherInput pi = new PatternMatcherInput(s);
        if (pm.contains(pi, whole)) {
            MatchResult m = pm.getMatch();
            startIdx = pi.getMatchBeginOffset();
            // The anchored pattern makes contains try every way of matching from the start to the
            // end. $ also matches before a final newline, so only a match as long as the input
            // covers all of it.
            if (m.toString().length() == s.length())
                return true;
            else
                return false;
        }
        return false;
    }
    
    //matches substring
    public boolean search(String s)
    {
        PatternMatcher pm = new Perl5Matcher();
        PatternMatcherInput pi = new PatternMatcherInput(s);
        // results is replaced on every search, so after a failed search it is empty and
        // getNumMatches returns 0.
        results = new Vector();
        MatchResult m;
        if (pm.contains(pi, regex)) {
            m = pm.getMatch();
            startIdx = pi.getMatchBeginOffset();
            // groups counts group 0, the whole match, so the loop keeps groups 1 to t-1. For the
            // phone pattern in main t is 4, and results gets 555, 555 and 0100.
            int t = m.groups();
            for (int i = 1; i < t; i++) {
                this.results.add(m.group(i));
            }
            return true;
        }
        return false;
    }
    
    public int getNumMatches()
    {
        return results.size();
    }
    
    public String getMatch(int x)
    {
        // x counts from 1, so getMatch(1) reads element 0.
        return results.elementAt(x-1).toString();
    }
    
    // Initialize matcher for specific string
    public boolean initializeMatch(String s)
    {
        // The next find then builds a new matcher and input over s. results is also cleared to
        // null.
        content = s;
        matcher = null;
        input = null;
        results = null;
        curMatch = null;
        return true;
    }
    
    // Search for next match
    // Precondition: initializeMatch has been called
    public boolean find()
    {
        if (matcher == null)
        {
            matcher = new Perl5Matcher();
        }
        if (matcher == null)
        {
            return false;
        }
        if (input == null)
        {
            // The input is built once per initializeMatch and keeps its own offset. contains moves
            // that offset past each match, so repeated find calls go through content in order.
            input = new PatternMatcherInput(content);
        }
        if (input == null)
        {
            return false;
        }
        if (matcher.contains(input, regex))
        {
            MatchResult m = matcher.getMatch();
            startIdx = input.getMatchBeginOffset();
            curMatch = m.toString();
            return true;
        }
        return false;
    }
    
    // Get last match
    // Precondition: find() returned true
    public String group()
    {
        return curMatch;
    }
    
    // Get start position of last match
    // Precondition: find() returned true
    public int start()
    {
        return startIdx;
    }
    
    //test case
    public static void main(String[] args)
    {
        ORORegex p = new ORORegex();
        try
        {
            p.setPattern("\\(([0-9]+)\\)\\s*([0-9]+)\\s*-\\s*([0-9]+)", true);
            p.search("(555) 555 - 0100");
            int si = p.getNumMatches();
            System.out.println("numMatches = " + si);
            for (int i = 1; i <= si; i++)
            {
                System.out.println(">" + p.getMatch(i) + "<");
            }
            
            System.out.println("\ntesting start()...");
            System.out.println("pattern = ^cat");
            System.out.println("input = blah\ncatalog");
            try
            {
              p.setPattern("^cat", true);
            }
            catch(BadRegExException e)
            {
              e.printStackTrace();
            }
            p.search("blah\ncatalog");
            System.out.println("start = " + p.start());
        }
        catch (BadRegExException e)
        {
            e.printStackTrace();
        }
    }
}
