/*
 * For-each statement node over a variable and a source expression, each parented to it when
 * non-null, with operator and body held by StmtNode. accept visits var, then in, then the StmtNode
 * part.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class ForEachStmt extends StmtNode
    implements ProgrammingConstants
{
    TextNode var;
    TextNode in;

    public ForEachStmt(TextNode op, TextNode var, TextNode in, TextNode body)
    {
        super(op, body);

        this.var = var;
        if(var != null) var.setParent(this);

        this.in = in;
        if(in != null) in.setParent(this);
        
        // Set after super, so it overrides any type set by StmtNode's constructor.
        setType(FOR_EACH_STMT);
    }

    public TextNode getVar()
    {
        return var;
    }
    
    public TextNode getIn()
    {
        return in;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException
    { 
        visitor.visit(var);
        visitor.visit(in);
        super.accept(visitor);      
    }
}
