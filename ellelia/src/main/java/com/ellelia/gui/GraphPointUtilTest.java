/*
 * JUnit test that GraphPointUtil.equal accepts identical doubles and rejects values 0.00001 apart,
 * in either argument order.
 */
package com.ellelia.gui;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class GraphPointUtilTest extends TestCase
{
   public GraphPointUtilTest(String name)
   {
      super(name);
   }

   public void testEquals() throws Exception
   {
      double a = Math.E;
      double b = a;

      assertTrue(GraphPointUtil.equal(a, b));
      // A gap of 0.00001 is far above Double.MIN_VALUE, so one of the two differences fails the
      // check.
      assertFalse(GraphPointUtil.equal(a, b - 0.00001));
      assertFalse(GraphPointUtil.equal(a - 0.00001, b));
   }

   public static Test suite() 
   {
      return new TestSuite(GraphPointUtilTest.class);
   }

   public static void main(String[] args) 
   {
      start(GraphPointUtilTest.class, args);
   }
}
