/*
 * Three-expression loop statement node typed FOR_STMT; the operator and body go to StmtNode.
 * accept visits e1, e2 and e3 in order, then the StmtNode part.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class ForStmt extends StmtNode
    implements ProgrammingConstants
{
    /**
     * Any of the three may be null; the constructor parents only the non-null ones.
     */
    TextNode e1, e2, e3;

    public ForStmt(TextNode op, TextNode e1, TextNode e2, TextNode e3, TextNode body)
    {
        super(op, body);

        this.e1 = e1;
        if(e1 != null) e1.setParent(this);

        this.e2 = e2;
        if(e2 != null) e2.setParent(this);

        this.e3 = e3;
        if(e3 != null) e3.setParent(this);

        setType(FOR_STMT);
    }

    public TextNode getE1()
    {
        return e1;
    }

    public TextNode getE2()
    {
        return e2;
    }

    public TextNode getE3()
    {
        return e3;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException
    { 
        visitor.visit(e1);
        visitor.visit(e2);
        visitor.visit(e3);
        super.accept(visitor);
    }
}
