/*
 * Checks that a UserMethod, both empty and wrapping a JythonCode, still equals the original after
 * a round trip through CopyUtil.copy. suite and main let the JUnit text runner run the test on its
 * own.
 */
package com.ellelia.scripting;

import com.ellelia.scripting.jython.JythonCode;
import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class UserMethodTest extends TestCase
{
   public UserMethodTest(String name)
   {
      super(name);
   }
   
   public void testSerialization() throws Exception
   {
      UserMethod invocation = new UserMethod();
      // Equality after the copy needs UserMethod's serialization and equals to agree on every
      // field that is kept.
      assertEquals(invocation, CopyUtil.copy(invocation));
      
      invocation = new UserMethod(new JythonCode(""));
      assertEquals(invocation, CopyUtil.copy(invocation));
   }
   
   public static Test suite()
   {
      return new TestSuite(UserMethodTest.class);
   }

   public static void main(String[] args)
   {
      TestRunner.run(suite());
   }

}
