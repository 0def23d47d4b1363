/*
 * Keeps a Swing list model orderable by a caller-supplied Sorter. sort runs an in-place quicksort
 * through the model's own accessors. insert binary-searches for a slot, so a model that is already
 * sorted stays sorted.
 */
package com.ellelia.util;

import javax.swing.DefaultListModel;

public class SortableDefaultListModel extends DefaultListModel
{
  /**
   * Recursive quicksort of the inclusive range lo0..hi0 around its middle element. It reads the
   * sorter field, so it must run only while sort has set that field.
   */
  private void qsort(int lo0, int hi0)
  {
    int lo = lo0;
    int hi = hi0;
    Object x, t;

    if (hi0 > lo0)
    {
      x = elementAt((lo0 + hi0) / 2);

      while (lo <= hi)
      {

        while ((lo < hi0) && (sorter.compare(elementAt(lo), x) < 0))
        {
          ++lo;
        }

        while ((hi > lo0) && (sorter.compare(elementAt(hi), x) > 0))
        {
          --hi;
        }

        if (lo <= hi)
        {
          t = elementAt(lo);
          setElementAt(elementAt(hi), lo);
          setElementAt(t, hi);
          ++lo;
          --hi;
        }
      }

      if (lo0 < hi)
      {
        qsort(lo0, hi);
      }

      if (lo < hi0)
      {
        qsort(lo, hi0);
      }
    }
  }

  private Sorter sorter;
  public void sort(Sorter s)
  {
    sorter = s;
    // An empty model gives hi0 of -1, which qsort treats as nothing to sort.
    qsort(0, size() - 1);
    sorter = null;
  }

  /**
   * Binary search that returns the index of an equal element, or else the insertion point. For [a,
   * c, e] and d, idx 1 moves imin to 1, then idx 2 moves imax to 2, and 2 is returned.
   */
  private int find(Sorter s, Object obj)
  {
    int idx;
    int imin = -1;
    int imax = size();
    Object elem;
    int compare;

    if (imax == 0)
    {
      return 0;
    }

    do
    {
      idx = (imax + imin) / 2;
      elem = elementAt(idx);
      compare = s.compare(obj, elem);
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

  public int insert(Sorter s, Object obj)
  {
    int idx = find(s, obj);
    insertElementAt(obj, idx);
    return idx;
  }
}
