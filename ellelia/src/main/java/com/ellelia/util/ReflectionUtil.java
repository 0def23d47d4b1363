/*
 * Wraps Java reflection to read static fields, construct objects by class name and invoke public
 * methods, returning null instead of throwing on the failures it catches. Static and instance
 * calls share one private helper that looks the method up with getMethod and logs failures through
 * AppLogger, while field and constructor lookups swallow their errors silently.
 */
package com.ellelia.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil
{
  /**
   * getDeclaredField finds only fields declared on this class itself, not inherited ones; null
   * means missing, inaccessible or a null value.
   */
  public static Object getStaticMemberVariable(Class clazz, String varName)
  {
    Object ret = null;
    try
    {
      Field field = clazz.getDeclaredField(varName);
      ret = field.get(null);
    }
    catch(NoSuchFieldException nsfe){}
    catch (IllegalAccessException iae){}
    return ret;
  }

  /**
   * Needs a public constructor matching paramTypes exactly; any caught failure, including an
   * exception thrown by the constructor, yields null.
   */
  public static Object createObject(String className, Class [] paramTypes, Object [] params)
  {
    Object ret = null;
    try
    {
      Class cls = Class.forName(className);
      Constructor constructor = cls.getConstructor(paramTypes);
      ret = constructor.newInstance(params);
    }
    catch(ClassNotFoundException cnfe){}
    catch(NoSuchMethodException nsme){}
    catch (InvocationTargetException ite){}
    catch (IllegalAccessException iae){}
      catch (InstantiationException ie){}
    return ret;
  }

  /**
   * Passes a null target so that the method is invoked statically.
   */
  public static Object invokeStaticMethod(String className, String methodName, Class [] paramTypes, Object [] params)
  {
    Object ret = null;
    try
    {
      Class cls = Class.forName(className);
      ret = invokeMethod(cls, methodName, paramTypes, params, null);
    }
    catch(ClassNotFoundException cnfe){}

    return ret;
  }

  /**
   * Looks the method up on the runtime class of obj, so a null obj throws NullPointerException
   * here.
   */
  public static Object invokeMethod(Object obj, String methodName, Class [] paramTypes, Object [] params)
  {
    return invokeMethod(obj.getClass(), methodName,paramTypes, params, obj);
  }

  /**
   * getMethod sees only public methods, inherited ones included; a null result may mean failure, a
   * void method or a method that returned null.
   */
  private static Object invokeMethod(Class cls, String methodName, Class [] paramTypes, Object [] params, Object obj)
  {
    Object ret = null;
    try
    {
      Method create = cls.getMethod(methodName, paramTypes);
      ret = create.invoke(obj, params);
    }
    catch(NoSuchMethodException e)
    {
      AppLogger.logException(e);
    }
    catch(InvocationTargetException e)
    {
      AppLogger.logException(e);
    }
    catch (IllegalAccessException e)
    {
      AppLogger.logException(e);
    }
    return ret;
  }
}
