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
    protected REMatch     match;
    protected REMatchEnumeration matchEnum;
    protected String      content;
    protected int         startIdx;

    public void setPattern(String pattern, boolean ignoreCase) throws BadRegExException
    {
        try
        {
            if (ignoreCase)
                regex = new RE(pattern, 2); // case-insensitive compile flag
            else
                regex = new RE(pattern);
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
        // getMatch returns the first substring match. A match as long as the input must cover all
        // of it, so equal length stands for a whole-string match.
        if (m.toString().length() == s.length())
            return true;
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
        // Counts groups from 1 up to the first one with a negative start index. For example, with
        // three groups the loop stops at i=4 and returns 3.
        int i = 1;
        while (match.getSubStartIndex(i) >= 0) ++i;
        return i-1;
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
