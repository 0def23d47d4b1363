/*
 * Parses name=value declarations into a Context and defines the ${name} marker strings used to
 * refer to such variables.
 */
package com.ellelia.app;

import com.ellelia.api.Context;
import com.ellelia.util.AppLogger;

public class AppScriptUtil
{
    private static final String     INVALID_DECLARATION = AppConstants.get("invalid.var.declaration");
    
    private static final String     NL_SPACE     = " ";
    public static final String      NL_EQ        = "=";
    public static final String      NL_VAR_OPEN  = "${";
    public static final String      NL_VAR_CLOSE = "}";
    
    // -------------------------------------------------------------------- //
    // Public Methods 
    // -------------------------------------------------------------------- //
    
    public static void setVariable( String argString, Context context )
    {
        argString = argString.trim();
        int eq = argString.indexOf( NL_EQ );
        // Splits at the first '=' only, so a value may itself contain '='. For example, " a = b=c
        // " stores a -> b=c. A missing '=', or one at position 0 with an empty name, is reported
        // instead of stored.
        if ( eq > 0 )
        {
            String varName  = argString.substring( 0, eq );
            String varValue = argString.substring( eq+1, argString.length() );
        
            varName  = varName.trim();
            varValue = varValue.trim();
            
            context.put( varName, varValue );
        }
        else
        {
            AppLogger.showMessage( INVALID_DECLARATION + NL_SPACE + argString ); 
        }
    }        
}
