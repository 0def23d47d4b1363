/*
 * Base declaration node built from the name token, typed DECL, cut off from next and placed at the
 * name's offsets. It keeps type and init nodes, but parents only init. accept visits types, then
 * init.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class DeclNode extends TextNode
    implements ProgrammingConstants, Visitable
{
    TextNode types;
    TextNode init;

    public DeclNode(TextNode name, TextNode types, TextNode init)
    {
        super(name);

        setType(DECL);

        next = null;

        this.types = types;
        this.init = init;

        if(init != null) init.setParent(this);

        setOffsets(name);
    }

    /**
     * The name is this node's own text, taken through toString.
     */
    public String getName()
    {
        return toString();
    }

    public TextNode getTypes()
    {
        return types;
    }

    public void setTypes(TextNode types)
    {
        this.types = types;
    }

    public TextNode getInit()
    {
        return init;
    }

    /**
     * Unlike the constructor, does not parent the new init.
     */
    public void setInit(TextNode init)
    {
        this.init = init;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException
    { 
        visitor.visit(types);
        visitor.visit(init);
    }    
}
