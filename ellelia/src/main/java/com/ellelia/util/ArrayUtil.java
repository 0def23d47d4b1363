/*
 * Binary search and in-place quicksort helpers for arrays; a Sorter supplies the ordering, or
 * Comparable does for the one-argument sort.
 */
package com.ellelia.util;

public class ArrayUtil
{

	/**
	 * The array must already be sorted by the same sorter. The bounds are exclusive, starting at
	 * -1 and length, and the search returns -1 once they are adjacent. For {1,3,5} and 4, the
	 * probes are index 1 and then index 2, which leaves bounds 1 and 2, so the result is -1.
	 */
	public static int find(Object[] v, Sorter sorter, Object obj)
	{
		int imin = -1;
		int imax = v.length;
		if (imax == 0)
			return -1;
		for (;;)
		{
			int idx = (imax + imin) / 2;
			Object o = v[idx];
			int compare = sorter.compare(obj, o);
			if (compare == 0)
				return idx;
			if (compare > 0)
			{
				imin = idx;
			}
			else
			{
				imax = idx;
			}
			if ((imax - imin) <= 1)
				return -1;
		}
	}


	public static int find(int[] v, int obj)
	{
		int imin = -1;
		int imax = v.length;
		if (imax == 0)
			return -1;
		for (;;)
		{
			int idx = (imax + imin) / 2;
			int compare = obj - v[idx];
			if (compare == 0)
				return idx;
			if (compare > 0)
			{
				imin = idx;
			}
			else
			{
				imax = idx;
			}
			if ((imax - imin) <= 1)
				return -1;
		}
	}


   /**
    * Partitions around the value of the middle element, swapping pairs that sit on the wrong side,
    * and then recurses into both parts.
    */
   private static void qsort(Object[] v, Sorter s, int lo0, int hi0) {
      int lo = lo0;
      int hi = hi0;
      if (hi0 > lo0) {
         Object mid = v[(lo0 + hi0) / 2];
         while (lo <= hi) {
            while ((lo < hi0) && (s.compare(v[lo], mid) < 0)) {
               ++lo;
            }
            while ((hi > lo0) && (s.compare(v[hi], mid) > 0)) {
               --hi;
            }
            if (lo <= hi) {
               Object o = v[lo];
               v[lo] = v[hi];
               v[hi] = o;
               ++lo;
               --hi;
            }
         }
         if (lo0 < hi) {
            qsort(v, s, lo0, hi);
         }
         if (lo < hi0) {
            qsort(v, s, lo, hi0);
         }
      }
   }

   /**
    * Sort the array according to the specified sorter.
    * @param v Array to be sorted.
    * @param sorter Sorter to use for sort.
    */
   public static void sort(Object[] v, Sorter sorter) {
      qsort(v, sorter, 0, v.length - 1);
   }
   
   /**
    * Sort the array using the <code>Comparable</code> interface.
    * @param v Array to be sorted.
    */
   public static void sort(Object[] v) {
      // Every element must implement Comparable and accept the others; otherwise comparison throws
      // ClassCastException.
      ArrayUtil.sort(v,
            new Sorter() {
               public int compare(Object o1, Object o2) {
                  return ((Comparable) o1).compareTo(o2);
               }
            }
      );
   }
}
