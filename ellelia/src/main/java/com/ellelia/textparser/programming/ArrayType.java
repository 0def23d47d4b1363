/*
 * Array type node typed ARRAY_TYPE that holds a size node and an element type node. It is
 * positioned at the size's offsets, or at the element type's offsets when size is null. accept
 * visits the TypeNode part first, then size, then element type.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class ArrayType extends TypeNode
    implements ProgrammingConstants, Visitable
{
    TextNode size, arrayType;

    public ArrayType()
    {
        this(null, null);
    }

    public ArrayType(TextNode size, TextNode arrayType)
    {
        super(size);

        setType(ARRAY_TYPE);

        this.size = size;
        this.arrayType = arrayType;

        if(size != null) {
            setOffsets(size);
        } else {
            setOffsets(arrayType);
        }
    }

    /**
     * Replaces the size only; the node's offsets and its TypeNode base stay as the constructor set
     * them.
     */
    public void setSize(TextNode size)
    {
        this.size = size;
    }

    public TextNode getSize()
    {
        return size;
    }

    public void setArrayType(TextNode arrayType)
    {
        this.arrayType = arrayType;
    }

    public TextNode getArrayType()
    {
        return arrayType;
    }
    
    public void accept(ProgrammingVisitor visitor) throws InterruptedException 
    {
        super.accept(visitor);      
        visitor.visit(size);
        visitor.visit(arrayType);
    }
}
