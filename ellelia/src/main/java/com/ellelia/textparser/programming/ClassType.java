/*
 * Class type node named by its name token and typed CLASS. Its body and the nodes under it are
 * parented to it through setParents. accept visits the TypeNode part, then the body.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class ClassType extends TypeNode
    implements ProgrammingConstants, Visitable
{
    TextNode body;

    public ClassType(TextNode name, TextNode body)
    {
        super(name);

        setType(CLASS);
        setOffsets(name);

        this.body = body;
        setParents(body, this);
    }

    /**
     * Unlike the constructor, does not parent the new body.
     */
    public void setBody(TextNode body)
    {
        this.body = body;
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
