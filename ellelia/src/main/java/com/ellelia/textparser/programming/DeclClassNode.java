/*
 * Class declaration node that keeps the public, protected and private section nodes and an int
 * class type. Only the name reaches DeclNode, so types and init start null and the node type stays
 * DECL.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class DeclClassNode extends DeclNode
    implements ProgrammingConstants
{
    TextNode _public = null;
    TextNode _protected = null;
    TextNode _private = null;
    /**
     * Stays -1 until setClassType is called.
     */
    int _type = -1;

    public DeclClassNode(TextNode name, TextNode pub, TextNode prot, TextNode priv)
    {
        super(name, null, null);

        _public = pub;
        _protected = prot;
        _private = priv;
    }

    public TextNode getPublic()
    {
        return _public;
    }

    public TextNode getProtected()
    {
        return _protected;
    }

    public TextNode getPrivate()
    {
        return _private;
    }

    public void setClassType(int type)
    {
        _type = type;
    }

    public int getClassType()
    {
        return _type;
    }
}
