/*
 * Holds one token rule and checks text against it through matches. A rule has a literal or
 * regular-expression pattern and an optional required column. Setters fill in the pattern, the
 * type and the discard flag.
 */
package com.ellelia.textparser.simple;

import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;

/**
* Specification for a single token.  
* Captures the token pattern (for recognition) 
* and the token type.  Also provides
* a method for testing a token.
*/
public class Token
{
   String pattern = null;
   boolean isRegexp = false;
   boolean caseSensitive = true;
   int column = -1;
   int type = 0;
   boolean discard = false;
   boolean error = false;
   State stateTransition = null;
   
   Token ( )
   {
   }
    
    /**
    * returns true if the token matches the given pattern.
    */
   boolean matches ( String tok, int column )
   {
      // A null pattern accepts any text, so only the column test below applies.
      if ( pattern != null )
      {
         if ( this.isRegexp )
         {
            try
            {
               // The expression is rebuilt on every call from the pattern and the negated
               // caseSensitive flag; an invalid pattern is logged and counts as no match.
               RegularExpression regEx = RegularExpression.create( );
               regEx.setPattern(this.pattern, !this.caseSensitive );
               if ( !regEx.matches(tok) )
               {
                  return false;
               }
            }
            catch ( BadRegExException e )
            {
               AppLogger.logException( e );
               return false;
            }
         }
         else
         if ( caseSensitive )
         {
            if ( !tok.equals(pattern) )
            { 
               return false;
            }
         }
         else
         {
            if ( !tok.equalsIgnoreCase(pattern) )
            { 
               return false;
            }
         }
      }
      // A negative column means any column is allowed; for example, a rule with column 0 rejects
      // "x" found at column 3 even when the text matches.
      if ( this.column >= 0 && this.column != column )
      {
         return false;
      }
      return true;
   }
   
   public void setPattern ( String p )
   {
      this.pattern = p;
   }
   public void setDiscard ( boolean b )
   {
      this.discard = b;
   }
   public void setType ( int type )
   {
      this.type = type;
   }

   public int getType ( )
   {
      return this.type;
   }
}
