/*
 * Static helpers that walk a tree of PropertyUserProvider objects depth-first. One points the
 * first user supporting a PropertyType at a shared property; the other asks whether any user
 * relies on a named property.
 */
package com.ellelia.property;

import java.util.Iterator;
import java.util.Vector;

public class PropertyUtil {

  // Set Property
  public static void setToSharedProperty(PropertyUserProvider propertyUserProvider,
                                         String propertyName,
                                         PropertyType propertyType,
                                         boolean sharedOnly){
    PropertyUser user = getPropertyUser(propertyUserProvider, propertyType);
                                           
    if (user != null) {
      user.setPropertyName(propertyName);
      // The mode is shared-only if the user or the caller demands it; otherwise the user keeps its
      // local settings alongside the shared property. When no user is found, nothing changes.
      if(user.useSharedOnly() || sharedOnly){
        user.setShareMode(PropertyUser.USE_SHARED);
      }else{
        user.setShareMode(PropertyUser.USE_LOCAL_AND_SHARED);
      }
    }
  
  }  
  
  public static PropertyUser getPropertyUser(PropertyUserProvider obj, PropertyType propertyType){
    PropertyUser ret = null;

    Vector v = obj.getPropertyUsers();
    if (v != null) {
      Iterator it = v.iterator();
      Object o;
      while (it.hasNext()) {
        o = it.next();
        if (o instanceof PropertyUser) {
          // contains matches by PropertyType.equals, which compares type names. An element that is
          // a user but doesn't match is also searched as a provider, and a provider listing itself
          // is skipped so it isn't searched again.
          if (((PropertyUser)o).getSupportedPropertyTypes().contains(propertyType)) {
            ret = (PropertyUser)o;
            break;
          }
        }
        if (o instanceof PropertyUserProvider) {
          if (o != obj) {
            ret = getPropertyUser((PropertyUserProvider)o, propertyType);
            if (ret != null) {
              break;
            }
          }
        }
      }
    }
    return ret;
    
  } 
  
  public static boolean usesProperty(String propertyName, PropertyUser propertyUser){
    return propertyUser.usesProperty(propertyName);
  }
  
  public static boolean usesProperty(String propertyName, PropertyUserProvider propertyUserProvider){
    boolean ret = false;
    Vector v = propertyUserProvider.getPropertyUsers();
    if (v != null) {
      Iterator it = v.iterator();
      Object o;
      while (it.hasNext()) {
        o = it.next();
        if (o instanceof PropertyUser) {
          ret = usesProperty(propertyName, (PropertyUser)o);
          if(ret){
            break;
          }
        } else if (o instanceof PropertyUserProvider) {
          ret = usesProperty(propertyName, (PropertyUserProvider)o);
          if(ret){
            break;
          }
        }
      }
    }
    return ret;
   
  }
}
