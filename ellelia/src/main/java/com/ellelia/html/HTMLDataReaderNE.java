/*
 * Pairs each end anchor with the nearest open begin anchor it matches, searching the tags stack
 * from the top, before the base class pops its context.
 */
package com.ellelia.html;

import com.ellelia.util.MessageStrategy;

class HTMLDataReaderNE extends HTMLDataReader
{
    HTMLDataReaderNE(MessageStrategy ms)
    {
        super(ms);
    }

    MultiPopStack tags;

    public void visit(BeginAnchor begin)
    {
        tags.push(begin);
        super.visit(begin);
    }

    public void visit(EndAnchor end)
    {
        // An end tag with no open match stays unpaired, so the base pop leaves the context
        // unchanged.
        for (int i = tags.size()-1; i >= 0; i--) {
            BeginAnchor b = (BeginAnchor)tags.elementAt(i);
            if (b.matches(end)) {
                b.setEnd(end);
                end.setBegin(b);
                tags.popFrom(i);
                break;
            }
        }
        super.visit(end);
    }

    protected void init()
    {
        tags = new MultiPopStack();
    }
}
