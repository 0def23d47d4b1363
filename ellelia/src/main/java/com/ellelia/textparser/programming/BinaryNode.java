/*
 * Binary expression node built from the operator token, with both operands linked back to it as
 * parent. accept visits the left operand, then the right, but not the operator itself.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class BinaryNode extends TextNode
    implements Visitable
{
    TextNode lhs, rhs;
    
    public BinaryNode(TextNode lhs, TextNode op, TextNode rhs)
    {
        super(op);

        // Clears next so this node is not chained to another node.
        next = null;
        
        this.lhs = lhs;
        if(lhs != null) lhs.setParent(this);
        
        this.rhs = rhs;
        if(rhs != null) rhs.setParent(this);
    }
    
    public TextNode getLHS()
    {
        return lhs;
    }
    
    public TextNode getRHS()
    {
        return rhs;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException 
    {
        visitor.visit(lhs);
        visitor.visit(rhs);
    }
}
