/*
 * If statement node: the condition and then-branch go to CondStmt, and the else branch is parented
 * here. accept visits the condition, the then-branch through StmtNode, then the else branch.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class IfStmt extends CondStmt
{
    TextNode _else;

    public IfStmt(TextNode op, TextNode cond, TextNode then, TextNode _else)
    {
        super(op, cond, then);

        this._else = _else;
        if(_else != null) _else.setParent(this);
    }
    
    /**
     * The then-branch is the body that StmtNode keeps.
     */
    public TextNode getThen()
    {
        return body;
    }
    
    public TextNode getElse()
    {
        return _else;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException
    { 
        super.accept(visitor);
        visitor.visit(_else);
    }
}
