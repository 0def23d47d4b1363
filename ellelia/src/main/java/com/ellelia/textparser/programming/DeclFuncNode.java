/*
 * Function declaration node: the type argument becomes DeclNode's types, and params, plus a body
 * set later, are parented to it. backType is only stored. The implementation flag is kept as given
 * and can be changed later. accept visits types and init, then params, then body.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class DeclFuncNode extends DeclNode
    implements ProgrammingConstants
{
    DeclNode params;
    TextNode backType;
    TextNode body;
    boolean impl;

    public DeclFuncNode(TextNode type, TextNode name, DeclNode params, TextNode backType, boolean implementation)
    {
        super(name, type, null);

        impl = implementation;

        this.params = params;
        setParents(params, this);
        
        this.backType = backType;
    }

    /**
     * Hands back the parameter DeclNode typed as a plain TextNode.
     */
    public TextNode getParams()
    {
        return params;
    }

    public TextNode getBackType()
    {
        return backType;
    }
    
    /**
     * The body is never set by the constructor, so getBody returns null until this is called;
     * setParents links the new body to this node.
     */
    public void setBody(TextNode newBody)
    {
        body = newBody;
        setParents(body, this);
    }

    public TextNode getBody()
    {
        return body;
    }

    public boolean isImplementation()
    {
        return impl;
    }

    public void setImplementation(boolean implementation)
    {
        impl = implementation;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException
    { 
        super.accept(visitor);
        
        visitor.visit(params);
        visitor.visit(body);
    }
}
