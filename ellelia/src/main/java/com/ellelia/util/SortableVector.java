/*
 * Extends Vector with ordering helpers driven by a Sorter: an in-place quicksort and a bottom-up
 * merge sort over the backing array, binary searches that either locate an element or give its
 * insertion point, and inserts that keep a sorted vector sorted. The search and insert methods
 * expect the elements to be in Sorter order already. The static variants apply the same search to
 * any Vector through size and elementAt.
 */
package com.ellelia.util;

import java.util.Collection;
import java.util.Vector;

public class SortableVector<E> extends Vector<E>
{
  public SortableVector()
  {
    super();
  }

  public SortableVector(int init, int inc)
  {
    super(init, inc);
  }
  
  public SortableVector(Collection<? extends E> c)
  {
    super(c);
  }

  /**
   * Hoare-style quicksort of the inclusive range lo0..hi0, swapping directly in elementData around
   * the middle element; a range of fewer than two elements returns at once.
   */
  private void qsort(Sorter<E> sorter, int lo0, int hi0)
  {
    int lo = lo0;
    int hi = hi0;
    E x, t;
  
    if (hi0 > lo0)
    {
      x = (E)elementData[(lo0 + hi0) / 2];
  
      while (lo <= hi)
      {
        while ((lo < hi0) && (sorter.compare((E)elementData[lo], x) < 0))
        {
          ++lo;
        }
  
        while ((hi > lo0) && (sorter.compare((E)elementData[hi], x) > 0))
        {
          --hi;
        }
  
        if (lo <= hi)
        {
          t = (E)elementData[lo];
          elementData[lo] = elementData[hi];
          elementData[hi] = t;
          ++lo;
          --hi;
        }
      }
  
      if (lo0 < hi)
      {
        qsort(sorter, lo0, hi);
      }
  
      if (lo < hi0)
      {
        qsort(sorter, lo, hi0);
      }
    }  
  }
  
  /**
   * Bottom-up merge sort: each pass merges neighbouring runs of width k into tmp and copies them
   * back, and k doubles from 1. On ties the left element is taken first, so equal elements keep
   * their order. With 5 elements and k=1, the last run starts at 4 with nothing to its right and
   * is copied as it is.
   */
  public void mergesort(Sorter<E> sorter) {
    int r0,r1,l0,l1;
    int i,k,n = elementCount-1;
    for (k = 1; k < elementCount; k *= 2) {
      Vector<E> tmp = new Vector<E>();
      for (l0 = 0; l0 <= n;) {
        l1 = (l0+k)-1;
        r0 = l0+k;
        r1 = (r0+k)-1;        
        // merge up to limit, from l0 to l1 and r0 to r1:
        if (l0 < n) {
          while (l0 <= l1 && r0 <= r1 && l0 <= n && r0 <= n) {
            if (sorter.compare((E)elementData[r0],
                (E)elementData[l0]) < 0) tmp.add((E)elementData[r0++]);
            else tmp.add((E)elementData[l0++]);
          }
        }
        // Copy whichever run still has elements left, clipped at n.
        if (l0 <= l1) while (l0 <= l1 && l0 <= n) tmp.add((E)elementData[l0++]);
        else if (r0 <= r1) while(r0 <= r1 && r0 <= n) tmp.add((E)elementData[r0++]);
        l0 = r1+1;
      }
      for (i = 0; i < elementCount; i++) elementData[i]= tmp.elementAt(i);
    }
  }

  public void sort(Sorter<E> sorter)
  {
    // An empty vector gives hi0 of -1, which qsort treats as nothing to sort.
    qsort(sorter, 0, elementCount - 1);
  }

  /**
   * Same binary search as find, but answers -1 when no element compares equal, instead of giving
   * an insertion point.
   */
  public int indexOf(Sorter<E> sorter, E obj)
  {
    int idx;
    int imin = -1;
    int imax = elementCount;
    E elem;
    int compare;

    if (imax == 0)
    {
      return -1;
    }

    do
    {
      idx = (imax + imin) / 2;
      elem = (E)elementData[idx];
      compare = sorter.compare(obj, elem);
      if (compare == 0)
      {
        return idx;
      }
      else if (compare > 0)
      {
        imin = idx;
      }
      else
      {
        imax = idx;
      }
    }
    while ((imax - imin) > 1);
    return -1;
  }

  /**
   * Binary search that returns the index of an equal element, or imax as the insertion point once
   * imin and imax are adjacent; an empty vector gives 0.
   */
  private int find(Sorter<E> sorter, E obj)
  {
    int idx;
    int imin = -1;
    int imax = elementCount;
    E elem;
    int compare;

    if (imax == 0)
    {
      return 0;
    }

    do
    {
      idx = (imax + imin) / 2;
      elem = (E)elementData[idx];
      compare = sorter.compare(obj, elem);
      if (compare == 0)
      {
        return idx;
      }
      else if (compare > 0)
      {
        imin = idx;
      }
      else
      {
        imax = idx;
      }
    }
    while ((imax - imin) > 1);
    return imax;
  }

  /**
    Assumes that the elements are already sorted
    by the Sorter
  */
  public synchronized int insert(Sorter<E> sorter, E obj)
  {
    int idx = find(sorter, obj);
    insertElementAt(obj, idx);
    return idx;
  }

  /**
    Assumes that the elements are already sorted
    by the Sorter.  Returns the index at which
    the insertion occurred, or -1 if the object
    already exists in the vector.
  */
  public synchronized int insertUnique(Sorter<E> sorter, E obj)
  {
    int idx;
    int imin = -1;
    int imax = elementCount;
    E elem;
    int compare;

    if( imax==0 )
    {
      insertElementAt( obj, 0 );
      return 0;
    }

    do
    {
      idx = (imax + imin) / 2;
      elem = (E)elementData[idx];
      compare = sorter.compare(obj, elem);
      if( compare==0 )
      {
        return -1;

      }
      else if( compare>0 )
      {
        imin = idx;
      }
      else
      {
        imax = idx;
      }

    }
    while ((imax - imin) > 1);

    // imax is the first element that sorts after obj, so inserting here keeps the order.
    insertElementAt( obj,imax );
    return imax;
  }

  public static <E> int find(Vector<E> v, Sorter<E> sorter, E obj)
  {
    int idx;
    int imin = -1;
    int imax = v.size();
    E elem;
    int compare;

    if (imax == 0)
    {
      return 0;
    }

    do
    {
      idx = (imax + imin) / 2;
      elem = v.elementAt(idx);
      compare = sorter.compare(obj, elem);
      if (compare == 0)
      {
        return idx;
      }
      else if (compare > 0)
      {
        imin = idx;
      }
      else
      {
        imax = idx;
      }
    }
    while ((imax - imin) > 1);
    return imax;
  }

  /**
   * Returns the stored element that compares equal to obj rather than obj itself, or null when
   * none matches.
   */
  public static <E> E lookup(Vector<E> v, Sorter<E> sorter, E obj)
  {
    int idx;
    int imin = -1;
    int imax = v.size();
    E elem;
    int compare;

    if (imax == 0)
      return null;

    do
    {
      idx = (imax + imin) / 2;
      elem = v.elementAt(idx);
      compare = sorter.compare(obj, elem);
      if (compare == 0)
        return elem;
      else if (compare > 0)
        imin = idx;
      else
        imax = idx;
    }
   while ((imax - imin) > 1);
    return null;
  }

  public static <E> int insert(Vector<E> v, Sorter<E> sorter, E obj)
  {
    // Locking v makes the search and the insert a single step with respect to Vector's own
    // synchronized methods, so no other thread can shift elements between them.
    synchronized(v)
    {
      int idx = find(v, sorter, obj);
      v.insertElementAt(obj, idx);
      return idx;
    }
  }
}
