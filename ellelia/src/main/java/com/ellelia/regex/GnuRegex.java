package com.ellelia.regex;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;
import gnu.regexp.REMatchEnumeration;

/**
 * Adapter over gnu.regexp. search and find record the match that getNumMatches, getMatch and group
 * read; start reports -1 after a failed match.
 */
class GnuRegex extends RegularExpression
{
    protected RE          regex;
    protected RE          whole;
    protected REMatch     match;
    protected REMatchEnumeration matchEnum;
    protected String      content;
    protected int         startIdx;

    public void setPattern(String pattern, boolean ignoreCase) throws BadRegExException
    {
        try
        {
            if (ignoreCase)
                regex = new RE(pattern, RE.REG_ICASE); // case-insensitive compile flag
            else
                regex = new RE(pattern);
            // The same pattern anchored at both ends, for matches.
            whole = new RE("^(?:" + pattern + ")$", ignoreCase ? RE.REG_ICASE : 0);
            super.setPattern(pattern, ignoreCase);
        }
        catch (REException e)
        {
            throw BadRegExException.create(e);
        }
    }

    //matches the whole string
    public boolean matches(String s) {
        //gnuregexp matches substrings -- need to deal with that
        REMatch m = regex.getMatch(s);
        if (m == null) {
            startIdx = -1;
            return false;
        }
        startIdx = m.getStartIndex();
        // getMatch returns the first substring match, which may be shorter than the input even when
        // the whole input matches, so the whole-string check uses the pattern anchored at both ends.
        if (whole.isMatch(s)) {
            startIdx = 0;
            return true;
        }
        else
            return false;
    }

    //matches substring
    public boolean search(String s)
    {
        match = regex.getMatch(s);
        if (match == null) {
            startIdx = -1;
            return false;
        }
        startIdx = match.getStartIndex();
        return true;
    }

    public int getNumMatches()
    {
        if (match == null) return 0;
        // Counts groups up to the last one that took part in the match. For example, with
        // three groups all matched the loop does not step down and returns 3.
        int i = regex.getNumSubs();
        while (i > 0 && match.getSubStartIndex(i) < 0) --i;
        return i;
    }

    public String getMatch(int x)
    {
        return match.toString(x);
    }

    // Initialize matcher for specific string
    public boolean initializeMatch(String s)
    {
        content = s;
        matchEnum = null;
        return true;
    }

    // Search for next match
    // Precondition: initializeMatch has been called
    public boolean find()
    {
        // The enumeration is built on the first call only, so later calls continue after the
        // previous match. initializeMatch clears it to restart.
        if (matchEnum == null)
        {
            matchEnum = regex.getMatchEnumeration(content);
        }
        if (matchEnum == null)
        {
            return false;
        }
        if (matchEnum.hasMoreMatches())
        {
            match = matchEnum.nextMatch();
            startIdx = match.getStartIndex();
            return true;
        }
        return false;
    }

    // Get last match
    // Precondition: find() returned true
    public String group()
    {
        return match.toString();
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
        GnuRegex p = new GnuRegex();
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
}
