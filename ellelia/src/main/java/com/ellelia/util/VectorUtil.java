package com.ellelia.util;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * A collection of static methods for handling <code>java.util.Vector</code>. 
 *
 */
public class VectorUtil {
    
    public final static Sorter STRING_SORTER = 
        new Sorter() {
            public int compare(Object a, Object b)
            {
                // Both elements must be non-null because toString() is called on each.
                return a.toString().compareToIgnoreCase(b.toString());
            }
        };
        
    public final static Sorter CS_STRING_SORTER = 
        new Sorter() {
            public int compare(Object a, Object b)
            {
                // Case-sensitive, so "B" sorts before "a".
                return a.toString().compareTo(b.toString());
            }
        };

    /**
    * Put all the elements of <code>from</code> into <code>to</code>.
    *
    * @param from           <code>Vector</code> whose elements are copied.
    * @param to             <code>Vector</code> receiving the elements.
    */
	@SuppressWarnings("unchecked")
    public static void add(Vector from, Vector to)
	{
      // A null source is a no-op. The target is only dereferenced when the source has elements.
      // The other add overloads follow the same rule.
      if (from != null)
      {
        for (Enumeration e=from.elements(); e.hasMoreElements(); )
        {
          to.addElement(e.nextElement());
        }
      }
	}

    /**
    * Put all the elements of <code>from</code> into <code>to</code>.
    *
    * @param from           <code>Vector</code> whose elements are copied.
    * @param to             <code>DefaultListModel</code> receiving the elements.
    */
    @SuppressWarnings("unchecked")
    public static void add(Vector from, DefaultListModel to)
    {
      if (from != null)
      {
        for (Enumeration e=from.elements(); e.hasMoreElements(); )
        {
          to.addElement(e.nextElement());
        }
      }
    }

    /**
    * Put all the elements of <code>from</code> into <code>to</code>.
    *
    * @param from           <code>DefaultListModel</code> whose elements are
    *                       copied.
    * @param to             <code>Vector</code> receiving the elements.
    */
    @SuppressWarnings("unchecked")
    public static void add(DefaultListModel from, Vector to)
    {
      if (from != null)
      {
        for (Enumeration e=from.elements(); e.hasMoreElements(); )
        {
          to.addElement(e.nextElement());
        }
      }
    }

    /**
    * Put all the elements of <code>from</code> into <code>to</code>.
    *
    * @param from           <code>DefaultListModel</code> whose elements are
    *                       copied.
    * @param to             <code>DefaultListModel</code> receiving the elements.
    */
    @SuppressWarnings("unchecked")
    public static void add(DefaultListModel from, DefaultListModel to)
    {
      if (from != null)
      {
        for (Enumeration e=from.elements(); e.hasMoreElements(); )
        {
          to.addElement(e.nextElement());
        }
      }
    }

    /**
    * Determine the proper insertion index in <code>v</code> for <code>obj</code>.
    * If <code>obj</code> is already in <code>v</code> then return <code>-1</code>.
    *
    * @param v                 <code>DefaultListModel</code> maintaining a sorted
    *                          list of elements.
    * @param sorter            compares two objects and tells which is "less
    *                          than" the other.
    * @param obj               object to set.
    *
    * @return index where <code>obj</code> should be inserted into <code>v</code>
    *         to keep order. Return <code>-1</code> if <code>obj</code> is already
    *         in <code>v</code>. 
    */
    public static int getInsertLocation(DefaultListModel v, Sorter sorter, Object obj)
    {
      // Binary search with exclusive bounds imin = -1 and imax = size. v must already be sorted by
      // the same sorter. Example: [a, c, e] with d probes c (imin=1), then e (imax=2) and returns
      // 2.
      int idx, compare;
      Object o;
      int imin = -1;
      int imax = v.size();
      if (imax == 0) {
        return 0;
      }
      do {
        idx = (imax + imin)/2;
        o = v.elementAt(idx);
        compare = sorter.compare(obj, o);
        if (compare == 0) return -1;
        if (compare > 0) {
          imin = idx;
        } else {
          imax = idx;
        }
      } while ((imax - imin) > 1);
      return imax;
    }
    
    /**
    * Implement the quick-sort algorithm.
    *
    * @param v                  The <code>Vector</code> to sort.
    * @param s                  The <code>Sorter</code> yielding the relative
    *                           ordering of two <code>Object</code>s in 
    *                           <code>v</code>.
    * @param lo0                Index of first <code>Object</code> to sort.
    * @param hi0                Index of last <code>Object</code> to sort.
    */
    @SuppressWarnings("unchecked")
    private static void qsort(Vector v, Sorter s, int lo0, int hi0) {
      // Partitions around the value of the middle element. Equal elements may be reordered, so the
      // sort is not stable.
      int lo = lo0;
      int hi = hi0;
      Object o;
      if (hi0 > lo0)
      {
        Object mid = v.elementAt((lo0 + hi0) / 2);
        while (lo <= hi)
        {
          // The bound checks keep the scans inside the range when every element falls on one side
          // of the pivot.
          while ((lo < hi0) && (s.compare(v.elementAt(lo), mid) < 0))
          {
            lo++;
          }
          while ((hi > lo0) && (s.compare(v.elementAt(hi), mid) > 0))
          {
            hi--;
          }
          // Elements equal to the pivot are swapped as well, which keeps lo and hi moving when
          // many keys match.
          if (lo <= hi)
          {
            o = v.elementAt(lo);
            v.setElementAt(v.elementAt(hi), lo);
            v.setElementAt(o, hi);
            lo++;
            hi--;
          }
        }
        // Once the loop ends hi < lo, so [lo0..hi] and [lo..hi0] are the two partitions left to
        // sort.
        if (lo0 < hi)
        {
          qsort(v, s, lo0, hi);
        }
        if (lo < hi0)
        {
          qsort(v, s, lo, hi0);
        }
      }
    }

    /**
    * Sorts the <code>Vector</code>.
    * 
    * @param v         <code>Vector</code> to be sorted.
    * @param sorter    identifies the sort order.
    */
    public static void sort(Vector v, Sorter sorter)
    {
      // An empty vector gives hi0 = -1, so qsort returns immediately.
      qsort(v, sorter, 0, v.size()-1);
    }

    /**
     * Implement the quick-sort algorithm.
     * @param model to sort
     * @param s sorter
     * @param lo0 low
     * @param hi0 high
     */
    private static void qsort(DefaultListModel model, Sorter s, int lo0, int hi0) {
      // Same algorithm as the Vector overload, applied to the list model.
      int lo = lo0;
      int hi = hi0;
      Object o;
      if (hi0 > lo0)
      {
        Object mid = model.elementAt((lo0 + hi0) / 2);
        while (lo <= hi)
        {
          while ((lo < hi0) && (s.compare(model.elementAt(lo), mid) < 0))
          {
            lo++;
          }
          while ((hi > lo0) && (s.compare(model.elementAt(hi), mid) > 0))
          {
            hi--;
          }
          if (lo <= hi)
          {
            o = model.elementAt(lo);
            model.setElementAt(model.elementAt(hi), lo);
            model.setElementAt(o, hi);
            lo++;
            hi--;
          }
        }
        if (lo0 < hi)
        {
          qsort(model, s, lo0, hi);
        }
        if (lo < hi0)
        {
          qsort(model, s, lo, hi0);
        }
      }
    }

    /**
     * Sorts the <code>DefaultListModel</code>.
     * @param model to sort
     * @param sorter sorter
     */
     public static void sort(DefaultListModel model, Sorter sorter)
     {
       qsort(model, sorter, 0, model.size()-1);
     }

    /**
     * Sorts the <code>Vector</code> by the natural ordering of its
     * elements, which must be <code>Comparable</code>.
     * @param v to sort
     */
     public static void sort(Vector v)
     {
       // Elements must be mutually Comparable, otherwise comparing them throws ClassCastException.
       sort(v, new Sorter() {
        @SuppressWarnings("unchecked")
        public int compare(Object aFirst, Object aSecond) {
            return ((Comparable)aFirst).compareTo(aSecond);
        }    
       });
     }
     
     public static <T> Vector<T> toVector(Enumeration<T> e) {
        Vector<T> vec = new Vector<T>();
        while (e.hasMoreElements()) {
            vec.addElement(e.nextElement());
        }
        return vec;
     }
    
     public static <T> Vector<T> toVector(T[] obj) {
        return new Vector<T>(Arrays.asList(obj));
     }     
     
     public static String[] toStringArray(Vector objects) {
        // Null or empty input gives an empty array. Null elements throw because toString() is
        // called on each.
        String[] ret = new String[0];
        if (objects == null || objects.size() <= 0) {
            return ret;
        } else {
            ret = new String[objects.size()];
            int i = 0;
            for (Iterator it = objects.iterator(); it.hasNext();) {
                ret[i++] = it.next().toString();
            }
            return ret;
        }
     }
     
     
     public static boolean hasContent(Vector v) {
        if (v == null || v.size() <= 0) {
            return false;
        } else {
            return true;
        }     
     }
     
     public static <T> Vector<T> singletonVector(T obj) {
        Vector<T> vec = new Vector<T>(1);
        vec.add(obj);
        return vec;
     }
}
