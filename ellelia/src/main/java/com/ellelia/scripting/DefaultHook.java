package com.ellelia.scripting;

import com.ellelia.api.Hook;
import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Vector;

/**
 * Default implementation of the Hook class.
 * Concurrent-Note: external synchronization only.
 */
public class DefaultHook implements Hook {
  
  /**
   * Resolved once, when the class loads, so a later locale change does not affect these messages.
   */
  private static final String STR_ILLEGAL_ARGUMENT_ADD = ScriptingConstants.get("illegal.argument.to.add");
  private static final String STR_ILLEGAL_ARGUMENT_REMOVE = ScriptingConstants.get("illegal.argument.to.remove");
  
  String   name;
  /**
   * Holds only non-null Invocables, because add() stores nothing else. Callers must synchronize
   * access themselves.
   */
  Vector   hooks = new Vector();

  public DefaultHook( String name ) {
    this.name = name;
  }

  /**
   * Add a new hook.
   */
  public void add( Object theFunction ) throws UserMethodException {
    // A non-Invocable argument is wrapped by the registered ScriptingLanguageManager. With no
    // manager, the call logs and then throws below.
    Invocable invocable = null;
    if( theFunction instanceof Invocable ) {
      invocable = (Invocable)theFunction;
    } else {
      ScriptingLanguageManager manager =
        AppFeatureProvider.getAppFeature( ScriptingLanguageManager.class );
      if( manager != null ) {
        invocable = manager.createInvocable( theFunction );
      } else {
        AppLogger.firewall( "ScriptingLanguageManager is null!" );
      }
    }
    if( invocable == null ) throw new UserMethodException(STR_ILLEGAL_ARGUMENT_ADD);
    hooks.add(invocable);
  }

  /**
   * Set a new hook. Remove all other hooks.
   */
  public void set( Object theFunction ) throws UserMethodException {
    // Clears first, so if add() throws, the hook is left empty.
    clear();
    add( theFunction );
  }

  /**
   * Remove the specified hook (if present).
   */
  public void remove( Object theFunction ) throws UserMethodException {
    Invocable invocable = null;

    if( theFunction instanceof Invocable ) {
      invocable = (Invocable)theFunction;
    } else {
      ScriptingLanguageManager manager =
        AppFeatureProvider.getAppFeature( ScriptingLanguageManager.class );
      if( manager != null ) {
        invocable = manager.createInvocable( theFunction );
      } else {
        AppLogger.firewall( "ScriptingLanguageManager is null!" );
      }
    }
    if( invocable == null ) throw new UserMethodException(STR_ILLEGAL_ARGUMENT_REMOVE);
    // Vector.remove drops only the first equal entry and does nothing when there is none.
    hooks.remove(invocable);
  }

  /**
   * Return an iterator over hooks for direct calls to <code>invoke</code>
   * and <code>collect</code>.
   */
  public Iterator iterator() {
    // Live iterator over the list; changing the hooks while iterating makes it fail on the next
    // step.
    return hooks.iterator();
  }
    
  
  /**
   * Invoke all the hooks passing the specified arguments.
   */
  public void invoke( final Object[] args, final ScriptingContext context ) 
    throws UserMethodException {
    Iterator it = hooks.iterator();
    UserCodeArguments arguments = new UserCodeArguments() {
      protected Object[] getInputArgs() {
        return args;
      }
    };
    while( it.hasNext() ) {
      Invocable hook = (Invocable)it.next();
      // An exception from one hook stops the rest from running.
      hook.invoke( arguments, context );
    }
  }



  /**
   * Call all hooks with the given arguments and collect the results
   * in an array of Object.
   */
  public Object[] collect( final Object[] args, final ScriptingContext context ) 
    throws UserMethodException {
    // Result i belongs to hook i, in the order the hooks were added.
    Object[] ret = new Object[hooks.size()];
    Iterator it = hooks.iterator();
    int index = 0;
    UserCodeArguments arguments = new UserCodeArguments() {
      protected Object[] getInputArgs() {
        return args;
      }
    };
    while( it.hasNext() ) {
      Invocable hook = (Invocable)it.next();
      ret[index] = hook.invoke( arguments, context );
      index++;
    }
    return ret;
  }

  /**
   * Decide if the array of results returned by collect() are 
   * considered "true" or not.
   * The criterion for truth are the following:
   * - non empty array
   * - if language provider, evaluate as true in the user language
   * - else non null first element
   * - else if first element is of type Boolean, then return the boolean value
   * - else default to true (answer true)
   * @param results the array returned from collect()
   * @return true if collect should be considered true, false otherwise
   */
  public boolean isTrue( Object[] results ) throws UserMethodException {
    // The first hook decides how to judge truth, so results must come from collect() on this same
    // hook list. Only the first result is checked. If hooks is empty while results is not,
    // elementAt throws.
    if( results.length == 0 ) return false;
    Invocable hook = (Invocable)hooks.elementAt( 0 );
    if( hook instanceof LanguageProvider ) {
      UserLanguage lang = ((LanguageProvider)hook).getLanguage();
      if( lang != null && lang.isTrue( results[0] ) ) return true;
      else return false;
    } else {
      if( results[0] == null ) return false;
      if( results[0] instanceof Boolean ) return ((Boolean)results[0]).booleanValue();
      else return true;
    }
  }

  /**
   * Return the name assigned to this hook
   */
  public String getName() {
    return name;
  }


  public boolean isEmpty() {
    return hooks.isEmpty();
  }
  
  public int size() {
    return hooks.size();
  }
  
  public void clear() {
    hooks.clear();
  }

}
