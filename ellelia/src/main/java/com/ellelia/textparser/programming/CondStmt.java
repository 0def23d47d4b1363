/*
 * Statement node that adds a condition to the operator and body kept by StmtNode, and parents the
 * condition to itself. accept visits the condition before the StmtNode part.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class CondStmt extends StmtNode
{
    TextNode cond;

    public CondStmt(TextNode op, TextNode cond, TextNode body)
    {
        super(op, body);

        this.cond = cond;
        if(cond != null) cond.setParent(this);
    }
    
    public TextNode getCondition()
    {
        return cond;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException
    { 
        visitor.visit(cond);
        super.accept(visitor);
    }
}
