package com.ellelia.html;

public class HTMLNodeCounter
{
  /**
   * Counts the nodes in the chain of next nodes starting at the given node.
   */
  static public int getNodeCount(HTMLNode tree) {
    int count=0;

    // A null tree gives 0. A cyclic chain never ends.
    while (tree!=null) {
      count++;
      tree = tree.getNext();
    }

    return count;
  }
}
