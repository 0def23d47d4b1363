/*
 * JUnit tests for script variables. One test resolves ${name} markers through
 * VariableResolverUtil, using an AppVariableResolver over a TestContext. The other checks that
 * AppScriptUtil.setVariable stores trimmed name and value pairs. Each resolve call gets a fresh
 * resolver over the same context, so earlier puts stay visible and a later put under the same name
 * replaces the value. The echo helper prints each input and result only when VERBOSE is set.
 */
package com.ellelia.app;

import com.ellelia.api.Context;
import com.ellelia.test.TestCase;
import com.ellelia.util.VariableResolverUtil;

import java.text.ParseException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AppScriptUtilTest extends TestCase
{
    /**
     * Set to true to print each input and its resolved result while debugging.
     */
    private static final boolean VERBOSE = false;
    
    // -------------------------------------------------------------------- //
    // Constructor
    // -------------------------------------------------------------------- //
    
    public AppScriptUtilTest( String name )
    {
        super( name );
    }
    
    // -------------------------------------------------------------------- //
    // Public Methods
    // -------------------------------------------------------------------- //
    
    public void testReplaceVariables() throws Exception
    {
        String varName1  = null;
        String varValue1 = null;
        
        String varName2  = null;
        String varValue2 = null;
        
        String varName3  = null;
        String varValue3 = null;
        
        String varString = null;
        String valString = null;
        
        Context context = new TestContext();
        
        //
        varName1   = "var-1";
        varValue1  = "value-1";
        context.put( varName1, varValue1 );
        
        // This first case only echoes the result and asserts nothing about it.
        varString = getVarStr( varName1 );
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        
        echo( varString, valString );
        
        //
        varString = "This should not $ be changed {} by theParser.";
        // A lone '$' and '{}' that do not form a '${' marker must pass through unchanged.
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        
        assertEquals( varString, valString );
        echo( varString, valString );
        
        //
        varString = "http://bison:8180/axis/services/BookStore-Doc-Lit?wsdl";
        // A URL containing ':', '?' and '-' but no marker must come back as it went in.
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        
        assertEquals( varString, valString );
        echo( varString, valString );
        
        //-------------------------------------
        varName1   = "var-1";
        varValue1  = "value-1";
        
        varName2   = "var-2";
        varValue2  = "value-2";
        
        varName3   = "var-3";
        varValue3  = "value-3";
        
        context.put( varName1, varValue1 );
        context.put( varName2, varValue2 );
        context.put( varName3, varValue3 );
        
        varString = getVarStr( varName1 );
        varString = varString + getVarStr( varName2 );
        varString = varString + getVarStr( varName3 );
        
        // Adjacent markers resolve independently: ${var-1}${var-2}${var-3} becomes
        // value-1value-2value-3.
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        
        String expect = varValue1 + varValue2 + varValue3;
        assertEquals( expect, valString );
        echo( varString, valString );
        
        //-------------------------------------
        varValue1  = "bison";
        
        varValue2  = "8180";
        
        varValue3  = "BookStore-Doc-Lit";
        
        // Reusing the same names replaces the earlier values in the shared context, and the
        // expected URL below relies on that.
        context.put( varName1, varValue1 );
        context.put( varName2, varValue2 );
        context.put( varName3, varValue3 );
        
        //
        varString = "http://";
        varString = varString + getVarStr( varName1 );
        
        varString = varString + ":";
        varString = varString + getVarStr( varName2 );
        
        varString = varString + "/axis/services/";
        varString = varString + getVarStr( varName3 );
        
        varString = varString + "?wsdl";
        
        // The markers fill in host, port and service path: ${var-1} -> bison, ${var-2} -> 8180,
        // ${var-3} -> BookStore-Doc-Lit.
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        
        expect = "http://bison:8180/axis/services/BookStore-Doc-Lit?wsdl";
        assertEquals( expect, valString );
        echo( varString, valString );
        
        //-------------------------------------
        varString = "No" + getVarStr( "var-4" ) + "SuchVaraible";
        
        // An unknown name must fail with a ParseException whose message names the variable.
        // didCatch stays false, and the test fails, if resolve returns normally.
        boolean didCatch = false;
        try
        {
            valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        }
        catch ( ParseException pe )
        {
            didCatch = true;
            assertTrue( pe.getMessage().indexOf( "var-4" ) >= 0 );
        }
        assertTrue( didCatch );
        
        //-------------------------------------
        // Check the ability to prevent variable expansion.
        varString = "\\${FOO}";
        // The string holds one backslash before ${FOO}. That backslash suppresses expansion and is
        // removed, so FOO never has to be defined.
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        assertEquals( "${FOO}",
                          valString );
            
        varString = "\\${FOO} trailing stuff";
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        assertEquals( "${FOO} trailing stuff",
                          valString );
        
        varString = "leading stuff \\${FOO}";
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        assertEquals( "leading stuff ${FOO}",
                          valString );
        
        varString = "leading stuff \\${FOO} trailing stuff";
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        assertEquals( "leading stuff ${FOO} trailing stuff",
                          valString );
        
        varString = "\\\\\\ lots of \\\\ slashes ${var-1} \\\\\\ foo \\\\";
        // Backslashes not followed by '${' are kept as they are. The unescaped ${var-1} among them
        // still expands, to bison at this point.
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        assertEquals( "\\\\\\ lots of \\\\ slashes " + varValue1 + " \\\\\\ foo \\\\",
                          valString );
        
        varString = "\\\\\\ lots of \\\\ slashes \\\\${FOO} \\\\\\ foo \\\\";
        // Two backslashes before '${' leave one backslash in the result, and the marker stays
        // unexpanded, as the expected string shows.
        valString = VariableResolverUtil.resolve( varString, new AppVariableResolver( context ), null );
        assertEquals( "\\\\\\ lots of \\\\ slashes \\${FOO} \\\\\\ foo \\\\",
                          valString );
    }

    public void testSetVariables()
    {
        Context context  = new TestContext();
        
        String varName  = "ReportHome-2";
        String varValue = "C:/LoadTestReports-1";
        // Builds ReportHome-2=C:/LoadTestReports-1 with no spaces. The value contains ':' and '/',
        // which setVariable must keep.
        String varString = varName + AppScriptUtil.NL_EQ + varValue;
        AppScriptUtil.setVariable( varString, context );
        
        assertNotNull( context.get( varName ) );
        assertEquals( context.get( varName ), varValue );
        
        //-------------------------------------
        
        varName   = "ReportHome-2";
        varValue  = "C:/LoadTestReports-2";
        // Padding around the whole string and around '=' must be trimmed. This second call under
        // the same name must also replace the first value.
        varString = "  " + varName + " = " + varValue + "  ";
        AppScriptUtil.setVariable( varString, context );
        
        assertNotNull( context.get( varName ) );
        assertEquals( context.get( varName ), varValue );
    }
    
    // -------------------------------------------------------------------- //
    // Private Methods
    // -------------------------------------------------------------------- //
    
    private void echo( String var, String val )
    {
        if ( VERBOSE )
        {
            System.out.println( " " );
            System.out.println( "[-cmd]:   " + var );
            System.out.println( "[result]: " + val );
        }
    }
    
    /**
     * Wraps a name as a marker using the AppScriptUtil constants, so var-1 becomes ${var-1}.
     */
    private String getVarStr( String var )
    {
        return AppScriptUtil.NL_VAR_OPEN + var + AppScriptUtil.NL_VAR_CLOSE;
    }
    
    // -------------------------------------------------------------------- //
    // Static Methods to Run
    // -------------------------------------------------------------------- //
    
    public static Test suite()
    {
        return new TestSuite( AppScriptUtilTest.class );
    }

    public static void main( String[] args )
    {
        start( AppScriptUtilTest.class, args );
    }
}
