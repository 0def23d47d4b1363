/*
 * Uses reflection to check that ToolReference declares its own version of every overridable method
 * that Tool declares, apart from a fixed list of exempt names. testMethodOverrides keeps Tool's
 * non-final, non-static, non-private declared methods. It then searches ToolReference's declared
 * methods for one with the same name and identical parameter types, using matches. Only methods
 * declared directly on the two classes are compared, so inherited methods on either side are not
 * considered.
 */
package com.ellelia.tool;

import com.ellelia.test.TestCase;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ToolReferenceTest extends TestCase
{
    public ToolReferenceTest (String name)
    {
        super(name);
    }
    
    
    public void testMethodOverrides()
    {
        Method toolMethods[] = Tool.class.getDeclaredMethods();
        Method refMethods[] = ToolReference.class.getDeclaredMethods();      
       
        int r;
        for ( int t=0; t < toolMethods.length; t++ )
        {
            int modifiers = toolMethods[t].getModifiers() ;
            // Final, static and private methods cannot be overridden, so they are not required.
            if ( !Modifier.isFinal(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isPrivate(modifiers) )
            {
                String name = toolMethods[t].getName();
                // An exempt name covers every overload with that name.
                if (  !name.equals("writeOn") 
                    && !name.equals("oldToolReadExternal")
                    && !name.equals("cleanup")
                    && !name.equals("address")
                    && !name.equals("configure")
                    && !name.equals("getInterestedOutput")
                    && !name.equals("getParentBranch")
                    && !name.equals("setParentBranch")
                    && !name.equals("readTopExternal")
                    && !name.equals("getDataSources")
                    && !name.equals("getDataSource")
                    && !name.equals("isDataSourceAvailable")
                    && !name.equals("getDataSourceName")
                    && !name.equals("setDataSourceName")
                    && !name.equals("getAlternateDataSourceName")
                )
                {
                    for ( r=0; r < refMethods.length; r++ )
                    {
                        if ( matches(toolMethods[t], refMethods[r]) )
                        {
                            break;
                        }
                    }
                    // r reaches the array length only when the search loop ends without a break,
                    // meaning no matching method was found.
                    if ( r == refMethods.length )
                    {
                        fail("ToolReference should override " + toolMethods[t].getName() );
                    }  
                }      
            }
        } 
    }
       
       
    /**
     * The return type is ignored; parameter types must be the same Class objects in the same
     * order, so foo(Object) does not match foo(String).
     */
    public static boolean matches( Method first, Method second )
    {
        if ( !first.getName().equals( second.getName() ) )
        {
            return( false );
        }
        Class firstTypes[] = first.getParameterTypes();
        Class secondTypes[] = second.getParameterTypes();
        if ( firstTypes.length != secondTypes.length )
        {
            return( false );
        }
        for ( int i=0; i < firstTypes.length; i++ )
        {
            if ( firstTypes[i] != secondTypes[i] )
            {
                return( false );
            }
        }
        return( true );
    }
       
           
    public static Test suite() 
    {
        return new TestSuite(ToolReferenceTest.class);
    }
    
     
    public static void main(String[] args) 
    {
        // Runs this test class through the start helper inherited from TestCase.
        start(ToolReferenceTest.class, args);
    }
}
