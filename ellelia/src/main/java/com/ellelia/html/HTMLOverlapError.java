/*
 * Reports an overlap between two nodes. The first node goes to the base error and the second is
 * kept in node2, under a message built from both nodes' text and line numbers.
 */
package com.ellelia.html;

import com.ellelia.gui.GuiConstants;

public class HTMLOverlapError extends HTMLStructureError
  {

  public HTMLOverlapError (HTMLNode node1, HTMLNode node2)
    {

    super(node1, createMessage(node1, node2));
    this.node2 = node2;

    }


  private static String createMessage (HTMLNode node1, HTMLNode node2)
    {

    // Each line number is turned into a string before the lookup, and the four values fill the
    // "overlap.between.nodes" message in this order.
    Object[] obj = new Object[] { node1.toString(),
                                  String.valueOf(node1.getLine()),
                                  node2.toString(),
                                  String.valueOf(node2.getLine())
                                };

    return  GuiConstants.get("overlap.between.nodes", obj);

    }


  public HTMLNode getNode2()
    {

    return node2;

    }


  public String toString()
    {

    return getMessage();

    }


  HTMLNode node2;

  }
