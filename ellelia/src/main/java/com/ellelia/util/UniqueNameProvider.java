package com.ellelia.util;

import java.util.Collection;
import java.util.Iterator;

public class UniqueNameProvider{
  private NamedObjectProvider namedObjectProvider;
  private boolean strictEquality;

  public UniqueNameProvider(NamedObjectProvider nop){
    this(nop,true);
  }
  public UniqueNameProvider(NamedObjectProvider nop, boolean strictEquality){
    namedObjectProvider=nop;
    this.strictEquality=strictEquality;
  }

  public String getUniqueName(String desiredName, NamedObject namedObj){
    return getUniqueName(desiredName,namedObj," ");
  }

  /**
   * If desiredName is taken, trailing digits and the separator are stripped and suffixes from 2
   * upward are tried: taken "Item 2" with " " yields "Item 3" if that is free. A null separator
   * means none.
   */
  public String getUniqueName(String desiredName, NamedObject namedObj, String separator){
    String proposedName=desiredName;
    if( separator==null )
      separator="";

    NamedObject existingObject=getNamedObject(proposedName,namedObj);
    if( existingObject!=null ){
      desiredName=stripName(desiredName, separator);
    }

    int i=2;
    while( existingObject!=null ){
      proposedName=desiredName+separator+Integer.toString(i);
      existingObject=getNamedObject(proposedName,namedObj);
      i++;
    }

    return proposedName;
  }

  /**
   * When the object being named is itself a NamedObjectReference, no lookup happens and every name
   * counts as free.
   */
  protected NamedObject getNamedObject(String name, NamedObject ignore){
    NamedObject ret=null;
    if( !(ignore instanceof NamedObjectReference) ){
      Iterator<?> nobs=namedObjectProvider.getNamedObjects();
      while( nobs.hasNext() ){
        NamedObject n=(NamedObject)nobs.next();
        if( StringUtil.equals(n.getName(),name) ){
          // skip matches that should be ignored, such as the
          // object that is itself being renamed
          if( !ignore(n,ignore) ){
            ret=n;
            break;
          }
        }
      }
    }
    return ret;
  }

  /**
    Answer whether <i>nob</i> should be ignored based on
    the value of <i>ignore</i>.
    Wrapper objects such as referees in CollaborationPoints 
    don't encaps the nobs to which they point.  
    So if/when such referee is renamed,
    we want to ignore the ones found in the CollaborationPoints
    when checking for uniqueness.
  */
  protected boolean ignore(NamedObject nob, NamedObject ignore){
    // References are always ignored; a wrapper around the ignored object, or the object inside an
    // ignored wrapper, counts as that same object.
    if( nob instanceof NamedObjectReference ){
      return true;
    }

    if( equals(nob,ignore) ){
      return true;
    }

    if( ignore instanceof NamedObjectWrapper ){
      NamedObjectWrapper wrapper=(NamedObjectWrapper)ignore;
      NamedObject named=wrapper.getNamedObject();
      if( equals(nob,named) ){
        return true;
      }
    }

    if( nob instanceof NamedObjectWrapper ){
      NamedObjectWrapper wrapper=(NamedObjectWrapper)nob;
      NamedObject named=wrapper.getNamedObject();
      if( ignore(named,ignore) ){
        return true;
      }
    }

    return false;
  }

  /**
   * Strict mode compares identity; otherwise it calls equals() on obj1, which then must not be
   * null.
   */
  private boolean equals(NamedObject obj1, NamedObject obj2){
    if( strictEquality ){
      if( obj1==obj2 )
        return true;
      return false;
    }else
      return obj1.equals(obj2);
  }

  /**
    Internally, this uses the <i>existingNames</i> list to
    determine whether the <i>desiredName</i> is unique.  If
    it is not, then it returns a unique name.  The unique
    name is built using the following:  <i>desiredName</i>,
    <i>separator</i>, and then an integer.  The separator
    may be null.
  */
  public static String getUniqueName(String desiredName, Collection<String> existingNames, String separator){
    // A null or empty collection returns desiredName unchanged.
    if( existingNames==null || existingNames.isEmpty() ){
      return desiredName;
    }

    String proposedName=desiredName;
    if( separator==null ){
      separator="";
    }

    if( existingNames.contains(proposedName) ){
      desiredName=stripName(desiredName, separator);
    }

    int i=2;
    while( existingNames.contains(proposedName) ){
      proposedName=desiredName+separator+Integer.toString(i);
      i++;
    }

    return proposedName;
  }

  /**
   * Trims, drops trailing digits, then drops one trailing separator: "Copy_12" with "_" gives
   * "Copy".
   */
  private static String stripName(String desiredName, String separator){
    desiredName=desiredName.trim();
    int trimLength=desiredName.length();
    while( trimLength>0 && Character.isDigit(desiredName.charAt(trimLength-1)) ){
      trimLength--;
    }
    desiredName=desiredName.substring(0,trimLength);

    if( desiredName.endsWith(separator) ){
      desiredName=desiredName.substring(0,desiredName.length()-separator.length());
    }
    return desiredName;
  }
}
