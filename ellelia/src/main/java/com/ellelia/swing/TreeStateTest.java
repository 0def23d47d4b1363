/*
 * Checks that a TreeState survives a copy through CopyUtil with both row arrays unchanged,
 * comparing them element by element.
 */
package com.ellelia.swing;

import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

public class TreeStateTest extends TestCase
{

  public TreeStateTest(String name)
  {

    super(name);
  }

  public void testSerialization() throws Exception
  {

    TreeState state = new TreeState(
      new int[] { 3, 4, 5 }, new int[] { 2, 6 });
    TreeState state2 =
      CopyUtil.copy(state);
    
    assertEquals(state.getSelectionRows(), state2.getSelectionRows());
    assertEquals(state.getExpandedRows(), state2.getExpandedRows());
  }

  /**
   * int arrays use identity equals, so this overload compares length and then each element in
   * order.
   */
  protected void assertEquals(int[] i1, int[] i2)
  {

    assertEquals(i1.length, i2.length);
    for(int i = 0; i < i1.length; i++)
      assertEquals(i1[i], i2[i]);
  }
    
  public static Test suite()
  { return new TestSuite(TreeStateTest.class); }

  public static void main(String[] args)
  { start(TreeStateTest.class, args); }

}
