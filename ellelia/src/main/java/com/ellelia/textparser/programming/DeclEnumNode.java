/*
 * Enum declaration node built on DeclNode from the name alone, retyped ENUM, with its body
 * parented to it. accept visits DeclNode's types and init, which stay null unless set later, then
 * the body.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class DeclEnumNode extends DeclNode
    implements ProgrammingConstants
{
    TextNode body;

    public DeclEnumNode(TextNode name, TextNode body)
    {
        super(name, null, null);
        
        setType(ENUM);

        this.body = body;
        setParents(body, this);
    }

    public TextNode getBody()
    {
        return body;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException
    { 
        super.accept(visitor);      
        visitor.visit(body);
    }
}
